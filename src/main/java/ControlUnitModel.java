/*
 * Holds the control unit's readings in volatile fields, so any thread sees the latest stored value
 * without a lock. Each setter stores its values and then loops over a copy of the listener list,
 * calling the matching callback. Setters that store several values write them one by one, so a
 * thread reading during the call may see some fields new and others still old.
 */
import java.util.Vector;

/**
 * State of the control unit. Every setter stores its value and then calls the matching method of
 * each listener on the caller's thread. Mode -1 means not connected.
 */
public class ControlUnitModel {
  /**
   * Vector synchronizes add and toArray, so listeners can be added from one thread while another
   * thread notifies.
   */
  private Vector<ControlUnitModelListener> listeners = new Vector<ControlUnitModelListener>();
  private volatile int mode = -1;
  private volatile String modeText = "";
  private volatile int activeCoil, activeSensor;
  private volatile boolean cursorValid;
  private volatile int cursorX, cursorY;
  private volatile int batteryLevel, radioQuality, modifierKeys;
  private volatile String rawData = "", extraData = "", sensorRange = "";
  /**
   * The median starts at 200 until the first setRawData.
   */
  private volatile int median = 200;
  private volatile int temperature, keyState;
  private volatile int bugmode, select, gain, detector;
  private volatile int statusFlags, inputDevice;

  public void addListener( ControlUnitModelListener l ) {
    listeners.add( l );
  }

  private ControlUnitModelListener[] getListeners() {
    // Notification loops over this copy, so a listener added during a callback is not called until
    // the next event.
    return listeners.toArray( new ControlUnitModelListener[0] );
  }

  public void setMode( int mode ) {
    // Without a text, the mode text becomes empty.
    setMode( mode, "" );
  }

  public void setMode( int mode, String text ) {
    this.mode = mode;
    modeText = text;
    // Disconnecting clears cursor validity; only setCursorPosition sets it again.
    if( mode == -1 ) cursorValid = false;
    for( ControlUnitModelListener l : getListeners() ) l.onModeChanged();
  }

  public void setActiveCoil( int activeCoil ) {
    this.activeCoil = activeCoil;
    for( ControlUnitModelListener l : getListeners() ) l.onActiveCoilChanged();
  }

  public void setActiveSensor( int activeSensor ) {
    this.activeSensor = activeSensor;
    for( ControlUnitModelListener l : getListeners() ) l.onActiveSensorChanged();
  }

  public void setCursorPosition( int x, int y ) {
    cursorX = x;
    cursorY = y;
    // cursorValid is written after x and y, so a thread that reads true from this write also sees
    // these coordinates.
    cursorValid = true;
    for( ControlUnitModelListener l : getListeners() ) l.onCursorPositionChanged();
  }

  public void setBatteryLevel( int batteryLevel ) {
    this.batteryLevel = batteryLevel;
    for( ControlUnitModelListener l : getListeners() ) l.onBatteryLevelChanged();
  }

  public void setRadioQuality( int radioQuality ) {
    this.radioQuality = radioQuality;
    for( ControlUnitModelListener l : getListeners() ) l.onRadioQualityChanged();
  }

  public void setModifierKeys( int modifierKeys ) {
    this.modifierKeys = modifierKeys;
    for( ControlUnitModelListener l : getListeners() ) l.onModifierKeysChanged();
  }

  /**
   * The three values are stored first and then announced with a single event.
   */
  public void setRawData( String raw, String extra, int median ) {
    rawData = raw;
    extraData = extra;
    this.median = median;
    for( ControlUnitModelListener l : getListeners() ) l.onRawDataChanged();
  }

  public void setSensorRange( String sensorRange ) {
    this.sensorRange = sensorRange;
    for( ControlUnitModelListener l : getListeners() ) l.onSensorRangeChanged();
  }

  public void setTemperature( int temperature ) {
    this.temperature = temperature;
    for( ControlUnitModelListener l : getListeners() ) l.onTemperatureChanged();
  }

  public void setKeyState( int keyState ) {
    this.keyState = keyState;
    for( ControlUnitModelListener l : getListeners() ) l.onKeyStateChanged();
  }

  /**
   * All four radio monitor values are stored before the single event.
   */
  public void setRadioMonitorData( int bugmode, int select, int gain, int detector ) {
    this.bugmode = bugmode;
    this.select = select;
    this.gain = gain;
    this.detector = detector;
    for( ControlUnitModelListener l : getListeners() ) l.onRadioMonitorDataChanged();
  }

  public void setStatusFlags( int statusFlags ) {
    this.statusFlags = statusFlags;
    for( ControlUnitModelListener l : getListeners() ) l.onStatusFlagsChanged();
  }

  public void clearMPUST() {
    // Clears bits 0-3 and keeps the rest, e.g. 0x35 becomes 0x30, then notifies through
    // setStatusFlags.
    setStatusFlags( statusFlags & ~StatusBits.MPUST_MASK );
  }

  public void setInputDevice( int inputDevice ) {
    // ApplicationWindow sets this from the configured InputDevice when it starts.
    this.inputDevice = inputDevice;
    for( ControlUnitModelListener l : getListeners() ) l.onInputDeviceChanged();
  }

  public int getMode() { return mode; }
  public String getModeText() { return modeText; }
  public int getActiveCoil() { return activeCoil; }
  public int getActiveSensor() { return activeSensor; }
  public boolean isCursorValid() { return cursorValid; }
  public int getCursorPositionX() { return cursorX; }
  public int getCursorPositionY() { return cursorY; }
  public int getBatteryLevel() { return batteryLevel; }
  public int getRadioQuality() { return radioQuality; }
  public int getModeModifierKeys() { return modifierKeys; }
  public String getRawData() { return rawData; }
  public String getExtraData() { return extraData; }
  public int getMedianValue() { return median; }
  public String getSensorRange() { return sensorRange; }
  public int getTemperature() { return temperature; }
  public int getKeyState() { return keyState; }
  public int getBugMode() { return bugmode; }
  public int getSelect() { return select; }
  public int getGain() { return gain; }
  public int getDetector() { return detector; }
  public int getStatusFlags() { return statusFlags; }
  public int getInputDevice() { return inputDevice; }
}

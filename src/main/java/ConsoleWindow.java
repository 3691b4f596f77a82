/*
 * Opens a second window that lists all the model's readings as fixed-width text, rebuilt from the
 * model's getters on every model event. Events arrive on whatever thread called the model setter;
 * the text is built on that thread and the text area is then set on the Swing event thread.
 */
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows every reading of the model as text, one line each, rewritten on every model event.
 */
public class ConsoleWindow extends JFrame implements ControlUnitModelListener {
  private ControlUnitModel cu;
  /**
   * 17 rows fit the 17 reading lines without scrolling.
   */
  private JTextArea text = new JTextArea( 17, 60 );

  public ConsoleWindow( ControlUnitModel cu ) {
    super( "Console" );
    this.cu = cu;
    text.setEditable( false );
    text.setFont( new Font( Font.MONOSPACED, Font.PLAIN, 12 ) );
    getContentPane().add( new JScrollPane( text ) );
    // the text is set here and later only on the event thread, never while another thread lays
    // the window out
    text.setText( getReadings() );
    pack();
    // Placed at screen position x 430, y 0.
    setLocation( 430, 0 );
    setVisible( true );
    // The window registers last, so no event can set the text before the window exists; values set
    // before this call already show in the initial text.
    cu.addListener( this );
  }

  /**
   * The cursor shows "invalid" until the first position arrives and again after mode -1. The
   * status flags are printed in lowercase hex without a prefix, e.g. 31 becomes "1f".
   */
  private String getReadings() {
    return
        "Mode          : " + cu.getMode() + " \"" + cu.getModeText() + "\"\n" +
        "Active coil   : " + cu.getActiveCoil() + "\n" +
        "Active sensor : " + cu.getActiveSensor() + "\n" +
        "Cursor        : " + ( cu.isCursorValid() ? cu.getCursorPositionX() + ", "
                                 + cu.getCursorPositionY() : "invalid" ) + "\n" +
        "Battery level : " + cu.getBatteryLevel() + "\n" +
        "Radio quality : " + cu.getRadioQuality() + "\n" +
        "Modifier keys : " + cu.getModeModifierKeys() + "\n" +
        "Raw data      : " + cu.getRawData() + "\n" +
        "Extra data    : " + cu.getExtraData() + "\n" +
        "Median value  : " + cu.getMedianValue() + "\n" +
        "Sensor range  : " + cu.getSensorRange() + "\n" +
        "Temperature   : " + cu.getTemperature() + "\n" +
        "Key state     : " + cu.getKeyState() + "\n" +
        "Radio monitor : bugmode " + cu.getBugMode() + ", select " + cu.getSelect()
                         + ", gain " + cu.getGain() + ", detector " + cu.getDetector() + "\n" +
        "Status flags  : " + Integer.toHexString( cu.getStatusFlags() ) + "\n" +
        "Input device  : " + cu.getInputDevice();
  }

  private void update() {
    // The readings are read on the calling thread, so each queued task carries its own snapshot;
    // several quick events queue several setText calls, and the last one queued stays visible.
    final String s = getReadings();
    SwingUtilities.invokeLater( new Runnable() {
      @Override
      public void run() {
        text.setText( s );
      }
    } );
  }

  public void onModeChanged() { update(); }
  public void onActiveCoilChanged() { update(); }
  public void onActiveSensorChanged() { update(); }
  public void onCursorPositionChanged() { update(); }
  public void onBatteryLevelChanged() { update(); }
  public void onDeviceBatteryLevelChanged() { update(); }
  public void onRadioQualityChanged() { update(); }
  public void onStatusFlagsChanged() { update(); }
  public void onModifierKeysChanged() { update(); }
  public void onRawDataChanged() { update(); }
  public void onSensorRangeChanged() { update(); }
  public void onTemperatureChanged() { update(); }
  public void onKeyStateChanged() { update(); }
  public void onRadioMonitorDataChanged() { update(); }
  public void onMenuTextChanged() { update(); }
  public void onMenuTitleChanged() { update(); }
  public void onInputDeviceChanged() { update(); }
  public void onButtonFocusChanged() { update(); }
  public void onForcedUpdate() { update(); }
}

/**
 * Callback interface for changes in the control unit's state, one no-argument method per kind of
 * change. Because no method carries the changed value, an implementer must obtain the current data
 * some other way when it is notified.
 */
public interface ControlUnitModelListener {
  public void onModeChanged();
  public void onActiveCoilChanged();
  public void onActiveSensorChanged();
  public void onCursorPositionChanged();
  public void onBatteryLevelChanged();
  public void onDeviceBatteryLevelChanged();
  public void onRadioQualityChanged();
  public void onStatusFlagsChanged();
  public void onModifierKeysChanged();
  public void onRawDataChanged();
  public void onSensorRangeChanged();
  public void onTemperatureChanged();
  public void onKeyStateChanged();
  public void onRadioMonitorDataChanged();
  public void onMenuTextChanged();
  public void onMenuTitleChanged();
  public void onInputDeviceChanged();
  public void onButtonFocusChanged();
  public void onForcedUpdate();
}

/*
 * Feeds text lines to a MessageParser over a fresh ControlUnitModel, then checks the model values
 * and the listener calls that result. createParser registers a proxy listener that records the
 * name of each method called, so a test can see which notifications fired without implementing
 * every listener method. The tests cover field parsing, the N field that only works while
 * connected, signed cursor bytes, skipping a repeated line, disconnecting on null and the timeout
 * watchdog.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.jupiter.api.Test;

public class MessageParserTest {
  private static final String RAW = "0102030405060708090a0b0c0d0e0f101112";
  private static final String EXTRA = "a0a1a2a3a4a5a6a7a8a9aaabacadaeafb0b1";

  private ControlUnitModel cu = new ControlUnitModel();
  private Vector<String> events = new Vector<String>();

  private MessageParser createParser( long timeout ) {
    // The dynamic proxy answers every ControlUnitModelListener method with one handler, which
    // appends the method name to events in call order.
    cu.addListener( (ControlUnitModelListener)Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] { ControlUnitModelListener.class },
        new InvocationHandler() {
          @Override
          public Object invoke( Object proxy, Method method, Object[] args ) {
            events.add( method.getName() );
            return null;
          }
        } ) );
    return new MessageParser( cu, timeout, false );
  }

  @Test
  public void linesLandInTheModel() {
    MessageParser mp = createParser( 60000 );
    mp.parseLine( "M03C05S02B50R40G01T19K02" );
    mp.parseLine( "X10Y08" );
    mp.parseLine( "I0021" );
    mp.parseLine( "Q0102A0FF" );
    // RAW and EXTRA are compared verbatim below, so the W and H fields are expected to carry their
    // hex text through unchanged.
    mp.parseLine( "W" + RAW + "H" + EXTRA + "D80" );
    assertEquals( 3, cu.getMode() );
    assertEquals( 5, cu.getActiveCoil() );
    assertEquals( 2, cu.getActiveSensor() );
    assertEquals( 0x50, cu.getBatteryLevel() );
    assertEquals( 0x40, cu.getRadioQuality() );
    assertEquals( 1, cu.getModeModifierKeys() );
    assertEquals( 0x19, cu.getTemperature() );
    assertEquals( 2, cu.getKeyState() );
    assertTrue( cu.isCursorValid() );
    // The expected cursor values fit X negated and Y times -2: X10 gives -16, and Y08 gives -16 as
    // well.
    assertEquals( -16, cu.getCursorPositionX() );
    assertEquals( -16, cu.getCursorPositionY() );
    assertEquals( 0x21, cu.getStatusFlags() );
    assertEquals( 1, StatusBits.getMPUST( cu.getStatusFlags() ) );
    assertEquals( 2, StatusBits.getLED_BLINK( cu.getStatusFlags() ) );
    // The two hex bytes after Q0102 are expected to become the gain and the detector: A0 gives 160
    // and FF gives 255.
    assertEquals( 160, cu.getGain() );
    assertEquals( 255, cu.getDetector() );
    assertEquals( RAW, cu.getRawData() );
    assertEquals( EXTRA, cu.getExtraData() );
    assertEquals( 0x80, cu.getMedianValue() );
    String[] expected = { "onModeChanged", "onActiveCoilChanged", "onActiveSensorChanged",
        "onBatteryLevelChanged", "onRadioQualityChanged", "onModifierKeysChanged",
        "onTemperatureChanged", "onKeyStateChanged", "onCursorPositionChanged",
        "onStatusFlagsChanged", "onRadioMonitorDataChanged", "onRawDataChanged" };
    // Only the presence of each notification is checked, not its order or how often it fired.
    for( int i=0; i<expected.length; i++ ) assertTrue( events.contains( expected[i] ), expected[i] );
  }

  @Test
  public void parserRules() {
    MessageParser mp = createParser( 60000 );
    // N changes the mode only while connected
    mp.parseLine( "N05" );
    // Before any M line the mode is still -1, so N05 is expected to leave it unchanged.
    assertEquals( -1, cu.getMode() );
    mp.parseLine( "M03" );
    // Once M03 has connected, N sets the mode to 0x15, and the quoted text becomes the mode text.
    mp.parseLine( "N15\"+37\"ns=   -1" );
    assertEquals( 0x15, cu.getMode() );
    assertEquals( "+37", cu.getModeText() );
    // signed cursor bytes
    mp.parseLine( "XFEY03" );
    // FE read as a signed byte is -2, which negated gives 2; Y03 times -2 gives -6.
    assertEquals( 2, cu.getCursorPositionX() );
    assertEquals( -6, cu.getCursorPositionY() );
    // a repeated line is parsed once
    int count = events.size();
    mp.parseLine( "XFEY03" );
    // Parsing the same line a second time is expected to cause no further listener calls.
    assertEquals( count, events.size() );
    // a null line disconnects, and the same line afterwards is parsed again
    mp.parseLine( "M03" );
    // A null line is expected to reset the mode to -1 and to make the cursor invalid.
    mp.parseLine( null );
    assertEquals( -1, cu.getMode() );
    assertFalse( cu.isCursorValid() );
    // After the disconnect, a line that matches the last one before it is parsed again rather than
    // skipped.
    mp.parseLine( "M03" );
    assertEquals( 3, cu.getMode() );
  }

  @Test
  public void watchdogsDisconnectAndClearTheStatusMessage() throws Exception {
    // The 200 ms timeout is far shorter than the 1 s sleep below, so the watchdog fires with no
    // further line.
    MessageParser mp = createParser( 200 );
    mp.parseLine( "M03" );
    mp.parseLine( "I0013" );
    assertEquals( 3, cu.getMode() );
    Thread.sleep( 1000 );
    assertEquals( -1, cu.getMode() );
    // The watchdog is expected to change the status bits set by I0013, as well as resetting the
    // mode.
    assertEquals( 0, StatusBits.getMPUST( cu.getStatusFlags() ) );
    assertEquals( 1, StatusBits.getLED_BLINK( cu.getStatusFlags() ) );
    mp.stop();
  }
}

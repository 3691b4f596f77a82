/**
 * The status word of the I line: MPUST in bits 0-3, LED_BLINK in bits 4-7.
 */
public class StatusBits {
  public static final int MPUST_MASK = 0x000F;
  public static final int LED_BLINK_MASK = 0x00F0;

  public static int getMPUST( int statusflags ) {
    return statusflags & MPUST_MASK;
  }

  public static int getLED_BLINK( int statusflags ) {
    return ( statusflags & LED_BLINK_MASK ) >> 4;
  }

  /**
   * Returns "" when mpust is 0, else a short text with all three values.
   */
  public static String toStringMessage( int mpust, int blink, int inputDevice ) {
    if( mpust == 0 ) return "";
    return "MPUST " + mpust + ", BLINK " + blink + ", DEVICE " + inputDevice;
  }
}

package modetree;

/**
 * A sensor of a mode: its number, the coils that drive it and a label. The label may hold one text
 * per modifier-key state separated by '|' ("a|A"); the modifier keys are shared by all sensors.
 */
public abstract class Sensor {

    private static int modifierKeys = 0;

    public int number;
    public int[] coils = new int[ 0 ];
    String label = "";
    boolean visible = true;

    public static int getModifierKeys() {
        return modifierKeys;
    }

    public static void setModifierKeys( int keys ) {
        modifierKeys = keys;
    }

    /** The text for the current modifier keys, else the first one. */
    public String getLabel() {
        String[] texts = label.split( "\\|", -1 );
        return ( modifierKeys >= 0 && modifierKeys < texts.length ) ? texts[ modifierKeys ] : texts[ 0 ];
    }

    public boolean getVisible() {
        return visible;
    }

    /** A new box in drawing coordinates on every call. */
    public abstract BoundingBox getBoundingBox();
}

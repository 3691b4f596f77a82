package modetree;

/** A mode of the control unit: its number, its label and the sensors drawn for it. */
public class Mode {

    public int number;
    public String label;
    public Sensor[] sensor;

    public Mode( int number, String label, Sensor[] sensor ) {
        this.number = number;
        this.label = label;
        this.sensor = sensor;
    }

    /** A new box around all sensors on every call (0,0,0,0 without sensors); callers may change it. */
    public BoundingBox getBoundingBox() {
        BoundingBox box = null;
        for( int n = 0; n < sensor.length; ++n ) {
            BoundingBox b = sensor[ n ].getBoundingBox();
            if( box == null )
                box = b;
            else {
                box.x0 = Math.min( box.x0, b.x0 );
                box.y0 = Math.min( box.y0, b.y0 );
                box.x1 = Math.max( box.x1, b.x1 );
                box.y1 = Math.max( box.y1, b.y1 );
            }
        }
        return box != null ? box : new BoundingBox( 0, 0, 0, 0 );
    }
}

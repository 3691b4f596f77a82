/*
 * Gives a round sensor the square box of its diameter; for example, diameter 20 at (0,10) spans
 * (-10,0) to (10,20).
 */
package modetree;

/** A round sensor centred on x, y. */
public class SensorCircle extends Sensor {

    public int x, y, diameter;

    public SensorCircle( int x, int y, int diameter ) {
        this.x = x;
        this.y = y;
        this.diameter = diameter;
    }

    @Override
    public BoundingBox getBoundingBox() {
        return BoundingBox.centred( x, y, diameter, diameter );
    }
}

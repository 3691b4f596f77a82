/*
 * Gives a rectangle sensor its box centred on x, y; width 5 at x 0 spans -2 to 3, with the odd
 * unit going to the right.
 */
package modetree;

/** A rectangular sensor centred on x, y. */
public class SensorRectangle extends Sensor {

    public int x, y, width, height;

    public SensorRectangle( int x, int y, int width, int height ) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public BoundingBox getBoundingBox() {
        return BoundingBox.centred( x, y, width, height );
    }
}

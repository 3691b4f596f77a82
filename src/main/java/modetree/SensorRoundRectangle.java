package modetree;

/** A rectangular sensor with round corners centred on x, y (not a SensorRectangle, see SensorDrawing). */
public class SensorRoundRectangle extends Sensor {

    public int x, y, width, height;

    public SensorRoundRectangle( int x, int y, int width, int height ) {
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

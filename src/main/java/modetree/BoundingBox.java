package modetree;

/** An axis-aligned box in drawing coordinates, with x0 <= x1 and y0 <= y1. */
public class BoundingBox {

    public int x0, y0, x1, y1;

    public BoundingBox( int x0, int y0, int x1, int y1 ) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
    }

    /** The box of a width x height shape centred on x, y. */
    public static BoundingBox centred( int x, int y, int width, int height ) {
        return new BoundingBox( x - width / 2, y - height / 2, x - width / 2 + width, y - height / 2 + height );
    }
}

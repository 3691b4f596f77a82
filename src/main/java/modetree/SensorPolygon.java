/*
 * Reports a polygon sensor's extent as the smallest box that holds all of its points.
 */
package modetree;

import java.awt.Point;

/** A sensor outlined by a closed polygon of at least one point. */
public class SensorPolygon extends Sensor {

    public Point[] points;

    public SensorPolygon( Point[] points ) {
        this.points = points;
    }

    @Override
    public BoundingBox getBoundingBox() {
        // The box starts from the first point, so a single point gives a zero-size box; for
        // example, the points (-5,-7), (4,0) and (0,9) give (-5,-7) to (4,9).
        BoundingBox box = new BoundingBox( points[ 0 ].x, points[ 0 ].y, points[ 0 ].x, points[ 0 ].y );
        for( int n = 1; n < points.length; ++n ) {
            box.x0 = Math.min( box.x0, points[ n ].x );
            box.y0 = Math.min( box.y0, points[ n ].y );
            box.x1 = Math.max( box.x1, points[ n ].x );
            box.y1 = Math.max( box.y1, points[ n ].y );
        }
        return box;
    }
}

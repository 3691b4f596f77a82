package modetree;

/**
 * A rectangle of the firmware's sensor map (menusetup.h) in unit coordinates. It has no coils, its
 * number is No and its label is Name. It is drawn with x -> -x and y -> -2y.
 */
public class SensorRectangleMap extends Sensor {

    public int No;
    public String Name;
    public int XBegin, XEnd, YBegin, YEnd;

    public SensorRectangleMap( int No, String Name, int XBegin, int XEnd, int YBegin, int YEnd ) {
        this.No = No;
        this.Name = Name;
        this.XBegin = XBegin;
        this.XEnd = XEnd;
        this.YBegin = YBegin;
        this.YEnd = YEnd;
        number = No;
        label = Name;
    }

    @Override
    public BoundingBox getBoundingBox() {
        return new BoundingBox( Math.min( -XBegin, -XEnd ), Math.min( -2 * YBegin, -2 * YEnd ),
                                Math.max( -XBegin, -XEnd ), Math.max( -2 * YBegin, -2 * YEnd ) );
    }
}

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The XY points of the firmware's CalibrationFilter.c (arrays xPoints[] and yPoints[]), in unit coordinates. */
public class XYPoints {

    public int[] xPoints, yPoints;
    public int length; // the shorter array's length

    /** The points, or null when the file or either array is missing or not a list of ints. */
    public static XYPoints try_load( String file ) {
        try {
            String text = new String( Files.readAllBytes( Paths.get( file ) ), StandardCharsets.UTF_8 );
            XYPoints points = new XYPoints();
            points.xPoints = readArray( text, "xPoints" );
            points.yPoints = readArray( text, "yPoints" );
            if( points.xPoints == null || points.yPoints == null )
                return null;
            points.length = Math.min( points.xPoints.length, points.yPoints.length );
            return points;
        } catch( IOException | NumberFormatException e ) {
            return null;
        }
    }

    private static int[] readArray( String text, String name ) {
        Matcher m = Pattern.compile( "\\b" + name + "\\s*\\[[^\\]]*\\]\\s*=\\s*\\{([^}]*)\\}" ).matcher( text );
        if( !m.find() )
            return null;
        String[] items = m.group( 1 ).trim().split( "\\s*,\\s*" );
        int[] values = new int[ items.length ];
        for( int n = 0; n < items.length; ++n )
            values[ n ] = Integer.parseInt( items[ n ] );
        return values;
    }
}

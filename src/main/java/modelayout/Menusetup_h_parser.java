package modelayout;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import modetree.Mode;
import modetree.Sensor;
import modetree.SensorRectangleMap;

/**
 * Reads the sensor maps from the firmware's menusetup.h: a line #define MODE_number "label" starts
 * a mode, and each following row { No, "Name", XBegin, XEnd, YBegin, YEnd } is one of its maps.
 */
public class Menusetup_h_parser {

    private static final String INT = "\\s*(-?\\d+)\\s*";

    private static final Pattern ITEM = Pattern.compile( "(?m)^\\s*#define\\s+MODE_(-?\\d+)\\s+\"([^\"]*)\""
        + "|\\{" + INT + ",\\s*\"([^\"]*)\"\\s*," + INT + "," + INT + "," + INT + "," + INT + "\\}" );

    /** The modes in file order, or null when the file is missing, unreadable or holds no mode. */
    public static Mode[] try_loadModeList( String file ) {
        String text;
        try {
            text = new String( Files.readAllBytes( Paths.get( file ) ), StandardCharsets.UTF_8 );
        } catch( IOException e ) {
            return null;
        }
        Vector<Mode> modes = new Vector<Mode>();
        Vector<Sensor> maps = new Vector<Sensor>();
        Matcher m = ITEM.matcher( text );
        while( m.find() ) {
            if( m.group( 1 ) != null ) {
                if( !modes.isEmpty() )
                    modes.lastElement().sensor = maps.toArray( new Sensor[ 0 ] );
                maps.clear();
                modes.add( new Mode( Integer.parseInt( m.group( 1 ) ), m.group( 2 ), new Sensor[ 0 ] ) );
            } else if( !modes.isEmpty() )
                maps.add( new SensorRectangleMap( Integer.parseInt( m.group( 3 ) ), m.group( 4 ),
                    Integer.parseInt( m.group( 5 ) ), Integer.parseInt( m.group( 6 ) ),
                    Integer.parseInt( m.group( 7 ) ), Integer.parseInt( m.group( 8 ) ) ) );
        }
        if( modes.isEmpty() )
            return null;
        modes.lastElement().sensor = maps.toArray( new Sensor[ 0 ] );
        return modes.toArray( new Mode[ 0 ] );
    }
}

/*
 * Reads an XML file with the standard DOM parser and turns each mode element into a Mode and each
 * element child of a mode into a Sensor subclass chosen by its tag name. loadModeList walks the
 * modes, loadSensor builds one sensor and then fills the fields all kinds share, and toInt parses
 * a trimmed attribute. Any parse error or unknown tag propagates as an exception, so a caller gets
 * either the whole list or nothing.
 */
package modetree;

import java.awt.Point;
import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Loads the modes and their sensors from config.xml. */
public class ModeList {

    /** Throws when the file is missing or not valid, or holds an unknown sensor kind or a bad number. */
    public static Mode[] loadModeList( String file ) throws Exception {
        // getElementsByTagName finds mode elements at any depth in document order, so a mode
        // nested inside another element is listed too.
        NodeList modes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( new File( file ) ).getElementsByTagName( "mode" );
        Mode[] list = new Mode[ modes.getLength() ];
        for( int n = 0; n < list.length; ++n ) {
            Element mode = (Element)modes.item( n );
            Vector<Sensor> sensors = new Vector<Sensor>();
            NodeList children = mode.getChildNodes();
            // Only element children become sensors; text, whitespace and comments between them are
            // skipped, but any element child with an unknown tag fails the whole load.
            for( int k = 0; k < children.getLength(); ++k )
                if( children.item( k ).getNodeType() == Node.ELEMENT_NODE )
                    sensors.add( loadSensor( (Element)children.item( k ) ) );
            // A missing number attribute reads as an empty string, which toInt rejects; a missing
            // label simply becomes an empty string.
            list[ n ] = new Mode( toInt( mode, "number" ), mode.getAttribute( "label" ), sensors.toArray( new Sensor[ 0 ] ) );
        }
        return list;
    }

    private static Sensor loadSensor( Element e ) throws Exception {
        Sensor sensor;
        String kind = e.getTagName();
        if( kind.equals( "circle" ) )
            sensor = new SensorCircle( toInt( e, "x" ), toInt( e, "y" ), toInt( e, "diameter" ) );
        else if( kind.equals( "rectangle" ) )
            sensor = new SensorRectangle( toInt( e, "x" ), toInt( e, "y" ), toInt( e, "width" ), toInt( e, "height" ) );
        else if( kind.equals( "roundrectangle" ) )
            sensor = new SensorRoundRectangle( toInt( e, "x" ), toInt( e, "y" ), toInt( e, "width" ), toInt( e, "height" ) );
        else if( kind.equals( "polygon" ) ) {
            // Points are written as whitespace-separated "x,y" pairs, e.g. "-5,-7 4,0 0,9" gives
            // three points; an empty attribute leaves one empty pair, which Integer.parseInt
            // rejects.
            String[] pairs = e.getAttribute( "points" ).trim().split( "\\s+" );
            Point[] points = new Point[ pairs.length ];
            for( int n = 0; n < pairs.length; ++n ) {
                String[] xy = pairs[ n ].split( "," );
                points[ n ] = new Point( Integer.parseInt( xy[ 0 ] ), Integer.parseInt( xy[ 1 ] ) );
            }
            sensor = new SensorPolygon( points );
        } else
            throw new Exception( "config.xml: unknown sensor <" + kind + ">" );
        // These fields are set after construction, in the same way for every sensor kind.
        sensor.number = toInt( e, "number" );
        String coils = e.getAttribute( "coils" ).trim();
        // The empty case is handled apart because splitting an empty string gives one empty item,
        // which Integer.parseInt would reject; so no coils means an empty array.
        String[] items = coils.isEmpty() ? new String[ 0 ] : coils.split( "\\s+" );
        sensor.coils = new int[ items.length ];
        for( int n = 0; n < items.length; ++n )
            sensor.coils[ n ] = Integer.parseInt( items[ n ] );
        sensor.label = e.getAttribute( "label" );
        // Only the exact text "false" hides a sensor; a missing attribute or any other value
        // leaves it visible.
        sensor.visible = !e.getAttribute( "visible" ).equals( "false" );
        return sensor;
    }

    /**
     * Trimming lets " 10 " parse; a missing attribute gives an empty string and a
     * NumberFormatException.
     */
    private static int toInt( Element e, String name ) {
        return Integer.parseInt( e.getAttribute( name ).trim() );
    }
}

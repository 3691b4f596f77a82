/*
 * Loads config.xml files through ModeList and checks the modes, the sensor fields, the joint
 * bounding box and the label chosen by the modifier keys. The second test reads the repository's
 * own config.xml from the working directory.
 */
package modetree;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModeListTest {

    @Test
    void loadsSensorsFromConfigXml( @TempDir Path dir ) throws Exception {
        Path file = dir.resolve( "config.xml" );
        Files.writeString( file, "<modes><mode number=\"2\" label=\"Wheel\">"
            + "<circle number=\"1\" coils=\"1 2\" label=\"a|A\" x=\"0\" y=\"10\" diameter=\"20\"/>"
            + "<polygon number=\"2\" label=\"\u2190\" visible=\"false\" points=\"-5,-7 4,0 0,9\"/></mode></modes>" );
        Mode[] modes = ModeList.loadModeList( file.toString() );
        assertEquals( 1, modes.length );
        assertEquals( 2, modes[ 0 ].number );
        assertEquals( "Wheel", modes[ 0 ].label );
        Sensor circle = modes[ 0 ].sensor[ 0 ];
        Sensor polygon = modes[ 0 ].sensor[ 1 ];
        assertArrayEquals( new int[] { 1, 2 }, circle.coils );
        assertArrayEquals( new int[ 0 ], polygon.coils );
        assertTrue( circle.getVisible() );
        assertFalse( polygon.getVisible() );
        BoundingBox box = modes[ 0 ].getBoundingBox();
        // The circle of diameter 20 at (0,10) spans (-10,0) to (10,20), and the polygon spans
        // (-5,-7) to (4,9); their union is (-10,-7) to (10,20).
        assertArrayEquals( new int[] { -10, -7, 10, 20 }, new int[] { box.x0, box.y0, box.x1, box.y1 } );
        try {
            // Modifier state 1 picks the second text "A", while the polygon's single text falls
            // back to its first.
            Sensor.setModifierKeys( 1 );
            assertEquals( "A", circle.getLabel() );
            assertEquals( "\u2190", polygon.getLabel() );
            // State 3 is past the two texts, so getLabel falls back to the first one.
            Sensor.setModifierKeys( 3 );
            assertEquals( "a", circle.getLabel() );
        } finally {
            // The modifier keys are static and shared by all sensors, so they are reset for the
            // tests that follow.
            Sensor.setModifierKeys( 0 );
        }
    }

    @Test
    void repositoryConfigXmlUsesEverySensorKind() throws Exception {
        Mode[] modes = ModeList.loadModeList( "config.xml" );
        boolean circle = false, rectangle = false, round = false, polygon = false;
        for( int n = 0; n < modes.length; ++n ) {
            // The repository config is expected to define no mode numbered 11 or -1.
            assertNotEquals( 11, modes[ n ].number );
            assertNotEquals( -1, modes[ n ].number );
            for( int k = 0; k < modes[ n ].sensor.length; ++k ) {
                Sensor s = modes[ n ].sensor[ k ];
                circle |= s instanceof SensorCircle;
                rectangle |= s instanceof SensorRectangle;
                // SensorRoundRectangle extends Sensor directly, not SensorRectangle, so each flag
                // counts only its own kind.
                round |= s instanceof SensorRoundRectangle;
                polygon |= s instanceof SensorPolygon;
            }
        }
        assertTrue( circle && rectangle && round && polygon );
    }
}

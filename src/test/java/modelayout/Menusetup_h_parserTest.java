/*
 * Writes small menusetup.h files and checks Menusetup_h_parser.try_loadModeList. Each MODE_n
 * define starts a mode numbered n, and the brace rows after it become SensorRectangleMap sensors.
 * A missing file, or a file without any define, gives null.
 */
package modelayout;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import modetree.BoundingBox;
import modetree.Mode;
import modetree.SensorRectangleMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Menusetup_h_parserTest {

    @Test
    void readsModesAndMaps( @TempDir Path dir ) throws Exception {
        Path file = dir.resolve( "menusetup.h" );
        // The row before MODE_0 is expected to be dropped, rows with or without spaces both parse,
        // and MODE_16 ends with no rows.
        Files.writeString( file, "#include <x.h>\n{ 9, \"before any mode\", 0, 1, 0, 1 },\n"
            + "#define MODE_0 \"Keyboard\"\nconst map_t m0[] = {\n  { 1, \"a\", -10, 20, 5, -30 },\n"
            + "  {2,\"b\",0,1,2,3},\n};\n#define MODE_16 \"Coils\"\n" );
        Mode[] modes = Menusetup_h_parser.try_loadModeList( file.toString() );
        assertEquals( 2, modes.length );
        assertEquals( 0, modes[ 0 ].number );
        assertEquals( "Keyboard", modes[ 0 ].label );
        assertEquals( 2, modes[ 0 ].sensor.length );
        assertEquals( 16, modes[ 1 ].number );
        assertEquals( 0, modes[ 1 ].sensor.length );
        SensorRectangleMap map = (SensorRectangleMap)modes[ 0 ].sensor[ 0 ];
        assertEquals( 1, map.number );
        assertEquals( "a", map.getLabel() );
        assertEquals( 0, map.coils.length );
        assertArrayEquals( new int[] { -10, 20, 5, -30 }, new int[] { map.XBegin, map.XEnd, map.YBegin, map.YEnd } );
        BoundingBox box = map.getBoundingBox();
        // With x mapped to -x, XBegin -10 and XEnd 20 give 10 and -20, hence -20 to 10; with y
        // mapped to -2y, YBegin 5 and YEnd -30 give -10 and 60.
        assertArrayEquals( new int[] { -20, -10, 10, 60 }, new int[] { box.x0, box.y0, box.x1, box.y1 } );
    }

    @Test
    void missingFileOrNoModeGivesNull( @TempDir Path dir ) throws Exception {
        assertNull( Menusetup_h_parser.try_loadModeList( dir.resolve( "missing.h" ).toString() ) );
        Path file = dir.resolve( "menusetup.h" );
        Files.writeString( file, "{ 1, \"a\", 0, 1, 0, 1 },\n" );
        assertNull( Menusetup_h_parser.try_loadModeList( file.toString() ) );
    }
}

/*
 * Checks that XYPoints.try_load reads the xPoints and yPoints arrays from C source. It expects
 * null for a missing file, a file without yPoints, or an entry that is not a number.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XYPointsTest {

    @Test
    void readsArraysOrGivesNull( @TempDir Path dir ) throws Exception {
        Path file = dir.resolve( "CalibrationFilter.c" );
        // The arrays span several lines, and one has a declared size and a trailing comma; with
        // three x values and two y values, length is expected to be 2.
        Files.writeString( file, "const int8_t xPoints[] = {\n  1, -2,\n  3 };\nint8_t yPoints[ 2 ] = { -4, 5, };\n" );
        XYPoints points = XYPoints.try_load( file.toString() );
        assertArrayEquals( new int[] { 1, -2, 3 }, points.xPoints );
        assertArrayEquals( new int[] { -4, 5 }, points.yPoints );
        assertEquals( 2, points.length );

        assertNull( XYPoints.try_load( dir.resolve( "missing.c" ).toString() ) );
        Files.writeString( file, "int xPoints[] = { 1, 2 };\n" );
        assertNull( XYPoints.try_load( file.toString() ) );
        Files.writeString( file, "int xPoints[] = { 1, x };\nint yPoints[] = { 1, 2 };\n" );
        assertNull( XYPoints.try_load( file.toString() ) );
    }
}

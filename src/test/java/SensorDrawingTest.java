/*
 * Paints a SensorDrawing into a 300x400 RGB image and checks pixel colours to see how the active
 * sensor and the mode label are drawn. paint gives the panel the image's size before painting, so
 * the pixel positions the tests use refer to that size. hasColor scans either the whole image or
 * only a top-left area of the given width and height.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

public class SensorDrawingTest {
  private static final int ACTIVE = 0xFF9595; // sensor_active_color

  private boolean hasColor( BufferedImage image, int rgb ) {
    return hasColor( image, rgb, image.getWidth(), image.getHeight() );
  }

  private boolean hasColor( BufferedImage image, int rgb, int width, int height ) {
    for( int y=0; y<height; y++ )
      for( int x=0; x<width; x++ )
        if( ( image.getRGB( x, y ) & 0xFFFFFF ) == rgb ) return true;
    return false;
  }

  private BufferedImage paint( SensorDrawing drawing ) {
    drawing.setSize( 300, 400 );
    BufferedImage image = new BufferedImage( 300, 400, BufferedImage.TYPE_INT_RGB );
    Graphics2D g = image.createGraphics();
    drawing.paintComponent( g );
    g.dispose();
    return image;
  }

  @Test
  public void activeSensorIsDrawnInTheActiveColour() throws Exception {
    ControlUnitModel cu = new ControlUnitModel();
    SensorDrawing drawing = new SensorDrawing( cu );
    cu.setMode( 0 );
    cu.setActiveSensor( 99 );
    // No sensor 99 is expected in mode 0, so no pixel may have the active colour.
    assertFalse( hasColor( paint( drawing ), ACTIVE ) );
    cu.setActiveSensor( 1 ); // the "a" key of mode 0
    assertTrue( hasColor( paint( drawing ), ACTIVE ) );
  }

  @Test
  public void rectangleSensorFillsItsCorners() throws Exception {
    ControlUnitModel cu = new ControlUnitModel();
    SensorDrawing drawing = new SensorDrawing( cu );
    cu.setMode( 0 );
    cu.setActiveSensor( 4 ); // "Space", 230x60 at (0,-100): (75,116)-(225,155) on this panel
    // (79,120) lies 4 pixels inside the top-left corner (75,116), where a rounded corner would
    // leave the background showing.
    assertTrue( ( paint( drawing ).getRGB( 79, 120 ) & 0xFFFFFF ) == ACTIVE );
  }

  @Test
  public void modeLabelStaysOnTheRuledPaper() throws Exception {
    File file = new File( "menusetup.h" );
    Files.writeString( file.toPath(), "#define MODE_16 \"Ruled\"\n" );
    ControlUnitModel cu = new ControlUnitModel();
    SensorDrawing drawing;
    try {
      // The constructor is expected to read menusetup.h from the working directory, because the
      // file is deleted before anything is painted.
      drawing = new SensorDrawing( cu );
    }
    finally {
      // The file is removed even when construction throws, so it cannot affect other tests.
      file.delete();
    }
    drawing.setForeground( java.awt.Color.BLACK );
    cu.setMode( 16 );
    // Looks for black (0) in the top-left 100x60 area, where the label of mode 16 is expected to
    // appear.
    assertTrue( hasColor( paint( drawing ), 0, 100, 60 ) );
  }
}

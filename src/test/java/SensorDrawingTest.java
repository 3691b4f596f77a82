import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

public class SensorDrawingTest {
  private static final int ACTIVE = 0xFF9595; // sensor_active_color

  private boolean hasColor( BufferedImage image, int rgb ) {
    for( int y=0; y<image.getHeight(); y++ )
      for( int x=0; x<image.getWidth(); x++ )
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
    assertFalse( hasColor( paint( drawing ), ACTIVE ) );
    cu.setActiveSensor( 1 ); // the "a" key of mode 0
    assertTrue( hasColor( paint( drawing ), ACTIVE ) );
  }
}

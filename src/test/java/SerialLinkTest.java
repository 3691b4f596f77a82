/*
 * Starts socat to join two pseudo-terminals linked at a and b in a temporary folder, opens a as
 * the port and writes a line into b. It then waits for the reader, buffer and parser threads to
 * carry that line into the model. The test needs socat on the path.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Carries a line through a real pseudo-terminal pair (socat) into the model.
 */
public class SerialLinkTest {
  @TempDir
  File dir;

  @Test
  public void lineReachesModel() throws Exception {
    String a = new File( dir, "a" ).getAbsolutePath();
    String b = new File( dir, "b" ).getAbsolutePath();
    Process socat = new ProcessBuilder( "socat", "pty,raw,echo=0,link=" + a,
        "pty,raw,echo=0,link=" + b ).start();
    try {
      // Waits up to 5 s (50 times 100 ms) for socat to create both links.
      for( int i=0; i<50 && !( new File( a ).exists() && new File( b ).exists() ); i++ ) {
        Thread.sleep( 100 );
      }
      IOPort port = new IOPort( a );
      port.open();
      ControlUnitModel cu = new ControlUnitModel();
      MessageParser mp = new MessageParser( cu, 3000, false );
      BoundedBuffer bb = new BoundedBuffer( 5 );
      MessageBuffer mb = new MessageBuffer( mp );
      mb.start();
      new IOPortReader( mb, bb, port, 500, false ).start();
      OutputStream out = new FileOutputStream( b );
      out.write( "M03C05S02\n".getBytes() );
      out.flush();
      // Polls up to 5 s for the mode; the asserts below fail if the line never arrived.
      for( int i=0; i<50 && cu.getMode() != 3; i++ ) {
        Thread.sleep( 100 );
      }
      assertEquals( 3, cu.getMode() );
      assertEquals( 5, cu.getActiveCoil() );
      // The bounded buffer is expected to keep the received line without its newline.
      assertArrayEquals( new String[] { "M03C05S02" }, bb.getLines() );
      out.close();
      mp.stop();
    }
    finally {
      // destroy ends socat even when an assertion above fails.
      socat.destroy();
    }
  }
}

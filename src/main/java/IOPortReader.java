import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads lines from an opened port into the buffers. When the link ends it reports null, then
 * reopens the port every `reopen` ms and reads on.
 */
public class IOPortReader extends Thread {
  private MessageBuffer mb;
  private BoundedBuffer bb;
  private IOPort port;
  private long reopen;
  private boolean verbose;

  public IOPortReader( MessageBuffer mb, BoundedBuffer bb, IOPort port, long reopen, boolean verbose ) {
    this.mb = mb;
    this.bb = bb;
    this.port = port;
    this.reopen = reopen;
    this.verbose = verbose;
    setDaemon( true );
  }

  @Override
  public void run() {
    while( true ) {
      try {
        // readLine() ends a line at \n, \r or \r\n, so no \r is left at its end
        BufferedReader in = new BufferedReader( new InputStreamReader( port.getInputStream() ) );
        String line;
        while( (line = in.readLine()) != null ) {
          if( verbose ) System.out.println( line );
          bb.put( line );
          mb.put( line );
        }
      }
      catch( Exception e ) {
        if( verbose ) System.out.println( e.getMessage() );
      }
      mb.put( null );
      port.close();
      while( true ) {
        try {
          Thread.sleep( reopen );
          port.open();
          break;
        }
        catch( Exception e ) {
          if( verbose ) System.out.println( e.getMessage() );
        }
      }
    }
  }
}

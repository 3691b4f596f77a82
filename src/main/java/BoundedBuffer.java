import java.util.Vector;

/**
 * The last few received lines, oldest first, for display.
 */
public class BoundedBuffer {
  private int size;
  private Vector<String> lines = new Vector<String>();

  public BoundedBuffer( int size ) {
    this.size = size;
  }

  public synchronized void put( String line ) {
    lines.add( line );
    while( lines.size() > size ) lines.remove( 0 );
  }

  public synchronized String[] getLines() {
    return lines.toArray( new String[lines.size()] );
  }
}

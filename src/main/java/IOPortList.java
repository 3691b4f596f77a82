import java.util.Vector;

/**
 * The serial ports of this computer, looked up by name.
 */
public class IOPortList extends Vector<IOPort> {
  public int indexOf( String name ) {
    for( int i=0; i<size(); i++ ) {
      if( elementAt( i ).getName().equals( name ) ) return i;
    }
    return -1;
  }
}

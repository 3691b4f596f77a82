/**
 * A configured port that does not exist on this computer; it can never be opened.
 */
public class InvalidIOPort extends IOPort {
  public InvalidIOPort( String name ) {
    super( name );
  }

  @Override
  public void open() throws Exception {
    throw new Exception( "Port " + getName() + " does not exist" );
  }
}

import java.util.Vector;

/**
 * Hands received lines to the parser on its own thread, in order; a null line means the link is lost.
 */
public class MessageBuffer extends Thread {
  private MessageParser mp;
  private Vector<String> queue = new Vector<String>();

  public MessageBuffer( MessageParser mp ) {
    this.mp = mp;
    setDaemon( true );
  }

  public synchronized void put( String line ) {
    queue.add( line );
    notify();
  }

  private synchronized String take() throws InterruptedException {
    while( queue.isEmpty() ) wait();
    return queue.remove( 0 );
  }

  @Override
  public void run() {
    try {
      while( true ) {
        mp.parseLine( take() );
      }
    }
    catch( InterruptedException e ) {
    }
  }
}

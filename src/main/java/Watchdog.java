/**
 * Calls its action each time the timeout passes without a ping, again after every further timeout
 * of silence. The daemon thread starts at once and ends with stop().
 */
public class Watchdog {
  private WatchdogAction action;
  private long timeout;
  private long lastPing;
  private volatile boolean running = true;
  private Thread thread;

  public Watchdog( WatchdogAction action, long timeout ) {
    this.action = action;
    this.timeout = timeout;
    lastPing = System.currentTimeMillis();
    thread = new Thread( new Runnable() {
      @Override
      public void run() {
        watch();
      }
    }, "Watchdog" );
    thread.setDaemon( true );
    thread.start();
  }

  public synchronized void ping() {
    lastPing = System.currentTimeMillis();
  }

  public void stop() {
    running = false;
    thread.interrupt();
  }

  private void watch() {
    while( running ) {
      boolean expired = false;
      synchronized( this ) {
        long left = lastPing + timeout - System.currentTimeMillis();
        if( left > 0 ) {
          try {
            wait( left );
          }
          catch( InterruptedException e ) {
            return;
          }
        }
        else {
          // the next timeout counts from now
          lastPing = System.currentTimeMillis();
          expired = true;
        }
      }
      if( expired && running ) action.onTimeout();
    }
  }
}

/**
 * Called by a Watchdog when its timeout passes without a ping.
 */
public interface WatchdogAction {
  public void onTimeout();
}

package COM.RalbeTo.Dbcp.Adm.Win;

/**
 * Listener called by a TimerSource on the AWT event thread.
 */
public interface TimerListener {

  /**
   * Called when the timer pops.
   *
   * @param  timerEvent  the timer event
   */
  public abstract void timerPopped (
    TimerEvent  timerEvent);
}

package COM.RalbeTo.Dbcp.Adm.Win;

/**
  * Allows a deadlock listener to learn of deadlocks held for it
  */
public interface DeadlockListener
{
  /**
   * Processes a deadlock that came or went
   *
   * @param deadlockEvent Deadlock event
   */
  public abstract void deadlockChanged( DeadlockEvent deadlockEvent );
}

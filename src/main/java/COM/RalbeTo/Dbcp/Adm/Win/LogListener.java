package COM.RalbeTo.Dbcp.Adm.Win;

/**
  * Allows a log listener to pick up messages
  */
public interface LogListener
{
  /**
   * Processes a log message
   *
   * @param logEvent Log event
   */
  public abstract void logReceived( LogEvent logEvent );
}

package COM.RalbeTo.Dbcp.Adm.Win;

/**
  * Allows a session listener to follow the server's sessions
  */
public interface SessionListener
{
  /**
   * Processes a new, changed or ended session
   *
   * @param sessionEvent Session event
   */
  public abstract void sessionChanged( SessionEvent sessionEvent );
}

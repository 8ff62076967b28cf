package COM.RalbeTo.Dbcp.Adm.Win;

/**
  * Allows a server listener to learn that the server started or stopped
  */
public interface ServerListener
{
  /**
   * Processes a server start or stop
   *
   * @param serverEvent Server event
   */
  public abstract void serverChanged( ServerEvent serverEvent );
}

package COM.RalbeTo.Dbcp.Adm.Win;

/**
  * Allows a state listener to pick up server state changes
  */
public interface StateListener
{
  /**
   * Processes a server state value
   *
   * @param stateEvent State event
   */
  public abstract void stateChanged( StateEvent stateEvent );
}

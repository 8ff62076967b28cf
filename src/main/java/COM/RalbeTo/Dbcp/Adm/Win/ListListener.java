package COM.RalbeTo.Dbcp.Adm.Win;

/**
  * Allows a list listener to follow the selections in a ListComponent
  */
public interface ListListener
{
  /**
   * Processes a list event
   *
   * @param listEvent List event
   */
  public abstract void listChanged( ListEvent listEvent );
}

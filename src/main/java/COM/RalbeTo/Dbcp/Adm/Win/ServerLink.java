package COM.RalbeTo.Dbcp.Adm.Win;

/**
  * One link of a client to the server, as kept by <code>ClientServer</code>.
  */
public interface ServerLink
{
  /**
   * Returns link ID
   *
   * @return ID of the link
   */
  public abstract Object getId();


  /**
   * Removes the link
   */
  public abstract void remove();
}

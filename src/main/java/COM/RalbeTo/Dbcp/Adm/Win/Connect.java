package COM.RalbeTo.Dbcp.Adm.Win;

import java.sql.Timestamp;

/**
  * Object queues connection requests or other connection-based
  * events on sessions.
  */

public interface Connect
{
  /**
   * Returns connection string
   *
   * @return Connection string
   */
  public abstract String getConnectString();


  /**
   * Returns connection ID
   *
   * @return ID ID of connection in its session
   */
  public abstract Long getId();


  /**
   * Returns parent Session of Connect
   *
   * @return Session
   */
  public abstract Session getParent();


  /**
   * Returns timestamp of connect request
   *
   * @return Connect time
   */
  public abstract Timestamp getTimestamp();
}

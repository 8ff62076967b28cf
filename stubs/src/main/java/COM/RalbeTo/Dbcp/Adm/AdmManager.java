// A stand-in for the database server's admin driver; it talks to StandInServer.
package COM.RalbeTo.Dbcp.Adm;

import java.sql.SQLException;
import java.util.Properties;

/**
 * Hands out environments for "dbcp://HOST:PORT" urls.
 */
public class AdmManager {
  /**
   * The stand-in needs no registration.
   */
  public static void registerDriver (DbcpAdmDriver driver) throws SQLException {
  }

  /**
   * The environment of "dbcp://HOST:PORT[;KEY=VALUE...]"; opens no socket.
   */
  public static AdmEnvironment getEnvironment (String url, Properties info)
  throws SQLException {
    return (new AdmEnvironment (url));
  }
}

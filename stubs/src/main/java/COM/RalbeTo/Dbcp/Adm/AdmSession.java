// A stand-in for the database server's admin driver; it talks to StandInServer.
package COM.RalbeTo.Dbcp.Adm;

import java.sql.SQLException;
import java.util.Properties;

/**
 * A session on the server, opened by <code>AdmDialog.getSession</code>.
 */
public class AdmSession {
  AdmDialog dialog;
  long      id;

  AdmSession (AdmDialog dialog, long id) {
    this.dialog = dialog;
    this.id = id;
  }

  /**
   * Connects with the "user", "password" and "catalog" of info.
   *
   * @exception SQLException when refused (login, connection limit) or the connection is lost
   */
  public AdmConnect getConnect (Properties info) throws SQLException {
    String[]  reply = dialog.call ("CONNECT\t" + id
      + "\t" + AdmDialog.esc (AdmEnvironment.option ("", info, "user"))
      + "\t" + AdmDialog.esc (AdmEnvironment.option ("", info, "password"))
      + "\t" + AdmDialog.esc (AdmEnvironment.option ("", info, "catalog")));
    if (reply == null)
      throw new SQLException ("connection lost", null, -1);
    if (!reply [0].equals ("OK"))
      throw new SQLException (reply [2], null, Integer.parseInt (reply [1]));
    return (new AdmConnect (dialog, Long.parseLong (reply [1])));
  }

  public void close () {
    dialog.call ("END\t" + id);
  }
}

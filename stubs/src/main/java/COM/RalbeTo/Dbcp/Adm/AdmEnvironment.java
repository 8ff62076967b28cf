// A stand-in for the database server's admin driver; it talks to StandInServer.
package COM.RalbeTo.Dbcp.Adm;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The host and port of a server. Each dialog or push opens its own socket, so an environment
 * keeps working across a server restart.
 */
public class AdmEnvironment {
  String  host;
  int     port;

  AdmEnvironment (String url) throws SQLException {
    String  address = url + ";";
    address = address.substring (0, address.indexOf (';'));
    int     colon = address.lastIndexOf (':');
    try {
      host = address.substring (7, colon);
      port = Integer.parseInt (address.substring (colon + 1));
    } catch (RuntimeException e) {
      host = null;
    }
    if (!address.startsWith ("dbcp://") || host == null)
      throw new SQLException ("not a dbcp://HOST:PORT url: " + url);
  }

  /**
   * The value of an option: from info if there, else from ";key=value" in url, else "".
   */
  static String option (String url, Properties info, String key) {
    String  value = info == null ? null : info.getProperty (key);
    String  options = url + ";";
    int     at = options.indexOf (";" + key + "=");
    if (value == null && at >= 0) {
      value = options.substring (at + key.length () + 2);
      value = value.substring (0, value.indexOf (';'));
    }
    return (value == null ? "" : value);
  }

  /**
   * Opens a dialog with the server; null when it can't be reached.
   */
  public AdmDialog getDialog (String url, Properties info, int version) {
    try {
      return (new AdmDialog (host, port, "DIALOG"));
    } catch (IOException e) {
      return (null);
    }
  }

  /**
   * Opens a push; null when the server can't be reached or refuses the login (user and
   * password from info, else from the url).
   */
  public AdmPush getPush (String url, Properties info, int version) {
    try {
      return (new AdmPush (new AdmDialog (host, port, "PUSH\t"
        + AdmDialog.esc (option (url, info, "user")) + "\t"
        + AdmDialog.esc (option (url, info, "password")))));
    } catch (IOException e) {
      return (null);
    }
  }

  /**
   * Holds no socket.
   */
  public void close () {
  }
}

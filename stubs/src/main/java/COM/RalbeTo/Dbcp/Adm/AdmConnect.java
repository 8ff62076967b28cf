// A stand-in for the database server's admin driver; it talks to StandInServer.
package COM.RalbeTo.Dbcp.Adm;

/**
 * A connect of a session, through which requests go (StandInServer lists them).
 */
public class AdmConnect {
  AdmDialog dialog;
  long      id;
  int       error;
  String    errorText = "";

  AdmConnect (AdmDialog dialog, long id) {
    this.dialog = dialog;
    this.id = id;
  }

  /**
   * Returns the reply; null on failure, and getError and getErrorText say why.
   */
  public synchronized String request (int type, String text) {
    String[]  reply = dialog.call ("REQUEST\t" + id + "\t" + type + "\t"
      + AdmDialog.esc (text == null ? "" : text));
    error = reply == null ? -1 : reply [0].equals ("OK") ? 0 : Integer.parseInt (reply [1]);
    errorText = reply == null ? "connection lost" : error == 0 ? "" : reply [2];
    return (error == 0 ? reply [1] : null);
  }

  public synchronized int getError () {
    return (error);
  }

  public synchronized String getErrorText () {
    return (errorText);
  }

  public void close () {
    dialog.call ("DISCONNECT\t" + id);
  }
}

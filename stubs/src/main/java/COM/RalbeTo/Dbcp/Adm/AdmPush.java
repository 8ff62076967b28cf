// A stand-in for the database server's admin driver; it talks to StandInServer.
package COM.RalbeTo.Dbcp.Adm;

import java.io.IOException;

/**
 * The stream of the server's log records.
 */
public class AdmPush {
  AdmDialog wire;

  AdmPush (AdmDialog wire) {
    this.wire = wire;
  }

  /**
   * Waits for the next log record; null at the end of the stream or after <code>close</code>.
   */
  public AdmLog getLog () {
    try {
      String  line = wire.in.readLine ();
      if (line != null)
        return (new AdmLog (AdmDialog.split (line)));
    } catch (IOException e) {
    }
    return (null);
  }

  public void close () {
    wire.close ();
  }
}

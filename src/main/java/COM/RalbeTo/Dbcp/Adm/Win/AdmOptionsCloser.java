/*
 * Forwards a closing event on the options window to the owning AdmOptions's shutdown, passing
 * null.
 */
package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AdmOptionsCloser extends WindowAdapter {

  protected AdmOptions  parent;

  public AdmOptionsCloser (
    AdmOptions parent) {
    this.parent = parent;
  }

  public void windowClosing (
    WindowEvent event) {
    parent.shutdown (null);
  }
}

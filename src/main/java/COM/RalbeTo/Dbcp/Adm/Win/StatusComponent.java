/*
 * Displays the server status as one of three texts, taking the current status at construction and
 * repainting only when a type 3 state event carries a different value; close unregisters the
 * listener.
 */
package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.FontMetrics;

/**
 * Shows the server status, following the status state events
 * (type 3) of its source.
 */
public class StatusComponent extends BlockComponent
  implements StateListener {

  protected AdmSource   admSource;
  protected int         status;

  public StatusComponent (
    AdmSource   admSource) {
    super (2);
    this.admSource = admSource;
    // Seeds the text so it is right before the first event arrives.
    status = admSource.getStateSource ().getStatus ();
    admSource.addStateListener (this, 3);
  }

  public void close () {
    admSource.removeStateListener (this, 3);
  }

  protected int getMaxWidth (
    FontMetrics fontMetrics) {
    return (fontMetrics.stringWidth ("Server Not Reachable") + 10);
  }

  protected String getText () {
    switch (status) {
      case StateSource.RUNNING:     return ("Server Running");
      case StateSource.STOPPED:     return ("Server Stopped");
      case StateSource.UNREACHABLE: return ("Server Not Reachable");
    }
    // Other codes show their number; for example, 3 shows "Server Status 3".
    return ("Server Status " + status);
  }

  public void stateChanged (
    StateEvent  stateEvent) {
    if (status != stateEvent.getState ()) {
      status = stateEvent.getState ();
      repaint ();
    }
  }
}

package COM.RalbeTo.Dbcp.Adm.Win;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Acquires and releases the server's deadlock monitor (requests 5 and 6)
 * and, while it is held, polls the deadlock waiting for it (request 7)
 * about once a second, posting a <code>DeadlockEvent</code> each time it
 * changes.
 */
public class DeadlockSource implements Runnable {

  protected AdmSource         admSource;
  protected volatile boolean  acquired  = false;
  protected Thread            thread    = null;
  /**
   * The last deadlock reported, "" for none.
   */
  protected String            deadlock  = "";

  public DeadlockSource (
    AdmSource   admSource) {
    this.admSource = admSource;
  }

  public synchronized boolean acquireDeadlock () throws AdmRequestException {
    acquired = admSource.dialogRequest (5, "") != null;
    if (acquired && (thread == null)) {
      thread = new Thread (this);
      thread.setDaemon (true);
      thread.start ();
    }
    return (acquired);
  }

  public boolean acquired () {
    return (acquired);
  }

  /**
   * Cleared before the request, so a release that closes the connection
   * does not release again.
   */
  public boolean releaseDeadlock () throws AdmRequestException {
    if (!acquired)
      return (false);
    acquired = false;
    return (admSource.dialogRequest (6, "") != null);
  }

  public void run () {
    while (true) {
      String  reply = null;
      if (acquired)
        try {
          reply = admSource.dialogRequest (7, "");
        } catch (AdmRequestException e) {
        }
      if (reply == null)
        reply = "";
      if (!reply.equals (deadlock)) {
        deadlock = reply;
        Vector            sessions = new Vector ();
        StringTokenizer   tokens = new StringTokenizer (reply);
        while (tokens.hasMoreTokens ())
          sessions.addElement (new Long (tokens.nextToken ()));
        admSource.postEvent (new DeadlockEvent (admSource, sessions));
      }
      try {
        Thread.sleep (1000);
      } catch (InterruptedException e) {
      }
    }
  }
}

package COM.RalbeTo.Dbcp.Adm.Win;

import java.util.StringTokenizer;

/**
 * Polls the server's state about once a second and posts, each time,
 * a <code>StateEvent</code> for each value: type 0 transactions,
 * 2 connections and 3 server status.
 *
 * @see AdmSource
 */
public class StateSource implements Runnable {
  /** Status: the server runs. */
  public final static int RUNNING     = 1;
  /** Status: the server is going down or has stopped. */
  public final static int STOPPED     = 7;
  /** Status: the server can't be reached. */
  public final static int UNREACHABLE = 8;

  protected AdmSource       admSource;
  protected volatile int    status      = UNREACHABLE;
  /**
   * The polling thread; the poll ends once this no longer names it.
   */
  protected volatile Thread thread;

  public StateSource (
    AdmSource   admSource) {
    this.admSource = admSource;
    thread = new Thread (this);
    thread.setDaemon (true);
    thread.start ();
  }

  public void close () {
    thread = null;
  }

  public int getStatus () {
    return (status);
  }

  /**
   * Polls the server: request 1 gives the status, the connections and
   * their limit, the transactions and their limit.
   */
  protected void poll () {
    int []    values = new int [5];
    String    reply = null;
    try {
      reply = admSource.dialogRequest (1, "");
    } catch (AdmRequestException e) {
      // The connection is lost: drop it, so the next poll connects anew.
      synchronized (admSource) {
        admSource.dialogClose ();
      }
    }
    if (reply != null) {
      StringTokenizer tokens = new StringTokenizer (reply);
      for (int i = 0; i < values.length && tokens.hasMoreTokens (); i++)
        values [i] = Integer.parseInt (tokens.nextToken ());
      status = values [0];
    } else if (status != STOPPED)
      status = UNREACHABLE;
    admSource.postEvent (new StateEvent (admSource, 3, status, 0));
    admSource.postEvent (new StateEvent (admSource, 2, values [1], values [2]));
    admSource.postEvent (new StateEvent (admSource, 0, values [3], values [4]));
  }

  public void run () {
    while (thread == Thread.currentThread ()) {
      poll ();
      try {
        Thread.sleep (1000);
      } catch (InterruptedException e) {
      }
    }
  }

  /**
   * The server stopped: the status stays stopped until a poll reaches it again.
   */
  public void shutdown () {
    status = STOPPED;
  }
}

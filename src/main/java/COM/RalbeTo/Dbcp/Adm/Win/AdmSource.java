package COM.RalbeTo.Dbcp.Adm.Win;

import COM.RalbeTo.Dbcp.Adm.AdmConnect;
import COM.RalbeTo.Dbcp.Adm.AdmDialog;
import COM.RalbeTo.Dbcp.Adm.AdmEnvironment;
import COM.RalbeTo.Dbcp.Adm.AdmLog;
import COM.RalbeTo.Dbcp.Adm.AdmManager;
import COM.RalbeTo.Dbcp.Adm.AdmPush;
import COM.RalbeTo.Dbcp.Adm.AdmSession;
import COM.RalbeTo.Dbcp.Adm.DbcpAdmDriver;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Source of this component's events.
 *
 * <P>This implements the support necessary to generate AWT events
 * that are generally acted on (ie <code>DeadlockEvent</code>) by
 * this class's child components, and additional events that may
 * be acted on by other components (ie <code>StateEvent</code>).
 *
 * <P>Following is a listing of the events this class can generate
 * and a short description of their intended use.
 *
 * <P><center>
 * <table border=2 cellspacing=0 cellpadding=4 width="80%">
 *
 *   <tr align="left" valign="top" bgcolor="#CCCCFF">
 *     <th>Event description</th>
 *     <th>Source of the event</th>
 *     <th>Purpose of the event</th>
 *   </tr>
 *
 *   <tr align="left" valign="top">
 *     <td>Log events</td>
 *     <td>From this object's thread</td>
 *     <td>Tells listener given log contents received from the server</td>
 *   </tr>
 *
 *   <tr align="left" valign="top">
 *     <td>State events</td>
 *     <td>From the <code>StateSource</code> or <code>SessionSource</code> object
 *      used by this object</td>
 *     <td>Tells listener that the state of the server has changed</td>
 *   </tr>
 *
 * </table></center>
 *
 * <P>Following is a listing of the events this class can
 * handle if posted to this component.
 *
 * <P><center>
 * <table border=2 cellspacing=0 cellpadding=4 width="80%">
 *
 *   <tr align="left" valign="top" bgcolor="#CCCCFF">
 *     <th>Event description</th>
 *     <th>Source of the event</th>
 *     <th>Purpose of the event</th>
 *   </tr>
 *
 *   <tr align="left" valign="top">
 *     <td>Server events</td>
 *     <td>From other components using this as a communicator with the server</td>
 *     <td>A server command was initiated, handle appropriately
 *      so other components will be notified</td>
 *   </tr>
 *
 * </table></center>
 *
 *
 */
public class AdmSource extends Component implements Runnable, ServerListener {
  /**
   * The system event queue.
   *
   * @serial
   */
  EventQueue          eventQueue =
    Toolkit.getDefaultToolkit ().getSystemEventQueue ();
  /**
   * State source used by this class.
   *
   * @serial
   */
  protected StateSource stateSource;

  /**
   * Source for acquiring and releasing the deadlock monitor,
   * created on first acquire.
   *
   * @serial
   */
  protected DeadlockSource  deadlockSource  = null;
  /**
   * Listener vectors for each possible state event type code.
   *
   * @serial
   */
  protected Vector[]        stateListeners  = new Vector [4];
  /**
   * Listener vector.
   *
   * @serial
   */
  protected Vector          logListeners    = null;
  /**
   * Listener vector.
   *
   * @serial
   */
  protected Vector          sessionListeners  = null;
  /**
   * Listener vector.
   *
   * @serial
   */
  protected Vector          serverListeners   = null;

  protected Vector          deadlockListeners = null;

  protected boolean         login           = false;
  protected String          loginUrl;
  protected String          loginCatalog;
  protected String          loginUser;
  protected String          loginPassword;
  protected AdmEnvironment  serverEnv       = null;
  /**
   * Each *Login flag means its connection must be reopened on next use. setLogin raises them all,
   * and each close method resets its flag from login.
   */
  protected boolean         serverLogin     = false;
  protected AdmEnvironment  dialogEnv       = null;
  protected boolean         dialogLogin     = false;
  protected AdmDialog       dialogDialog    = null;
  protected AdmSession      dialogSession   = null;
  protected AdmConnect      dialogConnect   = null;
  protected AdmEnvironment  logEnv          = null;
  protected boolean         logLogin        = false;
  protected volatile AdmPush  logPush       = null;
  protected Thread          pushThread      = null;
  protected TimerSource     timer           = null;
  protected boolean         shutdown        = false;
  /**
   * Volatile because the push thread writes it while shutdownServer polls it from another thread.
   */
  protected volatile boolean  pushActive    = false;

  protected ServerSource    serverSource    = null;
  protected boolean         pushRequested   = false;
  protected static PrintWriter traceOut     = null;

/**
 * Constructs a adm source object
 *
 */
  public AdmSource () {
    this (false, false);
  }
/**
 * Constructs a adm source object
 *
 */
  public AdmSource (
    boolean     session) {
    this (session, false);
  }
/**
 * Constructs a adm source object
 * @param session
 *        sessionSource if <code>true</code>
 * @param server
 *        creates a server source if <code>true</code>
 */
  public AdmSource (
    boolean     session,
    boolean     server) {
    // A session source is chosen over a plain state source when session is true.
    stateSource = session ? new SessionSource (this)
      : new StateSource (this);
    // Registration errors are swallowed, so construction always succeeds.
    try {
      AdmManager.registerDriver (new DbcpAdmDriver ());
    } catch (SQLException e) {
    }
    if (server) {
      serverSource = new ServerSource (this);
      // The source listens to its own server events, so serverChanged can restart the push and
      // track shutdown.
      addServerListener (this);
    }
    // Even with an empty mask, this puts the component on the new event model. Events posted with
    // this source then reach processEvent without registered AWT listeners.
    enableEvents (0L);
  }
  /**
   * Acquires the deadlock monitor.
   *
   * @return boolean
   */
  public boolean acquireDeadlock () throws AdmRequestException {
    // Created lazily on first acquire. releaseDeadlock and deadlockAcquired treat a missing source
    // as "not held".
    if (deadlockSource == null)
      deadlockSource = new DeadlockSource (this);
    return (deadlockSource.acquireDeadlock ());
  }

  /**
   * Adds the specified deadlock listener to receive deadlock events
   * from this component.
   *
   * @param  deadlockListener  the deadlock listener
   *
   */
  public void addDeadlockListener (
    DeadlockListener  deadlockListener) {
    if (deadlockListeners == null) 
      deadlockListeners = new Vector ();
    deadlockListeners.addElement (deadlockListener);
  }

  /**
   * Adds the specified log listener to receive log events
   * from this component.
   *
   * @param    logListener
   *           the log listener
   */
  public void addLogListener (
    LogListener   logListener) {
    if (logListeners == null) 
      logListeners = new Vector ();
    logListeners.addElement (logListener);
  }
/**
 * <code>addOption</code> adds an Option to buff.
 *
 * @param    buff
 *            the buffer the Option is added to.
 * @param    option
 *            the option to add
 * @param    value
 *            the value for the option.
 */
  protected void addOption (
    StringBuffer  buff,
    String        option,
    String        value) {
    // An empty value adds nothing. For example, option user with value sa appends ";user=sa". A
    // null value throws, so setLogin must run first.
    if (value.length () > 0) {
      buff.append (';');
      buff.append (option);
      buff.append ('=');
      buff.append (value);
    }
  }

  protected void addOption (
    Properties  buff,
    String      option,
    String      value) {
    // The old entry is removed first, so an empty value clears the option instead of keeping a
    // stale one.
    buff.remove (option);
    if (value.length () > 0)
      buff.put (option, value);
  }
  /**
   * Register server event listener
   *
   * @param    listener
   *             the server event listener
   */
  public synchronized void addServerListener (
    ServerListener  listener) {
    if (serverListeners == null) 
      serverListeners = new Vector ();
    serverListeners.addElement (listener);
  }

  /**
   * Register server event listener and return current list
   *
   * @param    listener
   *           the server event listener
   * @return       the vector returned by the server source,
   *               or an empty vector if there is no server source.
   */
  public Vector addServerListenerEx (
    ServerListener  listener) {
    if (serverSource != null)
      return (serverSource.addServerListener (listener));
    else
      addServerListener (listener);
    return (new Vector ());
  }
  /**
   * Adds the specified session listener to receive session events
   * from this component.
   *
   * @param    l
   *           the session listener
   */
  public void addSessionListener (
    SessionListener l) {
    if (sessionListeners == null) sessionListeners = new Vector ();
    sessionListeners.addElement (l);
  }
  /**
   * Adds the specified state listener to receive state events
   * from this component with the given state type events.
   * Out of range types are ignored.
   *
   * @param    stateListener
   *           the state listener
   */
  public void addStateListener (
    StateListener stateListener,
    int           type) {
    // Valid types are 0 to 3, matching the size of stateListeners.
    if (type < 0 || type >= stateListeners.length) return;
    if (stateListeners [type] == null) stateListeners [type] = new Vector ();
    stateListeners [type].addElement (stateListener);
  }

  public synchronized void addTimerListener (
    TimerListener   timerListener,
    int             period,
    boolean         recycle) {
    if (timer == null) timer = new TimerSource ();
    timer.addTimerListener (timerListener, period, recycle);
  }

  public boolean checkServer () {
    return (getDialog () != null);
  }

  /**
   * Stop listening first, so a server event during teardown cannot restart the push. Log and
   * dialog close before the server so the shared-environment checks still see serverEnv.
   */
  public void close () {
    trace ("admSource.close()");
    removeServerListener (this);
    logClose ();
    dialogClose ();
    serverClose ();
    stateSource.close ();
    dumpListeners ("log", logListeners);
    for (int i = 0; i < stateListeners.length; i++)
      dumpListeners ("state(" + i + ")", stateListeners [i]);
    dumpListeners ("session", sessionListeners);
    dumpListeners ("server", serverListeners);
    dumpListeners ("deadlock", deadlockListeners);
    if (timer != null) {
      timer.close ();
      timer = null;
    }
  }

  public boolean deadlockAcquired () {
    return ((deadlockSource != null) && deadlockSource.acquired ());
  }

  protected void dialogClose () {
    if (dialogDialog != null) {
      sessionClose ();
      dialogDialog.close ();
      dialogDialog = null;
    }
    // An environment shared with the log or server holder is only dropped here. The last holder to
    // close it closes it.
    if ((dialogEnv != null) && (dialogEnv != logEnv) && (serverEnv != dialogEnv))
      dialogEnv.close ();
    dialogEnv = null;
    // After a close, the dialog is rebuilt on next use only if login details were set.
    dialogLogin = login;
  }

  public synchronized String dialogRequest (
    int       type,
    String    request)
  throws AdmRequestException {
    // Returns null when no connection can be made. Throws when the connection exists but the
    // request fails.
    String    result = null;
    if (startDialog ())
      if ((result = dialogConnect.request (type, request)) == null)
        throw new AdmRequestException (dialogConnect);
    return (result);
  }

  protected void dumpListeners (String text, Vector vector) {
    trace ("Listeners:" + text + "=" + (vector != null ? vector.size () : 0));
    if (vector != null)
      for (int i = 0; i < vector.size (); i++)
        trace ("   " + vector.elementAt (i));
  }

  protected AdmConnect getConnect () {
    if (getDialog () != null) {
      // The session and its connection are opened once and reused until sessionClose.
      if (dialogSession == null) {
        dialogSession = dialogDialog.getSession ("AdmSource");
        if (dialogSession != null) {
          Properties  properties = new Properties ();
          addOption (properties, "user",         loginUser);
          addOption (properties, "password",     loginPassword);
          addOption (properties, "catalog",      loginCatalog);
          try {
            dialogConnect = dialogSession.getConnect (properties);
          } catch (SQLException e) {
          }
        }
        // A failed connect drops the session, so the next call tries again.
        if (dialogConnect == null)
          sessionClose ();
      }
    }
    return (dialogConnect);
  }

  protected AdmDialog getDialog () {
    // Reconnects only while dialogLogin is set and no shutdown is recorded. Otherwise the cached
    // dialog, possibly null, is returned.
    if ((shutdown == false) && (dialogLogin == true)) {
      dialogClose ();
      dialogEnv = getServer ();
      if (dialogEnv != null) {
        dialogDialog = dialogEnv.getDialog (loginUrl, null, 300);
        // On failure the flag stays set, so the next call retries.
        dialogLogin = (dialogDialog == null);
      }
    }
    return (dialogDialog);
  }

  protected synchronized AdmEnvironment getServer () {
    // serverClose clears serverLogin before the attempt. A failed open therefore leaves serverEnv
    // null until setLogin is called again.
    if (serverLogin) {
      serverClose ();
      try {
        serverEnv = AdmManager.getEnvironment (loginUrl, null);
        if (serverEnv != null) trace ("serverEnv start=" + serverEnv);
      } catch (SQLException e) {
      }
    }
    return (serverEnv);
  }

  public ServerSource getServerSource () {
    return (serverSource);
  }

  public StateSource getStateSource () {
    return (stateSource);
  }

  protected void logClose () {
    if (logPush != null) {
      logPush.close ();
      logPush = null;
    }
    if ((logEnv != null) && (logEnv != dialogEnv) && (serverEnv != logEnv))
      logEnv.close ();
    logEnv = null;
    logLogin = login;
  }

  /**
   * Posts the specified event into the system <code>EventQueue</code>.
   */
  public void postEvent (AWTEvent event) {
    // Posting to the system queue makes listeners run on the AWT event thread, even when called
    // from the push thread.
    eventQueue.postEvent (event);
  }

  /**
   * Posts a log event into the system <code>EventQueue</code>.
   */
  public void postLog (AdmLog log) {
    postEvent (new LogEvent (this, log));
  }

  /**
   * A known event type with no listeners is dropped, not passed to super. Only unknown event types
   * reach the default handling.
   */
  public void processEvent (AWTEvent event) {
    if (event instanceof LogEvent) {
      if (logListeners != null) {
        for (int i = 0; i < logListeners.size (); i++)
          ((LogListener)logListeners.elementAt (i)).logReceived ((LogEvent)event);
        return;
      }
    } else if (event instanceof StateEvent) {
      StateEvent  eventState = (StateEvent)event;
      // getType must lie in 0 to 3, or the index throws.
      Vector    vector = stateListeners [eventState.getType ()];
      if (vector != null) {
        for (int i = 0; i < vector.size (); i++)
          ((StateListener)vector.elementAt (i)).stateChanged (eventState);
        return;
      }
    } else if (event instanceof SessionEvent) {
      if (sessionListeners != null) { // dispatch session event if a listener is registered
        for (int i = 0; i < sessionListeners.size (); i++)
          ((SessionListener)sessionListeners.elementAt (i)).sessionChanged ((SessionEvent)event);
        return;
      }
    } else if (event instanceof ServerEvent) {
      if (serverListeners != null)
        for (int i = 0; i < serverListeners.size (); i++)
          ((ServerListener)serverListeners.elementAt (i)).serverChanged ((ServerEvent)event);
        return;
    } else if (event instanceof DeadlockEvent) {
      if (deadlockListeners != null) { // dispatch deadlock if a listener is registered
        for (int i = 0; i < deadlockListeners.size (); i++)
          ((DeadlockListener)deadlockListeners.elementAt (i)).deadlockChanged ((DeadlockEvent)event);
        return;
      }
    } else {
      super.processEvent (event);
      return;
    }
  }

  public boolean releaseDeadlock () throws AdmRequestException {
    // Returns false without creating a deadlock source when none exists.
    boolean   released = (deadlockSource != null) &&
      deadlockSource.releaseDeadlock ();
    return (released);
  }

  public void removeDeadlockListener (
    DeadlockListener  deadlockListener) {
    if (deadlockListeners != null)
      deadlockListeners.removeElement (deadlockListener);
  }

  /**
   * Removes the specified log listener so it no longer receives log events
   * from this component. This method performs no function, nor does it throw
   * an exception, if the listener specified by the argument was not
   * previously added to this component. If l is null,
   * no exception is thrown and no action is performed.
   */
  public void removeLogListener (
    LogListener logListener) {
    if (logListeners != null) {
      logListeners.removeElement (logListener);
    }
  }
  /**
   * Removes a server event listener.
   *
   * @param    serverListener
   *           the server event listener
   */
  public void removeServerListener (
    ServerListener  serverListener) {
    if (serverListeners != null) {
      serverListeners.removeElement (serverListener);
    }
  }
  /**
   * Removes the specified session listener so it no longer receives session events
   * from this component. This method performs no function, nor does it throw
   * an exception, if the listener specified by the argument was not
   * previously added to this component. If l is null,
   * no exception is thrown and no action is performed.
   */
  public void removeSessionListener (
    SessionListener   sessionListener) {
    if (sessionListeners != null)
      sessionListeners.removeElement (sessionListener);
  }
  /**
   * Removes the specified state listener so it no longer receives state events
   * from this component. This method performs no function, nor does it throw
   * an exception, if the listener specified by the argument was not
   * previously added to this component. If l is null,
   * no exception is thrown and no action is performed.
   */
  public void removeStateListener (
    StateListener     stateListener,
    int               type) {
    if (type >= 0 && type < stateListeners.length) {
      if (stateListeners [type] != null)
        stateListeners [type].removeElement (stateListener);
    }
  }

  public void removeTimerListener (
    TimerListener timerListener) {
    if (timer != null)
      timer.removeTimerListener (timerListener);
  }
/**
 * <code>run</code> is the body of the push thread; it reads
 *    logs from the server and posts log events to the eventQueue
 *    until the push ends.
 *
 */
  public void run () {
    pushActive = true;
    AdmLog      log;
    AdmPush     push;
    // Ends when logClose clears logPush or when getLog returns null.
    while (((push = logPush) != null) && (log = push.getLog ()) != null) {
      postLog (log);
      // The log with sub-operation 402 is posted before the loop stops.
      if (log.getSubOp () == 402)
        break;
    }
    pushActive = false;
    trace ("AdmSource.run() stop");
  }
  /**
   * Restarts the push on server start, marks shutdown on server stop.
   *
   * @param event
   */
  public void serverChanged (
    ServerEvent event) {
    switch (event.getOp ()) {
      case 1:
        // The push restarts only if startPush was called at some point.
        if (pushRequested) startPush ();
        shutdown = false;
        break;
      case 2:
        // The state source is told first, then shutdown blocks dialog reconnection in getDialog.
        stateSource.shutdown ();
        shutdown = true;
        break;
    }
  }

  protected void serverClose () {
    if ((serverEnv != null) && (serverEnv != dialogEnv) && (serverEnv != logEnv))
      trace ("serverEnv stop =" + serverEnv);
    if ((serverEnv != null) && (serverEnv != dialogEnv) && (serverEnv != logEnv))
      serverEnv.close ();
    serverEnv = null;
    // With serverLogin false, getServer keeps returning null until setLogin.
    serverLogin = false;
  }

  protected void sessionClose () {
    if (dialogDialog != null) {
      try {
        // Release is tried while the connection is still open. Failures are ignored so the close
        // always completes.
        releaseDeadlock ();
      } catch (AdmRequestException e) {
      }
      if (dialogConnect != null)
        dialogConnect.close ();
      if (dialogSession != null)
        dialogSession.close ();
      dialogConnect = null;
      dialogSession = null;
    }
  }

  public void setLogin (
    String    theUrl,
    String    theCatalog,
    String    theUser,
    String    thePassword) {
    loginUrl      = theUrl;
    loginCatalog  = theCatalog;
    loginUser     = theUser;
    loginPassword = thePassword;
    // New credentials force every connection to reopen on its next use.
    dialogLogin   =
    logLogin      =
    serverLogin   =
    login         = true;
  }

  public boolean shutdownServer () {
    boolean   success = false;
    // The assignment is intended: success holds the startDialog result.
    if (success = startDialog ()) {
      try {
        releaseDeadlock ();
      } catch (AdmRequestException e) {
      }
      try {
        // A null reply also counts as failure.
        success = dialogRequest (2, "") != null;
        if (success) {
          dialogClose ();
          // Waits up to 49 × 200 ms (9.8 s) for the push thread to stop, then 200 ms more, about
          // 10 s in all. Interruption just ends the wait.
          int i = 0;
          try {
            // wait for the push thread to stop
            for (; (i < 49) && (pushActive == true); i++)
              Thread.sleep (200);
            trace ("i=" + i + " pushActive=" + pushActive);
            Thread.sleep (200);
          } catch (InterruptedException e) {
          }
          logClose ();
          // Set last, so getDialog will not reconnect to the stopped server.
          shutdown = true;
        }
      } catch (AdmRequestException e) {
        success = false;
      }
    }
    return (success);
  }

  public synchronized boolean startDialog () {
    return (getConnect () != null);
  }

  public synchronized boolean startPush () {
    // Recorded even if this call fails, so serverChanged retries on the next server start.
    pushRequested = true;
    if (logLogin) {
      logClose ();
      logEnv = getServer ();
      if ((logEnv != null)) {
        StringBuffer  logOptions = new StringBuffer (loginUrl);
        addOption (logOptions, "user",     loginUser);
        addOption (logOptions, "password", loginPassword);
        addOption (logOptions, "catalog",  loginCatalog);
        logPush = logEnv.getPush (logOptions.toString (), null, 300);
        if (logPush != null) {
          pushThread = new Thread (this);
          // Daemon, so the push thread never keeps the JVM alive.
          pushThread.setDaemon (true);
          pushThread.start ();
          // Cleared only on success, so a failed attempt is retried on the next call.
          logLogin = false;
        }
      }
    }
    return (logPush != null);
  }

  public static synchronized void trace (
    String  string) {
    // Tracing is a no-op while traceOut is null. The method is synchronized so lines from
    // different threads do not interleave.
    if (traceOut != null) {
      traceOut.println (string);
      traceOut.flush ();
    }
  }

  public static void traceClose () {
    if (traceOut != null) {
      traceOut.close ();
      traceOut = null;
    }
  }

  public static void traceOpen () {
    traceOpen ("adm.trc");
  }

  public static void traceOpen (
    String  fileName) {
    try {
      traceOut = new PrintWriter (new FileWriter (fileName));
    } catch (IOException e) {
    }
  }
}

/*
 * Tests SessionControl, session commands and Monitor. Each test starts a StandInServer, and @After
 * hides and disposes any SessionControl, closes any source and stops the server. A session opened
 * on the server reaches a ListSessionComponent asynchronously, so listed and find read its lines
 * inside StandIn.waitFor on the AWT thread. The Monitor tests run Monitor.exec on a thread of its
 * own and drive its dialogs by label through StandIn.click.
 */
package COM.RalbeTo.Dbcp.Adm.Win;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Frame;
import java.awt.Point;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Session Control, session commands and the Monitor program against the stand-in.
 */
public class SessionTest {

  AdmSource       source;
  SessionControl  control;

  @Before
  public void start () throws Exception {
    StandIn.start ();
  }

  @After
  public void stop () {
    if (control != null) {
      control.setVisible (false);
      control.dispose ();
    }
    if (source != null)
      source.close ();
    StandIn.server.stop ();
  }

  /**
   * Holds once a line's Session has this id and its toString contains the text. The tests match a
   * state word such as "Idle" or "Active", or the session's name.
   */
  static StandIn.Condition listed (final ListComponent list, final long id, final String text) {
    return (new StandIn.Condition () {
      public boolean holds () {
        for (int i = 0; i < list.getTotalLines (); i++) {
          Session   session = (Session)list.getObject (i);
          if (session.getId ().longValue () == id && session.toString ().indexOf (text) >= 0)
            return (true);
        }
        return (false);
      }
    });
  }

  @Test
  public void sessionControlFollowsTheSessionsAndKillsOne () throws Exception {
    source = StandIn.login (true, "adm");
    control = new SessionControl (new Frame (), new Point (0, 0), source, 2);
    // Shown through invokeLater, because a modal show would block the test thread.
    StandIn.show (control);
    final ListSessionComponent  list = control.list;
    final long  id = StandIn.server.openSession ("client", "adm");
    assertTrue ("new", StandIn.waitFor (listed (list, id, "Idle")));
    StandIn.server.begin (id);
    assertTrue ("changed", StandIn.waitFor (listed (list, id, "Active")));
    // Used only to run on the AWT thread: it highlights the index of the session's line and holds
    // at once, so it runs a single time.
    StandIn.waitFor (new StandIn.Condition () {
      public boolean holds () {
        list.highlight = list.findObject (find (list, id));
        return (true);
      }
    });
    // Kill asks for confirmation, which Ok gives.
    StandIn.click ("Kill");
    StandIn.click ("Ok");
    assertTrue ("ended", StandIn.waitFor (new StandIn.Condition () {
      public boolean holds () {
        return (find (list, id) == null);
      }
    }));
    // The session is already ended, so endSession reports false.
    assertFalse (StandIn.server.endSession (id));
  }

  /**
   * Null when no line has the id.
   */
  static Session find (ListComponent list, long id) {
    for (int i = 0; i < list.getTotalLines (); i++)
      if (((Session)list.getObject (i)).getId ().longValue () == id)
        return ((Session)list.getObject (i));
    return (null);
  }

  @Test
  public void commandOnAnEndedSessionFailsWithTheServersReason () throws Exception {
    source = StandIn.login (true, "adm");
    final SessionSource sessions = (SessionSource)source.getStateSource ();
    // A list is needed only so that the Session object for the id can be found.
    final ListSessionComponent  list = new ListSessionComponent (new Frame (), sessions, "Sessions", true);
    long  id = StandIn.server.openSession ("client", "adm");
    assertTrue (StandIn.waitFor (listed (list, id, "client")));
    Session   session = find (list, id);
    // The session ends on the server after it is listed, so the command below goes to a session
    // the server no longer has.
    StandIn.server.endSession (id);
    try {
      sessions.sessionCommand ("Kill", session);
      fail ("killed an ended session");
    } catch (AdmRequestException e) {
      // The exception carries the server's reason, which is not empty.
      assertTrue (e.getMessage (), e.getMessage ().length () > 0);
    }
    list.close ();
  }

  /**
   * Monitor as its main starts it, with session mode display, on a thread of its own.
   */
  static Thread monitor (String options) throws Exception {
    // Writes target/monitor/adm.prop and points adm.path at it. The server address and user come
    // from system properties; the password is typed into the login dialog.
    StandIn.options ("monitor", "session.mode=display\n" + options);
    System.setProperty ("adm.server", "localhost:" + StandIn.port);
    System.setProperty ("adm.user", "adm");
    Thread    monitor = new Thread () {
      public void run () {
        Monitor.exec (new String [0]);
      }
    };
    // The thread ends when Monitor.exec returns, so join and isAlive tell whether Monitor ended.
    monitor.start ();
    return (monitor);
  }

  @Test
  public void monitorLogsInShowsTheSessionsAndEndsWhenClosed () throws Exception {
    Thread    monitor = monitor ("");
    final long  id = StandIn.server.openSession ("client", "adm");
    // Fills in the password once the login dialog is showing.
    assertTrue (StandIn.waitFor (new StandIn.Condition () {
      public boolean holds () {
        java.awt.Window []  windows = java.awt.Window.getWindows ();
        for (int i = 0; i < windows.length; i++)
          if (windows [i] instanceof LoginDialog && windows [i].isShowing ()) {
            ((LoginDialog)windows [i]).passwordText.setText ("adm");
            return (true);
          }
        return (false);
      }
    }));
    StandIn.click ("OK");
    // Holds once a showing SessionControl lists the client session.
    assertTrue (StandIn.waitFor (new StandIn.Condition () {
      public boolean holds () {
        java.awt.Window []  windows = java.awt.Window.getWindows ();
        for (int i = 0; i < windows.length; i++)
          if (windows [i] instanceof SessionControl && windows [i].isShowing ())
            return (listed (((SessionControl)windows [i]).list, id, "client").holds ());
        return (false);
      }
    }));
    // Closing the session window must end Monitor; join waits up to 10 seconds.
    StandIn.click ("Close");
    monitor.join (10000);
    assertFalse (monitor.isAlive ());
  }

  @Test
  public void monitorEndsWithoutSessionsWhenItsLoginIsCancelled () throws Exception {
    // An empty login option: no login file.
    Thread    monitor = monitor ("login=\n");
    // Cancelling the login dialog must end Monitor without opening a session window.
    StandIn.click ("Cancel");
    monitor.join (10000);
    assertFalse ("ended", monitor.isAlive ());
  }
}

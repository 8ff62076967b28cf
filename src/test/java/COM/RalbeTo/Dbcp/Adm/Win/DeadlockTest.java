/*
 * Tests DeadlockControl, the monitor behind session mode Deadlock Acquire. Each test starts a
 * StandInServer and logs in a first session-mode source, and @After closes it, and any second
 * source, before stopping the server. The tests open two server sessions, make them deadlock, and
 * check that either a Kill chosen in the window or the timeout ends one of them. endSession's
 * result shows whether a session was still open.
 */
package COM.RalbeTo.Dbcp.Adm.Win;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Point;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The deadlock monitor (session mode Deadlock Acquire) against the stand-in.
 */
public class DeadlockTest {

  /**
   * Logged in by start and closed by stop.
   */
  AdmSource       first;
  /**
   * Only the first test logs it in, so stop checks it for null.
   */
  AdmSource       second;
  DeadlockControl control;

  @Before
  public void start () throws Exception {
    StandIn.start ();
    first = StandIn.login (true, "adm");
  }

  @After
  public void stop () {
    first.close ();
    if (second != null)
      second.close ();
    StandIn.server.stop ();
  }

  @Test
  public void administratorKillsASessionOfTheDeadlockAndTheOtherConsoleTakesOverOnClose ()
  throws Exception {
    // Creating the control acquires the deadlock monitor for the first source. Only the last
    // argument differs from the timeout test, where 1 ends the deadlock unchosen; 60 leaves time
    // for the Kill below.
    control = new DeadlockControl (new Frame (), new Point (0, 0), first, 1, 60);
    assertTrue (first.deadlockAcquired ());
    second = StandIn.login (true, "adm");
    final DeadlockControl other = new DeadlockControl (new Frame (), new Point (0, 0), second, 1, 60);
    // The second console's control cannot acquire while the first holds the monitor.
    assertFalse ("held by the first", second.deadlockAcquired ());
    long  a = StandIn.server.openSession ("a", "adm");
    long  b = StandIn.server.openSession ("b", "adm");
    StandIn.server.deadlock (a, b);
    assertTrue ("shown", StandIn.waitFor (new StandIn.Condition () {
      public boolean holds () {
        if (!control.isShowing () || control.sessions.getItemCount () != 2)
          return (false);
        control.sessions.select (0);
        return (true);
      }
    }));
    StandIn.click ("Kill");
    assertTrue ("resolved", StandIn.waitFor (new StandIn.Condition () {
      public boolean holds () {
        // The window hides once the deadlock is resolved.
        return (!control.isShowing ());
      }
    }));
    assertFalse ("killed", StandIn.server.endSession (a));
    // Closing the first control releases the monitor, and the other console, still waiting,
    // acquires it.
    control.close ();
    assertTrue ("taken over", StandIn.waitFor (new StandIn.Condition () {
      public boolean holds () {
        return (second.deadlockAcquired ());
      }
    }));
    other.close ();
  }

  @Test
  public void newestIsKilledWithoutAChoiceWithinTheHoldTimeout () throws Exception {
    control = new DeadlockControl (new Frame (), new Point (0, 0), first, 1, 1);
    assertTrue ("held", first.deadlockAcquired ());
    long  a = StandIn.server.openSession ("a", "adm");
    final long  b = StandIn.server.openSession ("b", "adm");
    StandIn.server.deadlock (a, b);
    // Four seconds cover the one-second timeout with a margin.
    Thread.sleep (4000);
    assertFalse ("newest killed", StandIn.server.endSession (b));
    assertTrue ("oldest kept", StandIn.server.endSession (a));
    control.close ();
  }
}

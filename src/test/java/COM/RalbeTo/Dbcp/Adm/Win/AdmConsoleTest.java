/*
 * Tests the AdmControl panel against StandIn: each test logs in through StandIn, builds the panel
 * and waits until the polled state reaches the panel's components. After each test the panel is
 * hidden, closed and disposed, the source is closed and StandIn's server is stopped, in that
 * order.
 */
package COM.RalbeTo.Dbcp.Adm.Win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import COM.RalbeTo.Dbcp.Adm.AdmManager;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Adm console's panel against the stand-in, joined as AdmWin joins it.
 */
public class AdmConsoleTest {

  AdmSource   source;
  AdmControl  control;

  @Before
  public void start () throws Exception {
    StandIn.start ();
  }

  @After
  public void stop () {
    if (control != null) {
      control.setVisible (false);
      control.close ();
      control.dispose ();
    }
    if (source != null)
      source.close ();
    StandIn.server.stop ();
  }

  AdmControl panel (String password) {
    source = StandIn.login (false, password);
    Properties  options = new Properties ();
    options.put ("log.limit", "2");
    control = new AdmControl (new Frame (), source, true, AdmControl.SERVER_SHUTDOWN, 0,
      new File ("server.prop"), options);
    StandIn.show (control);
    return (control);
  }

  @Test
  public void panelShowsTheServerLiveAndShutsItDown () throws Exception {
    panel ("adm");
    assertTrue ("status", StandIn.waitFor (new StandIn.Condition () {
      public boolean holds () {
        // The first polls must show running, one connection used of 16, a transaction limit of 32
        // and push active.
        return (control.status.status == StateSource.RUNNING && control.shutdownButton.isEnabled ()
          && control.connections.used == 1 && control.connections.limit == 16
          && control.transactions.limit == 32 && source.pushActive);
      }
    }));
    // Two more sessions and one begun transaction raise connections used to 3 and transactions
    // used to 1.
    long  session = StandIn.server.openSession ("client", "adm");
    StandIn.server.begin (session);
    StandIn.server.openSession ("other", "adm");
    assertTrue ("counts and log", StandIn.waitFor (new StandIn.Condition () {
      public boolean holds () {
        return (control.transactions.used == 1 && control.connections.used == 3
          && control.logHistory.getTotalLines () == 2);
      }
    }));
    control.shutdownServer (null);
    assertNull (AdmManager.getEnvironment (StandIn.url (), null).getDialog (StandIn.url (), null, 300));
    // The button turns off only when a polled status arrives, so the test waits for it rather than
    // checking at once.
    assertTrue ("stopped", StandIn.waitFor (new StandIn.Condition () {
      public boolean holds () {
        return (!control.shutdownButton.isEnabled ());
      }
    }));
  }

  @Test
  public void shutdownButtonIsOffWhileTheServerIsGoingDownOrUnreachable () throws Exception {
    panel ("adm");
    // On the AWT thread, so that no polled status comes in between.
    EventQueue.invokeAndWait (new Runnable () {
      public void run () {
        // Each status is paired with the button state expected after it: 7 and 8 turn the button
        // off, while 1 and 3 leave it on.
        int []      statuses = {7, 1, 8, 3};
        boolean []  enabled = {false, true, false, true};
        for (int i = 0; i < statuses.length; i++) {
          control.stateChanged (new StateEvent (source, 3, statuses [i], 0));
          assertEquals ("status " + statuses [i], enabled [i], control.shutdownButton.isEnabled ());
        }
      }
    });
  }

  @Test
  public void refusedLoginShowsTheServerUnreachable () throws Exception {
    panel ("wrong");
    // The state source polls about once a second, so 2.5 seconds gives it at least two polls that
    // fail.
    Thread.sleep (2500);
    assertEquals (StateSource.UNREACHABLE, source.getStateSource ().getStatus ());
    assertFalse (source.startPush ());
    assertTrue (StandIn.waitFor (new StandIn.Condition () {
      public boolean holds () {
        return (control.status.status == StateSource.UNREACHABLE && control.connections.used == 0);
      }
    }));
  }

  @Test
  public void deadlockDialogTakesEachTimeoutFromItsOwnKey () throws Exception {
    source = StandIn.login (true, "adm");
    Properties  options = new Properties ();
    // Different values under the two timeout keys show that holdTimeout is read from hold.timeout
    // and not from delay.timeout.
    options.put ("hold.timeout", "45");
    options.put ("delay.timeout", "5");
    control = new AdmControl (new Frame (), source, true, AdmControl.SERVER_SHUTDOWN, 3,
      new File ("server.prop"), options);
    assertEquals (45, control.deadlockControl.holdTimeout);
  }

  @Test
  public void consoleStartsWithoutALoginWhenItsLoginOptionIsEmpty () throws Exception {
    // With an empty login option, the test passes if clicking Exit ends AdmWin.exec within the
    // 10-second join.
    StandIn.options ("console", "login=\n");
    Thread    console = new Thread () {
      public void run () {
        AdmWin.exec (new String [0]);
      }
    };
    console.start ();
    StandIn.click ("Exit");
    console.join (10000);
    assertFalse (console.isAlive ());
  }
}

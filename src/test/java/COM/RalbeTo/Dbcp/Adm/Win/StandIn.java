package COM.RalbeTo.Dbcp.Adm.Win;

import COM.RalbeTo.Dbcp.Adm.StandInServer;

import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Test support: the stand-in server in-process on a free port, and waits for what the AWT thread
 * does.
 */
public class StandIn {

  public interface Condition {
    boolean holds ();
  }

  public static StandInServer server;
  public static int           port;

  public static StandInServer start () throws Exception {
    Properties  options = new Properties ();
    options.put ("port", "0");
    options.put ("user.adm", "adm");
    options.put ("connections", "16");
    options.put ("transactions", "32");
    server = new StandInServer (options);
    port = server.start ();
    return (server);
  }

  public static String url () {
    return ("dbcp://localhost:" + port);
  }

  /**
   * Writes this text as adm.prop in target/NAME and points adm.path at that folder.
   */
  public static void options (String name, String text) throws Exception {
    File  dir = new File ("target", name);
    dir.mkdirs ();
    FileOutputStream  out = new FileOutputStream (new File (dir, "adm.prop"));
    out.write (text.getBytes ());
    out.close ();
    System.setProperty ("adm.path", dir.getPath ());
  }

  /**
   * A source logged in to the stand-in as the login dialog does it.
   */
  public static AdmSource login (boolean session, String password) {
    AdmSource   source = new AdmSource (session, false);
    source.setLogin (url (), "adm", "adm", password);
    return (source);
  }

  /**
   * Waits up to 10 seconds for the condition, tested on the AWT thread.
   */
  public static boolean waitFor (final Condition condition) throws Exception {
    final boolean []  result = new boolean [1];
    for (int i = 0; i < 100 && !result [0]; i++) {
      EventQueue.invokeAndWait (new Runnable () {
        public void run () {
          result [0] = condition.holds ();
        }
      });
      if (!result [0])
        Thread.sleep (100);
    }
    return (result [0]);
  }

  /**
   * Presses the button with this label in the first showing window that has one, as a click
   * would, once there is such a window (up to 10 seconds).
   */
  public static void click (final String label) throws Exception {
    final Button []   found = new Button [1];
    assertTrue ("button " + label, waitFor (new Condition () {
      public boolean holds () {
        Window []   windows = Window.getWindows ();
        for (int i = 0; i < windows.length && found [0] == null; i++)
          if (windows [i].isShowing ())
            found [0] = find (windows [i], label);
        return (found [0] != null);
      }
    }));
    // A modal dialog shown off the AWT thread misses a hide that comes before its show waits.
    Thread.sleep (500);
    EventQueue.invokeLater (new Runnable () {
      public void run () {
        found [0].dispatchEvent (new ActionEvent (found [0], ActionEvent.ACTION_PERFORMED, label));
      }
    });
  }

  static Button find (Container container, String label) {
    Component []  components = container.getComponents ();
    for (int i = 0; i < components.length; i++) {
      if (components [i] instanceof Button && label.equals (((Button)components [i]).getLabel ()))
        return ((Button)components [i]);
      if (components [i] instanceof Container) {
        Button  button = find ((Container)components [i], label);
        if (button != null)
          return (button);
      }
    }
    return (null);
  }

  /**
   * Shows a modal dialog without blocking the test.
   */
  public static void show (final java.awt.Dialog dialog) {
    EventQueue.invokeLater (new Runnable () {
      public void run () {
        dialog.show ();
      }
    });
  }
}

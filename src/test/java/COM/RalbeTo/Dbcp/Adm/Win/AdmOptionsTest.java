package COM.RalbeTo.Dbcp.Adm.Win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ItemEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The AdmOptions job: options chosen in its window are saved in a file that AdmWin reads back.
 */
public class AdmOptionsTest {

  @Rule
  public TemporaryFolder  folder = new TemporaryFolder ();

  @Test
  public void savesOptionsThatAdmWinReads () throws Exception {
    AdmOptions  options = new AdmOptions ();
    try {
      options.serverChoice.select ("Startup");
      options.sessionChoice.select ("Deadlock Acquire");
      options.itemStateChanged (new ItemEvent (options.sessionChoice,
        ItemEvent.ITEM_STATE_CHANGED, "Deadlock Acquire", ItemEvent.SELECTED));
      // Startup opens the startup file; a session mode forces the login and opens the log limit.
      assertTrue (options.startupProp.isEnabled ());
      assertTrue (options.login.getState ());
      assertFalse (options.login.isEnabled ());
      assertTrue (options.logLimits.isEnabled ());
      options.logLimits.setText ("many");
      options.propDir = folder.getRoot ();
      options.propFile = "adm.prop";
      options.saveFile (null, true);
    } finally {
      options.dispose ();
    }

    Properties  prop = new Properties ();
    InputStream in = new FileInputStream (new File (folder.getRoot (), "adm.prop"));
    prop.load (in);
    in.close ();
    assertEquals ("128", prop.getProperty ("log.limit"));
    assertEquals ("y", prop.getProperty ("login"));
    // Read back as AdmWin.exec reads the modes.
    assertEquals (AdmControl.SERVER_STARTUP, AdmWin.find (prop.getProperty ("server.mode"),
      new String [] {"none", "shutdown", "startup", "startup options"}));
    assertEquals (3, AdmWin.find (prop.getProperty ("session.mode"),
      new String [] {"none", "display", "control", "deadlock acquire"}));
  }
}

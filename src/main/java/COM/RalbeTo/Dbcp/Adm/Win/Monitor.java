package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.Frame;
import java.awt.Point;
import java.io.File;
import java.util.Properties;

/**
 * GUI interface for session monitoring: the login dialog, then the
 * session window on a session source.
 */
public class Monitor {

  /**
   * Reads the options file as <code>AdmWin.exec</code> does, logs in and,
   * unless the login is cancelled, shows the sessions until their window
   * closes.
   */
  public static void exec (String []args) {
    File      rootDir     = new File (System.getProperty ("adm.path", System.getProperty ("user.home")));
    Properties properties = AdmWin.loadOptions (rootDir, args);
    File      loginFile   = properties.getProperty
      ("login", "y").toLowerCase ().startsWith ("y") ?
      AdmWin.makeFile (rootDir, properties.getProperty ("login.properties", "login.prop")) : null;
    // An unknown or absent value keeps session mode 1, as in AdmWin.exec.
    int       sessionMode = AdmWin.find (properties.getProperty ("session.mode", ""), new String []
      {"none", "display", "control", "deadlock acquire"});
    if (sessionMode > 3) sessionMode = 1;
    Frame     frame       = new Frame (properties.getProperty ("title", "Session Monitor"));
    AdmSource source      = new AdmSource (true);
    if (LoginDialog.showDialog (frame, source, loginFile))
      SessionControl.showDialog (frame, new Point (80, 40), source, sessionMode);
    source.close ();
    frame.dispose ();
  }
}

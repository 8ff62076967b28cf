/*
 * Starts the administrator console from a properties file. exec loads the options and turns them
 * into login and server files plus numeric server and session modes. It then builds an AdmWin,
 * whose constructor creates the AdmSource, runs an AdmControl dialog, and closes the dialog and
 * the source before returning. Tracing to adm.trc is opened before that whole run and closed after
 * it.
 */
package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * GUI interface for the FirstSQL Administrator.
 *
 */
public class AdmWin extends Frame {

  protected AdmWin (
    String      title,
    File        login,
    File        server,
    int         serverState,
    int         sessionState,
    Properties  properties) {
    // Session support is requested for any nonzero session mode, and a server source only for a
    // server mode of 2 or more.
    AdmSource   source = new AdmSource (sessionState != 0, serverState >= 2);
    setTitle (title);
    AdmControl  dialog = new AdmControl
      (this, source, (login != null ? LoginDialog.showDialog (this, source, login) : false), serverState, sessionState, server, properties);
    dialog.show ();
    dialog.close ();
    dialog.dispose ();
    source.close ();
  }
/**
 *
 * Launch program load from properties.
 * @return <code>true</code>
 */
  public static boolean exec (String []args) {

    AdmSource.traceOpen ();

    File      rootDir     = new File (System.getProperty ("adm.path", System.getProperty ("user.home")));
    Properties properties = loadOptions (rootDir, args);

    // A login value starting with y or Y enables the login file, and so does a missing value; any
    // other value leaves loginFile null.
    File      loginFile   = properties.getProperty
      ("login", "y").toLowerCase ().startsWith ("y") ?
      makeFile (rootDir, properties.getProperty ("login.properties", "login.prop")) : null;
    File      serverFile  = makeFile (rootDir, properties.getProperty ("server.properties", "server.prop"));
    int       serverMode  = AdmControl.SERVER_NONE;
    // find returns 4 for an unknown or empty mode, and no case takes 4, so the default set just
    // above stays; the session mode likewise defaults to 1.
    switch (find (properties.getProperty ("server.mode", ""), new String []
      {"none", "shutdown", "startup", "startup options"})) {
      case 0: serverMode = AdmControl.SERVER_NONE; break;
      case 1: serverMode = AdmControl.SERVER_SHUTDOWN; break;
      case 2: serverMode = AdmControl.SERVER_STARTUP; break;
      case 3: serverMode = AdmControl.SERVER_STARTUP_OPTIONS; break;
    }
    int       sessionMode = 1;
    switch (find (properties.getProperty ("session.mode", ""), new String []
      {"none", "display", "control", "deadlock acquire"})) {
      case 0: sessionMode = 0; break;
      case 1: sessionMode = 1; break;
      case 2: sessionMode = 2; break;
      case 3: sessionMode = 3; break;
    }
    String    title       = properties.getProperty ("title", "FirstSQL/J Administrator Console");
    new AdmWin (title, loginFile, serverFile, serverMode, sessionMode, properties);
    AdmSource.traceClose ();
    return (true);
  }

  /**
   * Reads the options file that args names (default adm.prop) from rootDir.
   */
  protected static Properties loadOptions (File rootDir, String []args) {
    // For example, an argument of site becomes site.prop, while a name that contains a dot is kept
    // as given.
    String    rootFile    = (args != null) && (args.length > 0) ? args [0] : "adm.prop";
    if (rootFile.indexOf ('.') < 0) rootFile = rootFile + ".prop";
    Properties properties = new Properties ();
    try {
      InputStream   input = new FileInputStream (makeFile (rootDir, rootFile));
      try {
        properties.load (input);
      } catch (IOException e) {
      }
      input.close ();
    } catch (IOException e) {
    }
    return (properties);
  }

  /**
   * Returns the index of the first case-insensitive match, or list.length when nothing matches;
   * for example, Startup in the server list gives 2.
   */
  protected static int find (String value, String [] list) {
    int   i = 0;
    while ((i < list.length) && (value.equalsIgnoreCase (list [i]) == false))
      i++;
    return (i);
  }

  protected static File makeFile (File directory, String file) {
    File path = new File (file);
    return (!path.isAbsolute () ? new File (directory, file) : path);
  }
}

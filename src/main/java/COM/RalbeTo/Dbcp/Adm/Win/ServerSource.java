package COM.RalbeTo.Dbcp.Adm.Win;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Properties;
import java.util.Vector;

/**
 * Starts the server that a startup options file describes, in a new JVM
 * with this program's class path and the file as its argument. It posts
 * a <code>ServerEvent</code> with op 1 once the server takes connections,
 * and op 2 when it ends.
 *
 * <P>The file names the server's main class (<code>main</code>) and its
 * port (<code>port</code>).
 */
public class ServerSource {

  protected AdmSource   admSource;
  /**
   * The options files of the servers started here that still run.
   */
  protected Vector      servers = new Vector ();

  public ServerSource (
    AdmSource   admSource) {
    this.admSource = admSource;
  }

  /**
   * Register server event listener and return the options files of the
   * servers started here that still run.
   */
  public Vector addServerListener (
    ServerListener  listener) {
    admSource.addServerListener (listener);
    return ((Vector)servers.clone ());
  }

  protected static boolean reachable (
    int     port) {
    try {
      new Socket (InetAddress.getByName (null), port).close ();
      return (true);
    } catch (IOException e) {
      return (false);
    }
  }

  /**
   * Starts the server and waits until it takes connections or ends.
   *
   * @return null once it takes connections, else why it did not start
   */
  public String startServer (
    final File  serverProp) {
    Properties  options = new Properties ();
    int         port;
    final Process process;
    try {
      InputStream input = new FileInputStream (serverProp);
      try {
        options.load (input);
      } finally {
        input.close ();
      }
      port = Integer.parseInt (options.getProperty ("port", "").trim ());
      if (reachable (port))
        return ("A server already takes connections on port " + port);
      ProcessBuilder  builder = new ProcessBuilder (new String []
        {new File (System.getProperty ("java.home"), "bin" + File.separator + "java").getPath (),
         "-cp", System.getProperty ("java.class.path"),
         options.getProperty ("main", "").trim (), serverProp.getPath ()});
      builder.redirectErrorStream (true);
      process = builder.start ();
    } catch (Exception e) {
      return ("Unable to start server from " + serverProp + " - " + e);
    }
    // The server's output is read to its end, so that it never blocks; the last lines tell why
    // a start failed.
    final StringBuffer  output = new StringBuffer ();
    Thread      reader = new Thread () {
      public void run () {
        try {
          BufferedReader  in = new BufferedReader (new InputStreamReader (process.getInputStream ()));
          String  line;
          while ((line = in.readLine ()) != null)
            synchronized (output) {
              if (output.length () > 2000) output.setLength (0);
              output.append (line).append ('\n');
            }
        } catch (IOException e) {
        }
        try {
          process.waitFor ();
        } catch (InterruptedException e) {
        }
        if (servers.removeElement (serverProp))
          admSource.postEvent (new ServerEvent (admSource, 2));
      }
    };
    reader.setDaemon (true);
    reader.start ();
    for (int i = 0; i < 300 && reader.isAlive (); i++) {
      if (reachable (port)) {
        servers.addElement (serverProp);
        admSource.postEvent (new ServerEvent (admSource, 1));
        return (null);
      }
      try {
        Thread.sleep (100);
      } catch (InterruptedException e) {
      }
    }
    process.destroy ();
    synchronized (output) {
      return ("Server did not start: " + output);
    }
  }
}

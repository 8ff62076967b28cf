/*
 * Tests RemoteLogger against StandInServer. Its connection settings come from system properties,
 * and its static serverLog and localLog are replaced by loggers whose Collector appenders keep
 * each message. runSession runs on a daemon thread: the first test checks that a session-open
 * record arrives, that losing the server is logged locally, and that records flow again after the
 * server restarts on the same port. The second test runs RemoteLogger in a separate JVM without a
 * settings file and checks its exit and output.
 */
package COM.RalbeTo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import COM.RalbeTo.Dbcp.Adm.StandInServer;
import COM.RalbeTo.Dbcp.Adm.Win.StandIn;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

/**
 * RemoteLogger against the stand-in.
 */
public class RemoteLoggerTest {

  /**
   * Lines are appended from the logger's thread while the test polls them; Vector synchronizes
   * each call.
   */
  static class Collector extends AppenderSkeleton {
    Vector  lines = new Vector ();
    protected void append (LoggingEvent event) {
      lines.addElement (event.getRenderedMessage ());
    }
    public void close () {
    }
    public boolean requiresLayout () {
      return (false);
    }
    /**
     * Polls up to 100 times, 100 ms apart, about 10 seconds in all. String.matches must match the
     * whole line, so the pattern needs ".*" for any tail.
     */
    boolean waitFor (String pattern) throws InterruptedException {
      for (int i = 0; i < 100; i++) {
        for (int j = 0; j < lines.size (); j++)
          if (((String)lines.elementAt (j)).matches (pattern))
            return (true);
        Thread.sleep (100);
      }
      return (false);
    }
  }

  @Test
  public void serverRecordsAreLoggedAndFlowAgainAfterARestart () throws Exception {
    StandInServer   server = StandIn.start ();
    System.setProperty ("FirstSQL_host", "localhost");
    System.setProperty ("FirstSQL_port", "" + StandIn.port);
    System.setProperty ("FirstSQL_password", "adm");
    System.setProperty ("retry_interval", "1");
    Collector       records = new Collector ();
    Collector       local = new Collector ();
    // Server records go to test.server and the logger's own messages to test.local, so each
    // collector gets one kind.
    RemoteLogger.serverLog = Logger.getLogger ("test.server");
    RemoteLogger.serverLog.addAppender (records);
    RemoteLogger.localLog = Logger.getLogger ("test.local");
    RemoteLogger.localLog.addAppender (local);
    final RemoteLogger  logger = new RemoteLogger ();
    logger.registerDriver ();
    Thread  session = new Thread () {
      public void run () {
        logger.runSession ();
      }
    };
    session.setDaemon (true);
    session.start ();
    // Gives runSession time to connect before the session opens, so its record is pushed.
    Thread.sleep (500);
    long    id = server.openSession ("client", "adm");
    // timestamp session op subop value text
    assertTrue (records.waitFor ("\\S+ \\S+ " + id + " 1 101 -?\\d+ .*"));
    // Stopping the server ends the push, which the logger reports on localLog.
    server.stop ();
    assertTrue (local.waitFor ("Server shutdown or connection lost"));
    // A new server on the same port, which FirstSQL_port still names.
    Properties  options = new Properties ();
    options.put ("port", "" + StandIn.port);
    options.put ("user.adm", "adm");
    server = new StandInServer (options);
    server.start ();
    // the logger tries again every retry_interval (1 s)
    Thread.sleep (2500);
    id = server.openSession ("again", "adm");
    // The record's text carries the session name "again", which tells it apart from records sent
    // before the restart.
    assertTrue (records.waitFor ("\\S+ \\S+ " + id + " 1 101 -?\\d+ .*again.*"));
    logger.stop ();
    server.stop ();
  }

  @Test
  public void missingSettingsFileIsNamedAndTheLoggerExits () throws Exception {
    File    home = new File ("target/nologger");
    home.mkdirs ();
    // Starts the JVM of java.home with this classpath and a logger.home that holds no conf folder,
    // merging its error output into standard output.
    Process process = new ProcessBuilder (new String [] {
      new File (System.getProperty ("java.home"), "bin/java").getPath (),
      "-cp", System.getProperty ("java.class.path"), "-Dlogger.home=" + home.getPath (),
      "COM.RalbeTo.tools.RemoteLogger"}).redirectErrorStream (true).start ();
    BufferedReader  in = new BufferedReader (new InputStreamReader (process.getInputStream ()));
    StringBuffer    output = new StringBuffer ();
    String  line;
    // Reads to the end, which comes when the process closes its output, so a full pipe cannot
    // stall it.
    while ((line = in.readLine ()) != null)
      output.append (line).append ('\n');
    // The logger exits with status 0 even when its settings file is missing.
    assertEquals (0, process.waitFor ());
    // The output names the missing file, built with File.separator.
    assertTrue (output.toString (), output.indexOf ("conf" + File.separator + "logger.prop") >= 0);
  }
}

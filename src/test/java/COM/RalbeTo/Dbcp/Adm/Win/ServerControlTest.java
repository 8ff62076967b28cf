/*
 * Tests the server side of AdmSource. startServer launches the server class named in an options
 * file and returns null on success or a message on failure. The start and stop of that server then
 * reach a ServerListener as event ops. The last test checks that ClientServer.remove by id calls
 * the link's own remove.
 */
package COM.RalbeTo.Dbcp.Adm.Win;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.Test;

/**
 * Server Control's source: the stand-in started from its options file.
 */
public class ServerControlTest {

  /**
   * Each call overwrites the same target/server/server.prop. "main" names the class to start, and
   * the user, connection and transaction lines match what StandIn.start sets.
   */
  static File options (String main, int port) throws Exception {
    File  dir = new File ("target/server");
    dir.mkdirs ();
    File  file = new File (dir, "server.prop");
    FileOutputStream  out = new FileOutputStream (file);
    out.write (("main=" + main + "\nport=" + port
      + "\nuser.adm=adm\nconnections=16\ntransactions=32\n").getBytes ());
    out.close ();
    return (file);
  }

  @Test
  public void serverStartsFromItsOptionsFileAndItsStopIsHeard () throws Exception {
    // Binding port 0 gets a free port, which is closed again so the started server can bind it.
    ServerSocket  free = new ServerSocket (0);
    int           port = free.getLocalPort ();
    free.close ();
    AdmSource     source = new AdmSource (false, true);
    final Vector  ops = new Vector ();
    // Each event's op is recorded; the waits below read op 1 as started and op 2 as stopped.
    source.addServerListenerEx (new ServerListener () {
      public void serverChanged (ServerEvent event) {
        ops.addElement (new Integer (event.getOp ()));
      }
    });
    assertNull (source.getServerSource ().startServer (options ("COM.RalbeTo.Dbcp.Adm.StandInServer", port)));
    assertTrue ("started", StandIn.waitFor (new StandIn.Condition () {
      public boolean holds () {
        return (ops.contains (new Integer (1)));
      }
    }));
    // The source must be logged in before shutdownServer can ask the server to stop.
    source.setLogin ("dbcp://localhost:" + port, "adm", "adm", "adm");
    assertTrue (source.shutdownServer ());
    assertTrue ("stopped", StandIn.waitFor (new StandIn.Condition () {
      public boolean holds () {
        return (ops.contains (new Integer (2)));
      }
    }));
    source.close ();
  }

  @Test
  public void startThatFailsIsReported () throws Exception {
    StandIn.start ();
    AdmSource     source = new AdmSource (false, true);
    // StandIn.start already holds this port, so the second server cannot bind it and startServer
    // returns a message.
    assertNotNull ("port in use", source.getServerSource ().startServer
      (options ("COM.RalbeTo.Dbcp.Adm.StandInServer", StandIn.port)));
    // An unknown main class fails too, and its message names the class.
    String  failure = source.getServerSource ().startServer (options ("NoSuchServer", StandIn.port + 1));
    assertTrue (failure, failure.indexOf ("NoSuchServer") >= 0);
    source.close ();
    StandIn.server.stop ();
  }

  @Test
  public void clientLinkRemovedByItsIdIsRemovedItself () {
    final boolean []  removed = new boolean [1];
    ClientServer  client = new ClientServer ("client");
    client.add (new ServerLink () {
      public Object getId () {
        return ("1");
      }
      public void remove () {
        removed [0] = true;
      }
    });
    // Removing by id finds the link whose getId is "1", calls its remove, and drops it, so get
    // then returns null.
    client.remove ("1");
    assertTrue (removed [0]);
    assertNull (client.get ("1"));
  }
}

/*
 * A stand-in for the database server, which can't be had: no SQL engine, only sessions with
 * their connects, the connection and transaction counts, the deadlock monitor and a log.
 * "java COM.RalbeTo.Dbcp.Adm.StandInServer OPTIONS_FILE" binds 127.0.0.1, prints "listening on
 * PORT", and exits with 0 after a shutdown request, 1 when it can't read the file or bind.
 *
 * Options file: port (0: a free one), user.NAME=PASSWORD (one per user), connections and
 * transactions (the limits); "main" names this class for whoever starts it.
 *
 * Wire: one line each way, fields separated by tabs (\t below); a backslash, tab, newline or
 * return inside a field is sent as the two characters \\, \t, \n, \r. Replies: "OK[\tVALUE]" or
 * "ERR\tCODE\tTEXT" (CODE -1 connection lost, 1 login refused, 2 connection limit, 3 request
 * failed). A socket's first line is
 *   "DIALOG" -> "OK"; then "SESSION\tNAME" -> "OK\tSESSION_ID", "END\tSESSION_ID",
 *     "CONNECT\tSESSION_ID\tUSER\tPASSWORD\tCATALOG" -> "OK\tCONNECT_ID", "DISCONNECT\tCONNECT_ID",
 *     "REQUEST\tCONNECT_ID\tTYPE\tTEXT" -> "OK\tREPLY". Its closing ends its sessions.
 *   "PUSH\tUSER\tPASSWORD" -> "OK"; then records until the socket closes:
 *     "LOG\tOP\tSUB_OP\tSESSION\tCONNECT\t0\tVALUE\tMILLIS\tPORT\tTEXT"
 *
 * Requests (type: reply; a failure gives ERR):
 *   1: "STATUS CONNECTIONS CONNECTION_LIMIT TRANSACTIONS TRANSACTION_LIMIT", status 1 (running)
 *   2: "shutdown"; then the 402 record goes to every push and every socket is closed
 *   3: per session "S\tID\tNAME\tUSER\tSTATE\tTRANSACTIONS\tSTART_MILLIS" (USER "-" until its
 *      first connect), then its connects
 *      "C\tID\tSTART_MILLIS\tUSER@CATALOG", joined by '\n'; "" when none. STATE: Idle, Active
 *      (a transaction open), Waiting (in a deadlock); TRANSACTIONS: how many it began.
 *   4, text "Kill ID": "Kill ID", ending that session; fails when there is no such session
 *   5: "acquired", this connect holds the deadlock monitor; fails while another holds it
 *   6: "released"; fails when this connect is not the holder
 *   7: "" or the ids of the waiting deadlock, e.g. "4 5"
 * The monitor is freed also when its holder's connect, session or dialog ends. While nobody
 * holds it, a deadlock is resolved at once by ending its newer (higher id) session.
 *
 * Records (op sub-op, VALUE): 1 101/102 session opened/ended (sessions), 2 201/202 connect
 * opened/closed (connections), 3 301/302 transaction begun/ended (transactions), 4 401/402
 * server started/shutting down, 5 501/502 deadlock detected/resolved, 6 601 request other than
 * the polls 1, 3 and 7 (text "request TYPE {TEXT}"). PORT is "" for op 4, else the server's.
 * Each is printed on stdout.
 *
 * Console (stdin, a command a line; anything else prints the list): "open [NAME [USER]]" opens
 * a client session (NAME and USER default "client") with one connect USER@NAME and prints its
 * id; "begin ID", "commit ID" a transaction; "deadlock ID ID"; "close ID" ends a session.
 */
package COM.RalbeTo.Dbcp.Adm;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class StandInServer implements Runnable {
  static class Sess {
    long    id, start = System.currentTimeMillis ();
    String  name, user;
    Object  owner;
    boolean active;
    int     count;
    Vector  connects = new Vector ();
  }

  static class Conn {
    long    id, start = System.currentTimeMillis ();
    String  text;
    Sess    sess;
  }

  Properties    options;
  ServerSocket  listener;
  int           port;
  boolean       stopped;
  Vector        sessions = new Vector ();
  Vector        sockets = new Vector ();
  Vector        pushes = new Vector ();
  Vector        connects = new Vector ();
  long          lastSession, lastConnect;
  int           transactions;
  /**
   * The connect holding the deadlock monitor, and the sessions of the waiting deadlock
   * (dead1 < dead2); 0 when none.
   */
  long          holder, dead1, dead2;

  public StandInServer (Properties options) {
    this.options = options;
  }

  int number (String key, String value) {
    return (Integer.parseInt (options.getProperty (key, value).trim ()));
  }

  /**
   * Binds the port of the options, accepts on a daemon thread and returns the port.
   */
  public int start () throws IOException {
    listener = new ServerSocket (number ("port", "8123"), 50, InetAddress.getByName ("127.0.0.1"));
    port = listener.getLocalPort ();
    Thread  thread = new Thread (this);
    thread.setDaemon (true);
    thread.start ();
    log (4, 401, 0, 0, 0, "server started on port " + port);
    return (port);
  }

  public void run () {
    try {
      while (true) {
        final Socket  socket = listener.accept ();
        Thread  thread = new Thread () {
          public void run () {
            serve (socket);
          }
        };
        thread.setDaemon (true);
        thread.start ();
      }
    } catch (IOException e) {
    }
  }

  void serve (Socket socket) {
    PrintWriter out = null;
    try {
      BufferedReader  in = new BufferedReader (new InputStreamReader (socket.getInputStream (), "UTF-8"));
      out = new PrintWriter (new OutputStreamWriter (socket.getOutputStream (), "UTF-8"));
      synchronized (this) {
        if (stopped)
          return;
        sockets.addElement (socket);
      }
      String[]  f = AdmDialog.split (in.readLine ());
      if (f [0].equals ("PUSH")) {
        if (!push (f [1], f [2], out))
          out.print ("ERR\t1\twrong user or password\n");
        out.flush ();
        while (in.readLine () != null) ;
        return;
      }
      out.print ("OK\n");
      out.flush ();
      for (String line; (line = in.readLine ()) != null; ) {
        f = AdmDialog.split (line);
        out.print (handle (socket, f) + "\n");
        out.flush ();
        if (f [0].equals ("REQUEST") && f [2].equals ("2")) {
          log (4, 402, 0, 0, 0, "server shutting down");
          stop ();
        }
      }
    } catch (Exception e) {
    } finally {
      drop (socket, out);
    }
  }

  synchronized boolean push (String user, String password, PrintWriter out) {
    if (!password.equals (options.getProperty ("user." + user)))
      return (false);
    out.print ("OK\n");
    pushes.addElement (out);
    return (true);
  }

  synchronized void drop (Socket socket, PrintWriter out) {
    sockets.removeElement (socket);
    pushes.removeElement (out);
    try {
      socket.close ();
    } catch (IOException e) {
    }
    Vector  all = (Vector)sessions.clone ();
    for (int i = 0; !stopped && i < all.size (); i++)
      if (((Sess)all.elementAt (i)).owner == socket)
        endSession (((Sess)all.elementAt (i)).id);
  }

  static String ok (String text) {
    return ("OK\t" + AdmDialog.esc (text));
  }

  static String err (String text) {
    return ("ERR\t3\t" + AdmDialog.esc (text));
  }

  synchronized String handle (Object owner, String[] f) {
    if (f [0].equals ("SESSION"))
      return (ok ("" + open (owner, f [1], "").id));
    if (f [0].equals ("END")) {
      endSession (Long.parseLong (f [1]));
      return ("OK");
    }
    if (f [0].equals ("CONNECT")) {
      Sess  s = find (Long.parseLong (f [1]));
      if (s == null)
        return ("ERR\t-1\tconnection lost");
      if (!f [3].equals (options.getProperty ("user." + f [2])))
        return ("ERR\t1\twrong user or password");
      Conn  c = connect (s, f [2] + "@" + f [4]);
      if (c == null)
        return ("ERR\t2\tconnection limit reached");
      if (s.user.length () == 0)
        s.user = f [2];
      return (ok ("" + c.id));
    }
    Conn  c = null;
    for (int i = 0; i < connects.size (); i++)
      if (((Conn)connects.elementAt (i)).id == Long.parseLong (f [1]))
        c = (Conn)connects.elementAt (i);
    if (f [0].equals ("DISCONNECT")) {
      if (c != null)
        disconnect (c);
      return ("OK");
    }
    if (c == null)
      return ("ERR\t-1\tconnection lost");
    int   type = Integer.parseInt (f [2]);
    // The polls (requests 1, 3 and 7) change nothing and are not logged.
    if (type != 1 && type != 3 && type != 7)
      log (6, 601, c.sess.id, c.id, 0, "request " + f [2] + (f [3].length () > 0 ? " {" + f [3] + "}" : ""));
    switch (type) {
      case 1:
        return (ok ("1 " + connects.size () + " " + number ("connections", "16") + " " + transactions
          + " " + number ("transactions", "32")));
      case 2:
        return (ok ("shutdown"));
      case 3:
        StringBuffer  buff = new StringBuffer ();
        for (int i = 0; i < sessions.size (); i++) {
          Sess  s = (Sess)sessions.elementAt (i);
          buff.append ((i > 0 ? "\n" : "") + "S\t" + s.id + "\t" + s.name + "\t" + (s.user.length () > 0 ? s.user : "-") + "\t"
            + (s.id == dead1 || s.id == dead2 ? "Waiting" : s.active ? "Active" : "Idle")
            + "\t" + s.count + "\t" + s.start);
          for (int j = 0; j < s.connects.size (); j++) {
            Conn  d = (Conn)s.connects.elementAt (j);
            buff.append ("\nC\t" + d.id + "\t" + d.start + "\t" + d.text);
          }
        }
        return (ok (buff.toString ()));
      case 4:
        try {
          if (f [3].startsWith ("Kill ") && endSession (Long.parseLong (f [3].substring (5))))
            return (ok (f [3]));
        } catch (NumberFormatException e) {
        }
        return (err ("no such session or command: " + f [3]));
      case 5:
        if (holder != 0 && holder != c.id)
          return (err ("the deadlock monitor is held by connect " + holder));
        holder = c.id;
        return (ok ("acquired"));
      case 6:
        if (holder != c.id)
          return (err ("this connect does not hold the deadlock monitor"));
        release ();
        return (ok ("released"));
      case 7:
        return (ok (dead1 == 0 ? "" : dead1 + " " + dead2));
    }
    return (err ("unknown request type " + f [2]));
  }

  Sess find (long id) {
    for (int i = 0; i < sessions.size (); i++)
      if (((Sess)sessions.elementAt (i)).id == id)
        return ((Sess)sessions.elementAt (i));
    return (null);
  }

  Sess open (Object owner, String name, String user) {
    Sess  s = new Sess ();
    s.id = ++lastSession;
    s.owner = owner;
    s.name = name;
    s.user = user;
    sessions.addElement (s);
    log (1, 101, s.id, 0, sessions.size (), "session " + s.id + " (" + name + ") opened");
    return (s);
  }

  Conn connect (Sess s, String text) {
    if (connects.size () >= number ("connections", "16"))
      return (null);
    Conn  c = new Conn ();
    c.id = ++lastConnect;
    c.text = text;
    c.sess = s;
    s.connects.addElement (c);
    connects.addElement (c);
    log (2, 201, s.id, c.id, connects.size (), "connect " + c.id + " (" + text + ") opened in session " + s.id);
    return (c);
  }

  void disconnect (Conn c) {
    c.sess.connects.removeElement (c);
    connects.removeElement (c);
    log (2, 202, c.sess.id, c.id, connects.size (), "connect " + c.id + " (" + c.text + ") closed");
    if (holder == c.id)
      release ();
  }

  /**
   * Frees the deadlock monitor; a waiting deadlock is then resolved at once.
   */
  void release () {
    holder = 0;
    if (dead2 != 0)
      endSession (dead2);
  }

  long link (Sess s) {
    return (s.connects.isEmpty () ? 0 : ((Conn)s.connects.firstElement ()).id);
  }

  /**
   * Opens a client session with one connect "USER@NAME"; -1 when the connection limit refuses.
   */
  public synchronized long openSession (String name, String user) {
    if (connects.size () >= number ("connections", "16"))
      return (-1);
    Sess  s = open (null, name, user);
    connect (s, user + "@" + name);
    return (s.id);
  }

  /**
   * Begins a transaction; false for no such session, one open already or the limit reached.
   */
  public synchronized boolean begin (long session) {
    Sess  s = find (session);
    if (s == null || s.active || transactions >= number ("transactions", "32"))
      return (false);
    s.active = true;
    s.count++;
    transactions++;
    log (3, 301, s.id, link (s), transactions, "session " + s.id + " began a transaction");
    return (true);
  }

  /**
   * Ends the open transaction of a session; false when there is none.
   */
  public synchronized boolean commit (long session) {
    Sess  s = find (session);
    if (s == null || !s.active)
      return (false);
    s.active = false;
    transactions--;
    log (3, 302, s.id, link (s), transactions, "session " + s.id + " ended a transaction");
    return (true);
  }

  /**
   * Makes two sessions deadlock, unless one waits already; ends the newer while nobody holds
   * the monitor.
   */
  public synchronized void deadlock (long session1, long session2) {
    if (dead1 != 0 || session1 == session2 || find (session1) == null || find (session2) == null)
      return;
    dead1 = Math.min (session1, session2);
    dead2 = Math.max (session1, session2);
    log (5, 501, dead1, 0, 2, "deadlock between sessions " + dead1 + " and " + dead2);
    if (holder == 0)
      endSession (dead2);
  }

  /**
   * Ends a session with its transaction and connects; false for no such session.
   */
  public synchronized boolean endSession (long session) {
    Sess    s = find (session);
    if (s == null)
      return (false);
    commit (session);
    sessions.removeElement (s);
    String  pair = dead1 + " and " + dead2;
    boolean dead = session == dead1 || session == dead2;
    if (dead)
      dead1 = dead2 = 0;
    while (!s.connects.isEmpty ())
      disconnect ((Conn)s.connects.lastElement ());
    log (1, 102, s.id, 0, sessions.size (), "session " + s.id + " (" + s.name + ") ended");
    if (dead)
      log (5, 502, s.id, 0, 0, "deadlock of sessions " + pair + " resolved: session " + s.id + " ended");
    return (true);
  }

  synchronized void log (int op, int sub, long sess, long link, long value, String text) {
    if (stopped)
      return;
    long    now = System.currentTimeMillis ();
    System.out.println (new Timestamp (now) + " " + sess + " " + op + " " + sub + " " + value + " " + text);
    String  line = "LOG\t" + op + "\t" + sub + "\t" + sess + "\t" + link + "\t0\t" + value + "\t"
      + now + "\t" + (op == 4 ? "" : "" + port) + "\t" + AdmDialog.esc (text) + "\n";
    for (int i = 0; i < pushes.size (); i++) {
      ((PrintWriter)pushes.elementAt (i)).print (line);
      ((PrintWriter)pushes.elementAt (i)).flush ();
    }
  }

  /**
   * Closes the listener and every connection; the JVM goes on.
   */
  public synchronized void stop () {
    stopped = true;
    try {
      if (listener != null)
        listener.close ();
      for (int i = 0; i < sockets.size (); i++)
        ((Socket)sockets.elementAt (i)).close ();
    } catch (IOException e) {
    }
    notifyAll ();
  }

  void console () throws IOException {
    BufferedReader  in = new BufferedReader (new InputStreamReader (System.in));
    for (String line; (line = in.readLine ()) != null; ) {
      StringTokenizer t = new StringTokenizer (line);
      String  command = t.hasMoreTokens () ? t.nextToken () : "";
      try {
        if (command.equals ("open")) {
          String  name = t.hasMoreTokens () ? t.nextToken () : "client";
          long    id = openSession (name, t.hasMoreTokens () ? t.nextToken () : "client");
          System.out.println (id < 0 ? "refused: connection limit reached" : "session " + id);
        } else if (command.equals ("begin"))
          System.out.println (begin (Long.parseLong (t.nextToken ())) ? "ok" : "failed");
        else if (command.equals ("commit"))
          System.out.println (commit (Long.parseLong (t.nextToken ())) ? "ok" : "failed");
        else if (command.equals ("close"))
          System.out.println (endSession (Long.parseLong (t.nextToken ())) ? "ok" : "failed");
        else if (command.equals ("deadlock"))
          deadlock (Long.parseLong (t.nextToken ()), Long.parseLong (t.nextToken ()));
        else
          throw new IllegalArgumentException ();
      } catch (RuntimeException e) {
        System.out.println ("commands: open [NAME [USER]], begin ID, commit ID, deadlock ID ID, close ID");
      }
    }
  }

  public static void main (String[] args) throws InterruptedException {
    final StandInServer server;
    try {
      Properties      options = new Properties ();
      FileInputStream file = new FileInputStream (args [0]);
      options.load (file);
      file.close ();
      server = new StandInServer (options);
      System.out.println ("listening on " + server.start ());
    } catch (Exception e) {
      System.err.println ("StandInServer: cannot start: " + e);
      System.exit (1);
      return;
    }
    Thread  console = new Thread () {
      public void run () {
        try {
          server.console ();
        } catch (IOException e) {
        }
      }
    };
    console.setDaemon (true);
    console.start ();
    synchronized (server) {
      while (!server.stopped)
        server.wait ();
    }
    System.exit (0);
  }
}

// A stand-in for the database server's admin driver; it talks to StandInServer.
package COM.RalbeTo.Dbcp.Adm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

/**
 * One socket to the server, carrying one line per request and one per reply. Closing it ends
 * the sessions opened on it.
 */
public class AdmDialog {
  Socket          socket;
  BufferedReader  in;
  PrintWriter     out;

  AdmDialog (String host, int port, String hello) throws IOException {
    socket = new Socket (host, port);
    in = new BufferedReader (new InputStreamReader (socket.getInputStream (), "UTF-8"));
    out = new PrintWriter (new OutputStreamWriter (socket.getOutputStream (), "UTF-8"));
    String[]  reply = call (hello);
    if (reply == null || !reply [0].equals ("OK")) {
      close ();
      throw new IOException ("refused");
    }
  }

  /**
   * Sends a line and returns the fields of the reply; null when the connection is lost.
   */
  synchronized String[] call (String line) {
    try {
      out.print (line + "\n");
      out.flush ();
      if ((line = in.readLine ()) != null)
        return (split (line));
    } catch (IOException e) {
    }
    close ();
    return (null);
  }

  /**
   * Opens a session; null when the connection is lost.
   */
  public AdmSession getSession (String name) {
    String[]  reply = call ("SESSION\t" + esc (name));
    return (reply == null ? null : new AdmSession (this, Long.parseLong (reply [1])));
  }

  public void close () {
    try {
      socket.close ();
    } catch (IOException e) {
    }
  }

  /**
   * Escapes '\\', newline and tab, so a field fits in a line between tabs.
   */
  static String esc (String text) {
    StringBuffer  buff = new StringBuffer ();
    for (int i = 0; i < text.length (); i++) {
      char  c = text.charAt (i);
      buff.append (c == '\\' ? "\\\\" : c == '\n' ? "\\n" : c == '\t' ? "\\t" : c == '\r' ? "\\r"
        : String.valueOf (c));
    }
    return (buff.toString ());
  }

  /**
   * Splits a line at its tabs and unescapes each field.
   */
  static String[] split (String line) {
    Vector        fields = new Vector ();
    StringBuffer  buff = new StringBuffer ();
    for (int i = 0; i <= line.length (); i++) {
      char  c = i < line.length () ? line.charAt (i) : '\t';
      if (c == '\t') {
        fields.addElement (buff.toString ());
        buff.setLength (0);
      } else if (c == '\\' && ++i < line.length ()) {
        c = line.charAt (i);
        buff.append (c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c);
      } else
        buff.append (c);
    }
    String[]  result = new String [fields.size ()];
    fields.copyInto (result);
    return (result);
  }
}

package COM.RalbeTo.Dbcp.Adm.Win;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A state source that also polls the server's sessions (request 3) and
 * posts a <code>SessionEvent</code> for each session that is new (op 1),
 * ended (op 2) or changed (op 3).
 */
public class SessionSource extends StateSource {

  /**
   * The sessions in the server's order, null before the first poll. It has no initializer, which
   * would run after the poll thread that the super constructor starts.
   */
  protected Vector          sessionList;

  public SessionSource (
    AdmSource   admSource) {
    super (admSource);
  }

  public String getSessionHeading () {
    return (Session.HEADING);
  }

  protected void poll () {
    super.poll ();
    String    reply = null;
    try {
      reply = admSource.dialogRequest (3, "");
    } catch (AdmRequestException e) {
    }
    // Without an answer the server has no sessions that can be seen.
    Hashtable old = new Hashtable ();
    for (int i = 0; sessionList != null && i < sessionList.size (); i++) {
      Session   session = (Session)sessionList.elementAt (i);
      old.put (session.getId (), session);
    }
    Vector    list = new Vector ();
    StringTokenizer lines = new StringTokenizer (reply != null ? reply : "", "\n");
    String    line = lines.hasMoreTokens () ? lines.nextToken () : null;
    while (line != null) {
      // A session line, then the lines of its connects.
      StringBuffer  text = new StringBuffer (line);
      while ((line = lines.hasMoreTokens () ? lines.nextToken () : null) != null &&
        line.startsWith ("C\t"))
        text.append ('\n').append (line);
      Session   session = new Session (text.toString ());
      Session   known = (Session)old.remove (session.getId ());
      if (known == null) {
        list.addElement (session);
        admSource.postEvent (new SessionEvent (admSource, 1, session));
      } else {
        list.addElement (known);
        if (known.update (text.toString ()))
          admSource.postEvent (new SessionEvent (admSource, 3, known));
      }
    }
    sessionList = list;
    Enumeration ended = old.elements ();
    while (ended.hasMoreElements ())
      admSource.postEvent (new SessionEvent (admSource, 2, (Session)ended.nextElement ()));
  }

  /**
   * Sends a session command, such as "Kill".
   *
   * @return the server's reply, or null without a connection
   */
  public String sessionCommand (
    String    command,
    Session   session)
  throws AdmRequestException {
    return (admSource.dialogRequest (4, command + " " + session.getId ()));
  }

  public Enumeration sessions () {
    return (sessionList != null ? sessionList.elements () : null);
  }
}

/*
 * Named group of ServerLink objects indexed by each link's id, so a link can be found or removed
 * by id. Equality and hashing use only the name, and equals also compares the name directly
 * against an argument that is not a ClientServer.
 */
package COM.RalbeTo.Dbcp.Adm.Win;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

class ClientServer {

  protected Hashtable   linkTab = new Hashtable ();
  protected String      name;

  public ClientServer (
    String    name) {
    this.name = name;
  }

  public void add (
    ServerLink  serverLink) {
    // A second link with the same id replaces the first.
    linkTab.put (serverLink.getId (), serverLink);
  }

  public boolean equals (
    Object    object) {
    return (name.equals (object instanceof ClientServer ? ((ClientServer)object).name : object));
  }

  public ServerLink get (
    Object    id) {
    return ((ServerLink)linkTab.get (id));
  }

  public String getName () {
    return (name);
  }

  public int hashCode () {
    return (name.hashCode ());
  }

  public Enumeration links () {
    return (linkTab.elements ());
  }

  public void remove () {
    Enumeration i = links ();
    while (i.hasMoreElements ()) {
      try {
        ((ServerLink)i.nextElement ()).remove ();
      } catch (NoSuchElementException e) {
        break;
      }
    }
  }

  public void remove (
    Object    id) {
    // An unknown id does nothing; a found link is removed before its table entry.
    ServerLink  link = get (id);
    if (link != null) {
      link.remove ();
      linkTab.remove (id);
    }
  }

  public String toString () {
    return (getName ());
  }
}

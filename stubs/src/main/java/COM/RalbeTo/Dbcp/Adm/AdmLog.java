// A stand-in for the database server's admin driver; it talks to StandInServer.
package COM.RalbeTo.Dbcp.Adm;

import java.sql.Timestamp;

/**
 * One log record: the fields of a "LOG" line (StandInServer lists them).
 */
public class AdmLog {
  String[]  fields;

  AdmLog (String[] fields) {
    this.fields = fields;
  }

  public int getOp () {
    return (Integer.parseInt (fields [1]));
  }

  public int getSubOp () {
    return (Integer.parseInt (fields [2]));
  }

  public long getSess () {
    return (Long.parseLong (fields [3]));
  }

  public long getLink () {
    return (Long.parseLong (fields [4]));
  }

  public long getStnt () {
    return (Long.parseLong (fields [5]));
  }

  public long getValue () {
    return (Long.parseLong (fields [6]));
  }

  public Timestamp getTimestamp () {
    return (new Timestamp (Long.parseLong (fields [7])));
  }

  public String getPort () {
    return (fields [8]);
  }

  public String getText () {
    return (fields [9]);
  }
}

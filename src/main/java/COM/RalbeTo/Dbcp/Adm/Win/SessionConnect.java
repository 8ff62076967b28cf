package COM.RalbeTo.Dbcp.Adm.Win;

import java.sql.Timestamp;

/**
  * A connect of a session, as the server reports it.
  */

public class SessionConnect implements Connect
{
  /** Parent session */
  protected Session parent;

  /** Fields of the connect line: C, ID, start time, connection string */
  protected String[] fields;


  /**
   * Constructor
   *
   * @param parent Parent session
   * @param fields Fields of the connect line
   */
  public SessionConnect( Session parent, String[] fields )
  {
    this.parent = parent;
    this.fields = fields;
  }


  public String getConnectString()
  { return fields[3];
  }


  public Long getId()
  { return new Long( fields[1] );
  }


  public Session getParent()
  { return parent;
  }


  public Timestamp getTimestamp()
  { return new Timestamp( Long.parseLong( fields[2] ));
  }
}

package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.AWTEvent;
import java.awt.Component;

/**
  * This class passes a new (op 1), ended (op 2) or changed (op 3)
  * session on to the client
  */

public class SessionEvent extends AWTEvent
{
  /** Session event ID */
  static final int SESSION_EVENT_ID = 2101;

  /** Operation */
  protected int op;

  /** Session of the event */
  protected Session session;


  /**
   * Constructor
   *
   * @param component Component being sent
   * @param op Operation
   * @param session Session of the event
   */
  public SessionEvent( Component component, int op, Session session )
  {
    super( component, SessionEvent.SESSION_EVENT_ID );
    this.op = op;
    this.session = session;
  }


  /**
   * Returns operation
   *
   * @return Operation
   */
  public int getOp()
  { return op;
  }


  /**
   * Returns session
   *
   * @return Session of the event
   */
  public Session getSession()
  { return session;
  }
}

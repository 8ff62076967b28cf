package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.AWTEvent;
import java.awt.Component;
import java.util.Vector;

/**
  * This class passes the sessions of a deadlock on to the client.
  * No sessions means the deadlock is gone.
  */

public class DeadlockEvent extends AWTEvent
{
  /** Deadlock event ID */
  static final int DEADLOCK_EVENT_ID = 2103;

  /** Session IDs (Long) of the deadlock */
  protected Vector sessions;


  /**
   * Constructor
   *
   * @param component Component being sent
   * @param sessions Session IDs of the deadlock
   */
  public DeadlockEvent( Component component, Vector sessions )
  {
    super( component, DeadlockEvent.DEADLOCK_EVENT_ID );
    this.sessions = sessions;
  }


  /**
   * Returns the session IDs of the deadlock
   *
   * @return Vector of Long
   */
  public Vector getSessions()
  { return sessions;
  }
}

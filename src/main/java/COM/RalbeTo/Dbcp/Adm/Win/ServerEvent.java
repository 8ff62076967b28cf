package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.AWTEvent;
import java.awt.Component;

/**
  * This class tells the client that the server started (op 1:
  * it takes connections) or stopped (op 2)
  */

public class ServerEvent extends AWTEvent
{
  /** Server event ID */
  static final int SERVER_EVENT_ID = 2102;

  /** Operation */
  protected int op;


  /**
   * Constructor
   *
   * @param component Component being sent
   * @param op Operation
   */
  public ServerEvent( Component component, int op )
  {
    super( component, ServerEvent.SERVER_EVENT_ID );
    this.op = op;
  }


  /**
   * Returns operation
   *
   * @return Operation
   */
  public int getOp()
  { return op;
  }
}

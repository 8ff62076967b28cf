package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.AWTEvent;
import java.awt.Component;

/**
  * This class passes one server state value on to the client:
  * type 0 transactions, 2 connections (each with its limit) and
  * 3 server status.
  */

public class StateEvent extends AWTEvent
{
  /** State event ID */
  static final int STATE_EVENT_ID = 2100;

  /** Kind of value */
  protected int type;

  /** Value */
  protected int state;

  /** Limit of the value, 0 for none */
  protected int limit;


  /**
   * Constructor
   *
   * @param component Component being sent
   * @param type Kind of value
   * @param state Value
   * @param limit Limit of the value
   */
  public StateEvent( Component component, int type, int state, int limit )
  {
    super( component, StateEvent.STATE_EVENT_ID );
    this.type = type;
    this.state = state;
    this.limit = limit;
  }


  /**
   * Returns the limit of the value
   *
   * @return Limit
   */
  public int getLimit()
  { return limit;
  }


  /**
   * Returns the value
   *
   * @return Value
   */
  public int getState()
  { return state;
  }


  /**
   * Returns the kind of value
   *
   * @return Type
   */
  public int getType()
  { return type;
  }
}

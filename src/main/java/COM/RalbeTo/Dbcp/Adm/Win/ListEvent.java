package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.AWTEvent;
import java.awt.Component;

/**
  * This class tells list listeners of a selection in a ListComponent
  */

public class ListEvent extends AWTEvent
{
  /** List event ID */
  static final int LIST_EVENT_ID = 2104;

  /** Operation (1 = line selected) */
  protected int op;

  /** Object selected, or null */
  protected Object selected;


  /**
   * Constructor
   *
   * @param component Component sending the event
   * @param op Operation (1 = line selected)
   * @param selected Object selected, or null
   */
  public ListEvent( Component component, int op, Object selected )
  {
    super( component, ListEvent.LIST_EVENT_ID );
    this.op = op;
    this.selected = selected;
  }
}

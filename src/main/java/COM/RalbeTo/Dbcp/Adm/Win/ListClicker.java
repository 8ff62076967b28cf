package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
  * Mouse listener that hands the clicks on a ListComponent to its
  * mouseClicked method.
  */

public class ListClicker extends MouseAdapter
{
  /** List receiving the clicks */
  protected ListComponent list;


  /**
   * Constructor
   *
   * @param list List receiving the clicks
   */
  public ListClicker( ListComponent list )
  { this.list = list;
  }


  /**
   * Passes a click to the list.
   *
   * @param event Mouse event
   */
  public void mouseClicked( MouseEvent event )
  { list.mouseClicked( event );
  }
}

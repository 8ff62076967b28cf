package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
  * Window listener that hides its dialog when the dialog's window is
  * closed, which ends a modal show() of that dialog.
  */

public class DialogCloser extends WindowAdapter
{
  /** Dialog to hide */
  protected Dialog dialog;


  /**
   * Constructor
   *
   * @param dialog Dialog to hide on closing
   */
  public DialogCloser( Dialog dialog )
  { this.dialog = dialog;
  }


  /**
   * Hides the dialog.
   *
   * @param event Window event
   */
  public void windowClosing( WindowEvent event )
  { dialog.setVisible( false );
  }
}

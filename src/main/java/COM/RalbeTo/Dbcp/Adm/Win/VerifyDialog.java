package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
  * Modal dialog showing a message with an "Ok" button and, if asked
  * for, a "Cancel" button.  After show() returns, ok tells whether
  * "Ok" was pressed.
  */

public class VerifyDialog extends Dialog
    implements ActionListener
{
  /** True once "Ok" is pressed; "Cancel" or closing the window leaves it false */
  protected boolean ok = false;


  /**
   * Constructor
   *
   * @param frame Frame creating the dialog
   * @param point Location of the dialog on the screen
   * @param title Dialog title
   * @param message Message to display
   * @param cancel True to add a "Cancel" button
   */
  public VerifyDialog( Frame frame, Point point, String title,
                       String message, boolean cancel )
  {
    super( frame, title, true );
    addWindowListener( new DialogCloser( this ));
    add( "Center", new Label( message, Label.CENTER ));

    Panel buttons = new Panel();
    Button button = new Button( "Ok" );
    button.addActionListener( this );
    buttons.add( button );
    if( cancel )
    {
      button = new Button( "Cancel" );
      button.addActionListener( this );
      buttons.add( button );
    }
    add( "South", buttons );

    // Sized to the message, with a 10-pixel margin on each side.
    pack();
    Dimension size = getSize();
    Win.fixBounds( this, point.x, point.y, size.width + 20, size.height );
  }


  /**
   * Responds to the "Ok" or "Cancel" button
   *
   * @param event Action event
   */
  public void actionPerformed( ActionEvent event )
  {
    ok = event.getActionCommand().equals( "Ok" );
    setVisible( false );
  }


  /**
   * Creates a dialog, shows it and waits until it is closed
   *
   * @param frame Frame creating the dialog
   * @param point Location of the dialog on the screen
   * @param title Dialog title
   * @param message Message to display
   * @param cancel True to add a "Cancel" button
   * @return True for "Ok" pressed
   */
  public static boolean showDialog( Frame frame, Point point, String title,
                                    String message, boolean cancel )
  {
    VerifyDialog dialog = new VerifyDialog( frame, point, title, message,
                                            cancel );
    dialog.show();
    dialog.dispose();
    return dialog.ok;
  }
}

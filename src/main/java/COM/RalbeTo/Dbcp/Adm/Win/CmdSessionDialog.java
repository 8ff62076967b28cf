package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;

/**
  * Dialog displayed when attempting to do a command on a session
  *
  */

public class CmdSessionDialog extends VerifyDialog
{
  /** String of command being performed */
  protected String title;

  /** Session source */
  protected SessionSource source;
  
  /** Command to perform (generally passed to sessionCommand())  */
  protected String command;

  /** Parent Frame */
  protected Frame parent;
  
  /** Session command applies to */
  protected Session session;

  /**
   * Constructor
   *
   * @param frame Frame creating session dialog
   * @param point Location to position dialog
   * @param title String of command being performed
   * @param command Command to perform (generally passed to sessionCommand())
   * @param session Session command applies to
   */
  protected CmdSessionDialog( Frame frame, Point point,
                              String title, String command,
                              Session session, SessionSource source )
  {
    // session must be non-null here, because its label is read while building the prompt text.
    super( frame, point,
           "Verify " + title + " Session",
           "Verify: " + title + " Session " + session.getLabel(),
           true );
    parent = frame;
    this.title = title;
    this.command = command;
    this.session = session;
    this.source = source;
  }


  /**
   * Responds to the OK or CANCEL button
   *
   * @param event Action event
   */
  public void actionPerformed( ActionEvent event )
  {
    // Any action other than "Ok", Cancel included, skips the command and only hides the dialog,
    // leaving ok untouched.
    if( event.getActionCommand().equals( "Ok" ))
    {
      // Stays empty unless the request throws; then ": " plus the exception text is added to the
      // failure message.
      String message = "";
      try
      {
        // The button that fired also gets the wait cursor, since the pointer sits over it rather
        // than over the dialog body.
        Component component = (Component)event.getSource();
        setWaitCursor( component, true);
        // Success means sessionCommand returned any non-null result. An exception skips this
        // assignment, so ok keeps its earlier value.
        ok = source.sessionCommand( command, session ) != null;
        setWaitCursor( component, false );
      }
      catch( AdmRequestException e )
      {
        message = ": " + e.getMessage();
      }

      // The failure report is a second dialog on the same parent, placed at this dialog's location
      // while this one is still visible.
      if( !ok )
        VerifyDialog.showDialog( parent, getLocation(),
                    title + " Session Failure",
                    "Unable to " + title + " Session " +
                    session.getLabel() + message,
                    false );
    }
    // Hidden in every case, whether the command succeeded or not.
    setVisible( false );
  }

  
  /**
   * Set the cursor for the dialog or the Component
   *
   * @param component Component to set greater-than-zero delay cursor representing a long delay
   * @param setTo False means to reset tp the default cursor
   */
  protected void setWaitCursor( Component component, boolean setTo )
  { 
    // true selects the wait cursor and false restores the default.
    Cursor cursor = setTo ? Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ):
                            Cursor.getDefaultCursor();
    setCursor( cursor );
    // With a null component only the dialog's own cursor changes.
    if( component != null )
      component.setCursor( cursor );
  }
  

  /**
   * Creates a dialog and shows it
   *
   * @param frame Frame creating session dialog
   * @param point Location to position dialog
   * @param title String of command being performed
   * @param command Command to perform (generally passed to sessionCommand())
   * @param session Session command applies to
   * @return True for OK pressed
   */
  public static boolean showDialog( Frame frame, Point point,
                                    String title, String command,
                                    Session session, SessionSource source )
  {
    CmdSessionDialog dialog = new CmdSessionDialog(
        frame, point, title, command, session, source );
    // ok is read only after show() returns and the dialog is disposed. The result is whatever
    // actionPerformed left there.
    dialog.show();
    dialog.dispose();
    return dialog.ok;
  }


  /**
   * Creates a dialog and shows it
   *
   * @param frame Frame creating session dialog
   * @param title String of command being performed
   * @param command Command to perform (generally passed to sessionCommand())
   * @param session Session command applies to
   * @return True for OK pressed
   */
  public static boolean showDialog( Frame frame, String title,
                                    String command, Session session,
                                    SessionSource source )
  { return showDialog( frame, new Point( 80, 80 ),
                       title, command, session, source );
  }
}

package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
  * Window listing the server's sessions, kept live; "Details" (or a
  * double click) shows the selected session, and from session mode 2
  * on, "Kill" ends it.
  */

public class SessionControl extends Dialog
    implements ActionListener
{
  /** Frame creating the window */
  protected Frame frame;

  /** Session list */
  protected ListSessionComponent list;


  /**
   * Constructor
   *
   * @param frame Frame creating the window
   * @param point Location of the window
   * @param adm Adm source, whose state source is a session source
   * @param sessionMode Session mode (1 display, 2 control, 3 deadlock acquire)
   */
  protected SessionControl( Frame frame, Point point, AdmSource adm, int sessionMode )
  {
    super( frame, "Session Control", true );
    this.frame = frame;
    addWindowListener( new DialogCloser( this ));
    list = new ListSessionComponent( frame, (SessionSource)adm.getStateSource(),
                                     "Sessions", true );
    list.setFont( new Font( "Monospaced", Font.PLAIN, 12 ));
    add( "Center", list );

    Panel buttons = new Panel();
    String[] labels = { "Details", "Kill", "Close" };
    for( int i = 0; i < labels.length; i++ )
      if( i != 1 || sessionMode >= 2 )
      {
        Button button = new Button( labels[i] );
        button.addActionListener( this );
        buttons.add( button );
      }
    add( "South", buttons );
    Win.fixBounds( this, point.x, point.y, 640, 320 );
  }


  /**
   * Called when a button is pressed.
   *
   * @param event Action event
   */
  public void actionPerformed( ActionEvent event )
  {
    String command = event.getActionCommand();
    Session session = (Session)list.getSelected();
    if( command.equals( "Close" ))
      setVisible( false );
    else if( command.equals( "Details" ))
      list.sessionDialog();
    else if( command.equals( "Kill" ) && session != null )
      CmdSessionDialog.showDialog( frame, getLocation(), "Kill", "Kill",
                                   session, list.sessionSource );
  }


  /**
   * Shows the window until it is closed.
   *
   * @param frame Frame creating the window
   * @param point Location of the window
   * @param adm Adm source, whose state source is a session source
   * @param sessionMode Session mode
   */
  public static void showDialog( Frame frame, Point point, AdmSource adm, int sessionMode )
  {
    SessionControl dialog = new SessionControl( frame, point, adm, sessionMode );
    dialog.show();
    dialog.list.close();
    dialog.dispose();
  }
}

package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

/**
  * Shows a session's details and its connects, kept live while
  * shown; closes when the session ends.
  */

public class SessionDialog extends Dialog
    implements ActionListener, SessionListener
{
  /** Session shown */
  protected Session session;

  /** Session line */
  protected Label line;

  /** Connects of the session */
  protected List connects;


  /**
   * Constructor
   *
   * @param frame Frame creating the dialog
   * @param point Location of the dialog
   * @param source Session source
   * @param session Session shown
   */
  public SessionDialog( Frame frame, Point point, SessionSource source, Session session )
  {
    super( frame, "Session " + session.getLabel(), true );
    this.session = session;
    addWindowListener( new DialogCloser( this ));
    setFont( new Font( "Monospaced", Font.PLAIN, 12 ));

    Panel top = new Panel( new BorderLayout());
    top.add( "North", new Label( source.getSessionHeading()));
    line = new Label();
    top.add( "Center", line );
    top.add( "South", new Label( "Connect  Started                  Connection" ));
    add( "North", top );
    connects = new List();
    add( "Center", connects );
    Button button = new Button( "Close" );
    button.addActionListener( this );
    Panel bottom = new Panel();
    bottom.add( button );
    add( "South", bottom );
    showSession();
    Win.fixBounds( this, point.x, point.y, 640, 260 );
  }


  /**
   * Called when the Close button is pressed.
   *
   * @param event Action event
   */
  public void actionPerformed( ActionEvent event )
  { setVisible( false );
  }


  /**
   * Follows the session: a change is shown, its end closes the dialog.
   *
   * @param sessionEvent Session event
   */
  public void sessionChanged( SessionEvent sessionEvent )
  {
    if( sessionEvent.getSession() != session )
      return;
    if( sessionEvent.getOp() == 2 )
      setVisible( false );
    else
      showSession();
  }


  /**
   * Shows the session line and its connects.
   */
  protected void showSession()
  {
    line.setText( session.toString());
    connects.removeAll();
    Enumeration enumeration = session.connects();
    while( enumeration.hasMoreElements())
    {
      Connect connect = (Connect)enumeration.nextElement();
      connects.add( Session.pad( "" + connect.getId(), 8 ) +
                    Session.pad( "" + connect.getTimestamp(), 24 ) +
                    connect.getConnectString());
    }
  }
}

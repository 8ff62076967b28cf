package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
  * This widget is an extension of ListComponent which provides
  * one-line highlighting and a focus.
  *
  * ListSessionComponent borrows all routines from ListComponent, except
  * that it lists sessions and follows session events.
  */

public class ListSessionComponent extends ListComponent implements SessionListener
{
  /** Session container */
  protected SessionSource sessionSource;

  /** Parent frame */
  protected Frame frame;

  /** Session dialog flag */
  protected boolean sessionDialog;


  /**
   * Constructor
   *
   * @param frame Frame creating the ListSessionComponent
   * @param source Source of Session data
   * @param title Title for the scroll bar
   * @param showDetail Session dialog flag
   */

  public ListSessionComponent( Frame frame, 
                               SessionSource source,
                               String title, boolean showDetail )
  {
    // The initial lines are a snapshot of the source's sessions. Later changes arrive through
    // sessionChanged once registered below.
    super( sessionVector( source ), title, source.getSessionHeading()) ;
    this.sessionSource = source;
    // This registration keeps the source referring to the component until close() removes it.
    sessionSource.admSource.addSessionListener( this );
    this.frame = frame;
    sessionDialog = showDetail;
  }

  
  /**
   * Stops listening for session events and disables event processing.
   */
  public synchronized void close()
  {
    // A second call skips the removal and only disables events again.
    if( sessionSource != null )
    {
      sessionSource.admSource.removeSessionListener( this );
      sessionSource = null;
    }
    disableEvents( 0 );
  }


  /** Called when object is collected, also does cleanup. */
  public void finalize()
  { close();
  }

  /**
   * Returns a session dialog for the highlighted session
   *
   * @return Session dialog, or null if no session is highlighted
   */
  public SessionDialog getSessionDialog()
  {
    Session session = (Session)getSelected();
    // The dialog is placed at this component's position offset by its parent's location. For
    // example, parent (100,50) plus component (10,20) gives (110,70).
    final Point point = getLocation();
    Point location = getParent().getLocation();
    // null when nothing is selected, so showSessionDialog does nothing.
    return session == null ? null :
        new SessionDialog( frame, new Point( location.x + point.x,
                                             location.y + point.y ),
                           sessionSource, session );
  }


  /**
   * Notification that a mouse click has occurred at a certain
   * point.
   * 
   * @param event Mouse event
   */
  public void mouseClicked( MouseEvent event )
  {
    if(( event.getModifiers() & MouseEvent.BUTTON1_MASK ) != 0 )
    {
      mouseSelected( event );
      // A double click first selects the line under the pointer, then opens the dialog for it.
      if( event.getClickCount() > 1 )
        sessionDialog();
    }
  }


  /**
   * Respond to a Session Event
   *
   * @param sessionEvent Session event
   */
  public void sessionChanged( SessionEvent sessionEvent )
  {
    Session session = sessionEvent.getSession();
    // -1 when the session is not in the list.
    int index = findObject( session );
    switch( sessionEvent.getOp() )
    {
      // Op 1 adds only unlisted sessions, op 2 removes only listed ones, and ops 3 to 8 redraw a
      // listed line. Events for unknown sessions and other ops change nothing.
      case 1:
        if( index < 0 )
          appendLine( session );
        break;

      case 2:
        if( index >= 0 )
          removeLine( index );
        break;

      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        if( index >= 0 )
          changeLine( session, index );
        break;
    }
  }


  /**
   * Creates the session dialog corresponding to the highlighted session
   */
  public void sessionDialog()
  { showSessionDialog( getSessionDialog());
  }


  /**
   * Returns a vector of session objects
   *
   * @param source Session source
   * @return Vector of session objects
   */
  protected static Vector sessionVector( SessionSource source )
  {
    Vector vector = new Vector();
    Enumeration enumeration = source.sessions();
    // A null enumeration gives an empty vector. NoSuchElementException ends the copy, keeping what
    // was collected so far.
    if( enumeration != null )
      while( enumeration.hasMoreElements()) try
      {
        vector.addElement( enumeration.nextElement());
      }
      catch( NoSuchElementException e )
      { return vector;
      }
    return vector;
  }


/**
  * Shows a session dialog.
  *
  * @param dialog Dialog to show
  */
  public void showSessionDialog( SessionDialog dialog )
  {
    if( dialog != null )
    {
      // The dialog receives session events only while shown, and is unregistered before dispose.
      sessionSource.admSource.addSessionListener( dialog );
      dialog.show();
      sessionSource.admSource.removeSessionListener( dialog );
      dialog.dispose();
    }
  }
}

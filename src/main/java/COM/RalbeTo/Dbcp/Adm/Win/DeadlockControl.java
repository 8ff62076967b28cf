package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
  * Deadlock monitor: holds the server's deadlock monitor, trying again
  * every delay timeout while another console holds it. When a deadlock
  * comes it shows the sessions in it and lets the administrator kill one;
  * with no choice within the hold timeout it kills the newest itself.
  */

public class DeadlockControl extends Dialog
    implements ActionListener, DeadlockListener
{
  /** Adm source */
  protected AdmSource adm;

  /** Frame creating the dialog */
  protected Frame frame;

  /** Sessions of the deadlock shown */
  protected List sessions;

  /** Session IDs (Long) of the deadlock shown */
  protected Vector deadlock = new Vector();

  /** Hold timeout in seconds */
  protected int holdTimeout;

  /** Tries to acquire the monitor while it isn't held */
  protected TimerListener retry = new TimerListener()
  {
    public void timerPopped( TimerEvent timerEvent )
    { acquire();
    }
  };

  /** Kills the newest session of a deadlock left without a choice */
  protected TimerListener hold = new TimerListener()
  {
    public void timerPopped( TimerEvent timerEvent )
    {
      int newest = deadlock.size() - 1;
      for( int i = 0; i < deadlock.size(); i++ )
        if((( Long )deadlock.elementAt( i )).longValue() >
           (( Long )deadlock.elementAt( newest )).longValue())
          newest = i;
      kill( newest );
    }
  };


  /**
   * Constructor
   *
   * @param frame Frame creating the dialog
   * @param point Location of the dialog
   * @param adm Adm source
   * @param delayTimeout Seconds between tries to acquire the monitor
   * @param holdTimeout Seconds a deadlock waits for a choice
   */
  public DeadlockControl( Frame frame, Point point, AdmSource adm,
                          int delayTimeout, int holdTimeout )
  {
    super( frame, "Deadlock", false );
    // Not blocked by the modal control panel, which is shown while it is.
    setModalExclusionType( Dialog.ModalExclusionType.APPLICATION_EXCLUDE );
    this.frame = frame;
    this.adm = adm;
    this.holdTimeout = holdTimeout;
    addWindowListener( new DialogCloser( this ));
    add( "North", new Label( "Sessions in deadlock; kill one to resolve it:" ));
    sessions = new List();
    add( "Center", sessions );
    Panel buttons = new Panel();
    Button button = new Button( "Kill" );
    button.addActionListener( this );
    buttons.add( button );
    add( "South", buttons );
    Win.fixBounds( this, point.x + 40, point.y + 40, 360, 200 );

    adm.addDeadlockListener( this );
    acquire();
    adm.addTimerListener( retry, delayTimeout * 1000, true );
  }


  /**
   * Acquires the monitor unless it is held already.
   */
  protected void acquire()
  {
    if( !adm.deadlockAcquired()) try
    {
      adm.acquireDeadlock();
    }
    catch( AdmRequestException e ) {}
  }


  /**
   * Kills the selected session.
   *
   * @param event Action event
   */
  public void actionPerformed( ActionEvent event )
  {
    if( sessions.getSelectedIndex() >= 0 )
      kill( sessions.getSelectedIndex());
  }


  /**
   * Stops monitoring and releases the monitor.
   */
  public void close()
  {
    adm.removeTimerListener( retry );
    adm.removeTimerListener( hold );
    adm.removeDeadlockListener( this );
    try
    {
      adm.releaseDeadlock();
    }
    catch( AdmRequestException e ) {}
    dispose();
  }


  /**
   * Shows a deadlock that came, or hides the one that went.
   *
   * @param deadlockEvent Deadlock event
   */
  public void deadlockChanged( DeadlockEvent deadlockEvent )
  {
    deadlock = deadlockEvent.getSessions();
    adm.removeTimerListener( hold );
    sessions.removeAll();
    for( int i = 0; i < deadlock.size(); i++ )
      sessions.add( "Session " + deadlock.elementAt( i ));
    if( deadlock.size() > 0 )
    {
      adm.addTimerListener( hold, holdTimeout * 1000, false );
      show();
      toFront();
    }
    else
      setVisible( false );
  }


  /**
   * Kills a session of the deadlock.
   *
   * @param index Index of the session
   */
  protected void kill( int index )
  {
    if( index < 0 )
      return;
    Object id = deadlock.elementAt( index );
    adm.removeTimerListener( hold );
    try
    {
      adm.dialogRequest( 4, "Kill " + id );
    }
    catch( AdmRequestException e )
    {
      VerifyDialog.showDialog( frame, getLocation(), "Kill Session Failure",
                               "Unable to Kill Session " + id + ": " + e.getMessage(),
                               false );
    }
  }
}

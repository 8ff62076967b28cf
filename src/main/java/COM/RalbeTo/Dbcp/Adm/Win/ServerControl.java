package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.Button;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
  * Server Control: shows whether the server runs, starts it from its
  * startup options file and stops it. With options, it also shows the
  * file's text for editing, saved before a start.
  */

public class ServerControl extends Dialog
    implements ActionListener, ServerListener
{
  /** Frame creating the dialog */
  protected Frame frame;

  /** Adm source */
  protected AdmSource adm;

  /** Startup options file */
  protected File serverProp;

  /** Server state */
  protected Label state;

  /** Text of the options file, or null without options */
  protected TextArea options = null;


  /**
   * Constructor
   *
   * @param frame Frame creating the dialog
   * @param point Location of the dialog
   * @param adm Adm source
   * @param serverProp Startup options file
   * @param options Show the options file for editing
   */
  protected ServerControl( Frame frame, Point point, AdmSource adm,
                           File serverProp, boolean options )
  {
    super( frame, "Server Control", true );
    this.frame = frame;
    this.adm = adm;
    this.serverProp = serverProp;
    addWindowListener( new DialogCloser( this ));
    state = new Label();
    add( "North", state );
    showState( !adm.addServerListenerEx( this ).isEmpty() ||
               adm.getStateSource().getStatus() == StateSource.RUNNING );
    if( options )
    {
      this.options = new TextArea( 12, 60 );
      try
      {
        DataInputStream in = new DataInputStream( new FileInputStream( serverProp ));
        byte[] text = new byte[(int)serverProp.length()];
        in.readFully( text );
        in.close();
        this.options.setText( new String( text, "ISO-8859-1" ));
      }
      catch( IOException e ) {}
      add( "Center", this.options );
    }
    Panel buttons = new Panel();
    String[] labels = { "Start", "Stop", "Close" };
    for( int i = 0; i < labels.length; i++ )
    {
      Button button = new Button( labels[i] );
      button.addActionListener( this );
      buttons.add( button );
    }
    add( "South", buttons );
    Win.fixBounds( this, point.x, point.y, 520, options ? 340 : 130 );
  }


  /**
   * Called when a button is pressed.
   *
   * @param event Action event
   */
  public void actionPerformed( ActionEvent event )
  {
    String command = event.getActionCommand();
    String failure = null;
    setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
    if( command.equals( "Close" ))
      setVisible( false );
    else if( command.equals( "Stop" ))
    {
      if( adm.shutdownServer())
        showState( false );
      else
        failure = "Unable to shutdown server";
    }
    else if( command.equals( "Start" ))
    {
      if( options != null ) try
      {
        OutputStream out = new FileOutputStream( serverProp );
        out.write( options.getText().getBytes( "ISO-8859-1" ));
        out.close();
      }
      catch( IOException e )
      {
        failure = "Unable to save options to " + serverProp + " - " + e;
      }
      if( failure == null )
        failure = adm.getServerSource().startServer( serverProp );
    }
    setCursor( Cursor.getDefaultCursor());
    if( failure != null )
      VerifyDialog.showDialog( frame, getLocation(), command + " Failure",
                               failure, false );
  }


  /**
   * Follows the server's start and stop.
   *
   * @param serverEvent Server event
   */
  public void serverChanged( ServerEvent serverEvent )
  { showState( serverEvent.getOp() == 1 );
  }


  /**
   * Shows whether the server runs.
   *
   * @param running True if it runs
   */
  protected void showState( boolean running )
  { state.setText( "Server " + serverProp + ( running ? " is running" : " is not running" ));
  }


  /**
   * Shows the dialog until it is closed.
   *
   * @param frame Frame creating the dialog
   * @param point Location of the dialog
   * @param adm Adm source
   * @param serverProp Startup options file
   * @param options Show the options file for editing
   */
  public static void showDialog( Frame frame, Point point, AdmSource adm,
                                 File serverProp, boolean options )
  {
    ServerControl dialog = new ServerControl( frame, point, adm, serverProp, options );
    dialog.show();
    adm.removeServerListener( dialog );
    dialog.dispose();
  }
}

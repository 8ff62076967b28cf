package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
  * GUI used to retrieve login, password and url to connect to an
  * existing FirstSQL Manager client
  *
  */

public class LoginDialog extends Dialog
    implements ActionListener
{
  /**
   * The two-argument constructor looks this name up in the user.home directory.
   */
  public final static String DEFAULTS = "defaults.prop";

  /** Login flag. */
  protected boolean login = false;

  /** Property file containing default properties, if any */
  protected File propertyFile;

  /** Login checkbox: Used to store a remembered login */
  protected Checkbox loginRemember;

  /** Text containing the server. */
  protected TextField serverText;

  /** Text containing the user. */
  protected TextField userText;

  /** Text containing the password. */
  protected TextField passwordText;

  /** Text containing the catalog. */
  protected TextField catalogText;

  /** Contains the default login information when using properties. */
  protected Properties loginProp = null;

  /** This frame created this dialog. */
  protected Frame frame;

  /**
   * Constructor
   *
   * @param frame Frame creating login dialog
   * @param propertyFile Property file containing defaults.
   *        May be null if defaults aren't returned.
   * @param title Dialog title
   */
  public LoginDialog( Frame frame, File propertyFile, String title )
  {
    // true makes the dialog modal, so show() blocks the caller until the dialog is hidden.
    super( frame, title, true );
    this.frame = frame;
    this.propertyFile = propertyFile;

    addWindowListener( new DialogCloser( this ));
    setLayout( new GridBagLayout());

    GridBagConstraints grid = new GridBagConstraints();
    grid.insets.left = grid.insets.right = 5;
    grid.insets.top = grid.insets.bottom = 5;
    grid.anchor = GridBagConstraints.WEST;

    add( new Label( "Server" ), grid, 0, 0, 1, 1 );
    serverText = new TextField( 34 );
    // Each field prefers a system property, then the property file, then an empty string.
    serverText.setText( getDefault( "adm.server", "" ));
    add( serverText, grid, 1, 0, 2, 1 );

    add( new Label( "User" ), grid, 0, 1, 1, 1 );
    userText = new TextField( 34 );
    userText.setText( getDefault( "adm.user", "" ));
    add( userText, grid, 1, 1, 2, 1 );

    add( new Label( "Password" ), grid, 0, 2, 1, 1 );
    passwordText = new TextField( 34 );
    // The password is never prefilled from or stored to the property file.
    passwordText.setEchoChar( '*' );
    add( passwordText, grid, 1, 2, 2, 1 );

    add( new Label( "Catalog" ), grid, 0, 3, 1, 1 );
    catalogText = new TextField( 34 );
    catalogText.setText( getDefault( "adm.catalog", "" ));
    add( catalogText, grid, 1, 3, 2, 1 );

    Button button = new Button( "OK" );
    button.addActionListener( this );
    add( button, grid, 0, 4, 1, 1 );

    button = new Button( "Cancel" );
    button.addActionListener( this );
    add( button, grid, 1, 4, 1, 1 );

    // The checkbox exists only with a property file, and actionPerformed tests propertyFile before
    // reading it.
    if( this.propertyFile != null )
    {
      loginRemember = new Checkbox( "Remember this login", false );
      grid.anchor = GridBagConstraints.EAST;
      add( loginRemember, grid, 2, 4, 1, 1 );
    }

    Win.fixBounds( this, 100, 180, 410, 240 );
  }


  /**
   * Constructor using a default properties file of defaults.prop.
   *
   * @param frame Frame creating login dialog
   * @param title Dialog title
   */
  public LoginDialog( Frame frame, String title )
  { this( frame, new File( System.getProperty( "user.home" ), DEFAULTS ),
          title);
  }


  /**
   * Called when the button on the dialog is pressed.
   *
   * @param event Event calling action performed
   */
  public void actionPerformed( ActionEvent event )
  {
    String command = event.getActionCommand();
    // Both buttons hide the button's parent, this dialog. Cancel leaves login false, so every
    // getter returns null.
    if( command.equals( "Cancel" ))
      ((Component)event.getSource()).getParent().setVisible( false );
    else if( command.equals( "OK" ))
    {
      // Must be set before the getters below, which return null while login is false.
      login = true;
      // getSelectedObjects is null when the box is unchecked.
      if( propertyFile != null && loginRemember.getSelectedObjects() != null )
      {
        // Save the defaults, if specified.
        
        getDefaults();
        
        // loginProp was loaded from the file just above, so unrelated entries survive the rewrite.
        addOption( loginProp, "adm.server", getServer());
        addOption( loginProp, "adm.user", getUser());
        addOption( loginProp, "adm.catalog", getCatalog());

        saveDefaults();
      }
      ((Component)event.getSource()).getParent().setVisible( false );
    }
  }


  /**
   * Add component to a grid bag
   *
   * @param component Component for the grid bag
   * @param grid Grid bag constraints
   * @param x X location on the grid bag
   * @param y Y location on the grid bag
   * @param cols Horizontal frame of grid bag
   * @param rows Vertical frame of grid bag
   */
  protected void add( Component component, GridBagConstraints grid,
                      int x, int y, int cols, int rows )
  {
    grid.gridx = x;
    grid.gridy = y;
    grid.gridwidth = cols;
    grid.gridheight = rows;
    add( component, grid );
  }


  /**
   * Add a natural option to a Properties list, by removing any
   * item in the list of the same name, then adding the option value
   * if the length of the option string is greater than 0.
   *
   * @param prop Property list to add option to
   * @param option Option name
   * @param value Option value
   */
  protected void addOption( Properties prop, String option, String value )
  {
    // An empty value removes the key, so clearing a field erases its stored default.
    prop.remove( option );
    if( value.length() > 0 )
      prop.put( option, value );
  }


  /**
   * Returns the catalog defined within the object, or null
   * if the login failed.
   *
   * @return Catalog
   */
  public String getCatalog()
  { return login ? catalogText.getText() : null;
  }


  /**
   * Get the default value of a particular option.  First, the program
   * checks the program properties. Failing this, it uses the property
   * file that was passed to the constructor.  If the option is not
   * defined there, the default value that is passed to this routine is
   * used.
   *
   * @param key Property key
   * @param value Default value
   * @return Value
   */
  protected String getDefault( String key, String value )
  {
    // System properties win; for example, -Dadm.user=x prefills x whatever the file says.
    String result = System.getProperty( key );
    if( result == null )
      result = getDefaults().getProperty( key );
    return result != null ? result : value;
  }


  /**
   * Return the user-defined default options. Cache the result in loginProp,
   * or return the contents of loginProp if the defaults have already been
   * loaded.
   *
   * @return Default options
   */
  protected Properties getDefaults()
  {
    // Loaded at most once per dialog. A missing or unreadable file leaves an empty set.
    if( loginProp == null )
    {
      loginProp = new Properties();
      // An open failure is caught outside; a load failure is caught inside, keeping any entries
      // already read.
      if( propertyFile != null ) try
      {
        InputStream in = new FileInputStream( propertyFile ); 
        try { loginProp.load( in );
              } catch( IOException e ) {};
        in.close();
      }
      catch( IOException e ) {}
    }
    return loginProp;
  }


  /**
   * Returns the password defined within the object, or null
   * if the login failed.
   *
   * @return Password
   */
  public String getPassword()
  { return login ? passwordText.getText() : null;
  }


  /**
   * Returns the server defined within the object, or null
   * if the login failed.
   *
   * @return Server
   */
  public String getServer()
  { return login ? serverText.getText() : null;
  }


  /**
   * Checks if the password was successfully entered
   *
   * @return True for success
   */
  public boolean getSuccess()
  { return login;
  }


  /**
   * Returns the user defined within the object, or null
   * if the login failed.
   *
   * @return User
   */
  public String getUser()
  { return login ? userText.getText() : null;
  }
        
        
  /**
   * Saves the user login properties
   */
  protected void saveDefaults()
  {
    // Rewrites the whole file from loginProp. Failure is reported in a dialog instead of being
    // thrown.
    if( propertyFile != null ) try
    {
      OutputStream out = new FileOutputStream( propertyFile );
      loginProp.save( out, "FirstSQL/J Login Properties" );
      out.close();
    }
    catch( IOException e )
    {
      VerifyDialog.showDialog(
          frame, getLocation(), "Save Properties Failure",
          "Unable to save properties to " + propertyFile +
          " - " + e, false );
    }
  }


  /**
   * Passes the entered login information to the admin source
   *
   * @param source Admin source that will use the defined login information
   * @return True for success
   */
  public boolean setAdmSource( AdmSource source )
  { if( login ) source.setLogin(
        "dbcp://" + getServer(),
        getCatalog(), getUser(), getPassword());
    return login;
  }

    
  /**
   * Bring up the dialog.  The program will first check if no default
   * options are set, then a defaults.prop file will be used.
   *
   * @param frame Frame creating login dialog
   * @return True for success
   */
  public static boolean showDialog( Frame frame, AdmSource source )
  {
    LoginDialog loginDialog =
      new LoginDialog( frame, "Administrator Login" );
    loginDialog.show();
    // Runs after show() returns but before dispose, while the text fields can still be read.
    loginDialog.setAdmSource( source );
    loginDialog.dispose();
    return loginDialog.getSuccess();
  }


  /**
   * Bring up the dialog.  The program will first check if no default
   * options are set, then the given property file will be used.
   *
   * @param frame Frame creating login dialog
   * @param propFile Property file containing defaults.
   *        May be null if defaults aren't returned.
   * @return True for success
   */
  public static boolean showDialog( Frame frame, AdmSource source, File propFile )
  {
    // A null propFile means no defaults are read or saved and no Remember checkbox appears.
    LoginDialog loginDialog = new LoginDialog( frame, propFile, "Administrator Login" );
    loginDialog.show();
    loginDialog.setAdmSource( source );
    loginDialog.dispose();
    return loginDialog.getSuccess();
  }
}

package COM.RalbeTo.Dbcp.Adm.Win;

import java.util.Vector;

/**
  * This widget is an extension of ScrollComponent which provides
  * logging to the scroll component.
  *
  * LogComponent is an extension of ScrollComponent
  */

public class LogComponent extends ScrollComponent implements LogListener
{
  /** Log level */
  int level;
  
  /**
   * Constructor
   *
   * @param title Title for the scroll component
   * @param height Height of the scroll component in characters
   * @param level Level of logging desired
   */
  public LogComponent( String title, int height, int level )
  {
    super( new Vector(), title, height );
    this.level = level;
  }


  /**
   * Receives log information
   *
   * @param event Log event
   */
  public void logReceived( LogEvent event )
  {
    // An empty port drops the link, session and statement fields. For example, "ts:port:3:7:12
    // text" becomes "ts text".
    String port = event.getPort();
    String line = event.getTimestamp() + ":" +
        ( port.length() > 0 ? port + ":" + event.getLink() +
            ":" + event.getSess() + ":" + event.getStnt() : "" ) +
            " " + event.getText();
    appendLine( line );
  }
}

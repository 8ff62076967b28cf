package COM.RalbeTo.Dbcp.Adm.Win;

import COM.RalbeTo.Dbcp.Adm.AdmLog;

import java.awt.AWTEvent;
import java.awt.Component;
import java.sql.Timestamp;

/**
  * This class passes a message log event on to the client
  */

public class LogEvent extends AWTEvent
{
  /** Log event ID */
  static final int LOG_EVENT_ID = 2099;

  /** Log in the event */
  protected AdmLog log;


  /**
   * Constructor
   *
   * @param component Component being sent
   * @param log Log to put in log event
   */
  public LogEvent( Component component, AdmLog log )
  {
    super( component, LogEvent.LOG_EVENT_ID );
    this.log = log;
  }


  /**
   * Returns connection context of the event.
   *
   * @return Link ID
   */
  public long getLink()
  { return log.getLink();
  }


  /**
   * Returns the modifer in the log event.  No modifier
   * would return a value of an empty string.
   *
   * @return Log attached modifer, if any
   */
  public String getModifier()
  {
    String text = log.getText();
    // The modifier runs from the first '{' to a final '}', both excluded. For example, "open
    // {read}" gives "read" and "a{b}c{d}" gives "b}c{d". Empty text returns "" because the '{'
    // test short-circuits before charAt.
    int ind = text.indexOf( '{' );
    int length = text.length();
    return ind < 0 || text.charAt(length-1) != '}' ? "":
        text.substring( ind+1, length-1 );
  }


  /**
   * Returns operation type.
   *
   * @return Operation type
   */
  public int getOp()
  { return log.getOp();
  }


  /**
   * Returns port writing the log event
   *
   * @return Port
   */
  public String getPort()
  { return log.getPort();
  }


  /**
   * Returns session context of the event.
   *
   * @return Session ID
   */
  public long getSess()
  { return log.getSess();
  }



  /**
   * Returns statement context of the event.
   *
   * @return Statemen ID
   */
  public long getStnt()
  { return log.getStnt();
  }

  /**
   * Returns suboperation
   *
   * @return Subop
   */
  public int getSubOp()
  { return log.getSubOp();
  }


  /** Returns text
    *
    * @return Text associated with the log
    */
  public String getText()
  { return log.getText();
  }


  /**
   * Returns timestamp
   *
   * @return Timestamp of the log event
   */
  public Timestamp getTimestamp()
  { return log.getTimestamp();
  }


  /**
   * Returns value
   *
   * @return Long value associated with the log
   */
  public long getValue()
  { return log.getValue();
  }
}

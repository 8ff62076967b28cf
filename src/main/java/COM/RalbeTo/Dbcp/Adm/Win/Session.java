package COM.RalbeTo.Dbcp.Adm.Win;

import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
  * One session of the server with its connects, as the server
  * reports it: a session line, then a line for each connect.
  */

public class Session
{
  /** Heading of the session lines */
  public final static String HEADING =
      "Session   Name                User      State     Trans  Started";

  /** Session ID */
  protected Long id;

  /** Session line and connect lines, as last reported */
  protected String text;

  /** Fields of the session line */
  protected String[] fields;

  /** Connects of the session */
  protected Vector connects;


  /**
   * Constructor
   *
   * @param text Session line and its connect lines
   */
  public Session( String text )
  {
    update( text );
    id = new Long( fields[1] );
  }


  /**
   * Returns the connects of the session
   *
   * @return Enumeration of Connect
   */
  public Enumeration connects()
  { return connects.elements();
  }


  /**
   * Returns session ID
   *
   * @return ID
   */
  public Long getId()
  { return id;
  }


  /**
   * Returns the label naming the session
   *
   * @return Label
   */
  public String getLabel()
  { return id + " (" + fields[2] + ")";
  }


  /**
   * Pads text with blanks to a width
   *
   * @param text Text
   * @param width Width
   * @return Padded text and one blank
   */
  protected static String pad( String text, int width )
  {
    StringBuffer buffer = new StringBuffer( text );
    while( buffer.length() < width )
      buffer.append( ' ' );
    return buffer.append( ' ' ).toString();
  }


  /**
   * Returns the session's line under the heading
   *
   * @return Session line
   */
  public String toString()
  {
    return pad( fields[1], 9 ) + pad( fields[2], 19 ) + pad( fields[3], 9 ) +
        pad( fields[4], 9 ) + pad( fields[5], 6 ) +
        new Timestamp( Long.parseLong( fields[6] ));
  }


  /**
   * Takes the session as the server reports it now
   *
   * @param text Session line and its connect lines
   * @return True if the session changed
   */
  public synchronized boolean update( String text )
  {
    if( text.equals( this.text ))
      return false;
    this.text = text;
    StringTokenizer lines = new StringTokenizer( text, "\n" );
    fields = split( lines.nextToken());
    Vector list = new Vector();
    while( lines.hasMoreTokens())
      list.addElement( new SessionConnect( this, split( lines.nextToken())));
    connects = list;
    return true;
  }


  /**
   * Splits a line at its tabs
   *
   * @param line Line
   * @return Fields
   */
  protected static String[] split( String line )
  {
    StringTokenizer tokens = new StringTokenizer( line, "\t" );
    String[] result = new String[tokens.countTokens()];
    for( int i = 0; i < result.length; i++ )
      result[i] = tokens.nextToken();
    return result;
  }
}

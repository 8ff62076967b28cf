package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
  * This widget is an extension of ScrollComponent which provides
  * one-line highlighting and selection.
  *
  * ListComponent simply maintains an ordered list of
  * objects.  All the functionality of ScrollComponent (scrolling,
  * dynamic addition and removal of lines) is carried over just
  * as before.
  */

public class ListComponent extends ScrollComponent
{
  /** Index of the line highlighted (selected) */
  protected int highlight = 0;

  /** Heading (if any) displayed above focus lines */
  protected String heading;

  /** Event listeners - Not created unless needed */
  protected Vector listListeners = null;

  /** Native Event Queue - Needed to generate activation events */
  protected EventQueue eventQueue =
      Toolkit.getDefaultToolkit().getSystemEventQueue();


  /**
   * Constructor
   * 
   * @param content Contents of the component
   * @param title Title for the scrolling list, or null
   * @param heading Heading for focus lines, or null
   */

  public ListComponent( Vector content, String title, String heading )
  {
    super( content, title, 0 );
    this.heading = heading;
    addMouseListener( new ListClicker( this ));
  }


  /**
   * Adds specified listener to receive list events from this component
   *
   * @param listener List listener
   */
  public void addListListener( ListListener listener )
  {
    if( listListeners == null )
    {
      // A zero mask adds no event types. The vector is created when the first listener arrives, so
      // a component without listeners carries none.
      enableEvents( 0 );
      listListeners = new Vector();
    }
    listListeners.addElement( listener );
  }


  /**
   * Get Insets for the custom ListComponent
   *
   * @return Insets describing the layout of this ScrollComponent.
   */
  public Insets getInsets()
  {
    Insets insets = super.getInsets();
    if( heading != null )
    {
      // The heading strip takes one font line plus 4 pixels, matching the 2-pixel margins in
      // paint, or 19 pixels before font metrics exist. For example, a font height of 15 adds 19 to
      // top.
      insets.top += ( fontMetrics != null ? fontMetrics.getHeight() + 4 :
                                            19 );
      insets.left += 2;
      insets.right += 2;
    }
    return insets;
  }


  /**
   * Returns currently highlighted (focused) item
   *
   * @return Highlighted object
   */
  public Object getSelected()
  { return getObject( highlight );
  }


  /**
   * Notification that a mouse click has occurred at a certain
   * point.
   * 
   * @param event Mouse event
   */

  public void mouseClicked( MouseEvent event )
  {
    // Only button-1 clicks change the selection.
    if(( event.getModifiers() & MouseEvent.BUTTON1_MASK ) != 0 )
      mouseSelected( event );
  }


  /**
   * This routine generates a highlight and an event to reflect
   * a user selection.
   * 
   * @param event Event indicating selected point
   */
  protected void mouseSelected( MouseEvent event )
  {
    int x = event.getX();
    int y = event.getY();
    Insets insets = getInsets();
    Dimension size = getSize();

    // Clicks on the border or on the heading strip are ignored.
    if( x >= insets.left && y >= insets.top &&
        x < size.width - insets.right &&
        y < size.height - insets.bottom )
    {
      // Converts the pixel row to a line index: offset into the text area plus scroll offset,
      // divided by line height. For example, with top inset 21, scroll 30, height 15 and a click
      // at y 66: (66-21+30)/15 = 5.
      y = (y-insets.top+loc.y) / fontMetrics.getHeight();
      // A click below the last line selects the last line.
      if( y >= getTotalLines() )
        y = getTotalLines()-1;
      // Only the old and new lines are repainted, and only when the selection moves.
      if( y != highlight )
      {
        repaintLine( highlight );
        highlight = y;
        repaintLine( highlight );
      }

      // Posted even when the same line is clicked again, so listeners see repeat selections.
      // Listeners run later from the queue through processEvent, not inside this call.
      ListEvent listEvent = new ListEvent( this, 1,
                                           getSelected());
      eventQueue.postEvent( listEvent );
    }
  }


  /**
   * Paints the widget
   * 
   * @param graphics Graphics object for the widget
   */

  public void paint( Graphics graphics )
  {
    graphics.setFont( getFont() );
    super.paint( graphics );
    // Set again after super.paint so the heading and highlight use this component's font whatever
    // super.paint left.
    graphics.setFont( getFont() );

    int increment = fontMetrics.getHeight();
    int ascent = fontMetrics.getMaxAscent();

    Dimension size = getSize();
    if( heading != null )
    {
      // super.getInsets excludes the heading strip, so the strip is drawn at the top of the text
      // area's own border.
      Insets insets = super.getInsets();
      graphics.setColor( SystemColor.control );
      graphics.fill3DRect( insets.left,
                           insets.top,
                           size.width - (insets.left+insets.right),
                           increment+4, true );
      graphics.setColor( getForeground() );
      graphics.drawString( heading,
                           insets.left+2,
                           insets.top+2+ascent );
    }

    Insets insets = getInsets();
    // The highlighted line's offset from the top of the text area after scrolling. It is drawn
    // only when that offset falls inside the visible area.
    int top = highlight * increment - loc.y;
    if( getTotalLines() > 0 && top >= 0 && top < size.height -
        (insets.top+insets.bottom ))
    {
      // XOR against white inverts what is already painted, so the text stays readable under the
      // highlight.
      graphics.setXORMode( Color.white );
      graphics.fillRect( insets.left,
                         top+insets.top,
                         size.width-(insets.left+insets.right),
                         increment );
    }
  }


  /**
   * Allows the ListComponent to handle its own ListEvents in
   * indirect calls.
   *
   * @param event List event or other AWT event
   */
  public void processEvent( AWTEvent event )
  {
    // ListEvents posted by this component go to the list listeners instead of super.processEvent.
    if( event instanceof ListEvent )
    {
      if( listListeners != null )
      {
        for( int i = 0; i < listListeners.size(); i++ )
          ((ListListener)listListeners.elementAt(i)).listChanged( (ListEvent)event );
      }
    }
    else
      super.processEvent( event );
  }


  /**
  * Remove line, using the specified index
  *
  * @param lineNo Line number of the line to remove
  */

  public void removeLine( int lineNo )
  {
    super.removeLine( lineNo );
    // Any removal that leaves highlight one past the end moves the selection up and posts a
    // ListEvent for the new line. For example, 5 lines with highlight 4 become 4 lines with
    // highlight 3. A highlight of 0 stays 0, even when the list empties.
    if( highlight > 0 && highlight == getTotalLines() )
    {
      // Generate a new selection
      highlight--;
      Object object = getObject( highlight );
      ListEvent event = new ListEvent( this, 1,
                                       object );
      eventQueue.postEvent( event );
      changeLine( object, highlight );
    }
  }


  /**
   * Removes specified listener from the receiving ListComponent.
   * The listener will not receive future messages.
   *
   * @param listener The listener to delete
   */

  public void removeListListener( ListListener listener )
  {
    // Removing before any listener was added does nothing.
    if( listListeners != null )
      listListeners.removeElement( listener );
  }
}

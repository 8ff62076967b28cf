package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

/**
  * This widget shows a title above a sunken box of lines, one
  * object per line (its toString()), scrolled by a vertical scroll
  * bar.
  *
  * Lines may be appended, removed and changed from the AWT thread.
  * With a limit, only the newest lines are kept: the oldest drop off
  * the top.
  */

public class ScrollComponent extends Panel
{
  /** Width of the scroll bar in pixels */
  protected static final int BAR = 16;

  /** Lines of the component */
  protected Vector content;

  /** Title above the lines, or null */
  protected String title;

  /** Most lines kept, or 0 for no limit */
  protected int limit;

  /** Metrics of the font: set once added to a shown container or painted */
  protected FontMetrics fontMetrics = null;

  /** Scroll offset in pixels: line i is drawn loc.y pixels higher than i line heights */
  protected Point loc = new Point( 0, 0 );

  /** Vertical scroll bar */
  protected Scrollbar scrollbar = new Scrollbar( Scrollbar.VERTICAL );


  /**
   * Constructor
   *
   * @param content Lines of the component, kept (not copied)
   * @param title Title above the lines, or null
   * @param limit Most lines kept, or 0 for no limit
   */
  public ScrollComponent( Vector content, String title, int limit )
  {
    this.content = content;
    this.title = title;
    this.limit = limit;
    setLayout( null );
    add( scrollbar );
    scrollbar.addAdjustmentListener( new AdjustmentListener()
    {
      public void adjustmentValueChanged( AdjustmentEvent event )
      {
        loc.y = event.getValue();
        repaint();
      }
    });
  }


  /**
   * Keeps the scroll offset in range and the scroll bar in step
   * with the lines and the view.
   */
  protected void adjust()
  {
    if( fontMetrics != null )
    {
      int bottom = getBottom();
      if( loc.y > bottom )
        loc.y = bottom;
      Insets insets = getInsets();
      int view = getSize().height - ( insets.top+insets.bottom );
      scrollbar.setValues( loc.y, view, 0, bottom+view );
      scrollbar.setUnitIncrement( fontMetrics.getHeight() );
      scrollbar.setBlockIncrement( view );
    }
  }


  /**
   * Takes the font metrics as soon as the component can be clicked.
   */
  public void addNotify()
  {
    super.addNotify();
    fontMetrics = getFontMetrics( getFont() );
  }


  /**
   * Appends a line.  A view that showed the last line scrolls to
   * show the new one.
   *
   * @param line Object of the new line
   */
  public void appendLine( Object line )
  {
    boolean bottom = loc.y >= getBottom();
    content.addElement( line );
    while( limit > 0 && content.size() > limit )
      content.removeElementAt( 0 );
    if( bottom )
      loc.y = getBottom();
    adjust();
    repaint();
  }


  /**
   * Replaces a line
   *
   * @param line New object of the line
   * @param lineNo Line number of the line to replace
   */
  public void changeLine( Object line, int lineNo )
  {
    content.setElementAt( line, lineNo );
    repaintLine( lineNo );
  }


  /**
   * Places the scroll bar at the right of the box.
   */
  public void doLayout()
  {
    Dimension size = getSize();
    int top = getTitleHeight();
    scrollbar.setBounds( size.width-2-BAR, top+2, BAR, size.height-top-4 );
    adjust();
  }


  /**
   * Returns the line number of an object
   *
   * @param object Object to find
   * @return Line number, or -1 if absent
   */
  public int findObject( Object object )
  { return content.indexOf( object );
  }


  /**
   * Returns the scroll offset that shows the last line at the
   * bottom of the view, 0 when all fit or the font is not known.
   *
   * @return Scroll offset in pixels
   */
  protected int getBottom()
  {
    if( fontMetrics == null )
      return 0;
    Insets insets = getInsets();
    int bottom = getTotalLines() * fontMetrics.getHeight() -
                 ( getSize().height - ( insets.top+insets.bottom ));
    return bottom > 0 ? bottom : 0;
  }


  /**
   * Get Insets: the title strip and the border at the top, the
   * border and the scroll bar at the right.
   *
   * @return New Insets around the lines
   */
  public Insets getInsets()
  { return new Insets( getTitleHeight()+2, 4, 2, BAR+2 );
  }


  /**
   * Returns the size of a number of columns and lines
   *
   * @param columns Columns
   * @param lines Lines
   * @return Size, insets included
   */
  protected Dimension getLinesSize( int columns, int lines )
  {
    FontMetrics metrics = getFontMetrics( getFont() );
    Insets insets = getInsets();
    return new Dimension( columns * metrics.charWidth( 'n' ) +
                          insets.left+insets.right,
                          lines * metrics.getHeight() +
                          insets.top+insets.bottom );
  }


  /** @return Size of 20 columns by 3 lines */
  public Dimension getMinimumSize()
  { return getLinesSize( 20, 3 );
  }


  /**
   * Returns the object of a line
   *
   * @param lineNo Line number
   * @return Object, or null when out of range
   */
  public Object getObject( int lineNo )
  { return lineNo >= 0 && lineNo < content.size() ?
           content.elementAt( lineNo ) : null;
  }


  /** @return Size of 60 columns by 8 lines */
  public Dimension getPreferredSize()
  { return getLinesSize( 60, 8 );
  }


  /**
   * Returns the height of the title strip: one font line plus 4
   * pixels, 19 pixels before the font is known, 0 without a title
   *
   * @return Height in pixels
   */
  protected int getTitleHeight()
  { return title == null ? 0 :
           fontMetrics != null ? fontMetrics.getHeight() + 4 : 19;
  }


  /**
   * Returns the number of lines
   *
   * @return Number of lines
   */
  public int getTotalLines()
  { return content.size();
  }


  /**
   * Paints the title, the box and the lines in view
   *
   * @param graphics Graphics object for the widget
   */
  public void paint( Graphics graphics )
  {
    graphics.setFont( getFont() );
    fontMetrics = graphics.getFontMetrics();
    int height = fontMetrics.getHeight();
    int ascent = fontMetrics.getMaxAscent();
    Dimension size = getSize();
    int top = getTitleHeight();

    graphics.setColor( getForeground() );
    if( title != null )
      graphics.drawString( title, 2, 2+ascent );
    graphics.setColor( SystemColor.control );
    graphics.draw3DRect( 0, top, size.width-1, size.height-top-1, false );
    graphics.draw3DRect( 1, top+1, size.width-3, size.height-top-3, false );
    graphics.setColor( Color.white );
    graphics.fillRect( 2, top+2, size.width-BAR-4, size.height-top-4 );

    // The lines are clipped to the view on a copy, so a subclass
    // can still paint over the whole component.
    Insets insets = getInsets();
    int view = size.height - ( insets.top+insets.bottom );
    Graphics lines = graphics.create();
    lines.clipRect( 0, insets.top, size.width, view );
    lines.setColor( isEnabled() ? getForeground() : SystemColor.textInactiveText );
    for( int i = loc.y / height; i < getTotalLines() &&
         i * height < loc.y + view; i++ )
      lines.drawString( String.valueOf( content.elementAt( i )),
                        insets.left,
                        insets.top + i * height - loc.y + ascent );
    lines.dispose();
  }


  /**
   * Remove line, using the specified index
   *
   * @param lineNo Line number of the line to remove
   */
  public void removeLine( int lineNo )
  {
    content.removeElementAt( lineNo );
    adjust();
    repaint();
  }


  /**
   * Repaints one line
   *
   * @param lineNo Line number
   */
  public void repaintLine( int lineNo )
  {
    if( fontMetrics == null )
      repaint();
    else
    {
      int height = fontMetrics.getHeight();
      repaint( 0, getInsets().top + lineNo * height - loc.y,
               getSize().width, height );
    }
  }
}

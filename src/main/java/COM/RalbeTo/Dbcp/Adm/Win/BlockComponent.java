package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;

/**
 * A line of text in a sunken 3D block. Subclasses give the text and the widest text expected.
 */
public abstract class BlockComponent extends Component {

  /**
   * Width of the 3D border in pixels.
   *
   * @serial
   */
  protected int           border;

  /**
   * The text starts at a fixed left margin when <code>true</code>, so a partial repaint can find
   * it; otherwise it is centred.
   *
   * @serial
   */
  protected boolean       left = false;

  /**
   * Metrics of the font; null until painted.
   */
  protected FontMetrics   fontMetrics = null;

  /**
   * @param  border  width of the 3D border in pixels
   */
  public BlockComponent (
    int   border) {
    this.border = border;
  }

  /**
   * Width needed for the text, margins included.
   *
   * @param  fontMetrics  metrics of the font
   */
  protected int getMaxWidth (
    FontMetrics fontMetrics) {
    return (fontMetrics.stringWidth (getText ()) + 10);
  }

  public Dimension getMinimumSize () {
    return (getPreferredSize ());
  }

  public Dimension getPreferredSize () {
    FontMetrics metrics = getFontMetrics (getFont ());
    return (new Dimension (getMaxWidth (metrics) + 2 * border,
                           metrics.getHeight () + 2 * border + 4));
  }

  /**
   * The text to show.
   */
  protected abstract String getText ();

  /**
   * Where the text is drawn, a new rectangle each call: with <code>left</code> it starts 5 pixels
   * inside the border and runs to the border on the right; otherwise it is the centred text.
   *
   * @return  the rectangle, or null before the block is painted
   */
  public Rectangle getTextRectangle () {
    if (fontMetrics == null) return (null);
    Dimension   size = getSize ();
    int         width = left ? size.width - 2 * border - 5 : fontMetrics.stringWidth (getText ());
    int         height = fontMetrics.getHeight ();
    return (new Rectangle (left ? border + 5 : (size.width - width) / 2,
                           (size.height - height) / 2, width, height));
  }

  public void paint (
    Graphics  graphics) {
    Dimension   size = getSize ();
    graphics.setColor (SystemColor.control);
    for (int i = 0; i < border; i++)
      graphics.draw3DRect (i, i, size.width - 2 * i - 1, size.height - 2 * i - 1, false);
    graphics.setFont (getFont ());
    fontMetrics = graphics.getFontMetrics ();
    Rectangle   text = getTextRectangle ();
    graphics.setColor (isEnabled () ? getForeground () : SystemColor.textInactiveText);
    graphics.drawString (getText (), text.x, text.y + fontMetrics.getAscent ());
  }
}

/*
 * Draws a label, a bar and a "used of limit" text on a canvas, taking both numbers from each state
 * event it receives and repainting only when one of them changed.
 */
package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Shows a labelled use against its limit, as a bar and as numbers,
 * following the state events it is registered for.
 */
public class UtilizationComponent extends Canvas
  implements StateListener {

  protected String  label;
  protected int     used    = 0;
  protected int     limit   = 0;

  public UtilizationComponent (
    String  label) {
    this.label = label;
  }

  public Dimension getPreferredSize () {
    return (new Dimension (400, 30));
  }

  public void paint (
    Graphics  g) {
    Dimension   size = getSize ();
    FontMetrics fontMetrics = g.getFontMetrics ();
    // Centres the span from ascent to descent vertically in the canvas.
    int         base = (size.height + fontMetrics.getAscent () - fontMetrics.getDescent ()) / 2;
    String      text = used + " of " + limit;
    // The bar starts after the width of "Transactions:" whatever the label, so every bar starts at
    // the same x.
    int         left = fontMetrics.stringWidth ("Transactions:") + 10;
    int         right = size.width - fontMetrics.stringWidth (text) - 10;
    g.setColor (getForeground ());
    g.drawString (label, 0, base);
    g.drawString (text, right + 5, base);
    int         width = right - left;
    g.drawRect (left, 4, width, size.height - 9);
    if (limit > 0) {
      g.setColor (used < limit ? Color.green.darker () : Color.red);
      // The fill scales used over limit and is capped at full; for example, width 201, used 1,
      // limit 16 gives 200*1/16 = 12 pixels. There is no fill when limit is 0, which also avoids a
      // division by zero.
      g.fillRect (left + 1, 5, (width - 1) * Math.min (used, limit) / limit, size.height - 10);
    }
  }

  public void stateChanged (
    StateEvent  stateEvent) {
    if ((used != stateEvent.getState ()) || (limit != stateEvent.getLimit ())) {
      used = stateEvent.getState ();
      limit = stateEvent.getLimit ();
      repaint ();
    }
  }
}

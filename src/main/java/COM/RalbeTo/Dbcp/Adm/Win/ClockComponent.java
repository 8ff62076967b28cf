/*
 * Clock display that reformats the current date and time in long style on each timer event and
 * repaints only the part of its text that changed. Its reserved width comes from the text of a
 * fixed sample date plus 10 pixels.
 */
package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.text.DateFormat;
import java.util.Date;

public class ClockComponent extends BlockComponent
  implements TimerListener {

  protected static final DateFormat dateFormat =
    DateFormat.getDateTimeInstance (DateFormat.LONG, DateFormat.LONG);
  protected static String            maxText =
    dateFormat.format (new Date (100, 8, 30, 23, 59, 59));

  /**
   * The current clock text.
   *
   * @serial
   */
  protected String                    text = dateFormat.format (new Date ());

  public ClockComponent () {
    super (2);
    left = true;
  }

  protected int getMaxWidth (
    FontMetrics fontMetrics) {
    return (fontMetrics.stringWidth (maxText) + 10);
  }

  protected String getText () {
    return (text != null ? text : maxText);
  }

  /**
   * Called when a time event has occured.
   * Repaints only the part of the text that changed.
   *
   * @param  timerEvent  the timer event that has occured
   */
  public void timerPopped (
    TimerEvent  timerEvent) {
    String      oldText = text;
    text = dateFormat.format (timerEvent.getDate ());
    Rectangle   textBounds = getTextRectangle ();
    // Without text bounds or font metrics the changed region cannot be measured, so the whole
    // component repaints.
    if (textBounds == null || fontMetrics == null)
      repaint ();
    else {
      int     width1 = fontMetrics.stringWidth (oldText);
      int     width2 = fontMetrics.stringWidth (text);
      if (width2 < width1) width2 = width1;
      if (width2 < textBounds.width)
        textBounds.width = width2;
      int   charCount1 = oldText.length ();
      int   charCount2 = text.length ();
      int   minCount = charCount1 < charCount2 ? charCount1 : charCount2;
      int   i;
      // Skips the common prefix; its width is cut from the repaint width and becomes the repaint
      // area's x offset.
      for (i = 0; i < minCount && oldText.charAt (i) == text.charAt (i); i++);
      int   prefixWidth = fontMetrics.stringWidth (oldText.substring (0, i));
      textBounds.width -= prefixWidth;
      // With equal widths and lengths the common suffix is trimmed as well. For example, a change
      // in only the last digit repaints just that digit, and identical texts give width 0 and no
      // repaint.
      if (width1 == width2 && charCount1 == charCount2) {
        int   j = minCount;
        while (j-- > i && oldText.charAt (j) == text.charAt (j));
        textBounds.width = j < i ? 0 : fontMetrics.stringWidth (text.substring (i, j + 1));
      }
      if (textBounds.width > 0) {
        // The repaint area reaches one pixel above the text bounds.
        repaint (textBounds.x + prefixWidth, textBounds.y - 1, textBounds.width, textBounds.height + 1);
      }
    }
  }
}

package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Window helpers shared by the frames and dialogs of the console.
 */
public class Win {

  /**
   * Places and sizes a window. It is shrunk to the screen and moved back onto it where it would
   * stick out; for example, 1000 wide at x 500 on a 1280 screen is moved to x 280.
   *
   * @param  window  the frame or dialog
   * @param  x       left edge on the screen
   * @param  y       top edge on the screen
   * @param  width   width
   * @param  height  height
   */
  public static void fixBounds (
    Window  window,
    int     x,
    int     y,
    int     width,
    int     height) {
    Dimension   screen = Toolkit.getDefaultToolkit ().getScreenSize ();
    if (width > screen.width) width = screen.width;
    if (height > screen.height) height = screen.height;
    if (x + width > screen.width) x = screen.width - width;
    if (y + height > screen.height) y = screen.height - height;
    window.setBounds (x < 0 ? 0 : x, y < 0 ? 0 : y, width, height);
  }
}

package COM.RalbeTo.Dbcp.Adm.Win;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.Test;

/**
 * A list keeps a selection when lines go.
 */
public class ScrollComponentTest {

  @Test
  public void removingSelectedLastLineSelectsLineAbove () throws Exception {
    Vector        lines = new Vector ();
    lines.addElement ("a");
    lines.addElement ("b");
    lines.addElement ("c");
    ListComponent list = new ListComponent (lines, "Sessions", "Id");
    final Vector  events = new Vector ();
    list.addListListener (new ListListener () {
      public void listChanged (ListEvent event) {
        events.addElement (event);
      }
    });
    Frame         frame = new Frame ();
    frame.add (list);
    frame.pack ();
    try {
      // A click on the third line selects it; then that line goes.
      Insets      insets = list.getInsets ();
      list.mouseClicked (new MouseEvent (list, MouseEvent.MOUSE_CLICKED, 0,
        MouseEvent.BUTTON1_MASK, insets.left + 1,
        insets.top + 2 * list.fontMetrics.getHeight () + 1, 1, false));
      assertEquals ("c", list.getSelected ());
      list.removeLine (2);
      // Waits until the posted list events have reached the listener.
      EventQueue.invokeAndWait (new Runnable () {
        public void run () {
        }
      });
    } finally {
      frame.dispose ();
    }
    assertEquals ("b", list.getSelected ());
    assertEquals (2, events.size ());
  }
}

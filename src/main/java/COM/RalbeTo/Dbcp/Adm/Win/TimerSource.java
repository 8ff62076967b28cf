package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.EventQueue;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Calls timer listeners on the AWT event thread, every period or once. Each listener has its own
 * daemon thread, so a timer never keeps the program alive.
 */
public class TimerSource {

  /**
   * The thread of each listener.
   *
   * @serial
   */
  protected Hashtable   threads = new Hashtable ();

  /**
   * Calls the listener after each period, until it is removed or the source is closed. Adding a
   * listener again replaces its timer.
   *
   * @param  timerListener  the listener
   * @param  period         milliseconds between calls
   * @param  recycle        <code>false</code> for a single call
   */
  public synchronized void addTimerListener (
    final TimerListener timerListener,
    final int           period,
    final boolean       recycle) {
    Thread    thread = new Thread () {
      public void run () {
        final Thread  self = this;
        // The periods are counted from the start, so the calls do not drift.
        long    next = System.currentTimeMillis ();
        try {
          do {
            next += period;
            long  delay = next - System.currentTimeMillis ();
            if (delay > 0) sleep (delay);
            EventQueue.invokeLater (new Runnable () {
              public void run () {
                // A call queued before the listener was removed is dropped.
                if (active (timerListener, self))
                  timerListener.timerPopped (new TimerEvent (TimerSource.this, new Date ()));
              }
            });
          } while (recycle && active (timerListener, this));
        } catch (InterruptedException e) {
        }
      }
    };
    thread.setDaemon (true);
    Thread    old = (Thread) threads.put (timerListener, thread);
    if (old != null) old.interrupt ();
    thread.start ();
  }

  /**
   * Whether the thread is still the listener's timer.
   */
  protected synchronized boolean active (
    TimerListener timerListener,
    Thread        thread) {
    return (threads.get (timerListener) == thread);
  }

  /**
   * Stops all timers.
   */
  public synchronized void close () {
    for (Enumeration e = threads.elements (); e.hasMoreElements ();)
      ((Thread) e.nextElement ()).interrupt ();
    threads.clear ();
  }

  /**
   * Stops the listener's timer; no call follows, even one already queued.
   *
   * @param  timerListener  the listener
   */
  public synchronized void removeTimerListener (
    TimerListener timerListener) {
    Thread    thread = (Thread) threads.remove (timerListener);
    if (thread != null) thread.interrupt ();
  }
}

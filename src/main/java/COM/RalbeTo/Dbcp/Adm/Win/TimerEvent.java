package COM.RalbeTo.Dbcp.Adm.Win;

import java.util.Date;
import java.util.EventObject;

/**
 * Event passed to a timer listener when its timer pops.
 */
public class TimerEvent extends EventObject {

  /**
   * When the timer popped.
   *
   * @serial
   */
  protected Date    date;

  /**
   * @param  source  the timer source
   * @param  date    when the timer popped
   */
  public TimerEvent (
    Object  source,
    Date    date) {
    super (source);
    this.date = date;
  }

  /**
   * Returns when the timer popped.
   */
  public Date getDate () {
    return (date);
  }
}

/*
 * Sends the calendar view radio button's action events to
 * ScheduleAgentPane.rb_CalendarView_actionPerformed, with no handling of its own.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScheduleAgentPane_rb_CalendarView_actionAdapter implements ActionListener {
  private ScheduleAgentPane adaptee;
  ScheduleAgentPane_rb_CalendarView_actionAdapter(ScheduleAgentPane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.rb_CalendarView_actionPerformed(e);
  }
}

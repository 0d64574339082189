/*
 * Sends the event radio button's action events to ScheduleAgentPane.rb_Event_actionPerformed, with
 * no handling of its own.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScheduleAgentPane_rb_Event_actionAdapter implements ActionListener {
  private ScheduleAgentPane adaptee;
  ScheduleAgentPane_rb_Event_actionAdapter(ScheduleAgentPane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.rb_Event_actionPerformed(e);
  }
}

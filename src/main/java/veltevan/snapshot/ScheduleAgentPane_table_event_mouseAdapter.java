/*
 * Sends mouse clicks on the event table to ScheduleAgentPane.table_event_mouseClicked, with no
 * handling of its own.
 */
package veltevan.snapshot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ScheduleAgentPane_table_event_mouseAdapter extends MouseAdapter {
  private ScheduleAgentPane adaptee;
  ScheduleAgentPane_table_event_mouseAdapter(ScheduleAgentPane adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseClicked(MouseEvent e) {
    adaptee.table_event_mouseClicked(e);
  }
}

/*
 * Forwards mouse clicks on the schedule table to SchedulePane.table_schedules_mouseClicked, which
 * refills the rules and opens the menu.
 */
package peltarel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SchedulePane_table_schedules_mouseAdapter extends MouseAdapter {
  private SchedulePane adaptee;
  SchedulePane_table_schedules_mouseAdapter(SchedulePane adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseClicked(MouseEvent e) {
    adaptee.table_schedules_mouseClicked(e);
  }
}

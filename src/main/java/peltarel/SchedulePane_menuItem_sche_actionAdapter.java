/*
 * Forwards every action from the schedule menu items to
 * SchedulePane.menuItem_sche_actionPerformed, which tells them apart by action command.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SchedulePane_menuItem_sche_actionAdapter implements ActionListener {
  private SchedulePane adaptee;
  SchedulePane_menuItem_sche_actionAdapter(SchedulePane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuItem_sche_actionPerformed(e);
  }
}

/*
 * Sends a menu item's action to ScheduleAgentPane.menuItem_sches_actionPerformed together with a
 * stored schedule and day.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import ndmp.data.Schedule;

class ScheduleAgentPane_menuItem_rules_actionAdapter implements ActionListener {
  private ScheduleAgentPane adaptee;
  Schedule sch = null;
  /**
   * Stays null until setDay is called; whatever the fields hold at click time is passed on.
   */
  Date d=null;
  ScheduleAgentPane_menuItem_rules_actionAdapter(ScheduleAgentPane adaptee,Schedule sch) {
    this.adaptee = adaptee;
    this.sch = sch;
  }
  void setSchedule(Schedule sch){
    this.sch = sch;
  }
  void setDay(Date d){
    this.d = d;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.menuItem_sches_actionPerformed(e,sch,d);
  }
}

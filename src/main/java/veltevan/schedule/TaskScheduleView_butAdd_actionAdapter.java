package veltevan.schedule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the add button's action to TaskScheduleView.butAdd_actionPerformed.
 */
class TaskScheduleView_butAdd_actionAdapter
    implements ActionListener {
  TaskScheduleView adaptee;

  /**
   * constructor
   * @param adaptee task schedule view
   */
  TaskScheduleView_butAdd_actionAdapter(TaskScheduleView adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * add button click action
   * @param e action event
   */
  public void actionPerformed(ActionEvent e) {
    adaptee.butAdd_actionPerformed(e);
  }
}//class TaskScheduleView_butAdd_actionAdapter

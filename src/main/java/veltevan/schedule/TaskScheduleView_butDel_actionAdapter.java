package veltevan.schedule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the delete button's action to TaskScheduleView.butDel_actionPerformed.
 */
class TaskScheduleView_butDel_actionAdapter
    implements ActionListener {
  TaskScheduleView adaptee;

  /**
   * constructor
   * @param adaptee task schedule view
   */
  TaskScheduleView_butDel_actionAdapter(TaskScheduleView adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * del button click action
   * @param e action event
   */
  public void actionPerformed(ActionEvent e) {
    adaptee.butDel_actionPerformed(e);
  }
}//class TaskScheduleView_butDel_actionAdapter

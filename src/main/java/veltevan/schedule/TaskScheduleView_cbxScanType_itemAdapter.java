package veltevan.schedule;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards scan type changes; a combo box fires this for both the deselected and the selected
 * item.
 */
class TaskScheduleView_cbxScanType_itemAdapter
    implements ItemListener {
  TaskScheduleView adaptee;

  /**
   * constructor
   * @param adaptee task schedule view
   */
  TaskScheduleView_cbxScanType_itemAdapter(TaskScheduleView adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * scan type item state changed
   * @param e item event
   */
  public void itemStateChanged(ItemEvent e) {
    adaptee.cbxScanType_itemStateChanged(e);
  }
}//class TaskScheduleView_cbxScanType_itemAdapter

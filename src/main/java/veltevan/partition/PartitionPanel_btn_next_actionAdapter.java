/*
 * Forwards the action event of the button it is registered on to
 * PartitionPanel.btn_next_actionPerformed, adding no logic of its own.
 */
package veltevan.partition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PartitionPanel_btn_next_actionAdapter
    implements ActionListener {

  PartitionPanel adaptee;

  PartitionPanel_btn_next_actionAdapter(PartitionPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.btn_next_actionPerformed(e);
  }
}

/*
 * Forwards the action event of the menu item it is registered on to
 * PartitionPanel.pMenuItem3_actionPerformed, adding no logic.
 */
package veltevan.partition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PartitionPanel_pMenuItem3_actionAdapter
    implements ActionListener {

  PartitionPanel adaptee;

  PartitionPanel_pMenuItem3_actionAdapter(PartitionPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.pMenuItem3_actionPerformed(e);
  }
}

/*
 * Sends the remove-setting button's action events to
 * SASSpaceConfigFrame.but_removeSetting_actionPerformed, with no handling of its own.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SASSpaceConfigFrame_but_removeSetting_actionAdapter implements ActionListener {
  private SASSpaceConfigFrame adaptee;
  SASSpaceConfigFrame_but_removeSetting_actionAdapter(SASSpaceConfigFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.but_removeSetting_actionPerformed(e);
  }
}

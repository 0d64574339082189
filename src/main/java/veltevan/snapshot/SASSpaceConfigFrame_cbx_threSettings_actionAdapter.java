/*
 * Sends action events from the threshold settings combo box to
 * SASSpaceConfigFrame.cbx_threSettings_actionPerformed, with no handling of its own.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SASSpaceConfigFrame_cbx_threSettings_actionAdapter implements ActionListener {
  private SASSpaceConfigFrame adaptee;
  SASSpaceConfigFrame_cbx_threSettings_actionAdapter(SASSpaceConfigFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cbx_threSettings_actionPerformed(e);
  }
}

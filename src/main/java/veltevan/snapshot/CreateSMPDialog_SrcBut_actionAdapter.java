/*
 * Forwards the Src button's clicks to srcSMS_actionPerformed, which copies the list selection into
 * the source field.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateSMPDialog_SrcBut_actionAdapter implements ActionListener {
  CreateSMPDialog adaptee;

  CreateSMPDialog_SrcBut_actionAdapter(CreateSMPDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.srcSMS_actionPerformed(e);
  }
}

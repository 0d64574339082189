/*
 * Forwards Reset button clicks to FreezedDialog.btn_reset_actionPerformed; jbInit registers it on
 * btn_reset.
 */
package veltevan.job;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FreezedDialog_btn_reset_actionAdapter implements ActionListener {
  FreezedDialog adaptee;

  FreezedDialog_btn_reset_actionAdapter(FreezedDialog adaptee) {
    this.adaptee = adaptee;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.btn_reset_actionPerformed(e);
  }
}

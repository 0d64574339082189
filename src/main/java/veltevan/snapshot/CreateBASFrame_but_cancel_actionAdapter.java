/*
 * Sends every action event it receives to but_cancel_actionPerformed on the CreateBASFrame given
 * to its constructor.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateBASFrame_but_cancel_actionAdapter implements ActionListener {
	CreateBASFrame adaptee;
  CreateBASFrame_but_cancel_actionAdapter(CreateBASFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.but_cancel_actionPerformed(e);
  }
}

/*
 * Sends every action event it receives to but_ok_actionPerformed on the CreateBASFrame given to
 * its constructor.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateBASFrame_but_ok_actionAdapter implements ActionListener {
	CreateBASFrame adaptee;
  CreateBASFrame_but_ok_actionAdapter(CreateBASFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.but_ok_actionPerformed(e);
  }
}

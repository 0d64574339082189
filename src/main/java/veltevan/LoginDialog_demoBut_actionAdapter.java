/*
 * Action listener that passes every event unchanged to LoginDialog.demoBut_actionPerformed on the
 * dialog given at construction.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginDialog_demoBut_actionAdapter
    implements ActionListener {
  LoginDialog adaptee;

  LoginDialog_demoBut_actionAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.demoBut_actionPerformed(e);
  }
}

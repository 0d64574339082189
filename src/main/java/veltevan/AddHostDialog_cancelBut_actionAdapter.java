/*
 * Forwards each action event from the component it is registered on to
 * LoginDialog.cancelBut_actionPerformed.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddHostDialog_cancelBut_actionAdapter implements ActionListener{
  LoginDialog adaptee;

  AddHostDialog_cancelBut_actionAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cancelBut_actionPerformed(e);
  }
}

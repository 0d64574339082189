/*
 * Forwards each action event from the component it is registered on to
 * LoginDialog.okBut_actionPerformed.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddHostDialog_okBut_actionAdapter implements ActionListener{
  LoginDialog adaptee;

  AddHostDialog_okBut_actionAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.okBut_actionPerformed(e);
  }

}

/*
 * Window listener that passes only windowClosed events to LoginDialog.this_windowClosed; other
 * window events fall to the empty WindowAdapter defaults.
 */
package veltevan;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LoginDialog_this_windowAdapter extends WindowAdapter {
  LoginDialog adaptee;

  LoginDialog_this_windowAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void windowClosed(WindowEvent e) {
    adaptee.this_windowClosed(e);
  }
}

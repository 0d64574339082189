/*
 * Key listener that passes only keyPressed events to LoginDialog.panel1_keyPressed; key-typed and
 * key-released events are ignored.
 */
package veltevan;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LoginDialog_panel1_keyAdapter
    extends KeyAdapter {
  LoginDialog adaptee;

  LoginDialog_panel1_keyAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void keyPressed(KeyEvent e) {
    adaptee.panel1_keyPressed(e);
  }
}

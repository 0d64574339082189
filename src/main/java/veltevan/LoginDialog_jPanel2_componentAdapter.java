/*
 * Component listener that passes only componentShown events to LoginDialog.jPanel2_componentShown
 * on the dialog given at construction; other component events are ignored.
 */
package veltevan;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class LoginDialog_jPanel2_componentAdapter
    extends ComponentAdapter {
  LoginDialog adaptee;

  LoginDialog_jPanel2_componentAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void componentShown(ComponentEvent e) {
    adaptee.jPanel2_componentShown(e);
  }
}

/*
 * Passes each window-deactivated event to the dialog's this_windowDeactivated, which reselects the
 * parent frame.
 */
package veltevan;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InternalDialog_this_windowAdapter extends WindowAdapter {
  InternalDialog adaptee;
  InternalDialog_this_windowAdapter(InternalDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void windowDeactivated(WindowEvent e) {
    adaptee.this_windowDeactivated(e);
  }
}

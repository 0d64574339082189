/*
 * Forwards each action event from the component it is registered on to
 * DesktopFrame.autoDiscoveryMenuItem_actionPerformed, passing the event unchanged.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DesktopFrame_autoDiscoveryMenuItem_actionAdapter implements ActionListener{
  DesktopFrame adaptee;

  DesktopFrame_autoDiscoveryMenuItem_actionAdapter(DesktopFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    this.adaptee.autoDiscoveryMenuItem_actionPerformed(e);
  }
}

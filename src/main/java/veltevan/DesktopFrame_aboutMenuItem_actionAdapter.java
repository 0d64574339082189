/*
 * Forwards each action event from the component it is registered on to
 * DesktopFrame.aboutMenuItem_actionPerformed.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DesktopFrame_aboutMenuItem_actionAdapter implements ActionListener{
  DesktopFrame adaptee;

  DesktopFrame_aboutMenuItem_actionAdapter(DesktopFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.aboutMenuItem_actionPerformed(e);
  }
}

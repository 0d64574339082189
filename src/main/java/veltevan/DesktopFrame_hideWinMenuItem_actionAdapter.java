/*
 * Forwards each action event from the component it is registered on to
 * DesktopFrame.hideWinMenuItem_actionPerformed.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DesktopFrame_hideWinMenuItem_actionAdapter implements ActionListener{
  DesktopFrame adaptee;

  DesktopFrame_hideWinMenuItem_actionAdapter(DesktopFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.hideWinMenuItem_actionPerformed(e);
  }

}

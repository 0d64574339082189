/*
 * Forwards each action event from the component it is registered on to
 * DesktopFrame.closeWinMenuItem1_actionPerformed.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DesktopFrame_closeWinMenuItem_actionAdapter implements ActionListener{
  DesktopFrame adaptee;

  DesktopFrame_closeWinMenuItem_actionAdapter(DesktopFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.closeWinMenuItem1_actionPerformed(e);
  }

}

/*
 * Forwards the tile-windows menu item's action events to
 * DesktopFrame.tileWinMenuItem_actionPerformed on the DesktopFrame given at construction.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DesktopFrame_tileWinMenuItem_actionAdapter implements ActionListener {
  DesktopFrame adaptee;

  DesktopFrame_tileWinMenuItem_actionAdapter(DesktopFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.tileWinMenuItem_actionPerformed(e);
  }
}

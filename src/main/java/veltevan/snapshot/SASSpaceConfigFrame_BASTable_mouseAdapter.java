/*
 * Sends mouse clicks on the BAS table to SASSpaceConfigFrame.BASTable_mouseClicked, with no
 * handling of its own.
 */
package veltevan.snapshot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SASSpaceConfigFrame_BASTable_mouseAdapter extends MouseAdapter {
  SASSpaceConfigFrame adaptee;
  SASSpaceConfigFrame_BASTable_mouseAdapter(SASSpaceConfigFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseClicked(MouseEvent e) {
    adaptee.BASTable_mouseClicked(e);
  }
}

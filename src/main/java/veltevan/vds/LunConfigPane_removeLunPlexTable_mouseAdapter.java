/*
 * Extends MouseAdapter so only mouseClicked is overridden, passing each click to the held
 * LunConfigPane's removeLunPlexTable_mouseClicked; other mouse events do nothing.
 */
package veltevan.vds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LunConfigPane_removeLunPlexTable_mouseAdapter extends MouseAdapter {
    LunConfigPane adaptee;
    LunConfigPane_removeLunPlexTable_mouseAdapter(LunConfigPane adaptee) {
      this.adaptee = adaptee;
    }
    public void mouseClicked(MouseEvent e) {
      adaptee.removeLunPlexTable_mouseClicked(e);
    }
  }

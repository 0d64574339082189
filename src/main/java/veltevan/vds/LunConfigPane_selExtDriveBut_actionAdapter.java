/*
 * Forwards each action event it receives to the held LunConfigPane's
 * selExtDriveBut_actionPerformed, so the pane does the handling; the adapter keeps no other state.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LunConfigPane_selExtDriveBut_actionAdapter implements ActionListener {
    LunConfigPane adaptee;
    LunConfigPane_selExtDriveBut_actionAdapter(LunConfigPane adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.selExtDriveBut_actionPerformed(e);
    }
  }

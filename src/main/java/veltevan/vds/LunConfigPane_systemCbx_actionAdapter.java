/*
 * Forwards each action event it receives to the held LunConfigPane's systemCbx_actionPerformed, so
 * the pane does the handling; the adapter keeps no other state.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LunConfigPane_systemCbx_actionAdapter implements ActionListener {
    LunConfigPane adaptee;
    LunConfigPane_systemCbx_actionAdapter(LunConfigPane adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.systemCbx_actionPerformed(e);
    }
  }

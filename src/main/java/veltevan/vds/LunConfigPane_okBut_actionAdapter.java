/*
 * Forwards each action event it receives to the held LunConfigPane's okBut_actionPerformed, so the
 * pane does the handling; the adapter keeps no other state.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LunConfigPane_okBut_actionAdapter implements ActionListener {
    LunConfigPane adaptee;
    LunConfigPane_okBut_actionAdapter(LunConfigPane adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.okBut_actionPerformed(e);
    }
  }

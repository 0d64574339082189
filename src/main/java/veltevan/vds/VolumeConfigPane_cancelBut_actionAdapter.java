/*
 * Forwards each action event unchanged to VolumeConfigPane.cancelBut_actionPerformed on the pane
 * given at construction, keeping all of the handling in that pane.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VolumeConfigPane_cancelBut_actionAdapter implements ActionListener {
    VolumeConfigPane adaptee;

    VolumeConfigPane_cancelBut_actionAdapter(VolumeConfigPane adaptee) {
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
      adaptee.cancelBut_actionPerformed(e);
    }
  }

/*
 * Forwards each action event unchanged to VolumeConfigPane.flagVolAddBut_actionPerformed on the
 * pane given at construction, keeping all of the handling in that pane.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VolumeConfigPane_flagVolAddBut_actionAdapter implements ActionListener {
    VolumeConfigPane adaptee;

    VolumeConfigPane_flagVolAddBut_actionAdapter(VolumeConfigPane adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent ae_Event) {
        adaptee.flagVolAddBut_actionPerformed(ae_Event);
    }
}

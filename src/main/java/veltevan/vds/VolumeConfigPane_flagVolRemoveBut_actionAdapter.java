/*
 * Forwards each action event unchanged to VolumeConfigPane.flagVolRemoveBut_actionPerformed on the
 * pane given at construction, keeping all of the handling in that pane.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VolumeConfigPane_flagVolRemoveBut_actionAdapter implements ActionListener {
    VolumeConfigPane adaptee;

    VolumeConfigPane_flagVolRemoveBut_actionAdapter(VolumeConfigPane adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent ae_Event) {
        adaptee.flagVolRemoveBut_actionPerformed(ae_Event);
    }
}

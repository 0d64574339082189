/*
 * Relays the apply button's action event to the ViewConfigPane it was built with, by calling its
 * applyBut_actionPerformed.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewConfigPane_applyBut_actionAdapter implements ActionListener {
    ViewConfigPane adaptee;

    ViewConfigPane_applyBut_actionAdapter(ViewConfigPane adaptee) {
	this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
	adaptee.applyBut_actionPerformed(e);
    }
}

/*
 * Forwards add-button action events to DriveConfigPane.setFlagAddBut_actionPerformed, moving the
 * chosen flag name into the wanted list.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DriveConfigPane_setFlagAddBut_actionAdapter implements
		ActionListener {
	DriveConfigPane adaptee;

	DriveConfigPane_setFlagAddBut_actionAdapter(DriveConfigPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.setFlagAddBut_actionPerformed(e);
	}
}

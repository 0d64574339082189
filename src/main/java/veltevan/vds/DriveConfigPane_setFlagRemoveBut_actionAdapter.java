/*
 * Forwards remove-button action events to DriveConfigPane.setFlagRemoveBut_actionPerformed,
 * returning the selected flag name to the combo.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DriveConfigPane_setFlagRemoveBut_actionAdapter implements
		ActionListener {
	DriveConfigPane adaptee;

	DriveConfigPane_setFlagRemoveBut_actionAdapter(DriveConfigPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.setFlagRemoveBut_actionPerformed(e);
	}
}

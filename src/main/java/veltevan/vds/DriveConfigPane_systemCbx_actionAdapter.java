/*
 * Forwards system-combo action events to DriveConfigPane.systemCbx_actionPerformed, which rebuilds
 * the view for the chosen system.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DriveConfigPane_systemCbx_actionAdapter implements
		ActionListener {
	DriveConfigPane adaptee;

	DriveConfigPane_systemCbx_actionAdapter(DriveConfigPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.systemCbx_actionPerformed(e);
	}
}

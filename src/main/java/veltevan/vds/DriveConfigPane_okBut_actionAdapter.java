/*
 * Forwards OK-button action events to DriveConfigPane.okBut_actionPerformed, which applies the
 * edited drive flags.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DriveConfigPane_okBut_actionAdapter implements
		ActionListener {
	DriveConfigPane adaptee;

	DriveConfigPane_okBut_actionAdapter(DriveConfigPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.okBut_actionPerformed(e);
	}
}

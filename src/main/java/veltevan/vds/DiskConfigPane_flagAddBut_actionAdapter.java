package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards add button clicks so the chosen flag moves into the disk's flag list.
 */
class DiskConfigPane_flagAddBut_actionAdapter implements
		ActionListener {
	DiskConfigPane adaptee;

	DiskConfigPane_flagAddBut_actionAdapter(DiskConfigPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.flagAddBut_actionPerformed(e);
	}
}

package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards remove button clicks so the selected flag moves back to the combo box.
 */
class DiskConfigPane_flagRemoveBut_actionAdapter implements
		ActionListener {
	DiskConfigPane adaptee;

	DiskConfigPane_flagRemoveBut_actionAdapter(DiskConfigPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.flagRemoveBut_actionPerformed(e);
	}
}

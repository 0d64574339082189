package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards cancel button clicks to the pane's cancelBut_actionPerformed method.
 */
class DiskConfigPane_cancelBut_actionAdapter implements
		ActionListener {
	DiskConfigPane adaptee;

	DiskConfigPane_cancelBut_actionAdapter(DiskConfigPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cancelBut_actionPerformed(e);
	}
}

package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards OK button clicks to the pane, which applies the selected function.
 */
class DiskConfigPane_okBut_actionAdapter implements
		ActionListener {
	DiskConfigPane adaptee;

	DiskConfigPane_okBut_actionAdapter(DiskConfigPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.okBut_actionPerformed(e);
	}
}

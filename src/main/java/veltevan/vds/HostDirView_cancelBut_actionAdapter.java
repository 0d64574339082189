/*
 * Forwards the Cancel button's action to HostDirView, which sets the "-1" result and hides the
 * dialog.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostDirView_cancelBut_actionAdapter implements ActionListener {
	HostDirView adaptee;

	HostDirView_cancelBut_actionAdapter(HostDirView adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cancelBut_actionPerformed(e);
	}
}

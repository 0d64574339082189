/*
 * Forwards the OK button's action to HostDirView, which hides the dialog and leaves the selected
 * path in place.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostDirView_okBut_actionAdapter implements ActionListener {
	HostDirView adaptee;
	HostDirView_okBut_actionAdapter(HostDirView adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.okBut_actionPerformed(e);
	}
}

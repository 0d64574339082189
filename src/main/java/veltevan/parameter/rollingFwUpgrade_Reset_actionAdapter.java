/*
 * Forwards the action event to SystemFunctionDlg's btn_Reset_actionPerformed handler, keeping no
 * state beyond the target dialog reference.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class rollingFwUpgrade_Reset_actionAdapter implements ActionListener{
	SystemFunctionDlg adaptee;

	rollingFwUpgrade_Reset_actionAdapter(SystemFunctionDlg adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btn_Reset_actionPerformed(e);
	}
}

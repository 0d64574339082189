/*
 * Forwards the action event to SystemFunctionDlg's btn_withPassword_actionPerformed handler,
 * keeping no state beyond the target dialog.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class restore_with_Password_actionAdapter implements ActionListener {
	SystemFunctionDlg adaptee;
	restore_with_Password_actionAdapter(SystemFunctionDlg adaptee) {
	  this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.btn_withPassword_actionPerformed(e);
	}
}

/*
 * Passes each action event from the view-mode combo box to
 * BackupTaskPane.cbx_viewMode_actionPerformed on the pane given to its constructor.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupTaskPane_cbx_viewMode_actionAdapter implements ActionListener {
	private BackupTaskPane adaptee;
	BackupTaskPane_cbx_viewMode_actionAdapter(BackupTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cbx_viewMode_actionPerformed(e);
	}

}

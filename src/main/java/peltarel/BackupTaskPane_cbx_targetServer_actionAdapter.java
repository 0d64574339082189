/*
 * Sends each action event from the target-server combo box to
 * BackupTaskPane.cbx_targetServer_actionPerformed on the wrapped pane instance.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupTaskPane_cbx_targetServer_actionAdapter implements ActionListener {
	private BackupTaskPane adaptee;
	BackupTaskPane_cbx_targetServer_actionAdapter(BackupTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cbx_targetServer_actionPerformed(e);
	}

}

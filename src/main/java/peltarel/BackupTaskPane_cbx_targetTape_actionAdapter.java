/*
 * Forwards each action event from the target-tape combo box to
 * BackupTaskPane.cbx_targetTape_actionPerformed on the pane supplied at construction.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupTaskPane_cbx_targetTape_actionAdapter implements ActionListener {
	private BackupTaskPane adaptee;
	BackupTaskPane_cbx_targetTape_actionAdapter(BackupTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cbx_targetTape_actionPerformed(e);
	}

}

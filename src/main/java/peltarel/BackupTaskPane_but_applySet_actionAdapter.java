/*
 * Passes each action event from the apply button to BackupTaskPane.but_applySet_actionPerformed on
 * the pane supplied at construction.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupTaskPane_but_applySet_actionAdapter implements ActionListener {
	private BackupTaskPane adaptee;
	BackupTaskPane_but_applySet_actionAdapter(BackupTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.but_applySet_actionPerformed(e);
	}

}

/*
 * Forwards each action event from the run-task button to BackupTaskPane.but_doTask_actionPerformed
 * on the pane supplied at construction.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupTaskPane_but_doTask_actionAdapter implements ActionListener {
	private BackupTaskPane adaptee;
	BackupTaskPane_but_doTask_actionAdapter(BackupTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.but_doTask_actionPerformed(e);
	}

}

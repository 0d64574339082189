/*
 * Sends each action event from the delete-task button to
 * BackupTaskPane.but_del_backupTaskPane_actionPerformed on the wrapped pane instance.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupTaskPane_but_delTask_actionAdapter implements ActionListener {
	private BackupTaskPane adaptee;
	BackupTaskPane_but_delTask_actionAdapter(BackupTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.but_del_backupTaskPane_actionPerformed(e);
	}

}

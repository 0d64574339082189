/*
 * Forwards each action event from the schedule check box to
 * BackupTaskPane.chk_schedule_actionPerformed on the pane supplied at construction.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupTaskPane_chk_schedule_actionAdapter implements ActionListener {
	private BackupTaskPane adaptee;
	BackupTaskPane_chk_schedule_actionAdapter(BackupTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.chk_schedule_actionPerformed(e);
	}

}

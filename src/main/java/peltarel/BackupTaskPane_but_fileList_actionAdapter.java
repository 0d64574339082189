/*
 * Passes each action event from the file-list button to
 * BackupTaskPane.but_fileList_actionPerformed on the pane given to its constructor.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupTaskPane_but_fileList_actionAdapter implements ActionListener {
	private BackupTaskPane adaptee;
	BackupTaskPane_but_fileList_actionAdapter(BackupTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.but_fileList_actionPerformed(e);
	}

}

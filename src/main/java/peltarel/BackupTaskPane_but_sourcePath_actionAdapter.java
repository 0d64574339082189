/*
 * Forwards each action event from the source-path button to
 * BackupTaskPane.but_sourcePath_actionPerformed on the pane supplied at construction.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupTaskPane_but_sourcePath_actionAdapter implements ActionListener {
	private BackupTaskPane adaptee;
	BackupTaskPane_but_sourcePath_actionAdapter(BackupTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.but_sourcePath_actionPerformed(e);
	}

}

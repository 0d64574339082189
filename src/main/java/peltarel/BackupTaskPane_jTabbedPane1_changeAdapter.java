/*
 * Sends each change event from the tabbed pane to BackupTaskPane.jTabbedPane1_stateChanged on the
 * pane it was given at construction.
 */
package peltarel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class BackupTaskPane_jTabbedPane1_changeAdapter implements ChangeListener {
	private BackupTaskPane adaptee;
	BackupTaskPane_jTabbedPane1_changeAdapter(BackupTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	public void stateChanged(ChangeEvent e) {
		adaptee.jTabbedPane1_stateChanged(e);
	}

}

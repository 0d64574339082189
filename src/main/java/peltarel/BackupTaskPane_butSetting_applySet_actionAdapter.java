/*
 * Forwards each action event from the settings button to
 * BackupTaskPane.but_Setting_actionPerformed on the pane it was given.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupTaskPane_butSetting_applySet_actionAdapter
	implements ActionListener {
	private BackupTaskPane adaptee;
	BackupTaskPane_butSetting_applySet_actionAdapter(BackupTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.but_Setting_actionPerformed(e);
	}

}

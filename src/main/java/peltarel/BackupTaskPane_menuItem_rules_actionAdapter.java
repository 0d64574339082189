/*
 * Passes each action event from the rules menu item to
 * BackupTaskPane.menuItem_rules_actionPerformed on the pane supplied at construction.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupTaskPane_menuItem_rules_actionAdapter implements ActionListener {
	private BackupTaskPane adaptee;
	BackupTaskPane_menuItem_rules_actionAdapter(BackupTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.menuItem_rules_actionPerformed(e);
	}

}

/*
 * Forwards only mouse clicks on the rules list to BackupTaskPane.list_rules_mouseClicked; other
 * mouse events keep MouseAdapter's empty defaults.
 */
package peltarel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class BackupTaskPane_list_rules_mouseAdapter extends MouseAdapter {
	private BackupTaskPane adaptee;
	BackupTaskPane_list_rules_mouseAdapter(BackupTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e) {
		adaptee.list_rules_mouseClicked(e);
	}

}

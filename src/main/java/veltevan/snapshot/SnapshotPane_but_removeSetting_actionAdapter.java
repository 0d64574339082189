/*
 * Relays each action event to but_removeSetting_actionPerformed; although the class name starts
 * with SnapshotPane, the object it holds and calls is a SnapshotAgentPane.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnapshotPane_but_removeSetting_actionAdapter implements ActionListener {
	private SnapshotAgentPane adaptee;
	SnapshotPane_but_removeSetting_actionAdapter(SnapshotAgentPane adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.but_removeSetting_actionPerformed(e);
	}
}

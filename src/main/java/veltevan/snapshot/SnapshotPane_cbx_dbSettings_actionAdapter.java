/*
 * Relays each action event to cbx_dbSettings_actionPerformed; although the class name starts with
 * SnapshotPane, the object it holds and calls is a SnapshotAgentPane.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnapshotPane_cbx_dbSettings_actionAdapter implements ActionListener {
	private SnapshotAgentPane adaptee;
	SnapshotPane_cbx_dbSettings_actionAdapter(SnapshotAgentPane adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.cbx_dbSettings_actionPerformed(e);
	}
}

/*
 * Forwards the settings combo's action events to cbx_dbSettings_actionPerformed on the
 * SnapshotPane passed in at construction.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnapshotPane_cbx_dbSettings_actionAdapter
	implements ActionListener {
	private SnapshotPane adaptee;

	SnapshotPane_cbx_dbSettings_actionAdapter(SnapshotPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cbx_dbSettings_actionPerformed(e);
	}

}

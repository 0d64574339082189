/*
 * Forwards the volume combo's action events to cbx_snapdisks_actionPerformed on the SnapshotPane
 * passed in at construction.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnapshotPane_cbx_snapdisks_actionAdapter
	implements ActionListener {
	private SnapshotPane adaptee;

	SnapshotPane_cbx_snapdisks_actionAdapter(SnapshotPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cbx_snapdisks_actionPerformed(e);
	}

}

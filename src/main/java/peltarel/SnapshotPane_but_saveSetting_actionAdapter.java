/*
 * Forwards the Save button's action events to but_saveSetting_actionPerformed on the SnapshotPane
 * passed in at construction.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnapshotPane_but_saveSetting_actionAdapter
	implements ActionListener {
	private SnapshotPane adaptee;

	SnapshotPane_but_saveSetting_actionAdapter(SnapshotPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.but_saveSetting_actionPerformed(e);
	}

}

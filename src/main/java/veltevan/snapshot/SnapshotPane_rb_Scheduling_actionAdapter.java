/*
 * Relays each action event it receives to rb_Scheduling_actionPerformed on the SnapshotPane given
 * to the constructor, passing the event through unchanged.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnapshotPane_rb_Scheduling_actionAdapter implements ActionListener {
	SnapshotPane adaptee;

	SnapshotPane_rb_Scheduling_actionAdapter(SnapshotPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.rb_Scheduling_actionPerformed(e);
	}
}

/*
 * Relays each action event it receives to closeSasMeDetails_actionPerformed on the SnapshotPane
 * given to the constructor, passing the event through unchanged.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnapshotPane_ButtonSasMeClose_actionAdapter implements ActionListener {
	SnapshotPane adaptee;
	SnapshotPane_ButtonSasMeClose_actionAdapter(SnapshotPane adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.closeSasMeDetails_actionPerformed(e);
	}
}

/*
 * Sends each mouse press to SnapshotPane.SMSTable_mouseClicked; clicks and releases use
 * MouseAdapter's empty defaults and are ignored.
 */
package veltevan.snapshot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SnapshotPane_SMSTable_mouseAdapter extends MouseAdapter {
	SnapshotPane adaptee;
	SnapshotPane_SMSTable_mouseAdapter(SnapshotPane adaptee) {
		this.adaptee = adaptee;
	}
	public void mousePressed(MouseEvent e) {
		adaptee.SMSTable_mouseClicked(e);
	}
}

/*
 * Forwards a table's mouse events to SnapshotPane: a press calls the pressed handler and then the
 * clicked handler, and a release calls the released handler.
 */
package veltevan.snapshot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SnapshotPane_BASTable_mouseAdapter extends MouseAdapter {
	SnapshotPane adaptee;
	SnapshotPane_BASTable_mouseAdapter(SnapshotPane adaptee) {
		this.adaptee = adaptee;
	}
	public void mousePressed(MouseEvent e) {
		adaptee.BASTable_mousePressed(e);
		adaptee.BASTable_mouseClicked(e);
	}

	public void mouseReleased(MouseEvent e) {
		adaptee.BASTable_mouseReleased(e);
	}
}

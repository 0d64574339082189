/*
 * Routes both mouse presses and mouse clicks to SnapshotPane.BATTable_mouseClicked, so one
 * ordinary click reaches that handler twice, once on press and once on click.
 */
package veltevan.snapshot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SnapshotPane_BATTable_mouseAdapter extends MouseAdapter {
	SnapshotPane adaptee;

	SnapshotPane_BATTable_mouseAdapter(SnapshotPane adaptee) {
		this.adaptee = adaptee;
	}

	public void mousePressed(MouseEvent e) {
		adaptee.BATTable_mouseClicked(e);
	}
	public void mouseClicked(MouseEvent e) {
		adaptee.BATTable_mouseClicked(e);
	}
}

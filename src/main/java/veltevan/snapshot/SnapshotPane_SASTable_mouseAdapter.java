/*
 * Forwards mouse presses and releases to the SnapshotPane; each press runs SASTable_mousePressed
 * before SASTable_mouseClicked on the same event, and clicks themselves are ignored.
 */
package veltevan.snapshot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SnapshotPane_SASTable_mouseAdapter extends MouseAdapter {
		SnapshotPane adaptee;

		SnapshotPane_SASTable_mouseAdapter(SnapshotPane adaptee) {
			this.adaptee = adaptee;
		}

		public void mousePressed(MouseEvent e) {
			adaptee.SASTable_mousePressed(e);
			adaptee.SASTable_mouseClicked(e);
		}

		public void mouseReleased(MouseEvent e) {
			adaptee.SASTable_mouseReleased(e);
		}
	}

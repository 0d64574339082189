package veltevan.snapshot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mirror pair table clicks to VolumeCopyMirrorPane.jTableSMP_mouseClicked.
 */
class VolumeCopyMirrorPane_jTableMirrorPair_mouseAdapter extends MouseAdapter {
	VolumeCopyMirrorPane adaptee;

	VolumeCopyMirrorPane_jTableMirrorPair_mouseAdapter(VolumeCopyMirrorPane adaptee) {
		this.adaptee = adaptee;
	}
	public void mouseClicked(MouseEvent e) {
		adaptee.jTableSMP_mouseClicked(e);
	}
}

/*
 * Forwards mouse clicks, presses and releases on a SCSIDevice to its own handlers, so the device
 * can print itself on double-click and be dragged on its panel.
 */
package veltevan;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SCSIDevice_this_mouseAdapter extends MouseAdapter {
	SCSIDevice adaptee;
	SCSIDevice_this_mouseAdapter(SCSIDevice adaptee) {
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e) {
		adaptee.this_mouseClicked(e);
	}

	public void mousePressed(MouseEvent e) {
		adaptee.this_mousePressed(e);
	}

	public void mouseReleased(MouseEvent e) {
		adaptee.this_mouseReleased(e);
	}


}

/*
 * Passes internal frame events to VdsMainFrame: closing goes to its close handler, and activation
 * restores the menu bar and title for that frame.
 */
package veltevan;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class VdsMainFrame_this_internalFrameAdapter extends InternalFrameAdapter {
	VdsMainFrame adaptee;
	VdsMainFrame_this_internalFrameAdapter(VdsMainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void internalFrameClosed(InternalFrameEvent e) {
		adaptee.this_internalFrameClosed(e);
	}

	// 窗口激活时重设菜单栏和标题
	public void internalFrameActivated(InternalFrameEvent e) {
		// The desktop reset runs first and only when desk is set, so this frame's own menu bar and
		// title are applied last.
		if (adaptee.desk != null)
			adaptee.desk.resetMenubarAndTilte();
		adaptee.setMenubarAndTitle();
		super.internalFrameActivated(e);
	}
}

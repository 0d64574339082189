package veltevan;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Forwards close and activation of the MainFrame it was built for back to that frame.
 */
class MainFrame_this_internalFrameAdapter extends InternalFrameAdapter {
	MainFrame adaptee;

	MainFrame_this_internalFrameAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void internalFrameClosed(InternalFrameEvent e) {
		adaptee.this_internalFrameClosed(e);
	}

	/**
	 * On activation the desk's menu bar and title are reset before this frame adds its own.
	 */
	public void internalFrameActivated(InternalFrameEvent e) {
		// With no desk, only this frame's own menu bar and title are set.
		if (adaptee.desk != null)
			adaptee.desk.resetMenubarAndTilte();
		adaptee.setMenubarAndTitle();
		super.internalFrameActivated(e);
	}
}

/*
 * Holds the dialog it was built with and passes each click event on as it is, so the dialog itself
 * works out which row was hit.
 */
package veltevan;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards remote media extent table clicks to RemoteMEIDDialog.jTableRemoteMEID_mouseClicked.
 */
class RemoteMEIDDialog_jTableRemoteMEID_mouseAdapter extends MouseAdapter {
	/**
	 * The dialog that receives the clicks; set once by the constructor.
	 */
	RemoteMEIDDialog adaptee;

	RemoteMEIDDialog_jTableRemoteMEID_mouseAdapter(RemoteMEIDDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void mouseClicked(MouseEvent e) {
		adaptee.jTableRemoteMEID_mouseClicked(e);
	}
}

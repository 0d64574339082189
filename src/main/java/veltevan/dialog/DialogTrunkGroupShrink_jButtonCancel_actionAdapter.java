/*
 * Forwards Cancel-button clicks on the shrink dialog to its jButtonCancel_actionPerformed, which
 * disposes the dialog.
 */
package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogTrunkGroupShrink_jButtonCancel_actionAdapter implements ActionListener {
	DialogTrunkGroupShrink adaptee;

	DialogTrunkGroupShrink_jButtonCancel_actionAdapter(DialogTrunkGroupShrink adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonCancel_actionPerformed(e);
	}
}

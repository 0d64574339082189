/*
 * Forwards OK-button clicks on the shrink dialog to its jButtonOK_actionPerformed, which collects
 * unticked channels and shrinks the group.
 */
package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogTrunkGroupShrink_jButtonOK_actionAdapter implements ActionListener {
	DialogTrunkGroupShrink adaptee;

	DialogTrunkGroupShrink_jButtonOK_actionAdapter(DialogTrunkGroupShrink adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonOK_actionPerformed(e);
	}
}

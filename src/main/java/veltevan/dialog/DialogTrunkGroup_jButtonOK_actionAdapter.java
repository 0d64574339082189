/*
 * Forwards OK-button action events to jButtonOK_actionPerformed on the DialogTrunkGroupCreate
 * dialog passed to the constructor.
 */
package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogTrunkGroup_jButtonOK_actionAdapter implements ActionListener {
	DialogTrunkGroupCreate adaptee;

	DialogTrunkGroup_jButtonOK_actionAdapter(DialogTrunkGroupCreate adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonOK_actionPerformed(e);
	}
}

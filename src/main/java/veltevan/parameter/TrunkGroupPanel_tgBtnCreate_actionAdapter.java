/*
 * Forwards create-button clicks to the owning TrunkGroupPanel's tgBtnCreate_actionPerformed,
 * passing the event through unchanged.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrunkGroupPanel_tgBtnCreate_actionAdapter implements
		ActionListener {
	TrunkGroupPanel adaptee;

	TrunkGroupPanel_tgBtnCreate_actionAdapter(TrunkGroupPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.tgBtnCreate_actionPerformed(e);
	}
}

/*
 * Forwards the expand popup item's actions to the owning TrunkGroupPanel's
 * tgPMenuItemExpand_actionPerformed, passing the event through unchanged.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrunkGroupPanel_tgPMenuItemExpand_actionAdapter implements
		ActionListener {
	TrunkGroupPanel adaptee;

	TrunkGroupPanel_tgPMenuItemExpand_actionAdapter(TrunkGroupPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.tgPMenuItemExpand_actionPerformed(e);
	}
}

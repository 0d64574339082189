/*
 * Forwards focus-gained events from the dialog, where jbInit registers it, to
 * SMPDialogInput.this_focusGained.
 */
package veltevan.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SMPDialogInput_this_focusAdapter extends FocusAdapter {
	SMPDialogInput adaptee;
	SMPDialogInput_this_focusAdapter(SMPDialogInput adaptee) {
		this.adaptee = adaptee;
	}
	public void focusGained(FocusEvent e) {
		adaptee.this_focusGained(e);
	}
}

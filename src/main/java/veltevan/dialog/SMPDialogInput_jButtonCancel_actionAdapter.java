/*
 * Forwards each action event to SMPDialogInput.jButtonCancel_actionPerformed, which sets
 * flagCancel to true and disposes the dialog.
 */
package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SMPDialogInput_jButtonCancel_actionAdapter implements ActionListener {
    SMPDialogInput adaptee;
    SMPDialogInput_jButtonCancel_actionAdapter(SMPDialogInput adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jButtonCancel_actionPerformed(e);
    }
}

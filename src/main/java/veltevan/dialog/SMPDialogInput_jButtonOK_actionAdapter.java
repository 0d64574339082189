/*
 * Forwards each action event to SMPDialogInput.jButtonOK_actionPerformed, which clears flagCancel
 * and disposes the dialog, ending its modal Show.
 */
package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SMPDialogInput_jButtonOK_actionAdapter implements ActionListener {
    SMPDialogInput adaptee;
    SMPDialogInput_jButtonOK_actionAdapter(SMPDialogInput adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jButtonOK_actionPerformed(e);
    }
}

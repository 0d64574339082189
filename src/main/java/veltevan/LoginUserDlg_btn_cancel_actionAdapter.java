/*
 * Action listener that passes every event unchanged to LoginDialog.btn_cancel_actionPerformed; it
 * targets LoginDialog, not LoginUserDlg.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginUserDlg_btn_cancel_actionAdapter implements ActionListener {
    LoginDialog adaptee;

    LoginUserDlg_btn_cancel_actionAdapter(LoginDialog adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.btn_cancel_actionPerformed(e);
    }
}

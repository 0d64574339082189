/*
 * Key listener that passes only keyPressed events to LoginDialog.txt_password_keyPressed;
 * key-typed and key-released events are ignored.
 */
package veltevan;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LoginUserDlg_txt_password_keyAdapter extends KeyAdapter {
    LoginDialog adaptee;

    LoginUserDlg_txt_password_keyAdapter(LoginDialog adaptee) {
        this.adaptee = adaptee;
    }
    public void keyPressed(KeyEvent e) {
        adaptee.txt_password_keyPressed(e);
    }
}

/*
 * A modal login dialog that collects a user name and password and centres itself over the parent's
 * desk component. A caller shows it with setVisible(true), which blocks until a button hides it,
 * then reads opt: 0 means Ok was pressed and user and pwd hold the entered values, 1 means Cancel
 * or the window was closed. Each showing empties both text fields and resets opt.
 */
package peltarel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class AuthenticateDialog extends JDialog {

    public AuthenticateDialog(MainFrame parent) {
        // The owner window is parent.desk and the final true makes the dialog modal.
        super(parent.desk, "Authenticate Dialog", true);
        this.parent = parent;
        // Any exception from building the layout is swallowed, and pack() still runs on whatever
        // was added.
        try {
            jbinit();
        } catch (Exception exception) {
        }
        pack();
    }

    public void setVisible(boolean flag) {
        if (flag) {
            Point point = parent.getLocation();
            Dimension dimension = parent.desk.getSize();
            Dimension dimension1 = getSize();
            // Centres on the desk size but offsets from the parent's location: with a desk of
            // 800x600 and a dialog of 300x150 the dialog lands 250 right and 225 down from the
            // parent's origin.
            point.x = point.x + (dimension.width - dimension1.width) / 2;
            point.y = point.y + (dimension.height - dimension1.height) / 2;
            setLocation(point);
            txt_pwd.setText("");
            txt_user.setText("");
            opt = 1;
        }
        super.setVisible(flag);
    }

    private void jbinit() {
        getContentPane().setLayout(new GridBagLayout());
        // Anchor 17 is GridBagConstraints.WEST; labels use fill 0 (NONE) in column 0, and the text
        // fields use fill 2 (HORIZONTAL) in column 1.
        getContentPane().add(new JLabel("User:"), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(20, 15, 10, 10), 0, 0));
        getContentPane().add(txt_user, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(20, 0, 10, 10), 0, 0));
        getContentPane().add(new JLabel("Password:"), new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 15, 15, 10), 0, 0));
        getContentPane().add(txt_pwd, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 15, 10), 0, 0));
        JPanel jpanel = new JPanel();
        // The button panel spans both columns (gridwidth 2) on row 2.
        getContentPane().add(jpanel, new GridBagConstraints(0, 2, 2, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 20, 0), 0, 0));
        jpanel.add(but_ok);
        jpanel.add(but_cancel);
        // One listener serves both buttons and tells them apart by the action commands set below.
        But_ActionListener but_actionlistener = new But_ActionListener();
        but_ok.addActionListener(but_actionlistener);
        but_cancel.addActionListener(but_actionlistener);
        but_ok.setActionCommand("ok");
        but_cancel.setActionCommand("cancel");
    }

    JTextField txt_user = new JTextField(15);
    JPasswordField txt_pwd = new JPasswordField(15);
    JButton but_ok = new JButton("Ok");
    JButton but_cancel = new JButton("Cancel");
    /**
     * user and pwd are assigned only on Ok and are not cleared when the dialog is shown again, so
     * they keep the last accepted values.
     */
    String user;
    String pwd;
    MainFrame parent;
    /**
     * This is assigned by the buttons. Showing the dialog resets it to 1, so closing the window
     * without a button counts as Cancel.
     */
    int opt;

    class But_ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent actionevent) {
            if (actionevent.getActionCommand().equals("ok")) {
                AuthenticateDialog authenticatedialog = AuthenticateDialog.this;
                // The user name is trimmed, but the password is copied from its char array
                // unchanged.
                authenticatedialog.user = authenticatedialog.txt_user.getText().trim();
                authenticatedialog = AuthenticateDialog.this;
                authenticatedialog.pwd = new String(authenticatedialog.txt_pwd.getPassword());
                authenticatedialog = AuthenticateDialog.this;
                authenticatedialog.opt = 0;
            } else if (actionevent.getActionCommand().equals("cancel"))
            {
                AuthenticateDialog authenticatedialog1 = AuthenticateDialog.this;
                authenticatedialog1.opt = 1;
            }
            // Both buttons hide the dialog, which returns control to the caller waiting in
            // setVisible(true).
            setVisible(false);
        }

        But_ActionListener() {
        }
    }
}

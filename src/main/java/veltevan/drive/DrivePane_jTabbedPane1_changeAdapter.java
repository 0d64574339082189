/*
 * Forwards each change event it receives, unchanged, to jTabbedPane1_stateChanged on the DrivePane
 * passed to its constructor.
 */
package veltevan.drive;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DrivePane_jTabbedPane1_changeAdapter implements ChangeListener {
    DrivePane adaptee;

    DrivePane_jTabbedPane1_changeAdapter(DrivePane adaptee) {
        this.adaptee = adaptee;
    }

    public void stateChanged(ChangeEvent e) {
        adaptee.jTabbedPane1_stateChanged(e);
    }
}

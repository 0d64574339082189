/*
 * Forwards each action event it receives, unchanged, to butFormat_actionPerformed on the DrivePane
 * given at construction.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DrivePane_butFormat_actionAdapter implements ActionListener {
    DrivePane adaptee;
    DrivePane_butFormat_actionAdapter(DrivePane adaptee) {
    this.adaptee = adaptee;
  }
    public void actionPerformed(ActionEvent e) {
    adaptee.butFormat_actionPerformed(e);
  }
}

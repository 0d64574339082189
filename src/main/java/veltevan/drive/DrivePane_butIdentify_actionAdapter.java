/*
 * Forwards each action event it receives, unchanged, to butIdentify_actionPerformed on the
 * DrivePane given at construction.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DrivePane_butIdentify_actionAdapter implements ActionListener {
    DrivePane adaptee;
    DrivePane_butIdentify_actionAdapter(DrivePane adaptee) {
    this.adaptee = adaptee;
  }
    public void actionPerformed(ActionEvent e) {
    adaptee.butIdentify_actionPerformed(e);
  }
}

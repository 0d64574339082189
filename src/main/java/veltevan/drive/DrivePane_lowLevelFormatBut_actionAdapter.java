/*
 * Forwards each action event it receives, unchanged, to butLowLevelFormat_actionPerformed on the
 * DrivePane passed to its constructor.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DrivePane_lowLevelFormatBut_actionAdapter implements ActionListener{
  DrivePane adaptee;
    DrivePane_lowLevelFormatBut_actionAdapter(DrivePane adaptee)
    {
  this.adaptee = adaptee;
  }

    public void actionPerformed(ActionEvent e)
    {
  adaptee.butLowLevelFormat_actionPerformed(e);
  }
}

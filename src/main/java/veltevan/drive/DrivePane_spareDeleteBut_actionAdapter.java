/*
 * Forwards each action event it receives, unchanged, to spareDeleteBut_actionPerformed on the
 * DrivePane passed to its constructor, holding no state of its own.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DrivePane_spareDeleteBut_actionAdapter implements ActionListener
{
    DrivePane adaptee;

    DrivePane_spareDeleteBut_actionAdapter(DrivePane adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.spareDeleteBut_actionPerformed(e);
    }
}

/*
 * Relays each action event, unchanged, to spareNextBut_actionPerformed on the DrivePane passed to
 * its constructor, holding no state of its own.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 다음버튼 액션을 처리한다.
 */
class DrivePane_spareNextBut_actionAdapter implements ActionListener {
    DrivePane adaptee;

    DrivePane_spareNextBut_actionAdapter(DrivePane adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.spareNextBut_actionPerformed(e);
    }
}

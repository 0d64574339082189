/*
 * Forwards OK clicks to SoundAlertOption.okBut_actionPerformed, which is package-private and is
 * reached through this same-package listener.
 */
package veltevan.sound;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewDialog_okBut_actionAdapter implements ActionListener {
  SoundAlertOption adaptee;

  ViewDialog_okBut_actionAdapter(SoundAlertOption adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.okBut_actionPerformed(e);
  }
}

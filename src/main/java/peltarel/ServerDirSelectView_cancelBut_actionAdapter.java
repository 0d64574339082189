/*
 * Forwards each action event unchanged to the adaptee ServerDirSelectView's
 * cancelBut_actionPerformed; the adaptee is fixed at construction.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServerDirSelectView_cancelBut_actionAdapter implements ActionListener {
  ServerDirSelectView adaptee;

  ServerDirSelectView_cancelBut_actionAdapter(ServerDirSelectView adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cancelBut_actionPerformed(e);
  }
}

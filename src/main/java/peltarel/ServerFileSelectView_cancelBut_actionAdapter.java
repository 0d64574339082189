/*
 * Forwards each action event unchanged to the adaptee ServerFileSelectView's
 * cancelBut_actionPerformed method; the adaptee is fixed at construction.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServerFileSelectView_cancelBut_actionAdapter implements ActionListener {
  ServerFileSelectView adaptee;

  ServerFileSelectView_cancelBut_actionAdapter(ServerFileSelectView adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cancelBut_actionPerformed(e);
  }
}

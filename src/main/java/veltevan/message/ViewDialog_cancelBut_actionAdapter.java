/*
 * Sends each action event it receives to cancelBut_actionPerformed on the EventOption given at
 * construction, for whichever component registers it.
 */
package veltevan.message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewDialog_cancelBut_actionAdapter implements ActionListener {
  EventOption adaptee;

  ViewDialog_cancelBut_actionAdapter(EventOption adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cancelBut_actionPerformed(e);
  }
}

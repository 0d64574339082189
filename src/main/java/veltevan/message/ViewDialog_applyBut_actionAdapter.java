/*
 * Sends each action event it receives to applyBut_actionPerformed on the EventOption given at
 * construction, for whichever component registers it.
 */
package veltevan.message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewDialog_applyBut_actionAdapter implements ActionListener {
  EventOption adaptee;

  ViewDialog_applyBut_actionAdapter(EventOption adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.applyBut_actionPerformed(e);
  }
}

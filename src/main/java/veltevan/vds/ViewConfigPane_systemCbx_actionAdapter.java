/*
 * Forwards each action event unchanged to ViewConfigPane.systemCbx_actionPerformed on the pane
 * given at construction, so all handling stays in that pane.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewConfigPane_systemCbx_actionAdapter implements ActionListener {
  ViewConfigPane adaptee;

  ViewConfigPane_systemCbx_actionAdapter(ViewConfigPane adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Calls straight through, so a null adaptee here would throw NullPointerException on the first
   * event.
   */
  public void actionPerformed(ActionEvent e) {
    adaptee.systemCbx_actionPerformed(e);
  }
}

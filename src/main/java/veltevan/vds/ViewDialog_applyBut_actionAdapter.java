/*
 * Forwards each action event unchanged to VdsEventOption.applyBut_actionPerformed on the object
 * given at construction, so all handling stays there.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewDialog_applyBut_actionAdapter implements ActionListener {
  VdsEventOption adaptee;

  ViewDialog_applyBut_actionAdapter(VdsEventOption adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.applyBut_actionPerformed(e);
  }
}

/*
 * Forwards each action event unchanged to ViewConfigPane.viewBut_actionPerformed on the pane given
 * at construction, so all handling stays in that pane.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewConfigPane_viewBut_actionAdapter implements ActionListener {
  ViewConfigPane adaptee;

  ViewConfigPane_viewBut_actionAdapter(ViewConfigPane adaptee) {
      this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent ae_Event) {
      adaptee.viewBut_actionPerformed(ae_Event);
  }
}

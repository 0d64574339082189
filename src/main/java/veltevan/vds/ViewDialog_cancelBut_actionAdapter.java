/*
 * Forwards each action event unchanged to VdsEventOption.cancelBut_actionPerformed on the object
 * given at construction, so all handling stays there.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewDialog_cancelBut_actionAdapter implements ActionListener {
    VdsEventOption adaptee;

    ViewDialog_cancelBut_actionAdapter(VdsEventOption adaptee) {
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
      adaptee.cancelBut_actionPerformed(e);
    }
  }

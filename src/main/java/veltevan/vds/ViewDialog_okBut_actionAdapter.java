/*
 * Forwards each action event unchanged to VdsEventOption.okBut_actionPerformed on the object given
 * at construction, so all of the handling stays there.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewDialog_okBut_actionAdapter implements ActionListener {
        VdsEventOption adaptee;

        ViewDialog_okBut_actionAdapter(VdsEventOption adaptee) {
          this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
          adaptee.okBut_actionPerformed(e);
        }
      }

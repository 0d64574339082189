/*
 * Passes every change event it receives to the held LunConfigPane's funTabPane_stateChanged; the
 * adapter adds no logic or state of its own.
 */
package veltevan.vds;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LunConfigPane_funTabPane_changeAdapter implements ChangeListener {
    LunConfigPane adaptee;
    LunConfigPane_funTabPane_changeAdapter(LunConfigPane adaptee) {
      this.adaptee = adaptee;
    }
    public void stateChanged(ChangeEvent e) {
      adaptee.funTabPane_stateChanged(e);
    }
  }

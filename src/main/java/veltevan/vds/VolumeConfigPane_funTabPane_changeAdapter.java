/*
 * Forwards each ChangeEvent unchanged to VolumeConfigPane.funTabPane_stateChanged on the pane
 * given at construction, so the pane handles every state change.
 */
package veltevan.vds;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VolumeConfigPane_funTabPane_changeAdapter implements ChangeListener {
  VolumeConfigPane adaptee;

  VolumeConfigPane_funTabPane_changeAdapter(VolumeConfigPane adaptee) {
    this.adaptee = adaptee;
  }
  public void stateChanged(ChangeEvent e) {
    adaptee.funTabPane_stateChanged(e);
  }
}

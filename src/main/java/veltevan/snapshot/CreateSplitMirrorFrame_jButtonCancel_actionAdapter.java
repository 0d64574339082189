/*
 * Routes action events from the component it is registered on to
 * CreateSplitMirrorFrame.jButtonCancel_actionPerformed, passing each event through unchanged.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateSplitMirrorFrame_jButtonCancel_actionAdapter implements ActionListener {
  CreateSplitMirrorFrame adaptee;

  CreateSplitMirrorFrame_jButtonCancel_actionAdapter(CreateSplitMirrorFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonCancel_actionPerformed(e);
  }
}

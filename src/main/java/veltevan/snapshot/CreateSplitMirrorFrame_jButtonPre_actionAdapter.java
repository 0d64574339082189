/*
 * Routes action events from the component it is registered on to
 * CreateSplitMirrorFrame.jButtonPre_actionPerformed, passing the event unchanged.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateSplitMirrorFrame_jButtonPre_actionAdapter implements ActionListener {
  CreateSplitMirrorFrame adaptee;

  CreateSplitMirrorFrame_jButtonPre_actionAdapter(CreateSplitMirrorFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonPre_actionPerformed(e);
  }
}

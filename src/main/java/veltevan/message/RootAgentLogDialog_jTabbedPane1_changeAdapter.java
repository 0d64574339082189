/*
 * Passes every change event from the dialog's tabbed pane, such as a switch to another tab, to
 * RootAgentLogDialog.jTabbedPane1_stateChanged on the dialog given at construction.
 */
package veltevan.message;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RootAgentLogDialog_jTabbedPane1_changeAdapter
    implements ChangeListener {
  RootAgentLogDialog adaptee;

  RootAgentLogDialog_jTabbedPane1_changeAdapter(RootAgentLogDialog
                                               adaptee) {
    this.adaptee = adaptee;
  }
  public void stateChanged(ChangeEvent e) {
    adaptee.jTabbedPane1_stateChanged(e);
  }
}

/*
 * Calls RootAgentLogDialog.this_internalFrameClosed when the internal frame closes; all other
 * internal-frame events keep the adapter's empty defaults.
 */
package veltevan.message;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class RootAgentLogDialog_this_internalFrameAdapter
    extends InternalFrameAdapter {
  RootAgentLogDialog adaptee;

  RootAgentLogDialog_this_internalFrameAdapter(RootAgentLogDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void internalFrameClosed(InternalFrameEvent e) {
    adaptee.this_internalFrameClosed(e);
  }
}

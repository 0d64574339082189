/*
 * Relays ancestor-added and ancestor-removed events from the registered component to
 * RearViewPane's this_ancestorAdded and this_ancestorRemoved handlers; ancestor moves are ignored.
 */
package veltevan.view;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class RearViewPane_this_ancestorAdapter implements AncestorListener {
  RearViewPane adaptee;
  RearViewPane_this_ancestorAdapter(RearViewPane adaptee) {
    this.adaptee = adaptee;
  }
  public void ancestorAdded(AncestorEvent e) {
    adaptee.this_ancestorAdded(e);
  }
  public void ancestorMoved(AncestorEvent e) {
  }
  public void ancestorRemoved(AncestorEvent e) {
    adaptee.this_ancestorRemoved(e);
  }
}

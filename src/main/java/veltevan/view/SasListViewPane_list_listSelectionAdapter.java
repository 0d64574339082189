/*
 * Forwards every selection change on the SAS list to SasListViewPane's list_valueChanged, which
 * records the new selected index.
 */
package veltevan.view;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SasListViewPane_list_listSelectionAdapter implements ListSelectionListener {
  SasListViewPane adaptee;
  SasListViewPane_list_listSelectionAdapter(SasListViewPane adaptee) {
    this.adaptee = adaptee;
  }
  public void valueChanged(ListSelectionEvent e) {
    adaptee.list_valueChanged(e);
  }
}

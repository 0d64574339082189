package veltevan.view;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Passes list selection changes on to ChannelListViewPane.list_valueChanged without changing the
 * event.
 */
class ChannelListViewPane_list_listSelectionAdapter implements ListSelectionListener {
  ChannelListViewPane adaptee;

  ChannelListViewPane_list_listSelectionAdapter(ChannelListViewPane adaptee) {
    this.adaptee = adaptee;
  }

	public void valueChanged(ListSelectionEvent e) {
		adaptee.list_valueChanged(e);
	}
}

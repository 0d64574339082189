/*
 * Forwards ancestor add and remove events to RootAgentLogDialog's this_ancestorAdded and
 * this_ancestorRemoved handlers.
 */
package veltevan.message;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class RootAgentLogDialog_this_ancestorAdapter
		implements AncestorListener {
	RootAgentLogDialog adaptee;

	RootAgentLogDialog_this_ancestorAdapter(RootAgentLogDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void ancestorAdded(AncestorEvent e) {
		adaptee.this_ancestorAdded(e);
	}

	/**
	 * Ancestor moves are ignored and reach no handler.
	 */
	public void ancestorMoved(AncestorEvent e) {
	}

	public void ancestorRemoved(AncestorEvent e) {
		adaptee.this_ancestorRemoved(e);
	}
}

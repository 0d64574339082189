/*
 * Rebuilds the panel's tree through this_ancestorAdded each time the panel gains an ancestor;
 * removal and move events do nothing.
 */
package com.lib.xmlobject;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class InfoTreePanel_this_ancestorAdapter
		implements AncestorListener {
	InfoTreePanel adaptee;

	InfoTreePanel_this_ancestorAdapter(InfoTreePanel adaptee) {
		this.adaptee = adaptee;
	}

	public void ancestorAdded(AncestorEvent event) {
		adaptee.this_ancestorAdded(event);
	}

	public void ancestorRemoved(AncestorEvent event) {
	}

	public void ancestorMoved(AncestorEvent event) {
	}
}

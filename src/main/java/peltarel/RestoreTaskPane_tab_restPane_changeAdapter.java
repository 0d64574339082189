/*
 * Adapts a RestoreTaskPane to ChangeListener, relaying every ChangeEvent it receives to the pane
 * held.
 */
package peltarel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards tab selection changes to RestoreTaskPane.tab_restPane_stateChanged.
 */
class RestoreTaskPane_tab_restPane_changeAdapter implements ChangeListener {
	private RestoreTaskPane adaptee;
	RestoreTaskPane_tab_restPane_changeAdapter(RestoreTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * The event is passed on unchanged, with nothing filtered.
	 */
	public void stateChanged(ChangeEvent e) {
		adaptee.tab_restPane_stateChanged(e);
	}

}

/*
 * Forwards ancestor-added and ancestor-removed events, unchanged, to the ControllerParamPanel
 * given at construction, calling this_ancestorAdded and this_ancestorRemoved respectively.
 */
package veltevan.parameter;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class ControllerParamPanel_this_ancestorAdapter implements AncestorListener {
	ControllerParamPanel adaptee;

	ControllerParamPanel_this_ancestorAdapter(ControllerParamPanel adaptee) {
		this.adaptee = adaptee;
	}
	public void ancestorAdded(AncestorEvent e) {
		adaptee.this_ancestorAdded(e);
	}
	/**
	 * Left empty, so move events reach no panel method.
	 */
	public void ancestorMoved(AncestorEvent e) {
	}
	public void ancestorRemoved(AncestorEvent e) {
		adaptee.this_ancestorRemoved(e);
	}
}

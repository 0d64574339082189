/*
 * Forwards Swing ancestor added and removed events to the LCD panel, which resumes or pauses its
 * thread; moves are ignored.
 */
package veltevan.view;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class LcdViewPane_this_ancestorAdapter implements AncestorListener {
	LcdViewPane adaptee;

	LcdViewPane_this_ancestorAdapter(LcdViewPane adaptee) {
		this.adaptee = adaptee;
	}

	public void ancestorMoved(AncestorEvent e) {
	}

	public void ancestorRemoved(AncestorEvent e) {
		adaptee.this_ancestorRemoved(e);
	}

	public void ancestorAdded(AncestorEvent e) {
		adaptee.this_ancestorAdded(e);
	}
}

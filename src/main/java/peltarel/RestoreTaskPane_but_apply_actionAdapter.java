/*
 * Holds one RestoreTaskPane and relays each action event it gets to that pane's handler.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards apply setting button actions to RestoreTaskPane.but_apply_actionPerformed.
 */
class RestoreTaskPane_but_apply_actionAdapter implements ActionListener {
	private RestoreTaskPane adaptee;
	/**
	 * All later events go to the pane given here.
	 */
	RestoreTaskPane_but_apply_actionAdapter(RestoreTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.but_apply_actionPerformed(e);
	}

}

/*
 * Binds one RestoreTaskPane to an ActionListener, relaying each action event received to it
 * unchanged.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards start/abort button actions to RestoreTaskPane.but_doTask_actionPerformed.
 */
class RestoreTaskPane_but_doTask_actionAdapter implements ActionListener {
	private RestoreTaskPane adaptee;
	RestoreTaskPane_but_doTask_actionAdapter(RestoreTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * There is no filtering, so every event reaches the pane.
	 */
	public void actionPerformed(ActionEvent e) {
		adaptee.but_doTask_actionPerformed(e);
	}

}

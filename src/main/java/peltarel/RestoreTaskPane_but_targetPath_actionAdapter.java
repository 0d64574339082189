/*
 * Lets a RestoreTaskPane method act as an ActionListener by relaying each action event to the pane
 * held.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards destination path button actions to RestoreTaskPane.but_targetPath_actionPerformed.
 */
class RestoreTaskPane_but_targetPath_actionAdapter implements ActionListener {
	private RestoreTaskPane adaptee;
	RestoreTaskPane_but_targetPath_actionAdapter(RestoreTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Exceptions thrown by the pane's handler reach the caller.
	 */
	public void actionPerformed(ActionEvent e) {
		adaptee.but_targetPath_actionPerformed(e);
	}

}

/*
 * Wraps one RestoreTaskPane as an ActionListener, so each action event it receives goes straight
 * to that pane.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards source files button actions to RestoreTaskPane.but_sourceFiles_actionPerformed.
 */
class RestoreTaskPane_but_sourceFiles_actionAdapter implements ActionListener {
	private RestoreTaskPane adaptee;
	/**
	 * The pane is fixed here and only read afterward.
	 */
	RestoreTaskPane_but_sourceFiles_actionAdapter(RestoreTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.but_sourceFiles_actionPerformed(e);
	}

}

/*
 * Holds one RestoreTaskPane and hands it every action event received, with no logic of its own.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards outlook bar setting button actions to RestoreTaskPane.but_Setting_actionPerformed.
 */
class RestoreTaskPane_butSetting_applySet_actionAdapter implements ActionListener {
	private RestoreTaskPane adaptee;
	RestoreTaskPane_butSetting_applySet_actionAdapter(RestoreTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * The event is passed on unchanged.
	 */
	public void actionPerformed(ActionEvent e) {
		adaptee.but_Setting_actionPerformed(e);
	}

}

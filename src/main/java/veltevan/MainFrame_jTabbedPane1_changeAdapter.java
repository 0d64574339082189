/*
 * Hands the change events of the main frame's tabbed pane to MainFrame.jTabbedPane1_stateChanged,
 * passing each event on unchanged.
 */
package veltevan;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MainFrame_jTabbedPane1_changeAdapter implements ChangeListener {
	/**
	 * Set once by the constructor; every tab change is handed to this frame.
	 */
	MainFrame adaptee;

	MainFrame_jTabbedPane1_changeAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void stateChanged(ChangeEvent e) {
		adaptee.jTabbedPane1_stateChanged(e);
	}
}

/*
 * Forwards function-tab change events unchanged to DriveConfigPane.funTabPane_stateChanged, which
 * reloads the flag view for the selected drive.
 */
package veltevan.vds;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DriveConfigPane_funTabPane_changeAdapter implements
		ChangeListener {
	DriveConfigPane adaptee;

	DriveConfigPane_funTabPane_changeAdapter(DriveConfigPane adaptee) {
		this.adaptee = adaptee;
	}

	public void stateChanged(ChangeEvent e) {
		adaptee.funTabPane_stateChanged(e);
	}
}

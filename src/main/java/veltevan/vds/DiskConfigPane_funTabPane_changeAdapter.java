package veltevan.vds;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards function tab changes to the pane so the chosen tab's view is reloaded.
 */
class DiskConfigPane_funTabPane_changeAdapter implements
		ChangeListener {
	DiskConfigPane adaptee;

	DiskConfigPane_funTabPane_changeAdapter(DiskConfigPane adaptee) {
		this.adaptee = adaptee;
	}

	public void stateChanged(ChangeEvent e) {
		adaptee.funTabPane_stateChanged(e);
	}
}

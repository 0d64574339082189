/*
 * Forwards every change event it receives, unchanged, to jTabbedPane_IPVer_stateChanged on the
 * CommunicationParamPanel given at construction.
 */
package veltevan.parameter;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CommunicationnParamPanel_jTabbedPane1_changeAdapter implements ChangeListener {
	/**
	 * Target panel, fixed by the constructor; a null one makes each event throw.
	 */
	CommunicationParamPanel adaptee;

	CommunicationnParamPanel_jTabbedPane1_changeAdapter(CommunicationParamPanel adaptee) {
		this.adaptee = adaptee;
	}
	public void stateChanged(ChangeEvent e) {
		adaptee.jTabbedPane_IPVer_stateChanged(e);
	}
}

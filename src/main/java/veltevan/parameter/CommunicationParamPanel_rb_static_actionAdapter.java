/*
 * Forwards every action event it receives, unchanged, to rb_static_actionPerformed on the
 * CommunicationParamPanel given at construction.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommunicationParamPanel_rb_static_actionAdapter implements ActionListener {
	/**
	 * Target panel, fixed by the constructor; a null one makes each event throw.
	 */
	CommunicationParamPanel adaptee;

	CommunicationParamPanel_rb_static_actionAdapter(CommunicationParamPanel adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.rb_static_actionPerformed(e);
	}
}

/*
 * Forwards every action event it receives, unchanged, to rb_rs232_2_actionPerformed on the
 * CommunicationParamPanel given at construction.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommunicationParamPanel_rb_rs232_2_actionAdapter implements ActionListener {
	/**
	 * Target panel, fixed by the constructor; a null one makes each event throw.
	 */
	CommunicationParamPanel adaptee;

	CommunicationParamPanel_rb_rs232_2_actionAdapter(CommunicationParamPanel adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.rb_rs232_2_actionPerformed(e);
	}
}

/*
 * Sends every action event it receives to jButtonCancel_actionPerformed on the
 * CreateRemoteReplicationFrame given to its constructor.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateRemoteReplicationFrame_jButtonCancel_actionAdapter implements ActionListener {
	CreateRemoteReplicationFrame adaptee;

	CreateRemoteReplicationFrame_jButtonCancel_actionAdapter(CreateRemoteReplicationFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonCancel_actionPerformed(e);
	}
}

/*
 * Sends every action event it receives to jButtonPre_actionPerformed on the
 * CreateRemoteReplicationFrame given to its constructor.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateRemoteReplicationFrame_jButtonPre_actionAdapter implements ActionListener {
	CreateRemoteReplicationFrame adaptee;

	CreateRemoteReplicationFrame_jButtonPre_actionAdapter(CreateRemoteReplicationFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonPre_actionPerformed(e);
	}
}

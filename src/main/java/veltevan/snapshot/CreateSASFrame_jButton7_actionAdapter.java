/*
 * Sends every action event it receives to jButton7_actionPerformed on the CreateSASFrame given to
 * its constructor.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateSASFrame_jButton7_actionAdapter implements ActionListener {
	CreateSASFrame adaptee;

	CreateSASFrame_jButton7_actionAdapter(CreateSASFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton7_actionPerformed(e);
	}
}

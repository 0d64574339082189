package veltevan.snapshot;

import java.awt.event.MouseAdapter;

/**
 * Mouse listener of the remote media extent table. CreateRemoteReplicationFrame has no click
 * handler for this table: a click only selects the row (the table's own behaviour), and the frame
 * reads that selection through getSelectedRemoteME() when Next is pressed.
 */
class CreateRemoteReplicationFrame_jTableRemoteME_mouseAdapter extends MouseAdapter {
	CreateRemoteReplicationFrame adaptee;

	CreateRemoteReplicationFrame_jTableRemoteME_mouseAdapter(CreateRemoteReplicationFrame adaptee) {
		this.adaptee = adaptee;
	}
}

/*
 * Forwards clicks on the directory list to HostDirView, where single clicks select and double
 * clicks open directories.
 */
package veltevan.vds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HostDirView_fileNameList_mouseAdapter extends MouseAdapter {
	HostDirView adaptee;
	HostDirView_fileNameList_mouseAdapter(HostDirView adaptee) {
		this.adaptee = adaptee;
	}
	public void mouseClicked(MouseEvent e) {
		adaptee.fileNameList_mouseClicked(e);
	}
}

/*
 * Forwards each mouse press it receives to HostLunPanel.jScrollPane3_mouseClicked, so the panel's
 * handler runs on press, not on release.
 */
package veltevan.hostlunmap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HostLunPanel_jScrollPaneFilter_mouseAdapter extends MouseAdapter
{
	HostLunPanel adaptee;

	HostLunPanel_jScrollPaneFilter_mouseAdapter(HostLunPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void mousePressed(MouseEvent e)
	{
		adaptee.jScrollPane3_mouseClicked(e);
    }
}

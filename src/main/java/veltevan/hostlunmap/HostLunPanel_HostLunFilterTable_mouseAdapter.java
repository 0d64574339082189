/*
 * Forwards each mouse press it receives to HostLunPanel.HostLunFilterTable_mouseClicked, so the
 * filter-table handling stays inside the panel.
 */
package veltevan.hostlunmap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HostLunPanel_HostLunFilterTable_mouseAdapter extends MouseAdapter
{
	HostLunPanel adaptee;

	HostLunPanel_HostLunFilterTable_mouseAdapter(HostLunPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void mousePressed(MouseEvent e)
	{
		adaptee.HostLunFilterTable_mouseClicked(e);
    }
}

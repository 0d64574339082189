/*
 * Forwards mouse presses on the deleted-drive table to ldList_MouseClicked, passing the event so
 * the pressed row is used.
 */
package veltevan.logicalDrive;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DeletedLdPane_tabLdList_mouseAdapter extends MouseAdapter
{
	DeletedLdPane adaptee;

	DeletedLdPane_tabLdList_mouseAdapter(DeletedLdPane adaptee)
	{
		this.adaptee = adaptee;
	}

	public void mousePressed(MouseEvent e)
	{
		adaptee.ldList_MouseClicked(e);
	}
}

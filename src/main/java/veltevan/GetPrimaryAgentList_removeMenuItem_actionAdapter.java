/*
 * Forwards the popup menu's remove action to GetPrimaryAgentList, which drops the right-clicked
 * entry and rebuilds the table rows.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetPrimaryAgentList_removeMenuItem_actionAdapter
				implements
					ActionListener
{
	GetPrimaryAgentList adaptee;

	GetPrimaryAgentList_removeMenuItem_actionAdapter(
		GetPrimaryAgentList adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.removeMenuItem_actionPerformed(e);
	}
}

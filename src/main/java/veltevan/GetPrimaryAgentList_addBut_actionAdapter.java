/*
 * Forwards clicks on the proxy dialog's add button to GetPrimaryAgentList, which checks the typed
 * address and stores it.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetPrimaryAgentList_addBut_actionAdapter
				implements
					ActionListener
{
	GetPrimaryAgentList adaptee;

	GetPrimaryAgentList_addBut_actionAdapter(GetPrimaryAgentList adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.addBut_actionPerformed(e);
	}
}

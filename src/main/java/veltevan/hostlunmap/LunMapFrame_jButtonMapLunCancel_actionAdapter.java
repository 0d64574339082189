/*
 * Sends each action event unchanged to LunMapFrame.jButtonMapLunCancel_actionPerformed; the frame
 * passed to the constructor receives every call.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LunMapFrame_jButtonMapLunCancel_actionAdapter implements ActionListener
{
	LunMapFrame adaptee;
	LunMapFrame_jButtonMapLunCancel_actionAdapter(LunMapFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jButtonMapLunCancel_actionPerformed(e);
	}
}

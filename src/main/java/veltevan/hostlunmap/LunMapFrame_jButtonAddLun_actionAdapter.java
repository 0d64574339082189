/*
 * Sends each action event to LunMapFrame.addLun_actionPerformed; the frame reference is set in the
 * constructor and never reassigned in this class.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LunMapFrame_jButtonAddLun_actionAdapter implements ActionListener
{
	LunMapFrame adaptee;

	LunMapFrame_jButtonAddLun_actionAdapter(LunMapFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.addLun_actionPerformed(e);
    }
}

/*
 * Sends each action event to LunMapFrame.addIQN_actionPerformed; the adapter holds no state beyond
 * its reference to the frame.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LunMapFrame_jButtonAddIQN_actionAdapter implements ActionListener
{
	LunMapFrame adaptee;

	LunMapFrame_jButtonAddIQN_actionAdapter(LunMapFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.addIQN_actionPerformed(e);
    }
}

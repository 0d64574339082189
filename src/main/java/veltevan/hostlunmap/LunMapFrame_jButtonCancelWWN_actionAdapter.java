/*
 * Sends each action event unchanged to LunMapFrame.cancelWwn_actionPerformed, keeping the cancel
 * handling in the frame rather than in this adapter.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LunMapFrame_jButtonCancelWWN_actionAdapter implements ActionListener
{
	LunMapFrame adaptee;

	LunMapFrame_jButtonCancelWWN_actionAdapter(LunMapFrame adaptee)
	{
		this.adaptee = adaptee;
	}

    public void actionPerformed(ActionEvent e)
    {
		adaptee.cancelWwn_actionPerformed(e);
    }
}

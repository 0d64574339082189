/*
 * Sends each action event unchanged to LunMapFrame.addWwn_actionPerformed, so all add-WWN handling
 * lives in the frame, not in this adapter.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LunMapFrame_jButtonAddWWN_actionAdapter implements ActionListener
{
	LunMapFrame adaptee;

	LunMapFrame_jButtonAddWWN_actionAdapter(LunMapFrame adaptee)
	{
		this.adaptee = adaptee;
	}

    public void actionPerformed(ActionEvent e)
    {
		adaptee.addWwn_actionPerformed(e);
    }
}

/*
 * Forwards every item state change to LunMapFrame.jComboBoxChannel_itemStateChanged, so a single
 * selection change can reach the handler as both a deselect and a select event.
 */
package veltevan.hostlunmap;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class LunMapFrame_jComboBoxChannel_itemAdapter implements ItemListener
{
	LunMapFrame adaptee;

	LunMapFrame_jComboBoxChannel_itemAdapter(LunMapFrame adaptee)
	{
		this.adaptee = adaptee;
	}

    public void itemStateChanged(ItemEvent e)
    {
		adaptee.jComboBoxChannel_itemStateChanged(e);
    }
}

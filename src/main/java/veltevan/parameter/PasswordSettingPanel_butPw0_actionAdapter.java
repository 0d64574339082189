/*
 * Forwards every action event of butPw0 to the panel's butPw0_actionPerformed, using the panel
 * stored as adaptee at construction.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordSettingPanel_butPw0_actionAdapter implements
		ActionListener
{
	PasswordSettingPanel adaptee;

	PasswordSettingPanel_butPw0_actionAdapter(PasswordSettingPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.butPw0_actionPerformed(e);
	}
}

/*
 * Forwards each action event from the component it is registered on to
 * DesktopFrame.initVdsMenuItem_actionPerformed.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DesktopFrame_initVdsMenuItem_actionAdapter implements ActionListener{
	  DesktopFrame adaptee;

	  DesktopFrame_initVdsMenuItem_actionAdapter(DesktopFrame adaptee) {
	    this.adaptee = adaptee;
	  }
	  public void actionPerformed(ActionEvent e) {
	    adaptee.initVdsMenuItem_actionPerformed(e);
	  }
	}

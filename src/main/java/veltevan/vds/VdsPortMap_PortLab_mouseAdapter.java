/*
 * Forwards click, press and release events to the panel's port handlers; the panel attaches a
 * separate instance to each port's icon and to its name label.
 */
package veltevan.vds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class VdsPortMap_PortLab_mouseAdapter extends MouseAdapter {
    VdsPortMapPanel adaptee;

    VdsPortMap_PortLab_mouseAdapter(VdsPortMapPanel adaptee) {

	this.adaptee = adaptee;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
	adaptee.PortLab_mouseClicked(e);
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
	adaptee.PortLab_mousePressed(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
	adaptee.PortLab_mouseReleased(e);
    }
}

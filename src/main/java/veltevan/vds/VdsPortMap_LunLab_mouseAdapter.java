/*
 * Forwards click, press and release events to the panel's LUN handlers; the panel attaches a
 * separate instance to each LUN's icon and to its name label.
 */
package veltevan.vds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class VdsPortMap_LunLab_mouseAdapter extends MouseAdapter {
    
    VdsPortMapPanel adaptee;

    VdsPortMap_LunLab_mouseAdapter(VdsPortMapPanel adaptee) {

	this.adaptee = adaptee;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
	adaptee.LunLab_mouseClicked(e);
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
	adaptee.LunLab_mousePressed(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
	adaptee.LunLab_mouseReleased(e);
    }
}

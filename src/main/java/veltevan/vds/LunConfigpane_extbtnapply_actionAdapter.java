/*
 * Relays each action event to the held LunConfigPane's extbtnapply_actionPerformed; the pane
 * passed to the constructor does all the work, and the adapter keeps no other state.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LunConfigpane_extbtnapply_actionAdapter implements ActionListener{
    
    LunConfigPane adaptee;

    LunConfigpane_extbtnapply_actionAdapter(LunConfigPane adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent ae){
        adaptee.extbtnapply_actionPerformed(ae);
    }
}

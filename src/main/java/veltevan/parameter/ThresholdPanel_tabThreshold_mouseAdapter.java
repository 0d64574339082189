/*
 * Forwards mouse presses, not clicks, to jTable1_mouseClicked on the ThresholdPanel given at
 * construction.
 */
package veltevan.parameter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ThresholdPanel_tabThreshold_mouseAdapter extends MouseAdapter
{
    ThresholdPanel adaptee;

    ThresholdPanel_tabThreshold_mouseAdapter(ThresholdPanel adaptee)
    {
        this.adaptee = adaptee;
    }
    public void mousePressed(MouseEvent e)
    {
        adaptee.jTable1_mouseClicked(e);
    }
}

/*
 * Routes presses and releases on the info table to InfoPanel's two handlers; a press goes to
 * jTable1_mouseClicked, so a popup trigger is checked on both edges.
 */
package veltevan.message;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class InfoPanel_jTable1_mouseAdapter extends MouseAdapter
{
  InfoPanel adaptee;

  InfoPanel_jTable1_mouseAdapter(InfoPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.jTable1_mouseClicked(e);
  }
  public void mouseReleased(MouseEvent e) {
  	adaptee.jTable1_mouseReleased(e);
  }
}

/*
 * Forwards each mouse press to PartitionPanel.jPanel1_mouseClicked, along with the JPanel this
 * adapter was built for, so the handler learns which panel was pressed.
 */
package veltevan.partition;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

class PartitionPanel_Panel_mouseAdapter
    extends MouseAdapter {

  PartitionPanel adaptee;
  JPanel selected;

  PartitionPanel_Panel_mouseAdapter(PartitionPanel adaptee, JPanel selected) {
    this.adaptee = adaptee;
    this.selected = selected;
  }

  public void mousePressed(MouseEvent e) {
    adaptee.jPanel1_mouseClicked(e, selected);
  }
}

/*
 * Forwards each action event from the left-arrow button to SelectionPane.leftFBut_actionPerformed,
 * which moves the selected right-table rows to the left.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionPane_leftFBut_actionAdapter implements ActionListener
{
  SelectionPane adaptee;

  SelectionPane_leftFBut_actionAdapter(SelectionPane adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.leftFBut_actionPerformed(e);
  }
}

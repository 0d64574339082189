/*
 * Forwards each action event from the right-arrow button to
 * SelectionPane.rightFBut_actionPerformed, which moves the selected left-table rows to the right.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionPane_rightFBut_actionAdapter implements ActionListener
{
  SelectionPane adaptee;

  SelectionPane_rightFBut_actionAdapter(SelectionPane adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.rightFBut_actionPerformed(e);
  }
}

/*
 * Forwards every action event it receives to the rb_globalAttri_actionPerformed handler of the
 * DataServicePane given at construction.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataServicePane_rb_globalAttri_actionAdapter
    implements ActionListener {
  private DataServicePane adaptee;

  DataServicePane_rb_globalAttri_actionAdapter(DataServicePane adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.rb_globalAttri_actionPerformed(e);
  }
}

/*
 * Forwards every action event it receives, unchanged, to bt_addIP_actionPerformed on the
 * ControllerParamPanel given at construction.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerParamPanel_bt_addIP_actionAdapter implements ActionListener {
    /**
     * Target panel, fixed by the constructor; a null one makes each event throw.
     */
    ControllerParamPanel adaptee;

    ControllerParamPanel_bt_addIP_actionAdapter(ControllerParamPanel adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.bt_addIP_actionPerformed(e);
    }
  }

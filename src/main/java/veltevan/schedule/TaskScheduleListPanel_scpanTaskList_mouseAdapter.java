/*
 * Forwards each press on the scroll pane to scpanTaskList_mouseClicked, which hands it to the same
 * handler used for presses on the table.
 */
package veltevan.schedule;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TaskScheduleListPanel_scpanTaskList_mouseAdapter extends MouseAdapter {
    TaskScheduleListPanel adaptee;

    TaskScheduleListPanel_scpanTaskList_mouseAdapter(TaskScheduleListPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void mousePressed(MouseEvent e) {
        adaptee.scpanTaskList_mouseClicked(e);
    }
}

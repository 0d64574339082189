/*
 * Forwards each press on the task table to tabTaskList_mouseClicked, so selection, menus and popup
 * react on press rather than on release.
 */
package veltevan.schedule;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TaskScheduleListPanel_tabTaskList_mouseAdapter extends MouseAdapter {
    TaskScheduleListPanel adaptee;

    TaskScheduleListPanel_tabTaskList_mouseAdapter(TaskScheduleListPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void mousePressed(MouseEvent e) {
        adaptee.tabTaskList_mouseClicked(e);
    }
}

/*
 * Handles mouse clicks on a calendar day cell and on the job panels and labels inside it, ignoring
 * days of zero or less. A right click on the selected cell rebuilds the pane's shared popup menu:
 * a new-schedule item starting on the clicked day one minute after the current time, an optional
 * volume-copy item, and Edit and Delete items when the click landed on a job. Enabled states
 * follow the current device's support flags and expiry values. Any other click selects the clicked
 * job panel or cell, falling back to the table cell under the pointer.
 */
package veltevan.snapshot;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JMenuItem;

import ndmp.data.Schedule;

/**
 * 表格内的元素的鼠标监听类。
 *
 */
class DayCellMouseListener implements MouseListener{
    /**
     * The day cell this listener belongs to; every JobPanel of that cell registers this same
     * listener through cell.mouseListener.
     */
    DayCell cell = null;
    public DayCellMouseListener(DayCell cell){
         this.cell = cell;
    }

    public void mouseClicked(MouseEvent e){
       //日期无效时，鼠标事件无响应。
       if((cell != null) && (cell.getDay() > 0)){
          Object obj = e.getSource();
          // Button 3 is tested as well as isPopupTrigger, because platforms differ in which mouse
          // event sets the popup flag.
          if(e.isPopupTrigger() || (e.getButton() == 3)){
             if(obj instanceof DayCell){
                // A right click on a cell that is not selected does nothing, so the menu only
                // opens for the selected day.
                if(! ((DayCell)obj).equals(cell.pane.selCell))
                   return;
             }
             else if(obj instanceof JobPanel
                  || obj instanceof JobPanel.JobLabel ){
                // Clicks on a job panel or its label always go on to build the menu.
                ;
             }
             else{
                // For other sources the table cell under the pointer must be the selected one; a
                // failed lookup, such as a row or column of -1, is swallowed and the menu is still
                // built.
                try{
                   int row = cell.pane.table_cal.rowAtPoint(
                              new Point(e.getX(),e.getY()));
                   int col = cell.pane.table_cal.columnAtPoint(
                             new Point(e.getX(),e.getY()));
                   if(!cell.pane.cal_cells[row][col].equals(cell.pane.selCell))
                      return;
                }
                catch (Exception ex){
                }
             }
             // The popup is one menu owned by the pane, so it is emptied first to drop the items
             // of the previous click.
             cell.pane.mpopSchedule.removeAll();       //清除先前建立的菜单项
             //生成要加入菜单中的新建任务的初始时间
             Calendar cal_tmp = Calendar.getInstance();
             // Uses the pane's shown year and month with this cell's day; a click on day 12 at
             // 09:30 gives day 12 at 09:31:00, and a minute of 60 rolls into the next hour because
             // Calendar is lenient by default.
             cal_tmp.set(cell.pane.calendar.get(Calendar.YEAR),
                         cell.pane.calendar.get(Calendar.MONTH),
                         cell.getDay(),
                         new Date().getHours(),
                         new Date().getMinutes() + 1,
                         0);

              //判断快照任务的使用时限是否已经过期
              boolean flag_enabled = CalendarPane.parent.getCurrentDevice().supportSnapshot
                                     && (CalendarPane.parent.getCurrentDevice().getDataServiceExpiredDay() != 0xffff)
                                     && (CalendarPane.parent.getCurrentDevice().getDataServiceExpiredDay() != 0xfffe);
              // The menu action receives the start time before the new-schedule item is added.
              cell.pane.menuItem_sches_action.setDay(cal_tmp.getTime());
              cell.pane.mpopSchedule.add(cell.pane.mitemNewSchedule);
              // The new-schedule item is enabled only when the device supports snapshots and its
              // data-service expiry value is neither 0xffff nor 0xfffe.
              if(flag_enabled)
                 cell.pane.mitemNewSchedule.setEnabled(true);
              else
                 cell.pane.mitemNewSchedule.setEnabled(false);

              // The volume-copy item is added only when the device reports that support; its
              // enabled state follows split-mirror support and the volume-copy expiry value,
              // tested against the same two values.
              if(CalendarPane.parent.getCurrentDevice().realDevice.isVolCopySupported_EI()){
                //判断卷复制任务的使用时限是否已经过期
                boolean flag_vc_enabled = CalendarPane.parent.getCurrentDevice().isSplitMirrorSupported()
                               && (CalendarPane.parent.getCurrentDevice().getVolCopyExpiredDay() != 0xffff)
                               && (CalendarPane.parent.getCurrentDevice().getVolCopyExpiredDay() != 0xfffe);
                cell.pane.mpopSchedule.add(cell.pane.mitemNewVCSchedule);
                if(flag_vc_enabled)
                   cell.pane.mitemNewVCSchedule.setEnabled(true);
                else
                   cell.pane.mitemNewVCSchedule.setEnabled(false);
              }

          // Edit and Delete are added only when the click landed on a job panel or one of its
          // labels, and that job is selected first.
          Schedule job = null;
          if(obj instanceof JobPanel){
             JobPanel jobPan = (JobPanel)obj;
             // Clears every job panel in the pane's selected cell before marking this one, so only
             // one job there shows as selected.
             jobPan.unSelectCellUnit();
             jobPan.beSelected(true);
             job = jobPan.job;

             JMenuItem mitem_edit = new JMenuItem("Edit");
             mitem_edit.addActionListener(
                  new ScheduleAgentPane_menuItem_rules_actionAdapter(
                               cell.pane.schPane,job));
             cell.pane.mpopSchedule.add(mitem_edit);

             // Edit follows the same enabled rule as the new-schedule item, while Delete keeps its
             // default enabled state.
             if(flag_enabled)
                mitem_edit.setEnabled(true);
             else
                mitem_edit.setEnabled(false);

             JMenuItem mitem_delete = new JMenuItem("Delete");
             mitem_delete.addActionListener(
                  new ScheduleAgentPane_menuItem_rules_actionAdapter(
                               cell.pane.schPane,job));
             cell.pane.mpopSchedule.add(mitem_delete);
          }
          else if(obj instanceof JobPanel.JobLabel){
             // A label hands over to its owning JobPanel so both sources lead to the same job.
             JobPanel jobPan = ((JobPanel.JobLabel)obj).parent;
             jobPan.unSelectCellUnit();
             jobPan.beSelected(true);
             job = jobPan.job;

             JMenuItem mitem_edit = new JMenuItem("Edit");
             mitem_edit.addActionListener(
                  new ScheduleAgentPane_menuItem_rules_actionAdapter(
                               cell.pane.schPane,job));
             cell.pane.mpopSchedule.add(mitem_edit);

             if(flag_enabled)
                mitem_edit.setEnabled(true);
             else
                mitem_edit.setEnabled(false);

             JMenuItem mitem_delete = new JMenuItem("Delete");
             mitem_delete.addActionListener(
                  new ScheduleAgentPane_menuItem_rules_actionAdapter(
                               cell.pane.schPane,job));
             cell.pane.mpopSchedule.add(mitem_delete);
          }
          // The menu opens at the pointer, relative to the component that received the event.
          cell.pane.mpopSchedule.show(e.getComponent(),e.getX(),e.getY());
       }else{
             // Left clicks only change the selection and never open the menu.
             if(obj instanceof JobPanel){
                JobPanel jobPan = (JobPanel)obj;
                jobPan.unSelectCellUnit();
                jobPan.beSelected(true);
             }
             else if(obj instanceof JobPanel.JobLabel){
                JobPanel jobPan = ((JobPanel.JobLabel)obj).parent;
                jobPan.unSelectCellUnit();
                jobPan.beSelected(true);
             }
             else if(obj instanceof DayCell){
                ((DayCell)obj).beSelected(true);
             }
             else{
                // 点击空白区域时，按点击位置选中单元格
                int row = cell.pane.table_cal.rowAtPoint(
                           new Point(e.getX(),e.getY()));
                int col = cell.pane.table_cal.columnAtPoint(
                          new Point(e.getX(),e.getY()));
                // The table's own selection moves first; the cell is marked only when the point
                // hit a real row and column, since rowAtPoint and columnAtPoint return -1 outside
                // the table.
                cell.pane.table_cal.changeSelection(row, col, false, false);
                if((row>=0) && (col>=0))
                   cell.pane.cal_cells[row][col].beSelected(true);
             }
       }
    }
    }


    public void mousePressed(MouseEvent e){

    }

    public void mouseReleased(MouseEvent e){
    }


    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}

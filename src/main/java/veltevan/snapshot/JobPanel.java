/*
 * Draws one scheduled job inside a calendar day cell as an icon for its first rule's type followed
 * by that rule's name. The panel and its labels share the owning cell's mouse listener, which
 * drives selection and the popup menu. Selection lives both in isSelected and in the pane's
 * seljpan: beSelected(true) only takes effect in the currently selected cell, and equality is by
 * job, so panels rebuilt for the same job count as the same selection.
 */
package veltevan.snapshot;

import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ndmp.data.Rule;
import ndmp.data.Schedule;

import veltevan.MainFrame;

/**
 * 计划任务标志面板类。
 * 用于在日历表格中做相应日期的任务标记。
 *
 */
class JobPanel extends JPanel implements MouseListener{
  /**
   * Owning cell; through it the panel reaches the pane, its colors and its selection fields.
   */
  DayCell cell = null;
  Schedule job = null;
  /**
   * All four labels are created, but the constructor adds at most one icon label plus the text
   * label.
   */
  JobLabel iconRepeatedly,iconOnce,iconInterval, txt;
  ImageIcon imgJobRepeatedly = null;
  ImageIcon imgJobOnce =null;
  ImageIcon imgJobInterval = null;
  FlowLayout layFlow = new FlowLayout(FlowLayout.LEFT, 5, 0);

  boolean isSelected = false;

  public JobPanel(DayCell cell, Schedule job){
    this.cell = cell;
    this.job = job;
    this.setLayout(layFlow);

    iconRepeatedly = new JobLabel(this);
    iconOnce = new JobLabel(this);
    iconInterval = new JobLabel(this);
    txt = new JobLabel(this);

    imgJobRepeatedly =
         cell.pane.parent.getImageIcon("jobTypeRepeatedly");
    imgJobOnce =
         cell.pane.parent.getImageIcon("jobTypeOnce");
    imgJobInterval =
         cell.pane.parent.getImageIcon("jobTypeInterval");

    iconRepeatedly.setIcon(imgJobRepeatedly);
    iconOnce.setIcon(imgJobOnce);
    iconInterval.setIcon(imgJobInterval);

    String sText;
    sText = "";

    // 任务标记上显示第一条规则的名称
    String sTable = ((Rule)job.rules.get(0)).name;

    txt.setText(sTable);

    // The shared cell listener, not this panel's own empty MouseListener methods, handles the
    // clicks.
    this.addMouseListener(cell.mouseListener);
    iconRepeatedly.addMouseListener(cell.mouseListener);
    iconOnce.addMouseListener(cell.mouseListener);
    iconInterval.addMouseListener(cell.mouseListener);
    txt.addMouseListener(cell.mouseListener);

    this.setBackground(cell.pane.parent.tableRowBackground);
    this.setForeground(cell.pane.parent.tableRowForeground);

    // 规则类型：1 - 间隔，0 - 一次，2 - 重复
    if(((Rule)this.job.rules.get(0)).type == 1){
        this.add(iconInterval);
    }
    else if(((Rule)this.job.rules.get(0)).type == 0){
        this.add(iconOnce);
    }
    else if(((Rule)this.job.rules.get(0)).type == 2){
        this.add(iconRepeatedly);
    }

    this.add(txt);
  }

  /**
   * Picks the icon by the same first-rule type mapping as the constructor and returns null for any
   * other type.
   */
  public ImageIcon getImageIcon(){
    if(((Rule)this.job.rules.get(0)).type == 1){
        return imgJobInterval;
    }
    else if(((Rule)this.job.rules.get(0)).type == 0){
        return imgJobOnce;
    }
    else if(((Rule)this.job.rules.get(0)).type == 2){
        return imgJobRepeatedly;
    }

    return null;
  }


  /**
   * Two panels are equal when their jobs are equal, whatever cell holds them, which lets render
   * recognise the selected job in a freshly built panel.
   */
  public boolean equals(Object obj){
    boolean flag = false;
    if(obj instanceof JobPanel){
      if(((JobPanel)obj).job.equals(job))
        flag = true;
    }
    return flag;
  }

  public boolean isSelected(){
    return isSelected;
  }

  /**
   * Resets every job panel in the pane's currently selected cell, which need not be this panel's
   * own cell; that cell must not be null.
   */
  public void unSelectCellUnit(){
      for(int i=0;i<cell.pane.selCell.panJobs.size();i++){
          JobPanel jobPanel = (JobPanel)cell.pane.selCell.panJobs.get(i);
          if(jobPanel!=null){
              jobPanel.beSelected(false);
          }
      }

  }
  /**
   * 设置本日期上的任务标记的选择状态。
   * 如果被设置成选中状态，则此任务标记将成为当前选中的任务标记。
   *
   * @param flag 选择状态 true - 选中，false - 未选中。
   */
  public void beSelected(boolean flag){
    // The flag is stored before the checks below, so it follows the request even when the colors
    // are left unchanged.
    isSelected = flag;
    if(flag){
        // Selection takes effect only when no cell is selected or this panel's cell is the
        // selected one; otherwise the look and seljpan stay as they are.
        if((cell.pane.selCell == null) || (cell.pane.selCell.equals(cell))){
            cell.pane.seljpan = this;
            this.setBackground(cell.pane.parent.selectedBackground);
            this.setForeground(cell.pane.parent.selectedForeground);
            txt.setBackground(cell.pane.parent.selectedBackground);
            txt.setForeground(cell.pane.parent.selectedForeground);
        }else{
            return;
        }
    }else{
      // Clears the pane's selected job only when it holds this job, since equals compares jobs.
      if(equals(cell.pane.seljpan))
         cell.pane.seljpan = null;
      this.setBackground(cell.pane.parent.tableRowBackground);
      this.setForeground(cell.pane.parent.tableRowForeground);
      txt.setBackground(cell.pane.parent.tableRowBackground);
      txt.setForeground(cell.pane.parent.tableRowForeground);
    }
    this.revalidate();
    this.repaint();
  }

  public void mouseClicked(MouseEvent e){
  }

  /**
    * 相应鼠标按下事件。
    *
    * @param e 事件变量
    */
   public void mousePressed(MouseEvent e) {

   }

   /**
    * 响应鼠标释放事件。
    *
    * @param e 事件变量
    */
   public void mouseReleased(MouseEvent e) {

   }

   /**
    * 响应鼠标进入事件。
    *
    * @param e 事件变量
    */
   public void mouseEntered(MouseEvent e) {

   }

   /**
    * 响应鼠标离开事件。
    *
    * @param e 事件变量
    */
   public void mouseExited(MouseEvent e) {

   }

  /**
   * Label that keeps a reference to its JobPanel so the cell's mouse listener can map a click on
   * it to that panel.
   */
  class JobLabel extends JLabel implements MouseListener{
    JobPanel parent;
    public JobLabel(JobPanel parent){
      this.parent = parent;
    }

    public void mouseClicked(MouseEvent e){
      // Selects the enclosing JobPanel through the inner class's outer reference.
      JobPanel.this.beSelected(true);
    }

    /**
     * 相应鼠标按下事件。
     *
     * @param e 事件变量
     */
    public void mousePressed(MouseEvent e) {

    }

    /**
     * 响应鼠标释放事件。
     *
     * @param e 事件变量
     */
    public void mouseReleased(MouseEvent e) {

    }

    /**
     * 响应鼠标进入事件。
     *
     * @param e 事件变量
     */
    public void mouseEntered(MouseEvent e) {

    }

    /**
     * 响应鼠标离开事件。
     *
     * @param e 事件变量
     */
    public void mouseExited(MouseEvent e) {

    }

  }
}

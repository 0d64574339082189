/*
 * Builds one day cell of the calendar table: a scroll pane whose inner panel stacks the day number
 * label above one JobPanel per scheduled job for that day. setDay asks the owning CalendarPane for
 * the day's job panels and rebuilds an HTML tooltip from their descriptions, while render refills
 * the inner panel and sets the raised or lowered border. Selection is shared through the pane's
 * selCell and seljpan fields. A day of zero or less marks a cell outside the month and shows
 * nothing.
 */
package veltevan.snapshot;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ndmp.data.Rule;

import veltevan.MainFrame;

import ntool.SchedulerLib;

/**
 * 日历表格内的元素。
 *
 */
class DayCell extends JScrollPane{

  private int day;
  JLabel labDay = new JLabel();
  VerticalFlowLayout layContainer = new VerticalFlowLayout(0,0,0,true,false);

  private Component self = this;

  Object value;

  int col = -1;   //表格元素 的 横向位置号
  int row = -1;   //表格元素 的 纵向位置号

  public CalendarPane pane;
  DayCellMouseListener mouseListener;

  /**
   * Job panels shown in this cell, filled by setDay from pane.getJobPanels and emptied by both
   * setDay and clear.
   */
  Vector panJobs = new Vector();
  JPanel panCenter = new JPanel();
  JPanel mainPane1 = new JPanel();

  /**
   * HTML tooltip text, rebuilt in place by setDay and returned by getToolTipText; a day of zero or
   * less leaves its previous content as it was.
   */
  StringBuffer myTip = new StringBuffer();

  public DayCell(final int day,CalendarPane pane, final int row, final int col){
     this.row = row;
     this.col = col;
     this.pane = pane;
     mouseListener = new DayCellMouseListener(this);

     this.setBackground(MainFrame.mainBackground);
     this.setForeground(MainFrame.mainForeground);

     mainPane1.setBackground(MainFrame.mainBackground);
     mainPane1.setForeground(MainFrame.mainForeground);

     this.getViewport().add(mainPane1,BorderLayout.NORTH);

     mainPane1.setLayout(new FlowLayout());
     mainPane1.add(panCenter,0);

     this.getViewport().add(panCenter,null);
     panCenter.setLayout(layContainer);

     panCenter.setBackground(MainFrame.mainBackground);
     panCenter.setForeground(MainFrame.mainForeground);

     this.setDay(day);
  }

  /**
   * Selecting first deselects the previously selected cell so the pane keeps one selCell;
   * deselecting also clears the selection state of every job panel here, and both paths then
   * re-render.
   */
  public void beSelected(boolean flag){
    if(flag){
      if(pane.selCell != null)
         pane.selCell.beSelected(false);

      pane.selCell = this;
      setBorder(BorderFactory.createRaisedBevelBorder());
    }
    else{
      // Clears the pane's selection only when this cell holds it, so deselecting some other cell
      // leaves the current selection in place.
      if(this.equals(pane.selCell))
         pane.selCell = null;
      for(int i=0; (panJobs != null) && (i<panJobs.size());i++){
         JobPanel jpan = (JobPanel)panJobs.get(i);
         jpan.beSelected(false);
      }
      setBorder(BorderFactory.createLoweredBevelBorder());
    }
    this.render();
  }

  /**
   * 设置此单元格对应的日期。
   */
  public void setDay(int nday){
     day = nday;
     labDay.setText(String.valueOf(day));
     panJobs.clear();
     // Days of zero or less belong to no date of the shown month, so no jobs are fetched and the
     // tooltip is not rebuilt.
     if(day > 0){
        panJobs.addAll(pane.getJobPanels(this));           //得到对应日期的任务
        if(panJobs.size() > 0){
           System.out.println("day " + nday +" has "  +
              panJobs.size() + " jobs, " +
             ((JobPanel)panJobs.get(0)).job.group + ", " +
             ((JobPanel)panJobs.get(0)).job.bu_type );
        }
        // The buffer is emptied in place before the new HTML is built, one description per line
        // separated by <BR>.
        if(myTip.length() > 0) myTip.delete(0,myTip.length());
        myTip.append("<html>");
        for(int i=0; (panJobs != null) && (i<panJobs.size());i++){
           JobPanel jpan = (JobPanel)panJobs.get(i);
           jpan.beSelected(false);
           // With the supportNewScheUI setting equal to "true", each job gives one schedule
           // description; otherwise each rule of each job gets its own line from the rule dialog,
           // so two jobs with three rules in total give three lines.
           if(CalendarPane.parent.getSets("supportNewScheUI").equals("true")){
             myTip.append(SchedulerLib.getScheduleDescription(jpan.job) + "<BR>");
           }
           else{
              for(int j=0; j<jpan.job.rules.size();j++){
                 myTip.append(pane.schPane.ruleDialog.getRuleDescription((Rule)jpan.job.rules.get(j)) + "<BR>");
              }
           }
        }
        myTip.append("</html>");
     }

     this.render();
  }

  /**
   * 设置此单元格对应的日期。
   * 只设置日期并清空任务列表，不重新绘制。
   */
  public void clear(int nday){
     day = nday;
     labDay.setText(String.valueOf(day));
     panJobs.clear();
  }

  /**
   * Rebuilds the inner panel from scratch: for a valid day it adds the label, then each job panel,
   * reapplying the selected look to the pane's seljpan; for a day of zero or less the panel stays
   * empty.
   */
  public void render(){
    panCenter.removeAll();
    if(day > 0){
       // The border is only updated while some cell is selected; with no selection the current
       // border stays.
       if(pane.selCell != null){
          if(this.equals(pane.selCell))
             setBorder(BorderFactory.createRaisedBevelBorder());
          else
             setBorder(BorderFactory.createLoweredBevelBorder());
       }

       panCenter.add(labDay);                //添加单元格的 日期标签

       for(int i=0; (panJobs != null) && (i<panJobs.size());i++){
          JobPanel jpan = (JobPanel)panJobs.get(i);
          // JobPanel.equals compares jobs, so a newly built panel for the already selected job is
          // highlighted again after setDay.
          if((pane.seljpan != null) && pane.seljpan.equals(jpan))
             jpan.beSelected(true);
          panCenter.add(jpan);
       }

       panCenter.revalidate();
       panCenter.repaint();
    }
  }

  public int getDay(){
    return day;
  }

  /**
   * true marks the cell as today in bold red; false restores plain black, and DayCellRenderer
   * calls this on every render.
   */
  public void setStyle(boolean flag){
     if(flag){
       labDay.setForeground(Color.RED); //设置字体颜色为红色
       labDay.setFont(this.getFont().deriveFont(Font.BOLD));
     }
     else{
       labDay.setForeground(Color.BLACK);  //设置字体颜色为黑色
       labDay.setFont(this.getFont().deriveFont(Font.PLAIN));
     }
  }

  /**
   * Overrides Swing's tooltip lookup so the table shows the job descriptions built by setDay.
   */
  public String getToolTipText() {
    return myTip.toString();
  }

}

/*
 * Forwards every mouse click on the statistics table to
 * StatisticsPanel.tabStatistics_mouseClicked, which toggles a row's checkbox on a left click in
 * the first column.
 */
package veltevan.eonpath;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/******************************************************
 组件类：统计面板表格 => 鼠标事件的监听
 ******************************************************/
class StatisticsPanel_tabStatistics_mouseAdapter extends MouseAdapter {
  
  StatisticsPanel adaptee;

  StatisticsPanel_tabStatistics_mouseAdapter(StatisticsPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  // 受理鼠标单击事件
  public void mouseClicked(MouseEvent e) {
    adaptee.tabStatistics_mouseClicked(e);
  }
}

/*
 * Forwards every mouse press on the statistics table to the panel, which works out the row, column
 * and button.
 */
package veltevan.statistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class StatisticsPanel_tabStatistics_mouseAdapter extends MouseAdapter {
  StatisticsPanel adaptee;

  StatisticsPanel_tabStatistics_mouseAdapter(StatisticsPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void mousePressed(MouseEvent e) {
    adaptee.tabStatistics_mouseClicked(e);
  }
}

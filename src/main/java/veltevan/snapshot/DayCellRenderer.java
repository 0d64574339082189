/*
 * Renders each calendar table cell by returning the DayCell held as the value itself, after
 * styling it: the cell whose day matches today's date in the pane's shown month and year gets the
 * bold red style, all others plain. The current time is read again on every call, so the mark
 * moves when the date changes.
 */
package veltevan.snapshot;

import java.awt.Component;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 日历表格内元素的渲染器。
 *
 */
class DayCellRenderer extends DefaultTableCellRenderer {
  CalendarPane pane;
  Calendar cal_now = Calendar.getInstance();

  public DayCellRenderer(CalendarPane pane){
    this.pane = pane;
  }

  private void setImageObserver(JTable table, int row, int column) {
 }

 /**
  * 得到格式化单元格。
  *
  */
  public Component getTableCellRendererComponent(JTable table,
                                 Object value,
                                 boolean isSelected,
                                 boolean hasFocus,
                                 int row,
                                 int column) {
    // Relies on the table model holding DayCell values.
    DayCell cell = (DayCell)value;
    setImageObserver(table, row, column);

    cal_now.setTime(new Date());
    if((cal_now.get(Calendar.MONTH) == pane.calendar.get(Calendar.MONTH))
         && (cal_now.get(Calendar.YEAR) == pane.calendar.get(Calendar.YEAR))
         && (cal_now.get(Calendar.DATE) == cell.getDay())){
      //如果此单元格的日期是今天，则把日期做醒目标记
      this.setOpaque(true);
      cell.setStyle(true);
      // Only today's cell hands its job tooltip to this renderer, and only when that text is not
      // empty.
      if(cell.getToolTipText().length()>0)
         this.setToolTipText(cell.getToolTipText());
    }
    else{
      cell.setStyle(false);
    }

    cell.render();
    revalidate();
    return cell;
  }
}

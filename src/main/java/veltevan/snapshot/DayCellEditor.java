/*
 * Supplies the DayCell stored as each table value as its own editor component, re-rendering it and
 * attaching one shared mouse listener that forwards presses to CalendarPane.Cal_MouseClicked. The
 * edited value handed back to the table is that same cell.
 */
package veltevan.snapshot;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * 编辑表格内元素的编辑器。
 *
 */
class DayCellEditor extends AbstractCellEditor implements TableCellEditor {
  CalendarPane pane = null;
  DayCell cell = null;
  private MouseListener cellListener = null;
  Calendar cal_now = Calendar.getInstance();

  public DayCellEditor(CalendarPane pane){
    this.pane = pane;
  }

  public Object getCellEditorValue(){
    return cell;
  }

  private void setImageObserver(JTable table, int row, int column) {
  }

  /**
   * 得到格式化编辑器。
   *
   */
  public Component getTableCellEditorComponent(JTable table,
                                 Object value,
                                 boolean isSelected,
                                 int row,
                                 int column){
    // The table model must hold DayCell objects; any other value fails this cast.
    cell = (DayCell)value;

    setImageObserver(table, row, column);
    cal_now.setTime(new Date());

    cell.render();

    // 加入鼠标监听器。
    if(cellListener == null){
    cellListener = new MouseListener(){
      public void mousePressed(MouseEvent evt){
         // Only the press is forwarded; the other mouse callbacks do nothing.
         pane.Cal_MouseClicked(evt);
      }
      public void mouseReleased(MouseEvent evt){
      }
      public void mouseClicked(MouseEvent evt){
      }
      public void mouseEntered(MouseEvent evt){
      }
      public void mouseExited(MouseEvent evt){
      }
    };
    }
    // Removing before adding keeps a single registration per cell when the same cell is edited
    // again and again.
    cell.removeMouseListener(cellListener);
    cell.addMouseListener(cellListener);

    return cell;
  }
}

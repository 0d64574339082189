package veltevan;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * One shared tip map per header; text is reset only when the pointer crosses into another column,
 * not on every move.
 */
public class ColumnHeaderToolTips extends MouseMotionAdapter {
	  // Current column whose tip is displayed.

	  TableColumn curCol;

	  // Maps TableColumn objects to tips

	  Map tips = new HashMap();

	  // If tip is null, removes any tip for the column. Otherwise turns tip on for

	  // the column.

	  public void setToolTip(TableColumn col, String tip) {
	    if (tip == null) {
	      tips.remove(col);
	    } else {
	      tips.put(col, tip);
	    }
	  }

	  // Works out which column and sets the tip

	  public void mouseMoved(MouseEvent evt) {
	    TableColumn col = null;

	    JTableHeader header = (JTableHeader) evt.getSource();
	    TableColumnModel colModel = header.getTable().getColumnModel();

	    int index = colModel.getColumnIndexAtX(evt.getX());

	    // A negative index means the pointer is past the last column, so col stays null and the
	    // tip is cleared.
	    if (index >= 0) {
	      col = colModel.getColumn(index);
	    }

	    if (col != curCol) {
	      header.setToolTipText((String) tips.get(col));
	      curCol = col;
	    }
	  }
	}

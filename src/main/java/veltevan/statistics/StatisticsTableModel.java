/*
 * Statistics table model: only the checkbox column 0 is editable. Column classes come from row 0's
 * values, so an empty model cannot report them. Each change it is told of is re-sent as a full
 * data change.
 */
package veltevan.statistics;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class StatisticsTableModel extends DefaultTableModel implements TableModelListener {
	private Vector data;
	Vector column;
	
	public boolean isCellEditable(int row, int column)
	{
		if (column == 0)
			return true;
		else
			return false;
	}

    public Class getColumnClass(int column) {
        return getValueAt(0, column).getClass();
    }

	public void tableChanged(TableModelEvent e) {
		fireTableDataChanged();
	}
}

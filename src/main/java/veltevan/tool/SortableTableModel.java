/*
 * Keeps rows in insertion order and sorts through a view-to-model index map instead: getValueAt
 * and setValueAt translate view rows through indexes, TableSorter permutes the map in place, and
 * insert or delete events drop it.
 */
package veltevan.tool;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

public class SortableTableModel extends DefaultTableModel {

	int[] indexes;

	TableSorter sorter;

	public Object getValueAt(int row, int column) {
		int r = row;
		if (indexes != null) {
			// With indexes {2,0,1}, view row 0 reads model row 2.
			r = indexes[row];
		}
		return super.getValueAt(r, column);
	}

	public void setValueAt(Object value, int row, int column) {
		int r = row;
		if (indexes != null) {
			r = indexes[row];
		}
		super.setValueAt(value, r, column);
	}

	public void sortByColumn(int column, boolean ascending) {
		if (sorter == null) {
			sorter = new TableSorter(this);
		}
		sorter.sort(column, ascending);
		// fireTableDataChanged sends an UPDATE event, so the new map survives it.
		fireTableDataChanged();
	}

	public void fireTableChanged(TableModelEvent e) {
		if (e.getType() == TableModelEvent.INSERT || e.getType() == TableModelEvent.DELETE) {
			// Rows were added or removed, so the earlier view-to-model map no longer fits.
			indexes = null;
		}
		super.fireTableChanged(e);
	}

	public int[] getIndexes() {
		int length = getRowCount();
		// Builds an identity map when none exists or the row count changed.
		if (indexes == null || indexes.length != length) {
			indexes = new int[length];
			for (int i = 0; i < length; i++) {
				indexes[i] = i;
			}
		}
		return indexes;
	}

} // end of class SortableTableModel

/*
 * Sorts a SortableTableModel by selection sort over its index map. For each position, later rows
 * are scanned for the smallest value in the column, or the largest when descending, and the two
 * map entries are swapped. Values are read through model.getValueAt, which applies the same array
 * being swapped.
 */
package veltevan.tool;

import java.util.Date;

public class TableSorter {

	SortableTableModel model;

	public TableSorter(SortableTableModel model) {
		this.model = model;
	}

	// sort : sort the data.
	public void sort(int column, boolean ascending) {
		int length = model.getRowCount();
		int[] indexes = model.getIndexes();

		// Ascending over {3,1,2}: first pass swaps to {1,0,2}, second to {1,2,0}, giving 1,2,3.
		for (int i = 0; i < (length - 1); i++) {
			int index = i;
			for (int j = i + 1; j < length; j++) {
				if (ascending) {
					// Both arguments are view rows, not model rows.
					if (compare(column, j, index) < 0) {
						index = j;
					}
				} else {
					if (compare(column, j, index) > 0) {
						index = j;
					}
				}
			}
			// When no better row was found index equals i and the swap changes nothing.
			int t = indexes[i];
			indexes[i] = indexes[index];
			indexes[index] = t;
		}
	}

	// compare : compare one value to another.
	public int compare(int column, int a, int b) {
		Object aValue = model.getValueAt(a, column);
		Object bValue = model.getValueAt(b, column);

		// Nulls rank below any value, so they lead ascending order.
		if (aValue == null && bValue == null) {
			return 0;
		} else if (aValue == null) {
			return -1;
		} else if (bValue == null) {
			return 1;
		} else {
			Class type = model.getColumnClass(column);
			// Only classes whose direct superclass is Number, such as Integer or Double, take this
			// path and compare as doubles.
			if (type.getSuperclass() == Number.class) {
				return compare((Number) aValue, (Number) bValue);
			} else if (type == String.class) {
				return ((String) aValue).compareTo((String) bValue);
			} else if (type == Date.class) {
				return compare((Date) aValue, (Date) bValue);
			} else if (type == Boolean.class) {
				return compare((Boolean) aValue, (Boolean) bValue);
			} else {
				// Column classes not matched above are compared as Strings.
				return ((String) aValue).compareTo((String) bValue);
			}
		}
	}

	// compare : compare two Numbers.
	public int compare(Number a, Number b) {
		double av = a.doubleValue();
		double bv = b.doubleValue();
		if (av < bv) {
			return -1;
		} else if (av > bv) {
			return 1;
		} else {
			return 0;
		}
	}

	// compare : compare two Dates.
	public int compare(Date a, Date b) {
		long av = a.getTime();
		long bv = b.getTime();
		if (av < bv) {
			return -1;
		} else if (av > bv) {
			return 1;
		} else {
			return 0;
		}
	}

	// compare : compare two Booleans.
	public int compare(Boolean a, Boolean b) {
		boolean av = a.booleanValue();
		if (av == b.booleanValue()) {
			return 0;
		} else if (av) {
			// false ranks before true.
			return 1;
		} else {
			return -1;
		}
	}

} // end of class TableSorter

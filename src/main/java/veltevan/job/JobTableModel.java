package veltevan.job;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Read-only table model that sorts through an index array: row r in the view shows data row
 * indexes[r]. The index array must be reallocated whenever the data changes.
 */
public class JobTableModel extends DefaultTableModel {

    int[] indexes;
    boolean descending = false;
    ArrayList sortingFilter = new ArrayList();
    ArrayList sortingDescendFilter = new ArrayList();

    public JobTableModel() {
    }

    public void setDataVector(List v1, String[] v2) {
        // Copies the list's elements into the model while holding the list's lock, so another
        // thread that locks the list cannot change it during the copy.
        dataVector.removeAllElements();

        synchronized (v1) {
            Iterator iterator = v1.iterator();
            while (iterator.hasNext()) {
                dataVector.addElement((Vector) iterator.next());
            }
        }

        dataVector = dataVector;
        columnIdentifiers = convertToVector(v2);
        reallocateIndexes();
        fireTableDataChanged();
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Returns the view row showing data row t, or 0 if no view row shows it.
     */
    public int transferIndexRowToViewRow(int t) {
        int returnValue = 0;
        for (int i = 0; i < indexes.length; i++) {
            if (indexes[i] == t) {
                returnValue = i;
                break;
            }
        }
        return returnValue;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return ((Vector) dataVector.elementAt(indexes[row])).elementAt(column);
    }

    public Object getViewValueAt(int row, int column) {
        return ((Vector) dataVector.elementAt(row)).elementAt(column);
    }

    /**
     * Sorts on one column only. Each call on the same model flips the direction: the first call
     * sorts ascending, the next descending.
     */
    public void sort1(int columnIndex) {
        sortingFilter.clear();
        sortingDescendFilter.clear();
        sortingFilter.add(new Integer(columnIndex));
        sortingDescendFilter.add(new Boolean(descending));
        descending = !descending;

        // The sort needs a copy of indexes as scratch space and leaves the sorted order in
        // indexes.
        shuttlesort((int[]) indexes.clone(), indexes, 0, indexes.length);

        fireTableDataChanged();
    }

    public void sort() {
        // Sorts again with the last column and direction, without firing a change event.
        shuttlesort((int[]) indexes.clone(), indexes, 0, indexes.length);
    }

    /**
     * Stable merge sort that shuttles the values between the two
     * arrays, requiring twice the space of an in-place algorithm.
     */
    public void shuttlesort(int from[], int to[], int low, int high) {
        if (high - low < 2) {
            return;
        }
        int middle = (low + high) / 2;
        shuttlesort(to, from, low, middle);
        shuttlesort(to, from, middle, high);

        int p = low;
        int q = middle;

        /* Short-cut: if the two halves are already in order, the
        sub-array is copied without further comparisons. It is skipped
        for three elements or less, where the normal merge takes the
        same steps. */

        if (high - low >= 4 && compare(from[middle - 1], from[middle]) <= 0) {
            for (int i = low; i < high; i++) {
                to[i] = from[i];
            }
            return;
        }

        // A normal merge.

        for (int i = low; i < high; i++) {
            if (q >= high || (p < middle && compare(from[p], from[q]) <= 0)) {
                to[i] = from[p++];
            } else {
                to[i] = from[q++];
            }
        }
    }

    public int compare(int row1, int row2) {
        for (int level = 0; level < sortingFilter.size(); level++) {
            int t = compareRowsByColumn(row1, row2, ((Integer) sortingFilter.get(level)).intValue());
            boolean b = ((Boolean) sortingDescendFilter.get(level)).booleanValue();
            if (t != 0) {
                if (b) {
                    return -t;
                }
                return t;
            }
        }
        return 0;
    }

    public int compareRowsByColumn(int row1, int row2, int column) {
        Object o1 = getViewValueAt(row1, column);
        Object o2 = getViewValueAt(row2, column);

        // Definition for handling null values.
        if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 == null) { // Define null less than everything.
            return -1;
        } else if (o2 == null) {
            return 1;
        }

        long result = 0;

        if (o1 instanceof Double || o1 instanceof Float) {
            // Fractions are compared as they are, not cut to whole numbers first.
            result = Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
        } else if (o1 instanceof Number) {
            // The difference is taken as long and then reduced to its sign, so large int values do
            // not overflow. This assumes both values in the column are Numbers.
            result = ((Number) o1).longValue() - ((Number) o2).longValue();
        } else {
            result = o1.toString().compareTo(o2.toString());
        }

        if (result < 0) {
            return -1;
        } else if (result > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    public void reallocateIndexes() {
        int rowCount = getRowCount();

        // Set up a new array of indexes with the right number of elements
        // for the new data model.
        indexes = new int[rowCount];

        // Initialise with the identity mapping.
        for (int row = 0; row < rowCount; row++) {
            indexes[row] = row;
        }
    }
}

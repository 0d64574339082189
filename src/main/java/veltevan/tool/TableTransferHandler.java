/*
 * Exports the selected row's first-column value as a DummyLD; importObject and cleanup do nothing.
 * importString inserts newline-separated, comma-split text as rows just below the selection or at
 * the end, skips drops inside the range in rows, and records the start and line count in addIndex
 * and addCount.
 */
package veltevan.tool;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyLD;

public class TableTransferHandler extends ObjectTransferHandler {
	private int[] rows = null;
	private int addIndex = -1;
	private int addCount = 0;

	protected Object exportObject(JComponent c) {
		JTable table = (JTable) c;
		DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
		int index = table.getSelectedRow();
		Object obj = tableModel.getValueAt(index, 0);
		return (DummyLD) obj;
	}

	protected void importObject(JComponent c, Object obj) {
	}

	protected void importString(JComponent c, String str) {
		JTable table = (JTable) c;
		DefaultTableModel tableModel = (DefaultTableModel) table.getModel();

		int index = table.getSelectedRow();

		// ドラッグ中の行範囲へのドロップは無視する
		if (rows != null && index >= rows[0] - 1 &&
				index <= rows[rows.length - 1]) {
			rows = null;
			return;
		}

		int max = tableModel.getRowCount();

		// No selection (-1) appends; with row 2 of 5 selected, insertion starts at 3.
		if (index < 0) {
			index = max;
		} else {
			index++;
			if (index > max) {
				index = max;
			}
		}

		addIndex = index;
		// 重複を許可
		String[] values = str.split("\n");

		addCount = values.length;

		int maxrow = table.getColumnCount();
		for (int i = 0; i < values.length && i < maxrow; i++) {
			// Each line's comma-separated parts become one row's cells.
			tableModel.insertRow(index++, values[i].split(","));
		}
	}

	protected void cleanup(JComponent c, boolean isRemove) {
	}
}

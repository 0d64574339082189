/*
 * A dialog owned by the main frame's desk that lists file records in a read-only table. update
 * replaces the rows, and showIt sizes, centres and shows the dialog. Closing it or pressing Ok
 * only hides it, so the same dialog can be filled and shown again.
 */
package peltarel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import ndmp.data.FileRecord;

/**
 * Lists the files a backup task has recorded (its FileRecords), one row per file.
 */
class FilesDialog extends JDialog {
	MainFrame parent;
	static final String[] COLS = { "Path", "Name", "Size(Bytes)", "Modified Time", "Changed Time" };
	DefaultTableModel tableModel = new DefaultTableModel(COLS, 0) {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	JTable table_files = new JTable(tableModel);

	public FilesDialog(MainFrame parent, String title, boolean modal) {
		super(parent.desk, title, modal);
		this.parent = parent;
		JScrollPane scroll = new JScrollPane(table_files);
		scroll.setPreferredSize(new Dimension(600, 400));
		JButton okBut = new JButton("Ok");
		okBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(okBut);
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	public void update(ArrayList files) {
		tableModel.setRowCount(0);
		// Each element must be a FileRecord. An empty list leaves the table with no rows.
		Object[] all = files.toArray();
		for (int i = 0; i < all.length; i++) {
			tableModel.addRow(((FileRecord) all[i]).toTableVector());
		}
	}

	/**
	 * Shows the dialog centred over the desk.
	 */
	public void showIt() {
		pack();
		Point p = parent.desk.getLocation();
		Dimension ps = parent.desk.getSize();
		Dimension s = getSize();
		// For a desk at (100, 50) of size 1000 by 800 and a dialog of 620 by 460, the dialog goes
		// to (290, 220).
		setLocation(p.x + (ps.width - s.width) / 2, p.y + (ps.height - s.height) / 2);
		setVisible(true);
	}
}

/*
 * Shows one month as a grid of day numbers, with a month box and a year spinner above it, all
 * driven by the single calendar field. Changing the box or the spinner goes through setMonth,
 * which moves calendar and redraws the grid through calendarUpdate. A click on a day sets
 * calendar's date and tells each listener. The updating flag stops calendarUpdate's own changes to
 * the box and spinner from calling setMonth again, and the renderer marks the day equal to
 * calendar's date, taking its text from the overridable getDayText.
 */
package peltarel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Month grid of 6 rows by 7 columns starting on Sunday, with a month box and a year spinner. The
 * day of calendar is the chosen one; a click on a day chooses it and tells the listeners.
 */
public class CalendarPane extends JPanel {
	static final int ROW_COUNT = 6;
	static final int COL_COUNT = 7;
	static final String[] cal_cols = { "SUN", "MON", "TUE", "WED", "THR", "FRI", "SAT" };
	static final String[] months = { "January", "February", "March", "April", "May", "June",
			"July", "August", "September", "October", "November", "December" };

	public Calendar calendar = Calendar.getInstance();
	JComboBox cbx_month = new JComboBox(months);
	/**
	 * Reads calendar for the starting year, so calendar must be declared and set before this
	 * field.
	 */
	JSpinner spin_year = new JSpinner(new SpinnerNumberModel(calendar.get(Calendar.YEAR), 1970,
			2100, 1));
	DefaultTableModel tabmodCal = new DefaultTableModel(cal_cols, ROW_COUNT) {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	JTable table_cal = new JTable(tabmodCal);
	ArrayList listeners = new ArrayList();
	/** set while calendarUpdate sets the month box and spinner, so they don't act on it */
	boolean updating = false;

	public CalendarPane() {
		setLayout(new BorderLayout());
		JPanel top = new JPanel(new FlowLayout());
		top.add(cbx_month);
		top.add(spin_year);
		// The "#" pattern shows the year without a grouping separator, for example 2024 rather
		// than 2,024.
		spin_year.setEditor(new JSpinner.NumberEditor(spin_year, "#"));
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(table_cal), BorderLayout.CENTER);
		table_cal.getTableHeader().setReorderingAllowed(false);
		table_cal.setCellSelectionEnabled(true);
		table_cal.setDefaultRenderer(Object.class, new DayRenderer());

		cbx_month.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!updating && cbx_month.getSelectedIndex() >= 0) {
					setMonth(Calendar.MONTH, cbx_month.getSelectedIndex());
				}
			}
		});
		spin_year.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (!updating) {
					setMonth(Calendar.YEAR, ((Number) spin_year.getValue()).intValue());
				}
			}
		});
		table_cal.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int row = table_cal.rowAtPoint(e.getPoint());
				int col = table_cal.columnAtPoint(e.getPoint());
				// Cells outside the month hold null, so a click there changes nothing.
				if (row < 0 || col < 0 || table_cal.getValueAt(row, col) == null) {
					return;
				}
				calendar.set(Calendar.DATE, ((Integer) table_cal.getValueAt(row, col)).intValue());
				// The repaint moves the highlight, because the renderer marks the day held in
				// calendar, not the table's selection.
				table_cal.repaint();
				notifyUpdateDate();
			}
		});
		calendarUpdate();
	}

	public void addListener(CalendarPaneListener l) {
		listeners.add(l);
	}

	public void removeListener(CalendarPaneListener l) {
		listeners.remove(l);
	}

	void notifyUpdateDate() {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((CalendarPaneListener) it.next()).notifyDate(calendar.getTime());
		}
	}

	/**
	 * Moves calendar to another month or year, keeping its day where the new month has it.
	 */
	void setMonth(int field, int value) {
		// The date is set to 1 before the month or year changes so that a lenient calendar cannot
		// roll over. Otherwise 31 January moved to February would land in March; here it becomes 1
		// February, and the clamp then gives 28 or 29.
		int day = calendar.get(Calendar.DATE);
		calendar.set(Calendar.DATE, 1);
		calendar.set(field, value);
		calendar.set(Calendar.DATE, Math.min(day, calendar.getActualMaximum(Calendar.DATE)));
		calendarUpdate();
	}

	/**
	 * Shows the month of calendar: each day number in its weekday column, empty cells around.
	 */
	public void calendarUpdate() {
		// Without the flag, the box's action event and the spinner's change event would call
		// setMonth, which calls calendarUpdate again.
		updating = true;
		cbx_month.setSelectedIndex(calendar.get(Calendar.MONTH));
		spin_year.setValue(new Integer(calendar.get(Calendar.YEAR)));
		updating = false;
		Calendar first = (Calendar) calendar.clone();
		first.set(Calendar.DATE, 1);
		// Sunday gives 0 here. For a month whose 1st is a Wednesday, firstCol is 3, and the cell
		// at row 0, column 3 gets n = 0 + 3 - 3 + 1 = 1. Six rows of seven cells hold even a
		// 31-day month starting on Saturday, which needs 6 + 31 = 37 cells.
		int firstCol = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = calendar.getActualMaximum(Calendar.DATE);
		for (int row = 0; row < ROW_COUNT; row++) {
			for (int col = 0; col < COL_COUNT; col++) {
				int n = row * COL_COUNT + col - firstCol + 1;
				tabmodCal.setValueAt(n >= 1 && n <= days ? new Integer(n) : null, row, col);
			}
		}
	}

	/**
	 * Text of a day's cell; the day number here.
	 */
	protected String getDayText(int day) {
		return String.valueOf(day);
	}

	class DayRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// The value and the selection flags are not passed on, so the default text and
			// selection colours never show; the text and colours are set below instead.
			super.getTableCellRendererComponent(table, null, false, false, row, column);
			setVerticalAlignment(SwingConstants.TOP);
			if (value == null) {
				setText("");
				return this;
			}
			int day = ((Integer) value).intValue();
			setText(getDayText(day));
			if (day == calendar.get(Calendar.DATE)) {
				setBackground(UIManager.getColor("Table.selectionBackground"));
				setForeground(UIManager.getColor("Table.selectionForeground"));
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			return this;
		}
	}
}

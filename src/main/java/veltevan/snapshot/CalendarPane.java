/*
 * Shows one month as a 6-by-7 JTable of DayCell objects, with a month combo box and a year spinner
 * above it that both edit one shared Calendar field. Any change to that Calendar from either
 * control ends in calendarUpdate, which renumbers and restyles every cell inside a SwingWorker.
 * Pressing a non-blank cell moves the Calendar to that day, passes the resulting Date to every
 * registered CalendarPaneListener, then hands the event to the cell's own mouse listener.
 * getJobPanels, isDayHasSchedule and getScheduleNextExecTime decide which of the current device's
 * schedules fire on a cell's day, and the static MainFrame supplies colours, labels and settings.
 */
package veltevan.snapshot;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractSpinnerModel;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import ndmp.data.Rule;
import ndmp.data.Schedule;

import wellano.ScheduleThread;

import veltevan.MainFrame;

import ntool.SchedulerLib;

import tool.SwingWorker;
import tool.Tool;

public class CalendarPane extends JPanel {
  /**
   * Six rows are enough for any month: a 31-day month that starts on Saturday uses one day in row
   * 0 and reaches row 5.
   */
  static final int ROW_COUNT = 6;
  static final int COL_COUNT = 7;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  public JTable table_cal;
  JComboBox cbx_month;
  JSpinner spin_year;
  SpinnerYearModel spin_year_model;
  public ScheduleAgentPane schPane;
  /**
   * Static, so every instance shares it and each constructor call replaces it; the static schedule
   * checks read it too.
   */
  public static MainFrame parent;
  JobPanel seljpan = null;
  DayCell selCell = null;
  /**
   * The table model is built directly on this array, so the objects shown in the table are these
   * cells and not copies.
   */
  public DayCell[][] cal_cells = new DayCell[ROW_COUNT][COL_COUNT];
  String[] cal_cols = new String[] {
      "SUN", "MON", "TUE", "WED", "THR", "FRI", "SAT"};
  /**
   * Holds the displayed month and year plus the selected day; the combo box, the spinner model and
   * cell presses all change it in place.
   */
  Calendar calendar = Calendar.getInstance();
  String[] months = new String[] {"January", "February", "March", "April",
      "May", "June", "July", "August", "September", "October", "November",
      "December"};
  GridLayout gridLayout1 = new GridLayout();
  ArrayList listeners = new ArrayList();
  JPopupMenu mpopSchedule = new JPopupMenu();
  JMenuItem mitemNewSchedule = null;
  JMenuItem mitemNewVCSchedule = null;
  ScheduleAgentPane_menuItem_rules_actionAdapter menuItem_sches_action = null;

  DayCellRenderer renderer;
  DayCellEditor cellEditor;
  DefaultTableModel tabmodCal = new DefaultTableModel();

  /**
   * Set before the worker starts and cleared at the end of construct, so calendarUpdate calls made
   * while a rebuild is running are dropped.
   */
  boolean updatingCalendar = false;

  public CalendarPane(ScheduleAgentPane sPane, MainFrame parent) {
    this.schPane = sPane;
    CalendarPane.parent = parent;
    try {
      jbInit();
    }
    catch (Exception e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }

  public void addListener(CalendarPaneListener l) {
    listeners.add(l);
  }

  public void removeListener(CalendarPaneListener l) {
    listeners.remove(l);
  }

  public void removeAllListener() {
    listeners.clear();
  }

  public void notifyUpdateDate(Date date) {
    for (Iterator it = listeners.iterator(); it.hasNext(); ) {
      ( (CalendarPaneListener) it.next()).notifyDate(date);
    }
  }

  /**
   * Clearing the selection first means the next call really changes the selection, so the month is
   * applied again even if it was already selected; the action handler ignores the -1 step. The
   * month handler and setValue can each call calendarUpdate, and the second call is dropped if the
   * first rebuild is still running.
   */
  public void update() {
    calendar = Calendar.getInstance();
    cbx_month.setSelectedIndex( -1);
    cbx_month.setSelectedIndex(calendar.get(Calendar.MONTH));
    spin_year_model.setValue(calendar);
  }

  /**
   * Overload taking a Cursor type constant; it applies the cursor to the pane, both controls and
   * the schedule pane, and also clears seljpan.
   */
  public void setCursor(int cursorType) {
    this.setCursor(Cursor.getPredefinedCursor(cursorType));
    cbx_month.setCursor(Cursor.getPredefinedCursor(cursorType));
    spin_year.setCursor(Cursor.getPredefinedCursor(cursorType));
    this.schPane.setCursor(Cursor.getPredefinedCursor(cursorType));
    this.seljpan = null;
  }

  public void calendarUpdate() {
    if (updatingCalendar == false) {
      updatingCalendar = true;
      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          CalendarPane.this.setCursor(Cursor.WAIT_CURSOR);
          // The controls stay disabled during the rebuild, so the Calendar cannot change partway
          // through numbering.
          cbx_month.setEditable(false);
          spin_year.setEnabled(false);
          System.out.println("calendarUpdate");
          // Finds the weekday column of the 1st from today's weekday. DAY_OF_WEEK runs from 1
          // (Sunday) to 7. Example: day 10 on a Wednesday (4) gives 4 - (3 - 1) - 1 = 1, which is
          // Monday.
          int day = calendar.get(Calendar.DATE);
          int firstDay = (calendar.get(Calendar.DAY_OF_WEEK) - (day % 7 - 1) -
                          1) % 7;
          // Java's % keeps the sign. Example: day 6 on a Sunday gives (1 - 5 - 1) % 7 = -5, and
          // adding 7 gives 2, which is Tuesday.
          if (firstDay < 0) {
            firstDay += 7;
          }
          int daysInMonth = calendar.getActualMaximum(calendar.DATE);
          int n = 1;
          for (int row = 0; row < ROW_COUNT; row++) {
            for (int col = 0; col < COL_COUNT; col++) {
              // Slots before the 1st in row 0 and slots after the last day get day 0, which marks
              // a blank cell.
              if ( (row == 0 && col < firstDay) || (n > daysInMonth)) {
                cal_cells[row][col].clear(0);
              }
              else {
                cal_cells[row][col].clear(n++);
              }
              table_cal.repaint(table_cal.getCellRect(row, col, true));
            }
          }
          // The second pass numbers the cells again in the same order, sets the day and picks the
          // style.
          n = 1;
          Calendar cal = Calendar.getInstance();
          for (int row = 0; row < ROW_COUNT; row++) {
            for (int col = 0; col < COL_COUNT; col++) {
              if ( (row == 0 && col < firstDay) || (n > daysInMonth)) {
                cal_cells[row][col].setDay(0);
              }
              else {
                cal_cells[row][col].setDay(n++);
              }
              // Only the cell showing today's date, and only while today's month and year are
              // displayed, gets style true; blank cells hold 0 and never match.
              if ( (cal.get(cal.MONTH) == calendar.get(calendar.MONTH)) &&
                  (cal.get(cal.YEAR) == calendar.get(calendar.YEAR)) &&
                  (cal.get(cal.DATE) == cal_cells[row][col].getDay())) {
                cal_cells[row][col].setStyle(true);
              }
              else {
                cal_cells[row][col].setStyle(false);
              }
              table_cal.repaint(table_cal.getCellRect(row, col, true));
            }
          }
          table_cal.repaint();
          CalendarPane.this.setCursor(Cursor.DEFAULT_CURSOR);
          cbx_month.setEditable(true);
          spin_year.setEnabled(true);
          updatingCalendar = false;
          return this;
        }
      };
      worker.start();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    this.setBackground(parent.mainBackground);
    this.setForeground(parent.mainForeground);
    for (int i = 0; i < ROW_COUNT; i++) {
      for (int j = 0; j < COL_COUNT; j++) {
        cal_cells[i][j] = new DayCell(0, this, i, j);
      }
    }
    JScrollPane scroll = new JScrollPane();
    scroll.setBackground(parent.mainBackground);
    scroll.setForeground(parent.mainForeground);

    // The cells must already exist here, because the model takes its row data straight from
    // cal_cells.
    tabmodCal.setDataVector(cal_cells, cal_cols);
    table_cal = new JTable(tabmodCal) {
      // Every cell reports itself editable, so presses reach DayCellEditor on each column.
      public boolean isCellEditable(int row, int column) {
        return true;
      }

      // Stretches the table to fill the viewport when the viewport is taller than the six 80-pixel
      // rows; otherwise the table keeps its preferred height and scrolls.
      public boolean getScrollableTracksViewportHeight() {
        Component p = getParent();
        if (p instanceof JViewport) {
          return p.getHeight() > this.getPreferredSize().height;
        }
        return false;
      }
    };
    table_cal.setSelectionBackground(parent.selectedBackground);
    table_cal.setSelectionForeground(parent.selectedForeground);
    table_cal.setBackground(parent.tableRowBackground);
    table_cal.setForeground(parent.tableRowForeground);
    table_cal.getTableHeader().setBackground(parent.tableHeaderBackground);
    table_cal.getTableHeader().setForeground(parent.tableHeaderForeground);

    // 0 is ListSelectionModel.SINGLE_SELECTION, so only one day can be selected.
    table_cal.setSelectionMode(0);
    jPanel1.setBackground(parent.secondBackground);
    jPanel1.setLayout(gridLayout1);
    gridLayout1.setHgap(30);

    renderer = new DayCellRenderer(this);
    cellEditor = new DayCellEditor(this);
    for (int col = 0; col < COL_COUNT; col++) {
      table_cal.getColumnModel().getColumn(col).setCellRenderer(renderer);
      table_cal.getColumnModel().getColumn(col).setCellEditor(cellEditor);
      table_cal.getColumnModel().getColumn(col).setWidth(20);
    }
    table_cal.getTableHeader().setReorderingAllowed(false);
    table_cal.setRowHeight(80);
    table_cal.setCellSelectionEnabled(true);
    table_cal.setBorder(BorderFactory.createLoweredBevelBorder());
    table_cal.addMouseListener(new java.awt.event.MouseListener() {
      // Reacts on press, not on click, and runs the same path as a press forwarded from a DayCell.
      public void mousePressed(MouseEvent e) {
        Cal_MouseClicked(e);
      }

      public void mouseEntered(MouseEvent e) {}

      public void mouseExited(MouseEvent e) {}

      public void mouseReleased(MouseEvent e) {}

      public void mouseClicked(MouseEvent e) {}
    });

    spin_year_model = new SpinnerYearModel(this);
    spin_year_model.addChangeListener(new ChangeListener() {

      // The spinner model fires this after each year step, and the grid is rebuilt for the new
      // year.
      public void stateChanged(ChangeEvent e) {
        calendarUpdate();
      }
    });
    spin_year = new JSpinner(spin_year_model);
    spin_year.setBackground(parent.mainBackground);
    spin_year.setForeground(parent.mainForeground);
    cbx_month = new JComboBox(months);
    cbx_month.setBackground(parent.mainBackground);
    cbx_month.setForeground(parent.mainForeground);
    cbx_month.setSelectedIndex(calendar.get(Calendar.MONTH));
    cbx_month.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Returns on -1, which update() sets on purpose before choosing the real month.
        int month = cbx_month.getSelectedIndex();
        if (month < 0) {
          return;
        }
        // Moving to day 1 before changing the month stops the lenient Calendar from rolling over.
        // Example: on day 31, choosing a 28-day February sets the day to min(31, 28) = 28, instead
        // of rolling into the next month.
        int curDay = calendar.get(Calendar.DATE);
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE,
                     Math.min(curDay, calendar.getActualMaximum(Calendar.DATE)));
        calendarUpdate();
      }
    });
    cbx_month.setFont(new Font("SansSerif", Font.BOLD, 17));
    spin_year.setFont(new Font("SansSerif", Font.BOLD, 18));

    this.add(jPanel1, BorderLayout.NORTH);
    this.add(scroll, BorderLayout.CENTER);
    scroll.getViewport().add(table_cal, null);
    jPanel1.add(cbx_month, null);
    jPanel1.add(spin_year, null);

    // Both menu items share one adapter, which tells them apart by their action command strings.
    menuItem_sches_action = new ScheduleAgentPane_menuItem_rules_actionAdapter(
        schPane, null);
    mitemNewSchedule = new JMenuItem(parent.getProperty(
        "SnapshotSchedule_MenuItem_CreateSchedule"));
    mitemNewSchedule.addActionListener(menuItem_sches_action);
    mitemNewSchedule.setActionCommand("Create New Schedule");
    mitemNewVCSchedule = new JMenuItem(parent.getProperty(
        "SnapshotSchedule_MenuItem_CreateVCSchedule"));
    mitemNewVCSchedule.addActionListener(menuItem_sches_action);
    mitemNewVCSchedule.setActionCommand("Create Volume Copy Schedule");

  }

  void Cal_MouseClicked(MouseEvent e) {
    DayCell cell = null;
    // A DayCell can be the source when it forwards its own events; otherwise the press point is
    // mapped to a table cell.
    if (e.getSource() instanceof DayCell) {
      cell = (DayCell) e.getSource();
    }
    else {
      int r = table_cal.rowAtPoint(new Point(e.getX(), e.getY()));
      int c = table_cal.columnAtPoint(new Point(e.getX(), e.getY()));
      // A press outside every row or column, such as empty viewport space below the grid, gives -1
      // and is ignored.
      if (r < 0 || c < 0) {
        return;
      }
      cell = (DayCell) table_cal.getValueAt(r, c);
    }
    // Blank cells have day 0 and change nothing.
    if (cell.getDay() == 0) {
      return;
    }
    // Only the day field changes, so the displayed month and year stay as they are.
    calendar.set(Calendar.DATE, cell.getDay());
    notifyUpdateDate(calendar.getTime());
    // Runs only after the listeners are notified, so the cell's handler sees the updated selected
    // day.
    cell.mouseListener.mouseClicked(e);
  }

  /**
   * Returns one JobPanel for each schedule of the current device that fires on the cell's day in
   * the displayed month, or an empty Vector if none do.
   */
  public Vector getJobPanels(DayCell cell) {
    Vector jpanels = new Vector();
    for (Iterator it = schPane.parent.getCurrentDevice().schedules.
         iterator(); it.hasNext(); ) {
      Schedule sche = (Schedule) it.next();
      Calendar today = Calendar.getInstance();
      today.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                cell.getDay(), 0, 0, 0);
      if (isDayHasSchedule(sche, today)) {
        JobPanel jpan = new JobPanel(cell, sche);
        jpanels.add(jpan);
      }
    }
    return jpanels;
  }

  /**
   * Statuses 0 and 4 never count as scheduled. A day matches when the schedule's next run,
   * searched from 00:00:00.000, falls on or before 23:59:59.999 of the same day. Example: a next
   * run at 14:00 that day gives true; a next run at 02:00 the following day gives false.
   */
  public boolean isDayHasSchedule(Schedule sche, Calendar day) {
    boolean b = false;
    if (sche.status == 0 ||
        sche.status == 4) {
      return b;
    }

    Calendar today = Calendar.getInstance();
    today.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
              day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
    today.set(Calendar.MILLISECOND, 0);

    Calendar todayEnd = Calendar.getInstance();
    todayEnd.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                 day.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
    todayEnd.set(Calendar.MILLISECOND, 999);

    // is day contains schedule time
    if (CalendarPane.parent.getSets("supportNewScheUI").equals("true")) {
      b = SchedulerLib.isDayHaveSchedules(sche, day);
    }
    else {
      long snext = getScheduleNextExecTime(sche, today);
      if (snext > 0) {
        if (snext <= todayEnd.getTimeInMillis()) {
          b = true;
        }
      }
    }

    return b;
  }

  /**
   * Returns the earliest time in milliseconds, at or after today, at which any rule of the
   * schedule fires, or 0 if none does. For statuses 0 and 4 it also writes 0 into sche.next_time.
   */
  public synchronized long getScheduleNextExecTime(Schedule sche,
                                                   Calendar today) {
    long t_next = 0L;
    long t = 0;
    // Grouped schedules of these four types get no time of their own and return 0.
    if (sche.group != -1) {
      if (sche.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_DELBAT) ||
          sche.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_CREATEBATS) ||
          sche.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_THENSYNC) ||
          sche.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_THENSPLIT)) {
        return 0L;
      }
    }
    if (sche.status == 0 ||
        sche.status == 4) {
      sche.next_time = 0L;
      return 0L;
    }
    Schedule[] sches = new Schedule[1];
    sches[0] = sche;
    ArrayList al = SchedulerLib.parseSchedules(sches);
    int[] start = (int[]) al.get(1);
    int[] end = (int[]) al.get(2);

    // The copy lets type 5 rules be removed without changing sche.rules. Type 5 rules act only as
    // filters that a candidate time must pass.
    ArrayList sortedRules = new ArrayList(sche.rules);
    // check filter rule;
    ArrayList sortedFilterRules = new ArrayList();
    for (Iterator it = sortedRules.iterator(); it.hasNext(); ) {
      Rule rule = (Rule) it.next();
      if (rule.type == 5) {
        it.remove();
        sortedFilterRules.add(rule);
      }
    }
    for (Iterator it = sortedRules.iterator(); it.hasNext(); ) {
      Rule rule = (Rule) it.next();
      Calendar cal = (Calendar) today.clone();
      // Each rule starts from its own on_time; today is used only as the earliest time allowed.
      cal.setTime(new Date(rule.on_time));
      int advanceLen = 1;
      // Repeating rules map period to a step: 0 steps every_time minutes, 1 steps every_time
      // hours, 2 steps one day, 3 steps one week, and 4 steps one month.
      if (rule.type == 1 || rule.type == 2) {
        int field = -1;
        if (rule.period == 2) {
          field = Calendar.DATE;
        }
        else if (rule.period == 3) {
          field = Calendar.WEEK_OF_MONTH;
        }
        else if (rule.period == 4) {
          field = Calendar.MONTH;
        }
        else if (rule.period == 1) {
          field = Calendar.HOUR_OF_DAY;
          advanceLen = rule.every_time;
        }
        else if (rule.period == 0) {
          field = Calendar.MINUTE;
          advanceLen = rule.every_time;
        }
        // Steps forward until the time is not before today and, if there are filter rules, passes
        // them. Example: every 6 hours from 03:00 four days earlier, with today at 00:00, lands on
        // today 03:00.
        while (cal.before(today) ||
               sortedFilterRules.size() != 0 &&
               !ScheduleThread.acceptFilterRules(cal, sortedFilterRules)) {
          cal.add(field, advanceLen);
        }
        // Type 1 rules end at interval_to_time; a first valid time after that end drops the rule.
        if (rule.type == 1 &&
            cal.getTime().getTime() > rule.interval_to_time) {
          continue;
        }
      }
      // For one-time rules, this check alone rejects an on_time that is already before today.
      if (cal.before(today) ||
          (rule.type == 1 &&
           (cal.getTimeInMillis() > rule.interval_to_time))) {
        continue;
      }

      long t_temp = cal.getTimeInMillis();
      // Keeps the smallest time; 0 means nothing has been found yet.
      if (t_next != 0 && t_temp >= t_next) {
        continue;
      }
      t_next = t_temp;
    }
    if (t_next == 0) {
      t_next = 0;
    }
    return t_next;
  }

  /**
   * Spinner model whose value is the shared Calendar's year as a String. Stepping changes the
   * Calendar itself, and setValue ignores its argument and only fires a change event, which makes
   * the pane rebuild.
   */
  class SpinnerYearModel
      extends AbstractSpinnerModel {
    CalendarPane parent;

    public SpinnerYearModel(CalendarPane p) {
      this.parent = p;
    }

    public Object getNextValue() {
      // The year changes here, when the spinner asks for the next value, and not in setValue.
      parent.calendar.add(Calendar.YEAR, +1);
      return parent.calendar.get(Calendar.YEAR) + "";
    }

    public Object getPreviousValue() {
      parent.calendar.add(Calendar.YEAR, -1);
      return parent.calendar.get(Calendar.YEAR) + "";
    }

    public Object getValue() {
      return parent.calendar.get(Calendar.YEAR) + "";
    }

    public void setValue(Object object) {
      this.fireStateChanged();
    }
  }
}

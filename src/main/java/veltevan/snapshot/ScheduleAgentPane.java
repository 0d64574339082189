/*
 * Shows a device's snapshot and volume-copy schedules, their prune schedules and the schedule
 * event log in one Swing panel, which radio buttons switch between calendar, table and log views.
 * initPane rebuilds the schedule table from the device's schedule list. It then calls
 * table_schedules_mouseClicked, which fills the prune table with the DELBAT schedules in the
 * selected row's group. Rows of the schedule, prune and event tables are Vectors that repeat one
 * row object per column, and the inner renderers choose a field by column index. Data-server
 * notifications reach update, wait in notifys and are handled in order by NotifyHandleThread
 * through recvNotify.
 */
package veltevan.snapshot;

import jalterix.Device;
import java.util.concurrent.CopyOnWriteArrayList;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

import ndmp.data.Rule;
import ndmp.data.Schedule;
import ndmp.data.nEvent;

import veltevan.DummyBAS;
import veltevan.DummySMP;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.message.OutputFileFilter;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

import xdr.Data;
import xdr.XdrException;

/**
 * As an Observer, the panel gets pushed messages from the device's data server; update only queues
 * them, and NotifyHandleThread does the work. setText, required by SetTextCall, reads every
 * visible label again from the parent's property source, so a second call relabels the panel
 * without rebuilding it.
 */
public class ScheduleAgentPane
    extends JPanel implements Observer, SetTextCall {
    /**
     * Holds the three view radio buttons in a left-aligned row. Each view switch removes every
     * child of this panel and adds radioButPane back, so the buttons stay under the title in every
     * view.
     */
    JPanel radioButPane = new JPanel();
    /**
     * These five icons are loaded in jbInit from the parent's image keys. They are set as the
     * normal, pressed, rollover, rollover-selected and selected icons of all three view radio
     * buttons, so the buttons look alike whichever view is active.
     */
    Icon rb;
    Icon rbs;
    Icon rbp;
    Icon rbr;
    Icon rbrs;

    /**
     * Adding the three buttons to this group makes them mutually exclusive. rb_CalendarView starts
     * selected, which matches the calendar view that jbInit puts on screen first.
     */
    ButtonGroup groupScheViewType = new ButtonGroup();
    JRadioButton rb_CalendarView = new JRadioButton();
    JRadioButton rb_TableView = new JRadioButton();
    JRadioButton rb_Event = new JRadioButton();

    /**
     * Built in jbInit with this panel and the parent frame. It is the content of the first view,
     * and both refresh and the tree listener ask it to update before the tables reload.
     */
    CalendarPane calendarPane;
    GroupBox groupBoxScheTable = new GroupBox(); // Schedules
    GroupBox groupBoxRuleTable = new GroupBox(); // Prune rules
    GroupBox groupBoxBATTable = new GroupBox(); // snapshot/volume info
    GroupBox groupBoxEventTable = new GroupBox(); // Event

    JScrollPane jScrollScheTable = new JScrollPane();
    JScrollPane jScrollRuleTable = new JScrollPane();
    JScrollPane jScrollEventTable = new JScrollPane();
    JScrollPane jScrollBATTable = new JScrollPane();
    /**
     * getTreeSelectionListener hands this out. When the tree node labelled with the localized
     * agentSnapshotSch text is picked, it loads the schedule data on a worker thread and only then
     * puts this panel into the frame's viewport.
     */
    NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
    MainFrame parent;
    /**
     * Column header keys for table_Prune; element 0 is a blank header for the icon column, and the
     * rest are looked up through parent.getProperty. The array's nine entries match the columns
     * 0–8 that TableRulesCellRender handles, and jbInit sets columns 4–8 to zero width.
     */
    String[] col_Prune = { " ",
        "SnapshotSchedule_scheduletableHead_Name",
        "SnapshotSchedule_scheduletableHead_Type",
        "SnapshotSchedule_scheduletableHead_Status",
        "SnapshotSchedule_scheduletableHead_LastStartTime",
        "SnapshotSchedule_scheduletableHead_NextStartTime",
        "SnapshotSchedule_scheduletableHead_Interval",
        "SnapshotSchedule_scheduletableHead_Period",
        "SnapshotSchedule_scheduletableHead_StartTime"};
    /**
     * Column header keys for table_schedules, ten in all, matching columns 0–9 of
     * TableSchedulesCellRender. Its length also sets how many times initPane repeats a Schedule in
     * one row, so adding a key here means adding a case to the renderer.
     */
    String[] col_schedules = { " ",
        "SnapshotSchedule_PruneRuletableHead_Name",
        "SnapshotSchedule_PruneRuletableHead_ID",
        "SnapshotSchedule_PruneRuletableHead_Type",
        "SnapshotSchedule_PruneRuletableHead_Status",
        "SnapshotSchedule_PruneRuletableHead_LastStartTime",
        "SnapshotSchedule_PruneRuletableHead_NextStartTime",
        "SnapshotSchedule_PruneRuletableHead_Interval",
        "SnapshotSchedule_PruneRuletableHead_Period",
        "SnapshotSchedule_PruneRuletableHead_StartTime"};
    /**
     * Five event-table header keys; column 0 stays blank and carries the type icon. The array
     * length is the number of nEvent copies placed in each event row by initEvent, clearViewLog
     * and recvNotify.
     */
    String[] col_event = { " ",
        "SnapshotSchedule_EventtableHead_Index",
        "SnapshotSchedule_EventtableHead_Type",
        "SnapshotSchedule_EventtableHead_Time",
        "SnapshotSchedule_EventtableHead_Description"};

    /**
     * One renderer object serves every column of its table. It sets text and icon each time it is
     * called, because the same component is reused to paint every cell.
     */
    TableRulesCellRender tableRulesRender = new TableRulesCellRender();
    TableSchedulesCellRender tableSchedulesRender = new
        TableSchedulesCellRender();
    TableEventLogCellRender tableEventRender = new TableEventLogCellRender();

    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    BorderLayout borderLayout4 = new BorderLayout();
    FlowLayout fLayout1 = new FlowLayout();
    VerticalFlowLayout vfLayout1 = new VerticalFlowLayout();

    /**
     * popmenu_schedule is built once in jbInit and shown by table_schedules_mouseClicked.
     * popmenu_event is disabled while initEvent loads; the menu maybeShowPopup displays for the
     * event table is built anew on each right-click.
     */
    JPopupMenu popmenu_schedule = new JPopupMenu();
    JPopupMenu popmenu_event = new JPopupMenu();
    JTable table_schedules;
    JTable table_Prune;
    JTable table_event;
    JTable table_BAT;

    JMenuItem menuItem_sche0;
    JMenuItem menuItem_sche1;
    JMenuItem menuItem_sche2;
    JMenuItem menuItem_sche3;
    JMenuItem menuItem_event0;
    /**
     * Both adapters are created with a null schedule. table_schedules_mouseClicked passes the
     * clicked schedule to menuItem_sches_action through setSchedule just before the menu appears,
     * so the menu acts on the row the user clicked.
     */
    ScheduleAgentPane_menuItem_rules_actionAdapter menuItem_sches_action;
    ScheduleAgentPane_menuItem_rules_actionAdapter menuItem_event_action;

    /**
     * Always built by the constructor. ruleDialogVC and ruleDialogVCSch are built only when the
     * device reports both split-mirror and volume-copy support; otherwise they stay null.
     */
    public RuleDialog2 ruleDialog;


    /** Dialog to set up Volume Copy schedule. */
    public RuleDialogVC ruleDialogVC;


    /** Dialog to set up Volume Copy schedule. */
    public RuleDialogVCSch ruleDialogVCSch;


    /**
     * Starts with an English label, which setText replaces with the localized agentSnapshotSch
     * text. NaviTreeSelectionListener compares the selected node's user object with that same
     * localized text, so the two must come from one property key.
     */
    DefaultMutableTreeNode rootNode;
    /**
     * Formats the snapshot-info time columns in MyRenderer2 with English month and day names.
     * initDateFmt fixes it to GMT, so the shown times do not depend on the JVM's default zone.
     */
    SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy",
        Locale.ENGLISH);

    PanelTitle panTitleAgentSchedule;

    /**
     * update adds incoming notifications here and NotifyHandleThread removes them from the front,
     * which keeps arrival order. Both synchronize on this list because wait and notifyAll need its
     * monitor, not because add or remove need a lock.
     */
    public CopyOnWriteArrayList notifys = new CopyOnWriteArrayList();
    /**
     * Started only by the constructor, and only when the user level is 0 and the device is
     * connected to the NDMP server. stopNotifyThread ends it.
     */
    public NotifyHandleThread notifyThread = new NotifyHandleThread();
    /**
     * Pixel widths for the event and schedule tables. A width of 0 for the index column hides it,
     * although the index is still written out by the log export.
     */
    final int COLUMN_WIDTH_FIG = 19;
    final int COLUMN_WIDTH_INDEX = 0;
    final int COLUMN_WIDTH_TYPE = 95;
    final int COLUMN_WIDTH_TIME = 180;
    final int COLUMN_WIDTH_DESCRIPTION = 900;

    /**
     * True while initEvent is rebuilding the event table. It also sets popmenu_event's enabled
     * state, and the lock object below makes waiting on it and claiming it a single step.
     */
    volatile boolean eventGetting = false;
    /** Makes the wait for eventGetting and its claim one step, so one call at a time loads events. */
    final Object eventGettingLock = new Object();

    /**
     * Constructor.
     *
     * @param parent MainFrame
     * @throws XdrException Exception in communicating with SMC data service
     */
    public ScheduleAgentPane(MainFrame parent)
        throws XdrException
    {
        // Set before anything else, because the dialogs, jbInit and setText all read properties,
        // images and the current device through parent.
        this.parent = parent;
        ruleDialog = new RuleDialog2(this);

        // The volume-copy dialogs need both capabilities; menuItem_sches_actionPerformed opens
        // them for volume-copy schedules.
        if(parent.getCurrentDevice().isSplitMirrorSupported() &&
            parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
            ruleDialogVC = new RuleDialogVC(this);
            ruleDialogVCSch = new RuleDialogVCSch(parent, 0, 1);
        }
        // jbInit must run first: setText works on the tables, menu items, group boxes and rootNode
        // that jbInit creates.
        jbInit();
        setText();

        //  only check status and connection status
        if (parent.getUserLevel() == 0
            && parent.getCurrentDevice().connectedNdmpServer) {
            initEvent();
            parent.getCurrentDevice().dataServer.addObserver(this);
            notifyThread.start();
        }

    }

    /**
     * update
     *
     * @param o Observable
     * @param obj Object
     */
    public void update(Observable o, Object obj) {
        // notifyAll wakes the handler thread at once instead of letting it finish its 500 ms wait.
        // It must run while holding the notifys monitor, or it throws
        // IllegalMonitorStateException.
        synchronized (notifys) {
            notifys.add(obj);
            notifys.notifyAll();
        }
    }

    /**
     * Returns rootNode.
     *
     * @return DefaultMutableTreeNode
     */
    public DefaultMutableTreeNode getRootNode() {
        return rootNode;
    }

    /**
     * Initialize time format.
     */
    private void initDateFmt() {
        // Sets a fixed zero offset on DATE_FMT, which MyRenderer2 relies on when it turns stored
        // seconds into dates.
        TimeZone zone = TimeZone.getTimeZone("GMT+0");
        DATE_FMT.setTimeZone(zone);
    }

    /**
     * Make GUI layout.
     */
    private void jbInit() {
        // The time format is set up before any table exists, so the first paint of the
        // snapshot-info table already uses GMT.
        initDateFmt();

        // The tree node keeps this English text only until setText runs at the end of the
        // constructor.
        rootNode = new DefaultMutableTreeNode("Snapshot Schedules");
        calendarPane = new CalendarPane(this, parent);

        this.setBackground(MainFrame.mainBackground);
        this.setLayout(vfLayout1);

        // event table
        Vector eventTableColumns = new Vector();
        // Column 0 gets the raw blank string, which is a plain header and not a key. Every later
        // entry is resolved through parent.getProperty, so each header shows the localized text.
        eventTableColumns.add(col_event[0]);
        for (int i = 1; i < col_event.length; i++) {
            eventTableColumns.add(parent.getProperty(col_event[i]));
        }

        // The tables show data only: isCellEditable returns false for every cell, so double-clicks
        // open no editor over the Schedule or nEvent objects stored in the cells.
        table_event = new JTable(new Vector(), eventTableColumns) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }

            /**
             * ScrollPane auto adjust JTable height.
             *
             * @return boolean
             */
            public boolean getScrollableTracksViewportHeight() {
                // Returns true while the viewport is taller than the table's preferred height, so
                // the table stretches to fill the viewport and the blank area below the last row
                // is still part of the table. Once the rows outgrow the viewport, it returns false
                // and the scroll pane scrolls.
                Component parent = getParent();
                if (parent instanceof JViewport) {
                    return parent.getHeight() > getPreferredSize().height;
                }
                return false;
            }
        };
        jScrollEventTable.getViewport().add(table_event);

        // Each event cell holds the whole nEvent, so every column needs the custom renderer to
        // pick the right field; the default renderer would show the object's toString.
        for (int i = 0; i < col_event.length; i++) {
            table_event.getColumnModel().getColumn(i).setCellRenderer(
                tableEventRender);
        }

        table_event.getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);

        // schedule table
        Vector scheduleTableColumns = new Vector();
        scheduleTableColumns.add(col_schedules[0]);
        for (int i = 1; i < col_schedules.length; i++) {
            scheduleTableColumns.add(parent.getProperty(col_schedules[i]));
        }

        table_schedules = new JTable(new Vector(), scheduleTableColumns) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }

            /**
             * ScrollPane auto adjust JTable height.
             *
             * @return boolean
             */
            public boolean getScrollableTracksViewportHeight() {
                Component parent = getParent();
                if (parent instanceof JViewport) {
                    return parent.getHeight() > getPreferredSize().height;
                }
                return false;
            }
        };
        jScrollScheTable.getViewport().add(table_schedules);

        for (int i = 0; i < col_schedules.length; i++) {
            table_schedules.getColumnModel().getColumn(i).setCellRenderer(
                tableSchedulesRender);
        }
        table_schedules.getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);

        // prune rule table
        Vector pruneTableColumns = new Vector();
        pruneTableColumns.add(col_Prune[0]);
        for (int i = 1; i < col_Prune.length; i++) {
            pruneTableColumns.add(parent.getProperty(col_Prune[i]));
        }

        table_Prune = new JTable(new Vector(), pruneTableColumns) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }

            /**
             * ScrollPane auto adjust JTable height.
             *
             * @return boolean
             */
            public boolean getScrollableTracksViewportHeight() {
                Component parent = getParent();
                if (parent instanceof JViewport) {
                    return parent.getHeight() > getPreferredSize().height;
                }
                return false;
            }
        };
        jScrollRuleTable.getViewport().add(table_Prune);

        // table_Prune gets TableRulesCellRender on all nine columns, because each cell holds a
        // DELBAT Schedule.
        for (int i = 0; i < col_Prune.length; i++) {
            table_Prune.getColumnModel().getColumn(i).setCellRenderer(
                tableRulesRender);
        }
        table_Prune.getSelectionModel().setSelectionMode(ListSelectionModel.
            SINGLE_SELECTION);

        // snapshot and volume descriptive info table
        Vector batTableColumns = new Vector();
        // The snapshot-info headers come straight from the device's colBAT list. They are not
        // looked up as property keys, and setText does not relabel them.
        for (int i = 0; i < parent.getCurrentDevice().colBAT.size(); i++) {
            batTableColumns.add(parent.getCurrentDevice().colBAT.get(i));
        }

        table_BAT = new JTable(new Vector(), batTableColumns) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }

            /**
             * ScrollPane auto adjust JTable height.
             *
             * @return boolean
             */
            public boolean getScrollableTracksViewportHeight() {
                Component parent = getParent();
                if (parent instanceof JViewport) {
                    return parent.getHeight() > getPreferredSize().height;
                }
                return false;
            }
        };
        jScrollBATTable.getViewport().add(table_BAT);

        // show time columns as dates
        MyRenderer2 renderer2 = new MyRenderer2();

        for (int i = 0; i < batTableColumns.size(); i++) {
            // Columns 6 and 7 hold times encoded as strings of seconds, which MyRenderer2 turns
            // into dates. The other columns use JTable's default rendering.
            if (i == 6 || i == 7) { // time columns
                table_BAT.getColumnModel().getColumn(i).setCellRenderer(
                    renderer2);
            }
        }
        table_BAT.getSelectionModel().setSelectionMode(ListSelectionModel.
            SINGLE_SELECTION);

        // Column reordering is switched off for all three tables because the renderers branch on
        // the view column index. If a column were dragged to another place, a cell would be
        // painted with another column's field.
        JTableHeader th = table_schedules.getTableHeader();
        th.setBackground(MainFrame.tableHeaderBackground);
        th.setForeground(MainFrame.tableHeaderForeground);
        th.setReorderingAllowed(false);
        table_schedules.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table_schedules.setSelectionBackground(MainFrame.selectedBackground);
        table_schedules.setSelectionForeground(MainFrame.selectedForeground);
        table_schedules.setRowHeight(17);
        // The adapter passes clicks on to table_schedules_mouseClicked, which both refreshes the
        // prune table and opens the schedule menu.
        table_schedules.addMouseListener(new
            ScheduleAgentPane_table_schedules_mouseAdapter(this));

        JTableHeader th2 = table_event.getTableHeader();
        th2.setBackground(MainFrame.tableHeaderBackground);
        th2.setForeground(MainFrame.tableHeaderForeground);
        th2.setReorderingAllowed(false);
        table_event.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table_event.setSelectionBackground(MainFrame.selectedBackground);
        table_event.setSelectionForeground(MainFrame.selectedForeground);
        table_event.setRowHeight(17);
        // Clicks go to table_event_mouseClicked, which selects the row under the pointer and, on a
        // right-click, builds the export and clear menu.
        table_event.addMouseListener(new
            ScheduleAgentPane_table_event_mouseAdapter(this));

        JTableHeader th3 = table_Prune.getTableHeader();
        th3.setBackground(MainFrame.tableHeaderBackground);
        th3.setForeground(MainFrame.tableHeaderForeground);
        th3.setReorderingAllowed(false);
        table_Prune.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table_Prune.setSelectionBackground(MainFrame.selectedBackground);
        table_Prune.setSelectionForeground(MainFrame.selectedForeground);
        // table_Prune gets no mouse listener, so clicking a prune row only selects it and opens no
        // menu.
        table_Prune.setRowHeight(17);

        // calendarPane is added again below, after the title and radio pane. A component has only
        // one place in its container, so the second add moves it to the end of the vertical flow.
        this.add(calendarPane, BorderLayout.CENTER);
        menuItem_sche0 = new JMenuItem(parent.getProperty(
            "SnapshotSchedule_MenuItem_CreateSchedule"));
        // The action commands are fixed English strings, separate from the localized labels.
        // menuItem_sches_actionPerformed compares against these strings, so relabelling the items
        // in setText does not break the routing.
        menuItem_sche0.setActionCommand("Create New Schedule");

        menuItem_sche1 = new JMenuItem(parent.getProperty(
            "SnapshotSchedule_MenuItem_EditSchedule"));
        menuItem_sche1.setActionCommand("edit");
        // This item is immediately replaced by the localized one below, whose action command is
        // set to "Delete" so that it is routed whatever the label's language.
        menuItem_sche2 = new JMenuItem("Delete");
        menuItem_sche2 = new JMenuItem(parent.getProperty(
            "SnapshotSchedule_MenuItem_DeleteSchedule"));
        menuItem_sche2.setActionCommand("Delete");
        menuItem_sche3 = new JMenuItem(parent.getProperty(
            "SnapshotSchedule_MenuItem_CreateVCSchedule"));
        menuItem_sche3.setActionCommand("Create Volume Copy Schedule");

        popmenu_schedule.add(menuItem_sche0);
        // The volume-copy item is added only when the device supports volume copy, and is enabled
        // only with split-mirror support. table_schedules_mouseClicked checks its enabled state
        // again each time the menu opens.
        if(parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
            popmenu_schedule.add(menuItem_sche3);
            menuItem_sche3.setEnabled(parent.getCurrentDevice().isSplitMirrorSupported());
        }

        popmenu_schedule.add(menuItem_sche1);
        popmenu_schedule.add(menuItem_sche2);

        menuItem_event0 = new JMenuItem(parent.getProperty(
            "SnapshotSchedule_MenuItem_DeleteEvent"));
        menuItem_event0.setActionCommand("Delete before this");
        popmenu_event.add(menuItem_event0);

        // Two separate adapter objects: schedule-menu items share one, so a schedule set through
        // setSchedule on it does not affect the event menu item.
        menuItem_sches_action = new ScheduleAgentPane_menuItem_rules_actionAdapter(this,
            null);
        menuItem_event_action = new ScheduleAgentPane_menuItem_rules_actionAdapter(this,
            null);
        panTitleAgentSchedule = new PanelTitle(parent.getProperty(
            "configSnapShotPanel_TitleViewAndEditSnapshotSchedules"));

        menuItem_sche0.addActionListener(menuItem_sches_action);
        menuItem_sche1.addActionListener(menuItem_sches_action);
        menuItem_sche2.addActionListener(menuItem_sches_action);
        menuItem_sche3.addActionListener(menuItem_sches_action);
        menuItem_event0.addActionListener(menuItem_event_action);

        rb = parent.getImageIcon("radioButton_none");
        rbs = parent.getImageIcon("radioButton_select");
        rbp = parent.getImageIcon("radioButton_press");
        rbr = parent.getImageIcon("radioButton_mouseIn");
        rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");

        rb_CalendarView.setIcon(rb);
        rb_CalendarView.setPressedIcon(rbp);
        rb_CalendarView.setRolloverIcon(rbr);
        rb_CalendarView.setRolloverSelectedIcon(rbrs);
        rb_CalendarView.setSelectedIcon(rbs);

        rb_TableView.setIcon(rb);
        rb_TableView.setPressedIcon(rbp);
        rb_TableView.setRolloverIcon(rbr);
        rb_TableView.setRolloverSelectedIcon(rbrs);
        rb_TableView.setSelectedIcon(rbs);

        rb_Event.setIcon(rb);
        rb_Event.setPressedIcon(rbp);
        rb_Event.setRolloverIcon(rbr);
        rb_Event.setRolloverSelectedIcon(rbrs);
        rb_Event.setSelectedIcon(rbs);

        rb_CalendarView.setBackground(MainFrame.secondBackground);
        rb_TableView.setBackground(MainFrame.secondBackground);
        rb_Event.setBackground(MainFrame.secondBackground);

        // The calendar button starts selected to match the calendar view that jbInit puts on
        // screen.
        rb_CalendarView.setSelected(true);
        rb_CalendarView.addActionListener(new
            ScheduleAgentPane_rb_CalendarView_actionAdapter(this));
        rb_TableView.addActionListener(new
            ScheduleAgentPane_rb_tableView_actionAdapter(this));
        rb_Event.addActionListener(new ScheduleAgentPane_rb_Event_actionAdapter(this));

        fLayout1.setAlignment(FlowLayout.LEFT);

        radioButPane.setLayout(fLayout1);

        radioButPane.add(rb_CalendarView);
        radioButPane.add(rb_TableView);
        radioButPane.add(rb_Event);

        groupScheViewType.add(rb_CalendarView);
        groupScheViewType.add(rb_TableView);
        groupScheViewType.add(rb_Event);

        rb_CalendarView.setText(parent.getProperty(
            "configSnapshot_scheduleCal"));
        rb_TableView.setText(parent.getProperty(
            "configSnapshot_scheduleTabView"));
        rb_Event.setText(parent.getProperty("configSnapshot_scheduleLog"));

        radioButPane.setBackground(MainFrame.mainBackground);

        groupBoxScheTable.setLayout(borderLayout1);
        // Font style 0 is Font.PLAIN. The schedule, prune and snapshot-info boxes ask for 580×150;
        // the event box sets no preferred size, so its scroll pane and table decide its size.
        groupBoxScheTable.setFont(new java.awt.Font("SansSerif", 0, 13));
        groupBoxScheTable.setForeground(Color.black);
        groupBoxScheTable.setVisible(true);
        groupBoxScheTable.setPreferredSize(new Dimension(580, 150));
        groupBoxScheTable.setLabel(parent.getProperty(
            "configSnapshot_schedule"));
        groupBoxScheTable.add(jScrollScheTable, BorderLayout.CENTER);

        groupBoxEventTable.setLayout(borderLayout3);
        groupBoxEventTable.setFont(new java.awt.Font("SansSerif", 0, 13));
        groupBoxEventTable.setForeground(Color.black);
        groupBoxEventTable.setVisible(true);
        groupBoxEventTable.setLabel(parent.getProperty(
            "configSnapshot_scheduleLog"));
        groupBoxEventTable.add(jScrollEventTable, BorderLayout.CENTER);

        groupBoxRuleTable.setLayout(borderLayout2);
        groupBoxRuleTable.setFont(new java.awt.Font("SansSerif", 0, 13));
        groupBoxRuleTable.setForeground(Color.black);
        groupBoxRuleTable.setVisible(true);
        groupBoxRuleTable.setPreferredSize(new Dimension(580, 150));
        groupBoxRuleTable
            .setLabel(parent.getProperty("configSnapshot_schedulePruneRule"));
        groupBoxRuleTable.add(jScrollRuleTable, BorderLayout.CENTER);

        groupBoxBATTable.setLayout(borderLayout4);
        groupBoxBATTable.setFont(new java.awt.Font("SansSerif", 0, 13));
        groupBoxBATTable.setForeground(Color.black);
        groupBoxBATTable.setVisible(true);
        groupBoxBATTable.setPreferredSize(new Dimension(580, 150));
        groupBoxBATTable
            .setLabel(parent.getProperty("configSnapshot_scheduleSI"));
        groupBoxBATTable.add(jScrollBATTable, BorderLayout.CENTER);

        jScrollScheTable.getViewport().setBackground(MainFrame.mainBackground);
        jScrollScheTable.setAutoscrolls(true);
        jScrollScheTable.setMinimumSize(new Dimension(580, 150));
        jScrollScheTable.setRequestFocusEnabled(true);
        jScrollScheTable.getViewport().add(table_schedules, null);

        jScrollEventTable.getViewport().setBackground(MainFrame.mainBackground);
        jScrollEventTable.setAutoscrolls(true);
        jScrollEventTable.setRequestFocusEnabled(true);
        jScrollEventTable.getViewport().add(table_event, null);

        // Sets the first view: title, radio buttons, then the calendar. The rb_*_actionPerformed
        // methods rebuild the panel in this same order.
        this.add(panTitleAgentSchedule, null);
        this.add(radioButPane, null);
        this.add(calendarPane, null);

        // Fixes the icon column at 19 px so it cannot be resized.
        table_schedules.getColumnModel().getColumn(0).setMinWidth(
            COLUMN_WIDTH_FIG);
        table_schedules.getColumnModel().getColumn(0).setMaxWidth(
            COLUMN_WIDTH_FIG);
        table_schedules.getColumnModel().getColumn(0).setPreferredWidth(
            COLUMN_WIDTH_FIG);
        table_schedules.getColumnModel().getColumn(0).setWidth(
            COLUMN_WIDTH_FIG);

        table_Prune.getColumnModel().getColumn(0).setMinWidth(
            COLUMN_WIDTH_FIG);
        table_Prune.getColumnModel().getColumn(0).setMaxWidth(
            COLUMN_WIDTH_FIG);
        table_Prune.getColumnModel().getColumn(0).setPreferredWidth(
            COLUMN_WIDTH_FIG);
        table_Prune.getColumnModel().getColumn(0).setWidth(
            COLUMN_WIDTH_FIG);

        // Columns 4–8 of the prune table, from last start time to start time, get zero minimum,
        // maximum and preferred width. They are hidden from view but still present in the model
        // and column model.
        table_Prune.getColumnModel().getColumn(4).setMinWidth(0);
        table_Prune.getColumnModel().getColumn(4).setMaxWidth(0);
        table_Prune.getColumnModel().getColumn(4).setPreferredWidth(0);
        table_Prune.getColumnModel().getColumn(4).setWidth(0);
        table_Prune.getColumnModel().getColumn(5).setMinWidth(0);
        table_Prune.getColumnModel().getColumn(5).setMaxWidth(0);
        table_Prune.getColumnModel().getColumn(5).setPreferredWidth(0);
        table_Prune.getColumnModel().getColumn(5).setWidth(0);
        table_Prune.getColumnModel().getColumn(6).setMinWidth(0);
        table_Prune.getColumnModel().getColumn(6).setMaxWidth(0);
        table_Prune.getColumnModel().getColumn(6).setPreferredWidth(0);
        table_Prune.getColumnModel().getColumn(6).setWidth(0);
        table_Prune.getColumnModel().getColumn(7).setMinWidth(0);
        table_Prune.getColumnModel().getColumn(7).setMaxWidth(0);
        table_Prune.getColumnModel().getColumn(7).setPreferredWidth(0);
        table_Prune.getColumnModel().getColumn(7).setWidth(0);
        table_Prune.getColumnModel().getColumn(8).setMinWidth(0);
        table_Prune.getColumnModel().getColumn(8).setMaxWidth(0);
        table_Prune.getColumnModel().getColumn(8).setPreferredWidth(0);
        table_Prune.getColumnModel().getColumn(8).setWidth(0);
        // In dummy mode no device listener is registered; otherwise the device is told about this
        // panel through registerListenEvent.
        if (!parent.dummyMode) {
          parent.getCurrentDevice().registerListenEvent(this);
        }
    }

    /**
     * Set text to components.
     */
    public void setText() {
        // Reads the tree label again from the property source, so NaviTreeSelectionListener's
        // comparison with the same key still matches after a relabel.
        rootNode.setUserObject(parent.getProperty("agentSnapshotSch"));
        {
            TableColumn col0 = table_event.getColumnModel().getColumn(0);
            col0.setMinWidth(COLUMN_WIDTH_FIG);
            col0.setMaxWidth(COLUMN_WIDTH_FIG);
            col0.setPreferredWidth(COLUMN_WIDTH_FIG);
            col0.setMinWidth(COLUMN_WIDTH_FIG);

            TableColumn col1 = table_event.getColumnModel().getColumn(1);
            // Width 0 for min, max and preferred hides the event index column. Column 2 keeps at
            // least 95 px, and the time and description columns get preferred widths only, so the
            // user can resize them.
            col1.setMinWidth(COLUMN_WIDTH_INDEX);
            col1.setMaxWidth(COLUMN_WIDTH_INDEX);
            col1.setPreferredWidth(COLUMN_WIDTH_INDEX);
            col1.setMinWidth(COLUMN_WIDTH_INDEX);

            TableColumn col2 = table_event.getColumnModel().getColumn(2);
            col2.setPreferredWidth(COLUMN_WIDTH_TYPE);
            col2.setMinWidth(COLUMN_WIDTH_TYPE);

            table_event.getColumnModel().getColumn(3).setPreferredWidth(
                COLUMN_WIDTH_TIME);
            table_event.getColumnModel().getColumn(4).setPreferredWidth(
                COLUMN_WIDTH_DESCRIPTION);

        }

        rb_CalendarView.setText(parent.getProperty(
            "configSnapshot_scheduleCal"));
        rb_TableView.setText(parent.getProperty(
            "configSnapshot_scheduleTabView"));
        rb_Event.setText(parent.getProperty("configSnapshot_scheduleLog"));

        groupBoxScheTable.setLabel(parent.getProperty(
            "configSnapshot_schedule"));
        groupBoxScheTable.revalidate();
        groupBoxScheTable.repaint();
        groupBoxRuleTable.setLabel(parent.getProperty(
            "configSnapshot_schedulePruneRule"));
        groupBoxRuleTable.revalidate();
        groupBoxRuleTable.repaint();
        groupBoxEventTable.setLabel(parent.getProperty(
            "configSnapshot_scheduleLog"));
        groupBoxEventTable.revalidate();
        groupBoxEventTable.repaint();
        panTitleAgentSchedule.setTitle(parent.getProperty(
            "configSnapShotPanel_TitleViewAndEditSnapshotSchedules"));

        // The rule dialog relabels itself as part of the same pass.
        ruleDialog.setText();

        // Header updates start at index 1 because column 0 keeps its blank header.
        for (int i = 1; i < col_Prune.length; i++) {
            table_Prune.getColumnModel().getColumn(i).setHeaderValue(
                parent.getProperty(col_Prune[i]));
        }
        for (int i = 1; i < col_schedules.length; i++) {
            table_schedules.getColumnModel().getColumn(i).setHeaderValue(
                parent.getProperty(col_schedules[i]));
        }
        for (int i = 1; i < col_event.length; i++) {
            table_event.getColumnModel().getColumn(i).setHeaderValue(parent.
                getProperty(col_event[i]));
        }
        menuItem_sche0.setText(parent.getProperty(
            "SnapshotSchedule_MenuItem_CreateSchedule"));
        menuItem_sche1.setText(parent.getProperty(
            "SnapshotSchedule_MenuItem_EditSchedule"));
        menuItem_sche2.setText(parent.getProperty(
            "SnapshotSchedule_MenuItem_DeleteSchedule"));
        menuItem_event0.setText(parent.getProperty(
            "SnapshotSchedule_MenuItem_DeleteEvent"));

        // revalidate lets the layout pick up new label widths, and repaint redraws the headers
        // whose values changed.
        this.revalidate();
        this.repaint();
    }

    /**
     * View snapshot schedules by calendar.
     *
     * @param e ActionEvent
     */
    public void rb_CalendarView_actionPerformed(ActionEvent e) {
        // Each view switch removes every child and adds the title and radio pane back before its
        // own content. The following revalidate is needed because removing and adding children
        // does not lay them out again.
        this.removeAll();
        this.add(panTitleAgentSchedule, null);
        this.add(radioButPane, null);
        this.add(calendarPane, null);

        this.revalidate();
        this.repaint();
    }

    /**
     * View snapshot schedules by table.
     *
     * @param e ActionEvent
     */
    public void rb_TableView_actionPerformed(ActionEvent e) {
        this.removeAll();
        this.add(panTitleAgentSchedule, null);
        this.add(radioButPane, null);
        // The table view shows the schedule table above the prune table.
        this.add(groupBoxScheTable, null);
        this.add(groupBoxRuleTable, null);

        this.revalidate();
        this.repaint();
    }

    /**
     * Show Snapshot schedule Log.
     *
     * @param e ActionEvent
     */
    public void rb_Event_actionPerformed(ActionEvent e) {
        this.removeAll();
        this.add(panTitleAgentSchedule, null);
        this.add(radioButPane, null);
        // The log view shows only the event table; its rows come from initEvent, clearViewLog and
        // recvNotify.
        this.add(groupBoxEventTable, null);

        this.revalidate();
        this.repaint();
    }

    /**
     * Returns treeListener.
     *
     * @return TreeSelectionListener
     */
    public TreeSelectionListener getTreeSelectionListener() {
        return treeListener;
    }

    /**
     * Return new root node.
     *
     * @return DefaultMutableTreeNode
     */
    public DefaultMutableTreeNode getServerNode() {
        // Returns a new node with fixed English text on every call; it is not rootNode, and
        // setText never relabels it.
        return new DefaultMutableTreeNode("Snapshot Schedules");
    }

    /**
     * initial Schedule Pane Data.
     *
     * @param initSma boolean
     * @throws XdrException Exception in communication with data service
     */
    public void initPane(boolean initSma)
        throws XdrException {

        // initPane clears the models' data vectors directly and fires one change for each model
        // after rebuilding, instead of firing a change per removed row.
        DefaultTableModel tmodel = (DefaultTableModel) table_schedules.
            getModel();
        Vector vc = tmodel.getDataVector();
        vc.clear();

        DefaultTableModel tmodel2 = (DefaultTableModel) table_Prune.getModel();
        Vector vc2 = tmodel2.getDataVector();
        vc2.clear();

        // With initSma true, the device's schedule list is fetched again from the device first;
        // with false, the cached list is redrawn.
        if(initSma) parent.getCurrentDevice().updateSchedules();

        Iterator iter = parent.getCurrentDevice().schedules.iterator();
        while (iter.hasNext()) {
            Vector v = new Vector();
            Schedule info = (Schedule) iter.next();

            // The type test does not depend on i, so a row ends up with ten references to the same
            // Schedule or with none. For example, a CREATEBAT schedule yields ten copies; a
            // DELBAT, THENSPLIT or CREATEBATS schedule yields an empty Vector, which is skipped.
            for (int i = 0; i < col_schedules.length; i++) {
                if (info.bu_type.equals("CREATEBAT") ||
                    isVolumeCopyMainSche(info) ||
                    info.bu_type.equals("VOLUMECOPY") ||
                    info.bu_type.equals("STARTASYNCSNAP") ||
                    info.bu_type.equals("STARTASYNC")
                    ) {
                    v.add(info);
                }

            }
            if (v.size() > 0) {
                vc.add(v);
            }
        }
        // The prune table was only cleared above; firing its change empties it on screen before
        // the mouse-click call below refills it.
        tmodel.fireTableDataChanged();
        tmodel2.fireTableDataChanged();

        // Selecting the first row lets the next call fill the prune table for that schedule. With
        // no rows, the selected index stays -1 and the prune table stays empty.
        if (tmodel.getRowCount() > 0) {
            table_schedules.setRowSelectionInterval(0, 0);
        }
        // A null event makes table_schedules_mouseClicked use the current selection and skip the
        // popup branch.
        table_schedules_mouseClicked(null);

        calendarPane.calendarUpdate();

        // The event log reloads only on a full refresh. initPane(false) is called after edits and
        // log clears, and it leaves the event table alone.
        if(initSma)
          initEvent();
    }

    /**
     * initial Schedule Event table.
     *
     * @throws XdrException Exception in communication with data service
     */
    public void initEvent()
        throws XdrException {

      // Callers queue on this monitor. The one inside sleeps in 200 ms steps until eventGetting is
      // false, then claims it before releasing the monitor, so only one event load runs at a time.
      // The flag is cleared outside the lock in the finally block below.
      synchronized (eventGettingLock) {
        while(eventGetting) {
          try {
            Thread.currentThread().sleep(200);
          }catch(Exception ex1) {
            ex1.printStackTrace();
            Tool.printDebugMsg(ex1);
          }
        }

        eventGetting = true; //lock the thread
      }
      // Disables popmenu_event while the table is being rebuilt; the finally block enables it
      // again.
      popmenu_event.setEnabled(!eventGetting);
      try {

        DefaultTableModel tmodel2 = (DefaultTableModel) table_event.getModel();
        Vector vc2 = tmodel2.getDataVector();
        vc2.clear();
        // The device's event list is fetched first; the table rows are then built from
        // ScheduleEventList.
        parent.getCurrentDevice().getScheduleEvent();

        Iterator iter2 = parent.getCurrentDevice().ScheduleEventList.iterator();
        while (iter2.hasNext()) {
            Vector v2 = new Vector();
            nEvent event_info = (nEvent) iter2.next();
            // Each event row gets five references to the same nEvent, one per column, so each
            // renderer call receives the whole event.
            for (int i = 0; i < col_event.length; i++) {
                v2.add(event_info);
            }
            vc2.add(v2);
        }
        tmodel2.fireTableDataChanged();
      } finally {
        // The flag is released and the popup re-enabled however the loading ends.
        eventGetting = false;
        popmenu_event.setEnabled(!eventGetting);
      }
    }

    /**
     * is this Schedule the main schedule of a volume copy pair.
     *
     * @param schedule Schedule
     * @return boolean
     */
    public static boolean isVolumeCopyMainSche(Schedule schedule) {
        boolean yesno = false;
        // Returns true for STARTSYNC, STARTSPLIT, STARTASYNC and STARTASYNCSNAP, and false for
        // every other type, including the THENSYNC and THENSPLIT follow-up schedules.
        if (schedule.bu_type.equals("STARTSYNC") ||
            schedule.bu_type.equals("STARTSPLIT")
            ||
            schedule.bu_type.equals("STARTASYNC") ||
            schedule.bu_type.equals("STARTASYNCSNAP")
            ) {
            yesno = true;
        }
        return yesno;
    }

    /**
     * is this Schedule a volume mirror one.
     *
     * @param group Schedule
     * @return boolean
     */
    public static boolean isVolumeMirrorSche(Schedule group) {
        boolean yesno = false;
        // The same set as isVolumeCopyMainSche plus THENSYNC and THENSPLIT, so follow-up schedules
        // of a mirror pair count here too.
        if (group.bu_type.equals("STARTSYNC") ||
            group.bu_type.equals("STARTSPLIT") ||
            group.bu_type.equals("THENSYNC") ||
            group.bu_type.equals("THENSPLIT")
            ||
            group.bu_type.equals("STARTASYNC") ||
            group.bu_type.equals("STARTASYNCSNAP")
            ) {
            yesno = true;
        }
        return yesno;
    }

    /**
     * Returns the schedules whose target is gone or which are finished or disabled.
     */
    ArrayList checkIfValidSche(ArrayList sData) {
        // Collects the schedules whose target can no longer be found, or whose status is 0 or 4
        // (shown by the renderers as finished and disabled). The device's cached schedule list is
        // cleared first and is not refilled here; it stays empty until updateSchedules runs.
        ArrayList v = new ArrayList();
        parent.getCurrentDevice().schedules.clear();
        int index = 0;
        ArrayList arg = new ArrayList();
        ArrayList tmpArg = new ArrayList();
        try {
            // Pages through the data server: each reply adds its schedules to arg and advances
            // index by return_count, until index reaches total_count. For example, with a total of
            // 25 and pages of 10, 10 and 5, index goes 10, 20, 25 and the loop stops.
            while (true) {
                Data.IFT_SCHEDULE_GETALL_REPLY reply = (Data.IFT_SCHEDULE_GETALL_REPLY)
                    parent.getCurrentDevice().dataServer.IFT_SCHEDULE_GETALL(
                        index, arg);
                index += reply.return_count;
                tmpArg.addAll(arg);
                arg.clear();
                if (index >= reply.total_count) {
                    break;
                }
            }
        }
        catch (Exception e) {
            // A failure partway through is logged, and the check goes on with the schedules
            // gathered so far.
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
        Iterator iter = tmpArg.iterator();
        while (iter.hasNext()) {
            Schedule schedule = (Schedule) iter.next();
            if(isVolumeMirrorSche(schedule) || schedule.bu_type.equals("VOLUMECOPY") ) { //SMP
              // Mirror and volume-copy schedules keep the pair id in the second '+'-separated part
              // of targetAuth.pwd. For example, "7+42" splits into "7" and "42", so the pair id is
              // 42. Snapshot schedules keep a plain number, parsed whole below.
              String[] strs = schedule.targetAuth.pwd.split("[+]");
                long smpID = Long.valueOf(strs[1]).longValue();
                DummySMP getSMP = parent.getCurrentDevice().getSMP(smpID);
                if(getSMP ==null || (schedule.status == 0 || schedule.status == 4) ) {
                   // invalid or finished schedule
                   v.add(schedule);
                }
            }else { //BAS
                long basID = Long.valueOf(schedule.targetAuth.pwd).longValue();
                DummyBAS getBAS = parent.getCurrentDevice().getBAS(basID);
                if(getBAS ==null || (schedule.status == 0 || schedule.status == 4) ) {
                  v.add(schedule);
                }

            }

        }

        return v;
    }

    /**
     * Data update.
     */
    public void refresh() {
        // Only a level-0 connected session refreshes anything. The calendar updates whenever that
        // holds; the tables reload only when the agent is in-band and both snapshot and agent
        // schedules are supported.
        if (parent.getUserLevel() == 0
            && parent.getCurrentDevice().connectedNdmpServer) {
            calendarPane.update();
            if (parent.getCurrentDevice().realDevice.getAgent().inband
                && parent.getCurrentDevice().supportSnapshot
                && parent.getCurrentDevice().supportAgentSchedule()) {
                try {
                    initPane(true);
                    this.revalidate();
                    this.repaint();
                }
                catch (XdrException ex) {
                    Tool.printDebugMsg(ex);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * When a schedule is selected, the prune table shows the prune schedules
     * of the same group, and the popup menu is shown when needed.
     *
     * @param e MouseEvent
     */
    public void table_schedules_mouseClicked(MouseEvent e) {
        Schedule schedule = null;
        // With no mouse event, the current selection decides the row and column 0 is used. With an
        // event, the row and column under the pointer are used instead, so a right-click also
        // selects the row it lands on.
        int index = table_schedules.getSelectedRow();

        int index2 = 0;
        if (e != null) {
            index = table_schedules.rowAtPoint(new Point(e.getX(),
                e.getY()));
            index2 = table_schedules.columnAtPoint(new Point(e.getX(),
                e.getY()));
        }

        // toggle and extend are both false, so this makes the clicked cell the only selection.
        table_schedules.changeSelection(index, index2, false, false);

        // update prune rule table
        DefaultTableModel tmodel2 = (DefaultTableModel) table_Prune.getModel();
        Vector vc = tmodel2.getDataVector();
        vc.clear();

        // An index of -1 means no row; then the prune table is left empty, and schedule stays
        // null, which hides edit and delete in the menu below.
        if (index >= 0) {
            schedule = (Schedule) table_schedules.getModel().getValueAt(index,
                0);
            Iterator iter = parent.getCurrentDevice().schedules.iterator();
            while (iter.hasNext()) {
                Vector v = new Vector();
                Schedule info = (Schedule) iter.next();
                // Collects every DELBAT schedule in the selected schedule's group. As in initPane,
                // the test does not depend on i, so each matching schedule fills all nine cells of
                // its row.
                for (int i = 0; i < col_Prune.length; i++) {
                    if (schedule.group == info.group &&
                        info.bu_type.equals("DELBAT")) {
                        v.add(info);
                    }
                }
                if (v.size() > 0) {

                    vc.add(v);
                }
            }
        }

        tmodel2.fireTableDataChanged();

        // The menu opens on the platform's popup trigger, on a right button press, or on a left
        // click in column 0, the icon column.
        if (e != null && (e.isPopupTrigger() || e.getButton() == e.BUTTON3 ||
            (index2 == 0 && (e.getButton() == e.BUTTON1)))) {
            menuItem_sche0.setVisible(true);

            if (schedule != null && schedule.status == 4 &&
                schedule.status == 0) {
                menuItem_sche1.setVisible(false);
                menuItem_sche2.setVisible(false);
            }
            else if (schedule == null) {
                // With no schedule under the pointer, only the create items stay visible.
                menuItem_sche1.setVisible(false);
                menuItem_sche2.setVisible(false);
            }
            else {
                // The clicked schedule goes to the shared adapter, which passes it on when edit or
                // delete is chosen.
                menuItem_sches_action.setSchedule(schedule);
                menuItem_sche1.setVisible(true);
                menuItem_sche2.setVisible(true);
            }

            // smScheAviliable gates the volume-copy create item, and newScheAvialable gates create
            // and edit. Each needs its feature flag together with an expiry value from the device
            // that is neither 65535 nor 65534.
            boolean smScheAviliable = (parent.getCurrentDevice().isSplitMirrorSupported() &&  parent.getCurrentDevice().getVolCopyExpiredDay() != 65535 &&  parent.getCurrentDevice().getVolCopyExpiredDay() != 65534 )? true:false;
            boolean newScheAvialable = (parent.getCurrentDevice().supportSnapshot && parent.getCurrentDevice().getDataServiceExpiredDay() != 65535  && parent.getCurrentDevice().getDataServiceExpiredDay() != 65534) ? true : false;

            if(smScheAviliable) {
              menuItem_sche3.setEnabled(true);
            }else {
              menuItem_sche3.setEnabled(false);
            }


            if(newScheAvialable) {
              menuItem_sche0.setEnabled(true);
              menuItem_sche1.setEnabled(true);
            }else {
              menuItem_sche0.setEnabled(false);
              menuItem_sche1.setEnabled(false);
            }


            // The menu is placed at the click point, relative to table_schedules.
            popmenu_schedule.show(table_schedules, e.getX(), e.getY());
        }
    }

    /**
     * Delete a Snapshot Schedule.
     *
     * @param sche Schedule to be deleted
     */
    private void delSche(Schedule sche) {
        try {
            // The delete request lists the chosen schedule first and then every schedule sharing
            // its group number, so the group's prune and follow-up schedules go in the same
            // request. updateSchedules then fetches the device's list again; an XdrException is
            // only logged.
            ArrayList args = new ArrayList();
            args.add(sche);
            Iterator iter = parent.getCurrentDevice().schedules.iterator();
            while (iter.hasNext()) {
                Schedule s = (Schedule) iter.next();
                if (s.group == sche.group) {
                    args.add(s);
                }
            }
            parent.getCurrentDevice().dataServer.IFT_SCHEDULE_DEL(args);
            parent.getCurrentDevice().updateSchedules();
        }
        catch (XdrException ex2) {
            Tool.printDebugMsg(ex2);
            ex2.printStackTrace();
        }
    }

    /**
     *
     * @param e ActionEvent
     * @param sche Schedule
     * @param basDate Date
     */
    public void menuItem_sches_actionPerformed(ActionEvent e,
                                               Schedule sche, Date basDate) {
        try {
            // Routing uses the item's action command, the fixed English string set in jbInit, and
            // not its localized label.
            JMenuItem item = (JMenuItem) e.getSource();
            if (item == null) {
                return;
            }

            if (item.getActionCommand().equals("Create New Schedule")) {

                // basDate is handed to the dialog together with the localized title.
                ruleDialog.showNew(parent.getProperty(
                    "configSnapshot_scheduleNewSch"), basDate, 0);

            } else if(item.getActionCommand().equals("Create Volume Copy Schedule")){

              ruleDialogVC.showNew(parent.getProperty(
                  "configSnapshot_scheduleNewSch"), basDate, 0);

            } else if (item.getActionCommand().startsWith("Delete")) {
                JOptionPanel msg = parent.msg;
                // Main volume-copy schedules are deleted together with their group after a plain
                // yes/no confirmation.
                if (isVolumeCopyMainSche(sche)) {
                    if (msg.showConfirmDialog(parent.getProperty(
                        "configSnapshot_scheduleMsgDelConfirm") + " ?",
                        parent.getProperty("notificationDialogTitle_Question"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) ==
                        JOptionPane.YES_OPTION) {
                        delSche(sche);
                    }
                }
                else if (sche.bu_type.equals("VOLUMECOPY")) {
                    // The pair is looked up before the confirmation, because its source and
                    // destination volumes have to be captured before the pair is deleted.
                    String[] strs = sche.targetAuth.pwd.split("[+]");
                    long id = Long.valueOf(strs[1]).longValue();
                    DummySMP del_smp = parent.getCurrentDevice().getSMP(id);
                    if (msg.showConfirmDialog(parent.getProperty(
                        "configSnapshot_scheduleMsgDelConfirm") + " ?",
                        parent.getProperty("notificationDialogTitle_Question"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) ==
                        JOptionPane.YES_OPTION) {
                        delSche(sche);
                        // sms1 and sms2 are read before delMe, because the worker still needs them
                        // after the pair is gone.
                        SMS sms1 = del_smp.realSMP.sourceSMS;
                        SMS sms2 = del_smp.realSMP.destinationSMS;
                        del_smp.realSMP.delMe();
                        // The wait for the controller to drop the pair runs on a worker, so the
                        // window goes on being drawn and used meanwhile.
                        new SwingWorker() {
                          // Runs off the event thread. Every 500 ms it refreshes the deleted pair
                          // from the device; when the refresh throws, the pair counts as removed
                          // and the volume cleanup in the catch below begins.
                          public Object construct() {
                            try {
                              try {
                                 // polling only ends when the refresh throws
                                 while (true) {
                                   try{Thread.currentThread().sleep(500);}
                                   catch(InterruptedException e1) {e1.printStackTrace();}
                                   ((SMP)del_smp.realSMP).device.refreshEIObjectData(del_smp.realSMP);
                                   if (del_smp.realSMP.getCreateTime() != 0 &&
                                       del_smp.realSMP.getCreateTime() != -1) {
                                   }
                                 }

                              }catch(Exception ex) { // the pair is gone
                                 // The device's pair list is reloaded, so the check below sees the
                                 // pairs that remain after the deletion.
                                 parent.getCurrentDevice().realDevice.initAllSMSAndSMP();
                                 ArrayList smps = parent.getCurrentDevice().realDevice.dataManager.
                                                                       getEIObjects(32);
                                 boolean sms1_free = true;
                                 Iterator iter = smps.iterator();
                                 while(iter.hasNext()){
                                   SMP smp1 = (SMP)iter.next();
                                   // The source volume is kept if any remaining pair still uses
                                   // the same affiliated logical media id as its source. For
                                   // example, if another pair also has id 5 as source, sms1 is not
                                   // deleted.
                                   if(smp1.sourceSMS.getAffLogicalMediaId() == sms1.getAffLogicalMediaId()){
                                      sms1_free = false;
                                      break;
                                   }
                                 }
                                 if(sms1_free){
                                   sms1.delMe();
                                 }
                                 // The destination volume is deleted in every case once the pair
                                 // is gone.
                                 sms2.delMe();
                              }
                            } catch (Exception failed) {
                              Tool.printDebugMsg(failed);
                              failed.printStackTrace();
                              // Returning the exception makes getValue non-null in finished, which
                              // then shows the error dialog on the event thread.
                              return failed;
                            }
                            return null;
                          }

                          // A failure to remove the pair's volumes is told on the event thread.
                          public void finished() {
                            super.finished();
                            if (getValue() != null)
                              JOptionPane.showMessageDialog(ScheduleAgentPane.this,
                                  parent.getProperty("configSnapshot_scheduleMsgSeverConError"),
                                  parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
                          }
                        }.start();
                    }
                }
                else {
                    // Snapshot schedules use a different confirmation text from volume-copy ones.
                    if (msg.showConfirmDialog(parent.getProperty(
                        "configSnapshot_scheduleMsgDelHappen"),
                                              parent.getProperty(
                        "notificationDialogTitle_Question"),
                                              JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) ==
                        JOptionPane.YES_OPTION) {
                        delSche(sche);
                    }

                }
            }
            else {
                // Everything that is not create or delete is handled as an edit. sche2 will hold
                // the group's DELBAT schedule, and sche3 a THENSPLIT that follows a STARTSYNC.
                Schedule sche2 = null;
                Schedule sche3 = null;
                // A DELBAT or CREATEBATS schedule is replaced by the CREATEBAT schedule of its
                // group, so the dialog always opens on the group's main snapshot schedule. If no
                // CREATEBAT is found, the original schedule is kept.
                if (sche != null && (sche.bu_type.equalsIgnoreCase("DELBAT") ||
                    sche.bu_type.equalsIgnoreCase("CREATEBATS")
                    )) {
                    for (Iterator iter = parent.getCurrentDevice().schedules.
                         iterator(); iter.hasNext(); ) {
                        Schedule s = (Schedule) iter.next();

                        if (s.bu_type.equalsIgnoreCase("CREATEBAT") &&
                            s.group == sche.group) {
                            sche = s;
                            break;
                        }
                    }
                }

                //this sche has a corresponding prune sche
                for (Iterator iter = parent.getCurrentDevice().schedules.iterator();
                     iter.hasNext(); ) {
                    Schedule s = (Schedule) iter.next();

                    if (s.bu_type.equalsIgnoreCase("DELBAT") &&
                        s.group == sche.group) {
                        sche2 = s;
                        break;
                    }
                }

                // a sync schedule may have a following split schedule
                boolean hasThen = false;
                // Only STARTSYNC looks for a THENSPLIT partner; when one is found, it later gets
                // the same rules as the main schedule.
                if (sche.bu_type.equalsIgnoreCase("STARTSYNC")) {
                    for (Iterator iter = parent.getCurrentDevice().schedules.iterator();
                         iter.hasNext(); ) {
                        Schedule s = (Schedule) iter.next();

                        if (s.bu_type.equalsIgnoreCase("THENSPLIT") &&
                            s.group == sche.group) {
                            hasThen = true;
                            sche3 = s;
                            break;
                        }
                    }
                }

                // Volume-copy main schedules go to the VM rule dialog, or to ruleDialogVC in the
                // old UI. VOLUMECOPY schedules go to ruleDialogVCSch, and snapshot schedules go to
                // NewRuleDialog or ruleDialog.
                if (isVolumeCopyMainSche(sche) || sche.bu_type.equals("STARTASYNCSNAP") || sche.bu_type.equals("STARTASYNC")) {
System.out.println("[Morrow Test] Edit Location 1");
                  // The supportNewScheUI setting must read exactly "true" to choose the new
                  // dialogs; any other value opens the older dialog.
                  if (parent.getSets("supportNewScheUI").equals("true")) {
                    // Slot 0 holds the main schedule; slot 1 holds the prune schedule, or stays
                    // null when the group has none.
                    Schedule[] scheArray = new Schedule[2]; //1. mainSche 2. prune sche
                    scheArray[0] = sche;

                    ArrayList smpIdArray = new ArrayList();
                    smpIdArray.add(sche.targetAuth.pwd);

                    NewRuleDialogVM newRuleDialogVM = new NewRuleDialogVM(parent, "", smpIdArray);
                    if(sche2 != null) {
                    //prune Sched not null
                      scheArray[1] = sche2;
                      // The prune part of the dialog is enabled only when the group already has a
                      // DELBAT schedule.
                      newRuleDialogVM.setPruneFunctionEnabled(true);
                    }else {
                      newRuleDialogVM.setPruneFunctionEnabled(false);
                    }
                    newRuleDialogVM.setValue(scheArray);
                    newRuleDialogVM.setVisible(true);

                    // The results are read right after setVisible returns.
                    ArrayList scheRules = newRuleDialogVM.getScheduleRules();

                    ArrayList pruneRules = new ArrayList();
                    if(newRuleDialogVM.isPruneFunctionEnabled())
                      pruneRules.add(newRuleDialogVM.getPruneRule());

                    // An empty rule list is taken as a cancel; the method returns before anything
                    // is sent and without the initPane call at the end.
                    if(scheRules.size() == 0){//cancel
                      return;
                    }
                    try{
                      // The edited rules replace the schedule's own list, and the schedule is sent
                      // back through IFT_SCHEDULE_ADD.
                      sche.rules.clear();
                      sche.rules.addAll(scheRules);
                      ArrayList args = new ArrayList();
                      args.add(sche);
                      parent.getCurrentDevice().dataServer.IFT_SCHEDULE_ADD(args);

                      if (hasThen && sche3 != null) {
                        // The THENSPLIT partner is sent with the same rules as the STARTSYNC
                        // schedule.
                        sche3.rules.clear();
                        sche3.rules.addAll(scheRules);
                        ArrayList args3 = new ArrayList();
                        args3.add(sche3);
                        parent.getCurrentDevice().dataServer.IFT_SCHEDULE_ADD(args3);
                      }

                      if(newRuleDialogVM.isPruneFunctionEnabled()) {
                        // sche2 is non-null here, because prune was enabled above only when it
                        // existed.
                        sche2.rules.clear();
                        sche2.rules.addAll(pruneRules);
                        ArrayList args2 = new ArrayList();
                        args2.add(sche2);
                        parent.getCurrentDevice().dataServer.IFT_SCHEDULE_ADD(args2);
                      }

                      // After the sends, the schedule list is fetched again and the registered
                      // schedule pane is refreshed; this reloads the tables and the event log.
                      parent.getCurrentDevice().updateSchedules();
                      parent.scheduleAgentPane.refresh();
                    }catch(Exception ex) {
                      ex.printStackTrace();
                      // Any failure while sending shows the add-failed message and returns without
                      // reaching the initPane call.
                      JOptionPane.showMessageDialog(parent, parent.getProperty(
                                               "SnapshotSchedule_Msg_AddScheduleTakeSIFail"),
                                           parent.getProperty(
                          "MessageTitleError"),
                          JOptionPane.ERROR_MESSAGE);
                      return;
                    }

                  }else {
                    // In the old UI, the volume-copy dialog opens on the schedule with mode 1.
                    ruleDialogVC.showSchedule(sche, 1);}
                }
                else
                if(sche.bu_type.equals("VOLUMECOPY")){
                  System.out.println("[Morrow Test] Edit Location 2");
                  ruleDialogVCSch.showSchedule(sche);
                }else {
                  System.out.println("[Morrow Test] Edit Location 3");
                  if (parent.getSets("supportNewScheUI").equals("true")) {
                    Schedule[] scheArray = new Schedule[2]; //1. mainSche 2. prune sche
                    scheArray[0] = sche;

                    ArrayList smpIdArray = new ArrayList();
                    smpIdArray.add(sche.targetAuth.pwd);

                    // The id list starts with the main schedule's target and adds the target of
                    // every CREATEBATS schedule in the same group, so the dialog gets every volume
                    // the group snapshots.
                    Iterator iter5 = parent.getCurrentDevice().schedules.iterator();
                        while (iter5.hasNext()) {
                            Schedule s = (Schedule) iter5.next();

                            if (s.bu_type.equalsIgnoreCase("CREATEBATS") &&
                                s.group == sche.group
                                ) {
                                smpIdArray.add(((Schedule) s).targetAuth.pwd);
                            }
                        }

                    NewRuleDialog newRuleDialog = new NewRuleDialog(parent, "", smpIdArray);

                    // sche2 may be null here; NewRuleDialog gets the array as it is.
                    scheArray[1] = sche2;
                    newRuleDialog.setValue(scheArray);
                    newRuleDialog.setVisible(true);

                    ArrayList scheRules = newRuleDialog.getScheduleRules();
                    ArrayList pruneRules = new ArrayList();
                    // Unlike the volume-copy path, the prune rule is always taken from the dialog
                    // and always sent.
                    pruneRules.add(newRuleDialog.getPruneRule());

                    if(scheRules.size() == 0){//cancel
                      return;
                    }
                    try{
                      sche.rules.clear();
                      sche.rules.addAll(scheRules);
                      ArrayList args = new ArrayList();
                      args.add(sche);
                      parent.getCurrentDevice().dataServer.IFT_SCHEDULE_ADD(args);

                      // A group without a prune schedule gets one for the prune rule the dialog
                      // gives, as a new schedule's group does.
                      if (sche2 == null) {
                        sche2 = new Schedule(pruneRules, "", "", "", "DELBAT", null, null, sche.targetAuth, false);
                        sche2.group = sche.group;
                      }
                      sche2.rules.clear();
                      sche2.rules.addAll(pruneRules);
                      ArrayList args2 = new ArrayList();
                      args2.add(sche2);
                      parent.getCurrentDevice().dataServer.IFT_SCHEDULE_ADD(args2);

                      parent.getCurrentDevice().updateSchedules();
                      parent.scheduleAgentPane.refresh();
                    }catch(Exception ex) {
                      ex.printStackTrace();
                      JOptionPane.showMessageDialog(parent, parent.getProperty(
                                               "SnapshotSchedule_Msg_AddScheduleTakeSIFail"),
                                           parent.getProperty(
                          "MessageTitleError"),
                          JOptionPane.ERROR_MESSAGE);
                      return;
                    }

                  }else {
                    // In the old UI, ruleDialog opens the schedule with mode 1.
                    ruleDialog.showSchedule(sche, 1);}
                }
            }
            // Reached only after a path that did not return: old-UI dialogs, the new-UI success
            // paths and deletes. It redraws the tables from the cached schedule list.
            initPane(false);

        }
        catch (Exception ex) {
            // Any exception in the whole action, including a failed parse of a target id, is
            // reported with the server-connection error message.
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this,
                                          parent.getProperty(
                                              "configSnapshot_scheduleMsgSeverConError"),
                                          parent.getProperty("MessageTitleError"),
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * mouse clicked events.
     *
     * @param e MouseEvent
     */
    public void table_event_mouseClicked(MouseEvent e) {
        // As with the schedule table, a click selects the row under the pointer. This method reads
        // the event's coordinates directly, so it must be given a real MouseEvent.
        int index = table_event.getSelectedRow();

        int index2 = 0;
        if (e != null) {
            index = table_event.rowAtPoint(new Point(e.getX(),
                e.getY()));
            index2 = table_event.columnAtPoint(new Point(e.getX(),
                e.getY()));
        }
        table_event.changeSelection(index, index2, false, false);

        if (e.isPopupTrigger() || e.getButton() == e.BUTTON3) {
            maybeShowPopup(e);
        }
    }

    /**
     * Return max event index.
     *
     * @return long
     */
    private long getMaxEventIndex() {
        // Scans the device's event list for the largest index and starts from 0. For example,
        // indices 3, 8 and 5 give 8; an empty list gives 0.
        long index = 0;
        Iterator itr = parent.getCurrentDevice().ScheduleEventList.iterator();
        while (itr.hasNext()) {
            nEvent evt = (nEvent) itr.next();
            if (evt.index > index) {
                index = evt.index;
            }
        }
        return index;
    }

    /**
     * Show popup menu when needed. If the user press mouse right key, the
     * popup menu will display.
     *
     * @param e MouseEvent
     */
    private void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger() || e.getButton() == e.BUTTON3) {
            // A new menu is built on every right-click, so the clear items capture the row
            // selected at that moment.
            JPopupMenu popupMenu = new JPopupMenu();
            final DefaultTableModel tm_evt = (DefaultTableModel) table_event.
                getModel();
            // The export item is added every time the menu opens, even when the table is empty.
            if (tm_evt != null && tm_evt.getDataVector().size() >= 0) {
                JMenuItem itemOut = new
                    JMenuItem(parent.getProperty(
                    "EvtPaneMnuEvtToFile"));
                itemOut.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        JFileChooser fileChooser = new JFileChooser(".");
                        fileChooser.
                            setFileFilter(new OutputFileFilter("txt",
                            "Text Files"));
                        if (fileChooser.showSaveDialog(parent) ==
                            JFileChooser.APPROVE_OPTION) {
                            String dir = fileChooser.getSelectedFile().
                                toString();
                            // The check ignores case. "log" becomes "log.txt", while "LOG.TXT" is
                            // kept as it is.
                            if (!dir.toLowerCase().endsWith(".txt")) {
                                dir += ".txt";
                            }
                            File file = new File(dir);
                            try {
                                // This formatter uses the JVM's default time zone, unlike
                                // DATE_FMT.
                                SimpleDateFormat sdFmt = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss");
                                // Opened with auto-flush; the writer is closed only after every
                                // row is written.
                                PrintWriter pw = new PrintWriter(new
                                    FileOutputStream(file),
                                    true);
                                pw.write(parent.getProperty("Time") + ":" +
                                         sdFmt.format(new Date()) + "\r\n");
                                pw.write(parent.getProperty(
                                    "EvtPaneLogFileModelName") + ":" +
                                    parent.
                                    getCurrentDevice().getModelName() + "\r\n");

                                // The serial number is written in lower-case hex; for example, 255
                                // is written as "ff".
                                pw.write(parent.getProperty("EvtPaneLogFileSN") + ":" +
                                         Long.toHexString(parent.
                                    getCurrentDevice().
                                    getSerialNumber()) +
                                         "\r\n");
                                // An empty controller name is written as the localized "N/A" text.
                                pw.write(parent.getProperty(
                                    "EvtPaneLogFileCtlrName") + ":" +
                                    ( (parent.getCurrentDevice().
                                       ctlrParameter.
                                       controllerParam.
                                       getControllerName().compareTo("") ==
                                      0) ?
                                     parent.getProperty("N/A") : parent.
                                     getCurrentDevice().
                                     ctlrParameter.controllerParam.getControllerName()));
                                pw.write("\r\n\r\n");
                                // The header and each row are padded to 16, 18 and 30 characters,
                                // so the index, type and time columns line up as plain text.
                                pw.write(String.format("%-16s%-18s%-30s%s",
                                    "Index", "Type", "Time", "Description") +
                                         "\r\n");
                                Iterator iter = tm_evt.getDataVector().
                                    iterator();
                                while (iter.hasNext()) {
                                    Vector rowData = (Vector) iter.next();
                                    // Cell 0 of the row holds the nEvent itself, because every
                                    // cell of an event row refers to the same event.
                                    nEvent evt = (nEvent) rowData.get(0);
                                    pw.write(String.format("%-16s%-18s%-30s%s",
                                        evt.
                                        index + "", evt.getTypeString(),
                                        sdFmt.format(new Date(evt.time)), evt.msg) +
                                             "\r\n");
                                }
                                pw.close();
                            }
                            catch (IOException ex) {
                                Tool.printDebugMsg(ex);
                                ex.printStackTrace();
                            }
                        }
                    }
                });
                popupMenu.add(itemOut);
            }
            // Clearing is offered only when the table has rows and the user level is not 2.
            if (tm_evt != null && tm_evt.getRowCount() > 0 &&
                table_event.getRowCount() > 0 && parent.UserLevel != 2) {
                JMenu clearSubMenu = new JMenu(parent.getProperty(
                    "EvtPaneMnuClearLogOpt"));
                JMenuItem allItem = new JMenuItem(parent.getProperty(
                    "EvtPaneMnuClearAllLogOpt"));
                allItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        try {
                            // Removes events up to the largest known index on the server.
                            // clearViewLog(0) then clears the device's local list and the table.
                            parent.getCurrentDevice().dataServer.
                                IFT_REMOVE_EVENT(
                                (int) getMaxEventIndex());
                            clearViewLog(0);
                        }
                        catch (Exception ex) {
                            Tool.printDebugMsg(ex);
                            ex.printStackTrace();
                        }

                    }
                });
                clearSubMenu.add(allItem);

                // The index is read from the row selected when the menu is built; by then the
                // click handler has selected the row under the pointer.
                final long index = ( (nEvent) tm_evt.
                                   getValueAt(table_event.getSelectedRow(), 0)).
                    index;

                JMenuItem clearItem = new JMenuItem(parent.getProperty(
                    "configSnapshot_scheduleMsgClearLog"));
                clearItem.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        try {
                            parent.getCurrentDevice().dataServer.
                                IFT_REMOVE_EVENT(
                                (int) index);
                            // Removes events up to and including this index on the server and in
                            // the local list.
                            clearViewLog(index);
                            // popmenu_event stays disabled until the next initEvent enables it
                            // again in its finally block.
                            popmenu_event.setEnabled(false);
                        }
                        catch (Exception ex) {
                            Tool.printDebugMsg(ex);
                            ex.printStackTrace();
                        }
                    }
                });
                clearSubMenu.add(clearItem);
                popupMenu.add(clearSubMenu);
            }

            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * Removes events up to the given index from the view; 0 clears all events.
     *
     * @param clearId long
     */
    public void clearViewLog(long clearId) {
        // A clearId of 0 clears the device's whole event list; any other value removes events by
        // index.
        if (clearId == 0) {
            // clear all events.
            parent.getCurrentDevice().clearAllScheEvent();
        }
        else {
            try {
                // The schedule tables are redrawn from the cached list first; a failure there is
                // only printed, and the event removal still goes ahead.
                initPane(false);
            }
            catch (XdrException ex) {
                ex.printStackTrace();
            }
            // clear the events up to clearId on view.
            ArrayList evt_buf = new ArrayList();
            evt_buf.addAll(parent.getCurrentDevice().ScheduleEventList);
            Iterator iter = evt_buf.iterator();
            nEvent evt = null;
            while (iter.hasNext()) {
                evt = (nEvent) iter.next();
                if (evt.index <= clearId) {
                    parent.getCurrentDevice().ScheduleEventList.remove(evt);
                }
            }

        }
        // Update Table model.
        DefaultTableModel tmodel2 = (DefaultTableModel) table_event.getModel();
        Vector vc2 = tmodel2.getDataVector();
        vc2.clear();
        Iterator iter2 = parent.getCurrentDevice().ScheduleEventList.iterator();
        while (iter2.hasNext()) {
            Vector v2 = new Vector();
            nEvent event_info = (nEvent) iter2.next();
            for (int i = 0; i < col_event.length; i++) {
                v2.add(event_info);
            }
            vc2.add(v2);
        }
        tmodel2.fireTableDataChanged();
    }

    /**
     * Stops the notify handle thread.
     */
    public void stopNotifyThread(){
      // Setting the flag alone would let the thread finish its current wait of up to 500 ms;
      // notifyAll wakes it at once, so it sees the flag on its next pass.
      notifyThread.stop = true;
      synchronized (notifys) {
         notifys.notifyAll();
      }
    }

    /**
     * receive notify message.
     *
     * @param o Object
     */
    public void recvNotify(Object o) {
        // Runs on NotifyHandleThread, so queued notifications wait while reconnecting. Each
        // attempt sleeps 5 s, connects, authenticates and fetches the schedules again.
        if (o instanceof Data.IFT_CONNECT_BROKEN_REQUEST) {

            int reConnCount = 0;
            while (true) {
                try {
                    Thread.currentThread().sleep(5000);

                    Tool.printDebugMsg("Trying to Reconnect Schedule Agent ...");
                    parent.getCurrentDevice().dataServer.connect(7);
                    parent.getCurrentDevice().dataServer.
                        NDMP_CONNECT_CLIENT_AUTH(1, "root", xdr.Ndmp.DEF_PWD);

                    parent.getCurrentDevice().updateSchedules();
                    Tool.printDebugMsg("Reconnect Successful.");
                    parent.getCurrentDevice().setNdmpConnectionStatus(true);
                    break;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The sixth failure shows the error, marks the NDMP connection as down and
                    // stops retrying, after about 30 s of sleeping.
                    if (++reConnCount == 6) {
                        JOptionPane.showMessageDialog(parent, parent.
                            getProperty("snapshotSchedule_scheduleConFailed"),
                                                      parent.getProperty(
                            "MessageTitleError"), JOptionPane.ERROR_MESSAGE);

                        parent.getCurrentDevice().setNdmpConnectionStatus(false);

                        break;
                    }
                    if (reConnCount >= 6) {

                        break;
                    }
                }
            }

        }
        else if (o instanceof Data.IFT_NOTIFY_SCHEDULE_REQUEST) {
            try {
                // A schedule notification fetches the schedules again from the device and redraws
                // the tables, the calendar and the event log.
                initPane(true);
                Tool.printDebugMsg("Notify Schedule Request");
            }
            catch (Exception ex) {
                Tool.printDebugMsg(ex);
                ex.printStackTrace();
            }
        }
        else if (o instanceof Data.IFT_NOTIFY_EVENT_REQUEST) {

            ArrayList eventList = new ArrayList();
            try {
                // An index of -1 asks for a full reload of the event log instead of a single
                // event.
                if(((Data.IFT_NOTIFY_EVENT_REQUEST)o).index == -1){
                  initEvent();
                  return;
                }

                // Fetches one event starting at the notified index; a failure leaves eventList
                // empty, so no row is added.
                parent.getCurrentDevice().dataServer.IFT_GET_EVENT( (int) ( (Data.IFT_NOTIFY_EVENT_REQUEST) o).index,
                    1, eventList);
            }
            catch (XdrException ex) {
                Tool.printDebugMsg(ex);
                ex.printStackTrace();
            }

            // Only the first returned event is appended, as a new row at the bottom, with five
            // references to it.
            if (eventList.size() > 0) {
                // update table
                DefaultTableModel tmodel2 = (DefaultTableModel) table_event.
                    getModel();
                Vector vc2 = tmodel2.getDataVector();
                Vector v2 = new Vector();
                for (int i = 0; i < col_event.length; i++) {
                    v2.add( (nEvent) eventList.get(0));
                }
                vc2.add(v2);

                tmodel2.fireTableDataChanged();
            }
            // The snapshot maintenance pane rebuilds its BAT table for its selected BAS after
            // every single-event notification, even when the fetch failed.
            parent.snapshotMaintainPane.initBATTableModel(parent.
                snapshotMaintainPane.selectedBAS);
        }
    }

    /**
     * Schedule Event table cell render.
     *
     */
    class TableEventLogCellRender
        extends DefaultTableCellRenderer {
        /**
         *
         * @param table JTable
         * @param obj Object
         * @param isSelected boolean
         * @param hasFocus boolean
         * @param row int
         * @param column int
         * @return Component
         */
        public Component getTableCellRendererComponent(JTable table, Object obj,
            boolean isSelected, boolean hasFocus, int row, int column) {

            // super sets the selection colours and the default text first; each column branch
            // below then replaces the text and the icon.
            super.getTableCellRendererComponent(table, obj, isSelected,
                                                hasFocus, row, column);
            nEvent evt = (nEvent) obj;
            if (column == 0) {
                // Negative types get animated icons, which need a CellImageObserver to repaint the
                // cell as frames arrive; positive types get static icons. Types 4, 5, 6 and 9
                // share the mirror icon.
                switch (evt.type) {
                    case -6:
                    case -5:
                          ImageIcon imgIcon4 = parent.getImageIcon(
                                              "scheduleVolMirrorBlinkIcon");
                          // Each animated icon gets an observer tied to this table cell, so only
                          // that cell's area is repainted for each new frame.
                          imgIcon4.setImageObserver(new CellImageObserver(table, row, column));
                          setIcon(imgIcon4);
                          setText("");
                          break;

                    case -4:
                    case -1:
                        ImageIcon imgIcon = parent.getImageIcon(
                            "scheduleEventCreateBlinkIcon");
                        imgIcon.setImageObserver(new CellImageObserver(table, row, column));
                        setIcon(imgIcon);
                        setText("");
                        break;

                    case -2:
                        ImageIcon imgIcon2 = parent.getImageIcon("scheduleEventDelBlinkIcon");
                        imgIcon2.setImageObserver(new CellImageObserver(table, row, column));
                        setIcon(imgIcon2);
                        setText("");
                        break;

                    case 1:
                        setIcon(parent.getImageIcon("scheduleEventCreateIcon"));
                        setText("");
                        break;

                    case 2:
                        setIcon(parent.getImageIcon("scheduleEventDelIcon"));
                        setText("");
                        break;

                    case 3:
                        setIcon(parent.getImageIcon("scheduleEventErrorIcon"));
                        setText("");
                        break;

                    case 4:
                    case 5:
                    case 6:
                    case 9:
                        setIcon(parent.getImageIcon("scheduleVolMirrorIcon"));
                        setText("");
                        break;

                    case 7:
                        setIcon(parent.getImageIcon("scheduleSyncErrorIcon"));
                        setText("");
                        break;

                    case 8:
                        setIcon(parent.getImageIcon("scheduleVolCopyIcon"));
                        setText("");
                        break;

                }
            }
            else if (column == 1) {
              setIcon(null);
              // The index is shown as text even though its column has zero width; the log export
              // reads evt.index separately.
              setText( "" + evt.index);
            }else if (column == 2) {
              // Fixed English labels by type. Types 3 and 7 both read "Error"; the tooltip repeats
              // the label.
              switch(evt.type){
                case 1:
                  setIcon(null);
                  setText("Take Snapshot");
                  setToolTipText("Take Snapshot");
                  break;
                case 2:
                  setIcon(null);
                  setText("Prune Snapshot");
                  setToolTipText("Prune Snapshot");
                  break;
                case 3:
                case 7:
                  setIcon(null);
                  setText("Error");
                  setToolTipText("Error");
                  break;
                case 4:
                  setIcon(null);
                  setText("Sync Volume");
                  setToolTipText("Sync Volume");
                  break;
                case 5:
                  setIcon(null);
                  setText("Split Volume");
                  setToolTipText("Split Volume");
                  break;
                case 6:
                  setIcon(null);
                  setText("Sync+Split Volume");
                  setToolTipText("Sync+Split Volume");
                  break;
                case 8:
                  setIcon(null);
                  setText("Copy Volume");
                  setToolTipText("Copy Volume");
                  break;
                case 9:
                  setIcon(null);
                  setText("Async Volume");
                  setToolTipText("Async Volume");
                  break;
              }
            }
            else if (column == 3) {
                // A new formatter on each call, in the JVM's default zone; evt.time is used
                // directly as milliseconds.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HH:mm:ss");
                setText(sdf.format(new Date(evt.time)));
                setToolTipText(sdf.format(new Date(evt.time)));
                setIcon(null);
            }
            else if (column == 4) {
                setIcon(null);
                setText(evt.msg);
                setToolTipText(evt.msg);
            }
            return this;
        }
    }

    /**
     * Prune Rule table cell render.
     *
     */
    class TableRulesCellRender
        extends DefaultTableCellRenderer {
        /**
         * getTableCellRendererComponent
         *
         * @param table JTable
         * @param obj Object
         * @param isSelected boolean
         * @param hasFocus boolean
         * @param row int
         * @param column int
         * @return Component
         */
        public Component getTableCellRendererComponent(JTable table, Object obj,
            boolean isSelected, boolean hasFocus, int row, int column) {

            super.getTableCellRendererComponent(table, obj, isSelected,
                                                hasFocus, row, column);

            // Each cell holds a DELBAT Schedule; only the first rule of its list is shown.
            Schedule sche = (Schedule) obj;

            // Column 0 shows a view-only icon, whether or not the row is selected.
            if (column == 0) { //first
                setText(" ");
                setIcon(parent.getImageIcon("listViewOnlyIcon"));
            }
            if (column == 1) { // Name
                setText( ( (Rule) sche.rules.get(0)).name);
                setIcon(null);
            }
            else if (column == 2) { // Type
                setIcon(null);
                String type = "";
                // CREATEBAT is labelled "create", and any other type, in practice DELBAT, "prune".
                // The rule type then adds its kind after a comma.
                if (sche.bu_type.equals("CREATEBAT")) {
                    type = "create";
                }
                else {
                    type = "prune";
                }

                Rule rule = (Rule) sche.rules.get(0);
                switch (rule.type) {
                    case 0:
                        type += ", Once";
                        break;
                    case 1:
                        type += ", Interval";
                        break;
                    case 2:
                        type += ", Repeatedly";
                        break;
                    case 3:
                        type += ", More than " + rule.every_time;
                        break;
                    case 4:
                        // every_time is in seconds and divided into whole days; for example,
                        // 604800 gives "Expire before 7 days", and 100000 gives 1 day.
                        type += ", Expire before " +
                            rule.every_time / 86400 + " days";
                        break;
                    default:
                        setText("Unknown");
                }
                setText(type);
            }
            else if (column == 3) { // Status
                setIcon(null);
                // Status 2 is described by schedule type: creating, deleting, copying, or syncing
                // for anything else. Unknown status codes show an empty cell.
                switch (sche.status) {
                    case 0:
                        setText(parent.getProperty(
                            "SnapshotSchedule_PruneRuletable_Finish"));
                        break;
                    case 1:
                        setText(parent.getProperty(
                            "SnapshotSchedule_PruneRuletable_OnSche"));
                        break;
                    case 2:
                        if (sche.bu_type.startsWith("CREATEBAT")) {
                            setText(parent.getProperty(
                                "SnapshotSchedule_PruneRuletable_CreateBAT"));
                        }
                        else if (sche.bu_type.startsWith("DELBAT")) {
                            setText(parent.getProperty(
                                "SnapshotSchedule_PruneRuletable_DelBAT"));
                        }
                        else if(sche.bu_type.equals("VOLUMECOPY")){
                            setText(parent.getProperty(
                                            "SnapshotSchedule_PruneRuletable_Copying"));
                        }
                        else {
                            setText(parent.getProperty(
                                "SnapshotSchedule_PruneRuletable_Syncing"));
                        }
                        break;
                    case 3:
                        setText(parent.getProperty(
                            "SnapshotSchedule_PruneRuletable_Error"));
                        break;
                    case 4:
                        setText(parent.getProperty(
                            "SnapshotSchedule_PruneRuletable_Disable"));
                        break;
                    default:
                        setText("");
                        break;
                }
            }
            else if (column == 4) { // LastStartTime
                setIcon(null);
                // Times of zero or less mean never run or not scheduled and show an empty cell;
                // other values are taken as milliseconds.
                if (sche.last_time <= 0) {
                    setText("");
                }
                else {
                    setText(Rule.FORMAT_TIME2.format(new Date(sche.
                        last_time)));
                }
            }
            else if (column == 5) { // NextStartTime
                setIcon(null);
                if (sche.next_time <= 0) {
                    setText("");
                }
                else {
                    setText(Rule.FORMAT_TIME2.format(new Date(sche.
                        next_time)));
                }
            }
            else if (column == 6) { // Interval
                setIcon(null);
                Rule rule = (Rule) sche.rules.get(0);
                // Only interval rules (type 1) show a from–to range.
                if (rule.type == 1) {
                    setText(Rule.FORMAT_TIME.format(new Date(rule.
                        interval_from_time)) +
                            " ~ " + Rule.FORMAT_TIME.format(new Date(rule.
                        interval_to_time)));
                }
                else {
                    setText("");
                }

            }
            else if (column == 7) { // Period
                setIcon(null);
                Rule rule = (Rule) sche.rules.get(0);
                // Rules of type 0 (once) show no period.
                if (rule.type != 0) {
                    Calendar c = Calendar.getInstance();
                    switch (rule.period) {
                        case 1:
                            setText("Every " +
                                    ntool.Tool.num2str(rule.every_time, 2, 10, ' ') +
                                    " Hour");
                            break;
                        case 2: {
                            // Daily rules keep minutes since midnight in every_time; for example,
                            // 570 gives hour 9, minute 30, formatted with FORMAT_HOUR on today's
                            // date.
                            int h = rule.every_time / 60;
                            int m = rule.every_time % 60;
                            c.set(Calendar.HOUR_OF_DAY, h);
                            c.set(Calendar.MINUTE, m);
                            setText("Daily on " +
                                    Rule.FORMAT_HOUR.format(c.getTime()));
                            break;
                        }
                        case 3: {
                            // Weekly rules keep a Calendar.DAY_OF_WEEK value, where 1 is Sunday;
                            // FORMAT_WEEK then formats the day name.
                            c.set(Calendar.DAY_OF_WEEK, rule.every_time);
                            setText("Weekly on " +
                                    Rule.FORMAT_WEEK.format(c.getTime()));
                            break;
                        }
                        case 4:
                            setText("Monthly on " + ntool.Tool.num2str(rule.every_time, 2, 10,
                                ' '));
                            break;
                        default:
                            setText("");
                            break;
                    }
                }
                else {
                    setText("");
                }
            }
            else if (column == 8) { // StartTime
                setIcon(null);
                Rule rule = (Rule) sche.rules.get(0);
                setText(Rule.FORMAT_TIME2.format(new Date(rule.on_time)));
            }
            return this;
        }
    }

    /**
     * Repaints only one table cell as an animated icon loads its frames, instead of the whole
     * table.
     */
    class CellImageObserver implements ImageObserver {
      JTable table;
      int row;
      int col;
      CellImageObserver(JTable table, int row, int col) {
        this.table = table;
        this.row = row;
        this.col = col;
      }
      public boolean imageUpdate(Image img, int infoflags, int x, int y,
                               int width, int height) {
        // FRAMEBITS marks a new frame of a multi-frame image and ALLBITS a finished image; either
        // one means the cell's pixels changed.
        if ((infoflags & (FRAMEBITS | ALLBITS)) != 0) {
          Rectangle rect = table.getCellRect(row, col, false);
          table.repaint(rect);
        }
        // Returning false tells the image producer that no more updates are needed, which happens
        // once the image is complete or loading has aborted.
        return (infoflags & (ALLBITS | ABORT)) == 0;
      }
    }
    /**
     * Snapshot Schedule table cell render.
     *
     */
    class TableSchedulesCellRender
        extends DefaultTableCellRenderer {
        /**
         * getTableCellRendererComponent
         *
         * @param table JTable
         * @param obj Object
         * @param isSelected boolean
         * @param hasFocus boolean
         * @param row int
         * @param column int
         * @return Component
         */
        public Component getTableCellRendererComponent(JTable table, Object obj,
            boolean isSelected, boolean hasFocus, int row, int column) {

            super.getTableCellRendererComponent(table, obj, isSelected,
                                                hasFocus, row, column);

            // Each cell holds the row's Schedule; the columns read its rules, target and status.
            Schedule sche = (Schedule) obj;

            if (column == 0) { //first
                setText(" ");
                // Column 0 changes its icon with the row's selection state.
                if (isSelected) {
                    setIcon(parent.getImageIcon("listViewSelectedIcon"));
                }
                else {
                    setIcon(parent.getImageIcon("listViewIcon"));
                }

            }
            else if (column == 1) { // Name
                setIcon(null);
                setText( ( (Rule) sche.rules.get(0)).name);
            }
            else
            if (column == 2) {
                setIcon(null);
                // Volume-copy and mirror schedules point at a pair, found through the second
                // '+'-separated part of targetAuth.pwd; other schedules point at a snapshot set,
                // found by the whole pwd. A target that is not found shows "N/A".
                if (isVolumeCopyMainSche(sche) || sche.bu_type.equals(
                                                   "VOLUMECOPY") || sche.bu_type.equals("STARTASYNCSNAP") || sche.bu_type.equals("STARTASYNC"))  { //is volume copy pairs
                    long id = Long.valueOf(sche.targetAuth.pwd.split(
                        "[+]")[1]).longValue();
                    DummySMP smp = parent.getCurrentDevice().getSMP(id);
                    if (smp != null) {
                        setText(parent.getProperty(
                            "SnapshotSchedule_PruneRuletable_SMP") + ": " +
                                smp.realSMP.getSMPIdString());
                    }
                    else {
                        setText("N/A");
                    }
                }
                else { //is bas
                  long id = Long.valueOf(sche.targetAuth.pwd).longValue();
                  DummyBAS bas = parent.getCurrentDevice().getBAS(id);
                  if (bas != null) {
                    setText(parent.getProperty(
                        "SnapshotSchedule_PruneRuletable_BAS") + ": " +
                            bas.realBAS.getBASIdString());
                  }
                  else {

                    setText("N/A");
                  }
                }
            }
            else if (column == 3) {
                // The icon follows the first rule's type (interval, once, repeatedly); other rule
                // types get no icon.
                if ( ( (Rule) sche.rules.get(0)).type == 1) {
                    setIcon(parent.getImageIcon("jobTypeInterval"));
                }

                else
                if ( ( (Rule) sche.rules.get(0)).type == 0) {
                    setIcon(parent.getImageIcon("jobTypeOnce"));
                }
                else
                if ( ( (Rule) sche.rules.get(0)).type == 2) {
                    setIcon(parent.getImageIcon("jobTypeRepeatedly"));
                }
                else {
                    setIcon(null);
                }
                String type = "";
                // STARTSYNC is labelled "sync" and STARTSPLIT "split then sync"; any type not
                // named here falls through to "prune".
                if (sche.bu_type.equals("CREATEBAT")) {
                    type = "create";
                }else if(sche.bu_type.equals("VOLUMECOPY")) {
                    type = "volume copy";
                }
                else if(sche.bu_type.equals("STARTSYNC")){
                  type = "sync";
                }else if(sche.bu_type.equals("STARTSPLIT")){
                  type = "split then sync";
                }else {
                  type = "prune";
                }

                Rule rule = (Rule) sche.rules.get(0);
                switch (rule.type) {
                    case 0:
                        type += ", Once";
                        break;
                    case 1:
                        type += ", Interval";
                        break;
                    case 2:
                        type += ", Repeatedly";
                        break;
                    case 3:
                        type += ", More than " + rule.every_time;
                        break;
                    case 4:
                        type += ", Expire before " +
                            rule.every_time / 86400 + " days";
                        break;
                    default:
                        setText("Unknown");
                }
                setText(type);
            }
            else if (column == 4) {
                setIcon(null);
                // targetAuth.id is compared with the current device's uid; a schedule that belongs
                // to another device shows the invalid-schedule text instead of its status.
                if(Integer.valueOf(sche.targetAuth.id).intValue() !=
                  parent.getCurrentDevice().realDevice.uid){ // schedule of another device
                  setText(parent.getProperty(
                              "SnapshotSchedule_PruneRuletable_InvalidSche"));
                }else {
                  switch (sche.status) {
                    case 0:
                      setText(parent.getProperty(
                          "SnapshotSchedule_PruneRuletable_Finish"));
                      break;
                    case 1:
                      setText(parent.getProperty(
                          "SnapshotSchedule_PruneRuletable_OnSche"));
                      break;
                    case 2:
                      if (sche.bu_type.startsWith("CREATEBAT")) {
                        setText(parent.getProperty(
                            "SnapshotSchedule_PruneRuletable_CreateBAT"));
                      }
                      else if (sche.bu_type.startsWith("DELBAT")) {
                        setText(parent.getProperty(
                            "SnapshotSchedule_PruneRuletable_DelBAT"));
                      }
                      else if(sche.bu_type.equals("VOLUMECOPY")){
                        setText(parent.getProperty(
                                        "SnapshotSchedule_PruneRuletable_Copying"));
                      }
                      else {
                        setText(parent.getProperty(
                            "SnapshotSchedule_PruneRuletable_Syncing"));
                      }
                      break;
                    case 3:
                      setText(parent.getProperty(
                          "SnapshotSchedule_PruneRuletable_Error"));
                      break;
                    case 4:
                      setText(parent.getProperty(
                          "SnapshotSchedule_PruneRuletable_Disable"));
                      break;
                    default:
                      setText("");
                      break;
                  }
                }
            }
            else if (column == 5) { //last start time
                setIcon(null);
                if (sche.last_time <= 0) {
                    setText("");
                }
                else {
                    setText(Rule.FORMAT_TIME2.format(new Date(sche.
                        last_time)));
                }
            }
            else if (column == 6) {
                setIcon(null);
                if (sche.next_time <= 0) {
                    setText("");
                }
                else {
                    setText(Rule.FORMAT_TIME2.format(new Date(sche.
                        next_time)));
                }
            }
            else if (column == 7) { //interval
                setIcon(null);
                Rule rule = (Rule) sche.rules.get(0);
                if (rule.type == 1) {
                    setText(Rule.FORMAT_TIME.format(new Date(rule.
                        interval_from_time)) +
                            " ~ " + Rule.FORMAT_TIME.format(new Date(rule.
                        interval_to_time)));
                }
                else {
                    setText("");
                }

            }
            else if (column == 8) { //every
                setIcon(null);
                Rule rule = (Rule) sche.rules.get(0);
                if (rule.type != 0) {
                    Calendar c = Calendar.getInstance();
                    switch (rule.period) {
                        case 1:
                            setText("Every " +
                                    ntool.Tool.num2str(rule.every_time, 2, 10, ' ') +
                                    " Hour");
                            break;
                        case 2: {
                            int h = rule.every_time / 60;
                            int m = rule.every_time % 60;
                            c.set(Calendar.HOUR_OF_DAY, h);
                            c.set(Calendar.MINUTE, m);
                            setText("Daily on " +
                                    Rule.FORMAT_HOUR.format(c.getTime()));
                            break;
                        }
                        case 3: {
                            c.set(Calendar.DAY_OF_WEEK, rule.every_time);
                            setText("Weekly on " +
                                    Rule.FORMAT_WEEK.format(c.getTime()));
                            break;
                        }
                        case 4:
                            setText("Monthly on " + ntool.Tool.num2str(rule.every_time, 2, 10,
                                ' '));
                            break;
                        default:
                            setText("");
                            break;
                    }
                }
                else {
                    setText("");
                }
            }
            else if (column == 9) { //start on
                setIcon(null);
                Rule rule = (Rule) sche.rules.get(0);
                setText(Rule.FORMAT_TIME2.format(new Date(rule.on_time)));
            }
            return this;
        }
    }

    /**
     * Time column cell render of the snapshot info table.
     *
     */
    class MyRenderer2
        extends DefaultTableCellRenderer {
        /**
         * getTableCellRendererComponent
         *
         * @param table JTable
         * @param obj Object
         * @param isSelected boolean
         * @param hasFocus boolean
         * @param row int
         * @param column int
         * @return Component
         */
        public Component getTableCellRendererComponent(JTable table, Object obj,
            boolean isSelected, boolean hasFocus, int row, int column) {

            super.getTableCellRendererComponent(table, obj, isSelected,
                                                hasFocus, row, column);

            // The value is a string of seconds. The two time columns are told apart by their fixed
            // positions, 6 and 7.
            if (column == 6) {
              boolean scheActive = false;
              String strTime = obj.toString();
              long nextTime = 0L;
              // A trailing '+' marks an active schedule: "1234+" is parsed as 1234 and gets the
              // "(Scheduled)" suffix. The test needs the '+' after index 0, so "+5" does not
              // count.
              if(strTime.indexOf("+") > 0) { //schedule data
                nextTime = Integer.parseInt(strTime.substring(0, strTime.length()-1));
                scheActive = true;
              }else {
                nextTime = Integer.parseInt(strTime);
              }

              if (nextTime > 0) {
                // The stored seconds are offset by Device.BASETIME, then multiplied by 1000 for
                // Date. For example, a value of 10 is BASETIME plus 10 s.
                long specTime = (nextTime + Device.BASETIME) * 1000;
                Date date = new Date(specTime);
                if(scheActive) {
                  setText(DATE_FMT.format(date) + "(Scheduled)");
                }else
                  setText(DATE_FMT.format(date));
              } else {
                setText("Not Actived");
              }
            }
            else if (column == 7) {
                // The modification time uses the same offset; a value of 0 or less shows "No
                // Modified".
                long modTime = Integer.parseInt(obj.toString());
                if(modTime > 0) {
                  long specTime = (modTime + Device.BASETIME) * 1000;
                  Date date = new Date(specTime);
                  setText(DATE_FMT.format(date));
                }else {
                  setText("No Modified");
                }
            }

            return this;
        }
    }

    /**
     * Navigation tree selection listener.
     *
     */
    class NaviTreeSelectionListener
        implements TreeSelectionListener {
        /**
         *
         * @param e TreeSelectionEvent
         */
        public void valueChanged(TreeSelectionEvent e) {
            // The selection can be cleared, which leaves no last path component; then nothing
            // happens.
            JTree tree = (JTree) e.getSource();
            DefaultMutableTreeNode selectNode = (DefaultMutableTreeNode)tree
                .getLastSelectedPathComponent();
            if (selectNode == null) {
                return;
            }

            // Matches by the localized label that setText put on rootNode, so a node from
            // getServerNode, which keeps its English text, does not match unless the two texts are
            // equal.
            if (selectNode.getUserObject().equals(parent.getProperty(
                                "agentSnapshotSch"))) {
                if (parent.getUserLevel() == 0 &&
                    parent.getCurrentDevice().connectedNdmpServer
                    && parent.getCurrentDevice().realDevice.getAgent().inband
                    && parent.getCurrentDevice().supportSnapshot
                    && parent.getCurrentDevice().supportAgentSchedule()) {
					// A wait cursor and a modal loading dialog cover the load; the worker's
					// finally block removes both.
					parent.setCursorStartWait();
					parent.m_loadingDlg.setModal(true);
		            parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
					new SwingWorker() {
						public Object construct() {
							try {
					            // The calendar update and the schedule reload run on the worker
					            // thread instead of the event thread.
					            calendarPane.update();
					            try {
					              initPane(true);
					            } catch (XdrException ex1) {
					              Tool.printDebugMsg(ex1);
					              ex1.printStackTrace();
					              JOptionPane.showMessageDialog(parent,  parent.getProperty(
					                  "configSnapshot_scheduleMsg_initFail"),
					                                  parent.getProperty(
					                  "MessageTitleError"),
					                  JOptionPane.ERROR_MESSAGE);
					            }

							}catch (Exception e) {
								Tool.printDebugMsg(e);
								// Any other exception returns null, which makes finished leave the
								// viewport unchanged.
								return null;
							}finally {
								// The dialog and cursor are restored however construct ends.
								parent.m_loadingDlg.setVisible(false);
								parent.setCursorStopWait();
							}
							return this;
						}

						public void finished() {
							super.finished();
							if (getValue() == null)
								return;
				            // The viewport is swapped only after data loading, so the pane
				            // appears already filled; it is swapped on the event thread.
				            parent.actionViewPane.getViewport().removeAll();
				            parent.actionViewPane.getViewport().add(
				                ScheduleAgentPane.this);
				            ScheduleAgentPane.this.revalidate();
				            ScheduleAgentPane.this.repaint();
						}
					}.start();

					// The worker is started before this call because a modal dialog's
					// setVisible(true) blocks until the dialog is hidden, which the worker's
					// finally block does.
					parent.m_loadingDlg.setVisible(true);
                }

            }
        }
    }

    /**
     * Snapshot schedule notify handle thread.
     *
     */
    class NotifyHandleThread
        extends Thread {
        /**
         * Set by stopNotifyThread; the loop checks it once per pass.
         */
        boolean stop = false;
        public void run() {
          this.setName("NotifyHandleThread");
          try {
            while (true) {
              if(stop) {
                break;
              }
              Object o = null;
              // The handler waits at most 500 ms for a notification, so even without notifyAll it
              // sees the stop flag within about half a second.
              synchronized (notifys) {
                if (notifys.size() > 0) {
                  // Removing from the front of the list handles notifications in the order update
                  // queued them.
                  o = notifys.remove(0);
                }else
                  notifys.wait(500);
              }
              // recvNotify runs outside the lock, so update can go on queueing while a slow
              // reconnect or reload is in progress.
              if (o != null)
                recvNotify(o);
            }
          }
          catch (Exception ex) {
            // Any exception that escapes, including an interrupt during wait, ends the thread; it
            // is not restarted.
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
          }
          System.out.println("ScheduleAgentPane NotifyHandleThread stop");
        }
    }

}

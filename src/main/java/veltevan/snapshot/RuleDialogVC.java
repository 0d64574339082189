/*
 * Lets the user build or edit a timed schedule for one SMP on the current device and sends it to
 * that device's data server. The content pane swaps between two views: componentPane, which holds
 * the SMP table and the two option checkboxes, and jPanel1, which holds the rule form. showNew
 * opens the SMP view. butNext then either hands off to NewRuleDialogVM and SchedulerLib, when the
 * supportNewScheUI setting is "true", or switches to the form. showSchedule opens an existing
 * Schedule straight in the form. Every form edit funnels into initDescription, and but_create
 * turns the form into Rules and saves a primary schedule plus an optional follow-up schedule that
 * share one group value.
 */
package veltevan.snapshot;

import jalterix.dataService.SMP;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import ndmp.data.AuthData;
import ndmp.data.Rule;
import ndmp.data.Schedule;

import veltevan.DummySMP;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.tool.FixedLengthDoc;
import veltevan.tool.ToolLib;

import ntool.SchedulerLib;

import tool.Tool;

import xdr.XdrException;

public class RuleDialogVC extends InternalDialog implements
		CalendarPaneListener, SetTextCall {
	/**
	 * Five radio-button icons loaded in jbInit and shared by both action radio buttons. In field
	 * order they are the normal, selected, pressed, rollover and rollover-selected images.
	 */
	Icon rb;
	Icon rbs;
	Icon rbp;
	Icon rbr;
	Icon rbrs;

	/**
	 * Owning pane. Its parent supplies the localized strings, the getSets flags, the icons, the
	 * desktop bounds used for centring and the current device, whose table model, schedule list
	 * and data server this dialog works on.
	 */
	ScheduleAgentPane scheAgentPane;
	/**
	 * Both renderers are built in the constructor as inner-class instances of the parent's
	 * volumeCopyMirrorPane. They are applied to SMP table column 2 (colour) and columns 6 to 9
	 * (time), both in jbInit and again in showNew.
	 */
	VolumeCopyMirrorPane.ColorRenderer cRenderer;
	VolumeCopyMirrorPane.TimeRenderer timeRenderer;
	MyRendererForSMPTable toolRenderer;
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	BorderLayout borderLayout3 = new BorderLayout();
	JPanel jPanel3 = new JPanel();
	JButton but_cancel = new JButton();

	JLabel jLabSelectType = new JLabel();
	JComboBox cbx_type = new JComboBox();
	JLabel jLabIntervalFrom = new JLabel();
	JLabel jLabTo = new JLabel();
	JLabel jLabSelectPeriod = new JLabel();
	JComboBox cbx_period = new JComboBox();
	JComboBox cbx_todoType = new JComboBox();
	ButtonGroup actGroup = new ButtonGroup();

	/**
	 * Kept mutually exclusive by actGroup. The selected button decides the primary schedule type
	 * (STARTSYNC or STARTSPLIT), the follow-up type (THENSPLIT or THENSYNC) and which entries
	 * cbx_todoType offers.
	 */
	JRadioButton syncThenSplit;
	JRadioButton splitThenSync;

	JLabel jLabStartOn = new JLabel();
	JLabel jLabAfterTime = new JLabel();

	/**
	 * Interval start, interval end and start-on time. jbInit gives all three the yyyy/MM/dd HH:mm
	 * editor, and initDescription reads their editor text rather than their Date values.
	 */
	JSpinner spin_from_time = new JSpinner(new SpinnerDateModel());
	JSpinner spin_to_time = new JSpinner(new SpinnerDateModel());
	JSpinner spin_ontime = new JSpinner(new SpinnerDateModel());

	GroupBox gb_schedule = new GroupBox();
	JLabel jLabel6 = new JLabel();
	JTextArea txtarea_schedule = new JTextArea();
	/**
	 * Holds the period value. For minute or hour periods it is an editable count. For day, week
	 * and month it is read-only text that cbx_period_actionPerformed fills from the start-on date.
	 * but_apply_actionPerformed parses it back according to the period code.
	 */
	JTextField txt_everytime = new JTextField();
	JLabel jLabName = new JLabel();
	JTextField txt_name = new JTextField();
	/**
	 * Schedule opened through showSchedule. null means but_create builds a new schedule; non-null
	 * means it replaces this schedule's rules and rewrites its follow-up schedule.
	 */
	Schedule editSch;
	Schedule editPruneSch;
	/**
	 * The Rule in tabmodRules that the form currently edits. When it is null,
	 * but_apply_actionPerformed appends a new row instead of overwriting one. The period handlers
	 * also read it to restore every_time.
	 */
	Rule editRule;
	Rule editPruneRule;
	JScrollPane jScrollPane2 = new JScrollPane();

	JPanel componentPane = new JPanel();

	JPanel buttonPane = new JPanel();

	JPanel checkPane = new JPanel();

	JPanel optionPane = new JPanel();

	GroupBox groupBoxSMP = new GroupBox();

	/**
	 * Built over the current device's tabmodVolMirror model itself, so column 0 holds DummySMP
	 * objects and column 3 holds the id string that butNext_actionPerformed reads.
	 */
	JTable SMPTable;

	BorderLayout borderLayout4 = new BorderLayout();

	JButton butCancel = new JButton();

	JButton butNext = new JButton();

	/**
	 * The chosen SMP as an id string. It is set by butNext_actionPerformed or showSchedule, and
	 * but_create stops with a console message when it is still null.
	 */
	String selSMP = null;

	/**
	 * The chosen SMP object. but_create uses its source and SMP uids to build the schedule's
	 * AuthData, and the new-UI path passes it to SchedulerLib.
	 */
	SMP selSMPobj = null;

	JButton but_previous = new JButton();

	/**
	 * Periodic-sync option handed to SchedulerLib in the new-UI path. The row holding it is shown
	 * only when supportNewScheUI is "true".
	 */
	JCheckBox checkBoxAsync = new JCheckBox();

	/**
	 * Keep-sync-point option. Its listener on checkBoxAsync enables it only while async is checked
	 * and the selected SMP passes ToolLib.isSMPwithRemoteMe.
	 */
	JCheckBox checkBoxTakeSI = new JCheckBox();

	int effectiveValue = 128;

	JScrollPane spanRules = new JScrollPane();

	JTable tabRules = null;

	/**
	 * Headers for three columns: a blank row-number column, then name and description. Its size
	 * decides how many columns receive a RuleListRenderer.
	 */
	public Vector tabmodRulesColumn = new Vector();

	/**
	 * Every row stores the whole Rule object in column 0. RuleListRenderer derives all three
	 * visible cells from that object, and but_create reads the rules back from it.
	 */
	public DefaultTableModel tabmodRules = new DefaultTableModel();

	/**
	 * Row that the popup's Edit and Delete items act on. RuleList_MouseClicked sets it from the
	 * mouse point, or from the current selection when the event is null.
	 */
	int selRuleIdx = 0;

	int selPRuleIdx = 0;

	RuleListRenderer ruleRenderer = null;

	JButton but_create = new JButton();

	JButton but_delete = new JButton();

	BorderLayout layPrune = new BorderLayout();

	public DefaultTableModel tabmodPRules = new DefaultTableModel();

	JLabel jLabSMP = new JLabel();

	JLabel jLabSelectSMP = new JLabel();

	JLabel jLabPrunePolicy = new JLabel();

	JTextField jTextField1 = new JTextField();

	/**
	 * Follow-up delay in whole hours. Its document is a FixedLengthDoc built with 4, and the field
	 * is 4 columns wide. It is hidden unless one of the two "after" follow-up entries is selected.
	 */
	JTextField jTextFieldTodo = new JTextField(new FixedLengthDoc(4), "", 4);

	JLabel jLabTodoUnit = new JLabel();

	JLabel jLabel12 = new JLabel();

	/**
	 * Set from the type argument of showNew and showSchedule.
	 */
	int typeOfUse = -1;

	/**
	 * 0 while sync-then-split is active and 1 for split-then-sync. jbInit starts it at 0 and the
	 * two radio handlers switch it. setText and but_create choose the follow-up strings and codes
	 * by it.
	 */
	int todoType = -1;

	/**
	 * The renderers must exist before jbInit runs, because jbInit installs them on the SMP table.
	 * An exception from jbInit is printed and swallowed, which leaves the dialog only partly
	 * built.
	 */
	public RuleDialogVC(ScheduleAgentPane sp) {
		super(sp.parent, sp.parent
				.getProperty("snapshotSchedule_title"), true, false);
		scheAgentPane = sp;
		cRenderer = scheAgentPane.parent.volumeCopyMirrorPane.new ColorRenderer(
				true);
		timeRenderer = scheAgentPane.parent.volumeCopyMirrorPane.new TimeRenderer();
		toolRenderer = new MyRendererForSMPTable();

		try {
			jbInit();
		} catch (Exception e) {
			Tool.printDebugMsg(e);

			e.printStackTrace();
		}
	}

	/**
	 * Setting the start-on spinner fires its change listener, which refreshes the period text and
	 * description when the type is interval or repeatedly.
	 */
	public void notifyDate(Date d) {
		((SpinnerDateModel) spin_ontime.getModel()).setValue(d);
	}

	/**
	 * Reapplies every localized label and rebuilds the three combo lists in the same order jbInit
	 * uses. Several handlers rely on item positions, so that order must not change.
	 */
	public void setText() {
		this.setTitle(scheAgentPane.parent.getProperty("snapshotSchedule_title"));
		jLabSelectType.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSelectType"));
		jLabIntervalFrom.setText(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleIntervalFrom")
				+ ":");
		jLabTo.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleTo"));
		jLabSelectPeriod.setText(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleSelPeriod"));
		jLabStartOn.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleStartOn"));
		jLabAfterTime.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncTime"));
		gb_schedule
				.setLabel(scheAgentPane.parent.getProperty("snapshotSchedule_ruleConfig"));
		jLabel6.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleRulDes"));
		but_cancel.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCancel"));
		jLabName.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleName"));
		butCancel.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCancel"));
		butNext.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCreate"));
		but_previous.setText(scheAgentPane.parent.getProperty("snapshotSchedule_rulePre"));
		but_create.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSave"));
		but_delete.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDel"));
		jLabSMP.setText(scheAgentPane.parent.getProperty("configDSSMP_node") + ":");
		jLabPrunePolicy.setText(scheAgentPane.parent
				.getProperty("snapshotSchedule_rulePrunePolicy")
				+ ":");
		groupBoxSMP.setLabel(scheAgentPane.parent
				.getProperty("configDataServiceSMP_GroupTitle"));
		syncThenSplit.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplit"));
		splitThenSync.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitThenSync"));
		jLabTodoUnit.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleTodoUnit"));
		cbx_type.removeAllItems();
		cbx_type.addItem(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleOnce"));
		cbx_type.addItem(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleInterval"));
		cbx_type.addItem(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleRepeatedly"));
		cbx_period.removeAllItems();
		// Minutely is added first only when supportScheVCInMin is "true". With it, the combo index
		// equals the stored period code. Without it, the code is index + 1. Example: hourly is
		// index 1 with the setting and index 0 without, and both store code 1.
		if (scheAgentPane.parent.getSets("supportScheVCInMin").equals("true"))
			cbx_period.addItem(scheAgentPane.parent
					.getProperty("snapshotSchedule_ruleMinutely"));
		cbx_period.addItem(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleHourly"));
		cbx_period.addItem(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleDaily"));
		cbx_period.addItem(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleWeekly"));
		cbx_period.addItem(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleMonthly"));
		cbx_todoType.removeAllItems();
		if(todoType == 0){
			cbx_todoType.addItem(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleSyncThenSplitNoAction"));
			cbx_todoType.addItem(scheAgentPane.parent
					.getProperty("snapshotSchedule_ruleSyncThenSplitAfter"));
			cbx_todoType.addItem(scheAgentPane.parent
					.getProperty("snapshotSchedule_ruleSyncThenSplitNow"));
			cbx_todoType.addItem(scheAgentPane.parent
					.getProperty("snapshotSchedule_ruleSyncThenSplitAfterCompleted"));
		}else{
			cbx_todoType.addItem(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleSplitThenSyncNoAction"));
			cbx_todoType.addItem(scheAgentPane.parent
					.getProperty("snapshotSchedule_ruleSplitThenSyncAfter"));
			
		}

		// Column 0 keeps its blank header. Only the name and description headers are relocalized.
		tabRules.getColumnModel().getColumn(1).setHeaderValue(
				scheAgentPane.parent.getProperty("snapshotSchedule_ruleName"));
		tabRules.getColumnModel().getColumn(2).setHeaderValue(
				scheAgentPane.parent.getProperty("snapshotSchedule_ruleDescription"));
	}

	/**
	 * Packs first so the bounds reflect the current view, then centres on the desktop. Example: a
	 * desktop at x 0 and 1000 wide with a 600-wide dialog gives x = (1000 - 600) / 2 + 0 = 200.
	 */
	public void setVisible(boolean flag) {
		pack();
		Rectangle bounds = scheAgentPane.parent.desk.getBounds();
		Rectangle parentBounds = this.getBounds();

		int x = (bounds.width - parentBounds.width) / 2 + bounds.x;
		int y = (bounds.height - parentBounds.height) / 2 + bounds.y;

		this.setLocation(x, y);

		super.setVisible(flag);
	}

	/**
	 * Resets everything for a new schedule and shows the SMP-selection view. It clears both rule
	 * tables, the edit state and the chosen SMP. When the table has rows, it preselects row 0 and
	 * enables the async checkbox. It selects sync-then-split and reinstalls the SMP column
	 * renderers and widths before showing.
	 */
	public void showNew(String name, Date date, int type) {
		typeOfUse = type;
		editSch = null;
		editPruneSch = null;
		checkBoxAsync.setEnabled(false);
		checkBoxAsync.setSelected(false);
		checkBoxTakeSI.setEnabled(false);
		checkBoxTakeSI.setSelected(false);
		if (SMPTable.getRowCount() > 0) {
			SMPTable.changeSelection(0, 0, false, false);
			DummySMP s = (DummySMP) scheAgentPane.parent.getCurrentDevice()
					.tabmodVolMirror.getValueAt(0, 0);
			SMP smp = s.realSMP;
			checkBoxAsync.setEnabled(true);
		}

		// Both interval spinners start at the current time. The start-on spinner uses the caller's
		// date when one is given and the current time otherwise.
		Date d = new Date();
		spin_from_time.setValue(d);
		spin_to_time.setValue(d);
		spin_ontime.setValue((date != null) ? date : d);
		txt_name.setText(name);
		syncThenSplit.doClick();
		cbx_type.setSelectedIndex(0);
		cbx_todoType.setSelectedIndex(0);
		editRule = null;
		// Puts the SMP view back in the content pane. This matters because the dialog may have
		// been left showing the form.
		this.getContentPane().removeAll();
		this.getContentPane().add(componentPane, BorderLayout.CENTER);
		componentPane.revalidate();
		componentPane.repaint();
		this.repaint();

		// Rows are removed from the last index down, so the indexes still to be removed stay valid
		// as the model shrinks.
		for (int i = tabmodRules.getRowCount() - 1; i >= 0; i--) {
			tabmodRules.removeRow(i);
		}
		tabmodRules.fireTableDataChanged();

		for (int i = tabmodPRules.getRowCount() - 1; i >= 0; i--) {
			tabmodPRules.removeRow(i);
		}
		tabmodPRules.fireTableDataChanged();

		// Delete applies only to an existing schedule. Previous lets the form return to SMP
		// selection.
		but_delete.setVisible(false);
		but_previous.setVisible(true);

		// selection smp and create schedule
		selSMP = null;
		selSMPobj = null;

		SMPTable.getColumnModel().getColumn(0).setCellRenderer(toolRenderer);
		SMPTable.getColumnModel().getColumn(1).setCellRenderer(toolRenderer);
		SMPTable.getColumnModel().getColumn(2).setCellRenderer(cRenderer);
		SMPTable.getColumnModel().getColumn(6).setCellRenderer(timeRenderer);
		SMPTable.getColumnModel().getColumn(7).setCellRenderer(timeRenderer);
		SMPTable.getColumnModel().getColumn(8).setCellRenderer(timeRenderer);
		SMPTable.getColumnModel().getColumn(9).setCellRenderer(timeRenderer);
		// Column 0 is fixed at 19 pixels for the icon, and column 1 is collapsed to zero width.
		// Column 2 is also collapsed here, although jbInit fixed it at 55.
		SMPTable.getColumnModel().getColumn(0).setMinWidth(19);
		SMPTable.getColumnModel().getColumn(0).setMaxWidth(19);
		SMPTable.getColumnModel().getColumn(0).setPreferredWidth(19);
		SMPTable.getColumnModel().getColumn(0).setWidth(19);
		SMPTable.getColumnModel().getColumn(1).setMinWidth(0);
		SMPTable.getColumnModel().getColumn(1).setMaxWidth(0);
		SMPTable.getColumnModel().getColumn(1).setPreferredWidth(0);
		SMPTable.getColumnModel().getColumn(1).setWidth(0);
		SMPTable.getColumnModel().getColumn(2).setMinWidth(0);
		SMPTable.getColumnModel().getColumn(2).setMaxWidth(0);
		SMPTable.getColumnModel().getColumn(2).setPreferredWidth(0);
		SMPTable.getColumnModel().getColumn(2).setWidth(0);
		cbx_period.setSelectedIndex(0);
		this.setVisible(true);
		System.err.println("Size report:" + this.getWidth() + "+"
				+ this.getHeight());
	}

	/**
	 * Loads one rule into the form without switching views. Interval times of 0 mean unset and
	 * show the current time instead. The type is set before the period because the type handler
	 * resets the period combo to index 0. Example: a daily rule stores period 2 and lands on index
	 * 2 with minute support, or index 1 without. The method ends by recording the rule as
	 * editRule, so the next apply overwrites its row.
	 */
	public void showEdit(Rule rule) {
		Date d = new Date();
		txt_name.setText(rule.name);
		spin_ontime.setValue(new Date(rule.on_time));
		if (rule.interval_from_time == 0)
			spin_from_time.setValue(d);
		else
			spin_from_time.setValue(new Date(rule.interval_from_time));
		if (rule.interval_to_time == 0)
			spin_to_time.setValue(d);
		else
			spin_to_time.setValue(new Date(rule.interval_to_time));
		cbx_type.setSelectedIndex(rule.type);

		if (scheAgentPane.parent.getSets("supportScheVCInMin").equals("true")) {
			cbx_period.setSelectedIndex(rule.period);
		} else {
			cbx_period.setSelectedIndex(rule.period - 1);
		}
		// Only the hourly code copies every_time into the text here. For other periods the text
		// comes from the period handler.
		if (rule.period == 1) {
			txt_everytime.setText(rule.every_time + "");
		}
		editRule = rule;
	}

	/**
	 * Clears the form for another rule but keeps the rules already in tabmodRules. The chosen SMP
	 * id is shown, the period count defaults to 1, and editRule is reset so the next apply
	 * appends.
	 */
	public void showNewRule() {
		jLabSelectSMP.setText(selSMP);
		Date d = new Date();
		spin_from_time.setValue(d);
		spin_to_time.setValue(d);
		txt_name.setText("");
		cbx_type.setSelectedIndex(0);
		cbx_period.setSelectedIndex(0);
		txt_everytime.setText("1");
		editRule = null;
		jTextField1.setText("");
		jTextFieldTodo.setText("");

		this.repaint();
	}

	/**
	 * Opens the form view for an existing schedule. It recovers the SMP from the schedule's auth,
	 * fills the rules table, loads the first rule into the form and selects the matching action
	 * radio button. It then restores the follow-up choice from the schedule that shares this one's
	 * group.
	 */
	public void showSchedule(Schedule sch, int type) {
		typeOfUse = type;
		editSch = null;
		editPruneSch = null;
		editSch = sch;
		but_delete.setVisible(true);
		but_previous.setVisible(false);

		// get associated smpID from schedule
		String smpID = sch.targetAuth.pwd.split("[+]")[1];
		long tmp = Long.valueOf(smpID).longValue();
		DummySMP s = scheAgentPane.parent.getCurrentDevice()
				.getSMP(tmp);
		jLabSelectSMP.setText("");
		selSMP = null;
		if (s != null) {
			selSMP = s.realSMP.getSMPIdString();
			jLabSelectSMP.setText(selSMP);
		}
		// selSMPobj stays null when the lookup above returned null, i.e. the schedule's SMP is no
		// longer on the device.
		selSMPobj = (s != null) ? s.realSMP : null;

		// get rules from schedule
		for (int i = tabmodRules.getRowCount() - 1; i >= 0; i--) {
			tabmodRules.removeRow(i);
		}

		// The radio button is clicked before the follow-up lookup below, because the click refills
		// cbx_todoType and resets it to index 0. Doing it afterwards would erase the restored
		// choice.
		if (sch.bu_type.compareTo("STARTSYNC") == 0) {
			syncThenSplit.doClick();
		} else if (sch.bu_type.compareTo("STARTSPLIT") == 0) {
			splitThenSync.doClick();
		}
		// Only the first rule goes into the form. Every rule becomes one table row.
		for (int i = 0; i < sch.rules.size(); i++) {
			Rule r = (Rule) sch.rules.get(i);
			if (i == 0) {
				showEdit(r);
			}
			Vector v = new Vector();
			v.addElement(r);
			tabmodRules.insertRow(i, v);
		}
		tabmodRules.fireTableDataChanged();

		// get todo rules from schedule
		for (Schedule s2 : (Iterable<Schedule>) scheAgentPane.parent.getCurrentDevice().schedules) {
			// Follow-up schedules have a bu_type starting with THEN and share the primary's group
			// value. The first match wins. With no match, the combo stays at index 0, the
			// no-action entry, because but_create saves no follow-up for that choice.
			if (s2.bu_type.startsWith("THEN")) {
				if (s2.group == sch.group) {
					Rule r2 = ((Rule) s2.rules.get(0));
					int tmpEveryTime = r2.every_time;
					if (tmpEveryTime == -1) {
						// split after sync completed
						cbx_todoType.setSelectedIndex(3);
					} else if (tmpEveryTime == 0) {
						// split immediately
						cbx_todoType.setSelectedIndex(2);
					} else {
						// Any positive every_time means a delay in seconds, which maps to the
						// "after" entry.
						cbx_todoType.setSelectedIndex(1);
					}
					// Seconds become whole hours through integer division. Example: 7200 shows 2,
					// and both -1 and 0 show 0.
					jTextFieldTodo.setText(String.valueOf(tmpEveryTime / 3600));
					break;
				}
			}
		}

		this.getContentPane().removeAll();
		this.getContentPane().add(jPanel1, BorderLayout.CENTER);
		jPanel1.revalidate();
		jPanel1.repaint();
		// Called directly so the period text is refreshed from the loaded start-on time and from
		// editRule.
		cbx_period_actionPerformed(null);
		this.setVisible(true);
	}

	/**
	 * Builds both views once: jPanel1 with gb_schedule and the Previous/Save/Delete/Cancel row,
	 * and componentPane with the SMP table group and the option row. Only componentPane is placed
	 * in the content pane here. Later code swaps views by clearing and re-adding.
	 */
	private void jbInit() throws Exception {
		this.getContentPane().setLayout(borderLayout1);
		this.getContentPane().setBackground(MainFrame.mainBackground);
		syncThenSplit = new JRadioButton();
		splitThenSync = new JRadioButton();
		actGroup.add(syncThenSplit);
		actGroup.add(splitThenSync);

		jLabSelectType.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSelectType"));
		cbx_type.setActionCommand("cbx_type");
		cbx_type.addActionListener(new RuleDialogVC_cbx_type_actionAdapter(this));
		jLabIntervalFrom.setText(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleIntervalFrom")
				+ ":");
		jLabTo.setToolTipText("");
		jLabTo.setVisible(false);
		jLabTo.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleTo"));
		jLabSelectPeriod.setText(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleSelPeriod"));
		jLabStartOn.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleStartOn"));
		jLabAfterTime.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitTime"));
		rb = scheAgentPane.parent
				.getImageIcon("radioButton_none");
		rbs = scheAgentPane.parent
				.getImageIcon("radioButton_select");
		rbp = scheAgentPane.parent
				.getImageIcon("radioButton_press");
		rbr = scheAgentPane.parent
				.getImageIcon("radioButton_mouseIn");
		rbrs = scheAgentPane.parent
				.getImageIcon("radioButton_mouseInAndSelect");
		syncThenSplit.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplit"));
		splitThenSync.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitThenSync"));
		syncThenSplit.setIcon(rb);
		syncThenSplit.setPressedIcon(rbp);
		syncThenSplit.setRolloverIcon(rbr);
		syncThenSplit.setRolloverSelectedIcon(rbrs);
		syncThenSplit.setSelectedIcon(rbs);
		splitThenSync.setIcon(rb);
		splitThenSync.setPressedIcon(rbp);
		splitThenSync.setRolloverIcon(rbr);
		splitThenSync.setRolloverSelectedIcon(rbrs);
		splitThenSync.setSelectedIcon(rbs);
		
		jLabTodoUnit.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleTodoUnit"));
		
		gb_schedule.setFont(new java.awt.Font("SansSerif", 1, 18));
		gb_schedule.setForeground(SystemColor.textHighlight);
		gb_schedule
				.setLabel(scheAgentPane.parent.getProperty("snapshotSchedule_ruleConfig"));
		gb_schedule.setLayout(new GridBagLayout());
		cbx_period.addActionListener(new RuleDialogVC_cbx_period_actionAdapter(
				this));

		jLabel6.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleRulDes"));
		but_cancel.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCancel"));
		but_cancel.addActionListener(new RuleDialogVC_but_cancel_actionAdapter(
				this));

		jPanel1.setLayout(borderLayout2);
		jPanel1.setBackground(MainFrame.mainBackground);

		txtarea_schedule.setLineWrap(true);
		txtarea_schedule.setWrapStyleWord(true);
		txtarea_schedule.setEditable(false);
		spin_from_time
				.addChangeListener(new RuleDialogVC_spin_from_time_changeAdapter(
						this));
		spin_to_time
				.addChangeListener(new RuleDialogVC_spin_to_time_changeAdapter(
						this));
		spin_ontime
				.addChangeListener(new RuleDialogVC_spin_ontime_changeAdapter(
						this));
		jLabName.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleName"));
		// Any edit to the period text, including the programmatic setText calls from the handlers,
		// rebuilds the description.
		txt_everytime.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				initDescription();
			}

			public void insertUpdate(DocumentEvent e) {
				initDescription();
			}

			public void removeUpdate(DocumentEvent e) {
				initDescription();
			}
		});
		
		// Typing the follow-up hours rebuilds the description, so the "after N hour(s)" phrase
		// tracks the field.
		jTextFieldTodo.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				initDescription();
			}

			public void insertUpdate(DocumentEvent e) {
				initDescription();
			}

			public void removeUpdate(DocumentEvent e) {
				initDescription();
			}
		});
		componentPane.setLayout(borderLayout4);
		groupBoxSMP.setBackground(new java.awt.Color(224, 223, 227));
		componentPane.setForeground(Color.black);
		butCancel.setActionCommand("Cancel");
		butCancel.setText(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleCancel"));
		butCancel
				.addActionListener(new RuleDialogVC_butCancel_actionAdapter(this));
		butNext.setVerifyInputWhenFocusTarget(true);
		butNext.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCreate"));
		butNext.addActionListener(new RuleDialogVC_butNext_actionAdapter(this));
		but_previous.setText(scheAgentPane.parent.getProperty("snapshotSchedule_rulePre"));
		but_previous
				.addActionListener(new RuleDialogVC_but_previous_actionAdapter(
						this));
		but_create.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSave"));
		but_create
				.addActionListener(new RuleDialogVC_but_create_actionAdapter(
						this));
		jPanel1.setMinimumSize(new Dimension(545, 419));
		but_delete.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDel"));
		but_delete
				.addActionListener(new RuleDialogVC_but_delete_actionAdapter(
						this));
		jLabSMP.setText(scheAgentPane.parent.getProperty("configDSSMP_node")
				+ " :");
		jLabSelectSMP.setToolTipText("");
		jLabPrunePolicy.setText(scheAgentPane.parent
				.getProperty("snapshotSchedule_rulePrunePolicy")
				+ ":");

		jTextField1.setMinimumSize(new Dimension(33, 22));
		jTextField1.setPreferredSize(new Dimension(33, 22));
		jTextField1.setText("");
		jTextField1
				.addActionListener(new RuleDialogVC_jTextField1_actionAdapter(
						this));
		jLabel12.setToolTipText("");
		jPanel3.add(but_previous);
		jPanel3.add(but_create, null);
		jPanel3.add(but_delete, null);
		jPanel3.add(but_cancel);

		JPanel jp = new JPanel();
		jp.setBackground(MainFrame.mainBackground);
		syncThenSplit.setSelected(true);
		syncThenSplit.setBackground(MainFrame.mainBackground);
		splitThenSync.setBackground(MainFrame.mainBackground);
		jp.add(syncThenSplit);
		syncThenSplit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				syncThenSplitActionPerformed( e);
			}			
		});
		jp.add(splitThenSync);
		splitThenSync.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				splitThenSyncActionPerformed( e);
			}			
		});
		todoType = 0;
		jPanel1.add(jPanel3, BorderLayout.SOUTH);
		jPanel3.setBackground(MainFrame.secondBackground);

		// Read-only view over the device's table model. getScrollableTracksViewportHeight returns
		// true only when the viewport is taller than the table, so a short table stretches to fill
		// the view and a long one scrolls.
		SMPTable = new JTable(scheAgentPane.parent.getCurrentDevice().tabmodVolMirror) {
			public boolean isCellEditable(int row, int col) {
				return false;
			}

			public boolean getScrollableTracksViewportHeight() {
				Component parent2 = getParent();
				if ((parent2 instanceof JViewport)) {
					return parent2.getHeight() > getPreferredSize().height;
				}
				return false;
			}
		};
		jScrollPane2.getViewport().setBackground(MainFrame.mainBackground);
		jScrollPane2.setAutoscrolls(true);
		jScrollPane2.setMinimumSize(new Dimension(900, 250));
		jScrollPane2.setRequestFocusEnabled(true);

		groupBoxSMP.setBackground(MainFrame.mainBackground);
		groupBoxSMP.setLayout(borderLayout3);
		groupBoxSMP.setFont(new java.awt.Font("SansSerif", 0, 13));
		groupBoxSMP.setForeground(Color.black);
		groupBoxSMP.setVisible(true);
		groupBoxSMP.setPreferredSize(new Dimension(900, 250));

		groupBoxSMP
				.setLabel(scheAgentPane.parent.getProperty("configDataServiceSMP_GroupTitle"));

		SMPTable.getColumnModel().getColumn(0).setCellRenderer(toolRenderer);
		SMPTable.getColumnModel().getColumn(1).setCellRenderer(toolRenderer);
		SMPTable.getColumnModel().getColumn(2).setCellRenderer(cRenderer);
		SMPTable.getColumnModel().getColumn(6).setCellRenderer(timeRenderer);
		SMPTable.getColumnModel().getColumn(7).setCellRenderer(timeRenderer);
		SMPTable.getColumnModel().getColumn(8).setCellRenderer(timeRenderer);
		SMPTable.getColumnModel().getColumn(9).setCellRenderer(timeRenderer);
		SMPTable.getColumnModel().getColumn(0).setMinWidth(19);
		SMPTable.getColumnModel().getColumn(0).setMaxWidth(19);
		SMPTable.getColumnModel().getColumn(0).setPreferredWidth(19);
		SMPTable.getColumnModel().getColumn(0).setWidth(19);
		SMPTable.getColumnModel().getColumn(1).setMinWidth(0);
		SMPTable.getColumnModel().getColumn(1).setMaxWidth(0);
		SMPTable.getColumnModel().getColumn(1).setPreferredWidth(0);
		SMPTable.getColumnModel().getColumn(1).setWidth(0);
		SMPTable.getColumnModel().getColumn(2).setMinWidth(55);
		SMPTable.getColumnModel().getColumn(2).setMaxWidth(55);
		SMPTable.getColumnModel().getColumn(2).setPreferredWidth(55);
		SMPTable.getColumnModel().getColumn(2).setWidth(55);

		// Single selection, because butNext_actionPerformed and the checkbox listener read only
		// getSelectedRow.
		SMPTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		SMPTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);

		SMPTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
		SMPTable.getTableHeader().setReorderingAllowed(false);
		SMPTable.setSelectionBackground(MainFrame.selectedBackground);
		SMPTable.setSelectionForeground(MainFrame.selectedForeground);
		SMPTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		SMPTable.setBackground(MainFrame.tableRowBackground);
		SMPTable.setForeground(MainFrame.tableRowForeground);
		SMPTable.setMinimumSize(new Dimension(880, 250));
		SMPTable.setRequestFocusEnabled(true);
		SMPTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		SMPTable.setCellSelectionEnabled(false);
		SMPTable.setRowSelectionAllowed(true);
		// The mouse adapter resets the option checkboxes for each row chosen.
		SMPTable.addMouseListener(new RuleDialogVC_SMPTable_mouseAdapter(this));

		txt_name.setMaximumSize(new Dimension(200, 24));
		txt_name.setMinimumSize(new Dimension(200, 24));
		txt_name.setPreferredSize(new Dimension(200, 24));
		jTextFieldTodo.setMaximumSize(new Dimension(40, 24));
		jTextFieldTodo.setMinimumSize(new Dimension(40, 24));
		jTextFieldTodo.setPreferredSize(new Dimension(40, 24));
		cbx_type.setMaximumSize(new Dimension(200, 24));
		cbx_type.setMinimumSize(new Dimension(200, 24));
		cbx_type.setPreferredSize(new Dimension(200, 24));
		spin_from_time.setMaximumSize(new Dimension(200, 24));
		spin_from_time.setMinimumSize(new Dimension(200, 24));
		spin_from_time.setPreferredSize(new Dimension(200, 24));
		spin_to_time.setMaximumSize(new Dimension(200, 24));
		spin_to_time.setMinimumSize(new Dimension(200, 24));
		spin_to_time.setPreferredSize(new Dimension(200, 24));
		cbx_period.setMaximumSize(new Dimension(100, 24));
		cbx_period.setMinimumSize(new Dimension(100, 24));
		cbx_period.setPreferredSize(new Dimension(100, 24));
		txt_everytime.setMaximumSize(new Dimension(100, 24));
		txt_everytime.setMinimumSize(new Dimension(100, 24));
		txt_everytime.setPreferredSize(new Dimension(100, 24));
		spin_ontime.setMaximumSize(new Dimension(200, 24));
		spin_ontime.setMinimumSize(new Dimension(200, 24));
		spin_ontime.setPreferredSize(new Dimension(200, 24));

		// Form rows in gb_schedule are: 0 radio buttons, 1 SMP, 2 name, 3 type, 4 and 5 interval
		// bounds, 6 start on, 7 period, 8 follow-up, 10 description. A gridwidth of 0 equals
		// GridBagConstraints.REMAINDER, so those cells end their row.
		gb_schedule.add(jp, new GridBagConstraints(0, 0, 0, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0,0,0,0), 0, 0));

		gb_schedule.add(jLabSMP, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1,
						0, 1, 5), 0, 0));
		gb_schedule.add(jLabSelectSMP, new GridBagConstraints(1, 1, 0, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 0, 1, 0), 0, 0));
		
		
		
		gb_schedule.add(jLabName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1,
						0, 1, 5), 0, 0));
		gb_schedule.add(txt_name, new GridBagConstraints(1, 2, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 0, 1, 0), 0, 0));
		
		gb_schedule.add(jLabSelectType, new GridBagConstraints(0, 3, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 0, 1, 5), 0, 0));
		gb_schedule.add(cbx_type, new GridBagConstraints(1, 3, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 0, 1, 0), 0, 0));
		gb_schedule.add(jLabIntervalFrom, new GridBagConstraints(0, 4, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 0, 1, 5), 0, 0));
		gb_schedule.add(spin_from_time, new GridBagConstraints(1, 4, 0, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 0, 1, 0), 0, 0));
		gb_schedule.add(jLabTo, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1,
						0, 1, 5), 0, 0));
		gb_schedule.add(spin_to_time, new GridBagConstraints(1, 5, 0, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 0, 1, 0), 0, 0));

		gb_schedule.add(jLabStartOn, new GridBagConstraints(0, 6, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 0, 1, 0), 0, 0));
		gb_schedule.add(spin_ontime, new GridBagConstraints(1, 6, 0, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 0, 1, 0), 0, 0));
		
		
		gb_schedule.add(jLabSelectPeriod, new GridBagConstraints(0, 7, 0, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 0, 1, 0), 0, 0));

		gb_schedule.add(jLabAfterTime, new GridBagConstraints(0, 8, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 0, 1, 5), 0, 0));
		
		// Follow-up combo, hours field and unit label on one line. The field and the label start
		// hidden and appear only for the "after" entries.
		JPanel todoPane = new JPanel();

		todoPane.setLayout(new GridBagLayout());
		todoPane.setBackground(MainFrame.secondBackground);

		todoPane.add(cbx_todoType, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 5), 0, 0));
		todoPane.add(jTextFieldTodo, new GridBagConstraints(1, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
				0, 0));
		todoPane.add(jLabTodoUnit, new GridBagConstraints(2, 0, 0, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 3, 0, 0), 0, 0));
		gb_schedule.add(todoPane, new GridBagConstraints(1, 8, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(1, 0, 1, 0),
				0, 0));
		
		
		

		// Period count or text, followed by the period combo, on one line of row 7.
		JPanel secondPanel = new JPanel();

		secondPanel.setLayout(new GridBagLayout());
		secondPanel.setBackground(MainFrame.secondBackground);

		secondPanel.add(txt_everytime, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 5), 0, 0));
		secondPanel.add(cbx_period, new GridBagConstraints(1, 0, 0, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
				0, 0));
		gb_schedule.add(secondPanel, new GridBagConstraints(1, 7, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(1, 0, 1, 0),
				0, 0));
		gb_schedule.add(jLabel6, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 60, 10), 0, 0));
		gb_schedule.add(txtarea_schedule, new GridBagConstraints(1, 10, 3, 2,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 53));
		jPanel1.add(gb_schedule, BorderLayout.CENTER);
		gb_schedule.setBackground(MainFrame.mainBackground);

		spin_from_time
				.setEditor(new JSpinner.DateEditor(spin_from_time,
						"yyyy/MM/dd HH:mm"));
		spin_to_time.setEditor(new JSpinner.DateEditor(spin_to_time,
				"yyyy/MM/dd HH:mm"));
		spin_ontime.setEditor(new JSpinner.DateEditor(spin_ontime,
				"yyyy/MM/dd HH:mm"));

		// Read-only until a type with a period is chosen. The handlers unlock it only for minute
		// and hour periods.
		txt_everytime.setEditable(false);

		// Index order is the stored rule type code: 0 once, 1 interval, 2 repeatedly.
		// initDescription and getRuleDescription compare against these numbers.
		cbx_type.addItem(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleOnce"));
		cbx_type.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleInterval"));
		cbx_type.addItem(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleRepeatedly"));

		if (scheAgentPane.parent.getSets("supportScheVCInMin").equals("true"))
			cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleMinutely"));

		cbx_period.addItem(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleHourly"));
		cbx_period.addItem(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleDaily"));
		cbx_period.addItem(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleWeekly"));
		cbx_period.addItem(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleMonthly"));
		
		// Matches the sync-then-split default: 0 no action, 1 after, 2 now, 3 after completed.
		// showSchedule selects by these positions.
		cbx_todoType.removeAllItems();
		cbx_todoType
				.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitNoAction"));
		cbx_todoType
		.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitAfter"));
		cbx_todoType
		.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitNow"));
		cbx_todoType
		.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitAfterCompleted"));
		
		// Item events fire for the deselected item and then for the newly selected one. The
		// handler runs for each, so the selected item's event decides the final visibility.
		cbx_todoType.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				cbx_todoTypeItemStateChanged( e);
			}
			
		});
		

		jScrollPane2.getViewport().add(SMPTable, null);
		groupBoxSMP.add(jScrollPane2, BorderLayout.CENTER);

		this.getContentPane().add(componentPane, BorderLayout.CENTER);

		// setDataVector with null data gives zero rows but keeps the three columns, so the column
		// model exists for the width and renderer setup below.
		tabmodRulesColumn.clear();
		tabmodRulesColumn.add(" ");

		tabmodRulesColumn.add(scheAgentPane.parent.getProperty("snapshotSchedule_ruleName"));
		tabmodRulesColumn.add(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleDescription"));

		tabmodRules.setColumnIdentifiers(tabmodRulesColumn);
		tabmodRules.setDataVector(null, tabmodRulesColumn);
		// Same read-only and viewport-filling behaviour as the SMP table.
		tabRules = new JTable(tabmodRules) {
			public boolean isCellEditable(int row, int col) {
				return false;
			}

			public boolean getScrollableTracksViewportHeight() {
				Component parent2 = getParent();
				if ((parent2 instanceof JViewport)) {
					return parent2.getHeight() > getPreferredSize().height;
				}
				return false;
			}
		};

		tabRules.getColumnModel().getColumn(0).setPreferredWidth(19);
		tabRules.getColumnModel().getColumn(0).setMaxWidth(19);
		tabRules.getColumnModel().getColumn(0).setMinWidth(19);

		// Each column needs the renderer, because the cell values come from the Rule in column 0
		// rather than from the cell itself.
		for (int k = 0; k < tabmodRulesColumn.size(); k++)
			tabRules.getColumnModel().getColumn(k).setCellRenderer(
					new RuleListRenderer());
		tabRules.setBackground(MainFrame.tableRowBackground);

		tabRules.setForeground(MainFrame.tableRowForeground);

		tabRules.setMinimumSize(new Dimension(580, 200));
		tabRules.setRequestFocusEnabled(true);
		tabRules.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		tabRules.setCellSelectionEnabled(false);
		tabRules.setRowSelectionAllowed(true);
		tabRules.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Both a press and a selection change reach RuleList_MouseClicked. The selection path
		// passes a null event and never opens the popup.
		tabRules.addMouseListener(new RuleList_mouseAdapter(this));
		ListSelectionListener lsl = new RuleListSelectionListener(this);
		tabRules.getSelectionModel().addListSelectionListener(lsl);

		spanRules.getViewport().add(tabRules, null);

		checkBoxAsync.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCheckAsync"));
		checkBoxTakeSI.setText(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleTakeSnapshot"));

		checkBoxAsync.setBackground(MainFrame.secondBackground);

		checkBoxTakeSI.setBackground(MainFrame.secondBackground);

		optionPane.setBackground(MainFrame.secondBackground);

		checkPane.setBackground(MainFrame.secondBackground);

		checkBoxAsync.setSelected(false);
		checkBoxTakeSI.setEnabled(checkBoxAsync.isSelected());

		// Recomputes whether the keep-sync-point box may be used whenever async changes. It stays
		// disabled with no selected row, or for an SMP that fails ToolLib.isSMPwithRemoteMe.
		checkBoxAsync.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				int i = SMPTable.getSelectedRow();
				if (i != -1) {
					DummySMP s = (DummySMP) scheAgentPane.parent.getCurrentDevice()
							.tabmodVolMirror.getValueAt(i, 0);
					SMP smp = s.realSMP;
					if (ToolLib.isSMPwithRemoteMe(scheAgentPane.parent, smp)) {
						checkBoxTakeSI.setEnabled(checkBoxAsync.isSelected());
					} else {
						checkBoxTakeSI.setEnabled(false);
					}
				} else {
					checkBoxTakeSI.setEnabled(false);
				}
			}
		});
		optionPane.setLayout(new FlowLayout());
		// The checkbox row is shown only under supportNewScheUI, the same setting that makes
		// butNext_actionPerformed use those checkboxes.
		if(scheAgentPane.parent.getSets("supportNewScheUI").equals("true")){
			optionPane.add(checkPane, null);
		}
		optionPane.add(buttonPane, null);
		checkPane.setLayout(new FlowLayout());
		checkPane.add(checkBoxAsync, null);
		checkPane.add(checkBoxTakeSI, null);
		componentPane.add(groupBoxSMP, BorderLayout.CENTER);
		componentPane.add(optionPane, BorderLayout.SOUTH);
		buttonPane.add(butNext, null);
		buttonPane.add(butCancel, null);
		buttonPane.setBackground(MainFrame.secondBackground);

		spanRules.getViewport().add(tabRules, null);

		SMPTable.revalidate();
		SMPTable.repaint();

		// Hidden until an "after" follow-up entry is picked, which cbx_todoTypeItemStateChanged
		// handles.
		jTextFieldTodo.setVisible(false);
		jLabTodoUnit.setVisible(false);
		this.setResizable(false);
	}

	/**
	 * Rebuilds the description from what the widgets show now rather than from a stored Rule. It
	 * writes the type heading, interval bounds for interval, the start-on text, a period line and
	 * then the follow-up phrase. The period index is used as is with minute support and shifted by
	 * one without it, the same mapping cbx_period_actionPerformed uses.
	 */
	public void initDescription() {
		StringBuffer description = new StringBuffer();
		int ti = cbx_type.getSelectedIndex();
		description.append("Scheduling ");
		if (ti == 0) {
			description.append("Once\n");
			description.append("Start on ");
			description.append(((JSpinner.DefaultEditor) spin_ontime
					.getEditor()).getTextField().getText()
					+ "\n");
		} else {
			if (ti == 2) {
				description.append("Repeatedly\n");
			} else if (ti == 1) {
				description.append("Interval\n");
				description.append("From : ");
				description
						.append(((JSpinner.DefaultEditor) spin_from_time
								.getEditor()).getTextField().getText()
								+ "\n");
				description.append("To : ");
				description
						.append(((JSpinner.DefaultEditor) spin_to_time
								.getEditor()).getTextField().getText() + "\n");
			}
			description.append("Start on ");
			description.append(((JSpinner.DefaultEditor) spin_ontime.getEditor())
					.getTextField().getText()
					+ "\n");
			if (scheAgentPane.parent.getSets("supportScheVCInMin")
					.equals("true")) {
				switch (cbx_period.getSelectedIndex()) {
				case 0:
					description.append("Every "
							+ txt_everytime.getText() + " Minute\n");
					break;
				case 1:
					description.append("Every "
							+ txt_everytime.getText() + " Hour\n");
					break;
				case 2:
					description.append("Every Day at "
							+ txt_everytime.getText() + "\n");
					break;
				case 3:
					description.append("Every Week on ");
					description.append(txt_everytime.getText() + "\n");
					break;
				case 4:
					description.append("Every Month on "
							+ txt_everytime.getText().toString());
					// Only the exact texts "1", "2" and "3" get special suffixes. Everything else,
					// including 21 or 22, gets "th".
					if (txt_everytime.getText().equalsIgnoreCase("1")) {
						description.append("st");
					} else if (txt_everytime.getText().equalsIgnoreCase("2")) {
						description.append("nd");
					} else if (txt_everytime.getText().equalsIgnoreCase("3")) {
						description.append("rd");
					} else {
						description.append("th");
					}
					description.append("\n");
					break;
				default:
					break;
				}
			} else {
				// Adding one turns the combo index into the stored period code. Example: index 0
				// is hourly, code 1.
				switch (cbx_period.getSelectedIndex() + 1) {
				case 1:
					description.append("Every "
							+ txt_everytime.getText() + " Hour\n");
					break;
				case 2:
					description.append("Every Day at "
							+ txt_everytime.getText() + "\n");
					break;
				case 3:
					description.append("Every Week on ");
					description.append(txt_everytime.getText() + "\n");
					break;
				case 4:
					description.append("Every Month on "
							+ txt_everytime.getText().toString());
					if (txt_everytime.getText().equalsIgnoreCase("1")) {
						description.append("st");
					} else if (txt_everytime.getText().equalsIgnoreCase("2")) {
						description.append("nd");
					} else if (txt_everytime.getText().equalsIgnoreCase("3")) {
						description.append("rd");
					} else {
						description.append("th");
					}
					description.append("\n");
					break;
				default:
					break;
				}
			}
		}
		
		//for todo process
		if(cbx_todoType.getItemCount()>0){
			if(syncThenSplit.isSelected()){
				if(cbx_todoType.getSelectedItem().equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitNoAction"))){
					description.append("No Action");
				}else if(cbx_todoType.getSelectedItem().equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitAfter"))){
				try{
					int i = Integer.parseInt(jTextFieldTodo.getText());
					description.append("Split after " + i + " hour(s)");
				}catch(Exception ee){}
				}else if(cbx_todoType.getSelectedItem().equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitNow"))){
					description.append("Split immediately");					
				}else if(cbx_todoType.getSelectedItem().equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitAfterCompleted"))){
					description.append("Split after sync completed");					
				}else{
					description.append("using a unknown rule");
				}
			}else if(splitThenSync.isSelected()){
				if(cbx_todoType.getSelectedItem().equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitThenSyncNoAction"))){
					description.append("No Action");
				}else if(cbx_todoType.getSelectedItem().equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitThenSyncAfter"))){
					try{
						int i = Integer.parseInt(jTextFieldTodo.getText());
						description.append("Sync after " + i + " hour(s)");
					}catch(Exception ee){}
				}
			}
		}

		// Replacing the whole document keeps exactly one description in the area instead of
		// appending on every change.
		int len = this.txtarea_schedule.getDocument().getLength();
		if (len > 0) {
			this.txtarea_schedule
					.replaceRange(description.toString(), 0, len);
		} else {
			this.txtarea_schedule.append(description.toString());
		}
	}

	/**
	 * Describes a stored Rule from its codes. Period codes are used directly, with no index shift.
	 * RuleListRenderer calls it for column 2. As a side effect it also writes the result into the
	 * form's text area, replacing whatever initDescription last put there.
	 */
	public String getRuleDescription(Rule r) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf_day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		StringBuffer description = new StringBuffer();
		description.append("Scheduling ");
		int ti = r.type;
		if (ti == 0) {
			description.append("Once\n");
			description.append("Start on ");
			description.append(sdf_day.format(new Date(r.on_time)) + "\n");
		} else {
			if (ti == 2) {
				description.append("Repeatedly\n");
			} else if (ti == 1) {
				description.append("Interval\n");
				description.append("From : ");
				description.append(sdf.format(new Date(r.interval_from_time))
						+ "\n");
				description.append("To : ");
				description.append(sdf.format(new Date(r.interval_to_time))
						+ "\n");
			}
			description.append("Start on ");
			description.append(sdf_day.format(new Date(r.on_time)) + "\n");
			if (scheAgentPane.parent.getSets("supportScheVCInMin")
					.equals("true")) {
				switch (r.period) {
				case 0:
					description.append("Every " + r.every_time
							+ " Minute");
					break;
				case 1:
					description.append("Every " + r.every_time
							+ " Hour");
					break;
				case 2:
					description.append("Every Day at ");
					// Appends every_time as a number. For daily rules, but_apply_actionPerformed
					// stores minutes after midnight, so 09:30 appears as 570.
					description.append(r.every_time);
					break;
				case 3:
					description.append("Every Week on ");
					// every_time holds Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday.
					// Other values append no day name.
					switch (r.every_time) {
					case 1:
						description.append("Sunday");
						break;
					case 2:
						description.append("Monday");
						break;
					case 3:
						description.append("Tuesday");
						break;
					case 4:
						description.append("Wednesday");
						break;
					case 5:
						description.append("Thursday");
						break;
					case 6:
						description.append("Friday");
						break;
					case 7:
						description.append("Saturday");
						break;
					default:
						break;
					}
					break;
				case 4:
					description.append("Every Month on " + r.every_time);
					switch (r.every_time) {
					case 1:
						description.append("st");
						break;
					case 2:
						description.append("nd");
						break;
					case 3:
						description.append("rd");
						break;
					default:
						description.append("th");
						break;
					}
					break;
				default:
					break;
				}
			} else {
				// Without minute support no code 0 is expected. Daily text comes from on_time
				// formatted by Rule.FORMAT_HOUR instead of from every_time.
				switch (r.period) {
				case 1:
					description.append("Every " + r.every_time + " Hour");
					break;
				case 2:
					description.append("Everyday at ");

					description
							.append(Rule.FORMAT_HOUR.format(r.on_time));
					break;
				case 3:
					description.append("Every Week on ");
					switch (r.every_time) {
					case 1:
						description.append("Sunday");
						break;
					case 2:
						description.append("Monday");
						break;
					case 3:
						description.append("Tuesday");
						break;
					case 4:
						description.append("Wednesday");
						break;
					case 5:
						description.append("Thursday");
						break;
					case 6:
						description.append("Friday");
						break;
					case 7:
						description.append("Saturday");
						break;
					default:
						break;
					}
					break;
				case 4:
					description.append("Every Month on " + r.every_time);
					switch (r.every_time) {
					case 1:
						description.append("st");
						break;
					case 2:
						description.append("nd");
						break;
					case 3:
						description.append("rd");
						break;
					default:
						description.append("th");
						break;
					}
					break;
				default:
					break;
				}
			}
		}

		int len = this.txtarea_schedule.getDocument().getLength();
		if (len > 0) {
			this.txtarea_schedule
					.replaceRange(description.toString(), 0, len);
		} else {
			this.txtarea_schedule.append(description.toString());
		}
		return description.toString();
	}

	public void getPeriodTimeString() {
	}

	/**
	 * Shows only the widgets a rule type needs, and resets the period to index 0 first. Once hides
	 * the period and interval rows. Interval and repeatedly show the period row, and interval also
	 * shows the from/to bounds. The count defaults to 1, or to the edited rule's every_time when
	 * that is non-zero. It repacks because visible rows change the size.
	 */
	public void cbx_type_actionPerformed(ActionEvent e) {
		int i = cbx_type.getSelectedIndex();
		if (cbx_period.getItemCount() > 0)
			cbx_period.setSelectedIndex(0);
		// A negative index occurs while the combo is empty, for example during a refill, and
		// nothing is done then.
		if (i < 0)
			return;
		if (i == 0) {
			spin_from_time.setVisible(false);
			spin_to_time.setVisible(false);
			cbx_period.setVisible(false);
			txt_everytime.setVisible(false);
			jLabSelectPeriod.setVisible(false);
			jLabIntervalFrom.setVisible(false);
			jLabTo.setVisible(false);
		} else if ((i == 1) || (i == 2)) {
			cbx_period.setVisible(true);
			txt_everytime.setVisible(true);
			jLabSelectPeriod.setVisible(true);
			if (i == 1) {
				spin_from_time.setVisible(true);
				spin_to_time.setVisible(true);
				jLabIntervalFrom.setVisible(true);
				jLabTo.setVisible(true);
			} else {
				spin_from_time.setVisible(false);
				spin_to_time.setVisible(false);
				jLabIntervalFrom.setVisible(false);
				jLabTo.setVisible(false);
			}
			txt_everytime.setEditable(true);

			if (editRule != null) {
				if (editRule.every_time == 0)
					txt_everytime.setText("1");
				else
					txt_everytime.setText(editRule.every_time + "");
			} else
				txt_everytime.setText("1");
		}
		this.initDescription();
		this.pack();
	}

	/**
	 * Converts the combo index to a period code: the index itself with minute support, or index +
	 * 1 without. Day, week and month lock the text and fill it from the start-on date through
	 * Rule's formats. Hour and minute unlock it. When editing, they restore every_time, or 1 for
	 * hours and 60 for minutes when it is 0. Example without minute support: index 1 gives code 2,
	 * daily, and the text becomes the start-on time.
	 */
	public void cbx_period_actionPerformed(ActionEvent e) {
		int tmpPeriod;
		if (scheAgentPane.parent.getSets("supportScheVCInMin").equals("true")) {
			tmpPeriod = cbx_period.getSelectedIndex();
		} else {
			tmpPeriod = cbx_period.getSelectedIndex() + 1;
		}
		Date d = (Date) spin_ontime.getValue();
		if (tmpPeriod < 0)
			return;
		txt_everytime.setEditable(false);
		if (scheAgentPane.parent.getSets("supportScheVCInMin").equals("true")) {
			if (tmpPeriod == 4) {
				txt_everytime.setText(Rule.FORMAT_DAY.format(d));
			} else if (tmpPeriod == 3) {
				txt_everytime.setText(Rule.FORMAT_WEEK.format(d));
			} else if (tmpPeriod == 2) {
				txt_everytime.setText(Rule.FORMAT_HOUR.format(d));
			} else if (tmpPeriod == 1) {
				txt_everytime.setEditable(true);
				if (editRule != null) {
					if (editRule.every_time == 0)
						txt_everytime.setText("1");
					else
						txt_everytime.setText(editRule.every_time + "");
				}
			} else if (tmpPeriod == 0) {
				txt_everytime.setEditable(true);
				if (editRule != null) {
					if (editRule.every_time == 0)
						txt_everytime.setText("60");
					else
						txt_everytime.setText(editRule.every_time + "");
				}
			}
		} else {
			if (tmpPeriod == 4) {
				txt_everytime.setText(Rule.FORMAT_DAY.format(d));
			} else if (tmpPeriod == 3) {
				txt_everytime.setText(Rule.FORMAT_WEEK.format(d));
			} else if (tmpPeriod == 2) {
				txt_everytime.setText(Rule.FORMAT_HOUR.format(d));
			} else if (tmpPeriod == 1) {
				txt_everytime.setEditable(true);
				if (editRule != null) {
					if (editRule.every_time == 0)
						txt_everytime.setText("1");
					else
						txt_everytime.setText(editRule.every_time + "");
				}
			}
		}
		this.initDescription();
	}

	public void spin_from_time_stateChanged(ChangeEvent e) {
		this.initDescription();
	}

	public void spin_to_time_stateChanged(ChangeEvent e) {
		this.initDescription();
	}

	/**
	 * Only interval and repeated types derive period text from the start-on time, so only they
	 * refresh. For type once the description is not rebuilt here.
	 */
	public void spin_ontime_stateChanged(ChangeEvent e) {
		if (cbx_type.getSelectedIndex() == 1 || cbx_type.getSelectedIndex() == 2) {
			cbx_period_actionPerformed(null);
			this.initDescription();
		}
	}

	/**
	 * Selects the row under the mouse, or row 0 when the event is null, and resets the options.
	 * Async becomes enabled and unchecked, and keep-sync-point becomes unchecked and disabled
	 * until async is checked.
	 */
	void SMPTable_mouseClicked(MouseEvent e) {
		int t = SMPTable.getSelectedRow();
		int col = 0;
		int row = 0;
		if (e != null) {
			row = SMPTable.rowAtPoint(new Point(e.getX(), e.getY()));
			col = SMPTable.columnAtPoint(new Point(e.getX(), e.getY()));
		}
		SMPTable.changeSelection(row, col, false, false);
		DummySMP s = (DummySMP) scheAgentPane.parent.getCurrentDevice()
				.tabmodVolMirror.getValueAt(row, 0);
		SMP smp = s.realSMP;
		if (ToolLib.isSMPwithRemoteMe(scheAgentPane.parent, smp)) {
			checkBoxAsync.setEnabled(true);
			checkBoxAsync.setSelected(false);
			checkBoxTakeSI.setEnabled(false);
			checkBoxTakeSI.setSelected(false);
		} else {
			checkBoxAsync.setEnabled(true);
			checkBoxAsync.setSelected(false);
			checkBoxTakeSI.setEnabled(false);
			checkBoxTakeSI.setSelected(false);
		}
	}

	/**
	 * Turns the form into a Rule and places it in tabmodRules: appended when editRule is null,
	 * otherwise written over editRule's row. every_time is the raw count for minute, hour and
	 * month periods, minutes after midnight for daily (09:30 gives 9 * 60 + 30 = 570) and
	 * Calendar.DAY_OF_WEEK for weekly. A ParseException shows an error and rethrows. but_create
	 * stops on any exception.
	 */
	public void but_apply_actionPerformed(ActionEvent e) throws Exception {
		int type = cbx_type.getSelectedIndex();
		int tmpPeriod;
		if (scheAgentPane.parent.getSets("supportScheVCInMin").equals("true")) {
			tmpPeriod = cbx_period.getSelectedIndex();
		} else {
			tmpPeriod = cbx_period.getSelectedIndex() + 1;
		}
		int every_time = 0;
		long interval_from = 0;
		long interval_to = 0;
		long on_time = 0;
		Calendar c = Calendar.getInstance();
		// Once rules keep every_time and both interval bounds at 0. Only interval rules record
		// from/to times.
		if (type == 1 || type == 2) {
			try {
				String s = txt_everytime.getText();
				if (type == 1) {
					interval_from = ((Date) spin_from_time.getValue())
							.getTime();
					interval_to = ((Date) spin_to_time.getValue()).getTime();
				}
				if (scheAgentPane.parent.getSets("supportScheVCInMin")
						.equals("true")) {
					switch (tmpPeriod) {
					case 0:
						every_time = Integer.parseInt(s);
						break;
					case 1:
						every_time = Integer.parseInt(s);
						break;
					case 2:
						c.setTime(Rule.FORMAT_HOUR.parse(s));
						every_time = c.get(Calendar.HOUR_OF_DAY) * 60
								+ c.get(Calendar.MINUTE);
						break;
					case 3:
						c.setTime(Rule.FORMAT_WEEK.parse(s));
						every_time = c.get(Calendar.DAY_OF_WEEK);
						break;
					case 4:
						every_time = Integer.parseInt(s);
						break;
					}
				} else {
					switch (tmpPeriod) {
					case 1:
						every_time = Integer.parseInt(s);
						break;
					case 2:
						c.setTime(Rule.FORMAT_HOUR.parse(s));
						every_time = c.get(Calendar.HOUR_OF_DAY) * 60
								+ c.get(Calendar.MINUTE);
						break;
					case 3:
						c.setTime(Rule.FORMAT_WEEK.parse(s));
						every_time = c.get(Calendar.DAY_OF_WEEK);
						break;
					case 4:
						every_time = Integer.parseInt(s);
						break;
					}
				}
			} catch (ParseException e1) {
				Tool.printDebugMsg(e1);
				e1.printStackTrace();
				JOptionPane.showMessageDialog(this, scheAgentPane.parent
						.getProperty("snapshotSchedule_ruleSetError"),
						scheAgentPane.parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
				throw new Exception();
			}
		}
		on_time = ((Date) spin_ontime.getValue()).getTime();
		Rule r = new Rule(txt_name.getText().trim(), type, tmpPeriod,
				every_time, interval_from, interval_to, on_time);

		int len = tabmodRules.getRowCount();
		Vector v = new Vector();
		v.addElement(r);
		if (editRule == null) {
			tabmodRules.insertRow(len, v);
		} else {
			// In edit mode the new rule overwrites the row that holds the rule being edited.
			int editIdx = 0;
			// Rows are matched by reference. If no row holds editRule, editIdx stays 0 and row 0
			// is overwritten. The new rule then becomes editRule, so repeated applies keep
			// updating the same row.
			for (int k = 0; k < len; k++) {
				if (tabmodRules.getValueAt(k, 0) == editRule)
					editIdx = k;
			}
			tabmodRules.setValueAt(r, editIdx, 0);
			editRule = r;
		}
		tabmodRules.fireTableDataChanged();
	}

	public void but_cancel_actionPerformed(ActionEvent e) {
		this.setVisible(false);
	}

	void butCancel_actionPerformed(ActionEvent e) {
		this.setVisible(false);
	}

	/**
	 * Acts only when an SMP row is selected. It records that row's id from column 3 and its object
	 * from column 0. With supportNewScheUI "true" it hides this dialog, runs NewRuleDialogVM,
	 * pushes the option and rule values into SchedulerLib's static setters and asks SchedulerLib
	 * to create the schedule. Otherwise it clears the form and switches to it.
	 */
	void butNext_actionPerformed(ActionEvent e) {
		if (SMPTable.getSelectedRowCount() > 0) {

			int idx = SMPTable.getSelectedRow();
			selSMP = (String) scheAgentPane.parent.getCurrentDevice().tabmodVolMirror.getValueAt(idx, 3);
			selSMPobj = ((DummySMP) scheAgentPane.parent.getCurrentDevice().tabmodVolMirror.getValueAt(idx, 0)).realSMP;
			
			if(scheAgentPane.parent.getSets("supportNewScheUI").equals("true")){
				
				this.setVisible(false);
				
				ArrayList srcSMPs = new ArrayList();
				ArrayList targetSMPs = new ArrayList();
				targetSMPs.add(selSMPobj.getSMPIdString());
				NewRuleDialogVM newRuleDlg = new NewRuleDialogVM(scheAgentPane.parent, scheAgentPane.parent.getProperty("configSnapshot_scheduleNewSch"), targetSMPs);
				SchedulerLib.setPeriodicSync(checkBoxAsync.isSelected());
				SchedulerLib.setKeepSyncPoint(checkBoxTakeSI.isSelected());
				newRuleDlg.setPruneFunctionEnabled(checkBoxAsync.isSelected()&&checkBoxTakeSI.isSelected());
				// The rules are read as soon as setVisible returns. An empty list ends the handler
				// without saving anything.
				newRuleDlg.setVisible(true);
				
				ArrayList newRules = newRuleDlg.getScheduleRules();
				if(newRules.size()==0){
					return;
				}
				if(newRuleDlg.isPruneFunctionEnabled()){
					SchedulerLib.setPruneRule(newRuleDlg.getPruneRule());
				}
				SchedulerLib.setScheduleRuleList(newRules);
				
				// For an SMP that passes isSMPwithRemoteMe with async checked,
				// createBasBatForAsync runs only when getSrcBASForAsync returns null. A failure
				// there is printed and creation continues.
				if(selSMPobj!=null&&ToolLib.isSMPwithRemoteMe( scheAgentPane.parent, selSMPobj)){
					
					if(checkBoxAsync.isSelected()){
						if(selSMPobj.getSrcBASForAsync()==null){
							try{
								selSMPobj.createBasBatForAsync(new boolean[]{true, true, true, true, true, true});
							}catch(Exception ee){ee.printStackTrace();}
						}
					}
				}
				
				
				try{
					// SMPs that pass isSMPwithRemoteMe go through setScheduleVM and the others
					// through setScheduleLocalVM. Any failure shows the take-SI error and skips
					// the refresh.
					if(ToolLib.isSMPwithRemoteMe( scheAgentPane.parent, selSMPobj)){
						SchedulerLib.setScheduleVM(scheAgentPane.parent.getCurrentDevice().dataServer, selSMPobj);
					}else{
						SchedulerLib.setScheduleLocalVM(scheAgentPane.parent.getCurrentDevice().dataServer, selSMPobj);
					}
					scheAgentPane.parent.scheduleAgentPane.refresh();
				
				}catch(Exception ee){
					ee.printStackTrace();
					JOptionPane.showMessageDialog(scheAgentPane.parent, scheAgentPane.parent.getProperty("SnapshotSchedule_Msg_AddScheduleTakeSIFail"), scheAgentPane.parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				
			}else{
				
				showNewRule();
				this.getContentPane().removeAll();
				this.getContentPane().add(jPanel1, BorderLayout.CENTER);
				jPanel1.revalidate();
				jPanel1.repaint();

				this.pack();
			}
		}
	}

	/**
	 * Returns to SMP selection without clearing the rules table, so rules built so far survive a
	 * trip back and forth.
	 */
	void but_previous_actionPerformed(ActionEvent e) {
		this.getContentPane().removeAll();
		this.getContentPane().add(componentPane, BorderLayout.CENTER);
		jPanel1.setMinimumSize(new Dimension(545, 419));

		componentPane.revalidate();
		componentPane.repaint();
		jPanel1.revalidate();
		jPanel1.repaint();
		this.pack();
	}

	/**
	 * Forwards selection changes with a null event, so RuleList_MouseClicked only updates
	 * selRuleIdx on this path and never opens a popup.
	 */
	class RuleListSelectionListener implements ListSelectionListener {
		RuleDialogVC adaptee;

		JTable table;

		RuleListSelectionListener(RuleDialogVC adaptee) {
			this.adaptee = adaptee;
			// Captures tabRules at construction, so it must be created after jbInit has assigned
			// the table.
			this.table = adaptee.tabRules;
		}

		public void valueChanged(ListSelectionEvent e) {
			if ((e.getSource() == table.getSelectionModel())
					&& (table.getRowSelectionAllowed())) {
				adaptee.RuleList_MouseClicked(null);
			}
		}
	}

	/**
	 * On a mouse press, opens an Edit/Delete popup when the press is a popup trigger, the right
	 * button, or a press in column 0. Edit loads the row's rule into the form. Delete removes the
	 * row and clears the form for a new rule.
	 */
	void RuleList_MouseClicked(MouseEvent e) {
		selRuleIdx = tabRules.getSelectedRow();
		int col = 0;
		if (e != null) {
			selRuleIdx = tabRules.rowAtPoint(new Point(e.getX(), e.getY()));
			col = tabRules.columnAtPoint(new Point(e.getX(), e.getY()));
		}
		// Reselecting a row that is already selected raises no new selection event, so the call
		// back through RuleListSelectionListener does not loop.
		tabRules.changeSelection(selRuleIdx, 0, false, false);

		if (tabRules.getSelectedRow() >= 0 && e != null) {
			if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3
					|| col == 0) {
				JPopupMenu popupMenu = new JPopupMenu();

				JMenuItem edit = new JMenuItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleEditRule"));

				edit.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						Rule rule = (Rule) tabRules.getValueAt(selRuleIdx,
								0);

						if (rule == null || (!(rule instanceof Rule)))
							return;
						showEdit(rule);
					}
				});
				popupMenu.add(edit);

				JMenuItem remove = new JMenuItem(scheAgentPane.parent
						.getProperty("snapshotSchedule_ruleDeleteRule"));
				remove.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Uses selRuleIdx as it stands when the menu item is chosen, then resets
						// the form, because the removed rule may have been the one being edited.
						tabmodRules.removeRow(selRuleIdx);
						tabmodRules.fireTableDataChanged();
						showNewRule();
					}
				});
				popupMenu.add(remove);

				popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}

			return;
		}
	}

	class RuleList_mouseAdapter extends MouseAdapter {
		RuleDialogVC adaptee;

		RuleList_mouseAdapter(RuleDialogVC adaptee) {
			this.adaptee = adaptee;
		}

		public void mousePressed(MouseEvent e) {
			adaptee.RuleList_MouseClicked(e);
		}

	}

	/**
	 * Validates the form, applies it as a rule, encodes the follow-up choice and saves schedules
	 * through the data server. A new schedule gets a fresh group value. An edit replaces editSch's
	 * rules and deletes the other schedules in its group before adding again. The result is
	 * checked with checkIfValidSche, and the device's schedule list is refreshed on every path
	 * that reaches the server.
	 */
	void but_create_actionPerformed(ActionEvent e) {
		try {
			// Names must be 1 to 16 characters after trimming. A longer name warns and stops
			// before anything is applied.
			if(txt_name.getText().trim().length()>16){
				JOptionPane.showMessageDialog(
						this,
						scheAgentPane.parent
								.getProperty("snapshotSchedule_setNameExceed16"),
						scheAgentPane.parent
								.getProperty("EvtOptSeverityWarning"),
						JOptionPane.WARNING_MESSAGE);

				return;
			}

			if (txt_name.getText().trim().length() == 0
					|| txt_name.getText().trim().equals("")) {
				JOptionPane
						.showMessageDialog(this, scheAgentPane.parent
								.getProperty("snapshotSchedule_ruleInputRuleName"), scheAgentPane.parent
								.getProperty("notificationDialogTitle_Warning"),
								JOptionPane.WARNING_MESSAGE);
				return;
			}
			try {
				// Only an editable field, meaning a minute or hour count, is checked. It must
				// parse to a number above 0. Example: "0" or "abc" both show the set error.
				if(txt_everytime.isEditable()){
					int t = Integer.parseInt(txt_everytime.getText().trim());
					if(t <= 0){
						throw new Exception(); 
					}
				}
			} catch (Exception ee) {
				JOptionPane.showMessageDialog(this, scheAgentPane.parent
						.getProperty("snapshotSchedule_ruleSetError"),
						scheAgentPane.parent.getProperty("MessageTitleError"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (cbx_type.getSelectedIndex() == 1) {
				long fromTime = ((Date) spin_from_time.getValue()).getTime();
				long toTime = ((Date) spin_to_time.getValue()).getTime();

				if (toTime <= fromTime) {
					JOptionPane
							.showMessageDialog(
									this,
									scheAgentPane.parent
											.getProperty("snapshotSchedule_ruleInvalidRule"),
									scheAgentPane.parent
											.getProperty("notificationDialogTitle_Warning"),
									JOptionPane.WARNING_MESSAGE);

					return;
				}
			}
			// The current form is always written into the table before saving, so the saved rules
			// include it. A parse error stops here with its message already shown.
			try {
				but_apply_actionPerformed(e);
			} catch (Exception ee) {
				return;
			}

			// get associated smpID from schedule
			if (editSch != null) { // edit
				// Recovers the SMP from the stored auth the same way showSchedule does, so an edit
				// works without a row having been chosen in the SMP table.
				String smpID = editSch.targetAuth.pwd.split("[+]")[1];
				long tmp = Long.valueOf(smpID).longValue();
				System.out.println("smpID=" + tmp);
				DummySMP s = scheAgentPane.parent.getCurrentDevice()
						.getSMP(tmp);
				if (s != null) {
					selSMP = s.realSMP.getSMPIdString();
				}
			}
			if (selSMP == null) {
				System.out.println("SMP not found, invalid schedule !");
				return;
			} else {
				System.out.println("sel smpid=" + selSMP);
			}

			// The second AuthData argument is written as "<source SMS uid>+<SMP uid>".
			// showSchedule and the edit branch above read part 1 after '+' back from
			// targetAuth.pwd.
			AuthData auth = new AuthData(String.valueOf(scheAgentPane.parent.getCurrentDevice().realDevice.uid),
					String.valueOf(selSMPobj.getSrcSMSUid()) + "+"
							+ String.valueOf(selSMPobj.getSMPUid()));

			ArrayList sch_rules = new ArrayList();
			for (int i = 0; i < tabmodRules.getRowCount(); i++) {
				Rule rr = (Rule) tabmodRules.getValueAt(i, 0);
				sch_rules.add(rr);
			}
			ArrayList sch_todo_rules = new ArrayList();
			// The follow-up rule reuses the name of the first row's rule.
			Rule baseRule = (Rule)tabmodRules.getValueAt(0, 0);
			
			// Follow-up codes in every_time are: -2 no action (nothing saved), -1 after sync
			// completed, 0 now, and a positive number of seconds for "after". The "after" entries
			// keep the typed text, which is then checked and converted below.
			String todoStr = jTextFieldTodo.getText();
			if(todoType == 0){
				if(cbx_todoType.getSelectedItem().equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitNow"))){
					todoStr = "0";
				}else if(cbx_todoType.getSelectedItem().equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitAfterCompleted"))){
					todoStr = "-1";
				}else if(cbx_todoType.getSelectedItem().equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitNoAction"))){
					todoStr = "-2";
				}
			}else{
				if(cbx_todoType.getSelectedItem().equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitThenSyncNoAction"))){
					todoStr = "-2";
				}
			}
			
			try { 
				int every = Integer.parseInt(todoStr) ;
				if(todoType == 0){
					if(cbx_todoType.getSelectedItem().equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitAfter"))){
						if(every <= 0){
							JOptionPane.showMessageDialog(this, scheAgentPane.parent.getProperty("snapshotSchedule_ruleInvalidSplitTimeValue"), scheAgentPane.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
							return;
						}
						// Hours become seconds. Example: 3 gives 3 * 60 * 60 = 10800.
						every = every*60*60;
					}
				}else{
					if(cbx_todoType.getSelectedItem().equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitThenSyncAfter"))){
						if(every <= 0){
							JOptionPane.showMessageDialog(this, scheAgentPane.parent.getProperty("snapshotSchedule_ruleInvalidSyncTimeValue"), scheAgentPane.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
							return;
						}
						every = every*60*60;
					}
				}
				// No action, -2, produces no follow-up rule, so only a primary schedule is saved.
				if(every!=-2)
					sch_todo_rules.add(new Rule(baseRule.name, 0, 0, every, 0L, 0L, 0L));
			}catch(Exception ee) {
				String msgID = "snapshotSchedule_ruleInvalidSplitTimeValue";
				if(todoType == 1)
					msgID = "snapshotSchedule_ruleInvalidSyncTimeValue";
				Tool.printDebugMsg(ee);
				JOptionPane.showMessageDialog(this, scheAgentPane.parent.getProperty(msgID) + " " + todoStr.toString() , scheAgentPane.parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
				ee.printStackTrace();
				return;
			}
			
			this.setVisible(false);
			ArrayList schds = new ArrayList();
			AuthData auth2 = auth;
			String typeOfBu = "STARTSYNC";
			String typeOfTodo = "THENSPLIT";
			// The radio choice pairs the types: sync-then-split gives STARTSYNC with THENSPLIT,
			// and split-then-sync gives STARTSPLIT with THENSYNC.
			if(splitThenSync.isSelected()){
				typeOfBu = "STARTSPLIT";
				typeOfTodo = "THENSYNC";
			}
			
			if (editSch == null) { // new
				Schedule sch = new Schedule(sch_rules, "", "", "", typeOfBu, null, null, auth, false);
				// The group value is the current time in milliseconds. The follow-up schedule
				// copies it, which is how showSchedule and but_delete_actionPerformed find the
				// pair again.
				sch.group = new Date().getTime();
				schds.add(sch);
				try{
					Thread.sleep(10);
				}catch(java.lang.InterruptedException e3){}
				if(sch_todo_rules.size()>0){
					Schedule sch2 = new Schedule( sch_todo_rules, "", "", "", typeOfTodo, null, null, auth2, false);
					sch2.group = sch.group;
					schds.add(sch2);
				}
			} else { // edit
				// Reuses the editSch object, replacing its rules in place, so it keeps its own
				// fields such as group when it is sent again.
				editSch.rules.clear();
				editSch.rules.addAll(sch_rules);
				schds.add(editSch);
				if(sch_todo_rules.size()>0){
					Schedule sch2 = new Schedule( sch_todo_rules, "", "", "", typeOfTodo, null, null, auth2, false);
					sch2.group = editSch.group;
					schds.add(sch2);
				}
				{
					//find todo schedule and delete
					ArrayList todoSch = new ArrayList();
					// Every schedule in editSch's group other than editSch itself is deleted,
					// which removes the old follow-up. A new follow-up, if any, arrives through
					// the add below.
					for(Schedule s:(Iterable<Schedule>) scheAgentPane.parent.getCurrentDevice().schedules){
						if(!s.equals(editSch)&&s.group==editSch.group){
							todoSch.add(s);
						}
					}
					if(todoSch.size()>0)
						scheAgentPane.parent.getCurrentDevice().dataServer.IFT_SCHEDULE_DEL(todoSch);
				}
			}
			
			scheAgentPane.parent.getCurrentDevice().dataServer.IFT_SCHEDULE_ADD(schds);
			//check if schedule is valid
			ArrayList invalidSch = scheAgentPane.checkIfValidSche(schds);
			if(invalidSch.size()!=0){
				for(int n=0;n<invalidSch.size();n++){
					Schedule invaSch = (Schedule)invalidSch.get(n);
					for(int m=0;m<schds.size();m++){
						Schedule sch = (Schedule)schds.get( m);
						if(invaSch.uid==sch.uid){
							JOptionPane.showMessageDialog(this, scheAgentPane.parent.getProperty("snapshotSchedule_ruleInvalidRule"), scheAgentPane.parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
							scheAgentPane.parent.getCurrentDevice().updateSchedules();
							return;
						}
					}
				}
			}
			scheAgentPane.parent.getCurrentDevice().updateSchedules();
		} catch (XdrException e2) {
			Tool.printDebugMsg(e2);
			e2.printStackTrace();
			System.out.println("Create schedule fail!!");
			JOptionPane.showMessageDialog(scheAgentPane.parent, scheAgentPane.parent.getProperty("snapshotSchedule_ruleSetError"),
					scheAgentPane.parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * After a yes answer, deletes editSch together with every device schedule that shares its
	 * group. The dialog closes whether or not the server call succeeded.
	 */
	void but_delete_actionPerformed(ActionEvent e) {
		if (scheAgentPane.parent.msg.showConfirmDialog(scheAgentPane.parent
				.getProperty("snapshotSchedule_Msg_DelSche")
				+ " ?",
				scheAgentPane.parent.getProperty("notificationDialogTitle_Question"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
			return;

		try {
			ArrayList schds = new ArrayList();
			schds.add(editSch);
			for(Schedule s3:(Iterable<Schedule>) scheAgentPane.parent.getCurrentDevice().schedules){
				if(s3.group==editSch.group)
					schds.add(s3);
			}
			scheAgentPane.parent.getCurrentDevice().dataServer.IFT_SCHEDULE_DEL(
					schds);
			scheAgentPane.parent.getCurrentDevice().updateSchedules();
		} catch (XdrException e2) {
			Tool.printDebugMsg(e2);
			e2.printStackTrace();
		}
		this.setVisible(false);
	}

	void jTextField1_actionPerformed(ActionEvent e) {
		this.initDescription();
	}

	/**
	 * Shows the hours field and unit only for the two "after" entries, compared by localized text.
	 * It rebuilds the description and repacks, because the row width changes.
	 */
	private void cbx_todoTypeItemStateChanged(ItemEvent e) {
		jTextFieldTodo.setVisible(false);
		jLabTodoUnit.setVisible(false);
		String test = (String)e.getItem();
		if(test.equals(scheAgentPane.parent
		.getProperty("snapshotSchedule_ruleSyncThenSplitAfter")) || test.equals(scheAgentPane.parent
				.getProperty("snapshotSchedule_ruleSplitThenSyncAfter"))){
			jTextFieldTodo.setVisible(true);
			jLabTodoUnit.setVisible(true);
		}
		initDescription();
		this.pack();
	}

	/**
	 * Always reads the Rule from column 0 of the row, whatever column is drawn. Column 0 shows the
	 * 1-based row number, column 1 the name and column 2 getRuleDescription. Example: the third
	 * row shows 3.
	 */
	class RuleListRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			Object obj = table.getValueAt(row, 0);

			if (obj != null && obj instanceof Rule) {
				Rule rule = (Rule) obj;
				switch (column) {
				case 0:
					setText(String.valueOf(row + 1));
					break;
				case 1:
					setText(rule.name);
					break;
				case 2:
					setText(getRuleDescription(rule));
					break;
				default:
				}
			}
			return this;
		}
	}

	/**
	 * This adapter and the ones that follow forward their event to the matching handler on the
	 * dialog.
	 */
	class RuleDialogVC_cbx_type_actionAdapter implements java.awt.event.ActionListener {
		private RuleDialogVC adaptee;

		RuleDialogVC_cbx_type_actionAdapter(RuleDialogVC adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.cbx_type_actionPerformed(e);
		}
	}

	class RuleDialogVC_cbx_period_actionAdapter implements
			java.awt.event.ActionListener {
		private RuleDialogVC adaptee;

		RuleDialogVC_cbx_period_actionAdapter(RuleDialogVC adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.cbx_period_actionPerformed(e);
		}
	}

	class RuleDialogVC_spin_ontime_changeAdapter implements
			javax.swing.event.ChangeListener {
		private RuleDialogVC adaptee;

		RuleDialogVC_spin_ontime_changeAdapter(RuleDialogVC adaptee) {
			this.adaptee = adaptee;
		}

		public void stateChanged(ChangeEvent e) {
			adaptee.spin_ontime_stateChanged(e);
		}
	}

	class RuleDialogVC_spin_from_time_changeAdapter implements
			javax.swing.event.ChangeListener {
		private RuleDialogVC adaptee;

		RuleDialogVC_spin_from_time_changeAdapter(RuleDialogVC adaptee) {
			this.adaptee = adaptee;
		}

		public void stateChanged(ChangeEvent e) {
			adaptee.spin_from_time_stateChanged(e);
		}
	}

	class RuleDialogVC_spin_to_time_changeAdapter implements
			javax.swing.event.ChangeListener {
		private RuleDialogVC adaptee;

		RuleDialogVC_spin_to_time_changeAdapter(RuleDialogVC adaptee) {
			this.adaptee = adaptee;
		}

		public void stateChanged(ChangeEvent e) {
			adaptee.spin_to_time_stateChanged(e);
		}
	}

	class RuleDialogVC_but_cancel_actionAdapter implements
			java.awt.event.ActionListener {
		private RuleDialogVC adaptee;

		RuleDialogVC_but_cancel_actionAdapter(RuleDialogVC adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.but_cancel_actionPerformed(e);
		}
	}

	/**
	 * Swallows any exception, because the parse-error path has already shown its message before
	 * throwing.
	 */
	class RuleDialogVC_but_apply_actionAdapter implements java.awt.event.ActionListener {
		private RuleDialogVC adaptee;

		RuleDialogVC_but_apply_actionAdapter(RuleDialogVC adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			try {
				adaptee.but_apply_actionPerformed(e);
			} catch (Exception ee) {
			}
		}
	}

	/**
	 * Both press and click run the handler, so one click resets the checkboxes twice with the same
	 * outcome.
	 */
	class RuleDialogVC_SMPTable_mouseAdapter extends MouseAdapter {
		RuleDialogVC adaptee;

		RuleDialogVC_SMPTable_mouseAdapter(RuleDialogVC adaptee) {
			this.adaptee = adaptee;
		}

		public void mousePressed(MouseEvent e) {
			adaptee.SMPTable_mouseClicked(e);
		}

		public void mouseClicked(MouseEvent e) {
			adaptee.SMPTable_mouseClicked(e);
		}
	}

	class RuleDialogVC_butCancel_actionAdapter implements java.awt.event.ActionListener {
		RuleDialogVC adaptee;

		RuleDialogVC_butCancel_actionAdapter(RuleDialogVC adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.butCancel_actionPerformed(e);
		}
	}

	class RuleDialogVC_butNext_actionAdapter implements java.awt.event.ActionListener {
		RuleDialogVC adaptee;

		RuleDialogVC_butNext_actionAdapter(RuleDialogVC adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.butNext_actionPerformed(e);
		}
	}

	class RuleDialogVC_but_previous_actionAdapter implements java.awt.event.ActionListener {
		RuleDialogVC adaptee;

		RuleDialogVC_but_previous_actionAdapter(RuleDialogVC adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.but_previous_actionPerformed(e);
		}
	}

	class RuleDialogVC_but_create_actionAdapter implements java.awt.event.ActionListener {
		RuleDialogVC adaptee;

		RuleDialogVC_but_create_actionAdapter(RuleDialogVC adaptee) {
			this.adaptee = adaptee;
		}

		/**
		 * Create is disabled while the save handler runs and re-enabled once it returns, including
		 * after its early returns.
		 */
		public void actionPerformed(ActionEvent e) {
			but_create.setEnabled(false);
			adaptee.but_create_actionPerformed(e);
			but_create.setEnabled(true);
		}
	}

	class RuleDialogVC_but_delete_actionAdapter implements java.awt.event.ActionListener {
		RuleDialogVC adaptee;

		RuleDialogVC_but_delete_actionAdapter(RuleDialogVC adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.but_delete_actionPerformed(e);
		}
	}

	class RuleDialogVC_jTextField1_actionAdapter implements java.awt.event.ActionListener {
		RuleDialogVC adaptee;

		RuleDialogVC_jTextField1_actionAdapter(RuleDialogVC adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.jTextField1_actionPerformed(e);
		}
	}
	
	
	private void syncThenSplitActionPerformed(ActionEvent e) {
		todoType = 0;
		jLabAfterTime.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitTime"));
		cbx_todoType.removeAllItems();
		cbx_todoType
				.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitNoAction"));
		cbx_todoType
		.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitAfter"));
		cbx_todoType
		.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitNow"));
		cbx_todoType
		.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitAfterCompleted"));	
		cbx_todoType.setSelectedIndex(0);
		jTextFieldTodo.setText("");
		jTextFieldTodo.setVisible(false);
		jLabTodoUnit.setVisible(false);
		initDescription();
	}

	private void splitThenSyncActionPerformed(ActionEvent e) {
		todoType = 1;
		jLabAfterTime.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncTime"));
		cbx_todoType.removeAllItems();
		cbx_todoType
				.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitThenSyncNoAction"));
		cbx_todoType
		.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitThenSyncAfter"));
		cbx_todoType.setSelectedIndex(0);
		jTextFieldTodo.setText("");
		jTextFieldTodo.setVisible(false);
		jLabTodoUnit.setVisible(false);
		initDescription();
	}

	/**
	 * Rebuilds the description from the follow-up hours text on a key release or focus change.
	 */
	private void jTextFieldTodoKeyReleased(KeyEvent e) {
		initDescription();
	}

	private void jTextFieldTodoFocusLost(FocusEvent e) {
		initDescription();
	}
	
	/**
	 * To make icon for smp list
	 */
	class MyRendererForSMPTable extends DefaultTableCellRenderer{
		
		/**
		 * Columns 0 and 1 get the listViewOnlyIcon image. Every other column has its icon cleared,
		 * because the same renderer component is reused across cells.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			boolean isSelected2 = isSelected;
			if(isSelected2)
					super.getTableCellRendererComponent(table,value, isSelected, hasFocus, row, column);
			else
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	
			if(column==0){
				setIcon(scheAgentPane.parent.getImageIcon("listViewOnlyIcon"));
			}else if(column==1){
				setIcon(scheAgentPane.parent.getImageIcon("listViewOnlyIcon"));
			}else{
				setIcon(null);
			}
			return this;
		}
	}

}

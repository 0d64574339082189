/*
 * Swing panel that either collects the settings of a new media-scan schedule or shows an existing
 * scheduled task read-only, beside a front view of the drives. The constructor runs jbInit to
 * build the widgets and fill the period and priority combos from device value lists (or local
 * arrays in dummy mode), then refresh and setText, which both end in show(taskId). show(-1)
 * enables the combos, spinner and check boxes, while any other id hides them and writes the task's
 * values into blue HTML labels. The field mediaScanTarget is shared: show and
 * cbxScanType_itemStateChanged reset it, drive clicks set it, and butAdd_actionPerformed and
 * setSchedule read it before the schedule is sent to the device.
 */
package veltevan.schedule;

import jalterix.AgentException;
import jalterix.EIException;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerDateModel;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.DummyScheduleDescriptor;
import veltevan.DummyScheduleMediaScan;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.FrontViewPane;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

/**
 * setText re-reads every visible string through parent.getProperty and rebuilds the combos, so it
 * can run again after construction.
 */
public class TaskScheduleView extends JPanel implements SetTextCall {
	MainFrame parent;
	TaskScheduleListPanel panList;
	int periodBaseIdx = 0; // Index在此之前添加的选项都是再显示的，之后都不再显示
	int periodExeOnceIdx = 0; // 单次执行类型对应的英文字符串在控制器上的Index
	int periodMinStartTime = 0; // 最小提前设定开始时间,周期任务时用
	int priorityBaseIdx = 0; // 同优先级定义，显示的选项为以此选项为基础的若干选项
	/**
	 * Index i holds the period of cbxPeriod item i, because both are filled in one loop; slot 0
	 * pairs with the ExeOnce item. show maps a task's period back to a combo index through this
	 * array.
	 */
	int[] periodSec; // 以秒为单位的任务周期定义，如0是执行一次，86400是每天执行一次等
	/**
	 * Besides -1, it holds a drive slot in slot mode, an LD id in LD mode, or 0 for scan types
	 * that need no pick; setSchedule returns without adding while it is -1, and
	 * butAdd_actionPerformed warns first for slot and LD scans.
	 */
	int mediaScanTarget; // 记录当前选定的MediaScan目标，未选定时该字段为－1
	FrontViewPane frontView;
	PanelTitle panViewTitle;
	/**
	 * Id of the task on display, where -1 selects add mode; only show writes it, and refresh and
	 * setText replay show with it.
	 */
	int taskId;
	/**
	 * Task last fetched by show in view mode; add mode leaves it unchanged.
	 */
	DummyScheduleDescriptor scheduleData;
	JOptionPanel msg;
	JPanel panButton = new JPanel();
	JButton butAdd = new JButton();
	JButton butDel = new JButton();
	JPanel panPeriod = new JPanel();
	JLabel labPeriod = new JLabel();
	FlowLayout flayPeriod = new FlowLayout();
	JPanel panPriority = new JPanel();
	JLabel labPriority = new JLabel();
	FlowLayout flayPriority = new FlowLayout();
	JComboBox cbxPriority;
	JComboBox cbxPeriod;
	GroupBox gbxSchedule = new GroupBox();
	JPanel panSchedule = new JPanel();
	JPanel panMediaScan = new JPanel();
	VerticalFlowLayout vlayMediaScan = new VerticalFlowLayout();
	BorderLayout bdlayThis = new BorderLayout();
	FlowLayout flaySchedule = new FlowLayout();
	VerticalFlowLayout vlaySchedule = new VerticalFlowLayout();
	JPanel panStartTime = new JPanel();
	JLabel labStartTime = new JLabel();
	JLabel labSpinStartTime = new JLabel();
	JLabel labCbxScanType = new JLabel();
	JLabel labCbxPeriod = new JLabel();
	JLabel labCbxPriority = new JLabel();
	JLabel labChkCtlrInit = new JLabel();
	JLabel labChkExeConcurrently = new JLabel();
	SpinnerDateModel dmStartTime = new SpinnerDateModel();
	/**
	 * dmStartTime must be declared before spinStartTime, and spinStartTime before ftxt, because
	 * field initializers run in textual order and each uses the one before.
	 */
	JSpinner spinStartTime = new JSpinner(dmStartTime);
	JFormattedTextField ftxt = ((JSpinner.DefaultEditor) spinStartTime.getEditor())
			.getTextField();
	DefaultFormatterFactory factory = (DefaultFormatterFactory) ftxt
			.getFormatterFactory();
	/**
	 * jbInit sets sdf on this formatter, so the spinner editor shows and parses dates in the yyyy
	 * MMM dd HH:mm pattern.
	 */
	DateFormatter formatter = (DateFormatter) factory.getDefaultFormatter();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HH:mm");
	FlowLayout flayStartTime = new FlowLayout();
	JPanel panScanType = new JPanel();
	JLabel labScanType = new JLabel();
	JComboBox cbxScanType;
	FlowLayout flayScanType = new FlowLayout();
	JPanel panCtlrInit = new JPanel();
	JCheckBox chkCtlrInit = new JCheckBox();
	FlowLayout flayCtlrInit = new FlowLayout();
	JPanel panExeConcurrently = new JPanel();
	JCheckBox chkExeConcurrently = new JCheckBox();
	FlowLayout flayExeConcurrently = new FlowLayout();
	MouseListenerOnDrives drivesListener;
	/**
	 * True only in add mode; show sets it and enables the edit widgets from it.
	 */
	boolean canEditSchedule = false;

	/**
	 * Order matters: jbInit creates the combos and front view that refresh and setText use, and
	 * both of those end in show(taskId); with taskId at -1 the panel opens in add mode.
	 */
	public TaskScheduleView(MainFrame parent, TaskScheduleListPanel panList) throws AgentException {
		this.parent = parent;
		mediaScanTarget = -1;
		taskId = -1;
		this.panList = panList;
		jbInit();
		refresh();
		setText();
	}

	/**
	 * Refills the scan-type combo with the same six strings, in the same order, as jbInit, since
	 * show selects by index 0 to 5 and the other methods compare the selected text to these
	 * properties. A failure while reloading the period and priority lists is only logged, and the
	 * final show call makes selections and labels match the refilled combos.
	 */
	public void setText() {
		// While the combo is empty the listener sees no selection and skips its body; adding the
		// first item selects it and switches the front view to slot mode.
		cbxScanType.removeAllItems();
		cbxScanType.addItem(parent.getProperty("taskAdd_ScanTypeSlot"));
		cbxScanType.addItem(parent.getProperty("taskAdd_ScanTypeLd"));
		cbxScanType.addItem(parent.getProperty("taskAdd_ScanTypeAllLd"));
		cbxScanType.addItem(parent.getProperty("taskAdd_ScanTypeGSpare"));
		cbxScanType.addItem(parent.getProperty("taskAdd_ScanTypeAssignDrive"));
		cbxScanType.addItem(parent.getProperty("taskAdd_ScanTypeEligibleDrive"));
		
		try {
			initPriorityAndPeriodBox();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
		butAdd.setText(parent.getProperty("ButtonAdd"));
		butDel.setText(parent.getProperty("ButDel"));
		labPeriod.setText(parent.getProperty("taskAdd_period") + ":");
		labPriority.setText(parent.getProperty("taskAdd_priority") + ":");
		labStartTime.setText(parent.getProperty("taskAdd_startTime") + ":");
		labScanType.setText(parent.getProperty("taskAdd_ScanType") + ":");
		chkCtlrInit.setText(parent.getProperty("taskAdd_ExeWhenCtlrInit"));
		chkExeConcurrently.setText(parent.getProperty("taskAdd_ExeConcurrently"));
		this.show(taskId);
		this.revalidate();
		this.repaint();
	}

	/**
	 * Fills cbxPeriod and cbxPriority from two device value lists, queried with argument 20 for
	 * periods and 12 for priorities, and stores the header values in the period and priority
	 * fields. Both combos must already exist. In dummy mode the lists are built locally: periods
	 * of 1, 60, 3600, 86400 and 604800 seconds, and priority values 0, 30, 40 and 70.
	 */
	private void initPriorityAndPeriodBox() throws AgentException {
		int[] valueList = null; // 结构: {..., ..., baseIdx, exeOnceIdx, minStartTime, 周期值(秒)...}
		if (!parent.dummyMode) {
			try {
				valueList = parent.getCurrentDevice().realDevice
						.getScheduleValueList(20);
			} catch (EIException e) {
				// On failure, valueList gets a header with no periods, and the device is marked as
				// not supporting task schedules.
				parent.getCurrentDevice().supportTaskSchedule = false;
				// With five zeros the base, exe-once and minimum start values are all 0, periodSec
				// has length 1, and the period combo holds only the ExeOnce item.
				valueList = new int[5];
			}
		} else {
			// Follows the header layout: indices 2 to 4 give base index 1, exe-once index 0 and
			// minimum start 1, and indices 5 to 9 are the periods in seconds.
			valueList = new int[10];
			valueList[0] = 5;
			valueList[1] = 4;
			valueList[2] = 1;
			valueList[3] = 0;
			valueList[4] = 1;
			valueList[5] = 1;
			valueList[6] = 60;
			valueList[7] = 3600;
			valueList[8] = 86400;
			valueList[9] = 604800;
		}
		
		cbxPeriod.removeAllItems();
		// Five header slots are dropped and one is added for ExeOnce, hence length minus 4: the
		// dummy list of 10 gives periodSec [0, 1, 60, 3600, 86400, 604800] and six combo items.
		periodSec = new int[valueList.length - 4];
		periodSec[0] = 0;
		cbxPeriod.addItem(parent.getProperty("ExeOnce"));
		periodBaseIdx = valueList[2];
		periodExeOnceIdx = valueList[3];
		periodMinStartTime = valueList[4];

		// Each period takes the largest unit that divides it evenly, tested from weeks down:
		// 1209600 gives "2 Weeks", 172800 is not a multiple of 604800 but is of 86400 so it gives
		// "2 Days", and 90 fits no unit above seconds so it gives "90 Secs". A value of exactly
		// one unit uses the singular property.
		for (int i = 5; i < valueList.length; i++) {
			periodSec[i - 4] = valueList[i];
			if ((valueList[i] % 604800) == 0) {// Week
				if (valueList[i] == 604800)
					cbxPeriod.addItem("1 " + parent.getProperty("Week"));
				else
					cbxPeriod.addItem(valueList[i] / 604800 + " " + parent.getProperty("Weeks"));
			} else if ((valueList[i] % 86400) == 0) {// Day
				if (valueList[i] == 86400)
					cbxPeriod.addItem("1 " + parent.getProperty("Day"));
				else
					cbxPeriod.addItem(valueList[i] / 86400 + " " + parent.getProperty("Days"));
			} else if ((valueList[i] % 3600) == 0) {// Hour
				if (valueList[i] == 3600)
					cbxPeriod.addItem("1 " + parent.getProperty("Hour"));
				else
					cbxPeriod.addItem(valueList[i] / 3600 + " " + parent.getProperty("Hours"));
			} else if ((valueList[i] % 60) == 0) {// Min
				if (valueList[i] == 60)
					cbxPeriod.addItem("1 " + parent.getProperty("Min"));
				else
					cbxPeriod.addItem(valueList[i] / 60 + " " + parent.getProperty("Mins"));
			} else {// sec
				if (valueList[i] == 1)
					cbxPeriod.addItem("1 " + parent.getProperty("Sec"));
				else
					cbxPeriod.addItem(valueList[i] + " " + parent.getProperty("Secs"));
			}

		}

		// The second query reuses valueList; the priority list has a three-slot header, so entries
		// start at index 3 and priorityBaseIdx comes from index 2.
		if (!parent.dummyMode) {
			try {
				valueList = parent.getCurrentDevice().realDevice
						.getScheduleValueList(12);
			} catch (EIException e) {
				parent.getCurrentDevice().supportTaskSchedule = false;
			}
		} else {
			valueList = new int[7];
			valueList[0] = 4;
			valueList[1] = 1;
			valueList[2] = 0;
			valueList[3] = 0;
			valueList[4] = 30;
			valueList[5] = 40;
			valueList[6] = 70;
		}
		cbxPriority.removeAllItems();
		priorityBaseIdx = valueList[2];

		// Values are bucketed as below 30 low, 30 to 39 normal, 40 to 69 improved, 70 to 99 high,
		// and 100 or more adds no item. The dummy values 0, 30, 40, 70 thus give one item per
		// level in that order, the order show relies on when it selects indices 0 to 3.
		for (int i = 3; i < valueList.length; i++) {
			if (valueList[i] < 30) {
				cbxPriority.addItem(parent.getProperty("taskPriority_low"));
			} else if (valueList[i] < 40) {
				cbxPriority.addItem(parent.getProperty("taskPriority_normal"));
			} else if (valueList[i] < 70) {
				cbxPriority.addItem(parent.getProperty("taskPriority_imporved"));
			} else if (valueList[i] < 100) {
				cbxPriority.addItem(parent.getProperty("taskPriority_high"));
			}
		}
	}
    
	/**
	 * 初始化组件
	 * @throws AgentException 
	 */
	private void jbInit() throws AgentException {
		// The title starts empty and show sets the add or view title; the front view starts in
		// mode 0, the mode cbxScanType_itemStateChanged uses for slot scans.
		panViewTitle = new PanelTitle(parent, "");
		frontView = new FrontViewPane(parent);
		frontView.setViewMode(0);
		Vector vector = new Vector();

		flayStartTime.setAlignment(FlowLayout.LEFT);
		flayStartTime.setHgap(5);
		spinStartTime.setMinimumSize(new Dimension(129, 22));
		spinStartTime.setPreferredSize(new Dimension(150, 22));
		
		// These six strings, in this order, match indices 0 to 5 used by show and the text
		// comparisons in setSchedule and cbxScanType_itemStateChanged; setText must repeat the
		// same order.
		vector.add( parent.getProperty("taskAdd_ScanTypeSlot"));
		vector.add( parent.getProperty("taskAdd_ScanTypeLd"));
		vector.add( parent.getProperty("taskAdd_ScanTypeAllLd"));
		vector.add( parent.getProperty("taskAdd_ScanTypeGSpare") );
		vector.add( parent.getProperty("taskAdd_ScanTypeAssignDrive") );
		vector.add( parent.getProperty("taskAdd_ScanTypeEligibleDrive"));
		
		cbxScanType = new JComboBox(vector);
		cbxScanType.addItemListener(new TaskScheduleView_cbxScanType_itemAdapter(this)); // 设定搜索结构，选定图象

		// Both combos are created empty here because initPriorityAndPeriodBox calls removeAllItems
		// on them and would fail on null fields.
		cbxPeriod = new JComboBox();
		cbxPriority = new JComboBox();
		initPriorityAndPeriodBox();
		
		this.setLayout(bdlayThis);
		butAdd.setText(parent.getProperty("ButtonAdd"));
		butDel.setText(parent.getProperty("ButDel"));
		butAdd.addActionListener(new TaskScheduleView_butAdd_actionAdapter(this));
		butDel.addActionListener(new TaskScheduleView_butDel_actionAdapter(this));
		labPeriod.setMinimumSize(new Dimension(80, 17));
		labPeriod.setPreferredSize(new Dimension(80, 17));
		labPeriod.setToolTipText("");
		labPeriod.setText(parent.getProperty("taskAdd_period") + ":");
		panPeriod.setLayout(flayPeriod);
		flayPeriod.setAlignment(FlowLayout.LEFT);
		labPriority.setMinimumSize(new Dimension(80, 17));
		labPriority.setPreferredSize(new Dimension(80, 17));
		labPriority.setText(parent.getProperty("taskAdd_priority") + ":");
		panPriority.setLayout(flayPriority);
		flayPriority.setAlignment(FlowLayout.LEFT);
		gbxSchedule.setLayout(flaySchedule);
		gbxSchedule.setLabel("");
		gbxSchedule.setOpaque(true);
		panMediaScan.setLayout(vlayMediaScan);
		flaySchedule.setAlignment(FlowLayout.LEFT);
		panSchedule.setLayout(vlaySchedule);
		labStartTime.setMinimumSize(new Dimension(80, 17));
		labStartTime.setPreferredSize(new Dimension(80, 17));
		labSpinStartTime.setPreferredSize(new Dimension(180, 22));
		labStartTime.setText(parent.getProperty("taskAdd_startTime") + ":");
		panStartTime.setLayout(flayStartTime);
		frontView.setMinimumSize(new Dimension(400, 250));
		labScanType.setText(parent.getProperty("taskAdd_ScanType") + ":");
		panScanType.setLayout(flayScanType);
		flayScanType.setAlignment(FlowLayout.LEFT);
		// Hidden until show(-1), or a shown task with the matching flag, makes them visible.
		panCtlrInit.setVisible(false);
		panExeConcurrently.setVisible(false);
		chkCtlrInit.setText(parent.getProperty("taskAdd_ExeWhenCtlrInit"));
		panCtlrInit.setLayout(flayCtlrInit);
		flayCtlrInit.setAlignment(FlowLayout.LEFT);
		chkExeConcurrently.setText(parent.getProperty("taskAdd_ExeConcurrently"));
		panExeConcurrently.setLayout(flayExeConcurrently);
		flayExeConcurrently.setAlignment(FlowLayout.LEFT);
		vlayMediaScan.setHgap(0);
		vlayMediaScan.setHorizontalFill(true);
		panMediaScan.add(panExeConcurrently, null);
		panSchedule.add(panStartTime, null);
		panSchedule.add(panCtlrInit, null);
		panStartTime.add(labStartTime, null);
		panStartTime.add(spinStartTime, null);
		panStartTime.add(labSpinStartTime, null);
		panMediaScan.add(panScanType, null);
		panScanType.add(labScanType, null);
		panScanType.add(cbxScanType, null);
		panScanType.add(labCbxScanType, null);
		panMediaScan.add(panPriority, null);
		gbxSchedule.add(frontView, null);
		gbxSchedule.add(panSchedule, null);
		panSchedule.add(panMediaScan, null);
		panButton.add(butAdd, null);
		panButton.add(butDel, null);
		
		add(panViewTitle, BorderLayout.NORTH);
		add(gbxSchedule, BorderLayout.CENTER);
		add(panButton, BorderLayout.SOUTH);
		panPriority.add(labPriority, null);
		panPriority.add(cbxPriority, null);
		panPriority.add(labCbxPriority, null);
		panMediaScan.add(panPeriod, null);
		panPeriod.add(labPeriod, null);
		panPeriod.add(cbxPeriod, null);
		panPeriod.add(labCbxPeriod, null);
		panCtlrInit.add(chkCtlrInit, null);
		panCtlrInit.add(labChkCtlrInit, null);
		panExeConcurrently.add(chkExeConcurrently, null);
		panExeConcurrently.add(labChkExeConcurrently, null);

		// Drive clicks in the front view go to this listener, which picks mediaScanTarget.
		drivesListener = new MouseListenerOnDrives();
		this.frontView.addMouseListenerOnDrives(drivesListener);

		
		this.setBackground(MainFrame.mainBackground);
		this.gbxSchedule.setBackground(MainFrame.mainBackground);
		this.panButton.setBackground(MainFrame.mainBackground);
		this.panCtlrInit.setBackground(MainFrame.mainBackground);
		this.panExeConcurrently.setBackground(MainFrame.mainBackground);
		this.panMediaScan.setBackground(MainFrame.mainBackground);
		this.panPeriod.setBackground(MainFrame.mainBackground);
		this.panPriority.setBackground(MainFrame.mainBackground);
		this.panScanType.setBackground(MainFrame.mainBackground);
		this.panSchedule.setBackground(MainFrame.mainBackground);
		this.panStartTime.setBackground(MainFrame.mainBackground);
		this.butAdd.setBackground(MainFrame.buttonColor);
		this.butDel.setBackground(MainFrame.buttonColor);
		this.chkCtlrInit.setBackground(MainFrame.mainBackground);
		this.chkExeConcurrently.setBackground(MainFrame.mainBackground);
		
		// Called by hand because building the combo from a Vector selects item 0 before the
		// listener was added, so no event fired; this puts the front view in the mode of that
		// item.
		cbxScanType_itemStateChanged(null); //初始化下拉框
		msg = parent.msg;
		// Applied to the spinner's formatter; the start-time label in show formats with the same
		// pattern.
		formatter.setFormat(sdf);
		this.revalidate();
		this.repaint();
	}

	/**
	 * 显示某个任务的信息
	 */
	public void show(int taskId) {
		// Resets shared state first: clears drive marks, hides selection highlighting, returns the
		// view to mode 0 and clears mediaScanTarget, so nothing from the previous task carries
		// over.
		this.taskId = taskId;
		frontView.unSelectedAllDrives();
		frontView.showSelected = false;
		frontView.setViewMode(0);
		// Local formatter with the field's pattern, used only for the start-time label.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HH:mm");
		mediaScanTarget = -1;

		// Add mode: every edit widget is enabled and visible, the blue read-only labels are
		// hidden, and defaults are loaded.
		if (taskId == -1) {
			canEditSchedule = true;
			butDel.setVisible(false); // 删除按钮不显示
			butAdd.setVisible(true); // 添加按钮显示
			cbxPriority.setEnabled(canEditSchedule);
			cbxPeriod.setEnabled(canEditSchedule);
			cbxScanType.setEnabled(canEditSchedule);
			cbxScanType.setVisible(true);
			cbxPriority.setVisible(true);
			cbxPeriod.setVisible(true);
			labCbxScanType.setVisible(false);
			labCbxPriority.setVisible(false);
			labCbxPeriod.setVisible(false);
			chkCtlrInit.setEnabled(canEditSchedule);
			chkExeConcurrently.setEnabled(canEditSchedule);
			panCtlrInit.setVisible(true);
			chkCtlrInit.setVisible(true);
			labChkCtlrInit.setVisible(false);
			panExeConcurrently.setVisible(true);
			chkExeConcurrently.setVisible(true);
			labChkExeConcurrently.setVisible(false);
			panMediaScan.setVisible(true);
			spinStartTime.setEnabled(canEditSchedule);
			spinStartTime.setVisible(true);

			panViewTitle.setTitle(parent.getProperty("panAddTitle"));
			// The controller time goes straight into new Date, so it is in milliseconds, as
			// isTimeValid also compares it; a new task therefore defaults to the controller's
			// current time and passes the not-earlier check.
			dmStartTime.setValue(new Date(parent.getCurrentDevice().ctlrParameter.controllerParam.getDateTime())); // 设置开始日期SPIN显示目标
			spinStartTime.setModel(dmStartTime);
			labSpinStartTime.setVisible(false);
			chkCtlrInit.setSelected(false);
			cbxPeriod.setSelectedIndex(0);
			// Selecting index 0 fires the scan-type listener only if the selection changes; either
			// way the view is already in mode 0 and the target is -1 from the reset above.
			cbxScanType.setSelectedIndex(0);
			cbxPriority.setSelectedIndex(0);
			chkExeConcurrently.setSelected(false);
		} else { // 显示schedule
			// View mode: edit widgets are hidden and each value is shown as blue HTML text in the
			// label beside its hidden widget; the hidden combos still get selections so their item
			// text can be reused.
			canEditSchedule = false;
			butAdd.setVisible(false); // 添加按钮不显示
			butDel.setVisible(true); // 删除按钮显示
			cbxPriority.setVisible(false);
			cbxPeriod.setVisible(false);
			cbxScanType.setVisible(false);
			chkCtlrInit.setVisible(false);
			chkExeConcurrently.setVisible(false);
			spinStartTime.setVisible(false);
			panViewTitle.setTitle(parent.getProperty("panViewTitle"));

			// If the device returns null for this id, the edit widgets stay hidden and nothing
			// else is updated.
			scheduleData = parent.getCurrentDevice().getScheduledTask(taskId);
			if (scheduleData != null) {
				// The task stores its start in seconds, hence the factor; multiplying by 1000L
				// carries out the product in long.
				dmStartTime.setValue(new Date(scheduleData.getStartingTime() * 1000L));
				spinStartTime.setModel(dmStartTime);
				labSpinStartTime.setText("<html><font color=\"blue\">"
						+ sdf.format(new Date(scheduleData.getStartingTime() * 1000L))
						+ "</font></htm>");
				labSpinStartTime.setVisible(true);
				panCtlrInit.setVisible(scheduleData.getIsExeOnCtlrInit());
				chkCtlrInit.setSelected(scheduleData.getIsExeOnCtlrInit());
				labChkCtlrInit.setVisible(scheduleData.getIsExeOnCtlrInit());
				if (scheduleData.getIsExeOnCtlrInit()) {
					labChkCtlrInit.setText("<html><font color=\"blue\">"
							+ parent.getProperty("taskAdd_ExeWhenCtlrInit") + "</font></htm>");
				}

				// Finds the combo index of the task's period by linear search in periodSec: with
				// the dummy list a period of 3600 stops at i = 3, the "1 Hour" item.
				int period = scheduleData.getPeriod();
				int i = 0;
				for (i = 0; i < periodSec.length; i++)
					if (periodSec[i] == period)
						break;
				cbxPeriod.setSelectedIndex(i);
				labCbxPeriod.setText("<html><font color=\"blue\">"
						+ cbxPeriod.getSelectedItem() + "</font></htm>");
				labCbxPeriod.setVisible(true);
				// The scan details stay hidden unless the task is a MediaScan task.
				panMediaScan.setVisible(false);
				if (scheduleData.getIdentifierString().equals("MediaScan")) {
					// The reset above put the view in mode 0; this call restores the mode of the
					// current scan type, because the setSelectedIndex calls below fire the
					// listener only when the index actually changes.
					cbxScanType_itemStateChanged(null);
					panMediaScan.setVisible(true);
					DummyScheduleMediaScan parameter = (DummyScheduleMediaScan) scheduleData
							.getParameter();
					panExeConcurrently.setVisible(parameter.getIsExeConcurrently());
					chkExeConcurrently.setSelected(parameter.getIsExeConcurrently());
					labChkExeConcurrently.setVisible(parameter.getIsExeConcurrently());
					if (parameter.getIsExeConcurrently()) {
						labChkExeConcurrently.setText("<html><font color=\"blue\">"
								+ parent.getProperty("taskAdd_ExeConcurrently") + "</font></htm>");
					}
					frontView.showSelected = true;
					// Identifier types mirror those setSchedule writes: 0 for slot, 17 for LD with
					// LD id 0 meaning all LDs, and 18, 25 and 26 for indices 3 to 5; type 1
					// selects by slot number directly. Each case selects the combo first, since a
					// changed selection fires the listener, which unselects all drives, so the
					// drive or LD selection must follow it.
					switch (parameter.getIdentifierType()) {
					case 0:
						cbxScanType.setSelectedIndex(0);
						labCbxScanType.setText("<html><font color=\"blue\">"
								+ parent.getProperty("taskAdd_ScanTypeSlot") + "</font></htm>");
						labCbxScanType.setVisible(true);
						// Type 0 stores channel and SCSI ID rather than a slot, so the slot is
						// found by matching them against each drive's realDrive; drives without
						// one are skipped, and driveSlot stays -1 if none match.
						ArrayList aryDrives = new ArrayList(parent.getCurrentDevice().drives
								.values());
						int driveSlot = -1;
						for (int idx = 0; idx < aryDrives.size(); idx++) {
							DummyDrive drive = (DummyDrive) aryDrives.get(idx);

							if (drive.realDrive != null
									&& drive.realDrive.getPhysicalChannelNumber() == parameter
											.getLogicalChannelNumber()
									&& drive.realDrive.getScsiID() == parameter.getLogicalDriveId()) {
								driveSlot = drive.slot;
								break;
							}
						}

						frontView.setSelectedBySlot(driveSlot);
						break;
					case 1:
						cbxScanType.setSelectedIndex(0);
						labCbxScanType.setText("<html><font color=\"blue\">"
								+ parent.getProperty("taskAdd_ScanTypeSlot") + "</font></htm>");
						labCbxScanType.setVisible(true);
						frontView.setSelectedBySlot(parameter.getSlotNum());
						break;
					case 17:
						if (parameter.getLdId() == 0) // MediaScan All LDs
						{
							cbxScanType.setSelectedIndex(2);
							labCbxScanType.setText("<html><font color=\"blue\">"
									+ parent.getProperty("taskAdd_ScanTypeAllLd")
									+ "</font></htm>");
							labCbxScanType.setVisible(true);
						} else {
							cbxScanType.setSelectedIndex(1);
							labCbxScanType.setText("<html><font color=\"blue\">"
									+ parent.getProperty("taskAdd_ScanTypeLd") + "</font></htm>");
							labCbxScanType.setVisible(true);
							frontView.setSelectedByLDLVID(parameter.getLdId());
						}
						break;
					case 18:
						cbxScanType.setSelectedIndex(3);
						labCbxScanType.setText("<html><font color=\"blue\">"
								+ parent.getProperty("taskAdd_ScanTypeGSpare") + "</font></htm>");
						labCbxScanType.setVisible(true);
						break;
					case 25:
						cbxScanType.setSelectedIndex(4);
						labCbxScanType.setText("<html><font color=\"blue\">"
								+ parent.getProperty("taskAdd_ScanTypeAssignDrive")
								+ "</font></htm>");
						labCbxScanType.setVisible(true);
						break;
					case 26:
						cbxScanType.setSelectedIndex(5);
						labCbxScanType.setText("<html><font color=\"blue\">"
								+ parent.getProperty("taskAdd_ScanTypeEligibleDrive")
								+ "</font></htm>");
						labCbxScanType.setVisible(true);
						break;
					}
					// Priority uses its own thresholds here: below 10 selects index 0, 10 to 39
					// index 1, 40 to 69 index 2 and 70 to 99 index 3; 100 or more changes nothing.
					if (parameter.getPriority() < 10) {
						cbxPriority.setSelectedIndex(0);
						labCbxPriority.setText("<html><font color=\"blue\">"
								+ parent.getProperty("PriorityLow") + "</font></htm>");
						labCbxPriority.setVisible(true);
					} else if (parameter.getPriority() < 40) {
						cbxPriority.setSelectedIndex(1);
						labCbxPriority.setText("<html><font color=\"blue\">"
								+ parent.getProperty("PriorityNormal") + "</font></htm>");
						labCbxPriority.setVisible(true);
					} else if (parameter.getPriority() < 70) {
						cbxPriority.setSelectedIndex(2);
						labCbxPriority.setText("<html><font color=\"blue\">"
								+ parent.getProperty("PriorityImproved") + "</font></htm>");
						labCbxPriority.setVisible(true);
					} else if (parameter.getPriority() < 100) {
						cbxPriority.setSelectedIndex(3);
						labCbxPriority.setText("<html><font color=\"blue\">"
								+ parent.getProperty("PriorityHigh") + "</font></htm>");
						labCbxPriority.setVisible(true);
					}
				}
			}
		}
		
		// Revalidate and repaint so the visibility changes above are laid out, then make the panel
		// visible.
		this.revalidate();
		this.repaint();
		super.setVisible(true);
	}

	public void refresh() {
		// Rebuilds the front view's drive data first, then replays show for the current task so
		// its selection and labels are drawn on the rebuilt view.
		frontView.reInit();
		frontView.refresh();
		this.show(taskId);
		this.revalidate();
		this.repaint();
	}

	void butAdd_actionPerformed(ActionEvent e) {
		// Checks in order: the start time range, then a picked target for slot and LD scans, and
		// otherwise hands over to setSchedule with schedule id 0. The other scan types get target
		// 0 from cbxScanType_itemStateChanged, so they pass setSchedule's -1 test without a click.
		String scanType = cbxScanType.getSelectedItem().toString();
		if (!isTimeValid()) {
			msg.showMessageDialog(parent.getProperty("task_timeInvalid"), parent
					.getProperty("notificationDialogTitle_Error"), 0);
		} else if (scanType.equals(parent.getProperty("taskAdd_ScanTypeSlot"))
				|| scanType.equals(parent.getProperty("taskAdd_ScanTypeLd"))) {
			// 按槽位或逻辑盘扫描时必须先选定目标
			if (mediaScanTarget == -1) {
				msg.showMessageDialog(parent.getProperty("task_notify"), parent
						.getProperty("notificationDialogTitle_Error"), 0);
			} else {
				setSchedule(0);
			}
		} else {
			setSchedule(0);
		}
	}

	void butDel_actionPerformed(ActionEvent e) {
		panList.deleteSchedule_ActionPerformed();
	}

	void setSchedule(int scheduleId) {
		// A failure in initTasks is only logged and adding continues.
		try {
			parent.getCurrentDevice().initTasks();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
		// Nothing happens unless the scan section is visible, which show(-1) ensures; a target of
		// -1 also returns with no message.
		if (panMediaScan.isVisible()) { // MediaScan一定要选择硬盘啊
			if (mediaScanTarget == -1)
				return;

			// The type codes written here are the ones show decodes; parameters stays null for
			// types 18, 25 and 26.
			int identifierType = 0;
			int[] parameters = null;
			try {
				if (cbxScanType.getSelectedItem().toString().equals(
						parent.getProperty("taskAdd_ScanTypeSlot"))) {
					identifierType = 0;
					parameters = new int[3];

					// In slot mode mediaScanTarget holds the slot chosen by the drive listener, so
					// the drive is looked up by it and sent as channel, SCSI ID and LUN.
					DummyDrive drive = parent.getCurrentDevice().getDrive(mediaScanTarget);
					parameters[0] = drive.physicakChlNum;
					parameters[1] = drive.scsiID;
					parameters[2] = drive.lun;
				} else if (cbxScanType.getSelectedItem().toString().equals(
						parent.getProperty("taskAdd_ScanTypeLd"))) {
					identifierType = 17;
					parameters = new int[1];
					parameters[0] = mediaScanTarget;
				} else if (cbxScanType.getSelectedItem().toString().equals(
						parent.getProperty("taskAdd_ScanTypeAllLd"))) {
					identifierType = 17;
					parameters = new int[1];
					parameters[0] = 0;
				} else if (cbxScanType.getSelectedItem().toString().equals(
						parent.getProperty("taskAdd_ScanTypeGSpare"))) {
					identifierType = 18;
				} else if (cbxScanType.getSelectedItem().toString().equals(
						parent.getProperty("taskAdd_ScanTypeAssignDrive"))) {
					identifierType = 25;
				} else if (cbxScanType.getSelectedItem().toString().equals(
						parent.getProperty("taskAdd_ScanTypeEligibleDrive"))) {
					identifierType = 26;
				}

				// Because && binds tighter than ||, a drive counts as a spare if its status is 3
				// with logical drive id 0, or if its real status is 9 whatever the other fields;
				// the first match ends the loop.
				boolean hasSpare = false;
				for (DummyDrive drive : (Collection<DummyDrive>) parent.getCurrentDevice().drives.values()) {
					if (drive.status == 3
							&& drive.logicalDriveID == 0 || drive.getRealStatus() == 9) {
						hasSpare = true;
						break;
					}
				}
				// Only the global-spare type is blocked when no spare is found; the warning is
				// shown and nothing is sent.
				if (identifierType == 18 && !hasSpare) {
					msg.showMessageDialog(
							parent.getProperty("task_noGlobalSpare") + "!", parent
									.getProperty("notificationDialogTitle_Warning"),
							0);
					return;
				}

				// The period goes to the device as the combo index, not seconds, and the priority
				// as priorityBaseIdx plus the combo index: with the dummy base 0 the "normal" item
				// sends 1.
				parent.getCurrentDevice().addMediaScanSchedule(parent, scheduleId,
						chkCtlrInit.isSelected(), dmStartTime.getDate(), cbxPeriod
								.getSelectedIndex(), chkExeConcurrently.isSelected(),
						priorityBaseIdx + (cbxPriority.getSelectedIndex()), identifierType,
						parameters);

				parent.msg.showMessageDialog(parent.getProperty("ScheduleMsg_addScheduleSuccess"),
						parent.getProperty("Schedule_newSchedule"), 1);
				// After success the last row of the list panel's task table is selected.
				panList.setListSelectRow(panList.tabTaskList.getRowCount() - 1);
			} catch (Exception e) {
				// Any exception from building the parameters or from addMediaScanSchedule lands
				// here; it is logged, the panel stays visible and the failure dialog is shown with
				// type 2.
				Tool.printDebugMsg(e);
				e.printStackTrace();

				this.setVisible(true);
				parent.msg.showMessageDialog(parent.getProperty("ScheduleMsg_addScheduleFail"),
						parent.getProperty("Schedule_newSchedule"), 2);
			}
		}
	}

	/**
	 * Maps the selected scan type to a front-view mode: slot 0, LD 1, all LDs 11, global spare 5,
	 * assigned drive 12, eligible drive 6. Slot and LD scans leave mediaScanTarget at -1 until a
	 * drive is clicked, while the other four set it to 0 since they need no pick. The event
	 * argument is never read, so jbInit and show pass null.
	 */
	void cbxScanType_itemStateChanged(ItemEvent e) { // 设置不同条件搜索时显示不同的图象
		frontView.unSelectedAllDrives();
		frontView.showSelected = true;
		// With no selection, as while the combo is being emptied, the target and mode are left
		// alone, but drive marks are still cleared.
		if(cbxScanType.getSelectedItem() != null)
		{
			mediaScanTarget = -1;	
			if (cbxScanType.getSelectedItem().toString().equals(
					parent.getProperty("taskAdd_ScanTypeSlot"))) {
				frontView.setViewMode(0);
			} else if (cbxScanType.getSelectedItem().toString().equals(
					parent.getProperty("taskAdd_ScanTypeLd"))) {
				frontView.setViewMode(1);
			} else if (cbxScanType.getSelectedItem().toString().equals(
					parent.getProperty("taskAdd_ScanTypeAllLd"))) {
				frontView.setViewMode(11);
				mediaScanTarget = 0;
			} else if (cbxScanType.getSelectedItem().toString().equals(
					parent.getProperty("taskAdd_ScanTypeGSpare"))) {
				frontView.setViewMode(5);
				mediaScanTarget = 0;
			} else if (cbxScanType.getSelectedItem().toString().equals(
					parent.getProperty("taskAdd_ScanTypeAssignDrive"))) {
				frontView.setViewMode(12);
				mediaScanTarget = 0;
			} else if (cbxScanType.getSelectedItem().toString().equals(
					parent.getProperty("taskAdd_ScanTypeEligibleDrive"))) {
				frontView.setViewMode(6);
				mediaScanTarget = 0;
			}
			frontView.repaint();
		}
	}

	private boolean isTimeValid() { // 判断输入的开始时间是否在Controller保持的范围内
		// The start must be equal to or later than the controller time, both in milliseconds, and
		// its value in seconds must stay below 2^31: the mask keeps every bit from bit 31 up, so
		// 2147483647 seconds gives 0 and passes while 2147483648 gives a positive value and fails.
		if (((dmStartTime.getDate().getTime() - parent.getCurrentDevice().ctlrParameter.controllerParam
				.getDateTime() >= 0) // Start Time should be later than current time
				&& (((((dmStartTime.getDate().getTime() / 1000)) & 0xffffffff80000000L)) <= 0))) // Time not exceed 2038
			return true;

		return false;
	}

	private boolean isUnderMaxTaskCount() { // 判断是否超过Controller保持的Task数限制
		// Allows one more task only while the table's row count plus one stays within
		// taskMaxCount: with a maximum of 16, 15 rows gives true and 16 rows false.
		if (this.panList.tabTaskList.getRowCount() + 1 <= parent.getCurrentDevice().taskMaxCount)
			return true;

		return false;
	}

	/**
	 * Turns clicks on the front view's drive table into a mediaScanTarget for the slot and LD scan
	 * types.
	 */
	class MouseListenerOnDrives extends MouseInputAdapter {
		public void mouseClicked(MouseEvent e) {
			// The source is cast to JTable and the clicked cell's value to DummyDrive, so the
			// listener works only on a table whose cells hold drives.
			JTable table = (JTable) e.getSource();
			int row = table.rowAtPoint(new Point(e.getX(), e.getY()));
			int col = table.columnAtPoint(new Point(e.getX(), e.getY()));

			DummyDrive drive = (DummyDrive) table.getValueAt(row, col);

			// Every click first clears marks and the target, so a click on an unsuitable drive
			// drops the previous pick.
			frontView.unSelectedAllDrives();
			frontView.showSelected = true;
			mediaScanTarget = -1;
			if (cbxScanType.getSelectedItem().toString().equals(
					parent.getProperty("taskAdd_ScanTypeSlot"))) {

				// A slot scan accepts only a drive whose logical drive id has no LD on the device
				// and whose status is 3; that drive is marked and its slot becomes the target.
				if (parent.getCurrentDevice().getLd(drive.logicalDriveID) == null
						&& drive.status == 3) {
					drive.selected = true;
					mediaScanTarget = drive.slot;
				}
			} else if (cbxScanType.getSelectedItem().toString().equals(
					parent.getProperty("taskAdd_ScanTypeLd"))) {
				// An LD scan selects the whole LD the clicked drive belongs to, if the LD exists
				// and allows the scan operation, and the LD id becomes the target.
				DummyLD ld = parent.getCurrentDevice().getLd(drive.logicalDriveID);
				if (ld != null && ld.canDoOp("scan")) {
					frontView.setSelectedByLDLVID(drive.logicalDriveID);
					mediaScanTarget = drive.logicalDriveID;
				}
			}
			frontView.repaint();
		}
	}
}

/*
 * Shows and edits one restore task in a Swing pane, with a side outlook bar whose buttons swap a
 * source, destination or final sheet into the centre of the pane. A tree selection of a
 * RestoreTask node, or an Apply or Start click, runs initPane, which copies the task into the
 * sheets and the plain fields and decides from task.status which inputs are editable and what the
 * action button does. Apply copies the sheet values back into the task and sets status 0. Start
 * sets status 1 and runs task.doTask on a separate thread. Abort calls task.abort. The task is
 * held in the task field, and every handler reads and changes that one object.
 */
package peltarel;

import com.l2fprod.common.demo.OutlookBarMain;
import com.l2fprod.common.swing.JOutlookBar;
import com.l2fprod.common.swing.PercentLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ButtonUI;
import javax.swing.tree.DefaultMutableTreeNode;

import ndmp.data.AuthData;
import ndmp.data.BackupTask;
import ndmp.data.Const;

import peltarel.data.DataServer;
import peltarel.data.RestoreTask;

import veltevan.DesktopFrame;
import veltevan.view.layout.PanelTitle;

import org.apache.log4j.Logger;

import xdr.Ndmp;
import xdr.XdrException;

public class RestoreTaskPane extends JPanel {
	/**
	 * Shared logger named "ndmp_log"; the worker thread started by Start logs its caught
	 * exceptions here at debug level before it shows a dialog.
	 */
	static Logger log = Logger.getLogger("ndmp_log");
	/**
	 * A single listener instance is handed out by getTreeSelectionListener, so every tree that
	 * uses it drives this same pane.
	 */
	NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
	JTabbedPane tab_restPane = new JTabbedPane();
	/**
	 * Titles of the three tabs of tab_restPane, used in the same order as sourcePane, targetPane
	 * and finalPane are added.
	 */
	static final String SETTING0 = "Source Setting";
	static final String SETTING1 = "Destination Setting";
	static final String SETTING2 = "Final";

	JPanel jPanel1 = new JPanel();
	JButton but_doTask = new JButton();
	JPanel targetPane = new JPanel();
	JPanel finalPane = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JLabel jLabel4 = new JLabel();
	JComboBox cbx_targetServer = new JComboBox();
	JLabel jLabel5 = new JLabel();
	JTextField txt_targetPath = new JTextField();
	JButton but_targetPath = new JButton();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JLabel jLabel6 = new JLabel();
	JTextField txt_sourceServer2 = new JTextField();
	JLabel jLabel7 = new JLabel();
	JTextField txt_targetServer = new JTextField();
	JLabel jLabel9 = new JLabel();
	JTextField txt_backupName = new JTextField();
	JLabel jLabel19 = new JLabel();
	JTextField txt_backupType = new JTextField();
	JLabel jLabel10 = new JLabel();
	JLabel jLabel11 = new JLabel();
	JTextField txt_backupFiles = new JTextField();
	/**
	 * Shows task.backupTime as a Date through Const.DATE_FMT; initPane sets it with setValue, not
	 * setText.
	 */
	JFormattedTextField fmttxt_backupTime = new JFormattedTextField(
			Const.DATE_FMT);
	JLabel jLabel2 = new JLabel();
	JFormattedTextField fmttxt_stTime = new JFormattedTextField(Const.DATE_FMT);
	JLabel jLabel3 = new JLabel();
	/**
	 * Formatted through Const.SPEND_FMT from an Integer array of hours, minutes and seconds that
	 * initPane builds from task.spendTime.
	 */
	JFormattedTextField fmttxt_spendTime = new JFormattedTextField(
			Const.SPEND_FMT);
	JButton but_apply = new JButton();
	JLabel jLabel8 = new JLabel();
	JLabel jLabel12 = new JLabel();
	JTextField txt_targetID = new JTextField();
	JPasswordField txt_targetPwd = new JPasswordField();
	JLabel jLabel13 = new JLabel();
	JTextField txt_sourceServer = new JTextField();
	JLabel jLabel14 = new JLabel();
	JLabel jLabel15 = new JLabel();
	JTextField txt_sourceID = new JTextField();
	JPasswordField txt_sourcePwd = new JPasswordField();

	JPanel sourcePane = new JPanel();
	/**
	 * Both sheets are created in jbInit rather than here because their constructors take parent,
	 * which the constructor assigns before it calls jbInit.
	 */
	SourceSheetPage sourceSheetPage;
	TargetSheetPage targetSheetPage;
	RestoreFinalSheetPage finalSheetPage = new RestoreFinalSheetPage();
	JPanel finalContentPanel = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel1 = new JLabel();
	JTextField txt_taskName = new JTextField();
	JLabel jLabel16 = new JLabel();
	JTextField txt_status = new JTextField();
	/**
	 * The task now shown; initPane replaces it, and the apply, start and source-file handlers read
	 * and change it directly.
	 */
	RestoreTask task;
	MainFrame parent;
	JLabel jLabel17 = new JLabel();
	JComboBox cbx_sourceTape = new JComboBox();
	JLabel jLabel18 = new JLabel();
	JTextField txt_sourceFiles = new JTextField();
	JButton but_sourceFiles = new JButton();
	PanelTitle restoreTitle;
	JPanel jPanel4 = new JPanel();
	JScrollPane jScrollPane3 = new JScrollPane();

	/**
	 * parent must be assigned before jbInit, which uses parent.desk, parent.scanTapePane and
	 * parent.jPanel2. An exception from jbInit is only printed, so the pane can be left partly
	 * built.
	 */
	public RestoreTaskPane(MainFrame parent) {
		this.parent = parent;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the one listener that loads a selected RestoreTask node into this pane.
	 */
	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}

	/**
	 * Stores the task itself as the node's user object, so NaviTreeSelectionListener can recognise
	 * the node by an instanceof check.
	 */
	public DefaultMutableTreeNode getTaskNode(RestoreTask task) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(task);

		return node;
	}

	/**
	 * b switches the plain input fields and Apply between enabled and read-only, and always sets
	 * the action button to the opposite state, so a task can be started only once its settings are
	 * locked. With clean set, both combo boxes are emptied and the text fields are blanked.
	 */
	public void setInputFieldEnableAndClean(boolean b, boolean clean) {
		cbx_targetServer.setEnabled(b);
		but_targetPath.setEnabled(b);
		txt_targetPath.setEditable(b);
		but_apply.setEnabled(b);
		but_doTask.setEnabled(!b);
		txt_targetID.setEditable(b);
		txt_targetPwd.setEditable(b);
		txt_sourceID.setEditable(b);
		txt_sourcePwd.setEditable(b);
		cbx_sourceTape.setEnabled(b);
		txt_sourceFiles.setEditable(b);
		but_sourceFiles.setEnabled(b);
		if (clean) {
			cbx_targetServer.removeAllItems();
			cbx_sourceTape.removeAllItems();
			txt_targetPath.setText("");
			txt_targetServer.setText("");
			txt_targetID.setText("");
			txt_targetPwd.setText("");
			txt_sourceID.setText("");
			txt_sourcePwd.setText("");
			fmttxt_spendTime.setText("");
			fmttxt_stTime.setText("");
			// The source file selection resets to "*" rather than empty, matching the default
			// jbInit gives both source-file inputs.
			txt_sourceFiles.setText("*");
		}
	}

	/**
	 * Loads task into every field and sheet. The button is reset to Start first, and the status
	 * branches below then override it. Status -1 gives an editable form with defaults. Any other
	 * status fills read-only fields from the task and sets the button from the status. The backup
	 * record fields at the end are filled in both cases.
	 */
	public void initPane(RestoreTask task) {
		this.task = task;
		finalSheetPage.setTaskName(task.alias);
		finalSheetPage.setTaskStatus(task.getStatusStr(task.status));
		txt_taskName.setText(task.alias);
		txt_status.setText(task.getStatusStr(task.status));
		but_doTask.setText("Start");
		but_doTask.setActionCommand("start");
		// Status -1 is the only state in which the settings can be entered. All four parts are
		// cleared and enabled, and the choice lists are rebuilt from parent and the task's source
		// server.
		if (task.status == -1) {
			setInputFieldEnableAndClean(true, true);
			sourceSheetPage.setInputFieldEnableAndClean(true, true);
			targetSheetPage.setInputFieldEnableAndClean(true, true);
			finalSheetPage.setInputFieldEnableAndClean(true, true);
			// add dataServers
			String[] serverNames = new String[parent.dataServers.size()];
			int idx = 0;
			for (Iterator it = parent.dataServers.iterator(); it.hasNext();) {
				DataServer item = (DataServer) it.next();
				serverNames[idx++] = item.toString();
			}
			targetSheetPage.setDataServer(serverNames);

			int sz = 0;
			// A TYPE without "file" lists every capability device of every tape device on the
			// source server. Otherwise the single entry "SYSTEM" is offered.
			if (task.TYPE.indexOf("file") == -1) {
				// The null check sits in the loop condition, so a null tape_devices skips both
				// loops, and the sheet gets an empty array.
				for (int k = 0; task.sourceServer.tape_devices != null
						&& k < task.sourceServer.tape_devices.length; k++) {
					sz += task.sourceServer.tape_devices[k].caplist.length;
					for (int r = 0; r < task.sourceServer.tape_devices[k].caplist.length; r++) {
						cbx_sourceTape
								.addItem(task.sourceServer.tape_devices[k].caplist[r].device);
					}
				}
				// A second pass fills an array sized from the count sz made by the first pass;
				// both passes visit the devices in the same order, so the array lines up with the
				// combo box entries.
				String[] ss = new String[sz];
				idx = 0;
				for (int k = 0; task.sourceServer.tape_devices != null
						&& k < task.sourceServer.tape_devices.length; k++) {
					int s = task.sourceServer.tape_devices[k].caplist.length;
					for (int r = 0; r < task.sourceServer.tape_devices[k].caplist.length; r++) {
						ss[idx++] = task.sourceServer.tape_devices[k].caplist[r].device;
					}
				}
				sourceSheetPage.setDevice(ss);
			} else {
				sourceSheetPage.setDevice(new String[] { "SYSTEM" });
				cbx_sourceTape.addItem("SYSTEM");
			}
			// Both sheets and both pairs of plain fields start with the same default ID and
			// password.
			sourceSheetPage.setId("root");
			sourceSheetPage.setPassword("<password>");
			targetSheetPage.setId("root");
			targetSheetPage.setPassword("<password>");
			txt_targetID.setText("root");
			txt_targetPwd.setText("<password>");
			txt_sourceID.setText("root");
			txt_sourcePwd.setText("<password>");
		} else {
			// Every status other than -1 locks the source and target inputs, which also enables
			// the action button through setInputFieldEnableAndClean. The final sheet is enabled in
			// both branches.
			setInputFieldEnableAndClean(false, true);
			sourceSheetPage.setInputFieldEnableAndClean(false, true);
			targetSheetPage.setInputFieldEnableAndClean(false, true);
			finalSheetPage.setInputFieldEnableAndClean(true, true);
			// Lets parent refresh its event table for this task each time a task that has already
			// been configured is shown.
			parent.taskUpdate_EvtTable(task);
			sourceSheetPage.setDevice(new String[] { task.sourceTape });
			sourceSheetPage.setId(task.sourceAuth.id);
			sourceSheetPage.setPassword(task.sourceAuth.pwd);
			targetSheetPage.setId(task.targetAuth.id);
			targetSheetPage.setPassword(task.targetAuth.pwd);
			targetSheetPage.setDestinationPath(task.targetPath);
			sourceSheetPage.setSourceFileSelect(task.sourceSelFiles);
			finalSheetPage.setDestinationDataServer(task.targetServer.ip);
			cbx_targetServer.addItem(task.targetServer);
			cbx_sourceTape.addItem(task.sourceTape);
			txt_targetPath.setText(task.targetPath);
			txt_targetServer.setText(task.targetServer.ip);
			txt_sourceFiles.setText(task.sourceSelFiles);

			// A startTime of 0 or less shows no start time; but_doTask_actionPerformed sets it
			// before it calls initPane.
			if (task.startTime > 0) {
				fmttxt_stTime.setValue(new Date(task.startTime));
				SimpleDateFormat df = new SimpleDateFormat(
						"EEE, MMM dd yyyy HH:mm:ss", Locale.US);
				finalSheetPage.setTaskStartTime(df.format(new Date(
						task.startTime)));
			}

			txt_sourceID.setText(task.sourceAuth.id);
			txt_sourcePwd.setText(task.sourceAuth.pwd);
			txt_targetID.setText(task.targetAuth.id);
			txt_targetPwd.setText(task.targetAuth.pwd);
			txt_targetPath.setText(task.targetPath);
			// Status 1 turns the button into Abort, and the handler then calls task.abort.
			// Statuses -2, 3 and -3 disable it. Status 0 keeps the enabled Start button.
			if (task.status == 1) {
				but_doTask.setText("Abort");
				but_doTask.setActionCommand("abort");
			} else if (task.status == -2) {
				but_doTask.setEnabled(false);
			} else if (task.status == 3 || task.status == -3) {
				but_doTask.setEnabled(false);
				// Splits milliseconds into whole hours, minutes and seconds. For example,
				// spendTime 3725500 gives ut 3725, sec 5, minute 62 % 60 = 2 and hour 1, which
				// shows as "1 Hour(s), 2 Minute(s), 5 Second(s)".
				long ut = this.task.spendTime / 1000L;
				int sec = (int) ut % 60;
				int minute = (int) (ut / 60) % 60;
				int hour = (int) (ut / 3600);
				fmttxt_spendTime.setValue(new Integer[] { new Integer(hour),
						new Integer(minute), new Integer(sec) });
				finalSheetPage.setTimeSpend(MessageFormat.format(
						"{0,number,###} Hour(s), {1,number,##} Minute(s), "
								+ "{2,number,##} Second(s)", new Integer[] {
								new Integer(hour), new Integer(minute),
								new Integer(sec) }));
			}
		}
		// Locale.US keeps the day and month names in English whatever the default locale is.
		SimpleDateFormat df = new SimpleDateFormat(
				"EEE, MMM dd yyyy HH:mm:ss", Locale.US);
		sourceSheetPage
				.setBackupRecTime(df.format(new Date(task.backupTime)));

		// The record path is built as the backup server, the backslash separator literal, then the
		// source file pattern, and the same string goes to both the sheet and txt_backupFiles.
		sourceSheetPage.setBackupRecFile(task.backupTaskServer + "\\\\"
				+ task.sourceFiles);
		sourceSheetPage.setSourceDataServer(task.sourceServer.ip);
		txt_backupFiles.setText(task.backupTaskServer + "\\\\"
				+ task.sourceFiles);
		sourceSheetPage.setBackupRecName(task.backupTaskName);
		sourceSheetPage.setBackupRecType(BackupTask
				.getBackupTypeString(task.TYPE));
		finalSheetPage.setSourceServer(task.sourceServer.ip);
		txt_backupName.setText(task.backupTaskName);
		txt_backupType.setText(BackupTask.getBackupTypeString(task.TYPE));
		txt_sourceServer2.setText(task.sourceServer.ip);
		txt_sourceServer.setText(task.sourceServer.ip);
		// Fills the backup record fields in every state, so a fresh task already shows which
		// backup it restores from.
		fmttxt_backupTime.setValue(new Date(task.backupTime));
	}

	JScrollPane jScrollPane1 = new JScrollPane();

	JPanel outlookBarPanel;

	/**
	 * Pairs of button label and icon: even indexes are labels, which are also used as action
	 * commands, and odd indexes are icon resources. addTab walks the array in steps of 2, and
	 * but_Setting_actionPerformed matches indexes 0, 2 and 4.
	 */
	String[] buttons = { "Source Setting", "icons/outlook-inbox.gif",
			"Destination Setting", "icons/outlook-outbox.gif", "Final",
			"icons/outlook-inbox.gif" };

	JScrollPane jScrollPane2 = new JScrollPane();
	JPanel jPanel2 = new JPanel();
	JScrollPane jScrollPane4 = new JScrollPane();
	JPanel jPanel3 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout3 = new BorderLayout();
	JPanel jPanel5 = new JPanel();
	BorderLayout borderLayout4 = new BorderLayout();
	BorderLayout borderLayout5 = new BorderLayout();
	BorderLayout borderLayout6 = new BorderLayout();
	BorderLayout borderLayout7 = new BorderLayout();

	/**
	 * Builds the sheets and widgets, lays out the grids and assembles the nested panels. It does
	 * not create the outlook bar tabs; addOutlookButton does that later, using whatever buttons
	 * array is set here.
	 */
	private void jbInit() throws Exception {
		sourceSheetPage = new SourceSheetPage(parent);
		targetSheetPage = new TargetSheetPage(parent);
		// Under a DesktopFrame the labels are replaced and the icon entries become names that
		// DesktopFrame.getImageIcon resolves. The replaced labels are still consistent, because
		// the action commands come from this same array.
		if (parent.desk instanceof DesktopFrame) {
			buttons = new String[] { "Source Data", "sourceDataIcon",
					"Taget Data", "targetDataIcon", "Final", "finalIcon" };
			outlookBar.setBackground(veltevan.MainFrame.mainBackground);
		} else {
			outlookBar.setBackground(Color.white);
		}
		// Horizontal PercentLayout with a gap of 3, holding only the outlook bar; the small sizes
		// set here are then overridden by the sizes of jScrollPane2 that wraps it.
		outlookBarPanel = new JPanel(new PercentLayout(PercentLayout.HORIZONTAL,
				3));
		outlookBarPanel.setMinimumSize(new Dimension(12, 12));
		outlookBarPanel.setPreferredSize(new Dimension(12, 12));
		this.setLayout(borderLayout3);
		restoreTitle = new PanelTitle("Restore Task");
		// Disabled until initPane has loaded a task and chosen the button's state.
		but_doTask.setEnabled(false);
		but_doTask.setText("Start");
		but_doTask
				.addActionListener(new RestoreTaskPane_but_doTask_actionAdapter(
						this));
		targetPane.setLayout(gridBagLayout2);
		jLabel4.setText("Destination Data Server:");
		jLabel5.setText("Destination Path:");
		txt_targetPath.setColumns(15);
		but_targetPath.setText("..");
		but_targetPath
				.addActionListener(new RestoreTaskPane_but_targetPath_actionAdapter(
						this));
		finalPane.setLayout(gridBagLayout3);
		jLabel6.setText("Source Data Server:");
		jLabel7.setText("Destination Data Server:");
		txt_targetServer.setEditable(false);
		txt_targetServer.setColumns(15);
		txt_sourceServer2.setEditable(false);
		txt_sourceServer2.setColumns(15);
		jLabel9.setText("Backup Record Name:");
		// These descriptors are static fields of the sheet BeanInfo classes, so marking them
		// read-only here affects every sheet built from those classes, not only the ones in this
		// pane.
		try {
			SourceSheetPage.BeanBeanInfo.sourceDataServerDesc.setReadOnly();
			SourceSheetPage.BeanBeanInfo.backupRecNameDesc.setReadOnly();
			SourceSheetPage.BeanBeanInfo.backupRecTypeDesc.setReadOnly();
			SourceSheetPage.BeanBeanInfo.backupRecTimeDesc.setReadOnly();
			SourceSheetPage.BeanBeanInfo.backupRecFilesDesc.setReadOnly();
			RestoreFinalSheetPage.BeanBeanInfo.destDataServerDesc
					.setReadOnly();
			RestoreFinalSheetPage.BeanBeanInfo.taskStartTimeDesc
					.setReadOnly();
			RestoreFinalSheetPage.BeanBeanInfo.timeSpendDesc.setReadOnly();
			RestoreFinalSheetPage.BeanBeanInfo.sourceServerDesc.setReadOnly();
			RestoreFinalSheetPage.BeanBeanInfo.taskNameDesc.setReadOnly();
			RestoreFinalSheetPage.BeanBeanInfo.taskStatusDesc.setReadOnly();
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
		txt_backupName.setEditable(false);
		txt_backupName.setColumns(15);

		jLabel19.setText("Backup Record Type:");
		txt_backupType.setEditable(false);
		jLabel10.setText("Backup Record Time:");
		jLabel11.setText("Backup Record Files: ");
		txt_backupFiles.setEditable(false);
		txt_backupFiles.setColumns(15);
		fmttxt_backupTime.setEditable(false);
		jLabel2.setText("Task Start Time:");
		fmttxt_stTime.setEditable(false);
		jLabel3.setText("Time Spend:");
		fmttxt_spendTime.setEditable(false);
		but_apply.setText("Apply Setting");
		but_apply
				.addActionListener(new RestoreTaskPane_but_apply_actionAdapter(
						this));
		jLabel8.setText("Password:");
		jLabel12.setText("ID:");
		txt_targetID.setColumns(15);
		jLabel13.setText("Source Data Server:");
		jLabel14.setText("Password:");
		jLabel15.setText("ID:");
		txt_sourceServer.setEditable(false);
		txt_sourceServer.setColumns(15);
		sourcePane.setLayout(gridBagLayout1);
		jLabel1.setText("Task Name:");
		txt_taskName.setEditable(false);
		txt_taskName.setColumns(25);
		jLabel16.setText("Task Status:");
		txt_status.setEditable(false);
		tab_restPane
				.addChangeListener(new RestoreTaskPane_tab_restPane_changeAdapter(
						this));
		jLabel17.setText("Device:");
		jLabel18.setText("Source Files Select:");
		but_sourceFiles.setText("..");
		but_sourceFiles
				.addActionListener(new RestoreTaskPane_but_sourceFiles_actionAdapter(
						this));
		// Both the sheet and the plain field start with the "*" selection, the same value a clean
		// reset restores.
		sourceSheetPage.setPreferredSize(new Dimension(750, 350));
		sourceSheetPage.setSourceFileSelect("*");
		txt_sourceFiles.setText("*");
		jPanel4.setInputVerifier(null);
		jPanel4.setLayout(borderLayout2);
		this.setPreferredSize(new Dimension(168, 150));
		jPanel2.setLayout(borderLayout5);
		jPanel3.setLayout(borderLayout1);
		jPanel5.setLayout(borderLayout4);
		borderLayout5.setVgap(5);
		borderLayout4.setVgap(3);
		finalContentPanel.setLayout(borderLayout7);
		targetSheetPage.setPreferredSize(new Dimension(750, 350));
		finalSheetPage.setPreferredSize(new Dimension(750, 200));

		// Apply sits to the left of the start and abort button in the bar below the final sheet.
		jPanel1.add(but_apply, null);
		jPanel1.add(but_doTask, null);
		// targetPane grid: row 0 holds the server combo, rows 1 and 2 the ID and password, and row
		// 3 the path with its ".." browse button. A larger bottom inset on row 3 separates the
		// last row.
		targetPane.add(jLabel5, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 30, 30, 15), 0, 0));
		targetPane.add(txt_targetPath, new GridBagConstraints(2, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 30, 0), 0, 0));
		targetPane.add(but_targetPath, new GridBagConstraints(3, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 30, 0), 0, 0));
		targetPane.add(txt_targetPwd, new GridBagConstraints(2, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		targetPane.add(jLabel12, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 30, 10, 15), 0, 0));
		targetPane.add(jLabel8, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 30, 10, 15), 0, 0));
		targetPane.add(txt_targetID, new GridBagConstraints(2, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		targetPane.add(jLabel4, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 15), 0, 0));
		targetPane.add(cbx_targetServer, new GridBagConstraints(2, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		// finalPane grid: task name and status in rows 0 and 1, source and destination servers in
		// rows 2 and 3, then start time and time spent in rows 5 and 6.
		finalPane.add(txt_targetServer, new GridBagConstraints(1, 3, 2, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 30, 0), 0, 0));
		finalPane.add(jLabel2, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 10, 15), 0, 0));
		finalPane.add(fmttxt_stTime, new GridBagConstraints(1, 5, 2, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		finalPane.add(jLabel3, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 10, 15), 0, 0));

		finalPane.add(fmttxt_spendTime, new GridBagConstraints(1, 6, 2, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));

		finalPane.add(txt_sourceServer2, new GridBagConstraints(1, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		finalPane.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 0, 10, 15), 0, 0));
		finalPane.add(txt_taskName, new GridBagConstraints(1, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		finalPane.add(jLabel16, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 0, 10, 15), 0, 0));
		finalPane.add(txt_status, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		finalPane.add(jLabel6, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 30, 10, 15), 0, 0));
		finalPane.add(jLabel7, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 30, 30, 15), 0, 0));
		// Tab order must match SETTING0 to SETTING2.
		tab_restPane.add(sourcePane, SETTING0);
		tab_restPane.add(targetPane, SETTING1);
		tab_restPane.add(finalPane, SETTING2);
		// sourcePane grid: server, ID, password, device and file selection in rows 0 to 4, and the
		// read-only backup record name, type, time and files in rows 6 to 9.
		sourcePane.add(txt_backupName, new GridBagConstraints(1, 6, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		sourcePane.add(txt_backupType, new GridBagConstraints(1, 7, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		sourcePane.add(fmttxt_backupTime, new GridBagConstraints(1, 8, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		sourcePane.add(jLabel13, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 15), 0, 0));
		sourcePane.add(jLabel15, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 30, 10, 15), 0, 0));
		sourcePane.add(txt_sourceID, new GridBagConstraints(1, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		sourcePane.add(jLabel9, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 0, 10, 15), 0, 0));
		sourcePane.add(jLabel19, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 0, 10, 15), 0, 0));
		sourcePane.add(jLabel10, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 0, 10, 15), 0, 0));
		sourcePane.add(jLabel11, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 0, 30, 15), 0, 0));
		sourcePane.add(txt_backupFiles, new GridBagConstraints(1, 9, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 30, 0), 0, 0));
		sourcePane.add(txt_sourceServer, new GridBagConstraints(1, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		sourcePane.add(jLabel17, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 30, 10, 15), 0, 0));
		sourcePane.add(cbx_sourceTape, new GridBagConstraints(1, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		sourcePane.add(jLabel14, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 30, 10, 15), 0, 0));
		sourcePane.add(txt_sourcePwd, new GridBagConstraints(1, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		sourcePane.add(jLabel18, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 30, 30, 15), 0, 0));
		sourcePane.add(txt_sourceFiles, new GridBagConstraints(1, 4, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 30, 0), 0, 0));
		sourcePane.add(but_sourceFiles, new GridBagConstraints(2, 4, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 30, 0), 0, 0));
		// Nesting: this pane centres jScrollPane1, which holds jPanel2. jPanel2 holds the title on
		// top and jPanel5 below. jPanel5 puts jPanel3, shown through jScrollPane4, on top, and
		// jPanel4, shown through jScrollPane3, in the centre. jPanel4 has the outlook bar on its
		// west side, and the chosen sheet goes in its centre.
		jScrollPane1.setBorder(null);
		jScrollPane1.getViewport().add(jPanel2, null);
		jScrollPane3.getViewport().add(jPanel4, null);
		jPanel4.add(jScrollPane2, BorderLayout.WEST);
		jScrollPane2.getViewport().add(outlookBarPanel, null);
		// The "130" constraint string is passed to the outlookBarPanel's PercentLayout to size the
		// bar.
		outlookBarPanel.add(outlookBar, "130");
		jScrollPane4.getViewport().add(jPanel3, null);
		// These two components belong to parent; adding them here moves them out of any container
		// that held them before, because a Swing component has only one parent.
		jPanel3.add(parent.scanTapePane, BorderLayout.CENTER);
		jPanel3.add(parent.jPanel2, BorderLayout.SOUTH);
		jScrollPane2.setMinimumSize(new Dimension(135, 200));
		jScrollPane2.setPreferredSize(new Dimension(135, 200));
		this.add(jScrollPane1, BorderLayout.CENTER);
		jPanel5.add(jScrollPane3, BorderLayout.CENTER);
		jPanel5.add(jScrollPane4, BorderLayout.NORTH);
		jPanel2.add(jPanel5, BorderLayout.CENTER);
		jPanel2.add(restoreTitle, BorderLayout.NORTH);
		finalContentPanel.add(jPanel1, BorderLayout.SOUTH);
		finalContentPanel.add(finalSheetPage, BorderLayout.CENTER);
		// Outlook bar tab changes go to outlookBar_stateChanged.
		outlookBar.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				outlookBar_stateChanged(e);
			}
		});

	}

	/**
	 * Although it is declared below jbInit, this field's initializer runs before the constructor
	 * body, so outlookBar and borderLayout2 already exist when jbInit uses them.
	 */
	BorderLayout borderLayout2 = new BorderLayout();

	JOutlookBar outlookBar = new JOutlookBar();

	/**
	 * Swaps the sheet chosen by an outlook button into jPanel4. The command is compared
	 * case-insensitively with labels 0, 2 and 4 of buttons, and the other two sheets are removed
	 * first so that jPanel4 keeps only one page. An unmatched command changes nothing.
	 */
	public void but_Setting_actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equalsIgnoreCase(buttons[0])) {
			if (targetSheetPage.isVisible()) {
				jPanel4.remove(targetSheetPage);
			}
			if (finalContentPanel.isVisible()) {
				jPanel4.remove(finalContentPanel);
			}
			// Added with no constraint, so the BorderLayout of jPanel4 places the sheet in its
			// centre, beside the outlook bar on the west.
			jPanel4.add(sourceSheetPage);
			revalidate();
			repaint();
		} else if (e.getActionCommand().equalsIgnoreCase(buttons[2])) {
			if (sourceSheetPage.isVisible()) {
				jPanel4.remove(sourceSheetPage);
			}
			if (finalContentPanel.isVisible()) {
				jPanel4.remove(finalContentPanel);
			}
			jPanel4.add(targetSheetPage);
			revalidate();
			repaint();
		} else if (e.getActionCommand().equalsIgnoreCase(buttons[4])) {
			if (sourceSheetPage.isVisible()) {
				jPanel4.remove(sourceSheetPage);
			}
			if (targetSheetPage.isVisible()) {
				jPanel4.remove(targetSheetPage);
			}
			jPanel4.add(finalContentPanel);
			revalidate();
			repaint();
		}

	}

	private void outlookBar_stateChanged(ChangeEvent e) {
		// searches the backup task named like the selected tab; the match is not used
		for (int i = 0; i < parent.backupTasks.size(); i++) {
			BackupTask b = (BackupTask) parent.backupTasks.get(i);
			if (b.alias.equals(outlookBar.getTitleAt(outlookBar
					.getSelectedIndex()))) {
				break;
			}
		}
	}

	/**
	 * Places the outlook bar's tabs on the left, adds one tab titled tabName, then applies
	 * alignment to all tabs. Call it after construction, because the button labels and icons
	 * depend on the buttons array that jbInit may replace.
	 */
	public void addOutlookButton(String tabName, int alignment) {
		outlookBar.setTabPlacement(SwingConstants.LEFT);
		addTab(outlookBar, tabName);
		outlookBar.setAllTabsAlignment(alignment);
	}

	/**
	 * Builds a vertical panel with one button per label and icon pair of buttons and adds it to
	 * bar as a new tab. Every button shares one action adapter, which tells the buttons apart by
	 * their action command.
	 */
	void addTab(JOutlookBar bar, String title) {
		JPanel panel = new JPanel();
		panel.setLayout(new PercentLayout(PercentLayout.VERTICAL, 0));
		panel.setOpaque(false);

		for (int i = 0, c = buttons.length; i < c; i += 2) {
			JButton button = new JButton(buttons[i]);
			button.addActionListener(new RestoreTaskPane_butSetting_applySet_actionAdapter(
					this));
			button.setActionCommand(buttons[i]);
			try {
				// Each button takes the UI class named by the "OutlookButtonUI" UIManager key. If
				// that class cannot be loaded, the trace is printed and the button keeps its
				// default look.
				button.setUI((ButtonUI) Class
						.forName((String) UIManager.get("OutlookButtonUI"))
						.newInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The icon entry is resolved by the DesktopFrame when there is one; otherwise it is
			// loaded as a class-path resource relative to OutlookBarMain.
			if (parent.desk instanceof DesktopFrame) {
				button.setIcon(((DesktopFrame) parent.desk)
						.getImageIcon(buttons[i + 1]));
			} else {
				button.setIcon(new ImageIcon(OutlookBarMain.class
						.getResource(buttons[i + 1])));
			}
			panel.add(button);
		}
		// From here on, the field refers to the tab's scroll pane rather than the one placed in
		// jPanel5 by jbInit; later code that reads jScrollPane3 gets the latest tab.
		jScrollPane3 = bar.makeScrollPane(panel);
		bar.addTab("", jScrollPane3);

		// now configure the tab
		int index = bar.indexOfComponent(jScrollPane3);
		bar.setTitleAt(index, title);
		bar.setToolTipTextAt(index, title + " Tooltip");

	}

	/**
	 * Copies the sheet settings into the task. A missing target server or an empty or null
	 * destination path shows an error and returns. On success the status is set to 0 and the pane
	 * is reloaded, which locks the inputs and enables Start.
	 */
	public void but_apply_actionPerformed(ActionEvent e) {

		DataServer s = targetSheetPage.getDataServer();
		if (s == null) {
			JOptionPane.showMessageDialog(parent, "Must Set Target Server",
					" Error ", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The target server and both credentials are written to the task before the path is
		// checked, so a rejected path still leaves them set on the task.
		task.targetServer = s;
		task.targetAuth = new AuthData(targetSheetPage.data.getId(),
				targetSheetPage.data.getPassword());

		// A reference comparison: when the source server is the same object as the target, the
		// source reuses the target credentials and the source sheet's ID and password are not
		// read.
		if (task.sourceServer == task.targetServer) {
			task.sourceAuth = task.targetAuth;
		} else
			task.sourceAuth = new AuthData(sourceSheetPage.data.getId(),
					sourceSheetPage.data.getPassword());
		String t_path = targetSheetPage.data.getDestinationPath();
		if (t_path == null || t_path.length() == 0) {
			JOptionPane.showMessageDialog(parent, "Must Set Target Path",
					" Error ", JOptionPane.ERROR_MESSAGE);
			return;
		}
		task.targetPath = t_path;
		// trim removes surrounding spaces from the device name before it is stored.
		task.sourceTape = sourceSheetPage.data.getDevice().trim();
		task.sourceSelFiles = sourceSheetPage.data.getSourceFileSelect();
		// Status 0 takes initPane into its locked branch with an enabled Start button.
		task.status = 0;
		initPane(task);
	}

	/**
	 * The button's action command chooses the operation: "start" or "abort", as set by initPane.
	 */
	public void but_doTask_actionPerformed(ActionEvent e) {
		String c = but_doTask.getActionCommand();
		if (c.equals("start")) {
			// The status and start time are set before initPane, so the reload already shows Abort
			// and the start time while the task runs.
			task.status = 1;
			Date d = new Date();
			task.startTime = d.getTime();
			initPane(task);
			// doTask runs off the event thread so the pane stays responsive. Errors are logged and
			// then shown in a dialog opened from this worker thread.
			Thread t = new Thread() {
				public void run() {
					try {
						task.doTask();
					} catch (XdrException x) {
						log.debug("", x);
						// If the status has been set to -3 by the time the XdrException is caught,
						// no dialog is shown.
						if (task.status == -3) {
							return;
						}
						// The upper 16 bits of the error code select the description. For example,
						// an error of 0x00030000 shifts to index 3 of NDMP_ERR_DESC.
						JOptionPane.showMessageDialog(parent,
								Ndmp.NDMP_ERR_DESC[x.error >> 16], " Error ",
								JOptionPane.ERROR_MESSAGE);
					} catch (Exception e) {
						log.debug("", e);
						JOptionPane.showMessageDialog(parent, e.getMessage(),
								" Error ", JOptionPane.ERROR_MESSAGE);
					}

				}
			};
			t.start();
		} else if (c.equals("abort")) {
			task.abort();
		}

	}

	public void tab_restPane_stateChanged(ChangeEvent e) {

	}

	/**
	 * Does nothing until a target server is selected in the combo box. Otherwise it opens parent's
	 * directory dialog for that server, with this pane passed to showIt.
	 */
	public void but_targetPath_actionPerformed(ActionEvent e) {
		if (cbx_targetServer.getSelectedIndex() == -1)
			return;
		DataServer s = (DataServer) cbx_targetServer.getSelectedItem();
		parent.dialog_dirSelView.showIt("Destination Path Select", s, this);
	}

	/**
	 * The backup file list is read only while task.files is empty, so later clicks reuse the list
	 * already in the task. The reader thread fills task.files, using the device selected on the
	 * source sheet.
	 */
	public void but_sourceFiles_actionPerformed(ActionEvent e) {
		DataServer s = task.sourceServer;
		if (task.files.size() == 0) {
			ReadBackupFilesThread t = new ReadBackupFilesThread(parent, s,
					task.backupHead, task.sourceTapeModel,
					sourceSheetPage.data.getDevice(), task.files);
			t.start();
			try {
				// join blocks the calling thread until the read finishes, so the dialog opens with
				// a list that is already filled. An interrupt while waiting is ignored, and the
				// dialog opens anyway.
				t.join();
			} catch (Exception x) {
			}

		}
		parent.dialog_fileSelView.showIt("Select Restore Files", this,
				task.files);
	}

	/**
	 * Shows this pane for a selected RestoreTask node and ignores nodes of any other type and an
	 * empty selection.
	 */
	class NaviTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			JTree tree = (JTree) e.getSource();
			DefaultMutableTreeNode node = ((DefaultMutableTreeNode) tree
					.getLastSelectedPathComponent());
			if (node == null) {
				return;
			}
			if (node.getUserObject() instanceof RestoreTask) {
				RestoreTask r = (RestoreTask) node.getUserObject();
				// The viewport is cleared before the task is loaded, then this pane becomes its
				// only view and the content pane is laid out again.
				parent.contentPane.getViewport().removeAll();
				initPane(r);
				// Each selection returns tab_restPane to its first tab.
				tab_restPane.setSelectedIndex(0);
				parent.contentPane.getViewport().add(RestoreTaskPane.this);
				parent.contentPane.revalidate();
				parent.contentPane.repaint();
			}
		}
	}

}

/*
 * Builds an internal frame in which the navigation tree picks the page shown in contentPane, and
 * keeps the lists of data servers, backup tasks and restore tasks that the tree mirrors. Adding a
 * server or a task inserts a node through treeModel, and a selection change reaches
 * NaviTreeSelectionListener and the listeners of the four panes. A device scan runs on a worker
 * thread and fills the record table, and a chosen record becomes a restore task either directly or
 * through the file select dialog. The task update methods pass their work to the event thread with
 * invokeLater and refresh a pane only if it still shows that task.
 */
package peltarel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ndmp.data.BackupHead;
import ndmp.data.BackupTask;
import ndmp.data.Const;
import ndmp.data.Event;

import peltarel.data.DataServer;
import peltarel.data.RestoreTask;

import org.apache.log4j.Logger;

import xdr.Ndmp;
import xdr.XdrException;

/**
 * The backup service window. A navigation tree on the left lists the data servers (each with its
 * Schedule and Snapshot pages), the backup tasks and the restore tasks; the page of the selected
 * node is shown in contentPane, and the events of the shown task in the table below it.
 */
public class MainFrame extends JInternalFrame {
	/**
	 * Uses the same category name as ReadBackupFilesThread; every failure caught in this class is
	 * logged at debug level only.
	 */
	static Logger log = Logger.getLogger("ndmp_log");

	/** the window the dialogs of this frame belong to */
	public JFrame desk;

	/**
	 * Duplicate addresses are kept out by the ip check in but_addServer_actionPerformed, not by
	 * the set; addDataServer itself adds without checking.
	 */
	public HashSet dataServers = new HashSet();
	public ArrayList backupTasks = new ArrayList();
	public ArrayList restoreTasks = new ArrayList();

	public JScrollPane contentPane = new JScrollPane();
	public ServerFileSelectView dialog_fileSelView;
	public ServerDirSelectView dialog_dirSelView;
	public BackupTaskPane taskNodePane;
	public RestoreTaskPane restoreNodePane;
	SchedulePane schedulePane;
	SnapshotPane snapshotPane;

	/** backup records found on a data server, shown on top of the restore page */
	public JPanel scanTapePane = new JPanel(new BorderLayout());
	/** buttons under scanTapePane */
	public JPanel jPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));

	JComboBox cbx_scanServer = new JComboBox();
	JComboBox cbx_scanDevice = new JComboBox();
	JButton but_scan = new JButton("Scan");
	JButton but_restore = new JButton("Add Restore Task");
	static final String[] COL_HEADS = { "Backup Name", "Alias", "Source Server", "Type", "Mode",
			"Start Time", "Files" };
	/**
	 * Cells can't be edited, and rows are added in the same order as shownHeads, so a selected row
	 * index leads straight to its BackupHead.
	 */
	DefaultTableModel headsModel = new DefaultTableModel(COL_HEADS, 0) {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	JTable table_heads = new JTable(headsModel);
	/**
	 * Row i of table_heads shows shownHeads.get(i); but_restore_actionPerformed depends on that
	 * match, and no sorter is set that could change it.
	 */
	ArrayList shownHeads = new ArrayList();
	/**
	 * These are set only after a scan succeeds, so a restore uses the server and device that the
	 * listed rows came from, even if the combo boxes changed later.
	 */
	DataServer scannedServer;
	String scannedDevice;

	JTree tree_navi;
	DefaultTreeModel treeModel;
	DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Backup Service");
	DefaultMutableTreeNode serversNode = new DefaultMutableTreeNode("Data Servers");
	DefaultMutableTreeNode backupNode = new DefaultMutableTreeNode("Backup Tasks");
	DefaultMutableTreeNode restoreNode = new DefaultMutableTreeNode("Restore Tasks");

	static final String[] COL_EVTS = { "Time", "Type", "Message" };
	DefaultTableModel evtModel = new DefaultTableModel(COL_EVTS, 0) {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	JTable table_evt = new JTable(evtModel);
	/** the task whose events the table shows, null when none */
	Object evtTask;

	/**
	 * Only ever incremented, and that happens before use, so restore task names go "Restore Task
	 * 1", "Restore Task 2" and so on without repeats in this frame.
	 */
	int restore_num = 0;

	/**
	 * If building the UI throws, the exception is only logged, and a partly built frame is still
	 * returned.
	 */
	public MainFrame(JFrame desk) {
		super("Backup Service", true, true, true, true);
		this.desk = desk;
		try {
			jbInit();
		} catch (Exception e) {
			log.debug("", e);
		}
	}

	/**
	 * The panes are given this frame only after the file dialogs and the scan panel exist; a
	 * single tree selection then notifies all five registered selection listeners.
	 */
	private void jbInit() throws Exception {
		dialog_fileSelView = new ServerFileSelectView(this, "Select Files");
		dialog_dirSelView = new ServerDirSelectView(this, "Select Path");
		initScanPane();
		taskNodePane = new BackupTaskPane(this);
		restoreNodePane = new RestoreTaskPane(this);
		schedulePane = new SchedulePane(this);
		snapshotPane = new SnapshotPane(this);

		rootNode.add(serversNode);
		rootNode.add(backupNode);
		rootNode.add(restoreNode);
		treeModel = new DefaultTreeModel(rootNode);
		tree_navi = new JTree(treeModel);
		// With single selection, getLastSelectedPathComponent in the handlers is the one selected
		// node.
		tree_navi.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree_navi.addTreeSelectionListener(new NaviTreeSelectionListener());
		tree_navi.addTreeSelectionListener(taskNodePane.getTreeSelectionListener());
		tree_navi.addTreeSelectionListener(restoreNodePane.getTreeSelectionListener());
		tree_navi.addTreeSelectionListener(schedulePane.getTreeSelectionListener());
		tree_navi.addTreeSelectionListener(snapshotPane.getTreeSelectionListener());

		JButton but_addServer = new JButton("Add Data Server");
		but_addServer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				but_addServer_actionPerformed(e);
			}
		});
		JButton but_delServer = new JButton("Remove Data Server");
		but_delServer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				but_delServer_actionPerformed(e);
			}
		});
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(but_addServer);
		toolBar.add(but_delServer);

		table_evt.setEnabled(false);
		JScrollPane evtScroll = new JScrollPane(table_evt);
		evtScroll.setPreferredSize(new Dimension(600, 120));
		JSplitPane rightSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, contentPane, evtScroll);
		// A weight of 1.0 gives all extra height to contentPane, so the event table keeps its
		// preferred 120 pixels.
		rightSplit.setResizeWeight(1.0);
		JScrollPane treeScroll = new JScrollPane(tree_navi);
		treeScroll.setPreferredSize(new Dimension(180, 500));
		JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScroll, rightSplit);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(mainSplit, BorderLayout.CENTER);
		setSize(new Dimension(950, 680));
	}

	/**
	 * The panel to scan a server for backup records and make a restore task of one.
	 */
	private void initScanPane() {
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Data Server:"));
		top.add(cbx_scanServer);
		top.add(new JLabel("Device:"));
		top.add(cbx_scanDevice);
		top.add(but_scan);
		table_heads.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane headsScroll = new JScrollPane(table_heads);
		headsScroll.setPreferredSize(new Dimension(600, 130));
		scanTapePane.add(top, BorderLayout.NORTH);
		scanTapePane.add(headsScroll, BorderLayout.CENTER);
		jPanel2.add(but_restore);

		cbx_scanServer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cbx_scanServer_actionPerformed(e);
			}
		});
		but_scan.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				but_scan_actionPerformed(e);
			}
		});
		but_restore.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				but_restore_actionPerformed(e);
			}
		});
	}

	/**
	 * Asks for the address of a backup server, reads its information and adds it to the tree.
	 */
	void but_addServer_actionPerformed(ActionEvent e) {
		String ip = JOptionPane.showInputDialog(this, "Data Server IP:", "Add Data Server",
				JOptionPane.QUESTION_MESSAGE);
		// Cancel returns null and blank input is ignored; both return without a message.
		if (ip == null || ip.trim().length() == 0) {
			return;
		}
		ip = ip.trim();
		for (Iterator it = dataServers.iterator(); it.hasNext();) {
			if (((DataServer) it.next()).ip.equals(ip)) {
				JOptionPane.showMessageDialog(this, "Data Server " + ip + " is already added",
						" Error ", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		DataServer s = new DataServer(ip);
		// A server whose information can't be read is never added; a failed RAID read below still
		// lets it in.
		try {
			s.updateInfoData();
		} catch (XdrException ex) {
			log.debug("", ex);
			JOptionPane.showMessageDialog(this, "Can't Connect to Server", " Error ",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			s.updateRAIDInfo();
		} catch (XdrException ex) {
			// the host may run no snapshot agent; its snapshot page then stays empty
			log.debug("", ex);
		}
		addDataServer(s);
	}

	/**
	 * The server node gets two children, the schedule node and the snapshot node that the panes
	 * build. The server also goes into the scan combo box; if it becomes the selected item there,
	 * the combo fires its action and the device list is refilled.
	 */
	public void addDataServer(DataServer s) {
		dataServers.add(s);
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(s);
		node.add(schedulePane.getServerNode(s));
		node.add(snapshotPane.getServerNode(s));
		treeModel.insertNodeInto(node, serversNode, serversNode.getChildCount());
		tree_navi.expandPath(new TreePath(serversNode.getPath()));
		cbx_scanServer.addItem(s);
	}

	void but_delServer_actionPerformed(ActionEvent e) {
		// Only a node whose user object is a DataServer passes, so selecting a server's Schedule
		// or Snapshot child gives the error message.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree_navi.getLastSelectedPathComponent();
		if (node == null || !(node.getUserObject() instanceof DataServer)) {
			JOptionPane.showMessageDialog(this, "Select a Data Server first", " Error ",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		DataServer s = (DataServer) node.getUserObject();
		dataServers.remove(s);
		cbx_scanServer.removeItem(s);
		// Removing the node removes its schedule and snapshot children too; the page is cleared
		// because it may belong to this server.
		treeModel.removeNodeFromParent(node);
		contentPane.getViewport().removeAll();
		contentPane.repaint();
	}

	public void addBackupTask(BackupTask task) {
		backupTasks.add(task);
		DefaultMutableTreeNode node = taskNodePane.getTaskNode(task);
		treeModel.insertNodeInto(node, backupNode, backupNode.getChildCount());
		tree_navi.expandPath(new TreePath(backupNode.getPath()));
	}

	/**
	 * Tree nodes are matched by identity of the user object, and only the first match is removed;
	 * the event table is emptied when it shows this task.
	 */
	public void removeBackupTask(BackupTask task) {
		backupTasks.remove(task);
		for (int i = 0; i < backupNode.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) backupNode.getChildAt(i);
			if (node.getUserObject() == task) {
				treeModel.removeNodeFromParent(node);
				break;
			}
		}
		if (evtTask == task) {
			disableEvtTable();
		}
	}

	/**
	 * Fills the device list of the chosen server: the backup folder "SYSTEM" and every tape
	 * device.
	 */
	void cbx_scanServer_actionPerformed(ActionEvent e) {
		// Cleared first so that devices from two servers never mix; a null selection, as after the
		// last server is removed, leaves the list empty.
		cbx_scanDevice.removeAllItems();
		DataServer s = (DataServer) cbx_scanServer.getSelectedItem();
		if (s == null) {
			return;
		}
		cbx_scanDevice.addItem(Ndmp.FILE_DEVICE_NAME);
		// The null check covers servers without a tape device list, and each device adds every
		// entry of its caplist.
		for (int i = 0; s.tape_devices != null && i < s.tape_devices.length; i++) {
			for (int k = 0; k < s.tape_devices[i].caplist.length; k++) {
				cbx_scanDevice.addItem(s.tape_devices[i].caplist[k].device);
			}
		}
	}

	/**
	 * Scans the chosen device off the event thread and lists the backup records found.
	 */
	void but_scan_actionPerformed(ActionEvent e) {
		final DataServer s = (DataServer) cbx_scanServer.getSelectedItem();
		final Object device = cbx_scanDevice.getSelectedItem();
		if (s == null || device == null) {
			return;
		}
		// Stays disabled until the result is back on the event thread, so this button runs only
		// one scan at a time.
		but_scan.setEnabled(false);
		new Thread() {
			public void run() {
				ArrayList heads = null;
				String err = null;
				try {
					heads = new ArrayList(s.scanBackupHeads(device.toString()));
				} catch (XdrException ex) {
					log.debug("", ex);
					// The upper 16 bits of the error index NDMP_ERR_DESC; for example, error
					// 0x00050000 gives index 5. An index of 0 or one out of range falls back to
					// the exception's message.
					int i = ex.error >> 16;
					err = i > 0 && i < Ndmp.NDMP_ERR_DESC.length ? Ndmp.NDMP_ERR_DESC[i] : ex.getMessage();
				}
				final ArrayList found = heads;
				final String msg = err;
				// The table and the scanned fields are Swing state, so they are set on the event
				// thread; after an error the previous scan's rows stay shown.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						but_scan.setEnabled(true);
						if (msg != null) {
							JOptionPane.showMessageDialog(MainFrame.this, msg, " Error ",
									JOptionPane.ERROR_MESSAGE);
							return;
						}
						scannedServer = s;
						scannedDevice = device.toString();
						showHeads(found);
					}
				});
			}
		}.start();
	}

	/**
	 * Replaces shownHeads and the table rows together and in the same order, so the index match
	 * described at shownHeads holds.
	 */
	void showHeads(ArrayList heads) {
		shownHeads.clear();
		shownHeads.addAll(heads);
		headsModel.setRowCount(0);
		for (Iterator it = heads.iterator(); it.hasNext();) {
			BackupHead bh = (BackupHead) it.next();
			Vector row = new Vector();
			row.add(bh.name);
			row.add(bh.alias);
			row.add(bh.sourceIP);
			row.add(BackupTask.getBackupTypeString(bh.TYPE));
			row.add(bh.MODE);
			row.add(Const.DATE_FMT.format(new Date(bh.startTime)));
			row.add(bh.FILES);
			headsModel.addRow(row);
		}
	}

	/**
	 * Makes a restore task of the chosen record. A record made by a schedule first lets the user
	 * pick which backup of that schedule to restore.
	 */
	void but_restore_actionPerformed(ActionEvent e) {
		int sel = table_heads.getSelectedRow();
		if (sel < 0) {
			JOptionPane.showMessageDialog(this, "Select a backup record first", " Error ",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// A row can only be selected once a scan has filled the table, so scannedServer and
		// scannedDevice are already set here.
		BackupHead bh = (BackupHead) shownHeads.get(sel);
		String model = getTapeModel(scannedServer, scannedDevice);
		// The dialog receives the server and the tape model, which createScheduleRestore later
		// reads back from it.
		if (bh.MODE != null && bh.MODE.indexOf("_") >= 0) {
			dialog_fileSelView.showIt("Select Schedule Backup", scannedServer, model, bh);
		} else {
			createRestoreTask(scannedServer, model, bh);
		}
	}

	/**
	 * The model of the tape device, or "SYSTEM" for the backup folder.
	 */
	static String getTapeModel(DataServer s, String device) {
		// Returns the model of the device that owns the first caplist entry with this device name;
		// a name not found, such as the backup folder's own, falls back to FILE_DEVICE_NAME.
		for (int i = 0; s.tape_devices != null && i < s.tape_devices.length; i++) {
			for (int k = 0; k < s.tape_devices[i].caplist.length; k++) {
				if (s.tape_devices[i].caplist[k].device.equals(device)) {
					return s.tape_devices[i].model;
				}
			}
		}
		return Ndmp.FILE_DEVICE_NAME;
	}

	/**
	 * Called by the file select dialog with the backup chosen from a schedule's backups.
	 */
	public void createScheduleRestore(BackupHead backupHead) {
		createRestoreTask(dialog_fileSelView.server, dialog_fileSelView.tapeModel, backupHead);
	}

	/**
	 * Selecting the new node at the end fires the tree's selection listeners, so the task's page
	 * can show at once.
	 */
	void createRestoreTask(DataServer s, String model, BackupHead bh) {
		RestoreTask task = new RestoreTask(s, model, bh, this, "Restore Task " + (++restore_num));
		restoreTasks.add(task);
		DefaultMutableTreeNode node = restoreNodePane.getTaskNode(task);
		treeModel.insertNodeInto(node, restoreNode, restoreNode.getChildCount());
		restoreNodePane.addOutlookButton(task.alias, SwingConstants.CENTER);
		tree_navi.setSelectionPath(new TreePath(node.getPath()));
	}

	/**
	 * Files chosen in the restore file dialog.
	 */
	public ArrayList getSelectedFileRecords() {
		return dialog_fileSelView.getSelFileRecords();
	}

	public void taskUpdate_EvtTable(BackupTask task) {
		showEvents(task, task.evts);
	}

	public void taskUpdate_EvtTable(RestoreTask task) {
		showEvents(task, task.evts);
	}

	/**
	 * Rebuilds every row on each call. evtTask remembers which task is shown, so removeBackupTask
	 * can empty the table when that task goes.
	 */
	private void showEvents(final Object task, final ArrayList evts) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				evtTask = task;
				evtModel.setRowCount(0);
				Object[] all = evts.toArray();
				for (int i = 0; i < all.length; i++) {
					evtModel.addRow(((Event) all[i]).toTableVector());
				}
				table_evt.setEnabled(true);
			}
		});
	}

	/**
	 * Empties the event table, for pages that show no task.
	 */
	public void disableEvtTable() {
		evtTask = null;
		evtModel.setRowCount(0);
		table_evt.setEnabled(false);
	}

	/**
	 * When the queued runnable runs, the file list is refreshed only if the backup pane still
	 * shows this task; otherwise the update is dropped.
	 */
	public void taskUpdate_files(final BackupTask task) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (taskNodePane.task == task) {
					taskNodePane.updateFileList(task);
				}
			}
		});
	}

	/**
	 * The pane is refreshed only for the task it shows, but the tree is always repainted so a
	 * node's label can reflect the new status.
	 */
	public void taskUpdate_status(final BackupTask task) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (taskNodePane.task == task) {
					taskNodePane.initPane(task);
				}
				tree_navi.repaint();
			}
		});
	}

	public void taskUpdate_status(final RestoreTask task) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (restoreNodePane.task == task) {
					restoreNodePane.initPane(task);
				}
				tree_navi.repaint();
			}
		});
	}

	/**
	 * Shows the task pages for the "Backup Tasks" and "Restore Tasks" nodes, where tasks are
	 * added, and a data server's schedules, read afresh, for the server's node.
	 */
	class NaviTreeSelectionListener implements TreeSelectionListener {
		/**
		 * Only the Backup Tasks node, the Restore Tasks node and server nodes change the page
		 * here; any other node leaves contentPane as it is.
		 */
		public void valueChanged(TreeSelectionEvent e) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree_navi.getLastSelectedPathComponent();
			if (node == null) {
				return;
			}
			JPanel pane = null;
			if (node == backupNode) {
				pane = taskNodePane;
			} else if (node == restoreNode) {
				pane = restoreNodePane;
			} else if (node.getUserObject() instanceof DataServer) {
				// the server's own node reads its information afresh and shows its schedules
				schedulePane.initPane((DataServer) node.getUserObject(), true);
				pane = schedulePane;
			}
			if (pane != null) {
				// Swapping the page also empties the event table, since none of these pages shows
				// a single task's events.
				contentPane.getViewport().removeAll();
				disableEvtTable();
				contentPane.getViewport().add(pane);
				contentPane.revalidate();
				contentPane.repaint();
			}
		}
	}
}

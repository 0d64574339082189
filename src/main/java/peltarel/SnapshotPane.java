/*
 * Swing panel with two tabs: a history table of snapshot records for one snapshot-enabled volume,
 * and an editor for database flush settings kept on a storage server. A navigation tree listener
 * calls initPane with the chosen server, which fills the volume and settings combo boxes from the
 * server's disk2ld keys and dbsettings list. Selecting an item in either box then reloads the
 * table or the settings form. Save and Remove log in through an Agent, send SnapshotCmd calls, and
 * update server.dbsettings and the settings combo box. The server field is set by initPane and
 * read by the action handlers.
 */
package peltarel;

import jalterix.Agent;
import jalterix.data.SnapVol;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.snapshot.DBSetting;
import jalterix.snapshot.SnapshotCmd;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import peltarel.data.DataServer;

import xdr.XdrException;

public class SnapshotPane
	extends JPanel {

	/**
	 * Owning frame: dialogs are shown over it, and the tree listener swaps this pane into its
	 * content viewport.
	 */
	MainFrame parent;
	/**
	 * Bound by initPane; it supplies the volumes, the settings list and the IP that the Agent
	 * connects to.
	 */
	DataServer server;

	/**
	 * One listener instance, handed out by getTreeSelectionListener for the frame's navigation
	 * tree.
	 */
	NaviTreeSelectionListener treeListener;

	public SnapshotPane(MainFrame parent) {
		this.treeListener = new NaviTreeSelectionListener();

		this.parent = parent;
		// If building the components fails, the error is only printed and construction still
		// completes.
		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public TreeSelectionListener getTreeSelectionListener() {
		return this.treeListener;
	}

	/**
	 * Returns a new node labelled "Snapshot" and ignores s. valueChanged finds this pane's node by
	 * that exact label under a parent whose user object is a DataServer, so the two must stay in
	 * step.
	 */
	public DefaultMutableTreeNode getServerNode(DataServer s) {
		DefaultMutableTreeNode n = new DefaultMutableTreeNode("Snapshot");
		return n;
	}

	/**
	 * Binds the pane to s and rebuilds its contents. With update true, the server's info and RAID
	 * data are refreshed first. A connection failure shows an error and returns with the table and
	 * combo boxes unchanged, although server already points at s.
	 */
	public void initPane(DataServer s, boolean update) {

		this.server = s;

		try {
			if (update) {
				s.updateInfoData();
				s.updateRAIDInfo();
			}
		}
		catch (XdrException ex) {
			JOptionPane.showMessageDialog(this.parent,
										  "Can't Connect to Server",
										  " Error ",
										  JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Clears the history table. Rebuilding the volume combo below selects its first item,
		// which triggers cbx_snapdisks_actionPerformed to refill the table.
		this.tableModel_BATs.getDataVector().clear();
		this.tableModel_BATs.fireTableDataChanged();

		this.cbx_snapdisks.removeAllItems();
		// The keys of disk2ld are SnapVol objects; the other handlers cast their values to BAS.
		// Only volumes whose snap_value is 1 are listed.
		Iterator it = s.disk2ld.keySet().iterator();
		while (it.hasNext()) {
			SnapVol sv = (SnapVol) it.next();
			if (sv.snap_value == 1) {
				this.cbx_snapdisks.addItem(sv);
			}
		}

		this.cbx_dbSettings.removeAllItems();
		// The first entry, the String "Add New", stands for creating a setting. Every later entry
		// is a DBSetting, and the handlers tell the two apart by type.
		this.cbx_dbSettings.addItem("Add New");
		Iterator itDS = s.dbsettings.iterator();
		while (itDS.hasNext()) {
			this.cbx_dbSettings.addItem(itDS.next());
		}

	}

	/**
	 * Form page whose data object holds the values Save reads. Save does not read the text fields
	 * declared below.
	 */
	FlushDBPage dbflushSheetPage;

	JTabbedPane jTabbedPane1 = new JTabbedPane();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel flushSettingPane = new JPanel();

	JPanel snapHistPane = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();

	BorderLayout borderLayout3 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JComboBox cbx_snapdisks = new JComboBox();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JTable table_BATs;
	DefaultTableModel tableModel_BATs;
	/**
	 * Column headers. Their count also sets the number of cells in each row built by
	 * cbx_snapdisks_actionPerformed.
	 */
	static String[] tableCol_BATs = new String[] {
		"ID", "Snapshot Time", "Capacities(Used/Total Blks)"};
	JButton but_saveSetting = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel2 = new JLabel();
	JComboBox cbx_settingDisks = new JComboBox();
	JLabel jLabel3 = new JLabel();
	JTextField txt_settingDbServer = new JTextField();
	JLabel jLabel4 = new JLabel();
	JTextField txt_settingDbName = new JTextField();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JTextField txt_settingDbUser = new JTextField();
	JPasswordField pwd_settingDbPwd = new JPasswordField();
	JLabel jLabel7 = new JLabel();
	JComboBox cbx_setttingDbType = new JComboBox();
	JButton but_removeSetting = new JButton();
	JPanel jPanel4 = new JPanel();
	JLabel jLabel8 = new JLabel();
	JComboBox cbx_dbSettings = new JComboBox();
	JLabel jLabel9 = new JLabel();
	JTextField txt_settingDbPort = new JTextField();
	JPanel jPanel5 = new JPanel();
	BorderLayout borderLayout4 = new BorderLayout();

	private void jbInit() throws Exception {
		dbflushSheetPage = new FlushDBPage();
		this.setLayout(borderLayout1);
		snapHistPane.setLayout(borderLayout2);
		flushSettingPane.setLayout(borderLayout3);
		jLabel1.setText("Select Disk: ");
		but_saveSetting.setText("Save");
		but_saveSetting.addActionListener(new
										  SnapshotPane_but_saveSetting_actionAdapter(this));
		jPanel2.setLayout(gridBagLayout1);
		jLabel2.setText("DataBase on Physical Disk: ");
		jLabel3.setText("DataBase Mgr. Server IP: ");
		txt_settingDbServer.setColumns(15);
		jLabel4.setText("DataBase Name: ");
		jLabel5.setText("User Name:");
		jLabel6.setText("Password: ");
		jLabel7.setText("DataBase Type: ");
		but_removeSetting.setText("Remove");
		but_removeSetting.addActionListener(new
			SnapshotPane_but_removeSetting_actionAdapter(this));
		jLabel8.setText("DataBase Setting List: ");
		cbx_dbSettings.addActionListener(new
			SnapshotPane_cbx_dbSettings_actionAdapter(this));
		jLabel9.setText("DataBase Mgr. Server Port: ");
		cbx_snapdisks.addActionListener(new
			SnapshotPane_cbx_snapdisks_actionAdapter(this));
		flushSettingPane.setMinimumSize(new Dimension(10, 10));
		snapHistPane.setMinimumSize(new Dimension(10, 10));
		snapHistPane.setPreferredSize(new Dimension(750, 463));
		jPanel5.setLayout(borderLayout4);
		this.add(jTabbedPane1, BorderLayout.CENTER);
		jTabbedPane1.add(snapHistPane, "Snapshot History");
		flushSettingPane.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(but_removeSetting, null);
		jPanel1.add(but_saveSetting, null);
		flushSettingPane.add(jPanel5, BorderLayout.CENTER);
		snapHistPane.add(jScrollPane1, BorderLayout.CENTER);
		this.tableModel_BATs = new DefaultTableModel( (Object[][]) null,
			SnapshotPane.tableCol_BATs);
		// Read-only table with single-row selection.
		this.table_BATs = new JTable(this.tableModel_BATs) {
			public boolean isCellEditable(int rowNo, int colNo) {
				return false;
			}

			// Returns true when the viewport is taller than the table's preferred height, so the
			// table stretches to fill it. Otherwise the table keeps its own height and scrolls.
			public boolean getScrollableTracksViewportHeight() {
				Component parent = getParent();
				if (parent instanceof JViewport) {
					return (parent.getHeight() > getPreferredSize().height);
				}
				return false;
			}

		};
		// One renderer instance is shared by all three columns.
		SnapDisk_BATs_CellRender snapDisk_BATs_CellRender = new
			SnapDisk_BATs_CellRender();
		this.table_BATs.getColumnModel().getColumn(0).setCellRenderer(
			snapDisk_BATs_CellRender);
		this.table_BATs.getColumnModel().getColumn(1).setCellRenderer(
			snapDisk_BATs_CellRender);
		this.table_BATs.getColumnModel().getColumn(2).setCellRenderer(
			snapDisk_BATs_CellRender);
		this.table_BATs.getColumnModel().getColumn(0).setMinWidth(70);
		this.table_BATs.getColumnModel().getColumn(1).setMinWidth(90);
		this.table_BATs.setSelectionMode(ListSelectionModel.
										 SINGLE_SELECTION);
		jScrollPane1.getViewport().add(this.table_BATs);

		jPanel3.add(jLabel1, null);
		jPanel3.add(cbx_snapdisks, null);
		snapHistPane.add(jPanel3, BorderLayout.NORTH);
		jTabbedPane1.add(flushSettingPane, "DataBase Flush Setting");

		jPanel4.add(jLabel8, null);
		jPanel4.add(cbx_dbSettings, null);

		// Form grid: column 0 holds the labels and column 1 the editors. Rows 0 to 6 are volume,
		// type, server IP, port, name, user and password.
		jPanel2.add(jLabel3,
					new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
										   , GridBagConstraints.WEST,
										   GridBagConstraints.NONE,
										   new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(txt_settingDbServer,
					new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
										   , GridBagConstraints.CENTER,
										   GridBagConstraints.NONE,
										   new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(cbx_settingDisks,
					new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
										   , GridBagConstraints.WEST,
										   GridBagConstraints.HORIZONTAL,
										   new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(txt_settingDbName,
					new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
										   , GridBagConstraints.WEST,
										   GridBagConstraints.HORIZONTAL,
										   new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(jLabel4,
					new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
										   , GridBagConstraints.WEST,
										   GridBagConstraints.NONE,
										   new Insets(0, 10, 0, 0), 0, 0));
		jPanel2.add(jLabel2,
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
										   , GridBagConstraints.WEST,
										   GridBagConstraints.NONE,
										   new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(jLabel5,
					new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
										   , GridBagConstraints.WEST,
										   GridBagConstraints.NONE,
										   new Insets(0, 10, 0, 0), 0, 0));
		jPanel2.add(jLabel6,
					new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
										   , GridBagConstraints.WEST,
										   GridBagConstraints.NONE,
										   new Insets(0, 10, 0, 0), 0, 0));
		jPanel2.add(txt_settingDbUser,
					new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
										   , GridBagConstraints.CENTER,
										   GridBagConstraints.HORIZONTAL,
										   new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(pwd_settingDbPwd,
					new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
										   , GridBagConstraints.CENTER,
										   GridBagConstraints.HORIZONTAL,
										   new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(jLabel7,
					new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
										   , GridBagConstraints.WEST,
										   GridBagConstraints.NONE,
										   new Insets(0, 0, 15, 0), 0, 0));
		jPanel2.add(cbx_setttingDbType,
					new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
										   , GridBagConstraints.WEST,
										   GridBagConstraints.HORIZONTAL,
										   new Insets(0, 0, 15, 0), 0, 0));
		jPanel2.add(jLabel9,
					new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
										   , GridBagConstraints.WEST,
										   GridBagConstraints.NONE,
										   new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(txt_settingDbPort,
					new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
										   , GridBagConstraints.WEST,
										   GridBagConstraints.HORIZONTAL,
										   new Insets(0, 0, 0, 0), 0, 0));

		jPanel5.add(dbflushSheetPage, BorderLayout.CENTER);
		flushSettingPane.add(jPanel4, BorderLayout.NORTH);

	}

	/**
	 * Resets the form for the chosen entry in the settings list. "Add New" offers every
	 * snapshot-enabled volume and all four database types, with blank fields and port 0, and
	 * disables Remove. A DBSetting shows only its own volume and type with its stored values, and
	 * enables Remove. A null selection, as sent while the combo is being emptied, is ignored.
	 */
	public void cbx_dbSettings_actionPerformed(ActionEvent e) {

		Object o = this.cbx_dbSettings.getSelectedItem();
		if (o == null) {
			return;
		}

		// Clears the page's drive and type before either branch refills them.
		this.dbflushSheetPage.data.setOnPhyDrive("");
		this.dbflushSheetPage.data.setType("");

		this.cbx_settingDisks.removeAllItems();

		this.cbx_setttingDbType.removeAllItems();

		if (o instanceof String) {

			ArrayList vols = new ArrayList();
			Iterator it = this.server.disk2ld.keySet().iterator();
			while (it.hasNext()) {
				SnapVol sv = (SnapVol) it.next();
				if (sv.snap_value == 1) {
					this.cbx_settingDisks.addItem(sv);
					vols.add(sv);
				}
			}

			// The page always gets at least one drive choice: an empty string when no volume is
			// snapshot-enabled.
			if (vols.size() > 0) {
				String[] vs = new String[vols.size()];
				for (int i = 0; i < vols.size(); i++) {
					vs[i] = ( (SnapVol) vols.get(i)).toString();
				}
				this.dbflushSheetPage.setDBOnPhyDrive(vs);
			}
			else {
				this.dbflushSheetPage.setDBOnPhyDrive(new String[] {
					""});
			}

			this.initDbTypeCbx();

			// The server IP comes from the bound DataServer, not from a stored setting.
			this.dbflushSheetPage.setIP(this.server.ip);
			this.dbflushSheetPage.setDatabaseName("");
			this.dbflushSheetPage.setUserName("");
			this.dbflushSheetPage.setPassword("");
			this.dbflushSheetPage.setPort("0");

			this.txt_settingDbServer.setText(this.server.ip);
			this.txt_settingDbPort.setText("0");
			this.txt_settingDbName.setText("");
			this.txt_settingDbUser.setText("");
			this.pwd_settingDbPwd.setText("");
			this.but_saveSetting.setEnabled(true);
			this.but_removeSetting.setEnabled(false);

		}
		else if (o instanceof DBSetting) {
			DBSetting dbs = (DBSetting) o;

			// getSnapVolByBASId maps the setting's volId back to its volume. The volume combo gets
			// only that volume, so Save's suffix match can find it.
			this.dbflushSheetPage.data.setOnPhyDrive(this.server.
				getSnapVolByBASId(dbs.volId).toString());
			this.cbx_settingDisks.addItem(this.server.getSnapVolByBASId(dbs.
				volId));

			this.dbflushSheetPage.data.setType(dbs.getDbTypeString());
			this.cbx_setttingDbType.addItem(dbs.getDbTypeString());

			this.dbflushSheetPage.setIP(this.server.ip);
			this.dbflushSheetPage.setDatabaseName(dbs.dbName);
			this.dbflushSheetPage.setUserName(dbs.userName);
			this.dbflushSheetPage.setPassword(dbs.password);
			// The port is an int on the setting and is turned into text for the page and the
			// field.
			this.dbflushSheetPage.setPort(dbs.port + "");

			this.txt_settingDbServer.setText(this.server.ip);
			this.txt_settingDbPort.setText(dbs.port + "");
			this.txt_settingDbName.setText(dbs.dbName);
			this.txt_settingDbUser.setText(dbs.userName);
			this.pwd_settingDbPwd.setText(dbs.password);
			this.but_saveSetting.setEnabled(true);
			this.but_removeSetting.setEnabled(true);

		}

	}

	/**
	 * Offers the same four type names to the page and to the type combo. Save converts the chosen
	 * name back to a code with DBSetting.typeS2type.
	 */
	private void initDbTypeCbx() {
		String[] DB_TYPES = new String[] {
			"DB_ORACLE", "DB_MS_SQL", "DB_MYSQL", "DB_DB2"};
		this.dbflushSheetPage.setDBType(DB_TYPES);

		this.cbx_setttingDbType.addItem("DB_ORACLE");
		this.cbx_setttingDbType.addItem("DB_MS_SQL");
		this.cbx_setttingDbType.addItem("DB_MYSQL");
		this.cbx_setttingDbType.addItem("DB_DB2");
	}

	/**
	 * Deletes the selected DBSetting. It returns early if nothing or "Add New" is selected, or if
	 * the local list does not contain the setting. The entry leaves server.dbsettings before the
	 * server call and stays out even if that call fails; the combo item is removed only on
	 * success.
	 */
	public void but_removeSetting_actionPerformed(ActionEvent e) {
		Object o = this.cbx_dbSettings.getSelectedItem();
		if (o == null || o instanceof String) {
			return;
		}

		if (!this.server.dbsettings.remove(o)) {
			return;
		}

		try {
			// Uses the same port and arguments as Save, and logs in before sending the command.
			Agent agent = new Agent(this.server.ip, 58632,
									(byte) 4, false);
			agent.login();
			SnapshotCmd sscmd = new SnapshotCmd(agent);
			sscmd.removeDBSet( (DBSetting) o);
			agent.close();

			this.cbx_dbSettings.removeItem(o);

			JOptionPane.showMessageDialog(this.parent, "Operation Successful",
										  "Info",
										  JOptionPane.INFORMATION_MESSAGE);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this.parent, "Operation Failed",
										  "Warnning",
										  JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Creates or replaces a setting from the page's data. For an existing setting the old one is
	 * removed on the server before the new one is added; the two steps are not atomic, so a failed
	 * add adds the old one back and keeps it in the list.
	 */
	public void but_saveSetting_actionPerformed(ActionEvent e) {
		Object o = this.cbx_dbSettings.getSelectedItem();
		if (o == null) {
			return;
		}

		try {
			DBSetting ds;
			int type = DBSetting.typeS2type(this.dbflushSheetPage.data.getType());
			String ip = this.dbflushSheetPage.data.getServer().trim();
			int port = 0;
			// A port that does not parse as an integer is saved as 0; for example, "abc" gives 0.
			try {
				port = Integer.parseInt(this.dbflushSheetPage.data.getPort());
			}
			catch (Exception nfe) {
			}
			String dbname = this.dbflushSheetPage.data.getDatabaseName().trim();
			String username = this.dbflushSheetPage.data.getUserName().trim();
			String pwd = this.dbflushSheetPage.data.getPwd();

			SnapVol sv = null;
			// Picks the volume whose text is a suffix of the page's drive value. If several
			// volumes match, the last one wins.
			for (int i = 0; i < this.cbx_settingDisks.getItemCount(); i++) {
				if (this.dbflushSheetPage.data.getOnPhyDrive().endsWith( ( (
					SnapVol) this.cbx_settingDisks.getItemAt(i)).toString())) {
					sv = (SnapVol) this.cbx_settingDisks.getItemAt(i);
				}
			}

			// The new setting is tied to the volume through the BAS uid found in disk2ld. sv is
			// null if no volume matched.
			ds = new DBSetting(type, ip, port, dbname, username, pwd,
							   ( (BAS) this.server.disk2ld.get(sv)).getBASUid(), null, null);

			Agent agent = new Agent(this.server.ip, 58632,
									(byte) 4, false);
			agent.login();
			SnapshotCmd sscmd = new SnapshotCmd(agent);

			if (o instanceof DBSetting) {
				sscmd.removeDBSet( (DBSetting) o);
				try {
					sscmd.addDBSet(ds);
				}
				catch (Exception ex) {
					sscmd.addDBSet( (DBSetting) o);
					throw ex;
				}
				// The local list and the combo swap the old entry for the new one only after the
				// server has accepted the add.
				this.server.dbsettings.remove(o);
				this.cbx_dbSettings.removeItem(o);
			}
			else
				sscmd.addDBSet(ds);
			agent.close();

			this.server.dbsettings.add(ds);
			this.cbx_dbSettings.addItem(ds);
			// Selecting the new entry fires cbx_dbSettings_actionPerformed, which reloads the form
			// from ds and enables Remove.
			this.cbx_dbSettings.setSelectedItem(ds);

			JOptionPane.showMessageDialog(this.parent, "Operation Successful",
										  "Info",
										  JOptionPane.INFORMATION_MESSAGE);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this.parent, "Operation Failed",
										  "Warnning",
										  JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Refills the history table with the snapshot records of the selected volume. Records with a
	 * zero or negative actual time, or with another BAS uid, are dropped. The rest are sorted by
	 * actual time in ascending order; for example, times 30, 10, 20 give rows 10, 20, 30.
	 */
	public void cbx_snapdisks_actionPerformed(ActionEvent e) {
		Object o = this.cbx_snapdisks.getSelectedItem();
		if (o == null) {
			return;
		}

		// The model's data vector is cleared and refilled in place, and fireTableDataChanged at
		// the end updates the table.
		this.tableModel_BATs.getDataVector().clear();

		BAS b = (BAS) this.server.disk2ld.get(o);
		// type 23 yields the BAT objects
		ArrayList arrObj = (ArrayList) b.device.dataManager.getEIObjects(23);
		ArrayList ones = new ArrayList();
		for (int i = 0; i < arrObj.size(); i++) {
			BAT bat = (BAT) arrObj.get(i);
			if (bat.getActActualTime() > 0 && bat.getBASUid() == b.getBASUid()) {
				ones.add(bat);
			}
		}

		if (ones.size() > 0) {
			Collections.sort(ones,
							 new Comparator() {
				public int compare(Object o1, Object o2) {
					return ( (BAT) o1).getActActualTime() -
						( (BAT) o2).getActActualTime();
				}
			}
			);
		}

		Vector v = this.tableModel_BATs.getDataVector();
		for (int i = 0; i < ones.size(); i++) {
			// Each row stores the same BAT object in all three cells.
			Vector v2 = new Vector(tableCol_BATs.length);
			for (int j = 0; j < tableCol_BATs.length; j++) {
				v2.add(ones.get(i));
			}
			v.add(v2);
		}

		this.tableModel_BATs.fireTableDataChanged();

	}

	/**
	 * Swaps this pane into the frame's content viewport when a "Snapshot" node under a DataServer
	 * node is selected.
	 */
	class NaviTreeSelectionListener
		implements TreeSelectionListener {

		public void valueChanged(TreeSelectionEvent e) {

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) ( (JTree)
				e.getSource()).getLastSelectedPathComponent();
			if (node == null) {
				return;
			}

			// The node's label must equal "Snapshot", and its parent's user object must be a
			// DataServer; that server becomes the pane's server.
			if (node.getUserObject().equals("Snapshot") &&
				node.getParent() != null && ( (DefaultMutableTreeNode) node.
				getParent()).getUserObject() instanceof DataServer) {

				DataServer s = (DataServer) ( (DefaultMutableTreeNode) node.
					getParent()).getUserObject();

				// Old viewport content is removed first. initPane then runs with update false, so
				// the server's current data is shown without refreshing it.
				parent.contentPane.getViewport().removeAll();
				initPane(s, false);
				parent.disableEvtTable();
				parent.contentPane.getViewport().add(SnapshotPane.this);
				// revalidate and repaint make the swapped-in pane appear.
				parent.contentPane.revalidate();
				parent.contentPane.repaint();

			}

		}

	}

}

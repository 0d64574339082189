/*
 * Shows the current device's volumes in a read-only table and edits the database flush settings
 * stored on its agent. reinit rebuilds the table from disk2ld and refills the settings chooser
 * with a placeholder string followed by the device's dbsettings. Picking an entry fills the form,
 * and the save and remove buttons send changes through SnapshotCmd before mirroring them in
 * dbsettings and the chooser. The navigation tree's listener swaps this pane into the main frame's
 * action view when the root node labelled "Flush Agent" is selected. jbInit must run before reinit
 * and setText, because they use the table model, title panels and tree node it creates.
 */
package veltevan.snapshot;

import jalterix.data.EIObject;
import jalterix.data.SnapVol;
import jalterix.snapshot.DBSetting;
import jalterix.snapshot.SnapshotCmd;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

public class SnapshotAgentPane extends JPanel implements SetTextCall{
	BorderLayout borderLayout31 = new BorderLayout();
	BorderLayout borderLayout3 = new BorderLayout();
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener;
	MainFrame parent;
	BoxLayout2 boxLayout22 = new BoxLayout2();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel flushSettingPane = new JPanel();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel4 = new JPanel();
	JScrollPane jScrollPane2 = new JScrollPane();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JLabel jLabel7 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JLabel jLabel9 = new JLabel();
	JTextField txt_settingDbName = new JTextField();
	JTextField txt_settingDbServer = new JTextField();
	JTextField txt_settingDbUser = new JTextField();
	JPasswordField pwd_settingDbPwd = new JPasswordField();
	JTextField txt_settingDbPort = new JTextField();

	JPanel panConfigure = new JPanel();
	JPanel raidInfoPane = new JPanel();
	JButton but_removeSetting = new JButton();
	JButton but_saveSetting = new JButton();
	ButtonGroup buttonGroup1 = new ButtonGroup();
	PanelTitle panTitle1;
	PanelTitle panTitle2;
	FlowLayout flowLayout4 = new FlowLayout();
	FlowLayout fLayout1 = new FlowLayout();
	BorderLayout borderLayout6 = new BorderLayout();
	JComboBox cbx_settingDisks = new JComboBox();
	JComboBox cbx_setttingDbType = new JComboBox();
	/**
	 * Item 0 is always the placeholder String added by reinit, and every later item is a
	 * DBSetting; the handlers tell the two apart by type.
	 */
	JComboBox cbx_dbSettings = new JComboBox();
	JOptionPanel msg;
	VerticalFlowLayout vFlowLayoutContent = new VerticalFlowLayout();
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	JTable table_raids;
	DefaultTableModel tableModel_raids;
	int index = -1;

	/**
	 * Any exception during setup is logged and swallowed, so the caller gets a partly built pane
	 * instead of an exception.
	 */
	public SnapshotAgentPane(MainFrame parent) {
		this.parent = parent;
		msg = this.parent.msg;
		try {
			jbInit();
			reinit(false);
			setText();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * With reload true the device's RAID data is refreshed first; otherwise the table is rebuilt
	 * from the data already held by the device.
	 */
	public void reinit(boolean reload) {
		if (reload)
			parent.getCurrentDevice().updateRAIDInfo();
		this.initTableModel();
		// Emptying the chooser fires its action event with no selection, which the handler
		// ignores. The first item added, the placeholder, then becomes selected, so the form
		// resets to new-setting mode.
		cbx_dbSettings.removeAllItems();
		cbx_dbSettings.addItem(parent.getProperty("configSnapShotAgent_cbox_addNew"));
		Iterator it = parent.getCurrentDevice().dbsettings.iterator();
		while (it.hasNext()) {
			cbx_dbSettings.addItem(it.next());
		}
	}
	
	/**
	 * Same as reinit, but always fetches fresh RAID data from the device first.
	 */
	public void refresh() {
		reinit(true);
	}

	/**
	 * Builds the widgets. The volume table sits under one title. Under the other title are the
	 * settings chooser (north), a seven-row label and field grid (center) and the remove and save
	 * buttons (south). setText sets the label texts again.
	 */
	void jbInit() throws Exception {
		jLabel2.setText(parent.getProperty("configSnapShotAgent_DBPhyDisk")+":");
		jLabel3.setText(parent.getProperty("configSnapShotAgent_DBManagerServiceIP")+":");
		jLabel4.setText(parent.getProperty("configSnapShotAgent_DBName")+":");
		jLabel5.setText(parent.getProperty("configSnapShotAgent_UserName")+":");
		jLabel6.setText(parent.getProperty("configSnapShotAgent_Password")+":");
		jLabel7.setText(parent.getProperty("configSnapShotAgent_DBType")+":");
		jLabel8.setText(parent.getProperty("configSnapShotAgent_DBSettingList")+":");
		jLabel9.setText(parent.getProperty("configSnapShotAgent_DBManagerServerPort")+":");
		txt_settingDbServer.setColumns(15);
		flushSettingPane.setLayout(borderLayout3);
		borderLayout3.setVgap(10);
		flushSettingPane.setBackground(parent.mainBackground);
		flushSettingPane.add(jPanel4, BorderLayout.NORTH);
		flushSettingPane.add(jPanel2, BorderLayout.CENTER);
		flushSettingPane.add(jPanel1, BorderLayout.SOUTH);
		jPanel4.setBackground(parent.mainBackground);
		jPanel2.setBackground(parent.mainBackground);
		jPanel2.setBorder(BorderFactory.createEtchedBorder(1));
		jPanel1.setBackground(parent.secondBackground);
		jPanel1.add(but_removeSetting, null);
		jPanel1.add(but_saveSetting, null);
		but_removeSetting.setText(parent.getProperty("configSnapShotAgent_button_Remove"));
		but_removeSetting.addActionListener(new
				SnapshotPane_but_removeSetting_actionAdapter(this));
		but_saveSetting.setText(parent.getProperty("configSnapShotAgent_button_Save"));
		but_saveSetting.addActionListener(new
				SnapshotPane_but_saveSetting_actionAdapter(this));
		// Grid rows from top to bottom are disk, DB type, server IP, port, name, user and
		// password. Labels sit in column 0 and fields in column 1 with an 18-pixel left gap. The
		// 15-pixel insets on rows 0 and 6 pad the top and bottom of the block.
		jPanel2.setLayout(gridBagLayout1);
		jPanel2.add(jLabel3,
								new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
																			 GridBagConstraints.
																			 WEST,
																			 GridBagConstraints.
																			 NONE,
																			 new Insets(5, 0, 0, 0),
																			 0, 0));
		jPanel2.add(txt_settingDbServer,
								new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
																			 GridBagConstraints.
																			 CENTER,
																			 GridBagConstraints.
																			 NONE,
																			 new Insets(5, 18, 0, 0),
																			 0, 0));
		jPanel2.add(cbx_settingDisks,
								new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
																			 GridBagConstraints.
																			 WEST,
																			 GridBagConstraints.
																			 HORIZONTAL,
																			 new Insets(15, 18, 0, 0),
																			 0, 0));
		jPanel2.add(txt_settingDbName,
								new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
																			 GridBagConstraints.
																			 WEST,
																			 GridBagConstraints.
																			 HORIZONTAL,
																			 new Insets(5, 18, 0, 0),
																			 0, 0));
		jPanel2.add(jLabel4,
								new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
																			 GridBagConstraints.
																			 WEST,
																			 GridBagConstraints.
																			 NONE,
																			 new Insets(5, 0, 0, 0),
																			 0, 0));
		jPanel2.add(jLabel2,
								new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
																			 GridBagConstraints.
																			 WEST,
																			 GridBagConstraints.
																			 NONE,
																			 new Insets(15, 0, 0, 0),
																			 0, 0));
		jPanel2.add(jLabel5,
								new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
																			 GridBagConstraints.
																			 WEST,
																			 GridBagConstraints.
																			 NONE,
																			 new Insets(5, 0, 0, 0),
																			 0, 0));
		jPanel2.add(jLabel6,
								new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
																			 GridBagConstraints.
																			 WEST,
																			 GridBagConstraints.
																			 NONE,
																			 new Insets(5, 0, 15, 0),
																			 0, 0));
		jPanel2.add(txt_settingDbUser,
								new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
																			 GridBagConstraints.
																			 CENTER,
																			 GridBagConstraints.
																			 HORIZONTAL,
																			 new Insets(5, 18, 0, 0),
																			 0, 0));

		pwd_settingDbPwd.enableInputMethods(true);
		jPanel2.add(pwd_settingDbPwd,
						new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
																	 GridBagConstraints.
																	 CENTER,
																	 GridBagConstraints.
																	 HORIZONTAL,
																	 new Insets(5, 18, 15, 0),
																	 0, 0));

		jPanel2.add(jLabel7,
								new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
																			 GridBagConstraints.
																			 WEST,
																			 GridBagConstraints.
																			 NONE,
																			 new Insets(5, 0, 0, 0),
																			 0, 0));
		jPanel2.add(cbx_setttingDbType,
								new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
																			 GridBagConstraints.
																			 WEST,
																			 GridBagConstraints.
																			 HORIZONTAL,
																			 new Insets(5, 18, 0, 0),
																			 0, 0));
		jPanel2.add(jLabel9, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.NONE,
						new Insets(5, 0, 0, 0),
						0, 0));
		jPanel2.add(txt_settingDbPort,
								new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
																			 GridBagConstraints.
																			 WEST,
																			 GridBagConstraints.
																			 HORIZONTAL,
																			 new Insets(5, 18, 0, 0),
																			 0, 0));				
		jPanel4.setLayout(fLayout1);
		fLayout1.setHgap(18);
		jPanel4.add(jLabel8, null);
		jPanel4.add(cbx_dbSettings, null);
		cbx_dbSettings.addActionListener(new
				SnapshotPane_cbx_dbSettings_actionAdapter(this));

		// setText replaces this label and leaves the literal "Flush Agent", which the tree
		// listener matches.
		rootNode = new DefaultMutableTreeNode(parent.getProperty("configSnapshotString"));
		panTitle1 = new PanelTitle(parent, parent.getProperty("configSnapShotPanel_TitleRAIDInfo"));
		panTitle2 = new PanelTitle(parent, parent.getProperty("configSnapShotPanel_TitleDBFlushSetting"));
		treeListener = new NaviTreeSelectionListener();
		this.setLayout(vFlowLayoutContent);
		this.setBackground(parent.mainBackground);

		panConfigure.setBackground(parent.mainBackground);

		raidInfoPane.setLayout(borderLayout31);
		raidInfoPane.add(jScrollPane2, BorderLayout.CENTER);
		jScrollPane2.setBackground(parent.mainBackground);
		jScrollPane2.setPreferredSize(new Dimension(250, 100));
		// Starts with no rows; initTableModel fills it using the same column names.
		tableModel_raids = new DefaultTableModel(null, parent.getCurrentDevice().tableCol_raids);
		table_raids = new JTable(tableModel_raids) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}

			// Stretches the table to the viewport's height when its rows are shorter than the
			// viewport. The table, not the scroll pane's background, then fills the empty area
			// below the last row.
			public boolean getScrollableTracksViewportHeight() {
				Component parent = getParent();
				if (parent instanceof JViewport) {
					return parent.getHeight() > getPreferredSize().height;
				}
				return false;
			}
		};

		JTableHeader tableHead = table_raids.getTableHeader();
		tableHead.setBackground(parent.tableHeaderBackground);
		tableHead.setForeground(parent.tableHeaderForeground);
		tableHead.setReorderingAllowed(false);
		table_raids.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table_raids.setSelectionBackground(parent.selectedBackground);
		table_raids.setSelectionForeground(parent.selectedForeground);
		jScrollPane2.getViewport().add(table_raids);
		this.add(panTitle1,null);
		this.add(raidInfoPane, null);
		this.add(panTitle2,null);
		this.add(flushSettingPane, null);
		setBorder(BorderFactory.createLineBorder(Color.black));
		setOpaque(true);

	}

	/**
	 * Builds one row per disk2ld entry, in the map's iteration order. Each row holds a "Disk N"
	 * label, the mapped object's device and a status text.
	 */
	public void initTableModel() {
		tableModel_raids.getDataVector().clear();
		Object[][] data = new Object[parent.getCurrentDevice().disk2ld.size()][3];
		int i = 0;
		for (Map.Entry entry :
					(Set<Map.Entry>) parent.getCurrentDevice().disk2ld.entrySet()) {
			SnapVol key = (SnapVol) entry.getKey();
			Object value = entry.getValue();
			data[i][0] = "Disk " + key.getPhysicalDiskNum();
			data[i][1] = ( (EIObject)value).device;
			String status = parent.getProperty("configSnapShotAgent_tableValue_Unknown");
			// snap_value picks the status: 0 is a normal LUN, 1 snapshot-enabled and 2 snapshot,
			// and any other value keeps the Unknown text. For example, a volume on physical disk 3
			// with snap_value 1 shows "Disk 3" and the snapshot-enabled label.
			switch (key.snap_value) {
				case 0:
					status = parent.getProperty("configSnapShotAgent_tableValue_NormalLun");
					break;
				case 1:
					status = parent.getProperty("configSnapShotAgent_tableValue_SnapshotEnable");
					break;
				case 2:
					status = parent.getProperty("configSnapShotAgent_tableValue_Snapshot");
					break;
			}
			data[i][2] = status;
			i++;
		}
		// setDataVector swaps in the new array and fires a structure change, so the table redraws
		// all rows.
		tableModel_raids.setDataVector(data, parent.getCurrentDevice().tableCol_raids);
	}

	/**
	 * Fills the form from the chooser. The placeholder string opens an empty form for a new
	 * setting, and a DBSetting loads its stored values.
	 */
	public void cbx_dbSettings_actionPerformed(ActionEvent e) {
		Object selectValue = cbx_dbSettings.getSelectedItem();
		// The chooser has nothing selected while reinit empties it, and this handler still runs
		// then.
		if (selectValue == null)
			return;
		cbx_settingDisks.removeAllItems();
		cbx_setttingDbType.removeAllItems();
		// New-setting mode lists all four DB types. The server field takes the device's own IP,
		// the port starts at "0", and remove is disabled because nothing is stored yet.
		if (selectValue instanceof String) {
			for (SnapVol snap: (Set<SnapVol>)parent.getCurrentDevice().disk2ld.keySet()) {
				// only snapshot-enabled volumes can take a new setting
				if (snap.snap_value == 1)
					cbx_settingDisks.addItem(snap);
			}
			initDbTypeCbx();
			txt_settingDbServer.setText(parent.getCurrentDevice().ip);
			txt_settingDbPort.setText("0");
			txt_settingDbName.setText("");
			txt_settingDbUser.setText("");
			pwd_settingDbPwd.setText("");
			but_saveSetting.setEnabled(true);
			but_removeSetting.setEnabled(false);
		}
		else if (selectValue instanceof DBSetting) {
			DBSetting set = (DBSetting) selectValue;
			// In editing mode the disk and type combos hold only this setting's own volume and
			// type, so a save keeps both. The other fields load the stored values, but the server
			// field still takes the device's IP.
			cbx_settingDisks.addItem(parent.getCurrentDevice().getSnapVolByUID(set.volId));
			cbx_setttingDbType.addItem(set.getDbTypeString());
			txt_settingDbServer.setText(parent.getCurrentDevice().ip);
			txt_settingDbPort.setText(set.port+"");
			txt_settingDbName.setText(set.dbName);
			txt_settingDbUser.setText(set.userName);
			pwd_settingDbPwd.setText(set.password);
			but_saveSetting.setEnabled(true);
			but_removeSetting.setEnabled(true);
		}
	}

	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}

	/**
	 * Only a node whose user object equals "Flush Agent", on a device with an inband agent and
	 * snapshot support, brings up this pane. An empty selection or any other node is ignored.
	 */
	class NaviTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(final TreeSelectionEvent e) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) ( (JTree) e.
					getSource()).getLastSelectedPathComponent();
			if (node == null) {
				return;
			}
			else if (node.getUserObject().equals("Flush Agent") && parent.getCurrentDevice().realDevice.getAgent().inband&& parent.getCurrentDevice().supportSnapshot) {
					parent.setCursorStartWait();
					parent.m_loadingDlg.setModal(true);
			  parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
				// The view swap runs in the worker's finished(), on the event thread once the modal
				// loading dialog below shows; the finally block hides it again even when the swap
				// fails.
				new SwingWorker() {
					public Object construct() {
						return this;
					}

					public void finished() {
						super.finished();
						try {
							parent.actionViewPane.getViewport().removeAll();
							parent.actionViewPane.getViewport().add(SnapshotAgentPane.this);
							SnapshotAgentPane.this.repaint();
						}
						catch (Exception e) {Tool.printDebugMsg(e);}
						finally {
							parent.m_loadingDlg.setVisible(false);
							parent.setCursorStopWait();
						}
					}
				}.start();
				// setVisible(true) blocks this listener until the worker's finished() hides the
				// dialog.
				parent.m_loadingDlg.setVisible(true);
			}
		}
	}

	/**
	 * Lists the four type names; save turns the selected name back into a type code with
	 * DBSetting.typeS2type.
	 */
	private void initDbTypeCbx() {
		cbx_setttingDbType.addItem("DB_ORACLE");
		cbx_setttingDbType.addItem("DB_MS_SQL");
		cbx_setttingDbType.addItem("DB_MYSQL");
		cbx_setttingDbType.addItem("DB_DB2");
	}

	/**
	 * Reapplies every localized text from the parent's properties. The constructor calls it once
	 * after jbInit, and later calls relabel the pane.
	 */
	public void setText() {
		jLabel2.setText(parent.getProperty("configSnapShotAgent_DBPhyDisk")+":");
		jLabel3.setText(parent.getProperty("configSnapShotAgent_DBManagerServiceIP")+":");
		jLabel4.setText(parent.getProperty("configSnapShotAgent_DBName")+":");
		jLabel5.setText(parent.getProperty("configSnapShotAgent_UserName")+":");
		jLabel6.setText(parent.getProperty("configSnapShotAgent_Password")+":");
		jLabel7.setText(parent.getProperty("configSnapShotAgent_DBType")+":");
		jLabel8.setText(parent.getProperty("configSnapShotAgent_DBSettingList")+":");
		jLabel9.setText(parent.getProperty("configSnapShotAgent_DBManagerServerPort")+":");
		but_removeSetting.setText(parent.getProperty("configSnapShotAgent_button_Remove"));
		but_saveSetting.setText(parent.getProperty("configSnapShotAgent_button_Save"));
		rootNode.setUserObject(parent.getProperty("snapShotTreeRootNode"));
		// The root ends with the literal "Flush Agent", the value NaviTreeSelectionListener
		// compares against, so the localized text set on the line above does not stay.
		rootNode.setUserObject("Flush Agent");
		panTitle1.setTitle(parent.getProperty("configSnapShotPanel_TitleRAIDInfo"));
		panTitle2.setTitle(parent.getProperty("configSnapShotPanel_TitleDBFlushSetting"));
	}

	/**
	 * Deletes the selected stored setting; an empty selection or the placeholder does nothing.
	 */
	public void but_removeSetting_actionPerformed(ActionEvent e) {
		Object selectValue = cbx_dbSettings.getSelectedItem();
		if (selectValue == null || selectValue instanceof String) {
			return;
		}
		// The setting leaves the device's dbsettings before the agent call. The agent and the
		// chooser are touched only when the setting was in that list.
		boolean result = parent.getCurrentDevice().dbsettings.remove(selectValue);
		if (result) {
			try {
				SnapshotCmd cmd = new SnapshotCmd(parent.getCurrentDevice().realDevice.getAgent());
				cmd.removeDBSet( (DBSetting) selectValue);
				// Removing the selected entry moves the chooser's selection to a neighbouring
				// entry, which fires the handler and refills the form. Any agent failure is logged
				// and shown in an error dialog.
				cbx_dbSettings.removeItem(selectValue);
				JOptionPane.showMessageDialog(parent, parent.getProperty("configSnapShotAgent_OpSuccess_Message"), parent.getProperty("MessageTitleInfo"), JOptionPane.INFORMATION_MESSAGE);
			}
			catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
				JOptionPane.showMessageDialog(parent, parent.getProperty("configSnapShotAgent_OpFailedSuccess_Message"), parent.getProperty("MessageTitleWarning"), JOptionPane.ERROR_MESSAGE);

			}
		}
	}


	/**
	 * Saving an existing setting is a remove followed by an add; if addDBSet fails after the
	 * remove, the old setting is added back on the agent and stays in the UI.
	 */
	public void but_saveSetting_actionPerformed(ActionEvent e) {
		Object selectValue = cbx_dbSettings.getSelectedItem();
		if (selectValue == null)
			return;
		try {
			// The new setting is built only from the form fields, and the server field's text
			// becomes its IP.
			int dbType = DBSetting.typeS2type(cbx_setttingDbType.
																				getSelectedItem().toString());
			String ip = txt_settingDbServer.getText().trim();
			// A port that does not parse as an integer is saved as 0 with no warning.
			int port = 0;
			try {
				port = Integer.parseInt(txt_settingDbPort.getText());				
			} catch (Exception ex) {
			}
			String dbName = txt_settingDbName.getText().trim();
			String userName = txt_settingDbUser.getText().trim();
			String password = new String(pwd_settingDbPwd.getPassword());
			// If no volume is selected, for example when no volume is snapshot-enabled, vol is
			// null and the failure dialog shows before any agent call.
			SnapVol vol = (SnapVol) cbx_settingDisks.getSelectedItem();
			DBSetting dbset = new DBSetting(dbType, ip, port, dbName, userName,
																			password, vol.getUId(), null, null);
			SnapshotCmd cmd = new SnapshotCmd(parent.getCurrentDevice().realDevice.getAgent());
			// For an existing setting, the agent drops the old one before adding the new one. The
			// old one leaves dbsettings and the chooser only after both agent calls succeed.
			if (selectValue instanceof DBSetting) {
				cmd.removeDBSet( (DBSetting) selectValue);
				try {
					cmd.addDBSet(dbset);
				} catch (Exception ex) {
					cmd.addDBSet( (DBSetting) selectValue);
					throw ex;
				}
				parent.getCurrentDevice().dbsettings.remove(selectValue);
				cbx_dbSettings.removeItem(selectValue);
			} else
				cmd.addDBSet(dbset);
			// Both paths end here. The new setting joins dbsettings and the chooser, and selecting
			// it refills the form in editing mode with remove enabled.
			parent.getCurrentDevice().dbsettings.add(dbset);
			cbx_dbSettings.addItem(dbset);
			cbx_dbSettings.setSelectedItem(dbset);
			JOptionPane.showMessageDialog(parent, "Operation Successful", "Info", JOptionPane.INFORMATION_MESSAGE);
		}
		catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			JOptionPane.showMessageDialog(parent, "Operation Failed", "Warnning", JOptionPane.ERROR_MESSAGE);
		}
	}


}

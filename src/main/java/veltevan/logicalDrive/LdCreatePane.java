/*
 * Builds and runs the page for creating a logical drive. Clicks on the drive picture add free
 * drives to selDrives or remove them. initSelectList then refills the table and the size limit,
 * and calls initLevel, which rebuilds the RAID level choices and, through
 * cbxLevel_actionPerformed, the stripe sizes. Apply checks the input against the device's limits,
 * asks for confirmation, and createLD builds a DummyLD and queues its initialization job with this
 * pane as the job's JobCreater. jobAbort later frees the drives of an aborted initialization, and
 * refresh clears the picks after each create and on Reset.
 */
package veltevan.logicalDrive;

import veltevan.PaneTreeSelectionListener;
import com.borland.jbcl.layout.VerticalFlowLayout;

import jalterix.data.ValidValueList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyDevice;
import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;
import veltevan.job.JobKeyObject;
import veltevan.message.JOptionPanel;
import veltevan.view.FrontViewPane;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

/**
 * Tree page that creates a logical drive: free drives (good, in no logical drive) are picked on
 * the drive picture, then RAID level, stripe size, size per drive, name, write policy, controller
 * and initialization mode are chosen. The new drive's initialization is queued in the job pool.
 */
public class LdCreatePane extends JPanel implements JobCreater, SetTextCall
{
	MainFrame parent;
	JOptionPanel msg;
	DefaultMutableTreeNode rootNode;
	PaneTreeSelectionListener treeListener;
	PanelTitle panTitle;
	PanelTitle panTitle_1;
	PanelTitle panTitle_2;
	public FrontViewPane frontView;
	MouseListenerOnDrives drivesListener;
	JTable tableSelectList;
	/**
	 * Holds the table of picked drives; its DefaultTableModel is refilled from selDrives by
	 * initSelectList.
	 */
	JScrollPane spanSelectList = new JScrollPane();
	/** The picked drives, in picking order. */
	ArrayList selDrives = new ArrayList();
	/**
	 * Size of the smallest picked drive, or 0 when none is picked; it is the largest size per
	 * drive that Apply accepts.
	 */
	int maxSize = 0;
	/** The device's stripe size lists of RAID level codes 2 to 7; null in dummy mode. */
	ValidValueList[] stripeLists;

	JPanel panDrives = new JPanel();
	JPanel panView = new JPanel();
	JPanel panList = new JPanel();
	JPanel panOption = new JPanel();
	JPanel panButton = new JPanel();
	JLabel labLevel = new JLabel();
	JLabel labStripe = new JLabel();
	JLabel labSize = new JLabel();
	JLabel labName = new JLabel();
	JLabel labPolicy = new JLabel();
	JLabel labAssign = new JLabel();
	JLabel labInit = new JLabel();
	JComboBox<String> cbxLevel = new JComboBox<String>();
	StripeComboBox cbxStripe = new StripeComboBox();
	JTextField txtSize = new JTextField();
	JTextField txtName = new JTextField();
	JComboBox<String> cbxPolicy = new JComboBox<String>();
	JComboBox<String> cbxAssign = new JComboBox<String>();
	JComboBox<String> cbxInit = new JComboBox<String>();
	JButton butApply = new JButton();
	JButton butReset = new JButton();

	/**
	 * The order matters: setText needs the components from jbInit, and refresh needs frontView. If
	 * any step throws, the error is only logged and the pane stays as far as it got.
	 */
	public LdCreatePane(MainFrame parent)
	{
		this.parent = parent;
		this.msg = parent.msg;
		try
		{
			jbInit();
			setText();
			refresh();
		}
		catch (Exception e)
		{
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		rootNode = new DefaultMutableTreeNode(parent.getProperty("configCreateLdString"));
		// The listener gets the title as a supplier and refresh as a callback, so the current
		// language and a fresh state are used each time the page is selected.
		treeListener = new PaneTreeSelectionListener(parent, this, () -> parent.getProperty("configCreateLdString"), this::refresh);
		panTitle = new PanelTitle(parent, parent.getProperty("configCreateLdString"));
		panTitle_1 = new PanelTitle(parent, parent.getProperty("configCreateLdPanel_PhyDriveViewTitle"));
		panTitle_2 = new PanelTitle(parent, parent.getProperty("configCreateLdPanel_SelectedDiskList"));

		frontView = new FrontViewPane(parent);
		drivesListener = new MouseListenerOnDrives();
		frontView.addMouseListenerOnDrives(drivesListener);

		// Cells are read-only because the table only lists the picks; drives are added and removed
		// on the drive picture.
		tableSelectList = new JTable()
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		JTableHeader header = tableSelectList.getTableHeader();
		header.setBackground(parent.tableHeaderBackground);
		header.setForeground(parent.tableHeaderForeground);
		header.setReorderingAllowed(false);
		tableSelectList.setSelectionBackground(parent.selectedBackground);
		tableSelectList.setSelectionForeground(parent.selectedForeground);
		tableSelectList.setBackground(parent.tableRowBackground);
		tableSelectList.setForeground(parent.tableRowForeground);
		spanSelectList.getViewport().setBackground(parent.mainBackground);
		spanSelectList.setBorder(BorderFactory.createLoweredBevelBorder());
		spanSelectList.setPreferredSize(new Dimension(400, 200));
		spanSelectList.getViewport().add(tableSelectList, null);

		cbxLevel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cbxLevel_actionPerformed();
			}
		});
		Dimension field = new Dimension(150, 23);
		cbxLevel.setPreferredSize(field);
		cbxStripe.setPreferredSize(field);
		txtSize.setPreferredSize(field);
		txtName.setPreferredSize(field);
		cbxPolicy.setPreferredSize(field);
		cbxAssign.setPreferredSize(field);
		cbxInit.setPreferredSize(field);

		butApply.setBackground(parent.buttonColor);
		butApply.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				butApply_actionPerformed();
			}
		});
		butReset.setBackground(parent.buttonColor);
		butReset.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				refresh();
			}
		});

		panOption.setLayout(new GridBagLayout());
		// labels and fields are parallel arrays, so index i pairs a label with its field and also
		// gives the grid row. A skipped controller row just leaves an empty grid row.
		JLabel[] labels = { labLevel, labStripe, labSize, labName, labPolicy, labAssign, labInit };
		java.awt.Component[] fields = { cbxLevel, cbxStripe, txtSize, txtName, cbxPolicy, cbxAssign, cbxInit };
		for (int i = 0; i < labels.length; i++)
		{
			// The controller row is only offered on redundant devices.
			if (labels[i] == labAssign && !parent.getCurrentDevice().isRedundantEnabled())
				continue;
			labels[i].setPreferredSize(new Dimension(160, 23));
			panOption.add(labels[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
			panOption.add(fields[i], new GridBagConstraints(1, i, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		}
		panButton.add(butApply, null);
		panButton.add(butReset, null);

		panView.setLayout(new VerticalFlowLayout());
		panView.add(panTitle_1, null);
		panView.add(frontView, null);
		panList.setLayout(new VerticalFlowLayout());
		panList.add(panTitle_2, null);
		panList.add(spanSelectList, null);
		panList.add(panOption, null);
		panList.add(panButton, null);
		panDrives.setLayout(new BorderLayout());
		panDrives.add(panView, BorderLayout.WEST);
		panDrives.add(panList, BorderLayout.CENTER);

		this.setLayout(new VerticalFlowLayout());
		this.add(panTitle, null);
		this.add(panDrives, null);

		this.setBackground(parent.mainBackground);
		panDrives.setBackground(parent.mainBackground);
		panView.setBackground(parent.mainBackground);
		panList.setBackground(parent.mainBackground);
		panOption.setBackground(parent.mainBackground);
		panButton.setBackground(parent.mainBackground);
	}

	public void setText()
	{
		// The tree node's label is reset too, so the tree shows the current language after a
		// language change.
		rootNode.setUserObject(parent.getProperty("configCreateLdString"));
		panTitle.setTitle(parent.getProperty("configCreateLdString"));
		panTitle_1.setTitle(parent.getProperty("configCreateLdPanel_PhyDriveViewTitle"));
		panTitle_2.setTitle(parent.getProperty("configCreateLdPanel_SelectedDiskList"));
		labLevel.setText(parent.getProperty("configCreateLdPanel_RaidLevelLabel") + ":");
		labStripe.setText(parent.getProperty("SizeWithStripeLabel_KB") + ":");
		labSize.setText(parent.getProperty("maintainLdPanel_LdViewPanel_MigrateDriveSize") + ":");
		labName.setText(parent.getProperty("maintainLdPanel_LdViewPanel_LdNameLabel") + ":");
		labPolicy.setText(parent.getProperty("WritePolicy_Label") + ":");
		labAssign.setText(parent.getProperty("LD") + " " + parent.getProperty("ControllerAssignment_Label") + ":");
		labInit.setText(parent.getProperty("configCreateLdPanel_InitModeLabel") + ":");
		butApply.setText(parent.getProperty("ButApply"));
		butReset.setText(parent.getProperty("ButReset"));
		((DefaultTableModel) tableSelectList.getModel()).setColumnIdentifiers(new String[] {
			parent.getProperty("configCreateLdPanel_selectedDiskTableHeader_Slot"),
			parent.getProperty("SizeWithUnitLabel_MB") });

		// The index is -1 on the first call, while the box is still empty, and Math.max turns it
		// into 0. On later calls the chosen entry survives the rebuild with new texts.
		int policy = Math.max(0, cbxPolicy.getSelectedIndex());
		cbxPolicy.removeAllItems();
		cbxPolicy.addItem(parent.getProperty("WritePolicy_Default"));
		cbxPolicy.addItem(parent.getProperty("WritePolicy_WriteThrough"));
		cbxPolicy.addItem(parent.getProperty("WritePolicy_WriteBack"));
		cbxPolicy.setSelectedIndex(policy);
		int assign = Math.max(0, cbxAssign.getSelectedIndex());
		cbxAssign.removeAllItems();
		// Both controller entries are always listed, even when the row is not placed in the
		// layout; createLD ignores the choice on devices without redundancy.
		cbxAssign.addItem(parent.getCtlrAssignItem(0, true));
		cbxAssign.addItem(parent.getCtlrAssignItem(1, true));
		cbxAssign.setSelectedIndex(assign);
		int init = Math.max(0, cbxInit.getSelectedIndex());
		cbxInit.removeAllItems();
		cbxInit.addItem(parent.getProperty("maintainLdPanel_LdViewPanel_ExecuteExpand_OnLine"));
		cbxInit.addItem(parent.getProperty("maintainLdPanel_LdViewPanel_ExecuteExpand_OffLine"));
		cbxInit.setSelectedIndex(init);
		// The level names are translated texts, so the level list is rebuilt here as well. A level
		// chosen in the old language is no longer found, and the selection falls back to the first
		// entry.
		initLevel();
		validate();
		repaint();
	}

	/**
	 * Reads the device's stripe size lists, drops the picked drives and shows the current device's
	 * drives again.
	 */
	public void refresh()
	{
		// Reset first so that a failed read, or dummy mode, leaves null, and the stripe box then
		// shows its default sizes.
		stripeLists = null;
		if (!parent.dummyMode)
		{
			try
			{
				stripeLists = parent.getCurrentDevice().realDevice.getLogicalDriveStripeValueList();
			}
			catch (Exception ex)
			{
				Tool.printDebugMsg(ex);
			}
		}
		// Clearing the picks before initSelectList leaves the table empty, the size at 0 and no
		// levels offered.
		selDrives.clear();
		frontView.reInit();
		frontView.setViewMode(FrontViewPane.STATUS_VIEW);
		frontView.unSelectedAllDrives();
		frontView.refresh();
		txtName.setText("");
		initSelectList();
		revalidate();
		repaint();
	}

	/**
	 * Refills the table from the picked drives, then the RAID levels and the size, which depend on
	 * them.
	 */
	void initSelectList()
	{
		DefaultTableModel model = (DefaultTableModel) tableSelectList.getModel();
		model.setRowCount(0);
		maxSize = 0;
		for (int i = 0; i < selDrives.size(); i++)
		{
			DummyDrive drive = (DummyDrive) selDrives.get(i);
			Vector row = new Vector();
			row.add(Integer.toString(drive.slot));
			row.add(Long.toString(drive.size));
			model.addRow(row);
			// Keeps the smallest size: drives of 500 and 300 give maxSize 300, whatever order they
			// were picked in.
			if (maxSize == 0 || drive.size < maxSize)
				maxSize = (int) drive.size;
		}
		txtSize.setText(String.valueOf(maxSize));
		initLevel();
	}

	/**
	 * The levels the picked drive count allows: NRAID from one drive, RAID 0 from two, RAID 1
	 * for an even count, RAID 3 and RAID 5 from three, RAID 6 from four where it is supported.
	 * The selection is kept while it is still offered.
	 */
	void initLevel()
	{
		// Example: three drives offer NRAID, RAID 0, RAID 3 and RAID 5, with no RAID 1 because the
		// count is odd. Four drives add RAID 1, and RAID 6 where it is enabled.
		int n = selDrives.size();
		Object sel = cbxLevel.getSelectedItem();
		cbxLevel.removeAllItems();
		if (n >= 1)
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
		if (n >= 2)
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
		if (n >= 2 && n % 2 == 0)
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"));
		if (n >= 3)
		{
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
		}
		if (n >= 4 && parent.isCustomizedActive("Support_RAID6"))
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
		// setSelectedItem leaves the first added item selected when the old item is no longer
		// offered.
		if (sel != null)
			cbxLevel.setSelectedItem(sel);
		// Called directly, so the stripe box follows the final level whatever events the item
		// changes fired.
		cbxLevel_actionPerformed();
	}

	/**
	 * RAID level code of the selection: 1 NRAID, 2 RAID 0, 3 RAID 1, 4 RAID 3, 6 RAID 5, 7 RAID 6,
	 * 0 when nothing is selected.
	 */
	int getRaidLevel()
	{
		Object sel = cbxLevel.getSelectedItem();
		if (sel == null)
			return 0;
		String[] keys = { "NonRaid", "Raid0", "Raid1", "Raid3", "Raid5", "Raid6" };
		int[] codes = { 1, 2, 3, 4, 6, 7 };
		for (int i = 0; i < keys.length; i++)
			if (sel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_" + keys[i])))
				return codes[i];
		return 0;
	}

	/**
	 * Lists the stripe sizes of the chosen level (codes 2 to 7 use the device lists 0 to 5, the
	 * default sizes when there are none); NRAID has no stripe size.
	 */
	void cbxLevel_actionPerformed()
	{
		int level = getRaidLevel();
		// The device lists are indexed by level code minus 2. RAID 5 (code 6) uses stripeLists[4]
		// and RAID 6 (code 7) uses stripeLists[5]. The list is left unchanged for NRAID or no
		// level; the box is only disabled.
		if (level >= 2)
			cbxStripe.setValueList(stripeLists != null ? stripeLists[level - 2] : null);
		cbxStripe.setEnabled(level >= 2);
	}

	void butApply_actionPerformed()
	{
		DummyDevice device = parent.getCurrentDevice();
		// Checks run in order and stop at the first failure: picks and level, then the device's
		// logical drive count, then drives per logical drive, then the size.
		if (selDrives.size() == 0 || getRaidLevel() == 0)
		{
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_AddAtLestADisk"),
				parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (device.LDs.size() >= device.getMaxSupportLD())
		{
			msg.showMessageDialog(parent.getProperty("configCreateLdPanel_Msg_LdCountError"),
				parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (selDrives.size() > device.getMaxDisksPerLD())
		{
			// The #MAX# placeholder in the message is replaced by the device's limit on drives per
			// logical drive.
			msg.showMessageDialog(parent.getProperty("configCreateLdPanel_Msg_DisksCountError").replaceAll("#MAX#", String.valueOf(device.getMaxDisksPerLD())),
				parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		int size;
		try
		{
			size = Integer.parseInt(txtSize.getText().trim());
		}
		catch (NumberFormatException ex)
		{
			// Text that is not a number becomes 0, so the range check below rejects it with the
			// same warning.
			size = 0;
		}
		// The accepted range is 1 to maxSize. With maxSize 300, an entry of 350 or 0 is refused.
		if (size <= 0 || size > maxSize)
		{
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_InvalidValue"),
				parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (msg.showConfirmDialog(parent.getProperty("MessageContentApply"), parent.getProperty("MessageTitleQuestion"),
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		createLD(size);
	}

	/**
	 * Creates the logical drive on the picked drives, names it as the Property tab does (the create
	 * request carries no name) and queues its initialization job. RAID 6 is created with span
	 * depth 1 and qualifier 2, as the install wizards do.
	 */
	void createLD(int size)
	{
		int level = getRaidLevel();
		int spanDepth = 0;
		int qualifier = 0;
		// Every other level keeps span depth and qualifier at 0, and RAID 6 does too unless the
		// Support_RAID6 option is active.
		if (level == 7 && parent.isCustomizedActive("Support_RAID6"))
		{
			spanDepth = 1;
			qualifier = 2;
		}
		// A random id; the device replaces it with the id it assigns.
		String r = Long.toHexString(Double.doubleToLongBits(Math.random())).toUpperCase();
		if (r.length() > 8)
			r = r.substring(0, 8);
		int ldId = Integer.parseInt(r, 16);
		// Index 0 of the init box is the online entry, matching the order in which setText adds
		// the entries.
		boolean online = cbxInit.getSelectedIndex() == 0;
		// The controller choice is used only on redundant devices, where the row is shown;
		// otherwise 0 is sent.
		int assign = parent.getCurrentDevice().isRedundantEnabled() ? cbxAssign.getSelectedIndex() : 0;
		DummyLD newLd;
		// The wait cursor is stopped on both the failure path and the success path, so it never
		// stays on after creation.
		parent.setCursorStartWait();
		try
		{
			// A copy of selDrives is passed because refresh at the end of this method clears
			// selDrives. Without the copy, the new logical drive would share the list that is
			// emptied. The stripe index is sent only when the stripe box is enabled, so NRAID
			// sends 0.
			newLd = new DummyLD(ldId, level, spanDepth, qualifier, size, size, txtName.getText(), assign,
				new ArrayList(selDrives), 0, cbxStripe.isEnabled() ? cbxStripe.getSelectedValueListIndex() : 0,
				online ? 1 : 0, cbxPolicy.getSelectedIndex(), parent.getCurrentDevice(), false);
			newLd.setName(txtName.getText());
		}
		catch (Exception ex)
		{
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			parent.setCursorStopWait();
			msg.showMessageDialog(parent.getProperty("configCreateLdPanel_Msg_CreateLDFailure"),
				parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		parent.setCursorStopWait();

		Date start = new Date();
		// The job is given a planned end 20 seconds after its start.
		Date end = new Date(start.getTime() + 20 * 1000);
		Integer[] extraInfo = { new Integer(online ? 1 : 0), new Integer(0) };
		// The #LogicalDriveID# placeholder is filled with the new drive's id string, which is read
		// after creation.
		String caption = parent.getProperty(online ? "configCreateLdPanel_Msg_OnLineInit" : "configCreateLdPanel_Msg_OffLineInit")
			.replaceAll("#LogicalDriveID#", newLd.getIdString());
		JobKeyObject key = new JobKeyObject(true, 1, 16, 130, newLd.getId(), extraInfo, this);
		// An online initialization cannot be aborted, as in LdViewPane.createPreviousJob.
		parent.getCurrentDevice().JobPool.addJob(0, caption, start, end, key, !online);
		// Clears the picks and redraws the drives, which now belong to the new logical drive.
		refresh();
	}

	public void jobFinish(JobKeyObject key)
	{
		// Reloads the drive picture so that drive states changed by the finished job are shown.
		frontView.reInit();
		frontView.refresh();
	}

	/**
	 * An aborted initialization (action 16) frees the drives and deletes the logical drive.
	 */
	public void jobAbort(JobKeyObject key)
	{
		// Keys for other action types are ignored; only an aborted initialization undoes the
		// create.
		if (key.getActionType() != 16)
			return;
		try
		{
			DummyLD ld = parent.getCurrentDevice().getLd(key.getLogicalDriveID());
			// The drive list is locked while each drive's logicalDriveID is cleared. The value 0
			// is what the click listener treats as a free drive, so these drives can be picked
			// again.
			synchronized (ld.drives)
			{
				for (int i = 0; i < ld.drives.size(); i++)
					((DummyDrive) ld.drives.get(i)).logicalDriveID = 0;
			}
			// Any failure here, during lookup, freeing or deletion, is only logged; the abort
			// itself is not reported to the user.
			ld.delMe(true);
		}
		catch (Exception e)
		{
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	public DefaultMutableTreeNode getRootNode()
	{
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener()
	{
		return treeListener;
	}

	/**
	 * A click on a free drive (good, in no logical drive) picks it or, when picked, drops it.
	 * Without mixed drive support only drives of the first picked drive's type can be added.
	 */
	class MouseListenerOnDrives extends MouseInputAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			if (e.getButton() != MouseEvent.BUTTON1)
				return;
			// The front view reports clicks from its drive table, and each cell holds a
			// DummyDrive.
			JTable table = (JTable) e.getSource();
			int row = table.rowAtPoint(e.getPoint());
			int col = table.columnAtPoint(e.getPoint());
			if (row < 0 || col < 0)
				return;
			DummyDrive drive = (DummyDrive) table.getValueAt(row, col);
			// A picked drive is removed whatever its state, so a drive whose state has changed can
			// still be dropped.
			if (selDrives.contains(drive))
			{
				selDrives.remove(drive);
			}
			else if (drive.status == DummyDrive.STATUS_GOOD && drive.logicalDriveID == 0)
			{
				boolean sameType = true;
				// The type check is skipped in dummy mode and for the first pick, when there is
				// nothing to compare with. When it fails, the click has no effect apart from the
				// redraw below.
				if (!parent.dummyMode && selDrives.size() > 0
						&& !parent.getCurrentDevice().realDevice.isSupportMixDrive())
				{
					DummyDrive first = (DummyDrive) selDrives.get(0);
					sameType = first.realDrive.getTypeString().equalsIgnoreCase(drive.realDrive.getTypeString());
				}
				if (sameType)
					selDrives.add(drive);
			}
			// The highlight is rebuilt from selDrives on every click, so the picture matches the
			// list after each add or remove.
			frontView.unSelectedAllDrives();
			for (int i = 0; i < selDrives.size(); i++)
				frontView.setMuitiSelectedSlot(((DummyDrive) selDrives.get(i)).slot);
			frontView.repaint();
			// Updates the table, maxSize, the size field and the level list for the new set of
			// picks.
			initSelectList();
		}
	}
}

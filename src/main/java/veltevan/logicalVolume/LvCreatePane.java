/*
 * Builds the page that assembles a new logical volume from candidate logical drives. The left list
 * (myListModel) is filled from the device's lstmodLdFreeForLv. A left click there adds the drive's
 * id and size to tableSelectList, or removes the row if the drive is already in it. Under
 * controller-role assignment a click also narrows the list to that drive's controller. Apply looks
 * up each picked id in device.LDs, maps the combo choices to the device's coding and constructs a
 * DummyLV. Reset and a successful Apply both run refresh, which clears the picks and restores the
 * full candidate list. The click listener, refresh and Apply share the table model, myListModel
 * and the enabled state of cboxAssign.
 */
package veltevan.logicalVolume;

import veltevan.PaneTreeSelectionListener;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.LdListViewPane;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

/**
 * Tree page that creates a logical volume: member logical drives are picked from the drives free
 * for a volume (the same ones LvViewPane offers for adding), then RAID level (on 3.49 firmware),
 * write policy and controller are chosen.
 */
public class LvCreatePane extends JPanel implements SetTextCall
{
	MainFrame parent;
	JOptionPanel msg;
	DefaultMutableTreeNode rootNode;
	PaneTreeSelectionListener treeListener;
	PanelTitle panTitle;
	PanelTitle panTitle_1;
	PanelTitle panTitle_2;
	LdListViewPane ldView;
	/**
	 * Candidate logical drives shown in ldView; the click listener can shrink it and
	 * initMyListModel refills it.
	 */
	DefaultListModel myListModel = new DefaultListModel();
	/**
	 * Built by the no-argument JTable constructor, so its model is a DefaultTableModel, which the
	 * casts below rely on. Column 0 holds the id string that Apply uses as the key into
	 * device.LDs; column 1 holds the size in MB as a string.
	 */
	JTable tableSelectList;
	JScrollPane spanSelectList = new JScrollPane();
	JPanel panLists = new JPanel();
	JPanel panLdList = new JPanel();
	JPanel panSelList = new JPanel();
	JPanel panOption = new JPanel();
	JPanel panButton = new JPanel();
	JLabel labLevel = new JLabel();
	JLabel labPolicy = new JLabel();
	JLabel labAssign = new JLabel();
	JComboBox<String> cboxLevel = new JComboBox<String>();
	JComboBox<String> cboxPolicy = new JComboBox<String>();
	JComboBox<String> cboxAssign = new JComboBox<String>();
	JButton butApply = new JButton();
	JButton butReset = new JButton();

	public LvCreatePane(MainFrame parent)
	{
		this.parent = parent;
		this.msg = parent.msg;
		try
		{
			jbInit();
			// setText must run before refresh here: it fills the three combo boxes and gives the
			// table its two columns, and jbInit does neither.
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
		rootNode = new DefaultMutableTreeNode(parent.getProperty("configCreateLvString"));
		treeListener = new PaneTreeSelectionListener(parent, this, () -> parent.getProperty("configCreateLvString"), this::refresh);
		panTitle = new PanelTitle(parent, parent.getProperty("configCreateLvString"));
		panTitle_1 = new PanelTitle(parent, parent.getProperty("configCreateLvPanel_LogicalDriveListTitle"));
		panTitle_2 = new PanelTitle(parent, parent.getProperty("configExistLvPanel_SelectedLDTitle"));

		ldView = new LdListViewPane(parent, myListModel);
		// Multiple selection lets several drives be picked in turn; the table, not the list
		// selection, is what Apply reads.
		ldView.setEnableMultipleSelect(true);
		ldView.addMouseListenerOnDrives(new MouseListenerOnLds());
		ldView.addCellRenderer(new LdCellRenderer(parent));
		ldView.setPreferredSize(new Dimension(370, 200));

		// Read-only, so rows change only through clicks on the drive list.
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

		Dimension field = new Dimension(150, 23);
		cboxLevel.setPreferredSize(field);
		cboxPolicy.setPreferredSize(field);
		cboxAssign.setPreferredSize(field);
		panOption.setLayout(new GridBagLayout());
		JLabel[] labels = { labLevel, labPolicy, labAssign };
		JComboBox[] fields = { cboxLevel, cboxPolicy, cboxAssign };
		for (int i = 0; i < labels.length; i++)
		{
			// The RAID level is chosen only on 3.49 firmware, the controller only under redundancy.
			if (labels[i] == labLevel && !parent.support349FW)
				continue;
			if (labels[i] == labAssign && !parent.getCurrentDevice().isRedundantEnabled())
				continue;
			labels[i].setPreferredSize(new Dimension(160, 23));
			panOption.add(labels[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
			panOption.add(fields[i], new GridBagConstraints(1, i, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		}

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
				// Reset drops all picks and refills the candidates; the combo choices are kept.
				refresh();
			}
		});
		panButton.add(butApply, null);
		panButton.add(butReset, null);

		panLdList.setLayout(new VerticalFlowLayout());
		panLdList.add(panTitle_1, null);
		panLdList.add(ldView, null);
		panSelList.setLayout(new VerticalFlowLayout());
		panSelList.add(panTitle_2, null);
		panSelList.add(spanSelectList, null);
		panLists.add(panLdList, null);
		panLists.add(panSelList, null);

		this.setLayout(new VerticalFlowLayout());
		this.add(panTitle, null);
		this.add(panLists, null);
		this.add(panOption, null);
		this.add(panButton, null);

		this.setBackground(parent.mainBackground);
		panLists.setBackground(parent.mainBackground);
		panLdList.setBackground(parent.mainBackground);
		panSelList.setBackground(parent.mainBackground);
		panOption.setBackground(parent.mainBackground);
		panButton.setBackground(parent.mainBackground);
	}

	public void setText()
	{
		rootNode.setUserObject(parent.getProperty("configCreateLvString"));
		panTitle.setTitle(parent.getProperty("configCreateLvString"));
		panTitle_1.setTitle(parent.getProperty("configCreateLvPanel_LogicalDriveListTitle"));
		panTitle_2.setTitle(parent.getProperty("configExistLvPanel_SelectedLDTitle"));
		labLevel.setText(parent.getProperty("configCreateLdPanel_RaidLevelLabel") + ":");
		labPolicy.setText(parent.getProperty("WritePolicy_Label") + ":");
		labAssign.setText(parent.getProperty("LV") + " " + parent.getProperty("ControllerAssignment_Label") + ":");
		butApply.setText(parent.getProperty("ButApply"));
		butReset.setText(parent.getProperty("ButReset"));
		((DefaultTableModel) tableSelectList.getModel()).setColumnIdentifiers(new String[] {
			parent.getProperty("IdLabel"), parent.getProperty("SizeWithUnitLabel_MB") });

		// Keeps the current choice while the items are rebuilt in the new language. On the first
		// call the box is empty, so -1 becomes 0; the same pattern is used for policy and assign
		// below.
		int level = Math.max(0, cboxLevel.getSelectedIndex());
		cboxLevel.removeAllItems();
		// Offers three levels, for indexes 0 to 2.
		for (int i = 0; i < 3; i++)
			cboxLevel.addItem(DummyLV.getRaidLvString(i));
		cboxLevel.setSelectedIndex(level);
		int policy = Math.max(0, cboxPolicy.getSelectedIndex());
		cboxPolicy.removeAllItems();
		cboxPolicy.addItem(parent.getProperty("WritePolicy_Default"));
		cboxPolicy.addItem(parent.getProperty("WritePolicy_WriteThrough"));
		cboxPolicy.addItem(parent.getProperty("WritePolicy_WriteBack"));
		cboxPolicy.setSelectedIndex(policy);
		int assign = Math.max(0, cboxAssign.getSelectedIndex());
		cboxAssign.removeAllItems();
		// One item for controller 0 and one for controller 1, so the combo index is the assignment
		// value itself.
		cboxAssign.addItem(parent.getCtlrAssignItem(0, true));
		cboxAssign.addItem(parent.getCtlrAssignItem(1, true));
		cboxAssign.setSelectedIndex(assign);
		validate();
		repaint();
	}

	/**
	 * Lists the current device's logical drives free for a volume again and drops the picked ones.
	 */
	public void refresh()
	{
		((DefaultTableModel) tableSelectList.getModel()).setRowCount(0);
		// Picks are already cleared above, so the candidate list starts full again.
		initMyListModel();
		// Undoes the lock that a click sets when it fixes the controller to a drive's assignment.
		cboxAssign.setEnabled(true);
		revalidate();
		repaint();
	}

	/**
	 * Bad logical drives and those holding a snapshot or block association partition are left
	 * out, as in LvViewPane.
	 */
	void initMyListModel()
	{
		DummyDevice device = parent.getCurrentDevice();
		// Refilled in place, so the model ldView already holds sees the change; setListModel below
		// sets it on ldView again.
		myListModel.removeAllElements();
		for (int i = 0; i < device.lstmodLdFreeForLv.getSize(); i++)
		{
			DummyLD ld = (DummyLD) device.lstmodLdFreeForLv.get(i);
			if (!ld.isBad() && !device.isSASPartition(ld.getId(), -1) && !device.isBASSourcePartition(ld.getId(), -1))
				myListModel.addElement(ld);
		}
		ldView.setListModel(myListModel);
	}

	void butApply_actionPerformed()
	{
		DefaultTableModel model = (DefaultTableModel) tableSelectList.getModel();
		// Needs at least one picked drive; the warning returns before the confirmation is asked.
		if (model.getRowCount() == 0)
		{
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LvViewPanel_Msg_AddAtLestOneLD"),
				parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (msg.showConfirmDialog(parent.getProperty("MessageContentApply"), parent.getProperty("MessageTitleQuestion"),
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		DummyDevice device = parent.getCurrentDevice();
		ArrayList lds = new ArrayList();
		for (int i = 0; i < model.getRowCount(); i++)
			lds.add(device.LDs.get((String) model.getValueAt(i, 0)));
		// Level and policy go to DummyLV in the device's coding: 0 default, otherwise index + 1.
		int level = parent.support349FW ? cboxLevel.getSelectedIndex() : 0;
		// 0 is the default policy entry; 1 and 2 are write-through and write-back.
		int policy = cboxPolicy.getSelectedIndex();
		// Without redundancy the hidden controller combo is ignored and controller 0 is sent.
		int assign = device.isRedundantEnabled() ? cboxAssign.getSelectedIndex() : 0;
		// A random id; the device replaces it with the id it assigns.
		String r = Long.toHexString(Double.doubleToLongBits(Math.random())).toUpperCase();
		// A double in [0,1) has raw bits that begin with hex 3 or lower, so the first 8 digits fit
		// in a positive int for parseInt. For example, a random value of 0.5 gives "3FE00000".
		if (r.length() > 8)
			r = r.substring(0, 8);
		// The wait cursor is stopped on both paths; on failure that happens before the error
		// dialog opens.
		parent.setCursorStartWait();
		try
		{
			// A worked example: level index 2 is sent as 3, and policy index 1 (write-through) as
			// 2. Index 0 of either is sent as 0.
			new DummyLV(Integer.parseInt(r, 16), 0, lds, assign, policy == 0 ? 0 : policy + 1,
				level == 0 ? 0 : level + 1, device, device.LVs.size());
		}
		catch (Exception ex)
		{
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			parent.setCursorStopWait();
			msg.showMessageDialog(parent.getProperty("configCreateLvPanel_Msg_CreateLVFailure"),
				parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		parent.setCursorStopWait();
		// Clears the picks and re-reads the candidates from the device after the volume is
		// created.
		refresh();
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
	 * A left click on a logical drive picks it or, when picked, drops it. As in LvViewPane, the
	 * controller follows the clicked drive unless the device assigns by controller role, where
	 * only drives of the clicked drive's controller stay listed.
	 */
	class MouseListenerOnLds extends MouseInputAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			JList lst = (JList) e.getSource();
			// Ignores any button other than the left one, and clicks that leave the list with no
			// selection.
			if (e.getButton() != MouseEvent.BUTTON1 || lst.getSelectedIndex() < 0)
				return;
			// locationToIndex gives the cell under or nearest to the click, so the drive taken is
			// the one clicked rather than the list's selection.
			DummyLD ld = (DummyLD) lst.getModel().getElementAt(lst.locationToIndex(e.getPoint()));
			DefaultTableModel model = (DefaultTableModel) tableSelectList.getModel();
			int index = -1;
			// Matches on the id string; because a drive is only added when absent, at most one row
			// matches.
			for (int i = 0; i < model.getRowCount(); i++)
				if (ld.getIdString().equals(model.getValueAt(i, 0)))
					index = i;
			if (index >= 0)
			{
				model.removeRow(index);
				// Once the last pick is removed, the full candidate list returns and the
				// controller choice is unlocked. This undoes any narrowing by controller role.
				if (model.getRowCount() == 0)
				{
					initMyListModel();
					cboxAssign.setEnabled(true);
				}
				return;
			}
			Vector row = new Vector();
			row.add(ld.getIdString());
			row.add(Long.toString(ld.getSize()));
			model.addRow(row);
			int assign = ld.getAssign();
			// The controller combo follows the drive clicked last, and is locked, only when
			// neither 3.47 firmware nor controller-role assignment applies. For example, a drive
			// assigned to controller 1 selects item 1.
			if (!parent.support347FW && !parent.getCurrentDevice().isAssignByCtlrRole())
			{
				cboxAssign.setSelectedIndex(assign);
				cboxAssign.setEnabled(false);
			}
			if (parent.getCurrentDevice().isAssignByCtlrRole())
			{
				// The loop steps back after a removal so that the element shifting into slot i is
				// checked too. With assignments 0,1,1,0 and clicked assign 0, slots 1 and 2 go and
				// 0,0 remains.
				for (int i = 0; i < myListModel.getSize(); i++)
				{
					if (((DummyLD) myListModel.get(i)).getAssign() != assign)
					{
						myListModel.removeElementAt(i);
						i--;
					}
				}
			}
			// Repaints so that the narrowed list is shown.
			ldView.repaint();
		}
	}

	/** Each logical drive as the logical volume panes list it: id, size and status. */
	static class LdCellRenderer extends DefaultListCellRenderer
	{
		MainFrame parent;

		LdCellRenderer(MainFrame parent)
		{
			this.parent = parent;
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus)
		{
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			DummyLD ld = (DummyLD) value;
			setText(parent.getProperty("IdLabel") + ": " + ld.getIdString() + ", " + parent.getProperty("SizeLabel") + ": "
					+ ld.getSize() + parent.getProperty("SizeUnitLabel_MB") + "(" + ld.getStatusString() + ")");
			// Every row gets the same icon, whether selected or not.
			setIcon(parent.getImageIcon("logicalDriveListSelectedIcon"));
			return this;
		}
	}
}

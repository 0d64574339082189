/*
 * Shows the current device's volume table (tabmodLvs) with the shared LdPane renderers. Below it,
 * a display-only list shows the member logical drives of the selected volume. Both a settled table
 * selection and refresh go through showSelectedLv, which swaps the list's model for that volume's
 * getLdListModel, or for an empty model when no volume is selected. refresh rebinds the table and
 * selects the first row. setText relabels the tree node and both titles.
 */
package veltevan.logicalVolume;

import veltevan.PaneTreeSelectionListener;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyLV;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.logicalDrive.LdPane;
import veltevan.view.LdListViewPane;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

/**
 * Information page of the logical volumes: the table of the volumes and the member logical drives
 * of the selected one.
 */
public class LvInfoPane extends JPanel implements SetTextCall
{
	MainFrame parent;
	DefaultMutableTreeNode rootNode;
	PaneTreeSelectionListener treeListener;
	PanelTitle panTitle;
	PanelTitle panTitle_1;
	JTable tabLvList;
	JScrollPane spanLvList = new JScrollPane();
	LdListViewPane ldView;

	public LvInfoPane(MainFrame parent)
	{
		this.parent = parent;
		try
		{
			jbInit();
			// Runs after jbInit, which creates the table and the list that refresh uses.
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
		rootNode = new DefaultMutableTreeNode(parent.getProperty("arrayLvInfoString"));
		treeListener = new PaneTreeSelectionListener(parent, this, () -> parent.getProperty("arrayLvInfoString"), this::refresh);
		panTitle = new PanelTitle(parent, parent.getProperty("arrayLvInfoString"));
		panTitle_1 = new PanelTitle(parent, parent.getProperty("configExistLvPanel_MemberLDTitle"));

		tabLvList = new JTable(parent.getCurrentDevice().tabmodLvs)
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		tabLvList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tabLvList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Only a settled selection updates the member list, so a drag across rows swaps
				// the model once.
				if (!e.getValueIsAdjusting())
					showSelectedLv();
			}
		});
		JTableHeader header = tabLvList.getTableHeader();
		header.setBackground(parent.tableHeaderBackground);
		header.setForeground(parent.tableHeaderForeground);
		header.setReorderingAllowed(false);
		tabLvList.setSelectionBackground(parent.selectedBackground);
		tabLvList.setSelectionForeground(parent.selectedForeground);
		tabLvList.setBackground(parent.tableRowBackground);
		tabLvList.setForeground(parent.tableRowForeground);
		spanLvList.getViewport().setBackground(parent.mainBackground);
		spanLvList.setBorder(BorderFactory.createLoweredBevelBorder());
		spanLvList.setPreferredSize(new Dimension(600, 150));
		spanLvList.getViewport().add(tabLvList, null);

		ldView = new LdListViewPane(parent, new DefaultListModel());
		// The member list only displays; nothing is picked from it here.
		ldView.setSelectable(false);
		// Reuses the creation page's renderer, so each member shows as id, size in MB and status.
		ldView.addCellRenderer(new LvCreatePane.LdCellRenderer(parent));
		ldView.setPreferredSize(new Dimension(600, 150));

		this.setLayout(new VerticalFlowLayout());
		this.setBackground(parent.mainBackground);
		this.add(panTitle, null);
		this.add(spanLvList, null);
		this.add(panTitle_1, null);
		this.add(ldView, null);
	}

	public void setText()
	{
		rootNode.setUserObject(parent.getProperty("arrayLvInfoString"));
		panTitle.setTitle(parent.getProperty("arrayLvInfoString"));
		panTitle_1.setTitle(parent.getProperty("configExistLvPanel_MemberLDTitle"));
		// Renderers are set on the current columns; column 1 reads the DummyLV's assignment under
		// redundancy.
		LdPane.setRenderers(tabLvList, parent);
		validate();
		repaint();
	}

	/**
	 * Takes the current device's volume table again and shows the members of the first volume.
	 */
	public void refresh()
	{
		// A new model rebuilds the columns and drops their renderers, so setRenderers follows it.
		tabLvList.setModel(parent.getCurrentDevice().tabmodLvs);
		LdPane.setRenderers(tabLvList, parent);
		// With an empty table no selection event fires, so the call below is what clears the
		// member list.
		if (tabLvList.getRowCount() > 0)
			tabLvList.changeSelection(0, 0, false, false);
		// Called directly, so refresh updates the member list even when the row-0 selection fires
		// no event.
		showSelectedLv();
		revalidate();
		repaint();
	}

	void showSelectedLv()
	{
		int row = tabLvList.getSelectedRow();
		// Column 0 holds the DummyLV object itself; -1 means no selection, which gives a null
		// volume here.
		DummyLV lv = row >= 0 ? (DummyLV) tabLvList.getValueAt(row, 0) : null;
		// A fresh empty model when no volume is selected, so the previous volume's members are not
		// left on screen.
		ldView.setListModel(lv != null ? lv.getLdListModel() : new DefaultListModel());
		ldView.repaint();
	}

	public DefaultMutableTreeNode getRootNode()
	{
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener()
	{
		return treeListener;
	}

}

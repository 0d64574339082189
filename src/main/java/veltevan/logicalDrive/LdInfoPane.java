/*
 * Shows the current device's drive picture in logical-drive view mode above a read-only,
 * single-selection table bound to the device's tabmodLds. A settled row selection reaches
 * showSelectedLd, which clears every drive mark and then marks the drives of the chosen logical
 * drive by its id. refresh rebinds the table to the device's current model, reinstalls the LdPane
 * renderers and resets the picture. setText relabels the tree node and title for the current
 * language. The main frame's tree uses the node and listener returned by the two getters.
 */
package veltevan.logicalDrive;

import veltevan.PaneTreeSelectionListener;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.FrontViewPane;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

/**
 * Information page of the logical drives: the drive picture coloured by logical drive and the
 * table of the logical drives; selecting a row marks that logical drive's drives.
 */
public class LdInfoPane extends JPanel implements SetTextCall
{
	MainFrame parent;
	DefaultMutableTreeNode rootNode;
	PaneTreeSelectionListener treeListener;
	PanelTitle panTitle;
	public FrontViewPane frontView;
	JTable tabLdList;
	JScrollPane spanLdList = new JScrollPane();

	public LdInfoPane(MainFrame parent)
	{
		this.parent = parent;
		try
		{
			// jbInit must run first because refresh uses tabLdList and frontView, which jbInit
			// creates.
			jbInit();
			refresh();
		}
		catch (Exception e)
		{
			// A failure is only logged, so the page can be left partly built with no table or
			// picture.
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		rootNode = new DefaultMutableTreeNode(parent.getProperty("arrayLdInfoString"));
		treeListener = new PaneTreeSelectionListener(parent, this, () -> parent.getProperty("arrayLdInfoString"), this::refresh);
		panTitle = new PanelTitle(parent, parent.getProperty("arrayLdInfoString"));
		frontView = new FrontViewPane(parent);
		// Drive marks on this picture come only from the table selection, through showSelectedLd.
		frontView.setClickable(false);

		tabLdList = new JTable(parent.getCurrentDevice().tabmodLds)
		{
			// Every cell is read-only, so the table only lists and selects logical drives.
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		tabLdList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tabLdList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Acts only once the selection settles, so dragging across rows redraws the marks
				// once rather than for each row passed.
				if (!e.getValueIsAdjusting())
					showSelectedLd();
			}
		});
		JTableHeader header = tabLdList.getTableHeader();
		header.setBackground(parent.tableHeaderBackground);
		header.setForeground(parent.tableHeaderForeground);
		header.setReorderingAllowed(false);
		tabLdList.setSelectionBackground(parent.selectedBackground);
		tabLdList.setSelectionForeground(parent.selectedForeground);
		tabLdList.setBackground(parent.tableRowBackground);
		tabLdList.setForeground(parent.tableRowForeground);
		spanLdList.getViewport().setBackground(parent.mainBackground);
		spanLdList.setBorder(BorderFactory.createLoweredBevelBorder());
		spanLdList.setPreferredSize(new Dimension(600, 200));
		spanLdList.getViewport().add(tabLdList, null);

		this.setLayout(new VerticalFlowLayout());
		this.setBackground(parent.mainBackground);
		this.add(panTitle, null);
		this.add(frontView, null);
		this.add(spanLdList, null);
	}

	public void setText()
	{
		rootNode.setUserObject(parent.getProperty("arrayLdInfoString"));
		panTitle.setTitle(parent.getProperty("arrayLdInfoString"));
		// Reinstalls the shared LdPane renderers: the row icon in column 0 at a fixed 19 pixels,
		// the row number in column 1 and the status text in column 6.
		LdPane.setRenderers(tabLdList, parent);
		validate();
		repaint();
	}

	/**
	 * Takes the current device's drives and logical drives again.
	 */
	public void refresh()
	{
		// setModel lets JTable rebuild its columns from the new model, which drops the renderers
		// set on the old columns, so setRenderers has to follow it.
		tabLdList.setModel(parent.getCurrentDevice().tabmodLds);
		LdPane.setRenderers(tabLdList, parent);
		frontView.reInit();
		frontView.setViewMode(FrontViewPane.LOGICAL_DRIVE_VIEW);
		// Clears marks left from an earlier selection; the table's selection is not replayed here,
		// so the picture starts with no drive marked.
		frontView.unSelectedAllDrives();
		frontView.refresh();
		revalidate();
		repaint();
	}

	void showSelectedLd()
	{
		// -1 when no row is selected; then all marks simply stay cleared.
		int row = tabLdList.getSelectedRow();
		frontView.unSelectedAllDrives();
		if (row >= 0)
		{
			// Column 0 holds the DummyLD object itself, which MyRenderer draws as an icon.
			DummyLD ld = (DummyLD) tabLdList.getValueAt(row, 0);
			if (ld != null)
				frontView.setSelectedByLDLVID(ld.getId());
		}
		// Repaints even when nothing was marked, so the cleared state is shown.
		frontView.repaint();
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

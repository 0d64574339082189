/*
 * Shows the current device's logical volumes in a read-only, single-selection table, with an
 * LvViewPane for the chosen volume below it. Every selection change and every mouse press on the
 * table goes through lvList_MouseClicked. That method records the volume in selLV, puts a delete
 * item in the frame's command menu and shows the volume in the lower pane. Deleting works from
 * selLV and asks for confirmation. It then reports the outcome and rebuilds the table through
 * initTabLvList, the same path that refresh takes.
 */
package veltevan.logicalVolume;

import veltevan.PaneTreeSelectionListener;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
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
import veltevan.message.JOptionPanel;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

/**
 * Configuration page of the existing logical volumes: their table above, the LvViewPane of the
 * selected one below. The command menu and the table's popup delete the selected volume.
 */
public class LvPane extends JPanel implements SetTextCall
{
	MainFrame parent;
	JOptionPanel msg;
	DefaultMutableTreeNode rootNode;
	PaneTreeSelectionListener treeListener;
	PanelTitle panTitle;
	public JTable tabLvList;
	JScrollPane spanLvList = new JScrollPane();
	public LvViewPane lvView;
	JPanel panLvView = new JPanel();
	/**
	 * Volume the delete action works on. lvList_MouseClicked sets it from column 0 of the chosen
	 * row, and it is cleared after each delete attempt.
	 */
	DummyLV selLV;

	public LvPane(MainFrame parent)
	{
		this.parent = parent;
		this.msg = parent.msg;
		// jbInit must run first, because refresh reads tabLvList and lvView. An exception from
		// either is only logged, and the page stays as far as it got.
		try
		{
			jbInit();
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
		rootNode = new DefaultMutableTreeNode(parent.getProperty("configExistLvString"));
		// The title goes in as a supplier, so the listener reads the current localized text rather
		// than the text at construction. refresh is handed over as its callback.
		treeListener = new PaneTreeSelectionListener(parent, this, () -> parent.getProperty("configExistLvString"), this::refresh);
		panTitle = new PanelTitle(parent, parent.getProperty("configExistLvString"));

		// This model is the device's model at construction time. initTabLvList sets it again on
		// each call, so a different current device shows up after a refresh. Cells are never
		// editable.
		tabLvList = new JTable(parent.getCurrentDevice().tabmodLvs)
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		tabLvList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tabLvList.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				lvList_MouseClicked(e);
			}
		});
		tabLvList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Only the final event of a selection change is handled. The null event tells
				// lvList_MouseClicked to use the selected row and to open no popup.
				if (!e.getValueIsAdjusting())
					lvList_MouseClicked(null);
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
		spanLvList.setPreferredSize(new Dimension(346, 100));
		spanLvList.getViewport().add(tabLvList, null);

		lvView = new LvViewPane(parent, this);
		panLvView.setLayout(new BorderLayout());
		panLvView.add(lvView, BorderLayout.CENTER);
		// Stays hidden until a volume is shown, so an empty table has no detail area below it.
		panLvView.setVisible(false);

		this.setLayout(new VerticalFlowLayout());
		this.setBackground(parent.mainBackground);
		this.add(panTitle, null);
		this.add(spanLvList, null);
		this.add(panLvView, null);
	}

	public void setText()
	{
		rootNode.setUserObject(parent.getProperty("configExistLvString"));
		panTitle.setTitle(parent.getProperty("configExistLvString"));
		LdPane.setRenderers(tabLvList, parent);
		lvView.setText();
		validate();
		repaint();
	}

	public void refresh()
	{
		initTabLvList();
	}

	/**
	 * Takes the current device's volume table again and shows the selected volume (the first one
	 * when none is selected), or hides the volume pane when there is none.
	 */
	public void initTabLvList()
	{
		// Renderers are set again after setModel, because setModel rebuilds the table's columns.
		tabLvList.setModel(parent.getCurrentDevice().tabmodLvs);
		LdPane.setRenderers(tabLvList, parent);
		int count = tabLvList.getRowCount();
		if (count > 0)
		{
			int row = tabLvList.getSelectedRow();
			// A selection left over from a longer list falls back to row 0. For example, row 4
			// after the list shrank to 3 rows.
			if (row < 0 || row >= count)
				row = 0;
			// When this changes the selection, the selection listener also runs
			// lvList_MouseClicked, which fills selLV and the command menu.
			tabLvList.changeSelection(row, 0, false, false);
			panLvView.setVisible(true);
			// Column 2 holds the identifier text handed to the view pane.
			lvView.show((String) tabLvList.getValueAt(row, 2));
		}
		else
		{
			panLvView.setVisible(false);
		}
		revalidate();
		repaint();
	}

	/**
	 * Shows the selected volume and offers deleting it in the command menu, and in a popup on a
	 * right click or a click in column 0. Called with a null event from the selection listener.
	 */
	void lvList_MouseClicked(MouseEvent e)
	{
		if (tabLvList.getRowCount() == 0)
			return;
		int row = tabLvList.getSelectedRow();
		int col = 0;
		if (e != null)
		{
			Point p = new Point(e.getX(), e.getY());
			row = tabLvList.rowAtPoint(p);
			col = tabLvList.columnAtPoint(p);
			if (row < 0)
				return;
			// A press on another row moves the selection first. That fires the selection listener,
			// which runs this method with a null event before the rest of this call goes on.
			if (row != tabLvList.getSelectedRow())
				tabLvList.changeSelection(row, 0, false, false);
		}
		if (row < 0)
			return;
		selLV = (DummyLV) tabLvList.getValueAt(row, 0);
		if (selLV == null)
			return;
		ActionListener delete = new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				deleteLv_actionPerformed();
			}
		};
		// The command menu is emptied first, so it holds only the one delete item for the current
		// volume.
		parent.mnuCmd.removeAll();
		JMenuItem mnuDel = new JMenuItem(parent.getProperty("configExistLvPanel_menu_DeleteLV"));
		mnuDel.addActionListener(delete);
		parent.mnuCmd.add(mnuDel);
		parent.mnuCmd.setVisible(true);
		// The popup opens on the platform's popup trigger, on the right button, or on any press in
		// column 0. For example, a left press on column 0 of row 1 selects row 1 and shows the
		// popup there.
		if (e != null && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 || col == 0))
		{
			JPopupMenu pop = new JPopupMenu();
			JMenuItem popDel = new JMenuItem(parent.getProperty("configExistLvPanel_menu_DeleteLV"));
			popDel.addActionListener(delete);
			pop.add(popDel);
			pop.show(e.getComponent(), e.getX(), e.getY());
		}
		panLvView.setVisible(true);
		lvView.show(selLV.getIdString());
		revalidate();
		repaint();
	}

	/**
	 * Asks first; DummyLV.delMe refuses a shut-down or mapped volume with its reason, and gives a
	 * blank when the device refused.
	 */
	void deleteLv_actionPerformed()
	{
		DummyLV lv = selLV;
		if (lv == null)
			return;
		if (msg.showConfirmDialog(parent.getProperty("configExistLvPanel_Msg_AskDeleteLV").replaceAll("#LogicalVolumeID#", lv.getIdString()),
				parent.getProperty("notificationDialogTitle_Question"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		// Non-blank text is shown as it is. A blank but non-empty reply gets the localized failure
		// message with the volume's id, and an empty reply shows nothing.
		String ret = lv.delMe(true);
		if (ret.trim().length() > 0)
			msg.showMessageDialog(ret, parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		else if (ret.length() > 0)
			msg.showMessageDialog(parent.getProperty("configExistLvPanel_Msg_DeleteLVFailure").replaceAll("#LogicalVolumeID#", lv.getIdString()),
				parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		// Whatever the outcome, selLV and the command menu are dropped. The table is then rebuilt
		// from the device's model, showing the selected or the first volume if any remain.
		selLV = null;
		parent.mnuCmd.removeAll();
		parent.mnuCmd.setVisible(false);
		initTabLvList();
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

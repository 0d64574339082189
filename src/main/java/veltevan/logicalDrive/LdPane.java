package veltevan.logicalDrive;

import veltevan.PaneTreeSelectionListener;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

/**
 * Tree page of the device's logical drives: their table above, the LdViewPane of the selected one
 * below. typeToUse 0 is the maintenance page (media scan, parity, rebuild), 1 the configuration
 * page (properties, add disk, expand, migrate, power saving, remote disk), where the command menu
 * and the table's popup also delete the selected logical drive.
 */
public class LdPane extends JPanel implements SetTextCall
{
	public JTable tabLdList;
	public LdViewPane ldView;
	int typeToUse;
	MainFrame parent;
	JOptionPanel msg;
	DefaultMutableTreeNode rootNode;
	PaneTreeSelectionListener treeListener;
	PanelTitle panTitle;
	JScrollPane spanLdList = new JScrollPane();
	JPanel panLdView = new JPanel();
	VerticalFlowLayout vlayMain = new VerticalFlowLayout();
	/**
	 * The logical drive last shown. The delete commands act on it, and it is cleared after a
	 * delete.
	 */
	DummyLD selLD;

	public LdPane(MainFrame parent, int typeToUse)
	{
		this.parent = parent;
		this.msg = parent.msg;
		this.typeToUse = typeToUse;
		try
		{
			jbInit();
			refresh();
			// setText runs after refresh and needs ldView and the table's current model already in
			// place.
			setText();
		}
		catch (Exception e)
		{
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	public int getUsingType()
	{
		return typeToUse;
	}

	/**
	 * Text of the tree node and the title: the maintenance or the configuration page.
	 */
	String getNodeText()
	{
		// Any typeToUse other than 0 gets the configuration text.
		return parent.getProperty(typeToUse == 0 ? "maintainLdString" : "configExistLdString");
	}

	public void setText()
	{
		panTitle.setTitle(getNodeText());
		rootNode.setUserObject(getNodeText());
		setRenderers(tabLdList, parent);
		ldView.setText();
		validate();
		repaint();
	}

	private void jbInit() throws Exception
	{
		panTitle = new PanelTitle(parent, getNodeText());
		rootNode = new DefaultMutableTreeNode(getNodeText());
		treeListener = new PaneTreeSelectionListener(parent, this, () -> getNodeText(), this::refresh);

		tabLdList = new JTable(parent.getCurrentDevice().tabmodLds)
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		tabLdList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The press event is used because some platforms report isPopupTrigger only on press.
		tabLdList.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				ldList_MouseClicked(e);
			}
		});
		// A mouse press also changes the selection, so the handler can run twice for one click.
		// Only the call that carries the event opens the popup; the other steps simply repeat.
		tabLdList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if (!e.getValueIsAdjusting())
					ldList_MouseClicked(null);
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

		ldView = new LdViewPane(parent, this);
		ldView.setMinimumSize(new Dimension(940, 290));
		ldView.setOpaque(true);

		this.setLayout(vlayMain);
		this.setBackground(parent.mainBackground);
		spanLdList.getViewport().setBackground(parent.mainBackground);
		spanLdList.setBorder(BorderFactory.createLoweredBevelBorder());
		spanLdList.setMinimumSize(new Dimension(24, 100));
		spanLdList.setPreferredSize(new Dimension(346, 100));
		spanLdList.getViewport().add(tabLdList, null);
		panLdView.setLayout(new BorderLayout());
		panLdView.setMinimumSize(new Dimension(940, 290));
		panLdView.add(ldView, BorderLayout.CENTER);
		// Hidden until a logical drive is shown, so an empty device shows only the table.
		panLdView.setVisible(false);

		this.add(panTitle, null);
		this.add(spanLdList, null);
		this.add(panLdView, null);
	}

	/**
	 * In a table of logical drives or logical volumes (DummyDevice.tabmodLds, tabmodLvs), column 0
	 * shows the list icon, column 1 the row number (with the controller assignment in front under
	 * redundancy) and column 6 of the logical drives the status text. A new model rebuilds the
	 * columns, so this runs again after each model change.
	 */
	public static void setRenderers(JTable table, MainFrame parent)
	{
		MyRenderer renderer = new MyRenderer(parent);
		// The column guards let this run on a model that has fewer columns, such as the volume
		// table without column 6.
		if (table.getColumnCount() > 1)
		{
			table.getColumnModel().getColumn(0).setCellRenderer(renderer);
			table.getColumnModel().getColumn(1).setCellRenderer(renderer);
			// Column 0 holds only the list icon and is fixed at 19 px.
			table.getColumnModel().getColumn(0).setPreferredWidth(19);
			table.getColumnModel().getColumn(0).setMaxWidth(19);
			table.getColumnModel().getColumn(0).setMinWidth(19);
		}
		if (table.getColumnCount() > 6)
			table.getColumnModel().getColumn(6).setCellRenderer(renderer);
	}

	/**
	 * Takes the current device's table again and shows the first logical drive, or hides the
	 * drive pane when there is none.
	 */
	public void refresh()
	{
		// Notifications call this on their own thread: the showing list and view are rebuilt on
		// the event thread.
		if (!Tool.onEventThread(this, this::refresh))
			return;
		DummyDevice device = parent.getCurrentDevice();
		tabLdList.setModel(device.tabmodLds);
		setRenderers(tabLdList, parent);
		ldView.frontView.unSelectedAllDrives();
		if (device.tabmodLds.getRowCount() > 0)
		{
			// Keeps a selected row if it is still in range after the model swap; otherwise the
			// first row is shown.
			int row = tabLdList.getSelectedRow();
			if (row < 0 || row >= device.tabmodLds.getRowCount())
				row = 0;
			// This fires the selection listener, which also shows the row and rebuilds the command
			// menu.
			tabLdList.changeSelection(row, 0, false, false);
			panLdView.setVisible(true);
			// Column 2 holds the id string that show expects.
			ldView.show((String) device.tabmodLds.getValueAt(row, 2));
		}
		else
		{
			panLdView.setVisible(false);
		}
		ldView.refresh();
		validate();
		repaint();
	}

	/**
	 * Shows the selected logical drive. On the configuration page the command menu, and on a
	 * right click or a click in column 0 a popup, offer deleting it. Called with a null event from
	 * the selection listener.
	 */
	void ldList_MouseClicked(MouseEvent e)
	{
		if (tabLdList.getRowCount() == 0)
			return;
		int rowIndex = tabLdList.getSelectedRow();
		int col = 0;
		if (e != null)
		{
			Point p = new Point(e.getX(), e.getY());
			rowIndex = tabLdList.rowAtPoint(p);
			col = tabLdList.columnAtPoint(p);
			// A press below the last row gives -1 and is ignored.
			if (rowIndex < 0)
				return;
			// The row under the mouse is selected first, so the popup and the shown drive refer to
			// the same logical drive.
			if (rowIndex != tabLdList.getSelectedRow())
				tabLdList.changeSelection(rowIndex, 0, false, false);
		}
		if (rowIndex < 0)
			return;
		selLD = (DummyLD) tabLdList.getValueAt(rowIndex, 0);
		if (selLD == null)
			return;

		// The command menu is rebuilt on every call, so it holds a single delete entry for the
		// current logical drive.
		parent.mnuCmd.removeAll();
		if (typeToUse == 1)
		{
			JMenuItem mnuDel = new JMenuItem(parent.getProperty("configExistLdPanel_menu_DeleteLD"));
			mnuDel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					deleteLd_actionPerformed();
				}
			});
			parent.mnuCmd.add(mnuDel);
			parent.mnuCmd.setVisible(true);
			// The popup opens on a right click or popup trigger, or on any click in the icon
			// column.
			if (e != null && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 || col == 0))
			{
				JPopupMenu pop = new JPopupMenu();
				JMenuItem popDel = new JMenuItem(parent.getProperty("configExistLdPanel_menu_DeleteLD"));
				popDel.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ev)
					{
						deleteLd_actionPerformed();
					}
				});
				pop.add(popDel);
				pop.show(e.getComponent(), e.getX(), e.getY());
			}
		}
		else
		{
			parent.mnuCmd.setVisible(false);
		}
		panLdView.setVisible(true);
		ldView.show(selLD.getIdString());
		revalidate();
		repaint();
	}

	/**
	 * Asks first; a logical drive that is an LV member or mapped is refused with the reason
	 * DummyLD.delMe gives.
	 */
	void deleteLd_actionPerformed()
	{
		// Copied because refresh at the end reselects a row, and the listener then overwrites
		// selLD.
		final DummyLD ld = selLD;
		if (ld == null)
			return;
		if (msg.showConfirmDialog(parent.getProperty("configExistLdPanel_Msg_AskDeleteLD").replaceAll("#LogicalDriveID#", ld.getIdString()),
				parent.getProperty("notificationDialogTitle_Question"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		String ret;
		try
		{
			// An empty result means the delete succeeded; any other text is the reason shown as
			// the error.
			ret = ld.delMe(true);
		}
		catch (Exception ex)
		{
			Tool.printDebugMsg(ex);
			// A thrown failure becomes a message, so both kinds of failure reach the same error
			// dialog.
			ret = parent.getProperty("configExistLdPanel_Msg_DeleteLDFailure").replaceAll("#LogicalDriveID#", ld.getIdString());
		}
		if (ret.length() > 0)
			msg.showMessageDialog(ret, parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		selLD = null;
		parent.mnuCmd.removeAll();
		parent.mnuCmd.setVisible(false);
		// The drive picture is rebuilt so the deleted logical drive's drives are redrawn before
		// the table is taken again.
		ldView.frontView.reInit();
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
	 * Shows this page when its node is chosen; the refresh runs in a worker behind the modal
	 * loading dialog.
	 */

	static class MyRenderer extends DefaultTableCellRenderer
	{
		MainFrame parent;

		MyRenderer(MainFrame parent)
		{
			this.parent = parent;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Column 0 holds a DummyLV in the volume table and a DummyLD in the drive table;
			// column 6 is rendered only for drives.
			Object item = table.getValueAt(row, 0);
			if (column == 1)
			{
				// Rows are numbered from 0 by view position, so row 2 shows "2", with the
				// controller assignment in front under redundancy.
				if (parent.getCurrentDevice().isRedundantEnabled())
					setText(parent.getCtlrAssignItem(item instanceof DummyLV ? ((DummyLV) item).getAssign()
						: ((DummyLD) item).getAssign(), false) + String.valueOf(row));
				else
					setText(String.valueOf(row));
				setIcon(null);
			}
			else if (column == 6)
			{
				setIcon(null);
				setText(((DummyLD) item).getStatusString());
				setToolTipText(((DummyLD) item).getStatusString());
			}
			else
			{
				setText("");
				// This covers column 0: the icon has a selected variant that follows the row
				// selection.
				setIcon(parent.getImageIcon(isSelected ? "listViewSelectedIcon" : "listViewIcon"));
			}
			return this;
		}
	}
}

/*
 * Shows the current device's deleted logical drives in a single-selection table above an
 * LdViewPane, and offers one restore or undelete command for the chosen row. A mouse press or a
 * selection change sends the row through ldList_MouseClicked. That method stores the drive in
 * selLD and rebuilds the main frame's command menu. On a right-button or first-column press it
 * also opens a popup, and either command reaches the view's undelete handler. refresh rebinds the
 * table to the device's model and preselects the first row, and setText reapplies the localized
 * titles. A navigation-tree listener runs refresh behind a loading dialog and then places this
 * pane in the main view.
 */
package veltevan.logicalDrive;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

public class DeletedLdPane extends JPanel implements SetTextCall
{
	/**
	 * Its model is the current device's deleted-drive table model, which refresh binds again on
	 * each call.
	 */
	public JTable tabLdList;
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener;
	MainFrame parent;
	BorderLayout brlayCmd = new BorderLayout();
	ArrayList lds;
	JScrollPane spanLdList = new JScrollPane();
	VerticalFlowLayout vlayMain = new VerticalFlowLayout();
	JLabel labHelp = new JLabel();
	PanelTitle panTitle;
	JOptionPanel msg;
	/**
	 * Drive read from column 0 of the last handled row; addToList_ActionPerformed acts only while
	 * it is non-null.
	 */
	DummyLD selLD;

	/**
	 * Draws table columns 0, 1 and 6; the list inside ldView uses MyCellRenderer below instead.
	 */
	MyRenderer renderer = new MyRenderer();
	LdViewPane ldView;

	JPanel panLdView = new JPanel();
	MyCellRenderer render = new MyCellRenderer();

	public DeletedLdPane (MainFrame parent)
	{
		this.parent = parent;
		this.msg = this.parent.msg;
		try
		{
			// Order matters: jbInit builds the table and ldView that refresh and setText use. Any
			// exception is only logged, which leaves the pane partly built.
			jbInit();
			refresh();
			setText();
		}
		catch (Exception e)
		{
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	public LdViewPane getLdViewPane()
	{
		return ldView;
	}

	public void setText()
	{
		panTitle.setTitle(parent.getProperty("configDeletedLdString"));
		// Renderers and the fixed 19-pixel width of column 0 are set again here because a new
		// model can rebuild the column model. The model needs at least seven columns.
		tabLdList.getColumnModel().getColumn(1).setCellRenderer(renderer);
		tabLdList.getColumnModel().getColumn(0).setCellRenderer(renderer);
		tabLdList.getColumnModel().getColumn(0).setPreferredWidth(19);
		tabLdList.getColumnModel().getColumn(0).setMaxWidth(19);
		tabLdList.getColumnModel().getColumn(0).setMinWidth(19);
		tabLdList.getColumnModel().getColumn(6).setCellRenderer(renderer);


		// Keeps the tree node's label equal to the title, which NaviTreeSelectionListener compares
		// against to recognise this node.
		rootNode.setUserObject(parent.getProperty("configDeletedLdString"));
		ldView.setText();
		validate();
		repaint();
	}

	private void jbInit() throws Exception
	{

		panTitle = new PanelTitle(parent,parent.getProperty("configDeletedLdString"));
		final DummyDevice device = parent.getCurrentDevice();
		// Cells are read-only; the table is used only to pick rows.
		tabLdList = new JTable(device.tabmodDeletedLds)
		{
				public boolean isCellEditable(int row,int column)
				{
					return false;

				}
		};

		ldView = new LdViewPane(parent,this);
		ldView.setMinimumSize(new Dimension(940, 290));
		ldView.setOpaque(true);
		ldView.setToolTipText("");
		// The view's drive list uses MyCellRenderer, so each listed drive shows its ID, size and
		// restore state.
		ldView.ldView.listLd.setCellRenderer(render);

		spanLdList.getViewport().setBackground(parent.mainBackground);
		spanLdList.setBorder(BorderFactory.createLoweredBevelBorder());

		this.setBackground(parent.mainBackground);


		rootNode = new DefaultMutableTreeNode(parent.getProperty("configDeletedLdString"));
		treeListener = new NaviTreeSelectionListener();

		this.setLayout(vlayMain);

		spanLdList.setMinimumSize(new Dimension(24, 100));
		spanLdList.setPreferredSize(new Dimension(346, 100));
		labHelp.setText(parent.getProperty("maintainLdPanel_UndeleteLdHelp"));
		tabLdList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		spanLdList.getViewport().add(tabLdList, null);
		panLdView.setMinimumSize(new Dimension(940, 290));
		panLdView.setRequestFocusEnabled(true);

		panLdView.setLayout(new BorderLayout());
		panLdView.add(ldView, BorderLayout.CENTER);
		// These listeners pass the press event to ldList_MouseClicked, so the pressed row and
		// column decide the selection and the popup.
		tabLdList.addMouseListener( new DeletedLdPane_tabLdList_mouseAdapter(this));
		tabLdList.addMouseListener(new MouseListener()
		{
			public void mouseClicked(MouseEvent e){}
			public void mousePressed(MouseEvent e){ldList_MouseClicked(e);}
			public void mouseEntered(MouseEvent e){}
			public void mouseExited(MouseEvent e){}
			public void mouseReleased(MouseEvent e){}
		});

		this.add(panTitle, null);
		this.add(spanLdList, null);
		this.add(labHelp, null);
		this.add(panLdView, BorderLayout.WEST);


		JTableHeader header = tabLdList.getTableHeader();
		header.setBackground(parent.tableHeaderBackground);
		header.setForeground(parent.tableHeaderForeground);
		header.setReorderingAllowed(false);
		tabLdList.setSelectionBackground(parent.selectedBackground);
		tabLdList.setSelectionForeground(parent.selectedForeground);
		tabLdList.setBackground(parent.tableRowBackground);
		tabLdList.setForeground(parent.tableRowForeground);
		// Keyboard or programmatic selection changes call ldList_MouseClicked(null), which then
		// uses the selected row instead of a mouse point.
		tabLdList.getSelectionModel().addListSelectionListener(new SelectionListener(tabLdList));
		this.validate();
		this.repaint();
	}

	public void refresh()
	{
		// Notifications call this on their own thread: the showing list and view are rebuilt on
		// the event thread.
		if (!Tool.onEventThread(this, this::refresh))
			return;

		final DummyDevice device = parent.getCurrentDevice();
		tabLdList.setModel(parent.getCurrentDevice().tabmodDeletedLds);
		// setModel rebuilds the columns, so renderers and widths set earlier are lost and must be
		// reapplied.
		tabLdList.getColumnModel().getColumn(1).setCellRenderer(renderer);
		tabLdList.getColumnModel().getColumn(0).setCellRenderer(renderer);
		tabLdList.getColumnModel().getColumn(0).setPreferredWidth(19);
		tabLdList.getColumnModel().getColumn(0).setMaxWidth(19);
		tabLdList.getColumnModel().getColumn(0).setMinWidth(19);
		tabLdList.getColumnModel().getColumn(6).setCellRenderer(renderer);
		// Drive highlights in the front view are cleared before another drive is shown.
		ldView.frontView.unSelectedAllDrives();
		// Row 0 is preselected only when the pane is displayable and rows exist; changeSelection
		// also fires the selection listener. Column 2 of that row holds the ID string passed to
		// ldView.show.
		if(this.isDisplayable() && device.tabmodDeletedLds.getRowCount() > 0)
		{
			tabLdList.changeSelection(0,0,false,false);
			String LdString = (String)device.tabmodDeletedLds.getValueAt(0,2);
			parent.mnuCmd.setVisible(true);
			panLdView.setVisible(true);
			ldView.show(LdString);


		}
		ldView.refresh();
		ldView.repaint();
		this.validate();
		this.repaint();
	}

	void ldList_MouseClicked(MouseEvent e)
	{
		int rowIndex = tabLdList.getSelectedRow();
		int col = 0;
		if(tabLdList.getRowCount() == 0)
			return ;					//avoid no data in table
		if(e != null)
		{
			// With an event, the row and column under the pointer replace the selected row. For
			// example, a press on the icon column of the third row gives rowIndex 2 and col 0,
			// which opens the popup below.
			rowIndex = tabLdList.rowAtPoint(new Point((int)e.getX(),(int)e.getY()));
			col = tabLdList.columnAtPoint(new Point((int)e.getX(),(int)e.getY()));
		}
		// Selection always moves to column 0 of the chosen row.
		tabLdList.changeSelection(rowIndex,0,false,false);
		if(tabLdList.getSelectedRow() >= 0)
		{
			// The shared command menu is emptied first, so it holds only this row's single
			// command.
			parent.mnuCmd.removeAll();
			selLD = (DummyLD)tabLdList.getValueAt(tabLdList.getSelectedRow(),0);
			if(selLD == null)
			return;
			String undel = parent.getProperty("configUndelete_menu_Restore");
			// forUndel selects the undelete label; otherwise the restore label is used. Both
			// labels run the same handler.
			if(selLD.forUndel())
				undel = parent.getProperty("configUndelete_menu_Undelete");
			JMenuItem mnuAdd = new JMenuItem(undel);

		mnuAdd.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					addToList_ActionPerformed();
				}
			});

			parent.mnuCmd.add(mnuAdd);
			parent.mnuCmd.setVisible(true);
			if(e != null) // for popup menu
			{
				// A popup opens on the platform popup trigger, on any right-button press, or on a
				// press in column 0.
				if(e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 || col == 0)
				{
					JPopupMenu pop = new JPopupMenu();
					JMenuItem popmnuItem = new JMenuItem(undel);
					popmnuItem.addActionListener(
					new ActionListener()
					{
						public void actionPerformed(ActionEvent ev)
						{
							addToList_ActionPerformed();
						}
					}
					);

					pop.add(popmnuItem);
					pop.show(e.getComponent(),e.getX(),e.getY());
				}
			}
			// Drives with status 4 or higher are not passed to the view, so whatever the view
			// showed before stays.
			if(selLD != null && selLD.getStatus() < 4)
			{
				panLdView.setVisible(true);
				ldView.show(selLD.getIdString());
			}

			this.revalidate();
			this.repaint();
		}
	}
	void addToList_ActionPerformed()
	{
		if(selLD != null)
		{
			// Undeleting is delegated to the view's undelete button handler, called with no event.
			ldView.butUndelete_actionPerformed(null);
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
	class NaviTreeSelectionListener implements TreeSelectionListener
	{

		public void valueChanged(TreeSelectionEvent e)
		{
			// Only a selection of the node whose label equals the localized deleted-drives title
			// starts loading. A cleared selection gives null and is ignored.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)
							((JTree)e.getSource()).getLastSelectedPathComponent();
			if (node == null) return;

			final Object nodeInfo = node.getUserObject();
			if (nodeInfo.equals( parent.getProperty("configDeletedLdString")) )
			{
				parent.setCursorStartWait();
				parent.m_loadingDlg.setModal(true);
				parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
				// refresh runs on the worker thread while the modal loading dialog is up. The
				// finally block hides the dialog and ends the wait cursor even when refresh
				// throws.
				SwingWorker worker = new SwingWorker()
				{
					public Object construct()
					{
						try
						{
							refresh();
						}
						catch(Exception ee)
						{
							Tool.printDebugMsg(ee);
							return null;
						}
						finally
						{
							parent.m_loadingDlg.setVisible(false);
							parent.setCursorStopWait();
						}

						// Returning this marks success; the null from the catch makes finished
						// skip the pane swap.
						return this;
					}

					// the pane, once read, is swapped into the showing view on the event thread
					public void finished()
					{
						super.finished();
						if (getValue() == null)
							return;
						parent.actionViewPane.getViewport().removeAll();
						parent.actionViewPane.getViewport().add(DeletedLdPane.this);
					}
				};
				worker.start();
				// The modal dialog is shown after start, and the worker's finally block hides it
				// when construct ends.
				parent.m_loadingDlg.setVisible(true);

			}

		}
	}

	public class SelectionListener implements ListSelectionListener
	{
			JTable table;
			SelectionListener(JTable table)
			{
				this.table = table;
			}
			public void valueChanged(ListSelectionEvent e)
			{
				// Only events from this table's own selection model are handled, and only while
				// row selection is allowed.
				if (e.getSource() == table.getSelectionModel()
						&& table.getRowSelectionAllowed())
				{
					ldList_MouseClicked(null);
				}
			}
	}
	class MyCellRenderer extends JLabel implements ListCellRenderer
	{
		 public Component getListCellRendererComponent(
			JList list,
			Object value,            // value to display
			int index,               // cell index
			boolean isSelected,      // is the cell selected
			boolean cellHasFocus)    // the list and the cell have the focus
		{
		   // A null value returns the label unchanged from its previous use.
		   if(value != null)
		   {
				DummyLD ld = (DummyLD)value;
				String status = "";
				// The status reads as undelete when the device's deleted-drive map holds this
				// drive and the drive is not marked deleted. Otherwise it reads as restore.
				if(parent.getCurrentDevice().DeletedLDs.containsValue(ld) && !ld.isDeleted())
					status = parent.getProperty("maintainLdPanel_renderUndel");
				else
					status = parent.getProperty("maintainLdPanel_renderRestore");
				String text = parent.getProperty("IdLabel")+": "+ld.getIdString()+", "
						+parent.getProperty("SizeLabel")+": "+ld.getSize()+parent.getProperty("SizeUnitLabel_MB")+", "
						+status;

			   setText(text);
			   setIcon(parent.getImageIcon("logicalDriveListSelectedIcon"));
			   setOpaque(true);
			   // Every non-null cell is drawn bold with the selected colours, whether or not it is
			   // selected.
			   setBackground(parent.selectedBackground);
			   setForeground(parent.selectedForeground);
			   setFont(getFont().deriveFont(Font.BOLD));
		   }
		   return this;
		}
	 }
	class MyRenderer extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,  boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Each row's DummyLD is read from column 0, whatever column is being drawn.
			DummyLD ld = (DummyLD)table.getValueAt(row,0);


			if (column == 1)
			{
				// Column 1 shows the view row index rather than a stored number. For example, row
				// 3 shows 3, prefixed by the controller assignment text when redundancy is
				// enabled.
				if(parent.getCurrentDevice().isRedundantEnabled())
					setText(parent.getCtlrAssignItem(ld.getAssign(),false)+String.valueOf(row));
				else
					setText(String.valueOf(row));
				setIcon(null);
			}
			else if (column == 6)
			{
				setIcon(null);
				setToolTipText(value.toString());
				// Column 6 replaces the cell value with the drive's status string for both text
				// and tooltip; the tooltip set from the value just above is overwritten.
				setText(ld.getStatusString());
				setToolTipText(ld.getStatusString());
			}
			else
			{
				// Column 0, the only other column given this renderer, shows an icon that switches
				// with selection beside the text set by the superclass call.
				if(isSelected)
				{
					setIcon(parent.getImageIcon("listViewSelectedIcon"));

				}
				else
				{
					setIcon(parent.getImageIcon("listViewIcon"));
				}
			}

			return this;
		}
	}
}

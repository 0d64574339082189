/*
 * A modal dialog for browsing a remote server's directories and picking one as a restore target
 * path. showIt connects and authenticates through DataServer, loads the root's children and
 * selects the root. It then centers the dialog over the parent's desk and blocks until it is
 * hidden. The left tree fetches a directory's listing only when its need_update flag is set, on
 * expand or select. Selecting a tree node fills the right table with its children and puts its
 * path into the title label. Double-clicking a type 1 row selects that node in the tree. OK copies
 * the label text into the task pane, and both OK and Cancel close the server connection.
 */
package peltarel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ndmp.data.FileNode;

import peltarel.data.DataServer;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.Ndmp;
import xdr.XdrException;

public class ServerDirSelectView extends JDialog {

	static Logger log = Logger.getLogger("ndmp_log");

	JPanel pane_root = new JPanel();
	BorderLayout borderLayout = new BorderLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	JScrollPane jScrollPane2 = new JScrollPane();
	JLabel lab_title = new JLabel();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JButton okBut = new JButton();
	JButton cancelBut = new JButton();
	MainFrame parent;
	DataServer server;

	/**
	 * Tree root. On each showIt its name becomes the server address and its children are fetched
	 * again.
	 */
	FileNode rootNode;
	JTree tree_dir;
	RestoreTaskPane taskPane;

	JTable table_file;
	DefaultTableModel tableModel_file;
	/**
	 * Column order matches fileNode2TableVector: the FileNode itself, then its size and its mtime
	 * as Long values.
	 */
	String[] tableCol_file = { "Name", "Size(Bytes)", "Last Modified Time" };

	/**
	 * Construct the dialog
	 */
	public ServerDirSelectView(MainFrame parent, String title) {

		// The parent's desk is both the owner and the area the dialog is centered over in showIt.
		super(parent.desk, title, true);
		this.parent = parent;

		try {
			jbInit();

			// Closing the window is routed through the Cancel handler, so the server connection is
			// closed there as well.
			setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			addWindowListener(new WindowAdapter() {

				public void windowClosing(WindowEvent ex) {
					cancelBut_actionPerformed(null);
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The order matters. The connection and authentication must come before fillChildrenNode,
	 * which sends the directory request. The tree model is reloaded after the root's children are
	 * replaced. Selecting row 0 triggers DirTreeSelectionListener when the selection changes, and
	 * that fills the table and label.
	 */
	public void showIt(String title, DataServer server, RestoreTaskPane ets) {
		try {
			setTitle(title);
			this.server = server;
			this.taskPane = ets;

			server.connect(7);
			server
					.NDMP_CONNECT_CLIENT_AUTH(
							Ndmp.NDMP_AUTH_TEXT, Ndmp.NDMP_ID, Ndmp.NDMP_PWD);
			rootNode.name = server.ip;
			fillChildrenNode(rootNode);
			((DefaultTreeModel) tree_dir.getModel()).reload();
			tree_dir.setSelectionRow(0);

			Point deskLoc = parent.desk.getLocation();
			Dimension deskSize = parent.desk.getSize();
			pack();
			Dimension diaSize = getSize();
			// Centering example: a desk at (100, 50) sized 1000x800 and a packed dialog of 700x650
			// give (100+150, 50+75) = (250, 125).
			setLocation(deskLoc.x + (deskSize.width - diaSize.width) / 2,
					deskLoc.y + (deskSize.height - diaSize.height) / 2);
			setVisible(true);

		} catch (Exception ex) {
			// Any failure during connect, authentication or listing closes the connection, ignores
			// errors from that close, and shows an error message; the dialog is never shown.
			try {
				server.NDMP_CONNECT_CLOSE();
			} catch (Exception ex2) {
			}
			JOptionPane.showMessageDialog(parent.desk,
					"Connect Server Error!", " Error ",
					JOptionPane.ERROR_MESSAGE);
			log.debug("", ex);
		}

	}

	/**
	 * The result is whatever the title label holds, and that label is "  " after the root is
	 * selected because the root's path is empty.
	 */
	public String getSelPath() {
		return lab_title.getText();

	}

	// Component initialization
	private void jbInit() throws Exception {

		getContentPane().add(pane_root);

		okBut.setText("Ok");
		okBut.addActionListener(new ServerDirSelectView_okBut_actionAdapter(
				this));
		cancelBut.setText("Cancel");
		cancelBut
				.addActionListener(new ServerDirSelectView_cancelBut_actionAdapter(
						this));
		pane_root.setLayout(borderLayout);

		// A null data array yields an empty model with the three header columns.
		tableModel_file = new DefaultTableModel((Object[][]) null, tableCol_file);
		table_file = new JTable(tableModel_file) {

			public boolean isCellEditable(int i, int j) {
				return false;
			}

			public boolean getScrollableTracksViewportHeight() {
				Component parent = getParent();
				if (parent instanceof JViewport)
					return parent.getHeight() > getPreferredSize().height;
				else
					return false;
			}
		};

		FileTableCellRender1 advTableCellRender1 = new FileTableCellRender1();
		FileTableCellRender2 advTableCellRender2 = new FileTableCellRender2();

		table_file.getColumnModel().getColumn(0).setCellRenderer(
				advTableCellRender1);
		table_file.getColumnModel().getColumn(0).setMinWidth(200);
		table_file.getColumnModel().getColumn(1).setCellRenderer(
				advTableCellRender2);
		table_file.getColumnModel().getColumn(1).setMinWidth(70);
		table_file.getColumnModel().getColumn(2).setCellRenderer(
				advTableCellRender2);
		table_file.getColumnModel().getColumn(2).setMinWidth(120);

		table_file.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);

		// Rows are 5 px taller than the default; the tree below copies this height.
		table_file.setRowHeight(table_file.getRowHeight() + 5);

		table_file.addMouseListener(new TableSelectionListener());
		table_file.setShowVerticalLines(false);
		table_file.setShowHorizontalLines(false);

		rootNode = new FileNode(null, null, "Server Root", 0, 0,
				0);

		tree_dir = new JTree(rootNode);
		tree_dir.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree_dir.addTreeWillExpandListener(new DirTreeExpandListener());
		tree_dir.addTreeSelectionListener(new DirTreeSelectionListener());
		// as tall as the table's rows: Metal's own tree row height is 0 (sized by the renderer)
		tree_dir.setRowHeight(table_file.getRowHeight());

		lab_title.setBackground(Color.white);
		lab_title.setFont(new java.awt.Font("dialog", Font.BOLD, 16));
		pane_root.add(lab_title, BorderLayout.NORTH);
		pane_root.add(jPanel2, BorderLayout.CENTER);
		pane_root.add(jPanel1, BorderLayout.SOUTH);

		jPanel2.setLayout(new BorderLayout());
		jPanel2.add(jScrollPane1, java.awt.BorderLayout.WEST);
		// Preferred sizes of 200x600 for the tree and 500x600 for the table set the size that
		// pack() gives the dialog in showIt.
		jScrollPane1.setPreferredSize(new Dimension(200, 600));
		jPanel2.add(jScrollPane2, java.awt.BorderLayout.CENTER);
		jScrollPane2.setPreferredSize(new Dimension(500, 600));
		jScrollPane1.getViewport().add(tree_dir, null);
		jScrollPane2.getViewport().add(table_file, null);

		jPanel1.add(okBut);
		jPanel1.add(cancelBut);
	}

	void okBut_actionPerformed(ActionEvent e) {

		// The dialog is hidden first, then the path is pushed into the task pane. The connection
		// is closed last, and errors on close are ignored.
		setVisible(false);
		taskPane.targetSheetPage.setDestinationPath(getSelPath());
		taskPane.txt_targetPath.setText(getSelPath());
		try {
			server.NDMP_CONNECT_CLOSE();
		} catch (Exception ex2) {
		}
	}

	void cancelBut_actionPerformed(ActionEvent e) {
		setVisible(false);
		try {
			server.NDMP_CONNECT_CLOSE();
		} catch (Exception ex2) {
		}
	}

	/**
	 * Recursion appends each ancestor's name from just below the root down to this node, each
	 * followed by File.separator of the local machine; a type 0 node contributes nothing. For
	 * example, root, then "usr", then "local" gives "usr/local/" on a '/' system, and the root
	 * alone gives an empty string.
	 */
	void getFullPath(FileNode node, StringBuffer path) {
		FileNode pnode = (FileNode) node.getParent();
		if (pnode != null && pnode.type != 0) {
			getFullPath(pnode, path);
		} else if (node.type == 0) {
			return;
		}

		path.append(node.name + File.separator);
	}

	/**
	 * Requests the node's listing from the server and converts the reply into FileNodes parented
	 * by the node. It then replaces the node's children and clears need_update so later expand or
	 * select events skip the request. If the request throws, the existing children and flag stay
	 * unchanged.
	 */
	void fillChildrenNode(FileNode node) throws XdrException {

		StringBuffer filePath = new StringBuffer();
		getFullPath(node, filePath);

		Data.IFT_SERVER_DIR_VIEW_REPLY rep = (Data.IFT_SERVER_DIR_VIEW_REPLY) (server.IFT_SERVER_DIR_VIEW(filePath
				.toString(), 1));

		ArrayList fileNodes = DataServer.xfer2FileNode(node,
				rep.file_name_data, null);

		node.removeAllChildren();
		node.need_update = false;
		for (Object fileNode : fileNodes) {
			node.add((FileNode) fileNode);
		}
	}

	/**
	 * Putting the FileNode itself in column 0 lets the name renderer and the double-click handler
	 * get the node back from the table cell.
	 */
	Vector fileNode2TableVector(FileNode fileNode) {
		Vector v = new Vector();
		v.add(fileNode);
		v.add(new Long(fileNode.size));
		v.add(new Long(fileNode.mtime));
		return v;
	}

	/**
	 * Size and time columns: each value is a Long from fileNode2TableVector, parsed back from its
	 * text. A size of 1234567 shows as "1,234,567  " in an English default locale, right-aligned.
	 * The mtime is treated as milliseconds since the epoch and formatted with the default date
	 * format.
	 */
	class FileTableCellRender2 extends DefaultTableCellRenderer {

		NumberFormat numFmt = NumberFormat.getInstance();

		DateFormat dateFmt = DateFormat.getInstance();

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);

			if (column == 1) {
				long size = Long.parseLong(value.toString());
				setText(numFmt.format(size) + "  ");
				setHorizontalAlignment(SwingConstants.RIGHT);
			} else if (column == 2) {
				long date = Long.parseLong(value.toString());
				setText(dateFmt.format(new Date(date)));
				setHorizontalAlignment(SwingConstants.LEFT);
			}
			return this;
		}
	}

	/**
	 * Column 0 shows the node's name, with the look and feel's leaf icon for type 2 and its
	 * closed-folder icon for every other type.
	 */
	class FileTableCellRender1 extends DefaultTableCellRenderer {

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			if (column == 0) {
				FileNode node = (FileNode) value;
				setText(node.name);
				if (node.type == 2)
					setIcon(UIManager.getIcon("Tree.leafIcon"));
				else
					setIcon(UIManager.getIcon("Tree.closedIcon"));
			}
			return this;
		}
	}

	class TableSelectionListener extends MouseAdapter {

		/**
		 * The row is read from the table's selection at click time. A double-click on a type 1 row
		 * selects that node in the tree, and the tree listener then refills the table. Any other
		 * click only shows the row's path in the label.
		 */
		public void mouseClicked(MouseEvent e) {

			int selectedRow = table_file.getSelectedRow();
			if (selectedRow == -1)// 没有选中行时selectedRow等于-1
				return;
			FileNode fileNode = (FileNode) table_file.getValueAt(selectedRow, 0);

			if (e.getClickCount() == 2
					&& fileNode.type == 1) {// 鼠标双击目录

				try {

					// Children are fetched and the tree reloaded before selecting, so the node
					// shows its contents. The selection listener then sees need_update cleared and
					// does not request the listing again.
					if (fileNode.need_update) {
						fillChildrenNode(fileNode);
						((DefaultTreeModel) tree_dir.getModel())
								.reload(fileNode);
					}
					TreePath treePath = new TreePath(fileNode.getPath());
					tree_dir.setSelectionPath(treePath);

				} catch (Exception ex2) {
					ex2.printStackTrace();
				}
			} else {
				StringBuffer filePath = new StringBuffer();
				getFullPath((FileNode) fileNode, filePath);
				if (filePath.length() == 0)
					lab_title.setText("  ");
				else
					lab_title.setText(filePath.toString());
			}
		}
	}

	class DirTreeSelectionListener implements TreeSelectionListener {

		/**
		 * A directory node with need_update set is fetched first. The table is then rebuilt from
		 * the node's children, whatever its type, and the label shows its path.
		 */
		public void valueChanged(final TreeSelectionEvent e) {

			FileNode parentNode = (FileNode) e.getPath()
					.getLastPathComponent();

			// Type 2 and type 0 nodes are never fetched here; the root's children come from
			// showIt.
			if (parentNode.type != 2 && parentNode.type != 0) { // 是目录节点

				if (parentNode.need_update) {
					try {
						fillChildrenNode(parentNode);
						((DefaultTreeModel) tree_dir.getModel())
								.reload(parentNode);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}// end if
			}

			Vector tableData = tableModel_file.getDataVector();
			// Clearing the model's data vector directly sends no table events, so the
			// fireTableDataChanged call below is what makes the table redraw.
			tableData.clear();

			for (Enumeration en = parentNode.children(); en.hasMoreElements();) {
				FileNode fileNode = (FileNode) en.nextElement();
				tableData.add(ServerDirSelectView.this
						.fileNode2TableVector(fileNode));
			}
			tableModel_file.fireTableDataChanged();

			StringBuffer filePath = new StringBuffer();
			getFullPath((FileNode) parentNode, filePath);
			if (filePath.length() == 0)
				lab_title.setText("  ");
			else
				lab_title.setText(filePath.toString());
		}
	}

	class DirTreeExpandListener implements TreeWillExpandListener {

		public void treeWillCollapse(TreeExpansionEvent event) {

		}

		/**
		 * Children are loaded before the tree expands so the new nodes appear; on failure the
		 * trace is printed and expansion proceeds with the old children.
		 */
		public void treeWillExpand(TreeExpansionEvent event) {

			FileNode parentNode = (FileNode) event.getPath()
					.getLastPathComponent();

			if (parentNode.type == 2 || parentNode.type == 0) { // 普通文件或根节点
				return;
			}
			if (parentNode.need_update) {
				try {
					fillChildrenNode(parentNode);
					((DefaultTreeModel) tree_dir.getModel()).reload(parentNode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
}

/*
 * Shows three read-only tables listing the providers, the subsystems and the controllers of every
 * subsystem held in parent.vds, each under a localized title. jbInit builds the components once;
 * initView then runs setText to set column names, renderers and headers, and initValue to reload
 * the rows. Each row keeps the domain object in column 0 and null in column 1, and the cell
 * renderers read the object from column 0 to fill both columns. Selecting a tree node whose user
 * object matches the root-node text puts this panel into the main frame's content view and
 * refreshes it.
 */
package veltevan.vds;

import jalterix.data.VdsController;
import jalterix.data.VdsProvider;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.view.layout.PanelTitle;

public class ProviderInforPanel extends JPanel implements SetTextCall{
	/**
	 * Supplies the localized text through getProperty, the data through vds and the contentViewSP
	 * scroll pane that the tree listener fills.
	 */
	VdsMainFrame parent;
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
	PanelTitle titleProvider;
	PanelTitle titleSubSys;
	PanelTitle titleCtlr;
	VerticalFlowLayout vlayThis = new VerticalFlowLayout();

	DefaultTableModel tmodProvider = new DefaultTableModel();
	DefaultTableModel tmodSubSys = new DefaultTableModel();
	DefaultTableModel tmodCtlr = new DefaultTableModel();

	JTable tabProvider;
	JTable tabSubSys;
	JTable tabCtlr;
	JScrollPane spanProvider = new JScrollPane();
	JScrollPane spanSubSys = new JScrollPane();
	JScrollPane spanCtlr = new JScrollPane();

	/**
	 * Header names for the three models; setText clears and refills them, so a language change
	 * replaces the names rather than appending to them.
	 */
	Vector colsProvider = new Vector();
	Vector colsSubSys = new Vector();
	Vector colsCtlr = new Vector();

	/**
	 * Any exception from jbInit is only printed, so the panel can be left partly built and without
	 * data.
	 */
	public ProviderInforPanel(VdsMainFrame frame) {
		parent = frame;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {

		setLayout(vlayThis);
		setBackground(MainFrame.mainBackground);

		//树结点
                rootNode = new DefaultMutableTreeNode(parent.getProperty("ProviderInforPanel_RootNode"));

		//标题.
		titleProvider = new PanelTitle(parent.getProperty("ProviderInforPanel_RootNode"));
		titleSubSys = new PanelTitle(parent.getProperty("ProviderInforPanel_SubSysInfo"));
		titleCtlr = new PanelTitle(parent.getProperty("ProviderInforPanel_CtlrInfo"));

		//provider配置信息
		tabProvider = new JTable(tmodProvider) {
			public boolean isCellEditable(int rowIndex, int colIndex) {
				//无编辑功能
				return false;
			}
		};

		tabProvider.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		//设置选中项颜色
		tabProvider.setSelectionBackground(MainFrame.selectedBackground);
		tabProvider.setSelectionForeground(MainFrame.selectedForeground);
		// Adding the table to the viewport lets it install its header in the scroll pane; the
		// preferred size sets the height each table asks for in the vertical layout.
		spanProvider.getViewport().add(tabProvider);
		spanProvider.getViewport().setBackground(MainFrame.mainBackground);
		spanProvider.setPreferredSize(new Dimension(100, 100));
	
		//subsys配置信息
		tabSubSys = new JTable(tmodSubSys) {
			public boolean isCellEditable(int rowIndex, int colIndex) {
				//无编辑功能
				return false;
			}
		};

		tabSubSys.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		//设置选中项颜色
		tabSubSys.setSelectionBackground(MainFrame.selectedBackground);
		tabSubSys.setSelectionForeground(MainFrame.selectedForeground);
		spanSubSys.getViewport().add(tabSubSys);
		spanSubSys.getViewport().setBackground(MainFrame.mainBackground);
		spanSubSys.setPreferredSize(new Dimension(100, 100));

		//Controller配置信息
		tabCtlr = new JTable(tmodCtlr) {
			public boolean isCellEditable(int rowIndex, int colIndex) {
				//无编辑功能
				return false;
			}
		};

		tabCtlr.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		//设置选中项颜色
		tabCtlr.setSelectionBackground(MainFrame.selectedBackground);
		tabCtlr.setSelectionForeground(MainFrame.selectedForeground);
		spanCtlr.getViewport().add(tabCtlr);
		spanCtlr.getViewport().setBackground(MainFrame.mainBackground);
		// The controller table asks for twice the height of the other two, 200 against 100.
		spanCtlr.setPreferredSize(new Dimension(100, 200));




		//增加
		this.add(titleProvider);
		// Components stack top to bottom in add order, so each title sits directly above its
		// table.
		this.add(spanProvider);
		this.add(titleSubSys);
		this.add(spanSubSys);
		this.add(titleCtlr);
		this.add(spanCtlr);


		//初始化
		this.initView();
	}

	/**
	 * Rebuilds all three models from parent.vds after discarding the old rows, so calling it again
	 * after the data changes shows the current state without duplicate rows. Each row is a
	 * two-element Vector holding the object and a null placeholder, matching the two columns
	 * setText defines.
	 */
	public void initValue() {
		//provider的属性
		//删除所有数据
		for (int i = tmodProvider.getRowCount() - 1; i >= 0; i--)
			tmodProvider.removeRow(i);
		//根据获取的值,显示数据list
		for (int i = 0; i < parent.vds.providers.size(); i++) {
			VdsProvider provider = (VdsProvider) parent.vds.providers.get(i);

			Vector tb = new Vector();
			tb.addElement(provider);
			// Column 1 stays null; the renderer fills it from the provider in column 0.
			tb.addElement(null);

			tmodProvider.addRow(tb);
		}

		// addRow already notifies per row; this signals one full refresh once the whole batch is
		// in.
		tmodProvider.fireTableDataChanged();

		//SubSys的属性
		for (int i = tmodSubSys.getRowCount() - 1; i >= 0; i--) {
			// Rows are removed from the last index down, so each removal leaves the indexes still
			// to visit unchanged; counting upward would skip every other row.
			tmodSubSys.removeRow(i);
		}
		for (int i = 0; i < parent.vds.vdss.size(); i++) {
			VdsSystem subsys = (VdsSystem) parent.vds.vdss.get(i);

			Vector tb = new Vector();
			tb.addElement(subsys);
			tb.addElement(null);

			tmodSubSys.addRow(tb);
		}
		tmodSubSys.fireTableDataChanged();

		//Controller的属性
		for (int i = tmodCtlr.getRowCount() - 1; i >= 0; i--) {
			tmodCtlr.removeRow(i);
		}
		// Controllers of all subsystems are flattened into one list in subsystem order; for
		// example, subsystems with 3 and 1 controllers give 4 rows, the first three from the first
		// subsystem.
		for (int i = 0; i < parent.vds.vdss.size(); i++) {
			VdsSystem subsys = (VdsSystem) parent.vds.vdss.get(i);
			for (int j = 0; j < subsys.controllers.size(); j++) {
				Vector tb = new Vector();
                                tb.addElement(subsys.controllers.get(j));
				tb.addElement(null);
				tmodCtlr.addRow(tb);
			}
		}


	

		tmodCtlr.fireTableDataChanged();
	}

	/**
	 * Runs before initValue in initView, so the rows are added to models that have their columns;
	 * setColumnIdentifiers rebuilds the table columns, so the renderers are set again each time.
	 */
	public void setText() {
		//标题明
		titleProvider.setTitle(parent.getProperty("ProviderInforPanel_RootNode"));
		titleSubSys.setTitle(parent.getProperty("ProviderInforPanel_SubSysInfo"));
		titleCtlr.setTitle(parent.getProperty("ProviderInforPanel_CtlrInfo"));
		//第一张表
		colsProvider.clear();
		// Two identifiers give each model two columns, which the getColumn(1) calls below rely on.
		colsProvider.add(parent.getProperty("ProviderInforPanel_colName"));
		colsProvider.add(parent.getProperty("ProviderInforPanel_colVer"));

		//设置表格的显示名
		tmodProvider.setColumnIdentifiers(colsProvider);
		//设置表格渲染
		tabProvider.getColumnModel().getColumn(0).setCellRenderer(
				new ProviderCellRenderer());
		// Both columns use a renderer that reads the provider from column 0, so the null cell of
		// column 1 still shows the version.
		tabProvider.getColumnModel().getColumn(1).setCellRenderer(
				new ProviderCellRenderer());

		JTableHeader tempHeader;

		// Reordering is turned off so view column indexes stay equal to model ones; the renderers
		// switch on the view column and always read the object from column 0.
		tempHeader = tabProvider.getTableHeader();
		tempHeader.setBackground(MainFrame.tableHeaderBackground);
		tempHeader.setForeground(MainFrame.tableHeaderForeground);
		//不允许拖动
		tempHeader.setReorderingAllowed(false);

		//第二张表
		colsSubSys.clear();
		// The subsystem and controller tables share the same name and identification header texts.
		colsSubSys.add(parent.getProperty("ProviderInforPanel_colName"));
		colsSubSys.add(parent.getProperty("ProviderInforPanel_colIdentification"));

		//设置表格的显示名
		tmodSubSys.setColumnIdentifiers(colsSubSys);
		//设置表格渲染
		tabSubSys.getColumnModel().getColumn(0).setCellRenderer(
				new SubSysCellRenderer());
		tabSubSys.getColumnModel().getColumn(1).setCellRenderer(
				new SubSysCellRenderer());

		tempHeader = tabSubSys.getTableHeader();
		tempHeader.setBackground(MainFrame.tableHeaderBackground);
		tempHeader.setForeground(MainFrame.tableHeaderForeground);
		//不允许拖动
		tempHeader.setReorderingAllowed(false);

		//第三张表
		colsCtlr.clear();
		colsCtlr.add(parent.getProperty("ProviderInforPanel_colName"));
		colsCtlr.add(parent.getProperty("ProviderInforPanel_colIdentification"));

		//设置表格的显示名
		tmodCtlr.setColumnIdentifiers(colsCtlr);
		//设置表格渲染
		tabCtlr.getColumnModel().getColumn(0).setCellRenderer(
				new CtlrCellRenderer());
		tabCtlr.getColumnModel().getColumn(1).setCellRenderer(
				new CtlrCellRenderer());

		tempHeader = tabCtlr.getTableHeader();
		tempHeader.setBackground(MainFrame.tableHeaderBackground);
		tempHeader.setForeground(MainFrame.tableHeaderForeground);
		//不允许拖动
		tempHeader.setReorderingAllowed(false);
	}

	/**
	 * Order matters: columns and renderers are set up first, since a row added to a model without
	 * columns loses its cells, then the data is loaded, then the layout is refreshed.
	 */
	public void initView() {
		//设置语言
		this.setText();

		//初始化
		this.initValue();

		//显示
		this.revalidate();
		this.repaint();
	}

	/**
	 * Returns the node built once in jbInit; its user object is the root-node text the tree
	 * listener matches against.
	 */
	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}

	//过滤所有树节点的选取事件
	class NaviTreeSelectionListener implements TreeSelectionListener {
		/**
		 * Only a node whose user object equals the current root-node text triggers a change; other
		 * nodes and a cleared selection leave the content view as it is.
		 */
		public void valueChanged(TreeSelectionEvent e) {
			DefaultMutableTreeNode node =
					(DefaultMutableTreeNode) ( (JTree) e.getSource()).
					getLastSelectedPathComponent();
			if (node == null) {
				return;
			}

			if (node.getUserObject().
					equals(parent.getProperty("ProviderInforPanel_RootNode"))) {
				// The viewport is emptied first so this panel becomes its only view; initView then
				// reloads columns and rows, so data changed since the last visit appears.
				parent.contentViewSP.getViewport().removeAll();
				parent.contentViewSP.getViewport().add(
						ProviderInforPanel.this);
				//初始化
				ProviderInforPanel.this.initView();
				//显示
				parent.contentViewSP.revalidate();
				parent.contentViewSP.repaint();
			}
		}
	}

	//描述表格的渲染，自己定制的渲染类
	class ProviderCellRenderer
		extends DefaultTableCellRenderer {
		//重载描述单元格渲染器的提供方法
		public Component getTableCellRendererComponent(JTable table,
				Object
				value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The superclass call applies the selection colors and a default text from value; the
			// switch then replaces the text with a getter result, and a row whose column 0 is not
			// a provider keeps that default.
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			if (table.getValueAt(row, 0) instanceof VdsProvider) {
				VdsProvider provider = (VdsProvider) table.getValueAt(row, 0);
				switch (column) {
				case 0:
					//设置名称
					this.setText(provider.getName());
					break;
				case 1:
					//设置版本
					this.setText(provider.getVersion());
					break;
				default:
					break;
				}
			}

			return this;
		}
	}

	class SubSysCellRenderer
		extends DefaultTableCellRenderer {
		//重载描述单元格渲染器的提供方法
		public Component getTableCellRendererComponent(JTable table,
				Object
				value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			// Name and identification come from the system's subs field, not from the system
			// object itself.
			if (table.getValueAt(row, 0) instanceof VdsSystem) {
				VdsSystem subsys = (VdsSystem) table.getValueAt(row, 0);
				switch (column) {
				case 0:
					//设置名称
					this.setText(subsys.subs.getName());
					break;
				case 1:
					//设置标识
					this.setText(subsys.subs.getIdentification());
					break;
				default:
					break;
				}
			}

			return this;
		}
	}

	class CtlrCellRenderer
		extends DefaultTableCellRenderer {
		//重载描述单元格渲染器的提供方法
		public Component getTableCellRendererComponent(JTable table,
				Object
				value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			// initValue puts a controller object in column 0 of every row it adds, so this check
			// only skips rows of another type, which then keep the default text.
			if (table.getValueAt(row, 0) instanceof VdsController) {
				VdsController ctrl = (VdsController) table.getValueAt(row, 0);
				switch (column) {
				case 0:
					//设置名称
					this.setText(ctrl.getName());
					break;
				case 1:
					//设置标识
					this.setText(ctrl.getIdentification());
					break;
				default:
					break;
				}
			}

			return this;
		}
	}
}

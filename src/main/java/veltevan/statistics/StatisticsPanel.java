/*
 * Builds the statistics view as a table with one row per statistic. Each row holds a checkbox, the
 * localized name, a value label and a live StatisticMonitor graph, and a StatisticsThread per row
 * is handed that graph. Two rows are shown, or three when the device supports redundant statistics
 * and has them enabled. Clicking a checkbox pauses or resumes the row's thread, and clicking the
 * graph column opens a MonitorDialog; a rebuild carries earlier checkbox states over. The panel
 * also supplies a tree node and a listener that load it through a worker and swap it into the main
 * view.
 */
package veltevan.statistics;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyDevice;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.MonitorDialog;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

public class StatisticsPanel extends JPanel implements SetTextCall {
	JTable tabStatistics;
	/**
	 * Indexed by table row; each rebuild replaces the slots it uses.
	 */
	StatisticsThread[] thread = new StatisticsThread[6];
	
	JScrollPane scpanMain = new JScrollPane();

	MainFrame parent;
	
    DummyDevice device;
    DefaultMutableTreeNode rootNode;
    NaviTreeSelectionListener treeListener;
    
	PanelTitle      panTitle;
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	
	MyTableCellRenderer tableRender = new MyTableCellRenderer();
	MonitorDialog dlg;
	
	/* Maximum graph values; the first entry is replaced by the maximum drive speed
	 */	
	public static int[]    maxVal = { 200, 100 };
	
	/**
	 * Property keys of the row names, copied in jbInit from one of the two lists below; its length
	 * fixes the row count.
	 */
	String[] desStat;
	final String[] desStatSingle = {"statisticsRwPerformance",
									"statisticsCacheDirty"};
	final String[] desStatDual   = {"statisticsRwPerformance_Primary",
									"statisticsCacheDirty"	  ,
									"statisticsRwPerformance_Secondary" };
	
	/**
	 * Indexed directly by row, so it covers the three-row layout.
	 */
	final int[]    StatType  = { 1 	  	,	/* 1 => Disk Performance Status */
                                 0      	,	/* 0 => Cache Status             */
                                 1   };		/* 1 => Disk Performance Status */

	/**
	 * Picked by row modulo 2: rows 0 and 2 use the first entry, row 1 the second.
	 */
	public static final int[]    pageStat  = { 2 , 260 };
	
	/**
	 * One value label per row; each goes into column 2 and is written by its row's graph.
	 */
	JLabel[] labStat;
	
	boolean isRedundantExist = false;

	public StatisticsPanel(MainFrame owner) {
		parent = owner;
		device = parent.getCurrentDevice();
	    try {
	      jbInit();
	    }
	    catch(Exception e) {
	        Tool.printDebugMsg( e );
	        e.printStackTrace();
	    }
	}
	
   //Component initialization
	private void jbInit() throws Exception 
	{
		// Writes the shared static array, so every panel sees the current device's drive speed;
		// rows 0 and 2 use it (row modulo 2), and row 1 uses 100.
		maxVal   [0] = parent.getCurrentDevice().getMaxDriveSpeed();
		// The table shows the device's own model, which createStatistics refills.
		tabStatistics = new JTable(device.tmodStatistics );
				
		tabStatistics.getTableHeader().setReorderingAllowed(false);
		
		panTitle      = new PanelTitle      ( parent, parent.getProperty("statisticPaneltitle") );
		rootNode      = new DefaultMutableTreeNode( parent.getProperty("arrayStatisticString") );
		treeListener  = new NaviTreeSelectionListener();
	
		this.setLayout             ( verticalFlowLayout1 );
		this.setBackground         ( parent.mainBackground);
		scpanMain.getViewport().setBackground( parent.mainBackground);
		
		verticalFlowLayout1.setVerticalFill(true);
		
	    this.add(panTitle, null);
		tabStatistics.addMouseListener(new StatisticsPanel_tabStatistics_mouseAdapter(this));
		this.add(scpanMain, null);
		scpanMain.getViewport().add(tabStatistics, null);

        // Must run before desStat is chosen. desStat and labStat must both be set before
        // createStatistics, which builds one row per key.
        isRedundantExist = CheckRedundantExist();

		if (isRedundantExist)
		{
			desStat = new String[desStatDual.length];
		
			for (int i=0;i<desStat.length;i++)
				desStat[i] = desStatDual[i];
			
		}
		else
		{
			desStat = new String[desStatSingle.length];
		
			for (int i=0;i<desStat.length;i++)
				desStat[i] = desStatSingle[i];		
		}

		labStat = new JLabel[desStat.length];

	createStatistics();
	initValue();
	}


	private void initValue() {
	}
	
	/**
	 * True only with a real device that supports redundant statistics and has them enabled; a
	 * missing real device gives false.
	 */
	private boolean CheckRedundantExist()
	{
		if (device.realDevice != null && device.realDevice.supportRedundantStatistics())
		{
			if (device.isRedundantEnabled())
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	/**
	 * Re-reads the localized strings; the tree node's new text keeps the listener's comparison
	 * matching.
	 */
	public void setText() {
        panTitle.setTitle( parent.getProperty("statisticPaneltitle") );

        rootNode.setUserObject( parent.getProperty("arrayStatisticString") );

		ChangeTableText();
	}

	/**
	 * Writes the names into column 1 of each row and reapplies the column layout and colours used
	 * in createStatistics.
	 */
	private void ChangeTableText()
	{
		for (int i=0;i < desStat.length;i++)
		{
			device.tmodStatistics.setValueAt(parent.getProperty(desStat[i]),i,1);	 		
		}

		tabStatistics.setRowHeight(71);

		tabStatistics.getColumnModel().getColumn(0).setPreferredWidth(19);
		tabStatistics.getColumnModel().getColumn(0).setMinWidth      (19);
		tabStatistics.getColumnModel().getColumn(0).setMaxWidth      (19);
		
		tabStatistics.getColumnModel().getColumn(2).setCellRenderer   ( tableRender );
		tabStatistics.getColumnModel().getColumn(2).setPreferredWidth(200);
		tabStatistics.getColumnModel().getColumn(2).setMinWidth      (200);
		tabStatistics.getColumnModel().getColumn(2).setMaxWidth      (200);

		tabStatistics.getColumnModel().getColumn(3).setCellRenderer   ( tableRender );
		tabStatistics.getColumnModel().getColumn(3).setPreferredWidth(171);
		tabStatistics.getColumnModel().getColumn(3).setMinWidth      (171);
		tabStatistics.getColumnModel().getColumn(3).setMaxWidth      (171);
		
		tabStatistics.getTableHeader().setBackground(parent.tableHeaderBackground);
		tabStatistics.getTableHeader().setForeground(parent.tableHeaderForeground);
		tabStatistics.setBackground    (parent.tableRowBackground    );
		tabStatistics.setForeground    (parent.tableRowForeground    );
		tabStatistics.setSelectionBackground(parent.selectedBackground);
		tabStatistics.setSelectionForeground(parent.selectedForeground);
	}
	
	private void createStatistics()
	{
        if (device.realDevice != null)
            System.out.println("is inband?  " + device.realDevice.getAgent().inband);

        // Checkbox states of the current rows, kept because setDataVector below replaces every
        // row.
        Vector oldCheck = new Vector();

		for (int row=0;row < device.tmodStatistics.getRowCount();row++)
			oldCheck.add(device.tmodStatistics.getValueAt(row,0));

		Vector Column = new Vector();
		Vector Row;
		int    id = 1;
	
		// Each row is checkbox, name, value label, graph, in the column order that the widths and
		// renderers below assume.
		for (int row=0;row < desStat.length;row++)
		{				
			Row = new Vector();

			Row.add(new Boolean(false));
			Row.add(parent.getProperty(desStat[row]));
			Row.add(labStat[row] = new JLabel());

			StatisticMonitor Graph = new StatisticMonitor(labStat[row], maxVal[row % maxVal.length] );
			Row.add(Graph);
			
			Column.add(Row);

			// isDual is false only for the third row of the redundant layout.
			boolean isDual = true;
			
			if (isRedundantExist && row >= desStatSingle.length)
				isDual = false;

			// Dummy mode builds threads without the page and type arguments. Otherwise the slot's
			// earlier thread is unregistered from the frame before it is replaced.
			if (parent.dummyMode)
				thread[row] = new StatisticsThread(parent, Integer.toString(row), Graph, isDual);
			else
			{
				parent.unregisterThread(thread[row]);
				thread[row] = new StatisticsThread(parent, Integer.toString(row), pageStat[row % pageStat.length], StatType[row], Graph, isDual);
			}
		}

        // setDataVector makes the table rebuild its columns, which drops renderers and widths, so
        // those are set again afterwards.
        device.tmodStatistics.setDataVector(Column,device.tmodStatisticsColumn);

		tabStatistics.setRowHeight(71);

        tabStatistics.getColumnModel().getColumn(0).setPreferredWidth(19);
		tabStatistics.getColumnModel().getColumn(0).setMinWidth      (19);
		tabStatistics.getColumnModel().getColumn(0).setMaxWidth      (19);
		
		tabStatistics.getColumnModel().getColumn(2).setCellRenderer   ( tableRender );
        tabStatistics.getColumnModel().getColumn(2).setPreferredWidth(200);
		tabStatistics.getColumnModel().getColumn(2).setMinWidth      (200);
		tabStatistics.getColumnModel().getColumn(2).setMaxWidth      (200);

        tabStatistics.getColumnModel().getColumn(3).setCellRenderer   ( tableRender );
		tabStatistics.getColumnModel().getColumn(3).setPreferredWidth(171);
		tabStatistics.getColumnModel().getColumn(3).setMinWidth      (171);
		tabStatistics.getColumnModel().getColumn(3).setMaxWidth      (171);
		
		tabStatistics.getTableHeader().setBackground(parent.tableHeaderBackground);
		tabStatistics.getTableHeader().setForeground(parent.tableHeaderForeground);
		tabStatistics.setBackground    (parent.tableRowBackground    );
		tabStatistics.setForeground    (parent.tableRowForeground    );
        tabStatistics.setSelectionBackground(parent.selectedBackground);
		tabStatistics.setSelectionForeground(parent.selectedForeground);

		// Rows checked before the rebuild are checked again and their threads restarted through
		// the same path as a click, which reads the box before it is checked.
		for (int row=0;row < device.tmodStatistics.getRowCount() && row < oldCheck.size();row++)
		{				
			// The loop is bounded by both sizes, so rows past the new count are dropped; a checked
			// third row, for example, is lost when the panel now has two rows.
			Boolean val = (Boolean) oldCheck.get(row);
			if (val.equals(new Boolean(true)))
			{
				tabStatistics_mouseClicked(row, 0);
				device.tmodStatistics.setValueAt(val,row,0);
				device.tmodStatistics.fireTableCellUpdated(row, 0);
			}
		}
	}

	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}

    void tabStatistics_mouseClicked(MouseEvent e)
	{
		// Row and column under the pointer; only left-button presses on a row go on.
		int row = tabStatistics.rowAtPoint   ( new Point( e.getX(), e.getY() ) );
		int col = tabStatistics.columnAtPoint( new Point( e.getX(), e.getY() ) );

		if (row <  0 || e.getButton() != MouseEvent.BUTTON1 )
			return;
		
		tabStatistics_mouseClicked(row, col);
	}
	
	void tabStatistics_mouseClicked(int row, int col)
	{
		if (row < 0)
			return;
		
		switch (col)
		{
			case 0:
			{
				// The box value is taken as it was before the toggle: unchecked means it is being
				// turned on, so the thread resumes, and checked means the thread pauses.
				if ((Boolean)device.tmodStatistics.getValueAt(row,0) == false)
				{
					thread[row].setContinue();
				}
				else
				{
					thread[row].setPause();
				}		
			}
        break;

			case 3:
			{
				// Opens a new dialog for the row, titled with its name from column 1; the previous
				// dialog reference is dropped.
				boolean isDual = true;
				
				if (dlg != null)
					dlg = null;

				// Same rule as in createStatistics: only rows past the single layout count as not
				// dual.
				if (isRedundantExist && row >= desStatSingle.length)
					isDual = false;
				dlg = new MonitorDialog(parent, row, (String)parent.getCurrentDevice().tmodStatistics.getValueAt(row,1), isDual);
			}
			break;				
		}
	}
  
        /**
         * Column 2 holds a JLabel whose text this renderer shows, so the table's selection colours
         * apply. Column 3 holds the StatisticMonitor, which is returned as the cell component so
         * the live graph paints in the cell. Only columns 2 and 3 use this renderer.
         */
        class MyTableCellRenderer extends DefaultTableCellRenderer
        {
                       // This method is called each time a cell in a column
                       // using this renderer needs to be rendered.
                       public Component getTableCellRendererComponent(
                                                            JTable table, Object value,
                                                            boolean isSelected,
                                                            boolean hasFocus,
                                                            int rowIndex, int vColIndex) {
                       // 'value' is value contained in the cell located at
                       // (rowIndex, vColIndex)

                           // super method call handles common display calls
                           super.getTableCellRendererComponent(table,
                                   value, isSelected, hasFocus, rowIndex, vColIndex);

                           // Configure the component with the specified value
                          if (vColIndex == 2) {
                               setText( ((JLabel) value).getText() );
                               return this;
                           } else {
                               return (JComponent) value ;
                           }
                       }
        }

  /**
   * Loads this panel when the node matching the localized statistics string is selected.
   */
  class NaviTreeSelectionListener implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {
       JTree tree = (JTree) e.getSource();
       
       DefaultMutableTreeNode testNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

       if (testNode == null)
         return ;

       // Compares against the current localized text, which setText also writes into the node.
       if ( testNode.getUserObject().equals( parent.getProperty("arrayStatisticString")))
       {
          parent.setCursorStartWait();
          parent.m_loadingDlg.setModal(true);
          parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));


          // All dialog need to be opened when in modal mode should be started in separate
          // thread otherwise there is no way activate modal dialog.
          // Start function initValue() in separate thread
          SwingWorker worker = new SwingWorker() {
            // Runs off the event thread. The finally hides the loading dialog and restores the
            // cursor even on failure, and a null result marks failure.
            public Object construct() {
               try {
	              initValue();

               } catch (Exception ex) {
                   Tool.printDebugMsg(ex);
                   return null;
               } finally {
                   parent.m_loadingDlg.setVisible(false);
                   parent.setCursorStopWait(); // restore cursor
               }
	           return this;
            }

            // the panel, once read, is swapped into the showing view on the event thread
            public void finished() {
               super.finished();
               // A failed load leaves the current view unchanged.
               if (getValue() == null)
                   return;
               parent.actionViewPane.getViewport().removeAll();
               parent.actionViewPane.getViewport().add(StatisticsPanel.this);
            }
          };
          // The worker is started before the dialog is shown, because setVisible(true) on a modal
          // dialog blocks this thread until the worker hides it.
          worker.start();
          parent.m_loadingDlg.setVisible(true);
       }
    }
  }



}

/*
 * Builds a Swing panel that shows the current device's front view above a two-column summary
 * table. The table lists the controller, channels in mode 1, logical drives, logical volumes and
 * mapped LUNs, with text taken from the parent frame's properties. The constructor runs jbInit to
 * create the components, then setText, which applies the localized titles and column names and
 * ends by calling refresh. refresh clears and rebuilds every row, registers this pane with the
 * current device and the parent frame, and refreshes the front view. Selecting the environment
 * node in the navigator tree puts the front view into its holder, shows a modal loading dialog,
 * and runs refresh and the action-view swap from a SwingWorker's finished callback.
 */
package veltevan.view;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyChannel;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummyLun;
import veltevan.DummySCSIID;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

/**
 * Environment of the current device
 * With the paint of the environment
 */
public class EnvironmentPane extends JPanel implements SetTextCall{
  //Define local object
	DefaultMutableTreeNode rootNode;	 //The root node of the navigator pane
	/**
	 * Handed out through getTreeSelectionListener; nothing in this class attaches it to a tree.
	 */
	NaviTreeSelectionListener treeListener;	//The event onThe tree selection
	/**
	 * Added to this pane empty by jbInit; it gets frontView only when the environment node is
	 * selected in the tree.
	 */
	JPanel frontviewPane = new JPanel();   // Panel is showing the front view of the device

  MainFrame parent;  //Parent module
  /**
   * Created in jbInit; refresh calls reInit on it before rebuilding the rows and refresh on it
   * afterwards.
   */
  public FrontViewPane frontView;
	MouseListenerOnDrives drivesListener;	// Selected the element($,logical drive or logical volume)
  /**
   * Lays out this pane top to bottom; jbInit turns on horizontal fill so each child spans the full
   * width.
   */
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	FlowLayout flayFrontView = new FlowLayout();
  FlowLayout flowLayout2 = new FlowLayout();

	// Layout of the summary of environment

	JScrollPane scpanSumMsg = new JScrollPane();
	/**
	 * Built in jbInit over tableModel; setText and refresh both pin column 0 to 120 pixels and
	 * give it tableCellRenderer.
	 */
	JTable tabSummary;
	MyTableModel tableModel;
	/**
	 * Picks a column-0 icon by comparing the cell text with the same property strings refresh uses
	 * as row labels.
	 */
	MyTableCellRender tableCellRenderer= new MyTableCellRender();

	PanelTitle panTitle;
	PanelTitle panSumTitle;
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;
	TitledBorder titledBorder3;
  JPanel panSumMsg = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
	JTableHeader tHeadSum;
  TitledBorder titledBorder4;

  /**
   * Constructor of the object
   * Parameter: parent,the parent frame object
   */
  public EnvironmentPane(MainFrame parent) {
    // jbInit must run before setText, because setText uses rootNode, panTitle, panSumTitle,
    // tableModel and tabSummary. Any exception is only printed, which leaves a partly built pane.
    try  {
			this.parent = parent;	//The parent frame object
			jbInit();				//Initialize the panel
			setText();
    }
    catch (Exception e) {
			Tool.printDebugMsg(e);			//Debug
			e.printStackTrace();
		}
	}

	/**
	 *Initialize every content in the panel
	 */
	public void refresh()	{
		//Recreate the flatform view
		frontView.reInit();

		//Refresh the summary text
		for(int i = tableModel.getRowCount() -1; i >=0; i--)	{
			// Rows are removed from the last index down, so each index stays valid; removing
			// upward from 0 would skip every other row.
			tableModel.removeRow(i);
		}
		//The firsu row of the summary panel
		Vector row = new Vector();
		// Each row is a two-element Vector: a type label for column 0 and a description with its
		// #...# placeholders filled in.
		row.addElement(this.parent.getProperty("environmentPaneSumDevCtlr"));
		// In dummy mode the controller text is a fixed string and the device's controller
		// parameters are not read.
		if (this.parent.dummyMode == true)
		  row.addElement("CPU:PPC750, Cache:256MB, Firmware:3.34B, Bootrecord:1.31K, SN:12345");
		else
		  row.addElement(this.parent.getProperty("environmentPaneSumCtlr").
			replaceAll("#CPU#", this.parent.getCurrentDevice().ctlrParameter.controllerParam.getCputype()).
			replaceAll("#CACHE#", this.parent.getCurrentDevice().ctlrParameter.controllerParam.getCacheSize()).
			replaceAll("#FIRMWARE#", this.parent.getCurrentDevice().ctlrParameter.controllerParam.getFwVersion()).
			replaceAll("#BOOTRECORD#", this.parent.getCurrentDevice().ctlrParameter.controllerParam.getBrVersion()).
			replaceAll("#SN#", this.parent.getCurrentDevice().ctlrParameter.controllerParam.getSerialNumber()));
		tableModel.addRow(row);

		//Add the channel infornation into the summary panel
		ArrayList lunRows = new ArrayList();
		// Only channels whose mode is 1 get a row and add LUN rows. LUN rows are held in lunRows
		// and appended last, so the order is controller, channels, logical drives, logical
		// volumes, then LUN mappings.
		for(int i = 0; i < this.parent.getCurrentDevice().lstmodChannelList.size(); i++)	{
			Vector channelRow = new Vector();
		  DummyChannel channel = (DummyChannel)this.parent.getCurrentDevice().lstmodChannelList.elementAt(i);
			if(channel.getChannelMode() == 1) {
			  channelRow.addElement(this.parent.getProperty("environmentPaneSumDevChannel"));
		    channelRow.addElement(this.parent.getProperty("environmentPaneSumChannel").
				  replaceAll("#PID#", Integer.toString(channel.getChannelPhysicalNum())).
				  replaceAll("#MODE#", channel.getChannelModeString()).
				replaceAll("#TYPE#", channel.getChannelTypeString()).
				replaceAll("#CLOCK#", channel.getSyncTransferClockString()));
		    tableModel.addRow(channelRow);
		  // The arrays are sized to the two maps, so toArray fills them in place with the maps'
		  // values.
		  DummySCSIID [] pscsiids = new DummySCSIID[channel.pscsiid.size()];
		  DummySCSIID [] sscsiids = new DummySCSIID[channel.sscsiid.size()];
	  	channel.pscsiid.values().toArray(pscsiids);
		  channel.sscsiid.values().toArray(sscsiids);
	  	// Primary IDs come first, then secondary. With 2 primary and 3 secondary, j = 0 and 1 read
	  	// pscsiids[0] and [1], and j = 2 to 4 read sscsiids[0] to [2].
	  	for(int j = 0; j < (channel.pscsiid.size() + channel.sscsiid.size()); j ++) {
				DummySCSIID scsiid = null;
				if(j < channel.pscsiid.size())
		      scsiid = pscsiids[j];
				else 
					scsiid = sscsiids[j-channel.pscsiid.size()];
				int lowlun = DummySCSIID.lowlun;
				DummySCSIID scsiidCopy = scsiid;
				// Scans the dummylun slots from DummySCSIID.lowlun through maxlun inclusive; each
				// slot in that range must be non-null, since mapped is read without a check.
				for(; lowlun <= DummySCSIID.maxlun; lowlun ++) {
					DummySCSIID scsiidCurrent = scsiid;
  				DummyLun lun = scsiid.dummylun[lowlun];
          if(lun.mapped) {
						Vector lunRow = new Vector();
						lunRow.addElement(this.parent.getProperty("environmentPaneSumDevLun"));
						lunRow.addElement(this.parent.getProperty("environmentPaneSumLun").
							replaceAll("#CHL#", Integer.toString(channel.getChannelPhysicalNum())).
							replaceAll("#SCSI#", Integer.toString(scsiid.scsiid)).
							replaceAll("#LUN#", Integer.toString(lun.lunno)));
						// Each mapped LUN is labelled with the channel's physical number, the SCSI
						// ID and the LUN's own lunno, not the loop index.
						lunRows.add(lunRow);
					}
				}	
  		}
			}
		}
		//Add the logical driver into the summary
    ArrayList lds = new ArrayList(this.parent.getCurrentDevice().LDs.values());
		// Logical drives appear in the iteration order of the LDs map's values.
		for(int i = 0; i < lds.size(); i++) {
			DummyLD ld = (DummyLD)lds.get(i);
			Vector ldRow = new Vector();
			ldRow.addElement(this.parent.getProperty("environmentPaneSumDevLd"));
			ldRow.addElement(this.parent.getProperty("environmentPaneSumLd").
			  replaceAll("#ID#", ld.getIdString()).
			  replaceAll("#RAIDLV#", ld.getRaidLvString()).
			  replaceAll("#SIZE#", Long.toString(ld.getSize())));
			tableModel.addRow(ldRow);
		}
		//Add the logical volume into the summary
		ArrayList lvs = new ArrayList(this.parent.getCurrentDevice().LVs.values());
		// Logical volumes follow the same pattern, with only ID and size filled in.
		for(int i = 0; i < lvs.size(); i++) {
			DummyLV lv = (DummyLV)lvs.get(i);
			Vector lvRow = new Vector();
			lvRow.addElement(this.parent.getProperty("environmentPaneSumDevLv"));
			lvRow.addElement(this.parent.getProperty("environmentPaneSumLv").
			  replaceAll("#ID#", lv.getIdString()).
			  replaceAll("#SIZE#", Long.toString(lv.getSize())));
			tableModel.addRow(lvRow);
		}
		//Add the lun mapping information
		for(int i = 0; i < lunRows.size(); i++) {
			// LUN rows gathered during the channel pass are added here, after all drive and volume
			// rows.
			Vector lunRow = (Vector)lunRows.get(i);
			tableModel.addRow(lunRow);
		}
		// Setting max, min and preferred width to 120 fixes column 0 at that width, so the
		// description column takes the remaining space.
		tabSummary.getColumnModel().getColumn(0).setMaxWidth(120);
		tabSummary.getColumnModel().getColumn(0).setMinWidth(120);
		tabSummary.getColumnModel().getColumn(0).setPreferredWidth(120);
		tabSummary.getColumnModel().getColumn(0).setCellRenderer(tableCellRenderer);
		tabSummary.setRowHeight(24);
		tHeadSum = tabSummary.getTableHeader();
		tHeadSum.setBackground(MainFrame.tableHeaderBackground);
		tHeadSum.setReorderingAllowed(false);
		// Runs on every refresh, so both register methods get this pane each time the summary is
		// rebuilt.
		this.parent.getCurrentDevice().registerListenEvent(this);
		this.parent.registerListenNotify(this);
		// Signals a full data change so the table repaints all rebuilt rows.
		tableModel.fireTableDataChanged();
		//Add the front view information
	  frontView.refresh();

		//Redraw the panel
		this.revalidate();
		this.repaint();
	}

	/**
	 *Get the root of the navigator tree
	 */
	public DefaultMutableTreeNode getRootNode() {
		// rootNode's user object is the environment label; NaviTreeSelectionListener spots this
		// node by comparing the selected node's user object with the same property.
		return rootNode;
	}

	/**
	 *Get the listener of the navigator tree
	 */
	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}


	/**
	 *Remove the information of Hardware fail table list
	 */
 	public void removeHardwareFailTableList() {
	}

	/**
	 *Flush the component text based on the properties and the language setting
	 */
	public void setText() {
		// Keeps the node's label equal to the current property value, which the tree listener's
		// equality check depends on.
		rootNode.setUserObject(this.parent.getProperty("arrayEnvironmentString"));
		panTitle.setTitle(this.parent.getProperty("environmentPaneTitle"));
		panSumTitle.setTitle(this.parent.getProperty("environmentPaneHwFailListTitle"));

		String[] columnNames = {this.parent.getProperty("environmentPaneHwFailColumnType"), this.parent.getProperty("environmentPaneHwFailColumnStatus")};
		// setColumnIdentifiers makes the JTable rebuild its columns from the model, which drops
		// the width and renderer; the lines below set them again.
		tableModel.setColumnIdentifiers(columnNames);
		tabSummary.getColumnModel().getColumn(0).setMaxWidth(120);
		tabSummary.getColumnModel().getColumn(0).setMinWidth(120);
		tabSummary.getColumnModel().getColumn(0).setPreferredWidth(120);
		tabSummary.getColumnModel().getColumn(0).setCellRenderer(tableCellRenderer);
		tabSummary.setRowHeight(24);
		tHeadSum = tabSummary.getTableHeader();
		tHeadSum.setBackground(MainFrame.tableHeaderBackground);
		tHeadSum.setReorderingAllowed(false);
		// Rebuilds every row with labels in the current language, so the renderer's string matches
		// still find their icons after a language change.
		refresh();
		this.revalidate();
		this.repaint();
	}

	/**
   Initialize the swing panel
  */
  void jbInit() throws Exception{

	// rootNode is created here because setText, called straight after jbInit, sets its user
	// object.
	rootNode = new DefaultMutableTreeNode(this.parent.getProperty("arrayEnvironmentString"));
	// frontView is built before the summary table; refresh later calls reInit and refresh on it.
	frontView = new FrontViewPane(this.parent, true);	//Refresh control is true
	drivesListener = new MouseListenerOnDrives();	//Listener of the drives on the front view
	treeListener = new NaviTreeSelectionListener();		//Listener for the navigator tree
	titledBorder1 = new TitledBorder("");
	titledBorder2 = new TitledBorder("");
	titledBorder3 = new TitledBorder("");
	titledBorder4 = new TitledBorder("");
    setLayout(verticalFlowLayout1);
	frontviewPane.setLayout(flayFrontView);
	JViewport viewport = scpanSumMsg.getViewport();
	viewport.setBackground(MainFrame.mainBackground);
	scpanSumMsg.setBorder(BorderFactory.createRaisedBevelBorder());
	setBackground(MainFrame.mainBackground);
	setBorder(null);
	frontviewPane.setBackground(MainFrame.mainBackground);
	frontviewPane.setAlignmentY((float) 0.5);
	flayFrontView.setAlignment(FlowLayout.LEFT);
	panTitle = new PanelTitle(this.parent, this.parent.getProperty("environmentPaneTitle"));
	panSumTitle = new PanelTitle(this.parent, this.parent.getProperty("environmentPaneHwFailListTitle"));
    panSumMsg.setBackground(MainFrame.mainBackground);
    panSumMsg.setLayout(borderLayout1);
    verticalFlowLayout1.setHorizontalFill(true);
	// Adds title, front view holder, summary title and summary panel in that order, which the
	// vertical flow layout stacks top to bottom.
	this.add(panTitle, null);
    this.add(frontviewPane, null);
	this.add(panSumTitle, null); 
    this.add(panSumMsg, null);
	// A Swing component has only one parent, so adding panSumTitle here moves it out of this pane
	// and into panSumMsg's north slot.
	panSumMsg.add(panSumTitle, BorderLayout.NORTH);
	panSumMsg.add(scpanSumMsg,  BorderLayout.CENTER);
	String[] columnNames = {this.parent.getProperty("environmentPaneHwFailColumnType"), this.parent.getProperty("environmentPaneHwFailColumnStatus")};
	// A null data array gives a model with the two named columns and no rows; refresh adds all
	// rows later.
	Object[][] rows = null;
	tableModel = new MyTableModel(rows, columnNames);
	tableModel.fireTableDataChanged();
	tabSummary = new JTable(tableModel);
	// Adding the table to the viewport makes it the scroll pane's view.
	scpanSumMsg.getViewport().add(tabSummary, null);
	tabSummary.setSelectionBackground(MainFrame.selectedBackground);
	tabSummary.setSelectionForeground(MainFrame.selectedForeground);
	tabSummary.setBackground(MainFrame.tableRowBackground);
	tabSummary.setForeground(MainFrame.tableRowForeground);
  tabSummary.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

	/**
   Listen to comboBox's event
  */
  void jComboBox1_actionPerformed(ActionEvent e) {
     this.frontView.repaint();
  }

  /**
   * Selected the element($,logical drive or logical volume)
   */
  class MouseListenerOnDrives extends MouseInputAdapter {
	public void mouseClicked(MouseEvent e) {
		JTable tab = (JTable)e.getSource();
		if(e.getButton() == MouseEvent.BUTTON1) {	//Left button select
			
		}
	}
  }

	/**
	 *My table model 
	 */
	class MyTableModel extends DefaultTableModel	{
		public MyTableModel(Object[][] data, Object[] columnNames)	{
			super(data, columnNames);
		}
		/**
		 * Every cell is read-only, so double-clicks never open an editor.
		 */
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}

	/**
	 *The renser of My table
	 */
	class MyTableCellRender extends DefaultTableCellRenderer	{
		public MyTableCellRender()
		{
			super();
		}
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)	{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,	 column);
			
			// Only column 0 gets an icon; the status column keeps the default renderer look.
			switch (column)	{
				case 0:{
					// The cell text is matched against the property strings refresh writes as row
					// labels, and each label maps to its own icon.
					if(value.toString().equals(EnvironmentPane.this.parent.getProperty("environmentPaneSumDevCtlr")))	{
						this.setIcon(EnvironmentPane.this.parent.getImageIcon("arrayLdInfoIcon"));
					}
					else if(value.toString().equals(EnvironmentPane.this.parent.getProperty("environmentPaneSumDevChannel")))	{
						this.setIcon(EnvironmentPane.this.parent.getImageIcon("configHostChannelIcon"));
					}
					else if(value.toString().equals(EnvironmentPane.this.parent.getProperty("environmentPaneSumDevLd")))	{
						this.setIcon(EnvironmentPane.this.parent.getImageIcon("maintainLogicalDriveIcon"));
					}
					else if(value.toString().equals(EnvironmentPane.this.parent.getProperty("environmentPaneSumDevLv")))	{
						this.setIcon(EnvironmentPane.this.parent.getImageIcon("maintainLogicalVolumeIcon"));
					}
					else if(value.toString().equals(EnvironmentPane.this.parent.getProperty("environmentPaneSumDevLun")))	{
						this.setIcon(EnvironmentPane.this.parent.getImageIcon("configHostLunMapIcon"));
					}
					break;
				}
				default:
					{// do nothing
				}
			}
			// Returns this one shared renderer after super has set its text and colors and the
			// switch has set the icon.
			return this;
		}
	}


	/**
	 * Listener for mouse clicked on navigator
	 */
  class NaviTreeSelectionListener implements TreeSelectionListener  {
   	public void valueChanged(TreeSelectionEvent e) {
     	//Get the selected node
		JTree tree = (JTree)e.getSource();
		DefaultMutableTreeNode selectNode = (DefaultMutableTreeNode)tree.
	     getLastSelectedPathComponent();
		// getLastSelectedPathComponent returns null when the selection is cleared, so there is
		// nothing to show.
		if(selectNode == null) return;
		
		//Refresh the front view when the environment node is selected
		if(selectNode.getUserObject().equals(EnvironmentPane.this.parent.getProperty("arrayEnvironmentString"))) {
			// Puts the front view in view mode 0 and clears its drive selection and its
			// multiSelected and showSelected flags before showing it.
			frontView.setViewMode(0);
			frontView.unSelectedAllDrives();
			frontView.multiSelected = false;
			frontView.showSelected = false;
			frontviewPane.removeAll();
			// frontviewPane uses a FlowLayout, which ignores the PaneConstraints object and simply
			// appends frontView.
			frontviewPane.add(frontView, new PaneConstraints("frontView", "frontView", "Root", (float) 0.5));
			EnvironmentPane.this.parent.setCursorStartWait();
			EnvironmentPane.this.parent.m_loadingDlg.setModal(true);
			EnvironmentPane.this.parent.m_loadingDlg.setMyIcon(EnvironmentPane.this.parent.getImageIcon("loadingGif"));
			// The summary rebuild and the swap of the action view run in the worker's finished(),
			// on the event thread once the modal loading dialog shows; the finally block always
			// hides the dialog and restores the cursor, even when refresh throws.
			SwingWorker worker = new SwingWorker() {
				// construct does no work; refresh and the viewport swap happen in finished.
				public Object construct() {
					return this;
				}

				public void finished() {
					super.finished();
					try	{
						EnvironmentPane.this.refresh();
					 	//Replace the content panel with this pane
						EnvironmentPane.this.parent.actionViewPane.getViewport().removeAll();
						EnvironmentPane.this.parent.actionViewPane.getViewport().add(EnvironmentPane.this);
				   }				
					catch (Exception ex) {
						// An exception is only logged, so the old action view may already be
						// removed while the new one is not yet shown.
						Tool.printDebugMsg(ex);
					}
					finally {
						EnvironmentPane.this.parent.m_loadingDlg.setVisible(false);	//Close the dialog
						EnvironmentPane.this.parent.setCursorStopWait();
					}	
				}
			};
			worker.start();
			// Called after worker.start(). On a modal dialog this call returns only once the
			// dialog is hidden, which the finally block in finished does.
			EnvironmentPane.this.parent.m_loadingDlg.setVisible(true);
		}
	}	 
  }	
}

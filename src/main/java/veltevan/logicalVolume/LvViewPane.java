/*
 * Shows one logical volume of the current device from MainFrame: a list of its member drives, plus
 * a tabbed set of operations for expand, properties (write policy and controller assignment),
 * adding drives, removing drives and parity regeneration. show(id) loads the volume into lv and
 * calls initValue, which rebuilds the drive lists, clears both selection tables and decides which
 * tabs appear from the volume's state and the parent's firmware flags. Clicks in the add and
 * remove lists toggle rows in a two-column table (ID string, size in MB). The Add and Remove
 * buttons look those IDs up in the device's LDs and pass the drives to lv.addLD or lv.removeLD,
 * then clear the table and run initValue again. As a JobCreater it registers jobs for volumes that
 * are already busy, and refreshes or aborts parity work through the jobFinish and jobAbort
 * callbacks.
 */
package veltevan.logicalVolume;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;
import veltevan.job.JobKeyObject;
import veltevan.message.JOptionPanel;
import veltevan.view.LdListViewPane;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

public class LvViewPane extends JPanel implements JobCreater, SetTextCall
{
	/**
	 * Set only by show; a null ID leaves lv as it was.
	 */
	String logicalVolumeId;
	/**
	 * Stays null until show gets a non-null ID. The button handlers and listeners use it without a
	 * null check, so they depend on show having loaded a volume.
	 */
	DummyLV lv;
	/**
	 * Toggles rows of tableSelectList when drives are clicked in the add list.
	 */
	MouseListenerOnDrives_AddLD drivesListener_addLd;
	/**
	 * Toggles rows of tableSelectList_2 when drives are clicked in the remove list.
	 */
	MouseListenerOnDrives_RemoveLD drivesListener_remoeLd;
	/**
	 * Tabs are removed and re-added by initValue on every refresh, so their number and order
	 * depend on the volume's state at that moment.
	 */
	public JTabbedPane tpanViewLogicalDrive = new JTabbedPane();
	JPanel pan1 = new JPanel();
	JPanel pan2 = new JPanel();
	JPanel panAddButton = new JPanel();
	JPanel panRemoveButton = new JPanel();
	JPanel panParityProgress = new JPanel();
	JPanel panOption = new JPanel();
	JPanel panOptionContent = new JPanel();
	JPanel panParity = new JPanel();
	JPanel panAdd = new JPanel();
	JPanel panRemove = new JPanel();
	VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
	VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
	VerticalFlowLayout verticalFlowLayout4 = new VerticalFlowLayout();
	BorderLayout borderLayout5 = new BorderLayout();
	BorderLayout borderLayout6 = new BorderLayout();
	BorderLayout borderLayout7 = new BorderLayout();
	java.awt.FlowLayout flowLayout1 = new FlowLayout();
	JPanel panAssign = new JPanel();
	JPanel panPolicy = new JPanel();
	java.awt.FlowLayout flowLayout2 = new FlowLayout();
	JComboBox cboxPolicy = new JComboBox();
	JComboBox cbxOverwriteIncon = new JComboBox();
	JComboBox cbxIssueEvent = new JComboBox();
	JLabel labParity = new JLabel();
	JLabel labPolicy = new JLabel();
	JLabel labOverwriteIncon = new JLabel();
	JLabel labIssueEvent = new JLabel();
	java.awt.FlowLayout flowLayout3 = new FlowLayout();
	JComboBox cboxAssign = new JComboBox();
	JLabel labAssign = new JLabel();
	JPanel panOptButton = new JPanel();
	JPanel panParityButton = new JPanel();
	java.awt.FlowLayout flowLayout4 = new FlowLayout();
	java.awt.FlowLayout flowLayout5 = new FlowLayout();
	java.awt.FlowLayout flowLayout8 = new FlowLayout();
	JButton butParityOk = new JButton();
	JButton butOptOk = new JButton();
	JButton butAdd = new JButton();
	JButton butReset = new JButton();
	JButton butReset_2 = new JButton();
	JButton butRemove = new JButton();
	MainFrame parent;
	/**
	 * Member-drive list of the volume; initValue sets its model to lv.getLdListModel().
	 */
	LdListViewPane ldView;
	LdListViewPane ldView_AddLd;
	LdListViewPane ldView_RemoveLd;
	/**
	 * Holds tableSelectList, which lists the drives picked for adding.
	 */
	javax.swing.JScrollPane spanSelectList = new JScrollPane();
	javax.swing.JScrollPane spanSelectList_2 = new JScrollPane();
	JPanel panExpand = new JPanel();
	JLabel labExpand = new JLabel();
	JLabel lab_ldView = new JLabel();
	JLabel lab_ldView_2 = new JLabel();
	JLabel lab_SelectList = new JLabel();
	JLabel lab_SelectList_2 = new JLabel();
	JTextField txtExpand = new JTextField();
	JPanel panSize = new JPanel();
	JPanel panButton = new JPanel();
	JButton butExpand = new JButton();
	java.awt.FlowLayout flowLayout6 = new FlowLayout();
	java.awt.BorderLayout borderLayout4 = new BorderLayout();
	JPanel jPanel3 = new JPanel();
	LvPane lvPane;

	/**
	 * Renders the member list and also turns butExpand and butOptOk on or off through the status
	 * field.
	 */
	MyCellRenderer cellRenderer = new MyCellRenderer();
	JPanel jPanel1 = new JPanel();
	JPanel panParityCenter = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	/**
	 * Free drives that may be added. initMyListModel rebuilds it, and the add-list mouse listener
	 * filters it by controller assignment.
	 */
	DefaultListModel myListModel = new DefaultListModel(); 
	/**
	 * Model given to ldView_RemoveLd at construction; initRemoveListModel later replaces it with
	 * listLdForRemove once a volume is loaded.
	 */
	DefaultListModel myListModel_2 = new DefaultListModel(); 
	/**
	 * Rebuilt from lv.LDs by initRemoveListModel. initValue checks whether it is empty to decide
	 * whether the Remove tab is shown.
	 */
	DefaultListModel listLdForRemove = new DefaultListModel(); 
	MyCellRenderer_1 cellRenderer_1 = new MyCellRenderer_1();
	MyCellRenderer_2 cellRenderer_2 = new MyCellRenderer_2();
	/**
	 * Column 0 holds drive ID strings and column 1 holds sizes in MB as strings. The Add button,
	 * the tab listener and MyCellRenderer_1 all match drives against column 0 by ID.
	 */
	JTable tableSelectList;
	/**
	 * Same layout as tableSelectList, for drives picked for removal.
	 */
	JTable tableSelectList_2;
	PanelTitle panTitle_1;
	PanelTitle panTitle_2;
	/**
	 * Bitwise OR of getStatus() over the member drives MyCellRenderer has drawn since initValue
	 * last reset it to 0.
	 */
	int status = 0;
	/**
	 * Controller assignment read from lv in initValue; butOptOk_actionPerformed sends a new
	 * assignment only when the combo differs from this value.
	 */
	int curAssign = -1;
	JOptionPanel msg ;

	/**
	 * parent must be non-null and have a current device before jbInit runs, because jbInit reads
	 * properties and builds the free-drive list. An exception in jbInit is logged and swallowed,
	 * which leaves the panel only partly built.
	 */
	public LvViewPane(MainFrame parent, LvPane lvPane)
	{
		this.parent = parent;
		this.msg = parent.msg;
		this.lvPane = lvPane;

		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Reapplies every localized string. Each combo is emptied and refilled, and adding the first
	 * item to an empty JComboBox selects it, so all combos fall back to index 0 until initValue
	 * sets them again.
	 */
	public void setText()
	{
		labParity.setText( parent.getProperty("maintainLdPanel_LdViewPanel_Msg_ParityChecking"));
		lab_ldView.setText( parent.getProperty("configExistLvPanel_SelectedDiskListTitle"));
		lab_ldView_2.setText( parent.getProperty("configExistLvPanel_MemberLDTitle"));
		lab_SelectList.setText( parent.getProperty("configExistLvPanel_SelectedLDTitle"));
		lab_SelectList_2.setText( parent.getProperty("configCreateLvPanel_LogicalDriveListTitle"));
		butReset.setText( parent.getProperty("ButtonReset"));
		butReset_2.setText( parent.getProperty("ButtonReset"));
		butAdd.setText( parent.getProperty("maintainLdPanel_LvViewPanel_AddLDsButton"));
		butRemove.setText( parent.getProperty("maintainLdPanel_LvViewPanel_RemoveLDsButton"));
		butExpand.setActionCommand( parent.getProperty("ButtonExpand"));
		butExpand.setText( parent.getProperty("ButtonExpand"));
		panTitle_1.setTitle( parent.getProperty("configExistLvPanel_LvViewPanel_LdListLabel") );
		panTitle_2.setTitle( parent.getProperty("configExistLvPanel_LvViewPanel_LvOption") );

		labPolicy.setText( parent.getProperty("WritePolicy_Label") + ":");
		labOverwriteIncon.setText( parent.getProperty("OverwriteInconsistent_Label") + ":");
		labIssueEvent.setText( parent.getProperty("IssueEvent_Label") + ":");
		labAssign.setText( parent.getProperty("LV") + " " + parent.getProperty("ControllerAssignment_Label") + ":");
		
		butOptOk.setText( parent.getProperty("ButApply") );
		butParityOk.setText( parent.getProperty("ButApply") );

		cboxAssign.removeAllItems();
		cboxAssign.addItem( parent.getCtlrAssignItem(0, true));
		cboxAssign.addItem( parent.getCtlrAssignItem(1, true));

		cboxPolicy.removeAllItems();
		cboxPolicy.addItem( parent.getProperty("WritePolicy_Default") );
		cboxPolicy.addItem( parent.getProperty("WritePolicy_WriteThrough") );
		cboxPolicy.addItem( parent.getProperty("WritePolicy_WriteBack") );

		cbxOverwriteIncon.removeAllItems();  //Overwrite Inconsistency
		cbxOverwriteIncon.addItem( parent.getProperty("OverwriteInconsistent_Disabled") );
		cbxOverwriteIncon.addItem( parent.getProperty("OverwriteInconsistent_Enabled") );

		cbxIssueEvent.removeAllItems();  //Issue Event
		cbxIssueEvent.addItem( parent.getProperty("IssueEvent_Disabled") );
		cbxIssueEvent.addItem( parent.getProperty("IssueEvent_Enabled") );

		lab_ldView.setText( parent.getProperty("configExistLvPanel_SelectedDiskListTitle") );
		lab_SelectList.setText( parent.getProperty("configExistLvPanel_SelectedLDTitle") );
		lab_ldView_2.setText( parent.getProperty("configExistLvPanel_MemberLDTitle") );
		lab_SelectList_2.setText( parent.getProperty("configCreateLvPanel_LogicalDriveListTitle") );

		// The expand label needs the volume's expandable size, so it is set only when a volume is
		// loaded. For example, a size of 500 turns the placeholder into "500" and appends a colon.
		if( lv != null )
			labExpand.setText( parent.getProperty(
			"configExistLvPanel_LvViewPanel_Msg_AvailableExpandSize").
			replaceAll("#AvailableExpandSize#", Long.toString(lv.getExpandableSize())) + ":");

		// Resets only the header names of both selection tables; setColumnIdentifiers keeps the
		// existing rows.
		String[] column ={
			parent.getProperty("IdLabel"),
			parent.getProperty("SizeWithUnitLabel_MB")};

		((DefaultTableModel)tableSelectList.getModel()).setColumnIdentifiers(column);
		((DefaultTableModel)tableSelectList_2.getModel()).setColumnIdentifiers(column);
	}

	/**
	 * Looks up the volume by ID on the current device, then rebuilds the whole view through
	 * initValue. An exception there is logged and the method still revalidates and repaints.
	 */
	public void show(String logicalVolumeId)
	{
		this.parent = parent;
		this.logicalVolumeId = logicalVolumeId;

		if (this.logicalVolumeId != null)
			lv = parent.getCurrentDevice().getLv(this.logicalVolumeId);

		this.lvPane = lvPane;
		try
		{
			initValue();
			setVisible(true);
		}
		catch (Exception ex)
		{
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}

		this.revalidate();
		this.repaint();
	}

	/**
	 * Builds the component tree once. The strings set here are later refreshed by setText, and the
	 * values are filled in by initValue.
	 */
	private void jbInit() throws Exception
	{
		// Cells cannot be edited, so rows change only through the mouse listeners, the reset
		// buttons and initValue.
		tableSelectList = new JTable(){
			public boolean isCellEditable(int row, int column){
				return false;
			}
		};
		
		tableSelectList_2 = new JTable(){
			public boolean isCellEditable(int row, int column){
				return false;
			}
		};

		ldView = new LdListViewPane(parent);

		// Fills the add list before its view is created, so the view shows free drives at once.
		initMyListModel();

		this.setLayout(new BorderLayout());

		pan1.setLayout(gridBagLayout3);
		pan1.setBackground(MainFrame.mainBackground);
		pan1.setDebugGraphicsOptions(0);
		pan1.setMaximumSize(new Dimension(32767, 300));
		pan1.setMinimumSize(new Dimension(400, 54));
		pan1.setPreferredSize(new Dimension(400, 220));

		pan2.setLayout(gridBagLayout2);
		pan2.setBackground(MainFrame.mainBackground);
		pan2.setDebugGraphicsOptions(0);
		pan2.setMaximumSize(new Dimension(32767, 300));
		pan2.setMinimumSize(new Dimension(400, 54));
		pan2.setPreferredSize(new Dimension(400, 220));

		panAddButton.setLayout(flowLayout1);
		panAddButton.setBackground(MainFrame.mainBackground);
		panAddButton.setMaximumSize(new Dimension(32767, 32767));
		panAddButton.add(butAdd, null);

		panRemoveButton.setLayout(flowLayout8);
		panRemoveButton.setBackground(MainFrame.mainBackground);
		panRemoveButton.setMaximumSize(new Dimension(32767, 32767));
		panRemoveButton.add(butRemove, null);

		butAdd.setText(  parent.getProperty("maintainLdPanel_LvViewPanel_AddLDsButton"));
		butAdd.setBackground(MainFrame.buttonColor);
		butAdd.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				butAdd_ActionPerformed(e);
			}
		});

		butRemove.setText(  parent.getProperty("maintainLdPanel_LvViewPanel_RemoveLDsButton"));
		butRemove.setBackground(MainFrame.buttonColor);
		butRemove.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				butRemove_ActionPerformed(e);
			}
		});

		panAddButton.add(butReset, null);
		panRemoveButton.add(butReset_2, null);
		butReset.setText(  parent.getProperty("ButtonReset"));
		butReset.setBackground(MainFrame.buttonColor);
		butReset.setVerticalAlignment(SwingConstants.CENTER);

		butReset.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				butReset_add_LD_actionPerformed();
			}
		});

		butReset_2.setText( parent.getProperty("ButtonReset"));
		butReset_2.setBackground(MainFrame.buttonColor);
		butReset_2.setVerticalAlignment(SwingConstants.CENTER);
		butReset_2.addActionListener(
		new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				butReset_remove_LD_actionPerformed();
			}
		});

		// The add list shares myListModel, so filtering that model shows up in the list at once.
		// Multi-select is enabled, and cellRenderer_1 highlights the drives already in
		// tableSelectList.
		ldView_AddLd = new LdListViewPane(parent, myListModel);
		drivesListener_addLd = new MouseListenerOnDrives_AddLD();
		ldView_AddLd.addMouseListenerOnDrives(drivesListener_addLd);
		ldView_AddLd.setBackground(MainFrame.mainBackground);
		ldView_AddLd.setMinimumSize(new Dimension(370, 70));
		ldView_AddLd.setPreferredSize(new Dimension(370, 70));
		ldView_AddLd.setEnableMultipleSelect(true);
		ldView_AddLd.addCellRenderer(cellRenderer_1);

		// Starts on myListModel_2; initRemoveListModel swaps in listLdForRemove when a volume is
		// loaded.
		ldView_RemoveLd = new LdListViewPane(parent, myListModel_2);
		drivesListener_remoeLd = new MouseListenerOnDrives_RemoveLD();
		ldView_RemoveLd.addMouseListenerOnDrives(drivesListener_remoeLd);
		ldView_RemoveLd.setBackground(MainFrame.mainBackground);
		ldView_RemoveLd.setMinimumSize(new Dimension(370, 70));
		ldView_RemoveLd.setPreferredSize(new Dimension(370, 70));
		ldView_RemoveLd.setEnableMultipleSelect(true);
		ldView_RemoveLd.addCellRenderer(cellRenderer_2);

		spanSelectList.getViewport().setBackground(MainFrame.mainBackground);
		spanSelectList.setMinimumSize(new Dimension(400, 70));
		spanSelectList.setPreferredSize(new Dimension(400, 70));
		spanSelectList.setRequestFocusEnabled(true);
		spanSelectList.getViewport().add(tableSelectList, null);

		spanSelectList_2.getViewport().setBackground(MainFrame.mainBackground);
		spanSelectList_2.setMinimumSize(new Dimension(400, 70));
		spanSelectList_2.setPreferredSize(new Dimension(400, 70));
		spanSelectList_2.setRequestFocusEnabled(true);
		spanSelectList_2.getViewport().add(tableSelectList_2, null);
		JTableHeader th = tableSelectList.getTableHeader();
		th.setBackground(MainFrame.tableHeaderBackground);
		th.setForeground(MainFrame.tableHeaderForeground);
		th.setReorderingAllowed(false);

		tableSelectList.setSelectionBackground( MainFrame.selectedBackground);
		tableSelectList.setSelectionForeground( MainFrame.selectedForeground);
		tableSelectList.setBackground( MainFrame.tableRowBackground);
		tableSelectList.setForeground( MainFrame.tableRowForeground);

		th = tableSelectList_2.getTableHeader();
		th.setBackground(MainFrame.tableHeaderBackground);
		th.setForeground(MainFrame.tableHeaderForeground);
		th.setReorderingAllowed(false);

		tableSelectList_2.setSelectionBackground(MainFrame.selectedBackground);
		tableSelectList_2.setSelectionForeground(MainFrame.selectedForeground);
		tableSelectList_2.setBackground(MainFrame.tableRowBackground);
		tableSelectList_2.setForeground(MainFrame.tableRowForeground);

		// pan1 is a 2×2 grid with the titles in row 0 and the list and table in row 1. The 0.5
		// weights on row 1 split the extra space evenly between list and table.
		pan1.add(ldView_AddLd, 
		new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH
		, new Insets(0, 0, 0, 0), 0, 0));

		pan1.add(spanSelectList, 
		new GridBagConstraints(1, 1, 1, 1, 0.5, 0.5
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH
		, new Insets(0, 5, 0, 0), 0, 0));

		pan1.add(lab_ldView, 
		new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH
		, new Insets(0, 0, 0, 0), 0, 0));

		pan1.add(lab_SelectList, 
		new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH
		, new Insets(0, 5, 0, 0), 0, 0));

		// pan2 uses the same 2×2 grid for the remove tab.
		pan2.add(ldView_RemoveLd, 
		new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH
		, new Insets(0, 0, 0, 0), 0, 0));

		pan2.add(spanSelectList_2, 
		new GridBagConstraints(1, 1, 1, 1, 0.5, 0.5
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH
		, new Insets(0, 5, 0, 0), 0, 0));

		pan2.add(lab_ldView_2, 
		new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH
		, new Insets(0, 0, 0, 0), 0, 0));

		pan2.add(lab_SelectList_2, 
		new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH
		, new Insets(0, 5, 0, 0), 0, 0));

		// Vertical flow puts the list/table grid above its button row.
		panAdd.add(pan1, null);
		panAdd.add(panAddButton, null);
		panRemove.add(pan2, null);
		panRemove.add(panRemoveButton, null);
		txtExpand.setMinimumSize(new Dimension(100,23));
		txtExpand.setPreferredSize(new Dimension(100,23));
		// Placeholder only; initValue replaces it with the volume's full expandable size.
		txtExpand.setText("0");
		panExpand.setLayout(borderLayout4);
		butExpand.setBackground(MainFrame.buttonColor);
		butExpand.setActionCommand( parent.getProperty("ButtonExpand"));
		butExpand.setText( parent.getProperty("ButtonExpand"));
		butExpand.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				butExpand_ActionPerformed();
			}
		});

		panSize.setBackground(MainFrame.secondBackground);
		panSize.setMaximumSize(new Dimension(32767, 32767));
		panSize.setLayout(flowLayout6);
		flowLayout6.setVgap(15);
		jPanel3.setBackground(MainFrame.mainBackground);
		jPanel3.setLayout(borderLayout6);
		jPanel3.setToolTipText("");
		jPanel3.setVerifyInputWhenFocusTarget(true);
		tpanViewLogicalDrive.setBackground(MainFrame.secondBackground);
		tpanViewLogicalDrive.setRequestFocusEnabled(true);
		// Switching to the Add or Remove tab clears that tab's selection table.
		tpanViewLogicalDrive.addChangeListener(new javax.swing.event.ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				tpanViewLogicalVolume_stateChanged(e);
			}
		});
		// 1 is FlowLayout.CENTER, which centers the size label and text field.
		flowLayout6.setAlignment(1);
		butOptOk.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				butOptOk_actionPerformed(e);
			}
		});
		butParityOk.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				butParityOk_actionPerformed(e);
			}
		});
		jPanel1.setLayout(gridBagLayout1);
		
		panParityCenter.setLayout(gridBagLayout4);
		panParityCenter.setBackground(MainFrame.mainBackground);
		panTitle_1 = new PanelTitle(parent, parent.getProperty("configExistLvPanel_LvViewPanel_LdListLabel") );
		panTitle_2 = new PanelTitle(parent, parent.getProperty("configExistLvPanel_LvViewPanel_LvOption") );
		ldView.setMinimumSize(new Dimension(300, 100));
		ldView.setPreferredSize(new Dimension(300, 200));
		panOptionContent.setLayout(verticalFlowLayout2);
		panOption.setLayout(borderLayout7);
		panOptionContent.setBackground(MainFrame.secondBackground);
		panOptionContent.setDebugGraphicsOptions(0);
		panOption.setBackground(MainFrame.secondBackground);
		panOption.setDebugGraphicsOptions(0);
		panParity.setLayout(borderLayout5);
		panParity.setBackground(MainFrame.secondBackground);
		panParity.setDebugGraphicsOptions(0);
		panAdd.setLayout(verticalFlowLayout3);
		panAdd.setBackground(MainFrame.secondBackground);
		panAdd.setDebugGraphicsOptions(0);
		panRemove.setLayout(verticalFlowLayout4);
		panRemove.setBackground(MainFrame.secondBackground);
		panRemove.setDebugGraphicsOptions(0);
		panPolicy.setLayout(flowLayout2);
		labPolicy.setMinimumSize(new Dimension(160,23));
		labPolicy.setPreferredSize(new Dimension(160,23));
		labPolicy.setText( parent.getProperty("WritePolicy_Label") + ":");
		labOverwriteIncon.setText( parent.getProperty("OverwriteInconsistent_Label") + ":");
		labOverwriteIncon.setMinimumSize(new Dimension(160,23));
		labOverwriteIncon.setPreferredSize(new Dimension(160,23));
		labIssueEvent.setText( parent.getProperty("IssueEvent_Label") + ":");
		panAssign.setLayout(flowLayout3);
		flowLayout2.setAlignment(FlowLayout.LEFT);
		flowLayout3.setAlignment(FlowLayout.LEFT);
		labAssign.setMaximumSize(new Dimension(86, 17));
		labAssign.setMinimumSize(new Dimension(160,23));
		labAssign.setPreferredSize(new Dimension(160,23));
		labAssign.setText( parent.getProperty("LV") + " " + parent.getProperty("ControllerAssignment_Label") + ":");

		cboxPolicy.setMinimumSize(new Dimension(150,23));
		cboxPolicy.setPreferredSize(new Dimension(150,23));
		cboxAssign.setMinimumSize(new Dimension(150,23));
		cboxAssign.setPreferredSize(new Dimension(150,23));

		// Index 0 means disabled and index 1 means enabled. butParityOk_actionPerformed passes
		// these indices straight to setGenerateParityCheck, so the order must stay.
		cbxOverwriteIncon.addItem( parent.getProperty("OverwriteInconsistent_Disabled") );
		cbxOverwriteIncon.addItem( parent.getProperty("OverwriteInconsistent_Enabled") );
		cbxOverwriteIncon.setMinimumSize(new Dimension(150,23));
		cbxOverwriteIncon.setPreferredSize(new Dimension(150,23));
		
		cbxIssueEvent.addItem(  parent.getProperty("IssueEvent_Disabled") );
		cbxIssueEvent.addItem( parent.getProperty("IssueEvent_Enabled") );
		cbxIssueEvent.setMinimumSize(new Dimension(150,23));
		cbxIssueEvent.setPreferredSize(new Dimension(150,23));
		
		panOptButton.setLayout(flowLayout4);
		panParityButton.setLayout(flowLayout5);
		butOptOk.setBackground(MainFrame.buttonColor);
		butOptOk.setMnemonic('0');
		butOptOk.setText( parent.getProperty("ButApply") );
		butParityOk.setBackground(MainFrame.buttonColor);
		butParityOk.setMnemonic('0');
		butParityOk.setText( parent.getProperty("ButApply") );
		jPanel1.setBackground(MainFrame.mainBackground);
		this.setBackground(MainFrame.mainBackground);
		panExpand.setBackground(MainFrame.secondBackground);
		panAssign.setBackground(MainFrame.secondBackground);
		panPolicy.setBackground(MainFrame.secondBackground);
		panParityButton.setBackground(MainFrame.secondBackground);
		panOptButton.setBackground(MainFrame.secondBackground);
		panButton.setBackground(MainFrame.secondBackground);
		panOptionContent.add(panAssign, null);
		panPolicy.add(labPolicy, null);
		panPolicy.add(cboxPolicy, null);

		panOptButton.add(butOptOk, null);
		panParityButton.add(butParityOk, null);
		panAssign.add(labAssign, null);
		panAssign.add(cboxAssign, null);
		panOptionContent.add(panPolicy, null);
		panOption.add(panOptionContent, BorderLayout.CENTER);
		panOption.add(panOptButton, BorderLayout.SOUTH);

		panParityProgress.setBackground(MainFrame.secondBackground);
		panParityProgress.setMaximumSize(new Dimension(32767, 32767));
		panParityProgress.setMinimumSize(new Dimension(20, 40));
		panParityProgress.setPreferredSize(new Dimension(160, 40));
		panParityProgress.setRequestFocusEnabled(true);
		labParity.setText( parent.getProperty("maintainLdPanel_LdViewPanel_Msg_ParityChecking"));
		panParityProgress.add(labParity, null);

		panParity.add(panParityProgress, BorderLayout.NORTH);
		panParity.add(panParityCenter, BorderLayout.CENTER);
		panParity.add(panParityButton, BorderLayout.SOUTH);
		panSize.add(labExpand, null);
		panSize.add(txtExpand, null);
		panExpand.add(panButton, BorderLayout.SOUTH);
		panButton.add(butExpand, null);
		panExpand.add(panSize, BorderLayout.CENTER);

		// Combo positions are used as values. The assignment index is compared with lv.getAssign()
		// and sent to setAssign. Policy indices 0, 1 and 2 (default, write-through, write-back) go
		// to and from lv.getPolicy and setPolicy.
		cboxAssign.addItem( parent.getCtlrAssignItem(0, true));
		cboxAssign.addItem( parent.getCtlrAssignItem(1, true));
		cboxPolicy.addItem( parent.getProperty("WritePolicy_Default") );
		cboxPolicy.addItem( parent.getProperty("WritePolicy_WriteThrough") );
		cboxPolicy.addItem( parent.getProperty("WritePolicy_WriteBack") );

		// panParityCenter is a 2×2 grid of labels and combos; initParityValue hides or shows its
		// contents.
		panParityCenter.add(labOverwriteIncon, 
		new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH
		, new Insets(0, 0, 0, 0), 0, 0));

		panParityCenter.add(cbxOverwriteIncon, 
		new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH
		, new Insets(0, 20, 0, 0), 0, 0));

		panParityCenter.add(labIssueEvent, 
		new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH
		, new Insets(10, 0, 0, 0), 0, 0));

		panParityCenter.add(cbxIssueEvent, 
		new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH
		, new Insets(10, 20, 0, 0), 0, 0));

		// Top-level grid: both titles in row 0, then the member list and the tabbed operations
		// side by side in row 1.
		this.add(jPanel1, java.awt.BorderLayout.CENTER);
		jPanel1.add(panTitle_1,
		new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH
		, new Insets(0, 0, 0, 0), 0, 0));

		jPanel1.add(panTitle_2,
		new GridBagConstraints(1, 0, 1, 1, 0.5, 0.5
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH
		, new Insets(0, 20, 0, 0), 0, 0));

		jPanel1.add(ldView,
		new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH
		, new Insets(10, 0, 0, 0), 0, 0));

		jPanel1.add(jPanel3,
		new GridBagConstraints(1, 1, 1, 1, 0.5, 0.5
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH
		, new Insets(10, 20, 0, 0), 0, 0));

		jPanel3.add(tpanViewLogicalDrive, BorderLayout.CENTER);
		ldView.addCellRenderer(cellRenderer);
	}

	/**
	 * Rebuilds the add list from the device's lstmodLdFreeForLv. Clearing first means repeated
	 * calls do not add duplicates, and it also undoes any assignment filtering the mouse listeners
	 * applied.
	 */
	private void initMyListModel()
	{
		myListModel.removeAllElements();
		for(int i=0;i<parent.getCurrentDevice().lstmodLdFreeForLv.getSize();i++)
		{
			DummyLD ld = (DummyLD)parent.getCurrentDevice().lstmodLdFreeForLv.get(i);
			// Leaves out drives reported bad and drives for which isSASPartition or
			// isBASSourcePartition is true for that drive's ID with -1.
			if( ! ld.isBad() 
			&&  ! parent.getCurrentDevice().isSASPartition(ld.getId(), -1)
			&&  ! parent.getCurrentDevice().isBASSourcePartition( ld.getId(), -1 ) )
				myListModel.addElement(parent.getCurrentDevice().lstmodLdFreeForLv.get(i));
		}

		this.revalidate();
		this.repaint();
	}

	/**
	 * Empties the remove-selection table. Removing row 0 once per original row clears it whatever
	 * its size. Repainting pan2 matters because cellRenderer_2 reads this table to decide which
	 * list entries to highlight.
	 */
	void butReset_remove_LD_actionPerformed()
	{
		DefaultTableModel model = (DefaultTableModel)tableSelectList_2.getModel();

		int size = model.getRowCount();

		for(int i=0;i<size;i++)
			model.removeRow(0);

		tableSelectList_2.setModel( model);
		// Structure change makes the table rebuild its columns and header from the model.
		model.fireTableStructureChanged();

		pan2.revalidate();
		pan2.repaint();
	}

	/**
	 * Empties the add-selection table in the same way and repaints pan1 so cellRenderer_1 drops
	 * its highlights.
	 */
	void butReset_add_LD_actionPerformed()
	{
		DefaultTableModel model = (DefaultTableModel)tableSelectList.getModel();

		int size = model.getRowCount();

		for(int i=0;i<size;i++)
			model.removeRow(0);

		tableSelectList.setModel( model);
		model.fireTableStructureChanged();

		pan1.revalidate();
		pan1.repaint();
	}

	/**
	 * Removes the drives listed in tableSelectList_2 from the volume. Outside dummy mode the
	 * volume must allow lv_remove, and an empty table only brings up a warning.
	 */
	void butRemove_ActionPerformed(ActionEvent e)
	{
		if( ! lv.canDoOp("lv_remove") && ! parent.dummyMode )
		{
			msg.showMessageDialog(
			parent.getProperty("maintainLdPanel_LvViewPanel_Msg_NotAvailableRemoveLDWarnning").
			replaceAll("#Lvstatus#",lv.getStatusString()),
			parent.getProperty("notificationDialogTitle_Warning"), 
			JOptionPane.WARNING_MESSAGE );

			return;
		}

		DefaultTableModel model = (DefaultTableModel)tableSelectList_2.getModel();
		int count = model.getRowCount();

		if(count==0)
		{
			msg.showMessageDialog(
			parent.getProperty("maintainLdPanel_LvViewPanel_Msg_AddAtLestOneLD"),
			parent.getProperty("notificationDialogTitle_Warning"), 
			JOptionPane.WARNING_MESSAGE );

			return;
		}

		boolean b = true;

		ArrayList lds = new ArrayList();

		int mode = 0;
		int policy = 0;
		
		// Looks up each ID from column 0 in the device's LDs, keeping the table's row order.
		for( int i = 0 ; i < count ; i++ )
			lds.add( (DummyLD) parent.getCurrentDevice().LDs.get((String)model.getValueAt(i, 0)) );
		
		try
		{
			// mode and policy are always 0 here.
			lv.removeLD(mode,policy,lds);
		}
		catch (Exception ex)
		{
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			b = false;
		}

		// Rows are removed from the end so the remaining indices stay valid. The table is cleared
		// whether or not removeLD threw.
		for( int i = count -1 ; i >= 0 ; i--)
		{
			model.removeRow(i);
		}
		if (b)
		{
			msg.showMessageDialog(
			parent.getProperty("maintainLvPanel_LvViewPanel_Msg_RemoveLDSuccess"),
			parent.getProperty("notificationDialogTitle_Notify"), 
			JOptionPane.INFORMATION_MESSAGE );
		}
		else
			msg.showMessageDialog(
			parent.getProperty("maintainLdPanel_LvViewPanel_Msg_RemoveLDFailure"),
			parent.getProperty("notificationDialogTitle_Error"), 
			JOptionPane.ERROR_MESSAGE );

		// Reloads the lists and tabs so the view reflects the new membership.
		initValue();
	}

	/**
	 * Adds the drives listed in tableSelectList to the volume, with the same permission check,
	 * empty-table warning, lookup by ID, reverse clearing and refresh as the remove handler.
	 */
	void butAdd_ActionPerformed(ActionEvent e)
	{
		if( ! lv.canDoOp("lv_add") && ! parent.dummyMode )
		{
			msg.showMessageDialog(
			parent.getProperty("maintainLdPanel_LvViewPanel_Msg_NotAvailableAddLDWarnning").
			replaceAll("#Lvstatus#",lv.getStatusString()),
			parent.getProperty("notificationDialogTitle_Warning"), 
			JOptionPane.WARNING_MESSAGE );

			return;
		}

		DefaultTableModel model = (DefaultTableModel)tableSelectList.getModel();
		int count = model.getRowCount();

		if(count == 0)
		{
			msg.showMessageDialog(
			parent.getProperty("maintainLdPanel_LvViewPanel_Msg_AddAtLestOneLD"),
			parent.getProperty("notificationDialogTitle_Warning"), 
			JOptionPane.WARNING_MESSAGE );

			return;
		}

		boolean b = true;

		ArrayList lds = new ArrayList();

		int mode = 0;
		int policy = 0;
		
		for( int i = 0 ; i < count ; i++ )
			lds.add( (DummyLD) parent.getCurrentDevice().LDs.get((String)model.getValueAt(i, 0)) );
		
		try
		{
			// Any exception from addLD is logged and reported as a failure dialog rather than
			// passed on.
			lv.addLD(mode, policy, lds);
		}
		catch (Exception ex)
		{
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			b = false;
		}

		for( int i = count-1 ;i >=0 ; i--)
		{
			model.removeRow( i );
		}
		
		if (b)
		{
			msg.showMessageDialog(
			parent.getProperty("maintainLdPanel_LvViewPanel_Msg_AddDiskSuccess"),
			parent.getProperty("notificationDialogTitle_Notify"), 
			JOptionPane.INFORMATION_MESSAGE );
		}
		else
    		msg.showMessageDialog( 
			parent.getProperty("maintainLdPanel_LvViewPanel_Msg_AddDiskFailure"),
			parent.getProperty("notificationDialogTitle_Error"), 
			JOptionPane.ERROR_MESSAGE );

		initValue();
	}

	/**
	 * Full refresh of the view: it rebuilds both drive lists, empties both selection tables, then
	 * reloads values and tabs from lv. The panel is hidden during the rebuild and shown again only
	 * when lv is non-null, so with no volume loaded it stays hidden.
	 */
	public void initValue()
	{
		parent.getCurrentDevice();

		// initRemoveListModel must run before the tab decisions below, because the Remove tab is
		// shown only when listLdForRemove is non-empty.
		initMyListModel();
		initRemoveListModel();

		String[] column = 
			{parent.getProperty("IdLabel"),
			parent.getProperty("SizeWithUnitLabel_MB")};

		DefaultTableModel model = (DefaultTableModel)tableSelectList.getModel();
		
		DefaultTableModel model_remove = (DefaultTableModel)tableSelectList_2.getModel();
		
		// A null data vector leaves each table with zero rows and the two given columns.
		model.setDataVector(null, column);
		tableSelectList.setModel( model);
		model.fireTableStructureChanged();
		
		model_remove.setDataVector(null, column);
		tableSelectList_2.setModel( model_remove);
		model_remove.fireTableStructureChanged();

		if (logicalVolumeId != null)
			parent.getCurrentDevice().getLv(logicalVolumeId);

		this.setVisible(false);

		if (lv != null)
		{
			// Reset before the member list gets its model, so MyCellRenderer recomputes button
			// enabling from only this volume's drives.
			status = 0;
			ldView.setListModel(lv.getLdListModel());

			// A negative policy leaves the combo selection unchanged.
			if( lv.getPolicy() >= 0 )
				cboxPolicy.setSelectedIndex( (int)lv.getPolicy() );

			curAssign = lv.getAssign();
			cboxAssign.setSelectedIndex( (int)curAssign );
			labExpand.setText( parent.getProperty("configExistLvPanel_LvViewPanel_Msg_AvailableExpandSize").replaceAll("#AvailableExpandSize#",Long.toString(lv.getExpandableSize())) + ":");
			txtExpand.setText( Long.toString(lv.getExpandableSize()));
			// Tabs are added in a fixed order: Expand, Property, Add, Remove, Parity, with each
			// one shown only when its condition holds.
			tpanViewLogicalDrive.removeAll();

			// Expand appears for a running volume either when the parent's support349FW flag is
			// false or, when it is set, only at RAID level 1.
			if( ! lv.isShutdown() )
			{
				if( ! parent.support349FW )
					tpanViewLogicalDrive.add(panExpand, parent.getProperty("configExistLvPanel_LvViewPanel_LvOption_Expand"));
				else if( lv.getRaidLev() == 1 )
					tpanViewLogicalDrive.add(panExpand, parent.getProperty("configExistLvPanel_LvViewPanel_LvOption_Expand"));
			}
			
			if( ! lv.isShutdown() )
				tpanViewLogicalDrive.add(panOption, parent.getProperty("configExistLvPanel_LvViewPanel_LvOption_Property"));

			// Add, Remove and Parity tabs are offered only when the parent's support349FW flag is
			// set.
			if( parent.support349FW )
			{
				// Checks the device's unfiltered free-drive list, not myListModel, to decide
				// whether there is anything to add.
				if( lv.canDoOp( "lv_add" ) && parent.getCurrentDevice().lstmodLdFreeForLv.getSize() > 0 ) 
				{
					tpanViewLogicalDrive.add(panAdd, parent.getProperty("configExistLvPanel_LvViewPanel_LvOption_Add"));
					initAddDiskValue();
				}
				
				if( lv.canDoOp( "lv_remove" ) && listLdForRemove.getSize() != 0) 
				{
					tpanViewLogicalDrive.add(panRemove, parent.getProperty("configExistLvPanel_LvViewPanel_LvOption_Remove"));
					initRemoveValue();
				}
				
				// The Parity tab stays while a parity job can either start or be aborted, so a
				// running job can still be stopped from it.
				if( lv.canDoOp( "lv_parity" ) || lv.canAbortOp( "lv_parity" ))
				{
					tpanViewLogicalDrive.add(panParity, parent.getProperty("configExistLvPanel_LvViewPanel_LvOption_RegenerateParity"));
					initParityValue();
				}
				else
					tpanViewLogicalDrive.remove(panParity);
			}
		
			// Outside dummy mode, the assignment row is visible only when the device reports
			// redundancy enabled. The combo can be edited only when the volume also has zero
			// mappings.
			if ( !parent.dummyMode )
			{
				cboxAssign.setEnabled(false);
				panAssign.setVisible( false );

				if( parent.getCurrentDevice().isRedundantEnabled() )
					panAssign.setVisible( true );
					
				if( parent.getCurrentDevice().isRedundantEnabled() &&
				lv.getMapCount() == 0)
					cboxAssign.setEnabled(true);
			}

			setVisible(true);
		}
	}

	private void initRemoveValue()
	{
	}

	/**
	 * Copies the volume's member drives into listLdForRemove and gives that model to the remove
	 * list. With no volume loaded the model is left empty.
	 */
	private void initRemoveListModel()
	{
		listLdForRemove.removeAllElements();
		
		if( lv != null )
			for(int i=0 ;i<lv.LDs.size();i++ )
			{
				DummyLD ld = (DummyLD)lv.LDs.get( i );
				listLdForRemove.addElement( ld );
			}
		
		if( lv != null )		
			ldView_RemoveLd.setListModel( listLdForRemove );
		
		// When the copy holds exactly two drives, the remove list's current model is emptied and
		// drives whose getStatus347() is at least 3 are added to listLdForRemove.
		if( listLdForRemove.getSize() == 2 )
		{
			((DefaultListModel)ldView_RemoveLd.listLd.getModel()).removeAllElements();

			for(int i=0 ;i<lv.LDs.size();i++ )
			{
				DummyLD ld = (DummyLD)lv.LDs.get( i );
				if( ld.getStatus347() >= 3 )
					listLdForRemove.addElement( ld );
			}
		}
	}

	/**
	 * Lays out the parity tab for the current state. While parity is running it shows a progress
	 * label and an Abort button. Otherwise it shows the two option combos and a start button.
	 */
	private void initParityValue()
	{
		if( parent.support349FW )
		{
			cbxOverwriteIncon.setSelectedIndex(0);
			cbxIssueEvent.setSelectedIndex(0);
		}
		
		// Both sub-panels are removed first because they swap between the NORTH and CENTER
		// positions depending on the state.
		panParity.remove(panParityCenter);
		panParity.remove(panParityProgress);

		if( lv.isParity() )
		{
			panParity.add(panParityCenter, BorderLayout.NORTH);
			labOverwriteIncon.setVisible( false );//Overwrite Inconsistency
			cbxOverwriteIncon.setVisible( false );
			labIssueEvent.setVisible( false );  //Issue Event
			cbxIssueEvent.setVisible( false );
			panParity.add(panParityProgress, BorderLayout.CENTER);
			labParity.setVisible( true );
			butParityOk.setText( parent.getProperty("maintainLdPanel_LdViewPanel_AbortButton"));
			
			// The Abort button is enabled only when the volume reports lv_parity can be aborted.
			if( lv.canAbortOp( "lv_parity" ) )
				butParityOk.setEnabled(true);
			else
				butParityOk.setEnabled(false);
		}
		else
		{
			panParity.add(panParityProgress, BorderLayout.NORTH);
			labParity.setVisible( false );
			panParity.add(panParityCenter, BorderLayout.CENTER);
			labOverwriteIncon.setVisible( true );//Overwrite Inconsistency
			cbxOverwriteIncon.setVisible( true );
			labIssueEvent.setVisible( true ); //Issue Event
			cbxIssueEvent.setVisible( true );
			butParityOk.setText( parent.getProperty("maintainLdPanel_LdViewPanel_ParityButton"));
		}
	}

	private void initAddDiskValue()
	{
	}

	/**
	 * Validates the size typed in txtExpand before asking the volume to grow. Each failed check
	 * shows a dialog and returns without changing anything.
	 */
	private void butExpand_ActionPerformed()
	{
		if( lv.getExpandableSize() == 0)
		{
			msg.showMessageDialog(
			parent.getProperty("maintainLdPanel_LvViewPanel_Msg_NoFreeCapacity"),
			parent.getProperty("notificationDialogTitle_Warning"), 
			JOptionPane.WARNING_MESSAGE );
			return;
		}

		long expandSize = 0;
		try
		{
			// Integer.parseInt rejects text that is not a whole number or does not fit in an int,
			// and both go to the invalid-value dialog.
			expandSize = Integer.parseInt( txtExpand.getText() );
		}
		catch( NumberFormatException ex)
		{
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_InvalidValue"),
									parent.getProperty("notificationDialogTitle_Warning"),
									JOptionPane.WARNING_MESSAGE );
			return;
		};
		
		// Only 1 up to the expandable size is accepted. With 500 available, 0 and 600 are rejected
		// and 300 passes.
		if ( ( expandSize <= 0 ) || ( expandSize > lv.getExpandableSize() ) )
		{
			msg.showMessageDialog(
			parent.getProperty("maintainLdPanel_LdViewPanel_Msg_AvailableExpandSizeWarnning").
			replaceAll("#AvailableExpandSize#", Long.toString(lv.getExpandableSize())),
			parent.getProperty("notificationDialogTitle_Warning"),
			JOptionPane.ERROR_MESSAGE
			);
			return;
		}
		
		// Refused when the volume already has as many partitions as the device's maximum.
		if( lv.partition.size() >= parent.getCurrentDevice().getMaxPartition() )
		{
			msg.showMessageDialog(parent.getProperty("configExistLvPanel_LvViewPanel_Msg_ExpandFail"),
								parent.getProperty("notificationDialogTitle_Warning"),
								JOptionPane.WARNING_MESSAGE );
			return;
		}

		try
		{
			// Parses the text again, which succeeds because it passed the checks above. A failure
			// in setExpand or the refresh is only logged, with no dialog.
			lv.setExpand( Integer.parseInt(txtExpand.getText()) );
			initValue();
			panExpand.revalidate();
			panExpand.repaint();
		}
		catch (Exception ex)
		{
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * One button both starts and aborts. If parity is running it aborts; otherwise it starts
	 * regeneration with the two combo indices as options. Either way initValue then rebuilds the
	 * tabs, which also changes the button text.
	 */
	void butParityOk_actionPerformed(ActionEvent e)
	{
		String message = parent.getProperty("maintainLdPanel_LvViewPanel_Msg_ParityCheck").replaceAll("#LogicalVolumeID#",lv.getIdString());
		if( lv.isParity() )
		{
			try
			{
				lv.setGenerateParityCheckAbort();
			}
			catch (Exception ex)
			{
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
		}
		else
		{
			// The permission check applies only to starting, not to aborting, and is skipped in
			// dummy mode.
			if( ! lv.canDoOp( "lv_parity" ) && ! parent.dummyMode )
			{
				msg.showMessageDialog(
				parent.getProperty("maintainLdPanel_LvViewPanel_Msg_NotAvailableRegeneratingWarnning").
				replaceAll("#Lvstatus#",lv.getStatusString()),
				parent.getProperty("notificationDialogTitle_Warning"), 
				JOptionPane.WARNING_MESSAGE );

				return;
			}

			try
			{
				lv.setGenerateParityCheck(cbxOverwriteIncon.getSelectedIndex(), cbxIssueEvent.getSelectedIndex()  );
			}
			catch (Exception ex)
			{
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
		}

		initValue();
		panParity.revalidate();
		panParity.repaint();
	}

	/**
	 * Identifies the selected tab by comparing its title with the same localized strings initValue
	 * uses to add the tabs. With no tab selected it falls back to the Property title, which clears
	 * neither table.
	 */
	void tpanViewLogicalVolume_stateChanged(ChangeEvent e)
	{
		String option = parent.getProperty("configExistLvPanel_LvViewPanel_LvOption_Property");

		if(tpanViewLogicalDrive.getSelectedIndex()!=-1)
			option = tpanViewLogicalDrive.getTitleAt(
					tpanViewLogicalDrive.getSelectedIndex() );

		if (option.equals( parent.getProperty("configExistLvPanel_LvViewPanel_LvOption_Add") ))
			butReset_add_LD_actionPerformed();

		else if(option.equals( parent.getProperty("configExistLvPanel_LvViewPanel_LvOption_Remove") ) )
			butReset_remove_LD_actionPerformed();
	}

	/**
	 * Always writes the selected write policy, and writes the controller assignment only if it
	 * differs from curAssign. An exception from either call gives a failure dialog.
	 * lvPane.initTabLvList is called afterwards whatever the outcome.
	 */
	void butOptOk_actionPerformed(ActionEvent e)
	{
		boolean b = true;

		try
		{
			lv.setPolicy( cboxPolicy.getSelectedIndex() );
			
			if( cboxAssign.getSelectedIndex() != curAssign )
				lv.setAssign( cboxAssign.getSelectedIndex() );
		}
		catch( Exception ex )
		{
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			b = false;
		}

		if (b)
		{
			msg.showMessageDialog( parent.getProperty("configExistLvPanel_LvViewPanel_Msg_UpdatePropertySuccess"),
									parent.getProperty("notificationDialogTitle_Notify"),
									JOptionPane.INFORMATION_MESSAGE );
		}
		else
		{
			msg.showMessageDialog(parent.getProperty("configExistLvPanel_LvViewPanel_Msg_UpdatePropertyFailure"),
									parent.getProperty("notificationDialogTitle_Error"),
									JOptionPane.ERROR_MESSAGE );
		}

		lvPane.initTabLvList();
	}

	/**
	 * Accepts a null key, as createPreviousJob passes. With a volume loaded it refreshes only the
	 * parity tab rather than the whole view.
	 */
	public void jobFinish(JobKeyObject jobKey)
	{
		if( lv != null )
		{
			initParityValue();
			initAddDiskValue();

			tpanViewLogicalDrive.invalidate();
			tpanViewLogicalDrive.repaint();
		}
	}

	/**
	 * Keys of other action types are ignored. The volume is looked up by the key's ID, so this
	 * works even when that volume is not the one on screen.
	 */
	public void jobAbort(JobKeyObject jobKey)
	{
		// 24: parity check job
		if( jobKey.getActionType() == 24 )
		{
			try
			{
				parent.getCurrentDevice().getLv(jobKey.getLogicalVolumeID()).
				setGenerateParityCheckAbort();
			}
			catch (Exception ex)
			{
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Walks every volume of the current device. For each one whose status or state value matches
	 * the condition below, it adds a job to the device's JobPool for each of migrate, parity and
	 * online init that the volume reports, so one volume can get up to three jobs. Every key is
	 * given this panel as its creator, and a final jobFinish(null) refreshes the parity tab.
	 */
	public void createPreviousJob()
	{
		Iterator it = parent.getCurrentDevice().LVs.values().iterator();

		while( it.hasNext() )
		{
			DummyLV _lv = (DummyLV)it.next();

			int status347 = _lv.getStatus347();
			long state347 = _lv.getState347();

			// The low byte of getStatus347() equal to 2, or any of the bits in 0x10003d set in
			// getState347(), counts as busy.
			if((status347 & 0xff) == 2 || (state347 & 0x10003d) > 0 )
			{
				boolean hp = true;
				JobKeyObject jobKey = null;
				String jobDText = "";

				// Both dates come from the current time, and the second is 20000 ms (20 s) later.
				// Each job from this volume uses both.
				Date jobEDate = new Date();
				long lng = jobEDate.getTime()+ 20000;
				Date jobSDate = new Date(lng);

				// migrate job
				if( _lv.isMigrateDrive() )
				{
					jobDText = parent.getProperty("maintainLdPanel_LvViewPanel_Msg_MigrateLogicalVolumes").
					replaceAll("#LogicalVolumeID#",_lv.getIdString() );

					jobKey = new JobKeyObject(
					false,
					3,
					25,
					168,
					_lv.getId(),
					this);

					// hp starts true and only a migrate job sets it false. The parity branch sets
					// it back to true when migrate or add is reported, so parity jobs are always
					// added with hp true.
					hp = false;

					parent.getCurrentDevice().JobPool.addJob(
					3,
					jobDText,
					jobEDate,
					jobSDate,
					jobKey,
					hp);
				}

				// parity check job
				if( _lv.isParity() )
				{
					if( _lv.isAddDrive() || _lv.isMigrateDrive() )
						hp = true;

					jobDText = parent.getProperty("maintainLdPanel_LvViewPanel_Msg_ParityCheck").
					replaceAll("#LogicalVolumeID#",_lv.getIdString() );

					jobKey = new JobKeyObject(
					false,
					3,
					24,
					166,
					_lv.getId(),
					this);

					parent.getCurrentDevice().JobPool.addJob(
					3,
					jobDText,
					jobEDate,
					jobSDate,
					jobKey,
					hp);

					int policy = 0;
				}

				// online initialization job
				if( _lv.isInitOnline() )
				{
					jobDText = parent.getProperty("configCreateLvPanel_Msg_OnLineInit").replaceAll("#LogicalVolumeID#",_lv.getIdString());
					// Online-init keys carry an extra parameter array of {1, 0}.
					Integer[] params = new Integer[2];
					params[0] = new Integer(1);
					params[1] = new Integer(0);

					jobKey = new JobKeyObject(false,
					3,
					23,
					164,
					_lv.getId(),
					params,
					this);
					parent.getCurrentDevice().JobPool.addJob(
					3,
					jobDText,
					jobEDate,
					jobSDate,
					jobKey,
					false);
				}
			}
		}

		jobFinish(null);
	}
	
	/**
	 * A left click on a selected free drive toggles that drive's row in tableSelectList. It also
	 * narrows the add list to drives with the same controller assignment as the clicked one.
	 */
	class MouseListenerOnDrives_AddLD extends MouseInputAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			JList lst = (JList)e.getSource();

			if(e.getButton()==1)
			{
				if( lst.getSelectedIndex() >= 0)
				{
					DummyLD ld = (DummyLD)lst.getSelectedValue();

					DefaultTableModel model = (DefaultTableModel)tableSelectList.getModel();

					boolean b = false;
					int index = 0;
					for( int i = 0 ; i < model.getRowCount() ; i++ )
					{
						if( ld.getIdString().equals((String)model.getValueAt(i, 0)) )
						{
							b = true;
							index = i;
							break;
						}
					}

					// Rebuilding first restores any drives an earlier click filtered out, so the
					// filter below always starts from the full free list.
					initMyListModel();
					int assign = ld.getAssign();
						
					// Without the parent's support347FW flag and without assignment by controller
					// role, the combo is forced to the clicked drive's assignment and locked.
					if( ! parent.support347FW &&
					    ! parent.getCurrentDevice().isAssignByCtlrRole() )
					{
						cboxAssign.setSelectedIndex( assign );
						cboxAssign.setEnabled(false);	
					}

					if(  parent.getCurrentDevice().isAssignByCtlrRole() )
					{
						for(int i=0 ;i<myListModel.getSize();i++ )
						{
							DummyLD tempLd = (DummyLD)myListModel.get(i);
							
							// i-- after a removal keeps the index on the element that moved into
							// slot i. For [A(0), B(1), C(0)] with assignment 0, B is removed at
							// i=1, i returns to 0 and the next pass checks C at 1, which stays.
							if( tempLd.getAssign() != assign )
							{
								myListModel.removeElementAt(i);
								i--;
							}
						}
					}

					int count = model.getRowCount();
					
					if( b == false )
					{
						// Members plus drives already picked must stay under 3 before another is
						// added. With 2 members and 0 picked, 2 < 3 so the drive is added; with 2
						// members and 1 picked the sum is 3 and a warning is shown instead.
						if(lv.LDs.size()+count >= 3 )
						{
							msg.showMessageDialog(
							parent.getProperty("configExistLvPanel_Msg_reachedMaxLD"), 
							parent.getProperty("MessageTitleWarning"), 
							JOptionPane.WARNING_MESSAGE);
							return;
						}

						Vector row = new Vector();
						row.add( ld.getIdString());
						row.add(Long.toString(ld.getSize()));
						model.insertRow( model.getRowCount(), row );	
					}
					else
					{//remove from table
						// When the last row goes, the add list is rebuilt without the assignment
						// filter.
						model.removeRow(index);
						if( model.getRowCount() == 0 )
							initMyListModel();
							
					}
					
					ldView.repaint();
				}
			}
		}
	}

	/**
	 * A left click on a selected member drive first empties tableSelectList_2, so the ID search
	 * below finds nothing and each click leaves the clicked drive as the only row. It also
	 * rebuilds myListModel, the add-tab list, and filters it by the clicked drive's assignment.
	 */
	class MouseListenerOnDrives_RemoveLD extends MouseInputAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			JList lst = (JList)e.getSource();
			
			if(e.getButton()==1)
			{
				if( lst.getSelectedIndex() >= 0)
				{
					butReset_remove_LD_actionPerformed();
					
					DummyLD ld = (DummyLD)lst.getSelectedValue();
					DefaultTableModel model = (DefaultTableModel)tableSelectList_2.getModel();

					boolean b = false;
					int index = 0;
					
					for( int i = 0 ; i < model.getRowCount() ; i++ )
					{
						if( ld.getIdString().equals((String)model.getValueAt(i, 0)) )
						{
							b = true;
							index = i;
							break;
						}
					}

					initMyListModel();

					int assign = ld.getAssign();
					
					if( ! parent.support347FW &&
					    ! parent.getCurrentDevice().isAssignByCtlrRole() )
					{
						cboxAssign.setSelectedIndex( assign );
						cboxAssign.setEnabled(false);	
					}
					
					if(  parent.getCurrentDevice().isAssignByCtlrRole() )
						for(int i=0 ;i<myListModel.getSize();i++ )
						{
							DummyLD tempLd = (DummyLD)myListModel.get(i);
							
							if( tempLd.getAssign() != assign )
							{
								myListModel.removeElementAt(i);
								i--;
							}
						}

					if( b == false )
					{
						Vector row = new Vector();
						row.add( ld.getIdString());
						row.add(Long.toString(ld.getSize()));
						model.insertRow( model.getRowCount(), row );	
					}
					else
					{
						model.removeRow(index);

						if( model.getRowCount() == 0 )
							initMyListModel();
					}
					
					ldView.repaint();
				}
			}
		}

	}

	/**
	 * Draws each member drive as ID, size in MB and status text, always with the same icon. It
	 * also ORs each drive's getStatus() into status and enables or disables butExpand and butOptOk
	 * from the running value.
	 */
	class MyCellRenderer extends JLabel implements ListCellRenderer 
	{
		public MyCellRenderer()
		{
			super();
		}

		public Component getListCellRendererComponent(
		JList list, 
		Object value, 
		int index, 
		boolean isSelected,
		boolean cellHasFocus)
		{
			DummyLD ld = (DummyLD)value;

			if( value != null )
				if( value instanceof DummyLD )
				{
					this.setText(
					parent.getProperty("IdLabel") + ": " + ld.getIdString() + ", " +
					parent.getProperty("SizeLabel") + ": " + ld.getSize() + parent.getProperty("SizeUnitLabel_MB") +
					"(" + ld.getStatusString() + ")"
					);

					// status only grows until initValue resets it, so once it passes 3 the buttons
					// stay disabled for the remaining rows. Statuses 1 then 2 give 3 and leave
					// them enabled; 1 then 4 give 5 and disable them.
					status |= ld.getStatus();

					if( status > 3)
					{
						butExpand.setEnabled(false);
						butOptOk.setEnabled(false);
					}
					else
					{
						butExpand.setEnabled(true);
						butOptOk.setEnabled(true);
					}
				}

			this.setIcon(parent.getImageIcon("logicalDriveListSelectedIcon"));

			this.setBackground(ldView.listLd.getBackground());
			this.setForeground(ldView.listLd.getForeground());

			return this;
		}
	}

	/**
	 * Draws a free drive in the add list. Drives whose ID is already in tableSelectList get the
	 * selected icon and the list's selection background, in blue bold italic. A single JLabel is
	 * reused for every row, so both branches set icon, colors and font.
	 */
	class MyCellRenderer_1 extends JLabel implements ListCellRenderer 
	{
		public MyCellRenderer_1()
		{
			super();
		}

		public Component getListCellRendererComponent(
		JList list, 
		Object value, 
		int index, 
		boolean isSelected,
		boolean cellHasFocus)
		{
			DummyLD ld = (DummyLD)value;

			if( value != null )
				if( value instanceof DummyLD )
					this.setText(
					parent.getProperty("IdLabel") + ": " + ld.getIdString() + ", " +
					parent.getProperty("SizeLabel") + ": " + ld.getSize() + parent.getProperty("SizeUnitLabel_MB")
					);

			boolean b = false;
			DefaultTableModel model = (DefaultTableModel)tableSelectList.getModel();
			
			for( int i = 0 ; i < model.getRowCount() ; i++ )
				if( ld.getIdString().equals((String) model.getValueAt(i,0) ))
				{
					b = true;
					break;
				}
			
			if( b )
			{
				this.setIcon(parent.getImageIcon("logicalDriveListSelectedIcon"));
				this.setBackground(ldView.listLd.getSelectionBackground());
				this.setForeground(Color.blue);
				this.setFont(this.getFont().deriveFont(Font.BOLD+Font.ITALIC));
			}
			else
			{
				this.setIcon(parent.getImageIcon("logicalDriveListIcon"));
				this.setBackground(ldView.listLd.getBackground());
				this.setForeground(ldView.listLd.getForeground());
				this.setFont(this.getFont().deriveFont(Font.PLAIN));
			}
			return this;
		}
	}

	/**
	 * Draws a member drive in the remove list with the same highlighting as MyCellRenderer_1, but
	 * checks tableSelectList_2 to decide whether the drive is selected.
	 */
	class MyCellRenderer_2 extends JLabel implements ListCellRenderer 
	{
		public MyCellRenderer_2()
		{
			super();
		}

		public Component getListCellRendererComponent(
		JList list, 
		Object value, 
		int index, 
		boolean isSelected,
		boolean cellHasFocus)
		{
			DummyLD ld = (DummyLD)value;

			if( value != null )
				if( value instanceof DummyLD )
					this.setText(
					parent.getProperty("IdLabel") + ": " + ld.getIdString() + ", " +
					parent.getProperty("SizeLabel") + ": " + ld.getSize() + parent.getProperty("SizeUnitLabel_MB")
					);

			boolean b = false;

			DefaultTableModel model = (DefaultTableModel)tableSelectList_2.getModel();
			
			for( int i = 0 ; i < model.getRowCount() ; i++ )
				if( ld.getIdString().equals((String) model.getValueAt(i,0) ))
				{
					b = true;
					break;
				}
			
			if( b )
			{
				this.setIcon(parent.getImageIcon("logicalDriveListSelectedIcon"));
				this.setBackground(ldView.listLd.getSelectionBackground());
				this.setForeground(Color.blue);
				this.setFont(this.getFont().deriveFont(Font.BOLD+Font.ITALIC));
			}
			else
			{
				this.setIcon(parent.getImageIcon("logicalDriveListIcon"));
				this.setBackground(ldView.listLd.getBackground());
				this.setForeground(ldView.listLd.getForeground());
				this.setFont(this.getFont().deriveFont(Font.PLAIN));
			}

			return this;
		}
	}

}

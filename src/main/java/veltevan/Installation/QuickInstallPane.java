/*
 * Builds a Swing pane that creates one logical drive from the available physical disks of a device
 * in a single step, then maps it to the lowest SCSI ID on the first channel. Selecting the
 * quick-install tree node loads the available disks and enables the controls only when the device
 * has no logical drives yet; initValue then fills the drive type list, the RAID level list and the
 * selected-disk table. The levels offered depend on how many disks are used, and on a device that
 * cannot mix drive types only disks of the selected type count. Apply builds a DummyLD from the
 * chosen level, the used disks and their smallest size, queues a job for it and maps it, after
 * which the pane turns quick install off. The disks list, maxSize and enableQInstall are state
 * shared by the view, sizing and creation steps.
 */
package veltevan.Installation;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyChannel;
import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.DummySCSIID;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.channel.ChannelComparator;
import veltevan.job.JobCreater;
import veltevan.job.JobKeyObject;
import veltevan.message.JOptionPanel;
import veltevan.view.FrontViewPane;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;



public class QuickInstallPane extends JPanel implements JobCreater, SetTextCall

		{

	
	/**
	 * Available DummyDrive objects of the current device, replaced from parent.getAvailableDisk
	 * when the tree node is selected and after each apply.
	 */
	ArrayList disks = new ArrayList();
	MainFrame parent;
	NaviTreeSelectionListener	treeListener;
	DefaultMutableTreeNode  rootNode;
	JPanel                      panOption = new JPanel();
	JTable                      tableSelectList = new JTable();
	JLabel                      labLevel = new JLabel();
	JComboBox                   cbxLevel = new JComboBox();
	JLabel                      labDriveType = new JLabel();
	JComboBox                   cbxDriveType = new JComboBox();
	JPanel                      panButton = new JPanel();
	FlowLayout			flowLayout1 = new FlowLayout();
	JButton                     butApply = new JButton();
	JPanel                      panContent = new JPanel();
	JPanel                      pan1 = new JPanel();
	JScrollPane					spanSelectList = new JScrollPane();
	JButton                     butDef = new JButton();
	JTableHeader				tabHeadHw;
	public FrontViewPane        frontView;
	JPanel 						panFrontView = new JPanel();
	PanelTitle					panTitle_0;
	PanelTitle					panTitle_1;
	PanelTitle					panTitle_2;
	TitledBorder 				titledBorder1;
	VerticalFlowLayout 			verticalFlowLayout3 = new VerticalFlowLayout();
	JOptionPanel			 	msg;
	VerticalFlowLayout 			verticalFlowLayout4 = new VerticalFlowLayout();
	JPanel						jPanel1=new JPanel();
	JPanel						jPanel2=new JPanel();
	VerticalFlowLayout 			verticalFlowLayout5 = new VerticalFlowLayout();
	VerticalFlowLayout 			verticalFlowLayout6 = new VerticalFlowLayout();
	BorderLayout				borderLayout2 = new BorderLayout();
	String[] 					column;
	/**
	 * Smallest size among the used disks. RefreshView resets it to zero, and initSize sets it
	 * again only while quick install is enabled; it is passed as both size arguments of the new
	 * logical drive.
	 */
	int							maxSize = 0;
	/**
	 * Lowest primary SCSI ID that setMap found on the channel it mapped to.
	 */
	int 						scsiid;
	/**
	 * Set true only when the device has no logical drives and has available disks; RefreshView
	 * lists and marks disks only while it is true.
	 */
	private boolean 			enableQInstall = false;
	/**
	 * Logical drive built by the last apply, or null when createLD stopped early.
	 */
	DummyLD 					newLd;
	
	
public QuickInstallPane(MainFrame _parent)
	{
	super();

	parent = _parent;
	msg=parent.msg;

	// The order matters: setText writes to the tree node, titles and labels that jbInit creates. A
	// failure in either is logged and the pane is still laid out.
	try
		{
		jbInit();
		setText();
		}
	catch (Exception ex)
		{
		Tool.printDebugMsg(ex);
		ex.printStackTrace();
		}
	revalidate();
	repaint();
	}



/**
 * Reapplies the localized texts from the parent's properties, so it can run again after the texts
 * change; column holds the headers that initValue sets.
 */
public void setText()
	{
	rootNode.setUserObject(parent.getProperty("configQuickInstallString"));
	butApply.setText(parent.getProperty("ButApply"));
	butDef.setText(parent.getProperty("ButDefault"));
	panTitle_0.setTitle(parent.getProperty("configQuickInstallationPanel_Title"));
	panTitle_1.setTitle(parent.getProperty("configCreateLdPanel_PhyDriveViewTitle"));
	panTitle_2.setTitle(parent.getProperty("configCreateLdPanel_SelectedDiskList"));
	labLevel.setText(parent.getProperty("configCreateLdPanel_RaidLevelLabel")+":");
	labDriveType.setText(parent.getProperty("configCreateLdPanel_DriveType")+":");
	((DefaultTableModel)tableSelectList.getModel()).setColumnIdentifiers(column);
	revalidate();
	repaint();
	}



/**
 * Lays out a title, then a column holding the front view beside the selected-disk table, the
 * option grid and the button row.
 */
private void jbInit() throws Exception
	{
	// Replaces the table from the field initializer with one whose cells are never editable,
	// before any setup, so every later call configures this instance.
	tableSelectList = new JTable() {
				public boolean isCellEditable(int rowIndex, int vColIndex) {
					return false;
				}
			};
	treeListener= new NaviTreeSelectionListener();
	rootNode          = new DefaultMutableTreeNode(parent.getProperty("configQuickInstallString"));
	frontView=new FrontViewPane(parent);
	// Drive selection in the front view is set only by RefreshView; clicks are turned off.
	frontView.setClickable(false);
	
	
	titledBorder1 = new TitledBorder("");


	panOption.setBackground(parent.mainBackground);
	panOption.setFont(new java.awt.Font("SansSerif", Font.BOLD, 18));
	panOption.setForeground(SystemColor.textHighlight);
	panOption.setMinimumSize(new Dimension(555, 119));
	panOption.setPreferredSize(new Dimension(555, 119));
	panOption.setLayout(new GridBagLayout());
	panButton.setLayout(flowLayout1);
	labLevel.setBackground(parent.mainBackground);
	labLevel.setMaximumSize(new Dimension(150, 23));
	labLevel.setMinimumSize(new Dimension(150, 23));
	labLevel.setOpaque(true);
	labLevel.setRequestFocusEnabled(true);
	labLevel.setText(parent.getProperty("configCreateLdPanel_RaidLevelLabel")+":");
	labLevel.setPreferredSize(new Dimension(150, 23));
	cbxLevel.setMinimumSize(new Dimension(150, 23));
	cbxLevel.setPreferredSize(new Dimension(150, 23));
	// Each level change rebuilds the table and the drive view.
	cbxLevel.addActionListener(new
								ActionListener()
								{
								public void actionPerformed(ActionEvent e)
									{
									refresh();
									}
								});
	labDriveType.setBackground(parent.mainBackground);
	labDriveType.setMaximumSize(new Dimension(150, 23));
	labDriveType.setMinimumSize(new Dimension(150, 23));
	labDriveType.setOpaque(true);
	labDriveType.setPreferredSize(new Dimension(150, 23));
	labDriveType.setRequestFocusEnabled(true);
	labDriveType.setText(parent.getProperty("configCreateLdPanel_DriveType")+":");
	cbxDriveType.setMinimumSize(new Dimension(150, 23));
	cbxDriveType.setPreferredSize(new Dimension(150, 23));
	cbxDriveType.addActionListener(new
								ActionListener()
								{
								public void actionPerformed(ActionEvent e)
									{
									// A user's change of type; the first fill of the list, before
									// the pane shows, is followed by initValue's own initLevel.
									if(cbxDriveType.isShowing())
										initLevel();
									refresh();
									}
								});
	butApply.setBackground(parent.buttonColor);
	butApply.setText(parent.getProperty("ButtonApply"));


	panContent.setLayout(verticalFlowLayout3);
	pan1.setLayout(borderLayout2);
	pan1.setBackground(parent.mainBackground);
	pan1.setMinimumSize(new Dimension(210, 54));
	spanSelectList.getViewport().setBackground(parent.mainBackground);
	spanSelectList.setBorder(BorderFactory.createLineBorder(Color.black));
	spanSelectList.setPreferredSize(new Dimension(400, 200));
	spanSelectList.setRequestFocusEnabled(true);
	butDef.setBackground(parent.buttonColor);
	butDef.setHorizontalAlignment(SwingConstants.CENTER);
	butDef.setHorizontalTextPosition(SwingConstants.TRAILING);
	butDef.setText(parent.getProperty("ButtonDefault"));
	butDef.setVerticalAlignment(SwingConstants.CENTER);
	butDef.addActionListener(new
							ActionListener()
								{
								public void actionPerformed(ActionEvent e)
									{
									butReset_actionPerformed();
									}
								});
	
	panFrontView.setBackground(parent.mainBackground);
	panFrontView.setMinimumSize(new Dimension(400, 200));
	panFrontView.setRequestFocusEnabled(true);
	panFrontView.setToolTipText("");
	
	panTitle_0 = new PanelTitle(parent,parent.getProperty("configQuickInstallationPanel_Title"));
	add(panTitle_0, null);
	
	panTitle_1 = new PanelTitle(parent,parent.getProperty("configCreateLdPanel_PhyDriveViewTitle"));
	panTitle_2 = new PanelTitle(parent,parent.getProperty("configCreateLdPanel_SelectedDiskList"));


	

	panContent.setBackground(parent.mainBackground);
	panContent.setAlignmentX((float) 0.5);
	panButton.setBackground(parent.mainBackground);
	setBackground(parent.mainBackground);
	setLayout(verticalFlowLayout4);
	verticalFlowLayout3.setAlignment(FlowLayout.LEFT);
	jPanel1.setLayout(verticalFlowLayout5);
	jPanel2.setLayout(verticalFlowLayout6);

	panOption.add(labLevel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 15, 2), 0, 0));
	panOption.add(cbxLevel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 2), 0, 0));

	// The drive type row is laid out only on a real device whose isSupportMixDrive is false and
	// isAnyMixedDrive is true; in other cases the combo box stays off screen.
	if(!parent.dummyMode&&(!parent.getCurrentDevice().realDevice.isSupportMixDrive())&&(parent.getCurrentDevice().realDevice.isAnyMixedDrive()))
		{
		panOption.add(labDriveType, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 15, 2), 0, 0));
		panOption.add(cbxDriveType, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 2), 0, 0));
		}

	panContent.add(pan1, null);
	panContent.add(panOption, null);
	panContent.add(panButton, null);
	jPanel1.add(panTitle_1,null);
	jPanel1.add(panFrontView, null);
	panFrontView.add(frontView, null);
	pan1.add(jPanel1, BorderLayout.WEST);
	pan1.add(jPanel2,BorderLayout.CENTER);
	jPanel2.add(panTitle_2,null);
	jPanel2.add(spanSelectList, null);
	spanSelectList.getViewport().add(tableSelectList, null);
	panButton.add(butApply, null);
	panButton.add(butDef, null);
	panButton.setMaximumSize(new Dimension(32767, 32767));
	add(panContent, BorderLayout.CENTER);

	butApply.addActionListener(new
						java.awt.event.ActionListener()
							{
							public void actionPerformed(ActionEvent e)
								{
								but_apply_actionPerformed(e);
								}
							});

	// Reordering is turned off so the slot and size columns keep their positions.
	tabHeadHw=tableSelectList.getTableHeader();
	tabHeadHw.setBackground(parent.tableHeaderBackground);
	tabHeadHw.setForeground(parent.tableHeaderForeground);
	tabHeadHw.setReorderingAllowed(false);
	tableSelectList.setSelectionBackground(parent.selectedBackground);
	tableSelectList.setSelectionForeground(parent.selectedForeground);
	tableSelectList.setBackground(parent.tableRowBackground);
	tableSelectList.setForeground(parent.tableRowForeground);
	
	jPanel1.setBackground(parent.mainBackground);
	jPanel2.setBackground(parent.mainBackground);
	
	
	revalidate();
	repaint();

	}



/**
 * Resets the table to the two localized headers with no rows, then fills the drive type list,
 * rebuilds the RAID levels and redraws. initDisks must come first, because on a device that cannot
 * mix types initLevel counts disks by the type selected in cbxDriveType.
 */
public void initValue()
	{
	
	this.column = new String[2];
	column[0] = parent.getProperty("configCreateLdPanel_selectedDiskTableHeader_Slot");
	column[1] = parent.getProperty("SizeWithUnitLabel_MB");
	
	DefaultTableModel model = (DefaultTableModel) tableSelectList.getModel();
	// A null data vector leaves zero rows under the given headers.
	model.setDataVector(null,column);
	tableSelectList.setBorder(BorderFactory.createLoweredBevelBorder());
	
	tableSelectList.setModel(model);
	model.fireTableStructureChanged();
	
	initDisks();
	initLevel();
	RefreshView();
	}


	
/**
 * Either marks each used disk in the front view and lists it in the table, or, when quick install
 * is off, clears the selection and switches the view to mode 1. A drive is used in dummy mode, on
 * a device that supports mixed drives, or when its type string matches the selected drive type
 * ignoring case, the same test as getUsedDisks.
 */
private void RefreshView()
	{	
	maxSize = 0;
	if(enableQInstall)
		{
		frontView.setViewMode(0);
		frontView.unSelectedAllDrives();
		DefaultTableModel model = (DefaultTableModel) tableSelectList.getModel();
		model.setDataVector(null,column);
		
		for (int i=0 ;i<disks.size();i++)
			{
			DummyDrive drive=(DummyDrive)disks.get(i);
			if (parent.dummyMode || parent.getCurrentDevice().realDevice.isSupportMixDrive())
				{
				frontView.setMuitiSelectedSlot(drive.slot);
				initSelectList(drive);
				}
			else if(drive.realDrive.getTypeString().equalsIgnoreCase(cbxDriveType.getSelectedItem().toString()))
				{
				frontView.setMuitiSelectedSlot(drive.slot);
				initSelectList(drive);
				}
			}
		
		// Runs after the table is filled, from the same used disks.
		initSize();
		}
	else
		{
		frontView.setViewMode(1);
		frontView.unSelectedAllDrives();
		}
	
	frontView.refresh();
	frontView.revalidate();
	frontView.repaint();
	}

/**
 * Appends one row of slot and size as strings; slot 3 with size 476940 becomes "3" and "476940".
 */
private void initSelectList(DummyDrive drive)
{
	DefaultTableModel model = (DefaultTableModel) tableSelectList.getModel();
	Vector data=new Vector();
	data.add(Integer.toString(drive.slot));
	data.add(Long.toString(drive.size));
	model.addRow(data);
	tableSelectList.setModel(model);
	model.fireTableStructureChanged();								
}



/**
 * Rebuilds the front view and empties the table under fresh headers, held in a local array that
 * hides the column field, then lets RefreshView fill it again. It runs on each change of level or
 * drive type and from the Default button.
 */
public void refresh()
	{
	frontView.reInit();
	String[] column = new String[2];
	column[0] = parent.getProperty("configCreateLdPanel_selectedDiskTableHeader_Slot");
	column[1] = parent.getProperty("SizeWithUnitLabel_MB");
	DefaultTableModel model = (DefaultTableModel) tableSelectList.getModel();
	model.setDataVector(null,column);
	tableSelectList.setBorder(BorderFactory.createLoweredBevelBorder());
	tableSelectList.setModel(model);
	model.fireTableStructureChanged();
	RefreshView();
	frontView.refresh();
	revalidate();
	repaint();
	}


private  void initDisks( )
	{
	// The drive type list is filled only once. Later calls keep the existing items and the current
	// selection. The demo mixes drive types, as the create pane does, so it needs no list.
	if(cbxDriveType.getItemCount()!=0 || parent.dummyMode)
		return;
	// Types are added in the order the device reports them, and the first one added becomes the
	// selected type.
	ArrayList types=parent.getCurrentDevice().realDevice.getExistDriveTypes();
	int typesize=types.size();
	for(int i=0;i<typesize;i++)
		{
		cbxDriveType.addItem((String)types.get(i));
		}
	
	}


/**
 * Counts the disks that would be used, rebuilds the level list for that count and selects its last
 * entry. With 4 disks and no Support_RAID6 option there are seven entries ending in Raid5Spare,
 * which is selected; with the option Raid6 is added and selected instead.
 */
private  void initLevel()
	{
	int diskCount=0;
	if (parent.dummyMode || parent.getCurrentDevice().realDevice.isSupportMixDrive())
		{
		diskCount=disks.size();
		}
	else
		{
		for (int i=0 ;i<disks.size();i++)
			{
			DummyDrive drive=(DummyDrive)disks.get(i);
			if(drive.realDrive.getTypeString().equalsIgnoreCase(cbxDriveType.getSelectedItem().toString()))
				diskCount++;				
			}
		}
	// Clearing first means a count of zero leaves the list empty with nothing selected.
	cbxLevel.removeAllItems();
	switch (diskCount)
		{
		case 0:
			return;
		case 1:
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
			break;
		case 2:
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"));
			break;
		case 3:
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
			break;
		case 4:
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
			if(parent.isCustomizedActive("Support_RAID6"))
				cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
			break;
		case 5:
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
			if(parent.isCustomizedActive("Support_RAID6"))
					{
					cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
					cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"));
					}
			break;

		// Six or more disks: the parity picks Raid1 or Raid1Spare, so 6 disks offer Raid1 and 7
		// offer Raid1Spare, followed by Raid3 and Raid5 with and without spare and, with the
		// option, Raid6 and Raid6Spare.
		default:
			if(diskCount%2==0)
				{
				cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
				cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
				cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"));
				}
			else
				{
				cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
				cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
				cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"));
				}
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
			cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
			if(parent.isCustomizedActive("Support_RAID6"))
				{
				cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
				cbxLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"));
				}
			break;
		}
	// Selecting an entry fires cbxLevel's listener, which calls refresh.
	if (cbxLevel.getItemCount()>0)
		cbxLevel.setSelectedIndex(cbxLevel.getItemCount() -1);
	}



	/**
	 * Sets maxSize to the smallest drive size among the available disks.
	 */
	private void initSize()
	{
	// Zero means no size taken yet; for sizes 500, 300 and 400 the result is 300, and with no used
	// disks maxSize stays 0.
	int	tmpsize=0;
	int size=0;
	// Only the disks that are used are scanned, so drives filtered out by drive type are skipped.
	for(Iterator it=getUsedDisks().iterator();it.hasNext();)
		{
		DummyDrive dd=(DummyDrive)it.next();
		// The long size is cast to int before it is compared.
		size=(int) dd.size;
		
		if (tmpsize==0)
			tmpsize=size;
		else if (size<tmpsize)			
			tmpsize=size;
		}
	maxSize=tmpsize;		
	}


/**
 * Returns a new list of the disks a new logical drive would take, in the order of disks: all of
 * them in dummy mode or on a device that mixes types, else only those whose type matches the
 * selected drive type, ignoring case.
 */
private ArrayList getUsedDisks()
	{
	ArrayList used=new ArrayList();
	for (int i=0;i<disks.size();i++)
		{
		DummyDrive drive=(DummyDrive)disks.get(i);
		if (parent.dummyMode || parent.getCurrentDevice().realDevice.isSupportMixDrive()
			|| drive.realDrive.getTypeString().equalsIgnoreCase(cbxDriveType.getSelectedItem().toString()))
			used.add(drive);
		}
	return used;
	}


/**
 * Builds the new DummyLD from the used disks and queues a job for it in the device's job pool,
 * leaving it in newLd. When the logical drive or disks-per-drive limit is exceeded, or any step
 * throws, newLd is left null.
 */
private void createLD()
	{
	newLd=null;
	DefaultTableModel model = (DefaultTableModel)tableSelectList.getModel();
	int mind=0;
	int maxd=0;
	String message;
	// The id comes from the hex bits of a random double in [0, 1), cut to eight digits; for 0.5
	// the bits give "3FE0000000000000", cut to "3FE00000", which parses to 1071644672.
	String tmp=(Long.toHexString(Double.doubleToLongBits(Math.random()))).toUpperCase();
	if(tmp.length()>8)
		{
		tmp=tmp.substring(0,8);
		}
	int msg_ldId = Integer.parseInt(tmp, 16);
	// The disk limit is checked against the number of rows in the table.
	if(parent.getCurrentDevice().LDs.size() <= parent.getCurrentDevice().getMaxSupportLD() && model.getRowCount()<=parent.getCurrentDevice().getMaxDisksPerLD())
		{
		
		try
			{
			if(parent.isCustomizedActive("Support_RAID6"))
			{
				// Only with the Support_RAID6 option and level 7 are mind and maxd set to 1 and 2;
				// in every other case both stay 0.
				if(this.getRaidLevel()==7)
				{
					mind=1;
					maxd=2;
				}
			}
			// Both size arguments are the smallest available disk size computed by initSize. The
			// disks passed are only those shown in the table.
			newLd=new DummyLD(msg_ldId, getRaidLevel(),
				mind, maxd, maxSize, (maxSize), "", 0, getUsedDisks(), this.getSpareCount(),
				this.getStripeIndex(),1,0, parent.getCurrentDevice(),true);
			
			// The job is scheduled now and expires 20 seconds later.
			Date sch = new Date();
			Date exp = new Date(sch.getTime()+20*1000);
			JobKeyObject transfer;
			int joblevel = 1;
			int jobtype = 130;
			// The message shows the drive id in upper-case hex in place of #LogicalDriveID#.
			String msgid = Integer.toHexString(newLd.getId()).toUpperCase();
			message=parent.getProperty("configCreateLdPanel_Msg_OnLineInit").replaceAll("#LogicalDriveID#", msgid);
			boolean irepeat=false;
			// This pane is passed as the job's creator; jobFinish and jobAbort act only on action
			// type 16, the same value given here.
			transfer = new JobKeyObject(true, joblevel, 16,
										jobtype, newLd.getId(), this);
			parent.getCurrentDevice().JobPool.addJob(0,message, sch, exp, transfer,irepeat);
			}
		catch(Exception e)
			{
			Tool.printDebugMsg(e);
			e.printStackTrace();
			newLd=null;
			return;
			}
		}
	else
		{
		msg.showMessageDialog(parent.getProperty("configCreateLdPanel_Msg_LdCountError"),parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);
		return;
		}
	}


/**
 * Picks a stripe value by comparing the first six characters of the selected label, in order, with
 * the first six of each base level label, so a spare variant whose label starts like its base
 * level gets that level's value. Raid3 gives 1, the other matched levels give 4, and no match
 * gives 0.
 */
private int getStripeIndex()
	{
	int	 stripe=0;
	String str=cbxLevel.getSelectedItem().toString().substring(0,6);
	if(str.equals(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid").substring(0,6)))
		stripe=4;
	else if(str.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0").substring(0,6)))
		stripe=4;
	else if(str.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1").substring(0,6)))
		stripe=4;
	else if(str.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3").substring(0,6)))
		stripe=1;
	else if(str.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5").substring(0,6)))
		stripe=4;
	else if(str.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6").substring(0,6)))
		stripe=4;
	return stripe;
	}


/** Maps the logical drive to the lowest SCSI ID of the first physical channel. **/
void setMap(DummyLD forme)
{
  int lunsize=1;  //lunsize是此次映射所需要的LUN的个数，总是1

  /**always map the ld to channel 0**/
  ArrayList temp=new ArrayList(parent.getCurrentDevice().HCs.values());
  temp.addAll(parent.getCurrentDevice().HCs.values());
  // Sorted with ChannelComparator("Physical"); since lunsize is 1 the loop looks only at the first
  // channel in this order.
  Collections.sort(temp, new ChannelComparator("Physical"));
  DummyChannel cur_channel;
  boolean flag=true;
  /*flag标识是否还没有映射LUN*/
  for(int ch=0;ch<lunsize;ch++)
	{
	  //此循环最多到此次映射LUN个数的起始值。
	  cur_channel=(DummyChannel)temp.get(ch);
	  //如果此通道上没有物理设备，就跳出循环。
	  if(cur_channel.pscsiid.isEmpty() && cur_channel.sscsiid.isEmpty())
		  break;
	  // A first channel holding only secondary IDs ends the single pass, and the drive is left
	  // unmapped.
	  if(cur_channel.pscsiid.isEmpty()) continue;
	  /*第一次循环时，将此LUN映射到第一个可以映射的ScsiId下*/
	  //在此通道中找一个映射的起始位置
	  DummySCSIID[] scsiids=new DummySCSIID[cur_channel.pscsiid.size()];
	  scsiids=(DummySCSIID[])cur_channel.pscsiid.values().toArray(scsiids);

	  if(flag)
		{
		  /*要先按物理信息排序*/
		  ArrayList sortid=new ArrayList();
		  Iterator it = cur_channel.pscsiid.values().iterator();
		  while (it.hasNext())
		  {
		  sortid.add(it.next());
		  }

		  /*排序*/
		  Collections.sort(sortid,new Comparator(){
		  public int compare(Object arg0,Object arg1) {
			int idinfo0=((DummySCSIID)arg0).scsiid;
			int idinfo1=((DummySCSIID)arg1).scsiid;
			return idinfo0-idinfo1;
			}});
		  /*得到此通道下ScsiId的最小值this.scsiid*/
		  cur_channel.pscsiid.values().toArray(scsiids);
		  // The lowest primary SCSI ID after the sort is kept; for IDs 3, 1 and 2 it is 1.
		  this.scsiid=((DummySCSIID)sortid.get(0)).scsiid;
		  //将要新建的ld映射到一个可用的起始ScsiId
		  forme.setMap(0,cur_channel.getChannelPhysicalNum(),this.scsiid,0);
		  /*更改映射后的数据结构。*/
		  Iterator it2 = cur_channel.pscsiid.values().iterator();
		  // Only the entry with the chosen ID is updated: its first LUN is marked mapped to the
		  // new drive, with partition 0 and the drive's size and RAID level.
		  while (it2.hasNext()) 
		  {
			DummySCSIID ddd1=(DummySCSIID)it2.next();
			if(ddd1.scsiid!=this.scsiid) //只针对此LUN映射所需要的起始ID更新其数据
			continue;
			for(int m=0;m<1;m++)
			  {
				ddd1.dummylun[m].mapped=true;
				ddd1.dummylun[m].logicalDriveID=forme.getId();
				ddd1.dummylun[m].partitionno=(byte)0;
				ddd1.dummylun[m].size=forme.getSize();
				ddd1.dummylun[m].raidlvl=forme.getRaidLv();
			  }
		  }
		  flag=false;
		}
  }
}



/**
 * Maps the selected label by its first six characters: NonRaid 1, Raid0 2, Raid1 3, Raid3 4, Raid5
 * 6, Raid6 7, and 0 when none matches. Spare variants resolve through the same prefix test as
 * getStripeIndex.
 */
private int getRaidLevel()
	{
	int levelNumber=0;
	String str=cbxLevel.getSelectedItem().toString().substring(0,6);
	
	if(str.equals(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid").substring(0,6)))
		levelNumber= 1;
	else if(str.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0").substring(0,6)))
		levelNumber=2;
	else if(str.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1").substring(0,6)))
		levelNumber=3;
	else if(str.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3").substring(0,6)))
		levelNumber=4;
	else if(str.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5").substring(0,6)))
		levelNumber= 6;
	else if(str.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6").substring(0,6)))
	{
		levelNumber = 7;	
	}
	return levelNumber;
	}


/**
 * A label holding the Spare text gives 1, or 2 when it also starts with the Raid1 label; any other
 * label gives 0.
 */
private int getSpareCount()
	{
	int n=0;
	if(cbxLevel.getSelectedItem().toString().indexOf(parent.getProperty("configCreateLdPanel_RaidLevel_Spare"))>=0)
		{
		n=1;
		if(cbxLevel.getSelectedItem().toString().startsWith(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1")))
			{
			n=2;
			}
		}
	return n;
	}




/**
 * Runs only after the user answers yes (0), then checks the limits, creates and maps the drive,
 * updates the host LUN table and turns quick install off. The reloaded disks and initValue then
 * redraw the pane with nothing listed, since enableQInstall is now false.
 */
void but_apply_actionPerformed(ActionEvent e)
	{
	if(0==msg.showConfirmDialog(parent.getProperty("configQuickInstallMessage_createLD_confirm"),
			   parent.getProperty("MessageTitleQuestion"),JOptionPane.YES_NO_OPTION))
		{
		if(parent.getCurrentDevice().LDs.size()> parent.getCurrentDevice().getMaxSupportLD())
			{
			msg.showMessageDialog(parent.getProperty("configCreateLdPanel_Msg_LdCountError"),parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);				return;
			}
		// No used disks, for example none of the selected type, or more than the device allows per
		// drive, stop here, with the limit shown in place of #MAX#.
		if(getUsedDisks().size()==0||getUsedDisks().size()>parent.getCurrentDevice().getMaxDisksPerLD())
			{
			msg.showMessageDialog(parent.getProperty("configCreateLdPanel_Msg_DisksCountError").replaceAll("#MAX#",String.valueOf(parent.getCurrentDevice().getMaxDisksPerLD())),parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);
			return ;
			}
		
		createLD(); //以选择的磁盘来创建LD
		// createLD leaves newLd null when it returns early, and nothing is mapped then.
		if(newLd==null)
			return;
		setMap(newLd);
		
		parent.hostlunpanel.updateLunTable();
		cbxLevel.setEnabled(false);
		butApply.setEnabled(false);
		butDef.setEnabled(false);
		enableQInstall = false;
		disks = parent.getAvailableDisk();//every time when quick install is available ,refresh the dirver list
		initValue();
		}//end if
	}


/**
 * Keeps the drive type list as it is, rebuilds the level list so its last entry is selected again,
 * and redraws.
 */
void butReset_actionPerformed()
	{
	initDisks();
	initLevel();
	refresh();
	}


public TreeSelectionListener getTreeSelectionListener()
	{
	return treeListener;
	}


void cbxLevel_actionPerformed(ActionEvent e)
	{
	}


public DefaultMutableTreeNode getRootNode()
	{
	return rootNode;
	}


/* (non-Javadoc)
 * @see veltevan.job.JobCreater#jobFinish(veltevan.job.JobKeyObject)
 */
public void jobFinish(JobKeyObject object)
	{
	if(object.getActionType()==16)
		{
		}//end if
	}


/* (non-Javadoc)
 * @see veltevan.job.JobCreater#jobAbort(veltevan.job.JobKeyObject)
 */
public void jobAbort(JobKeyObject _this)
	{
	// On abort of a quick-install job the drive is looked up by its id, each of its drives is
	// released by setting logicalDriveID to 0 while holding the lock on its drive list, and the
	// drive is deleted. Any exception is logged and the abort goes no further.
	if (_this.getActionType()==16)
		{
		try
			{
			DummyLD ld=parent.getCurrentDevice().getLd(_this.getLogicalDriveID());
			DummyDrive dd;
			synchronized (ld.drives)
				{
				for (int i=0;i<ld.drives.size();i++)
					{
					dd =(DummyDrive)ld.drives.get(i);
					dd.logicalDriveID=0;
					}				
				}
			
			ld.delMe(true);
			}
		catch (Exception e)			
			{
			Tool.printDebugMsg(e);
			e.printStackTrace();			
			}
		}
	}


	/**
	 * Handles tree selection: for the quick-install node it sets the controls by the device state,
	 * reloads the disks and builds the pane in a SwingWorker before showing it.
	 */
	class NaviTreeSelectionListener implements TreeSelectionListener

		{
		public void valueChanged(TreeSelectionEvent e)
			{
			// The list is emptied on every selection, so it stays empty while another node is
			// chosen.
			disks.clear();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) (((JTree) e.getSource()).getLastSelectedPathComponent());
			if (node == null)
				{
				//Nothing is selected.
				return;
				}
			// The node is matched by its user object, the localized quick-install text that jbInit
			// and setText set.
			if ((node.getUserObject()).equals(parent.getProperty("configQuickInstallString")))
				{   
				if(parent.getCurrentDevice().lstmodLdAll.size()==0)
					{
					if(parent.getAvailableDisk().size()!=0)
						{
						cbxLevel.setEnabled(true);
						cbxDriveType.setEnabled(true);
						butApply.setEnabled(true);
						butDef.setEnabled(true);
						enableQInstall = true;
						}
					else
						{
						msg.showMessageDialog(parent.getProperty("configQuickInstallMessage_availableDrive"),parent.getProperty("notificationDialogTitle_Info"),JOptionPane.INFORMATION_MESSAGE);
						cbxLevel.setEnabled(false);
						cbxDriveType.setEnabled(false);
						butApply.setEnabled(false);
						butDef.setEnabled(false);
						enableQInstall = false;
						}
					}
				else
					{
					//if the LDs already exist, display a message to the user
					parent.desk.m_dlgMsg.setMessageWithTime(parent.getProperty("configQuickInstallMessage_LDalreadyExist"));
					cbxLevel.setEnabled(false);
					cbxDriveType.setEnabled(false);
					butApply.setEnabled(false);
					butDef.setEnabled(false);
					enableQInstall = false;
					
					}
				// The disks are reloaded in every case, whether quick install was enabled or not.
				disks = parent.getAvailableDisk();
				// initValue runs in a SwingWorker. Its finished() always puts this pane in the
				// view and stops the wait cursor on the event thread, even if initValue throws.
				new SwingWorker()
					{
					public Object construct()
						{
						// An exception from initValue is logged and construct still returns
						// normally.
						try
							{
							initValue();
							}
						catch (Exception e)
							{
							Tool.printDebugMsg(e);
							return this;
							}
						return this;
						}

					public void finished()
						{
						super.finished();
						parent.actionViewPane.getViewport().removeAll();
						parent.actionViewPane.getViewport().add(QuickInstallPane.this);
						parent.setCursorStopWait();
						}
					}.start();
				// The wait cursor is started after the worker is launched; finished() stops it
				// later on the event thread.
				parent.setCursorStartWait();
				}
			}
		}


	}

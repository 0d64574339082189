/*
 * Shows one logical drive of the current device, or one deleted logical drive, and runs its
 * maintenance operations through the device model held by the MainFrame parent. show(id) stores
 * the drive id, and initValue() looks the drive up, rebuilds the tab set from its status and
 * capabilities, and fills each tab through the init...Value methods. Button handlers call DummyLD,
 * DummyDrive or real Device methods and then call initValue() again, so the tabs follow the new
 * state. Clicks on the FrontViewPane drive picture reach MouseListenerOnDrives, which collects
 * drives into the add-disk table, the migration destination list or the associate slot, chosen by
 * the selected tab's title. As a JobCreater the pane queues jobs in createPreviousJob() for
 * operations already running, and its jobFinish and jobAbort refresh the tabs or abort the
 * operation a job key names.
 */
package veltevan.logicalDrive;

import jalterix.AgentException;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.dialog.DialogInput;
import veltevan.job.JobCreater;
import veltevan.message.JOptionPanel;
import veltevan.tool.ListTransferHandler;
import veltevan.view.FrontViewPane;
import veltevan.view.LdListViewPane;
import veltevan.view.layout.PanelTitle;
import jalterix.data.Disk;
import jalterix.data.ValidValueList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JProgressBar;
import veltevan.DummyDrive;
import veltevan.DummyLV;
import jalterix.EIException;
import jalterix.data.LogicalDrive;
import java.util.Date;
import veltevan.DummyChannel;
import veltevan.DummyDevice;
import veltevan.DummySCSIID;
import veltevan.job.JobKeyObject;
import tool.Tool;
import jalterix.Device;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.ExtendedHostInfo;
import java.util.Collection;
import java.util.HashMap;
import javax.swing.event.AncestorEvent;
import tool.SwingWorker;

/**
 * Panel for maintaining one logical drive. A drive picture sits on the west side and a tabbed set
 * of operation panes sits in the centre. The centre content depends on which of ldPane and
 * delLdPane is non-null when jbInit runs. The tabs depend on ldPane.getUsingType(): type 0 shows
 * media scan, parity and rebuild, and any other type shows property, add disk, expand, associate,
 * migrate, power saving and remote disk. Each action ends by resetting the front view and calling
 * initValue().
 */
public class LdViewPane extends JPanel implements JobCreater, SetTextCall{



  /**
   * The drive the tabs and buttons act on. initValue() sets it to the live drive when ldPane is
   * set, or to the deleted drive when delLdPane is set; when the id matches neither, the previous
   * drive stays. It is null until the first initValue() that finds a drive, and most handlers
   * dereference it without a check, so they may only run after a drive has been shown.
   */
  public DummyLD ld;

  /**
   * Tab set rebuilt by initValue() under localized property texts.
   * tpanViewLogicalDrive_stateChanged and MouseListenerOnDrives choose their behaviour by
   * comparing the selected tab title with those same texts, so a tab added under any other title
   * gets none of that behaviour.
   */
  JTabbedPane tpanViewLogicalDrive  = new JTabbedPane();



  JPanel panOption                = new JPanel();
  JPanel panAdd                   = new JPanel();
  JPanel panAddDisk 		= new JPanel();

  JPanel panMigrate               = new JPanel();
  JPanel panMigrateLD             = new JPanel();
  JPanel panMigratePause          = new JPanel();
  JPanel panMigrateContent        = new JPanel();
  JPanel panMigrateRaidLev        = new JPanel();
  JPanel panMigrateDrvSize        = new JPanel();
  JPanel panMigrateStripSize      = new JPanel();
  JPanel panMigrateButton         = new JPanel();
  JPanel panMigrateProgress       = new JPanel();
  JPanel panMigrateContiTxt       = new JPanel();
  JPanel panMigrateContiButton    = new JPanel();

  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();

  JPanel panAssign    = new JPanel();
  JPanel panPolicy    = new JPanel();
  JPanel panName	    = new JPanel();
  JTextField txtName  = new JTextField();
  JLabel labName = new JLabel();
  JLabel labMigrateRaidLev = new JLabel();
  JLabel labMigrateDrvSize = new JLabel();
  JLabel labMigrateStripeSize = new JLabel();
  JLabel labMigrateProgress = new JLabel();

  FlowLayout flowLayout1 = new FlowLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  /**
   * Items are Default, write-through and write-back in that order; the selected index, 0 to 2,
   * goes straight to ld.setPolicy and is compared with curPolicy.
   */
  JComboBox<String> cboxPolicy = new JComboBox<String>();
  JLabel labPolicy = new JLabel();
  FlowLayout flowLayout3 = new FlowLayout();
  /**
   * Two items from getCtlrAssignItem(0) and getCtlrAssignItem(1); the selected index goes straight
   * to ld.setAssign and is compared with curAssign.
   */
  JComboBox<String> cboxAssign = new JComboBox<String>();
  JLabel labAssign = new JLabel();
  
  /**
   * Drag-and-drop list of drives to undelete; butReset_actionPerformed and clearUndeleteList empty
   * its model. It sits in gboxDelLD inside jPanel12, which jbInit hides at its end.
   */
  LdListViewPane ldView;

  GroupBox gboxDelLD = new GroupBox();
  GroupBox gboxAddDisk = new GroupBox();
  GroupBox gboxMigrate = new GroupBox();

  JPanel panOptButton = new JPanel();
  FlowLayout flowLayout4 = new FlowLayout();
  JButton butOptOk = new JButton();
  JButton butUndel = new JButton();
  JButton butReset = new JButton();
  VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
  /**
   * Disks picked for the add-disk tab, filled by MouseListenerOnDrives. Column 0 holds the slot
   * number as a String, which butAddDisk_actionPerformed and butAddSpare_actionPerformed parse
   * back into a key of the device's drives map. initValue() and every tab change empty it.
   */
  JTable tabDisk = new JTable();
  /**
   * Uses tableModel1 and lists the source drive's members plus the destination drives picked by
   * clicks; initMigrateValue and reInitNewMigrateValue copy its first two columns into diskSize.
   */
  JTable tabMigrateDisk ;
  BorderLayout borderLayout2 = new BorderLayout();
  BorderLayout borderLayout15 = new BorderLayout();

  JPanel panAddButton = new JPanel();
  
  FlowLayout flowLayout5 = new FlowLayout();
  JButton butAddSpare = new JButton();
  JButton butAddDisk = new JButton();

  JButton butMigrateOk = new JButton();

  JPanel jPanel1=new JPanel();
  JComboBox<String> cboxMigrateRaidLev = new JComboBox<String>();
  JTextField txtMigrateDrvSize = new JTextField();
  /**
   * Filled per RAID level by initMigrateStripeComboBox; butMigrateDisk_actionPerformed passes its
   * selected value-list index to ld.migrateLD.
   */
  StripeComboBox cboxMigrateStripeSize = new StripeComboBox();
  MainFrame parent;
  JOptionPanel msg ;

  public FrontViewPane frontView ;
  
  MouseListenerOnDrives drivesListener ;

  JPanel panParity       = new JPanel();
  JPanel panExpand       = new JPanel();
  JPanel panScan         = new JPanel();
  JLabel labExpand       = new JLabel();
  JTextField txtExpand   = new JTextField();


  JPanel panExpSize      = new JPanel();

  JPanel panAddContiTxt = new JPanel();
  JPanel panExpButton     = new JPanel();
  JPanel panAddContiButton= new JPanel();
  JButton butExpand       = new JButton();
  JButton butAddConti     = new JButton();
  JButton butMigrateConti = new JButton();
  JPanel panParButton     = new JPanel();
  JPanel panParCenter     = new JPanel();
 
  BorderLayout borderLayout5 = new BorderLayout();
  JButton butParOk        = new JButton();


  JPanel panParEv   	  = new JPanel();
  JPanel panParOm         = new JPanel();

  VerticalFlowLayout verticalFlowLayout4 = new VerticalFlowLayout();
  JComboBox<String> cboxParOm = new JComboBox<String>();
  JLabel labParOm         = new JLabel();
  JComboBox<String> cboxParEv = new JComboBox();
  JLabel labParEv   	= new JLabel();
  FlowLayout flowLayout7  = new FlowLayout();
  FlowLayout flowLayout8  = new FlowLayout();
  BorderLayout borderLayout6 = new BorderLayout();
  JPanel panScanCenter    = new JPanel();

  JPanel panScanButton    = new JPanel();
  JButton butScanOk       = new JButton();
  JPanel jPanel4          = new JPanel();
  JPanel jPanel5          = new JPanel();

  JComboBox<String> cboxScanOm     = new JComboBox<String>();
  JComboBox<String> cboxScanOp     = new JComboBox<String>();
  
  JLabel labScanOm        = new JLabel();
  JLabel labScanOp        = new JLabel();
 
  VerticalFlowLayout verticalFlowLayout5 = new VerticalFlowLayout();
  FlowLayout flowLayout9 = new FlowLayout();
  FlowLayout flowLayout10 = new FlowLayout();

  PanelTitle panTitle_1;
  PanelTitle panTitle_2;
  PanelTitle panTitle_3;
  JPanel buttonPane = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel6 = new JPanel();
  JPanel jPanel7 = new JPanel();
  JPanel jPanel8 = new JPanel();
  JPanel jPanel9 = new JPanel();
  JPanel jPanel10 = new JPanel();
  JPanel jPanel11 = new JPanel();
  JPanel jPanel12 = new JPanel();
  JPanel jPanelSelect = new JPanel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JScrollPane jScrollPaneMigrate = new JScrollPane();
  JScrollPane spanSelectList = new JScrollPane();
  PaneLayout paneLayout1 = new PaneLayout();
  PaneLayout paneLayout2 = new PaneLayout();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout7 = new BorderLayout();
  BorderLayout borderLayout8 = new BorderLayout();
  BorderLayout borderLayout10 = new BorderLayout();
  BorderLayout borderLayout11 = new BorderLayout();
  BorderLayout borderLayout13 = new BorderLayout();
  FlowLayout flowLayout6 = new FlowLayout();
  FlowLayout flowLayout11 = new FlowLayout();
  FlowLayout flowLayout12 = new FlowLayout();
  FlowLayout flowLayout13 = new FlowLayout();
  FlowLayout flowLayout14 = new FlowLayout();
  FlowLayout flowLayout15 = new FlowLayout();
  FlowLayout flowLayout16 = new FlowLayout();
  FlowLayout flowLayout17 = new FlowLayout();
  FlowLayout flowLayout18 = new FlowLayout();
  FlowLayout flowLayout19 = new FlowLayout();
  FlowLayout flowLayout20 = new FlowLayout();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  VerticalFlowLayout verticalFlowLayout6 = new VerticalFlowLayout();
  VerticalFlowLayout verticalFlowLayout7 = new VerticalFlowLayout();
  VerticalFlowLayout verticalFlowLayout8 = new VerticalFlowLayout();
  VerticalFlowLayout verticalFlowLayout9 = new VerticalFlowLayout();
  VerticalFlowLayout verticalFlowLayout11 = new VerticalFlowLayout();
  VerticalFlowLayout verticalFlowLayout12 = new VerticalFlowLayout();
  VerticalFlowLayout verticalFlowLayout13 = new VerticalFlowLayout();
  VerticalFlowLayout verticalFlowLayout14 = new VerticalFlowLayout();
  JLabel labAddDisk = new JLabel();
  JLabel labAddDiskPause = new JLabel();
  JLabel labMigrateConti = new JLabel();
  GridBagLayout gbLayMigrate = new GridBagLayout();
  /**
   * One constraints object is reused for the three migration rows; GridBagLayout copies the
   * constraints on each add, so changing gridx and gridy afterwards does not move rows already
   * added.
   */
  GridBagConstraints cLayMigrate = new GridBagConstraints();

  // associate view
  VerticalFlowLayout vlayAssociate = new VerticalFlowLayout();
  JPanel panAssSlot = new JPanel();
  JPanel panAssPolicy = new JPanel();
  JPanel panAssButton = new JPanel();
  FlowLayout flayAssSlot = new FlowLayout();
  FlowLayout flayAssPolicy = new FlowLayout();
  FlowLayout flayAssButton = new FlowLayout();
  JLabel labAssSlot = new JLabel();
  JLabel labAssSlotSelected = new JLabel();
  JLabel labAssPolicy = new JLabel();
  JLabel labAssAssign = new JLabel();
  JComboBox<String> cbxAssPolicy = new JComboBox<String>();
  JComboBox<String> cbxAssAssign = new JComboBox<String>();
  JButton butAssOk = new JButton();

  // power saving view
  JPanel panPowerSavingIdleTime = new JPanel();
  JPanel panPowerSavingApply = new JPanel();
  FlowLayout flowLayoutPowerSavingIdleTime = new FlowLayout();
  FlowLayout flowLayoutPowerSavingApply = new FlowLayout();
  JLabel l_powerSavingIdleTime = new JLabel();
  JLabel l_powerSavingEmpty = new JLabel();
  JLabel l_powerSavingSleepTime = new JLabel();
  JButton butPowerSavingApply = new JButton();

  // remote disk view
  JPanel panRemoteDiskAddDeviceID = new JPanel();
  JPanel panRemoteDiskAddDeviceIP = new JPanel();
  JPanel panRemoteDiskAddDeviceIPButton = new JPanel();
  JPanel panRemoteDiskCurrentDevice = new JPanel();
  FlowLayout flowLayoutRemoteDiskAddDeviceID = new FlowLayout();
  FlowLayout flowLayoutRemoteDiskAddDeviceIP = new FlowLayout();
  FlowLayout flowLayoutRemoteDiskCurrentDevice = new FlowLayout();
  VerticalFlowLayout verticalFlowLayoutRemoteDiskAddDeviceIPButton = new VerticalFlowLayout();
  JLabel l_RemoteDiskAddDeviceID = new JLabel();
  JLabel l_RemoteDiskAddDeviceIP = new JLabel();
  JLabel l_RemoteDiskCurrentDevice = new JLabel();
  /**
   * Built in jbInit over listModelRemoteDiskAddDeviceIP, the list of IP address strings the
   * remote-disk assignment sends when the device has an iSCSI channel.
   */
  JList<String> listRemoteDiskAddDeviceIP;
  JScrollPane scrollerPaneRemoteDiskAddDeviceIP;

  /**
   * Pane of one logical drive of an LdPane: the tabs follow ldPane.getUsingType().
   */
  public LdViewPane(MainFrame parent, LdPane ldPane)
  {
    this(parent, ldPane, null);
  }

  /**
   * Pane of one deleted logical drive of a DeletedLdPane: its disks are listed instead of the tabs.
   */
  public LdViewPane(MainFrame parent, DeletedLdPane delLdPane)
  {
    this(parent, null, delLdPane);
  }

  /**
   * ldPane and delLdPane are set before jbInit, which picks the centre content by them.
   */
  private LdViewPane(MainFrame parent, LdPane ldPane, DeletedLdPane delLdPane)
  {
    this.parent = parent;
    // msg comes from the parent before jbInit, because the listeners registered there show their
    // dialogs through it.
    this.msg = parent.msg;
    // Exactly one of ldPane and delLdPane is non-null, depending on the public constructor used;
    // jbInit and initValue branch on which one it is.
    this.ldPane = ldPane;
    this.delLdPane = delLdPane;
    try
    {
      jbInit();
      // setText ends with initValue(), which returns at once here because logicalDriveId is still
      // null, so no tab is shown until show() supplies an id.
      setText();
    }
    catch (Exception ex)
    {
      // A failure inside jbInit is only logged, so the pane can be left partly built.
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }
  }

  /**
   * Writes the current language's texts on titles, labels and buttons, then rebuilds the tabs of
   * the shown logical drive, whose titles come from the same texts.
   */
  public void setText()
  {
    // Every text is read again from the parent's properties, so calling this after a language
    // change relabels the pane without rebuilding the components.
    panTitle_1.setTitle(parent.getProperty("maintainLdPanel_LdViewPanel_PhyViewLabel"));
    panTitle_2.setTitle(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption"));
    panTitle_3.setTitle(parent.getProperty("configCreateLdPanel_SelectedDiskList"));
    butExpand.setText(parent.getProperty("ButtonExpand"));
    butAddConti.setText(parent.getProperty("ButtonAddContinue"));
    butMigrateConti.setText(parent.getProperty("ButtonMigrateContinue"));
    butParOk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_ParityButton"));
    butRebuild.setText(parent.getProperty("maintainLdPanel_LdViewPanel_RebuildButton"));
    butScanOk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_MediaScanButton"));
    labParOm.setText(parent.getProperty("maintainLdPanel_LdViewPanel_OpModeLabel") + ":");
    labParEv.setText(parent.getProperty("maintainLdPanel_LdViewPanel_IssueEventLabel") + ":");
    labScanOm.setText(parent.getProperty("maintainLdPanel_LdViewPanel_OpModeLabel") + ":");
    labScanOp.setText(parent.getProperty("maintainLdPanel_LdViewPanel_OpPriorityLavel") + ":");
    labName.setText(parent.getProperty("maintainLdPanel_LdViewPanel_LdNameLabel") + ":");
    labPolicy.setText(parent.getProperty("WritePolicy_Label") + ":");
    labAssign.setText(parent.getProperty("LD") + " " + parent.getProperty("ControllerAssignment_Label") + ":");
    butUndel.setText(parent.getProperty("configUndeleteLDsButton"));
    butReset.setText(parent.getProperty("ButReset"));
    butOptOk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_ApplyButton"));
    gboxDelLD.setLabel(parent.getProperty("configUndeleteLDs"));
    butAddSpare.setText(parent.getProperty("maintainLdPanel_LdViewPanel_AddSpareButton"));
    butAddDisk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_AddDiskButton"));
    butMigrateOk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_MigrateLDButton"));
    labMediaScan.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_MediaScanning"));
    labAddDisk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_DiskAdding"));
    labMigrateProgress.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_LDMigrating"));
    labParity.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_ParityChecking"));
    labRebuild.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_Rebuilding"));
    labExpandOp.setText(parent.getProperty("maintainLdPanel_LdViewPanel_ExecuteExpandLabel") + ":");
    labAssSlot.setText(parent.getProperty("Associate_diskSlot") + ":");
    labAssPolicy.setText(parent.getProperty("WritePolicy_Label") + ":");
    labAssAssign.setText(parent.getProperty("LD") + " " + parent.getProperty("ControllerAssignment_Label") + ":");
    butAssOk.setText(parent.getProperty("ButOk"));
    labMigrateRaidLev.setText(parent.getProperty("maintainLdPanel_LdViewPanel_MigrateRaidLevel") + ":");
    labMigrateDrvSize.setText(parent.getProperty("maintainLdPanel_LdViewPanel_MigrateDriveSize") + ":");
    labMigrateStripeSize.setText(parent.getProperty("maintainLdPanel_LdViewPanel_MigrateStripeSize") + ":");
    l_powerSavingIdleTime.setText(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_PowerSavingIdleTime") + ":");
    l_powerSavingSleepTime.setText(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_PowerSavingThen") + "     " + parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_PowerSavingSleepTime") + ":");
    butPowerSavingApply.setText(parent.getProperty("maintainLdPanel_LdViewPanel_ApplyButton"));
    l_RemoteDiskAddDeviceID.setText(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_RemoteDiskAddDeviceID") + ":");
    l_RemoteDiskAddDeviceIP.setText(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_RemoteDiskAddDeviceIP") + ":");
    l_RemoteDiskCurrentDevice.setText(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_RemoteDiskCurrentDevice") + ":");
    butRemoteDiskAddIP.setText(parent.getProperty("maintainLdPanel_LdViewPanel_AddRemoteDeviceIP"));
    butRemoteDiskDeleteIP.setText(parent.getProperty("maintainLdPanel_LdViewPanel_DeleteRemoteDeviceIP"));
    // initValue() re-adds the tabs under the new language's titles; the title comparisons in
    // tpanViewLogicalDrive_stateChanged and MouseListenerOnDrives depend on tab titles and
    // property texts matching, which this rebuild restores.
    initValue();
    validate();
    repaint();
  }


  private void jbInit() throws Exception
  {
    // Model of tabMigrateDisk, created with two columns, slot and size in MB; initValue() later
    // replaces the column identifiers with three, adding status, and keeps the rows.
    tableModel1 = new DefaultTableModel 
    	(new String[]{parent.getProperty("maintainLdPanel_LdViewPanel_SelectedDiskTableHeader_Slot"), parent.getProperty("SizeWithUnitLabel_MB")},0);

    // Each of the three tables overrides isCellEditable to return false, so rows change only
    // through model calls in this class, never by typing into a cell.
    tableSelectList =new JTable(){
      public boolean isCellEditable(int rowIndex, int mColIndex) 
      {
        return false;
      }
      };
    
       
   	tabDisk =new JTable() {
        public boolean isCellEditable(int rowIndex, int mColIndex) 
        {
          return false;
        }
    	}; 

   	tabMigrateDisk=new JTable(tableModel1){
        public boolean isCellEditable(int rowIndex, int mColIndex) 
        {
          return false;
        }
    	};
    	

    panTitle_1 = new PanelTitle(parent, parent.getProperty("maintainLdPanel_LdViewPanel_PhyViewLabel"));
    panTitle_2 = new PanelTitle(parent, parent.getProperty("maintainLdPanel_LdViewPanel_LdOption"));
    panTitle_3 = new PanelTitle(parent, parent.getProperty("configCreateLdPanel_SelectedDiskList"));
	txtName.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
	txtName.setRequestFocusEnabled(true);
	
	// The drive picture; drivesListener is attached to it near the end of jbInit, and setViewMode
	// and the selection methods drive what it highlights.
	frontView = new FrontViewPane(parent);

  	this.setLayout(borderLayout7);
  		
    txtExpand.setMinimumSize(new Dimension(100, 26));
    txtExpand.setPreferredSize(new Dimension(100, 26));
    // Starts at 0; initExpandValue replaces it with the expandable size whenever the expand tab
    // can start a new expansion.
    txtExpand.setText("0");

    panExpand.setLayout(verticalFlowLayout1);
    butExpand.setBackground(parent.buttonColor);
    butExpand.setText(parent.getProperty("ButtonExpand"));
    // Each button listener only forwards to a handler method, so the handler holds all the logic
    // and can be called directly.
    butExpand.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        butExpOk_ActionPerformed();
      }

    });

    butAddConti.setBackground(parent.buttonColor);
    butAddConti.setText(parent.getProperty("ButtonAddContinue"));
    butAddConti.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        butAddConti_ActionPerformed();
      }

    });

    butMigrateConti.setBackground(parent.buttonColor);
    butMigrateConti.setText(parent.getProperty("ButtonMigrateContinue"));
    butMigrateConti.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        butMigrateConti_ActionPerformed();
      }

    });

    panExpSize.setBackground(parent.secondBackground);
    panExpSize.setLayout(borderLayout1);

    panParity.setLayout(borderLayout5);
    
    butParOk.setBackground(parent.buttonColor);
    butParOk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_ParityButton"));
    butParOk.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        butParOk_ActionPerformed(e);
      }

    });
    
    butRebuild.setBackground(parent.buttonColor);
    butRebuild.setText(parent.getProperty("maintainLdPanel_LdViewPanel_RebuildButton"));
    butRebuild.addActionListener(new ActionListener() {

    	public void actionPerformed(ActionEvent e) {
    		butRebuild_ActionPerformed(e);
    	}

    });
    

    
    panParCenter.setLayout(verticalFlowLayout4);

    labParOm.setBackground(parent.secondBackground);
    labParOm.setMaximumSize(new Dimension(135, 20));
    labParOm.setMinimumSize(new Dimension(135, 20));
    labParOm.setPreferredSize(new Dimension(135, 20));
    labParOm.setRequestFocusEnabled(true);
    labParOm.setText(parent.getProperty("maintainLdPanel_LdViewPanel_OpModeLabel") + ":");

    labParEv.setBackground(parent.secondBackground);
    labParEv.setMaximumSize(new Dimension(135, 20));
    labParEv.setMinimumSize(new Dimension(135, 20));
    labParEv.setPreferredSize(new Dimension(135, 20));

    labParEv.setText(parent.getProperty("maintainLdPanel_LdViewPanel_IssueEventLabel") + ":");
    panParOm.setLayout(flowLayout7);
    panParEv.setLayout(flowLayout8);
    flowLayout7.setAlignment(FlowLayout.LEFT);
    flowLayout8.setAlignment(FlowLayout.LEFT);

    
    panScan.setLayout(borderLayout6);

    panAdd.setLayout(borderLayout8);
    panMigrate.setLayout(borderLayout10);
    butScanOk.setBackground(parent.buttonColor);
    butScanOk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_MediaScanButton"));
    butScanOk.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        butScanOk_actionPerformed(e);
      }

    });
    labScanOm.setBackground(parent.secondBackground);
    labScanOm.setMaximumSize(new Dimension(105, 20));
    labScanOm.setMinimumSize(new Dimension(105, 20));
    labScanOm.setOpaque(false);
    labScanOm.setPreferredSize(new Dimension(105, 20));
    labScanOm.setText(parent.getProperty("maintainLdPanel_LdViewPanel_OpModeLabel") + ":");
    labScanOp.setBackground(parent.secondBackground);
    labScanOp.setMinimumSize(new Dimension(105, 20));
    labScanOp.setPreferredSize(new Dimension(105, 20));
    labScanOp.setText(parent.getProperty("maintainLdPanel_LdViewPanel_OpPriorityLavel") + ":");

    
    panScanCenter.setLayout(verticalFlowLayout5);
    jPanel5.setLayout(flowLayout9);
    flowLayout9.setAlignment(FlowLayout.LEFT);
    jPanel4.setLayout(flowLayout10);
    flowLayout10.setAlignment(FlowLayout.LEFT);

    
    buttonPane.setBackground(parent.mainBackground);
    
    butReset.setBackground(parent.mainBackground);
    buttonPane.add(butUndel);
    buttonPane.add(butReset);
    jPanel3.setBackground(parent.mainBackground);
    jPanel3.setToolTipText("");
    jPanel3.setVerifyInputWhenFocusTarget(true);
    jPanel3.setLayout(paneLayout2);
    
    jPanel12.setBackground(parent.mainBackground);
    jPanel12.setLayout(borderLayout13);
    tpanViewLogicalDrive.setBackground(parent.secondBackground);

    tpanViewLogicalDrive.setRequestFocusEnabled(true);
    // Selecting a tab, and also adding or removing tabs when that changes the selected index,
    // fires this listener; initValue's rebuild therefore runs tpanViewLogicalDrive_stateChanged as
    // well.
    tpanViewLogicalDrive.addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent e) {
        tpanViewLogicalDrive_stateChanged(e);
      }

    });



   jScrollPane1.getViewport().setBackground(parent.secondBackground);
   jScrollPane1.setBorder(BorderFactory.createRaisedBevelBorder());
   jScrollPane1.setMinimumSize(new Dimension(24, 28));
   jScrollPane1.setPreferredSize(new Dimension(300, 90));
   
   jScrollPaneMigrate.getViewport().setBackground(parent.secondBackground);
   jScrollPaneMigrate.setBorder(BorderFactory.createRaisedBevelBorder());
   jScrollPaneMigrate.setMinimumSize(new Dimension(24, 28));
   jScrollPaneMigrate.setPreferredSize(new Dimension(300, 90));
   
    butMigrateOk.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        butMigrateDisk_actionPerformed(e);
      }

    });
    butUndel.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        butUndelete_actionPerformed(e);
      }

    });
    butReset.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        butReset_actionPerformed(e);
      }

    });
   butOptOk.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        butOptOk_actionPerformed(e);
      }
   });

    butAddDisk.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        butAddDisk_actionPerformed(e);
      }
   });

   butAddSpare.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        butAddSpare_actionPerformed(e);
      }
   });

    this.setBackground(parent.mainBackground );

    jPanel1.setBackground(parent.secondBackground);
    jPanel1.setOpaque(true);
    jPanel1.setLayout(paneLayout1);
	panExpProgress.setBackground(parent.secondBackground);
	panExpProgress.setMaximumSize(new Dimension(320, 100));
	panExpProgress.setMinimumSize(new Dimension(320, 100));
	panExpProgress.setPreferredSize(new Dimension(320, 100));

	panExpProgress.setLayout(verticalFlowLayout7);

	panParProgress.setBackground(parent.secondBackground);
	panParProgress.setMaximumSize(new Dimension(32767, 32767));
	panParProgress.setMinimumSize(new Dimension(20, 40));
	panParProgress.setPreferredSize(new Dimension(160, 40));
	panParProgress.setRequestFocusEnabled(true);

	panRebuildProgress.setBackground(parent.secondBackground);
	panRebuildProgress.setMinimumSize(new Dimension(20, 40));
	panRebuildProgress.setPreferredSize(new Dimension(160, 40));
	panRebuildProgress.setRequestFocusEnabled(true);

	panRebuildProgress.setLayout(flowLayout14);

	
    prgParity.setBackground(parent.mainBackground);
    prgParity.setStringPainted(true);
    
    // The parity progress bar carries the parity job caption as its tooltip only while it sits in
    // a shown hierarchy; the tooltip is cleared when it is removed.
    prgParity.addAncestorListener(new javax.swing.event.AncestorListener() 
    {
      public void ancestorAdded(javax.swing.event.AncestorEvent e) 
      {
        prgParity_ancestorAdded(e);
      }
      
      public void ancestorMoved(javax.swing.event.AncestorEvent e) 
      {
      }
      public void ancestorRemoved(javax.swing.event.AncestorEvent e) 
      {
        prgParity_ancestorRemoved(e);
      }
      
    }
                                   );
    panParCenter.setBackground(parent.secondBackground);

    panParOm.setBackground(parent.secondBackground);

    panParEv.setBackground(parent.secondBackground);

	panAddDiskProgress.setBackground(parent.secondBackground);
	panAddDiskProgress.setMinimumSize(new Dimension(10, 40));
	panAddDiskProgress.setPreferredSize(new Dimension(10, 40));

	panMigrateProgress.setBackground(parent.secondBackground);
	panMigrateProgress.setMinimumSize(new Dimension(320, 100));
	panMigrateProgress.setPreferredSize(new Dimension(320, 100));
	panMigrateProgress.setLayout(verticalFlowLayout14);

	panScanProgress.setBackground(parent.secondBackground);
	panScanProgress.setMinimumSize(new Dimension(10, 40));
	panScanProgress.setPreferredSize(new Dimension(10, 40));

	panAddDiskPause.setBackground(parent.secondBackground);
	panAddDiskPause.setMaximumSize(new Dimension(320, 100));
	panAddDiskPause.setMinimumSize(new Dimension(320, 100));
	panAddDiskPause.setPreferredSize(new Dimension(320, 100));

	panAddDiskPause.setLayout(verticalFlowLayout12);
	verticalFlowLayout12.setAlignment(1);
	verticalFlowLayout12.setVgap(28);


	panMigratePause.setMaximumSize(new Dimension(320, 100));
	panMigratePause.setMinimumSize(new Dimension(320, 100));
	panMigratePause.setPreferredSize(new Dimension(320, 100));
	panMigratePause.setBackground(parent.secondBackground);

	panMigratePause.setLayout(verticalFlowLayout13);
	
	jPanel4.setBackground(parent.secondBackground);	
	jPanel5.setBackground(parent.secondBackground);
	panScanCenter.setBackground(parent.secondBackground);
	panOption.setLayout(verticalFlowLayout2);
	panOption.setBackground(parent.secondBackground);

	panOption.setDebugGraphicsOptions(0);
    txtName.setMinimumSize(new Dimension(150, 23));
    txtName.setPreferredSize(new Dimension(150, 23));
    txtName.setText("");
    labName.setMinimumSize(new Dimension(160, 23));
    labName.setPreferredSize(new Dimension(160, 23));
    labName.setText(parent.getProperty("maintainLdPanel_LdViewPanel_LdNameLabel") + ":");
    panName.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    panPolicy.setLayout(flowLayout2);
    labPolicy.setMinimumSize(new Dimension(160, 23));
    labPolicy.setPreferredSize(new Dimension(160, 23));
    labPolicy.setText(parent.getProperty("WritePolicy_Label") + ":");
    panAssign.setLayout(flowLayout3);
    flowLayout2.setAlignment(FlowLayout.LEFT);
    flowLayout3.setAlignment(FlowLayout.LEFT);
    labAssign.setMaximumSize(new Dimension(86, 17));
    labAssign.setMinimumSize(new Dimension(160, 23));
    labAssign.setPreferredSize(new Dimension(160, 23));
    labAssign.setText(parent.getProperty("LD") + " "+ parent.getProperty("ControllerAssignment_Label") + ":");
    cboxPolicy.setMinimumSize(new Dimension(150, 23));
    cboxPolicy.setPreferredSize(new Dimension(150, 23));
    cboxAssign.setMinimumSize(new Dimension(150, 23));
    cboxAssign.setPreferredSize(new Dimension(150, 23));
    panOptButton.setLayout(flowLayout4);
    butUndel.setBackground(parent.buttonColor);
    butUndel.setText(parent.getProperty("configUndeleteLDsButton"));
    butReset.setBackground(parent.buttonColor);
    butReset.setText(parent.getProperty("ButReset"));
    butOptOk.setBackground(parent.buttonColor);
    butOptOk.setMnemonic('0');
    butOptOk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_ApplyButton"));
    panAddDisk.setLayout(verticalFlowLayout3);
    panMigrateLD.setLayout(verticalFlowLayout9);
    gboxDelLD.setLayout(borderLayout15);
    gboxDelLD.setFont(new java.awt.Font("SansSerif",Font.BOLD, 13));
    gboxDelLD.setLabel(parent.getProperty("configUndeleteLDs"));
    gboxAddDisk.setLayout(borderLayout2);
    gboxMigrate.setLayout(borderLayout11);
    panAddButton.setLayout(flowLayout5);
    butAddSpare.setBackground(parent.buttonColor);
    butAddSpare.setToolTipText("");
    butAddSpare.setText(parent.getProperty("maintainLdPanel_LdViewPanel_AddSpareButton"));
    butAddDisk.setBackground(parent.buttonColor);

    butAddDisk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_AddDiskButton"));
    butMigrateOk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_MigrateLDButton"));
    panAddDisk.setBackground(parent.secondBackground);
    panAddButton.setBackground(parent.secondBackground);
    panAssign.setBackground(parent.secondBackground);
    panName.setBackground(parent.secondBackground);
    panName.setAlignmentY((float) 0.5);
    panOptButton.setBackground(parent.secondBackground);
    panPolicy.setBackground(parent.secondBackground);
    
    panExpand.setBackground(parent.secondBackground);
    panExpButton.setBackground(parent.secondBackground);

    panAddContiButton.setBackground(parent.secondBackground);

    panParity.setBackground(parent.secondBackground);
    panRebuild.setBackground(parent.secondBackground);

    panParButton.setBackground(parent.secondBackground);
	panRebuildBut.setBackground(parent.secondBackground);
   
   
   
    panScan.setBackground(parent.secondBackground);
    panAdd.setBackground(parent.secondBackground);
    panMigrate.setBackground(parent.secondBackground);


    panAddContiTxt.setBackground(parent.secondBackground);
    panAddContiTxt.setLayout(flowLayout19); 
    panAddContiTxt.setMaximumSize(new Dimension(320, 26));
    
    panMigrateContiTxt.setBackground(parent.secondBackground);
    panMigrateContiTxt.setLayout(flowLayout20); 
    panMigrateContiTxt.setMaximumSize(new Dimension(320, 26));
    
    panMigrateContiButton.setBackground(parent.secondBackground);
    panScanButton.setBackground(parent.secondBackground);
    frontView.setMinimumSize(new Dimension(400, 264));
    labMediaScan.setToolTipText("");
    labMediaScan.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_MediaScanning"));
    
    labAddDiskPause.setToolTipText("");
    // With support347FW set, the add-disk and migration pause labels share one text; otherwise
    // each uses its own.
    String tmpStr = parent.getProperty("maintainLdPanel_LdviewPanel_msg_AddDiskPause");
    if(parent.support347FW)
    	tmpStr = parent.getProperty("maintainLdPanel_LdviewPanel_msg_Add_MigrateLDPause");
    labAddDiskPause.setText(tmpStr);
    labMigrateConti.setToolTipText("");
    
    tmpStr = parent.getProperty("maintainLdPanel_LdviewPanel_msg_MigrateLDPause");
    if(parent.support347FW)
    	tmpStr = parent.getProperty("maintainLdPanel_LdviewPanel_msg_Add_MigrateLDPause");
    labMigrateConti.setText(tmpStr);
    
    labAddDisk.setToolTipText("");
    labAddDisk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_DiskAdding"));

    labMigrateProgress.setToolTipText("");
    labMigrateProgress.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_LDMigrating"));

    labParity.setToolTipText("");
    labParity.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_ParityChecking"));

    labRebuild.setToolTipText("");
    labRebuild.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_Rebuilding"));
     
    verticalFlowLayout3.setAlignment(1);
    verticalFlowLayout1.setAlignment(0);
    
    labExpandOp.setMaximumSize(new Dimension(135, 26));
    labExpandOp.setMinimumSize(new Dimension(135, 26));
    labExpandOp.setPreferredSize(new Dimension(135, 26));
    labExpandOp.setHorizontalAlignment(SwingConstants.LEFT);
    labExpandOp.setHorizontalTextPosition(SwingConstants.LEFT);
    labExpandOp.setText(parent.getProperty("maintainLdPanel_LdViewPanel_ExecuteExpandLabel") + ":");
  
   jPanel7.setLayout(flowLayout6);
   flowLayout6.setAlignment(FlowLayout.LEFT);
   
   jPanel2.setLayout(flowLayout11);
   flowLayout11.setAlignment(FlowLayout.LEFT);

   jPanel6.setLayout(flowLayout12);
   flowLayout12.setAlignment(FlowLayout.LEFT);

   labExpand.setMaximumSize(new Dimension(135, 26));
   labExpand.setMinimumSize(new Dimension(135, 26));
   labExpand.setPreferredSize(new Dimension(135, 26));
   
   verticalFlowLayout6.setAlignment(1);

	  labExpanding.setBackground(parent.secondBackground);
	  labExpanding.setPreferredSize(new Dimension(300, 24));
	  labExpanding.setHorizontalAlignment(SwingConstants.CENTER);
	  jPanel8.setLayout(flowLayout13);
	  jPanel8.setMinimumSize(new Dimension(320, 26));
	  
	  vlayAssociate.setVerticalFill(true);

	  butAssOk.addActionListener(new ActionListener() {

 
	      public void actionPerformed(ActionEvent evt) {
	         butAssOk_actionPerformed(evt);

	       }
	    }

	    );	  

	  panRebuild.setLayout(verticalFlowLayout11);    
	  verticalFlowLayout7.setAlignment(1);


    jPanel10.setLayout(verticalFlowLayout8);
	jPanel11.setBackground(parent.mainBackground);
    jPanel11.setLayout(new VerticalFlowLayout());
    
    jPanel9.setLayout(verticalFlowLayout9);

    panAddDisk.add(gboxAddDisk, null);
    gboxAddDisk.add(jScrollPane1, BorderLayout.CENTER);
    gboxMigrate.add(jScrollPaneMigrate, BorderLayout.CENTER);
    panAddDisk.add(panAddButton, null);
    jScrollPane1.getViewport().add(tabDisk, null);
    jScrollPaneMigrate.getViewport().add(tabMigrateDisk, null);
    panName.add(labName, null);
    panName.add(txtName, null);
    panOption.add(panPolicy, null);
    panOption.add(panName, null);
    // The controller assignment row is added to the property tab only when the current device has
    // redundancy enabled; later code may still hide or disable it.
    if(parent.getCurrentDevice().isRedundantEnabled()) {
        panOption.add(panAssign, null);
    }
    panPolicy.add(labPolicy, null);
    panPolicy.add(cboxPolicy, null);
    panOption.add(panOptButton, null);
    panOptButton.add(butOptOk, null);
    // These tab adds use internal names as titles; initValue() removes every tab and adds the
    // needed ones again under localized titles, so these titles are never what the title
    // comparisons see.
    tpanViewLogicalDrive.add(panExpand, "panExpand");


    panAssign.add(labAssign, null);
    panAssign.add(cboxAssign, null);
    panAddButton.add(butAddDisk, null);
    panAddButton.add(butAddSpare, null);

    panAddDisk.add(panAddDiskProgress, null);
    panAddDiskProgress.add(labAddDisk, null);
    tpanViewLogicalDrive.add(panOption, "panOption");

    
    jPanel2.setBackground(parent.secondBackground);
    jPanel6.setBackground(parent.secondBackground);
    jPanel7.setBackground(parent.secondBackground);
    jPanel8.setBackground(parent.secondBackground);

    jPanel6.add(labExpand, null);
    jPanel6.add(txtExpand, null);

    tpanViewLogicalDrive.add(panAssociate, "panAssociate");
    jPanel7.add(labExpandOp, null);
    jPanel7.add(cbExpandOp, null);    


       panExpSize.add(jPanel2, BorderLayout.NORTH);
       jPanel2.add(labAvailableExpand, null);

       panExpSize.add(jPanel6, BorderLayout.CENTER);

       panExpSize.add(jPanel7, BorderLayout.SOUTH);
       // Item 0 is online and item 1 offline; butExpOk_ActionPerformed tells them apart by
       // comparing the selected text with the online label.
       cbExpandOp.addItem(parent.getProperty("maintainLdPanel_LdViewPanel_ExecuteExpand_OnLine"));  
       cbExpandOp.addItem(parent.getProperty("maintainLdPanel_LdViewPanel_ExecuteExpand_OffLine"));  
       
       cbExpandOp.setMinimumSize(new Dimension(100, 26));
       cbExpandOp.setPreferredSize(new Dimension(100, 26));
       
    panExpand.add(panExpButton,  BorderLayout.SOUTH);
    panExpButton.add(butExpand, null);

    panAddContiButton.add(butAddConti, null);

    panMigrateContiButton.add(butMigrateConti, null);
    
    panExpand.add(panExpProgress,  BorderLayout.NORTH);
    panExpProgress.add(jPanel8, null);
    jPanel8.add(labExpanding, null);
    panExpand.add(panExpSize,  BorderLayout.CENTER);

    panParOm.add(labParOm, null);
    panParOm.add(cboxParOm, null);
    tpanViewLogicalDrive.add(panScan, "panScan");

    tpanViewLogicalDrive.add(panParity, "panParity");
    panParEv.add(labParEv, null);
    panParEv.add(cboxParEv, null);
    panParCenter.add(panParOm, null);
    panParCenter.add(panParEv, null);

    panRebuild.add(panRebuildProgress, null);
    panRebuildProgress.add(labRebuild, null);

    panRebuild.add(panRebuildBut, null);
    panRebuildBut.add(butRebuild, null);
    
    
    panParProgress.add(prgParity, null);
    panParProgress.add(labParity, null);
    panParity.add(panParButton,  BorderLayout.SOUTH);
    panParButton.add(butParOk, null);
    panParity.add(panParCenter,  BorderLayout.CENTER);
    panParity.add(panParProgress,  BorderLayout.NORTH);

    jPanel5.add(labScanOm, null);
    jPanel5.add(cboxScanOm, null);
    
    tpanViewLogicalDrive.add(panAdd, "panAddDisk");
    
    jPanel4.add(labScanOp, null);
    jPanel4.add(cboxScanOp, null);

    panScanCenter.add(jPanel4, null);
    panScanCenter.add(jPanel5, null);

    // The undelete list starts empty; ListTransferHandler lets drives be dragged into it.
    ldView = new LdListViewPane(parent, new DefaultListModel<String>(), new ListTransferHandler());
    

    ldView.setMinimumSize(new Dimension(155, 105));
    ldView.setPreferredSize(new Dimension(155, 105));
    ldView.setMaximumSize(new Dimension(155, 105));

    this.add(this.jPanel9, BorderLayout.WEST);

    // The centre holds the tab set when a live drive is maintained and the deleted-drive disk list
    // otherwise, so each pane has one of the two.
    if(ldPane != null) {
      add(this.jPanel10, BorderLayout.CENTER);
    	jPanel10.add(panTitle_2, null);
    	jPanel10.add(jPanel3, null);
    }
    
    if(delLdPane != null) {
      add(this.jPanel11, BorderLayout.CENTER);
        jPanel11.add(panTitle_3, null); // for deleteLD
        jPanel11.add(jPanelSelect, null); // for deleteLD
    }

    // gboxDelLD and the undelete and reset buttons go into jPanel12, which is never added to the
    // pane and is hidden at the end of jbInit.
    gboxDelLD.add(ldView, BorderLayout.CENTER);
    jPanel12.add(gboxDelLD,  BorderLayout.CENTER);
    jPanel12.add(buttonPane,  BorderLayout.SOUTH);    
    
    jPanel3.add(tpanViewLogicalDrive, new PaneConstraints("tpanViewLogicalDrive", "tpanViewLogicalDrive", "Root", 1.0f));

    
    
    jPanel9.add(panTitle_1, null);
    
    jPanel9.add(jPanel1, null);
    jPanel1.add(frontView, new PaneConstraints("frontView", "frontView", "Root", 1.0f));
    
    panScan.add(panScanProgress, BorderLayout.NORTH);
    panScanProgress.add(labMediaScan, null);
    
    panAddContiTxt.add(labAddDiskPause, null);
    panMigrateContiTxt.add(labMigrateConti, null);

    panAddDiskPause.add(panAddContiTxt, null);
    panAddDiskPause.add(panAddContiButton, null);
    
    panScan.add(panScanButton, BorderLayout.SOUTH);
    panScanButton.add(butScanOk, null);
    
    panScan.setPreferredSize(new Dimension(320, 200));
    
    panScan.add(panScanCenter, BorderLayout.CENTER);
    panAdd.add(panAddDiskPause,  BorderLayout.NORTH);
    
    panAdd.add(panAddDisk, BorderLayout.CENTER);
    
    // Clicks on the drive picture land in MouseListenerOnDrives, which feeds the add-disk table,
    // the migration destinations and the associate slot.
    drivesListener = new MouseListenerOnDrives();
    frontView.addMouseListenerOnDrives(drivesListener);
    
  // Order matters: butScanOk_actionPerformed turns index i into priority (i + 1) * 3, so Low gives
  // 3, Normal 6, Improved 9 and High 12.
  cboxScanOp.addItem(parent.getProperty("PriorityLow"));
  cboxScanOp.addItem(parent.getProperty("PriorityNormal"));
  cboxScanOp.addItem(parent.getProperty("PriorityImproved"));
  cboxScanOp.addItem(parent.getProperty("PriorityHigh"));
  
  // Index 0, continuous, becomes mode 17 and index 1, one pass, mode 18 in
  // butScanOk_actionPerformed.
  cboxScanOm.addItem(parent.getProperty("maintainPhyDriveMediaScan_continuous"));
  cboxScanOm.addItem(parent.getProperty("maintainPhyDriveMediaScan_onePass"));
  
  // The selected indices of the parity mode and event boxes are passed unchanged to
  // ld.setGenerateParityCheck, so the item order is part of that call's contract.
  cboxParOm.addItem(parent.getProperty("maintainLdPanel_LdViewPanel_OpMode_Parity_CheckRegen"));
  cboxParOm.addItem(parent.getProperty("maintainLdPanel_LdViewPanel_OpMode_parity_CheckOnly"));
  
  cboxParEv.addItem(parent.getProperty("Disabled"));
  cboxParEv.addItem(parent.getProperty("Enabled"));
  
  cboxAssign.addItem(parent.getCtlrAssignItem(0, true));
  cboxAssign.addItem(parent.getCtlrAssignItem(1, true));
  
  cboxPolicy.addItem(parent.getProperty("Default"));
  cboxPolicy.addItem(parent.getProperty("WritePolicy_WriteThrough"));
  cboxPolicy.addItem(parent.getProperty("WritePolicy_WriteBack"));
  
  JTableHeader header = tabDisk.getTableHeader();
  header.setBackground(parent.tableHeaderBackground);   
  header.setForeground(parent.tableHeaderForeground);
  header.setReorderingAllowed(false);
  
  tabDisk.setSelectionBackground(parent.selectedBackground); 
  tabDisk.setSelectionForeground(parent.selectedForeground);
  tabDisk.setBackground(parent.tableRowBackground);
  tabDisk.setForeground(parent.tableRowForeground);
  
  tabMigrateDisk.setSelectionBackground(parent.selectedBackground);
  tabMigrateDisk.setSelectionForeground(parent.selectedForeground);
  tabMigrateDisk.setBackground(parent.tableRowBackground);
  tabMigrateDisk.setForeground(parent.tableRowForeground);
  
  panAssociate.setLayout(vlayAssociate);
  
  panAssSlot.setLayout(flayAssSlot);
  flayAssSlot.setAlignment(FlowLayout.LEFT);
  labAssSlot.setText(parent.getProperty("Associate_diskSlot") + ":");
  
  panAssPolicy.setLayout(flayAssPolicy);
  flayAssPolicy.setAlignment(FlowLayout.LEFT);
  labAssPolicy.setText(parent.getProperty("WritePolicy_Label") + ":");

  panAssButton.setLayout(flayAssButton);
  
  butAssOk.setText(parent.getProperty("ButOk"));

  labAssSlotSelected.setText("");
  
  panAssSlot.add(labAssSlot, null);
  panAssSlot.add(labAssSlotSelected, null);
  panAssociate.add(panAssPolicy, null);
  panAssociate.add(panAssSlot, null);
  // Same three write policies and order as cboxPolicy; butAssOk_actionPerformed passes the index
  // to ld.setPolicy.
  cbxAssPolicy.addItem(parent.getProperty("Default"));
  cbxAssPolicy.addItem(parent.getProperty("WritePolicy_WriteThrough"));
  cbxAssPolicy.addItem(parent.getProperty("WritePolicy_WriteBack"));
  
  panAssAssign.add(labAssAssign, null);
  panAssAssign.add(cbxAssAssign, null);
  cbxAssAssign.addItem(parent.getCtlrAssignItem(0, true));
  cbxAssAssign.addItem(parent.getCtlrAssignItem(1, true));
  
  panAssPolicy.add(labAssPolicy, null);
  panAssPolicy.add(cbxAssPolicy, null);
  
  panAssociate.add(panAssButton, null);
  panAssButton.add(butAssOk, null);
  tpanViewLogicalDrive.add(panRebuild, "panRebuild");


  panAssociate.setBackground(parent.secondBackground);
  panAssSlot.setBackground(parent.secondBackground);
  panAssPolicy.setBackground(parent.secondBackground);
  panAssButton.setBackground(parent.secondBackground);
  butAssOk.setBackground(parent.buttonColor);
  
  // ld is still null while the constructor runs, so the inner check cannot pass here and
  // cboxAssign stays disabled until initValue() decides.
  if(!parent.dummyMode) {
      cboxAssign.setEnabled(false);
      panAssign.setVisible(false);
      
      if(parent.getCurrentDevice().isRedundantEnabled()) {
      	panAssign.setVisible(true);
      }

      if(parent.getCurrentDevice().isRedundantEnabled()) {
          	if(ld != null && ld.getMapCount() == 0 && ld.isInitOffline()) {
                  cboxAssign.setEnabled(true);
              	}          	
      	}
  }
  
  jPanel9.setBackground(parent.mainBackground);
  jPanel10.setBackground(parent.mainBackground);

  labMigrateRaidLev.setText(parent.getProperty("maintainLdPanel_LdViewPanel_MigrateRaidLevel") + ":");
  labMigrateDrvSize.setText(parent.getProperty("maintainLdPanel_LdViewPanel_MigrateDriveSize") + ":");
  labMigrateStripeSize.setText(parent.getProperty("maintainLdPanel_LdViewPanel_MigrateStripeSize") + ":");


  // The migrate tab gets its layout below: the disk table on top, then RAID level, drive size and
  // stripe size rows, the Migrate button and a progress label.
  tpanViewLogicalDrive.add(panMigrate, "panMigrate");
  
  panMigrateContent.setBackground(parent.secondBackground);
  panMigrateButton.setBackground(parent.secondBackground);
  panMigrateButton.setLayout(flowLayout18);
  
  panMigrateLD.setBackground(parent.secondBackground);
  
  panMigrateRaidLev.setBackground(parent.secondBackground);
  panMigrateDrvSize.setBackground(parent.secondBackground);
  panMigrateStripSize.setBackground(parent.secondBackground);
  
  panMigrateRaidLev.setLayout(flowLayout15);
  panMigrateDrvSize.setLayout(flowLayout16);
  panMigrateStripSize.setLayout(flowLayout17);
  
  labMigrateRaidLev.setMinimumSize(new Dimension(100, 23));
  labMigrateRaidLev.setPreferredSize(new Dimension(100, 23));
  labMigrateDrvSize.setMinimumSize(new Dimension(100, 23));
  labMigrateDrvSize.setPreferredSize(new Dimension(100, 23));
  labMigrateStripeSize.setMinimumSize(new Dimension(100, 23));
  labMigrateStripeSize.setPreferredSize(new Dimension(100, 23));

  
  cboxMigrateRaidLev.setMinimumSize(new Dimension(150, 23));
  cboxMigrateRaidLev.setPreferredSize(new Dimension(150, 23));
  cboxMigrateRaidLev.addActionListener(new ActionListener() {

    public void actionPerformed(ActionEvent e) {
    	cboxMigrateRaidLev_actionPerformed(e);
    }
  });
    	
  txtMigrateDrvSize.setHorizontalAlignment(SwingConstants.RIGHT);
  txtMigrateDrvSize.setMinimumSize(new Dimension(150, 23));
  txtMigrateDrvSize.setPreferredSize(new Dimension(150, 23));
  cboxMigrateStripeSize.setMinimumSize(new Dimension(150, 23));
  cboxMigrateStripeSize.setPreferredSize(new Dimension(150, 23));

  butMigrateOk.setBackground(parent.buttonColor);
  
  panMigrateRaidLev.add(labMigrateRaidLev, null);
  panMigrateRaidLev.add(cboxMigrateRaidLev, null);
  
  panMigrateDrvSize.add(labMigrateDrvSize, null);
  panMigrateDrvSize.add(txtMigrateDrvSize, null);
  
  panMigrateStripSize.add(labMigrateStripeSize, null);
  panMigrateStripSize.add(cboxMigrateStripeSize, null);
  
  panMigrateContent.setLayout(gbLayMigrate);

  
  panMigrateLD.add(gboxMigrate, null);
  
  panMigrateLD.add(panMigrateContent, null);

  // Grid cells: RAID level at column 0 row 0, drive size at column 0 row 1 and stripe size at
  // column 1 row 0.
  cLayMigrate.gridx=0;
  cLayMigrate.gridy=0;
  panMigrateContent.add(panMigrateRaidLev,cLayMigrate);

  cLayMigrate.gridx=0;
  cLayMigrate.gridy=1;
  panMigrateContent.add(panMigrateDrvSize,cLayMigrate);
  
  cLayMigrate.gridx=1;
  cLayMigrate.gridy=0;
  panMigrateContent.add(panMigrateStripSize,cLayMigrate);
  
  panMigrateButton.add(butMigrateOk, null);

  panMigrateLD.add(panMigrateButton, null);
  panMigrateLD.add(panMigrateProgress, null);

  // drive size and stripe size start hidden
  panMigrateDrvSize.setVisible(false);
  panMigrateStripSize.setVisible(false);

  panMigrateProgress.add(labMigrateProgress, verticalFlowLayout14);
  verticalFlowLayout14.setHgap(80);
  verticalFlowLayout14.setVgap(45);
  
  panMigrate.add(panMigrateLD,  BorderLayout.CENTER);
  panMigratePause.add(panMigrateContiTxt, null);
  panMigratePause.add(panMigrateContiButton, null);

  panMigrate.add(panMigratePause,  BorderLayout.NORTH);
  
  // The header is fetched twice; both calls return the same header object, so background and
  // foreground end up on one header.
  JTableHeader header1 = tabMigrateDisk.getTableHeader();
  header1.setBackground(parent.tableHeaderBackground);
  
  header1 = tabMigrateDisk.getTableHeader();
  header1.setForeground(parent.tableHeaderForeground); 
  
  // power saving view
	panPowerSaving.setLayout(verticalFlowLayout2);
	panPowerSaving.setBackground(parent.secondBackground);
	panPowerSaving.setDebugGraphicsOptions(0);	
	
	l_powerSavingIdleTime.setMinimumSize(new Dimension(100, 23));
	l_powerSavingIdleTime.setPreferredSize(new Dimension(100, 23));
	l_powerSavingIdleTime.setText(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_PowerSavingIdleTime") + ":");
	
	l_powerSavingEmpty.setMaximumSize(new Dimension(20, 20));
	l_powerSavingEmpty.setMinimumSize(new Dimension(20, 20));
	l_powerSavingEmpty.setPreferredSize(new Dimension(20, 20));

	l_powerSavingSleepTime.setMinimumSize(new Dimension(100, 23));
	l_powerSavingSleepTime.setPreferredSize(new Dimension(100, 23));
	l_powerSavingSleepTime.setText(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_PowerSavingThen") + "     "+parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_PowerSavingSleepTime") + ":");

	cb_powerSavingIdleTime.setMinimumSize(new Dimension(100, 23));
	cb_powerSavingIdleTime.setPreferredSize(new Dimension(100, 23));
	cb_powerSavingSleepTime.setMinimumSize(new Dimension(100, 23));
	cb_powerSavingSleepTime.setPreferredSize(new Dimension(100, 23));


	
	// Fills both power-saving boxes from the device's value lists; on failure or in dummy mode it
	// clears supportPowerSaving, which keeps the power-saving tab out of initValue().
	try {
		initIdleAndSleepTimeBox();
	} catch (AgentException e) {
		e.printStackTrace();
	}
	
	panPowerSavingIdleTime.setBackground(parent.secondBackground);
	panPowerSavingIdleTime.setLayout(flowLayoutPowerSavingIdleTime);
	flowLayoutPowerSavingIdleTime.setAlignment(FlowLayout.LEFT);
	

	panPowerSavingIdleTime.add(l_powerSavingIdleTime, null);

	panPowerSavingIdleTime.add(cb_powerSavingIdleTime, null);
	panPowerSavingIdleTime.add(l_powerSavingEmpty, null);
	panPowerSavingIdleTime.add(l_powerSavingSleepTime, null);
	panPowerSavingIdleTime.add(cb_powerSavingSleepTime, null);
	
	
	butPowerSavingApply.setText(parent.getProperty("maintainLdPanel_LdViewPanel_ApplyButton"));
	butPowerSavingApply.setBackground(parent.buttonColor);
	butPowerSavingApply.setMnemonic('0');
	
	butPowerSavingApply.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			butPowerSavingApply_actionPerformed(e);
		}

	}
		);
	
	panPowerSavingApply.setBackground(parent.secondBackground);
	panPowerSavingApply.setLayout(flowLayoutPowerSavingApply);
	panPowerSavingApply.add(butPowerSavingApply, null);
	
	panPowerSaving.add(panPowerSavingIdleTime, null);
	panPowerSaving.add(panPowerSavingApply, null);

	// remote disk assignment view
	panRemoteDiskAssign.setLayout(verticalFlowLayout2);
	panRemoteDiskAssign.setBackground(parent.secondBackground);
	panRemoteDiskAssign.setDebugGraphicsOptions(0);	
	
	l_RemoteDiskAddDeviceID.setMinimumSize(new Dimension(150, 23));
	l_RemoteDiskAddDeviceID.setPreferredSize(new Dimension(150, 23));
	l_RemoteDiskAddDeviceID.setText(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_RemoteDiskAddDeviceID") + ":");
	
	textFieldRemoteDiskAddDeviceID.setMinimumSize(new Dimension(150, 23));
	textFieldRemoteDiskAddDeviceID.setPreferredSize(new Dimension(150, 23));
	textFieldRemoteDiskAddDeviceID.setText("");
	
	// The IP list starts empty; IPs are only added through the add button, which validates each
	// address first.
	listModelRemoteDiskAddDeviceIP.removeAllElements();
	listRemoteDiskAddDeviceIP = new JList<String>(listModelRemoteDiskAddDeviceIP);
	listRemoteDiskAddDeviceIP.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
	listRemoteDiskAddDeviceIP.setLayoutOrientation(JList.VERTICAL);
	listRemoteDiskAddDeviceIP.setVisibleRowCount(-1);
	listRemoteDiskAddDeviceIP.setEnabled(true);
	scrollerPaneRemoteDiskAddDeviceIP = new JScrollPane(listRemoteDiskAddDeviceIP);
	scrollerPaneRemoteDiskAddDeviceIP.setPreferredSize(new Dimension(150, 60));
	
	
	listRemoteDiskAddDeviceIP.addListSelectionListener(new ListSelectionListener(){
		public void valueChanged(ListSelectionEvent event) {
			// Events arrive only while the list has focus; the delete button is then enabled
			// exactly when a row is selected.
			if(event == null | !(listRemoteDiskAddDeviceIP.isFocusOwner()))
				return;
			if(listRemoteDiskAddDeviceIP.getSelectedIndex() >= 0) {
				butRemoteDiskDeleteIP.setEnabled(true);
				
    		} else {
    			butRemoteDiskDeleteIP.setEnabled(false);
    		}			
		}
	});


	butRemoteDiskDeleteIP.setMinimumSize(new Dimension(100, 23));
	butRemoteDiskDeleteIP.setPreferredSize(new Dimension(100, 23));
	butRemoteDiskDeleteIP.setText(parent.getProperty("maintainLdPanel_LdViewPanel_DeleteRemoteDeviceIP"));

	butRemoteDiskDeleteIP.setBackground(parent.buttonColor);
	butRemoteDiskDeleteIP.setMnemonic('0');
	
	butRemoteDiskDeleteIP.addActionListener(new ActionListener()
				{

					@Override
					public void actionPerformed(ActionEvent event) {
						// The user confirms before the selection is checked; with no row selected,
						// confirming does nothing.
						if(msg.showConfirmDialog(parent.getProperty("cfgParaPaneISNS_askAServerIP"), parent.getProperty("notificationDialogTitle_Question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
							return;
						
						if(listRemoteDiskAddDeviceIP.getSelectedIndex() < 0) return;
						
						listModelRemoteDiskAddDeviceIP.removeElementAt(listRemoteDiskAddDeviceIP.getSelectedIndex());
					}
					
				});
	

	butRemoteDiskAddIP.setMinimumSize(new Dimension(100, 23));
	butRemoteDiskAddIP.setPreferredSize(new Dimension(100, 23));
	butRemoteDiskAddIP.setText(parent.getProperty("maintainLdPanel_LdViewPanel_AddRemoteDeviceIP"));

	butRemoteDiskAddIP.setBackground(parent.buttonColor);
	butRemoteDiskAddIP.setMnemonic('0');
	
	butRemoteDiskAddIP.addActionListener(new ActionListener()
	{
		
		public void actionPerformed(ActionEvent e)
		{
			DialogInput dialog = new DialogInput(parent, parent.getProperty("maintainLdPanel_LdViewPanel_AddRemoteDeviceIP"), parent.getProperty("maintainLdPanel_LdViewPanel_AddRemoteDeviceIPAddress"));
			// The dialog returns its input values and element 0 is the address; a cancelled dialog
			// or an address rejected by MainFrame.isValidIp adds nothing to the list.
			String ip = dialog.Show()[0];
			if(dialog.flagCancel) return;
			if(!MainFrame.isValidIp(ip)) {
				msg.showMessageDialog(parent.getProperty("Msg_Error_InvalidIP") + "!", parent.getProperty("MessageTitleError"), 
						JOptionPane.ERROR_MESSAGE);
				return ;
				
			}
			
			listModelRemoteDiskAddDeviceIP.addElement(ip);
			
		}

	}
		);
	
	panRemoteDiskAddDeviceID.setBackground(parent.secondBackground);
	panRemoteDiskAddDeviceID.setLayout(flowLayoutRemoteDiskAddDeviceID);
	flowLayoutRemoteDiskAddDeviceID.setAlignment(FlowLayout.LEFT);

	panRemoteDiskAddDeviceID.add(l_RemoteDiskAddDeviceID, null);
	panRemoteDiskAddDeviceID.add(textFieldRemoteDiskAddDeviceID, null);
	

	l_RemoteDiskAddDeviceIP.setMinimumSize(new Dimension(150, 23));
	l_RemoteDiskAddDeviceIP.setPreferredSize(new Dimension(150, 23));
	l_RemoteDiskAddDeviceIP.setText(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_RemoteDiskAddDeviceIP") + ":");
	
	textFieldRemoteDiskAddDeviceIP.setMinimumSize(new Dimension(150, 23));
	textFieldRemoteDiskAddDeviceIP.setPreferredSize(new Dimension(150, 23));

	panRemoteDiskAddDeviceIPButton.setBackground(parent.secondBackground);
	panRemoteDiskAddDeviceIPButton.setLayout(verticalFlowLayoutRemoteDiskAddDeviceIPButton);
	panRemoteDiskAddDeviceIPButton.add(butRemoteDiskAddIP, null);
	panRemoteDiskAddDeviceIPButton.add(butRemoteDiskDeleteIP, null);
	

	panRemoteDiskAddDeviceIP.setBackground(parent.secondBackground);
	panRemoteDiskAddDeviceIP.setLayout(flowLayoutRemoteDiskAddDeviceIP);
	flowLayoutRemoteDiskAddDeviceIP.setAlignment(FlowLayout.LEFT);

	panRemoteDiskAddDeviceIP.add(l_RemoteDiskAddDeviceIP, null);
	panRemoteDiskAddDeviceIP.add(scrollerPaneRemoteDiskAddDeviceIP, null);
	panRemoteDiskAddDeviceIP.add(panRemoteDiskAddDeviceIPButton, null);
	

	l_RemoteDiskCurrentDevice.setMinimumSize(new Dimension(150, 23));
	l_RemoteDiskCurrentDevice.setPreferredSize(new Dimension(150, 23));
	l_RemoteDiskCurrentDevice.setText(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_RemoteDiskCurrentDevice") + ":");
	
	l_RemoteDiskCurrentDeviceID.setForeground(Color.blue);
	l_RemoteDiskCurrentDeviceID.setMinimumSize(new Dimension(155, 23));
	l_RemoteDiskCurrentDeviceID.setPreferredSize(new Dimension(155, 23));


	butRemoteDiskAssignorUnassignDevice.setMinimumSize(new Dimension(100, 23));
	butRemoteDiskAssignorUnassignDevice.setPreferredSize(new Dimension(100, 23));
	butRemoteDiskAssignorUnassignDevice.setText(parent.getProperty("maintainLdPanel_LdViewPanel_AssignRemoteDeviceButton"));

	butRemoteDiskAssignorUnassignDevice.setBackground(parent.buttonColor);
	butRemoteDiskAssignorUnassignDevice.setMnemonic('0');
	
	butRemoteDiskAssignorUnassignDevice.addActionListener(new ActionListener()
	{


		public void actionPerformed(ActionEvent e)
		{
			// The button's own text decides the action: the assign label runs the assignment, any
			// other text the unassignment; initRemoteDiskButton sets that text from the current
			// device label.
			if(butRemoteDiskAssignorUnassignDevice.getText().equalsIgnoreCase(parent.getProperty("maintainLdPanel_LdViewPanel_AssignRemoteDeviceButton"))) {
				butRemoteDiskAssignDevice_actionPerformed(e);
			} else {
				butRemoteDiskUnassignDevice_actionPerformed(e);
			}
		}

	}
		);

	panRemoteDiskCurrentDevice.setBackground(parent.secondBackground);
	panRemoteDiskCurrentDevice.setLayout(flowLayoutRemoteDiskCurrentDevice);
	flowLayoutRemoteDiskCurrentDevice.setAlignment(FlowLayout.LEFT);

	panRemoteDiskCurrentDevice.add(l_RemoteDiskCurrentDevice, null);
	panRemoteDiskCurrentDevice.add(l_RemoteDiskCurrentDeviceID, null);
	panRemoteDiskCurrentDevice.add(butRemoteDiskAssignorUnassignDevice, null);


	panRemoteDiskAssign.add(panRemoteDiskAddDeviceID, null);
	// The IP row is present only when the device has an iSCSI channel, matching
	// butRemoteDiskAssignDevice_actionPerformed, which demands IPs in that case alone.
	if(parent.getCurrentDevice().hasIscsiChl())
		panRemoteDiskAssign.add(panRemoteDiskAddDeviceIP, null);
	panRemoteDiskAssign.add(panRemoteDiskCurrentDevice, null);
    

   this.revalidate();
   this.repaint();

    jPanel12.setVisible(false);
   
  // Header colours for the deleted-drive disk table, with column reordering switched off so
  // columns stay in slot, size, status order.
  JTableHeader header2 = tableSelectList.getTableHeader();
  header2.setBackground(parent.tableHeaderBackground);
  header2 = tableSelectList.getTableHeader();
  header2.setForeground(parent.tableHeaderForeground); 
  header2.setReorderingAllowed(false);			//forbid the drag header
					
  tableSelectList.setSelectionBackground(parent.selectedBackground);
  tableSelectList.setSelectionForeground(parent.selectedForeground);
  tableSelectList.setBackground(parent.tableRowBackground);
  tableSelectList.setForeground(parent.tableRowForeground);
  
  spanSelectList.getViewport().setBackground(parent.mainBackground);
  spanSelectList.setBorder(BorderFactory.createLineBorder(Color.black));
  spanSelectList.setPreferredSize(new java.awt.Dimension(400, 180));
  spanSelectList.setRequestFocusEnabled(true);

  jPanelSelect.setBackground(parent.mainBackground);
  jPanelSelect.add(spanSelectList);
  spanSelectList.getViewport().add(tableSelectList, BorderLayout.CENTER);

  
}

	/**
	 * Id string of the drive to show, set by show(); initValue() returns at once while it is null.
	 */
	String logicalDriveId;
	LdPane ldPane;
	DeletedLdPane delLdPane;
	JPanel panExpProgress = new JPanel();
	JPanel panParProgress = new JPanel();
	JProgressBar prgParity = new JProgressBar();
	JPanel panScanProgress = new JPanel();
	JPanel panAddDiskPause = new JPanel();
	JLabel labMediaScan = new JLabel();
	JLabel labParity = new JLabel();
	JLabel labRebuild = new JLabel();
	JPanel panAddDiskProgress = new JPanel();
	JLabel labAvailableExpand = new JLabel();
	JComboBox cbExpandOp = new JComboBox();
	JLabel labExpandOp = new JLabel();
	JLabel labExpanding = new JLabel();
	JPanel panAssociate = new JPanel();
	JPanel panAssAssign = new JPanel();
	/**
	 * Policy and controller indices last read from or written to the drive; -1 means unknown, so
	 * the first Apply with an enabled box always writes, for example curPolicy -1 and selection 0
	 * leads to setPolicy(0).
	 */
	int curPolicy = -1, curAssign = -1;
	JPanel panRebuild = new JPanel();
	JPanel panRebuildProgress = new JPanel();
	JPanel panRebuildBut = new JPanel();
	JButton butRebuild = new JButton();
	/**
	 * Backing model of tabMigrateDisk; initMigrateValue and reInitNewMigrateValue read its rows as
	 * String pairs.
	 */
	DefaultTableModel tableModel1;
	/**
	 * Pairs of String slot and String size in MB, one per row of the migrate table;
	 * reInitMigrateRaidLev parses element 1 to find the smallest drive.
	 */
	ArrayList diskSize = new ArrayList();//disk size of each disk
	JTable tableSelectList;
	JPanel panPowerSaving = new JPanel();
	JPanel panRemoteDiskAssign = new JPanel();

	public void show(String logicalDriveId) {
		// A selection that the list's model changes off the event thread shows the drive on it.
		if (!Tool.onEventThread(this, () -> show(logicalDriveId)))
			return;
		// The id is stored before initValue() because initValue() looks the drive up by this
		// field.
		this.logicalDriveId = logicalDriveId;
		// Clearing the picture's selection first keeps drives picked for a previous drive from
		// staying highlighted.
		frontView.unSelectedAllDrives();
		initValue();
		setVisible(true);
		revalidate();
		repaint();
	}

	public void initValue() {
		// Nothing to look up before show() has supplied an id.
		if (logicalDriveId == null)
			return;
		Vector v = new Vector();
		v.add(parent.getProperty("maintainLdPanel_LdViewPanel_SelectedDiskTableHeader_Slot"));
		v.add(parent.getProperty("SizeWithUnitLabel_MB"));
		v.add(parent.getProperty("StatusLabel"));
		// Keeps the migrate table's rows and sets three column names; rows created with two values
		// are padded by DefaultTableModel to the new column count.
		tableModel1.setDataVector(tableModel1.getDataVector(), v);
		DefaultTableModel model = (DefaultTableModel) tableSelectList.getModel();
		// The deleted-drive disk table is emptied here and refilled below only when delLdPane is
		// set.
		model.setDataVector(null, v);
		tableSelectList.setBorder(BorderFactory.createLoweredBevelBorder());
		tableSelectList.setModel(model);
		model.fireTableStructureChanged();

		String[] s = new String[] { parent.getProperty("maintainLdPanel_LdViewPanel_SelectedDiskTableHeader_Slot"),
				parent.getProperty("SizeWithUnitLabel_MB") };
		model = (DefaultTableModel) tabDisk.getModel();
		// The add-disk table is emptied and reset to two columns, so any picked disks are dropped
		// each time the tabs are rebuilt.
		model.setDataVector((Object[][]) null, s);
		tabDisk.setModel(model);
		model.fireTableStructureChanged();

		// Both lookups use the same id; the live drive is used with ldPane and the deleted one
		// with delLdPane.
		DummyLD ld2 = parent.getCurrentDevice().getDeletedLd(logicalDriveId);
		DummyLD ld =  parent.getCurrentDevice().getLd(logicalDriveId);

		// All tabs are removed and the needed ones added back, so a tab left out below disappears
		// even if it was shown before.
		tpanViewLogicalDrive.removeAll();
		if (ldPane != null && ld!=null) {
			this.ld = ld;
			// Using type 0 gives only the media scan, parity and rebuild tabs; any other type
			// gives the property and configuration tabs.
			if (ldPane.getUsingType() == 0) {
				tpanViewLogicalDrive.add(panScan, parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan"));
				tpanViewLogicalDrive.add(panParity,
						parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_RegenParity"));
				tpanViewLogicalDrive.add(panRebuild, parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_Rebuild"));

			}
			else {
				tpanViewLogicalDrive.add(panOption, parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_Property"));
				tpanViewLogicalDrive.add(panAdd, parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_AddDisk"));
				//not raid level 0 and 1
				if (ld.getRaidLv() > 1) {
					tpanViewLogicalDrive.add(panExpand, parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_Expand"));
				}
				// The associate tab is added for RAID level 0 only, and the status branch below
				// removes it again unless getStatus() is 4 or more.
				if (ld.getRaidLv() == 0)
					tpanViewLogicalDrive.add(panAssociate, parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_Associate"));
				if(parent.isCustomizedActive("Support_LDMigration"))
				{
					// Migration needs a source drive with more than one member drive, and the
					// customization Support_LDMigration active.
					if (ld.drives.size() > 1)
						tpanViewLogicalDrive.add(panMigrate, parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MigrateLD"));
				}
				// supportPowerSaving is cleared by initIdleAndSleepTimeBox when the value lists
				// cannot be read, which keeps this tab away.
				if(parent.getCurrentDevice().supportPowerSaving)	
					tpanViewLogicalDrive.add(panPowerSaving, parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_PowerSaving"));
				// The remote disk tab appears with remote replication support level 1 or virtual
				// volume support level 2, the same two tests initRemoteDiskButton uses to enable
				// the assign button.
				if (parent.getCurrentDevice().getDataServiceSupportLevel("RemoteReplicationSupport")==1 || 
						parent.getCurrentDevice().getDataServiceSupportLevel("VirtualVolumeSupportLevel") == 2)
				{
					tpanViewLogicalDrive.add(panRemoteDiskAssign, parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_RemoteDisk"));
				}

			}
			frontView.setViewMode(1);

			// Highlights the drive's member disks in the picture.
			frontView.setSelectedByLDLVID(ld.getId());

			// Below 4 the drive gets its operation tabs, each kept only if the drive allows that
			// operation; from 4 on only the associate, power-saving and remote tabs can stay.
			if (ld.getStatus() < 4) {

				// The assignment row is hidden unless redundancy is enabled, and the box is
				// editable only for a redundant device whose drive has no host mapping.
				cboxAssign.setEnabled(false);
				panAssign.setVisible(false);
				if (parent.getCurrentDevice().isRedundantEnabled())
					panAssign.setVisible(true);
				if (parent.getCurrentDevice().isRedundantEnabled() && ld.getMapCount() == 0)
					cboxAssign.setEnabled(true);
				// A drive in offline initialization cannot have its write policy changed;
				// butOptOk_actionPerformed also checks this before writing.
				if (ld.isInitOffline())
					cboxPolicy.setEnabled(false);
				else if (!ld.isInitOffline())
					cboxPolicy.setEnabled(true);
				txtName.setText(ld.getName());
				//if LV is defined, lock the Assign Ctlr and policy
				if (ld.logicalVolumeId != 0) {
					// A drive that belongs to a logical volume takes the volume's controller and
					// policy: both boxes show the volume's values and are locked.
					DummyLV lv = (DummyLV) parent.getCurrentDevice().getLv(ld.logicalVolumeId);
					cboxAssign.setSelectedIndex(lv.getAssign());				
					// keep the assigned controller of every LD in this LV in sync with the LV
					Iterator it = parent.getCurrentDevice().LDs.values().iterator();
					while (it.hasNext()) {
						DummyLD d = (DummyLD) it.next();
						if(d.getLvId()== lv.getId())
							d.assignCtlr = lv.getAssign();
					}
					cboxAssign.setEnabled(false);
					cboxPolicy.setSelectedIndex(lv.getPolicy());
					cboxPolicy.setEnabled(false);
				}
				else if(ld.getMapCount()>0)
				{
					// A mapped drive keeps its controller locked; only curPolicy is refreshed, so
					// curAssign keeps its older value.
					cboxAssign.setSelectedIndex(ld.getAssign());
					cboxPolicy.setSelectedIndex(ld.getPolicy());
					cboxAssign.setEnabled(false);				
					curPolicy = ld.getPolicy();
				}
				else {
					// An unmapped drive outside any volume shows its own values and makes them the
					// comparison base for Apply.
					cboxAssign.setSelectedIndex(ld.getAssign());
					cboxPolicy.setSelectedIndex(ld.getPolicy());
					curAssign = ld.getAssign();
					curPolicy = ld.getPolicy();
				}

				// A shut-down drive or one initializing offline has no property tab.
				if (ld.isShutdown() || ld.isInitOffline()) {
					tpanViewLogicalDrive.remove(panOption);

				}
				parent.getCurrentDevice().getMaxPartition();
				ld.getPartition().size();
				// Each operation tab stays only when the using type fits and ld.canDoOp allows it,
				// and its init method then lays it out for the drive's state; otherwise the tab is
				// removed.
				if (ldPane.getUsingType() == 1 && ld.canDoOp("add")) {
					initAddDiskValue();
				}
				else {
					tpanViewLogicalDrive.remove(panAdd);
				}

				if (ldPane.getUsingType() == 1 && ld.canDoOp("migrate")) 
				{
					initMigrateValue();
				}
				else {
					tpanViewLogicalDrive.remove(panMigrate);
				}

				if (ld.canDoOp("expand")) {
					initExpandValue();
				}
				else {
					tpanViewLogicalDrive.remove(panExpand);
				}
				// Parity and rebuild tabs also stay while the operation runs and can be aborted,
				// so the abort button remains reachable.
				if (ldPane.getUsingType() == 0 && (ld.canDoOp("parity") || ld.canAbortOp("parity"))) {
					initParityValue();
				}
				else {
					tpanViewLogicalDrive.remove(panParity);
				}
				if (ldPane.getUsingType() == 0 && (ld.canDoOp("rebuild") || ld.canAbortOp("rebuild"))) {
					initRebuildValue();
				}
				else {
					tpanViewLogicalDrive.remove(panRebuild);
				}
				
				if (ld.canDoOp("scan")) {
					initMediaScanValue();
				}
				else if (ld.isRebuild()) {
					int havePauseDisk = 0;
					synchronized (ld.drives) {
						for (int i = 0; i < ld.drives.size(); i++) {
							DummyDrive drive = (DummyDrive) ld.drives.get(i);
							if ((drive.getRealState() & 1) == 1)
								havePauseDisk = 1;
						}
					}

					panScan.remove(panScanCenter);
					panScan.remove(panScanProgress);
					if (havePauseDisk != 1) {

						tpanViewLogicalDrive.remove(panScan);
					}
					else {
						panScan.add(panScanCenter, BorderLayout.NORTH);
						labScanOm.setVisible(false);
						cboxScanOm.setVisible(false);
						labScanOp.setVisible(false);
						cboxScanOp.setVisible(false);

						panScan.add(panScanProgress, BorderLayout.CENTER);
						labMediaScan.setVisible(true);
						butScanOk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_AbortButton"));
					}
				}
				else {
					tpanViewLogicalDrive.remove(panScan);
				}  
				// With getStatus() below 4 the associate tab is always removed.
				tpanViewLogicalDrive.remove(panAssociate);

			}
			else { //ld.getStatus() >= 4
				// These removals leave at most the associate, power-saving and remote disk tabs.
				tpanViewLogicalDrive.remove(panOption);
				tpanViewLogicalDrive.remove(panAdd);
				tpanViewLogicalDrive.remove(panParity);
				tpanViewLogicalDrive.remove(panRebuild);
				tpanViewLogicalDrive.remove(panExpand);
				tpanViewLogicalDrive.remove(panScan);
				tpanViewLogicalDrive.remove(panMigrate);
				initAssociateValue();
			}
		} 
		else if (delLdPane != null && ld2!= null) {
		
			// A deleted drive is shown with the picture in mode 9 and its disk list in
			// tableSelectList.
			this.ld = ld2;
			frontView.setViewMode(9);
			frontView.unSelectedAllDrives();
			frontView.setSelectedByDelLDLVID(ld2.getId());
			DefaultTableModel model2 = (DefaultTableModel) tableSelectList.getModel();
			// Clears the old rows directly in the data vector; the structure-changed event fired
			// after the loop updates the table.
			model2.getDataVector().clear();
			
			// Each slot key of the deleted drive's drive list adds a row of slot, size and status,
			// but only when the device still knows a deleted drive at that slot.
			for(Iterator it =ld2.realLD.drvList.keySet().iterator();it.hasNext();)
			{
				Integer key = (Integer) it.next();
				Disk slt=null;
				if((slt=parent.getCurrentDevice().realDevice.getDelDriveBySlot(key))!=null)
				{

					Vector vec = new Vector();
					vec.add(Integer.toString(slt.getSlotNumber()));
					vec.add(Long.toString(slt.getDiskSize()));
					vec.add(slt.getDriveStatusString());
					model2.addRow(vec);
				}
			}
			model2.fireTableStructureChanged();
		}
		validate();
		repaint();
	}

	public void refresh() {
		// Notifications call this on their own thread: the showing tabs are rebuilt on the event thread.
		if (!Tool.onEventThread(this, this::refresh))
			return;
		// Resets the deleted-drive table header to three columns before initValue() runs, which
		// sets the same three names again.
		String[] s = new String[] { parent.getProperty("configCreateLdPanel_selectedDiskTableHeader_Slot"),
				parent.getProperty("SizeWithUnitLabel_MB"), parent.getProperty("StatusLabel") };
		DefaultTableModel model = (DefaultTableModel) tableSelectList.getModel();
		model.setDataVector((Object[][]) null, s);
		tableSelectList.setBorder(BorderFactory.createLoweredBevelBorder());
		tableSelectList.setModel(model);
		model.fireTableStructureChanged();

		// The picture is reinitialized before initValue() so the drive selection made there
		// applies to the fresh picture, and refreshed afterwards.
		frontView.reInit();
		initValue();
		frontView.refresh();
		// Remote disk labels and buttons are read from the device only outside dummy mode and when
		// the device supports media extent access.
		if(ld!=null && !parent.dummyMode && parent.getCurrentDevice().realDevice.supportMediaExtentAccess)
		{
			initRemoteDiskDevice();
			initRemoteDiskButton();
		}
		validate();
		repaint();
	}

	private void initPanel() {
		// Relays out every tab's content for the current drive without changing which tabs exist;
		// rebuild is not included.
		if (ld != null) {
			initAddDiskValue();
			initAssociateValue();
			initExpandValue();
			initMediaScanValue();
			initParityValue();
			initMigrateValue();
		}
		repaint();
	}

	private void initMediaScanValue() {

		// Two flags over the member drives: bit 0 of getRealState() set on any drive, and any
		// drive with status 1.
		int havePauseDisk = 0;
		int havePgdDisk = 0;
		// The drive list is locked while walking it, as the other loops over ld.drives in this
		// class do.
		synchronized (ld.drives) {
			for (int i = 0; i < ld.drives.size(); i++) {
				DummyDrive drive = (DummyDrive) ld.drives.get(i);
				if ((drive.getRealState() & 1) == 1)
					{
					havePauseDisk = 1;
				}
				if (drive.status == 1)
					havePgdDisk = 1;
			}
		}

		// Both parts are removed and re-added in the order for the state found; if neither flag is
		// set they stay removed and only the button row remains.
		panScan.remove(panScanCenter);
		panScan.remove(panScanProgress);
		// The first flag wins: the option rows are hidden, the scanning label is shown and the
		// button becomes Abort.
		if (havePauseDisk == 1) {
			panScan.add(panScanCenter, BorderLayout.NORTH);
			labScanOm.setVisible(false);
			cboxScanOm.setVisible(false);
			labScanOp.setVisible(false);
			cboxScanOp.setVisible(false);

			panScan.add(panScanProgress, BorderLayout.CENTER);
			labMediaScan.setVisible(true);
			butScanOk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_AbortButton"));
		}
		else if (havePgdDisk == 1) {
			panScan.add(panScanProgress, BorderLayout.NORTH);
			labMediaScan.setVisible(false);

			panScan.add(panScanCenter, BorderLayout.CENTER);
			labScanOm.setVisible(true);
			cboxScanOm.setVisible(true);
			labScanOp.setVisible(true);
			cboxScanOp.setVisible(true);

			butScanOk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_MediaScanButton"));
		}

	}

	private void initAssociateValue() {
		// With redundancy enabled the associate tab drops its controller assignment row.
		if (parent.getCurrentDevice().isRedundantEnabled()) {
			panAssociate.remove(panAssAssign);
		}
	}

	void initMigrateValue()
	{
		// Copies slot and size of each migrate table row into diskSize; rows hold Strings, which
		// the casts rely on.
		DefaultTableModel model = (DefaultTableModel) tabMigrateDisk.getModel();
		diskSize.clear();
		for (int i = 0; i < model.getRowCount(); i++) {

			String[] s = new String[2];
			for (int j = 0; j < 2; j++) {
				s[j] = (String) model.getValueAt(i, j);
			}
			diskSize.add(s);
		}

		// Both migrate layouts are removed and one is added back for the current state.
		panMigrate.remove(panMigrateLD);
		panMigrate.remove(panMigratePause);

		if (ld.isMigrateDrive()) {
			// A paused migration shows only the pause message and the continue button.
			if (ld.isMigrateDrivePause()) {
				panMigrate.add(panMigratePause, BorderLayout.CENTER);

				panMigratePause.setVisible(true);

			}
			else {
				// A running migration shows the progress label and hides the disk table, the level
				// rows and the button.
				panMigrate.add(panMigrateLD, BorderLayout.CENTER);
				gboxMigrate.setVisible(false);

				panMigrateProgress.setVisible(true);

				panMigrateContent.setVisible(false);
				panMigrateButton.setVisible(false);

			}
		}
		else {
			// No migration running: the disk table, level rows and Migrate button are shown and
			// the progress label hidden.
			panMigrate.add(panMigrateLD, BorderLayout.CENTER);
			gboxMigrate.setVisible(true);
			panMigrateContent.setVisible(true);
			panMigrateButton.setVisible(true);
			panMigrateProgress.setVisible(false);
		}

	}

	private void initAddDiskValue() {
		// Both add-disk layouts are removed and one is added back; the add button is enabled here
		// and may be disabled below.
		panAdd.remove(panAddDisk);
		panAdd.remove(panAddDiskPause);
		butAddDisk.setEnabled(true);
		if (ld.isAddDrive()) {
			// A paused add shows the pause message with the continue button; a running add shows
			// only the progress label.
			if (ld.isAddDrivePause()) {
				panAdd.add(panAddDiskPause, BorderLayout.CENTER);
				panAddDiskPause.setVisible(true);

			}
			else {
				panAdd.add(panAddDisk, BorderLayout.CENTER);
				gboxAddDisk.setVisible(false);

				panAddDiskProgress.setVisible(true);

				panAddButton.setVisible(false);

			}
		}
		else {

			// No add running: the disk table and buttons are shown, but adding is refused on a
			// rebuilding or degraded drive by disabling the add button; the spare button stays
			// enabled.
			panAdd.add(panAddDisk, BorderLayout.CENTER);
			gboxAddDisk.setVisible(true);
			panAddButton.setVisible(true);

			panAddDiskProgress.setVisible(false);
			if (ld.isRebuild()) { //it's not suppose to do add drive when rebuilding  

				butAddDisk.setEnabled(false);

			}
			else if (ld.isDrvDegraded()) {
				butAddDisk.setEnabled(false);
			}
		}
	}

	private void initParityValue() {
		// Both parity parts are removed and re-added, in an order that puts the progress label
		// above or below the options.
		panParity.remove(panParCenter);
		panParity.remove(panParProgress);
		// While parity runs the options are hidden and the button becomes Abort, enabled only when
		// ld.canAbortOp allows it.
		if (ld.isParity()) {
			panParity.add(panParCenter, BorderLayout.NORTH);
			labParOm.setVisible(false);
			cboxParOm.setVisible(false);
			labParEv.setVisible(false);
			cboxParEv.setVisible(false);

			panParity.add(panParProgress, BorderLayout.CENTER);
			prgParity.setValue(0);
			prgParity.setVisible(false);
			labParity.setVisible(true);
			butParOk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_AbortButton"));
			if (ld.canAbortOp("parity")) {
				butParOk.setEnabled(true);
			}
			else {
				butParOk.setEnabled(false);
			}

		}
		else {
			
			// No parity running: the options are shown under a hidden progress part and the button
			// starts the check.
			panParity.add(panParProgress, BorderLayout.NORTH);
			prgParity.setValue(100);
			prgParity.setVisible(false);
			labParity.setVisible(false);
			panParity.add(panParCenter, BorderLayout.CENTER);
			labParOm.setVisible(true);
			cboxParOm.setVisible(true);
			labParEv.setVisible(true);
			cboxParEv.setVisible(true);
			butParOk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_ParityButton"));

		}

	}

	private void initRebuildValue() {
		// The rebuild tab always has the same two parts; only the label, button text and enabled
		// state depend on the state.
		panRebuild.remove(panRebuildProgress);
		panRebuild.remove(panRebuildBut);
		// While rebuilding the button becomes Abort, enabled only when ld.canAbortOp allows it;
		// otherwise it starts a rebuild and is always enabled.
		if (ld.isRebuild()) {
			panRebuild.add(panRebuildProgress, null);
			panRebuild.add(panRebuildBut, null);
			labRebuild.setVisible(true);
			butRebuild.setText(parent.getProperty("maintainLdPanel_LdViewPanel_AbortButton"));
			if (ld.canAbortOp("rebuild")) {
				butRebuild.setEnabled(true);
			}
			else {
				butRebuild.setEnabled(false);
			}

		}
		else {
			panRebuild.add(panRebuildProgress, null);
			panRebuild.add(panRebuildBut, null);
			labRebuild.setVisible(false);
			butRebuild.setText(parent.getProperty("maintainLdPanel_LdViewPanel_RebuildButton"));
			butRebuild.setEnabled(true);
		}

	}

	private void initExpandValue() {
		//expand Value
		labAvailableExpand.setText(
				parent.getProperty("maintainLdPanel_LdViewPanel_Msg_AvailableExpandSize").replaceAll(
						"#AvailableExpandSize#", Long.toString(ld.getExpandableSize())));
		// The available size text was set just above from the placeholder #AvailableExpandSize#,
		// for example 2048 gives the text with 2048 in its place; the panel is emptied so one of
		// two layouts can be added.
		panExpand.removeAll();
		// A new expansion can be entered only when the drive is not expanding, not initializing
		// and not paused in add drive with rebuild; the size field starts at the full expandable
		// size.
		if (!ld.isExpand() && !ld.isInit() && !ld.isAddDrivePauseandRebuild()) {
			txtExpand.setText(Long.toString(ld.getExpandableSize()));
			labExpand.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_ExpandSizeLabel") + ": ");
			labExpand.setEnabled(true);
			txtExpand.setEnabled(true);
			butExpand.setEnabled(true);
			labAvailableExpand.setEnabled(true);
			labExpandOp.setEnabled(true);
			cbExpandOp.setEnabled(true);
			panExpand.add(panExpSize, BorderLayout.CENTER);
			panExpand.add(panExpButton, BorderLayout.SOUTH);
			butExpand.setText(parent.getProperty("ButtonExpand"));
			butExpand.setEnabled(true);
		}
		else {
			// Otherwise the progress text says expanding or initializing, and for the paused case
			// it keeps its previous text; the input controls are disabled and cleared.
			if (ld.isExpand()) {
				labExpanding.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_Expanding"));
			}
			else if (ld.isInit()) {
				labExpanding.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_Initing"));
			}
			labExpand.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_ExpandSizeLabel") + ": ");
			txtExpand.setText("");
			labAvailableExpand.setText("");
			labExpand.setEnabled(false);
			txtExpand.setEnabled(false);
			labAvailableExpand.setEnabled(false);
			labExpandOp.setEnabled(false);
			cbExpandOp.setEnabled(false);
			panExpand.add(panExpProgress, BorderLayout.CENTER);
			panExpand.add(panExpButton, BorderLayout.SOUTH);
			butExpand.setText(parent.getProperty("maintainLdPanel_LdViewPanel_AbortButton"));
			// The button becomes Abort, enabled only when an expansion can be aborted.
			if (ld.canAbortOp("expand")) {
				butExpand.setEnabled(true);
			}
			else {
				butExpand.setEnabled(false);
			}

		}
		// The panel is invalidated and repainted because its children were replaced.
		panExpand.invalidate();
		panExpand.repaint();
	}


    // Power Saving
    public JComboBox cb_powerSavingIdleTime = new JComboBox();
    /**
     * Entry i of each power-saving box matches entry i of idleTimeInSec or sleepTimeInSec, filled
     * by initIdleAndSleepTimeBox; butPowerSavingApply_actionPerformed compares the selected index
     * with the index stored on the drive.
     */
    public JComboBox cb_powerSavingSleepTime = new JComboBox();
    /**
     * Expansion arguments built by butExpOk_ActionPerformed: element 0 is 1 for online and 0 for
     * offline, element 1 the size to add.
     */
    Integer[] extraInfo = null;

    void butAddConti_ActionPerformed() {
        try {
          // Continues a paused add on the drive; a failure is only logged and the tabs are rebuilt
          // either way.
          ld.setRebuildAddConti();
        }
        catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
        frontView.setViewMode(1);
        repaint();
        initValue();
    }

  void butMigrateConti_ActionPerformed() {

    try {
      // Continues a paused migration; a failure is only logged and the tabs are rebuilt either
      // way.
      ld.setMigrateConti();
    }
    catch (Exception ex) {
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
    }
    frontView.setViewMode(1);
    repaint();
    initValue();

  }

  void butExpOk_ActionPerformed() {
        // The button starts an expansion when none runs and aborts it otherwise, matching the
        // Abort text initExpandValue puts on it.
        if (!ld.isExpand()) {
            long available = ld.getExpandableSize();
            // No free capacity is refused before the field is read.
            if (available == 0) {
                msg.showMessageDialog(
                    parent.getProperty("maintainLdPanel_LdViewPanel_Msg_NoFreeCapacity"),
                    parent.getProperty("notificationDialogTitle_Warning"),
                    2);
                return;
            }
            long number = 0;
            try {
                // A non-number in the size field is refused with a warning.
                number = Long.parseLong(txtExpand.getText());
            }
            catch (NumberFormatException nex) {
                msg.showMessageDialog(
                    parent.getProperty("maintainLdPanel_LdViewPanel_Msg_InvalidValue"),
                    parent.getProperty("notificationDialogTitle_Warning"),
                    2);
                return;
            }
            // The size must be from 1 to the expandable size; with 500 available, 300 passes while
            // 0 and 600 get the warning below.
            if (number > 0 && number <= ld.getExpandableSize()) {
                extraInfo = new Integer[2];
                // The online or offline choice is read from the selected item's text, so the box
                // items must equal those two properties.
                if (cbExpandOp.getSelectedItem().toString().equals(parent.getProperty("maintainLdPanel_LdViewPanel_ExecuteExpand_OnLine"))) {
                    extraInfo[0] = new Integer(1);
                }
                else {
                    extraInfo[0] = new Integer(0);
                }
                // The field is parsed again as an int for the argument passed to ld.setExpand.
                extraInfo[1] = new Integer(Integer.parseInt(txtExpand.getText()));
              // Any drive of the device whose logicalDriveID is this drive's id and whose real
              // status is 17 or 19 stops the expansion with a warning.
              boolean ifCanExtend = true;
              Iterator iter = parent.getCurrentDevice().drives.values().iterator();
              while (iter.hasNext()) {
                DummyDrive temp = (DummyDrive) iter.next();
                if(temp.logicalDriveID == ld.getId())
                {
                  // a member drive being copied or cloned blocks the expansion
                  if(temp.getRealStatus() == 17 || temp.getRealStatus() == 19)
                  {
                    ifCanExtend = false;
                    break;
                  }
                }
              }
              if(!ifCanExtend)
              {
                msg.showMessageDialog(
                    parent.getProperty("maintainLdPanel_LdViewPanel_Msg_NotAvailableExpandWarnningForCopyOrClone"),
                    parent.getProperty("notificationDialogTitle_Warning"),
                    0);
                    return;
              }
              // Outside dummy mode the drive must also allow the expand operation; the warning
              // names its current status.
              if (!ld.canDoOp("expand") && !parent.dummyMode) {
                    msg.showMessageDialog(
                        parent.getProperty("maintainLdPanel_LdViewPanel_Msg_NotAvailableExpandWarnning")
                            .replaceAll("#Ldstatus#", ld.getStatusString()),
                        parent.getProperty("notificationDialogTitle_Warning"),
                        0);
                    return;
                }
                // Starts the expansion with the size and the online flag, then rebuilds the tabs
                // so the expand tab shows its progress layout.
                ld.setExpand((Integer) extraInfo[1], ((Integer) extraInfo[0]).intValue() != 0);
                initValue();
            }
            else {
                String warningMsg = parent.getProperty("maintainLdPanel_LdViewPanel_Msg_AvailableExpandSizeWarnning")
                    .replaceAll("#AvailableExpandSize#", Long.toString(ld.getExpandableSize()));
                msg.showMessageDialog(
                    warningMsg,
                    parent.getProperty("notificationDialogTitle_Warning"),
                    0);
                return;
            }
        }
        else {
            // Abort branch: the tabs are not rebuilt here.
            try {
                ld.setExpandAbort();
            }
            catch (Exception ex) {
                Tool.printDebugMsg(ex);
                ex.printStackTrace();
            }
        }
    }

  public void jobFinish(JobKeyObject key) {
    // The key is not read, so createPreviousJob can call this with null; each tab's content is
    // laid out again for the current drive while the tab set stays as it is.
    if (ld != null) {

      initParityValue();
      initMediaScanValue();
      initAddDiskValue();
      initExpandValue();
      initRebuildValue();
      initMigrateValue();
      tpanViewLogicalDrive.invalidate();
      tpanViewLogicalDrive.repaint();
    }
  }

  public void jobAbort(JobKeyObject key) {
    // The action type selects what to abort: 18 parity, 21 a media scan, 19 an expansion, 17 a
    // rebuild and 16 removes the drive.
    if (key.getActionType() ==  18) {
      try {
        parent.getCurrentDevice().getLd(key.getLogicalDriveID()).setGenerateParityCheckAbort();
      }
      catch (Exception ex) {
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
      }

    }
    else if (key.getActionType() ==  21) {
      try {
        // For a media scan the key's user object is a DummyDrive array and only element 0 has its
        // scan aborted.
        DummyDrive[] dummyDrive  = (DummyDrive[])((key.getUserObject()));
        dummyDrive[0].setMediaScanAbort();
      }
      catch (Exception ex) {
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
      }

    }
    else if (key.getActionType() ==  19) {

      try {
          // After aborting, a drive left with size 0 is deleted, and if it is mapped to a host its
          // LUN mapping is removed first.
          parent.getCurrentDevice().getLd(key.getLogicalDriveID()).setExpandAbort();
      // a logical drive left with no size is removed
        if(parent.getCurrentDevice().getLd(key.getLogicalDriveID()).getSize()==0)
        {

            if (parent.getCurrentDevice().getLd(key.getLogicalDriveID()).getMapCount() !=
            		0)
            {
              // The mapping to remove is read from row 0 of the host LUN table: column 1 physical
              // channel, 2 SCSI id, 3 LUN and 5 weight, each parsed from a String.
              String hostChanlPhysicalNumber =
                  (String) parent.
                  hostlunpanel.HostLunTable.getValueAt(0, 1);

              int HostChannelPhysicalNumberTemp = Integer.parseInt(
                  hostChanlPhysicalNumber);
              int HostChannelLogicalNumberTemp =
                  parent.hostlunpanel.
                  getChannelLogicalFromPhysicalNumber(
                      HostChannelPhysicalNumberTemp);
              String strTmp3 = (String)
                  parent.
                  hostlunpanel.HostLunTable.getValueAt(0, 2);

              int scsi_idTemp = Integer.parseInt(strTmp3);
              String strTmp4 = (String)
                  parent.
                  hostlunpanel.HostLunTable.getValueAt(0, 3);

              int lun_idTemp = Integer.parseInt(strTmp4);
              String strTmp6 = (String)
                  parent.
                  hostlunpanel.HostLunTable.getValueAt(0, 5);

              int trans_weightTemp = Integer.parseInt(strTmp6);

              DummyChannel hostChannelTmp = null;

              ArrayList arraylist_Channel = new ArrayList(
                  parent.getCurrentDevice().
                  HCs.values());
              // Finds the host channel whose physical number matches the table value, leaving the
              // loop at that channel.
              for (int i = 0; i < arraylist_Channel.size(); i++) {
                hostChannelTmp = (DummyChannel) arraylist_Channel.get(i);

                if (hostChannelTmp.getChannelPhysicalNum() ==
                    HostChannelPhysicalNumberTemp) {
                  break;

                }

              }

              DummySCSIID scsiIdTmp = null;

              // The SCSI id is searched among the channel's pscsiid entries first and then among
              // its sscsiid entries.
              Iterator iter_Chan = hostChannelTmp.pscsiid.values().iterator();
              while (iter_Chan.hasNext()) {

                DummySCSIID tempScsiId = (DummySCSIID) iter_Chan.next();
                if (tempScsiId.getscsiid() == scsi_idTemp) {
                  scsiIdTmp = tempScsiId;
                  break;

                }


              }


              if (scsiIdTmp == null) {
                iter_Chan = hostChannelTmp.sscsiid.values().iterator();
                while (iter_Chan.hasNext()) {

                  scsiIdTmp = (DummySCSIID) iter_Chan.next();
                  if (scsiIdTmp.getscsiid() == scsi_idTemp) {
                    break;

                  }

                }


              }

              boolean success;
              // Removes the LUN from that SCSI id with the logical channel number derived from the
              // physical one.
              success = scsiIdTmp.removelun(lun_idTemp,
                                            HostChannelLogicalNumberTemp,
                                            trans_weightTemp, parent);

            }

            try {
              // delMe(true) removes the drive; with power saving supported, the invalid scheduled
              // tasks are cleared as well.
              parent.getCurrentDevice().getLd(key.getLogicalDriveID()).
                  delMe(true);
              if (parent.getCurrentDevice().supportPowerSaving) {
                // clearInvalidPowerSavingScheduledTask is called again until it returns true; an
                // exception ends the loop and is only reported on standard error.
                try {
                  while (!parent.getCurrentDevice().realDevice.clearInvalidPowerSavingScheduledTask());
                }catch (Exception cause_ex) {
                  System.err.println("Auto delete Power Saving Failed!");
                }
              }
            }
            catch (Exception ex1) {
              Tool.printDebugMsg(ex1);
              ex1.printStackTrace();
            }
			
        }
      }
      catch (Exception ex) {

        Tool.printDebugMsg(ex);
        ex.printStackTrace();
      }


    }
    else if (key.getActionType() ==  17) {
      try {

        // Rebuild abort; a failure is only logged.
        parent.getCurrentDevice().getLd(key.getLogicalDriveID()).setRebuildAbort();
      }
      catch (Exception ex) {
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
      }

    }
    else if (key.getActionType() ==  16) {
      try {
        // Type 16 removes the drive outright and clears the invalid power-saving tasks as in the
        // expansion branch.
        parent.getCurrentDevice().getLd(key.getLogicalDriveID()).delMe(true);
        if (parent.getCurrentDevice().supportPowerSaving) {
          try {
            while (!parent.getCurrentDevice().realDevice.clearInvalidPowerSavingScheduledTask());
          }catch (Exception cause_ex) {
            System.err.println("Auto delete Power Saving Failed!");
          }
        }
      }
      catch (Exception ex) {

        Tool.printDebugMsg(ex);
        ex.printStackTrace();
      }

    }
  }

  public void createPreviousJob() {
    // Walks every drive of the device and queues a job for each operation already running on it;
    // the loop only runs while ldPane.typeToUse is 1.
    Iterator iter = parent.getCurrentDevice().LDs.values().iterator();
    while (iter.hasNext() && ldPane.typeToUse == 1) {
      DummyLD tmp = (DummyLD) iter.next();
      int status3_2_0 = tmp.getFullStatus();
      int status7_0 = tmp.getStatus347();
      long status27_0 = tmp.getState();
      long status34_7 = tmp.getState347();
      // The status test differs with support347FW: older firmware masks the full status and state
      // values, newer firmware its own status and state; the masks come from the code as given.
      if ( (false == parent.support347FW && ( (status3_2_0 & 0x0007) == 1 ||
              (status3_2_0 & 0x0007) == 2 ||
              ( (status27_0 & 0x0000000000000047) > 0))) ||
          (true == parent.support347FW && ((status7_0 & 0x000000FF) == 0x02 ||
              ( (status34_7 & 0x10003DL) > 0)))) {

        // Every job queued here gets a window starting now and ending 20 seconds later.
        Date date_start = new Date();
        Date date_end = new Date(date_start.getTime() + 20 * 1000);
        String jobCaption = "";
        JobKeyObject key =  null;
        boolean canRun = true;
        // canRun starts true; the add and migration jobs are queued with canRun false and leave it
        // false for the jobs after them.
        if (tmp.isAddDrive()) {
          jobCaption = parent.getProperty(
              "maintainLdPanel_LdViewPanel_Msg_AddDisk").
              replaceAll("#LogicalDriveID#", tmp.getIdString());
          key = new JobKeyObject(true, 1,
                                 20,
                                 138, tmp.getId(),
                                 this);

          canRun = false;
          parent.getCurrentDevice().JobPool.addJob(0, jobCaption,
              date_start, date_end, key,
              canRun);

        }
        if (tmp.isMigrateDrive()) {
          jobCaption = parent.getProperty(
              "maintainLdPanel_LdViewPanel_Msg_MigrateLogicalDrives").
              replaceAll("#LogicalDriveID#", tmp.getIdString());
          key = new JobKeyObject(true, 1,
                                 20,
                                 138, tmp.getId(),
                                 this);

          canRun = false;
          parent.getCurrentDevice().JobPool.addJob(0, jobCaption,
              date_start, date_end, key,
              canRun);

        }

        // Parity is queued with canRun true, also after an add or migration, and then clears
        // canRun for later jobs.
        if (tmp.isParity()) {
          if (tmp.isAddDrive() || tmp.isMigrateDrive()) {
            canRun = true;
          }
          jobCaption = parent.getProperty(
              "maintainLdPanel_LdViewPanel_Msg_ParityCheck").
              replaceAll("#LogicalDriveID#", tmp.getIdString());
          key = new JobKeyObject(true, 1,
                                 18,
                                 134,
                                 tmp.getId(), this);
          parent.getCurrentDevice().JobPool.addJob(0, jobCaption,
              date_start, date_end, key,
              canRun);
          canRun = false;
        }
        // Rebuild is runnable when it is the first job of the drive or when an add runs too; for
        // example add plus rebuild gives the add job canRun false and the rebuild job true.
        if (tmp.isRebuild()) {
          if (tmp.isAddDrive()) {
            canRun = true;
          }
          jobCaption = parent.getProperty(
              "maintainLdPanel_LdViewPanel_Msg_Rebuild").
              replaceAll("#LogicalDriveID#", tmp.getIdString());
          key = new JobKeyObject(true, 1,
                                 17,
                                 132,
                                 tmp.getId(), this);
          parent.getCurrentDevice().JobPool.addJob(0, jobCaption,
              date_start, date_end, key,
              canRun);
          canRun = false;
        }

        // An expansion is runnable after parity and whenever it is offline, and not runnable when
        // online with support347FW.
        if (tmp.isExpand()) {
          if (tmp.isParity()) {
            canRun = true;
          }

         if(parent.support347FW && tmp.isExpandOnline()) {
           canRun = false;
         }

          // The caption is the offline one unless support347FW is set and the expansion is online.
          jobCaption = parent.getProperty(
              "maintainLdPanel_LdViewPanel_Msg_OffLineExpand").
              replaceAll("#LogicalDriveID#", tmp.getIdString());

         if(parent.support347FW && tmp.isExpandOnline()) {
           jobCaption = parent.getProperty(
              "maintainLdPanel_LdViewPanel_Msg_OnLineExpand").
              replaceAll("#LogicalDriveID#", tmp.getIdString());
         }



          Integer[] extraInfoTmp = new Integer[2];
          extraInfoTmp[0] = new Integer(0);
          // The size argument is the target size minus the current size of the real drive, cast to
          // int.
          extraInfoTmp[1] = new Integer( (int) (tmp.getRealLogicalDrive().getSizeToBeSize() -
              tmp.getRealLogicalDrive().getLogicalDriveSize()));
          key = new JobKeyObject(true, 1,
                                 19,
                                 136,
                                 tmp.getId(), extraInfoTmp, this);


         if(tmp.isExpandOffline())
         canRun = true;

          parent.getCurrentDevice().JobPool.addJob(0, jobCaption,
              date_start, date_end, key,
              canRun);
        } // end of expand
        else if (tmp.isInitOffline()) {
          // Offline initialization uses whatever canRun the earlier jobs left, with online flag 0
          // in extraInfoTmp.
          jobCaption = parent.getProperty(
              "configCreateLdPanel_Msg_OffLineInit").
              replaceAll("#LogicalDriveID#", tmp.getIdString());
          Integer[] extraInfoTmp = new Integer[2];
          extraInfoTmp[0] = new Integer(0);
          extraInfoTmp[1] = new Integer(0);

          key = new JobKeyObject(true, 1,
                                 16,
                                 130,
                                 tmp.getId(), extraInfoTmp, this);
          parent.getCurrentDevice().JobPool.addJob(0, jobCaption,
              date_start, date_end, key,
              canRun);

        } // end of init
        else if (tmp.isInitOnline()) {
          // Online initialization is always queued as not runnable, with online flag 1.
          jobCaption = parent.getProperty(
              "configCreateLdPanel_Msg_OnLineInit").
              replaceAll("#LogicalDriveID#", tmp.getIdString());
          Integer[] extraInfoTmp = new Integer[2];
          extraInfoTmp[0] = new Integer(1);
          extraInfoTmp[1] = new Integer(0);

          key = new JobKeyObject(true, 1,
                                 16,
                                 130,
                                 tmp.getId(), extraInfoTmp, this);
          parent.getCurrentDevice().JobPool.addJob(0, jobCaption,
              date_start, date_end, key,
              false);

        } // iniOnline
      }
    }

    // Lays out all tab contents once after queueing; jobFinish ignores the null key.
    jobFinish(null);

  }

    private void reInitNewMigrateValue() {
        // Rebuilds diskSize from the migrate table so it includes the destination drives just
        // toggled.
        DefaultTableModel model = (DefaultTableModel) tabMigrateDisk.getModel();
        diskSize.clear();
        for (int i = 0; i < model.getRowCount(); i++) {
            String[] temp = new String[2];
            for (int j = 0; j < 2; j++) {
                temp[j] = (String) model.getValueAt(i, j);
            }
            diskSize.add(temp);
        }
        // maxSize is reset so reInitMigrateRaidLev recomputes the smallest drive size from
        // diskSize.
        maxSize = 0;
        reInitMigrateRaidLev(sourceRaidLev, migrateDisks, sourceLD.getUsedSize(), sourceTolDrvSize);
    }

    void butParOk_ActionPerformed(ActionEvent e) {
        // This caption is built but not passed anywhere in the method.
        String jobCaption = parent.getProperty("maintainLdPanel_LdViewPanel_Msg_ParityCheck").replaceAll("#LogicalDriveID#",
                ld.getIdString());
        // The button aborts parity while it runs and starts it otherwise, matching the text set by
        // initParityValue.
        if (ld.isParity()) {
            try {
                ld.setGenerateParityCheckAbort();
            }
            catch (Exception ex) {
                Tool.printDebugMsg(ex);
                ex.printStackTrace();
            }
        }
        else {
            // Outside dummy mode a drive that does not allow parity gets a warning naming its
            // status.
            if ( (!ld.canDoOp("parity")) && !parent.dummyMode) {
                msg.showMessageDialog(
                    parent.getProperty(
                        "maintainLdPanel_LdViewPanel_Msg_NotAvailableRegeneratingWarnning").
                    replaceAll("#Ldstatus#", ld.getStatusString()),
                    parent.getProperty("notificationDialogTitle_Warning"),
                    0);
                return;

            }

            try {
                // The mode and event indices are passed as they stand: mode 0 check and
                // regenerate, 1 check only; event 0 disabled, 1 enabled.
                ld.setGenerateParityCheck(cboxParOm.getSelectedIndex(),
                                          cboxParEv.getSelectedIndex());
            }
            catch (Exception ex) {
                Tool.printDebugMsg(ex);
                ex.printStackTrace();
            }

        }
        // The tabs are rebuilt after either branch so the parity tab shows the new state.
        initValue();

       panParity.revalidate();
       panParity.repaint();
    }

    void butRebuild_ActionPerformed(ActionEvent e) {
        // The button aborts a running rebuild and starts one otherwise; initValue() then rebuilds
        // the tabs.
        if (ld.isRebuild()) {
            try {
                ld.setRebuildAbort();
            }
            catch (Exception ex) {
                Tool.printDebugMsg(ex);
                ex.printStackTrace();
            }

        }
        else {
            // Outside dummy mode a drive that does not allow rebuild gets a warning naming its
            // status.
            if ( (!ld.canDoOp("rebuild")) && !parent.dummyMode) {
                msg.showMessageDialog(
                    parent.getProperty(
                        "maintainLdPanel_LdViewPanel_Msg_NotAvailableRebuildWarnning").
                    replaceAll("#Ldstatus#", ld.getStatusString()),
                    parent.getProperty("notificationDialogTitle_Warning"),
                    0);
                return;

            }
            /**
             * If system failed at Auto detect Rapid Dead Drive Detection (RDDD) Mode,
             * It is not allowed to set Rebuild.
             */
            int RDDD_Period = parent.getCurrentDevice().realDevice.getPage62().
                getCurrentAutoDetectFailedDrivePeriod();

            if (RDDD_Period != 0 && ld.isRebuild()) {
                return;
            }
            try {
                // Starts the rebuild; a failure is only logged.
                ld.setRebuild();
            }
            catch (Exception ex) {
                Tool.printDebugMsg(ex);
                ex.printStackTrace();
            }
        }
        initValue();

        panRebuild.revalidate();
        panRebuild.repaint();

    }

    void butScanOk_actionPerformed(ActionEvent e) {
        // With no scan on the drive, each member drive not already scanning and without real
        // status 18 gets a scan started.
        if (!ld.isMediaScan()) {
            synchronized (ld.drives) {
                for (int i = 0; i < ld.drives.size(); i++) {
                    DummyDrive tDrive = (DummyDrive)ld.drives.get(i);
                    if (tDrive.isMediaScan() || tDrive.getRealStatus() == 18) {
                        continue;
                    }
                    // The permission check runs inside the loop, so a refused drive stops the loop
                    // after any scans already started.
                    if ( (!ld.canDoOp("scan")) && !parent.dummyMode) {
                        msg.showMessageDialog(
                            parent.getProperty(
                                "maintainLdPanel_LdViewPanel_Msg_NotAvailableMediaScanWarnning").
                            replaceAll("#Ldstatus#", ld.getStatusString()),
                            parent.getProperty("notificationDialogTitle_Warning"),
                            0);
                        return;
                    }
                    try {
                        // Mode 17 for continuous, 18 for one pass; the priority is (index + 1) *
                        // 3, so Improved at index 2 gives 9.
                        tDrive.setMediaScan(
                            cboxScanOm.getSelectedIndex() == 0 ?
                            17 :
                            18,
                            (cboxScanOp.getSelectedIndex() + 1) *
                            3);
                    }
                    catch (Exception ex) {
                        Tool.printDebugMsg(ex);
                        ex.printStackTrace();
                    }
                }
            }
        }
        else {
            // With a scan running, only the member drives that are scanning are aborted.
            synchronized (ld.drives) {
                for (int i = 0; i < ld.drives.size(); i++) {
                    DummyDrive tDrive = (DummyDrive)ld.drives.get(i);
                    if (!tDrive.isMediaScan()) {
                        continue;
                    }
                    try {
                        tDrive.setMediaScanAbort();
                    }
                    catch (Exception ex) {
                        Tool.printDebugMsg(ex);
                        ex.printStackTrace();
                    }
                }
            }
        }
        // The tabs are rebuilt so the scan tab shows its new layout.
        initValue();
        panScan.revalidate();
        panScan.repaint();
    }

   // Power Saving
    void butPowerSavingApply_actionPerformed(ActionEvent event)
    {
        // Changes only the schedules whose box index differs from the one stored on the real
        // drive.
        if (ld != null)
        {
            String IdleJobCaption = "";
            String SleepJobCaption = "";
            boolean canRunIdleJob = true;
            boolean canRunSleepJob = true;

            DummyDevice tDevice = parent.getCurrentDevice();
            int Totalld = 1;
            int[] userObject = new int[Totalld];
            int applySuccess = 0;

            // The user object passed to setPowerSaving holds this drive's id as its only element.
            userObject[0] = ld.getId();

            LogicalDrive tmpLd = tDevice.realDevice.getLogicalDriveObject(ld.getId());
            int cbIdleTimeIndex = cb_powerSavingIdleTime.getSelectedIndex();
            int cbSleepTimeIndex = cb_powerSavingSleepTime.getSelectedIndex();
            int idleTimeSeqNumber = 0;
            int sleepTimeSeqNumber = 0;


            // The idle schedule is replaced only when its index changed: a sequence number is
            // fetched, any old idle task is cleared by its identifier, and the new one is set.
            if (cbIdleTimeIndex != tmpLd.getPowerSavingIdleTimeIndex())
            {
              try
              {
                tDevice.initPowerSavingTaskParameter();
                idleTimeSeqNumber = tDevice.getScheduledTaskSeqNumber();
                // A sequence number of -1 skips the change and is only reported on standard error.
                if (idleTimeSeqNumber != -1)
                {
                    if (tmpLd.getPowerSavingIdleIdentifier() != -1) //exist an old Power Saving for Idle Time
                      tDevice.realDevice.clearScheduledTask(tmpLd.getPowerSavingIdleIdentifier());
                    // The idle and sleep calls differ only in the third argument, 3 for idle and 2
                    // for sleep, and the box index passed.
                    tDevice.setPowerSaving(parent, 0, 3, cbIdleTimeIndex, 17, userObject);
                    applySuccess = 1;
                }
                else
                {System.err.println("[Debug Test] Can't Get Correct Sequence Number !");}
              }
              catch (AgentException cause_AgentEx)
              {cause_AgentEx.printStackTrace();}
              catch (EIException cause_EIEx)
              {cause_EIEx.printStackTrace();}
            }
            // The sleep schedule follows the same steps with the sleep identifier and index.
            if (cbSleepTimeIndex != tmpLd.getPowerSavingSleepTimeIndex())
            {
              try
              {
                tDevice.initPowerSavingTaskParameter();
                sleepTimeSeqNumber = tDevice.getScheduledTaskSeqNumber();
                if (sleepTimeSeqNumber != -1)
                {
                  if (tmpLd.getPowerSavingSleepIdentifier() != -1) //exist an old Power Saving for Sleep Time
                    tDevice.realDevice.clearScheduledTask(tmpLd.getPowerSavingSleepIdentifier());
                  tDevice.setPowerSaving(parent, 0, 2, cbSleepTimeIndex, 17, userObject);
                  applySuccess = 1;
                }
                else
                {System.err.println("[Debug Test] Can't Get Correct Sequence Number !");}
              }
              catch (AgentException cause_AgentEx)
              {cause_AgentEx.printStackTrace();}
              catch (EIException cause_EIEx)
              {cause_EIEx.printStackTrace();}
            }
            // The success message appears when either schedule was set; a failure prints its stack
            // trace and shows nothing.
            if (applySuccess == 1)
              msg.showMessageDialog(parent.getProperty("cfgParaPaneMsgPowerSavingApplySuccess"));
        }
    }

    /**
     * Destination drives the Migrate button passes on; tpanViewLogicalDrive_stateChanged assigns
     * newDestDrives to it, so both names refer to the list MouseListenerOnDrives fills.
     */
    ArrayList migrateDisks = new ArrayList();
    /**
     * The drive being migrated, read from the selected row of ldPane.tabLdList when the migrate
     * tab is entered; MouseListenerOnDrives accepts migration picks only once it is set.
     */
    DummyLD sourceLD;
    /**
     * Smallest drive size in MB of the migrate table, computed by reInitMigrateRaidLev and put in
     * the drive size field by initNewMigrateDrvSize.
     */
    int maxSize = 0;
    int sourceRaidLev = 0;

    /**
     * Total size read from the selected row's column 4 when a new migration starts; -1 until then.
     */
    long sourceTolDrvSize = -1;

    /**
     * Seconds of each idle box entry with the base index from entry 2 of the device list;
     * sleepTimeInSec and sleepTimeBaseIdx hold the same for the sleep box.
     */
    int[] idleTimeInSec;
    int idleTimeBaseIdx = 0;
    int[] sleepTimeInSec;
	int sleepTimeBaseIdx = 0;
    JTextField textFieldRemoteDiskAddDeviceID = new JTextField();
    JTextField textFieldRemoteDiskAddDeviceIP = new JTextField();
    DefaultListModel listModelRemoteDiskAddDeviceIP = new DefaultListModel();
    /**
     * Shows the remote device id of this drive or the not-set text; initRemoteDiskButton reads
     * this text to choose between assign and unassign.
     */
    JLabel l_RemoteDiskCurrentDeviceID = new JLabel();

    void butRemoteDiskAssignDevice_actionPerformed(ActionEvent e) {
    // Checks run in this order, each one showing an error, clearing the inputs and returning:
    // device id present, IPs present with an iSCSI channel, id an integer of at least 0, drive not
    // mapped, drive not a volume member, and partition 0 passing isSASPartition.
    Device tmp = parent.getCurrentDevice().realDevice;

    if (textFieldRemoteDiskAddDeviceID.getText() == "") {
        msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignInputDeviceIDFirst"),
                        parent.getProperty("MessageTitleError"),
                        0);
        listModelRemoteDiskAddDeviceIP.removeAllElements();
        textFieldRemoteDiskAddDeviceID.setText("");
        textFieldRemoteDiskAddDeviceIP.setText("");
        return;
    }
    // IPs are demanded only with an iSCSI channel, the same case in which jbInit shows the IP row.
    if (parent.getCurrentDevice().hasIscsiChl() && listModelRemoteDiskAddDeviceIP.size() == 0) {
        msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignInputIPFirst"),
                        parent.getProperty("MessageTitleError"),
                        0);
        listModelRemoteDiskAddDeviceIP.removeAllElements();
        textFieldRemoteDiskAddDeviceID.setText("");
        textFieldRemoteDiskAddDeviceIP.setText("");
        return;
    }
    try {
        // Integer.valueOf throws on text that is not a number; the catch below gives the same
        // error as a negative id.
        if (Integer.valueOf(textFieldRemoteDiskAddDeviceID.getText()).intValue() < 0) {
            msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignInputDeviceIDFirst"),
                            parent.getProperty("MessageTitleError"),
                            0);
            listModelRemoteDiskAddDeviceIP.removeAllElements();
            textFieldRemoteDiskAddDeviceID.setText("");
            textFieldRemoteDiskAddDeviceIP.setText("");
            return;
        }
    } catch (Exception ee) {
        msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignInputDeviceIDFirst"),
                        parent.getProperty("MessageTitleError"),
                        0);
        listModelRemoteDiskAddDeviceIP.removeAllElements();
        textFieldRemoteDiskAddDeviceID.setText("");
        textFieldRemoteDiskAddDeviceIP.setText("");
        return;
    }
    if (tmp.IsLdLvMapped(ld.getId())) {
        msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignAlreadyMapped"),
                        parent.getProperty("MessageTitleError"),
                        0);
        listModelRemoteDiskAddDeviceIP.removeAllElements();
        textFieldRemoteDiskAddDeviceID.setText("");
        textFieldRemoteDiskAddDeviceIP.setText("");
        return;
    }
    if (tmp.isLvMember(ld.getId())) {
        msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignAlreadyLVMember"),
                        parent.getProperty("MessageTitleError"),
                        0);
        listModelRemoteDiskAddDeviceIP.removeAllElements();
        textFieldRemoteDiskAddDeviceID.setText("");
        textFieldRemoteDiskAddDeviceIP.setText("");
        return;
    }
    LogicalDrive logical;
    try {
        logical = tmp.getLogicalDriveObject(ld.getId());
        if (!parent.getCurrentDevice().isSASPartition(logical.getId(), 0)) {
            msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignFirstPartNotSC"),
                            parent.getProperty("MessageTitleError"),
                            0);
            listModelRemoteDiskAddDeviceIP.removeAllElements();
            textFieldRemoteDiskAddDeviceID.setText("");
            textFieldRemoteDiskAddDeviceIP.setText("");
            return;
        }
        // The media extent list is read again before the loop so it reflects the device's current
        // objects.
        tmp.initAllMediaExtentId();

	    boolean isSet = false;

		long ldId = logical.getLogicalDriveID();
        // Every media extent whose LdLvId equals this drive's id gets the device id, and the IP
        // list when the device has an iSCSI channel.
        for (MediaExtentId med : (ArrayList<MediaExtentId>) tmp.dataManager.getEIObjects(42)) {
            if (ldId == med.getLdLvId()) {
                if (parent.getCurrentDevice().hasIscsiChl()) {
                    // Each IP string is turned into bytes by Tool.getIpByte, one array per
                    // address, in the list's order.
                    byte[][] iscsiiptmp = new byte [listModelRemoteDiskAddDeviceIP.size()][];
                    for (int i = 0; i < listModelRemoteDiskAddDeviceIP.size(); i++)
                        iscsiiptmp[i] = (byte[]) Tool.getIpByte((String) listModelRemoteDiskAddDeviceIP.get(i));
                    tmp.setMediaExtendedHostInfo(med.source, Integer.valueOf(textFieldRemoteDiskAddDeviceID.getText()).intValue(), iscsiiptmp, null);
                }
                else
                    tmp.setMediaExtendedHostInfo(med.source, Integer.valueOf(textFieldRemoteDiskAddDeviceID.getText()).intValue(), (byte[][]) null, null);

		        isSet = true;
		        l_RemoteDiskCurrentDeviceID.setText(textFieldRemoteDiskAddDeviceID.getText());
            }
        }
        // After a successful assignment the SAS data of device, device model and snapshot pane are
        // refreshed; a failure there is only printed.
        if (isSet) {
            msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignSuccess"));
            try {
                parent.getCurrentDevice().realDevice.refreshAllSASs();
                parent.getCurrentDevice().initDummySAS();
                parent.snapshotCfgPane.reinitBelongSASTables();
            } catch (Exception eee) {
                eee.printStackTrace();
            }
        }
        else
            msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignNotFind"));
    } catch (Exception ex) {
            msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignFailed"));
        ex.printStackTrace();
    }
    // The inputs are cleared on every path that reaches here, success or failure, and the button
    // is set from the new label text.
    listModelRemoteDiskAddDeviceIP.removeAllElements();
    textFieldRemoteDiskAddDeviceID.setText("");
    textFieldRemoteDiskAddDeviceIP.setText("");

        initRemoteDiskButton();

    }

    void butRemoteDiskUnassignDevice_actionPerformed(ActionEvent e) {
	    // Runs only when the user answers the first option of the confirm dialog.
	    if (msg.showConfirmDialog(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_UnassignWarningMsg"),
                            parent.getProperty("notificationDialogTitle_Question"),
		        0, 3) == 0) {
            Device tmp = parent.getCurrentDevice().realDevice;
            LogicalDrive logical = tmp.getLogicalDriveObject(ld.getId());
            try {
                tmp.initAllMediaExtentId();

                boolean isSet = false;

                long ldId = logical.getLogicalDriveID();
                // Every media extent of this drive has its host info unset, and the label shows
                // the not-set text, which turns the button back to assign.
                for (MediaExtentId med : (ArrayList<MediaExtentId>) tmp.dataManager.getEIObjects(42)) {
                    if (ldId == med.getLdLvId()) {
                        tmp.unSetMediaExtendedHostInfo(med.source);

                        isSet = true;
                        l_RemoteDiskCurrentDeviceID.setText(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_RemoteDiskCurrentDeviceNotSet"));
                    }
                }
                if (isSet) {
                    msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDUnassignSuccess"));
                    try {
                        parent.getCurrentDevice().realDevice.refreshAllSASs();
                        parent.getCurrentDevice().initDummySAS();
                        parent.snapshotCfgPane.reinitBelongSASTables();
                    } catch (Exception eee) {
                        eee.printStackTrace();
                    }
                }
                else
                    msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDUnassignNotFind"));
            } catch (Exception ex) {
                    msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDUnassignFailed"));
                ex.printStackTrace();
            }

            // The button follows the label whether or not the unassignment found an extent.
            initRemoteDiskButton();
        }
    }

    void butOptOk_actionPerformed(ActionEvent e) {
        boolean success = true;

        if (ld != null) {
			try {
            	// The name is written first, so it is applied even when the policy step below
            	// returns early.
            	ld.setName(txtName.getText());
				// The policy is written only when it changed and its box is enabled, and is
				// refused for a drive in offline initialization.
				if(curPolicy != cboxPolicy.getSelectedIndex()&& cboxPolicy.isEnabled()){
				if (ld.isInitOffline()) {
					msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_WritePolicyChangeFaile"),
									parent.getProperty("notificationDialogTitle_Error"),
									0);
					return;
				}
            	ld.setPolicy(cboxPolicy.getSelectedIndex());

				curPolicy = cboxPolicy.getSelectedIndex();
				}
            // The controller is written only when it changed and its box is enabled; both bases
            // are updated after each write so a second Apply writes nothing.
            if (cboxAssign.getSelectedIndex() != curAssign && cboxAssign.isEnabled()) {
            	ld.setAssign(cboxAssign.getSelectedIndex());

					curAssign = cboxAssign.getSelectedIndex();
            }
            tabDisk.revalidate();
            tabDisk.repaint();
            }
			catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
				success = false;
			}
        // One message covers name, policy and controller: any exception in the steps above gives
        // the failure message.
        if (success) {
            msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_UpdatePropertySuccess"),
                								parent.getProperty("notificationDialogTitle_Notify"),
								1);
        } else {
            msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_UpdatePropertyFailure"),
                							parent.getProperty("notificationDialogTitle_Error"),
								0);
        }
        }
    }

    private void initIdleAndSleepTimeBox() throws AgentException {
         int [] timelist = null;

        // Outside dummy mode the idle list is list 2 of value set 15 from the device; a failure or
        // dummy mode clears supportPowerSaving and the box is left as it is.
        if (!parent.dummyMode) {
            try {
                timelist = parent.getCurrentDevice().realDevice.getPowerSavingValueList(15, 2);
            } catch (EIException e) {
                parent.getCurrentDevice().supportPowerSaving = false;
            }
        } else {
            parent.getCurrentDevice().supportPowerSaving = false;
        }
        if (parent.getCurrentDevice().supportPowerSaving) {
            cb_powerSavingIdleTime.removeAllItems();
            // entry 2 holds the base index, the time values start at entry 3
            idleTimeInSec = new int[timelist.length - 3];
            // Entries 0 and 1 are not read; entry 2 is the base index and the values from entry 3
            // on are seconds, one box item each.
            idleTimeBaseIdx = timelist[2];
            // Each value is shown in the largest whole unit: 0 is Disabled, multiples of 604800
            // weeks, 86400 days, 3600 hours, 60 minutes, else seconds; 7200 gives After 2 Hours
            // and 90 gives After 90 Secs.
            for (int i = 3; i < timelist.length; i++) {
                idleTimeInSec[i - 3] = timelist[i];
                if (timelist[i] == 0) {
                   cb_powerSavingIdleTime.addItem(parent.getProperty("Disabled"));
                } else if (timelist[i] % 604800 == 0) {
                    if ((timelist[i]) == 604800) {
                        cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Week"));
                    } else {
                        cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " " + timelist[i] / 604800 + " " + parent.getProperty("Weeks"));
                    }
                } else if (timelist[i] % 86400 == 0) {
                    if ((timelist[i]) == 86400) {
                        cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Day"));
                    } else {
                        cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " " + timelist[i] / 86400 + " " + parent.getProperty("Days"));
                    }
                } else if (timelist[i] % 3600 == 0) {
                    if ((timelist[i]) == 3600) {
                        cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Hour"));
                    } else {
                        cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " " + timelist[i] / 3600 + " " + parent.getProperty("Hours"));
                    }
                } else if (timelist[i] % 60 == 0) {
                    if ((timelist[i]) == 60) {
                        cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Min"));
                    } else {
                        cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " " + timelist[i] / 60 + " " + parent.getProperty("Mins"));
                    }
                } else if (timelist[i] == 1) {
                    cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Sec"));
                } else {
                    cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " " + timelist[i] + " " + parent.getProperty("Secs"));
                }
            }
        }

        // The sleep list is list 3 of the same set; if the idle list already failed,
        // supportPowerSaving is false and the sleep box is not filled either.
        if (!parent.dummyMode) {
            try {
                timelist = parent.getCurrentDevice().realDevice.getPowerSavingValueList(15, 3);
            } catch (EIException e) {
                parent.getCurrentDevice().supportPowerSaving = false;
            }
        } else {
            parent.getCurrentDevice().supportPowerSaving = false;
        }
        if (parent.getCurrentDevice().supportPowerSaving) {
            cb_powerSavingSleepTime.removeAllItems();
            // Same layout and unit rules as the idle list.
            sleepTimeInSec = new int[timelist.length - 3];
            sleepTimeBaseIdx = timelist[2];
            for (int i = 3; i < timelist.length; i++) {
                sleepTimeInSec[i - 3] = timelist[i];
                if (timelist[i] == 0) {
                    cb_powerSavingSleepTime.addItem(parent.getProperty("Disabled"));
                } else if (timelist[i] % 604800 == 0) {
                    if ((timelist[i]) == 604800) {
                        cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Week"));
                    } else {
                        cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " " + timelist[i] / 604800 + " " + parent.getProperty("Weeks"));
                    }
                } else if (timelist[i] % 86400 == 0) {
                    if ((timelist[i]) == 86400) {
                        cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Day"));
                    } else {
                        cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " " + timelist[i] / 86400 + " " + parent.getProperty("Days"));
                    }
                } else if (timelist[i] % 3600 == 0) {
                    if ((timelist[i]) == 3600) {
                        cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Hour"));
                    } else {
                        cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " " + timelist[i] / 3600 + " " + parent.getProperty("Hours"));
                    }
                } else if (timelist[i] % 60 == 0) {
                    if ((timelist[i]) == 60) {
                        cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Min"));
                    } else {
                        cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " " + timelist[i] / 60 + " " + parent.getProperty("Mins"));
                    }
                } else if (timelist[i] == 1) {
                    cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Sec"));
                } else {
                    cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " " + timelist[i] + " " + parent.getProperty("Secs"));
                }
            }
        }
    }

	// Matches the first six characters of the selected entry against each RAID level label.
	private int getMigrateRaidLev() {
		int ret = 0;

		// The selected entry and each label need at least six characters, or substring throws; the
		// first label matching wins and no match returns 0.
		String raidLev = cboxMigrateRaidLev.getSelectedItem().toString().substring(0, 6);
		if (raidLev.equals(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid").substring(0, 6)))
			ret = 1;
		else if (raidLev.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0").substring(0, 6)))
			ret = 2;
		else if (raidLev.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1").substring(0, 6)))
			ret = 3;
		else if (raidLev.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3").substring(0, 6)))
			ret = 4;
		else if (raidLev.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5").substring(0, 6)))
			ret = 6;
		else if (raidLev.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6").substring(0, 6)))
			ret = 7;

		return ret;
	}

	ArrayList sortingDiskList(ArrayList diskList) {
		// Works on a copy, so the caller's list is left as it is.
		ArrayList inputList = new ArrayList(diskList);

		ArrayList resultList = new ArrayList();

	        try {
			// The device's drive list for this logical drive gives the order; each entry's first
			// two values locate a Disk object.
			int[][] tmp = parent.getCurrentDevice().realDevice.getSCSIDriveDeviceList(255, 0, ld.realLD.getLogicalDriveID());
			for (int i = 0; i < tmp.length; i++) {
				Disk d = parent.getCurrentDevice().realDevice.getDiskObject(tmp[i][0], tmp[i][1]);

				for (int j = 0; j < inputList.size(); j++) {
					Disk d2 = ((DummyDrive) inputList.get(j)).realDrive;
					// A drive matches when channel, SCSI id and LUN all equal; it moves from the
					// input copy to the result, so it cannot match twice.
					if (d.getLogicalChannelNumber() == d2.getLogicalChannelNumber() && d.getScsiID() == d2.getScsiID() && d.getScsiLun() == d2.getScsiLun()) {
						resultList.add((DummyDrive) inputList.get(j));
						inputList.remove((DummyDrive) inputList.get(j));
						break;
					}
				}
			}
	        } catch (Exception ex) { }

		// Drives not matched keep their input order after the matched ones; for example input B,
		// A, C with device order A, B gives A, B, C. An exception ends the matching early and the
		// rest is appended.
		resultList.addAll(inputList);

		return resultList;
	}

    void butReset_actionPerformed(ActionEvent e) {
        // The reset button only empties the undelete list.
        clearUndeleteList();
    }

    public void clearUndeleteList() {
        ((DefaultListModel)ldView.listLd.getModel()).removeAllElements();
        // The list is revalidated and repainted after its model was emptied.
        ldView.revalidate();
        ldView.repaint();
    }

	/**
	 * Destination drives picked in the migrate tab, in click order; initNewMigrateDrvView empties
	 * it when a new migration starts.
	 */
	public ArrayList newDestDrives = new ArrayList();
	/**
	 * Number of drives selected in the picture right after a new migration starts;
	 * butMigrateDisk_actionPerformed compares it with the current count to see whether a drive was
	 * added.
	 */
	int frontViewDrvCount = 0;
    JButton butRemoteDiskAddIP = new JButton();
    JButton butRemoteDiskDeleteIP = new JButton();
    JButton butRemoteDiskAssignorUnassignDevice = new JButton();

    private void initRemoteDiskDevice()
    {
        // The IP list and label are reset first, so they show the not-set state unless a matching
        // extended host is found.
        this.listModelRemoteDiskAddDeviceIP.removeAllElements();
        this.l_RemoteDiskCurrentDeviceID.setText(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_RemoteDiskCurrentDeviceNotSet"));
        Device device = this.parent.getCurrentDevice().realDevice;
        try
        {
            // The extended host whose LdLvId equals this drive's id supplies the subsystem uid
            // shown as the current device; the first match ends the method.
            LogicalDrive realLogicalDrive = device.getLogicalDriveObject(ld.getId());
            if(realLogicalDrive!=null){
                long ldlvId = realLogicalDrive.getLogicalDriveID();
                // 43: extended host objects
                ArrayList extendedHosts = (ArrayList)device.dataManager.getEIObjects(43);
                for (Iterator it = extendedHosts.iterator();it.hasNext();)
                {
                    ExtendedHostInfo extendedHost = (ExtendedHostInfo)it.next();
                    if(extendedHost.getLdLvId()==ldlvId)
                    {
                        this.l_RemoteDiskCurrentDeviceID.setText(Integer.toString(extendedHost.getHI_subsystemUid()));
                        return;
                    }
                }
                // No matching host keeps the not-set text, which initRemoteDiskButton turns into
                // the assign state.
                this.l_RemoteDiskCurrentDeviceID.setText(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_RemoteDiskCurrentDeviceNotSet"));
            }
        } 
        catch (Exception e2)
        {
            e2.printStackTrace();
        }
    }

    private void initRemoteDiskButton()
    {
        // The not-set label means assign: the id field and IP buttons are usable; any other label
        // means unassign and locks them.
        if(this.l_RemoteDiskCurrentDeviceID.getText().equalsIgnoreCase(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_RemoteDiskCurrentDeviceNotSet")))
        {
            this.butRemoteDiskAssignorUnassignDevice.setText(parent.getProperty("maintainLdPanel_LdViewPanel_AssignRemoteDeviceButton"));
            this.textFieldRemoteDiskAddDeviceID.setEditable(true);
            this.butRemoteDiskAddIP.setEnabled(true);
            this.butRemoteDiskDeleteIP.setEnabled(true);
        }
        else
        {
            this.butRemoteDiskAssignorUnassignDevice.setText(parent.getProperty("maintainLdPanel_LdViewPanel_UnassignRemoteDeviceButton"));
            this.textFieldRemoteDiskAddDeviceID.setEditable(false);
            this.butRemoteDiskAddIP.setEnabled(false);
            this.butRemoteDiskDeleteIP.setEnabled(false);
        }

        DummyDevice dummyDevice = this.parent.getCurrentDevice();
        // Unassign stays enabled; assign is enabled only when the remote replication or virtual
        // volume licence it depends on has not expired, and disabled without either support level.
        this.butRemoteDiskAssignorUnassignDevice.setEnabled(true);
        if( this.butRemoteDiskAssignorUnassignDevice.getText()
                        .equalsIgnoreCase(parent.getProperty("maintainLdPanel_LdViewPanel_AssignRemoteDeviceButton")) )
        {
            if (dummyDevice.getDataServiceSupportLevel("RemoteReplicationSupport")==1)
                this.butRemoteDiskAssignorUnassignDevice.setEnabled(!dummyDevice.isRemoteExpired());
            else if (dummyDevice.getDataServiceSupportLevel("VirtualVolumeSupportLevel")==2)
                this.butRemoteDiskAssignorUnassignDevice.setEnabled(!dummyDevice.isVVExpired());
            else
                this.butRemoteDiskAssignorUnassignDevice.setEnabled(false);
        }
    }

	void butUndelete_actionPerformed(ActionEvent e) {
		// Reads the drive object from column 0 of the selected row of the deleted-drive table; a
		// row must be selected.
		int idx = this.delLdPane.tabLdList.getSelectedRow();		
		final DummyLD selLd = (DummyLD)this.delLdPane.tabLdList.getValueAt(idx,0);
		if(selLd==null){
			return;
		}
		String msgText = parent.getProperty("maintainLdPanel_LdMsg_AskRestoreLD");
		// The question asks to undelete when selLd.forUndel() is true and to restore otherwise.
		if(selLd.forUndel()) msgText = parent.getProperty("maintainLdPanel_LdMsg_AskUnDeleteLD");
		if (msg.showConfirmDialog(msgText,
								  parent.getProperty("notificationDialogTitle_Question"),
								  0,
								  3) == 0) {
			// The freeze dialog is made modal and shown after the worker starts, which holds the
			// user while the worker runs; the worker hides it in its finally block.
			parent.m_freezeDlg.setModal(true);
			parent.setCursorStartWait();		
			parent.m_freezeDlg.setMsg(parent.getProperty("configCreateLdPanel_Msg_OnShutdown"));
			SwingWorker worker = new SwingWorker() {
				public Object construct() {
					SwingWorker s = this;
					try{
						// undeleteMe is called once and then again every 500 ms while it returns 1
						// or 2; any other result ends the wait.
						selLd.undeleteMe(true);
						int ret;
						do{
							try{
								Thread.currentThread().sleep(500);
							}catch(Exception ignore){}
							ret = selLd.undeleteMe(true);
						}while(ret==1||ret==2);
	//adjust drives' LD ID
						HashMap delDrvsKeyHM = new HashMap();
						// 16: disk objects
						ArrayList delDrvs = (ArrayList)parent.getCurrentDevice().realDevice.dataManager.getEIObjects(16);
						// Slots of disks that have a deleted-drive entry for this drive are
						// collected, and device drives in those slots get this drive's id back.
						for(int i=0;i<delDrvs.size();i++){
							Disk nDrv = (Disk)delDrvs.get(i);
							if(nDrv.getDelLD(selLd.getId())!=null){
								delDrvsKeyHM.put(nDrv.getSlotNumber(),nDrv);
							}
						}
						Collection dummyDrvs = parent.getCurrentDevice().drives.values();
						Iterator it = dummyDrvs.iterator();
						while(it.hasNext()){
							DummyDrive dd = (DummyDrive)it.next();
							if(delDrvsKeyHM.get(dd.slot) !=null )
								dd.logicalDriveID = selLd.getId();
						}
					}catch(Exception e){
						// On failure the dialog is hidden and an error naming the drive is shown;
						// the finally block still runs, removes the drive's row and refreshes
						// delLdPane.
						e.printStackTrace();
						parent.m_freezeDlg.setVisible(false);
						parent.setCursorStopWait();
						msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_UndeleteLDFailure").replaceAll("#LD_ID#", selLd.realLD.getIdString()),
							parent.getProperty("notificationDialogTitle_Error"), 0);
						return s;
					}finally{
						parent.m_freezeDlg.setVisible(false);
						parent.setCursorStopWait();
						// The first row of the device's deleted-drive model whose column 2 equals
						// this drive's id is removed.
						for(int i=0;i<parent.getCurrentDevice().tabmodDeletedLds.getRowCount();i++){
							String removeLdIdx = (String)parent.getCurrentDevice().tabmodDeletedLds.getValueAt(i, 2);
							if(removeLdIdx.equals(selLd.getIdString())){
								parent.getCurrentDevice().tabmodDeletedLds.removeRow(i);
								break;
							}
						}
						parent.getCurrentDevice().tabmodDeletedLds.fireTableDataChanged();
						delLdPane.refresh();
					}
					// Reached only when no exception occurred, after the finally block.
					msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_UndeleteLDSuccess"),
						parent.getProperty("notificationDialogTitle_Info"), 1);
					return s;
				}
			};
			worker.start();
			parent.m_freezeDlg.setVisible(true);
		}
	}

	void butMigrateDisk_actionPerformed(ActionEvent e) {
		boolean ret = true;
		int raid6 = 0;
		int raid6Priority = 0;
		String sel = (String)cboxMigrateRaidLev.getSelectedItem();		
		// Outside dummy mode a drive that does not allow migration gets a warning naming its
		// status.
		if(!ld.canDoOp("migrate")&&!parent.dummyMode){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_NotAvailableMigrateLDWarnning").replaceAll("#Ldstatus#",ld.getStatusString()),
				parent.getProperty("notificationDialogTitle_Warning"), 0);
			return;
		}
		// A RAID level must be selected and the migrate table must not be empty.
		if(sel==null||((DefaultTableModel)tabMigrateDisk.getModel()).getRowCount()==0){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_DestDrvMigrateLDWarnning")+" !",
				parent.getProperty("notificationDialogTitle_Error"), 0);
			return;
		}
		// RAID 6 with the same selected drive count as when the migration started means no drive
		// was added, which gets the notice instead of a migration.
		if(sel.equalsIgnoreCase(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6")) && frontViewDrvCount== frontView.getSelectedCount()){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_R5Migration")+" !",
				parent.getProperty("MessageTitleNotify"),2);
			return;
		}
		int ldSize = 0;
		// A valid number is written back in plain form; a non-number makes the Long.parseLong in
		// the migrateLD call throw, so the failure message follows.
		try{
			ldSize = Integer.parseInt(txtMigrateDrvSize.getText());
			txtMigrateDrvSize.setText(String.valueOf(ldSize));
		}catch(Exception ne){
			ldSize = this.maxSize+1;
		}
		// RAID 6 passes 1 and 2 as its two extra arguments; other levels pass 0 and 0.
		if(sel.equalsIgnoreCase(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"))){
			raid6 = 1;
			raid6Priority = 2;
		}
		try{
			// Passes the stripe list index, the level code from getMigrateRaidLev, the drive size
			// and the destination drives in device order from sortingDiskList.
			ld.migrateLD(this.cboxMigrateStripeSize.getSelectedValueListIndex(),
				 this.getMigrateRaidLev(),raid6,raid6Priority,Long.parseLong(txtMigrateDrvSize.getText()),sortingDiskList(migrateDisks));
		}catch(Exception re){
			Tool.printDebugMsg(re);
			re.printStackTrace();
			ret = false;
		}
		if(ret){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_MigrateLDSuccess"),
			parent.getProperty("notificationDialogTitle_Notify"), 1);
		}else{
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_MigrateLDFailure"),
				parent.getProperty("notificationDialogTitle_Error"), 0);
		}
		// After either message the picture selection is cleared and the tabs rebuilt.
		frontView.unSelectedAllDrives();
		frontView.setViewMode(1);
    	repaint();
		initValue();
	}

	void butAddDisk_actionPerformed(ActionEvent e) {
		boolean ret = true;
		// Outside dummy mode a drive that does not allow adding gets a warning naming its status.
		if(!ld.canDoOp("add")&&!parent.dummyMode){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_NotAvailableAddDriveWarnning").replaceAll("#Ldstatus#",ld.getStatusString()),
				parent.getProperty("notificationDialogTitle_Warning"), 0);
			return;
		}
		DefaultTableModel model = (DefaultTableModel)tabDisk.getModel();
		int rows = model.getRowCount();
		int idx;

		// When getRaidLv() is 3 an odd number of disks is refused, for example three rows; the
		// empty check follows.
		if(ld.getRaidLv()==3&&(rows%2!=0)){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_AddEvenDisks"),
				parent.getProperty("notificationDialogTitle_Error"), 0);
			return;
		}
		if(rows==0){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_AddAtLestADisk"),
				parent.getProperty("notificationDialogTitle_Error"), 0);
			return;			
		}
		ArrayList newDisks = new ArrayList();
		// Each row's slot string is a key into the device's drives map.
		for(int i=0;i<rows;i++){
			String driveIdx = (String)model.getValueAt(i, 0);
			idx = Integer.parseInt(driveIdx);
			DummyDrive dd = (DummyDrive)parent.getCurrentDevice().drives.get(new Integer(idx));
			newDisks.add(dd);
		}
		try{
			ld.addDisk(newDisks);
			// After a successful add each new disk is given this drive's id, and the picture is
			// reinitialized and refreshed.
			for(int i=0;i<newDisks.size();i++){
				((DummyDrive)newDisks.get(i)).logicalDriveID = ld.getId();
			}
			frontView.reInit();
			frontView.refresh();
		}catch(Exception re){
			Tool.printDebugMsg(re);
			re.printStackTrace();
			ret = false;
		}
		//remove all table rows
		for(int i=rows-1;i>=0;i--)
			model.removeRow(i);
		// The table is emptied before the message, whether the add succeeded or not.
		if(ret){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_AddDiskSuccess"),
			parent.getProperty("notificationDialogTitle_Notify"), 1);
		}else{
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_AddDiskFailure"),
				parent.getProperty("notificationDialogTitle_Error"), 0);
		}
		frontView.unSelectedAllDrives();
		frontView.setViewMode(1);
    	repaint();
		initValue();
	}

	void butAddSpare_actionPerformed(ActionEvent e) {
		boolean ret = true;
		// Outside dummy mode a drive that does not allow spares gets a warning naming its status.
		if(!ld.canDoOp("spare")&&!parent.dummyMode){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_NotAvailableAddSpareWarnning").replaceAll("#Ldstatus#",ld.getStatusString()),
				parent.getProperty("notificationDialogTitle_Warning"), 0);
			return;
		}
		DefaultTableModel model = (DefaultTableModel)tabDisk.getModel();
		int rows = model.getRowCount();
		int idx;
		// At least one disk must be picked.
		if(rows==0){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_AddAtLestADisk"),
				parent.getProperty("notificationDialogTitle_Error"), 0);
			return;	
		}
		ArrayList newSpare = new ArrayList();
		for(int i=0;i<rows;i++){
			String driveIdx = (String)model.getValueAt(i, 0);
			idx = Integer.parseInt(driveIdx);
			DummyDrive dd = (DummyDrive)parent.getCurrentDevice().drives.get(new Integer(idx));
			newSpare.add(dd);
		}
		try{
			// After a successful add the picked disks have their status set locally and the
			// picture is refreshed.
			ld.addSpareDisk(newSpare);
			for(int i=0;i<newSpare.size();i++){
				// 3: spare drive status
				((DummyDrive)newSpare.get(i)).status = 3;
			}
			frontView.reInit();
			frontView.refresh();
		}catch(Exception re){
			Tool.printDebugMsg(re);
			re.printStackTrace();
			ret = false;
		}
		//remove all table rows
		for(int i=0;i<rows;i++)
			model.removeRow(0);
		// The emptied model is set again and a structure change fired so the table redraws.
		tabDisk.setModel(model);
		model.fireTableStructureChanged();
		frontView.repaint();
		// The tabs are rebuilt only after a success; a failure keeps them as they are.
		if(ret){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_AddSpareSuccess"),
			parent.getProperty("notificationDialogTitle_Notify"), 1);
			initValue();
		}else{
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_AddSpareFailure"),
				parent.getProperty("notificationDialogTitle_Error"), 0);
		}
	}

	void prgParity_ancestorRemoved(AncestorEvent e) {
		// No tooltip while the progress bar is out of a shown hierarchy.
		prgParity.setToolTipText("");
	}

	void prgParity_ancestorAdded(AncestorEvent e) {
		// ld must be set by the time the bar is shown, since its id goes into the caption.
		prgParity.setToolTipText(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_ParityCheck").replaceAll("#LogicalDriveID#",ld.getIdString()));
	}

	void tpanViewLogicalDrive_stateChanged(ChangeEvent e) {
		// Changing tabs first drops picks made in the picture and in the add-disk table.
		frontView.unSelectedAllDrives(); //reset previous choice
        // With no tab selected the raw property key stays, which equals no localized title, so the
        // final else branch runs.
        String selTitle = "maintainLdPanel_LdViewPanel_LdOption_Property";
		if(tpanViewLogicalDrive.getSelectedIndex()!=-1)
			selTitle = tpanViewLogicalDrive.getTitleAt(tpanViewLogicalDrive.getSelectedIndex());
		if(ld!=null){
			frontView.setSelectedByLDLVID(ld.getId());
			// Relays out every tab's content for the drive before the branch for the new tab runs.
			initPanel();
		}
		DefaultTableModel tabModel = (DefaultTableModel)tabDisk.getModel();
		for(int i=tabModel.getRowCount()-1;i>=0;i-- )
			tabModel.removeRow(i);
		//check if Migrate LD
		if(selTitle.equals(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MigrateLD")) && panMigrateProgress.isVisible()==false){//new migrate
			// Entering the migrate tab with no migration running starts a new one: the table is
			// emptied and the source row is read again.
			DefaultTableModel mtabModel = (DefaultTableModel)tabMigrateDisk.getModel();
			for(int i=mtabModel.getRowCount()-1;i>=0;i-- )
				mtabModel.removeRow(i);
			frontView.unSelectedAllDrives();
			
			// A row of ldPane.tabLdList must be selected; columns 2, 3 and 4 give the drive id,
			// the RAID level text and the total size.
			int idx2 = ldPane.tabLdList.getSelectedRow();
			String tmpSize = "";
			DefaultTableModel tabModel2 = (DefaultTableModel)ldPane.tabLdList.getModel();
			sourceLD = parent.getCurrentDevice().getLd((String)tabModel2.getValueAt(idx2,2));

			String raidLevelStr = (String)tabModel2.getValueAt(idx2,3);
			sourceTolDrvSize = Long.parseLong((String)tabModel2.getValueAt(idx2,4));
			sourceRaidLev = DummyLD.getRaidLvIdx(raidLevelStr);
			// Lists the source's member drives, empties the destinations and fills the RAID level
			// box.
			initNewMigrateDrvView(sourceRaidLev,sourceLD,sourceTolDrvSize);
			
			// Level codes 2 to 7 pick stripe lists 0 to 5, the same mapping
			// cboxMigrateRaidLev_actionPerformed uses; other codes leave the box as it is.
			switch(sourceRaidLev){
				case 2:
					initMigrateStripeComboBox(0);
					break;
				case 3:
					initMigrateStripeComboBox(1);
					break;
				case 4:
					initMigrateStripeComboBox(2);
					break;
				case 5:
					initMigrateStripeComboBox(3);
					break;
				case 6:
					initMigrateStripeComboBox(4);
					break;
				case 7:
					initMigrateStripeComboBox(5);
					break;
				default:
					break;
			}
			// The drive's current stripe size is preselected.
			this.cboxMigrateStripeSize.setSelectedByItemString(ld.getStripeSize());
			//initialize target drive size
			initNewMigrateDrvSize();
			// Recorded so butMigrateDisk_actionPerformed can tell whether drives were added since.
			frontViewDrvCount = frontView.getSelectedCount();
		}else if(selTitle.equals(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_PowerSaving"))){
            // The power-saving boxes show the indices stored on the real drive, so Apply changes
            // nothing until the user picks another value.
            this.frontView.setViewMode(1);
            if(ld!=null){
                frontView.setSelectedByLDLVID(ld.getId());
            }
            Device device = this.parent.getCurrentDevice().realDevice;
            LogicalDrive realLogicalDrive = device.getLogicalDriveObject(this.ld.getId());
            this.cb_powerSavingIdleTime.setSelectedIndex(realLogicalDrive.getPowerSavingIdleTimeIndex());
            this.cb_powerSavingSleepTime.setSelectedIndex(realLogicalDrive.getPowerSavingSleepTimeIndex());
        }else if (selTitle.equals(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_RemoteDisk")))
        {
            this.frontView.setViewMode(1);
            if(ld!=null){
                frontView.setSelectedByLDLVID(ld.getId());
            }
			// The remote tab reads the current device id and sets the assign or unassign state
			// each time it is entered.
			this.initRemoteDiskDevice();
            this.initRemoteDiskButton();
		}
        else
        {
			this.frontView.setViewMode(1);
			if(ld!=null){
				frontView.setSelectedByLDLVID(ld.getId());
			}
		}        
		// migrateDisks and newDestDrives become one list here, so the drives clicked later are the
		// ones the Migrate button sends.
		migrateDisks = newDestDrives;
	}

	/**
	 * A new RAID level for the migration: the stripe sizes of that level are listed (none for a
	 * level without stripes) and the drive size and stripe size rows are shown.
	 */
	void cboxMigrateRaidLev_actionPerformed(ActionEvent e) {
		// An emptied box, as during reInitMigrateRaidLev, hides the size rows.
		if (cboxMigrateRaidLev.getSelectedItem() == null) {
			panMigrateDrvSize.setVisible(false);
			panMigrateStripSize.setVisible(false);
			return;
		}
		int raidLev = getMigrateRaidLev();
		// RAID level codes 2 to 7 use the stripe lists 0 to 5.
		if (raidLev >= 2) {
			initMigrateStripeComboBox(raidLev - 2);
			if (ld != null)
				cboxMigrateStripeSize.setSelectedByItemString(ld.getStripeSize());
		}
		// The drive size row is shown for every level; the stripe row only for levels with a
		// stripe list.
		panMigrateDrvSize.setVisible(true);
		panMigrateStripSize.setVisible(raidLev >= 2);
		panMigrateContent.revalidate();
		panMigrateContent.repaint();
	}

	/**
	 * Lists the stripe sizes the device allows for one RAID level: 0 RAID 0, 1 RAID 1, 2 RAID 3,
	 * 3 RAID 4, 4 RAID 5, 5 RAID 6. In dummy mode, or when the device cannot give the list, the
	 * default sizes are listed.
	 */
	void initMigrateStripeComboBox(int listIdx) {
		ValidValueList vvl = null;
		// A device error is only logged and leaves vvl null, the same value dummy mode passes.
		if (!parent.dummyMode) {
			try {
				vvl = parent.getCurrentDevice().realDevice.getLogicalDriveStripeValueList()[listIdx];
			}
			catch (Exception ex) {
				Tool.printDebugMsg(ex);
			}
		}
		cboxMigrateStripeSize.setValueList(vvl);
	}

	/**
	 * Starts a new migration of srcLD: the migrate table lists its member drives, the drive picture
	 * shows them selected, no destination drive is added yet, and the RAID levels are listed for
	 * that drive set.
	 */
	void initNewMigrateDrvView(int srcRaidLev, DummyLD srcLD, long totalSize) {
		DefaultTableModel model = (DefaultTableModel) tabMigrateDisk.getModel();
		// The table, destination list and diskSize are emptied before the member drives are added
		// back.
		model.setRowCount(0);
		newDestDrives.clear();
		diskSize.clear();
		synchronized (srcLD.drives) {
			for (int i = 0; i < srcLD.drives.size(); i++) {
				DummyDrive drive = (DummyDrive) srcLD.drives.get(i);
				model.addRow(getDiskRow(drive));
				// diskSize gets the same slot and size Strings as the table row, so it matches the
				// table without reading it back.
				diskSize.add(new String[] { Integer.toString(drive.slot), Long.toString(drive.size) });
			}
		}
		// The picture switches to migration view and highlights the source's drives.
		frontView.setViewMode(FrontViewPane.MIGRATION_VIEW);
		frontView.setSelectedByLDLVID(srcLD.getId());
		frontView.repaint();
		maxSize = 0;
		// newDestDrives was just emptied, so the RAID 6 entry is listed whatever the drive sizes.
		reInitMigrateRaidLev(srcRaidLev, newDestDrives, srcLD.getUsedSize(), totalSize);
	}

	/**
	 * Lists the RAID levels the drives of the migrate table (diskSize: the member drives plus the
	 * added ones) can be migrated to: RAID 5 from three drives and, where RAID 6 is supported,
	 * RAID 6 from four, the source level excluded. maxSize becomes the smallest drive size of the
	 * table, the most each drive can give; a level is listed only when its data drives at that
	 * size hold totalSize. While no drive is added RAID 6 is listed too, so that Migrate asks for
	 * one more drive (butMigrateDisk_actionPerformed). A selected level stays selected while it is
	 * still listed.
	 */
	void reInitMigrateRaidLev(int srcRaidLev, ArrayList addDisks, long usedSize, long totalSize) {
		// Example: drives of 1000, 1000 and 800 MB give maxSize 800 and count 3.
		int count = diskSize.size();
		maxSize = 0;
		for (int i = 0; i < count; i++) {
			int size = (int) Long.parseLong(((String[]) diskSize.get(i))[1]);
			if (maxSize == 0 || size < maxSize)
				maxSize = size;
		}
		// The selection is saved before the box is emptied and put back below if its level is
		// still listed.
		Object sel = cboxMigrateRaidLev.getSelectedItem();
		cboxMigrateRaidLev.removeAllItems();
		// RAID 5 keeps one drive for parity: with 800 MB and three drives it is listed when 800
		// times 2, 1600, is at least totalSize.
		if (srcRaidLev != 6 && count >= 3 && (long) maxSize * (count - 1) >= totalSize)
			cboxMigrateRaidLev.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
		// RAID 6 keeps two drives for parity: with four 800 MB drives it is listed when 1600 is at
		// least totalSize.
		if (srcRaidLev != 7 && parent.isCustomizedActive("Support_RAID6") && (addDisks.isEmpty() || count >= 4
				&& (long) maxSize * (count - 2) >= totalSize))
			cboxMigrateRaidLev.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
		// setSelectedItem also fires cboxMigrateRaidLev_actionPerformed, which reloads the stripe
		// list.
		if (sel != null)
			cboxMigrateRaidLev.setSelectedItem(sel);
	}

	/**
	 * Puts the most each drive can give (maxSize) in the drive size field.
	 */
	void initNewMigrateDrvSize() {
		// The drive size field starts at the largest value every table drive can hold.
		txtMigrateDrvSize.setText(String.valueOf(maxSize));
	}

	/**
	 * Row of the add-disk and migrate tables: slot, size in MB and status.
	 */
	Vector getDiskRow(DummyDrive drive) {
		// tabDisk has two columns, so DefaultTableModel trims the status value from rows added
		// there; tabMigrateDisk keeps all three.
		Vector row = new Vector();
		row.add(Integer.toString(drive.slot));
		row.add(Long.toString(drive.size));
		row.add(drive.getStatusString());
		return row;
	}

	/**
	 * Puts drive in the table when its slot is not listed yet, otherwise takes it out. Returns
	 * true when the drive was put in.
	 */
	boolean toggleDiskRow(DefaultTableModel model, DummyDrive drive) {
		// Rows are matched by the slot String in column 0; for example slot 5 already listed is
		// removed and false returned.
		String slot = Integer.toString(drive.slot);
		for (int i = 0; i < model.getRowCount(); i++) {
			if (slot.equals(model.getValueAt(i, 0))) {
				model.removeRow(i);
				return false;
			}
		}
		model.addRow(getDiskRow(drive));
		return true;
	}

	/**
	 * Associates the drive picked in the associate tab with this logical drive in place of its
	 * failed drive, then applies the chosen write policy and, without redundancy, the chosen
	 * controller.
	 */
	void butAssOk_actionPerformed(ActionEvent e) {
		// A slot must have been picked in the picture first.
		if (labAssSlotSelected.getText().length() == 0) {
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_AddAtLestADisk"),
				parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		boolean ret = true;
		try {
			// The slot label is parsed as an Integer key into the device's drives map; text that
			// is not a number throws and gives the failure message.
			DummyDrive newDrive = (DummyDrive) parent.getCurrentDevice().drives.get(new Integer(labAssSlotSelected.getText()));
			// The first drive of ld.drives is the one replaced, by channel, SCSI id and LUN; a
			// drive without member drives skips the replacement.
			if (ld.drives.size() > 0) {
				DummyDrive oldDrive = (DummyDrive) ld.drives.get(0);
				ld.setReplaceClone(oldDrive.logicalChlNum, oldDrive.scsiID, oldDrive.lun,
					newDrive.logicalChlNum, newDrive.scsiID, newDrive.lun);
			}
			ld.setPolicy(cbxAssPolicy.getSelectedIndex());
			// The controller is set only without redundancy, the case in which initAssociateValue
			// keeps the assignment row.
			if (!parent.getCurrentDevice().isRedundantEnabled())
				ld.setAssign(cbxAssAssign.getSelectedIndex());
		}
		catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			ret = false;
		}
		if (ret)
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_UpdatePropertySuccess"),
				parent.getProperty("notificationDialogTitle_Notify"), JOptionPane.INFORMATION_MESSAGE);
		else
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_UpdatePropertyFailure"),
				parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		// The picked slot is cleared and the picture and tabs rebuilt whether or not the update
		// worked.
		labAssSlotSelected.setText("");
		frontView.reInit();
		frontView.refresh();
		initValue();
	}

	/**
	 * Clicks on the drive picture. A free drive (good and in no logical drive) goes into or out of
	 * the disk table in the add-disk tab, into or out of the destination drives in the migrate
	 * tab, and becomes the associated slot in the associate tab. Afterwards the logical drive's
	 * drives and the chosen ones are shown selected.
	 */
	class MouseListenerOnDrives extends MouseInputAdapter {
		public void mouseClicked(MouseEvent e) {
			// Only left clicks count, and only while a live drive is shown.
			if (ld == null || ldPane == null || e.getButton() != MouseEvent.BUTTON1)
				return;
			// The click source is a table of the picture whose cells hold DummyDrive objects.
			JTable table = (JTable) e.getSource();
			int row = table.rowAtPoint(e.getPoint());
			int col = table.columnAtPoint(e.getPoint());
			// Clicks outside any cell are ignored.
			if (row < 0 || col < 0)
				return;
			DummyDrive drive = (DummyDrive) table.getValueAt(row, col);
			// Only a good drive with logicalDriveID 0 can be picked; clicks on other drives still
			// redo the highlighting below.
			boolean free = drive.status == DummyDrive.STATUS_GOOD && drive.logicalDriveID == 0;
			String selTitle = "";
			if (tpanViewLogicalDrive.getSelectedIndex() != -1)
				selTitle = tpanViewLogicalDrive.getTitleAt(tpanViewLogicalDrive.getSelectedIndex());

			ArrayList chosen = new ArrayList();
			if (selTitle.equals(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_AddDisk"))) {
				DefaultTableModel model = (DefaultTableModel) tabDisk.getModel();
				// Picks change the add-disk table only while its buttons are shown, not while an
				// add runs or is paused.
				if (free && panAddButton.isVisible())
					toggleDiskRow(model, drive);
				// Every slot now listed is kept for highlighting.
				for (int i = 0; i < model.getRowCount(); i++)
					chosen.add(model.getValueAt(i, 0));
			}
			else if (selTitle.equals(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MigrateLD"))) {
				// Migration picks need a started migration, no migration in progress and a free
				// drive; each toggle updates the destination list, the RAID levels and the size
				// field.
				if (free && !panMigrateProgress.isVisible() && sourceLD != null) {
					if (toggleDiskRow((DefaultTableModel) tabMigrateDisk.getModel(), drive))
						newDestDrives.add(drive);
					else
						newDestDrives.remove(drive);
					reInitNewMigrateValue();
					initNewMigrateDrvSize();
				}
				// The destination drives are highlighted by slot.
				for (int i = 0; i < newDestDrives.size(); i++)
					chosen.add(Integer.toString(((DummyDrive) newDestDrives.get(i)).slot));
			}
			else if (selTitle.equals(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_Associate"))) {
				// A free drive replaces the previously picked associate slot.
				if (free)
					labAssSlotSelected.setText(Integer.toString(drive.slot));
				if (labAssSlotSelected.getText().length() > 0)
					chosen.add(labAssSlotSelected.getText());
			}

			// The selection is rebuilt from scratch: the drive's own disks plus the picked slots.
			frontView.unSelectedAllDrives();
			frontView.setSelectedByLDLVID(ld.getId());
			for (int i = 0; i < chosen.size(); i++)
				frontView.setMuitiSelectedSlot(Integer.parseInt((String) chosen.get(i)));
			frontView.repaint();
		}
	}

}

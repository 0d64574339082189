package veltevan.logicalDrive;

import jalterix.AgentException;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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

/**
 * Panel for maintaining one logical drive. A drive picture sits on the west side and a tabbed set
 * of operation panes sits in the centre. The centre content depends on which of ldPane and
 * delLdPane is non-null when jbInit runs.
 */
public class LdViewPane extends JPanel implements JobCreater, SetTextCall{



  public DummyLD ld;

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
  JComboBox<String> cboxPolicy = new JComboBox<String>();
  JLabel labPolicy = new JLabel();
  FlowLayout flowLayout3 = new FlowLayout();
  JComboBox<String> cboxAssign = new JComboBox<String>();
  JLabel labAssign = new JLabel();
  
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
  JTable tabDisk = new JTable();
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


  /**
   * Builds and wires every component. parent must be set before this runs, because its properties,
   * colours and current device are read from the first statement on. ld may still be null here,
   * and the only place that reads it checks for that first.
   */
  private void jbInit() throws Exception
  {
    // The model has two columns, slot and size in MB, and starts with zero rows. Rows are added
    // later; only the migrate table uses this model.
    tableModel1 = new DefaultTableModel 
    	(new String[]{parent.getProperty("maintainLdPanel_LdViewPanel_SelectedDiskTableHeader_Slot"), parent.getProperty("SizeWithUnitLabel_MB")},0);

    // All three tables refuse cell edits, so they are display-only. The user can select rows but
    // cannot type into them.
    tableSelectList =new JTable(){
      public boolean isCellEditable(int rowIndex, int mColIndex) 
      {
        return false;
      }
      };
    
       
   	// The field-initialised tabDisk is replaced here, before anything is added. The read-only
   	// instance is the one placed in the scroll pane and styled below.
   	tabDisk =new JTable() {
        public boolean isCellEditable(int rowIndex, int mColIndex) 
        {
          return false;
        }
    	}; 

   	// Unlike tabDisk, this table is bound to tableModel1 at creation, so rows put into tableModel1
   	// show here.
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
	
	// The drive picture is created here, and its mouse listener is attached only after the layout
	// is built.
	frontView = new FrontViewPane(parent);

  	this.setLayout(borderLayout7);
  		
    txtExpand.setMinimumSize(new Dimension(100, 26));
    txtExpand.setPreferredSize(new Dimension(100, 26));
    // The expand size starts at 0 so the field never holds an empty string before the user types.
    txtExpand.setText("0");

    panExpand.setLayout(verticalFlowLayout1);
    butExpand.setBackground(parent.buttonColor);
    butExpand.setText(parent.getProperty("ButtonExpand"));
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
    // Switching tabs runs the state-change handler, so each pane can refresh when it becomes
    // current.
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
    
    // The parity bar reacts when it is added to or removed from a visible hierarchy, that is, when
    // its tab is shown or hidden. Moves are ignored.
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
	// Alignment 1 with a 28 px vertical gap spaces the pause text and its continue button inside
	// the fixed 320x100 box.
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
    // Each row is a left-aligned flow panel: a 160 px label, then a 150 px field, so the fields
    // line up in one column.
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
    // The apply buttons share mnemonic '0'.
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
    String tmpStr = parent.getProperty("maintainLdPanel_LdviewPanel_msg_AddDiskPause");
    // Firmware flagged support347FW shows one combined pause text for both add-disk and migrate.
    // Otherwise each pane gets its own text.
    if(parent.support347FW)
    	tmpStr = parent.getProperty("maintainLdPanel_LdviewPanel_msg_Add_MigrateLDPause");
    labAddDiskPause.setText(tmpStr);
    labMigrateConti.setToolTipText("");
    
    // The same firmware switch applies to the migrate pause text, so both pause panes read alike
    // on that firmware.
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
    // The assignment row is added to the options pane only on redundant devices. On other devices
    // the visibility changes further down affect a panel that was never added.
    if(parent.getCurrentDevice().isRedundantEnabled()) {
        panOption.add(panAssign, null);
    }
    panPolicy.add(labPolicy, null);
    panPolicy.add(cboxPolicy, null);
    panOption.add(panOptButton, null);
    panOptButton.add(butOptOk, null);
    // Tabs are indexed in the order they are added: panExpand 0, panOption 1, panAssociate 2,
    // panScan 3, panParity 4, panAddDisk 5, panRebuild 6, panMigrate 7. The second argument
    // becomes the tab title. Moving an add shifts the indices of the tabs after it.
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
       // Item order fixes the index meaning: 0 is online expand, 1 is offline expand.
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

    // The LD list gets an empty model and its own transfer handler; its size is pinned to 155x105.
    ldView = new LdListViewPane(parent, new DefaultListModel<String>(), new ListTransferHandler());
    

    ldView.setMinimumSize(new Dimension(155, 105));
    ldView.setPreferredSize(new Dimension(155, 105));
    ldView.setMaximumSize(new Dimension(155, 105));

    this.add(this.jPanel9, BorderLayout.WEST);

    // Both conditional blocks add to BorderLayout.CENTER. A BorderLayout region holds one
    // component, so if both panes are non-null, the delete-LD panel added second replaces this
    // one.
    if(ldPane != null) {
      add(this.jPanel10, BorderLayout.CENTER);
    	jPanel10.add(panTitle_2, null);
    	jPanel10.add(jPanel3, null);
    }
    
    // This is the delete-LD layout: the selected-disk table replaces the tabbed maintenance panel
    // in the centre.
    if(delLdPane != null) {
      add(this.jPanel11, BorderLayout.CENTER);
        jPanel11.add(panTitle_3, null); // for deleteLD
        jPanel11.add(jPanelSelect, null); // for deleteLD
    }

    gboxDelLD.add(ldView, BorderLayout.CENTER);
    jPanel12.add(gboxDelLD,  BorderLayout.CENTER);
    jPanel12.add(buttonPane,  BorderLayout.SOUTH);    
    
    // With a 1.0 proportion at root, the tabbed pane fills the whole of jPanel3.
    jPanel3.add(tpanViewLogicalDrive, new PaneConstraints("tpanViewLogicalDrive", "tpanViewLogicalDrive", "Root", 1.0f));

    
    
    jPanel9.add(panTitle_1, null);
    
    jPanel9.add(jPanel1, null);
    // Same as above: the drive picture fills jPanel1.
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
    
    // Clicks on drives in the picture go through this listener. Only one instance is registered
    // per panel.
    drivesListener = new MouseListenerOnDrives();
    frontView.addMouseListenerOnDrives(drivesListener);
    
  // Priority index goes from 0 (low) to 3 (high), in this order.
  cboxScanOp.addItem(parent.getProperty("PriorityLow"));
  cboxScanOp.addItem(parent.getProperty("PriorityNormal"));
  cboxScanOp.addItem(parent.getProperty("PriorityImproved"));
  cboxScanOp.addItem(parent.getProperty("PriorityHigh"));
  
  // Scan mode index 0 is continuous and 1 is one pass.
  cboxScanOm.addItem(parent.getProperty("maintainPhyDriveMediaScan_continuous"));
  cboxScanOm.addItem(parent.getProperty("maintainPhyDriveMediaScan_onePass"));
  
  // Parity mode index 0 is check and regenerate; index 1 is check only.
  cboxParOm.addItem(parent.getProperty("maintainLdPanel_LdViewPanel_OpMode_Parity_CheckRegen"));
  cboxParOm.addItem(parent.getProperty("maintainLdPanel_LdViewPanel_OpMode_parity_CheckOnly"));
  
  // Event option index 0 is disabled and 1 is enabled.
  cboxParEv.addItem(parent.getProperty("Disabled"));
  cboxParEv.addItem(parent.getProperty("Enabled"));
  
  // The assignment items are built for controller indices 0 and 1, so the combo index equals the
  // controller index.
  cboxAssign.addItem(parent.getCtlrAssignItem(0, true));
  cboxAssign.addItem(parent.getCtlrAssignItem(1, true));
  
  // Write policy index 0 is default, 1 is write-through and 2 is write-back. The associate pane
  // below uses the same order.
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
  // Kept in the same order as cboxPolicy, so one index maps to the same policy in both panes.
  cbxAssPolicy.addItem(parent.getProperty("Default"));
  cbxAssPolicy.addItem(parent.getProperty("WritePolicy_WriteThrough"));
  cbxAssPolicy.addItem(parent.getProperty("WritePolicy_WriteBack"));
  
  panAssAssign.add(labAssAssign, null);
  panAssAssign.add(cbxAssAssign, null);
  // Same controller order as cboxAssign: combo index equals controller index 0 or 1.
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
  
  // Outside dummy mode, the controller-assignment row is shown only on redundant devices. It is
  // editable only for a known drive with zero mappings that is initialised offline. In dummy mode
  // the row keeps its default visibility and enabled state.
  if(!parent.dummyMode) {
      cboxAssign.setEnabled(false);
      panAssign.setVisible(false);
      
      if(parent.getCurrentDevice().isRedundantEnabled()) {
      	panAssign.setVisible(true);
      }

      if(parent.getCurrentDevice().isRedundantEnabled()) {
          	// ld is checked for null because jbInit can run before a drive has been bound to the
          	// panel. In that case the combo stays disabled.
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
  // Changing the RAID level triggers the handler, which can fire while the combo is being filled
  // as well as on user picks.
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

  // Grid placement: RAID level at column 0 row 0, drive size at column 0 row 1, stripe size at
  // column 1 row 0. The same constraints object is reused, so each add must set both gridx and
  // gridy first.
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
  // Drive size and stripe size are hidden here, so only the RAID level row shows until they are
  // made visible.
  panMigrateStripSize.setVisible(false);

  // The layout object is passed as the constraint; the vertical flow layout set on
  // panMigrateProgress does the placing.
  panMigrateProgress.add(labMigrateProgress, verticalFlowLayout14);
  // An 80 px horizontal and 45 px vertical gap pushes the progress text in from the edges of the
  // fixed 320x100 box.
  verticalFlowLayout14.setHgap(80);
  verticalFlowLayout14.setVgap(45);
  
  panMigrate.add(panMigrateLD,  BorderLayout.CENTER);
  panMigratePause.add(panMigrateContiTxt, null);
  panMigratePause.add(panMigrateContiButton, null);

  panMigrate.add(panMigratePause,  BorderLayout.NORTH);
  
  // The migrate table header gets the same colours as the others. Reordering is left at its
  // default here.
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
	// The label joins two property texts with spaces in between, so the sleep time reads as
	// following the idle time on one line.
	l_powerSavingSleepTime.setText(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_PowerSavingThen") + "     "+parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_PowerSavingSleepTime") + ":");

	cb_powerSavingIdleTime.setMinimumSize(new Dimension(100, 23));
	cb_powerSavingIdleTime.setPreferredSize(new Dimension(100, 23));
	cb_powerSavingSleepTime.setMinimumSize(new Dimension(100, 23));
	cb_powerSavingSleepTime.setPreferredSize(new Dimension(100, 23));


	
	// A failure while filling the idle and sleep time boxes is only printed. Construction still
	// completes, and the power-saving pane is built with whatever the boxes hold at that point.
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
	
	
	// This uses the same apply caption and mnemonic as the options pane button.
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
	
	listModelRemoteDiskAddDeviceIP.removeAllElements();
	// The list shares listModelRemoteDiskAddDeviceIP, so the add and delete handlers change what
	// is shown by editing the model only.
	listRemoteDiskAddDeviceIP = new JList<String>(listModelRemoteDiskAddDeviceIP);
	listRemoteDiskAddDeviceIP.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
	listRemoteDiskAddDeviceIP.setLayoutOrientation(JList.VERTICAL);
	// With a visible row count of -1, the 150x60 preferred size on the scroller sets the visible
	// height.
	listRemoteDiskAddDeviceIP.setVisibleRowCount(-1);
	listRemoteDiskAddDeviceIP.setEnabled(true);
	scrollerPaneRemoteDiskAddDeviceIP = new JScrollPane(listRemoteDiskAddDeviceIP);
	scrollerPaneRemoteDiskAddDeviceIP.setPreferredSize(new Dimension(150, 60));
	
	
	// The selection handler returns early unless the list owns focus. Selection changes made by
	// code, such as clearing or refilling the model, therefore never toggle the delete button;
	// only user clicks do.
	listRemoteDiskAddDeviceIP.addListSelectionListener(new ListSelectionListener(){
		public void valueChanged(ListSelectionEvent event) {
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
						// The user confirms first; the selection is checked only after that. The
						// list allows a contiguous interval, but getSelectedIndex gives its lowest
						// index, so each press removes only that one entry.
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
			// The first returned value is read before the cancel flag is checked, so the dialog
			// must return at least one element even on cancel. A cancelled or invalid entry adds
			// nothing. A valid address is appended as typed, and duplicates are not filtered.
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
			// The one button does both jobs, chosen by its current caption. The caption is
			// compared, ignoring case, with the localised assign label, and any other caption
			// means unassign. Whatever code flips the caption must use the same property strings,
			// or the button will run the wrong action.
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
	// The IP list section is added only when the current device has an iSCSI channel. The ID and
	// current-device rows are always added.
	if(parent.getCurrentDevice().hasIscsiChl())
		panRemoteDiskAssign.add(panRemoteDiskAddDeviceIP, null);
	panRemoteDiskAssign.add(panRemoteDiskCurrentDevice, null);
    

   // Revalidate and repaint after all the adds, so the layout reflects the final component tree.
   this.revalidate();
   this.repaint();

    // jPanel12, holding the LD list box and the undelete and reset buttons, starts hidden.
    jPanel12.setVisible(false);
   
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

}

/*
 * Builds and runs the physical-drive maintenance screen: a front view of drive slots beside a tab
 * set for media scan, spare assignment, copy and replace, clone and format. Identify, low-level
 * format, read-write test and SCSI scan tabs appear only under firmware or drive conditions. A
 * left click in the front view stores the drive in the shared disk field, which the tab
 * initialisers and button handlers then read. The spare, copy and clone wizards keep their current
 * step only as the label text of their GroupBox. Long operations are registered in the device
 * JobPool with this pane as creator, and jobFinish and jobAbort redraw the tabs.
 */
package veltevan.drive;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyChannel;
import veltevan.DummyDevice;
import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;
import veltevan.job.JobKeyObject;
import veltevan.message.JOptionPanel;
import veltevan.view.FrontViewPane;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

public class DrivePane
extends JPanel
implements JobCreater, SetTextCall {

	private static final long serialVersionUID = 224931021500940420L;
	/**
	 * Root of this pane's navigation subtree. Its user object is the localized drive label, and
	 * NaviTreeSelectionListener reacts only when the selected node's user object equals that
	 * label, so setText must set both from the same key.
	 */
	DefaultMutableTreeNode rootNode;
	JScrollPane driveTablePane= new JScrollPane();
	/**
	 * Sort keys for DriveTableModel.compare. Entry i names a column, and entry i of
	 * sortingDescendFilter says whether that key sorts descending, so the two lists must stay the
	 * same length.
	 */
	ArrayList<Integer> sortingFilter = new ArrayList<Integer>();
	ArrayList<Boolean> sortingDescendFilter = new ArrayList<Boolean>();
	NaviTreeSelectionListener treeListener;
	/**
	 * Owning frame. It supplies every localized string through getProperty, the shared message
	 * dialog, and the flags support347FW and dummyMode that decide which tabs exist.
	 */
	MainFrame parent;
	public FrontViewPane frontView;
    /**
     * Device captured once in jbInit. Later code mixes this field with fresh
     * parent.getCurrentDevice() calls, so both are assumed to name the same device.
     */
    DummyDevice device;
    JPanel PanegroupBox = new JPanel();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    PaneLayout paneLayout1 = new PaneLayout();
    JPanel panegroupBox3 = new JPanel();
    JPanel panegroupBox4 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    JPanel scanSCSIDevicePane = new JPanel();
	JPanel identifyPane = new JPanel();
	JPanel formatPane = new JPanel();
	JPanel rwTestPane = new JPanel();
	JPanel lowLevelFormatPane = new JPanel();
	
	JPanel scanDeviceCenterPane = new JPanel();
	JPanel panRWTestBut = new JPanel();
	JPanel panLowLevelBut = new JPanel();
	JPanel scanDeviceButPane = new JPanel();
	JPanel addClearButPane = new JPanel();
	JLabel scanDeviceLab = new JLabel();
	JButton lowLevelFormatBut = new JButton();
	JButton rwTestBut = new JButton();
	JButton scanDeviceBut = new JButton();
    GroupBox scanGb = new GroupBox();
    GroupBox rwTestGb = new GroupBox();
    GroupBox identifyGb = new GroupBox();
    GroupBox lowLevelFormatGb = new GroupBox();
    GroupBox scanDeviceGb = new GroupBox();
    JPanel scanPane = new JPanel();
    JPanel sparePane = new JPanel();
    JPanel copyPane = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabScanTargetNotify = new JLabel();
    JLabel jLabel2 = new JLabel();
    /**
     * The four combo boxes are built in jbInit from localized option arrays rather than at
     * declaration. They are null until jbInit has run, so setText must not be called before it.
     */
    JComboBox cboxScanOm;
    JComboBox cboxScanOp;
    JComboBox cbErrorOccur;
    JComboBox cbRecoveryProcess;
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JButton scanBut = new JButton();
    BorderLayout borderLayout3 = new BorderLayout();
    BorderLayout borderLayout4 = new BorderLayout();
    GroupBox spareGb = new GroupBox();
    JPanel jPanel2 = new JPanel();
    GroupBox copyGb = new GroupBox();
    JButton spareDeleteBut = new JButton();
    JButton spareFinBut = new JButton();
    JButton spareNextBut = new JButton();
    JButton sparePrevBut = new JButton();
    JPanel jPanel5 = new JPanel();
    JLabel spareStepMsgLab = new JLabel();
    JLabel spareStepDeleteMsgLab = new JLabel();
    JPanel spareStep1Pane = new JPanel();
    JPanel spareStep2Pane = new JPanel();
    JPanel spareStep3Pane = new JPanel();
    BorderLayout borderLayout6 = new BorderLayout();
    JRadioButton jRadioButton1 = new JRadioButton();
    JRadioButton jRadioButton2 = new JRadioButton();
    JRadioButton jRadioButton3 = new JRadioButton();
    JRadioButton rbScan = new JRadioButton();
    JRadioButton rbAdd = new JRadioButton();
    JRadioButton rbClear = new JRadioButton();
    JRadioButton rbFlashAll = new JRadioButton();
    JRadioButton rbFlashAllButSelect = new JRadioButton();
    JRadioButton rbFlashSelect = new JRadioButton();
    JRadioButton rbReadTest = new JRadioButton();
    JRadioButton rbReadWriteTest = new JRadioButton();
    JLabel jLabel3 = new JLabel();
    JTextField spareLdTxt = new JTextField();
    ButtonGroup buttonGroup1 = new ButtonGroup();
    ButtonGroup bgScanAddClear = new ButtonGroup();
    ButtonGroup bgIdentify = new ButtonGroup();
    ButtonGroup bgRWTest = new ButtonGroup();
    JButton copyPrevBut = new JButton();
    JPanel jPanel3 = new JPanel();
    JButton copyNextBut = new JButton();
    JButton copyFinBut = new JButton();
    BorderLayout borderLayout7 = new BorderLayout();
    JLabel copyStepMsgLab = new JLabel();
    JPanel jPanel6 = new JPanel();
    JPanel copyStep1Pane = new JPanel();
    JPanel copyStep2Pane = new JPanel();
    JPanel copyStep3Pane = new JPanel();
    JLabel jLabel6 = new JLabel();
    JTextField copyTargetDriveTxt = new JTextField();
    JLabel jLabel4 = new JLabel();
    JTextField copySourceDriveTxt = new JTextField();
    JLabel spareResultLab = new JLabel();
    JLabel copyResultLab = new JLabel();
    JLabel spareSlotLab = new JLabel();
	JLabel scanAddClearSlotLab = new JLabel();
	JLabel formatSlotLab = new JLabel();
	JLabel identifySlotLab = new JLabel();
	JLabel recoveryProcessLab = new JLabel();
	JLabel errorOccurLab = new JLabel();
	JLabel lowLevelFormatSlotLab = new JLabel();
	JLabel lowLevelFormatStatusLab = new JLabel();
	JLabel rwTestStatusLab = new JLabel();
    JTextField spareSpareDriveTxt = new JTextField();
	JTextField scanAddClearSlotTxt = new JTextField();
	JTextField rwTestSlotTxt = new JTextField();
	JTextField identifySlotTxt = new JTextField();
    JTextField lowLevelFormatSlotTxt = new JTextField();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    BorderLayout blayScanAddClear = new BorderLayout();
    BorderLayout blayRWTest = new BorderLayout();
    BorderLayout blayLowLevelFormat = new BorderLayout();
    JTextField scanTargetDriveTxt = new JTextField();
    JLabel jLabel5 = new JLabel();
    /**
     * The drive the current action works on: the drive last clicked, the last drive walked by
     * createPreviousJob, or the copy target after copyFinBut. It is null until one of those
     * assigns it, and the tab initialisers and action handlers all act on it.
     */
    DummyDrive disk;
    JPanel panScanProgress = new JPanel();
    JPanel panLowLevelFormatStatus = new JPanel();
    JPanel panRWTestStatus = new JPanel();
    JLabel labScanning = new JLabel();
    JPanel panIdentifySlot = new JPanel();
    JPanel panScanCenter = new JPanel();
    JPanel panScanAddClearCenter = new JPanel();
    JPanel panRWTestCenter = new JPanel();
    JPanel panLowLevelFormatCenter = new JPanel();
    BorderLayout borderLayout5 = new BorderLayout();
    GridBagLayout gblayScanAddClear = new GridBagLayout();
    GridBagLayout gblayIdentify = new GridBagLayout();
    GridBagLayout gblayRWTest = new GridBagLayout();
    GridBagLayout gblayLowLevelFormat = new GridBagLayout();
    JPanel panScanNewDrive = new JPanel();
    JButton butScanNew = new JButton();
    JPanel jPanel4 = new JPanel();
    BorderLayout borderLayout8 = new BorderLayout();
    	
    PanelTitle panTitle_1;
    PanelTitle panTitle_2;
    JButton copyAbortBut = new JButton();
    JPanel jPanel7 = new JPanel();
    JLabel labCopy = new JLabel();
    JPanel identifyCenterPane = new JPanel();
    JPanel formatCenterPane = new JPanel();
    BorderLayout vlayFormat = new BorderLayout();
    BorderLayout vlayIdentify = new BorderLayout();
    JPanel formatButtonPane = new JPanel();
    JPanel identifyButtonPane = new JPanel();
    JButton butFormat = new JButton();
    JButton identifyBut = new JButton();
    JLabel labFormatStatus = new JLabel();
    BorderLayout bglayIdentifyCenter = new BorderLayout();
    FlowLayout flowLayout1 = new FlowLayout();
    
	VerticalFlowLayout vlayScanDeviceCenter = new VerticalFlowLayout();
	JOptionPanel msg ;    
    /**
     * Tab index saved in mouseClicked before the drive-specific tabs are removed and re-added, so
     * the user stays on the same tab when it still exists.
     */
    int tabSelectIdx = 0;
    JButton cloneFinBut = new JButton();
    JPanel cloneStep1Pane = new JPanel();
    JPanel cloneStep2Pane = new JPanel();
    JPanel cloneStep3Pane = new JPanel();
    JPanel cloneStep4Pane = new JPanel();
    JPanel jPanel8 = new JPanel();
    JPanel jPanel9 = new JPanel();
    JButton cloneAbortBut = new JButton();
    JPanel clonePane = new JPanel();
    JTextField cloneTargetDriveTxt = new JTextField();
    BorderLayout borderLayout9 = new BorderLayout();
    JPanel jPanel10 = new JPanel();
    JButton cloneNextBut = new JButton();
    JLabel labClone = new JLabel();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel8 = new JLabel();
    JLabel jLabel9 = new JLabel();
    JLabel cloneResultLab = new JLabel();
    GroupBox cloneGb = new GroupBox();
    JLabel cloneStepMsgLab = new JLabel();
    BorderLayout borderLayout10 = new BorderLayout();
    BorderLayout borderLayout11 = new BorderLayout();
    FlowLayout flayIdentifySlot = new FlowLayout();
    BorderLayout blayFormatCenter = new BorderLayout();
    BorderLayout blayLowLevelFormatCenter = new BorderLayout();
    BorderLayout blayAddClear = new BorderLayout();
    JTextField cloneSourceDriveTxt = new JTextField();
    JButton clonePrevBut = new JButton();
    JRadioButton perCloneBut = new JRadioButton();
    JRadioButton cloneAndReplaceBut = new JRadioButton();
    ButtonGroup cloneButGroup = new ButtonGroup();    
	
    /**
     * Both are filled by mouseClicked during the copy wizard. sourceUsedSize is the used size of
     * the source drive's logical drive and targetSize is the raw size of the chosen target;
     * copyFinBut refuses the copy when the first is larger.
     */
    long sourceUsedSize; // for Copy&Replace
    long targetSize; // for Copy&Replace
    public boolean lastExiled;

	/**
	 * The order matters: jbInit creates frontView, the combo boxes and the tabs that refresh and
	 * setText use. Any exception is logged and swallowed, so a partly built pane can still be
	 * returned to the caller.
	 */
	public  DrivePane(MainFrame parent){
		this.parent=parent;
		msg = this.parent.msg;
			try {				
				this.jbInit();
				this.refresh();
				setText();
			}catch(Exception ex){
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
			
	}
	
    /**
     * Reapplies every localized string from the parent's property lookup. Each combo box is
     * emptied and refilled, which resets its selection to the first option. Tab titles are set by
     * position, matching the order in which jbInit adds the tabs; position 5 is only written when
     * the identify tab was added.
     */
    @Override
    public void setText(){
		identifyBut.setText(this.parent.getProperty("maintainPhyDrive_IdentifyButton"));
		labScanning.setText(this.parent.getProperty("maintainLdPanel_LdViewPanel_Msg_MediaScanning"));
		rootNode.setUserObject(this.parent.getProperty("maintainPhyDriveString"));
		panTitle_1.setTitle(this.parent.getProperty("maintainPhyDriveFrontViewTitle"));
		panTitle_2.setTitle(this.parent.getProperty("maintainPhyDriveOptionTitle"));
		jLabel4.setText(this.parent.getProperty("maintainPhyDriveSourceDriveSlot") +": ");
		spareSlotLab.setText(this.parent.getProperty("maintainPhyDriveSelectedDriveSlot")+": ");
		jLabel5.setText(this.parent.getProperty("maintainPhyDriveSelectedDriveSlot")+": ");
		butScanNew.setText(this.parent.getProperty("maintainPhyDriveScanButton"));
		scanAddClearSlotLab.setText(this.parent.getProperty("maintainPhyDriveSelectedDriveSlot")+": ");
		identifySlotLab.setText(this.parent.getProperty("maintainPhyDriveSelectedDriveSlot")+": ");
		lowLevelFormatSlotLab.setText(this.parent.getProperty("maintainPhyDriveSelectedDriveSlot")+": ");
		recoveryProcessLab.setText(this.parent.getProperty("maintainPhyDriveRecoveryProcessLab")+": ");
		errorOccurLab.setText(this.parent.getProperty("maintainPhyDriveErrorOccur")+": ");
		formatSlotLab.setText(this.parent.getProperty("maintainPhyDriveSelectedDriveSlot")+": ");
		cboxScanOm.removeAllItems();
		cboxScanOm.addItem(this.parent.getProperty("maintainPhyDriveMediaScan_continuous"));
		cboxScanOm.addItem(this.parent.getProperty("maintainPhyDriveMediaScan_onePass"));
		cboxScanOp.removeAllItems();
		cboxScanOp.addItem(this.parent.getProperty("PriorityLow"));
		cboxScanOp.addItem(this.parent.getProperty("PriorityNormal"));
		cboxScanOp.addItem(this.parent.getProperty("PriorityImproved"));
		cboxScanOp.addItem(this.parent.getProperty("PriorityHigh"));
		cbErrorOccur.removeAllItems();
		cbErrorOccur.addItem(this.parent.getProperty("maintainPhyDriveErrorOccur_NoAction"));
		cbErrorOccur.addItem(this.parent.getProperty("maintainPhyDriveErrorOccur_AbortOnAnyError"));
		cbErrorOccur.addItem(this.parent.getProperty("maintainPhyDriveErrorOccur_AbortOnHardError"));
		cbRecoveryProcess.removeAllItems();
		cbRecoveryProcess.addItem(this.parent.getProperty("maintainPhyDriveRecovery_NoRecovery"));
		cbRecoveryProcess.addItem(this.parent.getProperty("maintainPhyDriveRecovery_MarkingBadBlock"));
		cbRecoveryProcess.addItem(this.parent.getProperty("maintainPhyDriveRecovery_AutoReassignment"));
		cbRecoveryProcess.addItem(this.parent.getProperty("maintainPhyDriveRecovery_AttemptingTOReassignFirst"));
		// Localized texts carry plain newlines. Swapping them for <br> inside <html> lets the
		// JLabel show several lines, and the same wrapping is used for every multi-line message in
		// this pane.
		labFormatStatus.setText("<html>"+this.parent.getProperty("maintainPhyDriveFormatMsg_notify").replaceAll("\n","<br>") + "</html>");
		scanDeviceLab.setText(this.parent.getProperty("maintainPhyDrive_ScanScsiDevice")+"?");
		rwTestBut.setText(this.parent.getProperty("maintainPhyDriveScanSCSIDrive_ButtonApply"));
		lowLevelFormatBut.setText(this.parent.getProperty("maintainPhyDriveLowLevelFormatDrive_ButtonApply"));
		scanDeviceBut.setText(this.parent.getProperty("maintainPhyDriveScanSCSIDrive_ButtonApply"));	
		jLabScanTargetNotify.setText(this.parent.getProperty("maintainPhyDriveScanNotify")+"!");
		jLabel1.setText(this.parent.getProperty("maintainPhyDriveMediaScan_ModeTitle"));
		jLabel2.setText(this.parent.getProperty("maintainPhyDriveMediaScan_PriorityTitle"));	
		scanBut.setText(this.parent.getProperty("ButtonOk"));
		spareGb.setLabel(this.parent.getProperty("maintainPhyDriveActionStep1"));
		copyGb.setLabel(this.parent.getProperty("maintainPhyDriveActionStep1"));
		spareDeleteBut.setText(this.parent.getProperty("maintainPhyDriveDeleteButton"));
		spareFinBut.setText(this.parent.getProperty("maintainPhyDriveFinishButton"));
		spareNextBut.setText(this.parent.getProperty("maintainPhyDriveNextButton"));
		sparePrevBut.setText(this.parent.getProperty("maintainPhyDrivePreviousButton"));
		
		String spareStepMsg = this.parent.getProperty("maintainPhyDriveAddSpareMsg_Step1");
		String html = "<html>" + spareStepMsg.replaceAll("\n", "<br>") + "</html>";
		spareStepMsgLab.setText(html);
		spareStepDeleteMsgLab.setText(this.parent.getProperty("maintainPhyDriveAddSpareMsg_Step_Delete_Spare"));	
		jRadioButton1.setText(this.parent.getProperty("maintainPhyDriveAddSpareType_LocalSpare"));
		jRadioButton2.setText(this.parent.getProperty("maintainPhyDriveAddSpareType_GlobalSpare"));
		jRadioButton3.setText(this.parent.getProperty("maintainPhyDriveAddSpareType_EnclosureSpare"));
		rbScan.setText(this.parent.getProperty("maintainPhyDrive_ScanScsiDevice"));
		rbAdd.setText(this.parent.getProperty("maintainPhyDrive_AddDevice"));
		rbFlashAllButSelect.setText(this.parent.getProperty("maintainPhyDrive_IdentifyFlashAllButSelecte"));
		rbClear.setText(this.parent.getProperty("maintainPhyDrive_ClearDevice"));
		rbFlashAll.setText(this.parent.getProperty("maintainPhyDrive_IdentifyFlashAll"));
		rbFlashSelect.setText(this.parent.getProperty("maintainPhyDrive_IdentifyFlashSelectDrive"));
		rbReadTest.setText(this.parent.getProperty("maintainPhyDrive_ReadTestDevice"));
		rbReadWriteTest.setText(this.parent.getProperty("maintainPhyDrive_ReadWriteTestDevice"));
		jLabel3.setText(this.parent.getProperty("maintainPhyDriveAddLocalSpareLdID")+ ": ");		
		copyPrevBut.setText(this.parent.getProperty("maintainPhyDrivePreviousButton"));
		copyNextBut.setText(this.parent.getProperty("maintainPhyDriveNextButton"));
		copyFinBut.setText(this.parent.getProperty("maintainPhyDriveFinishButton"));
		copyStepMsgLab.setText("<html>"+this.parent.getProperty("maintainPhyDriveCopyReplaceMsg_Step1").replaceAll("\n","<br>") + "</html>");
		jLabel6.setText(this.parent.getProperty("maintainPhyDriveTargetDriveSlot")+": "); 
		copyAbortBut.setText(this.parent.getProperty("maintainPhyDriveAbortButton"));
		labCopy.setText(this.parent.getProperty("maintainPhyDriveCopyReplaceMsg_Copying"));
		perCloneBut.setText(this.parent.getProperty("maintainPhyDriveCloneMsg_PerClone"));
		cloneAndReplaceBut.setText(this.parent.getProperty("maintainPhyDriveCloneMsg_CloneReplace"));
		cloneFinBut.setText(this.parent.getProperty("maintainPhyDriveFinishButton"));
		cloneAbortBut.setText(this.parent.getProperty("maintainPhyDriveAbortButton"));
		cloneNextBut.setText(this.parent.getProperty("maintainPhyDriveNextButton"));
		labClone.setText(this.parent.getProperty("maintainPhyDriveCloneMsg_Cloning"));
		jLabel7.setText(this.parent.getProperty("maintainPhyDriveTargetDriveSlot")+ ": ");
		jLabel8.setText(this.parent.getProperty("maintainPhyDriveSourceDriveSlot")+ ": ");
		jLabel9.setText(this.parent.getProperty("maintainPhyDriveTargetDriveSlot")+ ": ");
		cloneResultLab.setText(this.parent.getProperty("maintainPhyDriveTargetDriveSlot")+ ": ");
		cloneStepMsgLab.setText("<html>"+this.parent.getProperty("maintainPhyDriveCloneMsg_Step1").replaceAll("\n","<br>") + "</html>");
		clonePrevBut.setText(this.parent.getProperty("maintainPhyDrivePreviousButton"));
		jTabbedPane1.setTitleAt(0, this.parent.getProperty("maintainPhyDriveTab_MediaScan"));
		jTabbedPane1.setTitleAt(1,this.parent.getProperty("maintainPhyDriveTab_MaintainSpareDrive"));
		jTabbedPane1.setTitleAt(2,this.parent.getProperty("maintainPhyDriveTab_CopyReplace"));
		jTabbedPane1.setTitleAt(3,this.parent.getProperty("maintainPhyDriveTab_Clone"));
		jTabbedPane1.setTitleAt(4, this.parent.getProperty("maintainPhyDriveTab_Format"));
		if(parent.support347FW) {			
			jTabbedPane1.setTitleAt(5, this.parent.getProperty("maintainPhyDrive_IdentifyDevice"));
	}
		// Labels and tab titles change size with the new text, so the layout is revalidated before
		// repainting.
		this.revalidate();
		this.repaint();
	}
	
    public void refresh(){
    	// Drive notifications call this on their own thread: the showing pane is rebuilt on the event thread.
    	if (!Tool.onEventThread(this, this::refresh))
    		return;
    	// Rebuilds the drive view from the current model and returns to view mode 0 and the first
    	// tab. Selecting tab 0 fires the tab change listener when another tab was showing, so that
    	// tab's state is reset before initTabFunction reads the selected drive.
    	this.frontView.reInit();
    	this.frontView.setViewMode(0);
    	jTabbedPane1.setSelectedIndex(0);
    	initTabFunction(); 
    	this.frontView.refresh();
    	this.revalidate();
    	this.repaint();
    }
    
	/**
	 * Refreshes the per-drive tabs for the selected drive; with no drive selected nothing is
	 * touched. The read-write and low-level format tabs are only reset on 347FW firmware, the same
	 * condition under which they can be shown.
	 */
	private void initTabFunction() {
		if(disk !=null) { 
    	initScanValue();
    	initFormatValue();
		   if(parent.support347FW) {
		    initRWTestPane();
    		initLowLevelFormatPane();
		   }
		}
	}

	/**
	 * Sets up the Format tab. The defaults, a notice and a disabled button, stay when the drive is
	 * null or matches none of the branches. A busy drive (diskStatus 25, set while a test or
	 * low-level format runs) only shows a notice. An exiled drive may be unformatted. A drive with
	 * status 1 that belongs to no logical drive (logicalDriveID 0) gets a button whose caption
	 * depends on whether it is already formatted.
	 */
	private void initFormatValue() {
		labFormatStatus.setText("<html>"+this.parent.getProperty("maintainPhyDriveFormatMsg_notify").replaceAll("\n","<br>") + "</html>");
		butFormat.setText(this.parent.getProperty("maintainPhyDriveFormatButton_unformate"));
		butFormat.setEnabled(false);
		if(disk == null)
			return;
		if( disk.diskStatus == 25) {
			labFormatStatus.setText(parent.getProperty("maintainPhyDriveRWTestLowLevelFormat_notify"));
		}else if(disk.isExiled){			
			butFormat.setEnabled(true);
			labFormatStatus.setText(this.parent.getProperty("maintainPhyDriveFormatMsg_Exiled"));
			butFormat.setText(this.parent.getProperty("maintainPhyDriveFormatButton_unformate"));
         }
			else if((disk != null) && (disk.status == 1)  && (disk.logicalDriveID==0)){
				butFormat.setEnabled(true);
				// Formatted drives are offered the unformat caption and unformatted ones the
				// format caption. butFormat_actionPerformed calls setFormat in both cases.
				if(disk.getIsFormated()){
					labFormatStatus.setText(this.parent.getProperty("maintainPhyDriveFormatMsg_formated"));
					butFormat.setText(this.parent.getProperty("maintainPhyDriveFormatButton_unformate"));
				}else{
					labFormatStatus.setText(this.parent.getProperty("maintainPhyDriveFormatMsg_unformated"));
					butFormat.setText(this.parent.getProperty("maintainPhyDriveFormatButton_formate"));
				}
			} 
			
		}
	/**
	 * Lays out the low-level format tab from the additional status pair that
	 * getDiskAdditionalStatus reads. Element 0 is 1 while an operation runs, and element 1 names
	 * it: 17 format, 20 read-only test, 23 read-write test. The status panel and the form swap
	 * between North and Center, and the button becomes Abort, Clear Status or Apply. A null drive,
	 * one with status other than 1, or an already formatted drive returns after the reset.
	 */
	private void initLowLevelFormatPane() {
		if (!parent.support347FW) {		
			return;
		}
		if ((jTabbedPane1.getSelectedComponent().toString().equals(this.parent.getProperty("maintainPhyDrive_LowLevelFormatDevice")))) {
    		frontView.setViewMode(0);
    	}
		// Read before the null check. With no drive the call fails inside getDiskAdditionalStatus
		// and yields {0, 0}.
		int[] disAdddiStatus = getDiskAdditionalStatus(disk);
		// The branches below re-add panLowLevelFormatCenter and panLowLevelFormatStatus to North
		// or Center. Adding a component that is already a child first detaches it, so each add
		// moves the panel rather than duplicating it.
		lowLevelFormatPane.remove(lowLevelFormatGb);
		lowLevelFormatPane.remove(panLowLevelFormatStatus);
		lowLevelFormatSlotTxt.setText("");
		lowLevelFormatStatusLab.setVisible(false);
		lowLevelFormatStatusLab.setText("");
		lowLevelFormatBut.setText(this.parent.getProperty("maintainPhyDriveLowLevelFormatDrive_ButtonApply"));
		// Only an unformatted drive with status 1 can be low-level formatted, which matches
		// mouseClicked dropping this tab for formatted drives.
		if (disk == null || disk.status != 1 || disk.isFormated) {
				return;
		}
		lowLevelFormatBut.setEnabled(true);
    	lowLevelFormatSlotTxt.setText("");
    	if (disk.diskStatus == 25) { // a test or format is running
    		lowLevelFormatPane.add(panLowLevelFormatCenter, "North");   		
    		lowLevelFormatGb.setVisible(false);
    		lowLevelFormatPane.add(panLowLevelFormatStatus, "Center"); 
    		lowLevelFormatStatusLab.setVisible(true);
    		// While a test or format runs, the abort caption is shown but the button is disabled,
    		// so nothing can be started from this tab until the operation ends.
    		lowLevelFormatBut.setEnabled(false);
    		lowLevelFormatBut.setText(this.parent.getProperty("maintainPhyDrive_RWTestAbortButton"));
    		
    		if (disAdddiStatus[0] == 1 && disAdddiStatus[1] == 20) { // read-only test
    			lowLevelFormatStatusLab.setText(this.parent.getProperty("maintainPhyDriveStatusLab").replaceAll("#status#", this.parent.getProperty("maintainPhyDriveStatusReadOnlyTestingLab")));
    		}
    		else if (disAdddiStatus[0] == 1 && disAdddiStatus[1] == 23) {
    			lowLevelFormatStatusLab.setText(this.parent.getProperty("maintainPhyDriveStatusLab").replaceAll("#status#", this.parent.getProperty("maintainPhyDriveStatusReadWriteTestingLab")));
    		}
    		else if (disAdddiStatus[0] == 1 && disAdddiStatus[1] == 17) {
    			lowLevelFormatStatusLab.setText(this.parent.getProperty("maintainPhyDriveStatusLab").replaceAll("#status#", this.parent.getProperty("maintainPhyDriveStatusFormattingLab")));
    		}   
    	}
			else if (disAdddiStatus[0] == 0 && disAdddiStatus[1] == 17) { // formatting finished, offer to clear the status
				lowLevelFormatPane.add(panLowLevelFormatCenter, "North");
				lowLevelFormatGb.setVisible(false);
				lowLevelFormatPane.add(panLowLevelFormatStatus, "Center");
				lowLevelFormatStatusLab.setVisible(true);
				// Pressing the button in this state sends the clear-status operation (9, 1) and
				// calls setSCSIDriveAdditionStatus(0), which returns the tab to its idle layout on
				// the next init.
				lowLevelFormatBut.setEnabled(true);
				lowLevelFormatBut.setText(this.parent.getProperty("maintainPhySCSIDrive_ButtonClearStatus"));
				lowLevelFormatStatusLab.setText(this.parent.getProperty("maintainPhyDriveStatusLab").replaceAll("#status#", this.parent.getProperty("maintainPhyDriveStatusSuccessfulLab")));
			}
				else if (disAdddiStatus[0] == 0 && disAdddiStatus[1] == 0) {
					// Idle drive: the empty status line goes to North and the form with the slot
					// field to Center.
					lowLevelFormatPane.add(panLowLevelFormatStatus, "North");
					lowLevelFormatPane.add(panLowLevelFormatCenter, "Center");
					lowLevelFormatGb.setVisible(true);
					lowLevelFormatBut.setEnabled(true);
					lowLevelFormatStatusLab.setText("");
					lowLevelFormatStatusLab.setVisible(false);
					lowLevelFormatBut.setText(this.parent.getProperty("maintainPhyDriveLowLevelFormatDrive_ButtonApply"));
				}
		}
	
	/**
	 * Resets the identify tab. The slot field is cleared and made read-only because mouseClicked
	 * fills it, and flashing the selected drive becomes the default choice.
	 */
	private void initIdentifyPane() {
		if(jTabbedPane1.getSelectedComponent().toString().equals(this.parent.getProperty("maintainPhyDrive_IdentifyDevice"))) {
			frontView.setViewMode(0);
		}
		identifySlotTxt.setText("");
		identifySlotTxt.setEditable(false);
		rbFlashSelect.setSelected(true);
	}
	
	/**
	 * Mirrors initLowLevelFormatPane for the read-write test tab and also resets the form to
	 * read-only test, first error action and no recovery. A running read-only or read-write test
	 * keeps the button enabled so it can abort, while a running format disables it. A finished
	 * test offers Clear Status. An idle drive, or one whose last recorded operation was a format,
	 * shows the form again.
	 */
	private void initRWTestPane() {
		if (!parent.support347FW) { 
			return;
		}		
		if (jTabbedPane1.getSelectedComponent().toString().equals(this.parent.getProperty("maintainPhyDrive_RWTestDevice"))) {
			frontView.setViewMode(0);
		}
		int[] disAdddiStatus = getDiskAdditionalStatus(disk);
		rbReadTest.setSelected(true);
		cbErrorOccur.setSelectedIndex(0);
		cbRecoveryProcess.setSelectedIndex(0);
		rwTestPane.remove(rwTestGb);
		rwTestPane.remove(panRWTestStatus);
		rwTestSlotTxt.setText("");
		rwTestBut.setText(this.parent.getProperty("maintainPhyDriveScanSCSIDrive_ButtonApply"));		
		if (disk == null || disk.status != 1 || disk.isFormated) {
				return;
		}
		rwTestBut.setEnabled(true);
		rwTestStatusLab.setVisible(true);
		rwTestSlotTxt.setText("");
	
			if (disk.diskStatus == 25) { 
				rwTestPane.add(panRWTestCenter, "North");
				rwTestGb.setVisible(false);
				rwTestPane.add(panRWTestStatus, "Center");
				rwTestStatusLab.setVisible(true);
				lowLevelFormatStatusLab.setVisible(true);
				rwTestBut.setText(this.parent.getProperty("maintainPhyDrive_RWTestAbortButton"));

 			if(disAdddiStatus[0] == 1 && disAdddiStatus[1] == 20) { // Read-Only Test
				rwTestStatusLab.setText(this.parent.getProperty("maintainPhyDriveStatusLab").replaceAll("#status#",this.parent.getProperty("maintainPhyDriveStatusReadOnlyTestingLab")));
				rwTestBut.setEnabled(true);
			} 
			else if(disAdddiStatus[0] == 1 && disAdddiStatus[1] == 23) { // Read-write test 
				rwTestStatusLab.setText(this.parent.getProperty("maintainPhyDriveStatusLab").replaceAll("#status#", this.parent.getProperty("maintainPhyDriveStatusReadWriteTestingLab")));
				rwTestBut.setEnabled(true);
			}
			else if ((disAdddiStatus[0] == 1 && disAdddiStatus[1] == 17)) { 
				rwTestStatusLab.setText(this.parent.getProperty("maintainPhyDriveStatusLab").replaceAll("#status#", this.parent.getProperty("maintainPhyDriveStatusFormattingLab")));
				rwTestBut.setEnabled(false);
			}						
	}		
		else if (disAdddiStatus[0] == 0 && (disAdddiStatus[1] == 20 || disAdddiStatus[1] == 23)) { 
			rwTestPane.add(panRWTestCenter, "North");
			rwTestGb.setVisible(false);
			rwTestPane.add(panRWTestStatus, "Center"); 
		  	rwTestStatusLab.setVisible(true);
		  	rwTestBut.setEnabled(true);
		  	rwTestBut.setText(this.parent.getProperty("maintainPhySCSIDrive_ButtonClearStatus"));
		  	rwTestStatusLab.setText(this.parent.getProperty("maintainPhyDriveStatusLab").replaceAll("#status#", this.parent.getProperty("maintainPhyDriveStatusSuccessfulLab")));
		}
				else if (disAdddiStatus[0] == 0 && (disAdddiStatus[1] == 17 || disAdddiStatus[1] == 0)) { 
					rwTestPane.add(panRWTestStatus, "North");
					rwTestPane.add(panRWTestCenter, "Center");
					rwTestGb.setVisible(true);
					rwTestBut.setEnabled(true);
					rwTestStatusLab.setText("");
					rwTestStatusLab.setVisible(false);
					rwTestBut.setText(this.parent.getProperty("maintainPhyDriveScanSCSIDrive_ButtonApply"));
				
				}
		
	}
	
    /**
     * Switches the media scan form between two states. True shows the mode and priority choices
     * and the target slot and enables OK. False hides them, shows only the notice label and
     * disables OK; mouseClicked passes false for drives that cannot be scanned.
     */
    void initScanPane(boolean hasLockTxt){
    	cboxScanOp.setVisible(hasLockTxt);
	    cboxScanOm.setVisible(hasLockTxt);
	    jLabel2.setVisible(hasLockTxt);
	    jLabel1.setVisible(hasLockTxt);
	    scanTargetDriveTxt.setVisible(hasLockTxt);
	    jLabel5.setVisible(hasLockTxt);
	    jLabScanTargetNotify.setVisible(!hasLockTxt);
	    scanBut.setEnabled(hasLockTxt);
    }   
    
    /**
     * Lays out the media scan tab for the selected drive and must not be called while disk is
     * null. Bit 0 of getRealState is set while a media scan runs: then the progress label sits on
     * top, the form is hidden and OK turns into Abort. Otherwise the form is shown and the button
     * reads OK again. scanBut_actionPerformed tests the same bit to choose between abort and
     * start.
     */
    private void initScanValue(){
    	if (jTabbedPane1.getSelectedComponent().toString().equals(
    			this.parent.getProperty("maintainPhyDriveTab_CopyReplace"))) {
    		frontView.setViewMode(1);
    	}
    	scanTargetDriveTxt.setText("");
    	DummyDrive[] drives = new DummyDrive[1];
		drives[0] = disk;
		scanPane.remove(scanGb);
		scanPane.remove(panScanProgress);
    	if ((disk.getRealState() & 0x1) == 1) {
    	    scanPane.add(panScanCenter, "North"); 
    		scanGb.setVisible(false);
    		scanPane.add(panScanProgress, "Center"); 
    		labScanning.setVisible(true);
    		scanBut.setText(this.parent.getProperty("maintainPhyDriveAbortButton"));
    	}else{   
    		scanPane.add(panScanProgress, "North");
    		labScanning.setVisible(false);
    		scanPane.add(panScanCenter, "Center"); 
    		scanGb.setVisible(true);
    		scanBut.setText(this.parent.getProperty("ButtonOk"));
		 }
	 
    }
   
    /**
     * Builds the whole component tree once. frontView is created first and given the drive click
     * listener, then the combo boxes, the wizard step panes and the tabs. Tabs 0 to 4 are always
     * media scan, spare, copy and replace, clone and format, and mouseClicked relies on those
     * positions; identify follows only on 347FW firmware. The scan, low-level format and
     * read-write test panes are built here, but mouseClicked and butFormat_actionPerformed add
     * them to the tab set later, per drive.
     */
    void jbInit() throws Exception {
    	frontView = new FrontViewPane(parent);
    	labScanning.setText(this.parent.getProperty("maintainLdPanel_LdViewPanel_Msg_MediaScanning"));
    	frontView.addMouseListenerOnDrives(new MouseListenerOnDrives());
    	
    	// Captured once: drives and logical drives are looked up in this device for the rest of
    	// the pane's life.
    	device = parent.getCurrentDevice();
    	//------------------initRootNode------------------
        rootNode = new DefaultMutableTreeNode(this.parent.getProperty("maintainPhyDriveString"));
    	
    	//----------------initTreeSelectionListener----------------
    	treeListener =new NaviTreeSelectionListener();
    	panTitle_1 = new PanelTitle(parent,this.parent.getProperty("maintainPhyDriveFrontViewTitle"));
    	panTitle_2 = new PanelTitle(parent,this.parent.getProperty("maintainPhyDriveOptionTitle"));
    	
		ArrayList<DummyDrive> tmp = new ArrayList<DummyDrive>(device.drives.values());
    	
    	// Orders the drive list by ascending slot by subtracting slot numbers; for example slots
    	// 7, 2 and 5 become 2, 5 and 7.
    	Collections.sort(tmp, new Comparator(){    		
    		@Override
            public int compare(Object o1,Object o2){
                return ((DummyDrive)o1).slot - ((DummyDrive)o2).slot ;
            }
        });

    	spareSpareDriveTxt.setBackground(MainFrame.secondBackground);
    	spareSpareDriveTxt.setEditable(false);
    	spareLdTxt.setBackground(MainFrame.secondBackground);
    	identifySlotTxt.setBackground(MainFrame.secondBackground);
    	scanAddClearSlotTxt.setBackground(MainFrame.secondBackground);
    	rwTestSlotTxt.setBackground(MainFrame.secondBackground);
    	lowLevelFormatSlotTxt.setBackground(MainFrame.secondBackground);
        spareLdTxt.setEditable(false);
        copyTargetDriveTxt.setBackground(MainFrame.secondBackground);
        copyTargetDriveTxt.setEditable(false);
        copySourceDriveTxt.setBackground(MainFrame.secondBackground);
        copySourceDriveTxt.setEditable(false);
        jTabbedPane1.setBackground(MainFrame.secondBackground);
        panegroupBox3.setBackground(MainFrame.mainBackground);
        panegroupBox4.setBackground(MainFrame.mainBackground);
        spareStep2Pane.setBackground(MainFrame.secondBackground);
        spareStep3Pane.setBackground(MainFrame.secondBackground);
        copyStep2Pane.setBackground(MainFrame.secondBackground);
        copyStep3Pane.setBackground(MainFrame.secondBackground);
        scanPane.setBackground(MainFrame.secondBackground);
        sparePane.setBackground(MainFrame.secondBackground);
        spareStep1Pane.setBackground(MainFrame.secondBackground);
        jPanel5.setBackground(MainFrame.secondBackground);
        jPanel2.setBackground(MainFrame.secondBackground);
        copyPane.setBackground(MainFrame.secondBackground);
        jPanel6.setBackground(MainFrame.secondBackground);
        jPanel7.setBackground(MainFrame.secondBackground);
        copyStep1Pane.setBackground(MainFrame.secondBackground);
        panScanNewDrive.setBackground(MainFrame.secondBackground);
        jPanel4.setBackground(MainFrame.secondBackground);
        panScanCenter.setBackground(MainFrame.secondBackground);
        panLowLevelFormatCenter.setBackground(MainFrame.secondBackground);
        panRWTestCenter.setBackground(MainFrame.secondBackground);
        panScanAddClearCenter.setBackground(MainFrame.secondBackground);
        panIdentifySlot.setBackground(MainFrame.secondBackground);
        panIdentifySlot.setLayout(flayIdentifySlot);
        panScanAddClearCenter.setLayout(borderLayout11);
        panLowLevelFormatCenter.setLayout(blayLowLevelFormatCenter);
        panRWTestCenter.setLayout(blayFormatCenter);
        jPanel1.setBackground(MainFrame.secondBackground);
        scanTargetDriveTxt.setBackground(MainFrame.secondBackground);
        panScanProgress.setBackground(MainFrame.secondBackground);
        panRWTestStatus.setBackground(MainFrame.secondBackground);
        panLowLevelFormatStatus.setBackground(MainFrame.secondBackground);
        flayIdentifySlot.setAlignment(0);
        jRadioButton1.setBackground(MainFrame.secondBackground);
        jRadioButton2.setBackground(MainFrame.secondBackground);
        jRadioButton3.setBackground(MainFrame.secondBackground);
        rbFlashAllButSelect.setBackground(MainFrame.secondBackground);
        rbFlashAll.setBackground(MainFrame.secondBackground);
        rbReadTest.setBackground(MainFrame.secondBackground);
        rbFlashSelect.setBackground(MainFrame.secondBackground);
        rbReadWriteTest.setBackground(MainFrame.secondBackground);
        rbScan.setBackground(MainFrame.secondBackground);
        rbAdd.setBackground(MainFrame.secondBackground);
        rbClear.setBackground(MainFrame.secondBackground);
        jPanel3.setBackground(MainFrame.secondBackground);
        this.setBackground(MainFrame.mainBackground);
        PanegroupBox.setBackground(MainFrame.mainBackground); 
        
        scanBut.setBackground(MainFrame.buttonColor);
        sparePrevBut.setBackground(MainFrame.buttonColor);
        spareDeleteBut.setBackground(MainFrame.buttonColor);
        spareNextBut.setBackground(MainFrame.buttonColor);
        spareFinBut.setBackground(MainFrame.buttonColor);
        copyPrevBut.setBackground(MainFrame.buttonColor);
        copyNextBut.setBackground(MainFrame.buttonColor);
        copyFinBut.setBackground(MainFrame.buttonColor);
        copyAbortBut.setBackground(MainFrame.buttonColor);
        butScanNew.setBackground(MainFrame.buttonColor);
        jLabel4.setText(this.parent.getProperty("maintainPhyDriveSourceDriveSlot") +": ");
        copySourceDriveTxt.setText("");
        copySourceDriveTxt.setColumns(10);
        errorOccurLab.setText(this.parent.getProperty("maintainPhyDriveErrorOccur")+": ");
        recoveryProcessLab.setText(this.parent.getProperty("maintainPhyDriveRecoveryProcessLab")+": ");
        identifySlotLab.setText(this.parent.getProperty("maintainPhyDriveSelectedDriveSlot")+": ");
        lowLevelFormatSlotLab.setText(this.parent.getProperty("maintainPhyDriveSelectedDriveSlot")+": ");
        spareSlotLab.setText(this.parent.getProperty("maintainPhyDriveSelectedDriveSlot")+": ");
        formatSlotLab.setText(this.parent.getProperty("maintainPhyDriveSelectedDriveSlot")+": ");
        scanAddClearSlotLab.setText(this.parent.getProperty("maintainPhyDriveSelectedDriveSlot")+": ");
        spareStep1Pane.setLayout(gridBagLayout2);
        scanSCSIDevicePane.setLayout(blayScanAddClear);
        rwTestPane.setLayout(blayRWTest);
        lowLevelFormatPane.setLayout(blayLowLevelFormat);
        spareSpareDriveTxt.setText("");
        rwTestSlotTxt.setText("");
        scanAddClearSlotTxt.setText("");        
        lowLevelFormatSlotTxt.setColumns(10);
        lowLevelFormatSlotTxt.setEditable(false);
        rwTestSlotTxt.setMaximumSize(new Dimension(100, 24));
        rwTestSlotTxt.setMinimumSize(new Dimension(100, 24));
        rwTestSlotTxt.setPreferredSize(new Dimension(100, 24));
		identifySlotTxt.setMaximumSize(new Dimension(100, 24));
		identifySlotTxt.setMinimumSize(new Dimension(100, 24));
		identifySlotTxt.setPreferredSize(new Dimension(100, 24));
        spareSpareDriveTxt.setColumns(10);
        scanAddClearSlotTxt.setColumns(10);
        scanTargetDriveTxt.setEditable(false);
        scanTargetDriveTxt.setText("");
        jLabel5.setText(this.parent.getProperty("maintainPhyDriveSelectedDriveSlot")+": ");
        scanBut.addActionListener(new DrivePane_scanBut_actionAdapter(this));
        lowLevelFormatBut.addActionListener(new DrivePane_lowLevelFormatBut_actionAdapter(this));
        panScanCenter.setLayout(borderLayout5);
        identifyGb.setLayout(gblayIdentify);
        scanDeviceGb.setLayout(gblayScanAddClear);
        rwTestGb.setLayout(gblayRWTest);
        lowLevelFormatGb.setLayout(gblayLowLevelFormat);
        panScanNewDrive.setLayout(borderLayout8);
        butScanNew.setText(this.parent.getProperty("maintainPhyDriveScanButton"));
        butScanNew.addActionListener(new DrivePane_butScanNew_actionAdapter(this));
        scanDeviceBut.addActionListener(new DrivePane_butScanDevice_actionAdapter(this));
        rwTestBut.addActionListener(new DrivePane_butRWTestDevice_actionAdapter(this));
        
        // Option order matters. scanBut_actionPerformed and butRWTestDevice_actionPerformed turn
        // the selected indexes into command values, so setText must refill the boxes in this same
        // order.
        String[] options_MediaScanMode = { this.parent.getProperty("maintainPhyDriveMediaScan_continuous"), this.parent.getProperty("maintainPhyDriveMediaScan_onePass") };
        String[] options_MediaScanPriority = { this.parent.getProperty("PriorityLow"), this.parent.getProperty("PriorityNormal"), this.parent.getProperty("PriorityImproved"), this.parent.getProperty("PriorityHigh")};
		String[] options_ErrorOccur = { this.parent.getProperty("maintainPhyDriveErrorOccur_NoAction"), this.parent.getProperty("maintainPhyDriveErrorOccur_AbortOnAnyError"), this.parent.getProperty("maintainPhyDriveErrorOccur_AbortOnHardError") };
		String[] options_RecoveryProcess = { this.parent.getProperty("maintainPhyDriveRecovery_NoRecovery"), this.parent.getProperty("maintainPhyDriveRecovery_MarkingBadBlock"), this.parent.getProperty("maintainPhyDriveRecovery_AutoReassignment"), this.parent.getProperty("maintainPhyDriveRecovery_AttemptingTOReassignFirst") };        
        cboxScanOm = new JComboBox(options_MediaScanMode);
        cboxScanOp = new JComboBox(options_MediaScanPriority);
        cbErrorOccur = new JComboBox(options_ErrorOccur);
        cbRecoveryProcess = new JComboBox(options_RecoveryProcess);

        panegroupBox4.setLayout(borderLayout1);
        jLabScanTargetNotify.setText(this.parent.getProperty("maintainPhyDriveScanNotify")+"!");
        jLabel1.setText(this.parent.getProperty("maintainPhyDriveMediaScan_ModeTitle"));
        jLabel2.setText(this.parent.getProperty("maintainPhyDriveMediaScan_PriorityTitle"));
        scanGb.setLayout(gridBagLayout3);
        scanPane.setLayout(borderLayout2);
        scanBut.setMnemonic('O');
        scanBut.setText(this.parent.getProperty("ButtonOk"));
        sparePane.setLayout(borderLayout3);
        copyPane.setLayout(borderLayout4);
        spareGb.setLabel(this.parent.getProperty("maintainPhyDriveActionStep1"));
        spareGb.setLayout(borderLayout6);
        copyGb.setLabel(this.parent.getProperty("maintainPhyDriveActionStep1"));
        copyGb.setLayout(borderLayout7);
        spareDeleteBut.setText(this.parent.getProperty("maintainPhyDriveDeleteButton"));
        spareDeleteBut.setEnabled(false);
        spareFinBut.setText(this.parent.getProperty("maintainPhyDriveFinishButton"));
        spareFinBut.setEnabled(false);
        spareDeleteBut.addActionListener(new DrivePane_spareDeleteBut_actionAdapter(this));
        spareFinBut.addActionListener(new DrivePane_spareFinBut_actionAdapter(this));
        spareNextBut.setText(this.parent.getProperty("maintainPhyDriveNextButton"));
        spareNextBut.addActionListener(new DrivePane_spareNextBut_actionAdapter(this));
        sparePrevBut.setText(this.parent.getProperty("maintainPhyDrivePreviousButton"));
        sparePrevBut.setEnabled(false);
        sparePrevBut.addActionListener(new DrivePane_sparePrevBut_actionAdapter(this));
        String spareStepMsg = this.parent.getProperty("maintainPhyDriveAddSpareMsg_Step1");
        String html = "<html>" + spareStepMsg.replaceAll("\n", "<br>") + "</html>";
        spareStepMsgLab.setText(html);
        spareStepDeleteMsgLab.setText(this.parent.getProperty("maintainPhyDriveAddSpareMsg_Step_Delete_Spare"));
        jRadioButton1.setText(this.parent.getProperty("maintainPhyDriveAddSpareType_LocalSpare"));
        jRadioButton2.setText(this.parent.getProperty("maintainPhyDriveAddSpareType_GlobalSpare"));
        jRadioButton3.setText(this.parent.getProperty("maintainPhyDriveAddSpareType_EnclosureSpare"));
        jLabel3.setText(this.parent.getProperty("maintainPhyDriveAddLocalSpareLdID")+ ": ");
        spareLdTxt.setColumns(10);
        jTabbedPane1.addChangeListener(new DrivePane_jTabbedPane1_changeAdapter(this));
        copyPrevBut.addActionListener(new DrivePane_copyPrevBut_actionAdapter(this));
        copyPrevBut.setEnabled(false);
        copyPrevBut.setText(this.parent.getProperty("maintainPhyDrivePreviousButton"));
        copyNextBut.setText(this.parent.getProperty("maintainPhyDriveNextButton"));
        copyNextBut.addActionListener(new DrivePane_copyNextBut_actionAdapter(this));
        copyFinBut.setText(this.parent.getProperty("maintainPhyDriveFinishButton"));
        copyFinBut.addActionListener(new DrivePane_copyFinBut_actionAdapter(this));
        copyFinBut.setEnabled(false);
        copyStepMsgLab.setText("<html>"+this.parent.getProperty("maintainPhyDriveCopyReplaceMsg_Step1").replaceAll("\n","<br>") + "</html>");
        jLabel6.setText(this.parent.getProperty("maintainPhyDriveTargetDriveSlot")+": "); 
        copyTargetDriveTxt.setColumns(10);
        this.setLayout(verticalFlowLayout1);
        PanegroupBox.setLayout(gridBagLayout1);
        copyAbortBut.setText(this.parent.getProperty("maintainPhyDriveAbortButton"));
        copyAbortBut.addActionListener(new DrivePane_copyAbortBut_actionAdapter(this));
        jPanel7.setMinimumSize(new Dimension(10, 50));
        jPanel7.setPreferredSize(new Dimension(10, 50));
        labCopy.setText(" ");
        labCopy.setText(this.parent.getProperty("maintainPhyDriveCopyReplaceMsg_Copying"));
        labCopy.setVisible(false);
		formatPane.setLayout(vlayFormat);
        identifyPane.setLayout(vlayIdentify);
        identifyCenterPane.setLayout(bglayIdentifyCenter);
        formatCenterPane.setLayout(flowLayout1);
        bglayIdentifyCenter.setHgap(20);
        bglayIdentifyCenter.setVgap(20);
        identifyBut.addActionListener(new DrivePane_butIdentify_actionAdapter(this));
        butFormat.addActionListener(new DrivePane_butFormat_actionAdapter(this));
        perCloneBut.setBackground(MainFrame.secondBackground);
        cloneAndReplaceBut.setBackground(MainFrame.secondBackground);
        perCloneBut.setText(this.parent.getProperty("maintainPhyDriveCloneMsg_PerClone"));
        cloneAndReplaceBut.setText(this.parent.getProperty("maintainPhyDriveCloneMsg_CloneReplace"));
        cloneButGroup.add(perCloneBut);
        cloneButGroup.add(cloneAndReplaceBut);
        cloneFinBut.setEnabled(false);
        cloneFinBut.setText(this.parent.getProperty("maintainPhyDriveFinishButton"));
        cloneFinBut.addActionListener(new DrivePane_cloneFinBut_actionAdapter(this));
        cloneFinBut.setBackground(MainFrame.buttonColor);
        cloneStep1Pane.setBackground(MainFrame.secondBackground);
        cloneStep2Pane.setBackground(MainFrame.secondBackground);
        cloneStep3Pane.setBackground(MainFrame.secondBackground);
		cloneStep3Pane.setLayout(gridBagLayout4);	
        cloneStep4Pane.setBackground(MainFrame.secondBackground);
        jPanel8.setBackground(MainFrame.secondBackground);
        jPanel8.setMinimumSize(new Dimension(10, 50));
        jPanel8.setPreferredSize(new Dimension(10, 50));
        jPanel9.setBackground(MainFrame.secondBackground);
        cloneAbortBut.setBackground(MainFrame.buttonColor);
        cloneAbortBut.setText(this.parent.getProperty("maintainPhyDriveAbortButton"));
        cloneAbortBut.addActionListener(new DrivePane_cloneAbortBut_actionAdapter(this));
        clonePane.setBackground(MainFrame.secondBackground);
        clonePane.setLayout(borderLayout9);
        cloneTargetDriveTxt.setBackground(MainFrame.secondBackground);
        cloneTargetDriveTxt.setEditable(false);
        cloneTargetDriveTxt.setColumns(10);
        cloneSourceDriveTxt.setBackground(MainFrame.secondBackground);
        cloneSourceDriveTxt.setEditable(false);
        cloneSourceDriveTxt.setColumns(10);
        jPanel10.setBackground(MainFrame.secondBackground);
        cloneNextBut.setBackground(MainFrame.buttonColor);
        cloneNextBut.setText(this.parent.getProperty("maintainPhyDriveNextButton"));
        cloneNextBut.addActionListener(new DrivePane_cloneNextBut_actionAdapter(this));
        labClone.setText(this.parent.getProperty("maintainPhyDriveCloneMsg_Cloning"));
        labClone.setVisible(false);
        jLabel7.setText(this.parent.getProperty("maintainPhyDriveTargetDriveSlot")+ ": ");
        jLabel8.setText(this.parent.getProperty("maintainPhyDriveSourceDriveSlot")+ ": ");
        jLabel9.setText(this.parent.getProperty("maintainPhyDriveTargetDriveSlot")+ ": ");
        cloneResultLab.setText(this.parent.getProperty("maintainPhyDriveTargetDriveSlot")+ ": ");
        cloneGb.setLabel(this.parent.getProperty("maintainPhyDriveActionStep1"));
        cloneGb.setLayout(borderLayout10);
        cloneStepMsgLab.setText("<html>"+this.parent.getProperty("maintainPhyDriveCloneMsg_Step1").replaceAll("\n","<br>") + "</html>");
        clonePrevBut.setBackground(MainFrame.buttonColor);
        clonePrevBut.setEnabled(false);
        clonePrevBut.setText(this.parent.getProperty("maintainPhyDrivePreviousButton"));
        clonePrevBut.addActionListener(new DrivePane_clonePrevBut_actionAdapter(this));
        // Two-column grid: row 0 holds the two titles, and row 1 holds the front view on the left
        // and the tab set on the right, both taking spare space.
        PanegroupBox.add(panegroupBox3, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTH, GridBagConstraints.VERTICAL, new Insets(10, 0, 0, 10), 0, 0));
        panegroupBox3.add(frontView, null);
        PanegroupBox.add(panegroupBox4, new GridBagConstraints(1, 1, 1, 1, 1.0
                , 1.0, GridBagConstraints.NORTH, GridBagConstraints.VERTICAL, new Insets(10, 0, 0, 0), 0, 0));
        panegroupBox4.add(jTabbedPane1, BorderLayout.CENTER);
        PanegroupBox.add(panTitle_1, new GridBagConstraints(0, 0, 1, 1, 0.0
                ,0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));
        PanegroupBox.add(panTitle_2, new GridBagConstraints(1, 0, 1, 1, 0.0
                ,0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));      
        scanGb.add(cboxScanOp, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        scanGb.add(cboxScanOm, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        scanGb.add(jLabel2, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 10), 0, 0));
        scanGb.add(jLabel1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 10), 0, 0));
        scanGb.add(jLabScanTargetNotify, new GridBagConstraints(0, 0, 1, 1, 0.0
                , 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 30, 0), 0, 0));
        scanGb.add(scanTargetDriveTxt, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 26, 0), 0, 0));
        scanGb.add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 26, 0), 0, 0));
        scanPane.add(panScanCenter, BorderLayout.CENTER);
        panScanCenter.add(scanGb, BorderLayout.CENTER);
        scanPane.add(panScanProgress, BorderLayout.NORTH);
        scanPane.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(scanBut, null);
        
        // These add calls fix the tab positions 0 to 4 that refresh, setText and mouseClicked use.
        jTabbedPane1.add(scanPane, this.parent.getProperty("maintainPhyDriveTab_MediaScan"));
        jTabbedPane1.add(sparePane, this.parent.getProperty("maintainPhyDriveTab_MaintainSpareDrive"));
        jTabbedPane1.add(copyPane,this.parent.getProperty("maintainPhyDriveTab_CopyReplace") );
        jTabbedPane1.add(clonePane,this.parent.getProperty("maintainPhyDriveTab_Clone") );
        jTabbedPane1.add(formatPane,this.parent.getProperty("maintainPhyDriveTab_Format") );
        
        if(parent.support347FW) {
        	jTabbedPane1.add(identifyPane, this.parent.getProperty("maintainPhyDrive_IdentifyDevice"));
        }
        sparePane.add(spareGb, BorderLayout.CENTER);
        copyPane.add(copyGb, BorderLayout.CENTER);
        jPanel3.add(copyPrevBut, null);
        jPanel3.add(copyNextBut, null);
        jPanel3.add(copyFinBut, null);
        jPanel3.add(copyAbortBut, null);  
        panScanNewDrive.add(jPanel4, BorderLayout.SOUTH);
        jPanel4.add(butScanNew, null);
        spareGb.add(spareStep1Pane, BorderLayout.CENTER);
        jPanel2.add(sparePrevBut, null);
        jPanel2.add(spareNextBut, null);
        jPanel2.add(spareFinBut, null);
        jPanel2.add(spareDeleteBut, null);
        spareStep1Pane.add(spareSlotLab, new GridBagConstraints(0, 0, 1, 1, 0.0
                , 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
        spareStep1Pane.add(jRadioButton1, new GridBagConstraints(1, 1, 1, 1, 0.0
                ,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        spareStep1Pane.add(spareSpareDriveTxt, new GridBagConstraints(1, 0, 1, 1, 0.0
                ,0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        spareStep1Pane.add(jRadioButton2, new GridBagConstraints(0, 1, 1, 1, 0.0
                ,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 17, 0, 0), 0, 0));
        // The enclosure spare choice is only placed on screen when the device reports support for
        // it. The radio button still joins buttonGroup1 either way.
        if (this.parent.isEISupport("support_Enclosure_Spare", ""))
            spareStep1Pane.add(jRadioButton3, new GridBagConstraints(0, 2, 1, 1, 0.0
                , 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 17, 0, 0), 0, 0));
		scanDeviceGb.add(scanAddClearSlotLab, new GridBagConstraints(0, 0, 1, 1, 0.0
				,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		scanDeviceGb.add(scanAddClearSlotTxt, new GridBagConstraints(1, 0, 1, 1, 0.0
				,0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		scanDeviceGb.add(rbScan, new GridBagConstraints(0, 1, 1, 1, 0.0
				,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 17, 0, 0), 0, 0));
		scanDeviceGb.add(rbAdd, new GridBagConstraints(0, 2, 1, 1, 0.0
				,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		scanDeviceGb.add(rbClear, new GridBagConstraints(1, 2, 1, 1, 0.0
				,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 17, 0, 0), 0, 0));
		panScanAddClearCenter.add(scanDeviceGb, BorderLayout.CENTER);
		
		rwTestGb.add(formatSlotLab, new GridBagConstraints(0, 0, 1, 1, 0.0
				,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		rwTestGb.add(rwTestSlotTxt, new GridBagConstraints(1, 0, 1, 1, 0.0
				,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		rwTestGb.add(rbReadTest, new GridBagConstraints(0, 1, 1, 1, 0.0
				,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		rwTestGb.add(rbReadWriteTest, new GridBagConstraints(1, 1, 1, 1, 0.0
				,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 17, 10, 0), 0, 0));
		rwTestGb.add(errorOccurLab, new GridBagConstraints(0, 2, 1, 1, 0.0
				,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		rwTestGb.add(cbErrorOccur, new GridBagConstraints(1, 2, 1, 1, 0.0
				,0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		rwTestGb.add(recoveryProcessLab, new GridBagConstraints(0, 3, 1, 1, 0.0
				,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		rwTestGb.add(cbRecoveryProcess, new GridBagConstraints(1, 3, 1, 1, 0.0
				,0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		panRWTestCenter.add(rwTestGb, BorderLayout.CENTER);
		
		identifyGb.add(panIdentifySlot, new GridBagConstraints(0, 0, 1, 1, 0.0
				,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 10, 0), 0, 0));
		panIdentifySlot.add(identifySlotLab, null);
		panIdentifySlot.add(identifySlotTxt, null);
		identifyGb.add(rbFlashSelect, new GridBagConstraints(0, 1, 1, 1, 0.0
				,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 10, 0), 0, 0));
		identifyGb.add(rbFlashAll, new GridBagConstraints(0, 2, 1, 1, 0.0
				,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 10, 0), 0, 0));
		identifyGb.add(rbFlashAllButSelect, new GridBagConstraints(0, 3, 1, 1, 0.0
				,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 10, 0), 0, 0));
		// Without the 232EI identify feature the three flash choices are hidden. initIdentifyPane
		// still selects rbFlashSelect, so the button then flashes the chosen drive.
		if(!parent.getCurrentDevice().is232EIIdentifyDrive()){
			rbFlashSelect.setVisible(false);
			rbFlashAll.setVisible(false);
			rbFlashAllButSelect.setVisible(false);
		}
		identifyCenterPane.add(identifyGb, BorderLayout.CENTER);
		
		lowLevelFormatGb.add(lowLevelFormatSlotLab, new GridBagConstraints(0, 0, 1, 1, 0.0
				,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		lowLevelFormatGb.add(lowLevelFormatSlotTxt, new GridBagConstraints(1, 0, 1, 1, 0.0
				,0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		panLowLevelFormatCenter.add(lowLevelFormatGb, BorderLayout.CENTER);
        rbScan.setSelected(true);
        spareGb.add(jPanel5, BorderLayout.NORTH);
        jPanel5.add(spareStepMsgLab, null);
        jPanel5.add(spareStepDeleteMsgLab, null);
        spareStepDeleteMsgLab.setVisible(false);
        sparePane.add(jPanel2, BorderLayout.SOUTH);
        bgScanAddClear.add(rbScan);
        bgScanAddClear.add(rbAdd); 
        bgScanAddClear.add(rbClear);
        bgIdentify.add(rbFlashAll);
        bgIdentify.add(rbFlashSelect);
        bgIdentify.add(rbFlashAllButSelect);
        bgRWTest.add(rbReadTest);
        bgRWTest.add(rbReadWriteTest);
        buttonGroup1.add(jRadioButton1);
        buttonGroup1.add(jRadioButton2);
        buttonGroup1.add(jRadioButton3);
        spareStep2Pane.add(jLabel3, null);
        spareStep2Pane.add(spareLdTxt, null);
        copyGb.add(jPanel6, BorderLayout.NORTH);
        jPanel6.add(copyStepMsgLab, null);
        copyGb.add(copyStep1Pane, BorderLayout.CENTER);
        copyStep1Pane.add(jLabel6, null);
        copyStep1Pane.add(copyTargetDriveTxt, null);
        copyPane.add(jPanel7, BorderLayout.NORTH);
        jPanel7.add(labCopy, null);
        copyPane.add(jPanel3, BorderLayout.SOUTH);
        copyStep2Pane.add(jLabel4, null);
        copyStep2Pane.add(copySourceDriveTxt, null);
        spareStep3Pane.add(spareResultLab, null);
        copyStep3Pane.add(copyResultLab, null);
        panScanProgress.add(labScanning, null);     
        panRWTestStatus.add(rwTestStatusLab, null);
        panLowLevelFormatStatus.add(lowLevelFormatStatusLab, null);
        this.add(PanegroupBox, null);   
        
        labScanning.setVisible(false);   
        
        identifyPane.setBackground(MainFrame.secondBackground);
        formatPane.setBackground(MainFrame.secondBackground); 
        formatPane.add(formatCenterPane, BorderLayout.CENTER);
        identifyPane.add(identifyCenterPane, BorderLayout.CENTER); 
        identifyPane.add(identifyButtonPane, BorderLayout.SOUTH);
        labFormatStatus.setText("");
        identifyCenterPane.setBackground(MainFrame.secondBackground);
        flowLayout1.setVgap(45);
        formatCenterPane.add(labFormatStatus);
        formatCenterPane.setBackground(MainFrame.secondBackground);
        formatButtonPane.setBackground(MainFrame.secondBackground);
        identifyButtonPane.setBackground(MainFrame.secondBackground);
        formatPane.add(formatButtonPane, BorderLayout.SOUTH);
        identifyBut.setBackground(MainFrame.buttonColor);
        identifyBut.setText(this.parent.getProperty("maintainPhyDrive_IdentifyButton"));
        butFormat.setText("...");
        identifyBut.setBackground(MainFrame.buttonColor);
        butFormat.setBackground(MainFrame.buttonColor);
        formatButtonPane.add(butFormat, null);
        identifyButtonPane.add(identifyBut, null);
        cloneStep1Pane.add(jLabel7, null);
        cloneStep1Pane.add(cloneTargetDriveTxt, null);
        cloneStep2Pane.add(jLabel8, null);
        cloneStep2Pane.add(cloneSourceDriveTxt, null);
        cloneStep3Pane.add(perCloneBut,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        cloneStep3Pane.add(cloneAndReplaceBut,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        cloneStep4Pane.add(cloneResultLab, null);
        jPanel8.add(labClone, null);
        jPanel9.add(clonePrevBut, null);
        jPanel9.add(cloneNextBut, null);
        jPanel9.add(cloneFinBut, null);
        jPanel9.add(cloneAbortBut, null);    
        clonePane.add(cloneGb, BorderLayout.CENTER);
        clonePane.add(jPanel8, BorderLayout.NORTH);
        clonePane.add(jPanel9, BorderLayout.SOUTH);
        jPanel10.add(cloneStepMsgLab, null);
        cloneGb.add(jPanel10, BorderLayout.NORTH);
        cloneGb.add(cloneStep1Pane, BorderLayout.CENTER);
        
	    scanDeviceBut.setBackground(MainFrame.buttonColor);
		scanDeviceBut.setMinimumSize(new Dimension(79, 27));
		scanDeviceBut.setPreferredSize(new Dimension(79, 27));	
		rwTestBut.setBackground(MainFrame.buttonColor);
		lowLevelFormatBut.setBackground(MainFrame.buttonColor);
		scanDeviceCenterPane.setLayout(vlayScanDeviceCenter);
		vlayScanDeviceCenter.setHgap(30);
		vlayScanDeviceCenter.setVgap(65);
		scanDeviceCenterPane.setBackground(MainFrame.secondBackground);


		scanSCSIDevicePane.setBackground(MainFrame.secondBackground);
		addClearButPane.setBackground(MainFrame.secondBackground);
		scanDeviceButPane.setBackground(MainFrame.secondBackground);
		panLowLevelBut.setBackground(MainFrame.secondBackground);
		panRWTestBut.setBackground(MainFrame.secondBackground);
	
		scanDeviceCenterPane.add(scanDeviceLab, BorderLayout.CENTER);
		rwTestPane.add(panRWTestCenter, BorderLayout.CENTER);
		rwTestPane.add(panRWTestBut, BorderLayout.SOUTH);
		rwTestPane.setBackground(MainFrame.secondBackground);
		// The low-level format and read-write panes start with their form in Center. The init
		// methods later move the form and the status panel between North and Center.
		lowLevelFormatPane.add(panLowLevelFormatCenter, BorderLayout.CENTER);
		lowLevelFormatPane.add(panLowLevelBut, BorderLayout.SOUTH);
		lowLevelFormatPane.setBackground(MainFrame.secondBackground);
		
		scanDeviceButPane.add(scanDeviceBut, null);
		
		panRWTestBut.add(rwTestBut, null);
			
		panLowLevelBut.add(lowLevelFormatBut, null);
		
		scanSCSIDevicePane.add(panScanAddClearCenter, BorderLayout.CENTER);
		scanSCSIDevicePane.add(scanDeviceButPane, BorderLayout.SOUTH);

        // Starts with the scan form visible and OK enabled until a drive click decides otherwise.
        initScanPane(true);
        this.revalidate();
        this.repaint();
    }

	/**
	 * Supplies the node for this pane in the main navigation tree. The tree must also register
	 * getTreeSelectionListener for clicks on the node to reach this pane.
	 */
	public DefaultMutableTreeNode getRootNode(){
		return rootNode;
	}
    public TreeSelectionListener getTreeSelectionListener(){
    	
    	return treeListener;
    }

	/**
	 * Returns the spare wizard to step 1. The group box is emptied and refilled with the message
	 * panel and the slot form, and its label goes back to step 1, which the step handlers test.
	 * Both text fields are cleared and global spare becomes the default type.
	 */
	private void initSparePane() {
		spareGb.setLabel(this.parent.getProperty("maintainPhyDriveActionStep1"));
		spareGb.removeAll();
		spareGb.add(spareStep1Pane, BorderLayout.CENTER);
		spareGb.add(jPanel5, BorderLayout.NORTH);
		sparePrevBut.setEnabled(false);
		spareNextBut.setEnabled(true);
		spareFinBut.setEnabled(false);
		spareStepDeleteMsgLab.setVisible(false);
		String spareStepMsg = this.parent.getProperty("maintainPhyDriveAddSpareMsg_Step1");
		String html = "<html>" + spareStepMsg.replaceAll("\n", "<br>") + "</html>";
	        spareStepMsgLab.setText(html);
	        spareSpareDriveTxt.setText("");
	        spareLdTxt.setText("");
	        jRadioButton2.setSelected(true);
	}
	
	/**
	 * When the selected drive reports a running copy and replace, only the progress text and Abort
	 * are shown. Otherwise the wizard restarts at step 1, where the user picks the target drive;
	 * both slot fields are cleared, so mouseClicked must fill them again.
	 */
	private void initCopyPane() {
		if ((disk != null) && (disk.isCopyReplace())) {
			jPanel7.setVisible(true);
			copyGb.setVisible(false);
			copyPrevBut.setVisible(false);
			copyNextBut.setVisible(false);
			copyFinBut.setVisible(false);
			copyAbortBut.setVisible(true);
			labCopy.setVisible(true);
		} else {
			jPanel7.setVisible(false);
			copyGb.setVisible(true);
		     copyGb.setLabel(this.parent.getProperty("maintainPhyDriveActionStep1"));
		     copyGb.removeAll();
		     copyGb.add(copyStep1Pane, BorderLayout.CENTER);
		     copyGb.add(jPanel6, BorderLayout.NORTH);
		     copyPrevBut.setVisible(true);
		     copyNextBut.setVisible(true);
		     copyFinBut.setVisible(true);
			copyPrevBut.setEnabled(false);
			copyNextBut.setEnabled(true);
			copyFinBut.setEnabled(false);
			copyAbortBut.setVisible(false);
			copyStepMsgLab.setText("<html>"+this.parent.getProperty("maintainPhyDriveCopyReplaceMsg_Step1").replaceAll("\n","<br>") + "</html>");
			copyTargetDriveTxt.setText("");
			copySourceDriveTxt.setText("");
			labCopy.setVisible(false);
		}
	}
	
	    /**
	     * Reinitialises whichever tab became visible. Tabs are told apart by comparing their title
	     * with localized strings, so setText must keep the same keys. Media scan, SCSI, low-level
	     * format, test and identify use view mode 0; spare, copy, clone and format use mode 1. A
	     * null event returns at once, so the call from jobFinish has no effect here. Every handled
	     * change ends with all drives deselected.
	     */
	    void jTabbedPane1_stateChanged(ChangeEvent e) { 
	      if (e == null)
	        return;
	      String pane = jTabbedPane1.getTitleAt(jTabbedPane1.getSelectedIndex());
	      if(pane.equals(this.parent.getProperty("maintainPhyDriveTab_MediaScan"))){ //Media Scan	      
	        frontView.setViewMode(0);  
	        cboxScanOm.setSelectedIndex(0);
	        cboxScanOp.setSelectedIndex(0);
	      } else if (pane.equals(this.parent.getProperty("maintainPhyDriveTab_MaintainSpareDrive"))){    	    	
	        frontView.setViewMode(1);
	        initSparePane();
	      }
	      else if(pane.equals(this.parent.getProperty("maintainPhyDriveTab_CopyReplace"))){   	        
	        frontView.setViewMode(1);	       
	        initCopyPane();
	      }
	      else if(pane.equals(this.parent.getProperty("maintainPhyDriveTab_Clone"))){
	    	frontView.setViewMode(1);
	        initClonePane();
	      }
	      else if(pane.equals(this.parent.getProperty("maintainPhyDriveTab_Format"))){
	        frontView.setViewMode(1);
	        initFormatValue();
	      } else if(pane.equals(this.parent.getProperty("maintainPhyDrive_ScanAddClearScsiDevice"))){
		        frontView.setViewMode(0);
		      }else if(pane.equals(this.parent.getProperty("maintainPhyDrive_LowLevelFormatDevice"))){  
		    	frontView.setViewMode(0);
		    	initLowLevelFormatPane();
	      } else if(pane.equals(this.parent.getProperty("maintainPhyDrive_RWTestDevice"))){  
	    	frontView.setViewMode(0);
	    	initRWTestPane();
	      }				
	      else if(pane.equals(this.parent.getProperty("maintainPhyDrive_IdentifyDevice"))){  
	    	frontView.setViewMode(0);
	    	initIdentifyPane();	    	   	
	      }
	      frontView.unSelectedAllDrives();
	      frontView.repaint();
	    }

	/**
	 * Steps the spare wizard back one page, reading the current step from the group box label.
	 * From step 2 it returns to the slot page and clears the drive selection. From step 3 it
	 * returns to the logical drive page.
	 */
	void sparePrevBut_actionPerformed(ActionEvent e) {
		if (this.spareGb.getLabel().equalsIgnoreCase(this.parent.getProperty("maintainPhyDriveActionStep2"))) {
			this.spareGb.remove(this.spareStep2Pane);
			this.spareGb.remove(this.spareStep3Pane);
		    this.spareGb.setLabel(this.parent.getProperty("maintainPhyDriveActionStep1"));
		    this.spareGb.add(this.spareStep1Pane, BorderLayout.CENTER);
		    this.sparePrevBut.setEnabled(false);
		    this.spareNextBut.setEnabled(true);
		    this.spareFinBut.setEnabled(false);

		    String spareStepMsg = this.parent.getProperty("maintainPhyDriveAddSpareMsg_Step1");
		    String html = "<html>" + spareStepMsg.replaceAll("\n", "<br>") + "</html>";
		    this.spareStepMsgLab.setText(html);
		    
		    this.frontView.unSelectedAllDrives();
		    this.frontView.repaint();
		} else if (this.spareGb.getLabel().equalsIgnoreCase(this.parent.getProperty("maintainPhyDriveActionStep3"))) {			
		        this.spareGb.remove(this.spareStep3Pane);
		        this.spareGb.setLabel(this.parent.getProperty("maintainPhyDriveActionStep2"));
		        this.spareGb.add(this.spareStep2Pane, BorderLayout.CENTER);
		        this.sparePrevBut.setEnabled(true);
		        this.spareNextBut.setEnabled(true);
		        this.spareFinBut.setEnabled(false);
		        String spareStepMsg = this.parent.getProperty("maintainPhyDriveAddSpareMsg_Step2");
		        String html = "<html>" + spareStepMsg.replaceAll("\n", "<br>") + "</html>";
		        this.spareStepMsgLab.setText(html + ":");
		}
	}
	/**
	 * Advances the spare wizard. Step 1 checks that the slot field holds a number and then
	 * branches on the spare type. A local spare goes on to the logical drive page, while global
	 * and enclosure spares jump straight to the summary with Finish enabled. In that case the
	 * label still reads step 2, so Previous returns to step 1.
	 */
	void spareNextBut_actionPerformed(ActionEvent e

	) {
		long curSpareSize = 0;
		if (this.spareGb.getLabel().equalsIgnoreCase(this.parent.getProperty("maintainPhyDriveActionStep1"))) {
			try {
				// The parsed value is discarded; the call only proves the text is an integer. For
				// example "4" passes, while an empty field fails with a warning.
				Integer.parseInt(this.spareSpareDriveTxt.getText().trim());
			}
			catch (Exception ex) {
				Tool.printDebugMsg(ex);
				this.msg.showMessageDialog(
						this.parent.getProperty("maintainPhyDriveActionStep1_err1"),
							this.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.WARNING_MESSAGE);

				return;
			}
			// Leaving step 1: the slot page is removed and Previous enabled before the chosen type
			// decides the next page.
			this.spareGb.remove(this.spareStep1Pane);
			this.spareGb.setLabel(this.parent.getProperty("maintainPhyDriveActionStep2"));
			this.sparePrevBut.setEnabled(true);
			if (this.jRadioButton1.isSelected()) {
				String spareStepMsg = this.parent.getProperty("maintainPhyDriveAddSpareMsg_Step2");
				String html = "<html>" + spareStepMsg.replaceAll("\n", "<br>") + "</html>";
				this.spareStepMsgLab.setText(html + ":");
				this.spareGb.add(this.spareStep2Pane, BorderLayout.CENTER);
			} else if (this.jRadioButton2.isSelected()) {
				this.spareStepMsgLab.setText(this.parent.getProperty("maintainPhyDriveAddSpareMsg_Step3"));
				this.spareResultLab.setText(this.parent.getProperty("maintainPhyDriveAddSpareMsg_Assign") + ": " + this.spareSpareDriveTxt.getText() + " " + this.parent.getProperty("maintainPhyDriveAddSpareMsg_AssignGlobalSpare"));
				this.spareGb.add(this.spareStep3Pane, BorderLayout.CENTER);
				this.spareNextBut.setEnabled(false);
				this.spareFinBut.setEnabled(true);
			}
			else if (this.jRadioButton3.isSelected()) {
				this.spareStepMsgLab.setText(this.parent.getProperty("maintainPhyDriveAddSpareMsg_Step3"));
				this.spareResultLab.setText(this.parent.getProperty("maintainPhyDriveAddSpareMsg_Assign") + ": " + this.spareSpareDriveTxt.getText() + " " + this.parent.getProperty("maintainPhyDriveAddSpareMsg_AssignEnclosureSpare"));
				this.spareGb.add(this.spareStep3Pane, BorderLayout.CENTER);
				this.spareNextBut.setEnabled(false);
				this.spareFinBut.setEnabled(true);
			}
		} else if (this.spareGb.getLabel().equalsIgnoreCase(
				this.parent.getProperty("maintainPhyDriveActionStep2"))) {
			// Step 2 needs a logical drive. mouseClicked fills this field only for an eligible
			// logical drive.
			if (this.spareLdTxt.getText().trim().equals("")) {
				JOptionPane.showInternalMessageDialog(this.parent,
						this.parent.getProperty("maintainPhyDriveActionStep1_err2"),
							this.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);

				return;

			}

			// The slot text is the key into device.drives. The logical drive id is parsed as
			// hexadecimal because mouseClicked writes it with toHexString; for example id 26 is
			// shown as 1A and read back as 26.
			DummyDrive drive = (DummyDrive) this.device.drives.get(new Integer(
					this.spareSpareDriveTxt.getText()));

			DummyLD ld = this.device.getLd(Integer.parseInt(this.spareLdTxt.getText().toUpperCase(), 16));
			// Unless the device allows mixed drive types, a local spare must be of the same type
			// as the logical drive's first member.
			if (this.jRadioButton1.isSelected() && 
					!(this.device.realDevice.isSupportMixDrive()) && drive.realDrive.getType() != ((DummyDrive) ld.drives.get(0)).realDrive
							.getType()) {
				this.msg.showMessageDialog(this.parent.getProperty("maintainPhyDriveAddSpareMag_LocalSpareNotEqualToLD"), 
						this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
				return;

			}
			// The spare must be at least as large as the space the logical drive uses on each
			// member drive.
			if (drive.size < ld.getUsedSizeForOneDrv()) {
				this.msg.showMessageDialog(this.parent.getProperty("maintainPhyDriveAddSpareMag_DriveSize2Small"), 
						this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
				return;

			}

			// All checks passed. The summary names the slot and the hex logical drive id, and
			// Finish replaces Next.
			this.spareGb.remove(this.spareStep2Pane);
			this.spareGb.setLabel(this.parent.getProperty("maintainPhyDriveActionStep3"));
			this.spareStepMsgLab.setText(this.parent.getProperty("maintainPhyDriveAddSpareMsg_Step3"));
			this.spareResultLab.setText(this.parent.getProperty("maintainPhyDriveAddSpareMsg_Assign") + ": " + this.spareSpareDriveTxt.getText() + " " + this.parent.getProperty("maintainPhyDriveAddSpareMsg_AssignLocalSpare") + ": " + this.spareLdTxt.getText());
			this.spareGb.add(this.spareStep3Pane, BorderLayout.CENTER);
			this.spareNextBut.setEnabled(false);
			this.spareFinBut.setEnabled(true);

		}
	}

	/**
	 * Applies the chosen spare type to the drive and mirrors it in the local model: status 3 and
	 * marked formatted. logicalDriveID becomes the target logical drive for a local spare, 0 for a
	 * global spare and 1 for an enclosure spare, and spareDeleteBut_actionPerformed later uses
	 * those values to tell the types apart. Failures are only logged; the wizard and front view
	 * are rebuilt in every case.
	 */
	void spareFinBut_actionPerformed(ActionEvent e) {
		this.sparePrevBut.setEnabled(false);
		this.spareNextBut.setEnabled(false);
		this.spareFinBut.setEnabled(false);
		DummyDrive drive = (DummyDrive) this.device.drives.get(new Integer(this.spareSpareDriveTxt.getText()));
		try {
			DummyLD ld;			
			if (this.jRadioButton1.isSelected()) {
				ld = this.device.getLd(Integer.parseInt(this.spareLdTxt.getText().toUpperCase(), 16));
				if (!this.parent.isEISupport("support_Enclosure_Spare", "")){					
					drive.setSpare(ld.getId());
					// A local spare joins the logical drive's member list, raises its spare count,
					// and takes its id and display color from the first member.
					DummyDrive ldDrive = (DummyDrive) ld.drives.get(0);
					ld.drives.add(drive);
					ld.spareCount++;
					drive.logicalDriveID = ldDrive.logicalDriveID;
					drive.color = ldDrive.color;
					drive.status = 3;
					drive.isFormated =true;
		
				}else{
					// With enclosure spare support the three-argument form is used. The flags are
					// true, false for local and global spares and true, true for an enclosure
					// spare; removal in spareDeleteBut passes false as the first flag with the
					// same second flag.
					drive.setSpare(ld.getId(), true, false);
					DummyDrive ldDrive = (DummyDrive) ld.drives.get(0);
					ld.drives.add(drive);
					ld.spareCount++;
					drive.logicalDriveID = ldDrive.logicalDriveID;
					drive.color = ldDrive.color;
					drive.status = 3;
					drive.isFormated =true;
				}
			}else if(this.jRadioButton2.isSelected()){
				if (!this.parent.isEISupport("support_Enclosure_Spare", "")){
					drive.logicalDriveID = 0;
					drive.setSpare(0);
					drive.status = 3;
					drive.isFormated =true;
				}else{
					drive.logicalDriveID = 0;
					drive.setSpare(0, true, false);
					drive.status = 3;
					drive.isFormated =true;
				}
			}else if(this.jRadioButton3.isSelected()){				
				// Enclosure spares carry logicalDriveID 1 as their marker, which
				// spareDeleteBut_actionPerformed checks together with diskStatus 9.
				drive.logicalDriveID = 1;
				drive.setSpare(1, true, true);
				drive.status = 3;
				drive.isFormated =true;
			}	
			drive.update();
			if(drive.status == 3 && drive.logicalDriveID ==0)
			  drive.isFormated =true;
		}catch(Exception ex){
			Tool.printDebugMsg(ex);
			ex.printStackTrace();			
		}
		this.initSparePane();
		this.frontView.reInit();
		this.frontView.unSelectedAllDrives();
		this.frontView.refresh();
		this.frontView.repaint();
	}
	
	/**
	 * Steps the copy wizard back one page, keyed on the group box label, and clears the drive
	 * selection so the user picks again for that page.
	 */
	void copyPrevBut_actionPerformed(ActionEvent e) {
		if (this.copyGb.getLabel()
				.equalsIgnoreCase(this.parent.getProperty("maintainPhyDriveActionStep2"))) {
			this.copyGb.remove(this.copyStep2Pane);
			this.copyGb.setLabel(this.parent.getProperty("maintainPhyDriveActionStep1"));
			this.copyGb.add(this.copyStep1Pane, BorderLayout.CENTER);
			this.copyPrevBut.setEnabled(false);
			this.copyNextBut.setEnabled(true);

			this.copyStepMsgLab.setText("<html>"+this.parent.getProperty("maintainPhyDriveCopyReplaceMsg_Step1").replaceAll("\n","<br>") + "</html>");

			this.frontView.unSelectedAllDrives();
			this.frontView.repaint();
		} else if (this.copyGb.getLabel()
				.equalsIgnoreCase(this.parent.getProperty("maintainPhyDriveActionStep3"))) {
			this.copyGb.remove(this.copyStep3Pane);
			this.copyGb.setLabel(this.parent.getProperty("maintainPhyDriveActionStep2"));
			this.copyGb.add(this.copyStep2Pane, BorderLayout.CENTER);
			this.copyStepMsgLab.setText("<html>"+this.parent.getProperty("maintainPhyDriveCopyReplaceMsg_Step2").replaceAll("\n","<br>") + "</html>");
			this.copyPrevBut.setEnabled(true);
			this.copyNextBut.setEnabled(true);
			this.copyFinBut.setEnabled(false);

			this.frontView.unSelectedAllDrives();
			this.frontView.repaint();
		}

	}

	/**
	 * Step 1 only checks that a target slot was picked and shows the source page. Step 2 looks
	 * both slots up in device.drives and refuses drives of different types (unless the device
	 * supports mixed drives) or a source that already has a clone or copy. Otherwise it shows the
	 * summary and enables Finish. The else-if without braces covers the whole step 2 block.
	 */
	void copyNextBut_actionPerformed(ActionEvent e) {
		if (this.copyGb.getLabel().equalsIgnoreCase(this.parent.getProperty("maintainPhyDriveActionStep1"))) {
			try {
				Integer.parseInt(this.copyTargetDriveTxt.getText().trim());
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);

				JOptionPane.showInternalMessageDialog(this.parent,
					this.parent.getProperty("maintainPhyDriveActionStep1_err1"),
						this.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);

				return;
			}
			this.copyGb.remove(this.copyStep1Pane);
			this.copyGb.setLabel(this.parent.getProperty("maintainPhyDriveActionStep2"));
			this.copyGb.add(this.copyStep2Pane, BorderLayout.CENTER);
			this.copyPrevBut.setEnabled(true);
			this.copyStepMsgLab.setText("<html>"+this.parent.getProperty("maintainPhyDriveCopyReplaceMsg_Step2").replaceAll("\n","<br>") + "</html>");
		}
		else if (this.copyGb.getLabel().equalsIgnoreCase(this.parent.getProperty("maintainPhyDriveActionStep2")))
			if (this.copySourceDriveTxt.getText().trim().equals("")) {
				this.msg
						.showMessageDialog(this.parent.getProperty("maintainPhyDriveActionStep1_err2"),
								this.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
				return;
			} else {
				
				DummyDrive source = (DummyDrive) this.device.drives.get(
						new Integer(this.copySourceDriveTxt.getText().trim()));
				DummyDrive target = (DummyDrive) this.device.drives.get(
						new Integer(this.copyTargetDriveTxt.getText().trim()));		
				if (!(this.device.realDevice.isSupportMixDrive())
						&& source.realDrive.getType() != target.realDrive.getType()) {
					this.msg
							.showMessageDialog(this.parent.getProperty("maintainPhyDriveAddSpareMag_ScourNotEqualToTarget"), 
									this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
																			
					return;
				}
				if (source.isBeenClonedOrCopyed()) {
					this.msg.showMessageDialog(
							this.parent.getProperty("maintainPhyDriveCloneMsg_HasCloned"),
							this.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);

					return;
				}
				this.copyGb.remove(this.copyStep2Pane);
				this.copyGb.setLabel(this.parent.getProperty("maintainPhyDriveActionStep3"));

				// The step message embeds both slot numbers in the localized text, source first,
				// then target.
				this.copyStepMsgLab
						.setText("<html>"+this.parent.getProperty("maintainPhyDriveCopyReplaceMsg_Step31").replaceAll("\n","<br>") + this.copySourceDriveTxt.getText() 
								+ " " + this.parent.getProperty("maintainPhyDriveCopyReplaceMsg_Step32") + this.copyTargetDriveTxt.getText() 
								+ "</html>");

				this.copyGb.add(this.copyStep3Pane, BorderLayout.CENTER);			

			
				this.copyResultLab
						.setText("<html>"+ this.parent.getProperty("maintainPhyDriveCopyReplaceMsg_CopyFrom") + ": <font color=\"blue\">" 
								+ this.copySourceDriveTxt.getText() + "</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;      "
								+ this.parent.getProperty("maintainPhyDriveCopyReplaceMsg_CopyTo") + ": <font color=\"blue\">" + this.copyTargetDriveTxt.getText() + "</font>       ");
				
				this.copyNextBut.setEnabled(false);
				this.copyFinBut.setEnabled(true);
			}
	}

	/**
	 * Aborts a running copy whose target is disk. The source is found by the channel, SCSI id and
	 * LUN that copyFinBut_actionPerformed stored on the target. Afterwards the target's color,
	 * logical drive id and logical volume id are all set back to 0.
	 */
	void copyAbortBut_actionPerformed(ActionEvent e) {
		DummyDrive source = this.device.getDrive(this.disk.CloneSrcChNo,
				this.disk.CloneSrcScsiId, this.disk.CloneSrcScsiLun);
		try {
			this.disk.setCopyAndReplaceAbort(source);
			this.disk.color = 0;
			this.disk.logicalDriveID = 0;
			this.disk.logicalVolumeID = 0;
			this.frontView.unSelectedAllDrives();
			this.frontView.repaint();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Starts copy and replace for the slots in the two wizard fields. The capacity check comes
	 * first; then the buttons are locked and the target records the copy. The wizard is reset
	 * through initCopyPane, which shows progress and Abort when the target, now held in disk,
	 * reports isCopyReplace(). A failure only shows an error dialog.
	 */
	void copyFinBut_actionPerformed(ActionEvent e) {
		
		// sourceUsedSize and targetSize come from the drive clicks in mouseClicked. For example, a
		// source logical drive using 500 units and a 400-unit target fail here: the wizard
		// restarts and nothing is sent.
		if (this.sourceUsedSize > this.targetSize) {
			this.msg
					.showMessageDialog(
							this.parent.getProperty("maintainPhyDriveCopyReplaceMsg_CopyCapacity2Small"),
									this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			
			initCopyPane();
			this.frontView.unSelectedAllDrives();
			this.frontView.repaint();
			return;
		}
		
		
		this.copyPrevBut.setEnabled(false);
		this.copyNextBut.setEnabled(false);
		this.copyFinBut.setEnabled(false);		
		DummyDrive source = (DummyDrive) this.device.drives.get(new Integer(
				this.copySourceDriveTxt.getText()));
		DummyDrive target = (DummyDrive) this.device.drives.get(new Integer(
				this.copyTargetDriveTxt.getText()));
		try {
			DummyDrive[] disks = new DummyDrive[2];
			disks[0] = target;
			disks[1] = source;
			
			// disk now names the target, so Abort and initCopyPane work on it. The source's
			// channel, SCSI id and LUN are stored on the target for copyAbortBut and
			// createPreviousJob, and status 19 is the same number createPreviousJob treats as a
			// running copy and replace.
			this.disk = target;
			target.setCopyAndReplace(source);
			target.CloneSrcChNo = source.logicalChlNum;
			target.CloneSrcScsiId = source.scsiID;
			target.CloneSrcScsiLun = source.lun;
			target.setStatus(19);
			// The target takes over the source's color and logical drive and volume ids;
			// copyAbortBut and jobAbort set them back to 0.
			target.color = source.color;
			target.logicalDriveID = source.logicalDriveID;
			target.logicalVolumeID = source.logicalVolumeID;
			this.copyAbortBut.setVisible(true);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			this.msg.showMessageDialog(
					this.parent.getProperty("maintainPhyDriveCopyReplaceMsg_CopyFailed"),
					this.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		}
		this.initCopyPane();
		this.frontView.unSelectedAllDrives();
		this.frontView.repaint();
	}
	
	/**
	 * Acts as Start or Abort depending on bit 0 of the drive's real state. Starting needs a
	 * formatted drive that either has status 1, or has status 3 with a real status other than 18,
	 * plus a filled target slot; each failed check shows a message and returns. Command errors are
	 * only logged, and the tab is then redrawn from the drive's new state.
	 */
	void scanBut_actionPerformed(ActionEvent e) {
		
		DummyDrive[] drives = new DummyDrive[1];
		drives[0] = this.disk;
		if (this.disk == null) {
			this.msg.showMessageDialog(this.parent.getProperty("maintainPhyDriveMediaScanMag_NotSelect"),
					this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		if ((disk.getRealState() & 0x1) == 1) {
			try {
				disk.setMediaScanAbort();
			}
			catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
		}
		else {
			if (!(this.disk.isFormated)) {
				this.msg
						.showMessageDialog(
							this.parent.getProperty("maintainPhyDriveMediaScanMag_NotUnFormatDisk"), 
									this.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);

				return;
			}
			if ((!(this.disk.status == 1)) 
					&& (!((this.disk.status == 3) && (this.disk.getRealStatus() != 18)))) {
				this.msg.showMessageDialog(this.parent.getProperty("maintainPhyDriveMediaScanMag_NotUnFormatDisk"), 
						this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.ERROR_MESSAGE);

				return;
			}
			if (this.scanTargetDriveTxt.getText().equals("")) {
				this.msg
						.showMessageDialog(
								this.parent.getProperty("maintainPhyDriveMediaScanMag_NotSelect"), 
										this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);

				return;
			}
			// Mode: the first option (continuous) sends 17 and the second (one pass) sends 18.
			// Priority is (index + 1) * 3, so Low, Normal, Improved and High send 3, 6, 9 and 12.
			int mediaScanMode = (this.cboxScanOm.getSelectedIndex() == 0) ? 17
					: 18;
			int mediaScanPriority = (this.cboxScanOp.getSelectedIndex() + 1) * 3;
			try {
				disk.setMediaScan(mediaScanMode, mediaScanPriority);
				
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
		}
		this.initScanValue();
		this.scanPane.revalidate();
		this.scanPane.repaint();
	}

	/**
	 * The outcome is drawn with Math.random at even odds. On success the selected drive is set to
	 * status 1 and the pane refreshed; otherwise only a failure message is shown. disk must be
	 * non-null here.
	 */
	void butScanNew_actionPerformed(ActionEvent e) {
		
		if (Math.random() > 0.5D) {			
			this.disk.status = 1;			
			this.frontView.repaint();			
			this.msg.showMessageDialog(this.parent.getProperty("maintainPhyDriveMediaScanMsg_Success"),
					this.parent.getProperty("notificationDialogTitle_Notify"), JOptionPane.INFORMATION_MESSAGE);
			refresh();
		} else {
			this.msg.showMessageDialog(this.parent.getProperty("maintainPhyDriveMediaScanMsg_Failure"), 
					this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Starts a low-level format, or clears the status of a finished one, for the drive in the slot
	 * field. drives[1] is the same drive looked up again by channel, SCSI id and LUN, and its slot
	 * fills the job description. The job's end date is set 20000 ms after now. A drive busy with a
	 * test returns at once, and a running format matches neither branch and only redraws. A value
	 * of 65535 in element 0 is handled like 0.
	 */
	void butLowLevelFormat_actionPerformed(ActionEvent e) {
		DummyDrive[] drives = new DummyDrive[2];
		drives[0] = disk;
		drives[1] = device.getDrive(disk.logicalChlNum, disk.scsiID, disk.lun);		
		int[] disAdddiStatus = getDiskAdditionalStatus(disk);
		String description = "";
		Object userObj = null;
		Date starDate = new Date();
		long period = starDate.getTime() + 20000;
		Date endDate = new Date(period);
		
		if (!parent.support347FW)  {		
			lowLevelFormatSlotTxt.setText("");
			return;		
		}
		
		if(lowLevelFormatSlotTxt.getText().length() == 0) {
			msg.showMessageDialog(parent.getProperty("maintainPhyDriveAddSpareMag_NotSelect") + "!",
					parent.getProperty("EvtOptSeverityWarning"),
					JOptionPane.ERROR_MESSAGE);	
			lowLevelFormatSlotTxt.setText("");
			return;
		}		
		
		// diskStatus 25 with anything other than a running format leaves nothing for this button
		// to do.
		if (disk.diskStatus == 25 && !(disAdddiStatus[0] == 1 && disAdddiStatus[1] == 17) ) {
			lowLevelFormatSlotTxt.setText("");
			return;
		}
		
		// Element 1 equal to 17 with no operation running means a finished format, so (9, 1)
		// clears it. diskStatus is only reset when the command succeeds, while
		// setSCSIDriveAdditionStatus(0) runs in both cases.
		if ((disAdddiStatus[0] == 0 || disAdddiStatus[0] == 65535) && disAdddiStatus[1] == 17) {
			try {
				disk.setScsiDeviceOperation(9, 1, -1);
				disk.diskStatus = 0;
					} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
					msg.showMessageDialog(parent.getProperty("maintainPhyDriveClearStatusMsg_cmdFail") + "!",
						parent.getProperty("EvtOptSeverityWarning"), JOptionPane.ERROR_MESSAGE);
			}
				disk.setSCSIDriveAdditionStatus(0);
				} 
				else if ((disAdddiStatus[0] == 0 || disAdddiStatus[0] == 65535) && disAdddiStatus[1] == 0) {
					try {
						disk.setScsiDeviceOperation(9, 17, -1);
						disk.diskStatus = 25;
						description = this.parent.getProperty("maintainPhyDriveLowLevelFormatMsg_JobDescription").replaceAll("#Source#",
							Integer.toString(drives[1].slot));
						JobKeyObject job = new JobKeyObject(2, 80, 194,
							drives, this, 9, 0);
							device.JobPool.addJob(1, description, starDate, endDate, job, false);
							disk.readOnlyTestStatus = 1;
					} 
					catch (Exception ex) {
						Tool.printDebugMsg(ex);	
						ex.printStackTrace();
						msg.showMessageDialog(parent.getProperty("maintainPhyDriveLowLevelFormatMsg_cmdFail") + "!",
							parent.getProperty("EvtOptSeverityWarning"), JOptionPane.ERROR_MESSAGE);
					}			
		}	
		
		// Selecting tab 0 afterwards fires the tab change listener if another tab was showing.
		jTabbedPane1.setSelectedIndex(0);			
		initFormatValue();	
		frontView.unSelectedAllDrives();
    	frontView.repaint();			
        revalidate();
        repaint();
		
	}
	
	/**
	 * Flashes drive locators in one of three ways. On devices with the 232EI feature a single
	 * command goes to the selected drive, and its value picks the mode: 1 for the selected drive,
	 * 3 for all drives, 2 for all but the selected one. Other devices get the value 0xFFFFFFFF
	 * sent to each target drive in turn. Per-drive failures are gathered so that only one error
	 * dialog appears.
	 */
	void butIdentify_actionPerformed(ActionEvent e) {
		if (!(parent.support347FW))  {  
			identifySlotTxt.setText("");			
			return;		 		
		}
	
		 if (rbFlashSelect.isSelected()) {
			 if (identifySlotTxt.getText().length() == 0) {
				 msg.showMessageDialog(parent.getProperty("maintainPhyDriveAddSpareMag_NotSelect") + "!",
					parent.getProperty("EvtOptSeverityWarning"), JOptionPane.ERROR_MESSAGE);
				identifySlotTxt.setText("");						 
			 	return;
			 }
			 try {
				 disk.setScsiDeviceOperation(17, parent.getCurrentDevice().is232EIIdentifyDrive() ?1:0xFFFFFFFF, -1);
				 } catch (Exception ex) {
					 Tool.printDebugMsg(ex);
					 ex.printStackTrace();
					 msg.showMessageDialog(parent.getProperty("maintainPhyDriveIdentifyDriveMsg_cmdFail"),
						parent.getProperty("EvtOptSeverityWarning"), JOptionPane.ERROR_MESSAGE);
			}
		} else if (rbFlashAll.isSelected()) {
			boolean isFail = false;
			if (!(parent.getCurrentDevice().is232EIIdentifyDrive())) {
				Iterator it = device.drives.values().iterator();
				while (it.hasNext()) {
					DummyDrive dummyDrive = (DummyDrive)it.next();
					try {
						dummyDrive.setScsiDeviceOperation(17, 0xFFFFFFFF, -1);
					}
					catch (Exception ex) {
						Tool.printDebugMsg(ex);
						ex.printStackTrace();
						isFail = true;
					}
				} 
			} else {
				try {
					disk.setScsiDeviceOperation(17, 0x3, -1);
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
					isFail = true;
				}
			}
			if (isFail) {
				msg.showMessageDialog(parent.getProperty("maintainPhyDriveIdentifyDriveMsg_cmdFail"),
				parent.getProperty("EvtOptSeverityWarning"), JOptionPane.ERROR_MESSAGE);
			}
		} else if (rbFlashAllButSelect.isSelected()) {
			boolean isFail = false;
			if (identifySlotTxt.getText().length() == 0) {
				msg.showMessageDialog(parent.getProperty("maintainPhyDriveAddSpareMag_NotSelect") + "!",
					parent.getProperty("EvtOptSeverityWarning"), JOptionPane.ERROR_MESSAGE);
				identifySlotTxt.setText("");					
				return;					
			}
			if (!(parent.getCurrentDevice().is232EIIdentifyDrive())) {
				Iterator it = device.drives.values().iterator();					
				while (it.hasNext()) {
					DummyDrive dummyDrive = (DummyDrive)it.next();					
					// Drives are skipped by slot number, so the picked drive gets no command.
					if (dummyDrive.slot == disk.slot) {									
						continue;
					}
					try {
						dummyDrive.setScsiDeviceOperation(17, 0xFFFFFFFF, -1);
					} catch (Exception ex) {
					   Tool.printDebugMsg(ex);
					   ex.printStackTrace();
					   isFail = true;
					}	
				}					
			} else {
				try {
					disk.setScsiDeviceOperation(17, 0x2, -1);
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
					isFail = true;
				}	
			}
			if (isFail) {					
				msg.showMessageDialog(parent.getProperty("maintainPhyDriveIdentifyDriveMsg_cmdFail"),
					parent.getProperty("EvtOptSeverityWarning"), JOptionPane.ERROR_MESSAGE);
			}
		}
		initIdentifyPane();
		frontView.unSelectedAllDrives();
    	frontView.repaint();			
        revalidate();
        repaint();
	}

	/**
	 * Starts, aborts or clears a read-only or read-write test on the drive in the slot field,
	 * choosing by diskStatus and the additional status pair. A running test (element 0 is 1,
	 * element 1 is 20 or 23) is aborted with (9, 16), and a finished one is cleared with (9, 1).
	 * An idle drive starts (9, 20) or (9, 23) with the option flags and registers a job. Any other
	 * busy state returns without action.
	 */
	void butRWTestDevice_actionPerformed(ActionEvent e) {		
		DummyDrive[] drives = new DummyDrive[2];
		drives[0] = this.disk;
		drives[1] = device.getDrive(disk.logicalChlNum, disk.scsiID, disk.lun);		
		int[] disAdddiStatus = getDiskAdditionalStatus(disk);		
		String description = "";
		Object userObj = null;
		Date starDate = new Date();
		long period = starDate.getTime() + 20000;
		Date endDate = new Date(period);
		if (!(parent.support347FW))	{			
			lowLevelFormatSlotTxt.setText("");
			return;  
		}
		if (rwTestSlotTxt.getText().length() == 0) {
			msg.showMessageDialog(parent.getProperty("maintainPhyDriveAddSpareMag_NotSelect") + "!",
				parent.getProperty("EvtOptSeverityWarning"), JOptionPane.ERROR_MESSAGE);
			rwTestSlotTxt.setText("");
			return;		
		}
		
		int errorOccur = 0;
		int recoveryProcess = 0;
		int validField = 0;			    
		errorOccur = cbErrorOccur.getSelectedIndex();
		// the last recovery option is sent as code 5
		recoveryProcess = (cbRecoveryProcess.getSelectedIndex() == 3) ? 5 : cbRecoveryProcess.getSelectedIndex();
		int testFlags = 0;
		// The error action sits in the low four bits and the recovery code above them. For
		// example, abort on hard error (index 2) with the last recovery option (code 5) gives 2 +
		// (5 << 4) = 82.
		testFlags = errorOccur + (recoveryProcess	<< 4);
			
		if (disk.diskStatus == 25 && !(disAdddiStatus[0] == 1 && (disAdddiStatus[1] == 23 || disAdddiStatus[1] == 20))) {					
				rwTestSlotTxt.setText("");			
				return;		
		}
			
		if (disk.diskStatus == 25 && disAdddiStatus[0] == 1 && (disAdddiStatus[1] == 23 || disAdddiStatus[1] == 20)) {
			try {				
					disk.setScsiDeviceOperation(9, 16, -1);
					disk.diskStatus = 0;		
			} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
					msg.showMessageDialog(parent.getProperty("maintainPhyDriveAbortRWTestMsg_cmdFail") + "!",
						parent.getProperty("EvtOptSeverityWarning"), JOptionPane.ERROR_MESSAGE);							
			}							
			disk.setSCSIDriveAdditionStatus(0);	
		} 
		else if((disAdddiStatus[0] == 0 || disAdddiStatus[0] == 65535) && (disAdddiStatus[1] == 20|| disAdddiStatus[1] == 23)) {
			try {
				disk.setScsiDeviceOperation(9, 1, -1);
				disk.diskStatus = 0;
			}
			catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
				msg.showMessageDialog(parent.getProperty("maintainPhyDriveClearStatusMsg_cmdFail") + "!",
					parent.getProperty("EvtOptSeverityWarning"), JOptionPane.ERROR_MESSAGE);
			}			
			disk.setSCSIDriveAdditionStatus(0);
		} 
		else if ((disAdddiStatus[0] == 0 || disAdddiStatus[0] == 65535) && disAdddiStatus[1] == 0) {
			if (rbReadTest.isSelected()) {					
				try {		
						disk.setScsiDeviceOperation(9, 20, testFlags);
						disk.diskStatus = 25;
						description = 
								this.parent.getProperty("maintainPhyDriveReadOnlyTestMsg_JobDescription").replaceAll("#Source#",
							    Integer.toString(drives[1].slot));	
						JobKeyObject job = new JobKeyObject(2, 81, 196,
								drives, this, 9, 0);
						device.JobPool.addJob(1, description, starDate,
						   endDate, job, true);
					
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
					msg.showMessageDialog(parent.getProperty("maintainPhyDriveReadOnlyTestMsg_cmdFail") + "!",
						parent.getProperty("EvtOptSeverityWarning"), JOptionPane.ERROR_MESSAGE);
				}
				disk.readOnlyTestStatus = 1;
			} else if (rbReadWriteTest.isSelected()) {				
				try {						
						disk.setScsiDeviceOperation(9, 23, testFlags);
						disk.diskStatus = 25;					
						description = this.parent.getProperty("maintainPhyDriveReadWriteTestMsg_JobDescription")
								.replaceAll("#Source#", Integer.toString(drives[1].slot));						
						JobKeyObject job = new JobKeyObject(2, 82, 198,
								drives, this, 9, 0);
						device.JobPool.addJob(1, description, starDate,
						   endDate, job, true);						
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
					msg.showMessageDialog(parent.getProperty("maintainPhyDriveReadWriteTestMsg_cmdFail") + "!",
						parent.getProperty("EvtOptSeverityWarning"), JOptionPane.ERROR_MESSAGE);
		
				}
				disk.readWtireTestStatus = 1;
			}
				disk.diskStatus = 25;
		}						
															
		// Returning to tab 0 and reinitialising the test tab leave it in the state that matches
		// the drive for the next visit.
		jTabbedPane1.setSelectedIndex(0);						
		initRWTestPane();
		frontView.unSelectedAllDrives();
    	frontView.repaint();
        this.revalidate();
        this.repaint();		
	}
	
	/**
	 * Runs the SCSI scan (operation 0) or the add/clear device command (operation 5, with 1 for
	 * add and 2 for clear). After add or clear, the disks, stripe values and logical drives are
	 * reloaded from the real device and refreshSes is called, so the model matches the new drive
	 * set. Errors show a message, but the view is rebuilt either way.
	 */
	void butScanDevice_actionPerformed(ActionEvent e){		
		if(rbScan.isSelected()){
			try{
				disk.setScsiDeviceOperation(0, 0, -1);
			}catch(Exception ex){
				Tool.printDebugMsg(ex);
				msg.showMessageDialog(parent.getProperty("maintainPhyDrive_ScanScsiDevice_error_01"),
					parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		}

		}else {
			try{
				disk.setScsiDeviceOperation(5, rbAdd.isSelected()?1:2, -1);				
				this.parent.getCurrentDevice().realDevice.initAllDisks();
				this.parent.getCurrentDevice().realDevice.getLogicalDriveStripeValueList();
				this.parent.getCurrentDevice().realDevice.initAllLogicalDrives();
				this.parent.getCurrentDevice().refreshSes();
			}catch(Exception ex) {
				Tool.printDebugMsg(ex);
				msg.showMessageDialog(parent.getProperty("maintainPhyDrive_AddClearScsiDevice_error") + " !",
					parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
			}
		}

		frontView.reInit();
		jTabbedPane1.setSelectedIndex(0);		
		frontView.unSelectedAllDrives();
		frontView.refresh();
		// Removes the last tab, the position where mouseClicked places the scan/add/clear tab.
		jTabbedPane1.remove(jTabbedPane1.getTabCount() - 1);
        this.revalidate();
        this.repaint();
	}	  

	/**
	 * Listener on the front view's drive table, where each cell holds a DummyDrive. A left click
	 * makes that drive the selection, rebuilds the drive-specific tabs, and fills the slot field
	 * of the tab in view when the drive is eligible for it. Ineligible drives are deselected,
	 * sometimes together with their whole logical drive. A right press on a drive with real status
	 * 18 opens a popup to delete or replace the clone.
	 */
	class MouseListenerOnDrives extends MouseInputAdapter {
		/**
		 * Only the left button acts. The branches follow the drive's status first and then the tab
		 * in view.
		 */
		@Override
		public void mouseClicked(MouseEvent e) {			
			JTable table = (JTable) e.getSource();
			if (e.getButton() == MouseEvent.BUTTON1) {
				int rowIndex = table.rowAtPoint(new Point(e.getX(), e
						.getY()));
				int columnIndex = table.columnAtPoint(new Point(e.getX(),
						e.getY()));

				// The cell under the pointer becomes the shared selection before any tab is
				// touched, so initTabFunction and the branches below all read this drive.
				disk = (DummyDrive) table.getValueAt(rowIndex, columnIndex);
				
				initTabFunction();			
				String selectpageTitle = jTabbedPane1.getTitleAt(jTabbedPane1.getSelectedIndex());
				jTabbedPane1.setVisible(true);
				// Status 0 drives only get the scan/add/clear tab. It is offered only when the
				// channel chosen below has type 0 or 2; otherwise the click is undone and nothing
				// else changes.
				if (disk.status == 0) {		         	
					jTabbedPane1.remove(lowLevelFormatPane);
					jTabbedPane1.remove(rwTestPane);
					panegroupBox4.add(jTabbedPane1, BorderLayout.CENTER);
					// Takes the first DC channel, falling back to the first DRC channel if there
					// is none.
					DummyChannel check = parent.getCurrentDevice().DCs.values().isEmpty() ? null
							: new ArrayList<DummyChannel>(
							parent.getCurrentDevice().DCs.values()).get(0);
					if (check == null) {
							check = parent.getCurrentDevice().DRCs.values().isEmpty() ? null
							: new ArrayList<DummyChannel>(
						    parent.getCurrentDevice().DRCs.values()).get(0);							
					}						 				
					if (check != null && (check.getChannelType() == 0 || check.getChannelType() == 2) ) {
					 jTabbedPane1.add(scanSCSIDevicePane, parent.getProperty("maintainPhyDriveTab_ScanDevice"));
					 jTabbedPane1.setTitleAt(jTabbedPane1.getTabCount() - 1, parent.getProperty("maintainPhyDrive_ScanAddClearScsiDevice"));
		         	 scanAddClearSlotTxt.setText(String.valueOf(disk.slot));
		         	 // Without 347FW firmware only the scan choice is shown. A status 0 drive can
		         	 // be scanned or added but not cleared.
		         	 if (!(parent.support347FW)) {				        	
		         	 		rbAdd.setVisible(false);
		         	 	  	rbClear.setVisible(false);			         	 	  	  
		         	 }
		        	 if (disk.status == 0) {   	    
		         	     	rbClear.setEnabled(false);
		         	     	rbScan.setEnabled(true);
		         	    	rbAdd.setEnabled(true);
		        	 }
		         	rbScan.setSelected(true);
		         	DrivePane.this.revalidate();
		         	DrivePane.this.repaint();
		 	       	jTabbedPane1.setSelectedIndex(jTabbedPane1.getTabCount() - 1);
		 	       	disk.selected = true;	
		 	       	
				} else {
					 frontView.unSelectedAllDrives();
		             scanAddClearSlotTxt.setText("");
		             scanTargetDriveTxt.setText("");
					return;
				}
			} else if (disk.status == 1
						|| disk.status == 3
						|| disk.isExiled) {
					// Status 1, spare (3) and exiled drives: the three drive-specific tabs are
					// removed, and low-level format and read-write test are re-added at the end.
					// They are removed again when the drive cannot be formatted (outside dummy
					// mode), the firmware lacks 347FW, the drive is formatted, or it is exiled.
					// Removing and adding tabs can change the selected tab and fire the tab change
					// listener, so the saved index is restored only when it still exists.
					tabSelectIdx = jTabbedPane1.getSelectedIndex();
					jTabbedPane1.remove(scanSCSIDevicePane);
					jTabbedPane1.remove(lowLevelFormatPane);
					jTabbedPane1.remove(rwTestPane);
					panegroupBox4.add(jTabbedPane1, BorderLayout.CENTER);                
				    jTabbedPane1.add(lowLevelFormatPane, parent.getProperty("maintainPhyDrive_LowLevelFormatDevice"));
					jTabbedPane1.setTitleAt(jTabbedPane1.getTabCount() - 1, parent.getProperty("maintainPhyDrive_LowLevelFormatDevice"));
				    jTabbedPane1.add(rwTestPane, parent.getProperty("maintainPhyDrive_RWTestDevice"));
					jTabbedPane1.setTitleAt(jTabbedPane1.getTabCount() - 1, parent.getProperty("maintainPhyDrive_RWTestDevice"));												
					if (!(parent.dummyMode) && !(disk.realDrive.canDiskFormat())) {					
						jTabbedPane1.remove(lowLevelFormatPane);					
					}
					if (!(parent.support347FW) || disk.isFormated) {					
						jTabbedPane1.remove(lowLevelFormatPane);
						jTabbedPane1.remove(rwTestPane);					
					}
					if (disk.isExiled) {						   
						jTabbedPane1.remove(lowLevelFormatPane);
						jTabbedPane1.remove(rwTestPane);
					}
					if (jTabbedPane1.getTabCount() > tabSelectIdx) {
						jTabbedPane1.setSelectedIndex(tabSelectIdx);
					}					
					
					// Tab 0, media scan: a drive whose logical drive id names an existing logical
					// drive gets the hidden form. Otherwise a real status of 1, 3 or 9, or a
					// running rebuild, makes the drive a scan target.
					if (jTabbedPane1.getSelectedIndex() == 0) {
						if (parent.getCurrentDevice().getLd(disk.logicalDriveID) != null) {		
							initScanPane(false);
						} else {
							if (disk.getRealStatus() == 1 
									|| disk.getRealStatus() == 3
									|| disk.getRealStatus() == 9
									|| disk.isRebuilding()) {
								scanTargetDriveTxt.setText(String.valueOf(disk.slot));
								initScanPane(true);					     
							}
							else {
								initScanPane(false);				
							}
						}
					}					
					else if(jTabbedPane1.getSelectedIndex() == 1) {						
						spareStepMsgLab.setVisible(true);
						spareStepDeleteMsgLab.setVisible(false); 
						jRadioButton1.setEnabled(true);
						jRadioButton2.setEnabled(true);
						jRadioButton3.setEnabled(true);
						jRadioButton1.setVisible(true);
						jRadioButton2.setVisible(true);
						jRadioButton3.setVisible(true);
						if (spareGb.getLabel().equalsIgnoreCase(parent.getProperty("maintainPhyDriveActionStep1"))) {
							if ((disk.status == 3
									&& !(disk.diskStatus == 18))) {
								if(disk.logicalDriveID != 0) {	
									ArrayList ldIdList = new ArrayList();
									ldIdList.add(new Integer(disk.logicalDriveID));
									frontView.unSelectedLogicalDrives(ldIdList);
								}
								initSparePane();
								jTabbedPane1.setSelectedIndex(1);
								spareNextBut.setEnabled(false);
								spareDeleteBut.setEnabled(true);
								spareStepMsgLab.setVisible(false);
								spareStepDeleteMsgLab.setVisible(true);
								jRadioButton1.setVisible(false);
								jRadioButton2.setVisible(false);
								jRadioButton3.setVisible(false);
								disk.selected = true;
								spareSpareDriveTxt.setText(String
				                         .valueOf(disk.slot));
								spareSpareDriveTxt.setEnabled(false);
							}	
							else if ((disk.logicalDriveID != 0) || disk.isExiled) {
								ArrayList ldIdList = new ArrayList();
								ldIdList.add(new Integer(disk.logicalDriveID));
								frontView.unSelectedLogicalDrives( ldIdList);																
								spareSpareDriveTxt.setText("");
						        spareNextBut.setEnabled(true);
						        spareDeleteBut.setEnabled(false);
							} else {								
								if (disk.status == 1
										|| disk.status == 3) {			
									if (disk.status == 1
										&& disk.diskStatus == 25) {
										disk.selected = false;
										spareSpareDriveTxt.setText("");
										spareNextBut.setEnabled(true);
										spareDeleteBut.setEnabled(false);
									} else {
										spareNextBut.setEnabled(true);
										spareDeleteBut.setEnabled(false);
										spareSpareDriveTxt.setText(String
											.valueOf(disk.slot));
									}
								} else {					
									disk.selected = false;
									spareSpareDriveTxt.setText("");
									spareNextBut.setEnabled(true);
									spareDeleteBut.setEnabled(false);
								}
							}
							}
							else if (spareGb.getLabel().equalsIgnoreCase(
									parent.getProperty("maintainPhyDriveActionStep2"))) {                
								if (disk.logicalDriveID == 0) {									
									ArrayList ldIdList = new ArrayList();
									ldIdList.add(new Integer(disk.logicalDriveID));												 	
									frontView.unSelectedLogicalDrives( ldIdList);	
									spareLdTxt.setText("");
								}
								else {
									DummyLD logicLd = parent.getCurrentDevice().getLd(
										disk.logicalDriveID);
								if (logicLd == null
										|| logicLd.getRaidLv() < 3
										|| logicLd.isShutdown()) {									
									ArrayList ldIdList = new ArrayList();
									ldIdList.add(new Integer(disk.logicalDriveID));																	
									frontView.unSelectedLogicalDrives( ldIdList);									
									spareLdTxt.setText("");									
								} 
								else {
									spareLdTxt
										.setText(Integer.toHexString(
											disk.logicalDriveID).toUpperCase());									
								}		  
							}
							}	
					} else if (jTabbedPane1.getSelectedIndex() == 2) {
						if (copyGb
								.getLabel()
								.equalsIgnoreCase(
										parent.getProperty("maintainPhyDriveActionStep1"))) {							
							initCopyPane();							
							if (disk.logicalDriveID == 0 && !disk.isExiled) {
								if (disk.status == 1) {									
									copyTargetDriveTxt.setText(String
											.valueOf(disk.slot));
									targetSize = disk.size;
								} else {
									disk.selected = false;
									copyTargetDriveTxt.setText("");
								}
							}
							else {
								ArrayList ldIdList = new ArrayList();
								ldIdList.add(new Integer(disk.logicalDriveID));
								frontView.unSelectedLogicalDrives(ldIdList);
								copyTargetDriveTxt.setText("");
							}
						}
						else if (copyGb
								.getLabel()
								.equalsIgnoreCase(
										parent.getProperty("maintainPhyDriveActionStep2"))) {
							if ((disk.logicalDriveID == 0)|| (disk.getRealStatus() == 17) 
									|| (disk.getRealStatus() == 18)
									|| (disk.getRealStatus() == 19)
									|| (disk.status == 3)) {
								ArrayList ldIdList = new ArrayList();
								ldIdList.add(new Integer(disk.logicalDriveID));
								frontView.unSelectedLogicalDrives(ldIdList);
								copySourceDriveTxt.setText("");
							}
							else if((disk.logicalDriveID == 0) || device.getLd(disk.logicalDriveID).getRaidLv() <= 1){
							    ArrayList ldIdList = new ArrayList();
								ldIdList.add(new Integer(disk.logicalDriveID));
								frontView.unSelectedLogicalDrives(ldIdList);
								copySourceDriveTxt.setText("");								
							}								
							else {							
								DummyLD logicLd = parent.getCurrentDevice().getLd(disk.logicalDriveID);								
								if (!logicLd.canDoOp("copy")) {
									ArrayList ldIdList = new ArrayList();
									ldIdList.add(new Integer(disk.logicalDriveID));
									frontView .unSelectedLogicalDrives(ldIdList);
									copySourceDriveTxt.setText("");
								} else {										
									ArrayList ldIdList = new ArrayList();
									ldIdList.add(new Integer(disk.logicalDriveID));
									frontView.unSelectedLogicalDrives(ldIdList);
									frontView.setSelectedBySlot(disk.slot);
									copySourceDriveTxt.setText(String.valueOf(disk.slot));									
									sourceUsedSize = logicLd.getUsedSize();
								}
							}
						}						
					} else if (jTabbedPane1.getSelectedIndex() == 3) {
						initClonePane();
						if (cloneGb.getLabel().equalsIgnoreCase(parent.getProperty("maintainPhyDriveActionStep1"))) {							
							DummyDrive targetDrive = (DummyDrive) device.drives.get(new Integer(String.valueOf(disk.slot)));														
							if (disk.isExiled
									|| disk.logicalDriveID == 0 || (disk.getRealStatus() == 17) 
									|| (disk.getRealStatus() == 18) || (disk.getRealStatus() == 19)
									|| (disk.isMigrating())
									|| (disk.status == 3)) {
								ArrayList ldIdList = new ArrayList();
								ldIdList.add(new Integer(disk.logicalDriveID));
								frontView.unSelectedLogicalDrives(ldIdList);
								cloneSourceDriveTxt.setText("");
							}
							else if((disk.logicalDriveID == 0) || (device.getLd(disk.logicalDriveID).getRaidLv() == 1)
								|| (!parent.support347FW && device.getLd(disk.logicalDriveID).isInitOnline())){								
							    ArrayList ldIdList = new ArrayList();
								ldIdList.add(new Integer(disk.logicalDriveID));							    	
								frontView.unSelectedLogicalDrives(ldIdList);																
								cloneSourceDriveTxt.setText("");								
							}								
							else {
								DummyLD logicLd = parent.getCurrentDevice().getLd(disk.logicalDriveID);	
								if (!logicLd.canDoOp("clone")) {	
									ArrayList ldIdList = new ArrayList();
									ldIdList.add(new Integer(disk.logicalDriveID));
									frontView.unSelectedLogicalDrives(ldIdList);
									cloneSourceDriveTxt.setText("");			
								} 
								else {								
									ArrayList ldIdList = new ArrayList();
									ldIdList.add(new Integer(disk.logicalDriveID));
									frontView.unSelectedLogicalDrives(ldIdList);
									frontView.setSelectedBySlot(disk.slot);
									cloneSourceDriveTxt.setText(String.valueOf(disk.slot));
								}
							}
						}				
					} else if(selectpageTitle.equals(parent.getProperty("maintainPhyDriveTab_Format"))) {						
						   if (disk.logicalDriveID != 0|| disk.status != 1) {
								ArrayList ldIdList = new ArrayList();
								ldIdList.add(new Integer(disk.logicalDriveID));
								frontView.unSelectedLogicalDrives( ldIdList);
							  }
						} 
					else if (selectpageTitle.equals(parent.getProperty("maintainPhyDrive_IdentifyDevice"))){						
						if ((disk.diskStatus != 25) && !disk.isExiled) {
							identifySlotTxt.setText(String.valueOf(disk.slot));
							disk.selected = true;
			        	 	identifyBut.setEnabled(true);
						} else {			        	
			        	 	identifySlotTxt.setText("");
			        	 	disk.selected = false;
			        	 	identifyBut.setEnabled(false);
						}												
					} 
			        else if (selectpageTitle.equals(parent.getProperty("maintainPhyDrive_LowLevelFormatDevice"))) {					
						lowLevelFormatSlotTxt.setText(String.valueOf(disk.slot));
			       	 	disk.selected = true;
			     	}					
					else if (selectpageTitle.equals(parent.getProperty("maintainPhyDrive_RWTestDevice"))){					
			    	 	rwTestSlotTxt.setText(String.valueOf(disk.slot));
			    	 	disk.selected = true;
			     	} 
				frontView.revalidate();				
				frontView.repaint();	
				DrivePane.this.revalidate();
				DrivePane.this.repaint();
			}
		}
		}
		
	    /**
	     * A right button or platform popup trigger on a drive with status 0, 2 or 3 passes the
	     * drive and its real status to maybeShowPopup.
	     */
	    @Override
	    public void mousePressed(MouseEvent e) {
	      if ((e.isPopupTrigger()) || (e.getButton() == MouseEvent.BUTTON3)) {
	        JTable table = (JTable) e.getSource();

	        DummyDrive dummyDrive = (DummyDrive) table.getValueAt(
	          table.rowAtPoint(new Point(e.getX(), e.getY())), 
	          table.columnAtPoint(new Point(e.getX(), e.getY())));
	        if ((dummyDrive.status == 0) ||
	          (dummyDrive.status == 2) ||
	          (dummyDrive.status == 3))
	        {
	          maybeShowPopup(e, dummyDrive, dummyDrive.getRealStatus());
	        }
	      }
	    }

	    /**
	     * Builds a menu only for real status 18. Delete removes the clone and sets the stored
	     * source address to -1. If the drive is in a logical drive that allows the "spare"
	     * operation, it stays that drive's spare. Otherwise it gets diskStatus 9, leaves the
	     * member list and gets logicalDriveID 0, the pattern spareDeleteBut treats as a global
	     * spare. Replace calls setReplaceClone on the drive and passes both addresses to the
	     * logical drive's setReplaceClone.
	     */
	    private void maybeShowPopup(MouseEvent e, final DummyDrive drive, int realStatus) {
	      if ((e.getButton() == MouseEvent.BUTTON3) || (e.isPopupTrigger())) {
	        JPopupMenu popup = new JPopupMenu();
	        if (realStatus == 18) {
	          JMenuItem jDeleteItem = new JMenuItem(parent.getProperty("maintainPhyDriveCloneMsg_DelClone"));
	          JMenuItem jReplaceItem = new JMenuItem(parent.getProperty("maintainPhyDriveCloneMsg_ReplaceClone"));
	          popup.add(jDeleteItem);
	          popup.add(jReplaceItem);
	          jDeleteItem.addActionListener(new ActionListener() {
	            @Override
	            public void actionPerformed(ActionEvent e) {
	              try {
	            	drive.realDrive.deleteClone();
	            	drive.CloneSrcChNo = -1;
	            	drive.CloneSrcScsiId = -1;
	            	drive.CloneSrcScsiLun = -1;
	                if (drive.logicalDriveID != 0) {
	                  DummyLD logicLd = DrivePane.this.device.getLd(drive.logicalDriveID);

	                  if (logicLd.canDoOp("spare")) {
	                	drive.status = 3;
						drive.diskStatus = 3;	
	                  } else {
	                	drive.status = 3;
	                	drive.diskStatus = 9;							
	                	logicLd.drives.remove(drive);
	                	drive.logicalDriveID = 0;
	                    
	                  }
	                }                
	              } catch (Exception ex) {
	                Tool.printDebugMsg(ex);
	                ex.printStackTrace();
	              }
	            }
	          });
	          jReplaceItem.addActionListener(new ActionListener() {
	            @Override
	            public void actionPerformed(ActionEvent e) {
	              try {
	            	drive.realDrive.setReplaceClone();
	                if (drive.logicalDriveID != 0) {
	                  DummyLD logicLd = DrivePane.this.device.getLd(drive.logicalDriveID);
	                  logicLd.setReplaceClone(drive.CloneSrcChNo,
	                		drive.CloneSrcScsiId, drive.CloneSrcScsiLun, drive.logicalChlNum, drive.scsiID, drive.lun);
	                }
	              } catch (Exception ex) {
	                Tool.printDebugMsg(ex);
	                ex.printStackTrace();
	              }
	            }
	          });
	          popup.show(e.getComponent(), e.getX(), e.getY());
	        }
	      }
	    }
	}

	/**
	 * Reacts only to tree clicks on this pane's root node, identified by its localized label. It
	 * resets the front view, shows the parent's modal loading dialog, and runs refresh through a
	 * SwingWorker; refresh reposts itself to the event thread when needed. The finally block hides
	 * the dialog and restores the cursor even on failure, and finished() swaps this pane into the
	 * main view.
	 */
	class NaviTreeSelectionListener
			implements TreeSelectionListener  {
		//get action from the select object on left tree
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode node =
			           (DefaultMutableTreeNode)
			            ((JTree)e.getSource()).getLastSelectedPathComponent();
			         if (node == null) return;
			         if(node.getUserObject().equals(parent.getProperty("maintainPhyDriveString"))) {
							frontView.setViewMode(0);
							frontView.showSelected = true;
							frontView.multiSelected = false;
							frontView.unSelectedAllDrives();
							parent.setCursorStartWait();
							parent.m_loadingDlg.setModal(true);
							parent.m_loadingDlg.setMyIcon(
									parent.getImageIcon("loadingGif"));
							(new SwingWorker() {
								// Returning this rather than null tells finished() that the
								// refresh worked. An exception returns null, which keeps the old
								// view in place.
								@Override
								public Object construct() {
								     try {
										DrivePane.this.refresh();
									} catch (Exception ex) {
										Tool.printDebugMsg(ex);
										return null;
								    }finally {
										parent.m_loadingDlg.setVisible(false);
										parent.setCursorStopWait();
									}
									return this;
								}

								// the pane, once read, is swapped into the showing view on the event thread
								@Override
								public void finished() {
									super.finished();
									if (getValue() == null)
										return;
									parent.actionViewPane.getViewport().removeAll();
									parent.actionViewPane.getViewport().add(DrivePane.this);
									DrivePane.this.repaint();
								}
							}).start();
						// setVisible(true) on a modal dialog blocks until it is hidden, which
						// construct's finally block does, so it must come after start.
						parent.m_loadingDlg.setVisible(true);						
			         }
			}
	}
	/**
	 * Recreates job pool entries for operations already running on the drives. A drive gets a job
	 * when its real status is 17 (clone), 19 (copy and replace) or 25 (test or low-level format),
	 * or when bit 0 of its real state (media scan) is set. The loop uses the disk field itself, so
	 * afterwards disk names the last drive visited, and jobFinish then redraws for that drive.
	 */
	public void createPreviousJob() {
		
		Iterator itor =  device.drives.values().iterator();
		while(itor.hasNext()){
			disk =   (DummyDrive)itor.next();
			int	 drvStatus = disk.getRealStatus();
			int	 ctrlStatus = disk.getRealState();
			if (!((drvStatus == 17) || (drvStatus == 19)
					|| (drvStatus == 25) || ((ctrlStatus & 0x1) == 1)))	{
				continue;
			}
			String description = "";
			Object userObj = null;
			Date starDate = new Date();
			long period = starDate.getTime() + 20000;
			Date endDate = new Date(period);
			// Copy and clone jobs carry the target first and the source second, the source being
			// found by the stored clone source address; jobAbort relies on that order.
			if ((drvStatus == 19) || (drvStatus == 17) ) {				
				DummyDrive[] disks = new DummyDrive[2];
				disks[0] = disk;
				disks[1] = device.getDrive(disk.CloneSrcChNo, disk.CloneSrcScsiId, disk.CloneSrcScsiLun);
				JobKeyObject job = new JobKeyObject(2, 22, 162, disks, this);
				
				if(drvStatus == 19){
					description = parent.getProperty("maintainPhyDriveCopyReplaceMsg_JobDescription").replaceAll("#Source#",
						Integer.toString(disks[1].slot)).replaceAll("#Target#", Integer.toString(disk.slot));						
				}
				else if(drvStatus == 17){
					description = parent.getProperty("maintainPhyDriveCloneMsg_JobDescription").replaceAll("#Source#",
						Integer.toString(disks[1].slot)).replaceAll("#Target#", Integer.toString(disk.slot));							
				}				
				device.JobPool.addJob(1, description, starDate,
						endDate, job);
			}
			else if (drvStatus == 25) {				
				DummyDrive[] disks = new DummyDrive[2];
				disks[0] = disk;
				disks[1] = device.getDrive(disk.logicalChlNum, disk.scsiID, disk.lun);				
				int[] disAdddiStatus = getDiskAdditionalStatus(disk);
				if (disAdddiStatus[0] != 1) { // check if the test or format has been finished
					disk.setSCSIDriveAdditionStatus(disAdddiStatus[0]);
				}
				else {
					disk.setSCSIDriveAdditionStatus(0);					
					switch(disAdddiStatus[1]) {
						case 17: /* low level formatting */
							// The type-specific status field gets element 0, which is 1 on this
							// path.
							disk.lowLevelFormatStatus = disAdddiStatus[0];
							JobKeyObject job = new JobKeyObject(2, 80, 194,
								disks, this, 9, 0);							
							description = parent.getProperty("maintainPhyDriveLowLevelFormatMsg_JobDescription").replaceAll("#Source#",
								Integer.toString(disks[1].slot));							
							device.JobPool.addJob(1, description, starDate,
									endDate, job, false); //recreateLowLevelFormatJob							
							break;	
						case 20: /* read-only test */
							disk.readOnlyTestStatus = disAdddiStatus[0];
							job = new JobKeyObject(2, 81, 196,
								disks, this, 9, 0);							
							description = parent.getProperty("maintainPhyDriveReadOnlyTestMsg_JobDescription").replaceAll("#Source#",
								Integer.toString(disks[1].slot));							
							device.JobPool.addJob(1, description, starDate,
									endDate, job); //recreateTestRWJob
							break;	
						case 23: /* read-write test */
							disk.readWtireTestStatus = disAdddiStatus[0];
							job = new JobKeyObject(2, 82, 198,
								disks, this, 9, 0);							
							description = parent.getProperty("maintainPhyDriveReadWriteTestMsg_JobDescription").replaceAll("#Source#",
								Integer.toString(disks[1].slot));							
							device.JobPool.addJob(1, description, starDate,
									endDate, job); //recreateTestRWJob
							break;
					}					
				}					
			}			
			// Checked separately from the other statuses, so a drive that is media scanning while
			// doing something else gets two jobs.
			if ((ctrlStatus & 0x1) == 1) {
				DummyDrive[] disks = new DummyDrive[1];
				disks[0] = disk;
				JobKeyObject job = new JobKeyObject(2, 21, 140,
						disks,this);
				description = parent.getProperty("maintainLdPanel_LdViewPanel_Msg_DriveMediaScan").replaceAll("#DriveSlotNumber#",
						Integer.toString(disks[0].slot));
				device.JobPool.addJob(1, description, starDate,
						   endDate, job);
				
			}					
		}					
		// jobFinish runs once after the walk and redraws the scan tab for the last drive visited.
		if(device.drives.size() > 0)
			this.jobFinish(null);
	}	
	 /**
	  * Called when a job ends and once by createPreviousJob. It redraws the media scan tab, so
	  * disk must not be null, and the tab change call with a null event returns at once.
	  */
	 @Override
	 public void jobFinish(JobKeyObject jobObj) {
		 frontView.unSelectedAllDrives();
		 frontView.repaint();
		 this.initScanValue();	
		 this.jTabbedPane1_stateChanged(null);
		
	 }
	  
	  /**
	   * Undoes a job by its action type; the user object is the DummyDrive array the job was
	   * created with, element 0 being the drive worked on. 22 aborts copy and replace with element
	   * 1 as the source and clears the target's ids and color. 21 aborts the media scan. 81 and 82
	   * send the test abort (9, 16), clear the additional status and redraw the test tab. Other
	   * types do nothing.
	   */
	  @Override
	  public void jobAbort(JobKeyObject jobObj) {
		  if (jobObj.getActionType() == 22){
			  try {
				    ((DummyDrive[])jobObj.getUserObject())[0].setCopyAndReplaceAbort(((DummyDrive[])jobObj.getUserObject())[1]);				 
					DummyDrive target = ((DummyDrive[])jobObj.getUserObject())[0];
					target.color = 0;
					target.logicalDriveID = 0;
					target.logicalVolumeID = 0;
					frontView.unSelectedAllDrives();
					frontView.repaint();					
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
				    ex.printStackTrace();				
			    }
		  } else if (jobObj.getActionType() == 21){
			  try {					  
				 ((DummyDrive[])jobObj.getUserObject())[0].setMediaScanAbort();				 			  
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
				}			
		  } else if((jobObj.getActionType() == 81) 
			  || (jobObj.getActionType() == 82)){
			  try {
				  	((DummyDrive[])jobObj.getUserObject())[0].setScsiDeviceOperation(9, 16, -1);
				  	((DummyDrive[])jobObj.getUserObject())[0].diskStatus = 0;		
								
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();			
				}
			  ((DummyDrive[])jobObj.getUserObject())[0].setSCSIDriveAdditionStatus(0);
			  	jTabbedPane1.setSelectedIndex(0);
	  			initRWTestPane();
	  			frontView.unSelectedAllDrives();
	        	frontView.repaint();			
	            this.revalidate();
	            this.repaint();
		  }
		} 
	  
	  
	/**
	 * Reads the drive's additional status pair with operation (9, 0). Element 0 is 1 while an
	 * operation runs and 0, or sometimes 65535, when none runs; element 1 is 17, 20, 23, or 0 for
	 * none. Any failure, including a null drive, returns {0, 0}, which callers treat as idle.
	 */
	private int[] getDiskAdditionalStatus(DummyDrive disk) {		
		int[] disAdddiStatus = new int[2];			
		try {
			disAdddiStatus = disk.setScsiDeviceOperation(9, 0, -1);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
		return disAdddiStatus;
	}  
    /**
     * Read-only table model with a sortable view. dataVector holds one row vector per drive, and
     * indexes maps each view row to a data row; the sort keys live in the outer pane's
     * sortingFilter lists. reallocateIndexes must run whenever the row count changes, or indexes
     * no longer matches the rows.
     */
    class DriveTableModel extends DefaultTableModel {
		private static final long serialVersionUID = -1984053550490555298L;

        int[] indexes;

        boolean descending = false;

        /**
         * Copies each drive's toTableVector into a new data vector while holding the list's lock,
         * then sets the column names and resets the view order to identity, which drops any
         * earlier sort.
         */
        public void setDataVector(List dummyDrives, String[] tableHeaders) {
            Vector na = new Vector();
            synchronized (dummyDrives) {
            	for (Iterator iter = dummyDrives.iterator(); iter.hasNext();) {
            		DummyDrive dummyDrive = (DummyDrive) iter.next();
					na.addElement(dummyDrive.toTableVector());
				}
			}           
            dataVector = na;
			columnIdentifiers = convertToVector(tableHeaders);
            reallocateIndexes();
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }
        
        /**
         * Linear search for the view row that shows data row indexRow. It returns 0 when no view
         * row does, which cannot be told apart from view row 0.
         */
        public int transferIndexRowToViewRow(int indexRow) {       
        	int viewRow = 0;
            for (int i = 0; i < indexes.length; i++) {
				if (indexes[i] == indexRow) {
					viewRow = i;
					break;
				}
			}
            return viewRow;
        }

        /**
         * rowIndex is a data row, not a view row. Its vector is refilled in place, so the same
         * object stays in dataVector, and listeners are told that every cell may have changed.
         */
        public void updateRowData(DummyDrive driver, int rowIndex) {
            Vector vector = (Vector) dataVector.get(rowIndex);
            vector.clear();
            vector.addAll(driver.toTableVector());
            this.fireTableDataChanged();
        }

        
        /**
         * View rows go through indexes; for example with indexes {2, 0, 1}, view row 0 shows data
         * row 2.
         */
        @Override
        public Object getValueAt(int row, int col) {
            return ((Vector)dataVector.elementAt(indexes[row])).elementAt(col);
        }

        /**
         * Reads by data row without the mapping. compare works on data rows, so it uses this
         * method.
         */
        public Object getViewValueAt(int row, int col) {
            return ((Vector) dataVector.elementAt(row)).elementAt(col);
        }

        /**
         * Makes col the only sort key. The stored direction is the current flag, which is then
         * flipped, so calls on the same model alternate ascending, descending, ascending whatever
         * the column. The merge reads a copy of indexes and writes the result back into indexes.
         */
        public void sort1(int col) {
        	
        	DrivePane.this.sortingFilter.clear();
        	DrivePane.this.sortingDescendFilter.clear();

        	DrivePane.this.sortingFilter.add(new Integer(col));        	       	
        	DrivePane.this.sortingDescendFilter.add(new Boolean(descending));
        	descending = !descending;
        	
            shuttlesort((int[]) indexes.clone(), indexes, 0, indexes.length);
            fireTableDataChanged();
        }
        /**
         * Re-sorts with the keys already stored and does not notify listeners.
         */
        public void sort() {
            shuttlesort((int[]) indexes.clone(), indexes, 0, indexes.length);
        }
        
        /**
         * Merge sort over index arrays: it sorts from into to over [low, high), recursing with the
         * two arrays swapped so that each level reads what the level below wrote. Ties keep the
         * left element first, so the sort is stable.
         */
        public void shuttlesort(int[] from, int[] to, int low, int high) {
            if (high - low < 2)  return;           
            
            int middle = (low + high) / 2;

            shuttlesort(to, from, low, middle);
            shuttlesort(to, from, middle, high);
           
            int p = low;
            int q = middle;

            /* This is an optional short-cut; at each recursive call,
             check and see if the elements in this subset are already
             ordered.  If so, no further comparisons are needed; the
             sub-array can just be copied. The array must be copied rather
             than assigned otherwise sister calls in the recursion might
             get out of sinc.  When the number of elements is three they
             are partitioned so that the first set, [low, mid), has one
             element and and the second, [mid, high), has two. We skip the
             optimisation when the number of elements is three or less as
             the first compare in the normal merge will produce the same
             sequence of steps. This optimisation seems to be worthwhile
             for partially ordered lists but some analysis is needed to
             find out how the performance drops to Nlog(N) as the initial
             order diminishes - it may drop very quickly.  */

            if (high - low >= 4 && compare(from[middle - 1], from[middle]) <= 0) {
                for (int i = low; i < high; i++) {
                    to[i] = from[i];
                }
                return;
            }

            // A normal merge. 

            for (int i = low; i < high; i++) {
                // Takes from the left half while it has elements and its head is not greater; for
                // example, merging [1, 4] with [2, 3] yields 1, 2, 3, 4.
                if (q >= high || (p < middle && compare(from[p], from[q]) <= 0)) {
                    to[i] = from[p++];
                }
                else {
                    to[i] = from[q++];
                }
            }
        }

    	/**
    	 * Compares two data rows key by key. The first column that differs decides, negated for a
    	 * descending key, and rows equal on every key give 0.
    	 */
    	public int compare(int r1, int r2) {     		
			 for (int i = 0; i < DrivePane.this.sortingFilter.size(); i++) {
					int col = ((Integer)DrivePane.this.sortingFilter.get(i)).intValue();
					int r = compareRowsByColumn(r1, r2, col);
					boolean descend = ((Boolean)DrivePane.this.sortingDescendFilter.get(i)).booleanValue();
					if (r != 0) {
						return descend ? -r : r;
					}
				}
            return 0;
        }

        /**
         * Nulls sort first. Numbers compare by the sign of their long difference and anything else
         * by toString order, so numbers stored as strings sort as text, for example "10" before
         * "9".
         */
        public int compareRowsByColumn(int row1, int row2, int col) {            
        	Object o1 = getViewValueAt(row1, col);
			Object o2 = getViewValueAt(row2, col);
		
			if (o1 == null && o2 == null) {
				return 0;
			} else if (o1 == null) { // Define null less than everything.
				return -1;
			} else if (o2 == null) {
				return 1;
			}
			long sum = 0;
			if (o1 instanceof Number) {
				sum = ((Number) o1).longValue() - ((Number) o2).longValue();
			}
			else {
				sum = o1.toString().compareTo(o2.toString());
			}
           
			if (sum < 0) {
				return -1;
			}
			if (sum > 0) {
				return 1;
			}
			return 0;           
        }

        /**
         * Identity mapping: view row i shows data row i.
         */
        public void reallocateIndexes() {
            int rowCount = getRowCount();
            indexes = new int[rowCount];
            for (int row = 0; row < rowCount; row++) {
                indexes[row] = row;
            }
        }
               
    }
 
    /**
     * Formats or unformats the selected drive through setFormat, then reloads the real drive. It
     * rebuilds the low-level format and read-write test tabs with nearly the same rules as
     * mouseClicked: removed when the drive cannot be formatted outside dummy mode, when 347FW is
     * absent, or when the drive is formatted. The wait cursor is reset on both the success and the
     * failure path, and a drive with no real drive behind it only gets a notice.
     */
    void butFormat_actionPerformed(ActionEvent e) {
		try{	
			if(disk.realDrive ==null){
				msg.showMessageDialog(parent.getProperty("maintainPhyDriveFormatMsg_pleaseSelectDrive"),
					 parent.getProperty("maintainPhyDriveFormatMsg_cmdTitle"), JOptionPane.INFORMATION_MESSAGE);
				return;
		}
			parent.setCursorStartWait();
			System.out.println("Formatting...");
			disk.setFormat();			
    		initFormatValue();
    		disk.realDrive.refreshData();
    		jTabbedPane1.remove(lowLevelFormatPane);
        	jTabbedPane1.remove(rwTestPane);
    	    jTabbedPane1.add(lowLevelFormatPane, parent.getProperty("maintainPhyDrive_LowLevelFormatDevice"));
    	    jTabbedPane1.setTitleAt(jTabbedPane1.getTabCount() - 1, parent.getProperty("maintainPhyDrive_LowLevelFormatDevice"));
    	    jTabbedPane1.add(rwTestPane, parent.getProperty("maintainPhyDrive_RWTestDevice"));
    	    jTabbedPane1.setTitleAt(jTabbedPane1.getTabCount() - 1, parent.getProperty("maintainPhyDrive_RWTestDevice"));
    		if (!parent.dummyMode && !disk.realDrive.canDiskFormat()) {
    			jTabbedPane1.remove(lowLevelFormatPane);
    		}
         	if (!parent.support347FW || disk.isFormated) {
    			jTabbedPane1.remove(lowLevelFormatPane);
    			jTabbedPane1.remove(rwTestPane);
    		}
    		frontView.unSelectedAllDrives();
    		frontView.revalidate();
    		frontView.repaint();
			parent.setCursorStopWait();			
			msg.showMessageDialog(parent.getProperty("maintainPhyDriveFormatMsg_cmdSuccess"),
					 parent.getProperty("maintainPhyDriveFormatMsg_cmdTitle"), JOptionPane.INFORMATION_MESSAGE);
		}
		catch(Exception ex){
			parent.setCursorStopWait();
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			msg.showMessageDialog(parent.getProperty("maintainPhyDriveFormatMsg_cmdFail"),
					 parent.getProperty("maintainPhyDriveFormatMsg_cmdTitle"), JOptionPane.ERROR_MESSAGE);
		}		
	}
    
	/**
	 * When the selected drive is being cloned, only the progress text and Abort are shown.
	 * Otherwise the wizard restarts at step 1, which shows the source page cloneStep2Pane;
	 * cloneStep3Pane holds the clone type and cloneStep4Pane the summary. Both slot fields are
	 * cleared.
	 */
	private void initClonePane() {
		if ((disk != null) && (disk.isCloning())) {
			jPanel8.setVisible(true);
		    cloneGb.setVisible(false);
		    clonePrevBut.setVisible(false);
			cloneNextBut.setVisible(false);
			cloneFinBut.setVisible(false);
			cloneAbortBut.setVisible(true);
			labClone.setVisible(true);
		}
		else {
			jPanel8.setVisible(false);
			cloneGb.setVisible(true);
			cloneGb.setLabel(parent.getProperty("maintainPhyDriveActionStep1"));
			cloneGb.removeAll();
			cloneGb.add(cloneStep2Pane, BorderLayout.CENTER);
			cloneGb.add(jPanel10, BorderLayout.NORTH);
		    clonePrevBut.setVisible(true);
		    cloneNextBut.setVisible(true);
		    cloneFinBut.setVisible(true);
			clonePrevBut.setEnabled(false);
			cloneNextBut.setEnabled(true);
			cloneFinBut.setEnabled(false);
			cloneAbortBut.setVisible(false);
			cloneStepMsgLab.setText("<html>"+parent.getProperty("maintainPhyDriveCopyReplaceMsg_Step2").replaceAll("\n","<br>") + "</html>");
			cloneTargetDriveTxt.setText("");
			cloneSourceDriveTxt.setText("");
			labClone.setVisible(false);
		}
	}  

	/**
	 * Moves back one page: from step 2 to the source page and from step 3 to the type page. The
	 * group box label is the only record of the current step.
	 */
	void clonePrevBut_actionPerformed(ActionEvent e) {
		if (cloneGb.getLabel().equalsIgnoreCase(
				parent.getProperty("maintainPhyDriveActionStep2"))) {
		      cloneGb.remove(cloneStep3Pane);
		      cloneGb.setLabel(parent.getProperty("maintainPhyDriveActionStep1"));
		      cloneGb.add(cloneStep2Pane, BorderLayout.CENTER);
		      clonePrevBut.setEnabled(false);
		      cloneNextBut.setEnabled(true);
		      cloneStepMsgLab.setText("<html>"+parent.getProperty("maintainPhyDriveCloneMsg_Step2").replaceAll("\n","<br>")
				      					+ "</html>");
		} else if (cloneGb.getLabel().equalsIgnoreCase(
				parent.getProperty("maintainPhyDriveActionStep3"))) {
			cloneGb.remove(cloneStep4Pane);
			cloneGb.setLabel(parent.getProperty("maintainPhyDriveActionStep2"));
			cloneGb.add(cloneStep3Pane, BorderLayout.CENTER);
			cloneStepMsgLab.setText("<html>"+parent.getProperty("maintainPhyDriveCloneMsg_Step3").replaceAll("\n","<br>")
			      					+ "</html>");
			clonePrevBut.setEnabled(true);
			cloneNextBut.setEnabled(true);
		} else if (cloneGb.getLabel().equalsIgnoreCase(
				parent.getProperty("maintainPhyDriveActionStep4"))) {
			    cloneGb.remove(cloneStep4Pane);
			    cloneGb.setLabel(parent.getProperty("maintainPhyDriveActionStep3"));
			    cloneGb.add(cloneStep3Pane, BorderLayout.CENTER);
			    cloneStepMsgLab.setText("<html>"+parent.getProperty("maintainPhyDriveCopyReplaceMsg_Step3").replaceAll("\n","<br>")
						    				+ "</html>");
						clonePrevBut.setEnabled(true);
						cloneNextBut.setEnabled(true);
						cloneFinBut.setEnabled(false);
		}
		frontView.unSelectedAllDrives();
		frontView.repaint();
	}

	/**
	 * Step 1 requires a source slot and refuses a drive that already has a clone or copy. Step 2
	 * requires one of the two clone types and then shows the summary with Finish enabled.
	 */
	void cloneNextBut_actionPerformed(ActionEvent e) {
		if (cloneGb.getLabel().equalsIgnoreCase(
				parent.getProperty("maintainPhyDriveActionStep1"))) {
			if (cloneSourceDriveTxt.getText().trim().equals("")) {				
				msg.showMessageDialog(parent.getProperty("maintainPhyDriveCloneMsg_Step2_NotSelect"),
						 parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
				return;
			}
            DummyDrive target = (DummyDrive) device.drives.get(new Integer(cloneSourceDriveTxt.getText().trim()));
			if(target.isBeenClonedOrCopyed()){
				msg.showMessageDialog(parent.getProperty("maintainPhyDriveCloneMsg_HasCloned"),
						 parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			cloneGb.remove(cloneStep2Pane);
			cloneGb.setLabel(parent.getProperty("maintainPhyDriveActionStep2"));
		    cloneStepMsgLab.setText("<html>"+parent.getProperty("maintainPhyDriveCloneMsg_Step3")
		    .replaceAll("\n","<br>") + "</html>");
		    cloneGb.add(cloneStep3Pane, BorderLayout.CENTER);
		    clonePrevBut.setEnabled(true);
		} else if (cloneGb.getLabel().equalsIgnoreCase(
				parent.getProperty("maintainPhyDriveActionStep2"))) {
			if((!(perCloneBut.isSelected())) && (!(cloneAndReplaceBut.isSelected()))) {					
				msg.showMessageDialog( parent.getProperty("maintainPhyDriveCloneMsg_Step3_NotSelect"),
						 parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			cloneGb.remove(cloneStep3Pane);
			cloneGb.setLabel(parent.getProperty("maintainPhyDriveActionStep3"));
		    cloneStepMsgLab.setText("<html>"+parent.getProperty("maintainPhyDriveCloneMsg_Step43")		    	
					      					+ "</html>");
			cloneGb.add(cloneStep4Pane, BorderLayout.CENTER);
			String typeName;
			if (perCloneBut.isSelected()) {
				typeName = parent.getProperty("maintainPhyDriveCloneMsg_PerClone");
			}
			else {
				typeName = parent.getProperty("maintainPhyDriveCloneMsg_CloneReplace");
			}			
			this.cloneResultLab
					.setText("<html>"+ parent.getProperty("maintainPhyDriveCloneMsg_CloneFrom") + ": <font color=\"blue\">"+cloneSourceDriveTxt.getText()+"</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;   "+"</font> <br>"
							+ "(" + typeName + ")"
							);									
			cloneNextBut.setEnabled(false);
			cloneFinBut.setEnabled(true);
		}
	}
	
	/**
	 * Starts the clone on the source drive. The snap-copy flag is true for clone-and-replace and
	 * false for the other type. Disks and deleted logical drive members are reloaded afterwards.
	 * On failure the message depends on whether any drive has status 3: with none, the no-spare
	 * warning is shown, otherwise the generic failure.
	 */
	void cloneFinBut_actionPerformed(ActionEvent e) {

		clonePrevBut.setEnabled(false);
		cloneNextBut.setEnabled(false);
		cloneFinBut.setEnabled(false);
		DummyDrive source = (DummyDrive) device.drives.get(new Integer(cloneSourceDriveTxt.getText()));
		try{			
				boolean isSnapCopy = !(perCloneBut.isSelected());
				source.realDrive.setClone(isSnapCopy, source.logicalChlNum, source.scsiID ,source.lun);
				DummyDrive[] disks = new DummyDrive[2];				   
			    disks[1] = source;
			    parent.getCurrentDevice().realDevice.initAllDisks();
				parent.getCurrentDevice().realDevice.initDeletedLdMember();
					this.cloneAbortBut.setVisible(true);								
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();	
			int spareNum = 0;
			ArrayList tmpDriverList = new ArrayList(parent.getCurrentDevice().drives.values());
								
			for(int i=0;i<tmpDriverList.size();i++){
			 if(((DummyDrive)tmpDriverList.get(i)).status == 3){
				 spareNum = 1;
				 break;			
			 }			
			}
						
			if(spareNum ==0){
				msg.showMessageDialog(parent.getProperty("maintainPhyDriveCloneMsg_CloneNoSpare"),
						 parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			}else{
				msg.showMessageDialog(parent.getProperty("maintainPhyDriveCloneMsg_CloneFailed"),
						 parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
			}
		}

		initClonePane();
		frontView.unSelectedAllDrives();
		frontView.repaint();
	}
    
	/**
	 * Removes the spare role from the selected drive, first aborting a media scan on an unassigned
	 * drive. Without enclosure spare support setSpare(-1) is enough. Otherwise the arguments come
	 * from the drive found by slot: diskStatus 9 with logicalDriveID 1 is an enclosure spare,
	 * diskStatus 9 with 0 is a global spare, and anything else is a local spare of its logical
	 * drive.
	 */
	void spareDeleteBut_actionPerformed(ActionEvent e) {
		try {					
			DummyDrive targetDrive = (DummyDrive) device.drives.get(new Integer(spareSpareDriveTxt.getText()));		
			
			if (disk.isMediaScan() && (disk.logicalDriveID == 0)){								
				try {					
					disk.setMediaScanAbort();				 
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
				}				
			}			
			if (!(parent.isEISupport("support_Enclosure_Spare", ""))) {
				disk.setSpare(-1);
			} else if ((targetDrive.diskStatus == 9)
						&& (targetDrive.logicalDriveID == 1)) {
					disk.setSpare(1, false, true);
			} else if ((targetDrive.diskStatus == 9)
						&& (targetDrive.logicalDriveID == 0)) {
				    disk.setSpare(0, false, false);
			} else {
				    DummyLD logicLd = device.getLd(targetDrive.logicalDriveID);
				    disk.setSpare(logicLd.getId(), false, false);
			}
			disk.status = 1;			
			disk.color = 0;
			// Only a local spare (logicalDriveID other than 0 and 1, diskStatus not 9) leaves its
			// logical drive's member list and spare count. An enclosure spare only has its marker
			// id cleared.
			if ((disk.logicalDriveID != 0)
					&& (disk.logicalDriveID != 1)
		            && (disk.diskStatus != 9)) {
				DummyLD logicLd = device.getLd(disk.logicalDriveID);	
				logicLd.drives.remove(disk);
				logicLd.spareCount--;						
				disk.logicalDriveID = 0;
			} else if ((disk.logicalDriveID != 0)
					&& (disk.logicalDriveID == 1)
					&& (disk.diskStatus == 9)) {
				disk.logicalDriveID = 0;
			}
		}catch(Exception ex){
			Tool.printDebugMsg(ex);
			ex.printStackTrace();	
		}			
		initSparePane();
		spareNextBut.setEnabled(true);
	    spareStepMsgLab.setVisible(true);
		spareStepDeleteMsgLab.setVisible(false);
		jRadioButton1.setEnabled(true);
		jRadioButton2.setEnabled(true);
		jRadioButton3.setEnabled(true);
		spareDeleteBut.setEnabled(false);
		frontView.unSelectedAllDrives();
		frontView.repaint();	
	}

	/**
	 * Deletes the clone on the selected drive and settles its role the same way as the popup's
	 * delete item. It stays a spare of its logical drive when that drive allows "spare"; otherwise
	 * it gets diskStatus 9 and logicalDriveID 0. A drive outside any logical drive only has the
	 * clone deleted.
	 */
	void cloneAbortBut_actionPerformed(ActionEvent e) {
		try{
			disk.realDrive.deleteClone();			
			if(disk.logicalDriveID != 0) {
				DummyLD logicLd = device.getLd(disk.logicalDriveID);					
				if (logicLd.canDoOp("spare")) {
					disk.status = 3;
					disk.diskStatus = 3;										
				} else {
					disk.status = 3;
					disk.diskStatus = 9;							
					logicLd.drives.remove(disk);
				    disk.logicalDriveID = 0;
				}				
			}			
			frontView.unSelectedAllDrives();
			frontView.repaint();
		}catch(Exception ex){
			Tool.printDebugMsg(ex);
			ex.printStackTrace();	
		}
	}	
}

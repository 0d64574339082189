/*
 * Drives a three-step wizard that pairs a local LD or LV partition with a partition on a remote
 * media extent and creates a remote mirror or copy as an SMP. show() lays out each step, and the
 * OK handler createSAS_actionPerformed validates that step, fills an SMPParams with a source row
 * and a target row, then advances. Step 1 picks the source through two LD/LV lists, step 2 picks a
 * remote extent from a table, and step 3 shows a summary and runs createSMP on a SwingWorker.
 * createSMP creates or reuses the source SAS and SMS, creates the target SMS on the remote extent,
 * then creates the SMP. The steps share state through fields such as params, the createSrc/Target
 * flags, usedPart and the static showType.
 */
package veltevan.snapshot;

import jalterix.Device;
import jalterix.EIException;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.model.DefaultBeanInfoResolver;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheet;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyBAT;
import veltevan.DummyChannel;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.partition.PartitionPanel;
import veltevan.tool.ToolLib;
import veltevan.view.LdListViewPane;

import tool.SwingWorker;
import tool.Tool;

/**
 * Wizard dialog and its state. The same instance is reused across runs: show() resets per-run
 * fields such as usedPart, showType, step and mirror_option, while params, the createSrc/Target
 * flags and selectedRemoteDeviceID are overwritten by the OK and Previous handlers as the user
 * moves between steps.
 */
public class CreateRemoteReplicationFrame extends InternalDialog implements SetTextCall
{
    /**
     * Values for showType. The show() switch rebuilds panels only for TYPE_CREATE_SMP.
     * createSAS_actionPerformed accepts TYPE_CREATE_SMP and TYPE_COPY_BAT. TYPE_COPY_BAT
     * additionally switches the summary and createSMP to a media-id based source.
     */
    public static final int TYPE_CREATE_SMS = 1;
    public static final int TYPE_CREATE_SMP = 2;
    public static final int TYPE_COPY_BAT = 3;
    MainFrame parent;
    JPanel jPanel1 = new JPanel();
    JLabel jLabStep = new JLabel();
    GroupBox grpBoxSMS = new GroupBox();
    GroupBox grpBoxSAS = new GroupBox();
    GroupBox grpBoxRemoteSMS = new GroupBox();
    GroupBox grpBoxRemoteSAS = new GroupBox();
    GroupBox grpBoxSummary = new GroupBox();
    JPanel sasPane = new JPanel();
    JPanel copyRadioPane = new JPanel();
    JPanel cboxPane = new JPanel();
    JPanel smpCfgPane = new JPanel();
    JPanel summaryPane = new JPanel();
    JPanel remoteMePane = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();

    int channelid = -1;
    int pscsiid = -1;
    int lunno = -1;

    JButton   jButtonPre = new JButton();
    JButton   jButtonOK = new JButton();
    JButton   jButtonCancel = new JButton();

    GridBagLayout gridBagLayout7 = new GridBagLayout();
    LdListViewPane    SMSLDLVPane;
    LdListViewPane    SASLDLVPane;
    
    PartitionPanel       SMSPartitionPane;
    PartitionPanel       SASPartitionPane;
    
    JTable jTableExistingRemoteME = null;
    JScrollPane scrollerPaneExistingRemoteME = new JScrollPane();
    DefaultTableModel defaultTableModelExistingRemoteME = null;
    String selectedRemoteDeviceID;
    
    /**
     * Pane the dialog was opened from; the constructor stores it, but step 2 reads the mirror-pair
     * row count from parent.remoteReplicationPane instead.
     */
    RemoteReplicationPane remoteReplicationPane;
    ButtonGroup buttonGroup1 = new ButtonGroup();
    /**
     * Low/Medium/High selector; its selected index becomes the SMP priority in createSMP as
     * index*2+1.
     */
    PriorityComboBox priorityComboBox;
    JTextField       txtFildName = new JTextField();
    JCheckBox chkEnableInitCopy = new JCheckBox();
    JCheckBox chkAsyncVolumeMirror = new JCheckBox();
    JLabel labPriority = new JLabel();
    JLabel           labName = new JLabel();
    
    HashMap hostchannelidlist;

    FlowLayout flowLayout1 = new FlowLayout();
    JPanel butPanel = new JPanel();
    
    JPanel jPanelOption = new JPanel(new VerticalFlowLayout());
    JPanel jPanel3 = new JPanel();
    JPanel jPaneTextFields = new JPanel();

    FlowLayout TextFieldsLayout = new FlowLayout();
    
    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    FlowLayout flowLayout4 = new FlowLayout();
    MyCellRenderer cellRenderer = new MyCellRenderer();
    /**
     * Only smsLdLvListener and sasListener are created and attached in jbInit; the other two
     * listener fields are never assigned in this class.
     */
    MouseListenerOnSMSLdLv    smsLdLvListener;
    MouseListenerOnSMSLdLv    remoteMeForSMSListener;
    MouseListenerOnSASLdLv    sasListener;
    MouseListenerOnSASLdLv    remoteMeForSASListener;
    
    DummyChannel             selectedChannel;
    
    /**
     * Model shared by both SMSLDLVPane and SASLDLVPane, so refilling it in reInitLdLvListModel
     * refreshes both lists at once.
     */
    DefaultListModel allLdLvListModel = new DefaultListModel();
    DefaultListModel primaryLdLvListModel = new DefaultListModel();
    DefaultListModel secondaryLdLvListModel = new DefaultListModel();
    
    JOptionPanel msg;
    /**
     * Not read anywhere in this class; the source/target choice is carried by params rows 0 and 1
     * instead.
     */
    boolean            mapToPrimary = true;
    VerticalFlowLayout vflowLayout1 = new VerticalFlowLayout();
    JLabel     lab_pruneUnit = new JLabel();
    JLabel lab_purgeUnit = new JLabel();
    int[] rv = null;
    JRadioButton[] rbutCopy;
    ButtonGroup groupRbut = new ButtonGroup();
    ButtonGroup groupRbutCpy = new ButtonGroup();
    Icon rb; //radioButton_none
    Icon rbs; //radioButton_select
    Icon rbp; //radioButton_press
    Icon rbr; //radioButton_mouseIn
    Icon rbrs; //radioButton_mouseInAndSelect    
    /**
     * Static, so it is shared by every instance and visible to the static BeanBeanInfo, which
     * picks the summary fields from it; show() assigns it through this.showType.
     */
    static int showType = 0;
    /**
     * Current wizard page, 1 to 3. It selects the branch taken by show(),
     * createSAS_actionPerformed, isSASGroupVisible and the step-1 checks.
     */
    int step = 0;
    int mirror_option = 0; //1: volume mirror, 2: volume copy
    /**
     * Set by MouseListenerOnSMSPartition: true when the selected source volume has more than one
     * partition, or when any partition is mapped, a SAS/BAS or an SMS. When false, step 1 puts SAS
     * and SMS on partition 0 of that volume and forces SAS creation.
     */
    boolean usedPart = false;
    /**
     * True when partition 0 of the selected source volume is already a SAS. In that case step 1
     * reuses it as the container and hides the SAS group.
     */
    boolean sasPart0Exist = false;
    /**
     * Source/target selection built in step 1 and completed with setDestParams in step 2. Cancel
     * sets it to null, and each step-1 validation failure also clears it.
     */
    SMPParams params             = null;
    PropertySheetPanel sheet;
    /**
     * Rebuilt on every visit to step 3. It is bound to the property sheet through binder, which
     * must be unbound before a new binding is made.
     */
    Bean data = null; //for summary table
    BeanBinder binder = null;
    
    /**
     * Attached to the SMS partition panel. MouseListenerOnSMSLdLv also calls it directly, so that
     * usedPart and the SAS group are recomputed after a volume click.
     */
    MouseListenerOnSMSPartition smslistener = new MouseListenerOnSMSPartition();
    public RuleDialogVCSch ruleDialogVCSch = null;
    /**
     * Formats the schedule start time on the summary page. The locale is fixed so day and month
     * names do not follow the system locale.
     */
    SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
    
    /**
     * Decided in the OK handler. A false flag makes createSMP look up the existing SAS or SMS at
     * the params position instead of creating one.
     */
    boolean createSrcSMS = false;
    boolean createSrcSAS = false;
    boolean createTargetSMS = false;
    boolean createTargetSAS = false;
    
    /**
     * Upper bound on the device's SMP count, checked at the start of the OK handler and
     * substituted for #VP_LIMIT# in the warning text.
     */
    public static final int SMP_SYSTEM_LIMIT = 16;
    public static final int SRC_TO_DEST_LIMIT = 8;
    /**
     * Size handed to splitPartition when SAS and SMS share a partition. It is also the minimum SAS
     * partition size in SMPParams: for example, a partition of 300 yields STATUS_SAS_2_SMALL. In
     * step 2 it is subtracted from the source size before the capacity check.
     */
    public static final int vc_container = 512;
    
    /**
     * Builds the whole component tree once; later calls to show() only rearrange it. Exceptions
     * from jbInit or setText are logged and swallowed, so a failure leaves a partly built dialog
     * rather than an exception for the caller.
     */
    public CreateRemoteReplicationFrame(MainFrame parent_, RemoteReplicationPane remoteReplicationPane_) 
    {
    	super(parent_, "", true, false);
    	parent = parent_;
    	// Schedule dialog used when a copy is scheduled. It holds the schedule name and start time
    	// read by the summary, and receives the new SMP id in step 3.
    	ruleDialogVCSch = new RuleDialogVCSch(parent, 1, 2);
    	remoteReplicationPane = remoteReplicationPane_;
        msg = parent.msg;
    	try 
    	{
    		jbInit();
    		setText();
    	} 
    	catch (Exception e) 
    	{
            Tool.printDebugMsg(e);
            e.printStackTrace();
    	}
    }

    /**
     * Centres the dialog before showing it. The clamp works on the copy returned by getSize, so it
     * only affects the location math. For example, a 786x900 dialog on a 1280x800 screen is
     * treated as 800 high and placed at (247, 0). Resizing is disabled after showing.
     */
    public void setVisible(boolean flag)
    {
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();   
        Dimension frameSize = getSize();
        
        if(frameSize.height > scrSize.height){
            frameSize.height = scrSize.height;
        }
        if(frameSize.width > scrSize.width){
            frameSize.width = scrSize.width;
        }
        
        setLocation((scrSize.width-frameSize.width)/2, (scrSize.height-frameSize.height)/2);
        
        super.setVisible(flag);
        
        this.setResizable(false);
    }

    /**
     * Creates and wires all panels, buttons and listeners. The initial layout of jPanel1 is the
     * step-1 layout: step label, SMS group, then the option/button panel. show() later rebuilds
     * jPanel1 for each step in the same way.
     */
    private void jbInit() throws Exception 
    {
        summaryPane.setBackground(MainFrame.mainBackground);
        summaryPane.setLayout(new BorderLayout());
        priorityComboBox = new PriorityComboBox();
        labPriority.setText(parent.getProperty("SplitMirror_LabelPriority") + " :");
        labName.setText(parent.getProperty("SplitMirror_LabelName") + " :");
        
        rb = parent.getImageIcon("radioButton_none");
        rbs = parent.getImageIcon("radioButton_select");
        rbp = parent.getImageIcon("radioButton_press");
        rbr = parent.getImageIcon("radioButton_mouseIn");
        rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");
        
        //for radio button 
        copyRadioPane.setOpaque(true);
        // Holds the immediate/scheduled radio buttons. It stays hidden except on step 2 of a copy
        // when the device reports an NDMP server connection.
        copyRadioPane.setLayout(new FlowLayout(FlowLayout.LEFT,0,5));
        copyRadioPane.setBackground(MainFrame.secondBackground);
        
        cboxPane.setOpaque(true);
        cboxPane.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        cboxPane.setBackground(MainFrame.secondBackground);
        
        // Two radio buttons in one ButtonGroup: index 0 is immediate, index 1 is scheduled. Later
        // code tests rbutCopy[1].isSelected() to decide whether the schedule dialog is used.
        rbutCopy = new JRadioButton[2];
        for (int i=0; i<rbutCopy.length; i++){
            rbutCopy[i] = new JRadioButton();
            rbutCopy[i].setBackground(MainFrame.secondBackground);
            rbutCopy[i].setIcon(rb);
            rbutCopy[i].setPressedIcon(rbp);
            rbutCopy[i].setRolloverIcon(rbr);
            rbutCopy[i].setRolloverSelectedIcon(rbrs);
            rbutCopy[i].setSelectedIcon(rbs);
            groupRbutCpy.add(rbutCopy[i]);
    		copyRadioPane.add(rbutCopy[i]);
        }
        
        //multilanguage
        rbutCopy[0].setText(parent.getProperty("SplitMirror_RadioImmediate"));
        rbutCopy[1].setText(parent.getProperty("SplitMirror_RadioSchedule"));
        
        jLabStep.setText(parent.getProperty("SplitMirror_Step1"));
        jLabStep.setFont(new java.awt.Font("SansSerif", 1, 13));
        jPanel1.setLayout(verticalFlowLayout2);
        jPanel1.setBackground(MainFrame.mainBackground);
        // Both partition panels are created here but detached again in reInitLdLvListModel. The
        // LD/LV list listeners re-add them once a volume is clicked.
        SMSPartitionPane = new PartitionPanel(parent, 440);
        SMSPartitionPane.setBackground(MainFrame.mainBackground);
        SMSPartitionPane.setModifiable(1);
        SMSPartitionPane.addMouseListenerOnDrives(smslistener);
        
        SASPartitionPane = new PartitionPanel(parent, 440);
        SASPartitionPane.setBackground(MainFrame.mainBackground);
        SASPartitionPane.setModifiable(1);
        
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        //list of LD/LV for the source (SMS)
        SMSLDLVPane = new LdListViewPane(parent, allLdLvListModel);
        // Fixed 265x150 size, so the partition panel in the CENTER region takes the remaining
        // width of the 770-wide group.
        SMSLDLVPane.setBackground(MainFrame.mainBackground);
        SMSLDLVPane.setMaximumSize(new Dimension(265, 150));
        SMSLDLVPane.setMinimumSize(new Dimension(265, 150));
        SMSLDLVPane.setOpaque(true);
        SMSLDLVPane.setPreferredSize(new Dimension(265, 150));
        SMSLDLVPane.addCellRenderer(cellRenderer);
        smsLdLvListener = new MouseListenerOnSMSLdLv();
        SMSLDLVPane.addMouseListenerOnDrives(smsLdLvListener);
        
        //list of LD/LV for the snapshot container (SAS)
        SASLDLVPane = new LdListViewPane(parent, allLdLvListModel);
        SASLDLVPane.setBackground(MainFrame.mainBackground);
        SASLDLVPane.setMaximumSize(new Dimension(265, 150));
        SASLDLVPane.setMinimumSize(new Dimension(265, 150));
        SASLDLVPane.setOpaque(true);
        SASLDLVPane.setPreferredSize(new Dimension(265, 150));
        SASLDLVPane.addCellRenderer(cellRenderer);
        sasListener = new MouseListenerOnSASLdLv();
        SASLDLVPane.addMouseListenerOnDrives(sasListener);
        // The OK/Next button runs createSAS_actionPerformed through this adapter; that one handler
        // serves all three steps.
        jButtonOK.addActionListener(new CreateRemoteReplicationFrame_createSAS_actionAdapter(this));
        grpBoxSMS.setFont(new java.awt.Font("SansSerif", 0, 11));
        grpBoxSAS.setFont(new java.awt.Font("SansSerif", 0, 11));
        grpBoxSummary.setFont(new java.awt.Font("SansSerif", 0, 11));
        grpBoxRemoteSMS.setFont(new java.awt.Font("SansSerif", 0, 11));
        
        flowLayout1.setAlignment(FlowLayout.LEFT);
        flowLayout1.setHgap(5);
        butPanel.setLayout(flowLayout4);
        flowLayout4.setAlignment(FlowLayout.RIGHT);
        jPanel3.setLayout(new BorderLayout());
        
        butPanel.setBackground(MainFrame.secondBackground);
        jPanelOption.setBackground(MainFrame.secondBackground);
        jPanel3.setBackground(MainFrame.secondBackground);
        
        flowLayout4.setAlignment(FlowLayout.RIGHT);
        getContentPane().setBackground(MainFrame.mainBackground);
        jButtonPre.setBackground(MainFrame.buttonColor);
        jButtonOK.setBackground(MainFrame.buttonColor);
        jButtonCancel.setBackground(MainFrame.buttonColor);
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        sasPane.setOpaque(true);
        sasPane.setLayout(new BorderLayout());
        sasPane.setBackground(MainFrame.mainBackground);
        
        remoteMePane.setOpaque( true );
        remoteMePane.setLayout(new BorderLayout());
        remoteMePane.setBackground(MainFrame.mainBackground);
        
        // grpBoxRemoteSMS is filled with the remote-extent table only in reInitRemoteMeListModel,
        // at step 2.
        grpBoxRemoteSMS.setPreferredSize(new Dimension(770,200));
        
        grpBoxSMS.setPreferredSize(new Dimension(770,200));
        grpBoxSMS.setLabel(parent.getProperty("SplitMirror_LDLVForSMS"));
        grpBoxSMS.setOpaque(true);
        grpBoxSMS.setLayout(new BorderLayout());
        grpBoxSMS.add(SMSLDLVPane, BorderLayout.WEST);
        grpBoxSMS.add(SMSPartitionPane, BorderLayout.CENTER);
        
        grpBoxSAS.setPreferredSize(new Dimension(770,200));
        grpBoxSAS.setLabel(parent.getProperty("configSnapshot_LDLVTargetGroup"));
        grpBoxSAS.setOpaque(true);
        grpBoxSAS.setLayout(new BorderLayout());        
        grpBoxSAS.add(sasPane, BorderLayout.CENTER);
        sasPane.add(SASLDLVPane, BorderLayout.WEST);
        sasPane.add(SASPartitionPane, BorderLayout.CENTER);
        
        grpBoxRemoteSMS.setLabel(parent.getProperty("RemoteReplication_FrameTitle_SelectMeForSV"));
        grpBoxRemoteSMS.setOpaque(true);
        grpBoxRemoteSMS.setLayout(new BorderLayout());
                               
        jPanel1.add(jLabStep, null);
        jPanel1.add(grpBoxSMS, null);
        jPanel1.add(jPanelOption, null);
        
        grpBoxSummary.setOpaque(true);
        grpBoxSummary.setLayout(new BorderLayout());
        
        cboxPane.add(labPriority);
        cboxPane.add(priorityComboBox);
        txtFildName.setPreferredSize(new Dimension(120, 23));
        
        cboxPane.add(labName);
        cboxPane.add(txtFildName);
        cboxPane.add(chkEnableInitCopy);        
        cboxPane.add(chkAsyncVolumeMirror);
        // Both options stay hidden until step 2 of a mirror. Their values are read only at step 3,
        // when createSMP is called.
        chkEnableInitCopy.setVisible(false);        
        chkEnableInitCopy.setText(parent.getProperty("SplitMirror_ChkBoxEnableInitCopy"));
        chkEnableInitCopy.setBackground(MainFrame.secondBackground);        
        chkEnableInitCopy.setSelected(true);
        chkAsyncVolumeMirror.setVisible(false);
        chkAsyncVolumeMirror.setText(parent.getProperty("SplitMirror_ChkBoxAsyncVolumeMirror"));
        chkAsyncVolumeMirror.setBackground(MainFrame.secondBackground);
        chkAsyncVolumeMirror.setSelected(false);

        smpCfgPane.setOpaque(true);
        smpCfgPane.setLayout(vflowLayout1);
        smpCfgPane.setBackground(MainFrame.mainBackground);
        
        jButtonPre.setText("< " + parent.getProperty("SplitMirror_ButtonPre"));
        jButtonPre.addActionListener(new CreateRemoteReplicationFrame_jButtonPre_actionAdapter(this));
        jButtonCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
        jButtonCancel.addActionListener(new CreateRemoteReplicationFrame_jButtonCancel_actionAdapter(this));
        
        // The Previous button has nothing to go back to on step 1; show() makes it visible from
        // step 2 on.
        jButtonPre.setVisible(false);
        
        jPanel3.add(butPanel, BorderLayout.EAST);
        jPanel3.add(cboxPane, BorderLayout.WEST);

        jPanelOption.add(copyRadioPane, null);
        jPanelOption.add(jPanel3, null);
        copyRadioPane.setVisible(false);
        
        JPanel panel = new JPanel();
        panel.setSize(new Dimension(30, 10));
        panel.setBackground(MainFrame.secondBackground);
        butPanel.add(panel, null);
        butPanel.add(jButtonPre, null);
        butPanel.add(jButtonOK, null);
        butPanel.add(jButtonCancel, null);
        
        TextFieldsLayout.setAlignment(FlowLayout.CENTER);        
            
        //close the dialog with the escape key
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // Escape hides the dialog like the window close button (HIDE_ON_CLOSE). Unlike Cancel, it
        // leaves params as they are.
        AbstractAction escapeAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
            }
        };
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", escapeAction);
        
        this.setResizable(false);
    }
    
    /**
     * Prepares params for reusing an existing BAT. It finds the SAS whose uid equals the BAT's SAS
     * uid and takes that SAS's first media extent as the source container. The 3-argument
     * SMPParams marks the SMS columns as -1 and keeps the BAT uid as srcMediaId. If no SAS
     * matches, the ids stay 0. If the matching SAS has no media extent, get(0) throws to the
     * caller.
     */
    public void createSrcDataStep1(DummyBAT recycledBat) throws Exception {
    	int selectedLdLvId = 0;
    	int selectedPartitionIdx = 0;
    	
    	//find the SAS the BAT belongs to and take its media extent
    	for(DummySAS eiSas : (Collection<DummySAS>) parent.getCurrentDevice().SASs.values()){
    		// Stops at the first SAS with a matching uid, so only one container position is taken.
    		if(eiSas.realSAS.getSASUid() == recycledBat.realBAT.getSASUid()){
    			DummySASMediaExtent dSasMedia = (DummySASMediaExtent)eiSas.getBelongMediaExtent().get(0);
    			selectedLdLvId = dSasMedia.realSASMediaExtent.getLdLvId();
    			selectedPartitionIdx = dSasMedia.realSASMediaExtent.getPartitionIndex();
    			break;
    		}
    	}
    	    	
    	params = new SMPParams(selectedLdLvId, selectedPartitionIdx, recycledBat.realBAT.getBATUid());
    }
    
    /**
     * Fills the step-3 property sheet. It reads the source and destination LD/LV ids and
     * partitions from params. Sizes come from partitionData[partition][1] of the local LD or LV.
     * For a destination that is neither, the capacity comes from the remote media extent. A new
     * Bean is then bound to a fresh PropertySheetPanel.
     */
    private void initSummaryPanel()
    {
        String type = "";
        if(mirror_option == 1) {
            type = parent.getProperty("RemoteReplication_Summary_TypeMirror");
        }else if (mirror_option == 2) {
            type = parent.getProperty("RemoteReplication_Summary_TypeCopy");
        }
        
        DefaultProperty p1 = new DefaultProperty();
        p1.setDisplayName(parent.getProperty("SplitMirror_Summary_Type"));
        p1.setValue(type);
        
        // Same array that createSMP and the step handlers read, so any partition rewrite made
        // there also shows up here.
        int[][] params = this.params.getParams();
        long srcSize = 0;
    	long destSize = 0;
    	String ldLvName = "";
    	String partitionName = ""; 
    	// An id is tried as an LD first and then as an LV; the same lookup order is used
    	// throughout this class.
    	Object srcObj = parent.getCurrentDevice().getLd(params[0][2]);
    	if(srcObj == null){
    		srcObj = parent.getCurrentDevice().getLv(params[0][2]);
    	}
    	if(srcObj != null && srcObj instanceof DummyLD){
    		DummyLD dummyLD = (DummyLD)srcObj;
    		ldLvName = dummyLD.getName();
    		srcSize = dummyLD.realLD.partitionData[params[0][3]][1];
    		partitionName = dummyLD.realLD.partitionName[params[0][3]];
    	}
    	else if(srcObj != null && srcObj instanceof DummyLV){
    		DummyLV dummyLV = (DummyLV)srcObj;    		
    		srcSize = dummyLV.realLV.partitionData[params[0][3]][1];
    		partitionName = dummyLV.realLV.partitionName[params[0][3]];
    	}
    	// In this dialog the destination row holds the remote volume id and partition from step 2.
    	// It is usually resolved by the RemoteMediaExtent branch below, unless a local LD or LV
    	// has the same id.
    	Object destObj = parent.getCurrentDevice().getLd(params[1][2]);
    	if(destObj == null){
    		destObj = parent.getCurrentDevice().getLv(params[1][2]);
    	}
    	if(destObj != null && destObj instanceof DummyLD){
    		DummyLD dummyLD = (DummyLD)destObj;
    		destSize = dummyLD.realLD.partitionData[params[1][3]][1];
    	}
    	else if(destObj != null && destObj instanceof DummyLV){
    		DummyLV dummyLV = (DummyLV)destObj;    		
    		destSize = dummyLV.realLV.partitionData[params[1][3]][1];
    	}
    	else{//remote media extent
    		// A null result leaves destSize at 0, which the summary then shows.
    		RemoteMediaExtent rme = this.parent.getCurrentDevice().realDevice.getRemoteMe(params[1][2], params[1][3]);
    		if(rme != null){
    			destSize = rme.getCapacity();
    		}
    	}
        
        // Drops the previous bean before building a new one. The old binding is released further
        // down before the new one is made.
        data = null;
        data = new Bean();        
        data.setType(type);
        data.setPairName(txtFildName.getText());
        // For a BAT copy the source is shown as its media id in upper-case hex: for example, 255
        // becomes "FF". Otherwise the LD/LV id is shown the same way (26 becomes "1A") along with
        // its partition details.
        if(CreateRemoteReplicationFrame.showType == CreateRemoteReplicationFrame.TYPE_COPY_BAT){
            data.setMediaId(Long.toHexString(this.params.srcMediaId).toUpperCase());
        }
        else{
        	data.setSrcLdLvId(Integer.toHexString(params[0][2]).toUpperCase());
        	data.setSrcLdLvName(ldLvName);
        	data.setSrcPartition(String.valueOf(params[0][3]));
        	data.setSrcPartitionName(partitionName);
        	data.setSrcSize(String.valueOf(srcSize));        	
        }
        // Set in step 2 from the device uid of the selected remote extent.
        data.setDestDeviceId(this.selectedRemoteDeviceID);
        data.setDestLdLvId(Integer.toHexString(params[1][2]).toUpperCase());        
        
        data.setDestPartition(String.valueOf(params[1][3]));
        data.setDestSize(String.valueOf(destSize));
        
        // Schedule details appear only for a copy on a device with an NDMP server where the
        // scheduled radio is chosen. In every other case both fields show "N/A".
        if (mirror_option == 2 && parent.getCurrentDevice().connectedNdmpServer) {
            if (rbutCopy[1].isSelected()) {        
                data.setScheName(ruleDialogVCSch.getScheduleName());
                data.setScheStart(DATE_FMT.format(new Long(ruleDialogVCSch.getOnTime())));                    
            } else {
                data.setScheName("N/A");
                data.setScheStart("N/A");
            }
        }
        else {
            data.setScheName("N/A");
            data.setScheStart("N/A");
        }    
                
        // A new sheet is created on every visit. Categories and properties keep the order they
        // were added in BeanBeanInfo because sorting is turned off.
        sheet = new PropertySheetPanel();      
        sheet.setMode(PropertySheet.VIEW_AS_CATEGORIES);
        sheet.setSortingCategories(false);
        sheet.setSortingProperties(false);
        sheet.setRestoreToggleStates(true);
        sheet.setToolBarVisible(false);
        sheet.setDescriptionVisible(false);
        summaryPane.removeAll();
        summaryPane.add(sheet, BorderLayout.CENTER);
            
        // Unbinding first removes the old binder's listener and properties, so the previous bean
        // no longer receives edits.
        if(binder != null){
            binder.unbind();
            binder = null;
        }
        // The BeanInfo resolved here is built while showType holds this run's value, which decides
        // whether the media-id or the LD/LV fields appear.
        binder = new BeanBinder(data, sheet);
        
        grpBoxSummary.add(summaryPane, BorderLayout.CENTER);        
    }
        
    /**
     * Shows the wizard at a given step. objType goes into the static showType, step selects the
     * page, and createMode becomes mirror_option (1 mirror, 2 copy). It first resets usedPart and
     * clears both list selections. It then rebuilds jPanel1 for that step, packs and shows the
     * dialog. Because the dialog is modal, the call may not return until the dialog is hidden
     * again.
     */
    public void show(int objType, int step, int createMode) 
    {
        
        // Cleared on every show; only a later click on the source partition panel sets it again.
        usedPart = false;
        this.showType = objType;
        this.step = step;
        this.mirror_option = createMode;
        
        String name = "";
        // The summary page is narrow and tall, while the selection pages are wide.
        if( this.step != 3 ){      
            setMinimumSize(new Dimension(786, 324));
        }
        else{
        	setMinimumSize(new Dimension(506,564));
        }
        grpBoxSMS.setPreferredSize(new Dimension(770,200));
        grpBoxSummary.setPreferredSize(new Dimension(490,440));
        // The source partition panel stays hidden until a volume is picked again. Together with
        // the cleared selections, this makes going back to step 1 start the selection over.
        SMSPartitionPane.setVisible(false);
        SMSLDLVPane.unSelectLdLv();
        SASLDLVPane.unSelectLdLv();
        // Only TYPE_CREATE_SMP pages are laid out here; any other objType keeps the current
        // jPanel1 layout and is just packed and shown.
        switch(this.showType) {
        case 2:
            jLabStep.setVisible(true);
            switch( this.step ) {
            // Step 1: refills the LD/LV model and shows only the source list and partition panel.
            // The SAS list stays hidden until a source volume is clicked.
            case 1:                
                if(mirror_option == 1) {
                    setTitle(parent.getProperty("RemoteReplication_FrameTitle_VMStep1"));
                }else if (mirror_option == 2) {
                    setTitle(parent.getProperty("RemoteReplication_FrameTitle_VCStep1"));
                }        			
           		// Refilled on every visit to step 1, so the list reflects the device objects as
           		// they are now.
           		reInitLdLvListModel();
                jLabStep.setText(parent.getProperty("SplitMirror_Step1"));
                jButtonOK.setText(parent.getProperty("SplitMirror_ButtonNext") + " >");
                
                copyRadioPane.setVisible(false);
                jButtonPre.setVisible(false);
                
                SASLDLVPane.setVisible(false);
                cboxPane.setVisible(false);
                
                jPanel1.removeAll();
                jPanel1.add(jLabStep, null);
                jPanel1.add(grpBoxSMS, null);
                jPanel1.add(jPanelOption, null);
                break;
            case 2: //select the remote media extent
                // The default pair name is a prefix plus the current number of rows in the
                // mirror-pair table: for example, with 3 existing pairs it ends in " 3".
                int rowCount = parent.remoteReplicationPane.getJTableMirrorPair().getRowCount();
                
                if(this.mirror_option == 1) {
                    name = parent.getProperty("RemoteReplication_RemoteMirrorName") + " " + rowCount;
                    chkEnableInitCopy.setSelected(true);
                    chkEnableInitCopy.setVisible(true);                    
                    chkAsyncVolumeMirror.setSelected(false);
                    chkAsyncVolumeMirror.setVisible(true);
                    
                    setTitle(parent.getProperty("RemoteReplication_FrameTitle_VMStep2"));
                }else if(this.mirror_option == 2) {
                    name =parent.getProperty("RemoteReplication_RemoteCopyName") + " " + rowCount;
                    copyRadioPane.setVisible(true);
                    // The second call overrides the first, so the radio panel shows only when the
                    // device reports an NDMP server.
                    copyRadioPane.setVisible(parent.getCurrentDevice().connectedNdmpServer);
                    chkEnableInitCopy.setVisible(false);
                    chkAsyncVolumeMirror.setSelected(false);
                    chkAsyncVolumeMirror.setVisible(false);
                    
                    setTitle(parent.getProperty("RemoteReplication_FrameTitle_VCStep2"));
                }
                
           		// Reloads the remote extents from the device and rebuilds the table, so a remote
           		// extent added since the last visit appears.
           		reInitRemoteMeListModel();
                
                jLabStep.setText(parent.getProperty("SplitMirror_Step2"));
                jButtonOK.setText(parent.getProperty("SplitMirror_ButtonNext") + " >");                
                txtFildName.setText(name);
                // Each visit to step 2 resets the name, priority (Medium, index 1) and immediate
                // mode, which discards earlier choices.
                priorityComboBox.setSelectedIndex(1);
                rbutCopy[0].setSelected(true);
                jButtonPre.setVisible(true);
                cboxPane.setVisible(true);
                
                jPanel1.removeAll();
                jPanel1.add(jLabStep, null);
                jPanel1.add(grpBoxRemoteSMS, null);                
                jPanel1.add(jPanelOption, null);
                break;
            // Step 3: builds the summary from params. Name, priority and options come from the
            // step-2 controls, which remain unchanged while hidden.
            case 3: //summary
                if(this.mirror_option == 1) {
                    setTitle(parent.getProperty("RemoteReplication_FrameTitle_VMSummary"));
                }else if(this.mirror_option == 2) {
                    setTitle(parent.getProperty("RemoteReplication_FrameTitle_VCSummary"));
                }
                jLabStep.setText(parent.getProperty("SplitMirror_StepSummary"));
                jButtonOK.setText(parent.getProperty("SplitMirror_ButtonOK"));
                jButtonPre.setVisible(true);
                cboxPane.setVisible(false);
                copyRadioPane.setVisible(false);
                initSummaryPanel();
                jPanel1.removeAll();
                jPanel1.add(jLabStep, null);
                jPanel1.add(grpBoxSummary, null);
                jPanel1.add(jPanelOption, null);
                break;
            default:
                break;
            } 
            break;
        default:
            break;
        }
        // pack sizes the dialog to the rebuilt panel before setVisible centres it.
        pack();
        validate();
        repaint();
        setVisible(true);
    }
    
    /**
     * Rebuilds the shared LD/LV list model and detaches both partition panels; the list mouse
     * listeners attach them again. It excludes LDs that are bad with a non-zero RAID level, LDs
     * that canOperate rejects, and LDs that belong to a logical volume. Every LV is added.
     */
    private void reInitLdLvListModel() {
        allLdLvListModel.removeAllElements();
        sasPane.remove(SASPartitionPane);        
        grpBoxSMS.remove(SMSPartitionPane);        
        
        for(int i = 0 ; i < parent.getCurrentDevice().lstmodLdLvAll.size(); i++) {
            Object obj = parent.getCurrentDevice().lstmodLdLvAll.elementAt(i);
            if(obj instanceof DummyLD) {
                DummyLD ld = (DummyLD) obj;
                if(ld.isBad() && ld.getRaidLv() != 0) {
                    continue;
                }
                if(!ld.canOperate()) {
                    continue;
                }
                // Member LDs are left out because they are reached through their LV entry.
                if(ld.logicalVolumeId != 0) {
                    continue;
                }
                allLdLvListModel.addElement(ld);
            }else if(obj instanceof DummyLV) {
                DummyLV lv = (DummyLV) obj;
                allLdLvListModel.addElement(lv);
            }            
        }
    }    
    
    /**
     * Refreshes remote extents and SAS data on the device and then refills the remote-extent
     * table. A refresh failure is only printed, so the table is built from whatever data is left.
     */
    private void reInitRemoteMeListModel() {    	
    	try{
    		parent.getCurrentDevice().realDevice.initRemoteMediaExtents();
    		parent.getCurrentDevice().realDevice.initAllSASs();
    		parent.getCurrentDevice().initDummySAS();
    	}catch(Exception e){
    		e.printStackTrace();
    	}

    	// Clears the table before refilling it. Rows are removed from the last index down, so
    	// earlier indices do not shift.
    	int rows = getDefaultTableModelRemoteME().getRowCount();
    	//remove table
        for(int i = rows - 1; i >= 0; i--){
            getDefaultTableModelRemoteME().removeRow(i);
        }
        
    	ArrayList<RemoteMediaExtent> remoteMEs = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(41);
        
        // Each row stores only a key of device uid, volume id string and partition index joined by
        // "/". For example, uid 5, id "2" and partition 1 give "5/2/1". The model's getValueAt
        // resolves the remaining columns from this key.
        for(RemoteMediaExtent rme : remoteMEs){
            //row key: device uid / logical volume id / partition index
            getDefaultTableModelRemoteME().addRow(new Object[]{new String(rme.getDeviceUid() +"/" + rme.getLogicalVolumeIDString()+"/"+ rme.getPartIdx())});
        }
        // The table and its model are created once and reused; only the rows change between
        // visits.
        scrollerPaneExistingRemoteME.setViewportView(getJTableRemoteME());
        scrollerPaneExistingRemoteME.setPreferredSize(new Dimension(700,180));
        grpBoxRemoteSMS.removeAll();
        grpBoxRemoteSMS.add(scrollerPaneExistingRemoteME, null);
    }
    
    /**
     * Lazily created read-only table over the remote-extent model. Column 0 holds the lookup key
     * and is shrunk to zero width, so only the resolved columns are visible.
     */
    public JTable getJTableRemoteME()
    {
        if(jTableExistingRemoteME == null)
        {
            // No cell can be edited, so a click only selects a row.
            jTableExistingRemoteME = new JTable(getDefaultTableModelRemoteME()){
                public boolean isCellEditable(int row, int col)
                {
                        return false; 
                }
                // Stretches the table to the viewport height when it has fewer rows than fit, so
                // clicks below the last row still land on the table.
                public boolean getScrollableTracksViewportHeight()
			    {
			        Component parent = getParent();
			        if(parent instanceof JViewport)
			            return parent.getHeight() > getPreferredSize().height;
			        else
			            return false;
			    }
            };
            // Mouse handling for row clicks goes through this adapter class.
            jTableExistingRemoteME.addMouseListener(new CreateRemoteReplicationFrame_jTableRemoteME_mouseAdapter(this));
            //hide the key column
            jTableExistingRemoteME.getColumnModel().getColumn(0).setMinWidth(0);
            jTableExistingRemoteME.getColumnModel().getColumn(0).setMaxWidth(0);
            jTableExistingRemoteME.getColumnModel().getColumn(0).setPreferredWidth(0);
            jTableExistingRemoteME.getColumnModel().getColumn(0).setWidth(0);
        }
        return jTableExistingRemoteME;
    }
    
    /**
     * Lazily created model whose getValueAt re-resolves each row's key on every read. Column 0
     * returns the key; columns 1 to 4 return the extent's device uid, volume id string, partition
     * index and capacity. A key that no longer resolves shows only the key, with null in the other
     * columns.
     */
    public DefaultTableModel getDefaultTableModelRemoteME()
    {
        if(defaultTableModelExistingRemoteME == null)
        {
            defaultTableModelExistingRemoteME = new DefaultTableModel(){
                public Object getValueAt(int row, int col){
                	// Reads the stored key from the raw row vector rather than through getValueAt,
                	// which would recurse.
                	String objUid = (String)((Vector)dataVector.elementAt(row)).elementAt(0);
                	// The key "5/2/1" splits into {"5","2","1"}, which ToolLib.getRemoteDisk uses
                	// to find the matching remote extent.
                	RemoteMediaExtent remoteMe = ToolLib.getRemoteDisk(parent, objUid.split("[/]"));
                	if(remoteMe == null){
                		if(col == 0){
                			return objUid;
                		}else{
                			return null;
                		}
                	}                	
                	switch(col){
                		case 0:
                			return objUid;
                		case 1:
                			return remoteMe.getDeviceUid();
                		case 2:
                			return remoteMe.getLogicalVolumeIDString();
                		case 3:
                			return remoteMe.getPartIdx();
                		case 4:
                			return remoteMe.getCapacity();
                		default:
                			return objUid;
                	}
                }
            };
            // Starts with no rows and uses the column names supplied by ToolLib for remote disks.
            defaultTableModelExistingRemoteME.setDataVector(null, ToolLib.getColRemoteDisk(parent));  
        }
        return defaultTableModelExistingRemoteME;
    }
    
    /**
     * Returns the remote extent for the selected row by re-resolving its key, or null when no row
     * is selected or the key no longer resolves.
     */
    public RemoteMediaExtent getSelectedRemoteME(){
    	RemoteMediaExtent returnRemoteME = null;
    	int selectedRow;
        if (getJTableRemoteME().getSelectedRow() != -1){
            selectedRow = getJTableRemoteME().getSelectedRow();
            String objUid = (String)getDefaultTableModelRemoteME().getValueAt(selectedRow, 0);
            returnRemoteME = ToolLib.getRemoteDisk(parent, objUid.split("[/]"));
        }
        return returnRemoteME;
    }
    
    /**
     * Creates the whole pair. It finds or creates the source SAS and SMS, waits for the SAS to
     * come online, creates the target SMS on the selected remote extent, then creates the SMP
     * (async or sync) and names it. A mirror (cMode 1) then starts syncing. An immediate copy
     * (cMode 2 with createMode other than 1) starts the copy and waits for it to split. Each
     * failure shows an error and returns null. The method runs on a SwingWorker thread, so the
     * sleeps do not block the Swing event thread.
     */
    private SMP createSMP(int createMode, int priorityType, String name, int cMode, boolean enableInitCopy, boolean asyncVolumeMirror) {
        // Live array from SMPParams, so the partition rewrite below after a split also changes
        // this.params.
        int[][] params = this.params.getParams();
        DummySAS[] sass = new DummySAS[params.length];
        DummySMS[] smss = new DummySMS[params.length];
        DummyLV lv;
        DummyLD dLd;
        DummySASMediaExtent dSasMe;                   
        // The freeze dialog is shown by the step-3 code right after this worker starts, and each
        // exit path here hides it.
        parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSMS"));
        // Only row 0, the source, goes through this loop; the target is handled separately after
        // it.
        for (int i=0 ; i<1 ; i++) {   //0: source
        	sass[i] = null;
        	Object obj2 = parent.getCurrentDevice().getLd(params[i][0]);
            if(obj2 == null) 
                obj2 = parent.getCurrentDevice().getLv(params[i][0]);
            //the SAS and the SMS are on the same partition, so it has to be split
            int setSizeZero2512k = params[i][0] == params[i][2] && params[i][1] == params[i][3] ? 1 : 0;
            long mediaId = 0;
            long partSize = 0;
            long sasSize = 0;
        	long isHiddedPart = 0;
            // Starts as the SAS partition from params and changes to 0 if the partition is split.
            int sasPartitionIndex = params[i][1];
            
            try{            	
            	// Any exception from the whole source setup lands in one of the two catch blocks
            	// at the end of this loop.
            	parent.m_freezeDlg.setModal(true);
            	if(obj2 instanceof DummyLD){
                	dLd = (DummyLD)obj2;
                    // When SAS and SMS name the same volume and partition, for example {7,0,7,0}
                    // after a step-1 run on an unused volume, partition 0 is split using
                    // vc_container. The row then becomes {7,0,7,1}: the SAS stays on partition 0
                    // and the SMS moves to partition 1.
                    if(setSizeZero2512k == 1){
                        try{
                            // update() after the split refreshes the LD's partition data, so
                            // getPartition below reads the new layout.
                            dLd.splitPartition(0, vc_container);
                            dLd.update();
                            params[i][1] = 0;
                            params[i][3] = 1;
                            sasPartitionIndex = params[i][1];
                        }catch(Exception ex){
                        	ex.printStackTrace();
                            Tool.printDebugMsg(ex.toString());
                            parent.m_freezeDlg.setVisible(false);
                            msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed"), 
                                    parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                            return null;
                        }
                    }
                    // Size of the SAS partition. The catch blocks below compare it with 16 to pick
                    // the error text.
                    partSize = (Long) dLd.getPartition().get(sasPartitionIndex);
                }else if(obj2 instanceof DummyLV){
                    lv = (DummyLV)obj2;
                    if(setSizeZero2512k == 1){
                        try{
                            lv.splitPartition(0, vc_container);
                            lv.update();
                            params[i][1] = 0;
                            params[i][3] = 1;
                            sasPartitionIndex = params[i][1];
                        }catch(Exception ex){
                        	ex.printStackTrace();
                            Tool.printDebugMsg(ex.toString());
                            parent.m_freezeDlg.setVisible(false);
                            msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed"), 
                                    parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                            return null;
                        }
                    }
                    partSize = (Long) lv.getPartition().get(sasPartitionIndex);
                }
            	
            	//look for an existing SAS on the selected partition
            	int sasLdId = 0;
                // Searches the existing SASs for one whose media extent sits at the source SAS
                // position. initBelongMediaExtent is called first so each SAS's extent list is
                // current before it is scanned.
                int sasPartId = 0;
                boolean find = false;
            	for(DummySAS eiSas : (Collection<DummySAS>) parent.getCurrentDevice().SASs.values()){
            		eiSas.initBelongMediaExtent();
            		for(int j = 0; j < eiSas.getBelongMediaExtent().size(); j++){
                        dSasMe = (DummySASMediaExtent)eiSas.getBelongMediaExtent().get(j);
                        sasLdId = dSasMe.realSASMediaExtent.getLdLvId();
                        sasPartId = dSasMe.realSASMediaExtent.getPartitionIndex();
                        if(params[i][0] == sasLdId && params[i][1] == sasPartId){
                        	find = true;
                        	sass[i] = eiSas;
                        	break;
                        }
            		}
            		if(find){
            			break;
            		}
            	}
            	// Hides the wizard before the long device calls, leaving the freeze dialog in
            	// view.
            	setVisible(false);
            	
            	// The IO timeout is raised for the creation calls and set to 2 again only after a
            	// successful sync SMP creation below.
            	parent.getCurrentDevice().setIOTimeout(4);
                // A new SAS is created only when none was found, or the one found is being
                // deleted, and the OK handler decided to create one. Size, hidden flag and media
                // id are passed as 0; partSize is the partition size read above.
                if((sass[i] == null || sass[i].deleting) && 
                		((i == 0 && createSrcSAS) || (i == 1 && createTargetSAS))){                	
                	sass[i] = DummySAS.create(sasSize, isHiddedPart, params[i][0], params[i][1], mediaId, partSize, 
    							  parent.getCurrentDevice());                	
                    Tool.printDebugMsg("SAS create complete");
                }
            	// When no creation was planned, the SAS is fetched by position. A null result
            	// would fail at the online check below and be reported through the generic catch.
            	if((i == 0 && !createSrcSAS) || (i == 1 && !createTargetSAS)) {
                	sass[i] = parent.getCurrentDevice().getSAS(params[i][0], params[i][1]);
            	}
            	
            	//wait up to 6 x 10 seconds for the SAS to come online
            	boolean online = false;
            	// Polls the SAS up to 6 times, 10 seconds apart, so the wait for it to come online
            	// lasts about a minute at most.
            	int countForWait = 6;
       			while(countForWait > 0){
       				if(!sass[i].realSAS.isOnline()){
       					countForWait--;
       					try{
       						Thread.sleep(1000*10);
    		    		}catch(Exception e){
    		    			e.printStackTrace();
    		    		}
       				}else{
       					online = true;
       					break;
       				}
       		    }    		    
    		    // A SAS that is still offline ends the run. The freeze dialog is not hidden on
    		    // this path.
    		    if(online == false){
    		    	msg.showMessageDialog(parent.getProperty("SplitMirror_SASisNotOnline")+" !", 
   			                parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
   			        return null;    				    	
    		    }
    		    
            	parent.m_freezeDlg.setModal(true);
	    		try{
	    			// A BAT copy uses the SMS already tied to the BAT uid, or creates one from
	    			// that media id on the SAS, instead of an SMS at an LD/LV partition.
	    			if(showType == TYPE_COPY_BAT && i == 0){
	    				if(parent.getCurrentDevice().getSMSByBATUid(this.params.srcMediaId) == null){
	    					smss[i] = DummySMS.create(sass[i].realSAS.getSASUid(), this.params.srcMediaId, 0, 0, 0,
	    							parent.getCurrentDevice());
	    				}else{
	    					smss[i] = parent.getCurrentDevice().getSMSByBATUid(this.params.srcMediaId);
	    				}
	    			}
	    			// Other types create the SMS at the params position when createSrcSMS is set,
	    			// or look it up when it is not.
	    			if((showType == TYPE_COPY_BAT && i == 1) || showType != TYPE_COPY_BAT){
	    				if((i == 0 && createSrcSMS) || (i == 1 && createTargetSMS)){
	    					smss[i] = DummySMS.create(sass[i].realSAS.getSASUid(), params[i][2], params[i][3], 0, 0, 0,
	    							parent.getCurrentDevice());
	    				}
	    				if((i == 0 && !createSrcSMS) || (i == 1 && !createTargetSMS)){
	    					smss[i] = parent.getCurrentDevice().getSMS(params[i][2], params[i][3]);
	    				}
	    			}
	    		} catch (Exception er) {
	    			Tool.printDebugMsg(er);
	    			er.printStackTrace();
	    			parent.m_freezeDlg.setVisible(false);
	    			// Status 1 from the device gets the "operation in progress" message; any other
	    			// failure reports that the SMS could not be created.
	    			if(er instanceof EIException && ((EIException) er).status == 1){
	    				msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),
	    						parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
	    				return null;
	    			}
	    			msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMSFailed")+" !", 
	    					parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
	    			return null;
	    		}
	    		Tool.printDebugMsg("SMS create complete");
                // After the SMS exists the source volume is mapped again. LDs use mapping(false)
                // and LVs mapping().
                if(obj2 instanceof DummyLD){
                	dLd = (DummyLD)obj2;
                    dLd.mapping(false);
                }else if(obj2 instanceof DummyLV){
                    lv = (DummyLV)obj2;
                    lv.mapping();
                }
            	
            }catch(EIException ex){
            		// The outer handlers cover SAS creation and lookup. Status 1 again means an
            		// operation is in progress. Otherwise a partition under 16 gets its own
            		// message about the size.
            		parent.m_freezeDlg.setVisible(false);
					if(ex.status == 1){
						msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"), 
								parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
					}else{
						ex.printStackTrace();
						if(partSize < 16L){
							msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed_lessthan16"), 
				                parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
						}else{
							msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed"), 
									parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
						}						
					}
					return null;
            	}
            	catch (Exception ex) {
            		// Non-device exceptions, including a null SAS from the lookup, end the same
            		// way: the partition size chooses between the size message and the generic SMS
            		// failure.
            		Tool.printDebugMsg(ex);
            		ex.printStackTrace();
            		parent.m_freezeDlg.setVisible(false);
					if(partSize < 16L){
						msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed_lessthan16"), 
			                parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
					}else{
						msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMSFailed"), 
								parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
					}
                    return null;                                        
                }            
        }
        
        //create the target SMS on the remote media extent
        SMS smsMother = null;
        // Target side: needs a local SAS registered for the target row's SAS position, then
        // creates an SMS from the remote extent on it.
        try {
        	// getSelectedSASUid returns 0 when nothing matches, which is treated as no snapshot
        	// container.
        	if(getSelectedSASUid(params[1][0], params[1][1]) == 0){
        		msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMSFailed (Can't Find Snapshot Container)"), 
						parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
				return null;
        	}
    		// Same bounded wait as for the source: at most 6 polls, 10 seconds apart.
    		boolean online = false;
    		int countForWait = 6;
   			while(countForWait > 0){
   				if(!parent.getCurrentDevice().getSAS(params[1][0], params[1][1]).realSAS.isOnline()){
   					countForWait--;
   					try{
						Thread.sleep(1000*10);
		    		}catch(Exception e){
		    			e.printStackTrace();
		    		}
   				}else{
   					online = true;
   					break;
   				}
   		    }    		    
		    if(online == false){
		    	msg.showMessageDialog(parent.getProperty("SplitMirror_SASisNotOnline")+" !", 
				                parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
			        return null;    				    	
		    }    		    
            // Creates the target SMS on the remote extent's volume and partition, using the
            // container's SAS uid.
            smsMother = parent.getCurrentDevice().realDevice.createAndGetSMSfromRemoteMe(getSelectedSASUid(params[1][0], params[1][1]), params[1][2], params[1][3], 0, 0, 0);
            //wait until the SMS has been created
            while(smsMother.getCreateDeletState() == 0){
            	// Polls every 250 ms with a refresh until the creation state leaves 0. There is no
            	// upper bound on this wait.
            	try {
					Thread.sleep(250);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}        		
                smsMother.device.refreshEIObjectData(smsMother);
            }
            // The dummy SMS list is rebuilt so the wrapper for the new SMS can be found. A failure
            // here is ignored, and smss[1] then stays unset.
            try{
            	parent.getCurrentDevice().initDummySMS();
            }catch(Exception e){
            }
            // Matches by identity with the SMS object returned above.
            for(DummySMS sms2 : (Collection<DummySMS>) parent.getCurrentDevice().SMSs.values()){
            	if(sms2.realSMS == smsMother){
            		smss[1] = sms2;
            	}
            }
        }catch (Exception ex) {
        	ex.printStackTrace();
            msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMSFailed"), 
	                parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
            return null;
        }        
		Tool.printDebugMsg("All SMS create complete");
		parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSMP"));
        Device dev = parent.getCurrentDevice().realDevice;        
        SMP smp = null;
        // Async mirrors need extra objects first: a BAS and BAT for each side, plus a third BAS
        // created through createAndGetBASForAsyncTakeSI on the target. Their ids are passed to the
        // SMP in the order bas, bat, bas2, bat2, bas3.
        if(asyncVolumeMirror) {
            try {
            	BAS bas = dev.createAndGetBASForAsync(smss[0].realSMS, 9, 128, false);
            	BAT bat = dev.createAndGetBATForAsync(smss[0].realSMS, bas);
            	
            	BAS bas2 = dev.createAndGetBASForAsync(smsMother, 9, 128, false);
            	BAT bat2 = dev.createAndGetBATForAsync(smsMother, bas2);
            	
            	BAS bas3 = dev.createAndGetBASForAsyncTakeSI(smsMother, 9, 128, true);                
            	smp = dev.createAndGetSMPForAsync(smss[0].realSMS.getSMSUid(), 
                		smsMother.getSMSUid(), 
                        new String[] {bas.getBASIdString(), bat.getBATIdString(), bas2.getBASIdString(), bat2.getBATIdString(), bas3.getBASIdString()});                    	
            } catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
                parent.m_freezeDlg.setVisible(false);
                msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMPFailed")+" !", 
                    parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                return null;
            }
        } else{
	        // Sync path: the SMP is created directly from the two SMS uids, and only then is the
	        // IO timeout lowered to 2.
	        try {
	        	smp = dev.createAndGetSMP(smss[0].realSMS.getSMSUid(), smsMother.getSMSUid());
	        	parent.getCurrentDevice().setIOTimeout(2);
	    	} catch (Exception er) {
	    		Tool.printDebugMsg(er);
	    		er.printStackTrace();
	    		parent.m_freezeDlg.setVisible(false);
	    		if (er instanceof EIException && ((EIException) er).status == 1) 
	    		{
	    			msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),
	                        parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
	    	    } 	    	    
	    		else {
	    			msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMPFailed")+" !", 
	               		parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
	    	    }     		    	
	    		return null;
	    	}
        }
                    
        // Priority, name and type attribute are best-effort: failures are logged and the new SMP
        // is still returned.
        if(smp != null){
            try {
                // The combo index maps to 1, 3 or 5: Low 0 gives 1, Medium 1 gives 3, High 2 gives
                // 5.
                smp.setPriority((priorityType*2)+1);
            } catch (Exception e1) {
            	Tool.printDebugMsg(e1);
                e1.printStackTrace();
            }             
            try {
            	// The pair gets the user's name and a fixed type attribute marking it as a remote
            	// volume pair.
            	smp.setName(dataServiceCode.preDefinedObjAttribute[0], name);
            	smp.setAttribute(dataServiceCode.SMPObjCommonAttribute[0], "Volume_Pair_Remote");
            } catch (Exception e) {
            	Tool.printDebugMsg(e);
                e.printStackTrace();
            }                    
            // Mirror: async pairs get op 4 when initial copy is enabled and op 8 when it is not.
            // Sync pairs call startSync with the initial-copy flag.
            if (cMode == 1) {
                try {
                	if (asyncVolumeMirror) {
                		if (enableInitCopy) {
                			smp.setOp(4);
                		} else {
                			smp.setOp(8);
                		}
                	} else {  
                		// A sync failure shows a message but still returns the SMP, since the pair
                		// itself exists.
                		smp.startSync(enableInitCopy);
	                }
                } catch (Exception e1) {
                	Tool.printDebugMsg(e1);
                    e1.printStackTrace();
                    parent.m_freezeDlg.setVisible(false);
                    msg.showMessageDialog(parent.getProperty("SplitMirror_StartSyncFailed")+" !", 
                    	parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);                   
                }                        
            } else if (cMode == 2 && createMode != 1) {                
                try {
                    // Immediate copy: op 2 is issued, then the SMP is refreshed every 500 ms until
                    // a split time is recorded. There is no timeout on this loop.
                    smp.setOp(2);  
                    //wait until the copy has been split
                    do {
                        try {
                            Thread.currentThread();
                            Thread.sleep(500L);
                        } catch (Exception exception) {}                            
                        // updateSMP refreshes the object, so getSplitTime sees the device's
                        // current value.
                        smp.device.updateSMP(smp);                            
                    }
                    while (smp.getSplitTime() == 0);                                              
                } catch (Exception e1) {
                    Tool.printDebugMsg(e1);
                    e1.printStackTrace();
                    msg.showMessageDialog(parent.getProperty("SplitMirror_StartCopyFailed")+" !", 
                        parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                }
            }    
        }
		return smp;
    }
    
    /**
     * Goes back one page. On the summary page of a scheduled copy with an NDMP server, it reopens
     * the schedule dialog instead. It then returns to the summary if that dialog is ready to
     * create, or to step 2 if it is not.
     */
    void jButtonPre_actionPerformed(ActionEvent e) {
    	if (step == 3 && rbutCopy[1].isSelected() && parent.getCurrentDevice().connectedNdmpServer) {
            setVisible(false); //switch to the schedule dialog
            // The schedule defaults to one minute from now.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MINUTE, 1);
            ruleDialogVCSch.showNew(parent.getProperty("configSnapshot_scheduleNewSch"), cal.getTime());
            if (ruleDialogVCSch.isReady2Create()) {
                show(showType, 3, mirror_option);
            } else {
                show(showType, 2, mirror_option);
            }
        } else {
            // Step 2 goes back to step 1, which clears the list selections and rebuilds the
            // layout.
            show(showType, step - 1, mirror_option);
        }
      
    }

    /**
     * Clearing params makes the next run start with no selection.
     */
    void jButtonCancel_actionPerformed(ActionEvent e) {
        params = null;
        setVisible(false);
    }
        
    /**
     * Reports whether the SAS group currently sits in jPanel1 for this step. Several checks in the
     * OK handler and setDestParams run only when it is shown.
     */
    private boolean isSASGroupVisible() {
        for(int i=0; i<jPanel1.getComponentCount(); i++) {
            if(step == 1 && jPanel1.getComponent(i) == grpBoxSAS) {
                return true;
            }
            if(step == 2 && jPanel1.getComponent(i) == grpBoxRemoteSAS) {
                return true;
            }
        }
        return false;        
    }
        
    /**
     * Finds the first SAS with a media extent whose LD/LV id and partition tag match. It compares
     * the partition tag, not the partition index used elsewhere, and returns 0 when nothing
     * matches, which callers treat as not found.
     */
    private long getSelectedSASUid(int ldLvId, int partTag) {
    	for(DummySAS eiSas : (Collection<DummySAS>) parent.getCurrentDevice().SASs.values()){
    		for(int i = 0; i < eiSas.getBelongMediaExtent().size(); i++){
	    		DummySASMediaExtent dSasMedia = (DummySASMediaExtent)eiSas.getBelongMediaExtent().get(i);
	    		if(dSasMedia.realSASMediaExtent.getLdLvId() == ldLvId && dSasMedia.realSASMediaExtent.getPartitionTag() == partTag){
	    			return eiSas.realSAS.getSASUid();
	    		}
    		}
    	}
    	return 0;
    }

    /**
     * Single handler for the OK/Next button on every step. It first runs checks that apply to all
     * steps, then: step 1 builds params for the source and moves on; step 2 validates the remote
     * extent, completes params and moves on; step 3 starts creation on a SwingWorker. Each failed
     * check shows a warning and returns, so the user stays on the same step.
     */
    void createSAS_actionPerformed(ActionEvent ae) {        
        // Refuses to start when the device already has SMP_SYSTEM_LIMIT SMPs. For example, with 16
        // existing pairs nothing further happens.
        if(parent.getCurrentDevice().SMPs.size() >= SMP_SYSTEM_LIMIT){
        	msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SMPCountReachedLimit").replaceAll("#VP_LIMIT#", String.valueOf(SMP_SYSTEM_LIMIT)) + "!", 
               		parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
            return;
        }   
        // With the SAS group shown, the container may not be the same volume and partition as the
        // source; the step-1 checks apply only then.
        if(isSASGroupVisible() && (!checkSASCreateInput())) {
            msg.showMessageDialog(parent.getProperty("configSnapshot_createSAS_samePartition")+".", 
                parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        if(isSASGroupVisible() && (SASPartitionPane.getSelectedIndex()==-1)) {
            msg.showMessageDialog(parent.getProperty("configSnapshot_createSAS_msg_1"), 
                parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        // On step 1 the selected source partition itself must not already be a SAS.
        if((checkSMSSelectedSAS())) {
            msg.showMessageDialog(parent.getProperty("configSnapshot_createSAS_AllocatedForSAS")+".", 
                parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Only these two types go through the wizard steps; any other showType passes the shared
        // checks and does nothing.
        if(showType == TYPE_CREATE_SMP || showType == TYPE_COPY_BAT) {
            if(step == 1) {
                params = null;
                // Both selections are read from the lists. The SAS list follows the source list in
                // MouseListenerOnSMSLdLv, so without the SAS group both usually point at the same
                // volume.
                Object objSMS = this.SMSLDLVPane.listLd.getSelectedValue();
                Object objSAS = this.SASLDLVPane.listLd.getSelectedValue();
                if(objSMS == null && objSAS == null){
                	msg.showMessageDialog(parent.getProperty("RemoteReplication_Msg_chooseSourceVolumeFirst"), 
                            parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);                        
                    return;
                }
                long[][] partitions = null;
                int smsLdId = 0;
                int sasLdId = 0;
                if(objSMS instanceof DummyLD) {
                    DummyLD dLd = (DummyLD) objSMS;
                    smsLdId = dLd.getId();
                    partitions = dLd.realLD.partitionData;
                }else if(objSMS instanceof DummyLV){
                	DummyLV dLv = (DummyLV) objSMS;
                	smsLdId = dLv.getId();
                	partitions = dLv.realLV.partitionData;
                }
                
                if(objSAS instanceof DummyLD) {
                    DummyLD dLd = (DummyLD) objSAS;
                    sasLdId = dLd.getId();
                }else if(objSAS instanceof DummyLV){
                	DummyLV dLv = (DummyLV) objSAS;	                	
                	sasLdId = dLv.getId();	                	
                }	               
                
                // For a new pair, a source partition whose SMS is already a destination of another
                // pair is refused.
                DummySMS dSms = null;
                if(showType == TYPE_CREATE_SMP && 
                		(dSms = parent.getCurrentDevice().getSMS(smsLdId, SMSPartitionPane.getSelectedIndex())) != null && 
                		(dSms.isDestSMS())){
                	msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_alreadyDestSMS"), 
                			parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
                	return;
                }
                if(this.isSASGroupVisible() && parent.getCurrentDevice().isSMSPart(sasLdId, SASPartitionPane.getSelectedIndex())){
                	msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_alreadySMS"), 
                			parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
                	return;
                }
                // Source and container partitions already assigned to a remote device are refused
                // with separate messages.
                if(parent.getCurrentDevice().realDevice.isLDAssignedRemote(smsLdId, SMSPartitionPane.getSelectedIndex())){
                	msg.showMessageDialog(parent.getProperty("RemoteDiskPane_Msg_SourceVolumeAlreadyExported"),
                            parent.getProperty("notificationDialogTitle_Warning"),
                            JOptionPane.WARNING_MESSAGE);
                	return;
                }
                if(parent.getCurrentDevice().realDevice.isLDAssignedRemote(sasLdId, SASPartitionPane.getSelectedIndex())){
                	msg.showMessageDialog(parent.getProperty("RemoteDiskPane_Msg_SourceContainerAlreadyExported"),
                            parent.getProperty("notificationDialogTitle_Warning"),
                            JOptionPane.WARNING_MESSAGE);
                	return;
                }
	           
       		   // A source SMS is created later only when none exists at the selected partition;
       		   // otherwise the existing one is reused.
       		   createSrcSMS = parent.getCurrentDevice().getSMS(smsLdId, SMSPartitionPane.getSelectedIndex()) == null;
       		   // Without the SAS group the container is not created from this selection, unless
       		   // the volume is unused (next lines).
       		   createSrcSAS = this.isSASGroupVisible() ? parent.getCurrentDevice().getSAS(sasLdId, SASPartitionPane.getSelectedIndex()) == null : false;
		       // An unused volume always gets a new SAS on partition 0, which createSMP then
		       // splits away from the SMS.
		       if(!usedPart){
		            createSrcSAS = true;
		       }	                
           
	        	// Chooses the container. An unused volume uses partition 0 of the volume for both
	        	// roles. When the SAS must be created, the user's picks are used. When the source
	        	// SMS already exists, its SAS's first media extent is reused. When partition 0
	        	// already holds a SAS, that partition is used. Otherwise the SAS selection is
	        	// used.
	        	if(!usedPart)
	        		params = new SMPParams(sasLdId);
	        	else if(createSrcSAS)
	        		params = new SMPParams(sasLdId, SASPartitionPane.getSelectedIndex(), smsLdId, SMSPartitionPane.getSelectedIndex());
	        	else{
	        		// If an SMS exists but its SAS cannot be found, params stays null here.
	        		DummySMS dSMS = null;
	        		if((dSMS = parent.getCurrentDevice().getSMS(smsLdId, SMSPartitionPane.getSelectedIndex())) != null){
	        			//reuse the SAS of the existing SMS
	        			DummySAS dSAS = parent.getCurrentDevice().getSAS(dSMS.realSMS.getSASUid());
	        			if(dSAS != null){
	        				int srcSasLdId = 0;
	        				int srcSasLdIdxs = 0;	        			    	    			
	        				DummySASMediaExtent dSasME = (DummySASMediaExtent)dSAS.getBelongMediaExtent().get(0);
	        				srcSasLdId = dSasME.realSASMediaExtent.getLdLvId();
	        				srcSasLdIdxs = dSasME.realSASMediaExtent.getPartitionIndex();        			
	        				params = new SMPParams(srcSasLdId, srcSasLdIdxs, smsLdId, SMSPartitionPane.getSelectedIndex());
	        			}
	        		}else if(sasPart0Exist){
	        			// Partition 0 of the source volume is used as the container because
	        			// sasPart0Exist found a SAS there.
	        			params = new SMPParams(smsLdId, 0, smsLdId, SMSPartitionPane.getSelectedIndex());
	        		}else{
	        			params = new SMPParams(sasLdId, SASPartitionPane.getSelectedIndex(), smsLdId, SMSPartitionPane.getSelectedIndex());	        			
	        		}
	        	}
	        	
	        	// The size check is skipped when the SAS will be created, because then the
	        	// partition is split to fit. The checks after it reject a container that is
	        	// already an SMS and volumes that are shut down.
	        	if(!createSrcSAS && params.getStatus() == 
	        		SMPParams.STATUS_SAS_2_SMALL){
	        		msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SASPartSize2Small")+" .", 
	                         parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
	                params = null;
	                return;
	        	}
	        	else if(params.getStatus() == SMPParams.STATUS_SAS_ALREADY_SMS){
	        		msg.showMessageDialog(parent.getProperty("configSnapshot_createSASUsingSMS")+" .", 
	        				parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
	        		params = null;
	        		return;
	        	}else if(params.getStatus() == SMPParams.STATUS_SRC_SHUTDOWN){
	        		msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SMSLdLvShutdown")+" .", 
	                		parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
	        		params = null;
	        		return;
	        	}else if(params.getStatus() == SMPParams.STATUS_SAS_SHUTDOWN){
	        		msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SASLdLvShutdown")+" .", 
	                		parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
	        		params = null;
	        		return;
	        	}
	        	// The mirror rule that SAS and SMS must share a volume is enforced only while the
	        	// SAS group is shown.
	        	if(isSASGroupVisible() && params.getStatus() == SMPParams.STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV){
	        		msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SASAndSMSLdNotTheSame") + " .", 
	                     parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
	                params = null;                     
	                return;
	        	}else if(params.getStatus() == SMPParams.STATUS_SRC_SAS_PART_MAPPED){
	        		msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_PartMapped")+" .", 
	                        parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
	        		params = null;
	            	return;
	            }
	           
	           // Local copy of the rows, used to detect a shared partition.
	           int[][] params = this.params.getParams();
	           
	           // A mirror moves on directly. A copy whose SAS and SMS share a partition first asks
	           // whether to split it, and stays on step 1 if the user declines.
	           if(mirror_option == 1) {
	               show(showType, 2, mirror_option);	    	
	           }else if(params[0][0] == params[0][2] && params[0][1] == params[0][3]){//source partition has to be split, confirm first
					if(JOptionPane.YES_OPTION == msg.showConfirmDialog(parent.getProperty("SplitMirror_Msg_NeedSplitConfirm") + " ?",
                              parent.getProperty("notificationDialogTitle_Question"),
                              JOptionPane.YES_NO_OPTION)){
						show(showType, 2, mirror_option);
	            	}
				}else{
					show(showType, 2, mirror_option);
				}						
	           
            }else if(step == 2) {
                // A BAT copy always creates its source SMS from the media id, whatever step 1
                // decided.
                if(showType == TYPE_COPY_BAT)
            		createSrcSMS = true;
                // Reset so a failed selection does not leave an old device id for the summary.
                selectedRemoteDeviceID = "";
                int remoteLdLvId = 0;
            	int remotePartIdx = 0;
            	int sasLdLvId = 0;
            	int sasPartIdx = 0;
            	long remoteCapacity = 0;
                long sourceLdLvSize = 0;
                
                boolean find = false;            	                
                ArrayList<RemoteMediaExtent> remoteMEs = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(41);
                
                RemoteMediaExtent rMe = this.getSelectedRemoteME();
                // A selected row whose key no longer resolves also counts as no selection.
                if(this.getSelectedRemoteME() == null){
            		msg.showMessageDialog(parent.getProperty("RemoteReplication_Msg_chooseRemoteMediaFirst"), 
                            parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
            		return;
                }
                this.selectedRemoteDeviceID = Integer.toString(rMe.getDeviceUid());
            	// The remote partition must not already be an SMS.
            	if(rMe.isSMS()){
            		msg.showMessageDialog(parent.getProperty("RemoteDiskPane_Msg_AlreadySMS")+" !", 
                            parent.getProperty("notificationDialogTitle_Warning"),
                            JOptionPane.WARNING_MESSAGE);                        
            		return;
            	}
            	// Partition 0 of the remote volume holds its snapshot container, so it cannot be
            	// the target.
            	if(rMe.getPartIdx() == 0){
            		msg.showMessageDialog("You should select a prtition that was not a Snapshot Container!", 
                            parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
                    return;
            	}
            	// The remote volume id is cast to int because params stores int ids.
            	remoteLdLvId = (int)rMe.getLogicalVolumeID();
            	remotePartIdx = rMe.getPartIdx();
            	remoteCapacity = rMe.getCapacity();
            	//partition 0 of the same remote volume must be a snapshot container
            	for(RemoteMediaExtent rme2 : remoteMEs){
            		// The container is partition 0 of the same remote volume id, and it counts
            		// only if the local device treats that id/partition as a SAS partition. The
            		// search stops at the first partition-0 entry, whether it qualifies or not.
            		if(rme2.getLogicalVolumeID() == remoteLdLvId && rme2.getPartIdx() == 0){
            			sasLdLvId = (int)rme2.getLogicalVolumeID();
            			sasPartIdx = rme2.getPartIdx();
            			if(parent.getCurrentDevice().isSASPartition(sasLdLvId, sasPartIdx)){
            				find = true;
            			}
            			break;
            		}
            	}
            	if(!find){
            		msg.showMessageDialog("Can not find suitable Snapshot Container!", 
                            parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
                    return;
            	}
            	//the remote partition has to hold the source partition
            	Object srcObj = parent.getCurrentDevice().getLd(this.params.getSrcLdLvId());
            	// Looks up the source volume to read its partition size for the capacity check.
            	if(srcObj == null){
            		srcObj = parent.getCurrentDevice().getLv(this.params.getSrcLdLvId());
            	}

            	if(srcObj instanceof DummyLD){
            		DummyLD srcLd = (DummyLD)srcObj;            		
            		sourceLdLvSize = srcLd.realLD.partitionData[this.params.getSrcPartIdx()][1];
            	}else if(srcObj instanceof DummyLV){
            		DummyLV srcLv = (DummyLV)srcObj;
            		sourceLdLvSize = srcLv.realLV.partitionData[this.params.getSrcPartIdx()][1];
            	}
            	
            	// If the source SAS and SMS share a partition and the SAS will be created, the
            	// later split takes vc_container off the source. For example, a 2048 partition
            	// needs only 1536 of remote capacity.
            	int[][] srcParams = this.params.getParams();
            	if(srcParams[0][0] == srcParams[0][2] && srcParams[0][1] == srcParams[0][3] && createSrcSAS){//the partition will be split
            		sourceLdLvSize -= vc_container;
            	}
            	
            	// The remote partition must hold the source: remote capacity 1500 against a
            	// required 1536 is refused.
            	if(remoteCapacity < sourceLdLvSize){
            		msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SrcSMSSizeTooLarge")+" !", 
                            parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
                    return;
            	}
            	
            	// params2 refers to the same object, so setDestParams fills row 1 of this.params
            	// on success.
            	SMPParams params2 = this.params;
            	// Any status other than STATUS_OK is turned into its warning text and the dialog
            	// stays on step 2; row 1 is left unchanged in that case.
            	int destStatus = params2.setDestParams(sasLdLvId, sasPartIdx, remoteLdLvId, remotePartIdx);
            	String msg0 = "";
            	if(destStatus == SMPParams.STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV){
            		msg0 = parent.getProperty("SplitMirror_Msg_alreadyTargetSMS");
                }else if(destStatus == SMPParams.STATUS_SAS_2_SMALL){                            
                	msg0 = parent.getProperty("SplitMirror_Msg_SASPartSize2Small")+" .";
                }else if(destStatus == SMPParams.STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV){                            
                    msg0 = parent.getProperty("SplitMirror_Msg_SASAndSMSLdNotTheSame");
                }else if(destStatus == SMPParams.STATUS_DEST_SHUTDOWN){
                    msg0 = parent.getProperty("SplitMirror_Msg_SMSLdLvShutdown")+" .";
                }else if(destStatus == SMPParams.STATUS_SAS_SHUTDOWN){
                    msg0 = parent.getProperty("SplitMirror_Msg_SASLdLvShutdown")+" .";
                }else if(destStatus == SMPParams.STATUS_DEST_SAS_SAME_AS_SRC_SAS){                            
                    msg0 = parent.getProperty("SplitMirror_Msg_DestSASSameAsSrc");
                }else if(destStatus == SMPParams.STATUS_DEST_SMS_SAME_AS_SRC_SMS){                            
                    msg0 = parent.getProperty("SplitMirror_Msg_DestSMSSameAsSrc");
                }else if(destStatus == SMPParams.STATUS_DEST_SAS_SAME_AS_SRC_SMS){                            
                    msg0 = parent.getProperty("SplitMirror_Msg_DestSASSameAsSrcSMS");
                }else if(destStatus == SMPParams.STATUS_DEST_SMS_SAME_AS_SRC_SAS){                            
                    msg0 = parent.getProperty("SplitMirror_Msg_DestSMSSameAsSrcSAS");
                }else if(destStatus == SMPParams.STATUS_SRC_PART_MAPPED){
                    msg0 = parent.getProperty("SplitMirror_Msg_PartMapped") + " !";
                }else if(destStatus == SMPParams.STATUS_SRC_SAS_PART_MAPPED){
                    msg0 = parent.getProperty("SplitMirror_Msg_PartMapped") + " !";
                }else if(destStatus == SMPParams.STATUS_ALREADY_TARGET_SMS){
                    msg0 = parent.getProperty("SplitMirror_Msg_alreadyTargetSMS");
                }else if(destStatus == SMPParams.STATUS_SAS_ALREADY_SMS){
                	msg0 = parent.getProperty("configSnapshot_createSASUsingSMS");
                }else if(destStatus == SMPParams.STATUS_DEST_ALREADY_SRC){
                	msg0 = parent.getProperty("configSnapshot_createTargetUsingSrc");
                }	
                
                // Status values with no message above still block, with an empty warning text.
                if(destStatus != SMPParams.STATUS_OK){
                	msg.showMessageDialog(msg0, parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);                        
                    return;
                }
                // A target SMS counts as existing only if the local device knows one at the remote
                // volume id and partition.
                createTargetSMS = parent.getCurrentDevice().getSMS(remoteLdLvId, remotePartIdx) == null;
                          
                DummySMS dsSMS = null;
                // Checks each existing SMS that will be reused. A reused source SMS must pass
                // canDoOp for this pair type before the dialog moves to the summary.
                int[][] params3 = this.params.getParams();
                DummySMS[] smss = new DummySMS[params3.length];
                for(int i2 = 0; i2 < params3.length; i2++){
            		Object obj2 = parent.getCurrentDevice().getLd(params3[i2][0]);
                	if(obj2 == null){
                		obj2 = parent.getCurrentDevice().getLv(params3[i2][0]);
                	}
                	
                	// smss[0] is filled only when the source SMS is reused, so the checks below
                	// run only then, once per row.
                	if((i2 == 0 && !createSrcSMS) || (i2 == 1 && !createTargetSMS)){
                		dsSMS = parent.getCurrentDevice().getSMS(params3[i2][2], params3[i2][3]);
                		smss[i2] = dsSMS;
                		
                		if(smss[0] != null){
                			DummySMP dsSMP;
                			// A source SMS that already has an SMP and gets result 1 from canDoOp
                			// is refused with the create-failed message.
                			if((dsSMP = smss[0].getSMP()) != null && 
                					(smss[0].canDoOp("createPairAndSync", this.mirror_option) == 1)){
	            				msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_CrateVMFailed")+" !", 
	            						parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
	            				return;
            				}
                			// Code 2 shows the SMP-limit message with SMP_SYSTEM_LIMIT filled in,
                			// and code 3 the destination-SMS limit message. Any other non-zero
                			// code returns without a message.
                			int canDoOp = smss[0].canDoOp("createPairAndSync", this.mirror_option);
                			if(canDoOp != 0){
                				switch(canDoOp){
                				case 2:
                					msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SMPCountReachedLimit").replaceAll("#VP_LIMIT#", String.valueOf(SMP_SYSTEM_LIMIT)) + "!", 
                							parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
                					break;
                				case 3:
                					msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_DestSMSCountReachedLimit"), 
                							parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
                					break;
                				default:
                					break;
                				}
                				return;
                			}
            			}
                	}
                }
                
                // A mirror goes straight to the summary. A copy may first need confirmation of a
                // target-partition split, and then the schedule dialog when scheduling is chosen
                // with an NDMP server.
                if(mirror_option == 1) {
                	show(showType, 3, mirror_option);
                }else if(params3[1][0] == params3[1][2] && params3[1][1] == params3[1][3]){//target partition has to be split, confirm first
					if(JOptionPane.YES_OPTION == msg.showConfirmDialog(parent.getProperty("SplitMirror_Msg_NeedSplitConfirm") + " ?",
                              parent.getProperty("notificationDialogTitle_Question"),
                              JOptionPane.YES_NO_OPTION)){
						// The schedule dialog sets the next page: the summary if it is ready to
						// create, step 2 if it is not.
						if (rbutCopy[1].isSelected() && parent.getCurrentDevice().connectedNdmpServer){
							setVisible(false); //switch to the schedule dialog
							Calendar cal = Calendar.getInstance();
							cal.add(Calendar.MINUTE, 1);
							ruleDialogVCSch.showNew(parent.getProperty("configSnapshot_scheduleNewSch"), cal.getTime());
							if(ruleDialogVCSch.isReady2Create()) {
								show(showType, 3, mirror_option);
							} else {
								show(showType, 2, mirror_option);
							}
						}else{
							show(showType, 3, mirror_option);
						}
            		}
				}else{
					if(rbutCopy[1].isSelected() && parent.getCurrentDevice().connectedNdmpServer) {
						setVisible(false); //switch to the schedule dialog
	                    Calendar cal = Calendar.getInstance();
	                    cal.add(Calendar.MINUTE, 1);
                        ruleDialogVCSch.showNew(parent.getProperty("configSnapshot_scheduleNewSch"), cal.getTime());
                        if(ruleDialogVCSch.isReady2Create()) {
                            show(showType, 3, mirror_option);
                        } else {
                            show(showType, 2, mirror_option);
                        }
					}else{
	                	show(showType, 3, mirror_option);
					}					
				}
                    
            }else if(step == 3) {
            	// Step 3: a scheduled copy creates the SMP with createMode 1, which skips the
            	// immediate copy start. It then hands the new SMP id to the schedule dialog,
            	// refreshes the SMP list and adds the schedule.
            	if (parent.getCurrentDevice().connectedNdmpServer && (rbutCopy[1].isSelected())) {                        
            		parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSAS"));
            		// Runs on a worker so the device calls and waits in createSMP do not block the
            		// Swing event thread. The worker hides the freeze dialog when it ends, whether
            		// it succeeded or failed.
            		SwingWorker snapShotTask = new SwingWorker() {
        				public Object construct() {
        					SMP newSMP = null;
        					try {
                                if ((newSMP = createSMP(1, priorityComboBox.getSelectedIndex(),
                                        txtFildName.getText(), mirror_option, chkEnableInitCopy.isSelected(),
                                        chkAsyncVolumeMirror.isSelected()))
                                        != null) {
                                    ruleDialogVCSch.setTargetSMP(newSMP.getSMPIdString());
                                    try {
                                        parent.getCurrentDevice().initDummySMP();
                                    } catch (Exception er) {
                                    	er.printStackTrace();
                                    }
                                    ruleDialogVCSch.doAddSchedule();
                                }                                
                            } catch (Exception er) {
                            	er.printStackTrace();
                            }
                            parent.m_freezeDlg.setVisible(false);
        					return this;
        				}
        			};
                    // start() comes before the freeze dialog is shown; if the freeze dialog is
                    // modal, this call returns only when the worker hides it.
                    snapShotTask.start();
                    // Immediate creation: createMode 0 lets createSMP start the sync or the copy
                    // itself.
                    parent.m_freezeDlg.setVisible(true);
                }else {
                	parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSAS"));
                    SwingWorker snapShotTask = new SwingWorker(){
        				public Object construct() {
        					try {        						
                                createSMP(0, priorityComboBox.getSelectedIndex(),
                                        txtFildName.getText(), mirror_option, chkEnableInitCopy.isSelected(),
                                        chkAsyncVolumeMirror.isSelected());                                
                            } catch (Exception er) {
                            	er.printStackTrace();
                            }
                            parent.m_freezeDlg.setVisible(false);
        					return this;
        				}
        			};
                    snapShotTask.start();
                    parent.m_freezeDlg.setVisible(true);
                }
            	
            	// The wizard is hidden once creation has been started, whatever its result.
            	setVisible(false);
            }
        }
    }
    
    /**
     * Step-1 check that the SAS choice differs from the source. It returns false only when both
     * lists select the same LD, or the same LV, and both partition panels select the same index.
     * On other steps it returns true.
     */
    boolean checkSASCreateInput() {		
        if(step == 1) {
        	Object obj1 = this.SMSLDLVPane.listLd.getSelectedValue();
        	Object obj2 = this.SASLDLVPane.listLd.getSelectedValue();
        	// An LD picked in one list and an LV in the other are never treated as the same volume
        	// here.
        	if(obj2 instanceof DummyLD && obj1 instanceof DummyLD){
                DummyLD dLd1 = (DummyLD) obj2;
                DummyLD dLd2 = (DummyLD) obj1;
                if(dLd1.getId() == dLd2.getId() && SMSPartitionPane.getSelectedIndex() == SASPartitionPane.getSelectedIndex()){
                	return false;
                }
            }
            if(obj2 instanceof DummyLV && obj1 instanceof DummyLV){
            	DummyLV dLv1 = (DummyLV) obj2;
                DummyLV dLv2 = (DummyLV) obj1;
                if(dLv1.getId() == dLv2.getId() && SMSPartitionPane.getSelectedIndex() == SASPartitionPane.getSelectedIndex()){
                	return false;
                }
            }
        }
        return true;
    }
    /**
     * On step 1, tells whether the selected source partition is already a SAS; on other steps it
     * returns false.
     */
    boolean checkSMSSelectedSAS() {
    	if(step == 1) {
            return SMSPartitionPane.getIsSAS(SMSPartitionPane.getSelectedIndex());
        } 
        return false;
    }

    /**
     * Step-1 counterpart for the SAS partition panel; it is not called anywhere in this class.
     */
    boolean checkSASSelectedSAS() {
        if(step == 1) {
            return SASPartitionPane.getIsSAS(SASPartitionPane.getSelectedIndex());
        }
        return false;
    }
        
    /**
     * Links a bean to a PropertySheetPanel. The sheet is filled from the bean's BeanInfo, and
     * edits are written back through a change listener. unbind detaches it before a new summary is
     * bound.
     */
    class BeanBinder {
        private Object bean;
        private PropertySheetPanel sheet;
        private PropertyChangeListener listener;

        /**
         * The BeanInfo comes from the l2fprod resolver for the bean's class.
         */
        public BeanBinder(Object bean, PropertySheetPanel sheet) {
            this(bean, sheet, new DefaultBeanInfoResolver().getBeanInfo(bean));
        }

        public BeanBinder(Object bean, PropertySheetPanel sheet, BeanInfo info) {
        	
            this.bean = bean;
            this.sheet = sheet;

            // Properties must be set before readFromObject so the values have rows to fill.
            sheet.setProperties(info.getPropertyDescriptors());
            sheet.readFromObject(bean);

            // Writes each edited value back into the bean. A veto signals error feedback and
            // restores the old value; other runtime failures are swallowed.
            listener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    Property property = (Property) evt.getSource();
                    try {
                        property.writeToObject(BeanBinder.this.bean);
                    } catch (RuntimeException runtimeException) {
                        Throwable throwable = runtimeException.getCause();
                        if (throwable instanceof PropertyVetoException) {
                            UIManager.getLookAndFeel().provideErrorFeedback(
                                BeanBinder.this.sheet);
                            // removes the error feedback by resetting the property
                            property.setValue(evt.getOldValue());
                        }
                    }
                }
            };
            // Stored in a field so unbind can remove the same listener later.
            sheet.addPropertySheetChangeListener(listener);
        }

        /**
         * Clearing the properties empties the old sheet.
         */
        public void unbind() {
            sheet.removePropertyChangeListener(listener);
            sheet.setProperties(new Property[] {});
        }
    }

    /**
     * Describes Bean for the summary sheet. Type and Name come first. Then come the source fields
     * under "Source Volume": only the media id for a BAT copy, otherwise LD/LV id, name,
     * partition, partition name and size. After them follow the target fields and the schedule.
     * The choice is made each time an instance is constructed, from the static showType.
     */
    public static class BeanBeanInfo extends BaseBeanInfo {
    	
        public BeanBeanInfo() {
            super(Bean.class);
            addProperty("Type").setDisplayName("Type");
            addProperty("pairName").setDisplayName("Name");
            if(CreateRemoteReplicationFrame.showType == CreateRemoteReplicationFrame.TYPE_COPY_BAT)
	        {
	        	addProperty("mediaId").setCategory("Source Volume").setDisplayName("Media ID");
            }else{
            	addProperty("srcLdLvId").setCategory("Source Volume").setDisplayName("LD/LV ID");
            	addProperty("srcLdLvName").setCategory("Source Volume").setDisplayName("LD/LV Name");
            	addProperty("srcPartition").setCategory("Source Volume").setDisplayName("Partition");
            	addProperty("srcPartitionName").setCategory("Source Volume").setDisplayName("Partition Name");
            	addProperty("srcSize").setCategory("Source Volume").setDisplayName("Size");
            }
            addProperty("destDeviceId").setCategory("Target Volume").setDisplayName("Device ID");
            addProperty("destLdLvId").setCategory("Target Volume").setDisplayName("Remote LD ID");
            addProperty("destPartition").setCategory("Target Volume").setDisplayName("Partition");
            addProperty("destSize").setCategory("Target Volume").setDisplayName("Size");
            
            addProperty("scheName").setCategory("Scheduler").setDisplayName("Schedule Name");
            addProperty("scheStart").setCategory("Scheduler").setDisplayName("Start at");            
        }
    }
    
    /**
     * Plain string holder for the summary. initSummaryPanel fills it and the sheet displays it;
     * every value is already formatted as text.
     */
    public class Bean {
        private String mediaId;
        private String type;
        private String pairName;
        private String srcLdLvId;
        private String srcLdLvName;
        private String srcPartition;
        private String srcPartitionName;
        private String srcSize;
        private String destDeviceId;
        private String destLdLvId;
        private String destPartition;
        private String destSize;
        private String scheName;
        private String scheStart; 
        
        public String getMediaId() {
            return mediaId;
        }
        
        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }
        
        public String getType() {
            return type;
        }
        
        public void setType(String type) {
            this.type = type;
        }
        
        public String getPairName() {
            return pairName;
        }
        
        public void setPairName(String name) {
            this.pairName = name;
        }
        
        public String getSrcLdLvId() {
            return srcLdLvId;
        }        
        
        public void setSrcLdLvId(String srcLdLvId) {
            this.srcLdLvId = srcLdLvId;
        }
        
        public String getSrcLdLvName() {
            return srcLdLvName;
        }
        public void setSrcLdLvName(String srcLdLvName) {
            this.srcLdLvName = srcLdLvName;
        }
        public String getSrcPartition() {
            return srcPartition;
        }        
        public void setSrcPartition(String srcPartition) {
            this.srcPartition = srcPartition;
        }        
        public String getSrcPartitionName() {
            return srcPartitionName;
        }        
        public void setSrcPartitionName(String srcPartitionName) {
            this.srcPartitionName = srcPartitionName;
        }        
        public String getSrcSize() {
            return srcSize;
        }        
        public void setSrcSize(String srcSize) {
            this.srcSize = srcSize;
        }        
        public String getDestDeviceId() {
            return destDeviceId;
        }        
        public void setDestDeviceId(String destDeviceId) {
            this.destDeviceId = destDeviceId;
        }        
        public String getDestLdLvId() {
            return destLdLvId;
        }
        public void setDestLdLvId(String destLdLvId) {
            this.destLdLvId = destLdLvId;
        }
        public String getDestPartition() {
            return destPartition;
        }        
        public void setDestPartition(String destPartition) {
            this.destPartition = destPartition;
        }
        public String getDestSize() {
            return destSize;
        }        
        public void setDestSize(String destSize) {
            this.destSize = destSize;
        }
        public String getScheName() {
            return scheName;
        }        
        public void setScheName(String scheName) {
            this.scheName = scheName;
        }        
        public String getScheStart() {
            return scheStart;
        }
        public void setScheStart(String scheStart) {
            this.scheStart = scheStart;
        }
        /**
         * Lists only the schedule fields, not the whole bean.
         */
        public String toString() {
            return "[scheName=" + getScheName() + ",scheStart=" + getScheStart() + "]";
        }
    }
    
    
    /**
     * Runs on clicks on the source partition panel and is also called after a source volume is
     * chosen. It sets usedPart and sasPart0Exist, then rebuilds jPanel1 so the SAS group appears
     * only when a separate container has to be chosen.
     */
    class MouseListenerOnSMSPartition extends MouseInputAdapter {
        public void mouseClicked(MouseEvent e) {
        	// Both flags are cleared first, so they describe only the volume selected now.
        	usedPart = false;
        	sasPart0Exist = false;
        	if(step == 1) {
                if(SMSLDLVPane.listLd.getSelectedIndex()>=0) {
                    Object fruit = SMSLDLVPane.listLd.getSelectedValue();
                    if(fruit instanceof DummyLD){
                        DummyLD item = (DummyLD) fruit ;
                        // A volume with several partitions counts as used at once; for example,
                        // with 3 partitions the loop below breaks at i = 0. With one partition, it
                        // counts as used only if that partition is mapped, a SAS/BAS or an SMS.
                        usedPart = item.realLD.partitionData.length>1;
                        for(int i=0; i<item.realLD.partitionData.length; i++){
                        	if(usedPart || item.isPartitionMapped(i) || 
                        			item.isPartitionSASorBAS(i) || item.isPartSMS(i)){
                        		usedPart = true;
                        		break;
                        	}
                        }
                        // The check reads partition 0 of the SMS panel, which shows the selected
                        // volume.
                        if(SMSPartitionPane.getIsSAS(0)){
                        	sasPart0Exist = true;                        	
                        }
                    }else if(fruit instanceof DummyLV){
                        DummyLV item = (DummyLV) fruit ;
                        usedPart = item.realLV.partitionData.length>1;
                        for(int i=0; i<item.realLV.partitionData.length; i++){
                        	if(usedPart || item.isPartitionMapped(i) || 
                        			item.isPartitionSASorBAS(i) || item.isPartSMS(i)){
                        		usedPart = true;
                        		break;
                        	}
                        }
                        if(SMSPartitionPane.getIsSAS(0)){
                        	sasPart0Exist = true;                        	
                        }
                    }                        
                  
                    // The SAS group and the option panel are taken out and put back, so the option
                    // panel remains the last child of jPanel1.
                    if(grpBoxSAS.isVisible()){
                    	jPanel1.remove(grpBoxSAS);
                    }
                    if(jPanelOption.isVisible()){
                    	jPanel1.remove(jPanelOption);
                    }
                    //the SAS group is only needed when a new container has to be chosen
                    if(usedPart && !SMSPartitionPane.isSMSPartition(SMSPartitionPane.getSelectedIndex()) && !sasPart0Exist){
                    	// Shown only for a used volume whose selected partition is not an SMS and
                    	// whose partition 0 is not already a SAS.
                    	jPanel1.add(grpBoxSAS, null);
                    }
                    if(sasPart0Exist){
                    	SASPartitionPane.setSelectedIndex(0);
                    }
                    // Re-added after the SAS group so the buttons stay at the bottom.
                    jPanel1.add(jPanelOption, null);
                }
            }
        	// Runs even when nothing is selected, so the dialog re-sizes to the current panel set.
        	pack();
			validate();
			repaint();                
        }

        public void mouseReleased(MouseEvent e) {
                System.out.println("Selected " + SMSLDLVPane.listLd.getSelectedIndex());
        }
    }

    /**
     * Renders LD/LV list entries as "ID: id, tag, RAID level, Size: n MB", with no RAID level for
     * LVs. The tag comes from the device's assignment modes. A single JLabel is reconfigured for
     * every cell and returned.
     */
    class MyCellRenderer extends JLabel implements ListCellRenderer   {
        // We just reconfigure the JLabel each time we're called.

        public Component getListCellRendererComponent(
            JList list,
            Object value, // value to display
            int index, // cell index
            boolean isSelected, // is the cell selected
            boolean cellHasFocus) // the list and the cell have the focus
        {
        	// For a null value the text is left from the previously rendered cell.
        	if(value != null){
	        	if(value instanceof DummyLD) {
		            DummyLD dLd = (DummyLD) value;                        
		            String assignStr = "";
		            // For LDs, a device that assigns by controller role shows "(P)"/"(S)" when it
		            // does not assign by location, and "(A)"/"(B)" when it does. Assign value 0
		            // picks the first tag. With role assignment off, the tag is empty.
		            if(!parent.getCurrentDevice().isAssignByLocation()){
		            	assignStr = !parent.getCurrentDevice().isAssignByCtlrRole() ? "" :
		            		(dLd.getAssign() == 0 ? "(P), " : "(S), ");
		            }else{
		            	assignStr = !parent.getCurrentDevice().isAssignByCtlrRole() ? "" :
		            		(dLd.getAssign() == 0 ? "(A), " : "(B), ");
		            }
		            setText(parent.getProperty("IdLabel") + ": "+ dLd.getIdString() + ", " + assignStr + dLd.getRaidLvString() + ", " + parent.getProperty("SizeLabel") + ": "+
		                        dLd.getSize() + parent.getProperty("SizeUnitLabel_MB"));

		        } else if (value instanceof DummyLV) {
		            DummyLV dLv =  (DummyLV) value;   
		         	String assignStr = "";
		         	if(parent.getCurrentDevice().isAssignByLocation()){
		         		assignStr = !parent.getCurrentDevice().isAssignByCtlrRole() ? "" :
		         			(dLv.getAssign() == 0 ? "(P), " : "(S), ");
	         		}else{
	         			assignStr = !parent.getCurrentDevice().isAssignByCtlrRole() ? "" :
	         				(dLv.getAssign() == 0 ? "(A), " : "(B), ");
	         		}
		         	setText(parent.getProperty("IdLabel") + ": "+ dLv.getIdString() + ", "  + assignStr +
		                    parent.getProperty("SizeLabel") + ": "+ dLv.getSize() + parent.getProperty("SizeUnitLabel_MB"));
	        	}
        	}
            // Selected entries get the selected icon, bold font and the app's selection colours,
            // painted opaque.
            if (isSelected) {
                if(value instanceof DummyLD) {
                    setIcon(parent.getImageIcon("logicalDriveListSelectedIcon"));
                }
                else if(value instanceof DummyLV) {
                    setIcon(parent.getImageIcon("logicalVolumeListSelectedIcon"));
                }
                setFont(getFont().deriveFont(Font.BOLD));
                setOpaque(true);
                setBackground(MainFrame.selectedBackground);
                setForeground(MainFrame.selectedForeground);
            } else {
                if(value instanceof DummyLD) {
                    setIcon(parent.getImageIcon("logicalDriveListIcon"));
                }
                else if(value instanceof DummyLV) {
                    setIcon(parent.getImageIcon("logicalVolumeListIcon"));
                }
                // Unselected colours come from the source list even when the SAS list is being
                // drawn.
                setBackground(SMSLDLVPane.listLd.getBackground());
                setForeground(SMSLDLVPane.listLd.getForeground());
                setFont(getFont().deriveFont(Font.PLAIN));
            }
            return this;
        }
    }
    /**
     * Handles presses on the SAS list. An empty selection is first set to the first entry. On a
     * left press in step 1, the volume's partitions load into the SAS partition panel with
     * partition 0 selected, OK is enabled, and the panel is re-attached.
     */
    class MouseListenerOnSASLdLv extends MouseInputAdapter {
        public void mousePressed(MouseEvent e) {
            JList sm = (JList) e.getSource();
            // A press on a list with no selection selects the first entry, so the code below has a
            // value to work with.
            if(sm.getSelectedIndex()<0) {
            	sm.setSelectedIndex(0);
            }            
            if (e.getButton() == MouseEvent.BUTTON1) {
            	
            	if(sm.getSelectedIndex()>=0) {
                    if(step == 1) {                    	
                    	if(sm.getSelectedValue() instanceof DummyLD) {
                            DummyLD srcItem = (DummyLD) sm.getSelectedValue();
                            SASPartitionPane.setPartition(srcItem);
                            SASPartitionPane.setModifiable(1);
                            SASPartitionPane.setSelectedIndex(0);
                            jButtonOK.setEnabled(true);
                        } else if(sm.getSelectedValue() instanceof DummyLV) {
                            DummyLV srcItem = (DummyLV) sm.getSelectedValue();
                            SASPartitionPane.setPartition(srcItem);
                            SASPartitionPane.setModifiable(1);
                            SASPartitionPane.setSelectedIndex(0);
                            jButtonOK.setEnabled(true);
                        }
                    	
                        SASPartitionPane.revalidate();
                        SASPartitionPane.repaint();
                        SASPartitionPane.setVisible(true);
                        SASPartitionPane.setModifiable(1);
                        // The panel was detached in reInitLdLvListModel and is re-attached here.
                        sasPane.add(SASPartitionPane, null);
                        sasPane.revalidate();
                        sasPane.repaint();                        
                    }
                }
            	pack();
            }                
            validate();
			repaint();
        }
    }   
    /**
     * Handles presses on the source list. It loads the volume's partitions into the source panel
     * and makes the SAS list follow the same volume. If partition 0 is already an SMS, it points
     * the SAS list at that SMS's container. It then re-attaches both partition panels and calls
     * the partition listener to recompute usedPart and the layout.
     */
    class MouseListenerOnSMSLdLv extends MouseInputAdapter {
        public void mousePressed(MouseEvent e) {
        	// The groups are detached first so the partition listener can decide afresh which to
        	// show; the option panel is put back at the end.
        	if(grpBoxSAS.isVisible()){
            	jPanel1.remove(grpBoxSAS);
            }
        	if(grpBoxRemoteSAS.isVisible()){
            	jPanel1.remove(grpBoxRemoteSAS);
            }
        	if(jPanelOption.isVisible()){
            	jPanel1.remove(jPanelOption);
            }
        	jPanel1.add(jPanelOption, null);
            JList sm = (JList) e.getSource();
            if (e.getButton() == MouseEvent.BUTTON1) {
            	// Nothing is selected, so the method returns before packing, with only the option
            	// panel re-added.
            	if(sm.getSelectedIndex() < 0){
                	return;
                }
            	//sas[0]: LD/LV id of the container, sas[1]: its partition index
            	int[] sas;
            	// Defaults to {0,0}, which selects container partition 0 when partition 0 of the
            	// source has no SMS.
            	sas = new int[2];
            	if(sm.getSelectedIndex()>=0) {
                    if(step == 1) {
                    	if(sm.getSelectedValue() instanceof DummyLD) {
                            DummyLD srcItem = (DummyLD) sm.getSelectedValue();
                            SMSPartitionPane.setPartition(srcItem);
                            SMSPartitionPane.setModifiable(1);
                            SMSPartitionPane.setSelectedIndex(0);
                            
                            SASLDLVPane.setVisible(true);
                            SASLDLVPane.setSelectedLdLv(srcItem);
                            
                            SASPartitionPane.setPartition(srcItem);
                            // getSASInfoBySMSPartition gives the container's volume id and
                            // partition for the SMS on partition 0.
                            if(parent.getCurrentDevice().getSMS(srcItem.realLD.getId(), 0)!=null){
                            	sas = parent.getCurrentDevice().getSASInfoBySMSPartition(srcItem.realLD.getId(), 0);                            	
                            }
                            
                            // cboxPane stays hidden on step 1; name and priority are shown from
                            // step 2.
                            SASPartitionPane.setSelectedIndex(sas[1]);
                            cboxPane.setVisible(false);
                        }else if(sm.getSelectedValue() instanceof DummyLV) {
                            DummyLV srcItem = (DummyLV) sm.getSelectedValue();
                            SMSPartitionPane.setPartition(srcItem);
                            SMSPartitionPane.setModifiable(1);
                            SMSPartitionPane.setSelectedIndex(0);
                            
                            SASLDLVPane.setVisible(true);
                            SASLDLVPane.setSelectedLdLv(srcItem);
                            
                            SASPartitionPane.setPartition(srcItem);
                            if(parent.getCurrentDevice().getSMS(srcItem.realLV.getId(), 0)!=null){
                            	sas = parent.getCurrentDevice().getSASInfoBySMSPartition(srcItem.realLV.getId(), 0);                            	
                            }
                            
                            SASPartitionPane.setSelectedIndex(sas[1]);
                            cboxPane.setVisible(false);
                        }
                        // The SAS list moves to the container volume only when both id and
                        // partition are non-zero. A container on partition 0 therefore keeps the
                        // source volume selected, with partition 0 already chosen above.
                        if(sas[0] != 0 && sas[1] != 0){
                        	Object obj = null;
                        	obj = parent.getCurrentDevice().getLd(sas[0]);
                            if(obj == null){
                            	obj = parent.getCurrentDevice().getLv(sas[0]);
                            }
                            if(obj != null){
                            	SASLDLVPane.setSelectedLdLv(obj);
                                SASPartitionPane.setPartition(obj);
                                SASPartitionPane.setSelectedIndex(sas[1]);
                            }
                        }
                        
                        SMSPartitionPane.revalidate();
                        SMSPartitionPane.repaint();
                        SMSPartitionPane.setVisible(true);
                        SMSPartitionPane.setModifiable(1);
                        
                        SASPartitionPane.revalidate();
                        SASPartitionPane.repaint();
                        SASPartitionPane.setVisible(true);
                        SASPartitionPane.setModifiable(1);
                        sasPane.add(SASPartitionPane, null);
                        sasPane.revalidate();
                        sasPane.repaint();
                        
                        // Both partition panels were detached by reInitLdLvListModel and are
                        // re-attached here after their content is set.
                        grpBoxSMS.add(SMSPartitionPane, null);                    
                        grpBoxSMS.revalidate();
                        grpBoxSMS.repaint();
                        SMSLDLVPane.repaint();
                        // Runs the partition logic for the newly selected volume without waiting
                        // for a partition click.
                        smslistener.mouseClicked(e);
	                }
                }
                pack();
            }
            validate();
            repaint();
            }
    }
    
    /**
     * Priority selector whose item order, Low, Medium, High, gives the index that createSMP turns
     * into 1, 3 or 5.
     */
    public class PriorityComboBox extends JComboBox implements SetTextCall 
    {
        public PriorityComboBox() {
            setText();
        }
    
        /**
         * Items are added in index order; show() relies on Medium being index 1.
         */
        public void makeItemStrings() {
            addItem(parent.getProperty("SplitMirror_CboxLow"));
            addItem(parent.getProperty("SplitMirror_CboxMedium"));
            addItem(parent.getProperty("SplitMirror_CboxHigh"));
        }
    
        /**
         * Items are rebuilt from the current language strings, which also resets the selection.
         */
        public void setText() {
        	removeAllItems();
            makeItemStrings();
        }
    }
    
    /**
     * Re-applies language strings to the radio buttons, labels, the initial-copy checkbox and the
     * priority items. The constructor calls it after jbInit, since it uses the controls jbInit
     * configures.
     */
    public void setText() {
        rbutCopy[0].setText(parent.getProperty("SplitMirror_RadioImmediate"));
        rbutCopy[1].setText(parent.getProperty("SplitMirror_RadioSchedule"));
        labPriority.setText(parent.getProperty("SplitMirror_LabelPriority") + " :");
        labName.setText(parent.getProperty("SplitMirror_LabelName") + " :");
        chkEnableInitCopy.setText(parent.getProperty("SplitMirror_ChkBoxEnableInitCopy"));
        priorityComboBox.setText();
    }
    
    /**
     * Source/target selection for one pair with a validation status. The constructors fill row 0
     * and record problems in status; a later check overwrites an earlier one, so the last failing
     * check wins. setDestParams fills row 1 only when every check passes and returns at the first
     * failure.
     */
    class SMPParams {
        int srcSasLdLvId = 0;
        int srcSasPartIdx = -1;
        int srcLdLvId = 0;
        int srcPartIdx = -1;
        long srcMediaId = 0;  //for bat recycle
        long srcSASUid = 0;
        int destSasLdLvId = 0;
        int destSasPartIdx = -1;
        int destLdLvId = 0;
        int destPartIdx = -1;
        
        //[0]: source, [1]: target; each {sas ld/lv, sas partition, sms ld/lv, sms partition}
        int[][] params = new int[2][4];
        
        /**
         * Status codes shared by the constructors and setDestParams; the OK handler turns each
         * into a warning message.
         */
        static final int STATUS_OK = 0;
        static final int STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV = 1;
        static final int STATUS_DEST_SAS_SAME_AS_SRC_SAS = 2;
        static final int STATUS_DEST_SMS_SAME_AS_SRC_SMS = 3;
        static final int STATUS_DEST_SAS_SAME_AS_SRC_SMS = 4;
        static final int STATUS_DEST_SMS_SAME_AS_SRC_SAS = 5;
        static final int STATUS_SRC_PART_MAPPED = 6;
        static final int STATUS_SRC_SAS_PART_MAPPED = 7;
        static final int STATUS_ALREADY_TARGET_SMS = 8;
        static final int STATUS_SRC_SHUTDOWN = 9;
        static final int STATUS_DEST_SHUTDOWN = 10;
        static final int STATUS_SAS_SHUTDOWN = 11;
        static final int STATUS_SAS_ALREADY_SMS = 12;
        static final int STATUS_DEST_ALREADY_SRC = 13;
        static final int STATUS_SAS_2_SMALL = 14;
        
        /**
         * For example, in the 4-argument constructor a SAS partition that is both mapped and on a
         * shut-down volume ends as STATUS_SAS_SHUTDOWN. If the source volume is also shut down, it
         * ends as STATUS_SRC_SHUTDOWN.
         */
        int status = STATUS_OK;
        
        /**
         * Used for an unused volume: SAS and SMS both sit on partition 0 of the same volume, so
         * row 0 becomes {id,0,id,0}. Only shutdown is checked.
         */
        SMPParams(int srcSasLdLvId) {
        	status = STATUS_OK;
            this.srcSasLdLvId = srcSasLdLvId;
            params[0][0] = srcSasLdLvId;
            this.srcSasPartIdx = 0;
            params[0][1] = 0;
            this.srcLdLvId = srcSasLdLvId;
            params[0][2] = srcSasLdLvId;
            this.srcPartIdx = 0;
            params[0][3] = 0;
            Object dSource = parent.getCurrentDevice().getLd(srcSasLdLvId);
            if(dSource == null){
            	dSource = parent.getCurrentDevice().getLv(srcSasLdLvId);
            }
            if(dSource != null){
            	if(dSource instanceof DummyLD){
            		if(((DummyLD)dSource).isShutdown()){
            			status =  STATUS_SRC_SHUTDOWN;
            		}
            	}else if(dSource instanceof DummyLV){
            		if(((DummyLV)dSource).isShutdown()){
            			status =  STATUS_SRC_SHUTDOWN;
            		}
            	}            	
            }
        }

        /**
         * Used for a recycled BAT. The SMS columns are -1, and srcMediaId carries the BAT uid that
         * createSMP uses to find or create the source SMS.
         */
        SMPParams(int srcSasLdLvId, int srcSasPartIdx, long srcMediaId_) {
            //for recycle BAT
        	status = STATUS_OK;
        	this.srcMediaId = srcMediaId_;
        	this.srcSasLdLvId = srcSasLdLvId;
            params[0][0] = srcSasLdLvId;
            this.srcSasPartIdx = srcSasPartIdx;
            params[0][1] = this.srcSasPartIdx;
            this.srcLdLvId = -1;
            params[0][2] = -1;
            this.srcPartIdx = -1;
            params[0][3] = -1;
            // A container partition that is mapped, or already an SMS, is marked; a shutdown check
            // then overrides either status.
            if(parent.getCurrentDevice().isBASMapped(srcSasLdLvId, srcSasPartIdx)){
            	status =  STATUS_SRC_SAS_PART_MAPPED;
            }
            if(parent.getCurrentDevice().getSMS(srcSasLdLvId, srcSasPartIdx) != null){
            	status = STATUS_SAS_ALREADY_SMS;
            }
    			
            Object dSource = parent.getCurrentDevice().getLd(srcSasLdLvId);
            if(dSource == null){
            	dSource = parent.getCurrentDevice().getLv(srcSasLdLvId);
            }
            if(dSource != null){
            	if(dSource instanceof DummyLD){
            		if(((DummyLD)dSource).isShutdown()){
            			status =  STATUS_SAS_SHUTDOWN;
            		}
            	}else if(dSource instanceof DummyLV){
            		if(((DummyLV)dSource).isShutdown()){
            			status =  STATUS_SAS_SHUTDOWN;
            		}
            	}            	
            }
        }
        
        /**
         * General source selection. A mirror needs SAS and SMS on the same volume. The container
         * must not be mapped or an SMS, and must not be on a shut-down volume. The container
         * partition must be at least vc_container, and the source volume must not be shut down.
         */
        SMPParams(int srcSasLdLvId, int srcSasPartIdx, int srcLdLvId, int srcPartIdx) {
        	status = STATUS_OK;
        	this.srcSasLdLvId = srcSasLdLvId;
            params[0][0] = srcSasLdLvId;
            this.srcSasPartIdx = srcSasPartIdx;
            params[0][1] = this.srcSasPartIdx;
            this.srcLdLvId = srcLdLvId;
            params[0][2] = srcLdLvId;
            this.srcPartIdx = srcPartIdx;
            params[0][3] = this.srcPartIdx;            
            
            // Only mirrors need SAS and SMS on one volume; a copy may put the container on another
            // volume.
            if(mirror_option == 1){//mirror
            	if(this.srcSasLdLvId != this.srcLdLvId){
            		status =  STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV;
            	}
            }

            if(parent.getCurrentDevice().isBASMapped(srcSasLdLvId, srcSasPartIdx)){
            	status =  STATUS_SRC_SAS_PART_MAPPED;
            }
            
            if(parent.getCurrentDevice().getSMS(srcSasLdLvId, srcSasPartIdx) != null){
            	status = STATUS_SAS_ALREADY_SMS;
            }
            
            Object dSource = parent.getCurrentDevice().getLd(srcSasLdLvId);
            if(dSource == null){
            	dSource = parent.getCurrentDevice().getLv(srcSasLdLvId);
            }
            if(dSource != null){
            	if(dSource instanceof DummyLD){
            		if(((DummyLD)dSource).isShutdown()){
            			status =  STATUS_SAS_SHUTDOWN;
            		}
            		// partitionData[index][1] is the partition size; an index outside the array
            		// throws here.
            		if(((DummyLD)dSource).realLD.partitionData[srcSasPartIdx][1] < vc_container){
            			status =  STATUS_SAS_2_SMALL;
            		}
            	}else if(dSource instanceof DummyLV){
            		if(((DummyLV)dSource).isShutdown()){
            			status =  STATUS_SAS_SHUTDOWN;
            		}
            		if(((DummyLV)dSource).realLV.partitionData[srcSasPartIdx][1] < vc_container){
            			status =  STATUS_SAS_2_SMALL;
            		}
            	}
            }
            
            //SMS LD/LV shut down
            Object dSms = parent.getCurrentDevice().getLd(srcLdLvId);
            // The source volume's shutdown check runs last, so its status takes precedence over
            // the container statuses.
            if(dSms == null){
            	dSms = parent.getCurrentDevice().getLv(srcLdLvId);
            }
            if(dSms != null){
            	if(dSms instanceof DummyLD){
            		if(((DummyLD)dSms).isShutdown()){
            			status =  STATUS_SRC_SHUTDOWN;
            		}
            	}else if(dSms instanceof DummyLV){
            		if(((DummyLV)dSms).isShutdown()){
            			status =  STATUS_SRC_SHUTDOWN;
            		}
            	}
            }
        }               
        
        int getStatus(){
        	return status;
        }
        
        int getSrcLdLvId(){
        	return this.srcLdLvId;
        }
        
        int getSrcPartIdx(){
        	return this.srcPartIdx;
        }
        
        int getSrcSasPartId(){
        	return this.srcSasPartIdx;
        }
        
        /**
         * Validates and stores the target. The checks return at the first failure: the target is
         * already a destination SMS or a source SMS; the container (while the SAS group shows) or
         * the target is mapped; the container is already an SMS; the container volume is shut down
         * or smaller than vc_container; the target volume is shut down. Checks that need a local
         * LD or LV are skipped when the id has none.
         */
        int setDestParams(int destSasLdLvId, int destSasPartIdx, 
        		int destLdLvId, int destPartIdx){
        	
            DummySMS dst = null;
            // Both SMS checks look up the same position, first for a destination role and then for
            // a source role.
            if((dst = parent.getCurrentDevice().getSMS(destLdLvId, destPartIdx)) != null && dst.isDestSMS()){
            		return STATUS_ALREADY_TARGET_SMS;
            }
            
            DummySMS src = null;
            if((src = parent.getCurrentDevice().getSMS(destLdLvId, destPartIdx)) != null && src.isSrcSMS()){
        		return STATUS_DEST_ALREADY_SRC;
	    	}
            
            // The container mapping check runs only while the SAS group is shown; the target
            // mapping check below always runs.
            if(isSASGroupVisible() && parent.getCurrentDevice().isBASMapped(destSasLdLvId, destSasPartIdx)){
    			return STATUS_SRC_SAS_PART_MAPPED;
            }
            
            if(parent.getCurrentDevice().isBASMapped(destLdLvId, destPartIdx)){
    			return STATUS_SRC_PART_MAPPED;
            }

        	if(parent.getCurrentDevice().getSMS(destSasLdLvId, destSasPartIdx) != null){
    			return STATUS_SAS_ALREADY_SMS;
        	}

        	// The container volume is resolved as an LD, then as an LV; if neither exists its
        	// shutdown and size checks are skipped.
        	Object dSource = parent.getCurrentDevice().getLd(destSasLdLvId);
        	if(dSource == null){
        		dSource = parent.getCurrentDevice().getLv(destSasLdLvId);
            }
            if(dSource != null && dSource instanceof DummyLD){
            	DummyLD dLd = (DummyLD) dSource;
            	if(dLd.isShutdown()){
            		return STATUS_SAS_SHUTDOWN;
            	}
            	// Reads the size from the volume's partition list; a container of 300 against
            	// vc_container 512 is refused.
            	if((Long) dLd.partition.get(destSasPartIdx) < vc_container){
            		return STATUS_SAS_2_SMALL;
            	}
            }else if(dSource != null && dSource instanceof DummyLV){
            	DummyLV dLv = (DummyLV) dSource;
            	if(dLv.isShutdown()){
            		return STATUS_SAS_SHUTDOWN;
            	}
            	if((Long) dLv.partition.get(destSasPartIdx) < vc_container){
            		return STATUS_SAS_2_SMALL;
            	}
            }
            
            //SMS LD/LV shut down
            Object dDest = parent.getCurrentDevice().getLd(destLdLvId);
            // Same LD-then-LV lookup for the target volume.
            if(dDest == null){
            	dDest = parent.getCurrentDevice().getLv(destLdLvId);
            }
            if(dDest != null && dDest instanceof DummyLD){
            	if(((DummyLD)dDest).isShutdown()){
            		return STATUS_DEST_SHUTDOWN;
            	}
            }else if(dDest != null && dDest instanceof DummyLV && ((DummyLV)dDest).isShutdown()){
            	return STATUS_DEST_SHUTDOWN;
            }
            
        	// Reached only when every check passed, so a refused target never changes row 1.
        	this.destSasLdLvId = destSasLdLvId;
        	params[1][0] = destSasLdLvId;
            this.destSasPartIdx = destSasPartIdx;
            params[1][1] = this.destSasPartIdx;
            this.destLdLvId = destLdLvId;
            params[1][2] = destLdLvId;
            this.destPartIdx = destPartIdx;
            params[1][3] = this.destPartIdx;            
            return STATUS_OK;            
        }
        
        /**
         * Returns the internal array itself, so writes by callers, such as createSMP after a
         * split, change this object's rows.
         */
        int[][] getParams(){
        	return params;        	
        }
    } 
    
}

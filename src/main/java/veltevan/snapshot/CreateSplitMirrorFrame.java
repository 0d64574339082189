/*
 * Runs a modal, multi-step wizard that pairs a source volume with a target volume on the current
 * device and then creates that pair for mirroring or copying. show() lays out each step. The mouse
 * listeners on the two LD/LV lists and the partition panes record the picked partitions and flags
 * such as usedPart. createSAS_actionPerformed, wired to the OK button, checks each step and
 * gathers the choices into an SMPParams held in params. At the summary step a SwingWorker calls
 * createSMP, which builds a SAS and an SMS for each params row and then the SMP. Steps must run in
 * order, because step 2 and step 3 read the params that step 1 built.
 */
package veltevan.snapshot;

import jalterix.EIException;
import jalterix.dataService.BAS;
import jalterix.dataService.dataServiceCode;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.model.DefaultBeanInfoResolver;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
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
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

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
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.MouseInputAdapter;

import veltevan.DummyBAT;
import veltevan.DummyChannel;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.DummySCSIID;
import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.partition.PartitionPanel;
import veltevan.view.LdListViewPane;

import tool.SwingWorker;
import tool.Tool;

/**
 * Wizard state lives in instance fields that the steps share. showType, step and mirror_option
 * pick the layout. params carries the selected partitions. The create* flags tell createSMP
 * whether to create an object or look up one that already exists.
 */
public class CreateSplitMirrorFrame extends InternalDialog implements SetTextCall
{
	private static final long serialVersionUID = -8449422224545631413L;
	/**
	 * Values for showType, which show() switches on. TYPE_CREATE_SMS has a single-screen layout.
	 * TYPE_CREATE_SMP walks steps 1 to 3. TYPE_COPY_BAT has layouts only for steps 2 and 3,
	 * because its source comes from createSrcDataStep1.
	 */
	public static final int TYPE_CREATE_SMS     = 1;
	public static final int TYPE_CREATE_SMP     = 2;
	public static final int TYPE_COPY_BAT       = 3;
	
	JPanel jPanel1 = new JPanel();
	JLabel jLabStep = new JLabel();
	GroupBox grpBoxSMS = new GroupBox();
	GroupBox grpBoxSAS = new GroupBox();
	GroupBox grpBoxSummary = new GroupBox();
	JPanel sasPane = new JPanel();
	JPanel radioPane = new JPanel();
	JPanel copyRadioPane = new JPanel();
	JPanel cboxPane = new JPanel();
	JPanel smpCfgPane = new JPanel();
	JPanel summaryPane = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	int channelid = -1;
	int pscsiid = -1;
	int lunno = -1;
	JButton jButtonPre = new JButton();
	JButton jButtonOK = new JButton();
	JButton jButtonCancel = new JButton();
	GridBagLayout gridBagLayout7 = new GridBagLayout();
	/**
	 * Both LD/LV list panes share allLdLvListModel and cellRenderer. The SMS pane picks the source
	 * in step 1 and the target in step 2. The SAS pane picks the container partition, and it is
	 * only in the layout when the SMS partition listener decides that a separate container is
	 * needed.
	 */
	LdListViewPane SMSLDLVPane;
	LdListViewPane SASLDLVPane;
	PartitionPanel SMSPartitionPane;
	PartitionPanel SASPartitionPane;
	MainFrame parent;
	VolumeCopyMirrorPane volumeCopyMirrorPane;
	ButtonGroup buttonGroup1 = new ButtonGroup();
	PriorityComboBox  priorityComboBox;
	JTextField txtFildName = new JTextField();
	JCheckBox chkEnableInitCopy = new JCheckBox();
	JCheckBox chkAsyncVolumeMirror = new JCheckBox();
	JLabel labPriority = new JLabel();
	JLabel labName = new JLabel();
	HashMap hostchannelidlist;
	FlowLayout flowLayout1 = new FlowLayout();
	JPanel butPanel  = new JPanel();
	JPanel	jPanelOption = new JPanel(new VerticalFlowLayout());
	JPanel jPanel3 = new JPanel();
	
	JPanel jPaneTextFields = new JPanel();
	FlowLayout TextFieldsLayout = new FlowLayout();
	VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
	FlowLayout flowLayout4 = new FlowLayout();
	MyCellRenderer cellRenderer = new MyCellRenderer();
	MouseListenerOnSMSLdLv smsLdLvListener;
	MouseListenerOnSASLdLv sasListener;
	
	DummyChannel selectedChannel;
	/**
	 * Model shared by both list panes; reInitLdLvListModel refills it on every show().
	 */
	DefaultListModel allLdLvListModel = new DefaultListModel();
	DefaultListModel primaryLdLvListModel = new DefaultListModel();
	DefaultListModel secondaryLdLvListModel = new DefaultListModel();

	JOptionPanel msg;
	boolean mapToPrimary = true;
	
	VerticalFlowLayout vflowLayout1 = new VerticalFlowLayout();
	JLabel lab_pruneUnit = new JLabel();
	JLabel lab_purgeUnit = new JLabel();
	int[] rv = null;
	
	/**
	 * rbutSync index 0 means sync after creation and index 1 means copy after creation; step 3
	 * turns them into 1 and 2 for createSMP's rbsyncschedule. rbutCopy index 0 copies at once, and
	 * index 1 goes through the schedule dialog.
	 */
	JRadioButton[] rbutSync;
	JRadioButton[] rbutCopy;
	ButtonGroup groupRbut     = new ButtonGroup();
	ButtonGroup groupRbutCpy  = new ButtonGroup();
	Icon rb,rbs,rbp,rbr,rbrs;
	/**
	 * Static so that the static BeanBeanInfo can read it when the summary sheet is built. Because
	 * it is static, every instance of the dialog shares it, and the latest show() call sets it.
	 */
	static int showType = 0;
	/**
	 * Current wizard step, 1 to 3. Only show() sets it, and createSAS_actionPerformed and
	 * jButtonPre_actionPerformed branch on it.
	 */
	int step = 0;
	/**
	 * 1 for a mirror, 2 for a copy. It picks the titles, the default pair name, which check boxes
	 * appear and the type string in the summary.
	 */
	int mirror_option = 0;
	/**
	 * Set by MouseListenerOnSMSPartition and cleared by every show(). False sends step 1 down the
	 * whole-volume path, where params puts the SAS and the SMS on partition 0 and createSMP then
	 * splits that partition.
	 */
	boolean usedPart = false;
	/**
	 * True when partition 0 of the selected LD/LV is already a SAS. Steps 1 and 2 then take
	 * partition 0 of that same LD/LV as the container, and the container group stays hidden.
	 */
	boolean	sasPart0Exist = false;
	/**
	 * Row 0 is the source and row 1 is the target. Columns 0 and 1 hold the SAS LD/LV id and
	 * partition, and columns 2 and 3 hold the SMS LD/LV id and partition. It is set to null on
	 * cancel and whenever a step-1 status check fails.
	 */
	SMPParams params = null;
	PropertySheetPanel sheet;
	/**
	 * The summary bean and its binding to the property sheet. initSummaryPanel unbinds the old
	 * binder before it binds a new bean.
	 */
	Bean data = null;
	BeanBinder binder = null;
	
	/**
	 * Attached to the SMS partition pane. MouseListenerOnSMSLdLv also calls it directly, so
	 * picking an LD/LV recomputes the partition flags for partition 0.
	 */
	MouseListenerOnSMSPartition smslistener = new MouseListenerOnSMSPartition();
	public RuleDialogVCSch ruleDialogVCSch;

	/**
	 * Formats the schedule start for the summary with English day and month names, whatever the
	 * default locale is.
	 */
	SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);	
	
	/**
	 * Step 1 decides the source flags and step 2 the target flags; createSMP reads them per row.
	 * True means create the SMS or SAS, false means look up an existing one. When no partition is
	 * in use, the SAS flags are forced true.
	 */
	boolean createSrcSMS = false;
	boolean createSrcSAS = false;
	boolean createTargetSMS = false;
	boolean createTargetSAS = false;
	
	/**
	 * createSAS_actionPerformed refuses to go on once the device holds this many SMPs. The number
	 * also replaces #VP_LIMIT# in the warning text.
	 */
	public static final int SMP_SYSTEM_LIMIT     = 16;
	public static final int SRC_TO_DEST_LIMIT    = 8;
	/**
	 * Size split off as a container when a row's SAS and SMS name the same partition. The size
	 * checks in step 2 subtract it. SMPParams reports a container partition whose size is below
	 * 512 as too small.
	 */
	public static final int vc_container         = 512;
	
	/**
	 * The schedule rule dialog is built once here and reused by every scheduled copy. Errors while
	 * building the UI are only logged, so a failure leaves a partly built dialog instead of
	 * throwing to the caller.
	 */
	public CreateSplitMirrorFrame(MainFrame parent,VolumeCopyMirrorPane volumeCopyMirrorPane) {
		super(parent,"",true, false);
		this.parent = parent;
		
		ruleDialogVCSch = new RuleDialogVCSch(parent, 1, 2);
		
		this.volumeCopyMirrorPane = volumeCopyMirrorPane;
		
		smslistener = new MouseListenerOnSMSPartition();
		msg = this.parent.msg;

		try {
			jbInit();
			setText();
		}
		catch(Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Centres the dialog on every call, clamping its size to the screen first so the location
	 * never goes negative. For example, a 786 by 324 dialog on a 1920 by 1080 screen lands at 567,
	 * 378. Hiding goes through this method too, so the location is reset then as well.
	 */
	public void setVisible(boolean test) {
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension abc = getSize();
		if (abc.height > dim.height) abc.height = dim.height;
		if (abc.width > dim.width) abc.width = dim.width;
		setLocation((dim.width - abc.width) / 2, (dim.height - abc.height) / 2);
		super.setVisible(test);
		
		this.setResizable(false);

	}

	/**
	 * Builds the component tree once. show() and the mouse listeners later add and remove
	 * grpBoxSMS, grpBoxSAS, grpBoxSummary and jPanelOption from jPanel1, so these panels exist
	 * even while they are out of the layout.
	 */
	private void jbInit() throws Exception {
		
		summaryPane.setBackground(MainFrame.mainBackground);
		summaryPane.setLayout(new BorderLayout());
		
		priorityComboBox = new PriorityComboBox();
		labPriority.setText( parent.getProperty("SplitMirror_LabelPriority") + " :" );
		labName.setText( parent.getProperty("SplitMirror_LabelName") + " :" );
		
		// These five icons replace the look-and-feel radio glyphs for each button state, so both
		// radio groups share one style.
		rb = parent.getImageIcon("radioButton_none");
		rbs = parent.getImageIcon("radioButton_select");
		rbp = parent.getImageIcon("radioButton_press");
		rbr = parent.getImageIcon("radioButton_mouseIn");
		rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");
		
		radioPane.setOpaque(true);
		
		radioPane.setLayout(new FlowLayout()); 
		radioPane.setBackground(MainFrame.secondBackground);
		
		copyRadioPane.setOpaque(true);
		copyRadioPane.setLayout(new FlowLayout(FlowLayout.LEFT,0,5));
		copyRadioPane.setBackground(MainFrame.secondBackground);
		
		cboxPane.setOpaque(true);
		cboxPane.setLayout(new FlowLayout(FlowLayout.LEFT,5,0));
		cboxPane.setBackground(MainFrame.secondBackground);
		
		// Each ButtonGroup holds two buttons and allows at most one of them to be selected. show()
		// selects index 0 of both groups at step 2.
		rbutSync = new JRadioButton[2];
		for (int i=0;i<rbutSync.length;i++) {
			rbutSync[i] = new JRadioButton();
			rbutSync[i].setBackground(MainFrame.secondBackground);
			rbutSync[i].setIcon(rb);
			rbutSync[i].setPressedIcon(rbp);					
			rbutSync[i].setRolloverIcon(rbr);
			rbutSync[i].setRolloverSelectedIcon(rbrs);
			rbutSync[i].setSelectedIcon(rbs);
			
			groupRbut.add(rbutSync[i]);
			
		}
		rbutCopy = new JRadioButton[2];
		for (int i=0;i<rbutCopy.length;i++) {
			rbutCopy[i] = new JRadioButton();
			rbutCopy[i].setBackground(MainFrame.secondBackground);
			
			rbutCopy[i].setIcon(rb);
			rbutCopy[i].setPressedIcon(rbp);					
			rbutCopy[i].setRolloverIcon(rbr);
			rbutCopy[i].setRolloverSelectedIcon(rbrs);
			rbutCopy[i].setSelectedIcon(rbs);
			
			groupRbutCpy.add(rbutCopy[i]);
			// Only the copy buttons are added to a panel here; the sync buttons go into radioPane
			// further down.
			copyRadioPane.add(rbutCopy[i]);
			
		}
		
		rbutSync[0].setText(parent.getProperty("SplitMirror_Msg_StartSyncAfterCreation"));
		rbutSync[1].setText(parent.getProperty("SplitMirror_Msg_StartCopyAfterCreation"));
		
		rbutCopy[0].setText(parent.getProperty("SplitMirror_RadioImmediate"));
		rbutCopy[1].setText(parent.getProperty("SplitMirror_RadioSchedule"));
		jLabStep.setText(parent.getProperty("SplitMirror_Step1"));
		jLabStep.setFont(new Font("SansSerif", Font.BOLD, 13));
		jPanel1.setLayout(verticalFlowLayout2);
		verticalFlowLayout2.setAlignment(0);
		
		jPanel1.setBackground(MainFrame.mainBackground);
		
		SMSPartitionPane = new PartitionPanel(parent,440);
		SASPartitionPane = new PartitionPanel(parent,440);
		SASPartitionPane.setModifiable(1);
		SMSPartitionPane.setModifiable(1);
		// Clicks on the SMS partition drives recompute usedPart and decide whether the container
		// group joins the layout.
		SMSPartitionPane.addMouseListenerOnDrives(smslistener);
		
		
		this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		// Both panes get the same model, so one reInitLdLvListModel call refreshes both lists.
		SMSLDLVPane = new LdListViewPane(parent,allLdLvListModel);
		SASLDLVPane = new LdListViewPane(parent,allLdLvListModel);
		// OK reaches createSAS_actionPerformed through the adapter. What it does depends on
		// showType and step at the moment of the click.
		jButtonOK.addActionListener(new CreateSplitMirrorFrame_createSAS_actionAdapter(this));
		grpBoxSMS.setFont(new Font("SansSerif", 0, 11));
		grpBoxSAS.setFont(new Font("SansSerif", 0, 11));
		grpBoxSummary.setFont(new Font("SansSerif", 0, 11));
		SMSLDLVPane.setBackground(MainFrame.mainBackground);
		SMSLDLVPane.setMaximumSize(new Dimension(265, 150));
		SMSLDLVPane.setMinimumSize(new Dimension(265, 150));
		SMSLDLVPane.setOpaque(true);
		SMSLDLVPane.setPreferredSize(new Dimension(265, 150));
		SASLDLVPane.setBackground(MainFrame.mainBackground);
		SASLDLVPane.setMaximumSize(new Dimension(265, 150));
		SASLDLVPane.setMinimumSize(new Dimension(265, 150));
		SASLDLVPane.setOpaque(true);
		SASLDLVPane.setPreferredSize(new Dimension(265, 150));		
		
		SMSPartitionPane.setBackground(MainFrame.mainBackground);
		SASPartitionPane.setBackground(MainFrame.mainBackground);
		
		flowLayout1.setAlignment(FlowLayout.LEFT);
		flowLayout1.setHgap(5);
		butPanel.setLayout(flowLayout4);
		flowLayout4.setAlignment(FlowLayout.RIGHT);
		jPanel3.setLayout(new BorderLayout());		
		butPanel.setBackground(MainFrame.secondBackground);
		jPanelOption.setBackground(MainFrame.secondBackground);
		jPanel3.setBackground(MainFrame.secondBackground);
		
		flowLayout4.setAlignment(FlowLayout.RIGHT);
		this.getContentPane().setBackground(MainFrame.mainBackground);
		
		jButtonPre.setBackground(MainFrame.buttonColor);
		jButtonOK.setBackground(MainFrame.buttonColor);
		jButtonCancel.setBackground(MainFrame.buttonColor);
		
		this.getContentPane().add(jPanel1, BorderLayout.CENTER);
		grpBoxSMS.setLayout(new BorderLayout());
		grpBoxSMS.add(SMSLDLVPane, BorderLayout.WEST);
		grpBoxSMS.add(SMSPartitionPane,BorderLayout.CENTER);
		// jPanel1 uses a vertical flow, so the order of the adds sets the order on screen: step
		// label, top group, then the options with the buttons.
		jPanel1.add(jLabStep, null);
		jPanel1.add(grpBoxSMS, null);
		jPanel1.add(jPanelOption, null);
		
		grpBoxSMS.setOpaque(true);
		
		grpBoxSAS.setOpaque(true);
		grpBoxSummary.setOpaque(true);
		grpBoxSAS.setLayout(new BorderLayout());
		grpBoxSummary.setLayout(new BorderLayout());
		
		cboxPane.add(labPriority,null);
		cboxPane.add(priorityComboBox,null);

		txtFildName.setPreferredSize(new Dimension(120,23));
		cboxPane.add(labName,null);
		cboxPane.add(txtFildName);
		
		cboxPane.add(chkEnableInitCopy,null);
		cboxPane.add(chkAsyncVolumeMirror,null);
		// Both check boxes start hidden; show() reveals them only for a mirror at step 2. Init
		// copy defaults to on and async mirror defaults to off.
		chkEnableInitCopy.setVisible(false);
		chkEnableInitCopy.setText(parent.getProperty("SplitMirror_ChkBoxEnableInitCopy"));
		chkEnableInitCopy.setBackground( MainFrame.secondBackground );
		chkEnableInitCopy.setSelected(true);
		chkAsyncVolumeMirror.setVisible(false);
		chkAsyncVolumeMirror.setText(parent.getProperty("SplitMirror_ChkBoxAsyncVolumeMirror"));
		chkAsyncVolumeMirror.setBackground( MainFrame.secondBackground );
		chkAsyncVolumeMirror.setSelected(false);
		
		radioPane.add(rbutSync[0]);
		radioPane.add(rbutSync[1]);
		sasPane.setOpaque(true);
		sasPane.setLayout(new BorderLayout());
		sasPane.setBackground(MainFrame.mainBackground);
		
		smpCfgPane.setOpaque(true);
		smpCfgPane.setLayout(vflowLayout1);
		smpCfgPane.setBackground(MainFrame.mainBackground);
		
		grpBoxSAS.setLabel(parent.getProperty("configSnapshot_LDLVTargetGroup"));
		jButtonPre.setText("< " + parent.getProperty("SplitMirror_ButtonPre"));
		jButtonPre.addActionListener(new CreateSplitMirrorFrame_jButtonPre_actionAdapter(this));
		jButtonCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		jButtonCancel.addActionListener(new CreateSplitMirrorFrame_jButtonCancel_actionAdapter(this));
		// Back stays hidden at step 1 and is shown by show() from step 2 on.
		jButtonPre.setVisible(false);
		jPanel3.add(butPanel,BorderLayout.EAST);
		jPanel3.add(cboxPane,BorderLayout.WEST);
		
		jPanelOption.add(copyRadioPane,null);
		jPanelOption.add(jPanel3,null);
		copyRadioPane.setVisible(false);
		JPanel panel   = new JPanel();
		panel.setSize(new Dimension(30,10));
		panel.setBackground(MainFrame.secondBackground);
		butPanel.add(panel,null);
		
		
		
		butPanel.add(jButtonPre, null);
		butPanel.add(jButtonOK, null);
		butPanel.add(jButtonCancel, null);
		grpBoxSAS.add(sasPane, BorderLayout.CENTER);
		
		
		sasPane.add(SASLDLVPane, BorderLayout.WEST);
		sasPane.add(SASPartitionPane,BorderLayout.CENTER);
		
		TextFieldsLayout.setAlignment(FlowLayout.CENTER);
		
		SMSLDLVPane.addCellRenderer(cellRenderer);
		SASLDLVPane.addCellRenderer(cellRenderer);
		smsLdLvListener = new MouseListenerOnSMSLdLv();
		sasListener = new MouseListenerOnSASLdLv();
		SMSLDLVPane.addMouseListenerOnDrives(smsLdLvListener);
		SASLDLVPane.addMouseListenerOnDrives(sasListener);
		
		// hide the dialog on ESC
		final KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		final AbstractAction escapeAction = new AbstractAction(){
			private static final long serialVersionUID = 9080737194874294861L;
			public void actionPerformed(ActionEvent e)
			{
				CreateSplitMirrorFrame.this.setVisible(false);
			}
		};
		// Bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so ESC works whichever child has
		// focus. Like the close button, which is set to HIDE_ON_CLOSE, it only hides the dialog
		// and keeps the wizard state.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);

		this.setResizable(false);
	}
	
	/**
	 * Prepares params for a copy whose source is a BAT. It finds the SAS whose uid equals the
	 * BAT's SAS uid and takes the LD/LV id and partition of that SAS's first media extent as the
	 * source container. The BAT uid becomes srcMediaId. If no SAS matches, the id and partition
	 * stay 0. It must run before show(TYPE_COPY_BAT, 2, ...), because step 2 reads params.
	 */
	public void createSrcDataStep1(DummyBAT bat)
	throws Exception
	{
		int LdLvId = 0;
		int partIdx = 0;
		for (DummySAS sas : (Collection<DummySAS>) parent.getCurrentDevice().SASs.values()) {
			if (sas.realSAS.getSASUid() ==  bat.realBAT.getSASUid()) {
				DummySASMediaExtent ext = (DummySASMediaExtent) sas.getBelongMediaExtent().get(0);
				LdLvId = ext.realSASMediaExtent.getLdLvId();
				partIdx = ext.realSASMediaExtent.getPartitionIndex();
				break;
			}
		}
		params = new SMPParams(LdLvId, partIdx, bat.realBAT.getBATUid());
	}
	
	/**
	 * Fills a new Bean from params and from the device's LD/LV data, then shows it in a new
	 * PropertySheetPanel. Ids are shown as upper-case hex, so id 26 appears as 1A. Sizes come from
	 * column 1 of partitionData for the chosen partition. Only an LD supplies a name; for an LV
	 * the name cells stay empty.
	 */
	private void initSummaryPanel() {
		String type = "";
		if (mirror_option == 1) {
			type = parent.getProperty("SplitMirror_Summary_TypeMirror");
		} else if (mirror_option == 2) {
			type = parent.getProperty("SplitMirror_Summary_TypeCopy");
		}
		
		// Create and initialize the property
		DefaultProperty typePro = new DefaultProperty();
		typePro.setDisplayName(parent.getProperty("SplitMirror_Summary_Type"));
		typePro.setValue(type);
		
		int[][] params1 = params.getParams();
		long srcSize = 0;
		long destSize = 0;
		String srcName = "";
		String srcPartName = "";
		// The source SMS LD/LV is params row 0, column 2. An id that is not found as an LD is
		// tried as an LV.
		Object srcLd = parent.getCurrentDevice().getLd(params1[0][2]);
		if (srcLd == null) srcLd = parent.getCurrentDevice().getLv(params1[0][2]);
		
		if (srcLd != null && srcLd instanceof DummyLD) {
			srcName = ((DummyLD)srcLd).getName();
			srcSize = ((DummyLD)srcLd).realLD.partitionData[params1[0][3]][1];
			srcPartName = ((DummyLD)srcLd).realLD.partitionName[params1[0][3]];
		} else if (srcLd != null && srcLd instanceof DummyLV) {
			srcSize = ((DummyLV)srcLd).realLV.partitionData[params1[0][3]][1];
			srcPartName = ((DummyLV)srcLd).realLV.partitionName[params1[0][3]];
		}
		
		Object destLd = parent.getCurrentDevice().getLd(params1[1][2]);
		String destName = "";
		String destPartName = "";
		if (destLd == null) destLd = parent.getCurrentDevice().getLv(params1[1][2]);
		
		if (destLd != null && destLd instanceof DummyLD) {
			destName = ((DummyLD)destLd).getName();
			destSize = ((DummyLD)destLd).realLD.partitionData[params1[1][3]][1];
			destPartName = ((DummyLD)destLd).realLD.partitionName[params1[1][3]];
		} else if (destLd != null && destLd instanceof DummyLV) {
			destSize = ((DummyLV)destLd).realLV.partitionData[params1[1][3]][1];
			destPartName = ((DummyLV)destLd).realLV.partitionName[params1[1][3]];
		}
		
		data = null;
		data = new Bean();
		
		data.setType(type);
		data.setPairName(txtFildName.getText());
		// A BAT copy's SMPParams holds -1 in the source SMS columns, so the source is shown by its
		// media id in hex instead of the LD/LV fields. BeanBeanInfo makes the same choice from
		// showType.
		if (this.showType == 3) {
			data.setMediaId(Long.toHexString(params.srcMediaId).toUpperCase());
			
		} else {
			data.setSrcLdLvId(Integer.toHexString(params1[0][2]).toUpperCase());
			data.setSrcLdLvName(srcName);
			data.setSrcPartition(String.valueOf(params1[0][3]));
			data.setSrcPartitionName(srcPartName);
			data.setSrcSize(String.valueOf(srcSize));
		}
		
		data.setDestLdLvId(Integer.toHexString(params1[1][2]).toUpperCase());
		data.setDestLdLvName(destName);
		data.setDestPartition(String.valueOf(params1[1][3]));
		data.setDestPartitionName(destPartName);
		data.setDestSize(String.valueOf(destSize));
		// Schedule details appear only for a copy on a device with an NDMP server connected and
		// the schedule radio chosen. Every other case shows N/A.
		if (mirror_option == 2 && parent.getCurrentDevice().connectedNdmpServer && rbutCopy[1].isSelected()) {
			data.setScheName(ruleDialogVCSch.getScheduleName());
			data.setScheStart(DATE_FMT.format(ruleDialogVCSch.getOnTime()));
		} else {
			data.setScheName("N/A");
			data.setScheStart("N/A");
		}
		
		// A new sheet is built on each visit. Unbinding the previous binder first clears the old
		// sheet's rows before the new bean is bound.
		sheet = new PropertySheetPanel();
		sheet.setMode(PropertySheetPanel.VIEW_AS_CATEGORIES);
		sheet.setSortingCategories(false);
		sheet.setSortingProperties(false);
		sheet.setRestoreToggleStates(true);
		sheet.setToolBarVisible(false);
		sheet.setDescriptionVisible(false);
		if(binder != null){
			binder.unbind();
			binder = null;
		}
		binder = new BeanBinder(data,sheet);
		// summaryPane is replaced as a whole and re-added to grpBoxSummary, which show() places
		// into jPanel1 for step 3.
		summaryPane.removeAll();
		summaryPane.add(sheet, BorderLayout.CENTER);
		grpBoxSummary.removeAll();
		grpBoxSummary.add(summaryPane, BorderLayout.CENTER);
	}

	/**
	 * Resets per-step state, rebuilds jPanel1 for the given type and step, then packs and shows
	 * the dialog. The wizard moves through this method: createSAS_actionPerformed and
	 * jButtonPre_actionPerformed call it with the next or previous step. usedPart is cleared on
	 * every call and both lists lose their selection, so the user must pick again before OK can
	 * rely on the partition flags.
	 */
	public void show(int paramShowType,int paramStep, int paramMirror_option) {
		usedPart = false;
		this.showType = paramShowType;
		this.step = paramStep;
		this.mirror_option = paramMirror_option;
		String temp = "" ;
		int result = 0;
		// Step 3 uses the narrower, taller summary size; the other steps are wide enough for the
		// two partition groups.
		if(this.step != 3){
			this.setMinimumSize(new Dimension(786, 324));
		}else{
			this.setMinimumSize(new Dimension(506, 564));
		}
		grpBoxSMS.setPreferredSize(new Dimension(770,200));
		grpBoxSummary.setPreferredSize(new Dimension(490, 440));
		// Drops whatever the summary step added and puts back the step label and the top group.
		if (grpBoxSummary.isVisible()) {
			this.jPanel1.removeAll();
			this.jPanel1.add(jLabStep, null);
			this.jPanel1.add(grpBoxSMS, null);
		}
		
		if (grpBoxSAS.isVisible()) {
			this.jPanel1.remove(grpBoxSAS);

			this.jPanel1.remove(jPanelOption);
		}
		
		// Removing jPanelOption and adding it again keeps it as the last, bottom-most component of
		// the vertical flow.
		this.jPanel1.add(jPanelOption,null);

		// The SMS partition pane stays hidden until an LD/LV is picked, because the list listener
		// is what attaches it again.
		SMSPartitionPane.setVisible(false);
		SMSLDLVPane.unSelectLdLv();
		SASLDLVPane.unSelectLdLv();
		cboxPane.setVisible(true);
		copyRadioPane.setVisible(false);
		
		switch(showType) {
			// Single-screen layout: only the top group and the OK button, with no step label,
			// container list or options.
			case TYPE_CREATE_SMS:
				reInitLdLvListModel();
				grpBoxSAS.setPreferredSize(new Dimension(770,200));
				this.setTitle(parent.getProperty("SplitMirror_CreateSMSFrameTitle"));
				this.jLabStep.setVisible(false);
				this.jButtonPre.setVisible(false);
				this.jButtonOK.setText(parent.getProperty("SplitMirror_ButtonOK"));
				this.SASLDLVPane.setVisible(false);
				this.cboxPane.setVisible(false);
				break;
				
			case TYPE_CREATE_SMP:
				this.jLabStep.setVisible(true);
				reInitLdLvListModel();
				switch(step) {
				
					// Step 1 picks the source. The container list and the options stay hidden
					// until a source is chosen.
					case 1:
						grpBoxSAS.setPreferredSize(new Dimension(770,200));
						jLabStep.setText(parent.getProperty("SplitMirror_Step1"));
						grpBoxSMS.setLabel(parent.getProperty("SplitMirror_LDLVForSMS"));
						jButtonPre.setVisible(false);
						if (mirror_option == 2) {
							this.setTitle(parent.getProperty("SplitMirror_FrameTitleVolCopyStep1"));
						} else if (mirror_option == 1) {
							this.setTitle(parent.getProperty("SplitMirror_FrameTitleStep1"));
						}
						jButtonOK.setText(parent.getProperty("SplitMirror_ButtonNext") + " >");
						this.SASLDLVPane.setVisible(false);
						this.cboxPane.setVisible(false);
						break;
					// Step 2 reuses the top group for the target. The default name is the kind's
					// label plus the pair table's current row count, so with three existing rows
					// it ends in 3. Priority defaults to index 1, and both radio groups default to
					// their first button.
					case 2:
						chkEnableInitCopy.setSelected(true);
						int nId = parent.volumeCopyMirrorPane.getJTableMirrorPair().getRowCount();
						if (mirror_option == 1) {
							temp = parent.getProperty("SplitMirror_VolumeMirrorName") + " " + nId;
							chkEnableInitCopy.setVisible(true);
							chkAsyncVolumeMirror.setSelected(false);
							chkAsyncVolumeMirror.setVisible(true);
							this.setTitle(parent.getProperty("SplitMirror_FrameTitleStep2"));
						} else if (mirror_option == 2) {
							temp = parent.getProperty("SplitMirror_VolumeCopyName") + " " + nId;
							this.copyRadioPane.setVisible(true);
							// Together with the line above, this shows the immediate/schedule
							// choice only when an NDMP server is connected.
							this.copyRadioPane.setVisible(parent.getCurrentDevice().connectedNdmpServer);
							chkEnableInitCopy.setVisible(false);
							chkAsyncVolumeMirror.setSelected(false);
							chkAsyncVolumeMirror.setVisible(false);
							this.setTitle(parent.getProperty("SplitMirror_FrameTitleVolCopyStep2"));
						}
						this.txtFildName.setText(temp);
						this.priorityComboBox.setSelectedIndex(1);
						this.rbutCopy[0].setSelected(true);
						this.rbutSync[0].setSelected(true);
						grpBoxSAS.setPreferredSize(new Dimension(770,200));
						jLabStep.setText(parent.getProperty("SplitMirror_Step2"));
						grpBoxSMS.setLabel(parent.getProperty("SplitMirror_LDLVForTargetSMS"));
						this.jButtonPre.setVisible(true);
						jButtonOK.setText(parent.getProperty("SplitMirror_ButtonNext") + " >");
						break;
					// initSummaryPanel runs before jPanel1 is rebuilt, because it replaces the
					// contents of grpBoxSummary that the rebuild adds.
					case 3:
						if (mirror_option == 1) {
							this.setTitle(parent.getProperty("SplitMirror_FrameTitleSummary"));
						} else if (mirror_option == 2) {
							this.setTitle(parent.getProperty("SplitMirror_FrameTitleVolCopySummary"));
						}
						jLabStep.setText(parent.getProperty("SplitMirror_StepSummary"));
						jButtonOK.setText(parent.getProperty("SplitMirror_ButtonOK"));
						jButtonPre.setVisible(true);
						cboxPane.setVisible(false);
						initSummaryPanel();
						this.jPanel1.removeAll();
						this.jPanel1.add(jLabStep, null);
						this.jPanel1.add(grpBoxSummary, null);
						this.jPanel1.add(jPanelOption,null);
						this.jPanel1.revalidate();
						break;
				}
				break;
			// A BAT copy has no step 1 here, because its source comes from createSrcDataStep1. The
			// user only picks a target at step 2 and confirms at step 3.
			case TYPE_COPY_BAT:
				reInitLdLvListModel();
				switch(step) {
					case 2:
						{
							int nId1 = parent.volumeCopyMirrorPane.getJTableMirrorPair().getRowCount();
							String strPairname = parent.getProperty("SplitMirror_VolumeCopyName") + " " + nId1;
							this.txtFildName.setText(strPairname);
							jLabStep.setVisible(false);
							this.priorityComboBox.setSelectedIndex(1);
							grpBoxSAS.setPreferredSize(new Dimension(770,200));
							jLabStep.setText(parent.getProperty("SplitMirror_Step2"));
							this.setTitle(parent.getProperty("SplitMirror_FrameTitleVolCopyStep2"));
							jButtonOK.setText(parent.getProperty("SplitMirror_ButtonNext") + " >");
							this.jButtonPre.setVisible(false);
							cboxPane.setVisible(true);
						}
						break;
					case 3:
						this.jLabStep.setVisible(true);
						this.setTitle(parent.getProperty("SplitMirror_FrameTitleVolCopySummary"));
						jLabStep.setText(parent.getProperty("SplitMirror_StepSummary"));
						jButtonOK.setText(parent.getProperty("SplitMirror_ButtonOK"));
						initSummaryPanel();
						this.grpBoxSummary.add(summaryPane,BorderLayout.CENTER);
						this.jPanel1.removeAll();
						this.jPanel1.add(jLabStep);
						this.jPanel1.add(grpBoxSummary);
						this.jPanel1.add(jPanelOption,null);
						this.cboxPane.setVisible(false);
						break;
				}
				break;
		}
		// pack sizes the dialog to the new layout, and the overridden setVisible centres it again.
		this.pack();
		this.validate();
		this.repaint();
		this.setVisible(true);
	}

	/**
	 * Stores the channel map and makes the first qualifying channel selectedChannel. Channels with
	 * an empty pscsiid and an empty sscsiid are skipped. With existDualPath a channel needs a
	 * non-empty pscsiid, and without it a non-empty sscsiid. Java does not define HashMap
	 * iteration order, so with several qualifying channels the one chosen is not fixed.
	 */
	public void setHostChannelList(HashMap hostchannelidlist, boolean existDualPath) {
		boolean firstchannel = true;
		this.hostchannelidlist = hostchannelidlist;
		
		Set set1 = hostchannelidlist.entrySet();
		for(Iterator iterHashMap = set1.iterator(); iterHashMap.hasNext();) {
			Map.Entry entry = (Map.Entry)iterHashMap.next();
			DummyChannel channel = (DummyChannel)entry.getValue();
			// skip channels having neither pscsiids nor sscsiids
			if ( channel.pscsiid.isEmpty() && channel.sscsiid.isEmpty() ) {
				continue;
			}
			if ( existDualPath ) {
				// if a channel has sscsids only (pscsiids is empty), skip.
				if ( channel.pscsiid.isEmpty() ) {
					continue;
				}
			}
			else {
				// if a channel has pscsiids only (sscsids is empty), skip.
				if ( channel.sscsiid.isEmpty() ) {
					continue;
				}
			}			
			DummySCSIID scsiid[] = new DummySCSIID[channel.pscsiid.size()];
			DummySCSIID scsiidd[] = new DummySCSIID[channel.sscsiid.size()];
			channel.pscsiid.values().toArray(scsiid);
			channel.sscsiid.values().toArray(scsiidd);
			
			if (firstchannel) {
				setScsiIdList(channel);
				firstchannel = false;
			}
		}
	}
	
	void setScsiIdList(DummyChannel channel) {
		selectedChannel = channel;
		
		DummySCSIID scsiid[] = new DummySCSIID[channel.pscsiid.size()];
		DummySCSIID scsiidd[] = new DummySCSIID[channel.sscsiid.size()];
		channel.pscsiid.values().toArray(scsiid);
		channel.sscsiid.values().toArray(scsiidd);
		
	}
	
	/**
	 * Refills the shared model from the device's full LD/LV list. Every LV is listed. An LD is
	 * listed only if canOperate() holds, its logicalVolumeId is 0, and it is either not bad or its
	 * getRaidLv() is 0. The partition panes are detached here, so they come back only when a list
	 * listener re-adds them after a pick.
	 */
	private void reInitLdLvListModel() {
		allLdLvListModel.removeAllElements();
		sasPane.remove(SASPartitionPane);
		grpBoxSMS.remove(SMSPartitionPane);
		for (int i=0;i<parent.getCurrentDevice().lstmodLdLvAll.size();i++) {
			Object obj = (Object) parent.getCurrentDevice().lstmodLdLvAll.elementAt(i);
			if (obj instanceof DummyLD) {
				DummyLD dld = (DummyLD) obj;
				if ( (!dld.isBad()|| dld.getRaidLv()==0) && dld.canOperate() && (dld.logicalVolumeId == 0) ) {  
					allLdLvListModel.addElement(dld);
				}	
			}
			else if (obj instanceof DummyLV) {
				DummyLV dlv = (DummyLV) obj;
				allLdLvListModel.addElement(dlv);
			}
		}
	}
	
	/**
	 * Runs on the SwingWorker thread from step 3. For each params row it splits off a container
	 * when the SAS and SMS share a partition, then finds, creates or looks up the SAS and waits
	 * for it to come online. It then creates or looks up the SMS and maps the LD/LV. Next it
	 * builds the SMP from the two SMSs, sets priority, name and attribute, and starts sync or
	 * copy. A failure up to SMP creation shows a message and returns null; later failures are
	 * reported, but the SMP is still returned.
	 */
	private DummySMP createSMP(int type, int priority, String name, int rbsyncschedule , boolean IsEnableInitCopy,boolean isVolumeMirror) {
		int[][] paramAry = params.getParams();
		DummySAS sas[] = new DummySAS[paramAry.length];
		DummySMS sms[] = new DummySMS[paramAry.length];
		parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSMS"));

		for (int i=0;i<paramAry.length;i++) {
			sas[i] = null;
			Object ldlv = parent.getCurrentDevice().getLd(paramAry[i][0]); 
			if (ldlv == null) 
				ldlv = parent.getCurrentDevice().getLv(paramAry[i][0]);
			// True for the whole-volume path, where SMPParams puts both the SAS and the SMS on
			// partition 0 of one LD/LV.
			boolean samePart = ( (paramAry[i][0] == paramAry[i][2]) && (paramAry[i][1] == paramAry[i][3]) )? true: false;
			long partStart = 0, partSize = 0, ldlvSize = 0;
			int partIdx = paramAry[i][1];
			
			try {
				if(!parent.m_freezeDlg.isModal())
					parent.m_freezeDlg.setModal(true);
				if (ldlv instanceof DummyLD) {
					DummyLD dld = (DummyLD) ldlv;
					// Splitting at vc_container leaves partition 0 as the container and the data
					// as partition 1, so the row becomes {id, 0, id, 1} before anything else reads
					// it. paramAry is the array that SMPParams itself holds, so later readers see
					// the new indices too.
					if (samePart) {
						// split off a container partition in front
						try{
							dld.splitPartition(0, CreateSplitMirrorFrame.vc_container);
							dld.update();
							paramAry[i][1] = 0;
							paramAry[i][3] = 1;
							partIdx = paramAry[i][1];
						}catch(Exception ee){
							ee.printStackTrace();
							Tool.printDebugMsg(ee.toString());
							parent.m_freezeDlg.setVisible(false);
							msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed"),parent.getProperty("notificationDialogTitle_Error"), 0);
							return null;
						}
					}
					// The partition size after any split. It is passed to SAS creation and decides
					// which failure message is used when it is below 16.
					partSize = ((Long)dld.getPartition().get(partIdx)).longValue();
				} else if (ldlv instanceof DummyLV) {
					DummyLV dlv = (DummyLV) ldlv;
					if (samePart) {
						try{
							dlv.splitPartition(0, CreateSplitMirrorFrame.vc_container);
							dlv.update();
							paramAry[i][1] = 0;
							paramAry[i][3] = 1;
							partIdx = paramAry[i][1];
						}catch(Exception ee){
							ee.printStackTrace();
							Tool.printDebugMsg(ee.toString());
							parent.m_freezeDlg.setVisible(false);
							msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed"),parent.getProperty("notificationDialogTitle_Error"), 0);
							return null;
						}
					}
					partSize = ((Long)dlv.getPartition().get(partIdx)).longValue();
				}
				
				boolean sasFound = false;
			
				// Scans every SAS's media extents for one on this row's container LD/LV and
				// partition. Each SAS's extent list is refreshed before it is read.
				for (DummySAS dummySAS : (Collection<DummySAS>) parent.getCurrentDevice().SASs.values()) {
					dummySAS.initBelongMediaExtent();
					Iterator extents = dummySAS.getBelongMediaExtent().iterator();
					
					while (extents.hasNext()) {
						DummySASMediaExtent exte = (DummySASMediaExtent) extents.next();
						
						int ldlvId = exte.realSASMediaExtent.getLdLvId();
						
						int partIdx1 = exte.realSASMediaExtent.getPartitionIndex();
						if (paramAry[i][0] == ldlvId && paramAry[i][1] == partIdx1) {
							sasFound = true;
							sas[i] = dummySAS;
							break;
						}
					}
					if (sasFound) break;
				}
				
				// The I/O timeout is set to 4 for the creation calls and set back to 2 only after
				// the SMP is created.
				parent.getCurrentDevice().setIOTimeout(4);
				// A SAS is created only when none was found, or the one found is being deleted,
				// and the step chose to create one for this row: createSrcSAS for row 0,
				// createTargetSAS for row 1. When that flag is false, the SAS is looked up by
				// LD/LV and partition instead.
				if ((sas[i] == null || sas[i].deleting) && (i == 0?createSrcSAS:createTargetSAS)) {
					sas[i] = DummySAS.create(partStart,ldlvSize,paramAry[i][0],paramAry[i][1],0,partSize,parent.getCurrentDevice());
					Tool.printDebugMsg("SAS create complete");
				} 
				if (!(i == 0?createSrcSAS:createTargetSAS)) 
					sas[i] = parent.getCurrentDevice().getSAS(paramAry[i][0],paramAry[i][1]);
				// wait for the SAS to come online
				int count = 6;
				boolean isOnline = false;
				// Up to six checks, with a 10 second sleep after each offline result, about one
				// minute in all. If the SAS is still offline, the method shows a message and
				// returns null.
				while (count > 0) {
					if (!sas[i].realSAS.isOnline()) {
						count--;
						try {
							Thread.sleep(10000);
						}catch (Exception ee) {
							ee.printStackTrace();
						}
					} else {
						isOnline = true;
						break;
					}
				}
				if (isOnline == false) {
					msg.showMessageDialog(parent.getProperty("SplitMirror_SASisNotOnline") + " !",parent.getProperty("notificationDialogTitle_Error"), 0);
					return null;
				}
				if(!parent.m_freezeDlg.isModal())
					parent.m_freezeDlg.setModal(true);
				try {
					//Volume Copy
					if(this.showType == 3 && i == 0){
						if(parent.getCurrentDevice().getSMSByBATUid(this.params.srcMediaId) == null){
							sms[i] = DummySMS.create(sas[i].realSAS.getSASUid(),this.params.srcMediaId,0,0,0,parent.getCurrentDevice());
						}else{
							sms[i] = parent.getCurrentDevice().getSMSByBATUid(this.params.srcMediaId);
						}
					}
					
					// Row 1 of a BAT copy, and both rows otherwise, create or look up the SMS from
					// columns 2 and 3. The source SMS is marked with srcCreatingSMP only when sync
					// follows creation.
					if(this.showType == 3 && i == 1 || this.showType != 3){
						if (i == 0?createSrcSMS:createTargetSMS)
							sms[i] = DummySMS.create(sas[i].realSAS.getSASUid(),paramAry[i][2],paramAry[i][3],0,0,0, parent.getCurrentDevice());
						if (!(i == 0?createSrcSMS:createTargetSMS)) 
							sms[i] = parent.getCurrentDevice().getSMS(paramAry[i][2],paramAry[i][3]);
						if( i == 0 && rbsyncschedule == 1)
							sms[i].srcCreatingSMP = true;
					}
					
				} catch (Exception e2) {
					Tool.printDebugMsg(e2);
					e2.printStackTrace();
					parent.m_freezeDlg.setVisible(false);
					// Status 1 gets the operation-in-progress message; any other failure gets the
					// SMS failure message.
					if (e2 instanceof EIException) {
						if (((EIException)e2).status == 1) {
							msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),parent.getProperty("notificationDialogTitle_Error"), 0);
							return null;
						}
					}
					msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMSFailed") + " !",parent.getProperty("notificationDialogTitle_Error"), 0);
					return null;
				}
				Tool.printDebugMsg("SMS create complete");
				if (ldlv instanceof DummyLD) {
					((DummyLD)ldlv).mapping(false);
				} else if (ldlv instanceof DummyLV) {
					((DummyLV)ldlv).mapping();
				}
				
			} catch (EIException ex) {
				// An EIException from the split, SAS creation, lookup or mapping with status 1
				// reports an operation in progress. Other statuses report a SAS failure, with a
				// separate message when the partition size is below 16.
				if (ex.status == 1) {
					msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),parent.getProperty("notificationDialogTitle_Error"), 0);
				} else {
					parent.m_freezeDlg.setVisible(false);
					ex.printStackTrace();
					if (partSize < 16) {
						msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed_lessthan16"),parent.getProperty("notificationDialogTitle_Error"), 0);
					}
					else {
						msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed"),parent.getProperty("notificationDialogTitle_Error"), 0);
					}
				}
				return null;
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
				parent.m_freezeDlg.setVisible(false);
				if (partSize < 16) {
					msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed_lessthan16"),parent.getProperty("notificationDialogTitle_Error"), 0);
				} else {
					msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMSFailed"),parent.getProperty("notificationDialogTitle_Error"), 0);
				}
				return null;
			}
		}
		Tool.printDebugMsg("All SMS create complete");
		
		// Both rows succeeded, so sms[0] is the source and sms[1] the target of the new SMP.
		parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSMP"));
		DummySMP smp = null;
		try {
			smp = DummySMP.create(sms[0],sms[1],parent.getCurrentDevice());
			parent.getCurrentDevice().setIOTimeout(2);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			parent.m_freezeDlg.setVisible(false);
			if (ex instanceof EIException) {
				if (((EIException)ex).status == 1) {
					msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),parent.getProperty("notificationDialogTitle_Error"), 0);
				} else msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMPFailed") + " !",parent.getProperty("notificationDialogTitle_Error"), 0);
			} else msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMPFailed") + " !",parent.getProperty("notificationDialogTitle_Error"), 0);
			return null;
		}
		if (smp != null) {
			try {
				// Combo index maps to odd values: low 0 gives 1, medium 1 gives 3, high 2 gives 5.
				smp.realSMP.setPriority(priority*2+1);
			} catch (Exception ex){
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
			
			try{
				smp.realSMP.setName(dataServiceCode.preDefinedObjAttribute[0],name);
				
				smp.realSMP.setAttribute(dataServiceCode.SMPObjCommonAttribute[0],"Volume_Pair_Local");
				
				
			}catch (Exception ex){
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
			// rbsyncschedule 1 follows the sync radio. A plain pair calls startSync with the
			// init-copy choice. An async mirror instead sets op 7 with init copy, or 8 without it.
			if (rbsyncschedule == 1) {
				// do Sync
				try{
					if(!isVolumeMirror){
						smp.startSync(IsEnableInitCopy);
					}else{
						if(IsEnableInitCopy)
							smp.realSMP.setOp(7);
						else
							smp.realSMP.setOp(8);	
					}
					// The pane records the job only after sync or copy starts. A failure to start
					// is reported, but the created SMP is still returned.
					volumeCopyMirrorPane.createPreviousJob();
				}catch(Exception e){
					Tool.printDebugMsg(e);
					e.printStackTrace();
					parent.m_freezeDlg.setVisible(false);
					msg.showMessageDialog(parent.getProperty("SplitMirror_StartSyncFailed") + " !",parent.getProperty("notificationDialogTitle_Error"), 0);
				}
			} 
			else if (rbsyncschedule == 2 && type != 1) { // copy right away unless it is scheduled
			
				try{
					smp.startCopy();
					volumeCopyMirrorPane.createPreviousJob();
				} catch (Exception ex){
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
					parent.m_freezeDlg.setVisible(false);
					msg.showMessageDialog(parent.getProperty("SplitMirror_StartCopyFailed") + " !",parent.getProperty("notificationDialogTitle_Error"), 0);
				}	
			}
		}
		return smp;
	}
		
	/**
	 * Back button. At the summary of a scheduled copy it reopens the schedule dialog with a
	 * default time one minute ahead instead of stepping back. If the dialog then reports it is
	 * ready, the summary is redrawn with the new schedule; otherwise the wizard returns to step 2.
	 */
	void jButtonPre_actionPerformed(ActionEvent e) {
		if(step == 3 && rbutCopy[1].isSelected() && parent.getCurrentDevice().connectedNdmpServer){
			this.setVisible(false);
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MINUTE,1);
			this.ruleDialogVCSch.showNew(parent.getProperty("configSnapshot_scheduleNewSch"),cal.getTime());			
			if(this.ruleDialogVCSch.isReady2Create()){
				this.show(showType,3,mirror_option);
			}else{
				show(showType,step-1,mirror_option);
			}
		}else{
			show(showType,step-1,mirror_option);
		}
	}

	/**
	 * Clears params so that no half-built pair survives the cancel. The layout is rebuilt by the
	 * next show().
	 */
	void jButtonCancel_actionPerformed(ActionEvent e) {
		params = null;
		setVisible(false);
	}
	
	/**
	 * Here "visible" means being a child of jPanel1. grpBoxSAS is added and removed rather than
	 * hidden, so its isVisible() would not tell whether the user sees it.
	 */
	private boolean isSASGroupVisible() {
		for (int i=0;i<this.jPanel1.getComponentCount();i++) {
			if (this.jPanel1.getComponent(i) == grpBoxSAS) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Handler for OK on every step. First it checks the SMP limit. When the container group is
	 * shown, it also checks that the container differs from the source and that a container
	 * partition is picked, and it refuses a top-pane partition that is itself a SAS. Step 1 builds
	 * params for the source. Step 2 adds the target row and sets the create flags. Step 3 hides
	 * the dialog and runs createSMP on a worker. A failed check warns and returns, leaving the
	 * step unchanged.
	 */
	void createSAS_actionPerformed(ActionEvent e) {
		int result = 0;
		if (parent.getCurrentDevice().SMPs.size() >= SMP_SYSTEM_LIMIT) {
			msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SMPCountReachedLimit").replaceAll("#VP_LIMIT#",String.valueOf(SMP_SYSTEM_LIMIT)) + "!",parent.getProperty("MessageTitleWarning"), 2);
			return;
		}
		if (isSASGroupVisible() && !checkSASCreateInput()) {
			msg.showMessageDialog(parent.getProperty("configSnapshot_createSAS_samePartition")+".",parent.getProperty("MessageTitleWarning"), 2);
			return;
		}
		if (isSASGroupVisible() && SASPartitionPane.getSelectedIndex() == -1) {
			msg.showMessageDialog(parent.getProperty("configSnapshot_createSAS_msg_1"),parent.getProperty("MessageTitleWarning"), 2);
			return;
		}
		if(this.checkSMSSelectedSAS() ){
			msg.showMessageDialog(parent.getProperty("configSnapshot_createSAS_AllocatedForSAS")+".",parent.getProperty("MessageTitleWarning"),2 );
			return;
		}
		long[][] partData = null;
		if (this.showType == TYPE_CREATE_SMP || this.showType == TYPE_COPY_BAT) {
			if (step == 1) {
				// params is rebuilt from scratch on every step-1 OK.
				params = null;
				Object sourceLDLV = SMSLDLVPane.listLd.getSelectedValue();
				Object targetLDLV = SASLDLVPane.listLd.getSelectedValue();
				int LdLvId = 0;
				int targetLdLvId = 0;
				if (sourceLDLV instanceof DummyLD) {
					DummyLD ld = (DummyLD) sourceLDLV;
					LdLvId = ld.getId();
					partData = ld.realLD.partitionData;
				} else if (sourceLDLV instanceof DummyLV) {
					DummyLV lv = (DummyLV) sourceLDLV;
					LdLvId = lv.getId();
					partData = lv.realLV.partitionData;
				}
				
				if (targetLDLV instanceof DummyLD) {
					DummyLD ld = (DummyLD) targetLDLV;
					targetLdLvId = ld.getId();
				} else if (targetLDLV instanceof DummyLV) {
					DummyLV lv = (DummyLV) targetLDLV;
					targetLdLvId = lv.getId();
				}
				
				DummySMS sms = null;
				// Creating a pair refuses a source partition whose SMS is already the target of
				// another pair.
				if (this.showType == TYPE_CREATE_SMP && (sms = parent.getCurrentDevice().getSMS(LdLvId,SMSPartitionPane.getSelectedIndex())) != null
						&& sms.isDestSMS()) {
					msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_alreadyDestSMS"),parent.getProperty("notificationDialogTitle_Warning"), 2);
					return;
				}
				
				if (isSASGroupVisible() && parent.getCurrentDevice().isSMSPart(targetLdLvId,SASPartitionPane.getSelectedIndex())) {
					msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_alreadySMS"),parent.getProperty("notificationDialogTitle_Warning"), 2);
					return;
				}
				if(parent.getCurrentDevice().realDevice.isLDAssignedRemote(LdLvId, SMSPartitionPane.getSelectedIndex())) {
					msg.showMessageDialog(parent.getProperty("RemoteDiskPane_Msg_SourceVolumeAlreadyExported"),parent.getProperty("notificationDialogTitle_Warning"), 2);
					return;
				}
				if(parent.getCurrentDevice().realDevice.isLDAssignedRemote(targetLdLvId, SASPartitionPane.getSelectedIndex())) {
					msg.showMessageDialog(parent.getProperty("RemoteDiskPane_Msg_SourceContainerAlreadyExported"),parent.getProperty("notificationDialogTitle_Warning"), 2);
					return;
				}
				// The source SMS is created only when none exists on the chosen partition. The
				// same goes for the source SAS when a separate container is shown.
				createSrcSMS = (parent.getCurrentDevice().getSMS(LdLvId,SMSPartitionPane.getSelectedIndex()) == null);
				if (isSASGroupVisible()) {
					createSrcSAS = (parent.getCurrentDevice().getSAS(targetLdLvId,SASPartitionPane.getSelectedIndex()) == null);
				} else {
					createSrcSAS = false;
				}
				// Without a partition in use, the container always comes from splitting the whole
				// volume. So createSrcSAS is forced true, and params puts both the SAS and the SMS
				// on partition 0.
				if (!usedPart) createSrcSAS = true;
				if (!usedPart) {
					params = new SMPParams(targetLdLvId);
				} else if (createSrcSAS) {
					params = new SMPParams(targetLdLvId,SASPartitionPane.getSelectedIndex(),LdLvId,SMSPartitionPane.getSelectedIndex());
				} else {
					sms = null;
					DummySAS sas = null;
					
					if ((sms = parent.getCurrentDevice().getSMS(LdLvId, SMSPartitionPane.getSelectedIndex())) != null) {
						// take the SAS the existing SMS already uses
						sas = parent.getCurrentDevice().getSAS(sms.realSMS.getSASUid());
						if(sas != null){
							DummySASMediaExtent ext = (DummySASMediaExtent) sas.getBelongMediaExtent().get(0);
							int ldlvId = ext.realSASMediaExtent.getLdLvId();
							int partIdx = ext.realSASMediaExtent.getPartitionIndex();
							params = new SMPParams(ldlvId,partIdx,LdLvId,SMSPartitionPane.getSelectedIndex());
						}
					}else{
						if (sasPart0Exist) {
							params = new SMPParams(LdLvId,0,LdLvId,SMSPartitionPane.getSelectedIndex());
						}else{
							params = new SMPParams(targetLdLvId,SASPartitionPane.getSelectedIndex(),LdLvId,SMSPartitionPane.getSelectedIndex());
						}
					}
				}
				// The status checks run in this order; the first match warns, clears params and
				// keeps the user on step 1. The size check is skipped when the container will be
				// created.
				if (!createSrcSAS && params.getStatus() == SMPParams.STATUS_SAS_2_SMALL) {
					msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SASPartSize2Small")+" .",parent.getProperty("notificationDialogTitle_Warning"),2 );
					params = null;
					return;
				}
				// Don't use SMS container
				if(params.getStatus() == SMPParams.STATUS_SAS_ALREADY_SMS){
					msg.showMessageDialog(parent.getProperty("configSnapshot_createSASUsingSMS")+" .",parent.getProperty("notificationDialogTitle_Warning"),2 );
					params = null;
					return;
				}
				if (params.getStatus() == SMPParams.STATUS_SRC_SHUTDOWN) {
					msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SMSLdLvShutdown")+" .",parent.getProperty("notificationDialogTitle_Warning"), 2);
					params = null;
					return;
				}
				if (params.getStatus() == SMPParams.STATUS_SAS_SHUTDOWN) {
					msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SASLdLvShutdown")+" .",parent.getProperty("notificationDialogTitle_Warning"), 2);
					params = null;
					return;
				}
				if (isSASGroupVisible() && params.getStatus() == SMPParams.STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV) {
					msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SASAndSMSLdNotTheSame")+" .",parent.getProperty("notificationDialogTitle_Warning"),2 );
					params = null;
					return;
				}
				if (params.getStatus() == SMPParams.STATUS_SRC_SAS_PART_MAPPED) {
					msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_PartMapped")+" .",parent.getProperty("notificationDialogTitle_Warning"), 2);
					params = null;
					return;
				}
				int[][] paramAry = params.getParams();
				// A mirror moves straight on. A copy whose SAS and SMS share one partition needs
				// the user to confirm the split: a result of 0 moves to step 2, any other answer
				// stays on step 1.
				if (this.mirror_option == 1) {
					show(showType, 2,mirror_option);
				} else {
					if (paramAry[0][0] == paramAry[0][2] && paramAry[0][1] == paramAry[0][3]) {
						result = msg.showConfirmDialog(parent.getProperty("SplitMirror_Msg_NeedSplitConfirm") + " ?" ,parent.getProperty("notificationDialogTitle_Question"), 0);	
						if (0 == result) {
							show(showType, 2,mirror_option);
						}
					} else {
						show(showType, 2,mirror_option);
					}
				}
			} else if (step == 2) {
				// Forcing the flag true makes the loop below skip the source-SMS checks for a BAT
				// copy, whose source SMS createSMP finds or creates from the media id.
				if(this.showType == TYPE_COPY_BAT) this.createSrcSMS = true;
				// In step 2 the top pane holds the target. So sourceLDLV here is the destination
				// LD/LV, and SMSPartitionPane's selection is the target partition.
				Object sourceLDLV = SMSLDLVPane.listLd.getSelectedValue();
				Object targetLDLV = SASLDLVPane.listLd.getSelectedValue();
				int destLdLvId = 0;
				int targetLdLvId = 0;
				long destPartCount = 0;
				long srcPartCount = 0;
				Object ldLdLv = parent.getCurrentDevice().getLd(params.getSrcLdLvId());
				if (ldLdLv == null) ldLdLv = parent.getCurrentDevice().getLv(params.getSrcLdLvId());
				if (sourceLDLV instanceof DummyLD) {
					DummyLD ld = (DummyLD) sourceLDLV;
					destLdLvId = ld.getId();
					// destPartCount is the target partition's size, taken from column 1 of
					// partitionData.
					destPartCount = ld.realLD.partitionData[SMSPartitionPane.getSelectedIndex()][1];
				} else if (sourceLDLV instanceof DummyLV) {
					DummyLV lv = (DummyLV) sourceLDLV;
					destLdLvId = lv.getId();
					destPartCount = lv.realLV.partitionData[SMSPartitionPane.getSelectedIndex()][1];
				}
				
				if (targetLDLV instanceof DummyLD) {
					DummyLD ld = (DummyLD) targetLDLV;
					targetLdLvId = ld.getId();
				} else if (targetLDLV instanceof DummyLV) {
					DummyLV lv = (DummyLV) targetLDLV;
					targetLdLvId = lv.getId();
				}
				if(parent.getCurrentDevice().realDevice.isLDAssignedRemote(destLdLvId, SMSPartitionPane.getSelectedIndex())) {
					msg.showMessageDialog(parent.getProperty("RemoteDiskPane_Msg_SourceVolumeAlreadyExported"),parent.getProperty("notificationDialogTitle_Warning"), 2);
					return;
				}
				if(parent.getCurrentDevice().realDevice.isLDAssignedRemote(targetLdLvId, SASPartitionPane.getSelectedIndex())) {
					msg.showMessageDialog(parent.getProperty("RemoteDiskPane_Msg_SourceContainerAlreadyExported"),parent.getProperty("notificationDialogTitle_Warning"), 2);
					return;
				}
				
				// the target partition must not be smaller than the source
				if (!usedPart) {
					long ldLdLvSize = 0;
					if (this.showType != TYPE_COPY_BAT) {
						Object ld = parent.getCurrentDevice().getLd(this.params.getSrcLdLvId());
						if(ld == null){
							ldLdLvSize = ((DummyLV) parent.getCurrentDevice().getLv(this.params.getSrcLdLvId())).realLV.partitionData[this.params.getSrcPartIdx()][1];
						}else{
							ldLdLvSize = ((DummyLD) ld).realLD.partitionData[this.params.getSrcPartIdx()][1];
						}
						int[][] paramAry = params.getParams();
						if (paramAry[0][0] == paramAry[0][2] && paramAry[0][1] == paramAry[0][3] && createSrcSAS) {
							ldLdLvSize -= vc_container;
						}
						
						if (paramAry[1][0] == paramAry[1][2] && paramAry[1][1] == paramAry[1][3]) {
							destPartCount -= vc_container;
						}
						if (destPartCount < ldLdLvSize) {
							msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SrcSMSSizeTooLarge")+" !",parent.getProperty("notificationDialogTitle_Warning"), 2);
							return;
						}
					} else {	    
						// For a BAT copy, the source size is that of the partition under the BAT's
						// own BAS, found as an LD or else as an LV.
						long ssize = 0;
						BAS ldSas = parent.getCurrentDevice().getBAT(params.srcMediaId).getOwnBAS().realBAS;
						if (parent.getCurrentDevice().getLd(ldSas.getLdLvId()) != null)  
							ssize = ((DummyLD)parent.getCurrentDevice().getLd(ldSas.getLdLvId())).realLD.partitionData[ldSas.getPartitionIndex()][1];
						else
							ssize = ((DummyLV)parent.getCurrentDevice().getLv(ldSas.getLdLvId())).realLV.partitionData[ldSas.getPartitionIndex()][1];
						
						int[][] paramAry = params.getParams();
					
						if (paramAry[1][0] == paramAry[1][2] && paramAry[1][1] == paramAry[1][3]) {
							destPartCount -= vc_container;
						}
						
						if (destPartCount < ssize) {
							msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SrcSMSSizeTooLarge")+" !",parent.getProperty("notificationDialogTitle_Warning"), 2);
							return;
						}
					}
				} else {
					// With partitions in use, the source size is read from the params source
					// partition, less the container when a split will create the source SAS.
					if(ldLdLv instanceof DummyLD){
						srcPartCount = ((DummyLD)ldLdLv).realLD.partitionData[params.getSrcPartIdx()][1];
					}else if(ldLdLv instanceof DummyLV){
						srcPartCount = ((DummyLV)ldLdLv).realLV.partitionData[params.getSrcPartIdx()][1];
					}
					int[][] paramAry = params.getParams();
					
					if (paramAry[0][0] == paramAry[0][2] && paramAry[0][1] == paramAry[0][3] && createSrcSAS) {
						srcPartCount -= vc_container;
					}
					
					if (destPartCount < srcPartCount) {
						msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SrcSMSSizeTooLarge")+" !",parent.getProperty("notificationDialogTitle_Warning"), 2);
						return;
					}
				}
				
				// A target on the same LD/LV as the source must be confirmed first, and any answer
				// other than 0 stops. After that, both branches set the target row with the same
				// container choice and turn the returned status into a warning.
				if (this.params.getSrcLdLvId() == destLdLvId) {
					result = msg.showConfirmDialog(parent.getProperty("SplitMirror_Msg_SrcDestLdLvTheSame")+ " ?",parent.getProperty("notificationDialogTitle_Question"), 0);
					if (0 != result) return;
					int status = 0;
					// The target's container follows the same rule as in step 1. It is partition 0
					// of the target LD/LV when that is a SAS, or the chosen container partition
					// when partitions are in use. Otherwise it is partition 0 of the container
					// LD/LV for both SAS and SMS.
					if (usedPart) {
						if (sasPart0Exist) {
							status = params.setDestParams(destLdLvId,0,destLdLvId,SMSPartitionPane.getSelectedIndex());
						} else {
							status = params.setDestParams(targetLdLvId,SASPartitionPane.getSelectedIndex(),destLdLvId,SMSPartitionPane.getSelectedIndex());
						}
					} else {
						status = params.setDestParams(targetLdLvId,0,targetLdLvId,0);
					}
					
					String msgStr = "";
					if (status == SMPParams.STATUS_ALREADY_TARGET_SMS) {
						msgStr = parent.getProperty("SplitMirror_Msg_alreadyTargetSMS");
					} else if (status == SMPParams.STATUS_SAS_2_SMALL){
						msgStr = parent.getProperty("SplitMirror_Msg_SASPartSize2Small")+ " .";
					} else if (status == SMPParams.STATUS_DEST_SHUTDOWN) {
						msgStr = parent.getProperty("SplitMirror_Msg_SMSLdLvShutdown")+ " .";
					} else if (status == SMPParams.STATUS_SAS_SHUTDOWN) {
						msgStr = parent.getProperty("SplitMirror_Msg_SASLdLvShutdown")+ " .";
					} else if (status == SMPParams.STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV) {
						msgStr = parent.getProperty("SplitMirror_Msg_SASAndSMSLdNotTheSame");
					} else if (status == SMPParams.STATUS_DEST_SAS_SAME_AS_SRC_SAS) {
						msgStr = parent.getProperty("SplitMirror_Msg_DestSASSameAsSrc");
					} else if (status == SMPParams.STATUS_DEST_SMS_SAME_AS_SRC_SMS) {
						msgStr = parent.getProperty("SplitMirror_Msg_DestSMSSameAsSrc");
					} else if (status == SMPParams.STATUS_DEST_SAS_SAME_AS_SRC_SMS) {
						msgStr = parent.getProperty("SplitMirror_Msg_DestSASSameAsSrcSMS");
					} else if (status == SMPParams.STATUS_DEST_SMS_SAME_AS_SRC_SAS) {
						msgStr = parent.getProperty("SplitMirror_Msg_DestSMSSameAsSrcSAS");
					} else if (status == SMPParams.STATUS_SRC_PART_MAPPED) {
						msgStr = parent.getProperty("SplitMirror_Msg_PartMapped");
					} else if (status == SMPParams.STATUS_SRC_SAS_PART_MAPPED) {
						msgStr = parent.getProperty("SplitMirror_Msg_PartMapped");
					} else if(status == SMPParams.STATUS_SAS_ALREADY_SMS){
						msgStr = parent.getProperty("configSnapshot_createSASUsingSMS");
					} else if(status == SMPParams.STATUS_DEST_ALREADY_SRC){
						msgStr = parent.getProperty("configSnapshot_createTargetUsingSrc");
					}
						
					// Any non-zero status stops here with its message. setDestParams writes row 1
					// only on success, so the row keeps its earlier contents.
					if (status != 0) {
						msg.showMessageDialog(msgStr,parent.getProperty("notificationDialogTitle_Warning"), 2);
						return;
					}
				} else {
					int status = 0;
					if (usedPart) {
						if (sasPart0Exist) {
							status = params.setDestParams(destLdLvId,0,destLdLvId,SMSPartitionPane.getSelectedIndex());
						} else {
							status = params.setDestParams(targetLdLvId,SASPartitionPane.getSelectedIndex(),destLdLvId,SMSPartitionPane.getSelectedIndex());
						}
					} else {
						status = params.setDestParams(targetLdLvId,0,targetLdLvId,0);
					}
				
					String msgStr = "";
					if (status == SMPParams.STATUS_ALREADY_TARGET_SMS) {
						msgStr = parent.getProperty("SplitMirror_Msg_alreadyTargetSMS");
					} else if (status == SMPParams.STATUS_SAS_2_SMALL){
						msgStr = parent.getProperty("SplitMirror_Msg_SASPartSize2Small")+ " .";
					} else if (status == SMPParams.STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV) {
						msgStr = parent.getProperty("SplitMirror_Msg_SASAndSMSLdNotTheSame");
					} else if (status == SMPParams.STATUS_DEST_SHUTDOWN) {
						msgStr = parent.getProperty("SplitMirror_Msg_SMSLdLvShutdown")+ " .";
					} else if (status == SMPParams.STATUS_SAS_SHUTDOWN) {
						msgStr = parent.getProperty("SplitMirror_Msg_SASLdLvShutdown")+ " .";
					} else if (status == SMPParams.STATUS_DEST_SAS_SAME_AS_SRC_SAS) {
						msgStr = parent.getProperty("SplitMirror_Msg_DestSASSameAsSrc");
					} else if (status == SMPParams.STATUS_DEST_SMS_SAME_AS_SRC_SMS) {
						msgStr = parent.getProperty("SplitMirror_Msg_DestSMSSameAsSrc");
					} else if (status == SMPParams.STATUS_DEST_SAS_SAME_AS_SRC_SMS) {
						msgStr = parent.getProperty("SplitMirror_Msg_DestSASSameAsSrcSMS");
					} else if (status == SMPParams.STATUS_DEST_SMS_SAME_AS_SRC_SAS) {
						msgStr = parent.getProperty("SplitMirror_Msg_DestSMSSameAsSrcSAS");
					} else if (status == SMPParams.STATUS_SRC_PART_MAPPED) {
						msgStr = parent.getProperty("SplitMirror_Msg_PartMapped") + " !";
					} else if (status == SMPParams.STATUS_SRC_SAS_PART_MAPPED) {
						msgStr = parent.getProperty("SplitMirror_Msg_PartMapped")+ " !";
					} else if (status == SMPParams.STATUS_ALREADY_TARGET_SMS) {
						msgStr = parent.getProperty("SplitMirror_Msg_alreadyTargetSMS");
					} else if(status == SMPParams.STATUS_SAS_ALREADY_SMS){
						msgStr = parent.getProperty("configSnapshot_createSASUsingSMS");
					} else if(status == SMPParams.STATUS_DEST_ALREADY_SRC){
						msgStr = parent.getProperty("configSnapshot_createTargetUsingSrc");
					}
						
					if (status != 0) {
						msg.showMessageDialog(msgStr,parent.getProperty("notificationDialogTitle_Warning"), 2);
						return;
					}
				}
				
				// Target flags: create the SMS when none is on the target partition, and create
				// the SAS when none is on the chosen container partition. Without a partition in
				// use, the SAS is always created.
				if (isSASGroupVisible()){
					this.createTargetSMS = (parent.getCurrentDevice().getSMS(destLdLvId, SMSPartitionPane.getSelectedIndex()) == null);
					this.createTargetSAS = (parent.getCurrentDevice().getSAS(targetLdLvId, SASPartitionPane.getSelectedIndex()) == null);
				}else{
					this.createTargetSMS = (parent.getCurrentDevice().getSMS(destLdLvId, SMSPartitionPane.getSelectedIndex()) == null);
				}
				if (!usedPart) this.createTargetSAS = true;
				int[][] paramAry = params.getParams();
				DummySMS[] sms = new DummySMS[paramAry.length];
				// Rows whose SMS will be created are skipped. For a row whose SMS exists, canDoOp
				// on the source SMS decides whether another pair may be added. A result of 1 with
				// an SMP already attached stops with a failure message; 2 and 3 stop with the
				// limit messages; and any non-zero result stops the step. The sync radio passes
				// argument 1, otherwise 2.
				for (int i = 0;i < paramAry.length;i++) {
					Object ldlv = parent.getCurrentDevice().getLd(paramAry[i][0]); 
					if (ldlv == null) 
						ldlv = parent.getCurrentDevice().getLv(paramAry[i][0]);

					if (i==0?createSrcSMS:createTargetSMS ) {
						continue;
					} else {
						sms[i] = parent.getCurrentDevice().getSMS(paramAry[i][2],paramAry[i][3]);
						DummySMP smp = null;
						// an existing source SMS must still accept another pair
						if (sms[0] != null) {
							if( sms[0] != null && (smp = sms[0].getSMP()) != null &&
							    sms[0].canDoOp("createPairAndSync", rbutSync[0].isSelected()? 1: 2) == 1) {
								msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_CrateVMFailed") + " !",parent.getProperty("MessageTitleWarning"), 2);
								return;
							} 
							
							int type = sms[0].canDoOp("createPairAndSync", rbutSync[0].isSelected()? 1: 2);
							if (type != 0) {
								switch (type) {
									case 2 :
										msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SMPCountReachedLimit").replaceAll("#VP_LIMIT#",String.valueOf(SMP_SYSTEM_LIMIT)) + "!",parent.getProperty("MessageTitleWarning"), 2);
										break;
									case 3 :
										msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_DestSMSCountReachedLimit"),parent.getProperty("MessageTitleWarning"), 2);
										break;
								}								
								return;
							}
						}
					} 
				} 
				if (this.mirror_option == 1) {
					// TYPE_CREATE_SMP + 1 equals 3, the summary step.
					show(showType, TYPE_CREATE_SMP + 1,mirror_option);
				} else {
					// A copy that needs a split on the target is confirmed first. A scheduled copy
					// then opens the schedule dialog with a default time a minute ahead. It moves
					// to the summary only if that dialog reports it is ready, and otherwise
					// redraws step 2.
					if (paramAry[1][0] == paramAry[1][2] && paramAry[1][1] == paramAry[1][3]) {
						result = msg.showConfirmDialog(parent.getProperty("SplitMirror_Msg_NeedSplitConfirm") + " ?" ,parent.getProperty("notificationDialogTitle_Question"), 0);
						if (0 == result) {
							if (rbutCopy[1].isSelected() && parent.getCurrentDevice().connectedNdmpServer) {
								this.setVisible(false);
								Calendar cal = Calendar.getInstance();
								cal.add(Calendar.MINUTE,1);
								this.ruleDialogVCSch.showNew(parent.getProperty("configSnapshot_scheduleNewSch"),cal.getTime());
								if(this.ruleDialogVCSch.isReady2Create()){
									this.show(showType,TYPE_CREATE_SMP + 1,mirror_option);
								}else{
									show(showType,step,mirror_option);
								}
							} else {
								show(showType, TYPE_CREATE_SMP + 1,mirror_option);
							}
						}
					} else {
						if (rbutCopy[1].isSelected() && parent.getCurrentDevice().connectedNdmpServer) {
							this.setVisible(false);
							Calendar cal = Calendar.getInstance();
							cal.add(Calendar.MINUTE,1);
							this.ruleDialogVCSch.showNew(parent.getProperty("configSnapshot_scheduleNewSch"),cal.getTime());
							if(this.ruleDialogVCSch.isReady2Create()){
								this.show(showType,TYPE_CREATE_SMP + 1,mirror_option);
							}else{
								show(showType,step,mirror_option);
							}
						} else {
							show(showType, TYPE_CREATE_SMP + 1,mirror_option);
						}
					}
				}
			} else if (step == 3) {
				
				// Step 3 hides the wizard and does the device work off the event thread. Each
				// worker is started before the freeze dialog is shown, and the worker hides that
				// dialog once createSMP returns.
				this.setVisible(false);
				
				if (parent.getCurrentDevice().connectedNdmpServer && rbutSync[1].isSelected() && rbutCopy[1].isSelected()) {
					// scheduled copy: create the pair, then add its schedule
					parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSAS"));
					new SwingWorker() {
						public Object construct()
						{
							try {
								// The sync radio becomes rbsyncschedule 1 and the copy radio 2.
								// The value stays -1 if neither is selected, and then createSMP
								// neither syncs nor copies.
								int type = -1;
								if(rbutSync[0].isSelected())
									type = 1;
								else if(rbutSync[1].isSelected())
									type = 2;
								
								DummySMP smp;
								// Type 1 keeps createSMP from copying at once. The schedule dialog
								// then gets the new SMP's id and adds the schedule. Nothing is
								// scheduled when createSMP returns null.
								if( (smp = createSMP(1,priorityComboBox.getSelectedIndex(),txtFildName.getText(),type,chkEnableInitCopy.isSelected(),chkAsyncVolumeMirror.isSelected()))!=null){
									ruleDialogVCSch.setTargetSMP(smp.realSMP.getSMPIdString());
									ruleDialogVCSch.doAddSchedule();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							parent.m_freezeDlg.setVisible(false);
							return this;
						}
					}.start();

					parent.m_freezeDlg.setVisible(true);
				}else {
					parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSAS"));
					new SwingWorker() {
						public Object construct()
						{
							try {
								int type = -1;
								if(rbutSync[0].isSelected())
									type = 1;
								else if(rbutSync[1].isSelected())
									type = 2;
								// Type 0 lets a copy start at once when the copy radio is chosen.
								createSMP(0,priorityComboBox.getSelectedIndex(),txtFildName.getText(),type,chkEnableInitCopy.isSelected(),chkAsyncVolumeMirror.isSelected());
							} catch (Exception e) {
								 e.printStackTrace();
							}
							parent.m_freezeDlg.setVisible(false);
							return this;
						}
					}.start();

					parent.m_freezeDlg.setVisible(true);
					
				}
			}
		}
	}
	
	/**
	 * Returns false only when the container and the source are the same LD, or the same LV, with
	 * the same partition index in both panes. An LD paired with an LV always passes.
	 */
	boolean checkSASCreateInput() {
		Object sms = SMSLDLVPane.listLd.getSelectedValue();
		Object sas = SASLDLVPane.listLd.getSelectedValue();
		boolean canCreate = true;
		if (sas instanceof DummyLD && sms instanceof DummyLD) {
			DummyLD sasld = (DummyLD) sas;
			DummyLD smsld = (DummyLD) sms;
			
			if (sasld.getId() == smsld.getId() && 
					SMSPartitionPane.getSelectedIndex() == SASPartitionPane.getSelectedIndex()) {
				canCreate = false;
			}
		}
		if (sas instanceof DummyLV && sms instanceof DummyLV) {
			DummyLV sasld = (DummyLV) sas;
			DummyLV smsld = (DummyLV) sms;
			
			if (sasld.getId() == smsld.getId() && 
					SMSPartitionPane.getSelectedIndex() == SASPartitionPane.getSelectedIndex()) {
				canCreate = false;
			}
		}
		return canCreate;
	}
	
	/**
	 * True when the partition picked in the top pane is itself a SAS, which
	 * createSAS_actionPerformed refuses before any step.
	 */
	boolean checkSMSSelectedSAS(){
		return SMSPartitionPane.getIsSAS(SMSPartitionPane.getSelectedIndex());
	}

	boolean checkSASSelectedSAS(){
			return SASPartitionPane.getIsSAS(SASPartitionPane.getSelectedIndex()); 
	}
	
	/**
	 * Runs on a click in the top partition pane, and when MouseListenerOnSMSLdLv calls it. It
	 * recomputes usedPart and sasPart0Exist for the selected LD/LV and rebuilds the lower part of
	 * jPanel1. The container group is added only when partitions are in use, the selected
	 * partition is not already an SMS, and partition 0 is not a SAS.
	 */
	class MouseListenerOnSMSPartition extends MouseInputAdapter{
		public void mouseClicked(MouseEvent e) {
			usedPart = false;
			sasPart0Exist = false;
			Object ldlv = SMSLDLVPane.listLd.getSelectedValue(); 
			if (SMSLDLVPane.listLd.getSelectedIndex() >= 0) {
				if (ldlv instanceof DummyLD) {
					DummyLD ld = (DummyLD) ldlv;
					// More than one partition counts as in use at once. A single partition counts
					// only if it is mapped, a SAS or BAS, or an SMS. For example, an LD with one
					// unmapped, unused partition leaves usedPart false, and the wizard takes the
					// whole-volume path.
					usedPart = (ld.realLD.partitionData.length>1);
					for (int i=0;i<ld.realLD.partitionData.length;i++) {
						if (usedPart || ld.isPartitionMapped(i) || ld.isPartitionSASorBAS(i) || ld.isPartSMS(i)) {
							usedPart = true;
							break;
						}
					}
					// A SAS on partition 0 is reused as the container, so the container pane is
					// pointed at partition 0 below and the container group stays out of the
					// layout.
					if (SMSPartitionPane.getIsSAS(0)) {
						sasPart0Exist = true;
					}
				} else if (ldlv instanceof DummyLV) {
					DummyLV lv = (DummyLV) ldlv;
					usedPart = (lv.realLV.partitionData.length>1);
					for (int i=0;i<lv.realLV.partitionData.length;i++) {
						if (usedPart || lv.isPartitionMapped(i) || lv.isPartitionSASorBAS(i) || lv.isPartSMS(i)) {
							usedPart = true;
							break;
						}
					}
					if (SMSPartitionPane.getIsSAS(0)) {
						sasPart0Exist = true;
					}
				}
				if (grpBoxSAS.isVisible()) {
					jPanel1.remove(grpBoxSAS);
				}
				// jPanelOption is removed and added again last, so it stays at the bottom after
				// the container group is inserted.
				if (jPanelOption.isVisible()) {
					jPanel1.remove(jPanelOption);
				}
				if ( usedPart && !SMSPartitionPane.isSMSPartition(SMSPartitionPane.getSelectedIndex())
				     && !sasPart0Exist ) {
					jPanel1.add(grpBoxSAS, null);
				}
				if (sasPart0Exist) {
					SASPartitionPane.setSelectedIndex(0);
				}
				jPanel1.add(jPanelOption, null);
			}
			pack();
			validate();
			repaint();
		}
		public void mouseReleased(MouseEvent e){
			System.out.println("Selected " + SMSLDLVPane.listLd.getSelectedIndex());
		}
	}
	
	/**
	 * Reapplies the localized texts for the SetTextCall interface. Rebuilding the priority items
	 * resets their selection; show() picks index 1 again at step 2.
	 */
	public void setText() {
		rbutCopy[0].setText(parent.getProperty("SplitMirror_RadioImmediate"));	
		rbutCopy[1].setText(parent.getProperty("SplitMirror_RadioSchedule"));	
		labPriority.setText( parent.getProperty("SplitMirror_LabelPriority") + " :" );
		labName.setText( parent.getProperty("SplitMirror_LabelName") + " :" );
		chkEnableInitCopy.setText(parent.getProperty("SplitMirror_ChkBoxEnableInitCopy"));
		priorityComboBox.setText();
	}
	
	/**
	 * Holds the source row and, after setDestParams, the target row, both in named fields and in
	 * the 2 by 4 array that createSMP and the summary read. As an inner class it reads the
	 * dialog's parent, mirror_option and isSASGroupVisible(), so those must match the current
	 * step. The constructors record a status instead of throwing, and in each one later checks
	 * overwrite earlier ones, so only the last failing check is reported.
	 */
	class SMPParams {
		 int srcSasLdLvId = 0;
		 int srcSasPartIdx = -1;
		 int srcLdLvId = 0;
		 int srcPartIdx = -1;
		 
		 long srcMediaId = 0;
		 long srcSASUid = 0;
		 
		 int destSasLdLvId = 0;
		 int destSasPartIdx = -1;
		 int destLdLvId = 0;
		 int destPartIdx = -1;
		 
		 /**
		  * Row 1 stays all zeros until setDestParams succeeds.
		  */
		 int[][] params = new int[2][4];
		 
		 /**
		  * Zero means OK; the callers map every other value to a warning message key.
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
		 
		 int status = STATUS_OK;
		
		/**
		 * Whole-volume source: the SAS and the SMS both sit on partition 0 of one LD/LV, which
		 * createSMP turns into a split. Only a shutdown check applies.
		 */
		SMPParams(int realLdLvId) {
			status = STATUS_OK;
			this.params[0][0] = this.srcSasLdLvId = realLdLvId;
			this.params[0][1] = this.srcSasPartIdx = 0;
			this.params[0][2] = this.srcLdLvId = realLdLvId;
			this.params[0][3] = this.srcPartIdx = 0;
			// check shutdown
			Object ldlv = parent.getCurrentDevice().getLd(realLdLvId);
			if(ldlv == null) ldlv = parent.getCurrentDevice().getLv(realLdLvId);

			if(ldlv!=null)
				if(ldlv instanceof DummyLD && ((DummyLD)ldlv).isShutdown())
					status = STATUS_SRC_SHUTDOWN;
				else if(ldlv instanceof DummyLV && ((DummyLV)ldlv).isShutdown())
					status = STATUS_SRC_SHUTDOWN;
		}

		/**
		 * BAT copy source: the container is the given partition, and the SMS columns are -1
		 * because the source is named by mediaId. It checks mapping, then an existing SMS on the
		 * container, then shutdown, each overwriting the previous result.
		 */
		SMPParams(int realLdLvId,int partIndex,long mediaId) {
			status = STATUS_OK;
			
			this.srcMediaId = mediaId;
			
			this.params[0][0] = this.srcSasLdLvId = realLdLvId;
			this.params[0][1] = this.srcSasPartIdx = partIndex;
			this.params[0][2] = this.srcLdLvId = -1;
			this.params[0][3] = this.srcPartIdx = -1;

			if (parent.getCurrentDevice().isBASMapped(realLdLvId,partIndex)) {
				status = STATUS_SRC_SAS_PART_MAPPED;
			}
			if (parent.getCurrentDevice().getSMS(realLdLvId,partIndex) != null) status = STATUS_SAS_ALREADY_SMS;
			// check shutdown
			Object ldlv = parent.getCurrentDevice().getLd(realLdLvId);
			if(ldlv == null) ldlv = parent.getCurrentDevice().getLv(realLdLvId);

			if(ldlv!=null)
				if(ldlv instanceof DummyLD && ((DummyLD)ldlv).isShutdown())
					status = STATUS_SAS_SHUTDOWN;
				else if(ldlv instanceof DummyLV && ((DummyLV)ldlv).isShutdown())
					status = STATUS_SAS_SHUTDOWN;
		}
		
		/**
		 * Separate container and source. For a mirror, the container must be on the source's
		 * LD/LV. Later checks override earlier ones in this order: mapped container, SMS already
		 * on the container, container shutdown, container partition below 512, and finally source
		 * shutdown.
		 */
		SMPParams(int realLdLvId,int partIndex,int srcLdId,int srcPartIndex) {
			status = STATUS_OK;
			this.params[0][0] = this.srcSasLdLvId = realLdLvId;
			this.params[0][1] = this.srcSasPartIdx = partIndex;
			this.params[0][2] = this.srcLdLvId = srcLdId;
			this.params[0][3] = this.srcPartIdx = srcPartIndex;
			if (mirror_option == 1 && this.srcSasLdLvId != this.srcLdLvId) {
				status = STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV;
			}
			if (parent.getCurrentDevice().isBASMapped(realLdLvId,partIndex)) {
				status = STATUS_SRC_SAS_PART_MAPPED;
			}
			// Don't use SMS container
			if (parent.getCurrentDevice().getSMS(realLdLvId,partIndex) != null) status = STATUS_SAS_ALREADY_SMS;
			// check shutdown and size of the container
			Object ldlv = parent.getCurrentDevice().getLd(realLdLvId);
			if(ldlv == null) ldlv = parent.getCurrentDevice().getLv(realLdLvId);

			if(ldlv!=null)
				if(ldlv instanceof DummyLD){
					if(((DummyLD)ldlv).isShutdown())
						status = STATUS_SAS_SHUTDOWN;
					// For example, a container partition of size 500 gives STATUS_SAS_2_SMALL,
					// unless the source LD/LV is shut down, which is checked afterwards and
					// overrides it.
					if(((DummyLD)ldlv).realLD.partitionData[partIndex][1] < 512)
						status  = STATUS_SAS_2_SMALL;
				}else if(ldlv instanceof DummyLV){
					if(((DummyLV)ldlv).isShutdown())
						status = STATUS_SAS_SHUTDOWN;
					if(((DummyLV)ldlv).realLV.partitionData[partIndex][1] < 512)
						status  = STATUS_SAS_2_SMALL;
				}
			// check shutdown of the source
			Object srcld = parent.getCurrentDevice().getLd(srcLdId);
			if(srcld == null) srcld = parent.getCurrentDevice().getLv(srcLdId);

			if(srcld!=null) {
				if(srcld instanceof DummyLD) {
					if(((DummyLD)srcld).isShutdown())
						status = STATUS_SRC_SHUTDOWN;
				} else if(srcld instanceof DummyLV && ((DummyLV)srcld).isShutdown())
					status = STATUS_SRC_SHUTDOWN;
			}
		}
		
		int getStatus() {
			return status;
		}
		
		int getSrcLdLvId() {
			return srcLdLvId;
		}
		int getSrcPartIdx() {
			return srcPartIdx;
		}
		int getSrcSasPartId() {
			return srcSasPartIdx;
		}
		
		/**
		 * Checks a target SMS on destLdId/destPartIndex, with its container on
		 * realLdLvId/partIndex, against the source row and returns the first failing status. Row 1
		 * is written and STATUS_OK returned only when every check passes, so a failed call leaves
		 * params as it was.
		 */
		int setDestParams(int realLdLvId,int partIndex,int destLdId,int destPartIndex) {
			DummySMS sms = null;
			if ((sms = parent.getCurrentDevice().getSMS(destLdId,destPartIndex)) != null && sms.isDestSMS()) {
				return STATUS_ALREADY_TARGET_SMS;
			}
			// the target must not already be a source SMS
			if ((sms = parent.getCurrentDevice().getSMS(destLdId,destPartIndex)) != null && sms.isSrcSMS()) {
				return STATUS_DEST_ALREADY_SRC;
			}
			
			if (mirror_option == 1 && isSASGroupVisible() && realLdLvId != destLdId) {
				return STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV;
			}
			
			// The target SMS may not reuse the source SMS partition or the source's container
			// partition. When the container group is shown, the target's container also may not
			// sit on the source SMS partition.
			if (srcLdLvId == destLdId && srcPartIdx == destPartIndex) {
				return STATUS_DEST_SMS_SAME_AS_SRC_SMS;
			}
			
			if (srcSasLdLvId == destLdId && srcSasPartIdx == destPartIndex) {
				return STATUS_DEST_SAS_SAME_AS_SRC_SMS;
			}
			
			if (isSASGroupVisible() && srcLdLvId == realLdLvId && srcPartIdx == partIndex) {
				return STATUS_DEST_SMS_SAME_AS_SRC_SAS;
			}
			
			if(isSASGroupVisible() && parent.getCurrentDevice().isBASMapped(realLdLvId,partIndex)) {
				return STATUS_SRC_SAS_PART_MAPPED;
			}
			if (parent.getCurrentDevice().isBASMapped(destLdId,destPartIndex)){
				return STATUS_SRC_PART_MAPPED;	
			}
			if(parent.getCurrentDevice().getSMS(realLdLvId,partIndex) != null) return STATUS_SAS_ALREADY_SMS;
			// container partition must be large enough
			Object ldlv = parent.getCurrentDevice().getLd(realLdLvId); 
			if (ldlv == null) ldlv = parent.getCurrentDevice().getLv(realLdLvId);
			if(ldlv!=null)
				if(ldlv instanceof DummyLD ){
					if(((DummyLD)ldlv).isShutdown())
						return STATUS_SAS_SHUTDOWN;
					// Here the size comes from the LD/LV's partition list rather than from
					// partitionData, with the same threshold of 512.
					if(((Long)((DummyLD)ldlv).partition.get(partIndex)).longValue() < 512){
						return STATUS_SAS_2_SMALL;
					}
				}else if(ldlv instanceof DummyLV){
					if(((DummyLV)ldlv).isShutdown())
						return STATUS_SAS_SHUTDOWN;
					if(((Long)((DummyLV)ldlv).partition.get(partIndex)).longValue() < 512){
						return STATUS_SAS_2_SMALL;
					}
				}
			// check shutdown of the target
			ldlv = parent.getCurrentDevice().getLd(destLdId); 
			if (ldlv == null) ldlv = parent.getCurrentDevice().getLv(destLdId);
			if(ldlv!=null)
				if(ldlv instanceof DummyLD){
					if(((DummyLD)ldlv).isShutdown())
						return STATUS_DEST_SHUTDOWN;
				}else if(ldlv instanceof DummyLV)
					if(((DummyLV)ldlv).isShutdown())
						return STATUS_DEST_SHUTDOWN;
			this.params[1][0] = this.destSasLdLvId = realLdLvId;
			this.params[1][1] = this.destSasPartIdx = partIndex;
			this.params[1][2] = this.destLdLvId = destLdId;
			this.params[1][3] = this.destPartIdx = destPartIndex;
			
			return STATUS_OK;
		}
		int[][] getParams() {
			return params;
		}
	}

	/**
	 * Plain holder for the summary rows. Its property names must match those BeanBeanInfo
	 * registers, because the sheet reads and writes them through these getters and setters.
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
		private String destLdLvId;
		private String destLdLvName;
		private String destPartition;
		private String destPartitionName;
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
		public void setPairName(String pairName) {
			this.pairName = pairName;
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
		public String getDestLdLvId() {
			return destLdLvId;
		}
		public void setDestLdLvId(String destLdLvId) {
			this.destLdLvId = destLdLvId;
		}
		public String getDestLdLvName() {
			return destLdLvName;
		}
		public void setDestLdLvName(String destLdLvName) {
			this.destLdLvName = destLdLvName;
		}
		public String getDestPartition() {
			return destPartition;
		}
		public void setDestPartition(String destPartition) {
			this.destPartition = destPartition;
		}
		public String getDestPartitionName() {
			return destPartitionName;
		}
		public void setDestPartitionName(String destPartitionName) {
			this.destPartitionName = destPartitionName;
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
		@Override
		public String toString() {
			return "[scheName=" + getScheName() + ",scheStart=" + getScheStart() + "]";
		}
		
		
	}

	/**
	 * Binds a bean to a property sheet and writes edited values back.
	 */
	class BeanBinder {
		private Object bean;
		private PropertySheetPanel sheet;
		private PropertyChangeListener listener;

		/**
		 * By the JavaBeans naming pattern, the BeanInfo for Bean is BeanBeanInfo, which defines
		 * the rows and categories the sheet shows.
		 */
		public BeanBinder(Object bean, PropertySheetPanel sheet) {
			this(bean, sheet, new DefaultBeanInfoResolver().getBeanInfo(bean));
		}

		public BeanBinder(Object bean, PropertySheetPanel sheet, BeanInfo beanInfo) {
			this.bean = bean;
			this.sheet = sheet;
			// Properties are installed before readFromObject, so the sheet has rows to fill with
			// the bean's values.
			sheet.setProperties(beanInfo.getPropertyDescriptors());
			sheet.readFromObject(bean);
			listener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					// Each edit is written back to the bean. When the write fails with a veto as
					// its cause, the look and feel gives error feedback and the property returns
					// to its old value. Other runtime failures leave the property as edited.
					Property prop = (Property) evt.getSource();
					try {
						prop.writeToObject(BeanBinder.this.bean);
					} catch (RuntimeException ex) {
						// a vetoed change gets the old value back
						if (ex.getCause() instanceof PropertyVetoException) {
							UIManager.getLookAndFeel().provideErrorFeedback(BeanBinder.this.sheet);
							prop.setValue(evt.getOldValue());
						}
					}
				}
			};
			sheet.addPropertySheetChangeListener(listener);
		}

		/**
		 * Empties the sheet so that it no longer shows this bean's rows.
		 */
		public void unbind() {
			sheet.removePropertyChangeListener(listener);
			sheet.setProperties(new Property[0]);
		}
	}

	/**
	 * Declares the summary rows in display order, with their categories. It reads the static
	 * showType, so the value set by the latest show() decides whether the source appears as a
	 * media id or as LD/LV fields. This must match what initSummaryPanel fills.
	 */
	public static class BeanBeanInfo extends BaseBeanInfo {
		public BeanBeanInfo() {
			super(Bean.class);
			
			addProperty("type").setDisplayName("Type");
			addProperty("pairName").setDisplayName("Name");
			if (showType == TYPE_COPY_BAT) {
				addProperty("mediaId").setCategory("Source Volume").setDisplayName("Media ID");
			} else {
				addProperty("srcLdLvId").setCategory("Source Volume").setDisplayName("LD/LV ID");
				addProperty("srcLdLvName").setCategory("Source Volume").setDisplayName("LD/LV Name");
				addProperty("srcPartition").setCategory("Source Volume").setDisplayName("Partition");
				addProperty("srcPartitionName").setCategory("Source Volume").setDisplayName("Partition Name");
				addProperty("srcSize").setCategory("Source Volume").setDisplayName("Size");
			}
			addProperty("destLdLvId").setCategory("Target Volume").setDisplayName("LD/LV ID");
			addProperty("destLdLvName").setCategory("Target Volume").setDisplayName("LD/LV Name");
			addProperty("destPartition").setCategory("Target Volume").setDisplayName("Partition");
			addProperty("destPartitionName").setCategory("Target Volume").setDisplayName("Partition Name");
			addProperty("destSize").setCategory("Target Volume").setDisplayName("Size");
			addProperty("scheName").setCategory("Scheduler").setDisplayName("Schedule Name");
			addProperty("scheStart").setCategory("Scheduler").setDisplayName("Start at");
			
			
			
		}
	}

	/**
	 * Three items, in the order low, medium, high. createSMP receives the selected index rather
	 * than the text, so the order of the items matters.
	 */
	public class PriorityComboBox extends JComboBox implements  SetTextCall {
		private static final long serialVersionUID = 1592226810933702384L;

		public PriorityComboBox() {
			setText();
		}
		
		public void makeItemStrings() {
			this.addItem(parent.getProperty("SplitMirror_CboxLow")); 
			this.addItem(parent.getProperty("SplitMirror_CboxMedium")); 
			this.addItem(parent.getProperty("SplitMirror_CboxHigh")); 
		}
		
		public void setText() {
			removeAllItems();
			makeItemStrings();
		}
	}
	
	/**
	 * One label is reused for every row of both lists. Each row shows the id, an assignment tag,
	 * the getRaidLvString text for LDs only, and the size with the MB unit label. A tag appears
	 * only when the device assigns by controller role.
	 */
	class MyCellRenderer extends JLabel implements ListCellRenderer {
		private static final long serialVersionUID = 4445789644925925886L;
		
		public Component getListCellRendererComponent(JList list, Object value,int index, boolean isSelected, boolean cellHasFocus) {
			if (value != null) {
				if (value instanceof DummyLD) {
					DummyLD ld = (DummyLD) value;
					String assign = "";
					// For LDs, assign-by-location picks (A) or (B) and otherwise (P) or (S),
					// depending on whether getAssign() is 0. The LV branch below picks (P)/(S)
					// under location and (A)/(B) otherwise.
					if (!parent.getCurrentDevice().isAssignByLocation()) {
						if (parent.getCurrentDevice().isAssignByCtlrRole()) {
							if (ld.getAssign() == 0) {
								assign = "(P), ";
							} else {
								assign = "(S), ";
							}
						}
					} else {
						if (parent.getCurrentDevice().isAssignByCtlrRole()) {
							if (ld.getAssign() == 0) {
								assign = "(A), ";
							} else {
								assign = "(B), ";
							}
						}
					}
					setText(parent.getProperty("IdLabel") + ": " + ld.getIdString()  + ", " + assign+ 
							ld.getRaidLvString() + ", "+ parent.getProperty("SizeLabel") + ": " + ld.getSize() + parent.getProperty("SizeUnitLabel_MB"));  
				} else if (value instanceof DummyLV) {
					DummyLV lv = (DummyLV) value;
					String assign = "";
					if (parent.getCurrentDevice().isAssignByLocation()) {
						assign = "";
						if (parent.getCurrentDevice().isAssignByCtlrRole()) {
							if (lv.getAssign() == 0) {
								assign = "(P), ";
							} else {
								assign = "(S), ";
							}
						}
					} else {
						assign = "";
						if (parent.getCurrentDevice().isAssignByCtlrRole()) {
							if (lv.getAssign() == 0) {
								assign = "(A), ";
							} else {
								assign = "(B), ";
							}
						}
					}
					setText(parent.getProperty("IdLabel") + ": " + lv.getIdString()  + ", " + assign+ 
							parent.getProperty("SizeLabel") + ": " + lv.getSize() + parent.getProperty("SizeUnitLabel_MB"));
				}
			}
			
			// Selected rows get the bold, coloured style. Unselected rows take their colours from
			// the SMS list, even in the container list, and get the plain font, because the one
			// shared label keeps its state from row to row.
			if (isSelected) {
				if (value instanceof DummyLD) {
					setIcon(parent.getImageIcon("logicalDriveListSelectedIcon"));
				} else if (value instanceof DummyLV) {
					setIcon(parent.getImageIcon("logicalVolumeListSelectedIcon"));
				}
				setFont(getFont().deriveFont(Font.BOLD));
				setOpaque(true);
				setBackground(MainFrame.selectedBackground);
				setForeground(MainFrame.selectedForeground);
			} else {
				if (value instanceof DummyLD) {
					setIcon(parent.getImageIcon("logicalDriveListIcon"));
				} else if (value instanceof DummyLV) {
					setIcon(parent.getImageIcon("logicalVolumeListIcon"));
				}
				setBackground(SMSLDLVPane.listLd.getBackground());
				setForeground(SMSLDLVPane.listLd.getForeground());
				setFont(getFont().deriveFont(Font.PLAIN));
			}
			return this;
			
		}
	}
	
	/**
	 * For selecting the source:
	 * shows the partitions of the selected LD/LV and preselects its container
	 */
	class MouseListenerOnSMSLdLv extends MouseInputAdapter {
		/**
		 * On a left press with a row selected, it loads the LD/LV's partitions into both panes,
		 * selects partition 0 in the top pane and points the container list at the same LD/LV.
		 * When partition 0 already has an SMS, the SAS behind it is looked up and selected
		 * instead. It then runs the partition listener as if partition 0 had been clicked.
		 */
		public void mousePressed(MouseEvent e){
			// The option panel is re-added even for other buttons or an empty selection, so it
			// stays last in jPanel1.
			if (CreateSplitMirrorFrame.this.grpBoxSAS.isVisible()) {
				CreateSplitMirrorFrame.this.jPanel1.remove(CreateSplitMirrorFrame.this.grpBoxSAS);
			}
			if (CreateSplitMirrorFrame.this.jPanelOption.isVisible()) {
				CreateSplitMirrorFrame.this.jPanel1.remove(CreateSplitMirrorFrame.this.jPanelOption);
			}
			CreateSplitMirrorFrame.this.jPanel1.add(CreateSplitMirrorFrame.this.jPanelOption, null);
			JList listLd = (JList)e.getSource();
			
			if(e.getButton() == MouseEvent.BUTTON1){
					if(listLd.getSelectedIndex() < 0) return; 
					// sasInfo holds the container LD/LV id and partition. It stays {0, 0} when
					// partition 0 has no SMS, so the container pane then selects partition 0.
					int[] sasInfo = new int[2];
					if(listLd.getSelectedIndex() >= 0){
						if(listLd.getSelectedValue() instanceof DummyLD){
							DummyLD dumLD = (DummyLD)listLd.getSelectedValue();
							SMSPartitionPane.setPartition(dumLD);
							SMSPartitionPane.setModifiable(1);
							SMSPartitionPane.setSelectedIndex(0); /*default :00 partition */
							SASLDLVPane.setVisible(true);
							SASLDLVPane.setSelectedLdLv(dumLD);
							SASPartitionPane.setPartition(dumLD);
							if (parent.getCurrentDevice().getSMS(dumLD.realLD.getId(), 0) != null) {
								sasInfo = parent.getCurrentDevice().getSASInfoBySMSPartition(dumLD.realLD.getId(), 0);
							}
							SASPartitionPane.setSelectedIndex(sasInfo[1]);
							cboxPane.setVisible(false);
							// At step 2 the options box appears, and the sync radios follow
							// mirror_option. A mirror forces sync and a copy forces copy, with
							// both radios hidden; 0 shows both.
							if ((showType == TYPE_CREATE_SMP || showType == TYPE_COPY_BAT) && step == 2) {
								cboxPane.setVisible(true);
								if (mirror_option == 0) { // 0 - mirror & copy 1 - mirror 2 - copy
									rbutSync[0].setVisible(true);
									rbutSync[1].setVisible(true);
								} else if (mirror_option == 1) {
									rbutSync[0].setSelected(true);
									rbutSync[0].setVisible(false);
									rbutSync[1].setVisible(false);
								} else if (mirror_option == 2) { 
									rbutSync[1].setSelected(true);
									rbutSync[0].setVisible(false);
									rbutSync[1].setVisible(false);
								}
							}
						}
						else if(listLd.getSelectedValue() instanceof DummyLV){
							DummyLV dumLV = (DummyLV)listLd.getSelectedValue();
							SMSPartitionPane.setPartition(dumLV);
							SMSPartitionPane.setModifiable(1);
							SMSPartitionPane.setSelectedIndex(0);
							SASLDLVPane.setVisible(true);
							SASLDLVPane.setSelectedLdLv(dumLV);
							SASPartitionPane.setPartition(dumLV);
							if (parent.getCurrentDevice().getSMS(dumLV.realLV.getId(), 0) != null) {
								sasInfo = parent.getCurrentDevice().getSASInfoBySMSPartition(dumLV.realLV.getId(), 0);
							}
							SASPartitionPane.setSelectedIndex(sasInfo[1]);
							cboxPane.setVisible(false);
							if ((showType == TYPE_CREATE_SMP || showType == TYPE_COPY_BAT) && step == 2) {
								cboxPane.setVisible(true);
								if (mirror_option == 0) { // 0 - mirror & copy 1 - mirror 2 - copy
									rbutSync[0].setVisible(true);
									rbutSync[1].setVisible(true);
								} else if (mirror_option == 1) {
									rbutSync[0].setSelected(true);
									rbutSync[0].setVisible(false);
									rbutSync[1].setVisible(false);
								} else if (mirror_option == 2) { 
									rbutSync[1].setSelected(true);
									rbutSync[0].setVisible(false);
									rbutSync[1].setVisible(false);
								}
							}
						}
					    // The container list moves to another LD/LV only when both the id and the
					    // partition in sasInfo are non-zero.
					    if (sasInfo[0] != 0 && sasInfo[1] != 0) {
					    	Object ldlv = parent.getCurrentDevice().getLd(sasInfo[0]);
					    	if (ldlv == null) ldlv = parent.getCurrentDevice().getLv(sasInfo[0]);
					    	if (ldlv != null) {
					    		SASLDLVPane.setSelectedLdLv(ldlv);
								SASPartitionPane.setPartition(ldlv);
								SASPartitionPane.setSelectedIndex(sasInfo[1]);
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
						// reInitLdLvListModel detached the partition panes, so they are added back
						// here on each pick.
						sasPane.add(SASPartitionPane, null);
						sasPane.revalidate();
						sasPane.repaint();
						
						grpBoxSMS.add(SMSPartitionPane, null);
						grpBoxSMS.revalidate();
						grpBoxSMS.repaint();
						
						SMSLDLVPane.repaint();
						// Running the partition listener here recomputes usedPart and
						// sasPart0Exist for partition 0. Without it, the flags would keep whatever
						// the last partition click or show() left.
						smslistener.mouseClicked(e);
					}
					pack();
			}
			validate();
			repaint();
		}
	}
	/**
	 * For selecting the container:
	 * shows the partitions of the selected LD/LV with the first one selected
	 */
	class MouseListenerOnSASLdLv extends MouseInputAdapter {
		/**
		 * A press with nothing selected selects the first row. A left press then loads that
		 * LD/LV's partitions into the container pane, selects partition 0 and enables OK.
		 */
		public void mousePressed(MouseEvent e){
			JList listLd = (JList)e.getSource();
			if(listLd.getSelectedIndex() < 0) 
				listLd.setSelectedIndex(0);
			if(e.getButton() == MouseEvent.BUTTON1){
				if(listLd.getSelectedIndex() >= 0){
					if(listLd.getSelectedValue() instanceof DummyLD){
						DummyLD dumLD = (DummyLD)listLd.getSelectedValue();
						SASPartitionPane.setPartition(dumLD);
						SASPartitionPane.setModifiable(1);
						SASPartitionPane.setSelectedIndex(0);//In case of selected other LD or LV after select a partition.
						jButtonOK.setEnabled(true);
					} else if(listLd.getSelectedValue() instanceof DummyLV){
						DummyLV dumLV = (DummyLV)listLd.getSelectedValue();
						SASPartitionPane.setPartition(dumLV);
						SASPartitionPane.setModifiable(1);
						SASPartitionPane.setSelectedIndex(0);//In case of selected other LD or LV after select a partition.
						jButtonOK.setEnabled(true);
					}
					SASPartitionPane.revalidate();
					SASPartitionPane.repaint();
					SASPartitionPane.setVisible(true);
					SASPartitionPane.setModifiable(1);
					sasPane.add(SASPartitionPane, null);
					sasPane.revalidate();
					sasPane.repaint();
				}
				pack();
			}
			validate();
			repaint();
		}
	}
}

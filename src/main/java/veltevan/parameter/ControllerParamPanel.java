/*
 * Shows and edits a storage controller's settings in a Swing panel. The left half holds cache
 * write policy, cache optimization, flush period, name, hex unique ID, time zone and date/time;
 * the right half holds the SNMP community and the SNTP server list and poll period. The
 * constructor builds the widgets in jbInit and then calls refresh and setText, which fill them
 * from parent.getCurrentDevice(). Apply validates the fields, asks for confirmation, then writes
 * SNMP, SNTP, page data blocks and time settings, returning early on most errors. When run
 * executes on a thread, it copies the controller time into the shared dateModel once a second
 * until ancestorRemoved sets stop.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.MyComboBox;
import jalterix.message.SetPageData;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.event.AncestorEvent;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.dialog.AddIPDialog;
import veltevan.message.JOptionPanel;

import tool.Tool;

/**
 * 
 *  
 * <br><b>Function: </b> Controller Parameter Panel. User can change Parameters in here.
 * <li>Write Policy <br>
 * <li>optimization Mode <br>
 * <li>Time Zone <br>
 * <li>Date Time <br>
 * <li>Controller Name <br>
 * <li>Unique ID <br>
 * 
 *
 */
public class ControllerParamPanel extends JPanel implements Runnable, SetTextCall {
	/**
	 * Owning frame; the code uses it for localized strings (getProperty), the current device, the
	 * message panel and the dummyMode and support361FW flags.
	 */
	MainFrame parent;
		
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	GroupBox cacheParamBox = new GroupBox();
	GroupBox ctlrParamBox = new GroupBox();
	VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
	VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel1 = new JPanel();
	FlowLayout flowLayout1 = new FlowLayout();
	FlowLayout flowLayout2 = new FlowLayout();
	JPanel jPanel5 = new JPanel();
	FlowLayout flowLayout5 = new FlowLayout();
	JPanel jPanel4 = new JPanel();
	FlowLayout flowLayout4 = new FlowLayout();
	FlowLayout flowLayout3 = new FlowLayout();
	JPanel jPanel3 = new JPanel();
	JLabel l_writePolicy = new JLabel();
	JComboBox cb_writePolicy = new JComboBox();
	JLabel l_optimizePolicy = new JLabel();
	JComboBox cb_optimizePolicy = new JComboBox();
	JLabel l_ctlrName = new JLabel();
	JTextField tf_ctlrName = new JTextField();
	JLabel l_uniqueID = new JLabel();
	JTextField tf_uniqueID = new JTextField();
	JPanel jPanel7 = new JPanel();
	FlowLayout flowLayout7 = new FlowLayout();
	
	
	
	
	JLabel l_timeZone = new JLabel();
	JComboBox cb_timeZone = new JComboBox();
	JLabel l_dateTime = new JLabel();
	SpinnerDateModel dateModel = new SpinnerDateModel();
	JSpinner ftf_dateTime = new JSpinner(dateModel);
	/**
	 * Field initializers run in order, so the spinner must exist before its editor's text field,
	 * formatter factory and default DateFormatter are pulled out here; jbInit then installs sdf on
	 * that formatter.
	 */
	JFormattedTextField ftxt = ((JSpinner.DefaultEditor)ftf_dateTime.getEditor()).getTextField();
	DefaultFormatterFactory factory = 
	    (DefaultFormatterFactory)ftxt.getFormatterFactory();
	DateFormatter formatter = 
	    (DateFormatter)factory.getDefaultFormatter();
	/**
	 * Spinner display pattern, for example "2024 Mar 05 14:30"; seconds are not shown.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat ("yyyy MMM dd HH:mm");
	JPanel jPanel8 = new JPanel();
	JButton bt_apply = new JButton();
	FlowLayout flowLayout8 = new FlowLayout();
	JPanel jPanel9 = new JPanel();
	JLabel l_sdramECC = new JLabel();
	JComboBox cb_sdramECC = new JComboBox();
	FlowLayout flowLayout9 = new FlowLayout();
	JPanel jPanel6 = new JPanel();
	/**
	 * Flush-period choices; makeItemStrings fills it from a fixed demo list or from the device's
	 * value list.
	 */
	SyncPeriodComboBox cb_syncPeriod = new SyncPeriodComboBox();
	JLabel l_syncPeriod = new JLabel();
	FlowLayout flowLayout6 = new FlowLayout();
	/**
	 * Assigned from parent.msg in the constructor; every dialog in this panel goes through it.
	 */
	JOptionPanel msg;

	/**
	 * Last controller time in milliseconds, stored by run and refresh; ApplySetting compares the
	 * spinner value plus the zone offset against it to decide whether to send a new date/time.
	 */
	long timeMiliSeconds = 0;
	/**
	 * One Date object that is reused; run, refresh and ApplySetting reset its time and push it
	 * into dateModel.
	 */
	Date ctlrDate=new Date();
	long i=0;
	boolean stop = false;
	final Thread getDateThread = new Thread(this);
	/**
	 * ECC index at the last successful apply; ApplySetting reports a change only when the
	 * selection differs from it.
	 */
	int cb_sdramECCIdx;
	/**
	 * Unique-ID text at the last successful apply, compared case-insensitively in ApplySetting to
	 * set dataChanged.
	 */
	String tf_uniqueIDIdx = "";
		
	JPanel mainCtrlParamPane = new JPanel();	
	JPanel agentParamPane = new JPanel();
	
	JSplitPane splitPane = new JSplitPane();
	
	//SNMP ---------------------------------------------
	GroupBox sntpParamBox = new GroupBox();	
	GroupBox snmpCommunityParamBox = new GroupBox();	
	JPanel snmpCommunityPanel = new JPanel();	
	JLabel labelSnmpCommunity = new JLabel();
	JTextField txtSnmpCommunity = new JTextField();
	
	
	//SNTP ---------------------------------------------
	JPanel sntpPanel = new JPanel();
	JPanel sntpIPPanel = new JPanel();
	GroupBox sntpIPBox = new GroupBox();
	JList listSntpIP = new JList();
	JPanel sntpIPButtonPanel = new JPanel();
	JButton btnAddIPEntry = new JButton();
	JButton btnDeleteIPEntry = new JButton();
	
	JPanel sntpPollingPeriodPanel = new JPanel();
	JLabel labelPollingPeriod = new JLabel();
	JTextField txtPollingPeriod = new JTextField();
	
	/**
	 * Backing model for listSntpIP; the add, delete and load paths all edit this single instance.
	 */
	DefaultListModel listIPModel = new DefaultListModel();	

	/**
	 * <p>
	 *  -constructor -<br>
	 * <b>Function:</b> Constructor. It will initial the GUI.<br>
	 * <b>Mechanism:</b><br>
	 * <li>initial the GUI. If failed, it will catch the error, and write in log file. <br>
	 * </p>
	 * @param parent main frame
	 */
	public ControllerParamPanel(MainFrame parent) {
		
		// msg must be taken from the frame here, because every later dialog uses it.
		this.parent = parent;
		msg = this.parent.msg;
		
		// Any exception from building or loading is printed and swallowed, so the panel can remain
		// partly filled.
		try {
			jbInit();
			refresh();
			setText();
		}
		catch(Exception e) {
			Tool.printDebugMsg(e);
		    e.printStackTrace();
		}
	}

	/**
	 *  -initial method. -<br>
	 * <b>Function:</b> Initial the GUI. <br>
	 * <b>Mechanism:</b><br>
	 * <li>Initial the GUI and load the current controller settings.<br>
	 * @return void
	 * @exception Exception
	 *                Error while reading the controller settings
	 */
	void jbInit() throws Exception {
		
		// Makes the spinner format and parse with the sdf pattern instead of the default date
		// format.
		formatter.setFormat(sdf);
		cacheParamBox.setLabel(this.parent.getProperty("CtlrParaPaneCache"));
		cacheParamBox.setLayout(verticalFlowLayout2);
		
		this.setLayout(verticalFlowLayout1);
		ctlrParamBox.setLabel(this.parent.getProperty("CtlrParaPaneCtlr"));
		ctlrParamBox.setLayout(verticalFlowLayout3);
		verticalFlowLayout1.setHgap(5);
		verticalFlowLayout1.setVgap(5);
		verticalFlowLayout2.setHgap(5);
		verticalFlowLayout2.setVgap(5);
		verticalFlowLayout3.setHgap(5);
		verticalFlowLayout3.setVgap(5);
		jPanel1.setLayout(flowLayout1);
		jPanel2.setLayout(flowLayout2);
		flowLayout2.setAlignment(FlowLayout.LEFT);
		flowLayout2.setHgap(0);
		flowLayout2.setVgap(0);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		flowLayout1.setHgap(0);
		flowLayout1.setVgap(0);
		jPanel5.setLayout(flowLayout5);
		flowLayout5.setAlignment(FlowLayout.LEFT);
		flowLayout5.setHgap(0);
		flowLayout5.setVgap(0);
		jPanel4.setLayout(flowLayout4);
		flowLayout4.setAlignment(FlowLayout.LEFT);
		flowLayout4.setHgap(0);
		flowLayout4.setVgap(0);
		flowLayout3.setAlignment(FlowLayout.LEFT);
		flowLayout3.setHgap(0);
		flowLayout3.setVgap(0);
		jPanel3.setLayout(flowLayout3);
		l_writePolicy.setMaximumSize(new Dimension(190,20));
		l_writePolicy.setMinimumSize(new Dimension(190,20));
		l_writePolicy.setPreferredSize(new Dimension(190,20));
		l_writePolicy.setText(this.parent.getProperty("CtlrParaPaneCacheWb")+": ");
		cb_writePolicy.setMinimumSize(new Dimension(140,24));
		cb_writePolicy.setPreferredSize(new Dimension(140,24));
		l_optimizePolicy.setMaximumSize(new Dimension(190,20));
		l_optimizePolicy.setMinimumSize(new Dimension(190,20));
		l_optimizePolicy.setPreferredSize(new Dimension(190,20));
		l_optimizePolicy.setText(this.parent.getProperty("CtlrParaPaneOptimize")+": ");
		cb_optimizePolicy.setMinimumSize(new Dimension(140,24));
		cb_optimizePolicy.setPreferredSize(new Dimension(140,24));
		l_ctlrName.setMaximumSize(new Dimension(190,20));
		l_ctlrName.setMinimumSize(new Dimension(190,20));
		l_ctlrName.setPreferredSize(new Dimension(190,20));
		l_ctlrName.setText(this.parent.getProperty("CtlrParaPaneCtlrName")+": ");
		tf_ctlrName.setMinimumSize(new Dimension(145,26));
		tf_ctlrName.setPreferredSize(new Dimension(145,26));
		// An empty controller name is shown as the localized N/A text; ApplySetting turns that
		// text back into an empty name.
		tf_ctlrName.setText((this.parent.getCurrentDevice().ctlrParameter.controllerParam.getControllerName().compareTo("")==0)? this.parent.getProperty("N/A"):this.parent.getCurrentDevice().ctlrParameter.controllerParam.getControllerName());
		l_uniqueID.setMaximumSize(new Dimension(190,20));
		l_uniqueID.setMinimumSize(new Dimension(190,20));
		l_uniqueID.setPreferredSize(new Dimension(190,20));
		l_uniqueID.setText(this.parent.getProperty("CtlrParaPaneUniId")+": ");
		tf_uniqueID.setMinimumSize(new Dimension(145,26));
		tf_uniqueID.setPreferredSize(new Dimension(145,26));
		// An empty ID is shown as the NotDefined text, which both apply paths accept as meaning
		// "no ID"; a set ID is shown in upper case.
		tf_uniqueID.setText((this.parent.getCurrentDevice().ctlrParameter.controllerParam.getUniqueID().compareTo("")==0)? this.parent.getProperty("NotDefined"):this.parent.getCurrentDevice().ctlrParameter.controllerParam.getUniqueID().toUpperCase());
		
		jPanel7.setLayout(flowLayout7);
		flowLayout7.setAlignment(FlowLayout.LEFT);
		flowLayout7.setHgap(0);
		flowLayout7.setVgap(0);
		

		
		l_timeZone.setMaximumSize(new Dimension(190,20));
		l_timeZone.setMinimumSize(new Dimension(190,20));
		l_timeZone.setPreferredSize(new Dimension(190,20));
		l_timeZone.setText(this.parent.getProperty("TimeZone")+"(GMT):");
		cb_timeZone.setMinimumSize(new Dimension(80,26));
		cb_timeZone.setPreferredSize(new Dimension(80,26));
		l_dateTime.setMaximumSize(new Dimension(190,20));
		l_dateTime.setMinimumSize(new Dimension(190,20));
		l_dateTime.setOpaque(false);
		l_dateTime.setPreferredSize(new Dimension(190,20));
		l_dateTime.setText(this.parent.getProperty("Date/Time")+":");
		ftf_dateTime.setMinimumSize(new Dimension(145,22));
		ftf_dateTime.setPreferredSize(new Dimension(145,22));
		bt_apply.setBackground(MainFrame.buttonColor);
		bt_apply.setActionCommand(this.parent.getProperty("ButApply"));
		bt_apply.setText(this.parent.getProperty("ButApply"));
		bt_apply.addActionListener(new ControllerParamPanel_bt_apply_actionAdapter(this));
		jPanel8.setLayout(flowLayout8);
		flowLayout8.setVgap(0);
		l_sdramECC.setMaximumSize(new Dimension(190,20));
		l_sdramECC.setMinimumSize(new Dimension(190,20));
		l_sdramECC.setPreferredSize(new Dimension(190,20));
		l_sdramECC.setText(this.parent.getProperty("CtlrParaPaneSdramEcc")+":");
		jPanel9.setLayout(flowLayout9);
		flowLayout9.setAlignment(FlowLayout.LEFT);
		flowLayout9.setHgap(0);
		flowLayout9.setVgap(0);
		cb_sdramECC.setMaximumSize(new Dimension(145,24));
		cb_sdramECC.setMinimumSize(new Dimension(145,24));
		cb_sdramECC.setPreferredSize(new Dimension(145,24));
		cb_sdramECC.setMaximumRowCount(8);
		jPanel8.setBackground(MainFrame.secondBackground);
		this.setBackground(MainFrame.secondBackground);
		this.addAncestorListener(new ControllerParamPanel_this_ancestorAdapter(this));
		jPanel1.setBackground(MainFrame.secondBackground);
		jPanel2.setBackground(MainFrame.secondBackground);
		jPanel3.setBackground(MainFrame.secondBackground);
		jPanel4.setBackground(MainFrame.secondBackground);
		jPanel5.setBackground(MainFrame.secondBackground);
		
		jPanel7.setBackground(MainFrame.secondBackground);
		jPanel9.setBackground(MainFrame.secondBackground);
		
		cb_syncPeriod.setMinimumSize(new Dimension(140,24));
		cb_syncPeriod.setPreferredSize(new Dimension(140,24));
		l_syncPeriod.setMaximumSize(new Dimension(190,20));
		l_syncPeriod.setMinimumSize(new Dimension(190,20));
		l_syncPeriod.setPreferredSize(new Dimension(190,20));
		l_syncPeriod.setText(this.parent.getProperty("CtlrParaPanePeriodCacheFlushTime")+" ("+this.parent.getProperty("Sec")+"): ");
		jPanel6.setLayout(flowLayout6);
		jPanel6.setBackground(MainFrame.secondBackground);
		flowLayout6.setAlignment(FlowLayout.LEFT);
		flowLayout6.setHgap(0);
		flowLayout6.setVgap(0);
		
		sntpParamBox.setLabel(this.parent.getProperty("CtlrAgentParaSNTPConfiguration"));
		
		snmpCommunityParamBox.setLabel(this.parent.getProperty("CtlrAgentParaSNMPCommunity"));
		labelSnmpCommunity.setText(this.parent.getProperty("CtlrAgentParaSNMPCommunity")+":");
		labelPollingPeriod.setText(this.parent.getProperty("CtlrAgentParaPollingTime")+":");
		sntpIPBox.setLabel(this.parent.getProperty("CtlrAgentParaSNTPIPList"));
		btnAddIPEntry.setText(this.parent.getProperty("CtlrAgentParaButtonAdd"));
		btnDeleteIPEntry.setText(this.parent.getProperty("CtlrAgentParaButtonDelete"));
		labelSnmpCommunity.setMinimumSize(new Dimension(150,20));
		labelSnmpCommunity.setPreferredSize(new Dimension(150,20));
		labelPollingPeriod.setMinimumSize(new Dimension(150,20));
		labelPollingPeriod.setPreferredSize(new Dimension(150,20));
		txtSnmpCommunity.setMinimumSize(new Dimension(105,24));
		txtSnmpCommunity.setPreferredSize(new Dimension(105,24));
		txtPollingPeriod.setMinimumSize(new Dimension(105,24));
		txtPollingPeriod.setPreferredSize(new Dimension(105,24));
		listSntpIP.setMinimumSize(new Dimension(140,75));
		listSntpIP.setPreferredSize(new Dimension(140,75));
		
		FlowLayout flowLayoutSNMP = new FlowLayout();
		VerticalFlowLayout verticalFlowLayoutSNMP = new VerticalFlowLayout();
		verticalFlowLayoutSNMP.setHgap(5);
		verticalFlowLayoutSNMP.setVgap(5);
		flowLayoutSNMP.setAlignment(FlowLayout.LEFT);
		flowLayoutSNMP.setHgap(0);
		flowLayoutSNMP.setVgap(0);

		agentParamPane.setLayout(verticalFlowLayoutSNMP);
		agentParamPane.setBackground(MainFrame.secondBackground);
				
		snmpCommunityParamBox.setLayout(flowLayoutSNMP);
		snmpCommunityParamBox.setBackground(MainFrame.secondBackground);
		snmpCommunityParamBox.add(snmpCommunityPanel);
		snmpCommunityPanel.add(labelSnmpCommunity);
		snmpCommunityPanel.add(txtSnmpCommunity);
		snmpCommunityPanel.setBackground(MainFrame.secondBackground);
		
		sntpParamBox.add(sntpPanel);
		sntpParamBox.setBackground(MainFrame.secondBackground);
		sntpParamBox.setLayout(flowLayoutSNMP);
		sntpPanel.setBackground(MainFrame.secondBackground);
		sntpPanel.setLayout(verticalFlowLayoutSNMP);
		sntpPanel.add(sntpIPPanel);
		sntpPanel.add(sntpPollingPeriodPanel);
		sntpIPPanel.setBackground(MainFrame.secondBackground);
		sntpIPPanel.setLayout(flowLayoutSNMP);
		sntpIPBox.add(listSntpIP);
		sntpIPPanel.add(sntpIPBox);
		sntpIPPanel.add(sntpIPButtonPanel);
		sntpIPButtonPanel.setBackground(MainFrame.secondBackground);
		sntpIPButtonPanel.setLayout(verticalFlowLayoutSNMP);
		sntpIPButtonPanel.add(btnAddIPEntry);
		sntpIPButtonPanel.add(btnDeleteIPEntry);
		sntpPollingPeriodPanel.setBackground(MainFrame.secondBackground);
		sntpPollingPeriodPanel.setLayout(flowLayoutSNMP);
		sntpPollingPeriodPanel.add(labelPollingPeriod);
		sntpPollingPeriodPanel.add(txtPollingPeriod);		

		agentParamPane.add(snmpCommunityParamBox);
		agentParamPane.add(sntpParamBox);		
		
		VerticalFlowLayout verticalFlowLayoutCtlr = new VerticalFlowLayout();
		verticalFlowLayoutCtlr.setHgap(5);
		verticalFlowLayoutCtlr.setVgap(5);
		
		mainCtrlParamPane.setLayout(verticalFlowLayoutCtlr);		
		mainCtrlParamPane.setBackground(MainFrame.secondBackground);
		mainCtrlParamPane.add(cacheParamBox, null);
		mainCtrlParamPane.add(ctlrParamBox, null);
		
		// The split pane puts the controller settings on the left and the SNMP/SNTP settings on
		// the right; a zero divider size and empty border make the two halves look like one panel.
		splitPane.setLeftComponent(mainCtrlParamPane);
		splitPane.setRightComponent(agentParamPane);
		splitPane.setDividerSize(0);
		splitPane.setBorder(BorderFactory.createEmptyBorder());
	
		add(splitPane);
				
		btnAddIPEntry.addActionListener(new ControllerParamPanel_bt_addIP_actionAdapter(this));
		btnDeleteIPEntry.addActionListener(new ControllerParamPanel_bt_deleteIP_actionAdapter(this));
		
		cacheParamBox.add(jPanel1, null);
		jPanel1.add(l_writePolicy, null);
		jPanel1.add(cb_writePolicy, null);
		// Controllers flagged support361FW get no optimization row, and further down their
		// optimization index is not loaded from the stored parameters.
		if(!this.parent.support361FW){
			cacheParamBox.add(jPanel2, null);
		}
		ctlrParamBox.add(jPanel3, null);
		jPanel3.add(l_ctlrName, null);
		jPanel3.add(tf_ctlrName, null);
		ctlrParamBox.add(jPanel4, null);
		jPanel4.add(l_uniqueID, null);
		jPanel4.add(tf_uniqueID, null);
		ctlrParamBox.add(jPanel5, null);
		jPanel2.add(l_optimizePolicy, null);
		jPanel2.add(cb_optimizePolicy, null);
		cacheParamBox.add(jPanel6, null);
		jPanel6.add(l_syncPeriod, null);
		jPanel6.add(cb_syncPeriod, null);
		
		ctlrParamBox.add(jPanel7, null);
		jPanel7.add(l_dateTime, null);
		jPanel7.add(ftf_dateTime, null);
		
		jPanel9.add(l_sdramECC, null);
		this.add(jPanel8, null);
		jPanel8.add(bt_apply, null);
		
		jPanel5.add(l_timeZone, null);
		jPanel5.add(cb_timeZone, null);
		
		jPanel9.add(cb_sdramECC, null);
		cb_writePolicy.addItem(this.parent.getProperty("Disabled"));
		cb_writePolicy.addItem(this.parent.getProperty("Enabled"));
		cb_optimizePolicy.addItem(this.parent.getProperty("CtlrParaPaneRandomIo"));
		cb_optimizePolicy.addItem(this.parent.getProperty("CtlrParaPaneSeqIo"));
		cb_sdramECC.addItem(this.parent.getProperty("Disabled"));
		cb_sdramECC.addItem(this.parent.getProperty("Enabled"));
		
		// Items must already be added at this point; the stored value 0 or 1 selects Disabled or
		// Enabled, following the order of the addItem calls above.
		cb_writePolicy.setSelectedIndex((int)this.parent.getCurrentDevice().ctlrParameter.controllerParam.getWriteBackStatus());
		if(!this.parent.support361FW)
		cb_optimizePolicy.setSelectedIndex((int)this.parent.getCurrentDevice().ctlrParameter.controllerParam.getCacheOptimization());
		cb_sdramECC.setSelectedIndex((int)this.parent.getCurrentDevice().ctlrParameter.controllerParam.getSdramEcc());
		// Snapshots taken after loading, used later by ApplySetting to tell whether the user
		// changed ECC or the ID.
		cb_sdramECCIdx = cb_sdramECC.getSelectedIndex();
		tf_uniqueIDIdx = tf_uniqueID.getText();
		
		// Offsets are in quarter hours from -51 to 55, giving 107 items; the item index is offset
		// + 51, so offset 0 is index 51.
		for(int i=-51; i<=55; i++)
		cb_timeZone.addItem(this.parent.getCurrentDevice().ctlrParameter.controllerParam.getTimeZoneString(i));
		
		Calendar calendar=Calendar.getInstance();
		int timeZone = this.parent.getCurrentDevice().ctlrParameter.controllerParam.getTimeZone();
		// A stored zone outside -51..55 gives an index out of range, and
		// JComboBox.setSelectedIndex throws IllegalArgumentException.
		cb_timeZone.setSelectedIndex(timeZone+51);
		
		// time zone is counted in quarter hours
		int signal = (timeZone>0)? '+':'-';
		int abs = Math.abs(timeZone);
		int quarter = (abs%4)*15;
		int hour = abs/4;
		// Pads the minutes to two digits so that 0 becomes "00".
		String quarterStr = (quarter>=10)? Integer.toString(quarter) : "0"+Integer.toString(quarter);
		TimeZone zone = TimeZone.getTimeZone("GMT"+(char)signal+hour+":"+quarterStr);
		calendar.setTimeInMillis(this.parent.getCurrentDevice().ctlrParameter.controllerParam.getDateTime());
		// Changing the Calendar's zone keeps its instant, so getTime below returns the same
		// millisecond value that was just set.
		calendar.setTimeZone(zone);
		dateModel.setValue(calendar.getTime());
		ftf_dateTime.setModel(dateModel);
				
		if(this.parent.dummyMode) {
			cb_syncPeriod.makeItemStrings();
			cb_writePolicy.setSelectedIndex(0);
			cb_optimizePolicy.setSelectedIndex(0);
		} else {
			// Demo mode fills the flush list with fixed values; otherwise the list and the current
			// mode come from the real device.
			cb_syncPeriod.setData(this.parent.getCurrentDevice().realDevice.getPageDataValueList(3, 1, (1<<28)+1));			
			long mode = this.parent.getCurrentDevice().realDevice.getPage31().getMode();
			
			// Bits 16–18 of the page mode (mask 0x70000) are the flush-period index, bit 0 the
			// write policy and bit 8 the optimization; for example mode 0x20101 gives flush index
			// 2, write 1 and optimize 1.
			cb_syncPeriod.setSelectedIndex((int)((mode & 0x70000)>>16));
			cb_writePolicy.setSelectedIndex((int) (mode & 0x1));
			
			// The cast applies to (mode & 0x100) before the shift, which still yields 0 or 1
			// because the masked value is at most 0x100.
			if(!this.parent.support361FW)
			cb_optimizePolicy.setSelectedIndex((int) (mode & 0x100)>>8);
		}		
	}

	/**
	 * <p>
	 *  -apply action. -<br>
	 * <b>Function:</b> Apply the change. <br>
	 * <b>Mechanism:</b><br>
	 * <li>Check the change and apply to controller. <br>
	 * @param event action event
	 * @return void
	 */
	void bt_apply_actionPerformed(ActionEvent event) {
		try {
			// The ID is read as hexadecimal and must fit in five hex digits: "ABC12" (703506)
			// passes, while "100000" (1048576) is rejected.
			int id = Integer.parseInt(tf_uniqueID.getText(),16);
			if(id> 0xFFFFF)	{
				msg.showMessageDialog(parent.getProperty("CtlrParaPaneCtlrIdErr"), parent.getProperty("notificationDialogTitle_Error"), 0);
				return ;
			}
		}
		catch(NumberFormatException e) {
			// Text that is not hex is allowed only when it equals the NotDefined placeholder or
			// getProperty(""); anything else stops the apply.
			if(!tf_uniqueID.getText().equals(parent.getProperty("NotDefined")) && !tf_uniqueID.getText().equals(parent.getProperty(""))) {
				msg.showMessageDialog(parent.getProperty("CtlrParaPaneCtlrIdErr"), parent.getProperty("notificationDialogTitle_Error"), 0);
				return ;
			}
		}
		// Length is checked on the trimmed name against the controller's maximum, unless the text
		// is the N/A placeholder.
		if(!tf_ctlrName.getText().trim().equalsIgnoreCase(parent.getProperty("N/A"))) {
			int max_length = parent.getCurrentDevice().ctlrParameter.controllerParam.getNameMaxLength();
			if(max_length < tf_ctlrName.getText().trim().length()) {
				msg.showMessageDialog(parent.getProperty("CtlrParaPaneNameExceedMaxLength").replaceAll("#MAX#", String.valueOf(max_length)), parent.getProperty("notificationDialogTitle_Error"), 0);
				return ;
			}
		}
		
		// The community is checked as bytes in the default charset: more than 20 bytes, or any
		// byte at or above 0x80 (negative as a Java byte), is rejected; "public" (6 bytes) passes.
		if(isSNMPRevised()){
			byte [] byteCommunity = txtSnmpCommunity.getText().getBytes();
			if(byteCommunity.length > 20) {
				msg.showMessageDialog(parent.getProperty("CtlrErrorInvalidSNMPCommunity"));
				return ;
			}
			
			for(int j = 0; j < byteCommunity.length; j++){
				if(byteCommunity[j] < 0){
					msg.showMessageDialog(parent.getProperty("CtlrErrorInvalidSNMPCommunity"));
					return ;
				}	
			}			
		}

		// A non-empty poll period must parse as an integer greater than zero; an empty field is
		// allowed and is sent as -1 by applySNTP.
		if(isSNTPRevised()){
			String strPollingPeriod = txtPollingPeriod.getText();	
			if(!strPollingPeriod.equals("")){			
				try{
					if(Integer.parseInt(strPollingPeriod) <= 0) {
						msg.showMessageDialog(parent.getProperty("CtlrErrorPollingNumber"));
						return ;
					}	
				}catch(NumberFormatException ex){
					msg.showMessageDialog(parent.getProperty("CtlrErrorPollingNumber"));
					return ;				
				}
			}			
		}
		
		// 0: yes/no option; answer 0: yes
		int n = msg.showConfirmDialog(parent.getProperty("MessageContentApply"), 
				parent.getProperty("MessageTitleQuestion"), 
				0);
		
		// Writes go in order SNMP, SNTP, controller settings; an SNMP or SNTP failure only shows a
		// message and does not stop the later writes.
		if (0 == n) {
			if(isSNMPRevised()){
				if(applySNMPCommunity()){					
					msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_2"));
					// Re-reads the agent configuration so that the isSNMPRevised/isSNTPRevised
					// comparisons use the new values.
					parent.getCurrentDevice().realDevice.initSNMPConfig();	
				}
				else
					msg.showMessageDialog(parent.getProperty("CtlrErrorFailSNMPCommunity"));
			}
			
			if(isSNTPRevised()){
				if(applySNTP()){
					parent.getCurrentDevice().realDevice.initSNTPConfig();
				}
				else
					msg.showMessageDialog(parent.getProperty("CtlrErrorFailSNTP"));
			}
			
			// ApplySetting returns true only when optimization, unique ID or ECC differ from their
			// snapshots, so only those cases update the snapshots and show the success message.
			if(ApplySetting()) {
				msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_2"));
				cb_sdramECCIdx = cb_sdramECC.getSelectedIndex();
				tf_uniqueIDIdx = tf_uniqueID.getText(); 
			}

			parent.updateDateTime();
		}
	}

	public boolean isSNTPRevised(){
		// the demo has no SNMP and SNTP settings to change
		if(parent.dummyMode)
			return false;
		// Empty text counts as a change only when the device has a poll time (anything other than
		// -1); numeric text counts as a change when it is -1 or differs; text that does not parse
		// also counts, so apply's validation then reports it.
		if (txtPollingPeriod == null 
				|| txtPollingPeriod.getText().equals("")) {
			if (parent.getCurrentDevice().realDevice.agentConfig.getSNTPPollTime() != -1) {
				return true;
			}
		} else {
			try {
				int pollTime = Integer.parseInt(txtPollingPeriod.getText());
				if (pollTime == -1 || pollTime != parent.getCurrentDevice().realDevice.agentConfig
						.getSNTPPollTime()) {
					return true;
				}
			}catch(Exception ee) {
				return true;
			}
		}

		// The server list is compared by length and then element by element in order, so the same
		// addresses in a different order count as revised.
		if(listSntpIP.getModel().getSize() != parent.getCurrentDevice().realDevice.agentConfig
				.getSNTPIP().length) {
			return true;
		}else {
			for(int i = 0; i < listSntpIP.getModel().getSize(); i++) {
				if(!listSntpIP.getModel().getElementAt(i).equals(parent.getCurrentDevice().realDevice.agentConfig
						.getSNTPIP()[i])) {
					return true;
				}				
			}
		}

		return false;
	}

	public boolean isSNMPRevised(){
		if(parent.dummyMode)
			return false;
		// An exception during the comparison, such as a null community from the agent, is treated
		// as a change.
		try{

			if(txtSnmpCommunity.getText().equals(
					parent.getCurrentDevice().realDevice.agentConfig.getSNMPCommunity()))
				return false;
			else
				return true;

		}catch(Exception ee){
			return true;
		}
	}

	/**
	 * <p>
	 *  -add IP action. -<br>
	 * <b>Function:</b> Add IP for SNTP. <br>
	 * <b>Mechanism:</b><br>
	 * <li>Add a ip address to ip list. <br>
	 * @param event action event
	 * @return void
	 */
	void bt_addIP_actionPerformed(ActionEvent event) {
		// After the dialog is built, the address is used only when both isValidIP and isSetIP are
		// true.
		AddIPDialog addIP = new AddIPDialog(parent);

		if(addIP.isValidIP()){
			if(addIP.isSetIP){
				boolean isDup = false;

				// Duplicates are found with a case-insensitive comparison; the first match shows
				// an error with #IP# replaced and blocks the add.
				for(int i = 0; i < listSntpIP.getModel().getSize(); i++){
					if(((String)listSntpIP.getModel().getElementAt(i)).equalsIgnoreCase(addIP.getIPAddress())){					
						msg.showMessageDialog(parent.getProperty("CtlrErrorIPDup").replaceAll("#IP#", addIP.getIPAddress()));
						isDup = true;
						break;
					}
				}

				if(!isDup){
					listIPModel.addElement(addIP.getIPAddress());	
					listSntpIP.setModel(listIPModel);
				}	
			}
		}
	}
	
	/**
	 * <p>
	 *  -delete IP action. -<br>
	 * <b>Function:</b> Delete IP for SNTP. <br>
	 * <b>Mechanism:</b><br>
	 * <li>Delete a selected ip address from ip list. <br>
	 * @param event action event
	 * @return void
	 */
	void bt_deleteIP_actionPerformed(ActionEvent event) {

		// With nothing selected the index is -1 and no entry is removed.
		if(listSntpIP.getSelectedIndex() != -1){
			listIPModel.remove(listSntpIP.getSelectedIndex());			
		}

		listSntpIP.setModel(listIPModel);
	}
	
	boolean applySNMPCommunity() {
		String snmpCommunity = txtSnmpCommunity.getText();	
		
		try {
			// Any exception from the device call is reported as false, which the caller shows as
			// an SNMP failure.
			return parent.getCurrentDevice().realDevice.setSNMPCfg(snmpCommunity);
		}
		catch(Exception ex) {
			return false;
		}	
	}

	boolean applySNTP() {
		String[] ip = null;		
		int index = 0;
		
		ip = new String[listSntpIP.getModel().getSize()];
		index = 0;
		// index always equals i. The first entry that fails the IPv4 check returns false before
		// anything is sent to the device.
		for(int i = 0; i < listSntpIP.getModel().getSize(); i++, index++){
			ip[index] = listSntpIP.getModel().getElementAt(i).toString();
			
			if(!MainFrame.isValidIPV4(ip[index])) {
				return false;				
			}
		}
		
		// -1 means no polling period, used when the field is empty; text that does not parse
		// returns false.
		int period = -1;
		
		if ((txtPollingPeriod != null) && (!txtPollingPeriod.getText().equals(""))) {			
			try{
				period = Integer.parseInt(txtPollingPeriod.getText());
			}catch(Exception ex){
				ex.printStackTrace();
				
				return false;
			}	
		}

		return parent.getCurrentDevice().realDevice.setSNTPCfg(ip, period);
	}
	
	/***
	 * setting the controller
	 */
	boolean ApplySetting() {
		boolean returnVal = false;
		int uniqueID = 0;
		
	    // Non-hex ID text other than the two placeholders aborts with false before anything is
	    // written.
	    try { 
            Integer.parseInt(tf_uniqueID.getText(), 16); 
        } catch (NumberFormatException e) { 
            if(tf_uniqueID.getText().equals(parent.getProperty("NotDefined")) || tf_uniqueID.getText().equals(parent.getProperty("")) )   
                uniqueID = 0; 
            else 
                return returnVal; 
        } 
		
		String strUniId = tf_uniqueID.getText();
		boolean dataChanged = false;
		
		int disPage31 = 0;
		SetPageData data = parent.getCurrentDevice().ctlrParameter.setPageData;
		long mask31Bit = 0;
		long val31Bit = 0;
		// the demo shows mode 0: write-through, random I/O, no periodic flush
		long page31Mode = parent.dummyMode ? 0 : parent.getCurrentDevice().getPage31Mode();
				
		// mask31Bit collects the mode bits to change and val31Bit their new values; for example
		// optimize index 1 against mode 0 gives mask 0x100 and value 0x100.
		if(cb_optimizePolicy.getSelectedIndex() != (int)((page31Mode & 0x100)>>8))
		{
			mask31Bit |= 0x100;
			val31Bit |= (cb_optimizePolicy.getSelectedIndex() == 0)? 0 : 0x100;
			disPage31 = 1;
			dataChanged = true;
		}	
		
		// Changing the write policy requests a page write but does not set dataChanged.
		if(cb_writePolicy.getSelectedIndex() != (int) (page31Mode & 0x1))
		{
			mask31Bit |= 0x1;
			val31Bit |= (cb_writePolicy.getSelectedIndex() == 0)? 0 : 0x1;
			disPage31 = 1;				
		}
		
		//cache flush
		if(cb_syncPeriod.getSelectedIndex() == 0 && (page31Mode & 0x70000)>>16 == 7) {
			mask31Bit |= 0x70000;
			val31Bit |= cb_syncPeriod.getSelectedValueListIndex() << 16;
			disPage31 = 1;
		}
		else if(cb_syncPeriod.getSelectedIndex() == 1 && (page31Mode & 0x70000)>>16 == 0) {
			mask31Bit |= 0x70000;
			val31Bit |= cb_syncPeriod.getSelectedValueListIndex() << 16;
			disPage31 = 1;
		}
		else if(cb_syncPeriod.getSelectedIndex() != (int)((page31Mode & 0x70000)>>16))
		{				
			mask31Bit |= 0x70000;
			val31Bit |= cb_syncPeriod.getSelectedValueListIndex() << 16;
			disPage31 = 1;
		}
	
		// All mode-bit changes go out as one masked block on page 3/1; an EI or agent error is
		// shown and returns false, which skips every later write.
		if(disPage31==1 && !parent.dummyMode)
		{
			data.clearPageData();
			data.setPageNumber(3, 0x01);
			data.addDataBlock(1,mask31Bit,val31Bit);
			try {
				parent.getCurrentDevice().realDevice.setPageData(data);
			}
			catch(EIException e){				
				Tool.printDebugMsg(e);
			    e.printStackTrace();
			    msg.showMessageDialog(e.toString(), parent.getProperty("notificationDialogTitle_Error"), 0);
			    return false;
			}
			catch(AgentException e) {				
				Tool.printDebugMsg(e);
			    e.printStackTrace();
			    msg.showMessageDialog(e.toString(), parent.getProperty("notificationDialogTitle_Error"), 0);
			    return false;
			}			
		}
		
		if(!parent.dummyMode) {
			int issuePage1_8 = 0;
			parent.getCurrentDevice().realDevice.getPage18();
			data.clearPageData();
			data.setPageNumber(0x01, 0x08);

			// The name is compared untrimmed but sent trimmed, as data block 1; the N/A
			// placeholder is sent as an empty name.
			if(!tf_ctlrName.getText().equals(parent.getCurrentDevice().ctlrParameter.controllerParam.getControllerName())) {
				String strCtrName = tf_ctlrName.getText().trim();
				
				if(strCtrName.equalsIgnoreCase(parent.getProperty("N/A")))
					strCtrName = "";
				
				data.addDataBlock(1, 0, strCtrName);
				issuePage1_8 = 1;
			}

			// ID changes go in block 9 as a 4-byte hex value, and empty text is sent as 0. The
			// placeholder against an empty stored ID matches the empty statement, so nothing is
			// sent.
			if(!strUniId.toUpperCase().equals(parent.getCurrentDevice().ctlrParameter.controllerParam.getUniqueID().toUpperCase())) {
				if (strUniId.equals(parent.getProperty("NotDefined")) &&
						parent.getCurrentDevice().ctlrParameter.controllerParam.getUniqueID().equals(""));
				else {
					if(strUniId.length() == 0)
						data.addDataBlock(9,0,4,0);
					else
						data.addDataBlock(9,0,4,Integer.parseInt(strUniId, 16));
				
					issuePage1_8 = 1;
					// dataChanged is set only when the ID text differs, ignoring case, from the
					// snapshot of the last successful apply.
					if(!tf_uniqueID.getText().equalsIgnoreCase(tf_uniqueIDIdx))
						dataChanged = true;
				}				
			}

			if(issuePage1_8 == 1 && !parent.dummyMode)
			{
				try {
					parent.getCurrentDevice().realDevice.setPageData(data);
				}
				catch(EIException e){					
					Tool.printDebugMsg(e);
				    e.printStackTrace();
				    msg.showMessageDialog(e.toString(), parent.getProperty("notificationDialogTitle_Error"), 0);
				    return false;
				}
				catch(AgentException e) {					
					Tool.printDebugMsg(e);
				    e.printStackTrace();
				    msg.showMessageDialog(e.toString(), parent.getProperty("notificationDialogTitle_Error"), 0);
				    return false;
				}
			}

			int issuePage0_0 = 0;
			data.clearPageData();
			data.setPageNumber(0x00, 0x00);

			// ECC is bit 12 of page 0/0 block 1: index 1 writes 0x1000 under mask 0x1000, and
			// index 0 writes 0.
			if(cb_sdramECC.getSelectedIndex() != parent.getCurrentDevice().ctlrParameter.controllerParam.getSdramEcc()) {
				data.addDataBlock(1, 0x1000, cb_sdramECC.getSelectedIndex()<<12);
				issuePage0_0 = 1;
			}

			if(cb_sdramECC.getSelectedIndex() != cb_sdramECCIdx) {
				dataChanged = true;
			}

			if(issuePage0_0 == 1 && !parent.dummyMode)
			{
				try {
					parent.getCurrentDevice().realDevice.setPageData(data);
				}
				catch(EIException e){					
					Tool.printDebugMsg(e);
				    e.printStackTrace();
				    msg.showMessageDialog(e.toString(), parent.getProperty("notificationDialogTitle_Error"), 0);
				    return false;
				}
				catch(AgentException e) {					
					Tool.printDebugMsg(e);
				    e.printStackTrace();
				    msg.showMessageDialog(e.toString(), parent.getProperty("notificationDialogTitle_Error"), 0);
				    return false;
				}
			}
			
			//Set time zone
			byte[] byteTmp = new byte[12];
			long jtmpTime = 0;

			// The item index back to quarter hours: index 73 gives 22, which is GMT+5:30.
			long timeZone = cb_timeZone.getSelectedIndex()-51;
			if( timeZone != parent.getCurrentDevice().ctlrParameter.controllerParam.getTimeZone())
			{
				jtmpTime = 5; 	//Time zone offset
				Tool.setValue( byteTmp, jtmpTime, 0, 4); // Data block type
				jtmpTime = 0;			
				Tool.setValue( byteTmp, jtmpTime, 4, 4 ); // Data block size
				jtmpTime = timeZone;
				Tool.setValue( byteTmp, jtmpTime, 8, 4 ); // Data block value

				if(!parent.dummyMode)
				{
					// Time-zone and date errors are only logged, unlike the page writes, so the
					// method continues and still returns dataChanged.
					try {
						parent.getCurrentDevice().realDevice.setDateTime(byteTmp);
						parent.getCurrentDevice().ctlrParameter.updateTime();
					}
					catch(EIException e){						
						Tool.printDebugMsg(e);
					    e.printStackTrace();
					}
					catch(AgentException e) {						
						Tool.printDebugMsg(e);
					    e.printStackTrace();
					}
				}
			}

			//Set date time
			long timeZoneOffset = timeZone*15*60; // change to seconds
			
			// /1000 to change from milisecond to second
			long windowsDiffDate = dateModel.getDate().getTime() / 1000 + timeZoneOffset
					- parent.getCurrentDevice().ctlrParameter.controllerParam.getCtlrTimeOffset()/1000;
			
			long tmpFtldate = ((SpinnerDateModel)ftf_dateTime.getModel()).getDate().getTime() / 1000;	
			tmpFtldate += timeZoneOffset;	
			// The date is sent when the spinner value plus the offset, scaled back to
			// milliseconds, differs from the last time read from the controller.
			if(tmpFtldate*1000 != timeMiliSeconds)
			{
				byte[] byteDateTime = new byte[12];
				// Same 12-byte layout as the zone block, with type 4 for the date/time value.
				Tool.setValue(byteDateTime, 4, 0, 4);
				Tool.setValue(byteDateTime, 0, 4, 4);
				Tool.setValue(byteDateTime, windowsDiffDate, 8, 4 );

				if(!parent.dummyMode)
				{
					try {
						parent.getCurrentDevice().realDevice.setDateTime(byteDateTime);
					}
					catch(EIException e) {					
						Tool.printDebugMsg(e);
					    e.printStackTrace();
					}
					catch(AgentException e) {						
						Tool.printDebugMsg(e);
					    e.printStackTrace();
					}
					// Puts the spinner's own value back into the shared ctlrDate and model, then
					// repaints.
					ctlrDate.setTime(((SpinnerDateModel)ftf_dateTime.getModel()).getDate().getTime());
					dateModel.setValue(ctlrDate);
					repaint();
				}
			}
		}
		return dataChanged;
	}

	long GetInterCalaryDaySince1970(long year)
	{
		long interNum = 0;
		
		// year/4 - year/100 + year/400 counts Gregorian leap years from year 1 through year; 477
		// is that count for 1969 (492 - 19 + 4), so the result is the number of leap years from
		// 1970 through year. For 2023 it is 490 - 477 = 13.
		interNum = year/4 - year/100 + year/400 - 477;
		return interNum;
	}

	byte 	isIntercalaryYear(long year)
	{
		// Gregorian rule: 2000 gives 1, 1900 gives 0, 2024 gives 1.
		if(year%400 == 0)
			return 1;
		else if(year%4 == 0 && (year%100)!=0)
			return 1;
		else
			return 0;
	}
	byte 	GetDayOfMonth(byte month, long year)
	{
		// Months run from 1 to 12, and February depends on the leap-year test; any other month
		// falls through to -1.
		if( month == 1 )
			return 31;
		else
			if( month == 2 )
				if(isIntercalaryYear(year) == 1 )
					return 29;
				else
					return 28;
			else
				if(month == 3 )
					return 31;
				else
					if(month == 4 )
						return 30;
					else
						if(month == 5 )
							return 31;
						else
							if(month == 6 )
								return 30;
							else
								if(month == 7 )
									return 31;
								else
									if(month == 8 )
										return 31;
									else
										if(month == 9 )
											return 30;									
										else
											if(month == 10 )
												return 31;
											else
												if(month == 11 )
													return 30;
												else
													if(month == 12 )
														return 31;

		return -1;
	}
	          
	
	long GetDateSeconds(long year, byte month, byte day ,byte hour, byte minute, byte second)
	{
		long sec = 0;
		long days = 0;
		long total = 0;
		
		// Passing year-1 counts only the leap days before the given year, because the months of
		// the given year come from GetDayOfMonth.
		days = GetInterCalaryDaySince1970(year-1);
		total = (year - 1970)*365;
		days+=total;

		for( byte i = 1; i < month ; i++ )
		{
			total = GetDayOfMonth(i,  year);
			days+=total;
		}
		// Days are counted from zero, then converted to seconds with no zone applied; for example
		// 1970-01-02 00:00:00 gives 1 day, which is 86400 seconds.
		days += day-1;
		total = 24 * days + hour;
		total = total * 60 + minute;
		total = total * 60 + second;
		return total;
	}

	
	long GetDateTimeInSecond(String current)
	{
		long year = 0;
		byte month = 0;
		byte day = 0;
		byte hour = 0;
		byte minute = 0;
		byte second = 0;

		// Fixed positions expect "yyyy?MM?dd?HH?mm" with optional "?ss": "2024-03-05 14:30" gives
		// 2024, 3, 5, 14, 30 and second 0. Shorter strings or non-digits throw.
		year = Long.parseLong(current.substring(0,4));
		month = Byte.parseByte(current.substring(5,7));
		day = Byte.parseByte(current.substring(8,10));
		hour = Byte.parseByte(current.substring(11, 13));
		minute = Byte.parseByte(current.substring(14, 16));
		if(current.length() > 16)
		   second = Byte.parseByte(current.substring(17,19));
		else
			second = 0;

		return GetDateSeconds( year, month, day ,hour, minute, second);
	}
	
	/**
	 * <p>
	 *  -ancestorAdded action. -<br>
	 * <b>Function:</b> <br>
	 * <li>lock and authenticate the primary agent, then load the SNMP and SNTP settings. <br>
	 * @param event ancestor event
	 * @return void
	 */
	void this_ancestorAdded(AncestorEvent event) {
		// the demo has no agent to lock nor SNMP and SNTP settings to read
		if(parent.dummyMode)
			return;
		boolean forceLockFailed = false; 
		
		// Locks and authenticates with the device login password; on failure the agent settings
		// are not re-read and the fields below show the cached agentConfig.
		try{
			parent.getCurrentDevice().realDevice.forceLockOnPrimaryAgent(
                                   parent.getCurrentDevice().loginPassword , parent.UserLevel);

            parent.getCurrentDevice().realDevice.authenticatePrimaryControllerByPwd(parent.getCurrentDevice().loginPassword );

		}catch(Exception ex){
			forceLockFailed = true;	
			System.out.println("Failed to lock/authenticate");
			ex.printStackTrace();
		}
			
		if(!forceLockFailed){
			parent.getCurrentDevice().realDevice.initSNMPConfig();
			parent.getCurrentDevice().realDevice.initSNTPConfig();		
			
		}
			
		txtSnmpCommunity.setText(parent.getCurrentDevice().realDevice.agentConfig.getSNMPCommunity());
		
		String[] ip = parent.getCurrentDevice().realDevice.agentConfig.getSNTPIP();
		
		// The list model is cleared and refilled so that entries from an earlier load are not
		// kept.
		listIPModel.clear();
		
		for(int i = 0; i < ip.length; i++){
			listIPModel.addElement(ip[i]);
		}
		listSntpIP.setModel(listIPModel);
		
		int period = parent.getCurrentDevice().realDevice.agentConfig.getSNTPPollTime();
		
		// -1 from the agent means no polling period and is shown as an empty field, matching how
		// applySNTP and isSNTPRevised read it.
		if(period != -1){
			txtPollingPeriod.setText(String.valueOf(period));
		}
		else{
			txtPollingPeriod.setText("");
		}					
	}
	
	/**
	 * <p>
	 *  -ancestorRemoved action. -<br>
	 * <b>Function:</b> <br>
	 * <li>Stop the thread. <br>
	 * @param event ancestor event
	 * @return void
	 */
	void this_ancestorRemoved(AncestorEvent event) {
		// Makes the run loop exit on its next check, within about one second.
		stop = true;
	}

	/**
	 * <p>
	 * -thread run method-<br>
	 * <b>Function:</b><br>
	 * <li>get time from the controller. <br>
	 * @return void
	 */
	public void run() {
		try{
			// Copies the cached controller time into the spinner every second; an interrupt during
			// sleep ends the loop quietly, just as stop does.
			while(true) {
				if(stop) break;
				
				timeMiliSeconds=parent.getCurrentDevice().ctlrParameter.controllerParam.getDateTime();
				ctlrDate.setTime(timeMiliSeconds);
				dateModel.setValue(ctlrDate);
				repaint();
				// Sets the panel's component name, not the thread's name.
				setName("ControllerParamPanel");
				Thread.sleep(1000);
			}
		}catch(InterruptedException e){
		}
		
		System.out.println("ControllerParamPanel Thread stop");
	}
	
	public void setText() {
		cacheParamBox.setLabel(parent.getProperty("CtlrParaPaneCache"));
		ctlrParamBox.setLabel(parent.getProperty("CtlrParaPaneCtlr"));
		l_writePolicy.setText(parent.getProperty("CtlrParaPaneCacheWb")+": ");
		l_optimizePolicy.setText(parent.getProperty("CtlrParaPaneOptimize")+": ");
		l_writePolicy.setToolTipText(parent.getProperty("CtlrParaPaneCacheWb"));
		l_optimizePolicy.setToolTipText(parent.getProperty("CtlrParaPaneOptimize"));
		l_ctlrName.setText(parent.getProperty("CtlrParaPaneCtlrName")+": ");
		l_ctlrName.setToolTipText(parent.getProperty("CtlrParaPaneCtlrName"));
		tf_ctlrName.setText((parent.getCurrentDevice().ctlrParameter.controllerParam.getControllerName().compareTo("")==0)? parent.getProperty("N/A"):parent.getCurrentDevice().ctlrParameter.controllerParam.getControllerName());
		l_uniqueID.setText(parent.getProperty("CtlrParaPaneUniId")+": ");
		l_uniqueID.setToolTipText(parent.getProperty("CtlrParaPaneUniId"));
		tf_uniqueID.setText((parent.getCurrentDevice().ctlrParameter.controllerParam.getUniqueID().compareTo("")==0)? parent.getProperty("NotDefined"):parent.getCurrentDevice().ctlrParameter.controllerParam.getUniqueID());
		l_timeZone.setText(parent.getProperty("TimeZone")+"(GMT):");
		l_dateTime.setText(parent.getProperty("Date/Time")+":");
		l_timeZone.setToolTipText(parent.getProperty("TimeZone")+"(GMT)");
		l_dateTime.setToolTipText(parent.getProperty("Date/Time"));
		bt_apply.setActionCommand(parent.getProperty("ButApply"));
		bt_apply.setText(parent.getProperty("ButApply"));
		l_sdramECC.setText(parent.getProperty("CtlrParaPaneSdramEcc")+":");
		l_sdramECC.setToolTipText(parent.getProperty("CtlrParaPaneSdramEcc"));
		l_syncPeriod.setText(parent.getProperty("CtlrParaPanePeriodCacheFlushTime")+" ("+parent.getProperty("Sec")+"): ");
		l_syncPeriod.setToolTipText(parent.getProperty("CtlrParaPanePeriodCacheFlushTime")+" ("+parent.getProperty("Sec")+")");
		
		// Rebuilding the items clears each selection, so refresh, called at the end, selects the
		// values from the device again.
		cb_writePolicy.removeAllItems();
		cb_writePolicy.addItem(parent.getProperty("Disabled"));
		cb_writePolicy.addItem(parent.getProperty("Enabled"));
		cb_optimizePolicy.removeAllItems();
		cb_optimizePolicy.addItem(parent.getProperty("CtlrParaPaneRandomIo"));
		cb_optimizePolicy.addItem(parent.getProperty("CtlrParaPaneSeqIo"));
		cb_sdramECC.removeAllItems();
		cb_sdramECC.addItem(parent.getProperty("Disabled"));
		cb_sdramECC.addItem(parent.getProperty("Enabled"));
		
		// Rebuilds the flush-period items with the current locale's labels.
		cb_syncPeriod.setText();
		
        // Also upper-cases the ID text that was set above without upper-casing.
        refresh();		
	}
	
	public void refresh() {
		if(parent.dummyMode) {
			cb_writePolicy.setSelectedIndex(0);
			cb_optimizePolicy.setSelectedIndex(0);
			cb_syncPeriod.makeItemStrings();
		} else {					

			// Reads the same mode bits as jbInit; unlike there, optimization is set here whether
			// or not the controller is flagged support361FW.
			long mode = parent.getCurrentDevice().realDevice.getPage31().getMode();
			cb_writePolicy.setSelectedIndex((int) (mode & 0x1));
			cb_optimizePolicy.setSelectedIndex((int) (mode & 0x100)>>8);
			
			cb_sdramECC.setSelectedIndex((int)parent.getCurrentDevice().ctlrParameter.controllerParam.getSdramEcc());
			
			try {
				// A failure to read the flush value list is ignored, and the index below is still
				// taken from the mode.
				cb_syncPeriod.setData(parent.getCurrentDevice().realDevice.getPageDataValueList(3, 1, (1<<28)+1));			
			}
			catch(Exception e) {}
			
			cb_syncPeriod.setSelectedIndex((int)((mode & 0x70000)>>16));
		}
		
		tf_ctlrName.setText((parent.getCurrentDevice().ctlrParameter.controllerParam.getControllerName().compareTo("")==0)? parent.getProperty("N/A"):parent.getCurrentDevice().ctlrParameter.controllerParam.getControllerName());
		tf_uniqueID.setText((parent.getCurrentDevice().ctlrParameter.controllerParam.getUniqueID().compareTo("")==0)? parent.getProperty("NotDefined"):parent.getCurrentDevice().ctlrParameter.controllerParam.getUniqueID().toUpperCase());

		int timeZone = parent.getCurrentDevice().ctlrParameter.controllerParam.getTimeZone();
		// The offset must lie in -51..55, or the combo throws IllegalArgumentException.
		cb_timeZone.setSelectedIndex(timeZone+51);
		
		cb_sdramECC.setSelectedIndex((int)parent.getCurrentDevice().ctlrParameter.controllerParam.getSdramEcc());
		
		timeMiliSeconds=parent.getCurrentDevice().ctlrParameter.controllerParam.getDateTime();
		ctlrDate.setTime(timeMiliSeconds);
		dateModel.setValue(ctlrDate);
		
		// Demo mode stops here; the lock and the SNMP/SNTP loading below match this_ancestorAdded.
		if(parent.dummyMode)
			return;
		boolean forceLockFailed = false; 
		
		try{
			parent.getCurrentDevice().realDevice.forceLockOnPrimaryAgent(
                                   parent.getCurrentDevice().loginPassword , parent.UserLevel);

            parent.getCurrentDevice().realDevice.authenticatePrimaryControllerByPwd(parent.getCurrentDevice().loginPassword );

		}catch(Exception ex){
			forceLockFailed = true;	
			System.out.println("Failed to lock/authenticate");
			ex.printStackTrace();
		}
		
		if(!forceLockFailed){
			parent.getCurrentDevice().realDevice.initSNMPConfig();
			parent.getCurrentDevice().realDevice.initSNTPConfig();
			
		}
		
		txtSnmpCommunity.setText(parent.getCurrentDevice().realDevice.agentConfig.getSNMPCommunity());
		
		String[] ip = parent.getCurrentDevice().realDevice.agentConfig.getSNTPIP();
		
		listIPModel.clear();
		
		for(int i = 0; i < ip.length; i++){
			listIPModel.addElement(ip[i]);
		}
		listSntpIP.setModel(listIPModel);
		
		int period = parent.getCurrentDevice().realDevice.agentConfig.getSNTPPollTime();
		
		if(period != -1){
			txtPollingPeriod.setText(String.valueOf(period));
		}
		else{
			txtPollingPeriod.setText("");
		}							
	}	
	
	/**
	 * Flush-period combo whose item labels (itemStrings) and device values (valueList) are filled
	 * together by makeItemStrings.
	 */
	class SyncPeriodComboBox extends MyComboBox implements SetTextCall {		
		public void makeItemStrings() {
			removeAllItems();
			if(parent.dummyMode) {
				// The demo list pairs each label with a value: -1 Disabled, 0 Continuous, and the
				// others in seconds; -1 is selected first.
				itemStrings = new String[7];
				valueList = new int[7];
				addItem(parent.getProperty("Disabled"));
				addItem(parent.getProperty("CtlrParaPaneContinuous"));
				addItem("30");
				addItem("60");
				addItem("120");
				addItem("300");
				addItem("600");
				itemStrings[0] = parent.getProperty("Disabled");
				itemStrings[1] = parent.getProperty("CtlrParaPaneContinuous");
				itemStrings[2] = "30";
				itemStrings[3] = "60";
				itemStrings[4] = "120";
				itemStrings[5] = "300";
				itemStrings[6] = "600";
				valueList[0] = -1;
				valueList[1] = 0;
				valueList[2] = 30;
				valueList[3] = 60;
				valueList[4] = 120;
				valueList[5] = 300;
				valueList[6] = 600;
				setSelectedByValue(-1);
			}
			else {	
				int listNum = 0;
				try {
					valueList = parent.getCurrentDevice().realDevice.getPageDataValueList(3, 1, (1<<28)+1).getValueList();
					// If the device returns 100 or more values only the first is used, and a read
					// failure leaves listNum at 0, so only the first item remains.
					listNum = (valueList.length >= 100) ? 1 : valueList.length;
				}
				catch(Exception e) {}
				itemStrings = new String[listNum+1];
				
				// Item 0 is defValue when it is not -1 and below 65535, otherwise Disabled; device
				// values then start at item 1, so item i+1 shows valueList[i], with 0 shown as
				// Continuous.
				if(defValue!=-1 && defValue<65535) {
					itemStrings[0] = Integer.toString(defValue);
				} else
					itemStrings[0] = parent.getProperty("Disabled");
				addItem(itemStrings[0]);
				
				for(int i=0; i<listNum; i++) {
					if(valueList[i]==0)
						itemStrings[i+1] = parent.getProperty("CtlrParaPaneContinuous");
					else
						itemStrings[i+1] = Integer.toString(valueList[i]);
					addItem(itemStrings[i+1]);
				}
			}
		}
		
		public void setText() {
			// Clears the items and rebuilds them, so a change of language is picked up.
			removeAllItems();
			makeItemStrings();
		}
	}
}

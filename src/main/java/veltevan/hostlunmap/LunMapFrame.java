/*
 * Runs one modal dialog for several host LUN tasks: mapping an LD/LV partition to a channel, SCSI
 * ID and LUN, adding a LUN filter, adding a WW name, and creating or editing an iSCSI IQN.
 * jPanelMain holds one group box per task, and show(mode, mappingFromLdLv) hides them all, then
 * shows only the box for the mode. Callers load the combos first (setHostChannelList, then
 * setScsiIdList, setHostIdList or setWwNameList), then call show, then setVisible. The map path
 * runs from addLun_actionPerformed through checkMapInput(false) and add_map to DummySCSIID.addlun.
 * The filter path runs from jButtonGoToFilterPage_actionPerformed, which calls show(2, 5 or 9), to
 * addFilter_actionPerformed. Fields such as BASOrBAT, mapToPrimary, selectedChannel and canShow
 * carry state between these calls.
 */
package veltevan.hostlunmap;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.RemoteMediaExtent;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummyChannel;
import veltevan.DummyFilter;
import veltevan.DummyIscsiIQN;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummyLun;
import veltevan.DummySCSIID;
import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.DummyWWName;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.partition.PartitionPanel;
import veltevan.view.LdListViewPane;

import tool.SwingWorker;
import tool.Tool;

/**
 * Dialog for mapping LDs/LVs to host LUNs, adding WW names, iSCSI IQNs and host LUN filters.
 */

public class LunMapFrame extends InternalDialog implements SetTextCall {
	/**
	 * Checkbox that lets the user turn the host ID part of a filter on or off. show() hides and
	 * clears it each time, and shows it only in mode 5 when the device shows the filter panel. Its
	 * state decides which host ID and mask widgets cbxEnableWWN_actionPerformed shows. It also
	 * decides whether addFilter_actionPerformed takes the masked snapshot path for a BAT.
	 */
	JCheckBox chkBox1 = new JCheckBox();

	JLabel jLabelWWNAliasName = new JLabel();
	JComboBox jComboBoxAliasHostID = new JComboBox();

	JLabel jLabelWWNHostID = new JLabel();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	JTextField jTextFieldAliasName = new JTextField();
	GroupBox groupBoxWWN = new GroupBox();

	GroupBox groupBoxBootable = new GroupBox();
	public GroupBox groupBoxMapLun = new GroupBox();
	GroupBox groupBoxSCSIID = new GroupBox();
	public GroupBox groupBoxLDLVList = new GroupBox();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GroupBox groupBoxChannel = new GroupBox();
	GridBagLayout gridBagLayout4 = new GridBagLayout();

	GridBagLayout gBagLayoutIQN = new GridBagLayout();
	FlowLayout fLayout1 = new FlowLayout();

	JComboBox jComboBoxChannel = new JComboBox();
	JComboBox jComboBoxSCSIID = new JComboBox();

	JLabel jLabelBATID = new JLabel();
	JLabel jLabelAddWWNFirst = new JLabel();
	JLabel jLabelGroupName = new JLabel();
	JLabel labAliasName = new JLabel();
	JLabel labHostIQN = new JLabel();
	JLabel labUserName = new JLabel();
	JLabel labTargetName = new JLabel();
	JLabel labUserPwd = new JLabel();
	JLabel labTargetPwd = new JLabel();
	JLabel labIPAddr = new JLabel();
	JLabel labNetMask = new JLabel();
	GridBagLayout gridBagLayout6 = new GridBagLayout();
	JLabel jLabelAccessMode = new JLabel();
	JLabel jLabelInputHex = new JLabel();
	GroupBox groupBoxFilter = new GroupBox();
	GroupBox gBoxIQN = new GroupBox();
	JTextField jTextFieldMask = new JTextField();
	JTextField txtAliasName = new JTextField();
	JComboBox cboxHostIQN = new JComboBox();
	JPasswordField texUserPwd = new JPasswordField();
	JPasswordField texTargetPwd = new JPasswordField();
	JTextField texUserName = new JTextField();
	JTextField texTargetName = new JTextField();
	JTextField texIPAddr = new JTextField();
	JTextField texNetMask = new JTextField();
	JComboBox jComboBoxAccessMode = new JComboBox();
	JLabel jLabelFilterType = new JLabel();
	JLabel jLabelMask = new JLabel();
	JComboBox jComboBoxFilterType = new JComboBox();
	JLabel jLabelHostID = new JLabel();
	JComboBox jComboBoxHostID = new JComboBox();
	JComboBox jComboBoxBATID = new JComboBox();
	JTextField jTextFieldGroupName = new JTextField();
	JButton jButtonWWNCancel = new JButton();
	JButton jButtonWWNOk = new JButton();
	JButton butIQNApply = new JButton();
	JButton butIQNCancel = new JButton();
	/**
	 * Panel that owns WWNTable and HostLunTable. This dialog reads the selected rows and cell
	 * strings of those tables as input. It calls the panel's update methods once a change
	 * succeeds.
	 */
	HostLunPanel hostlunpanel;

	JButton jButtonFilterOk = new JButton();
	JButton jButtonFilterCancel = new JButton();

	/**
	 * Channel number, SCSI ID and LUN last passed to setHostIdList. -1 means that method has not
	 * run yet. channelid picks which entry of HCs the lookup loop there stops at.
	 */
	int channelid = -1, pscsiid = -1, lunno = -1;

	public JButton jButtonMapLun = new JButton();
	public JButton jButtonMapFilter = new JButton();
	JButton jButtonMapLunCancel = new JButton();
	GroupBox groupBoxLunID = new GroupBox();
	GridBagLayout gridBagLayout7 = new GridBagLayout();
	JComboBox jComboBoxLunID = new JComboBox();

	JLabel labelActualLun = new JLabel();
	/**
	 * When true, labelActualLun, which shows the selectActualLun result, is placed next to the
	 * bootable checkbox and made visible by show(). jbInit reads it at construction, so it must
	 * already be true then for the label to enter the layout.
	 */
	boolean isShowActualLunLabel = false;

	/**
	 * Warning label that show() hides on every call. It shows it for mode 5, and for mode 9 when
	 * the LD list is disabled and the map object is a DummyBAT.
	 */
	JLabel imageAccessWarningMsg = new JLabel();

	/**
	 * Left-hand list of LDs and LVs. reInitLdLvListModel swaps the model of its listLd between the
	 * primary, secondary and all-items models below. A disabled listLd means the target is a
	 * BAS/BAT object, not a listed LD/LV.
	 */
	public LdListViewPane ldlabelpanel;
	public PartitionPanel partitionpanel;

	MainFrame parent;

	ButtonGroup buttonGroup1 = new ButtonGroup();
	/**
	 * Map from Integer index to DummyChannel, given to setHostChannelList. The channel and SCSI ID
	 * combo handlers walk it again later. The reload in reInitLdLvListModel relies on
	 * selectedChannel, not on this map.
	 */
	HashMap hostchannelidlist;
	JPanel jPanelMain = new JPanel();
	FlowLayout flowLayout1 = new FlowLayout();
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	JPanel jPanelChannelSCSILun = new JPanel();
	FlowLayout flowLayout2 = new FlowLayout();
	JPanel jPanelMapLunFilterButtons = new JPanel();
	JPanel jPanelLDLVList = new JPanel();
	VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
	FlowLayout flowLayout3 = new FlowLayout();
	LunMapFrame_MyCellRenderer cellRenderer = new LunMapFrame_MyCellRenderer();
	/**
	 * Listener on the LD/LV list that reloads the partition panel for the clicked entry.
	 * Registered once in jbInit.
	 */
	MouseListenerOnDrives drivesListener;
	MouseListenerOnPartition partListener;
	/**
	 * Channel whose SCSI IDs are loaded in jComboBoxSCSIID. Only setScsiIdList sets it.
	 * reInitLdLvListModel refuses to show the dialog while it is null, and
	 * jComboBoxSCSIID_itemStateChanged reads its host WWPNs.
	 */
	DummyChannel selectedChannel;

	/**
	 * Three list models rebuilt by reInitLdLvListModel. The primary model gets entries whose
	 * getAssign() is 0, or every entry when the device does not assign by controller role. The
	 * secondary model gets the rest. The all model gets both, in device list order.
	 */
	public DefaultListModel primaryLdLvListModel = new DefaultListModel();
	public DefaultListModel secondaryLdLvListModel = new DefaultListModel();
	public DefaultListModel allLdLvListModel = new DefaultListModel();
	/**
	 * Side chosen by the last setHostChannelList call. setScsiIdList fills the SCSI ID combo from
	 * pscsiid when true and from sscsiid when false.
	 */
	boolean setIdForPrimary;
	/**
	 * One renderer instance shared by jComboBoxAliasHostID and jComboBoxHostID. It appends channel
	 * lists looked up in hashIDtoChlsA and hashIDtoChlsB.
	 */
	WwnRenderer wwnRenderer = new WwnRenderer();
	/**
	 * Set by reInitLdLvListModel: true when the selected SCSI ID is a primary ID of
	 * selectedChannel, false when it is a secondary ID. checkMapInput(boolean) compares it with
	 * the LD/LV's own side, and addLun_actionPerformed compares it with the partition's mapped
	 * side. If no ID matches, it keeps its previous value.
	 */
	boolean mapToPrimary = true;
	GridBagLayout gBagLayout = new GridBagLayout();
	/**
	 * Bootable flag for new-filter devices. Changing it recomputes the actual host LUN label.
	 * addFilter_actionPerformed and selectActualLun pass it on as 1 or 0.
	 */
	JCheckBox checkBoxBootable = new JCheckBox();

	/**
	 * Builds the widgets, then applies localized texts. Any exception from jbInit or setText is
	 * logged and swallowed, so the dialog can exist with only part of its layout built. msg is
	 * copied from the parent first, because every later handler reports through it.
	 */
	public LunMapFrame(HostLunPanel pan, MainFrame ancestor) {
		super(ancestor, "", true, false);
		parent = ancestor;
		msg = parent.msg;
		this.hostlunpanel = pan;
		try {
			jbInit();
			setText();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {

		// The checkbox label depends on IQN support. setText picks it again the same way, so a
		// relabel keeps the two in step.
		if (parent.getCurrentDevice().supportIscsiIQN()) {
			chkBox1.setText(parent.getProperty("hostLunMapFrameMapFilter_EnableISCSI"));
		} else {
			chkBox1.setText(parent.getProperty("hostLunMapFrameMapFilter_EnableWWN"));
		}
		chkBox1.setBackground(MainFrame.mainBackground);
		chkBox1.setVisible(false);
		chkBox1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The isFocusOwner check means only a click by the user runs the visibility logic.
				// Setting the selection from code, as show() does, leaves the widgets as show()
				// arranged them.
				if (e != null && chkBox1.isFocusOwner()) {
					cbxEnableWWN_actionPerformed(e);
				}
			}
		});

		// Built before ldlabelpanel and given this dialog as owner. ldlabelpanel starts on the
		// device's full LD/LV list until reInitLdLvListModel installs a filtered model.
		partitionpanel = new PartitionPanel(parent, this);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		ldlabelpanel = new LdListViewPane(parent, parent.getCurrentDevice().lstmodLdLvAll);
		jPanelMain.setLayout(verticalFlowLayout2);

		jButtonMapLun.addActionListener(new LunMapFrame_jButtonAddLun_actionAdapter(this));

		gBoxIQN.setFont(new java.awt.Font("SansSerif", Font.BOLD, 18));
		gBoxIQN.setForeground(SystemColor.textHighlight);
		groupBoxFilter.setFont(new java.awt.Font("SansSerif", Font.BOLD, 18));
		groupBoxFilter.setForeground(SystemColor.textHighlight);
		groupBoxMapLun.setFont(new java.awt.Font("SansSerif", Font.BOLD, 18));
		groupBoxMapLun.setForeground(SystemColor.textHighlight);
		groupBoxChannel.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 11));
		groupBoxChannel.setForeground(SystemColor.textHighlight);
		groupBoxSCSIID.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 11));
		groupBoxSCSIID.setForeground(SystemColor.textHighlight);
		groupBoxLunID.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 11));
		groupBoxLunID.setForeground(SystemColor.textHighlight);
		groupBoxLDLVList.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 11));
		groupBoxLDLVList.setForeground(SystemColor.textHighlight);
		ldlabelpanel.setBackground(MainFrame.mainBackground);
		ldlabelpanel.setMaximumSize(new Dimension(250, 150));
		ldlabelpanel.setMinimumSize(new Dimension(250, 150));
		ldlabelpanel.setOpaque(true);
		ldlabelpanel.setPreferredSize(new Dimension(250, 150));
		partitionpanel.setBackground(MainFrame.mainBackground);
		partitionpanel.setMaximumSize(new Dimension(580, 150));
		partitionpanel.setMinimumSize(new Dimension(580, 150));
		partitionpanel.setPreferredSize(new Dimension(580, 150));

		flowLayout1.setAlignment(FlowLayout.LEFT);
		flowLayout1.setHgap(5);
		jPanelChannelSCSILun.setLayout(flowLayout2);
		flowLayout2.setAlignment(FlowLayout.LEFT);

		jPanelLDLVList.setLayout(flowLayout3);
		flowLayout3.setAlignment(FlowLayout.LEFT);
		flowLayout3.setHgap(5);
		jPanelMapLunFilterButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		jPanelLDLVList.setBackground(MainFrame.mainBackground);
		getContentPane().setBackground(MainFrame.mainBackground);
		jPanelMain.setBackground(MainFrame.mainBackground);
		jButtonFilterOk.setBackground(MainFrame.buttonColor);
		jButtonFilterCancel.setBackground(MainFrame.buttonColor);
		jButtonMapLun.setBackground(MainFrame.buttonColor);
		jButtonMapLunCancel.setBackground(MainFrame.buttonColor);
		jButtonMapFilter.setBackground(MainFrame.buttonColor);
		jPanelMapLunFilterButtons.setBackground(MainFrame.mainBackground);
		jPanelChannelSCSILun.setBackground(MainFrame.mainBackground);
		butIQNCancel.setBackground(MainFrame.buttonColor);
		butIQNApply.setBackground(MainFrame.buttonColor);
		jButtonWWNOk.setBackground(MainFrame.buttonColor);
		jButtonWWNCancel.setBackground(MainFrame.buttonColor);

		jTextFieldAliasName.setMinimumSize(new Dimension(90, 24));
		jTextFieldAliasName.setPreferredSize(new Dimension(90, 24));
		jTextFieldAliasName.setSelectionStart(10);

		jComboBoxAliasHostID.setMinimumSize(new Dimension(200, 24));
		jComboBoxAliasHostID.setPreferredSize(new Dimension(200, 24));

		// jPanelMain sits in the center of the content pane. Every task box goes into it with a
		// vertical flow, so the hidden boxes take no room after pack().
		getContentPane().add(jPanelMain, BorderLayout.CENTER);
		groupBoxWWN.setVisible(true);

		groupBoxWWN.setOpaque(true);
		groupBoxWWN.setLayout(gridBagLayout5);
		groupBoxWWN.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapWWN"));
		jTextFieldAliasName.setText("Group Name");
		jLabelWWNHostID.setText(parent.getProperty("hostLunMapFrameMapWWN_HostID"));
		jLabelWWNAliasName.setText(parent.getProperty("hostLunMapFrameMapWWN_WWName") + ":");

		groupBoxMapLun.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapLun"));
		groupBoxMapLun.setOpaque(true);
		groupBoxMapLun.setToolTipText("");
		groupBoxMapLun.setLayout(verticalFlowLayout1);
		groupBoxSCSIID.setOpaque(true);
		groupBoxSCSIID.setLayout(gridBagLayout4);
		groupBoxSCSIID.setLabel(parent.getProperty("hostLunMapFrameMapLun_ScsiId"));
		groupBoxLDLVList.setOpaque(true);
		groupBoxLDLVList.setLayout(gBagLayout);
		groupBoxLDLVList.setLabel(parent.getProperty("hostLunMapFrameMapLun_LdLvList"));
		groupBoxChannel.setLabel(parent.getProperty("hostLunMapFrameMapLun_ChannelId"));
		groupBoxChannel.setLayout(gridBagLayout2);
		groupBoxChannel.setOpaque(true);
		jLabelBATID.setText(parent.getProperty("hostLunMapFrameMapFilter_BATUid") + ":");
		jLabelBATID.setVisible(false);
		jLabelAddWWNFirst.setText("(" + parent.getProperty("hostLunMapFrameMapFilter_AddWWNFirst") + ")");
		jLabelGroupName.setText(parent.getProperty("hostLunMapFrameMapFilter_GroupName") + ":");
		labAliasName.setText(parent.getProperty("hostLunMapTableHeader_ISCSAliasName") + ":");
		labHostIQN.setText(parent.getProperty("hostLunMapTableHeader_ISCSIIQN") + ":");
		labUserName.setText(parent.getProperty("hostLunMapTableHeader_ISCSIUserName") + ":");
		labTargetName.setText(parent.getProperty("hostLunMapTableHeader_ISCSITargetName") + ":");
		labUserPwd.setText(parent.getProperty("hostLunMapTableHeader_ISCSIUserPwd") + ":");
		labTargetPwd.setText(parent.getProperty("hostLunMapTableHeader_ISCSITargetPwd") + ":");
		labIPAddr.setText(parent.getProperty("hostLunMapTableHeader_ISCSIIPAddr") + ":");
		labNetMask.setText(parent.getProperty("hostLunMapTableHeader_ISCSINetMask") + ":");
		jLabelAccessMode.setText(parent.getProperty("hostLunMapFrameMapFilter_AccessMode") + ":");
		jLabelInputHex.setText("(" + parent.getProperty("hostLunMapFrameMapFilter_InputHex") + ")");

		imageAccessWarningMsg.setText(parent.getProperty("hostLunMapFrameMapFilter_warnMsg"));
		gBoxIQN.setLayout(gBagLayoutIQN);
		gBoxIQN.setToolTipText("");
		gBoxIQN.setOpaque(true);

		groupBoxFilter.setLayout(gridBagLayout6);
		groupBoxFilter.setToolTipText("");
		groupBoxFilter.setOpaque(true);
		groupBoxFilter.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapFilter"));
		jTextFieldMask.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultIdMask"));
		jLabelFilterType.setText(parent.getProperty("hostLunMapFrameMapFilter_Type") + ":");
		jLabelMask.setText(parent.getProperty("hostLunMapFrameMapFilter_IdMask") + ":");
		jLabelHostID.setText(parent.getProperty("hostLunMapFrameMapFilter_HostId") + ":");

		jTextFieldGroupName.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultGroupName"));
		jComboBoxBATID.setEditable(false);
		jComboBoxHostID.setEditable(false);
		// Picking another host ID can change the host LUN the device would assign, so the label is
		// recomputed. selectActualLun returns -6 when the dialog lacks the inputs it needs.
		jComboBoxHostID.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int actualLun = selectActualLun();
				labelActualLun.setText("" + actualLun);
			}
		});
		cboxHostIQN.setEditable(false);
		jComboBoxAliasHostID.setEditable(true);

		jButtonWWNCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		jButtonWWNCancel.addActionListener(new LunMapFrame_jButtonCancelWWN_actionAdapter(this));
		butIQNCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		butIQNCancel.addActionListener(new LunMapFrame_jButtonCancelWWN_actionAdapter(this));
		butIQNApply.setText(parent.getProperty("ButtonOk"));
		butIQNApply.addActionListener(new LunMapFrame_jButtonAddIQN_actionAdapter(this));
		jButtonWWNOk.setText(parent.getProperty("ButtonOk"));
		jButtonWWNOk.addActionListener(new LunMapFrame_jButtonAddWWN_actionAdapter(this));
		jButtonFilterOk.setText(parent.getProperty("ButtonOk"));
		jButtonFilterOk.addActionListener(new LunMapFrame_jButtonAddFilter_actionAdapter(this));
		jButtonFilterCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		jButtonFilterCancel.addActionListener(new LunMapFrame_jButtonFilterCancel_actionAdapter(this));
		jButtonMapLun.setText(parent.getProperty("hostLunMapFrameMapLunButton"));
		jButtonMapFilter.setText(parent.getProperty("hostLunMapFrameMapLunFilterButton"));
		jButtonMapFilter.addActionListener(new LunMapFrame_jButtonGoToFilterPage_actionAdapter(this));
		jButtonMapLunCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		jButtonMapLunCancel.addActionListener(new LunMapFrame_jButtonMapLunCancel_actionAdapter(this));

		// Each combo has both an item listener and an action listener. The item listeners reload
		// the SCSI IDs or host IDs, and the action listeners refill the LUN combo.
		jComboBoxChannel.addItemListener(new LunMapFrame_jComboBoxChannel_itemAdapter(this));
		jComboBoxSCSIID.addItemListener(new LunMapFrame_jComboBoxSCSIID_itemAdapter(this));
		jComboBoxChannel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The focus-owner check keeps the removeAllItems and addItem calls in
				// setHostChannelList and setScsiIdList from starting a LUN reload. Only a
				// selection made by the user passes. The item-count check skips the reload while
				// the other combo is still empty.
				if (jComboBoxChannel.getSelectedItem() != null && jComboBoxSCSIID.getItemCount() != 0 && jComboBoxChannel.isFocusOwner())
					lunMapFrame_jComboBoxChannel_actionPerformed(e);
			}
		});
		jComboBoxSCSIID.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (jComboBoxSCSIID.getSelectedItem() != null && jComboBoxChannel.getItemCount() != 0 && jComboBoxSCSIID.isFocusOwner())
					lunMapFrame_jComboBoxSCSIID_actionPerformed(e);
			}
		});

		groupBoxLunID.setLabel(parent.getProperty("hostLunMapFrameMapLun_Lun"));
		groupBoxLunID.setLayout(gridBagLayout7);
		groupBoxLunID.setOpaque(true);

		// Rows of the WW name box: host ID combo in row 0, alias name field in row 1, OK and
		// Cancel in row 2. Each GridBagConstraints is (gridx, gridy, gridwidth, gridheight,
		// weightx, weighty, anchor, fill, insets, ipadx, ipady).
		groupBoxWWN.add(jTextFieldAliasName, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 34, 0));
		groupBoxWWN.add(jLabelWWNHostID, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBoxWWN.add(jLabelWWNAliasName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBoxWWN.add(jComboBoxAliasHostID, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		groupBoxWWN.add(jButtonWWNOk, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBoxWWN.add(jButtonWWNCancel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// The order of adding fixes the vertical order of the boxes: filter, map LUN, WW name,
		// then iSCSI IQN. show() makes only the needed ones visible, and pack() collapses the
		// rest.
		jPanelMain.add(groupBoxFilter, null);

		// Filter box grid: the enable checkbox in row 0, BAT ID in row 1, group name in row 2,
		// host ID in row 3, mask in row 4, filter type in row 5, access mode in row 6, warning in
		// row 7 and buttons in row 8. The hints in column 3 sit beside rows 3 and 4.
		groupBoxFilter.add(chkBox1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBoxFilter.add(jLabelBATID, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBoxFilter.add(jComboBoxBATID, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 81, 0));
		groupBoxFilter.add(jLabelGroupName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 21), 0, 0));
		groupBoxFilter.add(jTextFieldGroupName, new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 59, 0));
		groupBoxFilter.add(jLabelHostID, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBoxFilter.add(jComboBoxHostID, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 81, 0));
		groupBoxFilter.add(jLabelMask, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBoxFilter.add(jTextFieldMask, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 39, 0));
		groupBoxFilter.add(jLabelFilterType, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBoxFilter.add(jComboBoxFilterType, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBoxFilter.add(jLabelAccessMode, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBoxFilter.add(jComboBoxAccessMode, new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBoxFilter.add(jLabelAddWWNFirst, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
		groupBoxFilter.add(jLabelInputHex, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
		groupBoxFilter.add(imageAccessWarningMsg, new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		JPanel jPanelAddFilter = new JPanel();
		jPanelAddFilter.setLayout(new FlowLayout(FlowLayout.RIGHT));
		jPanelAddFilter.setBackground(MainFrame.mainBackground);
		jPanelAddFilter.add(jButtonFilterOk, null);
		jPanelAddFilter.add(jButtonFilterCancel, null);
		groupBoxFilter.add(jPanelAddFilter, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		jPanelMain.add(groupBoxMapLun, null);

		checkBoxBootable.setBackground(MainFrame.mainBackground);
		checkBoxBootable.setText(parent.getProperty("hostLunMapFrameMapLun_Bootable"));
		checkBoxBootable.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				int actualLun = selectActualLun();
				labelActualLun.setText("" + actualLun);
			}
		});

		// On a real device with the new filter scheme, the bootable checkbox goes into cell (0,0),
		// the same cell as chkBox1. show() only shows chkBox1 in mode 5, and hides the bootable
		// checkbox unless the device uses the new filter scheme.
		if (!parent.dummyMode && parent.getCurrentDevice().realDevice.isSupportNewFilter) {
			groupBoxFilter.add(checkBoxBootable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			if (isShowActualLunLabel) {
				groupBoxFilter.add(labelActualLun, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			}
		}

		groupBoxMapLun.add(jPanelChannelSCSILun, null);
		jPanelMapLunFilterButtons.add(jButtonMapFilter);
		jPanelMapLunFilterButtons.add(Box.createHorizontalGlue());
		jPanelMapLunFilterButtons.add(jButtonMapLun);
		jPanelMapLunFilterButtons.add(jButtonMapLunCancel);

		jPanelMain.add(groupBoxWWN, null);

		jPanelChannelSCSILun.add(groupBoxChannel, null);

		jComboBoxChannel.setMinimumSize(new Dimension(80, 24));
		jComboBoxSCSIID.setMinimumSize(new Dimension(80, 24));
		jComboBoxLunID.setMinimumSize(new Dimension(80, 24));

		jComboBoxChannel.setPreferredSize(new Dimension(80, 24));
		jComboBoxSCSIID.setPreferredSize(new Dimension(80, 24));
		jComboBoxLunID.setPreferredSize(new Dimension(80, 24));

		groupBoxChannel.add(jComboBoxChannel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		jPanelChannelSCSILun.add(groupBoxSCSIID, null);
		groupBoxSCSIID.add(jComboBoxSCSIID, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		jPanelChannelSCSILun.add(groupBoxLunID, null);
		groupBoxLunID.add(jComboBoxLunID, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		groupBoxMapLun.add(jPanelLDLVList, null);
		jPanelLDLVList.add(groupBoxLDLVList, null);

		// Item order matters. Filter type index 0 is include and 1 is exclude. Access mode index 0
		// is read-only and 1 is read-write. addFilter_actionPerformed passes the filter type index
		// as is and turns access index 0 into 1 and 1 into 0. setText rebuilds both lists in this
		// same order.
		jComboBoxFilterType.addItem(parent.getProperty("hostLunMapFrameFilterType_Include"));
		jComboBoxFilterType.addItem(parent.getProperty("hostLunMapFrameFilterType_Exclude"));
		jComboBoxAccessMode.addItem(parent.getProperty("hostLunMapFrameAccessMode_ReadOnly"));
		jComboBoxAccessMode.addItem(parent.getProperty("hostLunMapFrameAccessMode_ReadWrite"));

		// The LD/LV list sits in column 0 and the partition panel in column 1 of the LD/LV box.
		// The list's listener fills the partition panel when an entry is picked.
		groupBoxLDLVList.add(ldlabelpanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 10, 0), 0, 0));
		groupBoxLDLVList.add(partitionpanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 10, 0), 0, 0));

		groupBoxMapLun.add(jPanelMapLunFilterButtons, null);

		txtAliasName.setMaximumSize(new Dimension(150, 24));
		txtAliasName.setMinimumSize(new Dimension(150, 24));
		txtAliasName.setPreferredSize(new Dimension(150, 24));
		texUserName.setMaximumSize(new Dimension(150, 24));
		texUserName.setMinimumSize(new Dimension(150, 24));
		texUserName.setPreferredSize(new Dimension(150, 24));
		texUserPwd.enableInputMethods(true);
		texUserPwd.setMaximumSize(new Dimension(150, 24));
		texUserPwd.setMinimumSize(new Dimension(150, 24));
		texUserPwd.setPreferredSize(new Dimension(150, 24));
		texTargetName.setMaximumSize(new Dimension(150, 24));
		texTargetName.setMinimumSize(new Dimension(150, 24));
		texTargetName.setPreferredSize(new Dimension(150, 24));
		texTargetPwd.enableInputMethods(true);
		texTargetPwd.setMaximumSize(new Dimension(150, 24));
		texTargetPwd.setMinimumSize(new Dimension(150, 24));
		texTargetPwd.setPreferredSize(new Dimension(150, 24));
		texIPAddr.setMaximumSize(new Dimension(150, 24));
		texIPAddr.setMinimumSize(new Dimension(150, 24));
		texIPAddr.setPreferredSize(new Dimension(150, 24));
		texNetMask.setMaximumSize(new Dimension(150, 24));
		texNetMask.setMinimumSize(new Dimension(150, 24));
		texNetMask.setPreferredSize(new Dimension(150, 24));

		jPanelMain.add(gBoxIQN, null);
		// In these constraints gridx and gridy of -1 are GridBagConstraints.RELATIVE, and
		// gridwidth 0 is REMAINDER. So each label takes the next cell and its field ends the row,
		// stacking the pairs one per row with Apply and Cancel last.
		gBoxIQN.add(labAliasName, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
		gBoxIQN.add(txtAliasName, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
		gBoxIQN.add(labHostIQN, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
		gBoxIQN.add(cboxHostIQN, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
		gBoxIQN.add(labUserName, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
		gBoxIQN.add(texUserName, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
		gBoxIQN.add(labUserPwd, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
		gBoxIQN.add(texUserPwd, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
		gBoxIQN.add(labTargetName, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
		gBoxIQN.add(texTargetName, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
		gBoxIQN.add(labTargetPwd, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
		gBoxIQN.add(texTargetPwd, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
		gBoxIQN.add(labIPAddr, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
		gBoxIQN.add(texIPAddr, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
		gBoxIQN.add(labNetMask, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
		gBoxIQN.add(texNetMask, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
		gBoxIQN.add(butIQNApply, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 45, 1, 5), 0, 0));
		gBoxIQN.add(butIQNCancel, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
		txtAliasName.setText("");
		texUserName.setText("");
		texUserPwd.setText("");
		texTargetName.setText("");
		texTargetPwd.setText("");
		texIPAddr.setText("");
		texNetMask.setText("");

		ldlabelpanel.addCellRenderer(cellRenderer);
		drivesListener = new MouseListenerOnDrives();
		ldlabelpanel.addMouseListenerOnDrives(drivesListener);
		partListener = new MouseListenerOnPartition();
		partitionpanel.addMouseListenerOnDrives(partListener);
		// Takes the first channel of HCs. If HCs is empty, get(0) throws, and the constructor's
		// catch logs it, leaving the filter-button visibility and Escape binding below unset.
		DummyChannel fHC = (new ArrayList<DummyChannel>(parent.getCurrentDevice().HCs.values())).get(0);

		this.jButtonMapFilter.setVisible(parent.getCurrentDevice().showFilterPanel());
		// Escape disposes the dialog, while the Cancel buttons only hide it through
		// setVisible(false). After Escape the instance is disposed, not just hidden.
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		Action escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		};
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", escapeAction);

	}

	/**
	 * Shows or hides the host ID row to match chkBox1. iSCSI devices never show the mask or the
	 * hex hint. WWN devices show the add-WWN hint, and show the mask row only on old-filter
	 * devices.
	 */
	private void cbxEnableWWN_actionPerformed(ActionEvent e) {
		jLabelHostID.setVisible(chkBox1.isSelected());
		jComboBoxHostID.setVisible(chkBox1.isSelected());
		if (parent.getCurrentDevice().supportIscsiIQN()) {
			jTextFieldMask.setVisible(false);
			jLabelMask.setVisible(false);
			jLabelAddWWNFirst.setVisible(false);
			jLabelInputHex.setVisible(false);
		} else {
			jLabelAddWWNFirst.setVisible(chkBox1.isSelected());
			if (!parent.getCurrentDevice().realDevice.isSupportNewFilter) {
				jTextFieldMask.setVisible(chkBox1.isSelected());
				jLabelMask.setVisible(chkBox1.isSelected());
				jLabelInputHex.setVisible(chkBox1.isSelected());
			}

		}

		// With the host ID in use, OK is enabled only when the host ID combo has at least one
		// entry. Without it, a filter can be added with no host ID, so OK is always enabled.
		// pack() then resizes for the rows just shown or hidden.
		if (chkBox1.isSelected()) {
			if (jComboBoxHostID.isVisible()) {
				if (jComboBoxHostID.getItemCount() > 0) {
					jButtonFilterOk.setEnabled(true);
				} else {
					jButtonFilterOk.setEnabled(false);
				}
			}
		} else {
			jButtonFilterOk.setEnabled(true);
		}

		this.pack();
	}

	/**
	 * Target of a BAS/BAT mapping: a DummyBAT, a DummyBAS, or null for a plain LD/LV mapping.
	 * show, addLun_actionPerformed, jButtonGoToFilterPage_actionPerformed and
	 * addFilter_actionPerformed read it to pick the snapshot paths and remap warnings.
	 */
	Object BASOrBAT;

	public void setMapObj(Object obj) {
		BASOrBAT = obj;
	}

	public Object getMapObj() {
		return BASOrBAT;
	}

	/**
	 * When true, add_map sends the mapping through addMapForRemoteSMS for remoteSMS instead of
	 * adding a LUN to the listed LD/LV. addLun_actionPerformed and addFilter_actionPerformed clear
	 * it only on their final lines, so an early return leaves it set.
	 */
	boolean isMapFromRemoteMe = false;

	public void setMapFromRemoteMe(boolean isFromReamoteMe) {
		isMapFromRemoteMe = isFromReamoteMe;
	}

	DummySMS remoteSMS = null;

	public void setRemoteSMS(DummySMS set) {
		remoteSMS = set;
	}

	/**
	 * Fills the IQN box. Mode 1 starts a new entry: empty fields, the discovered IQN list, and
	 * netmask 255.255.255.0. Mode 2 copies the selected WWNTable row, so a row must be selected or
	 * getValueAt(-1, ...) throws.
	 */
	private void initIQNGroupBox(int mode) {
		switch (mode) {
		case 1:
			// create
			txtAliasName.setText("");
			setDiscoveryComboBox(mode);
			texUserName.setText("");
			texUserPwd.setText("");
			texTargetName.setText("");
			texTargetPwd.setText("");
			texIPAddr.setText("");
			texNetMask.setText("255.255.255.0");
			break;
		case 2:
			// edit
			int wwnIdx = hostlunpanel.WWNTable.getSelectedRow();
			DefaultTableModel tableModel = (DefaultTableModel) hostlunpanel.WWNTable.getModel();
			String tableAliName = (String) tableModel.getValueAt(wwnIdx, 1);
			String tableHostIqn = (String) tableModel.getValueAt(wwnIdx, 2);
			String tableUserNam = (String) tableModel.getValueAt(wwnIdx, 3);
			String tableUserPwd = (String) tableModel.getValueAt(wwnIdx, 4);
			String tableTarName = (String) tableModel.getValueAt(wwnIdx, 5);
			String tableTarPwd = (String) tableModel.getValueAt(wwnIdx, 6);
			String tableIpAddr = (String) tableModel.getValueAt(wwnIdx, 7);
			String tableNetmsk = (String) tableModel.getValueAt(wwnIdx, 8);

			txtAliasName.setText(tableAliName);
			setDiscoveryComboBox(mode);
			texUserName.setText(tableUserNam);
			texUserPwd.setText(tableUserPwd);
			texTargetName.setText(tableTarName);
			texTargetPwd.setText(tableTarPwd);
			texIPAddr.setText(tableIpAddr.equals("0.0.0.0") ? "" : tableIpAddr);
			texNetMask.setText(tableNetmsk);
			break;
		}
	}

	JOptionPanel msg;

	/**
	 * Centers the dialog on the screen before showing it, with the size clamped so a window larger
	 * than the screen sits at the top-left edge. Example: on a 1920x1080 screen an 800x600 dialog
	 * goes to (560, 240). It shows only when canShow is true, so reInitLdLvListModel can veto a
	 * display. Hiding always works.
	 */
	public void setVisible(boolean b) {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dimension = getSize();
		if (dimension.height > d.height)
			dimension.height = d.height;
		if (dimension.width > d.width)
			dimension.width = d.width;
		this.setLocation((d.width - dimension.width) / 2, (d.height - dimension.height) / 2);
		super.setVisible(b && canShow);
	}

	/**
	 * Starts false. setScsiIdList calls setLunId only when isSupportNewMap() returns true.
	 */
	boolean supportNewMap = false;

	private boolean isSupportNewMap() {
		return supportNewMap;
	}

	/**
	 * Works out the host LUN the device would assign for the selected channel, SCSI ID, LUN,
	 * bootable flag and host ID, by asking getAvailableHLunNum. It returns -6 at once on
	 * old-filter devices, when the filter panel is hidden, or when any needed combo has no
	 * selection. It returns -1 after an invalid host ID. The show, bootable and host ID listeners
	 * put the result in labelActualLun.
	 */
	public int selectActualLun() {
		if (!parent.getCurrentDevice().realDevice.isSupportNewFilter) {
			return -6;
		}
		if (!parent.getCurrentDevice().showFilterPanel()) {
			return -6;
		}
		if (jComboBoxChannel == null || jComboBoxSCSIID == null || jComboBoxLunID == null || checkBoxBootable == null) {
			return -6;
		}
		if (jComboBoxChannel.getSelectedItem() == null || jComboBoxSCSIID.getSelectedItem() == null || jComboBoxLunID.getSelectedItem() == null) {
			return -6;
		}
		if (jComboBoxHostID.getSelectedItem() == null) {
			return -6;
		}
		int selCh = 0;
		int selSCSIID = 0;
		int selLunID = 0;
		boolean isSelBootable = false;
		selCh = Integer.parseInt(jComboBoxChannel.getSelectedItem().toString());
		selSCSIID = Integer.parseInt(jComboBoxSCSIID.getSelectedItem().toString());
		selLunID = Integer.parseInt(jComboBoxLunID.getSelectedItem().toString());
		isSelBootable = checkBoxBootable.isSelected();
		String strID = "";
		DummyIscsiIQN droppedIQN = null;
		// On iSCSI devices the host ID combo holds alias names. The loop finds the WWNTable row
		// whose column 1 equals the selected alias and takes the DummyIscsiIQN from column 0. If
		// several rows match, the last one wins.
		if (parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
			DefaultTableModel dtm = (DefaultTableModel) hostlunpanel.WWNTable.getModel();
			for (int i = 0; i < dtm.getRowCount(); i++) {
				String aliasName = (String) dtm.getValueAt(i, 1);
				if (jComboBoxHostID.getSelectedItem().toString().equals(aliasName)) {
					droppedIQN = (DummyIscsiIQN) dtm.getValueAt(i, 0);
				}
			}
		}

		try {
			// On iSCSI the ID is the IQN's hex string. If no row matched, droppedIQN is null, the
			// call throws, and the catch below reports an invalid alias name. On WWN devices the
			// combo text is used in upper case. With the combo hidden, the ID stays empty.
			if (parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
				strID = droppedIQN.getHexIdString();
			} else {
				if (!jComboBoxHostID.isVisible()) {
					strID = strID;
				} else {
					strID = jComboBoxHostID.getSelectedItem().toString().toUpperCase();
				}

			}
		} catch (Exception ne1) {
			strID = "";
			if (parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
				if ((strID.length() == 0) || strID.equals("")) {
					msg.showMessageDialog(parent.getProperty("addInvalidFilter_aliasNameInvalid"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
					return -1;
				}
			}
		}
		String strGroupName = jTextFieldGroupName.getText();
		String strMaskID = "";
		// A combo entry of the form "hostid (wwname)" is cut at the space before '('. Example:
		// "21000024FF (srv1)" becomes "21000024FF".
		int leftHour = strID.indexOf('(');
		if (leftHour >= 0) {
			strID = strID.substring(0, leftHour - 1);
		}
		// Pads on the left with zeros to 16 characters. Example: "1A2B" has length 4, so the
		// 20-character string "00000000000000001A2B" is cut at 4..20, giving "0000000000001A2B".
		// An empty ID becomes sixteen zeros. IDs longer than 16 pass through unchanged.
		if (strID.length() < 16) {
			strID = ("0000000000000000" + strID).substring(strID.length(), 16 + strID.length());
		}
		strID = strID.toUpperCase();
		// Every character must be 0-9 or A-F once in upper case. On a non-hex ID, WWN devices show
		// an error and iSCSI devices return -1 with no message.
		for (int i = 0; i < strID.length(); i++) {
			if ((strID.charAt(i) < '0' || strID.charAt(i) > '9') && (strID.charAt(i) < 'A' || strID.charAt(i) > 'F')) {
				if (!parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
					msg.showMessageDialog(parent.getProperty("addInvalidFilter"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
				}
				return -1;
			}
		}

		int actualLun = parent.getCurrentDevice().realDevice.getAvailableHLunNum(selCh, selSCSIID, selLunID, isSelBootable ? 1 : 0, strID);
		return actualLun;
	}

	/**
	 * Resets the dialog for one task, then turns on the widgets for the given mode. Mode 1 is the
	 * WW name form. Modes 2, 5 and 9 are the filter form: plain, for a BAT, and for iSCSI IQN.
	 * Mode 3 locks the selection to the chosen HostLunTable row. Mode 0 is plain LUN mapping.
	 * Modes 7 and 8 create or edit an IQN. It packs and centers the dialog but does not show it,
	 * so the caller must call setVisible(true) after it.
	 */
	public void show(int mode, boolean mappingFromLdLv) {
		this.imageAccessWarningMsg.setVisible(false);
		canShow = true;
		this.chkBox1.setVisible(false);
		this.chkBox1.setSelected(false);
		jLabelBATID.setVisible(false);
		jComboBoxBATID.setVisible(false);
		groupBoxMapLun.setVisible(false);
		groupBoxWWN.setVisible(false);
		groupBoxFilter.setVisible(false);
		gBoxIQN.setVisible(false);

		jComboBoxHostID.setEnabled(true);
		jComboBoxChannel.setEnabled(true);
		jComboBoxSCSIID.setEnabled(true);
		jComboBoxLunID.setEnabled(true);
		this.jButtonMapLun.setVisible(true);
		this.jButtonMapFilter.setVisible(parent.getCurrentDevice().showFilterPanel());
		cboxHostIQN.setEditable(false);

		jButtonFilterOk.setEnabled(true);
		// A call that does not start from the LD/LV list counts as a BAS/BAT mapping.
		// addLun_actionPerformed then skips the partition remap prompts and checks the BAS/BAT
		// target instead.
		isMapFromBASorBAT = !mappingFromLdLv;

		// With the new filter scheme the mask is fixed to sixteen F digits and hidden. The filter
		// type is fixed to include (index 0) and hidden. Access mode is fixed to index 1,
		// read-write, and hidden. Only the bootable checkbox stays for the user.
		if (parent.getCurrentDevice().realDevice.isSupportNewFilter) {
			checkBoxBootable.setVisible(true);
			checkBoxBootable.setSelected(false);
			jTextFieldMask.setEditable(false);
			jTextFieldMask.setVisible(false);
			jLabelMask.setVisible(false);
			jLabelInputHex.setVisible(false);
			jTextFieldMask.setText("FFFFFFFFFFFFFFFF");
			jComboBoxFilterType.setEnabled(false);
			jComboBoxFilterType.setVisible(false);
			jLabelFilterType.setVisible(false);
			jComboBoxFilterType.setSelectedIndex(0);
			jComboBoxAccessMode.setEnabled(false);
			jComboBoxAccessMode.setVisible(false);
			jLabelAccessMode.setVisible(false);
			jComboBoxAccessMode.setSelectedIndex(1);
			if (isShowActualLunLabel) {
				labelActualLun.setVisible(true);
			}
			int actualLun = selectActualLun();
			labelActualLun.setText("" + actualLun);
		} else {
			checkBoxBootable.setVisible(false);
		}

		switch (mode) {
		case 1: // wwn
			jTextFieldAliasName.setText(parent.getProperty("hostLunMapFrameMapWWN_WWName"));
			groupBoxWWN.setVisible(true);
			break;
		case 2: // create filter
		// All three filter modes share this setup. Old-filter devices also get the editable mask
		// row and hex hint. The host ID label and default group name and mask are reset each time.
		case 5: // create filter for BAT mapping
		case 9: // create filter for supporting iSCSI IQN
			jComboBoxHostID.setVisible(true);
			jLabelGroupName.setVisible(true);
			jTextFieldGroupName.setVisible(true);
			if (!parent.getCurrentDevice().realDevice.isSupportNewFilter) {
				jTextFieldMask.setVisible(true);
			}
			if (parent.getCurrentDevice().supportIscsiIQN()) {
				jLabelAddWWNFirst.setVisible(false);
				jLabelInputHex.setVisible(false);
			} else {
				jLabelAddWWNFirst.setVisible(true);
				if (!parent.getCurrentDevice().realDevice.isSupportNewFilter) {
					jLabelInputHex.setVisible(true);
				}
			}
			if (!parent.getCurrentDevice().realDevice.isSupportNewFilter) {
				jLabelMask.setVisible(true);
			}
			jLabelHostID.setVisible(true);
			jLabelHostID.setText(parent.getProperty("hostLunMapFrameMapFilter_HostId") + ":");
			jTextFieldGroupName.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultGroupName"));
			jTextFieldMask.setText("FFFFFFFFFFFFFFFF");
			if (jComboBoxFilterType.getItemCount() > 0) {
				jComboBoxFilterType.setSelectedIndex(0);
			}
			groupBoxFilter.setVisible(true);
			// Mode 2 hides the enable checkbox, so the host ID row always shows. Old-filter
			// devices reset the access mode to index 0, read-only.
			if (mode == 2) {
				chkBox1.setVisible(false);
				if (jComboBoxAccessMode.getItemCount() > 0 && !parent.getCurrentDevice().realDevice.isSupportNewFilter) {
					jComboBoxAccessMode.setSelectedIndex(0);
				}
			} else if (mode == 5) {
				imageAccessWarningMsg.setVisible(true);
				chkBox1.setVisible(parent.getCurrentDevice().showFilterPanel());
				jLabelBATID.setVisible(true);
				jComboBoxBATID.setVisible(true);
				jComboBoxBATID.setEnabled(false);
				jComboBoxBATID.removeAllItems();
				Object obj = this.getMapObj();
				if (obj != null) {
					if (obj instanceof DummyBAT) {
						DummyBAT bat = (DummyBAT) obj;
						jComboBoxBATID.addItem(bat.realBAT.getBATIdString());
						if (parent.getCurrentDevice().supportIscsiIQN()) {
							jLabelHostID.setText(parent.getProperty("hostLunMapFrameMapFilter_AliasName") + ":");
							jLabelAddWWNFirst.setVisible(false);
							jLabelInputHex.setVisible(false);
						} else {

							jLabelHostID.setText(parent.getProperty("hostLunMapFrameMapFilter_HostId") + ":");
							jLabelAddWWNFirst.setVisible(chkBox1.isSelected());
							if (!parent.getCurrentDevice().realDevice.isSupportNewFilter) {
								jLabelInputHex.setVisible(chkBox1.isSelected());
							}
						}
						jLabelHostID.setVisible(chkBox1.isSelected());
						jComboBoxHostID.setVisible(chkBox1.isSelected());
						if (!parent.getCurrentDevice().realDevice.isSupportNewFilter) {
							jTextFieldMask.setVisible(chkBox1.isSelected());
							jLabelMask.setVisible(chkBox1.isSelected());
						}
					}
				}
			} else if (mode == 9) {
				if (!ldlabelpanel.listLd.isEnabled()) {
					Object obj = this.getMapObj();
					if (obj != null) {
						if (obj instanceof DummyBAT) {
							imageAccessWarningMsg.setVisible(true);
						}
					}
				}
				chkBox1.setVisible(false);
				jLabelGroupName.setVisible(false);
				jLabelMask.setVisible(false);
				jTextFieldMask.setVisible(false);
				jTextFieldGroupName.setVisible(false);
				if (cboxHostIQN.getItemCount() > 0) {
					cboxHostIQN.setSelectedIndex(0);
				}
				jLabelHostID.setText(parent.getProperty("hostLunMapFrameMapFilter_AliasName") + ":");
				jLabelAddWWNFirst.setVisible(false);
				jLabelInputHex.setVisible(false);
			}
			// Preselects the first host ID. OK stays disabled while the visible host ID combo is
			// empty, because the filter would need one.
			if (jComboBoxHostID.isVisible()) {
				if (jComboBoxHostID.getItemCount() > 0) {
					jComboBoxHostID.setSelectedIndex(0);
					jButtonFilterOk.setEnabled(true);
				} else {
					jButtonFilterOk.setEnabled(false);
				}
			}
			break;
		// Mode 3 reads channel, SCSI ID and LUN from HostLunTable columns 1 to 3 of the selected
		// row and selects the matching combo entries. The channel and SCSI ID combos hold Strings
		// and the LUN combo holds Integers, so the comparisons differ. A row must be selected, or
		// getValueAt(-1, ...) throws.
		case 3: // modify filter -- disable
			int itemChannel = -1, itemSCSIID = -1, itemLun = -1;

			int selectRow = hostlunpanel.HostLunTable.getSelectedRow();
			DefaultTableModel tbm = (DefaultTableModel) hostlunpanel.HostLunTable.getModel();
			itemChannel = Integer.parseInt((String) tbm.getValueAt(selectRow, 1));
			itemSCSIID = Integer.parseInt((String) tbm.getValueAt(selectRow, 2));
			itemLun = Integer.parseInt((String) tbm.getValueAt(selectRow, 3));

			for (int i = 0; i < jComboBoxChannel.getItemCount(); i++) {
				if (itemChannel == Integer.parseInt((String) jComboBoxChannel.getItemAt(i))) {
					jComboBoxChannel.setSelectedIndex(i);
					break;
				}
			}
			for (int i = 0; i < jComboBoxSCSIID.getItemCount(); i++) {
				if (itemSCSIID == Integer.parseInt((String) jComboBoxSCSIID.getItemAt(i))) {
					jComboBoxSCSIID.setSelectedIndex(i);
					break;
				}
			}
			for (int i = 0; i < jComboBoxLunID.getItemCount(); i++) {
				if (itemLun == ((Integer) jComboBoxLunID.getItemAt(i)).intValue()) {
					jComboBoxLunID.setSelectedIndex(i);
					break;
				}
			}

			// The mapped LUN is locked, and only the filter button is offered for the existing
			// mapping.
			jComboBoxChannel.setEnabled(false);
			jComboBoxSCSIID.setEnabled(false);
			jComboBoxLunID.setEnabled(false);

			this.jButtonMapLun.setVisible(false);
			this.jButtonMapFilter.setVisible(true);
			break;
		case 0:
			break;
		// Modes 7 and 8 make the IQN combo editable so a host IQN that is not in the discovered
		// list can be typed in. Both end by showing the IQN box.
		case 7:
		case 8:
			cboxHostIQN.setEditable(true);
			if (mode == 7) {
				initIQNGroupBox(1);
			}
			if (mode == 8) {
				initIQNGroupBox(2);
			}
			gBoxIQN.setVisible(true);
			break;
		default:
			break;
		}
		// Modes 0 and 3 also need the map box and a fresh LD/LV list. reInitLdLvListModel may
		// clear canShow here, which stops the later setVisible(true).
		switch (mode) {
		case 0:
		case 3:
			reInitLdLvListModel();
			partitionpanel.setModifiable(1);
			groupBoxMapLun.setVisible(true);
			// SAS, BAS/BAT and SMS partitions cannot be mapped from here, so both map buttons are
			// hidden. When the call did not start from the LD/LV list, the partition panel is also
			// locked with setModifiable(0).
			if (partitionpanel.getIsSelectedSAS() || partitionpanel.getIsSelectedBASorBAT() || partitionpanel.isSMSPartition(partitionpanel.getSelectedIndex())) {
				this.jButtonMapLun.setVisible(false);
				this.jButtonMapFilter.setVisible(false);
				if (!mappingFromLdLv) {
					partitionpanel.setModifiable(0);
				}
			} else {
				this.jButtonMapLun.setVisible(true);
				this.jButtonMapFilter.setVisible(parent.getCurrentDevice().showFilterPanel());
			}
			break;
		default:
			break;
		}

		this.pack();

		// Centers again after pack(), using the new size for the mode's boxes.
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dimension = getSize();
		if (dimension.height > d.height)
			dimension.height = d.height;
		if (dimension.width > d.width)
			dimension.width = d.width;
		this.setLocation((d.width - dimension.width) / 2, (d.height - dimension.height) / 2);
	}

	/**
	 * Rebuilds the alias-host combo and two maps from host WWPN to the physical channel numbers it
	 * was seen on, one map for slot "A" and one for any other slot. Channels are sorted by
	 * physical number first, so each list is in ascending order. Example: WWPN X in slot A on
	 * channels 0 and 1 maps to [0, 1], and X is added to the combo once.
	 */
	public synchronized void setWwNameList() {
		jComboBoxAliasHostID.removeAllItems();
		hashIDtoChlsA.clear();
		hashIDtoChlsB.clear();
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<DummyChannel> channels = new ArrayList<DummyChannel>(parent.getCurrentDevice().HCs.values());
		Collections.sort(channels, new Comparator<DummyChannel>() {
			@Override
			public int compare(DummyChannel o1, DummyChannel o2) {
				if (o1.getChannelPhysicalNum() < o2.getChannelPhysicalNum()) {
					return -1;
				} else if (o1.getChannelPhysicalNum() > o2.getChannelPhysicalNum()) {
					return 1;
				}
				return 0;
			}
		});

		for (int c = 0; c < channels.size(); c++) {
			DummyChannel ch = channels.get(c);
			if (ch.getHostWwpnCount() > 0) {
				for (int i = 0; i < ch.getHostWwpnCount(); i++) {
					HashMap hmp = null;
					if (ch.getHostWwpnSlot(i).equals("A")) {
						hmp = hashIDtoChlsA;
					} else {
						hmp = hashIDtoChlsB;
					}
					// A WWPN already in the map only gains the channel number, with no repeats. A
					// new WWPN starts a list and is added to the combo once, even if it shows up
					// in both slot maps.
					if (hmp.containsKey(ch.getHostWwpn(i))) {
						ArrayList chls = ((ArrayList) hmp.get(ch.getHostWwpn(i)));
						if (!chls.contains(ch.getChannelPhysicalNum())) {
							chls.add(ch.getChannelPhysicalNum());
						}
					} else {
						ArrayList hcs = new ArrayList();
						hcs.add(ch.getChannelPhysicalNum());
						hmp.put(ch.getHostWwpn(i), hcs);
						if (!list.contains(ch.getHostWwpn(i))) {
							jComboBoxAliasHostID.addItem(ch.getHostWwpn(i));
							list.add(ch.getHostWwpn(i));
						}
					}
				}
			}
		}
		// No entry is preselected, so the editable combo starts empty and addWwn_actionPerformed
		// reports an empty host ID unless the user picks or types one.
		jComboBoxAliasHostID.setRenderer(wwnRenderer);
		jComboBoxAliasHostID.setSelectedIndex(-1);
	}

	HashMap<String, ArrayList<Integer>> hashIDtoChlsA = new HashMap<String, ArrayList<Integer>>();
	HashMap<String, ArrayList<Integer>> hashIDtoChlsB = new HashMap<String, ArrayList<Integer>>();

	/**
	 * Refreshes the device's iSCSI discovery list, then fills the host IQN combo from it. A
	 * refresh error is only logged, and whatever list the device still holds is used. Mode 2,
	 * edit, puts the selected WWNTable row's IQN first when it is not in the discovered list, and
	 * selects it when it is. Mode 1 lists only the discovered IQNs.
	 */
	public void setDiscoveryComboBox(int mode) {
		try {
			parent.getCurrentDevice().initIscsiDiscoveryList();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
		java.util.Vector iscsiList = parent.getCurrentDevice().iscsiDiscoveryList;
		int curRow = hostlunpanel.WWNTable.getSelectedRow();
		DefaultTableModel model = (DefaultTableModel) hostlunpanel.WWNTable.getModel();
		String strCurHostIqn = "";
		if (curRow != -1) {
			strCurHostIqn = (String) model.getValueAt(curRow, 2);
		}
		cboxHostIQN.removeAllItems();
		if (mode == 2) {
			if (!strCurHostIqn.equals("") && !iscsiList.contains(strCurHostIqn)) {
				cboxHostIQN.addItem(strCurHostIqn);
			}
			if (iscsiList != null) {
				for (int i = 0; i < iscsiList.size(); i++) {
					String item = (String) iscsiList.get(i);
					cboxHostIQN.addItem(item);
				}
				if (!strCurHostIqn.equals("") && iscsiList.contains(strCurHostIqn)) {
					cboxHostIQN.setSelectedItem(strCurHostIqn);
				}
			}
		} else if (mode == 1) {
			if (iscsiList != null) {
				for (int i = 0; i < iscsiList.size(); i++) {
					String item = (String) iscsiList.get(i);
					cboxHostIQN.addItem(item);
				}
			}
		}
		// The combo is widened to 300 pixels once the list has entries, and stays at 150 when it
		// is empty.
		if (iscsiList.size() == 0) {
			cboxHostIQN.setMinimumSize(new Dimension(150, 24));
			cboxHostIQN.setPreferredSize(new Dimension(150, 24));
		} else {
			cboxHostIQN.setMinimumSize(new Dimension(300, 24));
			cboxHostIQN.setPreferredSize(new Dimension(300, 24));
		}
	}

	/**
	 * Fills the host ID combo box with the iSCSI alias names or the given WW names
	 * and remembers the selected channel, SCSI ID and LUN.
	 */
	public synchronized void setHostIdList(ArrayList wwnames, int cid, int fscsiid, int fluno) {
		// Remembers the map target for later handlers, then replaces the host ID entries. iSCSI
		// devices list the alias name of every IQN on the device. WWN devices list each given
		// DummyWWName as "hostid (wwname)", the form that selectActualLun and
		// addFilter_actionPerformed cut at '('.
		channelid = cid;
		pscsiid = fscsiid;
		lunno = fluno;
		jComboBoxHostID.removeAllItems();
		if (parent.getCurrentDevice().supportIscsiIQN()) {
			for (int i = 0; i < parent.getCurrentDevice().IQNs.size(); i++) {
				DummyIscsiIQN iqn = (DummyIscsiIQN) parent.getCurrentDevice().IQNs.get(i);
				jComboBoxHostID.addItem(iqn.getAliasName());
			}
		} else {
			DummyChannel hc = null;
			// Stops at the channel whose physical number equals channelid. If none matches, hc is
			// left on the last entry the iterator returns.
			Iterator iter = parent.getCurrentDevice().HCs.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				hc = (DummyChannel) entry.getValue();
				if (hc.getChannelPhysicalNum() == channelid) {
					break;
				}
			}

			for (int i = 0; i < wwnames.size(); i++) {
				DummyWWName name = (DummyWWName) wwnames.get(i);
				jComboBoxHostID.addItem(name.hostid + " (" + name.wwname + ")");
			}
			jComboBoxHostID.setRenderer(wwnRenderer);
		}
	}

	/**
	 * Fills the channel combo from hash, whose keys must be Integer indexes from 0 upward. Entries
	 * are found by probing index 0, 1, 2 and so on until size() entries have been seen. Example:
	 * keys 0 and 2 with size 2 visit index 0, skip the empty index 1, visit index 2, and stop. The
	 * first channel accepted is selected and also loads the SCSI ID and LUN combos.
	 */
	public void setHostChannelList(HashMap hash, boolean bPrimary, boolean isSetMap) {
		hostchannelidlist = hash;
		jComboBoxChannel.removeAllItems();
		DummyChannel hc = null;
		boolean flag = true;
		int cid = 0;
		int chid = 0;
		this.setIdForPrimary = bPrimary;

		int index = 0, leftCh = hash.size();

		while (leftCh > 0) {
			hc = (DummyChannel) hostchannelidlist.get(new Integer(index));
			if (hc == null) {
				index++;
				continue;
			}
			// A channel is skipped when it has no SCSI IDs at all, or none on the side chosen by
			// bPrimary.
			if ((hc.pscsiid.isEmpty() && hc.sscsiid.isEmpty())) {
				index++;
				leftCh--;
				continue;
			}
			if ((bPrimary && hc.pscsiid.isEmpty()) || (!bPrimary && hc.sscsiid.isEmpty())) {
				index++;
				leftCh--;
				continue;
			}
			// For trunked ports, only the lowest-numbered member of the trunk group is listed.
			// Example: if channel 3's trunk group also holds channel 1, channel 3 is skipped and
			// channel 1 stays.
			ArrayList<Channel> portsVector = parent.getCurrentDevice().realDevice.getTrunkGroupByChNum(hc.getChannelPhysicalNum());

			boolean ok = true;
			if (portsVector != null) {
				for (int trunkIdx = 0; trunkIdx < portsVector.size(); trunkIdx++) {
					Channel port = portsVector.get(trunkIdx);
					if (port.getPhysicalChannelNumber() < hc.getChannelPhysicalNum()) {
						ok = false;
						break;
					}
				}
			}
			if (ok == false) {
				index++;
				leftCh--;
				continue;
			}
			leftCh--;
			index++;
			jComboBoxChannel.addItem(Integer.toString(hc.getChannelPhysicalNum()));
			// Only the first accepted channel does this. The LUN range comes from the static
			// DummySCSIID.lowlun and maxlun, and every number from lowlun to maxlun inclusive is
			// added as an Integer.
			if (flag == true) {
				jComboBoxChannel.setSelectedItem(Integer.toString(hc.getChannelPhysicalNum()));
				setScsiIdList(hc);
				if (hc.pscsiid.size() > 0) {
					DummySCSIID scsiid = (DummySCSIID) hc.pscsiid.get(new Integer(0));
					cid = DummySCSIID.lowlun;
					scsiid = (DummySCSIID) hc.pscsiid.get(new Integer(0));
					chid = DummySCSIID.maxlun;
				} else {
					DummySCSIID scsiid = (DummySCSIID) hc.pscsiid.get(new Integer(0));
					cid = DummySCSIID.lowlun;
					scsiid = (DummySCSIID) hc.pscsiid.get(new Integer(0));
					chid = DummySCSIID.maxlun;
				}

				flag = false;
				jComboBoxLunID.removeAllItems();
				for (int i = cid; i <= chid; i++) {
					jComboBoxLunID.addItem(new Integer(i));
				}
			}
		}

	}

	/**
	 * Records hc as selectedChannel and reloads its SCSI IDs as Strings, from the primary or
	 * secondary set according to setIdForPrimary.
	 */
	void setScsiIdList(DummyChannel hc) {
		selectedChannel = hc;
		jComboBoxSCSIID.removeAllItems();

		DummySCSIID[] scsiid = new DummySCSIID[hc.pscsiid.size()];
		DummySCSIID[] scsiid2 = new DummySCSIID[hc.sscsiid.size()];
		hc.pscsiid.values().toArray(scsiid);
		hc.sscsiid.values().toArray(scsiid2);
		if (setIdForPrimary) {
			// For primary IDs, each ID is merged into the current items and the whole list is
			// sorted again, so the combo ends in ascending order. Example: IDs 5, 1, 3 give [5],
			// then [1, 5], then [1, 3, 5].
			for (int i = 0; i < hc.pscsiid.size(); i++) {
				DummySCSIID as = scsiid[i];
				int[] ids = new int[jComboBoxSCSIID.getItemCount() + 1];
				for (int j = 0; j < ids.length; j++) {
					if (j == ids.length - 1) {
						ids[j] = as.scsiid;
					} else {
						ids[j] = Integer.parseInt((String) jComboBoxSCSIID.getItemAt(j));
					}
				}
				Arrays.sort(ids);
				jComboBoxSCSIID.removeAllItems();
				for (int j = 0; j < ids.length; j++) {
					jComboBoxSCSIID.addItem(Integer.toString(ids[j]));
				}
				ids = null;
			}

		} else {
			// Secondary IDs are added in the order the sscsiid map's values() returns them, with
			// no sorting.
			for (int i = 0; i < hc.sscsiid.size(); i++) {
				DummySCSIID as = scsiid2[i];
				jComboBoxSCSIID.addItem(Integer.toString(as.scsiid));
			}
		}
		if (isSupportNewMap()) {
			setLunId();
		}

	}

	/**
	 * Offers a single LUN: 0 when bootable is checked, otherwise 32. Items are Strings here, not
	 * the Integers that setHostChannelList adds.
	 */
	private void setLunId() {
		jComboBoxLunID.removeAllItems();
		if (checkBoxBootable.isSelected()) {
			jComboBoxLunID.addItem(Integer.toString(0));
		} else {
			jComboBoxLunID.addItem(Integer.toString(32));
		}
	}

	/**
	 * Shows the partitions of the LD or LV with the given id and makes them selectable. LDs are
	 * searched first and the first match returns, so an LD wins over an LV with the same id. In
	 * the LV loop every match is applied, so the last one stays.
	 */
	public void updatePartitionPanel(int id) {
		ArrayList list = new ArrayList(parent.getCurrentDevice().LDs.values());
		DummyLD ld = null;
		for (int j = 0; j < list.size(); j++) {
			ld = (DummyLD) list.get(j);
			if (ld.getId() == id) {
				partitionpanel.setPartition(ld);
				partitionpanel.setModifiable(1);
				return;
			}

		}
		list = new ArrayList(parent.getCurrentDevice().LVs.values());
		DummyLV lv = null;
		for (int j = 0; j < list.size(); j++) {
			lv = (DummyLV) list.get(j);
			if (lv.getId() == id) {
				partitionpanel.setPartition(lv);
				partitionpanel.setModifiable(1);
			}

		}
	}

	/**
	 * Validates the IQN form and builds a map from attribute number to string value. Keys 1 to 5
	 * hold the existing IQN id (0 for none), the host IQN, the IP address, the netmask and the
	 * alias. Keys 17 to 20 hold target name, target password, user name and user password. Whether
	 * it creates or edits depends on gBoxIQN's label, which this class never sets, so the caller
	 * must set it to the add or edit text first.
	 */
	public void addIQN_actionPerformed(ActionEvent e) {
		LinkedHashMap iqn = new LinkedHashMap();
		int curRow = hostlunpanel.WWNTable.getSelectedRow();
		DefaultTableModel model = (DefaultTableModel) hostlunpanel.WWNTable.getModel();
		DummyIscsiIQN dropIQN = null;
		if (curRow != -1) {
			dropIQN = (DummyIscsiIQN) model.getValueAt(curRow, 0);
		}
		// An empty host IQN only shows a warning. Nothing is saved and the dialog stays open.
		if (cboxHostIQN.getSelectedItem() == null || cboxHostIQN.getSelectedItem().toString().trim().equals("") || cboxHostIQN.getSelectedItem().toString().trim().length() == 0)
			msg.showMessageDialog(parent.getProperty("addHostIQNValue") + ".", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
		else {
			// Host IQN strings over 148 characters are refused.
			if (cboxHostIQN.getSelectedItem().toString().length() > 148) {
				msg.showMessageDialog(parent.getProperty("addHostIQNValue2Long") + "!", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			iqn.put(new Integer(1), new String(String.valueOf(dropIQN == null ? 0 : dropIQN.getId())));
			String strNewHostIqn = cboxHostIQN.getSelectedItem().toString();
			boolean isExist = false;

			if (parent.getCurrentDevice().iscsiDiscoveryList.contains(strNewHostIqn)) {
				isExist = true;
			}
			iqn.put(new Integer(2), new String(cboxHostIQN.getSelectedItem().toString()));
			// An empty IP or netmask is stored as 0.0.0.0. A non-empty value must pass
			// MainFrame.isValidIp, or the form is refused.
			if (texIPAddr.getText().equals("") || texIPAddr.getText().length() == 0) {
				iqn.put(new Integer(3), new String("0.0.0.0"));
			} else if (!MainFrame.isValidIp(texIPAddr.getText())) {
				msg.showMessageDialog(parent.getProperty("addIPAddrInvalid") + " !", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.ERROR_MESSAGE);
				return;
			} else
				iqn.put(new Integer(3), new String(texIPAddr.getText()));
			if (texNetMask.getText().equals("") || texNetMask.getText().length() == 0) {
				iqn.put(new Integer(4), new String("0.0.0.0"));
			} else if (!MainFrame.isValidIp(texNetMask.getText())) {
				msg.showMessageDialog(parent.getProperty("addNetMaskInvalid") + " !", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.ERROR_MESSAGE);
				return;
			} else
				iqn.put(new Integer(4), new String(texNetMask.getText()));
			// The alias is required and may be at most 16 characters. Target and user names may be
			// at most 32 characters, and both passwords at most 16. Empty optional fields are
			// stored as empty strings.
			if (txtAliasName.getText().equals("") || txtAliasName.getText().length() == 0)
				msg.showMessageDialog(parent.getProperty("addAliasNameValue") + ".", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
			else {
				if (txtAliasName.getText().length() > 16) {
					msg.showMessageDialog(parent.getProperty("addAliasNameValue2Long") + "!", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
					return;
				}
				iqn.put(new Integer(5), new String(txtAliasName.getText()));
				if (texTargetName.getText().equals("") || texTargetName.getText().length() == 0) {
					iqn.put(new Integer(17), new String(""));
				} else {
					if (texTargetName.getText().length() > 32) {
						msg.showMessageDialog(parent.getProperty("addTargetNameValue2Long") + "!", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
						return;
					}
					iqn.put(new Integer(17), new String(texTargetName.getText()));
				}

				if ((texTargetPwd.getPassword().equals(""))
						&& (new String(texTargetPwd.getPassword()).length() == 0)) {
					iqn.put(new Integer(18), new String(""));
				} else {
					if (texTargetPwd.getPassword().length > 16) {
						msg.showMessageDialog(parent.getProperty("addTargetPasswordValue2Long") + "!", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
						return;
					}
					iqn.put(new Integer(18), new String(new String(texTargetPwd.getPassword())));
				}

				if (texUserName.getText().equals("") || texUserName.getText().length() == 0) {
					iqn.put(new Integer(19), new String(""));
				} else {
					if (texUserName.getText().length() > 32) {
						msg.showMessageDialog(parent.getProperty("addUserNameValue2Long") + "!", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
						return;
					}
					iqn.put(new Integer(19), new String(texUserName.getText()));
				}
				if (texUserPwd.getPassword().equals("") || new String(texUserPwd.getPassword()).length() == 0) {
					iqn.put(new Integer(20), new String(""));
				} else {
					if (texUserPwd.getPassword().length > 16) {
						msg.showMessageDialog(parent.getProperty("addUserPasswordValue2Long") + "!", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
						return;
					}
					iqn.put(new Integer(20), new String(new String(texUserPwd.getPassword())));
				}
				// Create path: a new DummyIscsiIQN is built from the map and appended to the
				// device's IQNs. For an EIException with status 65535, each addStatus value from
				// 65529 to 65535 selects its own error message. Any other status shows nothing
				// beyond the log.
				if (gBoxIQN.getLabel().equals(parent.getProperty("hostLunMapMenu_AddIQN"))) {
					try {
						DummyIscsiIQN wwn = new DummyIscsiIQN(0, iqn, parent.getCurrentDevice());
						parent.getCurrentDevice().IQNs.add(wwn);
						msg.showMessageDialog(parent.getProperty("hostLunMapCreateIQN_MessageOk") + "."
								, parent.getProperty("notificationDialogTitle_Notify")
								, JOptionPane.INFORMATION_MESSAGE);
						parent.inforPane.refresh();
					} catch (EIException ex) {
						Tool.printDebugMsg(ex);
						ex.printStackTrace();
						if (ex.status == 65535) {
							switch (ex.addStatus) {
							case 65529:
								msg.showMessageDialog(parent.getProperty("hostLunMap_Message_IntiatorNameDuplicated"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
								break;
							case 65530:
								msg.showMessageDialog(parent.getProperty("hostLunMap_Message_AliasNameDuplicated"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
								break;
							case 65531:
								msg.showMessageDialog(parent.getProperty("hostLunMap_Message_IlledalEIRequest"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
								break;
							case 65532:
								msg.showMessageDialog(parent.getProperty("hostLunMap_Message_NotEnoughNVRAM"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
								break;
							case 65533:
								msg.showMessageDialog(parent.getProperty("hostLunMap_Message_InvalidAttributeData"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
								break;
							case 65534:
								msg.showMessageDialog(parent.getProperty("hostLunMap_Message_TooManyEntryAdded"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
								break;
							case 65535:
								msg.showMessageDialog(parent.getProperty("hostLunMap_Message_EntryNotFound"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
								break;
							}
						}
					} catch (AgentException ex) {
						Tool.printDebugMsg(ex);
						ex.printStackTrace();
						msg.showMessageDialog(parent.getProperty("hostLunMapCreateIQN_MessageFail") + ".",
								parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
					}
				} else if (gBoxIQN.getLabel().equals(parent.getProperty("hostLunMapMenu_EditIQN"))) {
					try {
						dropIQN.setAttriData(iqn, parent.getCurrentDevice().realDevice);
						msg.showMessageDialog(parent.getProperty("hostLunMapEditIQN_MessageOk") + "."
								, parent.getProperty("notificationDialogTitle_Notify")
								, JOptionPane.INFORMATION_MESSAGE);

						dropIQN.update();
						parent.inforPane.refresh();
					} catch (Exception ex) {
						Tool.printDebugMsg(ex);
						ex.printStackTrace();
						msg.showMessageDialog(parent.getProperty("hostLunMapEditIQN_MessageFail") + "."
								, parent.getProperty("notificationDialogTitle_Error")
								, JOptionPane.ERROR_MESSAGE);
					}
				}
				// Runs after the create or edit attempt whether or not it succeeded. The WWN table
				// is refreshed and the dialog hidden either way.
				hostlunpanel.updateWwnameTable();
				setVisible(false);
			}
		}
	}

	/**
	 * Validates the host ID and alias, then adds a DummyWWName to the device. The host ID must
	 * have 1 to 16 characters, is left-padded with zeros to 16, must not be all zeros, and must be
	 * hex. Example: "abc" becomes "ABC", then "0000000000000ABC". The alias must have 1 to 16
	 * characters.
	 */
	void addWwn_actionPerformed(ActionEvent e) {
		Object selectedHostId = jComboBoxAliasHostID.getSelectedItem();
		String strID = selectedHostId == null ? "" : selectedHostId.toString().toUpperCase();
		if (strID.length() == 0) {
			msg.showMessageDialog(parent.getProperty("addWWNHostIdEmpty")
					, parent.getProperty("hostLunMapMenu_MapWWN")
					, JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (strID.length() > 16) {
			msg.showMessageDialog(parent.getProperty("addWWNHostId2Long")
					, parent.getProperty("hostLunMapMenu_MapWWN")
					, JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (strID.length() < 16) {
			strID = ("0000000000000000" + strID).substring(strID.length(), 16 + strID.length());
		}
		strID = strID.toUpperCase();

		if (strID.equals("0000000000000000")) {
			msg.showMessageDialog(parent.getProperty("addInvalidWwn")
					, parent.getProperty("hostLunMapMenu_MapWWN")
					, JOptionPane.ERROR_MESSAGE);
			return;
		}
		for (int i = 0; i < strID.length(); i++) {
			if (((strID.charAt(i) < '0' || strID.charAt(i) > '9')) && (strID.charAt(i) < 'A' || strID.charAt(i) > 'F')) {
				msg.showMessageDialog(parent.getProperty("addInvalidWwn")
						, parent.getProperty("hostLunMapMenu_MapWWN")
						, JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		String strName = jTextFieldAliasName.getText();
		if (strName.length() > 16 || strName.length() < 1) {
			msg.showMessageDialog(parent.getProperty("addInvalidWwn")
					, parent.getProperty("hostLunMapMenu_MapWWN")
					, JOptionPane.ERROR_MESSAGE);
			return;
		}
		System.out.println("strName=" + strName + "  strID=" + strID);
		DummyWWName wwname = new DummyWWName(strName, strID);
		parent.getCurrentDevice().addWwn(parent, wwname);
		hostlunpanel.updateWwnameTable();
		setVisible(false);
	}

	/**
	 * The cancel handlers only hide the dialog, so its widgets and state stay in place for the
	 * next show().
	 */
	void cancelWwn_actionPerformed(ActionEvent e) {
		setVisible(false);
	}

	void jButtonFilterCancel_actionPerformed(ActionEvent e) {
		setVisible(false);
	}

	void jButtonMapLunCancel_actionPerformed(ActionEvent e) {
		setVisible(false);
	}

	/**
	 * Refills the LUN combo after the user picks a channel, with numbers from DummySCSIID.lowlun
	 * to maxlun. With no channel entries, both bounds stay 0 and only LUN 0 is offered.
	 */
	void lunMapFrame_jComboBoxChannel_actionPerformed(ActionEvent e) {
		Iterator iter = hostchannelidlist.entrySet().iterator();
		int cid = 0;
		int chid = 0;
		jComboBoxLunID.removeAllItems();
		if (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			DummyChannel hc = (DummyChannel) entry.getValue();

			if (hc.pscsiid.size() > 0) {
				DummySCSIID scsiid = (DummySCSIID) hc.pscsiid.get(new Integer(0));
				cid = DummySCSIID.lowlun;
				scsiid = (DummySCSIID) hc.pscsiid.get(new Integer(0));
				chid = DummySCSIID.maxlun;
			} else {
				DummySCSIID scsiid = (DummySCSIID) hc.pscsiid.get(new Integer(0));
				cid = DummySCSIID.lowlun;
				scsiid = (DummySCSIID) hc.pscsiid.get(new Integer(0));
				chid = DummySCSIID.maxlun;
			}

		}

		// The filter dialog title lists every LUN in range. Otherwise, when the filter panel is
		// hidden, LUNs that HostLunTable already maps on the selected channel and the first SCSI
		// ID entry are left out. Example: range 0..3 with LUN 1 mapped gives 0, 2, 3.
		if (getTitle().equalsIgnoreCase(parent.getProperty("hostLunMapFrameTitle_MapFilter"))) {
			for (int i = cid; i <= chid; i++) {
				jComboBoxLunID.addItem(new Integer(i));
			}
		} else {
			if (!parent.getCurrentDevice().showFilterPanel()) {
				for (int i = cid; i <= chid; i++) {
					int existLun = checkMapInput(Integer.parseInt(jComboBoxChannel.getSelectedItem().toString()), Integer.parseInt(jComboBoxSCSIID.getItemAt(0).toString()), i);
					if (existLun != i) {
						jComboBoxLunID.addItem(new Integer(i));
					}
				}
			} else {
				for (int i = cid; i <= chid; i++) {
					jComboBoxLunID.addItem(new Integer(i));
				}
			}
		}
	}

	/**
	 * Refills the LUN combo with every number from lowlun to maxlun after a SCSI ID is picked.
	 * Both title branches add the same range.
	 */
	void lunMapFrame_jComboBoxSCSIID_actionPerformed(ActionEvent e) {
		Iterator iter = hostchannelidlist.entrySet().iterator();
		int cid = 0;
		int chid = 0;
		jComboBoxLunID.removeAllItems();
		if (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			DummyChannel hc = (DummyChannel) entry.getValue();
			if (hc.pscsiid.size() > 0) {
				DummySCSIID scsiid = (DummySCSIID) hc.pscsiid.get(new Integer(0));
				cid = DummySCSIID.lowlun;
				scsiid = (DummySCSIID) hc.pscsiid.get(new Integer(0));
				chid = DummySCSIID.maxlun;
			} else {
				DummySCSIID scsiid = (DummySCSIID) hc.pscsiid.get(new Integer(0));
				cid = DummySCSIID.lowlun;
				scsiid = (DummySCSIID) hc.pscsiid.get(new Integer(0));
				chid = DummySCSIID.maxlun;
			}
		}

		if (getTitle().equalsIgnoreCase(parent.getProperty("hostLunMapFrameTitle_MapFilter"))) {
			for (int i = cid; i <= chid; i++) {
				jComboBoxLunID.addItem(new Integer(i));
			}
		} else {
			for (int i = cid; i <= chid; i++) {
				jComboBoxLunID.addItem(new Integer(i));
			}
		}
	}

	/**
	 * Ignores changes the user did not make, such as repopulation from code. Otherwise it finds
	 * the channel in hostchannelidlist with the selected physical number and reloads its SCSI IDs.
	 */
	void jComboBoxChannel_itemStateChanged(ItemEvent e) {
		if (!jComboBoxChannel.isFocusOwner()) {
			return;
		}
		Set set = hostchannelidlist.entrySet();
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			DummyChannel hc = (DummyChannel) entry.getValue();
			if (jComboBoxChannel.getItemCount() > 0) {
				if (hc.getChannelPhysicalNum() == Integer.parseInt((String) jComboBoxChannel.getSelectedItem())) {
					this.setScsiIdList(hc);
					break;
				}
			}

		}

	}

	/**
	 * Rebuilds the three LD/LV models and picks the one that matches the selected SCSI ID's side.
	 * It is skipped entirely while the LD list is disabled for a BAS/BAT mapping. With no
	 * selectedChannel, it shows an error and clears canShow, so setVisible(true) will not show the
	 * dialog.
	 */
	void reInitLdLvListModel() {
		if (!ldlabelpanel.listLd.isEnabled()) {
			return;
		}

		if (selectedChannel == null) {
			msg.showMessageDialog(parent.getProperty("hostLunMapFrameMsg_ChannelIDNotExist")
					, parent.getProperty("notificationDialogTitle_Error")
					, JOptionPane.ERROR_MESSAGE);
			canShow = false;
			return;
		} else {
			canShow = true;
		}
		allLdLvListModel.removeAllElements();
		primaryLdLvListModel.removeAllElements();
		secondaryLdLvListModel.removeAllElements();

		if (parent.getCurrentDevice().lstmodLdLvAll.size() == 0) {
			partitionpanel.setVisible(false);
		}

		boolean isAssignByCtlrRole = parent.getCurrentDevice().isAssignByCtlrRole();
		for (int i = 0; i < parent.getCurrentDevice().lstmodLdLvAll.size(); i++) {

			Object obj = parent.getCurrentDevice().lstmodLdLvAll.elementAt(i);

			// An LD is listed only when it is not deleted, canMap() is true or getRaidLv() is 0,
			// and its logicalVolumeId is 0. LVs are always listed. On controller-role devices,
			// getAssign() 0 sends an entry to the primary model and anything else to the secondary
			// model.
			if (obj instanceof DummyLD) {
				DummyLD lm = (DummyLD) obj;
				if (!lm.isDeleted()) {
					if (lm.canMap() || lm.getRaidLv()==0) {
						if (lm.logicalVolumeId == 0) {
							if (lm.getAssign() == 0 || !isAssignByCtlrRole) {
								primaryLdLvListModel.addElement(lm);
							} else {
								secondaryLdLvListModel.addElement(lm);
							}
							allLdLvListModel.addElement(lm);
						}
					}
				}
			} else if (obj instanceof DummyLV) {
				DummyLV lv = (DummyLV) obj;
				if (lv.getAssign() == 0 || !isAssignByCtlrRole) {
					primaryLdLvListModel.addElement(lv);
				} else {
					secondaryLdLvListModel.addElement(lv);
				}
				allLdLvListModel.addElement(lv);
			}

		}
		// Walks the primary IDs, then the secondary IDs, of selectedChannel against the selected
		// SCSI ID. A match sets mapToPrimary and, on devices that do not assign by location, the
		// side's model and box label. Example: PIDs [0], SIDs [1], selected "1": i=0 fails, then
		// s[0]=1 matches, so the secondary model is used and mapToPrimary is false.
		int[] p = selectedChannel.getPID();
		int[] s = selectedChannel.getSID();
		for (int i = 0; i < p.length + s.length; i++) {
			if (jComboBoxSCSIID.getItemCount() <= 0 || jComboBoxSCSIID.getSelectedIndex() < 0) {
				break;
			}
			if (i < p.length) {
				if (Integer.parseInt(jComboBoxSCSIID.getSelectedItem().toString()) == p[i]) {
					if (!parent.getCurrentDevice().isAssignByLocation()) {
						groupBoxLDLVList.setLabel(parent.getProperty("hostLunMapFrameMapLun_LdLvListForPrimary"));
						ldlabelpanel.listLd.setModel(primaryLdLvListModel);

					} else {
						ldlabelpanel.listLd.setModel(allLdLvListModel);

					}
					mapToPrimary = true;
				}
			} else {
				if (Integer.parseInt(jComboBoxSCSIID.getSelectedItem().toString()) == s[i - p.length]) {
					if (!parent.getCurrentDevice().isAssignByLocation()) {
						groupBoxLDLVList.setLabel(parent.getProperty("hostLunMapFrameMapLun_LdLvListForSecondary"));
						ldlabelpanel.listLd.setModel(secondaryLdLvListModel);

					} else {
						ldlabelpanel.listLd.setModel(allLdLvListModel);
					}
					mapToPrimary = false;
				}
			}
		}
		// Overrides the side choice when the side does not matter. Without controller-role
		// assignment the primary model, which then holds every entry, is used. With location
		// assignment the all model is used.
		if (!parent.getCurrentDevice().isAssignByLocation()) {
			if (!parent.getCurrentDevice().isAssignByCtlrRole()) {
				ldlabelpanel.listLd.setModel(primaryLdLvListModel);
			}
		} else {
			ldlabelpanel.listLd.setModel(allLdLvListModel);
		}

		// With nothing to map, the partition panel and both map buttons are hidden. Otherwise the
		// first entry is selected and its partitions are loaded, with partition 0 preselected if
		// the panel has no selection.
		if (ldlabelpanel.listLd.getModel().getSize() == 0) {
			partitionpanel.setVisible(false);
			partitionpanel.setSelectedIndex(-1);
			jButtonMapLun.setVisible(false);
			jButtonMapFilter.setVisible(false);
		} else {
			ldlabelpanel.listLd.setSelectedIndex(0);

			partitionpanel.setPartition(ldlabelpanel.listLd.getModel().getElementAt(0));
			if (partitionpanel.getSelectedIndex() == -1) {
				partitionpanel.setSelectedIndex(0);
			}
			partitionpanel.revalidate();
			partitionpanel.repaint();

			partitionpanel.setVisible(true);
		}
		groupBoxMapLun.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapLun"));
	}

	/**
	 * Only a change made by the user reloads the list, and only on WWN devices. The host ID combo
	 * gets the selected channel's host WWPNs first, then every device WW name as "hostid
	 * (wwname)".
	 */
	void jComboBoxSCSIID_itemStateChanged(ItemEvent e) {
		if (!jComboBoxSCSIID.isFocusOwner()) {
			return;
		}

		if (!parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
			jComboBoxHostID.removeAllItems();
			for (int i = 0; i < selectedChannel.getHostWwpnCount(); i++) {
				jComboBoxHostID.addItem(selectedChannel.getHostWwpn(i));

			}
			ArrayList name = parent.getCurrentDevice().WNs;
			if (name != null) {
				for (int i = 0; i < name.size(); i++) {
					DummyWWName wwname = (DummyWWName) name.get(i);
					jComboBoxHostID.addItem(wwname.hostid + " (" + wwname.wwname + ")");
				}
			}
			jComboBoxHostID.setRenderer(wwnRenderer);
		}
	}

	/**
	 * Returns the smallest channel number of the iSCSI group that the given channel belongs to.
	 */
	private int checkIscsiGroup(int selCh) {

		// If several channels have the given number, the last one decides. If none matches, 0 is
		// returned, which callers compare with the selected channel.
		Iterator iter = parent.getCurrentDevice().HCs.values().iterator();
		int smallestChNum = 0;
		while (iter.hasNext()) {
			DummyChannel ch = (DummyChannel) iter.next();
			if (ch.getChannelPhysicalNum() == selCh) {
				smallestChNum = parent.getCurrentDevice().realDevice.getSmallestChNumByGroupId(ch.getIscsiGroupIdx());
			}
		}

		return smallestChNum;
	}

	/**
	 * Looks for a HostLunTable row whose columns 1 to 3 equal the given channel, SCSI ID and LUN.
	 * It returns that LUN on a match and -1 otherwise. Callers test result == selectedLun to mean
	 * "already mapped".
	 */
	private int checkMapInput(int selectedCh, int selectedScsiID, int selectedLun) {
		DefaultTableModel model = (DefaultTableModel) this.hostlunpanel.HostLunTable.getModel();
		int useLun = -1;

		int ch = -1, scsiid = -1, lun = -1;
		for (int i = 0; i < model.getRowCount(); i++) {
			ch = Integer.parseInt((String) model.getValueAt(i, 1));
			scsiid = Integer.parseInt((String) model.getValueAt(i, 2));
			lun = Integer.parseInt((String) model.getValueAt(i, 3));

			if (ch == selectedCh && scsiid == selectedScsiID && lun == selectedLun) {
				useLun = lun;
				break;
			}
		}
		return useLun;
	}

	/**
	 * Checks done before mapping. Returns false after telling the user why, and true when mapping
	 * may go on, possibly after an OK from the user. The null-selection checks run inside the row
	 * loop, so with an empty HostLunTable they are skipped.
	 */
	private boolean checkMapInput(boolean mapForFilter)
	{

		DefaultTableModel model = (DefaultTableModel) this.hostlunpanel.HostLunTable.getModel();
		int ch = -1, scsiid = -1, lun = -1;
		boolean isRO = false;
		for (int i = 0; i < model.getRowCount(); i++) {
			ch = Integer.parseInt((String) model.getValueAt(i, 1));
			scsiid = Integer.parseInt((String) model.getValueAt(i, 2));
			lun = Integer.parseInt((String) model.getValueAt(i, 3));
			// Column 8 of HostLunTable holds "Y" for read-only rows.
			isRO = ((String) model.getValueAt(i, 8)).equals("Y") ? true : false;

			if (jComboBoxChannel.getSelectedItem() == null) {
				msg.showMessageDialog(parent.getProperty("hostLunMapFrameMsg_InvalidChannelID")
						, parent.getProperty("notificationDialogTitle_Error")
						, JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (jComboBoxSCSIID.getSelectedItem() == null) {
				msg.showMessageDialog(parent.getProperty("hostLunMapFrameMsg_InvalidSCSIID")
						, parent.getProperty("notificationDialogTitle_Error")
						, JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (jComboBoxLunID.getSelectedItem() == null) {
				msg.showMessageDialog(parent.getProperty("hostLunMapFrameMsg_InvalidLUN")
						, parent.getProperty("notificationDialogTitle_Error")
						, JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// A row with the same channel, SCSI ID and LUN counts as taken for a plain map, and
			// for a filter only if the row is not read-only. The single | evaluates both sides.
			// Even then, mapping is refused only when the filter panel is hidden.
			if ((ch == Integer.parseInt(jComboBoxChannel.getSelectedItem().toString())
					&& (scsiid == Integer.parseInt(jComboBoxSCSIID.getSelectedItem().toString())
					&& (lun == Integer.parseInt(jComboBoxLunID.getSelectedItem().toString())
					&& (!mapForFilter | isRO == false))))) {
				if (!parent.getCurrentDevice().showFilterPanel()) {
					msg.showConfirmDialog(parent.getProperty("hostLunMapTableHeader_ChannelID") + ":" + ch + ", " +
							parent.getProperty("hostLunMapTableHeader_ScsiID") + ":" + scsiid + ", " +
							parent.getProperty("hostLunMapTableHeader_Lun") + ":" + lun + ", " +
							parent.getProperty("hostLunMapFrameMsg_HasMapped"), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.OK_CANCEL_OPTION);
					return false;
				}
			}
		}

		if (ldlabelpanel.listLd.getSelectedIndex() == -1) {
			msg.showConfirmDialog(parent.getProperty("hostLunMapFrameMsg_SelectLdLv")
					, parent.getProperty("notificationDialogTitle_Warning")
					, JOptionPane.OK_CANCEL_OPTION);
			return false;
		}

		if (partitionpanel.getSelectedIndex() == -1) {
			msg.showConfirmDialog(parent.getProperty("hostLunMapFrameMsg_SelectPartition")
					, parent.getProperty("notificationDialogTitle_Warning")
					, JOptionPane.OK_CANCEL_OPTION);
			return false;
		}

		Object obj = ldlabelpanel.listLd.getSelectedValue();
		DummyLD ld = null;
		DummyLV lv = null;
		long length = -1;
		boolean isLdPrimary = false;
		if (obj instanceof DummyLD) {
			ld = (DummyLD) obj;
			isLdPrimary = (ld.getAssign() == 0) ? true : false;
			length = (Long) ld.getPartition().get(partitionpanel.getSelectedIndex());
		} else {
			lv = (DummyLV) obj;
			isLdPrimary = (lv.getAssign() == 0) ? true : false;
			length = (Long) lv.getPartition().get(partitionpanel.getSelectedIndex());
		}

		// A partition length above 2 × 10^6 only warns. It does not stop the mapping.
		if (length > 2 * Math.pow(10, 6)) {
			msg.showMessageDialog(parent.getProperty("hostLunMapFrameMsg_MapToMoreThan2TB")
					, parent.getProperty("notificationDialogTitle_Warning")
					, JOptionPane.WARNING_MESSAGE);
		}

		// Cross-controller rules. Assigning by role, not by location: a side mismatch asks for OK.
		// Assigning by location without support348FW: a mismatch asks for OK. With support348FW: a
		// mismatch asks for OK if supportCrossCtlrMap() is true, and is refused otherwise.
		if (!parent.getCurrentDevice().isAssignByLocation()) {
			if (parent.getCurrentDevice().isAssignByCtlrRole()) {
				if (mapToPrimary != isLdPrimary) {
					if (JOptionPane.OK_OPTION == msg.showConfirmDialog(parent.getProperty("hostLunMapFrameMsg_MapToDifferentCtlr")
							, parent.getProperty("notificationDialogTitle_Warning")
							, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)) {
						return true;
					} else {
						return false;
					}
				}
			}
		} else {
			if (mapToPrimary != isLdPrimary) {
				if (!parent.getCurrentDevice().realDevice.support348FW) {
					if (JOptionPane.OK_OPTION == msg.showConfirmDialog(parent.getProperty("hostLunMapFrameMsg_MapToDifferentCtlr")
							, parent.getProperty("notificationDialogTitle_Warning")
							, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)) {
						return true;
					} else {
						return false;
					}
				} else {
					if (parent.getCurrentDevice().realDevice.supportCrossCtlrMap()) {
						if (JOptionPane.OK_OPTION == msg.showConfirmDialog(parent.getProperty("hostLunMapFrameMsg_MapToDifferentCtlr")
								, parent.getProperty("notificationDialogTitle_Warning")
								, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)) {
							return true;
						} else {
							return false;
						}
					} else {
						msg.showMessageDialog(parent.getProperty("hostLunMapFrameMsg_CanNotCollaterallyMap") + " !"
								, parent.getProperty("notificationDialogTitle_Warning")
								, JOptionPane.WARNING_MESSAGE);
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Resolves the selected channel and SCSI ID to their objects and adds the LUN. It returns
	 * false with no message when either cannot be found. Any other failure shows the map-failed
	 * message before returning false.
	 */
	private boolean add_map() {
		ArrayList list = new ArrayList(parent.getCurrentDevice().HCs.values());
		DummyChannel hc = null;
		for (int i = 0; i < list.size(); i++) {
			hc = (DummyChannel) list.get(i);
			if (hc.getChannelPhysicalNum() == Integer.parseInt(jComboBoxChannel.getSelectedItem().toString())) {
				break;
			} else {
				hc = null;
			}
		}
		if (hc == null) {
			return false;
		}

		DummySCSIID[] scsiid = new DummySCSIID[hc.pscsiid.size()];
		DummySCSIID[] scsiid2 = new DummySCSIID[hc.sscsiid.size()];
		hc.pscsiid.values().toArray(scsiid);
		hc.sscsiid.values().toArray(scsiid2);
		DummySCSIID as = null;
		// Searches primary IDs first, then secondary IDs. as is reset to null on each miss, so it
		// stays non-null only after a match.
		for (int i = 0; i < hc.pscsiid.size() + hc.sscsiid.size(); i++) {
			if (i < hc.pscsiid.size()) {
				as = scsiid[i];
			} else {
				as = scsiid2[i - hc.pscsiid.size()];
			}
			if (as.scsiid == Integer.parseInt(jComboBoxSCSIID.getSelectedItem().toString())) {
				break;
			} else {
				as = null;
			}
		}
		if (as == null) {
			return false;
		}
		boolean bSucceed = false;
		// Normal path: addlun with the LUN number, the selected LD or LV, the channel's logical
		// number and the partition index. The remote path needs remoteSMS. If it is null, bSucceed
		// stays false.
		if (!isMapFromRemoteMe) {
			Object obj = ldlabelpanel.listLd.getSelectedValue();
			if (obj instanceof DummyLD) {
				DummyLD ld = (DummyLD) obj;
				bSucceed = as.addlun(Integer.parseInt(jComboBoxLunID.getSelectedItem().toString()),
						ld, hc.getChannelLogicalNum(), partitionpanel.getSelectedIndex(), false);
			} else {
				DummyLV lv = (DummyLV) obj;
				bSucceed = as.addlun(Integer.parseInt(jComboBoxLunID.getSelectedItem().toString()),
						lv, hc.getChannelLogicalNum(), partitionpanel.getSelectedIndex(), false);
			}
		} else {
			if (remoteSMS != null) {
				bSucceed = addMapForRemoteSMS(hc, as);
			}
		}
		if (!bSucceed) {
			msg.showMessageDialog(parent.getProperty("hostLunMapMenu_MapLunFailed"), parent.getProperty("hostLunMapMenu_MapLun"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Maps remoteSMS by adding a snapshot LUN filter with fixed values: read and overwrite
	 * privileges 0, access mode 0, and the mask, WW name, iSCSI ID and group strings declared
	 * below. It uses the first remote media extent whose logical volume ID equals the SMS's LD/LV
	 * ID and whose partition index is 1. With no such extent, or on any exception, it returns
	 * false.
	 */
	private boolean addMapForRemoteSMS(DummyChannel hc, DummySCSIID as) {
		boolean bSucceed = false;
		String groupName = "Group Name";
		String wwName = "0000000000000000";
		String maskID = "FFFFFFFFFFFFFFFF";
		String iSCSI = "0000000000000000";
		int rdPrvlg = 0;
		int overWrPrvlg = 0;
		int accMode = 0;

		ArrayList remoteMediaExtents = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(41);
		for (int i = 0; i < remoteMediaExtents.size(); i++) {
			RemoteMediaExtent remoteMediaExtent = (RemoteMediaExtent) remoteMediaExtents.get(i);
			if ((remoteMediaExtent.getLogicalVolumeID() == this.remoteSMS.realSMS.getLdLvId())
					&& (remoteMediaExtent.getPartIdx() == 1)) {
				// Devices with an iSCSI channel pass the iSCSI ID string and an empty group name.
				// The others pass the WW name string and the fixed group name.
				if (parent.getCurrentDevice().hasIscsiChl()) {
					try {
						parent.getCurrentDevice().realDevice.addSnapshotLunFilter(hc.getChannelLogicalNum(),
								as.scsiid, Integer.parseInt(jComboBoxLunID.getSelectedItem().toString()),
								rdPrvlg,
								overWrPrvlg,
								remoteSMS.realSMS.getAffLogicalMediaId(),
								maskID, //maskID
								iSCSI,
								"",
								accMode);//access mode
						bSucceed = true;
					} catch (Exception ex) {
						bSucceed = false;
						ex.printStackTrace();
					}
				} else {
					try {
						parent.getCurrentDevice().realDevice.addSnapshotLunFilter(hc.getChannelLogicalNum(),
								as.scsiid, Integer.parseInt(jComboBoxLunID.getSelectedItem().toString()),
								rdPrvlg,
								overWrPrvlg,
								remoteSMS.realSMS.getAffLogicalMediaId(),
								maskID, //maskID
								wwName, // name
								groupName, accMode);//access mode
						bSucceed = true;
					} catch (Exception ex) {
						bSucceed = false;
						ex.printStackTrace();
					}
				}
				break;
			}
		}
		return bSucceed;
	}

	/**
	 * Runs the checks for a plain LUN map in order, returning at the first one that fails or that
	 * the user declines. Then it calls checkMapInput(false) and add_map, refreshes the LUN table
	 * and hides the dialog. An exception there hides the dialog and shows the map-failed message.
	 */
	void addLun_actionPerformed(ActionEvent e) {
		int selCh = 0;
		int selSCSIID = 0;
		int selLunID = 0;

		selCh = Integer.parseInt(jComboBoxChannel.getSelectedItem().toString());
		selSCSIID = Integer.parseInt(jComboBoxSCSIID.getSelectedItem().toString());
		selLunID = Integer.parseInt(jComboBoxLunID.getSelectedItem().toString());

		// Refuses a channel, SCSI ID and LUN that already carry a filter, or that the device
		// reports as not mappable. Each message fills the #CHANNEL#, #SCSIID# and #LUNNO#
		// placeholders.
		if (parent.getCurrentDevice().checkMapInputFilter(selCh, selSCSIID, selLunID)) {
			msg.showMessageDialog(this, parent.getProperty("hostLunMapFilter_addLunAlreadyHaveFilter")
					.replaceAll("#CHANNEL#", Integer.toString(selCh))
					.replaceAll("#SCSIID#", Integer.toString(selSCSIID))
					.replaceAll("#LUNNO#", Integer.toString(selLunID))
					, parent.getProperty("notificationDialogTitle_Warning")
					, JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (!parent.getCurrentDevice().isLUNMappable(selCh, selSCSIID, selLunID)) {
			msg.showMessageDialog(this, parent.getProperty("hostLunMap_Msg_CanNotChangeLUNToReadOnly")
					.replaceAll("#CHANNEL#", Integer.toString(selCh))
					.replaceAll("#SCSIID#", Integer.toString(selSCSIID))
					.replaceAll("#LUNNO#", Integer.toString(selLunID))
					, parent.getProperty("notificationDialogTitle_Warning")
					, JOptionPane.WARNING_MESSAGE);
			return;
		}

		// On devices with iSCSI groups, only the smallest channel of a group may be used. Example:
		// channel 3 in a group whose smallest channel is 2 is refused with #CH1#=3 and #CH2#=2.
		if (parent.getCurrentDevice().supportIscsiIQN() && parent.getCurrentDevice().realDevice.supportIscsiGroup()) {
			int chId = Integer.parseInt(jComboBoxChannel.getSelectedItem().toString());
			int grpSmallestCh = checkIscsiGroup(chId);
			if (grpSmallestCh != chId) {
				msg.showMessageDialog(this, parent.getProperty("hostLunMapFilter_addMappSmallestIscsiId")
						.replaceAll("#CH1#", Integer.toString(chId))
						.replaceAll("#CH2#", Integer.toString(grpSmallestCh))
						, parent.getProperty("notificationDialogTitle_Error")
						, JOptionPane.WARNING_MESSAGE);

				return;
			}
		}

		int now = partitionpanel.getSelectedIndex();
		// Remapping an already mapped partition from the LD/LV list asks for confirmation. It gets
		// the "both controllers" warning when the mapping already covers both sides or this map
		// would add the other side, and the plain remap warning otherwise.
		if (partitionpanel.getIsMapped(now) && !isMapFromBASorBAT && !isMapFromRemoteMe) {
			if ((partitionpanel.isMappedToPrimary(now) && partitionpanel.isMappedToSecondary(now)) ||
					(partitionpanel.isMappedToPrimary(now) && !mapToPrimary) ||
					(partitionpanel.isMappedToSecondary(now) && mapToPrimary)) {
				if (JOptionPane.YES_OPTION != msg.showConfirmDialog(this,
						parent.getProperty("hostLunMap_Warning_MappingToBoth"),
						parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE)) {
					return;
				}
			} else {
				if (JOptionPane.YES_OPTION != msg.showConfirmDialog(this,
						parent.getProperty("hostLunMap_Warning_doingReMap"),
						parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE)) {
					return;
				}
			}
		}

		// A BAS/BAT mapping instead confirms remapping a BAT that is already mapped, or a BAS
		// partition that is already mapped. A BAS target also may not reuse a channel, SCSI ID and
		// LUN already in HostLunTable.
		if (BASOrBAT != null && isMapFromBASorBAT) {
			if (BASOrBAT instanceof DummyBAT) {
				if (parent.getCurrentDevice().isBATMapped(((DummyBAT) BASOrBAT).realBAT.getBATUid())) {
					if (JOptionPane.YES_OPTION != msg.showConfirmDialog(this,
							parent.getProperty("hostLunMap_Warning_doingReMap"),
							parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE)) {
						return;
					}
				}
			} else if (BASOrBAT instanceof DummyBAS) {
				if (parent.getCurrentDevice().isBASMapped(((DummyBAS) BASOrBAT).realBAS.getLdLvId(),
						partitionpanel.getSelectedIndex())) {
					if (JOptionPane.YES_OPTION != msg.showConfirmDialog(this,
							parent.getProperty("hostLunMap_Warning_doingReMap"),
							parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE)) {
						return;
					}
				}
			}
			if (BASOrBAT instanceof DummyBAS) {
				if (checkMapInput(selCh, selSCSIID, selLunID) == selLunID) {
					msg.showMessageDialog(this, parent.getProperty("hostLunMapFilter_addLunAlreadyMapped")
							.replaceAll("#CHANNEL#", Integer.toString(selCh))
							.replaceAll("#SCSIID#", Integer.toString(selSCSIID))
							.replaceAll("#LUNNO#", Integer.toString(selLunID))
							, parent.getProperty("notificationDialogTitle_Warning")
							, JOptionPane.WARNING_MESSAGE);
					return;
				}
			}

		}
		// The listed LD/LV decides the last two refusals: an LD partition already assigned
		// remotely, and a partition that is the destination SMS of a mirror pair not yet split.
		int ldLvId = 0;
		Object obj = ldlabelpanel.listLd.getSelectedValue();
		if (obj instanceof DummyLD) {
			ldLvId = ((DummyLD) obj).getId();
		} else if (obj instanceof DummyLV) {
			ldLvId = ((DummyLV) obj).getId();
		}
		if (obj instanceof DummyLD) {
			if (parent.getCurrentDevice().realDevice.isLDAssignedRemote(ldLvId, partitionpanel.getSelectedIndex())) {
				msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_AddLunFailed_PartitionAlreadyAssignRemote"),
						parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		Iterator iterSMPs = parent.getCurrentDevice().SMPs.values().iterator();
		while (iterSMPs.hasNext()) {
			DummySMP smp = (DummySMP) iterSMPs.next();
			DummySMS dstSMS = smp.getDestSMS();
			if (dstSMS == null) {
				continue;
			}
			if ((dstSMS.realSMS.getLdLvId() == ldLvId) && (dstSMS.realSMS.getPartitionIndex() == partitionpanel.getSelectedIndex())) {
				if (!smp.realSMP.isVolSplit()) {
					msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_AddLunFailed_DestSMSNotSplit"),
							parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		}

		try {
			if (!checkMapInput(false)) {
				return;
			}
			if (!add_map()) {
				return;
			}
			hostlunpanel.updateLunTable();
			setVisible(false);
		} catch (Exception ne) {
			ne.printStackTrace();
			setVisible(false);
			msg.showMessageDialog(parent.getProperty("hostLunMapMenu_MapLunFailed"), parent.getProperty("hostLunMapMenu_MapLun"), JOptionPane.ERROR_MESSAGE);
		}
		// Cleared only when this line is reached. The early returns above keep the remote flags
		// for a retry.
		setMapFromRemoteMe(false);
		setRemoteSMS(null);

	}

	/**
	 * Validates the selected channel, SCSI ID and LUN for a filter, then loads the device WW names
	 * as host IDs and switches this same dialog to a filter mode. Mode 9 is used for IQN devices.
	 * Mode 5 is used when the LD list is disabled and a snapshot BAT is the target. Mode 2 is used
	 * otherwise.
	 */
	void jButtonGoToFilterPage_actionPerformed(ActionEvent e) {
		int selCh = 0;
		int selSCSIID = 0;
		int selLunID = 0;
		selCh = Integer.parseInt(jComboBoxChannel.getSelectedItem().toString());
		selSCSIID = Integer.parseInt(jComboBoxSCSIID.getSelectedItem().toString());
		selLunID = Integer.parseInt(jComboBoxLunID.getSelectedItem().toString());

		if (!parent.getCurrentDevice().isLUNMappable(selCh, selSCSIID, selLunID)) {
			msg.showMessageDialog(this, parent.getProperty("hostLunMap_Msg_ReadOnlyLUN")
					.replaceAll("#CHANNEL#", Integer.toString(selCh))
					.replaceAll("#SCSIID#", Integer.toString(selSCSIID))
					.replaceAll("#LUNNO#", Integer.toString(selLunID))
					, parent.getProperty("notificationDialogTitle_Warning")
					, JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (parent.getCurrentDevice().supportIscsiIQN() && parent.getCurrentDevice().realDevice.supportIscsiGroup()) {
			int chId = Integer.parseInt(jComboBoxChannel.getSelectedItem().toString());
			int grpSmallestCh = checkIscsiGroup(chId);
			if (grpSmallestCh != chId) {
				msg.showMessageDialog(this, parent.getProperty("hostLunMapFilter_addMappSmallestIscsiId")
						.replaceAll("#CH1#", Integer.toString(chId))
						.replaceAll("#CH2#", Integer.toString(grpSmallestCh))
						, parent.getProperty("notificationDialogTitle_Error")
						, JOptionPane.WARNING_MESSAGE);

				return;
			}
		}

		// A BAT that is already mapped asks to confirm remapping. Otherwise a partition that
		// already has a filter asks to confirm re-filtering. A BAS target with a filter panel may
		// not reuse a mapped channel, SCSI ID and LUN that has no filter yet.
		if (BASOrBAT != null && BASOrBAT instanceof DummyBAT) {
			if (parent.getCurrentDevice().isBATMapped(((DummyBAT) BASOrBAT).realBAT.getBATUid())) {
				if (JOptionPane.YES_OPTION != msg.showConfirmDialog(this,
						parent.getProperty("hostLunMap_Warning_doingReMap"),
						parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE)) {
					return;
				}
			}
		} else {
			if (partitionpanel.getIsMappedFilter(partitionpanel.getSelectedIndex())) {
				if (JOptionPane.YES_OPTION !=
						msg.showConfirmDialog(this, parent.getProperty("hostLunMap_Warning_doingReFilter"),
								parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE)) {
					return;
				}
			} else if (BASOrBAT instanceof DummyBAS) {
				if (parent.getCurrentDevice().showFilterPanel()) {
					if (checkMapInput(selCh, selSCSIID, selLunID) == selLunID) {
						if (!parent.getCurrentDevice().checkMapInputFilter(selCh, selSCSIID, selLunID)) {
							msg.showMessageDialog(this, parent.getProperty("hostLunMapFilter_addLunAlreadyMapped")
									.replaceAll("#CHANNEL#", Integer.toString(selCh))
									.replaceAll("#SCSIID#", Integer.toString(selSCSIID))
									.replaceAll("#LUNNO#", Integer.toString(selLunID))
									, parent.getProperty("notificationDialogTitle_Warning")
									, JOptionPane.WARNING_MESSAGE);
							return;
						}
					}
				}
			}
		}

		try {
			if (parent.getCurrentDevice().supportSnapshot) {
				Object obj = ldlabelpanel.listLd.getSelectedValue();
				int ldId = -1;
				if (obj instanceof DummyLD) {
					ldId = ((DummyLD) obj).getId();
				} else {
					ldId = ((DummyLV) obj).getId();
				}
				// With snapshot support, a result of 2 from isBAS_LUN_Can_Map_Filter blocks the
				// filter and shows its message. Other results continue.
				switch (parent.getCurrentDevice().isBAS_LUN_Can_Map_Filter(ldId, partitionpanel.getSelectedIndex())) {
				case 2:
					msg.showMessageDialog(parent.getProperty("hostLunMapMenu_MapFilter_NotBASLun"),
							parent.getProperty("hostLunMapMenu_MapFilter"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			if (!checkMapInput(true)) {
				return;
			}
			// The host ID list must be loaded before show() so its mode can preselect the first
			// host ID and enable OK. show(..., true) also marks the call as not from BAS/BAT.
			setHostIdList(parent.getCurrentDevice().WNs, Integer.parseInt(jComboBoxChannel.getSelectedItem().toString()), Integer.parseInt(jComboBoxSCSIID.getSelectedItem().toString()), Integer.parseInt(jComboBoxLunID.getSelectedItem().toString()));

			if (!ldlabelpanel.listLd.isEnabled()) {
				long batUid = -1;
				Object obj = this.getMapObj();
				if (parent.getCurrentDevice().supportSnapshot) {
					if (obj != null) {
						if (obj instanceof DummyBAT) {
							batUid = ((DummyBAT) obj).realBAT.getBATUid();
						}
					}
				}
				if (parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
					show(9, true);
				} else {
					if (batUid != -1) {
						show(5, true);
					} else {
						show(2, true);
					}
				}
			} else {
				if (parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
					show(9, true);
				} else {
					show(2, true);
				}
			}
		} catch (Exception ne) {
			ne.printStackTrace();
			setVisible(false);
			msg.showMessageDialog(parent.getProperty("hostLunMapMenu_MapFilterFailed"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Builds and adds one host LUN filter from the filter form. It resolves and checks the host
	 * ID, then the mask, then the LD, LV or BAT target, then the actual host LUN on new-filter
	 * devices. After adding, it refreshes the LUN table, selects the mapped row and refreshes the
	 * filter table. It ends by hiding the dialog. The early returns leave it open.
	 */
	public void addFilter_actionPerformed(ActionEvent e) {
		int selCh = 0;
		int selSCSIID = 0;
		int selLunID = 0;
		selCh = Integer.parseInt(jComboBoxChannel.getSelectedItem().toString());
		selSCSIID = Integer.parseInt(jComboBoxSCSIID.getSelectedItem().toString());
		selLunID = Integer.parseInt(jComboBoxLunID.getSelectedItem().toString());

		// Old-filter devices with a filter panel refuse a channel, SCSI ID and LUN that is already
		// mapped but has no filter.
		if (!parent.getCurrentDevice().realDevice.isSupportNewFilter) {
			if (parent.getCurrentDevice().showFilterPanel()) {
				if (checkMapInput(selCh, selSCSIID, selLunID) == selLunID) {
					if (!parent.getCurrentDevice().checkMapInputFilter(selCh, selSCSIID, selLunID)) {
						msg.showMessageDialog(this, parent.getProperty("hostLunMapFilter_addLunAlreadyMapped")
								.replaceAll("#CHANNEL#", Integer.toString(selCh))
								.replaceAll("#SCSIID#", Integer.toString(selSCSIID))
								.replaceAll("#LUNNO#", Integer.toString(selLunID))
								, parent.getProperty("notificationDialogTitle_Warning")
								, JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
			}
		}
		try {
			String strID = "";
			DummyIscsiIQN iqn = null;
			// The host ID is resolved as in selectActualLun. On iSCSI, the row whose alias matches
			// gives the IQN's hex ID, and a missing match reports an invalid alias. On WWN
			// devices, the visible combo text in upper case is used. A "(...)" suffix is cut, the
			// ID is left-padded to 16 characters, and it must be hex.
			if (parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
				DefaultTableModel tbModel = (DefaultTableModel) hostlunpanel.WWNTable.getModel();
				for (int i = 0; i < tbModel.getRowCount(); i++) {
					String aliasName = (String) tbModel.getValueAt(i, 1);
					if (jComboBoxHostID.getSelectedItem().toString().equals(aliasName)) {
						iqn = (DummyIscsiIQN) tbModel.getValueAt(i, 0);
					}
				}
			}
			try {
				if (parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
					strID = iqn.getHexIdString();
				} else {
					if (!jComboBoxHostID.isVisible()) {
						strID = strID;
					} else {
						strID = jComboBoxHostID.getSelectedItem().toString().toUpperCase();
					}

				}
			} catch (Exception ne1) {
				strID = "";
				if (parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
					if ((strID.length() == 0) || strID.equals("")) {
						msg.showMessageDialog(parent.getProperty("addInvalidFilter_aliasNameInvalid"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
			}
			String strGroupName = jTextFieldGroupName.getText();
			String strMaskID = "";
			int leftHour = strID.indexOf('(');
			if (leftHour >= 0) {
				strID = strID.substring(0, leftHour - 1);
			}
			if (strID.length() < 16) {
				strID = ("0000000000000000" + strID).substring(strID.length(), 16 + strID.length());
			}
			strID = strID.toUpperCase();
			for (int i = 0; i < strID.length(); i++) {
				if (((strID.charAt(i) < '0' || strID.charAt(i) > '9')) && (strID.charAt(i) < 'A' || strID.charAt(i) > 'F')) {
					if (!parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
						msg.showMessageDialog(parent.getProperty("addInvalidFilter")
								, parent.getProperty("hostLunMapMenu_MapFilter")
								, JOptionPane.ERROR_MESSAGE);
					}
					return;
				}
			}
			if (parent.getCurrentDevice().realDevice.isSupportNewFilter) {
				strMaskID = "FFFFFFFFFFFFFFFF";
			}
			// check if it still have setting for the same host id of other ports
			boolean stillHaveFind = false;
			// When a WWN host ID is used, it checks whether the selected channel, looked up in HCs
			// by its number, lists that WWPN. If not, the user must confirm mapping a WWN seen on
			// a different channel.
			if (!parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
				if (jComboBoxHostID.isVisible()) {
					DummyChannel ch = (DummyChannel) parent.getCurrentDevice().HCs.get(selCh);
					if (ch != null) {
						for (int i = 0; i < ch.getHostWwpnCount(); i++) {
							if (ch.getHostWwpn(i).compareTo(strID) == 0) {
								stillHaveFind = true;
							}
						}
					}

					if (stillHaveFind == false) {
						if (JOptionPane.OK_OPTION != msg.showConfirmDialog(parent.getProperty("hostLunMapFrameMsg_WWNMapToDifferentChannel")
								, parent.getProperty("notificationDialogTitle_Warning")
								, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)) {
							return;
						}
					}
				}
			}
			// The mask is always taken from jTextFieldMask. On new-filter devices show() has
			// already set that field to sixteen F digits and hidden it.
			strMaskID = jTextFieldMask.getText().toUpperCase();
			if (parent.getCurrentDevice().showFilterPanel()) {
				// With a filter panel, the mask must have 1 to 16 characters. On snapshot devices,
				// an all-zero mask with the host ID enabled is refused and the dialog is hidden.
				if (strMaskID.length() > 16 || strMaskID.length() < 1) {
					msg.showMessageDialog(parent.getProperty("addInvalidFilter")
							, parent.getProperty("hostLunMapMenu_MapFilter")
							, JOptionPane.ERROR_MESSAGE);
					return;
				}

				try {
					{
						if (parent.getCurrentDevice().supportSnapshot) {
							if (Long.parseUnsignedLong(strMaskID, 16) == 0) {
								if (chkBox1.isSelected()) {
									msg.showMessageDialog(parent.getProperty("addInvalidFilter_snapshotMaskZero")
											, parent.getProperty("hostLunMapMenu_MapFilter")
											, JOptionPane.ERROR_MESSAGE);
									setVisible(false);
									return;
								}
							}
						}
					}
				} catch (Exception ne) {
					ne.printStackTrace();
				}
			}
			// Pads the mask on the left to 16 digits and parses it two digits at a time into 8
			// bytes. This rejects any non-hex pair. Example: "FF00" becomes "000000000000FF00",
			// parsed as six 00 bytes, then FF, then 00.
			if (strMaskID.length() < 16) {
				strMaskID = ("0000000000000000" + strMaskID).substring(strMaskID.length(), 16 + strMaskID.length());
			}
			byte[] bt = new byte[8];
			try {
				for (int i = 0; i < 8; i++) {
					bt[i] = (byte) Integer.parseInt(strMaskID.substring(i * 2, (i + 1) * 2), 16);
				}
			} catch (NumberFormatException ne) {
				ne.printStackTrace();
				msg.showMessageDialog(parent.getProperty("addInvalidFilter")
						, parent.getProperty("hostLunMapMenu_MapFilter")
						, JOptionPane.ERROR_MESSAGE);
				return;
			}
			// On WWN devices, an all-zero host ID on a LUN that already has a filter is refused.
			if (!parent.getCurrentDevice().supportIscsiIQN() &&
					(strID.equalsIgnoreCase("0000000000000000") && parent.getCurrentDevice().checkMapInputFilter(selCh, selSCSIID, selLunID))) {
				msg.showMessageDialog(this, parent.getProperty("hostLunMap_Msg_CanNotChangeLUNToReadOnly")
						.replaceAll("#CHANNEL#", Integer.toString(selCh))
						.replaceAll("#SCSIID#", Integer.toString(selSCSIID))
						.replaceAll("#LUNNO#", Integer.toString(selLunID))
						, parent.getProperty("notificationDialogTitle_Warning")
						, JOptionPane.WARNING_MESSAGE);
				return;
			}
			// Picks the target. A snapshot device with a disabled LD list and a DummyBAT map
			// object uses the BAT UID. Otherwise the listed LD or LV and its partition length are
			// used, after the same remote and split-mirror checks as addLun_actionPerformed.
			// partNo is ldId + lvId, and one of them stays 0, so it is the chosen object's id. For
			// a BAT it stays -1.
			int ldId = 0;
			int lvId = 0;
			int partNo = -1;
			int selPttn = 0;
			int ctrlrIdx = 0;
			long partLength = -1;
			long batId = -1;
			Object obj = null;
			obj = this.getMapObj();
			if (parent.getCurrentDevice().supportSnapshot) {
				if (!ldlabelpanel.listLd.isEnabled()) {
					if (obj != null) {
						if (obj instanceof DummyBAT) {
							batId = ((DummyBAT) obj).realBAT.getBATUid();
						}
					}
				}
			}
			int sCh = Integer.parseInt(jComboBoxChannel.getSelectedItem().toString());
			int sSCSIID = Integer.parseInt(jComboBoxSCSIID.getSelectedItem().toString());
			int sLun = Integer.parseInt(jComboBoxLunID.getSelectedItem().toString());
			boolean isBoot = checkBoxBootable.isSelected();
			selPttn = partitionpanel.getSelectedIndex();
			if (batId == -1) {
				obj = ldlabelpanel.listLd.getSelectedValue();
				if (obj instanceof DummyLD) {
					ldId = ((DummyLD) obj).getId();
					partLength = (Long) ((DummyLD) obj).getPartition().get(selPttn);
					if (parent.getCurrentDevice().realDevice.isLDAssignedRemote(ldId, selPttn)) {
						msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_AddLunFailed_PartitionAlreadyAssignRemote"),
								parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
						return;
					}
					Iterator iterSMPs = parent.getCurrentDevice().SMPs.values().iterator();
					while (iterSMPs.hasNext()) {
						DummySMP smp = (DummySMP) iterSMPs.next();
						DummySMS dstSMS = parent.getCurrentDevice().getSMS(smp.realSMP.getDstSMSUid());
						if (dstSMS == null) {
							continue;
						}
						if ((dstSMS.realSMS.getLdLvId() == ldId) && (dstSMS.realSMS.getPartitionIndex() == selPttn)) {
							if (!smp.realSMP.isVolSplit()) {
								msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_AddLunFailed_DestSMSNotSplit"),
										parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
								return;
							}
						}
					}
				} else {
					lvId = ((DummyLV) obj).getId();
					partLength = (Long) ((DummyLV) obj).getPartition().get(selPttn);
					Iterator iterSMPs = parent.getCurrentDevice().SMPs.values().iterator();
					while (iterSMPs.hasNext()) {
						DummySMP smp = (DummySMP) iterSMPs.next();
						DummySMS dstSMS = parent.getCurrentDevice().getSMS(smp.realSMP.getDstSMSUid());
						if (dstSMS == null) {
							continue;
						}
						if ((dstSMS.realSMS.getLdLvId() == lvId) && (dstSMS.realSMS.getPartitionIndex() == selPttn)) {
							if (!smp.realSMP.isVolSplit()) {
								msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_AddLunFailed_DestSMSNotSplit"),
										parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
								return;
							}
						}
					}
				}
				partNo = ldId + lvId;
			}
			ArrayList list = new ArrayList(parent.getCurrentDevice().HCs.values());
			DummyChannel hc = null;
			// If no channel has the selected number, hc is left on the last channel in the list.
			for (int i = 0; i < list.size(); i++) {
				hc = (DummyChannel) list.get(i);
				if (hc.getChannelPhysicalNum() == sCh) {
					break;
				}
			}

			DummySCSIID[] scsiid = new DummySCSIID[hc.pscsiid.size()];
			DummySCSIID[] scsiid2 = new DummySCSIID[hc.sscsiid.size()];
			hc.pscsiid.values().toArray(scsiid);
			hc.sscsiid.values().toArray(scsiid2);
			DummySCSIID as = null;
			for (int i = 0; i < hc.pscsiid.size() + hc.sscsiid.size(); i++) {
				if (i < hc.pscsiid.size()) {
					as = scsiid[i];
				} else {
					as = scsiid2[i - hc.pscsiid.size()];
				}
				if (as.scsiid == sSCSIID) {
					break;
				} else {
					as = null;
				}
			}
			if (as == null) {
				return;
			}
			// tmpLun is fetched before the filter is added and is later passed to
			// updateFilterTable.
			int actualLun = -1;
			DummyLun tmpLun = as.getLun(sLun);
			// Access mode index 0 (read-only) is passed as 1 and index 1 (read-write) as 0. The
			// filter type index goes through unchanged: 0 for include and 1 for exclude.
			DummyFilter filter = new DummyFilter(ldId,
					lvId,
					selPttn,
					batId,
					partLength,
					strGroupName,
					strID,
					strMaskID,
					jComboBoxFilterType.getSelectedIndex(),
					(jComboBoxAccessMode.getSelectedIndex() == 0 ? 1 : 0),
					true);

			// New-filter devices need an actual host LUN from the device. -3, -4, -5 and -6 each
			// show their own message and stop. Any other value is stored in the filter.
			if (parent.getCurrentDevice().realDevice.isSupportNewFilter) {
				actualLun = parent.getCurrentDevice().realDevice.getAvailableHLunNum(sCh, sSCSIID, sLun, isBoot ? 1 : 0, strID);
				if (actualLun == -3) {
					msg.showMessageDialog(this, parent.getProperty("hostLunMapFilter_addLunSetAlreadyMapped")
							, parent.getProperty("hostLunMapMenu_MapFilter")
							, JOptionPane.WARNING_MESSAGE);
					return;
				} else if (actualLun == -4) {
					msg.showMessageDialog(this, parent.getProperty("hostLunMapFilter_addLunNoHLUNAvailable")
							, parent.getProperty("hostLunMapMenu_MapFilter")
							, JOptionPane.WARNING_MESSAGE);
					return;
				} else if (actualLun == -5) {
					msg.showMessageDialog(this, parent.getProperty("hostLunMapFilter_addLunHostIDUnAvailable")
							, parent.getProperty("hostLunMapMenu_MapFilter")
							, JOptionPane.WARNING_MESSAGE);
					return;
				} else if (actualLun == -6) {
					msg.showMessageDialog(this, parent.getProperty("hostLunMapFilter_addBootableHostLunFail")
							, parent.getProperty("hostLunMapMenu_MapFilter")
							, JOptionPane.WARNING_MESSAGE);
					return;
				}
				filter.setActualLun(actualLun);
			}

			// An LD found by partNo gets a plain filter, unless a snapshot BAT is the target. Then
			// chkBox1 visible and checked, or an iSCSI device, picks the masked snapshot filter.
			// Otherwise the plain snapshot filter is used. An LV gets a plain filter. When neither
			// is found, only a snapshot BAT target can go on.
			try {
				DummyLD ld = parent.getCurrentDevice().getLd(partNo);
				if (ld != null) {
					if (parent.getCurrentDevice().supportSnapshot) {
						if (parent.getCurrentDevice().supportSnapshot && batId != -1) {
							if (chkBox1.isVisible() && chkBox1.isSelected() || parent.getCurrentDevice().supportIscsiIQN()) {
								as.addSnapshotFilter_mask(sLun, hc.getChannelLogicalNum(), batId, filter);
							} else {
								as.addSnapshotFilter(sLun, batId, filter);
							}
						} else {
							as.addFilter(sLun, ld, hc.getChannelLogicalNum(), selPttn, filter);
						}
					} else {
						as.addFilter(sLun, ld, hc.getChannelLogicalNum(), selPttn, filter);
					}
				} else {
					DummyLV lv = parent.getCurrentDevice().getLv(partNo);
					if (lv != null) {
						as.addFilter(sLun, lv, hc.getChannelLogicalNum(), selPttn, filter);
					} else {
						if (!parent.getCurrentDevice().supportSnapshot) {
							msg.showMessageDialog(parent.getProperty("hostLunMapMenu_MapFilterFailed"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
							return;
						}
						if (parent.getCurrentDevice().supportSnapshot && batId != -1) {
							if (chkBox1.isVisible() && chkBox1.isSelected() || parent.getCurrentDevice().supportIscsiIQN()) {
								as.addSnapshotFilter_mask(sLun, hc.getChannelLogicalNum(), batId, filter);
							} else {
								as.addSnapshotFilter(sLun, batId, filter);
							}
						} else {
							msg.showMessageDialog(parent.getProperty("hostLunMapMenu_MapFilterFailed"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
				}
			} catch (Exception ne) {
				Tool.printDebugMsg(ne);
				ne.printStackTrace();
				msg.showMessageDialog(parent.getProperty("hostLunMapMenu_MapFilterFailed"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Selects the HostLunTable row for the new channel, SCSI ID and LUN, if one is present
			// after the refresh, before the filter table is refreshed.
			int addLunRowIdx = -1;
			hostlunpanel.updateLunTable();
			DefaultTableModel model = (DefaultTableModel) hostlunpanel.HostLunTable.getModel();
			int ch = -1, scsiId = -1, lun = -1;
			for (int i = 0; i < model.getRowCount(); i++) {
				ch = Integer.parseInt((String) model.getValueAt(i, 1));
				scsiId = Integer.parseInt((String) model.getValueAt(i, 2));
				lun = Integer.parseInt((String) model.getValueAt(i, 3));

				if (ch == sCh && scsiId == sSCSIID && lun == sLun) {
					addLunRowIdx = i;
					hostlunpanel.HostLunTable.changeSelection(addLunRowIdx, 0, false, false);
					break;
				}
			}

			hostlunpanel.updateFilterTable(tmpLun);
		} catch (Exception ne) {
			ne.printStackTrace();
			msg.showMessageDialog(parent.getProperty("hostLunMapMenu_MapFilterFailed"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
		}
		setMapFromRemoteMe(false);
		setVisible(false);
	}

	public boolean isMapFromBASorBAT() {
		return isMapFromBASorBAT;
	}

	/**
	 * canShow gates setVisible(true). isMapFromBASorBAT is set by show() from its second argument.
	 */
	boolean canShow = true, isMapFromBASorBAT = false;

	/**
	 * Reapplies every localized text. It also resets the group name and mask fields to their
	 * defaults and rebuilds the filter type and access mode combos in the order whose indices
	 * addFilter_actionPerformed relies on.
	 */
	public void setText() {
		if (parent.getCurrentDevice().supportIscsiIQN()) {
			chkBox1.setText(parent.getProperty("hostLunMapFrameMapFilter_EnableISCSI"));
		} else {
			chkBox1.setText(parent.getProperty("hostLunMapFrameMapFilter_EnableWWN"));
		}
		this.groupBoxWWN.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapWWN"));
		this.jLabelBATID.setText(parent.getProperty("hostLunMapFrameMapFilter_BATUid") + ":");
		this.jLabelWWNHostID.setText(parent.getProperty("hostLunMapFrameMapWWN_HostID"));
		this.jLabelWWNAliasName.setText(parent.getProperty("hostLunMapFrameMapWWN_WWName") + ":");
		groupBoxMapLun.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapLun"));
		groupBoxSCSIID.setLabel(parent.getProperty("hostLunMapFrameMapLun_ScsiId"));
		groupBoxLDLVList.setLabel(parent.getProperty("hostLunMapFrameMapLun_LdLvList"));
		groupBoxChannel.setLabel(parent.getProperty("hostLunMapFrameMapLun_ChannelId"));
		this.jLabelAddWWNFirst.setText("(" + parent.getProperty("hostLunMapFrameMapFilter_AddWWNFirst") + ")");
		this.jLabelGroupName.setText(parent.getProperty("hostLunMapFrameMapFilter_GroupName") + ":");
		this.jLabelAccessMode.setText(parent.getProperty("hostLunMapFrameMapFilter_AccessMode") + ":");
		this.jLabelInputHex.setText("(" + parent.getProperty("hostLunMapFrameMapFilter_InputHex") + ")");
		groupBoxFilter.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapFilter"));
		jTextFieldMask.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultIdMask"));
		this.jLabelFilterType.setText(parent.getProperty("hostLunMapFrameMapFilter_Type") + ":");
		this.jLabelMask.setText(parent.getProperty("hostLunMapFrameMapFilter_IdMask") + ":");

		this.labAliasName.setText(parent.getProperty("hostLunMapTableHeader_ISCSAliasName") + ":");
		this.jLabelHostID.setText(parent.getProperty("hostLunMapFrameMapFilter_HostId") + ":");
		this.labHostIQN.setText(parent.getProperty("hostLunMapTableHeader_ISCSIIQN") + ":");
		this.labUserName.setText(parent.getProperty("hostLunMapTableHeader_ISCSIUserName") + ":");
		this.labTargetName.setText(parent.getProperty("hostLunMapTableHeader_ISCSITargetName") + ":");
		this.labUserPwd.setText(parent.getProperty("hostLunMapTableHeader_ISCSIUserPwd") + ":");
		this.labTargetPwd.setText(parent.getProperty("hostLunMapTableHeader_ISCSITargetPwd") + ":");
		this.labIPAddr.setText(parent.getProperty("hostLunMapTableHeader_ISCSIIPAddr") + ":");
		this.labNetMask.setText(parent.getProperty("hostLunMapTableHeader_ISCSINetMask") + ":");

		this.jTextFieldGroupName.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultGroupName"));
		this.imageAccessWarningMsg.setText(parent.getProperty("hostLunMapFrameMapFilter_warnMsg"));
		butIQNApply.setText(parent.getProperty("ButtonOk"));
		butIQNCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		jButtonWWNCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		jButtonWWNOk.setText(parent.getProperty("ButtonOk"));
		jButtonFilterOk.setText(parent.getProperty("ButtonOk"));
		jButtonFilterCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		jButtonMapLun.setText(parent.getProperty("hostLunMapFrameMapLunButton"));
		jButtonMapFilter.setText(parent.getProperty("hostLunMapFrameMapLunFilterButton"));
		jButtonMapLunCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		groupBoxLunID.setLabel(parent.getProperty("hostLunMapFrameMapLun_Lun"));

		jComboBoxFilterType.removeAllItems();
		jComboBoxFilterType.addItem(parent.getProperty("hostLunMapFrameFilterType_Include"));
		jComboBoxFilterType.addItem(parent.getProperty("hostLunMapFrameFilterType_Exclude"));
		jComboBoxAccessMode.removeAllItems();
		jComboBoxAccessMode.addItem(parent.getProperty("hostLunMapFrameAccessMode_ReadOnly"));
		jComboBoxAccessMode.addItem(parent.getProperty("hostLunMapFrameAccessMode_ReadWrite"));

	}

	/**
	 * Draws host ID entries with the channels each WWPN was seen on, from the maps built by
	 * setWwNameList. Example: slot A has X→[0, 1] and slot B has X→[2] on a redundant device,
	 * giving "X chl=0,1(Slot A);2(Slot B)". Entries not found in either map are drawn as plain
	 * text with no icon.
	 */
	class WwnRenderer extends JLabel implements ListCellRenderer {
		public WwnRenderer() {
			setOpaque(true);
		}

		public Component getListCellRendererComponent(
				JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus) {

			if (value != null && value instanceof String && (hashIDtoChlsA != null || hashIDtoChlsB != null)) {
				String str = (String) value;
				String tmpStrA = "";
				String strText = "";
				ArrayList<Integer> a = null;
				ArrayList<Integer> b = null;

				// Entries of the form "id (name)" are looked up by the text before the space that
				// precedes '('.
				if (str.indexOf("(") != -1) {
					if (str.indexOf("(") != 0 && hashIDtoChlsA != null && hashIDtoChlsA.containsKey(str.substring(0, str.indexOf("(") - 1))) {
						a = hashIDtoChlsA.get(str.substring(0, str.indexOf("(") - 1));
					}
					if (str.indexOf("(") != 0 && hashIDtoChlsB != null && hashIDtoChlsB.containsKey(str.substring(0, str.indexOf("(") - 1))) {
						b = hashIDtoChlsB.get(str.substring(0, str.indexOf("(") - 1));
					}
				} else {
					if (hashIDtoChlsA != null && hashIDtoChlsA.containsKey(str)) {
						a = hashIDtoChlsA.get(str);
					}

					if (hashIDtoChlsB != null && hashIDtoChlsB.containsKey(str)) {
						b = hashIDtoChlsB.get(str);
					}
				}

				if (a == null && b == null) {
					this.setIcon(null);
					this.setText(str);
					this.setToolTipText(str);
				} else {
					this.setIcon(parent.getImageIcon("channelListIcon"));
					boolean isFirstLine = true;
					tmpStrA = "";
					if (a != null) {
						for (Iterator<Integer> iter = a.iterator(); iter.hasNext(); ) {
							Integer chNum = iter.next();
							if (isFirstLine) {
								tmpStrA += "chl=" + chNum;
								isFirstLine = false;
								continue;
							}
							tmpStrA += "," + chNum;
						}
						// The "(Slot A)" tag is added only on redundant devices. Slot B lists
						// always end with "(Slot B)", joined to the A list with ";".
						if (parent.getCurrentDevice().realDevice.isRedundantEnabled()) {
							tmpStrA += "(Slot A)";
						}
					}
					isFirstLine = true;
					strText = tmpStrA;
					if (b != null) {
						if (a != null) {
							strText += ";";
						} else {
							strText += "chl=";
						}
						for (Iterator<Integer> iter = b.iterator(); iter.hasNext(); ) {
							Integer chNum = iter.next();
							if (isFirstLine) {
								strText += "" + chNum;
								isFirstLine = false;
								continue;
							}
							strText += "," + chNum;
						}
						strText += "(Slot B)";
					}
					this.setText(str + " " + strText);
					this.setToolTipText(str + " " + strText);
				}
			} else {
				this.setIcon(null);
				this.setText("");
			}

			if (isSelected) {
				this.setOpaque(true);
				this.setBackground(MainFrame.selectedBackground);
				this.setForeground(MainFrame.selectedForeground);
				this.setFont(getFont().deriveFont(Font.BOLD));
			} else {
				// Unselected colors come from jComboBoxAliasHostID, even when the renderer draws
				// jComboBoxHostID.
				this.setBackground(jComboBoxAliasHostID.getBackground());
				this.setForeground(jComboBoxAliasHostID.getForeground());
				this.setFont(getFont().deriveFont(Font.PLAIN));
			}
			return this;
		}
	}

	/**
	 * Reloads the partition panel after a left-button release on the LD/LV list while the list
	 * panel is enabled and has a selection. table holds the list that sent the event. finished()
	 * reads its selection at that time, not at the click.
	 */
	class MouseListenerOnDrives extends MouseInputAdapter {
		JList table;

		public MouseListenerOnDrives() {
		}

		public void mouseReleased(MouseEvent e) {
			table = (JList) e.getSource();
			if (e.getButton() != MouseEvent.BUTTON1
					|| !ldlabelpanel.isEnabled()) {
				return;
			}
			if (table.getSelectedIndex() >= 0) {
				jButtonMapLun.setEnabled(false);
				jButtonMapFilter.setEnabled(false);
				hostlunpanel.parent.setCursorStartWait(LunMapFrame.this);
				// The partition panel is refilled in the worker's finished(), on the event thread,
				// while both map buttons are disabled and the wait cursor is shown. The buttons are
				// enabled again when it finishes.
				new SwingWorker() {
					public Object construct() {
						return this;
					}

					public void finished() {
						super.finished();
						Object obj = table.getSelectedValue();

						if (obj instanceof DummyLD) {
							DummyLD ld = (DummyLD) table.getSelectedValue();
							partitionpanel.setPartition(ld);
							partitionpanel.setModifiable(1);
						} else {
							DummyLV lv = (DummyLV) table.getSelectedValue();
							partitionpanel.setPartition(lv);
							partitionpanel.setModifiable(1);
						}
						// Preselects partition 0 of the new entry. SAS, BAS/BAT and normal SMS
						// partitions hide both map buttons. Otherwise Map LUN is shown and
						// focused, and the filter button follows showFilterPanel().
						partitionpanel.setSelectedIndex(0);
						if (partitionpanel.getIsSelectedSAS() || partitionpanel.getIsSelectedBASorBAT()
								|| (partitionpanel.isSMSPartition(partitionpanel.getSelectedIndex()) && partitionpanel.isNormalSMS(partitionpanel.getSelectedIndex()))) {
							jButtonMapLun.setVisible(false);
							jButtonMapFilter.setVisible(false);
						} else {
							jButtonMapLun.setVisible(true);
							jButtonMapLun.requestFocus();
							jButtonMapFilter.setVisible(parent.getCurrentDevice().showFilterPanel());
						}

						partitionpanel.revalidate();
						partitionpanel.setVisible(true);
						partitionpanel.setModifiable(1);
						ldlabelpanel.repaint();
						jButtonMapLun.setEnabled(true);
						jButtonMapFilter.setEnabled(true);

						hostlunpanel.parent.setCursorStopWait(LunMapFrame.this);
						pack();
					}
				}.start();
			}
			// Runs right after the worker starts. finished() packs again once the partition panel
			// has changed.
			pack();
		}
	}

	/**
	 * Draws an LD as "<IdLabel>: id, tag, RAID text, <SizeLabel>: size<MB label>" and an LV the
	 * same way without the RAID text. The tag applies only with controller-role assignment. For an
	 * LD it is (P)/(S) when not assigning by location and (A)/(B) when assigning by location. For
	 * an LV it is (P)/(S) when assigning by location and (A)/(B) when not. getAssign() 0 gives the
	 * first letter of each pair.
	 */
	class LunMapFrame_MyCellRenderer extends JLabel implements ListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
													  int index, boolean isSelected, boolean cellHasFocus) {

			if (value != null) {
				if (value instanceof DummyLD) {
					DummyLD ld = (DummyLD) value;
					String assignText = "";
					if (!parent.getCurrentDevice().isAssignByLocation()) {
						if (parent.getCurrentDevice().isAssignByCtlrRole()) {
							if (ld.getAssign() == 0) {
								assignText = "(P), ";
							} else {
								assignText = "(S), ";
							}
						}
					} else {
						if (parent.getCurrentDevice().isAssignByCtlrRole()) {
							if (ld.getAssign() == 0) {
								assignText = "(A), ";
							} else {
								assignText = "(B), ";
							}
						}
					}
					setText(parent.getProperty("IdLabel") + ": " + ld.getIdString() + ", " + assignText + ld.getRaidLvString() + ", " + parent.getProperty("SizeLabel") + ": " + ld.getSize() + parent.getProperty("SizeUnitLabel_MB"));
				} else {
					DummyLV lv = (DummyLV) value;
					String assignText = "";
					if (parent.getCurrentDevice().isAssignByLocation()) {
						if (parent.getCurrentDevice().isAssignByCtlrRole()) {
							if (lv.getAssign() == 0) {
								assignText = "(P), ";
							} else {
								assignText = "(S), ";
							}
						}
					} else {
						if (parent.getCurrentDevice().isAssignByCtlrRole()) {
							if (lv.getAssign() == 0) {
								assignText = "(A), ";
							} else {
								assignText = "(B), ";
							}
						}
					}
					setText(parent.getProperty("IdLabel") + ": " + lv.getIdString() + ", " + assignText + parent.getProperty("SizeLabel") + ": " + lv.getSize() + parent.getProperty("SizeUnitLabel_MB"));
				}
			}

			if (isSelected) {
				if (value instanceof DummyLD) {
					setIcon(parent.getImageIcon("logicalDriveListSelectedIcon"));
				} else if (value instanceof DummyLV) {
					setIcon(parent.getImageIcon("logicalVolumeListSelectedIcon"));
				}
				this.setFont(getFont().deriveFont(Font.BOLD));
				this.setOpaque(true);
				this.setBackground(MainFrame.selectedBackground);
				this.setForeground(MainFrame.selectedForeground);

			} else {
				// Unselected rows copy listLd's colors. The icon tells an LD from an LV.
				if (value instanceof DummyLD) {
					setIcon(parent.getImageIcon("logicalDriveListIcon"));
				} else if (value instanceof DummyLV) {
					setIcon(parent.getImageIcon("logicalVolumeListIcon"));
				}
				this.setBackground(ldlabelpanel.listLd.getBackground());
				this.setForeground(ldlabelpanel.listLd.getForeground());
				this.setFont(getFont().deriveFont(Font.PLAIN));
			}

			return this;
		}
	}

	/**
	 * Updates the map buttons after a click in the partition panel, but only while an LD/LV is
	 * selected. SAS, BAS/BAT and normal SMS partitions hide both buttons. Other partitions
	 * re-enable and show Map LUN, and show the filter button only when the device shows the filter
	 * panel.
	 */
	class MouseListenerOnPartition extends MouseInputAdapter {
		public MouseListenerOnPartition() {
		}

		public void mouseClicked(MouseEvent e) {
			if (ldlabelpanel.listLd.getSelectedIndex() >= 0) {
				if (partitionpanel.getIsSelectedSAS() || partitionpanel.getIsSelectedBASorBAT()) {
					jButtonMapLun.setVisible(false);
					jButtonMapFilter.setVisible(false);
				} else if (partitionpanel.isSMSPartition(partitionpanel.getSelectedIndex()) && partitionpanel.isNormalSMS(partitionpanel.getSelectedIndex())) {
					jButtonMapLun.setVisible(false);
					jButtonMapFilter.setVisible(false);
				} else {
					jButtonMapLun.setEnabled(true);
					jButtonMapLun.setVisible(true);

					jButtonMapFilter.setEnabled(true);
					jButtonMapFilter.setVisible(parent.getCurrentDevice().showFilterPanel());
				}
			}
		}
	}
}

/*
 * Swing panel that reads a controller's RS-232 and per-LAN network settings, lets the user edit
 * them, and writes changed values back to the device. It also has optional pages for a network
 * protocol panel, an iSNS server list and trunk groups. Each setting is held twice: the cur*
 * fields and arrays mirror what the device reported, and the sel* ones collect the user's choices.
 * CfgCOMPort and CfgIP send only the entries where the two differ, copying sel into cur as they
 * go. The constructor runs jbInit, which builds the widgets and calls initValue and setParameter,
 * and then refresh, which reloads the device data, rebuilds the LAN buttons and clicks the first
 * one. rb_lan_actionPerformed moves values between the text fields and the arrays for the LAN at
 * curLanIdx, both when a LAN button is chosen and, with isApply set, when Apply captures the
 * edits.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.MyComboBox;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.dialog.DialogInput;
import veltevan.message.JOptionPanel;
import veltevan.tool.IPTextField;

import tool.Tool;

/**
 * Implements SetTextCall through the public setText below, which reapplies every localized label;
 * the rest of the class is package-private event handling reached through the listener classes
 * registered in jbInit, initValue and refresh.
 */
public class CommunicationParamPanel
    extends JPanel implements SetTextCall {
  /**
   * Owning frame: supplies the current device and its controller parameters, localized strings
   * through getProperty, colours, icons, the dummyMode flag and the IPv4 and IP validators that
   * every method here relies on.
   */
  MainFrame parent;
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  GroupBox networkBox = new GroupBox();
  /**
   * Set in jbInit to true only when parent.support361FW holds and the device's showNetProtocal()
   * returns true; it decides whether option button 1 is placed in the option row and whether that
   * row appears at all.
   */
  boolean isNetProtEnable = false;
  /**
   * Group box and panel shown by option 1; jbInit builds both even when the option is hidden,
   * because setText and refresh call into netProtPanel and netProtGBox unconditionally.
   */
  GroupBox netProtGBox;
  NetworkProtocalPanel netProtPanel;
  /**
   * Set in jbInit when not in dummy mode and the device supports trunk groups; it gates option 3,
   * the Apply restriction in rb_lan_actionPerformed and the extra member writes in CfgIP.
   */
  boolean istgEnable = false;
  GroupBox tgGBox = new GroupBox();
  /**
   * Created in jbInit whatever istgEnable says, since refresh and setText always call tgPanel.
   */
  TrunkGroupPanel tgPanel = null;
  /**
   * True when not in dummy mode and the device is iSCSI with iSNS support; it gates option 2 and
   * the reload of the iSNS list in refresh.
   */
  boolean isISNSEnable = false;
  GroupBox ISNSGroup = new GroupBox();
  JPanel ISNSBtns = new JPanel();
  /**
   * iSNS server addresses as read from the device's page 69; single selection, and a selection
   * made while the list has focus enables ISNSDelBtn.
   */
  JList ISNSIPs = new JList();
  JButton ISNSAddBtn = new JButton();
  JButton ISNSDelBtn = new JButton();
  JPanel jPanel12 = new JPanel();
  /**
   * Row of option radio buttons (rbCommOpt); added to this panel only when at least one optional
   * page is enabled, and re-added first on every page switch so it stays on top.
   */
  JPanel jPanel13 = new JPanel();
  JPanel jPanel14 = new JPanel();
  /**
   * Holds jPanel4 (the LAN buttons) on the west side and the address area, either the IP-version
   * tabs or jPanel12 directly, in the centre.
   */
  JPanel jPanel3 = new JPanel();
  ButtonGroup groupRs232 = new ButtonGroup();
  ButtonGroup groupNetwork;
  ButtonGroup groupCommOpt;
  ButtonGroup groupNetworkType = new ButtonGroup();
  ButtonGroup groupV6NetworkType = new ButtonGroup();

  BorderLayout borderLayout2 = new BorderLayout();
  GroupBox lanPortBox = new GroupBox();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  /**
   * Column of LAN and channel radio buttons; initValue adds to it and refresh clears and refills
   * it, with its size fixed at 95 by 110.
   */
  JPanel jPanel4 = new JPanel();
  VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
  JPanel jPanel10 = new JPanel();

  JPanel jPanel9 = new JPanel();
  JPanel jPanel8 = new JPanel();
  JPanel jPanel20 = new JPanel();
  JPanel jPanel19 = new JPanel();
  JPanel jPanel18 = new JPanel();
  JPanel jPanel21 = new JPanel();
  JPanel jPanel22 = new JPanel();
  JPanel jPanel23 = new JPanel();

  JPanel jPanel24 = new JPanel();
  JPanel jPanel25 = new JPanel();
  JPanel jPanel26 = new JPanel();

  JPanel jPanel32 = new JPanel();
  JPanel jPanel2 = new JPanel();
  /**
   * Number of entries in the device's network parameter vector, set by setParameter; it sizes
   * every per-LAN array below and rbutLan, so all of them share one length.
   */
  int lanCount;

  /**
   * Index of the LAN whose values the text fields show; rb_lan_actionPerformed moves it and
   * setText and jbInit read it to choose between slot-qualified and plain labels.
   */
  int curLanIdx = 0;
  /**
   * One radio button per LAN, rebuilt by initValue and by refresh; CfgIP applies settings only for
   * the LAN whose button is selected.
   */
  JRadioButton[] rbutLan;

  /**
   * Used only when the device supports IPv6: tab 0 holds jPanel12 with the IPv4 rows and tab 1
   * holds jPanel14 with the IPv6 rows, and lanPortBox is moved between them on each tab change.
   */
  JTabbedPane tabPaneIPVer = new JTabbedPane();

  /**
   * Page selector: index 0 is the RS-232 and network page, 1 the network protocol page, 2 the iSNS
   * page and 3 the trunk group page. initValue creates all four buttons, but only those whose
   * feature flag is set are added to jPanel13 and its button group.
   */
  JRadioButton[] rbCommOpt = new JRadioButton[4];
  /**
   * Physical channel number of each LAN, parsed from field 2 of its network parameters; passed to
   * setNetworkChannel and compared with the members of a trunk group.
   */
  int[] phyChNo;

  /**
   * Device-reported IPv4 assignment type per LAN, parsed from field 0 of its network parameters;
   * CfgIP overwrites it with the sel value when it applies a change.
   */
  int[] curNetTypeOfLan; // 0-static,1-dhcp,2-bootp,3-rarp
  /**
   * Besides the codes listed, 4 is stored when the hidden None choice is selected; the array
   * starts as a copy of curNetTypeOfLan and CfgIP compares the two to decide whether to write.
   */
  int[] selNetTypeOfLan; // 0-static,1-dhcp,2-bootp,3-rarp
  /**
   * IPv6 type per LAN from field 5: 0 static, 1 automatic, 2 disabled, matching what the
   * rb_V6static, rb_V6dhcp and rb_V6disable handlers store; setParameter turns 0 with all three
   * IPv6 fields empty into 2.
   */
  int[] curV6NetTypeOfLan;
  int[] selV6NetTypeOfLan;
  /**
   * Own-slot IPv4 address, mask and gateway per LAN from fields 11 to 13; each cur array has a sel
   * twin below holding the pending value, and CfgIP writes a LAN only when some pair differs.
   */
  String[] curIpAddressOfLan;
  String[] curSubnetOfLan;
  String[] curGatewayOfLan;
  /**
   * Pending IPv4 values, filled from the text fields by rb_lan_actionPerformed when Apply runs.
   */
  String[] selIpAddressOfLan;
  String[] selSubnetOfLan;
  String[] selGatewayOfLan;

  /**
   * IPv6 address, prefix length and route per LAN, read from fields 14 to 16; the prefix is kept
   * as text and checked by isValidV6PrefixLen.
   */
  String[] curV6IpAddressOfLan;
  String[] curV6SubnetOfLan;
  String[] curV6GatewayOfLan;
  String[] selV6IpAddressOfLan;
  String[] selV6SubnetOfLan;
  String[] selV6GatewayOfLan;

  /**
   * IPv4 values for the partner controller slot, from fields 17 to 19; shown and sent only when
   * the device supports redundant IP and the LAN is a data channel rather than a management port.
   */
  String[] curRedundantIpAddressOfLan;
  String[] curRedundantSubnetOfLan;
  String[] curRedundantGatewayOfLan;
  String[] selRedundantIpAddressOfLan;
  String[] selRedundantSubnetOfLan;
  String[] selRedundantGatewayOfLan;

  /**
   * Partner-slot IPv6 address, prefix and route, from fields 20 to 22; sent only by the first
   * branch of CfgIP.
   */
  String[] curV6RedundantIpAddressOfLan;
  String[] curV6RedundantSubnetOfLan;
  String[] curV6RedundantGatewayOfLan;
  String[] selV6RedundantIpAddressOfLan;
  String[] selV6RedundantSubnetOfLan;
  String[] selV6RedundantGatewayOfLan;

  /**
   * MAC address per LAN from field 1; it appears in lanPortBox's label, and the assignment-type
   * handlers match LANs by testing whether that label ends with it.
   */
  String[] macAddrOfLan;
  /**
   * Field 3 of each LAN's parameters. An empty string marks a data channel, which gets button text
   * CH n and shows the partner-slot rows. Any other value marks a management port, which gets LAN
   * n and has the partner rows hidden.
   */
  String[] strManagePort;

  JRadioButton rb_none = new JRadioButton();
  JRadioButton rb_bootp = new JRadioButton();
  JRadioButton rb_rarp = new JRadioButton();
  JRadioButton rb_dhcp = new JRadioButton();
  JRadioButton rb_static = new JRadioButton();

  JRadioButton rb_V6dhcp = new JRadioButton();
  JRadioButton rb_V6static = new JRadioButton();
  JRadioButton rb_V6disable = new JRadioButton();

  JLabel l_ipAddress = new JLabel();
  JLabel l_subnetMask = new JLabel();
  JLabel l_gateway = new JLabel();
  JLabel l_V6ipAddress = new JLabel();
  JLabel l_V6subnetMask = new JLabel();
  JLabel l_V6gateway = new JLabel();
  JLabel l_ipAddress_R = new JLabel();
  JLabel l_subnetMask_R = new JLabel();
  JLabel l_gateway_R = new JLabel();
  JLabel l_V6ipAddress_R = new JLabel();
  JLabel l_V6subnetMask_R = new JLabel();
  JLabel l_V6gateway_R = new JLabel();

  /**
   * Created in jbInit, with 4 passed for the IPv4 fields and 6 for the IPv6 ones; the _R fields
   * hold the partner slot's values and are only enabled on redundant-IP devices.
   */
  IPTextField tf_ipAddress = null;
  IPTextField tf_subnetMask = null;
  IPTextField tf_gateway = null;
  IPTextField tf_V6ipAddress = null;
  /**
   * Plain text field, because it holds the IPv6 prefix length, a number from 0 to 128, rather than
   * an address; the partner-slot twin below works the same way.
   */
  JTextField tf_V6subnetMask = new JTextField();
  IPTextField tf_V6gateway = null;
  IPTextField tf_ipAddress_R = null;
  IPTextField tf_subnetMask_R = null;
  IPTextField tf_gateway_R = null;
  IPTextField tf_V6ipAddress_R = null;
  JTextField tf_V6subnetMask_R = new JTextField();
  IPTextField tf_V6gateway_R = null;

  FlowLayout flowLayout5 = new FlowLayout();
  FlowLayout flowLayout6 = new FlowLayout();
  FlowLayout flowLayout7 = new FlowLayout();
  FlowLayout flowLayout8 = new FlowLayout();
  FlowLayout flowLayout10 = new FlowLayout();
  FlowLayout flowLayout14 = new FlowLayout();
  FlowLayout flowLayout15 = new FlowLayout();
  FlowLayout flowLayout16 = new FlowLayout();
  FlowLayout flowLayout17 = new FlowLayout();
  FlowLayout flowLayout18 = new FlowLayout();
  FlowLayout flowLayout19 = new FlowLayout();
  FlowLayout flowLayout20 = new FlowLayout();
  FlowLayout flowLayout21 = new FlowLayout();
  FlowLayout flowLayout22 = new FlowLayout();
  FlowLayout flowLayout23 = new FlowLayout();

  BorderLayout borderLayout3 = new BorderLayout();
  BorderLayout borderLayout4 = new BorderLayout();
  BorderLayout borderLayout5 = new BorderLayout();
  BorderLayout borderLayout6 = new BorderLayout();
  JPanel jPanel7 = new JPanel();
  GroupBox rs232Box = new GroupBox();
  BorderLayout borderLayout1 = new BorderLayout();
  FlowLayout flowLayout3 = new FlowLayout();
  GroupBox rs232PortBox = new GroupBox();
  JPanel jPanel6 = new JPanel();
  VerticalFlowLayout verticalFlowLayout6 = new VerticalFlowLayout();
  /**
   * Baud-rate choices filled by makeItemStrings; the selected index is the device baud code minus
   * 3 in the dummy list (see setParameter and CfgCOMPort).
   */
  BaudRateComboBox cb_baudrate = new BaudRateComboBox();
  FlowLayout flowLayout4 = new FlowLayout();
  JLabel l_baudrate = new JLabel();
  JPanel jPanel5 = new JPanel();
  JComboBox cb_rs232Emulation = new JComboBox();
  JLabel l_rs232Emulation = new JLabel();
  JPanel jPanel1 = new JPanel();
  JRadioButton rb_rs232_2 = new JRadioButton();
  VerticalFlowLayout verticalFlowLayout5 = new VerticalFlowLayout();
  JRadioButton rb_rs232_1 = new JRadioButton();
  int baudRate1 = -1;
  int baudRate2 = -1;
  int emu1 = -1;
  int emu2 = -1;
  /**
   * Controller slot from the device, 0 in dummy mode. It decides whether the primary fields are
   * labelled slot A and the _R fields slot B, or the reverse. It is still 0 while jbInit runs,
   * because refresh sets it afterwards.
   */
  int ctlrSlot = 0;

  JPanel jPanel11 = new JPanel();
  JButton bt_apply = new JButton();
  FlowLayout flowLayout2 = new FlowLayout();
  Icon radioIcon;
  Icon selectedIcon;
  Icon pressedIcon;
  Icon rolloverIcon;
  Icon rolloverSelectedIcon;

  /**
   * COM port values as last read from or written to the device: emulation is the cb_rs232Emulation
   * index and baud is the cb_baudrate index, already offset by 3 from the device code.
   */
  int curEmulationOfCom1 = 0;
  int curEmulationOfCom2 = 0;
  int curBaudOfCom1 = 0;
  int curBaudOfCom2 = 0;

  /**
   * Pending COM values, updated by the combo handlers for whichever port rs232PortBox currently
   * names; CfgCOMPort sends each one that differs from its cur twin.
   */
  int selEmulationOfCom1 = 0;
  int selEmulationOfCom2 = 0;
  int selBaudOfCom1 = 0;
  int selBaudOfCom2 = 0;
  
  /**
   * Message helper copied from parent, used for confirmations and notices.
   */
  JOptionPanel msg;
  CommunicationParamPanel_rb_lan_actionAdapter[] rb_lan_actionAdapters = null;

  public CommunicationParamPanel(MainFrame parent) {
    super();
    // parent and msg must be set before jbInit, which reads parent on almost every line.
    this.parent = parent;
    this.msg = parent.msg;
    try {
      // jbInit builds the widgets and sub-panels that refresh then fills; any exception from
      // either is only printed, which can leave a partly built panel.
      jbInit();
      refresh();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * Reloads both cur and sel state from the controller parameters, so any pending edit is
   * discarded, and refills the iSNS list. It reads element 0 of the RS-232 vector unconditionally
   * and indexes network entries up to field 22, so it expects at least one RS-232 entry and 23
   * strings per LAN.
   */
  void setParameter() {    
      Vector rs232Ps = parent.getCurrentDevice().ctlrParameter.getRs232Parameter();
      // A device with a single RS-232 entry hides the COM 2 button; the COM 2 values then keep
      // whatever they held before, 0 at first.
      if (rs232Ps.size() < 2) {
          rb_rs232_2.setVisible(false);
      }
      
      // get rs232 parameters
      int[][] rs232Ps_int = new int[rs232Ps.size()][];
      // Each RS-232 entry is an int array: element 0 is the emulation index and element 1 the
      // device baud code.
      rs232Ps_int[0] = (int[]) rs232Ps.elementAt(0);
      curEmulationOfCom1 = rs232Ps_int[0][0];      
      // Device baud codes start at 3 in the dummy value list, so subtracting 3 turns a code into a
      // combo index: code 5 becomes index 2, which reads 9600 because (1 << 5) * 300 = 9600.
      // CfgCOMPort adds the 3 back. The subtraction writes into the int array held by the vector.
      rs232Ps_int[0][1] -= 3;
      curBaudOfCom1 = rs232Ps_int[0][1];            
      // sel starts equal to cur, so nothing is sent for COM 1 until a combo changes it.
      selEmulationOfCom1 = curEmulationOfCom1;
      selBaudOfCom1 = curBaudOfCom1;
      if (rs232Ps.size() > 1) {
          rs232Ps_int[1] = (int[]) rs232Ps.elementAt(1);
          curEmulationOfCom2 = rs232Ps_int[1][0];      
          rs232Ps_int[1][1] -= 3;
          curBaudOfCom2 = rs232Ps_int[1][1];
          selEmulationOfCom2 = curEmulationOfCom2;
          selBaudOfCom2 = curBaudOfCom2;
      }

      // Clamped so the later setSelectedIndex calls never receive a negative index; the sel values
      // were copied above and are not clamped.
      if (curEmulationOfCom1 < 0) curEmulationOfCom1 = 0;      
      if (curBaudOfCom1 < 0) curBaudOfCom1 = 0;      
      if (curEmulationOfCom2 < 0) curEmulationOfCom2 = 0;

      if (curBaudOfCom2 < 0) curBaudOfCom2 = 0;
      
      Vector networkParameter = parent.getCurrentDevice().ctlrParameter.getNetworkParameter();
      // lanCount and every per-LAN array are rebuilt from the current vector size, so all arrays
      // share one length and earlier pending values are dropped.
      lanCount = networkParameter.size();
      phyChNo = new int[lanCount];
      curNetTypeOfLan = new int[lanCount];
      selNetTypeOfLan = new int[lanCount];
      curV6NetTypeOfLan = new int[lanCount];
      selV6NetTypeOfLan = new int[lanCount];
      curIpAddressOfLan = new String[lanCount];
      curSubnetOfLan = new String[lanCount];
      curGatewayOfLan = new String[lanCount];
      
      curV6IpAddressOfLan = new String[lanCount];
      curV6SubnetOfLan = new String[lanCount];
      curV6GatewayOfLan = new String[lanCount];
      
      curRedundantIpAddressOfLan = new String[lanCount];
      curRedundantSubnetOfLan = new String[lanCount];
      curRedundantGatewayOfLan = new String[lanCount];

      curV6RedundantIpAddressOfLan = new String[lanCount];
      curV6RedundantSubnetOfLan = new String[lanCount];
      curV6RedundantGatewayOfLan = new String[lanCount];
      
      selIpAddressOfLan = new String[lanCount];
      selSubnetOfLan = new String[lanCount];
      selGatewayOfLan = new String[lanCount];
      
      selV6IpAddressOfLan = new String[lanCount];
      selV6SubnetOfLan = new String[lanCount];
      selV6GatewayOfLan = new String[lanCount];

      selRedundantIpAddressOfLan = new String[lanCount];
      selRedundantSubnetOfLan = new String[lanCount];
      selRedundantGatewayOfLan = new String[lanCount];
      
      selV6RedundantIpAddressOfLan = new String[lanCount];
      selV6RedundantSubnetOfLan = new String[lanCount];
      selV6RedundantGatewayOfLan = new String[lanCount];
      
      macAddrOfLan = new String[lanCount];
      strManagePort = new String[lanCount];

      for (int i = 0; i < networkParameter.size(); i++) {
        String netParam[] = (String[]) networkParameter.elementAt(i);
        curNetTypeOfLan[i] = Integer.parseInt(netParam[0]);
        curV6NetTypeOfLan[i] = Integer.parseInt(netParam[5]);
        // A static IPv6 type whose address, prefix and route are all empty is treated as disabled
        // (2); rb_lan_actionPerformed and CfgIP apply the same rule.
        if(curV6NetTypeOfLan[i] == 0 && netParam[14].equals("") && netParam[15].equals("") &&
                netParam[16].equals("")){
            curV6NetTypeOfLan[i] = 2;
        }
        macAddrOfLan[i] = netParam[1];
        phyChNo[i] = Integer.parseInt(netParam[2]);
        strManagePort[i]  = netParam[3];
        curIpAddressOfLan[i] = netParam[11];
        curSubnetOfLan[i] = netParam[12];
        curGatewayOfLan[i] = netParam[13];        
        
        // Each sel value starts equal to its cur value, so CfgIP sees no change until the user
        // edits something.
        selNetTypeOfLan[i] = curNetTypeOfLan[i];
        selIpAddressOfLan[i] = curIpAddressOfLan[i];
        selSubnetOfLan[i] = curSubnetOfLan[i];
        selGatewayOfLan[i] = curGatewayOfLan[i];
       
        selV6NetTypeOfLan[i] = curV6NetTypeOfLan[i];
        curV6IpAddressOfLan[i] = netParam[14];
        curV6SubnetOfLan[i] = netParam[15];
        curV6GatewayOfLan[i] = netParam[16];        
        
        selV6IpAddressOfLan[i] = curV6IpAddressOfLan[i];
        selV6SubnetOfLan[i] = curV6SubnetOfLan[i];
        selV6GatewayOfLan[i] = curV6GatewayOfLan[i]; 
        
        curRedundantIpAddressOfLan[i] = netParam[17];
        curRedundantSubnetOfLan[i] = netParam[18];
        curRedundantGatewayOfLan[i] = netParam[19];        
        
        selRedundantIpAddressOfLan[i] = curRedundantIpAddressOfLan[i];
        selRedundantSubnetOfLan[i] = curRedundantSubnetOfLan[i];
        selRedundantGatewayOfLan[i] = curRedundantGatewayOfLan[i];
        
        curV6RedundantIpAddressOfLan[i] = netParam[20];
        curV6RedundantSubnetOfLan[i] = netParam[21];
        curV6RedundantGatewayOfLan[i] = netParam[22];        
        
        selV6RedundantIpAddressOfLan[i] = curV6RedundantIpAddressOfLan[i];
        selV6RedundantSubnetOfLan[i] = curV6RedundantSubnetOfLan[i];
        selV6RedundantGatewayOfLan[i] = curV6RedundantGatewayOfLan[i];
      }

      //show the iSNS server list
      Vector ips = null;
      try {
          // Dummy mode shows an empty list; otherwise the addresses come from the device's page 69
          // with the boolean true. An UnknownHostException is only printed.
          ips = parent.dummyMode ? new Vector() : new Vector(parent.getCurrentDevice().realDevice.getPage69().getIPs(true));
      }
      catch (UnknownHostException ex) {
          ex.printStackTrace();
      }
      ISNSIPs.setListData(ips);
      ips = null;
      // Nothing is selected after a reload, so deletion starts disabled until the user picks a
      // row.
      ISNSDelBtn.setEnabled(false);
  }

    /**
     * Builds and lays out every widget, wires listeners and decides which optional pages exist,
     * then calls initValue and clicks option 0. Runs once from the constructor, before refresh
     * sets ctlrSlot and loads the LAN values.
     */
    void jbInit() throws Exception {

        // The constructor argument is 4 for every IPv4 field and 6 for every IPv6 address or route
        // field; the prefix-length fields are plain JTextFields instead.
        tf_ipAddress = new IPTextField(4, parent);
        tf_subnetMask = new IPTextField(4, parent);
        tf_gateway = new IPTextField(4, parent);
        tf_V6ipAddress = new IPTextField(6, parent);
        tf_V6gateway = new IPTextField(6, parent);
        tf_ipAddress_R = new IPTextField(4, parent);
        tf_subnetMask_R = new IPTextField(4, parent);
        tf_gateway_R = new IPTextField(4, parent);
        tf_V6ipAddress_R = new IPTextField(6, parent);
        tf_V6gateway_R = new IPTextField(6, parent);
        tabPaneIPVer.setTabPlacement(JTabbedPane.TOP);
        tabPaneIPVer.setBackground(parent.secondBackground);
        tabPaneIPVer.setFont(new Font("Dialog", 1, 13));
        tabPaneIPVer.setForeground(SystemColor.textHighlight);
        // Change listener for the IP-version tabs; jTabbedPane_IPVer_stateChanged is the method
        // here that moves lanPortBox between the two tab pages.
        tabPaneIPVer.addChangeListener(new
            CommunicationnParamPanel_jTabbedPane1_changeAdapter(this));

        // The same five images are later set on every custom radio button: COM, LAN, assignment
        // type, IPv6 type and page option buttons.
        radioIcon = parent.getImageIcon("radioButton_none");
        selectedIcon = parent.getImageIcon("radioButton_select");
        pressedIcon = parent.getImageIcon("radioButton_press");
        rolloverIcon = parent.getImageIcon("radioButton_mouseIn");
        rolloverSelectedIcon = parent.getImageIcon(
            "radioButton_mouseInAndSelect");

        jPanel13.setLayout(flowLayout10);
        flowLayout10.setAlignment(FlowLayout.LEFT);
        jPanel3.setLayout(borderLayout3);
        jPanel12.setLayout(borderLayout4);
        jPanel14.setLayout(borderLayout6);
        borderLayout4.setVgap(0);
        borderLayout3.setVgap(0);
        borderLayout6.setVgap(0);
        jPanel4.setLayout(verticalFlowLayout2);
        jPanel7.setLayout(borderLayout5);
        jPanel8.setLayout(flowLayout7);
        jPanel9.setLayout(flowLayout5);
        jPanel10.setLayout(flowLayout6);
        jPanel18.setLayout(flowLayout14);
        jPanel19.setLayout(flowLayout15);
        jPanel20.setLayout(flowLayout16);
        jPanel21.setLayout(flowLayout17);
        jPanel22.setLayout(flowLayout18);
        jPanel23.setLayout(flowLayout19);

        jPanel24.setLayout(flowLayout20);
        jPanel25.setLayout(flowLayout21);
        jPanel26.setLayout(flowLayout22);

        lanPortBox.setLayout(verticalFlowLayout3);
        verticalFlowLayout2.setHgap(10);
        verticalFlowLayout2.setVgap(0);

        jPanel4.setBackground(parent.secondBackground);
        jPanel4.setDebugGraphicsOptions(0);
        //control the display size of ports each page
        Dimension d = new Dimension(95, 110);
        jPanel4.setMaximumSize(d);
        jPanel4.setMinimumSize(d);
        jPanel4.setPreferredSize(d);

        rb_none.setBackground(parent.secondBackground);
        rb_none.setText(parent.getProperty("None"));
        rb_none.addActionListener(new CommunicationParamPanel_rb_none_actionAdapter(this));

        rb_bootp.setBackground(parent.secondBackground);
        // BOOTP stays disabled, so it can only become selected through code, when a LAN's type is
        // 2.
        rb_bootp.setEnabled(false);
        rb_bootp.setText(parent.getProperty("BOOTP"));
        rb_bootp.addActionListener(new CommunicationParamPanel_rb_bootp_actionAdapter(this));

        rb_rarp.setBackground(parent.secondBackground);
        rb_rarp.setText(parent.getProperty("RARP"));
        rb_rarp.addActionListener(new CommunicationParamPanel_rb_rarp_actionAdapter(this));

        rb_dhcp.setBackground(parent.secondBackground);
        rb_dhcp.setText(parent.getProperty("DHCP"));
        rb_dhcp.addActionListener(new CommunicationParamPanel_rb_dhcp_actionAdapter(this));

        rb_static.setBackground(parent.secondBackground);
        rb_static.setText(parent.getProperty("Static"));
        rb_static.addActionListener(new CommunicationParamPanel_rb_static_actionAdapter(this));

        rb_V6dhcp.setBackground(parent.secondBackground);
        rb_V6dhcp.setText(parent.getProperty("Auto"));
        rb_V6dhcp.addActionListener(new CommunicationParamPanel_rb_V6dhcp_actionAdapter(this));

        rb_V6static.setBackground(parent.secondBackground);
        rb_V6static.setText(parent.getProperty("Static"));
        rb_V6static.addActionListener(new CommunicationParamPanel_rb_V6static_actionAdapter(this));

        rb_V6disable.setBackground(parent.secondBackground);
        rb_V6disable.setText(parent.getProperty("Disabled"));
        rb_V6disable.addActionListener(new CommunicationParamPanel_rb_V6disable_actionAdapter(this));
        
        // On redundant-IP devices the labels name a slot: this controller's slot for the primary
        // fields and the other slot for the _R fields. ctlrSlot is still 0 here, and the block
        // after initValue and setText relabel later.
        if(parent.getCurrentDevice().supportRedundantIP()){
            String lb_ctlr = null;
            String lb_pqtlr = null;
            if(this.ctlrSlot == 0){
                lb_ctlr = parent.getProperty("cfgParaPaneIpSlotA");
                lb_pqtlr = parent.getProperty("cfgParaPaneIpSlotB");
            }else{
                lb_ctlr = parent.getProperty("cfgParaPaneIpSlotB");
                lb_pqtlr = parent.getProperty("cfgParaPaneIpSlotA");
            }
            this.l_ipAddress.setText(lb_ctlr + " " + parent.getProperty("cfgParaPaneIpAddr") + ": ");
            this.l_subnetMask.setText(lb_ctlr + " " + parent.getProperty("cfgParaPaneIpSubMask") + ": ");
            this.l_gateway.setText(lb_ctlr + " " + parent.getProperty("cfgParaPaneIpGeteway") + ": ");
            this.l_V6ipAddress.setText(lb_ctlr + " " + parent.getProperty("cfgParaPaneIpv6Addr") + ": ");
            this.l_V6subnetMask.setText(lb_ctlr + " " + parent.getProperty("cfgParaPanePrefixLen") + ": ");
            this.l_V6gateway.setText(lb_ctlr + " " + parent.getProperty("cfgParaPaneIpV6Route") + ": ");
        
            this.l_ipAddress_R.setText(lb_pqtlr + " " + parent.getProperty("cfgParaPaneIpAddr") + ": ");
            this.l_subnetMask_R.setText(lb_pqtlr + " " + parent.getProperty("cfgParaPaneIpSubMask") + ": ");
            this.l_gateway_R.setText(lb_pqtlr + " " + parent.getProperty("cfgParaPaneIpGeteway") + ": ");
            this.l_V6ipAddress_R.setText(lb_pqtlr + " " + parent.getProperty("cfgParaPaneIpv6Addr") + ": ");
            this.l_V6subnetMask_R.setText(lb_pqtlr + " " + parent.getProperty("cfgParaPanePrefixLen") + ": ");
            this.l_V6gateway_R.setText(lb_pqtlr + " " + parent.getProperty("cfgParaPaneIpV6Route") + ": ");
        }else{
            this.l_ipAddress.setText(parent.getProperty("cfgParaPaneIpAddr") + ": ");
            this.l_subnetMask.setText(parent.getProperty("cfgParaPaneIpSubMask")  + ": ");
            this.l_gateway.setText(parent.getProperty("cfgParaPaneIpGeteway")  + ": ");
            this.l_V6ipAddress.setText(parent.getProperty("cfgParaPaneIpv6Addr") + ": ");
            this.l_V6subnetMask.setText(parent.getProperty("cfgParaPanePrefixLen")  + ": ");
            this.l_V6gateway.setText(parent.getProperty("cfgParaPaneIpV6Route")  + ": ");
        
            this.l_ipAddress_R.setText(parent.getProperty("cfgParaPaneIpAddr") + ": ");
            this.l_subnetMask_R.setText(parent.getProperty("cfgParaPaneIpSubMask") + ": ");
            this.l_gateway_R.setText(parent.getProperty("cfgParaPaneIpGeteway") + ": ");
            this.l_V6ipAddress_R.setText(parent.getProperty("cfgParaPaneIpv6Addr")+ ": ");
            this.l_V6subnetMask_R.setText(parent.getProperty("cfgParaPanePrefixLen")+ ": ");
            this.l_V6gateway_R.setText(parent.getProperty("cfgParaPaneIpV6Route")+ ": ");
        }

        // Every address label gets the same fixed 200 by 20 size so the text fields line up in one
        // column.
        l_ipAddress.setMaximumSize(new java.awt.Dimension(200, 20));
        l_ipAddress.setMinimumSize(new java.awt.Dimension(200, 20));
        l_ipAddress.setPreferredSize(new java.awt.Dimension(200, 20));

        l_subnetMask.setMaximumSize(new java.awt.Dimension(200, 20));
        l_subnetMask.setMinimumSize(new java.awt.Dimension(200, 20));
        l_subnetMask.setPreferredSize(new java.awt.Dimension(200, 20));

        l_gateway.setMaximumSize(new java.awt.Dimension(200, 20));
        l_gateway.setMinimumSize(new java.awt.Dimension(200, 20));
        l_gateway.setPreferredSize(new java.awt.Dimension(200, 20));

        l_V6ipAddress.setMaximumSize(new java.awt.Dimension(200, 20));
        l_V6ipAddress.setMinimumSize(new java.awt.Dimension(200, 20));
        l_V6ipAddress.setPreferredSize(new java.awt.Dimension(200, 20));
        l_V6subnetMask.setMaximumSize(new java.awt.Dimension(200, 20));
        l_V6subnetMask.setMinimumSize(new java.awt.Dimension(200, 20));
        l_V6subnetMask.setPreferredSize(new java.awt.Dimension(200, 20));
        l_V6gateway.setMaximumSize(new java.awt.Dimension(200, 20));
        l_V6gateway.setMinimumSize(new java.awt.Dimension(200, 20));
        l_V6gateway.setPreferredSize(new java.awt.Dimension(200, 20));

        l_ipAddress_R.setMaximumSize(new java.awt.Dimension(200, 20));
        l_ipAddress_R.setMinimumSize(new java.awt.Dimension(200, 20));
        l_ipAddress_R.setPreferredSize(new java.awt.Dimension(200, 20));

        l_subnetMask_R.setMaximumSize(new java.awt.Dimension(200, 20));
        l_subnetMask_R.setMinimumSize(new java.awt.Dimension(200, 20));
        l_subnetMask_R.setPreferredSize(new java.awt.Dimension(200, 20));

        l_gateway_R.setMaximumSize(new java.awt.Dimension(200, 20));
        l_gateway_R.setMinimumSize(new java.awt.Dimension(200, 20));
        l_gateway_R.setPreferredSize(new java.awt.Dimension(200, 20));
        
        l_V6ipAddress_R.setMaximumSize(new java.awt.Dimension(200, 20));
        l_V6ipAddress_R.setMinimumSize(new java.awt.Dimension(200, 20));
        l_V6ipAddress_R.setPreferredSize(new java.awt.Dimension(200, 20));
        l_V6subnetMask_R.setMaximumSize(new java.awt.Dimension(200, 20));
        l_V6subnetMask_R.setMinimumSize(new java.awt.Dimension(200, 20));
        l_V6subnetMask_R.setPreferredSize(new java.awt.Dimension(200, 20));
        l_V6gateway_R.setMaximumSize(new java.awt.Dimension(200, 20));
        l_V6gateway_R.setMinimumSize(new java.awt.Dimension(200, 20));
        l_V6gateway_R.setPreferredSize(new java.awt.Dimension(200, 20));


        // All row layouts are left-aligned with zero gaps so label and field sit flush on each
        // 24-pixel row.
        flowLayout7.setAlignment(FlowLayout.LEFT);
        flowLayout7.setHgap(0);
        flowLayout7.setVgap(0);
        flowLayout5.setAlignment(FlowLayout.LEFT);
        flowLayout5.setHgap(0);
        flowLayout5.setVgap(0);
        flowLayout6.setAlignment(FlowLayout.LEFT);
        flowLayout6.setHgap(0);
        flowLayout6.setVgap(0);
        jPanel32.setLayout(flowLayout23);
        jPanel2.setLayout(flowLayout8);
        flowLayout8.setAlignment(FlowLayout.LEFT);
        flowLayout8.setHgap(0);
        flowLayout8.setVgap(0);

        flowLayout14.setAlignment(FlowLayout.LEFT);
        flowLayout14.setHgap(0);
        flowLayout14.setVgap(0);
        flowLayout15.setAlignment(FlowLayout.LEFT);
        flowLayout15.setHgap(0);
        flowLayout15.setVgap(0);
        flowLayout16.setAlignment(FlowLayout.LEFT);
        flowLayout16.setHgap(0);
        flowLayout16.setVgap(0);
        flowLayout17.setAlignment(FlowLayout.LEFT);
        flowLayout17.setHgap(0);
        flowLayout17.setVgap(0);
        flowLayout18.setAlignment(FlowLayout.LEFT);
        flowLayout18.setHgap(0);
        flowLayout18.setVgap(0);
        flowLayout19.setAlignment(FlowLayout.LEFT);
        flowLayout19.setHgap(0);
        flowLayout19.setVgap(0);
        
        flowLayout20.setAlignment(FlowLayout.LEFT);
        flowLayout20.setHgap(0);
        flowLayout20.setVgap(0);
        flowLayout21.setAlignment(FlowLayout.LEFT);
        flowLayout21.setHgap(0);
        flowLayout21.setVgap(0);
        flowLayout22.setAlignment(FlowLayout.LEFT);
        flowLayout22.setHgap(0);
        flowLayout22.setVgap(0);
        flowLayout23.setAlignment(FlowLayout.LEFT);
        flowLayout23.setHgap(0);
        flowLayout23.setVgap(0);

        // IPv4 fields are 105 pixels wide, IPv6 address and route fields 250, prefix-length fields
        // 40.
        tf_ipAddress.setMinimumSize(new java.awt.Dimension(105, 24));
        tf_ipAddress.setPreferredSize(new java.awt.Dimension(105, 24));

        tf_subnetMask.setMinimumSize(new java.awt.Dimension(105, 24));
        tf_subnetMask.setPreferredSize(new java.awt.Dimension(105, 24));

        tf_gateway.setMinimumSize(new java.awt.Dimension(105, 24));
        tf_gateway.setPreferredSize(new java.awt.Dimension(105, 24));

        tf_V6ipAddress.setMinimumSize(new java.awt.Dimension(250, 24));
        tf_V6ipAddress.setPreferredSize(new java.awt.Dimension(250, 24));
        tf_V6subnetMask.setMinimumSize(new java.awt.Dimension(40, 24));
        tf_V6subnetMask.setPreferredSize(new java.awt.Dimension(40, 24));
        tf_V6gateway.setMinimumSize(new java.awt.Dimension(250, 24));
        tf_V6gateway.setPreferredSize(new java.awt.Dimension(250, 24));

        tf_ipAddress_R.setMinimumSize(new java.awt.Dimension(105, 24));
        tf_ipAddress_R.setPreferredSize(new java.awt.Dimension(105, 24));

        tf_subnetMask_R.setMinimumSize(new java.awt.Dimension(105, 24));
        tf_subnetMask_R.setPreferredSize(new java.awt.Dimension(105, 24));

        tf_gateway_R.setMinimumSize(new java.awt.Dimension(105, 24));
        tf_gateway_R.setPreferredSize(new java.awt.Dimension(105, 24));

        tf_V6ipAddress_R.setMinimumSize(new java.awt.Dimension(250, 24));
        tf_V6ipAddress_R.setPreferredSize(new java.awt.Dimension(250, 24));
        tf_V6subnetMask_R.setMinimumSize(new java.awt.Dimension(40, 24));
        tf_V6subnetMask_R.setPreferredSize(new java.awt.Dimension(40, 24));
        tf_V6gateway_R.setMinimumSize(new java.awt.Dimension(250, 24));
        tf_V6gateway_R.setPreferredSize(new java.awt.Dimension(250, 24));

        verticalFlowLayout3.setHgap(0);
        jPanel7.setBackground(parent.secondBackground);

        rs232Box.setLabel(parent.getProperty("cfgParaPaneIpRs232Port"));
        rs232Box.setLayout(borderLayout1);

        jPanel12.setBackground(parent.secondBackground);
        jPanel14.setBackground(parent.secondBackground);

        jPanel3.setBackground(parent.secondBackground);
        jPanel13.setBackground(parent.secondBackground);
        flowLayout3.setVgap(0);
        flowLayout3.setHgap(0);
        flowLayout3.setAlignment(flowLayout3.LEFT);
        rs232PortBox.setLayout(verticalFlowLayout6);
        // rs232PortBox's label also records which COM port the combos edit: the combo handlers
        // compare it with the COM 1 text to decide where a change is stored.
        rs232PortBox.setLabel(parent.getProperty("COM") + " 1");

        jPanel6.setLayout(flowLayout4);
        jPanel6.setBackground(parent.secondBackground);
        jPanel6.setMinimumSize(new Dimension(345, 26));
        jPanel6.setPreferredSize(new Dimension(345, 26));
        verticalFlowLayout6.setHgap(0);
        verticalFlowLayout6.setVgap(0);

        cb_baudrate.setPreferredSize(new Dimension(100, 26));
        cb_baudrate.setMinimumSize(new Dimension(100, 26));
        cb_baudrate.setPreferredSize(new Dimension(100, 26));
        cb_baudrate.setMinimumSize(new Dimension(100, 26));
        // Emulation combo index 0 is Disabled and 1 Enabled; that index is what is stored as the
        // emulation value and sent by CfgCOMPort.
        cb_rs232Emulation.addItem(parent.getProperty("Disabled"));
        cb_rs232Emulation.addItem(parent.getProperty("Enabled"));
        // Items must exist before any index is selected; curBaudOfCom1 is still 0 here because
        // setParameter has not yet run.
        cb_baudrate.makeItemStrings();
        cb_baudrate.setSelectedIndex(curBaudOfCom1);
        // The listener is attached after the initial selection, so that selection does not reach
        // cb_baudrate_actionPerformed.
        cb_baudrate.addActionListener(new CommunicationParamPanel_cb_baudrate_actionAdapter(this));

        flowLayout4.setVgap(0);
        flowLayout4.setHgap(0);
        flowLayout4.setAlignment(flowLayout4.LEFT);
        l_baudrate.setText(parent.getProperty("cfgParaPaneBaudRate") + ": ");
        Dimension d1 = new Dimension(150, 20);
        l_baudrate.setPreferredSize(d1);
        l_baudrate.setMinimumSize(d1);
        l_baudrate.setMaximumSize(d1);

        jPanel5.setLayout(flowLayout3);
        jPanel5.setBackground(parent.secondBackground);
        jPanel5.setMinimumSize(new Dimension(345, 26));
        jPanel5.setPreferredSize(new Dimension(345, 26));
        cb_rs232Emulation.setPreferredSize(new Dimension(100, 26));
        cb_rs232Emulation.setMinimumSize(new Dimension(100, 26));
        // Attached after both emulation items were added, so inserting them fires no handler.
        cb_rs232Emulation.addActionListener(new CommunicationParamPanel_cb_rs232Emulation_actionAdapter(this));

        l_rs232Emulation.setText(parent.getProperty("cfgParaPaneTermEmu") + ": ");
        l_rs232Emulation.setPreferredSize(d1);
        l_rs232Emulation.setMinimumSize(d1);
        l_rs232Emulation.setMaximumSize(d1);

        jPanel1.setLayout(verticalFlowLayout5);
        jPanel1.setBackground(parent.secondBackground);
        jPanel1.setMaximumSize(new java.awt.Dimension(95, 80));
        jPanel1.setMinimumSize(new java.awt.Dimension(95, 80));
        jPanel1.setPreferredSize(new java.awt.Dimension(95, 80));

        rb_rs232_2.setBackground(parent.secondBackground);
        //control the display size of every button on page
        Dimension d2 = new Dimension(70, 20);
        rb_rs232_2.setPreferredSize(d2);
        rb_rs232_2.setMinimumSize(d2);
        rb_rs232_2.setMaximumSize(d2);

        rb_rs232_2.setText(parent.getProperty("COM") + " 2");
        rb_rs232_2.addActionListener(new CommunicationParamPanel_rb_rs232_2_actionAdapter(this));
        verticalFlowLayout5.setHgap(10);
        verticalFlowLayout5.setVgap(0);

        rb_rs232_1.setBackground(parent.secondBackground);
        rb_rs232_1.setPreferredSize(d2);
        rb_rs232_1.setMinimumSize(d2);
        rb_rs232_1.setMaximumSize(d2);
        // COM 1 starts selected to match rs232PortBox's COM 1 label set above.
        rb_rs232_1.setSelected(true);
        rb_rs232_1.setText(parent.getProperty("COM") + " 1");
        rb_rs232_1.addActionListener(new CommunicationParamPanel_rb_rs232_1_actionAdapter(this));

        bt_apply.setBackground(parent.buttonColor);
        // The action command carries the same localized text as the button label; setText keeps
        // both in step.
        bt_apply.setActionCommand(parent.getProperty("ButApply"));
        bt_apply.setText(parent.getProperty("ButApply"));
        bt_apply.addActionListener(new CommunicationParamPanel_bt_apply_actionAdapter(this));

        jPanel11.setLayout(flowLayout2);
        flowLayout2.setAlignment(FlowLayout.CENTER);
        flowLayout2.setHgap(0);
        flowLayout2.setVgap(0);
        setBackground(parent.secondBackground);
        setEnabled(true);
        setMinimumSize(new Dimension(489, 320));

        jPanel32.setBackground(parent.secondBackground);
        jPanel32.setDebugGraphicsOptions(0);
        jPanel32.setMinimumSize(new Dimension(345, 24));
        jPanel32.setPreferredSize(new Dimension(345, 24));

        jPanel2.setBackground(parent.secondBackground);
        jPanel2.setDebugGraphicsOptions(0);
        jPanel2.setMinimumSize(new Dimension(345, 24));
        jPanel2.setPreferredSize(new Dimension(345, 24));

        jPanel8.setBackground(parent.secondBackground);
        jPanel8.setDebugGraphicsOptions(0);
        jPanel8.setMinimumSize(new Dimension(400, 24));
        jPanel8.setPreferredSize(new Dimension(400, 24));

        jPanel9.setBackground(parent.secondBackground);
        jPanel9.setDebugGraphicsOptions(0);
        jPanel9.setMinimumSize(new Dimension(400, 24));
        jPanel9.setPreferredSize(new Dimension(400, 24));

        jPanel10.setBackground(parent.secondBackground);
        jPanel10.setDebugGraphicsOptions(0);
        jPanel10.setMinimumSize(new Dimension(400, 24));
        jPanel10.setPreferredSize(new Dimension(400, 24));

        jPanel18.setBackground(parent.secondBackground);
        jPanel18.setDebugGraphicsOptions(0);
        jPanel18.setMinimumSize(new Dimension(400, 24));
        jPanel18.setPreferredSize(new Dimension(400, 24));

        jPanel19.setBackground(parent.secondBackground);
        jPanel19.setDebugGraphicsOptions(0);
        jPanel19.setMinimumSize(new Dimension(400, 24));
        jPanel19.setPreferredSize(new Dimension(400, 24));

        jPanel20.setBackground(parent.secondBackground);
        jPanel20.setDebugGraphicsOptions(0);
        jPanel20.setMinimumSize(new Dimension(400, 24));
        jPanel20.setPreferredSize(new Dimension(400, 24));

        jPanel21.setBackground(parent.secondBackground);
        jPanel21.setDebugGraphicsOptions(0);
        jPanel21.setMinimumSize(new Dimension(400, 24));
        jPanel21.setPreferredSize(new Dimension(400, 24));

        jPanel22.setBackground(parent.secondBackground);
        jPanel22.setDebugGraphicsOptions(0);
        jPanel22.setMinimumSize(new Dimension(400, 24));
        jPanel22.setPreferredSize(new Dimension(400, 24));

        jPanel23.setBackground(parent.secondBackground);
        jPanel23.setDebugGraphicsOptions(0);
        jPanel23.setMinimumSize(new Dimension(400, 24));
        jPanel23.setPreferredSize(new Dimension(400, 24));

        jPanel24.setBackground(parent.secondBackground);
        jPanel24.setDebugGraphicsOptions(0);
        jPanel24.setMinimumSize(new Dimension(400, 24));
        jPanel24.setPreferredSize(new Dimension(400, 24));

        jPanel25.setBackground(parent.secondBackground);
        jPanel25.setDebugGraphicsOptions(0);
        jPanel25.setMinimumSize(new Dimension(400, 24));
        jPanel25.setPreferredSize(new Dimension(400, 24));

        jPanel26.setBackground(parent.secondBackground);
        jPanel26.setDebugGraphicsOptions(0);
        jPanel26.setMinimumSize(new Dimension(400, 24));
        jPanel26.setPreferredSize(new Dimension(400, 24));
        
        jPanel11.setBackground(parent.secondBackground);
        // Assignment-type buttons in display order; rb_none is added but hidden just below, so it
        // can only be selected by code.
        jPanel2.add(rb_static, null);
        jPanel2.add(rb_dhcp, null);
        jPanel2.add(rb_rarp, null);
        jPanel2.add(rb_bootp, null);
        jPanel2.add(rb_none, null);
        
        jPanel32.add(rb_V6static, null);
        jPanel32.add(rb_V6dhcp, null);
        jPanel32.add(rb_V6disable, null);

        rb_none.setVisible(false);
        this.setLayout(verticalFlowLayout1);
        networkBox.setLabel(parent.getProperty("cfgParaPaneNetInterface"));
        networkBox.setLayout(borderLayout2);
        
        // The network protocol page needs both the firmware flag on parent and the device's own
        // permission.
        if(parent.support361FW && parent.getCurrentDevice().showNetProtocal()) isNetProtEnable=true;
        else isNetProtEnable=false;
        netProtGBox=new GroupBox();  netProtGBox.setLayout(new VerticalFlowLayout());
        netProtGBox.setLabel(parent.getProperty("NetProtocal_Protocal"));
        // Built even when the page is hidden, because refresh and setText call it regardless.
        netProtPanel=new NetworkProtocalPanel(parent);
        netProtGBox.add(netProtPanel);

        ISNSGroup.setLayout(new FlowLayout(FlowLayout.LEFT));
        ISNSGroup.setLabel(parent.getProperty("cfgParaPaneISNS"));
        ISNSIPs.setModel(new DefaultListModel());
        ISNSIPs.setBorder(BorderFactory.createTitledBorder(
            parent.getProperty("cfgParaPaneISNS_ServerList")));
        ISNSIPs.setMinimumSize(new Dimension(150, 100));
        ISNSIPs.setPreferredSize(new Dimension(150, 100));
        ISNSIPs.setMaximumSize(new Dimension(150, 100));
        ISNSIPs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        //add listener to delete button, if select it.
        ISNSIPs.addListSelectionListener(new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {
            // The single | evaluates both sides; either way the handler acts only while the list
            // holds focus, so changes made by setListData leave ISNSDelBtn alone.
            if (e == null | !ISNSIPs.isFocusOwner()) {
              return;
            }
            if (ISNSIPs.getSelectedIndex() >= 0) {
              ISNSDelBtn.setEnabled(true);
            }
            else {
              ISNSDelBtn.setEnabled(false);
            }
          }
        });
        ISNSBtns.setLayout(new VerticalFlowLayout());
        ISNSBtns.setBackground(parent.secondBackground);
        ISNSAddBtn.setText(parent.getProperty("cfgParaPaneISNS_AddAServerIP"));
        ISNSDelBtn.setText(parent.getProperty("cfgParaPaneISNS_DelAServerIP"));
        // Deletes the selected iSNS server after a yes/no question.
        ISNSDelBtn.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e) {
            int rts = msg.showConfirmDialog(parent.getProperty(
                "cfgParaPaneISNS_askAServerIP"),
                parent.getProperty("notificationDialogTitle_Question"),
                JOptionPane.YES_NO_OPTION,   JOptionPane.QUESTION_MESSAGE);
            if (rts == JOptionPane.YES_OPTION) {
              // Returns quietly if nothing is selected once the question is answered.
              if(ISNSIPs.getSelectedIndex() < 0) {
                return;
              }
              String ip = (String) ISNSIPs.getSelectedValue();
              try {
                // IPv4 strings are passed to getDelIPPageData with false and other valid IP
                // strings with true; the page data it returns is written with setPageData. The
                // list is not reloaded here; refresh reloads it.
                if(MainFrame.isValidIPV4(ip)) {
                  parent.getCurrentDevice().realDevice.setPageData(
                      parent.getCurrentDevice().realDevice.getPage69().getDelIPPageData(false,ip));
                }else if(MainFrame.isValidIp(ip)) {
                  parent.getCurrentDevice().realDevice.setPageData(
                      parent.getCurrentDevice().realDevice.getPage69().getDelIPPageData(true,ip));
                }
                msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_2"));
              }
              catch (AgentException ex) {
                ex.printStackTrace();
              }
              catch (EIException ex) {
                ex.printStackTrace();
              }
              catch (UnknownHostException ex) {
                ex.printStackTrace();
              }
            }
          }
        });
        // Adds an iSNS server typed into a DialogInput, after checking the text with
        // MainFrame.isValidIp.
        ISNSAddBtn.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e) {
            DialogInput inputDialog = new DialogInput(parent,
                                                      parent.getProperty(
                "cfgParaPaneISNS_AddAServerIP"),
                parent.getProperty("cfgParaPaneISNS_IPAddress"));
            // Show() returns an array whose first element is the typed text; flagCancel is checked
            // after reading it, so a cancelled dialog still returns an array.
            String str = inputDialog.Show()[0];
            if (inputDialog.flagCancel) {
              return;
            }
            // Anything isValidIp rejects stops here with an error message; accepted text goes on
            // to the IPv4 or the other page-data form.
            if (!MainFrame.isValidIp(str)) {
              msg.showMessageDialog(parent.getProperty("Msg_Error_InvalidIP") +
                                         "!", parent.getProperty("MessageTitleError"),
                                    JOptionPane.ERROR_MESSAGE);
              return;
            }
            try {
              if(MainFrame.isValidIPV4(str)) {
                parent.getCurrentDevice().realDevice.setPageData(
                    parent.getCurrentDevice().realDevice.getPage69().getAddIPPageData(false,str));
              }else if(MainFrame.isValidIp(str)) {
                parent.getCurrentDevice().realDevice.setPageData(
                    parent.getCurrentDevice().realDevice.getPage69().getAddIPPageData(true,str));
              }
              msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_2"));
            }
            catch (Exception ex) {
              Tool.printDebugMsg(ex);
              msg.showMessageDialog(parent.getProperty(
                  "cfgParaPaneISNS_Msg_AddIPFail") + "!",
                                         parent.getProperty("MessageTitleError"),
                                         JOptionPane.ERROR_MESSAGE);
            }
          }
        });
        // The iSNS page requires a live device that is iSCSI and supports iSNS; dummy mode never
        // enables it.
        if(!parent.dummyMode && parent.getCurrentDevice().realDevice.isISCSI()
            &&parent.getCurrentDevice().realDevice.supportISNS())
            isISNSEnable = true;
        else isISNSEnable = false;
        ISNSDelBtn.setEnabled(false);
        ISNSBtns.add(ISNSAddBtn, null);
        ISNSBtns.add(ISNSDelBtn, null);
        // The list is wrapped in a scroll pane so more servers than fit in 150 by 100 remain
        // reachable.
        ISNSGroup.add(new JScrollPane(ISNSIPs), null);
        ISNSGroup.add(ISNSBtns, null);
        //trunkGroup
        if (!parent.dummyMode && parent.getCurrentDevice().realDevice.isSupportTrunkGroup()) {
            istgEnable = true;
        }else {
            istgEnable = false;
        }
        tgPanel = new TrunkGroupPanel(parent);
        tgGBox.setLayout(new VerticalFlowLayout());
        tgGBox.setLabel(parent.getProperty("trunkGroupRadioButton"));
        tgGBox.add(tgPanel);

        // The option row appears only when there is another page to switch to; option 0 alone
        // needs no selector.
        if(isISNSEnable || istgEnable || isNetProtEnable){
          this.add(jPanel13, null);
        }
        // Initial content, top to bottom: optional option row, RS-232 box, network box, then the
        // Apply row added further down.
        this.add(rs232Box, null);
        this.add(networkBox, null);
        networkBox.add(jPanel3, BorderLayout.CENTER);
        jPanel3.add(jPanel4, BorderLayout.WEST);
        // Emptied before the pages are added so the tab pane holds exactly the IPv4 and IPv6
        // pages.
        tabPaneIPVer.removeAll();
        
        // IPv6 devices get the two-tab layout with lanPortBox starting in the IPv4 tab; other
        // devices get jPanel12 directly with no tabs.
        if(parent.getCurrentDevice().supportIPV6()){
            jPanel3.add(tabPaneIPVer, BorderLayout.CENTER);
            tabPaneIPVer.add(jPanel12, "IPV4");
            tabPaneIPVer.add(jPanel14, "IPV6");
            jPanel12.add(lanPortBox, BorderLayout.CENTER);
        }else{
            jPanel3.add(jPanel12, BorderLayout.CENTER);
            jPanel12.add(lanPortBox, BorderLayout.CENTER);
        }
      
        // Partner-slot rows start visible only on redundant-IP devices; rb_lan_actionPerformed
        // later hides them again for management ports.
        jPanel18.setVisible(this.parent.getCurrentDevice().supportRedundantIP());
        jPanel19.setVisible(this.parent.getCurrentDevice().supportRedundantIP());
        jPanel20.setVisible(this.parent.getCurrentDevice().supportRedundantIP());   
        jPanel24.setVisible(this.parent.getCurrentDevice().supportRedundantIP());
        jPanel25.setVisible(this.parent.getCurrentDevice().supportRedundantIP());
        jPanel26.setVisible(this.parent.getCurrentDevice().supportRedundantIP());
        
        // lanPortBox starts with the IPv4 type row, address rows and partner rows; the IPv6 rows
        // in jPanel21 to jPanel26 are attached only when the IPv6 tab is chosen.
        lanPortBox.add(jPanel2, null);
        lanPortBox.add(jPanel8, null);
        lanPortBox.add(jPanel9, null);
        lanPortBox.add(jPanel10, null);
        
        lanPortBox.add(jPanel18, null);
        lanPortBox.add(jPanel19, null);
        lanPortBox.add(jPanel20, null);
        
        jPanel8.add(l_ipAddress, null);
        jPanel8.add(tf_ipAddress, null);
        jPanel9.add(l_subnetMask, null);
        jPanel9.add(tf_subnetMask, null);
        jPanel10.add(l_gateway, null);
        jPanel10.add(tf_gateway, null);
        
        jPanel21.add(l_V6ipAddress, null);
        jPanel21.add(tf_V6ipAddress, null);
        jPanel22.add(l_V6subnetMask, null);
        jPanel22.add(tf_V6subnetMask, null);
        jPanel23.add(l_V6gateway, null);
        jPanel23.add(tf_V6gateway, null);       
        
        jPanel18.add(l_ipAddress_R, null);
        jPanel18.add(tf_ipAddress_R, null);
        jPanel19.add(l_subnetMask_R, null);
        jPanel19.add(tf_subnetMask_R, null);
        jPanel20.add(l_gateway_R, null);
        jPanel20.add(tf_gateway_R, null);
        
        jPanel24.add(l_V6ipAddress_R, null);
        jPanel24.add(tf_V6ipAddress_R, null);
        jPanel25.add(l_V6subnetMask_R, null);
        jPanel25.add(tf_V6subnetMask_R, null);
        jPanel26.add(l_V6gateway_R, null);
        jPanel26.add(tf_V6gateway_R, null);
        
        this.add(jPanel11, null);
        jPanel11.add(bt_apply, null);
        // Grouping makes the five IPv4 type buttons, including the hidden None, mutually
        // exclusive.
        groupNetworkType.add(rb_static);
        groupNetworkType.add(rb_dhcp);
        groupNetworkType.add(rb_rarp);
        groupNetworkType.add(rb_bootp);
        groupNetworkType.add(rb_none);
        
        groupV6NetworkType.add(rb_V6static);
        groupV6NetworkType.add(rb_V6dhcp);
        groupV6NetworkType.add(rb_V6disable);
        
        rs232Box.add(jPanel7, BorderLayout.CENTER);
        jPanel1.add(rb_rs232_1, null);
        jPanel1.add(rb_rs232_2, null);
        jPanel7.add(jPanel1, BorderLayout.WEST);
        jPanel7.add(rs232PortBox, BorderLayout.CENTER);
        jPanel5.add(l_baudrate, null);
        jPanel5.add(cb_baudrate, null);
        rs232PortBox.add(jPanel6, null);
        rs232PortBox.add(jPanel5, null);
        jPanel6.add(l_rs232Emulation, null);
        jPanel6.add(cb_rs232Emulation, null);

        // Grouping COM 1 and COM 2 keeps exactly one port selected.
        groupRs232.add(rb_rs232_1);
        groupRs232.add(rb_rs232_2);

        rb_rs232_1.setIcon(radioIcon);
        rb_rs232_1.setPressedIcon(pressedIcon);
        rb_rs232_1.setRolloverIcon(rolloverIcon);
        rb_rs232_1.setRolloverSelectedIcon(rolloverSelectedIcon);
        rb_rs232_1.setSelectedIcon(selectedIcon);

        rb_rs232_2.setIcon(radioIcon);
        rb_rs232_2.setPressedIcon(pressedIcon);
        rb_rs232_2.setRolloverIcon(rolloverIcon);
        rb_rs232_2.setRolloverSelectedIcon(rolloverSelectedIcon);
        rb_rs232_2.setSelectedIcon(selectedIcon);

        rb_none.setIcon(radioIcon);
        rb_none.setPressedIcon(pressedIcon);
        rb_none.setRolloverIcon(rolloverIcon);
        rb_none.setRolloverSelectedIcon(rolloverSelectedIcon);
        rb_none.setSelectedIcon(selectedIcon);

        rb_bootp.setIcon(radioIcon);
        rb_bootp.setPressedIcon(pressedIcon);
        rb_bootp.setRolloverIcon(rolloverIcon);
        rb_bootp.setRolloverSelectedIcon(rolloverSelectedIcon);
        rb_bootp.setSelectedIcon(selectedIcon);

        rb_rarp.setIcon(radioIcon);
        rb_rarp.setPressedIcon(pressedIcon);
        rb_rarp.setRolloverIcon(rolloverIcon);
        rb_rarp.setRolloverSelectedIcon(rolloverSelectedIcon);
        rb_rarp.setSelectedIcon(selectedIcon);

        rb_dhcp.setIcon(radioIcon);
        rb_dhcp.setPressedIcon(pressedIcon);
        rb_dhcp.setRolloverIcon(rolloverIcon);
        rb_dhcp.setRolloverSelectedIcon(rolloverSelectedIcon);
        rb_dhcp.setSelectedIcon(selectedIcon);

        rb_static.setIcon(radioIcon);
        rb_static.setPressedIcon(pressedIcon);
        rb_static.setRolloverIcon(rolloverIcon);
        rb_static.setRolloverSelectedIcon(rolloverSelectedIcon);
        rb_static.setSelectedIcon(selectedIcon);
        
        rb_V6dhcp.setIcon(radioIcon);
        rb_V6dhcp.setPressedIcon(pressedIcon);
        rb_V6dhcp.setRolloverIcon(rolloverIcon);
        rb_V6dhcp.setRolloverSelectedIcon(rolloverSelectedIcon);
        rb_V6dhcp.setSelectedIcon(selectedIcon);
        
        rb_V6static.setIcon(radioIcon);
        rb_V6static.setPressedIcon(pressedIcon);
        rb_V6static.setRolloverIcon(rolloverIcon);
        rb_V6static.setRolloverSelectedIcon(rolloverSelectedIcon);
        rb_V6static.setSelectedIcon(selectedIcon);
        
        rb_V6disable.setIcon(radioIcon);
        rb_V6disable.setPressedIcon(pressedIcon);
        rb_V6disable.setRolloverIcon(rolloverIcon);
        rb_V6disable.setRolloverSelectedIcon(rolloverSelectedIcon);
        rb_V6disable.setSelectedIcon(selectedIcon);
        
        // initValue creates the rbCommOpt buttons, so it must run before this doClick; the click
        // fires the listener initValue registered for option 0.
        initValue();
        rbCommOpt[0].doClick();
        // Relabel for the LAN at curLanIdx, still 0 here: slot-qualified labels only when it is a
        // data channel on a redundant-IP device, plain labels otherwise.
        if(parent.getCurrentDevice().supportRedundantIP() && this.strManagePort[this.curLanIdx].equals("")){
            String lb_ctlr = null;
            String lb_pqtlr = null;
            if(this.ctlrSlot == 0){
                lb_ctlr = parent.getProperty("cfgParaPaneIpSlotA");
                lb_pqtlr = parent.getProperty("cfgParaPaneIpSlotB");
            }else{
                lb_ctlr = parent.getProperty("cfgParaPaneIpSlotB");
                lb_pqtlr = parent.getProperty("cfgParaPaneIpSlotA");
            }
            this.l_ipAddress.setText(lb_ctlr + " " + parent.getProperty("cfgParaPaneIpAddr")+ ":");
            this.l_subnetMask.setText(lb_ctlr + " " + parent.getProperty("cfgParaPaneIpSubMask") + ":");
            this.l_gateway.setText(lb_ctlr + " " + parent.getProperty("cfgParaPaneIpGeteway")+ ":");
            this.l_V6ipAddress.setText(lb_ctlr + " " + parent.getProperty("cfgParaPaneIpv6Addr") + ":");
            this.l_V6subnetMask.setText(lb_ctlr + " " + parent.getProperty("cfgParaPanePrefixLen") + ":");
            this.l_V6gateway.setText(lb_ctlr + " " + parent.getProperty("cfgParaPaneIpV6Route") + ":");
        
            this.l_ipAddress_R.setText(lb_pqtlr + " " + parent.getProperty("cfgParaPaneIpAddr") + ":");
            this.l_subnetMask_R.setText(lb_pqtlr + " " + parent.getProperty("cfgParaPaneIpSubMask") + ":");
            this.l_gateway_R.setText(lb_pqtlr + " " +parent.getProperty("cfgParaPaneIpGeteway") + ":");
            this.l_V6ipAddress_R.setText(lb_pqtlr + " " + parent.getProperty("cfgParaPaneIpv6Addr")+ ":");
            this.l_V6subnetMask_R.setText(lb_pqtlr + " " + parent.getProperty("cfgParaPanePrefixLen")+ ": ");
            this.l_V6gateway_R.setText(lb_pqtlr + " " + parent.getProperty("cfgParaPaneIpV6Route")+ ":");
        }else{
            this.l_ipAddress.setText(parent.getProperty("cfgParaPaneIpAddr")+ ":");
            this.l_subnetMask.setText(parent.getProperty("cfgParaPaneIpSubMask") + ":");
            this.l_gateway.setText(parent.getProperty("cfgParaPaneIpGeteway")+ ":");
            this.l_V6ipAddress.setText(parent.getProperty("cfgParaPaneIpv6Addr") + ":");
            this.l_V6subnetMask.setText(parent.getProperty("cfgParaPanePrefixLen") + ":");
            this.l_V6gateway.setText(parent.getProperty("cfgParaPaneIpV6Route") + ":");
        
            this.l_ipAddress_R.setText(parent.getProperty("cfgParaPaneIpAddr") + ":");
            this.l_subnetMask_R.setText(parent.getProperty("cfgParaPaneIpSubMask") + ":");
            this.l_gateway_R.setText(parent.getProperty("cfgParaPaneIpGeteway") + ":");
            this.l_V6ipAddress_R.setText(parent.getProperty("cfgParaPaneIpv6Addr")+ ":");
            this.l_V6subnetMask_R.setText(parent.getProperty("cfgParaPanePrefixLen")+ ":");
            this.l_V6gateway_R.setText(parent.getProperty("cfgParaPaneIpV6Route")+ ":");
        }
        // Layout is refreshed because components were added and labels changed after the panel was
        // constructed.
        revalidate();
        repaint();
    }

  /**
   * Reloads data through setParameter and rebuilds the LAN and option buttons from scratch. Every
   * action listener is first removed from the previous buttons so they stop calling back into this
   * panel.
   */
  void initValue() {
    setParameter();
    // COM 1 is shown first, with its device values in both combos.
    rb_rs232_1.setSelected(true);
    cb_rs232Emulation.setSelectedIndex(curEmulationOfCom1);
    cb_baudrate.setSelectedIndex(curBaudOfCom1);
    if (rbCommOpt != null) {
      for (int i = 0; i < rbCommOpt.length; i++) {
        if (rbCommOpt[i] != null) {
          // Listeners are removed one by one from the array returned by getActionListeners, which
          // is not changed by the removals.
          ActionListener listener[] = rbCommOpt[i].getActionListeners();
          for (int j = 0; j < listener.length; j++) {
            rbCommOpt[i].removeActionListener(listener[j]);
          }
        }
      }
    }
    if (rbutLan != null) {
      for (int i = 0; i < rbutLan.length; i++) {
        if (rbutLan[i] != null) {
          ActionListener listener[] = rbutLan[i].getActionListeners();
          for (int j = 0; j < listener.length; j++) {
            rbutLan[i].removeActionListener(listener[j]);
          }
        }
      }
    }
    // New arrays and button groups, so the old buttons are no longer grouped with the new ones.
    rbutLan = new JRadioButton[lanCount];
    groupCommOpt = new ButtonGroup();
    groupNetwork = new ButtonGroup();
    int chNo = 0;
    int lanNo = 0;
    for (int i = 0; i < lanCount; i++) {
      rbutLan[i] = new JRadioButton();
      rbutLan[i].setBackground(parent.secondBackground);
      Dimension d = new Dimension(70, 20);
      rbutLan[i].setMaximumSize(d);
      rbutLan[i].setMinimumSize(d);
      rbutLan[i].setPreferredSize(d);
      rbutLan[i].setIcon(radioIcon);
      rbutLan[i].setPressedIcon(pressedIcon);
      rbutLan[i].setRolloverIcon(rolloverIcon);
      rbutLan[i].setRolloverSelectedIcon(rolloverSelectedIcon);
      rbutLan[i].setSelectedIcon(selectedIcon);
      rbutLan[i].addActionListener(new CommunicationParamPanel_rb_lan_actionAdapter(this, i));
      // Channels and management ports are numbered separately from 0: if only the third of three
      // LANs has a management-port value, the buttons read CH 0, CH 1 and LAN 0.
      if(strManagePort[i].equals("")){
          rbutLan[i].setText(parent.getProperty("CH") + " " + (chNo++));
      }else{
          rbutLan[i].setText(parent.getProperty("LAN") + " " + (lanNo++));
      }
      // jPanel4 is not cleared here; refresh clears it before adding its own set.
      jPanel4.add(rbutLan[i], null);
      groupNetwork.add(rbutLan[i]);
    }

    for (int i = 0; i < rbCommOpt.length; i++) {
      rbCommOpt[i] = new JRadioButton();
      rbCommOpt[i].setBackground(parent.secondBackground);
      if(i==0) rbCommOpt[i].setText(parent.getProperty("CommParameters_1"));
      else if(i==1) rbCommOpt[i].setText(parent.getProperty("NetProtocal_Protocal"));
      else if(i==2)rbCommOpt[i].setText(parent.getProperty("CommParameters_2"));
      else if(i==3)rbCommOpt[i].setText(parent.getProperty("trunkGroupRadioButton"));

      rbCommOpt[i].setIcon(radioIcon);
      rbCommOpt[i].setPressedIcon(pressedIcon);
      rbCommOpt[i].setRolloverIcon(rolloverIcon);
      rbCommOpt[i].setRolloverSelectedIcon(rolloverSelectedIcon);
      rbCommOpt[i].setSelectedIcon(selectedIcon);
      rbCommOpt[i].addActionListener(new CommunicationParamPanel_rb_commOpt_actionAdapter(this,i));
      // Button 0 is always placed; buttons 1, 2 and 3 need isNetProtEnable, isISNSEnable and
      // istgEnable respectively, and unplaced buttons stay outside groupCommOpt.
      if((i!=1||isNetProtEnable)&&(i!=2||isISNSEnable)&&(i!=3||istgEnable)){
        jPanel13.add(rbCommOpt[i], null);
        groupCommOpt.add(rbCommOpt[i]);
      }
    }

    // Skipped entirely when the device reports no LANs.
    if (lanCount > 0) {
      rbutLan[0].setSelected(true);
      if (tf_ipAddress.getText().equals("0.0.0.0"))
        rb_none.setSelected(true);
      else {
        if (curNetTypeOfLan[0] == 0)
          rb_static.setSelected(true);
        else if (curNetTypeOfLan[0] == 1)
          rb_dhcp.setSelected(true);
        else if (curNetTypeOfLan[0] == 2)
          rb_bootp.setSelected(true);
        else if (curNetTypeOfLan[0] == 3)
          rb_rarp.setSelected(true);
      }

      // IPv4 fields are editable only for static assignment, for the own slot and, on redundant-IP
      // devices, the partner slot.
      if (rb_static.isSelected()) {
        tf_gateway.setEnabled(true);
        tf_subnetMask.setEnabled(true);
        tf_ipAddress.setEnabled(true);
        if(parent.getCurrentDevice().supportRedundantIP()){
            this.tf_gateway_R.setEnabled(true);
            this.tf_subnetMask_R.setEnabled(true);
            this.tf_ipAddress_R.setEnabled(true);
        }
      } else {
        tf_gateway.setEnabled(false);
        tf_subnetMask.setEnabled(false);
        tf_ipAddress.setEnabled(false);
        if(parent.getCurrentDevice().supportRedundantIP()){
            this.tf_gateway_R.setEnabled(false);
            this.tf_subnetMask_R.setEnabled(false);
            this.tf_ipAddress_R.setEnabled(false);
        }
      }
      
      // IPv6 fields follow the IPv6 static radio, which initValue does not set, so they stay as
      // the radio currently reads.
      if (rb_V6static.isSelected()) {
        tf_V6gateway.setEnabled(true);
        tf_V6subnetMask.setEnabled(true);
        tf_V6ipAddress.setEnabled(true);
        if(parent.getCurrentDevice().supportRedundantIP()){
            this.tf_V6gateway_R.setEnabled(true);
            this.tf_V6subnetMask_R.setEnabled(true);
            this.tf_V6ipAddress_R.setEnabled(true);
        }
      } else {
        tf_V6gateway.setEnabled(false);
        tf_V6subnetMask.setEnabled(false);
        tf_V6ipAddress.setEnabled(false);
        if(parent.getCurrentDevice().supportRedundantIP()){
            this.tf_V6gateway_R.setEnabled(false);
            this.tf_V6subnetMask_R.setEnabled(false);
            this.tf_V6ipAddress_R.setEnabled(false);
        }
      }
    }
    revalidate();
    repaint();
  }

  /**
   * Shows COM 1's values when the user clicks the button; events without focus, such as those from
   * programmatic clicks, are ignored.
   */
  void rb_rs232_1_actionPerformed(ActionEvent e) {
    if (e == null) return;
    if (!rb_rs232_1.isFocusOwner()) return;
    // The label is set before the combos so that the action events setSelectedIndex fires are
    // stored as COM 1's pending values by the combo handlers. The combos are loaded from cur, not
    // sel.
    rs232PortBox.setLabel(parent.getProperty("COM") + " 1");
    cb_rs232Emulation.setSelectedIndex(curEmulationOfCom1);
    cb_baudrate.setSelectedIndex(curBaudOfCom1);
  }

  /**
   * Same as the COM 1 handler for COM 2, using the COM 2 label and values.
   */
  void rb_rs232_2_actionPerformed(ActionEvent e) {
    if (e == null) return;
    if (!rb_rs232_2.isFocusOwner()) return;
    rs232PortBox.setLabel(parent.getProperty("COM") + " 2");
    cb_rs232Emulation.setSelectedIndex(curEmulationOfCom2);
    cb_baudrate.setSelectedIndex(curBaudOfCom2);
  }

  /**
   * Maps a device baud code to the combo index whose text equals (1 << baud) * 300: code 5 gives
   * 9600, index 2 in the dummy list. Returns 0 when no item matches; each item must be a numeric
   * string, since it is parsed with Integer.parseInt.
   */
  int getBaudRateItem(int baud) {
    int i = 0;
    int rate = 0;
    rate = (1 << baud) * 300;
    for (i = 0; i < cb_baudrate.getItemCount(); i++) {
      if (Integer.parseInt(cb_baudrate.getItemAt(i).toString()) == rate) {
        return i;
      }
    }
    return 0;
  }
  
  /**
   * Swaps this panel's content to the page for option idx: 0 shows the RS-232 box, the network box
   * and the Apply row; 1 the network protocol box; 2 the iSNS box; 3 the trunk group box. Every
   * call starts from removeAll, so any other idx leaves only the option row, when it is present.
   */
  public void rb_CommOpt_actionPerformed(ActionEvent e, int idx) {
    this.removeAll();
    if(isISNSEnable || istgEnable || isNetProtEnable){
      this.add(jPanel13, null);
    }
    if(idx==0){
      add(rs232Box, null);
      add(networkBox, null);
      add(jPanel11, null);
    }
    else if(idx==1){
      add(netProtGBox);
    }
    else if(idx==2){
      add(ISNSGroup, null);
    }else if(idx==3){
        add(tgGBox);
    }
    
    // Components were swapped, so the layout is recomputed and repainted.
    this.revalidate();
    this.repaint();
  }
  
  /**
   * Rebuilds lanPortBox for the chosen IP version and moves it into that tab's page. Index 0 gets
   * the IPv4 type row, address rows and partner rows, and any other index gets the IPv6 ones.
   * Visibility set earlier on the partner rows is kept, because the same panels are reused.
   */
  public void jTabbedPane_IPVer_stateChanged(ChangeEvent e){

      // Both tab pages are emptied first, since lanPortBox may sit in either of them.
      this.lanPortBox.removeAll();
      this.jPanel12.removeAll();
      this.jPanel14.removeAll();
      if(tabPaneIPVer.getSelectedIndex()==0){
          this.jPanel12.add(lanPortBox, BorderLayout.CENTER);
          lanPortBox.add(jPanel2, null);
          lanPortBox.add(jPanel8, null);
          lanPortBox.add(jPanel9, null);
          lanPortBox.add(jPanel10, null);
          
          lanPortBox.add(jPanel18, null);
          lanPortBox.add(jPanel19, null);
          lanPortBox.add(jPanel20, null);
      }else{
          this.jPanel14.add(lanPortBox, BorderLayout.CENTER);
          lanPortBox.add(jPanel32, null);
          lanPortBox.add(jPanel21, null);
          lanPortBox.add(jPanel22, null);
          lanPortBox.add(jPanel23, null);
          
          lanPortBox.add(jPanel24, null);
          lanPortBox.add(jPanel25, null);
          lanPortBox.add(jPanel26, null);
      }
      this.revalidate();
      this.repaint();
  }
  
  /**
   * With isApply false it switches the fields to LAN idx; with isApply true, called from CfgIP, it
   * stores the edits for the LAN being shown into its sel arrays. curLanIdx is updated first, so
   * every sel write below goes to idx.
   */
  void rb_lan_actionPerformed(ActionEvent e, int idx, boolean isApply) {
    this.curLanIdx = idx;
    // setText relabels for the new curLanIdx; the lanPortBox label it sets is replaced further
    // down.
    setText();
    // On a switch the IPv4 radio is set from the device type first, so the sel type read below
    // equals the device type for the new LAN.
    if (!isApply) {
      if (curNetTypeOfLan[curLanIdx] == 0)
        rb_static.setSelected(true);
      else if (curNetTypeOfLan[curLanIdx] == 1)
        rb_dhcp.setSelected(true);
      else if (curNetTypeOfLan[curLanIdx] == 2)
        rb_bootp.setSelected(true);
      else if (curNetTypeOfLan[curLanIdx] == 3)
        rb_rarp.setSelected(true);
    }
    // Copies what the fields show into idx's sel slots; under isApply the fields show LAN idx, so
    // these are the user's edits.
    selGatewayOfLan[curLanIdx] = tf_gateway.getText();
    selSubnetOfLan[curLanIdx] = tf_subnetMask.getText();
    selIpAddressOfLan[curLanIdx] = tf_ipAddress.getText();
    selV6GatewayOfLan[curLanIdx] = tf_V6gateway.getText();
    selV6SubnetOfLan[curLanIdx] = tf_V6subnetMask.getText();
    selV6IpAddressOfLan[curLanIdx] = tf_V6ipAddress.getText();
    // Partner-slot values are captured and the partner rows shown or hidden only on redundant-IP
    // devices.
    if(parent.getCurrentDevice().supportRedundantIP()){
        selRedundantGatewayOfLan[curLanIdx] = tf_gateway_R.getText();
        selRedundantSubnetOfLan[curLanIdx] = tf_subnetMask_R.getText();
        selRedundantIpAddressOfLan[curLanIdx] = tf_ipAddress_R.getText();
        selV6RedundantGatewayOfLan[curLanIdx] = tf_V6gateway_R.getText();
        selV6RedundantSubnetOfLan[curLanIdx] = tf_V6subnetMask_R.getText();
        selV6RedundantIpAddressOfLan[curLanIdx] = tf_V6ipAddress_R.getText();
        // Management ports hide the six partner-slot rows; data channels show them.
        if(!this.strManagePort[curLanIdx].equals("")){
            this.jPanel18.setVisible(false);
            this.jPanel19.setVisible(false);
            this.jPanel20.setVisible(false);
            this.jPanel24.setVisible(false);
            this.jPanel25.setVisible(false);
            this.jPanel26.setVisible(false);
        }else{
            this.jPanel18.setVisible(true);
            this.jPanel19.setVisible(true);
            this.jPanel20.setVisible(true);
            this.jPanel24.setVisible(true);
            this.jPanel25.setVisible(true);
            this.jPanel26.setVisible(true);
        }
    }

    // The IPv4 sel type always follows the radio that is selected; 4 stands for the hidden None
    // choice.
    if (rb_static.isSelected()) {
      selNetTypeOfLan[curLanIdx] = 0;
    } else if (rb_dhcp.isSelected()) {
      selNetTypeOfLan[curLanIdx] = 1;
    } else if (rb_bootp.isSelected()) {
      selNetTypeOfLan[curLanIdx] = 2;
    } else if (rb_rarp.isSelected()) {
      selNetTypeOfLan[curLanIdx] = 3;
    } else if (rb_none.isSelected()) {
      selNetTypeOfLan[curLanIdx] = 4;
    }
    
    // The IPv6 sel type is read from the radios only on apply; on a switch it keeps the value set
    // by setParameter or by the IPv6 type handlers.
    if (isApply) {
      if (rb_V6static.isSelected()) {
        selV6NetTypeOfLan[curLanIdx] = 0;
      } else if (rb_V6dhcp.isSelected()) {
        selV6NetTypeOfLan[curLanIdx] = 1;
      } else if (rb_V6disable.isSelected()) {
          selV6NetTypeOfLan[curLanIdx] = 2;
      }
    }

    // The label is the button text, ' -- ', the MAC and a space, then either nothing for a data
    // channel or the localized management-port note in parentheses.
    lanPortBox.setLabel(rbutLan[idx].getText() + " -- " + macAddrOfLan[idx] + " " + (strManagePort[idx].equals("") ? strManagePort[idx]:"(" + parent.getProperty("cfgParaPaneManagementPort") + ")"));
    // Apply keeps the captured sel values in the fields; a switch loads the device values held in
    // cur.
    tf_gateway.setText(isApply ? selGatewayOfLan[idx] : curGatewayOfLan[idx]);
    tf_subnetMask.setText(isApply ? selSubnetOfLan[idx] : curSubnetOfLan[idx]);
    tf_ipAddress.setText(isApply ? selIpAddressOfLan[idx] : curIpAddressOfLan[idx]);
    tf_V6gateway.setText(isApply ? selV6GatewayOfLan[idx] : curV6GatewayOfLan[idx]);
    tf_V6subnetMask.setText(isApply ? selV6SubnetOfLan[idx] : curV6SubnetOfLan[idx]);
    tf_V6ipAddress.setText(isApply ? selV6IpAddressOfLan[idx] : curV6IpAddressOfLan[idx]);
    
    if(parent.getCurrentDevice().supportRedundantIP()){
       tf_gateway_R.setText(isApply ? selRedundantGatewayOfLan[idx] : curRedundantGatewayOfLan[idx]);
       tf_subnetMask_R.setText(isApply ? selRedundantSubnetOfLan[idx] : curRedundantSubnetOfLan[idx]);
       tf_ipAddress_R.setText(isApply ? selRedundantIpAddressOfLan[idx] : curRedundantIpAddressOfLan[idx]);
       tf_V6gateway_R.setText(isApply ? selV6RedundantGatewayOfLan[idx] : curV6RedundantGatewayOfLan[idx]);
       tf_V6subnetMask_R.setText(isApply ? selV6RedundantSubnetOfLan[idx] : curV6RedundantSubnetOfLan[idx]);
       tf_V6ipAddress_R.setText(isApply ? selV6RedundantIpAddressOfLan[idx] : curV6RedundantIpAddressOfLan[idx]);
    }
    
    // A switch returns the tabs to IPv4, so the type row and fields the user sees first are the
    // IPv4 ones.
    if(!isApply && parent.getCurrentDevice().supportIPV6()){
        tabPaneIPVer.setSelectedIndex(0);//ipv4
    }

    // Static type unlocks the IPv4 fields; any other type locks them, and a type outside 1 to 3
    // selects None.
    if (selNetTypeOfLan[curLanIdx] == 0) {
      tf_gateway.setEnabled(true);
      tf_subnetMask.setEnabled(true);
      tf_ipAddress.setEnabled(true);
      if(parent.getCurrentDevice().supportRedundantIP()){
            this.tf_gateway_R.setEnabled(true);
            this.tf_subnetMask_R.setEnabled(true);
            this.tf_ipAddress_R.setEnabled(true);
        }
      rb_static.setSelected(true);
    } else {
      tf_gateway.setEnabled(false);
      tf_subnetMask.setEnabled(false);
      tf_ipAddress.setEnabled(false);
      if(parent.getCurrentDevice().supportRedundantIP()){
            this.tf_gateway_R.setEnabled(false);
            this.tf_subnetMask_R.setEnabled(false);
            this.tf_ipAddress_R.setEnabled(false);
        }
      if (selNetTypeOfLan[curLanIdx] == 1) {
        rb_dhcp.setSelected(true);
      } else if (selNetTypeOfLan[curLanIdx] == 2) {
        rb_bootp.setSelected(true);
      } else if (selNetTypeOfLan[curLanIdx] == 3) {
        rb_rarp.setSelected(true);
      } else
        rb_none.setSelected(true);
    }
    
    // A static IPv6 type with all three fields empty is shown as Disabled with locked fields, the
    // same rule setParameter uses.
    if (selV6NetTypeOfLan[curLanIdx] == 0) {
        if(tf_V6ipAddress.getText().equals("") && this.tf_V6subnetMask.getText().equals("")
                && this.tf_V6gateway.getText().equals("")){
            rb_V6static.setSelected(false);
            rb_V6disable.setSelected(true);
            this.tf_V6gateway.setEnabled(false);
            this.tf_V6subnetMask.setEnabled(false);
            this.tf_V6ipAddress.setEnabled(false);
            if(parent.getCurrentDevice().supportRedundantIP()){
                this.tf_V6gateway_R.setEnabled(false);
                this.tf_V6subnetMask_R.setEnabled(false);
                this.tf_V6ipAddress_R.setEnabled(false);
            }
        }else{
            rb_V6static.setSelected(true);
            rb_V6disable.setSelected(false);
            this.tf_V6gateway.setEnabled(true);
            this.tf_V6subnetMask.setEnabled(true);
            this.tf_V6ipAddress.setEnabled(true);
            if(parent.getCurrentDevice().supportRedundantIP()){
                this.tf_V6gateway_R.setEnabled(true);
                this.tf_V6subnetMask_R.setEnabled(true);
                this.tf_V6ipAddress_R.setEnabled(true);
            }
        }
    } else {
      // Type 1 shows Auto and type 2 shows Disabled, both with locked fields; other values leave
      // the IPv6 radios and fields as they are.
      if (selV6NetTypeOfLan[curLanIdx] == 1) {
        rb_V6dhcp.setSelected(true);
        this.tf_V6gateway.setEnabled(false);
        this.tf_V6subnetMask.setEnabled(false);
        this.tf_V6ipAddress.setEnabled(false);
        if(parent.getCurrentDevice().supportRedundantIP()){
            this.tf_V6gateway_R.setEnabled(false);
            this.tf_V6subnetMask_R.setEnabled(false);
            this.tf_V6ipAddress_R.setEnabled(false);
        }
      } else if (selV6NetTypeOfLan[curLanIdx] == 2) {
        rb_V6static.setSelected(false);
        rb_V6disable.setSelected(true);
        this.tf_V6gateway.setEnabled(false);
        this.tf_V6subnetMask.setEnabled(false);
        this.tf_V6ipAddress.setEnabled(false);
        if(parent.getCurrentDevice().supportRedundantIP()){
            this.tf_V6gateway_R.setEnabled(false);
            this.tf_V6subnetMask_R.setEnabled(false);
            this.tf_V6ipAddress_R.setEnabled(false);
        }
      }
    }
    // Apply is on by default. Inside a trunk group of two or more channels, only the member with
    // the lowest physical channel number may apply. With members 2, 5 and 7 and channel 5 shown,
    // curCh ends as 2 and Apply is disabled.
    bt_apply.setEnabled(true);
    if(istgEnable&&this.strManagePort[curLanIdx].equals("")){
        // Only data channels are looked up, using their physical channel number.
        ArrayList chs = parent.getCurrentDevice().realDevice.getTrunkGroupByChNum(phyChNo[curLanIdx]);
        if(chs!=null && chs.size()>=2) {
          int curCh = ((Channel)chs.get(0)).getPhysicalChannelNumber();
          for(Channel ch: (ArrayList<Channel>)chs){
              if(ch.getPhysicalChannelNumber()<curCh) curCh = ch.getPhysicalChannelNumber();
          }
          if(phyChNo[curLanIdx]!=curCh) bt_apply.setEnabled(false);
        }
    }
  }

  /**
   * Unlocks the IPv4 fields, partner slot included, for static entry and records type 0 for every
   * LAN whose MAC ends the lanPortBox label. CfgIP re-reads the radio through
   * rb_lan_actionPerformed anyway, so the applied type comes from the radio.
   */
  void rb_static_actionPerformed(ActionEvent e) {
    tf_gateway.setEnabled(true);
    tf_subnetMask.setEnabled(true);
    tf_ipAddress.setEnabled(true);
    if(parent.getCurrentDevice().supportRedundantIP()){
        this.tf_gateway_R.setEnabled(true);
        this.tf_subnetMask_R.setEnabled(true);
        this.tf_ipAddress_R.setEnabled(true);
    }
    // LANs are matched by label suffix rather than by curLanIdx, so LANs sharing a MAC are all
    // updated.
    for (int i = 0; i < lanCount; i++) {
      if (lanPortBox.getLabel().endsWith(macAddrOfLan[i])) {
        selNetTypeOfLan[i] = 0;
      }
    }
    
  }
  
  
  /**
   * Locks the IPv6 fields, partner slot included, and records type 2 for each LAN matched by MAC
   * suffix; CfgIP then leaves IPv6 out of the write.
   */
  void rb_V6disable_actionPerformed(ActionEvent e) {
    this.tf_V6gateway.setEnabled(false);
    this.tf_V6subnetMask.setEnabled(false);
    this.tf_V6ipAddress.setEnabled(false);
    if(parent.getCurrentDevice().supportRedundantIP()){
        this.tf_V6gateway_R.setEnabled(false);
        this.tf_V6subnetMask_R.setEnabled(false);
        this.tf_V6ipAddress_R.setEnabled(false);
    }
    for (int i = 0; i < lanCount; i++) {
      if (lanPortBox.getLabel().endsWith(macAddrOfLan[i])) {
        selV6NetTypeOfLan[i] = 2;
      }
    }
  }

  /**
   * Unlocks the IPv6 fields, partner slot included, and records type 0 for each LAN matched by MAC
   * suffix.
   */
  void rb_V6static_actionPerformed(ActionEvent e) {
    this.tf_V6gateway.setEnabled(true);
    this.tf_V6subnetMask.setEnabled(true);
    this.tf_V6ipAddress.setEnabled(true);
    if(parent.getCurrentDevice().supportRedundantIP()){
        this.tf_V6gateway_R.setEnabled(true);
        this.tf_V6subnetMask_R.setEnabled(true);
        this.tf_V6ipAddress_R.setEnabled(true);
    }
    for (int i = 0; i < lanCount; i++) {
      if (lanPortBox.getLabel().endsWith(macAddrOfLan[i])) {
        selV6NetTypeOfLan[i] = 0;
      }
    }
  }

  /**
   * DHCP locks the IPv4 fields, since the address is not entered by hand, and records type 1 for
   * each LAN matched by MAC suffix.
   */
  void rb_dhcp_actionPerformed(ActionEvent e) {
    tf_gateway.setEnabled(false);
    tf_subnetMask.setEnabled(false);
    tf_ipAddress.setEnabled(false);
    if(parent.getCurrentDevice().supportRedundantIP()){
        this.tf_gateway_R.setEnabled(false);
        this.tf_subnetMask_R.setEnabled(false);
        this.tf_ipAddress_R.setEnabled(false);
    }
    for (int i = 0; i < lanCount; i++) {
      if (lanPortBox.getLabel().endsWith(macAddrOfLan[i])) {
        selNetTypeOfLan[i] = 1;
      }
    }
  }
  
  /**
   * Automatic IPv6 locks the IPv6 fields and records type 1 for each LAN matched by MAC suffix.
   */
  void rb_V6dhcp_actionPerformed(ActionEvent e) {
    this.tf_V6gateway.setEnabled(false);
    this.tf_V6subnetMask.setEnabled(false);
    this.tf_V6ipAddress.setEnabled(false);
    if(parent.getCurrentDevice().supportRedundantIP()){
        this.tf_V6gateway_R.setEnabled(false);
        this.tf_V6subnetMask_R.setEnabled(false);
        this.tf_V6ipAddress_R.setEnabled(false);
    }
    for (int i = 0; i < lanCount; i++) {
      if (lanPortBox.getLabel().endsWith(macAddrOfLan[i])) {
        selV6NetTypeOfLan[i] = 1;
      }
    }
  }

  /**
   * BOOTP locks the IPv4 fields and records type 2; the button itself is disabled, so this runs
   * only if code fires it.
   */
  void rb_bootp_actionPerformed(ActionEvent e) {
    tf_gateway.setEnabled(false);
    tf_subnetMask.setEnabled(false);
    tf_ipAddress.setEnabled(false);
    if(parent.getCurrentDevice().supportRedundantIP()){
        this.tf_gateway_R.setEnabled(false);
        this.tf_subnetMask_R.setEnabled(false);
        this.tf_ipAddress_R.setEnabled(false);
    }
    for (int i = 0; i < lanCount; i++) {
      if (lanPortBox.getLabel().endsWith(macAddrOfLan[i])) {
        selNetTypeOfLan[i] = 2;
      }
    }
  }

  /**
   * RARP locks the IPv4 fields and records type 3 for each LAN matched by MAC suffix.
   */
  void rb_rarp_actionPerformed(ActionEvent e) {
    tf_gateway.setEnabled(false);
    tf_subnetMask.setEnabled(false);
    tf_ipAddress.setEnabled(false);
    if(parent.getCurrentDevice().supportRedundantIP()){
        this.tf_gateway_R.setEnabled(false);
        this.tf_subnetMask_R.setEnabled(false);
        this.tf_ipAddress_R.setEnabled(false);
    }
    for (int i = 0; i < lanCount; i++) {
      if (lanPortBox.getLabel().endsWith(macAddrOfLan[i])) {
        selNetTypeOfLan[i] = 3;
      }
    }
  }

  /**
   * None locks the IPv4 fields and records type 4, which no IPv4 radio besides the hidden one maps
   * to.
   */
  void rb_none_actionPerformed(ActionEvent e) {
    tf_gateway.setEnabled(false);
    tf_subnetMask.setEnabled(false);
    tf_ipAddress.setEnabled(false);
    if(parent.getCurrentDevice().supportRedundantIP()){
        this.tf_gateway_R.setEnabled(false);
        this.tf_subnetMask_R.setEnabled(false);
        this.tf_ipAddress_R.setEnabled(false);
    }
    for (int i = 0; i < lanCount; i++) {
      if (lanPortBox.getLabel().endsWith(macAddrOfLan[i])) {
        selNetTypeOfLan[i] = 4;
      }
    }
  }

  /**
   * Stores the emulation index as COM 1's pending value when rs232PortBox is labelled COM 1
   * (ignoring case), otherwise as COM 2's. JComboBox also fires this from setSelectedIndex, which
   * is why the port label is set before the combos.
   */
  void cb_rs232Emulation_actionPerformed(ActionEvent e) {
    if (rs232PortBox.getLabel().equalsIgnoreCase(parent.getProperty("COM") + " 1")) {
      selEmulationOfCom1 = cb_rs232Emulation.getSelectedIndex();
    }
    else {
      selEmulationOfCom2 = cb_rs232Emulation.getSelectedIndex();
    }
  }

  /**
   * Stores the baud index for the port rs232PortBox names, as the emulation handler does; the
   * index is converted back to a device code only in CfgCOMPort.
   */
  void cb_baudrate_actionPerformed(ActionEvent e) {
    if (rs232PortBox.getLabel().equalsIgnoreCase(parent.getProperty("COM") + " 1")) {
      selBaudOfCom1 = cb_baudrate.getSelectedIndex();
    }
    else {
      selBaudOfCom2 = cb_baudrate.getSelectedIndex();
    }
  }

  /**
   * Asks for confirmation, where 0 is JOptionPane.YES_OPTION, then sends COM settings before
   * network settings. COM changes are sent even when CfgIP then rejects an address. The success
   * notice appears only if the last device write returned true.
   */
  void bt_apply_actionPerformed(ActionEvent e) {
    int rt = msg.showConfirmDialog(parent.
                                 getProperty("MessageContentApply"),
                                 parent.
                                 getProperty("MessageTitleQuestion"), JOptionPane.YES_NO_OPTION);
    if (0 == rt) {
      CfgCOMPort();
      // bret[0] is the result of the last network write and bret[1] is false when a required
      // address was invalid.
      boolean bret[] = CfgIP();
      if(!bret[1]) {
    	  msg.showMessageDialog(parent.getProperty("addIPAddrInvalid")+" !");
      }else {
      if (bret[0]) {
        msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_2"));
      }
      }
    }
  }

  /**
   * Re-reads device data, rebuilds the LAN buttons and clicks the first to load its values into
   * the fields. Requires at least one LAN, since rbutLan[0] is clicked unconditionally. Pending
   * edits are discarded by setParameter.
   */
  public void refresh() {
    // The controller parameters are updated before setParameter reads them.
    parent.getCurrentDevice().ctlrParameter.update();
    
    // Set before setText runs through the LAN click, so the slot labels use the real slot.
    this.ctlrSlot = parent.dummyMode ? 0 : parent.getCurrentDevice().realDevice.getControllerSlot();
    
    setParameter();
    rb_rs232_1.setSelected(true);
    cb_baudrate.setSelectedIndex(curBaudOfCom1);
    cb_rs232Emulation.setSelectedIndex(curEmulationOfCom1);

    // The old LAN buttons are dropped before the new set is added, so the column shows each LAN
    // once.
    jPanel4.removeAll();
    groupCommOpt = new ButtonGroup();
    groupNetwork = new ButtonGroup();
    rbutLan = new JRadioButton[lanCount];
    int chNo = 0;
    int lanNo = 0;
    for (int i = 0; i < lanCount; i++) {
      rbutLan[i] = new JRadioButton();
      rbutLan[i].setBackground(parent.secondBackground);
      Dimension d = new Dimension(70, 20);
      rbutLan[i].setMaximumSize(d);
      rbutLan[i].setMinimumSize(d);
      rbutLan[i].setPreferredSize(d);
      rbutLan[i].setIcon(radioIcon);
      rbutLan[i].setPressedIcon(pressedIcon);
      rbutLan[i].setRolloverIcon(rolloverIcon);
      rbutLan[i].setRolloverSelectedIcon(rolloverSelectedIcon);
      rbutLan[i].setSelectedIcon(selectedIcon);
      rbutLan[i].addActionListener(new CommunicationParamPanel_rb_lan_actionAdapter(this, i));
      // Same CH/LAN numbering as initValue and setText.
      if(strManagePort[i].equals("")){
          rbutLan[i].setText(parent.getProperty("CH") + " " + (chNo++));
      }else{
          rbutLan[i].setText(parent.getProperty("LAN") + " " + (lanNo++));
      }
      jPanel4.add(rbutLan[i], null);
      groupNetwork.add(rbutLan[i]);
    }
    rb_rs232_1.setSelected(true);
    // doClick fires the listener registered above for index 0, which shows LAN 0's values.
    rbutLan[0].doClick();
    
    // The iSNS list is reloaded only when that page is enabled, which is never in dummy mode.
    if (isISNSEnable) {
        Vector ips = null;
        try {
            ips = new Vector(parent.getCurrentDevice().realDevice.getPage69().getIPs(true));
        }
        catch (UnknownHostException ex) {
            ex.printStackTrace();
        }
        ISNSIPs.setListData(ips);
        ips = null;
    }
      // Sub-panel failures are printed so the rest of the panel stays usable.
      try {
          tgPanel.refresh();
          netProtPanel.refresh();
      }catch (Exception ex) {
          ex.printStackTrace();
      }
    revalidate();
    repaint();
  }

  /**
   * Sends each COM setting whose pending value differs from the device value: emulation through
   * setRs232Termination, baud through setRs232Baudrate, with port 0 for COM 1 and 1 for COM 2. cur
   * is updated before the call, so after a logged failure or in dummy mode the panel treats the
   * value as applied.
   */
  void CfgCOMPort() {
    if (curEmulationOfCom1 != selEmulationOfCom1) {
      curEmulationOfCom1 = selEmulationOfCom1;
      if (!parent.dummyMode) {
        try {
          parent.getCurrentDevice().realDevice.setRs232Termination(0, selEmulationOfCom1);
        }
        catch (EIException ex) {
            Tool.printDebugMsg(ex);
          ex.printStackTrace();
        }
        catch (AgentException ex) {
            Tool.printDebugMsg(ex);
          ex.printStackTrace();
        }
      }
    }
    if (curEmulationOfCom2 != selEmulationOfCom2) {
      curEmulationOfCom2 = selEmulationOfCom2;
      if (!parent.dummyMode) {
        try {
          parent.getCurrentDevice().realDevice.setRs232Termination(1, selEmulationOfCom2);
        }
        catch (EIException ex1) {
            Tool.printDebugMsg(ex1);
          ex1.printStackTrace();
        }
        catch (AgentException ex1) {
            Tool.printDebugMsg(ex1);
          ex1.printStackTrace();
        }
      }
    }
    if (curBaudOfCom1 != selBaudOfCom1) {
      curBaudOfCom1 = selBaudOfCom1;
      if (!parent.dummyMode) {
        try {
          // Adding 3 turns the combo index back into the device baud code, reversing setParameter:
          // index 2 is sent as 5.
          parent.getCurrentDevice().realDevice.setRs232Baudrate(0, selBaudOfCom1 + 3);
        }
        catch (EIException ex2) {
            Tool.printDebugMsg(ex2);
          ex2.printStackTrace();
        }
        catch (AgentException ex2) {
            Tool.printDebugMsg(ex2);
          ex2.printStackTrace();
        }
      }
    }
    if (curBaudOfCom2 != selBaudOfCom2) {
      curBaudOfCom2 = selBaudOfCom2;
      if (!parent.dummyMode) {
        try {
          parent.getCurrentDevice().realDevice.setRs232Baudrate(1, selBaudOfCom2 + 3);
        }
        catch (EIException ex3) {
            Tool.printDebugMsg(ex3);
          ex3.printStackTrace();
        }
        catch (AgentException ex3) {
            Tool.printDebugMsg(ex3);
          ex3.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Accepts a decimal integer from 0 to 128 inclusive; text that does not parse, empty or null
   * included, gives false, as does '129'.
   */
  public boolean isValidV6PrefixLen(String len){
    int ll = -1;
    try{
        int l = Integer.parseInt(len);
        if(l <0 || l>128) return false;
        else return true;
    }catch(Exception e){
        return false;
    }
  }

  /**
   * Applies the network settings of the LAN whose button is selected and returns two flags. [0] is
   * the result of the last setNetworkChannel call, false if none was made. [1] is false when a
   * required address failed validation, in which case the method returns at once. Which values are
   * compared and sent depends on redundant-IP support, IPv6 support and whether the LAN is a
   * management port.
   */
  boolean[] CfgIP() {
    boolean result[] = new boolean[2];
    result[0] = false;
    result[1] = true;
    for (int i = 0; i < lanCount; i++) {
      if (rbutLan[i].isSelected()) {
        //save the data.
        rb_lan_actionPerformed(null, i, true);
        // Replacements sent in place of optional values that fail validation, and fillers for
        // trunk members on a dynamic type.
        String v4InvalidIp = "0.0.0.0";
        String v6InvalidIp = "0000:0000:0000:0000:0000:0000:0000:0000";
        String v6InvalidPrefix = "0";
        
        //if true then need serve other channels of trunk
        ArrayList chs = null;
        String tgId_v6 = null;
        // chs is the trunk group containing this LAN's channel and tgId_v6 a trunk group id from
        // the device; both stay null without trunk support.
        if(this.istgEnable) {
            chs = parent.getCurrentDevice().realDevice.getTrunkGroupByChNum(phyChNo[i]);
            tgId_v6 = parent.getCurrentDevice().realDevice.getAvailableTrunkGroupId();
        }
        
        // First branch: a data channel on a device with both redundant IP and IPv6, where all
        // twelve address values and both types are compared and sent.
        if(parent.getCurrentDevice().supportRedundantIP()
           && this.strManagePort[i].equals("")
           && parent.getCurrentDevice().supportIPV6()){
        
            // Nothing is written unless some type or address differs between cur and sel.
            if(curNetTypeOfLan[i] != selNetTypeOfLan[i] ||
               !curIpAddressOfLan[i].equals(selIpAddressOfLan[i]) ||
               !curSubnetOfLan[i].equals(selSubnetOfLan[i]) ||
               !curGatewayOfLan[i].equals(selGatewayOfLan[i]) ||
               curV6NetTypeOfLan[i] != selV6NetTypeOfLan[i] ||
               !curV6IpAddressOfLan[i].equals(selV6IpAddressOfLan[i]) ||
               !curV6SubnetOfLan[i].equals(selV6SubnetOfLan[i]) ||
               !curV6GatewayOfLan[i].equals(selV6GatewayOfLan[i]) ||
               !curRedundantIpAddressOfLan[i].equals(selRedundantIpAddressOfLan[i]) ||
               !curRedundantSubnetOfLan[i].equals(selRedundantSubnetOfLan[i]) ||
               !curRedundantGatewayOfLan[i].equals(selRedundantGatewayOfLan[i]) ||
               !curV6RedundantIpAddressOfLan[i].equals(selV6RedundantIpAddressOfLan[i]) ||
               !curV6RedundantSubnetOfLan[i].equals(selV6RedundantSubnetOfLan[i]) ||
               !curV6RedundantGatewayOfLan[i].equals(selV6RedundantGatewayOfLan[i])) {
         
                // sel is committed to cur before validation and before the device call.
                curNetTypeOfLan[i] = selNetTypeOfLan[i];
                curIpAddressOfLan[i] = selIpAddressOfLan[i];
                curSubnetOfLan[i] = selSubnetOfLan[i];
                curGatewayOfLan[i] = selGatewayOfLan[i];
             
                curV6NetTypeOfLan[i] = selV6NetTypeOfLan[i];
                boolean isInvalidIPV6=false; 
                // IPv6 is left out of the write, as null arguments, when it is disabled or static
                // with all three fields empty.
                if((curV6NetTypeOfLan[i]==0 && selV6IpAddressOfLan[i].equals("")
                    && selV6SubnetOfLan[i].equals("") && selV6GatewayOfLan[i].equals(""))
                    || curV6NetTypeOfLan[i] == 2) isInvalidIPV6 = true;
                
                curV6IpAddressOfLan[i] = selV6IpAddressOfLan[i];
                curV6SubnetOfLan[i] = selV6SubnetOfLan[i];
                curV6GatewayOfLan[i] = selV6GatewayOfLan[i];
                
                curRedundantIpAddressOfLan[i] = selRedundantIpAddressOfLan[i];
                curRedundantSubnetOfLan[i] = selRedundantSubnetOfLan[i];
                curRedundantGatewayOfLan[i] = selRedundantGatewayOfLan[i];
                
                curV6RedundantIpAddressOfLan[i] = selV6RedundantIpAddressOfLan[i];
                curV6RedundantSubnetOfLan[i] = selV6RedundantSubnetOfLan[i];
                curV6RedundantGatewayOfLan[i] = selV6RedundantGatewayOfLan[i];
                
                if(curNetTypeOfLan[i] ==0){
                    if(!parent.isValidIPV4(curIpAddressOfLan[i])) {
                        result[1] = false;
                        return result;
                    }
                    if(!parent.isValidIPV4(curSubnetOfLan[i])){
                        curSubnetOfLan[i] = v4InvalidIp;
                    }
                    if(!parent.isValidIPV4(curGatewayOfLan[i])){
                        curGatewayOfLan[i] = v4InvalidIp;
                    }
                    // Always true in this branch; the partner slot is validated the same way as
                    // the own slot.
                    if(parent.getCurrentDevice().supportRedundantIP()){
                        if(!parent.isValidIPV4(curRedundantIpAddressOfLan[i])) {
                            result[1] = false;
                            return result;
                        }
                        if(!parent.isValidIPV4(curRedundantSubnetOfLan[i])){
                            curRedundantSubnetOfLan[i] = v4InvalidIp;
                        }
                        if(!parent.isValidIPV4(curRedundantGatewayOfLan[i])){
                            curRedundantGatewayOfLan[i] = v4InvalidIp;
                        }
                    }
                }
                
                // For static IPv6 the address must pass isValidIp; a bad prefix becomes 0 and a
                // bad route the all-zero IPv6 string, so prefix '200' fails the 0 to 128 check and
                // is sent as 0.
                if(!isInvalidIPV6 && curV6NetTypeOfLan[i] == 0){
                    if(!parent.isValidIp(curV6IpAddressOfLan[i])) {
                        result[1] = false;
                        return result;
                    }
                    if(!this.isValidV6PrefixLen(curV6SubnetOfLan[i])) {
                        curV6SubnetOfLan[i] = v6InvalidPrefix;
                    }
                    if(!parent.isValidIp(curV6GatewayOfLan[i])){
                        curV6GatewayOfLan[i] = v6InvalidIp;
                    }
                    
                    if(parent.getCurrentDevice().supportRedundantIP()){
                        if(!parent.isValidIp(curV6RedundantIpAddressOfLan[i])) {
                        result[1] = false;
                        return result;
                        }
                        if(!this.isValidV6PrefixLen(curV6RedundantSubnetOfLan[i])) {
                            curV6RedundantSubnetOfLan[i] = v6InvalidPrefix;
                        }
                        if(!parent.isValidIp(curV6RedundantGatewayOfLan[i])){
                            curV6RedundantGatewayOfLan[i] = v6InvalidIp;
                        }
                    }
                }
                
                // Dummy mode keeps the committed values but contacts no device.
                if (!parent.dummyMode) {
                  try {
                    // Arguments in order: IPv4 address, mask and gateway; IPv6 address, prefix and
                    // route; the same six for the partner slot; then physical channel, IPv4 type
                    // and IPv6 type. IPv4 values are null for any type above 0, that is any
                    // non-static type.
                    result[0] = parent.getCurrentDevice().realDevice.setNetworkChannel((curNetTypeOfLan[i] > 0) ? null : curIpAddressOfLan[i],
                                                                     (curNetTypeOfLan[i] > 0) ? null : curSubnetOfLan[i],
                                                                     (curNetTypeOfLan[i] > 0) ? null : curGatewayOfLan[i],
                                                                     (isInvalidIPV6)?null:curV6IpAddressOfLan[i],
                                                                     (isInvalidIPV6)?null:curV6SubnetOfLan[i],
                                                                     (isInvalidIPV6)?null:curV6GatewayOfLan[i],
                                                                     (curNetTypeOfLan[i] > 0) ? null:curRedundantIpAddressOfLan[i],
                                                                     (curNetTypeOfLan[i] > 0) ? null:curRedundantSubnetOfLan[i],
                                                                     (curNetTypeOfLan[i] > 0) ? null:curRedundantGatewayOfLan[i],
                                                                     (isInvalidIPV6)?null:curV6RedundantIpAddressOfLan[i],
                                                                     (isInvalidIPV6)?null:curV6RedundantSubnetOfLan[i],
                                                                     (isInvalidIPV6)?null:curV6RedundantGatewayOfLan[i],
                                                                     phyChNo[i], curNetTypeOfLan[i], curV6NetTypeOfLan[i]);
                    if(chs!=null && chs.size()>=2) {
                      for(Channel ch: (ArrayList<Channel>)chs){
                          if(curNetTypeOfLan[i] == 0){
                              if(ch.getPhysicalChannelNumber()!=phyChNo[i])
                                  result[0] = parent.getCurrentDevice().realDevice.setNetworkChannel((curNetTypeOfLan[i] > 0) ? null : curIpAddressOfLan[i],
                                                        (curNetTypeOfLan[i] > 0) ? null : curSubnetOfLan[i],
                                                        (curNetTypeOfLan[i] > 0) ? null : curGatewayOfLan[i],
                                                        (isInvalidIPV6)?null:curV6IpAddressOfLan[i],
                                                        (isInvalidIPV6)?null:curV6SubnetOfLan[i],
                                                        (isInvalidIPV6)?null:curV6GatewayOfLan[i],
                                                        (curNetTypeOfLan[i] > 0) ? null:curRedundantIpAddressOfLan[i],
                                                        (curNetTypeOfLan[i] > 0) ? null:curRedundantSubnetOfLan[i],
                                                        (curNetTypeOfLan[i] > 0) ? null:curRedundantGatewayOfLan[i],
                                                        (isInvalidIPV6)?null:curV6RedundantIpAddressOfLan[i],
                                                        (isInvalidIPV6)?null:curV6RedundantSubnetOfLan[i],
                                                        (isInvalidIPV6)?null:curV6RedundantGatewayOfLan[i],
                                                        ch.getPhysicalChannelNumber(), curNetTypeOfLan[i], curV6NetTypeOfLan[i]);
                          }else{
                              if(null==tgId_v6) continue;
                              result[0] = parent.getCurrentDevice().realDevice.setNetworkChannel(tgId_v6,
                                        v4InvalidIp,v4InvalidIp,
                                        (isInvalidIPV6)?null:curV6IpAddressOfLan[i],
                                        (isInvalidIPV6)?null:curV6SubnetOfLan[i],
                                        (isInvalidIPV6)?null:curV6GatewayOfLan[i],
                                        tgId_v6,
                                        v4InvalidIp,v4InvalidIp,
                                        (isInvalidIPV6)?null:curV6RedundantIpAddressOfLan[i],
                                        (isInvalidIPV6)?null:curV6RedundantSubnetOfLan[i],
                                        (isInvalidIPV6)?null:curV6RedundantGatewayOfLan[i],
                                        ch.getPhysicalChannelNumber(), 0, curV6NetTypeOfLan[i]);
                          }
                      }
                    }
                  } catch (Exception ex) {
                      // Any exception, including one from a later trunk member, shows the generic
                      // failure dialog; values already committed to cur stay committed.
                      Tool.printDebugMsg(ex);
                    ex.printStackTrace();
                    JOptionPane.
                        showMessageDialog(parent,
                                          parent.
                                          getProperty("cfgParaPaneIPFaied") +
                                          " !",
                                          parent.
                                          getProperty("MessageTitleError"),
                                          JOptionPane.ERROR_MESSAGE);
                  }
                }
            }
        
        }else if(parent.getCurrentDevice().supportIPV6() &&
           ((parent.getCurrentDevice().supportRedundantIP() && !this.strManagePort[i].equals(""))
            ||(!parent.getCurrentDevice().supportRedundantIP() && this.strManagePort[i].equals(""))
            ||(!parent.getCurrentDevice().supportRedundantIP() && !this.strManagePort[i].equals("")))){
            // Second branch, every other IPv6 case: management ports on redundant-IP devices and
            // all LANs on other IPv6 devices. Only the own-slot IPv4 and IPv6 values are compared,
            // and the partner arguments are always null.
            if (curNetTypeOfLan[i] != selNetTypeOfLan[i] ||
                !curIpAddressOfLan[i].equals(selIpAddressOfLan[i]) ||
                !curSubnetOfLan[i].equals(selSubnetOfLan[i]) ||
                !curGatewayOfLan[i].equals(selGatewayOfLan[i]) ||
                curV6NetTypeOfLan[i] != selV6NetTypeOfLan[i] ||
                !curV6IpAddressOfLan[i].equals(selV6IpAddressOfLan[i]) ||
                !curV6SubnetOfLan[i].equals(selV6SubnetOfLan[i]) ||
                !curV6GatewayOfLan[i].equals(selV6GatewayOfLan[i]) 
                ) {
              curNetTypeOfLan[i] = selNetTypeOfLan[i];
              curIpAddressOfLan[i] = selIpAddressOfLan[i];
              curSubnetOfLan[i] = selSubnetOfLan[i];
              curGatewayOfLan[i] = selGatewayOfLan[i];
              
              curV6NetTypeOfLan[i] = selV6NetTypeOfLan[i];
              boolean isInvalidIPV6 = false;  
              // && binds tighter than ||, so this is the same test as in the first branch: static
              // with all fields empty, or type 2.
              if(curV6NetTypeOfLan[i]==0 && selV6IpAddressOfLan[i].equals("")
                    && selV6SubnetOfLan[i].equals("") && selV6GatewayOfLan[i].equals("")
                    || curV6NetTypeOfLan[i] == 2) isInvalidIPV6 = true;
              
              curV6IpAddressOfLan[i] = selV6IpAddressOfLan[i];
              curV6SubnetOfLan[i] = selV6SubnetOfLan[i];
              curV6GatewayOfLan[i] = selV6GatewayOfLan[i];
                
              // Same rules as the first branch: a bad static IPv4 address aborts, a bad mask or
              // gateway becomes 0.0.0.0.
              if(curNetTypeOfLan[i] ==0){
                    if(!parent.isValidIPV4(curIpAddressOfLan[i])) {
                        result[1] = false;
                        return result;
                    }
                        if(!parent.isValidIPV4(curSubnetOfLan[i])){
                            curSubnetOfLan[i] = v4InvalidIp;
                        }
                        if(!parent.isValidIPV4(curGatewayOfLan[i])){
                            curGatewayOfLan[i] = v4InvalidIp;
                        }
                }
                
                // Same IPv6 rules as the first branch, without the partner slot.
                if(!isInvalidIPV6 && curV6NetTypeOfLan[i] == 0){
                    if(!parent.isValidIp(curV6IpAddressOfLan[i])) {
                        result[1] = false;
                        return result;
                    }
                    if(!this.isValidV6PrefixLen(curV6SubnetOfLan[i])) {
                            curV6SubnetOfLan[i] = v6InvalidPrefix;
                    }
                    if(!parent.isValidIp(curV6GatewayOfLan[i])){
                            curV6GatewayOfLan[i] = v6InvalidIp;
                    }
                }

              if (!parent.dummyMode) {
                try {
                  result[0] = parent.getCurrentDevice().realDevice.setNetworkChannel((curNetTypeOfLan[i] > 0) ? null : curIpAddressOfLan[i],
                                                                   (curNetTypeOfLan[i] > 0) ? null : curSubnetOfLan[i],
                                                                   (curNetTypeOfLan[i] > 0) ? null : curGatewayOfLan[i],
                                                                   (isInvalidIPV6)?null:curV6IpAddressOfLan[i],
                                                                   (isInvalidIPV6)?null:curV6SubnetOfLan[i],
                                                                   (isInvalidIPV6)?null:curV6GatewayOfLan[i],
                                                                   null,null,null,null,null,null,
                                                                   phyChNo[i], curNetTypeOfLan[i], curV6NetTypeOfLan[i]);
                  // Trunk members are handled as in the first branch, with the partner arguments
                  // null.
                  if(chs!=null && chs.size()>=2) {
                      for(Channel ch: (ArrayList<Channel>)chs){
                          if(curNetTypeOfLan[i] == 0){
                            if(ch.getPhysicalChannelNumber()!=phyChNo[i])
                                result[0] = parent.getCurrentDevice().realDevice.setNetworkChannel((curNetTypeOfLan[i] > 0) ? null : curIpAddressOfLan[i],
                                                      (curNetTypeOfLan[i] > 0) ? null : curSubnetOfLan[i],
                                                      (curNetTypeOfLan[i] > 0) ? null : curGatewayOfLan[i],
                                                      (isInvalidIPV6)?null:curV6IpAddressOfLan[i],
                                                      (isInvalidIPV6)?null:curV6SubnetOfLan[i],
                                                      (isInvalidIPV6)?null:curV6GatewayOfLan[i],
                                                      null,null,null,null,null,null,
                                                      ch.getPhysicalChannelNumber(), curNetTypeOfLan[i], curV6NetTypeOfLan[i]);
                          }else{
                            if(null==tgId_v6) continue;
                            result[0] = parent.getCurrentDevice().realDevice.setNetworkChannel(tgId_v6,v4InvalidIp,v4InvalidIp,
                                                                                (isInvalidIPV6)?null:curV6IpAddressOfLan[i],
                                                                                (isInvalidIPV6)?null:curV6SubnetOfLan[i],
                                                                                (isInvalidIPV6)?null:curV6GatewayOfLan[i],
                                                                                null,null,null,null,null,null,
                                                                                ch.getPhysicalChannelNumber(), 0, curV6NetTypeOfLan[i]);
                          }
                      }
                  }
                } catch (Exception ex) {
                    Tool.printDebugMsg(ex);
                  ex.printStackTrace();
                  JOptionPane.
                      showMessageDialog(parent,
                                        parent.
                                        getProperty("cfgParaPaneIPFaied") +
                                        " !",
                                        parent.
                                        getProperty("MessageTitleError"),
                                        JOptionPane.ERROR_MESSAGE);
                }
              }
            }
        }else if (parent.getCurrentDevice().supportRedundantIP() && !parent.getCurrentDevice().supportIPV6()
                   && this.strManagePort[i].equals("")){
         
          if (curNetTypeOfLan[i] != selNetTypeOfLan[i] ||
              !curIpAddressOfLan[i].equals(selIpAddressOfLan[i]) ||
              !curSubnetOfLan[i].equals(selSubnetOfLan[i]) ||
              !curGatewayOfLan[i].equals(selGatewayOfLan[i]) ||
              !curRedundantIpAddressOfLan[i].equals(selRedundantIpAddressOfLan[i]) ||
              !curRedundantSubnetOfLan[i].equals(selRedundantSubnetOfLan[i]) ||
              !curRedundantGatewayOfLan[i].equals(selRedundantGatewayOfLan[i])
               ) {
            curNetTypeOfLan[i] = selNetTypeOfLan[i];
            curIpAddressOfLan[i] = selIpAddressOfLan[i];
            curSubnetOfLan[i] = selSubnetOfLan[i];
            curGatewayOfLan[i] = selGatewayOfLan[i];
            
            curRedundantIpAddressOfLan[i] = selRedundantIpAddressOfLan[i];
            curRedundantSubnetOfLan[i] = selRedundantSubnetOfLan[i];
            curRedundantGatewayOfLan[i] = selRedundantGatewayOfLan[i];
            
            if(curNetTypeOfLan[i] ==0){
                    if(!parent.isValidIPV4(curRedundantIpAddressOfLan[i])) {
                        result[1] = false;
                        return result;
                    }
                    if(!parent.isValidIPV4(curIpAddressOfLan[i])) {
                        result[1] = false;
                        return result;
                    }
                    if(!parent.isValidIPV4(curSubnetOfLan[i])){
                        curSubnetOfLan[i] = v4InvalidIp;
                    }
                    if(!parent.isValidIPV4(curGatewayOfLan[i])){
                        curGatewayOfLan[i] = v4InvalidIp;
                    }
                }
            
            if (!parent.dummyMode) {
              try {                          
                  // All IPv6 arguments are null, and the IPv6 type is passed as read from the
                  // device.
                  result[0] = parent.getCurrentDevice().realDevice.setNetworkChannel((curNetTypeOfLan[i] > 0) ? null : curIpAddressOfLan[i],
                                                      (curNetTypeOfLan[i] > 0) ? null : curSubnetOfLan[i],
                                                      (curNetTypeOfLan[i] > 0) ? null : curGatewayOfLan[i],
                                                      null,null,null,
                                                      (curNetTypeOfLan[i] > 0) ? null:curRedundantIpAddressOfLan[i],
                                                      (curNetTypeOfLan[i] > 0) ? null:curRedundantSubnetOfLan[i],
                                                      (curNetTypeOfLan[i] > 0) ? null:curRedundantGatewayOfLan[i],
                                                      null, null, null,
                                                      phyChNo[i], curNetTypeOfLan[i], curV6NetTypeOfLan[i]);
                if(chs!=null && chs.size()>=2) {
                  for(Channel ch: (ArrayList<Channel>)chs){
                      if(curNetTypeOfLan[i] == 0){
                          if(ch.getPhysicalChannelNumber()!=phyChNo[i])
                              result[0] = parent.getCurrentDevice().realDevice.setNetworkChannel((curNetTypeOfLan[i] > 0) ? null : curIpAddressOfLan[i],
                                                    (curNetTypeOfLan[i] > 0) ? null : curSubnetOfLan[i],
                                                    (curNetTypeOfLan[i] > 0) ? null : curGatewayOfLan[i],
                                                    null,null,null,
                                                    (curNetTypeOfLan[i] > 0) ? null:curRedundantIpAddressOfLan[i],
                                                    (curNetTypeOfLan[i] > 0) ? null:curRedundantSubnetOfLan[i],
                                                    (curNetTypeOfLan[i] > 0) ? null:curRedundantGatewayOfLan[i],
                                                    null, null, null,
                                                    ch.getPhysicalChannelNumber(), curNetTypeOfLan[i], curV6NetTypeOfLan[i]);
                      }else{
                          if(tgId_v6 == null) continue;
                          result[0] = parent.getCurrentDevice().realDevice.setNetworkChannel(tgId_v6,v4InvalidIp,v4InvalidIp,null,null,null,
                                                                                tgId_v6,v4InvalidIp,v4InvalidIp,
                                                                                null,null,null,
                                                                                ch.getPhysicalChannelNumber(), 0, curV6NetTypeOfLan[i]);
                      }
                  }
              }
              } catch (Exception ex) {
                  Tool.printDebugMsg(ex);
                ex.printStackTrace();
                JOptionPane.
                    showMessageDialog(parent,
                                      parent.
                                      getProperty("cfgParaPaneIPFaied") + " !",
                                      parent.
                                      getProperty("MessageTitleError"),
                                      JOptionPane.ERROR_MESSAGE);
              }
            }
          }
        }else {
          // Last branch, no IPv6 and no partner slot in use: only the IPv4 type and three values
          // are compared. Unlike the other branches, the IPv4 values are passed even for
          // non-static types.
          if (curNetTypeOfLan[i] != selNetTypeOfLan[i] ||
              !curIpAddressOfLan[i].equals(selIpAddressOfLan[i]) ||
              !curSubnetOfLan[i].equals(selSubnetOfLan[i]) ||
              !curGatewayOfLan[i].equals(selGatewayOfLan[i])) {
            curNetTypeOfLan[i] = selNetTypeOfLan[i];
            curIpAddressOfLan[i] = selIpAddressOfLan[i];
            curSubnetOfLan[i] = selSubnetOfLan[i];
            curGatewayOfLan[i] = selGatewayOfLan[i];
            if(curNetTypeOfLan[i] ==0){
                    if(!parent.isValidIPV4(curIpAddressOfLan[i])) {
                        result[1] = false;
                        return result;
                    }
                    if(!parent.isValidIPV4(curSubnetOfLan[i])){
                        curSubnetOfLan[i] = v4InvalidIp;
                    }
                    if(!parent.isValidIPV4(curGatewayOfLan[i])){
                        curGatewayOfLan[i] = v4InvalidIp;
                    }
                }
            
            if (!parent.dummyMode) {
              try {
                  result[0] = parent.getCurrentDevice().realDevice.setNetworkChannel(curIpAddressOfLan[i], curSubnetOfLan[i],
                                                                   curGatewayOfLan[i],null,null,null,
                                                                   null,null,null,null,null,null,phyChNo[i], curNetTypeOfLan[i], curV6NetTypeOfLan[i]);
                  if(chs!=null && chs.size()>=2) {
                      for(Channel ch: (ArrayList<Channel>)chs){
                          if(curNetTypeOfLan[i] == 0){
                              if(ch.getPhysicalChannelNumber()!=phyChNo[i])
                                  result[0] = parent.getCurrentDevice().realDevice.setNetworkChannel(curIpAddressOfLan[i], curSubnetOfLan[i],
                                                           curGatewayOfLan[i],null,null,null, null,null,null,null,null,null,
                                                           ch.getPhysicalChannelNumber(), curNetTypeOfLan[i], curV6NetTypeOfLan[i]);
                          }else{
                              result[0] = parent.getCurrentDevice().realDevice.setNetworkChannel(tgId_v6,v4InvalidIp,v4InvalidIp,null,null,null,
                                                                                null,null,null,
                                                                                null,null,null,
                                                                                ch.getPhysicalChannelNumber(), 0, curV6NetTypeOfLan[i]);
                          }
                      }
                  }

              } catch (Exception ex) {
                  Tool.printDebugMsg(ex);
                ex.printStackTrace();
                JOptionPane.
                    showMessageDialog(parent,
                                      parent.
                                      getProperty("cfgParaPaneIPFaied") + " !",
                                      parent.
                                      getProperty("MessageTitleError"),
                                      JOptionPane.ERROR_MESSAGE);
              }
            }
          }
        }
      }
    }
    // result[0] stays false if no LAN button is selected, nothing changed, or in dummy mode.
    return result;
  }

  /**
   * Reapplies every localized string, for example after a language change, and
   * rb_lan_actionPerformed also calls it on each LAN switch. It indexes rbutLan[0] and
   * strManagePort[curLanIdx] without checks, so at least one LAN must exist.
   */
  public void setText() {
    // Resets the port box label to LAN 0's form; rb_lan_actionPerformed overwrites it for the
    // shown LAN right after calling this.
    lanPortBox.setLabel(rbutLan[0].getText() + " -- " + macAddrOfLan[0]);
    //Communication Parameters
    for (int i = 0; i < rbCommOpt.length; i++) {
      if(i==0) rbCommOpt[i].setText(parent.getProperty("CommParameters_1"));
      else if(i==1) rbCommOpt[i].setText(parent.getProperty("NetProtocal_Protocal"));
      else if(i==2)rbCommOpt[i].setText(parent.getProperty("CommParameters_2"));
      else if(i==3) rbCommOpt[i].setText(parent.getProperty("trunkGroupRadioButton"));
    }

    // Same CH/LAN numbering as initValue and refresh, so button texts stay stable across a
    // language change.
    int chNo = 0;
    int lanNo = 0;
    for (int i = 0; i < lanCount; i++) {
      if(strManagePort[i].equals("")){
          rbutLan[i].setText(parent.getProperty("CH") + " " + (chNo++));
      }else{
          rbutLan[i].setText(parent.getProperty("LAN") + " " + (lanNo++));
      }
    }
    rb_none.setText(parent.getProperty("None"));
    rb_bootp.setText(parent.getProperty("BOOTP"));
    rb_rarp.setText(parent.getProperty("RARP"));
    rb_dhcp.setText(parent.getProperty("DHCP"));
    rb_static.setText(parent.getProperty("Static"));
    
    rb_V6dhcp.setText(parent.getProperty("Auto"));
    rb_V6static.setText(parent.getProperty("Static"));
    rb_V6disable.setText(parent.getProperty("Disabled"));
    
    // Slot-qualified labels only for a data channel on a redundant-IP device; ctlrSlot decides
    // which slot is named first.
    if(parent.getCurrentDevice().supportRedundantIP() && 
      strManagePort[this.curLanIdx].equals("")){
        String lb_ctlr = null;
        String lb_pqtlr = null;
        if(this.ctlrSlot == 0){
            lb_ctlr = parent.getProperty("cfgParaPaneIpSlotA");
            lb_pqtlr = parent.getProperty("cfgParaPaneIpSlotB");
        }else{
            lb_ctlr = parent.getProperty("cfgParaPaneIpSlotB");
            lb_pqtlr = parent.getProperty("cfgParaPaneIpSlotA");
        }
        this.l_ipAddress.setText(lb_ctlr + " " + parent.getProperty("cfgParaPaneIpAddr") + ":");
        this.l_subnetMask.setText(lb_ctlr + " " + parent.getProperty("cfgParaPaneIpSubMask") + ":");
        this.l_gateway.setText(lb_ctlr + " " + parent.getProperty("cfgParaPaneIpGeteway") + ":");
        this.l_V6ipAddress.setText(lb_ctlr + " " + parent.getProperty("cfgParaPaneIpv6Addr") + ":");
        this.l_V6subnetMask.setText(lb_ctlr + " " + parent.getProperty("cfgParaPanePrefixLen") + ":" );
        this.l_V6gateway.setText(lb_ctlr + " " + parent.getProperty("cfgParaPaneIpV6Route") + ":");
        
        this.l_ipAddress_R.setText(lb_pqtlr + " " + parent.getProperty("cfgParaPaneIpAddr") + ":");
        this.l_subnetMask_R.setText(lb_pqtlr + " " + parent.getProperty("cfgParaPaneIpSubMask") + ":");
        this.l_gateway_R.setText(lb_pqtlr + " " + parent.getProperty("cfgParaPaneIpGeteway") + ":");
        this.l_V6ipAddress_R.setText(lb_pqtlr + " " + parent.getProperty("cfgParaPaneIpv6Addr") + ":");
        this.l_V6subnetMask_R.setText(lb_pqtlr + " " + parent.getProperty("cfgParaPanePrefixLen") + ": ");
        this.l_V6gateway_R.setText(lb_pqtlr + " " + parent.getProperty("cfgParaPaneIpV6Route") + ":");
    }else{
        this.l_ipAddress.setText(parent.getProperty("cfgParaPaneIpAddr") + ":");
        this.l_subnetMask.setText(parent.getProperty("cfgParaPaneIpSubMask") + ":");
        this.l_gateway.setText(parent.getProperty("cfgParaPaneIpGeteway") + ":");
        this.l_V6ipAddress.setText(parent.getProperty("cfgParaPaneIpv6Addr") + ":");
        this.l_V6subnetMask.setText(parent.getProperty("cfgParaPanePrefixLen") + ":");
        this.l_V6gateway.setText(parent.getProperty("cfgParaPaneIpV6Route") + ":");
        
        this.l_ipAddress_R.setText(parent.getProperty("cfgParaPaneIpAddr") + ":");
        this.l_subnetMask_R.setText(parent.getProperty("cfgParaPaneIpSubMask") + ":");
        this.l_gateway_R.setText(parent.getProperty("cfgParaPaneIpGeteway") + ":");
        this.l_V6ipAddress_R.setText(parent.getProperty("cfgParaPaneIpv6Addr") + ":");
        this.l_V6subnetMask_R.setText(parent.getProperty("cfgParaPanePrefixLen") + ":");
        this.l_V6gateway_R.setText(parent.getProperty("cfgParaPaneIpV6Route") + ":");
    }
    
    rs232Box.setLabel(parent.getProperty("cfgParaPaneIpRs232Port"));
    // The port box label follows the selected COM button, so the combo handlers keep
    // attributing changes to the port whose values are shown.
    rs232PortBox.setLabel(parent.getProperty("COM") + (rb_rs232_2.isSelected() ? " 2" : " 1"));
    
    l_baudrate.setText(parent.getProperty("cfgParaPaneBaudRate") + ": ");
    l_rs232Emulation.setText(parent.getProperty("cfgParaPaneTermEmu") + ": ");

    l_baudrate.setToolTipText(parent.getProperty("cfgParaPaneBaudRate"));
    l_rs232Emulation.setToolTipText(parent.getProperty("cfgParaPaneTermEmu"));

    rb_rs232_2.setText(parent.getProperty("COM") + " 2");
    rb_rs232_1.setText(parent.getProperty("COM") + " 1");

    bt_apply.setActionCommand(parent.getProperty("ButApply"));
    bt_apply.setText(parent.getProperty("ButApply"));

    networkBox.setLabel(parent.getProperty("cfgParaPaneNetInterface"));
    
    ISNSGroup.setLabel(parent.getProperty("cfgParaPaneISNS"));
    netProtGBox.setLabel(parent.getProperty("NetProtocal_Protocal"));
    tgGBox.setLabel(parent.getProperty("trunkGroupRadioButton"));
    // The sub-panels relabel themselves as well, so one call updates every page.
    netProtPanel.setText();
    tgPanel.setText();
    revalidate();
    repaint();
  }

  /**
   * Combo of baud rates; makeItemStrings fills it and must run before any index is selected, since
   * jbInit selects an index straight after calling it.
   */
  class BaudRateComboBox extends MyComboBox {
    /**
     * Fills the combo items together with the itemStrings and valueList arrays inherited from
     * MyComboBox, keeping text and device code at the same index.
     */
    public void makeItemStrings() {
      // Dummy mode uses a fixed list with codes 3 to 8 at indices 0 to 5, so index equals code
      // minus 3, the offset setParameter and CfgCOMPort use.
      if (parent.dummyMode) {
        itemStrings = new String[6];
        valueList = new int[6];
        addItem("2400");
        addItem("4800");
        addItem("9600");
        addItem("19200");
        addItem("38400");
        addItem("115200");
        itemStrings[0] = "2400";
        itemStrings[1] = "4800";
        itemStrings[2] = "9600";
        itemStrings[3] = "19200";
        itemStrings[4] = "38400";
        itemStrings[5] = "115200";
        valueList[0] = 3;
        valueList[1] = 4;
        valueList[2] = 5;
        valueList[3] = 6;
        valueList[4] = 7;
        valueList[5] = 8;
      }
      else {
          // Real devices report the first and last code; each code i becomes an item reading (1 <<
          // i) * 300 and valueList keeps i. With min 3 and max 6 the items are 2400, 4800, 9600
          // and 19200 with codes 3 to 6.
          int maxBaudRate = parent.getCurrentDevice().realDevice.getPage21().getMaxBaudRateIndex();
          int minBaudRate = parent.getCurrentDevice().realDevice.getPage21().getMinBaudRateIndex();
        // Sized max - min + 1 so both end codes are included, with the item index equal to i minus
        // minBaudRate.
        itemStrings = new String[maxBaudRate - minBaudRate + 1];
        valueList = new int[maxBaudRate - minBaudRate + 1];
        for (int i = minBaudRate; i <= maxBaudRate; i++) {
          itemStrings[i - minBaudRate] = Integer.toString((1 << i) * 300);
          addItem(Integer.toString((1 << i) * 300));
          valueList[i -minBaudRate] = i;
        }
      }
    }
  }

}

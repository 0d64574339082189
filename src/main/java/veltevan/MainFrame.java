/*
 * Hosts one controller's management window inside the desktop: a navigation tree on the left, a
 * pane area on the right, and event-log and configuration-list tabs below. Each pane supplies a
 * tree node and its own TreeSelectionListener, so selecting a node lets the panes switch
 * themselves, while menu items carry the same localized text and jump to the node with that text.
 * Controller notifications reach notifyCall and are queued on queueThread, and notifyOperation
 * dispatches a notification by category into the chk*Issue helpers, which reload the device
 * wrappers (drives, LDs, LVs and the SAS, BAS, BAT, SMS and SMP maps and table models) and refresh
 * the affected panes. The wrapped device returned by getCurrentDevice is the state everything
 * shares. refresh reloads it whole, changeDualDevice swaps it with the redundant partner, and
 * this_internalFrameClosed releases it along with every dialog and thread.
 */
package veltevan;
import com.lib.xmlobject.InfoTreePanel;
import jalterix.AgentException;
import jalterix.EIException;
import jalterix.NotifyHandler;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.PAGE110;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;
import veltevan.Installation.InstallWizardPane;
import veltevan.Installation.QuickInstallPane;
import veltevan.channel.FibreChannelStatusPanel;
import veltevan.channel.HostChannelPanel;
import veltevan.drive.DriveIssue;
import veltevan.drive.DrivePane;
import veltevan.hostlunmap.HostLunPanel;
import veltevan.job.FreezedDialog;
import veltevan.job.JobStatusPane;
import veltevan.logicalDrive.DeletedLdPane;
import veltevan.logicalDrive.LDIssue;
import veltevan.logicalDrive.LdCreatePane;
import veltevan.logicalDrive.LdInfoPane;
import veltevan.logicalDrive.LdPane;
import veltevan.logicalVolume.LvCreatePane;
import veltevan.logicalVolume.LvInfoPane;
import veltevan.logicalVolume.LvPane;
import veltevan.message.EvtPane;
import veltevan.message.JOptionPanel;
import veltevan.parameter.CfgParameterPane;
import veltevan.parameter.SystemInfoPane;
import veltevan.schedule.TaskScheduleListPanel;
import veltevan.snapshot.DataServicePane;
import veltevan.snapshot.RemoteReplicationPane;
import veltevan.snapshot.ScheduleAgentPane;
import veltevan.snapshot.SnapshotPane;
import veltevan.snapshot.VolumeCopyMirrorPane;
import veltevan.sound.AlertSound;
import veltevan.statistics.StatisticsPanel;
import veltevan.tool.BrowserControl;
import veltevan.view.EnvironmentPane;
import veltevan.view.layout.LoadingDialog;

/**
 * Implements NotifyHandler so that the connected jalterix.Device, which receives this frame
 * through setNotifyHandler in the constructor, delivers its notifications here. Implements
 * SetTextCall so the frame can be relabelled after a language change.
 */
public class MainFrame extends  JInternalFrame implements NotifyHandler,SetTextCall {
    /**
     * Colour the shared colours below start from; DesktopFrame replaces them from its settings
     * before any frame is built.
     */
    public static Color defaultColor = Color.white;
    /**
     * Each of these copies defaultColor's value once, when the class is initialised. Assigning
     * defaultColor later leaves them unchanged, so every colour has to be assigned on its own.
     */
    public static Color secondBackground = MainFrame.defaultColor;
    public static Color buttonColor = MainFrame.defaultColor;
    public static Color listSelectedForeground = MainFrame.defaultColor;
    public static Color tableHeaderBackground = MainFrame.defaultColor;
    public static Color tableHeaderForeground = MainFrame.defaultColor;
    public static Color tableRowBackground = MainFrame.defaultColor;
    public static Color tableRowForeground = MainFrame.defaultColor;
    public static Color titleBackground = MainFrame.defaultColor;
    public static Color titleForeground = MainFrame.defaultColor;
    public static Color frontViewBackground = MainFrame.defaultColor;
    public static Color frontViewSelectedDrive = MainFrame.defaultColor;

    // firmware levels of the controller
    public boolean support347FW = false;
    /**
     * Like support347FW, these are copied from the connected device in the constructor and stay
     * false in dummy mode.
     */
    public boolean support348FW = false;
    public boolean support349FW = false;
    public boolean support361FW = false;

    public boolean isApplet = false;
    StatisticsPanel statisticsNode;
    /**
     * Only one tree is ever built: rootTree when the device supports snapshots and naviTree
     * otherwise. Every use first checks supportSnapshot to pick the one that is not null.
     */
    JTree rootTree;
    JTree naviTree;
    DefaultMutableTreeNode cfgNode ;
    /**
     * snapshotNode exists only for snapshot devices, and setText and addItemToDataServiceNode
     * touch it only under that check.
     */
    DefaultMutableTreeNode snapshotNode ;
    /**
     * Stays null in dummy mode and on controllers without LG host onlining. Nodes, menu items and
     * listeners for it are added only when it exists.
     */
    DeletedLdPane delLdPane;
    LdPane ldCfgPane1;
    public LvPane lvPane;
    DrivePane drivePane;
    public CfgParameterPane paramNode;
    SystemInfoPane systemInfoNode;
    public HostLunPanel hostlunpanel;
    public HostChannelPanel chlNode;
    public LdCreatePane ldPane1;
    public QuickInstallPane quickInstallPane;
    InstallWizardPane installWizardPane;

    public DataServicePane dataServicePane;
    public SnapshotPane snapshotMaintainPane;
    public VolumeCopyMirrorPane volumeCopyMirrorPane;
    public RemoteReplicationPane remoteReplicationPane;
    public SnapshotPane snapshotCfgPane;
    public LvCreatePane lvPane1;
    public RemoteMEIDDialog remoteMEIDDialog;
    JMenu mnuAction = new JMenu();
    JMenu mnuConfiguration = new JMenu();
    JMenu mnuDataService = new JMenu();
    JMenuItem mnuParameter = new JMenuItem();
    JMenuItem mnuQInstall = new JMenuItem();
    JMenuItem mnuInstallWz = new JMenuItem();
    JMenuItem mnuDataServiceInfor = new JMenuItem();
    JMenuItem mnuDataServiceMaintain = new JMenuItem();
    JMenuItem mnuDataServiceConfig = new JMenuItem();
    JMenuItem mnuSplitMirror = new JMenuItem();
    JMenuItem mnuVolCopy = new JMenuItem();
    JMenuItem mnuVolCopyMirror = new JMenuItem();
    JMenuItem mnuRemoteReplication = new JMenuItem();
    JMenuItem mnuCreateLD = new JMenuItem();
    JMenuItem mnuCreateLV = new JMenuItem();
    JMenuItem mnuMapLun = new JMenuItem();
    JMenuItem mnuHostChannel = new JMenuItem();
    JMenuItem mnuLogicalDriveCfg = new JMenuItem();
    JMenuItem mnuDeletedLogicalDriveCfg = new JMenuItem();
    JMenuItem mnuLogicalVolumeCfg = new JMenuItem();
    JMenuItem mnuUnmatchRemoteME = new JMenuItem();
    /**
     * Holds -1 until the constructor reads the login level. Lower is more privileged: monitoring
     * nodes need 0 to 2, maintenance needs 0 or 1, and configuration, data service and agent nodes
     * need exactly 0, as both the node-adding methods and the renderer check.
     */
    public int UserLevel = -1;
    public DesktopFrame desk;
    /**
     * True gives one combined volume copy and mirror pane with one menu item. False gives separate
     * split mirror and volume copy menu items and no such pane.
     */
    public boolean enableMixVCVMPane = true;
	JPanel contentPane;
	BorderLayout borderLayout1 = new BorderLayout();
	JSplitPane jSplitPane1 = new JSplitPane();
	JSplitPane jSplitPane2 = new JSplitPane();
	JScrollPane TreeViewPane = new JScrollPane();

	JTabbedPane jTabbedPane1 = new JTabbedPane();
	JPanel configViewPane = new JPanel();
	JPanel evtViewPane = new JPanel();
	DefaultMutableTreeNode deviceNode;
	DefaultMutableTreeNode rootNode;
	DefaultMutableTreeNode agentNode;
	DefaultMutableTreeNode monitorNode;
	DefaultMutableTreeNode maintainNode;
	DefaultMutableTreeNode cfgAgentNode;
	DefaultTreeModel treeModel;
	DefaultTreeModel rootTreeModel;

	EnvironmentPane env;
	EvtPane evtPane;
	/** Plays the sounds chosen in the desktop's sound alert options for this frame's events. */
	AlertSound alertSound;

	public InfoTreePanel inforPane;

	/**
	 * Added to whichever tree jbInit builds, before any pane adds its own listener.
	 */
	NaviTreeSelectionListener myTreeSelectionListener = new NaviTreeSelectionListener();

	JMenuBar menuBar = new JMenuBar();

	JMenu mnuSystem = new JMenu();
	JMenuItem mnuSysLogout = new JMenuItem();
	JMenuItem mnuRefresh = new JMenuItem();
	JMenu mnuMonitoring = new JMenu();
	JMenu mnuMaintenance = new JMenu();

	JMenuItem mnuEnvironment = new JMenuItem();
	JMenuItem mnuJobStatus = new JMenuItem();

	JMenuItem mnuLogicalDriveInfo = new JMenuItem();
	JMenuItem mnuLogicalVolumeInfo = new JMenuItem();
	JMenuItem mnuFibreChannelStatus = new JMenuItem();


	JMenuItem mnuSysInfo = new JMenuItem();
	JMenuItem mnuStatistics = new JMenuItem();

	JMenuItem mnuLogicalDrive = new JMenuItem();
	JMenuItem mnuDriveView = new JMenuItem();

	JMenuItem mnuScheduleList = new JMenuItem();


	JMenu mnuHelp = new JMenu();
	JMenuItem mnuAbout = new JMenuItem();
	JMenuItem mnuHow = new JMenuItem();
	JMenuItem mnuGetSupportInfo = new JMenuItem();
	/**
	 * Hidden when built, on every tree selection change and after each refresh. It is public so
	 * code elsewhere can show it.
	 */
	public JMenu mnuCmd = new JMenu();
	BorderLayout borderLayout2 = new BorderLayout();
	BorderLayout borderLayout3 = new BorderLayout();

	/**
	 * Right-hand side of the upper split. jbInit clears its viewport before the first node is
	 * selected.
	 */
	public JScrollPane actionViewPane = new JScrollPane(); 

	/**
	 * Wrapper of the controller that every pane reads through getCurrentDevice. changeDualDevice
	 * swaps it with dual_device.
	 */
	private DummyDevice device;

	public static Color mainBackground = MainFrame.defaultColor;
	public static Color selectedBackground = MainFrame.defaultColor;

	JLabel labDatetime = new JLabel();
	JLabel labEventFresh = new JLabel();
	TitledBorder titledBorder1;
	JPanel panStatusBar = new JPanel();
	BorderLayout blaySbar = new BorderLayout();

	/**
	 * Started by jbInit and registered so that closeAllThreads stops it.
	 */
	public TimeThread threadTime;
	/**
	 * Built with the frame but started only at the end of jbInit. closeAllThreads stops it and
	 * sets the field to null.
	 */
	QueueHandlerThread queueThread = new QueueHandlerThread(this);

	/**
	 * Makes refresh show the modal loading dialog. The refresh menu item sets it true and
	 * changeDualDevice sets it false.
	 */
	public boolean bRefreshWithLoading = false;
    public ScheduleAgentPane scheduleAgentPane;

    public FreezedDialog m_freezeDlg = null;

    // dummy mode
    public boolean dummyMode = true;
    /**
     * Redundant partner controller, null in dummy mode or when the login had none. Its data is
     * loaded, but it gets no event listener until changeDualDevice swaps it in.
     */
    private DummyDevice dual_device;
    /**
     * Static, so it is shared by every frame. isKeyShowSupport reads it only when
     * CommonProperties.isAllOpen is false, comparing it case-insensitively with "true".
     */
    public static String keyString = "";

    /**
     * Set true once this_internalFrameClosed runs.
     */
    public boolean userClose = false;

    /**
     * Keyed by the object's hashCode, so registering the same object again replaces its entry.
     * After each notifyOperation, every EnvironmentPane in it is refreshed.
     */
    HashMap notifyListener = new HashMap();

    /**
     * Selects the branch isCustomizedActive takes: the controller's PAGE110 flags when true, the
     * desktop settings and firmware checks when false.
     */
    public boolean customizeActive = false;

    JScanLunPanel scanLunPanel;

    public InternalDialog focusDialog;

    /**
     * Built on first use by branchWording. It maps text keys to their new-filter variants.
     */
    HashMap<String, String> newFilterBranchHash = null;
	LdPane ldPane;
    JobStatusPane jobStatusNode;
    FibreChannelStatusPanel fibreNode=null;

    public LdInfoPane panLdInfo;
    TaskScheduleListPanel panScheduleList;

	public JOptionPanel msg;
	/**
	 * Set by notification 0x0386 and not cleared anywhere in this class. Once it is true, category
	 * 0x72 operations and 0x10001 notifications are ignored.
	 */
	public boolean agentConnectDown=false;
  public LvInfoPane panLvInfo;
  public LoadingDialog m_loadingDlg = null;

	/**
	 * Thread registry keyed by hashCode. synchronizedMap guards single calls, but closeAllThreads
	 * must still lock it while iterating.
	 */
	private java.util.Map threadReg = Collections.synchronizedMap(new HashMap());
	/**
	 * Formats the controller time for the status bar in updateDateTime.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HH:mm");


	public static Color mainForeground=MainFrame.defaultColor;
	public static Color selectedForeground=MainFrame.defaultColor;

    /**
     * Opens the frame for the controller the login dialog connected to. The login dialog holds the
     * connected jalterix.Device, the redundant partner (or null), the user level, the password and
     * the address; the frame wraps the devices, registers for their notifications and events, and
     * builds the tree, panes and menus.
     */
    public MainFrame(DesktopFrame desk, LoginDialog dialog, boolean isApplet) throws Exception {
        // The title stays empty for now and is set from the device below. The four flags make the
        // frame resizable, closable, maximizable and iconifiable.
        super("", true, true, true, true);
        this.desk = desk;
        this.isApplet = isApplet;
        msg = new JOptionPanel(this);
        UserLevel = dialog.getUserLevel();

        jalterix.Device realDevice = dialog.getDevice();
        // The demo opens DummyDevice's sample controller instead of a connected one.
        dummyMode = dialog.dummyMode;

        // Both dialogs and the scan panel are created in either mode. this_internalFrameClosed
        // disposes m_freezeDlg and exits scanLunPanel.
        m_freezeDlg = new FreezedDialog(this, "");
        m_loadingDlg = new LoadingDialog(this, "");
        scanLunPanel = new JScanLunPanel(desk);

        // In dummy mode nothing is connected: the support flags stay false, no notify handler or
        // event listener is set, and dual_device stays null.
        if (dummyMode) {
            device = new DummyDevice(this);
        } else {
            support347FW = realDevice.support347FW;
            support348FW = realDevice.support348FW;
            support349FW = realDevice.support349FW;
            support361FW = realDevice.support361FW;
            realDevice.creater = this;
            // The device must be set before its data is loaded, because the wrappers built while
            // loading read the frame's settings through getCurrentDevice().
            device = new DummyDevice(this, realDevice, dialog.getIp(), dialog.getPassword());
            device.initAllData();
            // The partner is wrapped and loaded with the same address and password. Only the
            // primary device connects to the data server and gets the event listener.
            jalterix.Device partner = dialog.getRedundantDevice();
            if (partner != null) {
                dual_device = new DummyDevice(this, partner, dialog.getIp(), dialog.getPassword());
                dual_device.initAllData();
            }
            device.connectDataServer();

            // Registered only after the devices hold their data. notifyCall hands notifications to
            // queueThread, which jbInit starts last.
            realDevice.setNotifyHandler(this);
            device.addEvtListener();
        }

        // jbInit needs device to be set, since nearly every step reads getCurrentDevice().
        // initShow is cleared only after the frame is fully built.
        setTitle(device.toString());
        jbInit();
        dialog.initShow = false;
    }

    /**
     * Relabels the tree, menus and panes after the language changed.
     */
    public void setText() {
        // Repeats jbInit's labelling in the current language. It must run after jbInit, because
        // every node and menu item it relabels is created there.
        setTitle(device.toString());
        // Snapshot devices show a translated label on deviceNode. Otherwise the node holds the
        // device itself, whose toString is shown.
        if (getCurrentDevice().supportSnapshot) {
            deviceNode.setUserObject(getProperty("arrayDeviceNode"));
            snapshotNode.setUserObject(getProperty("dataServiceString"));
        }
        else {
            deviceNode.setUserObject(device);
        }
        agentNode.setUserObject(getProperty("agentNode"));
        // cfgAgentNode exists only for in-band agents with schedule support.
        if (cfgAgentNode != null)
            cfgAgentNode.setUserObject(getProperty("snapShotTreeRootNode"));
        monitorNode.setUserObject(getProperty("arrayInfoString"));
        maintainNode.setUserObject(getProperty("maintainString"));
        cfgNode.setUserObject(getProperty("configString"));
        // Tab 0 is the event log and tab 1 the configuration list, in the order jbInit adds them.
        jTabbedPane1.setTitleAt(0, getProperty("mainFrameEventLogListTitle"));
        jTabbedPane1.setTitleAt(1, getProperty("mainFrameDeviceConfigurationList"));

        mnuSystem.setText(getProperty("menuSystem"));
        mnuRefresh.setText(getProperty("menuRefresh"));
        mnuSysLogout.setText(getProperty("menuSysLogout"));
        mnuAction.setText(getProperty("menuAction"));
        mnuMonitoring.setText(getProperty("arrayInfoString"));
        mnuMaintenance.setText(getProperty("maintainString"));
        mnuConfiguration.setText(getProperty("configString"));
        mnuDataService.setText(getProperty("dataServiceString"));
        mnuEnvironment.setText(getProperty("arrayEnvironmentString"));
        mnuJobStatus.setText(getProperty("arrayJobStatusString"));
        mnuLogicalDriveInfo.setText(getProperty("arrayLdInfoString"));
        mnuLogicalVolumeInfo.setText(getProperty("arrayLvInfoString"));
        mnuFibreChannelStatus.setText(getProperty("arrayFCStatusString"));
        mnuSysInfo.setText(getProperty("arraySystemInfoString"));
        mnuStatistics.setText(getProperty("arrayStatisticString"));
        mnuLogicalDrive.setText(getProperty("maintainLdString"));
        mnuDriveView.setText(getProperty("maintainPhyDriveString"));
        mnuScheduleList.setText(getProperty("configTaskListString"));
        mnuQInstall.setText(getProperty("configQuickInstallString"));
        mnuInstallWz.setText(getProperty("configQuickInstallationWizardString"));
        mnuCreateLD.setText(getProperty("configCreateLdString"));
        mnuLogicalDriveCfg.setText(getProperty("configExistLdString"));
        mnuDeletedLogicalDriveCfg.setText(getProperty("configDeletedLdString"));
        mnuCreateLV.setText(getProperty("configCreateLvString"));
        mnuLogicalVolumeCfg.setText(getProperty("configExistLvString"));
        mnuHostChannel.setText(getProperty("configChannelString"));
        mnuMapLun.setText(getProperty("configHostLunMapString"));
        mnuParameter.setText(getProperty("configParameterString"));
        mnuUnmatchRemoteME.setText(getProperty("configFailedRemoteExtentIDString"));
        mnuDataServiceInfor.setText(getProperty("arraySnapshotString"));
        mnuDataServiceMaintain.setText(getProperty("maintainSnapshotString"));
        mnuDataServiceConfig.setText(getProperty("configSnapshotString"));
        mnuSplitMirror.setText(getProperty("configSplitMirrorString"));
        mnuVolCopy.setText(getProperty("configVolumeCopyString"));
        mnuVolCopyMirror.setText(getProperty("configVolumeCopyMirrorString"));
        mnuRemoteReplication.setText(getProperty("configRemoteReplicationString"));
        mnuCmd.setText(getProperty("menuCommand"));
        // The help menu texts are set only when this desktop setting is "true", matching the
        // condition under which jbInit builds that menu.
        if (getSets("enableSANWatch").equals("true")) {
            mnuHelp.setText(getProperty("menuLicense"));
            mnuAbout.setText(getProperty("menuApplyLicense"));
            mnuHow.setText(getProperty("menuHowToApply"));
            mnuGetSupportInfo.setText(getProperty("menuGetSupportInfo"));
        }

        // Every pane field is listed. instanceof is false for null, so panes that were never
        // created, such as fibreNode on a controller without fibre host channels, are skipped.
        Object[] panes = {evtPane, inforPane, env, jobStatusNode, panLdInfo, panLvInfo, fibreNode, systemInfoNode,
                statisticsNode, ldPane, drivePane, panScheduleList, quickInstallPane, installWizardPane, ldPane1,
                ldCfgPane1, delLdPane, lvPane1, lvPane, chlNode, hostlunpanel, paramNode, dataServicePane,
                snapshotMaintainPane, snapshotCfgPane, volumeCopyMirrorPane, remoteReplicationPane,
                scheduleAgentPane};
        for (int i = 0; i < panes.length; i++) {
            if (panes[i] instanceof SetTextCall)
                ((SetTextCall) panes[i]).setText();
        }
        // JobPool may be null; its labels are refreshed only when it exists.
        if (getCurrentDevice().JobPool != null)
            getCurrentDevice().JobPool.setText();
        // The repaint override also removes the frame's title bar and border.
        repaint();
    }

    /**
     * Creates the monitoring panes, wires their tree listeners and menu items, and adds their
     * nodes under monitorNode. Monitoring is open to every user level.
     */
    private void addItemToMonitorNode() {
        env = new EnvironmentPane(this);
        jobStatusNode = new JobStatusPane(this);
        panLdInfo = new LdInfoPane(this);
        panLvInfo = new LvInfoPane(this);
        // The fibre status page exists only for controllers with fibre host channels.
        if (getCurrentDevice().hasFibreHostChl())
            fibreNode = new FibreChannelStatusPanel(this);
        systemInfoNode = new SystemInfoPane(this);
        statisticsNode = new StatisticsPanel(this);

        // Listeners go on whichever tree jbInit built, for every user level. Only the nodes below
        // depend on the level.
        JTree tree = getCurrentDevice().supportSnapshot ? rootTree : naviTree;
        tree.addTreeSelectionListener(env.getTreeSelectionListener());
        tree.addTreeSelectionListener(jobStatusNode.getTreeSelectionListener());
        tree.addTreeSelectionListener(panLdInfo.getTreeSelectionListener());
        tree.addTreeSelectionListener(panLvInfo.getTreeSelectionListener());
        if (fibreNode != null)
            tree.addTreeSelectionListener(fibreNode.getTreeSelectionListener());
        tree.addTreeSelectionListener(systemInfoNode.getTreeSelectionListener());
        tree.addTreeSelectionListener(statisticsNode.getTreeSelectionListener());

        // Levels 0 to 2 see monitoring. For any other level the nodes are left out and
        // mnuMonitoring never reaches the action menu.
        if (UserLevel >= 0 && UserLevel <= 2) {
            monitorNode.add(env.getRootNode());
            monitorNode.add(jobStatusNode.getRootNode());
            monitorNode.add(panLdInfo.getRootNode());
            monitorNode.add(panLvInfo.getRootNode());
            if (fibreNode != null)
                monitorNode.add(fibreNode.getRootNode());
            monitorNode.add(systemInfoNode.getRootNode());
            monitorNode.add(statisticsNode.getRootNode());
            mnuAction.add(mnuMonitoring);
        }

        // A menu item's action command is its text when none is set, so actionPerformed_MnuAction
        // finds the node by matching that text. Menu and node labels must therefore come from the
        // same property key.
        ActionListener toNode = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);
            }
        };
        // Items are always added to mnuMonitoring, even when mnuMonitoring itself was kept off the
        // action menu above.
        mnuMonitoring.add(mnuEnvironment);
        mnuEnvironment.addActionListener(toNode);
        mnuMonitoring.add(mnuJobStatus);
        mnuJobStatus.addActionListener(toNode);
        mnuMonitoring.add(mnuLogicalDriveInfo);
        mnuLogicalDriveInfo.addActionListener(toNode);
        mnuMonitoring.add(mnuLogicalVolumeInfo);
        mnuLogicalVolumeInfo.addActionListener(toNode);
        // Fibre status gets a menu item only when its pane exists.
        if (fibreNode != null) {
            mnuMonitoring.add(mnuFibreChannelStatus);
            mnuFibreChannelStatus.addActionListener(toNode);
        }
        mnuMonitoring.add(mnuSysInfo);
        mnuSysInfo.addActionListener(toNode);
        mnuMonitoring.add(mnuStatistics);
        mnuStatistics.addActionListener(toNode);
    }

    /**
     * Creates the maintenance panes (logical drives, physical drives, task schedules), wires their
     * tree listeners and menu items, and adds their nodes for user levels 0 and 1.
     */
    private void addItemToMaintainNode() {
        // The second argument 0 sets this LdPane apart from ldCfgPane1, which is built with 1
        // under configuration.
        ldPane = new LdPane(this, 0);
        drivePane = new DrivePane(this);
        panScheduleList = new TaskScheduleListPanel(this);

        JTree tree = getCurrentDevice().supportSnapshot ? rootTree : naviTree;
        tree.addTreeSelectionListener(ldPane.getTreeSelectionListener());
        tree.addTreeSelectionListener(drivePane.getTreeSelectionListener());
        tree.addTreeSelectionListener(panScheduleList.getTreeSelectionListener());

        // Maintenance nodes and the maintenance menu are shown only for levels 0 and 1.
        if (UserLevel == 0 || UserLevel == 1) {
            maintainNode.add(ldPane.getRootNode());
            maintainNode.add(drivePane.getRootNode());
            maintainNode.add(panScheduleList.getRootNode());
            mnuAction.add(mnuMaintenance);
        }

        ActionListener toNode = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);
            }
        };
        mnuMaintenance.add(mnuLogicalDrive);
        mnuLogicalDrive.addActionListener(toNode);
        mnuMaintenance.add(mnuDriveView);
        mnuDriveView.addActionListener(toNode);
        mnuMaintenance.add(mnuScheduleList);
        mnuScheduleList.addActionListener(toNode);
    }

    /**
     * Creates the pane of the data service agent's snapshot schedules; its node sits under the
     * agent's snapshot task node for user level 0. Only called for snapshot devices with an
     * in-band agent that runs schedules, so rootTree is the tree in use.
     */
    private void addItemToSnapshotAgentNode() throws Exception {
        scheduleAgentPane = new ScheduleAgentPane(this);
        rootTree.addTreeSelectionListener(scheduleAgentPane.getTreeSelectionListener());
        // The node needs level 0 and a passing key check. cfgAgentNode itself was attached to
        // agentNode in jbInit only for level 0.
        if (UserLevel == 0 && isKeyShowSupport())
            cfgAgentNode.add(scheduleAgentPane.getRootNode());
    }

    /**
     * Puts the operations already running on the controller into the job list; each pane adds the
     * jobs of its own kind.
     */
    public void createPreviousJob() {
        // One try spans every call, so an exception from one pane skips the panes after it.
        try {
            // ldView and lvView may not exist yet, so each is checked before use.
            if (ldCfgPane1 != null && ldCfgPane1.ldView != null)
                ldCfgPane1.ldView.createPreviousJob();
            if (lvPane != null && lvPane.lvView != null)
                lvPane.lvView.createPreviousJob();
            if (drivePane != null)
                drivePane.createPreviousJob();
            // The snapshot panes are consulted only on snapshot devices, where
            // addItemToDataServiceNode created them.
            if (getCurrentDevice().supportSnapshot) {
                if (snapshotMaintainPane != null)
                    snapshotMaintainPane.createPreviousJob();
                if (volumeCopyMirrorPane != null)
                    volumeCopyMirrorPane.createPreviousJob();
                if (remoteReplicationPane != null)
                    remoteReplicationPane.createPreviousJob();
            }
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    public void setCursorStartWait() {
        setCursorStartWait(this);
    }

    public void setCursorStartWait(Component c) {
        // A null component is ignored.
        if (c != null)
            c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void setCursorStopWait() {
        setCursorStopWait(this);
    }

    public void setCursorStopWait(Component c) {
        if (c != null)
            c.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Passes the help id through to the desktop.
     */
    public void setHelpId(Component c, String hid) {
        desk.setHelpId(c, hid);
    }

    /**
     * Switching to the configuration list tab reloads it.
     */
    void jTabbedPane1_stateChanged(ChangeEvent e) {
        // Only the configuration list tab triggers a reload. Failures are logged and the tab still
        // shows.
        if (jTabbedPane1.getSelectedComponent() == configViewPane && inforPane != null) {
            try {
                inforPane.refresh();
            } catch (Exception ex) {
                Tool.printDebugMsg(ex);
            }
        }
    }

    /**
     * Creates the configuration panes and registers each pane's listener on the tree in use. Nodes
     * and menu items are added for user level 0, several of them only when isKeyShowSupport is
     * true.
     */
    private void addItemToConfigurationNode() {
        quickInstallPane = new QuickInstallPane(this);
        installWizardPane = new InstallWizardPane(this);
        ldPane1 = new LdCreatePane(this);
        ldCfgPane1 = new LdPane(this,1);
        // dummyMode is tested first so realDevice is never read in the demo, where the deleted-LD
        // pane is not built.
        if (!dummyMode && getCurrentDevice().realDevice.supportLGHostOnlining())
            delLdPane = new DeletedLdPane(this);
        lvPane1 = new LvCreatePane(this);
        lvPane = new LvPane(this);
        chlNode = new HostChannelPanel(this);
        hostlunpanel = new HostLunPanel(this);
        paramNode = new CfgParameterPane(this);
        //panes are registered as listeners even when their nodes are not added to the tree
        if (!getCurrentDevice().supportSnapshot) {
            naviTree.addTreeSelectionListener(quickInstallPane.getTreeSelectionListener());
            naviTree.addTreeSelectionListener(installWizardPane.getTreeSelectionListener());
            naviTree.addTreeSelectionListener(ldPane1.getTreeSelectionListener());
            naviTree.addTreeSelectionListener(ldCfgPane1.getTreeSelectionListener());
            if (delLdPane != null)
                naviTree.addTreeSelectionListener(delLdPane.getTreeSelectionListener());
            naviTree.addTreeSelectionListener(lvPane1.getTreeSelectionListener());
            naviTree.addTreeSelectionListener(lvPane.getTreeSelectionListener());
            naviTree.addTreeSelectionListener(chlNode.getTreeSelectionListener());
            naviTree.addTreeSelectionListener(hostlunpanel.getTreeSelectionListener());
            naviTree.addTreeSelectionListener(paramNode.getTreeSelectionListener());
            // scrollPathToVisible expands every ancestor of the parameter node, so the
            // configuration branch opens.
            naviTree.scrollPathToVisible(new TreePath(paramNode.getRootNode().getPath()));
        }
        else {
            rootTree.addTreeSelectionListener(quickInstallPane.getTreeSelectionListener());
            rootTree.addTreeSelectionListener(installWizardPane.getTreeSelectionListener());
            rootTree.addTreeSelectionListener(ldPane1.getTreeSelectionListener());
            rootTree.addTreeSelectionListener(ldCfgPane1.getTreeSelectionListener());
            if (delLdPane != null)
                rootTree.addTreeSelectionListener(delLdPane.getTreeSelectionListener());
            rootTree.addTreeSelectionListener(lvPane1.getTreeSelectionListener());
            rootTree.addTreeSelectionListener(lvPane.getTreeSelectionListener());
            rootTree.addTreeSelectionListener(chlNode.getTreeSelectionListener());
            rootTree.addTreeSelectionListener(hostlunpanel.getTreeSelectionListener());
            rootTree.addTreeSelectionListener(paramNode.getTreeSelectionListener());
            rootTree.scrollPathToVisible(new TreePath(paramNode.getRootNode().getPath()));
        }
        // For level 0, the quick install, existing LD, host channel and parameter nodes are always
        // added. Create LD, deleted LD, both LV nodes and host LUN need isKeyShowSupport. The
        // install wizard also needs the desktop setting and CommonProperties.isAllOpen.
        if (UserLevel == 0) {
            cfgNode.add(quickInstallPane.getRootNode());
            if (getSets("enableSANWatch").equals("true") && MainFrame.this.isKeyShowSupport() && CommonProperties.isAllOpen) {
                cfgNode.add(installWizardPane.getRootNode());
            }
            if (MainFrame.this.isKeyShowSupport())
            cfgNode.add(ldPane1.getRootNode());
            cfgNode.add(ldCfgPane1.getRootNode());
            if (delLdPane != null && MainFrame.this.isKeyShowSupport())
                cfgNode.add(delLdPane.getRootNode());
            if (MainFrame.this.isKeyShowSupport()) {
                cfgNode.add(lvPane1.getRootNode());
                cfgNode.add(lvPane.getRootNode());
            }
                cfgNode.add(chlNode.getRootNode());
                if (MainFrame.this.isKeyShowSupport()) {
                    cfgNode.add(hostlunpanel.getRootNode());
                }
                    cfgNode.add(paramNode.getRootNode());
            }

        // Only level 0 gets the configuration menu on the action menu. The items below are filled
        // in for every level.
        if (UserLevel == 0)
        mnuAction.add(mnuConfiguration);
        mnuConfiguration.add(mnuQInstall);
        mnuQInstall.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
        // Listeners are attached to items such as mnuInstallWz even when the item itself is left
        // out of the menu.
        if (MainFrame.this.isKeyShowSupport() && CommonProperties.isAllOpen) {
            mnuConfiguration.add(mnuInstallWz);
        }
        mnuInstallWz.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
        if (MainFrame.this.isKeyShowSupport())
            mnuConfiguration.add(mnuCreateLD);
        mnuCreateLD.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
        mnuConfiguration.add(mnuLogicalDriveCfg);
        mnuLogicalDriveCfg.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
        if (delLdPane != null && MainFrame.this.isKeyShowSupport()) {
            mnuConfiguration.add(mnuDeletedLogicalDriveCfg);
            mnuDeletedLogicalDriveCfg.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    MainFrame.this.actionPerformed_MnuAction(e);

                }

            });
        }
        if (MainFrame.this.isKeyShowSupport())
            mnuConfiguration.add(mnuCreateLV);
        mnuCreateLV.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
        if (MainFrame.this.isKeyShowSupport())
            mnuConfiguration.add(mnuLogicalVolumeCfg);
        mnuLogicalVolumeCfg.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
        mnuConfiguration.add(mnuHostChannel);
        mnuHostChannel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
        if (MainFrame.this.isKeyShowSupport())
        mnuConfiguration.add(mnuMapLun);
        mnuMapLun.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
        mnuConfiguration.add(mnuParameter);
        mnuParameter.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
        // The unmatched remote media extent item appears only for a real device with media extent
        // access. It opens a dialog instead of selecting a tree node.
        if (!dummyMode && getCurrentDevice().realDevice.supportMediaExtentAccess) {
            mnuConfiguration.add(mnuUnmatchRemoteME);
            mnuUnmatchRemoteME.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // A new dialog is built on each click and shown for the frame and controller
                    // of the current device.
                    remoteMEIDDialog = new RemoteMEIDDialog(desk);
                    remoteMEIDDialog.showWithDevice(getCurrentDevice().mainFrame,getCurrentDevice().realDevice);
                }

            });

        }
    }
    /**
     * Builds the data service panes, their menu items and the snapshotNode children. jbInit calls
     * it only for snapshot devices, after drivePane and systemInfoNode exist, because both are
     * scrolled to here.
     */
    private void addItemToDataServiceNode() {
        // The data service menu reaches the action menu only for a snapshot device, level 0, a
        // passing key check and CommonProperties.isAllOpen.
        if ((getCurrentDevice().supportSnapshot) && UserLevel==0 && MainFrame.this.isKeyShowSupport() && CommonProperties.isAllOpen)
        mnuAction.add(mnuDataService);
        dataServicePane = new DataServicePane(this);
        // volumeCopyMirrorPane exists only with volume copy support and the combined pane enabled.
        // remoteReplicationPane needs volume copy support and media extent access.
        if (getCurrentDevice().realDevice.isVolCopySupported_EI()) {
            if(enableMixVCVMPane)
            volumeCopyMirrorPane = new VolumeCopyMirrorPane(this);
            if (getCurrentDevice().realDevice.supportMediaExtentAccess) {
                remoteReplicationPane = new RemoteReplicationPane(this);

            }
        }
        // The mode argument 0 or 1 gives the two SnapshotPane instances stored as
        // snapshotMaintainPane and snapshotCfgPane.
        snapshotMaintainPane = new SnapshotPane(this, 0);
        snapshotCfgPane = new SnapshotPane(this, 1);
        if (!getCurrentDevice().supportSnapshot) {
            naviTree.addTreeSelectionListener(dataServicePane.getTreeSelectionListener());
            naviTree.addTreeSelectionListener(snapshotMaintainPane.getTreeSelectionListener());
            naviTree.scrollPathToVisible(new TreePath(drivePane.getRootNode().getPath()));
            naviTree.addTreeSelectionListener(snapshotCfgPane.getTreeSelectionListener());
            naviTree.scrollPathToVisible(new TreePath(systemInfoNode.getRootNode().getPath()));
            mnuDataService.add(mnuDataServiceInfor);
            mnuDataServiceInfor.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
            mnuDataService.add(mnuDataServiceConfig);
            mnuDataServiceConfig.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });

            mnuDataService.add(mnuDataServiceMaintain);
            mnuDataServiceMaintain.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });

        }
        else {
            rootTree.addTreeSelectionListener(dataServicePane.getTreeSelectionListener());
            rootTree.addTreeSelectionListener(snapshotMaintainPane.getTreeSelectionListener());
            // Scrolling to the drive and system info nodes expands the maintenance and monitoring
            // branches.
            rootTree.scrollPathToVisible(new TreePath(drivePane.getRootNode().getPath()));
            rootTree.addTreeSelectionListener(snapshotCfgPane.getTreeSelectionListener());
            mnuDataService.add(mnuDataServiceInfor);
            mnuDataServiceInfor.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
            mnuDataService.add(mnuDataServiceConfig);
            mnuDataServiceConfig.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });

            mnuDataService.add(mnuDataServiceMaintain);
            mnuDataServiceMaintain.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
            // Volume copy menu items depend on enableMixVCVMPane: either one combined item plus
            // its pane's listener, or two separate items.
            if (getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                if(enableMixVCVMPane) {
                    rootTree.addTreeSelectionListener(volumeCopyMirrorPane.getTreeSelectionListener());
                    mnuDataService.add(mnuVolCopyMirror);
                    mnuVolCopyMirror.addActionListener(new ActionListener() {

                         public void actionPerformed(ActionEvent e) {
                                MainFrame.this.actionPerformed_MnuAction(e);

                         }

                             });
                }
                else {
                    //separate split-mirror and volume-copy entries when the combined pane is disabled
                 mnuDataService.add(mnuSplitMirror);
                 mnuSplitMirror.addActionListener(new ActionListener() {

                     public void actionPerformed(ActionEvent e) {
                            MainFrame.this.actionPerformed_MnuAction(e);

                     }

                         });
                 mnuDataService.add(mnuVolCopy);
                 mnuVolCopy.addActionListener(new ActionListener() {

                     public void actionPerformed(ActionEvent e) {
                            MainFrame.this.actionPerformed_MnuAction(e);

                     }

                         });
                }

                // Remote replication needs media extent access on top of volume copy. Its pane was
                // created under the same two conditions.
                if (getCurrentDevice().realDevice.supportMediaExtentAccess) {
                    rootTree.addTreeSelectionListener(remoteReplicationPane.getTreeSelectionListener());
                    mnuDataService.add(mnuRemoteReplication);
                    mnuRemoteReplication.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            MainFrame.this.actionPerformed_MnuAction(e);

                        }

                    });

                }
            }
            rootTree.scrollPathToVisible(new TreePath(systemInfoNode.getRootNode().getPath()));

            // Every snapshotNode child needs level 0, and the data service node comes first.
            if (UserLevel == 0) {
                snapshotNode.add(dataServicePane.getRootNode());

            }
            // With volume copy support the config view is added before the maintain view. Without
            // it the maintain view comes first.
            if (getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                if (UserLevel == 0) {
                    snapshotNode.add(snapshotCfgPane.getRootNode());

                    snapshotNode.add(snapshotMaintainPane.getRootNode());
                }
                if(enableMixVCVMPane) {
                    if (volumeCopyMirrorPane != null) {
                        if (UserLevel == 0)
                        snapshotNode.add(volumeCopyMirrorPane.getRootNode());
                    }
                    else {
                        DefaultMutableTreeNode node = new DefaultMutableTreeNode();
                        node.setUserObject(getProperty("configVolumeCopyMirrorString"));
                        if (UserLevel == 0)
                        snapshotNode.add(node);
                    }
                }
                if (getCurrentDevice().realDevice.supportMediaExtentAccess) {
                    if (remoteReplicationPane != null) {
                        if (UserLevel == 0)
                        snapshotNode.add(remoteReplicationPane.getRootNode());
                        else {
                            DefaultMutableTreeNode node = new DefaultMutableTreeNode();
                            node.setUserObject(getProperty("configRemoteReplicationString"));
                            if (UserLevel == 0)
                            snapshotNode.add(node);
                        DefaultMutableTreeNode node1 = new DefaultMutableTreeNode();
                        node1.setUserObject(getProperty("configFailedRemoteExtentIDString"));
                        if (UserLevel == 0) {
                            snapshotNode.add(node1);
                            }
                        }

                    }
                }
            }
            else {

                if (UserLevel == 0)
                snapshotNode.add(snapshotMaintainPane.getRootNode());
                if (UserLevel == 0)

                snapshotNode.add(snapshotCfgPane.getRootNode());
            }
        }
    }

	/**
	 * Builds the whole frame in a fixed order: tree nodes, trees, the pane groups, layout, menus,
	 * the clock thread and, last, the notification queue thread.
	 */
	private void jbInit() throws Exception {
		
		// Logical drive list caching is on while the panes load their data and is switched off
		// again at the end of this method.
		if (!dummyMode)
			getCurrentDevice().realDevice.EnableLogicalDriveListCache();
		
		NaviTreeRenderer renderer = new NaviTreeRenderer();
		titledBorder1 = new TitledBorder("");

		
		// The renderer fills node backgrounds with the shared static colours.
		renderer.setBackgroundNonSelectionColor(mainBackground);
		renderer.setBackgroundSelectionColor(selectedBackground);


		if (getCurrentDevice().supportSnapshot) {
			deviceNode = new DefaultMutableTreeNode(
					getProperty("arrayDeviceNode"));
			snapshotNode = new DefaultMutableTreeNode(
					getProperty("dataServiceString"));
		} else {
			deviceNode = new DefaultMutableTreeNode(device);
		}

		// rootNode holds the device and becomes the root of rootTree only. For non-snapshot
		// devices, deviceNode is the root of naviTree.
		rootNode = new DefaultMutableTreeNode(device);
		agentNode = new DefaultMutableTreeNode(getProperty("agentNode"));
		
		// cfgAgentNode is built only for in-band agents that support schedules; otherwise it stays
		// null.
		if (getCurrentDevice().supportAgentSchedule() && getCurrentDevice().realDevice.getAgent().inband)
			cfgAgentNode = new DefaultMutableTreeNode(getProperty("snapShotTreeRootNode")); // Snapshot Task
		
		monitorNode = new DefaultMutableTreeNode(getProperty("arrayInfoString"));
		maintainNode = new DefaultMutableTreeNode(
				getProperty("maintainString"));
		cfgNode = new DefaultMutableTreeNode(getProperty("configString"));


		// evtPane and inforPane fill the two bottom tabs added further down.
		evtPane = new EvtPane(this);
		alertSound = new AlertSound(this);
		inforPane = new InfoTreePanel(this);

		// Both models are built, but only the one for the chosen tree is attached to a JTree.
		rootTreeModel = new DefaultTreeModel(rootNode);
		treeModel = new DefaultTreeModel(deviceNode);

		if (!getCurrentDevice().supportSnapshot) {
			naviTree = new JTree(treeModel);
			// Registering with ToolTipManager lets the renderer's per-node tool tips show. Single
			// selection keeps one node selected at a time, and a toggle click count of 1 expands
			// or collapses a node on a single click.
			ToolTipManager.sharedInstance().registerComponent(naviTree);
			naviTree.getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);

			naviTree.setBackground(mainBackground);
			naviTree.setAutoscrolls(false);
			naviTree.setCellRenderer(renderer);
			naviTree.addTreeSelectionListener(myTreeSelectionListener);
			naviTree.setToggleClickCount(1);
			TreeViewPane.getViewport().add(naviTree, null);

			// Rows get 10 extra pixels here, but the renderer sets the height to 26 each time it
			// paints a cell.
			naviTree.setRowHeight(naviTree.getRowHeight() + 10);
		} else {
			rootTree = new JTree(rootTreeModel);
			ToolTipManager.sharedInstance().registerComponent(rootTree);
			rootTree.getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);

			rootTree.setBackground(mainBackground);
			rootTree.setAutoscrolls(false);
			rootTree.setCellRenderer(renderer);
			rootTree.addTreeSelectionListener(myTreeSelectionListener);
			rootTree.setToggleClickCount(1);
			TreeViewPane.getViewport().add(rootTree, null);

			rootTree.setRowHeight(rootTree.getRowHeight() + 10);
		}

		jSplitPane1.setContinuousLayout(true);
		jSplitPane1.setDividerSize(1);
		// The frame has no size yet, so getHeight() is 0 here. Both divider positions are set
		// again once the frame is sized.
		jSplitPane1.setLastDividerLocation((int) (this.getHeight() * 0.9));

		jSplitPane2.setContinuousLayout(true);
		jSplitPane2.setDividerSize(1);
		TreeViewPane.getViewport().setBackground(mainBackground);

		this.addInternalFrameListener(new MainFrame_this_internalFrameAdapter(this));
		jTabbedPane1.addChangeListener(new MainFrame_jTabbedPane1_changeAdapter(
				this));
		jTabbedPane1.setMinimumSize(new Dimension(100, 60));

		
		
		labDatetime.setBorder(null);
		labDatetime.setDebugGraphicsOptions(0);
		labDatetime.setToolTipText("");
		labDatetime.setHorizontalAlignment(SwingConstants.TRAILING);
		labDatetime.setText(" ");
		labDatetime.setVerticalAlignment(SwingConstants.CENTER);
		labDatetime.setVerticalTextPosition(SwingConstants.CENTER);
		labEventFresh.setBorder(null);
		labEventFresh.setDebugGraphicsOptions(0);
		labEventFresh.setToolTipText("");
		labEventFresh.setHorizontalAlignment(SwingConstants.TRAILING);
		labEventFresh.setVerticalAlignment(SwingConstants.CENTER);
		labEventFresh.setVerticalTextPosition(SwingConstants.CENTER);
		panStatusBar.setLayout(blaySbar);
		panStatusBar.setBorder(BorderFactory.createEtchedBorder());

		// Construct Node

		if (getCurrentDevice().supportSnapshot) {
			// On snapshot devices deviceNode sits below the device root. The agent node is added
			// only for an in-band agent with schedule support and a passing key check, and its
			// snapshot task child only for level 0.
			rootNode.add(deviceNode);
			if (getCurrentDevice().realDevice.getAgent().inband && getCurrentDevice().supportAgentSchedule() && isKeyShowSupport()) {
				rootNode.add(agentNode);
				if (UserLevel == 0)
					agentNode.add(cfgAgentNode);
			}
		}

		deviceNode.add(monitorNode);
		deviceNode.add(maintainNode);
		deviceNode.add(cfgNode);

		// snapshotNode is attached only with the key check and CommonProperties.isAllOpen,
		// although addItemToDataServiceNode below fills it either way.
		if (getCurrentDevice().supportSnapshot && isKeyShowSupport() && CommonProperties.isAllOpen) {
			deviceNode.add(snapshotNode);
		}

		// Order matters: env, drivePane and systemInfoNode must exist before
		// addItemToDataServiceNode scrolls to their nodes and before env's node is selected below.
		addItemToMonitorNode();
		addItemToMaintainNode();
		addItemToConfigurationNode();
		if (getCurrentDevice().supportSnapshot) {
			// Unlike the agent node check above, there is no key check here;
			// addItemToSnapshotAgentNode applies it when adding its node.
			addItemToDataServiceNode();
			if (getCurrentDevice().realDevice.getAgent().inband && getCurrentDevice().supportAgentSchedule())
				addItemToSnapshotAgentNode();
		}

		// Contect Node
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);
		getContentPane().setBackground(Color.white);

		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jSplitPane1.setBackground(mainBackground);
		jSplitPane2.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		jSplitPane2.setBackground(mainBackground);

		jTabbedPane1.setTabPlacement(JTabbedPane.BOTTOM);
		jTabbedPane1.setBackground(mainBackground);

		evtViewPane.removeAll();
		evtViewPane.setLayout(borderLayout2);
		configViewPane.removeAll();
		configViewPane.setLayout(borderLayout3);

		contentPane.add(jSplitPane1, BorderLayout.CENTER);

		// Layout is a vertical split, with the tree and pane area side by side on top and the two
		// tabs below.
		jSplitPane1.add(jSplitPane2, JSplitPane.TOP);
		jSplitPane2.add(TreeViewPane, JSplitPane.TOP);
		jSplitPane2.add(actionViewPane, JSplitPane.BOTTOM);

		jSplitPane1.add(jTabbedPane1, JSplitPane.BOTTOM);
		// The tab order fixes the indexes setText relabels: event log is 0, configuration list is
		// 1.
		jTabbedPane1
				.add(evtViewPane, getProperty("mainFrameEventLogListTitle"));
		jTabbedPane1.add(configViewPane, getProperty("mainFrameDeviceConfigurationList"));

		jSplitPane1.setOneTouchExpandable(true);
		jSplitPane2.setOneTouchExpandable(true);
		// These fixed pixel positions are temporary; the vertical divider is reset to a fraction
		// of the frame height once the frame is sized.
		jSplitPane1.setDividerLocation(550);
		jSplitPane2.setDividerLocation(250);


		evtViewPane.add(evtPane, BorderLayout.CENTER);
		configViewPane.add(inforPane, BorderLayout.CENTER);

		contentPane.add(panStatusBar, BorderLayout.SOUTH);
		panStatusBar.add(labDatetime, BorderLayout.EAST);
		panStatusBar.add(labEventFresh, BorderLayout.WEST);

		actionViewPane.getViewport().removeAll();

		// Selecting the environment node fires every selection listener added so far, env's
		// included, so that pane can show itself first.
		if (!getCurrentDevice().supportSnapshot)
			naviTree.setSelectionPath(new TreePath(env.getRootNode().getPath()));
		else
			rootTree.setSelectionPath(new TreePath(env.getRootNode().getPath()));

		// Here Set text for internationalization.

		// System Menu

		mnuSystem.setText(getProperty("menuSystem"));
		mnuRefresh.setText(getProperty("menuRefresh"));
		// Refreshing from the menu reloads with the loading dialog.
		mnuRefresh.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				actionPerformed_MnuRefresh(e);
			}
		});
		mnuSystem.add(mnuRefresh);


		mnuSysLogout.setText(getProperty("menuSysLogout"));
		// Logout disposes this frame and runs the close cleanup.
		mnuSysLogout.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				actionPerformed_MnuSysLogout(e);
			}
		});
		mnuSystem.add(mnuSysLogout);

		// -------------------------Action Menu----------------------------

		menuBar.add(mnuSystem);

		mnuAction.setText(getProperty("menuAction"));

		// Set Monitoring Menu

		mnuMonitoring.setText(getProperty("arrayInfoString"));
		// Set Maintenance Menu
		mnuMaintenance.setText(getProperty("maintainString"));

		// Set Configuration Menu
		mnuConfiguration.setText(getProperty("configString"));

		// Set Data Service Menu
		mnuDataService.setText(getProperty("dataServiceString"));

		// Monitoring

		mnuEnvironment.setText(getProperty("arrayEnvironmentString"));

		mnuJobStatus.setText(getProperty("arrayJobStatusString"));

		mnuLogicalDriveInfo.setText(getProperty("arrayLdInfoString"));

		mnuLogicalVolumeInfo.setText(getProperty("arrayLvInfoString"));

		mnuFibreChannelStatus.setText(getProperty("arrayFCStatusString"));

		mnuSysInfo.setText(getProperty("arraySystemInfoString"));

		mnuStatistics.setText(getProperty("arrayStatisticString"));

		// Maintenance
		mnuLogicalDrive.setText(getProperty("maintainLdString"));

		mnuDriveView.setText(getProperty("maintainPhyDriveString"));

		// Configuration

		
		mnuScheduleList.setText(getProperty("configTaskListString"));

		mnuQInstall.setText(getProperty("configQuickInstallString"));

		mnuInstallWz
				.setText(getProperty("configQuickInstallationWizardString"));

		mnuCreateLD.setText(getProperty("configCreateLdString"));

		mnuLogicalDriveCfg.setText(getProperty("configExistLdString"));

		mnuDeletedLogicalDriveCfg.setText(getProperty("configDeletedLdString"));
		
		mnuCreateLV.setText(getProperty("configCreateLvString"));

		mnuLogicalVolumeCfg.setText(getProperty("configExistLvString"));

		mnuHostChannel.setText(getProperty("configChannelString"));

		mnuMapLun.setText(getProperty("configHostLunMapString"));

		mnuParameter.setText(getProperty("configParameterString"));

		mnuUnmatchRemoteME.setText(getProperty("configFailedRemoteExtentIDString"));


		// Data Service

		mnuDataServiceInfor.setText(getProperty("arraySnapshotString"));

		mnuDataServiceMaintain.setText(getProperty("maintainSnapshotString"));


		mnuDataServiceConfig.setText(getProperty("configSnapshotString"));

		mnuSplitMirror.setText(getProperty("configSplitMirrorString"));

		mnuVolCopy.setText(getProperty("configVolumeCopyString"));
		
		mnuVolCopyMirror.setText(getProperty("configVolumeCopyMirrorString"));
		
		mnuRemoteReplication.setText(getProperty("configRemoteReplicationString"));

		menuBar.add(mnuAction);

		mnuCmd.setText(getProperty("menuCommand"));
		// The command menu starts hidden.
		mnuCmd.setVisible(false);
		menuBar.add(mnuCmd);


		// The help menu, its license items and the support info export exist only when this
		// desktop setting is "true". The help menu reaches the bar only with
		// CommonProperties.isLicense.
		if (getSets("enableSANWatch").equals("true")) {
			mnuHelp.setText(getProperty("menuLicense"));
			mnuAbout.setText(getProperty("menuApplyLicense"));
			mnuHow.setText(getProperty("menuHowToApply"));
			mnuGetSupportInfo.setText(getProperty("menuGetSupportInfo"));
	
	
			mnuAbout.addActionListener(new ActionListener() {
	
				public void actionPerformed(ActionEvent e) {
					desk.aboutFrame.showWithDevice(getCurrentDevice().mainFrame, getCurrentDevice().realDevice, getCurrentDevice().getProductLevel(), false);
				}
			});
	
			mnuHow.addActionListener(new ActionListener() {
	
				public void actionPerformed(ActionEvent e) {
					if (e != null)
						BrowserControl
								.displayURL("http://www.vendor.example/main/2_product/sw_help.asp");
				}
			});
	
			mnuGetSupportInfo.addActionListener(new ActionListener() {
	
				public void actionPerformed(ActionEvent e) {
					// The event pane does the export, receiving the menu text as its argument.
					evtPane.exportToZip(getProperty("menuGetSupportInfo"));
				}
			});
	
			mnuHelp.add(mnuAbout);
			mnuHelp.add(mnuHow);
	
			if (CommonProperties.isLicense)
				menuBar.add(mnuHelp);
	
			// The support info item goes on the desktop's own help menu, not on this frame's.
			desk.helpMenu.add(mnuGetSupportInfo);
		}

		// Sizing to the desktop's content area gives getHeight() a real value for the divider
		// settings below.
		this.setSize(desk.getContentPane().getSize());

		threadTime = new MainFrame.TimeThread();
		// registerThread marks the thread as a daemon, which Java allows only before start(), so
		// this order is required.
		registerThread(threadTime, "Time");
		threadTime.start();

		jSplitPane1.setLastDividerLocation((int) ((float) this.getHeight() * 0.9));
		// Dividers are placed by ratio. For a height of 800, the last location is (int)(800 × 0.9)
		// = 720 and the current one is (int)(800 × 0.618) = 494.
		jSplitPane1.setDividerLocation((int) ((float) this.getHeight() * 0.618));
		
		if (!dummyMode)
			getCurrentDevice().realDevice.DisableLogicalDriveListCache();
		// The controller's notifications are handled once the panes they refresh are built.
		queueThread.start();
		queueThread.setName("QueueHandlerThread");
	}

	/**
	 * Resolves the path with Class.getResource, so a path without a leading slash is relative to
	 * this class's package. A missing resource prints a message and returns null, which callers
	 * must handle.
	 */
	public static ImageIcon createImageIcon(String path) {
		URL imgURL = MainFrame.class.getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		} else {
			System.err.println("Couldn't find file: " + path);
		return null;
		}
	}

	public void actionPerformed_MnuSysLogout(ActionEvent e) {
		this.dispose();
		// The null event is acceptable because the close handler never reads it.
		this_internalFrameClosed(null);
	}


	/**
	 * Accepts anything InetAddress can resolve, host names included, which may need a name lookup.
	 * An empty string resolves to the loopback address and counts as valid. s must not be null.
	 */
	public static boolean isValidIp(String s) {
		try {
			InetAddress.getByName(s.trim());
			return true;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean isValidIPV4(String ip) {
		boolean result = true;
		if (ip.matches("^[\\d]{1,3}\\.[\\d]{1,3}\\.[\\d]{1,3}\\.[\\d]{1,3}$")) {
			String[] s = ip.split("\\.");
			for (int i = 0; i < s.length; i++) {
				// Three digits always fit a short and the pattern allows no sign, so parsing
				// cannot throw here.
				short item = Short.valueOf(s[i]);
				if (item < 0 || item > 255) { result = false; break; }
			}
		} else { result = false; }

		return result;
	}


	public void actionPerformed_MnuRefresh(ActionEvent e) {
		bRefreshWithLoading = true;
		refresh();
	}

	/**
	 * Builds a map of the host's SCSI devices and shows it in a dialog. Does nothing without a
	 * real device.
	 */
	public void actionPerformed_MnuHostDeviceInfor(ActionEvent e) {
		if (device.realDevice == null) return;

        try {
        	// Each row holds three numbers that both SCSIDevice and the query call take in the
        	// same order. One more agent call per device fetches its query data.
        	int[][] devlist = device.realDevice.getAgent().getHostSCSIDeviceList();
            ArrayList list = new ArrayList();

            for (int i=0;i < devlist.length;i++)
                list.add(new SCSIDevice(this, devlist[i][0], devlist[i][1],
                		devlist[i][2], device.realDevice.getAgent().getHostSCSIDeviceQueryData(devlist[i][0], devlist[i][1], devlist[i][2])));

            DeviceMapPanel dmap = new DeviceMapPanel(this, list);
            JDialog dlg = new JDialog(desk);

            dlg.setTitle(getProperty("mainFrame_SCSIInfo"));
            dlg.getContentPane().add(dmap);
            dlg.pack();
            dlg.setVisible(true);
	    } catch (AgentException err) {
	    	Tool.printDebugMsg(err);
			err.printStackTrace();
		} 
	}
	
	/**
	 * Returns wrappers of drives whose status is 1, sorted by slot: slots 7, 2, 4 come back as 2,
	 * 4, 7. A drive whose check throws is skipped.
	 */
	public ArrayList getAvailableDisk() {
		ArrayList availableDrive = new ArrayList();
		Collection drvs;
		drvs = getCurrentDevice().drives.values();
		Iterator it = drvs.iterator();
		while (it.hasNext()) {
			DummyDrive drive = (DummyDrive) it.next();
			try {
				if (drive.status == 1) availableDrive.add(drive);
			} catch(Exception e) {}
		}
		// Sort by slot, ascending.
		Collections.sort(availableDrive, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((DummyDrive)o1).slot - ((DummyDrive)o2).slot;
			}
		});
		return availableDrive;
	}
    
    /**
     * Like getAvailableDisk, but also requires logicalDriveID 0 and a diskStatus other than 0x19.
     * Sorted by slot the same way.
     */
    public ArrayList getAvailableNonLdDisk()
    {
        ArrayList list = new ArrayList(); 
        for (DummyDrive tmpDrive : (Collection<DummyDrive>) getCurrentDevice().drives.values())
        {
            try
            {
                if (tmpDrive.diskStatus != 0x19)
                {
                    if(tmpDrive.status == 1)
                    {
                        if(tmpDrive.logicalDriveID == 0)
                        {
                            list.add(tmpDrive);
                        }
                    }
                }
            } catch (Exception e){}
        }
        Collections.sort(list, new Comparator(){
            public int compare(Object a, Object b){
                int Aslot = ((DummyDrive) a).slot;
                int Bslot = ((DummyDrive) b).slot;
                return Aslot - Bslot;
            }
        });        
        return list;
    }    
    
    /**
     * Same filter as getAvailableNonLdDisk, plus a case-insensitive match on the drive's type
     * string. The result is left unsorted, and a drive whose realDrive lookup throws is skipped by
     * the catch.
     */
    public ArrayList getAvailableNonLdDiskByType(String type)
    {
        ArrayList list = new ArrayList(); 
        for (DummyDrive tmpDrive : (Collection<DummyDrive>) getCurrentDevice().drives.values())
        {
            try
            {
                if (tmpDrive.diskStatus != 0x19)
                {                    
                    if(tmpDrive.status == 1)
                    {
                        if((tmpDrive.logicalDriveID == 0) &
                           (tmpDrive.realDrive.getTypeString().equalsIgnoreCase(type) ))
                        {
                            list.add(tmpDrive);
                        }
                    }
                }
            } catch (Exception e){}
        }    
        return list;
    }
    
    /**
     * Counts what getAvailableNonLdDiskByType would return for the same type.
     */
    public int getAvailableNonLdDiskCountByType(String type)
    {
        ArrayList list = new ArrayList(); 
        int count = 0;
        for (DummyDrive tmpDrive : (Collection<DummyDrive>) getCurrentDevice().drives.values())
        {
            try
            {                
                if (tmpDrive.diskStatus != 0x19)
                {                    
                    if(tmpDrive.status == 1)
                    {
                        if((tmpDrive.logicalDriveID == 0) &
                           (tmpDrive.realDrive.getTypeString().equalsIgnoreCase(type) ))
                        {
                            count++;
                        }
                    }
                }
            } catch (Exception e){}
        }  
        
        return count;
    }    

    /**
     * Selects the tree node whose text equals the item's action command. getTreeNode reports a
     * match as its negated row, so a match at row 3 returns -3 and 0 - (-3) selects row 3. A
     * non-negative result means no match and leaves the selection alone.
     */
    public void actionPerformed_MnuAction(ActionEvent e)
    {
        String sel;
        if(!getCurrentDevice().supportSnapshot)
        {
            DefaultTreeModel temp = (DefaultTreeModel)naviTree.getModel();
            sel = e.getActionCommand();
            int ret = getTreeNode((DefaultMutableTreeNode)temp.getRoot(), 0, sel);
            if(ret < 0) naviTree.setSelectionRow(0 -ret);
        }
        else
        {
            DefaultTreeModel temp = (DefaultTreeModel)rootTree.getModel();
            sel = e.getActionCommand();
            int ret = getTreeNode((DefaultMutableTreeNode)temp.getRoot(), 0, sel);
            if(ret < 0) rootTree.setSelectionRow(0 -ret);
        }
    }

    // returns the negated row of the node whose text matches, otherwise the last row visited
    private int getTreeNode(DefaultMutableTreeNode node, int row, String myStr)
    {
        DefaultMutableTreeNode child;

        // toString of a DefaultMutableTreeNode is its user object's text, so this matches labels
        // and the device's own text.
        if(node.toString().equals(myStr))
        {
            return 0 -row;
        }

        if(!getCurrentDevice().supportSnapshot)
        {
            if(naviTree.isCollapsed(row))
            {
                naviTree.expandRow(row);
            }
        }
        else
        {
            if(rootTree.isCollapsed(row))
            {
                rootTree.expandRow(row);
            }
        }
        int count = node.getChildCount();
        for(int i=0; i<count;i++)
        {
            child = (DefaultMutableTreeNode)node.getChildAt (i);
            row++;
            row = getTreeNode (child, row, myStr);
            // A negative value means the node was found and is passed straight back up.
            if(row < 0) return row;
        }

        return row;
    }

    /**
     * The text lookup used throughout the frame. The key may be swapped for its new-filter
     * variant, then "#P#" becomes a blank line and "#BR#" a line break, so "A#BR#B" becomes A,
     * newline, B.
     */
    public String getProperty(String key)
    {
        key = branchWording(key);
        return desk.getProperty(key).replaceAll("#P#", "\n\n").replaceAll("#BR#", "\n");
    }
    /**
     * Builds the old-to-new key table for branchWording. A key put twice keeps one entry.
     */
    public void initNewFilterBranchHash()
    {
        newFilterBranchHash = new HashMap<String, String>();
        newFilterBranchHash.put( "hostLunMapMenu_UnmapFilter", "hostNewLunMapMenu_UnmapFilter" );
        newFilterBranchHash.put( "hostLunMapTableHeader_Lun", "hostLunMapTableHeader_LunSet" );
        newFilterBranchHash.put( "hostLunMapTableHeader_ExtendedFilter", "hostNewLunMapTableHeader_ExtendedFilter" );
        newFilterBranchHash.put( "hostLunMapGroupTitle_HostLunFilter", "hostNewLunMapGroupTitle_HostLunFilter" );
        newFilterBranchHash.put( "hostLunMapFrameTitle_UnmapFilter", "hostNewLunMapFrameTitle_UnmapFilter" );
        newFilterBranchHash.put( "hostLunMapMenu_MapFilterToLun", "hostLunMapMenu_MapFilterToLunSet" );
        newFilterBranchHash.put( "hostLunMapFrameTitle_MapFilter", "hostLunMapFrameTitle_MapFilterSet" );
        newFilterBranchHash.put( "hostLunMapGroupTitle_HostLunFilter", "hostNewLunMapGroupTitle_HostLunFilter" );
        newFilterBranchHash.put( "hostLunMapMenu_MapFilter", "hostNewLunMapMenu_MapFilter" );
        newFilterBranchHash.put( "hostLunMapMenu_MapFilterFailed", "hostNewLunMapMenu_MapFilterFailed" );
        newFilterBranchHash.put( "hostLunMapFrameGroupBox_MapFilter", "hostNewLunMapFrameGroupBox_MapFilter" );
        newFilterBranchHash.put( "hostLunMapFrameMapLunFilterButton", "hostLunMapFrameMapNewLunFilterButton" );
        newFilterBranchHash.put( "hostLunMapFrameMapLun_Lun", "hostLunMapFrameMapLun_LunSet" );
        newFilterBranchHash.put( "hostLunMapFrameMsg_InvalidLUN", "hostLunMapFrameMsg_InvalidLUNSet" );
        newFilterBranchHash.put( "hostLunMapFilter_addLunAlreadyHaveFilter", "hostNewLunMapFilter_addLunAlreadyHaveFilter" );
        newFilterBranchHash.put( "hostLunMapFilter_addLunAlreadyMapped", "hostLunMapFilter_addLunSetAlreadyMapped" );
        newFilterBranchHash.put( "hostLunMap_Warning_doingReFilter", "hostNewLunMap_Warning_doingReFilter" );
        newFilterBranchHash.put( "hostLunMapMenu_MapFilter_NotBASLun", "hostNewLunMapMenu_MapFilter_NotBASLun" );
        newFilterBranchHash.put( "environmentPaneSumLun", "environmentPaneSumLunSet" );
        newFilterBranchHash.put( "hostLunMapFilter_addSnapshotFailed", "hostNewLunMapFilter_addSnapshotFailed" );
        newFilterBranchHash.put( "configInstallWizarTipString", "configInstallWizarTipStringNewLun" );
        newFilterBranchHash.put( "configHostLunMapToolTipString", "configHostLunMapToolTipStringNewLun" );
        newFilterBranchHash.put( "RemoteReplication_Msg_unmapFilter", "RemoteReplication_Msg_unmapFilterNewLun" );
        newFilterBranchHash.put( "removeLunFilter_message", "removeNewLunFilter_message" );    
    }
    // branch wording for New Filter's branch
    public String branchWording( String oldbranch )
    {
        // Built lazily, on the first lookup.
        if( newFilterBranchHash == null )
            initNewFilterBranchHash();
        
        // If it's new filter type, return new filter branch
        if( getCurrentDevice() != null
                && getCurrentDevice().realDevice != null
                && getCurrentDevice().realDevice.isSupportNewFilter )
        {
            if( newFilterBranchHash.containsKey( oldbranch ) )
            {
                return newFilterBranchHash.get( oldbranch );
            }
        }
        // Unlisted keys come back unchanged, as does every key when the device lacks new-filter
        // support or while the device or its realDevice is null. With support, a listed key such
        // as "environmentPaneSumLun" becomes "environmentPaneSumLunSet".
        return oldbranch;
    }

    /**
     * With the new licence type, returns true only when the level of "VirtualVolumeSupportLevel"
     * is 0. With the old type, it always returns true.
     */
    public boolean isLicenseShowSupport()     
    {
        if(getCurrentDevice().supportNewLicenseType)
        {
            if( getCurrentDevice().realDevice.getDataServiceSupportLevelByLicenceType("VirtualVolumeSupportLevel") == 0 )
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return true;
        }
    }

    /**
     * The gate for most optional nodes and menu items. It is always true when
     * CommonProperties.isAllOpen is set; otherwise keyString must be "true" and
     * isLicenseShowSupport must hold.
     */
    public boolean isKeyShowSupport()
    {
        if( !CommonProperties.isAllOpen )
        {
            return (isLicenseShowSupport() && keyString.equalsIgnoreCase("true"));
        }
        else
        {
            return true;
        }
    }
    
    // fw version compare
    public boolean isFwSupport(String fw_support_item)
    {
        // Dummy mode claims every feature. Otherwise the controller's firmware version, read from
        // its parameters, is passed with the item name to the device's own check.
        if(dummyMode)
            return true;
        
        String current_fw = "3.42H.01";
        if(!dummyMode) current_fw = getCurrentDevice().ctlrParameter.controllerParam.getFwVersion();
        
        return getCurrentDevice().realDevice.isFwSupport(fw_support_item, current_fw);
    }
    
    public boolean isEISupport(String fw_support_item, String lastEIVersion) {
        // Dummy mode returns true before anything else. An empty lastEIVersion falls back to the
        // controller's EI spec version; a null one would throw.
        if (dummyMode) {
            return true;
        }
        if (lastEIVersion.equals("") || lastEIVersion.length() == 0) {
            lastEIVersion = getCurrentDevice().realDevice.getEISpecVersion();
        }
        
        String current_ver = "";
        current_ver = dummyMode ? "02.30" : lastEIVersion;
        return getCurrentDevice().realDevice.isEISupport(fw_support_item, current_ver);      
        
    }

    /**
     * With customizeActive set, named features are answered from the controller's PAGE110 flags
     * and unknown names by isFwSupport. Without it, only supportLunFilter (read from the desktop
     * settings) and supportNewSCSIDrvStructure are special. Names compare case-insensitively, so
     * "support_raid6" matches.
     */
    public boolean isCustomizedActive(String menu_name)
    {
        boolean isActive = false;

        if(customizeActive)
        {
            PAGE110 tmpPage110 = getCurrentDevice().realDevice.getPage110();
            if(menu_name.equalsIgnoreCase("supportLunFilter"))
            {
                isActive = tmpPage110.isSupportExtendLun();
            }
            else
            if(menu_name.equalsIgnoreCase("Adaptive_Write_Policy"))
            {
                isActive = tmpPage110.isSupportAdaptiveWritePolicy();
            }
            else
            if(menu_name.equalsIgnoreCase("Support_RAID6"))
            {
                isActive = tmpPage110.isSupportRAID6();
            }
            else
            if(menu_name.equalsIgnoreCase("Support_LDMigration"))
            {
                isActive = tmpPage110.isSupportLDMigration();
            }
            else
            if(menu_name.equalsIgnoreCase("Support_RAID1_LV"))
            {
                isActive = tmpPage110.isSupportRaid1LV();
            }
            else
            if(menu_name.equalsIgnoreCase("Rolling_FW_Upgrade"))
            {
                isActive = tmpPage110.isSupportRollingFirmawreUpgrade();
            }
            else
            if(menu_name.equalsIgnoreCase("supportNewSCSIDrvStructure"))
            {
                isActive = isSupportNewDrvStructure(getCurrentDevice().realDevice.getEISpecVersion());
            }
            else
            if(menu_name.equalsIgnoreCase("support_3itemsCacheSyncOnWrite"))
            {
                isActive = tmpPage110.isAllowDisableDrvSideCache();
            }
            else
            {
                isActive = isFwSupport(menu_name);
            }
        }
        else
        {
            if(menu_name.equalsIgnoreCase("supportLunFilter"))
            {
                isActive = getSets(menu_name).equals("true");
            }
            else
            if(menu_name.equalsIgnoreCase("supportNewSCSIDrvStructure"))
            {
                isActive = isSupportNewDrvStructure(getCurrentDevice().realDevice.getEISpecVersion());
            }
            else
            {
                isActive = isFwSupport(menu_name);
            }
        }

        return isActive;
    }
    
    /**
     * Compares versions as text, which orders correctly for zero-padded two-part versions like
     * these: "02.30" gives false, while "02.31" and "02.40" give true.
     */
    boolean isSupportNewDrvStructure(String eiVersion)
    {
        boolean isSupport = false;

        String start = "02.31";

        if(eiVersion.compareToIgnoreCase(start) >= 0)
        {
            isSupport = true;
        }

        return isSupport;
    }

    /**
     * Index 1 selects the by-location texts and 0 the other set. isFull picks the long or short
     * form from the desktop.
     */
    public String getCtlrAssignItem(int index, boolean isFull)
    {
        int hash = 0;
        if(getCurrentDevice().isAssignByLocation())
        {
            hash = 1;
        }

        if(isFull)
        {
            return desk.getCtlrAssignItem(hash, index);
        }
        else
        {
            return desk.getShortCtlrAssignItem(hash, index);
        }
    }

    public String getSets(String name_attr)
    {
        return desk.getSets(name_attr);
    }

    public ImageIcon getImageIcon(String key)
    {
        return desk.getImageIcon(key, null);
    }

    public ImageIcon getImageIcon(String name, String dir)
    {
        return desk.getImageIcon(name, dir);
    }

    /**
     * Builds a new map on each call, holding the six LED icons under their names.
     */
    public HashMap getLedImageMap()
    {
        HashMap hash = new HashMap();
        hash.put("ledGreen",  getImageIcon("ledGreen"));
        hash.put("ledRed",  getImageIcon("ledRed"));
        hash.put("ledAmber",  getImageIcon("ledAmber"));
        hash.put("ledYellow",  getImageIcon("ledYellow"));
        hash.put("ledWhite",  getImageIcon("ledWhite"));
        hash.put("ledOff",  getImageIcon("ledOff"));

        return hash;
    }

    /**
     * Synchronized against concurrent registration. removeAllRegisterListenNotify clears every
     * entry at close.
     */
    public synchronized void registerListenNotify(Object o)
    {
        Integer integer =new Integer(o.hashCode());
        notifyListener.put(integer, o);
    }

    public void removeAllRegisterListenNotify()
    {
        notifyListener.clear();
    }

    /**
     * Cleanup after logout or close runs in order: dialogs and UI, listeners, threads, child
     * frames, then the connections of both controllers. Real-device steps each have their own try,
     * so one failure does not stop the rest. An error in an earlier step jumps to the logging, but
     * the finally block still removes the frame from the desktop.
     */
    public void this_internalFrameClosed(InternalFrameEvent event)
    {
        System.out.println("------------------MainFame close-----------------------\n\n");
        try
        {
            if (focusDialog != null) {
                focusDialog.setVisible(false);
                focusDialog.dispose();
            }
            contentPane.removeAll();
            rootNode.removeAllChildren();
            userClose = true;
            device.removeAllRegisterListenEvent();
            removeAllRegisterListenNotify();
            if (desk.supportBeeper) {
                desk.beeperHandler.deleteEvent(this);
            }
            // Stops the clock thread, every other registered thread and queueThread.
            closeAllThreads();
            scanLunPanel.exit();
            m_freezeDlg.dispose();
            // The snapshot panes exist only on snapshot devices, hence the null checks. Each holds
            // four child frames, all disposed here.
            if (snapshotCfgPane != null) {
                snapshotCfgPane.spaceFrame.dispose();
                snapshotCfgPane.sasFrame.dispose();
                snapshotCfgPane.basFrame.dispose();
                snapshotCfgPane.sasspaceFrame.dispose();
            }
            if (snapshotMaintainPane != null) {
                snapshotMaintainPane.spaceFrame.dispose();
                snapshotMaintainPane.sasFrame.dispose();
                snapshotMaintainPane.basFrame.dispose();
                snapshotMaintainPane.sasspaceFrame.dispose();
            }
            if (volumeCopyMirrorPane != null) {
                volumeCopyMirrorPane.dialogDispose();
            }
            if (remoteReplicationPane != null) {
                remoteReplicationPane.dialogDispose();
            }
            // hostlunpanel is created in every mode, so its LUN frame needs no check.
            hostlunpanel.lunframe.dispose();
            if (!dummyMode) {
                if (dataServicePane != null) {
                    dataServicePane.stopPieCharThrd();
                }
                if (scheduleAgentPane != null) {
                    scheduleAgentPane.ruleDialog.dispose();
                    // the volume copy dialogs exist only where volume copy is supported
                    if (scheduleAgentPane.ruleDialogVC != null) {
                        scheduleAgentPane.ruleDialogVC.dispose();
                        scheduleAgentPane.ruleDialogVCSch.dispose();
                    }
                    scheduleAgentPane.stopNotifyThread();
                }
                if (dataServicePane != null) {
                    dataServicePane.stopLicenceInfoThread();
                }
                try {
                    device.realDevice.removeAllEvtListener();
                } catch (Exception ex) {
                }
                try {
                    device.dataServer.NDMP_CONNECT_CLOSE();
                } catch (Exception ex) {
                }
                try {
                    // Statistics are turned off on the controller, and turned off again with the
                    // extra 0x02 argument when redundancy is enabled.
                    device.realDevice.setStatistics(false);
                    if (device.realDevice.isRedundantEnabled()) {
                        try {
                            device.realDevice.setStatistics(false, (byte) 0x02);
                        } catch (Exception ex) {
                        }
                    }
                } catch (Exception ex) {
                }
                try {
                    // For each controller, panPw is disposed, the connection force-closed and the
                    // wrapper's back-reference to this frame cleared.
                    device.panPw.dispose();
                    device.realDevice.forceClose();
                    device.mainFrame = null;
                } catch (Exception ex) {
                }
                try {
                    if (dual_device != null) {
                        dual_device.panPw.dispose();
                        dual_device.realDevice.forceClose();
                        dual_device.mainFrame = null;

                    }
                } catch (Exception ex) {
                }
            }
        }
        catch (Exception ex)
        {
            Tool.printDebugMsg(ex);
        }
        finally
        {
            // desk and the devices are kept: events already queued (a focus change) still paint
            // the tree, whose renderer reads them.
            if(desk != null) desk.removeMainFrame(this);
            System.gc();
        }
    }
    
    /**
     * Entry point for the controller's eight-value notifications. It only logs and queues, so the
     * calling thread is not held up by refresh work.
     */
    public void notifyCall(int value0, int value1, int value2, int value3, int value4, long value5, int value6,int value7)
    {
        Tool.printDebugMsg("0" + "notifyCall " + "0:" + value0 + " 1:" + value1 + " 2:" + value2 + " 3:" + Long.toHexString(value3) + " 4:" + Long.toHexString(value4) + " 5:" + Long.toHexString(value5) + " 6:" + value6 + " 7:" + value7);

        queueThread.setNotifyGot(value0, value1, value2, value3, value4, value5, value6, value7);
    }
	/**
	 * Handles one notification. Only category 0x72 does work, chosen by t0, with t2 to t6 as its
	 * details. LD and drive changes are collected in ldSet and drvSet and handed to the device
	 * after the switch. Then the job list, the configuration list and the registered environment
	 * panes are refreshed for every category that gets past the switch.
	 */
	public void notifyOperation(long cat, long t0, long t1, long t2, long t3, long t4, long t5,long t6)
	{
	    Tool.printDebugMsg("2notifyCall 0:"+cat+" 1:"+t0+" 2:"+t1+" 3:"+Long.toHexString(t2)+" 4:"+Long.toHexString(t3)+" 5:"+Long.toHexString(t4)+" 6:"+t5+" 7:"+t6);
		
		DummyLD dld=null;
		DummyLV dlv=null;
		Set ldSet=new HashSet();
		Set drvSet=new HashSet();
		switch((int)cat){
			case 0x72:
				// Once the agent connection is down, no 0x72 event is processed, and the shared
				// updates after the switch are skipped too.
				if(agentConnectDown)return;
				switch((int)t0){
					// Case 0x00 is a parameter page change, with t2 and t3 naming the page and
					// subpage. Pages 6/9 and 2/4 also reload controller page data before the
					// communication panel refreshes.
					case 0x00:
						this.chkPageIssue((int)t2,(int)t3,(int)t6);
						if( (t2==6 && t3==9) || (t2==2 && t3==4) ) {
							try{
								// Only the page data listed in param is reloaded. Failures are
								// printed and the panel refreshes anyway.
								int[][] param = {{2,4,450}};
								device.realDevice.initControllerPagesData(param);
							} catch (AgentException e) {
								e.printStackTrace();
							} catch (EIException e) {
								e.printStackTrace();
							}
							paramNode.commParamPanel.refresh();
						}
						break;
					// Case 0x01 reloads channels and LUNs. Then a t3 of 1 searches DCs and 2
					// searches HCs for the channel numbered t2; any other value refreshes both
					// panels outright.
					case 0x01:
						getCurrentDevice().initChannelAndLun();
						switch((int)t3){
							case 1:
								for(Iterator it=getCurrentDevice().DCs.values().iterator();it.hasNext();){
									DummyChannel dc=(DummyChannel)it.next();
									if(dc.realChannel.getLogicalChannelNumber()==(int)t2){
										chlNode.refresh();
									}
								}
								break;
							case 2:
								for(Iterator it=getCurrentDevice().HCs.values().iterator();it.hasNext();){
									DummyChannel dc=(DummyChannel)it.next();
									if(dc.realChannel.getLogicalChannelNumber()==(int)t2){
										// A channel of type 2 also refreshes the fibre status
										// pane, and a network host channel also refreshes the
										// communication parameters.
										if(dc.channelType==2){
		                                    fibreNode.refresh();
										}
										if(dc.realChannel.isNetHost()){
											paramNode.commParamPanel.refresh();
										}
										chlNode.refresh();
									}
								}
								break;
							default:
								paramNode.commParamPanel.refresh();
								chlNode.refresh();
								break;
						}
						break;
					// Case 0x02 passes t2 as the LD or LV id, t3 as the kind of change and t6 as
					// the event to chkLDLVIssue.
					case 0x02:
						this.chkLDLVIssue((int)t2,(int)t3,(int)t6,ldSet);
						break;
					// Case 0x03: t2 names an LD, or an LV when no LD has that id. Its mapping is
					// rebuilt, then the LUN data is reloaded by the method the "newLun" setting
					// chooses.
					case 0x03:
						dld=getCurrentDevice().getLd((int)t2);
						if(dld==null){
							dlv=getCurrentDevice().getLv((int)t2);
						}
						if(dld!=null){
							dld.mapping(false);
							dld.initModels(true);
						}
						else if(dlv!=null){
							dlv.mapping();
							dlv.initModels(true);
						}
				    	if(getCurrentDevice().mainFrame.getSets("newLun").equals("true")){
				    		getCurrentDevice().initLun_1();
				    	}else{
				    		getCurrentDevice().initLun();
				    	}
                  	  	
                  	  	hostlunpanel.refresh();
						break;
					case 0x04:
						// Case 0x04 reloads LUN data for t2, t3, t4 only when none of them is -1;
						// otherwise it reloads in full. Then WWN labels, the LUN panel and every
						// LD and LV wrapper are updated.
						if(t2!=-1 && t3!=-1 && t4!=-1){
							if(getSets("newLun").equals("true")){
								getCurrentDevice().initLun_1(t2, t3, t4);
							}else{
								getCurrentDevice().initLun(t2, t3, t4);
							}
						}
						else{
					    	if(getSets("newLun").equals("true")){
					    		getCurrentDevice().initLun_1();
					    	}else{
					    		getCurrentDevice().initLun();
					    	}
                      	}
                      	try {
							getCurrentDevice().initWWNLabel();
                      	} catch (Exception e) {
							e.printStackTrace();
                      	}

                      	hostlunpanel.refresh();
                      	if(this.getCurrentDevice().realDevice.isSupportNewFilter){
                      		paramNode.hostSidePanel.refresh();
                      	}
                    	try{
                    		for(Iterator it=getCurrentDevice().LDs.values().iterator();it.hasNext();){
                    			DummyLD a=(DummyLD)it.next();
                    			a.update();
                    		}

                    		for(Iterator it=getCurrentDevice().LVs.values().iterator();it.hasNext();){
                    			DummyLV a=(DummyLV)it.next();
                    			a.update();
                    		}
                    	}
                    	catch(Exception e){
                    		Tool.printDebugMsg(e);
                    		e.printStackTrace();
                    	}
				    	lvPane1.refresh();
				    	break;
					case 0x05:
						// Case 0x05: the drive at channel t2, id t3 changed. A t6 of 0x8C also
						// reloads the task schedules.
						this.chkDriveIssue((int)t2, (int)t3, 0,drvSet);
			            if(t6==0x8C){
			            	getCurrentDevice().initTasks();
                            panScheduleList.refresh();
			            }
						break;
					case 0x07:
						// Case 0x07: a t3 of 3 marks every LD in ldSet. Other values reload power
						// saving tasks when the device supports them.
						if(t3==3){
							for(Iterator it=getCurrentDevice().LDs.values().iterator();it.hasNext();){
								ldSet.add(new LDIssue(((DummyLD)it.next()).getId(),false));
							}
						}
						else{
						    if(getCurrentDevice().supportPowerSaving){
		                        getCurrentDevice().initPowerSavingTaskParameter();
		                        panScheduleList.refresh();
		                    }
						}
						break;
					case 0x08:
						// Case 0x08 clears the event view, passing t2 as its argument.
						evtPane.clearViewLog(t2);
						break;
					case 0x0A:
                        // Case 0x0A goes to chkDataServiceIssue and case 0x0E to
                        // chkMediaExtentIssue, both receiving t2, t3 and t4.
                        this.chkDataServiceIssue((int)t2, (int)t3, t4);
                        break;
					case 0x0E:
					    this.chkMediaExtentIssue((int)t2, (int)t3, t4);
					    break;
					default:
						break;
				}
				break;
		}
		// Runs for every category, with empty sets when nothing was collected.
		getCurrentDevice().updateLDEvent(ldSet);
		getCurrentDevice().updateDriveSet(drvSet);

		
		jobStatusNode.this_ancestorAdded(null);
		if (this.inforPane!=null){
			try {
				inforPane.refresh();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

        // The values are copied to a list first, so registrations made during the loop do not
        // change what is iterated.
        ArrayList notifyList=new ArrayList(notifyListener.values());
        for(int k=0;k<notifyList.size();k++){
            Object obj=notifyList.get(k);
            if(obj instanceof EnvironmentPane){
                EnvironmentPane pane=(EnvironmentPane)obj;
                pane.refresh();
            }
        }
	}
	/**
	 * Handles four-value notifications identified by idno. 0x10001 calls device.refreshSes and
	 * refreshes the environment, LD, system, drive and schedule panes that exist. 0x015E and
	 * 0x016A hide and show the LUN scan panel. 0x0386 marks the agent connection down. Any
	 * exception is logged.
	 */
	public void notifyCall(int idno, int flag0, int flag1, int flag2)
	{
		try{
			switch (idno)
			{
				case 0x10001:
					// Ignored once the agent connection is down.
					if(agentConnectDown)break;
					device.refreshSes();
					if (env != null) env.refresh();
					if (panLdInfo!=null) panLdInfo.refresh();
                    if(systemInfoNode!=null) systemInfoNode.refresh();
                    if(ldPane!=null) ldPane.refresh();
                    if(delLdPane!=null) delLdPane.refresh();
					if(drivePane!=null)drivePane.refresh();
                    if(panScheduleList!=null)panScheduleList.refresh();
                    if(ldPane1!=null)ldPane1.refresh();
                    if(ldCfgPane1!=null)ldCfgPane1.refresh();
					break;
				case 0x015E:
		    		Tool.printDebugMsg("notifyCall agent_ok");
		    		scanLunPanel.showIt(false);
		    		break;
				case 0x016A:
					Tool.printDebugMsg("notifyCall agent_not_in_active_mode!!");
					scanLunPanel.showIt(true);
					break;
				case 0x0386://902:
					System.out.println( "AgentConnectDown!!");
		    		scanLunPanel.exit();
					agentConnectDown=true;
					// A return of 0, the first button, ends the whole program through System.exit.
					if (0==msg.showConfirmDialog(desk, getProperty("MessageCtlrDown"),getProperty("notificationDialogTitle_Warning"),JOptionPane.OK_OPTION, JOptionPane.WARNING_MESSAGE)) {
						System.exit(0);
					}
					break;
				default:
					break;
			}//end switch
		}
        catch(Exception e){
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
	}

	/**
	 * Maps a changed parameter page to the panes it feeds. An action of 1 refreshes the threshold
	 * panel whatever the page; then one page/subpage pair picks the refresh, and pairs not listed
	 * do nothing more. For example, page 1 subpage 8 updates the controller parameters and
	 * refreshes the controller parameter panel.
	 */
	private void chkPageIssue(int pageNo,int subpageNo,int action){
		if(action==1){
		    paramNode.thresholdPanel.refresh();
		}
		if((pageNo==0) && (subpageNo==0)){
			getCurrentDevice().ctlrParameter.update();
		}
		else if((pageNo==1) &&(subpageNo==8)){
			getCurrentDevice().ctlrParameter.update();
            paramNode.ctlrParamPanel.refresh();
		}
		else if((pageNo==2) &&(subpageNo==1)){
			getCurrentDevice().ctlrParameter.update();
			paramNode.commParamPanel.refresh();
			paramNode.commParamPanel.setText();
		}
		else if((pageNo==3) &&(subpageNo==1)){
			if(paramNode!=null && paramNode.ctlrParamPanel!=null)
				paramNode.ctlrParamPanel.refresh();
		}
		else if((pageNo==4) &&(subpageNo==1)){
			if(paramNode!=null && paramNode.dskArrayPanel!=null)
			    paramNode.dskArrayPanel.refresh();
		}
		else if((pageNo==5) &&(subpageNo==1)){
			paramNode.triggerPanel.refresh();
		}
		else if((pageNo==6) &&(subpageNo==1)){
			getCurrentDevice().ctlrParameter.update();
			if(paramNode!=null && paramNode.hostSidePanel!=null)
			    paramNode.hostSidePanel.refresh();
		}
		else if((pageNo==6) &&(subpageNo==2)){
			paramNode.drvSidePanel.refresh();
		}
		else if(pageNo==6 && subpageNo==9){
		    getCurrentDevice().ctlrParameter.update();
		}
	}
	/**
	 * Remaps the drive at channel lcn, id scsiID, or every drive when either is -1. A DriveIssue
	 * is recorded in drvSet either way, -1 values included.
	 */
	private void chkDriveIssue(int lcn,int scsiID, int event, Set drvSet){
		if(lcn==-1 || scsiID==-1){
			for(Iterator it=getCurrentDevice().drives.values().iterator();it.hasNext();){
				DummyDrive dd=(DummyDrive)it.next();
				dd.mapping();
			}
		}
		else{
			for(Iterator it=getCurrentDevice().drives.values().iterator();it.hasNext();){
				DummyDrive dd=(DummyDrive)it.next();
				// Stops at the first drive with this channel and id.
				if(dd.logicalChlNum==lcn && dd.scsiID==scsiID){
					dd.mapping();
					break;
				}
			}
				// a fatally failed LD or LV that holds this drive; its SAS gets remapped
				Object fdld=null;
			    for(Iterator it2=getCurrentDevice().LDs.values().iterator();it2.hasNext();){
			    	DummyLD dld=(DummyLD)it2.next();
			    	// Locks each LD's drive list while walking it, so code holding the same lock
			    	// cannot change the list meanwhile.
			    	synchronized(dld.drives){
				    	for(Iterator it3=dld.drives.iterator();it3.hasNext();){
				    		DummyDrive dd2=(DummyDrive)it3.next();
				    		if(dd2.realDrive.getLogicalChannelNumber()==lcn && dd2.realDrive.getScsiID()==scsiID){
				    			dld.initModels(true);
								if(dld.isFatalFail()){
									fdld=dld;
								}
								// The break leaves only this LD's drive loop. Later LDs are still
								// checked, so the last fatally failed one is kept.
								break;
							}
						}
					}
                }
                // LVs are searched only when no plain LD was found. An LV is recorded when one of
                // its LDs holding the drive is fatally failed.
                if(fdld==null){
	                for(Iterator it2=getCurrentDevice().LVs.values().iterator();it2.hasNext();){
			            DummyLV dlv2=(DummyLV)it2.next();
			            for(Iterator it3=dlv2.LDs.iterator();it3.hasNext();){
			                DummyLD dld=(DummyLD)it3.next();
			    			synchronized(dld.drives){
				                for(Iterator it4=dld.drives.iterator();it4.hasNext();){
				                    DummyDrive dd2=(DummyDrive)it4.next();
				                    if(dd2.realDrive.getLogicalChannelNumber()==lcn && dd2.realDrive.getScsiID()==scsiID){
						    			dlv2.initModels(true);
										if(dld.isFatalFail()){
				                            fdld=dlv2;
				                        }
										break;
									}
								}
			                }
		                }
		            }
                }
                if(fdld!=null){
                    // Only the first SAS that knows the id is remapped.
                    for(Iterator it2=getCurrentDevice().SASs.values().iterator();it2.hasNext();){
                        DummySAS sas=(DummySAS)it2.next();
                        // fdld is a DummyLD, or the DummyLV from the LV loop.
                        if(sas.getLdLv(fdld instanceof DummyLV ? ((DummyLV)fdld).getId() : ((DummyLD)fdld).getId())!=null){
                            try {
                                sas.mapping();
                            } catch (Exception e) {
                                Tool.printDebugMsg(e);
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
		}
		drvSet.add(new DriveIssue(lcn,scsiID,event));
	}
	/**
	 * Reloads every SAS and its media extents, then rebuilds the wrappers and the config view's
	 * tables. A reload failure is printed, and the rebuild still runs on what is there. The open
	 * LD view refreshes only when its LD id equals changedMediaExtId, and the replication pane
	 * only when at least one SMP exists.
	 */
	private void chkMediaExtentIssue(int changeType, int rate,long changedMediaExtId){
	    try {
            getCurrentDevice().realDevice.refreshAllSASs();
            getCurrentDevice().initDummySAS();
            for(Iterator it=getCurrentDevice().SASs.values().iterator();it.hasNext();){
                DummySAS sas=(DummySAS)it.next();
                getCurrentDevice().realDevice.refreshMediaExtents(sas.realSAS.getSASUid());
            }
        } catch (Exception e1) {
            System.err.println("Media Extent Notify! Update error!");
        }
	    getCurrentDevice().initDummySAS_ME();
        snapshotCfgPane.reinitBelongSASTables();
        snapshotCfgPane.refresh();
        if(ldCfgPane1.ldView!=null && changedMediaExtId==ldCfgPane1.ldView.ld.getId()){
            ldCfgPane1.ldView.refresh();
        }
        getCurrentDevice().initDummySMP();
        if(getCurrentDevice().SMPs.size()>0)
            remoteReplicationPane.refresh();
	}
    
  /**
   * Dispatches a data service change by op and objType. The lookups in each case show the object
   * kinds: 1 SAS, 17 BAS, 18 BAT, 33 SMS, 34 SMP. Ops 18 and 20 update one object in place, 33 and
   * 161 find an added one, 34 and 162 a removed one, 35 and 163 reload a SAS's media extents, and
   * 37 handles BAT and SMP follow-ups.
   */
  private void chkDataServiceIssue(int op, int objType, long lId) {
    DummySAS dummySAS = null;
    DummyBAS dummyBAS = null;
    DummySMS dummySMS = null;
    DummySMP dummySMP = null;
    
    Tool.printDebugMsg("chkDataServiceIssue op:0x" + Integer.toHexString(op) + " objType:" + objType + " ID:0x" + Long.toHexString(lId));
    switch (op) {
      case 18:
      case 20:
        switch (objType) {
          case 1: {
            // lId is the object's id. When the object is not found, the table change still fires.
            DummySAS sas = getCurrentDevice().getSAS(lId);
            if (sas != null) {
              try {
                sas.update();
              } catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
              }
            }
            getCurrentDevice().tabmodSAS.fireTableDataChanged();
            break;
          }
          case 17: {
            DummyBAS bas = getCurrentDevice().getBAS(lId);
            if (bas != null) {
              try {
                bas.update();
              } catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
              }
            }
            getCurrentDevice().tabmodBAS.fireTableDataChanged();
            getCurrentDevice().tabmodBasBelongSas.fireTableDataChanged();
            break;
          }
          case 18: {
            DummyBAT bat = getCurrentDevice().getBAT(lId);
            if (bat != null) {
              try {
                bat.update();
              } catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
              }
            }
            getCurrentDevice().tabmodBAT.fireTableDataChanged();
            break;
          }
          case 33: {
            DummySMS sms = getCurrentDevice().getSMS(lId);
            if (sms != null) {
              try {
                sms.update();
              } catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
              }
            }
            getCurrentDevice().tabmodSMS.fireTableDataChanged();
            break;
          }
          case 34: {
            // For an SMP change both maps are rebuilt first, and lId is looked up both as an SMP
            // and as an SMS; either may be found.
            getCurrentDevice().initDummySMP();
            getCurrentDevice().initDummySMS();
            DummySMP smp = getCurrentDevice().getSMP(lId);
            DummySMS sms = getCurrentDevice().getSMS(lId);
            if (sms != null) {
              try {
                sms.update();
                DummySMP smsSMP = sms.getSMP();
                if (smsSMP != null)
                  smsSMP.update();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            if (smp != null) {
              try {
                smp.update();
                DummySMS destSMS = smp.getDestSMS();
                if (destSMS != null)
                  destSMS.initModels();
                destSMS = smp.getDestSMS();
                if (destSMS != null) {
                  DummyBAS destBAS = destSMS.getDestBAS();
                  if (destBAS != null) {
                    destBAS.initModels();
                    if (snapshotCfgPane.selectedSAS != null)
                      snapshotCfgPane.initBasBelongSasTableModel(snapshotCfgPane.selectedSAS);
                  }
                }
              } catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
              }
            }
            getCurrentDevice().tabmodSMP.fireTableDataChanged();
            getCurrentDevice().tabmodVolMirror.fireTableDataChanged();
            getCurrentDevice().tabmodCopySMS.fireTableDataChanged();
            if (enableMixVCVMPane)
              volumeCopyMirrorPane.refresh();
            if (getCurrentDevice().realDevice.supportMediaExtentAccess)
              remoteReplicationPane.refresh();
            break;
          }
          default:
            break;
        }
        break;
      // objects were added: find the new ones
      case 33:
      case 161:
        switch (objType) {
          case 1:
            try {
              // Copies the current map before reloading, then looks for the first SAS whose uid is
              // not in the copy; that one is the new SAS.
              ConcurrentHashMap oldSASs = new ConcurrentHashMap(getCurrentDevice().SASs);
              int retry = 1;
              // retry starts at 1, so the loop makes one attempt: a failure logs, drops retry to 0
              // and exits. The search then runs on the map as it stands.
              while (retry > 0) {
                try {
                  getCurrentDevice().realDevice.refreshAllSASs();
                  getCurrentDevice().initDummySAS();
                } catch (Exception e) {
                  Tool.printDebugMsg("", e);
                  retry--;
                  continue;
                }
                break;
              }
              for (Iterator it = getCurrentDevice().SASs.values().iterator(); it.hasNext(); ) {
                boolean found = false;
                DummySAS tmpSAS = (DummySAS) it.next();
                for (DummySAS oldDummySAS: (Collection<DummySAS>) oldSASs.values()) {
                  if (tmpSAS.realSAS.getSASUid() == oldDummySAS.realSAS.getSASUid()) {
                    found = true;
                    break;                    
                  }
                }
                if (!found) {
                  dummySAS = tmpSAS;
                  break;
                }
              }
              
              if (dummySAS != null) {
                // Only the new SAS's media extents are loaded, and each BAS in its getBelongBAS
                // list is updated.
                getCurrentDevice().realDevice.refreshMediaExtents(dummySAS.realSAS.getSASUid());
                getCurrentDevice().initDummySAS_ME();
                
                ArrayList<DummyBAS> bases = dummySAS.getBelongBAS();
                if (bases != null) {
                  for (DummyBAS bas: bases) {
                    bas.update();
                  }
                }
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }           
            
            if (snapshotCfgPane.selectedSAS != null)
              snapshotCfgPane.initBasBelongSasTableModel(snapshotCfgPane.selectedSAS);
            break;
          case 17:
            try {
              // Here lId names the owning SAS. That SAS is updated once a BAS missing from the old
              // copy shows up.
              DummySAS targetSAS = getCurrentDevice().getSAS(lId);
              
              if (targetSAS != null) {
                ConcurrentHashMap oldBASs = new ConcurrentHashMap(getCurrentDevice().BASs);
                int retry = 1;
                while (retry > 0) {
                  try {
                    getCurrentDevice().realDevice.refreshBASs(targetSAS.realSAS.getSASUid());
                    Tool.printDebugMsg("Create BAS update:" + getCurrentDevice().realDevice.dataManager.getEIObjects(22));
                    getCurrentDevice().initDummyBAS();
                  } catch (Exception e) {
                    Tool.printDebugMsg("", e);
                    retry--;
                    continue;
                  }
                  break;
                }
                
                for (Iterator it = getCurrentDevice().BASs.values().iterator(); it.hasNext(); ) {
                  boolean found = false;
                  DummyBAS tmpBAS = (DummyBAS) it.next();
                  for (DummyBAS oldDummyBAS: (Collection<DummyBAS>) oldBASs.values()) {
                    if (tmpBAS.realBAS.getBASUid() == oldDummyBAS.realBAS.getBASUid()) {
                      found = true;
                      break;                    
                    }
                  }
                  if (!found) {
                    targetSAS.update();
                    break;
                  }
                }
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }            
            
            if (snapshotCfgPane.selectedSAS != null)
              snapshotCfgPane.initBasBelongSasTableModel(snapshotCfgPane.selectedSAS);
            break;
          case 18:
            try {
              DummyBAS targetBAS = getCurrentDevice().getBAS(lId);
              DummySAS ownSAS = null;
              if (targetBAS != null)
                ownSAS = targetBAS.getOwnSAS();
              if (targetBAS != null && ownSAS != null) {
                // Up to 100 attempts with a 500 ms pause after each failure, so this thread waits
                // at most about 50 seconds. Success sets retry to 0 to leave the loop.
                int retry = 100;
                while (retry > 0) {
                  try {
                    getCurrentDevice().realDevice.refreshBATs(ownSAS.realSAS.getSASUid(), targetBAS.realBAS.getBASUid());
                    getCurrentDevice().initDummyBAT();
                    retry = 0;
                  } catch (Exception e) {
                    try { Thread.sleep(500); } catch (Exception et) {}
                    e.printStackTrace();
                    Tool.printDebugMsg(e);
                    retry--;
                  }
                }
                targetBAS.update();
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }
            
            if (snapshotMaintainPane.selectedBAS != null)
              snapshotMaintainPane.initBATTableModel(snapshotMaintainPane.selectedBAS);
            break;
          case 33:
            try {
              ConcurrentHashMap oldSMSs = new ConcurrentHashMap(getCurrentDevice().SMSs);
              int retry = 1;
              while (retry > 0) {
                try {
                  getCurrentDevice().realDevice.initAllSMS();
                  getCurrentDevice().initDummySMS();
                } catch (Exception e) {
                  Tool.printDebugMsg("", e);
                  retry--;
                  continue;
                }
                break;
              }
              // The first SMS whose uid is not in the copy is stored in dummySMS.
              for (Iterator it = getCurrentDevice().SMSs.values().iterator(); it.hasNext(); ) {
                boolean found = false;
                DummySMS tmpSMS = (DummySMS) it.next();
                for (DummySMS oldDummySMS: (Collection<DummySMS>) oldSMSs.values()) {
                  if (tmpSMS.realSMS.getSMSUid() == oldDummySMS.realSMS.getSMSUid()) {
                    found = true;
                    break;
                  }
                }
                if (!found) {
                  dummySMS = tmpSMS;
                  break;
                }
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }
            break;
          case 34:
            try {
              // Here lId names the source SMS. After its SMPs reload, a new SMP triggers an update
              // of that SMS, and both ends of the SMP it reports are updated.
              DummySMS sourceSMS = getCurrentDevice().getSMS(lId);
              if (sourceSMS != null) {
                ConcurrentHashMap oldSMPs = new ConcurrentHashMap(getCurrentDevice().SMPs);
                int retry = 1;
                while (retry > 0) {
                  try {
                    getCurrentDevice().realDevice.refreshSMPs(sourceSMS.realSMS.getSMSUid());
                    getCurrentDevice().initDummySMP();
                  } catch (Exception e) {
                    Tool.printDebugMsg("", e);
                    retry--;
                    continue;
                  }
                  break;
                }
                for (Iterator it = getCurrentDevice().SMPs.values().iterator(); it.hasNext(); ) {
                  boolean found = false;
                  DummySMP tmpSMP = (DummySMP) it.next();
                  for (DummySMP oldDummySMP: (Collection<DummySMP>) oldSMPs.values()) {
                    if (tmpSMP.realSMP.getSMPUid() == oldDummySMP.realSMP.getSMPUid()) {
                      found = true;
                      break;
                    }
                  }
                  if (!found) {
                    sourceSMS.update();
                    break;
                  }
                }
                DummySMP smsSMP = sourceSMS.getSMP();
                if (smsSMP != null) {
                  DummySMS srcSMS = smsSMP.getSrcSMS();
                  if (srcSMS != null)
                    srcSMS.update();
                  DummySMS destSMS = smsSMP.getDestSMS();
                  if (destSMS != null)
                    destSMS.update();
                }
              }
              // Panes are refreshed only when the source SMS exists and has destination SMSs.
              if (sourceSMS != null && sourceSMS.getDestSMSs() != null) {
                if (enableMixVCVMPane)
                  volumeCopyMirrorPane.refresh();
                if (getCurrentDevice().realDevice.supportMediaExtentAccess)
                  remoteReplicationPane.refresh();
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }
            break;
          default:
            break;
        }
        break;
      // objects were removed: find the missing ones
      case 34:
      case 162:
        switch (objType) {
          case 1:
            try {
              // For removals, the copy taken before reloading is searched for a SAS the new map no
              // longer has. The loop does not break, so when several are gone the last one found
              // is kept.
              ConcurrentHashMap oldSASs = new ConcurrentHashMap(getCurrentDevice().SASs);
              getCurrentDevice().realDevice.refreshAllSASs();
              getCurrentDevice().initDummySAS();
              
              for (DummySAS sas: (Collection<DummySAS>) getCurrentDevice().SASs.values()) {
                getCurrentDevice().realDevice.refreshMediaExtents(sas.realSAS.getSASUid());
              }
              getCurrentDevice().initDummySAS_ME();
              
              for (Iterator it = oldSASs.values().iterator(); it.hasNext(); ) {
                boolean found = false;
                DummySAS oldDummySAS = (DummySAS) it.next();
                for (DummySAS currDummySAS: (Collection<DummySAS>) getCurrentDevice().SASs.values()) {
                  if (oldDummySAS.realSAS.getSASUid() == currDummySAS.realSAS.getSASUid()) {
                    found = true;
                  }
                }
                if (!found) {
                  dummySAS = oldDummySAS;
                }
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }
             
            // The removed SAS's media extent list is emptied, then its rows are taken out of the
            // table models.
            if (dummySAS != null)
              dummySAS.belongMediaExtents.clear();
              
            //Remove this SAS from table model of 'Server Media Extents'
            int selRow = -1;
            if (dummySAS != null) {
              // Scanning from the last row down and overwriting selRow leaves the lowest matching
              // index: with matches at rows 4 and 1, row 1 is removed. Only one row is removed.
              for (int i = getCurrentDevice().tabmodMediaExtent.getRowCount() - 1; i >= 0; i--) {
                if (getCurrentDevice().tabmodMediaExtent.getValueAt(i, 1).equals(dummySAS.realSAS.getSASUid())) {
                  selRow = i;
                }
              }
            }
            
            // The index is checked against the current row count before removal.
            if (selRow != -1 && getCurrentDevice().tabmodMediaExtent.getRowCount() - 1 >= selRow)
              getCurrentDevice().tabmodMediaExtent.removeRow(selRow);
            
            if (getCurrentDevice().lstmodSASlList.contains(dummySAS)) 
              getCurrentDevice().lstmodSASlList.removeElement(dummySAS);
            
            selRow = -1;
            if (dummySAS != null) {
              // Scanning upward leaves the highest matching row instead.
              for (int i = 0; i < getCurrentDevice().tabmodSAS.getRowCount(); i++) {
                if (((DummySAS) getCurrentDevice().tabmodSAS.getValueAt(i, 0)).realSAS.getSASUid() == dummySAS.realSAS.getSASUid()) {
                  selRow = i;
                }
              }
            }
            if (selRow != -1 && getCurrentDevice().tabmodSAS.getRowCount() - 1 >= selRow)
              getCurrentDevice().tabmodSAS.removeRow(selRow);
            
            getCurrentDevice().tabmodSAS.fireTableDataChanged();
            
            snapshotCfgPane.reinitBelongSASTables();
            break;
          case 17:
            try {
              ConcurrentHashMap oldBASs = new ConcurrentHashMap(getCurrentDevice().BASs);
              // Here lId names the SAS whose BAS list is reloaded. BATs are reloaded for every
              // remaining BAS before the missing BAS is looked for.
              DummySAS targetSAS = getCurrentDevice().getSAS(lId);
              if (targetSAS != null) {
                getCurrentDevice().realDevice.refreshBASs(targetSAS.realSAS.getSASUid());
                getCurrentDevice().initDummyBAS();
                
                for (DummyBAS lastBAS: (Collection<DummyBAS>) getCurrentDevice().BASs.values()) {
                  getCurrentDevice().realDevice.refreshBATs(lastBAS.getOwnSAS().realSAS.getSASUid(), 
                          lastBAS.realBAS.getBASUid());
                }
                
                getCurrentDevice().initDummyBAT();
                
                for (Iterator it = oldBASs.values().iterator(); it.hasNext(); ) {
                  boolean found = false;
                  DummyBAS oldDummyBAS = (DummyBAS) it.next();
                  for (DummyBAS currDummyBAS: (Collection<DummyBAS>) getCurrentDevice().BASs.values()) {
                    if (oldDummyBAS.realBAS.getBASUid() == currDummyBAS.realBAS.getBASUid()) {
                      found = true;
                      break;
                    }
                  }
                  if (!found) {
                    dummyBAS = oldDummyBAS;
                    break;
                  }
                }
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }
            
            if (dummyBAS != null) {
              ArrayList belongBATs = dummyBAS.getBelongBAT();
              if (belongBATs != null) {
                for (Iterator it = belongBATs.iterator(); it.hasNext();) {
                  DummyBAT tmpBAT = (DummyBAT) it.next();

                  //Remove all BATs belonged by this BAS from table model of 'Backing Store Tiers'
                  for (int i = getCurrentDevice().tabmodBAT.getRowCount() - 1; i >= 0; i--) {
                    tmpBAT = (DummyBAT) getCurrentDevice().tabmodBAT.getValueAt(i, 0);
                    if (tmpBAT.realBAT.getBASUid() == dummyBAS.realBAS.getBASUid()) {
                      getCurrentDevice().tabmodBAT.removeRow(i);
                    }
                  }
                }
              }

              int rbas = -1;
              for (int i = getCurrentDevice().tabmodBAS.getRowCount() - 1; i >= 0; i--) {
                if (((DummyBAS) getCurrentDevice().tabmodBAS.getValueAt(i, 0)).realBAS.getBASUid() == dummyBAS.realBAS.getBASUid()) {
                  rbas = i;
                }
              }
              
              if (rbas != -1 && getCurrentDevice().tabmodBAS.getRowCount() - 1 >= rbas)
                getCurrentDevice().tabmodBAS.removeRow(rbas);
              
              rbas = -1;
              for (int i = getCurrentDevice().tabmodBasBelongSas.getRowCount() - 1; i >= 0; i--) {
                if (((DummyBAS) getCurrentDevice().tabmodBasBelongSas.getValueAt(i, 0)).realBAS.getBASUid() == dummyBAS.realBAS.getBASUid()) {
                  rbas = i;
                }
              }
              
              if (rbas != -1 && getCurrentDevice().tabmodBasBelongSas.getRowCount() - 1 >= rbas)
                getCurrentDevice().tabmodBasBelongSas.removeRow(rbas);
              
              getCurrentDevice().tabmodBAS.fireTableDataChanged();
              getCurrentDevice().tabmodBasBelongSas.fireTableDataChanged();
            }
            break;  
          case 18:
            try {
              DummyBAS targetBAS = getCurrentDevice().getBAS(lId);
              DummySAS ownSAS = null;
              if (targetBAS != null)
                ownSAS = targetBAS.getOwnSAS();
              // For a removed BAT, lId names the BAS. Its BAT list reloads and the maintenance
              // pane's BAT table is rebuilt for it.
              if (targetBAS != null && ownSAS != null) {
                getCurrentDevice().realDevice.refreshBATs(ownSAS.realSAS.getSASUid(), targetBAS.realBAS.getBASUid());
                getCurrentDevice().initDummyBAT();
                targetBAS.update();
                snapshotMaintainPane.initBATTableModel(targetBAS);
              }
            } catch (Exception e) {
              Tool.printDebugMsg("", e);
            }
            
            if (snapshotCfgPane.selectedSAS != null)
              snapshotCfgPane.initBasBelongSasTableModel(snapshotCfgPane.selectedSAS);
            break;
          case 33: {
            try {
              // Works like the SAS removal, keeping the last missing SMS. Its rows then leave the
              // list, both SMS table models and the config view's SMS table, where they are
              // matched by the id string in column 2.
              ConcurrentHashMap oldSMSs = new ConcurrentHashMap(getCurrentDevice().SMSs);
              getCurrentDevice().realDevice.initAllSMS();
              getCurrentDevice().initDummySMS();
              for (Iterator it = oldSMSs.values().iterator(); it.hasNext(); ) {
                boolean found = false;
                DummySMS oldDummySMS = (DummySMS) it.next();
                for (DummySMS currDummySMS: (Collection<DummySMS>) getCurrentDevice().SMSs.values()) {
                  if (oldDummySMS.realSMS.getSMSUid() == currDummySMS.realSMS.getSMSUid()) {
                    found = true;
                  }
                }
                if (!found) {
                  dummySMS = oldDummySMS;
                }
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }
            
            if (getCurrentDevice().lstmodSMSAll.contains(dummySMS))
              getCurrentDevice().lstmodSMSAll.removeElement(dummySMS);
            
            int rsms = -1;
            if (dummySMS != null) {
              for (int i = 0; i < getCurrentDevice().tabmodSMS.getRowCount(); i++) {
                if (((DummySMS) getCurrentDevice().tabmodSMS.getValueAt(i, 0)).realSMS.getSMSUid() == dummySMS.realSMS.getSMSUid()) {
                  rsms = i;
                }
              }
            }
            if (rsms != -1 && getCurrentDevice().tabmodSMS.getRowCount() - 1 >= rsms)
              getCurrentDevice().tabmodSMS.removeRow(rsms);
            getCurrentDevice().tabmodSMS.fireTableDataChanged();
            
            rsms = -1;
            if (dummySMS != null) {
              for (int i = 0; i < getCurrentDevice().tabmodCopySMS.getRowCount(); i++) {
                if (((DummySMS) getCurrentDevice().tabmodCopySMS.getValueAt(i, 0)).realSMS.getSMSUid() == dummySMS.realSMS.getSMSUid()) {
                  rsms = i;
                }
              }
            }
            if (rsms != -1 && getCurrentDevice().tabmodCopySMS.getRowCount() - 1 >= rsms)
              getCurrentDevice().tabmodCopySMS.removeRow(rsms);
            getCurrentDevice().tabmodCopySMS.fireTableDataChanged();
            
            rsms = -1;
            if (dummySMS != null) {
              for (int i = 0; i < snapshotCfgPane.getSMSTable().getRowCount(); i++) {
                if (snapshotCfgPane.getSMSTable().getValueAt(i, 2).toString().equals(dummySMS.realSMS.getSMSIdString())) {
                  rsms = i;
                }
              }
            }
            if (rsms != -1 && ((DefaultTableModel) snapshotCfgPane.getSMSTable().getModel()).getRowCount() - 1 >= rsms)
              ((DefaultTableModel) snapshotCfgPane.getSMSTable().getModel()).removeRow(rsms);
            ((DefaultTableModel) snapshotCfgPane.getSMSTable().getModel()).fireTableDataChanged();
            
            // Every remaining SMS is updated; when no removed one was found (dummySMS is null),
            // all of them are.
            for (DummySMS currDummySMS: (Collection<DummySMS>) getCurrentDevice().SMSs.values()) {
              if (dummySMS == null || currDummySMS.realSMS.getSMSUid() != dummySMS.realSMS.getSMSUid()) {
                try {
                  currDummySMS.update();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
            if (enableMixVCVMPane)
              volumeCopyMirrorPane.refresh();
            if (getCurrentDevice().realDevice.supportMediaExtentAccess)
              remoteReplicationPane.refresh();
            break;
          }
          case 34: {
            try {
              ConcurrentHashMap oldSMPs = new ConcurrentHashMap(getCurrentDevice().SMPs);
              // Here lId names the source SMS. When that SMS is gone, lId is taken as the SMP id
              // itself.
              DummySMS sourceSMS = getCurrentDevice().getSMS(lId);
              if (sourceSMS != null) {
                getCurrentDevice().realDevice.refreshSMPs(sourceSMS.realSMS.getSMSUid());
                getCurrentDevice().initDummySMP();
                for (Iterator it = oldSMPs.values().iterator(); it.hasNext(); ) {
                  boolean found = false;
                  DummySMP oldDummySMP = (DummySMP) it.next();
                  for (DummySMP currDummySMP: (Collection<DummySMP>) getCurrentDevice().SMPs.values()) {
                    if (oldDummySMP.realSMP.getSMPUid() == currDummySMP.realSMP.getSMPUid()) {
                      found = true;
                      break;
                    }
                  }
                  if (!found) {
                    dummySMP = oldDummySMP;
                    break;
                  }
                }
              } else {
                dummySMP = getCurrentDevice().getSMP(lId);
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }
            
            if (dummySMP != null) {
              // The SMPs map is keyed by the uid's lower-case hexadecimal text, so uid 255 is
              // removed under "ff".
              getCurrentDevice().SMPs.remove(Long.toHexString(dummySMP.realSMP.getSMPUid()));
              
              int rsmp = -1;
              for (int i = 0; i < getCurrentDevice().tabmodSMP.getRowCount(); i++) {
                if (((DummySMP) getCurrentDevice().tabmodSMP.getValueAt(i, 0)).realSMP.getSMPUid() == dummySMP.realSMP.getSMPUid()) {
                  rsmp = i;
                }
              }
              if (rsmp != -1 && getCurrentDevice().tabmodSMP.getRowCount() - 1 >= rsmp)
                getCurrentDevice().tabmodSMP.removeRow(rsmp);
              getCurrentDevice().tabmodSMP.fireTableDataChanged();
              
              rsmp = -1;
              for (int i = 0; i < getCurrentDevice().tabmodVolMirror.getRowCount(); i++) {
                if (((DummySMP) getCurrentDevice().tabmodVolMirror.getValueAt(i, 0)).realSMP.getSMPUid() == dummySMP.realSMP.getSMPUid()) {
                  rsmp = i;
                }
              }
              if (rsmp != -1 && getCurrentDevice().tabmodVolMirror.getRowCount() - 1 >= rsmp)
                getCurrentDevice().tabmodVolMirror.removeRow(rsmp);
              getCurrentDevice().tabmodVolMirror.fireTableDataChanged();
              
              rsmp = -1;
              for (int i = 0; i < getCurrentDevice().tabmodDestSMS.getRowCount(); i++) {
                if (((DummySMP) getCurrentDevice().tabmodDestSMS.getValueAt(i, 1)).realSMP.getSMPUid() == dummySMP.realSMP.getSMPUid()) {
                  rsmp = i;
                }
              }
              if (rsmp != -1 && getCurrentDevice().tabmodDestSMS.getRowCount() - 1 >= rsmp)
                getCurrentDevice().tabmodDestSMS.removeRow(rsmp);
              getCurrentDevice().tabmodDestSMS.fireTableDataChanged();
              
              // Every BAS rebuilds its models before the belong table is told of the change.
              for (DummyBAS bas: (Collection<DummyBAS>) getCurrentDevice().BASs.values()) {
                bas.initModels();
              }
              getCurrentDevice().tabmodBasBelongSas.fireTableDataChanged();
            }
            if (enableMixVCVMPane)
              volumeCopyMirrorPane.refresh();
            if (getCurrentDevice().realDevice.supportMediaExtentAccess)
              remoteReplicationPane.refresh();
            break;
          }
          default:
            break;
        }
        break;
      case 35:
      case 163:
        switch (objType) {
          case 1:
            try {
              DummySAS sas = getCurrentDevice().getSAS(lId);
              
              // Up to 100 immediate retries, with no pause, until the extents of SAS lId reload.
              int retry = 100;
              while (retry > 0) {
                try {
                  getCurrentDevice().realDevice.refreshMediaExtents(lId);
                  getCurrentDevice().initDummySAS_ME();
                  retry = 0;
                } catch (Exception e) {
                  Tool.printDebugMsg(e);
                  retry--;
                }
              }
              
              sas.update();
              ArrayList<DummySASMediaExtent> bmes = sas.getBelongMediaExtent();
              if (bmes != null) {
                for (DummySASMediaExtent bme: bmes) {
                  // The cast keeps the low 32 bits of the logical media id, which is then looked
                  // up first as an LD and then as an LV. An id of 0x100000005 gives 5.
                  int med = (int) (bme.realSASMediaExtent.getLogicalMediaID() & 0xFFFFFFFF);
                  DummyLD dld = getCurrentDevice().getLd(med);
                  DummyLV dlv = getCurrentDevice().getLv(med);
                  if (dld != null) {
                    dld.update();
                  } else if (dlv != null) {
                    dlv.update();
                  }
                }
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }           
            
            if (snapshotCfgPane.selectedSAS != null)
              snapshotCfgPane.initSasMeTableModel(snapshotCfgPane.selectedSAS);
            break;
          default:
            break;
        }
        break;
      case 37:
        switch (objType) {
          case 18:
            try {
              // For op 37 on a BAT, lId names the BAS. Its BATs reload, matching BAS rows update,
              // and the tables showing them are rebuilt from the current selections.
              DummyBAS targetBAS = getCurrentDevice().getBAS(lId);
              if (targetBAS != null) {
                getCurrentDevice().realDevice.refreshBATs(targetBAS.getOwnSAS().realSAS.getSASUid(), targetBAS.realBAS.getBASUid());
                getCurrentDevice().initDummyBAT();
                for (int i = 0; i < getCurrentDevice().tabmodBAS.getRowCount(); i++) {
                  DummyBAS rowBAS = (DummyBAS) getCurrentDevice().tabmodBAS.getValueAt(i, 0);
                  if (rowBAS.realBAS.getBASUid() == targetBAS.realBAS.getBASUid()) {
                    rowBAS.update();
                  }
                }
                if (snapshotMaintainPane.selectedBAS != null)
                  snapshotMaintainPane.initBATTableModel(snapshotMaintainPane.selectedBAS);
                for (int i = 0; i < getCurrentDevice().tabmodBasBelongSas.getRowCount(); i++) {
                  if (((DummyBAS) getCurrentDevice().tabmodBasBelongSas.getValueAt(i, 0)).realBAS.getBASUid() == targetBAS.realBAS.getBASUid()
                          && snapshotCfgPane.selectedSAS != null) {
                    snapshotCfgPane.initBasBelongSasTableModel(snapshotCfgPane.selectedSAS);
                  }
                }
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }
            break;
          case 34:
            try {
              // Here lId names an SMP.
              for (DummySMP tmpSMP: (Collection<DummySMP>) getCurrentDevice().SMPs.values()) {
                if (tmpSMP.realSMP.getSMPUid() != lId)
                  continue;
                dummySMP = tmpSMP;
                dummySMP.update();
                // wait until the sync has finished
                while (dummySMP.realSMP.getSyncCommenceTime() != 0) {
                  // This blocks the calling thread, 500 ms per round, for as long as the sync
                  // commence time stays non-zero.
                  Thread.sleep(500);
                  dummySMP.update();
                }
                break;
              }
              if (dummySMP != null) {
                if (dummySMP.realSMP.disableUpdateTracking() && dummySMP.realSMP.syncComplete()) {}
                if (enableMixVCVMPane)
                  volumeCopyMirrorPane.refresh();
                if (getCurrentDevice().realDevice.supportMediaExtentAccess)
                  remoteReplicationPane.refresh();
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }
            break;
          default:
            break;
        }
        break;
      default:
        break;
    }
  }

  /**
   * Applies an LD or LV change for id ldid. events 0 or 1 with a non-zero id updates, adds or
   * removes an LD wrapper, and with LG host onlining also handles evt 51 and 52 for that id.
   * events 0 with no LD found, or events 2, takes the LV path below. Affected ids go into set as
   * LDIssue entries, flagged true for LVs.
   */
  private void chkLDLVIssue(int ldid, int events, int evt, Set set)
  {
    LogicalDrive ld = null;
    DummyLD dLd = null;
    // Looked up first. A non-null result sends an events-0 change past the LD code to the LV path;
    // with events 1 nothing more is done.
    LogicalVolume rLv = this.getCurrentDevice().realDevice.getLogicalVolumeObject(ldid);

    // All three values at zero marks the controller as shut down and reloads every LD and LV,
    // ignoring errors, before the LD and LV panes refresh.
    if( ((events == 0) && (ldid == 0) && (evt == 0)) )
    {
    	device.realDevice.setStatusControllerShutdown(true);
    	try
    	{
			device.realDevice.initAllLogicalDrives();
			device.realDevice.initAllLogicalVolumes();
			device.initLDLV();
		}
    	catch(Exception e)
		{
		}
    	if (this.panLdInfo != null)  this.panLdInfo.refresh();
    	if(this.ldPane!=null) this.ldPane.refresh();
    	if(this.ldPane1!=null) this.ldPane1.refresh();
    	if(this.ldCfgPane1!=null) this.ldCfgPane1.refresh();
    	if(this.panLvInfo!=null) this.panLvInfo.refresh();
    	if(this.lvPane1!=null) this.lvPane1.refresh();
    	if(this.lvPane!=null) this.lvPane.refresh();
    }
    if ( ((events == 0) || (events == 1)) && (ldid != 0) )
    {
    	if( rLv == null )
    	{
    		ld = this.getCurrentDevice().realDevice.getLDObject(ldid);
    		if (ld == null)
    		{
    			// The controller no longer lists this LD, so its wrapper, if there is one, removes
    			// itself from the UI.
    			for (DummyLD tempLD : (Collection<DummyLD>) getCurrentDevice().LDs.values())
    			{
    				if (tempLD.getId() == ldid)
    				{
    					dLd = tempLD;
    					break;
    				}
    			}
    			if (dLd != null)
    			{
    				// remove from UI
    				dLd.forceDelMe();
    				// With LG host onlining, the deleted LD is kept in DeletedLDs under its
    				// upper-case hex id unless it is already wrapped there. Id 26 is stored as
    				// "1A".
    				if( this.getCurrentDevice().realDevice.supportLGHostOnlining() )
    				{
    					DummyLD delLd = null;
    					LogicalDrive delLD = this.getCurrentDevice().realDevice.getDeletedLDObject(ldid);
    					DummyLD undelLD = this.getCurrentDevice().getDeletedLd(ldid);
    					if(delLD != null && undelLD == null)
    					{
    						delLd = new DummyLD(delLD, this.getCurrentDevice());
    						this.getCurrentDevice().DeletedLDs.put(
    							Integer.toHexString(ldid).toUpperCase(), delLd);
    					}
    				}
    		        // Each drive is given the controller's current Disk object and remapped before
    		        // the drive views are rebuilt.
    		        Disk d = null;
    				for(DummyDrive drive : (Collection<DummyDrive>) this.getCurrentDevice().drives.values())
    				{
    					d = null;
    					d = this.getCurrentDevice().realDevice.getDiskObject(drive.logicalChlNum, drive.scsiID);
    					if(d != null)
    					{
    						drive.realDrive = d;
    						drive.mapping();
    					}
    				}

    				this.getCurrentDevice().initDrivesAndView();
    			}
    		}
    		else
    		{
    			// An existing wrapper takes the new LD object; otherwise a new wrapper is made and
    			// stored under the upper-case hex id.
    			if((dLd = (DummyLD)this.getCurrentDevice().LDs.get(ld.getIdString())) != null)
    			{
    				dLd.realLD = ld;
    				dLd.mapping(false);
    				dLd.initModels(true);
    			}
    			else
    			{
    				dLd = new DummyLD(ld, this.getCurrentDevice());
    				this.getCurrentDevice().LDs.put(Integer.toHexString(dLd.getId()).toUpperCase(), dLd);
    			}

    	        if(this.getCurrentDevice().realDevice.supportLGHostOnlining())
  				{
    				// Undeletes the first deleted wrapper whose LD the controller no longer lists
    				// as deleted. Because of the break, only one is undeleted per call.
    				for(DummyLD undelDummyLD : (Collection<DummyLD>) this.getCurrentDevice().DeletedLDs.values())
    				{
    					LogicalDrive lg = this.getCurrentDevice().realDevice.getDeletedLDObject(undelDummyLD.getId());
    					if(lg != null)
    					{
    						continue;
    					}
    					try
    					{
    						undelDummyLD.undeleteMe(false);
    					}
    					catch(Exception e)
    					{
    						e.printStackTrace();
    					}
    					break;
    				}
    				// Data service maps are reloaded when snapshot or volume copy is supported,
    				// with errors printed, and the related panes are refreshed afterwards.
    				try
    				{
    					if(dLd != null)
    					{
    						if(this.getCurrentDevice().realDevice.supportSnapshot)
    						{
    							this.getCurrentDevice().realDevice.initAllSASAndBASAndBAT();
    							this.getCurrentDevice().initDummyBAS();
    							this.getCurrentDevice().initDummyBAT();
    						}
    						if(this.getCurrentDevice().realDevice.isVolCopySupported_EI())
    						{
    							dLd.update();
    							this.getCurrentDevice().realDevice.initAllSASs();
    		    	        	this.getCurrentDevice().realDevice.initAllSMSAndSMP();
    		    	        	this.getCurrentDevice().initDummySAS();
    		    	        	this.getCurrentDevice().initDummySMP();
    		    	        	this.getCurrentDevice().initDummySMS();
    		    	        }
    					}
    		        }
    		        catch(Exception e)
    		        {
    		        	e.printStackTrace();
    		        }
    				if(this.getCurrentDevice().realDevice.supportSnapshot)
    				{
    					snapshotCfgPane.refresh();
    				}
    	        	if(this.getCurrentDevice().realDevice.isVolCopySupported_EI())
    	        	{
    	        		if(MainFrame.this.enableMixVCVMPane)volumeCopyMirrorPane.refresh();
    	        		if(this.getCurrentDevice().realDevice.supportMediaExtentAccess)
    	        		{
    	        			this.remoteReplicationPane.refresh();
    	        		}
    	        	}
    	    	    this.ldPane.refresh();
    	    	    this.delLdPane.refresh();
  				}
    			Disk d = null;
    			for(DummyDrive drive : (Collection<DummyDrive>) this.getCurrentDevice().drives.values())
    			{
    				d = null;
    				d = this.getCurrentDevice().realDevice.getDiskObject(drive.logicalChlNum, drive.scsiID);
    				if(d != null)
    				{
    					drive.realDrive = d;
    					drive.mapping();
    				}
    			}
    			set.add(new LDIssue(dLd.getId(), false));
    		}
        if(this.getCurrentDevice().realDevice.supportLGHostOnlining())
        {
    		// For evt 51, the id is looked up as a live LD, as an LV and as a deleted wrapper.
    		if(evt == 51)
    		{
    	        DummyLD myLD = null;
    	        LogicalDrive ldNew = this.getCurrentDevice().realDevice.getLDObject(ldid);
    	        LogicalVolume lv = this.getCurrentDevice().realDevice.getLogicalVolumeObject(ldid);
    	        DummyLD undeletedDummyLD = this.getCurrentDevice().getDeletedLd(ldid);
    			if(ldNew != null)
    			{
    				DummyLD tempLD;
    				if((tempLD = (DummyLD)this.getCurrentDevice().LDs.get(ldNew.getIdString())) != null)
    				{
    					tempLD.realLD = ldNew;
    					tempLD.mapping(false);
    					tempLD.initModels(true);
    				}
    				else
    				{
    					tempLD = new DummyLD(ldNew, this.getCurrentDevice());
    				}
    			}
    			if(undeletedDummyLD != null)
    			{
    				try
    				{
    					undeletedDummyLD.undeleteMe(false);
    				}
    				catch(Exception e)
    				{
    					e.printStackTrace();
    				}
    			}
    			DummyLV dLv = this.getCurrentDevice().getLv(ldid);
    			// With no LV wrapper for this id, the LD wrapper is created and stored or else
    			// updated, deleted wrappers are undeleted, drives are remapped and the undelete
    			// list is cleared.
    			if(dLv == null)
    			{
    				undeletedDummyLD = this.getCurrentDevice().getDeletedLd(ldid);
    				myLD = this.getCurrentDevice().getLd(ldid);
    				if(undeletedDummyLD != null)
    				{
    					try
    					{
    						undeletedDummyLD.undeleteMe(false);
    					}
    					catch(Exception e)
    					{
    						e.printStackTrace();
    					}
    				}
    				if(myLD == null)
    				{
    					myLD = new DummyLD(ldNew, this.getCurrentDevice());
    					this.getCurrentDevice().LDs.put(Integer.toHexString(ldid).toUpperCase(), myLD);
    				}
    				else
    				{
    					try
    					{
    						myLD.update();
    					}
    					catch(Exception e)
    					{
    						e.printStackTrace();
    					}
    				}
    		        Disk d = null;
    				for(DummyDrive drive : (Collection<DummyDrive>) this.getCurrentDevice().drives.values())
    				{
    					d = null;
    					d = this.getCurrentDevice().realDevice.getDiskObject(drive.logicalChlNum, drive.scsiID);
    					if(d != null)
    					{
    						drive.realDrive = d;
    						drive.mapping();
    					}
    				}
    				if(undeletedDummyLD != null)
    				{
    					set.add(new LDIssue(undeletedDummyLD.getId(), false));
    				}
    				this.delLdPane.getLdViewPane().clearUndeleteList();
    			}
    			else if(lv == null)
    			{
    				dLv.delMe(true);
    			}
    			else
    			{
    				try
    				{
    					dLv.update();
    					DummyLD dl = null;
    					LogicalDrive tempLD = null;
    					for(Iterator it = dLv.LDs.iterator(); it.hasNext(); )
    					{
    						tempLD = null;
    						dl = (DummyLD)it.next();
    						tempLD = this.getCurrentDevice().realDevice.getLDObject(dl.getId());
    						if(tempLD != null)
    						{
    	    					dl.realLD = tempLD;
    	    					tempLD = null;
    						}
    						dl.mapping(false);
    						dl.initModels(true);
    					}
    				}
    				catch(Exception e)
    				{
    					// On failure, the same change is resubmitted through notifyCall as
    					// category 0x72, type 2, evt 51. It is therefore queued and handled again
    					// later, not handled here.
    					notifyCall(
    						0x72, 2, this.getCurrentDevice().realDevice.uid,
    						ldid, 0, 0, 0, 51);
    					e.printStackTrace();
    				}
    			}
    		}
    		else if(evt == 52)
    		{
    			DummyLD dLD = this.getCurrentDevice().getLd(ldid);
    	        LogicalDrive myLD = this.getCurrentDevice().realDevice.getDeletedLDObject(ldid);
    	        DummyLD delLd = null;
    			if(myLD != null)
    			{
    				delLd = this.getCurrentDevice().getDeletedLd(ldid);
    				if(delLd != null)
    				{
    					delLd.realLD = myLD;
    					delLd.mapping(false);
    					delLd.initModels(true);
    				}
    				else
    				{
    					delLd = new DummyLD(myLD, this.getCurrentDevice());
    			        for(DummyDrive tDrive: (List<DummyDrive>) delLd.drives)
    			        {
    			        	tDrive.mapping();
    			        }
    				}
    				this.getCurrentDevice().DeletedLDs.put(
    					Integer.toHexString(delLd.getId()).toUpperCase(), delLd);
    				if(delLd != null)
    				{
    			        Disk d = null;
    					for(DummyDrive drive : (Collection<DummyDrive>) this.getCurrentDevice().drives.values())
    					{
    						d = null;
    						d = this.getCurrentDevice().realDevice.getDiskObject(drive.logicalChlNum, drive.scsiID);
    						if(d != null)
    						{
    							drive.realDrive = d;
    							drive.mapping();
    						}
    					}
    					set.add(new LDIssue(delLd.getId(), false));
    				}
    			}
    			if(dLD != null)
    			{
    				try
    				{
    					dLD.forceDelMe();
    				}
    				catch(Exception e)
    				{
    					e.printStackTrace();
    				}
    			}
    		}
        }
    	}
    }
    // ld stays null unless an LD object was found above, so events 0 reaches this path both for
    // LVs and for ids the controller no longer knows.
    if( ((events == 0) && (ld == null)) || (events == 2) )
    {
    	DummyLV dLv = null;
    	LogicalDrive rLd = null;
		// A known LV refreshes its wrapper and every member LD. An unknown id deletes the LV
		// wrapper if one exists.
		if( rLv != null )
		{
			if((dLv = (DummyLV)this.getCurrentDevice().LVs.get(rLv.getIdString())) != null)
			{
				dLv.realLV = rLv;
				dLv.mapping();
				dLv.initModels(true);
				for(DummyLD subLd : (Iterable<DummyLD>) dLv.LDs)
				{
					rLd = this.getCurrentDevice().realDevice.getLDObject(subLd.getId());
					if(rLd != null)
					{
						subLd.realLD = rLd;
					}
					subLd.mapping(false);
					subLd.initModels(true);
				}
			}
			else
			{
				dLv = null;
				dLv = new DummyLV(rLv, this.getCurrentDevice());
			}
		}
		else
		{
			dLv = this.getCurrentDevice().getLv(ldid);
			if(dLv != null)
			{
				dLv.forceDelMe();
			}
		}

        // With LG host onlining, the volume copy maps reload and the LD and deleted-LD panes
        // refresh.
        if(this.getCurrentDevice().realDevice.supportLGHostOnlining())
        {
    		try
    		{
    			if(dLv != null)
    			{
    				if(this.getCurrentDevice().realDevice.isVolCopySupported_EI())
    				{
    					this.getCurrentDevice().realDevice.initAllSASs();
    					this.getCurrentDevice().realDevice.initAllSMSAndSMP();
    					this.getCurrentDevice().initDummySAS();
    					this.getCurrentDevice().initDummySMP();
    					this.getCurrentDevice().initDummySMS();
    				}
    			}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		if(this.getCurrentDevice().realDevice.isVolCopySupported_EI())
    		{
    			if(MainFrame.this.enableMixVCVMPane)volumeCopyMirrorPane.refresh();
    			if(this.getCurrentDevice().realDevice.supportMediaExtentAccess)
    			{
    				this.remoteReplicationPane.refresh();
    			}
    		}
    	    this.ldPane.refresh();
    	    this.delLdPane.refresh();
    	}
    	// Drive remapping and the LDIssue flagged true happen only when an LV wrapper was found or
    	// made.
    	if(dLv != null)
    	{
	        Disk d = null;
			for(DummyDrive drive : (Collection<DummyDrive>) this.getCurrentDevice().drives.values())
			{
				d = null;
				d = this.getCurrentDevice().realDevice.getDiskObject(drive.logicalChlNum, drive.scsiID);
				if(d != null)
				{
					drive.realDrive = d;
					drive.mapping();
				}
			}
			set.add(new LDIssue(dLv.getId(), true));
    	}
    }
  }

  /**
   * Reloads all device data and every pane. Queued notifications are dropped first, since the full
   * reload covers them, and the refresh item stays disabled until construct finishes. Dummy mode
   * does nothing.
   */
  public void refresh()
  {
    if ( dummyMode )  return;
    queueThread.queue.clearQueue();
    mnuRefresh.setEnabled(false);
    setCursorStartWait();
    if ( bRefreshWithLoading )
    {
    	// setVisible(true) on a modal dialog, called after start below, returns only once
    	// construct's finally hides the dialog.
    	m_loadingDlg.setModal(true);
    	m_loadingDlg.setMyIcon( MainFrame.this.getImageIcon("loadingGif") );
    }

    SwingWorker swingWorker = new SwingWorker()
    {
      public Object construct()
      {
        MainFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try
        {
          System.out.println("refresh"+ " SN: "+ device.getSerialNumber());
          setTitle(device.toString());
          // Everything else depends on this reload, so it comes first. The tree label then shows
          // the device text.
          device.initAllData();
          deviceNode.setUserObject(device.toString());
          if (jobStatusNode != null)
          {
            // Running operations are re-read into the job list before the job list refreshes.
            createPreviousJob();
            ((JobStatusPane)jobStatusNode).refresh();
          }
          if ( env != null )  env.refresh();
          if ( panLdInfo != null )  panLdInfo.refresh();
          if ( panLvInfo != null )  panLvInfo.refresh();
          if ( fibreNode != null )  fibreNode.refresh();
          if ( systemInfoNode != null )  systemInfoNode.refresh();
          if ( ldPane != null )  ldPane.refresh();
          if ( delLdPane != null )  delLdPane.refresh();
          if ( drivePane != null )  drivePane.refresh();
          // Schedule list errors are swallowed so the remaining panes still refresh.
          if ( panScheduleList != null )
           try
         {
		    panScheduleList.refresh();
         }catch(Exception e)
          {
          	
          }
          if ( quickInstallPane != null )  quickInstallPane.refresh();
          if ( ldPane1 != null )  ldPane1.refresh();
          if ( ldCfgPane1 != null )  ldCfgPane1.refresh();
          if ( lvPane1 != null )  lvPane1.refresh();
          if ( lvPane != null )  lvPane.refresh();
          // Snapshot panes are refreshed only on snapshot devices. Other panes that are null are
          // skipped by their checks.
          if ( getCurrentDevice().supportSnapshot )
          {
            if ( snapshotMaintainPane != null )  snapshotMaintainPane.refresh();
            if ( snapshotCfgPane != null )  snapshotCfgPane.refresh();
            if ( volumeCopyMirrorPane != null )  volumeCopyMirrorPane.refresh();
            if ( remoteReplicationPane != null )  remoteReplicationPane.refresh();
          }
          if ( scheduleAgentPane != null )  scheduleAgentPane.refresh();
          if ( dataServicePane != null )  dataServicePane.refresh();
          if ( chlNode != null )  chlNode.refresh();
          if ( hostlunpanel != null )  hostlunpanel.refresh();
          if ( paramNode != null )  paramNode.refresh();
          if ( inforPane != null )  inforPane.refresh();
          updateDateTime();
          // setText relabels everything, including the title from the reloaded device.
          setText();
          mnuCmd.setVisible(false);

          MainFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          mnuRefresh.setEnabled(true);
        }
        catch (Exception e)
        {
          // On error the dialog is hidden, the cursor restored and the item re-enabled. The
          // finally block repeats this on every path.
          if (MainFrame.this.m_loadingDlg.isVisible()) MainFrame.this.m_loadingDlg.setVisible(false);
          setCursorStopWait();
          mnuRefresh.setEnabled(true);
          Tool.printDebugMsg(e);
          e.printStackTrace();
          return this;
        }
        finally
        {
            if (MainFrame.this.m_loadingDlg.isVisible()) MainFrame.this.m_loadingDlg.setVisible(false);
            setCursorStopWait();
            mnuRefresh.setEnabled(true);
        }
        return this;
      }
    };

    swingWorker.start();
    if ( bRefreshWithLoading ) m_loadingDlg.setVisible(true);
  }

  public int getUserLevel() {
	return UserLevel;
  }

  /**
   * Makes the redundant partner the active device: the two fields swap, the event listener moves
   * to the new active device, and a full refresh runs without the loading dialog. dual_device must
   * be set, or device becomes null.
   */
  public void changeDualDevice()
  {
	  DummyDevice tmp = device;
	  device = dual_device;
	  dual_device = tmp;
	  device.addEvtListener();
	  dual_device.removeEvtListener();
	  bRefreshWithLoading = false;
	  refresh();
  }

 	/**
 	 * Reads the controller clock in milliseconds, shows it with its time zone in the status bar
 	 * and returns it. Dummy mode returns 0 and leaves the label as it is.
 	 */
 	public long updateDateTime(){
		long dateTime = 0;
		if(!dummyMode){
			this.device.ctlrParameter.updateTime_1();
			dateTime = this.device.ctlrParameter.controllerParam.getDateTime();
			String atimezonestring = this.device.ctlrParameter.controllerParam.getTimeZoneString(this.device.ctlrParameter.controllerParam.getTimeZone());
			labDatetime.setText(getProperty("mainFrameCtlrTime") + " : " + sdf.format(new Date(dateTime)) + " [" + atimezonestring + "]");
	 	}
	 	return dateTime;
	}

	/** 쓰레드를 등록한다. 
	 * @param newThread 등록할 객체.
	 * @param newName 쓰레드에 붙일 이름.
	 */
	public void registerThread(IftThread newThread, String newName) {		
		newThread.setName(newName);
		// setDaemon is allowed only before start(), so threads must be registered before they are
		// started.
		newThread.setDaemon(true);
		// The key is the hashCode, which unregisterThread rebuilds to remove the entry.
		threadReg.put(new Integer(newThread.hashCode()), newThread);
	}

	/** 등록된 쓰레드를 제거한다. 
	 * @param targetThread 제거할 객체.
	 */
	public void unregisterThread(IftThread targetThread) {
		// A null thread is ignored. Otherwise the thread is removed, asked to stop and
		// interrupted, which wakes it from any sleep.
		if (targetThread != null) {
			threadReg.remove(new Integer(targetThread.hashCode()));
			targetThread.setStop();
			targetThread.interrupt();
		}
	}

	public void closeAllThreads() {
		try {
			IftThread deleteThread = null;
			synchronized (this.threadReg) { // 삭제하는 부분
				// Iterating a synchronizedMap needs the map's own lock, which this block holds.
				// Each thread is asked to stop and is interrupted.
				Iterator i = this.threadReg.keySet().iterator();
				while (i.hasNext()) {
					deleteThread = (IftThread) this.threadReg.get(
							(Integer) i.next());

					deleteThread.setStop();
					deleteThread.interrupt();
					deleteThread = null;
				}
			}
			this.threadReg.clear();
			// queueThread is stopped and set to null, so a second call skips it.
			if (this.queueThread != null) {
				 this.queueThread.setStop();
				 this.queueThread.interrupt();
				 this.queueThread = null;
			}
			// Requests a collection and records its time on the desktop.
			System.gc();
			System.runFinalization();
			desk.lastGcTime = new Date().getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the active device, which changeDualDevice can replace. Code in this class fetches it
	 * on each use instead of keeping a copy.
	 */
	public DummyDevice getCurrentDevice() {
		return this.device;
	}

	/**이중화 장치 값 반환*/
	public DummyDevice getDualDevice() {
		return this.dual_device;
	}

	/**
	 * Each repaint also removes the title bar and the border, so the frame looks embedded in the
	 * desktop. The cast needs a look and feel whose internal frame UI extends
	 * BasicInternalFrameUI.
	 */
	public void repaint() {		
		super.repaint();
		((BasicInternalFrameUI)this.getUI()).setNorthPane(null);
		this.setBorder(null);
	}
	
	/**
	 * Moves this frame's menus onto the desktop's. A Swing component has one parent, so adding
	 * them there takes them out of this frame's menus. Refresh and logout go two places from the
	 * end of the system menu, the action menu at index 2, the command menu at 3 and help at 4.
	 */
	public void setMenubarAndTitle(){
		if(desk == null) return;
		
		// The title is appended only when the desktop's title differs.
		if(desk.getTitle().compareTo(this.getTitle())!=0) desk.titleAppend(getTitle());		
		desk.sysMenu.add(mnuRefresh, desk.sysMenu.getItemCount()-2);
		desk.sysMenuBar.add(mnuAction,2);
		desk.sysMenuBar.add(mnuCmd,3);
		if (getSets("enableSANWatch").equals("true")){
			desk.sysMenu.add(mnuSysLogout,desk.sysMenu.getItemCount()-2);
			if (CommonProperties.isLicense) desk.sysMenuBar.add(mnuHelp,4);
		}
		desk.sysMenuBar.validate();
		desk.sysMenuBar.repaint();
	}
	
//	Control time 
	class TimeThread extends IftThread {
		public void run() {
			long cLong = 0;
			long balance = 0;
			while (true) {
				try {
					cLong = updateDateTime() / 1000;
					// Sleeps until the next whole minute: at 45 seconds past, (60 - 45) × 1000 =
					// 15000 ms. In dummy mode the time is 0, giving a 60 s wait.
					balance = (60 - (cLong % 60)) * 1000;
					Thread.sleep(balance);
				} catch (InterruptedException e) {
					break;
				}
				if (status==IftThread.STATUS_STOP) break;//자동종료
			}
		}
	}


	/******************** Beginning of navigation tree ********************************/
	// below 3 classes belongs to navigation tree
	class NaviTreeRendererBlock extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = 6916412731308972586L;

		public NaviTreeRendererBlock(){};
		public Component getTreeCellRendererComponent
		(JTree tree,Object value,boolean selected,boolean expanded,boolean leaf,int row,boolean hasFocus){return this;}
	}

	/**
	 * Picks each node's icon, tool tip and enabled state by comparing its user object with
	 * localized texts from getProperty. Nodes must hold the same texts the renderer looks up,
	 * which is why setText relabels them after a language change.
	 */
	class NaviTreeRenderer extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = -3708974849615425148L;
		public String leafString="";
		public NaviTreeRenderer() {
		}

		public Component getTreeCellRendererComponent
		(JTree tree,Object value,boolean selected,boolean expanded,boolean leaf,int row,boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree,value,selected,expanded,leaf,row,hasFocus);
			DefaultMutableTreeNode node=((DefaultMutableTreeNode)value);
			// The foreground comes from the shared static colours for selected and plain cells.
			if(selected) setForeground(selectedForeground);
			else setForeground(mainForeground);

			// leafString keeps the text of the last leaf painted.
			if(leaf && node!=null){leafString=node.getUserObject().toString();}

			// Each leaf label maps to an icon key and, for most leaves, a tool tip. The split
			// mirror, volume copy, replication, failed remote extent and snapshot agent leaves get
			// only an icon.
			if(leaf && node.getUserObject().equals(getProperty("arrayEnvironmentString")))//leaf nodes
			{
				setIcon(getImageIcon("arrayEnvironmentIcon"));
				setToolTipText(getProperty("arrayEnvironmentToolTipString2").replaceAll("#RAIDWATCH#", desk.getConfSets("productName_StrMgr")));
			}
			else if(leaf && node.getUserObject().equals(getProperty("arrayLdInfoString")))//leaf nodes
			{
				setIcon(getImageIcon("arrayLdInfoIcon"));
				setToolTipText(getProperty("arrayLdInfoToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("arrayLvInfoString")))//leaf nodes
			{
				setIcon(getImageIcon("arrayLvInfoIcon"));
				setToolTipText(getProperty("arrayLvInfoToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("maintainLdString")))//leaf nodes
			{
				setIcon(getImageIcon("maintainLogicalDriveIcon"));
				setToolTipText(getProperty("maintainLdToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configDeletedLdString")))//leaf nodes
			{
				setIcon(getImageIcon("configDeletedLdIcon"));
				setToolTipText(getProperty("configDeletedLdToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configExistLdString")))//leaf nodes
			{
				setIcon(getImageIcon("configExistLdIcon"));
				setToolTipText(getProperty("configExistLdToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configQuickInstallString")))//leaf nodes
			{
				setIcon(getImageIcon("configQuickInstallIcon"));
				setToolTipText(getProperty("configQuickInstallTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configInstallWizardString")))//leaf nodes
			{
				setIcon(getImageIcon("installationWizardIcon"));
				setToolTipText(getProperty("configInstallWizarTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("arraySnapshotString")))//leaf nodes
			{
				setIcon(getImageIcon("snapshotInforIcon"));
				setToolTipText(getProperty("snapshotInforTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("maintainSnapshotString")))//leaf nodes
			{
				setIcon(getImageIcon("snapshotMaintainIcon"));
				setToolTipText(getProperty("snapshotMaintainTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configSnapshotString")))//leaf nodes
			{
				setIcon(getImageIcon("snapshotConfigIcon"));
				setToolTipText(getProperty("snapshotConfigTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configSplitMirrorString")))//leaf nodes
			{
				setIcon(getImageIcon("snapshotSplitMirrorIcon"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configVolumeCopyString")))//leaf nodes
			{
				setIcon(getImageIcon("snapshotVolCopyIcon"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configVolumeCopyMirrorString")))//leaf nodes
			{
				setIcon(getImageIcon("snapshotSplitMirrorIcon"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configRemoteReplicationString")))//leaf nodes
			{
				setIcon(getImageIcon("snapshotVolCopyIcon"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configFailedRemoteExtentIDString")))//leaf nodes
			{
				setIcon(getImageIcon("arrayLdInfoIcon"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("snapShotTreeRootNode")))//leaf nodes
			{
				setIcon(getImageIcon("snapshotAgentIcon"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configCreateLdString")))//leaf nodes
			{
				setIcon(getImageIcon("configCreateLdIcon"));
				setToolTipText(getProperty("configCreateLdToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("arrayJobStatusString")))//leaf nodes
			{
				setIcon(getImageIcon("arrayJobStatusIcon"));
				setToolTipText(getProperty("arrayJobStatusToolTipString"));

			}
			else if(leaf && node.getUserObject().equals(getProperty("configExistLvString")))//leaf nodes
			{
				setIcon(getImageIcon("configExistLvIcon"));
				setToolTipText(getProperty("configExistLvToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configCreateLvString")))//leaf nodes
			{
				setIcon(getImageIcon("configCreateLvIcon"));
				setToolTipText(getProperty("configCreateLvToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("maintainPhyDriveString")))//leaf nodes
			{
				setIcon(getImageIcon("maintainPhyDriveIcon"));
				setToolTipText(getProperty("maintainPhyDriveToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configParameterString")))//leaf nodes
			{
				setIcon(getImageIcon("configParameterIcon"));
				setToolTipText(getProperty("configParameterToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configHostLunMapString")))//leaf nodes
			{
				setIcon(getImageIcon("configHostLunMapIcon"));
				setToolTipText(getProperty("configHostLunMapToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("arraySystemInfoString")))//leaf nodes
			{
				setIcon(getImageIcon("arraySystemInfoIcon"));
				setToolTipText(getProperty("arraySystemInfoToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configChannelString")))//leaf nodes
			{
				setIcon(getImageIcon("configHostChannelIcon"));
				setToolTipText(getProperty("configChannelToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("arrayFCStatusString")))//leaf nodes
			{
				setIcon(getImageIcon("arrayFCStatusIcon"));
				setToolTipText(getProperty("arrayFCStatusToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("arrayStatisticString")))//leaf nodes
			{
				setIcon(getImageIcon("arrayStatisticsIcon"));
				setToolTipText(getProperty("arrayStatisticToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configTaskListString")))//leaf nodes
			{
				setIcon(getImageIcon("scheduleIcon"));
				setToolTipText(getProperty("maintainTaskListToolTipString"));
			}
			else if(node.getUserObject().equals(getProperty("arrayInfoString")))//interior nodes
			{
				setToolTipText(getProperty("arrayInfoToolTipString"));
				if(selected)
				{
					setIcon(getImageIcon("arrayInfoOverIcon"));
					//has children and expanded
					if(expanded) 
					{
						if (getCurrentDevice().supportSnapshot == true)
							rootTree.expandRow(row);
						else 
							naviTree.expandRow(row);
					}
				}
				else
					if (getCurrentDevice().supportSnapshot == false) {
						if( (naviTree.getSelectionPath()!=null) && (naviTree.getSelectionPath().getPathCount()>=2+0) && (naviTree.getSelectionPath().getPathComponent(1)!=null) )
						{
							if( naviTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString()) )
								setIcon(getImageIcon("arrayInfoOverIcon"));
							else setIcon(getImageIcon("arrayInfoIcon"));
						}
						else setIcon(getImageIcon("arrayInfoIcon"));
					} else {
						if( (rootTree.getSelectionPath()!=null) && (rootTree.getSelectionPath().getPathCount()>=2+0) && (rootTree.getSelectionPath().getPathComponent(1)!=null) )
						{
							if( rootTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString()) )
								setIcon(getImageIcon("arrayInfoOverIcon"));
							else setIcon(getImageIcon("arrayInfoIcon"));
						}
						else setIcon(getImageIcon("arrayInfoIcon"));
					}
			}
			else if(node.getUserObject().equals(getProperty("maintainString")))//interior nodes
			{
				setToolTipText(getProperty("maintainToolTipString"));
				if(selected)
				{
					setIcon(getImageIcon("maintainOverIcon"));
					//has children and expanded
					if(expanded) {
						if (getCurrentDevice().supportSnapshot == true)
							rootTree.expandRow(row);
						else 
							naviTree.expandRow(row);
					}
				}
				else
					if (getCurrentDevice().supportSnapshot == false) {
						if( (naviTree.getSelectionPath()!=null) && (naviTree.getSelectionPath().getPathCount()>=2+0) && (naviTree.getSelectionPath().getPathComponent(1)!=null) )
						{
							if( naviTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString()) )
								setIcon(getImageIcon("maintainOverIcon"));
							else setIcon(getImageIcon("maintainIcon"));
						}
						else setIcon(getImageIcon("maintainIcon"));
					}
					else {
						if( (rootTree.getSelectionPath()!=null) && (rootTree.getSelectionPath().getPathCount()>=2+0) && (rootTree.getSelectionPath().getPathComponent(1)!=null) )
						{
							if( rootTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString()) )
								setIcon(getImageIcon("maintainOverIcon"));
							else setIcon(getImageIcon("maintainIcon"));
						}
						else setIcon(getImageIcon("maintainIcon"));
					}


			}
			else if(node.getUserObject().equals(getProperty("configString")))//interior nodes
			{
				setToolTipText(getProperty("configToolTipString"));
				if(selected)
				{
					setIcon(getImageIcon("configOverIcon"));
					//has children and expanded
					if(expanded) {
						if (getCurrentDevice().supportSnapshot == true)
							rootTree.expandRow(row);
						else 
							naviTree.expandRow(row);
					}
				}
				else {
					if (getCurrentDevice().supportSnapshot == false) {
						if( (naviTree.getSelectionPath()!=null) && (naviTree.getSelectionPath().getPathCount()>=2+0) && (naviTree.getSelectionPath().getPathComponent(1)!=null) )
						{
							if( naviTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString()) )
								setIcon(getImageIcon("configOverIcon"));
							else setIcon(getImageIcon("configIcon"));
						}
						else setIcon(getImageIcon("configIcon"));
					}
					else {
						if( (rootTree.getSelectionPath()!=null) && (rootTree.getSelectionPath().getPathCount()>=2+0) && (rootTree.getSelectionPath().getPathComponent(1)!=null) )
						{
							if( rootTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString()) )
								setIcon(getImageIcon("configOverIcon"));
							else setIcon(getImageIcon("configIcon"));
						}
						else setIcon(getImageIcon("configIcon"));
					}
				}
			}
		else if(node.getUserObject().equals(getProperty("dataServiceString")))//interior nodes
			{
				if(selected)
				{
					setIcon(getImageIcon("dataServiceOverIcon"));
					//has children and expanded
					if(expanded) {
						if (getCurrentDevice().supportSnapshot == true)
							rootTree.expandRow(row);
						else 
							naviTree.expandRow(row);
					}
				}
				else
					if (getCurrentDevice().supportSnapshot == false) {
						if( (naviTree.getSelectionPath()!=null) && (naviTree.getSelectionPath().getPathCount()>=2+0) && (naviTree.getSelectionPath().getPathComponent(1)!=null) )
						{
							if( naviTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString()) )
								setIcon(getImageIcon("dataServiceOverIcon"));
							else setIcon(getImageIcon("dataServiceIcon"));
						}
						else setIcon(getImageIcon("dataServiceIcon"));
					}
					else {
						if( (rootTree.getSelectionPath()!=null) && (rootTree.getSelectionPath().getPathCount()>=2+0) && (rootTree.getSelectionPath().getPathComponent(1)!=null) )
						{
							if( rootTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString()) )
								setIcon(getImageIcon("dataServiceOverIcon"));
							else setIcon(getImageIcon("dataServiceIcon"));
						}
						else setIcon(getImageIcon("dataServiceIcon"));
					}

			}
			else if(node.getUserObject().equals(getCurrentDevice()))
				setIcon(getImageIcon("mainDeviceIcon"));
			else if(node.getUserObject().equals(getProperty("arrayDeviceNode")))
				setIcon(getImageIcon("deviceIcon"));
			else if(node.getUserObject().equals(getProperty("snapShotTreeRootNode")))
				setIcon(getImageIcon("snapshotAgentIcon"));
			else if(node.getUserObject().equals(getProperty("agentNode")))
				setIcon(getImageIcon("agent"));
			else if(node.getUserObject().equals(getProperty("agentSnapshotSch")))
				setIcon(getImageIcon("snapshotScheduleIcon"));
			else
			{
				// Any node not matched above gets the device icon, with the device node's text as
				// its tool tip.
				setIcon(getImageIcon("mainDeviceIcon"));
				setToolTipText(deviceNode.getUserObject().toString());
			}

			// enable nodes according to the user level
			if(node.getUserObject().equals(getProperty("arrayInfoString")))
			{
				if(UserLevel<=2 && UserLevel>=0) setEnabled(true);
				else setEnabled(false);
			}
			else if(node.getUserObject().equals(getProperty("maintainString")))
			{
				if(UserLevel<=1 && UserLevel>=0) setEnabled(true);
				else setEnabled(false);
			}
			else if(node.getUserObject().equals(getProperty("configString")))
			{
				if(UserLevel==0) setEnabled(true);
				else setEnabled(false);
			}
			else if(node.getUserObject().equals(getProperty("snapShotTreeRootNode")))
			{
				// The snapshot task node is enabled only for an in-band agent.
				if ( getCurrentDevice().realDevice.getAgent().inband == true ) {						
					setEnabled(true);
				}
				else {
					setEnabled(false);					
				}
			}
			else if(leaf && node.getUserObject().equals(getProperty("arraySnapshotString")))
			{
				if(UserLevel<=2 && UserLevel>=0) setEnabled(true);
				else setEnabled(false);
			}
			else if(leaf && node.getUserObject().equals(getProperty("maintainSnapshotString")))
			{
				if(UserLevel<=1 && UserLevel>=0) setEnabled(true);
				else setEnabled(false);
			}
			else if(leaf && (node.getUserObject().equals(getProperty("configSplitMirrorString")) || node.getUserObject().equals(getProperty("configVolumeCopyMirrorString"))))
			{
				if(UserLevel==0 && getCurrentDevice().realDevice.isVolCopySupported_EI()==true) setEnabled(true);
				else setEnabled(false);
			}
			else if(leaf && node.getUserObject().equals(getProperty("configSnapshotString")))
			{
				if(UserLevel==0) setEnabled(true);
				else setEnabled(false);
			}
			else if(leaf && node.getUserObject().equals(getProperty("configRemoteReplicationString")))
			{
				if(UserLevel==0) setEnabled(true);
				else setEnabled(false);
			}
			else if(node.getUserObject().equals(getProperty("dataServiceString")))
			{
				if(UserLevel==0) setEnabled(true);
				else setEnabled(false);
			}
			else if(node.getUserObject().equals(getProperty("agentNode")))
			{
				if(UserLevel==0) setEnabled(true);
				else setEnabled(false);
			}

			// The row height is forced to 26 on every paint, overriding the height set in jbInit.
			if (!getCurrentDevice().supportSnapshot) {
				naviTree.setRowHeight(26);
			} else {
				rootTree.setRowHeight(26);
			}

			return this;
		}
	}

	class NaviTreeSelectionListener implements TreeSelectionListener
	{
		/**
		 * Any selection change, whether made by a click or by code, hides the command menu.
		 */
		public void valueChanged(TreeSelectionEvent e) {mnuCmd.setVisible(false);}
	}
	/*******************  End of navigation tree ********************************/
}

package veltevan;

import jalterix.AgentException;
import jalterix.NotifyHandler;

import com.lib.xmlobject.InfoTreePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import veltevan.message.EvtPane;
import veltevan.tool.BrowserControl;
import veltevan.view.EnvironmentPane;

import tool.IftThread;
import tool.Tool;

public class MainFrame extends JInternalFrame implements NotifyHandler, SetTextCall {
	JPanel contentPane;
	BorderLayout borderLayout1 = new BorderLayout();
	JSplitPane jSplitPane1 = new JSplitPane();
	JSplitPane jSplitPane2 = new JSplitPane();
	JScrollPane TreeViewPane = new JScrollPane();

	JTabbedPane jTabbedPane1 = new JTabbedPane();
	JPanel configViewPane = new JPanel();
	JPanel evtViewPane = new JPanel();

	JTree rootTree;
	JTree naviTree;
	DefaultMutableTreeNode deviceNode;
	DefaultMutableTreeNode rootNode;
	DefaultMutableTreeNode agentNode;
	DefaultMutableTreeNode monitorNode;
	DefaultMutableTreeNode maintainNode;
	DefaultMutableTreeNode cfgNode;
	DefaultMutableTreeNode snapshotNode;
	DefaultMutableTreeNode cfgAgentNode;
	DefaultTreeModel treeModel;
	DefaultTreeModel rootTreeModel;

	EnvironmentPane env;
	EvtPane evtPane;

	public InfoTreePanel inforPane;

	NaviTreeSelectionListener myTreeSelectionListener = new NaviTreeSelectionListener();

	JMenuBar menuBar = new JMenuBar();

	JMenu mnuSystem = new JMenu();
	JMenuItem mnuSysLogout = new JMenuItem();
	JMenuItem mnuRefresh = new JMenuItem();

	JMenu mnuAction = new JMenu();
	JMenu mnuMonitoring = new JMenu();
	JMenu mnuMaintenance = new JMenu();
	JMenu mnuConfiguration = new JMenu();
	JMenu mnuDataService = new JMenu();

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


	JMenu mnuHelp = new JMenu();
	JMenuItem mnuAbout = new JMenuItem();
	JMenuItem mnuHow = new JMenuItem();
	JMenuItem mnuGetSupportInfo = new JMenuItem();
	public JMenu mnuCmd = new JMenu();
	BorderLayout borderLayout2 = new BorderLayout();
	BorderLayout borderLayout3 = new BorderLayout();

	public JScrollPane actionViewPane = new JScrollPane();

	public int UserLevel = -1; 

	private DummyDevice device;

	public static Color mainBackground = MainFrame.defaultColor;
	public static Color selectedBackground = MainFrame.defaultColor;

	public DesktopFrame desk;

	JLabel labDatetime = new JLabel();
	JLabel labEventFresh = new JLabel();
	TitledBorder titledBorder1;
	JPanel panStatusBar = new JPanel();
	BorderLayout blaySbar = new BorderLayout();

	public TimeThread threadTime;
	QueueHandlerThread queueThread = new QueueHandlerThread(this);

	class TimeThread extends IftThread {

		public void run() {
			long loopTime = 0;
			long updateTime = 0;

			// Example: if updateDateTime() returns a time 45.3 s past the minute, (45300 / 1000) %
			// 60 = 45, so the thread sleeps 15000 ms and wakes about 0.3 s after the next minute
			// starts. The stop flag is checked only after each sleep, so an interrupt is what ends
			// a pending wait early.
			try { // After each update, sleep until the start of the next minute.
				while (true) {
					Thread.sleep((60 - (updateDateTime() / 1000) % 60) * 1000);

					if (status == STATUS_STOP)
						break;
				}
			} catch (InterruptedException e) {
			}
		}
	}

	public boolean bRefreshWithLoading = false;

	private void jbInit() throws Exception {
		
		// The logical drive list cache is enabled for the whole build below and disabled as the
		// last step, so the many tree and menu setup queries share one list. Any exception thrown
		// in between returns before the disable call.
		getCurrentDevice().realDevice.EnableLogicalDriveListCache();
		
		queueThread.start();
		queueThread.setName("QueueHandlerThread");

		NaviTreeRenderer renderer = new NaviTreeRenderer();
		titledBorder1 = new TitledBorder("");

		
		renderer.setBackgroundNonSelectionColor(mainBackground);
		renderer.setBackgroundSelectionColor(selectedBackground);


		// With data service support the device branch is labelled by a text node and the device
		// itself becomes the root of a separate outer tree; without it the device object is the
		// tree root directly.
		if (getCurrentDevice().supportSnapshot) {
			deviceNode = new DefaultMutableTreeNode(
					getProperty("arrayDeviceNode"));
			snapshotNode = new DefaultMutableTreeNode(
					getProperty("dataServiceString"));
		} else {
			deviceNode = new DefaultMutableTreeNode(device);
		}

		rootNode = new DefaultMutableTreeNode(device);
		agentNode = new DefaultMutableTreeNode(getProperty("agentNode"));
		
		// cfgAgentNode stays null unless the agent is in-band and schedules are supported; every
		// later use of it is guarded by the same two checks.
		if (getCurrentDevice().realDevice.getAgent().inband && getCurrentDevice().supportAgentSchedule())
			cfgAgentNode = new DefaultMutableTreeNode(getProperty("snapShotTreeRootNode")); // Snapshot Task
		
		monitorNode = new DefaultMutableTreeNode(getProperty("arrayInfoString"));
		maintainNode = new DefaultMutableTreeNode(
				getProperty("maintainString"));
		cfgNode = new DefaultMutableTreeNode(getProperty("configString"));


		evtPane = new EvtPane(this);
		inforPane = new InfoTreePanel(this);

		rootTreeModel = new DefaultTreeModel(rootNode);
		treeModel = new DefaultTreeModel(deviceNode);

		// Only one of naviTree and rootTree is created, so any other code touching a tree must
		// test supportSnapshot the same way.
		if (!getCurrentDevice().supportSnapshot) {
			naviTree = new JTree(treeModel);
			ToolTipManager.sharedInstance().registerComponent(naviTree);
			naviTree.getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);

			naviTree.setBackground(mainBackground);
			naviTree.setAutoscrolls(false);
			naviTree.setCellRenderer(renderer);
			naviTree.addTreeSelectionListener(myTreeSelectionListener);
			naviTree.setToggleClickCount(1);
			TreeViewPane.getViewport().add(naviTree, null);

			// Extra 10 pixels per row on top of the look-and-feel default height.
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
		// This uses the frame height before setSize at the end of jbInit, so it is set again once
		// the real size is known.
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
			rootNode.add(deviceNode);
			// The agent branch additionally needs isKeyShowSupport(), while its items are still
			// filled in below without that check.
			if (getCurrentDevice().realDevice.getAgent().inband && getCurrentDevice().supportAgentSchedule() && isKeyShowSupport()) {
				rootNode.add(agentNode);
				// UserLevel starts at -1, so the agent configuration node is attached only if
				// UserLevel was set to 0 before jbInit runs.
				if (UserLevel == 0)
					agentNode.add(cfgAgentNode);
			}
		}

		deviceNode.add(monitorNode);
		deviceNode.add(maintainNode);
		deviceNode.add(cfgNode);

		// The data service node is filled in whenever supportSnapshot is true, but it is attached
		// to the tree only when both flags here also hold.
		if (getCurrentDevice().supportSnapshot && isKeyShowSupport() && CommonProperties.isAllOpen) {
			deviceNode.add(snapshotNode);
		}

		// These calls run after the fixed branch nodes exist and before the tree selection below.
		addItemToMonitorNode();
		addItemToMaintainNode();
		addItemToConfigurationNode();
		if (getCurrentDevice().supportSnapshot) {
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

		jSplitPane1.add(jSplitPane2, JSplitPane.TOP);
		jSplitPane2.add(TreeViewPane, JSplitPane.TOP);
		jSplitPane2.add(actionViewPane, JSplitPane.BOTTOM);

		jSplitPane1.add(jTabbedPane1, JSplitPane.BOTTOM);
		jTabbedPane1
				.add(evtViewPane, getProperty("mainFrameEventLogListTitle"));
		jTabbedPane1.add(configViewPane, getProperty("mainFrameDeviceConfigurationList"));

		jSplitPane1.setOneTouchExpandable(true);
		jSplitPane2.setOneTouchExpandable(true);
		jSplitPane1.setDividerLocation(550);
		jSplitPane2.setDividerLocation(250);


		evtViewPane.add(evtPane, BorderLayout.CENTER);
		configViewPane.add(inforPane, BorderLayout.CENTER);

		contentPane.add(panStatusBar, BorderLayout.SOUTH);
		panStatusBar.add(labDatetime, BorderLayout.EAST);
		panStatusBar.add(labEventFresh, BorderLayout.WEST);

		actionViewPane.getViewport().removeAll();

		// Setting the selection path fires the selection listener registered above, so this
		// decides the first page shown in actionViewPane. env must be non-null by this point.
		if (!getCurrentDevice().supportSnapshot)
			naviTree.setSelectionPath(new TreePath(env.getRootNode().getPath()));
		else
			rootTree.setSelectionPath(new TreePath(env.getRootNode().getPath()));

		// Here Set text for internationalization.

		// System Menu

		mnuSystem.setText(getProperty("menuSystem"));
		mnuRefresh.setText(getProperty("menuRefresh"));
		mnuRefresh.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				actionPerformed_MnuRefresh(e);
			}
		});
		mnuSystem.add(mnuRefresh);


		mnuSysLogout.setText(getProperty("menuSysLogout"));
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
		mnuCmd.setVisible(false);
		menuBar.add(mnuCmd);


		// getSets must return a non-null string for this key, or equals throws.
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
					evtPane.exportToZip(getProperty("menuGetSupportInfo"));
				}
			});
	
			mnuHelp.add(mnuAbout);
			mnuHelp.add(mnuHow);
	
			// The licence menu is shown only when licensing is enabled, but the support info item
			// is always added to the desktop help menu once this branch runs.
			if (CommonProperties.isLicense)
				menuBar.add(mnuHelp);
	
			desk.helpMenu.add(mnuGetSupportInfo);
		}

		// The frame takes the desktop's current content size, and the split dividers below are
		// derived from it.
		this.setSize(desk.getContentPane().getSize());

		threadTime = new MainFrame.TimeThread();
		registerThread(threadTime, "Time");
		threadTime.start();

		jSplitPane1.setLastDividerLocation((int) ((float) this.getHeight() * 0.9));
		// Example: a height of 800 puts the divider at (int)(800 * 0.618) = 494 and the remembered
		// location at 720, replacing the fixed 550.
		jSplitPane1.setDividerLocation((int) ((float) this.getHeight() * 0.618));
		
		getCurrentDevice().realDevice.DisableLogicalDriveListCache();
	}

	/**
	 * Returns null when the resource is not on the class path, so callers must handle a missing
	 * icon.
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

	/**
	 * The close handler is called directly with a null event after dispose, so it must not
	 * dereference its argument.
	 */
	public void actionPerformed_MnuSysLogout(ActionEvent e) {
		this.dispose();
		this_internalFrameClosed(null);
	}


	/**
	 * Host names are accepted as well as literal addresses, so this can block on a name lookup and
	 * returns true for any resolvable name. A null argument throws NullPointerException.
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
				short item = Short.valueOf(s[i]);
				if (item < 0 || item > 255) { result = false; break; }
			}
		} else { result = false; }

		return result;
	}


	public void actionPerformed_MnuRefresh(ActionEvent e) {
		// The flag is set before refresh() so that refresh sees it is a user-requested reload.
		bRefreshWithLoading = true;
		refresh();
	}

	public void actionPerformed_MnuHostDeviceInfor(ActionEvent e) {
		// Nothing happens without a connected device.
		if (device.realDevice == null) return;

        try {
        	// Each row holds three identifiers that are passed unchanged to the query call, one
        	// agent request per device.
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
	 * Only drives with status 1 are returned; a drive that throws while being checked is skipped
	 * without notice.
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

}

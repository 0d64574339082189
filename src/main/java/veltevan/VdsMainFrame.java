/*
 * Builds the internal window for one logged-in storage session and keeps its navigation tree,
 * content area and event log in step with the agent. The constructor registers the frame with the
 * agent for notifications and events, then loads the front-view layout file, then builds the split
 * layout and tree nodes in jbInit. It then lets each sub-pane add its own tree node and selection
 * listener in initPanel, so jbInit must run before initPanel. Refreshes rebuild data through vds
 * and then reselect the tree path so the listeners redraw. Incoming events are kept in one shared
 * list and forwarded to the registered event panes. Closing detaches listeners and closes vds.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.NotifyHandler;
import jalterix.data.VdsHbaPort;
import jalterix.data.VdsLun;
import jalterix.vds.VdsException;
import jalterix.vds.VdsHostSystem;
import jalterix.vds.VdsMain;
import jalterix.vds.VdsSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import veltevan.message.JOptionPanel;
import veltevan.vds.CreateLunPane;
import veltevan.vds.DiskConfigPane;
import veltevan.vds.DriveConfigPane;
import veltevan.vds.HostDeviceInfoPane;
import veltevan.vds.HostSystemInforPane;
import veltevan.vds.LunConfigPane;
import veltevan.vds.ProviderInforPanel;
import veltevan.vds.SubSystemInforPane;
import veltevan.vds.VdsEvtPane;
import veltevan.vds.VdsStatus;
import veltevan.vds.ViewConfigPane;
import veltevan.vds.VolumeConfigPane;
import veltevan.view.ProgressDialog;

import tool.SwingWorker;

/**
 * 管理阵列的主框架 负责VDS框架内所有类的加载和显示
 * 
 * 1：检测所有可用阵列和Provider2：初始化所有子模块3：显示出来
 * 
 * 
 */
public class VdsMainFrame extends JInternalFrame
    implements
        SetTextCall,
        Observer,
        NotifyHandler {

    private static Color defaultColor = new Color(255, 255, 255); // 白色背景
    public static Color secondBackground = defaultColor; // 二级模块面板的背景颜色
    BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Hosting desktop; every label, setting and icon lookup here goes through it, and it owns the
     * menu that setMenubarAndTitle moves the refresh item into.
     */
    public DesktopFrame desk;
    LoginDialog dialog;
    /**
     * Taken from the login dialog; its agent, vdss list and vdsHosts list are what every refresh
     * and layout pass works on.
     */
    public VdsMain vds;

    JSplitPane jSplitPane1 = new JSplitPane(); // 上下结构；上面是jSplitPane2
    JSplitPane jSplitPane2 = new JSplitPane(); // 左右结构
    JScrollPane treeViewSP = new JScrollPane(); // 左侧滚动面板，放置了节点树
    public JScrollPane contentViewSP = new JScrollPane(); // 右侧滚动面板,放置了可滚动内容面板
    DefaultMutableTreeNode rootNode;
    DefaultMutableTreeNode inforNode;
    DefaultMutableTreeNode configNode;
    DefaultMutableTreeNode configDiskarrayNode;
    DefaultMutableTreeNode configHostNode;
    /**
     * First placed in the local sysMenu by jbInit, then inserted into the desktop's sysMenu by
     * setMenubarAndTitle; a Swing component has one parent, so that move takes it out of the local
     * menu.
     */
    JMenuItem refresh = new JMenuItem();

    public JOptionPanel msg;
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu sysMenu = new JMenu();
    JMenuItem logoutMenuItem = new JMenuItem();
    JPanel evtViewPane = new JPanel();

    /**
     * Created in jbInit after the nodes; initPanel then attaches one selection listener per
     * sub-pane, so every selection change reaches all of them.
     */
    JTree naviTree;
    DefaultTreeModel treeModel;
    /**
     * Becomes true once the frame is closing, either through the close handler or after the user
     * accepts the controller dialog; from then on a 902 notification returns without showing a
     * dialog.
     */
    boolean userClose = false;
    // 以上都是按照布局显示内容

    private ArrayList evtList = new ArrayList();
    /**
     * Holds whatever registerListenEvent receives; update forwards events only to entries that are
     * VdsEvtPane instances and skips the rest.
     */
    private ArrayList evtListener = new ArrayList();

    /**
     * Built from the desktop in the constructor, before the panes that may use it are created.
     */
    public VdsStatus statusTool;
    /**
     * Shown by the refresh action and stopped by reInitAll and updateAllAndScreen once their work
     * ends, on success or failure.
     */
    public InitScreenPanel initscreenpanel;

    // 以下是所有需要处理消息的实例
    ProviderInforPanel providerInfor;
    SubSystemInforPane sysInfor;
    CreateLunPane lunCreatePane;

    LunConfigPane lunConfigPane;
    VdsEvtPane evtPane;
    DriveConfigPane driveConfigPane;
    HostSystemInforPane hostInforPane;
    DiskConfigPane diskConfigPane;
    VolumeConfigPane volConfigPane;
    HostDeviceInfoPane hostDeviceInfoPane;
    ViewConfigPane viewConfigPane;
    public ProgressDialog dlgProgress;

    /**
     * Public palette of 31 colors; this class only defines it and never reads it.
     */
    public static Color[] colorIndex = new Color[] {
        new Color(0xFF, 0x9E, 0x60),
        new Color(0xFF, 0xAA, 0x00),
        new Color(0xFF, 0xFF, 0x00),
        new Color(0xFF, 0xFF, 0xAA),
        new Color(0x9F, 0x7B, 0x00),
        new Color(0x64, 0x00, 0x00),
        new Color(0x9F, 0x3E, 0x00),
        new Color(0x00, 0xFF, 0x00),
        new Color(0xC8, 0xFF, 0x00),
        new Color(0xC8, 0xFF, 0xC8),
        new Color(0x08, 0x7F, 0x00),
        new Color(0x00, 0xBF, 0x69),
        new Color(0x6B, 0xBF, 0x00),
        new Color(0x60, 0xFF, 0x9E),
        new Color(0x00, 0x54, 0x60),
        new Color(0x00, 0x00, 0xFF),
        new Color(0x7F, 0xA3, 0xFF),
        new Color(0x60, 0xF5, 0xFF),
        new Color(0x87, 0x7F, 0xFF),
        new Color(0x43, 0x00, 0x9F),
        new Color(0x20, 0x8F, 0xFF),
        new Color(0x00, 0x8B, 0x9F),
        new Color(0x9F, 0xFF, 0xF3),
        new Color(0x9A, 0x00, 0xBF),
        new Color(0xFF, 0x20, 0xC7),
        new Color(0x7F, 0x00, 0x5B),
        new Color(0xFF, 0x57, 0x75),
        new Color(0xFF, 0x60, 0x97),
        new Color(0xFF, 0xB6, 0x5D),
        new Color(0x51, 0x00, 0x60),
        new Color(0xA3, 0x60, 0xFF)};

    /**
     * Relative file name, so java.io.File resolves it against the process working directory.
     */
    public static String FRONT_DEFINE = ".vdslayout";
    /**
     * Key suffixes indexed by initFrontViewDefine and setViewDef: 0 sort type, 1 enclosure count,
     * 2 and 3 the two rules, 4 and 5 rows and columns per enclosure (stored with "_<index>"), 6
     * the manual slot map.
     */
    public static String[] props = {
        "Select_Type", "Enclosure_Count", "Rule1", "Rule2", "NumOfRow",
        "NumOfCol", "Manual_Map"};

    /**
     * The order of steps matters: handler and listener registration, then the initial events, then
     * layout values, then widgets, then sub-panes, and only then the first tree selection.
     */
    public VdsMainFrame(DesktopFrame desk, LoginDialog dialog) {
        super("", true, true, true, true);
        this.desk = desk;
        this.dialog = dialog;
        this.vds = dialog.vds;
        msg = new JOptionPanel(this);
        statusTool = new VdsStatus(this.desk);
        initscreenpanel = new InitScreenPanel((this.desk));
        // Set before anything else so that controller notifications reach notifyCall while the
        // frame is still being built.
        vds.agent.setNotifyHandler(this);
        dlgProgress = new ProgressDialog(this, "", "", null);
        try {
            vds.agent.addEvtListener(this);
            // Seeds the shared event list so that update only appends to what the system already
            // reported.
            evtList.addAll(vds.initAllEvents()); // 返回system level的所有事件
            // Fills each system's sortType, row and column arrays and rules before initPanel
            // builds the panes.
            initFrontViewDefine(); // 初始化显示定义
            jbInit();
            initPanel();
            dialog.initShow = false;
            // Sizes the frame to the desktop's content pane so it fills the desktop on open.
            this.setSize(desk.getContentPane().getSize());
            // Needs initPanel to have run, because the selected path ends in the provider pane's
            // node.
            change2Infor();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure during setup is rethrown unchecked, so no half-built frame is handed
            // back to the caller.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * The path root → information → provider node matches the tree because initPanel adds the
     * provider node first under inforNode.
     */
    public void change2Infor() {
        Object[] paths = {rootNode, inforNode, providerInfor.getRootNode()};
        naviTree.setSelectionPath(new TreePath(paths));
    }

    /**
     * The eight-argument notification form is accepted and ignored.
     */
    public void notifyCall(int n, int i, int j, int k, int l, long m, int i1,
        int j1) {
    }

    /**
     * Only the event code is read; rtn, err and dtl do not affect the result.
     */
    public void notifyCall(int event, int rtn, int err, int dtl) {
        switch (event) {
            // 根据事件来弹出警报框；902为控制器掉线
            case 902 :
                if (this.userClose) {
                    return;
                }
                // A return of 0 is JOptionPane.OK_OPTION, so only OK closes the frame; Cancel
                // leaves it open, and a later 902 asks again.
                int responce = msg.showConfirmDialog(
                    this.getProperty("MessageCtlrDown"),
                    this.getProperty("notificationDialogTitle_Warning"),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                if (0 == responce) {
                    // Set before dispose so that any 902 arriving during or after the close
                    // returns at once.
                    userClose = true;
                    dispose();
                }
                break;
            default :
                break;
        }
    }

    /**
     * 刷新整个面板，包括刷新部件和重新enumerate
     * 
     * @param refreshSystems boolean
     * @param refresthost boolean
     */
    public void updateAllAndScreen(boolean refreshSystems, boolean refresthost) {
        // Saved so the same view can be shown again once the data has been refreshed.
        TreePath path = naviTree.getSelectionPath();
        if (refresthost) {
            // Only the first host in vdsHosts is refreshed, and passing true makes
            // refreshVdsHostSystem call vds.reenumerate first.
            refreshVdsHostSystem((VdsHostSystem) vds.vdsHosts.get(0), true);
        }
        if (refreshSystems) {
            // Tracks the providers already refreshed, so a provider shared by several systems is
            // refreshed once. With A and B on provider P and C on Q, A gets true, B false and C
            // true; contains compares with equals.
            ArrayList refreshedProvider = new ArrayList();
            for (int i = 0; i < vds.vdss.size(); i++) {
                VdsSystem system = (VdsSystem) vds.vdss.get(i);
                if (!refreshedProvider.contains(system.hwProvider)) {
                    this.refreshVdsSystem(system, true);
                    refreshedProvider.add(system.hwProvider);
                }
                else {
                    this.refreshVdsSystem(system, false);
                }
            }
        }
        // Ends the init screen that the caller showed before starting this refresh.
        initscreenpanel.stop();
        // Selecting the root first and then the saved path forces a real selection change, so the
        // sub-pane listeners redraw even when the saved path is unchanged.
        Object[] paths = {rootNode};
        naviTree.setSelectionPath(new TreePath(paths));
        naviTree.setSelectionPath(path);
    }

    /**
     * 刷新VDS的所有部件
     */
    public void reInitAll() {
        // Kept so the same node can be shown again after re-initialisation.
        TreePath path = naviTree.getSelectionPath();
        try {
            // Order is reenumerate, then refreshHwProvider, then init; the first exception skips
            // the remaining steps.
            vds.reenumerate();
            vds.refreshHwProvider();
            vds.init();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            msg.showMessageDialog(ex.getMessage(),
                this.getProperty("notificationDialogTitle_Error"),
                JOptionPane.ERROR_MESSAGE);
            // On failure the saved path is not reselected; the finally block still stops the init
            // screen.
            return;
        }
        finally {
            initscreenpanel.stop();
        }
        // Root then saved path, as in updateAllAndScreen, so listeners fire on the rebuilt data.
        Object[] paths = {rootNode};
        naviTree.setSelectionPath(new TreePath(paths));
        naviTree.setSelectionPath(path);
    }

    /**
     * Lays out the widgets and menu and creates the fixed tree nodes. It relies on the fields
     * built by the constructor, and it must finish before initPanel hangs sub-pane nodes under
     * inforNode, configDiskarrayNode and configHostNode.
     */
    void jbInit() throws Exception {
        NaviTreeRenderer rendere = new NaviTreeRenderer();
        rendere.setBackgroundNonSelectionColor(MainFrame.mainBackground);
        rendere.setBackgroundSelectionColor(MainFrame.selectedBackground);

        // Created before the tabbed pane is filled, since evtViewPane wraps it further down.
        evtPane = new VdsEvtPane(this);

        this.setTitle(vds.toString());
        // Closing disposes the frame rather than hiding it, so a closed session cannot be shown
        // again.
        this.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        this.getContentPane().setLayout(borderLayout1);
        this.addInternalFrameListener(new VdsMainFrame_this_internalFrameAdapter(
            this));

        // jSplitPane1 stacks the tree-and-content split above the event tab; jSplitPane2 puts the
        // tree on the left and content on the right. The dividers start at 650 px from the top and
        // 250 px from the left.
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setDividerSize(1);
        jSplitPane2.setDividerSize(1);
        jSplitPane2.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        this.getContentPane().add(jSplitPane1,
            java.awt.BorderLayout.CENTER);
        jSplitPane1.add(jSplitPane2,
            javax.swing.JSplitPane.TOP);
        jSplitPane2.add(treeViewSP, JSplitPane.TOP);
        treeViewSP.getViewport().add(this.naviTree, null);
        jSplitPane2.add(contentViewSP, JSplitPane.BOTTOM);
        jSplitPane1.add(jTabbedPane1, JSplitPane.BOTTOM);
        jSplitPane2.setDividerLocation(250);
        jSplitPane1.setDividerLocation(650);
        jSplitPane1.setLastDividerLocation(650);
        jSplitPane2.setContinuousLayout(true);
        jSplitPane1.setContinuousLayout(true);

        jSplitPane1.setOneTouchExpandable(true);
        jSplitPane2.setOneTouchExpandable(true);

        sysMenu.setText(desk.getProperty("SystemMenu"));
        logoutMenuItem.setText(desk.getProperty("LogoutMenuItem"));
        // Logout disposes the frame and runs the close handler directly.
        logoutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actionPerformed_logoutMenuItem(e);
            }
        });
        refresh.setText(desk.getProperty("RefreshMenuItem"));
        // The init screen is shown on the event thread. The slow reInitAll and layout reload then
        // run in a SwingWorker so the UI keeps painting; reInitAll stops the init screen itself.
        refresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                initscreenpanel.showIt2();
                SwingWorker worker = new SwingWorker() {

                    public Object construct() {
                        reInitAll();
                        try {
                            // Runs after reInitAll so the layout values land on the systems in
                            // vds.vdss as they stand after re-initialisation; a layout read error
                            // is only printed.
                            initFrontViewDefine();
                        }
                        catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        return this;
                    }
                };
                worker.start();
            }
        });
        jMenuBar1.add(sysMenu);
        sysMenu.add(refresh);
        sysMenu.addSeparator();
        sysMenu.add(logoutMenuItem);

        /**
         * Init all Nodes
         */
        rootNode = new DefaultMutableTreeNode(desk.getProperty(
            "VdsMainFrame_RootNode"));
        inforNode = new DefaultMutableTreeNode(desk.getProperty(
            "VdsMainFrame_InforNode"));
        configNode = new DefaultMutableTreeNode(desk.getProperty(
            "VdsMainFrame_CofigNode"));
        configDiskarrayNode = new DefaultMutableTreeNode(desk.getProperty(
            "VdsMainFrame_CofigDiskarrayNode"));
        configHostNode = new DefaultMutableTreeNode(desk.getProperty(
            "VdsMainFrame_CofigHostNode"));
        configNode.add(configDiskarrayNode);
        configNode.add(configHostNode);
        // Built from rootNode, so the information and configuration branches added next and the
        // sub-pane nodes added in initPanel all show under it.
        naviTree = new JTree(rootNode);
        rootNode.add(inforNode);
        rootNode.add(configNode);

        // Scrolling to the configuration node expands its ancestors so that branch is visible when
        // the frame opens.
        naviTree.scrollPathToVisible(new TreePath(configNode.getPath()));
        naviTree.setCellRenderer(rendere);
        treeViewSP.getViewport().add(naviTree, null);
        evtViewPane.setLayout(new BorderLayout());
        evtViewPane.add(this.evtPane, java.awt.BorderLayout.CENTER);

        jTabbedPane1.setTabPlacement(JTabbedPane.BOTTOM);
        jTabbedPane1.setBackground(MainFrame.mainBackground);
        // The event log is tab 0, which is the index setText renames.
        jTabbedPane1.add(evtViewPane,
            getProperty("mainFrameEventLogListTitle"));
        this.getContentPane().setBackground(MainFrame.mainBackground);
        naviTree.setBackground(MainFrame.mainBackground);
        this.treeViewSP.getViewport().setBackground(MainFrame.mainBackground);
        this.contentViewSP.getViewport()
            .setBackground(MainFrame.mainBackground);
        evtViewPane.setBackground(MainFrame.mainBackground);
    }

    /**
     * Shows the subsystem pane, switches it to the LUN's system by lun.vds.index, then selects
     * table row lun.index. This assumes the table's rows follow LUN index order; an index past the
     * last row makes JTable throw IllegalArgumentException.
     */
    public void change2SelLun(VdsLun lun) {
        Object[] paths = {rootNode, inforNode, sysInfor.getRootNode()};
        naviTree.setSelectionPath(new TreePath(paths));
        sysInfor.initSysSelView(lun.vds.index);
        sysInfor.lunTable.setRowSelectionInterval(lun.index, lun.index);
    }

    /**
     * Same pattern for a host port: show the host system pane, then select row port.index in its
     * port table.
     */
    public void change2SelPort(VdsHbaPort port) {
        Object[] paths = {rootNode, inforNode, hostInforPane.getRootNode()};
        naviTree.setSelectionPath(new TreePath(paths));
        hostInforPane.portTable.setRowSelectionInterval(port.index, port.index);
    }

    /**
     * 初始化各个子模块面板，并添加各自树节点和TreeSelectionListener
     */
    public void initPanel() {
        providerInfor = new ProviderInforPanel(this);
        inforNode.add(providerInfor.getRootNode());
        naviTree.addTreeSelectionListener(providerInfor.getTreeSelectionListener());

        // 子系统信息节点仅在有根节点时加入
        sysInfor = new SubSystemInforPane(this);
        if (sysInfor.getRootNode() != null) {
            inforNode.add(sysInfor.getRootNode());
            naviTree.addTreeSelectionListener(sysInfor.getTreeSelectionListener());
        }

        hostInforPane = new HostSystemInforPane(this);
        if (hostInforPane.getRootNode() != null) {
            inforNode.add(hostInforPane.getRootNode());
            naviTree.addTreeSelectionListener(hostInforPane.getTreeSelectionListener());
        }

        hostDeviceInfoPane = new HostDeviceInfoPane(this);
        inforNode.add(hostDeviceInfoPane.getRootNode());
        naviTree.addTreeSelectionListener(hostDeviceInfoPane.getTreeSelectionListener());

        // 磁盘阵列配置节点
        lunCreatePane = new CreateLunPane(this);
        configDiskarrayNode.add(lunCreatePane.getRootNode());
        naviTree.addTreeSelectionListener(lunCreatePane.getTreeSelectionListener());

        lunConfigPane = new LunConfigPane(this);
        configDiskarrayNode.add(lunConfigPane.getRootNode());
        naviTree.addTreeSelectionListener(lunConfigPane.getTreeSelectionListener());

        driveConfigPane = new DriveConfigPane(this);
        configDiskarrayNode.add(driveConfigPane.getRootNode());
        naviTree.addTreeSelectionListener(driveConfigPane.getTreeSelectionListener());

        viewConfigPane = new ViewConfigPane(this);
        configDiskarrayNode.add(viewConfigPane.getRootNode());
        naviTree.addTreeSelectionListener(viewConfigPane.getTreeSelectionListener());

        // 主机配置节点
        diskConfigPane = new DiskConfigPane(this);
        configHostNode.add(diskConfigPane.getRootNode());
        naviTree.addTreeSelectionListener(diskConfigPane.getTreeSelectionListener());

        volConfigPane = new VolumeConfigPane(this);
        configHostNode.add(volConfigPane.getRootNode());
        naviTree.addTreeSelectionListener(volConfigPane.getTreeSelectionListener());
    }

    public String getVdsMessage(String key) {
        String name = "";
        try {
            // Takes everything after the first "0X" (matched case-insensitively) and looks it up
            // as a property key, so "Code0x1A" looks up "1A". With no "0X", indexOf gives -1 and
            // the substring starts at index 1, dropping only the first character. A key with no
            // text, and a null key, give "not-define", which the callers replace with their own
            // failure text.
            name = key.substring(key.toUpperCase().indexOf("0X") + 2, key.length());
            name = desk.getProperty(name);
        }
        catch (Exception ex) {
            name = "not-defined";
        }
        // Also maps a lookup that itself answers "not-defined" to "not-define", so callers test a
        // single value.
        return name.equals("not-defined") ? "not-define" : name;
    }

    /**
     * Re-reads every visible label from the desktop after a language change, then has each
     * sub-pane relabel itself; tab 0 is the event log tab.
     */
    public void setText() {
        this.setTitle(vds.toString());
        rootNode.setUserObject(desk.getProperty("VdsMainFrame_RootNode"));
        configNode.setUserObject(desk.getProperty("VdsMainFrame_CofigNode"));
        sysMenu.setText(desk.getProperty("SystemMenu"));
        logoutMenuItem.setText(desk.getProperty("LogoutMenuItem"));
        rootNode.setUserObject(desk.getProperty("VdsMainFrame_RootNode"));
        inforNode.setUserObject(desk.getProperty("VdsMainFrame_InforNode"));
        configNode.setUserObject(desk.getProperty("VdsMainFrame_CofigNode"));
        jTabbedPane1.setTitleAt(0,
            getProperty("mainFrameEventLogListTitle"));
        providerInfor.setText();
        sysInfor.setText();
        lunCreatePane.setText();
        lunConfigPane.setText();
        driveConfigPane.setText();
        viewConfigPane.setText();
        evtPane.setText();
        hostInforPane.setText();
        diskConfigPane.setText();
        volConfigPane.setText();
        hostDeviceInfoPane.setText();
        viewConfigPane.setText();
    }

    /**
     * Entries stay until removeAllRegisterListenEvent, which the close handler calls.
     */
    public synchronized void registerListenEvent(Object evt) {
        evtListener.add(evt);
    }

    public void removeAllRegisterListenEvent() {
        evtListener.clear();
    }

    /**
     * Returns the live list rather than a copy, so later update calls show up in it and changes
     * made by a caller affect the frame.
     */
    public List getAllEvents() {
        return evtList;
    }

    /**
     * Turns "#P#" into a blank line and "#BR#" into a line break, for example "A#P#B#BR#C" becomes
     * "A", blank line, "B", "C". Neither marker holds a regex metacharacter, so replaceAll matches
     * it literally.
     */
    public String getProperty(String str) {
        return desk.getProperty(str).replaceAll("#P#", "\n\n").replaceAll(
            "#BR#", "\n");
    }

    public String getSets(String str) {
        return desk.getSets(str);
    }

    public javax.swing.ImageIcon getImageIcon(String str) {
        return desk.getImageIcon(str);
    }

    /**
     * Each get…ModelCol method returns a fresh header vector whose order is the column order; the
     * numbered variants give shorter column sets built from the same keys.
     */
    public java.util.Vector getSysModelCol() {
        Vector result = new Vector();
        result.add(desk.getProperty("SubSystem_Col_Name"));
        result.add(desk.getProperty("SubSystem_Col_Identification"));
        result.add(desk.getProperty("SubSystem_Col_Status"));
        result.add(desk.getProperty("SubSystem_Col_Health"));
        result.add(desk.getProperty("SubSystem_Col_Flag"));
        result.add(desk.getProperty("SubSystem_Col_Bus"));
        result.add(desk.getProperty("SubSystem_Col_Slot"));
        result.add(desk.getProperty("SubSystem_Col_Controller"));
        result.add(desk.getProperty("SubSystem_Col_Rebuild"));
        return result;
    }

    public java.util.Vector getDriveModelCol() {
        Vector result = new Vector();
        result.add(desk.getProperty("Drive_Col_Index"));
        result.add(desk.getProperty("Drive_Col_Name"));
        result.add(desk.getProperty("Drive_Col_Slot"));
        result.add(desk.getProperty("Drive_Col_Size"));
        result.add(desk.getProperty("Drive_Col_Status"));
        result.add(desk.getProperty("Drive_Col_Health"));
        result.add(desk.getProperty("Drive_Col_Flag"));
        return result;
    }

    public Vector getDriveModelCol2() {
        Vector result = new Vector();
        result.add(desk.getProperty("Drive_Col_Index"));
        result.add(desk.getProperty("Drive_Col_Size"));
        result.add(desk.getProperty("Drive_Col_Status"));
        return result;
    }

    public Vector getDriveModelCol3() {
        Vector result = new Vector();
        result.add(desk.getProperty("Drive_Col_Index"));
        result.add(desk.getProperty("Drive_Col_Size"));
        return result;
    }

    public java.util.Vector getLunModelCol() {
        Vector result = new Vector();
        result.add(desk.getProperty("Lun_Col_Index"));
        result.add(desk.getProperty("Lun_Col_Name"));
        result.add(desk.getProperty("Lun_Col_Size"));
        result.add(desk.getProperty("Lun_Col_Status"));
        result.add(desk.getProperty("Lun_Col_Health"));
        result.add(desk.getProperty("Lun_Col_Flag"));
        result.add(desk.getProperty("Lun_Col_Type"));
        result.add(desk.getProperty("Lun_Col_State"));
        return result;
    }

    public java.util.Vector getLunPlexModelCol() {
        Vector result = new Vector();
        result.add(desk.getProperty("LunPlex_Col_Index"));
        result.add(desk.getProperty("LunPlex_Col_Size"));
        result.add(desk.getProperty("LunPlex_Col_Status"));
        result.add(desk.getProperty("LunPlex_Col_Health"));
        result.add(desk.getProperty("LunPlex_Col_Flag"));
        result.add(desk.getProperty("LunPlex_Col_Type"));
        result.add(desk.getProperty("LunPlex_Col_State"));
        result.add(desk.getProperty("LunPlex_Col_Rebuild"));
        return result;
    }

    public Vector getLunPlexModelCol2() {
        Vector result = new Vector();
        result.add(desk.getProperty("LunPlex_Col_Index"));
        result.add(desk.getProperty("LunPlex_Col_Size"));
        result.add(desk.getProperty("LunPlex_Col_Status"));
        return result;
    }

    public java.util.Vector getControllerModelCol() {
        Vector result = new Vector();
        result.add(desk.getProperty("Controller_Col_Name"));
        result.add(desk.getProperty("Controller_Col_Identification"));
        result.add(desk.getProperty("Controller_Col_Status"));
        result.add(desk.getProperty("Controller_Col_Health"));
        return result;
    }

    public Vector getControllerModelCol2() {
        Vector result = new Vector();
        result.add(desk.getProperty("Controller_Col_Index"));
        result.add(desk.getProperty("Controller_Col_Name"));
        result.add(desk.getProperty("Controller_Col_Status"));
        return result;
    }

    public java.util.Vector getExtentModelCol() {
        Vector result = new Vector();
        result.add(desk.getProperty("Extent_Col_Size"));
        result.add(desk.getProperty("Extent_Col_Used"));
        return result;
    }

    public java.util.Vector getDiskModelCol() {
        Vector result = new Vector();
        result.add(desk.getProperty("Disk_Col_Index"));
        result.add(desk.getProperty("Disk_Col_Size"));
        result.add(desk.getProperty("Disk_Col_Status"));
        result.add(desk.getProperty("Disk_Col_Flag"));
        return result;
    }

    public java.util.Vector getDiskModelCol2() {
        Vector result = new Vector();
        result.add(desk.getProperty("Disk_Col_Index"));
        result.add(desk.getProperty("Disk_Col_FreeSize"));
        result.add(desk.getProperty("Disk_Col_UseSize"));
        return result;
    }

    public java.util.Vector getVolumeModelCol() {
        Vector result = new Vector();
        result.add(desk.getProperty("Volume_Col_Index"));
        result.add(desk.getProperty("Volume_Col_AccessPath"));
        result.add(desk.getProperty("Volume_Col_Size"));
        result.add(desk.getProperty("Volume_Col_Type"));
        result.add(desk.getProperty("Volume_Col_Status"));
        result.add(desk.getProperty("Volume_Col_Flag"));
        result.add(desk.getProperty("Volume_Col_Health"));
        result.add(desk.getProperty("Volume_Col_State"));
        return result;
    }

    public Vector getPortModelCol() {
        Vector result = new Vector();
        result.add(desk.getProperty("Port_Col_Index"));
        result.add(desk.getProperty("Port_Col_WWPN"));
        result.add(desk.getProperty("Port_Col_WWNN"));
        result.add(desk.getProperty("Port_Col_Type"));
        result.add(desk.getProperty("Port_Col_Status"));
        result.add(desk.getProperty("Port_Col_Speed"));
        return result;
    }

    /**
     * 读取front view的显示定义
     * 
     * @throws IOException FileNotFoundException
     */
    public void initFrontViewDefine() throws IOException {
        Properties p = new Properties();
        String prefix;
        File f = new File(FRONT_DEFINE);
        if (f.exists()) {
            p.load(new FileInputStream(FRONT_DEFINE));
        }
        else {
            prefix = "default.";
            p.setProperty(prefix + props[0], "0"); // 默认按shelf排序
            p.setProperty(prefix + props[1], "1"); // 默认有一个shelf
            p.setProperty(prefix + props[2], "0"); // 默认从上到下
            p.setProperty(prefix + props[3], "0"); // 默认从左到右
            p.setProperty(prefix + props[4] + "_0", "4"); // 默认有4行
            p.setProperty(prefix + props[5] + "_0", "4"); // 默认有4列
            // The defaults set rule1 to 0, so setViewDef takes its rule2 branch and needs no
            // Manual_Map key.
            p.store(new FileOutputStream(FRONT_DEFINE), "Vds Enclosure Front View Config");
        }
        // Unchecked cast; it only holds if every element of vds.vdss is a VdsSystem.
        for (VdsSystem system : (ArrayList<VdsSystem>) vds.vdss) {
            setViewDef(system, p);
        }
    }

    /**
     * The prefix is the trimmed subsystem name with spaces turned into underscores plus a dot, so
     * " Box A " reads keys like "Box_A.Select_Type". If that system has no Select_Type key, every
     * value comes from the "default." set instead. A missing or non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    public void setViewDef(VdsSystem system, Properties p) throws IOException {
        String prefix = system.subs.getName().trim().replaceAll(" ", "_") + ".";
        if (p.getProperty(prefix + props[0]) == null) {
            prefix = "default.";
        }
        system.sortType = Integer.parseInt(p.getProperty(prefix + props[0]));
        system.numOfTab = Integer.parseInt(p.getProperty(prefix + props[1]));
        // One row count and one column count per enclosure, so an Enclosure_Count of 2 needs
        // NumOfRow_0, NumOfRow_1, NumOfCol_0 and NumOfCol_1.
        system.numOfRow = new int[system.numOfTab];
        system.numOfCol = new int[system.numOfTab];
        for (int j = 0; j < (system.numOfTab); j++) {
            system.numOfRow[j] = Integer.parseInt(p.getProperty(prefix
                + props[4] + "_" + j));
            system.numOfCol[j] = Integer.parseInt(p.getProperty(prefix
                + props[5] + "_" + j));
        }
        system.rule1 = Integer.parseInt(p.getProperty(prefix + props[2]));
        // A rule1 above 3 selects the manual map, and then Manual_Map must exist. Its
        // comma-separated values fill enclosure by enclosure, row by row, column by column: one
        // 2×2 enclosure with "3,1,2,0" gives [[3,1],[2,0]]. A shorter list leaves the remaining
        // cells at 0, extra values are ignored, and rule2 is not read in this branch.
        if (system.rule1 > 3) {
            int index = 0;
            String[] map = p.getProperty(prefix + props[6]).split(",");
            system.indexMap = new int[system.numOfTab][][];
            for (int i = 0; i < system.numOfTab; i++) {
                system.indexMap[i] = new int[system.numOfRow[i]][system.numOfCol[i]];
                for (int j = 0; j < system.numOfRow[i]; j++) {
                    for (int k = 0; k < system.numOfCol[i]; k++) {
                        if (index < map.length) {
                            system.indexMap[i][j][k] = Integer
                                .parseInt(map[index++]);
                        }
                    }
                }
            }
        }
        else {
            system.rule2 = Integer.parseInt(p.getProperty(prefix + props[3]));
        }
    }

    /**
     * 按需刷新Provider，然后刷新子系统数据；
     * 出现VdsException时再尝试一次
     */
    public synchronized void refreshVdsSystem(VdsSystem system,
        boolean refreshProvider) {
        int tryCount = 2;
        while (tryCount > 0) {
            try {
                if (refreshProvider) {
                    system.refreshProvider(); // 因为enumerate属于provider级别
                	// 对于VSS，不能每次都enumerate
                }
                system.refresh();
                // Zero ends the loop after a clean pass.
                tryCount = 0;
            }
            catch (VdsException ve) {
                try {
                    // Thread.sleep is static, so this pauses the thread that is running the
                    // refresh.
                    Thread.currentThread().sleep(100);
                }
                catch (Exception ex) {
                }
                // 出现这个错误时第2次再尝试
                System.out.println("refresh process exception:"
                    + ve.getMessage());
                tryCount--;
                if (tryCount <= 0) {
                    ve.printStackTrace();
                    msg.showMessageDialog(ve.getMessage(),
                        this.getProperty("notificationDialogTitle_Error"),
                        JOptionPane.ERROR_MESSAGE);
                }
            }
            catch (AgentException ae) {
                tryCount = 0;
                ae.printStackTrace();
                msg.showMessageDialog(ae.getMessage(),
                    this.getProperty("notificationDialogTitle_Error"),
                    JOptionPane.ERROR_MESSAGE);
            } // 出现这个错误时，马上打印,RAID卡给出了错误信息
        }
        System.out.println("------refreshVdsSystem finish-------------");
    }

    /**
     * When the flag is true, the whole vds is re-enumerated before the host refresh. Any exception
     * is shown as an error dialog and is not rethrown, so callers carry on.
     */
    public synchronized void refreshVdsHostSystem(VdsHostSystem sys,
        boolean resetEmuerationId) {
        try {
            if (resetEmuerationId) {
                vds.reenumerate();
            }
            sys.refresh();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            msg.showMessageDialog(ex.getMessage(),
                this.getProperty("notificationDialogTitle_Error"),
                JOptionPane.ERROR_MESSAGE);
        }
        System.out.println("------refreshVdsHostSystem finish-------------");
    }

    /**
     * The Observer argument must be a List of events, or the cast throws ClassCastException. The
     * events are appended to the shared list before registered event panes are notified, so the
     * list already holds them when the panes receive them.
     */
    public void update(Observable obs, Object obj) {
        List evts = (List) obj;
        evtList.addAll(evts);
        for (int i = 0; i < evtListener.size(); i++) {
            Object o = evtListener.get(i);
            if (o instanceof VdsEvtPane) {
                ((VdsEvtPane) o).notify(evts);
            }
        }
    }

    /**
     * Guards desk and vds.agent against null, but calls vds.close unconditionally; userClose is
     * set first so that controller notifications arriving during shutdown are ignored.
     */
    void this_internalFrameClosed(InternalFrameEvent e) {
        userClose = true;

        if (desk != null) {
            desk.removeVdsMainFrame(this);
        }
        if (vds.agent != null) {
            vds.agent.removeAllEvtListener();
        }

        this.removeAllRegisterListenEvent();
        vds.close();
        System.gc();
    }

    public void actionPerformed_logoutMenuItem(ActionEvent e) {
        // Disposes first, then runs the close handler directly with a null event, since the
        // handler does not read its argument.
        this.dispose();
        this_internalFrameClosed(null);
    }

    /**
     * Every repaint removes the title bar and border again, so the frame keeps looking embedded in
     * the desktop whatever resets them.
     */
    public void repaint() {
        super.repaint();
        ((BasicInternalFrameUI) getUI()).setNorthPane(null);
        this.setBorder(null);
    }

    public void setMenubarAndTitle() {
        // Appends this frame's title only when the desktop title differs from it, so repeated
        // calls do not add a second copy.
        if (desk.getTitle().compareTo(this.getTitle()) != 0) {
            desk.titleAppend(this.getTitle());
        }
        // Inserts the refresh item before the last two entries of the desktop menu: with five
        // items it goes in at index 3.
        desk.sysMenu.add(refresh, desk.sysMenu.getItemCount() - 2);
        // add refresh item to sysMenu.
    }

    /**
     * Chooses icon and tooltip by comparing the node's text with property values. A node whose
     * text matches no key keeps the plain default icon and the previous tooltip.
     */
    class NaviTreeRenderer extends DefaultTreeCellRenderer {
        public String leafString = "";

        public NaviTreeRenderer() {
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded,
                leaf, row, hasFocus);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

            if (sel) {
                setForeground(MainFrame.selectedForeground);
            }
            else {
                setForeground(MainFrame.mainForeground);
            }

            if (node != null) {
                // Keeps the previous text when the node is null, so the comparisons below still
                // have a value.
                leafString = node.getUserObject().toString();
            }
            if (leafString.equals(getProperty("VdsMainFrame_RootNode"))) {
                setIcon(getImageIcon("iconVdsSystem"));
                setToolTipText(getProperty("VdsMainFrame_RootTip"));
            }
            else if (leafString.equals(getProperty("VdsMainFrame_InforNode"))) {
                setIcon(getImageIcon("iconInformation"));
                setToolTipText(getProperty("VdsMainFrame_InforTip"));
            }
            else if (leafString.equals(getProperty("ProviderInforPanel_RootNode"))) {
                setIcon(getImageIcon("iconInfoProviderInfo"));
                setToolTipText(getProperty("ProviderInforPanel_RootNode"));
            }
            else if (leafString.equals(getProperty("SubSystemInforPane_RootNode"))) {
                setIcon(getImageIcon("iconInfoSubSysInfo"));
                setToolTipText(getProperty("SubSystemInforPane_RootNode"));
            }
            else if (leafString.equals(getProperty("HostSystemInforPane_RootNode"))) {
                setIcon(getImageIcon("iconInfoHostView"));
                setToolTipText(getProperty("HostSystemInforPane_RootNodeTip"));
            }
            else if (leafString.equals(getProperty("HostDeviceInforPane_RootNode"))) {
                setIcon(getImageIcon("iconInfoHostDeviceView"));
                setToolTipText(getProperty("HostDeviceInforPane_RootNodeTip"));
            }
            else if (leafString.equals(getProperty("VdsMainFrame_CofigNode"))) {
                setIcon(getImageIcon("iconConfiguration"));
                setToolTipText(getProperty("VdsMainFrame_CofigTip"));
            }
            else if (leafString.equals(getProperty("VdsMainFrame_CofigDiskarrayNode"))) {
                setIcon(getImageIcon("iconConfigDiskarray"));
                setToolTipText(getProperty("VdsMainFrame_CofigDiskarrayTip"));
            }
            else if (leafString.equals(getProperty("VdsMainFrame_CofigHostNode"))) {
                setIcon(getImageIcon("iconConfigHost"));
                setToolTipText(getProperty("VdsMainFrame_CofigHostTip"));
            }
            else if (leafString.equals(getProperty("CreateLunPane_RootNode"))) {
                setIcon(getImageIcon("iconConfigCreateLun"));
                setToolTipText(getProperty("CreateLunPane_RootNodeTip"));
            }
            else if (leafString.equals(getProperty("LunConfigPane_RootNode"))) {
                setIcon(getImageIcon("iconConfigConfigLun"));
                setToolTipText(getProperty("LunConfigPane_RootNodeTip"));
            }
            else if (leafString.equals(getProperty("DriveConfigPane_RootNode"))) {
                setIcon(getImageIcon("iconConfigConfigDrive"));
                setToolTipText(getProperty("DriveConfigPane_RootNodeTip"));
            }
            else if (leafString.equals(getProperty("ViewConfigPane_RootNode"))) {
                setIcon(getImageIcon("iconConfigConfigView"));
                setToolTipText(getProperty("ViewConfigPane_RootNodeTip"));
            }
            else if (leafString.equals(getProperty("DiskConfigPane_RootNode"))) {
                setIcon(getImageIcon("iconConfigConfigDisk"));
                setToolTipText(getProperty("DiskConfigPane_RootNodeTip"));
            }
            else if (leafString.equals(getProperty("VolumeConfigPane_RootNode"))) {
                setIcon(getImageIcon("iconConfigConfigVolume"));
                setToolTipText(getProperty("VolumeConfigPane_RootNodeTip"));
            }
            // Expanding each row as it is rendered keeps the whole tree open, and the 26-pixel row
            // height is reapplied on every render.
            naviTree.expandRow(row);
            naviTree.setRowHeight(26);
            return this;
        }
    }

}

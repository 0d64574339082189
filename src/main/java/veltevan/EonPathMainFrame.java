/*
 * Builds and runs the multipath management window inside the desktop: a left task pane of actions
 * and a right scroll viewport that shows one of four panes at a time. The constructor registers
 * with the desktop to get the handle passed to every child pane, builds the layout in jbInit, then
 * initValue probes the agent for OS support, optionally builds per-device drive maps, and creates
 * the panes. The Refresh item runs reInitAll on a SwingWorker, which refetches agent data and then
 * repaints the panes. setText rebuilds texts, panes and task groups and restores the last chosen
 * pane from currentTitleproperty. Closing stops polling, detaches agent listeners, unregisters
 * from the desktop and closes the session.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EonPath.EonPathException;
import jalterix.EonPath.EonPathMain;
import jalterix.NotifyHandler;
import jalterix.data.Disk;

import com.l2fprod.common.swing.JTaskPane;
import com.l2fprod.common.swing.JTaskPaneGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import veltevan.eonpath.EonPathCreatePane;
import veltevan.eonpath.EonPathInfoPane;
import veltevan.eonpath.EonPathViewPane;
import veltevan.eonpath.StatisticsPanel;
import veltevan.message.JOptionPanel;

import tool.SwingWorker;
import tool.Tool;

public class EonPathMainFrame
    extends JInternalFrame implements SetTextCall, NotifyHandler {
  /**
   * secondBackground starts as this white colour; being public and static, it is one value shared
   * by every instance.
   */
  private static Color defaultColor = new Color(255, 255, 255);
  public static Color secondBackground = EonPathMainFrame.defaultColor;

  BorderLayout borderLayout1 = new BorderLayout();

  public DesktopFrame desk;
  LoginDialog dialog;
  public EonPathMain eonpath;
  JSplitPane jSplitPane1 = new JSplitPane();
  JSplitPane jSplitPane2 = new JSplitPane();
  public JScrollPane contentViewSP = new JScrollPane();
  public L2FPanel_TaskPane contentTaskPane;
  public String currentTitleproperty = null;
  JMenuItem refresh = new JMenuItem();
  public JOptionPanel msg;

  JTabbedPane jTabbedPane1 = new JTabbedPane();
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu sysMenu = new JMenu();
  JMenuItem logoutMenuItem = new JMenuItem();
  JPanel evtViewPane = new JPanel();

  boolean userClose = false;
  public InitScreenPanel initscreenpanel;
  /**
   * Handle returned by desk.registerContainerObject; each child pane and DummyDrive receives it
   * along with desk.
   */
  public int thisHashCode = 0;

  EonPathInfoPane eonPathInfoPane;
  public EonPathViewPane eonPathViewPane;
  EonPathCreatePane createEonPathPane;
  StatisticsPanel statisticsPane;
  /**
   * One map per entry of eonpath.raid_devices, keyed by the 1-based slot number as an Integer and
   * holding DummyDrive objects; filled only when supportMPIOFrontView is "true".
   */
  public HashMap[] drives;

  public EonPathMainFrame(DesktopFrame desk, LoginDialog dialog) {
    super("", false, false, false, false);
    this.desk = desk;
    // Registration comes first because initValue creates panes and drives that are handed
    // thisHashCode.
    thisHashCode = this.desk.registerContainerObject(this);
    this.dialog = dialog;
    eonpath = dialog.mpio;
    msg = new JOptionPanel(this);
    initscreenpanel = new InitScreenPanel(desk);

    contentTaskPane = new L2FPanel_TaskPane();
    try {
      // jbInit must run before initValue because it installs this frame as the agent's notify
      // handler and lays out the containers. Any exception skips the remaining steps, including
      // the sizing to the desktop.
      jbInit();
      initValue();
      dialog.initShow = false;
      setSize(desk.getContentPane().getSize());
    }
    catch (Exception e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
    // Kept outside the try so help ids are still set on whatever exists; the null checks cover
    // panes that initValue never created.
    setThisHelp(); //Be sure to call after jSplitPane2 defined
  }

  private void initValue() {
    if (dialog.frame.getSets("supportMPIOFrontView").equals("true")) {
      initDrivesAndView();
    }
    // Must be set before initPanel, which reads isOSSupport to enable or disable the create pane.
    eonpath.isOSSupport = !isHostServer2008(thisHashCode);
    initPanel();

  }

  /**
   * Probes the agent with EonPathMakeMD(-1L) and inspects the outcome: only an EonPathException
   * with status -1 returns true. Statuses 1 to 3, any other status, an AgentException or a normal
   * return all give false. For example, status -1 gives true, so isOSSupport becomes false and the
   * create pane is disabled.
   */
  private boolean isHostServer2008(int hcode) {
    try {
      eonpath.agent.EonPathMakeMD( -1L);
    }
    catch (AgentException ae) {
      return false;
    }
    catch (EonPathException ePE) {
      switch (ePE.status) {
        case 1:
          return false;
        case 2:
          return false;
        case 3:
          return false;
        case -1: //host OS is not support.(Server 2008)
          return true;
      }
    }
    return false;
  }

  //used to update all labels's value, n.b. works only as a onetime oper!!
  public void reInitAll() throws AgentException {
    //fetch datas first
    reFetchData();
    //paint pane component with new values
    rePaintAll();
  }

  /**
   * Every pane gets the same help id as the split pane.
   */
  void setThisHelp() {
    setHelpId(jSplitPane2, "NaviTree.cfg.EonPathMain");
    if (eonPathInfoPane != null) {
      setHelpId(eonPathInfoPane, "NaviTree.cfg.EonPathMain");
    }
    if (eonPathViewPane != null) {
      setHelpId(eonPathViewPane, "NaviTree.cfg.EonPathMain");
    }
    if (createEonPathPane != null) {
      setHelpId(createEonPathPane, "NaviTree.cfg.EonPathMain");
    }
    if (statisticsPane != null) {
      setHelpId(statisticsPane, "NaviTree.cfg.EonPathMain");
    }
  }

  public void setHelpId(Component c, String hid) {
    desk.setHelpId(c, hid);
  }

  //fetch information from the agent
  public void reFetchData() throws AgentException {
    // Reloads the agent lists in a fixed order: LUNs, MDs, available LUNs, then unused LUNs. After
    // that it rebuilds the drive maps when front view is enabled.
    System.err.println(
        "=============================initLuns==================================");
    eonpath.initLuns();
    System.err.println(
        "=============================initMDs==================================");
    eonpath.initMDs();
    System.err.println(
        "=============================init Available Luns==================================");
    eonpath.initAvailableLuns();
    System.err.println(
        "=============================init Not Used LUNs==================================");
    eonpath.initNotUsedLUNs();
    if (dialog.frame.getSets("supportMPIOFrontView").equals("true")) {
      initDrivesAndView();
    }
    // The I/O timeout is set again at the end of each fetch.
    eonpath.agent.setIOTimeout(5);
  }

  //paint component with new information
  public void rePaintAll() {
    // All four panes must already exist, so initPanel has to have run before this is called.
    eonPathInfoPane.rePaintOnly();
    eonPathViewPane.rePaintOnly();
    createEonPathPane.rePaintOnly();
    statisticsPane.rePaintOnly();
  }

  void jbInit() throws Exception {
    setTitle(eonpath.toString());
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    getContentPane().setLayout(borderLayout1);
    addInternalFrameListener(new
                             MPIOMainFrame_this_internalFrameAdapter(this));
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jSplitPane1.setDividerSize(1);
    jSplitPane2.setDividerSize(1);
    jSplitPane2.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

    // Only jSplitPane2 goes into the content pane. In horizontal orientation its TOP side is the
    // left side, holding the task pane, and BOTTOM is the right side, holding the viewport.
    getContentPane().add(jSplitPane2, BorderLayout.CENTER);
    jSplitPane1.add(jTabbedPane1, JSplitPane.BOTTOM);
    jSplitPane2.setDividerLocation(250);
    jSplitPane1.setDividerLocation(650);
    jSplitPane1.setLastDividerLocation(650);

    jSplitPane2.setContinuousLayout(true);
    jSplitPane1.setContinuousLayout(true);
    jSplitPane1.setOneTouchExpandable(true);
    jSplitPane2.setOneTouchExpandable(true);

    jSplitPane2.add(contentTaskPane, JSplitPane.TOP);
    jSplitPane2.add(contentViewSP, JSplitPane.BOTTOM);

    sysMenu.setText(desk.getProperty("SystemMenu"));
    logoutMenuItem.setText(desk.getProperty("LogoutMenuItem"));
    logoutMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        actionPerformed_logoutMenuItem(e);
      }
    });
    refresh.setText(desk.getProperty("RefreshMenuItem"));
    refresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // construct runs off the event thread, so refreshing does not block the UI. Exceptions are
        // caught inside, so the wait cursor is always reset afterwards.
        new SwingWorker() {
          public Object construct() {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            try {
              reInitAll(); //Do everything in refresh / onetime oper
            }
            catch (Exception ex) {
              ex.printStackTrace();
            }

            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return this;
          }
        }.start();
      }
    });

    jMenuBar1.add(sysMenu);
    sysMenu.add(refresh);
    sysMenu.addSeparator();
    sysMenu.add(logoutMenuItem);
    evtViewPane.setLayout(new BorderLayout());
    jTabbedPane1.setTabPlacement(JTabbedPane.BOTTOM);
    jTabbedPane1.setBackground(MainFrame.mainBackground);
    // This literal tab title is replaced by the localized EonPathMainFrame_EvtList text in
    // setText.
    jTabbedPane1.add(evtViewPane, "Event Log List");
    getContentPane().setBackground(MainFrame.mainBackground);
    contentViewSP.getViewport().setBackground(MainFrame.mainBackground);
    evtViewPane.setBackground(MainFrame.mainBackground);

    //if we haven't set the NotifyHandler,we will never receive any notify
    eonpath.agent.setNotifyHandler(this);
  }

  //only for Front View
  public void initDrivesAndView() {
    // Every device gets a map, even one whose driveCount is 0; that map stays empty.
    drives = new HashMap[eonpath.raid_devices.size()];
    ArrayList raid_devices = eonpath.raid_devices;
    for (int i = 0; i < raid_devices.size(); i++) {
      drives[i] = new HashMap();
      Device dev = (Device) raid_devices.get(i);
      ArrayList disks = dev.dataManager.getEIObjects(11);

      if (dev.driveCount == 0) {
        continue;
      }
      // Indexed by slot - 1, so slot 1 goes into element 0.
      DummyDrive[] ddftemp = new DummyDrive[dev.driveCount];
      Iterator it = disks.iterator();
      while (it.hasNext()) {
        Disk di = (Disk) it.next();
        // Slot resolution falls through three sources: the slot the disk reports, a lookup by
        // physical channel and SCSI id, and then the alternate paths. A slot still 0 or below
        // means the disk is skipped.
        int slot = di.getSlotNumber();
        if (slot == 0) {
          slot = dev.getSlotByScsiID(di.getPhysicalChannelNumber(),
                                     di.getScsiID());
        }
        if (slot == 0) {
          int[][] temp = di.getAltPathLogicalChlNo();
          if (temp != null) {
            for (int j = 0; j < temp.length; j++) {
              // Only the first matching path can set the slot, because of the slot == 0 test. The
              // logical channel in temp[j][1] is converted to a physical channel before the
              // lookup.
              if (slot == 0 && temp[j][0] == 0) { //temp[j][0]==0:无法知道端口号，只有找通道号。
                //需加驱动信息到对应此端口为fc模式
                slot = dev.getSlotByScsiID(dev.getDrivePhyChByLogiCh(
                    temp[j][1]), di.getScsiID());
              }
            }
          }
        }
        if (slot <= 0) {
          continue;
        }
        try {
          // An exception here, including one from a slot above driveCount, stops the remaining
          // disks of this device; the filler loops below still run. Example: a disk with reported
          // slot 0 whose channel/SCSI lookup returns 5 is stored in ddftemp[4].
          ddftemp[slot - 1] = new DummyDrive(di, slot, desk, thisHashCode, i);
        }
        catch (Exception e) {
          Tool.printDebugMsg(e);
          e.printStackTrace();
          break;
        }
      }
      // Counts idMap entries with a negative id across all three index levels.
      int allFCcount = 0;
      for (int j = 0; j < dev.idMap.length; j++) {
        for (int x = 0; x < dev.idMap[j].length; x++) {
          for (int s = 0; s < dev.idMap[j][x].length; s++) {
            if (dev.idMap[j][x][s].id < 0) {
              allFCcount++;
            }
          }
        }
      }
      int j = 0;
      // Slots 1 to driveCount - allFCcount are all mapped, with empty slots filled by placeholders
      // bound to this frame. Example: with driveCount 16 and allFCcount 4, slots 1 to 12 are all
      // put in the map. Slots 13 to 16 are only put when empty, and then with DummyDrive(j + 1,
      // -1).
      for (j = 0; j < dev.driveCount - allFCcount; j++) {
        if (ddftemp[j] == null) {
          ddftemp[j] = new DummyDrive(j + 1, desk, thisHashCode, i);
        }
        drives[i].put(new Integer(j + 1), ddftemp[j]);
      }
      for (; j < dev.driveCount; j++) {
        if (ddftemp[j] == null) {
          ddftemp[j] = new DummyDrive(j + 1, -1);
          drives[i].put(new Integer(j + 1), ddftemp[j]);
        }
      }
    }
  }

  public void initPanel() {
    if (eonPathViewPane != null) {
      // The old view pane's polling is interrupted before the pane is replaced, so it does not
      // keep running beside the new one.
      eonPathViewPane.polling.interrupt();
    }
    eonPathInfoPane = new EonPathInfoPane(desk, thisHashCode);
    eonPathViewPane = new EonPathViewPane(desk, thisHashCode);
    createEonPathPane = new EonPathCreatePane(desk, thisHashCode);
    if (eonpath.isOSSupport == false) {
      createEonPathPane.setEnabled(false);
    }
    else {
      createEonPathPane.setEnabled(true);
    }
    statisticsPane = new StatisticsPanel(desk, thisHashCode);
    // Polling starts only after all four panes exist.
    eonPathViewPane.polling.startPolling();
  }

  public boolean isOSSupport() {
    return eonpath.isOSSupport;
  }

  /**
   * Reapplies localized strings and then recreates the panes through initPanel. Because of that,
   * the viewport has to be refilled from currentTitleproperty. When no pane was chosen yet (null),
   * the viewport stays empty.
   */
  public void setText() {
    setTitle(eonpath.toString());
    sysMenu.setText(desk.getProperty("SystemMenu"));
    logoutMenuItem.setText(desk.getProperty("LogoutMenuItem"));
    refresh.setText(desk.getProperty("RefreshMenuItem"));
    jTabbedPane1.setTitleAt(0, desk.getProperty("EonPathMainFrame_EvtList"));
    //menubar&title
    setMenubarAndTitle();
    initPanel();
    //taskPane
    contentTaskPane.taskPane.removeAll();
    contentTaskPane.systemGroup.removeAll();
    contentTaskPane.systemGroup.setTitle(desk.getProperty("MultiPathTitle"));
    contentTaskPane.systemGroup.add(contentTaskPane.makeAction(desk.
        getProperty("MultiPathInformation"), "", "MPIO-information.gif"));
    contentTaskPane.taskPane.add(contentTaskPane.systemGroup);
    contentTaskPane.officeGroup.removeAll();
    contentTaskPane.officeGroup.setTitle(desk.getProperty(
        "MultiPathConfiguration"));
    contentTaskPane.officeGroup.add(contentTaskPane.makeAction(desk.
        getProperty("MultiPathCreateMD"), "", "Create.gif"));
    contentTaskPane.officeGroup.add(contentTaskPane.makeAction(desk.
        getProperty("MultiPathListMD"), "", "list.gif"));
    contentTaskPane.officeGroup.add(contentTaskPane.makeAction(desk.
        getProperty("MultiPathStatistic"), "", "Multipathstatic.gif"));
    contentTaskPane.taskPane.add(contentTaskPane.officeGroup);

    //set the new Panel
    contentViewSP.getViewport().removeAll();
    // Repaints the freshly created panes before one of them is placed in the viewport.
    rePaintAll();
    if ("MultiPathInformation".equalsIgnoreCase(currentTitleproperty)) {
      contentViewSP.getViewport().add(eonPathInfoPane);
    }
    else if ("MultiPathCreateMD".equalsIgnoreCase(currentTitleproperty)) {
      contentViewSP.getViewport().add(createEonPathPane);
    }
    else if ("MultiPathListMD".equalsIgnoreCase(currentTitleproperty)) {
      contentViewSP.getViewport().add(eonPathViewPane);
    }
    else if ("MultiPathStatistic".equalsIgnoreCase(currentTitleproperty)) {
      contentViewSP.getViewport().add(statisticsPane);
    }
    jSplitPane2.revalidate();
    jSplitPane2.repaint();
  }

  void this_internalFrameClosed(InternalFrameEvent e) {
    // Cleanup order: the MD operation frame is disposed and polling stopped, then agent listeners
    // are removed. Only after that is the frame unregistered and the session closed.
    eonPathViewPane.eonpathMDOpFrame.dispose();
    eonPathViewPane.polling.interrupt();
    userClose = true;
    //To remove Event listener
    if (eonpath.agent != null) {
      eonpath.agent.removeAllEvtListener();
    }
    if (desk != null) {
      desk.removeEonPathMainFrame(this);
    }
    eonpath.close();
    System.gc();
  }

  public void actionPerformed_logoutMenuItem(ActionEvent e) {
    // JInternalFrame.dispose fires the internal-frame-closed event, which drives the cleanup in
    // this_internalFrameClosed.
    this.dispose();
  }

  /**
   * The eight-argument notification is accepted and ignored.
   */
  public void notifyCall(int arg1, int arg2, int arg3, int arg4, int arg5,
                         long arg6, int arg7, int arg8) {}

  public void notifyCall(int reason, int ldn, int argVal1, int ctlrNo) {
    try {
      switch (reason) {
        case 350: //Agent online
        {
          Tool.printDebugMsg("notifyCall agent_ok");
          break;
        }
        case 362: //Agent not in active mode
        {
          Tool.printDebugMsg("notifyCall agent_not_in_active_mode!!");
          break;
        }
        case 902: //Connection down
        {
          // A connection-down notice is ignored while the frame is hidden.
          if (isVisible() == false) {
            return;
          }
          System.out.println("AgentConnectDown!!");
          // 0 is JOptionPane.YES_OPTION. Choosing yes closes the agent and disposes the frame,
          // which triggers the close cleanup; choosing no leaves the frame open.
          if (0 == JOptionPane.showConfirmDialog(desk,
                                                 desk.getProperty(
                                                     "MessageCtlrDown"),
                                                 desk.getProperty(
                                                     "notificationDialogTitle_Warning"),
                                                 JOptionPane.YES_NO_OPTION,
                                                 JOptionPane.WARNING_MESSAGE)) {
            eonpath.agent.close();
            dispose();
          }
          break;
        }
      }
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }
  }

  /**
   * The title pane and border are removed again on every repaint, after the normal repaint is
   * requested, so a UI update cannot bring them back.
   */
  public void repaint() {
    // Remove the title pane
    super.repaint();
    ( (BasicInternalFrameUI) this.getUI()).
        setNorthPane(null);
    this.setBorder(null);
  }

  //set menubar && title
  public void setMenubarAndTitle() {
    // The frame title is appended to the desktop title only when the two differ.
    if (desk.getTitle().compareTo(getTitle()) != 0) {
      desk.titleAppend(getTitle());
    }
    // Inserts the Refresh item two places before the end of the desktop's system menu. A Swing
    // component has one parent, so this also removes it from this frame's own sysMenu.
    desk.sysMenu.add(refresh, desk.sysMenu.getItemCount() - 2);
  }

  /**
   * Task pane with a system group holding the information action and a configuration group holding
   * create, list and statistics actions. Its constructor reads desk, so it must be built after
   * desk is assigned.
   */
  class L2FPanel_TaskPane
      extends JPanel {
    JTaskPane taskPane = new JTaskPane();
    JTaskPaneGroup systemGroup = new JTaskPaneGroup();
    JTaskPaneGroup officeGroup = new JTaskPaneGroup();

    public L2FPanel_TaskPane() {
      //TaskPane
      systemGroup.setTitle(desk.getProperty("MultiPathTitle"));
      systemGroup.setSpecial(true);
      systemGroup.setIcon(desk.getImageIcon("eonpath/MPIO.gif",
                                            "eonpath/MPIO.gif"));
      systemGroup.add(makeAction(desk.getProperty("MultiPathInformation"), "",
                                 "MPIO-information.gif"));
      taskPane.add(systemGroup);

      officeGroup.setTitle(desk.getProperty("MultiPathConfiguration"));
      officeGroup.setIcon(desk.getImageIcon("eonpath/Configuration.gif",
                                            "eonpath/Configuration.gif"));
      officeGroup.add(makeAction(desk.getProperty("MultiPathCreateMD"), "",
                                 "Create.gif"));
      officeGroup.add(makeAction(desk.getProperty("MultiPathListMD"), "",
                                 "list.gif"));
      officeGroup.add(makeAction(desk.getProperty("MultiPathStatistic"), "",
                                 "Multipathstatic.gif")); //Statistics icon
      // The configuration group starts collapsed and scrolls into view when expanded.
      officeGroup.setExpanded(false);
      officeGroup.setScrollOnExpand(true);
      taskPane.add(officeGroup);
      JScrollPane taskPaneContainer1 = new JScrollPane(taskPane);
      taskPaneContainer1.setBorder(null);
      this.setLayout(new BorderLayout());
      this.add("Center", taskPaneContainer1);
      this.setBorder(null);

    }

    /**
     * The action compares its title with the localized property texts at click time and records
     * the matching property key in currentTitleproperty; setText uses that key to restore the
     * pane. iconLoc becomes the tooltip, and every caller passes "".
     */
    Action makeAction(final String title, String iconLoc, String iconName) {
      Action a = new AbstractAction(title) {
        public void actionPerformed(ActionEvent e) {
          // The viewport is cleared first, so only one pane is shown. A title that matches none of
          // the four texts leaves the viewport empty.
          contentViewSP.getViewport().removeAll();
          if (title.equalsIgnoreCase(desk.getProperty("MultiPathInformation"))) {
            currentTitleproperty = "MultiPathInformation";
            contentViewSP.getViewport().add(eonPathInfoPane);
          }
          else if (title.equalsIgnoreCase(desk.getProperty("MultiPathCreateMD"))) {
            currentTitleproperty = "MultiPathCreateMD";
            contentViewSP.getViewport().add(createEonPathPane);
          }
          else if (title.equalsIgnoreCase(desk.getProperty("MultiPathListMD"))) {
            currentTitleproperty = "MultiPathListMD";
            contentViewSP.getViewport().add(eonPathViewPane);
          }
          else if (title.equalsIgnoreCase(desk.getProperty("MultiPathStatistic"))) {
            currentTitleproperty = "MultiPathStatistic";
            contentViewSP.getViewport().add(statisticsPane);
          }
          contentViewSP.revalidate();
          contentViewSP.repaint();
        }
      };
      a.putValue(Action.SMALL_ICON,
                 desk.getImageIcon(iconName, "eonpath/" + iconName));
      a.putValue(Action.SHORT_DESCRIPTION, iconLoc);
      return a;
    }

  }

}

/*
 * Builds a tabbed configuration-parameter view with ten sub-panels: communication, controller,
 * system, password, threshold, redundant, trigger, host side, drive side and disk array, each in
 * its own scroll pane. The constructor creates the sub-panels, jbInit lays them out, refresh
 * reloads their data, and setText rebuilds the tab titles and relabels every sub-panel. A
 * navigation tree gets rootNode and treeListener from here, and selecting that node reloads the
 * pane on a SwingWorker thread behind a modal loading dialog. When loading succeeds, the pane is
 * swapped into the parent's action view. The threshold tab depends on firmware support, and the
 * redundant tab depends on the current device's redundancy flag.
 */
package veltevan.parameter;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

public class CfgParameterPane extends JPanel implements SetTextCall
{
    /**
     * Tree node whose user object is the configParameterString text; the listener finds the node
     * by comparing against that same text, so setText keeps the two in step.
     */
    DefaultMutableTreeNode rootNode;
    NaviTreeSelectionListener treeListener;
    MainFrame parent;
    TitledBorder titledBorder1;
    PasswordSettingPanel passwordPanel;
    public ThresholdPanel thresholdPanel;
    public TriggerPanel triggerPanel;

    FlowLayout flowLayout1 = new FlowLayout();
    FlowLayout flowLayout2 = new FlowLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    GroupBox systemParamBox = new GroupBox();
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    JScrollPane tabHostSidePanel = new JScrollPane();
    JScrollPane tabDriveSidePanel = new JScrollPane();
    JScrollPane tabDskArrayPanel = new JScrollPane();
    JScrollPane tabSystemPanel = new JScrollPane();
    JScrollPane tabPasswordPanel = new JScrollPane();
    JScrollPane tabTriggerPanel = new JScrollPane();
    JScrollPane tabThresholdPanel = new JScrollPane();
    JScrollPane tabControllerPanel = new JScrollPane();
    JScrollPane tabRedundantPanel = new JScrollPane();
    GridLayout gridLayout2 = new GridLayout();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    public HostSideParamPanel  hostSidePanel;
    public DiskArrayParamPanel dskArrayPanel;
    public DriveSideParamPanel drvSidePanel;
    public ControllerParamPanel ctlrParamPanel;
    JScrollPane tabCommunicationPanel = new JScrollPane();
    public CommunicationParamPanel commParamPanel;
    SystemFunctionPanel systemFuncPanel;
    RedundantParameterPanel redundantParamPanel;
    FlowLayout flowLayout3 = new FlowLayout();
    PanelTitle panTitle;
    JPanel jPanel5 = new JPanel();
    GridLayout gridLayout1 = new GridLayout();
    VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
    JOptionPanel msg;
    NetworkProtocalPanel netProtocalPanel;
    JScrollPane tabNetProtocalPanel = new JScrollPane();

    /**
     * Sub-panels are created before jbInit because jbInit places them into the scroll-pane
     * viewports. An exception from jbInit, refresh or setText is only logged, so construction
     * still finishes, possibly with a partly built pane.
     */
    public CfgParameterPane(MainFrame parent)
    {
    this.parent = parent;
    msg=this.parent.msg;
    commParamPanel =new CommunicationParamPanel(parent);
    ctlrParamPanel =new ControllerParamPanel(parent);
    drvSidePanel =new DriveSideParamPanel(parent);
    dskArrayPanel =new DiskArrayParamPanel(parent);
    hostSidePanel = new HostSideParamPanel(parent);
    systemFuncPanel = new SystemFunctionPanel(parent);
    passwordPanel = new PasswordSettingPanel(parent);
    redundantParamPanel = new RedundantParameterPanel(parent);
    triggerPanel = new TriggerPanel(parent);
    thresholdPanel = new ThresholdPanel(parent);
    try
    {
        jbInit();

        refresh();
        setText();
    }
    catch (Exception e)
    {
            Tool.printDebugMsg(e);
        e.printStackTrace();
    }

    // Help IDs are attached outside applet mode, or inside an applet only when the
    // supportAppletHelp setting is the string "true". Because of short-circuit evaluation, getSets
    // is not consulted when isApplet is false.
    if( (!parent.isApplet) || parent.getSets("supportAppletHelp").equals("true") )
    {
        setTabPanelHelp();
    }
    }

    /**
     * Lays out the title above a panel holding the tabbed pane, in fixed tab order: communication,
     * controller, system, password, [threshold], [redundant], trigger, host side, drive side, disk
     * array. setText repeats this order, and refresh relies on it for the redundant tab's index.
     */
    void jbInit() throws Exception
    {
    rootNode = new DefaultMutableTreeNode(parent.getProperty("configParameterString"));
    panTitle = new PanelTitle(parent,parent.getProperty("configurationParameterPanelTitle"));
    treeListener = new NaviTreeSelectionListener();
    titledBorder1 = new TitledBorder("");
    this.setLayout(verticalFlowLayout3);
    systemParamBox.setFont(new Font("SansSerif",Font.BOLD,18));
    systemParamBox.setForeground(SystemColor.activeCaption);
    systemParamBox.setLabel(parent.getProperty("configParameterString"));
    systemParamBox.setLayout(gridLayout2);
    tabHostSidePanel.getViewport().setBackground(parent.secondBackground);
    tabHostSidePanel.setBorder(BorderFactory.createEtchedBorder());
    tabDriveSidePanel.getViewport().setBackground(parent.secondBackground);
    tabDriveSidePanel.setBorder(BorderFactory.createEtchedBorder());
    tabDskArrayPanel.getViewport().setBackground(parent.secondBackground);
    tabDskArrayPanel.setBorder(BorderFactory.createEtchedBorder());
    tabControllerPanel.getViewport().setBackground(parent.mainBackground);
    tabControllerPanel.setBorder(BorderFactory.createEtchedBorder());
    jTabbedPane1.setBackground(parent.secondBackground);
    jTabbedPane1.setFont(new java.awt.Font("Dialog", Font.BOLD, 13));
    jTabbedPane1.setForeground(SystemColor.textHighlight);
    jTabbedPane1.setBorder(null);

    // Fixed 650x225 preferred sizes make the enclosing scroll panes show scroll bars once their
    // viewport is smaller than that.
    drvSidePanel.setMinimumSize(new Dimension(650,225));
    drvSidePanel.setPreferredSize(new Dimension(650,225));
    dskArrayPanel.setMinimumSize(new Dimension(650,225));
    dskArrayPanel.setPreferredSize(new Dimension(650,225));
    tabCommunicationPanel.getViewport().setBackground(parent.secondBackground);
    tabCommunicationPanel.setBorder(BorderFactory.createEtchedBorder());

    tabCommunicationPanel.setMinimumSize(new Dimension(511, 385));
    tabCommunicationPanel.setPreferredSize(new Dimension(511, 385));
    flowLayout3.setHgap(0);
    flowLayout3.setVgap(0);
    tabSystemPanel.getViewport().setBackground(parent.secondBackground);
    tabSystemPanel.setBorder(BorderFactory.createEtchedBorder());
    tabPasswordPanel.getViewport().setBackground(parent.secondBackground);
    tabPasswordPanel.setBorder(BorderFactory.createEtchedBorder());
    jPanel5.setLayout(gridLayout1);
    setBackground(parent.mainBackground);
    jPanel5.setBackground(parent.mainBackground);
    tabTriggerPanel.setBorder(BorderFactory.createEtchedBorder());
    tabHostSidePanel.setBorder(BorderFactory.createEtchedBorder());
    tabDriveSidePanel.setBorder(BorderFactory.createEtchedBorder());
    tabDskArrayPanel.setBorder(BorderFactory.createEtchedBorder());
    tabRedundantPanel.setBorder(BorderFactory.createEtchedBorder());

    this.add(panTitle, null);
    jPanel5.add(jTabbedPane1, null);
    jTabbedPane1.add(tabCommunicationPanel, parent.getProperty("cfgParaPaneCommunicate"));
    tabCommunicationPanel.getViewport().add(commParamPanel, null);

    jTabbedPane1.add(tabControllerPanel, parent.getProperty("cfgParaPaneController"));
    tabControllerPanel.getViewport().add(ctlrParamPanel, null);
    jTabbedPane1.add(tabSystemPanel, parent.getProperty("cfgParaPaneSystem"));
    tabSystemPanel.getViewport().add(systemFuncPanel, null);
    jTabbedPane1.add(tabPasswordPanel, parent.getProperty("cfgParaPanePassword"));
    tabPasswordPanel.getViewport().add(passwordPanel, null);
    // Only the tab is conditional; thresholdPanel is placed in its scroll pane either way, so it
    // is ready if the tab is added later.
    if(parent.isFwSupport("Threshold_Setting") )
      jTabbedPane1.add(tabThresholdPanel, parent.getProperty("cfgParaPaneThreshold"));
    tabThresholdPanel.getViewport().add(thresholdPanel, null);

    // Same pattern as the threshold tab: the redundant scroll pane always holds its panel, and
    // only the tab depends on the device flag.
    if( parent.getCurrentDevice().isRedundantEnabled())
      jTabbedPane1.add(tabRedundantPanel, parent.getProperty("cfgParaPaneRedundant"));
    tabRedundantPanel.getViewport().add(redundantParamPanel, null);
    jTabbedPane1.add(tabTriggerPanel, parent.getProperty("cfgParaPaneTrigger"));
    tabTriggerPanel.getViewport().add(triggerPanel, null);
    jTabbedPane1.add(tabHostSidePanel, parent.getProperty("cfgParaPaneHostSide"));
    tabHostSidePanel.getViewport().add(hostSidePanel, null);
    jTabbedPane1.add(tabDriveSidePanel, parent.getProperty("cfgParaPaneDrvSide"));
    tabDriveSidePanel.getViewport().add(drvSidePanel, null);
    jTabbedPane1.add(tabDskArrayPanel, parent.getProperty("cfgParaPaneDiskArray"));
    tabDskArrayPanel.getViewport().add(dskArrayPanel, null);
    this.add(jPanel5, null);

    tabTriggerPanel.getViewport().setBackground(parent.secondBackground);
    tabRedundantPanel.getViewport().setBackground(parent.secondBackground);
    }

    /**
     * Registers a help ID for all ten tab scroll panes, including the threshold and redundant ones
     * even when their tabs are not shown.
     */
    void setTabPanelHelp()
    {
    parent.setHelpId(tabCommunicationPanel, "configParameter.communicationPanel");
    parent.setHelpId(tabControllerPanel, "configParameter.controllerPanel");
    parent.setHelpId(tabSystemPanel, "configParameter.systemPanel");
    parent.setHelpId(tabPasswordPanel, "configParameter.passwordPanel");
    parent.setHelpId(tabHostSidePanel,"configParameter.tabHostSidePanel");
    parent.setHelpId(tabDriveSidePanel ,"configParameter.tabDriveSidePanel");
    parent.setHelpId(tabDskArrayPanel,"configParameter.tabDiskArrayPanel");
    parent.setHelpId(tabRedundantPanel, "configParameter.redundantPanel");
    parent.setHelpId(tabTriggerPanel, "configParameter.triggerPanel");
    parent.setHelpId(tabThresholdPanel,"configParameter.tabThresholdPanel");
    }
    public DefaultMutableTreeNode getRootNode()
    {
    return rootNode;
    }

    public TreeSelectionListener getTreeSelectionListener()
    {
    return treeListener;
    }

    /**
     * Rebuilds the tab list from scratch so every tab title picks up the current property text,
     * then asks each sub-panel to relabel itself.
     */
    public void setText()
    {
    rootNode.setUserObject(parent.getProperty("configParameterString"));
    panTitle.setTitle(parent.getProperty("configurationParameterPanelTitle"));
    systemParamBox.setLabel(parent.getProperty("configParameterString"));

    // Emptying the tabbed pane first avoids duplicate tabs. Re-adding the first tab to the empty
    // pane makes it the selected tab again.
    jTabbedPane1.removeAll();
    jTabbedPane1.add(tabCommunicationPanel, parent.getProperty("cfgParaPaneCommunicate"));
    tabCommunicationPanel.getViewport().add(commParamPanel, null);
    jTabbedPane1.add(tabControllerPanel, parent.getProperty("cfgParaPaneController"));
    tabControllerPanel.getViewport().add(ctlrParamPanel, null);
    jTabbedPane1.add(tabSystemPanel, parent.getProperty("cfgParaPaneSystem"));
    tabSystemPanel.getViewport().add(systemFuncPanel, null);
    jTabbedPane1.add(tabPasswordPanel, parent.getProperty("cfgParaPanePassword"));
    tabPasswordPanel.getViewport().add(passwordPanel, null);
// Threshold_Setting  firmware option
    if(parent.isFwSupport("Threshold_Setting") )
      jTabbedPane1.add(tabThresholdPanel, parent.getProperty("cfgParaPaneThreshold"));
    tabThresholdPanel.getViewport().add(thresholdPanel, null);
    if( parent.getCurrentDevice().isRedundantEnabled())
      jTabbedPane1.add(tabRedundantPanel, parent.getProperty("cfgParaPaneRedundant"));
    tabRedundantPanel.getViewport().add(redundantParamPanel, null);
    jTabbedPane1.add(tabTriggerPanel, parent.getProperty("cfgParaPaneTrigger"));
    tabTriggerPanel.getViewport().add(triggerPanel, null);
    jTabbedPane1.add(tabHostSidePanel, parent.getProperty("cfgParaPaneHostSide"));
    tabHostSidePanel.getViewport().add(hostSidePanel, null);
    jTabbedPane1.add(tabDriveSidePanel, parent.getProperty("cfgParaPaneDrvSide"));
    tabDriveSidePanel.getViewport().add(drvSidePanel, null);
    jTabbedPane1.add(tabDskArrayPanel, parent.getProperty("cfgParaPaneDiskArray"));
    tabDskArrayPanel.getViewport().add(dskArrayPanel, null);

    commParamPanel.setText();
    ctlrParamPanel.setText();
    systemFuncPanel.setText();
    passwordPanel.setText();
    thresholdPanel.setText();
    redundantParamPanel.setText();
    triggerPanel.setText();
    drvSidePanel.setText();
    hostSidePanel.setText();
    dskArrayPanel.setText();
    }

    /**
     * Reloads each sub-panel and shows or hides the redundant tab to match the device's current
     * redundancy flag. The listener below runs this on a worker thread.
     */
    public void refresh()
    {
    commParamPanel.refresh();
    ctlrParamPanel.refresh();
    systemFuncPanel.refresh();
    thresholdPanel.refresh();

    // Index 5 is the slot right after the threshold tab when the communication, controller,
    // system, password and threshold tabs precede it. If the redundant scroll pane is already a
    // tab, JTabbedPane removes it before inserting, so the call moves the tab rather than
    // duplicating it.
    if(parent.getCurrentDevice().isRedundantEnabled())
    {
        jTabbedPane1.add(tabRedundantPanel, parent.getProperty("cfgParaPaneRedundant"),5);
        redundantParamPanel.refresh();
    }
    else jTabbedPane1.remove(tabRedundantPanel);

    triggerPanel.refresh();
    drvSidePanel.refresh();
    hostSidePanel.refresh();
    dskArrayPanel.refresh();
    }

    /**
     * Loads and shows this pane when its node is picked in the navigation tree.
     */
    class NaviTreeSelectionListener implements TreeSelectionListener
    {
    public void valueChanged(TreeSelectionEvent event)
    {
        JTree tree = (JTree) event.getSource() ;
        DefaultMutableTreeNode selectedNode =(DefaultMutableTreeNode ) tree.getLastSelectedPathComponent();
        // The last selected component is null when the selection is cleared. Only the node whose
        // label equals configParameterString starts a load; since setText relabels rootNode with
        // the same key, the match still holds after a relabel.
        if(selectedNode != null)
        if (selectedNode.getUserObject().equals(parent.getProperty("configParameterString")))
        {
        // The wait cursor and modal loading dialog are prepared before the worker starts.
        parent.setCursorStartWait();
        parent.m_loadingDlg.setModal(true);
        parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
        (new SwingWorker()
        {
            // Runs refresh off the event thread. It returns null on failure and the worker itself
            // on success, and finished uses that value as its success flag.
            public Object construct()
            {
              try
              {
                CfgParameterPane.this.refresh();
              }
              catch(Exception e)
              {
                Tool.printDebugMsg(e);
                return null;
              }
              finally
              {
                // The finally block hides the dialog and restores the cursor on both success and
                // failure, which releases the modal setVisible call below.
                parent.m_loadingDlg.setVisible(false);
                parent.setCursorStopWait();
              }
              return this ;
            }//construct

            // The pane, once read, is swapped into the showing action view on the event thread.
            public void finished()
            {
              super.finished();
              // A null value means refresh threw, so the current action view is left as it is.
              if (getValue() == null)
                return;
              parent.actionViewPane.getViewport().removeAll();
              parent.actionViewPane.getViewport().add(CfgParameterPane.this);
              CfgParameterPane.this.repaint();
            }
        } ).start () ;
        // The dialog is shown only after the worker has started, because a modal setVisible(true)
        // does not return until the dialog is hidden again.
        parent.m_loadingDlg.setVisible(true);
        }//if
    }
    }
}

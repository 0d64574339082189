/*
 * Shows the status of the current device's channels: a channel list at the top and, below it,
 * labelled values for the selected channel (topology, speed, link status, port name, node name and
 * loop ID), with a refresh button at the bottom. jbInit builds the layout once.
 * SetSelectedChannelIndex is the one path that fills the value labels from a DummyChannel, and
 * refresh, setText, left clicks on the list, the refresh button and the tree listener all reach
 * it. Choosing the navigation tree node whose text matches the localized status string reloads the
 * channel data on a SwingWorker behind a modal loading dialog. When that finishes, this panel
 * replaces what the frame's action view pane was showing. All captions come from
 * parent.getProperty, and setText reads them again so the panel follows a language change.
 */
package veltevan.channel;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.border.TitledBorder;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyChannel;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.ChannelListViewPane;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

public class FibreChannelStatusPanel
    extends JPanel implements SetTextCall{

  /**
   * SetSelectedChannelIndex compares the channel's getFibreConnectionMode() with these two values
   * to pick the topology caption. Any other mode leaves the topology label with whatever text it
   * already had.
   */
  static final int FIBRE_LOOP_TYPE_LOOP  = 0;
  static final int FIBRE_LOOP_TYPE_P2P   = 1;

  /**
   * The owning frame supplies localized strings, icons, colours, the loading dialog, the current
   * device and the action view pane.
   */
  MainFrame parent;
  /**
   * Holds the channel list model and its selection. setSelectedIndex on it also returns the
   * DummyChannel at that index, which the value labels are filled from.
   */
  ChannelListViewPane chlView;
  MouseListenerOnChannelList channelListListener = new
      MouseListenerOnChannelList();
  ButtonGroup groupTerm = new ButtonGroup();

  MyIdCellRenderer idListRenderer = new MyIdCellRenderer();

  /**
   * The channel whose values are shown, set by each SetSelectedChannelIndex call. It is null when
   * chlView returns no channel for the index.
   */
  DummyChannel selChl = null;

  //tree
  NaviTreeSelectionListener treeListener;
  /**
   * The tree node for this panel. Its user object is the localized status string, and
   * NaviTreeSelectionListener compares selections against that same string.
   */
  DefaultMutableTreeNode rootNode;

  MyCellRenderer cellRenderer = new MyCellRenderer();

  //status icon
  Icon rb;
  Icon rbs;
  Icon rbp;
  Icon rbr;
  Icon rbrs;

  TitledBorder titledBorder1;

  PanelTitle panTitle1;

  JPanel jPanel7 = new JPanel();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel4 = new JPanel();
  JPanel jPanel5 = new JPanel();
  JPanel jPanel6 = new JPanel();
  JPanel jPanel8 = new JPanel();
  JPanel jPanel9 = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  FlowLayout flowLayout3 = new FlowLayout();
  FlowLayout flowLayout4 = new FlowLayout();
  FlowLayout flowLayout5 = new FlowLayout();
  FlowLayout flowLayout6 = new FlowLayout();
  FlowLayout flowLayout7 = new FlowLayout();
  FlowLayout flowLayout8 = new FlowLayout();
  FlowLayout flowLayout9 = new FlowLayout();
  JLabel l_topologyValue = new JLabel();
  JLabel l_speedValue = new JLabel();
  JPanel jPanel10 = new JPanel();
  JLabel l_topology = new JLabel();
  JPanel jPanel11 = new JPanel();
  JLabel l_speed = new JLabel();
  JLabel l_linkStatus = new JLabel();
  JLabel l_linkStatusValue = new JLabel();
  JPanel jPanel12 = new JPanel();
  JLabel l_signal = new JLabel();
  JLabel l_signalValue = new JLabel();
  JPanel jPanel13 = new JPanel();
  JLabel l_sfpDetect = new JLabel();
  JLabel l_sfpValue = new JLabel();
  JPanel jPanel14 = new JPanel();
  JLabel l_nodeName = new JLabel();
  JLabel l_nodeNameValue = new JLabel();
  JPanel jPanel15 = new JPanel();
  JLabel l_portName = new JLabel();
  JLabel l_portNameValue = new JLabel();
  JPanel jPanel16 = new JPanel();
  JLabel l_loopID = new JLabel();
  JLabel l_loopIDValue = new JLabel();
  JPanel jPanel17 = new JPanel();
  JPanel jPanel18 = new JPanel();
  FlowLayout flowLayout10 = new FlowLayout();
  FlowLayout flowLayout11 = new FlowLayout();
  FlowLayout flowLayout12 = new FlowLayout();
  FlowLayout flowLayout13 = new FlowLayout();
  FlowLayout flowLayout14 = new FlowLayout();
  FlowLayout flowLayout15 = new FlowLayout();
  FlowLayout flowLayout16 = new FlowLayout();
  FlowLayout flowLayout17 = new FlowLayout();
  FlowLayout flowLayout18 = new FlowLayout();
  PanelTitle panTitle2;
  JPanel jPanel19 = new JPanel();
  JPanel jPanel20 = new JPanel();
  GridLayout gridLayout2 = new GridLayout();
  VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
  JPanel jPanel21 = new JPanel();
  JButton butRefresh = new JButton();
  GridLayout gridLayout1 = new GridLayout();

  // list selection remembered by the refresh button
  int listSelectedIdx = -1;

  /**
   * Builds the layout, loads the list and fills the labels, in that order, because refresh and
   * setText both read chlView, which jbInit creates. An exception is only logged, so the panel can
   * still be shown while only partly built.
   */
  public FibreChannelStatusPanel(MainFrame parent) {
    this.parent = parent;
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
   * Creates the titles, tree node and channel view first, because the later layout calls use them.
   * It then sets the sizes and colours of every row and nests each caption panel and value label
   * into a row panel inside jPanel20. Finally it adds the sections to this panel from top to
   * bottom.
   */
  private void jbInit() throws Exception {
    rootNode = new DefaultMutableTreeNode( (String) parent.getProperty(
        "arrayFCStatusString"));
    panTitle1 = new PanelTitle(parent,
                               parent.getProperty("fibreChannelStatusPanelTitle"));
    panTitle2 = new PanelTitle(parent, parent.getProperty(
        "fibreChannelStatusInfoTitle"));
    treeListener = new NaviTreeSelectionListener();
    // The view is built with this panel as its second argument, and the same view gets the channel
    // renderer below.
    chlView = new ChannelListViewPane(parent, this);
    titledBorder1 = new TitledBorder("");
    chlView.addCellRenderer(cellRenderer);

    this.setLayout(verticalFlowLayout1);
    chlView.setBorder(BorderFactory.createEtchedBorder());
    // Minimum, maximum and preferred sizes are all set to 500x100, so the vertical flow layout
    // gives the list the same size whatever the window does.
    chlView.setMaximumSize(new Dimension(500, 100));
    chlView.setMinimumSize(new Dimension(500, 100));
    chlView.setPreferredSize(new Dimension(500, 100));

    jPanel7.setBackground(parent.mainBackground);
    jPanel7.setPreferredSize(new Dimension(577, 20));
    jPanel7.setLayout(flowLayout7);
    jPanel1.setLayout(flowLayout1);
    jPanel2.setLayout(flowLayout2);
    jPanel3.setLayout(flowLayout3);
    jPanel4.setLayout(flowLayout4);
    jPanel5.setLayout(flowLayout5);
    jPanel6.setLayout(flowLayout6);
    jPanel8.setLayout(flowLayout8);
    jPanel9.setLayout(flowLayout9);
    // Each row panel is left aligned with no vertical gap, so the rows in jPanel20 stack tightly
    // and line up on the left edge.
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setVgap(0);
    flowLayout2.setAlignment(FlowLayout.LEFT);
    flowLayout2.setVgap(0);
    flowLayout3.setAlignment(FlowLayout.LEFT);
    flowLayout3.setVgap(0);
    flowLayout4.setAlignment(FlowLayout.LEFT);
    flowLayout4.setVgap(0);
    flowLayout5.setAlignment(FlowLayout.LEFT);
    flowLayout5.setVgap(0);
    flowLayout6.setAlignment(FlowLayout.LEFT);
    flowLayout6.setVgap(0);
    flowLayout7.setAlignment(FlowLayout.LEFT);
    flowLayout7.setVgap(0);
    flowLayout8.setAlignment(FlowLayout.LEFT);
    flowLayout8.setVgap(0);
    flowLayout9.setAlignment(FlowLayout.LEFT);
    flowLayout9.setVgap(0);
    // Each value label is fixed at 160x20, the same as the caption labels, so every row has two
    // equal columns.
    l_topologyValue.setMaximumSize(new Dimension(160, 20));
    l_topologyValue.setMinimumSize(new Dimension(160, 20));
    l_topologyValue.setPreferredSize(new Dimension(160, 20));
    l_topologyValue.setText("");
    l_speedValue.setMaximumSize(new Dimension(160, 20));
    l_speedValue.setMinimumSize(new Dimension(160, 20));
    l_speedValue.setPreferredSize(new Dimension(160, 20));
    l_speedValue.setText("");
    // Font style 1 is Font.BOLD, so the captions are bold and the blue values use the default
    // font.
    l_topology.setFont(new java.awt.Font("SansSerif", 1, 13));
    l_topology.setMaximumSize(new Dimension(160, 20));
    l_topology.setMinimumSize(new Dimension(160, 20));
    l_topology.setPreferredSize(new Dimension(160, 20));
    l_topology.setText(parent.getProperty(
        "fibreChannelStatusPanelTopologyLabel"));
    // Each caption sits in its own small panel with the secondary background. This shades the
    // caption column, and the value column stays on the main background.
    jPanel10.setBackground(parent.secondBackground);
    jPanel10.setLayout(flowLayout16);
    l_speed.setFont(new java.awt.Font("SansSerif", 1, 13));
    l_speed.setMaximumSize(new Dimension(160, 20));
    l_speed.setMinimumSize(new Dimension(160, 20));
    l_speed.setPreferredSize(new Dimension(160, 20));
    l_speed.setText(parent.getProperty("fibreChannelStatusPanelSpeedLabel"));
    jPanel11.setBackground(parent.secondBackground);
    jPanel11.setLayout(flowLayout15);
    l_linkStatus.setText(parent.getProperty("fibreChannelStatusPanelLinkLabel"));
    l_linkStatus.setPreferredSize(new Dimension(160, 20));
    l_linkStatus.setMinimumSize(new Dimension(160, 20));
    l_linkStatus.setMaximumSize(new Dimension(160, 20));
    l_linkStatus.setFont(new java.awt.Font("SansSerif", 1, 13));
    l_linkStatusValue.setPreferredSize(new Dimension(160, 20));
    l_linkStatusValue.setText("");
    l_linkStatusValue.setMinimumSize(new Dimension(160, 20));
    l_linkStatusValue.setMaximumSize(new Dimension(160, 20));
    jPanel12.setBackground(parent.secondBackground);
    jPanel12.setLayout(flowLayout13);
    l_signal.setText(parent.getProperty("fibreChannelStatusPanelSignalLabel"));
    l_signal.setPreferredSize(new Dimension(160, 20));
    l_signal.setMinimumSize(new Dimension(160, 20));
    l_signal.setMaximumSize(new Dimension(160, 20));
    l_signal.setFont(new java.awt.Font("SansSerif", 1, 13));
    l_signalValue.setPreferredSize(new Dimension(160, 20));
    l_signalValue.setText("");
    l_signalValue.setMinimumSize(new Dimension(160, 20));
    l_signalValue.setMaximumSize(new Dimension(160, 20));
    jPanel13.setBackground(parent.secondBackground);
    jPanel13.setLayout(flowLayout11);
    l_sfpDetect.setText(parent.getProperty("fibreChannelStatusPanelSFPLabel"));
    l_sfpDetect.setPreferredSize(new Dimension(160, 20));
    l_sfpDetect.setMinimumSize(new Dimension(160, 20));
    l_sfpDetect.setMaximumSize(new Dimension(160, 20));
    l_sfpDetect.setFont(new java.awt.Font("SansSerif", 1, 13));
    l_sfpValue.setPreferredSize(new Dimension(160, 20));
    l_sfpValue.setText("");
    l_sfpValue.setMinimumSize(new Dimension(160, 20));
    l_sfpValue.setMaximumSize(new Dimension(160, 20));
    jPanel14.setBackground(parent.secondBackground);
    jPanel14.setLayout(flowLayout14);
    l_nodeName.setText(parent.getProperty("fibreChannelStatusPanelNodeName"));
    l_nodeName.setPreferredSize(new Dimension(160, 20));
    l_nodeName.setMinimumSize(new Dimension(160, 20));
    l_nodeName.setMaximumSize(new Dimension(160, 20));
    l_nodeName.setFont(new java.awt.Font("SansSerif", 1, 13));
    l_nodeNameValue.setText("");
    jPanel15.setBackground(parent.secondBackground);
    jPanel15.setLayout(flowLayout12);
    l_portName.setText(parent.getProperty("fibreChannelStatusPanelPortName"));
    l_portName.setPreferredSize(new Dimension(160, 20));
    l_portName.setMinimumSize(new Dimension(160, 20));
    l_portName.setMaximumSize(new Dimension(160, 20));
    l_portName.setFont(new java.awt.Font("SansSerif", 1, 13));
    l_portNameValue.setText("");
    jPanel16.setBackground(parent.secondBackground);
    jPanel16.setLayout(flowLayout10);
    l_loopID.setText(parent.getProperty("fibreChannelStatusPanelLoopId"));
    l_loopID.setPreferredSize(new Dimension(160, 20));
    l_loopID.setMinimumSize(new Dimension(160, 20));
    l_loopID.setMaximumSize(new Dimension(160, 20));
    l_loopID.setFont(new java.awt.Font("SansSerif", 1, 13));
    l_loopIDValue.setText("");
    l_loopIDValue.setMinimumSize(new Dimension(160, 20));
    l_loopIDValue.setMaximumSize(new Dimension(160, 20));
    jPanel17.setBackground(parent.secondBackground);
    jPanel17.setLayout(flowLayout18);
    jPanel18.setBackground(parent.secondBackground);
    jPanel18.setLayout(flowLayout17);
    // The caption holder panels use zero horizontal and vertical gaps, so the shaded background
    // fits tightly around the caption label.
    flowLayout17.setAlignment(FlowLayout.LEFT);
    flowLayout17.setHgap(0);
    flowLayout17.setVgap(0);
    flowLayout18.setAlignment(FlowLayout.LEFT);
    flowLayout18.setHgap(0);
    flowLayout18.setVgap(0);
    flowLayout10.setAlignment(FlowLayout.LEFT);
    flowLayout10.setHgap(0);
    flowLayout10.setVgap(0);
    flowLayout12.setAlignment(FlowLayout.LEFT);
    flowLayout12.setHgap(0);
    flowLayout12.setVgap(0);
    flowLayout14.setAlignment(FlowLayout.LEFT);
    flowLayout14.setHgap(0);
    flowLayout14.setVgap(0);
    flowLayout11.setAlignment(FlowLayout.LEFT);
    flowLayout11.setHgap(0);
    flowLayout11.setVgap(0);
    flowLayout13.setAlignment(FlowLayout.LEFT);
    flowLayout13.setHgap(0);
    flowLayout13.setVgap(0);
    flowLayout15.setAlignment(FlowLayout.LEFT);
    flowLayout15.setHgap(0);
    flowLayout15.setVgap(0);
    flowLayout16.setAlignment(FlowLayout.LEFT);
    flowLayout16.setHgap(0);
    flowLayout16.setVgap(0);
    // jPanel19 holds only the channel view. jPanel20 stacks the detail rows with a 20-pixel
    // horizontal gap.
    jPanel19.setLayout(gridLayout2);
    jPanel20.setLayout(verticalFlowLayout3);
    verticalFlowLayout3.setHgap(20);
    gridLayout2.setHgap(0);
    gridLayout2.setVgap(20);
    this.setBackground(parent.mainBackground);
    jPanel20.setBackground(parent.mainBackground);
    jPanel5.setBackground(parent.mainBackground);
    jPanel1.setBackground(parent.mainBackground);
    jPanel2.setBackground(parent.mainBackground);
    jPanel3.setBackground(parent.mainBackground);
    jPanel4.setBackground(parent.mainBackground);
    jPanel6.setBackground(parent.mainBackground);
    jPanel8.setBackground(parent.mainBackground);
    jPanel9.setBackground(parent.mainBackground);
    butRefresh.setText(parent.getProperty("Buttonrefresh"));
    butRefresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butRefresh_actionPerformed(e);
      }
    });
    // jPanel20 gets its rows in this order: SFP, topology, speed, link status, port name, signal,
    // node name, loop ID, and the empty jPanel9. SFP and signal are hidden further down, so the
    // rows a user sees are topology, speed, link status, port name, node name and loop ID.
    jPanel19.add(chlView, null);
    jPanel20.add(jPanel5, null);
    jPanel20.add(jPanel1, null);
    jPanel1.add(jPanel10, null);
    jPanel10.add(l_topology, null);
    jPanel1.add(l_topologyValue, null);
    jPanel20.add(jPanel2, null);
    jPanel2.add(jPanel11, null);
    jPanel11.add(l_speed, null);
    jPanel2.add(l_speedValue, null);
    jPanel20.add(jPanel3, null);
    jPanel3.add(jPanel12, null);
    jPanel12.add(l_linkStatus, null);
    jPanel3.add(l_linkStatusValue, null);
    jPanel4.add(jPanel13, null);
    jPanel13.add(l_signal, null);
    jPanel4.add(l_signalValue, null);
    jPanel20.add(jPanel7, null);
    jPanel5.add(jPanel14, null);
    jPanel14.add(l_sfpDetect, null);
    jPanel5.add(l_sfpValue, null);
    jPanel20.add(jPanel4, null);
    jPanel20.add(jPanel6, null);
    jPanel6.add(jPanel15, null);
    jPanel15.add(l_nodeName, null);
    jPanel6.add(l_nodeNameValue, null);
    jPanel7.add(jPanel16, null);
    jPanel16.add(l_portName, null);
    jPanel7.add(l_portNameValue, null);
    jPanel20.add(jPanel8, null);
    jPanel8.add(jPanel17, null);
    jPanel17.add(l_loopID, null);
    jPanel8.add(l_loopIDValue, null);
    jPanel20.add(jPanel9, null);
    jPanel9.add(jPanel18, null);
    jPanel21.add(butRefresh, null);
    butRefresh.setBackground(parent.buttonColor);
    jPanel21.setBackground(parent.mainBackground);
    // The page reads from top to bottom: list title, channel list, info title, detail rows,
    // refresh button.
    this.add(panTitle1, null);
    this.add(jPanel19, null);
    this.add(panTitle2, null);
    this.add(jPanel20, null);
    this.add(jPanel21, null);
    // The click listener lets a left click on a list entry refill the detail rows.
    chlView.addMouseListenerOnChannelList(channelListListener);

    // Each icon is loaded once from the frame by name.
    rb = parent.getImageIcon("radioButton_none");
    rbs = parent.getImageIcon("radioButton_select");
    rbp = parent.getImageIcon("radioButton_press");
    rbr = parent.getImageIcon("radioButton_mouseIn");
    rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");
    // Selects the first entry before the constructor's refresh loads the list, so the list starts
    // with a defined selection.
    chlView.setSelectedIndex(0);

    // The signal and SFP rows are built but hidden, so those two values never show.
    jPanel4.setVisible(false);
    jPanel5.setVisible(false);
    validate();
    repaint();
  }

  /**
   * Reads again every caption, both titles, the tree node text and the button label from the
   * frame's properties. It then refills the values for the current selection, because the topology
   * and link-status values also come from localized strings. Updating rootNode keeps the tree
   * listener's string comparison true after a language change.
   */
  public void setText(){
    rootNode.setUserObject((String) parent.getProperty("arrayFCStatusString"));
    panTitle1.setTitle(parent.getProperty(
        "fibreChannelStatusPanelTitle"));
    panTitle2.setTitle(parent.getProperty(
        "fibreChannelStatusInfoTitle"));
    l_topology.setText(parent.getProperty(
        "fibreChannelStatusPanelTopologyLabel"));
    l_speed.setText(parent.getProperty("fibreChannelStatusPanelSpeedLabel"));
    l_linkStatus.setText(parent.getProperty("fibreChannelStatusPanelLinkLabel"));
    l_signal.setText(parent.getProperty("fibreChannelStatusPanelSignalLabel"));
    l_sfpDetect.setText(parent.getProperty(
        "fibreChannelStatusPanelSFPLabel"));
    l_nodeName.setText(parent.getProperty(
        "fibreChannelStatusPanelNodeName"));
    l_portName.setText(parent.getProperty(
        "fibreChannelStatusPanelPortName"));
    l_loopID.setText(parent.getProperty(
        "fibreChannelStatusPanelLoopId"));
    butRefresh.setText(parent.getProperty("Buttonrefresh"));
    SetSelectedChannelIndex(chlView.getSelectedIndex());
    validate();
    repaint();
  }

  /**
   * Reloads the list and then selects the first channel, so the previous selection is lost. The
   * refresh button keeps the selection.
   */
  public void refresh() {
    // Notifications and the frame's refresh call this on their own thread: the showing panel is
    // changed on the event thread.
    if (!Tool.onEventThread(this, this::refresh))
      return;
    // chlView.refresh comes before the selection, because SetSelectedChannelIndex reads the
    // reloaded model.
    chlView.refresh();
    SetSelectedChannelIndex(0);
    validate();
    repaint();
  }

  /**
   * Hides the detail block while the labels change and shows it again only after every label is
   * set. If chlView returns no channel for the index, the method returns early and the block stays
   * hidden until a later call finds a channel.
   */
  public void SetSelectedChannelIndex(int index) {
    jPanel20.setVisible(false);
    selChl = chlView.setSelectedIndex(index);
    if(selChl == null) {
      return;
    }
    //1. set topology
    if(selChl.getFibreConnectionMode() == FIBRE_LOOP_TYPE_LOOP) {
      // Each value is wrapped in HTML with a blue font tag, because JLabel renders text that
      // starts with <html> as HTML. This colours the value without changing the label's
      // foreground.
      l_topologyValue.setText(
          "<html><font color=\"blue\">" +
          parent.getProperty("fibreChannelStatusPanelLoopType") +
          "</font></html>");
    }
    else if(selChl.getFibreConnectionMode() == FIBRE_LOOP_TYPE_P2P) {
      l_topologyValue.setText(
          "<html><font color=\"blue\">" +
          parent.getProperty("fibreChannelStatusPanelP2PType") +
          "</font></html>");
    }
    //2. set Transfer Rate
    l_speedValue.setText(
        "<html><font color=\"blue\">" +
        selChl.getSyncTransferClockString() +
        "</font></html>");
    //3. set Node Names
    l_nodeNameValue.setText(
        "<html><font color=\"blue\">" +
        selChl.getCtlrNodeNames() +
        "</font></html>");
    //4. set Port Names
    l_portNameValue.setText(
        "<html><font color=\"blue\">" +
        selChl.getCtlrPortNames() +
        "</font></html>");
    //5. set Loop ID
    l_loopIDValue.setText(
        "<html><font color=\"blue\">" +
        selChl.getIdString() +
        "</font></html>");
    //6. set Link Status
    if( (selChl.getSyncTransferClockString().
         compareToIgnoreCase("Auto") == 0) ||
       (selChl.getSyncTransferClockString().
        compareToIgnoreCase("") == 0) ) {

      l_linkStatusValue.setText(
          "<html><font color=\"blue\">" +
          parent.getProperty("fibreChannelStatusPanelLinkDown") +
          "</font></html>");
    }
    else {
      l_linkStatusValue.setText(
          "<html><font color=\"blue\">" +
          parent.getProperty("fibreChannelStatusPanelLinkUp") +
          "</font></html>");
    }
    jPanel20.setVisible(true);
  }

  /**
   * The tree that owns this panel's node uses this listener, so the handler below runs when that
   * node is selected.
   */
  public TreeSelectionListener getTreeSelectionListener(){
    return treeListener;
  }
  public DefaultMutableTreeNode getRootNode(){
    return rootNode;
  }

  /**
   * Reacts only to a selection whose node text equals the current localized status string. Other
   * nodes, and a cleared selection, do nothing.
   */
  class NaviTreeSelectionListener
     implements TreeSelectionListener{

    /**
     * The event source is cast to JTree and the last selected component to DefaultMutableTreeNode.
     * This relies on the listener being attached to a tree built from such nodes.
     */
    public void valueChanged(TreeSelectionEvent e){
      JTree tree = (JTree)e.getSource();
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)
            tree.getLastSelectedPathComponent();

      if (node == null) return;
      if (node.getUserObject().equals(parent.getProperty("arrayFCStatusString"))){
        // The cursor and dialog are prepared here, the worker is started, and only then is the
        // modal dialog shown. Showing a modal dialog blocks this call until the dialog is hidden,
        // and the worker's finally block is what hides it.
        parent.setCursorStartWait();
        parent.m_loadingDlg.setModal(true);
        parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));

        // construct runs off the event thread and reloads the data. finished runs on the event
        // thread and puts the panel in place.
        new SwingWorker(){
          public Object construct(){
             try{
              // Every channel in the current device's HCs map is visited. Only channels of type 2
              // are refreshed and remapped.
              for (DummyChannel channel :
                   (Collection<DummyChannel>) parent.getCurrentDevice().HCs.values()) {

                if(channel.getChannelType() == 2) {
                  try {
                    // If refreshData fails, the error is logged and the loop still runs mapping
                    // and initModels for that channel, then moves on to the next one.
                    channel.realChannel.refreshData();
                  }
                  catch(Exception ex) {
                    Tool.printDebugMsg(ex);
                    ex.printStackTrace();
                  }
                  channel.mapping();
                  channel.initModels();
                }
              }
            }
            catch(Exception e){
              // Any other failure, such as a missing device, returns null. finished treats null as
              // a signal not to show the panel.
              Tool.printDebugMsg(e);
              return null;
            }
            finally{
              // The finally block always hides the dialog and restores the cursor, whether or not
              // loading worked, so the modal dialog never stays open.
              parent.m_loadingDlg.setVisible(false);
              parent.setCursorStopWait();
            }
            // Any non-null return value marks success for finished. The worker itself serves as
            // that value.
            return this;
          }

          public void finished(){
              super.finished();
              // A failed load leaves the action view pane showing what it had before.
              if (getValue() == null)
                return;
	      // Puts this panel in place of whatever the action view pane was showing and selects the
	      // first channel once the data is current, on the event thread.
	      parent.actionViewPane.getViewport().removeAll();
              parent.actionViewPane.getViewport().add(FibreChannelStatusPanel.this);
              SetSelectedChannelIndex(0);
              FibreChannelStatusPanel.this.repaint();
          }
        }.start();
        parent.m_loadingDlg.setVisible(true);
     }
    }
  }

  /**
   * Only a left-button click with a list selection of index 0 or higher refills the detail rows.
   * getSelectedIndex returns -1 when nothing is selected, so those clicks are ignored.
   */
  class MouseListenerOnChannelList
      extends MouseInputAdapter {

    public void mouseClicked(MouseEvent e) {
      JList source = (JList) e.getSource();

      if(e.getButton() == MouseEvent.BUTTON1) {
        int index = -1;
        if( (index = source.getSelectedIndex()) >= 0) {
              SetSelectedChannelIndex(index);
        }
      }
    }
  }

  /**
   * Expects each list value to be a JCheckBox and returns that checkbox as the cell component, so
   * any other value type throws a ClassCastException. A checked box is drawn in blue with bold
   * italic (Font.ITALIC + Font.BOLD = style 3), and an unchecked box in black with plain text.
   */
  class MyIdCellRenderer
     extends JLabel implements ListCellRenderer{

    public Component getListCellRendererComponent(
       JList list, Object value, int index,
       boolean isSelected, boolean cellHasFocus) {

       JCheckBox temp = ((JCheckBox) value);
       if(temp.isSelected()) {
         temp.setForeground(Color.blue);
       temp.setFont(this.getFont().deriveFont(Font.ITALIC+Font.BOLD));
       }
       else {
         temp.setForeground(Color.black);
         temp.setFont(this.getFont().deriveFont(Font.PLAIN));
       }

     return(JComponent) value ;
    }
  }
  /**
   * One JLabel is reused for every cell of the channel list. Its text is built from the
   * DummyChannel value, and its colours, font and icon come from the selection state.
   */
  class MyCellRenderer
      extends JLabel
      implements ListCellRenderer {

    public MyCellRenderer()
    {
      super();
    }

    public Component getListCellRendererComponent(
        JList list, Object value, int index,
        boolean isSelected, boolean cellHasFocus) {

      if(value != null && value instanceof DummyChannel) {

        DummyChannel chl = (DummyChannel) value;
        // A channel whose type is not 2, or whose mode is not 1, makes this label invisible.
        if( (chl.getChannelType() != 2) ||
           (chl.getChannelMode() != 1) ) {

          this.setVisible(false);
        }
        // The text is the localized channel label, the physical number, and then in parentheses
        // the mode and type strings, the ID only for types 2 and 0, and the speed string.
        String text =
            parent.getProperty("hostChannelListChannelLabel") + " " +
            chl.getChannelPhysicalNum() + " (" +
            chl.getChannelModeString() + ", " + chl.getChannelTypeString() +
            ", ";

        if(chl.getChannelType() == 2 ||
           chl.getChannelType() == 0 ) {

          text += parent.getProperty("hostChannelListIdLabel") + ": " +
              chl.getIdString();
        }
        text +=
            parent.getProperty("hostChannelListSpeedLabel") + ": " +
            chl.getSyncTransferClockString();
        text += ")";
        setText(text);
      }

      // For values that are not a DummyChannel, the text and icon are not set here. Because the
      // label is reused, they keep whatever an earlier cell left on it.
      if(isSelected) {
        if(value instanceof DummyChannel) {
          setIcon(parent.getImageIcon("channelListSelectedIcon"));
	}
        this.setFont(this.getFont().deriveFont(Font.BOLD));
	setOpaque(true);
	// A selected cell is opaque and uses the frame's selection colours. An unselected cell takes
	// its colours from chlView.
	this.setBackground(parent.selectedBackground);
	this.setForeground(parent.selectedForeground);
      } else {
        if(value instanceof DummyChannel) {
          setIcon(parent.getImageIcon("channelListIcon"));
	}
        this.setBackground(chlView.getUnselectionBackground());
        this.setForeground(chlView.getUnselectionForeground());
        this.setFont(this.getFont().deriveFont(Font.PLAIN));
      }
      return this;
    }
  }

  /**
   * Records chlView's own selected index before updating, then calls update on each channel in the
   * list model. A failing update is ignored, and the loop carries on with the next channel.
   * Afterwards the same index is selected again, so unlike refresh the user keeps the current
   * selection.
   */
  void butRefresh_actionPerformed(ActionEvent e) {
    listSelectedIdx = chlView.listSelectedIdx;
    for (int i = 0; i < chlView.getListModel().getSize(); i++) {
      try {
        ((DummyChannel)chlView.getListModel().get(i)).update();
      } catch (Exception ex) {}
    }
    SetSelectedChannelIndex(listSelectedIdx);
  }
}

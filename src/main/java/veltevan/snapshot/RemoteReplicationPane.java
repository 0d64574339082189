/*
 * Lists replication pairs in a three-part Swing pane and runs the pair operations offered from a
 * right-click menu. The pair table is on top, with source and target detail tables below it. The
 * listed pairs are the non-virtual ones that ToolLib reports as having a remote media extent. Each
 * row stores only a key in a zero-width first column: device uid, agent ip and pair uid joined by
 * slashes. Every other cell, the row colour and the selected pair are resolved from that key
 * through ToolLib on each access. Menu items forward to the inner Handler, which shows dialogs and
 * runs slow device calls on SwingWorker threads behind the frame's modal freeze dialog. A polling
 * thread, started by the constructor and paused or resumed through this_ancestorRemoved and
 * this_ancestorAdded, updates each listed pair every 30 seconds and rebuilds the table when a pair
 * is reported gone.
 */
package veltevan.snapshot;

import jalterix.EIException;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.snapshot.SnapshotException;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.event.AncestorEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyChannel;
import veltevan.DummyFilter;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummyLun;
import veltevan.DummySCSIID;
import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.dialog.SMPDialogInput;
import veltevan.job.JobCreater;
import veltevan.job.JobKeyObject;
import veltevan.message.JOptionPanel;
import veltevan.tool.ToolLib;
import veltevan.view.layout.PanelTitle;

import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;

/**
 * Implements JobCreater so that createPreviousJob can add jobs to the device's JobPool with this
 * pane as their creator; the two job callbacks are empty. setText from SetTextCall re-reads the
 * tree node and panel titles from the frame's properties.
 */
public class RemoteReplicationPane
extends JPanel
implements JobCreater, SetTextCall {
  /**
   * The owning frame supplies the current device, localized strings through getProperty, the
   * message, freeze and loading dialogs, and the shared LUN mapping frame; nearly every method
   * reads through it.
   */
  MainFrame parent;
  JOptionPanel msg;
  /**
   * One Handler serves all menu items; each item's anonymous action forwards to the matching
   * method on it.
   */
  Handler handler = new Handler();

  /**
   * Node for the frame's navigation tree. Its user object is the localized title, and
   * NaviTreeSelectionListener compares against that same title to decide whether this pane was
   * chosen.
   */
  DefaultMutableTreeNode rootNode;
  NaviTreeSelectionListener treeListener;
  PanelTitle panTitleVolumeCopyMirrorPairs;
  PanelTitle panTitleSourceDetails;
  PanelTitle panTitleTargetDetails;

  private JPanel jPanelVolumeCopyMirrorPairs = null;
  private JPanel jPanelSourceDetails = null;
  private JPanel jPanelTargetDetails = null;

  private GroupBox groupBoxTop = null;
  private GroupBox groupBoxBottom1 = null;
  private GroupBox groupBoxBottom2 = null;
  private JScrollPane jTopPanel = null;
  private JScrollPane jBottomPanel1 = null;

  private JScrollPane jBottomPanel2 = null;

  Vector colMirrorPair = null;

  /**
   * Header vectors built lazily by colSourceDetail() and colTargetDetail(), each holding the
   * localized Item and Desc titles read at first use.
   */
  Vector colSourceDetail = null;
  Vector colTargetDetail = null;
  private JTable jTableSMP = null;
  private JTable jTableSourceDetail = null;
  private JTable jTableTargetDetail = null;
  private DefaultTableModel defaultTableModelSMP = null;
  private DefaultTableModel defaultTableModelSourceDetail = null;
  private DefaultTableModel defaultTableModelTargetDetail = null;

  private JPopupMenu jPopupMenu1 = null;
  private JMenuItem jMenuItemCreateVC = null;
  private JMenuItem jMenuItemCreateVM = null;
  private JMenuItem jMenuItemDelete = null;
  private JMenuItem jMenuItemMapSourceA = null;
  private JMenuItem jMenuItemMapSourceB = null;
  private JMenuItem jMenuItemMapTargetA = null;
  private JMenuItem jMenuItemMapTargetB = null;
  private JMenuItem jMenuItemSetName = null;
  private JMenuItem jMenuItemSync = null;
  private JMenuItem jMenuItemAsync = null;
  private JMenuItem jMenuItemSplit = null;
  private JMenuItem jMenuItemPauseResume = null;
  private JMenuItem jMenuItemSwitch = null;
  private JMenu jMenuUnmap = null;
  private JMenu jmenuLunMap_mnu = null;

  /**
   * Built once in jbInit, reused by both create actions, and disposed by dialogDispose.
   */
  CreateRemoteReplicationFrame createRemoteReplicationFrame;
  CreateSMPDialog createSMPDialog;

  /**
   * Replaced by a new dialog on each Set Name action.
   */
  SMPDialogInput dialogName;

  /**
   * Created with the pane. The constructor registers it with the frame under a name, marks it to
   * run and starts it.
   */
  private RemoteReplicationPane_pollingThread pollingThread = new RemoteReplicationPane_pollingThread();
  /**
   * One shared renderer instance used for columns 1 and up of the pair table.
   */
  private SMPColorRenderer colorRender = new SMPColorRenderer();

  /**
   * The order matters: jbInit builds the tables that refresh and initValue fill, and the polling
   * thread is registered and started only after the table exists. initValue runs both inside
   * refresh and directly after setText, so the rows are cleared and rebuilt twice. Any exception
   * is printed, and construction stops at the step that failed.
   */
  public RemoteReplicationPane(MainFrame mainFrame) {
    this.parent = mainFrame;
    this.msg = this.parent.msg;
    try {
      jbInit();
      refresh();
      setText();
      initValue();
      mainFrame.registerThread(this.pollingThread, "RemoteVCVMPollingThread");
      this.pollingThread.setContinue();
      this.pollingThread.start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Scans every pair on the current device, not only the rows listed here, and adds one job for
   * each pair whose sync is in progress. Each job spans from now to 20 seconds later, because 20 ×
   * 1000 ms is added to the start time. Its message is the SplitMirror_Msg_Syning text with
   * #SMP_ID# replaced by the pair's id string. Its key carries the pair uid and this pane.
   */
  public void createPreviousJob() {
    for (DummySMP smp : (Collection<DummySMP>) parent.getCurrentDevice().SMPs.values()) {
      if (smp.realSMP.syncIsInProgress()) {
        Date startDate = new Date();
        long endTime = startDate.getTime() + (20L * 1000L);
        Date endDate = new Date(endTime);
        String message = parent.getProperty("SplitMirror_Msg_Syning").replaceAll("#SMP_ID#", smp.realSMP.getSMPIdString());
        JobKeyObject jobKey = new JobKeyObject(4, 0x20, 208, smp.realSMP.getSMPUid(), this);
        parent.getCurrentDevice().JobPool.addJob(4, message, startDate, endDate, jobKey, false);
      }
    }
  }

  /**
   * Both JobCreater callbacks do nothing, so the end of a job leaves the pane unchanged until the
   * next poll or refresh.
   */
  public void jobAbort(JobKeyObject jobKey) {
  }

  public void jobFinish(JobKeyObject jobKey) {
  }

  /**
   * Rebuilds the pair table from scratch. It clears all three tables, has the device rebuild its
   * pair wrappers, then adds one row for each pair that passes the filters below. Only the key is
   * stored; names, times and status come from the model's getValueAt.
   */
  public void initValue() {
    // The polling thread and the frame's notices call this too: the showing tables change on the
    // event thread.
    if (!Tool.onEventThread(this, this::initValue))
      return;
    // Rows are removed from the last index down, so the indexes still to visit do not shift; the
    // same pattern clears the two detail tables.
    for(int i = getDefaultTableModelSMP().getRowCount() -1; i >=0; i--){
        this.getDefaultTableModelSMP().removeRow(i);
    }
    for(int i = this.getJTableSourceDetail().getRowCount()-1; i>=0; i--){
        ((DefaultTableModel)this.getJTableSourceDetail().getModel()).removeRow(i);
    }
    for(int i = this.getJTableTargetDetail().getRowCount()-1; i >=0; i--){
        ((DefaultTableModel)this.getJTableTargetDetail().getModel()).removeRow(i);
    }
	// Called before the SMPs map is read, so the rows come from the map as it stands after this
	// call.
	this.parent.getCurrentDevice().initDummySMP();
	Collection<DummySMP>collect = this.parent.getCurrentDevice().SMPs.values();

	Iterator<DummySMP> iter = collect.iterator();
	while(iter.hasNext()){
      	DummySMP smp = iter.next();
      	// Virtual pairs, pairs without a remote media extent according to ToolLib, and pairs whose
      	// source ToolLib.isSrcSMSBAT flags are all skipped.
      	if(smp.realSMP.isVirtualSMP()) continue;
       	if(!ToolLib.isSMPwithRemoteMe(this.parent, smp.realSMP)) continue;
       	if(ToolLib.isSrcSMSBAT(this.parent, smp.realSMP)) continue;
       	// The key has the form "uid/ip/pairUid" (device uid, agent ip, pair uid). getVirtualSMP
       	// later splits it on '/' back into those three parts, so none of them may contain a slash.
       	getDefaultTableModelSMP().addRow(new Object[]{ new String(""+((SMP)smp.realSMP).device.uid+"/"+((SMP)smp.realSMP).device.getAgent().ip+"/"+smp.realSMP.getSMPUid())});
	}
  }

  /**
   * Rebuilds the rows, then asks Swing to lay out and repaint the pane.
   */
  public void refresh() {
	this.initValue();
	this.revalidate();
	this.repaint();
  }

  /**
   * Lays the pane out on a GridBagLayout. Row 0 holds the pair panel across two columns. Row 1
   * holds source details in column 0 and target details in column 1, each with weightx 0.5 so they
   * split the width evenly. fill = 1 is GridBagConstraints.BOTH, so every panel stretches both
   * ways. The negative insets pull the panels into each other's margins.
   */
  void jbInit()
    throws Exception {
    GridBagConstraints targetConstraints = new GridBagConstraints();
    targetConstraints.weightx = 0.5D;
    targetConstraints.fill = 1;
    targetConstraints.gridx = 1;
    targetConstraints.gridy = 1;
    targetConstraints.insets = new Insets(-5, 0, 0, 0);
    targetConstraints.weighty = 0.5D;

    GridBagConstraints sourceConstraints = new GridBagConstraints();
    sourceConstraints.gridx = 0;
    sourceConstraints.fill = 1;
    sourceConstraints.weightx = 0.5D;
    sourceConstraints.weighty = 0.5D;
    sourceConstraints.insets = new Insets(-5, 0, 0, -10);
    sourceConstraints.gridy = 1;

    GridBagConstraints pairConstraints = new GridBagConstraints();
    pairConstraints.gridx = 0;
    pairConstraints.gridheight = 1;
    pairConstraints.fill = 1;
    pairConstraints.gridwidth = 2;
    pairConstraints.weightx = 1.0D;
    pairConstraints.weighty = 0.5D;
    pairConstraints.insets = new Insets(-10, -5, 0, 0);
    pairConstraints.gridy = 0;

    // The tree node, listener, dialogs and title panels must exist before the get...Panel calls
    // below, which place these title panels on the north side of each panel.
    this.rootNode = new DefaultMutableTreeNode(this.parent.getProperty("configRemoteReplicationString"));
    this.treeListener = new NaviTreeSelectionListener();
    setLayout(new GridBagLayout());
    setPreferredSize(new Dimension(300, 400));
    setSize(new Dimension(407, 400));

    // Both dialogs are built here once; the create actions only show the existing frame.
    this.createRemoteReplicationFrame = new CreateRemoteReplicationFrame(this.parent, this);
    this.createSMPDialog = new CreateSMPDialog(this.parent);

    this.panTitleVolumeCopyMirrorPairs = new PanelTitle(this.parent, this.parent.getProperty("RemoteReplication_table_remoteReplicationPair"));
    this.panTitleSourceDetails = new PanelTitle(this.parent, this.parent.getProperty("volumeCopyMirrorPane_table_sourceDetail"));
    this.panTitleTargetDetails = new PanelTitle(this.parent, " " + this.parent.getProperty("volumeCopyMirrorPane_table_targetDetail"));

    add(getPanelVolumeCopyMirrorPairs(), pairConstraints);
    add(getPanelSourceDetails(), sourceConstraints);
    add(getPanelTargetDetails(), targetConstraints);

    revalidate();
    repaint();
  }

  /**
   * Re-reads the titles from the frame's properties. rootNode gets the same string that
   * NaviTreeSelectionListener compares against, so the two stay equal. The detail table headers
   * are not changed here.
   */
  public void setText() {
    this.rootNode.setUserObject(this.parent.getProperty("configRemoteReplicationString"));
    this.panTitleVolumeCopyMirrorPairs.setTitle(this.parent.getProperty("RemoteReplication_table_remoteReplicationPair"));
    this.panTitleSourceDetails.setTitle(this.parent.getProperty("volumeCopyMirrorPane_table_sourceDetail"));
    this.panTitleTargetDetails.setTitle(" " + this.parent.getProperty("volumeCopyMirrorPane_table_targetDetail"));
  }

  /**
   * Opens the frame's shared LUN mapping dialog for the SMS the caller stored with setMapObj;
   * mapObj is cast to DummySMS without a check. slotA chooses whose host channels are listed. The
   * matching LD or LV entry and its partition are preselected and locked while the modal dialog is
   * open.
   */
  public void lunMapWithSMS(boolean slotA) {
    Object mapObj = this.parent.hostlunpanel.lunframe.getMapObj();
    Object ldLv = null;

    if (this.parent.getCurrentDevice().getLd(((DummySMS)mapObj).realSMS.getLdLvId()) == null)
    {
      ldLv = this.parent.getCurrentDevice().getLv(((DummySMS)mapObj).realSMS.getLdLvId());
    }

    // The host channel list is filled before pack, so pack sizes the dialog to the filled content.
    this.parent.hostlunpanel.lunframe.setHostChannelList(this.parent.getCurrentDevice().HCs, slotA, false);

    this.parent.hostlunpanel.lunframe.pack();
    this.parent.hostlunpanel.lunframe.setModal(true);

    this.parent.hostlunpanel.lunframe.jButtonMapFilter.setVisible(true);
    this.parent.hostlunpanel.lunframe.show(0, false);

    // Walks the dialog's combined LD/LV list for the entry whose id equals the SMS's LD/LV id. It
    // selects that entry and the SMS's partition index, and stops at the first match. If nothing
    // matches, nothing is preselected.
    for (int i = 0; i < this.parent.hostlunpanel.lunframe.allLdLvListModel.size(); i++)
    {
      Object listItem = this.parent.hostlunpanel.lunframe.allLdLvListModel.elementAt(i);
      if ((listItem instanceof DummyLD))
      {
        DummyLD ld = (DummyLD)listItem;
        if ((mapObj instanceof DummySMS))
        {
          DummySMS sms = (DummySMS)mapObj;
          if (ld.getId() == sms.realSMS.getLdLvId())
          {
            this.parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setSelectedIndex(i);
            this.parent.hostlunpanel.lunframe.partitionpanel.setPartition(ld);
            this.parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummySMS)mapObj).realSMS.getPartitionIndex());

            break;
          }

        }

      }
      else if ((listItem instanceof DummyLV)) {
        DummyLV lv = (DummyLV)listItem;
        if ((mapObj instanceof DummySMS)) {
          DummySMS sms = (DummySMS)mapObj;
          if (lv.getId() == sms.realSMS.getLdLvId()) {
            this.parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setSelectedIndex(i);
            this.parent.hostlunpanel.lunframe.partitionpanel.setPartition(lv);
            this.parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummySMS)mapObj).realSMS.getPartitionIndex());

            break;
          }
        }
      }

    }

    // Locks the LD/LV choice so only the host side can be picked. The LUN button is shown, and the
    // filter button only when the device reports a filter panel.
    this.parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setEnabled(false);
    this.parent.hostlunpanel.lunframe.ldlabelpanel.setEnabled(false);
    this.parent.hostlunpanel.lunframe.partitionpanel.setModifiable(0);
    this.parent.hostlunpanel.lunframe.jButtonMapLun.setVisible(true);
    this.parent.hostlunpanel.lunframe.jButtonMapFilter.setVisible(this.parent.getCurrentDevice().showFilterPanel());

    String emptyText = "";

    String smsIdString = ((DummySMS)mapObj).realSMS.getSMSIdString();

    this.parent.hostlunpanel.lunframe.groupBoxMapLun.setLabel(this.parent.getProperty("configSnapshotPanel_lunFramMapping"));
    // The list box title ends with the SMS id in upper case; for example, id string "ab12" gives
    // "... IDAB12.".
    this.parent.hostlunpanel.lunframe.groupBoxLDLVList.setLabel(this.parent.getProperty("configSnapshotPanel_SMSPartitionInfo") + " ID" + smsIdString.toUpperCase() + ".");

    // setVisible on the modal dialog blocks until the dialog closes. Only then are the list and
    // the partition panel made editable again, so the shared dialog is not left locked for its
    // other users.
    this.parent.hostlunpanel.lunframe.setVisible(true);
    this.parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setEnabled(true);
    this.parent.hostlunpanel.lunframe.ldlabelpanel.setEnabled(true);
    this.parent.hostlunpanel.lunframe.partitionpanel.setModifiable(1);
  }

  /**
   * Disposes the two dialogs built in jbInit, skipping either one that is null.
   */
  public void dialogDispose()
  {
    if (this.createRemoteReplicationFrame != null) this.createRemoteReplicationFrame.dispose();
    if (this.createSMPDialog != null) this.createSMPDialog.dispose();
  }

  /**
   * The getters from here to getJBottomPanel2 each build their component once and return the
   * cached one afterwards. Together they nest a title above a group box, which holds a scroll pane
   * around one table.
   */
  private JPanel getPanelVolumeCopyMirrorPairs()
  {
    if (this.jPanelVolumeCopyMirrorPairs == null) {
      this.jPanelVolumeCopyMirrorPairs = new JPanel();
      this.jPanelVolumeCopyMirrorPairs.setLayout(new BorderLayout());
      this.jPanelVolumeCopyMirrorPairs.add(this.panTitleVolumeCopyMirrorPairs, "North");
      this.jPanelVolumeCopyMirrorPairs.add(getGroupBoxTop(), "Center");
    }
    return this.jPanelVolumeCopyMirrorPairs;
  }

  private JPanel getPanelSourceDetails() {
    if (this.jPanelSourceDetails == null) {
      this.jPanelSourceDetails = new JPanel();
      this.jPanelSourceDetails.setLayout(new BorderLayout());
      this.jPanelSourceDetails.add(this.panTitleSourceDetails, "North");
      this.jPanelSourceDetails.add(getGroupBoxBottom1(), "Center");
    }
    return this.jPanelSourceDetails;
  }

  private JPanel getPanelTargetDetails() {
    if (this.jPanelTargetDetails == null) {
      this.jPanelTargetDetails = new JPanel();
      this.jPanelTargetDetails.setLayout(new BorderLayout());
      this.jPanelTargetDetails.add(this.panTitleTargetDetails, "North");
      this.jPanelTargetDetails.add(getGroupBoxBottom2(), "Center");
    }
    return this.jPanelTargetDetails;
  }

  /**
   * The three group boxes share a 13-point SansSerif font, black text and the frame's second
   * background colour.
   */
  private GroupBox getGroupBoxTop() {
    if (this.groupBoxTop == null) {
      this.groupBoxTop = new GroupBox();
      this.groupBoxTop.setLayout(new BorderLayout());
      this.groupBoxTop.setFont(new Font("SansSerif", 0, 13));
      this.groupBoxTop.setForeground(Color.black);
      this.groupBoxTop.setBackground(MainFrame.secondBackground);
      this.groupBoxTop.add(getJTopPanel(), "Center");
    }
    return this.groupBoxTop;
  }

  private GroupBox getGroupBoxBottom1() {
    if (this.groupBoxBottom1 == null) {
      this.groupBoxBottom1 = new GroupBox();
      this.groupBoxBottom1.setLayout(new BorderLayout());
      this.groupBoxBottom1.setFont(new Font("SansSerif", 0, 13));
      this.groupBoxBottom1.setForeground(Color.black);
      this.groupBoxBottom1.setBackground(MainFrame.secondBackground);
      this.groupBoxBottom1.add(getJBottomPanel1(), "Center");
    }
    return this.groupBoxBottom1;
  }

  private GroupBox getGroupBoxBottom2() {
    if (this.groupBoxBottom2 == null) {
      this.groupBoxBottom2 = new GroupBox();
      this.groupBoxBottom2.setLayout(new BorderLayout());
      this.groupBoxBottom2.setFont(new Font("SansSerif", 0, 13));
      this.groupBoxBottom2.setForeground(Color.black);
      this.groupBoxBottom2.setBackground(MainFrame.secondBackground);
      this.groupBoxBottom2.add(getJBottomPanel2(), "Center");
    }
    return this.groupBoxBottom2;
  }

  private JScrollPane getJTopPanel() {
    if (this.jTopPanel == null) {
      this.jTopPanel = new JScrollPane();
      this.jTopPanel.setViewportView(getJTableMirrorPair());
    }
    return this.jTopPanel;
  }

  private JScrollPane getJBottomPanel1() {
    if (this.jBottomPanel1 == null) {
      this.jBottomPanel1 = new JScrollPane();
      this.jBottomPanel1.setViewportView(getJTableSourceDetail());
    }
    return this.jBottomPanel1;
  }

  private JScrollPane getJBottomPanel2() {
    if (this.jBottomPanel2 == null) {
      this.jBottomPanel2 = new JScrollPane();
      this.jBottomPanel2.setViewportView(getJTableTargetDetail());
    }
    return this.jBottomPanel2;
  }

  /**
   * Builds the read-only pair table over getDefaultTableModelSMP. The column setup below must come
   * after construction, because the columns are created from the model's header vector.
   */
  public JTable getJTableMirrorPair() {
    if (this.jTableSMP == null) {
      this.jTableSMP = new JTable(getDefaultTableModelSMP())
      {
        public boolean isCellEditable(int row, int column) {
          return false;
        }

        // Stretches the table to fill its viewport when the viewport is taller than the rows need,
        // so the area below the last row belongs to the table and not the bare viewport.
        public boolean getScrollableTracksViewportHeight() {
          Component container = getParent();

          if ((container instanceof JViewport))
            return container.getHeight() > getPreferredSize().height;
          return false;
        }
      };
      this.jTableSMP.addMouseListener(new RemoteReplicationPane_jTableMirrorPair_mouseAdapter(this));
      // the first column only holds the lookup key of the pair and stays hidden
      this.jTableSMP.getColumnModel().getColumn(0).setMinWidth(0);
      this.jTableSMP.getColumnModel().getColumn(0).setMaxWidth(0);
      this.jTableSMP.getColumnModel().getColumn(0).setPreferredWidth(0);
      this.jTableSMP.getColumnModel().getColumn(0).setWidth(0);
      // Columns 1 and up share colorRender; column 0 has zero width and is left with the default
      // renderer.
      for(int i = 1; i< this.jTableSMP.getColumnCount(); i++){
    	  this.jTableSMP.getColumnModel().getColumn(i).setCellRenderer(this.colorRender);
      }
    }
    return this.jTableSMP;
  }

  /**
   * getValueAt is overridden so each row keeps only its key in column 0. Every cell read resolves
   * that key to the live pair, so the other columns show the pair's current state without rows
   * being rewritten. When the key no longer resolves, column 0 still returns the key and every
   * other column returns null, which renders blank.
   */
  public DefaultTableModel getDefaultTableModelSMP() {
    if (this.defaultTableModelSMP == null) {
      this.defaultTableModelSMP = new DefaultTableModel()
      {
    	public Object getValueAt(int r, int c){
    	  String s = (String)((Vector)this.dataVector.elementAt(r)).elementAt(0);
    	  SMP virSMP = ToolLib.getVirtualSMP(RemoteReplicationPane.this.parent, s.split("[/]"));
    	  if (virSMP == null) {
    		  if(c == 0) return s;
    		  return null;
    	  }
    	  else {
    		  // Columns 1 to 8 give name, id, create time, sync complete time, status, split time,
    		  // sync commence time and type, each computed by ToolLib from the pair. Any column
    		  // number past 8 falls back to the key.
    		  switch (c) {
    		  case 0:
    			  return s;
    		  case 1:
    			  return virSMP.getName();
    		  case 2:
    			  return virSMP.getSMPIdString();
    		  case 3:
    			  return ToolLib.getSMPCreateTime(virSMP);
    		  case 4:
    			  return ToolLib.getSMPSyncCompleteTime(RemoteReplicationPane.this.parent, virSMP);
    		  case 5:
    			  return ToolLib.getSMPStatusString(RemoteReplicationPane.this.parent, virSMP);
    		  case 6:
    			  return ToolLib.getSMPSplitTime(RemoteReplicationPane.this.parent, virSMP);
    		  case 7:
    			  return ToolLib.getSMPSyncCommenceTime(RemoteReplicationPane.this.parent, virSMP);
    		  case 8:
    			  return ToolLib.getSMPType(RemoteReplicationPane.this.parent, virSMP);
    		  default:
    			  return s;
    		  }
    	  }
      }
      };
      // Passing null data with ToolLib's header vector leaves the model with those columns and no
      // rows.
      defaultTableModelSMP.setDataVector(null, ToolLib.getColSMP(this.parent));
    }
    return this.defaultTableModelSMP;
  }

  /**
   * Read-only detail table with the same viewport stretching as the pair table; only vertical grid
   * lines are drawn, with the frame's selection colours.
   */
  private JTable getJTableSourceDetail() {
    if (this.jTableSourceDetail == null) {
      this.jTableSourceDetail = new JTable(getDefaultTableModelSourceDetail())
      {
        public boolean isCellEditable(int row, int column)
        {
          return false;
        }

        public boolean getScrollableTracksViewportHeight() {
          Component container = getParent();

          if ((container instanceof JViewport))
            return container.getHeight() > getPreferredSize().height;
          return false;
        }
      };
      this.jTableSourceDetail.setSelectionBackground(MainFrame.selectedBackground);
      this.jTableSourceDetail.setSelectionForeground(MainFrame.selectedForeground);
      this.jTableSourceDetail.setShowVerticalLines(true);
      this.jTableSourceDetail.setShowHorizontalLines(false);
    }

    return this.jTableSourceDetail;
  }

  /**
   * Two-column model of item and description; initDetail clears and fills its rows.
   */
  private DefaultTableModel getDefaultTableModelSourceDetail()
  {
    if (this.defaultTableModelSourceDetail == null) {
      this.defaultTableModelSourceDetail = new DefaultTableModel();
      this.defaultTableModelSourceDetail.setDataVector(null, colSourceDetail());
    }
    return this.defaultTableModelSourceDetail;
  }

  /**
   * Built once and cached, so its titles keep the language in effect at first use.
   */
  private Vector colSourceDetail() {
    if (this.colSourceDetail == null) {
      this.colSourceDetail = new Vector();
      this.colSourceDetail.add(this.parent.getProperty("volumeCopyMirrorPane_table_Item"));
      this.colSourceDetail.add(this.parent.getProperty("volumeCopyMirrorPane_table_Desc"));
    }

    return this.colSourceDetail;
  }

  /**
   * Target side twin of getJTableSourceDetail, with the same read-only and stretching behaviour.
   */
  private JTable getJTableTargetDetail() {
    if (this.jTableTargetDetail == null) {
      this.jTableTargetDetail = new JTable(getDefaultTableModelTargetDetail())
      {
        public boolean isCellEditable(int row, int column)
        {
          return false;
        }

        public boolean getScrollableTracksViewportHeight() {
          Component container = getParent();

          if ((container instanceof JViewport))
            return container.getHeight() > getPreferredSize().height;
          return false;
        }
      };
      this.jTableTargetDetail.setSelectionBackground(MainFrame.selectedBackground);
      this.jTableTargetDetail.setSelectionForeground(MainFrame.selectedForeground);
      this.jTableTargetDetail.setShowVerticalLines(true);
      this.jTableTargetDetail.setShowHorizontalLines(false);
    }
    return this.jTableTargetDetail;
  }

  private DefaultTableModel getDefaultTableModelTargetDetail(){
    if (this.defaultTableModelTargetDetail == null) {
      this.defaultTableModelTargetDetail = new DefaultTableModel();
      this.defaultTableModelTargetDetail.setDataVector(null, colTargetDetail());
    }
    return this.defaultTableModelTargetDetail;
  }

  private Vector colTargetDetail() {
    if (this.colTargetDetail == null) {
      this.colTargetDetail = new Vector();
      this.colTargetDetail.add(this.parent.getProperty("volumeCopyMirrorPane_table_Item"));

      this.colTargetDetail.add(this.parent.getProperty("volumeCopyMirrorPane_table_Desc"));
    }

    return this.colTargetDetail;
  }

  /**
   * Rebuilds the popup each time it is shown. The menu object is kept but emptied. The two create
   * items are always added, and the rest depend on the selected pair.
   */
  private JPopupMenu getJPopupMenu1() {
    if (this.jPopupMenu1 == null) {
      this.jPopupMenu1 = new JPopupMenu();
    }
    this.jPopupMenu1.removeAll();
    this.jPopupMenu1.add(getJMenuItemCreateVC());
    this.jPopupMenu1.add(getJMenuItemCreateVM());
    SMP smp = getSelectedSMP();

    // With a pair selected, Delete is always offered. Every other pair item is left out when
    // ToolLib reports the pair's type as the localized NotAvailible string.
    if (smp != null) {
      this.jPopupMenu1.add(getJMenuItemDelete());
      if(ToolLib.getSMPType(this.parent,smp).equalsIgnoreCase(this.parent.getProperty("NotAvailible"))) {
   	  //do nothing
   	  }else {
   		  this.jPopupMenu1.add(getJMenuItemMapSourceA());
   		// Map source is enabled only while the pair has a source SMS. The slot B item is added
   		// only when the device has redundancy enabled.
   		this.getJMenuItemMapSourceA().setEnabled(smp.sourceSMS != null);
   		if (this.parent.getCurrentDevice().realDevice.isRedundantEnabled()) {
          this.jPopupMenu1.add(getJMenuItemMapSourceB());
           this.getJMenuItemMapSourceB().setEnabled(smp.sourceSMS != null);
          }
       	// getJMenuUnmap reads the selected pair again and hides itself when neither side has any
       	// LUN mapping.
       	this.jPopupMenu1.add(getJMenuUnmap());

          this.jPopupMenu1.add(getJMenuItemSetName());
          this.getJMenuItemSetName().setEnabled(true);

          // Sync and Async appear only for volume mirror pairs. For an async pair, Async is on and
          // Sync follows syncComplete. For any other pair, both are on only once the pair is
          // split; for example, a pair that is neither async nor split shows both greyed out.
          if (smp.isVolumeMirror()) {
            this.jPopupMenu1.add(getJMenuItemSync());
            this.jPopupMenu1.add(getJMenuItemAsync());
            if (smp.isAsyncVolPair()) {
              this.getJMenuItemAsync().setEnabled(true);
              if (smp.syncComplete())
                this.getJMenuItemSync().setEnabled(true);
              else
                this.getJMenuItemSync().setEnabled(false);
            }
            else {
              if (smp.isVolSplit()) {
                this.getJMenuItemSync().setEnabled(true);
                this.getJMenuItemAsync().setEnabled(true);
              }
              else {
                this.getJMenuItemSync().setEnabled(false);
                this.getJMenuItemAsync().setEnabled(false);
              }
            }
            this.jPopupMenu1.add(getJMenuItemSplit());
            // Split is enabled only when canDoOp reports 0 for splitOff; any other code greys it
            // out.
            if (smp.canDoOp("splitOff") == 0)
              this.getJMenuItemSplit().setEnabled(true);
            else {
              this.getJMenuItemSplit().setEnabled(false);
            }

          }

          this.jPopupMenu1.add(getJMenuItemPauseResume());
          // Pause/Resume is enabled while the sync has not completed.
          if (!smp.syncComplete())
            this.getJMenuItemPauseResume().setEnabled(true);
          else {
            this.getJMenuItemPauseResume().setEnabled(false);
          }
          this.jPopupMenu1.add(getJMenuItemSwitch());
          // Switch needs all three conditions: the pair is not a volume copy, neither side is
          // mapped according to ToolLib, and the sync is complete.
          if ((!smp.isVolumeCopy()) && (!ToolLib.isSMPSrcorDestMapped(this.parent, smp)) && (smp.syncComplete()))
            this.getJMenuItemSwitch().setEnabled(true);
          else {
            this.getJMenuItemSwitch().setEnabled(false);
          }
   	  }//end is not availible
    }

    // The checks below run after the per-pair rules and can only disable items. An expired remote
    // state, or a pair missing either side, turns off every operation except Delete and Map. These
    // items are cached, so a state left here carries into the next popup unless the rules above
    // set it again.
    if (this.parent.getCurrentDevice().isRemoteExpired())
    {
      this.getJMenuItemCreateVC().setEnabled(false);
      this.getJMenuItemCreateVM().setEnabled(false);
      this.getJMenuItemSetName().setEnabled(false);
      this.getJMenuItemSync().setEnabled(false);
      this.getJMenuItemAsync().setEnabled(false);
      this.getJMenuItemSplit().setEnabled(false);
      this.getJMenuItemPauseResume().setEnabled(false);
      this.getJMenuItemSwitch().setEnabled(false);
    }
    if((smp!=null)
       && (smp.sourceSMS==null || smp.destinationSMS==null)){
      this.getJMenuItemSetName().setEnabled(false);
      this.getJMenuItemSync().setEnabled(false);
      this.getJMenuItemAsync().setEnabled(false);
      this.getJMenuItemSplit().setEnabled(false);
      this.getJMenuItemPauseResume().setEnabled(false);
      this.getJMenuItemSwitch().setEnabled(false);
    }
    return this.jPopupMenu1;
  }

  /**
   * Resolves the selected row's key to its pair. It returns null when no row is selected or when
   * the key no longer resolves.
   */
  public SMP getSelectedSMP() {
    SMP smp = null;

    if (getJTableMirrorPair().getSelectedRow() != -1) {
      String r = (String)getDefaultTableModelSMP().getValueAt(getJTableMirrorPair().getSelectedRow(), 0);
      smp = ToolLib.getVirtualSMP(this.parent, r.split("[/]"));
    }
    return smp;
  }

  /**
   * Each action getter from here on creates its item once, with an anonymous action that forwards
   * to the matching Handler method. The label is set from the frame's properties at creation only.
   */
  private JMenuItem getJMenuItemCreateVC() {
    if (this.jMenuItemCreateVC == null) {
      this.jMenuItemCreateVC = new JMenuItem();
      this.jMenuItemCreateVC.setAction(new AbstractAction()
      {
        public void actionPerformed(ActionEvent event)
        {
          RemoteReplicationPane.this.handler.createVCActionPerformed(event);
        }
      });
      this.jMenuItemCreateVC.setText(this.parent.getProperty("RemoteReplication_menuItem_CreateVC"));
    }
    return this.jMenuItemCreateVC;
  }

  private JMenuItem getJMenuItemCreateVM() {
    if (this.jMenuItemCreateVM == null) {
      this.jMenuItemCreateVM = new JMenuItem();
      this.jMenuItemCreateVM.setAction(new AbstractAction()
      {
        public void actionPerformed(ActionEvent event)
        {
          RemoteReplicationPane.this.handler.createVMActionPerformed(event);
        }
      });
      this.jMenuItemCreateVM.setText(this.parent.getProperty("RemoteReplication_menuItem_CreateVM"));
    }
    return this.jMenuItemCreateVM;
  }

  private JMenuItem getJMenuItemDelete() {
    if (this.jMenuItemDelete == null) {
      this.jMenuItemDelete = new JMenuItem();
      this.jMenuItemDelete.setAction(new AbstractAction()
      {
        public void actionPerformed(ActionEvent event)
        {
          RemoteReplicationPane.this.handler.deleteActionPerformed(event);
        }
      });
      this.jMenuItemDelete.setText(this.parent.getProperty("volumeCopyMirrorPane_menuItem_Del"));
    }
    return this.jMenuItemDelete;
  }

  private JMenuItem getJMenuItemMapSourceA()
  {
    if (this.jMenuItemMapSourceA == null) {
      this.jMenuItemMapSourceA = new JMenuItem();
      this.jMenuItemMapSourceA.setAction(new AbstractAction()
      {
        public void actionPerformed(ActionEvent event)
        {
          // The two booleans are slot A and source side, so true, true maps the source through
          // slot A.
          RemoteReplicationPane.this.handler.mapActionPerformed(event,true, true);
        }
      });
      // The label is chosen once: the plain LUN text without redundancy, the MapPidLun text with
      // redundancy but no assignment by location, and otherwise the slot A text.
      if (!this.parent.getCurrentDevice().realDevice.isRedundantEnabled())
        this.jMenuItemMapSourceA.setText(this.parent.getProperty("volumeCopyMirrorPane_menuItem_MapLun"));
      else if (!this.parent.getCurrentDevice().realDevice.isAssignByLocation())
        this.jMenuItemMapSourceA.setText(this.parent.getProperty("volumeCopyMirrorPane_menuItem_MapPidLun"));
      else {
        this.jMenuItemMapSourceA.setText(this.parent.getProperty("volumeCopyMirrorPane_menuItem_MapSlotALun"));
      }
    }

    return this.jMenuItemMapSourceA;
  }

  private JMenuItem getJMenuItemMapSourceB()
  {
    if (this.jMenuItemMapSourceB == null) {
      this.jMenuItemMapSourceB = new JMenuItem();
      this.jMenuItemMapSourceB.setAction(new AbstractAction()
      {
        public void actionPerformed(ActionEvent event)
        {
          RemoteReplicationPane.this.handler.mapActionPerformed(event,false, true);
        }
      });
      // Added to the popup only when redundancy is enabled, so it only chooses between the Sid
      // text and the slot B text.
      if (!this.parent.getCurrentDevice().realDevice.isAssignByLocation())
        this.jMenuItemMapSourceB.setText(this.parent.getProperty("volumeCopyMirrorPane_menuItem_MapSidLun"));
      else {
        this.jMenuItemMapSourceB.setText(this.parent.getProperty("volumeCopyMirrorPane_menuItem_MapSlotBLun"));
      }
    }

    return this.jMenuItemMapSourceB;
  }

  private JMenuItem getJMenuItemMapTargetA() {
    if (this.jMenuItemMapTargetA == null) {
      this.jMenuItemMapTargetA = new JMenuItem();
      this.jMenuItemMapTargetA.setAction(new AbstractAction()
      {
        public void actionPerformed(ActionEvent event)
        {
          RemoteReplicationPane.this.handler.mapActionPerformed(event,true, false);
        }
      });
      if (!this.parent.getCurrentDevice().realDevice.isRedundantEnabled())
        this.jMenuItemMapTargetA.setText(this.parent.getProperty("volumeCopyMirrorPane_menuItem_MapTargetLun"));
      else if (!this.parent.getCurrentDevice().realDevice.isAssignByLocation())
        this.jMenuItemMapTargetA.setText(this.parent.getProperty("volumeCopyMirrorPane_menuItem_MapTargetPidLun"));
      else {
        this.jMenuItemMapTargetA.setText(this.parent.getProperty("volumeCopyMirrorPane_menuItem_MapTargetSlotALun"));
      }
    }

    return this.jMenuItemMapTargetA;
  }

  private JMenuItem getJMenuItemMapTargetB() {
    if (this.jMenuItemMapTargetB == null) {
      this.jMenuItemMapTargetB = new JMenuItem();
      this.jMenuItemMapTargetB.setAction(new AbstractAction() {
        public void actionPerformed(ActionEvent event) {
          RemoteReplicationPane.this.handler.mapActionPerformed(event,false, false);
        }
      });
      if (!this.parent.getCurrentDevice().realDevice.isAssignByLocation())
        this.jMenuItemMapTargetB.setText(this.parent.getProperty("volumeCopyMirrorPane_menuItem_MapTargetSidLun"));
      else {
        this.jMenuItemMapTargetB.setText(this.parent.getProperty("volumeCopyMirrorPane_menuItem_MapTargetSlotBLun"));
      }
    }

    return this.jMenuItemMapTargetB;
  }

  /**
   * Rebuilds the Unmap submenu from the current LUN mappings of both sides of the selected pair.
   * Each side's DummySMS is found by identity with the pair's SMS; if several match, the last one
   * wins. A side with no SMS or no match contributes an empty list.
   */
  private JMenu getJMenuUnmap() {
   if (this.jMenuUnmap == null) {
     this.jMenuUnmap = new JMenu();
   }

    DummySMS smsA =null;
    if(getSelectedSMP().sourceSMS!=null){
    	Collection<DummySMS> smses = parent.getCurrentDevice().SMSs.values();
	    Iterator<DummySMS> iter = smses.iterator();
	    while(iter.hasNext()){
	    	DummySMS sms = iter.next();
	    	if(sms.realSMS==this.getSelectedSMP().sourceSMS){
	    		smsA = sms;
	    	}
	    }
    }
    // Each map entry is an int array of channel, SCSI id, LUN and filter index, where -1 means no
    // filter.
    Vector vecA = new Vector();
    if(smsA!=null){
    	vecA = smsA.getLunMap();
    }

    DummySMS smsB =null;
    if(getSelectedSMP().destinationSMS!=null){
    	Collection<DummySMS> smses = parent.getCurrentDevice().SMSs.values();
    	Iterator<DummySMS> iter = smses.iterator();
    	while(iter.hasNext()){
    		DummySMS sms = iter.next();
    		if(sms.realSMS==this.getSelectedSMP().destinationSMS){
    			smsB = sms;
    		}
    	}
    }
    Vector vecB = new Vector();
    if(smsB!=null){
    	vecB = smsB.getLunMap();
    }

    // The submenu and the LUN map menu start empty and hidden. Both become visible only when at
    // least one side has an entry.
    JMenu menuLunMap =this.getJmenuLunMap_mnu();
    menuLunMap.removeAll();
    menuLunMap.setVisible(false);
    this.jMenuUnmap.removeAll();
    this.jMenuUnmap.setVisible(false);
    this.jMenuUnmap.setText(this.parent.getProperty("volumeCopyMirrorPane_menuItem_Unmap"));
    if(vecA.size()>0 || vecB.size()>0){
    	for(int i=0; i<vecA.size(); i++){
    		int intArr[] = (int[])vecA.get(i);
			JMenuItem menuItem = new JMenuItem();
			// For example, {2, 0, 1, -1} gives "Source: CHL 2 / ID 0 / LUN 1", and {2, 0, 1, 3}
			// adds " / FILTER 3". The action command carries the side and the entry's index, such
			// as "UNMAP_SRC 0", which unmapActionPerformed parses back.
			if(intArr[3]==-1){
				menuItem.setText("Source: CHL "+intArr[0]+" / ID "+intArr[1] + " / LUN "+intArr[2]);
				menuItem.setActionCommand("UNMAP_SRC "+i);
				menuItem.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						RemoteReplicationPane.this.handler.unmapActionPerformed(e);
					}
				});
			}else{
				menuItem.setText("Source: CHL "+intArr[0]+" / ID "+intArr[1] + " / LUN "+intArr[2] + " / FILTER "+intArr[3]);
				menuItem.setActionCommand("UNMAP_SRC "+i);
				menuItem.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						RemoteReplicationPane.this.handler.unmapActionPerformed(e);
					}
				});
			}
			this.jMenuUnmap.add(menuItem);
    	}

    	for(int i=0; i<vecB.size(); i++){
    		int intArr[] = (int[])vecB.get(i);
    		JMenuItem menuItem = new JMenuItem();
    		if(intArr[3]==-1){
    			menuItem.setText("Target: CHL "+intArr[0]+" / ID "+intArr[1] + " / LUN "+intArr[2]);
    			// Target entries use the prefix UNMAP_Target, and their index counts within the
    			// target's own list. unmapActionPerformed treats any command that does not start
    			// with UNMAP_SRC as a target command.
    			menuItem.setActionCommand("UNMAP_Target "+i);
    			menuItem.addActionListener(new ActionListener(){
    				public void actionPerformed(ActionEvent e){
    					RemoteReplicationPane.this.handler.unmapActionPerformed(e);
    				}
    			});
    		}else{
    			menuItem.setText("Target: CHL "+intArr[0]+" / ID "+intArr[1] + " / LUN "+intArr[2] + " / FILTER "+intArr[3]);
    			menuItem.setActionCommand("UNMAP_Target "+i);
    			menuItem.addActionListener(new ActionListener(){
    				public void actionPerformed(ActionEvent e){
    					RemoteReplicationPane.this.handler.unmapActionPerformed(e);
    				}
    			});
    		}
    		this.jMenuUnmap.add(menuItem);
    	}
    	menuLunMap.setVisible(true);
        this.jMenuUnmap.setVisible(true);
    }

   return this.jMenuUnmap;
}


  /**
   * Cached menu that getJMenuUnmap empties and shows or hides together with the Unmap menu.
   */
  private JMenu getJmenuLunMap_mnu() {
	if(this.jmenuLunMap_mnu ==null) {
		this.jmenuLunMap_mnu = new JMenu();
	}
	return this.jmenuLunMap_mnu;
}

private JMenuItem getJMenuItemSetName() {
    if (this.jMenuItemSetName == null) {
      this.jMenuItemSetName = new JMenuItem();
      this.jMenuItemSetName.setAction(new AbstractAction()
      {
        public void actionPerformed(ActionEvent event)
        {
          RemoteReplicationPane.this.handler.setNameActionPerformed(event);
        }
      });
      this.jMenuItemSetName.setText(this.parent.getProperty("volumeCopyMirrorPane_menuItem_SetName"));
    }
    return this.jMenuItemSetName;
  }

  private JMenuItem getJMenuItemSync() {
    if (this.jMenuItemSync == null) {
      this.jMenuItemSync = new JMenuItem();
      this.jMenuItemSync.setAction(new AbstractAction()
      {
        public void actionPerformed(ActionEvent event)
        {
          RemoteReplicationPane.this.handler.syncActionPerformed(event);
        }
      });
      this.jMenuItemSync.setText(this.parent.getProperty("volumeCopyMirrorPane_menuItem_Sync"));
    }
    return this.jMenuItemSync;
  }

  private JMenuItem getJMenuItemAsync() {
    if (this.jMenuItemAsync == null) {
      this.jMenuItemAsync = new JMenuItem();
      this.jMenuItemAsync.setAction(new AbstractAction()
      {
        public void actionPerformed(ActionEvent event)
        {
          RemoteReplicationPane.this.handler.asyncActionPerformed(event);
        }
      });
      this.jMenuItemAsync.setText(this.parent.getProperty("volumeCopyMirrorPane_menuItem_Async"));
    }
    return this.jMenuItemAsync;
  }

  private JMenuItem getJMenuItemSplit() {
    if (this.jMenuItemSplit == null) {
      this.jMenuItemSplit = new JMenuItem();
      this.jMenuItemSplit.setAction(new AbstractAction()
      {
        public void actionPerformed(ActionEvent event)
        {
          RemoteReplicationPane.this.handler.splitActionPerformed(event);
        }
      });
      this.jMenuItemSplit.setText(this.parent.getProperty("volumeCopyMirrorPane_menuItem_Split"));
    }
    return this.jMenuItemSplit;
  }

  private JMenuItem getJMenuItemPauseResume() {
    if (this.jMenuItemPauseResume == null) {
      this.jMenuItemPauseResume = new JMenuItem();
      this.jMenuItemPauseResume.setAction(new AbstractAction()
      {
        public void actionPerformed(ActionEvent event)
        {
          RemoteReplicationPane.this.handler.pauseResumeActionPerformed(event);
        }
      });
      this.jMenuItemPauseResume.setText(this.parent.getProperty("volumeCopyMirrorPane_menuItem_PauseResume"));
    }
    return this.jMenuItemPauseResume;
  }

  private JMenuItem getJMenuItemSwitch() {
    if (this.jMenuItemSwitch == null) {
      this.jMenuItemSwitch = new JMenuItem();
      this.jMenuItemSwitch.setAction(new AbstractAction()
      {
        public void actionPerformed(ActionEvent event)
        {
          RemoteReplicationPane.this.handler.switchActionPerformed(event);
        }
      });
      this.jMenuItemSwitch.setText(this.parent.getProperty("volumeCopyMirrorPane_menuItem_Switch"));
    }
    return this.jMenuItemSwitch;
  }

  /**
   * Resumes polling from a SwingWorker thread. This method is synchronized on the pane, while the
   * polling thread's run is synchronized on the thread object, so the two do not share a lock.
   */
  synchronized void this_ancestorAdded(AncestorEvent event)
  {
    SwingWorker worker = new SwingWorker()
    {
      public Object construct()
      {
        RemoteReplicationPane.this.pollingThread.setContinue();
        return this;
      } } ;
    worker.start();
  }

  /**
   * The polling loop sees the new status at its next check and then waits.
   */
  void this_ancestorRemoved(AncestorEvent event)
  {
    this.pollingThread.setPause();
  }

  /**
   * Accessors for the node and listener built in jbInit.
   */
  public DefaultMutableTreeNode getRootNode() { return this.rootNode; }

  public TreeSelectionListener getTreeSelectionListener()
  {
    return this.treeListener;
  }

  /**
   * A null event does nothing. i holds the column under the pointer, starting at 0. The popup
   * opens on the platform popup trigger, on any right-button click, or on a left click in column
   * 0. columnAtPoint gives -1 outside all columns, which never matches 0.
   */
  public void jTableSMP_mouseClicked(MouseEvent event) {
    int i = 0;
    if (event != null) i = getJTableMirrorPair().columnAtPoint(new Point(event.getX(), event.getY()));
    if ((event != null) && ((event.isPopupTrigger()) || (event.getButton() == 3) || ((i == 0) && (event.getButton() == 1))))
    {
      getJPopupMenu1().show(getJTableMirrorPair(), event.getX(), event.getY());
    }

    // A left click with a selected row refreshes both detail tables for that pair, if it still
    // exists: a row whose pair is gone keeps its key until the next rebuild.
    if ((event != null) && (event.getButton() == 1) && (getJTableMirrorPair().getSelectedRow() != -1)) {
      String r = (String)getDefaultTableModelSMP().getValueAt(getJTableMirrorPair().getSelectedRow(), 0);
      SMP smp = ToolLib.getVirtualSMP(this.parent, r.split("[/]"));
      if (smp != null) initDetail(smp);
    }
  }

  /**
   * Refills both detail tables for one pair, source first and then target, each starting with the
   * pair id row. A side without an SMS shows only that pair id row.
   */
  private void initDetail(SMP smp)
  {
    int k;
    for(k= ((DefaultTableModel)getJTableSourceDetail().getModel()).getRowCount() -1; k>=0; k--){
         ((DefaultTableModel)getJTableSourceDetail().getModel()).removeRow(k);
    }
    getDefaultTableModelSourceDetail().addRow(new Object[] { this.parent.getProperty("volumeCopyMirrorPane_table_SMP_Id"), smp.getSMPIdString() });
    if (smp.sourceSMS != null)
    {
      getDefaultTableModelSourceDetail().addRow(new Object[] { this.parent.getProperty("volumeCopyMirrorPane_table_SMS_Id"), smp.sourceSMS.getSMSIdString() });
      // A local SMS with partition index -1 shows a virtual volume id. Any other local SMS shows
      // LD/LV id, name, partition index and partition name. A remote SMS shows the device uid,
      // volume id and partition index of the matching RemoteMediaExtent, or no extra rows when
      // none is found.
      if (!ToolLib.isSMSRemoteMe(this.parent, smp.sourceSMS)) {
    	  if(smp.sourceSMS.getPartitionIndex()==-1) {
    		  getDefaultTableModelSourceDetail().addRow(new Object[]{this.parent.getProperty("volumeCopyMirrorPane_table_VV_Id"), smp.sourceSMS.getAffLogicalMediaIdString()});
    	  }else {
    		  // Both lookups use the same id. The name comes from the LD when one exists and is
    		  // blank otherwise. The partition name comes from the LD if present, else from the
    		  // LV, and is indexed by the partition tag, not the partition index.
    		  DummyLD ld = this.parent.getCurrentDevice().getLd(smp.sourceSMS.getLdLvId());
    		  DummyLV lv = this.parent.getCurrentDevice().getLv(smp.sourceSMS.getLdLvId());
    		  getDefaultTableModelSourceDetail().addRow(new Object[]{this.parent.getProperty("volumeCopyMirrorPane_table_LDLV_Id"), smp.sourceSMS.getLdLvIdString()});
    		  getDefaultTableModelSourceDetail().addRow(new Object[]{this.parent.getProperty("volumeCopyMirrorPane_table_LDLV_Name"), ld != null ? ld.getName() : ""});
    		  getDefaultTableModelSourceDetail().addRow(new Object[]{this.parent.getProperty("volumeCopyMirrorPane_table_PartitionIdx"), smp.sourceSMS.getPartitionIndex()});
    		  getDefaultTableModelSourceDetail().addRow(new Object[]{this.parent.getProperty("volumeCopyMirrorPane_table_PartitionName"), ld != null ? ld.realLD.partitionName[smp.sourceSMS.getPartitionTag()] : lv.realLV.partitionName[smp.sourceSMS.getPartitionTag()]});
    	  }
      }else {
    	  RemoteMediaExtent me =this.parent.getCurrentDevice().realDevice.getRemoteMe(smp.sourceSMS.getLdLvId(), smp.sourceSMS.getPartitionTag());
    	  if(me!=null) {
    		  getDefaultTableModelSourceDetail().addRow(new Object[]{this.parent.getProperty("volumeCopyMirrorPane_table_Device_Id"), me.getDeviceUid()});
    		  getDefaultTableModelSourceDetail().addRow(new Object[]{this.parent.getProperty("volumeCopyMirrorPane_table_LDLV_Id"), me.getLogicalVolumeIDString()});
    		  getDefaultTableModelSourceDetail().addRow(new Object[]{this.parent.getProperty("volumeCopyMirrorPane_table_PartitionIdx"), me.getPartIdx()});
    	  }
      }
      // The size, mapped state and SAS id rows end each side, for local and remote SMSes alike.
      getDefaultTableModelSourceDetail().addRow(new Object[] { this.parent.getProperty("volumeCopyMirrorPane_table_Size"), smp.sourceSMS.getSize() });
      getDefaultTableModelSourceDetail().addRow(new Object[] { this.parent.getProperty("volumeCopyMirrorPane_table_Mapped"), ToolLib.getSrcSMSMapped(this.parent, smp) });
      getDefaultTableModelSourceDetail().addRow(new Object[] { this.parent.getProperty("volumeCopyMirrorPane_table_SAS_Id"), smp.sourceSMS.getSASIdString() });

    }
    // The target table is filled by the same rules from destinationSMS, with
    // ToolLib.getDestSMSMapped for the mapped row.
    for(k= ((DefaultTableModel)getJTableTargetDetail().getModel()).getRowCount()-1; k>=0; k--){
        ((DefaultTableModel)getJTableTargetDetail().getModel()).removeRow(k);
    }
    getDefaultTableModelTargetDetail().addRow(new Object[] { this.parent.getProperty("volumeCopyMirrorPane_table_SMP_Id"), smp.getSMPIdString() });
    if (smp.destinationSMS != null)
    {
      getDefaultTableModelTargetDetail().addRow(new Object[] { this.parent.getProperty("volumeCopyMirrorPane_table_SMS_Id"), smp.destinationSMS.getSMSIdString() });
      if (!ToolLib.isSMSRemoteMe(this.parent, smp.destinationSMS)) {
    	  if(smp.destinationSMS.getPartitionIndex()==-1) {
    		  getDefaultTableModelTargetDetail().addRow(new Object[]{this.parent.getProperty("volumeCopyMirrorPane_table_VV_Id"), smp.destinationSMS.getAffLogicalMediaIdString()});
    	  }else {
    		  DummyLD ld = this.parent.getCurrentDevice().getLd(smp.destinationSMS.getLdLvId());
    		  DummyLV lv = this.parent.getCurrentDevice().getLv(smp.destinationSMS.getLdLvId());
    		  getDefaultTableModelTargetDetail().addRow(new Object[]{this.parent.getProperty("volumeCopyMirrorPane_table_LDLV_Id"), smp.destinationSMS.getLdLvIdString()});
    		  getDefaultTableModelTargetDetail().addRow(new Object[]{this.parent.getProperty("volumeCopyMirrorPane_table_LDLV_Name"), ld != null ? ld.getName() : ""});
    		  getDefaultTableModelTargetDetail().addRow(new Object[]{this.parent.getProperty("volumeCopyMirrorPane_table_PartitionIdx"), smp.destinationSMS.getPartitionIndex()});
    		  getDefaultTableModelTargetDetail().addRow(new Object[]{this.parent.getProperty("volumeCopyMirrorPane_table_PartitionName"), ld != null ? ld.realLD.partitionName[smp.destinationSMS.getPartitionTag()] : lv.realLV.partitionName[smp.destinationSMS.getPartitionTag()]});
    	  }
      }else {
    	  RemoteMediaExtent me = this.parent.getCurrentDevice().realDevice.getRemoteMe(smp.destinationSMS.getLdLvId(),smp.destinationSMS.getPartitionTag());
    	  if(me!=null) {
    		  getDefaultTableModelTargetDetail().addRow(new Object[]{this.parent.getProperty("volumeCopyMirrorPane_table_Device_Id"), me.getDeviceUid()});
    		  getDefaultTableModelTargetDetail().addRow(new Object[]{this.parent.getProperty("volumeCopyMirrorPane_table_LDLV_Id"), me.getLogicalVolumeIDString()});
    		  getDefaultTableModelTargetDetail().addRow(new Object[]{this.parent.getProperty("volumeCopyMirrorPane_table_PartitionIdx"), me.getPartIdx()});
    	  }
      }
      getDefaultTableModelTargetDetail().addRow(new Object[] { this.parent.getProperty("volumeCopyMirrorPane_table_Size"), smp.destinationSMS.getSize() });
      getDefaultTableModelTargetDetail().addRow(new Object[] { this.parent.getProperty("volumeCopyMirrorPane_table_Mapped"), ToolLib.getDestSMSMapped(this.parent, smp) });
      getDefaultTableModelTargetDetail().addRow(new Object[] { this.parent.getProperty("volumeCopyMirrorPane_table_SAS_Id"), smp.destinationSMS.getSASIdString()});
    }
  }

  /**
   * Bodies of the menu actions. Most of them return when the pair table is empty, and show a
   * select-first notice when the selection does not resolve to a pair.
   */
  class Handler
  {
    Handler()
    {
    }

    /**
     * Both create actions need at least one LD/LV on the device and show a warning otherwise. They
     * open the same frame and differ only in the last argument to show.
     */
    public void createVCActionPerformed(ActionEvent event)
    {
      if (RemoteReplicationPane.this.parent.getCurrentDevice().lstmodLdLvAll.size() > 0)
        RemoteReplicationPane.this.createRemoteReplicationFrame.show(2, 1, 2);
      else
        RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent.getProperty("RemoteReplication_Msg_noLDExist"), RemoteReplicationPane.this.parent.getProperty("notificationDialogTitle_Warning"), 2);
    }

    public void createVMActionPerformed(ActionEvent event)
    {
      if (RemoteReplicationPane.this.parent.getCurrentDevice().lstmodLdLvAll.size() > 0)
        RemoteReplicationPane.this.createRemoteReplicationFrame.show(2, 1, 1);
      else
        RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent.getProperty("RemoteReplication_Msg_noLDExist"), RemoteReplicationPane.this.parent.getProperty("notificationDialogTitle_Warning"), 2);

    }

    /**
     * Asks for confirmation, where 0 is the yes answer, then deletes the selected pair and its
     * SMSes on a worker thread. The modal freeze dialog is shown after the worker starts, so this
     * call blocks until the worker hides it; each exit from the worker hides it.
     */
    public void deleteActionPerformed(ActionEvent event)
    {
      if (RemoteReplicationPane.this.getJTableMirrorPair().getRowCount() == 0) return;
      int i = RemoteReplicationPane.this.msg.showConfirmDialog(RemoteReplicationPane.this.parent.getProperty("SplitMirror_Msg_askDelVP") + " ?", RemoteReplicationPane.this.parent.getProperty("notificationDialogTitle_Question"), 0, 3);

      if (i == 0)
        try {
          RemoteReplicationPane.this.parent.m_freezeDlg.setModal(true);
          RemoteReplicationPane.this.parent.m_freezeDlg.setMsg(RemoteReplicationPane.this.parent.getProperty("operateSnapShot_deletingSMP"));
          SwingWorker worker = new SwingWorker(){
              public Object construct(){
                  try
                  {
                    // The pair is read from the selection when the worker runs. Both SMS
                    // references are saved before delMe, because they are still needed once the
                    // pair is gone.
                    SMP smp = RemoteReplicationPane.this.getSelectedSMP();
                    SMS src = smp.sourceSMS;
                    SMS dst = smp.destinationSMS;
                    smp.delMe();
                    try {
                      // polls until refreshing the deleted pair fails
                      while(true){
                        try{
                        Thread.sleep(500);
                        }catch(InterruptedException ex){
                          ex.printStackTrace();
                        }
                        smp.device.refreshEIObjectData(smp);
                      }
                    }catch (Exception ex)
                    {
                      // Reached when refreshing the deleted pair throws. The device's SMS and SMP
                      // lists are reloaded first, so the scan below sees the remaining pairs.
                      // Those pairs are then compared by the source's logical media id.
                      int inUse=0;
                      RemoteReplicationPane.this.parent.getCurrentDevice().realDevice.initAllSMSAndSMP();
                      ArrayList pairs=RemoteReplicationPane.this.parent.getCurrentDevice().realDevice.dataManager.getEIObjects(32);
                      // the source is kept while another pair still uses the same media
                      if(src!=null){
                          for(Object obj:pairs){
                               SMP tmp=(SMP)obj;
                               if(tmp.sourceSMS==null) continue;
                               if(tmp.sourceSMS.getAffLogicalMediaId()==src.getAffLogicalMediaId()){
                                   inUse=1;
                                   break;
                               }
                           }
                       }
                       // The destination SMS is deleted whenever it exists. A delMe failure here
                       // goes to the outer catches below, which hide the freeze dialog and report
                       // the failure.
                       if(inUse==0 && src!=null)
                           src.delMe();
                       if(dst!=null)
                           dst.delMe();
                       RemoteReplicationPane.this.parent.m_freezeDlg.setVisible(false);
                    }
                  }
                  catch (EIException eiException)
                  {
                    RemoteReplicationPane.this.parent.m_freezeDlg.setVisible(false);
                    // Only status 1 gets its own message. Any other EIException status is a
                    // failed deletion.
                    if (eiException.status == 1)
                    {
                      RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent.getProperty("configSnapshot_operationIsInProgress"), RemoteReplicationPane.this.parent.getProperty("notificationDialogTitle_Error"), 0);
                    }
                    else
                      RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent.getProperty("SplitMirror_DelSMPFailed") + " !", RemoteReplicationPane.this.parent.getProperty("notificationDialogTitle_Error"), 0);
                  }
                  catch (Exception ex)
                  {
                    Tool.printDebugMsg(ex);
                    ex.printStackTrace();
                    RemoteReplicationPane.this.parent.m_freezeDlg.setVisible(false);
                    RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent.getProperty("SplitMirror_DelSMPFailed") + " !", RemoteReplicationPane.this.parent.getProperty("notificationDialogTitle_Error"), 0);
                  }

                  return this;
              } } ;
          worker.start();
          // Shown after start so the worker is already running; this modal call returns once the
          // worker hides the dialog.
          RemoteReplicationPane.this.parent.m_freezeDlg.setVisible(true);
        } catch (Exception ex) {
          ex.printStackTrace();
          RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent.getProperty("SplitMirror_DelSMPFailed") + " !", RemoteReplicationPane.this.parent.getProperty("notificationDialogTitle_Error"), 0);
        }
    }

    /**
     * flag selects slot A (true) or B, and isSrc selects the side. The wrapping DummySMS is found
     * by identity with that side's SMS and handed to the LUN frame. For the target of a pair with
     * a remote media extent, the frame is also switched to remote mapping with that SMS.
     */
    public void mapActionPerformed(ActionEvent event,boolean flag,boolean isSrc)
    {
    	if (RemoteReplicationPane.this.getJTableMirrorPair().getRowCount() == 0)
    		return;

    	SMP smp = RemoteReplicationPane.this.getSelectedSMP();
    	if (smp == null) {
    		RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"), RemoteReplicationPane.this.parent.getProperty("MessageTitleInfo"), 1);

    		return;
    	}

    	{
    		DummySMS dummySMSA = null;
    		if(isSrc){
    			Collection<DummySMS> smses = parent.getCurrentDevice().SMSs.values();
    			for(DummySMS sms:smses){
    				if(sms.realSMS==smp.sourceSMS){
    					dummySMSA = sms;
    				}
    			}
    		}else{
    			Collection<DummySMS> smses = parent.getCurrentDevice().SMSs.values();
    			for(DummySMS sms:smses){
    				if(sms.realSMS==smp.destinationSMS){
    					dummySMSA = sms;
    				}
    			}
    		}
    		if(ToolLib.isSMPwithRemoteMe(RemoteReplicationPane.this.parent,smp)&&!isSrc){
    			RemoteReplicationPane.this.parent.hostlunpanel.lunframe.setMapFromRemoteMe(true);
    			RemoteReplicationPane.this.parent.hostlunpanel.lunframe.setRemoteSMS(dummySMSA);
    		}
    		RemoteReplicationPane.this.parent.hostlunpanel.lunframe.setMapObj(dummySMSA);
    		// Goes through the frame's remoteReplicationPane field rather than this. lunMapWithSMS
    		// blocks in the modal dialog, so initModels runs only after the dialog closes.
    		RemoteReplicationPane.this.parent.remoteReplicationPane.lunMapWithSMS(flag);
    		dummySMSA.initModels();
    	}
    }

    /**
     * Confirms with the user, then removes one LUN mapping or filter named by the menu entry's
     * action command. The text after the first space is the index into the chosen side's LUN map;
     * for example, "UNMAP_Target 3" gives 3.
     */
    public void unmapActionPerformed(ActionEvent e){
    	if (RemoteReplicationPane.this.getJTableMirrorPair().getRowCount() == 0)
    		return;

        SMP smp = RemoteReplicationPane.this.getSelectedSMP();
        if (smp == null) {
        	RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"), RemoteReplicationPane.this.parent.getProperty("MessageTitleInfo"), 1);

        	return;
        }
        int ans = RemoteReplicationPane.this.msg.showConfirmDialog(RemoteReplicationPane.this.parent.getProperty("RemoteReplication_Msg_unmapFilter")+" ?", RemoteReplicationPane.this.parent.getProperty("notificationDialogTitle_Question"), 0, 3);
	    if(ans==JOptionPane.OK_OPTION){
	    	DummySMS dummySMSA = null;
	    	if(e.getActionCommand().startsWith("UNMAP_SRC")){
	    		Collection<DummySMS> smses = parent.getCurrentDevice().SMSs.values();
	    		for(DummySMS sms:smses){
	    			if(sms.realSMS==smp.sourceSMS){
	    				dummySMSA = sms;
	    			}
	    		}
	    	}else{
	    		Collection<DummySMS> smses = parent.getCurrentDevice().SMSs.values();
	    		for(DummySMS sms:smses){
	    			if(sms.realSMS==smp.destinationSMS){
	    				dummySMSA = sms;
	    			}
	    		}
	    	}
	    	int index = e.getActionCommand().indexOf(" ");
			int unmapIndex = Integer.parseInt(e.getActionCommand().substring(index+1, e.getActionCommand().length()));
	    	int[] intArr = (int[])dummySMSA.getLunMap().get(unmapIndex);
	    	int chl = intArr[0];
			int scsiid = intArr[1];
			int lun    = intArr[2];
			int filter = intArr[3];
			boolean deleted = false;
			// Searches the host channels for one with the mapping's physical channel number and at
			// least one SCSI id. The deleted flag stops every loop after the first removal.
			Iterator<Map.Entry<String ,DummyChannel>> iter = RemoteReplicationPane.this.parent.getCurrentDevice().HCs.entrySet().iterator();
	    	while(iter.hasNext()&&!deleted){
	    		DummyChannel channel = (DummyChannel)iter.next().getValue();
	    		if(channel.pscsiid.isEmpty() && channel.sscsiid.isEmpty()) continue;
	    		if(channel.getChannelPhysicalNum()!=chl) continue;
	    		DummySCSIID scsiid_obj[] = new DummySCSIID[channel.pscsiid.size()];
	    		DummySCSIID scsiid2_obj[] = new DummySCSIID[channel.sscsiid.size()];
	    		channel.pscsiid.values().toArray(scsiid_obj);
	    		channel.sscsiid.values().toArray(scsiid2_obj);
	    		// g walks the primary and then the secondary SCSI ids as one sequence. With 2
	    		// primary and 3 secondary ids, g runs from 0 to 4, and g = 3 reads secondary index
	    		// 1.
	    		for(int g=0; g< channel.pscsiid.size()+channel.sscsiid.size()&& !deleted; g++){
	    			DummySCSIID  scsiidobj;
	    			if(g < channel.pscsiid.size()){
	    				scsiidobj = scsiid_obj[g];
	    			}else{
	    				scsiidobj = scsiid2_obj[g-channel.pscsiid.size()];
	    			}
	    			if(scsiidobj.scsiid!=scsiid) continue;
	    			DummySCSIID dummySCSIID_obj = scsiidobj;
	    			// On the matching SCSI id, each LUN slot from lowlun to maxlun is checked for
	    			// the LUN number. A plain LUN is removed when the entry has no filter. On an
	    			// extended LUN, the filter at position filter in iteration order is removed
	    			// instead. Each removal rebuilds the pair table.
	    			for(int k=DummySCSIID.lowlun;k<=DummySCSIID.maxlun&&!deleted; k++){
	    				DummyLun dummyLun = dummySCSIID_obj.dummylun[k];
	    				if(dummyLun.lunno!=lun) continue;
	    				if(!dummyLun.extended && filter==-1){
	    					dummySCSIID_obj.removelun(lun,channel.logicalNum,dummyLun.partitionno,RemoteReplicationPane.this.parent);
	    					deleted=true;
	    					RemoteReplicationPane.this.initValue();
	    				}else if(dummyLun.extended && filter>=0){
	    					int ii=0;
	    					Iterator<DummyFilter> iter2 = dummyLun.Filters.iterator();
	    					while(iter2.hasNext()&&!deleted){
	    						DummyFilter dFilter = iter2.next();
	    						if(ii!=filter) {
	    							ii++;
	    							continue;
	    						}
	    						dummyLun.removefilter(channel.logicalNum,scsiid,ii,dFilter);
	    						deleted=true;
	    						RemoteReplicationPane.this.initValue();
	    						ii++;
	    					}
	    				}
	    			}
	    		}
	    	}
	    	// The host LUN panel is refreshed after every confirmed unmap, whether or not a match
	    	// was removed.
	    	RemoteReplicationPane.this.parent.hostlunpanel.refresh();
	    }
	}

    /**
     * The priority combo index and the stored priority map as index = (p - 1) / 2 and p = 2n + 1,
     * where n is the dialog's second value parsed as an integer. For example, priority 5
     * preselects index 2, and n = 2 writes back 5. Name and priority are each written only when
     * they differ from the current values.
     */
    public void setNameActionPerformed(ActionEvent event)
    {
      if (RemoteReplicationPane.this.getJTableMirrorPair().getRowCount() == 0) return;

      SMP smp = RemoteReplicationPane.this.getSelectedSMP();
      SMS sourceSMS = smp.sourceSMS;
      SMS destinationSMS = smp.destinationSMS;

    
      RemoteReplicationPane.this.dialogName = new SMPDialogInput(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("txtDialogInput_Title_InputNamePriority"), RemoteReplicationPane.this.parent.getProperty("txtDialogInput_Label_InputName") + ":", RemoteReplicationPane.this.parent.getProperty("txtDialogInput_Label_InputPriority") + ":");

      String name = smp.getName();
      int i = smp.getPriority();
      RemoteReplicationPane.this.dialogName.InputField.setText(name);
      RemoteReplicationPane.this.dialogName.priorityComboBox.setSelectedIndex((i - 1) / 2);
      String[] input = new String[2];
      input = RemoteReplicationPane.this.dialogName.Show();

      // Names longer than 16 characters are refused with a warning, and a cancelled dialog returns
      // before anything is written.
      if (input[0].length() > 16) {
        RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent.getProperty("SplitMirror_Msg_VMNaming2Long") + " !", RemoteReplicationPane.this.parent.getProperty("notificationDialogTitle_Warning"), 2);

        return;
      }if (RemoteReplicationPane.this.dialogName.flagCancel) return;
      try
      {
        if (!input[0].equals(name))
          smp.setName(dataServiceCode.preDefinedObjAttribute[0], input[0]);
        if (Integer.valueOf(input[1]).intValue() * 2 + 1 != i) {
          smp.setPriority(Integer.valueOf(input[1]).intValue() * 2 + 1);
        }
      } catch (Exception ex) {
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
        RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent.getProperty("SplitMirror_Msg_VMNamingFailed") + " !", RemoteReplicationPane.this.parent.getProperty("MessageTitleError"), 0);
      }
    }

    /**
     * canDoOp("reSync") returns 0 when a resync may start. Codes 2, 4 to 9 and 13 pick a warning
     * text; any other nonzero code shows the warning with an empty text. Volume copies are turned
     * away next, and then setOp(6) is sent directly in this handler, without a worker thread.
     */
    public void syncActionPerformed(ActionEvent event)
    {
      if (RemoteReplicationPane.this.getJTableMirrorPair().getRowCount() == 0) return;

      SMP smp = RemoteReplicationPane.this.getSelectedSMP();
      if (smp == null) {
        RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"), RemoteReplicationPane.this.parent.getProperty("MessageTitleInfo"), 1);

        return;
      }

      int i = smp.canDoOp("reSync");
      String str = "";
      switch (i) {
      case 2:
        str = RemoteReplicationPane.this.parent.getProperty("message_SyncingCannotSync");
        break;
      case 4:
        str = RemoteReplicationPane.this.parent.getProperty("message_SrcShutdownCannotSync");
        break;
      case 5:
        str = RemoteReplicationPane.this.parent.getProperty("message_TargetShutdownCannotSync");
        break;
      case 6:
        str = RemoteReplicationPane.this.parent.getProperty("message_SrcSMSSizeTooLarge");
        break;
      case 7:
        str = RemoteReplicationPane.this.parent.getProperty("message_VCCannotSync");
        break;
      case 8:
        str = RemoteReplicationPane.this.parent.getProperty("message_DestSMSMapped");
        break;
      case 9:
        str = RemoteReplicationPane.this.parent.getProperty("message_SyncNotComplete");
        break;
      // Case 13 falls into the empty labels below, which change nothing.
      case 13:
        str = RemoteReplicationPane.this.parent.getProperty("message_ScheduledAsync");
      case 3:
      case 10:
      case 11:
      case 12:
      }

      if (i != 0) {
        JOptionPane.showMessageDialog(RemoteReplicationPane.this.parent, str, RemoteReplicationPane.this.parent.getProperty("MessageTitleWarning"), 2);

        return;
      }

      if (smp.isVolumeCopy())
      {
        RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"), RemoteReplicationPane.this.parent.getProperty("MessageTitleInfo"), 1);

        return;
      }try
      {
        smp.setOp(6);
      } catch (Exception ex) {
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
        RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("volumeCopyMirrorPane_Msg_StartSyncFailed") + " !", RemoteReplicationPane.this.parent.getProperty("MessageTitleError"), 0);
      }
    }
    
    /**
     * canDoOp("reAsync") must return 0. Codes 4, 12 and 15 name a reason; any other nonzero code
     * warns with an empty text. Volume copies are turned away after that.
     */
    public void asyncActionPerformed(ActionEvent event)
    {
        if (RemoteReplicationPane.this.getJTableMirrorPair().getRowCount() == 0) return;

        final SMP smp = RemoteReplicationPane.this.getSelectedSMP();
        if (smp == null) {
          RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"), RemoteReplicationPane.this.parent.getProperty("MessageTitleInfo"), 1);

          return;
        }

        int i = smp.canDoOp("reAsync");
        String str = "";
        switch (i) {
        case 4:
          str = RemoteReplicationPane.this.parent.getProperty("message_SrcShutdownCannotSync");
          break;
        case 12:
          str = RemoteReplicationPane.this.parent.getProperty("message_ScheduledSync");
          break;
        case 15:
          str = RemoteReplicationPane.this.parent.getProperty("message_NotSplitYetCannotAsync");
          break;
        }

        if (i != 0) {
          JOptionPane.showMessageDialog(RemoteReplicationPane.this.parent, str, RemoteReplicationPane.this.parent.getProperty("MessageTitleWarning"), 2);

          return;
        }

        if (smp.isVolumeCopy())
        {
          RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("RemoteDiskPane_Msg_VolumeCopySelectFirst"), RemoteReplicationPane.this.parent.getProperty("MessageTitleInfo"), 1);

          return;
        }

        // When either side's SAS size is below its SMS size, the user must confirm; answer 1, the
        // No button, cancels. The popup enables Async only for pairs that have both SMSes.
        if ((smp.sourceSMS.getSASSize() < smp.sourceSMS.getSize()) || (smp.destinationSMS.getSASSize() < smp.destinationSMS.getSize()))
        {
          i = RemoteReplicationPane.this.msg.showConfirmDialog(RemoteReplicationPane.this.parent.getProperty("RemoteReplication_Msg_continueAsync"), RemoteReplicationPane.this.parent.getProperty("notificationDialogTitle_Warning"), 0, 2);

          if (i == 1) {
            return;
          }
        }
        try
        {
          RemoteReplicationPane.this.parent.m_freezeDlg.setModal(true);
          RemoteReplicationPane.this.parent.m_freezeDlg.setMsg(RemoteReplicationPane.this.parent.getProperty("operateSnapShot_asyncingSMP"));
          SwingWorker worker = new SwingWorker(){
        	  public Object construct(){
          try
          {
            // setOp(5) runs on the worker. A SnapshotException with status 65534, 65533, 65532 or
            // 65531 shows its own flush message key, and one with any other status shows nothing
            // more. Any other exception shows the generic async failure.
            smp.setOp(5);
          } catch (Exception ex) {
            RemoteReplicationPane.this.parent.m_freezeDlg.setVisible(false);
            ex.printStackTrace();
            if (ex instanceof SnapshotException)
            {
              SnapshotException snapshotException = (SnapshotException)ex;
              if (snapshotException.status == 65534)
                JOptionPane.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("RemoteDiskPane_Msg_flush_filterError"), RemoteReplicationPane.this.parent.getProperty("MessageTitleError"), 0);
              else if (((SnapshotException)ex).status == 65533)
                JOptionPane.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("RemoteDiskPane_Msg_flush_flushFail"), RemoteReplicationPane.this.parent.getProperty("MessageTitleError"), 0);
              else if (((SnapshotException)ex).status == 65532)
                JOptionPane.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("RemoteDiskPane_Msg_flush_fsLocked"), RemoteReplicationPane.this.parent.getProperty("MessageTitleError"), 0);
              else if (((SnapshotException)ex).status == 65531)
                JOptionPane.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("RemoteDiskPane_Msg_flush_flushTimeout"), RemoteReplicationPane.this.parent.getProperty("MessageTitleError"), 0);
            }
            else
            {
              JOptionPane.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("SplitMirror_StartAsyncFailed") + " !", RemoteReplicationPane.this.parent.getProperty("MessageTitleError"), 0);
            }
          }
          // Reached after success and after failure alike, so the freeze dialog is hidden in both
          // cases.
          RemoteReplicationPane.this.parent.m_freezeDlg.setVisible(false);
          return this;
        	  }};
          worker.start();
          RemoteReplicationPane.this.parent.m_freezeDlg.setVisible(true);
        } catch (Exception ex) {
          ex.printStackTrace();
          RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent.getProperty("SplitMirror_StartAsyncFailed") + " !", RemoteReplicationPane.this.parent.getProperty("notificationDialogTitle_Error"), 0);
        }
    }

    /**
     * The volume copy check uses the pair selected now, while the worker splits whichever pair is
     * selected when it runs. A failure is reported from the worker thread, and no freeze dialog is
     * used.
     */
    public void splitActionPerformed(ActionEvent event)
    {
      if (RemoteReplicationPane.this.getJTableMirrorPair().getRowCount() == 0) return;

      SMP smp = RemoteReplicationPane.this.getSelectedSMP();
      if (smp == null) {
        RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"), RemoteReplicationPane.this.parent.getProperty("MessageTitleInfo"), 1);

        return;
      }

      if (smp.isVolumeCopy())
      {
        RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("RemoteDiskPane_Msg_volumeCopySelectFirst"), RemoteReplicationPane.this.parent.getProperty("MessageTitleInfo"), 1);

        return;
      }

      SwingWorker swing = new SwingWorker(){
        public Object construct()
        {
          SMP selectedSMP = RemoteReplicationPane.this.getSelectedSMP();
          try {
            selectedSMP.splitOff();
          } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
            RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("message_SplitOffFailed") + " !", RemoteReplicationPane.this.parent.getProperty("message_title_error"), 0);
          }

          return this;
        } } ;
      swing.start();
    }
    /**
     * Pauses a running sync or continues a paused one, and leaves a pair in neither state alone.
     * After either call, createPreviousJob adds a job for every pair on the device whose sync is
     * in progress at that moment.
     */
    public void pauseResumeActionPerformed(ActionEvent event)
    {
      if (RemoteReplicationPane.this.getJTableMirrorPair().getRowCount() == 0) return;

      SMP smp = RemoteReplicationPane.this.getSelectedSMP();
      if (smp == null) {
        RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"), RemoteReplicationPane.this.parent.getProperty("MessageTitleInfo"), 1);

        return;
      }

      if (smp.syncIsInProgress()) {
        try {
          smp.pauseSync();
          RemoteReplicationPane.this.createPreviousJob();
        } catch (Exception pauseException) {
          pauseException.printStackTrace();
          RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("message_mirrorPairPausedSyncFailed") + " !", RemoteReplicationPane.this.parent.getProperty("message_title_error"), 0);
        }

      }
      else if (smp.syncIsPaused()) {
        try {
          smp.continueSync();
          RemoteReplicationPane.this.createPreviousJob();
        } catch (Exception continueException) {
          continueException.printStackTrace();
          RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("message_mirrorPairContiSyncFailed") + " !", RemoteReplicationPane.this.parent.getProperty("message_title_error"), 0);
        }
      }
    }

    /**
     * canDoOp("switch") decides the outcome: 0 switches at once, and 14 switches after a yes (0)
     * in the confirm dialog. Codes 9 to 11 show a reason and stop, and any other code stops
     * silently.
     */
    public void switchActionPerformed(ActionEvent event)
    {
      if (RemoteReplicationPane.this.getJTableMirrorPair().getRowCount() == 0) return;

      SMP smp = RemoteReplicationPane.this.getSelectedSMP();
      if (smp == null) {
        RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"), RemoteReplicationPane.this.parent.getProperty("MessageTitleInfo"), 1);

        return;
      }

      int i = smp.canDoOp("switch");
      switch (i)
      {
      case 9:
        RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("volumeCopyMirrorPane_Msg_SyncNotComplete"), RemoteReplicationPane.this.parent.getProperty("MessageTitleWarning"), 2);

        break;
      case 10:
        RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("volumeCopyMirrorPane_Msg_SwitchSrcMapped"), RemoteReplicationPane.this.parent.getProperty("MessageTitleWarning"), 2);

        break;
      case 11:
        RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("volumeCopyMirrorPane_Msg_SwitchNotSplit"), RemoteReplicationPane.this.parent.getProperty("MessageTitleWarning"), 2);

        break;
      }

      if ((i != 0) && (i != 14)) return;
      try
      {
        if (i == 0) {
          smp.switchSrcTarget();
        }
        else {
          int answer = RemoteReplicationPane.this.msg.showConfirmDialog(RemoteReplicationPane.this.parent.getProperty("RemoteDiskPane_Msg_askSwitchVP"), RemoteReplicationPane.this.parent.getProperty("notificationDialogTitle_Question"), 0, 3);

          if (answer == 0)
            smp.switchSrcTarget();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        RemoteReplicationPane.this.msg.showMessageDialog(RemoteReplicationPane.this.parent, RemoteReplicationPane.this.parent.getProperty("volumeCopyMirrorPane_Msg_SwitchSrcTargetFailed"), RemoteReplicationPane.this.parent.getProperty("MessageTitleError"), 0);
      }
    }
  }

  /**
   * Colours every cell it renders in a pair row. The text is red when the pair lacks a source or a
   * target SMS, and otherwise white when selected and black when not. When the key no longer
   * resolves, the colour left by the superclass call is kept.
   */
  class SMPColorRenderer extends DefaultTableCellRenderer {
	  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
              boolean hasFocus, int row, int column){
		  super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		  //find smp objects
		  String r = (String)getDefaultTableModelSMP().getValueAt(row, 0);
		  SMP smp = ToolLib.getVirtualSMP(parent, r.split("[/]"));
		  if(smp!=null){
			  if(smp.sourceSMS==null || smp.destinationSMS==null){
				  this.setForeground(Color.RED);
			  }else{
				  if(isSelected){
					  this.setForeground(Color.WHITE);
				  }else{
					  this.setForeground(Color.BLACK);
				  }
			  }
		  }
		  return this;
	  }
  }
  /**
   * Acts only on a selected node, while the frame's UserLevel is 0 and the device reports volume
   * copy support. The node's user object must also equal the localized title that setText keeps on
   * rootNode.
   */
  class NaviTreeSelectionListener implements TreeSelectionListener
  {
    NaviTreeSelectionListener()
    {
    }

    public void valueChanged(TreeSelectionEvent event)
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)((JTree)event.getSource()).getLastSelectedPathComponent();

      if ((node != null) && (RemoteReplicationPane.this.parent.UserLevel == 0) && (RemoteReplicationPane.this.parent.getCurrentDevice().realDevice.isVolCopySupported_EI()))
      {
        if (node.getUserObject().equals(RemoteReplicationPane.this.parent.getProperty("configRemoteReplicationString")))
        {
          RemoteReplicationPane.this.parent.setCursorStartWait();
          RemoteReplicationPane.this.parent.m_loadingDlg.setModal(true);
          RemoteReplicationPane.this.parent.m_loadingDlg.setMyIcon(RemoteReplicationPane.this.parent.getImageIcon("loadingGif"));
          // The wait cursor and the modal loading dialog are set before the worker starts, and the
          // worker's finally block undoes both.
          SwingWorker worker = new SwingWorker()
          {
        	  public Object construct(){
        		  try{
        			  // The table is reloaded on a worker thread while the modal loading dialog
        			  // blocks, and the pane is put into the view in finished(), on the event
        			  // thread. The finally block always closes that dialog.
        			  RemoteReplicationPane.this.initValue();
        		  } catch(Exception e){
        			Tool.printDebugMsg(e);
        			return null;
	              }finally{
	            	  RemoteReplicationPane.this.parent.m_loadingDlg.setVisible(false);
	            	  RemoteReplicationPane.this.parent.setCursorStopWait();
	              }
        		  return this;
        	  }

        	  // A null value means construct caught an exception, so the pane is not put into the
        	  // view.
        	  public void finished(){
        		  super.finished();
        		  if (getValue() == null)
        			  return;
        		  RemoteReplicationPane.this.parent.actionViewPane.getViewport().removeAll();
        		  RemoteReplicationPane.this.parent.actionViewPane.getViewport().add(RemoteReplicationPane.this);
        	  }
          };
          worker.start();

          // Modal, so this listener blocks here until the worker's finally block hides the dialog.
          RemoteReplicationPane.this.parent.m_loadingDlg.setVisible(true);
        } }
    }
  }

  /**
   * Loops on the status inherited from IftThread. While running, it updates every listed pair and
   * then sleeps 30 seconds. While paused, it waits on its own monitor, and on stop it returns. An
   * interrupt during sleep or wait prints the trace and ends the thread, because the catch is
   * outside the loop.
   */
  class RemoteReplicationPane_pollingThread extends IftThread {
    RemoteReplicationPane_pollingThread() {
    }

    /**
     * Synchronized so that wait() is called while holding the thread's own monitor, as wait
     * requires.
     */
    public synchronized void run() {
      try {
        for (;;) {
          if (this.status == this.STATUS_RUN) {
            getTableVector();
            sleep(30000L);
          }
          else if (this.status == this.STATUS_PAUSE)
            wait();
          else if (this.status == this.STATUS_STOP) {
            return;
          }
        }
      }
      catch (InterruptedException ex) {
        ex.printStackTrace();
      }
    }

    /**
     * Runs on the polling thread and asks the device to update each listed pair, reading the keys
     * through the table. Update errors are printed only for pairs that have both sides. An
     * EIException with status 65535 marks the row's pair as gone, and any such mark leads to one
     * full rebuild through initValue after the loop.
     */
    private void getTableVector() {
      String removedKey = null;
      for (int j = 0; j < RemoteReplicationPane.this.getJTableMirrorPair().getRowCount(); j++) {
        String rowKey = null;

        try {
          // A failed read leaves the key null, and the row is skipped.
          rowKey = (String)RemoteReplicationPane.this.getJTableMirrorPair().getValueAt(j, 0);
        }
        catch (Exception ignoredException)
        {
        }
        if (rowKey != null) {
          // A key that no longer resolves is skipped without an update and without marking a
          // rebuild.
          SMP smp = ToolLib.getVirtualSMP(RemoteReplicationPane.this.parent, rowKey.split("[/]"));
          if (smp != null)
            try
            {
              smp.device.updateSMP(smp);

            }
            catch (Exception ex)
           {
              if ((smp.sourceSMS != null) && (smp.destinationSMS != null)) {
                ex.printStackTrace();
              }
              if ((ex instanceof EIException) && (((EIException)ex).status == 65535)) {
                removedKey = rowKey;
              }
            }

        }

      }
      if(removedKey!=null) RemoteReplicationPane.this.initValue();
      // This always fires, on the event thread, even when nothing changed, so that the computed
      // columns are redrawn. Their values are derived live in getValueAt.
      if (Tool.onEventThread(RemoteReplicationPane.this, RemoteReplicationPane.this.getDefaultTableModelSMP()::fireTableDataChanged))
        RemoteReplicationPane.this.getDefaultTableModelSMP().fireTableDataChanged();
    }
  }
}

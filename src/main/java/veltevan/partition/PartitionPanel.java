/*
 * Draws a logical drive or logical volume as a horizontal strip of coloured partition blocks, lets
 * the user select blocks, and splits, merges or renames partitions. One of the setPartition
 * overloads stores the drive size and the list of partition sizes, and SetPartitionPanel turns
 * those sizes into block widths, tooltips and colours inside a scrollable strip. Mouse clicks, the
 * arrow buttons and the rebuild step all go through setSelectedIndex, which keeps the highlight,
 * the info label, the arrow buttons and the Edit menu in step with the selected field. The popup
 * and Edit menu items share three handlers that check the device's snapshot, mirror, mapping and
 * remote state before changing anything. Splits and merges run inside a SwingWorker, which remaps
 * the drive or volume and then rebuilds the strip.
 */
package veltevan.partition;

import jalterix.Device;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalDrive342;
import jalterix.data.LogicalDrive347;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.AncestorEvent;
import javax.swing.event.MouseInputAdapter;

import veltevan.DesktopFrame;
import veltevan.DummyBAS;
import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.EonPathMainFrame;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.dialog.DialogInput;
import veltevan.hostlunmap.LunMapFrame;
import veltevan.message.JOptionPanel;

import tool.SwingWorker;
import tool.Tool;

public class PartitionPanel extends JPanel {
  /**
   * Outer box holding the scrollable strip, the title row and the info area; setPartition adds it
   * back to this panel when a drive is loaded.
   */
  JPanel panePartitionBox = new JPanel();
  /**
   * When not null, jbInit casts it to InternalDialog and installs menuBar on it, so it must be an
   * InternalDialog.
   */
  Object parent = null;
  /**
   * Width in pixels used for every fixed size in jbInit and as the pixel budget in the width
   * calculation of SetPartitionPanel.
   */
  int pMainPanelWidth = 580;
  /**
   * 0 hides the arrow buttons and ignores clicks, above 0 allows selection and navigation, and
   * above 1 also enables the popup and Edit menu.
   */
  int modifiable = 0;
  /**
   * Stays at -1 until a drive is loaded; a negative value makes setPartition clear the panel.
   */
  long DriveSize = -1;
  String DriveInfo = "";
  /**
   * Number of partitions drawn; it is refreshed from partList on every rebuild and bounds the
   * arrow navigation.
   */
  int partCnt = -1;
  /**
   * Index of the highlighted partition, or -1 when nothing is selected.
   */
  int selected = -1;
  /**
   * Partition sizes as Long values, shown as MB in the tooltips, one per partition in order.
   */
  ArrayList partList;
  /**
   * Preallocated to the device's maximum partition count, so a drive can never show more blocks
   * than this array holds.
   */
  public JPanel pPanel[] = null;
  public JLabel pLabel[] = null;
  FlowLayout flowLayout2 = new FlowLayout();

  JPanel pMainPanel = new JPanel();
  FlowLayout flowLayout3 = new FlowLayout();
  FlowLayout flowLayout4 = new FlowLayout();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  JPanel pInfoPanel = new JPanel();
  JLabel pInfoLabel = new JLabel();
  JLabel pInfoLabelMapped = new JLabel();
  JPopupMenu pMenu = new JPopupMenu();
  JMenuItem pMenuItem1 = new JMenuItem();
  JMenuItem pMenuItem2 = new JMenuItem();
  JMenuItem pMenuItem3 = new JMenuItem();
  JOptionPanel msg;
  /**
   * The object last passed to setPartition(Object); most queries below branch on whether it is a
   * DummyLD or a DummyLV.
   */
  Object ldlv;
  JButton btn_next = new JButton();
  JButton btn_previous = new JButton();
  JPanel jPanel1 = new JPanel();
  JMenu mnuEdit = new JMenu();
  JMenuItem mnuAddPartition = new JMenuItem();
  JMenuItem mnuDelPartition = new JMenuItem();
  JMenuItem mnuNamePartition = new JMenuItem();
  JMenuBar menuBar = new JMenuBar();
  FlowLayout flowLayout5 = new FlowLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  DesktopFrame desk;
  MainFrame mainFrame;
  /**
   * Non-zero selects the EonPath path: the partition limit comes from the EonPath frame, and
   * snapshot, mirror and name annotations are skipped.
   */
  int parentCode = 0;
  int deviceIdx = -1;
  LunMapFrame lunMapFrame;
  JPanel paneTitle = new JPanel();
  JPanel panInfor = new JPanel();
  JLabel labTitle = new JLabel();
  FlowLayout layoutTitle = new FlowLayout();

  int minPartitionWidth = 200000; //Minimum partition width, scaled by 10000 to pixels
  JScrollPane scpCenter = new JScrollPane();
  BorderLayout borderLayout2 = new BorderLayout();
  FlowLayout flowLayout1 = new FlowLayout();
  /**
   * When true, SetPartitionPanel keeps the current selection; when false, the rebuild passes the
   * old index back to setSelectedIndex, which toggles it off.
   */
  boolean init = false;
  String localOsName = "";
  /**
   * Listener registered through addMouseListenerOnDrives; setSelectedIndex calls its mouseClicked
   * with a null event after every selection change.
   */
  MouseInputAdapter ada = null;
  /**
   * Component passed to the wait-cursor calls during split and merge.
   */
  Component HWD = this;

  /**
   * Constructor used inside an InternalDialog, which also receives the Edit menu bar; the other
   * constructors leave parent null.
   */
  public PartitionPanel(Object parent, MainFrame mainFrame){
    this.parent = parent;
    this.mainFrame = mainFrame;
    desk = mainFrame.desk;
    msg = mainFrame.msg;

    modifiable=0;
    // An exception from jbInit is only logged, and construction continues with whatever jbInit had
    // built by then.
    try {
      jbInit();
    }
    catch (Exception e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }

  /**
   * EonPath constructor: it keeps desk, parentCode and deviceIdx, so jbInit reads the partition
   * limit from the EonPath device list.
   */
  public PartitionPanel(DesktopFrame desk, int parentCode, int deviceIdx){
    this.desk = desk;
    this.parentCode = parentCode;
    this.deviceIdx = deviceIdx;
    modifiable=0;
    try {
      jbInit();
    }
    catch (Exception e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }
  public PartitionPanel(MainFrame mainFrame, LunMapFrame lunMapFrame){
    this.mainFrame = mainFrame;
    desk = mainFrame.desk;
    this.lunMapFrame = lunMapFrame;
    modifiable=0;
    try {
      jbInit();
    }
    catch (Exception e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }

  }


  public PartitionPanel(MainFrame mainFrame){
    this.mainFrame = mainFrame;
    desk = mainFrame.desk;
    modifiable=0;
    try {
      jbInit();
    }
    catch (Exception e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }

  /**
   * The width is stored before jbInit runs, because jbInit sizes every panel from pMainPanelWidth.
   */
  public PartitionPanel(MainFrame mainFrame, int width){
    this.mainFrame = mainFrame;
    desk = mainFrame.desk;
    modifiable=0;
    try {
      this.pMainPanelWidth = width;
      jbInit();
    }
    catch (Exception e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }


  /**
   * The navigation arrows are shown or hidden together with the enabled state; setModifiable
   * relies on this to show the arrows only for modifiable panels.
   */
  public void setEnabled(boolean enabled){
    super.setEnabled(enabled);
    btn_next.setVisible(enabled);
    btn_previous.setVisible(enabled);
  }

  /**
   * Builds the fixed component tree once; partition blocks are only added to pMainPanel later, by
   * SetPartitionPanel.
   */
  void jbInit() throws Exception {
    this.localOsName = System.getProperty("os.name").toUpperCase();

    int parSize = 8;
    // With parentCode non-zero the limit is read from the device page field
    // MaxSupportedPartitionCountPerLogicalVolume; otherwise it comes from the current device's
    // getMaxPartition.
    if(this.parentCode != 0){ //For EonPath
      parSize = ((Device)((EonPathMainFrame)desk.getContainer(this.parentCode)).eonpath.raid_devices.get(deviceIdx)).getPage00().getIntValue("MaxSupportedPartitionCountPerLogicalVolume");
      pPanel = new JPanel[parSize];
      pLabel = new JLabel[parSize];
    } else {
      parSize = mainFrame.getCurrentDevice().getMaxPartition();
      pPanel = new JPanel[parSize];
      pLabel = new JLabel[parSize];
    }


    // Each block is a bordered panel wrapping a bevelled label; the label's preferred size later
    // sets the block's width.
    for(int i=0;i<parSize;i++){
      pLabel[i] = new JLabel();
      pPanel[i] = new JPanel();
      pPanel[i].add(pLabel[i], null);
      pPanel[i].setBorder(BorderFactory.createLineBorder(Color.GRAY));
      pLabel[i].setBorder(BorderFactory.createRaisedBevelBorder());

      pPanel[i].addMouseListener(
      new PartitionPanel_Panel_mouseAdapter(this,pPanel[i]));
      // The index is stored as the component name, because the click handler and the popup parse
      // it back with Integer.parseInt to learn which partition was hit.
      pPanel[i].setName(Integer.toString(i));
    }

    layoutTitle.setAlignment(FlowLayout.LEFT);
    paneTitle.setLayout(layoutTitle);
    panInfor.setLayout(new GridLayout(2, 1));

    //Set color families
    this.paneTitle.setBackground(mainFrame.mainBackground);
    this.paneTitle.setFont(new Font("SansSerif",Font.BOLD, 16));
    this.paneTitle.setForeground(Color.black);
    this.labTitle.setFont(new Font("SansSerif",Font.BOLD, 14));
    this.labTitle.setForeground(SystemColor.textHighlight);

    this.panePartitionBox.setBackground(mainFrame.mainBackground);
    this.panInfor.setBackground(mainFrame.mainBackground);
    this.pMainPanel.setBackground(mainFrame.mainBackground);
    this.pInfoPanel.setBackground(mainFrame.mainBackground);
    this.jPanel1.setBackground(mainFrame.mainBackground);
    this.menuBar.setBackground(mainFrame.mainBackground);
    this.setBackground(mainFrame.mainBackground);
    this.mnuEdit.setBackground(mainFrame.mainBackground);

    scpCenter.setBorder(null);
    scpCenter.setPreferredSize(new Dimension(pMainPanelWidth, 50));
    flowLayout1.setAlignment(FlowLayout.LEFT);
    paneTitle.add(labTitle);
    panePartitionBox.setFont(new Font("SansSerif", Font.BOLD, 16));
    panePartitionBox.setForeground(SystemColor.activeCaption);
    panePartitionBox.setLayout(verticalFlowLayout2);
    panePartitionBox.setMaximumSize(new Dimension(pMainPanelWidth, 150));
    panePartitionBox.setMinimumSize(new Dimension(pMainPanelWidth, 150));
    panePartitionBox.setPreferredSize(new Dimension(pMainPanelWidth, 150));
    verticalFlowLayout2.setVgap(0);
    setLayout(flowLayout1);
    setMaximumSize(new Dimension(pMainPanelWidth, 150));
    setMinimumSize(new Dimension(pMainPanelWidth, 150));
    setPreferredSize(new Dimension(pMainPanelWidth, 150));
    setRequestFocusEnabled(true);
    // Ancestor events rebuild the strip when the panel is shown and hide the dialog menu bar when
    // it is removed.
    addAncestorListener(new PartitionPanel_this_ancestorAdapter(this));
    flowLayout2.setAlignment(FlowLayout.CENTER);
    flowLayout2.setHgap(0);
    flowLayout2.setVgap(0);
    pMainPanel.setDebugGraphicsOptions(0);
    pMainPanel.addComponentListener(new
        PartitionPanel_pMainPanel_componentAdapter(this));
    pMainPanel.setLayout(flowLayout3);
    flowLayout3.setAlignment(FlowLayout.LEFT);
    flowLayout3.setHgap(0);
    flowLayout3.setVgap(0);
    flowLayout4.setAlignment(FlowLayout.CENTER);
    flowLayout4.setHgap(0);
    flowLayout4.setVgap(0);
    pInfoPanel.setMaximumSize(new Dimension(pMainPanelWidth, 30));
    pInfoPanel.setMinimumSize(new Dimension(pMainPanelWidth, 30));
    pInfoPanel.setPreferredSize(new Dimension(pMainPanelWidth, 30));
    pInfoPanel.setLayout(gridBagLayout1);

    pInfoLabel.setMaximumSize(new Dimension(pMainPanelWidth, 30));
    pInfoLabel.setMinimumSize(new Dimension(pMainPanelWidth, 30));
    pInfoLabel.setPreferredSize(new Dimension(pMainPanelWidth, 30));

    pMenuItem3.addActionListener(new PartitionPanel_pMenuItem3_actionAdapter(this));
    pMenuItem2.addActionListener(new PartitionPanel_pMenuItem2_actionAdapter(this));
    pMenuItem1.addActionListener(new PartitionPanel_pMenuItem1_actionAdapter(this));
    // Edit menu items reuse the popup handlers: add goes to pMenuItem1, delete to pMenuItem2, name
    // to pMenuItem3.
    mnuAddPartition.addActionListener(new PartitionPanel_pMenuItem1_actionAdapter(this));
    mnuDelPartition.addActionListener(new PartitionPanel_pMenuItem2_actionAdapter(this));
    mnuNamePartition.addActionListener(new PartitionPanel_pMenuItem3_actionAdapter(this));

    // On SunOS the arrow buttons, the button row and the left inset are all set to different pixel
    // sizes than on other systems.
    if(localOsName.startsWith("SUNOS")){
      btn_next.setMinimumSize(new Dimension(54, 34));
      btn_next.setPreferredSize(new Dimension(54, 34));
    } else {
      btn_next.setMinimumSize(new Dimension(43, 25));
      btn_next.setPreferredSize(new Dimension(43, 25));
    }

    btn_next.setIcon(desk.getImageIcon("partitionRightArrowIcon"));
    btn_next.addActionListener(new PartitionPanel_btn_next_actionAdapter(this));

    if(localOsName.startsWith("SUNOS")){
      btn_previous.setMinimumSize(new Dimension(54, 34));
      btn_previous.setPreferredSize(new Dimension(54, 34));
    } else {
      btn_previous.setMinimumSize(new Dimension(43, 25));
      btn_previous.setPreferredSize(new Dimension(43, 25));
    }
    btn_previous.setHorizontalTextPosition(SwingConstants.TRAILING);
    btn_previous.setIcon(desk.getImageIcon("partitionLeftArrowIcon"));
    btn_previous.addActionListener(new PartitionPanel_btn_previous_actionAdapter(this));
    verticalFlowLayout2.setVerticalFill(true);
    if(localOsName.startsWith("SUNOS")){
      jPanel1.setMinimumSize(new Dimension(pMainPanelWidth, 64));
      jPanel1.setPreferredSize(new Dimension(pMainPanelWidth, 64));
    } else {
      jPanel1.setMaximumSize(new Dimension(pMainPanelWidth, 60));
      jPanel1.setMinimumSize(new Dimension(pMainPanelWidth, 60));
      jPanel1.setPreferredSize(new Dimension(pMainPanelWidth, 60));
    }
    jPanel1.setLayout(flowLayout5);
    flowLayout5.setAlignment(FlowLayout.LEFT);
    flowLayout5.setHgap(0);
    flowLayout5.setVgap(0);
    panePartitionBox.add(scpCenter, null);
    // pMainPanel is the scroll pane's view, so a strip wider than pMainPanelWidth scrolls instead
    // of being clipped.
    scpCenter.getViewport().add(pMainPanel, null);
    panePartitionBox.add(paneTitle, null);
    panePartitionBox.add(pInfoPanel, null);
    panInfor.add(pInfoLabel);
		panInfor.add(pInfoLabelMapped);

    pInfoPanel.add(panInfor, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	  //Left inset of the navigation buttons is smaller on SunOS
    int insetLeft = 200;
    if(localOsName.startsWith("SUNOS")){
      insetLeft = 140;
    }
    pInfoPanel.add(jPanel1, new GridBagConstraints(1, 1, 2, 2, 1.0, 1.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, insetLeft, 0, 2), 0, 0));
    jPanel1.add(btn_previous, null);
    jPanel1.add(btn_next, null);

    pMenu.add(pMenuItem1);
    pMenu.add(pMenuItem2);
    add(panePartitionBox, BorderLayout.CENTER);

    pMenuItem1.setText(desk.getProperty("partitionPanelAddPart"));
    pMenuItem2.setText(desk.getProperty("partitionPanelDelPart"));
    pMenuItem3.setText(desk.getProperty("partitionPanelNamePart"));

    mnuEdit.add(mnuAddPartition);
    mnuEdit.add(mnuDelPartition);
    mnuEdit.add(mnuNamePartition);

    mnuAddPartition.setText(desk.getProperty("partitionPanelAddPart"));
    mnuDelPartition.setText(desk.getProperty("partitionPanelDelPart"));
    mnuNamePartition.setText(desk.getProperty("partitionPanelNamePart"));
    mnuEdit.setText(desk.getProperty("partitionPanelMnuEdit"));
    menuBar.add(mnuEdit);
    // The Edit menu bar is only installed when the panel was built with an InternalDialog parent.
    if(parent != null)
      ((InternalDialog)parent).setJMenuBar(menuBar);

    repaint();
  }

  /**
   * Loads only a title and a size; partList is left as it was, so the blocks come from whatever
   * list was set before.
   */
  public void setPartition(String title, int size){
    init=false;
    // The box is added back only on the first valid size, while DriveSize is still negative.
    if(DriveSize<0 && size >=0)
      this.add(panePartitionBox, null);

    // A negative size clears every child and leaves DriveSize, the title and the list unchanged.
    if(size < 0){
      this.removeAll();
      return;
    }
    this.DriveInfo = title;
    this.DriveSize = size;
    SetPartitionPanel(init);
  }

  /**
   * Reads the id, size and partition list from a DummyLD, a LogicalDrive347 or 342, or a DummyLV,
   * then rebuilds; any other type leaves the earlier size and list in place.
   */
  public void setPartition(Object o){
    init=false;
    ldlv = o;
    if(o instanceof DummyLD) {
      DummyLD ld = (DummyLD)o;
      this.DriveInfo = mainFrame.getProperty("LD") +
                       ": " + ld.getIdString();
      this.DriveSize = ld.getSize();
      this.partList = ld.getPartition();
      // For RAID level 0 whose first partition size is 0, DriveSize becomes 1; the width step then
      // treats the 0 entry as the whole drive, e.g. with width 580, par = 8000 × 1 × 580 =
      // 4,640,000, a 394-pixel label after the over-460 cut.
      if(ld.getRaidLv() == 0){
        if(((Long)partList.get(0)).longValue() == 0)
          this.DriveSize = 1;
      }
      this.partCnt = partList.size();
      this.add(panePartitionBox, null);
    }else if (o instanceof LogicalDrive347 || o instanceof LogicalDrive342) {
      LogicalDrive ld = (LogicalDrive)o;
      this.DriveInfo = desk.getProperty("LD") + ": " + Integer.toHexString(ld.getLogicalDriveID()).toUpperCase();
      this.DriveSize = ld.getLogicalDriveSize();
      // Column 1 of each partitionData row is the partition size; only that column is copied into
      // partList.
      long[][] par = ld.partitionData;
      partList = new ArrayList();
      for (int i = 0; i < par.length; i++)
        partList.add(new Long(par[i][1]));
      if(ld.getRaidLevel() == 0){
        if(((Long)partList.get(0)).longValue() == 0)
          this.DriveSize = 1;
      }
      this.partCnt = partList.size();
      this.add(panePartitionBox, null);
    }
    else if(o instanceof DummyLV){
      DummyLV lv = (DummyLV)o;
      this.DriveInfo = mainFrame.getProperty("LV") +
                       ": " + lv.getIdString();
      this.DriveSize = lv.getSize();
      this.partList = lv.getPartition();
      this.partCnt = partList.size();
      this.add(panePartitionBox, null);
    }

    // A null object or a negative size empties the panel and returns without building any blocks.
    if(o == null || this.DriveSize <0)
    {
      this.removeAll();
      this.revalidate();
      this.repaint();
      return;
    }

    SetPartitionPanel(init);
  }

  /**
   * Rebuilds every block from partList and DriveSize: it computes widths in units of 1/10000
   * pixel, adds tooltips and colours, then restores or clears the selection according to init.
   */
  private void SetPartitionPanel(boolean init)
  {
    if(partList != null && partList.size() > 0){
      // Old blocks are removed first, because the same pPanel instances are added again in order
      // below.
      this.pMainPanel.removeAll();
      //Displays the information about the panel title
      this.labTitle.setText(desk.getProperty("partitionPanelInfo_2").replaceAll(
                            "#LDLV_ID#", this.DriveInfo));
      this.partCnt = partList.size();

      // cp is the running offset in MB, printed in each tooltip before that partition's size is
      // added.
      int cp = 0;
      int i=0;
      long left = 0;

      // The arrows are shown only for modifiable panels, matching setEnabled.
      if(modifiable > 0){
        btn_next.setVisible(true);
        btn_previous.setVisible(true);
      }else{
        btn_next.setVisible(false);
        btn_previous.setVisible(false);
      }

      //The following is used to calculate appropriate width according to the size of partition number
      //Good to display and operate more partitions when they are as many.
      if(partCnt < 10)
        minPartitionWidth = 200000;
      else if(partCnt >= 10 && partCnt < 100)
        minPartitionWidth = 350000;
      else
        minPartitionWidth = 450000;


      // adjusted becomes true when any block falls below minPartitionWidth, which starts the
      // square-root smoothing loop.
      boolean adjusted = false;
      double[] par = new double[partCnt];
      double sPar = 0.0;

      for(i = 0; i < partCnt; i++) {
        long d = ((Long)partList.get(i)).longValue();
        // A size of 0 is drawn as the whole drive.
        if(d == 0) d = DriveSize;
        // Each raw width is 8000 × size × width/DriveSize, so a full drive takes 8000 × width
        // units, which is 0.8 of the panel. Example: width 580, drive 1000, sizes 990 and 10 give
        // 4,593,600 and 46,400, and 46,400 is below 200,000.
        par[i] = 8000L * d * (pMainPanelWidth/(float)DriveSize);
        // sPar is the sum of the square roots of the widths; the next pass divides by it so that
        // the total width stays at 8000 × width.
        sPar += Math.sqrt((double)par[i]);
        if(par[i] < minPartitionWidth){
          adjusted=true;
        }
      }
      boolean isAdjusted = false;
      double total = 0.0;
      int pos = 0;
      // mv and pos track the smallest width seen across all passes; pos picks the block used for
      // the final scaling.
      double mv = par[0];

      //Adjust the partition when there are too small partitions to view and operate
      int round = 1;
      // At most nine passes, with round running from 1 to 9, so small blocks that never reach the
      // minimum still end the loop.
      while (adjusted && round < 10) {
        isAdjusted = false;
        total = 0.0;

        for (i = 0; i < partCnt; i++) {
          // Each width is replaced by one proportional to its square root, which narrows the gap
          // between large and small blocks. In the example, the square roots 2143.3 and 215.4 sum
          // to 2358.7, giving about 4,216,300 and 423,740, or 421 and 42 pixels.
          par[i] = 8000 * Math.sqrt((double) par[i]) * ((float) pMainPanelWidth / sPar);
          total += Math.sqrt((double) par[i]);
          if (par[i] < minPartitionWidth) {
            isAdjusted = true;
          }
          if (mv > par[i]) {
            mv = par[i];
            pos = i;
          }
        }
        // The square-root sum of this pass feeds the next pass, keeping each pass's total at 8000
        // × width.
        sPar = total;
        adjusted = isAdjusted;
        round++;
      }

      // If blocks are still too small after the loop, every width is scaled so that block pos
      // reaches the minimum exactly; the total can then pass pMainPanelWidth, and the scroll pane
      // takes the overflow.
      double t =1.0;
      if(adjusted){
        t = this.minPartitionWidth / par[pos];
        for(i = 0; i < partCnt; i++)
          par[i] = t * par[i];
      }
      //Repaint the panel
      for(i=0;i<partCnt;i++){
        long pp = ( (Long) this.partList.get(i)).longValue();

        // Widths are converted to pixels by dividing by 10000, and anything over 460 pixels loses
        // 70 pixels; label height is fixed at 28.
        pLabel[i].setPreferredSize(new Dimension( (int) ( (par[i]/10000.0) > 460
            ? ( (par[i]/10000.0) - 70) : (par[i]/10000.0)), 28));
        pLabel[i].setMaximumSize(new Dimension( (int) ( (par[i]/10000.0) > 460
            ? ( (par[i]/10000.0) - 70) : (par[i]/10000.0)), 28));
        pLabel[i].setMinimumSize(new Dimension( (int) ( (par[i]/10000.0) > 460
            ? ( (par[i]/10000.0) - 70) : (par[i]/10000.0)), 28));
        String allocatedForBASorBAT = "";
        String allocatedForSMS = "";
        String allocatedForRemote = "";
        //First, show the partition belonging to BAS/BAT
        if(parentCode==0){ //Not for eonpath
          if(mainFrame.getCurrentDevice().supportSnapshot){
            if(ldlv instanceof DummyLD){
              DummyLD dLD = (DummyLD)ldlv;
             if(mainFrame.getCurrentDevice().getBASByLdLvIdPartIndex(dLD.getId(), i) != null){
               allocatedForBASorBAT = desk.getProperty("configPartitionpanel_Alloc_forBASorBAT");
             } }else if(ldlv instanceof DummyLV) {
            DummyLV dLV = (DummyLV)ldlv;
            if(mainFrame.getCurrentDevice().getBASByLdLvIdPartIndex(dLV.getId(), i) != null){
              allocatedForBASorBAT = desk.getProperty("configPartitionpanel_Alloc_forBASorBAT");
            } }else{
              // With snapshot support and ldlv neither a DummyLD nor a DummyLV, the method returns
              // here, before this or any later block is added and before the panel is revalidated.
              return;
            }
          }
        }
        //Second, showing the partition belonging to SMS
        if(parentCode==0){ //Not for eonpath
          if(mainFrame.getCurrentDevice().supportSnapshot){
            if(isSMSPartition(i)){
              allocatedForSMS = desk.getProperty("configPartitionpanel_Alloc_forSMS");
            }
            if(isSrcSMSPartition(i)){
              allocatedForSMS = desk.getProperty("configPartitionpanel_Alloc_forSrcSMS");
            }else if(isDestSMSPartition(i)){
              allocatedForSMS = desk.getProperty("configPartitionpanel_Alloc_forTargetSMS");
            }
          }
        }
        //Third, display the partition belongs to RemoteNode
        if(parentCode==0){ //Not for eonpath
          // The remote label is stored in allocatedForSMS, so it replaces any SMS label chosen
          // above.
          if(mainFrame.getCurrentDevice().realDevice.support371FW && mainFrame.getCurrentDevice().realDevice.supportMediaExtentAccess){
            if(getIsRemote(i)){
              allocatedForSMS = desk.getProperty("configPartitionpanel_Alloc_forRemote");
            }
          }
        }

        // Blocks are labelled P0, P1 and so on, by position in partList.
        pLabel[i].setText("P" + i );
        String sasMsg = "";
        //Fourth, display the partition belongs to SAS
        if(parentCode==0){ //Not for eonpath
          if(mainFrame.getCurrentDevice().supportSnapshot){
            sasMsg = getIsSAS(i)?" " + mainFrame.getProperty("configPartitionpanel_Alloc_forSAS"): "";
          }
        }

        pLabel[i].setLayout(flowLayout4);

        // The name prefix is kept only when the device supports partition names and this partition
        // has a non-empty name; in every other case it becomes empty.
        String partSNStr =  desk.getProperty("txtDialogInput_Label_InputName")+": ";
        if(parentCode == 0){ // Not support on EonPath now
          if(mainFrame.getCurrentDevice().realDevice.supportPartitionName()) {
            try {
              String snInfo = "";
              if (ldlv instanceof DummyLD) {
                DummyLD dLD = (DummyLD) ldlv;
                if (dLD.partitionName.size() != 0) {
                  if (dLD.partitionName.get(i) != null) {
                    snInfo = (String) dLD.partitionName.get(i);
                  }
                }
              } else {
                DummyLV dLV = (DummyLV) ldlv;
                if (dLV.partitionName.size() != 0) {
                  if (dLV.partitionName.get(i) != null) {
                    snInfo = (String) dLV.partitionName.get(i);
                  }
                }
              }

              if (snInfo.length() != 0)
                partSNStr += snInfo + ", ";
              else
                partSNStr = "";

            }catch(Exception e){
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }
          }
          else
            partSNStr ="";
        }else{
          partSNStr ="";
        }
        // The tooltip is also the text setSelectedIndex copies into the info label, so everything
        // appended below shows up there too.
        pPanel[i].setToolTipText(partSNStr + desk.getProperty("partitionPanelPartIndex") + ": " + i + ", " +
            desk.getProperty("partitionPanelPartOffset") + ": " + cp + "MB. " +
            desk.getProperty("SpaceMbSize") + ": " + pp + "MB. ");
        // dotInserted records whether an allocation note was appended, which decides whether the
        // mapped note is joined with a comma or a space.
        boolean dotInserted = true;
        // Only one branch of this chain runs: an SAS note wins over every other note, and BAS/BAT
        // and SMS notes are joined with a comma when both are present.
        if(sasMsg != ""){
          pPanel[i].setToolTipText(pPanel[i].getToolTipText() + sasMsg);
        }else if(allocatedForRemote != ""){
          pPanel[i].setToolTipText(pPanel[i].getToolTipText() + allocatedForRemote);
        }else if(allocatedForBASorBAT.equals("") && allocatedForSMS.equals("")){
          dotInserted = false;
        }else if(!allocatedForSMS.equals("") && !allocatedForBASorBAT.equals("")){
          pPanel[i].setToolTipText(pPanel[i].getToolTipText() + allocatedForBASorBAT + ", " + allocatedForSMS);
        }else if(!allocatedForSMS.equals("") && allocatedForBASorBAT.equals("")){
          pPanel[i].setToolTipText(pPanel[i].getToolTipText() + allocatedForSMS);
        }else if(allocatedForSMS.equals("") && !allocatedForBASorBAT.equals("")){
          pPanel[i].setToolTipText(pPanel[i].getToolTipText() + allocatedForBASorBAT);
        }

        // The mapped note is added after the allocation notes, whatever branch ran above.
        if(getIsMapped(i)){
          pPanel[i].setToolTipText(pPanel[i].getToolTipText() + ((dotInserted)?", ":" ") +
              mainFrame.getProperty("partitionPanel_partitionMapped"));
        }
        // Offset example: sizes 100, 200 and 300 show offsets 0, 100 and 300 MB.
        cp += pp;
        // Colours repeat every six blocks: pink, green, light grey, orange, yellow, red.
        if(i%6 == 0){
          pPanel[i].setBackground(Color.pink);
        }else if(i%6 == 1){
          pPanel[i].setBackground(Color.green);
        }else if(i%6 == 2){
          pPanel[i].setBackground(Color.lightGray);
        }else if(i%6 == 3){
          pPanel[i].setBackground(Color.orange);
        }else if(i%6 == 4){
          pPanel[i].setBackground(Color.yellow);
        }else {
          pPanel[i].setBackground(Color.red);
        }
        pPanel[i].setLayout(flowLayout2);
        pMainPanel.add(pPanel[i], null);
      }
      // With init false, passing the old index to setSelectedIndex toggles it off (or clears when
      // it is -1), so a plain rebuild leaves nothing selected.
      if(!init)
        setSelectedIndex(selected);

      pMainPanel.revalidate();
      pMainPanel.repaint();
      ((JPanel)this).setPreferredSize(new Dimension(pMainPanelWidth, 150));
      this.revalidate();
      this.repaint();
    }else{
      // An empty or missing list hides the box, the info area and the arrows through the
      // overridden setVisible.
      this.setVisible(false);
    }
    return;
  }

  /**
   * Click handler for one block, passed in as p; its index comes from the name set in jbInit.
   */
  public void jPanel1_mouseClicked(MouseEvent e, JPanel p){
    if (e.getButton() == MouseEvent.BUTTON1 || e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
      if (this.modifiable > 0) {
        if (e.getButton() == MouseEvent.BUTTON1) {  //for left click
          // A left click goes through setSelectedIndex, so clicking the already selected block
          // deselects it.
          setSelectedIndex(Integer.parseInt(p.getName()));
          ArrayList tempBASlist = new ArrayList();
          //Modify to judge whether the select partition belongs to the BAT/BAS pair section
          Object temp = null;
          try {
            temp = lunMapFrame.ldlabelpanel.listLd.getSelectedValue();
          }catch(Exception e1){}
          if (temp instanceof DummyLD) {
            DummyLD ld = (DummyLD) temp;
            if (ld != null) {
              Iterator iter = mainFrame.getCurrentDevice().BASs.values().iterator();
              while (iter.hasNext()) {
                DummyBAS bas = (DummyBAS) iter.next();
                if (bas.realBAS.chkBASByLdLv(ld.getId(), Integer.parseInt(p.getName()))) {
                  tempBASlist.add(bas);
                  break;
                }
              }
            }
          }else{
            DummyLV lv = (DummyLV) temp;
            if (lv != null) {
              Iterator iter = mainFrame.getCurrentDevice().BASs.values().
                  iterator();
              while (iter.hasNext()) {
                DummyBAS bas = (DummyBAS) iter.next();
                if (bas.realBAS.chkBASByLdLv(lv.getId(),
                                             Integer.parseInt(p.getName()))) {
                  tempBASlist.add(bas);
                  break;
                }
              }
            }
          }
        }
      }

      // A right click or popup trigger selects the block only when it is not already selected, so
      // a right click never deselects, and then it shows the popup.
      if (this.modifiable > 0 && (e.isPopupTrigger() ||
                                  e.getButton() == MouseEvent.BUTTON3)) {
        if (selected != Integer.parseInt(p.getName())) {
          setSelectedIndex(Integer.parseInt(p.getName()));
        }
        //when click right button
        popupMenu(p, e.getX(), e.getY());
      }
    }
  }

  /**
   * Updates the arrows, highlight, info text, scroll position and Edit menu for a new index.
   * Choosing the current index deselects it, and a negative index clears the highlight. The method
   * always returns true.
   */
  public boolean setSelectedIndex(int index){
    boolean result = true;

    // Previous is enabled only for an index above 0; next only for an index below partCnt - 1,
    // e.g. with three partitions next is disabled at index 2.
    if(index<= 0 )
      btn_previous.setEnabled(false);
    else if(index >0)
      btn_previous.setEnabled(true);

    if(index < this.partCnt-1)
      btn_next.setEnabled(true);
    else if(index >= this.partCnt-1)
      btn_next.setEnabled(false);

    if(index<0){
      if(selected>=0)
        pLabel[selected].setBorder(BorderFactory.createRaisedBevelBorder());
      pInfoLabel.setText("");
			pInfoLabelMapped.setText("");
    }
    else {
      // Same index as the current selection: the selection toggles off and the raised border comes
      // back.
      if (index >= 0 && index == selected) {
        selected = -1;
        pLabel[index].setBorder(BorderFactory.createRaisedBevelBorder());
        pInfoLabel.setText("");
				pInfoLabelMapped.setText("");
      }else {
        // The old block's bevel is restored before the new one loses its border, so only one block
        // looks pressed.
        if (selected >= 0)
          pLabel[selected].setBorder(BorderFactory.
                                     createRaisedBevelBorder());
        pLabel[index].setBorder(null);
        pInfoLabel.setText(pPanel[index].getToolTipText());
        selected = index;
      }
    }

    // When the selected block's top-left corner is outside the visible rectangle, the viewport
    // scrolls to put it at the left edge.
    if(selected >=0 && !scpCenter.getViewport().getViewRect().contains(pPanel[selected].getLocation())){
        scpCenter.getViewport().setViewPosition(pPanel[selected].getLocation());
    }

    // With nothing selected, next stays enabled so that pressing it moves to selected + 1, which
    // is index 0.
    if(selected < 0){
      btn_next.setEnabled(true);
    }

    // The Edit menu is enabled and both menus rebuilt only for modifiable levels above 1 with a
    // block selected.
    if(modifiable > 1 && selected != -1){
      mnuEdit.setEnabled(true);
      setPopupMenu();
    }else{
      mnuEdit.setEnabled(false);
    }

    pInfoPanel.setMaximumSize(new Dimension(pMainPanelWidth, 50));
    pInfoPanel.setMinimumSize(new Dimension(pMainPanelWidth, 50));
    pInfoPanel.setPreferredSize(new Dimension(pMainPanelWidth, 50));
    /**for support the hintList on PartitionPanel*/
    if(this.ada!=null){
      // The registered listener gets a null event, so its mouseClicked must accept null.
      this.ada.mouseClicked(null);
    }
    return result;
  }

  public int getSelectedIndex(){
    return this.selected;
  }

  /**
   * Both helpers query the current selection; with nothing selected they pass -1.
   */
  public boolean getIsSelectedBASorBAT(){
    return getIsBAS(getSelectedIndex());
  }
  public boolean getIsSelectedSAS(){
    return getIsSAS(getSelectedIndex());
  }
  /**
   * Each mapping query sends the index to the DummyLD or DummyLV in ldlv and returns false for any
   * other type.
   */
  public boolean getIsMappedFilter(int partIdx) {
    //Judge if the selected partition had been mapped
    if(ldlv instanceof DummyLD){
      return ((DummyLD)ldlv).isPartitionMappedFilter(partIdx);
    }else if(ldlv instanceof DummyLV){
      return ((DummyLV)ldlv).isPartitionMappedFilter(partIdx);
    }
    return false;
  }

  public boolean getIsMapped(int partIdx) {
    //Judge if the selected partition had been mapped
    if(ldlv instanceof DummyLD){
      return ((DummyLD)ldlv).isPartitionMapped(partIdx);
    }else if(ldlv instanceof DummyLV){
      return ((DummyLV)ldlv).isPartitionMapped(partIdx);
    }
    return false;
  }
  /**
  * get target to judge whether the specified partition can be modifiable
  * true ,can't be modifiable
  * @param partIdx int
  * @return boolean
  */
  public boolean getIsNotAllowModified(int partIdx) {
    // Reads the flag column (index 3) of the partitionData row at selected, not at partIdx, and
    // returns true when Tool.getBitValue(..., 5, 6) gives 1.
    if(ldlv instanceof DummyLD){
      if(Tool.getBitValue((int)(((DummyLD)ldlv).realLD.partitionData[selected][3]),5,6)==1)
        return true;
    }else if(ldlv instanceof DummyLV){
      if(Tool.getBitValue((int)(((DummyLV)ldlv).realLV.partitionData[selected][3]),5,6)==1)
        return true;
    }
    return false;
  }

  public boolean isMappedToPrimary(int partIdx) {
    //Judge if the partition is mapped to the primary controller
    if(ldlv instanceof DummyLD){
      return ((DummyLD)ldlv).isMappedToPrimary(partIdx);
    }else if(ldlv instanceof DummyLV){
      return ((DummyLV)ldlv).isMappedToPrimary(partIdx);
    }
    return false;
  }
  public boolean isMappedToSecondary(int partIdx) {
    //Judge if the partition is mapped to the secondary controller
    if(ldlv instanceof DummyLD){
      return ((DummyLD)ldlv).isMappedToSecondary(partIdx);
    }else if(ldlv instanceof DummyLV){
      return ((DummyLV)ldlv).isMappedToSecondary(partIdx);
    }
    return false;
  }

  /**
   * The snapshot queries return false at once when the current device does not report
   * supportSnapshot.
   */
  public boolean getIsSASorBAS(int partIdx) {
    if(!mainFrame.getCurrentDevice().supportSnapshot){
      return false;
    }
    if(ldlv instanceof DummyLD){
      return ((DummyLD)ldlv).isPartitionSASorBAS(partIdx);
    }else if(ldlv instanceof DummyLV){
      return ((DummyLV)ldlv).isPartitionSASorBAS(partIdx);
    }
    return false;
  }

  public boolean getIsSAS(int partIdx) {
    if(!mainFrame.getCurrentDevice().supportSnapshot){
      return false;
    }
    if(ldlv instanceof DummyLD){
      return ((DummyLD)ldlv).isPartitionSAS(partIdx);
    }else if(ldlv instanceof DummyLV){
      return ((DummyLV)ldlv).isPartitionSAS(partIdx);
    }
    return false;
  }

  public boolean getIsBAS(int partIdx) {
    if(!mainFrame.getCurrentDevice().supportSnapshot){
      return false;
    }
    if(ldlv instanceof DummyLD){
      return ((DummyLD)ldlv).isPartitionBAS(partIdx);
    }else if(ldlv instanceof DummyLV){
      return ((DummyLV)ldlv).isPartitionBAS(partIdx);
    }
    return false;
  }

  /**
   * Remote assignment is checked only for a DummyLD on a device with both support371FW and
   * supportMediaExtentAccess; a DummyLV always gives false.
   */
  public boolean getIsRemote(int partIdx) {
    if(mainFrame.getCurrentDevice().realDevice.support371FW && mainFrame.getCurrentDevice().realDevice.supportMediaExtentAccess){
      if(ldlv instanceof DummyLD){
        return ((DummyLD)ldlv).isAssignedRemote(partIdx);
      }else if(ldlv instanceof DummyLV){
        return false;
      }
    }
    return false;
  }

  /**
   * True only for an SMS partition whose SMS, found by LD or LV id and index, is the source of a
   * pair according to the device.
   */
  public boolean isSrcSMSPartition(int partIdx) {
    if(!isSMSPartition(partIdx))
      return false;

    DummySMP dSMP = null;
    if(ldlv instanceof DummyLD){
      DummySMS dSMS = mainFrame.getCurrentDevice().getSMS(((DummyLD)ldlv).realLD.getId(), partIdx);
      return (dSMS != null && mainFrame.getCurrentDevice().isSrcSMSOfSMP(dSMS.realSMS.getSMSUid()));
    }else if(ldlv instanceof DummyLV){
      DummySMS dSMS = mainFrame.getCurrentDevice().getSMS(((DummyLV)ldlv).realLV.getId(), partIdx);
      return (dSMS != null && mainFrame.getCurrentDevice().isSrcSMSOfSMP(dSMS.realSMS.getSMSUid()));
    }
    return false;
  }

  public boolean isDestSMSPartition(int partIdx) {
    if(!isSMSPartition(partIdx))
      return false;
    DummySMP dSMP = null;
    if(ldlv instanceof DummyLD){
      DummySMS dSMS = mainFrame.getCurrentDevice().getSMS(((DummyLD)ldlv).realLD.getId(), partIdx);
      return (dSMS != null && mainFrame.getCurrentDevice().isDestSMSOfSMP(dSMS.realSMS.getSMSUid()));
    }else if(ldlv instanceof DummyLV){
      DummySMS dSMS = mainFrame.getCurrentDevice().getSMS(((DummyLV)ldlv).realLV.getId(), partIdx);
      return (dSMS != null && mainFrame.getCurrentDevice().isDestSMSOfSMP(dSMS.realSMS.getSMSUid()));
    }
    return false;
  }

  /**
   * Returns false at once when the device does not support volume copy, so both source and
   * destination checks are false there too.
   */
  public boolean isSMSPartition(int partIdx) {
    if(!mainFrame.getCurrentDevice().realDevice.isVolCopySupported_EI()){
      return false;
    }
    if(ldlv instanceof DummyLD){
      return mainFrame.getCurrentDevice().isSMSPart(((DummyLD)ldlv).realLD.getId(), partIdx);
    }else if(ldlv instanceof DummyLV){
      return mainFrame.getCurrentDevice().isSMSPart(((DummyLV)ldlv).realLV.getId(), partIdx);
    }
    return false;
  }

  /**
   * True when the partition's SMS belongs to a pair whose other side exists: a source pair with a
   * destination, or a destination pair with a source.
   */
  public boolean isNormalSMS(int partIdx) {
    int id = 0;
    if(ldlv instanceof DummyLD){
      id = ((DummyLD)ldlv).realLD.getId();
    }else if(ldlv instanceof DummyLV){
      id = ((DummyLV)ldlv).realLV.getId();
    }
    DummyDevice dummyDevice = mainFrame.getCurrentDevice();

    DummySMS dmySms = dummyDevice.getSMS(id, partIdx);
    if(dmySms != null){
      if(dummyDevice.getSmpBySrcSms(dmySms.realSMS.getSMSUid()) != null){
        if(dummyDevice.getSmpBySrcSms(dmySms.realSMS.getSMSUid()).getDestSMS() == null) {
          return false;
        }else {
          return true;
        }
      }else if(dummyDevice.getSmpByDestSms(dmySms.realSMS.getSMSUid()) != null){
        if(dummyDevice.getSmpByDestSms(dmySms.realSMS.getSMSUid()).getSrcSMS() == null) {
          return false;
        }else {
          return true;
        }
      }else{
        return false;
      }
    }
    return false;
  }

  /**
   * Renames the selected partition: the dialog is prefilled with the current name, and the new
   * name is written to the device, stored locally and redrawn.
   */
  void pMenuItem3_actionPerformed(ActionEvent e) {
    try{
      DialogInput input = new DialogInput(mainFrame, mainFrame.getProperty("partitionPanelNamePart"), mainFrame.getProperty("txtDialogInput_Label_InputName"));
      String defName = "";
      String newName = "";
      try{
        if(ldlv instanceof DummyLD){
          DummyLD dLD = (DummyLD)ldlv;
          if(dLD.partitionName.size() != 0){
            defName = (String)(dLD.partitionName.get(selected));
          }
        }else if(ldlv instanceof DummyLV){
          DummyLV dLV = (DummyLV)ldlv;
          if(dLV.partitionName.size() != 0){
            defName = (String)(dLV.partitionName.get(selected));
          }
        }
      }catch(Exception ex){
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
      }
      String[] defName1 = new String[2];

      input.InputField.setText(defName);
      newName = input.Show()[0];
      // Cancelling, or entering the same name ignoring case, changes nothing.
      if(input.flagCancel || newName.equalsIgnoreCase(defName))
        return;
      // The limit is checked on the trimmed name, e.g. 17 characters with spaces around them are
      // still rejected.
      if(newName.trim().length()>16){
        msg.showMessageDialog(mainFrame.getProperty("partitionPanel_setPartitionNameExceed16"), mainFrame.getProperty("EvtOptSeverityWarning"), JOptionPane.WARNING_MESSAGE);
        return;
      }

      if(ldlv instanceof DummyLD){
        DummyLD dLD = (DummyLD)ldlv;
        // The device is updated first and the local name array second; the remap and rebuild show
        // the new name in the tooltip.
        mainFrame.getCurrentDevice().realDevice.setPartition(dLD.getId(), getSelectedIndex(), newName.toString().trim());
        dLD.realLD.partitionName[getSelectedIndex()]=newName.toString().trim();
        dLD.mapping(false);

        SetPartitionPanel(false);
      }else {
        DummyLV dLV = (DummyLV)ldlv;
        mainFrame.getCurrentDevice().realDevice.setPartition(dLV.getId(), getSelectedIndex(), newName.toString().trim());
        dLV.realLV.partitionName[getSelectedIndex()]=newName.toString().trim();
        dLV.mapping();

        SetPartitionPanel(false);
      }

    }
    catch(Exception ex){
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }

  }

  /**
   * Deletes the selected partition by merging it with a neighbour: partition 0 merges with
   * partition 1, and any other index with the one before it.
   */
  void pMenuItem2_actionPerformed(ActionEvent e) {
    if(getIsRemote(selected)){
      msg.showMessageDialog(mainFrame.getProperty("configSnapshot_createSAS_AllocatedForRemote"));
      return;
    }
    // Partitions that are remote, mapped, snapshot or mirror members, or that have such a
    // neighbour, are refused with a message before anything changes.
    if(selected > 0 && getIsRemote(selected-1)){
      msg.showMessageDialog(mainFrame.getProperty("partitionPanelAffectRemoteDisk_Msg"));
      return;
    }
    if(getIsMapped(selected)){
      msg.showMessageDialog(mainFrame.getProperty("partitionPanelAlreadyMap_Msg"));
      return;
    }
    if(selected == 0 && getIsMapped(selected+1)){
      msg.showMessageDialog(mainFrame.getProperty("partitionPanelAffectMap_Msg"));
      return;
    }
    if(mainFrame.support361FW){
      // The loop only fires for the neighbour that would be merged: index 1 when partition 0 is
      // selected, or selected - 1 otherwise.
      for(int i = 0; i<this.partCnt; i++){
        if(i == selected)
          continue;
        if(mainFrame.getCurrentDevice().supportSnapshot && selected == 0 && i == 1 && getIsBAS(i)){
          msg.showMessageDialog(mainFrame.getProperty("partitionPanelAffectSS_Msg"));
          return;
        }
        if(mainFrame.getCurrentDevice().supportSnapshot && selected == 0 && i == 1 && getIsSAS(i)){
          msg.showMessageDialog(mainFrame.getProperty("partitionPanelAffectSC_Msg"));
          return;
        }
        if(mainFrame.getCurrentDevice().supportSnapshot && selected == i+1 && getIsSAS(i)){
          msg.showMessageDialog(mainFrame.getProperty("partitionPanelAffectSC_Msg"));
          return;
        }
      }

      if(getIsSAS(selected)){
        msg.showMessageDialog(mainFrame.getProperty("partitionPanelAlreadySC_Msg"));
        return;
      }
      if(getIsBAS(selected)){
        msg.showMessageDialog(mainFrame.getProperty("partitionPanelAlreadySS_Msg"));
        return;
      }

      if(isSMSPartition(selected)){
        msg.showMessageDialog(mainFrame.getProperty("partitionPanelAlreadySMS_Msg"));
        return;
      }
      if(selected == 0 && isSMSPartition(selected+1)){
        msg.showMessageDialog(mainFrame.getProperty("partitionPanelAffectSMS_Msg"));
        return;
      }
      // The protected-flag check is part of the 361FW checks, so it is skipped on other firmware.
      if(this.getIsNotAllowModified(selected)){
        msg.showMessageDialog(mainFrame.getProperty("partitionPanelCannotEdit_Msg")); //Partition cannot be edited.
        return;
      }
    }
    init=false;
    // showConfirmDialog returning 0 means Yes; the message text depends on support361FW.
    if(0 ==
        msg.showConfirmDialog(mainFrame.support361FW?
        (mainFrame.getProperty("partitionPanelDataLostOnThisPart")):
        (mainFrame.getProperty("partitionPanelDataLost")+"\n"+mainFrame.getProperty("partitionPanelDelPart")+" "+selected+" ?")
          ,mainFrame.getProperty("MessageTitleQuestion"),
          JOptionPane.YES_NO_OPTION))
    {
      DummySMS dummySMS = null;
      long partitionSize = 0L;
      if (ldlv instanceof DummyLD) {
        DummyLD dLD = (DummyLD) ldlv;
        // partitionSize is the sum of the two sizes being merged, e.g. sizes 100, 200 and 300 with
        // index 2 selected merge 2 into 1 for 500; dummySMS is the neighbour's SMS.
        if (selected == 0) {
          dummySMS =
              mainFrame.getCurrentDevice().getSMS(dLD.realLD.getId(),
              selected + 1);
          partitionSize =
              dLD.realLD.partitionData[selected][
              1] +
              dLD.realLD.partitionData[selected + 1][
              1];
        }
        else {
          dummySMS =
              mainFrame.getCurrentDevice().getSMS(dLD.realLD.getId(),
              selected - 1);
          partitionSize =
              dLD.realLD.partitionData[selected][
              1] +
              dLD.realLD.partitionData[selected - 1][
              1];
        }
      }
      else if (ldlv instanceof DummyLV) {
        DummyLV dLV = (DummyLV) ldlv;
        if (selected == 0) {
          dummySMS =
              mainFrame.getCurrentDevice().getSMS(dLV.realLV.getId(),
              selected + 1);
          partitionSize = dLV.realLV.partitionData[selected][1] +
              dLV.realLV.partitionData[selected + 1][1];
        } else {
          dummySMS =
              mainFrame.getCurrentDevice().getSMS(dLV.realLV.getId(),
              selected - 1);
          partitionSize =
              dLV.realLV.partitionData[selected][
              1] +
              dLV.realLV.partitionData[selected - 1][
              1];
        }
      }
      // If the neighbor is the source of an SMS pair with update tracking on, the merge is refused
      // when the merged size would exceed the target partition, unless the pair is split. The
      // trailing branch merges when there is no SMS or the SMS is only a destination.
      if (dummySMS != null && dummySMS.isSrcSMS()) {
        DummySMP dummySMP = null;
        long partitionSizeOnTrack = 0;
        DummyLD dLD = null;
        DummyLV dLV = null;
        if ((dummySMP = dummySMS.getSMP()) != null && !dummySMP.realSMP.disableUpdateTracking()) {
          DummySMS destSms = null;
          if ((destSms = dummySMP.getDestSMS()) != null) {
            dLD = mainFrame.getCurrentDevice().getLd(destSms.realSMS.getLdLvId());
            if (dLD == null) {
              dLV = ((DummyLV) (mainFrame.getCurrentDevice().getLv(destSms.realSMS.getLdLvId())));
              partitionSizeOnTrack = dLV.realLV.partitionData[destSms.realSMS.getPartitionIndex()][1];
            } else {
              partitionSizeOnTrack = dLD.realLD.partitionData[destSms.realSMS.getPartitionIndex()][1];
            }
            if (partitionSize > partitionSizeOnTrack) {
              if (!dummySMP.realSMP.isVolSplit()) {
                msg.showMessageDialog(mainFrame.getProperty("SplitMirror_Msg_Src2LargeCannotMergePart"), mainFrame.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
                return;
              } }
          }
        }
        mergePartition();
      }else if (dummySMS == null || dummySMS != null && dummySMS.isDestSMS()) {
        mergePartition();
      }
    }
  }

  /**
   * Splits the selected partition: the entered size stays at the front, and the remainder becomes
   * a new partition.
   */
  void pMenuItem1_actionPerformed(ActionEvent e) {
    init=false;
    if(getIsMapped(selected)){
      msg.showMessageDialog(mainFrame.getProperty("partitionPanelAlreadyMap_Msg"));
      return;
    }
    if(mainFrame.support361FW && getIsSAS(selected)){
      msg.showMessageDialog(mainFrame.getProperty("partitionPanelAlreadySC_Msg"));
      return;
    }
    if(mainFrame.support361FW && getIsBAS(selected)){
      msg.showMessageDialog(mainFrame.getProperty("partitionPanelAlreadySS_Msg"));
      return;
    }
    if(isSMSPartition(selected)){
      msg.showMessageDialog(mainFrame.getProperty("partitionPanelAlreadySMS_Msg"));
      return;
    }
    if(this.getIsNotAllowModified(selected)){
      msg.showMessageDialog(mainFrame.getProperty("partitionPanelCannotEdit_Msg")); //Partition cannot be edited.
      return;
    }
    if(getIsRemote(selected)){
      msg.showMessageDialog(mainFrame.getProperty("configSnapshot_createSAS_AllocatedForRemote"));
      return;
    }
    long capacity = 0;
    long newPartSize = 1;
    try{
      // The dialog is prefilled with the selected partition's current size in MB.
      capacity = ((Long)partList.get(selected)).longValue();
      String defSize = "";
      if(true){
        defSize = msg.showInputDialog(mainFrame.getProperty("partitionPanelConfirm_1")+"(MB):", new Long(capacity));
      }
      if(defSize == null)
        return;
      // Text that is not a number throws in parseLong, and the catch below shows the integer
      // warning.
      newPartSize = Long.parseLong(defSize);
      // The size must be between 1 and capacity - 1, e.g. a 1000 MB partition accepts 1 to 999.
      if(newPartSize >= capacity){
        msg.showMessageDialog(mainFrame.getProperty("partitionPanelWarnMsg_3").
                              replaceAll("#PAR_SIZE#", capacity + " MB"),
                              mainFrame.getProperty("partitionPanelLabel"), JOptionPane.ERROR_MESSAGE);
        return;
      }else if(newPartSize < 1){
        msg.showMessageDialog(mainFrame.getProperty("partitionPanelWarnMsg_3").
                              replaceAll("#PAR_SIZE#", "1 MB"),
                              mainFrame.getProperty("partitionPanelLabel"), JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    catch(Exception exp){
      msg.showMessageDialog(mainFrame.getProperty("Dialog_mustInput_Integer"), mainFrame.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
      return;
    }

    // capacityByte is the whole drive or volume size from getSize; the next check warns about
    // sizes below 16 or, unless getDataServiceExpiredDay() returns 65534, below capacityByte/100
    // in integer division, e.g. 1000 < 204800/100 = 2048 asks for confirmation.
    long capacityByte = 0;
    if(ldlv instanceof DummyLD){
      DummyLD dLD = (DummyLD)ldlv;
      capacityByte = dLD.getSize();
      Tool.printDebugMsg("Prepare to editing partition with LD id: "+dLD.getIdString());
    }
    else if(ldlv instanceof DummyLV){
       DummyLV dLV = (DummyLV)ldlv;
       capacityByte = dLV.getSize();
       Tool.printDebugMsg("Prepare to editing partition with LV id: "+dLV.getIdString());
    }

    //Ask for confirmation when the new partition is very small
    if(newPartSize < 16 || (((float)newPartSize) < capacityByte/100 && this.mainFrame.getCurrentDevice().getDataServiceExpiredDay() != 65534)){
      if(0 !=
        msg.showConfirmDialog(mainFrame.getProperty("partitionPanelWarnMsg_4").
                              replaceAll("#PAR_SIZE#", "1 MB"),
                              mainFrame.getProperty("partitionPanelLabel"), JOptionPane.OK_CANCEL_OPTION))
        return;
    }
    if(0 ==
      msg.showConfirmDialog(mainFrame.support361FW?
      (mainFrame.getProperty("partitionPanelDataLostOnThisPart")):
      (mainFrame.getProperty("partitionPanelDataLost"))
        ,mainFrame.getProperty("MessageTitleQuestion"),
        JOptionPane.YES_NO_OPTION))
    {
      // Final copies are taken because the anonymous SwingWorker can only read final locals.
      final long finalPartSize = newPartSize;
      final long finalCapacity = capacity;
      new SwingWorker(){
        public Object construct(){
          try{
            if(ldlv instanceof DummyLD){
              DummyLD dLD = (DummyLD)ldlv;
              // An LD with a non-zero logicalVolumeId is refused with partitionPanelErrorMsg_1 and
              // is not split.
              if(dLD.logicalVolumeId != 0){
                msg.showMessageDialog(mainFrame.getProperty("partitionPanelErrorMsg_1"), mainFrame.getProperty("MessageTitleNotify"), JOptionPane.WARNING_MESSAGE);
                return this;
              }
              else{
                // The size is checked again inside the worker before splitPartition is called.
                if(finalPartSize >= finalCapacity){
                  mainFrame.setCursorStopWait(HWD);
                  msg.showMessageDialog(mainFrame.getProperty("partitionPanelWarnMsg_3").
                                                          replaceAll("#PAR_SIZE#", finalCapacity + " MB"),
                                        mainFrame.getProperty("MessageTitleNotify"), JOptionPane.WARNING_MESSAGE);
                  return this;
                }else{
                  try{
                    mainFrame.setCursorStartWait(HWD);
                    dLD.splitPartition(selected, finalPartSize);
                  }catch(Exception e) {
                     mainFrame.setCursorStopWait(HWD);
                     e.printStackTrace();
                     Tool.printDebugMsg(e.toString());
                     // After a failed split the drive is reloaded through setPartition, which
                     // rebuilds the strip and clears the selection before the error is shown.
                     setPartition(dLD);
                     revalidate();
                     repaint();
                     msg.showMessageDialog(mainFrame.getProperty("partitionPanelErrorMsg_2"), mainFrame.getProperty("MessageTitleNotify"), JOptionPane.WARNING_MESSAGE);

                   return this;
                  }

                }
                dLD.mapping(true);
              }
            }
            else if(ldlv instanceof DummyLV){
              DummyLV dLV = (DummyLV)ldlv;
              if(finalPartSize >= finalCapacity){
                mainFrame.setCursorStopWait(HWD);
                msg.showMessageDialog("partitionPanelWarnMsg_3".
                                                        replaceAll("#PAR_SIZE#", finalCapacity + " MB"),
                                      mainFrame.getProperty("MessageTitleNotify"), JOptionPane.WARNING_MESSAGE);
                return this;
              }else{
                try{
                  mainFrame.setCursorStartWait(HWD);
                  dLV.splitPartition(selected, finalPartSize);
                } catch(Exception e) {
                  mainFrame.setCursorStopWait(HWD);
                  setPartition(dLV);
                  revalidate();
                  repaint();

                  e.printStackTrace();
                  Tool.printDebugMsg(e.toString());
                  msg.showMessageDialog(mainFrame.getProperty("partitionPanelErrorMsg_2"), mainFrame.getProperty("MessageTitleNotify"), JOptionPane.WARNING_MESSAGE);
                  return this;
                }
              }

              dLV.mapping();
            }
            // The index is saved first because the rebuild toggles the selection off; it is then
            // selected again so the user stays on the same block.
            int selected = getSelectedIndex();
            SetPartitionPanel(init);
            setSelectedIndex(selected);
          }
          catch(Exception e){
            e.printStackTrace();
          }
          finally{
            mainFrame.setCursorStopWait(HWD);
          }
          return this;
        }
      }.start();
    }
  }

  public int getModifiable(){
    return this.modifiable;
  }

  /**
   * Any non-zero level enables the panel and shows the arrows; whether the menus are offered still
   * depends on the level being above 1.
   */
  public void setModifiable(int modify){
    this.modifiable = modify;
    setEnabled(modify != 0);
  }

  /**
   * Only the children are hidden or shown; the panel itself keeps its own visibility.
   */
  public void setVisible(boolean aFlag){
    if(panePartitionBox != null){
      panePartitionBox.setVisible(aFlag);
      this.pInfoPanel.setVisible(aFlag);
      btn_next.setVisible(aFlag);
      btn_previous.setVisible(aFlag);
    }
  }

  /**
   * When the panel is shown with a selection, init is set true, so the rebuild keeps that
   * selection instead of toggling it off.
   */
  void this_ancestorAdded(AncestorEvent e) {
    init=false;
    if(getSelectedIndex() != -1)
      init=true;
    SetPartitionPanel(init);
  }

  /**
   * Only the dialog's menu bar is hidden; it is not shown again in this class.
   */
  void this_ancestorRemoved(AncestorEvent e) {
    if(parent != null)
      menuBar.setVisible(false);
  }

  /**
   * Both arrows go through setSelectedIndex, so the buttons re-enable or disable themselves at
   * each end of the strip.
   */
  void btn_previous_actionPerformed(ActionEvent e) {
    setSelectedIndex(selected-1);
  }

  void btn_next_actionPerformed(ActionEvent e) {
    setSelectedIndex(selected+1);

  }

  /**
   * The popup appears only for modifiable levels above 1, at the click position in the block.
   */
  private void popupMenu(Component c, int x, int y){
    if(modifiable > 1){
      pMenu.show(c, x, y);
    }
  }

  /**
   * Rebuilds the popup and Edit menu for the current selection; called from setSelectedIndex
   * whenever a block is selected on a level above 1.
   */
  private void setPopupMenu(){
    int maxPartition = mainFrame.getCurrentDevice().getMaxPartition();
    pMenu.removeAll();
    mnuEdit.removeAll();
    boolean isModified = false;
    if(ldlv instanceof DummyLD){
      DummyLD dLD = (DummyLD)ldlv;
      isModified = dLD.isPartitionMapped(selected);
    }else if(ldlv instanceof DummyLV){
      DummyLV dLV = (DummyLV)ldlv;
      isModified = dLV.isPartitionMapped(selected);
    }
    pMenu.add(pMenuItem1);
    // Add stays in the menu but is disabled once partCnt reaches the device's maximum partition
    // count.
    if(this.partCnt>=maxPartition){
      pMenuItem1.setEnabled(false);
      mnuAddPartition.setEnabled(false);
    }else{
      pMenuItem1.setEnabled(true);
      mnuAddPartition.setEnabled(true);
    }
    /*for supporting mapping partition in the Edit of Partition Panel*/
    if (isModified && !this.getIsBAS(this.selected)) {
      pInfoLabelMapped.setText("("+this.mainFrame.getProperty("partitionPanelAlreadyMap_Msg")+")");
    } else {
      pInfoLabelMapped.setText("");
    }

    mnuEdit.add(mnuAddPartition);

    // Delete is offered only when there are at least two partitions, since it merges with a
    // neighbour.
    if(partCnt > 1){
      pMenu.add(pMenuItem2);
      mnuEdit.add(mnuDelPartition);
    }
    //Start to support partition name
    if(mainFrame.getCurrentDevice().realDevice.supportPartitionName()) {
      pMenu.add(pMenuItem3);
      mnuEdit.add(mnuNamePartition);
    }
  }
  /**
   * Stores the listener that setSelectedIndex calls after each selection change.
   */
  public void addMouseListenerOnDrives(MouseInputAdapter ada){
    this.ada = ada;
  }

  /**
   * Merges the selected partition inside a SwingWorker; an LD that belongs to a logical volume
   * only gets a warning, and every other case remaps the drive and rebuilds the strip.
   */
  private void mergePartition(){
    new SwingWorker() {
      public Object construct() {
        try {
          if (ldlv instanceof DummyLD) {
            DummyLD dLD = (DummyLD) ldlv;
            if (dLD.logicalVolumeId != 0) {
              msg.showMessageDialog(mainFrame.getProperty(
                  "partitionPanelErrorMsg_1"),
                                    mainFrame.getProperty(
                  "MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
            }
            else {
              mainFrame.setCursorStartWait(HWD);
              //for further merging
              dLD.mergePartition(selected);

              dLD.mapping(true);
            }
          }
          else if (ldlv instanceof DummyLV) {
            DummyLV dLV = (DummyLV) ldlv;
            mainFrame.setCursorStartWait(HWD);
            dLV.mergePartition(selected);
            dLV.mapping();
          }
          // The rebuild clears the selection, and then partition 0 is selected, because the old
          // index may no longer exist after the merge.
          SetPartitionPanel(init);
          setSelectedIndex(0);
          mainFrame.setCursorStopWait(HWD);

        } catch (Exception ex) {
          ex.printStackTrace();
        } finally {
          mainFrame.setCursorStopWait(HWD);
        }
        return this;
      }
    }.start();
  }

}

/*
 * Shows and edits the drive-side controller parameters of the current device. The values come from
 * its page 6/2 data (PAGE62), plus separate power-saving lists. jbInit builds label-and-combo
 * rows, hides rows according to firmware flags and device capabilities, and fills the combos. The
 * fill uses device value lists or, in dummy mode, fixed lists held by the inner MyComboBox
 * subclasses. refresh then selects the device's current values, and setText rebuilds labels and
 * items before calling refresh again. Apply asks for confirmation; ApplySetting then sends one
 * set-page packet with only the changed fields, including a bit-packed mode word, and schedules
 * power-saving changes as separate tasks.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.MyComboBox;
import jalterix.data.PAGE62;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import veltevan.DummyDevice;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

import tool.Tool;

public class DriveSideParamPanel extends JPanel implements SetTextCall {
  /**
   * The main frame supplies what the panel reads: dummy-mode and firmware flags, localized strings
   * via getProperty, colors, the message helper, and the current device whose page 6/2 data is
   * shown and written.
   */
  MainFrame parent;
  JScrollPane scrollPaneMain = new JScrollPane();
  JPanel panMain = new JPanel();
  JButton butApply = new JButton();

  JPanel panButton = new JPanel();
  JOptionPanel msg;                                  // 提示訊息用物件

  /**
   * Cleared in jbInit when firmware flag support347FW is set and the device reports no values for
   * page 6/2 field 6; it decides whether the SES polling row is visible.
   */
  boolean supportSAFTEckPeriod = true;
  /**
   * Cleared by the same empty-list test on field 8; it is only consulted when support348FW is set,
   * to decide whether the spin-down row shows.
   */
  boolean supportSpinDown = true;
  /**
   * True only outside dummy mode when the device reports SMART safe-fail support; it adds a fifth
   * SMART choice (index 4) and widens the mode-word mask in ApplySetting to include bit 19.
   */
  boolean supportSMARTSafeFail = false;

  // 分隔欄位Panel物件
  JPanel         panAssignGlobalSpare = new JPanel();
  JPanel         panSwapCheckPeriod = new JPanel();
  JPanel         panDriveCheckPeriod = new JPanel();
  JPanel         panSesDeviceCheckPeriod = new JPanel();
  JPanel         panDiskAccessDelayTime = new JPanel();
  JPanel         panScsiIoTimeout = new JPanel();
  JPanel         panSmart = new JPanel();
  JPanel         panMaxTagCount = new JPanel();
  JPanel         panMotorSpinUp = new JPanel();
  JPanel         panDriveSpindown = new JPanel();
  JPanel         panDelayWrite = new JPanel();
  JPanel         panBadBlockReassign = new JPanel();
  JPanel         panPowerSavingLevel1 = new JPanel();
  JPanel         panPowerSavingLevel2 = new JPanel();

  // Label 物件
  JLabel         l_assignGlobalSpare = new JLabel();
  JLabel         l_swapCheckPeriod = new JLabel();
  JLabel         l_driveCheckPeriod = new JLabel();
  JLabel         l_sesDeviceCheckPeriod = new JLabel();
  JLabel         l_diskAccessDelayTime = new JLabel();
  JLabel         l_scsiIoTimeout = new JLabel();
  JLabel         l_smart = new JLabel();
  JLabel         l_maxTagCount = new JLabel();
  JLabel         l_motorSpinUp = new JLabel();
  JLabel         l_driveSpindown = new JLabel();
  JLabel         l_delayWrite = new JLabel();
  JLabel         l_badBlockReassign = new JLabel();
  JLabel         l_powerSaving = new JLabel();
  JLabel         l_powerSavingIdleTime = new JLabel();
  JLabel         l_powerSavingSleepTime = new JLabel();
  JLabel         l_powerSavingEmpty = new JLabel();

  // 選擇項目 ComboBox 物件
  public JComboBox  cb_assignGlobalSpare = new JComboBox();
  /**
   * The combos of MyComboBox subclasses carry their own item labels and value lists; ApplySetting
   * compares their getSelectedValue against the device's current page 6/2 values to decide what to
   * send.
   */
  SwapCheckPeriodComboBox  cb_swapCheckPeriod = new SwapCheckPeriodComboBox();
  DriveCheckPeriodComboBox  cb_driveCheckPeriod = new DriveCheckPeriodComboBox();
  SesPollPeriodComboBox  cb_sesCheckPeriod = new SesPollPeriodComboBox();
 DiskAccessDelayComboBox  cb_diskAccessDelayTime = new DiskAccessDelayComboBox();
 IoTimeoutComboBox  cb_scsiIoTimeout = new IoTimeoutComboBox();
 public JComboBox  cb_smart = new JComboBox();
 TagCountComboBox  cb_maxTagCount = new TagCountComboBox();
  public JComboBox  cb_MotorSpinup = new JComboBox();
 DriveSpinDownIdleDelay cb_driveSpindown = new DriveSpinDownIdleDelay();
  public JComboBox  cboxDelayWrite = new JComboBox();
 BadBlockReassignThreshold cb_badBlockReassign = new BadBlockReassignThreshold();
 /**
  * Items are built by initIdleAndSleepTimeBox from the device's power-saving lists; ApplySetting
  * compares the selected index with the device's stored global idle and sleep indexes.
  */
 public JComboBox        cb_powerSavingIdleTime = new JComboBox();
 public JComboBox        cb_powerSavingSleepTime = new JComboBox();

  //主要版面配置置物件
  VerticalFlowLayout verticalflowLayoutMain = new VerticalFlowLayout();
  BorderLayout borderLayout1 = new BorderLayout();
  // FlowLayout
  FlowLayout      flowLayoutAssignGlobalSpare = new FlowLayout();
  FlowLayout      flowLayoutSwapCheckPeriod = new FlowLayout();
  FlowLayout      flowLayoutDriveCheckPeriod = new FlowLayout();
  FlowLayout      flowLayoutSesDeviceCheckPeriod = new FlowLayout();
  FlowLayout      flowLayoutDiskAccessDelayTime = new FlowLayout();
  FlowLayout      flowLayoutScsiIoTimeout = new FlowLayout();
  FlowLayout      flowLayoutSmart = new FlowLayout();
  FlowLayout      flowLayoutMaxTagCount = new FlowLayout();
  FlowLayout      flowLayoutMotorSpinUp = new FlowLayout();
  FlowLayout      flowLayoutDriveSpindown = new FlowLayout();
  FlowLayout      flowLayoutDelayWrite = new FlowLayout();
  FlowLayout      flowLayoutBadBlockReassign = new FlowLayout();
  FlowLayout      flowLayoutPowerSaving = new FlowLayout();

  /**
   * Filled by initIdleAndSleepTimeBox with the seconds for each idle item, in item order; element
   * 2 of the device list goes into idleTimeBaseIdx.
   */
  int[] idleTimeInSec;
  int idleTimeBaseIdx = 0;
  /**
   * Same as the idle pair above, filled from the sleep-time list.
   */
  int[] sleepTimeInSec;
  int sleepTimeBaseIdx = 0;
  int currentGlobalIdleTimeIndex = 0;
  int currentGlobalSleepTimeIndex = 0;
  /**
   * Holds the delay-write combo index captured at the last refresh; it stays -1 in dummy mode
   * because refresh skips all work there.
   */
  int DealyWriteIdx = -1;

  /**
   * 建構子
   */
  public DriveSideParamPanel(MainFrame parent) {
    // Order matters: jbInit builds rows and item lists, and refresh selects values from the
    // device. setText then rebuilds every list with current strings and calls refresh again,
    // because removing items drops the selection. Any exception is only logged, which can leave a
    // partly built panel.
    this.parent = parent;
    try {
      jbInit();
      refresh();
      setText();
    }
    catch (Exception e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }

  /**
   * Copies the device's current page 6/2 settings into the combos; in dummy mode it does nothing,
   * so the defaults chosen by each makeItemStrings stay selected.
   */
  public void refresh() {
    if (!parent.dummyMode) {
      // The mode word is a bit field: bit 0 feeds the motor spin-up combo, bit 2 delay write, bits
      // 16-17 plus bit 19 SMART, and bit 18 global spare. ApplySetting rebuilds the same layout.
      PAGE62 page62 = parent.getCurrentDevice().realDevice.getPage62();
      long mode = page62.getMode();
      cb_MotorSpinup.setSelectedIndex( (int)mode & 1 );
      // Bit 2 set selects index 1, which is "Disabled" because this combo lists Enabled first; for
      // example mode 0x4 gives index 1 and mode 0x0 gives index 0.
      cboxDelayWrite.setSelectedIndex(((int) mode & 4) >> 2);
      DealyWriteIdx = cboxDelayWrite.getSelectedIndex();
      // The SMART index is bits 16-17 as 0..3, plus 4 when bit 19 is set. Mode 0x30000 gives 3 and
      // mode 0x80000 gives 4; index 4 exists only when the safe-fail item was added.
      cb_smart.setSelectedIndex((((int) mode & 0x30000) >> 16) +
                                (((int) mode & 0x80000) >> 19) * 4);
      cb_assignGlobalSpare.setSelectedIndex( ( (int) mode & 0x40000) >> 18);
      // setSelectedByValue matches the page value against each combo's value list; for delay and
      // tag count those values are the raw numbers min..max built in makeItemStrings.
      cb_diskAccessDelayTime.setSelectedByValue(page62.
          getCurrentTimeDelayToAccess());
      cb_driveCheckPeriod.setSelectedByValue(page62.
                                             getCurrentSCSICheckPeriod());
      cb_maxTagCount.setSelectedByValue(page62.getCurrentGlobalSCSITags());
      cb_scsiIoTimeout.setSelectedByValue(page62.getCurrentSCSIIOTimeout());
      cb_sesCheckPeriod.setSelectedByValue(page62.
                                           getCurrentSAFTEPollingPeriod());
      cb_swapCheckPeriod.setSelectedByValue(page62.
                                            getCurrentAutoDetectFailedDrivePeriod());
      cb_driveSpindown.setSelectedByValue(page62.
    		  getCurrentDriveSpindownIdlePeriod());
      cb_badBlockReassign.setSelectedByValue(page62.getBadBlockReassignWarningThresholdIndex());
      // The power-saving indexes come from fields kept on the device object, not from page 6/2;
      // this is skipped when initIdleAndSleepTimeBox found no power-saving support.
      if(parent.getCurrentDevice().supportPowerSaving) {
        cb_powerSavingIdleTime.setSelectedIndex(parent.getCurrentDevice().realDevice.powerSavingGlobalIdleTimeIndex);
        cb_powerSavingSleepTime.setSelectedIndex(parent.getCurrentDevice().realDevice.powerSavingGlobalSleepTimeIndex);
      }
    }
  }
  /** * 元件初始設定 * @throws Exception 例外情況 */
  void jbInit() throws Exception {
    // Builds the layout, decides row visibility from firmware flags and device capabilities, and
    // fills every combo; it must run before refresh, which selects by index or value within these
    // lists.
    if (!parent.dummyMode) {
      // On firmware flagged support347FW, an empty value list for field 6 means the SES polling
      // period has no choices, so its row is hidden further down.
      ValidValueList ckvl62 = parent.getCurrentDevice().realDevice.
          getPageDataValueList(6, 2, 6);
      if (parent.support347FW && ckvl62.getNumberOfValue() == 0) {
        supportSAFTEckPeriod = false;
      }
      // Field 8 is tested the same way; on support348FW firmware an empty list keeps the spin-down
      // row hidden.
      ckvl62 = parent.getCurrentDevice().realDevice.
    		  getPageDataValueList(6, 2, 8);
    	      if (parent.support347FW && ckvl62.getNumberOfValue() == 0) {
    	        supportSpinDown = false;
    	      }
    }
    msg = parent.msg;
    // Set before cb_smart is filled, since the SMART item count (four or five) depends on it.
    supportSMARTSafeFail = !parent.dummyMode && parent.getCurrentDevice().realDevice.isSupportSMARTSafeFail();
    this.setBackground(parent.secondBackground);
    this.setLayout(borderLayout1);
    panButton.setBackground(parent.secondBackground);
    panMain.setBackground(parent.mainBackground);
    panMain.setLayout(verticalflowLayoutMain);
    verticalflowLayoutMain.setHgap(3);
    verticalflowLayoutMain.setVgap(5);

    // Every row below follows one pattern: a 300x20 label and a 105x24 combo in a 355x30 panel
    // with a left-aligned zero-gap FlowLayout, stacked by the vertical layout of panMain.
    l_assignGlobalSpare.setMaximumSize(new Dimension(300, 20));
    l_assignGlobalSpare.setMinimumSize(new Dimension(300, 20));
    l_assignGlobalSpare.setPreferredSize(new Dimension(300, 20));
    l_assignGlobalSpare.setText(parent.getProperty(
        "DriveSideAutoAssignGlobalSpare") + ":");
    cb_assignGlobalSpare.setMinimumSize(new Dimension(105, 24));
    cb_assignGlobalSpare.setPreferredSize(new Dimension(105, 24));
    panAssignGlobalSpare.setBackground(parent.secondBackground);
    panAssignGlobalSpare.setMinimumSize(new Dimension(355, 30));
    panAssignGlobalSpare.setPreferredSize(new Dimension(355, 30));
    panAssignGlobalSpare.setLayout(flowLayoutAssignGlobalSpare);
    flowLayoutAssignGlobalSpare.setAlignment(FlowLayout.LEFT);
    flowLayoutAssignGlobalSpare.setHgap(0);
    flowLayoutAssignGlobalSpare.setVgap(0);

    l_swapCheckPeriod.setMaximumSize(new Dimension(300, 20));
    l_swapCheckPeriod.setMinimumSize(new Dimension(300, 20));
    l_swapCheckPeriod.setPreferredSize(new Dimension(300, 20));
    // On firmware flagged support361FW the swap-check row uses a different label key, and the
    // drive check period row is not added to panMain at all.
    String strSFCheckPeriod = parent.support361FW?parent.getProperty("DriveSideFailSwapCheckPeriod_361"):parent.getProperty("DriveSideFailSwapCheckPeriod");
    l_swapCheckPeriod.setText(strSFCheckPeriod + "(" +
                              parent.getProperty("Sec") + "):");
    cb_swapCheckPeriod.setMinimumSize(new Dimension(105, 24));
    cb_swapCheckPeriod.setPreferredSize(new Dimension(105, 24));
    panSwapCheckPeriod.setBackground(parent.secondBackground);
    panSwapCheckPeriod.setMinimumSize(new Dimension(355, 30));
    panSwapCheckPeriod.setPreferredSize(new Dimension(355, 30));
    panSwapCheckPeriod.setLayout(flowLayoutSwapCheckPeriod);
    flowLayoutSwapCheckPeriod.setAlignment(FlowLayout.LEFT);
    flowLayoutSwapCheckPeriod.setHgap(0);
    flowLayoutSwapCheckPeriod.setVgap(0);

    l_driveCheckPeriod.setMaximumSize(new Dimension(300, 20));
    l_driveCheckPeriod.setMinimumSize(new Dimension(300, 20));
    l_driveCheckPeriod.setPreferredSize(new Dimension(300, 20));
    l_driveCheckPeriod.setText(parent.getProperty("DriveSideCheckPeriod") + "(" +
                               parent.getProperty("Sec") + "):");
    cb_driveCheckPeriod.setMinimumSize(new Dimension(105, 24));
    cb_driveCheckPeriod.setPreferredSize(new Dimension(105, 24));
    panDriveCheckPeriod.setBackground(parent.secondBackground);
    panDriveCheckPeriod.setMinimumSize(new Dimension(355, 30));
    panDriveCheckPeriod.setPreferredSize(new Dimension(355, 30));
    panDriveCheckPeriod.setLayout(flowLayoutDriveCheckPeriod);
    flowLayoutDriveCheckPeriod.setAlignment(FlowLayout.LEFT);
    flowLayoutDriveCheckPeriod.setHgap(0);
    flowLayoutDriveCheckPeriod.setVgap(0);

    l_sesDeviceCheckPeriod.setMaximumSize(new Dimension(300, 20));
    l_sesDeviceCheckPeriod.setMinimumSize(new Dimension(300, 20));
    l_sesDeviceCheckPeriod.setPreferredSize(new Dimension(300, 20));
    l_sesDeviceCheckPeriod.setText(parent.getProperty("DriveSideSFDeviceCheckPeriod") +
                                   "(" + parent.getProperty("Sec") + "):");
    cb_sesCheckPeriod.setMinimumSize(new Dimension(105, 24));
    cb_sesCheckPeriod.setPreferredSize(new Dimension(105, 24));
    panSesDeviceCheckPeriod.setBackground(parent.secondBackground);
    panSesDeviceCheckPeriod.setMinimumSize(new Dimension(355, 30));
    panSesDeviceCheckPeriod.setPreferredSize(new Dimension(355, 30));
    panSesDeviceCheckPeriod.setLayout(flowLayoutSesDeviceCheckPeriod);
    flowLayoutSesDeviceCheckPeriod.setAlignment(FlowLayout.LEFT);
    flowLayoutSesDeviceCheckPeriod.setHgap(0);
    flowLayoutSesDeviceCheckPeriod.setVgap(0);

    l_diskAccessDelayTime.setMaximumSize(new Dimension(300, 20));
    l_diskAccessDelayTime.setMinimumSize(new Dimension(300, 20));
    l_diskAccessDelayTime.setPreferredSize(new Dimension(300, 20));
    l_diskAccessDelayTime.setLabelFor(cb_diskAccessDelayTime);
    l_diskAccessDelayTime.setText(parent.getProperty(
        "DriveSideAccDelayTime") + "(" + parent.getProperty("Sec"
        ) + "):");
    cb_diskAccessDelayTime.setMinimumSize(new Dimension(105, 24));
    cb_diskAccessDelayTime.setPreferredSize(new Dimension(105, 24));
    panDiskAccessDelayTime.setBackground(parent.secondBackground);
    panDiskAccessDelayTime.setMinimumSize(new Dimension(355, 30));
    panDiskAccessDelayTime.setPreferredSize(new Dimension(355, 30));
    panDiskAccessDelayTime.setLayout(flowLayoutDiskAccessDelayTime);
    flowLayoutDiskAccessDelayTime.setAlignment(FlowLayout.LEFT);
    flowLayoutDiskAccessDelayTime.setHgap(0);
    flowLayoutDiskAccessDelayTime.setVgap(0);

    l_scsiIoTimeout.setMaximumSize(new Dimension(300, 20));
    l_scsiIoTimeout.setMinimumSize(new Dimension(300, 20));
    l_scsiIoTimeout.setPreferredSize(new Dimension(300, 20));
    l_scsiIoTimeout.setText(parent.getProperty("DriveSideDiskIoTimeout") +
                            "(" + parent.getProperty("Sec") + "):");
    cb_scsiIoTimeout.setMinimumSize(new Dimension(105, 24));
    cb_scsiIoTimeout.setPreferredSize(new Dimension(105, 24));
    panScsiIoTimeout.setBackground(parent.secondBackground);
    panScsiIoTimeout.setMinimumSize(new Dimension(355, 30));
    panScsiIoTimeout.setPreferredSize(new Dimension(355, 30));
    panScsiIoTimeout.setLayout(flowLayoutScsiIoTimeout);
    flowLayoutScsiIoTimeout.setAlignment(FlowLayout.LEFT);
    flowLayoutScsiIoTimeout.setHgap(0);
    flowLayoutScsiIoTimeout.setVgap(0);

    l_smart.setMaximumSize(new Dimension(300, 20));
    l_smart.setMinimumSize(new Dimension(300, 20));
    l_smart.setPreferredSize(new Dimension(300, 20));
    l_smart.setText(parent.getProperty("DriveSideSmart") + ":");
    cb_smart.setMinimumSize(new Dimension(105, 24));
    cb_smart.setPreferredSize(new Dimension(105, 24));
    panSmart.setBackground(parent.secondBackground);
    panSmart.setMinimumSize(new Dimension(355, 30));
    panSmart.setPreferredSize(new Dimension(355, 30));
    panSmart.setLayout(flowLayoutSmart);
    flowLayoutSmart.setAlignment(FlowLayout.LEFT);
    flowLayoutSmart.setHgap(0);
    flowLayoutSmart.setVgap(0);

    l_maxTagCount.setMaximumSize(new Dimension(300, 20));
    l_maxTagCount.setMinimumSize(new Dimension(300, 20));
    l_maxTagCount.setPreferredSize(new Dimension(300, 20));
    l_maxTagCount.setLabelFor(cb_maxTagCount);
    l_maxTagCount.setText(parent.getProperty("DriveSideMaxTag") + ":");
    cb_maxTagCount.setMinimumSize(new Dimension(105, 24));
    cb_maxTagCount.setPreferredSize(new Dimension(105, 24));
    panMaxTagCount.setBackground(parent.secondBackground);
    panMaxTagCount.setMinimumSize(new Dimension(355, 30));
    panMaxTagCount.setPreferredSize(new Dimension(355, 30));
    panMaxTagCount.setLayout(flowLayoutMaxTagCount);
    flowLayoutMaxTagCount.setAlignment(FlowLayout.LEFT);
    flowLayoutMaxTagCount.setHgap(0);
    flowLayoutMaxTagCount.setVgap(0);

    l_motorSpinUp.setMaximumSize(new Dimension(300, 20));
    l_motorSpinUp.setMinimumSize(new Dimension(300, 20));
    l_motorSpinUp.setPreferredSize(new Dimension(300, 20));
    l_motorSpinUp.setLabelFor(cb_MotorSpinup);
    l_motorSpinUp.setText(parent.getProperty("DriveSideDriveSpinUp") + ":");
    cb_MotorSpinup.setMinimumSize(new Dimension(105, 24));
    cb_MotorSpinup.setPreferredSize(new Dimension(105, 24));
    panMotorSpinUp.setBackground(parent.secondBackground);
    panMotorSpinUp.setMinimumSize(new Dimension(355, 30));
    panMotorSpinUp.setPreferredSize(new Dimension(355, 30));
    panMotorSpinUp.setLayout(flowLayoutMotorSpinUp);
    flowLayoutMotorSpinUp.setAlignment(FlowLayout.LEFT);
    flowLayoutMotorSpinUp.setHgap(0);
    flowLayoutMotorSpinUp.setVgap(0);

    l_driveSpindown.setMaximumSize(new Dimension(300, 20));
    l_driveSpindown.setMinimumSize(new Dimension(300, 20));
    l_driveSpindown.setPreferredSize(new Dimension(300, 20));
    l_driveSpindown.setLabelFor(cb_driveSpindown);
    l_driveSpindown.setText(parent.getProperty("DriveSideSpindownIdleDelay") + "(" +
                            parent.getProperty("Sec") + "):");
    cb_driveSpindown.setMinimumSize(new Dimension(105, 24));
    cb_driveSpindown.setPreferredSize(new Dimension(105, 24));
    panDriveSpindown.setBackground(parent.secondBackground);
    panDriveSpindown.setMinimumSize(new Dimension(355, 30));
    panDriveSpindown.setPreferredSize(new Dimension(355, 30));
    panDriveSpindown.setLayout(flowLayoutDriveSpindown);
    flowLayoutDriveSpindown.setAlignment(FlowLayout.LEFT);
    flowLayoutDriveSpindown.setHgap(0);
    flowLayoutDriveSpindown.setVgap(0);

    l_delayWrite.setMaximumSize(new Dimension(300, 20));
    l_delayWrite.setMinimumSize(new Dimension(300, 20));
    l_delayWrite.setPreferredSize(new Dimension(300, 20));
    l_delayWrite.setLabelFor(cboxDelayWrite);
    l_delayWrite.setText(parent.getProperty("DriveSideCacheDelayWrite") + ":");
    cboxDelayWrite.setMinimumSize(new Dimension(105, 24));
    cboxDelayWrite.setPreferredSize(new Dimension(105, 24));
    panDelayWrite.setBackground(parent.secondBackground);
    panDelayWrite.setMinimumSize(new Dimension(355, 30));
    panDelayWrite.setPreferredSize(new Dimension(355, 30));
    panDelayWrite.setLayout(flowLayoutDelayWrite);
    flowLayoutDelayWrite.setAlignment(FlowLayout.LEFT);
    flowLayoutDelayWrite.setHgap(0);
    flowLayoutDelayWrite.setVgap(0);

    l_badBlockReassign.setMaximumSize(new Dimension(300, 20));
    l_badBlockReassign.setMinimumSize(new Dimension(300, 20));
    l_badBlockReassign.setPreferredSize(new Dimension(300, 20));
    l_badBlockReassign.setLabelFor(cb_badBlockReassign);
    l_badBlockReassign.setText(parent.getProperty("DriveSideBadBlockReassignmentThreshold") + ":");
    cb_badBlockReassign.setMinimumSize(new Dimension(105, 24));
    cb_badBlockReassign.setPreferredSize(new Dimension(105, 24));
    panBadBlockReassign.setBackground(parent.secondBackground);
    panBadBlockReassign.setMinimumSize(new Dimension(355, 30));
    panBadBlockReassign.setPreferredSize(new Dimension(355, 30));
    panBadBlockReassign.setLayout(flowLayoutBadBlockReassign);
    flowLayoutBadBlockReassign.setAlignment(FlowLayout.LEFT);
    flowLayoutBadBlockReassign.setHgap(0);
    flowLayoutBadBlockReassign.setVgap(0);

    // Power saving spans two rows. Row 1 holds this heading and the idle-time combo. Row 2 holds
    // an empty 300-pixel label as an indent, then the sleep label and sleep combo. Both rows share
    // flowLayoutPowerSaving.
    l_powerSaving.setMaximumSize(new Dimension(300, 20));
    l_powerSaving.setMinimumSize(new Dimension(300, 20));
    l_powerSaving.setPreferredSize(new Dimension(300, 20));
    l_powerSaving.setText(parent.getProperty("DriveSidePowerSaving") +
        ":");

    l_powerSavingEmpty.setMaximumSize(new Dimension(300, 20));
    l_powerSavingEmpty.setMinimumSize(new Dimension(300, 20));
    l_powerSavingEmpty.setPreferredSize(new Dimension(300, 20));

    l_powerSavingIdleTime.setMaximumSize(new Dimension(100, 20));
    l_powerSavingIdleTime.setMinimumSize(new Dimension(100, 20));
    l_powerSavingIdleTime.setPreferredSize(new Dimension(100, 20));
    l_powerSavingIdleTime.setText(parent.getProperty("DriveSidePowerSavingIdleTime") +
        ":");

    l_powerSavingSleepTime.setMaximumSize(new Dimension(100, 20));
    l_powerSavingSleepTime.setMinimumSize(new Dimension(100, 20));
    l_powerSavingSleepTime.setPreferredSize(new Dimension(100, 20));
    l_powerSavingSleepTime.setText(parent.getProperty("DriveSidePowerSavingThen") +
        "     " + parent.getProperty("DriveSidePowerSavingSleepTime") +
        ":");

    panPowerSavingLevel1.setBackground(parent.secondBackground);
    panPowerSavingLevel1.setMinimumSize(new Dimension(355, 30));
    panPowerSavingLevel1.setPreferredSize(new Dimension(355, 30));
    panPowerSavingLevel1.setLayout(flowLayoutPowerSaving);

    panPowerSavingLevel2.setBackground(parent.secondBackground);
    panPowerSavingLevel2.setMinimumSize(new Dimension(355, 30));
    panPowerSavingLevel2.setPreferredSize(new Dimension(355, 30));
    panPowerSavingLevel2.setLayout(flowLayoutPowerSaving);
    flowLayoutPowerSaving.setAlignment(FlowLayout.LEFT);
    flowLayoutPowerSaving.setHgap(0);
    flowLayoutPowerSaving.setVgap(0);

    panAssignGlobalSpare.add(l_assignGlobalSpare, null);
    panAssignGlobalSpare.add(cb_assignGlobalSpare, null);

    panSwapCheckPeriod.add(l_swapCheckPeriod, null);
    panSwapCheckPeriod.add(cb_swapCheckPeriod, null);

    panDriveCheckPeriod.add(l_driveCheckPeriod, null);
    panDriveCheckPeriod.add(cb_driveCheckPeriod, null);

    // Only visibility depends on supportSAFTEckPeriod; the row is still added to panMain and its
    // combo still filled and compared in ApplySetting.
    panSesDeviceCheckPeriod.setVisible(supportSAFTEckPeriod);
    panSesDeviceCheckPeriod.add(l_sesDeviceCheckPeriod, null);
    panSesDeviceCheckPeriod.add(cb_sesCheckPeriod, null);

    panScsiIoTimeout.add(l_scsiIoTimeout, null);
    panScsiIoTimeout.add(cb_scsiIoTimeout, null);

    panDiskAccessDelayTime.add(l_diskAccessDelayTime, null);
    panDiskAccessDelayTime.add(cb_diskAccessDelayTime, null);

    panMaxTagCount.add(l_maxTagCount, null);
    panMaxTagCount.add(cb_maxTagCount, null);

    panDriveSpindown.add(l_driveSpindown, null);
    panDriveSpindown.add(cb_driveSpindown, null);

    panMotorSpinUp.add(l_motorSpinUp, null);
    panMotorSpinUp.add(cb_MotorSpinup, null);

    panDelayWrite.add(l_delayWrite, null);
    panDelayWrite.add(cboxDelayWrite,null);

    panBadBlockReassign.add(l_badBlockReassign,null);
    panBadBlockReassign.add(cb_badBlockReassign,null);

    panSmart.add(l_smart, null);
    panSmart.add(cb_smart, null);

    // Only the heading is placed now; the idle and sleep labels and combos are appended at the end
    // of jbInit, after initIdleAndSleepTimeBox has filled the lists.
    panPowerSavingLevel1.add(l_powerSaving, null);


    panMain.add(panAssignGlobalSpare, null);
    panMain.add(panSwapCheckPeriod, null);
    // On support361FW firmware the drive check period row is left out of the panel, although its
    // combo is still filled and ApplySetting still compares it with the page.
    if(!parent.support361FW)
        panMain.add(panDriveCheckPeriod, null);
    panMain.add(panSesDeviceCheckPeriod, null);
    panMain.add(panDiskAccessDelayTime, null);
    panMain.add(panScsiIoTimeout, null);
    panMain.add(panSmart, null);
    panMain.add(panMaxTagCount, null);
    panMain.add(panMotorSpinUp, null);
    panMain.add(panDriveSpindown, null);
    panMain.add(panDelayWrite, null);
    panMain.add(panBadBlockReassign, null);
    panMain.add(panPowerSavingLevel1, null);
    panMain.add(panPowerSavingLevel2, null);
    // The Apply button panel is the last entry inside panMain, so it scrolls together with the
    // rows.
    panMain.add(panButton, null);

    butApply.setBackground(parent.buttonColor);
    butApply.setText(parent.getProperty("ButApply"));
    // Clicking Apply goes through butApply_actionPerformed, which asks for confirmation before
    // ApplySetting runs.
    butApply.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butApply_actionPerformed(e);
      }
    });
    panButton.add(butApply, null);

    //預設所有進階選項不可見
    panSmart.setVisible(false);
    // The advanced rows start hidden (panSmart just above as well) and are shown only when the
    // device or firmware flags allow them.
    panMaxTagCount.setVisible(false);
    panMotorSpinUp.setVisible(false);
    panDriveSpindown.setVisible(false);
    panDelayWrite.setVisible(false);
    panBadBlockReassign.setVisible(false);
    //設定可見進階選項
    if (parent.getCurrentDevice().isSupportSMART()) {
      panSmart.setVisible(true);
      panMaxTagCount.setVisible(true);
    }
    if (parent.getCurrentDevice().isDrvSpinUp())
      panMotorSpinUp.setVisible(true);

    // The spin-down row on support348FW firmware depends only on a non-empty field 8 list;
    // otherwise it needs a SATA drive channel and support347FW. It can still be hidden again below
    // when power saving is supported.
    if(parent.support348FW){
    	if(supportSpinDown)
    		panDriveSpindown.setVisible(true);
    }
    else{
    	if((parent.getCurrentDevice().hasSATADrvChl()) && parent.support347FW)
    		panDriveSpindown.setVisible(true);
    }
    // Delay write shows on every support348FW firmware; older firmware needs the same SATA channel
    // and support347FW test as spin-down.
    if(parent.support348FW){
    	panDelayWrite.setVisible(true);
    }
    else{
    	if((parent.getCurrentDevice().hasSATADrvChl()) && parent.support347FW)
    		panDelayWrite.setVisible(true);
    }
    // The bad-block row needs both the firmware feature and the "supportBadBlockReassign" setting
    // equal to "true"; ApplySetting checks the same pair before writing field 9.
    if (parent.isFwSupport("Drv_Side_BadBlockReassignThreshold")) {
      // getSets must not return null here, or equals throws.
      if (parent.getSets("supportBadBlockReassign").equals("true"))
        panBadBlockReassign.setVisible(true);
    }

    //設定可選項目
    cb_MotorSpinup.addItem(parent.getProperty("Disabled"));
    // Index order is the bit value: Disabled is 0 and Enabled is 1, matching bit 0 of the mode
    // word.
    cb_MotorSpinup.addItem(parent.getProperty("Enabled"));
    cb_MotorSpinup.setSelectedIndex(0);

    // Enabled comes first, so index 0 corresponds to bit 2 clear and index 1 to bit 2 set in the
    // mode word.
    cboxDelayWrite.addItem(parent.getProperty("Enabled"));
    cboxDelayWrite.addItem(parent.getProperty("Disabled"));
    cboxDelayWrite.setSelectedIndex(0);

    // These two build their items from page 6/2 minimum and maximum limits, or from fixed lists in
    // dummy mode, so no value list is passed in.
    cb_maxTagCount.makeItemStrings();
    cb_diskAccessDelayTime.makeItemStrings();

    if (!parent.dummyMode) {
        // Each remaining combo gets the device's value list for its page 6/2 field: 4 IO timeout,
        // 5 drive check, 6 SES poll, 7 swap check, 8 spin-down, 9 bad block. ApplySetting uses the
        // same numbers as data-block numbers.
        cb_scsiIoTimeout.setData(parent.getCurrentDevice().realDevice.
                getPageDataValueList(6, 2, 4));
        cb_driveCheckPeriod.setData(parent.getCurrentDevice().realDevice.
                                    getPageDataValueList(6, 2, 5));
        cb_sesCheckPeriod.setData(parent.getCurrentDevice().realDevice.
                                  getPageDataValueList(6, 2, 6));
        cb_swapCheckPeriod.setData(parent.getCurrentDevice().realDevice.
                                   getPageDataValueList(6, 2, 7));
        cb_driveSpindown.setData(parent.getCurrentDevice().realDevice.
                                 getPageDataValueList(6, 2, 8));
        cb_badBlockReassign.setData(parent.getCurrentDevice().realDevice.
                                    getPageDataValueList(6, 2, 9));
      } else {
        // 預設項目用fill的方法來處理靜態項目
        cb_scsiIoTimeout.makeItemStrings();
        cb_driveCheckPeriod.makeItemStrings();
        cb_sesCheckPeriod.makeItemStrings();
        cb_swapCheckPeriod.makeItemStrings();
        cb_driveSpindown.makeItemStrings();
        cb_badBlockReassign.makeItemStrings();
      }

    // 設定可選項目
    cb_smart.addItem(parent.getProperty("Disabled"));
    // Item order is the SMART index written to the mode word: 0 disabled, 1 detect only, 2 clone
    // only, 3 copy and replace, 4 safe fail (present only with supportSMARTSafeFail).
    cb_smart.addItem(parent.getProperty("DriveSideDetectOnly"));
    cb_smart.addItem(parent.getProperty("DriveSideCloneOnly"));
    cb_smart.addItem(parent.getProperty("DriveSideCopyAndReplace"));
    if(supportSMARTSafeFail)
    	cb_smart.addItem(parent.getProperty("DriveSideSafeFail"));

    cb_assignGlobalSpare.addItem(parent.getProperty("Disabled"));
    cb_assignGlobalSpare.addItem(parent.getProperty("Enabled"));

    try {
      // This call may clear supportPowerSaving on the device, so it must run before the visibility
      // check below reads that flag.
      initIdleAndSleepTimeBox();
    }
    catch (AgentException ex) {
       ex.printStackTrace();
    }

    // Without power saving both power rows are hidden; with it the spin-down row is hidden
    // instead, even if it was shown above.
    if(!parent.getCurrentDevice().supportPowerSaving) {
      panPowerSavingLevel1.setVisible(false);
      panPowerSavingLevel2.setVisible(false);
    }else{
      panDriveSpindown.setVisible(false);
    }

    panPowerSavingLevel1.add(l_powerSavingIdleTime, null);
    panPowerSavingLevel1.add(cb_powerSavingIdleTime, null);

    panPowerSavingLevel2.add(l_powerSavingEmpty, null);
    panPowerSavingLevel2.add(l_powerSavingSleepTime, null);
    panPowerSavingLevel2.add(cb_powerSavingSleepTime, null);

    // The whole row stack scrolls as one view; the empty border removes the scroll pane's frame.
    scrollPaneMain.setViewportView(panMain);
    scrollPaneMain.setBorder(BorderFactory.createEmptyBorder());
    this.add(scrollPaneMain,java.awt.BorderLayout.CENTER);
  }

  /**
   * Builds one set-page packet for page 6/2 with only the fields whose selection differs from the
   * device's current values, and sends it if anything changed. Power-saving idle and sleep changes
   * are then handled as scheduled tasks. Returns true when tag count, IO timeout or delay write
   * changed, and always true in dummy mode, where nothing is sent.
   */
  public boolean ApplySetting() {
    if (parent.dummyMode) {
      return true;
    }
    // setPage records whether any data block was added; refreshWD becomes the return value.
    boolean refreshWD = false, setPage = false;
    PAGE62 page = parent.getCurrentDevice().realDevice.getPage62();
    // The packet object belongs to the device's controller parameters and is reused across calls,
    // so it is cleared before the page number and blocks are set.
    SetPageData setPacketData = parent.getCurrentDevice().ctlrParameter.
        setPageData;
    setPacketData.clearPageData();
    setPacketData.setPageNumber(6, 2);
    // The delay and tag-count combos hold the raw page value (a number from min..max), so the
    // selected value is compared and written as-is.
    if (page.getCurrentTimeDelayToAccess() !=
        cb_diskAccessDelayTime.getSelectedValue()) {
      setPacketData.addDataBlock(2, 0,
                                 cb_diskAccessDelayTime.getSelectedValue());
      setPage = true;
    }
    //設定MaxTag
    if (page.getCurrentGlobalSCSITags() !=
        cb_maxTagCount.getSelectedValue()) {
      setPacketData.addDataBlock(3, 0, cb_maxTagCount.getSelectedValue());
      refreshWD = true;
      setPage = true;
    }
    //設定IoTimeout
    if ( !(page.getCurrentSCSIIOTimeout() == 700 &&
          cb_scsiIoTimeout.getSelectedValue() ==
          cb_scsiIoTimeout.defIndex)
          && page.getCurrentSCSIIOTimeout() !=
          cb_scsiIoTimeout.getSelectedValue()) {
      // Reached only when the selection differs from the page, excluding the case where the page
      // reports 700 and the selected value equals defIndex. A selected value of 0 is sent as
      // defIndex; any other selection is sent as its position in the device list.
      setPacketData.addDataBlock(4, 0,
                                 cb_scsiIoTimeout.getSelectedValue() == 0 ?
                                 cb_scsiIoTimeout.defIndex :
                                 cb_scsiIoTimeout.getSelectedValueListIndex());
      setPage = true;
      refreshWD = true;
    }
    // Period fields 5, 6 and 7 (and 8 and 9 below) share one rule. A selected value of 0, the
    // Disabled item, is sent as the combo's disableIndex. Any other value is sent as its index in
    // the device's list, not as the period itself.
    if (page.getCurrentSCSICheckPeriod() !=
        cb_driveCheckPeriod.getSelectedValue()) {
      setPacketData.addDataBlock(5, 0,
                                 cb_driveCheckPeriod.getSelectedValue() == 0 ?
                                 cb_driveCheckPeriod.disableIndex :
                                 cb_driveCheckPeriod.getSelectedValueListIndex());
      setPage = true;
    }
    if (page.getCurrentSAFTEPollingPeriod() !=
        cb_sesCheckPeriod.getSelectedValue()) {
      setPacketData.addDataBlock(6, 0,
                                 cb_sesCheckPeriod.getSelectedValue() == 0 ?
                                 cb_sesCheckPeriod.disableIndex :
                                 cb_sesCheckPeriod.getSelectedValueListIndex());
      setPage = true;
    }
    if (page.getCurrentAutoDetectFailedDrivePeriod() !=
        cb_swapCheckPeriod.getSelectedValue()) {
      setPacketData.addDataBlock(7, 0,
                                 cb_swapCheckPeriod.getSelectedValue() == 0 ?
                                 cb_swapCheckPeriod.disableIndex :
                                 cb_swapCheckPeriod.getSelectedValueListIndex());
      setPage = true;
    }

    // Field 8 is written only when the firmware reports the "Drv_Side_SpinDown" feature and the
    // value changed; the empty branch sends nothing. The test depends on the feature, not on
    // whether the row is visible.
    if ((!parent.isFwSupport("Drv_Side_SpinDown")) ||
    		(page.getCurrentDriveSpindownIdlePeriod() ==
    	          cb_driveSpindown.getSelectedValue())) {
    }
    else {
        setPacketData.addDataBlock(8, 0,
                                   cb_driveSpindown.getSelectedValue() == 0 ?
                                   cb_driveSpindown.disableIndex :
                                   cb_driveSpindown.getSelectedValueListIndex());
        setPage = true;
      }

    // As with the visibility check in jbInit, this also needs the "true" setting, so a hidden row
    // is never written.
    if ((!parent.isFwSupport("Drv_Side_BadBlockReassignThreshold")) ||
        (!parent.getSets("supportBadBlockReassign").equals("true")) ||
        (page.getBadBlockReassignWarningThresholdIndex() == cb_badBlockReassign.getSelectedValue())) {
    }
    else {
        // Field 9 follows the same disableIndex/list-index rule as the other period fields.
        setPacketData.addDataBlock(9, 0,
                                   cb_badBlockReassign.getSelectedValue() == 0 ?
                                   cb_badBlockReassign.disableIndex :
                                   cb_badBlockReassign.getSelectedValueListIndex());
        setPage = true;
      }


    // The mode word packs four combos exactly as refresh decodes them. A block for field 1 is
    // added only when at least one differs from the device. The delay-write bit is compared only
    // when "Drv_Side_SpinDown" is supported.
    long mode = page.getMode();
    // 開啟電源
    if ( (cb_MotorSpinup.getSelectedIndex() != ((int) mode & 1)) ||
        // SMART
        ( (cb_smart.getSelectedIndex() !=
           ((((int) mode & 0x30000) >> 16) +
            (((int) mode & 0x80000) >> 19) * 4)))
        // AutoAssignGlobalSpare
        || (cb_assignGlobalSpare.getSelectedIndex() !=
            (int) ( (int) mode & 0x40000) >> 18)

        // CacheMode
        || ((parent.isFwSupport("Drv_Side_SpinDown") &&
        (cboxDelayWrite.getSelectedIndex() != (int) ((int) mode & 4) >> 2)))
        ) {

      long word = 0;
      setPage = true;
      if(parent.isFwSupport("Drv_Side_SpinDown")){
          // Example: spin-up Enabled (1), SMART 4, global spare Enabled (1), delay write index 1
          // gives 0x1 | 0x80000 | 0x40000 | 0x4 = 0xC0005. SMART 3 instead gives (3 & 3) << 16 =
          // 0x30000 and no bit 19.
          word = (long)
                (cb_MotorSpinup.getSelectedIndex() |
                (cb_smart.getSelectedIndex() & 3) << 16 |
                (cb_smart.getSelectedIndex() & 4) >> 2 << 19|
                cb_assignGlobalSpare.getSelectedIndex() << 18 |
                cboxDelayWrite.getSelectedIndex() << 2);
       }
      else{
          // Without the spin-down feature bit 2 is left out of the word, so delay write is never
          // changed on that firmware.
          word = (long)
                (cb_MotorSpinup.getSelectedIndex() |
                 (cb_smart.getSelectedIndex() & 3) << 16 |
                  (cb_smart.getSelectedIndex() & 4) >> 2 << 19|
                  cb_assignGlobalSpare.getSelectedIndex() << 18);
      }

      // The second argument is a mask matching the bits packed into word. 983040 is 0xF0000 (bits
      // 16-19) and 458752 is 0x70000 (bits 16-18), so bit 19 is included only with safe-fail
      // support. 5 adds bits 0 and 2, while 1 adds bit 0 alone.
      if(supportSMARTSafeFail){
           if(parent.isFwSupport("Drv_Side_SpinDown")){
              long mask = (long)(5 | 983040);
              setPacketData.addDataBlock(1, (int)mask, word);
           }else{
              long mask = (long)(1 | 983040);
              setPacketData.addDataBlock(1, (int)mask, word);
           }
      }else{
           if(parent.isFwSupport("Drv_Side_SpinDown")){
              long mask = (long)(5 | 458752);
              setPacketData.addDataBlock(1, (int)mask, word);
           }else{
              long mask = (long)(1 | 458752);
              setPacketData.addDataBlock(1, (int)mask, word);
           }
      }

      // A delay-write change also sets the return flag, like tag-count and IO-timeout changes.
      if(parent.isFwSupport("Drv_Side_SpinDown"))
    	  if(cboxDelayWrite.getSelectedIndex() != (int) ((int) mode & 4) >> 2)
    		  refreshWD = true;
    }

    // All field changes go out in a single setPageData call; failures are only logged, so the
    // method still returns refreshWD and the power-saving part still runs.
    if(setPage){
       if (!parent.dummyMode) {
          try {
            parent.getCurrentDevice().realDevice.setPageData(setPacketData);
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

    // Power saving is applied separately as scheduled tasks, comparing each combo's index with the
    // global index stored on the device.
    if (parent.getCurrentDevice().supportPowerSaving) {
      String title = "", iconFilename = "";
      int messageType = 0;
      int typeOfMessage = 0;
      // timeInSec stays empty on both calls; only the selected index tells setPowerSaving which
      // duration to use.
      int[] timeInSec = new int[0];
      DummyDevice dummyDevice = parent.getCurrentDevice();

      boolean isPowerSavingSend = false;
      int idleTimeSelectedIndex = cb_powerSavingIdleTime.getSelectedIndex();
      int sleepTimeSelectedIndex = cb_powerSavingSleepTime.getSelectedIndex();

      // An idle change first re-initialises the task parameters and continues only when a sequence
      // number other than -1 is available. Any existing idle task whose identifier is not -1 is
      // cleared, then the new one is set with message type 3.
      if(idleTimeSelectedIndex != parent.getCurrentDevice().realDevice.
         powerSavingGlobalIdleTimeIndex) {
         try {
           typeOfMessage = 3;
           dummyDevice.initPowerSavingTaskParameter();
           if(dummyDevice.getScheduledTaskSeqNumber() != -1) {
             if(dummyDevice.realDevice.powerSavingGlobalIdleIdentifier != -1)
               dummyDevice.realDevice.clearScheduledTask(
               (int) parent.getCurrentDevice().realDevice.powerSavingGlobalIdleIdentifier);
             dummyDevice.setPowerSaving(parent,
                                        0,
                                        typeOfMessage,
                                        idleTimeSelectedIndex ,
                                        18,
                                        timeInSec);
             isPowerSavingSend = true;
           }
           else {
             // Without a sequence number the change is only reported on stderr, and
             // isPowerSavingSend is not set by this part.
             System.err.println(
                 "[Alder Test] Can't Get Correct Sequence Number !");
           }
         }
         catch (AgentException ex1) {
           ex1.printStackTrace();
         }
         catch (EIException ex) {
           ex.printStackTrace();
         }
      }

      // A sleep change follows the same steps with message type 2 and the sleep identifier; idle
      // and sleep can both be sent in one Apply.
      if(sleepTimeSelectedIndex != parent.getCurrentDevice().realDevice.
         powerSavingGlobalSleepTimeIndex) {
         try {
           typeOfMessage = 2;
           dummyDevice.initPowerSavingTaskParameter();
           if(dummyDevice.getScheduledTaskSeqNumber() != -1) {
             if(dummyDevice.realDevice.powerSavingGlobalSleepIdentifier != -1)
               dummyDevice.realDevice.clearScheduledTask(
               (int) parent.getCurrentDevice().realDevice.powerSavingGlobalSleepIdentifier);
             dummyDevice.setPowerSaving(parent,
                                        0,
                                        typeOfMessage,
                sleepTimeSelectedIndex ,
                                        18,
                                        timeInSec);
             isPowerSavingSend = true;
           }
           else {
             System.err.println(
                 "[Alder Test] Can't Get Correct Sequence Number !");
           }
         }
         catch (AgentException ex1) {
           ex1.printStackTrace();
         }
         catch (EIException ex) {
           ex.printStackTrace();
         }
      }

    // This message appears only when power saving was sent and no page write happened; otherwise
    // feedback depends only on the returned flag handled by the caller.
    if (!setPage && isPowerSavingSend == true) {
      msg.showMessageDialog(parent.getProperty(
          "cfgParaPaneMsgPowerSavingApplySuccess"));
    }

  }

  return refreshWD;
}

/**
 * Only the YES answer (0) continues. A true result from ApplySetting, which includes every call in
 * dummy mode, then shows message cfgParaPaneMsg_1.
 */
void butApply_actionPerformed(ActionEvent e) {
  int result = msg.showConfirmDialog(parent.getProperty(
      "MessageContentApply"), parent.getProperty(
      "MessageTitleQuestion"
      ), JOptionPane.YES_NO_OPTION);
  // result = 0: YES; result = 1: NO
  if (result != 0) {
    return;
  }
  //按下確定
  if (ApplySetting()) {
    msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_1"));
  }
}

/**
 * Fills the idle and sleep combos from two device lists (sub-codes 0x0002 and 0x0003 under
 * 0x000F). Entries 0 and 1 are skipped, entry 2 is stored as the base index, and entries from 3 on
 * are durations in seconds turned into labels. A fetch error or dummy mode sets supportPowerSaving
 * to false, and nothing here sets it back, so later calls skip both boxes.
 */
private void initIdleAndSleepTimeBox() throws AgentException {
  int[] valueList = null;
  if (!parent.dummyMode) {
    try {
      valueList = parent.getCurrentDevice().realDevice.getPowerSavingValueList(0x000F, 0x0002);
    }
    catch (EIException ex) {
      parent.getCurrentDevice().supportPowerSaving = false;
    }
  }else {
    parent.getCurrentDevice().supportPowerSaving = false;
  }

  if(parent.getCurrentDevice().supportPowerSaving) {
    // Cleared first because setText calls this method again; without it the labels would be
    // appended a second time.
    cb_powerSavingIdleTime.removeAllItems();

    // Example: a list {a, b, 2, 0, 3600, 86400} yields three items "Disabled", "After 1 Hour" and
    // "After 1 Day", with idleTimeBaseIdx set to 2.
    idleTimeInSec = new int[valueList.length - 3];
    idleTimeBaseIdx = valueList[2];
    for(int i = 3 ; i < valueList.length ; i++) {
      idleTimeInSec[i - 3] = valueList[i];
      // Zero is tested first since 0 is divisible by every unit. The chain then picks the largest
      // unit that divides evenly, so 7200 becomes "After 2 Hours", 1209600 "After 2 Weeks", and 90
      // stays "After 90 Secs".
      if(valueList[i] == 0) {
        cb_powerSavingIdleTime.addItem(parent.getProperty("Disabled"));
      }else if((valueList[i] % 604800) == 0) {
        // Exactly one unit uses the singular key, for example 604800 gives "After 1 Week".
        if(valueList[i] == 604800)
          cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Week"));
        else
          cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " "
              + valueList[i] / 604800 + " " + parent.getProperty("Weeks"));
      }else if((valueList[i] % 86400) == 0) {
        if(valueList[i] == 86400)
          cb_powerSavingIdleTime.addItem(parent.getProperty("After") +
              " 1 " + parent.getProperty("Day"));
        else
          cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " "
              + valueList[i] / 86400 + " " + parent.getProperty("Days"));
      }else if((valueList[i] % 3600) == 0) {
        if(valueList[i] == 3600)
          cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " 1 " +
              parent.getProperty("Hour"));
        else
          cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " "
              + valueList[i] / 3600 + " " + parent.getProperty("Hours"));
      }else if((valueList[i] % 60) == 0) {
        if(valueList[i] == 60)
          cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " 1 " +
              parent.getProperty("Min"));
        else
          cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " "
              + valueList[i] / 60 + " " + parent.getProperty("Mins"));
      }else if(valueList[i] == 1) {
        cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " 1 " +
            parent.getProperty("Sec"));
      }else {
        cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " " +
            valueList[i] + " " + parent.getProperty("Secs"));
      }

    }

    // Selection is by position, so the device's stored global idle index must lie within the
    // number of items just added.
    cb_powerSavingIdleTime.setSelectedIndex(parent.getCurrentDevice().
        realDevice.powerSavingGlobalIdleTimeIndex);
  }
      // The sleep list is fetched even when the idle fetch failed, but the sleep box is filled
      // only if the flag is still true after both fetches.
      if (!parent.dummyMode) {
          try {
            valueList = parent.getCurrentDevice().realDevice.getPowerSavingValueList(0x000F, 0x0003);
          }
          catch (EIException ex) {
          	parent.getCurrentDevice().supportPowerSaving = false;
          }
        }else {
          parent.getCurrentDevice().supportPowerSaving = false;
        }

        if(parent.getCurrentDevice().supportPowerSaving) {
          cb_powerSavingSleepTime.removeAllItems();

          // Same layout and labelling as the idle list; sleepTimeBaseIdx takes element 2 and
          // sleepTimeInSec the seconds per item.
          sleepTimeInSec = new int[valueList.length - 3];
          sleepTimeBaseIdx = valueList[2];
          for(int i = 3 ; i < valueList.length ; i++) {
            sleepTimeInSec[i - 3] = valueList[i];
            if(valueList[i] == 0) {
              cb_powerSavingSleepTime.addItem(parent.getProperty("Disabled"));
            }else if((valueList[i] % 604800) == 0) {
              if(valueList[i] == 604800)
                cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Week"));
              else
                cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " "
                    + valueList[i] / 604800 + " " + parent.getProperty("Weeks"));
            }else if((valueList[i] % 86400) == 0) {
              if(valueList[i] == 86400)
                cb_powerSavingSleepTime.addItem(parent.getProperty("After") +
                    " 1 " + parent.getProperty("Day"));
              else
                cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " "
                    + valueList[i] / 86400 + " " + parent.getProperty("Days"));
            }else if((valueList[i] % 3600) == 0) {
              if(valueList[i] == 3600)
                cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " 1 " +
                    parent.getProperty("Hour"));
              else
                cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " "
                    + valueList[i] / 3600 + " " + parent.getProperty("Hours"));
            }else if((valueList[i] % 60) == 0) {
              if(valueList[i] == 60)
                cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " 1 " +
                    parent.getProperty("Min"));
              else
                cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " "
                    + valueList[i] / 60 + " " + parent.getProperty("Mins"));
            }else if(valueList[i] == 1) {
              cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " 1 " +
                  parent.getProperty("Sec"));
            }else {
              cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " " +
                  valueList[i] + " " + parent.getProperty("Secs"));
            }

          }
          // As with idle, the device's stored sleep index must lie within the item count.
          cb_powerSavingSleepTime.setSelectedIndex(parent.getCurrentDevice()
                                                   .realDevice.
                                                   powerSavingGlobalSleepTimeIndex);
        }
}
  /**
   * SetTextCall 必須實作的 setText()
   */
  public void setText(){
    // Reapplies every localized label and tooltip, then rebuilds each combo's items with current
    // strings. Removing items loses the selection, so it ends with refresh to restore the device
    // values. The constructor calls it after the first refresh.
    butApply.setText(parent.getProperty("ButApply"));
    l_assignGlobalSpare.setText(parent.getProperty(
        "DriveSideAutoAssignGlobalSpare") + ":");
    l_assignGlobalSpare.setToolTipText(parent.getProperty(
        "DriveSideAutoAssignGlobalSpare"));
    l_driveCheckPeriod.setText(parent.getProperty("DriveSideCheckPeriod") + "(" +
                               parent.getProperty("Sec") + "):");
    l_driveCheckPeriod.setToolTipText(parent.getProperty(
        "DriveSideCheckPeriod") + "(" +
                                      parent.getProperty("Sec") + ")");
    l_badBlockReassign.setText(parent.getProperty("DriveSideBadBlockReassignmentThreshold") + ":");
    l_badBlockReassign.setToolTipText(parent.getProperty("DriveSideBadBlockReassignmentThreshold"));
    l_sesDeviceCheckPeriod.setText(parent.getProperty(
        "DriveSideSFDeviceCheckPeriod") + "(" +
                                   parent.getProperty("Sec") + "):");
    l_sesDeviceCheckPeriod.setToolTipText(parent.getProperty(
        "DriveSideSFDeviceCheckPeriod") + "(" +
                                          parent.getProperty("Sec") + ")");
    // Same firmware-dependent label key as in jbInit, so a language switch keeps the matching
    // text.
    String strSFCheckPeriod = parent.support361FW?parent.getProperty("DriveSideFailSwapCheckPeriod_361"):parent.getProperty("DriveSideFailSwapCheckPeriod");
    l_swapCheckPeriod.setText(strSFCheckPeriod + "(" +
                              parent.getProperty("Sec") + "):");
    l_swapCheckPeriod.setToolTipText(strSFCheckPeriod + "(" +
                                     parent.getProperty("Sec") + ")");
    l_smart.setText(parent.getProperty("DriveSideSmart") + ":");
    l_smart.setToolTipText(parent.getProperty("DriveSideSmart"));
    l_motorSpinUp.setText(parent.getProperty("DriveSideDriveSpinUp") + ":");
    l_motorSpinUp.setToolTipText(parent.getProperty("DriveSideDriveSpinUp"));
    l_delayWrite.setText(parent.getProperty("DriveSideCacheDelayWrite") + ":");
    l_delayWrite.setToolTipText(parent.getProperty("DriveSideCacheDelayWrite"));
    l_maxTagCount.setText(parent.getProperty("DriveSideMaxTag") + ":");
    l_maxTagCount.setToolTipText(parent.getProperty("DriveSideMaxTag"));
    l_driveSpindown.setText(parent.getProperty("DriveSideSpindownIdleDelay") + "(" +
                            parent.getProperty("Sec") + "):");
    l_driveSpindown.setToolTipText(parent.getProperty("DriveSideSpindownIdleDelay"));
    l_diskAccessDelayTime.setText(parent.getProperty("DriveSideAccDelayTime") + "(" +
            parent.getProperty("Sec") + "):");
    l_diskAccessDelayTime.setToolTipText(parent.getProperty("DriveSideAccDelayTime") + "(" +
    		parent.getProperty("Sec") + ")");
    l_scsiIoTimeout.setText(parent.getProperty("DriveSideDiskIoTimeout") + "(" +
            parent.getProperty("Sec") + "):");
    l_scsiIoTimeout.setToolTipText(parent.getProperty("DriveSideDiskIoTimeout") + "(" +
    		parent.getProperty("Sec") + ")");
    
    l_powerSaving.setText(parent.getProperty("DriveSidePowerSaving") +
        ":");

    l_powerSavingIdleTime.setText(parent.getProperty("DriveSidePowerSavingIdleTime") +
        ":");

    l_powerSavingSleepTime.setText(parent.getProperty("DriveSidePowerSavingThen") +
        "     " + parent.getProperty("DriveSidePowerSavingSleepTime") +
        ":");

    // Item order must match jbInit, since refresh and ApplySetting map these indexes directly to
    // mode-word bits.
    cb_MotorSpinup.removeAllItems();
    cb_MotorSpinup.addItem(parent.getProperty("Disabled"));
    cb_MotorSpinup.addItem(parent.getProperty("Enabled"));

    cboxDelayWrite.removeAllItems();
    cboxDelayWrite.addItem(parent.getProperty("Enabled"));
    cboxDelayWrite.addItem(parent.getProperty("Disabled"));

    cb_smart.removeAllItems();
    cb_smart.addItem(parent.getProperty("Disabled"));
    cb_smart.addItem(parent.getProperty("DriveSideDetectOnly"));
    cb_smart.addItem(parent.getProperty("DriveSideCloneOnly"));
    cb_smart.addItem(parent.getProperty("DriveSideCopyAndReplace"));
    if(supportSMARTSafeFail)
       cb_smart.addItem(parent.getProperty("DriveSideSafeFail"));

    cb_assignGlobalSpare.removeAllItems();
    cb_assignGlobalSpare.addItem(parent.getProperty("Disabled"));
    cb_assignGlobalSpare.addItem(parent.getProperty("Enabled"));

    // The power-saving lists are rebuilt too and may clear supportPowerSaving again on a failed
    // fetch; row visibility set in jbInit is not changed here.
    try {
      initIdleAndSleepTimeBox();
    }
    catch (AgentException ex) {
       ex.printStackTrace();
    }

    // Each custom combo's setText empties it and reruns makeItemStrings; in dummy mode that also
    // resets the selection to its built-in default, which refresh leaves alone.
    cb_diskAccessDelayTime.setText();
    cb_driveCheckPeriod.setText();
    cb_scsiIoTimeout.setText();
    cb_sesCheckPeriod.setText();
    cb_swapCheckPeriod.setText();
    cb_maxTagCount.setText();
    cb_driveSpindown.setText();
    cb_badBlockReassign.setText();
    refresh();
  }

  /**
   * 自訂的Combo box，固定顯示可選的SwapCheckPeriod，並執行設定本地選單項目的setText()
   *
   */
  class SwapCheckPeriodComboBox extends MyComboBox implements SetTextCall {
    // dummy 固定資料方式製作
    public void makeItemStrings() {
      // Dummy mode creates six entries with values in hundredths of a second and labels in
      // seconds, for example 1500 shown as "15", and selects 1500.
      if (parent.dummyMode) {
        itemStrings = new String[6];
        valueList = new int[6];
        addItem(parent.getProperty("Disabled"));
        addItem("5");
        addItem("10");
        addItem("15");
        addItem("30");
        addItem("60");
        itemStrings[0] = parent.getProperty("Disabled");
        itemStrings[1] = "5";
        itemStrings[2] = "10";
        itemStrings[3] = "15";
        itemStrings[4] = "30";
        itemStrings[5] = "60";
        valueList[0] = 0;
        valueList[1] = 500;
        valueList[2] = 1000;
        valueList[3] = 1500;
        valueList[4] = 3000;
        valueList[5] = 6000;
        setSelectedByValue(1500);
      }
      else {
        // valueList here is whatever setData supplied. A leading "Disabled" item is added, so item
        // k+1 shows valueList[k] / 100, for example 500 as "5.0".
        itemStrings = new String[valueList.length + 1];
        itemStrings[0] = parent.getProperty("Disabled");
        addItem(itemStrings[0]);
        for (int i = 0; i < valueList.length; i++) {
          itemStrings[i + 1] = Float.toString(valueList[i] / 100f);
          addItem(itemStrings[i + 1]);
        }
      }
    }

    /**
     * Rebuilding from scratch is how new language strings reach the leading item; in device mode
     * valueList is kept, so the numeric items come back unchanged.
     */
    public void setText() {
      removeAllItems();
      makeItemStrings();
    }
  }
  class SesPollPeriodComboBox extends MyComboBox implements SetTextCall {
    // dummy 固定資料方式製作
    public void makeItemStrings() {
      // Twelve dummy entries from Disabled up to 60 seconds, with values in hundredths (5 shown as
      // "0.05"); the default 2000 is the "20.0" item.
      if (parent.dummyMode) {
        itemStrings = new String[12];
        valueList = new int[12];
        addItem(parent.getProperty("Disabled"));
        addItem("0.05");
        addItem("0.1");
        addItem("0.2");
        addItem("0.5");
        addItem("1.0");
        addItem("2.0");
        addItem("5.0");
        addItem("10.0");
        addItem("20.0");
        addItem("30.0");
        addItem("60.0");
        itemStrings[0] = parent.getProperty("Disabled");
        itemStrings[1] = "0.05";
        itemStrings[2] = "0.1";
        itemStrings[3] = "0.2";
        itemStrings[4] = "0.5";
        itemStrings[5] = "1.0";
        itemStrings[6] = "2.0";
        itemStrings[7] = "5.0";
        itemStrings[8] = "10.0";
        itemStrings[9] = "20.0";
        itemStrings[10] = "30.0";
        itemStrings[11] = "60.0";
        valueList[0] = 0;
        valueList[1] = 5;
        valueList[2] = 10;
        valueList[3] = 20;
        valueList[4] = 50;
        valueList[5] = 100;
        valueList[6] = 200;
        valueList[7] = 500;
        valueList[8] = 1000;
        valueList[9] = 2000;
        valueList[10] = 3000;
        valueList[11] = 6000;

        setSelectedByValue(2000);
      }
      else {
        // Device mode uses the same leading Disabled item and hundredths-to-seconds labels as the
        // swap-check box.
        itemStrings = new String[valueList.length + 1];
        itemStrings[0] = parent.getProperty("Disabled");
        addItem(itemStrings[0]);
        for (int i = 0; i < valueList.length; i++) {
          itemStrings[i + 1] = Float.toString(valueList[i] / 100f);
          addItem(itemStrings[i + 1]);
        }
      }
    }

    public void setText() {
      removeAllItems();
      makeItemStrings();
    }
  }

  class DriveCheckPeriodComboBox extends MyComboBox implements SetTextCall {
    // dummy 固定資料方式製作
    public void makeItemStrings() {
      // Seven dummy entries in hundredths of a second; the default 100 is the "1.0" item.
      if (parent.dummyMode) {
        itemStrings = new String[7];
        valueList = new int[7];
        addItem(parent.getProperty("Disabled"));
        addItem("0.5");
        addItem("1.0");
        addItem("2.0");
        addItem("5.0");
        addItem("10.0");
        addItem("30.0");
        itemStrings[0] = parent.getProperty("Disabled");
        itemStrings[1] = "0.5";
        itemStrings[2] = "1.0";
        itemStrings[3] = "2.0";
        itemStrings[4] = "5.0";
        itemStrings[5] = "10.0";
        itemStrings[6] = "30.0";
        valueList[0] = 0;
        valueList[1] = 50;
        valueList[2] = 100;
        valueList[3] = 200;
        valueList[4] = 500;
        valueList[5] = 1000;
        valueList[6] = 3000;
        setSelectedByValue(100);
      }
      else {
        // Same device-mode layout as the other period boxes: Disabled first, then each value
        // divided by 100.
        itemStrings = new String[valueList.length + 1];
        itemStrings[0] = parent.getProperty("Disabled");
        addItem(itemStrings[0]);
        for (int i = 0; i < valueList.length; i++) {
          itemStrings[i + 1] = Float.toString(valueList[i] / 100f);
          addItem(itemStrings[i + 1]);
        }
      }
    }

    public void setText() {
      removeAllItems();
      makeItemStrings();
    }
  }

  class IoTimeoutComboBox extends MyComboBox implements SetTextCall {
    // dummy 固定資料方式製作
    public void makeItemStrings() {
      // This dummy list has no Disabled entry: its first item is 700 shown as "7.0", and the
      // default selected is 200 ("2.0").
      if (parent.dummyMode) {
        itemStrings = new String[8];
        valueList = new int[8];
        addItem("7.0");
        addItem("0.5");
        addItem("1.0");
        addItem("2.0");
        addItem("4.0");
        addItem("6.0");
        addItem("8.0");
        addItem("10.0");
        itemStrings[0] = "7.0";
        itemStrings[1] = "0.5";
        itemStrings[2] = "1.0";
        itemStrings[3] = "2.0";
        itemStrings[4] = "4.0";
        itemStrings[5] = "6.0";
        itemStrings[6] = "8.0";
        itemStrings[7] = "10.0";
        valueList[0] = 700;
        valueList[1] = 50;
        valueList[2] = 100;
        valueList[3] = 200;
        valueList[4] = 400;
        valueList[5] = 600;
        valueList[6] = 800;
        valueList[7] = 1000;
        setSelectedByValue(200);
      }
      else {
        itemStrings = new String[valueList.length + 1];
        // In device mode item 0 is a Default entry labelled from defValue in hundredths, for
        // example defValue 700 shows "Default(7.0)"; ApplySetting maps a selected value of 0 to
        // defIndex.
        itemStrings[0] = parent.getProperty("Default") + "(" +
            Float.toString( (float) defValue / 100f) + ")";
        addItem(itemStrings[0]);
        for (int i = 0; i < valueList.length; i++) {
          itemStrings[i + 1] = Float.toString( (float) valueList[i] / 100f);
          addItem(itemStrings[i + 1]);
        }
      }
    }

    public void setText() {
      removeAllItems();
      makeItemStrings();
    }
  }

  class TagCountComboBox extends MyComboBox implements SetTextCall {
    // dummy 固定資料方式製作
    public void makeItemStrings() {
      // Tag-count values are exponents: a value i above 0 shows 1 << (i-1), so 1 shows "1", 6
      // shows "32" and 8 shows "128"; 0 is Disabled. Dummy mode selects 6.
      if (parent.dummyMode) {
        itemStrings = new String[9];
        valueList = new int[9];
        for (int i = 0; i <= 8; i++) {
          if (i == 0) {
            addItem(parent.getProperty("Disabled"));
            itemStrings[i] = parent.getProperty("Disabled");
          }
          else {
            addItem(Integer.toString(1 << (i - 1)));
            itemStrings[i] = Integer.toString(1 << (i - 1));
          }
          valueList[i] = i;
        }
        setSelectedByValue(6);
      }
      else {
        // Device mode reads min and max from page 6/2 and makes one entry per value in that range.
        // valueList holds the raw value at offset i - min, so min 1 and max 8 give eight entries,
        // "1" to "128".
        int maxGlobalSCSITags = parent.getCurrentDevice().realDevice.getPage62()
            .getMaxGlobalSCSITags();
        int minGlobalSCSITags = parent.getCurrentDevice().realDevice.getPage62()
            .getMinGlobalSCSITags();
        itemStrings = new String[maxGlobalSCSITags - minGlobalSCSITags + 1];
        this.valueList = new int[maxGlobalSCSITags - minGlobalSCSITags + 1];
        for (int i = minGlobalSCSITags; i <= maxGlobalSCSITags; i++) {
          if (i == 0) {
            addItem(parent.getProperty("Disabled"));
            itemStrings[i] = parent.getProperty("Disabled");
          }
          else {
            addItem(Integer.toString(1 << (i - 1)));
            itemStrings[i - minGlobalSCSITags] = Integer.toString(1 << (i - 1));
          }
          this.valueList[i - minGlobalSCSITags] = i;
        }
      }
    }

    public void setText() {
      removeAllItems();
      makeItemStrings();
    }
  }

  /**
   * 自訂的Combo box，固定顯示可選的DiskAccessDelay，並執行設定本地選單項目的setText()
   *
   */
  class DiskAccessDelayComboBox
      extends MyComboBox implements SetTextCall {
    // dummy 固定資料方式製作
    public void makeItemStrings() {
      // Delay values are 5-second steps: value i shows i*5, and 0 shows the no-delay text. Dummy
      // mode covers 0..15 (up to "75") and selects 3, the "15" item.
      if (parent.dummyMode) {
        itemStrings = new String[16];
        valueList = new int[16];
        for (int i = 0; i <= 15; i++) {
          if (i == 0) {
            addItem(parent.getProperty("DriveSideDiskAccNoDelay"));
            itemStrings[i] = parent.getProperty("DriveSideDiskAccNoDelay");
          }
          else {
            addItem(Integer.toString(i * 5));
            itemStrings[i] = Integer.toString(i * 5);
          }
          valueList[i] = i;
        }
        setSelectedByValue(3);
      }
      else {
        // Same min..max approach as the tag-count box: value i is stored at position i - min and
        // labelled i*5.
        int maxTimeDelayToAccess = parent.getCurrentDevice().realDevice.
            getPage62().getMaxTimeDelayToAccess();
        int minTimeDelayToAccess = parent.getCurrentDevice().realDevice.
            getPage62().getMinTimeDelayToAccess();
        itemStrings = new String[maxTimeDelayToAccess - minTimeDelayToAccess + 1];
        this.valueList = new int[maxTimeDelayToAccess - minTimeDelayToAccess + 1];
        for (int i = minTimeDelayToAccess; i <= maxTimeDelayToAccess; i++) {
          if (i == 0) {
            addItem(parent.getProperty("DriveSideDiskAccNoDelay"));
            itemStrings[i] = parent.getProperty("DriveSideDiskAccNoDelay");
          }
          else {
            itemStrings[i - minTimeDelayToAccess] = Integer.toString(i * 5);
            addItem(Integer.toString(i * 5));
          }
          this.valueList[i - minTimeDelayToAccess] = i;
        }
      }
    }

    public void setText() {
      removeAllItems();
      makeItemStrings();
    }
  }

  /**
 	 * 自訂的Combo box，固定顯示可選的BadBlockReassignmentThreshold，並執行設定本地選單項目的setText()
 	 *
 	 */
 	class BadBlockReassignThreshold	extends MyComboBox implements SetTextCall {
 	  // dummy 固定資料方式製作
 	  public void makeItemStrings() {
 		  // Dummy mode builds four entries, item 0 the any-media-error choice and values 0 to 3,
 		  // and selects 3.
 		  if (parent.dummyMode) {
 		        itemStrings = new String[4];
 		        valueList = new int[4];
 		        for (int i = 0; i <= 3; i++) {
 		        	if(i == 0){
 		        		addItem(parent.getProperty("DriveSideBadBlockAnyMediaError"));
 		        		itemStrings[i] = parent.getProperty("DriveSideBadBlockAnyMediaError");
 		        	}
 		        	else{
 		        		itemStrings[i] = Float.toString(valueList[i])+"%";
 		        		addItem(itemStrings[i]);
 		        	}
 		        	valueList[i] = i;
 		        }
 		        setSelectedByValue(3);
 		      }
 		      else {
 		        // In device mode the setData values follow the leading entry, each shown as a
 		        // float with "%", so a value of 5 becomes "5.0%".
 		        itemStrings = new String[valueList.length+1];
 	            itemStrings[0] = parent.getProperty("DriveSideBadBlockAnyMediaError");
 	            addItem(itemStrings[0]);
 	            for (int i = 0; i < valueList.length; i++) {
 	            	itemStrings[i+1] = Float.toString(valueList[i])+"%";
 	                addItem(itemStrings[i+1]);
 	            }
 		      }
 	  }
 	  public void setText() {
 		  removeAllItems();
 		  makeItemStrings();
 	  }
 	}

   /**
   * 自訂的Combo box，固定顯示可選的Drive Spindown Idle Delay，並執行設定本地選單項目的setText()
   *
   */
  class DriveSpinDownIdleDelay extends MyComboBox implements SetTextCall {
    // dummy 固定資料方式製作
    public void makeItemStrings() {
       // Dummy values 0..3 show Disabled, "15", "30", and "60" for 3 (computed as 3*20, not 3*15);
       // the default is 3.
       if (parent.dummyMode) {
         itemStrings = new String[4];
         valueList = new int[4];
         for (int i = 0; i <= 3; i++) {
           if (i == 0) {
             addItem(parent.getProperty("DriveSideSpindownIdleDelayDisabled"));
             itemStrings[i] = parent.getProperty("DriveSideSpindownIdleDelayDisabled");
           }else if(i ==3){
        	   addItem(Integer.toString(i*20));
               itemStrings[i] = Integer.toString(i*20);
           }
           else {
             addItem(Integer.toString(i * 15));
             itemStrings[i] = Integer.toString(i * 15);
           }
           valueList[i] = i;
         }
         setSelectedByValue(3);
       }
       else {
         // Device values count quarter seconds here: each is multiplied by 0.25 for its label, so
         // 240 shows "60.0" and 120 shows "30.0".
         itemStrings = new String[valueList.length + 1];
         itemStrings[0] = parent.getProperty("Disabled");
         addItem(itemStrings[0]);
         for (int i = 0; i < valueList.length; i++) {
           itemStrings[i + 1] = Float.toString( (float) valueList[i] * 0.25f);
           addItem(itemStrings[i + 1]);
         }
       }
    }

    public void setText() {
       removeAllItems();
       makeItemStrings();
     }
   }
}

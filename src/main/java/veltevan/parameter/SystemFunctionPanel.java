package veltevan.parameter;

import jalterix.AgentException;
import jalterix.data.EIObject;
import jalterix.data.HostBlockIoReqSecCountStatistics;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.FreezedDialog;
import veltevan.job.JobKeyObject;
import veltevan.job.JobThread;
import veltevan.job.SystemFunctionThread;
import veltevan.message.JOptionPanel;

import tool.SwingWorker;
import tool.Tool;

public class SystemFunctionPanel
  extends JPanel
  implements SetTextCall
{
  /**
   * Codes returned by getSelectedType. btn_apply_actionPerformed compares against the same numbers
   * as literals, so changing a value here also means changing it there. Both fail-over buttons map
   * to TYPE_FAIL_OVER (9), so the handler reads rb_failOverPrimary to tell primary from secondary.
   */
  public static final int TYPE_NONE_SELECTED = -1;
  public static final int TYPE_MUTE_BEEPER = 0;
  public static final int TYPE_RESET_CONTROLLER = 1;
  public static final int TYPE_SHUTDOWN_CONTROLLER = 2;
  public static final int TYPE_DOWNLOAD_FW = 3;
  public static final int TYPE_DOWNLOAD_FWBR = 4;
  public static final int TYPE_DOWNLOAD_NVRAM = 5;
  public static final int TYPE_UPLOAD_NVRAM = 6;
  public static final int TYPE_SAVE_NVRAM = 7;
  public static final int TYPE_RESTORE_NVRAM = 8;
  public static final int TYPE_FAIL_OVER = 9;
  public static final int TYPE_DEASSERT_RESET = 10;
  public static final int TYPE_RESTORE_FACTORY_DEFAULT = 11;
  /**
   * Owning frame. It supplies localized strings through getProperty, radio-button icons, the
   * message helper, the current device, and the flags that choose branches: dummyMode,
   * support347FW, support361FW, and the isFwSupport and isCustomizedActive checks.
   */
  MainFrame parent;
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  GroupBox groupBox_download = new GroupBox();
  GroupBox groupBox_system = new GroupBox();
  JPanel jPanel1 = new JPanel();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  /**
   * jPanel9, jPanel10 and jPanel11 wrap the fail-over secondary, fail-over primary and deassert
   * buttons. refresh and the fail-over and deassert completions toggle the visibility of these
   * wrapper panels, not the buttons, so a hidden row removes its button from view while it stays
   * in radioBtnGroup.
   */
  JPanel jPanel9 = new JPanel();
  JPanel jPanel10 = new JPanel();
  JPanel jPanel11 = new JPanel();
  JPanel jPanel12 = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  FlowLayout flowLayout3 = new FlowLayout();
  FlowLayout flowLayout9 = new FlowLayout();
  FlowLayout flowLayout10 = new FlowLayout();
  FlowLayout flowLayout11 = new FlowLayout();
  FlowLayout flowLayout12 = new FlowLayout();
  JPanel jPanel4 = new JPanel();
  JPanel jPanel5 = new JPanel();
  JPanel jPanel6 = new JPanel();
  VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
  FlowLayout flowLayout4 = new FlowLayout();
  FlowLayout flowLayout5 = new FlowLayout();
  FlowLayout flowLayout6 = new FlowLayout();
  FlowLayout flowLayout7 = new FlowLayout();
  JRadioButton rb_muteBeeper = new JRadioButton();
  JRadioButton rb_failOverPrimary = new JRadioButton();
  JRadioButton rb_failOverSecondary = new JRadioButton();
  JRadioButton rb_resetCtlr = new JRadioButton();
  JRadioButton rb_shutdownCtlr = new JRadioButton();
  JRadioButton rb_restoreFactoryDef = new JRadioButton();
  JRadioButton rb_downloadFw = new JRadioButton();
  JRadioButton rb_downloadFwBr = new JRadioButton();
  JRadioButton rb_downloadNvram = new JRadioButton();
  JRadioButton rb_uploadNvram = new JRadioButton();
  JRadioButton rb_saveNvram = new JRadioButton();
  JRadioButton rb_restoreNvram = new JRadioButton();
  JRadioButton rb_deassert = new JRadioButton();
  /**
   * All thirteen radio buttons from both group boxes share this one group. At most one operation
   * is selected at a time across the whole panel, which is why getSelectedType can stop at the
   * first selected button it finds.
   */
  ButtonGroup radioBtnGroup = new ButtonGroup();
  /**
   * Five icon states, loaded once in jbInit and assigned to every radio button so that all buttons
   * look the same in each state.
   */
  Icon rb; Icon rbs; Icon rbp; Icon rbr; Icon rbrs;
  JPanel jPanel8 = new JPanel();
  JButton btn_apply = new JButton();
  /**
   * Message helper taken from the parent frame in the constructor. Every confirmation and notice
   * in this class goes through it. A confirm answer of 0 is treated as acceptance in every branch.
   */
  JOptionPanel msg1;
  CommunicationParamPanel commPara;
  /**
   * Previous statistics sample used by getStatisticsPageValue. It is null until the first call,
   * and each call replaces it whether or not the difference could be computed.
   */
  private EIObject oldObj = null;
  /**
   * Stays at -1 until getStatisticsPageValue copies the device's tick period into it on each call.
   */
  float tickPeriod = -1.0F;
  /**
   * Modifier passed to the NVRAM restore thread. It is static, so all instances share one value.
   * This class only reads it; the restore branch stops early when it is still -1 after
   * SystemFunctionDlg is created.
   */
  static int opModifier = -1;
  /**
   * Holds the most recent SystemFunctionDlg created by the restore branch or by the rolling
   * firmware-upgrade completion; each new dialog replaces the reference.
   */
  SystemFunctionDlg sysFuncDlg;
  
  /**
   * msg1 must be taken from the parent before jbInit, because later steps rely on it. The
   * construction order is then: build the components, apply the redundancy-based visibility, then
   * load texts and tooltips.
   */
  public SystemFunctionPanel(MainFrame parent)
  {
    this.parent = parent;
    this.msg1 = this.parent.msg;
    try
    {
      // Any exception from these three calls is only logged, so the panel can come back partly
      // built rather than failing construction.
      jbInit();
      refresh();
      setText();
    }
    catch (Exception e)
    {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }
  
  /**
   * Builds the two group boxes (system functions, and download/upload), a row panel per button,
   * shared icons, the Apply listener, and the ancestor listener that keeps fail-over rows current.
   * Labels set here are set again by setText.
   */
  private void jbInit()
    throws Exception
  {
    this.groupBox_download.setLabel(this.parent.getProperty("SysFunDlUl"));
    this.groupBox_download.setLayout(this.verticalFlowLayout3);
    setLayout(this.verticalFlowLayout1);
    this.groupBox_system.setLabel(this.parent.getProperty("SysFun"));
    this.groupBox_system.setLayout(this.verticalFlowLayout2);
    this.rb_muteBeeper.setBackground(MainFrame.secondBackground);
    this.rb_muteBeeper.setText(this.parent.getProperty("SysFunMuteBeep"));
    this.rb_failOverPrimary.setBackground(MainFrame.secondBackground);
    this.rb_failOverPrimary.setText(this.parent.getProperty("SysFunMsgFailOverPrimary"));
    
    this.rb_failOverSecondary.setText(this.parent.getProperty("SysFunMsgFailOverSecondary"));
    this.rb_failOverSecondary.setBackground(MainFrame.secondBackground);
    this.rb_deassert.setBackground(MainFrame.secondBackground);
    this.rb_deassert.setText(this.parent.getProperty("SysFunMsgFailOverDeassert"));
    this.jPanel1.setLayout(this.flowLayout1);
    this.jPanel2.setLayout(this.flowLayout2);
    this.jPanel3.setLayout(this.flowLayout3);
    this.jPanel9.setLayout(this.flowLayout9);
    this.jPanel10.setLayout(this.flowLayout10);
    this.jPanel11.setLayout(this.flowLayout11);
    this.jPanel12.setLayout(this.flowLayout12);
    
    // Alignment 0 is FlowLayout.LEFT. Together with zero gaps, this makes each row panel hug its
    // radio button at the left edge of the group box.
    this.flowLayout1.setAlignment(0);
    this.flowLayout1.setHgap(0);
    this.flowLayout1.setVgap(0);
    this.flowLayout2.setAlignment(0);
    this.flowLayout2.setHgap(0);
    this.flowLayout2.setVgap(0);
    this.flowLayout3.setAlignment(0);
    this.flowLayout3.setHgap(0);
    this.flowLayout3.setVgap(0);
    this.flowLayout9.setAlignment(0);
    this.flowLayout9.setHgap(0);
    this.flowLayout9.setVgap(0);
    this.flowLayout10.setAlignment(0);
    this.flowLayout10.setHgap(0);
    this.flowLayout10.setVgap(0);
    this.flowLayout11.setAlignment(0);
    this.flowLayout11.setHgap(0);
    this.flowLayout11.setVgap(0);
    this.flowLayout12.setAlignment(0);
    this.flowLayout12.setHgap(0);
    this.flowLayout12.setVgap(0);
    
    this.rb_resetCtlr.setBackground(MainFrame.secondBackground);
    this.rb_resetCtlr.setText(this.parent.getProperty("SysFunResetCtlr"));
    this.rb_shutdownCtlr.setBackground(MainFrame.secondBackground);
    this.rb_shutdownCtlr.setText(this.parent.getProperty("SysFunShutCtlr"));
    this.rb_restoreFactoryDef.setBackground(MainFrame.secondBackground);
    this.rb_restoreFactoryDef.setText(this.parent.getProperty("SysFunRestoreFactoryDefault"));
    
    this.rb_saveNvram.setBackground(MainFrame.secondBackground);
    // The download/upload buttons get a fixed 320x29 size because they sit two to a row (jPanel4,
    // jPanel5, jPanel6). Equal widths keep the second column lined up from row to row.
    this.rb_saveNvram.setMaximumSize(new Dimension(320, 29));
    this.rb_saveNvram.setMinimumSize(new Dimension(320, 29));
    this.rb_saveNvram.setPreferredSize(new Dimension(320, 29));
    this.rb_saveNvram.setText(this.parent.getProperty("SysFunSaveCfgToDrive"));
    this.jPanel4.setLayout(this.flowLayout4);
    this.jPanel5.setLayout(this.flowLayout5);
    this.jPanel6.setLayout(this.flowLayout6);
    this.flowLayout4.setAlignment(0);
    this.flowLayout4.setHgap(0);
    this.flowLayout4.setVgap(0);
    this.flowLayout5.setAlignment(0);
    this.flowLayout5.setHgap(0);
    this.flowLayout5.setVgap(0);
    this.flowLayout6.setAlignment(0);
    this.flowLayout6.setHgap(0);
    this.flowLayout6.setVgap(0);
    this.rb_restoreNvram.setBackground(MainFrame.secondBackground);
    
    this.rb_restoreNvram.setMaximumSize(new Dimension(320, 29));
    this.rb_restoreNvram.setMinimumSize(new Dimension(320, 29));
    this.rb_restoreNvram.setPreferredSize(new Dimension(320, 29));
    this.rb_restoreNvram.setText(this.parent.getProperty("SysFunLoadCfgFromDrive"));
    this.rb_downloadFw.setBackground(MainFrame.secondBackground);
    
    this.rb_downloadFw.setMaximumSize(new Dimension(320, 29));
    this.rb_downloadFw.setMinimumSize(new Dimension(320, 29));
    this.rb_downloadFw.setPreferredSize(new Dimension(320, 29));
    this.rb_downloadFw.setText(this.parent.getProperty("SysFunDlFw"));
    this.rb_downloadFwBr.setBackground(MainFrame.secondBackground);
    
    this.rb_downloadFwBr.setMaximumSize(new Dimension(320, 29));
    this.rb_downloadFwBr.setMinimumSize(new Dimension(320, 29));
    this.rb_downloadFwBr.setPreferredSize(new Dimension(320, 29));
    this.rb_downloadFwBr.setText(this.parent.getProperty("SysFunDlFwBr"));
    this.rb_downloadNvram.setBackground(MainFrame.secondBackground);
    
    this.rb_downloadNvram.setMaximumSize(new Dimension(320, 29));
    this.rb_downloadNvram.setMinimumSize(new Dimension(320, 29));
    this.rb_downloadNvram.setPreferredSize(new Dimension(320, 29));
    this.rb_downloadNvram.setText(this.parent.getProperty("SysFunDlNvram"));
    this.rb_uploadNvram.setBackground(MainFrame.secondBackground);
    
    this.rb_uploadNvram.setMaximumSize(new Dimension(320, 29));
    this.rb_uploadNvram.setMinimumSize(new Dimension(320, 29));
    this.rb_uploadNvram.setPreferredSize(new Dimension(320, 29));
    this.rb_uploadNvram.setText(this.parent.getProperty("SysFunUlNvram"));
    this.btn_apply.setBackground(MainFrame.buttonColor);
    this.btn_apply.setText(this.parent.getProperty("ButApply"));
    // Apply routes through a separate adapter class into btn_apply_actionPerformed, which re-reads
    // the current selection at click time.
    this.btn_apply.addActionListener(new SystemFunctionPanel_btn_apply_actionAdapter(this));
    
    setBackground(MainFrame.secondBackground);
    this.jPanel1.setBackground(MainFrame.secondBackground);
    this.jPanel2.setBackground(MainFrame.secondBackground);
    this.jPanel3.setBackground(MainFrame.secondBackground);
    this.jPanel4.setBackground(MainFrame.secondBackground);
    this.jPanel5.setBackground(MainFrame.secondBackground);
    this.jPanel6.setBackground(MainFrame.secondBackground);
    this.jPanel8.setBackground(MainFrame.secondBackground);
    this.jPanel9.setBackground(MainFrame.secondBackground);
    this.jPanel10.setBackground(MainFrame.secondBackground);
    this.jPanel11.setBackground(MainFrame.secondBackground);
    this.jPanel12.setBackground(MainFrame.secondBackground);
    
    this.groupBox_system.add(this.jPanel1, null);
    this.jPanel1.add(this.rb_muteBeeper, null);
    this.groupBox_system.add(this.jPanel2, null);
    this.jPanel2.add(this.rb_resetCtlr, null);
    
    this.groupBox_system.add(this.jPanel3, null);
    this.jPanel3.add(this.rb_shutdownCtlr, null);
    this.groupBox_system.add(this.jPanel3, null);
    this.jPanel3.add(this.rb_shutdownCtlr, null);
    this.groupBox_system.add(this.jPanel10, null);
    this.jPanel10.add(this.rb_failOverPrimary, null);
    
    this.groupBox_system.add(this.jPanel9, null);
    this.jPanel9.add(this.rb_failOverSecondary, null);
    
    this.groupBox_system.add(this.jPanel11, null);
    this.jPanel11.add(this.rb_deassert, null);
    this.groupBox_system.add(this.jPanel12, null);
    this.jPanel12.add(this.rb_restoreFactoryDef, null);
    
    add(this.groupBox_system, null);
    add(this.groupBox_download, null);
    this.groupBox_download.add(this.jPanel4, null);
    this.groupBox_download.add(this.jPanel5, null);
    this.groupBox_download.add(this.jPanel6, null);
    this.jPanel6.add(this.rb_saveNvram, null);
    this.jPanel6.add(this.rb_restoreNvram, null);
    
    add(this.jPanel8, null);
    this.jPanel8.add(this.btn_apply, null);
    this.jPanel4.add(this.rb_downloadFw, null);
    this.jPanel4.add(this.rb_downloadFwBr, null);
    this.jPanel5.add(this.rb_downloadNvram, null);
    this.jPanel5.add(this.rb_uploadNvram, null);
    // Adding every button to one ButtonGroup gives exclusive selection across both group boxes. A
    // button left out of the group could be selected alongside another, and getSelectedType would
    // then report only the first one in its check order.
    this.radioBtnGroup.add(this.rb_muteBeeper);
    this.radioBtnGroup.add(this.rb_resetCtlr);
    this.radioBtnGroup.add(this.rb_shutdownCtlr);
    this.radioBtnGroup.add(this.rb_restoreFactoryDef);
    
    this.radioBtnGroup.add(this.rb_downloadFw);
    this.radioBtnGroup.add(this.rb_downloadFwBr);
    this.radioBtnGroup.add(this.rb_downloadNvram);
    this.radioBtnGroup.add(this.rb_uploadNvram);
    this.radioBtnGroup.add(this.rb_saveNvram);
    this.radioBtnGroup.add(this.rb_restoreNvram);
    this.radioBtnGroup.add(this.rb_failOverPrimary);
    this.radioBtnGroup.add(this.rb_failOverSecondary);
    this.radioBtnGroup.add(this.rb_deassert);
    
    // The icon keys are looked up on the parent once and the same Icon objects are shared by every
    // button below.
    this.rb = this.parent.getImageIcon("radioButton_none");
    this.rbs = this.parent.getImageIcon("radioButton_select");
    this.rbp = this.parent.getImageIcon("radioButton_press");
    this.rbr = this.parent.getImageIcon("radioButton_mouseIn");
    this.rbrs = this.parent.getImageIcon("radioButton_mouseInAndSelect");
    this.rb_muteBeeper.setIcon(this.rb);
    this.rb_muteBeeper.setPressedIcon(this.rbp);
    this.rb_muteBeeper.setRolloverIcon(this.rbr);
    this.rb_muteBeeper.setRolloverSelectedIcon(this.rbrs);
    this.rb_muteBeeper.setSelectedIcon(this.rbs);
    
    this.rb_failOverPrimary.setIcon(this.rb);
    this.rb_failOverPrimary.setPressedIcon(this.rbp);
    this.rb_failOverPrimary.setRolloverIcon(this.rbr);
    this.rb_failOverPrimary.setRolloverSelectedIcon(this.rbrs);
    this.rb_failOverPrimary.setSelectedIcon(this.rbs);
    this.rb_failOverSecondary.setIcon(this.rb);
    this.rb_failOverSecondary.setPressedIcon(this.rbp);
    this.rb_failOverSecondary.setRolloverIcon(this.rbr);
    this.rb_failOverSecondary.setRolloverSelectedIcon(this.rbrs);
    this.rb_failOverSecondary.setSelectedIcon(this.rbs);
    
    this.rb_deassert.setIcon(this.rb);
    this.rb_deassert.setPressedIcon(this.rbp);
    this.rb_deassert.setRolloverIcon(this.rbr);
    this.rb_deassert.setRolloverSelectedIcon(this.rbrs);
    this.rb_deassert.setSelectedIcon(this.rbs);
    
    this.rb_resetCtlr.setIcon(this.rb);
    this.rb_resetCtlr.setPressedIcon(this.rbp);
    this.rb_resetCtlr.setRolloverIcon(this.rbr);
    this.rb_resetCtlr.setRolloverSelectedIcon(this.rbrs);
    this.rb_resetCtlr.setSelectedIcon(this.rbs);
    this.rb_shutdownCtlr.setIcon(this.rb);
    this.rb_shutdownCtlr.setPressedIcon(this.rbp);
    this.rb_shutdownCtlr.setRolloverIcon(this.rbr);
    this.rb_shutdownCtlr.setRolloverSelectedIcon(this.rbrs);
    this.rb_shutdownCtlr.setSelectedIcon(this.rbs);
    this.rb_restoreFactoryDef.setIcon(this.rb);
    this.rb_restoreFactoryDef.setPressedIcon(this.rbp);
    this.rb_restoreFactoryDef.setRolloverIcon(this.rbr);
    this.rb_restoreFactoryDef.setRolloverSelectedIcon(this.rbrs);
    this.rb_restoreFactoryDef.setSelectedIcon(this.rbs);
    
    this.rb_downloadFw.setIcon(this.rb);
    this.rb_downloadFw.setPressedIcon(this.rbp);
    this.rb_downloadFw.setRolloverIcon(this.rbr);
    this.rb_downloadFw.setRolloverSelectedIcon(this.rbrs);
    this.rb_downloadFw.setSelectedIcon(this.rbs);
    this.rb_downloadFwBr.setIcon(this.rb);
    this.rb_downloadFwBr.setPressedIcon(this.rbp);
    this.rb_downloadFwBr.setRolloverIcon(this.rbr);
    this.rb_downloadFwBr.setRolloverSelectedIcon(this.rbrs);
    this.rb_downloadFwBr.setSelectedIcon(this.rbs);
    this.rb_downloadNvram.setIcon(this.rb);
    this.rb_downloadNvram.setPressedIcon(this.rbp);
    this.rb_downloadNvram.setRolloverIcon(this.rbr);
    this.rb_downloadNvram.setRolloverSelectedIcon(this.rbrs);
    this.rb_downloadNvram.setSelectedIcon(this.rbs);
    this.rb_uploadNvram.setIcon(this.rb);
    this.rb_uploadNvram.setPressedIcon(this.rbp);
    this.rb_uploadNvram.setRolloverIcon(this.rbr);
    this.rb_uploadNvram.setRolloverSelectedIcon(this.rbrs);
    this.rb_uploadNvram.setSelectedIcon(this.rbs);
    this.rb_saveNvram.setIcon(this.rb);
    this.rb_saveNvram.setPressedIcon(this.rbp);
    this.rb_saveNvram.setRolloverIcon(this.rbr);
    this.rb_saveNvram.setRolloverSelectedIcon(this.rbrs);
    this.rb_saveNvram.setSelectedIcon(this.rbs);
    this.rb_restoreNvram.setIcon(this.rb);
    this.rb_restoreNvram.setPressedIcon(this.rbp);
    this.rb_restoreNvram.setRolloverIcon(this.rbr);
    this.rb_restoreNvram.setRolloverSelectedIcon(this.rbrs);
    this.rb_restoreNvram.setSelectedIcon(this.rbs);
    // On ancestorAdded, refresh runs again so the fail-over and deassert rows follow the
    // controller's current redundancy status each time the panel is shown. Moves and removals do
    // nothing.
    addAncestorListener(new AncestorListener()
    {
      public void ancestorAdded(AncestorEvent event)
      {
        SystemFunctionPanel.this.this_ancestorAdded(event);
      }
      
      public void ancestorMoved(AncestorEvent event) {}
      
      public void ancestorRemoved(AncestorEvent event)
      {
        SystemFunctionPanel.this.this_ancestorRemoved(event);
      }
    });
  }
  
  /**
   * Closes the parent's running threads at once, then waits 4 seconds in a background worker. If
   * the main frame is still visible, it shows the post-reset notice, disposes the frame and ends
   * the process with System.exit(0). If the frame is no longer visible, the worker returns without
   * exiting.
   */
  void showResetCtlrDlg()
  {
    // Threads are closed before the wait, so no other polling runs against the controller while
    // the reset takes effect.
    this.parent.closeAllThreads();
    
    SwingWorker worker = new SwingWorker()
    {
      public Object construct()
      {
        try
        {
          // Fixed 4000 ms delay before the notice. An interrupt skips the notice and exit and is
          // only logged.
          Thread.sleep(4000L);
          // The visibility check keeps the notice and exit from firing when the frame has already
          // been hidden during the wait.
          if (SystemFunctionPanel.this.parent.isVisible())
          {
            SystemFunctionPanel.this.msg1.showMessageDialog(SystemFunctionPanel.this.parent.getProperty("SysFunMsgAfterReset"), SystemFunctionPanel.this.parent.getProperty("notificationDialogTitle_Info"), 1);
            
            SystemFunctionPanel.this.parent.dispose();
            System.exit(0);
          }
        }
        catch (InterruptedException e)
        {
          Tool.printDebugMsg(e);
          e.printStackTrace();
        }
        return this;
      }
    };
    worker.start();
  }
  
  /**
   * Runs an NVRAM restore behind a modal progress dialog. A job is registered in the device's
   * JobPool before any thread starts. In real mode a restore SystemFunctionThread reports back
   * through jobFinish; in dummyMode a JobThread simply marks the dialog successful.
   * btn_apply_actionPerformed calls this only after confirmation, and only when the firmware lacks
   * the If_Restore_NVRAM_and_Password feature.
   */
  public void restoreNVRAM()
  {
    // Each file or NVRAM job in this class uses its own second argument for JobKeyObject: 48
    // firmware, 49 firmware with boot record, 50 NVRAM download, 51 upload, 52 save, 53 restore.
    // The same key object is shared with the thread that runs the job.
    final JobKeyObject jobKey = new JobKeyObject(0, 53, null);
    Date startDate = new Date();
    // The job's nominal window is start time plus 2000 ms. For example, a start of 1,000,000 ms
    // gives an end of 1,002,000 ms; the firmware branches use 10000 ms instead.
    long endTime = startDate.getTime() + 2000L;
    Date endDate = new Date(endTime);
    // The dialog is created hidden, with its close button disabled and made modal. The user cannot
    // dismiss it until jobFinish enables the close button or disposes it.
    final FreezedDialog dlg = new FreezedDialog(this.parent, this.parent.getProperty("SysFunNvramRestoring"));
    dlg.setVisible(false);
    dlg.setCloseButtonState(false);
    dlg.setModal(true);
    // The job is registered with JobPool before the thread starts, so it is already listed when
    // the thread begins.
    this.parent.getCurrentDevice().JobPool.addJob(2, this.parent.getProperty("SysFunRestoreNvram"), startDate, endDate, jobKey, false);
    // dummyMode skips the device call entirely; the else branch below reports success after a
    // plain JobThread.
    if (!this.parent.dummyMode)
    {
      new SwingWorker()
      {
        public Object construct()
        {
          // The restore thread receives the firmware capability flag and the shared static
          // opModifier. Whatever value opModifier holds at this moment is what the restore uses.
          SystemFunctionThread thread = new SystemFunctionThread(SystemFunctionPanel.this.parent, jobKey, null, SystemFunctionThread.THREAD_TYPE_RESTORE_NVRAM, null, null, null, null, SystemFunctionPanel.this.parent.isFwSupport("If_Restore_NVRAM_and_Password"), SystemFunctionPanel.opModifier)
          {
            public void jobFinish()
            {
              // status[0] == 0 and status[1] == 0 is full success: the dialog stays up with a
              // success message and its close and reset buttons enabled. status[1] == 65535 with
              // status[0] == 0 is treated as success with errors. Any other pair is a failure.
              if ((this.status[0] == 0) && (this.status[1] == 0))
              {
                dlg.setMsg(SystemFunctionPanel.this.parent.getProperty("SysFunNvramRestoreSuccess"));
                dlg.setCloseButtonState(true);
                dlg.setResetButtonState(true);
              }
              else if ((this.status[0] == 0) && (this.status[1] == 65535))
              {
                // On both warning and failure, the progress dialog is hidden and disposed before
                // the message, so the user sees only the message dialog.
                dlg.setVisible(false);
                dlg.dispose();
                SystemFunctionPanel.this.msg1.showMessageDialog(SystemFunctionPanel.this.parent.getProperty("SysFunNvramRestoreWithError"), SystemFunctionPanel.this.parent.getProperty("notificationDialogTitle_Warning"), 2);
              }
              else
              {
                dlg.setVisible(false);
                dlg.dispose();
                SystemFunctionPanel.this.msg1.showMessageDialog(SystemFunctionPanel.this.parent.getProperty("SysFunNvramRestoreFail"), SystemFunctionPanel.this.parent.getProperty("notificationDialogTitle_Error"), 0);
              }
            }
          };
          thread.start();
          thread.setName("SystemFunctionPanel");
          return this;
        }
      }.start();
      // Because the dialog is modal, setVisible(true) does not return until it closes. The worker
      // is started first so that the job runs while the dialog blocks.
      dlg.setVisible(true);
    }
    else
    {
      // dummyMode path: a JobThread with the same key completes and shows the success text. Only
      // the close button is enabled here, while the real-mode success also enables reset.
      new SwingWorker()
      {
        public Object construct()
        {
          new JobThread(SystemFunctionPanel.this.parent, jobKey, null)
          {
            public void jobFinish()
            {
              dlg.setMsg(SystemFunctionPanel.this.parent.getProperty("SysFunNvramRestoreSuccess"));
              dlg.setCloseButtonState(true);
            }
          }.start();
          return this;
        }
      }.start();
      dlg.setVisible(true);
    }
  }
  
  /**
   * Checks the buttons in a fixed order and returns the first match, or -1 (TYPE_NONE_SELECTED)
   * when nothing is selected. For example, with rb_failOverSecondary selected the result is 9, the
   * same as for primary. radioBtnGroup allows only one selection, so the order matters only for
   * that shared code.
   */
  public int getSelectedType()
  {
    int i = -1;
    if (this.rb_muteBeeper.isSelected()) {
      i = 0;
    } else if (this.rb_resetCtlr.isSelected()) {
      i = 1;
    } else if (this.rb_shutdownCtlr.isSelected()) {
      i = 2;
    } else if ((this.rb_failOverPrimary.isSelected()) || (this.rb_failOverSecondary.isSelected())) {
      i = 9;
    } else if (this.rb_deassert.isSelected()) {
      i = 10;
    } else if (this.rb_downloadFw.isSelected()) {
      i = 3;
    } else if (this.rb_downloadFwBr.isSelected()) {
      i = 4;
    } else if (this.rb_downloadNvram.isSelected()) {
      i = 5;
    } else if (this.rb_uploadNvram.isSelected()) {
      i = 6;
    } else if (this.rb_saveNvram.isSelected()) {
      i = 7;
    } else if (this.rb_restoreNvram.isSelected()) {
      i = 8;
    } else if (this.rb_restoreFactoryDef.isSelected()) {
      i = 11;
    }
    return i;
  }
  
  /**
   * Dispatches on getSelectedType, which is called again for each else-if test. With nothing
   * selected (-1), no branch matches and the click does nothing. Most branches confirm first, skip
   * device calls in dummyMode, and run long jobs from SwingWorkers behind a modal FreezedDialog so
   * the result arrives through jobFinish.
   */
  void btn_apply_actionPerformed(ActionEvent event)
  {
    // Mute beeper is a direct synchronous call. Any exception it throws is swallowed with no
    // message, and in dummyMode the confirmation is shown but nothing is sent.
    if (getSelectedType() == 0)
    {
      if ((0 == this.msg1.showConfirmDialog(this.parent.getProperty("SysFunConfirm_1"), this.parent.getProperty("MessageTitleQuestion"), 0)) && (!this.parent.dummyMode)) {
        try
        {
          this.parent.getCurrentDevice().realDevice.systemFunction.MuteBeeper();
        }
        catch (Exception e) {}
      }
    }
    else if (getSelectedType() == 1)
    {
      // The confirmation text depends on support361FW. After a yes in real mode, a reset thread
      // starts and showResetCtlrDlg schedules the notice and process exit 4 seconds later. In
      // dummyMode the confirmation has no effect.
      if (0 == this.msg1.showConfirmDialog(this.parent.support361FW ? this.parent.getProperty("SysFunConfirm_2_361") : this.parent.getProperty("SysFunConfirm_2"), this.parent.getProperty("MessageTitleQuestion"), 0)) {
        if (!this.parent.dummyMode)
        {
          new SwingWorker()
          {
            public Object construct()
            {
              // When the reset thread finishes, jobFinish marks the close as user-initiated and
              // forces the device connection closed. Exceptions there are ignored.
              new SystemFunctionThread(SystemFunctionPanel.this.parent, SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER)
              {
                public void jobFinish()
                {
                  try
                  {
                    SystemFunctionPanel.this.parent.userClose = true;
                    SystemFunctionPanel.this.parent.getCurrentDevice().realDevice.forceClose();
                  }
                  catch (Exception e) {}
                }
              }.start();
              
              return this;
            }
          }.start();
          // Called right after the reset worker starts, so the 4-second exit timer runs alongside
          // the reset thread rather than waiting for it.
          showResetCtlrDlg();
        }
      }
    }
    else if (getSelectedType() == 2)
    {
      // This confirm uses option type 1 rather than 0. An answer of 0 selects mode 2 and an answer
      // of 1 selects mode 3; any other answer, such as cancel or closing the dialog, returns
      // without contacting the device.
      int answer = this.msg1.showConfirmDialog(this.parent.getProperty("SysFunConfirm_3"), this.parent.getProperty("MessageTitleQuestion"), 1);
      
      int mode = -1;
      
      if (0 == answer) {
        mode = 2;
      } else if (1 == answer) {
        mode = 3;
      } else {
        return;
      }
      if (!this.parent.dummyMode) {
        try
        {
          // ResetShutDownEngageController is called synchronously with the chosen mode.
          // AgentException and other exceptions are logged the same way and leave the panel as it
          // was.
          int result = this.parent.getCurrentDevice().realDevice.systemFunction.ResetShutDownEngageController(mode);
          // Only mode 2 with a result of 3 leads to a reset. For example, answer 0, so mode 2, and
          // the controller returns 3: a reset thread starts and the application exits about 4
          // seconds later through showResetCtlrDlg. Mode 3, or any other result, ends here.
          if ((mode == 2) && (result == 3) && (!this.parent.dummyMode))
          {
            new SwingWorker()
            {
              public Object construct()
              {
                new SystemFunctionThread(SystemFunctionPanel.this.parent, SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER)
                {
                  public void jobFinish() {}
                }.start();
                
                return this;
              }
            }.start();
            showResetCtlrDlg();
          }
        }
        catch (AgentException e)
        {
          Tool.printDebugMsg(e);
          e.printStackTrace();
        }
        catch (Exception e)
        {
          Tool.printDebugMsg(e);
          e.printStackTrace();
        }
      }
    }
    else if (getSelectedType() == 9)
    {
      // Fail-over is refused unless the redundant status reads 18 after a fresh peripheral
      // refresh. If the refresh or the status read throws, the exception is swallowed and the flow
      // goes on to the confirmation anyway.
      try
      {
        this.parent.getCurrentDevice().realDevice.getPeripheralDeviceStatus().refreshData();
        if (this.parent.getCurrentDevice().realDevice.getRedundantStatus() != 18)
        {
          this.msg1.showMessageDialog(this.parent.getProperty("SysFunMsgFailOverNotReady"), this.parent.getProperty("MessageTitleError"), 0);
          
          return;
        }
      }
      catch (Exception e) {}
      // The primary flag chooses between the two confirmation texts. It is also passed to the
      // thread in a one-element array, so the completion message can match the button that was
      // used.
      final Boolean primary = Boolean.valueOf(this.rb_failOverPrimary.isSelected());
      int answer = this.msg1.showConfirmDialog(this.parent.getProperty(primary.booleanValue() ? "SysFunConfirm_9" : "SysFunConfirm_10"), this.parent.getProperty("MessageTitleQuestion"), 0);
      if (0 == answer)
      {
        // The one-element array is the thread's target argument, and the jobFinish override below
        // reads target[0] again to pick the message.
        final Object[] target = new Object[1];
        target[0] = primary;
        if (!this.parent.dummyMode)
        {
          new SwingWorker()
          {
            public Object construct()
            {
              new SystemFunctionThread(SystemFunctionPanel.this.parent, SystemFunctionThread.THREAD_TYPE_FAIL_CONTROLLER, target)
              {
                public void jobFinish()
                {
                  SystemFunctionPanel.this.msg1.showMessageDialog(SystemFunctionPanel.this.parent.getProperty(((Boolean)target[0]).booleanValue() ? "SysFunMsgFailOverPrimarySuccess" : "SysFunMsgFailOverSecondarySuccess"));
                  
                  // After a fail-over, the two fail-over rows are hidden and the deassert row is
                  // shown. This mirrors what refresh would show for redundant status 63, without
                  // re-reading the device.
                  SystemFunctionPanel.this.jPanel9.setVisible(false);
                  SystemFunctionPanel.this.jPanel10.setVisible(false);
                  SystemFunctionPanel.this.jPanel11.setVisible(true);
                }
              }.start();
              
              return this;
            }
          }.start();
        }
        else
        {
          // dummyMode performs the same message and row swap right away, with no thread.
          this.msg1.showMessageDialog(this.parent.getProperty(((Boolean)target[0]).booleanValue() ? "SysFunMsgFailOverPrimarySuccess" : "SysFunMsgFailOverSecondarySuccess"));
          
          this.jPanel9.setVisible(false);
          this.jPanel10.setVisible(false);
          this.jPanel11.setVisible(true);
        }
      }
    }
    else if (getSelectedType() == 10)
    {
      // Deassert reverses the fail-over swap: after success, the primary and secondary rows come
      // back and the deassert row is hidden. No redundant-status precheck is made here.
      int answer = this.msg1.showConfirmDialog(this.parent.getProperty("SysFunConfirm_11"), this.parent.getProperty("MessageTitleQuestion"), 0);
      if (0 == answer) {
        if (!this.parent.dummyMode)
        {
          new SwingWorker()
          {
            public Object construct()
            {
              new SystemFunctionThread(SystemFunctionPanel.this.parent, SystemFunctionThread.THREAD_TYPE_DEASSERT_RESET_CONTROLLER)
              {
                public void jobFinish()
                {
                  SystemFunctionPanel.this.msg1.showMessageDialog(SystemFunctionPanel.this.parent.getProperty("SysFunMsgFailOverDeassertSuccess"));
                  
                  SystemFunctionPanel.this.jPanel9.setVisible(true);
                  SystemFunctionPanel.this.jPanel10.setVisible(true);
                  SystemFunctionPanel.this.jPanel11.setVisible(false);
                }
              }.start();
              
              return this;
            }
          }.start();
        }
        else
        {
          this.msg1.showMessageDialog(this.parent.getProperty("SysFunMsgFailOverDeassertSuccess"));
          
          this.jPanel9.setVisible(true);
          this.jPanel10.setVisible(true);
          this.jPanel11.setVisible(false);
        }
      }
    }
    else if (getSelectedType() == 3)
    {
      // Firmware download: confirm, choose a file, register job 48 with a 10-second window, and
      // run a download thread behind a modal dialog. What happens after completion depends on
      // support347FW and on whether the Rolling_FW_Upgrade customization is active.
      int answer = this.msg1.showConfirmDialog(this.parent.getProperty("SysFunConfirm_4"), this.parent.getProperty("MessageTitleQuestion"), 0);
      if (0 == answer)
      {
        // The chooser starts in the process's working directory.
        JFileChooser chooser = new JFileChooser(".");
        chooser.setDialogTitle(this.parent.getProperty("SysFunConfirm_4Title"));
        int result = chooser.showOpenDialog(this.parent);
        // 0 is JFileChooser.APPROVE_OPTION. Cancelling the chooser ends the branch with no job
        // registered.
        if (result == 0)
        {
          final File fw = chooser.getSelectedFile();
          final JobKeyObject jobKey = new JobKeyObject(0, 48, null);
          // A two-slot array is passed as job data, but only slot 0 is filled here; the
          // boot-record branch fills both slots.
          final Object[] obj = new Object[2];
          obj[0] = fw;
          Date startDate = new Date();
          long endTime = startDate.getTime() + 10000L;
          Date endDate = new Date(endTime);
          final FreezedDialog dlg = new FreezedDialog(this.parent, this.parent.getProperty("SysFunFwDownloading"));
          // hide() has the same effect as setVisible(false). The dialog stays hidden until
          // setVisible(true) below, after the worker has started.
          dlg.hide();
          dlg.setCloseButtonState(false);
          dlg.setModal(true);
          
          // The job is registered before any thread starts, in both real and dummy mode.
          this.parent.getCurrentDevice().JobPool.addJob(2, this.parent.getProperty("SysFunConfirm_4Title"), startDate, endDate, jobKey, false);
          if (!this.parent.dummyMode)
          {
            new SwingWorker()
            {
              public Object construct()
              {
                new SystemFunctionThread(SystemFunctionPanel.this.parent, jobKey, obj, SystemFunctionThread.THREAD_TYPE_DOWNLOAD_FW, fw, null, null, null)
                {
                  public void jobFinish()
                  {
                    // The three conditions cover every case exactly once: firmware without
                    // support347FW; support347FW without Rolling_FW_Upgrade; support347FW with
                    // Rolling_FW_Upgrade.
                    if (!SystemFunctionPanel.this.parent.support347FW)
                    {
                      SwingWorker engageWorker = new SwingWorker()
                      {
                        public Object construct()
                        {
                          new SystemFunctionThread(SystemFunctionPanel.this.parent, SystemFunctionThread.THREAD_TYPE_ENGAGE_FIRMWARE)
                          {
                            public void jobFinish() {}
                          }.start();
                          
                          return this;
                        }
                      };
                      // In the non-347 path, the engage-firmware thread is started before status
                      // is examined, so it runs whatever the download outcome was.
                      engageWorker.start();
                      // Success with status[1] == 1 closes the dialog and shows the
                      // SysFunConfirm_13 notice. Any other success keeps the dialog open with the
                      // reset text and enables its close and reset buttons. A nonzero status[0]
                      // closes it with a failure message.
                      if (this.status[0] == 0)
                      {
                        if (this.status[1] == 1)
                        {
                          dlg.dispose();
                          SystemFunctionPanel.this.msg1.showMessageDialog(SystemFunctionPanel.this.parent.getProperty("SysFunConfirm_13"), SystemFunctionPanel.this.parent.getProperty("MessageTitleNotify"), 1);
                        }
                        else
                        {
                          dlg.setMsg(SystemFunctionPanel.this.parent.getProperty("SysFunResetCtlr"));
                          dlg.setCloseButtonState(true);
                          dlg.setResetButtonState(true);
                        }
                      }
                      else
                      {
                        dlg.dispose();
                        SystemFunctionPanel.this.msg1.showMessageDialog(SystemFunctionPanel.this.parent.getProperty("SysFunFwBrDownloadFail"));
                      }
                    }
                    else if ((!SystemFunctionPanel.this.parent.isCustomizedActive("Rolling_FW_Upgrade")) && (SystemFunctionPanel.this.parent.support347FW))
                    {
                      // 347 firmware without rolling upgrade: on success the dialog is disposed
                      // and the user must accept two confirmations in a row before a reset is
                      // started. Declining either one leaves the new firmware loaded but not
                      // reset.
                      if (this.status[0] == 0)
                      {
                        dlg.dispose();
                        // Both answers must be 0. The second dialog is shown only if the first was
                        // accepted, because && short-circuits.
                        if ((0 == SystemFunctionPanel.this.msg1.showConfirmDialog(SystemFunctionPanel.this.parent.getProperty("SysFunConfirm_20") + " ?", SystemFunctionPanel.this.parent.getProperty("MessageTitleQuestion"), 0)) && (0 == SystemFunctionPanel.this.msg1.showConfirmDialog(SystemFunctionPanel.this.parent.getProperty("SysFunConfirm_19") + " ?", SystemFunctionPanel.this.parent.getProperty("MessageTitleWarning"), 0)))
                        {
                          new SwingWorker()
                          {
                            public Object construct()
                            {
                              new SystemFunctionThread(SystemFunctionPanel.this.parent, SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER)
                              {
                                public void jobFinish() {}
                              }.start();
                              
                              return this;
                            }
                          }.start();
                          SystemFunctionPanel.this.showResetCtlrDlg();
                        }
                      }
                      else
                      {
                        dlg.setVisible(false);
                        dlg.dispose();
                        SystemFunctionPanel.this.msg1.showMessageDialog(SystemFunctionPanel.this.parent.getProperty("SysFunFwDownloadFail"));
                      }
                    }
                    else if ((SystemFunctionPanel.this.parent.isCustomizedActive("Rolling_FW_Upgrade")) && (SystemFunctionPanel.this.parent.support347FW))
                    {
                      // With rolling upgrade, status[1] == 1 opens SystemFunctionDlg in mode 1
                      // instead of asking. Any other success falls back to the same two-step reset
                      // confirmation as the non-rolling path.
                      if (this.status[0] == 0)
                      {
                        if (this.status[1] == 1)
                        {
                          dlg.dispose();
                          SystemFunctionPanel.this.sysFuncDlg = new SystemFunctionDlg(SystemFunctionPanel.this.parent, SystemFunctionPanel.this.parent.getProperty("SysFunConfirm_18"), true, 1);
                        }
                        else
                        {
                          dlg.dispose();
                          if ((0 == SystemFunctionPanel.this.msg1.showConfirmDialog(SystemFunctionPanel.this.parent.getProperty("SysFunConfirm_20") + " ?", SystemFunctionPanel.this.parent.getProperty("MessageTitleQuestion"), 0)) && (0 == SystemFunctionPanel.this.msg1.showConfirmDialog(SystemFunctionPanel.this.parent.getProperty("SysFunConfirm_19") + " ?", SystemFunctionPanel.this.parent.getProperty("MessageTitleWarning"), 0)))
                          {
                            new SwingWorker()
                            {
                              public Object construct()
                              {
                                new SystemFunctionThread(SystemFunctionPanel.this.parent, SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER)
                                {
                                  public void jobFinish() {}
                                }.start();
                                
                                return this;
                              }
                            }.start();
                            SystemFunctionPanel.this.showResetCtlrDlg();
                          }
                        }
                      }
                      else
                      {
                        dlg.dispose();
                        
                        SystemFunctionPanel.this.msg1.showMessageDialog(SystemFunctionPanel.this.parent.getProperty("SysFunFwDownloadFail"));
                      }
                    }
                  }
                }.start();
                
                return this;
              }
            }.start();
            // Modal dialog shown only after the worker starts; see restoreNVRAM for why this order
            // matters.
            dlg.setVisible(true);
          }
          else
          {
            // dummyMode only simulates completion: the dialog switches to the flash-programming
            // text and enables its close and reset buttons.
            new SwingWorker()
            {
              public Object construct()
              {
                new JobThread(SystemFunctionPanel.this.parent, jobKey, obj)
                {
                  public void jobFinish()
                  {
                    dlg.setMsg(SystemFunctionPanel.this.parent.getProperty("SysFunFlashProgramming"));
                    dlg.setCloseButtonState(true);
                    dlg.setResetButtonState(true);
                  }
                }.start();
                
                return this;
              }
            }.start();
            dlg.setVisible(true);
          }
        }
      }
    }
    else if (getSelectedType() == 4)
    {
      // Firmware with boot record: the user picks the boot-record file first and the firmware file
      // second. Cancelling the first chooser returns; cancelling the second skips the rest without
      // a message. Completion handling is the same as for plain firmware download.
      int answer = this.msg1.showConfirmDialog(this.parent.getProperty("SysFunConfirm_5"), this.parent.getProperty("MessageTitleQuestion"), 0);
      if (0 == answer)
      {
        JFileChooser chooser = new JFileChooser(".");
        chooser.setDialogTitle(this.parent.getProperty("SysFunDlBootrec"));
        // 0 is JFileChooser.APPROVE_OPTION; any other result stops before the firmware file is
        // requested.
        int brResult = chooser.showOpenDialog(this.parent);
        if (0 != brResult) {
          return;
        }
        final File br = chooser.getSelectedFile();
        
        // The same chooser is reused, so the second dialog opens in the directory where the boot
        // record was picked.
        chooser.setDialogTitle(this.parent.getProperty("SysFunDlFw"));
        int fwResult = chooser.showOpenDialog(this.parent);
        // Only an approved firmware choice goes on to register job 49 and start the transfer.
        if (fwResult == 0)
        {
          final File fw = chooser.getSelectedFile();
          final JobKeyObject jobKey = new JobKeyObject(0, 49, null);
          // Slot 0 holds the firmware file and slot 1 the boot record. The same two files are also
          // passed separately as constructor arguments.
          final Object[] files = new Object[2];
          files[0] = fw;
          files[1] = br;
          Date startDate = new Date();
          long endTime = startDate.getTime() + 10000L;
          Date endDate = new Date(endTime);
          final FreezedDialog dialog = new FreezedDialog(this.parent, this.parent.getProperty("SysFunFwBrDownloading"));
          dialog.hide();
          dialog.setCloseButtonState(false);
          dialog.setModal(true);
          
          this.parent.getCurrentDevice().JobPool.addJob(2, this.parent.getProperty("SysFunDlFwWithBr"), startDate, endDate, jobKey, false);
          if (!this.parent.dummyMode)
          {
            new SwingWorker()
            {
              public Object construct()
              {
                // Built like the plain firmware thread, with the boot-record file added and
                // THREAD_TYPE_DOWNLOAD_FWBR as the type.
                new SystemFunctionThread(SystemFunctionPanel.this.parent, jobKey, files, SystemFunctionThread.THREAD_TYPE_DOWNLOAD_FWBR, fw, br, null, null)
                {
                  public void jobFinish()
                  {
                    // Same three-way choice on support347FW and Rolling_FW_Upgrade as the
                    // firmware-only branch, with the same outcomes for each status.
                    if (!SystemFunctionPanel.this.parent.support347FW)
                    {
                      SwingWorker engageWorker = new SwingWorker()
                      {
                        public Object construct()
                        {
                          new SystemFunctionThread(SystemFunctionPanel.this.parent, SystemFunctionThread.THREAD_TYPE_ENGAGE_FIRMWARE)
                          {
                            public void jobFinish() {}
                          }.start();
                          
                          return this;
                        }
                      };
                      engageWorker.start();
                      if (this.status[0] == 0)
                      {
                        if (this.status[1] == 1)
                        {
                          dialog.dispose();
                          SystemFunctionPanel.this.msg1.showMessageDialog(SystemFunctionPanel.this.parent.getProperty("SysFunConfirm_13"), SystemFunctionPanel.this.parent.getProperty("MessageTitleNotify"), 1);
                        }
                        else
                        {
                          dialog.setMsg(SystemFunctionPanel.this.parent.getProperty("SysFunResetCtlr"));
                          dialog.setCloseButtonState(true);
                          dialog.setResetButtonState(true);
                        }
                      }
                      else
                      {
                        dialog.dispose();
                        SystemFunctionPanel.this.msg1.showMessageDialog(SystemFunctionPanel.this.parent.getProperty("SysFunFwBrDownloadFail"));
                      }
                    }
                    else if ((!SystemFunctionPanel.this.parent.isCustomizedActive("Rolling_FW_Upgrade")) && (SystemFunctionPanel.this.parent.support347FW))
                    {
                      if (this.status[0] == 0)
                      {
                        dialog.dispose();
                        if ((0 == SystemFunctionPanel.this.msg1.showConfirmDialog(SystemFunctionPanel.this.parent.getProperty("SysFunConfirm_20") + " ?", SystemFunctionPanel.this.parent.getProperty("MessageTitleQuestion"), 0)) && (0 == SystemFunctionPanel.this.msg1.showConfirmDialog(SystemFunctionPanel.this.parent.getProperty("SysFunConfirm_19") + " ?", SystemFunctionPanel.this.parent.getProperty("MessageTitleWarning"), 0)))
                        {
                          new SwingWorker()
                          {
                            public Object construct()
                            {
                              new SystemFunctionThread(SystemFunctionPanel.this.parent, SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER)
                              {
                                public void jobFinish() {}
                              }.start();
                              
                              return this;
                            }
                          }.start();
                          SystemFunctionPanel.this.showResetCtlrDlg();
                        }
                      }
                      else
                      {
                        dialog.dispose();
                        SystemFunctionPanel.this.msg1.showMessageDialog(SystemFunctionPanel.this.parent.getProperty("SysFunFwDownloadFail"));
                      }
                    }
                    else if ((SystemFunctionPanel.this.parent.isCustomizedActive("Rolling_FW_Upgrade")) && (SystemFunctionPanel.this.parent.support347FW))
                    {
                      if (this.status[0] == 0)
                      {
                        if (this.status[1] == 1)
                        {
                          dialog.dispose();
                          SystemFunctionPanel.this.sysFuncDlg = new SystemFunctionDlg(SystemFunctionPanel.this.parent, SystemFunctionPanel.this.parent.getProperty("SysFunConfirm_18"), true, 1);
                        }
                        else
                        {
                          dialog.dispose();
                          if ((0 == SystemFunctionPanel.this.msg1.showConfirmDialog(SystemFunctionPanel.this.parent.getProperty("SysFunConfirm_20") + " ?", SystemFunctionPanel.this.parent.getProperty("MessageTitleQuestion"), 0)) && (0 == SystemFunctionPanel.this.msg1.showConfirmDialog(SystemFunctionPanel.this.parent.getProperty("SysFunConfirm_19") + " ?", SystemFunctionPanel.this.parent.getProperty("MessageTitleWarning"), 0)))
                          {
                            new SwingWorker()
                            {
                              public Object construct()
                              {
                                new SystemFunctionThread(SystemFunctionPanel.this.parent, SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER)
                                {
                                  public void jobFinish() {}
                                }.start();
                                
                                return this;
                              }
                            }.start();
                            SystemFunctionPanel.this.showResetCtlrDlg();
                          }
                        }
                      }
                      else
                      {
                        dialog.dispose();
                        SystemFunctionPanel.this.msg1.showMessageDialog(SystemFunctionPanel.this.parent.getProperty("SysFunFwDownloadFail"));
                      }
                    }
                  }
                }.start();
                
                return this;
              }
            }.start();
            dialog.setVisible(true);
          }
          else
          {
            new SwingWorker()
            {
              public Object construct()
              {
                new JobThread(SystemFunctionPanel.this.parent, jobKey, files)
                {
                  public void jobFinish()
                  {
                    dialog.setMsg(SystemFunctionPanel.this.parent.getProperty("SysFunFlashProgramming"));
                    dialog.setCloseButtonState(true);
                    dialog.setResetButtonState(true);
                  }
                }.start();
                
                return this;
              }
            }.start();
            dialog.setVisible(true);
          }
        }
      }
    }
    else if (getSelectedType() == 5)
    {
      // NVRAM download: confirm, pick a file, register job 50 with a 2-second window, then run a
      // download thread. A zero status[0] keeps the dialog open with success text and enables
      // close and reset; any other value disposes it and shows a failure message.
      int answer = this.msg1.showConfirmDialog(this.parent.getProperty("SysFunConfirm_6"), this.parent.getProperty("MessageTitleQuestion"), 0);
      if (0 == answer)
      {
        JFileChooser chooser = new JFileChooser(".");
        chooser.setDialogTitle(this.parent.getProperty("SysFunDlNvram"));
        int result = chooser.showOpenDialog(this.parent);
        if (result == 0)
        {
          // The chosen file is passed both in the job data array and as the last constructor
          // argument of the thread.
          final File nvram = chooser.getSelectedFile();
          final JobKeyObject jobKey = new JobKeyObject(0, 50, null);
          final Object[] files = new Object[2];
          files[0] = nvram;
          Date startDate = new Date();
          long endTime = startDate.getTime() + 2000L;
          Date endDate = new Date(endTime);
          final FreezedDialog dialog = new FreezedDialog(this.parent, this.parent.getProperty("SysFunNvramDownloading"));
          dialog.setCloseButtonState(false);
          dialog.setModal(true);
          // Unlike the other file branches, this dialog is never hidden explicitly before
          // setVisible(true) below.
          this.parent.getCurrentDevice().JobPool.addJob(2, this.parent.getProperty("SysFunDlNvram"), startDate, endDate, jobKey, false);
          if (!this.parent.dummyMode)
          {
            new SwingWorker()
            {
              public Object construct()
              {
                new SystemFunctionThread(SystemFunctionPanel.this.parent, jobKey, files, SystemFunctionThread.THREAD_TYPE_DOWNLOAD_NVRAM, null, null, null, nvram)
                {
                  public void jobFinish()
                  {
                    // Only status[0] is examined here; status[1] plays no part in this outcome.
                    if (this.status[0] == 0)
                    {
                      dialog.setMsg(SystemFunctionPanel.this.parent.getProperty("SysFunNvramDownloadSuccess"));
                      dialog.setCloseButtonState(true);
                      dialog.setResetButtonState(true);
                    }
                    else
                    {
                      dialog.setVisible(false);
                      dialog.dispose();
                      SystemFunctionPanel.this.msg1.showMessageDialog(SystemFunctionPanel.this.parent.getProperty("SysFunNvramDownloadFail"));
                    }
                  }
                }.start();
                
                return this;
              }
            }.start();
            dialog.setVisible(true);
          }
          else
          {
            new SwingWorker()
            {
              public Object construct()
              {
                new JobThread(SystemFunctionPanel.this.parent, jobKey, files)
                {
                  public void jobFinish()
                  {
                    dialog.setMsg(SystemFunctionPanel.this.parent.getProperty("SysFunNvramDownloadSuccess"));
                    dialog.setCloseButtonState(true);
                    dialog.setResetButtonState(true);
                  }
                }.start();
                
                return this;
              }
            }.start();
            dialog.setVisible(true);
          }
        }
      }
    }
    else if (getSelectedType() == 6)
    {
      // NVRAM upload writes to a file the user names in a save dialog (job 51). On completion the
      // progress dialog is always disposed first, and a notify or error message follows depending
      // on whether status[0] is 0.
      int answer = this.msg1.showConfirmDialog(this.parent.getProperty("SysFunConfirm_7"), this.parent.getProperty("MessageTitleQuestion"), 0);
      if (0 == answer)
      {
        JFileChooser chooser = new JFileChooser(".");
        chooser.setDialogTitle(this.parent.getProperty("SysFunUlNvram"));
        // showSaveDialog is used here, so the file may not exist yet; approval (0) is all that is
        // checked.
        int result = chooser.showSaveDialog(this.parent);
        if (result == 0)
        {
          final File selectedFile = chooser.getSelectedFile();
          final JobKeyObject jobKey = new JobKeyObject(0, 51, null);
          final Object[] files = new Object[2];
          files[0] = selectedFile;
          Date startDate = new Date();
          long endTime = startDate.getTime() + 2000L;
          Date endDate = new Date(endTime);
          final FreezedDialog dialog = new FreezedDialog(this.parent, this.parent.getProperty("SysFunNvramUploading"));
          dialog.hide();
          dialog.setCloseButtonState(false);
          dialog.setModal(true);
          this.parent.getCurrentDevice().JobPool.addJob(2, this.parent.getProperty("SysFunUlNvram"), startDate, endDate, jobKey, false);
          if (!this.parent.dummyMode)
          {
            new SwingWorker()
            {
              public Object construct()
              {
                new SystemFunctionThread(SystemFunctionPanel.this.parent, jobKey, files, SystemFunctionThread.THREAD_TYPE_UPLOAD_NVRAM, null, null, null, selectedFile)
                {
                  public void jobFinish()
                  {
                    // Disposing before the message means the modal progress dialog never sits on
                    // top of the result message.
                    dialog.dispose();
                    if (this.status[0] == 0) {
                      SystemFunctionPanel.this.msg1.showMessageDialog(SystemFunctionPanel.this.parent.getProperty("SysFunNvramUploadSuccess"), SystemFunctionPanel.this.parent.getProperty("notificationDialogTitle_Notify"), 1);
                    } else {
                      SystemFunctionPanel.this.msg1.showMessageDialog(SystemFunctionPanel.this.parent.getProperty("SysFunNvramUploadFail"), SystemFunctionPanel.this.parent.getProperty("notificationDialogTitle_Error"), 0);
                    }
                  }
                }.start();
                
                return this;
              }
            }.start();
            dialog.setVisible(true);
          }
          else
          {
            new SwingWorker()
            {
              public Object construct()
              {
                // In dummyMode no file is written; the dialog simply shows the success text and
                // enables close.
                new JobThread(SystemFunctionPanel.this.parent, jobKey, files)
                {
                  public void jobFinish()
                  {
                    dialog.setMsg(SystemFunctionPanel.this.parent.getProperty("SysFunNvramUploadSuccess"));
                    dialog.setCloseButtonState(true);
                  }
                }.start();
                
                return this;
              }
            }.start();
            dialog.setVisible(true);
          }
        }
      }
    }
    else if (getSelectedType() == 7)
    {
      // Save and restore both require at least one entry in the device's LDs list. With zero
      // entries a warning is shown and nothing is sent.
      if (this.parent.getCurrentDevice().LDs.size() <= 0)
      {
        this.msg1.showMessageDialog(this.parent.getProperty("SysFunMsgCannotSaveRestoreNvram"), this.parent.getProperty("notificationDialogTitle_Warning"), 2);
        
        return;
      }
      int answer = this.msg1.showConfirmDialog(this.parent.getProperty("SysFunConfirm_8"), this.parent.getProperty("MessageTitleQuestion"), 0);
      if (0 == answer)
      {
        final JobKeyObject jobKey = new JobKeyObject(0, 52, null);
        Date startDate = new Date();
        long endTime = startDate.getTime() + 2000L;
        Date endDate = new Date(endTime);
        final FreezedDialog dialog = new FreezedDialog(this.parent, this.parent.getProperty("SysFunNvramSaving"));
        dialog.hide();
        dialog.setCloseButtonState(false);
        dialog.setModal(true);
        this.parent.getCurrentDevice().JobPool.addJob(2, this.parent.getProperty("SysFunSaveNvram"), startDate, endDate, jobKey, false);
        if (!this.parent.dummyMode)
        {
          new SwingWorker()
          {
            public Object construct()
            {
              // The save thread gets the same capability flag as restore, but -1 as its last
              // argument instead of opModifier.
              new SystemFunctionThread(SystemFunctionPanel.this.parent, jobKey, null, SystemFunctionThread.THREAD_TYPE_SAVE_NVRAM, null, null, null, null, SystemFunctionPanel.this.parent.isFwSupport("If_Restore_NVRAM_and_Password"), -1)
              {
                public void jobFinish()
                {
                  dialog.dispose();
                  // Same status outcomes as restore: 0/0 is success, 0/65535 is success with
                  // warning, anything else is an error. Here the dialog is disposed before any of
                  // the three messages.
                  if ((this.status[0] == 0) && (this.status[1] == 0)) {
                    SystemFunctionPanel.this.msg1.showMessageDialog(SystemFunctionPanel.this.parent.getProperty("SysFunNvramSaveSuccess"), SystemFunctionPanel.this.parent.getProperty("notificationDialogTitle_Notify"), 1);
                  } else if ((this.status[0] == 0) && (this.status[1] == 65535)) {
                    SystemFunctionPanel.this.msg1.showMessageDialog(SystemFunctionPanel.this.parent.getProperty("SysFunNvramSaveWithError"), SystemFunctionPanel.this.parent.getProperty("notificationDialogTitle_Warning"), 2);
                  } else {
                    SystemFunctionPanel.this.msg1.showMessageDialog(SystemFunctionPanel.this.parent.getProperty("SysFunNvramSaveFail"), SystemFunctionPanel.this.parent.getProperty("notificationDialogTitle_Error"), 0);
                  }
                }
              }.start();
              
              return this;
            }
          }.start();
          dialog.setVisible(true);
        }
        else
        {
          new SwingWorker()
          {
            public Object construct()
            {
              new JobThread(SystemFunctionPanel.this.parent, jobKey, null)
              {
                public void jobFinish()
                {
                  dialog.setMsg(SystemFunctionPanel.this.parent.getProperty("SysFunNvramSaveSuccess"));
                  dialog.setCloseButtonState(true);
                }
              }.start();
              
              return this;
            }
          }.start();
          dialog.setVisible(true);
        }
      }
    }
    else if (getSelectedType() == 8)
    {
      // Restore has the same LDs precondition as save, then chooses its path by firmware
      // capability.
      if (this.parent.getCurrentDevice().LDs.size() <= 0)
      {
        this.msg1.showMessageDialog(this.parent.getProperty("SysFunMsgCannotSaveRestoreNvram"), this.parent.getProperty("notificationDialogTitle_Warning"), 2);
        
        return;
      }
      // Without If_Restore_NVRAM_and_Password, a plain confirmation leads straight to
      // restoreNVRAM.
      if (!this.parent.isFwSupport("If_Restore_NVRAM_and_Password"))
      {
        int answer = this.msg1.showConfirmDialog(this.parent.getProperty("SysFunConfirm_12"), this.parent.getProperty("MessageTitleQuestion"), 0);
        if (0 == answer) {
          restoreNVRAM();
        }
      }
      else
      {
        // With the capability, the only step here is creating SystemFunctionDlg in mode 2. This
        // method does not call restoreNVRAM on this path.
        this.sysFuncDlg = new SystemFunctionDlg(this.parent, this.parent.getProperty("SysFunConfirm_18"), true, 2);
        // When opModifier is still -1 after the dialog is created, the method returns. Otherwise
        // it reaches the end of the method anyway, so both outcomes finish here.
        if (opModifier == -1) {
          return;
        }
      }
    }
    else if (getSelectedType() == 11)
    {
      // Factory default is a synchronous call with argument 0. The success message appears only if
      // the call returns without throwing; an exception is logged with no message to the user.
      int answer = this.msg1.showConfirmDialog(this.parent.getProperty("SysFunConfirm_15"), this.parent.getProperty("MessageTitleQuestion"), 0);
      if ((0 == answer) && 
        (!this.parent.dummyMode)) {
        try
        {
          this.parent.getCurrentDevice().realDevice.systemFunction.RestoreFactoryDefault(0);
          this.msg1.showMessageDialog(this.parent.getProperty("SysFunRestoreFactoryDefaultSuccess"));
        }
        catch (Exception e)
        {
          Tool.printDebugMsg(e);
          e.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Rebuilds the visibility of the fail-over rows from the controller. All three rows start
   * hidden. Primary and secondary are shown for redundant status 18 and deassert for status 63,
   * but only when the redundancy config is nonzero and its low three bits are not all set.
   */
  public void refresh()
  {
    // In dummyMode the method returns before hiding anything, so the rows keep whatever visibility
    // they already had.
    if (this.parent.dummyMode) {
      return;
    }
    // All three rows are hidden before the device is read, so any state not matched below, or a
    // failed read, leaves them hidden.
    this.jPanel9.setVisible(false);
    this.jPanel10.setVisible(false);
    this.jPanel11.setVisible(false);
    try
    {
      // Refresh failures are ignored. The checks below then use whatever values the device object
      // already holds.
      this.parent.getCurrentDevice().realDevice.getPeripheralDeviceStatus().refreshData();
    }
    catch (Exception e) {}
    // For example, config 0x05 gives 0x05 & 0x7 = 5, which passes, while 0x0F gives 7 and keeps
    // every row hidden. A config of 0 also keeps them hidden.
    if ((this.parent.getCurrentDevice().realDevice.getRedundantCfg() != 0) && ((this.parent.getCurrentDevice().realDevice.getRedundantCfg() & 0x7) != 7)) {
      // Status 18 is the same value the fail-over branch requires before it will proceed. Any
      // status other than 18 or 63 leaves all rows hidden.
      if (this.parent.getCurrentDevice().realDevice.getRedundantStatus() == 18)
      {
        this.jPanel9.setVisible(true);
        this.jPanel10.setVisible(true);
      }
      else if (this.parent.getCurrentDevice().realDevice.getRedundantStatus() == 63)
      {
        this.jPanel11.setVisible(true);
      }
    }
  }
  
  void this_ancestorRemoved(AncestorEvent event) {}
  
  /**
   * Called by the ancestor listener in jbInit, so the fail-over rows are re-evaluated each time
   * the panel is placed in a visible hierarchy.
   */
  void this_ancestorAdded(AncestorEvent event)
  {
    refresh();
  }
  
  /**
   * Reloads every label from the parent's properties and sets each button's tooltip to the same
   * text as its label; Apply gets only a tooltip. The constructor calls it after jbInit, so the
   * labels jbInit set are overwritten with the same keys.
   */
  public void setText()
  {
    this.groupBox_download.setLabel(this.parent.getProperty("SysFunDlUl"));
    this.groupBox_system.setLabel(this.parent.getProperty("SysFun"));
    this.rb_muteBeeper.setText(this.parent.getProperty("SysFunMuteBeep"));
    this.rb_failOverPrimary.setText(this.parent.getProperty("SysFunMsgFailOverPrimary"));
    this.rb_failOverSecondary.setText(this.parent.getProperty("SysFunMsgFailOverSecondary"));
    // The fail-over buttons get tooltips here, while jbInit only sets their text.
    this.rb_failOverPrimary.setToolTipText(this.parent.getProperty("SysFunMsgFailOverPrimary"));
    this.rb_failOverSecondary.setToolTipText(this.parent.getProperty("SysFunMsgFailOverSecondary"));
    this.rb_deassert.setText(this.parent.getProperty("SysFunMsgFailOverDeassert"));
    this.rb_resetCtlr.setText(this.parent.getProperty("SysFunResetCtlr"));
    this.rb_shutdownCtlr.setText(this.parent.getProperty("SysFunShutCtlr"));
    this.rb_saveNvram.setText(this.parent.getProperty("SysFunSaveCfgToDrive"));
    this.rb_restoreNvram.setText(this.parent.getProperty("SysFunLoadCfgFromDrive"));
    this.rb_downloadFw.setText(this.parent.getProperty("SysFunDlFw"));
    this.rb_downloadFw.setText(this.parent.getProperty("SysFunDlFw"));
    this.rb_downloadFwBr.setText(this.parent.getProperty("SysFunDlFwBr"));
    this.rb_downloadNvram.setText(this.parent.getProperty("SysFunDlNvram"));
    this.rb_uploadNvram.setText(this.parent.getProperty("SysFunUlNvram"));
    this.rb_restoreFactoryDef.setText(this.parent.getProperty("SysFunRestoreFactoryDefault"));
    
    this.rb_muteBeeper.setToolTipText(this.parent.getProperty("SysFunMuteBeep"));
    this.rb_deassert.setToolTipText(this.parent.getProperty("SysFunMsgFailOverDeassert"));
    this.rb_resetCtlr.setToolTipText(this.parent.getProperty("SysFunResetCtlr"));
    this.rb_shutdownCtlr.setToolTipText(this.parent.getProperty("SysFunShutCtlr"));
    this.rb_saveNvram.setToolTipText(this.parent.getProperty("SysFunSaveCfgToDrive"));
    this.rb_restoreNvram.setToolTipText(this.parent.getProperty("SysFunLoadCfgFromDrive"));
    this.rb_downloadFw.setToolTipText(this.parent.getProperty("SysFunDlFw"));
    this.rb_downloadFw.setToolTipText(this.parent.getProperty("SysFunDlFw"));
    this.rb_downloadFwBr.setToolTipText(this.parent.getProperty("SysFunDlFwBr"));
    this.rb_downloadNvram.setToolTipText(this.parent.getProperty("SysFunDlNvram"));
    this.rb_uploadNvram.setToolTipText(this.parent.getProperty("SysFunUlNvram"));
    this.rb_restoreFactoryDef.setToolTipText(this.parent.getProperty("SysFunRestoreFactoryDefault"));
    
    this.btn_apply.setToolTipText(this.parent.getProperty("ButApply"));
  }
  
  /**
   * Reads one statistics sample from the device, differences it against the previous sample in
   * oldObj, and returns sectorDelta / 2048 / tickPeriod / tickDelta. For example, 4096 sectors
   * over 100 ticks with a tick period of 0.02 gives 4096 / 2048 = 2, then 2 / 0.02 = 100, then 100
   * / 100 = 1.0.
   */
  public float getStatisticsPageValue()
  {
    // The tick period is read fresh from the device on every call and cached in the field.
    this.tickPeriod = this.parent.getCurrentDevice().getTickPeriod();
    
    // These defaults survive when the difference cannot be computed. On the first call oldObj is
    // null, the cast call throws inside the silent catch, and the result is 0 / 2048 / tickPeriod
    // / -1, a zero value for any nonzero tick period.
    int i = 0;
    
    int j = -1;
    
    float f = 0.0F;
    
    Object unused1 = null;
    
    Object unused2 = null;
    
    // Both 8-byte parameter blocks are filled with -1 in 4-byte fields: all eight bytes of
    // secondParam, but only the first four of firstParam.
    byte[] firstParam = new byte[8];
    byte[] secondParam = new byte[8];
    Tool.setValue(secondParam, -1, 0, 4);
    Tool.setValue(secondParam, -1, 4, 4);
    
    // 180-byte buffer that getStatistics fills. Parsing starts from an offset of 20 handed to
    // Tool.shiftByte.
    byte[] statData = new byte[60 * 3];
    Tool.setValue(firstParam, -1, 0, 4);
    try
    {
      // A failed read is only logged. The buffer is still parsed and the result still stored in
      // oldObj, so the next call differences against that sample.
      this.parent.getCurrentDevice().realDevice.getStatistics(2, 8, 1, firstParam, secondParam, statData);
    }
    catch (Exception e)
    {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
    // The parsed object also gets the device reference, and its fields are then read by name with
    // getIntValue.
    HostBlockIoReqSecCountStatistics statistics = new HostBlockIoReqSecCountStatistics(Tool.shiftByte(statData, 20), this.parent.getCurrentDevice().realDevice);
    try
    {
      // sector and tick deltas since the previous sample
      i = statistics.getIntValue("TotalNumberOfSectorsRead") + statistics.getIntValue("TotalNumberOfSectorsWritten") - ((HostBlockIoReqSecCountStatistics)this.oldObj).getIntValue("TotalNumberOfSectorsRead") - ((HostBlockIoReqSecCountStatistics)this.oldObj).getIntValue("TotalNumberOfSectorsWritten");
      
      // Tick delta over the same interval. If it is 0, the float division at the end yields
      // Infinity, or NaN when the sector delta is also 0, rather than throwing.
      j = statistics.getIntValue("HostStatsTimeWindowLengthInTicks") - ((HostBlockIoReqSecCountStatistics)this.oldObj).getIntValue("HostStatsTimeWindowLengthInTicks");
    }
    catch (Exception e) {}
    // The new sample replaces the old one in every case, including the first call and a failed
    // difference, so each call compares only against the call just before it.
    this.oldObj = statistics;
    
    // Float division throughout: the int sector delta is promoted when divided by 2048.0F, so no
    // integer truncation occurs.
    f = i / 2048.0F / this.tickPeriod / j;return f;
  }
}

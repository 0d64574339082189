/*
 * Swing panel for creating, configuring, running and scheduling the backup tasks that the parent
 * MainFrame holds. A task is picked from a navigation tree or from the outlook-style side bar, and
 * initPane copies it into the source, target, schedule and final sheets. Inputs are editable only
 * while the task's status is -1. Apply Setting writes the sheets back into the shared task field.
 * The Start/Abort/Reset button then drives that task, and a Start runs the task's work on a
 * separate thread. Schedule rules live in task.schedule_rules and are shown in a table that holds
 * one Rule per row.
 */
package peltarel;

import jalterix.data.SnapPart;
import jalterix.data.SnapVol;
import jalterix.dataService.BAS;

import com.l2fprod.common.demo.OutlookBarMain;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.swing.JOutlookBar;
import com.l2fprod.common.swing.PercentLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ButtonUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import ndmp.data.AuthData;
import ndmp.data.BackupTask;
import ndmp.data.Const;
import ndmp.data.Rule;
import ndmp.data.Schedule;

import peltarel.data.DataServer;

import veltevan.DesktopFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelTitle;

import ntool.Tool;

import org.apache.log4j.Logger;

import xdr.Ndmp;
import xdr.XdrException;

/**
 * Every handler below reads and writes the single task field. That field is null until initPane
 * first runs, and it is set to null again when the shown task is deleted.
 */
public class BackupTaskPane extends JPanel implements SetTextCall {
  static Logger log = Logger.getLogger("ndmp_log");

  static String [] targetServer;
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();

  JTabbedPane jTabbedPane1 = new JTabbedPane();
  JPanel sourcePane = new JPanel();
  JPanel targetPane = new JPanel();
  TargetDataSheetPage targetPropertyPane;
  SourceDataSheetPage sourcePropertyPane;
  JPanel sourceContentPane=new JPanel();
  JPanel finalContentPane=new JPanel();
  BackupFinalSheetPage finalPropertyPane=new BackupFinalSheetPage();
  JPanel finalPane = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JTextField txt_targetID = new JTextField();
  JPasswordField txt_targetPwd = new JPasswordField();
  JComboBox cbx_targetServer = new JComboBox();
  JLabel jLabel4 = new JLabel();
  JComboBox cbx_targetTape = new JComboBox();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JLabel jLabel5 = new JLabel();
  JComboBox cbx_sourceServer = new JComboBox();
  JLabel jLabel6 = new JLabel();
  JTextField txt_sourceID = new JTextField();
  JPasswordField txt_sourcePwd = new JPasswordField();
  JLabel jLabel7 = new JLabel();
  JLabel jLabel8 = new JLabel();
  JTextField txt_sourcePath = new JTextField();
  JButton but_sourcePath = new JButton();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JLabel jLabel10 = new JLabel();
  JTextField txt_sourceData = new JTextField();

  JLabel jLabel11 = new JLabel();
  JTextField txt_targetData = new JTextField();
  JButton but_doTask = new JButton();
  JCheckBox chk_rewind = new JCheckBox();

  JLabel jLabel13 = new JLabel();
  JPanel chkSnapPanel = new JPanel();
  JPanel backupFilesPanel= new JPanel();
  JLabel jLabel31 = new JLabel();
  JCheckBox chk_snapAgent = new JCheckBox();
  JCheckBox chk_snapVss = new JCheckBox();
  JCheckBox chk_snapNone = new JCheckBox();
  /**
   * Filled in jbInit with the three snapshot check boxes, so at most one of Agent, VSS or None is
   * selected at a time.
   */
  ButtonGroup group_snap = new ButtonGroup();
  /**
   * Read-only display of the task's start time, formatted by Const.DATE_FMT. initPane sets it from
   * task.startTime only when that value is positive.
   */
  JFormattedTextField fmttxt_stTime = new JFormattedTextField(Const.DATE_FMT);
  JLabel jLabel14 = new JLabel();
  JTextField txt_taskSts = new JTextField();
  JLabel jLabel15 = new JLabel();
  JTextField txt_taskName = new JTextField();
  MainFrame parent;
  BackupTask task;
  JButton but_applySet = new JButton();
  /**
   * Read-only display of how long a finished task ran. initPane gives it an Integer array of
   * hours, minutes and seconds to format with Const.SPEND_FMT.
   */
  JFormattedTextField fmttxt_spendTime = new JFormattedTextField(Const.SPEND_FMT);
  JLabel jLabel16 = new JLabel();
  JLabel jLabel9 = new JLabel();
  JButton but_fileList = new JButton();
  FilesDialog dialog_files ;
  JLabel jLabel20 = new JLabel();
  JComboBox cbx_backupType = new JComboBox();
  JPanel schedulePane = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JCheckBox chk_schedule = new JCheckBox();
  JScrollPane pane_rulesTable = new JScrollPane();
  JTable table_rules;
  JPopupMenu popMenu_rules = new JPopupMenu();
  /**
   * Popup entries for the rules table. Their action commands "add", "del" and "edit" are what
   * menuItem_rules_actionPerformed switches on.
   */
  JMenuItem menuItem_rules_left1,menuItem_rules_left2,menuItem_rules_left3;
  JPanel pane_scheduleContent = new JPanel();
  JLabel jLabel21 = new JLabel();
  JComboBox cbx_backupMode = new JComboBox();
  JPanel jPanel11 = new JPanel();
  RuleDialog ruleDialog;

  /**
   * Used both as the table's column headers and as the number of times each Rule is repeated in a
   * row. Adding a column here therefore adds one more copy of the Rule per row, and the renderer
   * needs a matching branch for it.
   */
  String [] col_rules = {"Name","Type","Interval","Period","Start Time"};
  TableRulesCellRender tableRulesRender = new TableRulesCellRender();
  BorderLayout borderLayout3 = new BorderLayout();
  JToolBar jToolBar1 = new JToolBar();
  JButton jButtonAdd = new JButton();
  JButton jButtonDel = new JButton();
  /**
   * Counter for default task names. It only ever increases, so a deleted task's number is not
   * reused.
   */
  int task_num = 0;
  PanelTitle backupTitle;

  public BackupTaskPane(MainFrame parent) {
    this.parent = parent;
    try {
      jbInit();
      // Created after jbInit because it is passed this fully built pane. If jbInit throws, the
      // exception is only logged and ruleDialog stays null.
      ruleDialog = new RuleDialog(this);
    }
    catch (Exception e) {
      log.debug("",e);
    }
  }

  JPanel jPanel2 = new JPanel();


  class MouseListenerOnBackupTasks extends MouseInputAdapter {
    public void MouseListenerOnBackupTasks(MouseEvent e) {
      if((e.getButton()==e.BUTTON1)){
        jPanel2.setVisible(true);
        revalidate();
        repaint();
      }
    }
  }

  class NaviTreeSelectionListener implements TreeSelectionListener{//navigation tree
      public void valueChanged(TreeSelectionEvent e){
          // The tree is read from the event source, so the same listener instance can serve
          // whichever JTree it is added to.
          DefaultMutableTreeNode node = (DefaultMutableTreeNode)((JTree)e.getSource()).getLastSelectedPathComponent();

          /* if nothing is selected */
          if (node == null) return;

          /* retrieve the node that was selected */

          if (node.getUserObject() instanceof BackupTask) {
              BackupTask task = (BackupTask)node.getUserObject();
              // The parent's content viewport is emptied first, so that after initPane refills
              // this pane from the chosen task, the pane becomes the viewport's only view.
              parent.contentPane.getViewport().removeAll();
              initPane(task);
              parent.contentPane.getViewport().add(BackupTaskPane.this);
              parent.contentPane.revalidate();
              parent.contentPane.repaint();
          }
      }
  }

  /**
   * Returns the single listener instance created with this pane, so repeated calls do not register
   * different listeners.
   */
  public TreeSelectionListener getTreeSelectionListener(){
      return treeListener;
  }

  /**
   * The task is stored as the node's user object, which is exactly what NaviTreeSelectionListener
   * checks with instanceof to react to a selection.
   */
  public DefaultMutableTreeNode getTaskNode(BackupTask task){
      return new DefaultMutableTreeNode(task);

  }
  /**
   * Pairs of entries: each label is followed by its icon. addTab walks the array two at a time.
   * but_Setting_actionPerformed compares action commands only against the labels at indexes 0, 2,
   * 4 and 6, so the order of the pairs sets which sheet each button shows.
   */
  String[]buttons ={"Source Data","icons/outlook-inbox.gif","Taget Data",
        "icons/outlook-outbox.gif","Schedules","icons/outlook-inbox.gif","Final",
        "icons/outlook-inbox.gif"};
  /**
   * Icon keys for the Add and Del toolbar buttons. They are set only when the parent's desk is a
   * DesktopFrame.
   */
  String [] toolbarButtons;
  JScrollPane jScrollPane3 = new JScrollPane();
  JPanel jPanel3 = new JPanel();
  TitledBorder titledBorder1 = new TitledBorder("");
  JPanel jPanel5 = new JPanel();
  BorderLayout borderLayout4 = new BorderLayout();
  JPanel jPanel6 = new JPanel();
  BorderLayout borderLayout5 = new BorderLayout();
  BorderLayout borderLayout6 = new BorderLayout();
  JOutlookBar outlookBar = new JOutlookBar();
  BorderLayout borderLayout8 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();

  JPanel jPanel4 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  JLabel jLabel12 =new JLabel();
  JComboBox cbx_viewMode = new JComboBox();
  CalPane calPane;
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  JPanel outlookBarPanel;

  /**
   * Passes the task's file list to the files dialog. dialog_files is created in jbInit, so this
   * only works after construction has finished.
   */
  public void updateFileList(BackupTask task) {
      dialog_files.update(task.files);
  }
  /** 设置编辑框和按钮的可用状态,对于部分编辑框还要清空显示内容*/
  public void setInputFieldEnableAndClear(boolean status, boolean clearAll){
      // The run button is always enabled opposite to the inputs. While fields are editable the
      // task can only be applied, and once applied it can only be run.
      but_doTask.setEnabled(!status);
      but_applySet.setEnabled(status);
      
      chk_rewind.setEnabled(status);
      but_sourcePath.setEnabled(status);
      cbx_sourceServer.setEnabled(status);
      txt_sourcePath.setEditable(status);
      txt_sourceID.setEditable(status);
      txt_sourcePwd.setEditable(status);
      cbx_backupType.setEnabled(status);
      cbx_targetServer.setEnabled(status);
      cbx_targetTape.setEnabled(status);
      txt_targetID.setEditable(status);
      txt_targetPwd.setEditable(status);

      chk_schedule.setEnabled(status);
      cbx_backupMode.setEnabled(status);
      chk_snapAgent.setEnabled(status);
      chk_snapVss.setEnabled(status);
      chk_snapNone.setEnabled(status);
      // The server and tape combos are emptied here so that initPane can add the servers for the
      // newly shown task without keeping entries from the previous one.
      if(clearAll) {
          cbx_backupMode.setSelectedIndex(0);
          cbx_sourceServer.removeAllItems();
          txt_sourcePath.setText("");
          txt_sourceID.setText("");
          txt_sourcePwd.setText("");
          cbx_targetServer.removeAllItems();
          cbx_targetTape.removeAllItems();
          txt_targetID.setText("");
          txt_targetPwd.setText("");
          chk_rewind.setSelected(false);
          fmttxt_spendTime.setText("");
          fmttxt_stTime.setText("");
          chk_snapAgent.setSelected(false);
          chk_snapVss.setSelected(false);
          chk_snapNone.setSelected(false);
          // A ButtonGroup ignores setSelected(false) on its selected button. clearSelection is
          // what actually leaves all three snapshot boxes unchecked.
          group_snap.clearSelection();
      }

  }
  /**
   * Rebuilds the rules table from task.schedule_rules. The rows in the model's data vector are
   * replaced in place, and one fire call then makes the table redraw.
   */
  public void initRules() {
      DefaultTableModel tableModel = (DefaultTableModel)table_rules.getModel();
      Vector all_rows = tableModel.getDataVector();
      all_rows.clear();
      for(Iterator i = task.schedule_rules.iterator(); i.hasNext();) {
          Vector each_row = new Vector();
          Rule rule = (Rule)i.next();
          for(int k=0;k<col_rules.length;k++) {
              // The same Rule object fills every column. TableRulesCellRender chooses which field
              // to show from the column index, and getValueAt(row, 0) gives back the Rule itself
              // for the delete and edit actions.
              each_row.add(rule);
          }
          all_rows.add(each_row);
      }
      tableModel.fireTableDataChanged();
  }

  /**
   * Loads a task into every widget and sheet. Its status decides two things: whether the inputs
   * are editable and cleared (-1) or read-only and filled from the task, and what the run button
   * does. It is called on selection, after apply, start and reset, and when a task is added.
   */
  public void initPane(BackupTask task) {

      // Stored before anything else, because handlers fired while the widgets refill, such as
      // cbx_targetTape_actionPerformed and chk_schedule_actionPerformed, read task.
      this.task = task;

      finalPropertyPane.setTaskName(task.alias);
      finalPropertyPane.setTaskStatus(task.getStatusStr(task.status));
      finalPropertyPane.setSourceServer("");
      finalPropertyPane.setTargetDataServer("");
      txt_taskName.setText(task.alias);
      txt_taskSts.setText(task.getStatusStr(task.status));
      txt_sourceData.setText("");
      txt_targetData.setText("");
      but_doTask.setText("Start");
      but_doTask.setActionCommand("start");
      updateFileList(task);

      // The schedule box shows whether the task already has rules. The call to
      // chk_schedule_actionPerformed at the end then shows or hides the schedule content to match.
      if(task.schedule_rules.size()>0) {
        chk_schedule.setSelected(true);
      }else {
        chk_schedule.setSelected(false);
      }
      initRules();

      // Status -1 is the editable state: a new task, or one that was reset. Every field is cleared
      // and enabled, and server lists are offered from all of the parent's data servers.
      if(task.status == -1) {
          setInputFieldEnableAndClear(true, true);
          sourcePropertyPane.setInputFieldEnableAndClear(task,true,true);
          targetPropertyPane.setInputFieldEnableAndClear(task,true,true);
          finalPropertyPane.setInputFieldEnableAndClear(task,false,false);
          // The property sheets take server names as strings, built from toString in
          // parent.dataServers iteration order. cbx_sourceServer below gets the DataServer objects
          // themselves, because but_sourcePath_actionPerformed casts its selection back to
          // DataServer.
          String servers[] = new String[parent.dataServers.size()];
          int i=0;
          for(Iterator iterator = parent.dataServers.iterator(); iterator.hasNext(); ) {
              servers[i++]=((DataServer) iterator.next()).toString();
          }
          targetPropertyPane.setDataServer(task,servers);
          for (Iterator iterator = parent.dataServers.iterator(); iterator.hasNext(); ) {
              cbx_sourceServer.addItem(iterator.next());
          }
          sourcePropertyPane.setDataServer(servers);
          sourcePropertyPane.setCompression(task,new String[]{"NO_COMPRESSION", "DEFAULT_COMPRESSION", "BEST_SPEED", "BEST_COMPRESSION"});
          sourcePropertyPane.setSourcePath("");

          // Preset credentials are copied into both property sheets and into the matching ID and
          // password fields, so that a new task starts with the same login on source and target.
          targetPropertyPane.setId("root");
          targetPropertyPane.setPassword("ift");
          sourcePropertyPane.setId("root");
          sourcePropertyPane.setPassword("ift");
          txt_targetID.setText("root");
          txt_targetPwd.setText("ift");
          txt_sourceID.setText("root");
          txt_sourcePwd.setText("ift");


      }else {
          // Any other status shows the stored settings read-only. Each combo and sheet receives
          // only the task's own source or target server.
          setInputFieldEnableAndClear(false, true);
          sourcePropertyPane.setInputFieldEnableAndClear(task,false,true);
          targetPropertyPane.setInputFieldEnableAndClear(task,false,true);
          finalPropertyPane.setInputFieldEnableAndClear(task,false,false);
          parent.taskUpdate_EvtTable(task);
          sourcePropertyPane.setDataServer(new String[]{task.sourceServer.toString()});
          sourcePropertyPane.setId(task.sourceAuth.id);
          sourcePropertyPane.setPassword(task.sourceAuth.pwd);
          sourcePropertyPane.setSourcePath(task.FILES);
          sourcePropertyPane.setCompression(task,new String[]{"NO_COMPRESSION", "DEFAULT_COMPRESSION", "BEST_SPEED", "BEST_COMPRESSION"});
          cbx_sourceServer.addItem(task.sourceServer);
          txt_sourceID.setText(task.sourceAuth.id);
          txt_sourcePwd.setText(task.sourceAuth.pwd);
          txt_sourcePath.setText(task.FILES);
          // TYPE maps back to the cbx_backupType order. "dump" selects index 0. Otherwise the
          // digit at position 3 is used plus one: for "zip1", '1' gives 1, so index 2, which is
          // BEST_SPEED. A suffixed type such as "zip2_file" still reads '2' and selects index 3.
          if(task.TYPE.indexOf("dump")>=0) {
              cbx_backupType.setSelectedIndex(0);
          }else {
              int i = Integer.parseInt(task.TYPE.charAt(3)+"");
              cbx_backupType.setSelectedIndex(i+1);
          }

          targetPropertyPane.setId(task.targetAuth.id);
          targetPropertyPane.setPassword(task.targetAuth.pwd);
          txt_targetID.setText(task.targetAuth.id);
          txt_targetPwd.setText(task.targetAuth.pwd);
          targetPropertyPane.setDataServer(task,new String[]{task.targetServer.toString()});
          targetPropertyPane.setTargetDeviceByValue(task.targetTape);
          // Adding to the emptied combo selects the item, which fires
          // cbx_targetServer_actionPerformed and fills cbx_targetTape. That has to happen before
          // setSelectedItem can find task.targetTape in the list.
          cbx_targetServer.addItem(task.targetServer);
          cbx_targetTape.setSelectedItem(task.targetTape);
          finalPropertyPane.setSourceServer(task.sourceServer.ip);
          finalPropertyPane.setTargetDataServer(task.targetServer.ip);
          finalPropertyPane.setRewindTapeFirst(task.rewindTape);
          txt_sourceData.setText(task.sourceServer.ip);
          txt_targetData.setText(task.targetServer.ip);
          chk_rewind.setSelected(task.rewindTape);

          // MODE is compared without regard to case because but_applySet stores the combo's
          // upper-case text, such as "FULL". A value matching none of the three leaves index 0,
          // which the clear above already selected.
          if(task.MODE.equalsIgnoreCase("full")){
            cbx_backupMode.setSelectedIndex(0);
          }else if(task.MODE.equalsIgnoreCase("different")){
            cbx_backupMode.setSelectedIndex(1);
          }else if(task.MODE.equalsIgnoreCase("incremental")){
            cbx_backupMode.setSelectedIndex(2);
          }


          // A start time of zero or less means the task has not started, so the start time fields
          // stay blank after the clear above.
          if(task.startTime>0) {
              finalPropertyPane.setTaskStartTime(new SimpleDateFormat("EEE, MMM dd yyyy HH:mm:ss",Locale.US).format( new Date( task.startTime)));
              fmttxt_stTime.setValue(new Date( task.startTime));
          }

          // Statuses 1 and 2 offer Abort, -2 offers Reset, and 3 or -3 disables the button and
          // shows the elapsed time. Any other status, for example 0 after Apply Setting, keeps the
          // Start command set at the top.
          if(task.status == 1 || task.status == 2){
              but_doTask.setText("Abort");
              but_doTask.setActionCommand("abort");
          }else if (task.status == -2) {
              but_doTask.setText("Reset");
              but_doTask.setActionCommand("reset");
          }else if(task.status == 3 || task.status == -3) {
              but_doTask.setEnabled(false);
              // spendTime is in milliseconds. For example, 3725000 ms gives ss 3725, so seconds
              // are 3725 % 60 = 5, minutes are (3725 / 60) % 60 = 2, and hours are 3725 / 3600 =
              // 1.
              long ss = task.spendTime/1000;
              int spend_ms = (int)ss%60;
              int spend_mm = (int)(ss/60)%60;
              int spend_hh = (int)(ss/3600);
              finalPropertyPane.setTimeSpend(MessageFormat.format("{0,number,###} Hour(s), {1,number,##} Minute(s), {2,number,##} Second(s)", //分隔显示
                                                                    new Integer[]{new Integer(spend_hh), new Integer(spend_mm), new Integer(spend_ms)}));
              fmttxt_spendTime.setValue(new Integer[]{new Integer(spend_hh), new Integer(spend_mm), new Integer(spend_ms)});
          }
      }
      // Called with a null event to sync the schedule content's visibility with the check box set
      // above. The handler does not use the event.
      chk_schedule_actionPerformed(null);
  }

   public void setText(){
  }

  /**
   * Builds the whole widget tree once from the constructor. Tasks are not loaded here; initPane
   * fills the widgets later.
   */
  private void jbInit() throws Exception {
      calPane = new CalPane(this.parent);
      jPanel4.setBackground(SystemColor.control);
      jPanel4.setBorder(BorderFactory.createLoweredBevelBorder());
      jPanel4.setLayout(borderLayout1);
      sourceContentPane.setLayout(new BorderLayout());
    finalContentPane.setLayout(new BorderLayout());
      chkSnapPanel.setLayout(new GridBagLayout());
      backupFilesPanel.setLayout(new GridBagLayout());
      targetPropertyPane = new TargetDataSheetPage(parent);
      sourcePropertyPane = new SourceDataSheetPage(parent);
      
      // With a DesktopFrame, the odd entries of buttons become icon keys that the frame resolves
      // to images. Otherwise they stay resource paths loaded through OutlookBarMain's class loader
      // in addTab.
      if(parent.desk instanceof DesktopFrame) {
          buttons = new String[]{"Source Data","sourceDataIcon","Taget Data",
                                 "targetDataIcon","Schedules","scheduleIcon","Final",
                                 "finalIcon"};
          toolbarButtons= new String []{"addIcon","delIcon"};
          jButtonAdd.setIcon(((DesktopFrame)parent.desk).getImageIcon(toolbarButtons[0]));
          jButtonDel.setIcon(((DesktopFrame)parent.desk).getImageIcon(toolbarButtons[1]));
          outlookBar.setBackground(veltevan.MainFrame.mainBackground);
      }else {
          outlookBar.setBackground(Color.white);
      }
      

      outlookBarPanel = new JPanel(new PercentLayout(PercentLayout.HORIZONTAL, 3));
      backupTitle = new PanelTitle("Backup Tasks");
      jButtonAdd.setText("Add");
      jButtonAdd.setToolTipText("Add");
      jButtonAdd.addActionListener(new BackupTaskPane_but_addTask_actionAdapter(this));
      jButtonDel.setText("Del");
      jButtonDel.setToolTipText("Del");
      jButtonDel.addActionListener(new BackupTaskPane_but_delTask_actionAdapter(this));
      jToolBar1.setBorder(null);
      jToolBar1.setFloatable(false);
      outlookBarPanel.setMinimumSize(new Dimension(12, 12));
      outlookBarPanel.setPreferredSize(new Dimension(12, 12));

      jPanel3.setLayout(borderLayout4);

      jScrollPane3.setBorder(null);

      sourcePane.setPreferredSize(new Dimension(750, 463));
      targetPane.setPreferredSize(new Dimension(750, 463));
      finalPane.setPreferredSize(new Dimension(750, 463));


      sourcePropertyPane.setBorder(BorderFactory.createEtchedBorder());
      targetPropertyPane.setBorder(BorderFactory.createEtchedBorder());
      finalPropertyPane.setBorder(BorderFactory.createEtchedBorder());
      jPanel5.setLayout(borderLayout5);
      jPanel6.setLayout(borderLayout6);
      borderLayout4.setVgap(5);
      borderLayout5.setVgap(5);

      jScrollPane1.setPreferredSize(new Dimension(135, 560));
      jPanel11.setLayout(gridBagLayout5);
      jLabel12.setText("View Mode:");
      
      
      jToolBar1.add(jButtonAdd);
      jToolBar1.add(jButtonDel);
      dialog_files =new FilesDialog(parent,"Backup Files",true);
      this.setLayout(borderLayout8);
      targetPane.setLayout(gridBagLayout1);
      jLabel1.setText("Data Server Select:");
      jLabel2.setText("ID:");
      jLabel3.setText("Password:");
      txt_targetID.setColumns(15);
      txt_targetPwd.setColumns(15);
      jLabel4.setText("Target Device Select:");
      sourcePane.setLayout(gridBagLayout2);
      jLabel5.setText("Data Server Select:");
      jLabel6.setText("ID:");
      txt_sourceID.setColumns(15);
      txt_sourcePwd.setColumns(15);
      jLabel7.setText("Password:");
      jLabel8.setText("Source Path:");
      jLabel20.setText("Compression:");
      
      txt_sourcePath.setColumns(10);
      but_sourcePath.setText("..");
      but_sourcePath.addActionListener(new BackupTaskPane_but_sourcePath_actionAdapter(this));

      finalPane.setLayout(gridBagLayout3);
      jLabel10.setText("Source Server:");
      txt_sourceData.setEditable(false);
      txt_sourceData.setColumns(20);
      // The item order is relied on elsewhere. Index 0 stands for TYPE "dump" and index n for
      // "zip" + (n - 1), both when initPane selects from TYPE and when but_applySet builds TYPE
      // from the selection.
      cbx_backupType.addItem("NO_COMPRESSION");
      cbx_backupType.addItem("DEFAULT_COMPRESSION");
      cbx_backupType.addItem("BEST_SPEED");
      cbx_backupType.addItem("BEST_COMPRESSION");
      jLabel11.setText("Target Data Server:");
      but_doTask.setText("Start");
      but_doTask.addActionListener(new BackupTaskPane_but_doTask_actionAdapter(this));
      but_doTask.setEnabled(false);
      chk_rewind.setText("Rewind Tape First");
      jLabel13.setText("Time Spend:");
      fmttxt_spendTime.setEditable(false);
      jLabel14.setText("Task Status:");
      txt_taskSts.setEditable(false);
      jLabel15.setText("Task Name:");
      txt_targetData.setEditable(false);
      txt_taskName.setEditable(false);
      chk_snapAgent.setText("Snapshot Agent");
      chk_snapVss.setText("VSS");
      chk_snapNone.setText("None");
      cbx_targetTape.addActionListener(new BackupTaskPane_cbx_targetTape_actionAdapter(this));
      schedulePane.setLayout(borderLayout2);
      chk_schedule.setText("Enable Schedule Backup");
      chk_schedule.addActionListener(new BackupTaskPane_chk_schedule_actionAdapter(this));
      pane_scheduleContent.setLayout(borderLayout3);
      group_snap.add(chk_snapAgent);
      group_snap.add(chk_snapVss);
      group_snap.add(chk_snapNone);
      jTabbedPane1.addChangeListener(new BackupTaskPane_jTabbedPane1_changeAdapter(this));
      but_applySet.setText("Apply Setting");
      but_applySet.addActionListener(new BackupTaskPane_but_applySet_actionAdapter(this));
      cbx_targetServer.addActionListener(new BackupTaskPane_cbx_targetServer_actionAdapter(this));
      fmttxt_stTime.setEditable(false);
      jLabel16.setText("Task Start Time:");
      jLabel9.setText("Backup Files: ");
      but_fileList.setText("..");
      but_fileList.addActionListener(new BackupTaskPane_but_fileList_actionAdapter(this));

      sourcePane.add(but_sourcePath,
                     new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets(0, 0, 10, 0), 0, 0));
      sourcePane.add(jLabel5, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(0, 0, 10, 15), 0, 0));
      sourcePane.add(cbx_sourceServer, new GridBagConstraints(1, 0, 1, 1, 0.0,
              0.0
              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
              new Insets(0, 0, 10, 0), 0, 0));
      sourcePane.add(txt_sourceID, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
              new Insets(0, 0, 10, 0), 0, 0));
      sourcePane.add(jLabel6, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(0, 30, 10, 15), 0, 0));
      sourcePane.add(txt_sourcePwd, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
              new Insets(0, 0, 10, 0), 0, 0));
      sourcePane.add(jLabel7, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(0, 30, 10, 15), 0, 0));
      sourcePane.add(jLabel8, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(0, 30, 10, 15), 0, 0));
      sourcePane.add(jLabel20, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(0, 30, 10, 15), 0, 0));
      sourcePane.add(txt_sourcePath, new GridBagConstraints(1, 3, 1, 1, 0.0,
              0.0
              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
              new Insets(0, 0, 10, 0), 0, 0));
      sourcePane.add(cbx_backupType, new GridBagConstraints(1, 4, 1, 1, 0.0,
              0.0
              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
              new Insets(0, 0, 10, 0), 0, 0));
      chkSnapPanel.add(jLabel31,
                       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(0, 30, 0, 15), 0, 0));
      chkSnapPanel.add(chk_snapAgent,
                       new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                              , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                              new Insets(0, 0, 0, 0), 0, 0));
      chkSnapPanel.add(chk_snapVss,
                       new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                              , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                              new Insets(0, 0, 0, 0), 0, 0));
      chkSnapPanel.add(chk_snapNone,
                       new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                              , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                              new Insets(0, 0, 30, 0), 0, 0));

      sourceContentPane.add(chkSnapPanel,BorderLayout.SOUTH);
      sourceContentPane.add(sourcePropertyPane,BorderLayout.CENTER);
      finalPane.add(txt_sourceData,
                            new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                   new Insets(0, 0, 10, 0), 0, 0));
      finalPane.add(txt_targetData,
                    new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 10, 0), 0, 0));
      finalPane.add(jLabel15, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(0, 0, 10, 15), 0, 0));
      finalPane.add(jLabel14, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(0, 0, 10, 15), 0, 0));
      finalPane.add(txt_taskSts, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
              new Insets(0, 0, 10, 0), 0, 0));
      finalPane.add(txt_taskName, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
              new Insets(0, 0, 10, 0), 0, 0));
      finalPane.add(chk_rewind,
                    new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                           new Insets(0, 0, 20, 0), 0, 0));
      finalPane.add(fmttxt_stTime, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
              new Insets(0, 0, 10, 0), 0, 0));
      finalPane.add(jLabel16, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(0, 0, 10, 15), 0, 0));
      finalPane.add(jLabel10, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
              GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
              new Insets(0, 30, 10, 15), 0, 0));
      finalPane.add(jLabel11, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(0, 30, 10, 15), 0, 0));
      finalPane.add(jLabel13,
                    new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                           new Insets(0, 0, 10, 15), 0, 0));
      finalPane.add(fmttxt_spendTime,
                    new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 10, 0), 0, 0));
      finalContentPane.add(backupFilesPanel,BorderLayout.SOUTH);
      finalContentPane.add(finalPropertyPane,BorderLayout.CENTER);
      targetPane.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(0, 0, 10, 15), 0, 0));
      targetPane.add(cbx_targetServer, new GridBagConstraints(1, 0, 1, 1, 0.0,
              0.0
              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
              new Insets(0, 0, 10, 0), 0, 0));
      targetPane.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(0, 30, 10, 15), 0, 0));
      targetPane.add(cbx_targetTape, new GridBagConstraints(1, 3, 1, 1, 0.0,
              0.0
              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
              new Insets(0, 0, 30, 0), 0, 0));
      targetPane.add(jLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(0, 30, 30, 15), 0, 0));
      targetPane.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(0, 30, 10, 15), 0, 0));
      targetPane.add(txt_targetPwd, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
              new Insets(0, 0, 10, 0), 0, 0));
      targetPane.add(txt_targetID, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
              new Insets(0, 0, 10, 0), 0, 0));

      DefaultProperty rootProperty = new DefaultProperty();
      rootProperty.setDisplayName("Root");
      // Order matches the MODE mapping in initPane: 0 is full, 1 is different and 2 is
      // incremental.
      cbx_backupMode.addItem("FULL");
      cbx_backupMode.addItem("DIFFERENT");
      cbx_backupMode.addItem("INCREMENTAL");

      cbx_viewMode.addItem("Calendar");
      cbx_viewMode.addItem("Table View");
      cbx_viewMode.addActionListener(new BackupTaskPane_cbx_viewMode_actionAdapter(this));
      jLabel21.setText("Backup Mode: ");

      pane_scheduleContent.add(calPane, BorderLayout.CENTER);
      schedulePane.add(chk_schedule, BorderLayout.NORTH);
      schedulePane.add(pane_scheduleContent, BorderLayout.CENTER);

      jLabel31.setText("Snapshot");

      Vector column_names = new Vector();
      for(int i=0;i<col_rules.length;i++)
          column_names.add(col_rules[i]);

      // The anonymous subclass makes every cell read-only, so rules can only change through the
      // popup menu and ruleDialog.
      table_rules = new JTable(new Vector(), column_names) {
          public boolean isCellEditable(int row, int column) {
              return false;
          }

          // The table stretches to fill a taller viewport, so clicks in the empty area below the
          // last row still reach the table's mouse listener and can open the popup.
          public boolean getScrollableTracksViewportHeight() {
              Component parent = this.getParent();
              if (parent instanceof JViewport) {
                  return parent.getHeight() > this.getPreferredSize().height;
              }
              return false;
          }
      };
      // One shared renderer serves every column, because each cell holds a whole Rule and the
      // renderer picks the text by column.
      for (int i = 0; i < col_rules.length; i++) {
          table_rules.getColumnModel().getColumn(i).setCellRenderer(tableRulesRender);
      }

      table_rules.addMouseListener(new BackupTaskPane_list_rules_mouseAdapter(this));
      pane_rulesTable.getViewport().add(table_rules);
      menuItem_rules_left1 = new JMenuItem("Add");
      menuItem_rules_left1.setActionCommand("add");
      menuItem_rules_left2 = new JMenuItem("Delete");
      menuItem_rules_left2.setActionCommand("del");
      menuItem_rules_left3 = new JMenuItem("Edit");
      menuItem_rules_left3.setActionCommand("edit");

      BackupTaskPane_menuItem_rules_actionAdapter m_listener = new BackupTaskPane_menuItem_rules_actionAdapter(this);
      menuItem_rules_left1.addActionListener(m_listener);
      menuItem_rules_left2.addActionListener(m_listener);
      menuItem_rules_left3.addActionListener(m_listener);
      popMenu_rules.add(menuItem_rules_left1);

      popMenu_rules.add(menuItem_rules_left2);
      popMenu_rules.add(menuItem_rules_left3);
      // Switching the outlook bar's tab loads the task whose alias matches the new tab title.
      outlookBar.addChangeListener(new ChangeListener(){

              public void stateChanged(ChangeEvent e) {
                      outlookBar_stateChanged(e);
              }

      });
      pane_scheduleContent.add(jPanel11, BorderLayout.NORTH);
      jScrollPane3.getViewport().add(jPanel3);
      jPanel3.add(backupTitle, BorderLayout.NORTH);
      jPanel3.add(jPanel5, BorderLayout.CENTER);
      jPanel5.add(jPanel6, BorderLayout.CENTER);
      jPanel5.add(jToolBar1, BorderLayout.NORTH);
      backupFilesPanel.add(jLabel9,
                           new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                  new Insets(10, 0, 20, 15), 0, 0));
      backupFilesPanel.add(but_fileList,
                           new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                  new Insets(10, 0, 20, 0), 0, 0));
      backupFilesPanel.add(but_doTask,
                           new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                  new Insets(0, 0, 10, 0), 0, 0));
      backupFilesPanel.add(but_applySet,
                           new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                  new Insets(0, 0, 10, 4), 0, 0));

      // The left scroll pane shows outlookBarPanel. addTab later reassigns the jScrollPane1 field
      // to each tab's own scroll pane, but the component already placed here stays in the layout.
      jPanel6.add(jScrollPane1, BorderLayout.WEST);
      jScrollPane1.getViewport().add(outlookBarPanel);

      outlookBarPanel.add(outlookBar,"130");
      jPanel6.add(jPanel4, BorderLayout.CENTER);
      this.add(jScrollPane3, BorderLayout.CENTER);
      jPanel11.add(jLabel21,
                   new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                          , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 0, 10, 0), 0, 0));
      jPanel11.add(jLabel12,
                   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                          , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                          new Insets(0, 70, 10, 0), 0, 0));
      jPanel11.add(cbx_backupMode, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
              , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
              new Insets(5, 20, 10, 0), 0, 0));
      jPanel11.add(cbx_viewMode,
                   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                          , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                          new Insets(5, 20, 10, 0), 0, 0));

  }

  /**
   * Finds the task by comparing each alias in parent.backupTasks with the selected tab's title.
   * The first match wins, so two tasks with the same alias always load the earlier one.
   */
  private void outlookBar_stateChanged(ChangeEvent e) {
          for(int i=0;i<parent.backupTasks.size();i++) {
                  BackupTask task_i = (BackupTask)parent.backupTasks.get(i);
                  if(task_i.alias.equals(outlookBar.getTitleAt(outlookBar.getSelectedIndex()))){
                          initPane(task_i);
                          break;
                  }
          }
  }

        /**
         * Places tabs on the left, adds a tab named after the task, then applies the given
         * alignment to every tab, not only the new one.
         */
        private void addOutlookButton(String name, int verticalAlignment) {
                outlookBar.setTabPlacement(JOutlookBar.LEFT);
                addTab(outlookBar, name);
                outlookBar.setAllTabsAlignment(verticalAlignment);
        }
        /**
         * Each tab gets its own vertical panel holding one button per label in buttons. Every
         * button uses its label as its action command, which is how the sheet switch tells them
         * apart.
         */
        void addTab(JOutlookBar outlookBar,String name) {
                JPanel verticalPanel = new JPanel();

                verticalPanel.setLayout(new PercentLayout(PercentLayout.VERTICAL, 0));
                verticalPanel.setOpaque(false);

                // Steps by two because buttons holds label and icon pairs. With the eight entries,
                // i takes the values 0, 2, 4 and 6.
                int nb = buttons.length;
                for (int i = 0; i < nb; i += 2) {
                        JButton button = new JButton(buttons[i]);
                        button.addActionListener(new BackupTaskPane_butSetting_applySet_actionAdapter(this));
                        button.setActionCommand(buttons[i]);
                        try {
                                // The button UI class is named by the "OutlookButtonUI" key in
                                // UIManager. If that class cannot be loaded or created, the stack
                                // trace is printed and the button keeps its default look.
                                button.setUI((ButtonUI) Class.forName((String)
                                                UIManager.get("OutlookButtonUI")).newInstance());
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        if(parent.desk instanceof DesktopFrame) {
                            button.setIcon(((DesktopFrame)parent.desk).getImageIcon(buttons[i + 1]));
                        }else {
                            button.setIcon(
                                    new ImageIcon(OutlookBarMain.class.getResource(buttons[i + 1])));
                        }
                        verticalPanel.add(button);
                }

                // makeScrollPane wraps the panel for the bar. The tab is added with an empty
                // title, and the title is set afterwards through its component index.
                jScrollPane1 = outlookBar.makeScrollPane(verticalPanel);
                outlookBar.addTab("", jScrollPane1);

                int indexOfComponent = outlookBar.indexOfComponent(jScrollPane1);
                outlookBar.setTitleAt(indexOfComponent, name);
                outlookBar.setToolTipTextAt(indexOfComponent, name + " Tooltip");
        }
        public void menuItem_sches_actionPerformed(ActionEvent e,Schedule s,Date date) {
        }

  /**
   * Adds a new task to the main frame and a tab for it to the outlook bar, and shows it.
   */
  public void but_add_backupTaskPane_actionPerformed(ActionEvent e) {
      // The pre-incremented counter names the task. For example, the third add yields "Backup Task
      // 3". Selecting the new last tab can itself fire outlookBar_stateChanged, and the explicit
      // initPane makes the pane show the new task in either case.
      BackupTask newTask = new BackupTask("Backup Task " + (++task_num), parent);
      parent.addBackupTask(newTask);
      addOutlookButton(newTask.alias, SwingConstants.CENTER);
      outlookBar.setSelectedIndex(outlookBar.getTabCount() - 1);
      initPane(newTask);
  }

  /**
   * Removes the shown task and its tab.
   */
  public void but_del_backupTaskPane_actionPerformed(ActionEvent e) {
      // Works on the currently shown task and does nothing when none is loaded.
      BackupTask delTask = task;
      if(delTask == null)
          return;
      // Cleared first, so handlers that check task against null, such as
      // chk_schedule_actionPerformed, treat the pane as having no task from this point on.
      task = null;
      parent.removeBackupTask(delTask);
      // indexOfTab finds the first tab with that title and returns -1 when there is none, in which
      // case no tab is removed.
      int idx = outlookBar.indexOfTab(delTask.alias);
      if(idx >= 0)
          outlookBar.removeTabAt(idx);
  }


  /**
   * Swaps the sheet shown in jPanel4 to match the pressed side button. The other three sheets are
   * removed and the chosen one is added.
   */
  public void but_Setting_actionPerformed(ActionEvent e) {
      if(e.getActionCommand().equalsIgnoreCase(buttons[0])){
          if(schedulePane.isVisible())
              jPanel4.remove(schedulePane);
          if(targetPropertyPane.isVisible())
              jPanel4.remove(targetPropertyPane);
          if(finalContentPane.isVisible())
            jPanel4.remove(finalContentPane);
          // Adding without a constraint puts the sheet in the CENTER of jPanel4's BorderLayout.
          // Removing the others first means only one sheet remains a child.
          jPanel4.add(sourceContentPane);
          revalidate();
          repaint();
      }else if(e.getActionCommand().equalsIgnoreCase(buttons[2])){
          if(sourceContentPane.isVisible())
              jPanel4.remove(sourceContentPane);
          if(schedulePane.isVisible())
              jPanel4.remove(schedulePane);
          if(finalContentPane.isVisible())
            jPanel4.remove(finalContentPane);
          jPanel4.add(targetPropertyPane);
          revalidate();
          repaint();
      }else if(e.getActionCommand().equalsIgnoreCase(buttons[4])){
          if(sourceContentPane.isVisible())
              jPanel4.remove(sourceContentPane);
          if(targetPropertyPane.isVisible())
              jPanel4.remove(targetPropertyPane);
          if(finalContentPane.isVisible())
            jPanel4.remove(finalContentPane);
          jPanel4.add(schedulePane);
          revalidate();
          repaint();
      }else if(e.getActionCommand().equalsIgnoreCase(buttons[6])){
          if(sourceContentPane.isVisible())
              jPanel4.remove(sourceContentPane);
          if(schedulePane.isVisible())
              jPanel4.remove(schedulePane);
          if(targetPropertyPane.isVisible())
              jPanel4.remove(targetPropertyPane);
          jPanel4.add(finalContentPane);
          revalidate();
          repaint();
      }

  }

    public void jTabbedPane1_stateChanged(ChangeEvent e) {
        if(jTabbedPane1.getSelectedIndex()<3) {//非final页

        }else if(jTabbedPane1.getSelectedIndex() == 3){//final页
        }
    }

    /**
     * Copies the sheets into the task and marks it ready with status 0. Each required value is
     * checked in turn, and an error dialog ends the method at the first one missing.
     */
    public void but_applySet_actionPerformed(ActionEvent e) {
        DataServer sourceDataServer  =sourcePropertyPane.getDataServer();
        DataServer targetDataServer = targetPropertyPane.getDataServer();
        // No data is written to the task if either server is missing.
        if((sourceDataServer == null) || (targetDataServer ==null)) {
            JOptionPane.showMessageDialog(parent, "Must Set Data Server", " Error ",
                                            JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Servers and credentials are written before the path and target checks below, so if a
        // later check shows its error dialog, these fields of the task are already changed.
        task.sourceServer = sourceDataServer;
        task.targetServer = targetDataServer;
        task.sourceAuth = new AuthData(sourcePropertyPane.data.getId(),sourcePropertyPane.data.getPassword());
        // When one DataServer object serves as both source and target, the target shares the
        // source's AuthData object rather than reading the target sheet.
        if(task.sourceServer == task.targetServer) {
            task.targetAuth = task.sourceAuth;
        }else{
            task.targetAuth = new AuthData(targetPropertyPane.data.getId(),targetPropertyPane.data.getPassword());
        }

        String path=sourcePropertyPane.data.getSourcePath().toString();
        if(path==null || path.length()==0) {
            JOptionPane.showMessageDialog(parent, "Must Set Source Path", " Error ",
                                          JOptionPane.ERROR_MESSAGE);

            return;
        }
        task.FILES = path;
        // Every applied task is marked recursive.
        task.RECURSIVE = "T";
        String compression = sourcePropertyPane.data.getCompression();

        if(compression.equalsIgnoreCase("NO_COMPRESSION")){
            task.TYPE = "dump";
        }else if(compression.equalsIgnoreCase("DEFAULT_COMPRESSION")){
            task.TYPE = "zip0";
        }else if(compression.equalsIgnoreCase("BEST_SPEED")){
            task.TYPE = "zip1";
        }else if(compression.equalsIgnoreCase("BEST_COMPRESSION")){
            task.TYPE = "zip2";
        }

        // cbx_backupType is first set to the chosen compression, and TYPE is then taken from it. Index 0
        // gives "dump", and index n gives "zip" + (n - 1). For example, index 3 gives "zip2".
        cbx_backupType.setSelectedItem(compression);
        int i = cbx_backupType.getSelectedIndex();
        if(i==0)
            task.TYPE = "dump";
        else
            task.TYPE = "zip"+(i-1);


        // A "SYSTEM" target appends "_file" to TYPE, for example "zip0_file". initPane still reads
        // the digit at position 3 from that value.
        if("SYSTEM".equals(targetPropertyPane.data.getTargetDeviceSelect())) {
            task.TYPE = task.TYPE+"_file";
        }

        path = targetPropertyPane.data.getTargetDeviceSelect();
        if(path==null || path.length()==0) {
            JOptionPane.showMessageDialog(parent, "Must Set Target Data", " Error ",
                                            JOptionPane.ERROR_MESSAGE);
            return;
        }
        task.targetTape = path;
        // Status 0 makes initPane below show the fields read-only with Start enabled.
        task.status = 0;
        task.rewindTape = finalPropertyPane.data.getRewindTapeFirst();
        // The snapshot box chosen sets SNAPSHOT. Agent gives "backupagent_" followed by the device
        // ID and the BAS uid, found through the source volume in disk2ld. VSS gives "vss_"
        // followed by the volume name of the part holding the path. None gives null.
        if(chk_snapAgent.isSelected()) {
            SnapVol vol = task.sourceServer.getBelong2SnapVolOnlyLd(sourcePropertyPane.data.getSourcePath());
            BAS bas = (BAS)task.sourceServer.disk2ld.get(vol);
            task.SNAPSHOT = "backupagent_"+bas.device.deviceID+"_"+bas.getBASUid();

        }else if(chk_snapVss.isSelected()) {
            SnapPart part = task.sourceServer.getSnapPartByPath(sourcePropertyPane.data.getSourcePath());
            task.SNAPSHOT = "vss_"+part.getVolumeName();
        }else {
            task.SNAPSHOT = null;
        }

        // MODE changes only while scheduling is enabled. Otherwise the task keeps whatever MODE it
        // already had.
        if(chk_schedule.isSelected()){
              task.MODE = cbx_backupMode.getSelectedItem().toString();
        }
        {
            initPane(task);
        }
    }

    /**
     * Acts on the command that initPane last set on the run button: start, abort or reset.
     */
    public void but_doTask_actionPerformed(ActionEvent e) {
        String cmd = but_doTask.getActionCommand();

        if(cmd.equals("start")){
            // Status and start time are set before initPane, so the button changes to Abort and
            // the start time shows before the worker thread begins.
            task.status=1;
            task.startTime = new Date().getTime();
            initPane(task);
            // doTask runs on a new thread so that the event thread is not held while the backup
            // runs. Any error is reported through a dialog from that thread.
            new Thread(){
                public void run() {
                    try {
                        task.doTask();
                    } catch (XdrException ex) {
                        log.debug("",ex);
                        // Status -3 suppresses the error dialog for a protocol exception.
                        if(task.status==-3)
                            return;
                        // The message is looked up by the high 16 bits of the error value. For
                        // example, an error of 0x30000 shifted right by 16 gives index 3 in
                        // NDMP_ERR_DESC.
                        JOptionPane.showMessageDialog(parent, Ndmp.NDMP_ERR_DESC[ex.error >>16], " Error ",
                                            JOptionPane.ERROR_MESSAGE);
                    }catch(Exception ex1) {
                        log.debug("",ex1);
                        JOptionPane.showMessageDialog(parent, ex1.getMessage(), " Error ",
                                                        JOptionPane.ERROR_MESSAGE);
                    }
                }
            }.start();
        }else if(cmd.equals("abort")){
            task.abort();
        }else if(cmd.equals("reset")){
            // Going back to -1 makes initPane clear and re-enable every input so the task can be
            // set up again.
            task.status=-1;
            initPane(task);
        }
    }

    /**
     * Rebuilds the device list for the selected target server. "SYSTEM" always comes first,
     * followed by each device from every tape's caplist. A server with null tape_devices offers
     * only "SYSTEM".
     */
    public void cbx_targetServer_actionPerformed(ActionEvent e) {
        if(cbx_targetServer.getSelectedIndex() == -1)
            return;
        DataServer dataServer = (DataServer)cbx_targetServer.getSelectedItem();
        cbx_targetTape.removeAllItems();
        cbx_targetTape.addItem("SYSTEM");
        for(int i=0;dataServer.tape_devices != null&&i<dataServer.tape_devices.length;i++){
            for(int k=0;k<dataServer.tape_devices[i].caplist.length;k++){
                cbx_targetTape.addItem(dataServer.tape_devices[i].caplist[k].device);
            }
        }
    }

    public void but_fileList_actionPerformed(ActionEvent e) {
        dialog_files.showIt();
    }

    /**
     * A source server must be selected in cbx_sourceServer before the file chooser opens.
     * Afterwards, initSnapType recomputes the snapshot options from the source sheet's path.
     */
    public void but_sourcePath_actionPerformed(ActionEvent e) {
        if(cbx_sourceServer.getSelectedIndex() == -1) {
            return;
        }
        DataServer ds = (DataServer)cbx_sourceServer.getSelectedItem();
        parent.dialog_fileSelView.showIt("Source Files Select",ds, this);

        initSnapType();
    }

    /**
     * Decides which snapshot types the current source path allows and preselects one. It returns
     * early, without touching the boxes, when the source sheet has no server.
     */
    public void initSnapType() {

        log.debug("source path:"+txt_sourcePath.getText());
        DataServer ds = sourcePropertyPane.getDataServer();
        if(ds ==null) {
            return;
        }
        chk_snapAgent.setEnabled(false);
        chk_snapVss.setEnabled(false);
        // Several paths are separated by ";". For example, "C:\a;D:\b" splits into 2 parts, so
        // both snapshot types stay disabled, a warning is shown and None is selected.
        if(sourcePropertyPane.data.getSourcePath().split(";").length>1) {
            JOptionPane.showMessageDialog(this,"No Support Snapshot on Cross Volume Backup!","Warn",JOptionPane.WARNING_MESSAGE);
            chk_snapNone.setSelected(true);
            return;
        }

        // VSS is checked first and the agent second. Because the group allows one selection, a
        // server supporting both ends up with Snapshot Agent selected.
        if(ds.isVdsSupport) {
            chk_snapVss.setEnabled(true);
            chk_snapVss.setSelected(true);
        }
        SnapVol vol = ds.getBelong2SnapVolOnlyLd(sourcePropertyPane.data.getSourcePath());
        if(vol!=null && ds.disk2ld.get(vol) instanceof BAS && ds.isSnapshotAgentSupport) {
            chk_snapAgent.setEnabled(true);
            chk_snapAgent.setSelected(true);
        }

        // None is selected only when neither snapshot type was enabled above.
        if((!chk_snapAgent.isEnabled() && !chk_snapVss.isEnabled())){
            chk_snapNone.setSelected(true);
        }

    }

    /**
     * Swaps the center of the schedule content between the calendar (index 0) and the rules table
     * (index 1). The isVisible checks keep a repeated choice from swapping again.
     */
    public void cbx_viewMode_actionPerformed(ActionEvent e) {
        if(cbx_viewMode.getSelectedIndex() == -1)
            return;
        if(cbx_viewMode.getSelectedIndex() == 0){
            if(pane_rulesTable.isVisible()) {
                pane_scheduleContent.remove(pane_rulesTable);
                pane_scheduleContent.add(calPane, BorderLayout.CENTER);
                schedulePane.revalidate();
                schedulePane.repaint();
            }

        }else if(cbx_viewMode.getSelectedIndex() == 1){
            if(calPane.isVisible()) {
                pane_scheduleContent.remove(calPane);
                pane_scheduleContent.add(pane_rulesTable, BorderLayout.CENTER);
                schedulePane.revalidate();
                schedulePane.repaint();
            }
        }
    }

    public void cbx_targetTape_actionPerformed(ActionEvent e) {
        if(cbx_targetTape.getSelectedIndex() == -1)
            return;

        // A target whose name contains "SYSTEM" disables rewinding. For other devices, rewind is
        // re-enabled only while the task is editable (status -1).
        if(cbx_targetTape.getSelectedItem().toString().indexOf("SYSTEM") >= 0){
            chk_rewind.setEnabled(false);
        }else if (task.status == -1) {
            chk_rewind.setEnabled(true);
        }
    }

    /**
     * Checking the box shows the schedule content. Unchecking it when rules exist asks for
     * confirmation, clears all rules if confirmed, and puts the check back if cancelled.
     * Unchecking with no rules just hides the content.
     */
    public void chk_schedule_actionPerformed(ActionEvent e) {
        if(chk_schedule.isSelected()){
            pane_scheduleContent.setVisible(true);
            schedulePane.updateUI();
        }else if(task!=null && task.schedule_rules.size() > 0) {
            // An OK answer returns 0, the same value as YES_OPTION, so this comparison accepts OK
            // from the OK/Cancel dialog.
            if(JOptionPane.YES_OPTION ==
               JOptionPane.showConfirmDialog(this, "Disable Rule will DELETE all settings!", "Are You Sure?", JOptionPane.OK_CANCEL_OPTION)) {
                task.schedule_rules.clear();
                pane_scheduleContent.setVisible(false);
                initRules();
            }else {
                chk_schedule.setSelected(true);
            }
        }else{
            pane_scheduleContent.setVisible(false);
        }
    }
    /**
     * A left click needs a selected row and does nothing further. A right click opens the popup at
     * the pointer, hiding Delete and Edit when no row is selected so that only Add remains.
     */
    public void list_rules_mouseClicked(MouseEvent e) {
        Rule selected_rule = null;
        if(table_rules.getSelectedRow()>=0) {
            // Column 0 holds the row's Rule, the same object as in every other column.
            selected_rule = (Rule)table_rules.getValueAt(table_rules.getSelectedRow(), 0);//只获得名字那列，其他属性一样
        }
        if (e.getButton() == e.BUTTON1) {
            if(selected_rule == null)
                return;
        }else if (e.getButton() == e.BUTTON3) {
            if (selected_rule == null) {
                menuItem_rules_left2.setVisible(false);
                menuItem_rules_left3.setVisible(false);
            }else {
                menuItem_rules_left2.setVisible(true);
                menuItem_rules_left3.setVisible(true);
            }
            popMenu_rules.show((Component)e.getSource(), e.getX(),e.getY());
        }
    }
    public void menuItem_rules_actionPerformed(ActionEvent e) {
        JMenuItem menu = (JMenuItem) e.getSource();
        if(menu==null)
            return;
        if(menu.getActionCommand().equals("add")) {
            // The default name uses the current rule count. For example, with 2 rules the new one
            // is offered as "rule_2", which can repeat a name if an earlier rule was deleted.
            ruleDialog.showNew("rule_"+task.schedule_rules.size());
        }else if(menu.getActionCommand().equals("del")) {
            int sel = table_rules.getSelectedRow();
            if(sel<0)
                return;
            Rule rule = (Rule)table_rules.getValueAt(sel, 0);
            // Removal uses the list's remove by object, so the first equal entry in schedule_rules
            // is dropped, and then the table is rebuilt.
            task.schedule_rules.remove(rule);
            initRules();
        }else if(menu.getActionCommand().equals("edit")) {
            int sel = table_rules.getSelectedRow();
            if(sel<0)
                return;
            // The selected Rule object itself is passed to the dialog for editing.
            ruleDialog.showEdit((Rule)table_rules.getValueAt(sel, 0));
        }
    }

    /**
     * Turns the Rule held in every cell into the text for its column: name, type, interval window,
     * repeat period, or start time.
     */
    class TableRulesCellRender extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
            // Each cell value is cast to Rule, which relies on initRules filling every column with
            // Rule objects.
            Rule rule = (Rule)value;
            if (col == 0) {
                this.setText(rule.name);
            }else if (col == 1) {
                // Type codes 0, 1 and 2 are shown as Once, Interval and Repeatedly, and any other
                // value as Unknown.
                switch(rule.type) {
                case 0:
                    this.setText("Once");
                    break;
                case 1:
                    this.setText("Interval");
                    break;
                case 2:
                    this.setText("Repeatedly");
                    break;
                default:
                    this.setText("Unknown");
                    break;
                }
            }else if(col == 2){
                // The interval column is filled only for type 1 and shows its from and to times in
                // FORMAT_TIME. Every other type shows an empty cell.
                if(rule.type == 1) {
                    this.setText(Rule.FORMAT_TIME.format(new Date(rule.interval_from_time))+" ~ "+Rule.FORMAT_TIME.format(new Date(rule.interval_to_time)));
                }else {
                    this.setText("");
                }
            }else if(col ==3){
                // Type 0 rules have no period to show. Every other type is described from period
                // and every_time.
                if(rule.type == 0) {
                    this.setText("");
                }else {
                    Calendar cal ;
                    // A fresh Calendar on the current date serves only to format a time of day or
                    // a weekday.
                    cal = Calendar.getInstance();
                    switch(rule.period) {
                    case 0:
                        this.setText("Every "+Tool.num2str(rule.every_time, 2, 10, ' ')+" Minutes");
                        break;
                    case 1:
                        this.setText("Every "+Tool.num2str(rule.every_time, 2, 10, ' ')+" Hour");
                        break;
                    case 2:{
                        // every_time holds minutes of the day
                        int h = rule.every_time/60;
                        int m = rule.every_time%60;
                        cal.set(Calendar.HOUR_OF_DAY, h);
                        cal.set(Calendar.MINUTE, m);
                        this.setText("Daily on "+Rule.FORMAT_HOUR.format(cal.getTime()));}
                        break;
                    case 3:
                        // every_time is used directly as the Calendar DAY_OF_WEEK value, and
                        // FORMAT_WEEK then renders the weekday of the resulting date.
                        cal.set(Calendar.DAY_OF_WEEK, rule.every_time);
                        this.setText("Weekly on "+Rule.FORMAT_WEEK.format(cal.getTime()));
                        break;
                    case 4:
                        // Monthly rules show every_time as the day of the month, padded by
                        // Tool.num2str like the minute and hour cases.
                        this.setText("Monthly on "+Tool.num2str(rule.every_time, 2, 10, ' '));
                        break;
                    default:
                        this.setText("");

                    }
                }
            }else if(col ==4) {
                // The last column formats the rule's on_time, in milliseconds, with FORMAT_TIME2.
                this.setText(Rule.FORMAT_TIME2.format(new Date(rule.on_time)));

            }
            return this;
        }

    }

}

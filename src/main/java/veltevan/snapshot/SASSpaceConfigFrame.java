/*
 * Edits the space thresholds of a SAS or BAS in a dialog that is built once and then reused.
 * showIt or showThresholds loads a copy of the target's thresholds into space, and the threshold
 * combo lists one entry per threshold after a leading add-new entry, so combo index i maps to
 * threshold i-1. Picking an entry fills the value field and the policy combo. Save and remove
 * change space, store it on the BAS or SAS held in basOrsas, and send it to the current device
 * through setSpaceThreadHold. When the chosen entry's text names a purge policy and the target is
 * a SAS, a table of that SAS's BASs and their first purge rule appears, and its popup opens a
 * SchedulePane for the clicked BAS.
 */
package veltevan.snapshot;

import jalterix.dataService.BAS;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SpaceThresholdDes;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyBAS;
import veltevan.DummySAS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

//配置SAS的空间门限
public class SASSpaceConfigFrame
    extends InternalDialog implements SetTextCall
{
    /**
     * Main frame that supplies localized strings, colours, icons and the current device; the
     * constructor stores its frame argument here and the SnapshotPane argument in ssPanel.
     */
    MainFrame parent;
    DataServicePane dsPanel;
    SnapshotPane ssPanel;
    JOptionPanel msg;

    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanelComboBox = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel1 = new JLabel();
    JComboBox cbx_threSetting = new JComboBox();
    JLabel levTypeLabel = new JLabel(); //百分比形式
    JLabel jLabel2 = new JLabel();
    JTextField txt_levValue = new JTextField();
    JLabel jLabel3 = new JLabel();
    JComboBox cbx_policyCode = new JComboBox();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel8 = new JLabel();
    JPanel jPanel3 = new JPanel();
    PanelTitle title;
    PaneLayout paneLayout1 = new PaneLayout();
    SpaceThresholdDes space; // 要设置的space
    /**
     * showThresholds resets this to -1 on every showing; txt_levValue_focusLost restores the field
     * from space only when it is not -1.
     */
    int spaceIndex = -1;
    JPanel jPanel6 = new JPanel();
    JPanel jPanel8 = new JPanel();
    JPanel jPanelThreButton = new JPanel();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    VerticalFlowLayout vFlowLayoutContent = new VerticalFlowLayout();
    FlowLayout fLayout1 = new FlowLayout();
    JButton but_cancel = new JButton();
    JButton but_save = new JButton();
    JButton but_remove = new JButton();
    // 保存实际操作的BAS || SAS
    Object basOrsas;

    BorderLayout borderLayout2 = new BorderLayout();
    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel4 = new JPanel(); //显示BAS
    JScrollPane jscrollPane = new JScrollPane();
    VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
    PanelTitle basTitle;
    JTable BASTable;
    DefaultTableModel BASTableModel;
    /**
     * Column headers of the BAS table, filled in jbInit before BASTableModel is built; its size of
     * five also bounds the cell-building loop in initRelatedBASInfo.
     */
    Vector colBAS = new Vector();
    JMenuItem menuItemSetBASPrune = new JMenuItem();
    JPopupMenu popup = new JPopupMenu();
    SchedulePane basPrunePane;
    GroupBox groupBoxBAS = new GroupBox(); //产生一个框，里面装上滚动条

    /**
     * BAS that the popup's purge-policy item acts on, set by BASTable_mouseClicked from the
     * table's column 0.
     */
    DummyBAS selectedBAS;
    /**
     * 构造函数.
     *
     */
    public SASSpaceConfigFrame(SnapshotPane parent,MainFrame frame){
         super(frame,"",true,false);
         this.parent =  frame;
         ssPanel = parent;
         msg = frame.msg;
         // Failures in jbInit are only logged, so construction still completes but the dialog can
         // be left partly built.
         try
         {
            jbInit();
         }catch (Exception ex){
             Tool.printDebugMsg(ex);
            ex.printStackTrace();
         }
    }

    public void showIt(DummySAS sas) {
      // The target is set before showThresholds because save, remove and the purge table all read
      // basOrsas.
      basOrsas = sas;
      showThresholds(sas.realSAS.spaceThres);
    }

    /**
     * Shows the dialog for the thresholds of basOrsas: a copy of spaceThres to edit, the policies
     * the product level offers, centred on the screen.
     */
    protected void showThresholds(SpaceThresholdDes spaceThres) {
      //没有门限时不复制
      if(spaceThres==null || spaceThres.levType.length==0) {
        spaceIndex = -1;
        space = null;
      }else{
        spaceIndex = -1;
        // A copy is edited, so the threshold object on the SAS changes only when save or remove
        // assigns space back to it.
        space = spaceThres.copy();
      }

      // Policy entries are listed in code order starting at 1, so combo index = policy code - 1;
      // product level 1 offers codes 1 to 3, level 2 codes 1 to 5, and any other level leaves the
      // combo empty.
      cbx_policyCode.removeAllItems();
      if(parent.getCurrentDevice().getProductLevel()==1){
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_NotifyEventOnly")); // "仅产生事件");
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_WarningEventOnly")); //"仅产生警告事件");
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnly")); //"仅产生严重事件");
      }else
      if(parent.getCurrentDevice().getProductLevel()==2){
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_NotifyEventOnly")); // "仅产生事件");
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_WarningEventOnly")); // "仅产生警告事件");
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnly")); // "仅产生严重事件");
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventAndExecBASPurge")); // "仅产生严重事件并执行 policy");
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnlyAndStopBackup")); // "仅产生严重事件,并停止备份作业");
      }


      // Rebuilding the threshold combo selects its add-new entry, which makes the combo fire its
      // action listener and reset the form.
      initThreComboBox();

      // The BAS table starts hidden; only the threshold handler shows it, and only for purge
      // entries.
      jPanel4.setVisible(false);
      pack();
      // Height and width are clamped to the screen for the centring arithmetic only; the dialog's
      // own size is not changed.
      Dimension tdlg = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension frmSize2 = getSize();
            if(frmSize2.height > tdlg.height){
                frmSize2.height = tdlg.height;
            }
            if(frmSize2.width > tdlg.width){
                frmSize2.width = tdlg.width;
            }

      // Horizontally centred, 100 pixels from the top; for example, a 1280-wide screen and a
      // 400-wide dialog give x = 440.
      setLocation((tdlg.width-frmSize2.width)/2,100);

      setVisible(true);
    }

    // 仅产生严重事件并执行 policy
    public boolean chkShowBASPrune() {
      // Returns true as soon as one threshold has policy code 4 or above (purge, stop backup or
      // failed I/O in getPolicyString); it walks the length of levType, reads policyCode at the
      // same indices and needs space to be set.
      for (int i = 0; i < space.levType.length ; i++)
      if(space.policyCode[i] >= 4) return true;
      return false;
    }

    /**
     * Refills the BAS table with the SAS's BASs, skipping those marked deleting; the model's data
     * vector is edited in place, so fireTableDataChanged at the end is what makes the table show
     * the new rows.
     */
    public void initRelatedBASInfo(DummySAS sas) {
        ArrayList BASs = sas.getBelongBAS();
        Iterator it = BASs.iterator();
        Vector v = BASTableModel.getDataVector();
        v.clear();

        while(it.hasNext()){
            DummyBAS oneBAS = (DummyBAS)it.next();

            if(oneBAS.deleting == true)
            continue;

            // An empty backups list is taken to mean the schedules are not loaded yet, so they are
            // read from the device once; a read failure is only logged, and the row then shows Not
            // Defined.
            if(oneBAS.realBAS.backups.size() == 0){
                //备份计划尚未载入，因此向设备读取一次
                try{
                    oneBAS.realBAS.backups.addAll(((BAS) oneBAS.realBAS).device.getBackupSchedule(oneBAS.realBAS));
                }catch(Exception e){
                    Tool.printDebugMsg(e);
                }
            }

            int col = 0;
            Vector cols = new Vector();
            // Cells are appended in header order: the DummyBAS itself for column 0 (the icon
            // column, read back by BASTable_mouseClicked), then the ID, the active-over-maximum
            // BAT count, the active flag and the purge policy.
            while(col<colBAS.size()){
                cols.addElement(oneBAS);
                cols.addElement(String.valueOf(oneBAS.realBAS.getBASIdString())); //ID
                cols.addElement(oneBAS.realBAS.getCurrentActivatedAndValidBATCnt()+ " / " + oneBAS.getGlobalMaxActBATCount()); //Active BAT
                cols.addElement(oneBAS.realBAS.isActive()?"Yes":"No");

                Object purgePolicy = null;
                // Only the first backup schedule and its first purge threshold are shown.
                if(oneBAS.realBAS.backups.size()>0) {
                    BackupSchedule schedule = (BackupSchedule)oneBAS.realBAS.backups.get(0);

                    if(schedule.purgeThres.length>0){
                        int value = schedule.purgeThres[0];
                        String unit = null;

                        // Type 0 is a time limit in seconds. It is cut to whole hours, then to
                        // days when divisible by 24, then to weeks when the days are divisible by
                        // 7. For example, 1209600 s is 336 h, or 14 days, shown as 2 Week(s);
                        // 90000 s is 25 h and shows as Hour(s). Values under 3600 s become 0 and,
                        // since 0 divides evenly, show as 0 Week(s).
                        if(schedule.purgeType[0] == 0){
                            value = value / (60*60);

                            if(value%24 == 0){
                                value = value/24;
                                unit  = "Day(s)";

                                if(value%7 == 0){
                                    value = value/7;
                                    unit = "Week(s)";
                                }
                            }else{
                                unit = "Hour(s)";
                            }

                            String str = (parent.getProperty("configDS_Snapshot_KeepInTime")+" "+value+" "+unit);
                            cols.addElement(str);
                        }else{
                            // Any other type is a count, placed where the #SICOUNT# marker sits in
                            // the localized text.
                            String str = (parent.getProperty("configDS_Snapshot_KeepInSICount").replaceAll("#SICOUNT#",Integer.toString(value)));
                            cols.addElement(str);
                        }
                    }else
                        cols.addElement("Not Defined");//没有定义
                }else
                    cols.addElement("Not Defined");//没有定义

                col++;
             }
             v.add(cols);
        }

        BASTableModel.fireTableDataChanged();

      }

    /**
     * A null item, which the combo reports while it is being cleared, is ignored.
     */
    public void cbx_threSettings_actionPerformed(ActionEvent ae){

    String str = (String) cbx_threSetting.getSelectedItem();
    if (str == null)
    {
      return;
    }
    // Index 0 is the add-new entry: the form is reset to value 0 and the first policy, and remove
    // is disabled because there is nothing to delete.
    if (cbx_threSetting.getSelectedIndex() == 0){
      cbx_policyCode.setSelectedIndex(0);
      cbx_threSetting.setSelectedIndex(0);
      txt_levValue.setText("0");
      but_remove.setEnabled(false);
    }
    else{
      // Entry i shows threshold i-1, with the raw levValue and without the division by 2048 that
      // initThreComboBox applies to type 0; policy codes start at 1, so code 4 selects policy
      // index 3.
      txt_levValue.setText(space.levValue[cbx_threSetting.getSelectedIndex() - 1]+"");
      cbx_policyCode.setSelectedIndex(space.policyCode[cbx_threSetting.getSelectedIndex() - 1] - 1);
      but_remove.setEnabled(true);
    }


    //如果是Purge策略时,需要显示相应的BASList (a BAS has no BAS list of its own)
    if(str.indexOf("Purge")>=0 && basOrsas instanceof DummySAS) {
        // The test reads the selected entry's text, which carries the policy label from
        // getPolicyString, so it depends on that localized label containing Purge; pack resizes
        // the dialog for the shown or hidden table.
        initRelatedBASInfo((DummySAS)basOrsas);
        jPanel4.setVisible(true);
        pack();
    }else {
        jPanel4.setVisible(false);
        pack();
    }
  }

  /**
   * 初始化门限值的项目列表
   */

  public void initThreComboBox(){
    // Item 0 is always add-new, so each threshold's combo index is its array index plus one; with
    // no space, only that item remains.
    cbx_threSetting.removeAllItems();
    cbx_threSetting.addItem(parent.getProperty("configSnapShotAgent_cbox_addNew")); //"新增...");
    if(space == null)
      return;
    for (int i = 0; i < space.levType.length; i++) {
      String str = getLevTypeString(space.levType[i]);
      String str2 = getPolicyString(space.policyCode[i]);
      // Type 0 values are displayed divided by 2048 using integer division, so 20480 shows as 10
      // and 3000 as 1; type 1 values are shown as stored.
      cbx_threSetting.addItem(str+": "+(space.levType[i]==0?(space.levValue[i]/2048):space.levValue[i])
          +", "+parent.getProperty("spaceThreshold_ComboBox_Policy")+":"+str2);
    }
  }

  /**
   * Maps a policy code from 1 to 6 to its localized label; any other code gives an empty string.
   * Code 6 has a label here although the policy combo never offers it.
   */
  private String getPolicyString(int index) {
    String rtn = "";
    switch (index) {
    case 1:
      rtn = parent.getProperty("spaceThreshold_NotifyEventOnly"); // "仅产生事件";
      break;
    case 2:
      rtn = parent.getProperty("spaceThreshold_WarningEventOnly"); // "仅产生警告事件";
      break;
    case 3:
      rtn = parent.getProperty("spaceThreshold_CriticalEventOnly"); // "仅产生严重事件";
      break;
    case 4:
      rtn = parent.getProperty("spaceThreshold_CriticalEventAndExecBASPurge"); // "仅产生严重事件并执行 policy";
      break;
    case 5:
      rtn = parent.getProperty("spaceThreshold_CriticalEventOnlyAndStopBackup"); // "仅产生严重事件,并停止备份作业";
      break;
    case 6:
      rtn = parent.getProperty("spaceThreshold_CriticalEventOnlyFailIO"); // "仅产生严重事件,并让应用程序I/O错误";
      break;
    }
    return rtn;
  }

  /**
   * Type 0 labels a maximum in MB and type 1 a percentage of total space; any other type gives an
   * empty string.
   */
  public String getLevTypeString(int index) {
    String rtn = "";
    if (index == 0) {
      rtn = parent.getProperty("spaceThreshold_ButMaxMB"); // "最大MB";
    }
    else if (index == 1) {
      rtn = parent.getProperty("spaceThreshold_ButPercentOfTotalSpace"); // "总空间的Y%";
    }
    return rtn;
}

  /**
   * Reapplies every localized caption; jbInit calls it last, after title and basTitle exist, since
   * both are set here. The type label is always the percent label, which matches save, because
   * save always writes type 1.
   */
  public void setText(){
    basTitle.setTitle(parent.getProperty("configSnapshotPanel_TitlePurgePolicy"));
    jLabel1.setText(parent.getProperty("spaceThreshold_ButThresholdLevType") + " :");
    levTypeLabel.setText(parent.getProperty("spaceThreshold_ButPercentOfTotalSpace")); //百分比
    jLabel2.setText(parent.getProperty("spaceThreshold_ButThresholdLevValue") + " :");
    jLabel3.setText(parent.getProperty("spaceThreshold_ButPolicyCode") + " :");
    title.setTitle(parent.getProperty("spaceThreshold_ButSpaceThresholdSetting"));
    but_cancel.setText(parent.getProperty("spaceThreshold_ButCancel"));
    but_save.setText(parent.getProperty("configSnapShotAgent_button_Save"));
    but_remove.setText(parent.getProperty("configSnapShotAgent_button_Remove"));
    jLabel8.setText(parent.getProperty("spaceThreshold_Setting_ComboBox")+" :");
  }

  /**
   * Builds every component once. It runs from the constructor while space is still null, so a
   * placeholder threshold is created here, and showThresholds replaces it before each showing.
   */
  private void jbInit() throws Exception {
    if (space == null) {
      int[] levT = {0}; //同一数组用于门限类型和门限值
      int[] policy = {1};
      space = new SpaceThresholdDes(9, levT, policy, levT);
    }

    getContentPane().setLayout(verticalFlowLayout2);
        groupBoxBAS.setLayout(borderLayout1);
    jPanelComboBox.setBackground(parent.mainBackground);
    jPanelComboBox.setLayout(fLayout1);
    fLayout1.setHgap(18);
        jPanel4.setLayout(verticalFlowLayout3);
    verticalFlowLayout2.setVgap(0);
    verticalFlowLayout2.setHgap(0);
    jPanelComboBox.add(jLabel8);
    jLabel8.setText(parent.getProperty("spaceThreshold_Setting_ComboBox")+" :");
    jPanelComboBox.add(cbx_threSetting);
    cbx_threSetting.addActionListener(new
        SASSpaceConfigFrame_cbx_threSettings_actionAdapter(this));
    // Escape anywhere in the window runs the cancel handler, which only hides the dialog.
    KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
        0, false);
    Action escapeAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
    but_cancel_actionPerformed(null);
      }
    };
    this.getRootPane().getInputMap(JComponent.
               WHEN_IN_FOCUSED_WINDOW).put(escape,
               "ESCAPE");
    this.getRootPane().getActionMap().put("ESCAPE",
                escapeAction);
    title = new PanelTitle(parent.getProperty("spaceThreshold_ButSpaceThresholdSetting"));
    jPanel1.setLayout(gridBagLayout1);


    txt_levValue.setColumns(15);
    jLabel4.setText("%");
    jPanel3.setLayout(paneLayout1);
    jPanel2.setLayout(verticalFlowLayout1);
    jPanel6.setLayout(borderLayout2);
    jPanel8.setLayout(vFlowLayoutContent);
    jPanel8.add(jPanelComboBox, null);
    jPanel8.add(jPanel1, null);

    jPanelThreButton.add(but_save,null);
    jPanelThreButton.add(but_remove,null);
    jPanelThreButton.add(but_cancel, null);
    jPanel2.add(jPanelThreButton,null);
    jPanel6.add(txt_levValue, BorderLayout.CENTER);
    jPanel6.add(jLabel4, BorderLayout.EAST);
    jPanel3.add(title, new PaneConstraints("title", "title",
                                           "Root", 1.0f));
    // The form grid has three rows: the type label, the value field with a % suffix, and the
    // policy combo.
    jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0, 0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 30, 10, 15), 0, 0));
    jPanel1.add(levTypeLabel, new GridBagConstraints(1, 0, 1, 1, 0, 0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(30, 0, 10, 30), 0, 0));
    jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0, 0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 10, 15), 0, 0));
    jPanel1.add(jPanel6, new GridBagConstraints(1, 1, 1, 1, 0, 0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 30), 0, 0));
    jPanel1.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0, 0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 30, 15), 0, 0));
    jPanel1.add(cbx_policyCode, new GridBagConstraints(1, 2, 1, 1, 0, 0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 30, 30), 0, 0));
    // Content is stacked top to bottom: title, threshold form, buttons, then the BAS panel.
    getContentPane().add(jPanel3, null);
    getContentPane().add(jPanel8, null);
    getContentPane().add(jPanel2, null);
    getContentPane().add(jPanel4, null);

    jPanel1.setBackground(parent.mainBackground);
    jPanel2.setBackground(parent.mainBackground);
    jPanel3.setBackground(parent.mainBackground);
    jPanel6.setBackground(parent.mainBackground);
    jPanel8.setBackground(parent.mainBackground);
    jPanel4.setBackground(parent.mainBackground);
    jPanelThreButton.setBackground(parent.mainBackground);
    but_cancel.setBackground(parent.buttonColor);
    but_save.setBackground(parent.buttonColor);
    but_remove.setBackground(parent.buttonColor);

    but_cancel.addActionListener(new
                                  SASSpaceConfigFrame_but_cancel_actionAdapter(this));

    but_save.addActionListener(new
                                      SASSpaceConfigFrame_but_saveSetting_actionAdapter(this));
    but_remove.addActionListener(new
                                         SASSpaceConfigFrame_but_removeSetting_actionAdapter(this));
      basTitle = new PanelTitle(parent.getProperty("configSnapshotPanel_TitlePurgePolicy"));
        menuItemSetBASPrune.setText(parent.getProperty("configDS_SnapShot_MenuItem_PurgePolicy"));
        basPrunePane = new SchedulePane(parent.getProperty("configDS_SnapShot_MenuItem_PurgePolicy"),parent);

        // The header vector must be filled before BASTableModel is created, because the model
        // takes its columns from it and the width calls below reach columns 0 to 3.
        colBAS.clear();
        colBAS.add(" ");
        colBAS.add(parent.getProperty("configDS_SnapShot_TableHeader_BASID"));
        colBAS.add(parent.getProperty("configDS_SnapShot_TableHeader_BAS_BATCount"));
        colBAS.add(parent.getProperty("configDS_SnapShot_TableHeader_BAS_Active"));
        colBAS.add(parent.getProperty("configDS_SnapShot_TableHeader_BAS_PurgePolicy"));
        menuItemSetBASPrune.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent event)
            {
                // Opens the schedule pane for the BAS last clicked, then reloads the table so an
                // edited purge rule appears; the cast relies on only SAS targets showing this
                // table.
                basPrunePane.show(selectedBAS);
                initRelatedBASInfo((DummySAS)basOrsas);
            }
        });
        popup.add(menuItemSetBASPrune);
        BASTableModel = new DefaultTableModel(new Vector(), colBAS);

        BASTable = new JTable(BASTableModel)
        {
            // Cells are read-only; clicks only select rows and open the popup.
            public boolean isCellEditable(int row, int column){
                return false;
            }
            public boolean getScrollableTracksViewportHeight()
            {
                // The local parent is the viewport, not the main frame field; returning true when
                // the viewport is taller lets the table fill the visible area, so empty space
                // below the rows still belongs to the table.
                Component parent = getParent();
                if (parent instanceof JViewport)
                {
                    return parent.getHeight() > getPreferredSize().height;
                }
                return false;
            }

        };

        MyRendererTool renderTool = new MyRendererTool();
        // Column 0 is fixed at 19 pixels and shows the selection icon from MyRendererTool.
        BASTable.getColumnModel().getColumn(0).setCellRenderer(renderTool);
        BASTable.getColumnModel().getColumn(0).setMinWidth(19);
        BASTable.getColumnModel().getColumn(0).setMaxWidth(19);
        BASTable.getColumnModel().getColumn(0).setPreferredWidth(19);
        BASTable.getColumnModel().getColumn(0).setWidth(19);
        BASTable.getColumnModel().getColumn(1).setMinWidth(90);
        BASTable.getColumnModel().getColumn(2).setMinWidth(20);
        BASTable.getColumnModel().getColumn(3).setMinWidth(20);
        BASTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        BASTable.getTableHeader().setBackground(parent.tableHeaderBackground); //header背景色
        BASTable.getTableHeader().setForeground(parent.tableHeaderForeground); //header前景色
        BASTable.getTableHeader().setReorderingAllowed(false);
        BASTable.setSelectionBackground(parent.selectedBackground);
        BASTable.setSelectionForeground(parent.selectedForeground);
        BASTable.setBackground(parent.tableRowBackground );
        BASTable.setForeground(parent.tableRowForeground );
        BASTable.setMinimumSize(new Dimension(200, 200));
        BASTable.setRequestFocusEnabled(true);
        BASTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        BASTable.setCellSelectionEnabled(false);
        BASTable.setRowSelectionAllowed(true);
        SASSpaceConfigFrame_BASTable_mouseAdapter mouseActionListener = new  SASSpaceConfigFrame_BASTable_mouseAdapter(this);
        BASTable.addMouseListener(mouseActionListener);

        jscrollPane.getViewport().setBackground(parent.mainBackground);
        jscrollPane.setMinimumSize(new Dimension(200, 200));
        jscrollPane.setRequestFocusEnabled(true);
        jscrollPane.getViewport().add(BASTable);
        jPanel4.add(basTitle);
        groupBoxBAS.add(jscrollPane, BorderLayout.CENTER);
        groupBoxBAS.setPreferredSize(new Dimension(200, 200));
        jPanel4.add(groupBoxBAS);

    setText();
    setResizable(false);
  }

  /**
   * 删除当前选中的门限并写入设备
   * @param ae ActionEvent
   */

  public void but_removeSetting_actionPerformed(ActionEvent ae) {
    // The combo entry maps to threshold index minus one; remove is disabled while the add-new
    // entry is selected.
    space.del(cbx_threSetting.getSelectedIndex() - 1);
    try {
      // Unlike save, which stores a copy, this assigns the working object itself to the BAS or SAS
      // before the device call.
      if(basOrsas instanceof DummyBAS) {
        DummyBAS dummyBAS = (DummyBAS)basOrsas;
        dummyBAS.realBAS.spaceThres = space;
        parent.getCurrentDevice().realDevice.setSpaceThreadHold(dummyBAS.realBAS);
      }else {
        DummySAS dummySAS = (DummySAS)basOrsas;
        dummySAS.realSAS.spaceThres = space;
        parent.getCurrentDevice().realDevice.setSpaceThreadHold(dummySAS.realSAS);
      }

     // The dialog hides only after the device call returns; on an exception it stays open, and the
     // error goes through the main frame's message panel.
     setVisible(false);
      JOptionPane.
          showMessageDialog(parent,
                            parent.getProperty("spaceThreshold_RemoveThresholdSuccessful") + " !",
                            parent.getProperty("EvtOptSeverityInformation"),
                            JOptionPane.INFORMATION_MESSAGE);
    }
    catch (Exception e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
      msg.showMessageDialog(parent.getProperty("spaceThreshold_SetThresholdFailed") + " !",
                            parent.getProperty("notificationDialogTitle_Error"), 0);
    }
  }

  /**
   * 保存门限设置并写入设备
   * 如果设为仅产生严重事件并执行BASPrune，保存后不关闭对话框
   * @param ae
   */
  public void but_saveSetting_actionPerformed(ActionEvent ae) {
          String str = (String) cbx_threSetting.getSelectedItem();
          // A null selection means an empty combo, so nothing is saved.
          if (str == null)
              return;
      try {
    // The value must be an integer from 0 to 100 inclusive, so 100 is accepted and 101 rejected;
    // non-numeric text throws NumberFormatException and ends in the failure message from the catch
    // block.
    if (Integer.parseInt(txt_levValue.getText()) > 100 ||
        Integer.parseInt(txt_levValue.getText()) < 0) {

      JOptionPane.showMessageDialog(parent,
                                    parent.getProperty("spaceThreshold_ThresholdInputRange"),
                                    parent.getProperty(
          "spaceThreshold_ThresholdInputError"),
                                    JOptionPane.ERROR_MESSAGE);

     return;
    }
    if(space == null)
      space = new SpaceThresholdDes(9);

    // The add-new entry appends a threshold of type 1, the percentage type, with a policy code one
    // above the combo index; other entries are changed through modifyCurrent, which receives the
    // combo index itself.
    if (cbx_threSetting.getSelectedIndex() == 0) {
      space.createNew(Integer.parseInt(txt_levValue.getText()), 1,
                      cbx_policyCode.getSelectedIndex() + 1);
    }
    else {
      space.modifyCurrent(cbx_threSetting.getSelectedIndex(),
                          Integer.parseInt(txt_levValue.getText()), 1,
                          cbx_policyCode.getSelectedIndex() + 1);
    }
    if(basOrsas instanceof DummyBAS) {
      DummyBAS dummyBAS = (DummyBAS) basOrsas;
      // A copy is stored, so later edits to space in this dialog do not reach the BAS or SAS until
      // the next save.
      dummyBAS.realBAS.spaceThres = space.copy();
      parent.getCurrentDevice().realDevice.setSpaceThreadHold(dummyBAS.realBAS);
    }else {
      DummySAS dummySAS = (DummySAS) basOrsas;
      dummySAS.realSAS.spaceThres = space.copy();
      parent.getCurrentDevice().realDevice.setSpaceThreadHold(dummySAS.realSAS);
    }

    // Policy index 3 is code 4, critical event with BAS purge; for that code the dialog stays open
    // so the BAS table can be used.
    if(cbx_policyCode.getSelectedIndex()!=3)
    setVisible(false);

    // The combo is rebuilt from space and the entry reselected; a new threshold is the last item,
    // so with two thresholds the rebuilt combo has four items and index 3 is selected. Reselecting
    // refreshes the form and the BAS table through the combo handler.
    int index = cbx_threSetting.getSelectedIndex();
    initThreComboBox();
    pack();
    if(index==0){
      index=cbx_threSetting.getItemCount() - 1;
    }
    cbx_threSetting.setSelectedIndex(index);
      JOptionPane.
          showMessageDialog(parent,
                            parent.getProperty("spaceThreshold_SetThresholdSuccessful") + " !",
                            parent.getProperty("EvtOptSeverityInformation"),
                            JOptionPane.INFORMATION_MESSAGE);
  }
  catch (Exception e) {
    Tool.printDebugMsg(e);
    e.printStackTrace();
    JOptionPane.showMessageDialog(parent,
                                  parent.getProperty("spaceThreshold_SetThresholdFailed") + " !",
                                  parent.getProperty("EvtOptSeverityWarning"),
                                  JOptionPane.ERROR_MESSAGE);
  }
  }

  void but_cancel_actionPerformed(ActionEvent ae) {
    // Only hides the dialog, so the next showIt reuses the same instance and its components;
    // dispose releases them.
    setVisible(false);
  }

  void txt_levValue_focusLost(FocusEvent fe) {
    if(space==null)
    return;
    try {
      // Any failure, whether from parsing or from the index, is caught, and the field is reset
      // from space only when spaceIndex names a threshold.
      space.levValue[spaceIndex] = Integer.parseInt(txt_levValue.getText());
    }
    catch (Exception ex) {
      if(spaceIndex != -1){
        txt_levValue.setText(space.levValue[spaceIndex] + "");
      }
    }

  }

  void cbx_policyCode_actionPerformed(ActionEvent e) {
  }
    void BASTable_mouseClicked(MouseEvent evt){
        // Acts only when the table has a selection. The clicked cell comes from the event, or is
        // 0, 0 when there is no event, and that cell is then selected.
        int row = BASTable.getSelectedRow();
        if (row != -1 && row < BASTable.getRowCount())
        {
            int r = 0;
            int c = 0;
            if (evt != null)
            {
                Point p = new Point(evt.getX(), evt.getY());
                r = BASTable.rowAtPoint(p);
                c = BASTable.columnAtPoint(p);
            }
            BASTable.changeSelection(r, c, false, false);
            // The DummyBAS stored in model column 0 becomes selectedBAS; if the click falls
            // outside the rows, the row selected before is used instead.
            if (r >= 0 && r < BASTable.getRowCount()){
                selectedBAS = (DummyBAS) BASTable.getModel().getValueAt(r, 0);
            }
            else{
                selectedBAS = null;
            }

            if (selectedBAS == null && (row >= 0 && row < BASTable.getRowCount())){
                selectedBAS = (DummyBAS) BASTable.getModel().getValueAt(row, 0);
            }
            if (selectedBAS == null){
                return;
            }

            // The popup opens on the platform's popup trigger, on a right-button press, or on a
            // left click in the icon column.
            if (evt != null &&  (evt.isPopupTrigger() || evt.getButton() == evt.BUTTON3 || (c == 0 && evt.getButton() == evt.BUTTON1))){
                popup.show(BASTable, evt.getX(), evt.getY());
            }
        }

    }

        /**
         * The schedule pane belongs to this dialog, so it is disposed with it.
         */
        public void dispose() {
            basPrunePane.dispose();
      super.dispose();
    }

    /**
     * Renders the icon column with the main frame's selected or unselected list icon, beside the
     * text set by the default renderer.
     */
    class MyRendererTool extends DefaultTableCellRenderer
    {

        public MyRendererTool()
        {
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column)
        {
            super.getTableCellRendererComponent(table,
                                                value,
                                                isSelected,
                                                hasFocus,
                                                row,
                                                column);
            // The icon is cleared for any other column because the same renderer component is
            // reused from cell to cell.
            switch (column)
            {
                case 0:
                    if (isSelected)
                    {
                        setIcon(parent.getImageIcon("listViewSelectedIcon"));
                    }
                    else
                    {
                        setIcon(parent.getImageIcon("listViewIcon"));
                    }
                    break;
                default:
                    setIcon(null);
            }
            return this;
        }
    }

}

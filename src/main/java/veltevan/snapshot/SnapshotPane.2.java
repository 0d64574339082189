package veltevan.snapshot;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;
import veltevan.view.layout.PanelTitle;

/**
 * Snapshot configuration panel. It lays out the SAS, media extent, BAS, SMS and BAT tables with
 * their popup menus, and the device's snapshot events are delivered to it. The layout depends on
 * typeToUse: 1 shows the SAS, media extent and BAS views, with SMS added when volume copy is
 * supported; 0 shows the BAS and BAT views with the view-type radio buttons.
 */
public class SnapshotPane
    extends JPanel implements JobCreater, SetTextCall {

        MainFrame parent;
        DefaultMutableTreeNode rootNode;

        FlowLayout fLayout1 = new FlowLayout();

        VerticalFlowLayout vFlowLayout1 = new VerticalFlowLayout();
        PanelTitle panTitleSAS;

        JScrollPane jScrollPane1 = new JScrollPane(); //BAT Table

        JTable BATTable;
        JTable BASTable;
        JTable SMSTable;
        JTable SASTable;
        JTable MediaExtentTable;

        SchedulePane purgeFrame;
        public SpaceThresholdFrame spaceFrame;
        public SASSpaceConfigFrame sasspaceFrame;

        public CreateSASFrame sasFrame;
        public CreateBASFrame basFrame;

        NaviTreeSelectionListener treeListener;

        JPopupMenu jPopupMenu3 = new JPopupMenu(); ///for Table SAS
        JMenuItem jMenuItem31 = new JMenuItem();
        JMenuItem jMenuItem32 = new JMenuItem();
        JMenuItem jMenuItem33 = new JMenuItem();
        JMenuItem jMenuItem34 = new JMenuItem();
        JMenuItem jMenuItem35 = new JMenuItem();
		JMenuItem jMenuItemBringOnlineSAS = new JMenuItem();
        JMenuItem jMenuItemRecoverSAS = new JMenuItem();
        JMenuItem jMenuItemClearSuspectDataSAS = new JMenuItem();

        JPopupMenu jPopupMenuSMS = new JPopupMenu(); ///for Table SMS
        JMenuItem jMenuItemDeleteSMS = new JMenuItem();

        JMenuItem jMenuItem31_mnu = new JMenuItem();
        JMenuItem jMenuItem32_mnu = new JMenuItem();
        JMenuItem jMenuItem33_mnu = new JMenuItem();
        JMenuItem jMenuItem34_mnu = new JMenuItem();
        JMenuItem jMenuItem35_mnu = new JMenuItem();
	JMenuItem jMenuItemBringOnlineSAS_mnu = new JMenuItem();
	JMenuItem jMenuItemRecoverSAS_mnu = new JMenuItem();
	JMenuItem jMenuItemClearSuspectDataSAS_mnu = new JMenuItem();

        JPopupMenu jPopupMenu2 = new JPopupMenu(); ///for table BAS
        JMenuItem jMenuItem21 = new JMenuItem();
        JMenuItem jMenuItem22 = new JMenuItem();
        JMenuItem jMenuItem23 = new JMenuItem();
        JMenuItem jMenuItem24 = new JMenuItem();
        JMenuItem jMenuItem26 = new JMenuItem();
        JMenuItem jMenuItem27 = new JMenuItem();
        JMenuItem jMenuItem28 = new JMenuItem();
        JMenuItem jMenuItem29 = new JMenuItem();
        JMenuItem jMenuItem210 = new JMenuItem();
        JMenuItem jMenuItem211 = new JMenuItem();
        JMenu jmenuLunMap = new JMenu();
        JMenuItem jMenuItem21_mnu = new JMenuItem();
        JMenuItem jMenuItem22_mnu = new JMenuItem();
        JMenuItem jMenuItem23_mnu = new JMenuItem();
        JMenuItem jMenuItem24_mnu = new JMenuItem();
        JMenuItem jMenuItem26_mnu = new JMenuItem();
        JMenuItem jMenuItem27_mnu = new JMenuItem();
        JMenuItem jMenuItem28_mnu = new JMenuItem();
        JMenuItem jMenuItem29_mnu = new JMenuItem();
        JMenuItem jMenuItem210_mnu = new JMenuItem();
        JMenuItem jMenuItem211_mnu = new JMenuItem();

        JMenu jmenuLunMap_mnu = new JMenu();
        JMenuItem jMenuItemBASBringOnline = new JMenuItem();
        JMenuItem jMenuItemRecoverBAS = new JMenuItem();
        JMenuItem jMenuItemClearSuspectDataBAS = new JMenuItem();
        JMenuItem jMenuItemRecoverBASOwnedSAS = new JMenuItem();
        JMenuItem jMenuItemClearSuspectDataBASOwnedSAS = new JMenuItem();

        JMenuItem jMenuItemBASBringOnline_mnu = new JMenuItem();
        JMenuItem jMenuItemRecoverBAS_mnu = new JMenuItem();
        JMenuItem jMenuItemClearSuspectDataBAS_mnu = new JMenuItem();

        JMenuItem jMenuItemRecoverBASOwnedSAS_mnu = new JMenuItem();
        JMenuItem jMenuItemClearSuspectDataBASOwnedSAS_mnu = new JMenuItem();

        JPopupMenu jPopupMenu1 = new JPopupMenu(); ///for Table BAT
        JMenuItem jMenuItem1 = new JMenuItem();
        JMenuItem jMenuItem11 = new JMenuItem();
        JMenuItem jMenuItem12 = new JMenuItem();
        JMenuItem jMenuItem13 = new JMenuItem();

        JMenuItem jMenuItem14 = new JMenuItem();
        JMenuItem jMenuItem15 = new JMenuItem();

        /**
         * Builds every table, menu and layout for the current device. The device's capabilities
         * are read only once, here, so a change in capability after construction is not reflected
         * until the pane is rebuilt.
         */
        void jbInit() throws Exception {
                // The date format is set on the device before any table is built on its models, so
                // the time columns are formatted the same way from the first paint.
                parent.getCurrentDevice().setDateFmt(DATE_FMT);

                rb=parent.getImageIcon("radioButton_none");
                rbs=parent.getImageIcon("radioButton_select");
                rbp=parent.getImageIcon("radioButton_press");
                rbr=parent.getImageIcon("radioButton_mouseIn");
                rbrs=parent.getImageIcon("radioButton_mouseInAndSelect");
                rb_AllBAT.setIcon(rb);
                rb_AllBAT.setPressedIcon(rbp);
                rb_AllBAT.setRolloverIcon(rbr);
                rb_AllBAT.setRolloverSelectedIcon(rbrs);
                rb_AllBAT.setSelectedIcon(rbs);
                rb_AllBAT.setBackground(MainFrame.secondBackground);
                rb_AllBAT.setSelected(true);
                rb_Manual.setIcon(rb);
                rb_Manual.setPressedIcon(rbp);
                rb_Manual.setRolloverIcon(rbr);
                rb_Manual.setRolloverSelectedIcon(rbrs);
                rb_Manual.setSelectedIcon(rbs);
                rb_Manual.setBackground(MainFrame.secondBackground);
                rb_Scheduling.setIcon(rb);
                rb_Scheduling.setPressedIcon(rbp);
                rb_Scheduling.setRolloverIcon(rbr);
                rb_Scheduling.setRolloverSelectedIcon(rbrs);
                rb_Scheduling.setSelectedIcon(rbs);
                rb_Scheduling.setBackground(MainFrame.secondBackground);
                fLayout1.setAlignment(FlowLayout.LEFT);
                radioButPane.setLayout(fLayout1);
                radioButPane.add(rb_AllBAT);
                radioButPane.add(rb_Manual);
                radioButPane.add(rb_Scheduling);
                // Without a connection to the NDMP server, only the all-images view can be chosen,
                // and it is already the selected button.
                if(!parent.getCurrentDevice().connectedNdmpServer) {
                    rb_AllBAT.setEnabled(true);
                    rb_Manual.setEnabled(false);
                    rb_Scheduling.setEnabled(false);
                }
                // Grouping the buttons makes the three BAT view types mutually exclusive.
                groupBATViewType.add(rb_AllBAT);
                groupBATViewType.add(rb_Manual);
                groupBATViewType.add(rb_Scheduling);

                rb_AllBAT.addActionListener(new SnapshotPane_rb_AllBAT_actionAdapter(this));
                rb_Manual.addActionListener(new SnapshotPane_rb_Manual_actionAdapter(this));
                rb_Scheduling.addActionListener(new SnapshotPane_rb_Scheduling_actionAdapter(this));
                rb_AllBAT.setText(parent.getProperty("configSnapshot_createImages"));
                rb_Manual.setText(parent.getProperty("configSnapshot_createByManual"));
                rb_Scheduling.setText(parent.getProperty("configSnapshot_createBySchedule"));
                radioButPane.setBackground(MainFrame.secondBackground);
                basFrame = new CreateBASFrame(this, parent);
                sasFrame = new CreateSASFrame(this, parent);


                this.jMenuItemRecoverSAS.setText(parent.getProperty("configSnapshot_recoverSAS"));
                this.jMenuItemRecoverSAS.setActionCommand("recoverSAS");
                this.jMenuItemClearSuspectDataSAS.setText(parent.getProperty("configSnapshot_clearSuspectData"));
                this.jMenuItemClearSuspectDataSAS.setActionCommand("clearSuspectDataSAS");

                jMenuItemBringOnlineSAS.setText(parent.getProperty("configSnapshot_bringOnlineSAS"));
                jMenuItemBringOnlineSAS.setActionCommand("bringOnlineSAS");
                jMenuItem31.setText(parent.getProperty("configSnapshot_createSAS"));
                jMenuItem31.setActionCommand("createSAS");
                jMenuItem32.setText(parent.getProperty("configSnapshot_extendSAS"));
                jMenuItem32.setActionCommand("extend");
                jMenuItem33.setText(parent.getProperty("configSnapshot_spaceSAS"));
                jMenuItem33.setActionCommand("space");
                jMenuItem34.setText(parent.getProperty("configSnapshot_deleteSAS"));
                jMenuItem34.setActionCommand("del");
                jMenuItem35.setText(parent.getProperty("configSnapshot_createBAS"));
                jMenuItem35.setActionCommand("createBAS");

                // One adapter serves every SAS menu item, both the popup items and the _mnu items,
                // and also the SMS delete item. It tells them apart only by action command, so
                // each command string must stay unique within this adapter.
                SnapshotPane_jPopupMenu3_actionAdapter sasPopupAdapter =new SnapshotPane_jPopupMenu3_actionAdapter(this);;
				jMenuItemBringOnlineSAS.addActionListener(sasPopupAdapter);
                jMenuItem31.addActionListener(sasPopupAdapter);
                jMenuItem32.addActionListener(sasPopupAdapter);
                jMenuItem33.addActionListener(sasPopupAdapter);
                jMenuItem34.addActionListener(sasPopupAdapter);
                jMenuItem35.addActionListener(sasPopupAdapter);
                this.jMenuItemRecoverSAS.addActionListener(sasPopupAdapter);
                this.jMenuItemClearSuspectDataSAS.addActionListener(sasPopupAdapter);


                jMenuItemDeleteSMS.setText(parent.getProperty("configSnapshot_DeleteSMS"));
                jMenuItemDeleteSMS.setActionCommand("deleteSMS");
                jMenuItemDeleteSMS.addActionListener(sasPopupAdapter);
                jPopupMenuSMS.add(jMenuItemDeleteSMS);

                jPopupMenu3.add(jMenuItem31);
                // The extend item is added to the popup only when the device supports SAS
                // extension. Its _mnu twin is still built and wired below.
                if(parent.getCurrentDevice().isSnapshotSASExtendSupported())
                  jPopupMenu3.add(jMenuItem32);
                jPopupMenu3.add(jMenuItem33);
                jPopupMenu3.add(jMenuItem34);
                jPopupMenu3.add(jMenuItem35);
				jPopupMenu3.add(jMenuItemBringOnlineSAS);
				jPopupMenu3.add(this.jMenuItemRecoverSAS);
                jPopupMenu3.add(this.jMenuItemClearSuspectDataSAS);


        	    this.jMenuItemRecoverSAS_mnu.setText(parent.getProperty("configSnapshot_recoverSAS"));
                this.jMenuItemRecoverSAS_mnu.setActionCommand("recoverSAS");
        	    this.jMenuItemClearSuspectDataSAS_mnu.setText(parent.getProperty("configSnapshot_clearSuspectData"));
                this.jMenuItemClearSuspectDataSAS_mnu.setActionCommand("clearSuspectDataSAS");

        	    this.jMenuItemBringOnlineSAS_mnu.setText(parent.getProperty("configSnapshot_bringOnlineSAS"));
                this.jMenuItemBringOnlineSAS_mnu.setActionCommand("bringOnlineSAS");
        	    this.jMenuItem31_mnu.setText(parent.getProperty("configSnapshot_createSAS"));
                this.jMenuItem31_mnu.setActionCommand("createSAS");
        	    this.jMenuItem32_mnu.setText(parent.getProperty("configSnapshot_extendSAS"));
                this.jMenuItem32_mnu.setActionCommand("extend");
        	    this.jMenuItem33_mnu.setText(parent.getProperty("configSnapshot_spaceSAS"));
                this.jMenuItem33_mnu.setActionCommand("space");
        	    this.jMenuItem34_mnu.setText(parent.getProperty("configSnapshot_deleteSAS"));
                this.jMenuItem34_mnu.setActionCommand("del");
        	    this.jMenuItem35_mnu.setText(parent.getProperty("configSnapshot_createBAS"));
                this.jMenuItem35_mnu.setActionCommand("createBAS");

                this.jMenuItemBringOnlineSAS_mnu.addActionListener(sasPopupAdapter);
                this.jMenuItem31_mnu.addActionListener(sasPopupAdapter);
                this.jMenuItem32_mnu.addActionListener(sasPopupAdapter);
                this.jMenuItem33_mnu.addActionListener(sasPopupAdapter);
                this.jMenuItem34_mnu.addActionListener(sasPopupAdapter);
                this.jMenuItem35_mnu.addActionListener(sasPopupAdapter);
                this.jMenuItemRecoverSAS_mnu.addActionListener(sasPopupAdapter);
                this.jMenuItemClearSuspectDataSAS_mnu.addActionListener(sasPopupAdapter);

                MediaExtentTable = new JTable(parent.getCurrentDevice().tabmodMediaExtent){
                        // None of the tables is editable in place; every change goes through the
                        // popup menus and dialogs.
                        public boolean isCellEditable(int row, int col){
                                return false ;
                        }
                        // The table reports that it tracks the viewport height only while it is
                        // shorter than the viewport. It then fills the empty area below the last
                        // row, so clicks there still reach the table's mouse listener and popup.
                        // When it is taller, it scrolls normally.
                        public boolean getScrollableTracksViewportHeight() {
                                Component p = getParent();
                                if (p instanceof JViewport) {
                                        return (p.getHeight() > getPreferredSize().height);
                                }
                                return false;
                        }
                };
                SASTable = new JTable(parent.getCurrentDevice().tabmodSAS){
                        public boolean isCellEditable(int row, int col){
                                return false ;
                        }
                        public boolean getScrollableTracksViewportHeight() {
                                Component p = getParent();
                                if (p instanceof JViewport) {
                                        return (p.getHeight() > getPreferredSize().height);
                                }
                                return false;
                        }
                };
                SASTable.setBackground(MainFrame.tableRowBackground);
                SASTable.setForeground(MainFrame.tableRowForeground);
                SASTable.setMinimumSize(new Dimension(200, 200));
                SASTable.setRequestFocusEnabled(true);
                SASTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
                SASTable.setCellSelectionEnabled(false);
                SASTable.setRowSelectionAllowed(true);
                SnapshotPane_SASTable_mouseAdapter sasTableMouseAdapter = new SnapshotPane_SASTable_mouseAdapter(this);
                SnapshotPane_SASMeTable_mouseAdapter sasMeTableMouseAdapter = new SnapshotPane_SASMeTable_mouseAdapter(this);
                SnapshotPane_SMSTable_mouseAdapter smsTableMouseAdapter = new SnapshotPane_SMSTable_mouseAdapter(this);
                SASTable.addMouseListener(sasTableMouseAdapter);
                MediaExtentTable.addMouseListener(sasMeTableMouseAdapter);
                // typed keys are collected into secreteWord
                SASTable.addKeyListener(new java.awt.event.KeyListener(){
                       public void keyTyped(java.awt.event.KeyEvent e){
                          secreteWord += e.getKeyChar();
                       }
                       public void keyPressed(java.awt.event.KeyEvent e){

                       }
                       public void keyReleased(java.awt.event.KeyEvent e){

                       }
                    });
                // Columns 0, 1 and 5 use the icon renderer, so the SAS model must have at least
                // six columns or this throws.
                SASTable.getColumnModel().getColumn(0).setCellRenderer(toolIconRender);
                SASTable.getColumnModel().getColumn(1).setCellRenderer(toolIconRender);
                SASTable.getColumnModel().getColumn(5).setCellRenderer(toolIconRender);
                SASTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
                SASTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
                SASTable.getTableHeader().setReorderingAllowed(false);
                SASTable.setSelectionBackground(MainFrame.selectedBackground);
                SASTable.setSelectionForeground(MainFrame.selectedForeground);
                SASTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

                MyRendererSASME myRenderer = new MyRendererSASME();
                MediaExtentTable.getColumnModel().getColumn(0).setCellRenderer(myRenderer);
                MediaExtentTable.getColumnModel().getColumn(1).setCellRenderer(myRenderer);
                MediaExtentTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
                MediaExtentTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
                MediaExtentTable.getTableHeader().setReorderingAllowed(false);
                MediaExtentTable.setSelectionBackground(MainFrame.selectedBackground);
                MediaExtentTable.setSelectionForeground(MainFrame.selectedForeground);
                MediaExtentTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                // The first row is selected only when one exists; changeSelection on an empty
                // table would have nothing to select.
                if(SASTable.getRowCount()>0)
                  SASTable.changeSelection(0,0,false, false);
                purgeFrame = new SchedulePane(parent.getProperty("snapshotSchedule_titlePurgeThreshold"), parent);
                spaceFrame = new SpaceThresholdFrame(this, parent);
                sasspaceFrame = new SASSpaceConfigFrame(this, parent);

                BATTable = new JTable(parent.getCurrentDevice().tabmodBAT){
                        public boolean isCellEditable(int row, int col){
                                return false ;
                        }
                        public boolean getScrollableTracksViewportHeight() {
                                Component p = getParent();
                                if (p instanceof JViewport) {
                                        return (p.getHeight() > getPreferredSize().height);
                                }
                                return false;
                        }
                };

                // With typeToUse 1, the BAS table shows the BAS that belong to the selected SAS,
                // so a SAS selection listener drives it. Otherwise the BAS table uses the local
                // model, and its own selection listener is attached instead.
                if(typeToUse==1){
                   SASTable.getSelectionModel().addListSelectionListener(new SASSelectionListener(SASTable));
                   BASTable = new JTable(parent.getCurrentDevice().tabmodBasBelongSas){
                         public boolean isCellEditable(int row, int col){
                                    return false ;
                            }
                         public boolean getScrollableTracksViewportHeight() {
                                    Component p = getParent();
                                    if (p instanceof JViewport) {
                                            return (p.getHeight() > getPreferredSize().height);
                                    }
                                    return false;
                            }
                      };
                   // The SMS table starts with no rows and uses the device's SMS column names.
                   SMSTable = new JTable(new Vector(), parent.getCurrentDevice().colSMS) {
                        public boolean isCellEditable(int row, int col) {
                          return false;
                        }
                        public boolean getScrollableTracksViewportHeight() {
                          Component p = getParent();
                          if (p instanceof JViewport) {
                            return (p.getHeight() > getPreferredSize().height);
                          }
                          return false;
                        }
                   };
                   SMSTable.addMouseListener(smsTableMouseAdapter);
                }
                else{
                   BASTable = new JTable(parent.getCurrentDevice().tabmodBASForLocalUse){
                         public boolean isCellEditable(int row, int col){
                                return false ;
                         }
                         public boolean getScrollableTracksViewportHeight() {
                                Component p = getParent();
                                if (p instanceof JViewport) {
                                        return (p.getHeight() > getPreferredSize().height);
                                }
                                return false;
                         }
                   };
                   BASTable.getSelectionModel().addListSelectionListener(new BASSelectionListener(BASTable));
                }
                rootNode = new DefaultMutableTreeNode(
                    (parent.getProperty("maintainSnapshotString")));

                panTitleSAS = new PanelTitle(parent, parent.getProperty("configSnapShotPanel_TitleSAS"));
                panTitleCfgBAS = new PanelTitle(parent, parent.getProperty("configSnapShotPanel_TitleMaintenance"));
                panTitleMaintainBAS = new PanelTitle(parent, parent.getProperty("configSnapShotPanel_TitleBAS"));

                treeListener = new NaviTreeSelectionListener();

                this.setLayout(vFlowLayout1);
                this.setBackground(MainFrame.mainBackground);
                jScrollPane1.getViewport().setBackground(MainFrame.mainBackground);
                jScrollPane2.getViewport().setBackground(MainFrame.mainBackground);
                jScrollPane3.getViewport().setBackground(MainFrame.mainBackground);

                BATTable.setBackground(MainFrame.tableRowBackground);
                BATTable.setForeground(MainFrame.tableRowForeground);
                BASTable.setBackground(MainFrame.tableRowBackground);
                BASTable.setForeground(MainFrame.tableRowForeground);

                // The SMS table is styled only when it exists and volume copy is supported.
                if(typeToUse==1&&parent.getCurrentDevice().realDevice.isVolCopySupported_EI()){
                  SMSTable.setForeground(MainFrame.tableRowForeground);
                  SMSTable.setBackground(MainFrame.tableRowBackground);
                  SMSTable.setMinimumSize(new Dimension(200, 200));
                  SMSTable.setRequestFocusEnabled(true);
                  SMSTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
                  SMSTable.setRowSelectionAllowed(true);
                  SMSTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                }

                BATTable.setMinimumSize(new Dimension(200, 200));
                BASTable.setMinimumSize(new Dimension(200, 200));

                BATTable.setRequestFocusEnabled(true);
                BASTable.setRequestFocusEnabled(true);

                BATTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
                BASTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

                BATTable.setCellSelectionEnabled(false);
                BATTable.setRowSelectionAllowed(true);
                BASTable.setCellSelectionEnabled(false);
                BASTable.setRowSelectionAllowed(true);

                SnapshotPane_BATTable_mouseAdapter batTableMouseAdapter = new SnapshotPane_BATTable_mouseAdapter(this);
                BATTable.addMouseListener(batTableMouseAdapter);
                SnapshotPane_BASTable_mouseAdapter basTableMouseAdapter = new SnapshotPane_BASTable_mouseAdapter(this);
                BASTable.addMouseListener(basTableMouseAdapter);
                BASTable.addKeyListener(new java.awt.event.KeyListener(){
                                                            public void keyTyped(java.awt.event.KeyEvent e){
                                                               secreteWord += e.getKeyChar();
                                                              }
                                                            public void keyPressed(java.awt.event.KeyEvent e){
                                                               
                                                            }
                                                             public void keyReleased(java.awt.event.KeyEvent e){
                                                               
                                                            }
                                                          });
                jScrollPaneSAS.getViewport().setBackground(MainFrame.mainBackground);
                jScrollPaneSAS.setAutoscrolls(true);
                jScrollPaneSAS.setMinimumSize(new Dimension(200, 200));
                jScrollPaneSAS.setRequestFocusEnabled(true);
                jScrollPaneSAS.getViewport().add(SASTable, null);

                jScrollPaneSasMe.getViewport().setBackground(MainFrame.mainBackground);
                jScrollPaneSasMe.setAutoscrolls(true);
                jScrollPaneSasMe.setMinimumSize(new Dimension(200, 200));
                jScrollPaneSasMe.setRequestFocusEnabled(true);
                jScrollPaneSasMe.getViewport().add(MediaExtentTable, null);

                jScrollPane1.setAutoscrolls(true);
                jScrollPane1.setMinimumSize(new Dimension(200, 200));
                jScrollPane2.setAutoscrolls(true);
                jScrollPane2.setMinimumSize(new Dimension(200, 200));
                jScrollPane3.setMinimumSize(new Dimension(200, 200));
                jScrollPane1.setRequestFocusEnabled(true);
                jScrollPane2.setRequestFocusEnabled(true);
                jScrollPane3.setRequestFocusEnabled(true);

                this.setBorder(BorderFactory.createLineBorder(Color.black));
                this.setOpaque(true);

                jMenuItem1.setText(parent.getProperty(
                    "configSnapshot_deleteBAT"));
                jMenuItem1.setActionCommand("delBAT");
                // The mapping items' labels depend on redundancy. A single controller gets one
                // plain map item. A redundant device gets two items, by PID/SID or by slot A/B,
                // depending on whether assignment is by location. Both items use the "hostLunMap"
                // and "hostLunMapB" commands either way.
                if(!parent.getCurrentDevice().isRedundantEnabled()) {
                   jMenuItem11.setText(parent.getProperty(
                     "configSnapshot_hostLunMap"));
                   jMenuItem11.setActionCommand("hostLunMap");
                }
                else if(!parent.getCurrentDevice().isAssignByLocation()) {
                  jMenuItem11.setText(parent.getProperty(
                     "hostLunMapMenu_MapPidLun"));
                  jMenuItem11.setActionCommand("hostLunMap");
                  jMenuItem13.setText(parent.getProperty(
                     "hostLunMapMenu_MapSidLun"));
                  jMenuItem13.setActionCommand("hostLunMapB");
                }
                else {
                  jMenuItem11.setText(parent.getProperty(
                     "hostLunMapMenu_MapSlotALun"));
                  jMenuItem11.setActionCommand("hostLunMap");
                  jMenuItem13.setText(parent.getProperty(
                     "hostLunMapMenu_MapSlotBLun"));
                  jMenuItem13.setActionCommand("hostLunMapB");
                }
                jMenuItem12.setText(parent.getProperty(
                    "configSnapshot_setName"));
                jMenuItem12.setActionCommand("setName");
                jMenuItem14.setText(parent.getProperty(
                    "configSnapshot_rollback"));
                jMenuItem14.setActionCommand("rollback");
                jMenuItem15.setText(parent.getProperty(
                    "configSnapshot_volcpy"));
                jMenuItem15.setActionCommand("volcpy");

                jMenuItem14_mnu.setText(parent.getProperty(
                    "configSnapshot_rollback"));
                jMenuItem14_mnu.setActionCommand("rollback");
                jMenuItem15_mnu.setText(parent.getProperty(
                    "configSnapshot_volcpy"));
                jMenuItem15_mnu.setActionCommand("volcpy");

                jMenuBatUnmap.setText(parent.getProperty(
                    "configSnapshot_hostLunUnmap"));


                menu1Action=new SnapshotPane_jPopupMenu1_actionAdapter(this);
                jMenuItem1.addActionListener(menu1Action);
                jMenuItem11.addActionListener(menu1Action);
                jMenuItem12.addActionListener(menu1Action);
                jMenuItem13.addActionListener(menu1Action);
                jMenuItem14.addActionListener(menu1Action);
                jMenuItem15.addActionListener(menu1Action);
                jPopupMenu1.add(jMenuItem1);
                // Host LUN mapping from the BAT popup is offered only at user level 0 and only in
                // the typeToUse 0 layout. The second mapping item appears only on redundant
                // devices.
                if (parent.UserLevel == 0 && typeToUse == 0) {
                   jPopupMenu1.add(jMenuItem11);
                   if(parent.getCurrentDevice().isRedundantEnabled())
                     jPopupMenu1.add(jMenuItem13);
                }

                jPopupMenu1.add(jMenuBatUnmap);
                jPopupMenu1.add(jMenuItem12);

                jMenuItem1_mnu.setText(parent.getProperty(
                    "configSnapshot_deleteBAT"));
                jMenuItem1_mnu.setActionCommand("delBAT");
                if(!parent.getCurrentDevice().isRedundantEnabled()) {
                   jMenuItem11_mnu.setText(parent.getProperty(
                     "configSnapshot_hostLunMap"));
                   jMenuItem11_mnu.setActionCommand("hostLunMap");
                }
                else if(!parent.getCurrentDevice().isAssignByLocation()) {
                  jMenuItem11_mnu.setText(parent.getProperty(
                     "hostLunMapMenu_MapPidLun"));
                  jMenuItem11_mnu.setActionCommand("hostLunMap");
                  jMenuItem13_mnu.setText(parent.getProperty(
                     "hostLunMapMenu_MapSidLun"));
                  jMenuItem13_mnu.setActionCommand("hostLunMapB");
                }
                else {
                  jMenuItem11_mnu.setText(parent.getProperty(
                     "hostLunMapMenu_MapSlotALun"));
                  jMenuItem11_mnu.setActionCommand("hostLunMap");
                  jMenuItem13_mnu.setText(parent.getProperty(
                     "hostLunMapMenu_MapSlotBLun"));
                  jMenuItem13_mnu.setActionCommand("hostLunMapB");
                }
                jMenuItem12_mnu.setText(parent.getProperty(
                    "configSnapshot_setName"));
                jMenuItem12_mnu.setActionCommand("setName");
                jMenuBatUnmap_mnu.setText(parent.getProperty(
                    "configSnapshot_hostLunUnmap"));

                jMenuItem1_mnu.addActionListener(menu1Action);
                jMenuItem11_mnu.addActionListener(menu1Action);
                jMenuItem12_mnu.addActionListener(menu1Action);
                jMenuItem13_mnu.addActionListener(menu1Action);

                this.jMenuItemRecoverBASOwnedSAS.setText(parent.getProperty("configSnapshot_recoverBAS"));
                this.jMenuItemRecoverBASOwnedSAS.setActionCommand("recoverBASOwnedSAS");

                this.jMenuItemClearSuspectDataBASOwnedSAS.setText(parent.getProperty("configSnapshot_clearSuspectDataBASinSAS"));
                this.jMenuItemClearSuspectDataBASOwnedSAS.setActionCommand("clearSuspectDataBASOwnedSAS");

                // The BAS recover and clear items reuse the SAS label keys but carry BAS action
                // commands, so they are routed by menu2Action.
                this.jMenuItemRecoverBAS.setText(parent.getProperty("configSnapshot_recoverSAS"));
                this.jMenuItemRecoverBAS.setActionCommand("recoverBAS");

                this.jMenuItemClearSuspectDataBAS.setText(parent.getProperty("configSnapshot_clearSuspectData"));
                this.jMenuItemClearSuspectDataBAS.setActionCommand("clearSuspectDataBAS");

                this.jMenuItemBASBringOnline.setText(parent.getProperty("configSnapshot_bringOnlineSAS"));
                this.jMenuItemBASBringOnline.setActionCommand("bringOnlineBAS");

                jMenuItem21.setText(parent.getProperty("configSnapshot_deleteBAS"));
                // "del" and "space" are also used by the SAS items. This is distinct only because
                // BAS items go to menu2Action and SAS items go to the SAS adapter.
                jMenuItem21.setActionCommand("del");
                jMenuItem22.setText(parent.getProperty("configSnapshot_spaceBAS"));
                jMenuItem22.setActionCommand("space");
                jMenuItem23.setText(parent.getProperty("configSnapshot_backupBAS"));
                jMenuItem23.setActionCommand("backup");
                jMenuItem24.setText(parent.getProperty("configSnapshot_pruneBAS"));
                jMenuItem24.setActionCommand("prune");
                jMenuItem26.setText(parent.getProperty("configSnapshot_resetBAS"));
                jMenuItem26.setActionCommand("resetBAS");
                jMenuItem27.setText(parent.getProperty(
                    "configSnapshot_takeSnapshot"));
                jMenuItem27.setActionCommand("takeSnapshot");
                jMenuItem28.setText(parent.getProperty(
                   "configSnapshot_hostLunMap"));
                jMenuItem28.setActionCommand("hostLunMapA");
                jmenuLunMap.setText(parent.getProperty(
                    "configSnapshot_hostLunUnmap"));
                jmenuLunMap.setActionCommand("hostLunUnmap");
                jMenuItem29.setText(parent.getProperty(
                    "configSnapshot_hostLunMap"));
                jMenuItem29.setActionCommand("hostLunMapB");
                jMenuItem210.setText(parent.getProperty(
                    "configSnapshot_setName"));
                jMenuItem210.setActionCommand("setName");
                jMenuItem211.setText(parent.getProperty(
                    "configSnapshot_setGroupLun"));
                jMenuItem211.setActionCommand("setGroupLun");

                menu2Action=new SnapshotPane_jPopupMenu2_actionAdapter(this);
                jMenuItem21.addActionListener(menu2Action);
                jMenuItem22.addActionListener(menu2Action);
                jMenuItem23.addActionListener(menu2Action);
                jMenuItem24.addActionListener(menu2Action);
                jMenuItem26.addActionListener(menu2Action);
                jMenuItem27.addActionListener(menu2Action);
                jMenuItem28.addActionListener(menu2Action);
                jMenuItem29.addActionListener(menu2Action);
                jMenuItem210.addActionListener(menu2Action);
                jMenuItem211.addActionListener(menu2Action);
                this.jMenuItemRecoverBASOwnedSAS.addActionListener(menu2Action);
                this.jMenuItemClearSuspectDataBASOwnedSAS.addActionListener(menu2Action);
                this.jMenuItemRecoverBAS.addActionListener(menu2Action);
                this.jMenuItemClearSuspectDataBAS.addActionListener(menu2Action);
                this.jMenuItemBASBringOnline.addActionListener(menu2Action);

                // Delete and space for BAS appear in the popup only in the typeToUse 1 layout.
                if(typeToUse==1){
                  jPopupMenu2.add(jMenuItem21);
                  jPopupMenu2.add(jMenuItem22);
                }
                // Mapping items for BAS are shown only to user level 0 in the typeToUse 1 layout.
                // Their labels follow the same redundancy and assignment rules as in the BAT menu.
                if (parent.UserLevel == 0
                    && typeToUse == 1) {
                  if(!parent.getCurrentDevice().isRedundantEnabled()){
                    jMenuItem28.setText(parent.getProperty("configSnapshot_MapLun"));
                    jMenuItem28_mnu.setText(parent.getProperty("configSnapshot_MapLun"));
                  }
                  else if(parent.getCurrentDevice().isAssignByLocation()){
                    jMenuItem28.setText(parent.getProperty("configSnapshot_MapSlotALun"));
                    jMenuItem28_mnu.setText(parent.getProperty("configSnapshot_MapSlotALun"));
                  }
                  else {
                    jMenuItem28.setText(parent.getProperty("configSnapshot_MapPidLun"));
                    jMenuItem28_mnu.setText(parent.getProperty("configSnapshot_MapPidLun"));
                  }
                  jPopupMenu2.add(jMenuItem28);
                  if(parent.getCurrentDevice().isRedundantEnabled()){
                    if(parent.getCurrentDevice().isAssignByLocation()) {
                      jMenuItem29.setText(parent.getProperty("configSnapshot_MapSlotBLun"));
                      jMenuItem29_mnu.setText(parent.getProperty("configSnapshot_MapSlotBLun"));
                    }
                    else{
                      jMenuItem29.setText(parent.getProperty("configSnapshot_MapSidLun"));
                      jMenuItem29_mnu.setText(parent.getProperty("configSnapshot_MapSidLun"));
                    }
                    jPopupMenu2.add(jMenuItem29);
                  }
                  jPopupMenu2.add(jmenuLunMap);
                }
                if(typeToUse==1) jPopupMenu2.add(jMenuItem210);
                this.jMenuItemRecoverBASOwnedSAS_mnu.setText(parent.getProperty("configSnapshot_recoverBAS"));
                this.jMenuItemRecoverBASOwnedSAS_mnu.setActionCommand("recoverBASOwnedSAS");

                this.jMenuItemClearSuspectDataBASOwnedSAS_mnu.setText(parent.getProperty("configSnapshot_clearSuspectDataBASinSAS"));
                this.jMenuItemClearSuspectDataBASOwnedSAS_mnu.setActionCommand("clearSuspectDataBASOwnedSAS");

                this.jMenuItemRecoverBAS_mnu.setText(parent.getProperty("configSnapshot_recoverSAS"));
                this.jMenuItemRecoverBAS_mnu.setActionCommand("recoverBAS");

                this.jMenuItemClearSuspectDataBAS_mnu.setText(parent.getProperty("configSnapshot_clearSuspectData"));
                this.jMenuItemClearSuspectDataBAS_mnu.setActionCommand("clearSuspectDataBAS");

                this.jMenuItemBASBringOnline_mnu.setText(parent.getProperty("configSnapshot_bringOnlineSAS"));
                this.jMenuItemBASBringOnline_mnu.setActionCommand("bringOnlineBAS");

                jMenuItem21_mnu.setText(parent.getProperty("configSnapshot_deleteBAS"));
                jMenuItem21_mnu.setActionCommand("del");
                jMenuItem22_mnu.setText(parent.getProperty("configSnapshot_spaceBAS"));
                jMenuItem22_mnu.setActionCommand("space");
                jMenuItem23_mnu.setText(parent.getProperty("configSnapshot_backupBAS"));
                jMenuItem23_mnu.setActionCommand("backup");
                jMenuItem24_mnu.setText(parent.getProperty("configSnapshot_pruneBAS"));
                jMenuItem24_mnu.setActionCommand("prune");
                jMenuItem26_mnu.setText(parent.getProperty("configSnapshot_resetBAS"));
                jMenuItem26_mnu.setActionCommand("resetBAS");
                jMenuItem27_mnu.setText(parent.getProperty(
                    "configSnapshot_takeSnapshot"));
                jMenuItem27_mnu.setActionCommand("takeSnapshot");
                jMenuItem28_mnu.setText(parent.getProperty(
                   "configSnapshot_hostLunMap"));
                jMenuItem28_mnu.setActionCommand("hostLunMapA");
                jMenuItem29_mnu.setText(parent.getProperty(
                    "configSnapshot_hostLunMap"));
                jMenuItem29_mnu.setActionCommand("hostLunMapB");
                jmenuLunMap_mnu.setText(parent.getProperty(
                    "configSnapshot_hostLunUnmap"));
                jmenuLunMap_mnu.setActionCommand("hostLunUnmap");

                jMenuItem210_mnu.setText(parent.getProperty(
                    "configSnapshot_setName"));
                jMenuItem210_mnu.setActionCommand("setName");
                jMenuItem211_mnu.setText(parent.getProperty(
                    "configSnapshot_setGroupLun"));
                jMenuItem211_mnu.setActionCommand("setGroupLun");

                jMenuItem21_mnu.addActionListener(menu2Action);
                jMenuItem22_mnu.addActionListener(menu2Action);
                jMenuItem23_mnu.addActionListener(menu2Action);
                jMenuItem24_mnu.addActionListener(menu2Action);
                jMenuItem26_mnu.addActionListener(menu2Action);
                jMenuItem27_mnu.addActionListener(menu2Action);
                jMenuItem28_mnu.addActionListener(menu2Action);
                jMenuItem29_mnu.addActionListener(menu2Action);
                jMenuItem210_mnu.addActionListener(menu2Action);
                jMenuItem211_mnu.addActionListener(menu2Action);
                this.jMenuItemRecoverBASOwnedSAS_mnu.addActionListener(menu2Action);
                this.jMenuItemClearSuspectDataBASOwnedSAS_mnu.addActionListener(menu2Action);
                this.jMenuItemRecoverBAS_mnu.addActionListener(menu2Action);
                this.jMenuItemClearSuspectDataBAS_mnu.addActionListener(menu2Action);
                this.jMenuItemBASBringOnline_mnu.addActionListener(menu2Action);

                if(typeToUse==1) {
                  // The SAS and media extent groups share the width equally at first. A weight of
                  // 0.5 also splits any later resize evenly.
                  LeftRightPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, groupBoxSAS, groupBoxSasMe);
                  LeftRightPane.setResizeWeight(0.5);
                  LeftRightPane.setDividerLocation(0.5);
                  LeftRightPane.setOneTouchExpandable(true);
                  this.add(panTitleSAS, null);
                  this.add(LeftRightPane, null);
                  // The maintenance title is added here only without volume copy. The BAS and SMS
                  // split below takes its place otherwise.
                  if(!parent.getCurrentDevice().realDevice.isVolCopySupported_EI())
                    this.add(panTitleMaintainBAS, null);
                  // With volume copy, BAS and SMS sit side by side in a split pane. Its divider
                  // position decides whether the extra BAS columns are visible.
                  if(parent.getCurrentDevice().realDevice.isVolCopySupported_EI()){
			//new panel to add the split pane to
			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, groupBoxBAS, groupBoxSMS);
			splitPane.setResizeWeight(0.5);       // the weight is for dividing equally
			splitPane.setDividerLocation(0.5);  //Divider location as percentage
			splitPane.setOneTouchExpandable(true);
               // show the extra BAS columns only while the divider is past its maximum location
               PropertyChangeListener pcl = new PropertyChangeListener() {
                  public void propertyChange(PropertyChangeEvent pce) {
                     JSplitPane sp_temp = (JSplitPane) pce.getSource();
                     if(pce.getPropertyName().equals(sp_temp.LAST_DIVIDER_LOCATION_PROPERTY)) {
                         int newLocation = sp_temp.getDividerLocation();
                         Integer oldLocation = (Integer) pce.getOldValue();

                         // The wide layout applies only once the divider has passed the split
                         // pane's maximum divider location. In that case every BAS column from
                         // index 7 onward gets a fixed width of 100, except index 7, which gets
                         // 120.
                         if(newLocation > sp_temp.getMaximumDividerLocation()){
                             for(int i = 0; i < BASTable.getColumnCount(); ++i) {
                                // Columns 0 to 6 are never touched here; they keep their
                                // auto-resized widths in both states.
                                if(i > 6) {
                                    int value = 100;
                                    TableColumn tableColumn = BASTable.getColumnModel().getColumn(i);
                                    if(i == 7) value = 120;
                                    tableColumn.setMinWidth(value);
                                    tableColumn.setMaxWidth(value);
                                    tableColumn.setPreferredWidth(value);
                                    tableColumn.setWidth(value);
                                }
                             }
                         }
                         else{
                             for(int i = 0; i < BASTable.getColumnCount(); ++i) {
                                if(i > 6) {
                                    TableColumn tableColumn = BASTable.getColumnModel().getColumn(i);
                                    // A width of 0 for minimum, maximum, preferred and current
                                    // width hides these columns without removing them from the
                                    // column model. Their indexes therefore stay stable for the
                                    // renderers set further down.
                                    int value = 0;
                                    tableColumn.setMinWidth(value);
                                    tableColumn.setMaxWidth(value);
                                    tableColumn.setPreferredWidth(value);
                                    tableColumn.setWidth(value);                                                                                                                
                                }
                             }
                         }
                     }
                     // The BAS group is revalidated on every divider property change, not only on
                     // the last-location change, so the new column widths are laid out at once.
                     groupBoxBAS.revalidate();
                     groupBoxBAS.repaint();                        
                  }
                };
		       splitPane.addPropertyChangeListener(pcl);
  
			this.add(splitPane, null);
			splitPane.setVisible(true); 
                  }
                  else {
                    this.add(groupBoxBAS, null);
                  }
			groupBoxBAS.setVisible(true);
                        panTitleMaintainBAS.setVisible(true);
                }
                else if(typeToUse==0) {
                  // In the typeToUse 0 layout, the BAT group is added but starts hidden until the
                  // radio buttons select a view.
                  this.add(panTitleCfgBAS, null);
                  this.add(groupBoxBAS, null);

                  this.add(radioButPane, null);
                  this.add(groupBoxBAT, null);
                  groupBoxBAT.setVisible(false);
                }
                // Adding and removing the pane from the hierarchy is forwarded to the handlers, so
                // work tied to visibility starts and stops with it.
                this.addAncestorListener(new AncestorListener(){
                   public void ancestorAdded(AncestorEvent e){
                      this_ancestorAdded(e);
                   }
                   public void ancestorMoved(AncestorEvent e){

                   }
                   public void ancestorRemoved(AncestorEvent e){
                      this_ancestorRemoved(e);
                   }
                });

                groupBoxBAT.setLayout(borderLayout6);
                groupBoxBAT.setFont(new java.awt.Font("SansSerif", 0, 13));
                groupBoxBAT.setForeground(Color.black);
                groupBoxBAT.setLabel(parent.getProperty("configDataServiceBAT_GroupTitle"));
                groupBoxBAS.setLayout(borderLayout7);
                groupBoxBAS.setFont(new java.awt.Font("SansSerif", 0, 13));
                groupBoxBAS.setForeground(Color.black);
                groupBoxBAS.setBackground(MainFrame.secondBackground);
                groupBoxSMS.setLayout(borderLayout11);
                groupBoxSMS.setFont(new java.awt.Font("SansSerif", 0, 13));
                groupBoxSMS.setForeground(Color.black);
                groupBoxSMS.setBackground(MainFrame.secondBackground);

                //add parent component
                groupBoxBAT.add(jScrollPane1, BorderLayout.CENTER);
                groupBoxBAS.add(jScrollPane2, BorderLayout.CENTER);
                groupBoxSMS.add(jScrollPane3, BorderLayout.CENTER);

                groupBoxSAS.setLayout(bLayoutSAS);
                groupBoxSAS.setFont(new java.awt.Font("SansSerif", 0, 13));
                groupBoxSAS.setForeground(Color.black);
                groupBoxSAS.setBackground(MainFrame.secondBackground);
                groupBoxSAS.add(jScrollPaneSAS,	BorderLayout.CENTER);

                groupBoxSasMe.setLayout(new BorderLayout());
                groupBoxSasMe.setFont(new java.awt.Font("SansSerif", 0, 13));
                groupBoxSasMe.setForeground(Color.black);
                groupBoxSasMe.setBackground(MainFrame.secondBackground);
                groupBoxSasMe.add(jScrollPaneSasMe, BorderLayout.CENTER);

                //add data tables
                jScrollPane1.getViewport().add(BATTable, null);
                jScrollPane2.getViewport().add(BASTable, null);
                jScrollPane3.getViewport().add(SMSTable, null);

                groupBoxSasMe.setPreferredSize(new Dimension(200, 200));

                groupBoxSAS.setPreferredSize(new Dimension(200, 200));

                groupBoxBAT.setPreferredSize(new Dimension(200, 200));
                groupBoxBAS.setPreferredSize(new Dimension(200, 200));
                groupBoxSMS.setPreferredSize(new Dimension(200, 200));
                // Columns 6 and 7 get the time renderer, so the BAT model needs at least eight
                // columns.
                BATTable.getColumnModel().getColumn(0).setCellRenderer(toolIconRender);
                BATTable.getColumnModel().getColumn(1).setCellRenderer(toolIconRender);
                BATTable.getColumnModel().getColumn(6).setCellRenderer(timeRender);
                BATTable.getColumnModel().getColumn(7).setCellRenderer(timeRender);
                BATTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
                BATTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
                BATTable.getTableHeader().setReorderingAllowed(false);
                BATTable.setSelectionBackground(MainFrame.selectedBackground);
                BATTable.setSelectionForeground(MainFrame.selectedForeground);
                // Column 2 of SAS and BAS and column 3 of BAT get the colour renderer.
                SASTable.getColumnModel().getColumn(2).setCellRenderer(colorRender);
                BASTable.getColumnModel().getColumn(2).setCellRenderer(colorRender);
                BATTable.getColumnModel().getColumn(3).setCellRenderer(colorRender);
                BASTable.getColumnModel().getColumn(0).setCellRenderer(toolIconRender);
                BASTable.getColumnModel().getColumn(1).setCellRenderer(toolIconRender);

                BASTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                // The typeToUse 0 layout with volume copy allows several BAS rows to be selected
                // at once; every other case stays single selection.
                if(typeToUse==0&&parent.getCurrentDevice().realDevice.isVolCopySupported_EI())
                  BASTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

                if(typeToUse==1&&parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                  SMSTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                  SMSTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
                  SMSTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
                  SMSTable.getTableHeader().setReorderingAllowed(false);
                  SMSTable.setSelectionBackground(MainFrame.selectedBackground);
                  SMSTable.setSelectionForeground(MainFrame.selectedForeground);
                  SMSTable.getColumnModel().getColumn(0).setCellRenderer(toolIconRender);
                }

                BASTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
                BASTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
                BASTable.getTableHeader().setReorderingAllowed(false);
                BASTable.setSelectionBackground(MainFrame.selectedBackground);
                BASTable.setSelectionForeground(MainFrame.selectedForeground);

                // The first BAS row is preselected only in the typeToUse 0 layout and only when
                // one exists.
                if(typeToUse == 0 && BASTable.getRowCount() > 0) {
                        BASTable.changeSelection(0, 0, false, false);
                }
                if(typeToUse == 1 && parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                  SMSTable.changeSelection(0, 0, false, false);
                }

                if(BATTable.getRowCount()>0)
                  BATTable.changeSelection(0,0,false, false);

                // In dummy mode, the pane does not register for device events, so it receives no
                // live updates.
                if(!parent.dummyMode) {
                  parent.getCurrentDevice().registerListenEvent(this);
                }

                // The info thread is started last, after every table and model is attached, and it
                // is registered with the parent under "SnapshotPaneInfo".
                snapshotPaneInforThread = new SnapshotPaneInfoThread();
                parent.registerThread(snapshotPaneInforThread, "SnapshotPaneInfo");
                snapshotPaneInforThread.start();

        }//jbInit

}

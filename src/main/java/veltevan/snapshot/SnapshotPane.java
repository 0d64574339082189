/*
 * Shows the current device's snapshot objects in Swing tables and turns clicks on them into device
 * operations. The constructor's typeToUse picks one of two layouts: mode 1 (TYPE_CONFIG) shows SAS
 * and media extent tables above a table of the selected SAS's BAS, plus an SMS table when volume
 * copy is supported, while mode 0 (TYPE_MAINTENANCE) shows a BAS table above a BAT table filtered
 * by radio buttons. Most tables share their models with the device object, so the
 * init...TableModel methods clear and refill those data vectors in place and then fire a data
 * change. Click and selection handlers store the chosen row in the selected* fields, enable menu
 * items, move mirror items into the parent's command menu and show popups whose action commands
 * the jPopupMenu1/2/3_actionPerformed methods dispatch on. Long device calls run on a SwingWorker
 * behind a modal freeze dialog, and in mode 0 a background thread re-checks BAT and BAS state
 * every 20 seconds while the pane is on screen.
 */
package veltevan.snapshot;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.AncestorEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.ColumnHeaderToolTips;
import veltevan.CommonProperties;
import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;
import veltevan.message.JOptionPanel;
import veltevan.view.layout.PanelTitle;
import tool.SwingWorker;
import tool.Tool;
import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.AncestorListener;
import javax.swing.table.TableColumn;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import javax.swing.JOptionPane;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.DummyLV;
import jalterix.AgentException;
import java.util.Map;
import veltevan.DummyChannel;
import veltevan.DummyFilter;
import veltevan.DummyLun;
import veltevan.DummySCSIID;
import veltevan.dialog.DialogInput;
import jalterix.EIException;
import jalterix.Agent;
import jalterix.dataService.BAS;
import jalterix.dataService.BackupSchedule;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;
import java.util.Date;
import veltevan.DummySMP;
import veltevan.job.JobKeyObject;
import jalterix.Device;
import jalterix.dataService.BAT;
import jalterix.event.Event;
import java.util.List;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import veltevan.DummyDrive;
import tool.IftThread;

public class SnapshotPane extends JPanel implements JobCreater,SetTextCall
{

	FlowLayout fLayout1 = new FlowLayout();
	VerticalFlowLayout vFlowLayout1 = new VerticalFlowLayout();
	VerticalFlowLayout vLayoutSASDetails = new VerticalFlowLayout();
        VerticalFlowLayout vLayoutSasMeDetails = new VerticalFlowLayout();
	/**
	 * Navigation tree node whose label setText sets per mode; NaviTreeSelectionListener compares
	 * the selected node's label with the same property, so the two must stay on the same key.
	 */
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener;
	/**
	 * Owning frame: it supplies the current device, localized properties, icons, the user level
	 * and the shared freeze dialog, message helper and command menu used throughout. The click
	 * handlers and reinit return early when it is null, but the constructor reads parent.msg at
	 * once.
	 */
	MainFrame parent;
	JScrollPane jScrollPane1 = new JScrollPane();

	/**
	 * Tables built in jbInit. BATTable, SASTable and MediaExtentTable always exist; SMSTable is
	 * created only in mode 1, and BASTable's model depends on the mode.
	 */
	JTable BATTable;
	JTable BASTable;
	JTable SMSTable;
	JTable SASTable;
        JTable MediaExtentTable;

        /**
         * Current selections written by the click handlers and read by the operation methods,
         * which act on these fields rather than on the table selection, so the matching click
         * handler must run first.
         */
        public DummySAS selectedSAS=null;
        public DummySASMediaExtent selectedSASMe=null;
	public DummyBAS selectedBAS=null;
	public DummyBAT selectedBAT=null;
	public DummySMS selectedSMS=null;
        /**
         * Every distinct BAS selected in the BAS table, rebuilt from scratch on each BAS click;
         * setGroupLun works on this list and the group item is enabled only when it holds more
         * than one.
         */
        ArrayList selectedBASs=new ArrayList();

        /**
         * Dialogs built once in jbInit and reused for every request; purgeFrame is the schedule
         * pane opened by purgeBAS.
         */
        SchedulePane purgeFrame;
	public SpaceThresholdFrame spaceFrame;
	public SASSpaceConfigFrame sasspaceFrame;
        public CreateSASFrame sasFrame;
        public CreateBASFrame basFrame;

	/**
	 * SAS popup and its items; the action commands set in jbInit are the strings
	 * jPopupMenu3_actionPerformed compares.
	 */
	JPopupMenu jPopupMenu3 = new JPopupMenu();
	JMenuItem jMenuItem31 = new JMenuItem();
	JMenuItem jMenuItem32 = new JMenuItem();
	JMenuItem jMenuItem33 = new JMenuItem();
	JMenuItem jMenuItem34 = new JMenuItem();
	JMenuItem jMenuItem35 = new JMenuItem();
	JMenuItem jMenuItemBringOnlineSAS= new JMenuItem();
	JMenuItem jMenuItemRecoverSAS= new JMenuItem();
	JMenuItem jMenuItemClearSuspectDataSAS= new JMenuItem();
        /**
         * Popup for the SMS table. Its single delete item is wired to the SAS popup adapter, so
         * the deleteSMS command ends up in jPopupMenu3_actionPerformed.
         */
        JPopupMenu jPopupMenuSMS = new JPopupMenu();
        JMenuItem jMenuItemDeleteSMS = new JMenuItem();

	/**
	 * Twins of the SAS items for the parent's command menu. Each SAS click adds them to
	 * jPopupMenu3_mnu and then moves them into mnuCmd, so the same commands are reachable from
	 * both places.
	 */
	JPopupMenu jPopupMenu3_mnu = new JPopupMenu();
	JMenuItem jMenuItem31_mnu = new JMenuItem();
	JMenuItem jMenuItem32_mnu = new JMenuItem();
	JMenuItem jMenuItem33_mnu = new JMenuItem();
	JMenuItem jMenuItem34_mnu = new JMenuItem();
	JMenuItem jMenuItem35_mnu = new JMenuItem();
	JMenuItem jMenuItemBringOnlineSAS_mnu= new JMenuItem();
	JMenuItem jMenuItemRecoverSAS_mnu= new JMenuItem();
	JMenuItem jMenuItemClearSuspectDataSAS_mnu= new JMenuItem();



	/**
	 * BAS popup items. jmenuLunMap is a submenu that BASTable_mouseClicked empties and refills
	 * with one unmap item per LUN mapping of the selected BAS.
	 */
	JPopupMenu jPopupMenu2 = new JPopupMenu();
	JMenuItem jMenuItem21 = new JMenuItem();
	JMenuItem jMenuItem22 = new JMenuItem();
	JMenuItem jMenuItem23 = new JMenuItem();
	JMenuItem jMenuItem24 = new JMenuItem();
	JMenuItem jMenuItem26 = new JMenuItem();
	JMenuItem jMenuItem27 = new JMenuItem();
	JMenuItem jMenuItem28 = new JMenuItem();
	JMenuItem jMenuItem29 = new JMenuItem();
	JMenuItem jMenuItem210= new JMenuItem();
        JMenuItem jMenuItem211= new JMenuItem();
	JMenu jmenuLunMap = new JMenu();


	/**
	 * Twins of the BAS items, moved into the parent's command menu on each BAS click.
	 */
	JPopupMenu jPopupMenu2_mnu = new JPopupMenu();
	JMenuItem jMenuItem21_mnu = new JMenuItem();
	JMenuItem jMenuItem22_mnu = new JMenuItem();
	JMenuItem jMenuItem23_mnu = new JMenuItem();
	JMenuItem jMenuItem24_mnu = new JMenuItem();
	JMenuItem jMenuItem26_mnu = new JMenuItem();
	JMenuItem jMenuItem27_mnu = new JMenuItem();
	JMenuItem jMenuItem28_mnu = new JMenuItem();
	JMenuItem jMenuItem29_mnu = new JMenuItem();
	JMenuItem jMenuItem210_mnu= new JMenuItem();
        JMenuItem jMenuItem211_mnu= new JMenuItem();
	JMenu jmenuLunMap_mnu = new JMenu();


	/**
	 * BAS recovery items: bring online, recover and clear suspect data for the BAS, and recover
	 * and clear suspect data for its owning SAS. BASTable_mouseClicked enables each from the
	 * matching state flag of selectedBAS.
	 */
	JMenuItem jMenuItemBASBringOnline= new JMenuItem();
        JMenuItem jMenuItemRecoverBAS= new JMenuItem();
        JMenuItem jMenuItemClearSuspectDataBAS= new JMenuItem();
        JMenuItem jMenuItemRecoverBASOwnedSAS= new JMenuItem();
        JMenuItem jMenuItemClearSuspectDataBASOwnedSAS= new JMenuItem();


	JMenuItem jMenuItemBASBringOnline_mnu= new JMenuItem();
        JMenuItem jMenuItemRecoverBAS_mnu= new JMenuItem();
        JMenuItem jMenuItemClearSuspectDataBAS_mnu= new JMenuItem();
        JMenuItem jMenuItemRecoverBASOwnedSAS_mnu= new JMenuItem();
        JMenuItem jMenuItemClearSuspectDataBASOwnedSAS_mnu= new JMenuItem();


	/**
	 * BAT popup; BATTable_mouseClicked rebuilds its contents on each click depending on how many
	 * rows are selected. jMenuBatUnmap holds one item per mapping of the selected BAT.
	 */
	JPopupMenu jPopupMenu1 = new JPopupMenu();
	JMenuItem jMenuItem1 = new JMenuItem();
	JMenuItem jMenuItem11 = new JMenuItem();
	JMenuItem jMenuItem12 = new JMenuItem();
	JMenuItem jMenuItem13 = new JMenuItem();
	JMenuItem jMenuItem14 = new JMenuItem();
	JMenuItem jMenuItem15 = new JMenuItem();
	JMenu jMenuBatUnmap = new JMenu();

	/**
	 * Twins of the BAT items for the parent's command menu.
	 */
	JPopupMenu jPopupMenu1_mnu = new JPopupMenu();
	JMenuItem jMenuItem1_mnu = new JMenuItem();
	JMenuItem jMenuItem11_mnu = new JMenuItem();
	JMenuItem jMenuItem12_mnu = new JMenuItem();
	JMenuItem jMenuItem13_mnu = new JMenuItem();
	JMenuItem jMenuItem14_mnu = new JMenuItem();
	JMenuItem jMenuItem15_mnu = new JMenuItem();
	JMenu jMenuBatUnmap_mnu = new JMenu();


	BoxLayout2 boxLayout22 = new BoxLayout2();
	ButtonGroup groupInforTypeSAS = new ButtonGroup();
	GroupBox groupBoxBAT = new GroupBox();

	ButtonGroup buttonGroup1 = new ButtonGroup();


	PanelTitle panTitleSAS;
	PanelTitle panTitleMaintainBAS;
	PanelTitle panTitleCfgBAS;
	BorderLayout borderLayout6 = new BorderLayout();
	BorderLayout borderLayout7 = new BorderLayout();
	BorderLayout borderLayout11 = new BorderLayout();

	BorderLayout bLayoutSAS = new BorderLayout();

	/**
	 * Message helper taken from the parent. Its dialog methods receive JOptionPane constants or
	 * their literal values: message type 0 is ERROR_MESSAGE, 2 WARNING_MESSAGE and 3
	 * QUESTION_MESSAGE, and a confirm result of 0 is YES_OPTION.
	 */
	JOptionPanel msg ;

	VerticalFlowLayout vLayoutBASDetails = new VerticalFlowLayout();
	VerticalFlowLayout vFlowLayoutBASDetails = new VerticalFlowLayout();

	GroupBox groupBoxSAS = new GroupBox();
	GroupBox groupBoxSasMe = new GroupBox();
	GroupBox groupBoxBAS= new GroupBox();
	GroupBox groupBoxSMS= new GroupBox();
	GroupBox groupBASInforType = new GroupBox();

	ButtonGroup groupInforType2 = new ButtonGroup();

	JScrollPane jScrollPane2 = new JScrollPane();
	JScrollPane jScrollPane3 = new JScrollPane();
	JScrollPane jScrollPaneSAS = new JScrollPane();
        JScrollPane jScrollPaneSasMe = new JScrollPane();
	/**
	 * Shared date pattern of weekday, month, day, time and year, with an English locale so day and
	 * month names do not follow the user's locale. jbInit hands it to the device and MyRenderer2
	 * formats the BAT time columns with it.
	 */
	SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
	JButton butSASClose = new JButton();
	/**
	 * splitPane holds the BAS and SMS boxes side by side (mode 1 with volume copy); LeftRightPane
	 * holds the SAS and media extent boxes side by side (mode 1).
	 */
	JSplitPane splitPane;
	JSplitPane LeftRightPane ;
	JPanel radioButPane= new JPanel();
	/**
	 * Radio buttons choosing which BATs initBATTableModel lists: all of them, the unscheduled ones
	 * or the scheduled ones. Only the first is enabled without an NDMP server connection.
	 */
	ButtonGroup groupBATViewType = new ButtonGroup();
	JRadioButton rb_AllBAT = new JRadioButton();
	JRadioButton rb_Manual = new JRadioButton();
	JRadioButton rb_Scheduling = new JRadioButton();

	/**
	 * Five radio icons (normal, selected, pressed, rollover, rollover-selected) loaded once and
	 * shared by all three BAT filter buttons.
	 */
	Icon rb ;
	Icon rbs;
	Icon rbp;
	Icon rbr;
	Icon rbrs;

	/**
	 * Values of typeToUse. jbInit compares typeToUse with the literals 0 and 1, so these constants
	 * must keep those values.
	 */
	final static public int TYPE_MAINTENANCE=0;
        final static public int TYPE_CONFIG=1;
	int typeToUse;


	/**
	 * Action adapters shared by a popup's items and their twins; the UNMAP submenu items created
	 * in the click handlers register these same instances.
	 */
	SnapshotPane_jPopupMenu2_actionAdapter menu2Action=null;
	SnapshotPane_jPopupMenu1_actionAdapter menu1Action=null;

	/**
	 * Characters typed in the SAS or BAS table since the last mouse press there; the mouse release
	 * handlers compare this buffer case-insensitively with secreteAnswer to offer a reset.
	 */
	String secreteWord="";
	String secreteAnswer="resetbart";

	/**
	 * Renderer instances shared across tables. A DefaultTableCellRenderer returns itself for every
	 * cell, so each render call must set every property it changes, or the last cell's icon,
	 * colour or tooltip carries over.
	 */
	MyColorRenderer colorRender = new MyColorRenderer();
	MyRenderer2 timeRender = new MyRenderer2();
        MyRendererSAS toolIconRender=new MyRendererSAS();
	SMSTableCellRender smsRenderer = new SMSTableCellRender();

	/**
	 * Header tooltip helpers, one per table, filled with per-column tips and attached to the
	 * headers as mouse-motion listeners in setText.
	 */
	ColumnHeaderToolTips sasHeaderTips= new ColumnHeaderToolTips();
        ColumnHeaderToolTips sasMeHeaderTips= new ColumnHeaderToolTips();
	ColumnHeaderToolTips basHeaderTips= new ColumnHeaderToolTips();
	ColumnHeaderToolTips batHeaderTips= new ColumnHeaderToolTips();
	/**
	 * BATs selected in the BAT table at the last BAT click; delBAT checks and deletes all of them.
	 */
	ArrayList NeedDelBAT=new ArrayList();
	/**
	 * Background poller created and started at the end of jbInit, paused and resumed by the
	 * ancestor listener.
	 */
	SnapshotPaneInfoThread snapshotPaneInforThread;
	HashMap toolTipHM =new HashMap();

	/**
	 * typeToUse and parent must be stored before jbInit, which reads both to pick the layout and
	 * the device. jbInit builds every component, refresh then runs reinit to size columns and
	 * select first rows, and setText applies localized texts, tooltips and renderers. Any
	 * exception is logged and swallowed, so the pane may be left partly built.
	 */
	public SnapshotPane(MainFrame parent,int typeToUse) {

		this.typeToUse=typeToUse;
		this.parent = parent;
		msg = this.parent.msg;

		try {

			jbInit();

			refresh();
			setText();

		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}

	}


	/**
	 * Resumes the poller when the pane joins a visible hierarchy. setContinue is called on a
	 * SwingWorker rather than the event thread; the synchronized modifier covers only starting
	 * that worker.
	 */
	synchronized  void this_ancestorAdded(AncestorEvent event) {
		new SwingWorker(){
			public Object construct(){
				snapshotPaneInforThread.setContinue();
				return this;
			}
		}.start();
	}

	/**
	 * Requests a pause when the pane leaves the hierarchy; the poller sees it after its current
	 * 20-second sleep and then waits.
	 */
	void this_ancestorRemoved(AncestorEvent event)
	{
		snapshotPaneInforThread.setPause();
	}

	/**
	 * Re-selects first rows and resets column widths and renderers for the current mode. It does
	 * nothing unless the device supports snapshots, the user level is 0, key show is supported and
	 * CommonProperties.isAllOpen is set, the same gate the click handlers use. Hiding a column
	 * sets minimum, maximum, preferred and current width to 0 together so layout cannot widen it
	 * again; the same four calls at 19 pin the icon columns.
	 */
	private  void reinit(){

		if(null==parent || ! parent.getCurrentDevice().supportSnapshot
			|| parent.UserLevel !=0 || !parent.isKeyShowSupport() ){
			return ;
		}
		if(!CommonProperties.isAllOpen )
			return ;

		// Mode 0: show all BATs, select the first BAS and run its click handler without an event,
		// then fill the BAT table for the BAS that ends up selected.
		if(typeToUse==TYPE_MAINTENANCE){
			rb_AllBAT.setSelected(true);
			// hide the label column when snapshot labels are disabled
			if(parent.getSets("enableSnapshotLabel").equals("false") ){
				this.BATTable.getColumnModel().getColumn(5).setMinWidth(0);
				this.BATTable.getColumnModel().getColumn(5).setMaxWidth(0);
				this.BATTable.getColumnModel().getColumn(5).setPreferredWidth(0);
				this.BATTable.getColumnModel().getColumn(5).setWidth(0);
			}

			// Minimum widths keep the two time columns readable, since MyRenderer2 writes full
			// formatted dates there.
			this.BATTable.getColumnModel().getColumn(6).setMinWidth(100);
			this.BATTable.getColumnModel().getColumn(7).setMinWidth(80);
			groupBoxBAT.setVisible(true);

			// changeSelection runs BASTable_mouseClicked(null) through the BAS selection listener
			// only when the selection actually changes; the direct call also covers row 0 being
			// selected already.
			if(this.isDisplayable() && BASTable.getRowCount()>0){
				BASTable.changeSelection(0, 0, false,false);
				parent.mnuCmd.setVisible(true);
				BASTable_mouseClicked(null);
				if(this.selectedBAS!=null){
					this.initBATTableModel(selectedBAS);
				}

			}
			if(this.isDisplayable() && BATTable.getRowCount()>0){
				parent.mnuCmd.setVisible(true);
			}

			// BAT columns: 0 is the 19-pixel icon column and holds the DummyBAT that the handlers
			// and renderers read, 1 is hidden, 2 is fixed at 80 pixels, 3 is coloured by
			// MyColorRenderer and 4 is hidden.
			BATTable.getColumnModel().getColumn(0).setMinWidth(19);
			BATTable.getColumnModel().getColumn(0).setMaxWidth(19);
			BATTable.getColumnModel().getColumn(0).setPreferredWidth(19);
			BATTable.getColumnModel().getColumn(0).setWidth(19);

			BATTable.getColumnModel().getColumn(1).setMinWidth(0);
			BATTable.getColumnModel().getColumn(1).setMaxWidth(0);
			BATTable.getColumnModel().getColumn(1).setPreferredWidth(0);
			BATTable.getColumnModel().getColumn(1).setWidth(0);

			BATTable.getColumnModel().getColumn(2).setMinWidth(80);
			BATTable.getColumnModel().getColumn(2).setMaxWidth(80);
			BATTable.getColumnModel().getColumn(2).setPreferredWidth(80);
			BATTable.getColumnModel().getColumn(2).setWidth(80);

			BATTable.getColumnModel().getColumn(3).setCellRenderer(colorRender);

			BATTable.getColumnModel().getColumn(4).setMinWidth(0);
			BATTable.getColumnModel().getColumn(4).setMaxWidth(0);
			BATTable.getColumnModel().getColumn(4).setPreferredWidth(0);
			BATTable.getColumnModel().getColumn(4).setWidth(0);


		}else if(typeToUse==TYPE_CONFIG){

			// Mode 1: selecting the first SAS may already run the handler through the SAS
			// selection listener; the direct call covers an unchanged selection and sets
			// selectedSAS, which reinitBelongSASTables then uses to refill the dependent tables.
			if(this.isDisplayable() && SASTable.getRowCount()>0){

				SASTable.changeSelection(0, 0, false,false);
				parent.mnuCmd.setVisible(true);
				SASTable_mouseClicked(null);

			}

                        reinitBelongSASTables();

                        if (this.isDisplayable() && MediaExtentTable.getRowCount()>0){
                                parent.mnuCmd.setVisible(true);
                        }

			if(this.isDisplayable() && BASTable.getRowCount()>0){
				BASTable.changeSelection(0, 0, false,false);
				parent.mnuCmd.setVisible(true);

			}

			// SAS columns: icon column 0 pinned at 19 pixels, column 1 hidden, and columns 2 to 5
			// coloured by MyColorRenderer from the DummySAS in column 0.
			this.SASTable.getColumnModel().getColumn(0).setMinWidth(19);
			this.SASTable.getColumnModel().getColumn(0).setMaxWidth(19);
			this.SASTable.getColumnModel().getColumn(0).setPreferredWidth(19);
			this.SASTable.getColumnModel().getColumn(0).setWidth(19);

			this.SASTable.getColumnModel().getColumn(1).setMinWidth(0);
			this.SASTable.getColumnModel().getColumn(1).setMaxWidth(0);
			this.SASTable.getColumnModel().getColumn(1).setPreferredWidth(0);
			this.SASTable.getColumnModel().getColumn(1).setWidth(0);

			this.SASTable.getColumnModel().getColumn(2).setMinWidth(90);
                        this.SASTable.getColumnModel().getColumn(2).setCellRenderer(colorRender);

                        this.SASTable.getColumnModel().getColumn(3).setCellRenderer(colorRender);
                        this.SASTable.getColumnModel().getColumn(4).setCellRenderer(colorRender);
                        this.SASTable.getColumnModel().getColumn(5).setCellRenderer(colorRender);            

                        // Media extent columns follow initSasMeTableModel's row layout: 0 the
                        // extent uid (icon column), 1 the SAS uid (hidden), 2 the index fixed at
                        // 50 pixels, 3 the id string.
                        this.MediaExtentTable.getColumnModel().getColumn(0).setMinWidth(19);
                        this.MediaExtentTable.getColumnModel().getColumn(0).setMaxWidth(19);
                        this.MediaExtentTable.getColumnModel().getColumn(0).setPreferredWidth(19);
                        this.MediaExtentTable.getColumnModel().getColumn(0).setWidth(19);

                        this.MediaExtentTable.getColumnModel().getColumn(1).setMinWidth(0);
                        this.MediaExtentTable.getColumnModel().getColumn(1).setMaxWidth(0);
                        this.MediaExtentTable.getColumnModel().getColumn(1).setPreferredWidth(0);
                        this.MediaExtentTable.getColumnModel().getColumn(1).setWidth(0);

                        this.MediaExtentTable.getColumnModel().getColumn(2).setMinWidth(50);
                        this.MediaExtentTable.getColumnModel().getColumn(2).setMaxWidth(50);
                        this.MediaExtentTable.getColumnModel().getColumn(2).setPreferredWidth(50);
                        this.MediaExtentTable.getColumnModel().getColumn(2).setWidth(50);

                        this.MediaExtentTable.getColumnModel().getColumn(3).setMinWidth(90);

			// SMS columns follow initSMSTableModel: 0 the SMS uid, which SMSTableCellRender casts
			// to Long, 1 the SAS uid hidden, 2 the id string coloured by smsRenderer, and 5 the
			// SAS id hidden.
			this.SMSTable.getColumnModel().getColumn(0).setMinWidth(19);
			this.SMSTable.getColumnModel().getColumn(0).setMaxWidth(19);
			this.SMSTable.getColumnModel().getColumn(0).setPreferredWidth(19);
			this.SMSTable.getColumnModel().getColumn(0).setWidth(19);

			this.SMSTable.getColumnModel().getColumn(1).setMinWidth(0);
			this.SMSTable.getColumnModel().getColumn(1).setMaxWidth(0);
			this.SMSTable.getColumnModel().getColumn(1).setPreferredWidth(0);
			this.SMSTable.getColumnModel().getColumn(1).setWidth(0);

			this.SMSTable.getColumnModel().getColumn(2).setCellRenderer(smsRenderer);

			this.SMSTable.getColumnModel().getColumn(5).setMinWidth(0);
			this.SMSTable.getColumnModel().getColumn(5).setMaxWidth(0);
			this.SMSTable.getColumnModel().getColumn(5).setPreferredWidth(0);
			this.SMSTable.getColumnModel().getColumn(5).setWidth(0);

		}

		// BAS columns, following initBasBelongSasTableModel's layout in mode 1: 0 the DummyBAS as
		// icon column, 1 blank and hidden, 2 BAS id coloured by state, 3 SAS id hidden, 4 name, 5
		// LD/LV id, 6 partition.
		this.BASTable.getColumnModel().getColumn(0).setMinWidth(19);
		this.BASTable.getColumnModel().getColumn(0).setMaxWidth(19);
		this.BASTable.getColumnModel().getColumn(0).setPreferredWidth(19);
		this.BASTable.getColumnModel().getColumn(0).setWidth(19);

		this.BASTable.getColumnModel().getColumn(1).setMinWidth(0);
		this.BASTable.getColumnModel().getColumn(1).setMaxWidth(0);
		this.BASTable.getColumnModel().getColumn(1).setPreferredWidth(0);
		this.BASTable.getColumnModel().getColumn(1).setWidth(0);

		this.BASTable.getColumnModel().getColumn(2).setMinWidth(90);
		this.BASTable.getColumnModel().getColumn(2).setCellRenderer(colorRender);

                this.BASTable.getColumnModel().getColumn(3).setMinWidth(0);
                this.BASTable.getColumnModel().getColumn(3).setMaxWidth(0);
                this.BASTable.getColumnModel().getColumn(3).setPreferredWidth(0);
                this.BASTable.getColumnModel().getColumn(3).setWidth(0);

		// Column 4 holds the name, so it is hidden together with BAT column 5 when snapshot labels
		// are disabled.
		if(parent.getSets("enableSnapshotLabel").equals("false") ){
			this.BASTable.getColumnModel().getColumn(4).setMinWidth(0);
			this.BASTable.getColumnModel().getColumn(4).setMaxWidth(0);
			this.BASTable.getColumnModel().getColumn(4).setPreferredWidth(0);
			this.BASTable.getColumnModel().getColumn(4).setWidth(0);
		}
		this.BASTable.getColumnModel().getColumn(5).setMinWidth(60);
		this.BASTable.getColumnModel().getColumn(6).setMinWidth(60);


                // Mode 0 hides column 9, whose header tooltip in setText is the map-to text.
                if(typeToUse == TYPE_MAINTENANCE)
                {
                    this.BASTable.getColumnModel().getColumn(9).setMinWidth(0);
                    this.BASTable.getColumnModel().getColumn(9).setMaxWidth(0);
                    this.BASTable.getColumnModel().getColumn(9).setPreferredWidth(0);
                    this.BASTable.getColumnModel().getColumn(9).setWidth(0);
                }
                else if(typeToUse == TYPE_CONFIG)
                {
                    // With volume copy in mode 1, columns 7 to 11 start hidden; the divider
                    // listener in jbInit widens them when the BAS/SMS divider moves past its
                    // maximum location and hides them again otherwise.
                    if(parent.getCurrentDevice().realDevice.isVolCopySupported_EI())
                    {
                        this.BASTable.getColumnModel().getColumn(7).setMinWidth(0);
			this.BASTable.getColumnModel().getColumn(7).setMaxWidth(0);
			this.BASTable.getColumnModel().getColumn(7).setPreferredWidth(0);
			this.BASTable.getColumnModel().getColumn(7).setWidth(0);

                        this.BASTable.getColumnModel().getColumn(8).setMinWidth(0);
			this.BASTable.getColumnModel().getColumn(8).setMaxWidth(0);
			this.BASTable.getColumnModel().getColumn(8).setPreferredWidth(0);
			this.BASTable.getColumnModel().getColumn(8).setWidth(0);

                        this.BASTable.getColumnModel().getColumn(9).setMinWidth(0);
			this.BASTable.getColumnModel().getColumn(9).setMaxWidth(0);
			this.BASTable.getColumnModel().getColumn(9).setPreferredWidth(0);
			this.BASTable.getColumnModel().getColumn(9).setWidth(0);

                        this.BASTable.getColumnModel().getColumn(10).setMinWidth(0);
			this.BASTable.getColumnModel().getColumn(10).setMaxWidth(0);
			this.BASTable.getColumnModel().getColumn(10).setPreferredWidth(0);
			this.BASTable.getColumnModel().getColumn(10).setWidth(0);

                        this.BASTable.getColumnModel().getColumn(11).setMinWidth(0);
			this.BASTable.getColumnModel().getColumn(11).setMaxWidth(0);
			this.BASTable.getColumnModel().getColumn(11).setPreferredWidth(0);
			this.BASTable.getColumnModel().getColumn(11).setWidth(0);
                    }
                }

	}
	/**
	 * Public entry to reinit, followed by revalidate and repaint so the width and selection
	 * changes show at once.
	 */
	public void refresh(){
		reinit();
		this.revalidate();
		this.repaint();
	}

	/**
	 * Icon renderer: column 0 shows a selected or unselected list icon, column 1 a fixed icon,
	 * other columns no icon. Column 6 gets a K suffix, so 2048 displays as 2048K. setIcon(null)
	 * matters because this one instance renders many cells and would otherwise keep the last icon.
	 */
	class MyRendererSAS extends DefaultTableCellRenderer{

		@Override
		public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
			super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
			if(column==0){
				if(isSelected)
					setIcon(SnapshotPane.this.parent.getImageIcon("listViewSelectedIcon"));
				else
					setIcon(SnapshotPane.this.parent.getImageIcon("listViewIcon"));
			}else if(column==1){
				setIcon(SnapshotPane.this.parent.getImageIcon("listViewOnlyIcon"));
			}else{
				setIcon(null);
				if(column==6)setText(value.toString()+"K");
			}
			return this;
		}


	}


        /**
         * Builds every component once and is called only from the constructor. Tables must exist
         * before renderers and widths are set, and the SAS selection listener is added only after
         * the first SAS row is preselected, so that preselection runs no handler. The mode decides
         * the BAS model, the popup contents and the layout, and the poll thread starts last.
         */
        void jbInit() throws Exception {
                // Hands the shared date format to the device object.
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
                // Without an NDMP server connection the manual and scheduled filters are disabled
                // and only the all-BAT view can be chosen; initBATTableModel likewise refreshes
                // schedules only when that connection exists.
                if(!parent.getCurrentDevice().connectedNdmpServer) {
                    rb_AllBAT.setEnabled(true);
                    rb_Manual.setEnabled(false);
                    rb_Scheduling.setEnabled(false);
                }
                groupBATViewType.add(rb_AllBAT);
                groupBATViewType.add(rb_Manual);
                groupBATViewType.add(rb_Scheduling);

                // Each filter button refills the BAT table for selectedBAS; the handlers do
                // nothing outside mode 0 or with no BAS selected.
                rb_AllBAT.addActionListener(new SnapshotPane_rb_AllBAT_actionAdapter(this));
                rb_Manual.addActionListener(new SnapshotPane_rb_Manual_actionAdapter(this));
                rb_Scheduling.addActionListener(new SnapshotPane_rb_Scheduling_actionAdapter(this));
                rb_AllBAT.setText(parent.getProperty("configSnapshot_createImages"));
                rb_Manual.setText(parent.getProperty("configSnapshot_createByManual"));
                rb_Scheduling.setText(parent.getProperty("configSnapshot_createBySchedule"));
                radioButPane.setBackground(MainFrame.secondBackground);
                // Create dialogs are built once here; setText later relabels them through their
                // own setText.
                basFrame = new CreateBASFrame(this, parent);
                sasFrame = new CreateSASFrame(this, parent);


                // Texts come from the parent's localized properties, and the action command
                // strings are the keys jPopupMenu3_actionPerformed compares, so a renamed command
                // must be renamed there too.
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

                // One adapter instance serves the SAS popup, its twins and the SMS delete item.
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
                // Extend appears only when the device supports SAS extension;
                // SASTable_mouseClicked applies the same check to the twin item.
                if(parent.getCurrentDevice().isSnapshotSASExtendSupported())
                  jPopupMenu3.add(jMenuItem32);
                jPopupMenu3.add(jMenuItem33);
                jPopupMenu3.add(jMenuItem34);
                jPopupMenu3.add(jMenuItem35);
				jPopupMenu3.add(jMenuItemBringOnlineSAS);
				jPopupMenu3.add(this.jMenuItemRecoverSAS);
                jPopupMenu3.add(this.jMenuItemClearSuspectDataSAS);


        	    // The twins carry the same commands as the popup items, so either menu reaches the
        	    // same branch of jPopupMenu3_actionPerformed.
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

                // Read-only table over the device's shared media extent model. Tracking the
                // viewport height whenever the viewport is taller makes the table fill the scroll
                // area, so clicks and background below the last row belong to the table.
                MediaExtentTable = new JTable(parent.getCurrentDevice().tabmodMediaExtent){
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
                // SAS table over the device's shared SAS model; column 0 holds the DummySAS that
                // the click handler and MyColorRenderer read.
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
                          // Every typed character is appended, control characters included, so a
                          // slip spoils the match until the next mouse press clears the buffer.
                          secreteWord += e.getKeyChar();
                       }
                       public void keyPressed(java.awt.event.KeyEvent e){

                       }
                       public void keyReleased(java.awt.event.KeyEvent e){

                       }
                    });
                // Columns 0, 1 and 5 get the icon renderer here; reinit later assigns colorRender
                // to column 5, and setText repeats this assignment before calling reinit, so
                // column 5's final renderer depends on reinit's gate passing.
                SASTable.getColumnModel().getColumn(0).setCellRenderer(toolIconRender);
                SASTable.getColumnModel().getColumn(1).setCellRenderer(toolIconRender);
                SASTable.getColumnModel().getColumn(5).setCellRenderer(toolIconRender);
                SASTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
                SASTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
                SASTable.getTableHeader().setReorderingAllowed(false);
                SASTable.setSelectionBackground(MainFrame.selectedBackground);
                SASTable.setSelectionForeground(MainFrame.selectedForeground);
                // Single selection keeps selectedSAS tied to one row.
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
                // Preselecting row 0 here runs no handler, because the SAS selection listener is
                // added only later and only in mode 1.
                if(SASTable.getRowCount()>0)
                  SASTable.changeSelection(0,0,false, false);
                purgeFrame = new SchedulePane(parent.getProperty("snapshotSchedule_titlePurgeThreshold"), parent);
                spaceFrame = new SpaceThresholdFrame(this, parent);
                sasspaceFrame = new SASSpaceConfigFrame(this, parent);

                // BAT table over the device's shared BAT model, read-only and filling its viewport
                // like the others.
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

                // Mode 1: the BAS table shows only the selected SAS's BAS through
                // tabmodBasBelongSas, and SAS selection changes drive SASTable_mouseClicked. The
                // SMS table gets its own DefaultTableModel from an empty row vector and the
                // device's SMS column names; initSMSTableModel casts to DefaultTableModel and
                // relies on this.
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
                   // Mode 0: the BAS table uses the device's local-use BAS model and its selection
                   // changes drive BASTable_mouseClicked. SMSTable is not created in this mode.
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
                // Placeholder label; setText replaces it with the mode's own label.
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

                // SMS styling applies only when the SMS table is shown, that is mode 1 with volume
                // copy support.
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
                // Same typed-key buffer as the SAS table; BASTable_mouseReleased checks it.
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

                // Host LUN map item texts depend on redundancy and assign-by-location, but the
                // commands stay hostLunMap and hostLunMapB, which jPopupMenu1_actionPerformed maps
                // to single and non-single mapping. jMenuItem13 gets text only on redundant
                // devices, the only case in which it is added to a menu.
                jMenuItem1.setText(parent.getProperty(
                    "configSnapshot_deleteBAT"));
                jMenuItem1.setActionCommand("delBAT");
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


                // One adapter serves every BAT item, their twins and the UNMAP_BAT items created
                // per click.
                menu1Action=new SnapshotPane_jPopupMenu1_actionAdapter(this);
                jMenuItem1.addActionListener(menu1Action);
                jMenuItem11.addActionListener(menu1Action);
                jMenuItem12.addActionListener(menu1Action);
                jMenuItem13.addActionListener(menu1Action);
                jMenuItem14.addActionListener(menu1Action);
                jMenuItem15.addActionListener(menu1Action);
                jPopupMenu1.add(jMenuItem1);
                // Map items are offered only to user level 0 in mode 0; BATTable_mouseClicked
                // rebuilds this popup with the same rule.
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

                this.jMenuItemRecoverBAS.setText(parent.getProperty("configSnapshot_recoverSAS"));
                this.jMenuItemRecoverBAS.setActionCommand("recoverBAS");

                this.jMenuItemClearSuspectDataBAS.setText(parent.getProperty("configSnapshot_clearSuspectData"));
                this.jMenuItemClearSuspectDataBAS.setActionCommand("clearSuspectDataBAS");

                this.jMenuItemBASBringOnline.setText(parent.getProperty("configSnapshot_bringOnlineSAS"));
                this.jMenuItemBASBringOnline.setActionCommand("bringOnlineBAS");

                // BAS commands del, space, backup, prune, resetBAS, takeSnapshot, hostLunMapA/B,
                // hostLunUnmap, setName and setGroupLun are the strings
                // jPopupMenu2_actionPerformed compares.
                jMenuItem21.setText(parent.getProperty("configSnapshot_deleteBAS"));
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

                // The adapter is also given to the UNMAP_BAS items that BASTable_mouseClicked
                // creates.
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

                // Mode 1's popup starts with delete and space; in mode 0 BASTable_mouseClicked
                // fills the popup with the take-snapshot or group item depending on how many rows
                // are selected.
                if(typeToUse==1){
                  jPopupMenu2.add(jMenuItem21);
                  jPopupMenu2.add(jMenuItem22);
                }
                // For user level 0 in mode 1 the first map item's label names a plain, slot A or
                // primary mapping, and a second item for slot B or secondary mapping is added only
                // on redundant devices. jmenuLunMap follows them.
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
                // These texts replace the mode-specific labels just set on the 28 and 29 twins;
                // setText later applies the mode-specific labels again.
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

                // Mode 1 layout from top: SAS title, the SAS and media extent split, then the BAS
                // area. With volume copy the BAS area is a split with the SMS box and no BAS title
                // is added; otherwise the BAS title and box are added directly.
                if(typeToUse==1) {
                  LeftRightPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, groupBoxSAS, groupBoxSasMe);
                  LeftRightPane.setResizeWeight(0.5);
                  LeftRightPane.setDividerLocation(0.5);
                  LeftRightPane.setOneTouchExpandable(true);
                  this.add(panTitleSAS, null);
                  this.add(LeftRightPane, null);
                  if(!parent.getCurrentDevice().realDevice.isVolCopySupported_EI())
                    this.add(panTitleMaintainBAS, null);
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
                     // LAST_DIVIDER_LOCATION_PROPERTY changes after each completed divider move.
                     // When the divider lies beyond getMaximumDividerLocation, every column past
                     // index 6 gets 100 pixels and index 7 gets 120; otherwise they get zero
                     // width. With columns 0 to 11 that affects indices 7 to 11.
                     if(pce.getPropertyName().equals(sp_temp.LAST_DIVIDER_LOCATION_PROPERTY)) {
                         int newLocation = sp_temp.getDividerLocation();
                         Integer oldLocation = (Integer) pce.getOldValue();

                         if(newLocation > sp_temp.getMaximumDividerLocation()){
                             for(int i = 0; i < BASTable.getColumnCount(); ++i) {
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
                                    int value = 0;
                                    tableColumn.setMinWidth(value);
                                    tableColumn.setMaxWidth(value);
                                    tableColumn.setPreferredWidth(value);
                                    tableColumn.setWidth(value);                                                                                                                
                                }
                             }
                         }
                     }
                     // Every property change, not only divider moves, revalidates and repaints the
                     // BAS box.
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
			// The BAS box and title are made visible in mode 1 whichever layout was chosen.
			groupBoxBAS.setVisible(true);
                        panTitleMaintainBAS.setVisible(true);
                }
                else if(typeToUse==0) {
                  this.add(panTitleCfgBAS, null);
                  this.add(groupBoxBAS, null);

                  this.add(radioButPane, null);
                  this.add(groupBoxBAT, null);
                  groupBoxBAT.setVisible(false);
                }
                // Ancestor events pause the poll thread while the pane is out of the component
                // tree and resume it when it returns; moves are ignored.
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
                // BAT columns 0 and 1 take icons, 6 and 7 formatted times, and 3 a colour from the
                // row's BAT state.
                BATTable.getColumnModel().getColumn(0).setCellRenderer(toolIconRender);
                BATTable.getColumnModel().getColumn(1).setCellRenderer(toolIconRender);
                BATTable.getColumnModel().getColumn(6).setCellRenderer(timeRender);
                BATTable.getColumnModel().getColumn(7).setCellRenderer(timeRender);
                BATTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
                BATTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
                BATTable.getTableHeader().setReorderingAllowed(false);
                BATTable.setSelectionBackground(MainFrame.selectedBackground);
                BATTable.setSelectionForeground(MainFrame.selectedForeground);
                SASTable.getColumnModel().getColumn(2).setCellRenderer(colorRender);
                BASTable.getColumnModel().getColumn(2).setCellRenderer(colorRender);
                BATTable.getColumnModel().getColumn(3).setCellRenderer(colorRender);
                BASTable.getColumnModel().getColumn(0).setCellRenderer(toolIconRender);
                BASTable.getColumnModel().getColumn(1).setCellRenderer(toolIconRender);

                // Single selection, except in mode 0 with volume copy, where several BAS can be
                // selected for the group snapshot command.
                BASTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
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

                // In mode 0 the BAS selection listener is already registered, so this preselection
                // runs BASTable_mouseClicked(null) when the selection changes.
                if(typeToUse == 0 && BASTable.getRowCount() > 0) {
                        BASTable.changeSelection(0, 0, false, false);
                }
                if(typeToUse == 1 && parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                  SMSTable.changeSelection(0, 0, false, false);
                }

                if(BATTable.getRowCount()>0)
                  BATTable.changeSelection(0,0,false, false);

                // The pane registers itself with the device for events unless the parent is in
                // dummy mode.
                if(!parent.dummyMode) {
                  parent.getCurrentDevice().registerListenEvent(this);
                }

                // The poll thread is registered with the parent under the name SnapshotPaneInfo
                // and started; its run returns at once in dummy mode.
                snapshotPaneInforThread = new SnapshotPaneInfoThread();
                parent.registerThread(snapshotPaneInforThread, "SnapshotPaneInfo");
                snapshotPaneInforThread.start();

        }

    private static Component getSplitDivider(JSplitPane p)
    {
        // The divider is the child that is neither the left nor the right component.
        Component lc = p.getLeftComponent();
        Component rc = p.getRightComponent();
        for (int i = 0; i < p.getComponentCount(); i++)
        {
            Component c = p.getComponent(i);
            if ((c != lc) && (c != rc))
            {
                return c;
            }
        }
        // Null when no child is distinct from both the left and right components.
        return null;
    }

    /**
     * Root node for the navigation tree; setText gives it this mode's label.
     */
    public DefaultMutableTreeNode
            getRootNode()
    {
        return rootNode;
    }

    /**
     * Listener that rebuilds this pane and swaps it into the parent's view when this mode's root
     * node is selected.
     */
    public TreeSelectionListener
            getTreeSelectionListener()
    {
        return treeListener;
    }

    /**
     * Refills the media extent, BAS and, with volume copy, SMS tables for selectedSAS; with no SAS
     * selected each table is cleared through the null branch of its init method.
     */
    public
    void reinitBelongSASTables()
    {
        if ( selectedSAS != null )
        {
            initBasBelongSasTableModel(selectedSAS);
            initSasMeTableModel(selectedSAS);
            if ( parent.getCurrentDevice().realDevice.isVolCopySupported_EI() ) 
                initSMSTableModel(selectedSAS);
        }
        else
        {
            initBasBelongSasTableModel(null);
            initSasMeTableModel(null);
            if ( parent.getCurrentDevice().realDevice.isVolCopySupported_EI() ) 
                initSMSTableModel(null);
        }
    }

    /**
     * Rebuilds the device's media extent model for one SAS. The data vector is cleared in place
     * because MediaExtentTable shares the model, and fireTableDataChanged runs on every path so
     * the view never keeps stale rows. Each row holds extent uid, SAS uid, index, id string,
     * status, logical offset and size.
     */
    public
    void initSasMeTableModel(DummySAS sas)
    {

        ArrayList belongMediaExtent;
        Vector           vData;

        vData = parent.getCurrentDevice().tabmodMediaExtent.getDataVector();
        vData.clear();

        if ( sas == null ) {
            parent.getCurrentDevice().tabmodMediaExtent.fireTableDataChanged();
            return;
        }

        belongMediaExtent = sas.getBelongMediaExtent();

        if (belongMediaExtent.size() == 0) {
            parent.getCurrentDevice().tabmodMediaExtent.fireTableDataChanged();
            return;
        }

        for (int i=0; i<belongMediaExtent.size(); i++)
        {

            Vector vRow = new Vector();
            DummySASMediaExtent sase = ((DummySASMediaExtent)belongMediaExtent.get(i));

            // An extent being deleted leaves vRow empty and is skipped, so three extents with one
            // deleting give two rows.
            if ( !sase.deleting ) {
                vRow.addElement(sase.realSASMediaExtent.getMediaExtentUid());
                vRow.addElement(sase.realSASMediaExtent.getSASUid());
                vRow.addElement(String.valueOf(sase.realSASMediaExtent.getMediaExtentIndexInSAS()));
                vRow.addElement(sase.realSASMediaExtent.getMediaExtendIdString());


                vRow.addElement(sase.getStatusString());


                vRow.addElement(String.valueOf(sase.realSASMediaExtent.getLogicalOffsetOfBaseOfMediaExtent()));
                vRow.addElement(String.valueOf(sase.realSASMediaExtent.getMediaExtentSize()));
            }

            if (vRow.size() > 0)
                vData.add(vRow);

        }
        parent.getCurrentDevice().tabmodMediaExtent.fireTableDataChanged();
    }


    public
    JTable getSASMeTable()
    {
        return MediaExtentTable;
    }

    public
    JTable getSMSTable()
    {
        return SMSTable;
    }

    /**
     * Rebuilds the SMS table's DefaultTableModel for one SAS; null clears it. An SMS is listed
     * only when it is not being deleted, has no source BAT, and either has no destination BAS or
     * is remote. Column 0 gets the SMS uid, which SMSTableCellRender casts to Long, and the
     * partition column shows N/A for index -1.
     */
    public
    void initSMSTableModel(DummySAS sas)
    {
        ArrayList belongSMS;

        Vector           vData;


        if (sas == null) {
            ((DefaultTableModel)SMSTable.getModel()).getDataVector().clear();
            ((DefaultTableModel)SMSTable.getModel()).fireTableDataChanged();
            return;
        }

        belongSMS = sas.getBelongSMS();


        vData = ((DefaultTableModel)SMSTable.getModel()).getDataVector();
        vData.clear();
        ((DefaultTableModel)SMSTable.getModel()).fireTableDataChanged();

        if ( belongSMS.size() == 0 ) return;

        Iterator itr = belongSMS.iterator();
        while ( itr.hasNext() )
        {
            Vector vRow = new Vector();

            DummySMS sms = (DummySMS)itr.next();
            for ( int i=0; i< parent.getCurrentDevice().colSMS.size(); i++)
            {
                if ( !sms.deleting && sms.getSrcBAT() == null &&
                     ( sms.getDestBAS() == null || sms.realSMS.isRemote() )) {
                    vRow.addElement( sms.realSMS.getSMSUid());
                    vRow.addElement( sms.realSMS.getSASUid());
                    vRow.addElement( sms.realSMS.getSMSIdString());
                    vRow.addElement( sms.realSMS.getLdLvIdString());
                    vRow.addElement((sms.realSMS.getPartitionIndex()!=-1? (Object) Integer.valueOf(sms.realSMS.getPartitionIndex()) : "N/A"));
                    vRow.addElement( sms.realSMS.getSASIdString() );
                }
            }
            if ( vRow.size() > 0 ) vData.add(vRow);
        }
        ((DefaultTableModel)SMSTable.getModel()).fireTableDataChanged();
    }

    /**
     * Rebuilds tabmodBasBelongSas with the BAS of one SAS that are not being deleted and are for
     * local use; null clears it. Columns: 0 the DummyBAS itself, 1 blank, 2 BAS id, 3 SAS id, 4
     * name, 5 LD/LV id, 6 partition or N/A, 7 BAT count, 8 Yes/No active, 9 Y/N mapped, 10
     * comment, 11 mount state. reinit, the setName branch and the header tooltips depend on these
     * indices.
     */
    public
    void initBasBelongSasTableModel(DummySAS sas)
    {
        ArrayList           belongBAS;

        Vector              vData;


        if (sas == null)
        {
            parent.getCurrentDevice().tabmodBasBelongSas.getDataVector().clear();
            parent.getCurrentDevice().tabmodBasBelongSas.fireTableDataChanged();
            return;
        }

        belongBAS = sas.getBelongBAS();

        vData = parent.getCurrentDevice().tabmodBasBelongSas.getDataVector();
        vData.clear();

        Iterator itr = belongBAS.iterator();
        while ( itr.hasNext() )
        {
            Vector vRow = new Vector();

            DummyBAS bas = (DummyBAS)itr.next();

            for ( int i=0; i< parent.getCurrentDevice().colBAS.size(); i++)
            {
                if ( !bas.deleting && bas.realBAS.isBASForLocalUse() ) {
                    vRow.addElement(bas);
                    vRow.addElement(" ");
                    vRow.addElement(String.valueOf(bas.realBAS.getBASIdString()));
                    vRow.addElement(String.valueOf(bas.realBAS.getSASIdString()));
                    vRow.addElement(bas.realBAS.getName());
                    vRow.addElement(bas.realBAS.getLdLvIdString());
                    vRow.addElement((bas.realBAS.getPartitionIndex()!=-1? (new Integer(bas.realBAS.getPartitionIndex())):new String( "N/A")));
                    // Activated-and-valid BAT count over the global maximum; 3 of 32 displays as 3
                    // / 32.
                    vRow.addElement( bas.realBAS.getCurrentActivatedAndValidBATCnt() + " / " + bas.getGlobalMaxActBATCount());
                    vRow.addElement( (bas.realBAS.isActive())? "Yes":"No");
                    if ( bas.getLunMap().size() > 0 )
                        vRow.addElement("Y");
                    else
                        vRow.addElement("N");
                    vRow.addElement(bas.realBAS.getComment());
                    vRow.addElement(bas.getMountStateString());
                }
            }
            if (vRow.size() > 0) vData.add(vRow);
        }
        parent.getCurrentDevice().tabmodBasBelongSas.fireTableDataChanged();
    }

    /**
     * Fills the shared BAT model with the BATs of one BAS, filtered by the radio buttons. A null
     * BAS returns before the model is touched, so the table keeps its previous rows. BATs are
     * matched by BAS uid, sorted by the batIndex comparator and split into scheduled and
     * unscheduled, and each listed BAT becomes a row whose column 0 is the DummyBAT itself.
     */
    public
    void initBATTableModel(DummyBAS bas)
    {
        ArrayList batlist    = new ArrayList();
        ArrayList filteredList = null;

        if ( bas == null ) return;

        Iterator itr = parent.getCurrentDevice().BATs.values().iterator();
        while (itr.hasNext()) {
            DummyBAT b = (DummyBAT)itr.next();
            if ( b.realBAT.getBASUid() == bas.realBAS.getBASUid() && !b.deleting ) batlist.add(b);
        }

        SnapshotComparator sc = new SnapshotComparator("batIndex");
        Collections.sort( batlist, sc );

        HashMap scheduledBats = new HashMap();
        Collection unscheduledBats  = new ArrayList();

        // With an NDMP server connected, the device's schedules are refreshed first; a failure is
        // ignored and the data already held is used.
        if ( parent.getCurrentDevice().connectedNdmpServer ) {
            try {
                parent.getCurrentDevice().updateSchedules();
            } catch (Exception e) {
                // ignore
            }
        }

    	Iterator batitr = batlist.iterator();
    	DummyBAT temDBat = null;
    	while(batitr.hasNext()){
    		temDBat = (DummyBAT) batitr.next();
    		// A BAT counts as scheduled when both its name and comment are non-empty. The map is
    		// keyed by BAT id string, so if two BATs shared an id only the later would stay in the
    		// map and the earlier would be treated as unscheduled.
    		if(temDBat.realBAT.getName().length()>0 && temDBat.realBAT.getComment().length()>0){
    			scheduledBats.put(temDBat.realBAT.getBATIdString(), temDBat );
    		}
    	}
    	batitr = batlist.iterator();
    	while( batitr.hasNext() ){
    		temDBat = (DummyBAT) batitr.next();
    		if(!scheduledBats.containsValue(temDBat))
    			unscheduledBats.add(temDBat);
    	}
    	// The all view reuses batlist, already sorted; the other two lists are sorted again with
    	// the same comparator because a HashMap keeps no order.
    	if(rb_AllBAT.isSelected()){
    		filteredList=batlist;
    	} else if(rb_Manual.isSelected()){
    		ArrayList sortedarry = new ArrayList();
    		for ( Iterator it = unscheduledBats.iterator(); it.hasNext(); ) {
                sortedarry.add( (DummyBAT) it.next());
            }
            Collections.sort( sortedarry, sc );
            filteredList = sortedarry;
    	} else if(rb_Scheduling.isSelected()){
    		ArrayList sortedarry = new ArrayList();
    		for ( Iterator it = scheduledBats.values().iterator(); it.hasNext(); ) {
                sortedarry.add( (DummyBAT) it.next());
            }
            Collections.sort( sortedarry, sc );
            filteredList = sortedarry;
    	}


        Vector vData = parent.getCurrentDevice().tabmodBAT.getDataVector();
        // Cleared in place because BATTable shares tabmodBAT; the fire at the end refreshes the
        // view.
        vData.clear();

        Iterator itraa = filteredList.iterator();
        while ( itraa.hasNext() )
        {
            Vector vRow = new Vector();

            DummyBAT tmpBAT = (DummyBAT)itraa.next();
            for ( int i=0; i< parent.getCurrentDevice().colBAT.size(); i++)
            {
                // A BAT is shown only when it is active or has an actual activation time, is not
                // being deleted, and has a creation time above 0.
                if ( (tmpBAT.realBAT.isActive() || tmpBAT.realBAT.getActActualTime()>0) && !tmpBAT.deleting
                    && tmpBAT.realBAT.getCreateTime() > 0) {
                    vRow.addElement( tmpBAT );
                    vRow.addElement( " ");
                    vRow.addElement( String.valueOf( tmpBAT.realBAT.getIndexOfBAT()) );
                    vRow.addElement( tmpBAT.realBAT.getBATIdString());
                    vRow.addElement( tmpBAT.realBAT.getBASIdString());
                    vRow.addElement( tmpBAT.realBAT.getName() );
                    // A non-zero schedule time adds a plus sign to the actual time, so 500 becomes
                    // 500+; MyRenderer2 strips it and appends (Scheduled) to the date.
                    if (tmpBAT.realBAT.getActScheduleTime() != 0) {
                        vRow.addElement( tmpBAT.realBAT.getActActualTime() + "+");
                    } else {
                        vRow.addElement( tmpBAT.realBAT.getActActualTime() +"");
                    }
                    vRow.addElement( tmpBAT.realBAT.getLastModifyTime() +"");
                    if ( tmpBAT.getLunMap().size() > 0 )
                        vRow.addElement("Y");
                    else
                        vRow.addElement("N");
                    vRow.addElement(tmpBAT.realBAT.getComment());
                }
            }

            if (vRow.size() > 0)
                vData.add(vRow);
        }
        parent.getCurrentDevice().tabmodBAT.fireTableDataChanged();
    }

    /**
     * Puts the media extent scroll pane back as the box's only child and restores the 200 by 200
     * preferred size.
     */
    void closeSasMeDetails_actionPerformed(ActionEvent e) {
        groupBoxSasMe.removeAll();
        groupBoxSasMe.add(jScrollPaneSasMe);
        groupBoxSasMe.setPreferredSize(new Dimension(200, 200));
        groupBoxSasMe.revalidate();
        groupBoxSasMe.repaint();
    }

    /**
     * Same restore for the SAS box and its scroll pane.
     */
    void closeSASDetails_actionPerformed(ActionEvent e) {
        groupBoxSAS.removeAll();
        groupBoxSAS.add(jScrollPaneSAS);
        groupBoxSAS.setPreferredSize(new Dimension(200, 200));
        groupBoxSAS.revalidate();
        groupBoxSAS.repaint();
    }

    /**
     * Selects the clicked SMS row, or row 0 with a null event. Only a popup trigger or the right
     * button on a valid row looks the SMS up by the uid in column 0, sets selectedSMS and shows
     * the delete popup, so a left click leaves selectedSMS unchanged.
     */
    public void SMSTable_mouseClicked(MouseEvent e)
    {
        Iterator itr;
        int             selectedRow;
        int             row, col, chNum;
        selectedRow = SMSTable.getSelectedRow();
        if (selectedRow == -1 || selectedRow >= SMSTable.getRowCount())
            selectedRow = 0;

        row=col=chNum=0;
        if (e != null)
        {
            row = SMSTable.rowAtPoint(new Point(e.getX(), e.getY()));
            col = SMSTable.columnAtPoint(new Point(e.getX(), e.getY()));
        }
        SMSTable.changeSelection(row, col, false, false);
        if ( e != null && (e.isPopupTrigger() || (e.getButton() == MouseEvent.BUTTON3))
              && row >= 0 && row < SMSTable.getRowCount() )
        {
            itr = parent.getCurrentDevice().SMSs.values().iterator();
            while ( itr.hasNext() )
            {
                DummySMS sms = (DummySMS)itr.next();
                // The uid is matched by parsing the cell's text as a long, so any numeric cell
                // type whose toString parses works.
                if ( sms.realSMS.getSMSUid() ==  Long.valueOf(SMSTable.getModel().getValueAt(row,0).toString()).longValue() ) {
                    selectedSMS = sms;
                    break;
                }
            }
            jPopupMenuSMS.show(SMSTable, e.getX(), e.getY());
            return;
        }

    }

    /**
     * Sets selectedSASMe from the clicked row. The row selected before the click, with -1 or an
     * out-of-range value turned into 0, is the fallback when the clicked row yields no extent of
     * selectedSAS, for example a click below the last row.
     */
    public void SASMeTable_mouseClicked(MouseEvent e)
    {
        int             selectedRow;
        int             row, col, chNum;
        selectedRow = MediaExtentTable.getSelectedRow();

        if( selectedRow==-1 || selectedRow>=MediaExtentTable.getRowCount()){
            selectedRow=0;
        }

        row=col=chNum=0;
        if (e != null)
        {
            row = MediaExtentTable.rowAtPoint(new Point(e.getX(), e.getY()));
            col = MediaExtentTable.columnAtPoint(new Point(e.getX(), e.getY()));
        }

        MediaExtentTable.changeSelection(row, col, false, false);
        if ( row >= 0 && row < MediaExtentTable.getRowCount() ) {
            selectedSASMe = findSASMe(MediaExtentTable.getModel().getValueAt(row, 0));
        } else {
            selectedSASMe = null;
        }

        if ( selectedSASMe == null ) {
            if ( selectedRow >= 0 && selectedRow < MediaExtentTable.getRowCount() ) {
                selectedSASMe = findSASMe(MediaExtentTable.getModel().getValueAt(selectedRow, 0));
            }
        }

    }


    /**
     * Searches selectedSAS's extents for the uid. Comparing String.valueOf forms lets a boxed Long
     * and any other boxing of the same number match. Returns null when no SAS is selected, the uid
     * is null or nothing matches.
     */
    private DummySASMediaExtent findSASMe(Object uid)
    {
        if (selectedSAS == null || uid == null) return null;
        for (Object o : selectedSAS.getBelongMediaExtent()) {
            DummySASMediaExtent me = (DummySASMediaExtent) o;
            if (String.valueOf(me.realSASMediaExtent.getMediaExtentUid()).equals(String.valueOf(uid)))
                return me;
        }
        return null;
    }

    /**
     * Clearing the buffer at mouse press and checking it at release means the characters must be
     * typed while the mouse button is held down.
     */
    public void SASTable_mousePressed(MouseEvent e)
    {
        secreteWord = "";
    }

    public
    void SASTable_mouseReleased(MouseEvent e)
    {
        // A case-insensitive match, followed by a Yes in the confirmation, resets the selected
        // SAS.
        if (secreteWord.equalsIgnoreCase(secreteAnswer))
        {
            if (msg.showConfirmDialog(parent.getProperty("configSnapshotPanel_askResetSC") ,parent.getProperty("notificationDialogTitle_Question"),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION )
            {
                resetSAS();
            }
        }
    }

    /**
     * Handles SAS clicks and, with a null event, SAS selection changes. Behind the same gate as
     * reinit it selects the row under the pointer or keeps the current selection, sets selectedSAS
     * from column 0, sets item states, refills the dependent tables, rebuilds the command menu,
     * shows the popup, and finally applies product and SAS-type restrictions.
     */
    public void SASTable_mouseClicked(MouseEvent e) {
        if(parent==null) return;
        if((parent.getCurrentDevice().supportSnapshot == false) || (parent.UserLevel != 0) || (parent.isKeyShowSupport() == false) || (CommonProperties.isAllOpen == false))
            return;
        int r = 0;
        int c = 0;
        r = SASTable.getSelectedRow();


        if(e != null) {
            r = SASTable.rowAtPoint(new Point(e.getX(), e.getY()));
            c = SASTable.columnAtPoint(new Point(e.getX(), e.getY()));
        }
        // r is -1 when the click falls below the last row; the selection is then cleared and
        // selectedSAS becomes null.
        if(r != -1)
            SASTable.changeSelection(r, 0, false, false);
        else
            SASTable.clearSelection();
        selectedSAS = null;
        try {
            // An out-of-range row, -1 included, makes getValueAt throw; the catch turns that into
            // no selection.
            selectedSAS = (DummySAS) SASTable.getValueAt(r, 0);
        } catch (Exception ex) {
            selectedSAS = null;
        }
        // With no SAS selected only create is enabled, since every other item acts on a selected
        // SAS.
        if(selectedSAS == null) {
            jMenuItem31.setEnabled(true);
            jMenuItem32.setEnabled(false);
            jMenuItem33.setEnabled(false);
            jMenuItem34.setEnabled(false);
            jMenuItem35.setEnabled(false);

            jMenuItemBringOnlineSAS.setEnabled(false);
            jMenuItemRecoverSAS.setEnabled(false);
            jMenuItemClearSuspectDataSAS.setEnabled(false);


            jMenuItem31_mnu.setEnabled(true);
            jMenuItem32_mnu.setEnabled(false);
            jMenuItem33_mnu.setEnabled(false);
            jMenuItem34_mnu.setEnabled(false);
            jMenuItem35_mnu.setEnabled(false);

            jMenuItemBringOnlineSAS_mnu.setEnabled(false);
            jMenuItemRecoverSAS_mnu.setEnabled(false);
            jMenuItemClearSuspectDataSAS_mnu.setEnabled(false);


        } else {
            jMenuItem31.setEnabled(false);
            jMenuItem32.setEnabled(true);
            jMenuItem33.setEnabled(true);
            jMenuItem34.setEnabled(true);
            jMenuItem35.setEnabled(true);

            jMenuItem31_mnu.setEnabled(false);
            jMenuItem32_mnu.setEnabled(true);
            jMenuItem33_mnu.setEnabled(true);
            jMenuItem34_mnu.setEnabled(true);
            jMenuItem35_mnu.setEnabled(true);

  
            // Bring online needs the supportBringOnline setting to be the string true and the SAS
            // to be offline; recover follows isInconsistencies and clear suspect data follows
            // isRecoveredButDataSuspected.
            if(parent.getSets("supportBringOnline").equals("true") && 
                    selectedSAS.realSAS.isOnline() == false) {
                jMenuItemBringOnlineSAS.setEnabled(true);
                jMenuItemBringOnlineSAS_mnu.setEnabled(true);
            } else {
                jMenuItemBringOnlineSAS.setEnabled(false);
                jMenuItemBringOnlineSAS_mnu.setEnabled(false);
            }
            
            if(selectedSAS.realSAS.isInconsistencies()) {
                jMenuItemRecoverSAS.setEnabled(true);
                jMenuItemRecoverSAS_mnu.setEnabled(true);
            } else {
                jMenuItemRecoverSAS.setEnabled(false);
                jMenuItemRecoverSAS_mnu.setEnabled(false);
            }
            if(selectedSAS.realSAS.isRecoveredButDataSuspected()) {
                jMenuItemClearSuspectDataSAS.setEnabled(true);
                jMenuItemClearSuspectDataSAS_mnu.setEnabled(true);
            } else {
                jMenuItemClearSuspectDataSAS.setEnabled(false);
                jMenuItemClearSuspectDataSAS_mnu.setEnabled(false);
            }



            // selectedSAS is non-null in this branch; the SMS table is refilled only with volume
            // copy support.
            if (selectedSAS != null) {
                initSasMeTableModel(selectedSAS);

                initBasBelongSasTableModel(selectedSAS);

                if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                    initSMSTableModel(selectedSAS);
                }
            }
            BASTable.revalidate();
            BASTable.repaint();
            SMSTable.revalidate();
            SMSTable.repaint();
            MediaExtentTable.revalidate();
            MediaExtentTable.repaint();

        }

        // The twins are re-added on every click because the previous click moved them into mnuCmd,
        // which removed them from this popup.
        jPopupMenu3_mnu.add(jMenuItem31_mnu);
        if(parent.getCurrentDevice().isSnapshotSASExtendSupported())
            jPopupMenu3_mnu.add(jMenuItem32_mnu);
        jPopupMenu3_mnu.add(jMenuItem33_mnu);
        jPopupMenu3_mnu.add(jMenuItem34_mnu);
        jPopupMenu3_mnu.add(jMenuItem35_mnu);
        
        jPopupMenu3_mnu.add(jMenuItemBringOnlineSAS_mnu);
        jPopupMenu3_mnu.add(jMenuItemRecoverSAS_mnu);
        jPopupMenu3_mnu.add(jMenuItemClearSuspectDataSAS_mnu);
        
        // mnuCmd is emptied first so only the SAS items remain in it.
        parent.mnuCmd.removeAll();

        // each add moves the first item out of the popup menu, until it is empty
        while(jPopupMenu3_mnu.getComponentCount() > 0)
        {
            parent.mnuCmd.add((JMenuItem)jPopupMenu3_mnu.getComponent(0));
        }
        parent.mnuCmd.setVisible(true);

        if(e != null) {
            // The popup opens on a platform popup trigger, on the right button, or on a left click
            // in icon column 0.
            if (e.isPopupTrigger() || (e.getButton() == MouseEvent.BUTTON3) || ((c == 0) && (e.getButton() == MouseEvent.BUTTON1)))
                jPopupMenu3.show(SASTable, e.getX(), e.getY()); // show popup menu
        }

        // These restrictions run after the enables above and override them. Product level 0 or an
        // expiry day of 65535 or 65534 disables create, extend and create BAS; otherwise a remote
        // or pool SAS disables create, extend, create BAS and space, and a pool SAS also disables
        // delete.
        if ((parent.getCurrentDevice().getProductLevel() == 0) || (parent.getCurrentDevice().getDataServiceExpiredDay() == 65535) || (parent.getCurrentDevice().getDataServiceExpiredDay() == 65534)) {
            jMenuItem31.setEnabled(false);
            jMenuItem32.setEnabled(false);
            jMenuItem35.setEnabled(false);
            jMenuItem31_mnu.setEnabled(false);
            jMenuItem32_mnu.setEnabled(false);
            jMenuItem35_mnu.setEnabled(false);
        }
        else if((selectedSAS != null) && (selectedSAS.realSAS.isSASMERemote() || selectedSAS.realSAS.isPool())) {
            jMenuItem31.setEnabled(false);
            jMenuItem32.setEnabled(false);
            jMenuItem35.setEnabled(false);
            jMenuItem33.setEnabled(false);
            jMenuItem31_mnu.setEnabled(false);
            jMenuItem32_mnu.setEnabled(false);
            jMenuItem35_mnu.setEnabled(false);
            jMenuItem33_mnu.setEnabled(false);
            if (selectedSAS.realSAS.isPool()) {
                jMenuItem34.setEnabled(false);
                jMenuItem34_mnu.setEnabled(false);
            }
        } else {
            if(jMenuItem31.isEnabled())
                jMenuItem31.setEnabled(true);
            if(jMenuItem32.isEnabled())
                jMenuItem32.setEnabled(true);
            if(jMenuItem35.isEnabled())
                jMenuItem35.setEnabled(true);
            if(jMenuItem33.isEnabled())
                jMenuItem33.setEnabled(true);
            if(jMenuItem31_mnu.isEnabled())
                jMenuItem31_mnu.setEnabled(true);
            if(jMenuItem32_mnu.isEnabled())
                jMenuItem32_mnu.setEnabled(true);
            if(jMenuItem35_mnu.isEnabled())
                jMenuItem35_mnu.setEnabled(true);
            if(jMenuItem33_mnu.isEnabled())
                jMenuItem33_mnu.setEnabled(true);
        }

    }

    /**
     * Clears the typed buffer, as for the SAS table.
     */
    public void BASTable_mousePressed(MouseEvent e) {
        secreteWord = "";
    }

    public void BASTable_mouseReleased(MouseEvent e) {

        if (secreteWord.equalsIgnoreCase(secreteAnswer))
        {
            // The literals 0 and 3 are JOptionPane's YES_NO_OPTION and QUESTION_MESSAGE, and a
            // result of 0 is YES_OPTION.
            int i = msg.showConfirmDialog(parent.getProperty("configSnapshotPanel_askResetSS"),
                    parent.getProperty("notificationDialogTitle_Question"),
                    0, 3);
            if(i==0)
                resetBAS();
        }
    }

    /**
     * Handles BAS clicks and, with a null event, mode 0 selection changes. It collects every
     * selected BAS, takes selectedBAS from the selected row rather than the clicked one, sets item
     * states from the BAS flags, refills the BAT table in mode 0, rebuilds the unmap submenus and
     * the command menu, shows the popup, and lastly applies expiry and rollback restrictions.
     */
    void BASTable_mouseClicked(MouseEvent e) {
        if(parent==null) return;
        if((parent.getCurrentDevice().supportSnapshot == false) || (parent.UserLevel != 0) || (parent.isKeyShowSupport() == false) || (CommonProperties.isAllOpen == false))
            return;
        selectedBASs.clear();
        DummyBAS temp;
        // The list is rebuilt on every call, and contains keeps each DummyBAS once.
        for (int i = 0; i < BASTable.getSelectedRowCount(); i++) {
            temp = (DummyBAS) BASTable.getValueAt(BASTable.getSelectedRows()[i], 0);
            if(!selectedBASs.contains(temp))
                selectedBASs.add(temp); // skip duplicates
        }

        // No selection or a stale index ends the handler before any menu is touched.
        if (BASTable.getSelectedRow() == -1 || BASTable.getSelectedRow() >= BASTable.getRowCount()) return;
        int r = BASTable.getSelectedRow();
        int c = 0;
        if (BASTable.getRowCount() == 0) return;

        // The click point only supplies the column used by the icon-column popup rule; the BAS
        // comes from the selection.
        if (e != null) {
            r = BASTable.rowAtPoint(new Point(e.getX(), e.getY()));
            c = BASTable.columnAtPoint(new Point(e.getX(), e.getY()));
        }

        if (BASTable.getSelectedRow() < 0) return;
        selectedBAS = (DummyBAS) BASTable.getValueAt(BASTable.getSelectedRow(), 0);
        BATTable.revalidate();
        BATTable.repaint();

        if (selectedBAS == null) {
            parent.mnuCmd.setVisible(false);
            return;
        }

        jMenuItem21.setEnabled(true);
        jMenuItem26.setEnabled(true);

        jMenuItem21_mnu.setEnabled(true);
        jMenuItem26_mnu.setEnabled(true);


        if(parent.getSets("supportBringOnline").equals("true") && 
                selectedBAS.realBAS.isOnline() == false) {
            jMenuItemBASBringOnline.setEnabled(true);
            jMenuItemBASBringOnline_mnu.setEnabled(true);
        } else {
            jMenuItemBASBringOnline.setEnabled(false);
            jMenuItemBASBringOnline_mnu.setEnabled(false);
        }
        
        if(selectedBAS.realBAS.isInconsistencies()) {
            jMenuItemRecoverBAS.setEnabled(true);
            jMenuItemRecoverBAS_mnu.setEnabled(true);
        } else {
            jMenuItemRecoverBAS.setEnabled(false);
            jMenuItemRecoverBAS_mnu.setEnabled(false);
        }
        if(selectedBAS.realBAS.isRecoveredButDataSuspected()) {
            jMenuItemClearSuspectDataBAS.setEnabled(true);
            jMenuItemClearSuspectDataBAS_mnu.setEnabled(true);
        } else {
            jMenuItemClearSuspectDataBAS.setEnabled(false);
            jMenuItemClearSuspectDataBAS_mnu.setEnabled(false);
        }

        if(selectedBAS.realBAS.isInconsistenciesOwnedSAS()) {
            jMenuItemRecoverBASOwnedSAS.setEnabled(true);
            jMenuItemRecoverBASOwnedSAS_mnu.setEnabled(true);
        } else {
            jMenuItemRecoverBASOwnedSAS.setEnabled(false);
            jMenuItemRecoverBASOwnedSAS_mnu.setEnabled(false);
        }
        if(selectedBAS.realBAS.isRecoveredButDataSuspectedOwnedSAS()) {
            jMenuItemClearSuspectDataBASOwnedSAS.setEnabled(true);
            jMenuItemClearSuspectDataBASOwnedSAS_mnu.setEnabled(true);
        } else {
            jMenuItemClearSuspectDataBASOwnedSAS.setEnabled(false);
            jMenuItemClearSuspectDataBASOwnedSAS_mnu.setEnabled(false);
        }


        jMenuItem27.setEnabled(true);
        jMenuItem27_mnu.setEnabled(true);


        // In mode 0 the BAT table follows the selected BAS.
        if (typeToUse == 0) {
            if (selectedBAS != null) {
                initBATTableModel(selectedBAS);
            }
        }

        BATTable.revalidate();
        BATTable.repaint();

        // The command-menu popup is rebuilt from scratch: mode 1 gets delete and space and, for
        // user level 0, the map items, with the second one only on redundant devices.
        jPopupMenu2_mnu.removeAll();

        if (typeToUse == 1)
        {
            jPopupMenu2_mnu.add(jMenuItem21_mnu);
            jPopupMenu2_mnu.add(jMenuItem22_mnu);
        }
        if (parent.UserLevel == 0 && typeToUse == 1)
        {
            jPopupMenu2_mnu.add(jMenuItem28_mnu);
            if (parent.getCurrentDevice().isRedundantEnabled())  {
                jPopupMenu2_mnu.add(jMenuItem29_mnu);
            }
        }


        // One unmap item per mapping entry. An entry holds channel, id, LUN and filter index, -1
        // meaning no filter, and the command UNMAP_BAS i carries its position. Entry {2, 0, 5, -1}
        // at position 1 reads CHL 2 / ID 0 / LUN 5 with command UNMAP_BAS 1, and a filter index of
        // 3 would add / FILTER 3.
        Vector all = selectedBAS.getLunMap();

        jmenuLunMap_mnu.removeAll();
        jmenuLunMap_mnu.setVisible(false);
        jmenuLunMap.removeAll();
        jmenuLunMap.setVisible(false);

        if (all.size() > 0)
        {
            JMenuItem menu = null;
            JMenuItem menu_mnu = null;
            String command = "";
            for (int i = 0; i < all.size(); i++)
            {
                int[] iii = (int[]) (int[]) all.get(i);
                menu = new JMenuItem();
                menu_mnu = new JMenuItem();
                if(iii[3] == -1)
                {
                    menu.setText("CHL " + String.valueOf(iii[0]) + " / ID " + String.valueOf(iii[1]) + " / LUN " + String.valueOf(iii[2]));
                    menu_mnu.setText("CHL " + String.valueOf(iii[0]) + " / ID " + String.valueOf(iii[1]) + " / LUN " + String.valueOf(iii[2]));
                }
                else
                {
                    menu.setText("CHL " + String.valueOf(iii[0]) + " / ID " + String.valueOf(iii[1]) + " / LUN " + String.valueOf(iii[2]) + " / FILTER " + String.valueOf(iii[3]));
                    menu_mnu.setText("CHL " + String.valueOf(iii[0]) + " / ID " + String.valueOf(iii[1]) + " / LUN " + String.valueOf(iii[2]) + " / FILTER " + String.valueOf(iii[3]));
                }
                command = "UNMAP_BAS " + i;
                menu.setActionCommand(command);
                menu_mnu.setActionCommand(command);
                menu.addActionListener(menu2Action);
                menu_mnu.addActionListener(menu2Action);
                jmenuLunMap_mnu.add(menu);
                jmenuLunMap.add(menu_mnu);
            }
            jmenuLunMap_mnu.setVisible(true);
            jmenuLunMap.setVisible(true);
            if (typeToUse == 1){
                jPopupMenu2_mnu.add(jmenuLunMap_mnu);
            }
        }
        // In mode 0 both popups are replaced: several selected rows offer only the group snapshot
        // item, a single row only take snapshot.
        if (typeToUse == 0)
        {
            if (BASTable.getSelectedRowCount() > 1)
            {
                jPopupMenu2_mnu.removeAll();
                jPopupMenu2_mnu.add(jMenuItem211_mnu);
                jPopupMenu2.removeAll();
                jPopupMenu2.add(jMenuItem211);
            }
            else if(BASTable.getSelectedRowCount() == 1)
            {
                jPopupMenu2_mnu.removeAll();
                jPopupMenu2_mnu.add(jMenuItem27_mnu);
                jPopupMenu2.removeAll();
                jPopupMenu2.add(jMenuItem27);
            }
        }
        if(typeToUse == 1)
            jPopupMenu2_mnu.add(jMenuItem210_mnu);

        // mnuCmd is emptied first so only the BAS items remain in it.
        parent.mnuCmd.removeAll();

        // each add moves the first item out of the popup menu, until it is empty
        while(jPopupMenu2_mnu.getComponentCount() > 0)
        {
            parent.mnuCmd.add((JMenuItem)jPopupMenu2_mnu.getComponent(0));
        }
        parent.mnuCmd.setVisible(true);

        if (e != null) {
            if (e.isPopupTrigger() || (e.getButton() == MouseEvent.BUTTON3) || ((c == 0) && (e.getButton() == MouseEvent.BUTTON1)))
                jPopupMenu2.show(BASTable, e.getX(), e.getY()); // show popup menu
        }

        // An expiry day of 65535 or 65534 disables reset, take snapshot and group items. Otherwise
        // delete, space, reset, take snapshot and set name are disabled while the BAS is in
        // rollback, the map items need a map code of 1, and the group item also needs more than
        // one selected BAS.
        if ((parent.getCurrentDevice().getDataServiceExpiredDay() == 65535) || (parent.getCurrentDevice().getDataServiceExpiredDay() == 65534)) {
            jMenuItem26.setEnabled(false);
            jMenuItem27.setEnabled(false);
            jMenuItem26_mnu.setEnabled(false);
            jMenuItem27_mnu.setEnabled(false);
            jMenuItem211.setEnabled(false);
            jMenuItem211_mnu.setEnabled(false);
        }
        else
        {
            jMenuItem21.setEnabled(!selectedBAS.rollBack());
            jMenuItem21_mnu.setEnabled(!selectedBAS.rollBack());
            jMenuItem22.setEnabled(!selectedBAS.rollBack());
            jMenuItem22_mnu.setEnabled(!selectedBAS.rollBack());
            jMenuItem26.setEnabled(!selectedBAS.rollBack());
            jMenuItem27.setEnabled(!selectedBAS.rollBack());
            jMenuItem28.setEnabled((selectedBAS == null) ? false : (selectedBAS.getCodeOfCanDoOp("map") == 1));
            jMenuItem29.setEnabled((selectedBAS == null) ? false : (selectedBAS.getCodeOfCanDoOp("map") == 1));
            jMenuItem26_mnu.setEnabled(!selectedBAS.rollBack());
            jMenuItem27_mnu.setEnabled(!selectedBAS.rollBack());
            jMenuItem28_mnu.setEnabled((selectedBAS == null) ? false : (selectedBAS.getCodeOfCanDoOp("map") == 1));
            jMenuItem29_mnu.setEnabled((selectedBAS == null) ? false : (selectedBAS.getCodeOfCanDoOp("map") == 1));
            jMenuItem210.setEnabled(!selectedBAS.rollBack());
            jMenuItem210_mnu.setEnabled(!selectedBAS.rollBack());
            jMenuItem211.setEnabled((!selectedBAS.rollBack()) && (selectedBASs.size() > 1));
            jMenuItem211_mnu.setEnabled((!selectedBAS.rollBack()) && (selectedBASs.size() > 1));
        }
    }

    /**
     * Handles BAT clicks behind the same gate as reinit. With a selection present it takes the BAT
     * under the pointer, or the selected row's BAT when the pointer is off the rows; a null event
     * uses row 0. A left double-click while labels are enabled stops there; any other click
     * rebuilds the unmap submenus and both menus, records the selected BATs for delBAT, fills the
     * command menu and may show the popup.
     */
    void BATTable_mouseClicked(MouseEvent e) {
        if (parent != null && parent.getCurrentDevice().supportSnapshot && parent.UserLevel == 0
                && parent.isKeyShowSupport() && CommonProperties.isAllOpen) {
            int selectedRow = BATTable.getSelectedRow();
            if (selectedRow != -1 && selectedRow < BATTable.getRowCount()) {
                int column = 0;
                int rowAtPoint;
                if (e != null) {
                    rowAtPoint = BATTable.rowAtPoint(new Point(e.getX(), e.getY()));
                    column = BATTable.columnAtPoint(new Point(e.getX(), e.getY()));
                } else {
                    rowAtPoint = 0;
                }
                // rowAtPoint returns -1 outside the rows, which leads to the selected-row fallback
                // below.
                if (rowAtPoint >= 0 && rowAtPoint < BATTable.getRowCount()) {
                    selectedBAT = (DummyBAT) BATTable.getModel().getValueAt(rowAtPoint, 0);
                } else {
                    selectedBAT = null;
                }
                if (selectedBAT == null && selectedRow >= 0 && selectedRow < BATTable.getRowCount()) {
                    selectedBAT = (DummyBAT) BATTable.getModel().getValueAt(selectedRow, 0);
                }
                // Menu work is skipped only when all hold: an event exists, it is a double click
                // with button 1, and the enableSnapshotLabel setting is the string true.
                if (e == null || e.getClickCount() != 2 || e.getButton() != 1
                        || !parent.getSets("enableSnapshotLabel").equals("true")) {
                    if (selectedBAT == null) {
                        parent.mnuCmd.setVisible(false);
                        return;
                    }
                    jMenuItem1.setEnabled(true);
                    jMenuItem1_mnu.setEnabled(true);
                    jPopupMenu1_mnu.removeAll();
                    jPopupMenu1_mnu.add(jMenuItem1_mnu);
                    if (parent.UserLevel == 0 && typeToUse == 0) {
                        jPopupMenu1_mnu.add(jMenuItem11_mnu);
                        if (parent.getCurrentDevice().isRedundantEnabled()) {
                            jPopupMenu1_mnu.add(jMenuItem13_mnu);
                        }
                    }
                    jPopupMenu1_mnu.add(jMenuBatUnmap_mnu);
                    jPopupMenu1_mnu.add(jMenuItem12_mnu);
                    // The unmap submenus are emptied and hidden, then shown again only when the
                    // BAT has mappings.
                    Vector lunMap = selectedBAT.getLunMap();
                    jMenuBatUnmap.removeAll();
                    jMenuBatUnmap.setVisible(false);
                    jMenuBatUnmap_mnu.removeAll();
                    jMenuBatUnmap_mnu.setVisible(false);
                    // UNMAP_BAT items show channel, id and LUN only; the index in the command is
                    // parsed back in jPopupMenu1_actionPerformed to pick the mapping entry.
                    if (lunMap.size() > 0) {
                        for (int i = 0; i < lunMap.size(); i++) {
                            int[] lun = (int[]) lunMap.get(i);
                            JMenuItem mnuItem = new JMenuItem();
                            JMenuItem popupItem = new JMenuItem();
                            mnuItem.setText("CHL " + lun[0] + " / ID " + lun[1] + " / LUN " + lun[2]);
                            popupItem.setText("CHL " + lun[0] + " / ID " + lun[1] + " / LUN " + lun[2]);
                            mnuItem.setActionCommand("UNMAP_BAT " + i);
                            popupItem.setActionCommand("UNMAP_BAT " + i);
                            mnuItem.addActionListener(menu1Action);
                            popupItem.addActionListener(menu1Action);
                            jMenuBatUnmap_mnu.add(mnuItem);
                            jMenuBatUnmap.add(popupItem);
                        }
                        jMenuBatUnmap_mnu.setVisible(true);
                        jMenuBatUnmap.setVisible(true);
                    }
                    // mnuCmd is emptied before the rebuilt BAT items are moved in.
                    parent.mnuCmd.removeAll();
                    // Several selected BATs allow only delete; a single BAT gets the full item
                    // set.
                    if (BATTable.getSelectedRowCount() > 1) {
                        jPopupMenu1_mnu.removeAll();
                        jPopupMenu1_mnu.add(jMenuItem1_mnu);
                        jPopupMenu1.removeAll();
                        jPopupMenu1.add(jMenuItem1);
                    } else {
                        jPopupMenu1_mnu.removeAll();
                        jPopupMenu1_mnu.add(jMenuItem1_mnu);
                        jPopupMenu1.removeAll();
                        jPopupMenu1.add(jMenuItem1);
                        if (parent.UserLevel == 0 && typeToUse == 0) {
                            jPopupMenu1.add(jMenuItem11);
                            jPopupMenu1_mnu.add(jMenuItem11_mnu);
                            if (parent.getCurrentDevice().isRedundantEnabled()) {
                                jPopupMenu1.add(jMenuItem13);
                                jPopupMenu1_mnu.add(jMenuItem13_mnu);
                            }
                        }
                        jPopupMenu1.add(jMenuBatUnmap);
                        jPopupMenu1.add(jMenuItem12);
                        // Rollback appears only for product level 2 with volume copy support and
                        // is disabled at an expiry day of 65534 or 65535; volume copy also needs
                        // split mirror support and checks the volume copy expiry day the same way.
                        if (parent.getCurrentDevice().getProductLevel() == 2
                                && parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                            jPopupMenu1.add(jMenuItem14);
                            jPopupMenu1_mnu.add(jMenuItem14_mnu);
                            jMenuItem14.setEnabled(parent.getCurrentDevice().getDataServiceExpiredDay() != 65534
                                    && parent.getCurrentDevice().getDataServiceExpiredDay() != 65535);
                            jMenuItem14_mnu.setEnabled(parent.getCurrentDevice().getDataServiceExpiredDay() != 65534
                                    && parent.getCurrentDevice().getDataServiceExpiredDay() != 65535);
                        }
                        if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()
                                && parent.getCurrentDevice().isSplitMirrorSupported()) {
                            jPopupMenu1.add(jMenuItem15);
                            jPopupMenu1_mnu.add(jMenuItem15_mnu);
                            jMenuItem15.setEnabled(parent.getCurrentDevice().getVolCopyExpiredDay() != 65534
                                    && parent.getCurrentDevice().getVolCopyExpiredDay() != 65535);
                            jMenuItem15_mnu.setEnabled(parent.getCurrentDevice().getVolCopyExpiredDay() != 65534
                                    && parent.getCurrentDevice().getVolCopyExpiredDay() != 65535);
                        }
                        jPopupMenu1_mnu.add(jMenuBatUnmap_mnu);
                        jPopupMenu1_mnu.add(jMenuItem12_mnu);
                    }
                    // View rows are read as model rows, which holds while the table has no sorter;
                    // every selected BAT is recorded for delBAT.
                    NeedDelBAT.clear();
                    for (int i = 0; i < BATTable.getSelectedRowCount(); i++) {
                        NeedDelBAT.add((DummyBAT) BATTable.getModel().getValueAt(BATTable.getSelectedRows()[i], 0));
                    }
                    // adding an item to the command menu removes it from the popup, so the first item is always taken
                    int index = 0;
                    while (index < jPopupMenu1_mnu.getComponentCount()) {
                        parent.mnuCmd.add((JMenuItem) jPopupMenu1_mnu.getComponent(0));
                    }
                    parent.mnuCmd.setVisible(true);
                    // Same popup rule as the other tables: popup trigger, right button, or left
                    // click in column 0.
                    if (e != null
                            && (e.isPopupTrigger() || e.getButton() == 3 || column == 0 && e.getButton() == 1)) {
                        jPopupMenu1.show(BATTable, e.getX(), e.getY());
                    }
                    groupBoxBAT.revalidate();
                    groupBoxBAT.repaint();
                }
            }
        }
    }

    /**
     * These wrappers pass one action to the selected object and only log failures, showing no
     * dialog. A null selection throws NullPointerException, which the same catch logs.
     */
    void clearSuspectDataBASOwnedSAS() {
        try {
            selectedBAS.crearSuspectDataOwnedSAS();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    void recoverBASOwnedSAS() {
        try {
            selectedBAS.recoverOwnedSAS();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    void clearSuspectDataBAS() {
        try {
            selectedBAS.crearSuspectData();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    void recoverBAS() {
        try {
            selectedBAS.recover();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    void bringOnlineBAS() {
        try {
            selectedBAS.bringOnline();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * SAS variants follow the same pattern on selectedSAS.
     */
    void clearSuspectDataSAS() {
        try {
            selectedSAS.crearSuspectData();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    void recoverSAS() {
        try {
            selectedSAS.recover();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * Acts on selectedSASMe, which SASMeTable_mouseClicked sets.
     */
    void bringOnlineSASME() {
        try {
            selectedSASMe.bringOnline();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    void bringOnlineSAS() {
        try {
            selectedSAS.bringOnline();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens the create-SAS dialog in mode 0 with the host channel list. setModal(true) makes
     * setVisible wait until the dialog closes; the last SAS row is then selected, which in mode 1
     * runs SASTable_mouseClicked(null) through the selection listener, and the dependent tables
     * are refilled.
     */
    void createSAS(){
        sasFrame.setLocation(80, 100);
        sasFrame.setTitle(parent.getProperty("configSnapshot_createSAS"));
        sasFrame.setHostChannelList(parent.getCurrentDevice().HCs,true);
        sasFrame.pack();
        sasFrame.setModal(true);
        sasFrame.show(0);
        sasFrame.setVisible(true);
        SASTable.changeSelection(SASTable.getRowCount()-1,0,false,false);
        if (selectedSAS != null) {
            this.initSasMeTableModel(selectedSAS);
            this.initBasBelongSasTableModel(selectedSAS);
            BASTable.revalidate();
            BASTable.repaint();
            MediaExtentTable.revalidate();
            MediaExtentTable.repaint();
        }
    }

    /**
     * Refuses when the selected SAS already has its maximum number of media extents, so maxMECount
     * 4 with 4 extents is refused, then opens the same dialog in mode 1. With no SAS selected the
     * dialog opens without the check.
     */
    void extendSAS(){
        Object obj = null;
        if(selectedSAS != null){
            DummySAS sas = selectedSAS;
            // check the limit of media extent for SAS
            if (sas.getBelongMediaExtent().size() >= sas.realSAS.maxMECount) {
                msg.showMessageDialog(parent.getProperty("configSnapshot_extendSAS_MediaExtentExcess"),
                    parent.getProperty("MessageTitleWarning"), JOptionPane.
                    WARNING_MESSAGE);
                return;
            }
        }
        sasFrame.setLocation(80, 100);
        sasFrame.show(1);
        sasFrame.setModal(true);
        sasFrame.setTitle(parent.getProperty("configSnapshot_extendSAS"));
        sasFrame.pack();
        sasFrame.setVisible(true);

    }

    /**
     * Deletes the selected SAS when it owns no BAS and no SMS refers to it. The LD and LV behind
     * the media extent returned for its uid are looked up first, so their mapping can be refreshed
     * after deletion.
     */
    void delSAS(){
        final DummySAS delSAS = selectedSAS;
        long sasUid = delSAS.realSAS.getSASUid();
        DummySASMediaExtent dummySASME = parent.getCurrentDevice().
                                           getSASMediaExtentBySAS(sasUid);
        final DummyLD dLD = parent.getCurrentDevice().getLd(dummySASME.
                realSASMediaExtent.getLdLvId());
        final DummyLV dLV = parent.getCurrentDevice().getLv(dummySASME.
                realSASMediaExtent.getLdLvId());
        if (delSAS != null) {
            // Any SMS whose SAS is this one blocks deletion with a warning; a SAS that still owns
            // BAS gets the with-child warning instead.
            if (delSAS.getBelongBAS().size() == 0) {
                 for (DummySMS sms : (Collection<DummySMS>) parent.getCurrentDevice().SMSs.values()) {
                       if (parent.getCurrentDevice().getSAS(sms.realSMS.getSASUid())==delSAS){
                      msg.showMessageDialog(parent.getProperty(
                  "configSnapshot_delSASHasSMS"),
                            parent.getProperty("notificationDialogTitle_Warning"),
                            2);
                return ;
             }
         }
                   parent.m_freezeDlg.setModal(true);
                   parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_deletingSAS"));

                   SwingWorker worker = new SwingWorker() {
                       public Object construct() {
                           try {
                               parent.m_freezeDlg.setMsg(parent.getProperty(
                                       "operateSnapShot_deletingSAS"));

                               // After deletion the device's SAS and media extent objects are
                               // rebuilt, then the LD is remapped if found, otherwise the LV.
                               delSAS.delMe();
                               parent.getCurrentDevice().initDummySAS_ME();
                               if (dLD != null) {
                                   dLD.mapping(false);
                               }
                               else if (dLV != null) {
                                   dLV.mapping();
                               }
                               SASTable.revalidate();
                               SASTable.repaint();
                               MediaExtentTable.revalidate();
                               MediaExtentTable.repaint();
                           }

                           catch (Exception e) {
                               Tool.printDebugMsg(e);
                               parent.m_freezeDlg.setVisible(false);
                               SASTable.revalidate();
                               SASTable.repaint();
                               MediaExtentTable.revalidate();
                               MediaExtentTable.repaint();
                               msg.
                                       showMessageDialog(
                                               parent.getProperty(
                                                       "configSnapshot_deleteSASFailed"),
                                               parent.getProperty(
                                                       "notificationDialogTitle_Error"),
                                               JOptionPane.ERROR_MESSAGE);
                               e.printStackTrace();
                             }
                           parent.m_freezeDlg.setVisible(false);
                           return this;
                       }
                   };
                   // The worker must start before setVisible(true) on the modal freeze dialog,
                   // because that call blocks the event thread until the worker's own
                   // setVisible(false), which runs on both the success and failure paths.
                   worker.start();

                   parent.m_freezeDlg.setVisible(true);

            }
            else {

                msg.showMessageDialog(parent.getProperty("configSnapshot_deleteSASFailed_withChild"),
                            parent.getProperty("notificationDialogTitle_Warning"),
                            2);

            }
        }
    }

    /**
     * Deletes the selected SAS with its BAS. It is refused if an SMS refers to the SAS; otherwise
     * a worker resets the SAS when it still has BAS, re-reads the BAS list and deletes the SAS
     * only when that list is now empty. If BAS remain, the freeze dialog is hidden and nothing is
     * deleted.
     */
    void delSASWithChild(){
        final DummySAS delSAS = selectedSAS;
        if (delSAS != null) {
                for (DummySMS sms : (Collection<DummySMS>) parent.getCurrentDevice().SMSs.values()) {
                    long sasUid = sms.realSMS.getSASUid();
                     DummySAS sas = parent.getCurrentDevice().getSAS(sasUid);
                    if (sas==delSAS){
                        msg.showMessageDialog(parent.getProperty(
                                "configSnapshot_delSASHasSMS"),
                                              parent.getProperty("notificationDialogTitle_Warning"),
                                              2);
                        return ;
                            }
                  }
                   parent.m_freezeDlg.setModal(true);
                   parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_deletingSAS"));

                   SwingWorker worker = new SwingWorker() {
                       public Object construct() {
                           try {
                           if (delSAS.getBelongBAS().size() > 0) {
                      delSAS.setSASReset();
                     }
                     if (delSAS.getBelongBAS().size() == 0) {
                    delSAS.delMe();
                }
                else {
                             parent.m_freezeDlg.setVisible(false);
                   }
               }  catch (Exception e) {
                   Tool.printDebugMsg(e);
                  parent.m_freezeDlg.setVisible(false);
                  SASTable.revalidate();
                  SASTable.repaint();
                   MediaExtentTable.revalidate();
                  MediaExtentTable.repaint();
                    msg.
                           showMessageDialog(
                                   parent.getProperty(
                                           "configSnapshot_deleteSASFailed"),
                                           parent.getProperty(
                                           "notificationDialogTitle_Error"),
                                            JOptionPane.ERROR_MESSAGE);
                   e.printStackTrace();
               }
                  parent.m_freezeDlg.setVisible(false);
                  return this;
              }
           };
           worker.start();

           parent.m_freezeDlg.setVisible(true);

        }

    }

    /**
     * Reloads the SAS space threshold from the device into the SAS object, then opens the
     * threshold dialog for it. It requires a selected row but acts on selectedSAS.
     */
    void spaceSAS(){
        int row = SASTable.getSelectedRow();
        try {
            if (row >= 0) {
                DummyDevice d = parent.getCurrentDevice();
                DummySAS sas = selectedSAS;
                sas.realSAS.spaceThres = d.realDevice.getSpaceThreadHold(sas.
                        realSAS);
                sasspaceFrame.showIt(sas);
            }
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * Same for the selected BAS and its threshold dialog.
     */
    void spaceBAS(){
        int row = BASTable.getSelectedRow();
        try {
            if (row >= 0) {
                DummyDevice d = parent.getCurrentDevice();
                DummyBAS bas = selectedBAS;
                bas.realBAS.spaceThres = d.realDevice.getSpaceThreadHold(bas.
                        realBAS);
                spaceFrame.showIt(bas);
            }
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }

    }

    /**
     * Opens the create-BAS dialog for the selected SAS; nothing happens without one.
     */
    void createBAS(){
        DummySAS sas = selectedSAS;
        if (sas != null) {
            basFrame.setLocation(80, 100);
            basFrame.showIt(sas);
        }

    }

    /**
     * Deletes selectedSMS after a confirmation. An SMS that is a source, a destination or
     * scheduled is refused with a warning, and with no SMS selected the user is told to select one
     * first.
     */
    private void deleteSMS(){
        DummySMS sms = selectedSMS;
        if (sms != null) {
            if (sms.isSrcSMS() || sms.isDestSMS() ||
                sms.isSMPScheduled()) {
                msg.showMessageDialog(parent.getProperty(
                        "configSnapshotPanel_msgDeleteSMSNotAllowed"),
                                      parent.getProperty("notificationDialogTitle_Warning"),
                                      2);
            } else {
                if (msg.showConfirmDialog(parent.getProperty(
                        "configSnapshotPanel_askDelSMS") + " ?",
                                          parent.getProperty(
                        "notificationDialogTitle_Question"),
                                          JOptionPane.YES_NO_OPTION, 3) ==
                    JOptionPane.YES_OPTION) {
                    try {
                        sms.delMe();
                    } catch (Exception e) {
                        msg.showMessageDialog(parent.getProperty("configSnapshot_deleteSMSFailed"),
                                                      parent.getProperty(
                                "notificationDialogTitle_Error"),
                                                      JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        } else {
            msg.showMessageDialog(parent.getProperty(
                    "configSnapshotPanel_msgDeleteSMSSelectFirst"),
                                      parent.getProperty("notificationDialogTitle_Warning"),
                                      2);
        }
    }

    /**
     * Resets the selected SAS after checking getCodeOfCanDoOp with reset: 1 proceeds, 2 and 6 show
     * their own warnings, and any other code shows a warning with an empty message. The reset runs
     * on a worker behind the freeze dialog and shows an error if it throws.
     */
    void resetSAS(){
        final DummySAS sas = selectedSAS;
        int code=sas.getCodeOfCanDoOp("reset");
        String msgStr="";

        if (code != 1) {
          switch (code) {
                    case 2:
                        msgStr = parent.getProperty(
                        "configSnapshot_Msg_ResetSnapshotSet_ImageMapped");
                        break;
                    case 6:
                        msgStr = parent.
                             getProperty("configSnapshotPanel_msgNoSSToDel");
                        break;
                    default:
                        break;
                }
                    msg.showMessageDialog(msgStr,parent.getProperty("notificationDialogTitle_Warning"),2);
                    return;
        }

        if (sas != null) {
            parent.m_freezeDlg.setModal(true);
            parent.m_freezeDlg.setMsg(parent.getProperty(
                                "operateSnapShot_deletingSAS"));

            SwingWorker worker = new SwingWorker() {
                public Object construct() {
                    try{
                   sas.setSASReset(); }
              catch(Exception e){
                     Tool.printDebugMsg(e);
                    parent.m_freezeDlg.setVisible(false);
                     e.printStackTrace();
                   msg.
                     showMessageDialog(
                             parent.
                             getProperty(
                               "configSnapshotPanel_msgResetSCFail"),
                         parent.
                                      getProperty(
                                      "notificationDialogTitle_Error"),
                                      JOptionPane.
                                      ERROR_MESSAGE);
                             }
              parent.m_freezeDlg.setVisible(false);
                    return this;
                  }
             };
               worker.start();

           parent.m_freezeDlg.setVisible(true);

        }

    }


  /**
   * Same pattern for the selected BAS: code 1 proceeds, codes 4, 8, 2 and 3 show specific
   * warnings, and any other code shows an empty warning.
   */
  void resetBAS() {

    final DummyBAS bas = this.selectedBAS;
    String msgStr = "";

    int ret = bas.getCodeOfCanDoOp("reset");
    switch (ret) {
    case 1:
      break;
    case 4:
      msgStr = parent.getProperty("configSnapshot_Msg_ResetSnapshotSet_Fail");
      this.msg.showMessageDialog(msgStr,
                                 parent
                                     .getProperty("notificationDialogTitle_Warning"),
                                 JOptionPane.WARNING_MESSAGE);
      return;
    case 8:
      msgStr = parent.getProperty("SplitMirror_RollbackCannotDelBAS") + " .";
      this.msg.showMessageDialog(msgStr,
                                 parent
                                     .getProperty("notificationDialogTitle_Warning"),
                                 JOptionPane.WARNING_MESSAGE);
      return;
    case 2:
      msgStr = parent
               .getProperty("configSnapshot_Msg_ResetSnapshotSet_ImageMapped");
      this.msg.showMessageDialog(msgStr,
                                 parent
                                     .getProperty("notificationDialogTitle_Warning"),
                                 JOptionPane.WARNING_MESSAGE);
      return;
    case 3:
      msgStr = parent
               .getProperty("configSnapshot_Msg_ResetSnapshotSet_NoImage");
      this.msg.showMessageDialog(msgStr,
                                 parent
                                     .getProperty("notificationDialogTitle_Warning"),
                                 JOptionPane.WARNING_MESSAGE);
      return;
    default:
      this.msg.showMessageDialog(msgStr,
                                 parent
                                     .getProperty("notificationDialogTitle_Warning"),
                                 JOptionPane.WARNING_MESSAGE);
      return;
    }

    if (bas != null) {

      parent.m_freezeDlg.setModal(true);
      parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_deletingBAS"));

      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          try {
            bas.setBASReset();

          }
          catch (Exception ex) {
            Tool.printDebugMsg(ex);
            parent.m_freezeDlg.setVisible(false);
            ex.printStackTrace();
            msg.showMessageDialog(
                parent.getProperty("configSnapshot_resetBASFailed"),
                parent.getProperty("notificationDialogTitle_Error"),
                JOptionPane.ERROR_MESSAGE);
          }

          parent.m_freezeDlg.setVisible(false);
          return this;
        }
      };
      worker.start();

      parent.m_freezeDlg.setVisible(true);
    }
  }

  // typeBASorBAT: 0 = snapshot set (BAS), 1 = snapshot image (BAT)
  public void lunMapWithBASOrBAT(int typeBASorBAT, boolean isSingeMapping) {
    // whether BAS or BAT choosen
    Object mapObj = this.parent.hostlunpanel.lunframe.getMapObj();

    // Prepares and opens the parent's shared LUN map frame for the object the caller stored with
    // setMapObj, so setMapObj must come first; typeBASorBAT 0 expects a DummyBAS and 1 a DummyBAT.
    // isSingeMapping goes to the frame's host channel list.
    if (typeBASorBAT == 0) {
      ( (DummyBAS) mapObj).getLdLv( ( (DummyBAS) mapObj)
          .realBAS.getLdLvId());
    }
    else if (typeBASorBAT == 1) {
      ( (DummyBAT) mapObj).getOwnBAS().getLdLv( ( (
          DummyBAT) mapObj).getOwnBAS().realBAS.getLdLvId());
    }

    // The frame is prepared with show(0, false) before its LD/LV list is searched below.
    this.parent.hostlunpanel.lunframe.setHostChannelList(parent.
        getCurrentDevice().HCs, isSingeMapping,false);

    this.parent.hostlunpanel.lunframe.pack();
    this.parent.hostlunpanel.lunframe.setModal(true);
    this.parent.hostlunpanel.lunframe.jButtonMapFilter.setVisible(true);
    this.parent.hostlunpanel.lunframe.show(0, false);

    // select the LD/LV and partition that hold the chosen BAS or BAT
    for (int i = 0; i < this.parent.hostlunpanel.lunframe.allLdLvListModel.
         size(); i++) {
      Object obj = this.parent.hostlunpanel.lunframe.allLdLvListModel.
          elementAt(i);
      // The BAS, or the BAT's owning BAS, gives the LD/LV id and partition index; the first list
      // entry with that id is selected and its partition chosen.
      int selpartno = 0;
      if (obj instanceof DummyLD) {
        DummyLD ld = (DummyLD) obj;
        if (mapObj instanceof DummyBAS) {
          if (ld.getId() == ( (DummyBAS) mapObj).realBAS.getLdLvId()) {
            this.parent.hostlunpanel.lunframe.ldlabelpanel.listLd.
                setSelectedIndex(i);
            this.parent.hostlunpanel.lunframe.partitionpanel.setPartition(ld);
            selpartno = ( (DummyBAS) mapObj).realBAS.getPartitionIndex();
            this.parent.hostlunpanel.lunframe.partitionpanel.
                setSelectedIndex(selpartno);
            break;
          }
        }
        else { //BAT;
          if (ld.getId() == ( (DummyBAT) mapObj).getOwnBAS().realBAS.
              getLdLvId()) {
            this.parent.hostlunpanel.lunframe.ldlabelpanel.listLd.
                setSelectedIndex(i);
            this.parent.hostlunpanel.lunframe.partitionpanel.setPartition(ld);
            selpartno = ( (DummyBAT) mapObj).getOwnBAS().realBAS.
                getPartitionIndex();
            this.parent.hostlunpanel.lunframe.partitionpanel.
                setSelectedIndex(selpartno);

            break;
          }
        }
      }
      else if (obj instanceof DummyLV) {
        DummyLV lv = (DummyLV) obj;
        if (mapObj instanceof DummyBAS) {
          if (lv.getId() == ( (DummyBAS) mapObj).realBAS.getLdLvId()) {
            this.parent.hostlunpanel.lunframe.ldlabelpanel.listLd.
                setSelectedIndex(i);
            this.parent.hostlunpanel.lunframe.partitionpanel.setPartition(lv);
            selpartno = ( (DummyBAS) mapObj).realBAS.getPartitionIndex();
            this.parent.hostlunpanel.lunframe.partitionpanel.
                setSelectedIndex(selpartno);

            break;
          }
        }
        else { //BAT;
          if (lv.getId() == ( (DummyBAT) mapObj).getOwnBAS().realBAS.
              getLdLvId()) {
            this.parent.hostlunpanel.lunframe.ldlabelpanel.listLd.
                setSelectedIndex(i);
            this.parent.hostlunpanel.lunframe.partitionpanel.setPartition(lv);
            selpartno = ( (DummyBAT) mapObj).getOwnBAS().realBAS.
                getPartitionIndex();
            this.parent.hostlunpanel.lunframe.partitionpanel.
                setSelectedIndex(selpartno);

            break;
          }
        }
      }
    }

    // lock the LD/LV selection while the mapping dialog is shown
    this.parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setEnabled(false);
    this.parent.hostlunpanel.lunframe.ldlabelpanel.setEnabled(false);

    // setModifiable(0) here and setModifiable(1) after the frame closes bracket the dialog. A BAS
    // gets the map LUN button plus the filter button when the device shows the filter panel; a BAT
    // gets only the filter button.
    this.parent.hostlunpanel.lunframe.partitionpanel.setModifiable(0);
    if (typeBASorBAT == 0) {
      this.parent.hostlunpanel.lunframe.jButtonMapLun.setVisible(true);
      this.parent.hostlunpanel.lunframe.jButtonMapFilter.setVisible(parent.
          getCurrentDevice().showFilterPanel());
    }
    else {
      this.parent.hostlunpanel.lunframe.jButtonMapLun.setVisible(false);
      this.parent.hostlunpanel.lunframe.jButtonMapFilter.setVisible(true);
    }
    String strBastobeMapped = "";
    if (typeBASorBAT == 0) {
      strBastobeMapped = ( (DummyBAS) mapObj).realBAS.getBASIdString();
    }
    else if (typeBASorBAT == 1) {
      strBastobeMapped = ( (DummyBAT) mapObj).realBAT.getBATIdString();
    }

    // The LD/LV group label ends with ID, the upper-cased id and a period, so id abc gives IDABC.
    this.parent.hostlunpanel.lunframe.groupBoxMapLun.setLabel(parent.
        getProperty("configSnapshotPanel_lunFramMapping"));
    if (typeBASorBAT == 0) {
      this.parent.hostlunpanel.lunframe.groupBoxLDLVList.setLabel(parent.
          getProperty("configSnapshotPanel_SSPartitionInfo") + " ID" +
          strBastobeMapped.toUpperCase() + ".");
    }
    else {
      this.parent.hostlunpanel.lunframe.groupBoxLDLVList.setLabel(parent.
          getProperty("configSnapshotPanel_SIPartitionInfo") + " ID" +
          strBastobeMapped.toUpperCase() + ".");
    }
    // The frame was set modal, so setVisible returns after it closes; the controls disabled above
    // are then re-enabled for other users of the shared frame.
    this.parent.hostlunpanel.lunframe.setVisible(true);

    this.parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setEnabled(true);
    this.parent.hostlunpanel.lunframe.ldlabelpanel.setEnabled(true);
    this.parent.hostlunpanel.lunframe.partitionpanel.setModifiable(1);
  }


  /**
   * Each filter button refills the BAT table for selectedBAS, only in mode 0.
   */
  void rb_AllBAT_actionPerformed(ActionEvent e) {
    if (this.typeToUse == 0 && this.selectedBAS != null) {
      this.initBATTableModel(this.selectedBAS);
    }
  }


  void rb_Manual_actionPerformed(ActionEvent e) {
    if (this.typeToUse == 0 && this.selectedBAS != null) {
      this.initBATTableModel(this.selectedBAS);
    }
  }


  void rb_Scheduling_actionPerformed(ActionEvent e) {
    if (this.typeToUse == 0 && this.selectedBAS != null) {
      this.initBATTableModel(this.selectedBAS);
    }
  }


  /**
   * Dispatches SAS popup commands and the SMS delete command by action command string; delete asks
   * for confirmation first and runs only on a result of 0, which is Yes.
   */
  void jPopupMenu3_actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("clearSuspectDataSAS")) {
      this.clearSuspectDataSAS();
    }
    else if (e.getActionCommand().equals("recoverSAS")) {
      this.recoverSAS();
    }
    else if (e.getActionCommand().equals("bringOnlineSAS")) {
      this.bringOnlineSAS();
    }
    else if (e.getActionCommand().equals("createSAS")) {
      this.createSAS();
    }
    else if (e.getActionCommand().equals("del")) {
      int res = msg.showConfirmDialog(parent.
                                      getProperty("configSnapshotPanel_askDelSC"),
                                      parent.
                                      getProperty("notificationDialogTitle_Question"),
                                      JOptionPane.YES_NO_OPTION,
                                      JOptionPane.QUESTION_MESSAGE);
      if (res == 0) {
        this.delSAS();
      }
    }
    else if (e.getActionCommand().equals("extend")) {
      this.extendSAS();
    }
    else if (e.getActionCommand().equals("space")) {
      this.spaceSAS();
    }
    else if (e.getActionCommand().equals("createBAS")) {
      this.createBAS();
    }
    else if (e.getActionCommand().equals("deleteSMS")) {
      this.deleteSMS();
    }

  }


  /**
   * Dispatches BAT popup commands, including the UNMAP_BAT items built per click.
   */
  void jPopupMenu1_actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("delBAT")) {
      int res = msg.showConfirmDialog(parent.
                                      getProperty("configSnapshotPanel_askDelSI"),
                                      parent.
                                      getProperty("notificationDialogTitle_Question"),
                                      JOptionPane.YES_NO_OPTION,
                                      JOptionPane.QUESTION_MESSAGE);
      if (res == 0) {
        this.delBAT();
      }

    }
    else if (e.getActionCommand().equals("hostLunMap")) {
      // Mapping needs a map code of 1. The frame then opens for this BAT with single mapping, and
      // after it closes the BAT table is refilled for the owning BAS so the mapped column updates.
      int ret = this.selectedBAT.getCodeOfCanDoOp("map");
      DummyBAT chosenBat = this.selectedBAT;
      if (ret != 1) {
        this.msg.showMessageDialog(parent.
                                   getProperty("configSnapshotPanel_msgOnlyOneCanMap"),
                                   parent.
                                   getProperty("notificationDialogTitle_Error"),
                                   JOptionPane.ERROR_MESSAGE);
        return;
      }

      DummyBAT b = chosenBat;
      if (b == null) {
        return;
      }

      this.parent.hostlunpanel.lunframe.setMapObj(b);

      this.lunMapWithBASOrBAT(1, true);

      this.initBATTableModel(b.getOwnBAS());

    }
    else if (e.getActionCommand().equals("hostLunMapB")) {
      // hostLunMapB runs the same steps with non-single mapping.
      int ret = this.selectedBAT.getCodeOfCanDoOp("map");
      DummyBAT chosenBat = this.selectedBAT;
      if (ret != 1) {
        this.msg.showMessageDialog(parent.
                                   getProperty("configSnapshotPanel_msgOnlyOneCanMap"),
                                   parent.
                                   getProperty("notificationDialogTitle_Error"),
                                   JOptionPane.ERROR_MESSAGE);
        return;
      }

      DummyBAT b = chosenBat;
      if (b == null) {
        return;
      }

      this.parent.hostlunpanel.lunframe.setMapObj(b);

      this.lunMapWithBASOrBAT(1, false);

      this.initBATTableModel(b.getOwnBAS());

    }
    else if (e.getActionCommand().equals("hostLunUnmap")) {
      // nothing to do for this command
    }
    else if (e.getActionCommand().equals("setName")) {
      // Naming needs user level 0. The dialog is pre-filled from the BAT unless table column 5,
      // the name, is empty.
      if (this.parent.UserLevel != 0) {
        return;
      }
      DialogInput dlginput = new DialogInput(parent,
                                             parent.getProperty(
          "txtDialogInput_Title_InputLabel")
                                             ,
                                             parent.getProperty(
          "txtDialogInput_Label_InputName")
                                             ,
                                             parent.getProperty(
          "txtDialogInput_Label_InputComment"));
      int row = this.BATTable.getSelectedRow();
      try {
        if (this.BATTable.getValueAt(row, 5) == null ||
            this.BATTable.getValueAt(row, 5) == "") {
          dlginput.InputField.setText("");
          dlginput.InputArea.setText("");
        }
        else {
          dlginput.InputField.setText(this.selectedBAT.realBAT.getName());
          dlginput.InputArea.setText(this.selectedBAT.realBAT.getComment());

        }
      }
      catch (Exception ex) {
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
      }

      String[] sssarr = new String[2];

      // Show returns the name at index 0 and the comment at index 1; flagCancel tells whether the
      // user cancelled.
      sssarr = dlginput.Show();
      if (dlginput.flagCancel == true) {

        return;
      }

      if (this.selectedBAT != null) {
        // Name and comment are each limited to 32 characters; a longer value is refused with a
        // warning before anything is written.
        if (sssarr[0].length() > 32) {
          this.msg.showMessageDialog(parent.
                                     getProperty("configSnapshot_setSINameExceed32"),
                                     parent.
                                     getProperty("EvtOptSeverityWarning"),
                                     JOptionPane.WARNING_MESSAGE);
          return;
        }
        if (sssarr[1].length() > 32) {
          this.msg.showMessageDialog(parent.
                                     getProperty("configSnapshot_setSICommentExceed32"),
                                     parent.
                                     getProperty("EvtOptSeverityWarning"),
                                     JOptionPane.WARNING_MESSAGE);
          return;
        }
        try {
          this.selectedBAT.realBAT.setName(sssarr[0]);
          this.selectedBAT.realBAT.setComment(sssarr[1]);

          // JTable.setValueAt writes through to the model even though isCellEditable returns
          // false; columns 5 and 9 are name and comment in initBATTableModel's layout.
          this.BATTable.setValueAt(sssarr[0], row, 5);
          this.BATTable.setValueAt(sssarr[1], row, 9);
        }
        catch (Exception ex) {
          Tool.printDebugMsg(ex);
          ex.printStackTrace();
          this.msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgSetNameCommentFail"),
                                     parent.
                                     getProperty("MessageTitleError"),
                                     JOptionPane.ERROR_MESSAGE);
          return;
        }
      }
    }
    else if (e.getActionCommand().startsWith("UNMAP_BAT ")) {

      // Any answer other than 0, which is Yes, cancels the unmap.
      int keepdo = msg.showConfirmDialog(parent.
                                         getProperty("hostLunMapFrameTitle_UnmapLun"),
                                         parent.
                                         getProperty(
          "notificationDialogTitle_Question"),
                                         JOptionPane.YES_NO_OPTION);

      if (keepdo != 0) {
        return;
      }
      // which bat selected?
      // then go and find all lun map to it, remove map
      // reset refresh lunpanel
      DummyBAT b = this.selectedBAT;
      // The number after the first space selects the mapping entry, so UNMAP_BAT 2 removes the
      // third mapping.
      int indexFirstSpace = e.getActionCommand().indexOf(" ");
      int batIndexUsed = Integer.parseInt(e.getActionCommand().substring(
          indexFirstSpace + 1, e.getActionCommand().length()));

      // map entry: physical channel, scsi id, lun number, filter index (-1 for a plain lun)
      int[] one = (int[]) b.getLunMap().get(batIndexUsed);
      int phychannel = one[0];
      int scsiid = one[1];
      int lunno = one[2];

      int filterIndex = one[3];

      boolean lunfound = false;

      // The search stops at the first match; channels without primary or secondary ids are skipped
      // and the physical channel number must equal the entry's channel.
      Iterator h = parent.getCurrentDevice().HCs.entrySet().iterator();
      DummyChannel dc;
      DummySCSIID[] pdummyscsiid;
      DummySCSIID[] sdummyscsiid;
      DummySCSIID dummyscsiid;
      DummyLun dl;
      DummyFilter df;

      while (h.hasNext() && lunfound == false) {
        Map.Entry entry = (Map.Entry) h.next();
        dc = (DummyChannel) entry.getValue();
        if (dc.pscsiid.isEmpty() && dc.sscsiid.isEmpty()) {
          continue;
        }
        if (dc.getChannelPhysicalNum() != phychannel) {
          continue;
        }

        pdummyscsiid = new DummySCSIID[dc.pscsiid.size()];
        sdummyscsiid = new DummySCSIID[dc.sscsiid.size()];
        dc.pscsiid.values().toArray(pdummyscsiid);
        dc.sscsiid.values().toArray(sdummyscsiid);
        // Primary and secondary ids share one index: below the primary count it reads the primary
        // array, otherwise the secondary array at j minus that count. With 2 primary and 3
        // secondary ids, j = 3 reads secondary[1].
        int nums = dc.pscsiid.size() + dc.sscsiid.size();

        for (int j = 0; j < nums && lunfound == false; j++) {
          if (j < dc.pscsiid.size()) {
            dummyscsiid = pdummyscsiid[j];
          }
          else {
            dummyscsiid = sdummyscsiid[j - dc.pscsiid.size()];
          }

          if (dummyscsiid.scsiid != scsiid) {
            continue;
          }
          // A plain LUN is removed only for filter index -1; for an extended LUN only a filter is
          // removed, counting filters in iteration order until the count equals the filter index.
          // reinit runs after a removal.
          for (int h2 = DummySCSIID.lowlun; h2 <= DummySCSIID.maxlun &&
               lunfound == false; h2++) {
            dl = dummyscsiid.dummylun[h2];
            if (dl.lunno == lunno) {
              if (!dl.extended) {
                if (filterIndex == -1) {
                  dummyscsiid.removelun(lunno, dc.logicalNum, dl.partitionno,
                                        parent);
                  lunfound = true;
                  this.reinit();
                } // remove
              }
              else if (dl.extended) {
                if (filterIndex >= 0) {
                  int filterId = 0;
                  Iterator it = dl.Filters.iterator();
                  while (it.hasNext() && lunfound == false) {
                    df = (DummyFilter) it.next();
                    if (filterId == filterIndex) {
                      dl.removefilter(dc.logicalNum, scsiid, filterId, df);

                      lunfound = true;
                      this.reinit();
                    }
                    filterId++;
                  }
                }
              } // extend
            }
          } // lun
        } // scsiid
      } // channel
      // The host LUN panel is refreshed whether or not a mapping was found.
      this.parent.hostlunpanel.refresh();
    }
    else if (e.getActionCommand().equals("rollback")) {
      // Rollback codes 6, 7, 8, 9, 16 and 17 each show their own warning and stop; every other
      // code continues.
      int ret = this.selectedBAT.getCodeOfCanDoOp("rollBack");
      if (ret == 6) {
        this.msg.showMessageDialog(parent.
                                   getProperty("configSnapshotPanel_msgRollBackInProgress") +
                                   " .",
                                   parent.
                                   getProperty("MessageTitleWarning"),
                                   JOptionPane.WARNING_MESSAGE);
        return;
      }
      else if (ret == 7) {
        this.msg.showMessageDialog(parent.
                                   getProperty("configSnapshotPanel_msgRollBackSSMapped") +
                                   " .",
                                   parent.
                                   getProperty("MessageTitleWarning"),
                                   JOptionPane.WARNING_MESSAGE);
        return;
      }
      else if (ret == 8) {
        this.msg.showMessageDialog(parent.
                                   getProperty(
            "configSnapshotPanel_msgRollbackUnmapFirst") +
                                   " .",
                                   parent.
                                   getProperty("MessageTitleWarning"),
                                   JOptionPane.WARNING_MESSAGE);
        return;
      }
      else if (ret == 9) {
        this.msg.showMessageDialog(parent.
                                   getProperty(
            "configSnapshotPanel_msgRollBackSSasSrcVS") +
                                   " .",
                                   parent.
                                   getProperty("MessageTitleWarning"),
                                   JOptionPane.WARNING_MESSAGE);
        return;
      }
      else if (ret == 16) {
        this.msg.showMessageDialog(parent.
                                   getProperty(
            "configSnapshotPanel_msgRollBackSSasDestVS") +
                                   " .",
                                   parent.
                                   getProperty("MessageTitleWarning"),
                                   JOptionPane.WARNING_MESSAGE);
        return;
      }
      else if (ret == 17) {
        this.msg.showMessageDialog(parent.
                                   getProperty(
            "configSnapshotPanel_msgRollBackSMPLimit") +
                                   " .",
                                   parent.
                                   getProperty("MessageTitleWarning"),
                                   JOptionPane.WARNING_MESSAGE);
        return;
      }
      // A lock check that throws AgentException is only printed, and the rollback still proceeds.
      try {
        parent.getCurrentDevice().realDevice.getAgent().checkLocked(parent.
            getCurrentDevice().realDevice.deviceID);
      }
      catch (AgentException ex) {
        ex.printStackTrace();
      }

      parent.m_freezeDlg.setModal(true);
      // The freeze message names the BAT being rolled back; the worker rolls back and hides the
      // dialog on both paths.
      parent.m_freezeDlg.setMsg(parent.
                                getProperty(
          "SplitMirror_SMPTable_RollBackInProgress") +
                                ": " + this.selectedBAT.realBAT.getBATIdString());

      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          try {
            selectedBAT.rollback();

          }
          catch (Exception ex) {
            ex.printStackTrace();
            Tool.printDebugMsg(ex);
            parent.m_freezeDlg.setVisible(false);
            msg.showMessageDialog(parent.
                                  getProperty("SplitMirror_RollbackFailed") +
                                  " !",
                                  parent.
                                  getProperty("MessageTitleError"),
                                  JOptionPane.
                                  ERROR_MESSAGE);

          }

          parent.m_freezeDlg.setVisible(false);
          return this;
        }
      };
      worker.start();
      parent.m_freezeDlg.setVisible(true);

    }
    else if (e.getActionCommand().equals("volcpy")) {
      // At 16 or more SMP objects the copy is refused; the message's #VP_LIMIT# placeholder is
      // replaced with 16.
      if (parent.getCurrentDevice().SMPs.size() >= 16) {
        this.msg.showMessageDialog(parent.
                                   getProperty(
            "SplitMirror_Msg_SMPCountReachedLimit").replaceAll(
            "#VP_LIMIT#", String.valueOf(16)) +
                                   "!", parent.
                                   getProperty("MessageTitleWarning"),
                                   JOptionPane.WARNING_MESSAGE);
        return;
      }

      // The copy dialog's first step receives the selected BAT; show(3, 2, 2) runs whether or not
      // that step threw.
      try {
        this.parent.volumeCopyMirrorPane.createSMSFrame.createSrcDataStep1(this.
            selectedBAT);
      }
      catch (Exception ex) {
        this.msg.showMessageDialog(parent.
                                   getProperty(
            "configSnapshotPanel_msgVolcpySASFail"),
                                   parent.
                                   getProperty("MessageTitleError"),
                                   JOptionPane.ERROR_MESSAGE);
      }
      this.parent.volumeCopyMirrorPane.createSMSFrame.show(3, 2, 2);

    }

  }

	/*
	** Dispatches the popup menu commands for the selected BAS.
	*/
	void jPopupMenu2_actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand().equals("resetBAS"))
		{

		}
		else if(e.getActionCommand().equals("del"))
		{
			// Delete runs only on a Yes answer.
			if (msg.showConfirmDialog(parent.getProperty("configSnapshotPanel_askDelSS"), parent.getProperty("notificationDialogTitle_Question"), JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION)
			{
				delBAS();
			}			
		}		
		else if(e.getActionCommand().equals("space"))
		{
			spaceBAS();
		}	
		else if(e.getActionCommand().equals("backup"))
		{
			// Backup and prune both open the schedule pane through purgeBAS.
			purgeBAS();
		}
		else if (e.getActionCommand().equals("prune")) {
			purgeBAS();
			System.out.println("prune");			
		}
		else if(e.getActionCommand().equals("clearSuspectDataBAS"))
		{
			clearSuspectDataBAS();
		}
		else if(e.getActionCommand().equals("recoverBAS"))
		{
			recoverBAS();
		}		
		else if(e.getActionCommand().equals("bringOnlineBAS"))
		{
			bringOnlineBAS();
		}
		else if(e.getActionCommand().equals("clearSuspectDataBASOwnedSAS"))
		{
			clearSuspectDataBASOwnedSAS();
		}
		else if(e.getActionCommand().equals("recoverBASOwnedSAS"))
		{
			recoverBASOwnedSAS();
		}	
		else if(e.getActionCommand().equals("takeSnapshot"))
		{
			takeSnapshot();
		}
		else if (e.getActionCommand().startsWith("setGroupLun"))
		{
			setGroupLun();
		}
		else if(e.getActionCommand().equals("hostLunMapA"))
		{
			// The BAS is fetched again from the device by uid, so a selection that no longer
			// exists stops here. After the modal map frame closes, the BAS rebuilds its models
			// and, when a SAS is selected, the BAS table is refilled.
			long uid = selectedBAS.realBAS.getBASUid();
			DummyBAS obj = parent.getCurrentDevice().getBAS(uid);
			if (obj == null)
			{
				return;
			}
				
			parent.hostlunpanel.lunframe.setMapObj(obj);
				
			lunMapWithBASOrBAT(0, true);
			
			obj.initModels();
			if (selectedSAS!=null)
				initBasBelongSasTableModel(selectedSAS);			
		}
		else if(e.getActionCommand().equals("hostLunMapB"))
		{
			long uid = selectedBAS.realBAS.getBASUid();
			DummyBAS obj = parent.getCurrentDevice().getBAS(uid);
			if (obj == null)
			{
				return;
			}
				
			parent.hostlunpanel.lunframe.setMapObj(obj);
				
			lunMapWithBASOrBAT(0, false);
			
			obj.initModels();
			if (selectedSAS!=null)
				initBasBelongSasTableModel(selectedSAS);
		}
		else if(e.getActionCommand().equals("hostLunUnmap"))
		{
		}		
		else if(e.getActionCommand().equals("setName"))
		{
			// Naming is offered only in mode 1. The row is re-selected before the dialog, and the
			// dialog is pre-filled unless column 4, the name, is empty.
			if (typeToUse == 0) 
			{
				return;
			}			
									
			int currentview = BASTable.getSelectedRow();
							
			DialogInput setnamecomment = new DialogInput(parent, parent.getProperty("txtDialogInput_Title_InputLabel"),parent.getProperty("txtDialogInput_Label_InputName"), parent.getProperty("txtDialogInput_Label_InputComment"));											
			BASTable.changeSelection(currentview, 0, false, false);
			
			DummyBAS bas = selectedBAS;
			try
			{
				
				if (BASTable.getValueAt(currentview,4)==null||BASTable.getValueAt(currentview,4)=="")
				{
					setnamecomment.InputField.setText("");
					setnamecomment.InputArea.setText("");						
				}	
				else
				{
					
					setnamecomment.InputField.setText(bas.realBAS.getName());
					setnamecomment.InputArea.setText(bas.realBAS.getComment());
				}
			}	
			catch (Exception exc)
			{
				Tool.printDebugMsg(exc);
				exc.printStackTrace();
			}
			
			
			
			String[] namecomment = new String[2];
			namecomment = setnamecomment.Show();	
			if(setnamecomment.flagCancel) {
				return;
			}	
				
			if (bas!=null)
			{
				// Same 32-character limits as for BAT names and comments.
				if (namecomment[0].length() > 32) {
					msg.showMessageDialog(parent.getProperty("configSnapshot_setNameExceed32"), parent.getProperty("EvtOptSeverityWarning"), JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (namecomment[1].length() > 32) {
					msg.showMessageDialog(parent.getProperty("configSnapshot_setCommentExceed32"), parent.getProperty("EvtOptSeverityWarning"), JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				try {
					bas.realBAS.setName(namecomment[0]);
					bas.realBAS.setComment(namecomment[1]);					
					if (selectedSAS != null) {
						initBasBelongSasTableModel(selectedSAS);						
					}
					bas.initModels();
					// Writes to column 4 for the name and column 10 for the comment, keeping the
					// table in step without a reload.
					BASTable.setValueAt(namecomment[0], currentview,4);								
					BASTable.setValueAt(namecomment[1], currentview,10);
				}
				catch (Exception e2)
				{
					Tool.printDebugMsg(e2);
					e2.printStackTrace();
					msg.showMessageDialog(parent.getProperty("configSnapshot_setNameFail"), parent.getProperty("EvtOptSeverityCritical"), JOptionPane.ERROR_MESSAGE);						
				}
			}
			// reinit re-selects first rows and resets column widths after the rename.
			reinit();
		}
		else if (e.getActionCommand().startsWith("UNMAP_BAS "))
		{
			int yesno;
			
			yesno = msg.showConfirmDialog(parent.getProperty("hostLunMapFrameTitle_UnmapLun"), parent.getProperty("notificationDialogTitle_Question"), JOptionPane.YES_NO_OPTION);
			
			if (yesno!=0)
			{
				return;
			}
			
			// Same search as UNMAP_BAT, driven by selectedBAS's mapping list.
			DummyBAS obj = selectedBAS;
			
			// the command ends with the index of the mapping entry
			int p = e.getActionCommand().indexOf(" ");
			int q = Integer.parseInt(e.getActionCommand().substring(p+1, e.getActionCommand().length()));
			
			int map[] = (int[])obj.getLunMap().get(q);
			
			int channel = map[0];
			int ssciid = map[1];			
			int lunid = map[2];
			int filterid = map[3];
			
			boolean done = false;
			
			Iterator it = parent.getCurrentDevice().HCs.entrySet().iterator();
			while (it.hasNext() && done==false)
			{	
				Map.Entry pairs = (Map.Entry)it.next();
				DummyChannel key = (DummyChannel)pairs.getValue();
				
				if (key.pscsiid.isEmpty() && key.sscsiid.isEmpty())
					continue;
				
				
				if (key.getChannelPhysicalNum()==channel)
				{
					DummySCSIID psscsiid[] = new DummySCSIID[key.pscsiid.size()];
					DummySCSIID pssscsiid[] = new DummySCSIID[key.sscsiid.size()];
					
					key.pscsiid.values().toArray(psscsiid);
					key.sscsiid.values().toArray(pssscsiid);					
					
					DummySCSIID scsiid = null;
					
					int a=0;
					// One index walks primary then secondary ids, as in the BAT branch.
					while(a<key.pscsiid.size()+key.sscsiid.size() && done==false)
					{						
						if (a<key.pscsiid.size())
						{
							scsiid = psscsiid[a];
						}
						else 
						{
							scsiid = pssscsiid[a-key.pscsiid.size()];
						}						
						
						if (scsiid.scsiid==ssciid)
						{
							DummySCSIID lunall = scsiid;
							
							for (int b = scsiid.lowlun; b<= scsiid.maxlun && done==false; b++)
							{
								DummyLun lun = scsiid.dummylun[b];								
								
								if (lun.lunno==lunid)
								{
									//remove lun
									if (!lun.extended && filterid==-1)
									{
										scsiid.removelun(lunid, key.logicalNum, lun.partitionno, parent);
										done=true;
										reinit();
									}
									else if (lun.extended && filterid>=0)
									{
										int idx = 0;
										Iterator i = lun.Filters.iterator();
										while (i.hasNext() && done==false)
										{
											DummyFilter df = (DummyFilter)i.next();
											
											if (idx==filterid)
											{
												//remove filter
												lun.removefilter(key.logicalNum, ssciid, idx, df);
												done=true;
												reinit();
											}
											idx++;
										}										
									}									
								}
								
							}
						}
						a++;						
					}					
				}						
			}
			
			
			parent.hostlunpanel.refresh();
		}					
	}
	
	/**
	 * Deletes every BAT in NeedDelBAT. All are checked first with the delete code; the first code
	 * other than 1 stops the whole request with a warning (code 2 mapped, code 6 rollback in
	 * progress, other codes empty text). Deletion then runs on a worker behind the freeze dialog.
	 */
	private void delBAT()
	{
		int candoOpCode;
		String msgToUse="";		

		for (Iterator i = NeedDelBAT.iterator(); i.hasNext();)
		{
			DummyBAT bat = (DummyBAT)i.next();
			candoOpCode = bat.getCodeOfCanDoOp("delete");
			if (candoOpCode != 1 && bat != null)
			{							
				switch(candoOpCode)
				{
					case 2:
					{
						msgToUse = parent.getProperty("hostLunMapFrameMsg_HasMapped");
						break;									
					}
					case 6:
					{
						msgToUse = parent.getProperty("configSnapshotPanel_msgRollBackInProgress");
						break;												
					}
				}

				msg.showMessageDialog(msgToUse, parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		
		// The count, taken before the worker starts, tells each delete whether it is part of a
		// multi-delete.
		int batssize = this.NeedDelBAT.size();	
		
		if (NeedDelBAT.size()>=1)
		{
			try
			{
				parent.m_freezeDlg.setModal(true);
				parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_deletingBAT"));
				SwingWorker worker = new SwingWorker()
				{
					public Object construct()
					{	
						try
						{							
							DummyBAT obj = null;
							for (Iterator i = NeedDelBAT.iterator(); i.hasNext();)
							{
								obj = (DummyBAT)i.next();								
								
								boolean needCreateNewBAT = false;
								
								DummyBAS own = obj.getOwnBAS();
								DummyBAT createdBAT = null;
								boolean normal=false;
								boolean hasnormal = false;
								
								ArrayList a = own.getBelongBAT();
								
								int size = a.size();
								int normalBAT=0;
								
								// Counts the owning BAS's BATs that are active or have an actual
								// activation time before this one is deleted; with a maximum of 32
								// and 32 such BATs, deleting one is followed by createBAT and
								// update.
								for (Iterator ii = a.iterator(); ii.hasNext();)
								{
									DummyBAT bat = (DummyBAT)ii.next();
									
									if (bat.realBAT.isActive()||bat.realBAT.getActActualTime()>0)
									{
										normalBAT++;										
									}
								}
								
								// a full BAS gets a new BAT after one is deleted
								if (normalBAT==own.realBAS.getMaximumNumOfBAT())
									needCreateNewBAT = true;	
								
								// The first flag is true only for multi-deletes; endMultiDelMe is
								// called once after the loop, on the last BAT.
								if (batssize>1)
									obj.duringMultiDelMe(true,true);
								else
									obj.duringMultiDelMe(false,true);
									
								if (needCreateNewBAT)
								{
									own.createBAT();
									own.update();
								}

							}
							obj.endMultiDelMe();
							parent.dataServicePane.basTreePane.refresh();						
							parent.dataServicePane.basTreePane.revalidate();
							parent.dataServicePane.basTreePane.repaint();
						}
						catch (EIException ie)
						{
							parent.m_freezeDlg.setVisible(false);								
								
							// Status 1 shows that another operation is in progress; any other
							// status is a failed deletion.
							if (ie.status==1)
							{
								msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);															
							}
							else
							{
								msg.showMessageDialog(parent.getProperty("configSnapshot_deleteBATFailed")+" while deleting...", parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
							}									
						}											
						catch(Exception e)
						{
							Tool.printDebugMsg(e);
							e.printStackTrace();
							parent.m_freezeDlg.setVisible(false);									
													
							msg.showMessageDialog(parent.getProperty("configSnapshot_deleteBATFailed")+" while deleting...", parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);																	
						}
																																	
						parent.m_freezeDlg.setVisible(false);
																
						return this;
					}
				};
					
				worker.start();
					
				parent.m_freezeDlg.setVisible(true);
			}
			catch (Exception e)
			{
				Tool.printDebugMsg(e);
				e.printStackTrace();
				parent.m_freezeDlg.setVisible(false);
				msg.showMessageDialog(parent.getProperty("configSnapshot_deleteBATFailed"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);															
			}	
		}		
	}

	/**
	 * Takes one snapshot across every BAS in selectedBASs on a worker. Each BAS is checked and
	 * gets a new BAT if below its maximum; then, when the device's available activated-BAT count
	 * is not 0, purge ids are prepared and each BAS is activated. With an inband agent the host
	 * LUNs are locked before activation and unlocked after it. A failure shows a message, hides
	 * the freeze dialog and ends the worker.
	 */
	private void setGroupLun() {

		parent.m_freezeDlg.setModal(true);		
		parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingBAT"));
		new SwingWorker(){
			public Object construct(){			
				int size;
				DummyBAS bas;

				if(selectedBASs.size() >0 ){					

					for(int i = 0 ; i<selectedBASs.size(); i++){
						bas = (DummyBAS)selectedBASs.get(i);
						int k = -1;					
						size = bas.getBelongBAT().size();
						int maxBatCount = 0;
						long id = -1;
						
						// A SAS code of 5, or a BAS code of 8, 4 or 5, stops the whole group
						// before any activation; BATs already created for earlier BAS in the list
						// remain.
						if(
							parent.getCurrentDevice().getSAS(
									bas.realBAS.getSASUid()).getCodeOfCanDoOp("takeSnapshot")==5){	
							msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateMEFail"),
									parent.getProperty("notificationDialogTitle_Warning"),2);
							parent.m_freezeDlg.setVisible(false);
							return this;
						}
						
						k = bas.getCodeOfCanDoOp("takeSnapshot");
						maxBatCount = bas.realBAS.getMaximumNumOfBAT();
						
						if(k==8){
							msg.showMessageDialog(parent.getProperty("SplitMirror_RollbackCannotTakeSnapshot"),
							parent.getProperty("notificationDialogTitle_Warning"),2);
							parent.m_freezeDlg.setVisible(false);	
							return this;
						}

						if( k == 4){	
							msg.showMessageDialog(parent.getProperty("configSnapshot_createBATExceedLtd"),
							parent.getProperty("notificationDialogTitle_Warning"),2);
							parent.m_freezeDlg.setVisible(false);	
							return this;
						}
						
						if(k == 5){	
							msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSSFail"),
							parent.getProperty("notificationDialogTitle_Warning"),2);
							parent.m_freezeDlg.setVisible(false);	
							return this;
						}
						
						if(size< bas.realBAS.getMaximumNumOfBAT()){
							try{
								bas.createBAT();
							}catch(Exception e1){
								Tool.printDebugMsg(e1);
								e1.printStackTrace();
								if(e1 instanceof  EIException && ((EIException)e1).status == 1){
									msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"), parent.getProperty("notificationDialogTitle_Error"), 0);
								}else{
									msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"), parent.getProperty("notificationDialogTitle_Error"), 0);
								}
								parent.m_freezeDlg.setVisible(false);	
								return this;
							}
						}
					}
					
					// An available activated-BAT count of 0 stops the group; the worker returns -1
					// here instead of itself.
					if(parent.getCurrentDevice().getAvailableActivatedBATCnt() == 0){
						msg.showMessageDialog(parent.getProperty("configSnapshot_takeSnapshotFailed"),
										parent.getProperty("MessageTitleWarning"),
										0);
						parent.m_freezeDlg.setVisible(false);
						return -1;
					}
					
					int[] purgeId = new int[selectedBASs.size()];
					byte[][] token = new byte[selectedBASs.size()][];
					BackupSchedule b;
					
					// product level 2 needs a purge policy before a snapshot can be taken
					for(int i = 0 ; i<selectedBASs.size(); i++){
						bas = (DummyBAS)selectedBASs.get(i);
						
						if(parent.getCurrentDevice().getProductLevel() == 2){
							try{
								if(parent.getCurrentDevice().realDevice.getBackupSchedule(bas.realBAS).size() == 0){										
									// A BAS without a schedule gets an empty prune-only one;
									// 49*24*60*60 is 4,233,600, the number of seconds in 49 days.
									// The first schedule's uid becomes the purge id, which stays 0
									// on failure and below product level 2.
									b = BackupSchedule.createEmpty();
									b.setPruneOnly(49*24*60*60, 0);
									bas.realBAS.backups.clear();
									bas.realBAS.backups.add(b);
									System.out.println("Set purge policy ...");
									parent.getCurrentDevice().realDevice.setBackupSchedule(bas.realBAS);
								}
								purgeId[i] = ((BackupSchedule)parent.getCurrentDevice().realDevice.getBackupSchedule(bas.realBAS).get(0)).uid;
							}catch(Exception e2){
								Tool.printDebugMsg("can't get purgeId!!! " + e2.toString());
								System.out.println("can't get purgeId!!!");
								e2.printStackTrace();
							}
						}							
					}

						
					// Inband: every host LUN is locked first and its token kept, then every BAS is
					// activated, then each LUN is unlocked with its token. During locking a
					// SnapshotException maps statuses 65534 to 65531 to four message keys and
					// stops, an AgentException stops with a generic message, and any other
					// exception is ignored and leaves that token null.
					if(parent.getCurrentDevice().realDevice.getAgent().inband){
						for(int i =0;i<selectedBASs.size();i++){
							bas = (DummyBAS)selectedBASs.get(i);
							Agent agent = parent.getCurrentDevice().realDevice.getAgent();
							SnapshotCmd cmd = new SnapshotCmd(agent);
							
							BAS basInfo = bas.realBAS;
							try{
								System.out.println("Flush source volume....");
								parent.m_freezeDlg.setMsg(parent.getProperty("SplitMirror_Msg_FlushSV"));
								// token[i] is the lock token for BAS i, needed to unlock it later.
								token[i] = cmd.lockHostLunByBAS(basInfo,1);
							}catch(SnapshotException e){
								if(e.status == 65534){
									msg.showMessageDialog(parent.getProperty("configSnapshot_filterError"),
										parent.getProperty("MessageTitleError"),0);
								}else if(e.status == 65533){
									msg.showMessageDialog(parent.getProperty("configSnapshot_flushFail"),
									parent.getProperty("MessageTitleError"),0);
								}else if(e.status == 65532){
									msg.showMessageDialog(parent.getProperty("configSnapshot_fsLocked"),
									parent.getProperty("MessageTitleError"),0);						
								}else if(e.status == 65531){
									msg.showMessageDialog(parent.getProperty("configSnapshot_flushTimeout"),
									parent.getProperty("MessageTitleError"),0);
								}
										
								parent.m_freezeDlg.setVisible(false);	
								return this;
							}catch(Exception e1){
								if(e1 instanceof AgentException){
									Tool.printDebugMsg(e1);
									e1.printStackTrace();
									msg.showMessageDialog(
									parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
									parent.getProperty("notificationDialogTitle_Error"),
									0);
									parent.m_freezeDlg.setVisible(false);
									return this;
								}
							}
						}

						for(int i =0;i<selectedBASs.size();i++){
							bas = (DummyBAS)selectedBASs.get(i);
							try{
								System.out.println("Take a snapshot of source volume...");
								parent.m_freezeDlg.setMsg(parent.getProperty("SplitMirror_Msg_TakeSnapshotSV"));
								// Activation passes the SAS uid, the BAS uid, 0L and the purge id
								// prepared above.
								parent.getCurrentDevice().realDevice.setBASActive(
									bas.realBAS.getSASUid(),bas.realBAS.getBASUid(),
									0L,
									purgeId[i]);
							}catch(Exception e){
								Tool.printDebugMsg(e);
								e.printStackTrace();
								msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
									parent.getProperty("notificationDialogTitle_Error"),0);									
								// Every locked LUN is unlocked before returning.
								for(int j =0;j<selectedBASs.size();j++){
									try{
										SnapshotCmd unlockCmd = new SnapshotCmd(parent.getCurrentDevice().realDevice.getAgent());
										unlockCmd.unLockHostLunByBAS(((DummyBAS)selectedBASs.get(j)).realBAS,token[j]);
									}catch(Exception e3){
										Tool.printDebugMsg(e3);
										e3.printStackTrace();
									}
								}
								parent.m_freezeDlg.setVisible(false);
								return this;
							}
						}
										
						// An unlock failure from the agent or the snapshot command stops and
						// reports failure; other exceptions let the loop continue.
						for(int i =0;i<selectedBASs.size();i++){
							bas = (DummyBAS)selectedBASs.get(i);
							try{
								Agent agent = parent.getCurrentDevice().realDevice.getAgent();
								SnapshotCmd cmd = new SnapshotCmd(agent);
								System.out.println("Unlock volume ...");
								cmd.unLockHostLunByBAS(bas.realBAS,token[i]);
							}catch(Exception e){
								if(e instanceof AgentException || e instanceof SnapshotException){
									Tool.printDebugMsg(e);
									e.printStackTrace();
									msg.showMessageDialog(
									parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
									parent.getProperty("notificationDialogTitle_Error"),
									0);
									parent.m_freezeDlg.setVisible(false);
									return this;
								}
							}
						}		
					}else{				
						// Without an inband agent there is no locking; each BAS is only activated.
						for(int i =0;i<selectedBASs.size();i++){
							bas = (DummyBAS)selectedBASs.get(i);
							try{
								System.out.println("Take a snapshot of source volume...");
								parent.m_freezeDlg.setMsg(parent.getProperty("SplitMirror_Msg_TakeSnapshotSV"));
								parent.getCurrentDevice().realDevice.setBASActive(bas.realBAS.getSASUid(),bas.realBAS.getBASUid(),0L,purgeId[i]);
							}catch(Exception e){
								Tool.printDebugMsg(e);
								e.printStackTrace();
								msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
										parent.getProperty("notificationDialogTitle_Error"),0);									
								parent.m_freezeDlg.setVisible(false);
								return this;
							}
						}
					} 
					parent.m_freezeDlg.setVisible(false);
				}					
				return this;
			}

		}.start();		
		parent.m_freezeDlg.setVisible(true);
	
	}

	/**
	 * Takes a snapshot of selectedBAS on a worker. After the SAS and BAS codes are checked, a BAT
	 * is created when the BAS holds fewer than its maximum, and setAct on the first BAT in the
	 * list returns the new id. The worker then sleeps two seconds, hides the freeze dialog and, if
	 * an id was returned, shows it in hexadecimal.
	 */
	void takeSnapshot() {  
		parent.m_freezeDlg.setModal(true);
		parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingBAT"));
		
		new SwingWorker(){
			public Object construct(){
				
				DummyBAS bas = selectedBAS;
				int maxBatCount;
				int size; 
				Object bat = null;
				int k = -1;
				long id = -1;
				
				if(bas!=null){
					// A SAS code of 5, or a BAS code of 8, 4 or 5, shows its warning and stops.
					if(
					parent.getCurrentDevice().getSAS(
							bas.realBAS.getSASUid()).getCodeOfCanDoOp("takeSnapshot")==5){	
					msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateMEFail"),
							parent.getProperty("notificationDialogTitle_Warning"),2);									
					parent.m_freezeDlg.setVisible(false);
					return this;
				}
				
				k = bas.getCodeOfCanDoOp("takeSnapshot");
				maxBatCount = bas.realBAS.getMaximumNumOfBAT();		
				size = bas.getBelongBAT().size();
				
				if(k==8){
					msg.showMessageDialog(parent.getProperty("SplitMirror_RollbackCannotTakeSnapshot"),
							parent.getProperty("notificationDialogTitle_Warning"),2);				
					parent.m_freezeDlg.setVisible(false);	
					return this;
				}

				if( k == 4){	
					msg.showMessageDialog(parent.getProperty("configSnapshot_createBATExceedLtd"),
							parent.getProperty("notificationDialogTitle_Warning"),2);		
					parent.m_freezeDlg.setVisible(false);	
					return this;
				}else if(k == 5){	
					
					msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSSFail"),
							parent.getProperty("notificationDialogTitle_Warning"),2);									
					parent.m_freezeDlg.setVisible(false);	
					return this;
				}
				
				
				try{
				if(size< maxBatCount){
					try{
					bas.createBAT();										
					}catch(Exception e1){
						Tool.printDebugMsg(e1);
						e1.printStackTrace();
						msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
								parent.getProperty("notificationDialogTitle_Warning"),2);									
						parent.m_freezeDlg.setVisible(false);
						return this;
					}
				}
				// setAct is called on the first element of the BAT list; an EIException with
				// status 1 reports an operation in progress, any other failure a generic error.
				id = ((DummyBAT)bas.getBelongBAT().get(0)).setAct();
				}catch(Exception e2){						
					Tool.printDebugMsg(e2);
					e2.printStackTrace();
					if(e2 instanceof  EIException && ((EIException)e2).status == 1){
						msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"), parent.getProperty("notificationDialogTitle_Error"), 0);
					}else{
						msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),	parent.getProperty("notificationDialogTitle_Error"), 0);									
					}
				}
				}
				// The two-second pause runs even after a failure, before the dialog is hidden.
				try{
					Thread.currentThread();
					Thread.sleep(2000);
				}catch(Exception e){
					
				}
				
				parent.m_freezeDlg.setVisible(false);
				
				// id stays -1 unless setAct succeeded; an id of 255 would display as FF.
				if(id != -1){
					parent.desk.m_dlgMsg.setMessageWithTime("2000,"+parent.getProperty("configSnapshot_setActiveWithID")+" "+Long.toHexString(id).toUpperCase());
				}
			
				return this;
			}
		}.start();
		parent.m_freezeDlg.setVisible(true);
	}

	
	/**
	 * Reloads the selected BAS's backup schedules from the device into its list, then opens the
	 * schedule pane editable for it. Needs a selected BAS row.
	 */
	void purgeBAS(){
		DummyDevice d = parent.getCurrentDevice();
		DummyBAS bas = selectedBAS;
		try{
			if(BASTable.getSelectedRow() >= 0){
				
				bas.realBAS.backups.clear();
				bas.realBAS.backups.addAll(d.realDevice.getBackupSchedule(bas.realBAS));
				purgeFrame.setReadWrite();
				purgeFrame.show(bas);
			}
		}catch(Exception e){
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Deletes selectedBAS when its delete code is 1, on a worker behind the freeze dialog, then
	 * rebuilds the device's BAS objects and refreshes the data service tree. Codes 2, 6 and 8 show
	 * their own warnings and any other code an empty one.
	 */
	void delBAS(){		
		DummyBAS delBAS = selectedBAS;
		switch(delBAS.getCodeOfCanDoOp("delete")){
			case 1:			
				if(delBAS!=null){										
					try{
						parent.m_freezeDlg.setModal(true);		
						parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_deletingBAS"));
						
						new SwingWorker(){
							public Object construct(){					
								try{
									delBAS.delMe();									
									parent.getCurrentDevice().initDummyBAS();								
									parent.dataServicePane.basTreePane.refresh();
									parent.dataServicePane.basTreePane.revalidate();
									parent.dataServicePane.basTreePane.repaint();														
								}catch(Exception e1){									
									Tool.printDebugMsg(e1);
									parent.m_freezeDlg.setVisible(false);
									msg.showMessageDialog(parent.getProperty("configSnapshot_deleteBASFailed"),parent.getProperty("notificationDialogTitle_Error"),0);
									e1.printStackTrace();
								}			
								parent.m_freezeDlg.setVisible(false);
								return this;
							}
						}.start();				
						parent.m_freezeDlg.setVisible(true);				
					}catch(Exception evt1){
						Tool.printDebugMsg(evt1);
						evt1.printStackTrace();	
						msg.showMessageDialog(parent.getProperty("configSnapshot_deleteBASFailed")+" !",
						parent.getProperty("notificationDialogTitle_Error"),0);
					}
				}					
			break;
			case 2:
				msg.showMessageDialog(
					parent.getProperty("hostLunMapFrameMsg_HasMapped"),
					parent.getProperty("notificationDialogTitle_Warning"),
					2);
			break;
			case 6:
				msg.showMessageDialog(
					parent.getProperty("configSnapshotPanel_msgSelBATTryAgain"),
					parent.getProperty("notificationDialogTitle_Warning"),
					2);				
			break;
			case 8:
				msg.showMessageDialog(
					parent.getProperty("SplitMirror_RollbackCannotDelBAS")+" .",
					parent.getProperty("notificationDialogTitle_Warning"),
					2);
			break;
			default:
				msg.showMessageDialog(
					"",
					parent.getProperty("notificationDialogTitle_Warning"),
					2);
			break;
		}
	}
	
	/**
	 * Same checks as delBAS, but code 6 shows the member-image message and success neither
	 * rebuilds BAS objects nor refreshes the tree.
	 */
	void delBASWithChild(){		
		DummyBAS delBAS = selectedBAS;
		switch(delBAS.getCodeOfCanDoOp("delete")){
			case 1:			
				if(delBAS!=null){										
					parent.m_freezeDlg.setModal(true);		
					parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_deletingBAS"));
					
					new SwingWorker(){
						public Object construct(){					
							try{									
								delBAS.delMe();											
							}catch(Exception e1){									
								Tool.printDebugMsg(e1);
								parent.m_freezeDlg.setVisible(false);
								msg.showMessageDialog(
									parent.getProperty("configSnapshot_deleteBASFailed"),
									parent.getProperty("notificationDialogTitle_Error"),
									0);
								e1.printStackTrace();
							}			
							parent.m_freezeDlg.setVisible(false);
							return this;
						}
					}.start();				
					parent.m_freezeDlg.setVisible(true);				
				}					
			break;
			case 2:
				msg.showMessageDialog(parent.getProperty("hostLunMapFrameMsg_HasMapped"),
							parent.getProperty("notificationDialogTitle_Warning"),
							2);
			break;
			case 6:			
				msg.showMessageDialog(
					parent.getProperty("hostLunMapFrameMsg_delMemberImage"),
					parent.getProperty("notificationDialogTitle_Warning"),
					2);				
			break;
			case 8:
				msg.showMessageDialog(
					parent.getProperty("SplitMirror_RollbackCannotDelBAS")+" .",
					parent.getProperty("notificationDialogTitle_Warning"),
					2);
			break;
			default:
				msg.showMessageDialog(
					"",
					parent.getProperty("notificationDialogTitle_Warning"),
					2);
			break;
		}
	}
	
	/**
	 * Adds a job to the device's job pool for every SMP whose sync is in progress. Each job runs
	 * from now to 20 seconds later (1000*20 ms), names the SMP id in its message, and carries a
	 * key built from fixed values, the SMP uid and this pane.
	 */
	public void createPreviousJob() {
			
			for(DummySMP smp:(Collection<DummySMP>)parent.getCurrentDevice().SMPs.values()){
			    if(smp.realSMP.syncIsInProgress()){
					int num = 1;
					Date d1 = null;
					String jobMsg = "";
					d1 = new Date();
					long t = d1.getTime()+1000*20;
					Date d2 = new Date(t);
					jobMsg = parent.getProperty("SplitMirror_Msg_Syning").replaceAll("#SMP_ID#",smp.realSMP.getSMPIdString());
					JobKeyObject jobKey = new JobKeyObject(
							4,
							32,
							208,
							smp.realSMP.getSMPUid(),this);
					parent.getCurrentDevice().JobPool.addJob(4, jobMsg, d1,d2,jobKey,false);
				}
			}
	}

	/**
	 * JobCreater callbacks; the pane takes no action when its jobs abort or finish.
	 */
	public void jobAbort(JobKeyObject jobKey) {
	}

	public void jobFinish(JobKeyObject jobKey) {
	}

	// applies the localized texts and the table styling
	@Override
	public void setText() {
		// Also resets the map item commands in the same three cases as jbInit, sets the root node
		// label for the mode, re-reads titles and group labels from the parent's properties, and
		// ends with reinit and a repaint of every table.
		jMenuItemRecoverBASOwnedSAS
				.setText(parent.getProperty("configSnapshot_recoverBAS"));
		jMenuItemClearSuspectDataBASOwnedSAS
				.setText(parent
						.getProperty("configSnapshot_clearSuspectDataBASinSAS"));
		jMenuItemRecoverBAS
				.setText(parent.getProperty("configSnapshot_recoverSAS"));
		jMenuItemClearSuspectDataBAS.setText(parent
				.getProperty("configSnapshot_clearSuspectData"));
		jMenuItemBASBringOnline.setText(parent
				.getProperty("configSnapshot_bringOnlineSAS"));
		jMenuItem1.setText(parent.getProperty("configSnapshot_deleteBAT"));
		if (parent.getCurrentDevice().isRedundantEnabled() == false) {
			jMenuItem11.setText(parent.getProperty("configSnapshot_hostLunMap"));
			jMenuItem11.setActionCommand("hostLunMap");
		}
		else {
			if (parent.getCurrentDevice().isAssignByLocation() == false) {
				jMenuItem11.setText(parent
						.getProperty("hostLunMapMenu_MapPidLun"));
				jMenuItem11.setActionCommand("hostLunMap");
				jMenuItem13.setText(parent
						.getProperty("hostLunMapMenu_MapSidLun"));
				jMenuItem13.setActionCommand("hostLunMapB");
			}

			else {
				jMenuItem11.setText(parent
						.getProperty("hostLunMapMenu_MapSlotALun"));
				jMenuItem11.setActionCommand("hostLunMap");
				jMenuItem13.setText(parent
						.getProperty("hostLunMapMenu_MapSlotBLun"));
				jMenuItem13.setActionCommand("hostLunMapB");
			}
		}
		jMenuItem12.setText(parent.getProperty("configSnapshot_setName"));
		jMenuItem14.setText(parent.getProperty("configSnapshot_rollback"));
		jMenuItem15.setText(parent.getProperty("configSnapshot_volcpy"));
		jMenuItem14_mnu.setText(parent.getProperty("configSnapshot_rollback"));
		jMenuItem15_mnu.setText(parent.getProperty("configSnapshot_volcpy"));

		jMenuItemRecoverSAS
				.setText(parent.getProperty("configSnapshot_recoverSAS"));
		jMenuItemClearSuspectDataSAS.setText(parent
				.getProperty("configSnapshot_clearSuspectData"));
		jMenuItemBringOnlineSAS.setText(parent
				.getProperty("configSnapshot_bringOnlineSAS"));
		jMenuItem31.setText(parent.getProperty("configSnapshot_createSAS"));
		jMenuItem32.setText(parent.getProperty("configSnapshot_extendSAS"));
		jMenuItem33.setText(parent.getProperty("configSnapshot_spaceSAS"));
		jMenuItem34.setText(parent.getProperty("configSnapshot_deleteSAS"));
		jMenuItem35.setText(parent.getProperty("configSnapshot_createBAS"));

		jMenuItem21.setText(parent.getProperty("configSnapshot_deleteBAS"));
		jMenuItem22.setText(parent.getProperty("configSnapshot_spaceBAS"));
		jMenuItem23.setText(parent.getProperty("configSnapshot_backupBAS"));
		jMenuItem24.setText(parent.getProperty("configSnapshot_pruneBAS"));
		jMenuItem26.setText(parent.getProperty("configSnapshot_resetBAS"));
		jMenuItem27.setText(parent.getProperty("configSnapshot_takeSnapshot"));
		jMenuItem211.setText(parent.getProperty("configSnapshot_setGroupLun"));
		if (parent.getCurrentDevice().isRedundantEnabled() == false)
			jMenuItem28.setText(parent.getProperty("configSnapshot_MapLun"));
		else {
			if (parent.getCurrentDevice().isAssignByLocation() == false) {
				jMenuItem28.setText(parent
						.getProperty("configSnapshot_MapPidLun"));
				jMenuItem29.setText(parent
						.getProperty("configSnapshot_MapSidLun"));
			}

			else {
				jMenuItem28.setText(parent
						.getProperty("configSnapshot_MapSlotALun"));
				jMenuItem29.setText(parent
						.getProperty("configSnapshot_MapSlotBLun"));
			}

		}
		jMenuBatUnmap
				.setText(parent.getProperty("configSnapshot_hostLunUnmap"));
		jmenuLunMap.setText(parent.getProperty("configSnapshot_hostLunUnmap"));
		jMenuItem210.setText(parent.getProperty("configSnapshot_setName"));

		jMenuItemRecoverBASOwnedSAS_mnu.setText(parent
				.getProperty("configSnapshot_recoverBAS"));
		jMenuItemClearSuspectDataBASOwnedSAS_mnu
				.setText(parent
						.getProperty("configSnapshot_clearSuspectDataBASinSAS"));
		jMenuItemRecoverBAS_mnu.setText(parent
				.getProperty("configSnapshot_recoverSAS"));
		jMenuItemClearSuspectDataBAS_mnu.setText(parent
				.getProperty("configSnapshot_clearSuspectData"));
		jMenuItemBASBringOnline_mnu.setText(parent
				.getProperty("configSnapshot_bringOnlineSAS"));
		jMenuItem1_mnu.setText(parent.getProperty("configSnapshot_deleteBAT"));
		if (parent.getCurrentDevice().isRedundantEnabled() == false) {
			jMenuItem11_mnu.setText(parent
					.getProperty("configSnapshot_hostLunMap"));
			jMenuItem11_mnu.setActionCommand("hostLunMap");
		}
		else {
			if (parent.getCurrentDevice().isAssignByLocation() == false) {
				jMenuItem11_mnu.setText(parent
						.getProperty("hostLunMapMenu_MapPidLun"));
				jMenuItem11_mnu.setActionCommand("hostLunMap");
				jMenuItem13_mnu.setText(parent
						.getProperty("hostLunMapMenu_MapSidLun"));
				jMenuItem13_mnu.setActionCommand("hostLunMapB");
			}

			else {
				jMenuItem11_mnu.setText(parent
						.getProperty("hostLunMapMenu_MapSlotALun"));
				jMenuItem11_mnu.setActionCommand("hostLunMap");
				jMenuItem13_mnu.setText(parent
						.getProperty("hostLunMapMenu_MapSlotBLun"));
				jMenuItem13_mnu.setActionCommand("hostLunMapB");
			}
		}

		jMenuItem12_mnu.setText(parent.getProperty("configSnapshot_setName"));

		jMenuItemRecoverSAS_mnu.setText(parent
				.getProperty("configSnapshot_recoverSAS"));
		jMenuItemClearSuspectDataSAS_mnu.setText(parent
				.getProperty("configSnapshot_clearSuspectData"));
		jMenuItemBringOnlineSAS_mnu.setText(parent
				.getProperty("configSnapshot_bringOnlineSAS"));
		jMenuItem31_mnu
				.setText(parent.getProperty("configSnapshot_createSAS"));
		jMenuItem32_mnu
				.setText(parent.getProperty("configSnapshot_extendSAS"));
		jMenuItem33_mnu.setText(parent.getProperty("configSnapshot_spaceSAS"));
		jMenuItem34_mnu
				.setText(parent.getProperty("configSnapshot_deleteSAS"));
		jMenuItem35_mnu
				.setText(parent.getProperty("configSnapshot_createBAS"));

		jMenuItem21_mnu.setText(parent.getProperty("configSnapshot_deleteBAS"));
		jMenuItem22_mnu.setText(parent.getProperty("configSnapshot_spaceBAS"));
		jMenuItem23_mnu.setText(parent.getProperty("configSnapshot_backupBAS"));
		jMenuItem24_mnu.setText(parent.getProperty("configSnapshot_pruneBAS"));
		jMenuItem26_mnu.setText(parent.getProperty("configSnapshot_resetBAS"));
		jMenuItem27_mnu.setText(parent
				.getProperty("configSnapshot_takeSnapshot"));
		jMenuItem211_mnu.setText(parent
				.getProperty("configSnapshot_setGroupLun"));
		if (parent.getCurrentDevice().isRedundantEnabled() == false)
			jMenuItem28_mnu
					.setText(parent.getProperty("configSnapshot_MapLun"));
		else if (parent.getCurrentDevice().isAssignByLocation() == false) {

			jMenuItem28_mnu.setText(parent
					.getProperty("configSnapshot_MapPidLun"));
			jMenuItem29_mnu.setText(parent
					.getProperty("configSnapshot_MapSidLun"));

		}
		else {
			jMenuItem28_mnu.setText(parent
					.getProperty("configSnapshot_MapSlotALun"));
			jMenuItem29_mnu.setText(parent
					.getProperty("configSnapshot_MapSlotBLun"));

		}

		jMenuBatUnmap_mnu.setText(parent
				.getProperty("configSnapshot_hostLunUnmap"));
		jmenuLunMap_mnu
				.setText(parent.getProperty("configSnapshot_hostLunUnmap"));
		jMenuItem210_mnu.setText(parent.getProperty("configSnapshot_setName"));

		butSASClose.setText(parent.getProperty("ButReturn"));
		// The root label uses the same property key per mode that NaviTreeSelectionListener
		// compares.
		if (typeToUse == 0) {
			rootNode.setUserObject(parent
					.getProperty("maintainSnapshotString"));
		}
		else if (typeToUse == 1) {
			rootNode.setUserObject(parent.getProperty("configSnapshotString"));
		}

		panTitleSAS.setTitle(parent.getProperty("configSnapShotPanel_TitleSAS"));
		panTitleCfgBAS.setTitle(parent
				.getProperty("configSnapShotPanel_TitleMaintenance"));
		panTitleMaintainBAS.setTitle(parent
				.getProperty("configSnapShotPanel_TitleBAS"));

		groupBoxSasMe.setLabel(parent
				.getProperty("configDataServiceMediaExtent_GroupTitle"));

		groupBoxSAS.setLabel(parent
				.getProperty("configDataServiceSAS_GroupTitle"));

		groupBoxBAS.setLabel(parent
				.getProperty("configDataServiceBAS_GroupTitle"));
		groupBoxSMS.setLabel(parent
				.getProperty("configDataServiceSMS_GroupTitle"));

		groupBoxBAT.setLabel(parent
				.getProperty("configDataServiceBAT_GroupTitle"));

		// set tool tips
		sasHeaderTips.setToolTip(SASTable.getColumnModel().getColumn(2),
				parent.getProperty("configDSSAS_TableHeader_SASID"));
		// SAS tooltips cover columns 2 to 5: id, status, maximum media extent count and data area
		// size.
		sasHeaderTips.setToolTip(SASTable.getColumnModel().getColumn(3),
				parent.getProperty("configDSSAS_TableHeader_SASStatus"));
		sasHeaderTips.setToolTip(SASTable.getColumnModel().getColumn(4),
				parent.getProperty("configDSSAS_TableHeader_MaxMediaExtentNo"));
		sasHeaderTips.setToolTip(SASTable.getColumnModel().getColumn(5),
				parent.getProperty("configDSSAS_TableHeader_DataAreaSecSize"));
		SASTable.getTableHeader().addMouseMotionListener(sasHeaderTips);

		// Media extent tooltips cover columns 2 to 6: index, id, status, logical offset and size.
		sasMeHeaderTips.setToolTip(MediaExtentTable.getColumnModel()
				.getColumn(2), parent
				.getProperty("configDSMediaExtent_TableHeader_Index"));
		sasMeHeaderTips.setToolTip(MediaExtentTable.getColumnModel()
				.getColumn(3), parent
				.getProperty("configDSMediaExtent_TableHeader_MEUID"));
		sasMeHeaderTips.setToolTip(MediaExtentTable.getColumnModel()
				.getColumn(4), parent
				.getProperty("configDSMediaExtent_TableHeader_Status"));
		sasMeHeaderTips.setToolTip(MediaExtentTable.getColumnModel()
				.getColumn(5), parent
				.getProperty("configDSMediaExtent_TableHeader_LogicalOffset"));
		sasMeHeaderTips.setToolTip(MediaExtentTable.getColumnModel()
				.getColumn(6), parent
				.getProperty("configDSMediaExtent_TableHeader_Size"));
		MediaExtentTable.getTableHeader().addMouseMotionListener(
				sasMeHeaderTips);

		// BAS tooltips follow initBasBelongSasTableModel's column order, from BAS id at 2 to mount
		// state at 11.
		basHeaderTips.setToolTip(BASTable.getColumnModel().getColumn(2),
				parent.getProperty("configDS_SnapShot_TableHeader_BASID"));
		basHeaderTips.setToolTip(BASTable.getColumnModel().getColumn(3),
				parent.getProperty("configDSSAS_TableHeader_SASID"));
		basHeaderTips.setToolTip(BASTable.getColumnModel().getColumn(4),
				parent.getProperty("configDS_SnapShot_TableHeader_Name"));
		basHeaderTips.setToolTip(BASTable.getColumnModel().getColumn(5),
				parent.getProperty("configDS_SnapShot_TableHeader_BAS_LdLvID"));
		basHeaderTips.setToolTip(BASTable.getColumnModel().getColumn(6),
				parent.getProperty("configDS_SnapShot_TableHeader_BAS_PartTag"));
		basHeaderTips.setToolTip(BASTable.getColumnModel().getColumn(7),
				parent
						.getProperty("configDS_SnapShot_TableHeader_BAS_BATCount"));
		basHeaderTips.setToolTip(BASTable.getColumnModel().getColumn(8),
				parent.getProperty("configDS_SnapShot_TableHeader_BAS_Active"));
		basHeaderTips.setToolTip(BASTable.getColumnModel().getColumn(9),
				parent.getProperty("configDS_SnapShot_TableHeader_BAS_MapTo"));
		basHeaderTips.setToolTip(BASTable.getColumnModel().getColumn(10),
				parent.getProperty("configDS_SnapShot_TableHeader_Comment"));
		basHeaderTips.setToolTip(BASTable.getColumnModel().getColumn(11),
				parent.getProperty("configDS_SnapShot_TableHeader_MountStatus"));
		BASTable.getTableHeader().addMouseMotionListener(basHeaderTips);

		// BAT tooltips follow initBATTableModel's order, from index at 2 to comment at 9.
		batHeaderTips.setToolTip(BATTable.getColumnModel().getColumn(2),
				parent
						.getProperty("configDS_SnapShot_TableHeader_BASIndex"));
		batHeaderTips.setToolTip(BATTable.getColumnModel().getColumn(3),
				parent.getProperty("configDS_SnapShot_TableHeader_BATID"));
		batHeaderTips.setToolTip(BATTable.getColumnModel().getColumn(4),
				parent.getProperty("configDS_SnapShot_TableHeader_BASID"));
		batHeaderTips.setToolTip(BATTable.getColumnModel().getColumn(5),
				parent.getProperty("configDS_SnapShot_TableHeader_Name"));
		batHeaderTips.setToolTip(BATTable.getColumnModel().getColumn(6),
				parent
						.getProperty("configDS_SnapShot_TableHeader_BAT_Time_Active"));
		batHeaderTips
				.setToolTip(
						BATTable.getColumnModel().getColumn(7),
						parent
								.getProperty("configDS_SnapShot_TableHeader_BAT_Time_LastModify"));
		batHeaderTips.setToolTip(BATTable.getColumnModel().getColumn(8),
				parent.getProperty("configDS_SnapShot_TableHeader_BAT_MapTo"));
		batHeaderTips.setToolTip(BATTable.getColumnModel().getColumn(9),
				parent.getProperty("configDS_SnapShot_TableHeader_Comment"));
		BATTable.getTableHeader().addMouseMotionListener(batHeaderTips);

		// renderers
		SASTable.getColumnModel().getColumn(0).setCellRenderer(toolIconRender);
		SASTable.getColumnModel().getColumn(1).setCellRenderer(toolIconRender);
		// Column 5 gets the icon renderer again; the reinit at the end of this method sets it back
		// to colorRender when its gate passes.
		SASTable.getColumnModel().getColumn(5).setCellRenderer(toolIconRender);
		SASTable.getTableHeader().setBackground(
				parent.tableHeaderBackground);
		SASTable.getTableHeader().setForeground(
				parent.tableHeaderForeground);
		SASTable.getTableHeader().setReorderingAllowed(false);
		SASTable.setSelectionBackground(parent.selectedBackground);
		SASTable.setSelectionForeground(parent.selectedForeground);
		SASTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

		// A new media extent renderer replaces the one jbInit installed.
		MyRendererSASME myRendererSASME = new MyRendererSASME();
		MediaExtentTable.getColumnModel().getColumn(0).setCellRenderer(
				myRendererSASME);
		MediaExtentTable.getColumnModel().getColumn(1).setCellRenderer(
				myRendererSASME);
		MediaExtentTable.getTableHeader().setBackground(
				parent.tableHeaderBackground);
		MediaExtentTable.getTableHeader().setForeground(
				parent.tableHeaderForeground);
		MediaExtentTable.getTableHeader().setReorderingAllowed(false);
		MediaExtentTable.setSelectionBackground(parent.selectedBackground);
		MediaExtentTable.setSelectionForeground(parent.selectedForeground);
		MediaExtentTable
				.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

		BATTable.getColumnModel().getColumn(0).setCellRenderer(toolIconRender);
		BATTable.getColumnModel().getColumn(1).setCellRenderer(toolIconRender);
		BATTable.getColumnModel().getColumn(3).setCellRenderer(colorRender);
		BATTable.getColumnModel().getColumn(6).setCellRenderer(timeRender);
		BATTable.getColumnModel().getColumn(7).setCellRenderer(timeRender);
		// set the table selection mode explicitly
		BATTable.getSelectionModel().setSelectionMode(
				ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		BATTable.getTableHeader().setBackground(
				parent.tableHeaderBackground);
		BATTable.getTableHeader().setForeground(
				parent.tableHeaderForeground);
		BATTable.getTableHeader().setReorderingAllowed(false);
		BATTable.setSelectionBackground(parent.selectedBackground);
		BATTable.setSelectionForeground(parent.selectedForeground);
		BASTable.getColumnModel().getColumn(0).setCellRenderer(toolIconRender);
		BASTable.getColumnModel().getColumn(1).setCellRenderer(toolIconRender);
		BASTable.getTableHeader().setBackground(
				parent.tableHeaderBackground);
		BASTable.getTableHeader().setForeground(
				parent.tableHeaderForeground);
		BASTable.getTableHeader().setReorderingAllowed(false);
		BASTable.setSelectionBackground(parent.selectedBackground);
		BASTable.setSelectionForeground(parent.selectedForeground);
		BASTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Multiple BAS selection in mode 0 with volume copy, as in jbInit.
		if (typeToUse == 0) {
			if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
				BASTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			}
		}
		// SMS styling again only in mode 1 with volume copy, where SMSTable exists and is shown.
		if (typeToUse == 1) {
			if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
				SMSTable.getTableHeader().setBackground(
						parent.tableHeaderBackground);
				SMSTable.getTableHeader().setForeground(
						parent.tableHeaderForeground);

				SMSTable.getTableHeader().setReorderingAllowed(false);
				SMSTable.setSelectionBackground(parent.selectedBackground);
				SMSTable.setSelectionForeground(parent.selectedForeground);
				SMSTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				SMSTable.getColumnModel().getColumn(0).setCellRenderer(
						toolIconRender);
				SMSTable.revalidate();
				SMSTable.repaint();

			}
		}
		rb_AllBAT.setText(parent.getProperty("configSnapshot_createImages"));
		rb_Manual.setText(parent.getProperty("configSnapshot_createByManual"));
		rb_Scheduling.setText(parent
				.getProperty("configSnapshot_createBySchedule"));

		//To set the labels of SAS Frame
		sasFrame.setText();

		basFrame.setText();

		// reinit runs after the renderer assignments above, so its colorRender choices for SAS and
		// BAS columns take effect last.
		reinit();

		SASTable.revalidate();
		SASTable.repaint();

		BASTable.revalidate();
		BASTable.repaint();

		BATTable.revalidate();
		BATTable.repaint();

		MediaExtentTable.revalidate();
		MediaExtentTable.repaint();

	}
    /**
     * Handles device event lists; only event type 33 is acted on. The event's LD id is looked up
     * both as an LD and as an LV, and whichever exists is remapped with its drives and has its
     * models rebuilt. If it is fatally failed, the first SAS and the first BAS for which getLdLv
     * returns it get their tables refreshed.
     */
    public void notify(List list) {
        List<Event> evts=list;
        DummyLD tmpld=null;
        DummyLV tmplv;
        DummySAS tmpsas;
        DummyBAS tmpbas;
        for(Event evt:evts){

            // Only type 33 has a case; every other event type falls through unchanged.
            switch(evt.evtType){
                case 33:
                    //convert evt to LD
                    tmpld=parent.getCurrentDevice().getLd(evt.LD_getLDId());

                    tmplv=parent.getCurrentDevice().getLv(evt.LD_getLDId());
                    //update current view
                    try{
                        if(tmpld!=null){
                            // Holding the drives list's monitor while iterating keeps other code
                            // that synchronizes on the same list from changing it mid-loop.
                            synchronized(tmpld.drives){
                                for(DummyDrive drive:(List<DummyDrive>)tmpld.drives)
                                    drive.mapping();
                            }
                            tmpld.mapping(true);
                            tmpld.initModels(true);
                            if (tmpld.isFatalFail()) {  // refresh the SAS/BAS tables that hold the failed drive
                                tmpsas=null;
                                // The update clause resets tmpsas each round; the break inside
                                // finally ends the loop at the first SAS whose getLdLv returns the
                                // LD. A getLdLv exception or failed cast is logged and the search
                                // moves on.
                                for(Iterator itr=parent.getCurrentDevice().SASs.values().iterator();
                                    itr.hasNext();
                                    tmpsas=null){
                                    tmpsas=(DummySAS)itr.next();
                                    DummyLD foundLd=null;
                                    try{
                                        foundLd=(DummyLD)tmpsas.getLdLv( tmpld.getId() );
                                    }catch(Exception exception){
                                        Tool.printDebugMsg( exception);
                                        exception.printStackTrace();
                                    }
                                    finally{
                                        if (foundLd != null){
                                            tmpsas.initModels();
                                            parent.getCurrentDevice().tabmodSAS.fireTableDataChanged();
                                            repaint();
                                            break;
                                        }
                                    }
                                }

                                // Same search over the device's BAS; a match only fires the
                                // tabmodBAS change.
                                tmpbas=null;
                                for( Iterator itr=parent.getCurrentDevice().BASs.values().iterator();
                                     itr.hasNext();
                                     tmpbas=null){
                                    tmpbas=(DummyBAS)itr.next();

                                    DummyLD foundLd=null;
                                    try{
                                        foundLd=(DummyLD)tmpbas.getLdLv( tmpld.getId() );
                                    }catch(Exception exception){
                                        Tool.printDebugMsg( exception);
                                        exception.printStackTrace();
                                    }
                                    finally{
                                        if (foundLd != null){
                                            parent.getCurrentDevice().tabmodBAS.fireTableDataChanged();
                                            repaint();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // An LV is remapped by first remapping every LD it contains, with their
                        // drives, then the LV itself.
                        if(tmplv!=null){
                            Iterator itr=tmplv.LDs.iterator();
                            DummyLD eachLd;
                            do{
                                if(!itr.hasNext())
                                    break;
                                eachLd=(DummyLD)itr.next();
                                synchronized(eachLd.drives){
                                    for(Iterator itr2=eachLd.drives.iterator();itr2.hasNext();)
                                        ((DummyDrive)itr2.next()).mapping();
                                }
                                eachLd.mapping(true);
                                eachLd.initModels(true);
                            }while(true);
                            tmplv.mapping();
                            tmplv.initModels(true);
                            if (tmplv.isFatalFail()) {  // refresh the SAS/BAS tables that hold the failed volume
                                tmpsas=null;
                                for(Iterator itr3=parent.getCurrentDevice().SASs.values().iterator();
                                    itr3.hasNext();
                                    tmpsas=null){
                                    tmpsas=(DummySAS)itr3.next();
                                    DummyLV foundLv=null;
                                    try{
                                        foundLv=(DummyLV)tmpsas.getLdLv( tmplv.getId() );
                                    }catch(Exception exception){
                                        Tool.printDebugMsg( exception);
                                        exception.printStackTrace();
                                    }
                                    finally{
                                        if (foundLv != null){
                                            tmpsas.initModels();
                                            parent.getCurrentDevice().tabmodSAS.fireTableDataChanged();
                                            repaint();
                                            break;
                                        }
                                    }
                                }

                                tmpbas=null;
                                for( Iterator itr3=parent.getCurrentDevice().BASs.values().iterator();
                                     itr3.hasNext();
                                     tmpbas=null){
                                    tmpbas=(DummyBAS)itr3.next();

                                    DummyLV foundLv=null;
                                    try{
                                        foundLv=(DummyLV)tmpbas.getLdLv( tmplv.getId() );
                                    }catch(Exception exception){
                                        Tool.printDebugMsg( exception);
                                        exception.printStackTrace();
                                    }
                                    finally{
                                        if (foundLv != null){
                                            parent.getCurrentDevice().tabmodBAS.fireTableDataChanged();
                                            repaint();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }catch(Exception exception){
                        Tool.printDebugMsg( exception);
                        exception.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Polls every 20 seconds. In mode 0 it refreshes each BAT row from the device and fires
     * tabmodBAT once if any row's BAT looks bad, then rebuilds the models of BAS in rollback in
     * tabmodBAS and fires once for them. Mode 1 only sleeps.
     */
    class SnapshotPaneInfoThread extends IftThread{

        /**
         * run is synchronized because wait needs the thread object's monitor. The status is read
         * only after each sleep, so a pause or stop takes effect at the next wake, and an
         * InterruptedException ends the thread.
         */
        public synchronized void run(){
            if (parent.dummyMode){
                return;
            }
            Tool.printDebugMsg("thread start SnapshotPaneInfoThread "+this.hashCode());
            try{
                do{
                    sleep(20000L);
                    if (status==IftThread.STATUS_RUN){
                        try{
                            if (typeToUse==0){
                                boolean flagBat=false;
                                for(int i=0;i<parent.getCurrentDevice().tabmodBAT.getRowCount();i++){
                                    DummyBAT tmp=(DummyBAT)parent.getCurrentDevice().tabmodBAT.getValueAt(i, 0);
                                    boolean flagbad=false;
                                    // A BAT whose refresh throws is skipped and does not count as
                                    // bad.
                                    try{
                                        ((BAT)tmp.realBAT).device.refreshEIObjectData(tmp.realBAT);
                                    }catch(Exception exception){
                                        continue;
                                    }
                                    DummyBAS tmpOwnerBas=tmp.getOwnBAS();
                                    // Bad means the owning BAS or its SAS has a failed LD/LV, or
                                    // the BAT reports it should be shown as bad; MyColorRenderer
                                    // paints such rows red.
                                    if (tmpOwnerBas.isLDLVFail() || tmpOwnerBas.getOwnSAS().isLDLVFail() || tmp.realBAT.showBADonGUI()){
                                        flagbad=true;
                                    }
                                    if (flagbad){
                                        flagBat=true;
                                    }
                                }
                                // One fire covers every bad row, so the table repaints at most
                                // once per pass.
                                if (flagBat){
                                    parent.getCurrentDevice().tabmodBAT.fireTableDataChanged();
                                }
                                boolean flagBas=false;
                                // Scans tabmodBAS column 0 for DummyBAS in rollback.
                                for(int i=0;i<parent.getCurrentDevice().tabmodBAS.getRowCount();i++){
                                    DummyBAS tmp=(DummyBAS)parent.getCurrentDevice().tabmodBAS.getValueAt(i, 0);
                                    if (tmp.rollBack()){
                                        flagBas=true;
                                        tmp.initModels();
                                    }
                                }
                                if (flagBas){
                                    parent.getCurrentDevice().tabmodBAS.fireTableDataChanged();
                                }
                            }
                        }catch(Exception exception){
                            Tool.printDebugMsg( exception);
                            exception.printStackTrace();
                        }


                    }else if (status==IftThread.STATUS_PAUSE){
                        // wait releases the monitor until another thread notifies the thread
                        // object; the loop then sleeps again before checking the status.
                        wait();
                    }
                }while (status!=IftThread.STATUS_STOP);
            }catch(InterruptedException ex){
                Tool.printDebugMsg( ex);
                ex.printStackTrace();
            }
        }
    }


    /**
     * Colours column 2 of the SMS table by the SMS behind the row, found through the Long uid in
     * column 0. Invalid blocks or a mount state of 2 or 3 give red text and a warning tooltip;
     * otherwise the text is white when selected and black when not. Every branch sets both colour
     * and tooltip because this one instance renders all cells.
     */
    class SMSTableCellRender extends DefaultTableCellRenderer{
        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column){
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            DummySMS tmpsms=null;
            // Column 0 must hold a Long, as initSMSTableModel writes it, or this cast throws.
            long id=((Long)table.getValueAt(row, 0)).longValue();
            tmpsms=parent.getCurrentDevice().getSMS(id);
            switch(column){
                case 2:
                    this.setHorizontalAlignment(LEFT);

                    if (tmpsms!=null
                        && (tmpsms.realSMS.getBlocksContainingInvalidData()>0
                            || tmpsms.realSMS.getMountState()==2
                            || tmpsms.realSMS.getMountState()==3)){
                        setForeground(Color.red);
                        setToolTipText(parent.getProperty("SnapshotImageMightBeShutdownSyncErr"));
                    }else{
                        if (isSelected) {
                            setForeground(Color.WHITE);
                        } else {
                            setForeground(Color.BLACK);
                        }
                        setToolTipText("");
                    }
                    setText(value.toString());
                    break;
                default:
                    setText(value.toString());
                    break;
            }
            return this;
        }
    }

    /**
     * Icon handling like MyRendererSAS, but column 7 gets an MB suffix, so 512 displays as 512MB.
     */
    class MyRendererSASME extends DefaultTableCellRenderer{

        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {

            super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);

            if (column==0){
                if (isSelected){
                    setIcon(parent.getImageIcon("listViewSelectedIcon"));
                }else{
                    setIcon(parent.getImageIcon("listViewIcon"));
                }
             }else if (column==1){
                 setIcon(parent.getImageIcon("listViewOnlyIcon"));
             }else{
                 setIcon(null);
                 if (column==7){
                     setText(value.toString()+"MB");
                 }
             }

            return this;
        }
    }
    /**
     * Forwards SAS selection changes to SASTable_mouseClicked(null), which reads the current
     * selection. Events with getValueIsAdjusting set are not skipped, so a drag runs the handler
     * for each intermediate change.
     */
    public class SASSelectionListener implements ListSelectionListener{
        JTable table;

        SASSelectionListener(JTable table) {
            this.table = table;
        }
        public void valueChanged(ListSelectionEvent evt) {
            if (evt.getSource()==table.getSelectionModel()){
                if (table.getRowSelectionAllowed() ){
                    SASTable_mouseClicked(null);
                }
            }
        }
    }
    /**
     * Same forwarding for the mode 0 BAS table to BASTable_mouseClicked(null).
     */
    public class BASSelectionListener implements ListSelectionListener{
        JTable table;

        BASSelectionListener(JTable table) {
            this.table = table;
        }
        public void valueChanged(ListSelectionEvent evt) {
            if (evt.getSource()==table.getSelectionModel()){
                if (table.getRowSelectionAllowed() ){
                    BASTable_mouseClicked(null);
                }
            }
        }
    }
    /**
     * Formats BAT times. Column 6 holds a value that, plus Device.BASETIME, gives seconds since
     * the epoch, optionally followed by a plus sign; times 1000 it becomes a Date. The plus adds
     * (Scheduled) and 0 or less reads Not Actived. Column 7 uses the same conversion and reads No
     * Modified for 0 or less. So 500+ shows the date for (500 + BASETIME) * 1000 ms with
     * (Scheduled).
     */
    class MyRenderer2 extends DefaultTableCellRenderer{

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {

            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            if (column==6){
                boolean actived=false;
                long time;
                String tmpStr;
                tmpStr=value.toString();
                // indexOf above 0 needs the plus sign after at least one digit; the text is parsed
                // with Integer.parseInt, so it must fit in an int.
                if (tmpStr.indexOf("+")>0){
                    time=Integer.parseInt( tmpStr.substring(0,tmpStr.length()-1) );
                    actived=true;
                }else{
                    time=Integer.parseInt(tmpStr);
                }
                if (time>0){
                    time=(time+Device.BASETIME)*1000;
                    Date date=new Date(time);
                    if (actived){
                        setText(DATE_FMT.format(date)+"(Scheduled)");
                    }else{
                        setText(DATE_FMT.format(date) );
                    }
                }else{
                    setText("Not Actived");
                }
            }else if (column==7){
                long time;
                time=Integer.parseInt(value.toString());
                if (time>0){
                    time=(time+Device.BASETIME)*1000;
                    Date date=new Date(time);
                    setText(DATE_FMT.format(date) );
                }else{
                    setText("No Modified");
                }
            }
            return this;
        }
    }
    /**
     * Colours a cell by the object in its row's model column 0. A SAS with a failed LD/LV is red
     * with a dead tooltip, and a remote or pool SAS blue; a BAS is red when its LD/LV failed or
     * its mount state is 2 or 3; a BAT is red when its owning BAS or that BAS's SAS failed or it
     * reports itself bad. DefaultTableCellRenderer.setForeground also stores the colour as its
     * unselected foreground, so each branch sets a colour or red would carry into later cells.
     */
    class MyColorRenderer extends DefaultTableCellRenderer{

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {

            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            Object tmp=table.getModel().getValueAt(row,0);
            if (tmp instanceof DummySAS){
                if( ((DummySAS)tmp).isLDLVFail() ){
                    setForeground(Color.red);
                    setToolTipText(parent.getProperty("LogicalDriveVolumeStatus_Dead"));
                }else{
                    if (((DummySAS)tmp).realSAS.isSASMERemote() || ((DummySAS)tmp).realSAS.isPool()){
                        setForeground(Color.blue);
                    }else{
                        if (isSelected) {
                            setForeground(Color.WHITE);
                        } else {
                            setForeground(Color.BLACK);
                        }
                    }
                    setToolTipText("");
                }
            }else if (tmp instanceof DummyBAS){
                if( ((DummyBAS)tmp).isLDLVFail() ){
                    setForeground(Color.red);
                    setToolTipText(parent.getProperty("LogicalDriveVolumeStatus_Dead"));
                }else if ( ((DummyBAS)tmp).getMountState()==2){
                    setToolTipText(parent.getProperty("configSnspshot_sasMountStateFailed"));
                    setForeground(Color.red);
                }else if ( ((DummyBAS)tmp).getMountState()==3){
                    setToolTipText(parent.getProperty("configSnspshot_sasMountStateDataSuspect"));
                    setForeground(Color.red);
                }else{
                    if (isSelected) {
                        setForeground(Color.WHITE);
                    } else {
                        setForeground(Color.BLACK);
                    }
                    setToolTipText("");
                }
            }else if (tmp instanceof DummyBAT){
                DummyBAS tmpOwnerBas=((DummyBAT)tmp).getOwnBAS();
                if ( tmpOwnerBas!=null && (tmpOwnerBas.isLDLVFail() || (tmpOwnerBas.getOwnSAS()!=null &&tmpOwnerBas.getOwnSAS().isLDLVFail()) || ((DummyBAT)tmp).realBAT.showBADonGUI()) ){
                    setForeground(Color.red);
                    setToolTipText(parent.getProperty("SnapshotImageMightBeBroken"));
                }else{
                    if (isSelected) {
                        setForeground(Color.WHITE);
                    } else {
                        setForeground(Color.BLACK);
                    }
                    setToolTipText("");
                }
            }



            return this;
        }
    }

    /**
     * Icon-only variant of MyRendererSAS, without a size suffix.
     */
    class MyRendererForBasBatTable extends DefaultTableCellRenderer{

        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {

            super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);

            if (column==0){
                if (isSelected){
                    setIcon(parent.getImageIcon("listViewSelectedIcon"));
                }else{
                    setIcon(parent.getImageIcon("listViewIcon"));
                }
            }else if (column==1){
                setIcon(parent.getImageIcon("listViewOnlyIcon"));
            }else{
                setIcon(null);
            }
            return this;
        }
    }
    /**
     * Reacts only when the selected node's label equals this mode's root label, then rebuilds the
     * pane on a worker and swaps it into the parent's view.
     */
    class NaviTreeSelectionListener implements TreeSelectionListener {

        public void valueChanged(TreeSelectionEvent tse) {
            JTree tree = (JTree) tse.getSource();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.
                    getLastSelectedPathComponent();
            // A deselection gives a null node and is ignored.
            if (node == null) {
                return;
            }
            if (!(typeToUse==0 && node.getUserObject().equals(parent.getProperty("maintainSnapshotString")))
                    && !(typeToUse==1 && node.getUserObject().equals(parent.getProperty("configSnapshotString"))) ){
                return;
            }
            // By operator precedence this reads as (mode 0 and level above 1) or level below 0, so
            // mode 0 accepts levels 0 and 1, and a negative level is refused in either mode; mode
            // 1 then also requires level 0.
            if (typeToUse==0 && parent.UserLevel>1 || parent.UserLevel<0) {
                return;
            }
            if ( typeToUse==1 && parent.UserLevel!=0){
                return;
            }
            // The wait cursor and the modal loading dialog cover the rebuild; the dialog is shown
            // after the worker starts because setVisible blocks until the worker hides it.
            parent.setCursorStartWait();
            parent.m_loadingDlg.setModal(true);
            parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
            SwingWorker worker1 = new SwingWorker() {
                // The pane is rebuilt on the worker thread and swapped into the view in finished(),
                // on the event thread. Whatever happens, finally always hides the dialog and
                // restores the cursor, so a failed reinit cannot leave the modal dialog stuck open.
                public Object construct() {
                    try {
                        reinit();
                    } catch (Exception e) {
                        Tool.printDebugMsg(e);
                        return null;
                    }finally{
                            parent.m_loadingDlg.setVisible(false);
                            parent.setCursorStopWait();
                    }
                    return this;
                }

                // getValue is null when reinit threw, and the current view then stays; otherwise
                // this pane replaces the viewport's content on the event thread.
                public void finished() {
                    super.finished();
                    if (getValue() == null)
                        return;
                    parent.actionViewPane.getViewport().removeAll();
                    parent.actionViewPane.getViewport().add(SnapshotPane.this);
                    repaint();
                }
            };
            worker1.start();
            parent.m_loadingDlg.setVisible(true);
        }
    }
}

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

public class SnapshotPane extends JPanel implements JobCreater,SetTextCall
{

	FlowLayout fLayout1 = new FlowLayout();
	VerticalFlowLayout vFlowLayout1 = new VerticalFlowLayout();
	VerticalFlowLayout vLayoutSASDetails = new VerticalFlowLayout();
        VerticalFlowLayout vLayoutSasMeDetails = new VerticalFlowLayout();
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener;
	MainFrame parent;
	JScrollPane jScrollPane1 = new JScrollPane();

	JTable BATTable;
	JTable BASTable;
	JTable SMSTable;
	JTable SASTable;
        JTable MediaExtentTable;

        public DummySAS selectedSAS=null;
        public DummySASMediaExtent selectedSASMe=null;
	public DummyBAS selectedBAS=null;
	public DummyBAT selectedBAT=null;
	public DummySMS selectedSMS=null;
        ArrayList selectedBASs=new ArrayList();

        SchedulePane purgeFrame;
	public SpaceThresholdFrame spaceFrame;
	public SASSpaceConfigFrame sasspaceFrame;
        public CreateSASFrame sasFrame;
        public CreateBASFrame basFrame;

	JPopupMenu jPopupMenu3 = new JPopupMenu();
	JMenuItem jMenuItem31 = new JMenuItem();
	JMenuItem jMenuItem32 = new JMenuItem();
	JMenuItem jMenuItem33 = new JMenuItem();
	JMenuItem jMenuItem34 = new JMenuItem();
	JMenuItem jMenuItem35 = new JMenuItem();
	JMenuItem jMenuItemBringOnlineSAS= new JMenuItem();
	JMenuItem jMenuItemRecoverSAS= new JMenuItem();
	JMenuItem jMenuItemClearSuspectDataSAS= new JMenuItem();
        JPopupMenu jPopupMenuSMS = new JPopupMenu();
        JMenuItem jMenuItemDeleteSMS = new JMenuItem();

	JPopupMenu jPopupMenu3_mnu = new JPopupMenu();
	JMenuItem jMenuItem31_mnu = new JMenuItem();
	JMenuItem jMenuItem32_mnu = new JMenuItem();
	JMenuItem jMenuItem33_mnu = new JMenuItem();
	JMenuItem jMenuItem34_mnu = new JMenuItem();
	JMenuItem jMenuItem35_mnu = new JMenuItem();
	JMenuItem jMenuItemBringOnlineSAS_mnu= new JMenuItem();
	JMenuItem jMenuItemRecoverSAS_mnu= new JMenuItem();
	JMenuItem jMenuItemClearSuspectDataSAS_mnu= new JMenuItem();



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


	JPopupMenu jPopupMenu1 = new JPopupMenu();
	JMenuItem jMenuItem1 = new JMenuItem();
	JMenuItem jMenuItem11 = new JMenuItem();
	JMenuItem jMenuItem12 = new JMenuItem();
	JMenuItem jMenuItem13 = new JMenuItem();
	JMenuItem jMenuItem14 = new JMenuItem();
	JMenuItem jMenuItem15 = new JMenuItem();
	JMenu jMenuBatUnmap = new JMenu();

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
	 * Formats with the English locale, giving text like "Mon, Jan 05 14:03:22 2009".
	 * SimpleDateFormat is not thread-safe, so this instance should only be used from one thread.
	 */
	SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
	JButton butSASClose = new JButton();
	JSplitPane splitPane;
	JSplitPane LeftRightPane ;
	JPanel radioButPane= new JPanel();
	ButtonGroup groupBATViewType = new ButtonGroup();
	JRadioButton rb_AllBAT = new JRadioButton();
	JRadioButton rb_Manual = new JRadioButton();
	JRadioButton rb_Scheduling = new JRadioButton();

	Icon rb ;
	Icon rbs;
	Icon rbp;
	Icon rbr;
	Icon rbrs;

	/**
	 * These are the only two values that reinit checks for typeToUse. Any other value skips both
	 * mode-specific blocks, and only the shared BAS column setup runs.
	 */
	final static public int TYPE_MAINTENANCE=0;
        final static public int TYPE_CONFIG=1;
	int typeToUse;


	SnapshotPane_jPopupMenu2_actionAdapter menu2Action=null;
	SnapshotPane_jPopupMenu1_actionAdapter menu1Action=null;

	String secreteWord="";
	String secreteAnswer="resetbart";

	MyColorRenderer colorRender = new MyColorRenderer();
	MyRenderer2 timeRender = new MyRenderer2();
        MyRendererSAS toolIconRender=new MyRendererSAS();
	SMSTableCellRender smsRenderer = new SMSTableCellRender();

	ColumnHeaderToolTips sasHeaderTips= new ColumnHeaderToolTips();
        ColumnHeaderToolTips sasMeHeaderTips= new ColumnHeaderToolTips();
	ColumnHeaderToolTips basHeaderTips= new ColumnHeaderToolTips();
	ColumnHeaderToolTips batHeaderTips= new ColumnHeaderToolTips();
	ArrayList NeedDelBAT=new ArrayList();
	SnapshotPaneInfoThread snapshotPaneInforThread;
	HashMap toolTipHM =new HashMap();

	public SnapshotPane(MainFrame parent,int typeToUse) {

		// The parent must be non-null here because msg is read from it before the try block.
		// jbInit, refresh and setText run in that order. Any exception they throw is only logged,
		// so the pane can be left partly built.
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
	 * Resumes the info thread off the event thread through a SwingWorker whenever this pane is
	 * added to a visible hierarchy. The method is synchronized, but the resume itself runs later
	 * on the worker. snapshotPaneInforThread must be assigned before the first ancestor event, or
	 * this throws.
	 */
	synchronized  void this_ancestorAdded(AncestorEvent event) {
		new SwingWorker(){
			public Object construct(){
				snapshotPaneInforThread.setContinue();
				return this;
			}
		}.start();
	}

	void this_ancestorRemoved(AncestorEvent event)
	{
		// Pauses the info thread directly on the calling thread when the pane leaves the
		// hierarchy.
		snapshotPaneInforThread.setPause();
	}

	/**
	 * Rebuilds table column layout and default selections for the current mode. It returns without
	 * doing anything unless there is a parent, the current device supports snapshots, the user
	 * level is 0, key-show support is on and CommonProperties.isAllOpen is set. A refresh in any
	 * other state leaves the tables exactly as they were.
	 */
	private  void reinit(){

		if(null==parent || ! parent.getCurrentDevice().supportSnapshot
			|| parent.UserLevel !=0 || !parent.isKeyShowSupport() ){
			return ;
		}
		if(!CommonProperties.isAllOpen )
			return ;

		if(typeToUse==TYPE_MAINTENANCE){
			rb_AllBAT.setSelected(true);
			// hide the label column when snapshot labels are disabled
			if(parent.getSets("enableSnapshotLabel").equals("false") ){
				// Setting min, max, preferred and current width all to 0 is the pattern this class
				// uses to hide a column while keeping it in the model. Dropping any of the four
				// lets the column reappear on resize or by dragging its header.
				this.BATTable.getColumnModel().getColumn(5).setMinWidth(0);
				this.BATTable.getColumnModel().getColumn(5).setMaxWidth(0);
				this.BATTable.getColumnModel().getColumn(5).setPreferredWidth(0);
				this.BATTable.getColumnModel().getColumn(5).setWidth(0);
			}

			// Columns 6 and 7 are only given minimum widths, so they can still grow. Column 5, the
			// label column, is only collapsed when the parent's "enableSnapshotLabel" setting is
			// exactly "false". Any other value, including a missing one if getSets returns a
			// non-null default, leaves it visible.
			this.BATTable.getColumnModel().getColumn(6).setMinWidth(100);
			this.BATTable.getColumnModel().getColumn(7).setMinWidth(80);
			groupBoxBAT.setVisible(true);

			// The first BAS row is selected and its click handler is run with a null event, so
			// BASTable_mouseClicked must accept null. The BAT table is then loaded from whichever
			// BAS that handler left selected, and is skipped if none was left.
			if(this.isDisplayable() && BASTable.getRowCount()>0){
				BASTable.changeSelection(0, 0, false,false);
				parent.mnuCmd.setVisible(true);
				BASTable_mouseClicked(null);
				if(this.selectedBAS!=null){
					this.initBATTableModel(selectedBAS);
				}

			}
			// The command menu is shown whenever the BAT table has rows, even if the BAS block
			// above found no BAS rows.
			if(this.isDisplayable() && BATTable.getRowCount()>0){
				parent.mnuCmd.setVisible(true);
			}

			// Column 0 is held at 19 pixels and column 1 is collapsed. The same 19/0 pair is
			// applied to the SAS, media extent, SMS and BAS tables below, matching MyRendererSAS,
			// which draws an icon in column 0.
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

			// In config mode the first SAS row is auto-selected and its click handler is called
			// with a null event. The tables that depend on a SAS are then rebuilt through
			// reinitBelongSASTables, so the media extent row count checked next reflects that
			// selection.
			if(this.isDisplayable() && SASTable.getRowCount()>0){

				SASTable.changeSelection(0, 0, false,false);
				parent.mnuCmd.setVisible(true);
				SASTable_mouseClicked(null);

			}

                        reinitBelongSASTables();

                        if (this.isDisplayable() && MediaExtentTable.getRowCount()>0){
                                parent.mnuCmd.setVisible(true);
                        }

			// Here the first BAS row is only selected, with no click handler call, unlike
			// maintenance mode. No BAS details are loaded from this selection.
			if(this.isDisplayable() && BASTable.getRowCount()>0){
				BASTable.changeSelection(0, 0, false,false);
				parent.mnuCmd.setVisible(true);

			}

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

			this.SMSTable.getColumnModel().getColumn(0).setMinWidth(19);
			this.SMSTable.getColumnModel().getColumn(0).setMaxWidth(19);
			this.SMSTable.getColumnModel().getColumn(0).setPreferredWidth(19);
			this.SMSTable.getColumnModel().getColumn(0).setWidth(19);

			this.SMSTable.getColumnModel().getColumn(1).setMinWidth(0);
			this.SMSTable.getColumnModel().getColumn(1).setMaxWidth(0);
			this.SMSTable.getColumnModel().getColumn(1).setPreferredWidth(0);
			this.SMSTable.getColumnModel().getColumn(1).setWidth(0);

			this.SMSTable.getColumnModel().getColumn(2).setCellRenderer(smsRenderer);

			// SMS column 5 is collapsed, so the SMS table model must have at least six columns.
			// Every fixed index in this method likewise assumes the table model already has that
			// many columns. If it has fewer, getColumn throws.
			this.SMSTable.getColumnModel().getColumn(5).setMinWidth(0);
			this.SMSTable.getColumnModel().getColumn(5).setMaxWidth(0);
			this.SMSTable.getColumnModel().getColumn(5).setPreferredWidth(0);
			this.SMSTable.getColumnModel().getColumn(5).setWidth(0);

		}

		// The BAS column setup runs for both modes. In maintenance mode it indexes up to column 9,
		// and in config mode with volume copy support up to column 11.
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

		// The BAS label column, column 4, follows the same "enableSnapshotLabel" rule as BAT
		// column 5.
		if(parent.getSets("enableSnapshotLabel").equals("false") ){
			this.BASTable.getColumnModel().getColumn(4).setMinWidth(0);
			this.BASTable.getColumnModel().getColumn(4).setMaxWidth(0);
			this.BASTable.getColumnModel().getColumn(4).setPreferredWidth(0);
			this.BASTable.getColumnModel().getColumn(4).setWidth(0);
		}
		this.BASTable.getColumnModel().getColumn(5).setMinWidth(60);
		this.BASTable.getColumnModel().getColumn(6).setMinWidth(60);


                if(typeToUse == TYPE_MAINTENANCE)
                {
                    this.BASTable.getColumnModel().getColumn(9).setMinWidth(0);
                    this.BASTable.getColumnModel().getColumn(9).setMaxWidth(0);
                    this.BASTable.getColumnModel().getColumn(9).setPreferredWidth(0);
                    this.BASTable.getColumnModel().getColumn(9).setWidth(0);
                }
                else if(typeToUse == TYPE_CONFIG)
                {
                    // Config mode hides BAS columns 7 to 11 only when the real device reports
                    // volume copy support. Without that support they stay visible.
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
	 * reinit may change column widths and selections, so the pane is revalidated and repainted
	 * even when reinit returned early.
	 */
	public void refresh(){
		reinit();
		this.revalidate();
		this.repaint();
	}

	/**
	 * Shared renderer that draws list-view icons. Column 0 gets the selected or unselected icon
	 * depending on row selection, and column 1 always gets the "listViewOnlyIcon". All other
	 * columns have their icon cleared, so a reused renderer component never keeps a stale icon.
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
				// Column 6 values get a "K" suffix, for example 2048 is shown as "2048K". A null
				// value in that column throws here.
				if(column==6)setText(value.toString()+"K");
			}
			return this;
		}


	}

}

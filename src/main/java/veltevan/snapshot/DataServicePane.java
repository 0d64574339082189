/*
 * Shows the snapshot and data-service state of the parent's current device in one panel. Tabs of
 * tree panes sit on top, a two-column item/description table sits below, and a pie chart of
 * repository usage is shown under the table. reinitInforTable refills the table for whatever
 * object it is given: the global-attribute map or one selected SAS, BAS, media extent, BAT or SMS
 * wrapper. Three background threads keep the view current. One refills the table from the tree
 * selection every 5 seconds and pauses while the panel is off screen. One redraws the pie for the
 * selected SAS. One reads license days hourly and warns when a license turns expired. jbInit must
 * run before anything that touches tableModel, tabSummary or piePanel.
 */
package veltevan.snapshot;

import jalterix.Device;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.PieChartObj;
import veltevan.view.layout.PanelTitle;

import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;

public class DataServicePane extends JPanel implements SetTextCall {

	/**
	 * Scroll pane around the summary table; both radio-button layouts re-add it, so it stays on
	 * screen in either mode.
	 */
	JScrollPane scrollInforSummary = new JScrollPane();
	/**
	 * Built in jbInit over tableModel. Column 0 gets the icon renderer and a fixed width in
	 * refresh and setText, and column 1 gets its renderer set per branch in reinitInforTable.
	 */
	public JTable tabSummary;
	JTableHeader tHeadSum;

	JPopupMenu jPopupMenuShowSasMe = new JPopupMenu();
	JMenuItem jMenuItemShowSasMe = new JMenuItem();

	ButtonGroup groupInforType = new ButtonGroup();

	JPopupMenu jPopupMenu2 = new JPopupMenu();

	BorderLayout borderLayout2 = new BorderLayout();
	BoxLayout2 boxLayout22 = new BoxLayout2();
	FlowLayout fLayoutType = new FlowLayout();
	FlowLayout fLayoutRadioButton = new FlowLayout();

	JPanel panType = new JPanel();

	JPanel jPanel11 = new JPanel();
	JLabel lab_Type = new JLabel();
	public JRadioButton rb_snapshotInfor = new JRadioButton();
	public JRadioButton rb_globalAttri = new JRadioButton();
	JPanel panSnapshotInfor = new JPanel();
	/**
	 * Its label is the arraySnapshotString property, and NaviTreeSelectionListener compares the
	 * selected node's user object against that same property, so setText keeps the two in step.
	 */
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener;
	JScrollPane pan1 = new JScrollPane();
	JScrollPane pan2 = new JScrollPane();
	JScrollPane pan3 = new JScrollPane();

	JPanel panBAS = new JPanel();
	JPanel panSMS = new JPanel();
	JPanel panMediaExtent = new JPanel();
	/**
	 * Starts the chart with the single "Others" slice; real slices come later through
	 * pieChart.update with the map built by SasPieChartThrd.refresh.
	 */
	String piePioStr[] = { "Others" };
	PieChartObj pieChart = new PieChartObj("Not Used", piePioStr);
	/**
	 * Stays null until jbInit creates it, and reinitInforTable calls setVisible on it in most
	 * branches, so no table refill may run before jbInit.
	 */
	JPanel piePanel = null;
	/**
	 * Started at the end of the constructor. With no SAS assigned it parks on its mutex until
	 * reinitInforTable hands it one and notifies it.
	 */
	SasPieChartThrd pieCharThrd = new SasPieChartThrd();
	ButtonGroup buttonGroup1 = new ButtonGroup();

	PanelTitle panTitleSAS;
	PanelTitle panTitleInforSummary;
	PanelTitle panTitleGlobalAttribute;

	FlowLayout flowLayout4 = new FlowLayout();
	VerticalFlowLayout vFlowLayout1 = new VerticalFlowLayout();
	BorderLayout borderLayout6 = new BorderLayout();
	BorderLayout borderLayout7 = new BorderLayout();
	JOptionPanel msg;

	MainFrame parent;

	Icon rb, rbs, rbp, rbr, rbrs;
	public JTabbedPane tabPaneSasInfor = new JTabbedPane();

	MyCellRenderer cellRenderer = new MyCellRenderer();

	public DummySAS selectedSAS = null;

	SnapshotTreePanel smsTreePane;
	public SnapshotTreePanel basTreePane;
	public SnapshotTreePanel sasMediaExtentTreePane;

	/**
	 * Single model behind tabSummary. The event thread and the snapshot and license threads all
	 * replace its rows through reinitInforTable.
	 */
	MyTableModel tableModel;
	MyTableCellRender tableCellRenderer = new MyTableCellRender();

	UpdateLicenceInfoThread updateLicenceInfoThread;
	/**
	 * English day and month names. It uses the default time zone until initDateFmt switches it to
	 * GMT+0, which the tree listener does before each refresh.
	 */
	SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);

	TableCellFileInput tce;
	SnapshotInfoThread snapshotInforThread;
	/**
	 * Last non-null object passed to reinitInforTable. MyTableModel reads it to decide whether the
	 * first description cell may be edited.
	 */
	public Object using;

	/**
	 * msg is copied from the parent, so the parent's msg must already exist. jbInit builds every
	 * component and also starts the licence and snapshot-info threads. refresh then fixes the
	 * first column at 300 pixels, and setText right after widens it to 350. Any exception is only
	 * printed, which can leave the pane half built.
	 */
	public DataServicePane(MainFrame parent) {
		this.parent = parent;
		this.msg = this.parent.msg;
		try {
			jbInit();
			refresh();
			setText();

			// Started last; its first loop pass sees no SAS and waits on the mutex rather than
			// drawing.
			pieCharThrd.start();

		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}

	}

	/**
	 * Makes the split-mirror create, split and sync times in the SMS view format in GMT+0 rather
	 * than the machine's local zone.
	 */
	public void initDateFmt() {
		TimeZone timeZone = TimeZone.getTimeZone("GMT+0");
		DATE_FMT.setTimeZone(timeZone);
	}

	/**
	 * Removes rows from the last index down so the indices still to be removed stay valid after
	 * each removal; every removeRow fires its own delete event.
	 */
	public void reinit() {
		for (int i = tableModel.getRowCount() - 1; i >= 0; i--) {
			tableModel.removeRow(i);
		}
	}

	/**
	 * Fills the table with label/value rows for the given object. Each row is a fresh two-element
	 * Vector added with addRow, which fires its own insert event. The branch is chosen by the
	 * runtime type of the argument; only the DummySAS branch shows the pie panel.
	 */
	public void reinitInforTable(Object using) {
		// Clearing the backing vector directly fires no event, so each path below must either add
		// rows or fire a change itself.
		tableModel.getDataVector().clear();

		// A null argument only empties the table; using keeps its previous value, so
		// MyTableModel's edit rule still follows the last shown object.
		if (using == null) {
			tableModel.fireTableDataChanged();
			return;
		}

		this.using = using;
		// Detaches the pie thread from any earlier SAS so it stops redrawing; only the DummySAS
		// branch hands it a new one.
		pieCharThrd.updateSasObj(null);
		// Global-attribute mode. The rows are built from the current device's license days,
		// support levels and limits, and from the parent's settings.
		if (using instanceof HashMap) {
			piePanel.setVisible(false);
			HashMap map = (HashMap) using;

			Vector v = new Vector();
			// The expire-day row is skipped when the value is 0 or 0xFFFF. A value of 0xFFFE shows
			// the Expired text; any other value is shown as a count, e.g. 30 becomes "30 " plus
			// the Days text.
			if (parent.getCurrentDevice().getDataServiceExpiredDay() != 0
					&& parent.getCurrentDevice().getDataServiceExpiredDay() != 0xFFFF) {

				v.addElement(parent.getProperty("snapshotInfor_DataServiceExpireDay"));

				if (parent.getCurrentDevice().getDataServiceExpiredDay() == 0xFFFE) {
					v.addElement(parent.getProperty("Expired"));
				} else {
					v.addElement(Integer.toString(parent.getCurrentDevice().getDataServiceExpiredDay()) + " "
							+ parent.getProperty("Days"));
				}
				tableModel.addRow(v);
			}

			v = new Vector();
			v.addElement(parent.getProperty("snapshotInfor_DataServiceSupportLev"));

			String dataServiceSupportLevel = parent.getProperty("snapshotInfor_DataServiceSupportNone");
			// Without the new license type the level stays at the None text. Otherwise the
			// replication part and the virtualization part are joined with a comma. For example,
			// replication state 0 and vv state 2 give the ReplicationInSystem text, a comma, then
			// the Virtualization text.
			if (parent.getCurrentDevice().supportNewLicenseType) {
				String str = "";
				int replicationState = parent.getCurrentDevice().realDevice
						.getDataServiceSupportLevelByLicenceType("RemoteReplicationSupport");
				int vvState = parent.getCurrentDevice().realDevice
						.getDataServiceSupportLevelByLicenceType("VirtualVolumeSupportLevel");
				if (replicationState == 1)
					str = parent.getProperty("snapshotInfor_DataServiceSupportReplication") + ",";
				else
					str = parent.getProperty("snapshotInfor_DataServiceSupportReplicationInSystem") + ",";

				if (vvState == 2)
					dataServiceSupportLevel = str + parent.getProperty("snapshotInfor_DataServiceSupportVirtualization");
				else if (vvState == 1)
					dataServiceSupportLevel = str
							+ parent.getProperty("snapshotInfor_DataServiceSupportVirtualizationInSystem");
				else
					dataServiceSupportLevel = str + parent.getProperty("snapshotInfor_DataServiceSupportNone");
			}

			v.addElement(dataServiceSupportLevel);
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("snapshotInfor_DataServiceSASExtendSupport"));
			// Product level 0 makes this row and each of the four limit rows after it show the
			// not-supported text in place of the device value.
			if (parent.getCurrentDevice().getProductLevel() == 0) {
				v.addElement(parent.getProperty("snapshotInfor_DataServiceLevNotSupport"));
			} else {
				v.addElement(parent.getCurrentDevice().isSnapshotSASExtendSupported()
						? parent.getProperty("snapshotInfor_DataServiceSuport")
						: parent.getProperty("snapshotInfor_DataServiceNotSuport"));
			}

			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("snapshotInfor_DataServiceMaxBATperBAS"));
			if (parent.getCurrentDevice().getProductLevel() == 0) {
				v.addElement(parent.getProperty("snapshotInfor_DataServiceLevNotSupport"));
			} else {
				v.addElement(Integer.toString(parent.getCurrentDevice().getMaxBATPerBAS()));
			}
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("snapshotInfor_DataServiceMaxBATperSys"));
			if (parent.getCurrentDevice().getProductLevel() == 0) {
				v.addElement(parent.getProperty("snapshotInfor_DataServiceLevNotSupport"));
			} else {
				v.addElement(Integer.toString(parent.getCurrentDevice().getMaxBATPerSys()));
			}
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("snapshotInfor_DataServiceMaxBATCanBeMapped"));
			if (parent.getCurrentDevice().getProductLevel() == 0) {
				v.addElement(parent.getProperty("snapshotInfor_DataServiceLevNotSupport"));
			} else {
				v.addElement(Integer.toString(parent.getCurrentDevice().getMaxBATcanMap()));
			}
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("snapshotInfor_DataServiceMaxBASperSys"));
			if (parent.getCurrentDevice().getProductLevel() == 0) {
				v.addElement(parent.getProperty("snapshotInfor_DataServiceLevNotSupport"));
			} else {
				v.addElement(Integer.toString(parent.getCurrentDevice().getMaxBASPerSys()));
			}
			tableModel.addRow(v);

			// The scheduling row appears only when the parent setting is exactly the string
			// "true"; a null setting would throw here.
			if (parent.getSets("supportSnapshotSchedule").equals("true")) {
				v = new Vector();
				v.addElement(parent.getProperty("snapshotInfor_DataServiceSchedulingSupport"));
				if (parent.getCurrentDevice().getProductLevel() == 0) {
					v.addElement(parent.getProperty("snapshotInfor_DataServiceLevNotSupport"));
				} else {
					v.addElement(parent.getCurrentDevice().isSnapshotSchedulingSupported()
							? parent.getProperty("snapshotInfor_DataServiceSuport")
							: parent.getProperty("snapshotInfor_DataServiceNotSuport"));
				}
				tableModel.addRow(v);
			}

			// setColumnIdentifiers rebuilds the table's columns from the model, which drops the
			// column-0 width and renderer applied in refresh or setText. Any renderer the
			// description column needs must therefore be set after this call.
			DefaultTableModel dataModel = (DefaultTableModel) tabSummary.getModel();
			String[] titles = {parent.getProperty("tableHeader_Item"), parent.getProperty("tableHeader_Description")};
			dataModel.setColumnIdentifiers(titles);
			dataModel.fireTableDataChanged();

			// The Description column is looked up by its header text, so this lookup must follow
			// the header reset above. tce is attached to that column, and a second
			// TableCellFileInput instance becomes column 1's renderer.
			tce = new TableCellFileInput(parent);
			TableColumn dateColumn = tabSummary.getColumn(parent.getProperty("tableHeader_Description"));
			tce.setColumn(parent, dateColumn);
			tabSummary.getColumnModel().getColumn(1).setCellRenderer(new TableCellFileInput(parent));

			// These volume-copy rows are added after the change event, but addRow fires its own
			// insert event, so they still appear.
			if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {

				// A day other than 0 and 0xFFFF adds an expire row, with 0xFFFE shown as Expired.
				// Otherwise, split-mirror support plus a day of 0 adds a "Never" row, while
				// split-mirror support with any other day adds nothing. Without split-mirror
				// support, or with a day of 0xFFFF, the not-supported row is added. For example,
				// day 0 without split-mirror support falls to the not-supported row.
				if (parent.getCurrentDevice().getVolCopyExpiredDay() != 0
						&& parent.getCurrentDevice().getVolCopyExpiredDay() != 0xFFFF) {

					v = new Vector();

					v.addElement(parent.getProperty("snapshotInfor_VolCopyExpireDay"));

					if (parent.getCurrentDevice().getVolCopyExpiredDay() == 0xFFFE) {
						v.addElement(parent.getProperty("Expired"));
					} else {
						v.addElement(Integer.toString(parent.getCurrentDevice().getVolCopyExpiredDay()) + " "
								+ parent.getProperty("Days"));
					}

					tableModel.addRow(v);
				}

				else if (parent.getCurrentDevice().isSplitMirrorSupported()
						&& parent.getCurrentDevice().getVolCopyExpiredDay() != 0xFFFF) {
					if (parent.getCurrentDevice().getVolCopyExpiredDay() == 0) {
						v = new Vector();

						v.addElement(parent.getProperty("snapshotInfor_VolCopyExpireDay"));

						v.addElement(parent.getProperty("Never"));

						tableModel.addRow(v);
					}
				} else {
					v = new Vector();

					v.addElement(parent.getProperty("snapshotInfor_DataServiceVCSupport"));

					v.addElement(parent.getProperty("snapshotInfor_DataServiceLevNotSupport"));

					tableModel.addRow(v);
				}
			}

		}

		else if (using instanceof DummySAS) {

			// A null renderer makes JTable use its default renderer for the column's class,
			// undoing the TableCellFileInput renderer set in global mode.
			tabSummary.getColumnModel().getColumn(1).setCellRenderer(null);
			Vector v = new Vector();
			DummySAS dummySAS = (DummySAS) using;

			v.addElement(parent.getProperty("configDSSAS_TableHeader_SASID"));
			v.addElement(dummySAS.realSAS.getSASIdString());
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSSAS_TableHeader_SASStatus"));
			v.addElement(dummySAS.getStatusString());
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSSAS_TableHeader_DataAreaSecSize"));
			// The data-area section size gets a "K" suffix here, while the inode section size
			// below gets "bytes".
			v.addElement(String.valueOf(dummySAS.realSAS.getDASsize()) + "K");
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSSAS_TableHeader_SASMountStatus"));
			v.addElement(dummySAS.getMountStateString());
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSSAS_TableHeader_CurrentOverMaxMediaExtentNo"));
			v.addElement(String.valueOf(dummySAS.realSAS.getActualMECount()) + " / "
					+ String.valueOf(dummySAS.realSAS.getMaxMECount()));
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSSAS_TableHeader_InodeSectionSize"));
			v.addElement(String.valueOf(dummySAS.realSAS.getInodeTableSize()) + "bytes");
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSSAS_TableHeader_NumberOfInodes"));
			v.addElement(String.valueOf(dummySAS.realSAS.getInodesCountMECombined()));
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSSAS_TableHeader_NoOfInodeAlloc"));
			v.addElement(String.valueOf(dummySAS.realSAS.getInodesCountAllocated()));
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSSAS_TableHeader_NumberOfDataAreaSection"));
			v.addElement(String.valueOf(dummySAS.realSAS.getDataAreaSectionsCountMECombined()));
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSSAS_TableHeader_NoOfDataSecAlloc"));
			v.addElement(String.valueOf(dummySAS.realSAS.getDataAreaSectionsAllocatedCount()));
			tableModel.addRow(v);

			// The extra mount rows exist only when the SAS carries mountExtraInfor. The
			// consistency-check extra row further needs its checkExtraInfor, which is why that
			// row's Vector is built before the test.
			if (dummySAS.realSAS.mountExtraInfor != null) {

				/* MountExtraInfor */
				v = new Vector();
				v.addElement(parent.getProperty("configDSSAS_MountExtra_MountCompletionStatus"));
				v.addElement(String.valueOf(dummySAS.realSAS.mountExtraInfor.getMountCompStatusCode()));
				tableModel.addRow(v);

				v = new Vector();
				v.addElement(parent.getProperty("configDSSAS_MountExtra_MountExtentFailureEncounter"));
				v.addElement(dummySAS.realSAS.mountExtraInfor.getFailureEncounteredString());
				tableModel.addRow(v);

				v = new Vector();
				v.addElement(parent.getProperty("configDSSAS_MountExtra_SASConsistencyCheck"));
				v.addElement(dummySAS.realSAS.mountExtraInfor.getConsCheckResultString());
				tableModel.addRow(v);

				v = new Vector();
				v.addElement(parent.getProperty("configDSSAS_MountExtra_SASDataSuspected"));
				v.addElement(dummySAS.realSAS.mountExtraInfor.getDataSuspectedString());
				tableModel.addRow(v);

				v = new Vector();
				v.addElement(parent.getProperty("configDSSAS_MountExtra_SASDataSuspected"));
				v.addElement(dummySAS.realSAS.mountExtraInfor.getDataSuspectedString());
				tableModel.addRow(v);

				v = new Vector();
				if (dummySAS.realSAS.mountExtraInfor.checkExtraInfor != null) {
					v.addElement(parent.getProperty("configDSSAS_MountExtra_ConsistencyCheckExtraInfor"));
					v.addElement(dummySAS.realSAS.mountExtraInfor.checkExtraInfor.getSCEIString());
					tableModel.addRow(v);
				}
			}

			// The first pie is computed on the calling thread with refreshFlag false, so the BAS
			// data is not re-read and the chart appears at once. Later redraws come from the pie
			// thread every 5 seconds, with a re-read.
			HashMap map = pieCharThrd.refresh(dummySAS, false);

			pieChart.update(map);
			piePanel.setVisible(true);
			revalidate();
			repaint();

			// The SAS is stored before notifying, so when the waiting pie thread wakes and checks
			// its sas field it finds this repository rather than null.
			pieCharThrd.updateSasObj(dummySAS);

			synchronized (pieCharThrd.mutex) {
				pieCharThrd.mutex.notifyAll();
				map = null;
			}

		}

		else if (using instanceof DummyBAS) {
			// Volume (BAS) view; the pie stays hidden and column 1 goes back to the default
			// renderer.
			piePanel.setVisible(false);
			tabSummary.getColumnModel().getColumn(1).setCellRenderer(null);
			Vector v = new Vector();
			DummyBAS dummyBAS = (DummyBAS) using;
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BASID"));
			v.addElement(dummyBAS.realBAS.getBASIdString());
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BAS_Status"));
			v.addElement(dummyBAS.getStatusString());
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BAS_LdLvID"));
			v.addElement(dummyBAS.realBAS.getLdLvIdString());
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BAS_PartTag"));
			// A partition index of -1 shows "N/A"; any other index is stored as an Integer, which
			// the default renderer prints with toString.
			v.addElement(
					(dummyBAS.realBAS.getPartitionIndex() != -1 ) ?
						new Integer(dummyBAS.realBAS.getPartitionIndex()) : new String("N/A"));
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BAS_BATCount"));
			// Shown as current activated-and-valid count over the global maximum, e.g. "2 / 8".
			v.addElement(String.valueOf(dummyBAS.realBAS.getCurrentActivatedAndValidBATCnt()) + " / "
					+ String.valueOf(dummyBAS.getGlobalMaxActBATCount()));
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BAS_Active"));
			v.addElement(dummyBAS.realBAS.isActive() ? "Yes" : "No");
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BAS_MountStatus"));
			v.addElement(dummyBAS.getMountStateString());
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BAS_UnrecoveredInconsistency"));
			String message = dummyBAS.realBAS.isInconsistencies() ?
					parent.getProperty("configSnapshot_viewBATHasUncorrectedInconsistency")
					: parent.getProperty("configSnapshot_viewBATNoUncorrectedInconsistency");
			v.addElement(message);
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BAS_SASUnrecoveredInconsistency"));
			message = dummyBAS.realBAS.isInconsistenciesOwnedSAS() ?
					parent.getProperty("configSnapshot_viewBATSASHasUncorrectedInconsistency")
					: parent.getProperty("configSnapshot_viewBATNoUncorrectedInconsistency");
			v.addElement(message);
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BAS_DataBlockSize"));

			// block size is 2^n half-KB units; a single unit is shown as 512 bytes
			int dataBlockSize = (1 << dummyBAS.realBAS.getDataBlockSizeIndex());
			String dataBlockSize_Unit = "K";
			// Worked values for the existing rule: index 0 gives 1, shown as 512 bytes. Index 1
			// gives 2, halved to 1K. Index 3 gives 8, halved to 4K.
			if (dataBlockSize == 1) {
				dataBlockSize = (1 << 9);
				dataBlockSize_Unit = "bytes";
			} else {
				dataBlockSize = dataBlockSize >> 1;
			}

			v.addElement(String.valueOf(dataBlockSize) + dataBlockSize_Unit);
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BAS_CurrentActiveBATUid"));
			v.addElement(dummyBAS.realBAS.getCurrentActiveBATIdString());
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BAS_NumOfDataBlockAllocated"));
			v.addElement(String.valueOf(dummyBAS.realBAS.getTotalNumOfDataBlocksAllocated()));
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BAS_NumOfBATAllocated"));
			v.addElement(String.valueOf(dummyBAS.realBAS.getTotalBATEntriesAllocatedCount()));
			tableModel.addRow(v);

			if (dummyBAS.realBAS.mountExtraInfor != null) {

				/* MountExtraInfor */
				v = new Vector();
				v.addElement(parent.getProperty("configDSSAS_MountExtra_MountCompletionStatus"));
				v.addElement(String.valueOf(dummyBAS.realBAS.mountExtraInfor.getMountCompStatusCode()));
				tableModel.addRow(v);

				v = new Vector();
				v.addElement(parent.getProperty("configDSSAS_MountExtra_MountExtentFailureEncounter"));
				v.addElement(dummyBAS.realBAS.mountExtraInfor.getFailureEncounteredString());
				tableModel.addRow(v);

				v = new Vector();
				v.addElement(parent.getProperty("configDSSAS_MountExtra_SASConsistencyCheck"));
				v.addElement(dummyBAS.realBAS.mountExtraInfor.getConsCheckResultString());
				tableModel.addRow(v);

				v = new Vector();
				v.addElement(parent.getProperty("configDSSAS_MountExtra_SASDataSuspected"));
				v.addElement(dummyBAS.realBAS.mountExtraInfor.getDataSuspectedString());
				tableModel.addRow(v);

				v = new Vector();
				v.addElement(parent.getProperty("configDSSAS_MountExtra_SASDataSuspected"));
				v.addElement(dummyBAS.realBAS.mountExtraInfor.getDataSuspectedString());
				tableModel.addRow(v);

				v = new Vector();
				if (dummyBAS.realBAS.mountExtraInfor.checkExtraInfor != null) {
					v.addElement(parent.getProperty("configDSSAS_MountExtra_ConsistencyCheckExtraInfor"));
					v.addElement(dummyBAS.realBAS.mountExtraInfor.checkExtraInfor.getSCEIString());
					tableModel.addRow(v);
				}

			}
		}

		else if (using instanceof DummySASMediaExtent) {
			// Media-extent view. The two offset rows use fixed English labels rather than property
			// texts, and sizes get an " MB" suffix.
			piePanel.setVisible(false);
			tabSummary.getColumnModel().getColumn(1).setCellRenderer(null);
			Vector v = new Vector();
			DummySASMediaExtent dummySASME = (DummySASMediaExtent) using;

			v.addElement(parent.getProperty("configDSMediaExtent_TableHeader_MEUID"));
			v.addElement(dummySASME.realSASMediaExtent.getMediaExtendIdString());
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSMediaExtent_TableHeader_Index"));
			v.addElement(String.valueOf(dummySASME.realSASMediaExtent.getMediaExtentIndexInSAS()));
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSMediaExtent_TableHeader_Status"));
			v.addElement(dummySASME.getStatusString());
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSMediaExtent_TableHeader_LdLvID"));
			// The id is cast to int and printed as upper-case hex, e.g. 255 becomes "FF".
			v.addElement(Integer.toHexString((int) dummySASME.realSASMediaExtent.getLdLvId()).toUpperCase());
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSMediaExtent_TableHeader_PartTag"));
			v.addElement(new Integer((int) dummySASME.realSASMediaExtent.getPartitionTag()));
			tableModel.addRow(v);

			v = new Vector();
			v.addElement("Logical Offset from Head");
			v.addElement(String.valueOf(dummySASME.realSASMediaExtent.getLogicalOffsetOfBaseOfMediaExtent()) + " MB");
			tableModel.addRow(v);

			v = new Vector();
			v.addElement("Media Extent Base Offset");
			v.addElement(String.valueOf(dummySASME.realSASMediaExtent.getMediaExtendBaseOffset()) + " MB");
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSMediaExtent_TableHeader_Size"));
			v.addElement(String.valueOf(dummySASME.realSASMediaExtent.getMediaExtentSize()) + " MB");
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSMediaExtent_TableHeader_LogicalMediaID"));
			v.addElement(dummySASME.realSASMediaExtent.getLogicalMediaIDString());
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSMediaExtent_TableHeader_MountState"));
			v.addElement(dummySASME.getMountStateString());
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSMediaExtent_TableHeader_DataAreaSecSize"));
			v.addElement(String.valueOf(dummySASME.realSASMediaExtent.getDASsize()));
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSMediaExtent_TableHeader_InodeTableEntrySize"));
			v.addElement(String.valueOf(dummySASME.realSASMediaExtent.getInodeTableSize()));
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSMediaExtent_TableHeader_TotalNumOfInode"));
			v.addElement(String.valueOf(dummySASME.realSASMediaExtent.getTotalNumberofInodesinMediaExtent()));
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSMediaExtent_TableHeader_NumOfInodeAlloc"));
			v.addElement(String.valueOf(dummySASME.realSASMediaExtent.getNumberOfInodesAlreadyAllocated()));
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSMediaExtent_TableHeader_NumOfDAS"));
			v.addElement(String.valueOf(dummySASME.realSASMediaExtent.getTotalNumberOfDataAreaSectionsInMediaExtent()));
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDSMediaExtent_TableHeader_NumOfDASAlloc"));
			v.addElement(String.valueOf(dummySASME.realSASMediaExtent.getDataAreaSectionsAlreadyAllocatedCount()));
			tableModel.addRow(v);

			if (dummySASME.realSASMediaExtent.mountExtraInfor != null) {

				/* MountExtraInfor */
				v = new Vector();
				v.addElement(parent.getProperty("configDSSAS_MountExtra_MountCompletionStatus"));
				v.addElement(String.valueOf(dummySASME.realSASMediaExtent.mountExtraInfor.getMountCompStatusCode()));
				tableModel.addRow(v);

				v = new Vector();
				v.addElement(parent.getProperty("configDSSAS_MountExtra_MountExtentFailureEncounter"));
				v.addElement(dummySASME.realSASMediaExtent.mountExtraInfor.getFailureEncounteredString());
				tableModel.addRow(v);

				v = new Vector();
				v.addElement(parent.getProperty("configDSSAS_MountExtra_SASConsistencyCheck"));
				v.addElement(dummySASME.realSASMediaExtent.mountExtraInfor.getConsCheckResultString());
				tableModel.addRow(v);

				v = new Vector();
				v.addElement(parent.getProperty("configDSSAS_MountExtra_SASDataSuspected"));
				v.addElement(dummySASME.realSASMediaExtent.mountExtraInfor.getDataSuspectedString());
				tableModel.addRow(v);

				v = new Vector();
				v.addElement(parent.getProperty("configDSSAS_MountExtra_SASDataSuspected"));
				v.addElement(dummySASME.realSASMediaExtent.mountExtraInfor.getDataSuspectedString());
				tableModel.addRow(v);

				v = new Vector();
				if (dummySASME.realSASMediaExtent.mountExtraInfor.checkExtraInfor != null) {
					v.addElement(parent.getProperty("configDSSAS_MountExtra_ConsistencyCheckExtraInfor"));
					v.addElement(dummySASME.realSASMediaExtent.mountExtraInfor.checkExtraInfor.getSCEIString());
					tableModel.addRow(v);
				}
			}
		}

		else if (using instanceof DummyBAT) {
			// Snapshot-image (BAT) view, listing id, index, activation sequence, the create,
			// modify, activation and schedule times, and block fill counts.
			piePanel.setVisible(false);
			tabSummary.getColumnModel().getColumn(1).setCellRenderer(null);
			Vector v = new Vector();
			DummyBAT dummyBAT = (DummyBAT) using;

			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BATID"));
			v.addElement(dummyBAT.realBAT.getBATIdString());
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BASIndex"));
			v.addElement(String.valueOf(dummyBAT.realBAT.getIndexOfBAT()));
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BAT_Time_LastModify"));
			v.addElement(dummyBAT.realBAT.getLastModifyTimeString() + "");
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BAT_ActSeqNum"));
			v.addElement(String.valueOf(dummyBAT.realBAT.getActSeqNum()));
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BAT_CreateTime"));
			v.addElement(dummyBAT.realBAT.getCreateTimeString());
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BAT_LastModifyTime"));
			v.addElement(dummyBAT.realBAT.getLastModifyTimeString());
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BAT_ActualActTime"));
			// When a schedule time is set (non-zero) the actual activation time gets a trailing
			// "+"; otherwise it is shown bare.
			v.addElement((dummyBAT.realBAT.getActScheduleTime() != 0) ? dummyBAT.realBAT.getActActualTimeString() + "+"
					: dummyBAT.realBAT.getActActualTimeString() + "");
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BAT_ActScheduleTime"));
			v.addElement(dummyBAT.realBAT.getActScheduleTimeString());
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BAT_NumOfDataBlock"));
			v.addElement(String.valueOf(dummyBAT.realBAT.getTotalDataBlockEntrySize()));
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BAT_DataBlockAlreadyFilled"));
			v.addElement(String.valueOf(dummyBAT.realBAT.getNumOfDataBlockFilled()));
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("configDS_SnapShot_TableHeader_BAT_AlreadyFilled"));
			v.addElement(String.valueOf(dummyBAT.realBAT.getNumOfBATFilled()));
			tableModel.addRow(v);
		}

		else if (using instanceof DummySMS) {
			// Split-mirror (SMS) view: id rows first, then pair rows when an SMP exists, with the
			// mount status and invalid-data rows last in every case.
			piePanel.setVisible(false);
			tabSummary.getColumnModel().getColumn(1).setCellRenderer(null);
			Vector v = new Vector();
			DummySMS dummySMS = (DummySMS) using;

			v.addElement(parent.getProperty("SplitMirror_SMSTable_SMS_Id"));
			v.addElement(dummySMS.realSMS.getSMSIdString());
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("SplitMirror_SMSTable_LDLV_Id"));
			v.addElement(dummySMS.realSMS.getLdLvIdString());
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("SplitMirror_SMSTable_PartitionIdx"));
			v.addElement(dummySMS.realSMS.getPartitionIndex());
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("SplitMirror_SMSTable_SAS_Id"));
			v.addElement(dummySMS.realSMS.getSASIdString());
			tableModel.addRow(v);

			// getSMP() is dereferenced without a check here, so a destination SMS must have its
			// pair object.
			if (dummySMS.isDestSMS()) {

				v = new Vector();
				v.addElement(parent.getProperty("SplitMirror_SMPTable_SrcSMSId"));
				v.addElement(dummySMS.getSMP().realSMP.getSrcSMSIdString());
				tableModel.addRow(v);

				v = new Vector();
				v.addElement(parent.getProperty("SplitMirror_SMPTable_SMPId"));
				v.addElement(dummySMS.getSMP().realSMP.getSMPIdString());
				tableModel.addRow(v);

			}

			if (dummySMS.getSMP() != null) {
				// Device times are seconds counted from Device.BASETIME; adding the base and
				// multiplying by 1000 gives the epoch milliseconds Date expects. A create time of
				// 0 leaves the cell empty.
				long time = dummySMS.getSMP().realSMP.getCreateTime();
				String createTime = "";
				if (time != 0)
					createTime = DATE_FMT.format(new Date((time + Device.BASETIME) * 1000));

				v = new Vector();
				v.addElement(parent.getProperty("SplitMirror_SMPTable_CreationTime"));
				v.addElement(createTime);
				tableModel.addRow(v);

				// When the volume is not split, the NotSplit text is shown and the stored split
				// time is ignored.
				time = dummySMS.getSMP().realSMP.getSplitTime();
				String splitTime = "";
				if (!dummySMS.getSMP().realSMP.isVolSplit())
					splitTime = parent.getProperty("SplitMirror_SMPTable_NotSplit");
				else
					splitTime = DATE_FMT.format(new Date((time + Device.BASETIME) * 1000));

				v = new Vector();
				v.addElement(parent.getProperty("SplitMirror_SMPTable_SplitTime"));
				v.addElement(splitTime);
				tableModel.addRow(v);

				time = dummySMS.getSMP().realSMP.getSyncCommenceTime();
				String syncCommenceTime;
				// A commence time of 0 means no sync has started, shown with the HasNotBeenInit
				// text.
				if (time == 0) {
					syncCommenceTime = parent.getProperty("SplitMirror_SMPTable_HasNotBeenInit");
				} else {
					syncCommenceTime = DATE_FMT.format(new Date((time + Device.BASETIME) * 1000));
				}
				v = new Vector();
				v.addElement(parent.getProperty("SplitMirror_SMPTable_SyncCommenceTime"));
				v.addElement(syncCommenceTime);
				tableModel.addRow(v);

				time = dummySMS.getSMP().realSMP.getSyncCompleteTime();
				String syncCompleteTime;
				// A completion time of 0 shows either the in-progress text or the no-sync text. A
				// non-zero time is formatted, and gets a "Paused Time: " prefix while the sync is
				// paused.
				if (time == 0) {
					if (dummySMS.getSMP().realSMP.syncIsInProgress())
						syncCompleteTime = parent.getProperty("SplitMirror_SMPTable_SyncInProgress");
					else
						syncCompleteTime = parent.getProperty("SplitMirror_SMPTable_NoSyncOpHasBeenInit");
				} else {

					if (dummySMS.getSMP().realSMP.syncIsPaused()) {
						syncCompleteTime = "Paused Time: " + DATE_FMT.format(new Date((time + Device.BASETIME) * 1000));
					} else
						syncCompleteTime = DATE_FMT.format(new Date((time + Device.BASETIME) * 1000));
				}

				v = new Vector();
				v.addElement(parent.getProperty("SplitMirror_SMPTable_SyncCompleteTime"));
				v.addElement(syncCompleteTime);
				tableModel.addRow(v);
			}

			v = new Vector();
			v.addElement(parent.getProperty("SplitMirror_SMSTable_MountStatus"));
			v.addElement(dummySMS.getStatusString());
			tableModel.addRow(v);

			v = new Vector();
			v.addElement(parent.getProperty("SplitMirror_SMSTable_ContainingInvalidData"));
			v.addElement(dummySMS.realSMS.getBlocksContainingInvalidData());
			tableModel.addRow(v);
		}

	}

	/**
	 * Empties the table and re-applies the column-0 look: a fixed width of 300 pixels, the icon
	 * renderer, row height 24, the header colour and no column dragging. The radio handler for
	 * snapshot mode calls this, so that mode shows a narrower first column than the 350 set in
	 * setText.
	 */
	public void refresh() {
		reinit();

		tabSummary.getColumnModel().getColumn(0).setMaxWidth(300);
		tabSummary.getColumnModel().getColumn(0).setMinWidth(300);
		tabSummary.getColumnModel().getColumn(0).setPreferredWidth(300);
		tabSummary.getColumnModel().getColumn(0).setCellRenderer(tableCellRenderer);
		tabSummary.setRowHeight(24);
		tHeadSum = tabSummary.getTableHeader();
		tHeadSum.setBackground(parent.tableHeaderBackground);
		tHeadSum.setReorderingAllowed(false);
		tableModel.fireTableDataChanged();

		this.revalidate();
		this.repaint();
	}

	/**
	 * Builds every component in dependency order. The model comes first so the table can use it.
	 * The tree panes are placed inside the tab panels, and the children are added in the vertical
	 * order shown on screen. The background threads start last, once the table and pie panel
	 * exist.
	 */
	void jbInit() throws Exception {
		String[] titles = {
				parent.getProperty("tableHeader_Item") , parent.getProperty("tableHeader_Description") };
		String[][] datas = null;

		// A null data array gives a model with the two header columns and no rows.
		tableModel = new MyTableModel(datas, titles);

		tableModel.fireTableDataChanged();

		lab_Type.setMaximumSize(new Dimension(140, 20));
		lab_Type.setMinimumSize(new Dimension(140, 20));
		lab_Type.setPreferredSize(new Dimension(140, 20));
		lab_Type.setText(parent.getProperty("snapshotInfor_ComboBox_InformationType") + " :");

		// Both buttons share one group, so only one mode is selected. Snapshot mode is selected by
		// default, which makes SnapshotInfoThread follow the tree selection.
		groupInforType.add(rb_snapshotInfor);
		groupInforType.add(rb_globalAttri);
		panSnapshotInfor.add(rb_snapshotInfor);
		panSnapshotInfor.add(rb_globalAttri);
		panSnapshotInfor.setLayout(fLayoutRadioButton);
		fLayoutRadioButton.setAlignment(FlowLayout.LEFT);
		panSnapshotInfor.setBackground(parent.mainBackground);

		// One set of five icons is shared by both radio buttons, covering the plain, selected,
		// pressed, rollover and rollover-selected states.
		rb = parent.getImageIcon("radioButton_none");
		rbs = parent.getImageIcon("radioButton_select");
		rbp = parent.getImageIcon("radioButton_press");
		rbr = parent.getImageIcon("radioButton_mouseIn");
		rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");

		rb_snapshotInfor.setIcon(rb);
		rb_snapshotInfor.setPressedIcon(rbp);
		rb_snapshotInfor.setRolloverIcon(rbr);
		rb_snapshotInfor.setRolloverSelectedIcon(rbrs);
		rb_snapshotInfor.setSelectedIcon(rbs);
		rb_globalAttri.setIcon(rb);
		rb_globalAttri.setPressedIcon(rbp);
		rb_globalAttri.setRolloverIcon(rbr);
		rb_globalAttri.setRolloverSelectedIcon(rbrs);
		rb_globalAttri.setSelectedIcon(rbs);
		rb_snapshotInfor.setSelected(true);

		rootNode = new DefaultMutableTreeNode(
				parent.getProperty("arraySnapshotString"));
		panTitleSAS = new PanelTitle(parent,
				parent.getProperty("configDataServicePanel_Title"));
		panTitleInforSummary = new PanelTitle(
				parent,
				parent.getProperty("configDataServicePanel_InformationTitle"));
		panTitleGlobalAttribute = new PanelTitle(
				parent,
				parent.getProperty("configDataServicePanel_GLobalAttributeTitle"));

		treeListener = new NaviTreeSelectionListener();

		this.setLayout(vFlowLayout1);
		this.setBackground(parent.mainBackground);

		rb_snapshotInfor.setBackground(parent.secondBackground);
		rb_snapshotInfor.setText(parent
				.getProperty("snapshotInfor_ComboBox_SnapshotInformation"));
		rb_snapshotInfor
				.addActionListener(new DataServicePane_rb_snapshotInfor_actionAdapter(
						this));
		rb_globalAttri.setBackground(parent.secondBackground);
		rb_globalAttri.setText(parent
				.getProperty("snapshotInfor_ComboBox_GlobalAttribute"));
		rb_globalAttri
				.addActionListener(new DataServicePane_rb_globalAttri_actionAdapter(
						this));

		this.setBorder(BorderFactory.createLineBorder(Color.black));
		this.setOpaque(true);

		jMenuItemShowSasMe.setText(parent.getProperty("configSnapshot_showSAS_ME"));
		jMenuItemShowSasMe.setActionCommand("showSasMe");

		jPopupMenuShowSasMe.add(jMenuItemShowSasMe);

		// The table is created only here, after tableModel, so refresh and setText in the
		// constructor find it ready.
		tabSummary = new JTable(tableModel);
		tabSummary.setSelectionBackground(parent.selectedBackground);
		tabSummary.setSelectionForeground(parent.selectedForeground);
		tabSummary.setBackground(parent.tableRowBackground);
		tabSummary.setForeground(parent.tableRowForeground);
		// Single selection keeps at most one row highlighted.
		tabSummary.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		scrollInforSummary.setBackground(parent.mainBackground);
		scrollInforSummary.setBorder(BorderFactory.createRaisedBevelBorder());
		scrollInforSummary.getViewport().setBackground(parent.mainBackground);
		scrollInforSummary.getViewport().add(tabSummary, null);

		panType.setLayout(fLayoutType);
		fLayoutType.setAlignment(FlowLayout.LEFT);
		panType.setBackground(parent.mainBackground);

		jPanel11.setLayout(borderLayout2);
		jPanel11.setBackground(parent.mainBackground);
		jPanel11.setMinimumSize(new Dimension(660, 150));
		jPanel11.setPreferredSize(new Dimension(660, 150));

		jPanel11.add(tabPaneSasInfor, BorderLayout.CENTER);
		tabPaneSasInfor.setTabPlacement(JTabbedPane.TOP);
		tabPaneSasInfor.setBackground(parent.secondBackground);

		tabPaneSasInfor.setFont(new Font("Dialog", Font.BOLD, 13));
		tabPaneSasInfor.setForeground(SystemColor.textHighlight);

		// Tab order fixes the index SnapshotInfoThread switches on: volumes at index 0, media
		// extents at index 1, and the split-mirror tab at index 2 when present.
		tabPaneSasInfor.add(pan1, parent
				.getProperty("snapshotInformation_BASTab"));
		tabPaneSasInfor.add(pan2, parent
				.getProperty("snapshotInformation_MediaExtentTab"));

		/* only show smsTab if the product supports it */
		if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
			tabPaneSasInfor.add(pan3, parent
					.getProperty("snapshotInformation_SMSTab"));
		}
		// Any tab switch refreshes the tree panes and clears the table via
		// jTabbedPane_stateChanged.
		tabPaneSasInfor
				.addChangeListener(new DataServicePane_TabbedPane_changeAdapter(
						this));

		panBAS.setLayout(new GridBagLayout());
		panBAS.setBackground(parent.secondBackground);
		panBAS.setBorder(BorderFactory.createEtchedBorder());
		panBAS.setDebugGraphicsOptions(0);

		panSMS.setLayout(new GridBagLayout());
		panSMS.setBackground(parent.secondBackground);
		panSMS.setBorder(BorderFactory.createEtchedBorder());
		panSMS.setDebugGraphicsOptions(0);

		panMediaExtent.setLayout(new GridBagLayout());
		panMediaExtent.setBackground(parent.secondBackground);
		panMediaExtent.setBorder(BorderFactory.createEtchedBorder());
		panMediaExtent.setDebugGraphicsOptions(0);

		pan1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		pan1.getViewport().setBackground(parent.mainBackground);
		pan1.setAutoscrolls(true);
		pan1.getViewport().setView(panBAS);
		pan2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		pan2.getViewport().setBackground(parent.mainBackground);
		pan2.setAutoscrolls(true);
		pan2.getViewport().setView(panMediaExtent);
		pan3.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		pan3.getViewport().setBackground(parent.mainBackground);
		pan3.setAutoscrolls(true);
		pan3.getViewport().setView(panSMS);

		// smsTreePane stays null on devices without volume-copy support, matching the missing
		// third tab; the other uses of it check for null.
		if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI())
			smsTreePane = new SnapshotTreePanel(
					parent,
					3);

		basTreePane = new SnapshotTreePanel(parent,
				1);
		sasMediaExtentTreePane = new SnapshotTreePanel(parent,
				2);

		// The same constraints object is reused for all three panels; GridBagLayout copies
		// constraints when a component is added, so later panels are unaffected.
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(5, 5, 5, 5);
		panBAS.add(basTreePane, c);
		if (smsTreePane != null)
			panSMS.add(smsTreePane, c);
		panMediaExtent.add(sasMediaExtentTreePane, c);

		// Snapshot-mode layout; rb_snapshotInfor_actionPerformed rebuilds exactly this order, and
		// rb_globalAttri_actionPerformed swaps the tabs and info title for the global title.
		add(panTitleSAS, null);
		add(panSnapshotInfor, null);
		add(jPanel11, null);
		add(panTitleInforSummary, null);
		add(scrollInforSummary, null);

		// The pie panel is always a child but is hidden outside the SAS view.
		piePanel = pieChart.createPanel(
				parent.getProperty("configSnapshot_containerUsage"), 500, 400,
				200, 150, 400, 300);
		add(piePanel, null);

		// Ties the snapshot-info thread to visibility: it is resumed when the panel joins a
		// showing hierarchy and paused when it leaves.
		addAncestorListener(new AncestorListener() {
			public void ancestorAdded(AncestorEvent event) {
				DataServicePane.this.this_ancestorAdded(event);
			}

			public void ancestorMoved(AncestorEvent event) {
			}

			// Clearing the SAS makes the pie thread wait on its next pass instead of redrawing a
			// panel that is off screen.
			public void ancestorRemoved(AncestorEvent event) {
				pieCharThrd.sas = null;
				DataServicePane.this.this_ancestorRemoved(event);
			}
		});

		// The licence thread's first pass runs immediately and already refills the table, which is
		// safe because the table and pie panel exist by now.
		updateLicenceInfoThread = new UpdateLicenceInfoThread();

		updateLicenceInfoThread.start();

		// Registered with the parent under "SnapshotInfo" before it starts.
		snapshotInforThread = new SnapshotInfoThread();
		parent.registerThread(snapshotInforThread, "SnapshotInfo");
		snapshotInforThread.start();

	}

	/**
	 * Resumes the snapshot-info thread through setContinue, called from a SwingWorker's construct
	 * rather than directly in the listener; the worker returns itself as its value.
	 */
	synchronized void this_ancestorAdded(AncestorEvent event) {
		new SwingWorker() {
			@Override
			public Object construct() {
				snapshotInforThread.setContinue();
				return this;
			}
		}.start();
	}

	/**
	 * While paused, the thread's run loop waits on the thread object's monitor instead of
	 * refilling the table.
	 */
	void this_ancestorRemoved(AncestorEvent event) {
		snapshotInforThread.setPause();
	}

	/**
	 * Restores the snapshot-mode children in jbInit's order. The pie panel is hidden until a SAS
	 * is shown again, and refresh empties the table and resets the first column to 300 pixels.
	 */
	public void rb_snapshotInfor_actionPerformed(ActionEvent event) {
		this.removeAll();
		this.add(panTitleSAS, null);
		this.add(panSnapshotInfor, null);
		this.add(jPanel11, null);
		this.add(panTitleInforSummary, null);
		this.add(scrollInforSummary, null);
		this.add(piePanel, null);

		// Hidden here because refresh clears the table, so the previous SAS pie no longer matches
		// anything shown.
		piePanel.setVisible(false);
		refresh();

		this.revalidate();
		this.repaint();
	}

	/**
	 * Global mode drops the tabs and the information title and shows the global-attribute title
	 * above the same table.
	 */
	public void rb_globalAttri_actionPerformed(ActionEvent event) {
		this.removeAll();
		this.add(panTitleSAS, null);
		this.add(panSnapshotInfor, null);
		this.add(panTitleGlobalAttribute, null);
		this.add(scrollInforSummary, null);
		this.add(piePanel, null);

		piePanel.setVisible(false);

		// A HashMap goes through the global-attribute branch; if the device's map is null the
		// table is only cleared.
		reinitInforTable(parent.getCurrentDevice().globalAttributeMap);
		this.revalidate();
		this.repaint();
	}

	/**
	 * Root node for a navigation tree built elsewhere; its label is the text the selection
	 * listener matches on.
	 */
	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}

	/**
	 * Reacts only when the selected node's label equals the snapshot root text. It refreshes the
	 * tree panes in the background behind a modal loading dialog, then swaps this pane into the
	 * parent's action view.
	 */
	class NaviTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent event) {

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((JTree) event
					.getSource()).getLastSelectedPathComponent();

			// node is null when the selection is cleared.
			if (node != null
					&& node.getUserObject().equals(
							parent.getProperty("arraySnapshotString"))) {

				// Users with a level outside 0–2 get no change at all.
				if (parent.UserLevel > 2 || parent.UserLevel < 0)
					return; // no need for any changes

				parent.setCursorStartWait();

				// The dialog is made modal before the worker starts; showing it below blocks this
				// handler until the worker's finally block hides it.
				parent.m_loadingDlg.setModal(true);
				parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
				new SwingWorker() {
					public Object construct() {

						try {
							// The date format is switched to GMT+0 before the tree panes refresh,
							// so SMS times shown afterwards use it.
							initDateFmt();

							basTreePane.refresh();
							sasMediaExtentTreePane.refresh();

							/* refresh the table */
							reinitInforTable(null);

							repaint();

						} catch (Exception exc) {
							Tool.printDebugMsg(exc);
							return null;
						} finally {
							parent.m_loadingDlg.setVisible(false);
							parent.setCursorStopWait();
						}
						return this;
					}

					// the pane, once read, is swapped into the showing view on the event thread
					public void finished() {
						super.finished();
						// A null value means construct caught an exception, so the current view is
						// left in place.
						if (getValue() == null)
							return;
						parent.actionViewPane.getViewport().removeAll();
						parent.actionViewPane.getViewport().add(DataServicePane.this);
					}
				}.start();
				parent.m_loadingDlg.setVisible(true);

			}

		}
	}

	/**
	 * Refreshes each existing tree pane and empties the table; using is left unchanged because
	 * null is passed.
	 */
	public void jTabbedPane_stateChanged(ChangeEvent e) {
		if (smsTreePane != null)
			smsTreePane.refresh();
		basTreePane.refresh();
		sasMediaExtentTreePane.refresh();
		reinitInforTable(null);
		repaint();
	}

	/**
	 * Table model whose cells are all read-only except one case in global mode.
	 */
	class MyTableModel extends DefaultTableModel {
		public MyTableModel(Object[][] rowData, Object[] columnNames) {
			super(rowData, columnNames);
		}

		/**
		 * Only the first description cell is editable, and only while the shown object is the
		 * global-attribute map. The pane is reached through the parent's dataServicePane field,
		 * not the enclosing instance.
		 */
		public boolean isCellEditable(int row, int column) {
			if (row == 0 && column == 1 && parent.dataServicePane.using instanceof HashMap)
				return true;
			return false;
		}
	}

	/**
	 * Renderer for the item column that adds an icon to the first row according to which object's
	 * id label it holds.
	 */
	class MyTableCellRender extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			switch (column) {
			case 0:
				// The label is matched by substring against each id property text in turn, and the
				// first match picks the icon.
				if (row == 0) {
					// the first row carries the id of the shown object; pick its icon
					if (value.toString().indexOf(parent.getProperty("configDSSAS_TableHeader_SASID")) != -1)
						setIcon(parent.getImageIcon("icnoInfoSnapshotRepository"));
					else if (value.toString().indexOf(parent.getProperty("configDS_SnapShot_TableHeader_BASID")) != -1)
						setIcon(parent.getImageIcon("icnoInfoSnapshotVolume"));
					else if (value.toString().indexOf(parent.getProperty("configDSMediaExtent_TableHeader_MEUID")) != -1)
						setIcon(parent.getImageIcon("icnoInfoMediaExtent"));
					else if (value.toString().indexOf(parent.getProperty("configSnapshot_LunFilterBatListUid")) != -1)
						setIcon(parent.getImageIcon("icnoInfoSnapshotImage"));
					else if (value.toString().indexOf(parent.getProperty("SplitMirror_SMSTable_SMS_Id")) != -1)
						setIcon(parent.getImageIcon("jobTypeSyncRotateIcon"));
				} else {
					// The renderer is one reused component, so rows after the first must clear the
					// icon a first-row call may have left on it.
					setIcon(null);
				}
				break;
			default:
				break;
			}
			return this;
		}
	}

	/**
	 * Re-applies every localized text: headers, tab titles, radio buttons, panel titles, the root
	 * label and the tree panes. It then sets the first column to a fixed 350 pixels.
	 */
	public void setText() {
		String[] titles = {
				parent.getProperty("tableHeader_Item") , parent.getProperty("tableHeader_Description") };
		tableModel.setColumnIdentifiers(titles);

		// Adding the same scroll panes again replaces their existing tabs under the current
		// titles, in the same order, so the tab indices stay 0–2.
		tabPaneSasInfor.add(pan1, parent.getProperty("snapshotInformation_BASTab"));
		tabPaneSasInfor.add(pan2, parent
				.getProperty("snapshotInformation_MediaExtentTab"));

		if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI())
			tabPaneSasInfor.add(pan3, parent
					.getProperty("snapshotInformation_SMSTab"));

		rb_snapshotInfor.setText(parent
				.getProperty("snapshotInfor_ComboBox_SnapshotInformation"));
		rb_globalAttri.setText(parent
				.getProperty("snapshotInfor_ComboBox_GlobalAttribute"));
		lab_Type.setText(parent
				.getProperty("snapshotInfor_ComboBox_InformationType")
				+ " :");

		// Kept equal to the text NaviTreeSelectionListener compares against, so root selection
		// still works after a language change.
		rootNode.setUserObject(parent.getProperty("arraySnapshotString"));
		panTitleSAS.setTitle(parent
				.getProperty("configDataServicePanel_Title"));
		panTitleInforSummary.setTitle(parent
				.getProperty("configDataServicePanel_InformationTitle"));
		panTitleGlobalAttribute
				.setTitle(parent
						.getProperty("configDataServicePanel_GLobalAttributeTitle"));

		basTreePane.setText();
		sasMediaExtentTreePane.setText();
		if (smsTreePane != null)
			smsTreePane.setText();

		tabSummary.getColumnModel().getColumn(0).setMaxWidth(350);
		tabSummary.getColumnModel().getColumn(0).setMinWidth(350);
		tabSummary.getColumnModel().getColumn(0).setPreferredWidth(350);
		tabSummary.getColumnModel().getColumn(0).setCellRenderer(tableCellRenderer);
		tabSummary.setRowHeight(24);
		tHeadSum = tabSummary.getTableHeader();
		tHeadSum.setBackground(parent.tableHeaderBackground);
		tHeadSum.setReorderingAllowed(false);
	}

	/**
	 * The interrupt ends the hourly wait through its InterruptedException return. If it arrives
	 * while the thread is reading the device, the interrupt flag stays set and the next sleep
	 * throws at once.
	 */
	public void stopLicenceInfoThread() {
		updateLicenceInfoThread.interrupt();
	}

	/**
	 * Read at the top of each pie-thread loop pass.
	 */
	boolean stopPieCharThrd = false;

	/**
	 * The flag stops the loop. The interrupt cuts short a 5-second sleep. The notify wakes the
	 * thread if it is parked on the mutex with no SAS, so all three states end.
	 */
	public void stopPieCharThrd() {
		stopPieCharThrd = true;
		pieCharThrd.interrupt();
		synchronized (pieCharThrd.mutex) {
			pieCharThrd.mutex.notifyAll();
		}
	}

	/**
	 * Redraws the pie every 5 seconds for the SAS in sas. With no SAS it waits on mutex until
	 * reinitInforTable or stopPieCharThrd notifies it.
	 */
	class SasPieChartThrd extends Thread {
		/**
		 * Monitor used only for the idle wait and the notifies that end it.
		 */
		Object mutex = new Object();
		DummySAS sas = null;

		public SasPieChartThrd() {

		}

		/**
		 * Called with null to detach the thread from any SAS and with a DummySAS to start redraws;
		 * run reads this field without holding a lock.
		 */
		public void updateSasObj(DummySAS sas) {
			this.sas = sas;
		}

		/**
		 * Builds slice labels and percentages of the SAS capacity. c is the total section count
		 * times 2^section size, and d is the same for allocated sections. Each BAS gives blocks
		 * allocated times 2^block index, and that sum is b. For example, with c = 1000, d = 500
		 * and one BAS at 200, the map is "<id> 20.0%" → 20.0 and "Others 30.0%" → 30.0. The sas
		 * argument must not be null, as it is locked.
		 */
		public HashMap refresh(DummySAS sas, boolean refreshFlag) {
			String str = "";
			HashMap map = new HashMap();
			// Locks are taken in a fixed order: the SAS, then its BAS list, then each BAS, so the
			// BAS data cannot change while it is read.
			synchronized (sas) {
				ArrayList list = sas.getBelongBAS();
				double a = 0;
				double b = 0;
				double c = sas.realSAS.getDataAreaSectionsCountMECombined()
						* (1 << sas.realSAS.getDataAreaSectionSize());
				double d = sas.realSAS.getDataAreaSectionsAllocatedCount()
						* (1 << sas.realSAS.getDataAreaSectionSize());
				synchronized (list) {
					for (Iterator itr = list.iterator(); itr.hasNext();) {
						DummyBAS tmpBAS = (DummyBAS) itr.next();

						synchronized (tmpBAS.realBAS) {
							try {
								// A failed refreshData is ignored and the BAS's last known values
								// are used.
								if (refreshFlag)
									tmpBAS.realBAS.refreshData();

							} catch (Exception exc) {
							}

							a = tmpBAS.realBAS.getTotalNumOfDataBlocksAllocated()
									* (1 << tmpBAS.realBAS.getDataBlockSizeIndex());
							b += a;
							// Converts the BAS's size to a percentage of the whole repository.
							// With c of 0 the division gives Infinity or NaN rather than throwing,
							// since the values are doubles.
							a = (a * 100) / c;

							// Cuts the decimal text to two places after the point, e.g. 12.34567
							// becomes "12.34". Strings of four characters or fewer, such as "5.0",
							// and text with fewer than two places, such as "100.0", are kept
							// whole. Text without a '.' that is longer than four
							// characters, such as "Infinity", makes indexOf return -1, so the cut
							// keeps only the first 2 characters.
							if (((a) + "").length() > 4)
								str = ((a) + "").substring(0, Math.min(((a) + "").length(), ((a) + "").indexOf(".") + 3));
							else
								str = a + "";
							System.out.println(tmpBAS.realBAS.getBASIdString() + ":" + str);
							map.put(tmpBAS.realBAS.getBASIdString() + " " + str + "%", new Double(a));
						}
					}
				}
				// Others is the space allocated to the SAS but not to any listed BAS, as a
				// percentage of the same total.
				a = ((d - b) * 100) / c;
				if (((a) + "").length() > 4)
					str = ((a) + "").substring(0, Math.min(((a) + "").length(), ((a) + "").indexOf(".") + 3));
				else
					str = a + "";
				// The percentage text is part of the key, so each slice label shows its own share.
				map.put("Others " + str + "%", new Double(a));

			}
			return map;
		}

		/**
		 * Runs until stopPieCharThrd sets the flag. An InterruptedException from sleep is
		 * swallowed and clears the interrupt status, so the interrupted() test does not catch that
		 * case, and the flag is what ends the loop.
		 */
		@Override
		public void run() {
			while (!stopPieCharThrd) {
				Thread.currentThread();
				if (interrupted())
					break;
				try {

					Thread.currentThread();
					sleep(5000);
				} catch (Exception e) {

				}

				// With a SAS the chart is redrawn from freshly re-read BAS data; otherwise the
				// thread parks on the mutex.
				if (sas != null) {
					pieChart.update(refresh(sas, true));
				}

				else
					synchronized (mutex) {

						try {
							mutex.wait();
						} catch (Exception e) {
						}
					}
			}
			// Clears the SAS on exit so nothing refers to the last repository shown.
			sas = null;
			System.out.println("SasPieChartThrd stop");
		}

	}

	/**
	 * List renderer that shows a SAS as the listSas text plus its id, with a repository icon that
	 * changes when selected; any other value is shown with toString.
	 */
	class MyCellRenderer extends JLabel implements ListCellRenderer {

		public MyCellRenderer() {

		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// A null value keeps whatever text the reused label last showed.
			if (value != null) {

				if (value instanceof DummySAS) {
					DummySAS dummySAS = (DummySAS) value;
					setText(parent.getProperty("informationDataService_listSas")
							+ " " + dummySAS.realSAS.getSASIdString());
				}

				else
					setText(value.toString());
			}

			// Selected cells become opaque with the selection colours and bold. Unselected cells
			// only switch back to plain font.
			if (isSelected) {
				if (value instanceof DummySAS)
					setIcon(parent.getImageIcon("icnoInfoSnapshotRepositorySelected"));
				setOpaque(true);
				setBackground(parent.selectedBackground);
				setForeground(parent.selectedForeground);
				setFont(getFont().deriveFont(Font.BOLD));

			} else {
				if (value instanceof DummySAS)
					setIcon(parent.getImageIcon("icnoInfoSnapshotRepository"));
				setFont(getFont().deriveFont(Font.PLAIN));
			}
			return this;
		}
	}

	/**
	 * Every 5 seconds while running, re-reads the object selected in the visible tab, or the
	 * global-attribute map, and refills the table.
	 */
	class SnapshotInfoThread extends IftThread {

		/**
		 * run holds the thread object's monitor, so the wait() used when paused releases it and
		 * waits on that same object.
		 */
		public synchronized void run() {

			// In the parent's dummy mode the thread returns immediately and never refreshes the
			// table.
			if (parent.dummyMode)
				return;

			try {
				do {
					sleep(5000);

					// status and its STATUS_ values come from IftThread. STATUS_RUN refills,
					// STATUS_PAUSE waits, and STATUS_STOP ends the loop after the current pass.
					if (status == STATUS_RUN) {
						try {

							if (rb_snapshotInfor.isSelected()) {
								// The tab index follows the order tabs were added. The first
								// non-null selection wins: SAS, then BAS, BAT and media extent on
								// tab 0; SAS then media extent on tab 1; SAS then SMS on tab 2.
								// With nothing selected the table keeps its rows.
								switch (tabPaneSasInfor.getSelectedIndex()) {
								case 0:
									if (basTreePane.getSelectedSAS() != null) {
										reinitInforTable(basTreePane.getSelectedSAS().update());
									} else if (basTreePane.getSelectedBAS() != null) {
										reinitInforTable(basTreePane.getSelectedBAS().update());
									} else if (basTreePane.getSelectedBAT() != null) {
										reinitInforTable(basTreePane.getSelectedBAT().update());
									} else if (basTreePane.getSelectedMediaExtent() != null) {
										reinitInforTable(basTreePane.getSelectedMediaExtent().update());
									}
									break;
								case 1:
									if (sasMediaExtentTreePane.getSelectedSAS() != null) {
										reinitInforTable(sasMediaExtentTreePane.getSelectedSAS().update());
									} else if (sasMediaExtentTreePane.getSelectedMediaExtent() != null) {
										reinitInforTable(sasMediaExtentTreePane.getSelectedMediaExtent().update());
									}
									break;
								// Index 2 exists only when the split-mirror tab was added, which
								// has the same condition as creating smsTreePane, so it is
								// non-null here.
								case 2:
									if (smsTreePane.getSelectedSAS() != null) {
										reinitInforTable(smsTreePane.getSelectedSAS().update());
									} else if (smsTreePane.getSelectedSMS() != null)
										reinitInforTable(smsTreePane.getSelectedSMS().update());
									break;
								}
							} else if (rb_globalAttri.isSelected()) {
								reinitInforTable(parent.getCurrentDevice().globalAttributeMap);
							}

						} catch (Exception e) {
							Tool.printDebugMsg(e);
							e.printStackTrace();
						}

						// A change event is fired after every running pass, even when the refill
						// threw or nothing was selected.
						tableModel.fireTableDataChanged();
					} else if (status == STATUS_PAUSE)
						wait();

				} while (status != STATUS_STOP);
			} catch (InterruptedException e) {
				Tool.printDebugMsg(e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Polls license remaining days hourly. It shows one warning dialog when a value turns into
	 * 0xFFFE, stores all values on the current device, and refills the table with global
	 * attributes.
	 */
	class UpdateLicenceInfoThread extends java.lang.Thread {

		/**
		 * Counts one-second sleeps in the hourly wait.
		 */
		int count = 0;
		/**
		 * Each license keeps its current and previous readings, and every pass shifts current into
		 * previous before reading. A warning needs a changed value equal to 0xFFFE. For example, 3
		 * then 0xFFFE warns once, and a second 0xFFFE an hour later does not. Starting at 0xFFFF,
		 * a first reading of 0xFFFE warns on the first pass.
		 */
		int expired = 0xFFFF;
		int old_expired = 0x0;
		int expiredMPIO = 0xFFFF;
		int old_expiredMPIO = 0x0;
		int expiredVolCopy = 0xFFFF;
		int old_expiredVolCopy = 0x0;
		int expiredRemote = 0xFFFF;
		int old_expiredRemote = 0x0;
		int expiredVV = 0xFFFF;
		int old_expiredVV = 0x0;

		/**
		 * Runs until interrupted during the hourly wait; each pass is guarded so an exception is
		 * logged and the next pass still comes.
		 */
		public void run() {
			while (true) {
				try {
					Device mydu = parent.getCurrentDevice().realDevice;

					try {
						// Old-style licenses read index 1 of the remaining-days arrays for data
						// service, MPIO and volume copy. The new license type reads per-type
						// values and also tracks remote replication and virtual volumes. MPIO uses
						// the same call on both paths.
						if (!mydu.isSupportNewLicenseType()) {

							old_expired = expired;
							expired = mydu.miscGetDataServiceLicenseRemainingDays()[1];// data service expired day

							old_expiredMPIO = expiredMPIO;
							expiredMPIO = mydu.miscGetMPIOLicenseRemainingDays()[1];// mpio expired day

							old_expiredVolCopy = expiredVolCopy;

							expiredVolCopy = mydu.miscGetVolCopyLicenseRemainingDays()[1];

							// send message....

							if ((expired != old_expired) && (expired == 0xFFFE)) {
								// The confirm dialog is modal and blocks this thread until the
								// user answers; the answer is ignored.
								JOptionPane
										.showConfirmDialog(
												parent.desk,
												parent
														.getProperty("snapshotInfor_DataServiceLicenseExpired"),
												parent.getProperty("MessageTitleWarning"),
												JOptionPane.OK_CANCEL_OPTION);

							}

							if ((expiredMPIO != old_expiredMPIO)
									&& (expiredMPIO == 0xFFFE)) {
								JOptionPane.showConfirmDialog(parent.desk,
										parent.getProperty("MPIO_LicenseExpired"),
										parent.getProperty("MessageTitleWarning"),
										JOptionPane.OK_CANCEL_OPTION);

							}

							if ((expiredVolCopy != old_expiredVolCopy)
									&& (expiredVolCopy == 0xFFFE)) {
								JOptionPane.showConfirmDialog(parent.desk,
										parent.getProperty("VolCopy_LicenseExpired"),
										parent.getProperty("MessageTitleWarning"),
										JOptionPane.OK_CANCEL_OPTION);

							}

						} else {
							old_expired = expired;
							expired = mydu.getDataServiceExpiredDayByLicenceType(
									"DataServicesSupportLevel");// data service expired day

							old_expiredMPIO = expiredMPIO;
							expiredMPIO = mydu.miscGetMPIOLicenseRemainingDays()[1];// mpio expired day

							old_expiredVolCopy = expiredVolCopy;
							expiredVolCopy = mydu.getDataServiceExpiredDayByLicenceType(
									"VolumeCopySplitMirrorSupportLevel");

							old_expiredRemote = expiredRemote;

							expiredRemote = mydu.getDataServiceExpiredDayByLicenceType(
									"RemoteReplicationSupport");

							old_expiredVV = expiredVV;
							expiredVV = mydu.getDataServiceExpiredDayByLicenceType(
									"VirtualVolumeSupportLevel");

							// send message....

							if ((expired != old_expired) && (expired == 0xFFFE)) {
								JOptionPane
										.showConfirmDialog(
												parent.desk,
												parent
														.getProperty("snapshotInfor_DataServiceLicenseExpired"),
												parent.getProperty("MessageTitleWarning"),
												JOptionPane.OK_CANCEL_OPTION);

							}

							if ((expiredMPIO != old_expiredMPIO)
									&& (expiredMPIO == 0xFFFE)) {
								JOptionPane.showConfirmDialog(parent.desk,
										parent.getProperty("MPIO_LicenseExpired"),
										parent.getProperty("MessageTitleWarning"),
										JOptionPane.OK_CANCEL_OPTION);

							}

							if ((expiredVolCopy != old_expiredVolCopy)
									&& (expiredVolCopy == 0xFFFE)) {
								JOptionPane.showConfirmDialog(parent.desk,
										parent.getProperty("VolCopy_LicenseExpired"),
										parent.getProperty("MessageTitleWarning"),
										JOptionPane.OK_CANCEL_OPTION);

							}

							if ((expiredRemote != old_expiredRemote)
									&& (expiredRemote == 0xFFFE)) {
								JOptionPane.showConfirmDialog(parent.desk,
										parent.getProperty("Remote_LicenseExpired"),
										parent.getProperty("MessageTitleWarning"),
										JOptionPane.OK_CANCEL_OPTION);

							}

							if ((expiredVV != old_expiredVV)
									&& (expiredVV == 0xFFFE)) {
								JOptionPane.showConfirmDialog(parent.desk,
										parent.getProperty("VV_LicenseExpired"),
										parent.getProperty("MessageTitleWarning"),
										JOptionPane.OK_CANCEL_OPTION);

							}

						}
					} catch (Exception e) {

						// A failure partway leaves the values read so far in place; licenses not
						// yet read keep their previous readings, and all are still stored below.
						Tool.printDebugMsg(e);
						e.printStackTrace();
					}

					// Old-style licenses store only data service, MPIO and volume copy; the remote
					// and virtual-volume days are stored only for the new license type.
					if (!mydu.isSupportNewLicenseType()) {
						// save the info
						parent.getCurrentDevice().setDataServiceExpiredDay(
								expired);
						parent.getCurrentDevice().setMPIOExpiredDay(expiredMPIO);

						parent.getCurrentDevice().setVolCopyExpiredDay(expiredVolCopy);
					} else {
						parent.getCurrentDevice().setDataServiceExpiredDay(
								expired);
						parent.getCurrentDevice().setMPIOExpiredDay(expiredMPIO);

						parent.getCurrentDevice().setVolCopyExpiredDay(expiredVolCopy);

						parent.getCurrentDevice().setRemoteExpiredDay(expiredRemote);
						parent.getCurrentDevice().setVVExpiredDay(expiredVV);
					}

					// Refills the table with global attributes whichever mode is showing; in
					// snapshot mode the snapshot thread's next pass replaces these rows.
					reinitInforTable(parent.getCurrentDevice().globalAttributeMap);

				} catch (Exception e) {
					Tool.printDebugMsg(e);
					e.printStackTrace();
				}

				count = 0;

				// 3600 one-second sleeps make about an hour between passes.
				while (count < 3600) { // Updated every hour

					try {
						sleep(1000);
					} catch (InterruptedException ex) {
						// An interrupt during the wait, as sent by stopLicenceInfoThread, ends the
						// thread.
						return;
					}

					count++;
				}

			}
		}

	}

} // DataServicePane end

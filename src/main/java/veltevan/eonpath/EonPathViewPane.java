/*
 * Shows the multipath devices held by the EonPathMainFrame that desk.getContainer returns for
 * MPIOMainFrameCode: a read-only table, a graph panel for the chosen device, and a right-click
 * menu of actions. initMDTable rebuilds the rows from eonpath.MDs, while TableMDsCellRender
 * fetches each device from that same list by row position and formats every cell from it. A mouse
 * press on the table goes to MDTable_mouseClicked, which sets selectedMD, updates the load-balance
 * check marks, points the polling thread at the device and redraws its graph. The popup actions
 * delete a device through the agent, hand load-balance changes to graphPane.myMpDev, or open a
 * MonitorDialog. The constructor only creates pollThread; it starts refreshing every ten seconds
 * once startPolling is called.
 */
package veltevan.eonpath;

import jalterix.AgentException;
import jalterix.EonPath.EonPathException;
import jalterix.EonPath.EonPathMain;
import jalterix.data.EonPathMultipathDev;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.FreezePanel;
import veltevan.view.layout.PanelWithTitle;

import tool.SwingWorker;
import tool.Tool;

public class EonPathViewPane extends JPanel implements SetTextCall {
    /**
     * Keys for desk.getProperty, which returns the localized text for menu labels, dialog messages
     * and dialog titles.
     */
    private final static String DEF_SET_LOAD_BALANCE = "MultiPathSetLoadBalance";
    private final static String DEF_SET_LOAD_BALANCE_SET_FAILOVER = "MultiPathSetLbFailOver";
    private final static String DEF_SET_LOAD_BALANCE_SET_MINI_QUEUE =
            "MultiPathSetLbMiniQueue";
    private final static String DEF_SET_LOAD_BALANCE_SET_ROUND_ROBIN =
            "MultiPathSetLbRoundRobin";
    private final static String DEF_SET_LOAD_BALANCE_SET_VENDOR_SPEC =
            "MultiPathSetLbVendorSpec";
    private final static String DEF_SET_LOAD_BALANCE_CONFIRM =
            "MultiPathSetLbConfirm";
    private final static String DEF_SET_LOAD_BALANCE_SUCCESS =
            "MultiPathSetLbSuccess";
    private final static String DEF_SET_LOAD_BALANCE_FAIL = "MultiPathSetLbFail";
    private final static String DEF_SET_LOAD_BALANCE_INVALID_MD =
            "MultiPathSetLbInvalidMd";
    private final static String DEF_SET_LOAD_BALANCE_INVALID_STATUS =
            "MultiPathSetLbInvalidStatus";
    private final static String DEF_ADD_PATH_CONFIRM =
            "MultiPathAddPathConfirm";
    private final static String DEF_ADD_PATH_SUCCESS =
            "MultiPathAddPathSuccess";
    private final static String DEF_ADD_PATH_FAIL = "MultiPathAddPathFail";
    private final static String DEF_ADD_PATH_INVALID_MD =
            "MultiPathAddPathInvalidMd";
    private final static String DEF_ADD_PATH_INVALID_LUN =
            "MultiPathAddPathInvalidLun";
    private final static String DEF_ADD_PATH_NOT_SUPPORT =
            "MultiPathAddPathNotSupport";
    private final static String DEF_NOTIFY_TITLE = "MessageTitleNotify";
    private final static String DEF_ERROR_TITLE = "MessageTitleError";
    private final static String DEF_CONFIRM_TITLE = "MessageTitleQuestion";
    /**
     * Supplies localized strings and icons, and the containers looked up by MPIOMainFrameCode.
     */
    DesktopFrame desk;
    public MultiPathOpFrame eonpathMDOpFrame;
    /**
     * Key passed to desk.getContainer each time the EonPathMainFrame and its device lists are
     * needed; the frame is looked up again on each use rather than stored.
     */
    int MPIOMainFrameCode = 0;
    BorderLayout borderLayout1 = new BorderLayout();
    VerticalFlowLayout[] vFlowLayout;
    PanelWithTitle panTitle;
    JTable tabMD;
    JScrollPane jScrollMDsTable = new JScrollPane();
    TableMDsCellRender tableMDsRender = new TableMDsCellRender();
    JPopupMenu jPopupMenu1 = new JPopupMenu();
    JMenuItem jMenuItem11 = new JMenuItem();
    JMenuItem jMenuItem12 = new JMenuItem();
    JMenuItem jMenuItem13 = new JMenuItem();
    JMenuItem jMenuItem15 = new JMenuItem();
    JMenu mnuLb = new JMenu();

    JCheckBoxMenuItem mnuLbFailover = new JCheckBoxMenuItem();
    JCheckBoxMenuItem mnuLbMiniQueue = new JCheckBoxMenuItem();
    JCheckBoxMenuItem mnuLbRoundRobin = new JCheckBoxMenuItem();

    /**
     * Column header vector given to the JTable. initMDTable clears and refills it with the same
     * seven header texts, and its size sets both how many cells each row gets and how many columns
     * are sorted.
     */
    Vector tabmodMDColumn;
    JPanel panPathView = new JPanel();
    MultiPathGraphPanel graphPane = null;
    JPanel explainPanel = new JPanel();
    /**
     * Background refresher. Its workMD is changed by every selection path in this class, and it is
     * paused while a delete runs.
     */
    public pollThread polling = null;
    /**
     * Device that the popup actions apply to. It keeps its previous value when a click lands
     * outside the rows, so it can refer to a device that is no longer selected.
     */
    EonPathMultipathDev selectedMD = null;
    static long lastTimeMDID = 0;
    /**
     * Row whose graph is currently drawn, or -1 when none is. It is compared with the clicked row
     * so the graph is only regenerated when the row changes.
     */
    int tableSelectedIdx = -1;

    /**
     * The polling thread must exist before jbInit, because jbInit ends in initMDTable, which can
     * call polling.setMD.
     */
    public EonPathViewPane(DesktopFrame desk, int MPIOMainFrameCode) {
        this.desk = desk;
        this.MPIOMainFrameCode = MPIOMainFrameCode;
        polling = new pollThread();
        jbInit();
    }

    /**
     * Refreshes the title, the delete and statistics items and the load-balance submenu from
     * desk's current properties, for example after a language change. The table headers are
     * refreshed by initMDTable instead.
     */
    public void setText() {
        panTitle.setTitle(desk.getProperty("MultiPathViewMDTitle"));
        jMenuItem11.setText(desk.getProperty("MultiPathViewMenuItemDelMD"));
        mnuLb.setText(desk.getProperty(DEF_SET_LOAD_BALANCE));
        jMenuItem15.setText(desk.getProperty("MultiPathViewStatistics"));
        mnuLbFailover.setText(desk.getProperty(DEF_SET_LOAD_BALANCE_SET_FAILOVER));
        mnuLbMiniQueue.setText(desk.getProperty(DEF_SET_LOAD_BALANCE_SET_MINI_QUEUE));
        mnuLbRoundRobin.
                setText(desk.getProperty(DEF_SET_LOAD_BALANCE_SET_ROUND_ROBIN));
    }

    /**
     * Builds the headers, the operation frame, the graph panel, the table and the popup menu. It
     * then lays them out through initView and sizes the columns. initView needs graphPane and
     * tabMD, so it has to run after they are created.
     */
    private void jbInit() {
        tabmodMDColumn = new Vector();
        tabmodMDColumn.add(desk.getProperty("MultiPathViewTabMDIdx"));
        tabmodMDColumn.add(desk.getProperty("MultiPathViewTabMDDev"));
        tabmodMDColumn.add(desk.getProperty("MultiPathViewTabMDEnclosureID"));
        tabmodMDColumn.add(desk.getProperty("MultiPathViewTabMDLDID"));
        tabmodMDColumn.add(desk.getProperty("MultiPathViewTabMDPath"));
        tabmodMDColumn.add(desk.getProperty("MultiPathViewTabMDLB"));
        tabmodMDColumn.add(desk.getProperty("MultiPathViewTabMDSize"));

        EonPathMainFrame mpioMainFrame = (EonPathMainFrame)desk.
                getContainer(MPIOMainFrameCode);
        eonpathMDOpFrame = new MultiPathOpFrame(this.desk, MPIOMainFrameCode);
        graphPane = new MultiPathGraphPanel(this.desk, MPIOMainFrameCode);
        // One slot for each RAID device known to the frame; the layouts themselves are not created
        // here.
        vFlowLayout = new VerticalFlowLayout[mpioMainFrame.eonpath.raid_devices.
                      size()];
        this.setLayout(borderLayout1);
        panTitle = new PanelWithTitle(desk.getProperty("MultiPathViewMDTitle"),
                                      0,
                                      desk.getImageIcon("",
                                                        "eonpath/list.gif"));
        
        // Starts with no rows; the row vector is filled later by initMDTable through the
        // DefaultTableModel that this constructor creates.
        tabMD = new JTable(new Vector(), tabmodMDColumn)
                {    
                    // Every cell is read-only, so a double click never opens an editor over the
                    // rendered text.
                    public boolean isCellEditable(int rowIndex, int vColIndex) {     
                        return false;
                    }    
                    // stretch the table to the viewport when it has fewer rows than fit
                    public boolean getScrollableTracksViewportHeight() {
                        Component parent = getParent();
                        if (parent instanceof JViewport) {
                            return parent.getHeight() > getPreferredSize().height;
                        }
                        return false;
                                        }
        };
        
        jScrollMDsTable.getViewport().add(tabMD);
        jScrollMDsTable.setVerticalScrollBarPolicy(JScrollPane.
                                                   VERTICAL_SCROLLBAR_AS_NEEDED);
        jScrollMDsTable.getViewport().setBackground(MainFrame.mainBackground);
        // Minimum, preferred and maximum are all set to 280x210, so the layout keeps the list at
        // that fixed size above the graph.
        jScrollMDsTable.setMinimumSize(new Dimension(280, 210));
        jScrollMDsTable.setPreferredSize(new Dimension(280, 210));
        jScrollMDsTable.setMaximumSize(new Dimension(280, 210));
        JTableHeader head = tabMD.getTableHeader();
        head.setBackground(MainFrame.tableHeaderBackground);
        head.setForeground(MainFrame.tableHeaderForeground);
        // The renderer picks the content by the column index it receives, so moving columns would
        // put headers over the wrong data.
        head.setReorderingAllowed(false); // cannot move column

        tabMD.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tabMD.setSelectionBackground(MainFrame.selectedBackground);
        tabMD.setSelectionForeground(MainFrame.selectedForeground);
        ListSelectionModel rowSM = tabMD.getSelectionModel();
        rowSM.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Both adapters forward to private methods of this pane: mouse presses on the table, and
        // every popup item's action command.
        EonPathViewPane_MDTable_mouseAdapter _eon_MDTable_mouseAdapter = new
                EonPathViewPane_MDTable_mouseAdapter(this);
        EonPathViewPane_jPopupMenu1_actionAdapter _eon_jPopupMenu1_actionAdapter = new
                EonPathViewPane_jPopupMenu1_actionAdapter(this);

        tabMD.addMouseListener(_eon_MDTable_mouseAdapter);

        jMenuItem11.setText(desk.getProperty("MultiPathViewMenuItemDelMD"));
        jMenuItem11.setActionCommand("delMD");
        jMenuItem11.addActionListener(_eon_jPopupMenu1_actionAdapter);

        jMenuItem12.setText(desk.getProperty("MultiPathAddPath"));
        jMenuItem12.setActionCommand("addPath");
        jMenuItem12.addActionListener(_eon_jPopupMenu1_actionAdapter);

        jMenuItem13.setText(desk.getProperty("MultiPathRemovePath"));
        jMenuItem13.setActionCommand("removePath");
        jMenuItem13.addActionListener(_eon_jPopupMenu1_actionAdapter);

        mnuLb.setText(desk.getProperty(DEF_SET_LOAD_BALANCE));
        jMenuItem15.setText(desk.getProperty("MultiPathViewStatistics"));
        jMenuItem15.setActionCommand("statistic");
        jMenuItem15.addActionListener(_eon_jPopupMenu1_actionAdapter);

        mnuLbFailover.setText(desk.getProperty(DEF_SET_LOAD_BALANCE_SET_FAILOVER));
        mnuLbFailover.setActionCommand("failOver");
        mnuLbFailover.addActionListener(_eon_jPopupMenu1_actionAdapter);

        mnuLbMiniQueue.setText(desk.getProperty(DEF_SET_LOAD_BALANCE_SET_MINI_QUEUE));
        mnuLbMiniQueue.setActionCommand("miniQueue");
        mnuLbMiniQueue.addActionListener(_eon_jPopupMenu1_actionAdapter);

        mnuLbRoundRobin.setText(desk.getProperty(DEF_SET_LOAD_BALANCE_SET_ROUND_ROBIN));
        mnuLbRoundRobin.setActionCommand("roundRobin");
        mnuLbRoundRobin.addActionListener(_eon_jPopupMenu1_actionAdapter);

        // When the OS is unsupported, only the delete item is disabled; the load-balance and
        // statistics items stay usable.
        if (!EonPathMain.isOSSupport) { //Disable specific functions
            jMenuItem11.setEnabled(false);
        }
        // The popup holds the delete item, the load-balance submenu with its three check items,
        // and the statistics item, in that order.
        jPopupMenu1.add(jMenuItem11);

        mnuLb.add(mnuLbFailover);
        mnuLb.add(mnuLbMiniQueue);
        mnuLb.add(mnuLbRoundRobin);
        jPopupMenu1.add(mnuLb);
        jPopupMenu1.add(jMenuItem15);

        this.setBackground(MainFrame.mainBackground);
        this.setAlignmentX((float)1);
        this.initView();

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        tabMD.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Index column width is twice its header text width. The path column is its header width
        // plus 30 pixels of padding. Together these two form the fixed part subtracted below.
        int first = tabMD.getFontMetrics(tabMD.getFont()).stringWidth(desk.
                getProperty(
                "MultiPathViewTabMDIdx")) * 2;
        int five = tabMD.getFontMetrics(tabMD.getFont()).stringWidth(desk.
                getProperty(
                "MultiPathViewTabMDPath")) +
                   30;
        TableColumn column = null;
        column = tabMD.getColumnModel().getColumn(0);
        column.setPreferredWidth(first);
        column = tabMD.getColumnModel().getColumn(4);
        column.setPreferredWidth(five);
        TableColumnModel tcmDriveTab;
        int pWidth = -1;
        int width = jScrollMDsTable.getViewport().getWidth();
        if (width == 0) {
            // Before the pane is shown, the viewport has width 0, so an estimate is used: screen
            // width minus 282. A 1920-pixel screen gives 1638.
            width = d.width - 250 - 32;
        }
        // The remaining width is split among five columns. Example: width 853, first 60, five 90
        // gives pWidth = 703 / 5 = 140.
        pWidth = (width - first - five) / 5;
        tcmDriveTab = tabMD.getColumnModel();
        for (int i = 1; i < tcmDriveTab.getColumnCount(); i++) {
            if (i == 4) {
                continue;
            }
            // The last column (index 6) takes what is left after the four other pWidth columns (1,
            // 2, 3, 5). With the numbers above, 853 - 60 - 90 - 560 = 143, so it absorbs the 3
            // pixels lost to integer division.
            if (i == tcmDriveTab.getColumnCount() - 1) {
                int last = width - first - five - pWidth * (tcmDriveTab.
                        getColumnCount() -
                        2 - 1);
                tcmDriveTab.getColumn(i).setPreferredWidth(last);
            } else {
                tcmDriveTab.getColumn(i).setPreferredWidth(pWidth);
            }
        }
    }

    /**
     * Rebuilds the rows, then reruns the click logic with no event. That re-reads the selected
     * device, its check marks and the polling target, without regenerating the graph or showing
     * the popup.
     */
    public void rePaintOnly() {
        this.initMDTable();
        MDTable_mouseClicked(null);
    }

    /**
     * Rebuilds the table from eonpath.MDs and restores or resets the selection. When it picks row
     * 0 itself, it also selects, polls and draws that device. It then resizes the columns the same
     * way jbInit does. Any exception is printed and the table is left as far as it got.
     */
    public void initMDTable() {
        try {
            int rowCount = tabMD.getRowCount();
            boolean redraw = false;
            // The header texts are re-read from desk below, so headers follow the current language
            // on each rebuild.
            tabmodMDColumn.clear();

            // With nothing selected, row 0 becomes the selection when rows exist, otherwise none.
            // The graph is cleared with -1; row 0's graph is drawn after the rows are rebuilt.
            if (tabMD.getSelectedRow() == -1) {
                if (tabMD.getRowCount() > 0) {
                    tableSelectedIdx = 0;
                    redraw = true;
                }
                else
                    tableSelectedIdx = -1;
                graphPane.generateGraph( -1);
            }

            else
                tableSelectedIdx = tabMD.getSelectedRow();

            tabmodMDColumn.add(desk.getProperty("MultiPathViewTabMDIdx"));
            tabmodMDColumn.add(desk.getProperty("MultiPathViewTabMDDev"));
            tabmodMDColumn.add(desk.getProperty("MultiPathViewTabMDEnclosureID"));
            tabmodMDColumn.add(desk.getProperty("MultiPathViewTabMDLDID"));
            tabmodMDColumn.add(desk.getProperty("MultiPathViewTabMDPath"));
            tabmodMDColumn.add(desk.getProperty("MultiPathViewTabMDLB"));
            tabmodMDColumn.add(desk.getProperty("MultiPathViewTabMDSize"));

            EonPathMainFrame mpioMainFrame = (EonPathMainFrame)desk.
                    getContainer(MPIOMainFrameCode);
            // Live device list owned by the main frame; the renderer reads the same list, so the
            // row order here must match it.
            ArrayList MDs = mpioMainFrame.eonpath.MDs;
            DefaultTableModel mdl = (DefaultTableModel)tabMD.getModel();
            Vector mdlData = mdl.getDataVector();
            mdlData.clear();

            Iterator it = MDs.iterator();
            while (it.hasNext()) {
                Vector vec = new Vector();
                EonPathMultipathDev md = (EonPathMultipathDev)it.next();
                // Every cell of a row holds the device's unique id. The displayed text comes from
                // the renderer, which uses the row position, not this value; when a row has no
                // device in MDs, the renderer falls back to showing this id.
                for (int j = 0; j < tabmodMDColumn.size(); j++) {
                    vec.add(Long.valueOf(md.getUniqueId()));
                }
                mdlData.add(vec);
            }

            // Each column is sorted on its own. Because all cells of a row carry the same id,
            // every column ends up with the same ascending order of ids. The renderer is
            // reattached on each rebuild.
            for (int j = 0; j < tabmodMDColumn.size(); j++) {
                sortColumn(mdl, j, true);
                tabMD.getColumnModel().getColumn(j).setCellRenderer(tableMDsRender);
            }
            mdl.fireTableDataChanged();
            // A changed row count means devices were added or removed, so an existing selection
            // moves to row 0 rather than to a row that may now hold a different device.
            if (tabMD.getRowCount() != rowCount) { // MD lun added or removed
                if (tableSelectedIdx != -1) {
                    tableSelectedIdx = 0;
                    redraw = true;
                }
            }
            // With tableSelectedIdx -1, as when the list is empty, no row is left selected.
            tabMD.changeSelection(tableSelectedIdx, 0, false, false);
            // When row 0 was chosen here, its device becomes the selected and polled one and its
            // graph is drawn.
            if (redraw && tableSelectedIdx == 0 && !MDs.isEmpty()) {
                selectedMD = (EonPathMultipathDev)MDs.get(0);
                polling.setMD(selectedMD.getUniqueId());
                graphPane.generateGraph(selectedMD.getUniqueId());
            }
            this.revalidate();
            this.repaint();

            // Same width calculation as in jbInit, repeated because a rebuild can reset the
            // columns; see the worked example there.
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            tabMD.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            int first = tabMD.getFontMetrics(tabMD.getFont()).stringWidth(desk.
                    getProperty(
                    "MultiPathViewTabMDIdx")) * 2;
            int five = tabMD.getFontMetrics(tabMD.getFont()).stringWidth(desk.
                    getProperty(
                    "MultiPathViewTabMDPath")) +
                       30;
            TableColumn column = null;
            column = tabMD.getColumnModel().getColumn(0);
            column.setPreferredWidth(first);
            column = tabMD.getColumnModel().getColumn(4);
            column.setPreferredWidth(five);
            TableColumnModel tcmDriveTab;
            int pWidth = -1;
            int width = jScrollMDsTable.getViewport().getWidth();
            if (width == 0) {
                width = d.width - 250 - 32;
            }
            pWidth = (width - first - five) / 5;
            tcmDriveTab = tabMD.getColumnModel();
            for (int i = 1; i < tcmDriveTab.getColumnCount(); i++) {
                if (i == 4) {
                    continue;
                }
                if (i == tcmDriveTab.getColumnCount() - 1) {
                    int last = width - first - five - pWidth * (tcmDriveTab.
                            getColumnCount() -
                            2 - 1);
                    tcmDriveTab.getColumn(i).setPreferredWidth(last);
                } else {
                    tcmDriveTab.getColumn(i).setPreferredWidth(pWidth);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full table rebuild; a separate entry point that other views can call.
     */
    public void refresh() {
        this.initMDTable();
    }

    /**
     * Clears the pane and places the title panel, holding the table above the graph. It then fills
     * the table before setting texts, because setText uses panTitle, which must already be in
     * place.
     */
    public void initView() {
        this.removeAll();
        panTitle.setContentLayout(new VerticalFlowLayout());
        panTitle.addContent(this.jScrollMDsTable);
        panTitle.addContent(graphPane);
        this.add(panTitle);
        this.setAutoscrolls(false);
        this.initMDTable();
        this.setText();
        this.revalidate();
        this.repaint();

    }

    /**
     * Formats each cell from the device at the same position in eonpath.MDs. The model only
     * decides how many rows there are.
     */
    class TableMDsCellRender extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                    row,
                    column);
            EonPathMainFrame mpioMainFrame = (EonPathMainFrame)desk.
                    getContainer(MPIOMainFrameCode);
            ArrayList MDs = mpioMainFrame.eonpath.MDs;
            // When the model has more rows than MDs, or the slot is null, the text the superclass
            // set from the cell value (the device's id) is kept.
            if (row >= MDs.size()) {
                return this;
            }
            EonPathMultipathDev md = (EonPathMultipathDev)MDs.get(row);
            if (md == null) {
                return this;
            }
            if (column == 0) {
                this.setText(Long.toString(md.index));
            } else if (column == 1) {
                this.setText(md.getDevName());
            } else if (column == 2) {
                // The enclosure id is the first six hex characters of the LUN serial, shown as
                // uppercase hex without leading zeros. For example, a serial starting "00A1B2"
                // shows as 0xA1B2. A serial shorter than six characters throws here.
                int enclosureId = Integer.valueOf(md.getLunSN().substring(
                        0,
                        6), 16).intValue();
                this.setText("0x" + Integer.toHexString(enclosureId).
                             toUpperCase());
            } else if (column == 3) {
                String devId = md.getLunSN();
                int ldId = 0;
                // The LD id is eight hex characters, at offset 14 for 22-character serials and at
                // offset 6 otherwise. It is parsed as a long so values above Integer.MAX_VALUE
                // don't fail. The cast keeps the low 32 bits, so "FFFFFFFF" becomes -1, which
                // toHexString prints as 0xFFFFFFFF.
                if (devId.length() == 22) {
                    ldId = (int)Long.parseLong(devId.substring(14, 22), 16);
                } else {
                    ldId = (int)Long.parseLong(devId.substring(6, 14), 16);
                }
                this.setText("0x" + Integer.toHexString(ldId).toUpperCase());
            } else if (column == 4) {
                this.setText(Integer.toString(md.getDevDeviceCount()));
            } else if (column == 5) {
                this.setText(md.getLBString());
            } else if (column == 6) {
                this.setText(Long.toString(md.getDevSize()) + "(MB)");
            }
            return this;
        }
    }

    /**
     * Handles both real presses (from the mouse adapter) and e == null (from rePaintOnly). It does
     * nothing unless a row is selected. The row and column come from the press point, or from the
     * selected row and column 0 when there is no event.
     */
    private void MDTable_mouseClicked(MouseEvent e) {
        try {
            int mouseSelectedIdx = tabMD.getSelectedRow();
            if (mouseSelectedIdx == -1 || mouseSelectedIdx >= tabMD.getRowCount()) {
                return;
            }

            int mouseClickedColumn = 0;
            int mouseClickedRow = 0;
            if (e != null) {
                mouseClickedRow = tabMD.rowAtPoint(new Point(e.getX(),
                        e.getY()));
                mouseClickedColumn = tabMD.columnAtPoint(new Point(e.getX(),
                        e.
                        getY()));
            } else {
                mouseClickedRow = mouseSelectedIdx;
            }

            if (mouseClickedRow == -1 || mouseClickedColumn == -1) {
                return;
            }

            EonPathMainFrame mpioMainFrame = (EonPathMainFrame)desk.
                    getContainer(MPIOMainFrameCode);
            ArrayList MDs = mpioMainFrame.eonpath.MDs;

            // The row index is used directly into MDs; this relies on the rows being in the same
            // order as that list.
            if (mouseClickedRow >= 0 && mouseClickedRow < tabMD.getRowCount()) {
                selectedMD = (EonPathMultipathDev)MDs.get(mouseClickedRow);
            }

            if (selectedMD == null) {
                return;
            }

            mnuLbFailover.setSelected(false);
            mnuLbRoundRobin.setSelected(false);
            mnuLbMiniQueue.setSelected(false);

            // Policy 0 checks failover, 2 checks round robin, and 1 or 3 check mini-queue. Any
            // other value leaves all three unchecked, because they were all cleared just above.
            if (selectedMD.getLoadBalancePolicy() == 0) {
                mnuLbFailover.setSelected(true);
            }
            if (selectedMD.getLoadBalancePolicy() == 2) {
                mnuLbRoundRobin.setSelected(true);
            }
            if (selectedMD.getLoadBalancePolicy() == 1 ||
                selectedMD.getLoadBalancePolicy() == 3) {
                mnuLbMiniQueue.setSelected(true);
            }

            // Each valid press, and each rePaintOnly, retargets the polling thread, so the next
            // poll redraws this device.
            polling.setMD(selectedMD.getUniqueId()); //for polling

            // A left press on a different row redraws the graph under a wait cursor. A press on
            // the same row skips the costly regeneration.
            if (e != null && e.getButton() == MouseEvent.BUTTON1 &&
                tableSelectedIdx != mouseSelectedIdx) {
                tableSelectedIdx = mouseSelectedIdx;
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                graphPane.generateGraph(selectedMD.getUniqueId());
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }

            // A right press, or the platform's popup trigger, also redraws the graph when the row
            // changed, so the menu acts on the graph that is shown. It then opens the menu at the
            // press point.
            if ( (e != null) && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)) {
                if (tableSelectedIdx != mouseClickedRow) {
                    tableSelectedIdx = mouseClickedRow;
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    graphPane.generateGraph(selectedMD.getUniqueId());
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
                jPopupMenu1.show(tabMD, e.getX(), e.getY());
            }

            // Forces the pressed cell to be the selection, so the table matches selectedMD even
            // for right presses.
            tabMD.changeSelection(mouseClickedRow, mouseClickedColumn, false,
                                  false);

            this.revalidate();
            this.repaint();
        }

        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reacts on mousePressed rather than mouseClicked, so selection and the popup happen on press.
     */
    class EonPathViewPane_MDTable_mouseAdapter extends MouseAdapter {
        EonPathViewPane adaptee;

        EonPathViewPane_MDTable_mouseAdapter(EonPathViewPane adaptee) {
            this.adaptee = adaptee;
        }

        public void mousePressed(MouseEvent e) {
            adaptee.MDTable_mouseClicked(e);
        }
    } // end of class EonPathViewPane_MDTable_mouseAdapter

    class EonPathViewPane_jPopupMenu1_actionAdapter implements ActionListener {
        EonPathViewPane adaptee;

        EonPathViewPane_jPopupMenu1_actionAdapter(EonPathViewPane adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.jPopupMenu1_actionPerformed(e);
        }
    } // end of class EonPathViewPane_jPopupMenu1_actionAdapter

    /**
     * Deletes the device with this id through the agent and shows an error dialog where one
     * applies. It returns 0 on success, -1 for an EonPathException, -2 for an AgentException and
     * -3 for any other failure.
     */
    private int delMD(long mdIdx) {
        EonPathMainFrame mpioMainFrame = (EonPathMainFrame)desk.getContainer(
                MPIOMainFrameCode);
        ArrayList MDs = mpioMainFrame.eonpath.MDs;
        DefaultTableModel mdl = (DefaultTableModel)tabMD.getModel();

        try {
            mpioMainFrame.eonpath.agent.EonPathDelMD(mdIdx);
        } catch (EonPathException ex) { //There are three cases that will throw this exception!
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
            // Status -1 reports that deletion is not supported, and 1 and 2 have their own
            // messages. Any other status shows no dialog but still returns -1.
            switch (ex.status) {
            case -1:
                mpioMainFrame.msg.
                        showMessageDialog(desk.
                                          getProperty("MultiPathDeleteMDNotSupport"),
                                          desk.getProperty(
                        "notificationDialogTitle_Error")
                                          , JOptionPane.ERROR_MESSAGE);
                break;
            case 1:
                mpioMainFrame.msg.
                        showMessageDialog(desk.
                                          getProperty("MultiPathDeleteMDMsg1"),
                                          desk.
                                          getProperty(DEF_ERROR_TITLE),
                                          JOptionPane.ERROR_MESSAGE);
                break;
            case 2:
                mpioMainFrame.msg.
                        showMessageDialog(desk.
                                          getProperty("MultiPathDeleteMDMsg2"),
                                          desk.
                                          getProperty(DEF_ERROR_TITLE),
                                          JOptionPane.ERROR_MESSAGE);
                break;
            default:
            }
            return -1;
        } catch (AgentException ex1) {
            Tool.printDebugMsg(ex1);
            ex1.printStackTrace();
            mpioMainFrame.msg.
                    showMessageDialog(desk.getProperty("MultiPathDeleteMDMsg1"),
                                      desk.
                                      getProperty(DEF_ERROR_TITLE),
                                      JOptionPane.ERROR_MESSAGE);
            return -2;
        } catch (Exception ex1) {
            Tool.printDebugMsg(ex1);
            ex1.printStackTrace();
            return -3;
        }
        return 0;
    }

    /**
     * Dispatches on the action command set in jbInit. The wait cursor set at the start is reset at
     * the end on the normal paths.
     */
    private void jPopupMenu1_actionPerformed(ActionEvent e) {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        EonPathMainFrame mpioMainFrame = (EonPathMainFrame)desk.
                getContainer(MPIOMainFrameCode);
        int yes_no = -1;
        if (e.getActionCommand().equals("delMD")) {
            yes_no = mpioMainFrame.msg.
                     showConfirmDialog(desk.getProperty(
                    "MultiPathDeleteMDMsg6"),
                                       desk.getProperty(DEF_CONFIRM_TITLE),
                                       JOptionPane.YES_NO_OPTION,
                                       JOptionPane.QUESTION_MESSAGE);
            // 0 is JOptionPane's YES_OPTION.
            if (yes_no == 0) { //YES
                final FreezePanel fp = new FreezePanel(mpioMainFrame.desk,
                        mpioMainFrame.
                        desk.getProperty("MessageDeletingMPIO"));
                // construct holds the whole delete: polling is paused, the device is deleted, the
                // main frame reinitialises all its data, the freeze panel is hidden, and success
                // is reported. worker.start runs it, and the freeze panel is made visible right
                // after starting.
                SwingWorker worker = new SwingWorker() {
                    public Object construct() {
                        // Paused so the poll loop does not redraw or reload the device lists while
                        // the device is being removed and the data rebuilt. Polling is resumed at
                        // the end even when the delete failed.
                        polling.setKeepPolling(false);
                        int result = -1;
                        try {
                            result = delMD(selectedMD.getUniqueId());
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                        try {
                            mpioMainFrame.reInitAll();
                        } catch (AgentException ae) {
                            ae.printStackTrace();
                        } catch (Exception ex1) {
                            ex1.printStackTrace();
                        }
                        fp.setVisible(false);
                        // Only a full success (0) gets a message; the failure dialogs were already
                        // shown inside delMD.
                        if (result == 0) {
                            mpioMainFrame.msg.
                                    showMessageDialog(desk.
                                    getProperty(
                                    "MultiPathDeleteMDMsg5"),
                                    desk.getProperty("MessageTitleInfo"),
                                    JOptionPane.INFORMATION_MESSAGE);
                        }
                        polling.setKeepPolling(true);
                        return this;
                    }
                };
                worker.start();
                fp.setVisible(true);
            }
        } else if (e.getActionCommand().equals("failOver")) {
            // Load-balance changes are carried out by the device view inside the graph panel,
            // which acts on the device whose graph is currently drawn.
            graphPane.myMpDev.actionPerformed_mnuLbFailover(e);
        } else if (e.getActionCommand().equals("miniQueue")) {
            graphPane.myMpDev.actionPerformed_mnuLbMiniQueue(e);
        } else if (e.getActionCommand().equals("roundRobin")) {
            graphPane.myMpDev.actionPerformed_mnuLbRoundRobin(e);
        } else if (e.getActionCommand().equals("addPath")) {
            // Mode 1 opens the operation frame for adding a path and mode 2 for removing one, both
            // for selectedMD's index. The main frame is then reinitialised so the lists reflect
            // the change.
            eonpathMDOpFrame.show(1,
                                  selectedMD.index);
            try {
                mpioMainFrame.reInitAll();
            } catch (AgentException ae) {
                ae.printStackTrace();
            }
        } else if (e.getActionCommand().equals("removePath")) {
            eonpathMDOpFrame.show(2,
                                  selectedMD.index);
            try {
                mpioMainFrame.reInitAll();
            } catch (AgentException ae) {
                ae.printStackTrace();
            }
        } else if (e.getActionCommand().equals("statistic")) {
            // These checks return before the cursor reset at the end of the method.
            if (mpioMainFrame == null) {
                return;
            }
            if (selectedMD == null) {
                return;
            }
            MonitorDialog mD = new MonitorDialog(desk, MPIOMainFrameCode,
                    selectedMD.
                    getUniqueId(), selectedMD.toString());
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Sorts one column's values and writes them back in order. Only that column changes, so the
     * cells of a row stay aligned only when every column holds the same keys, as initMDTable
     * arranges.
     */
    public void sortColumn(DefaultTableModel dataModel, int col,
                           boolean ascending) {
        Vector data;
        data = dataModel.getDataVector();
        Object[] array;
        array = new Object[dataModel.getRowCount()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = ( (Vector)data.get(i)).get(col);
        }
        Arrays.sort(array, new ColumnSorter(ascending));
        for (int i = 0; i < array.length; ++i) {
            ( (Vector)data.get(i)).set(col, array[i]);
        }
    }

    /**
     * Orders cell values for sortColumn. Comparable values use compareTo; other objects are
     * compared by their toString.
     */
    public class ColumnSorter implements Comparator {
        boolean ascending;
        ColumnSorter(boolean ascending) {
            this.ascending = ascending;
        }
        public int compare(Object a, Object b) {
            // Empty strings count as null, so blank cells are grouped with missing ones.
            if ( (a instanceof String) && ( ( (String)a).length() == 0)) {
                a = null;
            }
            if ( (b instanceof String) && ( ( (String)b).length() == 0)) {
                b = null;
            }
            if (a == null && b == null) {
                return 0;
            }
            // Null and empty values sort after all others in both directions. Ascending, [ "", 5,
            // 3 ] becomes [ 3, 5, "" ].
            if (a == null) {
                return 1;
            }
            if (b == null) {
                return -1;
            }
            if (a instanceof Comparable) {
                if (ascending) {
                    return ( (Comparable)a).compareTo(b);
                } else {
                    return ( (Comparable)b).compareTo(a);
                }
            }
            if (ascending) {
                return a.toString().compareTo(b.toString());
            } else {
                return b.toString().compareTo(a.toString());
            }
        }
    }

    /**
     * Background loop shared with the pane. workMD is the id of the device to redraw, where 0
     * means no device, and keepPollng switches the work on or off without stopping the thread.
     */
    public class pollThread extends Thread {
        long workMD = 0;
        long old_workMD = 0;
        boolean keepPollng = true;

        pollThread() {
            workMD = 0;
        }

        public void startPolling() {
            this.start();
        }

        /**
         * Every ten seconds: when a device is set, it regenerates that device's graph; otherwise
         * it reloads LUNs and devices and repaints the main frame. The thread ends if the main
         * frame is gone or the sleep is interrupted.
         */
        public void run() {
            while (true) {
                if (keepPollng) {
                    // Once any device has been chosen, workMD stays nonzero, so from then on the
                    // loop only redraws graphs and no longer reloads the lists.
                    if (workMD != 0) {
                        graphPane.generateGraph(workMD);
                    } else {
                        EonPathMainFrame mpioMainFrame = (EonPathMainFrame)desk.
                                getContainer(MPIOMainFrameCode);
                        if (mpioMainFrame == null) {
                            return;
                        }
                        try {
                            mpioMainFrame.eonpath.initLuns();
                            mpioMainFrame.eonpath.initMDs();
                            mpioMainFrame.rePaintAll();
                        } catch (AgentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The sleep runs even while polling is paused, so resuming takes effect within ten
                // seconds.
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        public void setMD(long MDuID) {
            this.workMD = MDuID;
        }

        public void setKeepPolling(boolean keepPollng) {
            this.keepPollng = keepPollng;
        }

        /**
         * Redraws the current device immediately on the caller's thread, without waiting for the
         * next poll. It also prints the id to standard output.
         */
        public void paintRightAway() {
            System.out.println("id=" + workMD);
            if (workMD != 0) {
                graphPane.generateGraph(workMD);
            }
        }
    }

} //end of class EonPathViewPane

/*
 * A Swing panel for picking a VdsSystem from a combo box, viewing its drives in an enclosure pane
 * and a drive-group pane, choosing one drive, and editing that drive's flags in a tab. Choosing a
 * system runs systemCbx_actionPerformed and then initSysSelView, which sets selVds and rebuilds
 * both drive panes. A click on a table row, a drive cell or a drive title runs initDriveSelView,
 * which sets selDrive and refreshes the flag lists through funTabPane_stateChanged. The OK button
 * compares the wanted flag names in driveFlag with the drive's current bits, then clears and sets
 * the differing bits on selVds. All visible text comes from parent.getProperty, and setText reads
 * it again.
 */
package veltevan.vds;

import jalterix.data.VdsDrive;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.message.JOptionPanel;
import veltevan.view.ProgressDialog;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

/**
 * 
 * The drive configuration pane
 * 
 */
public class DriveConfigPane extends JPanel implements SetTextCall {

    /**
     * Its user object is the localized root label. NaviTreeSelectionListener compares a selected
     * node's user object with that same property text, so setText resets it whenever the language
     * changes.
     */
    DefaultMutableTreeNode rootNode; // root node
    // tree listener
    NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
    // the title Panel of the selected system
    PanelTitle title;
    // the title of the drive view
    PanelTitle driveTitle;
    // the title of the extent view
    PanelTitle partsTitle;

    // parent view
    VdsMainFrame parent;

    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JPanel jPanel5 = new JPanel(); // 标题"选择vds"面板
    JComboBox systemCbx = new JComboBox(); // 选择vds系统
    /**
     * Only initSysSelView sets this, and it stays null until a system is chosen. initDriveSelView
     * dereferences it without a check.
     */
    VdsSystem selVds; // 选择的vds
    /**
     * Null means no drive is chosen. funTabPane_stateChanged then returns early, and
     * initSetFlagPane would leave both flag lists empty.
     */
    VdsDrive selDrive; // 选择的物理盘
    PaneLayout paneLayout1 = new PaneLayout();
    JScrollPane jScrollPane1 = new JScrollPane(); // 物理驱动器滚动条
    JTable driveTable; // 物理盘驱动器列表
    JPanel jPanel1 = new JPanel(); // 功能Tab
    JTabbedPane funTabPane = new JTabbedPane(); // 功能tab
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel2 = new JPanel(); // 按钮面板
    JButton cancelBut = new JButton(); // 取消按钮
    JButton okBut = new JButton(); // 确定按钮

    JPanel setFlagPane = new JPanel(); // 设置drive flag panel
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JOptionPanel msg;
    JScrollPane jScrollPane2 = new JScrollPane(); // flag列表
    PanelTitle setFlagTitle = new PanelTitle(""); // flag标题
    JList setFlagList = new JList(); // drive的flag
    JComboBox setFlagCbx = new JComboBox(); // 可添加的flag
    JButton setFlagRemoveBut = new JButton();
    JButton setFlagAddBut = new JButton();
    /**
     * Flag names, not bit values, that the user wants on selDrive. setFlagCbx holds the remaining
     * available names, and the add and remove buttons move names between the two.
     * okBut_actionPerformed ORs the values of these names to get the target bits.
     */
    Vector driveFlag = new Vector();
    VdsDrivegroupPane partsPane; // 物理盘组合面板

    // 物理驱动器面板
    EnclosureViewPane drivePane;

    /**
     * A single instance, added to drivePane's drives again each time a system is selected in
     * initSysSelView.
     */
    DriveMouseAction blockAction = new DriveMouseAction();

    /**
     * constructor
     * 
     * @param parent
     *            the parent view
     */
    public DriveConfigPane(VdsMainFrame parent) {
        this.parent = parent;
        // msg is taken from parent before anything else, because the error path of the OK worker
        // uses it.
        this.msg = parent.msg;
        // A failure here is only logged, so the constructor can return a partly built pane.
        try {

            // Both panes must exist before jbInit, which adds them to this panel and refers to
            // them in the title click listeners.
            partsPane = new VdsDrivegroupPane(parent);
            drivePane = new EnclosureViewPane(parent);
            jbInit();
            // This runs after jbInit has registered the combo's action listener, so a selection
            // change made while the combo is filled reaches systemCbx_actionPerformed.
            initSysSelCbx();
        } catch (Exception e) {
            Tool.printDebugMsg(e.toString());
            e.printStackTrace();
        }
    }

    public TreeSelectionListener getTreeSelectionListener() {
        // Each call returns the same listener instance that is created with the field.
        return treeListener;
    }

    /**
     * initializing all components of the view
     */
    void jbInit() throws Exception {
        // initializing the root node
        rootNode = new DefaultMutableTreeNode(parent
                .getProperty("DriveConfigPane_RootNode"));

        // initializing the title panel
        title = new PanelTitle(parent.getProperty("DriveConfigPane_Title")
                .replaceAll("#TARGET#", ""));

        // A double click on this title toggles drivePane's visibility. The count must be exactly
        // 2, so single or triple clicks do nothing.
        driveTitle = new PanelTitle(parent
                .getProperty("DriveInforTitle"));
        driveTitle.setToolTipText(parent
                .getProperty("Double_Clik_Show_Hide_Info"));
        driveTitle.addMouseListener(new MouseInputAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    if (drivePane.isVisible())
                        drivePane.setVisible(false);
                    else
                        drivePane.setVisible(true);
                    // The enclosing scroll pane is revalidated so its layout accounts for the
                    // space the pane takes or frees.
                    parent.contentViewSP.revalidate();
                }
            }
        });

        // Works the same way as driveTitle, but for partsPane.
        partsTitle = new PanelTitle(parent
                .getProperty("ExtentInforTitle"));
        partsTitle.setToolTipText(parent
                .getProperty("Double_Clik_Show_Hide_Info"));
        partsTitle.addMouseListener(new MouseInputAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    if (partsPane.isVisible())
                        partsPane.setVisible(false);
                    else
                        partsPane.setVisible(true);
                    parent.contentViewSP.revalidate();
                }
            }
        });

        //
        // initializing the table drive
        //
        driveTable = new JTable() {

            public boolean isCellEditable(int rowAtPoint, int colAtPoint) {
                // Every cell is read-only; the table is used only for display and selection.
                return false;
            }

            // The table stretches to fill the viewport when the viewport is taller than the
            // table's preferred height. For example, a viewport of 200 and a preferred height of
            // 120 returns true. Otherwise it returns false so the table scrolls.
            public boolean getScrollableTracksViewportHeight() {
                Component p = getParent();
                if (p instanceof JViewport) {
                    return (p.getHeight() > getPreferredSize().height);
                }
                return false;
            }

        };
        // 0 is ListSelectionModel.SINGLE_SELECTION, so at most one row is selected.
        driveTable.getSelectionModel().setSelectionMode(0);
        driveTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent e) {
                        // Intermediate events while selecting are skipped, and -1 means the
                        // selection was cleared. Both cases leave selDrive unchanged.
                        if (e.getValueIsAdjusting())
                            return;
                        int index = driveTable.getSelectedRow();
                        if (index == -1)
                            return;
                        // The row index is used directly as an index into selVds.drives, so row
                        // order must match the drives vector.
                        initDriveSelView(index);
                    }
                });

        // tuning the style of the table drive
        JTableHeader tableHeader = driveTable.getTableHeader();
        tableHeader.setBackground(MainFrame.tableHeaderBackground);
        tableHeader.setForeground(MainFrame.tableHeaderForeground);
        driveTable.setBackground(MainFrame.tableRowBackground);
        driveTable.setForeground(MainFrame.tableRowForeground);
        driveTable.setSelectionBackground(MainFrame.selectedBackground);
        driveTable.setSelectionForeground(MainFrame.selectedForeground);

        // tuning the style of the view
        setBackground(MainFrame.mainBackground);
        funTabPane.setBackground(MainFrame.mainBackground);
        setFlagPane.setBackground(MainFrame.mainBackground);
        jPanel1.setBackground(MainFrame.mainBackground);
        jPanel2.setBackground(MainFrame.mainBackground);

        // The vertical flow stacks children in the order they are added at the end of jbInit.
        this.setLayout(verticalFlowLayout1);
        systemCbx
                .addActionListener(new DriveConfigPane_systemCbx_actionAdapter(
                        this));
        jPanel5.setLayout(paneLayout1);
        jScrollPane1.setPreferredSize(new Dimension(250, 200));
        funTabPane.setPreferredSize(new Dimension(250, 200));
        jScrollPane2.setPreferredSize(new Dimension(250, 70));
        setFlagCbx.setPreferredSize(new Dimension(200, 25));
        funTabPane.setTabPlacement(JTabbedPane.TOP);
        funTabPane
                .addChangeListener(new DriveConfigPane_funTabPane_changeAdapter(
                        this));
        jPanel1.setLayout(borderLayout2);
        cancelBut.setText(parent.getProperty("ButCancel"));
        okBut.setText(parent.getProperty("ButOk"));
        cancelBut
                .addActionListener(new DriveConfigPane_cancelBut_actionAdapter(
                        this));
        okBut.addActionListener(new DriveConfigPane_okBut_actionAdapter(this));
        setFlagPane.setLayout(gridBagLayout1);
        setFlagTitle.setTitle(parent.getProperty("Set_Flag_Title"));
        setFlagTitle.setFontSize(14);
        setFlagRemoveBut
                .setText(parent.getProperty("Set_Flag_Remove_Button"));
        setFlagAddBut.setText(parent.getProperty("Set_Flag_Add_Button"));
        setFlagRemoveBut
                .addActionListener(new DriveConfigPane_setFlagRemoveBut_actionAdapter(
                        this));
        setFlagAddBut
                .addActionListener(new DriveConfigPane_setFlagAddBut_actionAdapter(
                        this));
        // systemCbx is the PaneLayout root and fills the whole strip.
        jPanel5.add(systemCbx, new PaneConstraints("systemCbx",
                "systemCbx", "Root", 1.0F));
        setFlagCbx.setEditable(false);
        jScrollPane1.getViewport().add(driveTable, null);
        jPanel1.add(funTabPane, BorderLayout.CENTER);
        jPanel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(okBut, null);
        jPanel2.add(cancelBut, null);
        // Grid: column 0 holds the title in row 0 and the list spanning rows 1–2, column 1 holds
        // the combo in row 2, and column 2 holds remove in row 1 and add in row 2. The 30-pixel
        // right inset separates the list column from the rest.
        setFlagPane.add(jScrollPane2, new GridBagConstraints(0, 1, 1, 2, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 30), 0, 0));
        setFlagPane.add(setFlagTitle, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 30), 0, 0));
        jScrollPane2.getViewport().add(setFlagList, null);
        setFlagPane.add(setFlagCbx, new GridBagConstraints(1, 2, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        setFlagPane.add(setFlagRemoveBut, new GridBagConstraints(2, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        setFlagPane.add(setFlagAddBut, new GridBagConstraints(2, 2, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        // The tab is identified later by this title text. Both okBut_actionPerformed and
        // funTabPane_stateChanged compare it with the same property, so a tab title that differs
        // from it disables the flag function.
        funTabPane.add(setFlagPane, parent.getProperty("Set_Flag_Pane"));
        // The order of these adds sets the top-to-bottom order of the sections.
        this.add(title, null); // 标题
        this.add(jPanel5, null); // 选择VDS
        this.add(driveTitle, null); // 物理盘标题
        this.add(drivePane, null); // 物理盘面板
        this.add(partsTitle, null); // 物理盘组标题
        this.add(partsPane, null); // 物理盘组面板
        this.add(jPanel1, null); // 功能Tab面板
    }

    /**
     * refresh the text
     */
    public void setText() {
        // The item is null when the combo is empty, and the placeholder is then replaced by an
        // empty string.
        Object target = systemCbx.getSelectedItem();
        title.setTitle(parent.getProperty("DriveConfigPane_Title").replaceAll(
                "#TARGET#", target == null ? "" : target.toString()));
        rootNode.setUserObject(parent.getProperty("DriveConfigPane_RootNode"));
        cancelBut.setText(parent.getProperty("ButCancel"));

        okBut.setText(parent.getProperty("ButOk"));

        setFlagRemoveBut
                .setText(parent.getProperty("Set_Flag_Remove_Button"));
        setFlagAddBut.setText(parent.getProperty("Set_Flag_Add_Button"));

        // Index 0 is the flag tab, the only tab jbInit adds.
        funTabPane.setTitleAt(0, parent.getProperty("Set_Flag_Pane"));

    }

    /**
     * initializing the drive group view of the chosen vds system
     */

    public void initPartsPane() {
        // partsPane is rebuilt for selVds. Each drive title then gets a fresh
        // DriveTitle_mouseAdapter bound to its own VdsDrivePane.
        partsPane.init(selVds);
        for (int i = 0; i < partsPane.getDriveCount(); i++) {
            VdsDrivePane tmpPane = partsPane.getDrivePane(i);
            DriveTitle_mouseAdapter drvMouseAdapter = new DriveTitle_mouseAdapter(
                    tmpPane);
            tmpPane.driveTitle.addMouseListener(drvMouseAdapter);
        }
    }

    /**
     * initializing the options of the select vds system combox
     */
    public void initSysSelCbx() {
        // The combo is refilled in the order of parent.vds.vdss, so a combo index equals a vdss
        // index, which initSysSelView relies on.
        systemCbx.removeAllItems();
        for (int i = 0; i < parent.vds.vdss.size(); i++)
            systemCbx.addItem(parent.vds.vdss.get(i));
    }

    /**
     * initializing the view of drive setting flag
     */
    public void initSetFlagPane() {
        // Both lists are cleared first, so with no drive selected the view shows nothing.
        driveFlag.clear();
        setFlagCbx.removeAllItems();
        if (selDrive != null) {
            int flag = selDrive.getFlag();
            Vector available = selDrive.getAvailableFlag();

            // The combo offers the available flags minus the current ones. For example, with
            // available [A,B,C] and current [A], the list shows [A] and the combo shows [B,C].
            available.removeAll(selDrive.getFlagStringByValue(flag));
            driveFlag.addAll(selDrive.getFlagStringByValue(flag));
            for (int i = 0; i < available.size(); i++) {
                setFlagCbx.addItem(available.get(i));
            }
        }
        // setListData is called again so the list shows the new vector contents.
        setFlagList.setListData(driveFlag);

    }

    /**
     * return the root node
     * 
     * @return the root node
     */
    public DefaultMutableTreeNode getRootNode() {

        return this.rootNode;
    }

    /**
     * initialize the view of the chosen vds system
     * 
     * @param index
     *            the index of the selected system in vds system vector
     */
    public void initSysSelView(int index) {
        // The index comes from the combo and matches vdss order because of initSysSelCbx.
        selVds = (VdsSystem) parent.vds.vdss.get(index);
        // drivePane is rebuilt before the mouse listener is attached, so the listener lands on the
        // drives of the new system.
        drivePane.reInit(selVds);
        drivePane.addMouseListenerOnDrives(blockAction);
        initPartsPane();
        this.revalidate();
        this.repaint();
    }

    /**
     * initialize the view of the chosen drive
     * 
     * @param index
     *            the index of drive in the drives vector of vds system.
     */
    public void initDriveSelView(int index) {
        // The group pane's highlight is cleared before the new drive is marked. The same index
        // addresses both selVds.drives and partsPane's drive panes.
        partsPane.unSelectedAllDrive();
        selDrive = (VdsDrive) selVds.drives.get(index);
        partsPane.getDrivePane(index).showDriveSelected(true);
        // The tab handler is called directly so the flag lists reload for the new selDrive without
        // a tab change.
        funTabPane_stateChanged(null);
        drivePane.repaintDriveTable(-1);
    }

    /**
     * The selection listener of the system combox box
     * 
     * @param e
     *            the action event
     */
    public void systemCbx_actionPerformed(ActionEvent e) {
        // -1 when the combo has no selection. Nothing is rebuilt and the title keeps its old
        // target.
        int index = systemCbx.getSelectedIndex();
        if (index != -1) {
            title.setTitle(parent.getProperty("DriveConfigPane_Title")
                    .replaceAll("#TARGET#",
                            systemCbx.getSelectedItem().toString()));
            initSysSelView(index);
        }
    }

    /**
     * action listener for ok button to do the selected function
     * 
     * @param e
     *            the action event
     */
    void okBut_actionPerformed(ActionEvent e) {
        // With no tab selected there is no function to run.
        if (funTabPane.getSelectedIndex() == -1)
            return;
        final ProgressDialog dlgProgress = parent.dlgProgress;

        // do the set drive flag
        String funString = funTabPane.getTitleAt(funTabPane.getSelectedIndex());
        // Only the flag tab has an action, and it is matched by its title text.
        if (funString.equals(parent.getProperty("Set_Flag_Pane"))) {
            dlgProgress.setActionMsg(
                    parent.getProperty("DriveConfigPane_RootNode"),
                    parent.getProperty("DriveConfigPane_DriveConfigSetting"));
            // The flag change runs in a SwingWorker. construct holds the work, and worker.start()
            // below launches it.
            SwingWorker worker = new SwingWorker() {
                public Object construct() {
                    try {
                        dlgProgress.setVisible(true);
                        int srcFlag = selDrive.getFlag();
                        // The target bits are the OR of the values of each wanted name. For
                        // example, names A=1 and B=4 give destFlag 5.
                        int destFlag = 0;

                        for (int i = 0; i < driveFlag.size(); i++)
                            destFlag |= selDrive.getFlagValueByString(driveFlag
                                    .get(i).toString());

                        // No change means no call to the system; the dialog shown above is hidden
                        // before returning.
                        if (srcFlag == destFlag) {
                            dlgProgress.setVisible(false);
                            return this;
                        }

                        Vector available = selDrive.getAvailableFlag();

                        // For each available flag, a bit that is in src but not in dest goes to
                        // destUnset, and a bit in dest but not in src goes to destSet. For
                        // example, src 3 (1|2) and dest 5 (1|4) give unset 2 and set 4, and leave
                        // 1 untouched.
                        int destSet = 0;
                        int destUnset = 0;
                        for (int i = 0; i < available.size(); i++) {
                            int flg = selDrive.getFlagValueByString(available
                                    .get(i).toString());
                            if (((srcFlag & flg) > 0)
                                    && (((flg & destFlag) == 0)))
                                destUnset |= flg;
                            else if ((srcFlag & flg) == 0
                                    && (flg & destFlag) > 0)
                                destSet |= flg;
                        }
                        // Bits are cleared before any are set, and each call happens only when
                        // there is at least one bit to change.
                        if (destUnset > 0)
                            selVds.clearDriveFlag(selDrive, destUnset);
                        if (destSet > 0)
                            selVds.setDriveFlag(selDrive, destSet);
                        // The system view is refreshed after the change so the panes can show the
                        // new flag state.
                        parent.refreshVdsSystem(selVds, false);
                        dlgProgress.setVisible(false);
                    } catch (Exception e) {
                        Tool.printDebugMsg(e.toString());
                        dlgProgress.setVisible(false);
                        String errorMsg = parent.getVdsMessage(e.getMessage());
                        if (errorMsg.equalsIgnoreCase("not-define")) {
                            errorMsg = parent.desk

                                    .getProperty("VDS_configDriveFail");

                        }
                        msg
                                .showMessageDialog(
                                        errorMsg + " .",
                                        parent
                                                .getProperty("notificationDialogTitle_Error"),
                                        JOptionPane.ERROR_MESSAGE);
                        e.printStackTrace();
                    }
                    return this;
                }
            };
            worker.start();
        }
    }

    void cancelBut_actionPerformed(ActionEvent e) {
    }

    /**
     * the selection listener of the function tab, which initialize the chosen
     * function view
     * 
     * @param e
     *            the change event
     */
    void funTabPane_stateChanged(ChangeEvent e) {

        // With no tab or no selected drive, the flag lists are left as they are.
        if (funTabPane.getSelectedIndex() == -1 || selDrive == null)
            return;
        String funString = funTabPane.getTitleAt(funTabPane.getSelectedIndex());
        // initialize the set flag view
        if (funString.equals(parent.getProperty("Set_Flag_Pane")))
            initSetFlagPane();
    }

    /**
     * the action listener for set flag add button
     * 
     * @param e
     *            the action event
     */
    void setFlagAddBut_actionPerformed(ActionEvent e) {
        // Null when the combo is empty. Otherwise the name moves from the offered flags to the
        // wanted flags; nothing is applied until OK.
        Object obj = setFlagCbx.getSelectedItem();
        if (obj == null)
            return;
        setFlagCbx.removeItem(obj);
        driveFlag.add(obj);
        setFlagList.setListData(driveFlag);
    }

    /**
     * the action listener for set flag remove button
     * 
     * @param e
     *            the action event
     */
    void setFlagRemoveBut_actionPerformed(ActionEvent e) {
        // The reverse of the add button: the selected name goes back into the combo. Null means no
        // list row is selected.
        Object obj = setFlagList.getSelectedValue();

        if (obj == null)
            return;
        driveFlag.remove(obj);
        setFlagCbx.addItem(obj);
        setFlagList.setListData(driveFlag);
    }

    /**
     * When the selected tree node carries the root label, this pane replaces the content of the
     * main scroll pane. The view is then rebuilt for the currently chosen system.
     */
    class NaviTreeSelectionListener implements TreeSelectionListener {

        public void valueChanged(TreeSelectionEvent e) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((JTree) e
                    .getSource()).getLastSelectedPathComponent();
            if (node == null)
                return;
            else if (node.getUserObject()
                    .equals(parent.getProperty("DriveConfigPane_RootNode"))) {
                parent.contentViewSP.getViewport().removeAll();
                parent.contentViewSP.getViewport()
                        .add(DriveConfigPane.this);
                // null is passed because systemCbx_actionPerformed reads the combo, not the event.
                systemCbx_actionPerformed(null);
                parent.contentViewSP.revalidate();
                parent.contentViewSP.repaint();
            }

        }

    }

    /**
     * Toggles the selection of a drive from its title in the group pane. A selected drive is
     * deselected in both panes and selDrive is cleared. Otherwise the drive is selected in
     * drivePane by its index, drivePane switches to the tab index that call returns, and the drive
     * view is initialized.
     */
    class DriveTitle_mouseAdapter extends MouseAdapter {
        VdsDrivePane adaptee;

        DriveTitle_mouseAdapter(VdsDrivePane adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseClicked(MouseEvent e) {
            if (adaptee.isDriveSelected()) {
                adaptee.showDriveSelected(false);
                drivePane.unSelectedAllDrives();
                selDrive = null;
                funTabPane_stateChanged(null);
            } else {
                int index = drivePane.setSelectedByIndex(
                        adaptee.drive.index, true, true);
                drivePane.setViewTab(index);
                initDriveSelView(adaptee.drive.index);
            }
        }
    }

    /**
     * Handles left clicks on a drive cell in the enclosure tables. Each cell value is cast to
     * VdsDrive. The drive's selected field is read before unSelectedAllDrives so the toggle uses
     * the state from before the clearing.
     */
    class DriveMouseAction extends MouseInputAdapter {

        public void mouseClicked(MouseEvent event) {
            JTable table = (JTable) event.getSource();
            if (event.getButton() == MouseEvent.BUTTON1) {
                int rowNumber = table.rowAtPoint(new Point(event.getX(), event
                        .getY()));
                int colNumber = table.columnAtPoint(new Point(event.getX(),
                        event.getY()));
                VdsDrive drive = (VdsDrive) table.getValueAt(rowNumber,
                        colNumber);
                boolean isSelected = drive.selected;
                drivePane.unSelectedAllDrives();
                drive.selected = !isSelected;
                // drive.index is passed on as the index into selVds.drives and partsPane.
                initDriveSelView(drive.index);
            }
        }

    }

}

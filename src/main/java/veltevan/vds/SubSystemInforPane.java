package veltevan.vds;

import jalterix.data.VdsController;
import jalterix.data.VdsDrive;
import jalterix.data.VdsLun;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.view.layout.PanelTitle;

/**
 * Subsystem overview pane: the subsystem table, and for the subsystem picked in it the LUN, drive
 * and controller tables plus a drivegroup view. Table rows follow the index order of
 * parent.vds.vdss and of each system's luns and drives. No tree node is built when there is no
 * subsystem.
 */
public class SubSystemInforPane extends JPanel implements SetTextCall {

    DefaultMutableTreeNode rootNode;

    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();

    NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();

    PanelTitle sysTitle = new PanelTitle("");
    PanelTitle lunTitle = new PanelTitle("");
    PanelTitle driveTitle = new PanelTitle("");
    PanelTitle ctlrTitle = new PanelTitle("");
    PanelTitle partTitle = new PanelTitle("");

    JScrollPane jScrollPane1 = new JScrollPane();
    JScrollPane jScrollPane2 = new JScrollPane();
    JScrollPane jScrollPane3 = new JScrollPane();
    JScrollPane jScrollPane4 = new JScrollPane();

    public JTable sysTable;
    public JTable lunTable;
    public JTable driveTable;
    public JTable ctlrTable;

    VdsDrivegroupPane partsPane;

    VdsMainFrame parent;

    /**
     * The subsystem shown; null until one is picked.
     */
    VdsSystem selVds;

    public SubSystemInforPane(VdsMainFrame parent) {
        this.parent = parent;
        this.partsPane = new VdsDrivegroupPane(parent);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TreeSelectionListener getTreeSelectionListener() {
        return treeListener;
    }

    public DefaultMutableTreeNode getRootNode() {
        return rootNode;
    }

    /**
     * Fills the subsystem table and shows the first subsystem.
     */
    public void initView() {
        Vector v = new Vector();
        for (int i = 0; i < parent.vds.vdss.size(); i++) {
            v.add(((VdsSystem) parent.vds.vdss.get(i)).subs.toTableVector());
        }
        sysTable.setModel(new DefaultTableModel(v, parent.getSysModelCol()));
        if (parent.vds.vdss.size() > 0) {
            initSysSelView(0);
        }
    }

    /**
     * Shows the subsystem at this index of parent.vds.vdss: its LUNs, drives, controllers and
     * drivegroup view.
     */
    public void initSysSelView(int index) {
        selVds = (VdsSystem) parent.vds.vdss.get(index);
        if (sysTable.getSelectedRow() != index) {
            sysTable.setRowSelectionInterval(index, index);
        }

        Vector v = new Vector();
        for (int i = 0; i < selVds.luns.size(); i++) {
            v.add(((VdsLun) selVds.luns.get(i)).toTableVector());
        }
        lunTable.setModel(new DefaultTableModel(v, parent.getLunModelCol()));

        v = new Vector();
        for (int i = 0; i < selVds.drives.size(); i++) {
            v.add(((VdsDrive) selVds.drives.get(i)).toTableVector());
        }
        driveTable.setModel(new DefaultTableModel(v, parent.getDriveModelCol()));

        v = new Vector();
        for (int i = 0; i < selVds.controllers.size(); i++) {
            v.add(((VdsController) selVds.controllers.get(i)).toTableVector());
        }
        ctlrTable.setModel(new DefaultTableModel(v, parent.getControllerModelCol()));

        initPartsPane();
        revalidate();
        repaint();
    }

    /**
     * A click on a block of a LUN selects that LUN's row; a click on a selected or free block
     * clears the selection.
     */
    public void initPartsPane() {
        partsPane.init(selVds);
        ActionListener blockListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                VdsDrivePane.Block src = (VdsDrivePane.Block) e.getSource();
                if (src.isSelected() || src.ext == null || src.ext.plex == null) {
                    partsPane.unSelectedAllPartition();
                    lunTable.clearSelection();
                } else {
                    lunTable.setRowSelectionInterval(src.ext.plex.lun.index,
                            src.ext.plex.lun.index);
                }
            }
        };
        partsPane.addBlockAction(blockListener);
    }

    public void initLunSelView(int sel) {
        partsPane.unSelectedAllPartition();
        partsPane.showPartitionByLun((VdsLun) selVds.luns.get(sel));
    }

    public void initDriveSelView(int sel) {
        partsPane.unSelectedAllDrive();
        partsPane.getDrivePane(sel).showDriveSelected(true);
    }

    public void setText() {
        sysTitle.setTitle(parent.getProperty("SubSystem_Title"));
        lunTitle.setTitle(parent.getProperty("Lun_Title"));
        driveTitle.setTitle(parent.getProperty("Drive_Title"));
        ctlrTitle.setTitle(parent.getProperty("Controller_Title"));
        partTitle.setTitle(parent.getProperty("Part_Title"));
        if (rootNode == null) {
            return;
        }
        rootNode.setUserObject(parent.getProperty("SubSystemInforPane_RootNode"));
        int sel = (selVds == null) ? -1 : selVds.index;
        initView();
        if (sel > 0 && sel < parent.vds.vdss.size()) {
            initSysSelView(sel);
        }
    }

    /**
     * A title toggles the part below it on a double click.
     */
    void addToggle(PanelTitle title, final Component part) {
        title.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
        title.addMouseListener(new MouseInputAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    part.setVisible(!part.isVisible());
                    parent.contentViewSP.revalidate();
                }
            }
        });
    }

    /**
     * A read-only single-selection table in the frame's colors that fills a taller viewport.
     */
    JTable createTable() {
        JTable table = new JTable() {
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public boolean getScrollableTracksViewportHeight() {
                Component parent = getParent();
                if (parent instanceof JViewport) {
                    return (parent.getHeight() > getPreferredSize().height);
                }
                return false;
            }
        };
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JTableHeader tableHead = table.getTableHeader();
        tableHead.setBackground(MainFrame.tableHeaderBackground);
        tableHead.setForeground(MainFrame.tableHeaderForeground);
        table.setBackground(MainFrame.tableRowBackground);
        table.setForeground(MainFrame.tableRowForeground);
        table.setSelectionBackground(MainFrame.selectedBackground);
        table.setSelectionForeground(MainFrame.selectedForeground);
        return table;
    }

    void jbInit() throws Exception {
        if (parent.vds.vdss.size() > 0) {
            rootNode = new DefaultMutableTreeNode(parent.getProperty("SubSystemInforPane_RootNode"));
        }

        sysTable = createTable();
        sysTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                int sel = sysTable.getSelectedRow();
                if (sel != -1 && (selVds == null || selVds.index != sel)) {
                    initSysSelView(sel);
                }
            }
        });

        lunTable = createTable();
        lunTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                int sel = lunTable.getSelectedRow();
                if (sel == -1) {
                    partsPane.unSelectedAllPartition();
                } else {
                    initLunSelView(sel);
                }
            }
        });

        driveTable = createTable();
        driveTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                int sel = driveTable.getSelectedRow();
                if (sel == -1) {
                    partsPane.unSelectedAllDrive();
                } else {
                    initDriveSelView(sel);
                }
            }
        });

        ctlrTable = createTable();

        sysTitle.setTitle(parent.getProperty("SubSystem_Title"));
        lunTitle.setTitle(parent.getProperty("Lun_Title"));
        driveTitle.setTitle(parent.getProperty("Drive_Title"));
        ctlrTitle.setTitle(parent.getProperty("Controller_Title"));
        partTitle.setTitle(parent.getProperty("Part_Title"));
        addToggle(sysTitle, jScrollPane1);
        addToggle(lunTitle, jScrollPane2);
        addToggle(driveTitle, jScrollPane3);
        addToggle(ctlrTitle, jScrollPane4);
        addToggle(partTitle, partsPane);

        this.setLayout(verticalFlowLayout1);
        this.setBackground(MainFrame.mainBackground);

        jScrollPane1.setPreferredSize(new Dimension(300, 100));
        jScrollPane2.setPreferredSize(new Dimension(300, 200));
        jScrollPane3.setPreferredSize(new Dimension(300, 200));
        jScrollPane4.setPreferredSize(new Dimension(300, 100));
        jScrollPane1.getViewport().add(sysTable, null);
        jScrollPane2.getViewport().add(lunTable, null);
        jScrollPane3.getViewport().add(driveTable, null);
        jScrollPane4.getViewport().add(ctlrTable, null);

        this.add(sysTitle, null);
        this.add(jScrollPane1, null);
        this.add(lunTitle, null);
        this.add(jScrollPane2, null);
        this.add(driveTitle, null);
        this.add(jScrollPane3, null);
        this.add(ctlrTitle, null);
        this.add(jScrollPane4, null);
        this.add(partTitle, null);
        this.add(partsPane, null);
    }

    class NaviTreeSelectionListener implements TreeSelectionListener {

        public void valueChanged(TreeSelectionEvent e) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((JTree) e
                    .getSource()).getLastSelectedPathComponent();
            if (node == null || rootNode == null) {
                return;
            }
            // Nodes are matched by their label text, as in the sibling panes.
            if (node.getUserObject().equals(parent.getProperty("SubSystemInforPane_RootNode"))) {
                parent.contentViewSP.getViewport().removeAll();
                parent.contentViewSP.getViewport().add(SubSystemInforPane.this);
                initView();
                parent.contentViewSP.revalidate();
                parent.contentViewSP.repaint();
            }
        }
    }
}

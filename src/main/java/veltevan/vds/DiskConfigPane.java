/*
 * Lays out a disk configuration page: a table of the first host's disks, a graphical view of their
 * partitions from a VdsDiskgroupPane, and tabs for creating, formatting and deleting partitions,
 * cleaning disks, setting disk flags and converting disk style. Clicks on disk titles or partition
 * blocks set the shared selDisk or selExt, then re-run funTabPane_stateChanged so the visible tab
 * refills its fields from that selection. The OK button finds the active tab by its localized
 * title and runs the matching VdsHostSystem call inside a SwingWorker behind a progress dialog. It
 * then refreshes the host and rebuilds the view, and on failure it shows a localized error dialog.
 */
package veltevan.vds;

import jalterix.data.VdsDisk;
import jalterix.data.VdsDiskExtent;
import jalterix.data.VdsPack;
import jalterix.data.VdsPartition;
import jalterix.vds.VdsHostSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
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
 * Implements SetTextCall so the parent frame can push changed localized strings into the titles
 * and the navigation root node through setText.
 */
public class DiskConfigPane extends JPanel implements SetTextCall {
  PanelTitle title;
  PanelTitle diskTitle;
  PanelTitle partTitle;
  /**
   * Navigation tree node for this page; its user object is the localized root label that
   * NaviTreeSelectionListener compares against to decide whether to show this page.
   */
  DefaultMutableTreeNode rootNode;
  JTable diskTable;
  JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Handed out by getTreeSelectionListener so the navigation tree can bring this page into the
   * main content viewport.
   */
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
  VdsMainFrame parent;
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  /**
   * Graphical disk and partition view; its disk panes are looked up by the same index as diskTable
   * rows, and its block and title listeners drive selExt and selDisk.
   */
  VdsDiskgroupPane partsPane;
/**
 * Host whose disks are shown and on which every operation runs; always the first entry of
 * parent.vds.vdsHosts, re-read on each initView.
 */
VdsHostSystem host;
JOptionPanel msg;
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JTabbedPane funTabPane = new JTabbedPane();
  JPanel jPanel2 = new JPanel();
  JButton cancelBut = new JButton();
  JButton okBut = new JButton();
  JPanel createPartPane = new JPanel();
  JPanel delPartPane = new JPanel();
  JPanel convertDiskPane = new JPanel();
  JPanel formatPartPane = new JPanel();
  JPanel cleanDiskPane = new JPanel();
  JPanel flagDiskPane = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  JTextField formatPartTxt = new JTextField();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JLabel jLabel2 = new JLabel();
  JTextField delPartTxt = new JTextField();
  JLabel jLabel3 = new JLabel();
  JTextField cleanDiskTxt = new JTextField();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  JLabel jLabel4 = new JLabel();
  JTextField convertDiskCurTxt = new JTextField();
  JLabel jLabel5 = new JLabel();
  JComboBox convertDiskCbx = new JComboBox();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  PanelTitle flagTitle = new PanelTitle("");
  JScrollPane jScrollPane2 = new JScrollPane();
  JComboBox flagCbx = new JComboBox();
  JButton flagRemoveBut = new JButton();
  JButton flagAddBut = new JButton();
  JList flagList = new JList();
  /**
   * Selected partition block (extent), or null; read by the create, format and delete tabs and
   * cleared by the disk-oriented tabs.
   */
  VdsDiskExtent selExt;
  /**
   * Selected disk, or null; set only by clicking a disk title, read by the create, clean, convert
   * and flag tabs, and cleared by the format and delete tabs.
   */
  VdsDisk selDisk;
  /**
   * Working copy of the selected disk's flag names shown in flagList; Add and Remove edit it, and
   * OK turns it into a bit mask to compare with the disk's current flags.
   */
  Vector diskFlag = new Vector();
  JLabel jLabel6 = new JLabel();
  JComboBox formatPartFileSysCbx = new JComboBox();
  JCheckBox formatPartQuickChk = new JCheckBox();
  JCheckBox formatPartCompressChk = new JCheckBox();
  JLabel jLabel7 = new JLabel();
  JTextField formatPartNameTxt = new JTextField();
  GridBagLayout gridBagLayout6 = new GridBagLayout();
  JLabel jLabel8 = new JLabel();
  JTextField createPartDiskTxt = new JTextField();
  JLabel jLabel9 = new JLabel();
  JTextField createPartOffsetTxt = new JTextField();
  JLabel jLabel10 = new JLabel();
  JTextField createPartSizeTxt = new JTextField();
  JLabel jLabel11 = new JLabel();
  JComboBox createPartStyleCbx = new JComboBox();

  /**
   * Builds the disk group view before jbInit because jbInit adds partsPane to this panel; any
   * layout exception is only logged, so the page may come up partly built.
   */
  public DiskConfigPane(VdsMainFrame parent) {
    this.parent = parent;
    this.partsPane = new VdsDiskgroupPane(parent);
this.msg=parent.msg;
// Only the first host is ever managed here; the cast assumes vdsHosts holds VdsHostSystem objects
// and at least one entry.
this.host=(VdsHostSystem) parent.vds.vdsHosts.get(0);
    try {
      jbInit();
    }
    catch (Exception e) {
Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }
/**
 * Re-initialises the partition view and wires its clicks: partition blocks toggle selExt, and each
 * disk title gets a DiskTitle_mouseAdapter that toggles selDisk.
 */
public void initPartsPane() {
this.partsPane.init();
ActionListener blockaction = new ActionListener(){
  public void actionPerformed(ActionEvent e) {
    // The event source is the clicked partition block, which carries its extent in ext.
    VdsDiskPane.Block blk = (VdsDiskPane.Block)e.getSource();
    if (blk.isSelected()) {
      selExt = null;
      blk.setSelected(false);
    }
    else {
      // Clears every other block first, so at most one partition is selected at a time.
      partsPane.unSelectedAllPartition();
      selExt = blk.ext;
      blk.setSelected(true);
    }
    // Refills whichever tab is showing so its fields follow the new selection; the null event is
    // ignored by that method.
    funTabPane_stateChanged(null);
  }
};
partsPane.addBlockAction(blockaction);
// One adapter per disk pane, each bound to its own pane so a title click knows which disk it
// belongs to.
for (int n = 0; n < this.partsPane.getDiskCount(); n++) {
  VdsDiskPane pane = this.partsPane.getDiskPane(n);
  DiskTitle_mouseAdapter a = new DiskTitle_mouseAdapter(pane);
  pane.diskTitle.addMouseListener(a);
}

}

/**
 * Rebuilds the table model from scratch, one row per host disk (from toTableVector) under the
 * column names from the parent, in host.disks order; that order is what initDiskSelView relies on
 * when it maps a row to a disk pane.
 */
public void initDiskView() {
Vector disks = new Vector();
for (int index = 0; index < this.host.disks.size(); index++) {
  VdsDisk disk = (VdsDisk) this.host.disks.get(index);
  disks.add(disk.toTableVector());
}
this.diskTable.setModel(new
                        DefaultTableModel(disks,
                                          this.parent.getDiskModelCol()));
}
/**
 * Highlights only the disk pane at the given table row; it does not change selDisk, which only a
 * disk title click sets.
 */
public void initDiskSelView(int row) {
  this.partsPane.unSelectedAllDisk();
 VdsDiskPane pane = this.partsPane.getDiskPane(row);
 pane.showDiskSelected(true);
}
  /**
   * Full refresh after the page is shown or after any operation: reload the host, rebuild table
   * and partition view, drop both selections, then revalidate and repaint so Swing re-lays out the
   * replaced content.
   */
  public void initView() {
// Re-read because refreshVdsHostSystem may have replaced the host object in the list.
this.host=(VdsHostSystem) parent.vds.vdsHosts.get(0);
this.initDiskView();
this.initPartsPane();
// Selections are cleared because the old extent and disk objects belong to the previous host
// snapshot.
this.selExt=null;
this.selDisk=null;
this.revalidate();
this.repaint();
 }

  /**
   * Reapplies localized text to the titles and to the tree root; the root's user object must stay
   * equal to the DiskConfigPane_RootNode property or NaviTreeSelectionListener will no longer
   * recognise it.
   */
  public void setText() {
    title.setTitle(this.parent.getProperty("DiskConfigPane_Title"));
    rootNode.setUserObject(this.parent.getProperty("DiskConfigPane_RootNode"));
    diskTitle.setTitle(this.parent.getProperty("Disk_Title"));
    partTitle.setTitle(this.parent.getProperty("Part_Title"));
    flagTitle.setTitle(this.parent.getProperty("Set_Flag_Title"));
  }

  /**
   * Creates the titled sections, the read-only disk table and the six operation tabs, then stacks
   * title, disk section, partition section and tab panel vertically in this panel.
   */
  void jbInit() throws Exception {
    rootNode = new DefaultMutableTreeNode(this.parent.getProperty(
        "DiskConfigPane_RootNode"));
    title = new PanelTitle(this.parent.getProperty("DiskConfigPane_Title"));
    diskTitle = new PanelTitle(this.parent.getProperty("Disk_Title"));
    diskTitle.setToolTipText(this.parent.getProperty("Double_Clik_Show_Hide_Info"));
    diskTitle.addMouseListener(new MouseInputAdapter() {
      public void mouseClicked(MouseEvent e) {
        // A double-click on the section title toggles the disk table's visibility; single clicks
        // are ignored.
        if (e.getClickCount() == 2) {
          if (jScrollPane1.isVisible())
            jScrollPane1.setVisible(false);
          else
            jScrollPane1.setVisible(true);
          // The outer content scroll pane must be revalidated so the change in this page's height
          // is reflected in its scrolling.
          parent.contentViewSP.revalidate();
        }
      }
    });
    partTitle = new PanelTitle(this.parent.getProperty("Part_Title"));
    partTitle.setToolTipText(this.parent.getProperty("Double_Clik_Show_Hide_Info"));
    partTitle.addMouseListener(new MouseInputAdapter() {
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
// Disk table is view-only: cell editing is switched off for every cell.
diskTable = new JTable(){
       public boolean isCellEditable(int rowIndex, int vColIndex) {
         return false;
       }
       // Stretches the table to fill the viewport when its rows are shorter than the visible area
       // (so the table background covers it), and otherwise keeps its preferred height so the
       // scroll pane can scroll.
       public boolean getScrollableTracksViewportHeight() {
         Component parent = getParent();
         if (parent instanceof JViewport) {
           return (parent.getHeight() > getPreferredSize().height);
         }
         return false;
       }
     };

     diskTable.getSelectionModel().setSelectionMode(ListSelectionModel.
         SINGLE_SELECTION);
     diskTable.getSelectionModel().addListSelectionListener(new
         ListSelectionListener() {
       public void valueChanged(ListSelectionEvent e) {
        // Skips the intermediate events fired while a selection is still being dragged, so the
        // view is updated once per final selection.
        if (e.getValueIsAdjusting()) return;
         int row = diskTable.getSelectedRow();
         // Row -1 means nothing is selected, so every disk highlight is removed.
         if (row == -1) {
              partsPane.unSelectedAllDisk();
         }else {
           // Assumes row n of the table and disk pane n of partsPane describe the same disk, which
           // holds while both are built in host.disks order.
           initDiskSelView(row);
         }
       }
     });
    // VerticalFlowLayout stacks the children added at the end of jbInit top to bottom in the order
    // they are added.
    this.setLayout(verticalFlowLayout1);
    jPanel1.setLayout(borderLayout1);
    cancelBut.setText("Cancel");
    cancelBut.addActionListener(new
                                DiskConfigPane_cancelBut_actionAdapter(this));
    okBut.setText("Ok");
    okBut.addActionListener(new DiskConfigPane_okBut_actionAdapter(this));
    funTabPane.addChangeListener(new DiskConfigPane_funTabPane_changeAdapter(this));
    formatPartPane.setLayout(gridBagLayout1);
    flagTitle.setTitle(this.parent.getProperty("Set_Flag_Title"));
    flagTitle.setFontSize(14);
    jLabel1.setText("Selected Partition:");
    formatPartTxt.setEditable(false);
    formatPartTxt.setColumns(30);
    delPartPane.setLayout(gridBagLayout2);
    jLabel2.setRequestFocusEnabled(true);
    jLabel2.setText("Selected Partition:");
    delPartTxt.setEnabled(true);
    delPartTxt.setEditable(false);
    delPartTxt.setColumns(30);
    jLabel3.setText("Selected Disk:");
    cleanDiskPane.setLayout(gridBagLayout3);
    cleanDiskTxt.setEditable(false);
    cleanDiskTxt.setColumns(30);
    convertDiskPane.setLayout(gridBagLayout4);
    jLabel4.setText("Current Disk Style:");
    convertDiskCurTxt.setEditable(false);
    convertDiskCurTxt.setColumns(30);
    jLabel5.setText("Convert to: ");
    flagDiskPane.setLayout(gridBagLayout5);
    jScrollPane2.setPreferredSize(new Dimension(30, 30));
    flagRemoveBut.setText("Remove");
    flagRemoveBut.addActionListener(new
                                DiskConfigPane_flagRemoveBut_actionAdapter(this));
    flagAddBut.setText("Add");
    flagAddBut.addActionListener(new DiskConfigPane_flagAddBut_actionAdapter(this));
    jLabel6.setText("Select File System Type:");
    formatPartQuickChk.setText("Enable Quick Format");
    formatPartQuickChk.setBackground(MainFrame.mainBackground);
    formatPartCompressChk.setText("Enable Compress");
    formatPartCompressChk.setBackground(MainFrame.mainBackground);
    jLabel7.setText("Name Label:");
    createPartPane.setLayout(gridBagLayout6);
    jLabel8.setText("Selected Disk: ");
    createPartDiskTxt.setEditable(false);
    createPartDiskTxt.setColumns(15);
    jLabel9.setText("Offset(MB): ");
    createPartOffsetTxt.setEditable(false);
    createPartOffsetTxt.setColumns(15);
    jLabel10.setText("Size(MB): ");
    createPartSizeTxt.setColumns(15);
    jLabel11.setText("Partition Style: ");
    jPanel1.add(funTabPane, BorderLayout.CENTER);
    jPanel1.add(jPanel2, BorderLayout.SOUTH);
    flagCbx.setPreferredSize(new Dimension(200, 25));
    this.setBackground(MainFrame.mainBackground);
          jPanel1.setBackground(MainFrame.mainBackground);
          jPanel2.setBackground(MainFrame.mainBackground);
    jPanel2.add(okBut, null);
    jPanel2.add(cancelBut, null);
    // Items are the localized MBR and GPT labels; getPartitionStyleByString turns the chosen label
    // back into 1 or 2 when a partition is created.
    createPartStyleCbx.addItem(this.parent.getProperty("VDS_PST_MBR"));
    createPartStyleCbx.addItem(this.parent.getProperty("VDS_PST_GPT"));
       jScrollPane2.getViewport().add(flagList, null);
    jScrollPane2.setPreferredSize(new Dimension(250, 70));
       formatPartPane.add(jLabel1,
                                           new GridBagConstraints(0, 0, 1, 1, 0.0,
         0.0,
         GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(0, 0, 0, 10), 0, 0));
   formatPartPane.add(formatPartTxt,
                                        new GridBagConstraints(1, 0, 1, 1, 0.0,
       0.0,
       GridBagConstraints.CENTER, GridBagConstraints.NONE,
       new Insets(0, 5, 0, 0), 0, 0));
   formatPartPane.add(jLabel6,
                                        new GridBagConstraints(0, 1, 1, 1, 0.0,
       0.0,
       GridBagConstraints.WEST, GridBagConstraints.NONE,
       new Insets(10, 0, 0, 0), 0, 0));
   formatPartPane.add(formatPartFileSysCbx,
                                        new GridBagConstraints(1, 1, 1, 1, 0.0,
       0.0,
       GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
       new Insets(10, 5, 0, 0), 0, 0));
   formatPartPane.add(formatPartQuickChk,
                                        new GridBagConstraints(0, 3, 1, 1, 0.0,
       0.0,
       GridBagConstraints.WEST, GridBagConstraints.NONE,
       new Insets(15, 0, 0, 0), 0, 0));
   formatPartPane.add(formatPartCompressChk,
                                        new GridBagConstraints(1, 3, 1, 1, 0.0,
       0.0,
       GridBagConstraints.WEST, GridBagConstraints.NONE,
       new Insets(15, 15, 0, 0), 0, 0));
   formatPartPane.add(jLabel7,
                                        new GridBagConstraints(0, 2, 1, 1, 0.0,
       0.0,
       GridBagConstraints.WEST, GridBagConstraints.NONE,
       new Insets(10, 0, 0, 0), 0, 0));
   formatPartPane.add(formatPartNameTxt,
                                        new GridBagConstraints(1, 2, 1, 1, 0.0,
       0.0,
       GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
       new Insets(10, 5, 0, 0), 0, 0));
       delPartPane.add(jLabel2,
                                           new GridBagConstraints(0, 0, 1, 1, 0.0,
         0.0,
         GridBagConstraints.CENTER, GridBagConstraints.NONE,
         new Insets(0, 0, 0, 10), 0, 0));
       delPartPane.add(delPartTxt,
                                        new GridBagConstraints(1, 0, 1, 1, 0.0,
       0.0,
       GridBagConstraints.CENTER, GridBagConstraints.NONE,
       new Insets(0, 0, 0, 0), 0, 0));
       cleanDiskPane.add(jLabel3,
                                      new GridBagConstraints(0, 0, 1, 1, 0.0,
       0.0
       , GridBagConstraints.WEST, GridBagConstraints.NONE,
       new Insets(0, 0, 0, 10), 0, 0));
       cleanDiskPane.add(cleanDiskTxt,
                                    new GridBagConstraints(1, 0, 1, 1, 0.0,
         0.0
         , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(0, 0, 0, 0), 0, 0));
       convertDiskPane.add(jLabel4,
                                    new GridBagConstraints(0, 0, 1, 1, 0.0,
         0.0
         , GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(0, 0, 10, 10), 0, 0));
       convertDiskPane.add(convertDiskCurTxt,
                                    new GridBagConstraints(1, 0, 1, 1, 0.0,
         0.0
         , GridBagConstraints.CENTER, GridBagConstraints.NONE,
         new Insets(0, 0, 10, 0), 0, 0));
       convertDiskPane.add(jLabel5,
                                    new GridBagConstraints(0, 1, 1, 1, 0.0,
         0.0
         , GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(0, 0, 0, 10), 0, 0));
       convertDiskPane.add(convertDiskCbx,
                                      new GridBagConstraints(1, 1, 1, 1, 0.0,
         0.0
         , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
         new Insets(0, 0, 0, 0), 0, 0));
       flagDiskPane.add(flagTitle,
                                      new GridBagConstraints(0, 0, 1, 1, 0.0,
       0.0
       , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
       new Insets(0, 0, 0, 30), 0, 0));
       flagDiskPane.add(jScrollPane2,
                                      new GridBagConstraints(0, 1, 1, 2, 0.0,
       0.0
       , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
       new Insets(0, 0, 0, 30), 0, 0));
       flagDiskPane.add(flagCbx,
                                      new GridBagConstraints(1, 2, 1, 1, 0.0,
         0.0
         , GridBagConstraints.CENTER, GridBagConstraints.NONE,
         new Insets(0, 0, 0, 10), 0, 0));
       flagDiskPane.add(flagRemoveBut,
                                      new GridBagConstraints(2, 1, 1, 1, 0.0,
       0.0
       , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
       new Insets(0, 0, 0, 0), 0, 0));
       flagDiskPane.add(flagAddBut,
                                    new GridBagConstraints(2, 2, 1, 1, 0.0,
       0.0
       , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
       new Insets(0, 0, 0, 0), 0, 0));
       createPartPane.add(jLabel8,
                                      new GridBagConstraints(0, 0, 1, 1, 0.0,
         0.0
         , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(10, 0, 15, 0), 0, 0));
       createPartPane.add(createPartDiskTxt,
                                    new GridBagConstraints(1, 0, 1, 1, 0.0,
         0.0
         , GridBagConstraints.CENTER, GridBagConstraints.NONE,
         new Insets(10, 0, 15, 0), 0, 0));
       createPartPane.add(jLabel9,
                                      new GridBagConstraints(0, 1, 1, 1, 0.0,
         0.0
         , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(0, 0, 15, 0), 0, 0));
       createPartPane.add(createPartOffsetTxt,
                                    new GridBagConstraints(1, 1, 1, 1, 0.0,
         0.0
         , GridBagConstraints.CENTER, GridBagConstraints.NONE,
         new Insets(0, 0, 15, 0), 0, 0));
       createPartPane.add(jLabel10,
                                      new GridBagConstraints(0, 2, 1, 1, 0.0,
         0.0
         , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(0, 0, 15, 0), 0, 0));
       createPartPane.add(createPartSizeTxt,
                                    new GridBagConstraints(1, 2, 1, 1, 0.0,
         0.0
         , GridBagConstraints.CENTER, GridBagConstraints.NONE,
         new Insets(0, 0, 15, 0), 0, 0));
       createPartPane.add(jLabel11,
                                      new GridBagConstraints(0, 3, 1, 1, 0.0,
         0.0
         , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
         new Insets(0, 0, 10, 0), 0, 0));
       createPartPane.add(createPartStyleCbx,
                                    new GridBagConstraints(1, 3, 1, 1, 0.0,
         0.0
         , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
         new Insets(0, 0, 10, 0), 0, 0));
    JTableHeader hd = diskTable.getTableHeader();
    hd.setBackground(MainFrame.tableHeaderBackground);
    hd.setForeground(MainFrame.tableHeaderForeground);
    diskTable.setBackground(MainFrame.tableRowBackground);
    diskTable.setForeground(MainFrame.tableRowForeground);
    diskTable.setSelectionBackground(MainFrame.selectedBackground);
    diskTable.setSelectionForeground(MainFrame.selectedForeground);
    jScrollPane1.setPreferredSize(new Dimension(300, 200));
    jScrollPane1.getViewport().add(diskTable, null);
    funTabPane.setBackground(MainFrame.mainBackground);
    // Tab titles come from the same property keys that funTabPane_stateChanged and
    // okBut_actionPerformed compare against, which is how the active operation is identified.
    funTabPane.add(createPartPane, this.parent.getProperty("Create_Partition_Pane"));
    funTabPane.add(formatPartPane, this.parent.getProperty("Format_Partition_Pane"));
    funTabPane.add(delPartPane, this.parent.getProperty("Del_Partition_Pane"));
    funTabPane.add(cleanDiskPane, this.parent.getProperty("Clean_Disk_Pane"));
    funTabPane.add(flagDiskPane, this.parent.getProperty("Flag_Disk_Pane"));
    funTabPane.add(convertDiskPane, this.parent.getProperty("Convert_Disk_Pane"));
    funTabPane.setBackground(MainFrame.mainBackground);
    createPartPane.setBackground(MainFrame.mainBackground);
    formatPartPane.setBackground(MainFrame.mainBackground);
    delPartPane.setBackground(MainFrame.mainBackground);
    cleanDiskPane.setBackground(MainFrame.mainBackground);
    flagDiskPane.setBackground(MainFrame.mainBackground);
    convertDiskPane.setBackground(MainFrame.mainBackground);
    // Order here is the on-screen order: page title, disk section title and table, partition
    // section title and view, then the tabs with OK and Cancel.
    this.add(title,null);
    this.add(diskTitle, null);
    this.add(jScrollPane1,null);
    this.add(partTitle, null);
    this.add(partsPane,null);
    this.add(jPanel1, null);
  }

  public DefaultMutableTreeNode getRootNode() {
    return this.rootNode;
  }
  public TreeSelectionListener getTreeSelectionListener() {
    return this.treeListener;
  }
/**
 * Puts this page into the main content viewport when the user selects this page's node in the
 * navigation tree, and rebuilds its view each time.
 */
class NaviTreeSelectionListener implements TreeSelectionListener {
  //Node selected. Show the content viewer for this node on the right side.
  public void valueChanged(TreeSelectionEvent e) {

      JTree tree = (JTree) e.getSource();
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                                    tree.getLastSelectedPathComponent();
      if (node == null) {
        return;
      }

      // Matched by the localized label, so it only works while the node's user object equals the
      // current DiskConfigPane_RootNode property.
      if (node.getUserObject().equals(parent.getProperty("DiskConfigPane_RootNode"))) {
        parent.contentViewSP.getViewport().removeAll();
        // Replaces whatever page was in the viewport with this one.
        parent.contentViewSP.getViewport().add(DiskConfigPane.this);
       initView();
        parent.contentViewSP.revalidate();
        parent.contentViewSP.repaint();
      }
  }
}
/**
 * Delete operates on a partition, so any disk selection is dropped; the read-only text describes
 * the selected extent or is emptied when none is selected.
 */
public void initDelPartPane() {
partsPane.unSelectedAllDisk();
selDisk=null;
// Sizes are shown in MB by shifting right 20 bits: an extent of 5368709120 bytes shows as 5120,
// and any remainder below 1 MB is dropped.
if (selExt==null)
 delPartTxt.setText("");
else
 delPartTxt.setText("Size(MB):"+(selExt.getSize()>>20)+", Offset(MB):"+(selExt.getOffset()>>20)+", of Disk:"+selExt.disk.index);
}
/**
 * Clean operates on a whole disk, so any partition selection is dropped and only the disk index is
 * shown.
 */
public void initCleanDiskPane() {
partsPane.unSelectedAllPartition();
selExt=null;
if (selDisk==null)
 cleanDiskTxt.setText("");
else
 cleanDiskTxt.setText("Disk: "+selDisk.index);
}
/**
 * Fills the target combo with only the conversions that differ from the disk's current state; the
 * partition selection is dropped because this is a disk operation.
 */
public void initConvertDiskPane(){
partsPane.unSelectedAllPartition();
selExt=null;
// Emptied first so options from a previously selected disk do not remain; with no disk selected
// the combo stays empty.
convertDiskCbx.removeAllItems();
if (selDisk==null) convertDiskCurTxt.setText("");
else {
convertDiskCurTxt.setText("Disk: "+selDisk.index+", Style:"+this.parent.getProperty(selDisk.getPartitionStyleString()));
 // Style 1 (MBR in getPartitionStyleByString) offers GPT, style 2 (GPT) offers MBR, and any other
 // value offers both.
 if (selDisk.getPartitionStyle()==1) convertDiskCbx.addItem(this.parent.getProperty("VDS_PST_GPT"));
 else if (selDisk.getPartitionStyle()==2) convertDiskCbx.addItem(this.parent.getProperty("VDS_PST_MBR"));
else  {
convertDiskCbx.addItem(this.parent.getProperty("VDS_PST_MBR"));
convertDiskCbx.addItem(this.parent.getProperty("VDS_PST_GPT"));
}
// A dynType of 1 adds the basic option and 0 adds the dynamic option; any other value, such as -1,
// adds neither.
if (selDisk.dynType==1) convertDiskCbx.addItem(this.parent.getProperty("VDS_PST_BASIC"));
else if (selDisk.dynType==0) convertDiskCbx.addItem(this.parent.getProperty("VDS_PST_DYNAMIC"));
}
}
/**
 * Resets every format control, then fills them from selExt; the disk selection is dropped because
 * format works on a partition.
 */
public void initFormatPartPane() {
  partsPane.unSelectedAllDisk();
  selDisk = null;
    formatPartFileSysCbx.removeAllItems();
    formatPartCompressChk.setSelected(false);
    formatPartQuickChk.setSelected(false);
    formatPartNameTxt.setText("");
    if (selExt != null) {
      // Extents of type 1 are skipped, so for them the description and file system list stay empty
      // and OK has no file system to read from the combo.
      if (selExt.getType() != 1) {
        formatPartTxt.setText("Size(MB):" + (selExt.getSize() >> 20) +
            ", Offset(MB):" + (selExt.getOffset() >> 20) + ", of Disk:" +
            selExt.disk.index);
      // The library's list supplies property keys; each is turned into its localized label, which
      // getFileSystemTypeByString maps back to a numeric code on OK.
      Vector ret = VdsPartition.getAvailableFileSysType();
      for (int index=0;index<ret.size();index++){
      formatPartFileSysCbx.addItem(this.parent.getProperty(ret.get(index).toString()));
      }
     }
    }
}
/**
 * Clears the create fields and refills them from whatever is selected; unlike the other tabs it
 * clears neither selection, because creation needs both a disk and a partition block.
 */
public void initCreatePartPane() {
// Defaults the style to the first item, MBR.
createPartStyleCbx.setSelectedIndex(0);
createPartDiskTxt.setText("");
createPartOffsetTxt.setText("");
createPartSizeTxt.setText("");
if (selDisk!=null) createPartDiskTxt.setText(selDisk.toString());
if (selExt!=null) {
// Only a type 1 extent prefills offset and size, both in MB, so the size field starts at the
// largest value the OK handler accepts.
if (selExt.getType()==1) {
createPartOffsetTxt.setText(""+(selExt.getOffset()>>20));
createPartSizeTxt.setText(""+(selExt.getSize()>>20));
}
}
}
/**
 * Loads the selected disk's current flags into the list and the remaining available flags into the
 * combo, so a flag name is in exactly one of the two.
 */
public void initFlagDiskPane(){
partsPane.unSelectedAllPartition();
selExt=null;
diskFlag.clear();
flagCbx.removeAllItems();
if (selDisk!=null) {
  int flag=selDisk.getFlag();
  Vector newFlag=selDisk.getAvailableFlag();
 // getFlagStringByValue expands the disk's flag bit mask into flag names.
 diskFlag.addAll(selDisk.getFlagStringByValue(flag));
// Removing the current names leaves only flags that can still be added.
newFlag.removeAll(diskFlag);
for (int index=0;index<newFlag.size();index++)
flagCbx.addItem(newFlag.get(index));
}
// With no disk selected this shows an empty list, because diskFlag was cleared above.
flagList.setListData(diskFlag);
}
  //vds proterty name string to vsd define value.
  private int getFileSystemTypeByString(String name) {
    // Maps a localized file system label back to its numeric code, from 0 for unknown through 6; a
    // label that matches none of them also yields 0.
    int value = 0;
    if (name.equals(this.parent.getProperty("VDS_FST_UNKNOWN"))) {
      value = 0;
    }
    else if (
        name.equals(
        this.parent.getProperty("VDS_FST_RAW"))) {
      value = 1;
    }
    else if (
        name.equals(
        this.parent.getProperty("VDS_FST_FAT"))) {
      value = 2;
    }
    else if (
        name.equals(
        this.parent.getProperty("VDS_FST_FAT32"))) {
      value = 3;
    }
    else if (
        name.equals(
        this.parent.getProperty("VDS_FST_NTFS"))) {
      value = 4;
    }
    else if (
        name.equals(
        this.parent.getProperty("VDS_FST_CDFS"))) {
      value = 5;
    }
    else if (
        name.equals(
        this.parent.getProperty("VDS_FST_UDF"))) {
      value = 6;
    }
    return value;
  }

  //vds proterty name string to vsd define value.
  private int getPartitionStyleByString(String name) {
    // Maps a localized style label back to its code: 1 MBR, 2 GPT, 3 basic, 4 dynamic, and 0 for
    // unknown or unmatched labels.
    int value = 0;
    if (name.equals(this.parent.getProperty("VDS_PST_UNKNOWN"))) {
      value = 0;
    }
    else if (
        name.equals(
        this.parent.getProperty("VDS_PST_MBR"))) {
      value = 1;
    }
    else if (
        name.equals(
        this.parent.getProperty("VDS_PST_GPT"))) {
      value = 2;
    }
    else if (
        name.equals(
        this.parent.getProperty("VDS_PST_BASIC"))) {
      value = 3;
    }
    else if (
        name.equals(
        this.parent.getProperty("VDS_PST_DYNAMIC"))) {
      value = 4;
    }
    return value;
  }
  /**
   * Runs the operation of the active tab: checks the selection it needs, sets the progress dialog
   * text, and starts a SwingWorker that calls the host, refreshes it, rebuilds the view and
   * refills the tab, or shows an error dialog if any step throws.
   */
  void okBut_actionPerformed(ActionEvent e) {
    final ProgressDialog dlgProgress = this.parent.dlgProgress;
    // The active tab is identified by comparing its title with localized property values, so
    // titles and properties must stay in step.
    if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(this.parent.getProperty(
        "Create_Partition_Pane"))) {
      // The size field is in MB and is converted to bytes: 100 becomes 100*1024*1024 = 104857600.
      final long size = Long.parseLong(createPartSizeTxt.getText().trim()) *
          1024 *
          1024;
      // Creation needs both a partition block and a disk; a size larger than the block returns
      // silently, e.g. a 1073741824-byte block with 2048 entered gives 2147483648, which is too
      // large.
      if (selExt == null)
        return;
      else if (selDisk==null) return;
      else if (size>selExt.getSize()) return;
      dlgProgress.setActionMsg(this.parent.getProperty("Create_Partition_Pane"),
                               this.parent.getProperty(
          "Create_Partition_Pane_action"));
      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          try {
            dlgProgress.setVisible(true);
            // The offset is taken from the selected extent in bytes, not from the read-only MB
            // text field.
            final long offset = selExt.getOffset();
                final int style= getPartitionStyleByString(createPartStyleCbx.getSelectedItem().toString());
                host.createPartition(selDisk,offset,size,style);
                  // After a success the order is refresh host, hide progress, rebuild the view
                  // (which clears both selections), then refill the tab, so it comes back with
                  // empty fields.
                  parent.refreshVdsHostSystem(host,false);
                  dlgProgress.setVisible(false);
          initView();
           initCreatePartPane();
          }
          catch (Exception ex) {
          Tool.printDebugMsg(ex);
          dlgProgress.setVisible(false);
            // getVdsMessage maps the exception text to a user message; the result "not-define"
            // means no mapping exists, so a generic create failure text is used instead.
            String msgStr = parent.getVdsMessage(ex.getMessage());
            if (msgStr.equalsIgnoreCase("not-define")) {
              msgStr = parent.desk.getProperty("VDS_createPartitionFail");
            }
            msg.showMessageDialog(msgStr + " .", parent.getProperty(
                "notificationDialogTitle_Error"),
                                       JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
          }
          return this;
        }
      };
      worker.start();
    }
    else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(this.parent.getProperty(
        "Del_Partition_Pane")))
    {
      // Deletion only needs the selected extent.
      if (selExt==null) return;
      dlgProgress.setActionMsg(this.parent.getProperty("Del_Partition_Pane"),
                               this.parent.getProperty(
          "Del_Partition_Pane_action"));
      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          try {
            dlgProgress.setVisible(true);
                 // The two 1 arguments are passed through to the host unchanged.
                 host.delPartition(selExt,1,1);
                parent.refreshVdsHostSystem(host,false);
                dlgProgress.setVisible(false);
                 initView();
                   initDelPartPane();
          }
          catch (Exception ex) {
          Tool.printDebugMsg(ex);
          dlgProgress.setVisible(false);
            String msgStr = parent.getVdsMessage(ex.getMessage());
            if (msgStr.equalsIgnoreCase("not-define")) {
              msgStr = parent.desk.getProperty("VDS_deletePartitionFail");
            }
           msg.showMessageDialog(msgStr + " .", parent.getProperty(
                "notificationDialogTitle_Error"),
                                       JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
          }
          return this;
        }
      };
      worker.start();

    } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(this.parent.getProperty(
        "Format_Partition_Pane"))) {
      // Format needs a selected extent; the disk, offset and size passed on are all taken from it.
      if (selExt==null) return;
           dlgProgress.setActionMsg(this.parent.getProperty("Format_Partition_Pane"),
                                    this.parent.getProperty(
               "Format_Partition_Pane_action"));
          SwingWorker worker = new SwingWorker() {
            public Object construct() {
              try {
            dlgProgress.setVisible(true);
            // The chosen localized label is mapped back to its file system code before the call.
            final int fst=getFileSystemTypeByString(formatPartFileSysCbx.getSelectedItem().toString());
            // The two check boxes become 1 or 0, and the trimmed label text is passed as the
            // volume name.
            host.foramtPartition(selExt.disk, selExt.getOffset(),selExt.getSize(),fst
                        ,1,formatPartQuickChk.isSelected() ? 1 : 0,
              formatPartCompressChk.isSelected() ? 1 : 0, formatPartNameTxt.getText().trim());
            parent.refreshVdsHostSystem(host,false);
            dlgProgress.setVisible(false);
                initView();
                initFormatPartPane();
              }
              catch (Exception ex) {
                dlgProgress.setVisible(false);
                String msgStr = parent.getVdsMessage(ex.getMessage());
                if (msgStr.equalsIgnoreCase("not-define")) {
                  msgStr = parent.desk.getProperty("VDS_formatPartitionFail");
                }
               msg.showMessageDialog(msgStr +
                  " .", parent.getProperty("notificationDialogTitle_Error"),
                  JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace();
              }
              return this;
            }
          };
          worker.start();

          } else   if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(this.parent.getProperty(
        "Clean_Disk_Pane"))) {
      // Cleaning needs only a selected disk.
      if (selDisk==null) return;
      dlgProgress.setActionMsg(this.parent.getProperty("Clean_Disk_Pane"),
                               this.parent.getProperty("Clean_Disk_Pane_action"));
      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          try {
            dlgProgress.setVisible(true);
            host.cleanDisk(selDisk,1,1,1);
            // Unlike create, format, delete and flag, clean and convert refresh with the second
            // argument true.
            parent.refreshVdsHostSystem(host,true);
            // Here the view is rebuilt and the tab refilled before the progress dialog is hidden.
            initView();
            initCleanDiskPane();
            dlgProgress.setVisible(false);
          }
          catch (Exception ex) {
          Tool.printDebugMsg(ex);
          dlgProgress.setVisible(false);
            String msgStr = parent.getVdsMessage(ex.getMessage());
            if (msgStr.equalsIgnoreCase("not-define")) {
              msgStr = parent.desk.getProperty("VDS_cleanDiskFail");
            }
           msg.showMessageDialog(msgStr + " .", parent.getProperty(
                "notificationDialogTitle_Error"),
                                       JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
          }
          return this;
        }
      };
      worker.start();
    }
    else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(this.parent.getProperty(
        "Convert_Disk_Pane"))) {
      // Conversion needs a selected disk; the target comes from the combo filled by
      // initConvertDiskPane.
      if (selDisk==null) return;
       dlgProgress.setActionMsg(this.parent.getProperty("Convert_Disk_Pane"),
                                this.parent.getProperty(
                                    "Convert_Disk_Pane_action"));
      SwingWorker worker = new SwingWorker() {
            // Receives two result values from migrateDisk, which are only printed to the console.
            int[] response = new int[2];
        public Object construct() {
          try {
            dlgProgress.setVisible(true);
              // An unmatched label yields 0, which takes the style branch below.
              final int style=getPartitionStyleByString(convertDiskCbx.getSelectedItem().toString());
              // Codes up to 2 are partition styles (MBR or GPT); 3 and 4 are basic and dynamic
              // conversions.
              if (style<=2) {
                // A disk with dynType -1 is first placed in a newly created pack with the
                // requested style; any other disk has its style converted in place.
                if (selDisk.dynType==-1){
               byte[] packid=host.createPack(host.getSWProvider(false));
               host.addDiskToPack(packid,selDisk,style,false);
                }else
                host.convertDiskStyle(selDisk,style);
              }
                else if (style==3/*basicStyle*/) {
                // The basic conversion always creates a new pack from the provider obtained with
                // false and migrates the disk into it.
                byte[] packid=host.createPack(host.getSWProvider(false));
               // This local list has the same name as the field, so the field is reached through
               // DiskConfigPane.this.
               ArrayList selDisk=new ArrayList();
               selDisk.add(DiskConfigPane.this.selDisk);
                 host.migrateDisk(selDisk,packid,1, 0, response);
                 System.out.println("migrate disk response:"+response[0]+","+response[1]);
                }
                else {
                // The dynamic conversion reuses the host's dynamic pack when there is one and
                // otherwise creates a pack from the provider obtained with true.
                VdsPack pack=host.getDynamicPack();
                byte[] packid;
                if (pack==null)
                packid=host.createPack(host.getSWProvider(true));
                else
                packid=pack.getID();
                ArrayList selDisk=new ArrayList();
                selDisk.add(DiskConfigPane.this.selDisk);
                 host.migrateDisk(selDisk,packid,1, 0, response);
                 System.out.println("migrate disk response:"+response[0]+","+response[1]);
                }
            // One refresh and view rebuild covers all three conversion branches.
            parent.refreshVdsHostSystem(host,true);
             dlgProgress.setVisible(false);
               initView();
               initConvertDiskPane();
          }
          catch (Exception ex) {
            Tool.printDebugMsg(ex);
            dlgProgress.setVisible(false);
            String msgStr = parent.getVdsMessage(ex.getMessage());
            if (msgStr.equalsIgnoreCase("not-define")) {
              msgStr = parent.desk.getProperty("VDS_convertDiskFail");
            }
                msg.showMessageDialog(msgStr + " .", parent.getProperty(
                    "notificationDialogTitle_Error"),
                                  JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
          }
          return this;
        }
      };
      worker.start();
    }
else   if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(this.parent.getProperty("Flag_Disk_Pane"))) {
 // Flag changes need a selected disk; the working list diskFlag holds the wanted flags.
 if (selDisk==null) return;
    dlgProgress.setActionMsg(this.parent.getProperty("Flag_Disk_Pane"),
                             this.parent.getProperty(
        "Flag_Disk_Pane_action"));
    SwingWorker worker = new SwingWorker() {
      public Object construct() {
        try {
          dlgProgress.setVisible(true);
          // Current flags come from the disk and the wanted mask is built by OR-ing the value of
          // each name left in the list.
          int oflag=selDisk.getFlag();
          int nflag=0;
          for (int index=0;index<diskFlag.size();index++)
            nflag|=selDisk.getFlagValueByString(diskFlag.get(index).toString());
            // When nothing changed, the dialog is hidden and the worker returns without calling
            // the host or refreshing.
            if (oflag==nflag) {
              dlgProgress.setVisible(false);
              return this;
            }
            //get clear flag and set flag;
            Vector availableFlags=selDisk.getAvailableFlag();
            // The difference is split into bits to clear and bits to set, so each host call is
            // made at most once.
            int setFlag=0;
            int clearFlag=0;
            // Example: old 0101 and new 0011; flag 1 is in both and untouched, flag 2 is only new
            // and goes to setFlag, flag 4 is only old and goes to clearFlag, giving clear 4 and
            // set 2.
            for (int index=0;index<availableFlags.size();index++){
            int flagValue=selDisk.getFlagValueByString(availableFlags.get(index).toString());
              if ( (flagValue&oflag)>0 && ((flagValue&nflag)==0))
               clearFlag|=flagValue;
               else if ( ((flagValue&oflag)==0) && ((flagValue&nflag)>0))
                setFlag|=flagValue;
          }
               // Flags are cleared before others are set, and each call is skipped when its mask
               // is zero.
               if (clearFlag>0)
              host.clearDiskFlag(selDisk,clearFlag);
              if (setFlag>0)
           host.setDiskFlag(selDisk,setFlag);
          parent.refreshVdsHostSystem(host, false);
          dlgProgress.setVisible(false);
          initView();
          initFlagDiskPane();
        }catch (Exception ex) {
          Tool.printDebugMsg(ex);
          dlgProgress.setVisible(false);
          String msgStr = parent.getVdsMessage(ex.getMessage());
          if (msgStr.equalsIgnoreCase("not-define")) {
            msgStr = parent.desk.getProperty("VDS_setDiskFlagFail");
          }
          msg.showMessageDialog(msgStr + " .", parent.getProperty(
              "notificationDialogTitle_Error"),
                                    JOptionPane.ERROR_MESSAGE);
          ex.printStackTrace();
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
   * Toggles disk selection when a disk pane's title is clicked, keeping selDisk, the pane
   * highlight and the table row selection in step.
   */
  class DiskTitle_mouseAdapter extends MouseAdapter {
  VdsDiskPane adaptee;

  DiskTitle_mouseAdapter(VdsDiskPane adaptee) {
    this.adaptee = adaptee;
  }

  public void mouseClicked(MouseEvent e) {
    // A second click on the selected disk deselects it and clears the table selection too.
    if (adaptee.isDiskSelected()) {
      adaptee.showDiskSelected(false);
      selDisk=null;
     diskTable.clearSelection();
    }
    else {
      // Only one disk is highlighted at a time.
      partsPane.unSelectedAllDisk();
      selDisk=adaptee.disk;
      adaptee.showDiskSelected(true);
         // Assumes disk.index equals the disk's row in the table; that selection also fires the
         // table listener, which highlights the same pane again.
         diskTable.setRowSelectionInterval(adaptee.disk.index, adaptee.disk.index);
         }
      // Refills the visible tab from the new selection; the null event is ignored.
      funTabPane_stateChanged(null);
  }
}

  /**
   * Table cell renderer that sets up the default renderer and returns itself, adding no extra
   * styling.
   */
  class MyRender extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(
                                                   JTable table, Object value,
                                                   boolean
                                                   isSelected,
                                                   boolean hasFocus, int row,
                                                   int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                                          column);
      return this;
    }

  }


  /**
   * Fired when the user switches tabs and also called directly after selection changes; it refills
   * the showing tab through its init method, found by comparing the tab's title with localized
   * properties.
   */
  void funTabPane_stateChanged(ChangeEvent e) {
    // Index -1 means no tab is selected, so there is nothing to refill.
    if (funTabPane.getSelectedIndex() == -1) return;
    if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(this.parent.getProperty(
         "Create_Partition_Pane"))) {
     this.initCreatePartPane();
  } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(this.parent.getProperty(
        "Del_Partition_Pane"))) {
    this.initDelPartPane();
  } else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(this.parent.getProperty(
        "Format_Partition_Pane"))) {
   this.initFormatPartPane();
} else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(this.parent.getProperty(
        "Clean_Disk_Pane"))) {
      this.initCleanDiskPane();
} else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(this.parent.getProperty(
        "Convert_Disk_Pane"))) {
    this.initConvertDiskPane();
} else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(this.parent.getProperty(
        "Flag_Disk_Pane"))) {
    this.initFlagDiskPane();
}
}

  /**
   * Moves the selected flag name from the list back to the combo; the disk is not changed until
   * OK, and setListData is called again so the list shows the edited vector.
   */
  void flagRemoveBut_actionPerformed(ActionEvent e) {
    Object selIndex = flagList.getSelectedValue();
    if (selIndex != null) {
      diskFlag.remove(selIndex);
      this.flagCbx.addItem(selIndex);
      flagList.setListData(diskFlag);
    }
  }

  /**
   * Moves the combo's chosen flag name into the list; as with Remove, only diskFlag changes here
   * and OK applies it to the disk.
   */
  void flagAddBut_actionPerformed(ActionEvent e) {
    Object selIndex = flagCbx.getSelectedItem();
    if (selIndex != null) {
      flagCbx.removeItem(selIndex);
      diskFlag.add(selIndex);
      flagList.setListData(diskFlag);
    }

  }
}

/*
 * Swing panel for managing the volumes of the first host in the main frame's VDS host list. It
 * stacks a read-only volume table, a disk and partition view, and a tabbed set of operation forms
 * with Ok and Cancel. Picking a table row or a partition block sets selVol or selBlk and calls
 * funTabPane_stateChanged. That method finds the current tab by matching its title against
 * localized properties and runs the matching init*Pane method to refill the form and highlight the
 * volume's extents. Ok dispatches the same way, runs the host operation inside a SwingWorker
 * behind the shared progress dialog, then refreshes the host and rebuilds the view.
 */
package veltevan.vds;

import jalterix.data.VdsDisk;
import jalterix.data.VdsDiskExtent;
import jalterix.data.VdsVolume;
import jalterix.data.VdsVolumePlex;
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
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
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
 * Top-level volume configuration view. It implements SetTextCall so that setText can re-read
 * localized titles. Every tab-specific action depends on the tab titles set in jbInit matching the
 * same parent.getProperty keys that funTabPane_stateChanged and okBut_actionPerformed compare
 * against.
 */
public class VolumeConfigPane
    extends JPanel implements SetTextCall{
  /**
   * Navigation tree node labelled with the localized root-node text. NaviTreeSelectionListener
   * recognises a click on this node by comparing its user object with that same property, so
   * setText refreshes both together.
   */
  DefaultMutableTreeNode rootNode;
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  /**
   * Handed out through getTreeSelectionListener so the main frame's navigation tree can bring this
   * pane into view.
   */
  NaviTreeSelectionListener treeListener= new NaviTreeSelectionListener();
  PanelTitle title,partTitle,volumeTitle;
  JScrollPane jScrollPane1 = new JScrollPane();
  JTable volTable;
  /**
   * Disk and partition view shared by every tab. Clicks on its partition blocks set selBlk, and
   * clicks on its disk titles add or remove rows in the create and extend disk tables.
   */
  VdsDiskgroupPane partsPane;
  VdsMainFrame parent;
  /**
   * Fixed at construction to the first host in parent.vds.vdsHosts. Every volume list, lookup and
   * operation in this pane goes through this one host.
   */
  VdsHostSystem host;
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JButton cancelBut = new JButton();
  JButton okBut = new JButton();
  JTabbedPane funTabPane = new JTabbedPane();

  /**
   * Volume picked in volTable, or null when none is picked. Most Ok branches return without doing
   * anything while this is null.
   */
  VdsVolume selVol;
  /**
   * Access paths that are not drive letters, captured when the access-path tab was last
   * initialised. On Ok it is compared with accessPathVolListData to work out which paths to delete
   * and which to add.
   */
  Vector selVolPath = new Vector();
  /**
   * Partition block last clicked in partsPane. The break and remove operations act on the plex of
   * its extent (selBlk.ext.plex).
   */
  VdsDiskPane.Block selBlk;

  JPanel createVolPane = new JPanel();
  JPanel addVolPane = new JPanel();
  JPanel breakVolPane = new JPanel();
  JPanel removeVolPane = new JPanel();
  JPanel extendVolPane = new JPanel();
  JPanel delVolPane = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  JTextField addVolSelectTxt = new JTextField();
  JLabel jLabel2 = new JLabel();
  JComboBox addVolCbx = new JComboBox();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JLabel jLabel3 = new JLabel();
  JTextField breakVolSelectTxt = new JTextField();
  JLabel jLabel4 = new JLabel();
  JTextField breakVolPlexTxt = new JTextField();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  JLabel jLabel5 = new JLabel();
  JTextField removeVolPlexTxt = new JTextField();
  JTextField removeVolSelectTxt = new JTextField();
  JLabel jLabel6 = new JLabel();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  JLabel jLabel7 = new JLabel();
  JTextField delVolSelectTxt = new JTextField();
  /**
   * Dialog helper taken from the main frame. Every failing operation reports its error through it.
   */
  JOptionPanel msg;


  GridBagLayout gridBagLayout6 = new GridBagLayout();
  PanelTitle createVolListTitle = new PanelTitle("");
  JScrollPane jScrollPane2 = new JScrollPane();
  JTable createVolDiskTable;
  CreateVolDiskTableModel createVolDiskModel;
  ExtendVolDiskTableModel extendVolDiskModel;
  PanelTitle createVolTypeTitle = new PanelTitle("");
  JComboBox createVolTypeCbx = new JComboBox();
  PanelTitle createVolSizeTitle = new PanelTitle("");
  JTextField createVolSizeTxt = new JTextField();
  PanelTitle extendVolListTitle = new PanelTitle("");
  JScrollPane jScrollPane3 = new JScrollPane();
  JTable extendVolDiskTable;
  PanelTitle extendVolSizeTitle = new PanelTitle("");
  JTextField extendVolSizeTxt = new JTextField();
  JPanel shrinkVolPane = new JPanel();
  GridBagLayout gridBagLayout7 = new GridBagLayout();
  JPanel flagVolPane = new JPanel();
  GridBagLayout gridBagLayout8 = new GridBagLayout();
  JLabel jLabel8 = new JLabel();
  JTextField shrinkVolSelectTxt = new JTextField();
  JLabel jLabel9 = new JLabel();
  JTextField shrinkVolSizeTxt = new JTextField();
  JLabel shrinkVolCurSizeLab = new JLabel();
  PanelTitle flagVolListTitle = new PanelTitle("");
  JScrollPane jScrollPane4 = new JScrollPane();
  JList flagVolFlagList = new JList();
  JComboBox flagVolFlagCbx = new JComboBox();
  JButton flagVolAddBut = new JButton();
  JButton flagVolRemoveBut = new JButton();
  /**
   * Flags chosen for selVol in the flag tab. The add and remove buttons move each flag between
   * this list and flagVolFlagCbx, so a flag sits in only one of the two at a time.
   */
  Vector volFlag = new Vector();
  JPanel letterVolPane = new JPanel();
  GridBagLayout gridBagLayout9 = new GridBagLayout();
  JLabel jLabel10 = new JLabel();
  JTextField letterVolCurTxt = new JTextField();
  JLabel jLabel11 = new JLabel();
  JPanel accessPathVolPane = new JPanel();
  GridBagLayout gridBagLayout10 = new GridBagLayout();
  PanelTitle accessPathVolListTitle = new PanelTitle("");
  PanelTitle accessPathDrvLetterTitle = new PanelTitle("");
  JList jList1 = new JList();
  JScrollPane jScrollPane5 = new JScrollPane();
  JList accessPathVolList = new JList();
  JComboBox accessPathDrvLetterCbx = new JComboBox();
  /**
   * Backing Vector of accessPathVolList. The add and remove buttons edit it, and Ok compares it
   * with selVolPath.
   */
  Vector accessPathVolListData = new Vector();
  JButton accessPathVolRemoveBut = new JButton();
  JButton accessPathVolAddBut = new JButton();
  JComboBox letterVolCbx = new JComboBox();
  /**
   * Directory chooser for the host; accessPathVolAddBut_actionPerformed reads the chosen directory
   * from it.
   */
  HostDirView dirView;

  /**
   * Sets up the host, the message helper, partsPane and dirView before calling jbInit, because
   * jbInit reads parent's properties and adds partsPane to this panel. An exception from jbInit is
   * only logged, so the pane may be left partly built.
   */
  public VolumeConfigPane(VdsMainFrame mainFrame) {
    parent = mainFrame;
    // Only the first host is managed. If the host list is empty, this line throws before any
    // component is built.
    host = (VdsHostSystem)parent.vds.vdsHosts.get(0);
    msg = parent.msg;
    partsPane = new VdsDiskgroupPane(parent);
    dirView = new HostDirView(mainFrame,
                              "Select a Path from the Directory List");
    try {
      jbInit();
    }
    catch(Exception e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }

  /**
   * Rebuilds the volume table and the disk view from the host's current state, then forgets the
   * selected volume and block. It does not reinitialise the open tab's form.
   */
  public void initView() {
    initVolView();
    initPartsPane();

    selVol = null;
    selBlk = null;

    this.revalidate();
    this.repaint();
  }

  /**
   * Re-runs partsPane.init(), then wires the partition blocks to selBlk and each disk title to the
   * create and extend disk tables.
   */
  public void initPartsPane() {
    partsPane.init();
    ActionListener actionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The partition block itself is the event source. A block that reports isSelected() clears
        // selBlk; any other block becomes the new selBlk.
        VdsDiskPane.Block blk = (VdsDiskPane.Block) e.getSource();
        if (blk.isSelected()) {
          selBlk = null;
        }
        else {
          selBlk = blk;
        }
        // Passing null is enough here, because funTabPane_stateChanged only looks at the currently
        // selected tab.
        funTabPane_stateChanged(null);
      }
    };
    partsPane.addBlockAction(actionListener);
    // Each disk title gets its own adapter, so a click knows which VdsDiskPane, and so which disk,
    // it came from.
    for (int i = 0; i < partsPane.getDiskCount(); i++) {
      VdsDiskPane diskPane = partsPane.getDiskPane(i);
      DiskTitle_mouseAdapter listener = new DiskTitle_mouseAdapter(diskPane);
      diskPane.diskTitle.addMouseListener(listener);
    }
  }

  /**
   * Builds one row per volume in host.vols order. Because of this, a row index in volTable equals
   * the volume's index in host.vols, which initVolSelView relies on.
   */
  public void initVolView() {
    Vector data = new Vector();
    for (int i = 0; i < host.vols.size(); i++) {
      VdsVolume vol = (VdsVolume)host.vols.get(i);
      Vector v = vol.toTableVector();
      data.add(v);
    }
    // A fresh model replaces all rows at once and drops any current selection in the table.
    DefaultTableModel dataModel = new DefaultTableModel(data,
        parent.getVolumeModelCol());
    volTable.setModel(dataModel);
  }

  /**
   * Resets the create form. It clears the volume selection, the disk and partition marks, the disk
   * table and the size field, then refills the type combo with the localized name of each
   * available type. getVolumeTypeByString later maps those localized names back to type numbers.
   */
  public void initCreateVolPane() {
    selVol = null;
    partsPane.unSelectedAllDisk();
    partsPane.unSelectedAllPartition();
    partsPane.setColorByVol();
    this.createVolDiskModel.clear();
    createVolSizeTxt.setText("0");

    Vector availableTypes = VdsVolume.getAvailableTypeStrings();
    // Emptying the combo can leave the selected item null. The type listener set up in jbInit
    // returns early on null for that reason.
    this.createVolTypeCbx.removeAllItems();
    for (int i = 0; i < availableTypes.size(); i++) {
      createVolTypeCbx.addItem(parent.getProperty(availableTypes.get(i).toString()));
    }

    if (selVol != null) {
      for (int j = 0; j < selVol.plexs.size(); j++) {
        VdsVolumePlex volPlex = (VdsVolumePlex) selVol.plexs.get(j);
        for (int k = 0; k < volPlex.extents.size(); k++) {
          VdsDiskExtent ext = (VdsDiskExtent) volPlex.extents.get(k);
          partsPane.getDiskPane(ext.disk.index).showSelectedExtent(ext);
        }
      }
    }
  }

  /**
   * Resets the extend form. The size field starts at selVol's current size shifted right by 20.
   * For example, 3221225472 >> 20 = 3072, which matches the "(MB)" title. The extents of every
   * plex of the volume are then highlighted.
   */
  public void initExtendVolPane() {
    partsPane.unSelectedAllDisk();
    partsPane.unSelectedAllPartition();
    partsPane.setColorByVol();
    this.extendVolDiskModel.clear();
    extendVolSizeTxt.setText("0");

    if (selVol != null) {
      extendVolSizeTxt.setText("" + (selVol.getSize() >> 20));
      for (int j = 0; j < selVol.plexs.size(); j++) {
        VdsVolumePlex volPlex = (VdsVolumePlex) selVol.plexs.get(j);
        for (int k = 0; k < volPlex.extents.size(); k++) {
          VdsDiskExtent ext = (VdsDiskExtent) volPlex.extents.get(k);
          partsPane.getDiskPane(ext.disk.index).showSelectedExtent(ext);
        }
      }
    }
  }

  /**
   * Splits the volume's flags into two groups: flags already set on selVol go into the list, and
   * the remaining available flags go into the combo. With no volume selected, both are left empty.
   */
  public void initFlagVolPane() {
    partsPane.setColorByVol();
    partsPane.unSelectedAllPartition();
    partsPane.unSelectedAllDisk();
    volFlag.clear();
    flagVolFlagCbx.removeAllItems();
    if (selVol != null) {
      //init selected flag
      int volFlagValue = selVol.getFlag();
      Vector availableFlag = VdsVolume.getAvailableFlag();
      volFlag.addAll(selVol.getFlagStringByValue(volFlagValue));
      // removeAll matches with equals. So only the strings from getFlagStringByValue that equal
      // entries of getAvailableFlag are dropped from the combo.
      availableFlag.removeAll(volFlag);
      for (int i = 0; i < availableFlag.size(); i++) {
        flagVolFlagCbx.addItem(availableFlag.get(i));
      }
      for (int j = 0; j < selVol.plexs.size(); j++) {
        VdsVolumePlex volPlex = (VdsVolumePlex) selVol.plexs.get(j);
        for (int k = 0; k < volPlex.extents.size(); k++) {
          VdsDiskExtent ext = (VdsDiskExtent) volPlex.extents.get(k);
          partsPane.getDiskPane(ext.disk.index).showSelectedExtent(ext);
        }
      }
    }

    flagVolFlagList.setListData(volFlag);
  }

  /**
   * Shows the selected volume's text in the form and highlights its extents. With no volume, the
   * field is blank.
   */
  public void initDelVolPane() {
    partsPane.setColorByVol();
    partsPane.unSelectedAllPartition();
    partsPane.unSelectedAllDisk();
    if (selVol == null) {
      delVolSelectTxt.setText("");
    }
    else {
      delVolSelectTxt.setText(selVol.toString());
      for (int j = 0; j < selVol.plexs.size(); j++) {
        VdsVolumePlex volPlex = (VdsVolumePlex) selVol.plexs.get(j);
        for (int k = 0; k < volPlex.extents.size(); k++) {
          VdsDiskExtent ext = (VdsDiskExtent) volPlex.extents.get(k);
          partsPane.getDiskPane(ext.disk.index).showSelectedExtent(ext);
        }
      }
    }
  }

  /**
   * Clears the letter combo and highlights the selected volume's extents. This form is only
   * reached through the Letter_Volume_Pane title.
   */
  public void initLetterVolPane() {
    partsPane.setColorByVol();
    partsPane.unSelectedAllPartition();
    partsPane.unSelectedAllDisk();

    letterVolCbx.removeAllItems();
    if (selVol == null) {
      letterVolCurTxt.setText("");
    }
    else {
      for (int j = 0; j < selVol.plexs.size(); j++) {
        VdsVolumePlex volPlex = (VdsVolumePlex) selVol.plexs.get(j);
        for (int k = 0; k < volPlex.extents.size(); k++) {
          VdsDiskExtent ext = (VdsDiskExtent) volPlex.extents.get(k);
          partsPane.getDiskPane(ext.disk.index).showSelectedExtent(ext);
        }
      }
    }
  }

  /**
   * Sorts the selected volume's paths into two places. Drive-letter roots go into the combo; every
   * other path goes both into selVolPath (the baseline) and into the editable list.
   */
  public void initAccessPathVolPane() {
    partsPane.setColorByVol();
    partsPane.unSelectedAllPartition();
    partsPane.unSelectedAllDisk();
    accessPathVolListData.clear();
    selVolPath.clear();
    accessPathDrvLetterCbx.removeAllItems();
    if (selVol != null) {
      try {
        for (Object itm : selVol.paths) {
          String path = itm.toString();
          // A path counts as a drive letter when it is at most three characters long and has ':'
          // second. For example, "E:\" goes to the combo, while "E:\mnt\" goes to the list.
          if ( (path.length() <= 3) && (path.charAt(1) == ':')) {
            accessPathDrvLetterCbx.addItem(path);
          }
          else {
            selVolPath.add(path);
            accessPathVolListData.add(path);
          }
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      for (int j = 0; j < selVol.plexs.size(); j++) {
        VdsVolumePlex volPlex = (VdsVolumePlex) selVol.plexs.get(j);
        for (int k = 0; k < volPlex.extents.size(); k++) {
          VdsDiskExtent ext = (VdsDiskExtent) volPlex.extents.get(k);
          partsPane.getDiskPane(ext.disk.index).showSelectedExtent(ext);
        }
      }

      // Guarantees an item at index 0. That item stands for the volume's current letter, or for no
      // letter, and Ok treats index 0 as "unchanged".
      if (accessPathDrvLetterCbx.getItemCount() == 0) {
        accessPathDrvLetterCbx.addItem("");
      }

      // Offers every free letter from C to Z: i = 2 gives 'C' and i = 25 gives 'Z'. Letters found
      // in getUsedDrvLetters as Character values are skipped. For example, with C and D in use,
      // the first letter offered is E.
      ArrayList drvLetters = host.getUsedDrvLetters();
      for (int i = 2; i < 26; i++) {
        char letter = (char)('A' + i);
        if (!drvLetters.contains(new Character(letter))) {
          // The separator is appended so that new entries have the same form as existing roots,
          // such as "F:\" where File.separator is a backslash.
          accessPathDrvLetterCbx.addItem(letter + ":" + File.separator);
        }
      }

    }

    accessPathDrvLetterTitle.setTitle("Drive Letter: ");
    // Appends an empty choice so the user can pick no drive letter. When no volume is selected,
    // this is the only item in the combo.
    accessPathDrvLetterCbx.addItem("");
    accessPathVolList.setListData(accessPathVolListData);
  }

  /**
   * Fills the form for the selected volume. The current-size label is built by putting the size
   * shifted right by 20 into the #SIZE# placeholder, or "0" when no volume is selected.
   */
  public void initShrinkVolPane() {
    partsPane.setColorByVol();
    partsPane.unSelectedAllPartition();
    partsPane.unSelectedAllDisk();

    if (selVol == null) {
      shrinkVolSelectTxt.setText("");
      shrinkVolCurSizeLab.setText(parent.getProperty("ShrinkVolCurSizeLab_Txt").
                                  replaceAll("#SIZE#", "0"));
      shrinkVolSizeTxt.setText("");
    }
    else {
      shrinkVolSelectTxt.setText(selVol.toString());
      shrinkVolCurSizeLab.setText(parent.getProperty("ShrinkVolCurSizeLab_Txt").
                                  replaceAll("#SIZE#", "" + (selVol.getSize() >> 20)));

      for (int j = 0; j < selVol.plexs.size(); j++) {
        VdsVolumePlex volPlex = (VdsVolumePlex) selVol.plexs.get(j);
        for (int k = 0; k < volPlex.extents.size(); k++) {
          VdsDiskExtent ext = (VdsDiskExtent) volPlex.extents.get(k);
          partsPane.getDiskPane(ext.disk.index).showSelectedExtent(ext);
        }
      }
    }
  }

  /**
   * Lists every volume except selVol by its toString text. Ok later parses the volume index back
   * out of that text.
   */
  public void initAddVolPane() {
    addVolCbx.removeAllItems();
    partsPane.setColorByVol();
    partsPane.unSelectedAllPartition();
    partsPane.unSelectedAllDisk();

    if (selVol == null) {
      addVolSelectTxt.setText("");
    }
    else {
      addVolSelectTxt.setText(selVol.toString());
      for (int i = 0; i < host.vols.size(); i++) {
        VdsVolume vol = (VdsVolume) host.vols.get(i);
        // The comparison is by reference, so only the selected volume object itself is left out of
        // the list.
        if (vol == selVol) {
          continue;
        }
        addVolCbx.addItem(vol.toString());
      }

      for (int j = 0; j < selVol.plexs.size(); j++) {
        VdsVolumePlex volPlex = (VdsVolumePlex) selVol.plexs.get(j);
        for (int k = 0; k < volPlex.extents.size(); k++) {
          VdsDiskExtent ext = (VdsDiskExtent) volPlex.extents.get(k);
          partsPane.getDiskPane(ext.disk.index).showSelectedExtent(ext);
        }
      }
    }
  }

  /**
   * Colours partitions by the plexes of the selected volume and shows the plex of the clicked
   * block. Without a volume, selBlk is also dropped, so Ok for this tab returns early.
   */
  public void initBreakVolPane() {
    partsPane.unSelectedAllPartition();
    partsPane.unSelectedAllDisk();

    if (selVol == null) {
      breakVolSelectTxt.setText("");
      breakVolPlexTxt.setText("");
      selBlk = null;
    }
    else {
      partsPane.setColorByVolumePlex(selVol);
      breakVolSelectTxt.setText(selVol.toString());
      partsPane.setColorByVolumePlex(selVol);
    }
    if (selBlk == null) {
      breakVolPlexTxt.setText("");
    }
    else {
      // A block whose extent has no plex leaves the plex field blank, and nothing is highlighted
      // for it.
      if (selBlk.ext.plex == null) {
        breakVolPlexTxt.setText("");
      }
      else {
        breakVolPlexTxt.setText(selBlk.ext.plex.toString());
        partsPane.showPartitionByVolPlex(selBlk.ext.plex);
      }
    }
  }

  /**
   * Same flow as the break form, but for the remove operation. It needs both a volume and a block
   * whose extent belongs to a plex.
   */
  public void initRemoveVolPane() {
    partsPane.unSelectedAllPartition();
    partsPane.unSelectedAllDisk();
    if (selVol == null) {
      removeVolSelectTxt.setText("");
      removeVolPlexTxt.setText("");
      selBlk = null;
    }
    else {
      partsPane.setColorByVolumePlex(selVol);
      removeVolSelectTxt.setText(selVol.toString());
      partsPane.setColorByVolumePlex(selVol);
    }
    if (selBlk == null) {
      removeVolPlexTxt.setText("");
    }
    else {
      if (selBlk.ext.plex == null) {
        removeVolPlexTxt.setText("");
      }
      else {
        removeVolPlexTxt.setText(selBlk.ext.plex.toString());
        partsPane.showPartitionByVolPlex(selBlk.ext.plex);
      }
    }
  }

  public TreeSelectionListener getTreeSelectionListener() {
    return treeListener;
  }

  public DefaultMutableTreeNode getRootNode() {
    return rootNode;
  }

  /**
   * volIndex is a volTable row number, which equals the volume's position in host.vols (see
   * initVolView). The current tab is then refreshed for the new volume.
   */
  public void initVolSelView(int volIndex) {
    this.selVol = (VdsVolume)host.vols.get(volIndex);
    funTabPane_stateChanged(null);
  }

  /**
   * Re-reads the localized panel titles and the root-node text, then rebuilds the view. The tab
   * titles set in jbInit are not changed here.
   */
  public void setText() {
    title.setTitle(parent.getProperty("VolumeConfigPane_Title"));

    partTitle.setTitle( (parent.getProperty("Part_Title")));
    rootNode.setUserObject(parent.getProperty("VolumeConfigPane_RootNode"));
    initView();
  }

  /**
   * Builds and lays out every component. The tab titles come from parent.getProperty, and these
   * exact strings are what the tab dispatch compares against later.
   */
  void jbInit() throws Exception {
    title = new PanelTitle(parent.getProperty("VolumeConfigPane_Title"));
    rootNode = new DefaultMutableTreeNode(parent.getProperty(
        "VolumeConfigPane_RootNode"));
    volumeTitle = new PanelTitle( (parent.getProperty("Volume_Title")));
    volumeTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
    // A double click hides or shows the volume table. The main content scroll pane is then
    // revalidated so the stack is laid out again.
    volumeTitle.addMouseListener(new MouseInputAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          if (jScrollPane1.isVisible()) {
            jScrollPane1.setVisible(false);
          }
          else {
            jScrollPane1.setVisible(true);
          }
          parent.contentViewSP.revalidate();
        }
      }
    });

    partTitle = new PanelTitle( (parent.getProperty("Part_Title")));
    partTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
    partTitle.addMouseListener(new MouseInputAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          if (partsPane.isVisible()) {
            partsPane.setVisible(false);
          }
          else {
            partsPane.setVisible(true);
          }
          parent.contentViewSP.revalidate();
        }
      }
    });
    // The volume table is read-only. getScrollableTracksViewportHeight returns true only when the
    // viewport is taller than the table's preferred height, so a short table stretches to fill the
    // viewport, while a tall one keeps its own height and scrolls.
    volTable = new JTable() {
      public boolean isCellEditable(int row, int col) {
        return false;
      }

      public boolean getScrollableTracksViewportHeight() {
        Component parent = this.getParent();
        if (parent instanceof JViewport) {
          return parent.getHeight() > getPreferredSize().height;
        }
        return false;
      }
    };
    // Single selection ensures that getSelectedRow names one volume only.
    volTable.getSelectionModel().setSelectionMode(ListSelectionModel.
                                                  SINGLE_SELECTION);
    volTable.getSelectionModel().addListSelectionListener(new
        ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Ignores the intermediate events fired while the selection is still changing, so each
        // volume change is handled once.
        if (e.getValueIsAdjusting()) {
          return;
        }
        int row = volTable.getSelectedRow();
        // A row of -1 means the selection was cleared. Only the partition marks are reset then,
        // and selVol keeps its old value.
        if (row == -1) {
          partsPane.unSelectedAllPartition();
        }
        else {
          initVolSelView(row);
        }
      }
    });

    // Starts empty. removeDisk and setValueAt treat column 0 as the disk index, column 1 as the
    // upper size limit, and column 2 as the requested size.
    createVolDiskModel = new CreateVolDiskTableModel(null,
        parent.getDiskModelCol2());
    createVolDiskTable = new JTable(createVolDiskModel) {
      public boolean isCellEditable(int row, int col) {
        // Only the requested-size column can be edited; the model clamps whatever is typed into
        // it.
        if (col == 2) {
          return true;
        }
        return false;
      }

      public boolean getScrollableTracksViewportHeight() {
        Component parent = this.getParent();
        if (parent instanceof JViewport) {
          return parent.getHeight() > getPreferredSize().height;
        }
        return false;
      }
    };
    createVolDiskTable.getSelectionModel().setSelectionMode(ListSelectionModel.
        SINGLE_SELECTION);

    // Changing the volume type re-runs the size equalisation with row -1, which ignores the null
    // item seen while the combo is being refilled.
    createVolTypeCbx.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (createVolTypeCbx.getSelectedItem() == null) {
          return;
        }
        // With a single disk there is nothing to equalise, so the check is skipped.
        if (createVolDiskModel.getRowCount() > 1) {
          createVolDiskModel.checkCreateVolDiskSize( -1);
        }
      }
    });

    // Same column layout as the create table, but edits go to ExtendVolDiskTableModel, which adds
    // the volume's current size to the total.
    extendVolDiskModel = new ExtendVolDiskTableModel(null,
        parent.getDiskModelCol2());
    extendVolDiskTable = new JTable(extendVolDiskModel) {
      public boolean isCellEditable(int row, int col) {
        if (col == 2) {
          return true;
        }
        return false;
      }

      public boolean getScrollableTracksViewportHeight() {
        Component parent = this.getParent();
        if (parent instanceof JViewport) {
          return parent.getHeight() > getPreferredSize().height;
        }
        return false;
      }
    };
    extendVolDiskTable.getSelectionModel().setSelectionMode(ListSelectionModel.
        SINGLE_SELECTION);

    //set table's style
    JTableHeader volTH = volTable.getTableHeader();
    volTH.setBackground(MainFrame.tableHeaderBackground);
    volTH.setForeground(MainFrame.tableHeaderForeground);
    volTable.setBackground(MainFrame.tableRowBackground);
    volTable.setForeground(MainFrame.tableRowForeground);
    volTable.setSelectionBackground(MainFrame.selectedBackground);
    volTable.setSelectionForeground(MainFrame.selectedForeground);

    JTableHeader createVolDiskTH = createVolDiskTable.getTableHeader();
    createVolDiskTH.setBackground(MainFrame.tableHeaderBackground);
    createVolDiskTH.setForeground(MainFrame.tableHeaderForeground);
    createVolDiskTable.setBackground(MainFrame.tableRowBackground);
    createVolDiskTable.setForeground(MainFrame.tableRowForeground);
    createVolDiskTable.setSelectionBackground(MainFrame.selectedBackground);
    createVolDiskTable.setSelectionForeground(MainFrame.selectedForeground);

    JTableHeader extendVolDiskTH = extendVolDiskTable.getTableHeader();
    extendVolDiskTH.setBackground(MainFrame.tableHeaderBackground);
    extendVolDiskTH.setForeground(MainFrame.tableHeaderForeground);
    extendVolDiskTable.setBackground(MainFrame.tableRowBackground);
    extendVolDiskTable.setForeground(MainFrame.tableRowForeground);
    extendVolDiskTable.setSelectionBackground(MainFrame.selectedBackground);
    extendVolDiskTable.setSelectionForeground(MainFrame.selectedForeground);

    // VerticalFlowLayout stacks the title, the table, the disk view and the tab area in the order
    // they are added at the end of jbInit.
    this.setLayout(verticalFlowLayout1);
    this.setBackground(MainFrame.mainBackground);
    jScrollPane1.setPreferredSize(new Dimension(400, 200));
    jPanel1.setLayout(borderLayout1);
    cancelBut.setText("Cancel");
    cancelBut.addActionListener(new VolumeConfigPane_cancelBut_actionAdapter(this));
    okBut.setText("Ok");
    okBut.addActionListener(new VolumeConfigPane_okBut_actionAdapter(this));

    addVolPane.setLayout(gridBagLayout1);
    jLabel1.setText("Selected Volume: ");
    addVolSelectTxt.setEditable(false);
    addVolSelectTxt.setColumns(15);
    jLabel2.setText("Volume to be Added: ");
    extendVolPane.setLayout(gridBagLayout2);
    breakVolPane.setLayout(gridBagLayout3);
    jLabel3.setText("Selected Volume: ");
    breakVolSelectTxt.setEditable(false);
    breakVolSelectTxt.setColumns(15);

    jLabel4.setText("Selected Volume Plex to be Break: ");
    breakVolPlexTxt.setEditable(false);
    breakVolPlexTxt.setColumns(15);
    removeVolPane.setLayout(gridBagLayout4);
    jLabel5.setText("Selected Volume Plex to be Removed: ");
    removeVolPlexTxt.setColumns(15);
    removeVolPlexTxt.setEditable(false);
    removeVolSelectTxt.setColumns(15);
    removeVolSelectTxt.setEditable(false);
    jLabel6.setText("Selected Volume: ");
    delVolPane.setLayout(gridBagLayout5);
    jLabel7.setText("Selected Volume: ");
    delVolSelectTxt.setEditable(false);
    delVolSelectTxt.setColumns(15);
    funTabPane.addChangeListener(new VolumeConfigPane_funTabPane_changeAdapter(this));
    createVolPane.setLayout(gridBagLayout6);
    createVolListTitle.setTitle("Selected Disks List ");
    createVolListTitle.setFontSize(14);
    jScrollPane2.setPreferredSize(new Dimension(350, 100));
    createVolTypeTitle.setTitle("Type of the Volume: ");
    createVolTypeTitle.setFontSize(14);
    createVolSizeTitle.setTitle("Volume Size(MB): ");
    createVolSizeTitle.setFontSize(14);
    extendVolListTitle.setTitle("Selected Disk List ");
    extendVolListTitle.setFontSize(14);
    jScrollPane3.setPreferredSize(new Dimension(350, 100));
    extendVolSizeTitle.setTitle("Volume Size(MB):");
    extendVolSizeTitle.setFontSize(14);
    extendVolSizeTxt.setEditable(false);
    createVolSizeTxt.setEditable(false);
    shrinkVolPane.setLayout(gridBagLayout7);
    flagVolPane.setLayout(gridBagLayout8);
    jLabel8.setText("Selected Volume: ");
    jLabel9.setText("Size to be Shinked(MB): ");
    shrinkVolSelectTxt.setEditable(false);
    shrinkVolSelectTxt.setColumns(15);
    shrinkVolCurSizeLab.setText(parent.getProperty("ShrinkVolCurSizeLab_Txt").
                                replaceAll("#SIZE#", "0"));
    flagVolListTitle.setTitle("Set Flag List");
    flagVolListTitle.setFontSize(14);
    jScrollPane4.setPreferredSize(new Dimension(350, 200));
    flagVolAddBut.setText("Add");
    flagVolAddBut.addActionListener(new VolumeConfigPane_flagVolAddBut_actionAdapter(this));
    flagVolRemoveBut.setText("Remove");
    flagVolRemoveBut.addActionListener(new
        VolumeConfigPane_flagVolRemoveBut_actionAdapter(this));
    letterVolPane.setLayout(gridBagLayout9);
    jLabel10.setText("Current Drive Letter: ");
    letterVolCurTxt.setEditable(false);
    letterVolCurTxt.setColumns(5);
    jLabel11.setText("Assign Drive Letter to: ");
    accessPathVolPane.setLayout(gridBagLayout10);
    accessPathVolListTitle.setTitle("Access Path List");
    accessPathVolListTitle.setFontSize(14);
    accessPathDrvLetterTitle.setFontSize(14);
    jScrollPane5.setPreferredSize(new Dimension(350, 200));
    accessPathVolRemoveBut.setText("Remove");
    accessPathVolRemoveBut.addActionListener(new
        VolumeConfigPane_accessPathVolRemoveBut_actionAdapter(this));
    accessPathVolAddBut.setText("Add");
    accessPathVolAddBut.addActionListener(new
                                          VolumeConfigPane_accessPathVolAddBut_actionAdapter(this));
    jScrollPane1.getViewport().add(volTable, null);
    jPanel1.add(funTabPane, BorderLayout.CENTER);
    jPanel1.setBackground(MainFrame.mainBackground);
    jPanel2.setBackground(MainFrame.mainBackground);
    jPanel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(okBut, null);

    jPanel2.add(cancelBut, null);
    flagVolFlagCbx.setPreferredSize(new Dimension(250, 25));
    addVolPane.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    addVolPane.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 0, 0, 15), 0, 0));
    addVolPane.add(addVolCbx, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0), 0, 0));
    addVolPane.add(addVolSelectTxt,
                   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                          , GridBagConstraints.CENTER,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 0, 0, 0), 0, 0));
    breakVolPane.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    breakVolPane.add(breakVolSelectTxt,
                     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.CENTER,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0), 0, 0));
    breakVolPane.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                     , GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 0, 0, 15), 0, 0));
    breakVolPane.add(breakVolPlexTxt,
                     new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.CENTER,
                                            GridBagConstraints.NONE,
                                            new Insets(10, 0, 0, 0), 0, 0));
    removeVolPane.add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 0, 0, 15), 0, 0));
    removeVolPane.add(removeVolPlexTxt,
                      new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.CENTER,
                                             GridBagConstraints.NONE,
                                             new Insets(10, 0, 0, 0), 0, 0));
    removeVolPane.add(removeVolSelectTxt,
                      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.CENTER,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 0, 0), 0, 0));
    removeVolPane.add(jLabel6, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    delVolPane.add(jLabel7, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    delVolPane.add(delVolSelectTxt,
                   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                          , GridBagConstraints.CENTER,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 15, 0, 0), 0, 0));
    createVolPane.add(createVolListTitle,
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.CENTER,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 15), 0, 0));
    createVolPane.add(jScrollPane2,
                      new GridBagConstraints(0, 1, 1, 3, 0.0, 0.0
                                             , GridBagConstraints.CENTER,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 15), 0, 0));
    createVolPane.add(createVolTypeTitle,
                      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.CENTER,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 0), 0, 0));
    createVolPane.add(createVolTypeCbx,
                      new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.CENTER,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 0), 0, 0));
    createVolPane.add(createVolSizeTitle,
                      new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.CENTER,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(15, 0, 0, 0), 0, 0));
    createVolPane.add(createVolSizeTxt,
                      new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.NORTH,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 0), 0, 0));
    jScrollPane2.getViewport().add(createVolDiskTable, null);
    extendVolPane.add(jScrollPane3,
                      new GridBagConstraints(0, 1, 1, 2, 0.0, 0.0
                                             , GridBagConstraints.CENTER,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 0, 15), 0, 0));
    extendVolPane.add(extendVolSizeTitle,
                      new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.CENTER,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 0), 0, 0));
    extendVolPane.add(extendVolListTitle,
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.CENTER,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 15), 0, 0));
    extendVolPane.add(extendVolSizeTxt,
                      new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.NORTH,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 0), 0, 0));
    jScrollPane3.getViewport().add(extendVolDiskTable, null);
    shrinkVolPane.add(jLabel8, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                      , GridBagConstraints.
                                                      WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 15),
                                                      0, 0));
    shrinkVolPane.add(shrinkVolSelectTxt,
                      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.CENTER,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 0), 0, 0));
    shrinkVolPane.add(jLabel9, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                      , GridBagConstraints.
                                                      WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(10, 0, 0, 15),
                                                      0, 0));
    shrinkVolPane.add(shrinkVolSizeTxt,
                      new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.CENTER,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(10, 0, 0, 0), 0, 0));
    shrinkVolPane.add(shrinkVolCurSizeLab,
                      new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.CENTER,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 15, 0, 0), 0, 0));
    flagVolPane.add(flagVolListTitle,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 0, 30), 0, 0));
    flagVolPane.add(jScrollPane4,
                    new GridBagConstraints(0, 1, 1, 3, 0.0, 0.0
                                           , GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 0, 0, 30), 0, 0));
    flagVolPane.add(flagVolFlagCbx,
                    new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.CENTER,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 0, 10), 0, 0));
    flagVolPane.add(flagVolAddBut,
                    new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.CENTER,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 0, 0), 0, 0));
    flagVolPane.add(flagVolRemoveBut,
                    new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.SOUTH,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 0, 0), 0, 0));
    jScrollPane4.getViewport().add(flagVolFlagList, null);
    letterVolPane.add(jLabel10,
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 15, 10), 0, 0));
    letterVolPane.add(letterVolCurTxt,
                      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.CENTER,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 15, 0), 0, 0));
    letterVolPane.add(jLabel11, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 10), 0, 0));
    letterVolPane.add(letterVolCbx,
                      new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.CENTER,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 0), 0, 0));
    accessPathVolPane.add(accessPathDrvLetterTitle,
                          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(15, 0, 0, 15), 0,
                                                 0));
    accessPathVolPane.add(accessPathDrvLetterCbx,
                          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(15, 0, 0, 15), 0,
                                                 0));
    accessPathVolPane.add(accessPathVolListTitle,
                          new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                                                 , GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(15, 0, 0, 15), 0,
                                                 0));
    accessPathVolPane.add(jScrollPane5,
                          new GridBagConstraints(0, 2, 2, 3, 0.0, 0.0
                                                 , GridBagConstraints.CENTER,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 15, 15), 0,
                                                 0));
    accessPathVolPane.add(accessPathVolRemoveBut,
                          new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.SOUTH,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 0, 0, 0), 0, 0));
    accessPathVolPane.add(accessPathVolAddBut,
                          new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 0, 0, 0), 0, 0));
    jScrollPane5.getViewport().add(accessPathVolList, null);
    // These titles are what funTabPane_stateChanged, okBut_actionPerformed and
    // DiskTitle_mouseAdapter compare with getTitleAt, so each tab's title must equal its property
    // text exactly.
    funTabPane.add(createVolPane, parent.getProperty("Create_Volume_Pane"));
    funTabPane.add(addVolPane, parent.getProperty("Add_Volume_Pane"));
    funTabPane.add(extendVolPane, parent.getProperty("Extend_Volume_Pane"));
    funTabPane.add(breakVolPane, parent.getProperty("Break_Volume_Pane"));
    funTabPane.add(removeVolPane, parent.getProperty("Remove_Volume_Pane"));
    funTabPane.add(shrinkVolPane, parent.getProperty("Shrink_Volume_Pane"));
    funTabPane.add(flagVolPane, parent.getProperty("Flag_Volume_Pane"));
    funTabPane.add(delVolPane, parent.getProperty("Delete_Volume_Pane"));
    funTabPane.add(accessPathVolPane, parent.getProperty("Access_Volume_Pane"));
    funTabPane.setBackground(MainFrame.mainBackground);
    createVolPane.setBackground(MainFrame.mainBackground);
    addVolPane.setBackground(MainFrame.mainBackground);
    extendVolPane.setBackground(MainFrame.mainBackground);
    breakVolPane.setBackground(MainFrame.mainBackground);
    removeVolPane.setBackground(MainFrame.mainBackground);
    shrinkVolPane.setBackground(MainFrame.mainBackground);
    flagVolPane.setBackground(MainFrame.mainBackground);
    delVolPane.setBackground(MainFrame.mainBackground);
    accessPathVolPane.setBackground(MainFrame.mainBackground);
    // The add order sets the vertical order: title, volume header, volume table, partition header,
    // disk view, and then the tabs with the buttons.
    this.add(title, null);
    this.add(volumeTitle, null);
    this.add(jScrollPane1, null);
    this.add(partTitle, null);
    this.add(partsPane, null);
    this.add(jPanel1, null);
  }

  /**
   * Maps a localized type name back to the number passed to createVolume, by comparing against
   * each VDS_VT_* property in turn. A name that matches none of them gives 0, the same as the
   * unknown type. For example, the text of VDS_VT_MIRROR gives 13.
   */
  int getVolumeTypeByString(String type) {
    int volType = 0;
    if (type.equals(parent.getProperty("VDS_VT_UNKNOWN"))) {
      volType = 0;
    } else if (type.equals(parent.getProperty("VDS_VT_SIMPLE"))) {
      volType = 10;
    } else if (type.equals(parent.getProperty("VDS_VT_STRIPE"))) {
      volType = 12;
    } else if (type.equals(parent.getProperty("VDS_VT_MIRROR"))) {
      volType = 13;
    } else if (type.equals(parent.getProperty("VDS_VT_PARITY"))) {
      volType = 14;
    } else if (type.equals(parent.getProperty("VDS_VT_SPAN"))) {
      volType = 11;
    }
    return volType;
  }

  /**
   * Runs the operation of the open tab. Each branch first checks what it needs, then sets the
   * progress message and starts a SwingWorker. The worker shows the progress dialog, calls the
   * host, refreshes the host, hides the dialog, and rebuilds both the table and that tab's form.
   */
  void okBut_actionPerformed(ActionEvent e) {
    if (funTabPane.getSelectedIndex() == -1) {
      return;
    }
    // One progress dialog from the main frame is shared by all operations, so each branch sets its
    // title and text before starting its worker.
    final ProgressDialog dlgProgress = parent.dlgProgress;
    if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
        getProperty(
            "Create_Volume_Pane"))) {
      // Creating needs at least one disk row; otherwise the click does nothing.
      if (createVolDiskModel.getRowCount() == 0) {
        return;
      }
      dlgProgress.setActionMsg(parent.getProperty("Create_Volume_Pane"),
                               parent.getProperty("Create_Volume_Pane_action"));
      // The work runs in construct(). The refresh has to come before initView so that the rebuilt
      // table and disk view read the host's state after the operation.
      new SwingWorker() {
        public Object construct() {
          try {
            dlgProgress.setVisible(true);
            int volType = getVolumeTypeByString(createVolTypeCbx.
                getSelectedItem().toString());
            byte[][] diskData = createVolDiskModel.getDiskInputData();
            // The first disk in click order is passed on its own, together with the size data of
            // every selected disk in the same order.
            VdsDisk firstDisk = (VdsDisk) createVolDiskModel.disks.get(0);
            host.createVolume(firstDisk , volType, diskData);
            parent.refreshVdsHostSystem(host, false);
            dlgProgress.setVisible(false);
            initView();
            initCreateVolPane();
          }
          catch (Exception ex) {
            dlgProgress.setVisible(false);
            // getVdsMessage turns the exception text into a message. When it returns "not-define",
            // the operation's generic failure text from parent.desk is shown instead.
            String error = parent.getVdsMessage(ex.getMessage());
            if (error.equalsIgnoreCase("not-define")) {
              error = parent.desk.getProperty("VDS_createVolumeFail");
            }
            msg.showMessageDialog(error +
                                  " .",
                                  parent.getProperty("notificationDialogTitle_Error"),
                                  JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();

          }
          return this;

        }

      }.start();

    }
    else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
        getProperty(
            "Add_Volume_Pane"))) {
      // Adding needs both a selected volume and a candidate volume in the combo.
      if (selVol == null || addVolCbx.getSelectedItem() == null) {
        return;
      }
      dlgProgress.setActionMsg(parent.getProperty("Add_Volume_Pane"),
                               parent.getProperty("Add_Volume_Pane_action"));
      new SwingWorker() {
        public Object construct() {
          try {
            dlgProgress.setVisible(true);
            // Takes the second space-separated token of the combo text as the volume index. For
            // text like "Vol 3", the token "3" gives 3. Text without a numeric second token
            // throws, and the catch below reports it.
            VdsVolume addedVol = host.getVolumeByIndex(Integer.parseInt(addVolCbx.
                getSelectedItem().toString().split(" ")[1]));
            host.addVolume(selVol, addedVol);
            parent.refreshVdsHostSystem(host, false);
            dlgProgress.setVisible(false);
            initView();
            initAddVolPane();
          }
          catch (Exception ex) {
            dlgProgress.setVisible(false);
            String error = parent.getVdsMessage(ex.getMessage());
            if (error.equalsIgnoreCase("not-define")) {
              error = parent.desk.getProperty("VDS_addVolumeFail");
            }
            msg.showMessageDialog(error +
                                  " .",
                                  parent.getProperty("notificationDialogTitle_Error"),
                                  JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();

          }
          return this;

        }

      }.start();

    }
    else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
        getProperty(
            "Break_Volume_Pane"))) {
      // Breaking and removing act on the plex of the clicked block, so both need a volume and a
      // block.
      if (selVol == null || selBlk == null) {
        return;
      }
      dlgProgress.setActionMsg(parent.getProperty("Break_Volume_Pane"),
                               parent.getProperty("Break_Volume_Pane_action"));
      new SwingWorker() {
        public Object construct() {
          try {
            dlgProgress.setVisible(true);
            host.breakVolume(selVol, selBlk.ext.plex);
            parent.refreshVdsHostSystem(host, false);
            dlgProgress.setVisible(false);
            initView();
            initBreakVolPane();
          }
          catch (Exception ex) {
            dlgProgress.setVisible(false);
            String error = parent.getVdsMessage(ex.getMessage());
            if (error.equalsIgnoreCase("not-define")) {
              error = parent.desk.getProperty("VDS_breakVolumeFail");
            }
            msg.showMessageDialog(error +
                                  " .",
                                  parent.getProperty("notificationDialogTitle_Error"),
                                  JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();

          }
          return this;

        }

      }.start();
    }
    else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
        getProperty(
            "Remove_Volume_Pane"))) {
      if (selVol == null || selBlk == null) {
        return;
      }
      dlgProgress.setActionMsg(parent.getProperty("Remove_Volume_Pane"),
                               parent.getProperty("Remove_Volume_Pane_action"));

      new SwingWorker() {
        public Object construct() {
          try {
            dlgProgress.setVisible(true);
            host.removeVolume(selVol, selBlk.ext.plex);
            parent.refreshVdsHostSystem(host, false);
            dlgProgress.setVisible(false);
            initView();
            initRemoveVolPane();
          }
          catch (Exception ex) {
            dlgProgress.setVisible(false);
            String error = parent.getVdsMessage(ex.getMessage());
            if (error.equalsIgnoreCase("not-define")) {
              error = parent.desk.getProperty("VDS_removeVolumeFail");
            }
            msg.showMessageDialog(error +
                                  " .",
                                  parent.getProperty("notificationDialogTitle_Error"),
                                  JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();

          }
          return this;

        }

      }.start();
    }
    else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
        getProperty(
            "Delete_Volume_Pane"))) {
      if (selVol == null) {
        return;
      }
      dlgProgress.setActionMsg(parent.getProperty("Delete_Volume_Pane"),
                               parent.getProperty("Delete_Volume_Pane_action"));

      new SwingWorker() {
        public Object construct() {
          try {
            dlgProgress.setVisible(true);
            // The whole selected volume is deleted. The form is then reset, and since initView has
            // just cleared selVol, the field ends up blank.
            host.delVolume(selVol, 1);
            parent.refreshVdsHostSystem(host, false);
            dlgProgress.setVisible(false);
            initView();
            initDelVolPane();
          }
          catch (Exception ex) {
            dlgProgress.setVisible(false);
            String error = parent.getVdsMessage(ex.getMessage());
            if (error.equalsIgnoreCase("not-define")) {
              error = parent.desk.getProperty("VDS_deleteVolumeFail");
            }
            msg.showMessageDialog(error +
                                  " .",
                                  parent.getProperty("notificationDialogTitle_Error"),
                                  JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();

          }
          return this;

        }

      }.start();
    }
    else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
        getProperty(
            "Extend_Volume_Pane"))) {
      // Extending needs a volume and at least one added disk row.
      if (selVol == null || extendVolDiskModel.getRowCount() == 0) {
        return;
      }
      dlgProgress.setActionMsg(parent.getProperty("Extend_Volume_Pane"),
                               parent.getProperty("Extend_Volume_Pane_action"));
      new SwingWorker() {
        public Object construct() {
          try {
            dlgProgress.setVisible(true);
            // The ID of the volume's first plex is passed in for every disk, which assumes selVol
            // has at least one plex.
            byte[][] diskData = extendVolDiskModel.getDiskInputData( ( (
                VdsVolumePlex) selVol.plexs.
                get(0)).getID());
            host.extendVolume(selVol, diskData);
            parent.refreshVdsHostSystem(host, false);
            dlgProgress.setVisible(false);
            initView();
            initExtendVolPane();

          }
          catch (Exception ex) {
            dlgProgress.setVisible(false);
            String error = parent.getVdsMessage(ex.getMessage());
            if (error.equalsIgnoreCase("not-define")) {
              error = parent.desk.getProperty("VDS_extendVolumeFail");
            }
            msg.showMessageDialog(error +
                                  " .",
                                  parent.getProperty("notificationDialogTitle_Error"),
                                  JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();

          }
          return this;

        }

      }.start();

    }

    else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
        getProperty(
            "Shrink_Volume_Pane"))) {
      // Only a selected volume is checked before shrinking.
      if (selVol == null) {
        return;
      }
      dlgProgress.setActionMsg(parent.getProperty("Shrink_Volume_Pane"),
                               parent.getProperty("Shrink_Volume_Pane_action"));

      new SwingWorker() {
        public Object construct() {
          try {
            dlgProgress.setVisible(true);
            host.shrinkVolume(selVol, 0L);
            parent.refreshVdsHostSystem(host, false);
            dlgProgress.setVisible(false);
            initView();
            initShrinkVolPane();

          }
          catch (Exception ex) {
            dlgProgress.setVisible(false);
            String error = parent.getVdsMessage(ex.getMessage());
            if (error.equalsIgnoreCase("not-define")) {
              error = parent.desk.getProperty("VDS_shrinkVolumeFail");
            }
            msg.showMessageDialog(error +
                                  " .",
                                  parent.getProperty("notificationDialogTitle_Error"),
                                  JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();

          }
          return this;

        }

      }.start();

    }
    else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
        getProperty(
            "Flag_Volume_Pane"))) {
      if (selVol == null) {
        return;
      }
      dlgProgress.setActionMsg(parent.getProperty("Flag_Volume_Pane"),
                               parent.getProperty("Flag_Volume_Pane_action"));

      new SwingWorker() {
        public Object construct() {
          try {
            dlgProgress.setVisible(true);
            // Builds the requested flag value by ORing together the value of each chosen flag
            // name.
            int curVolFlag = selVol.getFlag();
            int flag = 0;
            for (int i = 0; i < volFlag.size(); i++) {
              flag |= selVol.getFlagValueByString(volFlag.get(i).toString());
            }
            // If the requested flags equal the current ones, the dialog is hidden and no host call
            // is made.
            if (curVolFlag == flag) {
              dlgProgress.setVisible(false);
              return this;
            }
            Vector availableFlag = VdsVolume.getAvailableFlag();
            int setFlag = 0;
            int clearFlag = 0;
            // Compares the current and requested flags bit by bit across the available flags. For
            // example, with current 0b0101 and requested 0b0110, bit 0b0001 goes into clearFlag,
            // bit 0b0010 goes into setFlag, and bit 0b0100 is left alone.
            for (int index = 0; index < availableFlag.size(); index++) {
              int tmpFlag = selVol.getFlagValueByString(availableFlag.get(index).
                  toString());
              if ( ( (tmpFlag & curVolFlag) > 0) && ( (tmpFlag & flag) == 0)) {
                clearFlag |= tmpFlag;
              }
              else if ( ( (tmpFlag & curVolFlag) == 0) && ( (tmpFlag & flag) > 0)) {
                setFlag |= tmpFlag;
              }
            }
            // Clearing happens before setting, and each call is made only when it has at least one
            // bit to change.
            if (clearFlag > 0) {
              host.clearVolumeFlag(selVol, clearFlag);
            }
            if (setFlag > 0) {
              host.setVolumeFlag(selVol, setFlag,0);
            }
            parent.refreshVdsHostSystem(host, false);
            dlgProgress.setVisible(false);
            initView();
            initFlagVolPane();

          }
          catch (Exception ex) {
            dlgProgress.setVisible(false);
            String error = parent.getVdsMessage(ex.getMessage());
            if (error.equalsIgnoreCase("not-define")) {
              error = parent.desk.getProperty("VDS_shrinkVolumeFail");
            }
            msg.showMessageDialog(error +
                                  " .",
                                  parent.getProperty("notificationDialogTitle_Error"),
                                  JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();

          }
          return this;

        }

      }.start();

    }
    else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
        getProperty(
            "Access_Volume_Pane"))) {
      if (selVol == null) {
        return;
      }
      dlgProgress.setActionMsg(parent.getProperty("Access_Volume_Pane"),
                               parent.getProperty("Access_Volume_Pane_action"));
      new SwingWorker() {
        public Object construct() {
          try {
            dlgProgress.setVisible(true);
            // Works out the difference between the old and new path lists. Example: the baseline
            // is [X, Y] and the list is now [Y, Z]. Removing the baseline from the list leaves [Z]
            // to add; removing the old list from the baseline leaves [X] to delete.
            Vector oldData = new Vector(accessPathVolListData);
            accessPathVolListData.removeAll(selVolPath);
            selVolPath.removeAll(oldData);
            // Index 0 holds the current letter (or ""). Choosing any other item schedules the
            // current letter for deletion if there is one, and the chosen letter for addition if
            // it is not empty.
            if (accessPathDrvLetterCbx.getSelectedIndex()!=0){
             if (accessPathDrvLetterCbx.getItemAt(0).toString().length() > 0){
               selVolPath.add(accessPathDrvLetterCbx.getItemAt(0));
              }
              if (accessPathDrvLetterCbx.getSelectedItem().toString().length() > 0) {
                accessPathVolListData.add(accessPathDrvLetterCbx.getSelectedItem());
              }
            }
            // Deletions run before additions, so a path can be dropped and re-added in the same
            // pass.
            for (Object itm : selVolPath) {
              String mntPoint = itm.toString();
              System.out.println("del:"+mntPoint);
              host.delAccessPath(selVol,
                                 mntPoint, 1);
            }
            for (Object itm : accessPathVolListData) {
              String mntPoint = itm.toString();
              System.out.println("add:"+mntPoint);
              host.addAccessPath(selVol, mntPoint );
            }

            parent.refreshVdsHostSystem(host, false);
            dlgProgress.setVisible(false);
            initView();
            initAccessPathVolPane();

          }
          catch (Exception ex) {
            dlgProgress.setVisible(false);
            String error = parent.getVdsMessage(ex.getMessage());
            if (error.equalsIgnoreCase("not-define")) {
              error = parent.desk.getProperty("VDS_setVolAccessPathFail");
            }
            msg.showMessageDialog(error +
                                  " .",
                                  parent.getProperty("notificationDialogTitle_Error"),
                                  JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();

          }
          return this;

        }

      }.start();

    }
    else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
        getProperty(
            "Letter_Volume_Pane"))) {
    }
  }

  /**
   * Rebuilds the table and the disk view and clears the selection. The open form keeps its text
   * until the next tab change or volume selection.
   */
  void cancelBut_actionPerformed(ActionEvent e) {
    initView();
  }

  /**
   * Refills the form of the newly selected tab. Nothing happens when no tab is selected, or when
   * the title matches none of the properties.
   */
  void funTabPane_stateChanged(ChangeEvent e) {
    if (funTabPane.getSelectedIndex() == -1) {
      return;
    }
    if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
        getProperty(
            "Create_Volume_Pane"))) {
      initCreateVolPane();
    }
    else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
        getProperty(
            "Add_Volume_Pane"))) {
      initAddVolPane();
    }
    else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
        getProperty(
            "Extend_Volume_Pane"))) {
      initExtendVolPane();
    }
    else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
        getProperty(
            "Break_Volume_Pane"))) {
      initBreakVolPane();
    }
    else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
        getProperty(
            "Remove_Volume_Pane"))) {
      initRemoveVolPane();
    }
    else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
        getProperty(
            "Shrink_Volume_Pane"))) {
      initShrinkVolPane();
    }
    else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
        getProperty(
            "Flag_Volume_Pane"))) {
      initFlagVolPane();
    }
    else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
        getProperty(
            "Delete_Volume_Pane"))) {
      initDelVolPane();
    }
    else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
        getProperty(
            "Access_Volume_Pane"))) {
      initAccessPathVolPane();
    }
    else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
        getProperty(
            "Letter_Volume_Pane"))) {
      initLetterVolPane();
    }
  }

  /**
   * Moves the chosen flag from the combo into the list. The list is only a pending request; it
   * reaches the host on Ok.
   */
  void flagVolAddBut_actionPerformed(ActionEvent e) {
    Object flag = flagVolFlagCbx.getSelectedItem();
    if (flag != null) {
      flagVolFlagCbx.removeItem(flag);
      volFlag.add(flag);
      flagVolFlagList.setListData(volFlag);
    }
  }

  /**
   * Moves the selected flag back to the combo. Vector.remove drops only the first matching entry.
   */
  void flagVolRemoveBut_actionPerformed(ActionEvent e) {
    Object flag = flagVolFlagList.getSelectedValue();
    if (flag != null) {
      volFlag.remove(flag);
      flagVolFlagCbx.addItem(flag);
      flagVolFlagList.setListData(volFlag);
    }
  }

  /**
   * Drops every selected path from the pending list. removeAll takes out every entry equal to a
   * selected one, including repeats.
   */
  void accessPathVolRemoveBut_actionPerformed(ActionEvent e) {
    if (selVol == null) {
      return;
    }

    Vector tmpItem = new Vector();
    Object rm[] = accessPathVolList.getSelectedValues();
    for (int i = 0; i < rm.length; i++) {
      tmpItem.add(rm[i]);
    }

    accessPathVolListData.removeAll(tmpItem);
    accessPathVolList.setListData(accessPathVolListData);
  }

  /**
   * Asks the directory chooser for a path. A result of "-1" or an empty string adds nothing.
   * Otherwise a trailing backslash is ensured, so "D:\mnt\data" becomes "D:\mnt\data\". The path
   * is appended without checking whether it is already listed.
   */
  void accessPathVolAddBut_actionPerformed(ActionEvent e) {
    dirView.init(host);
    String selDir = dirView.getSelDir();

    if (selDir.equals("-1") || (selDir.length() == 0)) {
      return;
    }
    if (selDir.charAt(selDir.length() - 1) != '\\') {
      selDir = selDir + "\\";
    }
    accessPathVolListData.add(selDir);
    accessPathVolList.setListData(accessPathVolListData);
  }

  /**
   * Reacts only to the root node. It swaps this panel into the main content viewport, rebuilds it,
   * and relayouts the viewport.
   */
  class NaviTreeSelectionListener
      implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {
      JTree tree = (JTree) e.getSource();
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)
          tree.
          getLastSelectedPathComponent();
      // Clearing the tree selection gives a null node, which is ignored.
      if (node == null) {
        return;
      }
      if (node.getUserObject().equals(parent.getProperty(
          "VolumeConfigPane_RootNode"))) {
        parent.contentViewSP.getViewport().removeAll();
        parent.contentViewSP.getViewport().add(VolumeConfigPane.this);
        VolumeConfigPane.this.initView();
        parent.contentViewSP.revalidate();
        parent.contentViewSP.repaint();
      }
    }
  }
  /**
   * Disk size table for the extend tab. Each row's requested size is kept within that row's limit,
   * and the form's size field shows the volume's current size plus all requested sizes.
   */
  class ExtendVolDiskTableModel
      extends DefaultTableModel {
    /**
     * Disks in the same order as the table rows. getDiskInputData pairs row i with disks.get(i),
     * so addDisk and removeDisk must change both together.
     */
    ArrayList disks = new ArrayList();
    public ExtendVolDiskTableModel(Vector data, Vector colName) {
      super(data, colName);
    }

    /**
     * Parses the typed value and uses the row's limit from column 1 when the value is 0,
     * unparsable or too large. For example, with a limit of 1024, typing "2000" or "abc" stores
     * 1024.
     */
    public void setValueAt(Object object, int row, int col) {
      //clamp the new size to the disk's free size
      long newsize;
      try {
        newsize = Long.parseLong(object.toString());
      }
      catch (Exception ex) {
        newsize = 0;
      }

      long oldsize = Long.parseLong(getValueAt(row, 1).toString());

      if ( (newsize == 0) || (newsize > oldsize)) {
        newsize = oldsize;
      }
      // super.setValueAt stores the value and fires the cell update; the total is recomputed after
      // that.
      super.setValueAt(new Long(newsize), row, col);
      setExtendVolSize();
    }

    /**
     * Sums column 2 and adds the volume's size shifted right by 20. For example, a current size of
     * 2048 plus rows of 512 and 256 shows 2816. With no volume selected, the field is not touched.
     */
    public void setExtendVolSize() {
      if (selVol == null) {
        return;
      }
      long prepareSize = 0;
      for (int i = 0; i < this.getRowCount(); i++) {
        prepareSize += Long.parseLong(getValueAt(i, 2).toString());
      }
      long volSize = selVol.getSize() >> 20;
      extendVolSizeTxt.setText(Long.toString(prepareSize + volSize));
    }

    /**
     * Appends the disk and its table row at the same position, keeping the two lists aligned.
     */
    public void addDisk(VdsDisk disk) {
      disks.add(disk);
      this.insertRow(getRowCount(), disk.toTableVector2());
      setExtendVolSize();
    }

    /**
     * Removes the first row whose column-0 index equals disk.index, along with the disk itself.
     */
    public void removeDisk(VdsDisk disk) {
      disks.remove(disk);
      for (int i = 0; i < this.getRowCount(); i++) {
        if (Integer.parseInt(getValueAt(i, 0).toString()) == disk.index) {
          this.removeRow(i);
          break;
        }
      }
      setExtendVolSize();
    }

    /**
     * Empties the rows and the disk list directly, then fires one data-changed event so the table
     * repaints.
     */
    public void clear() {
      disks.clear();
      this.dataVector.clear();
      this.fireTableDataChanged();
    }

    /**
     * Converts each row's requested size back with a left shift of 20: 512 << 20 = 536870912.
     * Every disk is built with the given extent ID.
     */
    public byte[][] getDiskInputData(byte[] extID) {
      byte[][] data = new byte[disks.size()][VdsDisk.VDS_INPUT_DISK_SIZE];
      for (int i = 0; i < disks.size(); i++) {
        VdsDisk disk = (VdsDisk) disks.get(i);
        data[i] = disk.getInputDiskData(Long.parseLong(this.getValueAt(i, 2).
            toString()) <<
                                        20, extID, 0);
      }
      return data;
    }
  }

  /**
   * Disk size table for the create tab. For volume types other than 10 and 11, every row is forced
   * to the same requested size, and the form's size field shows the usable size for the chosen
   * type.
   */
  class CreateVolDiskTableModel
      extends DefaultTableModel {
    /**
     * Kept in the same order as the table rows, for the same pairing in getDiskInputData.
     */
    ArrayList disks = new ArrayList();

    public CreateVolDiskTableModel(Vector data, Vector colName) {
      super(data, colName);
    }

    /**
     * Clamps the typed value the same way the extend table does. For example, with a limit of
     * 1024, typing 0 stores 1024.
     */
    public void setValueAt(Object object, int row, int col) {
      //clamp the new size to the disk's free size
      long newsize;
      try {
        newsize = Long.parseLong(object.toString());
      }
      catch (Exception ex) {
        newsize = 0;
      }

      long oldsize = Long.parseLong(this.getValueAt(row, 1).toString());

      if ( (newsize == 0) || (newsize > oldsize)) {
        newsize = oldsize;
      }

      ( (Vector) dataVector.get(row)).setElementAt(new Long(newsize), 2);
      // The value was written straight into dataVector without firing an event;
      // checkCreateVolDiskSize equalises the rows, fires the change event and updates the size.
      checkCreateVolDiskSize(row);
    }

    /**
     * Adds up the requested sizes, then halves the total for type 13. For type 14, it keeps (n -
     * 1) of n equal shares.
     */
    public void setCreateVolSize() {
      long prepareSize = 0;
      for (int i = 0; i < this.getRowCount(); i++) {
        prepareSize += Long.parseLong(getValueAt(i, 2).toString());
      }
      int volType = getVolumeTypeByString(createVolTypeCbx.getSelectedItem().toString());
      // mirror
      if (volType == 13) {
        // Example for type 13: two disks of 500 each give 1000 / 2 = 500.
        prepareSize = prepareSize / 2;
      }
      // parity
      if (volType == 14 && this.getRowCount() > 0) {
        // The division comes first. Example for type 14: three disks of 100 give 300 / 3 * 2 =
        // 200. The row-count guard avoids dividing by zero.
        prepareSize = prepareSize / this.getRowCount() *
            (this.getRowCount() - 1);
      }
      createVolSizeTxt.setText(Long.toString(prepareSize));
    }

    /**
     * Adds the row directly to dataVector. The equalise call that follows fires the change event,
     * so the table redraws once.
     */
    public void addDisk(VdsDisk disk) {
      disks.add(disk);
      Vector data = disk.toTableVector2();
      this.dataVector.add(data);
      this.checkCreateVolDiskSize( -1);
    }

    /**
     * removeRow fires its own event, so only the size shown needs recomputing.
     */
    public void removeDisk(VdsDisk disk) {
      disks.remove(disk);
      for (int i = 0; i < this.getRowCount(); i++) {
        if (Integer.parseInt(getValueAt(i, 0).toString()) == disk.index) {
          this.removeRow(i);
          break;
        }
      }
      setCreateVolSize();
    }

    /**
     * For types other than 10 and 11, sets every row's column 2 to one common size. With row -1
     * (after a disk is added or the type changes), that size is the smallest current column-2
     * value. With an edited row, it is the smaller of that row's new value and the smallest
     * column-1 limit.
     */
    public void checkCreateVolDiskSize(int row) {
      int volType = getVolumeTypeByString(createVolTypeCbx.getSelectedItem().
                                          toString());
      // simple and span volumes keep each disk's own size
      if ( (volType == 10) ||
          (volType == 11)) {

      }
      else {
        long minSize;
        if (row == -1) {
          // Starting from Long.MAX_VALUE lets the first row's value win. With no rows, nothing is
          // written.
          minSize = Long.MAX_VALUE;
        }
        else {
          minSize = Long.parseLong(this.getValueAt(row, 2).toString());
        }
        for (int i = 0; i < this.dataVector.size(); i++) {
          long oldV = Long.parseLong(this.getValueAt(i, 1).toString());
          long freeSize = Long.parseLong(this.getValueAt(i, 2).toString());
          if (row == -1) {
            // Example for row -1: requested sizes of 500 and 300 become 300 and 300.
            minSize = freeSize > minSize ? minSize : freeSize;
          }
          else {
            // Example for an edited row: a new value of 400 with limits of 500 and 350 gives 350
            // for every row.
            minSize = oldV > minSize ? minSize : oldV;
          }
        }
        for (int i = 0; i < this.dataVector.size(); i++) {
          ( (Vector) this.dataVector.get(i)).setElementAt(new Long(minSize), 2);
        }
      }
      // Fired for every type so that direct dataVector writes, including those from addDisk,
      // appear in the table.
      this.fireTableDataChanged();
      setCreateVolSize();
    }

    public void clear() {
      disks.clear();
      this.dataVector.clear();
      this.fireTableDataChanged();
    }

    /**
     * Same conversion as the extend table. For example, 300 << 20 = 314572800 bytes per disk row,
     * with no extent ID.
     */
    public byte[][] getDiskInputData() {
      byte[][] data = new byte[disks.size()][VdsDisk.VDS_INPUT_DISK_SIZE];
      for (int i = 0; i < disks.size(); i++) {
        VdsDisk disk = (VdsDisk) disks.get(i);
        data[i] = disk.getInputDiskData(Long.parseLong(this.getValueAt(i, 2).
            toString()) << 20, null, 0);
      }
      return data;
    }
  }

  /**
   * Toggles one disk's membership in the disk table of the open tab, create or extend. Clicks on
   * other tabs do nothing.
   */
  class DiskTitle_mouseAdapter
      extends MouseAdapter {
    VdsDiskPane adaptee;
    DiskTitle_mouseAdapter(VdsDiskPane adaptee) {
      this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e) {
      if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
          getProperty(
              "Create_Volume_Pane"))) {
        // A disk already marked as selected is unmarked and its row removed.
        if (adaptee.isDiskSelected()) {
          adaptee.showDiskSelected(false);
          createVolDiskModel.removeDisk(adaptee.disk);
        }
        else if (adaptee.disk.getFreeExtentSize() > 0) {
          // Only a disk with free extent space can be added, which keeps rows with no space out of
          // the tables.
          adaptee.showDiskSelected(true);
          createVolDiskModel.addDisk(adaptee.disk);
        }
      }
      else if (funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.
          getProperty(
              "Extend_Volume_Pane"))) {
        // Mirrors the create-tab toggle, but updates the extend table and its running total.
        if (adaptee.isDiskSelected()) {
          adaptee.showDiskSelected(false);
          extendVolDiskModel.removeDisk(adaptee.disk);
        }
        else if (adaptee.disk.getFreeExtentSize() > 0) {
          adaptee.showDiskSelected(true);
          extendVolDiskModel.addDisk(adaptee.disk);
        }
      }
    }
  }
}

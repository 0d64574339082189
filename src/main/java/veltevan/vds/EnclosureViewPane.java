/*
 * Shows a storage system's drives as one tab per enclosure, each a grid of tray icons in a JTable
 * that can be rotated in 90-degree steps. reInit or updateView must run before any drive method:
 * they build the index map, place drives into the disks array by tab, row and column, and then
 * call init, which builds the rotated arrow icons, the tabs and the tables. Selection and colour
 * live on the VdsDrive objects, so the select and view-mode methods only set those flags, and the
 * cell renderer reads them together with mode when it paints each tray.
 */
package veltevan.vds;

import jalterix.data.VdsDrive;
import jalterix.data.VdsLun;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import veltevan.MainFrame;
import veltevan.VdsMainFrame;

import tool.Tool;

public class EnclosureViewPane extends JPanel {
  MyTableCellRender tableRender;
  DefDriveTableInputAdapter defAdapter;
  /**
   * Grid of drives indexed [tab][row][column] in unrotated order; every cell holds a drive, either
   * a real one or a placeholder added by drives2Array.
   */
  VdsDrive[][][] disks;

  JTabbedPane jTabbedPane = new JTabbedPane();
  JPanel[] frontPanes;
  JTable[] driveTables;
  JPanel[] drivePanes;
  MyTableModel[] tableModels;
  String[] tabTitle;

  PaneLayout paneLayout1 = new PaneLayout();
  FlowLayout flayViewPane = new FlowLayout();
  /**
   * Paint mode: 0 to 3 are set through setDriveGroup, while 4 and 5 make the renderer print the
   * drive index or slot number on each tray.
   */
  int mode = 0;
  /**
   * Only ever cleared here, so setDriveGroup returns its size after clearing.
   */
  HashMap groupMap = new HashMap();
  VdsMainFrame parent;
  /**
   * When false, the renderer never draws the cyan selection outline, and mode 1 no longer marks
   * LUN drives as selected.
   */
  public boolean showSelected = true;
  /**
   * Read by the default click adapter: when false, a click clears all other selections before
   * toggling the clicked drive.
   */
  public boolean multiSelected = false;
  TitledBorder titledBorder1;
  MouseInputAdapter mouseInputAdapter;
  int diskDirection;
  /**
   * Rotation in degrees last applied to each tab's table; compared with rotate_angel to decide
   * whether a table must be rebuilt.
   */
  int[] angel;
  /**
   * Requested rotation per tab, always a multiple of 90 from 0 to 270; dividing by 90 gives the
   * index into biDir and the tray image direction.
   */
  int[] rotate_angel;
  int maxColor = 0;
  JLabel[] labDir;
  /**
   * The rotate-arrow image turned by 0, 90, 180 and 270 degrees, built in init and picked by
   * rotation index.
   */
  BufferedImage[] biDir = new BufferedImage[4];
  VdsSystem selVds;

  /**
   * Only sets up the empty tab pane and picks the first VdsSystem; disks and the tables stay null
   * until reInit or updateView runs. Any exception is printed rather than thrown, which leaves a
   * partly built pane.
   */
  public EnclosureViewPane(VdsMainFrame parent) {
    try {
      this.parent = parent;
      maxColor = parent.desk.imgTray.length - 1;
      defAdapter = new DefDriveTableInputAdapter();
      selVds = (VdsSystem) parent.vds.vdss.get(0);
      jbInit();
    } catch (Exception e) {
      Tool.printDebugMsg(e.toString());
      e.printStackTrace();
    }
  }

  /**
   * Builds selVds.indexMap only when rule1 is at most 3; for larger values the existing map is
   * kept. Each tab gets a numOfRow by numOfCol int grid, which ViewConfigPane then fills with slot
   * numbers or list indices.
   */
  public void initIndexMap() {
    if (selVds.rule1 <= 3) {
      selVds.indexMap = new int[selVds.numOfTab][][];
      for (int i = 0; i < selVds.indexMap.length; i++) {
        selVds.indexMap[i] = new int[selVds.numOfRow[i]][selVds.numOfCol[i]];
      }
      int firstSlot = 0;
      // Sorting a copy leaves the order of selVds.drives untouched, and drives2Array relies on
      // that order when sortType is not 1.
      ArrayList list = new ArrayList(selVds.drives);
      // sort type 1: map drives by slot number, starting at the lowest slot
      if (selVds.sortType == 1) {
        Collections.sort(list, new Comparator() {
        	public int compare(Object o1, Object o2) {
        		return ((VdsDrive)o1).getSlotNumber()-((VdsDrive)o2).getSlotNumber(); 
        	}
        });
        // After the ascending sort the first element has the lowest slot number, so numbering
        // starts there; with drive slots 4, 5 and 6 the map begins at 4 instead of 0.
        firstSlot = ((VdsDrive)list.get(0)).getSlotNumber();
      }
      // Passing -1 for the position gives the starting cell, and fillMap writes ascending numbers
      // from there along the path set by rule1 and rule2.
      int pos[] = ViewConfigPane.getNextMapPosition(selVds.indexMap, selVds.rule1, selVds.rule2, -1, -1, -1);
      ViewConfigPane.fillMap(selVds.indexMap, selVds.rule1, selVds.rule2, firstSlot, pos[0], pos[1], pos[2]);
      }
  }
  public void addTransferHandler(TransferHandler th) {
    for (int i = 0; i < driveTables.length; i++) {
      driveTables[i].setTransferHandler(th);
    }
  }

  public void addMouseListenerOnDrives(MouseInputAdapter mouseInputAdapter) {
    for (int i = 0; i < driveTables.length; i++) {
      addMouseListenerOnDrives(mouseInputAdapter, i);
    }
  }

  /**
   * Removing the listener before adding it keeps one registration per table, so repeated calls
   * from refresh and rotation do not make a click fire twice.
   */
  public void addMouseListenerOnDrives(MouseInputAdapter mouseInputAdapter, int index) {
    this.mouseInputAdapter = mouseInputAdapter;
    if (driveTables[index] != null) {
      driveTables[index].removeMouseListener(mouseInputAdapter);
      driveTables[index].addMouseListener(mouseInputAdapter);
    }
  }

  public int getNumOfViews() {
    return disks.length;
  }

  /**
   * An index of -1 or one past the last tab falls back to the tab currently shown.
   */
  public void repaintDriveTable(int tabIndex) {
    if (tabIndex == -1||tabIndex>=jTabbedPane.getTabCount()) {
      tabIndex = jTabbedPane.getSelectedIndex();
    }
    driveTables[tabIndex].repaint();
  }
  /**
   * A model slot that was never built is null; catching the exception skips it so the remaining
   * tables still refresh and get their listener.
   */
  public void refresh() {
    for (int i = 0; i < tableModels.length; i++) {
      try {
        tableModels[i].fireTableDataChanged();
      } catch (NullPointerException ex) {
      }
      addMouseListenerOnDrives(mouseInputAdapter, i);
    }
  }

  public void setViewMode(int mode) {
    this.mode = mode;
    // modes 4 and 5 keep the current drive colouring
    if (mode != 4 && mode != 5) {
      setDriveGroup(mode, null);
    }
  }
  /**
   * Unlike the one-argument form this always recolours, and mode 3 needs a non-null lun because it
   * reads its ID.
   */
  public void setViewMode(int mode, VdsLun lunw) {
    this.mode = mode;
    setDriveGroup(mode, lunw);
  }

  public void setViewTab(int tabIndex) {
    this.jTabbedPane.setSelectedIndex(tabIndex);
  }

  /**
   * Clears colour as well as selection, so any grouping colour from setDriveGroup is lost too.
   */
  public void unSelectedAllDrives() {
    for (int i = 0; i < disks.length; i++) {
      for (int j = 0; j < disks[i].length; j++) {
        for (int k = 0; k < disks[i][j].length; k++) {
          disks[i][j][k].selected = false;
          disks[i][j][k].color = 0;
        }
      }
    }
  }

  /**
   * Matches on slot number wrapped as Integer, so the list must hold Integer values; colour is
   * left unchanged here.
   */
  public void unSelectedDrives(ArrayList diskIDs) {
    for (int i = 0; i < disks.length; i++) {
      for (int j = 0; j < disks[i].length; j++) {
        for (int k = 0; k < disks[i][j].length; k++) {
          if (diskIDs.contains(new Integer(disks[i][j][k].getSlotNumber()))) {
            disks[i][j][k].selected = false;
          }
        }
      }
    }
  }

  /**
   * Fills disks from the index map: a negative entry means an empty position, and any other entry
   * is a slot number when sortType is 1 or a position in selVds.drives otherwise. Each tab's
   * column count is taken from its first row, so every tab needs at least one row and rows of
   * equal length.
   */
  private void drives2Array(VdsSystem selVds, int[][][] indexMap, int sortType) {

    ArrayList diskLst = selVds.drives;

    // Both rotation arrays start at zero, so every rebuilt view is unrotated and each mapped drive
    // gets diskDirection 0.
    rotate_angel = new int[indexMap.length];
    angel = new int[indexMap.length];
    disks = new VdsDrive[indexMap.length][][];
    for (int i = 0; i < disks.length; i++) {
      disks[i] = new VdsDrive[indexMap[i].length][indexMap[i][0].length];
    }

    VdsDrive selDrive = null;
    for (int k = 0; k < disks.length; k++) {
      diskDirection = (int)Math.floor(rotate_angel[k] / 90);
      for (int i = 0; i < disks[k].length; i++) {
        for (int j = 0; j < disks[k][i].length; j++) {
          if(indexMap[k][i][j]<0){
            selDrive = null;
          }else{
            if (sortType == 1) {
              selDrive = selVds.getDriveBySlot(indexMap[k][i][j]);
            }
            else {
              // An index past the end of the drive list leaves the cell empty instead of throwing;
              // with three drives, entry 5 becomes a placeholder.
              if (diskLst.size() > indexMap[k][i][j]) {
                selDrive = (VdsDrive) diskLst.get(indexMap[k][i][j]);
              }else{
                selDrive = null;
              }
            }
          }
          if (selDrive != null) {
            selDrive.diskDirection = diskDirection;
            disks[k][i][j] = selDrive;
            // Marks the drive as placed in the grid; drives never reached keep whatever isMap
            // value they already had.
            selDrive.isMap = true;
          }
        }
      }
    }
    // fill unmapped positions with placeholder drives
    for (int k = 0; k < disks.length; k++) {
      for (int i = 0; i < disks[k].length; i++) {
        for (int j = 0; j < disks[k][i].length; j++) {
          if (disks[k][i][j] == null) {
            // The placeholder carries the map value, including a negative one, so the renderer and
            // the index and slot searches still find an object in every cell.
            disks[k][i][j] = new VdsDrive(selVds, indexMap[k][i][j]);
          }
        }
      }
    }
  }

  /**
   * Recolours every drive for the mode. Mode 0 clears colour; mode 1 colours drives that hold a
   * LUN and, with showSelected, selects them without deselecting the rest; mode 2 colours drives
   * with a non-zero size, status 1 and a free extent; mode 3 adds that the drive is not already in
   * the given LUN. Any other mode leaves all drives unchanged.
   */
  private int setDriveGroup(int mode, VdsLun lun) {
    groupMap.clear();
    for (int k = 0; k < disks.length; k++) {
      for (int i = 0; i < disks[k].length; i++) {
        for (int j = 0; j < disks[k][i].length; j++) {
          if (mode == 0) {
            disks[k][i][j].color = 0;
          }
          else if (mode == 1) {
            if (disks[k][i][j].hasLun()) {
              disks[k][i][j].color = 1;
              if (this.showSelected) {
                disks[k][i][j].selected = true;
              }
            }
            else {
              disks[k][i][j].color = 0;
            }
          }
          else if (mode == 2) {
            if (disks[k][i][j].getSize() == 0 ||
                disks[k][i][j].getStatus() != 1 ||
                !disks[k][i][j].hasFreeExtent()) {
              disks[k][i][j].color = 0;
            }
            else {
              disks[k][i][j].color = 1;
            }
          }
          else if (mode == 3) {
            if (disks[k][i][j].getSize() == 0 ||
                disks[k][i][j].getStatus() != 1 ||
                !disks[k][i][j].hasFreeExtent() ||
                disks[k][i][j].isLunMember(lun.getID())) {
              disks[k][i][j].color = 0;
            }
            else {
              disks[k][i][j].color = 1;
            }
          }
        }
      }
    }
    return groupMap.size();
  }

  /**
   * Toggles the clicked drive and gives the same selected state to every drive in the given LUN,
   * or in the drive's first LUN when none is given; a drive with no LUN toggles alone.
   */
  private void selectGroup(VdsDrive selectedDrive, byte[] LunID) {

    selectedDrive.selected = !selectedDrive.selected;
    if (LunID == null) {
      byte[][] LunIds = selectedDrive.getLunIds();
      if (LunIds.length > 0) {
        LunID = LunIds[0];
      }
    }
    if (LunID != null) {
      for (int k = 0; k < disks.length; k++) {
        for (int i = 0; i < disks[k].length; i++) {
          for (int j = 0; j < disks[k][i].length; j++) {
            if (disks[k][i][j].isLunMember(LunID)) {
              disks[k][i][j].selected =
                  selectedDrive.selected;
            }

          }
        }
      }
    }
  }

  /**
   * Sets the selected flag on the drive with this index and clears its colour. When wisedown and
   * setted are both true every other drive is deselected too. Returns the tab of the last match,
   * or 0 when no drive has the index.
   */
  public int setSelectedByIndex(int index,boolean setted,boolean wisedown) {
    int selecetTabIndex=0;
    for (int k = 0; k < disks.length; k++) {
      for (int i = 0; i < disks[k].length; i++) {
        for (int j = 0; j < disks[k][i].length; j++) {
          if (disks[k][i][j].index == index) {
            disks[k][i][j].selected = setted;
            disks[k][i][j].color = 0;
            selecetTabIndex=k;
          }else if(wisedown&&setted){//-- 设置为单选
            disks[k][i][j].selected=false;
            disks[k][i][j].color=0;
          }
        }
      }
    }
    return selecetTabIndex;
  }

  /**
   * Exclusive selection: the drive in this slot is selected and coloured, and every other drive,
   * placeholders included, is cleared.
   */
  public void setSelectedBySlot(int slotNum) {
    for (int k = 0; k < disks.length; k++) {
      for (int i = 0; i < disks[k].length; i++) {
        for (int j = 0; j < disks[k][i].length; j++) {
          if (disks[k][i][j].getSlotNumber() == slotNum) {
            disks[k][i][j].selected = true;
            disks[k][i][j].color =1;
          }else{
            disks[k][i][j].selected = false;
            disks[k][i][j].color =0;
          }
        }
      }
    }
  }

  /**
   * Additive form of setSelectedBySlot: other drives keep their current selection and colour.
   */
  public void setMuitiSelectedSlot(int slotNum) {
    for (int k = 0; k < disks.length; k++) {
      for (int i = 0; i < disks[k].length; i++) {
        for (int j = 0; j < disks[k][i].length; j++) {
          if (disks[k][i][j].getSlotNumber() == slotNum) {
            disks[k][i][j].selected = true;
            disks[k][i][j].color =1;
          }
        }
      }
    }
  }
  public void setSelectedByLUN(byte[] LunID) {
    // Walking tabs from last to first means the final setViewTab call lands on the lowest tab
    // holding a member; with members in tabs 2 and 0 the view ends on tab 0.
    for (int k = disks.length - 1; k >= 0; k--) {
      for (int i = disks[k].length - 1; i >= 0; i--) {
        for (int j = disks[k][i].length - 1; j >= 0; j--) {
          if (disks[k][i][j].isLunMember(LunID)) {
            disks[k][i][j].selected = true;
            disks[k][i][j].color =1;
            setViewTab(k);
          }
          else {
            disks[k][i][j].selected = false;
            disks[k][i][j].color =0;
          }

        }
      }
    }
  }

  /**
   * Rebuilds all tabs from disks, so it must run after drives2Array. New model and table arrays
   * are made here, which makes initTableModel create a new JTable for each tab instead of reusing
   * one.
   */
  private void init() {
    for (int i = 0; i < 4; i++) {
      ImageIcon tmpIcon = parent.getImageIcon("enclosureRotate");
      BufferedImage bi = new BufferedImage(tmpIcon.getIconWidth(),
                                           tmpIcon.getIconHeight(),
                                           BufferedImage.TYPE_INT_RGB);
      Graphics2D g2D = bi.createGraphics();
      g2D.drawImage(tmpIcon.getImage(), 0, 0, null);
      // Only sets the clear colour for later clearRect calls; it does not fill the image, which is
      // drawn at full size anyway.
      g2D.setBackground(parent.secondBackground);

      ParameterBlock pb = new ParameterBlock();
      pb.addSource(bi);
      pb.add(0f);
      pb.add(0f);
      // Turns i quarter turns into radians for the JAI Rotate operation, which turns around the
      // point given by the two zero parameters; i = 1 gives about 1.5708.
      pb.add( (float) (i * 90 * Math.PI / 180));
      // Nearest-neighbour sampling copies pixel values unchanged instead of blending them.
      pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST)); //图像插值模式一个是最近临插值法。还有一种双线性插值。
      RenderedOp op = JAI.create("Rotate", pb, null);
      biDir[i] = op.getAsBufferedImage();
    }

    tableRender = new MyTableCellRender();

    tableModels = new MyTableModel[disks.length];
    labDir = new JLabel[disks.length];
    Vector tableTitleVec = new Vector(disks.length);
    for (int i = 0; i < disks.length; i++) {
      tableTitleVec.addElement("Enclosure(" + i + ")");
    }
    tabTitle = new String[tableTitleVec.size()];
    tableTitleVec.toArray(tabTitle);
    jTabbedPane.removeAll();
    driveTables = new JTable[disks.length];
    frontPanes = new JPanel[disks.length];
    drivePanes = new JPanel[disks.length];
    for (int i = 0; i < disks.length; i++) {
      JPanel enclosureJP = new JPanel();
      enclosureJP.setBackground(parent.secondBackground);
      enclosureJP.setLayout(new BorderLayout(5, 5));

      frontPanes[i] = new JPanel();
      frontPanes[i].setLayout(new BorderLayout(0, 0));
      frontPanes[i].setBackground(MainFrame.frontViewBackground);

      drivePanes[i] = new JPanel();
      drivePanes[i].setLayout(new VerticalFlowLayout(1, false, false));
      drivePanes[i].setBackground(MainFrame.frontViewBackground);

      initTableModel(i);
      enclosureJP.add(frontPanes[i], java.awt.BorderLayout.WEST);
      // The pane's ancestor event reapplies any pending rotation and refreshes the arrow icon when
      // the pane is added to a displayed hierarchy.
      drivePanes[i].addAncestorListener(new
                                        EnclosureViewPane_frontPane_ancestorAdapter(this));
      labDir[i] = new JLabel();
      labDir[i].setBackground(parent.secondBackground);
      labDir[i].setIcon(new ImageIcon(biDir[0]));
      labDir[i].addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          labRotate_mouseClicked(e);
        }
      });
      enclosureJP.add(labDir[i], java.awt.BorderLayout.CENTER);
      jTabbedPane.add(enclosureJP, tabTitle[i]);
    }
  }

  /**
   * Order matters: the index map must exist before drives are placed, init sizes its arrays from
   * disks, and clearing selection last resets colours left over from the earlier view.
   */
  public void reInit(VdsSystem selVds){
    this.selVds=selVds;
    initIndexMap();
    drives2Array(this.selVds, this.selVds.indexMap, this.selVds.sortType);
    init();
    unSelectedAllDrives();
  }
  /**
   * Uses a caller-supplied map instead of rebuilding selVds.indexMap. Mode becomes 4 for sortType
   * 0, so trays show drive indices, and 5 for sortType 1, so they show slot numbers. The selected
   * tab is restored only if that many tabs still exist.
   */
  public void updateView(VdsSystem selVds, int[][][] indexMap, int sortType) {
    this.selVds=selVds;
    mode = sortType + 4;
    drives2Array(this.selVds, indexMap, sortType);
    int selectedIndex = jTabbedPane.getSelectedIndex();
    init();
    if (selectedIndex < jTabbedPane.getTabCount()) {
      jTabbedPane.setSelectedIndex(selectedIndex);
    }
    unSelectedAllDrives();
  }

  void jbInit() throws Exception {
    titledBorder1 = new TitledBorder("");
    jTabbedPane.setBackground(parent.secondBackground);
    jTabbedPane.setFont(new Font("SansSerif", Font.BOLD, 15));
    jTabbedPane.setForeground(SystemColor.textHighlight);
    jTabbedPane.setAlignmentY( (float) 0.5);
    this.setLayout(paneLayout1);
    this.setBackground(MainFrame.mainBackground);
    this.add(jTabbedPane,
             new PaneConstraints("jTabbedPane", "jTabbedPane", PaneConstraints.ROOT,
                                 0.5f));
  }

  /**
   * Each click adds a quarter turn to the shown tab, wrapping 270 back to 0, then reuses the
   * ancestor handler to rebuild only the tables whose rotation changed.
   */
  void labRotate_mouseClicked(MouseEvent e) {
    int selectIndex = jTabbedPane.getSelectedIndex();
    rotate_angel[selectIndex] = (rotate_angel[selectIndex] + 90) % 360;
    frontPane_ancestorAdded(null);

  }

  /**
   * Rebuilding is skipped when the requested and applied angles match, so showing a tab again does
   * not redo its table. The listener is attached again because the rebuild may have made a new
   * table.
   */
  void frontPane_ancestorAdded(AncestorEvent e) {
    for (int i = 0; i < disks.length; i++) {
      if (rotate_angel[i] != angel[i]) {
        angel[i] = rotate_angel[i];
        initTableModel(i);
        addMouseListenerOnDrives(mouseInputAdapter, i);
      }
      // Integer division gives 0 to 3; with rotate_angel 270 the label shows biDir[3].
      int dir = (int)Math.floor(rotate_angel[i] / 90);
      if (labDir[i] != null) {
        labDir[i].setIcon(new ImageIcon(biDir[dir]));
      }
    }

    this.revalidate();
    this.repaint();
  }

  /**
   * Builds or refreshes one tab's table from disks[index], turned by the tab's requested rotation.
   * At 90 or 270 degrees the tray image's width and height swap, so columns take the image height
   * and rows the image width.
   */
  void initTableModel(int index) {
    int width = parent.desk.imgTrayEmpty[0].getIconWidth();
    int hight = parent.desk.imgTrayEmpty[0].getIconHeight();
    int angle = (rotate_angel[index] / 90) % 4;
    int cellWidth;
    int rowHeight;
    if (angle == 0 || angle == 2) {
      cellWidth = width;
      rowHeight = hight;
    }
    else {
      cellWidth = hight;
      rowHeight = width;
    }
    if (disks[index] != null && disks[index].length > 0) {
      VdsDrive[][] newDiskes = (VdsDrive[][]) null;
      int dir = (int)Math.floor(rotate_angel[index] / 90);
      switch (dir) {
        case 0:
          newDiskes = disks[index];
          for (int i = 0; i < disks[index].length; i++) {
            for (int j = 0; j < disks[index][i].length; j++) {
              disks[index][i][j].diskDirection = angle;
            }
          }
          break;
        case 1:
          // Quarter turn clockwise: a 2-row by 3-column grid becomes 3 by 2, cell (0,0) moves to
          // (0,1) and cell (1,2) moves to (2,0).
          newDiskes = new VdsDrive[disks[index][0].length][disks[index].length];
          for (int i = 0; i < disks[index].length; i++) {
            for (int j = 0; j < disks[index][i].length; j++) {
              newDiskes[j][disks[index].length - 1 - i] = disks[index][i][j];
              disks[index][i][j].diskDirection = angle;
            }
          }
          break;
        case 2:
          // Half turn keeps the shape and mirrors both axes: in a 2 by 3 grid cell (0,0) moves to
          // (1,2).
          newDiskes = new VdsDrive[disks[index].length][disks[index][0].length];
          for (int i = 0; i < disks[index].length; i++) {
            for (int j = 0; j < disks[index][i].length; j++) {
              newDiskes[disks[index].length - 1 - i][disks[index][0].length - 1 - j] =
                  disks[index][i][j];
              disks[index][i][j].diskDirection = angle;
            }
          }
          break;
        case 3:
          // Quarter turn counter-clockwise: in a 2 by 3 grid cell (0,0) moves to (2,0) and cell
          // (1,2) moves to (0,1).
          newDiskes = new VdsDrive[disks[index][0].length][disks[index].length];
          for (int i = 0; i < disks[index].length; i++) {
            for (int j = 0; j < disks[index][i].length; j++) {
              newDiskes[disks[index][0].length - 1 - j][i] = disks[index][i][j];
              disks[index][i][j].diskDirection = angle;
            }
          }
          break;
      }
      if (tableModels[index] != null) {
        // The first row of drives serves as the column identifiers, so only its length matters and
        // it sets the column count.
        tableModels[index].setDataVector(newDiskes, newDiskes[0]);
        tableModels[index].fireTableDataChanged();
      }
      else {
        tableModels[index] = new MyTableModel(newDiskes, newDiskes[0]);
        driveTables[index] = new JTable(tableModels[index]);
      }
      driveTables[index].setCellSelectionEnabled(true);
      driveTables[index].setRowHeight(rowHeight);
      DefaultTableColumnModel dtcm = (DefaultTableColumnModel)
          driveTables[index].getColumnModel();
      // Fixing preferred, minimum and maximum width to one value stops the table from stretching
      // cells away from the tray image size.
      for (int i = 0; i < dtcm.getColumnCount(); i++) {
        TableColumn tc = dtcm.getColumn(i);
        tc.setCellRenderer(tableRender);
        tc.setPreferredWidth(cellWidth);
        tc.setMaxWidth(cellWidth);
        tc.setMinWidth(cellWidth);
      }
    }

    // Puts the table straight into the pane without a scroll pane or header, so the pane shows
    // only the tray grid.
    if (driveTables[index] != null) {
      drivePanes[index].removeAll();
      drivePanes[index].add(driveTables[index]);
      frontPanes[index].removeAll();
      frontPanes[index].add(drivePanes[index], BorderLayout.CENTER);
    }

  }

  class MyTableCellRender
      extends DefaultTableCellRenderer {
    /**
     * Set at the start of each render call and read by drawNumber, so drawNumber must only run
     * after it is assigned.
     */
    VdsDrive cellDrive;

    public MyTableCellRender() {
    }

    /**
     * Status -1 draws an empty tray with a "Not Used" tip, and status 0 draws an empty tray,
     * outlined when selected, with an "Unknown Drive" tip. Other drives use imgTray indexed by
     * colour, direction and view status, outlined when selected, numbered in modes 4 and 5, and
     * with a hot spare always given colour 0 when neither applies.
     */
    public Component getTableCellRendererComponent(
        JTable tab, Object o, boolean isSelected, boolean hasFocus, int row,
        int col) {
      cellDrive = (VdsDrive) o;
      this.setToolTipText(getInfoString(cellDrive));
      if (cellDrive.getStatus() == -1) {
        this.setIcon(parent.desk.imgTrayEmpty[cellDrive.diskDirection]);
        setToolTipText("Not Used");
      }else if (cellDrive.getStatus() == 0) {
        this.setIcon(cellDrive.selected && showSelected ?
                     drawSelected(parent.desk.imgTrayEmpty[cellDrive.diskDirection]) :
                     parent.desk.imgTrayEmpty[cellDrive.diskDirection]);
        setToolTipText("Unknown Drive");
      }
      else if (cellDrive.selected && showSelected) {
        // modes 4 and 5 draw the index or slot number on the tray
        if (mode == 4 || mode == 5){
          this.setIcon(drawNumber(drawSelected(parent.desk.imgTray[cellDrive.color][
                  cellDrive.diskDirection][cellDrive.getViewStatus()])));
        }else{
          this.setIcon(drawSelected(parent.desk.imgTray[cellDrive.color][
                                        cellDrive.diskDirection][cellDrive.getViewStatus()]));
        }
      }
      else {
        if (mode == 4 || mode == 5){
          this.setIcon(drawNumber(parent.desk.imgTray[cellDrive.color][
                                  cellDrive.diskDirection][cellDrive.getViewStatus()]));
          }
        else{
          if(cellDrive.isHotSpare()&&cellDrive.getStatus() > 0){
            this.setIcon(parent.desk.imgTray[0][cellDrive.diskDirection][cellDrive.getViewStatus()]);
          }else{
            this.setIcon(parent.desk.imgTray[cellDrive.color][cellDrive.diskDirection][cellDrive.getViewStatus()]);
          }
        }
      }
      // The base renderer still applies the table's selection and focus styling to this label,
      // which now carries the chosen icon and tooltip.
      return super.getTableCellRendererComponent(tab, o, isSelected, hasFocus,row, col);
    }

    /**
     * Copies the icon and prints the number in bold italic yellow, centred across the width with
     * its baseline 4 pixels above the bottom; on a 40-pixel tray a 10-pixel-wide number starts at
     * x = 15. Any mode other than 4 or 5 prints an empty string.
     */
    ImageIcon drawNumber(ImageIcon icon) {
      int width = icon.getIconWidth();
      int hight = icon.getIconHeight();
      BufferedImage img = new BufferedImage(width, hight,
                                            BufferedImage.TYPE_INT_RGB);
      Graphics g2D = img.getGraphics();
      g2D.drawImage(icon.getImage(), 0, 0, null);
      String indexNumStr = "";
      if (mode == 4){
        indexNumStr = String.valueOf(cellDrive.index);
      } else if (mode == 5) {
        indexNumStr = String.valueOf(cellDrive.getSlotNumber());
      }
      g2D.setColor(Color.YELLOW);
      g2D.setFont(new Font("dialog", Font.BOLD | Font.ITALIC, 13));
      g2D.drawString(indexNumStr,
                     (width - g2D.getFontMetrics().stringWidth(indexNumStr)) / 2,
                     hight - 4);
      return new ImageIcon(img);
    }

    /**
     * Two nested one-pixel cyan rectangles inset by 2 and 3 pixels; on a 40-pixel-wide tray the
     * outer one spans x = 2 to 37 and the inner one x = 3 to 36.
     */
    ImageIcon drawSelected(ImageIcon icon) {
      int width = icon.getIconWidth();
      int hight = icon.getIconHeight();
      BufferedImage img = new BufferedImage(width, hight,
                                            BufferedImage.TYPE_INT_RGB);
      Graphics g2D = img.getGraphics();
      g2D.drawImage(icon.getImage(), 0, 0, null);
      g2D.setColor(Color.CYAN);
      g2D.drawRect(2, 2, width - 5, hight - 5);
      g2D.drawRect(3, 3, width - 7, hight - 7);
      return new ImageIcon(img);
    }

    /**
     * Size is shown only for a status above 0; shifting right by 20 divides by 1,048,576, so
     * 1,073,741,824 reads as 1024 MB.
     */
    public String getInfoString(VdsDrive disk) {
      String infoStr =
          "<html>Index:" + disk.index +  ", " + disk.getName() + "<br>";
      infoStr += "Slot:" + disk.getSlotNumber()+ ", Status:" +
          disk.getStatusString();
      if (disk.getStatus() > 0) {
        infoStr += ", Size:" + (disk.getSize() >> 20) + " MB";
      }
      return infoStr + "</html>";
    }
  }

  class MyTableModel
      extends DefaultTableModel {
    public MyTableModel(Object[][] dataVector, Object[] columnIdentifiers) {
      super(dataVector, columnIdentifiers);
    }

    /**
     * Returning false keeps clicks from opening a cell editor over the tray icons.
     */
    public boolean isCellEditable(int row, int column) {
      return false;
    }

  }

  class DefDriveTableInputAdapter
      extends MouseInputAdapter {

    /**
     * Only the left button changes selection. The old state is read before any clearing, because
     * clearing first would make a click on an already selected drive select it again instead of
     * deselecting it.
     */
    public void mouseClicked(MouseEvent e) {
      JTable selectedTab = (JTable) e.getSource();

      int row = selectedTab.rowAtPoint(new Point(e.getX(), e.getY()));
      int col = selectedTab.columnAtPoint(new Point(e.getX(), e.getY()));
      if (e.getButton() == MouseEvent.BUTTON1) {
        VdsDrive selectedDrive = (VdsDrive) selectedTab.getValueAt(row, col);
        boolean oldisSelected=selectedDrive.selected;
        if(!multiSelected){
          unSelectedAllDrives();
        }
        selectedDrive.selected = !oldisSelected;

        selectedTab.repaint();
      }
    }
  }

  /**
   * Forwards only ancestorAdded to the pane; move and remove events are ignored.
   */
  class EnclosureViewPane_frontPane_ancestorAdapter
      implements AncestorListener {
    EnclosureViewPane adaptee;
    EnclosureViewPane_frontPane_ancestorAdapter(EnclosureViewPane adaptee) {
      this.adaptee = adaptee;
    }
    public void ancestorAdded(AncestorEvent e) {
      adaptee.frontPane_ancestorAdded(e);
    }

    public void ancestorMoved(AncestorEvent e) {
    }

    public void ancestorRemoved(AncestorEvent e) {
    }
  }

}

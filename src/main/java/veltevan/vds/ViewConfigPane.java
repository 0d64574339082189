/*
 * Builds a panel that loads one storage system, chosen in a combo box, into a read-only drive
 * table and an enclosure view, and lets the user lay drive numbers out over enclosures, rows and
 * columns. The layout lives in shared fields: the indexMap grid, the per-enclosure numOfRow and
 * numOfCol, and rule1, rule2 and sortType. View fills indexMap from the fill rules and redraws the
 * enclosure view. Dragging a drive row into the enclosure view edits single cells and switches the
 * first rule to Manual. Apply copies the fields into the selected system and rewrites its keys in
 * a properties file. Every action reads selVds, so a system must be loaded through initSysSelView
 * first.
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
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.message.JOptionPanel;
import veltevan.view.layout.PanelTitle;

public class ViewConfigPane
    extends JPanel
    implements SetTextCall {
  /**
   * Root label for the navigation tree; NaviTreeSelectionListener compares a clicked node's user
   * object with the same property text to decide whether to show this panel.
   */
  DefaultMutableTreeNode rootNode;
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
  PanelTitle title;
  PanelTitle driveTitle;
  PanelTitle partsTitle;
  PanelTitle viewTitle;
  VdsMainFrame parent;
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JPanel jPanel5 = new JPanel();
  JComboBox systemCbx = new JComboBox();
  VdsSystem selVds;
  VdsDrive selDrive;
  PaneLayout paneLayout1 = new PaneLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTable driveTable;
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel3 = new JPanel();
  MyTableCellRender tableRender = new MyTableCellRender();
  JButton applyBut = new JButton();
  JButton viewBut = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel viewSelByLab = new JLabel();
  JLabel viewOp1Lab = new JLabel();
  JLabel viewOp2Lab = new JLabel();
  JLabel tabCountLab = new JLabel();
  JLabel colCountLab = new JLabel();
  JLabel rowCountLab = new JLabel();
  JLabel tabSelLab = new JLabel();
  JTextField tabCountTxt = new JTextField(5);
  JTextField colCountTxt = new JTextField(5);
  JTextField rowCountTxt = new JTextField(5);
  JComboBox viewSelByCbx = new JComboBox();
  JComboBox tabSelCbx = new JComboBox();
  JComboBox viewOp1Cbx = new JComboBox();
  JComboBox viewOp2Cbx = new JComboBox();
  JOptionPanel msg;
  JScrollPane jScrollPane2 = new JScrollPane();
  /**
   * Enclosure view that draws indexMap as tabbed grids; it is rebuilt on each reload or layout
   * change, so the mouse listener and transfer handler are attached again after every rebuild.
   */
  EnclosureViewPane drivePane;
  /**
   * Shared click handler for the drive cells inside drivePane; it mirrors a click into a
   * driveTable row selection.
   */
  DriveMouseAction blockAction = new DriveMouseAction();
  /**
   * One handler serves both driveTable as the drag source and drivePane's tables as drop targets,
   * so its source and selDrive fields carry the dragged drive between export and import.
   */
  TableTransferHandler transfer = new TableTransferHandler();
  /**
   * Set to false while a drag is running so that a row selection does not switch the visible
   * enclosure tab under the drop point.
   */
  boolean canChangeTab = true;
  /**
   * 0 numbers cells by drive index and 1 by slot number, matching the positions in viewSelByCbx.
   */
  int sortType = 0;
  /**
   * Index into viewOp1Cbx: 0 to 3 are directional fill rules and 4 is Manual. rule2 is an index
   * into whichever two-item list viewOp2Cbx holds at that moment.
   */
  int rule1;
  int rule2;
  /**
   * Enclosure count; numOfRow and numOfCol need at least this many entries because
   * viewBut_actionPerformed sizes each enclosure from them.
   */
  int numOfTab = 1;
  int[] numOfRow;
  int[] numOfCol;
  /**
   * Layout grid addressed as [enclosure][row][column]; each cell holds a drive index or slot
   * number, or -1 after a drag moves a value out of it.
   */
  int[][][] indexMap;
  /**
   * Used whenever the row or column field is zero or not a number.
   */
  static int DEF_COUNT = 4;
  static String DEF_COUNT_STR = "4";
  /**
   * Option groups chosen by the bit flags of setViewOpCbxStr: bit 1 gives the horizontal pair, bit
   * 2 the vertical pair and bit 4 Manual.
   */
  String viewOpStrs[][] = new String[][] {
                          {
                          "From Left to Right", "From Right to Left"},
                          {
                          "From Top to Bottom", "From Bottom to Top"},
                          {
                          "Manual"}};
  /**
   * msg is taken from the parent before the build so that the dialogs in applyBut_actionPerformed
   * can use it; any exception during setup is only printed, which leaves the panel partly built.
   */
  public ViewConfigPane(VdsMainFrame parent) {
    this.parent = parent;
    msg = parent.msg;
    try {
      // Created before jbInit because jbInit adds it to this panel.
      drivePane = new EnclosureViewPane(parent);
      jbInit();
      // Runs last, after every listener exists. Adding the first system to the empty combo box
      // selects it, and that fires systemCbx_actionPerformed, which loads the system.
      initSysSelCbx();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  public TreeSelectionListener getTreeSelectionListener() {
    return treeListener;
  }
  /**
   * Builds the widgets and wires their listeners. This panel stacks the title, the system
   * selector, the drive table, the enclosure view and the settings panel from top to bottom, and
   * the settings grid puts the rule combos in columns 0 and 1 and the count fields in columns 2
   * and 3.
   */
  void jbInit() throws Exception {
    rootNode = new DefaultMutableTreeNode(parent.getProperty(
        "ViewConfigPane_RootNode"));
    title = new PanelTitle(parent.getProperty("ViewConfigPane_Title").
                           replaceAll("#TARGET#", ""));
    viewTitle = new PanelTitle(parent.getProperty(
        "ViewInforTitle"));
    driveTitle = new PanelTitle(parent.getProperty("DriveInforTitle"));
    driveTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
    // A double-click on the drive title hides or shows the drive table's scroll pane; the parent's
    // content scroll pane is revalidated so the space is given back or taken again.
    driveTitle.addMouseListener(new MouseInputAdapter() {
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

    // Rows are display only; drive changes happen in the enclosure view or through the mark
    // methods.
    driveTable = new JTable() {
      public boolean isCellEditable(int r, int c) {
        return false;
      }

      public boolean getScrollableTracksViewportHeight() {
        // Only expand if the height assigned is greater than the
        // preferred height
        Component parent = getParent();
        if (parent instanceof JViewport) {
          return parent.getHeight() > getPreferredSize().height;
        }
        else {
          return false;
        }
      }
    };
    driveTable.getSelectionModel().setSelectionMode(
        ListSelectionModel.SINGLE_SELECTION);
    // Acts only on the final event of a selection change and ignores a cleared selection, so each
    // new row loads the drive once.
    driveTable.getSelectionModel().addListSelectionListener(new
        ListSelectionListener() {
      public void valueChanged(ListSelectionEvent evt) {
        if (evt.getValueIsAdjusting()) {
          return;
        }
        int selRow = driveTable.getSelectedRow();
        if (selRow == -1) {
          return;
        }
        initDriveSelView(selRow);
      }
    });
    // Allows a row to be dragged out as a string holding the drive's index, through
    // TableTransferHandler.
    driveTable.setDragEnabled(true);
    driveTable.setTransferHandler(transfer);
    JTableHeader tableHeader = driveTable.getTableHeader();
    tableHeader.setBackground(MainFrame.tableHeaderBackground);
    tableHeader.setForeground(MainFrame.tableHeaderForeground);
    driveTable.setBackground(MainFrame.tableRowBackground);
    driveTable.setForeground(MainFrame.tableRowForeground);
    driveTable.setSelectionBackground(MainFrame.selectedBackground);
    driveTable.setSelectionForeground(MainFrame.selectedForeground);
    this.setBackground(MainFrame.mainBackground);
    jPanel1.setBackground(MainFrame.mainBackground);
    jPanel2.setBackground(MainFrame.mainBackground);
    jPanel3.setBackground(MainFrame.mainBackground);
    jPanel1.setLayout(new BorderLayout());
    jPanel3.setLayout(gridBagLayout1);
    this.setLayout(verticalFlowLayout1);
    systemCbx.addActionListener(new ViewConfigPane_systemCbx_actionAdapter(this));
    jPanel5.setLayout(paneLayout1);
    jScrollPane1.setPreferredSize(new Dimension(250, 200));
    jScrollPane2.setPreferredSize(new Dimension(250, 70));
    applyBut.setText(parent.getProperty("ButApply"));
    viewBut.setText(parent.getProperty("ButView"));
    applyBut.addActionListener(new ViewConfigPane_applyBut_actionAdapter(this));
    viewBut.addActionListener(new ViewConfigPane_viewBut_actionAdapter(this));

    jPanel5.add(systemCbx, new PaneConstraints(
        "systemCbx", "systemCbx", "Root", 1.0f));
    jScrollPane1.getViewport().add(driveTable, null);
    viewSelByLab.setText("Select By:");
    viewSelByCbx.addItem("Index");
    viewSelByCbx.addItem("Slot");
    // Fills the second rule with whatever axis the first rule leaves free. Left/right rules (0, 1)
    // get the vertical pair and top/bottom rules (2, 3) get the horizontal pair, so rule2 0 always
    // means the first choice of that pair. Manual (4) disables the second rule.
    viewOp1Cbx.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int selId = viewOp1Cbx.getSelectedIndex();
        if (selId == -1) {
          return;
        }
        rule1 = viewOp1Cbx.getSelectedIndex();
        if (selId <= 1) {
          viewOp2Cbx.setEnabled(true);
          setViewOpCbxStr(viewOp2Cbx, 2);
        }
        else if (selId <= 3) {
          viewOp2Cbx.setEnabled(true);
          setViewOpCbxStr(viewOp2Cbx, 1);
        }
        else {
          viewOp2Cbx.setEnabled(false);
        }
      }
    });
    // 7 sets all three bits, so the first rule lists every option: indices 0 to 3 are directions
    // and 4 is Manual.
    setViewOpCbxStr(viewOp1Cbx, 7);
    viewOp1Lab.setText("1st. rule:");
    viewOp2Lab.setText("2nd. rule:");
    rowCountLab.setText("Number of Row:");
    colCountLab.setText("Number of Col:");
    tabCountLab.setText("Enclosure Count:");
    // Typing an enclosure count rebuilds the per-enclosure arrays. Removals that leave the field
    // empty are skipped, so clearing the field before typing a new number does not parse an empty
    // string.
    tabCountTxt.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent documentEvent) {
      }

      public void insertUpdate(DocumentEvent documentEvent) {
        initTabValue();
      }

      public void removeUpdate(DocumentEvent documentEvent) {
        if (tabCountTxt.getText().length() > 0) {
          initTabValue();
        }
      }

      // For example, entering 3 with an empty row field and a column field of 2 gives numOfRow
      // {4,4,4} and numOfCol {2,2,2}, and the enclosure index list becomes 0, 1, 2. Text that is
      // not a number is caught before any array is replaced, and a negative count fails while the
      // arrays are being created.
      public void initTabValue() {
        try {
          numOfTab = Integer.parseInt(tabCountTxt.getText());
          numOfRow = new int[numOfTab];
          numOfCol = new int[numOfTab];
          tabSelCbx.removeAllItems();
          for (int i = 0; i < numOfTab; i++) {
            tabSelCbx.addItem(String.valueOf(i));
          }
          // Every enclosure starts with the same size, taken from the visible row and column
          // fields. A zero or unparsable value falls back to DEF_COUNT, and the field is rewritten
          // to match.
          int row = DEF_COUNT, col = DEF_COUNT;
          try {
            row = Integer.parseInt(rowCountTxt.getText());
            if (row == 0) {
              row = DEF_COUNT;
              rowCountTxt.setText(DEF_COUNT_STR);
            }
          }
          catch (Exception e) {
            rowCountTxt.setText(DEF_COUNT_STR);
          }
          try {
            col = Integer.parseInt(colCountTxt.getText());
            if (col == 0) {
              col = DEF_COUNT;
              colCountTxt.setText(DEF_COUNT_STR);
            }
          }
          catch (Exception e) {
            colCountTxt.setText(DEF_COUNT_STR);
          }
          for (int i = 0; i < numOfTab; i++) {
            numOfRow[i] = row;
            numOfCol[i] = col;
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    tabSelLab.setText("Enclosure Index:");
    // Choosing an enclosure copies its stored size into the row and column fields. That in turn
    // fires their document listeners, which write the same values back into the arrays.
    tabSelCbx.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int selId = tabSelCbx.getSelectedIndex();
        if (selId == -1) {
          return;
        }
        rowCountTxt.setText(String.valueOf(numOfRow[selId]));
        colCountTxt.setText(String.valueOf(numOfCol[selId]));
      }
    });
    // Each edit stores the typed row count for the enclosure selected in tabSelCbx only. Unlike
    // initTabValue, zero is kept here. With no enclosure selected the index is -1, and the
    // resulting exception is only printed.
    rowCountTxt.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent documentEvent) {
      }

      public void insertUpdate(DocumentEvent documentEvent) {
        initRowValue();
      }

      public void removeUpdate(DocumentEvent documentEvent) {
        if (rowCountTxt.getText().length() > 0) {
          initRowValue();
        }
      }

      public void initRowValue() {
        try {
          int count = Integer.parseInt(rowCountTxt.getText());
          numOfRow[tabSelCbx.getSelectedIndex()] = count;
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    // Same as the row listener above, but for the column count of the selected enclosure.
    colCountTxt.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent documentEvent) {
      }

      public void insertUpdate(DocumentEvent documentEvent) {
        initColValue();
      }

      public void removeUpdate(DocumentEvent documentEvent) {
        if (colCountTxt.getText().length() > 0) {
          initColValue();
        }
      }

      public void initColValue() {
        try {
          int count = Integer.parseInt(colCountTxt.getText());
          numOfCol[tabSelCbx.getSelectedIndex()] = count;
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    // In the settings grid, column 0 holds the rule labels and column 1 their combos; column 2
    // holds the count labels and column 3 their fields. The row and column labels are indented
    // further to show that they belong to the selected enclosure.
    jPanel3.add(viewOp1Lab,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 10, 10), 0, 0));
    jPanel3.add(viewSelByLab,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(15, 0, 10, 10), 0, 0));
    jPanel3.add(viewOp2Lab,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 10, 10), 0, 0));
    jPanel3.add(viewSelByCbx,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(15, 0, 10, 10), 0, 0));
    jPanel3.add(viewOp1Cbx,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 10, 0), 0, 0));
    jPanel3.add(viewOp2Cbx,
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 10, 0), 0, 0));
    jPanel3.add(tabCountLab,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(15, 25, 10, 10), 0, 0));
    jPanel3.add(tabCountTxt,
                new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(15, 0, 10, 0), 0, 0));
    jPanel3.add(tabSelLab,
                new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 25, 10, 10), 0, 0));
    jPanel3.add(tabSelCbx,
                new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 10, 0), 0, 0));
    jPanel3.add(rowCountLab,
                new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 40, 10, 10), 0, 0));
    jPanel3.add(colCountLab,
                new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 40, 15, 10), 0, 0));
    jPanel3.add(rowCountTxt,
                new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 10, 0), 0, 0));
    jPanel3.add(colCountTxt,
                new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 15, 0), 0, 0));
    jPanel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel1.add(jPanel3, BorderLayout.CENTER);
    jPanel2.add(viewBut, null);
    jPanel2.add(applyBut, null);
    this.add(title, null);
    this.add(jPanel5, null);
    this.add(driveTitle, null);
    this.add(jScrollPane1, null);
    this.add(viewTitle, null);
    this.add(drivePane, null);
    this.add(jPanel1, null);
  }
  /**
   * rules is a bit set: 1 adds the horizontal pair, 2 the vertical pair and 4 Manual. For example,
   * 3 gives the four directions and 7 adds Manual as index 4. The list is cleared first, so item
   * indices always start at 0 for the groups chosen.
   */
  public void setViewOpCbxStr(JComboBox cbx, int rules) {
    cbx.removeAllItems();
    if ( (rules & 1) > 0) {
      for (int i = 0; i < viewOpStrs[0].length; i++) {
        cbx.addItem(viewOpStrs[0][i]);
      }
    }
    if ( (rules & 2) > 0) {
      for (int i = 0; i < viewOpStrs[1].length; i++) {
        cbx.addItem(viewOpStrs[1][i]);
      }
    }
    if ( (rules & 4) > 0) {
      cbx.addItem(viewOpStrs[2][0]);
    }
  }
  /**
   * Reapplies every localized text from the parent's property lookup. The title's #TARGET#
   * placeholder is filled with the selected system's text, and the drive table's column names are
   * reset.
   */
  public void setText() {
    title.setTitle(parent.getProperty("ViewConfigPane_Title").
                   replaceAll("#TARGET#", systemCbx.getSelectedItem().toString()));
    rootNode.setUserObject(parent.getProperty("ViewConfigPane_RootNode"));
    driveTitle.setTitle(parent.getProperty("DriveInforTitle"));
    if (partsTitle != null) {
      partsTitle.setTitle(parent.getProperty("ExtentInforTitle"));
    }
    viewTitle.setTitle(parent.getProperty("ViewInforTitle"));
    applyBut.setText(parent.getProperty("ButApply"));
    viewBut.setText(parent.getProperty("ButView"));
    ( (DefaultTableModel) driveTable.getModel()).setColumnIdentifiers(
        parent.getDriveModelCol());
  }
  /**
   * Lists the parent's systems in their stored order, so combo box index i is vds.vdss index i,
   * which initSysSelView relies on.
   */
  public void initSysSelCbx() {
    systemCbx.removeAllItems();
    for (int i = 0; i < parent.vds.vdss.size(); i++) {
      systemCbx.addItem(parent.vds.vdss.get(i));
    }
  }
  public DefaultMutableTreeNode getRootNode() {
    return rootNode;
  }
  /**
   * Toggles a '*' marker on one cell: column 2 when type is 1, otherwise column 0. For example,
   * "5" becomes "*5" and "*5" becomes "5". If a '*' appears anywhere, the first character is
   * dropped. Rows past the end are ignored.
   */
  public void setDriveTableIndexMark(int type, int row) {
    int col = 0;
    if (type == 1) {
      col = 2;
    }
    if (row >= driveTable.getRowCount()) {
      return;
    }
    String val = driveTable.getValueAt(row, col).toString();
    if (val.indexOf('*') >= 0) {
      val = val.substring(1, val.length());
    }
    else {
      val = '*' + val;
    }
    driveTable.setValueAt(val, row, col);
  }
  /**
   * Prefixes '*' to every cell of the chosen column that has none yet, so calling it twice adds no
   * second marker.
   */
  public void setAllDriveTableIndexMark(int type) {
    int col = 0;
    if (type == 1) {
      col = 2;
    }
    for (int i = 0; i < driveTable.getRowCount(); i++) {
      String val = driveTable.getValueAt(i, col).toString();
      if (val.indexOf('*') == -1) {
        val = '*' + val;
        driveTable.setValueAt(val, i, col);
      }
    }
  }
  /**
   * Drops the first character of every cell in the chosen column that contains a '*', which undoes
   * setAllDriveTableIndexMark.
   */
  public void clearAllDriveTableIndexMark(int type) {
    int col = 0;
    if (type == 1) {
      col = 2;
    }
    for (int i = 0; i < driveTable.getRowCount(); i++) {
      String val = driveTable.getValueAt(i, col).toString();
      if (val.indexOf('*') >= 0) {
        val = val.substring(1, val.length());
        driveTable.setValueAt(val, i, col);
      }
    }
  }
  /**
   * Loads the system at selId: it rebuilds the drive table, reinitializes the enclosure view and
   * copies the system's saved layout into both the controls and the shared fields.
   */
  public void initSysSelView(int selId) {
    selVds = (VdsSystem) parent.vds.vdss.get(selId);
    Vector rows = new Vector();
    // Table row i is drive i of selVds.drives; the renderer and the selection handlers look drives
    // up by that row number.
    for (VdsDrive driveTemp : (ArrayList<VdsDrive>) selVds.drives) {
      rows.add(driveTemp.toTableVector());
    }
    // A new model replaces any renderers set before, so the index and slot columns get the marker
    // renderer again.
    driveTable.setModel(new DefaultTableModel(rows, parent.getDriveModelCol()));
    DefaultTableColumnModel colModel = (DefaultTableColumnModel) driveTable.
        getColumnModel();
    colModel.getColumn(0).setCellRenderer(this.tableRender);
    colModel.getColumn(2).setCellRenderer(this.tableRender);
    drivePane.reInit(selVds);
    // Setting the enclosure count text fires its listener, which rebuilds numOfRow and numOfCol
    // from the current field values; the assignments a few lines below then replace those arrays
    // with the system's own.
    viewSelByCbx.setSelectedIndex(selVds.sortType);
    tabCountTxt.setText(selVds.numOfTab + "");
    // The first rule is set before the second because its listener refills viewOp2Cbx, which would
    // discard an earlier choice made there.
    viewOp1Cbx.setSelectedIndex(selVds.rule1);
    viewOp2Cbx.setSelectedIndex(selVds.rule2);
    // clone() of an int[][][] copies only the outer array, so the per-enclosure row arrays are
    // still the ones held by selVds.indexMap.
    indexMap = (int[][][]) selVds.indexMap.clone();
    sortType = selVds.sortType;
    numOfTab = selVds.numOfTab;
    // The system's own arrays are used as they are, so later edits in the row and column fields
    // change selVds.numOfRow and numOfCol directly.
    numOfRow = selVds.numOfRow;
    numOfCol = selVds.numOfCol;
    rowCountTxt.setText(numOfRow[0] + "");
    colCountTxt.setText(numOfCol[0] + "");
    rule1 = selVds.rule1;
    rule2 = selVds.rule2;
    // View modes 4 and 5 follow the order of viewSelByCbx, index and then slot.
    if (viewSelByCbx.getSelectedIndex() <= 1) {
      drivePane.setViewMode(viewSelByCbx.getSelectedIndex() + 4);
    }
    // The enclosure view was rebuilt by reInit, so the drive click and drop handlers are attached
    // again.
    drivePane.addMouseListenerOnDrives(blockAction);
    drivePane.addTransferHandler(transfer);
    this.revalidate();
    this.repaint();
  }
  /**
   * Highlights the drive at table row index in the enclosure view, clearing any earlier highlight
   * first. The tab holding that drive is brought forward unless a drag is running.
   */
  public void initDriveSelView(int index) {
    selDrive = (VdsDrive) selVds.drives.get(index);
    drivePane.unSelectedAllDrives();
    // Returns the enclosure tab that contains the drive, which is used to switch the visible tab.
    int tabId = drivePane.setSelectedByIndex(index, true, true);
    if (canChangeTab) {
      drivePane.setViewTab(tabId);
    }
    drivePane.repaintDriveTable( -1);
  }
  /**
   * Also called with null from the navigation tree to reload whichever system is selected; with
   * nothing selected it does nothing.
   */
  public void systemCbx_actionPerformed(ActionEvent e) {
    int selId = systemCbx.getSelectedIndex();
    if (selId == -1) {
      return;
    }
    title.setTitle(parent.getProperty("ViewConfigPane_Title").
                   replaceAll("#TARGET#", systemCbx.getSelectedItem().toString()));

    initSysSelView(selId);
  }
  /**
   * Writes consecutive numbers from index into every cell of map, moving through the cells in the
   * order getNextMapPosition gives. It recurses once per cell, so the stack depth equals the total
   * cell count. For example, one enclosure of 2 by 2 with rule1 0, rule2 0 and a start of 0 gives
   * rows {0,1} and {2,3}.
   */
  public static void fillMap(int[][][] map, int rule1, int rule2, int index,
                             int tabIndex, int rowId, int colId) {
    // The post-increment stores the current number and passes the next one on to the following
    // cell.
    map[tabIndex][rowId][colId] = index++;
    int[] next = getNextMapPosition(map, rule1, rule2, tabIndex, rowId, colId);
    if (next == null) {
      return;
    }
    fillMap(map, rule1, rule2, index, next[0], next[1], next[2]);
  }
  // Returns the cell following the given one under rule1/rule2, the first
  // cell of a tab when rowId or tabId is -1, or null once the map is full.
  public static int[] getNextMapPosition(int[][][] map, int rule1, int rule2,
                                         int tabId, int rowId, int colId) {
    int[] next = new int[3];
    // A row or enclosure of -1 asks for the starting cell of an enclosure (enclosure 0 when it is
    // -1), taken from the corner the two rules point away from. For example, rule1 1 (right to
    // left) with rule2 0 starts at row 0 and the last column. For a rule1 outside 0 to 3, the
    // returned cell is row 0, column 0.
    if (tabId == -1 || rowId == -1) {
      if (tabId == -1) {
        next[0] = 0;
      }
      else {
        next[0] = tabId;
      }
      switch (rule1) {
        case 0:
          next[2] = 0;
          if (rule2 == 0) {
            next[1] = 0;
          }
          else {
            next[1] = map[next[0]].length - 1;
          }
          break;
        case 1:
          next[2] = map[next[0]][0].length - 1;
          if (rule2 == 0) {
            next[1] = 0;
          }
          else {
            next[1] = map[next[0]].length - 1;
          }
          break;
        case 2:
          next[1] = 0;
          if (rule2 == 0) {
            next[2] = 0;
          }
          else {
            next[2] = map[next[0]][0].length - 1;
          }
          break;
        case 3:
          next[1] = map[next[0]].length - 1;
          if (rule2 == 0) {
            next[2] = 0;
          }
          else {
            next[2] = map[next[0]][0].length - 1;
          }
          break;
      }
      return next;
    }
    // Otherwise the method steps along the first rule's axis. At the end of that axis it moves one
    // row or column in the second rule's direction and resets to the start of the first axis. When
    // the second axis is also used up, it moves to the next enclosure's start cell, or returns
    // null after the last enclosure.
    switch (rule1) {
      case 0:
        // Left to right: at the last column, go to the next row down (rule2 0) or up (rule2 1) and
        // restart at column 0.
        if (colId + 1 >= map[tabId][rowId].length) {
          if (rule2 == 0) {
            if (rowId + 1 >= map[tabId].length) {
              if (tabId + 1 >= map.length) {
                return null;
              }
              else {
                return getNextMapPosition(map, rule1, rule2, tabId + 1, -1, -1);
              }
            }
            else {
              next[0] = tabId;
              next[1] = rowId + 1;
              next[2] = 0;
            }
          }
          else {
            if (rowId - 1 < 0) {
              if (tabId + 1 >= map.length) {
                return null;
              }
              else {
                return getNextMapPosition(map, rule1, rule2, tabId + 1, -1, -1);
              }
            }
            else {
              next[0] = tabId;
              next[1] = rowId - 1;
              next[2] = 0;
            }
          }
        }
        else {
          next[0] = tabId;
          next[1] = rowId;
          next[2] = colId + 1;
        }
        break;
      case 1:
        // Right to left: at column 0, change rows as above and restart at that row's last column.
        if (colId - 1 < 0) {
          if (rule2 == 0) {
            if (rowId + 1 >= map[tabId].length) {
              if (tabId + 1 >= map.length) {
                return null;
              }
              else {
                return getNextMapPosition(map, rule1, rule2, tabId + 1, -1, -1);
              }
            }
            else {
              next[0] = tabId;
              next[1] = rowId + 1;
              next[2] = map[next[0]][next[1]].length - 1;

            }
          }
          else {
            if (rowId - 1 < 0) {
              if (tabId + 1 >= map.length) {
                return null;
              }
              else {
                return getNextMapPosition(map, rule1, rule2, tabId + 1, -1, -1);
              }
            }
            else {
              next[0] = tabId;
              next[1] = rowId - 1;
              next[2] = map[next[0]][next[1]].length - 1;
            }
          }
        }
        else {
          next[0] = tabId;
          next[1] = rowId;
          next[2] = colId - 1;
        }
        break;
      case 2:
        // Top to bottom, column by column. With 2 rows by 3 columns and rule2 1, the cells go
        // (0,2), (1,2), (0,1), (1,1), (0,0), (1,0) as (row, column), then null. Column limits are
        // read from row 0, so every row of an enclosure needs the same width.
        if (rowId + 1 >= map[tabId].length) {
          if (rule2 == 0) {
            if (colId + 1 >= map[tabId][0].length) {
              if (tabId + 1 >= map.length) {
                return null;
              }
              else {
                return getNextMapPosition(map, rule1, rule2, tabId + 1, -1, -1);
              }

            }
            else {
              next[0] = tabId;
              next[1] = 0;
              next[2] = colId + 1;
            }
          }
          else {
            if (colId - 1 < 0) {
              if (tabId + 1 >= map.length) {
                return null;
              }
              else {
                return getNextMapPosition(map, rule1, rule2, tabId + 1, -1, -1);
              }
            }
            else {
              next[0] = tabId;
              next[1] = 0;
              next[2] = colId - 1;
            }
          }
        }
        else {
          next[0] = tabId;
          next[1] = rowId + 1;
          next[2] = colId;
        }
        break;
      case 3:
        // Bottom to top: at row 0, move one column right or left and restart at the last row.
        if (rowId - 1 < 0) {
          if (rule2 == 0) {
            if (colId + 1 >= map[tabId][0].length) {
              if (tabId + 1 >= map.length) {
                return null;
              }
              else {
                return getNextMapPosition(map, rule1, rule2, tabId + 1, -1, -1);
              }

            }
            else {
              next[0] = tabId;
              next[1] = map[tabId].length - 1;
              next[2] = colId + 1;
            }
          }
          else {
            if (colId - 1 < 0) {
              if (tabId + 1 >= map.length) {
                return null;
              }
              else {
                return getNextMapPosition(map, rule1, rule2, tabId + 1, -1, -1);
              }
            }
            else {
              next[0] = tabId;
              next[1] = map[tabId].length - 1;
              next[2] = colId - 1;
            }
          }
        }
        else {
          next[0] = tabId;
          next[1] = rowId - 1;
          next[2] = colId;
        }
        break;
      default:
    }
    return next;
  }
  /**
   * Clears the mapped flag on every drive of the loaded system before the enclosure view is
   * rebuilt. The renderer draws the "* " marker from this flag.
   */
  void clearDriveMapMark() {
    for (VdsDrive driveTempTemp : (ArrayList<VdsDrive>) selVds.drives) {
      driveTempTemp.isMap = false;
    }
  }
  /**
   * Rebuilds indexMap from the rule fields and redraws. Manual (rule1 4) keeps the current map, so
   * drag-and-drop edits are not overwritten.
   */
  void viewBut_actionPerformed(ActionEvent e) {
    rule1 = viewOp1Cbx.getSelectedIndex();
    if (rule1 == 4) {
      return;
    }
    // The count is read again from the field, and each enclosure takes its size from numOfRow and
    // numOfCol at the same position.
    numOfTab = Integer.parseInt(tabCountTxt.getText());
    indexMap = new int[numOfTab][][];
    for (int i = 0; i < indexMap.length; i++) {
      indexMap[i] = new int[numOfRow[i]][numOfCol[i]];
    }
    sortType = viewSelByCbx.getSelectedIndex();
    rule2 = viewOp2Cbx.getSelectedIndex();
    int first = 0;
    ArrayList al = new ArrayList(selVds.drives);
    // Numbering by slot sorts a copy of the drive list so selVds.drives keeps its order; the
    // numbers then start at the lowest slot. For example, slots 3, 1 and 2 give first 1, so cells
    // hold 1, 2, 3 and so on. Numbering by index starts at 0.
    if (sortType == 1) {
      Collections.sort(al, new Comparator() {
        public int compare(Object o1, Object o2) {
          return ( (VdsDrive) o1).getSlotNumber() - ( (VdsDrive) o2).getSlotNumber();
        }
      });
      first = ( (VdsDrive) al.get(0)).getSlotNumber();
    }
    // Every cell gets a number even when there are more cells than drives; the numbers are
    // consecutive and do not check which drives exist.
    int[] next = getNextMapPosition(indexMap, rule1, rule2, -1, -1, -1);
    fillMap(indexMap, rule1, rule2, first, next[0], next[1], next[2]);
    clearDriveMapMark();
    drivePane.updateView(selVds, indexMap, sortType);
    drivePane.addMouseListenerOnDrives(blockAction);
    drivePane.addTransferHandler(transfer);
    driveTable.repaint();
  }
  /**
   * Asks for confirmation, then copies the working layout into the selected system and saves it to
   * the properties file at parent.FRONT_DEFINE. Load or save errors are only printed, and in that
   * case the in-memory copy has already been made.
   */
  void applyBut_actionPerformed(ActionEvent e) {
    // JOptionPane.OK_OPTION has the same value as YES_OPTION, so choosing Yes applies the config.
    if (msg.showConfirmDialog("Apply Current View Config on this SubSystem",
                              parent.getProperty(
        "notificationDialogTitle_Question"),
                              JOptionPane.YES_NO_OPTION,
                              JOptionPane.QUESTION_MESSAGE) == JOptionPane.
        OK_OPTION) {
      selVds.sortType = sortType;
      selVds.numOfTab = this.numOfTab;
      selVds.numOfRow = (int[]) this.numOfRow.clone();
      selVds.numOfCol = (int[]) this.numOfCol.clone();
      // As at load time, this clone copies only the outer array of the grid.
      selVds.indexMap = (int[][][]) this.indexMap.clone();
      selVds.rule1 = this.rule1;
      selVds.rule2 = this.rule2;
      Properties props = new Properties();
      try {
        props.load(new FileInputStream(parent.FRONT_DEFINE));
        // Keys are grouped under the subsystem's trimmed name with spaces turned into underscores.
        // For example, "Sub A" gives the prefix "Sub_A.".
        String prefix = selVds.subs.getName().trim().replaceAll(" ", "_") + ".";
        // All keys that contain the prefix anywhere are removed first, so counts left over from an
        // earlier save with more enclosures do not stay behind.
        for (Iterator it = props.entrySet().iterator(); it.hasNext(); ) {
          Map.Entry entry = (Map.Entry) it.next();
          if (entry.getKey().toString().indexOf(prefix) != -1) {
            it.remove();
          }
        }
        // The entries of parent.props give the key suffixes; per-enclosure sizes get "_" plus the
        // enclosure number, such as "_0" and "_1".
        props.setProperty(prefix + parent.props[0], selVds.sortType + "");
        props.setProperty(prefix + parent.props[1], selVds.numOfTab + "");

        for (int i = 0; i < selVds.numOfTab; i++) {
          props.setProperty(prefix + parent.props[4] + "_" + i,
                            selVds.numOfRow[i] +
                            "");
          props.setProperty(prefix + parent.props[5] + "_" + i,
                            selVds.numOfCol[i] +
                            "");
        }
        props.setProperty(prefix + parent.props[2], selVds.rule1 + "");
        // Manual layouts save the whole grid, flattened by enclosure, then row, then column, with
        // a comma after each value; a single 2 by 2 map {0,1},{2,3} becomes "0,1,2,3,". Rule-based
        // layouts save only the second rule, since View can rebuild the grid from it.
        if (selVds.rule1 > 3) {
          StringBuffer sb = new StringBuffer();
          for (int i = 0; i < indexMap.length; i++) {
            for (int j = 0; j < indexMap[i].length; j++) {
              for (int k = 0; k < indexMap[i][j].length; k++) {
                sb.append(indexMap[i][j][k] + ",");
              }
            }
          }
          props.setProperty(prefix + parent.props[6], sb.toString());
        }
        else {
          props.setProperty(prefix + parent.props[3], selVds.rule2 + "");
        }
        // store writes the whole property set back, so keys for other subsystems are kept as they
        // were loaded.
        props.store(new FileOutputStream(parent.FRONT_DEFINE),
                    "Vds Enclosure Front View Config");
      }
      catch (Exception e1) {
        e1.printStackTrace();
      }
    }
  }

  /**
   * Shows this panel when the node selected in the navigation tree carries the root label. It
   * swaps the panel into the parent's content viewport and reloads the selected system; other
   * nodes are ignored.
   */
  class NaviTreeSelectionListener
      implements TreeSelectionListener {
    NaviTreeSelectionListener() {
      super();
    }
    public void valueChanged(TreeSelectionEvent evt) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) ( (JTree) evt.
          getSource()).getLastSelectedPathComponent();
      if (node == null) {
        return;
      }
      // Compares against the current localized label, which setText also writes into rootNode.
      if (node.getUserObject().equals(parent.getProperty(
          "ViewConfigPane_RootNode"))) {
        parent.contentViewSP.getViewport().removeAll();
        parent.contentViewSP.getViewport().add(ViewConfigPane.this);
        systemCbx_actionPerformed(null);
        parent.contentViewSP.revalidate();
        parent.contentViewSP.repaint();
      }
    }
  }
  /**
   * Click handler for a single drive pane: a click on a highlighted drive clears every highlight
   * and forgets selDrive; otherwise it highlights that drive, brings its tab forward and loads it
   * by its index.
   */
  class DriveTitle_mouseAdapter
      extends MouseAdapter {
    VdsDrivePane adaptee;
    DriveTitle_mouseAdapter(VdsDrivePane adaptee) {
      this.adaptee = adaptee;
    }
    public void mouseClicked(MouseEvent e) {
      if (adaptee.isDriveSelected()) {
        adaptee.showDriveSelected(false);
        drivePane.unSelectedAllDrives();
        selDrive = null;
      }
      else {
        int tabId = drivePane.setSelectedByIndex(adaptee.drive.index, true, true);
        drivePane.setViewTab(tabId);
        initDriveSelView(adaptee.drive.index);
      }
    }
  }
  /**
   * Renders the numbering column with a "* " prefix for drives whose mapped flag is set: column 0
   * when numbering by index, column 2 when numbering by slot. Other cells render their model value
   * unchanged.
   */
  class MyTableCellRender
      extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row, int column) {
      // Looks up the drive by view row, which matches the model row order set in initSysSelView.
      VdsDrive vdsTemp = (VdsDrive) selVds.drives.get(row);
      if (column == 0 && sortType == 0) {
        if (vdsTemp != null) {
          value = (vdsTemp.isMap ? "* " : "") + vdsTemp.index;
        }
      }
      else if (column == 2 && sortType == 1) {
        if (vdsTemp != null) {
          value = (vdsTemp.isMap ? "* " : "") + vdsTemp.getSlotNumber();
        }
      }
      return super.getTableCellRendererComponent(table, value, isSelected,
                                                 hasFocus, row, column);
    }
  }
  /**
   * Handles left clicks on the drive cells inside the enclosure view, where each cell value is a
   * VdsDrive.
   */
  class DriveMouseAction
      extends MouseInputAdapter {
    public DriveMouseAction() {
      super();
    }
    public void mouseClicked(MouseEvent e) {
      JTable table = (JTable) e.getSource();
      if (e.getButton() == MouseEvent.BUTTON1) {
        // The clicked cell is found from the mouse position within the table that raised the
        // event.
        VdsDrive drive = (VdsDrive) table.getValueAt(table.rowAtPoint(new Point(
            e.getX(), e.getY())),
            table.columnAtPoint(new Point(e.getX(), e.getY())));
        if (drive.selected) {
          drive.selected = false;
          driveTable.clearSelection();
          drivePane.repaintDriveTable( -1);
        }
        else if (drive.index >= 0 && drive.index < driveTable.getRowCount()) {
          // Selecting the matching row fires the drive table's selection listener, which calls
          // initDriveSelView. Drive indexes outside the table's rows are ignored.
          driveTable.setRowSelectionInterval(drive.index, drive.index);
        }
      }
    }
  }
  /**
   * Drags drives from driveTable into the enclosure view's tables, passing the drive index as
   * plain text. A drop rewrites one cell of indexMap, and the finished drag switches the first
   * rule to Manual.
   */
  class TableTransferHandler
      extends TransferHandler {
    private VdsDrive selDrive;
    JTable source, target;
    /**
     * Only driveTable exports: the selected row's drive is kept for importString, and its index
     * becomes the text. Other components export null.
     */
    protected String exportString(JComponent c) {
      String result = null;
      source = (JTable) c;
      if (source == driveTable) {
        selDrive = (VdsDrive) selVds.drives.get(source.getSelectedRow());
        result = selDrive.index + "";
      }
      return result;
    }
    /**
     * Drops back onto the source table are ignored. The text must match the index of the drive
     * taken at export.
     */
    protected void importString(JComponent c, String str) {
      target = (JTable) c;
      if (source == target) {
        return;
      }
      // Here row takes the selected column and col the selected row, so the cell written below is
      // indexMap[tab][selected row][selected column].
      int row = target.getSelectedColumn();
      int col = target.getSelectedRow();
      int tabIndex = drivePane.jTabbedPane.getSelectedIndex();
      int viewMode = viewSelByCbx.getSelectedIndex();
      try {
        int index = Integer.parseInt(str);
        if (selDrive.index != index) {
          return;
        }
        int f;
        // The value stored follows the Select By combo: 0 stores the drive index, anything else
        // its slot number.
        if (viewMode == 0) {
          f = index;
        }
        else {
          f = selDrive.getSlotNumber();
        }
        // Moves the value: the first copy found in each grid row becomes -1, because break leaves
        // only the column loop. The value is then put in the drop cell, and the view is rebuilt
        // with fresh handlers. Dropping onto a cell that already holds the value changes nothing.
        if (f != indexMap[tabIndex][col][row]) {
          for (int i = 0; i < indexMap.length; i++) {
            for (int j = 0; j < indexMap[i].length; j++) {
              for (int k = 0; k < indexMap[i][j].length; k++) {
                if (indexMap[i][j][k] == f) {
                  indexMap[i][j][k] = -1;
                  break;
                }
              }
            }
          }
          indexMap[tabIndex][col][row] = f;
          clearDriveMapMark();
          drivePane.updateView(selVds, indexMap, viewSelByCbx.getSelectedIndex());
          drivePane.addMouseListenerOnDrives(blockAction);
          drivePane.addTransferHandler(transfer);
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    protected void cleanup(JComponent c, boolean remove) {}
    /**
     * Marks the drag as running before the text is built, which keeps row selection from switching
     * tabs until exportDone.
     */
    protected Transferable createTransferable(JComponent c) {
      canChangeTab = false;
      return new StringSelection(exportString(c));
    }

    public int getSourceActions(JComponent c) {
      return COPY_OR_MOVE;
    }

    /**
     * Accepts any transfer offering a string. It returns true once importString has run, even when
     * that method ignored the drop.
     */
    public boolean importData(JComponent c, Transferable t) {
      if (canImport(c, t.getTransferDataFlavors())) {
        try {
          String str = (String) t.getTransferData(DataFlavor.stringFlavor);
          importString(c, str);
          return true;
        }
        catch (UnsupportedFlavorException ufe) {}
        catch (IOException ieo) {}
      }
      return false;
    }

    /**
     * Runs when any drag from driveTable ends, whether or not it dropped. It restores tab
     * switching and selects Manual, which disables the second rule, so a later View keeps the
     * edited grid.
     */
    protected void exportDone(JComponent c, Transferable data, int action) {
      canChangeTab = true;
      viewOp1Cbx.setSelectedIndex(4);
      driveTable.repaint();
      cleanup(c, action == MOVE);
    }

    /**
     * Only a plain string flavor is accepted; other flavors are refused.
     */
    public boolean canImport(JComponent c, DataFlavor[] flavors) {
      for (int i = 0; i < flavors.length; i++) {
        if (DataFlavor.stringFlavor.equals(flavors[i])) {
          return true;
        }
      }
      return false;
    }
  }
}

/*
 * Builds a two-sided chooser that moves items of a VdsSystem between a left and a right table.
 * With type 0 the left side is an EnclosureViewPane of drives, and clicking a drive there toggles
 * its row in the right table. With type 1 both sides are controller tables, and initTableData puts
 * controllers that hold the given LUN on the left and the rest on the right. Rows move across
 * through the arrow buttons, a double click, or drag and drop; each path rebuilds the row from the
 * index in column 0 through selVds, re-sorts the target by that index and deletes the source rows.
 * initTableData must run before any move, since every lookup goes through selVds.
 */
package veltevan.vds;

import jalterix.data.VdsController;
import jalterix.data.VdsDrive;
import jalterix.data.VdsLun;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.layout.PaneLayout;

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
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.TransferHandler;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import veltevan.MainFrame;
import veltevan.VdsMainFrame;
import veltevan.view.layout.PanelTitle;

public class SelectionPane extends JPanel {
  JPanel jPanel6 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JScrollPane jScrollPane2 = new JScrollPane();
  JButton leftFBut = new JButton();
  JButton rightFBut = new JButton();
  PaneLayout paneLayout1 = new PaneLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  JTable leftDataTable;
  JTable rightDataTable;
  public DefaultTableModel leftDataModel = new DefaultTableModel();
  public DefaultTableModel rightDataModel = new DefaultTableModel();
  /**
   * Set by initTableData; the move methods, the drive adapter and the transfer handler all look
   * rows up by index through it.
   */
  VdsSystem selVds;
  VdsMainFrame parent;
  /**
   * Mode flag: 0 shows drives and 1 shows controllers; any other value builds the two-table layout
   * but loads no data.
   */
  int type;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  PanelTitle leftDataLab = new PanelTitle("");
  PanelTitle rightDataLab = new PanelTitle("");
  /**
   * Created only for type 0 and null otherwise; every use of it sits behind a type==0 check.
   */
  EnclosureViewPane drivePane;
  DriveTableInputAdapter driveAdapter;

  public SelectionPane(VdsMainFrame parent, int type, String leftTitle, String rightTitle) {
    try {
      this.type = type;
      this.parent = parent;
      // drivePane must exist before jbInit runs, because jbInit places it in the layout for type
      // 0.
      if (type == 0) {
        drivePane = new EnclosureViewPane(parent);
        driveAdapter = new DriveTableInputAdapter();
      }
      leftDataLab.setTitle(leftTitle);
      rightDataLab.setTitle(rightTitle);
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  public void setTabelTitle(String leftTitle, String rightTitle) {
    leftDataLab.setTitle(leftTitle);
    rightDataLab.setTitle(rightTitle);
  }

  void jbInit() throws Exception {
    TableTransferHandler handler=new TableTransferHandler();
    // Both tables are read-only, so rows change only through the move paths.
    leftDataTable=new JTable() {
      public boolean isCellEditable(int row,int column) {
        return false;
      }
      // Stretches the table to the viewport height when its rows are shorter than the visible
      // area, so the empty space below them belongs to the table and can take a drop and show the
      // row background.
      public boolean getScrollableTracksViewportHeight() {
        Component parent=getParent();
        if(parent instanceof JViewport)
          return parent.getHeight()>getPreferredSize().height;
        else
          return false;
      }
    };
    leftDataTable.setModel(leftDataModel);
    leftDataTable.setDragEnabled(true);
    leftDataTable.setTransferHandler(handler);
    leftDataTable.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // A double click selects just the clicked row and reuses the right-arrow move, so only
        // that row goes across; rowAtPoint returns -1 below the last row, and that case is
        // ignored.
        if(e.getClickCount()==2) {
          int raw=leftDataTable.rowAtPoint(e.getPoint());
          if(raw!=-1) {
            leftDataTable.setRowSelectionInterval(raw,raw);
            rightFBut_actionPerformed(null);
          }
        }
      }
    });
    rightDataTable=new JTable() {
      public boolean isCellEditable(int row,int column) {
        return false;
      }
      public boolean getScrollableTracksViewportHeight() {
        Component parent=getParent();
        if(parent instanceof JViewport)
          return parent.getHeight()>getPreferredSize().height;
        else
          return false;
      }
    };
    rightDataTable.setModel(rightDataModel);
    rightDataTable.setDragEnabled(true);
    rightDataTable.setTransferHandler(handler);
    rightDataTable.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Mirror of the left table: a double click sends the clicked row back to the left.
        if(e.getClickCount()==2) {
          int raw=rightDataTable.rowAtPoint(e.getPoint());
          if(raw!=-1) {
            rightDataTable.setRowSelectionInterval(raw,raw);
            leftFBut_actionPerformed(null);
          }
        }
      }
    });
    this.setLayout(paneLayout1);
    rightFBut.addActionListener(new SelectionPane_rightFBut_actionAdapter(this));
    leftFBut.addActionListener(new SelectionPane_leftFBut_actionAdapter(this));
    leftDataLab.setFontSize(13);
    rightDataLab.setFontSize(13);
    this.add(jPanel2);
    jPanel6.setLayout(gridBagLayout4);
    leftFBut.setText("<<<<");
    rightFBut.setText(">>>>");
    JTableHeader h1=leftDataTable.getTableHeader();
    h1.setBackground(MainFrame.tableHeaderBackground);
    h1.setForeground(MainFrame.tableHeaderForeground);
    leftDataTable.setBackground(MainFrame.tableRowBackground);
    leftDataTable.setForeground(MainFrame.tableRowForeground);
    leftDataTable.setSelectionBackground(MainFrame.selectedBackground);
    leftDataTable.setSelectionForeground(MainFrame.selectedForeground);
    JTableHeader h2=rightDataTable.getTableHeader();
    h2.setBackground(MainFrame.tableHeaderBackground);
    h2.setForeground(MainFrame.tableHeaderForeground);
    rightDataTable.setBackground(MainFrame.tableRowBackground);
    rightDataTable.setForeground(MainFrame.tableRowForeground);
    rightDataTable.setSelectionBackground(MainFrame.selectedBackground);
    rightDataTable.setSelectionForeground(MainFrame.selectedForeground);
    jScrollPane1.setBackground(MainFrame.mainBackground);
    jScrollPane2.setBackground(MainFrame.mainBackground);
    jPanel2.setBackground(MainFrame.mainBackground);
    jPanel6.setBackground(MainFrame.mainBackground);
    this.setBackground(MainFrame.mainBackground);

    // Equal preferred sizes and weight 1.0 on columns 0 and 2 let both sides share extra width
    // evenly, while the middle column 1 keeps its natural width.
    jScrollPane1.setPreferredSize(new Dimension(250,200));
    jScrollPane2.setPreferredSize(new Dimension(250,200));

    jPanel2.setLayout(gridBagLayout1);
    jScrollPane2.getViewport().add(rightDataTable, null);
    jPanel2.add(jScrollPane2,  new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    jPanel2.add(jPanel6,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // Row 0 holds the two titles above columns 0 and 2; row 1 holds the left content, the middle
    // panel and the right table.
    jPanel2.add(leftDataLab,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(rightDataLab,   new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // In type 0 no left table or buttons are shown, because drives are picked on the enclosure
    // view; a 100-pixel strut keeps the gap between the sides.
    if(type==0) {
      jPanel2.add(drivePane,new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      jPanel6.add(Box.createHorizontalStrut(100));
    }
    else {
      jPanel2.add(jScrollPane1,  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      jScrollPane1.getViewport().add(leftDataTable, null);
      // rightFBut sits above leftFBut, separated by a 20-pixel top inset.
      jPanel6.add(rightFBut,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      jPanel6.add(leftFBut,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0, 0));
    }
  }

  /**
   * lun may be null; in type 0 that shows the drive view in mode 2 instead of mode 3 for that LUN.
   * The right drive table starts empty because drives are added by clicking them.
   */
  public void initTableData(VdsSystem vds,VdsLun lun) {
    selVds=vds;
    
    if(type==0) {
      drivePane.reInit(selVds);
      drivePane.addMouseListenerOnDrives(driveAdapter);
      if(lun==null)
        drivePane.setViewMode(2);
      else
        drivePane.setViewMode(3,lun);
      // Passing null data with the drive column names leaves the table with headers and no rows.
      rightDataModel.setDataVector(null,parent.getDriveModelCol3());
    }
    else if(type==1) {
      Vector dataVector=new Vector();
      Vector normalVector=new Vector();
      VdsController tempController;
      for(int i=0;i<selVds.controllers.size();i++) {
        tempController=(VdsController)selVds.controllers.get(i);
        // Controllers whose luns include lun start on the left, and all others start on the right.
        if(tempController.luns.contains(lun))
          dataVector.add(tempController.toTableVector2());
        else
          normalVector.add(tempController.toTableVector2());
      }
      leftDataModel.setDataVector(dataVector,parent.getControllerModelCol2());
      rightDataModel.setDataVector(normalVector,parent.getControllerModelCol2());
    }
    this.revalidate();
    this.repaint();
  }

  /**
   * Empties both sides; for type 0 it also clears the selection marks on the drive view, so the
   * enclosure and the empty right table agree.
   */
  public void clearTableData() {
    if(type==0) {
      drivePane.unSelectedAllDrives();
      rightDataModel.setDataVector(null,parent.getDriveModelCol3());
    }
    else if(type==1) {
      leftDataModel.setDataVector(null,parent.getControllerModelCol2());
      rightDataModel.setDataVector(null,parent.getControllerModelCol2());
    }
    this.revalidate();
    this.repaint();
  }

  /**
   * Each selected row is rebuilt from its column-0 index and appended straight to the right
   * model's data vector. Appending to the vector fires no model events, so the code sorts first
   * and then calls fireTableDataChanged. Type 0 builds right-side rows with toTableVector3 to
   * match the drive columns used there.
   */
  void rightFBut_actionPerformed(ActionEvent e) {
    int[] raws=leftDataTable.getSelectedRows();
    Vector targetVector=rightDataModel.getDataVector();
    for(int i=0;i<raws.length;i++) {
      if(type==0)
        targetVector.add(selVds.getDriveByIndex(Integer.parseInt(leftDataTable.getValueAt(raws[i],0).toString())).toTableVector3());
      else if(type==1)
        targetVector.add(selVds.getControllerByIndex(Integer.parseInt(leftDataTable.getValueAt(raws[i],0).toString())).toTableVector2());
    }
    //先排序
    Collections.sort(targetVector,new Comparator() {
      // Orders rows by column 0, which must hold an Integer; any other type there throws
      // ClassCastException. For example, indices 5, 2, 9 come out as 2, 5, 9.
      public int compare(Object a,Object b) {
        Vector aV=(Vector) a;
        Vector bV=(Vector) b;
        Integer aI=(Integer)aV.get(0);
        Integer bI=(Integer)bV.get(0);
        return aI.compareTo(bI);
      }
    });
    //再刷新
    rightDataModel.fireTableDataChanged();
    //移表左
    for(int i=raws.length-1;i>=0;i--) {
      // Removing from the highest selected index down keeps the lower indices valid: for selected
      // rows {1, 3}, deleting 3 and then 1 is correct, while deleting 1 first would shift the old
      // row 3 to 2.
      leftDataModel.removeRow(raws[i]);
    }
  }

  /**
   * Reverse of rightFBut_actionPerformed: selected right rows go to the left, and drives are
   * rebuilt with toTableVector2 to match the left columns.
   */
  void leftFBut_actionPerformed(ActionEvent e) {
    int[] raws=rightDataTable.getSelectedRows();
    Vector targetVector=leftDataModel.getDataVector();
    for(int i=0;i<raws.length;i++) {
      if(type==0)
        targetVector.add(selVds.getDriveByIndex(Integer.parseInt(rightDataTable.getValueAt(raws[i],0).toString())).toTableVector2());
      else if(type==1)
        targetVector.add(selVds.getControllerByIndex(Integer.parseInt(rightDataTable.getValueAt(raws[i],0).toString())).toTableVector2());
    }
    //排序
    Collections.sort(targetVector,new Comparator() {
      // Same ordering by the Integer index in column 0 as the other sorts.
      public int compare(Object a,Object b) {
        Vector aV=(Vector) a;
        Vector bV=(Vector) b;
        Integer aI=(Integer)aV.get(0);
        Integer bI=(Integer)bV.get(0);
        return aI.compareTo(bI);
      }
    });
    //刷新
    leftDataModel.fireTableDataChanged();
    //移表右
    for(int i=raws.length-1;i>=0;i--) {
      // Deleted from the back for the same index-shift reason as in the right-arrow move.
      rightDataModel.removeRow(raws[i]);
    }
  }

  /**
   * Listener added to the drive tables of the enclosure view; each primary-button click toggles a
   * drive between selected and unselected and adds or removes its row in the right table.
   */
  class DriveTableInputAdapter extends MouseInputAdapter {
    public void mouseClicked(MouseEvent event) {
      JTable table=(JTable) event.getSource();
      if(event.getButton()==1) {
        int row=table.rowAtPoint(new Point(event.getX(),event.getY()));
        int column=table.columnAtPoint(new Point(event.getX(),event.getY()));
        // Cells of those tables hold VdsDrive objects.
        VdsDrive tempDrive = (VdsDrive) table.getValueAt(row, column);
        // A drive whose color is 0 takes no part in selection.
        if(tempDrive.color==0)
          return;
        boolean selected=tempDrive.selected;
        Vector dataVector;
        dataVector=rightDataModel.getDataVector();
        // A drive that is already selected is deselected by removing the first right row whose
        // column-0 id equals its index; otherwise its row is appended.
        if(selected) {
          for(Iterator iterator=dataVector.iterator();iterator.hasNext();) {
            Vector v=(Vector)iterator.next();
            int id=Integer.parseInt(v.get(0).toString());
            if(id==tempDrive.index) {
                iterator.remove();
                break;
            }
          }
        }
        else {
            dataVector.add(tempDrive.toTableVector3());
        }
        // 处理完毕
        tempDrive.selected=!selected;
        // The flag flips after the row change, and both the model and the clicked table are
        // refreshed so the right table and the drive's display stay in step.
        rightDataModel.fireTableDataChanged();
        table.repaint();
      }
    }
  }
  /**
   * Shared by both tables. A drag exports the column-0 indices of the selected rows as
   * newline-separated text, and the drop rebuilds rows from those indices in the target's model.
   * After a MOVE, cleanup deletes the original rows from the source. The fields source, target and
   * rows carry state from export through to cleanup.
   */
  class TableTransferHandler extends TransferHandler {
    private int[] rows = null;
      JTable source;
      JTable target;
      protected String exportString(JComponent c) {
          source=(JTable)c;
          rows = source.getSelectedRows();
          StringBuffer buff = new StringBuffer();
          // For rows with indices 4 and 7 the text is 4, a newline, then 7, with no trailing
          // newline.
          for(int i = 0; i < rows.length; i++) {
            buff.append(source.getValueAt(rows[i],0).toString());
            if (i != rows.length - 1)
              buff.append("\n");
          }
          return buff.toString();
    }
    protected void importString(JComponent c, String str) {
            // c是拖动目标的JTable
      target=(JTable)c;
      // source was set during export, so a drop back onto the same table changes nothing.
      if(source==target)
         return;
      DefaultTableModel model=(DefaultTableModel)target.getModel();
      // 分解字符串，取得数据
      String[] values = str.split("\n");
      Vector tempVector=model.getDataVector();
      // Drives dropped on the right use toTableVector3 and those dropped on the left use
      // toTableVector2, matching each side's columns.
      if(type==0) {
        for(int i=0;i<values.length;i++) {
          if(target==rightDataTable)
            tempVector.add(selVds.getDriveByIndex(Integer.parseInt(values[i])).toTableVector3());
          else
            tempVector.add(selVds.getDriveByIndex(Integer.parseInt(values[i])).toTableVector2());
        }
      }
      else if(type==1) {
        for(int i=0;i<values.length;i++) {
          if(target==rightDataTable)
            tempVector.add(selVds.getControllerByIndex(Integer.parseInt(values[i])).toTableVector2());
          else
            tempVector.add(selVds.getControllerByIndex(Integer.parseInt(values[i])).toTableVector2());
        }
      }
      Collections.sort(tempVector,new Comparator() {
      public int compare(Object a,Object b) {
        Vector aV=(Vector) a;
        Vector bV=(Vector) b;
        Integer aI=(Integer)aV.get(0);
        Integer bI=(Integer)bV.get(0);
        return aI.compareTo(bI);
      }
    });
      model.fireTableDataChanged();
    }
    /**
     * A drop on the source table itself skips removal so the rows are not lost. Removal runs from
     * last to first so earlier indices stay valid, and rows is cleared so the next export starts
     * fresh.
     */
    protected void cleanup(JComponent c, boolean remove) {
      source=(JTable)c;
      if(source==target)
        return;
      if (remove && rows != null) {
        DefaultTableModel model =(DefaultTableModel)source.getModel();
        //从后往前删，以免乱序
        for(int i=rows.length-1;i>=0;i--)
          model.removeRow(rows[i]);
      }
      rows = null;
    }
    protected Transferable createTransferable(JComponent c) {
          return new StringSelection(exportString(c));
      }

      /**
       * Only moves are offered, so every completed drag removes its rows from the source.
       */
      public int getSourceActions(JComponent c) {
          return MOVE;
      }

      /**
       * Only plain text is accepted; an unsupported flavor or an IO failure reports the drop as
       * not imported.
       */
      public boolean importData(JComponent c, Transferable t) {
          if (canImport(c, t.getTransferDataFlavors())) {
              try {
                  String str = (String)t.getTransferData(DataFlavor.stringFlavor);
                  importString(c, str);
                  return true;
              } catch (UnsupportedFlavorException ufe) {
              } catch (IOException ieo) {}
          }
          return false;
      }

      protected void exportDone(JComponent c, Transferable data, int action) {
          // Passing action == MOVE is what allows cleanup to delete the source rows.
          cleanup(c, action == MOVE);
      }

      public boolean canImport(JComponent c, DataFlavor[] flavors) {
          for (int i = 0; i < flavors.length; i++) {
              if (DataFlavor.stringFlavor.equals(flavors[i])) {
                  return true;
              }
          }
          return false;
      }

  };
    
}

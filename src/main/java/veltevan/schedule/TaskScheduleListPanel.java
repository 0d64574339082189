/*
 * Shows the current device's scheduled tasks in a read-only table, with a title above it and a
 * TaskScheduleView below it for the chosen task. Mouse presses on the table or its scroll pane go
 * through tabTaskList_mouseClicked. That method selects the pressed row and rebuilds the frame's
 * shared command menu with New and, while a row is selected, Delete. It may also open a matching
 * popup, and it loads the row's task into the view. refresh rebinds the table to the device's task
 * model, and the navigation listener rebuilds the list and swaps this panel into the frame's
 * action view when its tree node is chosen.
 */
package veltevan.schedule;

import jalterix.AgentException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

public class TaskScheduleListPanel extends JPanel implements SetTextCall {
  /**
   * Source of localized strings, colours and icons, of the current device whose tmodTaskList backs
   * the table, and of the shared mnuCmd menu and loading dialog.
   */
  MainFrame parent;

  int seqNum = 0;
  int slotNum = -1;

  int argv[];

  JTable tabTaskList;
  JTableHeader tabHead;

  /**
   * Its preferred size is set to 100 by 120 each time the detail view is opened.
   */
  JScrollPane scpanTaskList = new JScrollPane();

  BorderLayout bdlayThis = new BorderLayout();

  JPanel panContent = new JPanel();

  BorderLayout bdlayContent = new BorderLayout();

  PanelTitle panTitle;

  /**
   * Labelled with the configTaskListString property; the navigation listener acts only on a node
   * whose user object equals that same string, so setText keeps this label in step.
   */
  DefaultMutableTreeNode rootNode;

  NaviTreeSelectionListener treeListener;

  /**
   * Starts hidden; show receives -1 for no existing task, or a task number read from column 0 of
   * the model.
   */
  TaskScheduleView panView;

  BorderLayout blayView = new BorderLayout();

  SelectionListener listener;

  /**
   * @param p TaskScheduleListPanel Construction
   */
  public TaskScheduleListPanel(MainFrame p) {
    // The parent must be set first, because jbInit reads properties and the device from it. jbInit
    // must also run before refresh and setText, which use the table and view it creates; an
    // exception is only logged and printed.
    parent = p;
    try {
      jbInit();
      refresh();
      setText();
    } catch (Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }

  }

  /**
   * set Text
   */
  public void setText() {
    // Both labels use the same property, so the title and the tree node always read alike.
    rootNode.setUserObject(parent.getProperty("configTaskListString"));
    panTitle.setTitle(parent.getProperty("configTaskListString"));

    tabTaskList.getColumnModel().getColumn(1).setCellRenderer(
        new TaskTableCellRender());
    tabTaskList.getColumnModel().getColumn(2).setCellRenderer(
        new TaskTableCellRender());
    tabTaskList.getColumnModel().getColumn(3).setCellRenderer(
        new TaskTableCellRender());
    tabTaskList.setRowHeight(20);

    panView.setText();

    this.revalidate();
    this.repaint();
  }

  /**
   * Builds the components in dependency order: panView exists before the table, and the table
   * exists before refresh or setText touch its columns.
   */
  private void jbInit() throws AgentException {

    rootNode = new DefaultMutableTreeNode(parent
        .getProperty("configTaskListString"));
    treeListener = new NaviTreeSelectionListener();
    panTitle = new PanelTitle(parent, parent
        .getProperty("configTaskListString"));

    this.setLayout(bdlayThis);
    bdlayThis.setHgap(0);
    panContent.setLayout(bdlayContent);
    panContent.setVerifyInputWhenFocusTarget(true);
    bdlayContent.setHgap(0);
    bdlayContent.setVgap(0);

    // Presses in the empty viewport area below the last row reach the same handler as presses on
    // the table.
    scpanTaskList.addMouseListener(new TaskScheduleListPanel_scpanTaskList_mouseAdapter(
        this));

    panContent.add(scpanTaskList, BorderLayout.CENTER);
    panContent.add(panTitle, BorderLayout.NORTH);

    panView = new TaskScheduleView(parent, this);
    panView.setVisible(false);
    panContent.add(panView, BorderLayout.SOUTH);

    this.add(panContent, BorderLayout.CENTER);

    // Cells are never editable, so a press only selects a row; the model is the device's task
    // model as it stands at this moment.
    tabTaskList = new JTable(parent.getCurrentDevice().tmodTaskList) {
      /**
       * method isCellEditable
       * 
       * @param ROW int
       * @param COL int
       * @return boolean
       */
      public boolean isCellEditable(int ROW, int COL) {
        return false;
      }
    };
    // With single selection, getSelectedRow names the one task that the menu, view and delete act
    // on.
    tabTaskList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tabTaskList.getColumnModel().getColumn(1).setCellRenderer(
        new TaskTableCellRender());
    tabTaskList.getColumnModel().getColumn(2).setCellRenderer(
        new TaskTableCellRender());
    tabTaskList.getColumnModel().getColumn(3).setCellRenderer(
        new TaskTableCellRender());
    tabTaskList.setRowHeight(20);

    tabHead = tabTaskList.getTableHeader();
    // Reordering is disabled so view columns keep the model indices 1 to 3, which the renderer's
    // switch depends on.
    tabHead.setReorderingAllowed(false);

    tabHead.setBackground(parent.tableHeaderBackground);
    tabHead.setForeground(parent.tableHeaderForeground);

    tabTaskList.setSelectionBackground(parent.selectedBackground);
    tabTaskList.setSelectionForeground(parent.selectedForeground);

    tabTaskList.setBackground(parent.tableRowBackground);
    tabTaskList.setForeground(parent.tableRowForeground);

    scpanTaskList.getViewport().add(tabTaskList, null);

    scpanTaskList.getViewport().setBackground(parent.mainBackground);
    tabTaskList
        .addMouseListener(new TaskScheduleListPanel_tabTaskList_mouseAdapter(
            this));
    listener = new SelectionListener(tabTaskList);
    this.revalidate();
    this.repaint();

  }

  /**
   * 
   * method refresh
   */
  public void refresh() {
    // Notifications and the frame's refresh call this on their own thread: the showing list is
    // rebuilt on the event thread.
    if (!Tool.onEventThread(this, this::refresh))
      return;
    // setModel rebuilds the column model when columns are auto-created (the JTable default), which
    // drops earlier renderers; that is why the three renderers and the row height are set again
    // after it.
    tabTaskList.setModel(parent.getCurrentDevice().tmodTaskList);
    parent.getCurrentDevice().tmodTaskList.fireTableDataChanged();

    tabTaskList.getColumnModel().getColumn(1).setCellRenderer(
        new TaskTableCellRender());
    tabTaskList.getColumnModel().getColumn(2).setCellRenderer(
        new TaskTableCellRender());
    tabTaskList.getColumnModel().getColumn(3).setCellRenderer(
        new TaskTableCellRender());
    tabTaskList.setRowHeight(20);

    parent.getCurrentDevice().tmodTaskList.fireTableDataChanged();

    panView.refresh();

    this.revalidate();
    this.repaint();

    // With no tasks, the view gets -1. Otherwise row 0 is selected, which also scrolls it into
    // view, and task 0 is shown.
    if (parent.getCurrentDevice().tasks.size() <= 0
        && tabTaskList.getRowCount() <= 0) {// list has no task
      panView.show(-1);
    } else {
      tabTaskList.changeSelection(0, 0, false, false);
      panView.show(0);
    }
    // The highlight is cleared after the view has loaded, so no row looks chosen until the user
    // presses one.
    tabTaskList.clearSelection();

    this.revalidate();
    this.repaint();

  }

  /**
   * get Root Node
   * 
   * @return DefaultMutableTreeNode
   */
  public DefaultMutableTreeNode getRootNode() {
    return rootNode;
  }

  /**
   * get Tree Selection Listener
   * 
   * @return TreeSelectionListener
   */
  public TreeSelectionListener getTreeSelectionListener() {
    return treeListener;
  }

  /**
   * e is null when this is called from code rather than a mouse press; every popup branch checks
   * e, so no popup can open in that case.
   */
  void tabTaskList_mouseClicked(MouseEvent e) {

    tabTaskList.getSelectedRow();
    int mouseRow = 0;
    if (e != null) {
      mouseRow = tabTaskList.rowAtPoint(new Point(e.getX(), e.getY()));
    }
    tabTaskList.changeSelection(mouseRow, 0, false, false);

    // The shared command menu is emptied and refilled on each call, so it always lists New, plus
    // Delete only while a row is selected.
    parent.mnuCmd.removeAll();

    // The popup holds its own copies of the menu items, because a Swing component can belong to
    // only one container at a time.
    JPopupMenu Popup = new JPopupMenu();
    JMenuItem menuItemNew = new JMenuItem(parent
        .getProperty("ScheduleList_newSchedule"));
    menuItemNew.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addSchedule_ActionPerformed();
      }
    });
    parent.mnuCmd.add(menuItemNew);

    if (tabTaskList.getSelectedRowCount() > 0) {
      // Button 3 is the right mouse button; the button check also covers platforms where
      // isPopupTrigger is false on a press.
      if ((e != null) && (e.isPopupTrigger() || (e.getButton() == 3))) {
        JMenuItem menuItemNew2 = new JMenuItem(parent
            .getProperty("ScheduleList_newSchedule"));
        menuItemNew2.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            addSchedule_ActionPerformed();
          }
        });
        Popup.add(menuItemNew2);
      }
    }

    if ((tabTaskList.getRowCount() > 0) && (tabTaskList.getSelectedRow() >= 0)) {
      JMenuItem menuItemDel = new JMenuItem(parent
          .getProperty("ScheduleList_deleteSchedule"));
      menuItemDel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          deleteSchedule_ActionPerformed();
        }
      });
      parent.mnuCmd.add(menuItemDel);
      if (e != null && (e.isPopupTrigger() || (e.getButton() == 3))) {
        JMenuItem menuItemDel2 = new JMenuItem(parent
            .getProperty("ScheduleList_deleteSchedule"));
        menuItemDel2.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            deleteSchedule_ActionPerformed();
          }
        });
        Popup.add(menuItemDel2);
      }
      // The selected view row is used directly as the model row, and column 0 of that row gives
      // the task number that is passed to the view.
      int row = (Integer) parent.getCurrentDevice().tmodTaskList.getValueAt(
          tabTaskList.getSelectedRow(), 0);
      // The list is given a small preferred height before the detail view below it is made
      // visible.
      scpanTaskList.setPreferredSize(new Dimension(100, 120));
      panView.show(row);
      panView.setVisible(true);
    }

    this.revalidate();
    this.repaint();
    parent.mnuCmd.setVisible(true);
    // The popup opens at the press point relative to the pressed component, which may be the table
    // or the scroll pane.
    if (e != null && (e.isPopupTrigger() || (e.getButton() == 3))) {
      Popup.show(e.getComponent(), (int) e.getX(), (int) e.getY());
    }

  }

  /**
   * -1 is the same value refresh passes for an empty list, so the view opens without loading any
   * existing task.
   */
  void addSchedule_ActionPerformed() {
    scpanTaskList.setPreferredSize(new Dimension(100, 120));
    panView.show( -1);
    panView.setVisible(true);
    this.revalidate();
    this.repaint();
  }

  /**
   * Only reachable from the Delete items, which are built only while getSelectedRow is 0 or more.
   */
  void deleteSchedule_ActionPerformed() {
    int tabRow = tabTaskList.getSelectedRow();
    int row = (Integer) parent.getCurrentDevice().tmodTaskList.getValueAt(
        tabRow, 0);
    // The task is looked up by its column 0 number, not by table row, and delMe is called on it
    // with true.
    parent.getCurrentDevice().getScheduledTask(row).delMe(true);
    // After deletion the view falls back to task 0, or to -1 when the device has no tasks left.
    if (parent.getCurrentDevice().tasks.size() > 0) {
      panView.show(0);
      tabTaskList.changeSelection(0, 0, false, false);
    } else {
      panView.show( -1);
    }

  }

  void scpanTaskList_mouseClicked(MouseEvent e) {
    tabTaskList_mouseClicked(e);
  }

  /**
   * Selects row k, then runs the press handler with no event, so the menu and view are rebuilt
   * without a popup.
   */
  public void setListSelectRow(int k) {
    tabTaskList.changeSelection(k, 0, false, false);
    tabTaskList_mouseClicked(null);
  }

  class NaviTreeSelectionListener
      implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {//when click left navi
      DefaultMutableTreeNode node;
      node = (DefaultMutableTreeNode)
          ( (JTree) (e.getSource())).getLastSelectedPathComponent();
      if (node != null) {
        // Selections of any other tree node are ignored.
        if (!node.getUserObject().equals(parent
                                         .getProperty("configTaskListString"))) {
          return;
        }
        parent.setCursorStartWait();
        // The modal dialog blocks in setVisible, so the worker's finished() hides it in finally to
        // let the lines after it run; the list is rebuilt and swapped into the showing view there,
        // on the event thread.
        parent.m_loadingDlg.setModal(true);
        parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
        SwingWorker load = new SwingWorker() {
          // construct does no work and returns itself; all of the loading happens in finished.
          public Object construct() {
            return this;
          }

          public void finished() {
            super.finished();
            try {
              TaskScheduleListPanel.this.refresh();
              parent.actionViewPane.getViewport().removeAll();
              // This panel replaces whatever the frame's action view pane was showing.
              parent.actionViewPane.getViewport().add( (Component)
                  (TaskScheduleListPanel.this));
            } catch (Exception ex) {
              // Any failure during the rebuild is only logged; the dialog and cursor are still
              // restored below.
              Tool.printDebugMsg(ex);
            } finally {
              parent.m_loadingDlg.setVisible(false);
              parent.setCursorStopWait();
            }
          }
        };
        load.start();
        parent.m_loadingDlg.setVisible(true);
        // This runs after the modal dialog closes and sets the view to the first task, or to -1
        // when the device has none.
        if (parent.getCurrentDevice().tasks.size() > 0) {
          panView.show(0);
          tabTaskList.changeSelection(0, 0, false, false);
        } else {
          panView.show( -1);
        }
        scpanTaskList.setPreferredSize(new Dimension(100, 120));
        panView.setVisible(true);
      }
    }
  }

  /**
   * Formats column 1 as the task type, column 2 as the start time and column 3 as the repeat
   * interval.
   */
  class TaskTableCellRender
      extends DefaultTableCellRenderer {
    /**
     * method getTableCellRendererComponent
     * 
     * @param copyTable JTable
     * @param objValue Object
     * @param isSelected boolean
     * @param hasFocus boolean
     * @param iRow int
     * @param iCol int
     * @return Component
     */
    public Component getTableCellRendererComponent(JTable copyTable,
        Object objValue, boolean isSelected, boolean hasFocus, int iRow,
        int iCol) {

      super.getTableCellRendererComponent(copyTable, objValue, isSelected,
                                          hasFocus, iRow, iCol);
      // A wrong-typed or null value raises an exception that is swallowed below, and the cell
      // keeps what super rendered.
      try {
        switch (iCol) {
          case 1:
            this.setHorizontalAlignment(SwingConstants.LEFT);
            String type = (String) objValue;
            // Only the type "MediaScan" gets an icon; other types keep the plain text set by
            // super.
            if (type.equals("MediaScan")) {
              setIcon(parent.getImageIcon("maintainPhyDriveIcon"));
              setText(type);
            }
            break;
          case 2:
            SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy MMM dd HH:mm");
            // The Long value counts seconds, so it is multiplied by 1000 to get Date milliseconds;
            // for example, 60 becomes 60000. It is formatted in the default time zone and locale.
            setText(formatter.format(new Date( ( (Long) objValue).
                longValue() * 1000)));
            break;
          case 3:
            // The interval is in seconds and is shown in the largest unit that divides it exactly.
            // For example, 1209600 gives "2 Weeks", 90000 gives "25 Hours" (not a whole number of
            // days), and 90 gives "90 Secs"; 0 means the task runs once.
            int value = ( (Integer) objValue).intValue();
            if (value == 0) {
              setText(parent.getProperty("ExeOnce"));
            } else if (value % (60 * 60 * 24 * 7) == 0) {
              if (value == (60 * 60 * 24 * 7)) {
                setText("1 " + parent.getProperty("Week"));
              } else {
                setText( (value / (60 * 60 * 24 * 7)) + " "
                        + parent.getProperty("Weeks"));
              }
            } else if (value % (60 * 60 * 24) == 0) {
              if (value == (60 * 60 * 24)) {
                setText("1 " + parent.getProperty("Day"));
              } else {
                setText( (value / (60 * 60 * 24)) + " "
                        + parent.getProperty("Days"));
              }
            } else if (value % (60 * 60) == 0) {
              if (value == (60 * 60)) {
                setText("1 " + parent.getProperty("Hour"));
              } else {
                setText( (value / (60 * 60)) + " " + parent.getProperty("Hours"));
              }
            } else if (value % 60 == 0) {
              if (value == 60) {
                setText("1 " + parent.getProperty("Min"));
              } else {
                setText( (value / 60) + " " + parent.getProperty("Mins"));
              }
            } else {
              if (value == 1) {
                setText("1 " + parent.getProperty("Sec"));
              } else {
                setText(value + " " + parent.getProperty("Secs"));
              }
            }
            break;
          default:
            setToolTipText(objValue.toString());
            setText(objValue.toString());
        }
      } catch (Exception ee) {
      }
      return this;
    }
  }

  public class SelectionListener
      implements ListSelectionListener {
    JTable table;

    // It is necessary to keep the table since it is not possible
    // to determine the table from the event's source
    SelectionListener(JTable table) {
      this.table = table;
    }

    /**
     * Runs the press handler with no event, so a selection change updates the menu and view
     * without opening a popup.
     */
    public void valueChanged(ListSelectionEvent e) {
      // If cell selection is enabled, both row and column change events are fired
      if (e.getSource() == table.getSelectionModel()
          && table.getRowSelectionAllowed()) {

        tabTaskList_mouseClicked(null);
      }
    }
  }
}

/*
 * Collects the controller's events as row vectors in evtList and shows a filtered, optionally
 * sorted copy of them in a read-only table. notify appends new rows under the evtList lock and
 * then, on the event thread, runs applyView. applyView rebuilds the table model's data from the
 * severity, type and time filters and the sort levels. The same pane is the EventFilter that the
 * options dialog edits, and a header click replaces the sort levels with a single column. A
 * right-click menu exports the shown rows as text, clears the controller's log, and opens the
 * filter options.
 */
package veltevan.message;

import jalterix.event.Event;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.Tool;

/**
 * Scrollable event log of the current controller: keeps every received event row in evtList and
 * shows a filtered, optionally sorted subset through EvtTableModel. Rows are the events'
 * toTableVector2(): index (Long), severity (Integer), type (Integer), time in ms (Long) and
 * description.
 */
public class EvtPane extends JScrollPane implements EventFilter, SetTextCall
{
  JTable evtTable;
  /**
   * Holds only the rows that passed the filters. Its indexes array gives their sorted order.
   */
  EvtTableModel evtTableModel;
  MainFrame parent;

  /**
   * Bit sets checked against the severityBit and typeBit of each row.
   */
  private int severityFilter;
  private int typeFilter;
  /**
   * Bits for the index, severity, type and time columns. A cleared bit gives that column zero
   * width in applyView.
   */
  private int columnFilter;
  /**
   * Two entries, from and to. A null entry leaves that side open.
   */
  private Date[] timeFilter;

  /**
   * Pixel widths. The first four are fixed; the description width is only a minimum.
   */
  final int COLUMN_WIDTH_INDEX = 50,
            COLUMN_WIDTH_SEVERITY = 80,
            COLUMN_WIDTH_TYPE = 110,
            COLUMN_WIDTH_TIME = 140,
            COLUMN_WIDTH_DESCRIPTION = 600;

  /**
   * Localized column titles, used both as the model's identifiers and as the heading line of the
   * text export.
   */
  Vector column = new Vector();
  /**
   * Every row received so far, whether filtered out or not. Code touching it locks on the vector
   * itself, because notify hands its view update to the event thread and so may be called from
   * another thread.
   */
  Vector evtList = new Vector();

  public EvtPane(MainFrame parent)
  {
    this.parent = parent;
    try {
      // init builds evtTable, which jbInit then wires up, so the order matters. A failure is only
      // logged.
      init();
      jbInit();
    } catch (Exception e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }

  private void setColumnNames() {
      column.clear();
      column.add(parent.getProperty("EvtPaneColumnIndex"));
      column.add(parent.getProperty("EvtPaneColumnSeverity"));
      column.add(parent.getProperty("EvtPaneColumnType"));
      column.add(parent.getProperty("EvtPaneColumnTime"));
      column.add(parent.getProperty("EvtPaneColumnDescript"));
  }

  /**
   * Widths and renderers are set again after every column rebuild, or the defaults return.
   */
  private void setColumnLayout() {
      TableColumnModel cm = evtTable.getColumnModel();
      // Minimum, maximum and preferred width are all set, so the user cannot drag these columns
      // wider or narrower.
      int[] widths = {COLUMN_WIDTH_INDEX, COLUMN_WIDTH_SEVERITY, COLUMN_WIDTH_TYPE, COLUMN_WIDTH_TIME};
      for (int i = 0; i < widths.length; i++) {
          TableColumn tc = cm.getColumn(i);
          tc.setPreferredWidth(widths[i]);
          tc.setMinWidth(widths[i]);
          tc.setMaxWidth(widths[i]);
          tc.setCellRenderer(new EvtTableCellRender());
      }
      // Only a minimum for the description, so it takes any extra width.
      TableColumn tc = cm.getColumn(4);
      tc.setCellRenderer(new EvtTableCellRender());
      tc.setMinWidth(COLUMN_WIDTH_DESCRIPTION);
      evtTable.setRowHeight(20);
  }

  /**
   * Reloads the localized column titles and shows the current filter again.
   */
  public void setText() {
      setColumnNames();
      // setColumnIdentifiers rebuilds the table's columns. The widths and renderers are therefore
      // set again, and applyView then hides the deselected columns anew.
      evtTableModel.setColumnIdentifiers(column);
      setColumnLayout();
      applyView();
  }

  private void init() {
      // Events arrive through notify: the past ones once the frame has loaded them, then each new
      // one. In dummy mode there is no controller to listen to.
      if (!parent.dummyMode)
          parent.getCurrentDevice().registerListenEvent(this);

      setColumnNames();
      evtTableModel = new EvtTableModel();
      // The model starts from a copy of evtList, which is still empty at this point. Rows only
      // reach the model through applyView.
      evtTableModel.setDataVector(new Vector(evtList), column);
      evtTable = new JTable(evtTableModel) {
          // Fills the viewport height when there are few rows, so no gap shows below them.
          public boolean getScrollableTracksViewportHeight() {
              Component p = getParent();
              if (p instanceof JViewport) {
                  // For example, a viewport 400 px high around rows that need 100 px returns true,
                  // and the table stretches to 400 px.
                  return (((JViewport) p).getHeight() > getPreferredSize().height);
              }
              return false;
          }
      };
      evtTable.setSelectionBackground(MainFrame.selectedBackground);
      evtTable.setSelectionForeground(MainFrame.selectedForeground);
      evtTable.setBackground(MainFrame.tableRowBackground);
      evtTable.setForeground(MainFrame.tableRowForeground);
      evtTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
      evtTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
      setColumnLayout();
  }

  public int getSeverityFilter() { return severityFilter; }

  public int getTypeFilter() { return typeFilter; }

  public int getColumnFilter() { return columnFilter; }

  public Date[] getTimeFilter() { return timeFilter; }

  public void setSeverityFilter(int severityFilter) { this.severityFilter = severityFilter; }

  public void setTypeFilter(int typeFilter) { this.typeFilter = typeFilter; }

  public void setColumnFilter(int columnFilter) { this.columnFilter = columnFilter; }

  public void setTimeFilter(Date[] timeFilter) { this.timeFilter = timeFilter; }

  /**
   * Called by the device with new events (jalterix.event.Event). Rows are appended and the
   * filter is applied again on the event thread.
   */
  public void notify(List events) {
      synchronized (evtList) {
          for (Iterator iter = events.iterator(); iter.hasNext();) {
              Event evt = (Event) iter.next();
              // Each event becomes its row vector at once; the Event object itself is not kept.
              evtList.add(evt.toTableVector2());
          }
      }
      // Filtering and scrolling touch Swing components, so they wait for the event thread and run
      // after the lock is released.
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
              applyView();
              scrollToLast();
          }
      });
  }

  private void scrollToLast() {
      // Scrolls to the table's last row, which is where unsorted new events land.
      Rectangle rectangle = evtTable.getCellRect(evtTable.getRowCount() - 1, 0, true);
      evtTable.scrollRectToVisible(rectangle);
      this.revalidate();
      this.repaint();
  }

  void jbInit() throws Exception {
      evtTable.addMouseListener(new EvtPane_evtTable_mouseAdapter(this));
      evtTable.getTableHeader().addMouseListener(new MouseAdapter() {
          public void mousePressed(MouseEvent event) {
              // Left click on a header sorts by that column; right click opens the menu.
              if (!event.isPopupTrigger() && event.getButton() != MouseEvent.BUTTON3) {
                  if (event.getButton() != MouseEvent.BUTTON1)
                      return;
                  TableColumnModel columnModel = evtTable.getColumnModel();
                  int viewColumn = columnModel.getColumnIndexAtX(event.getX());
                  int col = evtTable.convertColumnIndexToModel(viewColumn);
                  // Only the first press of a click sequence sorts. A double-click therefore
                  // toggles the direction once, not twice.
                  if (event.getClickCount() == 1 && col != -1)
                      evtTableModel.sort1(col);
              } else {
                  maybeShowPopup(event);
              }
          }
      });
      // Reordering is off, so view and model column indexes stay equal.
      evtTable.getTableHeader().setReorderingAllowed(false);
      getViewport().setBackground(MainFrame.mainBackground);
      this.getViewport().add(evtTable);
      // The filters must be set before applyView, which reads columnFilter, timeFilter and the
      // sort levels.
      defaultFilter();
      defaultColumn();
      applyView();
      scrollToLast();
  }

  /**
   * Hides unselected columns by width (the model keeps all of them) and shows the rows that pass
   * the severity, type and time filters, sorted when sort levels are set.
   */
  public void applyView() {
      int[] bits = {COLUMN_INDEX, COLUMN_SEVERITY, COLUMN_TYPE, COLUMN_TIME};
      int[] widths = {COLUMN_WIDTH_INDEX, COLUMN_WIDTH_SEVERITY, COLUMN_WIDTH_TYPE, COLUMN_WIDTH_TIME};
      for (int i = 0; i < bits.length; i++) {
          TableColumn tc = evtTable.getColumnModel().getColumn(i);
          // For example, with COLUMN_TYPE cleared, column 2 gets minimum, maximum and width 0. It
          // vanishes and cannot be dragged open. The description column is never hidden.
          int width = ((columnFilter & bits[i]) > 0) ? widths[i] : 0;
          tc.setMinWidth(width);
          tc.setMaxWidth(width);
          tc.setPreferredWidth(width);
          tc.setWidth(width);
      }
      Vector ev = new Vector();
      // The passing rows are gathered into a new vector under the lock. The model never shares
      // evtList, so later appends wait for the next applyView.
      synchronized (evtList) {
          for (int i = 0; i < evtList.size(); i++) {
              Vector v = (Vector) evtList.elementAt(i);
              if (isShowEvent(v))
                  ev.add(v);
          }
      }
      // The one-argument setDataVector replaces the rows and resets indexes to their stored order,
      // which is arrival order.
      evtTableModel.setDataVector(ev);
      // With no sort levels, the rows stay in arrival order.
      if (sortingFilter.size() > 0)
          evtTableModel.sort();
      // That setDataVector raises no table event, so the change is announced here.
      evtTableModel.fireTableDataChanged();
      evtTable.repaint();
  }

  /** Every severity and type, no sort and no time bounds. */
  public void defaultFilter() {
      // Every bit is set, so every severity and every type passes.
      severityFilter = SEVERITY_INFORMATION | SEVERITY_WARNNING | SEVERITY_CRITICAL;
      typeFilter = EVENT_TYPE_CONTROLLER | EVENT_TYPE_DRIVE | EVENT_TYPE_HOST | EVENT_TYPE_LD
          | EVENT_TYPE_GENERALIZED;
      sortingFilter.clear();
      sortingDescendFilter.clear();
      // A new empty array, so both time bounds are open.
      timeFilter = new Date[2];
  }

  /** All four optional columns visible. */
  public void defaultColumn() {
      columnFilter = COLUMN_INDEX | COLUMN_SEVERITY | COLUMN_TYPE | COLUMN_TIME;
  }

  /** Severity 1 to 3 maps to the filter bits 1, 2 and 4. */
  static int severityBit(int severity) {
      switch (severity) {
          case 1: return SEVERITY_INFORMATION;
          case 2: return SEVERITY_WARNNING;
          case 3: return SEVERITY_CRITICAL;
      }
      // Any other severity gives 0, which isShowEvent lets through.
      return 0;
  }

  /** The event's source type maps to one bit of the type filter. */
  static int typeBit(int type) {
      switch (type) {
          case Event.CONTROLLER_EVENT: return EVENT_TYPE_CONTROLLER;
          case Event.DRIVE_EVENT: return EVENT_TYPE_DRIVE;
          case Event.CHANNEL_EVENT: return EVENT_TYPE_HOST;
          case Event.LOGICAL_DRIVE_EVENT: return EVENT_TYPE_LD;
          case Event.SYSTEM_EVENT: return EVENT_TYPE_GENERALIZED;
      }
      return 0;
  }

  /**
   * An event of an unknown severity or type passes those two filters; the time bounds are
   * inclusive and a null bound is open.
   */
  private boolean isShowEvent(Vector v) {
      // Any exception ends the checks and the row is shown, for example a row of another shape or
      // a null timeFilter.
      try {
          int sev = severityBit(((Integer) v.get(1)).intValue());
          // For example, a warning row with severityFilter holding only the information and
          // critical bits gives 0 here and is hidden.
          if (sev != 0 && (sev & severityFilter) == 0)
              return false;
          int type = typeBit(((Integer) v.get(2)).intValue());
          if (type != 0 && (type & typeFilter) == 0)
              return false;
          long time = ((Long) v.get(3)).longValue();
          if (timeFilter[0] != null && time < timeFilter[0].getTime())
              return false;
          if (timeFilter[1] != null && time > timeFilter[1].getTime())
              return false;
      } catch (Exception e) {
      }
      return true;
  }

  /**
   * Drops the rows whose index is below startIndex, the first index the controller still holds
   * after its log was cleared. 0 clears the whole list.
   */
  public void clearViewLog(long startIndex) {
      synchronized (evtList) {
          if (startIndex == 0) {
              evtList.clear();
          } else {
              for (Iterator iter = evtList.iterator(); iter.hasNext();) {
                  Vector v = (Vector) iter.next();
                  // For example, startIndex 100 removes the rows with index 0 to 99 and keeps row
                  // 100 and later.
                  if (((Long) v.get(0)).longValue() < startIndex)
                      iter.remove();
              }
          }
      }
      // The view update is queued on the event thread, as in notify.
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
              applyView();
          }
      });
  }

  /**
   * The text export: time of export, controller model, serial number and name, then one line per
   * shown event.
   */
  byte[] outputAsByteArray() {
      ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
      // PrintWriter uses the platform's default charset, and every line ends with CRLF.
      PrintWriter pw = new PrintWriter(byteOut);
      SimpleDateFormat sdFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      pw.write(parent.getProperty("Time") + ":" + sdFmt.format(new Date()) + "\r\n");
      if (!parent.dummyMode) {
          // Any failure reading the device's details is logged and the remaining device lines are
          // left out. The export still goes on.
          try {
              pw.write(parent.getProperty("EvtPaneLogFileModelName") + ":"
                       + parent.getCurrentDevice().getModelName() + "\r\n");
              pw.write(parent.getProperty("EvtPaneLogFileSN") + ":"
                       + Long.toHexString(parent.getCurrentDevice().getSerialNumber()) + "\r\n");
              String name = parent.getCurrentDevice().ctlrParameter.controllerParam.getControllerName();
              // An empty controller name is written as the localized N/A text.
              pw.write(parent.getProperty("EvtPaneLogFileCtlrName") + ":"
                       + (name.equals("") ? parent.getProperty("N/A") : name) + "\r\n");
          } catch (Exception e) {
              Tool.printDebugMsg(e);
          }
      }
      pw.write("\r\n");
      // Fixed-width columns of 10, 14, 22 and 22 characters, with the description last. Longer
      // values push the rest of the line to the right.
      pw.write(String.format("%-10s%-14s%-22s%-22s%s", column.get(0), column.get(1), column.get(2),
                             column.get(3), column.get(4)) + "\r\n");
      Vector rows = evtTableModel.getDataVector();
      for (int i = 0; i < rows.size(); i++) {
          // Rows are read through indexes, so the file follows the table's current filter and sort
          // order.
          Vector v = (Vector) rows.get(evtTableModel.indexes[i]);
          pw.write(String.format("%-10s%-14s%-22s%-22s%s", v.get(0),
                                 severityText(((Integer) v.get(1)).intValue()),
                                 typeText(((Integer) v.get(2)).intValue()),
                                 sdFmt.format(new Date(((Long) v.get(3)).longValue())), v.get(4)) + "\r\n");
      }
      pw.flush();
      // Nothing is written to disk here. Callers put these bytes into a file or a zip entry.
      return byteOut.toByteArray();
  }

  String severityText(int severity) {
      switch (severity) {
          case 1: return parent.getProperty("EvtOptSeverityInformation");
          case 2: return parent.getProperty("EvtOptSeverityWarning");
          case 3: return parent.getProperty("EvtOptSeverityCritical");
      }
      return "";
  }

  String typeText(int type) {
      switch (type) {
          case Event.CONTROLLER_EVENT: return parent.getProperty("EvtOptTypeCtlr");
          case Event.DRIVE_EVENT: return parent.getProperty("EvtOptTypeDrive");
          case Event.CHANNEL_EVENT: return parent.getProperty("EvtOptTypeHost");
          case Event.LOGICAL_DRIVE_EVENT: return parent.getProperty("EvtOptTypeLdLv");
          case Event.SYSTEM_EVENT: return parent.getProperty("EvtOptTypeGeneralTarget");
      }
      return "";
  }

  private File chooseFile(String ext, String description) {
      JFileChooser fc = new JFileChooser(".");
      fc.setFileFilter(new OutputFileFilter(ext, description));
      if (fc.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
          return null;
      String fileName = fc.getSelectedFile().toString();
      // For example, "events" becomes "events.txt", while "EVENTS.TXT" is kept as it is.
      if (!fileName.toLowerCase().endsWith("." + ext))
          fileName += "." + ext;
      return new File(fileName);
  }

  /**
   * Support information: a zip with the event log and, when the information tree exists, the
   * configuration as text. title is the chooser's title.
   */
  public void exportToZip(String title) {
      JFileChooser fc = new JFileChooser(".");
      fc.setDialogTitle(title);
      fc.setFileFilter(new OutputFileFilter("zip", "Zip Files"));
      if (fc.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
          return;
      String fileName = fc.getSelectedFile().toString();
      if (!fileName.toLowerCase().endsWith(".zip"))
          fileName += ".zip";
      try {
          // event.txt is always written. config.txt is added only when the frame's information
          // pane and its configuration list exist.
          ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(fileName));
          zip.putNextEntry(new ZipEntry("event.txt"));
          zip.write(outputAsByteArray());
          zip.closeEntry();
          if (parent.inforPane != null && parent.inforPane.cfgInfoList != null) {
              zip.putNextEntry(new ZipEntry("config.txt"));
              zip.write(parent.inforPane.cfgInfoList.outputAsByteArray_Text());
              zip.closeEntry();
          }
          zip.close();
      } catch (IOException e) {
          Tool.printDebugMsg(e);
          // A write failure is shown to the user with the exception's message.
          JOptionPane.showMessageDialog(parent, e.getMessage(), parent.getProperty("MessageTitleError"),
                                        JOptionPane.ERROR_MESSAGE);
      }
  }

  /**
   * Clears the controller's log up to startIndex (0 for all); the view follows at once.
   */
  private void clearLog(long startIndex) {
      try {
          // The view is cleared only after the controller call returns. If that call throws, the
          // rows stay and the error is only logged.
          parent.getCurrentDevice().realDevice.clearAgentEventLog(startIndex);
          clearViewLog(startIndex);
      } catch (Exception ex) {
          Tool.printDebugMsg(ex);
          ex.printStackTrace();
      }
  }

  private void maybeShowPopup(MouseEvent e) {
    // A new menu is built on each call, so its items reflect the current mode, user level, rows
    // and selection.
    if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem exportItem = new JMenuItem(parent.getProperty("EvtPaneMnuEvtToFile"));
        exportItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                File f = chooseFile("txt", "Text Files");
                if (f == null)
                    return;
                try {
                    // An I/O error here is only printed; the user gets no dialog.
                    BufferedOutputStream bufOut = new BufferedOutputStream(new FileOutputStream(f));
                    bufOut.write(outputAsByteArray());
                    bufOut.close();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
        });
        menu.add(exportItem);

        // Clearing the controller's log needs more than the information level.
        if (!parent.dummyMode && parent.UserLevel != 2 && evtTable.getRowCount() > 0) {
            // The clear menu needs at least one shown row, and its second item also needs a
            // selected row.
            JMenu clearMenu = new JMenu(parent.getProperty("EvtPaneMnuClearLogOpt"));
            JMenuItem allItem = new JMenuItem(parent.getProperty("EvtPaneMnuClearAllLogOpt"));
            allItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    clearLog(0);
                }
            });
            clearMenu.add(allItem);
            int row = evtTable.getSelectedRow();
            if (row >= 0) {
                // Events before the selected one are cleared; it stays as the first.
                final long index = ((Long) evtTableModel.getValueAt(row, 0)).longValue();
                // The index is read from column 0 through the model's indexes, so in a sorted view
                // it still picks the event that is displayed.
                JMenuItem upToItem = new JMenuItem(parent.getProperty("EvtPaneMnuClearToSelected"));
                upToItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        clearLog(index);
                    }
                });
                clearMenu.add(upToItem);
            }
            menu.add(clearMenu);
        }

        JMenuItem itemFilter = new JMenuItem(parent.getProperty("EvtPaneMnuFilterOpt"));
        itemFilter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Passes this pane as the filter to the desktop's options dialog.
                parent.desk.evtOp.setEventFilter(EvtPane.this);
            }
        });
        menu.add(itemFilter);
        menu.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  void evtTable_mousePressed(MouseEvent e) {
    // Left presses do nothing here. Only a right press or the popup trigger selects a row and
    // opens the menu.
    if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
        // Selects the row under the pointer before the menu opens.
        int row = evtTable.rowAtPoint(new Point(e.getX(), e.getY()));
        if (row >= 0)
            evtTable.changeSelection(row, 0, false, false);
        maybeShowPopup(e);
    }
  }

  /** Table model over the shown rows, sorted through an index array. */
  class EvtTableModel extends DefaultTableModel {
     /**
      * indexes[viewRow] is the dataVector position of that row. It is reset to 0..n-1 whenever the
      * data changes.
      */
     int indexes[] = new int[0];
     /**
      * One direction shared by all columns, flipped after every header sort. For example: time
      * ascending, then type descending, then time ascending.
      */
     boolean descending = false;

     public void setDataVector(Vector vec, Vector vec1) {
          super.setDataVector(vec, vec1);
          reallocateIndexes();
     }

     public void setDataVector(Vector vec) {
          // Takes the vector itself, without copying it and without firing an event; applyView
          // fires the change.
          dataVector = vec;
          reallocateIndexes();
     }

     public Vector getDataVector() {
         return dataVector;
     }

     public boolean isCellEditable(int rowIndex, int vColIndex) {
          return false;
     }

     public Object getValueAt(int aRow, int aColumn) {
          try {
              // A row beyond indexes, or a short row vector, gives null instead of an exception.
              return ((Vector) dataVector.elementAt(indexes[aRow])).elementAt(aColumn);
          } catch (Exception e) {
              return null;
          }
     }

     /**
      * Reads by stored position, bypassing indexes; compare passes in the stored positions held in
      * indexes.
      */
     Object getRowValueAt(int aRow, int aColumn) {
          return ((Vector) dataVector.elementAt(aRow)).elementAt(aColumn);
     }

     /** A header click sorts by that column alone, toggling the direction each time. */
     public void sort1(int col) {
         sortingFilter.clear();
         sortingDescendFilter.clear();
         sortingFilter.add(new Integer(col));
         sortingDescendFilter.add(new Boolean(descending));
         descending = !descending;
         sort();
         fireTableDataChanged();
     }

     public void sort() {
         // Sorts starting from the current order: the clone is the source and indexes receives the
         // result. Because the sort is stable, equal rows keep their previous order.
         shuttlesort((int[]) indexes.clone(), indexes, 0, indexes.length);
     }

     /** Stable merge sort of the row indexes. */
     public void shuttlesort(int from[], int to[], int low, int high) {
          if (high - low < 2)
                return;
          int middle = (low + high) / 2;
          // The halves are sorted with the two arrays' roles swapped. This leaves each sorted half
          // in from, ready for the merge into to.
          shuttlesort(to, from, low, middle);
          shuttlesort(to, from, middle, high);
          int p = low;
          int q = middle;
          // If the left half's last row does not come after the right half's first, the halves are
          // already in order and are copied as they are.
          if (high - low >= 4 && compare(from[middle - 1], from[middle]) <= 0) {
              for (int i = low; i < high; i++)
                  to[i] = from[i];
              return;
          }
          for (int i = low; i < high; i++) {
              // On equal rows the left one goes first, which keeps the sort stable.
              if (q >= high || (p < middle && compare(from[p], from[q]) <= 0))
                  to[i] = from[p++];
              else
                  to[i] = from[q++];
          }
     }

     public int compare(int i, int j) {
         for (int c = 0; c < sortingFilter.size(); c++) {
             // Levels are tried in order, and the first one that tells the rows apart decides. For
             // example, equal severity falls through to time.
             int comp = compareRowsByColumn(i, j, ((Integer) sortingFilter.get(c)).intValue());
             boolean desc = ((Boolean) sortingDescendFilter.get(c)).booleanValue();
             if (comp != 0)
                 return desc ? -comp : comp;
         }
         return 0;
     }

     /** Numbers compare numerically, everything else by its string form. */
     public int compareRowsByColumn(int row1, int row2, int col) {
         Object o1 = getRowValueAt(row1, col);
         Object o2 = getRowValueAt(row2, col);
         // A null value sorts before any other value.
         if (o1 == null && o2 == null) return 0;
         else if (o1 == null) return -1;
         else if (o2 == null) return 1;
         long diff;
         if (o1 instanceof Number && o2 instanceof Number) {
             long l1 = ((Number) o1).longValue(), l2 = ((Number) o2).longValue();
             // Integer and Long cells compare by value, so 9 comes before 10, where their strings
             // would put 10 first.
             diff = (l1 < l2) ? -1 : ((l1 > l2) ? 1 : 0);
         } else {
             diff = o1.toString().compareTo(o2.toString());
         }
         // String differences are reduced to -1, 0 or 1.
         return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
     }

     public void reallocateIndexes() {
          int rowCount = getRowCount();
          indexes = new int[rowCount];
          for (int row = 0; row < rowCount; row++)
                indexes[row] = row;
     }
  }

  /** Severity and type as text, severity coloured; time as a date. */
  class EvtTableCellRender extends DefaultTableCellRenderer {
      public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected,
                                                     boolean hasFocus, int row, int col) {
          super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, col);
          setIcon(null);
          setHorizontalAlignment(LEFT);
          // The renderer component is reused for every cell, so the colour is reset here.
          // Otherwise a red severity would carry over to the next cell.
          if (!isSelected)
              setForeground(MainFrame.tableRowForeground);
          // A cell of an unexpected type keeps the default text set by the superclass.
          try {
              // col is the view index, which equals the model index because column reordering is
              // off.
              switch (col) {
                  case 0:
                      setHorizontalAlignment(RIGHT);
                      break;
                  case 1: {
                      int severity = ((Integer) obj).intValue();
                      setText(severityText(severity));
                      if (!isSelected && severity == 3)
                          setForeground(Color.RED);
                      else if (!isSelected && severity == 2)
                          setForeground(Color.ORANGE.darker());
                  } break;
                  case 2:
                      setText(typeText(((Integer) obj).intValue()));
                      break;
                  case 3: {
                      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                      setText(formatter.format(new Date(((Long) obj).longValue())));
                  } break;
                  default:
                      // The description cell carries its full text as a tooltip, since the column
                      // may cut it off.
                      setToolTipText(obj.toString());
              }
          } catch (Exception e) {
          }
          return this;
      }
  }
}

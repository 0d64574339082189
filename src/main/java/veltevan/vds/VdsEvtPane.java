/*
 * Shows the program's event log as a Swing table in a scroll pane, with type and time filtering,
 * hidden columns, header sorting and export to a text file. The constructor loads the parent
 * frame's existing events into evtList, the master list, and registers the pane so that notify
 * later appends each new event's row. applyView then copies only the rows passing the type and
 * time filters into the model, and hides the columns whose bit is cleared in columnFilter.
 * EvtTableModel keeps an indexes array mapping view rows to data rows, so sorting reorders only
 * indexes. The sort keys live in sortingFilter and sortingDescendFilter, which are reached through
 * EventFilter.
 */
package veltevan.vds;

import jalterix.vds.event.VdsEvent;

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

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.message.EventFilter;
import veltevan.message.OutputFileFilter;

/**
 * Acts as the EventFilter whose getters and setters the filter-options dialog works on, and as a
 * SetTextCall whose setText relabels the columns from the parent's properties.
 */
public class VdsEvtPane extends JScrollPane implements EventFilter, SetTextCall
{
  JTable evtTable;
  EvtTableModel evtTableModel;
  VdsMainFrame parent;

  /**
   * Only stored and returned; nothing in this pane reads it when deciding which rows show.
   */
  private int severityFilter;
  /**
   * Bit mask of event types to show. isShowEvent maps each type code to one bit, and defaultFilter
   * sets all 13 of those bits (8191).
   */
  private int typeFilter;
  /**
   * Bit mask of visible columns: 1 is index, 4 is type and 8 is time; the description column is
   * always shown. defaultColumn's 13 is 1|4|8, so all four columns show.
   */
  private int columnFilter;
  /**
   * Two bounds in milliseconds, [0] earliest and [1] latest, each inclusive; a null entry leaves
   * that side open.
   */
  private Date[] timeFilter;

  /**
   * Widths in pixels; applyView uses them as the fixed width of a shown column and 0 for a hidden
   * one.
   */
  final int COLUMN_WIDTH_INDEX = 50,
            COLUMN_WIDTH_TYPE = 70,
            COLUMN_WIDTH_TIME = 140,
            COLUMN_WIDTH_DESCRIPTION = 600;

  Vector column = new Vector();
  /**
   * Master list of every event row received, each a Vector from toTableVector with the type code
   * as an Integer in column 1 and the time as a Long of milliseconds in column 2. After applyView
   * the model holds only the filtered subset.
   */
  Vector evtList = new Vector();

  //Construct the panel
  public VdsEvtPane(VdsMainFrame parent)
  {
    this.parent = parent;

    // init must run first because jbInit attaches listeners to the evtTable that init creates; an
    // exception is only printed, leaving the pane partly built.
    try {
      init();
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * setColumnIdentifiers makes the JTable recreate its TableColumn objects, which drops their
   * widths and renderers, so each column's sizing and renderer are set again below.
   */
  public void setText() {
      //Table column titles
      column.clear();
      column.add(parent.getProperty("EvtPaneColumnIndex"));
      column.add(parent.getProperty("EvtPaneColumnType"));
      column.add(parent.getProperty("EvtPaneColumnTime"));
      column.add(parent.getProperty("EvtPaneColumnDescript"));
      evtTableModel.setColumnIdentifiers(column);

      TableColumn tc = evtTable.getColumnModel().getColumn(0);
      tc.setPreferredWidth(COLUMN_WIDTH_INDEX);
      tc.setMaxWidth(COLUMN_WIDTH_INDEX);
      tc.setMinWidth(COLUMN_WIDTH_INDEX);

      tc = evtTable.getColumnModel().getColumn(1);
      tc.setPreferredWidth(COLUMN_WIDTH_TYPE);
      tc.setMinWidth(COLUMN_WIDTH_TYPE);
      tc.setCellRenderer(new EvtTableCellRender());

      tc = evtTable.getColumnModel().getColumn(2);
      tc.setPreferredWidth(COLUMN_WIDTH_TIME);
      tc.setMinWidth(COLUMN_WIDTH_TIME);
      tc.setCellRenderer(new EvtTableCellRender());

      tc = evtTable.getColumnModel().getColumn(3);
      tc.setCellRenderer(new EvtTableCellRender());
      tc.setMinWidth(COLUMN_WIDTH_DESCRIPTION);

      evtTable.setRowHeight(24);
  }

  //Component initialization
  private void init() {
      // Registers before loading the backlog so that notify receives later events. If loading
      // fails, evtList keeps whatever rows were added before the failure.
      parent.registerListenEvent(this); //register to listen to events.
      try {
           List events = parent.getAllEvents();
           for(Iterator iter = events.iterator(); iter.hasNext();) {
               VdsEvent es = (VdsEvent) iter.next();
               evtList.add(es.toTableVector());
           }
      } catch(Exception e) {
          e.printStackTrace();
      }

      // The title order must match the row Vector layout: index, type, time, description.
      column.add(parent.getProperty("EvtPaneColumnIndex"));
      column.add(parent.getProperty("EvtPaneColumnType"));
      column.add(parent.getProperty("EvtPaneColumnTime"));
      column.add(parent.getProperty("EvtPaneColumnDescript"));

      evtTableModel = new EvtTableModel();
      // Until applyView first runs, the model shows evtList in full, without filtering.
      evtTableModel.setDataVector(evtList, column);
      // Tracks the viewport height only when the viewport is taller than the table, so a short
      // table stretches to fill the visible area and a long one scrolls. Example: with a 400 px
      // viewport, 10 rows of 24 px need 240 px, which gives true; 30 rows need 720 px, which gives
      // false.
      evtTable =  new JTable( evtTableModel )  {
                      public boolean getScrollableTracksViewportHeight() {
                               Component parent = getParent();
                               if (parent instanceof JViewport) {
                                 return (((JViewport)parent).getHeight() > getPreferredSize().height);
                               }
                               return false;
                           }
                       };
      evtTable.setSelectionBackground(MainFrame.selectedBackground);
      evtTable.setSelectionForeground(MainFrame.selectedForeground);
      evtTable.setBackground(MainFrame.tableRowBackground); //Background color
      evtTable.setForeground(MainFrame.tableRowForeground); //Foreground color
      evtTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground); //Background color
      evtTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground); //Foreground color
      evtTable.setRowHeight(24);
      // The index, type and time columns get equal min, max and preferred widths, so they are
      // fixed; the description column has only a minimum and takes the remaining space.
      TableColumn tc=evtTable.getColumnModel().getColumn(0);
      tc.setMinWidth(COLUMN_WIDTH_INDEX);
      tc.setMaxWidth(COLUMN_WIDTH_INDEX);
      tc.setPreferredWidth(COLUMN_WIDTH_INDEX);
      tc = evtTable.getColumnModel().getColumn(1);
      tc.setPreferredWidth(COLUMN_WIDTH_TYPE);
      tc.setMinWidth(COLUMN_WIDTH_TYPE);
      tc.setMaxWidth(COLUMN_WIDTH_TYPE);
      //Type column with Icon
      tc.setCellRenderer(new EvtTableCellRender());
      tc = evtTable.getColumnModel().getColumn(2);
      tc.setPreferredWidth(COLUMN_WIDTH_TIME);
      tc.setMinWidth(COLUMN_WIDTH_TIME);
      tc.setMaxWidth(COLUMN_WIDTH_TIME);
      tc.setCellRenderer(new EvtTableCellRender());
      //Set Description
      tc = evtTable.getColumnModel().getColumn(3);
      tc.setCellRenderer(new EvtTableCellRender());
      tc.setMinWidth(COLUMN_WIDTH_DESCRIPTION);
  }

  /**
   * None of these setters refilters the table; applyView must be called after changing a filter.
   */
  public int getSeverityFilter() { return severityFilter; }

  public int getTypeFilter() { return typeFilter; }

  public int getColumnFilter() { return columnFilter; }

  public Date[] getTimeFilter() { return timeFilter; }

  public void setSeverityFilter(int severityFilter) { this.severityFilter = severityFilter; }

  public void setTypeFilter(int typeFilter) { this.typeFilter = typeFilter; }

  public void setColumnFilter(int columnFilter) { this.columnFilter = columnFilter; }

  public void setTimeFilter(Date[] timeFilter) { this.timeFilter = timeFilter; }

  //notify event
  public void notify(List events) {
      // Both flags start false, so an event whose code no case lists adds its row but asks for no
      // refresh. With an empty list the parent is still called, with both flags false.
      boolean updateAll = false;
      boolean updateScreen = false;
      for(Iterator iter=events.iterator(); iter.hasNext();) {
          VdsEvent es = (VdsEvent) iter.next();
          //decide which views need refreshing according to event code
          switch(es.event) {
              case 1:
              case 2:
              case 3:
                   updateScreen = true;
                   break;
              case 4:
              case 5:
              case 6:
              case 7:
                   updateScreen = true;
                   break;
              case 8:
              case 9:
              case 10:
                   updateScreen = true;
                   break;
              case 11:
              case 12:
              case 13:
                   updateScreen = true;
                   break;
              case 101:
              case 102:
                   updateScreen = true;
                   updateAll = true;
                   break;
              case 103:
              case 104:
                   updateScreen = true;
                   updateAll = true;
                   break;
              case 105:
              case 106:
              case 107:
                   updateAll = true;
                   break;
              case 108:
              case 109:
                   updateScreen = true;
                   updateAll = true;
                   break;
              case 110:
                   updateAll = true;
                   break;
              case 201:
              case 202:
                   updateScreen = true;
                   break;
              case 203:
                   updateScreen = true;
                   break;
              case 204:
                   updateScreen = true;
                   break;
              case 205:
                   updateScreen = true;
                   break;
              case 301:
                   updateScreen = true;
                   updateAll = true;
                   break;
          }
          // Each event is appended whatever its code or the current filters; visibility is decided
          // only in applyView.
          evtList.add(es.toTableVector());
      }
      // This reapplies the current filters and any sort to the updated evtList.
      applyView();
      evtTableModel.fireTableDataChanged();
      //Scroll to the last row
      Rectangle rectangle = evtTable.getCellRect(evtTable.getRowCount() - 1, 0, true);
      evtTable.scrollRectToVisible(rectangle);

      this.revalidate();
      this.repaint();

      // While the progress dialog reports IN_PROGRESS the parent is not asked to refresh, so
      // events arriving then update only this table.
      if(!parent.dlgProgress.IN_PROGRESS) {
          parent.updateAllAndScreen(updateAll, updateScreen);
      }
  }

  //Component initialization: bind mouse listeners and apply default filter.
  void jbInit() throws Exception{
      // Clicks on rows go through the adapter class to evtTable_mousePressed; clicks on the header
      // are handled below.
      evtTable.addMouseListener(new VdsEvtPane_evtTable_mouseAdapter(this));
      evtTable.getTableHeader().addMouseListener(new MouseAdapter() {
               public void mousePressed(MouseEvent event) {
                   // A single left click sorts by the clicked column, and the right button or a
                   // popup trigger opens the menu; other buttons do nothing. A click beyond the
                   // last column gives -1 and is ignored.
                   if( !event.isPopupTrigger() && event.getButton() != MouseEvent.BUTTON3 ) {
                       if( event.getButton() != MouseEvent.BUTTON1 ) {
                           return;
                           }

                       TableColumnModel columnModel = evtTable.getColumnModel();
                       int viewColumn = columnModel.getColumnIndexAtX( event.getX() );
                       int column = evtTable.convertColumnIndexToModel( viewColumn );
                       if( event.getClickCount() == 1 && column != -1 ) {
                                                 ( (EvtTableModel) evtTable.getModel()).sort1( column );
                           }
                   } else {
                   maybeShowPopup( event);
                   }
                   }
               });
      // A fixed column order keeps each view index equal to its model index, which applyView's
      // getColumn(0..3) and the renderer's switch on col both rely on.
      evtTable.getTableHeader().setReorderingAllowed( false );
      //Set background/foreground of scroll
      getViewport().setBackground(MainFrame.mainBackground);
      this.getViewport().add(evtTable);
      //Initialize defaultFilter: set filter before re-apply
      defaultFilter();
      defaultColumn();
      //Scroll to the last row
      Rectangle rectangle = evtTable.getCellRect(evtTable.getRowCount() - 1, 0, true);
      evtTable.scrollRectToVisible(rectangle);

      this.revalidate();
      this.repaint();
  }

  //Implement apply view filter and configuration
  public void applyView()  {
      //Apply columnFilter, and apply event typeFilter
      int width = 0;
      // Example: columnFilter 9 (1|8) keeps index at 50 px and time at 140 px, and collapses type
      // to 0.
      TableColumn tc = evtTable.getColumnModel().getColumn(0);
      width = ((columnFilter&1) > 0) ? COLUMN_WIDTH_INDEX : 0;
      tc.setMinWidth(width);
      tc.setMaxWidth(width);
      tc.setWidth(width);
      width = 0;
      tc = evtTable.getColumnModel().getColumn(1);
      width = ((columnFilter&4) > 0) ? COLUMN_WIDTH_TYPE : 0;
      tc.setMinWidth(width);
      tc.setMaxWidth(width);
      tc.setWidth(width);
      width = 0;
      tc = evtTable.getColumnModel().getColumn(2);
      width = ((columnFilter&8) > 0) ? COLUMN_WIDTH_TIME : 0;
      tc.setMinWidth(width);
      tc.setMaxWidth(width);
      tc.setWidth(width);
      //Hide and show columns by width, as the model keeps all of the columns
      Vector ev = new Vector();
      for(int i=0; i<evtList.size(); i++) {
          Vector v = (Vector) evtList.elementAt(i);
          if(isShowEvent(v)) {
              ev.add(evtList.elementAt(i));
          }
      }
      ((EvtTableModel) evtTable.getModel()).setDataVector(ev);
      if( sortingFilter.size() > 0 ) {
          ( ( EvtTableModel ) evtTable.getModel() ).sort();
          }
      ( ( EvtTableModel ) evtTable.getModel() ).fireTableDataChanged();
      evtTable.repaint();
  }

  //Default filter values: Init filter configuration.
  public void defaultFilter() {
      typeFilter = 8191;
      // Clearing the sort keys leaves rows in arrival order on the next applyView; the two null
      // bounds mean no time limit.
      sortingFilter.clear();
      sortingDescendFilter.clear();
      timeFilter = new Date[2];
  }

  //Default column filter.
  public void defaultColumn() {
      columnFilter = 13;
  }

  //Determine if this event should be shown.
  private boolean isShowEvent(Vector v) {
      boolean showEvent = true;
      // The type code selects one bit, and codes not listed leave viewEventType at 0, so those
      // rows never show whatever typeFilter holds. Example: code 33 maps to 2048, and 2048 & 8191
      // is nonzero, so the row passes; clearing bit 2048 in typeFilter hides it.
      int event = ((Integer)v.get(1)).intValue();
      int viewEventType = 0;
      switch(event) {
          case 0:
               { viewEventType = 1; } break;
          case 10:
               { viewEventType = 2; } break;
          case 11:
               { viewEventType = 4; } break;
          case 13:
               { viewEventType = 8; } break;
          case 30:
               { viewEventType = 256; } break;
          case 31:
               { viewEventType = 512; } break;
          case 32:
               { viewEventType = 1024; } break;
          case 33:
               { viewEventType = 2048; } break;
          case 60:
               { viewEventType = 16; } break;
          case 61:
               { viewEventType = 32; } break;
          case 62:
               { viewEventType = 64; } break;
          case 63:
               { viewEventType = 128; } break;
          case 200:
               { viewEventType = 4096; } break;
      }
      int bit = viewEventType & typeFilter;
      if(bit == 0) { showEvent=false;  return showEvent; }
      //check timeFilter against the event time column
      try {
          // A time equal to either bound passes. Any exception here, such as a time that is not a
          // Long, is swallowed and the row is shown.
          if(timeFilter[0] != null && ((Long)v.get(2)).longValue() < timeFilter[0].getTime()) {
              showEvent=false;  return showEvent;
          }
          if(timeFilter[1] != null && ((Long)v.get(2)).longValue() > timeFilter[1].getTime()) {
              showEvent=false;  return showEvent;
          }
      } catch(Exception e) {
      }
      return showEvent;
  }

  private void clearViewLog( long timeStamp ){
      // A stamp of 0 empties the list. Otherwise rows are dropped from the front while their
      // column-0 value is below timeStamp, stopping at the first that is not, so only a leading
      // run is removed; this relies on evtList being ordered by that value.
      if( timeStamp == 0 ) { evtList.clear(); }
      synchronized ( evtList ) {
          for( Iterator iter = evtList.iterator(); iter.hasNext(); ) {
              Vector v = (Vector) iter.next();
              if( Long.parseLong( v.get( 0 ).toString() ) < timeStamp ) {
                  iter.remove();
                  }
              else { break; }
              }
          }
      // Points the model at evtList itself; applyView then replaces that with the filtered copy.
      evtTableModel.setDataVector( evtList );
      applyView();
      evtTableModel.fireTableDataChanged();
  }

  //Popup menu: export events and filter options
  private void maybeShowPopup(MouseEvent e) {
    // The menu appears at the click position on whichever component was clicked, the table or its
    // header.
    if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
        JPopupMenu menu = new JPopupMenu();
        //Export to file
        JMenuItem exportItem = new JMenuItem(parent.getProperty("EvtPaneMnuEvtToFile"));
        exportItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser fc = new JFileChooser(".");
                fc.setFileFilter(new OutputFileFilter("txt", "Text Files"));
                // A name not ending in .txt, checked case-insensitively, gets ".txt" appended;
                // FileOutputStream overwrites an existing file.
                if(fc.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
                    String fileName = fc.getSelectedFile().toString();
                    if(!fileName.toLowerCase().endsWith(".txt")) {
                        fileName += ".txt";
                    }
                    File f = new File(fileName);
                    try {
                        BufferedOutputStream bufOut = new BufferedOutputStream(new FileOutputStream(f));
                        // Writes the model's current rows, i.e. only those passing the filters, in
                        // data order rather than the sorted display order.
                        bufOut.write(evtTableModel.outputAsByteArray());
                        bufOut.close();
                    } catch(IOException ie) {
                        ie.printStackTrace();
                    }
                }
            }
        });
        menu.add(exportItem);
        //filter options
        JMenuItem itemFilter = new JMenuItem(parent.getProperty("EvtPaneMnuFilterOpt"));
        itemFilter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hands this pane, as the EventFilter, to the filter-options object held by the
                // parent's desk.
                parent.desk.vdsEvtOp.setEventFilter(VdsEvtPane.this);
            }
        });
        menu.add(itemFilter);
        menu.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  //event handler methods
  void evtTable_mouseReleased(MouseEvent e) {
  }

  //Popup menu
  void evtTable_mousePressed(MouseEvent e) {
    if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
        // Selects the row under the cursor before the menu opens; rowAtPoint gives -1 below the
        // last row.
        int row = evtTable.rowAtPoint(new Point(e.getX(), e.getY()));
        evtTable.changeSelection(row, 0, false, false);
        maybeShowPopup(e);
    }
  }

  //Table class view to data
  class EvtTableModel extends DefaultTableModel {
     int indexes[];
     boolean descending = false;
     //Designate setDataVector method to internal maintained Vector
     public void setDataVector(Vector vec, Vector vec1) {
          super.setDataVector(vec, vec1);
          reallocateIndexes();
     }

     //** Designate setDataVector method to internal maintained Vector
     public void setDataVector(Vector vec) {
          // Keeps the existing column identifiers and swaps in the given row vector.
          dataVector = vec;
          reallocateIndexes();
     }

     //** getDataVector to return events
     public Vector getDataVector() {
         return dataVector;
     }

     //Event field is not editable.
     public boolean isCellEditable(int rowIndex, int vColIndex) {
          return false;
     }

     //Override returning value at (row, column) attributes.
     public Object getValueAt(int aRow, int aColumn) {
          // Maps the view row through indexes; any error, such as a row beyond indexes, yields
          // null instead of an exception.
          Object result = null;
          try {
              result = ((Vector) dataVector.elementAt(indexes[aRow])).elementAt(aColumn);
          } catch(Exception e) {
          }
          return result;
     }

     //Get the value at view position
     public Object getViewValueAt(int aRow, int aColumn) {
          // Reads dataVector without going through indexes; the sort calls it with dataVector row
          // numbers taken from indexes.
          return ((Vector) dataVector.elementAt(aRow)).elementAt(aColumn);
     }

     //Interface for sort1 methods
     public void sort1( int column ) {
         // Each header click replaces the sort keys with this one column and records the current
         // direction, then flips it. The direction is shared by all columns, so successive clicks
         // alternate between ascending (first) and descending. Sorting starts from the current
         // indexes, and the stable merge keeps the earlier order among tied rows.
         EventFilter.sortingFilter.clear();
         EventFilter.sortingDescendFilter.clear();
         EventFilter.sortingFilter.add( new Integer( column ) );
         EventFilter.sortingDescendFilter.add( new Boolean( descending ) );
         descending = !descending;
         shuttlesort( (int[]) indexes.clone(), indexes, 0, indexes.length );
         //Notify model data changed
         fireTableDataChanged();
         }

     //This method sorts table by current primary sorting filter
     public void sort() {
         // Re-sorts with the stored keys; applyView calls it after replacing the rows.
         shuttlesort( (int[]) indexes.clone(), indexes, 0, indexes.length );
     }

     /**
      * Stable merge sort of the row indexes, shuttling the values
      * between the two arrays.
      */
     public void shuttlesort(int from[], int to[], int low, int high) {
          // Each level sorts both halves into from by swapping the array roles, then merges them
          // into to. Example: with column values 7, 3, 9, 1 in rows 0–3, an ascending sort turns
          // indexes [0,1,2,3] into [3,1,0,2].
          if (high - low < 2) {
                return;
          }
          int middle = (low + high)/2;
          shuttlesort(to, from, low, middle);
          shuttlesort(to, from, middle, high);

          int p = low;
          int q = middle;

          /* Short-cut: if the two halves are already ordered, the
          sub-array is just copied. Skipped for three elements or less. */

          if (high - low >= 4 && compare(from[middle - 1], from[middle]) <= 0) {
              // Used when the last left value is not greater than the first right value.
              for (int i = low; i < high; i++) {
                  to[i] = from[i];
              }
              return;
          }

          /* A normal merge. */
          for(int i = low; i < high; i++) {
              // Taking from the left half on ties keeps the sort stable.
              if(q >= high || (p < middle && compare(from[p], from[q]) <= 0)) {
                  to[i] = from[p++];
              }
              else {
                  to[i] = from[q++];
              }
          }
     }

     public int compare(int i, int j) {
         // Tries the keys in order and returns the first nonzero result, negated when that key is
         // descending; returns 0 when all keys tie or none are set.
         for( int c = 0; c < EventFilter.sortingFilter.size(); c++ ) {
             int comp = compareRowsByColumn( i, j, ( ( Integer ) EventFilter.sortingFilter.get( c ) ).intValue() );
             boolean v = ( ( Boolean ) EventFilter.sortingDescendFilter.get( c ) ).booleanValue();
             if( comp != 0 ) {
                 return v ? -comp : comp;
                 }
             }

         return 0;
         }

     /**
      * Compares two rows by the value in the given column; numbers
      * numerically, everything else by its string form.
      */
     public int compareRowsByColumn( int row1, int row2, int column ) {
         Class type = getColumnClass( column );

         Object o1 = getViewValueAt( row1, column );
         Object o2 = getViewValueAt( row2, column );

         // Nulls sort before any value.
         if(o1 == null && o2 == null) { return 0; }
         else if (o1 == null) { return -1; }
         else if (o2 == null) { return 1; }

         long i1 = 0;
         long i3 = 0;

         // Numbers compare by the sign of their long difference, so 5 against 12 gives -1, while
         // as strings "5" against "12" gives 1 because '5' follows '1'.
         if( o1 instanceof Number ) {
         i3 = ((Number)o1).longValue() - ((Number)o2).longValue();
         } else {
             i3 = o1.toString().compareTo( o2.toString() );
            }

         if( i3 < 0 ) {
             return -1;
             }
         else if( i3 > 0 ) {
             return 1;
             }
         else { return 0; }
         }

     /** Reset the row indexes to the natural order. */
     public void reallocateIndexes() {
          // Restores natural order, so after new data a previous sort is lost until sort runs
          // again.
          int rowCount = getRowCount();
          indexes = new int[rowCount];
          for (int row = 0; row < rowCount; row++) {
                indexes[row] = row;
          }
     }

     /**
      * Builds the export text: a line with the Time label and the current time, a tab-separated
      * title line, then one line per model row with the column-0 value, a type label, the
      * formatted time and the description, each ending in CRLF. Rows follow dataVector order, and
      * the PrintWriter uses the platform default charset.
      */
     public byte[] outputAsByteArray() {
          ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
          PrintWriter out = new PrintWriter(byteOut);
          SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          out.write(parent.getProperty("Time")+":"+formatter.format(new Date())+"\r\n");
          out.write(columnIdentifiers.get(0).toString()+"\t");
          out.write(columnIdentifiers.get(1).toString()+"\t\t");
          out.write(columnIdentifiers.get(2).toString()+"\t\t");
          out.write(columnIdentifiers.get(3).toString()+"\r\n");
          for(int i=0; i<dataVector.size(); i++) {
              Vector v = (Vector) dataVector.get(i);
              out.write(v.get(0).toString()+"\t");
              // Type codes not listed here are written as "Unknown Event".
              if(Integer.parseInt(v.get(1).toString()) == 10) {
                  out.write("Pack Event"+"\t");
              } else if(Integer.parseInt(v.get(1).toString()) == 11) {
                  out.write("Volume Event"+"\t");
              } else if(Integer.parseInt(v.get(1).toString()) == 13) {
                  out.write("Disk Event"+"\t");
              } else if(Integer.parseInt(v.get(1).toString()) == 60) {
                  out.write("Partition Event"+"\t");
              } else if(Integer.parseInt(v.get(1).toString()) == 61) {
                  out.write("Drive Event"+"\t");
              } else if(Integer.parseInt(v.get(1).toString()) == 62) {
                  out.write("FileSystem Event"+"\t");
              } else if(Integer.parseInt(v.get(1).toString()) == 63) {
                  out.write("MountPoint Event"+"\t");
              } else if(Integer.parseInt(v.get(1).toString()) == 30) {
                  out.write("Subsystem Event"+"\t");
              } else if(Integer.parseInt(v.get(1).toString()) == 31) {
                  out.write("Controller Event"+"\t");
              } else if(Integer.parseInt(v.get(1).toString()) == 32) {
                  out.write("Drive Event"+"\t");
              } else if(Integer.parseInt(v.get(1).toString()) == 33) {
                  out.write("Lun Event"+"\t");
              } else if(Integer.parseInt(v.get(1).toString()) == 200) {
                  out.write("Lun Event"+"\t");
              } else {
                  out.write("Unknown Event"+"\t");
              }
              out.write(formatter.format(new Date(((Long)v.get(2)).longValue()))+"\t");
              out.write(v.get(3).toString()+"\r\n");
          }
          out.flush();
          return byteOut.toByteArray();
     }
  }

  //Table cell view class
  class EvtTableCellRender extends DefaultTableCellRenderer {
      /**
       * Column 1 shows an icon chosen by type code with no text, and uses the row's description as
       * its tooltip. Column 2 formats the Long milliseconds as a date. Other columns show the
       * value as both text and tooltip. An exception, such as from a null value, is swallowed and
       * the cell keeps whatever was set before it.
       */
      public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int col) {
          super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, col);
          try {
          switch (col) {
              case 1:  this.setHorizontalAlignment(CENTER);
                       switch(Integer.parseInt(obj.toString())) {
                           case 0:
                                this.setIcon(parent.getImageIcon("arrayInfoIcon")); break;
                           case 10:
                                this.setIcon(parent.getImageIcon("arrayLdInfoIcon")); break;
                           case 11:
                                this.setIcon(parent.getImageIcon("arrayLvInfoIcon")); break;
                           case 13:
                                this.setIcon(parent.getImageIcon("maintainPhyDriveIcon")); break;
                           case 30:
                                this.setIcon(parent.getImageIcon("arraySystemInfoIcon")); break;
                           case 31:
                                this.setIcon(parent.getImageIcon("arrayInfoOverIcon")); break;
                           case 32:
                                this.setIcon(parent.getImageIcon("maintainLogicalVolumeIcon")); break;
                           case 33:
                                this.setIcon(parent.getImageIcon("maintainLogicalDriveIcon")); break;
                           case 60:
                                this.setIcon(parent.getImageIcon("configHostLunMapIcon")); break;
                           case 61:
                                this.setIcon(parent.getImageIcon("arrayJobStatusIcon")); break;
                           case 62:
                                this.setIcon(parent.getImageIcon("arrayEnvironmentIcon")); break;
                           case 63:
                                this.setIcon(parent.getImageIcon("configHostChannelIcon")); break;
                           case 200:
                                this.setIcon(parent.getImageIcon("configIcon")); break;
                           default:
                                break;
                       }
                       //set text as empty, the icon shows the type
                       this.setText("");
                       // Goes through the table, so the view row is mapped by indexes to the same
                       // data row being drawn.
                       this.setToolTipText(evtTable.getValueAt(row, 3).toString());
                       break;
              case 2: {
                       SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                       this.setText(formatter.format(new Date(((Long)obj).longValue())));
                  } break;
              default: {
                       this.setToolTipText(obj.toString());
                       this.setText(obj.toString());
                  }
          }
          } catch(Exception e) {
          }
          return this;
      }
  }

}

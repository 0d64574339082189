/*
 * Shows a read-only table of controller temperature and voltage sensors with their current
 * reading, low and high thresholds and status, and opens a threshold dialog for a chosen sensor.
 * In dummy mode the table holds fixed sample strings; otherwise setTableData walks the current
 * device's SAFTEDevices map, asks each qualifying unit's devices for status and stores rows of
 * unit, device, value, two empty slots and status in tableData. MyTableRenderer turns those device
 * objects into icons, names and threshold text at paint time, so ThresholdThread only calls
 * getDeviceStatus on each row's device every five seconds and repaints. Ancestor events call
 * setPause when the panel leaves the component hierarchy and setContinue when it is added back.
 * Right-clicks, popup triggers and clicks in the icon column rebuild the parent's command menu and
 * show a popup, both leading to ThresholdOptionDlg.
 */
package veltevan.parameter;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.TemperatureSensor;
import jalterix.SAFTE.VoltageSensor;
import java.util.concurrent.CopyOnWriteArrayList;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;

/**
 * Built around a MainFrame whose properties, colours and current device are read at once by jbInit
 * and setTableData; setText fills the SetTextCall side by rebuilding captions and rows.
 */
public class ThresholdPanel
    extends JPanel implements SetTextCall
{
  MainFrame parent;
  TitledBorder titledBorder1;
  FlowLayout flowLayout1 = new FlowLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  JScrollPane systemInfoPane = new JScrollPane();
  /**
   * Created in jbInit as an anonymous subclass whose cells never accept edits; threshold changes
   * go through ThresholdOptionDlg instead.
   */
  JTable jTable1;
  DefaultTableModel tableModel;
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JTableHeader tabHead;
  /**
   * Header captions for live mode; created only when dummyMode is false, so it stays null in dummy
   * mode.
   */
  Vector tableColumn;
  /**
   * Live-mode row store, each row a Vector of unit, device, value string, two empty threshold
   * slots and status string; the model works on this same Vector after setDataVector, and
   * ThresholdThread reads it from its own thread.
   */
  Vector tableData;
  MyTableRenderer tableRenderer;
  ThresholdThread thresholdThread;
  BorderLayout borderLayout1 = new BorderLayout();

  /**
   * Edits a sensor's thresholds; a new instance replaces it at the end of both jbInit and setText.
   */
  ThresholdOptionDlg thresholdDlg;
  /**
   * Order matters: jbInit creates the table, model and vectors that refresh and setText use, and
   * the polling thread starts only after the rows are loaded. Any exception is logged and leaves
   * the panel partly built.
   */
  public ThresholdPanel(MainFrame parent)
  {
    this.parent = parent;
    try
    {
      jbInit();
      refresh();
      setText();
      thresholdThread = new ThresholdThread();
      parent.registerThread(thresholdThread, "Threashold");
      thresholdThread.start();
    }
    catch(Exception e)
    {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }
  /**
   * Adapter given this panel and attached to the table's mouse events in jbInit.
   */
  ThresholdPanel_tabThreshold_mouseAdapter ada;
  void jbInit() throws Exception
  {
    ada = new ThresholdPanel_tabThreshold_mouseAdapter(this);

    jTable1 = new JTable()
    {
      public boolean isCellEditable(int rowIndex, int vColIndex)
      {
        return false;
      }
    };

    titledBorder1 = new TitledBorder("");
    this.setLayout(borderLayout1);
    systemInfoPane.getViewport().setBackground(parent.mainBackground);
    systemInfoPane.setBorder(null);
    systemInfoPane.setMinimumSize(new Dimension(67, 320));
    systemInfoPane.setPreferredSize(new Dimension(541, 320));
    jTable1.setBorder(BorderFactory.createRaisedBevelBorder());
    jTable1.setRowSelectionAllowed(true);
    jTable1.addMouseListener(ada);
    // Header presses reach jTable1_mouseClicked only for a popup trigger or the third button;
    // plain left-clicks on the header do nothing.
    jTable1.getTableHeader().addMouseListener(new MouseAdapter() {
      public void mousePressed(final MouseEvent e) {
        if (!e.isPopupTrigger() && e.getButton() != MouseEvent.BUTTON3)
          return;
        jTable1_mouseClicked(e);
      }
    });

    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable1.getTableHeader().setReorderingAllowed(false);
    this.setBackground(parent.mainBackground);
    this.setMinimumSize(new Dimension(226, 400));
    this.setPreferredSize(new Dimension(226, 400));
    // Links the panel's presence in the hierarchy to the polling thread: being added resumes it,
    // being removed pauses it, moves are ignored.
    this.addAncestorListener(new AncestorListener()
    {
      public void ancestorAdded(AncestorEvent event)
      {
        this_ancestorAdded(event);
      }
      public void ancestorRemoved(AncestorEvent event)
      {
        this_ancestorRemoved(event);
      }
      public void ancestorMoved(AncestorEvent event)
      {
      }
    });
    this.add(systemInfoPane, BorderLayout.CENTER);
    systemInfoPane.getViewport().add(jTable1, null);

    // Captions come from parent properties; the first column has a blank caption over the 32-pixel
    // icon column.
    String tableTitle[] = new String[] {
        " ",
        parent.getProperty("SysInfoColumnDevName"),
        parent.getProperty("SysInfoColumnCurrentValue"),
        parent.getProperty("SysInfoColumnMinValue"),
        parent.getProperty("SysInfoColumnMaxValue"),
        parent.getProperty("SysInfoColumnStatus")
    };

    // Sample rows for dummy mode only; every cell is a String, which is why the renderer's dummy
    // branch works from value.toString() instead of casting to SAFTEUnit or SAFTEDevice.
    String rowData[][] = {{"Controller", "CPU Temperature Sensor", "41.5 C",
        "5 C", "90 C", "Temperature within safe range"},
        {"Controller", "Board1 Temperature Sensor", "50.0 C", "5 C", "80 C",
        "Temperature within safe range"},
        {"Controller", "+3.3V Voltage Sensor", "3.368 V", "2.9 V", "3.6 V",
        "Voltage within acceptable range"},
        {"Controller", "+5V Voltage Sensor", "5.126 V", "4.5 V", "5.5 V",
        "Voltage within acceptable range"},
        {"Controller", "+12V Voltage Sensor", "12.381 V", "10.8 V", "13.2 V",
        "Voltage within acceptable range"}};

    tableModel = (DefaultTableModel)jTable1.getModel();
    // In dummy mode columns 3 and 4 keep the default renderer, so their sample strings show
    // unchanged.
    if (parent.dummyMode)
    {
      tableModel.setDataVector(rowData, tableTitle);

      tableRenderer = new MyTableRenderer();
      jTable1.getColumnModel().getColumn(0).setMaxWidth(32);
      jTable1.getColumnModel().getColumn(0).setMinWidth(32);
      jTable1.getColumnModel().getColumn(0).setPreferredWidth(32);
      jTable1.getColumnModel().getColumn(0).setCellRenderer(tableRenderer);
      jTable1.getColumnModel().getColumn(1).setCellRenderer(tableRenderer);
      jTable1.getColumnModel().getColumn(2).setCellRenderer(tableRenderer);
      jTable1.getColumnModel().getColumn(5).setCellRenderer(tableRenderer);
    }
    else
    {
      // Live mode only prepares the caption and row vectors here; setTableData, called from
      // refresh and setText, fills the rows.
      tableColumn = new java.util.Vector();
      tableData = new Vector();
      tableColumn.clear();
      tableData.clear();
      for (int i = 0; i < tableTitle.length; i++)
      {
        tableColumn.addElement(tableTitle[i]);
      }
    }

    jTable1.setRowHeight(20);
    tabHead = jTable1.getTableHeader();
    tabHead.setBackground(parent.tableHeaderBackground);
    tabHead.setForeground(parent.tableHeaderForeground);
    jTable1.setBackground(parent.tableRowBackground);
    jTable1.setForeground(parent.tableRowForeground);
    jTable1.setSelectionBackground(parent.selectedBackground);
    jTable1.setSelectionForeground(parent.selectedForeground);
    thresholdDlg=new ThresholdOptionDlg( parent );
  }

  /**
   * In dummy mode setTableData returns at once, so only the revalidate and repaint take effect.
   */
  public void refresh()
  {
    setTableData();
    revalidate();
    repaint();
  }

  private void setTableData()
  {
    Iterator it, it2;

    if (parent.dummyMode)
      return;
    // Rows are removed from last to first so the remaining indices stay valid; since
    // DefaultTableModel keeps the Vector passed to setDataVector as its row store, this also
    // empties that Vector before it is refilled below.
    for (int i = tableModel.getRowCount() - 1; i >= 0; i--)
    {
      tableModel.removeRow(i);
    }
    SAFTEUnit su;
    Vector v;
    SAFTEDevice de, tde[];
    int x1;

    // Keys are SAFTEUnit objects, each mapped to a CopyOnWriteArrayList of its SAFTEDevice
    // objects.
    it = parent.getCurrentDevice().realDevice.SAFTEDevices.keySet().iterator();
    while (it.hasNext())
    {

      // Example of the bit test below: controllerState 2 or 3 gives (state>>1 & 1) == 1 and the
      // unit is skipped, while 0 or 1 passes.
      su = (SAFTEUnit) it.next();
      /****  Only controller units without bit 1 set in controllerState ****/
      if ( su.typeCode!=2 ||
          (su.controllerState>>1 & 1) == 1 ) continue;

      // Counts the devices first to size the array; each iterator() on a CopyOnWriteArrayList
      // walks its own snapshot, so the second pass may see a different list, and the x1 <
      // tde.length bound keeps the fill inside the array.
      x1 = 0;
      it2 = ( (CopyOnWriteArrayList) parent.getCurrentDevice().realDevice.
             SAFTEDevices.
             get(su)).iterator();
      while (it2.hasNext())
      {
        x1++;
        it2.next();

      }
      tde = new SAFTEDevice[x1];
      x1 = 0;
      it2 = ( (CopyOnWriteArrayList) parent.getCurrentDevice().realDevice.SAFTEDevices.
             get(su)).iterator();
      while (it2.hasNext() && x1 < tde.length)
      {
        tde[x1++] = (SAFTEDevice) it2.next();
      }
      // Status is queried for the whole array in one call; a failure is swallowed and rows are
      // built from whatever values the devices then hold.
      try
      {
        parent.getCurrentDevice().realDevice.getAllDeviceStatus(tde);
      }
      catch (Exception err)
      {

      }

      for (int i = 0; i < tde.length; i++)
      {
        de = tde[i];
        // Keeps temperature (typeCode 3) and voltage (typeCode 5) devices whose deviceString does
        // not begin with the generic sensor name, that report a non-empty value and are not
        // "Board2 Temp Sensor"; of those whose toString starts with "Controller Temperature", only
        // ones containing a 1 stay, so "Controller Temperature 1" is kept and "Controller
        // Temperature 2" dropped.
        if ( ( (de.typeCode == 3 &&
                !de.deviceString.startsWith("Temperature Sensor")) ||
              (de.typeCode == 5 &&
               !de.deviceString.startsWith("Voltage Sensor")))
            && !de.getDeviceValueString().equals("")
            && !de.toString().equals("Board2 Temp Sensor")
            && ( (!de.toString().startsWith("Controller Temperature")) ||
                (de.toString().indexOf("1") >= 0)))
        {
          // MyTableRenderer casts column 0 to SAFTEUnit and column 1 to SAFTEDevice, so this order
          // must hold; columns 3 and 4 stay empty because thresholds are read from the device at
          // paint time.
          v = new Vector();
          v.addElement(su);
          v.addElement(de);
          v.addElement(de.getDeviceValueString());
          v.addElement("");
          v.addElement("");
          v.addElement(de.getStatusString());
          tableData.addElement(v);
        }
      }

    }

    // Installing a new data vector makes the table recreate its columns, so renderers and widths
    // are set again after every reload.
    tableModel.setDataVector(tableData, tableColumn);
    tableRenderer = new MyTableRenderer();
    // Column 0 is pinned at 32 pixels for the unit icon; columns 2 to 4 prefer 100 pixels and stay
    // resizable.
    jTable1.getColumnModel().getColumn(0).setMaxWidth(32);
    jTable1.getColumnModel().getColumn(0).setMinWidth(32);
    jTable1.getColumnModel().getColumn(0).setPreferredWidth(32);
    jTable1.getColumnModel().getColumn(0).setCellRenderer(tableRenderer);
    jTable1.getColumnModel().getColumn(1).setCellRenderer(tableRenderer);
    jTable1.getColumnModel().getColumn(2).setCellRenderer(tableRenderer);
    jTable1.getColumnModel().getColumn(2).setPreferredWidth(100);
    jTable1.getColumnModel().getColumn(2).setResizable(true);
    jTable1.getColumnModel().getColumn(3).setCellRenderer(tableRenderer);
    jTable1.getColumnModel().getColumn(3).setPreferredWidth(100);
    jTable1.getColumnModel().getColumn(3).setResizable(true);
    jTable1.getColumnModel().getColumn(4).setCellRenderer(tableRenderer);
    jTable1.getColumnModel().getColumn(4).setPreferredWidth(100);
    jTable1.getColumnModel().getColumn(4).setResizable(true);
    jTable1.getColumnModel().getColumn(5).setCellRenderer(tableRenderer);

  }

  class ThresholdThread
      extends IftThread
  {
    /**
     * Being synchronized, run holds this thread object's monitor through the whole loop, including
     * each five-second sleep, and gives it up only inside wait(). A switch to STATUS_STOP is seen
     * after the current sleep ends, and an interrupt ends the loop silently.
     */
    public synchronized void run()
    {

      try
      {
        do
        {

          sleep(5000);
          if (status == STATUS_RUN)
          {

            // toArray copies the rows, so the loop runs over a fixed set even if the event thread
            // reloads tableData meanwhile.
            Object[] rows = tableData.toArray();
            for (int i = 0; i < rows.length; i++)
            {
              try
              {
                // Element 1 of each row is the SAFTEDevice; a failure for one device is ignored so
                // the rest still refresh.
                parent.getCurrentDevice().realDevice.getDeviceStatus((
                    SAFTEDevice) ( (Vector) rows[i]).elementAt(
                    1));
              }
              catch (Exception e)
              {}
            }
            // The model rows hold the device objects themselves, so a repaint is enough to
            // redraw the new values.
            jTable1.repaint();
          }
          else if (status == STATUS_PAUSE)
          {
            // Blocks until this thread object is notified or interrupted, then loops and sleeps
            // again before the next poll.
            wait();
          }
        }
        while (status != STATUS_STOP);
      }
      catch (InterruptedException err)
      {
      }
    }
  }

  void this_ancestorAdded(AncestorEvent event)
  {
    // setContinue runs on a SwingWorker rather than on the event thread that delivers
    // ancestorAdded.
    SwingWorker w = new SwingWorker()
    {
      public Object construct()
      {
        thresholdThread.setContinue();
        return this;
      }
    };
    w.start();
  }

  void this_ancestorRemoved(AncestorEvent event)
  {
    // The poller checks status only after each sleep, so a poll already under way still finishes.
    thresholdThread.setPause();
  }
  /**
   * Selects the cell under the mouse; if a row is then selected, rebuilds parent.mnuCmd with one
   * item for that row and, for a popup trigger, the third button or any click in column 0, also
   * shows a popup at the mouse point. Both items open ThresholdOptionDlg for the same object.
   */
  void jTable1_mouseClicked(final MouseEvent e) {
    Point p;
    int x, y;

    p = new Point(e.getX(), e.getY());
    // rowAtPoint and columnAtPoint return -1 when the point lies outside the table's rows or
    // columns.
    x = jTable1.rowAtPoint(p);
    y = jTable1.columnAtPoint(p);
    jTable1.changeSelection(x, y, false, false);
    if (jTable1.getSelectedRow() >= 0) {
      parent.mnuCmd.setVisible(false);
      parent.mnuCmd.removeAll();
      final Object selObj;
      // Column 1 holds a SAFTEDevice in live mode and a String in dummy mode, hence the two
      // branches below.
      selObj = ( (DefaultTableModel) jTable1.getModel()).getValueAt(jTable1.
          getSelectedRow(), 1);
      JMenuItem temp;
      if (parent.dummyMode == false)
        temp = new JMenuItem(
              parent.getProperty(
              "configurationParameterTriggerThresholdMenu").
              replaceAll("#TriggerType#", ( (SAFTEDevice) selObj).deviceString));
      else
        temp = new JMenuItem(
              parent.getProperty(
              "configurationParameterTriggerThresholdMenu").
              replaceAll("#TriggerType#", selObj.toString()));
      temp.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          editThreadhold_ActionPerformed(selObj);
        }
      });
      // mnuCmd was hidden and emptied above, so after this call it shows just the item for the
      // current row.
      parent.mnuCmd.add(temp);
      parent.mnuCmd.setVisible(true);
      if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 ||
          y == 0) {

        final JPopupMenu mnuPopup = new JPopupMenu();
        if (parent.dummyMode == false) {
          String name = ( (SAFTEDevice) selObj).deviceString;
          // The popup uses the same short names as the table: Board1 Temp Sensor becomes the
          // thresholdBoardTempSensor property, and any name starting with Controller Temperature
          // is cut to that phrase.
          if (( (SAFTEDevice) selObj).deviceString.equalsIgnoreCase(
              "Board1 Temp Sensor"))
            name = parent.getProperty("thresholdBoardTempSensor");
          if (name.startsWith("Controller Temperature"))
            name = "Controller Temperature";
          temp = new JMenuItem(parent.getProperty(
              "configurationParameterTriggerThresholdMenu").
                               replaceAll("#TriggerType#", name));
        }
        else
          temp = new JMenuItem(parent.getProperty(
              "configurationParameterTriggerThresholdMenu").
                               replaceAll("#TriggerType#", selObj.toString()));
        temp.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            editThreadhold_ActionPerformed(selObj);
          }
        });
        mnuPopup.add(temp);
        mnuPopup.show(e.getComponent(), e.getX(), e.getY());
      }
    }
  }
  /**
   * Passes the selected object, a SAFTEDevice in live mode or a String in dummy mode, to the
   * dialog.
   */
  private void editThreadhold_ActionPerformed( Object o) {
    thresholdDlg.show( o );
  }
  /**
   * One shared component paints every cell of the columns it is set on, so each call first clears
   * the icon left from the previous cell.
   */
  class MyTableRenderer
      extends DefaultTableCellRenderer
  {

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {

      SAFTEUnit tn;

      super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                          row, column);
      // Column 1 icons are chosen by words in the name, checked in the order fan, temperature,
      // voltage, battery; for example "+5V Voltage Sensor" gets the voltage icon.
      if (parent.dummyMode)
      {
        this.setIcon(null);
        this.setToolTipText(parent.getProperty("SAFTEUnit_Controller"));
        if (column == 0)
        {
          this.setIcon(parent.getImageIcon("SAFTEUnit_Controller"));
        }
        if (column == 1)
        {
          if (value.toString().toLowerCase().indexOf("fan") >= 0)
          {
            this.setIcon(parent.getImageIcon("SAFTEDevice_Fan"));
          }
          else if (value.toString().toLowerCase().indexOf("temperature") >= 0)
          {
            this.setIcon(parent.getImageIcon("SAFTEDevice_Temperature"));
          }
          else if (value.toString().toLowerCase().indexOf("voltage") >= 0)
          {
            this.setIcon(parent.getImageIcon("SAFTEDevice_VoltageSensor"));
          }
          else if (value.toString().toLowerCase().indexOf("battery") >= 0)
          {
            this.setIcon(parent.getImageIcon("SAFTEDevice_Battery"));
          }
        }
        return this;
      }
      tn = (SAFTEUnit) jTable1.getValueAt(row, 0);
      SAFTEDevice dv, tdv;
      dv = (SAFTEDevice) jTable1.getValueAt(row, 1);
      setIcon(null);
      // The unit's typeCode sets the row's tooltip; since setTableData keeps only typeCode 2
      // units, the controller text shows, and columns 2 to 4 overwrite it.
      if (tn.typeCode == 2)
      {
        setToolTipText(parent.getProperty("SAFTEUnit_Controller"));
      }
      else if (tn.typeCode == 4)
      {
        setToolTipText(parent.getProperty("SAFTEUnit_SES") + " - " +
                       parent.getProperty("SAFTEUnit_SES_ChannelNo") + ":" +
                       tn.channelNum + ", " +
                       parent.getProperty("SAFTEUnit_SES_DeviceId") + ":" +
                       tn.deviceID);
      }
      else if (tn.typeCode == 3)
      {
        setToolTipText(parent.getProperty("SAFTEUnit_I2C"));
      }
      else if (tn.typeCode == 1)
      {
        setToolTipText(parent.getProperty("SAFTEUnit_SAFTE"));
      }
      if (column == 0)
      {
        if (tn.typeCode == 2)
        {
          setIcon(parent.getImageIcon("SAFTEUnit_Controller"));
        }
        else if (tn.typeCode == 4)
        {
          setIcon(parent.getImageIcon("SAFTEUnit_SES"));
        }
        else if (tn.typeCode == 3)
        {
          setIcon(parent.getImageIcon("SAFTEUnit_I2C"));
        }
        else if (tn.typeCode == 1)
        {
          setIcon(parent.getImageIcon("SAFTEUnit_SAFTE"));
        }
      }
      else if (column == 1)
      {
        if (dv.deviceString.equals("Board1 Temp Sensor"))
        {
          setText(parent.getProperty("SAFTEUnit_BoardTemp"));
        }
        else
        {
          setText(dv.deviceString);
        }
        // Runs after the Board1 check, so any name starting with Controller Temperature ends up
        // shown as that phrase alone.
        if (dv.deviceString.startsWith("Controller Temperature"))
          setText("Controller Temperature");

        // typeCode picks the device icon; codes not listed, such as 9, leave the icon cleared.
        if (dv.typeCode == 1)
        {
          setIcon(parent.getImageIcon("SAFTEDevice_PowerSupply"));
        }
        else if (dv.typeCode == 2)
        {
          setIcon(parent.getImageIcon("SAFTEDevice_Fan"));
        }
        else if (dv.typeCode == 3)
        {
          setIcon(parent.getImageIcon("SAFTEDevice_Temperature"));
        }
        else if (dv.typeCode == 4)
        {
          setIcon(parent.getImageIcon("SAFTEDevice_UPS"));
        }
        else if (dv.typeCode == 5)
        {
          setIcon(parent.getImageIcon("SAFTEDevice_VoltageSensor"));
        }
        else if (dv.typeCode == 6)
        {
          setIcon(parent.getImageIcon("SAFTEDevice_CurrentSensor"));
        }
        else if (dv.typeCode == 7)
        {
          setIcon(parent.getImageIcon("SAFTEDevice_TempOutOfRange"));
        }
        else if (dv.typeCode == 8)
        {
          setIcon(parent.getImageIcon("SAFTEDevice_Door"));
        }
        else if (dv.typeCode == 10)
        {
          setIcon(parent.getImageIcon("SAFTEDevice_Speaker"));
        }
        else if (dv.typeCode == 11)
        {
          setIcon(parent.getImageIcon("SAFTEDevice_Battery"));
        }
        else if (dv.typeCode == 17)
        {
          setIcon(parent.getImageIcon("SAFTEDevice_Slot"));
        }
      }
      else if (column == 2)
      {
        // Reads from the device rather than the model cell, so values refreshed by the poller show
        // after a repaint.
        setToolTipText(dv.getDeviceValueString());
        setText(dv.getDeviceValueString());
      }
      else if (column == 3 || column == 4)
      {
        // Threshold columns: typeCode 5 is read as a VoltageSensor, any other device as a
        // TemperatureSensor, and a value of -1 shows the Disabled text.
        tdv = (SAFTEDevice) table.getValueAt(row, 1);
        float ret = 0;
        int df = 0;
        if (tdv.typeCode == 5)
        {

          if (column == 3)
            ret = ( (VoltageSensor) tdv).getCurLowVoltageThreshold();
          else if (column == 4)
            ret = ( (VoltageSensor) tdv).getCurHighVoltageThreshold();
          // -1 marks a disabled threshold
          if (ret == -1.0F)
          {
            setToolTipText(parent.getProperty("Disabled"));
            setText(parent.getProperty("Disabled"));
          }
          else {
            // Voltages are cut, not rounded, to one decimal: 3.368 gives floor(33.68) = 33, shown
            // as 3.3 V.
            setToolTipText( (df != 0 ? parent.getProperty("Default") + "( " : "") +
                           (Math.floor(ret * 10) / 10d) + " V" +
                           (df != 0 ? " )" : ""));
            setText( (df != 0 ? parent.getProperty("Default") + "( " : "") +
                    (Math.floor(ret * 10) / 10d) + " V" +
                    (df != 0 ? " )" : ""));
          }
        }
        else
        {
          if (column == 3)
            ret = ( (TemperatureSensor) tdv).getCurLowTemperatureThreshold();
          else if (column == 4)
            ret = ( (TemperatureSensor) tdv).getCurHighTemperatureThreshold();

          if (ret == -1.0F)
          {
            setToolTipText(parent.getProperty("Disabled"));
            setText(parent.getProperty("Disabled"));
          }
          else {
            // The int cast truncates toward zero, so 41.5 shows as 41 C and -0.5 as 0 C.
            setToolTipText( (df != 0 ? parent.getProperty("Default") + "( " : "") +
                           (int) ret + " C" + (df != 0 ? " )" : ""));
            setText( (df != 0 ? parent.getProperty("Default") + "( " : "") +
                    (int) ret + " C" + (df != 0 ? " )" : ""));
          }
        }
      }
      else if (column == 5)
      {
        // Status text is also read from the device at paint time.
        setText(dv.getStatusString());
      }
      return this;
    }
  }

  /**
   * Re-reads the header captions from parent.getProperty; in dummy mode it reloads the sample
   * rows, otherwise it starts a fresh tableData and reloads live rows, and it ends by replacing
   * thresholdDlg.
   */
  public void setText()
  {
    String tableTitle[] = new String[] {
        " ",
        parent.getProperty("SysInfoColumnDevName"),
        parent.getProperty("SysInfoColumnCurrentValue"),
        parent.getProperty("SysInfoColumnMinValue"),
        parent.getProperty("SysInfoColumnMaxValue"),
        parent.getProperty("SysInfoColumnStatus")
    };

    String rowData[][] = {{"Controller", "CPU Temperature Sensor", "41.5 C",
        "5 C", "90 C", "Temperature within safe range"},
        {"Controller", "Board1 Temperature Sensor", "50.0 C", "5 C", "80 C",
        "Temperature within safe range"},
        {"Controller", "+3.3V Voltage Sensor", "3.368 V", "2.9 V", "3.6 V",
        "Voltage within acceptable range"},
        {"Controller", "+5V Voltage Sensor", "5.126 V", "4.5 V", "5.5 V",
        "Voltage within acceptable range"},
        {"Controller", "+12V Voltage Sensor", "12.381 V", "10.8 V", "13.2 V",
        "Voltage within acceptable range"}};

    tableModel = (DefaultTableModel)jTable1.getModel();
    if (parent.dummyMode)
    {
      tableModel.setDataVector(rowData, tableTitle);

      tableRenderer = new MyTableRenderer();
      jTable1.getColumnModel().getColumn(0).setMaxWidth(32);
      jTable1.getColumnModel().getColumn(0).setMinWidth(32);
      jTable1.getColumnModel().getColumn(0).setPreferredWidth(32);
      jTable1.getColumnModel().getColumn(0).setCellRenderer(tableRenderer);
      jTable1.getColumnModel().getColumn(1).setCellRenderer(tableRenderer);
      jTable1.getColumnModel().getColumn(2).setCellRenderer(tableRenderer);
      jTable1.getColumnModel().getColumn(5).setCellRenderer(tableRenderer);
    }
    else
    {
      // A new Vector is made here, so the model's previous row Vector stops being shared once
      // setTableData installs this one.
      tableColumn = new java.util.Vector();
      tableData = new Vector();
      tableColumn.clear();
      tableData.clear();
      for (int i = 0; i < tableTitle.length; i++)
      {
        tableColumn.addElement(tableTitle[i]);
      }
      setTableData();
    }

    jTable1.setRowHeight(20);
    tabHead = jTable1.getTableHeader();
    thresholdDlg = new ThresholdOptionDlg(parent);
  }
}

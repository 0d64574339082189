/*
 * Shows one table row per multipath device, with a checkbox, the device name, a value label and a
 * live traffic graph, and feeds the graphs from a background poller. Each row holds only the
 * device's unique id, in its first column. The renderer looks up that id's checkbox, label and
 * StatisticMonitor in three maps, which refresh and rePaintOnly create and prune. While running,
 * StatisticsThread wakes every five seconds, turns each checked device's read and write byte
 * growth since the last poll into bytes per second, and pushes the result into that device's
 * graph. Showing the panel resumes the poller, and hiding it pauses the poller.
 */
package veltevan.eonpath;

import jalterix.AgentException;
import jalterix.data.EonPathDevStats;
import jalterix.data.EonPathMemberDevStats;
import jalterix.data.EonPathMultipathDev;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelWithTitle;

import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;

/**
 * <B>功能描述</B><BR>
 * EonPath多路径统计面板
 * <BR><BR><B>特殊说明</B><BR>
 * 以表格方式显示各多路径设备的读写流量及曲线图<BR>
 */
public class StatisticsPanel extends JPanel implements SetTextCall
{
  public static final String MY_TITLE         = "MultiPathStatistic";  

  // 配置文件属性
  private static final String MY_TAB_COL_CHKBOX  = "MultiPathStatisticsTabColChkbox";
  private static final String MY_TAB_COL_DESC    = "MultiPathStatisticsTabColDescription";
  private static final String MY_TAB_COL_VALUE   = "MultiPathStatisticsTabColValue";
  private static final String MY_TAB_COL_GRAPH   = "MultiPathStatisticsTabColGraph";

  /**
   * Poll period in seconds; the poller also divides each byte delta by it to get a per-second
   * rate.
   */
  private static final int STATISTICS_POLL_THREAD_IN_SECS = 5;  

  JScrollPane scpanMain = new JScrollPane();
  PanelWithTitle panTitle;
  MyTableCellRenderer tableRender = new MyTableCellRenderer();
  StatisticsPanel_tabStatistics_mouseAdapter tabMouseAdapter = null;
  JTable tabStatistics;
  private DefaultTableModel tabMod;
  /**
   * Column keys in display order (checkbox, name, value, graph); the renderer and the click
   * handler use column indexes 0 to 3 in this same order.
   */
  private String[] tabCols = { 
    MY_TAB_COL_CHKBOX, 
    MY_TAB_COL_DESC, 
    MY_TAB_COL_VALUE, 
    MY_TAB_COL_GRAPH};
  private Vector vecCols = new Vector();

  private DesktopFrame desk = null;
  private int MPIOMainFrameCode = 0;   // MPIOMainFrame路径码
  private long myMagicNo = 0;

  StatisticsThread thread;
  
  /**
   * Per-device components keyed by the Long unique id. All three maps gain entries together and
   * are pruned together, and rePaintOnly and the poller share the panel's monitor when touching
   * them.
   */
  HashMap hashChkboxs = new HashMap();
  HashMap hashLabels = new HashMap();
  HashMap hashMonitors = new HashMap();

  /**
   * 类构造函数 传入 DesktopFrame ,用于获取桌面的属性
   */
  public StatisticsPanel(DesktopFrame desk, int mainFrameCode)
  {
    this.desk = desk;
    this.MPIOMainFrameCode = mainFrameCode;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }

  /**
   * 构造面板。
   */
  private void jbInit() throws Exception
  {
    scpanMain.getViewport().setBackground(MainFrame.mainBackground);
    panTitle = new PanelWithTitle(desk.getProperty(MY_TITLE), 0, desk.getImageIcon("", "eonpath/Multipathstatic.gif"));

    tabMouseAdapter = new StatisticsPanel_tabStatistics_mouseAdapter(this);
    
    //表格的标题
    vecCols.clear();
    for(int i=0; i<tabCols.length; i++){
      vecCols.add(desk.getProperty(tabCols[i]));//读取表格组件的标题属性
    }

    // Starts with no rows; no cell is editable, so the mouse adapter toggles checkboxes instead of
    // a cell editor.
    tabStatistics =  new JTable(new Vector(), vecCols)
    {
      public boolean isCellEditable(int rowIndex, int vColIndex)
      {
        return false;
      }
    };

    tabMod = (DefaultTableModel)tabStatistics.getModel();

    tabStatistics.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
    tabStatistics.getTableHeader().setForeground(MainFrame.tableHeaderForeground);

    tabStatistics.setBackground(MainFrame.tableRowBackground );
    tabStatistics.setForeground(MainFrame.tableRowForeground);

    //选中行的背景色和前景色
    tabStatistics.setSelectionBackground(MainFrame.selectedBackground);
    tabStatistics.setSelectionForeground(MainFrame.selectedForeground);

    tabStatistics.getTableHeader().setReorderingAllowed(false);

    tabStatistics.addMouseListener(tabMouseAdapter);  

    // Rows are 150 pixels high to match the graph's preferred 300x150 size.
    tabStatistics.setRowHeight(150);
    // The first three columns are pinned to fixed widths, and the graph column takes the rest.
    tabStatistics.getColumnModel().getColumn(0).setPreferredWidth(50);
    tabStatistics.getColumnModel().getColumn(0).setMinWidth(50);
    tabStatistics.getColumnModel().getColumn(0).setMaxWidth(50);

    tabStatistics.getColumnModel().getColumn(1).setPreferredWidth(150);
    tabStatistics.getColumnModel().getColumn(1).setMinWidth(150);
    tabStatistics.getColumnModel().getColumn(1).setMaxWidth(150);

    tabStatistics.getColumnModel().getColumn(2).setPreferredWidth(80);
    tabStatistics.getColumnModel().getColumn(2).setMinWidth(80);
    tabStatistics.getColumnModel().getColumn(2).setMaxWidth(80);
    
    scpanMain.getViewport().add(tabStatistics, null);
    this.setLayout(new BorderLayout());
    
    this.setBackground(MainFrame.mainBackground);
    panTitle.setContentLayout(new BorderLayout());
    panTitle.addContent(scpanMain);
    this.add(panTitle, BorderLayout.NORTH);
    
    // The poller starts before refresh below fills the maps; its first pass comes only after one
    // full poll period of sleep.
    thread = new StatisticsThread();
    thread.start();
    
    //--------------------定制显示面板的监听响应------------------------
    this.addAncestorListener(new AncestorListener() {
      public void ancestorAdded(AncestorEvent event) {
        StatisticsPanel.this.this_ancestorAdded(event);
      }
      public void ancestorMoved(AncestorEvent event) {}
      public void ancestorRemoved(AncestorEvent event) {
        StatisticsPanel.this.this_ancestorRemoved(event);
      }
    });
    
    refresh();
  }

  /**
   * 刷新本面板的实时状态信息
   */
  private void refresh() 
  {
    try {
      // Renderers are reattached on each rebuild, so every column draws through
      // MyTableCellRenderer.
      for(int i=0; i<tabCols.length; i++) {
        tabStatistics.getColumnModel().getColumn(i).setCellRenderer(tableRender);
      }
      
      EonPathMainFrame emf = (EonPathMainFrame)desk.getContainer(MPIOMainFrameCode);
      // Unlike rePaintOnly, this has the LUN and device lists reloaded before MDs is read; if that
      // throws an AgentException, the table stays as it was.
      emf.eonpath.initLuns();
      emf.eonpath.initMDs();
      ArrayList ar = emf.eonpath.MDs;

      //填充表格数据
      Vector data =tabMod.getDataVector();
      // The model's own row vector is cleared and refilled in place, and a single
      // fireTableDataChanged then announces all rows.
      data.clear();
      for (Iterator iter = ar.iterator(); iter.hasNext();) {
        EonPathMultipathDev mdev = (EonPathMultipathDev) iter.next();
        
        Vector ve = new Vector();
        //each device is depended upon its unique id
        Long uid = new Long(mdev.getUniqueId());
        ve.add(uid);
        // Cells 1 to 3 stay null; the renderer draws them from the maps, using the id in cell 0.
        ve.add(null);
        if(!hashChkboxs.containsKey(uid)) {
          JCheckBox chkbox = new JCheckBox("", false);
          chkbox.setBackground(MainFrame.mainBackground);
          hashChkboxs.put(uid, chkbox);
        }
        // A label is made for every row but kept only for a new id; the same label goes to the new
        // monitor, so a device's value text and graph stay paired.
        JLabel label = new JLabel("");
        ve.add(null);
        if(!hashLabels.containsKey(uid)) {
          hashLabels.put(uid, label);
        }
        ve.add(null);
        if(!hashMonitors.containsKey(uid)) {
          StatisticMonitor ss = new StatisticMonitor(label, 100.0);
          
          hashMonitors.put(uid, ss);
        }
        
        data.add(ve);
      }
      
      tabMod.fireTableDataChanged();
      
      // 删除那些已经不在数据表中的数据
      outerestwhile:
      for (Iterator it = hashChkboxs.keySet().iterator(); it.hasNext();) {
        Long uid = (Long)it.next();
        
        for (Iterator iter = ar.iterator(); iter.hasNext();) {
          EonPathMultipathDev mdev = (EonPathMultipathDev) iter.next();
          
          if(mdev.getUniqueId() == uid.longValue()) {
            continue outerestwhile;
          }
        }
        
        // Removing through the key-set iterator deletes the checkbox entry while iterating,
        // without a ConcurrentModificationException.
        it.remove();
        hashLabels.remove(uid);
        hashMonitors.remove(uid);
      }
    }
    catch (AgentException ae) {
      ;
    }
  }

  /**
   * 仅重绘窗体，不向Agent发送命令
   */
  public synchronized void rePaintOnly()
  {
    // The refresh workers and the device list's polling call this too: the showing table changes
    // on the event thread.
    if (!Tool.onEventThread(this, this::rePaintOnly))
      return;
    // Same rebuild as refresh, but from the device list already held, without asking for a reload;
    // any exception is only printed.
    try	{ 
      for(int i=0; i<tabCols.length; i++) {
        tabStatistics.getColumnModel().getColumn(i).setCellRenderer(tableRender);
      }
      EonPathMainFrame emf = (EonPathMainFrame)desk.getContainer(MPIOMainFrameCode);
      ArrayList ar = emf.eonpath.MDs; 
      
      //填充表格数据
      Vector data =tabMod.getDataVector();
      data.clear();
      for (Iterator iter = ar.iterator(); iter.hasNext();) {
        EonPathMultipathDev mdev = (EonPathMultipathDev) iter.next();
        
        Vector ve = new Vector();
        //each device is depended upon its unique id
        Long uid = new Long(mdev.getUniqueId());
        ve.add(uid);
        ve.add(null);
        if(!hashChkboxs.containsKey(uid)) {
          JCheckBox chkbox = new JCheckBox("", false);
          chkbox.setBackground(MainFrame.mainBackground);
          hashChkboxs.put(uid, chkbox);
        }
        JLabel label = new JLabel("");
        ve.add(null);
        if(!hashLabels.containsKey(uid)) {
          hashLabels.put(uid, label);
        }
        ve.add(null);
        if(!hashMonitors.containsKey(uid)) {
          StatisticMonitor ss = new StatisticMonitor(label, 100.0);
          
          hashMonitors.put(uid, ss);
        }
        
        data.add(ve);
      }
      
      tabMod.fireTableDataChanged();
      
      // 删除那些已经不在数据表中的数据
      outerestwhile:
      for (Iterator it = hashChkboxs.keySet().iterator(); it.hasNext();) {
        Long uid = (Long)it.next();
        
        for (Iterator iter = ar.iterator(); iter.hasNext();) {
          EonPathMultipathDev mdev = (EonPathMultipathDev) iter.next();
          
          if(mdev.getUniqueId() == uid.longValue()) {
            continue outerestwhile;
          }
        }
        
        it.remove();
        hashLabels.remove(uid);
        hashMonitors.remove(uid);
      }
    }
    catch (Exception rscEx) 
    {
      rscEx.printStackTrace();
    }
  }
  
  /**
   * Re-reads the panel title and the column titles through desk.getProperty and sets them on the
   * existing title panel and columns.
   */
  public void setText()
  {
    panTitle.setTitle(desk.getProperty(MY_TITLE));    
    vecCols.clear();
          
    for(int i=0; i<tabCols.length; i++){
      vecCols.add(desk.getProperty(tabCols[i])); 
      tabStatistics.getColumnModel().getColumn(i).setCellRenderer(tableRender);
      // Only the header text changes: new identifiers would rebuild the columns without their
      // renderers and fixed widths.
      tabStatistics.getColumnModel().getColumn(i).setHeaderValue(vecCols.get(i));
    }
    tabStatistics.getTableHeader().repaint();
  }
  
  void tabStatistics_mouseClicked(MouseEvent e)
  {
    // A click outside any row gives -1 and is ignored; only the left button reaches the toggle.
    int row = tabStatistics.rowAtPoint(new Point(e.getX() , e.getY()));
    int col = tabStatistics.columnAtPoint(new Point(e.getX() , e.getY()));

    if (row < 0)
      return;

    if (e.getButton() == MouseEvent.BUTTON1) {
      tabStatistics_mouseClicked(row, col);	
    }
    return;
  }
  
  /**
   * Toggles the row's checkbox only for a click in column 0; the table is told its data changed
   * for any column, so the checkbox repaints. The poller reads the new state on its next pass.
   */
  void tabStatistics_mouseClicked(int row, int col) 
  {
    if(row < 0)
      return;   
    
    Long uid = (Long)tabStatistics.getValueAt(row, 0);
    switch(col) {
    case 0:
      JCheckBox chkbox = (JCheckBox)hashChkboxs.get(uid);
      if(chkbox != null) {
        chkbox.setSelected(!chkbox.isSelected());
      }
      break;
    }
    tabMod.fireTableDataChanged();
  }
  
  /**
   * Linear search of the current device list; returns null when the main frame is missing or no
   * device has this id.
   */
  public EonPathMultipathDev getMDByUID(long uid)
  {
    EonPathMainFrame emf = (EonPathMainFrame) desk.getContainer(MPIOMainFrameCode);
    
    if(emf == null) 
      return null;
    
    ArrayList ar = emf.eonpath.MDs;
    for(int i=0; i<ar.size(); i++) {
      if(((EonPathMultipathDev)ar.get(i)).getUniqueId() == uid) {
        return (EonPathMultipathDev)ar.get(i);
      }
    }
    return null;
  }
  
  /**
   * 自定义显示面板随机标志
   */
  synchronized void this_ancestorAdded(AncestorEvent event) 
  {
    if(myMagicNo == 0) {
      myMagicNo = new Random().nextLong();
    }
    
    // setContinue is called from a SwingWorker's thread, not the event thread; the poller's run
    // holds its own monitor except while it waits.
    SwingWorker worker = new SwingWorker() 
    {
      public Object construct() 
      {
        StatisticsPanel.this.thread.setContinue();
        return this;
      }               
    }; 
    worker.start();
  }

  /**
   * 离开面板时暂停统计线程
   */
  void this_ancestorRemoved(AncestorEvent event) 
  {
    if(myMagicNo != 0) {
      
    }
    
    // The poller checks its status only after its current sleep ends, so a pass may still run
    // after this call.
    thread.setPause();
  }
  
  /*
   * 自动检查数据显示
   */
  class StatisticsThread extends IftThread
  {
    /**
     * Loops forever: sleeps one period, then samples on STATUS_RUN, waits on STATUS_PAUSE and
     * returns on STATUS_STOP. Because run is synchronized on this thread, wait() releases that
     * monitor. An interrupt ends the thread.
     */
    public synchronized void run()
    {
      // HashMap {UID ,  * }<BR>
      // UID = new Long(MajorNumber* 2^8 + MinorNumber)<BR>
      // * = EonPathDevStats<BR>
      HashMap hmLastDevStats = new HashMap();

      try
      {
        for (;;)
        {
          sleep(STATISTICS_POLL_THREAD_IN_SECS * 1000);

          if (status == IftThread.STATUS_RUN)
          {
            // 根据复选框设置是否绘制曲线
            // One lock with rePaintOnly, which puts and removes the rows' entries.
            synchronized (StatisticsPanel.this) {
              // Copies each checkbox state into its graph's paintable flag, so graphs that are not
              // checked stop scrolling.
              Iterator iter = hashChkboxs.keySet().iterator();
              int paintFlag = 0;
              while(iter.hasNext())
              {
                Long uid = (Long)iter.next();
                JCheckBox chkbox = (JCheckBox)hashChkboxs.get(uid);
                StatisticMonitor ss = (StatisticMonitor)hashMonitors.get(uid);
              
                if(chkbox.isSelected()) 
                {                                          
                   paintFlag = 1;
                   ss.surf.setPaintable(true);                
                } 
                else 
                {
                  ss.surf.setPaintable(false);
                }              
              }                     
            }
            try {
              EonPathMainFrame emf = (EonPathMainFrame)desk.getContainer(MPIOMainFrameCode);
              ArrayList ar = emf.eonpath.agent.EonPathGetStats();
              
              // A null list from the agent skips this pass and keeps the previous sample for the
              // next delta.
              if(ar != null) {
                for (Iterator i = ar.iterator(); i.hasNext();) 
                {
                  EonPathDevStats devStat = (EonPathDevStats)i.next();
                  int ma = (int)devStat.getMajorNumber();
                  int mi = (int)devStat.getMinorNumber();
                  
                  // Builds the same uid layout as the device ids (EonPathMultipathDev.getUniqueId):
                  // minor in the low byte and major in the next, e.g. major 8 and minor 1 give 0x801.
                  Long uidd = new Long(((long)ma & 0xFF) << 8 | ((long)mi & 0xFF));
                  
                  JCheckBox chkbox;
                  StatisticMonitor ss;
                  synchronized (StatisticsPanel.this) {
                    // A device with no row gives a null checkbox and is skipped.
                    chkbox = (JCheckBox)hashChkboxs.get(uidd);
                    ss = (StatisticMonitor)hashMonitors.get(uidd);
                  }
                  
                  if(chkbox != null && chkbox.isSelected()) 
                  {
                    // Stat:  ***/sec
                    // *=    Read Delta + Write Delta
                    double readDelta = 0.0;
                    double writeDelta = 0.0;
                    
                    // With no saved sample, as on the first poll, both deltas stay 0 and the graph
                    // receives 0.
                    if(hmLastDevStats.containsKey(uidd)) 
                    {
                      EonPathDevStats saved = (EonPathDevStats) hmLastDevStats.get(uidd);
                      
                      // Sums growth per path by matching member devices on major and minor number;
                      // a member absent from the previous sample adds nothing.
                      for (Iterator iterator = devStat.memberDevStats.iterator(); iterator
                          .hasNext();)
                      {
                        EonPathMemberDevStats elem = (EonPathMemberDevStats) iterator.next();
                        
                        for (Iterator iterator_ = saved.memberDevStats.iterator(); iterator_
                            .hasNext();)
                        {
                          EonPathMemberDevStats elem_ = (EonPathMemberDevStats) iterator_.next();
                          
                          if(elem.getMajorNumber() == elem_.getMajorNumber() && 
                              elem.getMinorNumber() == elem_.getMinorNumber()) 
                          {
                            readDelta += elem.getReadBytes() - elem_.getReadBytes();
                            writeDelta += elem.getWriteBytes() - elem_.getWriteBytes();
                            
                            break;
                          }
                        }
                      }
                    } 
                    // For example, 4000 bytes read and 1000 written over 5 seconds give 1000 bytes
                    // per second; the graph clamps a negative total to 0.
                    ss.surf.setCounterCurrentValue((readDelta + writeDelta)/STATISTICS_POLL_THREAD_IN_SECS);
                  }
                }
                
                // 更新显示面板, on the event thread
                if (Tool.onEventThread(StatisticsPanel.this, tabMod::fireTableDataChanged))
                  tabMod.fireTableDataChanged();
                
                // 保存上次数据
                hmLastDevStats.clear();
                // Saves this sample for every device, checked or not, so a newly checked device
                // gets a real rate on its next poll.
                for (Iterator iter_s = ar.iterator(); iter_s.hasNext();) 
                {    
                  EonPathDevStats devStat = (EonPathDevStats)iter_s.next();
                  int ma = (int)devStat.getMajorNumber();
                  int mi = (int)devStat.getMinorNumber();
                  
                  hmLastDevStats.put(new Long(((long)ma & 0xFF) << 8 | ((long)mi & 0xFF)), devStat);
                }
              }
            }
            catch (AgentException ae){
              ;
            }
          }
          
          else if (status == IftThread.STATUS_PAUSE)
          {
            wait();
          }

          // STOP is checked after either branch, including right after wait returns.
          if (status == IftThread.STATUS_STOP)
            return;
        }
      }
      catch (InterruptedException ex)
      { // occurs when thread is interrupted while waiting
        return;
      }
    } // run
  } // StatisticsThread
  
  /**
   * 表格渲染器
   */
  class MyTableCellRenderer extends DefaultTableCellRenderer 
  { 
    /**
     * Draws each cell by returning the stored component for the row's id (checkbox, label or
     * graph); only the name column uses this renderer's own label.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected,boolean hasFocus,int row, int column)
    {
      // Inherit the colors and font from the table
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);  
      
      Long uid = (Long)table.getValueAt(row, 0);    
      switch (column) {
      case 0:
        return (JCheckBox)hashChkboxs.get(uid);
      case 1:
        ArrayList ar = ((EonPathMainFrame)desk.getContainer(MPIOMainFrameCode)).eonpath.MDs;         
        // The name is looked up by id in the current device list each time the cell is drawn.
        this.setText(getMDByUID(uid).getDevName());
        break;
      case 2:
        return (JLabel)hashLabels.get(uid);  
      case 3:
        return (StatisticMonitor)hashMonitors.get(uid);  
      }
      
      return this;
    } 
  } 
}

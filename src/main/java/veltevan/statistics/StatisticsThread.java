package veltevan.statistics;

import jalterix.Device;
import jalterix.data.HostDriveStatisticsPage_RWCount;
import jalterix.data.PAGE31;

import veltevan.MainFrame;

import tool.IftThread;
import tool.Tool;

/**
 * Feeds one StatisticMonitor with a sample every sleepAmount of its graph. The thread registers
 * itself with the frame and starts paused; setContinue starts the sampling, setPause holds it.
 * Type 1 plots the disk throughput in MB/s (sectors read plus written since the last sample),
 * type 0 the dirty cache in percent. In dummy mode no device is asked and a random value below the
 * graph maximum is plotted.
 */
public class StatisticsThread extends IftThread
{
  MainFrame parent;
  StatisticMonitor monitor;
  int row;
  int statType = 1;
  boolean fromPrimary = true;
  HostDriveStatisticsPage_RWCount lastRead;
  HostDriveStatisticsPage_RWCount lastWrite;
  long lastTime;

  /**
   * Dummy mode: nothing is read from the device.
   */
  public StatisticsThread(MainFrame parent, String name, StatisticMonitor monitor, boolean fromPrimary)
  {
    this(parent, name, -1, 1, monitor, fromPrimary);
  }

  /**
   * The statistics of a StatisticsPanel.pageStat page: dirty cache for the cache page, else disk
   * performance.
   */
  public StatisticsThread(MainFrame parent, String name, int page, StatisticMonitor monitor, boolean fromPrimary)
  {
    this(parent, name, page, page == StatisticsPanel.pageStat[1] ? 0 : 1, monitor, fromPrimary);
  }

  public StatisticsThread(MainFrame parent, String name, int page, int statType, StatisticMonitor monitor, boolean fromPrimary)
  {
    this.parent = parent;
    this.monitor = monitor;
    this.statType = statType;
    this.fromPrimary = fromPrimary;
    try {
      row = Integer.parseInt(name);
    }
    catch (NumberFormatException e) {
      row = -1;
    }
    status = STATUS_PAUSE;
    parent.registerThread(this, "Statistics" + name);
    start();
  }

  public synchronized void run()
  {
    try {
      do {
        sleep(monitor.surf.sleepAmount);
        if (status == STATUS_RUN) {
          try {
            float value;
            if (parent.dummyMode)
              value = (float) (Math.random() * monitor.surf.getCounterMaximumValue());
            else if (statType == 0)
              value = getDirtyCachePercent();
            else
              value = getPerformance();
            if (value >= 0) {
              monitor.surf.setCounterCurrentValue(value);
              monitor.repaint();
              if (row >= 0 && row < parent.getCurrentDevice().tmodStatistics.getRowCount())
                parent.getCurrentDevice().tmodStatistics.fireTableRowsUpdated(row, row);
            }
          }
          catch (Exception e) {
            Tool.printDebugMsg(e);
          }
        }
        else if (status == STATUS_PAUSE) {
          // the next sample after a pause starts a new difference
          lastRead = null;
          wait();
        }
      } while (status != STATUS_STOP);
    }
    catch (InterruptedException e) {
    }
  }

  /**
   * MB/s moved since the previous sample; the first sample only sets the base and gives -1.
   */
  float getPerformance() throws Exception
  {
    Device device = parent.getCurrentDevice().realDevice;
    HostDriveStatisticsPage_RWCount read = device.getHostDriveStatisticPages_RWCount(true, fromPrimary);
    HostDriveStatisticsPage_RWCount write = device.getHostDriveStatisticPages_RWCount(false, fromPrimary);
    long now = System.currentTimeMillis();
    float value = -1;
    if (lastRead != null && now > lastTime) {
      long sectors = (long) read.diffOfSectorRead(lastRead) + write.diffOfSectorWrite(lastWrite);
      value = (float) (sectors * 512.0 / (1024 * 1024) / ((now - lastTime) / 1000.0));
    }
    lastRead = read;
    lastWrite = write;
    lastTime = now;
    return value;
  }

  /**
   * Dirty cache blocks as a percentage of all cache blocks (controller configuration page 3).
   */
  float getDirtyCachePercent() throws Exception
  {
    Device device = parent.getCurrentDevice().realDevice;
    byte[] buf = new byte[32];
    device.getControllerConfiguration(3, 1, buf);
    PAGE31 page31 = new PAGE31(Tool.shiftByte(buf, 12), device);
    if (page31.getTotalCacheBlock() <= 0)
      return 0;
    return page31.getDirtyCacheBlock() * 100f / page31.getTotalCacheBlock();
  }
}

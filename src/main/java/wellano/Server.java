/*
 * Starts the program: the static block configures log4j and tries to load the native library
 * "ndmpscsi", and the constructor starts a CheckService, binds port 59683, creates the
 * ScheduleThread and then loops accepting connections. Each connection becomes a SessionHandle
 * added to sessions and run on its own thread, and the constructor returns only when that setup
 * fails. The notify methods walk a copy of sessions and ignore per-session failures, and
 * closeAllSchedules cancels every registered ScheduleTask.
 */
package wellano;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import ndmp.data.Schedule;
import ndmp.data.ScheduleTask;
import ndmp.data.nEvent;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Server
{
  ServerSocket ssock;
  static int VER_MAJOR = 1, VER_MINOR = 0, VER_ENG = 46;
  public ScheduleThread scheduleThread;
  public ArrayList sessions = new ArrayList();

  public nEvent evtMgr = new nEvent();

  /**
   * Set only after System.loadLibrary succeeds.
   */
  public static boolean loadLib = false;

  static Logger log = Logger.getLogger("ndmp_log");

  static
  {
    try
    {
      PropertyConfigurator.configure("ndmp_log.properties");
    }
    catch (Exception ex)
    {
    }
    try
    {
      System.loadLibrary("ndmpscsi");
      loadLib = true;
    }
    catch (UnsatisfiedLinkError ex)
    {
      log.debug("",ex);
    }
  }

  public synchronized void issueNewEvent(long eid)
  {
    // A copy keeps the loop stable if sessions change, and each failure is swallowed so one broken
    // session does not stop the others.
    java.util.ArrayList toSendSessions = new java.util.ArrayList(sessions);
    java.util.Iterator it = toSendSessions.iterator();
    while (it.hasNext())
    {
      SessionHandle sH = (SessionHandle) it.next();
      try
      {
        sH.ift.IFT_NOTIFY_EVENT(eid);
      }
      catch (Exception ex)
      {
      }
    }
  }

  public synchronized void issueSchduleUpdate(Schedule s)
  {
    java.util.ArrayList toSendSessions = new java.util.ArrayList(sessions);
    java.util.Iterator it = toSendSessions.iterator();
    while (it.hasNext())
    {
      SessionHandle sH = (SessionHandle) it.next();
      try
      {
        sH.ift.IFT_NOTIFY_SCHEDULE(s);
      }
      catch (Exception ex)
      {
      }
    }
  }

  public Server()
  {
    log.debug("\n\n<<<<<<<<<<<<<<<<<<<<<<<  Ndmp server start(" + VER_MAJOR + "." + VER_MINOR + "." + VER_ENG + ")>>>>>>>>>>>>>>>>>>>>>>");
    new CheckService(this).start();
    Socket asock = null;
    SessionHandle sh = null;
    try
    {
      ssock = new ServerSocket(59683);
      // Created after the port is bound, so a port already in use ends startup before any
      // schedules load.
      scheduleThread = new ScheduleThread(this);

      while (true)
      {
        asock = ssock.accept();
        try
        {
          sh = new SessionHandle(this, asock);
          sessions.add(sh);
          new Thread(sh).start();
        }
        catch (Exception ex2)
        {
          // If session setup fails, only that socket is closed and accepting continues.
          try
          {
            asock.close();
          }
          catch (Exception ex1)
          {
          }
        }
      }
    }
    catch (Exception ex)
    {
      log.debug("", ex);
    }

    log.debug("Ndmp server stop");
  }

  public void closeAllConnect()
  {
    java.util.ArrayList toSendSessions = new java.util.ArrayList(sessions);
    java.util.Iterator it = toSendSessions.iterator();
    while (it.hasNext())
    {
      try
      {
        SessionHandle sH = (SessionHandle) it.next();
        sH.sessionExit();
      }
      catch (Exception ex)
      {
      }
    }
  }

  public void closeAllSchedules()
  {
    // Iterates a copy of the map values, because a finishing schedule can register again while
    // this runs.
    java.util.ArrayList tasks;
    synchronized (scheduleThread)
    {
      tasks = new java.util.ArrayList(scheduleThread.getAllTask());
    }
    java.util.Iterator it = tasks.iterator();
    while (it.hasNext())
    {
      ScheduleTask s = (ScheduleTask) it.next();
      s.cancel();

      // Both device arrays are force-closed entry by entry, each in its own try, before the worker
      // thread is interrupted.
      if (s.snapshotH != null && s.snapshotH.schedules != null)
      {
        for (int i = 0; i < s.snapshotH.schedules.length; i++)
        {
          try
          {
            s.snapshotH.sDevice[i].forceClose();
          }
          catch (Exception ex)
          {
          }

          try
          {
            s.snapshotH.rDevice[i].forceClose();
          }
          catch (Exception ex)
          {
          }
        }
      }

      try
      {
        s.workThread.interrupt();
      }
      catch (Exception ex)
      {
      }
    }
  }

  public static void main(String[] args)
  {

    // All work happens inside the constructor, which blocks in the accept loop.
    Server ss = new Server();
  }
}

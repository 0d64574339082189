/*
 * Keeps the set of Schedule objects, each serialized to its own file under the "schedules"
 * directory, loads them when constructed, rewrites a file on add or task record and deletes it on
 * remove. do_schedule_time works out a schedule's next run from its rules, vetoed by any filter
 * rules, and when asked registers a ScheduleTask in sche2task keyed by that schedule. Once
 * initMontiorTask is called, a daemon Timer checks every two hours for overdue schedules, moves
 * them forward and raises an abort event through the Server. Separately, lockID2Owner maps 64-bit
 * lock IDs to the SnapshotHandle holding them. Lock methods wait on that map's monitor and unlock
 * methods call notifyAll on it, while most schedule methods synchronize on the instance.
 */
package wellano;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import ndmp.data.BackupTask;
import ndmp.data.Rule;
import ndmp.data.Schedule;
import ndmp.data.ScheduleTask;

import org.apache.log4j.Logger;

public class ScheduleThread
{
  static Logger log = Logger.getLogger("ndmp_log");

  public static final String DIR_SCHEDULES = "schedules";
  /**
   * Values compared against Schedule.bu_type; the "S"-suffixed forms below are the grouped
   * variants that do_schedule_time skips and getMultiMirrorSchedules selects.
   */
  public static String TYPE_DUMP = "dump", TYPE_ZIP = "zip", TYPE_CREATEBAT = "CREATEBAT", TYPE_DELBAT = "DELBAT", TYPE_STARTSYNC = "STARTSYNC", TYPE_STARTSPLIT = "STARTSPLIT", TYPE_THENSYNC = "THENSYNC", TYPE_THENSPLIT = "THENSPLIT", TYPE_VOLCOPY = "VOLUMECOPY", TYPE_STARTSYNCA = "STARTASYNC", TYPE_STARTSYNCASNAP = "STARTASYNCSNAP", TYPE_SASMIGRATE = "SASMIGRATE";

  public static String TYPE_CREATEBATS = "CREATEBATS",TYPE_STARTSYNCS = "STARTSYNCS",TYPE_STARTSPLITS = "STARTSPLITS", 
   TYPE_VOLCOPYS = "VOLUMECOPYS", TYPE_STARTSYNCAS = "STARTASYNCS", TYPE_STARTSYNCASNAPS = "STARTASYNCSNAPS";

  public Server server; 

  /**
   * A daemon timer, so its thread does not keep the JVM alive once the accept loop in Server ends.
   */
  public Timer timer = new Timer(true);

  /**
   * Membership relies on Schedule.equals/hashCode; the add, remove and record methods match
   * entries by hashCode alone.
   */
  private HashSet schedules = new HashSet(); 

  /**
   * Maps a schedule to the ScheduleTask that do_schedule_time created for it; addSchedule and
   * removeSchedule cancel and drop the entry.
   */
  private HashMap sche2task = new HashMap(); 

  /**
   * Key is the Long built from a high and low ID pair and the value is the owning handle; the map
   * itself is also the monitor for all waits and notifications.
   */
  public HashMap lockID2Owner = new HashMap(); 

  /**
   * Rule type whose rules never produce run times and only reject candidate times in
   * acceptFilterRules.
   */
  public static final int TYPE_FILTER = 5;

  /**
   * Takes every nonzero ID in array order as one set, with only the low half checked for zero;
   * when any ID is owned by another handle it drops the entries for the earlier array IDs, waits
   * and starts over, so it never waits while holding part of the set.
   */
  public void lockLockVol(int[] lockLowIDs, int[] lockHighIDs, SnapshotHandle u, String sName)
  {
    byte bs[] = null;
    synchronized (lockID2Owner)
    {
      for (int i = 0; i < lockLowIDs.length; i++)
      {
        if (lockLowIDs[i] != 0)
        {
          // High half shifted into the upper 32 bits, e.g. high 1 and low 2 give 0x100000002.
          long lockID = ((long) lockHighIDs[i] << 32) | lockLowIDs[i];

          SnapshotHandle lockuHandle = null;

          // An ID already owned by the same handle counts as free and is simply put again.
          if ((lockuHandle = (SnapshotHandle) lockID2Owner.get(new Long(lockID))) != null && lockuHandle != u)
          {
            // release the locks taken so far before waiting
            for (int j = i - 1; j >= 0; j--)
            {
              long heldID = ((long) lockHighIDs[j] << 32) | lockLowIDs[j];

              lockID2Owner.remove(new Long(heldID));
            }
            log.debug("lockLockVolMuti-> scheduleName:" + sName + " INwait lock:" + Long.toHexString(lockID));
            try
            {
              // After waking, the whole set is tried again from the first ID, because every lock
              // released above is gone and the rest were never taken.
              lockID2Owner.wait();
            }
            catch (Exception ex)
            {
              log.debug("", ex);
              // An interrupted wait returns with the earlier IDs of the set already removed from
              // the map.
              return;
            }
            log.debug("lockLockVolMuti-> scheduleName:" + sName + " OUTwait lock:" + Long.toHexString(lockID));
            // Set to -1 so the loop's increment restarts at index 0.
            i = -1;
            continue;
          }

          log.debug("lockLockVolMuti-> scheduleName:" + sName + " LOCK lock:" + Long.toHexString(lockID));
          lockID2Owner.put(new Long(lockID), u);
        }
      }
    }
  }

  /**
   * Removes only the IDs that u owns; an ID owned by another handle or by nobody is logged and
   * left alone.
   */
  public void unLockLockVol(int[] lockLowIDs, int[] lockHighIDs, SnapshotHandle u, String sName)
  {
    byte bs[] = null;
    synchronized (lockID2Owner)
    {
      for (int i = 0; i < lockLowIDs.length; i++)
      {
        if (lockLowIDs[i] != 0)
        {
          long lockID = ((long) lockHighIDs[i] << 32) | lockLowIDs[i];

          SnapshotHandle lockuHandle = null;

          if ((lockuHandle = (SnapshotHandle) lockID2Owner.get(new Long(lockID))) != u)
          {
            log.debug("unLockLockVolMulti-> handle:" + u.toString() + " no have lock:" + Long.toHexString(lockID));
          }
          else
          {
            log.debug("unLockLockVolMulti-> handle:" + u.toString() + " Unlock lock:" + Long.toHexString(lockID));
            lockID2Owner.remove(new Long(lockID));
          }
        }
      }
      // Wakes every waiter in both lock methods; each one rechecks its own IDs and waits again if
      // still blocked.
      lockID2Owner.notifyAll();
    }
  }

  /**
   * Single-ID lock; it loops because notifyAll wakes it whenever any lock is released, not only
   * the one it wants.
   */
  public void lockLockVol(int lockLowID, int lockHighID, SnapshotHandle u, String sName)
  {
    byte bs[] = null;
    while (true)
    {
      synchronized (lockID2Owner)
      {
        long lockID = ((long) lockHighID << 32) | lockLowID;

        SnapshotHandle lockuHandle = null;

        if ((lockuHandle = (SnapshotHandle) lockID2Owner.get(new Long(lockID))) != null && lockuHandle != u)
        {
          log.debug("lockLockVol-> scheduleName:" + sName + " INwait lock:" + Long.toHexString(lockID));
          try
          {
            lockID2Owner.wait();
          }
          catch (Exception ex)
          {
            log.debug("", ex);
            // On interruption it returns without recording ownership.
            return;
          }
          log.debug("lockLockVol-> scheduleName:" + sName + " OUTwait lock:" + Long.toHexString(lockID));

          continue;
        }
        log.debug("lockLockVol-> scheduleName:" + sName + " LOCK lock:" + Long.toHexString(lockID));
        lockID2Owner.put(new Long(lockID), u);
        return;
      }
    }
  }

  public void unLockLockVol(int lockLowID, int lockHighID, SnapshotHandle u, String sName)
  {
    byte bs[] = null;
    synchronized (lockID2Owner)
    {
      long lockID = ((long) lockHighID << 32) | lockLowID;

      SnapshotHandle lockuHandle = null;

      if ((lockuHandle = (SnapshotHandle) lockID2Owner.get(new Long(lockID))) != u)
      {
        log.debug("unLockLockVol-> scheduleName:" + sName + " no have lock:" + Long.toHexString(lockID));
      }
      else
      {
        log.debug("unLockLockVol-> scheduleName:" + sName + " Unlock lock:" + Long.toHexString(lockID));
        lockID2Owner.remove(new Long(lockID));
      }
      // Notifies even when u did not own the ID.
      lockID2Owner.notifyAll();
    }
  }

  public ScheduleThread(Server server)
  {
    this.server = server;
    // Only loads schedules from disk; the overdue monitor starts only through initMontiorTask.
    initchedules();
  }

  public Collection getAllTask()
  {
    // A live view of the map, not a copy; closeAllSchedules copies it while holding this object's
    // lock.
    return sche2task.values();
  }

  /**
   * Every 7200000 ms (two hours), starting now, rechecks schedules whose next run is more than 30
   * s in the past and moves them forward from the current time.
   */
  public void initMontiorTask()
  {
    timer.scheduleAtFixedRate(new TimerTask()
    {
      public void run()
      {
        long currtime = System.currentTimeMillis();
        java.util.ArrayList schedules;
        // Keys are copied under the instance lock, so the map can change while the copy is walked.
        synchronized (ScheduleThread.this)
        {
          schedules = new java.util.ArrayList(sche2task.keySet());
        }
        java.util.Iterator it = schedules.iterator();
        while (it.hasNext())
        {
          Schedule s = (Schedule) it.next();

          // A run counts as missed only after a 30 s grace: next_time 10:00:00 checked at 10:00:45
          // qualifies, at 10:00:20 it does not.
          if (s.next_time != 0 && s.next_time + 30000L < currtime)
          {
            long startTime = currtime, missedTime = s.next_time;
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(startTime);
            // Passing false only moves next_time, or sets status 0 when no run remains; no new
            // ScheduleTask is registered and the existing entry in sche2task is untouched.
            do_schedule_time(s, start, false);
            // The missed run is reported once as an overtime abort event, as next_time has moved
            // on from it. It uses the first rule's name, so rules must not be empty.
            if (s.next_time != missedTime)
            {
              log.debug("smp async delay for overtime2");
              try
              {
                long eid = server.evtMgr.issueEvent(7, "Schedule Name:" + ((ndmp.data.Rule) s.rules.get(0)).name + " Task Abort for Overtime");

                // The event id from the event manager is pushed to every connected session.
                server.issueNewEvent(eid);
              }
              catch (Exception ex)
              {
                log.debug("", ex);
              }
            }
          }
        }
      }
    }, new java.util.Date(), 7200000L);
  }

  /**
    @directory schedules file
    @initchedules file to object<schedule> and register need run schedule
    @time option time for run schedule
    */
  public synchronized void initchedules()
  {
    java.io.ObjectInputStream objin = null;
    Schedule s = null;

    // One Calendar holding the load time serves as the start for every loaded schedule.
    Calendar start = Calendar.getInstance();
    File dir = new File(DIR_SCHEDULES);

    // Creating the directory first keeps listFiles from returning null on a fresh start.
    if (!dir.exists())dir.mkdirs();

    File[] files = dir.listFiles();

    for (int i = 0; i < files.length; i++)
    {
      // Each regular file holds one serialized Schedule; a file that fails to read or cast is
      // logged and skipped.
      if (files[i].isFile())
      {
        try
        {
          objin = new ObjectInputStream(new BufferedInputStream(new FileInputStream(files[i])));
          s = (Schedule) objin.readObject();
          objin.close();
          objin = null;
          // Added before timing because, with line set, do_schedule_time registers a task only for
          // a schedule it finds in the set.
          schedules.add(s);

          do_schedule_time(s, start, true);
        }
        catch (Exception ex)
        {
          log.debug("error read file:" + files[i]);
          log.debug("", ex);
        }
      }
    }
    log.debug("load schedules:" + schedules.size());
  }

  public synchronized boolean containSchedule(Schedule s)
  {
    return schedules.contains(s);
  }

  /**save file*/
  public synchronized void saveSchedule(Schedule s)
  {
    ObjectOutputStream oout = null;

    // File name is the uid in uppercase hex, e.g. uid 255 gives "FF"; removeSchedule deletes the
    // same name, and saving again overwrites it.
    File f = new File(DIR_SCHEDULES + "/" + Long.toHexString(s.uid).toUpperCase());
    try
    {
      oout = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(f)));

      oout.writeObject(s);

      oout.close();
    }
    catch (Exception ex)
    {
      // Write errors are only logged, so the caller is not told the file may be stale.
      log.debug("", ex);
    }finally{
      try
      {
        oout.close();
      }
      catch (Exception ex1)
      {
      }
    }
  }

  /**add a Schedule to the schedules*/
  public synchronized void addSchedule(Schedule s)
  {
    java.util.Iterator it = schedules.iterator();
    Schedule findS = null;
    while (it.hasNext())
    {
      Schedule s1 = (Schedule) it.next();
      // Matched by hashCode; the stored instance is kept and updated so it stays the key used in
      // the set and in sche2task.
      if (s1.hashCode() != s.hashCode()) continue;
      findS = s1;
      findS.rules = s.rules;
      findS.status = s.status;

      // The rules now belong to the stored schedule; the passed object no longer carries any.
      s.rules = null;

      ScheduleTask st = (ScheduleTask) sche2task.get(findS);
      // status 1: scheduled to run
      if (st != null && st.sche.status == 1)
      {
        st.cancel();
        // Removed first because do_schedule_time puts a new task under the same key.
        sche2task.remove(st.sche);
        do_schedule_time(findS, Calendar.getInstance(), true);
        // Copied back so the caller's object reports the recomputed status and next run.
        s.status = findS.status;
        s.next_time = findS.next_time;
      }
      saveSchedule(findS);
      break;
    }

    if (findS == null)
    {
      // An unmatched schedule is added, timed with a new task and written to its own file.
      schedules.add(s);
      do_schedule_time(s, Calendar.getInstance(), true);
      saveSchedule(s);
    }
  }

  /**del a Schedule from schedules*/
  public synchronized void removeSchedule(Schedule s)
  {
    java.util.Iterator it = schedules.iterator();
    while (it.hasNext())
    {
      Schedule s1 = (Schedule) it.next();
      if (s1.hashCode() != s.hashCode()) continue;
      // The loop breaks right after this removal, so the iterator is never advanced over the
      // changed set.
      schedules.remove(s1);
      ScheduleTask st = (ScheduleTask) sche2task.get(s1);
      if (st != null && st.sche.status == 1)
      {
        st.cancel();
        sche2task.remove(st.sche);
      }
      // status 4: removed
      s1.status = 4;
      File f = new File(DIR_SCHEDULES + "/" + Long.toHexString(s1.uid).toUpperCase());
      // Deleting the file keeps the schedule from being loaded again at the next start.
      f.delete();
      break;
    }
  }

  /** add taskName to the schedule and save file */
  public synchronized void addScheduleTaskRecord(Schedule s, BackupTask bt)
  {
    java.util.Iterator it = schedules.iterator();
    while (it.hasNext())
    {
      Schedule s1 = (Schedule) it.next();
      // Appends the task name to the stored schedule, not the passed one, and rewrites its file;
      // nothing happens when no hashCode matches.
      if (s1.hashCode() != s.hashCode()) continue;
      s1.tasks.add(bt.name);
      saveSchedule(s1);
      break;
    }
  }

  public synchronized ArrayList getSchedules()
  {
    // Returns a copy so callers can iterate without holding the lock.
    ArrayList list = new ArrayList();
    list.addAll(schedules);
    return list;
  }

  public synchronized Schedule getScheduleByUid(long uid)
  {
    java.util.Iterator it = schedules.iterator();
    while (it.hasNext())
    {
      Schedule s1 = (Schedule) it.next();
      if (s1.uid != uid) continue;
      return s1;
    }
    // Linear scan; null when no schedule has that uid.
    return null;
  }

  public synchronized int getScheduleCountByBASID(long backupAssistSetID)
  {
    int num = 0;
    java.util.Iterator it = schedules.iterator();
    while (it.hasNext())
    {
      Schedule s1 = (Schedule) it.next();
      // Counts create-type schedules whose targetAuth.pwd, parsed as a decimal long, equals the
      // ID; a non-numeric pwd throws NumberFormatException out of the method.
      if ((s1.bu_type.equals(TYPE_CREATEBAT) || s1.bu_type.equals(TYPE_CREATEBATS)) && Long.parseLong(s1.targetAuth.pwd) == backupAssistSetID)
      {
        num++;
      }
    }
    return num;
  }

  public synchronized ArrayList getPruneSchedules(long group)
  {
    ArrayList list = new ArrayList();
    java.util.Iterator it = schedules.iterator();
    while (it.hasNext())
    {
      Schedule s1 = (Schedule) it.next();
      // Group -1 is never returned, so passing -1 yields an empty list.
      if (s1.group == -1) continue;
      if (s1.group == group && s1.bu_type.equals(TYPE_DELBAT))
      {
        list.add(s1);
      }
    }
    return list;
  }

  public synchronized ArrayList getMultiCreateSchedules(long group)
  {
    ArrayList list = new ArrayList();
    java.util.Iterator it = schedules.iterator();
    while (it.hasNext())
    {
      Schedule s1 = (Schedule) it.next();
      if (s1.group == -1) continue;
      if (s1.group == group && s1.bu_type.equals(TYPE_CREATEBATS))
      {
        list.add(s1);
      }
    }
    return list;
  }

  public synchronized ArrayList getMultiMirrorSchedules(long group, String mirrorType)
  {
    ArrayList list = new ArrayList();
    java.util.Iterator it = schedules.iterator();
    while (it.hasNext())
    {
      Schedule s1 = (Schedule) it.next();
      if (s1.group == -1) continue;
      // The trailing 'S' test limits matches to the grouped form: mirrorType "STARTSYNC" matches
      // "STARTSYNCS" but not "STARTSYNC" itself.
      if (s1.group == group && (s1.bu_type.equals(mirrorType) || s1.bu_type.equals(mirrorType + "S")) && s1.bu_type.charAt(s1.bu_type.length() -1) == 'S')
      {
        list.add(s1);
      }
    }
    return list;
  }

  public synchronized ArrayList getMirrorThenSchedules(long group)
  {
    ArrayList list = new ArrayList();
    java.util.Iterator it = schedules.iterator();
    while (it.hasNext())
    {
      Schedule s1 = (Schedule) it.next();
      if (s1.group == -1) continue;
      // Matches any bu_type containing "THEN", which among the listed types are THENSYNC and
      // THENSPLIT.
      if (s1.group == group && s1.bu_type.indexOf("THEN") >= 0)
      {
        list.add(s1);
      }
    }
    return list;
  }

  /**
    Computes the schedule's next run time from its rules, starting at start
    and skipping times rejected by the filter rules.
    When line is set, the schedule is marked running and a ScheduleTask is registered.
    */
  public synchronized void do_schedule_time(Schedule s, Calendar start, boolean line)
  {
    long nextTime = 0;
    long currTime = 0;

     // Grouped DELBAT, THENSYNC, THENSPLIT and 'S'-suffixed schedules get no computed time or
     // task, and their status and next_time stay as they are.
     if(s.group != -1 && (s.bu_type.equalsIgnoreCase(TYPE_DELBAT) || s.bu_type.equalsIgnoreCase(TYPE_THENSYNC) ||s.bu_type.equalsIgnoreCase(TYPE_THENSPLIT) || s.bu_type.charAt(s.bu_type.length() -1) == 'S')){
         return;
     }
    // status 0: disabled, 4: removed
    if (s.status == 0 || s.status == 4)
    {
      s.next_time = 0;
    }
    else
    {
      Schedule fs = null;
      java.util.Iterator it = schedules.iterator();
      while (it.hasNext())
      {
        Schedule s1 = (Schedule) it.next();
        // Skips unless s1 is the very instance passed, so an equal but separate copy does not
        // count as registered.
        if (!s1.equals(s) || s1 != s) continue;
        fs = s1;
        break;
      }
      if (fs == null && line)
      {
        // With line set, a schedule no longer held in the set returns unchanged and gets no task.
        log.debug("schedule has been modified or remove needn't continue:" + fs);
        return;
      }

      // Works on a copy so filter rules can be separated out without changing s.rules.
      ArrayList all_Rules = new ArrayList(s.rules);
      ArrayList filter_Rules = new ArrayList();

      Iterator it1 = all_Rules.iterator();
      while (it1.hasNext())
      {
        Rule r = (Rule) it1.next();
        if (r.type == TYPE_FILTER)
        {
          it1.remove();
          filter_Rules.add(r);
        }
      }

      java.util.Iterator ruleIt = all_Rules.iterator();

      while (ruleIt.hasNext())
      {
        Rule r = (Rule) ruleIt.next();

        // The clone keeps the start calendar's settings before taking the rule's first time
        // on_time.
        Calendar cale = (Calendar) start.clone();
        cale.setTime(new Date(r.on_time));

        int inteval = 1, field = -1;
        // Repeating rules step forward from on_time: period 2 by days, 3 by weeks, 4 by months, 1
        // by every_time hours and 0 by every_time minutes.
        if (r.type == 1 || r.type == 2){
            if (r.period == 2) field = Calendar.DATE;
            else if (r.period == 3) field = Calendar.WEEK_OF_MONTH;
            else if (r.period == 4) field = Calendar.MONTH;
            else if (r.period == 1){
                inteval = r.every_time;
                field = Calendar.HOUR_OF_DAY;
            }else if (r.period == 0){
                inteval = r.every_time;
                field = Calendar.MINUTE;
            }
    
            // Steps until the time is not before start and passes every filter; e.g. on_time Mon
            // 09:00, period 2, start Wed 10:00 moves through Tue 09:00 and Wed 09:00 to Thu 09:00.
            while (cale.before(start) || (filter_Rules.size() != 0 && !acceptFilterRules(cale, filter_Rules)))
            {
              cale.add(field, inteval);
            }
            
            // A type 1 rule whose first run falls past interval_to_time yields nothing.
            if (r.type == 1 && cale.getTimeInMillis() > r.interval_to_time){
                continue;
            }
        }
        // Rules of other types are one-shot at on_time and are dropped once that time is before
        // start.
        if (cale.before(start) || (r.type == 1 && cale.getTimeInMillis() > r.interval_to_time)){
            continue;
        }

        currTime = cale.getTimeInMillis();
        // Keeps the earliest run across all rules, with 0 meaning none yet; rules giving 08:00 and
        // 07:30 give 07:30.
        if (nextTime == 0 || currTime < nextTime)
        {
          nextTime = currTime;
        }
      }

      if (nextTime == 0)
      {
        // No rule yields a run, so the schedule becomes disabled even when line is false.
        s.status = 0;
        s.next_time = 0;
      }
      else
      {
        s.next_time = nextTime;
        if (line)
        {
          s.status = 1;

          // Registered under s, so later lookups must use this same instance.
          sche2task.put(s, new ScheduleTask(this, s));

          log.debug("Schedule task:" + s + " WILL_RUN_ON:" + ndmp.data.Rule.FORMAT_TIME2.format(new Date(s.next_time)));
        }
      }
    }
  }

  /**
   * Accepts only when every filter accepts, so an empty list accepts all; a filter rejects a value
   * outside from..to when both are set (not -1), or equal to every_time when set. The sign of
   * period is ignored, and unknown periods reject nothing.
   */
  public static boolean acceptFilterRules(Calendar cale, ArrayList filter_Rules)
  {
    Iterator it = filter_Rules.iterator();

    while (it.hasNext())
    {
      Rule r = (Rule) it.next();
      int n = Math.abs(r.period);

      if (n == 2)
      {
        // Day of month, 1 to 31.
        int val = cale.get(Calendar.DATE);
        if (r.interval_from_time != -1 && r.interval_to_time != -1 && (val < r.interval_from_time || val > r.interval_to_time)){
            return false;
        }
        if (r.every_time != -1 && val == r.every_time){
            return false;
        }
      }
      else if (n == 3)
      {
        // Calendar day of week, SUNDAY 1 through SATURDAY 7.
        int val = cale.get(Calendar.DAY_OF_WEEK);
        if (r.interval_from_time != -1 && r.interval_to_time != -1 && (val < r.interval_from_time || val > r.interval_to_time)){
            return false;
        }
        if (r.every_time != -1 && val == r.every_time){
            return false;
        }
      }
      else if (n == 4)
      {
        // Calendar months count from 0, so JANUARY is 0 and DECEMBER is 11.
        int val = cale.get(Calendar.MONTH);
        if (r.interval_from_time != -1 && r.interval_to_time != -1 && (val < r.interval_from_time || val > r.interval_to_time)){
            return false;
        }
        if (r.every_time != -1 && val == r.every_time){
            return false;
        }
      }
      else if (n == 1)
      {
        // Hour of day, 0 to 23.
        int val = cale.get(Calendar.HOUR_OF_DAY);
        if (r.interval_from_time != -1 && r.interval_to_time != -1 && (val < r.interval_from_time || val > r.interval_to_time)){
            return false;
        }
        if (r.every_time != -1 && val == r.every_time){
            return false;
        }
      }
      else if (n == 0)
      {
        // minute of the day
        long val = cale.get(Calendar.MINUTE) + 60 * cale.get(Calendar.HOUR_OF_DAY);
        // E.g. from 540 to 1020 allows 09:00 to 17:00, and 17:30 gives 1050 and is rejected.
        if (r.interval_from_time != -1 && r.interval_to_time != -1 && (val < r.interval_from_time || val > r.interval_to_time)){
            return false;
        }
        if (r.every_time != -1 && val == r.every_time){
            return false;
        }
      }
    }

    return true;
  }
}

/*
 * Builds Schedule objects from process-wide static settings (the rule list, the prune rule, the
 * periodic and keep-sync-point flags and previously stored schedules) and submits them in one
 * batch per call through DataServer.IFT_SCHEDULE_ADD. Callers set that static state through the
 * setters at the bottom before calling the set* or edit* methods, and the edit* methods also need
 * the stored schedules set first. Schedules built in one call share a group value taken from the
 * current time in milliseconds, which ties a main schedule to its DELBAT, THENSPLIT or secondary
 * companions. parseSchedules turns a schedule's rules into six day, week, month and time arrays,
 * which isDayHaveSchedules and getScheduleDescription read by index.
 */
package ntool;

import jalterix.dataService.BAS;
import jalterix.dataService.SAS;
import jalterix.dataService.SMP;
import jalterix.dataService.dataServiceCode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import ndmp.data.AuthData;
import ndmp.data.Rule;
import ndmp.data.Schedule;

import peltarel.data.DataServer;

import wellano.ScheduleThread;

public class SchedulerLib {

    public static int IFT_CONNECT_BROKEN_REQUEST = 100;
    public static int IFT_NOTIFY_SCHEDULE_REQUEST = 101;
    public static int IFT_NOTIFY_EVENT_REQUEST = 102;
    /**
     * When true, the set* methods choose the asynchronous types (STARTASYNC, STARTASYNCSNAP) or
     * add a THENSPLIT companion in setScheduleLocalVM; when false they use STARTSYNC.
     */
    static boolean enablePeriodicSync = false;
    /**
     * Read by the set* methods only after periodic sync is on; then it turns STARTASYNC into
     * STARTASYNCSNAP and adds a DELBAT schedule built from pruneRule.
     */
    static boolean eanbleKeepSyncPoint = false;
    /**
     * Stored schedules that the edit* methods mutate in place and resubmit; those methods iterate
     * it directly, so it must be set before they are called.
     */
    static ArrayList originalSchedules = null;
    /**
     * editScheduleVM skips it when null, but editScheduleTakeSI writes to it unconditionally, so
     * it must be set before that call.
     */
    static Schedule originalPruneSchedule = null;
    /**
     * Rule list for every main schedule; when it is empty, setScheduleVM and setScheduleLocalVM
     * submit nothing.
     */
    static ArrayList scheduleRuleList = new ArrayList();
    /**
     * The single rule of each DELBAT schedule; it is added to the rule list as is, so a null value
     * is passed on rather than stopping the DELBAT schedule.
     */
    static Rule pruneRule = null;

    /**
     * Submits one main sync schedule for smp, plus a DELBAT schedule when sync points are kept,
     * and then labels the destination SMS as "srcUid:splitTime:ldLvId:partitionIndex", which
     * happens even when the rule list is empty and nothing is submitted.
     */
    public static void setScheduleVM(DataServer dServer, SMP smp) throws Exception {

        //if the schedule rule is setted, sync.
        if (getScheduleRuleList().size() > 0) {
            // Periodic plus keep-sync-point gives STARTASYNCSNAP, periodic alone gives STARTASYNC,
            // and anything else gives STARTSYNC.
            String type = "";
            // determine the type of sync is startsync or startasync
            if (isPeriodicSync()) {
                if (isKeepSyncPoint()) {
                    type = "STARTASYNCSNAP";
                } else {
                    type = "STARTASYNC";
                }
            } else {
                type = "STARTSYNC";
            }

            AuthData authData = null;
            if (type.equalsIgnoreCase("STARTASYNCSNAP")) {

                // The target BAS attribute is read as hexadecimal, so source SMS 7, SMP 12 and
                // attribute "1f" give "7+12+-1+31"; a value that is not hex throws
                // NumberFormatException.
                authData = new AuthData(String.valueOf(smp.device.uid), String.valueOf(smp.getSrcSMSUid()) + "+" + String.valueOf(smp.getSMPUid()) + "+" + String.valueOf(-1) + "+" + String.valueOf(Long.parseLong(smp.getTargetBASForTakeSIAttribute(), 16)));

            } else {
                authData = new AuthData(String.valueOf(smp.device.uid), String.valueOf(smp.getSrcSMSUid()) + "+" + String.valueOf(smp.getSMPUid()));
            }
            ArrayList schedules = new ArrayList();
            Schedule schedule = new Schedule(getScheduleRuleList(), "", "", "", type, null, null, authData, false);
            // The DELBAT schedule below copies this group so the two are submitted as one group.
            schedule.group = new Date().getTime();
            schedules.add(schedule);
            // keeping sync points also needs a prune schedule in the same group
            if (type.equalsIgnoreCase("STARTASYNCSNAP")) {
                ArrayList bases = new ArrayList();
                Rule rule = getPruneRule();
                bases.add(rule);
                if (bases.size() > 0) {
                    Schedule scheule1 = new Schedule(bases, "", "", "", "DELBAT", null, null, authData, false);
                    scheule1.group = schedule.group;
                    schedules.add(scheule1);
                }
            }
            // Both schedules go in one call, the main schedule first and the DELBAT schedule
            // second.
            dServer.IFT_SCHEDULE_ADD(schedules);
        }
        // label the destination SMS with the source SMS information
        smp.getDestSMS().setLabel(dataServiceCode.preDefinedObjAttribute[0], smp.getSrcSMS().getSMSUid() + ":" + smp.getSplitTime() + ":" + smp.getSrcSMS().getLdLvId() + ":" + smp.getSrcSMS().getPartitionIndex());
    }

    /**
     * Passes {-1, -1} so both schedules keep the uids their constructors produced; the returned
     * uids are dropped.
     */
    public static void setScheduleVM(DataServer dServer, SMP smp, String basePaths[], int contextType) throws Exception {
        long[] vmUids = {-1, -1};
        setScheduleVM(dServer, smp, basePaths, contextType, vmUids);
    }

    /**
     * Returns a two-slot array: slot 0 holds the new main schedule's uid and slot 1 the DELBAT
     * uid, but only when the matching vmUids slot is 0 or -1; otherwise the schedule takes the
     * caller's uid and that slot stays 0. Both slots stay 0 when the rule list is empty.
     */
    public static long[] setScheduleVM(DataServer dServer, SMP smp, String basePaths[], int contextType, long[] vmUids) throws Exception {
        long[] baseUids = new long[2];

        //if the schedule rule is setted, sync.
        if (getScheduleRuleList().size() > 0) {
            String type = "";
            // determine the type of sync is startsync or startasync
            if (isPeriodicSync()) {
                if (isKeepSyncPoint()) {
                    type = "STARTASYNCSNAP";
                } else {
                    type = "STARTASYNC";
                }
            } else {
                type = "STARTSYNC";
            }

            AuthData authData = null;
            // Context type 1 sends empty credentials and skips joining the path.
            if (contextType == 1) {
                authData = new AuthData("", "");
            } else {

                if (type.equalsIgnoreCase("STARTASYNCSNAP")) {
                    String pathStr = "";
                    // Joins the parts with "/" and no trailing slash, so {"a","b","c"} gives
                    // "a/b/c" and an empty array gives "".
                    for (int i = 0; i < basePaths.length; i++) {
                        if (i == (basePaths.length - 1)) {
                            pathStr += basePaths[i];
                        } else {
                            pathStr += basePaths[i] + "/";
                        }
                    }
                    // The debug line prints the credential text without the device uid that the
                    // AuthData below carries.
                    tool.Tool.printDebugMsg("authData " + String.valueOf(smp.getSrcSMSUid()) + "+" + String.valueOf(smp.getSMPUid()) + "+" + String.valueOf(-1) + "+" + pathStr);
                    authData = new AuthData(String.valueOf(smp.device.uid), String.valueOf(smp.getSrcSMSUid()) + "+" + String.valueOf(smp.getSMPUid()) + "+" + String.valueOf(-1) + "+" + pathStr);

                } else {
                    authData = new AuthData(String.valueOf(smp.device.uid), String.valueOf(smp.getSrcSMSUid()) + "+" + String.valueOf(smp.getSMPUid()));
                }
            }
            ArrayList schedules = new ArrayList();
            Schedule schedule = new Schedule(getScheduleRuleList(), "", "", "", type, null, null, authData, false);
            // Slot values 0 and -1 both mean "no preset uid": the constructor's uid is kept and
            // reported back, while any other value overwrites the schedule's uid with the
            // caller's.
            if (vmUids[0] == 0 || vmUids[0] == -1) {
                baseUids[0] = schedule.uid;
            } else {
                schedule.uid = vmUids[0];
            }
            // Copied to the DELBAT schedule so both share the group.
            schedule.group = new Date().getTime();
            schedules.add(schedule);
            // keeping sync points also needs a prune schedule in the same group
            if (type.equalsIgnoreCase("STARTASYNCSNAP")) {
                ArrayList bases = new ArrayList();
                Rule rule = getPruneRule();
                bases.add(rule);
                if (bases.size() > 0) {
                    Schedule scheule1 = new Schedule(bases, "", "", "", "DELBAT", null, null, authData, false);
                    if (vmUids[1] == 0 || vmUids[1] == -1) {
                        baseUids[1] = scheule1.uid;
                    } else {
                        scheule1.uid = vmUids[1];
                    }
                    scheule1.group = schedule.group;
                    schedules.add(scheule1);
                }
            }
            // Unlike the two-argument overload, this call forwards contextType to the server.
            dServer.IFT_SCHEDULE_ADD(schedules, contextType);
        }
        return baseUids;
    }

    /**
     * Submits a STARTSYNC schedule for smp and, with periodic sync on, a THENSPLIT schedule with
     * the same rules, credentials and group; the keep-sync-point flag is not read here. It then
     * labels the destination SMS the same way setScheduleVM does, even when nothing is submitted.
     */
    public static void setScheduleLocalVM(DataServer dServer, SMP smp) throws Exception {

        //if the schedule rule is setted, sync.
        if (getScheduleRuleList().size() > 0) {
            String type = "";
            // determine the type of sync is startsync or startsync followed by split
            if (isPeriodicSync()) {
                type = "STARTSYNC+THENSPLIT";
            } else {
                type = "STARTSYNC";
            }
            AuthData authData = null;
            authData = new AuthData(String.valueOf(smp.device.uid), String.valueOf(smp.getSrcSMSUid()) + "+" + String.valueOf(smp.getSMPUid()));
            ArrayList schedules = new ArrayList();
            // Taken once so both schedules carry the same group value.
            long group = (new Date()).getTime();
            // The main schedule is STARTSYNC in both modes; the type chosen above only decides
            // whether the THENSPLIT companion is added.
            Schedule schedule = new Schedule(getScheduleRuleList(), "", "", "", "STARTSYNC", null, null, authData, false);
            schedule.group = group;
            schedules.add(schedule);
            if (type.equalsIgnoreCase("STARTSYNC+THENSPLIT")) {
                Schedule schedule1 = new Schedule(getScheduleRuleList(), "", "", "", "THENSPLIT", null, null, authData, false);
                schedule1.group = group;
                schedules.add(schedule1);
            }
            dServer.IFT_SCHEDULE_ADD(schedules);
        }

        // label the destination SMS with the source SMS information
        smp.getDestSMS().setLabel(dataServiceCode.preDefinedObjAttribute[0], smp.getSrcSMS().getSMSUid() + ":" + smp.getSplitTime() + ":" + smp.getSrcSMS().getLdLvId() + ":" + smp.getSrcSMS().getPartitionIndex());
    }

    /**
     * Resubmits the stored schedule objects, which keep their own uids and groups, with updated
     * rules: the first gets the current rule list and every later one gets a new empty list. These
     * objects are changed in place, so the stored list reflects the edit afterwards.
     */
    public static void editScheduleVM(DataServer dServer, int contextType) throws Exception {
        ArrayList schedules = new ArrayList();
        //keep all IDs
        ArrayList originalSchedules = getOriginalSchedules();
        for (int i = 0; i < originalSchedules.size(); i++) {

            Schedule schedule = (Schedule) originalSchedules.get(i);
            // Only the first stored schedule takes the rules; the later ones are submitted with
            // their rules cleared.
            if (i == 0) {
                schedule.rules = getScheduleRuleList();
            } else {
                schedule.rules = new ArrayList();
            }
            schedules.add(schedule);
        }
        // The prune schedule is refreshed only when both flags are on, and it is silently left out
        // when none was stored.
        if (isKeepSyncPoint() && isPeriodicSync()) {
            Schedule originalSchedule = getOriginalPruneSchedules();
            ArrayList bases = new ArrayList();
            Rule rule = getPruneRule();
            bases.add(rule);
            if (originalSchedule != null) {
                originalSchedule.rules = bases;
                schedules.add(originalSchedule);
            }

        }
        dServer.IFT_SCHEDULE_ADD(schedules, contextType);
    }

    /**
     * Same as editScheduleVM, except that the stored prune schedule is always updated and
     * appended, whatever the flags say; a null stored prune schedule throws NullPointerException
     * at the assignment below.
     */
    public static void editScheduleTakeSI(DataServer dServer, int contextType) throws Exception {
        ArrayList schedules = new ArrayList();
        // keep all ids
        ArrayList originalSchedules = getOriginalSchedules();
        for (int i = 0; i < originalSchedules.size(); i++) {

            Schedule schedule = (Schedule) originalSchedules.get(i);
            if (i == 0) {
                schedule.rules = getScheduleRuleList();
            } else {
                schedule.rules = new ArrayList();
            }
            schedules.add(schedule);
        }

        Schedule originalSchedule = getOriginalPruneSchedules();
        ArrayList bases = new ArrayList();
        Rule rule = getPruneRule();
        bases.add(rule);
        originalSchedule.rules = bases;
        schedules.add(originalSchedule);
        dServer.IFT_SCHEDULE_ADD(schedules, contextType);
    }

    /**
     * Passes {-1, -1} so the constructors' uids are kept; the returned uids are dropped.
     */
    public static void setScheduleTakeSI(DataServer dServer, ArrayList baseList, int contextType) throws Exception {
        long[] vmUids = {-1, -1};
        setScheduleTakeSI(dServer, baseList, contextType, vmUids);
    }

    /**
     * Builds one group: a CREATEBAT schedule with the rule list for the first BAS, a CREATEBATS
     * schedule with no rules for each further BAS, and a DELBAT schedule with the first BAS's
     * credentials. It does not check whether the rule list is empty, and an empty baseList throws
     * at get(0).
     */
    public static long[] setScheduleTakeSI(DataServer dServer, ArrayList baseList, int contextType, long[] vmUids) throws Exception {
        long baseGroup = new Date().getTime();
        long[] baseUids = new long[2];

        BAS base = (BAS) baseList.get(0);
        // In-band agents are identified by device uid alone; otherwise the text is
        // "ip/password/uid", so an out-of-band device with uid 42 gives "<ip>/<password>/42".
        String deviceAuth = base.device.getAgent().inband ? String.valueOf(base.device.uid) : base.device.getAgent().ip + "/" + base.device.getAgent().getPassword() + "/" + base.device.uid;

        // The second credential field is the BAS uid, not an SMS+SMP pair as in the VM methods.
        AuthData authData = new AuthData(deviceAuth, String.valueOf(((BAS) baseList.get(0)).getBASUid()));

        ArrayList schedules = new ArrayList();
        Schedule schedule = new Schedule(getScheduleRuleList(), "", "", "", "CREATEBAT", null, null, authData, false);
        if (vmUids[0] == 0 || vmUids[0] == -1) {
            baseUids[0] = schedule.uid;
        } else {
            schedule.uid = vmUids[0];
        }
        schedule.group = baseGroup;
        schedules.add(schedule);
        //For multi BASs.
        for (int i = 1; i < baseList.size(); i++) {
            BAS b = (BAS) baseList.get(i);
            String deviceAuth2 = b.device.getAgent().inband ? String.valueOf(b.device.uid) : b.device.getAgent().ip + "/" + b.device.getAgent().getPassword() + "/" + b.device.uid;
            AuthData b_authData = new AuthData(deviceAuth2, String.valueOf(((BAS) baseList.get(i)).getBASUid()));
            Schedule b_schedule = new Schedule(new ArrayList(), "", "", "", "CREATEBATS", null, null, b_authData, false);
            b_schedule.group = baseGroup;
            schedules.add(b_schedule);
        }

        ArrayList baseIDs = new ArrayList();
        Rule rule = getPruneRule();
        baseIDs.add(rule);
        // Uses the first BAS's authData, so the DELBAT schedule targets the first BAS.
        if (baseIDs.size() > 0) {
            Schedule scheul1 = new Schedule(baseIDs, "", "", "", "DELBAT", null, null, authData, false);
            if (vmUids[1] == 0 || vmUids[1] == -1) {
                baseUids[1] = scheul1.uid;
            } else {
                scheul1.uid = vmUids[1];
            }
            scheul1.group = baseGroup;
            schedules.add(scheul1);
        }
        dServer.IFT_SCHEDULE_ADD(schedules, contextType);
        return baseUids;
    }

    /**
     * Submits a single SASMIGRATE schedule with the current rule list and credentials for the SAS
     * device and SAS uid, without setting a group. The returned array is a new long[2] and holds
     * two zeros.
     */
    public static long[] setScheduleMigrate(DataServer dServer, SAS sas, int contextType) throws Exception {
        long[] vmUids = new long[2];

        String deviceAuth = sas.device.getAgent().inband ? String.valueOf(sas.device.uid) : sas.device.getAgent().ip + "/" + sas.device.getAgent().getPassword() + "/" + sas.device.uid;
        AuthData authData = new AuthData(deviceAuth, String.valueOf(sas.getSASUid()));

        ArrayList rule = getScheduleRuleList();
        // Writes the rule list and its hash code to standard error on every call.
        System.err.println(rule + ", code " + rule.hashCode());
        ArrayList schedules = new ArrayList();
        Schedule schedule = new Schedule(rule, "", "", "", "SASMIGRATE", null, null, authData, false);
        schedules.add(schedule);
        dServer.IFT_SCHEDULE_ADD(schedules, contextType);
        return vmUids;
    }

    /**
     * Resubmits only the first stored schedule, with the current rule list; the other stored
     * schedules are left out of this submission.
     */
    public static void editScheduleMigrate(DataServer dServer, SAS sas, int contextType) throws Exception {
        ArrayList schedules = new ArrayList();
        //keep all ids
        ArrayList originalSchedules = getOriginalSchedules();
        for (int i = 0; i < originalSchedules.size(); i++) {

            Schedule schedule = (Schedule) originalSchedules.get(i);
            if (i == 0) {
                schedule.rules = getScheduleRuleList();
                schedules.add(schedule);
            }
        }

        dServer.IFT_SCHEDULE_ADD(schedules, contextType);
    }

    /**
     * Passes {-1, -1} so the first schedule keeps its constructor uid; the returned uids are
     * dropped.
     */
    public static void setScheduleVM(DataServer dServer, ArrayList baseList, String basePaths[][], int contextType) throws Exception {
        long[] vmUids = {-1, -1};
        setScheduleVM(dServer, baseList, basePaths, contextType, vmUids);
    }

    /**
     * Builds one schedule per SMP in baseList, using row i of basePaths for entry i, all sharing
     * baseGroup, and adds a DELBAT schedule when sync points are kept. basePaths needs at least
     * baseList.size() rows unless contextType is 1. A non-empty rule list with an empty baseList
     * throws at schedules.get(0).
     */
    public static long[] setScheduleVM(DataServer dServer, ArrayList baseList, String basePaths[][], int contextType, long[] vmUids) throws Exception {
        long baseGroup = new Date().getTime();
        long[] baseUids = new long[2];

        //if the schedule rule is setted, sync.
        if (getScheduleRuleList().size() > 0) {
            ArrayList schedules = new ArrayList();
            String type = "";
            for (int i = 0; i < baseList.size(); i++) {
                SMP smp = (SMP) baseList.get(i);
                // determine the type of sync is startsync or startasync
                if (i == 0) {
                    if (isPeriodicSync()) {
                        if (isKeepSyncPoint()) {
                            type = "STARTASYNCSNAP";
                        } else {
                            type = "STARTASYNC";
                        }
                    } else {
                        type = "STARTSYNC";
                    }
                } else if (i == 1) {
                    // From the second SMP on, the type gains a trailing "S", for example
                    // "STARTASYNC" becomes "STARTASYNCS", which isDayHaveSchedules uses to skip
                    // secondary entries of a group.
                    type += "S";
                }
                AuthData authData = null;
                if (contextType == 1) {
                    authData = new AuthData("", "");
                } else {
                    String pathStr = "";
                    for (int j = 0; j < basePaths[i].length; j++) {
                        if (j == (basePaths[i].length - 1)) {
                            pathStr += basePaths[i][j];
                        } else {
                            pathStr += basePaths[i][j] + "/";
                        }
                    }
                    // Credentials come from each SMP's own device, in the same in-band or
                    // "ip/password/uid" form as setScheduleTakeSI.
                    String deviceAuth = smp.device.getAgent().inband ? String.valueOf(smp.device.uid) : smp.device.getAgent().ip + "/" + smp.device.getAgent().getPassword() + "/" + smp.device.uid;
                    // indexOf is used so that the secondary type "STARTASYNCSNAPS" still takes the
                    // snapshot credential form.
                    if (type.indexOf("STARTASYNCSNAP") != -1) {
                        tool.Tool.printDebugMsg("authData idx  " + i + " " + String.valueOf(smp.getSrcSMSUid()) + "+" + String.valueOf(smp.getSMPUid()) + "+" + String.valueOf(-1) + "+" + pathStr);

                        authData = new AuthData(deviceAuth, String.valueOf(smp.getSrcSMSUid()) + "+" + String.valueOf(smp.getSMPUid()) + "+" + String.valueOf(-1) + "+" + pathStr);

                    } else {
                        // The path is appended whenever basePaths has any rows, so source SMS 7,
                        // SMP 12 and row {"vol","d1"} give "7+12+vol/d1", and an empty row gives
                        // "7+12+".
                        authData = new AuthData(deviceAuth, String.valueOf(smp.getSrcSMSUid()) + "+" + String.valueOf(smp.getSMPUid()) + (basePaths.length > 0 ? "+" + pathStr : ""));
                    }
                }
                Schedule schedule = new Schedule(getScheduleRuleList(), "", "", "", type, null, null, authData, false);
                // Only the first schedule takes a preset uid or reports its uid; later ones keep
                // their constructor uids, which are not returned.
                if (i == 0) {
                    if (vmUids[0] == 0 || vmUids[0] == -1) {
                        baseUids[0] = schedule.uid;
                    } else {
                        schedule.uid = vmUids[0];
                    }
                }
                schedule.group = baseGroup;
                schedules.add(schedule);
            }

            // The DELBAT schedule reuses the first schedule's credentials and group, so with
            // context type 1 it also carries empty credentials.
            Schedule baseSchedule = (Schedule) schedules.get(0);
            AuthData authData = baseSchedule.targetAuth;

            // keeping sync points also needs a prune schedule in the same group
            if (type.indexOf("STARTASYNCSNAP") != -1) {
                ArrayList baseIDs = new ArrayList();
                Rule rule = getPruneRule();
                baseIDs.add(rule);
                if (baseIDs.size() > 0) {
                    Schedule scheule1 = new Schedule(baseIDs, "", "", "", "DELBAT", null, null, authData, false);
                    if (vmUids[1] == 0 || vmUids[1] == -1) {
                        baseUids[1] = scheule1.uid;
                    } else {
                        scheule1.uid = vmUids[1];
                    }
                    scheule1.group = baseSchedule.group;
                    schedules.add(scheule1);
                }

            }
            dServer.IFT_SCHEDULE_ADD(schedules, contextType);
        }
        return baseUids;
    }

    /**
     * Reads only the rules of schedules[0] and returns six arrays: daily flag, weekly flags,
     * monthly flags, expire window, interval and duration window. Weekly slots 1 to 7 follow
     * Calendar.DAY_OF_WEEK (1 is Sunday), monthly slots 1 to 31 are days of the month, and slot 0
     * of each marks that mode as active. Later rules overwrite what earlier rules set.
     */
    public static ArrayList parseSchedules(Schedule schedules[]) {
        ArrayList re = new ArrayList();
        Schedule e = schedules[0];
        // -1 means no rule decided the mode yet, while weekly[0] and monthly[0] start at 0 as new
        // int arrays.
        int[] daily = {-1}; //0: not 1:yes
        int[] weekly = new int[8]; //0: not 1:yes
        int[] monthly = new int[32]; //0: not 1:yes
        long[] expireTimes = new long[2];
        long[] intervals = new long[1];
        long[] duration = new long[2];

        //default setting
        int defValueForPeriodRule = 0;//0: not 1:yes
        //process schedule

        for (int i = 1; i < weekly.length; i++) {
            // -1 marks a day that no rule named; after the rules are read these take
            // defValueForPeriodRule.
            weekly[i] = -1;
        }

        for (int i = 1; i < monthly.length; i++) {
            monthly[i] = -1;
        }

        boolean r_repeated = false;
        // Stays true unless an except rule (type 5) is seen, and decides at the end whether the
        // expire window is open-ended.
        boolean isMakeExpireForever = true;

        ArrayList rules = e.rules;

        for (Iterator it = rules.iterator(); it.hasNext();) {
            Rule rule = (Rule) it.next();
            //check type and period
            //type should be 0 (at, one time)       
            if (rule.type == 0) {
                // A one-time rule runs daily within a window that starts and ends at on_time.
                daily[0] = 1;
                monthly[0] = 0;
                weekly[0] = 0;
                duration[0] = rule.on_time;
                duration[1] = rule.on_time;
                expireTimes[0] = rule.on_time;
                expireTimes[1] = 0;
                isMakeExpireForever = true;
            } //type should not be 3 (ongoing, part of synchronize & split schedule )
            else if (rule.type != 3) {
                //type should be 1 (every ) or 5 (except)
                boolean specialDateSkipRule = false;
                // Type 5 is the except rule, which marks days to skip instead of days to run.
                if (rule.type == 5) {
                    specialDateSkipRule = true;
                }

                if (specialDateSkipRule) {
                    isMakeExpireForever = false;
                }

                // the rule type is 2 (run forever)
                if (rule.type == 2) {
                    // For type 2 the end of duration is cleared at the end, so callers read it as
                    // open-ended.
                    r_repeated = true;
                }
                // Except rules keep the duration window set by earlier rules instead of replacing
                // it.
                if (!specialDateSkipRule) {
                    duration[0] = rule.interval_from_time;
                    duration[1] = rule.interval_to_time;
                }
                switch (rule.period) {
                    //hours
                    case 0:
                        if (specialDateSkipRule) { //using "except" rule , then everyday is entered
                            daily[0] = 1;
                            // An every_time of -1 on an hourly except rule sets
                            // defValueForPeriodRule to 1, so every week and month day not named by
                            // a rule counts as scheduled; the expireTimes written here are
                            // replaced by duration at the end.
                            if (rule.every_time != -1) {
                                duration[0] = rule.interval_from_time;
                                duration[1] = rule.interval_to_time;
                            } else {
                                expireTimes[0] = rule.interval_from_time;
                                expireTimes[1] = rule.interval_to_time;
                                defValueForPeriodRule = 1;
                            }
                        } else {
                            // The interval stays in minutes; getScheduleDescription shows 90 as "1
                            // hours".
                            intervals[0] = rule.every_time;
                            expireTimes[0] = duration[0];
                            expireTimes[1] = duration[1];
                            daily[0] = 1;
                            monthly[0] = 0;
                            weekly[0] = 0;
                        }
                        break;
                    //days        
                    case 1:

                        // Period 1 changes no flag or window.
                        break;
                    //week on
                    case 3:
                        // every_time is a Calendar day-of-week index, so 2 marks Monday; an except
                        // rule writes 0 to exclude that day, and any other rule writes 1. A value
                        // outside 0 to 7 throws ArrayIndexOutOfBoundsException.
                        weekly[rule.every_time] = specialDateSkipRule ? 0 : 1;
                        weekly[0] = 1;
                        daily[0] = 0;
                        monthly[0] = 0;
                        break;
                    //month 
                    case 2:

                        // For the monthly period only an except rule names a day, excluding day
                        // every_time and switching to monthly mode; any other rule makes the
                        // schedule daily.
                        if (specialDateSkipRule) {
                            monthly[rule.every_time] = specialDateSkipRule ? 0 : 1;
                            daily[0] = 0;
                            monthly[0] = 1;
                        } else {
                            daily[0] = 1;
                            monthly[0] = 0;

                        }
                        weekly[0] = 0;
                        break;
                    //month on
                    case 4:
                        // The day of month comes from on_time in the default time zone, so an
                        // on_time falling on the 15th sets monthly[15].
                        Calendar c = Calendar.getInstance();
                        c.setTime(new Date(rule.on_time));
                        monthly[c.get(Calendar.DAY_OF_MONTH)] = specialDateSkipRule ? 0 : 1;
                        monthly[0] = 1;
                        weekly[0] = 0;
                        daily[0] = 0;
                        break;
                }

            }
        }
        // Days no rule named take the default, which is 0 unless an hourly except rule with
        // every_time -1 was seen.
        for (int i = 1; i < weekly.length; i++) {
            if (weekly[i] == -1) {
                weekly[i] = defValueForPeriodRule;
            }
        }

        for (int i = 1; i < monthly.length; i++) {
            if (monthly[i] == -1) {
                monthly[i] = defValueForPeriodRule;
            }
        }

        // The final expire window starts at the duration start and ends at 0 (no expiry) unless an
        // except rule was seen.
        expireTimes[0] = duration[0];
        if (isMakeExpireForever) {
            expireTimes[1] = 0;
        } else {
            expireTimes[1] = duration[1];
        }
        if (r_repeated) {
            duration[1] = 0;
        }
        // Callers read these back by index 0 to 5, so this order must stay fixed.
        re.add(0, daily);
        re.add(1, weekly);
        re.add(2, monthly);
        re.add(3, expireTimes);
        re.add(4, intervals);
        re.add(5, duration);
        return re;
    }

    /**
     * Returns true when the schedule runs on the calendar day of day. Grouped companion and
     * secondary entries are excluded so that each group shows once, and so are schedules with
     * status 0 or 4. Otherwise the day must overlap the parsed duration window before the daily,
     * weekly and monthly flags are checked.
     */
    public static boolean isDayHaveSchedules(Schedule schedule, Calendar day) {

        Calendar r_day = day;
        // Group -1 marks an ungrouped schedule, which is checked whatever its type; in a group, a
        // type ending in 'S' such as "STARTASYNCS" or "CREATEBATS" returns false.
        if (schedule.group != -1) {
            if (schedule.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_DELBAT) || schedule.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_THENSYNC)
                    || schedule.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_THENSPLIT) || schedule.bu_type.charAt(schedule.bu_type.length() - 1) == 'S') {
                return false;
            }
        }
        //rule expire ?
        if (schedule.status == 0 || schedule.status == 4) {
            return false;
        }
        //ischedule happen on this day?
        boolean beSheduled = false;
        Schedule schedules[] = new Schedule[1];
        schedules[0] = schedule;
        ArrayList timesList = parseSchedules(schedules);
        int[] daily = (int[]) timesList.get(0);
        int[] weekly = (int[]) timesList.get(1);
        int[] monthly = (int[]) timesList.get(2);
        long[] expireTimes = (long[]) timesList.get(3);
        long[] intervals = (long[]) timesList.get(4);
        long[] duration = (long[]) timesList.get(5);
        // check duration start time 
        Calendar today_av = Calendar.getInstance();
        // The day's bounds are built in the default time zone from the year, month and day of
        // r_day, from 00:00:00.000 to 23:59:59.999.
        today_av.set(r_day.get(Calendar.YEAR), r_day.get(Calendar.MONTH), r_day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        today_av.set(Calendar.MILLISECOND, 0);

        //check duration end time 
        Calendar today_per = Calendar.getInstance();
        today_per.set(r_day.get(Calendar.YEAR), r_day.get(Calendar.MONTH), r_day.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        today_per.set(Calendar.MILLISECOND, 999);

        // the day must overlap the schedule duration
        if (today_per.getTimeInMillis() < duration[0]) {
            return false;
        }

        // An end of 0 means the window has no end.
        if (duration[1] != 0) {
            if (today_av.getTimeInMillis() > duration[1]) {
                return false;
            }
        }

        // Daily mode matches any day in the window; weekly mode, for example with Monday marked,
        // matches only days whose DAY_OF_WEEK is 2.
        if (daily[0] == 1) {
            return true;
        } else {
            // Monthly flags are checked only when weekly mode is off.
            if (weekly[0] == 1) {
                if (weekly[r_day.get(Calendar.DAY_OF_WEEK)] == 1) {
                    return true;
                }
            } else {
                if (monthly[0] == 1) {
                    if (monthly[r_day.get(Calendar.DAY_OF_MONTH)] == 1) {
                        return true;
                    }
                }
            }
        }
        // beSheduled is never set to true, so reaching this line means no mode matched.
        return beSheduled;
    }

    /**
     * Builds English text from the first rule of s together with the parsed arrays, so a schedule
     * with no rules throws IndexOutOfBoundsException. Each fragment ends in ", ", and the last two
     * characters are cut at the end.
     */
    public static String getScheduleDescription(Schedule s) {
        String schedList = "";
        // Locale.ENGLISH keeps the output the same whatever the default locale is.
        SimpleDateFormat dformat = new SimpleDateFormat("yyyy MM dd HH:mm", Locale.ENGLISH);

        StringBuffer mWords = new StringBuffer();
        Schedule schedules[] = new Schedule[1];
        schedules[0] = s;
        ArrayList r_schedule = parseSchedules(schedules);
        int[] daily = (int[]) r_schedule.get(0);
        int[] weekly = (int[]) r_schedule.get(1);
        int[] monthly = (int[]) r_schedule.get(2);
        long[] expireTimes = (long[]) r_schedule.get(3);
        long[] intervals = (long[]) r_schedule.get(4);
        long[] duration = (long[]) r_schedule.get(5);

        mWords.append("Scheduling ");
        Rule rule = (Rule) s.rules.get(0);
        if (rule.type == 0) {
            mWords.append("once, start on " + dformat.format(new Date(duration[0])) + ", ");

        } else if (rule.type == 1 || rule.type == 2) {
            // Type 2 always reaches this branch with an end of 0, because parseSchedules clears
            // it, so it is described as repeating.
            if (duration[1] == 0) {
                mWords.append("repeatedly, start on " + dformat.format(new Date(duration[0])) + ", ");

            } else {
                mWords.append("from " + dformat.format(new Date(duration[0])));
                mWords.append(" to " + dformat.format(new Date(duration[1])) + ", ");
            }
        }

        if (rule.type == 1 || rule.type == 2) {
            if (rule.period == 0) {
                String period = "";
                // Intervals are minutes: 90 becomes "1 hours " through integer division, and 45
                // becomes "45 mins ".
                if (intervals[0] >= 60) {
                    period = intervals[0] / 60 + " hours ";
                } else {
                    period = intervals[0] + " mins ";
                }
                mWords.append(" every " + period);
            } else {
                if (daily[0] == 1 && duration[1] != 0) {
                    mWords.append("from " + dformat.format(new Date(duration[0])) + " to " + dformat.format(new Date(duration[1])));
                } else if (weekly[0] == 1) {
                    mWords.append("weekly on ");
                    // Slots follow Calendar order, so slot 1 is Sunday and slot 7 is Saturday.
                    for (int i = 1; i < weekly.length; i++) {
                        if (weekly[i] == 1) {
                            switch (i) {
                                case 1:
                                    mWords.append("Sunday, ");
                                    break;
                                case 2:
                                    mWords.append("Monday, ");
                                    break;
                                case 3:
                                    mWords.append("Tuesday, ");
                                    break;
                                case 4:
                                    mWords.append("Wednesday, ");
                                    break;
                                case 5:
                                    mWords.append("Thursday, ");
                                    break;
                                case 6:
                                    mWords.append("Friday, ");
                                    break;
                                case 7:
                                    mWords.append("Saturday, ");
                                    break;

                            }
                        }
                    }
                } else if (monthly[0] == 1) {
                    mWords.append("monthly on ");
                    for (int i = 1; i < monthly.length; i++) {
                        if (monthly[i] == 1) {
                            mWords.append(i + ", ");
                        }
                    }
                }
            }
        }
        // Cuts the last two characters, so "weekly on Monday, Friday, " ends as "weekly on Monday,
        // Friday".
        mWords.delete(mWords.length() - 2, mWords.length());
        schedList = mWords.toString();

        return schedList;
    }

    /**
     * The flag is static and shared by every caller, and the set* methods read it when they build
     * schedules.
     */
    public static void setPeriodicSync(boolean allow) {
        enablePeriodicSync = allow;
    }

    public static boolean isPeriodicSync() {
        return enablePeriodicSync;
    }

    /**
     * Takes effect only while periodic sync is also on.
     */
    public static void setKeepSyncPoint(boolean allow) {
        eanbleKeepSyncPoint = allow;
    }

    public static boolean isKeepSyncPoint() {
        return eanbleKeepSyncPoint;
    }

    /**
     * Stores the reference; the edit* methods later change these schedules' rules in place.
     */
    public static void setOriginalSchedules(ArrayList schedules) {
        originalSchedules = schedules;
    }

    public static ArrayList getOriginalSchedules() {
        return originalSchedules;
    }

    /**
     * Needed by editScheduleTakeSI, and by editScheduleVM when both flags are on.
     */
    public static void setOriginalPruneSchedules(Schedule schedule) {
        originalPruneSchedule = schedule;
    }

    public static Schedule getOriginalPruneSchedules() {
        return originalPruneSchedule;
    }

    /**
     * Stores the reference as given; an empty list makes setScheduleVM and setScheduleLocalVM skip
     * submission.
     */
    public static void setScheduleRuleList(ArrayList rules) {
        scheduleRuleList = rules;
    }

    public static ArrayList getScheduleRuleList() {
        return scheduleRuleList;
    }

    /**
     * The rule used by every DELBAT schedule the set* and edit* methods build.
     */
    public static void setPruneRule(Rule rule) {
        pruneRule = rule;
    }

    public static Rule getPruneRule() {
        return pruneRule;
    }

}

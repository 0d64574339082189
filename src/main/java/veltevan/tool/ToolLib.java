/*
 * Turns the current device's volume pairs (SMP), their sides (SMS) and remote media extents into
 * display strings and table headers for a copy and mirror pane, and finds pairs and remote extents
 * again from the identifiers shown in a table row. All display text comes from
 * MainFrame.getProperty, so changing a key changes what is shown. The four time formatters share
 * the static DATE_FMT and set its zone before each format call. Pair times are stored as seconds
 * counted from Device.BASETIME, and zero means the time is not set.
 */
package veltevan.tool;

import jalterix.Device;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import veltevan.DummyBAT;
import veltevan.DummyRemoteDisk;
import veltevan.DummySMS;
import veltevan.MainFrame;

public class ToolLib {

    /**
     * Shared by the time formatters below; Locale.ENGLISH keeps day and month names in English
     * whatever the host locale is.
     */
    static SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
    /**
     * A fixed zero offset, so the times shown do not depend on the host machine's default zone.
     */
    static TimeZone Ctlr_TIME_ZONE = TimeZone.getTimeZone("GMT+0");

    /**
     * The blank first entry leaves the leading column untitled; the titled columns follow in this
     * order.
     */
    public static Vector getColSMP(MainFrame theFrame) {
        Vector ColSMP = new Vector();
        ColSMP.add(" ");
        ColSMP.add(theFrame.getProperty("volumeCopyMirrorPane_table_Name"));
        ColSMP.add(theFrame.getProperty("volumeCopyMirrorPane_table_SMPUid"));
        ColSMP.add(theFrame.getProperty("volumeCopyMirrorPane_table_CreationTime"));
        ColSMP.add(theFrame.getProperty("volumeCopyMirrorPane_table_CompleteTime"));
        ColSMP.add(theFrame.getProperty("volumeCopyMirrorPane_table_Status"));
        ColSMP.add(theFrame.getProperty("volumeCopyMirrorPane_table_SplitTime"));
        ColSMP.add(theFrame.getProperty("volumeCopyMirrorPane_table_SyncCommenceTime"));
        ColSMP.add(theFrame.getProperty("volumeCopyMirrorPane_table_Type"));
        return ColSMP;
    }

    /**
     * Only the last element of arrSMPUid is used, parsed as a decimal long; for {"x", "y", "42"}
     * it returns the pair whose uid is 42. An empty array or a non-numeric last element throws,
     * and null is returned when no pair matches.
     */
    public static SMP getVirtualSMP(MainFrame theFrame, String[] arrSMPUid) {
        ArrayList SMPs = (ArrayList) theFrame.getCurrentDevice().realDevice.dataManager.getEIObjects(32);

        // the SMP uid is the last element of the array
        for (Iterator iterAdfa = SMPs.iterator(); iterAdfa.hasNext();) {
            SMP smpUid = (SMP) iterAdfa.next();
            if (smpUid.getSMPUid() == Long.valueOf(arrSMPUid[arrSMPUid.length - 1])) {
                return smpUid;
            }
        }
        return null;
    }

    public static String getSMPCreateTime(SMP theSMP) {
        if (theSMP.getCreateTime() == 0) {
            return "";
        } else {
            DATE_FMT.setTimeZone(Ctlr_TIME_ZONE);
            // Seconds from BASETIME become epoch milliseconds; a stored 100 formats the instant
            // (100 + BASETIME) * 1000 ms.
            return DATE_FMT.format(new Date((theSMP.getCreateTime() + Device.BASETIME) * 1000L));
        }
    }

    /**
     * A zero time gives one of two results: empty while a sync is running, or the "no sync
     * started" text otherwise. A non-zero time is formatted, and while the pair is paused the same
     * field is shown as the pause time.
     */
    public static String getSMPSyncCompleteTime(MainFrame theFrame, SMP theSMP) {
        if (theSMP.getSyncCompleteTime() == 0) {
            if (theSMP.syncIsInProgress()) {
                // SyncCompleteTime == 0 and is in progress

                return "";
            } else {
                // SyncCompleteTime == 0 and is not in progress

                return theFrame.getProperty("volumeCopyMirrorPane_table_NoSyncOpHasBeenInit");
            }
        } else {
            DATE_FMT.setTimeZone(Ctlr_TIME_ZONE);
            if (theSMP.syncIsPaused()) {
                return "Paused Time: " + DATE_FMT.format(new Date((theSMP.getSyncCompleteTime() + Device.BASETIME) * 1000L));
            } else {
                return DATE_FMT.format(new Date((theSMP.getSyncCompleteTime() + Device.BASETIME) * 1000L));
            }
        }
    }

    /**
     * The not-initialized text is used only when the pair is not complete, not syncing, not paused
     * and not split. Pairs with a destination and update tracking disabled get copy-style text and
     * return early; all others get mirror-style text.
     */
    public static String getSMPStatusString(MainFrame theFrame, SMP theSMP) {
        String sms_status = "";
        if (!theSMP.syncComplete() && !theSMP.syncIsInProgress() && !theSMP.syncIsPaused() && !theSMP.isVolSplit()) {
            sms_status = theFrame.getProperty("volumeCopyMirrorPane_table_StatusNotInit");
        } else {
            if (theSMP.destinationSMS != null) {
                if (theSMP.disableUpdateTracking()) {
                    // Copying and paused are checked first, and complete is checked last so it
                    // overwrites them: a pair that is both in progress and complete shows
                    // CopyCompleted.
                    if (theSMP.syncIsInProgress()) {
                        sms_status = theFrame.getProperty("volumeCopyMirrorPane_table_Copying") + " (" + theSMP.getSyncCompletePercentage() + "%)";
                    } else if (theSMP.syncIsPaused()) {
                        sms_status = theFrame.getProperty("volumeCopyMirrorPane_table_Pause");
                    }
                    if (theSMP.syncComplete()) {
                        sms_status = theFrame.getProperty("volumeCopyMirrorPane_table_CopyCompleted");
                    }
                    return sms_status;
                }
            }

            // Complete wins over in progress, which wins over paused; a pair that is none of these
            // keeps an empty string before the split suffix.
            if (theSMP.syncComplete()) {
                sms_status = theFrame.getProperty("volumeCopyMirrorPane_table_Mirror");
            } else if (theSMP.syncIsInProgress()) {
                // If isAsyncVolPair or the percentage call throws, the stack trace is printed and
                // the async label with a failure suffix is shown instead of a percentage.
                try {
                    sms_status = theSMP.isAsyncVolPair() ? theFrame.getProperty("volumeCopyMirrorPane_table_Asyncing") : theFrame.getProperty("volumeCopyMirrorPane_table_Syncing");
                    sms_status += " (" + theSMP.getSyncCompletePercentage() + "%)";
                } catch (Exception exInfo) {
                    exInfo.printStackTrace();
                    sms_status = theFrame.getProperty("volumeCopyMirrorPane_table_Asyncing") + "(GetSrcBASForAsync Fail !)";
                }

            } else if (theSMP.syncIsPaused()) {
                sms_status = theFrame.getProperty("volumeCopyMirrorPane_table_Pause");
            }
            // Split is appended rather than replacing the status, so a paused, split pair shows
            // the Pause text, a comma, then the Split text.
            if (theSMP.isVolSplit()) {
                sms_status += ", " + theFrame.getProperty("volumeCopyMirrorPane_table_Split");
            }
        }
        return sms_status;
    }

    /**
     * The split time is read only when the pair is split; otherwise the not-split text is
     * returned.
     */
    public static String getSMPSplitTime(MainFrame theFrame, SMP theSMP) {
        if (!theSMP.isVolSplit()) {
            return theFrame.getProperty("volumeCopyMirrorPane_table_NotSplit");
        } else {
            DATE_FMT.setTimeZone(Ctlr_TIME_ZONE);
            return DATE_FMT.format(new Date((theSMP.getSplitTime() + Device.BASETIME) * 1000L));
        }
    }

    /**
     * A commence time of zero means no sync has started, so the not-initialized text is shown
     * instead of a time based on BASETIME.
     */
    public static String getSMPSyncCommenceTime(MainFrame theFrame, SMP theSMP) {
        long time = theSMP.getSyncCommenceTime();
        if (time == 0) {
            return theFrame.getProperty("volumeCopyMirrorPane_table_HasNotBeenInit");
        } else {
            DATE_FMT.setTimeZone(Ctlr_TIME_ZONE);
            return DATE_FMT.format(new Date((time + Device.BASETIME) * 1000L));
        }
    }


    /**
     * Checks run in order: a missing side gives N/A plus the lost-set text; a non-copy pair is a
     * mirror only if it has sync or split activity; a copy whose source has a partition index
     * other than -1 is a plain volume copy; otherwise the source's BAT decides between rollback
     * and copy. Any exception in these steps gives N/A.
     */
    public static String getSMPType(MainFrame theFrame, SMP theSMP) {
        try {

            if (theSMP.sourceSMS == null || theSMP.destinationSMS == null) {

                return theFrame.getProperty("NotAvailible") + theFrame.getProperty("RemoteReplication_Summary_TypeLostVolumeSet");

            } else if (!theSMP.isVolumeCopy()) {

                if (theSMP.syncComplete() ||
                        theSMP.syncIsInProgress() ||
                        theSMP.syncIsPaused() ||
                        theSMP.isVolSplit()) {
                    return theFrame.getProperty("volumeCopyMirrorPane_table_Volume_Mirror");
                } else {
                    return theFrame.getProperty("NotAvailible");
                }

            } else if (theSMP.sourceSMS == null) {
                return theFrame.getProperty("volumeCopyMirrorPane_table_Volume_Copy");
            } else if (theSMP.sourceSMS.getPartitionIndex() != -1) {
                return theFrame.getProperty("volumeCopyMirrorPane_table_Volume_Copy");
            } else {
                try {
                    // a rollback targets the extent that the source's BAT belongs to
                    if (theFrame.getCurrentDevice().getBAT(theSMP.sourceSMS.getAffLogicalMediaId()) != null) {
                        DummyBAT dAT = theFrame.getCurrentDevice().getBAT(theSMP.sourceSMS.getAffLogicalMediaId());
                        // It is a rollback only when both the LdLv id and the partition tag of the
                        // BAT's own BAS equal those of the destination; a match on just one field
                        // still gives Volume_Copy.
                        if (dAT.getOwnBAS().realBAS.getLdLvId() == theSMP.destinationSMS.getLdLvId()
                                && dAT.getOwnBAS().realBAS.getPartitionTag() == theSMP.destinationSMS.getPartitionTag()) {
                            return theFrame.getProperty("volumeCopyMirrorPane_table_Rollback");
                        } else {
                            return theFrame.getProperty("volumeCopyMirrorPane_table_Volume_Copy");
                        }
                    } else {
                        return theFrame.getProperty("volumeCopyMirrorPane_table_Volume_Copy");
                    }
                } catch (Exception e) {
                    // A failure while looking up the BAT counts as a plain copy, not N/A.
                    return theFrame.getProperty("volumeCopyMirrorPane_table_Volume_Copy");
                }
            }
        } catch (Exception e) {
            return theFrame.getProperty("NotAvailible");
        }

    }

    /**
     * Reads the pair's own source-mapped flag, unlike getSrcSMSMapped, which inspects LUN maps.
     */
    public static String getSMPMapped(MainFrame theFrame, SMP theSMP) {
        if (theSMP.isSrcMapped()) {
            return theFrame.getProperty("volumeCopyMirrorPane_table_Yes");
        } else {
            return theFrame.getProperty("volumeCopyMirrorPane_table_No");
        }

    }

    /**
     * Calls initDummySMS before scanning the device's SMS wrappers. A wrapper is matched by
     * reference identity of its realSMS with the pair's source or destination. A side counts as
     * mapped when its LUN map is non-empty, and a side with no wrapper counts as unmapped.
     */
    public static boolean isSMPSrcorDestMapped(MainFrame theFrame, SMP theSMP) {
        DummySMS dSrcSMS = null, dDstSMS = null;
        theFrame.getCurrentDevice().initDummySMS();
        for (Iterator iter = theFrame.getCurrentDevice().SMSs.values().iterator(); iter.hasNext();) {
            DummySMS dSMS = (DummySMS) iter.next();
            if (dSMS.realSMS == theSMP.sourceSMS)
                dSrcSMS = dSMS;
            if (dSMS.realSMS == theSMP.destinationSMS)
                dDstSMS = dSMS;
        }
        if ((dSrcSMS != null && dSrcSMS.getLunMap().size() > 0) || (dDstSMS != null && dDstSMS.getLunMap().size() > 0)) return true;
        return false;
    }

    /**
     * Same scan as isSMPSrcorDestMapped, but only for the source side, returning Yes or No text.
     */
    public static String getSrcSMSMapped(MainFrame theFrame, SMP theSMP) {
        DummySMS dSrcSMS = null;
        theFrame.getCurrentDevice().initDummySMS();
        for (Iterator iter = theFrame.getCurrentDevice().SMSs.values().iterator(); iter.hasNext();) {
            DummySMS dSMS = (DummySMS) iter.next();
            if (dSMS.realSMS == theSMP.sourceSMS)
                dSrcSMS = dSMS;
        }
        if ((dSrcSMS != null && dSrcSMS.getLunMap().size() > 0)) {
            return theFrame.getProperty("volumeCopyMirrorPane_table_Yes");
        }
        return theFrame.getProperty("volumeCopyMirrorPane_table_No");
    }

    /**
     * Same scan for the destination side only.
     */
    public static String getDestSMSMapped(MainFrame theFrame, SMP theSMP) {
        DummySMS dDestSMS = null;
        theFrame.getCurrentDevice().initDummySMS();
        for (Iterator iter = theFrame.getCurrentDevice().SMSs.values().iterator(); iter.hasNext();) {
            DummySMS dSMS = (DummySMS) iter.next();
            if (dSMS.realSMS == theSMP.destinationSMS)
                dDestSMS = dSMS;
        }
        if ((dDestSMS != null && dDestSMS.getLunMap().size() > 0)) {
            return theFrame.getProperty("volumeCopyMirrorPane_table_Yes");
        }
        return theFrame.getProperty("volumeCopyMirrorPane_table_No");

    }

    /**
     * A stored type of Volume_Pair_Local or Volume_Pair_Remote (any case) decides at once. An
     * empty or other type falls through to the lookup, where the pair is remote if either side's
     * LdLv uid is neither a local LD nor a local LV. For example, a local source and an unknown
     * destination give true.
     */
    public static boolean isSMPwithRemoteMe(MainFrame theFrame, SMP theSMP) {
        boolean isDestLD = true, isSrcLD = true;

        // if type is already set,just compare it with two strings
        if (!theSMP.getSMPType().equalsIgnoreCase("")) {
            if (theSMP.getSMPType().equalsIgnoreCase("Volume_Pair_Local")) {
                return false;
            } else if (theSMP.getSMPType().equalsIgnoreCase("Volume_Pair_Remote")) {
                return true;
            }
        }
        // otherwise look the source and destination up among the local LDs and LVs

        if (theFrame.getCurrentDevice().getLd(theSMP.getSrcSMSLdLvUid()) == null
                && theFrame.getCurrentDevice().getLv(theSMP.getSrcSMSLdLvUid()) == null) {
            isSrcLD = false;
        }

        if (theFrame.getCurrentDevice().getLd(theSMP.getDestSMSLdLvUid()) == null
                && theFrame.getCurrentDevice().getLv(theSMP.getDestSMSLdLvUid()) == null) {
            isDestLD = false;
        }

        if (isSrcLD && isDestLD) return false;

        return true;
    }

    /**
     * True when the source's affiliated logical media id maps to a BAT on the current device; any
     * exception, such as one from a null source, gives false.
     */
    public static boolean isSrcSMSBAT(MainFrame theFrame, SMP theSMP) {
        try {
            if (theFrame.getCurrentDevice().getBAT(theSMP.sourceSMS.getAffLogicalMediaId()) == null)
                return false;
            else
                return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the rollback flag of the BAT's own BAS; a missing BAT or any exception gives false.
     */
    public static boolean isRollBack(MainFrame theFrame, SMP theSMP) {
        try {
            if (theFrame.getCurrentDevice().getBAT(theSMP.sourceSMS.getAffLogicalMediaId()) == null)
                return false;
            else
                return theFrame.getCurrentDevice().getBAT(theSMP.sourceSMS.getAffLogicalMediaId()).getOwnBAS().rollBack();

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * One-sided form of isSMPwithRemoteMe: a pair's stored type decides if one is set, and
     * otherwise the SMS is remote only when its LdLv id is neither a local LD nor a local LV. A
     * null getSMP skips the type check.
     */
    public static boolean isSMSRemoteMe(MainFrame theFrame, SMS theSMS) {
        boolean isSrcLD = true;

        // if type is already set,just compare it with two strings
        if (theSMS.getSMP() != null && !theSMS.getSMP().getSMPType().equalsIgnoreCase("")) {
            if (theSMS.getSMP().getSMPType().equalsIgnoreCase("Volume_Pair_Local")) {
                return false;
            } else if (theSMS.getSMP().getSMPType().equalsIgnoreCase("Volume_Pair_Remote")) {
                return true;
            }
        }
        // otherwise look the SMS up among the local LDs and LVs

        if (theFrame.getCurrentDevice().getLd(theSMS.getLdLvId()) == null
                && theFrame.getCurrentDevice().getLv(theSMS.getLdLvId()) == null) {
            isSrcLD = false;
        }

        if (isSrcLD) return false;

        return true;
    }

    /**
     * The titled columns are in the order getRemoteDisk(MainFrame, String[]) reads arrRD: device
     * uid, logical volume id, then partition index.
     */
    public static Vector getColRemoteDisk(MainFrame theFrame) {
        Vector ColRemoteDisk = new Vector();
        ColRemoteDisk.add(" ");
        ColRemoteDisk.add(theFrame.getProperty("RemoteReplication_Label_RemoteMeDeviceUID"));
        ColRemoteDisk.add(theFrame.getProperty("RemoteReplication_Label_RemoteMeLogicalVolumeID"));
        ColRemoteDisk.add(theFrame.getProperty("RemoteReplication_Label_RemoteMePartIdx"));
        ColRemoteDisk.add(theFrame.getProperty("RemoteReplication_Label_RemoteMeCapacity"));

        return ColRemoteDisk;
    }

    /**
     * The titled columns are in the order getRemoteMEID reads arrRD: logical drive id, then
     * partition index.
     */
    public static Vector getColRemoteMEID(MainFrame theFrame) {
        Vector ColRemoteMEID = new Vector();
        ColRemoteMEID.add(" ");
        ColRemoteMEID.add(theFrame.getProperty("RemoteReplication_Label_RemoteMeLogicalDriveID"));
        ColRemoteMEID.add(theFrame.getProperty("RemoteReplication_Label_RemoteMePartIdx"));

        return ColRemoteMEID;
    }

    /**
     * arrRD[0] and arrRD[2] are parsed as ints and arrRD[1] is compared as text, ignoring case.
     * All three must match; null is returned when none does, and a parse failure throws.
     */
    public static RemoteMediaExtent getRemoteDisk(MainFrame theFrame, String[] arrRD) {
        ArrayList remoteDisks = (ArrayList) theFrame.getCurrentDevice().realDevice.dataManager.getEIObjects(41);

        for (Iterator iterAdfa = remoteDisks.iterator(); iterAdfa.hasNext();) {
            RemoteMediaExtent rmt = (RemoteMediaExtent) iterAdfa.next();

            if (rmt.getDeviceUid() == Integer.valueOf(arrRD[0]) &&
                    rmt.getLogicalVolumeIDString().equalsIgnoreCase(arrRD[1]) &&
                    rmt.getPartIdx() == Integer.valueOf(arrRD[2]))
                return rmt;
        }
        return null;
    }

    /**
     * arrRD[0] is matched to the extent id's LdLv id and arrRD[1] to its partition tag, both
     * parsed as longs; null is returned when nothing matches.
     */
    public static MediaExtentId getRemoteMEID(MainFrame theFrame, String[] arrRD) {
        ArrayList remoteMediaExtentIds = (ArrayList) theFrame.getCurrentDevice().realDevice.dataManager.getEIObjects(42);

        for (Iterator iterAdfa = remoteMediaExtentIds.iterator(); iterAdfa.hasNext();) {
            MediaExtentId meid = (MediaExtentId) iterAdfa.next();

            if (meid.getLdLvId() == Long.valueOf(arrRD[0]) &&
                    meid.getPartitionTag() == Long.valueOf(arrRD[1]))
                return meid;
        }
        return null;
    }

    /**
     * Searches the device's REMOTEDISKs wrappers rather than the data manager list. The SMS's LdLv
     * id must equal the logical volume id and its partition tag must equal the part index; the
     * wrapped extent is returned, or null.
     */
    public static RemoteMediaExtent getRemoteDisk(MainFrame theFrame, SMS theSMS) {
        for (Iterator iterAdfa = theFrame.getCurrentDevice().REMOTEDISKs.values().iterator(); iterAdfa.hasNext();) {
            DummyRemoteDisk rmt = (DummyRemoteDisk) iterAdfa.next();

            if (rmt.realRemoteMediaExtent.getLogicalVolumeID() == theSMS.getLdLvId() &&
                    rmt.realRemoteMediaExtent.getPartIdx() == theSMS.getPartitionTag())
                return rmt.realRemoteMediaExtent;
        }
        return null;
    }

    /**
     * Same search as the SMS overload, with pieceTag compared against the extent's part index.
     */
    public static RemoteMediaExtent getRemoteDisk(MainFrame theFrame, int ldLvId, int pieceTag) {
        for (Iterator iterAdfa = theFrame.getCurrentDevice().REMOTEDISKs.values().iterator(); iterAdfa.hasNext();) {
            DummyRemoteDisk rmt = (DummyRemoteDisk) iterAdfa.next();

            if (rmt.realRemoteMediaExtent.getLogicalVolumeID() == ldLvId &&
                    rmt.realRemoteMediaExtent.getPartIdx() == pieceTag)
                return rmt.realRemoteMediaExtent;
        }
        return null;
    }

    public static String getSrcSMSMapped(SMP smp) {
        return null;
    }

    public static String getDestSMSMapped(SMP smp) {
        return null;
    }

    public static long getLdLvIDByMediaID(Device device, long mediaID) {
        return 0;
    }

    public static String getPartitionNameByMediaID(Device device, long mediaID) {
        return null;
    }
}

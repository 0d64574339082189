/*
 * Exposes one device settings page as typed getters over fields named in a definition file, for a
 * page held at data index 9. The data constructor hands the bytes, index and definition name to
 * EIObject. The no-arg constructor sets the same definition and index and then calls initKeys
 * without any page bytes. Each getter reads one field by its exact key name. Most settings come as
 * a Maximum, Minimum, Default and Current group, or as a Default and Current pair, so callers can
 * check a value against its range.
 */
package jalterix.data;

import jalterix.Device;

public class PAGE62 extends EIObject {
    public PAGE62(byte[] data, Device dev) {
        super(data, 9, "page62.def", dev);
    }
    /**
     * Sets defFile and dataIndex before initKeys, so initKeys runs with this page's definition
     * name and index rather than the superclass defaults.
     */
    public PAGE62() {

      defFile = "page62.def";
      dataIndex = 9;
      initKeys();
        
    }
    /**
     * ModeFlags is read through getLongValue, unlike every other field on this page, which is read
     * as an int.
     */
    public long getMode() {
        return getLongValue("ModeFlags");
    }
    /**
     * The four getters from here read the range (maximum and minimum), the default and the current
     * value of the delay before the first disk access.
     */
    public int getMaxTimeDelayToAccess(){
        return getIntValue("MaximumTimetoDelaypriortofirstdiskaccess");
    }
    public int getMinTimeDelayToAccess(){
        return getIntValue("MinimumTimetoDelaypriortofirstdiskaccess");
    }
    public int getDefaultDelayToAccess(){
        return getIntValue("DefaultTimetoDelaypriortofirstdiskaccess");
    }
    public int getCurrentTimeDelayToAccess(){
        return getIntValue("CurrentTimetoDelaypriortofirstdiskaccess");
    }
    public int getMaxGlobalSCSITags(){
        return getIntValue("MaximumGlobalMaximumDrive-sideSCSITagsperDrive");
    }
    public int getMinGlobalSCSITags(){
        return getIntValue("MinimumGlobalMaximumDrive-sideSCSITagsperDrive");
    }
    public int getDefaultGlobalSCSITags(){
        return getIntValue("DefaultGlobalMaximumDrive-sideSCSITagsperDrive");
    }
    public int getCurrentGlobalSCSITags(){
        return getIntValue("CurrentGlobalMaximumDrive-sideSCSITagsperDrive");
    }
    public int getDefaultSCSIIOTimeout(){
        return getIntValue("DefaultDrive-sideSCSIIOTimeout");
    }
    public int getCurrentSCSIIOTimeout(){
        return getIntValue("CurrentDrive-sideSCSIIOTimeout");
    }
    public int getDefaultSCSICheckPeriod(){
        return getIntValue("DefaultDrive-sideSCSIDriveCheckPeriod");
    }
    public int getCurrentSCSICheckPeriod(){
        return getIntValue("CurrentDrive-sideSCSIDriveCheckPeriod");
    }
    public int getDefaultSAFTEPollingPeriod(){
        return getIntValue("DefaultSAF-TEPollingPeriodd");
    }
    public int getCurrentSAFTEPollingPeriod(){
        return getIntValue("CurrentSAF-TEPollingPeriod");
    }
    public int getDefaultAutoDetectFailedDrivePeriod(){
        return getIntValue("DefaultAuto-detectFailedDriveSwappedCheckPeriod");
    }
    public int getCurrentAutoDetectFailedDrivePeriod(){
        return getIntValue("CurrentAuto-detectFailedDriveSwappedCheckPeriod");
    }
    public int getDefaultDriveSpindownIdlePeriod(){
        return getIntValue("DefaultDrive-SpindownIdleDelay");
    }
    public int getCurrentDriveSpindownIdlePeriod(){
        return getIntValue("CurrentDrive-SpindownIdleDelay");
    }
    /**
     * This returns the stored index as an int, not a threshold count.
     */
    public int getBadBlockReassignWarningThresholdIndex(){
        return getIntValue("BadBlockReassignWarningThresholdIndex");
    }
}

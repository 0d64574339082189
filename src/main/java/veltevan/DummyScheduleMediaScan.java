/*
 * Holds one media-scan schedule: its mode, its priority, and a target chosen by identifierType. It
 * also builds a localized description from MainFrame properties. Values come either from a
 * MediaScanScheduleDescriptor read in mapping or from a raw int array read in dummyMapping. Both
 * use the same identifier-type codes to decide which fields to fill. Fields that the chosen type
 * does not use keep their default 0, and a type outside the listed cases leaves description null.
 */
package veltevan;

import jalterix.data.MediaScanScheduleDescriptor;

public class DummyScheduleMediaScan
{
    MainFrame parent;
    MediaScanScheduleDescriptor realScheduleDescriptor;
    int mode   = 0;
    int priority  = 0;
    int identifierType   = 0;
    int logicalChannelNumber  = 0;
    int driveId  = 0;
    int lun  = 0;
    int slotNumber  = 0;
    int logicalDriveId = 0;
    String description;

    public DummyScheduleMediaScan()
    {
    }

    public DummyScheduleMediaScan(MainFrame parent, MediaScanScheduleDescriptor realScheduleDescriptor)
    {
        this.parent                 = parent;
        this.realScheduleDescriptor = realScheduleDescriptor;

        mapping();
    }

    public DummyScheduleMediaScan(MainFrame parent,
                                  int mode,
                                  int priority,
                                  int identifierType,
                                  int[] value)
    {
        this.parent           = parent;
        this.realScheduleDescriptor           = realScheduleDescriptor;
        this.mode             = mode;
        this.priority         = priority;
        this.identifierType   = identifierType;

        dummyMapping(value);
    }

    /**
     * value is read by identifierType: type 0 needs at least three entries (channel, drive, lun),
     * types 1 and 17 read value[0], and types 18, 25 and 26 read none.
     */
    private void dummyMapping(int[] value)
    {
        switch(identifierType)
        {
            case 0:
                logicalChannelNumber = value[0];
                driveId         = value[1];
                lun                  = value[2];
                description          = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " +
                                       parent.getProperty("MediaScan_logicalChannelNumber") + ": " + logicalChannelNumber + ", " +
                                       parent.getProperty("MediaScan_driveId") + ": " + driveId;
                break;
            case 1:
                slotNumber = value[0];
                description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " +
                              parent.getProperty("MediaScan_slotNumber") + ": " + slotNumber;
                break;
            case 17:
                logicalDriveId = value[0];
                description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " +
                                       parent.getProperty("MediaScan_ldId") + ": " + Integer.toHexString(logicalDriveId).toUpperCase();
                break;

            case 18:
                description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " +
                                       parent.getProperty("MediaScan_spareDrives");
                break;

            case 25:
                description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " +
                                       parent.getProperty("MediaScan_assignDrives");
                break;

            case 26:
                description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " +
                                       parent.getProperty("MediaScan_eligibleDrives");
                break;

        }
    }

    private void mapping()
    {
        mode           = realScheduleDescriptor.getMode();
        priority       = realScheduleDescriptor.getPriority();
        identifierType = realScheduleDescriptor.getDestinationIdentifierType();

        switch(identifierType)
        {
            case 0:
                logicalChannelNumber = realScheduleDescriptor.getLogicalChannelNumber();
                driveId         = realScheduleDescriptor.getDriveId();
                lun                  = realScheduleDescriptor.getLun();
                description          = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " +
                                       parent.getProperty("MediaScan_logicalChannelNumber") + ": " + logicalChannelNumber + ", " +
                                       parent.getProperty("MediaScan_driveId") + ": " + driveId;
                break;
            case 1:
                slotNumber = realScheduleDescriptor.getSlotNumber();
                description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " +
                              parent.getProperty("MediaScan_slotNumber") + ": " + slotNumber;
                break;
            case 17:
                logicalDriveId = realScheduleDescriptor.getLogicalDriveId();
                // An id of 0 is described as all logical drives instead of a hex id.
                if(logicalDriveId == 0)
                    description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " +
                                           parent.getProperty("MediaScan_allLd");
                else
                    description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " +
                                           parent.getProperty("MediaScan_ldId") + ": " + Integer.toHexString(logicalDriveId).toUpperCase();
                break;

            case 18:
                description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " +
                                       parent.getProperty("MediaScan_spareDrives");
                break;

            case 25:
                description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " +
                                       parent.getProperty("MediaScan_assignDrives");
                break;

            case 26:
                description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " +
                                       parent.getProperty("MediaScan_eligibleDrives");
                break;

        }
    }

    public String getDescription()
    {
        return description;
    }

    public int getMode()
    {
        return mode;
    }

    /**
     * Reads the same bit 0 of mode inversely: a clear bit means concurrent execution, e.g. mode 0
     * gives true.
     */
    public boolean getIsExeConcurrently()
    {
        if((getMode() & 0x01) == 0)
            return true;
        else
            return false;
    }


    public int getIdentifierType()
    {
        return identifierType;
    }

    public int getPriority()
    {
        return priority;
    }

    /**
     * Filled only for identifier type 1; 0 otherwise.
     */
    public int getSlotNum()
    {
        return slotNumber;
    }

    /**
     * Filled only for identifier type 17; 0 otherwise.
     */
    public int getLdId()
    {
        return logicalDriveId;
    }

    /**
     * Filled only for identifier type 0; 0 otherwise.
     */
    public int getLogicalChannelNumber()
    {
        return logicalChannelNumber;
    }

    public int getLogicalDriveId()
    {
        return driveId;
    }

}

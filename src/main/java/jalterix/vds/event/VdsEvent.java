/*
 * Decodes one raw VDS notification record from an event log into fields and a readable message.
 * The constructor copies the bytes, keeps the caller's index and runs parse. parse reads the
 * timestamp, target type and event code at fixed offsets, copies a 16-byte guid for most target
 * types, and then builds evtString through parseEvtString. parseEvtString reads guid and, for
 * drive-letter events, the stored bytes again, so it relies on parse having run first. The time
 * fields are rebuilt into text and parsed back into milliseconds for toTableVector, which supplies
 * the values of one table row.
 */
package jalterix.vds.event;

import jalterix.vds.VdsTool;

import java.text.SimpleDateFormat;
import java.util.Vector;

import tool.Tool;

/**
 * A VdsEvent structure.
 */
public class VdsEvent {
    // VDS_NOTIFICATION_TARGET_TYPE
    public static final int VDS_NTT_UNKNOWN                 = 0x00000000;
    /**
     * parse copies a guid for every code in this block except drive letter, service and unknown;
     * getTypeString maps each code back to its name.
     */
    public static final int VDS_NTT_PACK                    = 0x0000000A;
    public static final int VDS_NTT_VOLUME                  = 0x0000000B;
    public static final int VDS_NTT_DISK                    = 0x0000000D;
    public static final int VDS_NTT_PARTITION               = 0x0000003C;
    public static final int VDS_NTT_DRIVE_LETTER            = 0x0000003D;
    public static final int VDS_NTT_FILE_SYSTEM             = 0x0000003E;
    public static final int VDS_NTT_MOUNT_POINT             = 0x0000003F;
    public static final int VDS_NTT_SUB_SYSTEM              = 0x0000001E;
    public static final int VDS_NTT_CONTROLLER              = 0x0000001F;
    public static final int VDS_NTT_DRIVE                   = 0x00000020;
    public static final int VDS_NTT_LUN                     = 0x00000021;
    public static final int VDS_NTT_SERVICE                 = 0x000000C8;

    // VDS_NOTIFICATION_EVENT
    public static final int VDS_NF_PACK_ARRIVE                  = 0x00000001;
    /**
     * parseEvtString has one message per code in this block; any other value gets its UNKNOW_EVENT
     * text.
     */
    public static final int VDS_NF_PACK_DEPART                  = 0x00000002;
    public static final int VDS_NF_PACK_MODIFY                  = 0x00000003;
    public static final int VDS_NF_VOLUME_ARRIVE                = 0x00000004;
    public static final int VDS_NF_VOLUME_DEPART                = 0x00000005;
    public static final int VDS_NF_VOLUME_MODIFY                = 0x00000006;
    public static final int VDS_NF_VOLUME_REBUILDING_PROGRESS   = 0x00000007;
    public static final int VDS_NF_DISK_ARRIVE                  = 0x00000008;
    public static final int VDS_NF_DISK_DEPART                  = 0x00000009;
    public static final int VDS_NF_DISK_MODIFY                  = 0x0000000A;
    public static final int VDS_NF_PARTITION_ARRIVE             = 0x0000000B;
    public static final int VDS_NF_PARTITION_DEPART             = 0x0000000C;
    public static final int VDS_NF_PARTITION_MODIFY             = 0x0000000D;
    public static final int VDS_NF_SUB_SYSTEM_ARRIVE            = 0x00000065;
    public static final int VDS_NF_SUB_SYSTEM_DEPART            = 0x00000066;
    public static final int VDS_NF_CONTROLLER_ARRIVE            = 0x00000067;
    public static final int VDS_NF_CONTROLLER_DEPART            = 0x00000068;
    public static final int VDS_NF_DRIVE_ARRIVE                 = 0x00000069;
    public static final int VDS_NF_DRIVE_DEPART                 = 0x0000006A;
    public static final int VDS_NF_DRIVE_MODIFY                 = 0x0000006B;
    public static final int VDS_NF_LUN_ARRIVE                   = 0x0000006C;
    public static final int VDS_NF_LUN_DEPART                   = 0x0000006D;
    public static final int VDS_NF_LUN_MODIFY                   = 0x0000006E;
    public static final int VDS_NF_DRIVE_LETTER_FREE            = 0x000000C9;
    public static final int VDS_NF_DRIVE_LETTER_ASSIGN          = 0x000000CA;
    public static final int VDS_NF_FILE_SYSTEM_MODIFY           = 0x000000CB;
    public static final int VDS_NF_FILE_SYSTEM_FORMAT_PROGRESS  = 0x000000CC;
    public static final int VDS_NF_MOUNT_POINTS_CHANGE          = 0x000000CD;
    public static final int VDS_NF_SERVICE_OUT_OF_SYNC          = 0x0000012D;


    /**
     * Target type read by parse from the 8 bytes at HEADLEN; decides whether guid is filled and
     * appears in the unknown-event text.
     */
    public int type;
    /**
     * Filled from bytes 36 to 51 only for the target types listed in parse; otherwise it keeps its
     * initial contents. parseEvtString adds it to messages only when VdsTool.isNullGUID reports it
     * as not null.
     */
    public byte guid[] = new byte[16];
    /**
     * Private copy of the record made by the constructor; every offset in parse and parseEvtString
     * is read from it.
     */
    byte[] source;
    /**
     * Notification code read from the 4 bytes at offset 32; selects the message in parseEvtString.
     */
    public int event;
    public String evtString;

    static final int HEADLEN = 24; // header length; the type field starts here

    /**
     * Position the caller gave for the record; stored as given and placed first in the table row.
     */
    public long index;
    /**
     * Timestamp fields from offsets 16 to 22: year takes 2 bytes, each of the others 1 byte.
     */
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;


    /**
     * The clone keeps later changes to the caller's array from reaching source, and parse runs at
     * once, so all fields are set when the constructor returns.
     */
    public VdsEvent(byte[] data, long idx) {
        this.source = (byte[]) data.clone();
        this.index = idx;
        parse();
    }


    /**
     * Creates a VdsEvent from the raw bytes of an eventlog entry
     */
    public static VdsEvent getEvent(byte[] input, long idx) {
        VdsEvent rtn = null;
        rtn = new VdsEvent(input, idx);
        return rtn;
    }


    /**
     * parsing the byte data from eventlog
     */
    public void parse(){
        // offset stays 0, so every read is at an absolute position in source.
        int offset = 0;

        year = Tool.getInt(this.source, offset+16, 2);
        month = Tool.getInt(this.source, offset+18, 1);
        day = Tool.getInt(this.source, offset+19, 1);
        hour = Tool.getInt(this.source, offset+20, 1);
        minute = Tool.getInt(this.source, offset+21, 1);
        second = Tool.getInt(this.source, offset+22, 1);

        // Layout after the header: type at 24 to 31, event code at 32 to 35, guid at 36 to 51.
        type = Tool.getInt(this.source, offset + HEADLEN, 8);
        event = Tool.getInt(source, offset+32, 4);

        switch(type){
        case VDS_NTT_PACK:
        case VDS_NTT_VOLUME:
        case VDS_NTT_DISK:
        case VDS_NTT_PARTITION:
        case VDS_NTT_FILE_SYSTEM:
        case VDS_NTT_MOUNT_POINT:
        case VDS_NTT_SUB_SYSTEM:
        case VDS_NTT_CONTROLLER:
        case VDS_NTT_DRIVE:
        case VDS_NTT_LUN:
            // For these types source must hold at least 52 bytes; a shorter record makes
            // System.arraycopy throw IndexOutOfBoundsException out of the constructor.
            System.arraycopy(source, offset + 36, guid, 0, guid.length);
            break;
        // These types and any unlisted code leave guid as it was; drive-letter messages read their
        // guid straight from source instead.
        case VDS_NTT_DRIVE_LETTER:
        case VDS_NTT_SERVICE:
        case VDS_NTT_UNKNOWN:
        default:
            // do nothing
        }

        //initialize evtString
        evtString = parseEvtString(event);
    }


    /**
     * Returns the description of the given event code
     */
    public String parseEvtString(int evtcode){
        String rtn = null;
        // Stays empty unless isNullGUID reports guid as not null. For example, VOLUME_ARRIVE with
        // a null guid gives "A new volume arrived."
        String tmpGUID=  "";

        if(!VdsTool.isNullGUID(guid)) {
            tmpGUID = "(" + VdsTool.getGUID(guid) + ")";
        }
        switch(evtcode){
        case VDS_NF_PACK_ARRIVE:
            rtn = "A new pack" + tmpGUID + " arrived.";
            break;
        case VDS_NF_PACK_DEPART:
            rtn = "An existing pack" + tmpGUID + " was removed.";
            break;
        case VDS_NF_PACK_MODIFY:
            rtn = "An exiting pack" + tmpGUID + " has changed.";
            break;
        case VDS_NF_VOLUME_ARRIVE:
            rtn = "A new volume" + tmpGUID + " arrived.";
            break;
        case VDS_NF_VOLUME_DEPART:
            rtn = "A volume" + tmpGUID + " was removed.";
            break;
        case VDS_NF_VOLUME_MODIFY:
            rtn = "A volume" + tmpGUID + " has changed.";
            break;
        case VDS_NF_VOLUME_REBUILDING_PROGRESS:
            rtn = "A volume" + tmpGUID + " is being rebuilt.";
            break;
        case VDS_NF_DISK_ARRIVE:
            rtn = "A new disk" + tmpGUID + " arrived.";
            break;
        case VDS_NF_DISK_DEPART:
            rtn = "A disk" + tmpGUID + " was removed.";
            break;
        case VDS_NF_DISK_MODIFY:
            rtn = "A disk" + tmpGUID + " has changed.";
            break;
        case VDS_NF_PARTITION_ARRIVE:
            rtn = "A new partition of disk" + tmpGUID + " arrived.";
            break;
        case VDS_NF_PARTITION_DEPART:
            rtn = "A partition of disk" + tmpGUID + " was removed.";
            break;
        case VDS_NF_PARTITION_MODIFY:
            rtn = "A partition of disk" + tmpGUID + " has changed. ";
            break;
        case VDS_NF_SUB_SYSTEM_ARRIVE:
            rtn = "A new subsystem" + tmpGUID + " was connected to the server or network.";
            break;
        case VDS_NF_SUB_SYSTEM_DEPART:
            rtn = "A subsystem" + tmpGUID + " was disconnected.";
            break;
        case VDS_NF_CONTROLLER_ARRIVE:
            rtn = "A controller" + tmpGUID + " goes on line.";
            break;
        case VDS_NF_CONTROLLER_DEPART:
            rtn = "A controller" + tmpGUID + " goes off line.";
            break;
        case VDS_NF_DRIVE_ARRIVE:
            rtn = "A drive" + tmpGUID + " was plugged in behind a RAID controller.";
            break;
        case VDS_NF_DRIVE_DEPART:
            rtn = "A drive" + tmpGUID + " behind a RAID controller was unplugged.";
            break;
        case VDS_NF_DRIVE_MODIFY:
            rtn = "A drive" + tmpGUID + " has changed.";
            break;
        case VDS_NF_LUN_ARRIVE:
            rtn = "A new LUN" + tmpGUID + " has been created.";
            break;
        case VDS_NF_LUN_DEPART:
            rtn = "A LUN" + tmpGUID + " has been deleted.";
            break;
        case VDS_NF_LUN_MODIFY:
            rtn = "A LUN" + tmpGUID + " has changed.";
            break;
        case VDS_NF_DRIVE_LETTER_ASSIGN:
            // Drive-letter events take the volume guid from bytes 40 to 55, whether or not guid
            // was set. The letter comes from bytes 36 and 37, decoded with the platform default
            // charset and trimmed.
            tmpGUID = "(" + VdsTool.getGUID(Tool.getByte(source,40,16)) + ")";
            String tmpDrive = "("+ (new String(Tool.getByte(source,36,2))).trim() + ")";
            rtn = "The drive letter" + tmpDrive + " of volume" + tmpGUID + " is assigned.";
            break;
        // tmpDrive was declared in the case above; a switch block is one scope, so this case
        // assigns it without declaring it again.
        case VDS_NF_DRIVE_LETTER_FREE:
            tmpGUID = "(" + VdsTool.getGUID(Tool.getByte(source,40,16)) + ")";
            tmpDrive = "("+ (new String(Tool.getByte(source,36,2))).trim() + ")";
            rtn = "The drive letter" + tmpDrive + " of volume" + tmpGUID + " is free.";
            break;
        case VDS_NF_FILE_SYSTEM_MODIFY:
            rtn = "A file system of volume" + tmpGUID + " has changed.";
            break;
        case VDS_NF_FILE_SYSTEM_FORMAT_PROGRESS:
            rtn = "A file system of volume" + tmpGUID + " is being formatted.";
            break;
        case VDS_NF_MOUNT_POINTS_CHANGE:
            rtn = "The mount point of volume" + tmpGUID + "  has changed.";
            break;
        // The only message that never carries a guid part.
        case VDS_NF_SERVICE_OUT_OF_SYNC:
            rtn = "The Virtual Disk Service is out of sync.";
            break;
        default:
            // Unmatched codes report the stored type and the given code in decimal; for example,
            // type 11 with code 300 gives UNKNOW_EVENT(11,300).
            rtn = "UNKNOW_EVENT(" + this.type + "," + evtcode + ")";
        }
        return rtn;
    }


    /**
     * @param code
     * @return return the type of String
     */
    public static String getTypeString(int code) {
        // Returned for VDS_NTT_UNKNOWN and for any code not listed below.
        String rtn = "VDS_NTT_UNKNOWN";
        switch(code){
            case VDS_NTT_PACK: rtn = "VDS_NTT_PACK"; break;
            case VDS_NTT_VOLUME: rtn = "VDS_NTT_VOLUME"; break;
            case VDS_NTT_DISK: rtn = "VDS_NTT_DISK"; break;
            case VDS_NTT_PARTITION: rtn = "VDS_NTT_PARTITION"; break;
            case VDS_NTT_DRIVE_LETTER: rtn = "VDS_NTT_DRIVE_LETTER"; break;
            case VDS_NTT_FILE_SYSTEM: rtn = "VDS_NTT_FILE_SYSTEM"; break;
            case VDS_NTT_MOUNT_POINT: rtn = "VDS_NTT_MOUNT_POINT"; break;
            case VDS_NTT_SUB_SYSTEM: rtn = "VDS_NTT_SUB_SYSTEM"; break;
            case VDS_NTT_CONTROLLER: rtn = "VDS_NTT_CONTROLLER"; break;
            case VDS_NTT_DRIVE: rtn = "VDS_NTT_DRIVE"; break;
            case VDS_NTT_LUN: rtn = "VDS_NTT_LUN"; break;
            case VDS_NTT_SERVICE: rtn = "VDS_NTT_SERVICE"; break;
            case VDS_NTT_UNKNOWN:
            default:
        }
        return rtn;
    }

    /**
     * This method returns the values of one event table row.
     */
    public Vector toTableVector(){
        // Column order is index, target type code, timestamp in milliseconds, message.
        Vector vector = new Vector();
        vector.addElement(new Long(this.index));
        vector.addElement(new Integer(this.type));
        vector.addElement(new Long(getTimeInMillSecs()));
        vector.addElement(this.evtString);

        return vector;
    }

    /**
     * This method returns the time value in Mill Seconds.
     */
    public long getTimeInMillSecs(){
        long rtn = 0;
        // The pattern matches getDate and getTime joined by a space. Parsing uses the JVM's
        // default time zone and SimpleDateFormat's default leniency, so an out-of-range field such
        // as month 13 rolls over instead of failing.
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
        try {
            rtn = formatter.parse(getDate() + " " + getTime()).getTime();

        } catch (Exception ex) {
            // On a parse failure the trace is printed and 0 is returned, so the row shows the
            // epoch instead of raising an error.
            ex.printStackTrace();
        }

        return rtn;
    }

    /**
     * This method returns the "year/month/day".
     */
    public String getDate(){
        // Year is not padded while month and day are, so month 3 and day 7 end in /03/07.
        return year+"/"+twoDigit(month)+"/"+twoDigit(day);
    }

    /**
     * This method returns the "hour:minute:second".
     */
    public String getTime(){
        return twoDigit(hour)+":"+twoDigit(minute)+":"+twoDigit(second);
    }

    /**
     * 1 digit translator
     */
    private String twoDigit(int digit) {
        // Values 0 to 9 gain a leading zero, so 7 becomes 07; 10 and above come back unchanged.
        String rtn = String.valueOf(digit);
        if(digit < 10 )
            rtn = 0 + rtn;
        return rtn;
    }
    
    public byte[] getSourceByte(){
    	// Returns the event's own array, not a copy, so writing into it changes what a later call
    	// to parse reads.
    	return this.source;
    }

    public String toString() {
        // Date and time are joined by a slash here, unlike the space used when getTimeInMillSecs
        // parses them.
        return "Event(" + this.evtString +"),(" + year + "/" + twoDigit(month) + "/" + twoDigit(day) + "/" + twoDigit(hour) + ":" + twoDigit(minute) + ":" + twoDigit(second) + ")";
    }

}

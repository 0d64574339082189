/*
 * Wraps a media extent record at data index 30 and decodes identifiers that its VPD page 0x80 data
 * holds as hex text. Relative to that data's offset, the device uid is 6 characters at 0, the
 * partition index is 8 characters at 6, the logical volume id is 8 characters at 14, and the data
 * service volume id is 16 characters at 6. The logical volume id and partition index are used to
 * look up SAS and SMS objects through the Device. canDO uses those lookups to report whether a new
 * media extent may be created here.
 */
package jalterix.data;

import jalterix.Device;
import jalterix.dataService.SAS;
import jalterix.dataService.SMS;

import tool.Tool;

public class RemoteMediaExtent extends EIObject {

   public final static int OP_CREATE_ME = 1; //Check whether a media extent can be created

   public final static int CODE_ALLOW = 0; // allowed
   public final static int CODE_CREATED_SAS = 1; // already used by a SAS object
   public final static int CODE_CREATED_SMS = 2; // already used by an SMS object

    public RemoteMediaExtent(byte[] data, Device device) {

        super(data, 30, "mediaExtent.def",device);

    }

    public int getPhysicalChannelNumber() {

        return getIntValue("PhysicalChannelNumber");

    }

    public int getSCSIID() {

        return getIntValue("SCSIID");

    }

    public int getSCSILUN() {

        return getIntValue("SCSILUN");

    }

    public int getExtentAttributes() {

        return getIntValue("ExtentAttributes");

    }

    public int getInquiryStringLength() {

        return getIntValue("IL");

    }

    public int getInquiryStringOffset() {

        return getIntValue("IO");

    }

    public String getInquiryString() {

        return getStringValue(getInquiryStringOffset(),

                              getInquiryStringLength());

    }

    public int getVPD0x80DataLength() {

        return getIntValue("V80L");

    }

    public int getVPD0x80DataOffset() {

        return getIntValue("V80O");

    }

    public String getVPD0x80DataString() {

        return Tool.getHexBytesString(source, getVPD0x80DataOffset(),

                                      getVPD0x80DataLength());

    }

    /**
     * Each byte is cast straight to a char with no charset decoding, so only bytes 0-127 come out
     * as their ASCII characters.
     */
    public String getVPD0x80DataInASCIIString(){

            StringBuffer sb = new StringBuffer();
            sb.setLength(0);

            int index = 0;

            for (index = getVPD0x80DataOffset();

                 index < getVPD0x80DataOffset() + getVPD0x80DataLength(); index++) {

                sb.append((char) source[index]);

            }

            return sb.toString();

        }

    public int getDeviceUid(){
        // The six characters are parsed as hex, so "00A1B2" gives 41394. Text that is not hex
        // throws NumberFormatException.
        return Integer.parseInt(new String(Tool.getByte(source,getVPD0x80DataOffset()+0,6)),16);
    }
    public long getLogicalVolumeID() {

        return Long.parseLong(new String(Tool.getByte(source, getVPD0x80DataOffset() + 14, 8)),16);

    }

    public String getLogicalVolumeIDString() {
        return Long.toHexString(getLogicalVolumeID()).toUpperCase();
    }

    public int getPartIdx(){

        // Eight hex characters can exceed int range, and the cast keeps only the low 32 bits, so
        // "FFFFFFFF" becomes -1.
        return (int) Long.parseLong(new String(Tool.getByte(source, getVPD0x80DataOffset() + 6, 8)),16);
    }

     public boolean isBAT()
     {
         // Tests only the single hex character at offset 6, which is also the first character of
         // the partition index and of the data service volume id. Any non-zero digit returns true.
         int bat=Integer.parseInt(new String(Tool.getByte(source, getVPD0x80DataOffset() + 6, 1)),16);
         if(bat>0) return true;
         else return false;
     }
    public long getDataServiceVolumeID() {

        // Reads 16 hex chars as an unsigned value, so a first digit of 8 or more still parses.
        return Long.parseUnsignedLong(new String(Tool.getByte(source, getVPD0x80DataOffset() + 6, 16)),16);

    }

    public String getDataServiceVolumeIDString() {
        return Long.toHexString(getDataServiceVolumeID()).toUpperCase();

    }

    public int getVPD0x83DataLength() {

        return getIntValue("V83L");

    }

    public int getVPD0x83DataOffset() {

        return getIntValue("V83O");

    }

    public String getVPD0x83DataString() {

        return getStringValue(getVPD0x83DataOffset(),getVPD0x83DataLength());

    }

    public long getCapacity() {

        // Shifting right by 11 divides by 2048 and drops the remainder, so 4096 becomes 2 and 4095
        // becomes 1.
        return getLongValue("MediaExtentCapacity")>>11;

    }

   /**
    * The SMS check runs after the SAS check and overwrites its result, so an extent used by both
    * reports CODE_CREATED_SMS. Any op other than OP_CREATE_ME returns CODE_ALLOW without any
    * lookup.
    */
   public int canDO(int op) {

     int ret = CODE_ALLOW;

     if (op == OP_CREATE_ME) {

       if (isSASMediaExtent()) {

         ret = CODE_CREATED_SAS;

       }

       if (isSMS()) {

         ret = CODE_CREATED_SMS;

       }

     }

     return ret;

   }

    /**
     * Each call runs a fresh device lookup; no result is cached.
     */
    public boolean isSASMediaExtent() {

        SAS sas = null;

        if ( (sas = getSASObject()) == null) {

            return false;

        }

        return true;

    }

    public boolean isSMS() {

        SMS sms = null;

        if ( (sms = getSMSObject()) == null) {

            return false;

        }

        return true;

    }




    public SAS getSASObject() {

        SAS sas = null;

        // LDLV, partition

        if ( (sas = device.getSASObject( (int)getLogicalVolumeID(), getPartIdx())) != null) {

            return sas;

        }

        return null;

    }
    public SMS getSMSObject() {

        SMS sms = null;

        // LDLV, partition

        if ( (sms = device.getSMSObject( (int)getLogicalVolumeID(), getPartIdx())) != null) {

            return sms;

        }

        return null;

    }
    public String toString(){
       // The value labelled "BAT" is the data service volume id.
       return "SubsystemUid: "+getDeviceUid()+",LdLvId: "+getLogicalVolumeIDString()+
           ",Part: "+getPartIdx()+",BAT : "+getDataServiceVolumeIDString();
    }

 }

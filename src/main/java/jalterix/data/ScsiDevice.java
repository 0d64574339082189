/*
 * Exposes a SCSI device record at data index 31. It offers fixed address fields (channels, id,
 * LUN, slot, type) and three variable-length strings, each found through a length and offset field
 * pair: the inquiry text (IL/IO), the serial number (SL/SO) and the firmware revision (FL/FO).
 */
package jalterix.data;

import jalterix.Device;

public class ScsiDevice extends EIObject {
    public ScsiDevice(byte[] data, Device dev) {
        super(data,31,"scsiDevice.def",dev);

    }
    public int getLogicalChannelNumber(){
        return getIntValue("LogicalChannelNumber");
    }
    public int getPhysicalChannelNumber(){
        return getIntValue("PhysicalChannelNumber");
    }
    public int getSCSIID(){
        return getIntValue("SCSIID");
    }
    public int getSCSILUN(){
        return getIntValue("SCSILUN");
    }
    public int getSlotNumber(){
        return getIntValue("SlotNumber");
    }
    public int getSCSIDeviceType(){
        return getIntValue("SCSIDeviceType");
    }
    public int getInquiryStringLength(){
        return getIntValue("IL");
    }
    public int getInquiryStringOffset(){
        return getIntValue("IO");
    }
    /**
     * Reads the string from the offset and length stored in the record, so its size follows the
     * device data.
     */
    public String getInquiryString(){
        return getStringValue(getInquiryStringOffset(),
                              getInquiryStringLength());
    }
    public int getSNStringLength(){
        return getIntValue("SL");
    }
    public int getSNStringOffset(){
        return getIntValue("SO");
    }
    public String getSNString(){
        return getStringValue(getSNStringOffset(),
                              getSNStringLength());
    }
     public int getFWStringLength(){
        return getIntValue("FL");
    }
    public int getFWStringOffset(){
        return getIntValue("FO");
    }
    public String getFWString(){
        return getStringValue(getFWStringOffset(),
                              getFWStringLength());
    }
    /**
     * Returns the stored capacity without the right shift by 11 that RemoteMediaExtent applies to
     * the same field name.
     */
    public long getCapacity(){
        return getLongValue("MediaExtentCapacity");
    }
}

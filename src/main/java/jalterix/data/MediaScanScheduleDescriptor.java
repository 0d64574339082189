/*
 * Exposes a media-scan schedule record as int getters over named fields of its definition file,
 * each a direct lookup with no conversion. The TYPE_ constants hold destination identifier type
 * codes, two plain values 0 and 1 and four in the 0x10 range.
 */
package jalterix.data;

import jalterix.Device;

public class MediaScanScheduleDescriptor extends EIObject {
  
  

  public MediaScanScheduleDescriptor(byte[] rawData, Device device) {
    super(rawData, 52, "MediaScanScheduleDescriptor.def", device);
  }

  public int getMode(){    
    return getIntValue("ModeFlags");
  }
  
  public int getPriority(){
    return getIntValue("Priority");
  }
  
  public int getDestinationIdentifierType(){
    return getIntValue("DestinationIdentifierType");
  }
  
  public int getLogicalChannelNumber(){
    return getIntValue("LogicalChannelNumber");
  }
  
  public int getDriveId(){
    return getIntValue("DriveID");
  }
  
  public int getLun(){
    return getIntValue("LUN");
  }
  
  public int getSlotNumber(){
    return getIntValue("SlotNumber");
  }
  
  public int getLogicalDriveId(){
    return getIntValue("LogicalDriveID");
  }
  
  /**
   * Codes to compare with the value from getDestinationIdentifierType.
   */
  public static final int TYPE_CHANNEL_ID_LUN = 0;
  public static final int TYPE_SLOT_NUMBER = 1;
  public static final int TYPE_LD_MEMBER_DRIVES = 0x11;
  public static final int TYPE_GLOBAL_SPARE_DRIVES= 0x12;
  public static final int TYPE_ASSIGNED_DRIVES = 0x19;
  public static final int TYPE_ELIGIBLE_DRIVES = 0x1a;
  
}

/*
 * Reads one LUN-mapping record through named fields of its definition file and decodes single bits
 * of its modes value for descriptor type, include or exclude, write protection and further
 * descriptors. Volume, partition, data-service ID, template, mask and name fields are returned
 * unchanged.
 */
package jalterix.data;

import jalterix.Device;

public class LunMap extends EIObject{
	public LunMap(byte[] rawData, Device device) {
		super(rawData, 20, "lunMap.def", device);		
	}
	
	
	public int getMode(){
		return getIntValue("modes");
	}
	public int getFlag(){
		return getIntValue("Flags");
	}	
	public int getPriority(){
		return getIntValue("IOPriority") & 0x03;
	}	
	
	public boolean isIncludeWWN(){		
		// A clear bit 1 means include: modes 0x02 gives false.
		return ((getIntValue("modes") & 0x02) >>1) == 0;
	}
	
	// bit 2 of modes: write protection setting for this path
	public int writeProtectMode(){
		return (getIntValue("modes") & 0x04) >> 2;		
	}
	
	public boolean hasMoreDescriptor(){
		// True only when bit 3 of modes is set.
		return (((getIntValue("modes") & 0x08) >> 3) == 1);
	}
	
	public int getLogicalVolumeID(){
		return getIntValue("LogicalVolumeID");
	}
	public int getPartitionIndex(){
		return getIntValue("PartitionIndex");
	}	
	
	public byte[] getIdTemplateBytes(){
		return getByteValue("byteID-Template");
	}
	
	/**
	 * get SnapShot (data service) logical volume ID.
	 */
	
	public long getSnapShotLogicalVolID(){
		return getLongValue("DataServiceLogicalVolumeID");
	}
	
	/**
	 * get SnapShot logical volume ID. It is 8 bytes hexadecimal string
	 */
	
	public String getSnapShotLogicalVolIDString(){
		StringBuffer sb = new StringBuffer();
		byte[] bytes = getByteValue("DataServiceLogicalVolumeID");
		int first;
		int second;
		// Bytes are read from index 7 down to 0, so the last stored byte comes first, each giving
		// two hex digits: the result is always 16 uppercase characters.
		for(int i = 7; i >= 0; i--){
			first = (bytes[i] & 0xf0) >> 4;
			second = bytes[i] & 0x0f;
			sb.append(Integer.toHexString(first));
			sb.append(Integer.toHexString(second));
		}
		return sb.toString().toUpperCase();
	}	
	
	public boolean isDataServiceAlloc(){		
		return ((getIntValue("VolumeIdentifier") & 0x80) == 0x80 );
	}
	
	public int getDescriptorType(){
		// Bit 0 of modes selects the descriptor type, 0 or 1.
		return getIntValue("modes") & 0x01;
	}
	
	public byte[] getIDMaskBytes(){
		return  getByteValue("byteID-Mask");
	}
	
	public byte[] getNameBytes(){
		return  getByteValue("NameLabelString");
	}
}

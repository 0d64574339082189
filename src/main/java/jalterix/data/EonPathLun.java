/*
 * Reads one LUN record received through an agent, exposing device numbers, a bit-coded state and
 * values decoded from a zero-terminated serial-number string. A 22-character serial number selects
 * the snapshot layout, which moves the logical-drive id and partition index within the hex text.
 */
package jalterix.data;

import jalterix.Agent;

import tool.Tool;

public class EonPathLun extends EIObject{

	public int index = -1; // the LUN index
	public int indexInMD = -1; // the LUN index as a member device

	public EonPathLun(byte[] source, Agent agent){
		super(source, EIObject.EONPATH_LUN, "eonpathLun.def", agent);
	}
	
	public byte[] getMajorNumber(){
		return getByteValue("DeviceMajorNumber");
	}

	public byte[] getMinorNumber(){
		return getByteValue("DeviceMinorNumber");
	}

	// unique id built from the minor number followed by the major number
	public long getUniqueId(){
		byte[] id = new byte[8];
		// The minor number fills the first bytes and the major number follows; together they must
		// fit in 8 bytes or arraycopy throws.
		System.arraycopy(getMinorNumber(), 0, id, 0, getMinorNumber().length);
		System.arraycopy(getMajorNumber(), 0, id, getMinorNumber().length, getMajorNumber().length);  
		return Tool.getLong(id, 0, 8);
	}
	
	public int getState(){
		return getIntValue("DeviceState");
	}

	public boolean isFree(){
		// Bit 0 marks the device as used; getStateString reads bits 1 and 2 only when it is set.
		if((getState() & 1) == 1){
			return false;
		}
		return true;
	}

	public String getStateString(){
		String state = "";
		
		if((getState() & 1) == 1){
			state = state + "Device used,";
		
			if((getState() & 2) == 2)
				state = state + " OK,";
			else	
				state = state + " Failure,";
	
			if((getState() & 4) == 4)
				state = state + " Passive, ";
		}
		else {
			state = state + "Device not used,";
		}
		
		return state;
	}
	
	public boolean isDeviceUsed(){
		if((getState() & 1) == 1){
			return true;
		}
		return false;
	}
	
	public int getDevFailedCount(){
		return getIntValue("DeviceFailedCount");
	}
	
	public long getDevSize(){
		// Shifting right by 20 divides by 1,048,576, so 2,147,483,648 yields 2048.
		return getLongValue("DeviceSize")>>20;
	}	
	
	
	public int getLunLDId(){
		// Example: a 22-character serial number gives the id from hex digits 14 to 21, any other
		// from digits 6 to 13; a shorter string or non-hex text throws.
		if(supportSnapshot())
			return Integer.valueOf(getLunSN().substring(14, 22), 16).intValue();
		else
			return Integer.valueOf(getLunSN().substring(6, 14), 16).intValue();
	}
	
	public int getLunPartIdx(){
		if(supportSnapshot())
			return Integer.valueOf(getLunSN().substring(6, 14), 16).intValue();
		else
			return Integer.valueOf(getLunSN().substring(14, 16), 16).intValue();
	}
	
	public int getLunUid(){
		return Integer.valueOf(getLunSN().substring(0, 6), 16).intValue();
	}
	
	public boolean supportSnapshot(){
		return (getLunSN().length() == 22);
	}
	
	public String getLunSN(){
		String sn = "";
	
		int keyIdx = getKeyIndex("LunSerialNumber");
		int startAddr = values[keyIdx][0];
		int maxLength = values[keyIdx][1];
		
		int snLength = 0;
		
		// The loop runs at most the field's defined size, so a field with no zero byte gives its
		// full length.
		for(int i=1;i<=maxLength;i++){ // search for first NULL
			// Reads one byte at a time from a moving address; the length stops at the first zero
			// byte read.
			if(Tool.getInt(source, startAddr++, 1)!=0)
				snLength = i;
			else
				break;
		}

		sn = String.valueOf(getStringValue("LunSerialNumber")).substring(0, snLength);
		return sn;
	}
	
	public String getDevPathName(){
		String pathname = "";
		
		int keyIdx = getKeyIndex("DevicePathName");
		int startAddr = values[keyIdx][0];
		int maxLength = values[keyIdx][1];
		
		int pathnameLength = 0;
		
		for(int i=1;i<=maxLength;i++){ // search for first NULL
			// Same scan as getLunSN: the length ends at the first zero byte or the field's size.
			if(Tool.getInt(source, startAddr++, 1)!=0)
				pathnameLength = i;
			else
				break;
		}
		
		pathname = String.valueOf(getStringValue("DevicePathName")).substring(0, pathnameLength);
		return pathname;
	}
	
	public String toString(){
		String s = "";
		
		// indexInMD stays -1 unless assigned elsewhere, and then the path prefix is left out.
		if(indexInMD != -1)
			s = s + "Path-"+indexInMD+",";
		
		s = s + "S/N: 0x"+getLunSN() + ", Dev: " + getDevPathName();
		return s;
	}
}

/*
 * Wraps a raw byte record for one multipath device as an EIObject with type code 551, and derives
 * values from its serial number and device-number fields. The serial number is read as the bytes
 * up to the first zero byte, and its hex slices give the unit, logical-drive and partition
 * numbers; the slice positions depend on whether it is 22 characters long. It also holds a list of
 * LUN objects that callers add and clear themselves.
 */
package jalterix.data;

import jalterix.Agent;

import java.util.ArrayList;

import tool.Tool;

public class EonPathMultipathDev extends EIObject {
	public static final int DEF_POLICY_FAILOVER=0;
	public static final int DEF_POLICY_MINI_QUEUE=1;
	public static final int DEF_POLICY_ROUND_ROBIN=2;
	public static final int DEF_POLICY_VENDOR=3;
	public static final int DEF_POLICY_UNKNOW=4;
	
	public ArrayList LUNs = new ArrayList();
	public int index = -1;
	
	public EonPathMultipathDev(byte[] source,Agent agent) {
		super(source,551,"eonpathMultipathDev.def",agent);
	}
	public byte[] getMajorNumber(){
		return getByteValue("DeviceMajorNumber");
	}
	public byte[] getMinorNumber(){
		return getByteValue("DeviceMinorNumber");
	}
	/**
	 * Copies the minor-number bytes to the start of an 8-byte buffer and the major-number bytes
	 * straight after them, then reads the 8 bytes as one long; if the two fields are shorter than
	 * 8 bytes in total, the rest of the buffer stays zero.
	 */
	public long getUniqueId(){
        byte[] bs=new byte[8];
        System.arraycopy(getMinorNumber(),0,bs,0,getMinorNumber().length);
        System.arraycopy(getMajorNumber(),0,bs,getMinorNumber().length,getMajorNumber().length);
		return Tool.getLong(bs,0,8);
	}
	public int getLoadBalancePolicy(){
		return getIntValue("LoadBalancePolicy");
	}
    /**
     * Maps the policy code to display text; a code outside 0 to 4 leaves the empty string.
     */
    public String getLBString(){
        String lbString="";
        switch(getLoadBalancePolicy()){
            case DEF_POLICY_FAILOVER:
                lbString="FAIL OVER";
                break;
            case DEF_POLICY_MINI_QUEUE:
                lbString="MINI QUEUE";
                break;
            case DEF_POLICY_ROUND_ROBIN:
                lbString="ROUND ROBIN";
                break;
            case DEF_POLICY_VENDOR:
                lbString="MINI QUEUE";
                break;
            case DEF_POLICY_UNKNOW:
                lbString="UNKNOWN";
                break;
        }
        return lbString;
    }
	public int getDevFailedCount(){
		return getIntValue("DeviceFailedCount");
	}
	public int getDevDeviceCount(){
		return getIntValue("DeviceCount");
	}
	/**
	 * Shifting right by 20 divides by 2^20, giving whole MiB rounded down; for example, 3221225472
	 * bytes gives 3072.
	 */
	public long getDevSize(){
		return getLongValue("DeviceSize")>>20;
	}
	/**
	 * With a 22-character serial number, characters 14 to 21 are the drive number in hex, so
	 * "...0000001A" at the end gives 26; otherwise characters 6 to 13 are used.
	 */
	public int getLunLDId(){
		int ldId;
		if(supportSnapshot())
			ldId = Integer.valueOf(getLunSN().substring(14,22),16);
		else
			ldId = Integer.valueOf(getLunSN().substring(6,14),16);
		return ldId;
	}
	/**
	 * In the 22-character form the partition index is eight hex characters at 6 to 13; otherwise
	 * it is the two characters at 14 and 15.
	 */
	public int getLunPartIdx(){
		int pIdx;
		if(supportSnapshot())
			pIdx = Integer.valueOf(getLunSN().substring(6,14),16);
		else
			pIdx = Integer.valueOf(getLunSN().substring(14,16),16);
		return pIdx;
	}
	public int getLunUid(){
		return Integer.valueOf(getLunSN().substring(0,6),16);
	}
	/**
	 * A serial number of exactly 22 characters selects the slice layout used by getLunLDId and
	 * getLunPartIdx.
	 */
	public boolean supportSnapshot(){
		return (getLunSN().length()==22);
	}
	public void insertLUN(EonPathLun lun){
		LUNs.add(lun);
	}
	public void clearLUNs(){
		LUNs.clear();
	}
	/**
	 * Counts bytes from the field's offset up to the first zero byte or its maximum length, and
	 * cuts the field's string value to that count, so trailing padding is dropped.
	 */
	public String getLunSN(){
		String retStr="";
		int keyIndex = getKeyIndex("LunSerialNumber");
		int pos = values[keyIndex][0];
		int maxLen = values[keyIndex][1];
		int actualLen = 0;
		for(int i=1;i<=maxLen;i++){
			if(Tool.getInt(source,pos++,1)==0)
				break;
			actualLen = i;
		}
		retStr=String.valueOf(getStringValue("LunSerialNumber")).substring(0,actualLen);
		return retStr;

	}
	/**
	 * Trims the name at the first zero byte as getLunSN does, then replaces each "PhysicalDrive"
	 * with "MPDevice".
	 */
	public String getDevName(){
		String devName="";
		int keyIndex = getKeyIndex("DeviceName");
		int pos = values[keyIndex][0];
		int maxLen = values[keyIndex][1];
		int actualLen = 0;
		for(int i=1;i<=maxLen;i++){
			if(Tool.getInt(source,pos++,1)==0)
				break;
			actualLen = i;
		}
		devName=String.valueOf(getStringValue("DeviceName")).substring(0,actualLen);
		if(devName.contains("PhysicalDrive"))
			devName=devName.replace("PhysicalDrive","MPDevice");
		return devName;
	}
	public String toString(){
		return "Multipath Device S/N: 0x"+getLunSN()+", Device Name "+getDevName();

    }


}

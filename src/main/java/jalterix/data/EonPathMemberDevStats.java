/*
 * Wraps a raw byte record of per-device I/O statistics as an EIObject with type code 553 and reads
 * its named fields through the base class's getters; the text form shows only the read and write
 * byte totals.
 */
package jalterix.data;

import jalterix.Agent;

public class EonPathMemberDevStats extends EIObject {
	public EonPathMemberDevStats(byte[] source,Agent agent) {
		super(source,553,"eonpathMemberDevStats.def",agent);
	}
	public int getMajorNumber(){
		return getIntValue("DeviceMajorNumber");
	}
	public int getMinorNumber(){
		return getIntValue("DeviceMinorNumber");
	}
	public int getRequestsCount(){
		return getIntValue("RequestsCount");
	}
	public long getReadBytes() {
		return getLongValue("ReadBytes");
	}
	public long getWriteBytes() {
		return getLongValue("WriteBytes");
	}
	public String toString(){
		return "getReadBytes "+getReadBytes()+", getWriteBytes "+getWriteBytes();
	}
}

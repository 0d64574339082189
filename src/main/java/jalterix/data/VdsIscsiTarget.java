/*
 * Wraps an iSCSI target record: the constructor takes 16 bytes from offset 4 as the ID and reads
 * the iSCSI name and friendly name from offset/length pairs stored in the record.
 */
package jalterix.data;

import jalterix.vds.VdsSystem;

public class VdsIscsiTarget extends EIObject{
	
	private byte[] id = new byte[16];
	private String IscsiName = null;
	private String friendlyName = null;
	
	public VdsIscsiTarget(byte[] result,VdsSystem vds){
		super(result,105, "vdsIscsiTarget.def",vds);
		id=getByteValue(4,16);
		IscsiName = getStringValue(this.getIntValue("IscsiNameOffset"),this.getIntValue("IscsiNameLength"));
		friendlyName = getStringValue(this.getIntValue("FriendlyNameOffset"),this.getIntValue("FriendlyNameLength"));
	}
	public byte[] getID(){
		return id;
	}
	public String getIscsiName(){
		return IscsiName;
	}
	public String getFriendlyName(){
		return friendlyName;
	}
}

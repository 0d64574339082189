/*
 * Wraps an iSCSI portal group record, taking its ID from the first 16 bytes.
 */
package jalterix.data;

import jalterix.vds.VdsSystem;

public class VdsIscsiPortalGroup extends EIObject{
	
	byte[] id = getByteValue(0,16);
	
	public VdsIscsiPortalGroup(byte[] result,VdsSystem vds){
		super(result,107, "vdsIscsiPortalGroup.def",vds);
	}
	
	public byte[] getID(){
		return id;
	}
}

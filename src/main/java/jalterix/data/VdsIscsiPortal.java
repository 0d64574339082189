/*
 * Wraps an iSCSI portal record and exposes 16 bytes from offset 4 as its ID.
 */
package jalterix.data;

import jalterix.vds.VdsSystem;

public class VdsIscsiPortal extends EIObject{
	
	private byte[] id = getByteValue(4, 16);
	
	public VdsIscsiPortal(byte[] result, VdsSystem vds){
		super(result,106, "vdsIscsiPortal.def",vds);
	}
	
	public byte[] getID(){
		return id;
	}
	
    
}

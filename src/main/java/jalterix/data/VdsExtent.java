/*
 * Wraps one extent record: bytes 0 to 15 identify the drive and bytes 16 to 31 the LUN it belongs
 * to, while size and use are read on demand. Two extents are equal when both IDs match.
 */
package jalterix.data;

import jalterix.vds.VdsSystem;
import jalterix.vds.VdsTool;

import java.util.Vector;

@SuppressWarnings({ "rawtypes", "unused" })
public class VdsExtent extends EIObject{
	
	public static int VDS_EXTENT_SIZE = 44;
	byte[] lunId = new byte[16];
	byte[] driveId = new byte[16];
	public int index;
	public VdsDrive drive;
	public VdsLunPlex plex;
	
	public VdsExtent(byte[] result,VdsSystem vds,VdsDrive drive,int i){
		super(result,95, "vdsExtent.def",vds);
		this.index = i;
		this.drive = drive;
		System.arraycopy(result,0,driveId,0,driveId.length);
		System.arraycopy(result,16,lunId,0,lunId.length);
	}
	
	public byte[] getLunID(){
		return lunId;
	}
	
	public byte[] getDriveID(){
		return driveId;
	}
	
	public long getSize() {
		return getLongValue("size");
	}
	public boolean isUsed() {
		// Only the value 1 counts as used; any other value reads as unused.
		return (getIntValue("Used")==1);
	}
	
	public boolean equals(Object other){
		// Throws ClassCastException for an argument that is not a VdsExtent.
		VdsExtent e = (VdsExtent)other;
		return (VdsTool.equalsUID(e.getLunID(), this.getLunID()) && 
				VdsTool.equalsUID(e.getDriveID(), this.getDriveID()));
	}
	
	public Vector toTableVector(){
		Vector rowData = new Vector();
		rowData.add(new Long(getSize()>>20));
		rowData.add(new Boolean(isUsed()));
    	return rowData;
    }
	
    public String toString(){
    	return "Extent";
    }
 
}

/*
 * Wraps one raw drive record. The constructor copies out a 16-byte ID, the name strings and the
 * size, and status, flag, health, bus and slot are read later through the inherited named-field
 * getters. The extents list links the drive to its VdsExtent objects, and hasFreeExtent and the
 * LUN queries (hasLun, getLunIds, isLunMember, getExtentOfLun) see only what has been added to
 * that list. The table-vector methods turn the same values into display rows.
 */
package jalterix.data;

import jalterix.vds.VdsSystem;
import jalterix.vds.VdsTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import tool.Tool;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class VdsDrive extends EIObject{
	
	// Bit tested against the flag field; isHotSpare, getFlagString and the three flag-name helpers
	// all use this single bit.
	public static final int VDS_DRF_HOTSPARE = 0x00000001;
	
	public static final int VDS_DRS_UNKNOWN = 0;
	public static final int VDS_DRS_ONLINE = 1;
	public static final int VDS_DRS_NOT_READY = 2;
	public static final int VDS_DRS_OFFLINE= 4;
	public static final int VDS_DRS_FAILED= 5;
	
	byte[] id = new byte[16];
	String friendlyName;
	String identification;
	long size;
	// Holds VdsExtent objects, since every loop casts to that type; while it is empty the queries
	// below return false, null or an empty array.
	public ArrayList extents = new ArrayList();
	public int index;
	public int diskDirection;
	public int color;
	public boolean selected = false;
	public boolean isMap = false; //VdsDrive 顯示在 disk 或 map 的.
	
	public VdsDrive(byte[] result,VdsSystem vds,int index){
		super(result,93, "vdsDrive.def",vds);
		this.index = index;
		System.arraycopy(result,0x04,id,0,id.length);
		// Offset and length are themselves fields of the record; the bytes are decoded with the
		// platform default charset.
		friendlyName = new String(this.getByteValue(this.getIntValue("FriendlyNameOffset"),this.getIntValue("FriendlyNameLength")));
		identification = new String(this.getByteValue(this.getIntValue("IdentificationOffset"),this.getIntValue("IdentificationLength")));
		// Size comes from 8 bytes at 0x14; the table rows shift it right by 20, so 1073741824
		// shows as 1024.
		this.size = Tool.getLong(result, 0x14, 8);
		
	}
	
	//no MS VDS Drive 的初始顯示用
	public VdsDrive(VdsSystem vds,int index){
		// Uses a zero-filled 48-byte buffer, so the ID stays all zero and name, identification and
		// size are set directly instead of parsed.
		super(new byte[48],93, "vdsDrive.def",vds);
		this.index = index;
		friendlyName = "Empty Drive";
		identification = "Empty";
		this.size = 0L;
	}
	
	public byte[] getID(){
		return id;
	}
	
	public String getName(){
		return friendlyName;
	}
	
	public String getIdentification(){
		return identification;
	}

	public long getSize() {
		return size;
	}
	
	// Collapses status to two values: 0 only for ONLINE, and 1 for every other listed code and,
	// through the initial value, for any unlisted one.
	public int getViewStatus() {
		int status = 1;
		switch(this.getStatus()) {
		case VDS_DRS_UNKNOWN:
		case VDS_DRS_FAILED:
		case VDS_DRS_NOT_READY:
		case VDS_DRS_OFFLINE:
			status = 1;
			break;
		case VDS_DRS_ONLINE:
			status = 0;
			break;
		}
		return status;
	}

	public int getStatus() {
		return this.getIntValue("status");
	}
	
	public boolean isHotSpare(){
		if((getFlag() & VDS_DRF_HOTSPARE)>0)return true;
		return false;
	}
	
	public String getStatusString() {
		String status = "Unknown";
		switch(this.getStatus()) {
		case 0: status = "Unknown";break;
		case 1: status = "Online";break;
		case 2: status = "Not Ready";break;
		case 4: status = "Offline";break;
		case 5: status = "Failed";break;
		default: break;
		}
		return status;
	}
	public int getFlag() {
		return this.getIntValue("flag");
	}
	public String getFlagString() {
		StringBuffer fs = new StringBuffer();
		int flag = this.getFlag();
		if((flag&VDS_DRF_HOTSPARE)>0)fs.append("HOTSPARE,");
		// Turns the trailing comma into a space, so flag 0x1 gives "HOTSPARE " and flag 0 gives an
		// empty string.
		if(fs.length() > 0) fs.setCharAt(fs.length()-1, ' ');
		return fs.toString();
	}
	
	public int getBusNumber() {
		return getIntValue("InternalBusNumber");
	}
	
	public int getSlotNumber() {
		return getIntValue("SlotNumber");
	}
	
	public int getHealth() {
		return getIntValue("Health");
	}
	
	public String getHealthString() {
		return VdsTool.getHealthString(getHealth());
	}
	
	// Asks the VdsSystem to fill this drive's extents; any exception is only printed, so the
	// caller gets no signal and extents keeps whatever it held.
	public void setExtents(){
		try {
			vds.setDriveExtent(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 此drive 是否有 Free Extent,供Lun Create Extent 用
	 * 
	 * @return true:有 Free Extent,false:無
	 */
	
	public boolean hasFreeExtent(){
		boolean flag = false;
		Iterator iter = extents.iterator();
		while (iter.hasNext()){
			VdsExtent extent = (VdsExtent)iter.next();
			if(extent.getSize()>0 && extent.isUsed()==false){
				return true;
			}
		}
		return flag;
	}
	
	/**
	 * 此drive 是否有 lun
	 * 
	 * @return true:有 lun,false:無
	 */
	
	public boolean hasLun(){
		boolean flag = false;
		Iterator iter = extents.iterator();
		while (iter.hasNext()){
			VdsExtent extent = (VdsExtent)iter.next();
			for (int i=0;i < 16; i++){
				if(extent.getLunID()[i]!=0){
 					return true;
				}
			}
		}
		return flag;
	}
	
	public byte[][] getLunIds(){
		ArrayList tmp = new ArrayList();
		Iterator iter = extents.iterator();
		while (iter.hasNext()){
			VdsExtent extent = (VdsExtent)iter.next();
			byte[] lid = extent.getLunID();
			// Extents whose ID VdsTool.isNullGUID accepts are dropped; two extents on one LUN add
			// that LUN's ID twice.
			if(VdsTool.isNullGUID(lid)==false)tmp.add(lid);
		}
		byte[][] id = new byte[tmp.size()][16];
		// toArray fills the outer array with the extents' own ID arrays, replacing the
		// preallocated inner ones, so callers share those arrays.
		tmp.toArray(id);
		return id;
	}
	
	public boolean isLunMember(byte[] lunid){
		Iterator iter = extents.iterator();
		while (iter.hasNext()){
			VdsExtent extent = (VdsExtent)iter.next();
			byte[] lid = extent.getLunID();
			if(VdsTool.equalsUID(lid,lunid))return true;
		}
		return false;
	}
	
	public VdsExtent getExtentOfLun(byte[] lunId){
		VdsExtent extent = null;
		Iterator iter = extents.iterator();
		while (iter.hasNext()){
			VdsExtent current = (VdsExtent)iter.next();
			if(VdsTool.equalsUID(current.getLunID(),lunId)){
				extent = current;
				break;
			}
		}
		return extent;
	}
	
	public Vector toTableVector(){
		Vector rowData = new Vector();
		rowData.add(new Integer(index));
		rowData.add(getName());
		rowData.add(new Integer(getSlotNumber()));
		rowData.add(new Long(getSize()>>20));
		rowData.add(getStatusString());
		rowData.add(getHealthString());
		rowData.add(getFlagString());
    	return rowData;
    }
	
	public Vector toTableVector2(){
		Vector rowData = new Vector();
		rowData.add(new Integer(index));
		rowData.add(new Long(getSize()>>20));
		rowData.add(getStatusString());
    	return rowData;
    }
	
	public Vector toTableVector3(){
		Vector rowData = new Vector();
		rowData.add(new Integer(index));
		rowData.add(new Long(getSize()>>20));
    	return rowData;
    }
	
	public Vector getAvailableFlag(){
		Vector tmp = new Vector();
		tmp.add("VDS_DRF_HOTSPARE");
		return tmp;
	}
	
	public Vector getFlagStringByValue(int flag){
		Vector tmp = new Vector();
		if((flag & VDS_DRF_HOTSPARE)>0) tmp.add("VDS_DRF_HOTSPARE");
		return tmp;
	}
	
	// Only the exact name VDS_DRF_HOTSPARE maps to 1; any other string gives 0, and a null
	// argument throws NullPointerException.
	public int getFlagValueByString(String flag){
		int tmp = 0;
		if(flag.equals("VDS_DRF_HOTSPARE")) tmp =  VDS_DRF_HOTSPARE ;
		return tmp;
	}
    
    public String toString(){
    	return "Drive "+index;
    }
    
}

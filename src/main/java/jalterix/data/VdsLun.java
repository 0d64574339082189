/*
 * Wraps one LUN record from the agent. The constructor copies out the ID, friendly name,
 * identification and unmasking list, while size, status, flag, type, health and transition state
 * are read on demand by field name. The plexs list holds VdsLunPlex objects that getLunPlex
 * searches by index, and hint, drives and the map label and position fields are public and not set
 * in this class. The cached unmask string is replaced only after VdsSystem.setLunMask returns
 * without an exception.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.vds.VdsException;
import jalterix.vds.VdsSystem;
import jalterix.vds.VdsTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;

@SuppressWarnings({ "rawtypes", "unused","serial" })
public class VdsLun extends EIObject {
	
	// Codes 0 to 3 and 10 to 14 are the only ones the two type-string methods name.
	public static final int VDS_LT_UNKNOWN = 0;
 	public static final int VDS_LT_DEFAULT = 1;
    public static final int VDS_LT_FAULT_TOLERANT = 2;
    public static final int VDS_LT_NON_FAULT_TOLERANT = 3;
    
    public static final int VDS_LT_SIMPLE = 10;
    public static final int VDS_LT_SPAN = 11;
    public static final int VDS_LT_STRIPE = 12;
    public static final int VDS_LT_MIRROR = 13;
    public static final int VDS_LT_PARITY = 14;
    
    
    // Same values as the drive status codes; 3 has no name.
    public static final int VDS_LS_UNKNOWN = 0;
    public static final int VDS_LS_ONLINE = 1;
    public static final int VDS_LS_NOT_READY = 2;
    public static final int VDS_LS_OFFLINE = 4;
    public static final int VDS_LS_FAILED = 5;
	
    // Bits of the flag field, each turned into a name by getFlagString.
    public static final int VDS_LF_LBN_REMAP_ENABLED = 0x00000001;
    public static final int VDS_LF_READ_BACK_VERIFY_ENABLED = 0x00000002;
    public static final int VDS_LF_WRITE_THROUGH_CACHING_ENABLED = 0x00000004;
    public static final int VDS_LF_HARDWARE_CHECKSUM_ENABLED = 0x00000008;
    
	byte[] id = new byte[16];
	String friendlyName;
	String identification;
	
	public int index;
	
	public VdsHint hint;
	// Holds VdsLunPlex objects; getLunPlex casts each element to that type.
	public ArrayList plexs = new ArrayList();
	public ArrayList drives = new ArrayList();
	
	String unMaskString;
	public JLabel mapIcon = null;
	public JLabel mapLabel = null;
	public int rectX = -1;
	public int rectY = -1;
	
	public VdsLun(byte[] datas,VdsSystem vds, int index){
		super(datas,94, "vdsLun.def",vds);
		this.index = index;
		// The ID is bytes 4 to 19 of the record; the three strings below come from offset/length
		// fields and are decoded with the platform default charset.
		System.arraycopy(datas,4,id,0,id.length);
		friendlyName = new String(this.getByteValue(this.getIntValue("FriendlyNameOffset"),this.getIntValue("FriendlyNameLength")));
		identification = new String(this.getByteValue(this.getIntValue("IdentificationOffset"),this.getIntValue("IdentificationLength")));
		unMaskString = new String(this.getByteValue(this.getIntValue("UnmaskingListOffset"),this.getIntValue("UnmaskingListLength")));
	}
	
	public byte[] getID(){
		return id;
	}
	public String getUnmaskString() {
		return unMaskString;
	}
		
	public String getName(){
		return friendlyName;
	}
	
	public String getIdentification(){
		return identification;
	}

	public long getSize() {
		return this.getLongValue("LUNSize");
	}		

	// Linear search for the first plex whose index equals i; returns null if none matches or the
	// list is empty.
	public VdsLunPlex getLunPlex(int i){
		VdsLunPlex lp = null;
		Iterator iter = plexs.iterator();
		while (iter.hasNext()){
			VdsLunPlex current = (VdsLunPlex)iter.next();
			if(current.index == i){
				lp = current;
				break;
			}
		}
		return lp;
	}
	
	public int getStatus() {
		return this.getIntValue("status");
	}
	
	// Codes other than 0, 1, 2, 4 and 5 keep "Unknown".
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
		if((flag&VDS_LF_LBN_REMAP_ENABLED)>0)fs.append("LBN_REMAP_ENABLED,");
		if((flag&VDS_LF_READ_BACK_VERIFY_ENABLED)>0)fs.append("READ_BACK_VERIFY_ENABLED,");
		if((flag&VDS_LF_WRITE_THROUGH_CACHING_ENABLED)>0)fs.append("WRITE_THROUGH_CACHING_ENABLED,");
		if((flag&VDS_LF_HARDWARE_CHECKSUM_ENABLED)>0)fs.append("HARDWARE_CHECKSUM_ENABLED,");
		// Replaces the last comma with a space: flag 0x5 gives
		// "LBN_REMAP_ENABLED,WRITE_THROUGH_CACHING_ENABLED " and flag 0 gives an empty string.
		if(fs.length() > 0)fs.setCharAt(fs.length()-1, ' ');
		return fs.toString();
	}
	
	public int getType(){
		return this.getIntValue("type");
	}
	
	public int getTransitionState(){
		return this.getIntValue("TransitionState");
	}
	
	public String getTransitionStateString(){
		return VdsTool.getTransitionString(this.getTransitionState());
	}
	
	public int getRebuildPriority() {
		return this.getIntValue("RebuildPriority");
	}
	
	public int getHealth() {
		return getIntValue("Health");
	}
	
	public String getHealthString() {
		return VdsTool.getHealthString(getHealth());
	}
	
	// Returns the constant's name; an unlisted code keeps "VDS_LT_UNKNOWN".
	public String getTypeString(){
		String status = "VDS_LT_UNKNOWN";
		switch(this.getType()){
		case VDS_LT_UNKNOWN: status = "VDS_LT_UNKNOWN";break;
		case VDS_LT_DEFAULT: status = "VDS_LT_DEFAULT";break;
		case VDS_LT_FAULT_TOLERANT: status = "VDS_LT_FAULT_TOLERANT";break;
		case VDS_LT_NON_FAULT_TOLERANT: status = "VDS_LT_NON_FAULT_TOLERANT";break;
		case VDS_LT_SIMPLE: status = "VDS_LT_SIMPLE";break;
		case VDS_LT_SPAN: status = "VDS_LT_SPAN";break;
		case VDS_LT_STRIPE: status = "VDS_LT_STRIPE";break;
		case VDS_LT_MIRROR: status = "VDS_LT_MIRROR";break;
		case VDS_LT_PARITY: status = "VDS_LT_PARITY";break;
		}
		return status;
	}
	
	// Display label used by toTableVector; code 0 and any unlisted code give "Unknown", and
	// FAULT_TOLERANT shows as "Tolerant".
	public String getTypeString2(){
		String status = "Unknown";
		switch(this.getType()){
		case VDS_LT_DEFAULT: status = "Default";break;
		case VDS_LT_FAULT_TOLERANT: status = "Tolerant";break;
		case VDS_LT_NON_FAULT_TOLERANT: status = "Non Fault Tolerant";break;
		case VDS_LT_SIMPLE: status = "Simple";break;
		case VDS_LT_SPAN: status = "Span";break;
		case VDS_LT_STRIPE: status = "Stripe";break;
		case VDS_LT_MIRROR: status = "Mirror";break;
		case VDS_LT_PARITY: status = "Parity";break;
		}
		return status;
	}
	
	// Columns are index, name, size >> 20 (2147483648 shows as 2048), status, health, flag text,
	// type label and transition state.
	public Vector toTableVector(){
		Vector rowData = new Vector();
		rowData.add(new Integer(index));
    	rowData.add(friendlyName);
    	rowData.add(new Long(getSize()>>20));
    	rowData.add(getStatusString());
    	rowData.add(getHealthString());
    	rowData.add(getFlagString());
    	rowData.add(getTypeString2());
    	rowData.add(getTransitionStateString());
    	return rowData;
    }
    
    public String toString(){
    	return "Lun "+index;
    }

	// The cached string changes only when the agent call succeeds; agent and VDS errors are
	// rethrown as unchecked exceptions, so the caller can tell the change failed.
	public void setUnMaskString(String unmask){
		try{
			String unMask = unmask;
			vds.setLunMask(this,unMask);
			this.unMaskString = unmask;
		}catch(AgentException e){
			throw new RuntimeException(e);
		}catch(VdsException e){
			throw new RuntimeException(e);
		}
	}
}

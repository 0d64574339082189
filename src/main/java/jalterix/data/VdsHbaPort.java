/*
 * Wraps one host HBA port record and keeps its first 16 bytes as the ID. The status, speed and
 * type codes and the WWNN/WWPN fields become display strings, which toString and toTableVector
 * assemble.
 */
package jalterix.data;

import jalterix.vds.VdsHostSystem;

import java.util.Vector;

public class VdsHbaPort extends EIObject{
	
    static final int VDS_HPT_UNKNOWN = 1;
    static final int VDS_HPT_OTHER = 2;
    static final int VDS_HPT_NOTPRESENT = 3;
    static final int VDS_HPT_NPORT = 5;
    static final int VDS_HPT_NLPORT = 6;
    static final int VDS_HPT_FLPORT = 7;
    static final int VDS_HPT_FPORT = 8;
    static final int VDS_HPT_EPORT = 9;
    static final int VDS_HPT_GPORT = 10;
    static final int VDS_HPT_LPORT = 20;
    static final int VDS_HPT_PTP = 21;
    static final int VDS_HPS_UNKNOWN = 1;
    static final int VDS_HPS_ONLINE = 2;
    static final int VDS_HPS_OFFLINE = 3;
    static final int VDS_HPS_BYPASSED = 4;
    static final int VDS_HPS_DIAGNOSTICS = 5;
    static final int VDS_HPS_LINKDOWN = 6;
    static final int VDS_HPS_ERROR = 7;
    static final int VDS_HPS_LOOPBACK = 8;
    /**
     * Speed codes are matched as whole values in getSpeed, not tested bit by bit.
     */
    static final int VDS_HSF_UNKNOWN = 0x0;
    static final int VDS_HSF_1GBIT = 0x1;
    static final int VDS_HSF_2GBIT = 0x2;
    static final int VDS_HSF_10GBIT = 0x4;
    static final int VDS_HSF_4GBIT = 0x8;
    static final int VDS_HSF_NOT_NEGOTIATED = 0x8000;
	
	byte[] id = new byte[16];
	public int index;
	
	public VdsHbaPort(byte[] result,VdsHostSystem vds,int i){
		super(result,109, "vdsHbaPort.def",vds);
		this.index = i;
		System.arraycopy(result,0,id,0,id.length);
	}
	
	public byte[] getID(){
		return id;
	}
	
	public String getStatus(){
		String status = "Unknown";
		// A code with no case, such as 0, leaves "Unknown".
		switch(getIntValue("status")){
		case VDS_HPS_UNKNOWN: status = "Unknown";break;
		case VDS_HPS_ONLINE: status = "On Line";break;
		case VDS_HPS_OFFLINE: status = "Off Line";break;
		case VDS_HPS_BYPASSED: status = "Bypassed";break;
		case VDS_HPS_DIAGNOSTICS: status = "Diagnostics";break;
		case VDS_HPS_LINKDOWN: status = "Link Down";break;
		case VDS_HPS_ERROR: status = "Error";break;
		case VDS_HPS_LOOPBACK: status = "Loopback";break;
		}
		return status;
	}
	
	public String getSpeed(){
		String status = "Unknown";
		// Matched by exact value: a combined mask such as 0x3 hits no case and returns "Unknown".
		switch(getIntValue("speed")){
		case VDS_HSF_UNKNOWN: status = "Unknown";break;
		case VDS_HSF_1GBIT: status = "1 Gb";break;
		case VDS_HSF_2GBIT: status = "2 Gb";break;
		case VDS_HSF_10GBIT: status = "10 Gb";break;
		case VDS_HSF_4GBIT: status = "4 Gb";break;
		case VDS_HSF_NOT_NEGOTIATED: status = "Not Negotiated";break;
		}
		return status;
	}
	
	public String getType(){
		String status = "Unknown";
		// Codes with no case, such as 4 or 11, return "Unknown".
		switch(getIntValue("type")){
		case VDS_HPT_UNKNOWN: status = "Unknown";break;
		case VDS_HPT_OTHER: status = "Other";break;
		case VDS_HPT_NOTPRESENT: status = "Not Present";break;
		case VDS_HPT_NPORT: status = "Fabric";break;
		case VDS_HPT_NLPORT: status = "Loop";break;
		case VDS_HPT_FLPORT: status = "Fabric on Loop";break;
		case VDS_HPT_FPORT: status = "Fabric Port";break;
		case VDS_HPT_EPORT: status = "Expansion Port";break;
		case VDS_HPT_GPORT: status = "Generic Port";break;
		case VDS_HPT_LPORT: status = "Private Loop";break;
		case VDS_HPT_PTP: status = "Point-to-Point";break;
		}
		return status;
	}
	
	/**
	 * Raw bytes of the WWNN field, as opposed to the hex text from getWWNN.
	 */
	public byte[] getWWNNByte(){
		return getByteValue("WWNN");
	}
	
	public byte[] getWWPNByte(){
		return getByteValue("WWPN");
	}
	
	public String getWWNN(){
		// Reads the field through getLongValueInBig and prints it in uppercase hex;
		// Long.toHexString treats the value as unsigned and drops leading zeros, so 0xAB prints
		// "AB".
		return Long.toHexString(getLongValueInBig("WWNN",0)).toUpperCase();
	}
	
	public String getWWPN(){
		return Long.toHexString(getLongValueInBig("WWPN",0)).toUpperCase();
	}
	
    public String toString(){
    	return "HostHbaPort "+"WWNN:"+getWWNN() + ", WWPN:" + getWWPN();
    }
    
	/**
	 * Columns are index, WWPN, WWNN, type, status and speed; WWPN comes before WWNN here, the
	 * reverse of toString.
	 */
	public Vector toTableVector(){
		Vector rowData = new Vector();
		rowData.add(new Integer(index));
		rowData.add(getWWPN());
		rowData.add(getWWNN());
		rowData.add(getType());
		rowData.add(getStatus());
		rowData.add(getSpeed());
		return rowData;
	}
    
}

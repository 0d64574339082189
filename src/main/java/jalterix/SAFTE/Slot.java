/*
 * Decodes a drive slot. parseFields reads channel and device ID from DDCIO, and parseStatus adds a
 * 4-byte inserted-device status word. The status methods combine the slot status byte with that
 * word.
 */
package jalterix.SAFTE;

import tool.Tool;

public class Slot extends SAFTEDevice{
	public int channelNum;
	public int deviceID;
	public int curDeviceStatus;
	public Slot( SAFTEDevice dev ){
		super( dev.device, dev.rawData, dev.descriptor, dev.safteUnit);
		parseFields();
	}
	public void parseFields(){
		super.parseFields();
		channelNum = Tool.getInt( DDCIO, 4, 2 );
		deviceID = Tool.getInt( DDCIO, 6, 2 );
	}
	public void parseStatus( byte[] raw ){
		super.parseStatus(raw);
		curDeviceStatus = Tool.getInt( raw, 32, 4 );
	}
	/**
	 * Unlike the base rule, 0x40 (ready for insertion/removal) is not a failure here. 0x04 (not
	 * activated), 0x02 (marked bad) and bit 31 of the device word are failures.
	 */
	public boolean isFail(){

		boolean rc = false;
		if( ((status & 0x80) == 0x80 ) ||
			((status & 0x04) == 0x04 ) ||
			((status & 0x02) == 0x02 ) ||
			((status & 0x01) == 0x01 ) ||
			((curDeviceStatus & (1<<31) ) == (1<<31) ))
			rc = true;
		
		return rc;
	}
	public String getInsertedDeviceStatusString(){
		String status_string = "Status unKnown";
		// The low 3 bits give the array role, and codes 5 to 7 keep the unknown text. Bits 30 and
		// 31 append flags; e.g. 0x80000001 gives a normal member followed by (Device is BAS).
		switch( curDeviceStatus & 0x7 ){
		case 0: status_string = "Device is not a member of any array";	break;
		case 1: status_string = "Device is a normal member of an array"; break;
		case 2: status_string = "Device is being initialized/rebuilt/expanded"; break;
		case 3: status_string = "Device is a local spare of an array"; break;
		case 4: status_string = "Device is a global spare"; break;
		}
		
		if(( curDeviceStatus & (1<<30) ) == (1<<30) )
			status_string += "(Predicted fault on device)";
		if( ( curDeviceStatus & (1<<31) ) == (1<<31) )
			status_string += "(Device is BAS)";
		return status_string;
	}
	public String getStatusString(){
		String status_string = "Status unKnown";
		// Checked in priority order, so an empty slot reports only that, whatever other bits are
		// set.
		if((status & 0x80) == 0x80 ){
			status_string = "Slot is empty";
		}else if((status & 0x40) == 0x40 ){
			status_string =  "Slot is ready for insertion/removal";
		}else if((status & 0x04) == 0x04 ){
			status_string =  "Slot is NOT activated";
		}else if((status & 0x01) == 0x01 ){
			status_string =  "Slot sense circuitry  malfunctioning";
		}else if((status & 0x2) == 0x2 ){
			status_string =  "Device in slot has been marked BAD and is awaiting replacement";
		}else{
			status_string =  "Device in slot has not been marked \"needing replacement\" or a replacement drive has been inserted";
		}
		return status_string;			
	}
	public String getDeviceValueString(){
		return "";
	}
	
	
}

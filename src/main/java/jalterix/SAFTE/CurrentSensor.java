/*
 * Decodes a current sensor. parseFields reads the unit and a level from the DDCIO block, and
 * parseStatus scales the raw reading by that unit, so parseFields (run by the constructor) must
 * come before parseStatus.
 */
package jalterix.SAFTE;

import tool.Tool;

public class CurrentSensor extends SAFTEDevice{
	public int  currentUnit;
	public int level;
	public float curCurLev;
	public CurrentSensor( SAFTEDevice dev ){
		super( dev.device, dev.rawData, dev.descriptor, dev.safteUnit);
		parseFields();
	}
	public void parseFields(){
		super.parseFields();
		currentUnit = Tool.getInt( DDCIO, 4, 4 );
		level = Tool.getInt( DDCIO, 8, 4 );
	}
	/**
	 * The reading is a 4-byte integer at offset 32; e.g. raw 12 with currentUnit 5 gives 60.0.
	 */
	public void parseStatus( byte[] raw ){
		super.parseStatus(raw);
		curCurLev = Tool.getInt( raw, 32, 4 );
		curCurLev *= currentUnit;
	}
	public float getCurrent(){
		return curCurLev == -1f ? 0 : curCurLev;
	}
	public String getStatusString(){
		String status_string = "";	
		if((status & 0x80)==0x80){
			status_string = "Current sensor is NOT present";
		}else if((status & 0x40)==0x40 ){
			status_string = "Current Sensor is NOT Activated";
		}else if((status & 0x01)==0x01 ){
			status_string = "Current Sensor malfunctioning";
		}else{
			// Bits 1–3 hold the range code, and only 0, 3 and 5 have text. For example, status
			// 0x06 gives 3, Over Current Warning; any other code leaves the string empty.
			switch((status>>1) & 0x7){
			case 0x0:
				status_string = "Current within acceptable range";break;
			case 0x3:
				status_string = "Over Current Warning";break;
			case 0x5:
				status_string = "Over Current Limit Exceeded";break;						
			}			
		}
		return status_string;
	}
	
	public String getDeviceValueString(){
		return curCurLev == -1f ? "" : Float.toString(curCurLev);
	}
	
}

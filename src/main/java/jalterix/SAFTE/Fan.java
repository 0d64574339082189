/*
 * Decodes fan elements, which SAFTEDevice.getDevice also builds for LED type codes. parseFields
 * reads the RPM unit and three 2-byte offsets from DDCIO. parseStatus scales the reading only when
 * a unit is set, so with a zero unit the value stays a raw speed step that getStatusString turns
 * into words according to the parent unit's type code. isFail adds a rule for PSU-named fans to
 * the base status bits.
 */
package jalterix.SAFTE;

import tool.Tool;

public class Fan extends SAFTEDevice{
	public int rpmUnit = 0;
	public float rpm = 0;
	int WDO = 0;
	int LDO = 0;
	int FSVVLO = 0;
	public Fan(SAFTEDevice dev) {
		super( dev.device, dev.rawData, dev.descriptor, dev.safteUnit);
		parseFields();
		dataFormatRevMaj = 0;
		dataFormatRevMin = 1;
	}
	public void parseFields(){
		super.parseFields();
		
		rpmUnit = Tool.getInt( DDCIO, 4, 4 );
		WDO = Tool.getInt( DDCIO, 8, 2 );
		LDO = Tool.getInt( DDCIO, 10, 2 );
		FSVVLO = Tool.getInt( DDCIO, 12, 2 );				
	}
	/**
	 * Reads one byte of DDCIO at the offset held in FSVVLO; in the type-3 mapping below it picks
	 * the row, acting as the number of speed steps.
	 */
	int getFanLevel(){
		return Tool.getInt( DDCIO, FSVVLO, 1 );
	}
	public void parseStatus( byte[] raw ){
		super.parseStatus(raw);
		rpm = Tool.getInt( raw, 32, 4 );
		// A zero unit leaves the raw value unscaled; the type-3 and type-4 branches of
		// getStatusString rely on this to read it as a speed step.
		if( rpmUnit !=0 ){
			rpm *= rpmUnit;
		}
	}
	public float getRPM(){
		return rpm <=-1 ? 0 : rpm;
	}
	public String getStatusString(){
		String status_string = "";

		if((status & 0x80) == 0x80) {
			status_string = this.toString()+" is Not Present";
		} else if((status & 0x40) == 0x40){
			status_string = this.toString()+" is OFF";
		} else if((status & 0x01) == 0x01){
			status_string = this.toString()+" malfunctioning";
		}else if(safteUnit.typeCode == 3 && rpmUnit == 0 && DDCIO!=null && DDCIO.length>0){
			int speed = (int)rpm;
			int statusSpeedId = 0;
			switch( getFanLevel() ){
			case 0:
			case 1:
				switch( speed ){
				case 0 : statusSpeedId = 7; break;
				case 1 : statusSpeedId = 8; break;
				}
				break;
			case 2:
				switch( speed ){
				case 0 : statusSpeedId = 0; break;
				case 1 : statusSpeedId = 3; break;
				case 2 : statusSpeedId = 6; break;
				}
				break;
			case 3:
				switch( speed ){
				case 0 : statusSpeedId = 0; break;
				case 1 : statusSpeedId = 1; break;
				case 2 : statusSpeedId = 3; break;
				case 3 : statusSpeedId = 6; break;
				}
				break;
			case 4:
				switch( speed ){
				case 0 : statusSpeedId = 0; break;
				case 1 : statusSpeedId = 1; break;
				case 2 : statusSpeedId = 3; break;
				case 3 : statusSpeedId = 5; break;
				case 4 : statusSpeedId = 6; break;
				}
				break;
			case 5:
				switch( speed ){
				case 0 : statusSpeedId = 0; break;
				case 1 : statusSpeedId = 1; break;
				case 2 : statusSpeedId = 2; break;
				case 3 : statusSpeedId = 3; break;
				case 4 : statusSpeedId = 5; break;
				case 5 : statusSpeedId = 6; break;	
				}
				break;
			case 6:
				switch( speed ){
				case 0 : statusSpeedId = 0; break;
				case 1 : statusSpeedId = 1; break;
				case 2 : statusSpeedId = 2; break;
				case 3 : statusSpeedId = 3; break;
				case 4 : statusSpeedId = 4; break;
				case 5 : statusSpeedId = 5; break;
				case 6 : statusSpeedId = 6; break;
				}
				break;
			}
			String speedString [] = {"lowest","second lowest", "the third lowest", "intermediate", "the third highest", "the second highest", "highest", "low", "high"};
			status_string = this.toString()+" is in "+speedString[statusSpeedId]+" speed";			
		}else if( safteUnit.typeCode == 4 && rpmUnit == 0 
				&& DDCIO!=null && DDCIO.length>0 ){
			// Speed steps 0 to 7 each map to a phrase; any other value leaves the string empty.
			switch( (int)rpm ){
			case 0:
				status_string = this.toString()+" functioning normally"; break;
			case 1:
				status_string = this.toString()+" is in lowest speed"; break;
			case 2:
				status_string = this.toString()+" is in second lowest speed"; break;
			case 3:
				status_string = this.toString()+" is in speed 3"; break;
			case 4:
				status_string = this.toString()+" is in speed 4"; break;
			case 5:
				status_string = this.toString()+" is in speed 5"; break;
			case 6:
				status_string = this.toString()+" is in intermediate speed"; break;
			case 7:
				status_string = this.toString()+" is in highest speed"; break;
			default: break;
			}
		}else if(this.toString().startsWith("PSU") && getDeviceValueString().equals("") && rpm<=0 && rpmUnit > 0 ){
			status_string = this.toString()+" malfunctioning";
		}else{
			status_string = this.toString()+" functioning normally";
		}
		return status_string;
	}
	public String getDeviceValueString(){
		return "";
	}
	public boolean isFail(){
		boolean rc = super.isFail();
		if( rc == true )
			return true;
		// Applies the same PSU rule as the status text, so a non-positive RPM on a unit-scaled PSU
		// fan counts as failed even when the status bits are clear.
		if( !rc && this.toString().startsWith("PSU") && rpm<=0 && rpmUnit > 0)
			return true;
		return false;
	}
}

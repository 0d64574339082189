/*
 * Interprets a battery element's status byte, which SAFTEDevice.parseStatus stores in status: 0x40
 * disabled, 0x80 absent, 0x01 malfunction, 0x02 charging, and bits 2–3 a charge level. The
 * constructor copies the generic descriptor's device, raw data, offset and unit, then parses the
 * common fields.
 */
package jalterix.SAFTE;

public class Battery extends SAFTEDevice{
	public boolean isCharging;
	public Battery( SAFTEDevice dev ){
		super( dev.device, dev.rawData, dev.descriptor, dev.safteUnit);
		parseFields();
	}
	public boolean isEnable(){
		boolean rc = true;
		if((status & 0x40 ) == 0x40 )
			rc = false;
		return rc;
	}
	public boolean isNotPresent(){
		boolean rc = false;
		if((status & 0x80 ) == 0x80 )
			rc = true;
		return rc;			
	}
	public boolean isMalFunctioning(){
		boolean rc = false;
		if((status & 0x01) == 0x01)
			rc = true;
		return rc;
	}
	
	public boolean isCharging(){
		boolean rc = false;
		if(( status & 0x02 ) == 0x02 )
			rc = true;
		return rc;
	}
	/**
	 * Conditions are tested in priority order, so a disabled battery reports only that. The charge
	 * level is read only for a present, working battery; e.g. status 0x0A gives charging ON and
	 * (0x0A>>2)&3 = 2, critically low.
	 */
	public String getStatusString(){
		String status_string = "";
		if(( status & 0x40 ) == 0x40 ){
			status_string = this.toString()+" is disabled";
		}else if((status & 0x80 ) == 0x80 ){
			status_string = this.toString()+" is NOT Present";
		}else if(( status & 0x01) == 0x01){
			status_string = this.toString()+" malfunctioning";
		}else {
			if(( status & 0x02 ) == 0x02 ){
				status_string = this.toString()+" charging ON";
				// The public isCharging field is updated only here, as a side effect of building
				// the string.
				isCharging = true;
			}else{
				status_string = this.toString()+" charging OFF";
				isCharging = false;
			}
			switch( (status>>2) &0x3 ){
			case 0:	status_string += " (battery fully charged)"; break;
			case 1:	status_string += " (battery not fully charged)"; break;
			case 2:	status_string += " (battery charge critically low)"; break;
			case 3:	status_string += " (battery completely drained)"; break;
			}
		}
		return status_string;			
	}
}

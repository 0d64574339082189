/*
 * Presents a generic SAFTE device record as an uninterruptible power supply and turns its status
 * byte into readable text. The presence, on/off and failure bits take priority over the power and
 * battery details.
 */
package jalterix.SAFTE;

public class UPS extends SAFTEDevice{
	
	public UPS(SAFTEDevice device){
		super(device.device, device.rawData, device.descriptor, device.safteUnit);
		this.parseFields();
	}

	@Override
	public String getStatusString() {
		String str = "";
		
		if((status & 0x80) == 0x80){
			str = "UPS is NOT Present";
		}
		else if((status & 0x40) == 0x40){
			str = "UPS is OFF";
		}
		else if((status & 0x01) == 0x01){	//Failure bit
			str = "UPS malfunctioning";
		}
		else{
			if((status & 0x02) == 0x02){
				str += "AC Power present";
			}
			else{
				str += "AC Power is Not present";
			}
			
			// Bits 2-3 give the battery state. For example, status 0x06 yields "AC Power
			// present(battery not fully charged)".
			switch((status >> 2) & 0x03){
			case 0x00:
				str += "(battery fully charged)";
				break;
			case 0x01:
				str += "(battery not fully charged)";
				break;
			case 0x02:
				str += "(battery charge critically low)";
				break;
			case 0x03:
				str += "(battery completely drained)";
				break;
			}
		}
		return str;
	}

}

/*
 * Maps a power supply's status byte to text, testing not present (0x80), then off (0x40), then
 * malfunctioning (0x01), otherwise normal, each prefixed with the device string.
 */
package jalterix.SAFTE;

public class PowerSupply extends SAFTEDevice{

	public PowerSupply(SAFTEDevice dev) {
		super( dev.device, dev.rawData, dev.descriptor, dev.safteUnit);
		parseFields();
	}
	public String getStatusString(){
		String status_string = "";

		if((status & 0x80) == 0x80) {
			status_string = this.toString()+" is Not Present";
		} else if((status & 0x40) == 0x40){
			status_string = this.toString()+" is OFF";
		} else if((status & 0x01) == 0x01){
			status_string = this.toString()+" malfunctioning";
		}else{
			status_string = this.toString()+" functioning normally";
		}
		return status_string;
	}
}

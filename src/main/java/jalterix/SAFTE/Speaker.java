/*
 * Maps a speaker's status byte to text, testing not present (0x80), off (0x40) and malfunctioning
 * (0x01) in that order, otherwise normal.
 */
package jalterix.SAFTE;

public class Speaker extends SAFTEDevice{
	public Speaker(SAFTEDevice rc) {
		super( rc.device, rc.rawData, rc.descriptor, rc.safteUnit );
		parseFields();
	}
	public String getStatusString(){
		String status_string = "";
		if((status & 0x80) == 0x80 ){
			status_string = "Speaker is Not Present";
		}else if((status & 0x40) == 0x40 ){
			status_string =  "Speaker is OFF";
		}else if((status & 0x01) == 0x01 ){
			status_string =  "Speaker malfunctioning";
		}else{
			status_string =  "Speaker functioning normally";
		}
		return status_string;			
	}
}

/*
 * Turns a door element's status byte into text, checking absent (0x80), lock not engaged (0x40),
 * malfunction (0x01) and open (0x02) in that order, else shut.
 */
package jalterix.SAFTE;

public class Door extends SAFTEDevice{
	public Door(SAFTEDevice rc) {
		super( rc.device, rc.rawData, rc.descriptor, rc.safteUnit );
		parseFields();
	}
	public String getStatusString(){
		String status_string = "";
		if((status & 0x80) == 0x80 ){
			status_string = "Door is Not Present";
		}else if((status & 0x40) == 0x40 ){
			status_string =  "Door lock Not engaged";
		}else if((status & 0x01) == 0x01 ){
			status_string =  "Door malfunctioning";
		}else if((status & 0x2) == 0x2 ){
			status_string =  "Door is open";
		}else{
			status_string =  "Door is shut";
		}
		return status_string;			
	}
}

/*
 * Holds one network protocol record. The full constructor stores an ID and index beside the raw
 * data, while the no-arg constructor sets only the definition file and data index. Mode flags
 * carry support in bit 0, enabled in bit 1 and a timeout in bits 16 to 19.
 */
package jalterix.data;

import jalterix.Device;

public class NetworkProtocal extends EIObject{
	String Id = null;
	int index = -1;
	
	public NetworkProtocal(String id, int index, byte[] rawData, Device device){
		super(rawData, 81,"NetworkProtocal.def", device);
		initKeys();
		this.Id = id;
		this.index = index;	
	}
	
	public NetworkProtocal(){
		defFile = "NetworkProtocal.def";
		dataIndex = 81;
		initKeys();
		
	}
	
	
	public String getId(){
		return Id;
	}
	
	public int getIndex(){
		return index;
	}
	
	 public int getMode() {
     
			return getIntValue("ModeFlags");
	}
	 
	 public boolean isSupport(){
		 if((getMode()&0x01) > 0){
				return true;
			}else {
				return false;
			}
	 }
	 
	 public boolean isEnable(){
		 if((getMode()&0x02) >0){
				return true;
			}else {
				return false;
			}
	 }
	 
	 
	 
	public int getPortNumber(){
		
		return getIntValue("PortNumber");
		
	}
	
	public int getTimeoutPeriod(){
		// Mode 0x30003 gives timeout 3, and isSupport and isEnable are both true.
		return (getMode() & 0xf0000) >> 16;
	}
	
	public static final int PROTOCOL_TELNET = 3;
}

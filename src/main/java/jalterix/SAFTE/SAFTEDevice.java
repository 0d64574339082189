/*
 * Holds one element descriptor of a SAFTE unit and serves as the factory for typed elements.
 * getDevice reads the type code and builds the matching subclass, which copies this object's
 * device, raw buffer, offset and unit and parses them; the raw buffer is then dropped. Status and
 * FRU ID responses arrive later through parseStatus and the FruId methods, which subclasses extend
 * to decode their own fields.
 */
package jalterix.SAFTE;

import jalterix.Device;
import jalterix.data.SafteFruId;

import tool.Tool;

public class SAFTEDevice extends Target{
	public byte dataFormatRevMaj = 0;
	public byte dataFormatRevMin = 0;
	public SAFTEUnit safteUnit;
	public int typeCode;
	public String typeString;
	public int capabilities;
	public int attributes;
	public int index;
	public String deviceString;
	public byte[] DDCIO;
	public int status;
	public int FruIdTotalLength = 0;
	public byte FruId[];
	public SafteFruId safteFruId;
	SAFTEDevice rc = null;
	
	public SAFTEDevice( Device dev, byte[] raw, int offset, SAFTEUnit su ){ super(dev,raw,offset); safteUnit = su; }
	/**
	 * Fixed 2-byte fields sit at 22 to 32. The offsets at 42 and 40 point to length-prefixed
	 * blocks counted past the 8-byte header; e.g. an offset of 0x20 puts the length at 40 and the
	 * data from 42.
	 */
	public void parseFields( ){
		typeCode = Tool.getInt(rawData,22,2);
	
	    capabilities = Tool.getInt(rawData,28,2);
	    attributes = Tool.getInt(rawData,30,2);
	    index = Tool.getInt(rawData,32,2);
	    
	    int offset = Tool.getInt(rawData,42,2);
	    int len = Tool.getInt(rawData,8+offset,2);
	    deviceString = new String(rawData, 8+2+offset, len);
	    
	    offset = Tool.getInt(rawData,40,2);
	    len = Tool.getInt(rawData,8+offset,2);
	    
	    DDCIO = new byte[len];
	    System.arraycopy( rawData, 8+2+offset, DDCIO, 0, len );
	}
	
	public boolean isFail(){
		if(((status & 0x80) == 0x80) || 
			((status & 0x40) == 0x40) || 
			((status & 0x01) == 0x01) )
			return true;
		return false;
	}
	
	public String getStatusString(){
		return "define in object";
	}
	public String getDeviceValueString(){
		return "";
	}
	/**
	 * Types 2 and 12 both yield a Fan, 7 and 15 a TempOutOfRangeSignal, and 11, 20 and 21 a
	 * Battery. An unknown code keeps this object, and if its parsing throws
	 * StringIndexOutOfBoundsException, typeString stays unset.
	 */
	public SAFTEDevice getDevice( ){
		typeCode = Tool.getInt(rawData,22,2);
		switch( typeCode ){
		case 1:		rc = new PowerSupply(this); 		rc.typeString = "POWER_SUPPLY"; break; 
		case 2:		rc = new Fan( this ); 				rc.typeString = "FAN"; break; 
		case 3:		rc = new TemperatureSensor(this); 	rc.typeString = "TEMPERATURE_SENSOR"; break; 
		case 4:		rc = new UPS( this ); 				rc.typeString = "UPS"; break;
		case 5:		rc = new VoltageSensor( this );		rc.typeString = "VOLTAGE_SENSOR"; break; 
		case 6:		rc = new CurrentSensor( this ); 	rc.typeString = "CURRENT_SENSOR"; break; 
		case 7:		rc = new TempOutOfRangeSignal( this ); rc.typeString = "TEMPERATURE_OUT_OF_RANGE_FLAG"; break; 
		case 15:	rc = new TempOutOfRangeSignal( this ); rc.typeString = "MIDDLE PLANE"; break; 
		case 8:		rc = new Door( this ); 			rc.typeString = "DOOR"; break;
		case 10:	rc = new Speaker( this );		rc.typeString = "SPEAKER"; break;
		case 12:	rc = new Fan( this );			rc.typeString = "LED"; break;
		case 11: 
		case 20: 
		case 21:	// ups 代號為 4, bb_battery 代號為 11
					rc = new Battery ( this );		rc.typeString = "BB_BATTERY"; break;
		case 17:	rc = new Slot ( this );			rc.typeString = "SLOT"; break;
		default:	rc = this;
					try{ parseFields(); }catch(java.lang.StringIndexOutOfBoundsException e){ break; }
					rc.typeString = "UNKNOWN";
		}
		// The returned object no longer holds the descriptor bytes, so all descriptor fields must
		// be parsed before this point.
		rc.rawData = null;
		return rc;
	}
	public void parseStatus( byte[] raw ){
		// Masking with 0xff keeps the status byte in 0..255, so the 0x80 bit tests work on a
		// non-negative int.
		status = raw[28]&0xff ;
	}

	/**
	 * Copies one FRU ID chunk into FruId at the caller's offset: its 4-byte length is at 20 and
	 * its data at 28. getFruIdTotalLength must have allocated FruId first. The OEM pair below
	 * differs only in using 2-byte lengths.
	 */
	public void parseFruId( byte[] raw, int offset ){
		int len = Tool.getInt( raw, 20, 4 );
		System.arraycopy( raw, 28, FruId, offset, len );
	}
	public void parseFruId_OEM( byte[] raw, int offset ){
		int len = Tool.getInt( raw, 20, 2 );
		System.arraycopy( raw, 28, FruId, offset, len );
	}
	public int getFruIdTotalLength( byte[] raw ){
		int len = Tool.getInt( raw, 16, 4 );
		FruId = new byte[len];
		return len;
	}	
	public int getFruIdTotalLength_OEM( byte[] raw ){
		int len = Tool.getInt( raw, 16, 2 );
		FruId = new byte[len];
		return len;
	}	
	
    public byte[] getFruIdByteArray( ){
    	return FruId;
    }
    public String getFruIdString(){
    	if( FruId != null ){
    		return new String( FruId );	
    	}
    	return "";
	
    }
	public String toString(){ return deviceString; }
    
}

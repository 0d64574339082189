/*
 * Parses the descriptor of a SAFTE unit while the constructor runs. It reads capabilities, an
 * addressing block whose layout depends on the unit's type code, and the length-prefixed vendor,
 * logical unit ID, revision and serial number strings found through offsets at 42 to 52. toString
 * names the unit by that type code.
 */
package jalterix.SAFTE;

import jalterix.Device;

import tool.Tool;

public class SAFTEUnit extends Target{
	
	public int typeCode;
	public String vendor;
	public String logicalUnitIDString;
	public String HWRev;
	public String SWRev;
	public String SN;
	public int capabilities;
	public int attributes;
	
	public int I2CIndex = 0;
	public int SESIndex = 0;
	public int channelNum;
	public int deviceID;
	/**
	 * Stays -1 unless the type code is 1, 3 or 4.
	 */
	public int enclosureID = -1;  
	public int controllerState;

	public SAFTEUnit( Device dev, byte raw[], int offset ){
		super( dev, raw, offset ); 
		parseFields();
	}
	public void parseFields(){
         
        capabilities = Tool.getInt(rawData,24,2);
        attributes = Tool.getInt(rawData,26,2);
        
        int offset = Tool.getInt(rawData,42,2);
        int len = Tool.getInt(rawData,8+offset,2);
        
        // The type code sits 4 bytes into the block pointed to by offset 42, after its 2-byte
        // length and 2 further bytes.
        typeCode = Tool.getInt(rawData,12+offset,2);
        
        if( typeCode == 5 ){
        	len = Tool.getInt(rawData,10+6+offset,2);
        }
        
        if( typeCode == 1 || typeCode == 4 || typeCode == 3 ){
        	// Type 3 stores channel and device ID in 1 byte each, types 1 and 4 in 2 bytes; the
        	// enclosure ID keeps only the low 4 bits of its byte.
        	int size = (typeCode == 3 ) ? 1 : 2;
        	channelNum = Tool.getInt(rawData,10+4+offset,size);
        	deviceID = Tool.getInt(rawData,10+6+offset,size);
        	enclosureID = Tool.getInt(rawData,10+8+offset,1)&0xF;  
        }else if(typeCode ==2){
        	controllerState = Tool.getInt(rawData,10+4+offset,1);
        }

        offset = Tool.getInt(rawData,44,2);
        len = Tool.getInt(rawData,8+offset,2);
        vendor = new String(rawData, 8+2+offset, len);
        
        offset = Tool.getInt(rawData, 46, 2 );
        len = Tool.getInt(rawData, 8+offset, 2 );
        // Only the last space-separated word is kept; e.g. a cleaned text of "LUN ID 7" gives "7".
        String sArr[] = Tool.stripInvalidCharacters( new String( rawData, 8+2+offset, len ) ).split(" ");
        logicalUnitIDString = sArr[ sArr.length-1 ];
        
        offset = Tool.getInt(rawData, 48, 2 );
        len = Tool.getInt(rawData, 8+offset, 2 );
        HWRev = new String( rawData, 8+2+offset, len );
        
        offset = Tool.getInt(rawData, 50, 2 );
        len = Tool.getInt(rawData, 8+offset, 2 );
        SWRev = new String( rawData, 8+2+offset, len );
        
        offset = Tool.getInt( rawData, 52, 2 );
        len = Tool.getInt(rawData, 8+offset, 2 );
        SN = Tool.getHexBytesStringInLittle( rawData,  8+2+offset,  len );
	}
    public void parseStatus( byte[] raw ){ }

	public String toString( ){
		String rc = null;
		switch( typeCode ){
		case 1:
			rc = "SAFTE_MANAGEMENT_DEVICE";
			break;
		case 2:
			rc = "CONTROLLER_PERIPHERAL_DEVICE";
			// Bit 1 of the controller state byte marks a redundant controller.
			if((((controllerState)>>1) & 1)==1){				
				rc += "(Redundant)";
			}
			break;
		case 3:
			rc = "CUSTOMABLE_I2C_PERIPHERAL_DEVICE";
			break;
		case 4:
			rc = "SES_MANAGEMENT_DEVICE";
			break;
		default:
			rc = "VENDOR_DEVICE";
		}
		return rc;
	}
	
}

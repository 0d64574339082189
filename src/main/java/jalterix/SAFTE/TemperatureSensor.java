/*
 * Wraps a generic SAFTE device record as a temperature sensor. It reads a unit factor and eight
 * threshold slots from the DDCIO buffer, and a live reading from each status buffer it is given.
 * Raw integers are converted to degrees Celsius, but a raw -1 is kept as it is. Status bits drive
 * both the text summary and the safe-range check.
 */
package jalterix.SAFTE;

import tool.Tool;

public class TemperatureSensor extends SAFTEDevice{
	public int tempUnit;
	public float temp;
	private float data[];
	
	public TemperatureSensor(SAFTEDevice device) {
		super(device.device, device.rawData, device.descriptor, device.safteUnit);
		// Allocated before parseFields runs, because parseFields writes all eight slots.
		data = new float[8];
		this.parseFields();
		
		dataFormatRevMaj = 0;
		dataFormatRevMin = 1;
	}
	
	public void parseFields(){
		super.parseFields();
		tempUnit = Tool.getInt(DDCIO, 4 , 4);

		// Thresholds are eight 4-byte values starting at byte 12, so they span bytes 12 to 43.
		final int data_offset = 12;

		for(int i = 0;i < 8;i++){
			int value = Tool.getInt(DDCIO, data_offset + i * 4, 4);
			//-1 marks an unavailable threshold and is kept unconverted
			if(value == -1){
				data[i] = (float)value;
				continue;
			}
			// The cast happens before the multiply, so scaling is done in float. For example, raw
			// 300 with unit 1000 gives 300000 / 1000 - 273 = 27.
			data[i] = (float) value * tempUnit;
			data[i] /= 1000;
			data[i] -= 273;
		}
	}
	
	public void parseStatus(byte[] ddcio){
		super.parseStatus(ddcio);
		temp = Tool.getInt(ddcio, 32, 4);
		// Like the thresholds, -1 is kept unconverted so the -1 check in getTemp matches.
		if(temp != -1f){
			temp = temp * tempUnit / 1000f - 273;
		}
	}
	
	public float getTemp(){
		return temp == -1f ? 0 : temp;
	}
	
	public String getStatusString(){
		String str = "";
		if((status & 0x80) == 0x80){
			str = "Temp. sensor is NOT present";
		}
		else if((status & 0x40) == 0x40){
			str = "Temp. Sensor is NOT Activated";
		}
		else if((status & 0x01) == 0x01){	//Failure bit
			str = "Temp. Sensor malfunctioning";
		}
		else{
			
			// Bits 1-3 form a code. Status 0x06 gives code 3, a hot warning, while codes 1, 6 and
			// 7 leave the string empty.
			switch((status >> 1) & 0x07){
			case 0x00:
				str = "Temp. within safe range";
				break;
			case 0x02:
				str = "Cold Temp. Warning";
				break;
			case 0x03:
				str = "Hot Temp. Warning";
				break;
			case 0x04:
				str = "Cold Temp. Limit Exceeded";
				break;
			case 0x05:
				str = "Hot Temp. Limit Exceeded";
				break;
			}
		}
		
		return str;
	}
	
	public boolean isWithinSafeRange(){
		if(this.isFail()){
			return false;
		}
		
		// Presence and activation bits are not checked here; only the failure test and a zero code
		// matter.
		switch ((status >> 1) & 0x07) {
		case 0x00:
			return true;
		default:
			break;
		}
		return false;
	}
	
	public String getDeviceValueString(){
		// Any reading at or below zero, including the -1 marker, yields an empty string.
		return (temp <= 0) ? "" : Float.toString(temp) + " C"; 
	}
	
	public float[] getTemperatureThreshold(){
		// Returns the internal array itself, so writes by the caller change the stored thresholds.
		return data;
	}
	
	public float getMaxLowTemperatureThreshold(){
		return data[0];
	}
	
	public float getMinLowTemperatureThreshold(){
		return data[1];
	}
	
	public float getDefLowTemperatureThreshold(){
		return data[2];
	}
	
	public float getCurLowTemperatureThreshold(){
		return data[3];
	}
	
	public float getMaxHighTemperatureThreshold(){
		return data[4];
	}
	
	public float getMinHighTemperatureThreshold(){
		return data[5];
	}
	
	public float getDefHighTemperatureThreshold(){
		return data[6];
	}
	
	public float getCurHighTemperatureThreshold(){
		return data[7];
	}
	
	/**
	 * Writes the current-low slot, and setMaxTemperatureThreshold writes the current-high slot.
	 * Values are stored as given, with no unit conversion.
	 */
	public void setMinTemperatureThreshold(float min){
		data[3] = min;
	}
	
	public void setMaxTemperatureThreshold(float max){
		data[7] = max;
	}
}

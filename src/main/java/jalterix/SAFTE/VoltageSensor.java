/*
 * Wraps a generic SAFTE device record as a voltage sensor. It reads a unit factor, a level value
 * and eight threshold slots from the DDCIO buffer, and a live reading from each status buffer. Raw
 * integers are multiplied by the unit and divided by 1000 to give volts, but a raw -1 threshold is
 * kept as it is. Status bits drive the text summary and the safe-range check.
 */
package jalterix.SAFTE;

import tool.Tool;

public class VoltageSensor extends SAFTEDevice {
	public int voltageUnit, level;
	public float curVoltage;
	private float data[];
	
	public VoltageSensor(SAFTEDevice device) {
		super(device.device, device.rawData, device.descriptor, device.safteUnit);
		data = new float[8];
		this.parseFields();
	}
	
	public void parseFields() {
		super.parseFields();
		voltageUnit = Tool.getInt(DDCIO, 4 , 4);
		level = Tool.getInt(DDCIO, 8, 4);

		// Thresholds follow the unit and level fields as eight 4-byte values, from byte 16 through
		// 47.
		final int data_offset = 16;
		for(int i = 0;i < 8;i++){
			int value = Tool.getInt(DDCIO, data_offset + i * 4, 4);
			if(value == -1){
				data[i] = (float)value;
				continue;
			}
			// For example, raw 12000 with unit 1 gives 12000 / 1000 = 12.0 V. The multiply happens
			// after the float cast, so it is done in float, not int.
			data[i] = (float) value * voltageUnit;
			data[i] /= 1000;
		}
	}
	
	public void parseStatus(byte[] ddcio){
		super.parseStatus(ddcio);
		curVoltage = Tool.getInt(ddcio, 32, 4);
		// Unlike the thresholds, a raw -1 here is scaled like any other value.
		curVoltage = (float)curVoltage * voltageUnit / 1000;
	}
	
	public float getVoltage(){
		//a stored value of -1 is reported as 0
		return curVoltage == -1 ? 0 : curVoltage;
	}

	@Override
	public String getStatusString() {
		String str = "";
		
		if((status & 0x80) == 0x80){
			str = "Voltage sensor is NOT present";
		}
		else if((status & 0x40) == 0x40){
			str = "Voltage Sensor is NOT Activated";
		}
		else if((status & 0x01) == 0x01){	//Failure bit
			str = "Voltage Sensor malfunctioning";
		}
		else{
			// Status 0x08 gives code 4, low limit exceeded, while codes 1, 6 and 7 leave the
			// string empty.
			switch((status >> 1) & 0x07){
			case 0x00:
				str = "Voltage within acceptable range";
				break;
			case 0x02:
				str = "Low Voltage Warning";
				break;
			case 0x03:
				str = "High Voltage Warning";
				break;
			case 0x04:
				str = "Low Voltage Limit Exceeded";
				break;
			case 0x05:
				str = "High Voltage Limit Exceeded";
				break;
			}
		}
		
		return str;
	}
	
	public boolean isWithinSafeRange(){
		if(this.isFail()){
			return false;
		}
		
		switch ((status >> 1) & 0x07) {
		case 0x00:
			return true;
		default:
			break;
		}
		return false;
	}
	
	public String getDeviceValueString(){
		// Any reading at or below zero gives an empty string.
		return (curVoltage <= 0) ? "" : Float.toString(curVoltage) + " V";
	}
	
	public float[] getVoltageThreshold(){
		// Hands out the internal array, so writes by the caller alter the stored thresholds.
		return data;
	}
	
	public float getMaxLowVoltageThreshold(){
		return data[0];
	}
	
	public float getMinLowVoltageThreshold(){
		return data[1];
	}
	
	public float getDefLowVoltageThreshold(){
		return data[2];
	}
	
	public float getCurLowVoltageThreshold(){
		return data[3];
	}
	
	public float getMaxHighVoltageThreshold(){
		return data[4];
	}
	
	public float getMinHighVoltageThreshold(){
		return data[5];
	}
	
	public float getDefHighVoltageThreshold(){
		return data[6];
	}
	
	public float getCurHighVoltageThreshold(){
		return data[7];
	}
	
	/**
	 * Sets the current-low slot (index 3) directly, with no unit conversion;
	 * setMaxVoltageThreshold sets the current-high slot, index 7.
	 */
	public void setMinVoltageThreshold(float min){
		data[3] = min;
	}
	
	public void setMaxVoltageThreshold(float max){
		data[7] = max;
	}
}

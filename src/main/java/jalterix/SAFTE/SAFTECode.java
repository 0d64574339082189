package jalterix.SAFTE;

/**
 * Names of the SAF-TE element types, indexed by the type code SAFTEDevice.getDevice reads (1 power
 * supply, 2 fan, ... 17 slot, 20 and 21 batteries); 0 is the controller itself. Model definition
 * section headers are matched against these names, and a Led of a type shows its name.
 */
public class SAFTECode {
	/**
	 * Codes 9, 13, 14, 16, 18 and 19 all read UNKNOWN, and 11, 20 and 21 all read BB_BATTERY, so a
	 * name does not lead back to one code. A code above 21 is out of the array's range.
	 */
	public static final String[] SAFTESTRING = {
		"CONTROLLER",
		"POWER_SUPPLY",
		"FAN",
		"TEMPERATURE_SENSOR",
		"UPS",
		"VOLTAGE_SENSOR",
		"CURRENT_SENSOR",
		"TEMPERATURE_OUT_OF_RANGE_FLAG",
		"DOOR",
		"UNKNOWN",
		"SPEAKER",
		"BB_BATTERY",
		"LED",
		"UNKNOWN",
		"UNKNOWN",
		"MIDDLE PLANE",
		"UNKNOWN",
		"SLOT",
		"UNKNOWN",
		"UNKNOWN",
		"BB_BATTERY",
		"BB_BATTERY"
	};
}

/*
 * Builds firmware package version strings from the page19.def layout at index 18, combining major,
 * minor, engineering and internal numbers read through the inherited keyed getters. External and
 * internal packages have parallel fields, and the numeric getters expose the internal package's
 * parts on their own.
 */
package jalterix.data;

import jalterix.Device;

public class PAGE19 extends EIObject {
	public PAGE19(final byte bytes[], Device device) {
		super(bytes, 18, "page19.def", device);
	}

	public PAGE19() {
		defFile = "page19.def";
		dataIndex = 18;
		initKeys();
	}

	public String getExFwVersion() {
		int major = getIntValue("ExternalFirmwarePackageMajorVersion");
		int minor = getIntValue("ExternalFirmwarePackageMinorVersion");
		int eng = getIntValue("ExternalFirmwarePackageEngineeringVersion");
		int fw = getIntValue("ExternalFirmwarePackageFirmwareInternalVersion");
		String sfw = String.valueOf(fw);
		// Pads the internal number to two digits, so 5 becomes "05" and 12 stays "12"; major 1,
		// minor 2, engineering 1 and internal 5 give "1.2A.05".
		if (fw < 10)
			sfw = "0" + sfw;
		return major + "." + minor + (char) (eng + 0x41 - 1) + "." + sfw;
	}

	public String getExFwWithNoInter() {
		int major = getIntValue("ExternalFirmwarePackageMajorVersion");
		int minor = getIntValue("ExternalFirmwarePackageMinorVersion");
		int eng = getIntValue("ExternalFirmwarePackageEngineeringVersion");
		// Same format as getExFwVersion without the trailing internal number, e.g. "1.2A".
		return major + "." + minor + (char) (eng + 0x41 - 1);
	}

	public String getInFwVersion() {
		int major = getIntValue("InternalFirmwarePackageMajorVersion");
		int minor = getIntValue("InternalFirmwarePackageMinorVersion");
		int eng = getIntValue("InternalFirmwarePackageEngineeringVersion");
		int fw = getIntValue("InternalFirmwarePackageFirmwareInternalVersion");
		String sfw = String.valueOf(fw);
		if (fw < 10)
			sfw = "0" + sfw;
		// Same rules for the internal package: engineering 2 gives 'B', and internal 7 gives
		// ".07".
		return major + "." + minor + (char) (eng + 0x41 - 1) + "." + sfw;
	}

	public int getFwVerMin() {
		return getIntValue("InternalFirmwarePackageMinorVersion");
	}

	public int getFwVerMaj() {
		return getIntValue("InternalFirmwarePackageMajorVersion");
	}

	public int getFwVerEng() {
		return getIntValue("InternalFirmwarePackageEngineeringVersion");
	}

}

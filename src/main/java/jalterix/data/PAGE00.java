/*
 * Reads controller identity and version fields out of a byte buffer laid out by the page00.def
 * definition, through the inherited keyed getters, and turns some of them into display strings.
 * The byte-array constructor hands the buffer, index 1 and that definition name to the superclass.
 * The no-argument constructor sets the same two fields itself before initKeys, so the keys exist
 * without any page data.
 */
package jalterix.data;

import jalterix.Device;

import tool.Tool;

public class PAGE00 extends EIObject {
	public PAGE00(final byte bytes[], Device device) {
		super(bytes, 1, "page00.def", device);
		// The returned string is discarded; the call only reads the two spec-version bytes while
		// the object is being built.
		getEISpecVersion();
	}

	public PAGE00() {
		defFile = "page00.def";
		dataIndex = 1;
		initKeys();
	}

	public String getBRVersion() {
		int major = getIntValue("bootrecordmajorversion");
		int minor = getIntValue("bootrecordminorversion");
		int eng = getIntValue("BootrecordEngineeringVersion");
		// The engineering number becomes a letter with 1 as 'A', so major 3, minor 2 and
		// engineering 3 yield "3.2C".
		return major + "." + minor + (char) (eng + 0x41 - 1);
	}

	public String getBoardID() {
		byte b[] = new byte[2];
		// Subtracts 0x150 from HWID, round-trips it through a two-byte buffer and prints it in hex
		// without leading zeros, so HWID 0x162 gives "0x12".
		Tool.setValue(b, getIntValue("HWID") - 0x150, 0, 2);
		return "0x" + Integer.toHexString(Tool.getInt(b, 0, 2));
	}

	public String getCPUType() {
		return getStringValue("cputypestring").trim();
	}

	public int getCacheSize() {
		return getIntValue("cachesize");
	}

	public int getSerialNum() {
		return getIntValue("serialnumber");
	}

	public long getMode() {
		return getLongValue("ModeFlags");
	}

	public int getTotalChannelCount() {
		return getIntValue("TotalChannelCount");
	}

	public int getHostChannelCount() {
		return getIntValue("HostChannelCount");
	}

	public int getDriveChannelCount() {
		return getIntValue("DriveChannelCount");
	}

	public int getECCFun() {
		// Isolates bit 12 of ModeFlags and shifts it down, so the result is 0 or 1.
		return (int) ((getLongValue("ModeFlags") & 0x1000) >> 12);
	}

	public int getMemoryType() {
		return getIntValue("MemoryType");
	}

	public boolean getPOST() {
		// POST is reported as on only when bit 0x40 of this field is set.
		if ((getLongValue("DelayToWaitAfterPowerup") & 0x40) == 0) {
			return false;
		}
		return true;
	}

	public String getEISpecVersion() {
		// Each byte array is rendered as hex text, and the two are joined with a dot.
		String eiSpecMajor = Tool.getHexBytesString(getByteValue("EISpecCompSpecMajorVersion"));
		String eiSpecMinor = Tool.getHexBytesString(getByteValue("EISpecCompSpecMinorVersion"));
		return eiSpecMajor + "." + eiSpecMinor;
	}
}

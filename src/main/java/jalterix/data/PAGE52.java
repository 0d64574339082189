/*
 * Reports current redundant-controller state from the page52.def layout at index 7, plus a
 * configurability block found through an offset field. That block holds four bytes of configurable
 * mode flags at +0, a one-byte count at +4, a two-byte bitmap at +6 and two bytes per supported
 * configuration from +8.
 */
package jalterix.data;

import jalterix.Device;

public class PAGE52 extends EIObject {
	public PAGE52(final byte bytes[], Device device) {
		super(bytes, 7, "page52.def", device);
	}

	public PAGE52() {
		defFile = "page52.def";
		dataIndex = 7;
		initKeys();
	}

	public int getCurrentRedundantConCfg() {
		return getIntValue("CurrentRedundantControllerConfiguration");
	}

	public int getCurrentRedundantConMode() {
		return getIntValue("CurrentRedundantControllerModeFlags");
	}

	public int getCurrentRedundantConRccChannelType() {
		return getIntValue("CurrentRedundantControllerCommunicationChannelType");
	}

	public boolean enableRedundant() {
		int val = getIntValue("CurrentRedundantControllerConfiguration");
		// Redundancy is enabled when the value is nonzero and its low three bits are not all set:
		// 0x0001 gives true, while 0 or 0x0007 give false.
		if ((val != 0) && ((val & 0x0007) != 0x0007)) {
			return true;
		}
		return false;
	}

	public int getNumOfRcc() {
		return getIntValue(getIntValue("OffsettoRedundantControllerConfigurabilityParameterBlock") + 4, 1);
	}

	public int getRccBitmap() {
		return getIntValue(getIntValue("OffsettoRedundantControllerConfigurabilityParameterBlock") + 6, 2);
	}

	public byte[] getSupportRCC() {
		// Two bytes per configuration, so a count of 3 returns 6 bytes.
		return getByteValue(getIntValue("OffsettoRedundantControllerConfigurabilityParameterBlock") + 8,
				2 * getNumOfRcc());
	}

	public boolean getModeConfigurable(int bit) {
		// The block starts with the configurable mode flags (four bytes, as the current ones).
		if ((getIntValue(getIntValue("OffsettoRedundantControllerConfigurabilityParameterBlock"), 4) & bit) > 0) {
			return true;
		}
		return false;
	}

	public boolean isAssignByCtlrRole() {
		// Bit 0x0100 set means assignment is not by controller role.
		if ((getCurrentRedundantConMode() & 0x0100) > 0) {
			return false;
		}
		return true;
	}

	public boolean isAutoAssignLd() {// 1:自動分配
		if ((getCurrentRedundantConMode() & 0x0200) > 0) {
			return true;
		}
		return false;
	}
}

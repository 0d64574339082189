/*
 * Reads rebuild priority limits and settings, write-verify flags, the drive response timeout and
 * mode flags from the page41.def layout at index 5. Each getter returns its field unchanged
 * through the inherited keyed getters.
 */
package jalterix.data;

import jalterix.Device;

public class PAGE41 extends EIObject {
	public PAGE41(final byte bytes[], Device device) {
		super(bytes, 5, "page41.def", device);
	}

	public PAGE41() {
		defFile = "page41.def";
		dataIndex = 5;
		initKeys();
	}

	public long getMode() {
		return getLongValue("ModeFlags");
	}

	public int getMaxRebuildPriIndex() {
		return getIntValue("MaximumSupportedRebuildPriorityIndex");
	}

	public int getMinRebuildPriIndex() {
		return getIntValue("MimimumSupportedRebuildPriorityIndex");
	}

	public int getDefaultRebuildPriIndex() {
		return getIntValue("DefaultRebuildPriorityIndex");
	}

	public int getCurrentRebuildPriIndex() {
		return getIntValue("CurrentRebuildPriorityIndex");
	}

	public int getWriteVeriMode() {
		// This flags field is returned as an int, while the mode flags above come back as a long.
		return getIntValue("Write-VerifyModeFlags");
	}

	public int getMaximumDriveResponseTimeout() {
		return getIntValue("MaximumDriveResponseTimeout");
	}

	public int getAVOptimizationValidOptionDescList() {
		return getIntValue("AVOptimizationValidOptionDescList");
	}
}

/*
 * Reads cache block counts and mode flags from the page31.def layout at index 4 through the
 * inherited keyed getters, with no further decoding.
 */
package jalterix.data;

import jalterix.Device;

public class PAGE31 extends EIObject {
	public PAGE31(final byte bytes[], Device device) {
		super(bytes, 4, "page31.def", device);
	}

	public PAGE31() {
		defFile = "page31.def";
		dataIndex = 4;
		initKeys();
	}

	public int getDirtyCacheBlock() {
		return getIntValue("numberofdirtycacheblocks");
	}

	public int getTotalCacheBlock() {
		return getIntValue("totalnumberofcacheblocks");
	}

	public long getMode() {
		return getLongValue("modeflags");
	}
}

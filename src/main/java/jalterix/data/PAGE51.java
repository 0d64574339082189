/*
 * Reads redundant-controller configuration, event-trigger enables and forced-shutdown conditions
 * from the page51.def layout at index 6.
 */
package jalterix.data;

import jalterix.Device;

public class PAGE51 extends EIObject {
	public PAGE51(final byte bytes[], Device device) {
		super(bytes, 6, "page51.def", device);
	}

	public PAGE51() {
		defFile = "page51.def";
		dataIndex = 6;
		initKeys();
	}

	public int getRControllerConfig() {
		return getIntValue("RedundantControllerConfiguration");
	}

	public boolean getEventTrigger(int index) {
		// Index 0 tests bit 0x01 and index 3 tests 0x08; the shift binds tighter than the AND.
		if ((getIntValue("EventTrigerOperationEnables") & 0x01 << index) > 0) {
			return true;
		}
		return false;
	}

	public int getFControllerShutConditions() {
		return getIntValue("ForceControllerShutdownConditions");
	}
}

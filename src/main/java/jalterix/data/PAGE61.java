package jalterix.data;

import jalterix.Device;

/**
 * Reads host-side settings from the page61.def layout at index 8. LUN counts are stored as
 * exponent codes and decoded to powers of two. The connection-count index getters search for the
 * exponent that reproduces a stored power of two.
 */
public class PAGE61 extends EIObject {
	public PAGE61(final byte bytes[], Device device) {
		super(bytes, 8, "page61.def", device);
	}

	public PAGE61() {
		defFile = "page61.def";
		dataIndex = 8;
		initKeys();
	}

	public long getMode() {
		return getLongValue("ModeFlags");
	}

	public int getMaxHostQueCount() {
		return getIntValue("MaximumSupportedMaximumHostQueuedIOCount");
	}

	public int getMinHostQueCount() {
		return getIntValue("MinimumSupportedMaximumHostQueuedIOCount");
	}

	public int getDefaultHostQueCount() {
		return getIntValue("DefaultMaximumHostQueuedIOCount");
	}

	public int getCurrentHostQueCount() {
		return getIntValue("CurrentMaximumHostQueuedIOCount");
	}

	public int getMaxLuns() {
		int v = getIntValue("MaximumLUNsperHostSCSIID");
		// Stored as exponent plus one: 0 means 0, 1 gives 1 and 4 gives 8 LUNs; the three getters
		// below decode the same way.
		return v == 0 ? 0 : 0x01 << (v - 1);
	}

	public int getMinLuns() {
		int v = getIntValue("MinimumLUNsperHostSCSIID");
		return v == 0 ? 0 : 0x01 << (v - 1);
	}

	public int getDefaultLuns() {
		int v = getIntValue("DefaultLUNsperHostSCSIID");
		return v == 0 ? 0 : 0x01 << (v - 1);
	}

	public int getCurrentLuns() {
		int v = getIntValue("CurrentLUNsperHostSCSIID");
		return v == 0 ? 0 : 0x01 << (v - 1);
	}

	public int getFibreConnOpt() {
		// Extracts bits 4–5 of ModeFlags as a value from 0 to 3, e.g. 0x0020 gives 2.
		return (getIntValue("ModeFlags") & 0x0030) >> 4;
	}

	public int getPeripheralDeviceModesFlags() {
		return getIntValue("PeripheralDeviceModesFlags");
	}

	public int getPeripheralDeviceType() {
		return getIntValue("PeripheralDeviceType");
	}

	public int getCylinderHeadSectorMappingIndex() {
		return getIntValue("CylinderHeadSectorMappingIndex");
	}

	public int getMaximumConcurrentHostLUNConnections() {
		return getIntValue("MaximumConcurrentHostLUNConnections");
	}

	public int getNumberOfReservedIOResourcesperHostLUNConnection() {
		return getIntValue("NumberOfReservedIOResourcesperHostLUNConnection");
	}

	public int getMaxConcurrentHostLUNConnectIndex() {
		// Finds i where 1<<i equals the stored count, so 16 gives 4; 0, 1 and values that are not
		// a power of two all give 0.
		int v = getIntValue("MaximumConcurrentHostLUNConnections");
		int ret = 0;
		int i = 0;
		for (; i < v; i++) {

			if (0x01 << i == v) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	public int getReservedIOResourcesperHostLUNConnectIndex() {
		// Same search for the reserved-resource count, e.g. 8 gives 3.
		int v = getIntValue("NumberOfReservedIOResourcesperHostLUNConnection");
		int ret = 0;
		int i = 0;
		for (; i < v; i++) {

			if (0x01 << i == v) {
				ret = i;
				break;
			}
		}
		return ret;
	}
}

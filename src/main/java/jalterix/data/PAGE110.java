/*
 * Exposes the two customizable-feature bitmaps of the page110.def layout, stored at index 220, and
 * derives one yes/no answer per feature bit. Every predicate reads bitmap 1 or 2 afresh on each
 * call and returns true only when its bit is clear, so a set bit means the feature is reported as
 * absent or off. Bitmap 1 bits 0x0001 through 0x0200 and bitmap 2 bits 0x0001 through 0x0008 are
 * decoded.
 */
package jalterix.data;

import jalterix.Device;

public class PAGE110 extends EIObject {
	public PAGE110(final byte bytes[], Device device) {
		super(bytes, 220, "page110.def", device);
	}

	public PAGE110() {
		defFile = "page110.def";
		dataIndex = 220;
		initKeys();
	}

	public long getCustomizeFeatureBitmap_1() {
		return getLongValue("CustomizableFeatureActiveBitmap1");
	}

	public long getCustomizeFeatureBitmap_2() {
		return getLongValue("CustomizableFeatureActiveBitmap2");
	}

	public boolean isAllowDisableDrvSideCache() {
		// Inverted test: a bitmap 1 value of 0x0000 gives true and 0x0001 gives false; each
		// predicate below follows the same pattern for its own bit.
		return (getCustomizeFeatureBitmap_1() & 0x0001) > 0 ? false : true;
	}

	public boolean isSupportExtendLun() {
		return (getCustomizeFeatureBitmap_1() & 0x0002) > 0 ? false : true;
	}

	public boolean isSupportAdaptiveWritePolicy() {
		return (getCustomizeFeatureBitmap_1() & 0x0004) > 0 ? false : true;
	}

	public boolean isSupportRAID6() {
		return (getCustomizeFeatureBitmap_1() & 0x0008) > 0 ? false : true;
	}

	public boolean isSupportLDMigration() {
		return (getCustomizeFeatureBitmap_1() & 0x0010) > 0 ? false : true;
	}

	public boolean isSupportRaid1LV() {
		return (getCustomizeFeatureBitmap_1() & 0x0020) > 0 ? false : true;
	}

	public boolean isSupportNonDisruptiveDriveFWUpgrade() {
		return (getCustomizeFeatureBitmap_1() & 0x0040) > 0 ? false : true;
	}

	public boolean isSupportRollingFirmawreUpgrade() {
		return (getCustomizeFeatureBitmap_1() & 0x0080) > 0 ? false : true;
	}

	public boolean isSupportSlotBasesResourceAssignment() {
		return (getCustomizeFeatureBitmap_1() & 0x0100) > 0 ? false : true;
	}

	public boolean isSupportCrossCtlrLdMapLun() {
		return (getCustomizeFeatureBitmap_1() & 0x0200) > 0 ? false : true;
	}

	public boolean isNotworkProtocolEnable() {
		// Bitmap 2 starts again at bit 0x0001 with the same inverted sense as bitmap 1.
		return (getCustomizeFeatureBitmap_2() & 0x0001) > 0 ? false : true;
	}

	public boolean isSupportTelnetInactiveTimeout() {
		return (getCustomizeFeatureBitmap_2() & 0x0002) > 0 ? false : true;
	}

	public boolean isInbandEIEnable() {
		return (getCustomizeFeatureBitmap_2() & 0x0004) > 0 ? false : true;
	}

	public boolean disallowMixedDriveTypeLD() {
		// Keeps the cleared-bit test on bit 0x0008 of bitmap 2, so a set bit returns false.
		return (getCustomizeFeatureBitmap_2() & 0x0008) > 0 ? false : true;
	}
}

/*
 * Reads the same page110.def layout at index 220 and offers feature predicates over its two
 * customizable-feature bitmaps. Each predicate reads the bitmap anew and returns true only when
 * its bit is clear. Bitmap 1 bits 0x0001 to 0x0100 and bitmap 2 bits 0x0001 to 0x0008 are decoded;
 * no method here reads bit 0x0200 of bitmap 1.
 */
package jalterix.data;

import jalterix.Device;

public class PAGE12 extends EIObject {
	public PAGE12(final byte bytes[], Device device) {
		super(bytes, 220, "page110.def", device);
	}

	public PAGE12() {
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
		// Inverted test: bit 0x0001 clear gives true, set gives false; the following bitmap 1
		// predicates repeat this one bit higher each time.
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

	public boolean isNotworkProtocolEnable() {
		// Bitmap 2 numbering restarts at 0x0001 with the same cleared-means-true rule.
		return (getCustomizeFeatureBitmap_2() & 0x0001) > 0 ? false : true;
	}

	public boolean isSupportTelnetInactiveTimeout() {
		return (getCustomizeFeatureBitmap_2() & 0x0002) > 0 ? false : true;
	}

	public boolean isInbandEIEnable() {
		return (getCustomizeFeatureBitmap_2() & 0x0004) > 0 ? false : true;
	}

	public boolean isSupportDisallowMixedDriveTypeLD() {
		// Bit 0x0008 of bitmap 2; a bitmap 2 value of 0x0008 returns false.
		return (getCustomizeFeatureBitmap_2() & 0x0008) > 0 ? false : true;
	}
}

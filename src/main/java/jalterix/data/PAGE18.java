/*
 * Reads text fields from the page18.def layout at index 2, where each string is located by an
 * offset field and a length field stored in the page itself. Each string getter reads that pair,
 * slices the raw source buffer with Tool.getByte, decodes it with the platform default charset and
 * trims it. getModelName chooses between the logo string and the customised model string,
 * depending on how Device.getSets maps the logo string.
 */
package jalterix.data;

import jalterix.Device;

import tool.Tool;

public class PAGE18 extends EIObject {
	public PAGE18(final byte bytes[], Device device) {
		super(bytes, 2, "page18.def", device);
	}

	public PAGE18() {
		defFile = "page18.def";
		dataIndex = 2;
		initKeys();
	}

	public String getControllerName() {
		// Offset and length are themselves page fields; the name is the current-length bytes at
		// that offset in the raw buffer, not a fixed-position field.
		int stringOffset = getIntValue("controllernamestartingoffset");
		int stringLength = getIntValue("controllernamecurrentlength");
		byte[] mstring = Tool.getByte(source, stringOffset, stringLength);
		// String.trim drops surrounding spaces and control characters, including padding NUL
		// bytes.
		return new String(mstring).trim();
	}

	public int getControllerNameMaxLength() {
		return getIntValue("ControllerNameMaximumLength");
	}

	public String getModelName() {
		// When Device.getSets maps the logo string to "not-defined" (any case, after trimming),
		// the customised model string is returned; otherwise the logo string itself is returned.
		if (Device.getSets(getDefaultModelName()).trim().equalsIgnoreCase("not-defined")) {
			return getCustomizeModelName();
		}
		return getDefaultModelName();
	}

	public String getDefaultModelName() {
		int stringOffset = getIntValue("LogoStringStartingOffset");
		// The whole maximum-length area is read; the unused tail is removed by the trim below.
		int stringLength = getIntValue("LogoStringMaximumLength");
		byte[] mstring = Tool.getByte(source, stringOffset, stringLength);
		return new String(mstring).trim();
	}

	public String getCustomizeModelName() {
		int stringOffset = getIntValue("modelstringstartingoffset");
		int stringLength = getIntValue("modelstringmaximumlength");
		byte[] mstring = Tool.getByte(source, stringOffset, stringLength);
		return new String(mstring).trim();
	}

	public String getVendorName() {
		int stringOffset = getIntValue("vendornamestringstartingoffset");
		int stringLength = getIntValue("vendornamestringmaximumlength");
		byte[] vstring = Tool.getByte(source, stringOffset, stringLength);
		return new String(vstring).trim();
	}

	public String getLogoName() {
		int stringOffset = getIntValue("logostringstartingoffset");
		int stringLength = getIntValue("logostringmaximumlength");
		byte[] vstring = Tool.getByte(source, stringOffset, stringLength);
		return new String(vstring).trim();
	}

	public String getUIDName() {
		int stringOffset = getIntValue("ControllerUniqueIdentifierStartingOffset");
		int stringLength = getIntValue("ControllerUniqueIdentifierMaximumLength");
		byte[] mstring = Tool.getByte(source, stringOffset, stringLength);
		return new String(mstring).trim();
	}

	/**
	 * Same bytes as getUIDName, read as a number by Tool.getLong over the full maximum length
	 * instead of as text.
	 */
	public long getUID() {
		int stringOffset = getIntValue("ControllerUniqueIdentifierStartingOffset");
		int stringLength = getIntValue("ControllerUniqueIdentifierMaximumLength");
		return Tool.getLong(source, stringOffset, stringLength);
	}

	public String getAppendFileId() {
		int stringOffset = getIntValue("BinaryAppendFileIDStartingOffset");
		int stringLength = getIntValue("BinaryAppendFileIDLength");
		// Unlike the other getters this goes through the inherited offset/length string reader,
		// and no trim is applied in this method.
		return getStringValue(stringOffset, stringLength);
	}
}

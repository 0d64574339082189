/*
 * Wraps a port record described by vdsControllerPort.def. The constructor caches the 16 bytes at
 * offset 4 as the ID, and reads the identification and friendly name from offset and length
 * fields, so the getters only return cached values.
 */
package jalterix.data;

import jalterix.vds.VdsSystem;

public class VdsControllerPort extends EIObject {
	byte[] id;
	private String friendlyName = null;
	private String identification = null;

	public VdsControllerPort(byte[] src, VdsSystem agent) {
		super(src, 108, "vdsControllerPort.def", agent);
		id = getByteValue(4, 16);
		identification = getStringValue(getIntValue("IdentificationOffset"), getIntValue("IdentificationLength"));
		friendlyName = getStringValue(getIntValue("FriendlyNameOffset"), getIntValue("FriendlyNameLen"));
	}

	public byte[] getID() {
		return this.id;
	}

	public String getIdentification() {
		return this.identification;
	}

	public String getFriendlyName() {
		return this.friendlyName;
	}
}

/*
 * Walks a protocol list in the page24.def buffer at index 17 when built from bytes, creating one
 * NetworkProtocal per non-empty entry. For each entry it fetches that protocol's configuration
 * from the device, slices out the protocol's structure and stores the object under its identifier
 * string. A second map from numeric id to identifier lets callers look up by index. The
 * no-argument constructor only initialises keys, so both maps stay empty.
 */
package jalterix.data;

import jalterix.Device;

import java.util.Collection;
import java.util.HashMap;

import tool.Tool;

public class PAGE24 extends EIObject {
	private HashMap protocalList = new HashMap();
	private HashMap idx2Key = new HashMap();

	public PAGE24(final byte bytes[], Device device) {
		super(bytes, 17, "page24.def", device);

		initKeys();
		makeIdentifierList();
	}

	public PAGE24() {
		defFile = "page24.def";
		dataIndex = 17;
		initKeys();
	}

	public void makeIdentifierList() {
		int protocolOffset = getIntValue("ProtocolStructureOffset");
		// The protocol block begins with a two-byte count, followed by a two-byte offset to the
		// first entry.
		int protocolCount = getIntValue(protocolOffset, 2);
		int interglobalOffset = getIntValue(protocolOffset + 2, 2);
		// Each entry is a two-byte id, a two-byte length and that many identifier bytes; id 1 with
		// length 4 at position 100 puts the text at 104–107 and the next entry at 108.
		for (int i = interglobalOffset; i < interglobalOffset + protocolCount;) {
			int protocalId = getIntValue(i, 2);
			int protocalLen = getIntValue(i + 2, 2);
			if (protocalLen > 0) {
				try {
					String identifier = getStringValue(i + 4, protocalLen);
					idx2Key.put(new Integer(protocalId), identifier);

					byte[] protocalconfig = device.initNetworkProtocal(protocalId);
					// The device's config buffer is read with this page's ProtocolStructureOffset
					// and ProtocolStructureLength field positions to find where the protocol
					// structure starts and how long it is.
					int tStart = Tool.getInt(protocalconfig, getKeyValue("ProtocolStructureOffset", 0),
							getKeyValue("ProtocolStructureOffset", 1));
					int tLength = Tool.getInt(protocalconfig, getKeyValue("ProtocolStructureLength", 0),
							getKeyValue("ProtocolStructureLength", 1));
					NetworkProtocal networkprotocal = new NetworkProtocal(identifier, protocalId, Tool.getByte(
							protocalconfig, tStart, tLength), device);
					protocalList.put(identifier, networkprotocal);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// skip the 4-byte entry header even when the entry is empty
			i = i + 4 + protocalLen;
		}
	}

	public Collection getProtocals() {
		return protocalList.values();
	}

	public NetworkProtocal getProtocal(String protocalName) {
		return (NetworkProtocal) protocalList.get(protocalName);
	}

	public NetworkProtocal getProtocal(int protocalIndex) {
		// Goes from index to identifier to protocol; for an index with no entry, the identifier
		// lookup returns null and so does the result.
		return (NetworkProtocal) protocalList.get((String) idx2Key.get(new Integer(protocalIndex)));
	}
}

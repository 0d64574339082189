/*
 * Reads serial-port settings from the page21.def layout at index 3, holding the first port's bytes
 * in source and an optional second port's bytes in source2. setSource2 stores the second buffer
 * and raises rs232Count to 2. The per-channel getters look up a key's offset and length in values
 * and read from source for channel 0 and from source2 for any other channel number. Changing the
 * baud rate is delegated to the device.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import tool.Tool;

public class PAGE21 extends EIObject {
	/**
	 * Second port's page bytes; stays null until setSource2 is called, so reads for channels other
	 * than 0 need that call first.
	 */
	public byte[] source2;
	/**
	 * Number of port buffers held: 1 until setSource2 is called, then 2.
	 */
	int rs232Count = 1;

	public PAGE21(final byte bytes[], Device device) {
		super(bytes, 3, "page21.def", device);
	}

	public PAGE21() {
		defFile = "page21.def";
		dataIndex = 3;
		initKeys();
	}

	public void setSource2(byte[] bs) {
		rs232Count = 2;
		source2 = bs;
	}

	public int getRs232Count() {
		return rs232Count;
	}

	public long getMode() {
		return getMode(0);
	}

	public long getMode(int channelno) {
		long i = 0;
		int step = 0;
		int index = getKeyIndex("ModeFlags");
		// values[index] holds the field's byte offset at [0] and its byte length at [1]; the same
		// positions are used for both buffers.
		int offset = values[index][0];
		int length = values[index][1];
		// Channel 0 reads source, and every other number reads source2.
		return Tool.getLong(channelno == 0 ? source : source2, offset + step, length);
	}

	public int getMaxBaudRateIndex() {
		return getMaxBaudRateIndex(0);
	}

	public int getMaxBaudRateIndex(int channelno) {
		int i = 0;
		int step = 0;
		int index = getKeyIndex("MaximumSupportedBaudrateIndex");
		int offset = values[index][0];
		int length = values[index][1];
		return Tool.getInt(channelno == 0 ? source : source2, offset + step, length);
	}

	public int getMinBaudRateIndex() {
		return getMinBaudRateIndex(0);
	}

	public int getMinBaudRateIndex(int channelno) {
		int i = 0;
		int step = 0;
		int index = getKeyIndex("MimimumSupportedBaudrateIndex");
		int offset = values[index][0];
		int length = values[index][1];
		return Tool.getInt(channelno == 0 ? source : source2, offset + step, length);
	}

	public int getCurrentBaudRateIndex(int channelno) {
		int i = 0;
		int step = 0;
		int index = getKeyIndex("CurrentBaudrateIndex");
		int offset = values[index][0];
		int length = values[index][1];
		return Tool.getInt(channelno == 0 ? source : source2, offset + step, length);
	}

	public void setBaudrate(int channelno, int index) throws AgentException, EIException {
		// Only forwards to the device; the cached page bytes are not changed by this call.
		device.setRs232Baudrate(channelno, index);
	}
}

/*
 * Wraps a label record read from a device and extracts two bits of its modes field, a logical
 * channel number and two byte fields by name.
 */
package jalterix.data;

import jalterix.Device;

public class WWNLabel extends EIObject
{
	public WWNLabel(byte[] b,Device d)
	{
		super(b,21,"wwnlab.def",d);
	}
	
	/**
	 * Isolates bit 3 of modes; a modes value of 0x09 gives (0x08 >> 3) == 1, so true.
	 */
	public boolean hasMoreDescriptor()
	{
		return ((getIntValue("modes")& 0x08)>>3) == 1;
	}
	public int getLogicaChannelNum()
	{
		return getIntValue("LogicalHostChannelNumber");
	}
	
	public byte[] getHostIdBytes()
	{
		return getByteValue("byteID-Template");
	}
	
	/**
	 * Masks bit 0 of modes, so the result is only ever 0 or 1.
	 */
	public int getDescriptorType()
	{
		return getIntValue("modes")& 0x01;
	}
	
	public byte[] getNameBytes()
	{
		return getByteValue("NameLabel");
	}

}

/*
 * Wraps a subsystem record described by subsystem.def. At construction it caches the 16-byte ID
 * and the name and identification strings. The remaining numeric fields are read on demand.
 * toTableVector packs the name, identification and seven numeric fields into one table row, and
 * toString gives the friendly name.
 */
package jalterix.data;

import jalterix.vds.VdsSystem;

import java.util.Vector;

public class SubSystem extends EIObject
{
	public static int VDS_SSS_UNKNOWN = 0;
	public static int VDS_SSS_ONLINE = 1;
	public static int VDS_SSS_NOT_READY = 2;
	public static int VDS_SSS_OFFLINE = 4;
	public static int VDS_SSS_FAILED = 5;
	byte[] id = new byte[16];
	String friendlyName;
	String identification;
	/**
	 * index is the caller's position for this subsystem and is stored as given.
	 */
	public SubSystem(byte []src, VdsSystem agent, int index)
	{
		super(src, 92, "subsystem.def", agent);
		// The ID is the 16 bytes at offset 4, copied into this object's own array.
		System.arraycopy(src, 0x04, this.id, 0, this.id.length);
		this.index = index;
		// Both strings are located by offset and length fields inside the record itself, and are
		// decoded with the platform default charset.
		this.friendlyName = new String(getByteValue(getIntValue("FriendlyNameOffset"), getIntValue("FriendlyNameLength")));
		this.identification = new String(getByteValue(getIntValue("IdentificationOffset"), getIntValue("IdentificationLength")));
	}
	public byte[] getID()
	{
		return this.id;
	}
	public String getName()
	{
		return this.friendlyName;
	}
	public String getIdentification()
	{
		return this.identification;
	}
	public int getStatus()
	{
		return getIntValue("status");
	}
	public int getFlag()
	{
		return getIntValue("flag");
	}
	public int getStripeSizeFlag()
	{
		return getIntValue("StripeSizeFlags");
	}
	public int getHealth()
	{
		return getIntValue("Health");
	}
	public int getNumberOfBus()
	{
		return getIntValue("NumberOfInternalBus");
	}
	public int getMaxSlot()
	{
		return getIntValue("MaxNumberOfSlot");
	}
	public int getMaxController()
	{
		return getIntValue("MaxNumberOfController");
	}
	public int getRebuildPriority()
	{
		return getIntValue("RebuildPriority");
	}
	public int index;
	/**
	 * Row order is name, identification, status, health, flag, bus count, max slots, max
	 * controllers and rebuild priority. Any column headers built elsewhere must follow this order.
	 */
	public Vector toTableVector()
	{
		Vector re = new Vector();
		re.add(getName());
		re.add(getIdentification());
		re.add(new Integer(getStatus()));
		re.add(new Integer(getHealth()));
		re.add(new Integer(getFlag()));
		re.add(new Integer(getNumberOfBus()));
		re.add(new Integer(getMaxSlot()));
		re.add(new Integer(getMaxController()));
		re.add(new Integer(getRebuildPriority()));
		return re;
	}

	public String toString()
	{
		return this.friendlyName;
	}
}

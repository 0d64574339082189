/*
 * Wraps a disk extent record described by vdsDiskExtent.def and links it to its owning disk.
 * Callers may also attach a plex. Size, offset, status, type and member index are read on demand.
 * toTableVector shows offset and size in MiB.
 */
package jalterix.data;

import jalterix.vds.VdsHostSystem;

import java.util.Vector;

public class VdsDiskExtent extends EIObject
{
	public static final int VDS_DISK_EXTENT_SIZE = 0x48;
    public static final int VDS_DET_UNKNOWN =0x0000;
    public static final int VDS_DET_FREE    =0x0001;
    public static final int VDS_DET_DATA    =0x0002;
    public static final int VDS_DET_OEM     =0x0003;
    public static final int VDS_DET_ESP     =0x0004;
    public static final int VDS_DET_MSR     =0x0005;
    public static final int VDS_DET_LDM     =0x0006;
    public static final int VDS_DET_UNUSABLE=0x7FFF;
	public int index;
	/**
	 * The constructor does not set this; it stays null until a caller assigns it.
	 */
	public VdsVolumePlex plex;
	public VdsDisk disk;
	public VdsDiskExtent(byte []src, VdsHostSystem agent, VdsDisk disk, int index)
	{
		super(src, 104, "vdsDiskExtent.def", agent);
		this.index = index;
		this.disk = disk;
	}
	public long getSize()
	{
		return getLongValue("Size");
	}
	public long getOffset()
	{
		return getLongValue("Offset");
	}
	public int getStatus()
	{
		return getIntValue("status");
	}
	public int getType()
	{
		return getIntValue("type");
	}
	public int getMemberIndex()
	{
		return getIntValue("MemberIndex");
	}
	/**
	 * Offset and size are shifted right by 20 to give whole MiB; for example, an offset of 2097152
	 * bytes shows as 2.
	 */
	public Vector toTableVector()
	{
		Vector re = new Vector();
		re.add(new Integer(this.index));
		re.add(new Long(getOffset() >> 20));
		re.add(new Long(getSize() >> 20));
		re.add(new Integer(getStatus()));
		re.add(new Integer(getType()));
		return re;
	}
	public String toString()
	{
		return "Disk Extent " + this.index;
	}
}

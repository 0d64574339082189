/*
 * Wraps one partition record of a disk and exposes its fields. Static tables turn partition-style
 * and file-system codes into the names a user picks from. Only the instance getters read the
 * record; the static helpers use the constants alone.
 */
package jalterix.data;

import jalterix.vds.VdsHostSystem;

import java.util.Vector;

public class VdsPartition extends EIObject
{
	/**
	 * The shared record's field layout comes from the definition file passed to the super
	 * constructor, not from this constant.
	 */
	public static final int VDS_PARTITION_SIZE = 28;
	
	public static final int VDS_FST_UNKNOWN = 0;
	public static final int VDS_FST_RAW = 1;
	public static final int VDS_FST_FAT = 2;
	public static final int VDS_FST_FAT32 = 3;
	public static final int VDS_FST_NTFS = 4;
	public static final int VDS_FST_CDFS = 5;
	public static final int VDS_FST_UDF = 6;
	
	public static final int VDS_PST_UNKNOWN = 0;
	public static final int VDS_PST_MBR = 1;
	public static final int VDS_PST_GPT = 2;
	public static final int VDS_PST_BASIC = 3;
	public static final int VDS_PST_DYNAMIC = 4;
	
	public int index;
	
	public VdsDisk disk;
	
	public VdsPartition(byte[] b,VdsHostSystem vds,VdsDisk d,int i)
	{
		super(b,101,"vdsPartition.def",vds);
		index = i;
		disk = d;
	}
	
	public int getStyle()
	{
		return getIntValue("Style");
	}

	public int getFlag()
	{
		return getIntValue("Flags");
	}
	
	public int getNumber()
	{
		return getIntValue("number");
	}

	public long getOffset()
	{
		return getLongValue("offset");
	}

	public long getSize()
	{
		return getLongValue("size");
	}
	
	/**
	 * Offers only MBR and GPT for selection, although the style constants also include basic and
	 * dynamic.
	 */
	public static Vector getAvailableStyle()
	{
		Vector v = new Vector();
		v.add("VDS_PST_MBR");
		v.add("VDS_PST_GPT");
		return v;
	}
	/**
	 * Maps a style code to its constant name; 3 (basic), 4 (dynamic) and any other unmatched value
	 * keep the initial "VDS_PST_UNKNOWN".
	 */
	public static String getStyleByInt(int t)
	{
		String type = "VDS_PST_UNKNOWN";
		
		switch(t)
		{
		case VDS_PST_UNKNOWN:
			type = "VDS_PST_UNKNOWN";
			break;
		case VDS_PST_MBR:
			type = "VDS_PST_MBR";
			break;
		case VDS_PST_GPT:
			type = "VDS_PST_GPT";
		}
		
		return type;
	}
	
	/**
	 * Lists every file-system type except unknown, in the order of their codes 1 through 6.
	 */
	public static Vector getAvailableFileSysType()
	{
		Vector v = new Vector();
		v.add("VDS_FST_RAW");
		v.add("VDS_FST_FAT");
		v.add("VDS_FST_FAT32");
		v.add("VDS_FST_NTFS");
		v.add("VDS_FST_CDFS");
		v.add("VDS_FST_UDF");
		
		return v;
	}
	
	
	public Vector toTableVector()
	{
		Vector v = new Vector();
		v.add(new Integer(index));
		// Offset and size are both shifted right by 20 to give mebibytes, so an offset of
		// 1,048,576 is shown as 1 and anything below that as 0.
		v.add(new Long(getOffset()>>20));
		v.add(new Long(getSize()>>20));
		v.add(new Integer(getStyle()));
		v.add(new Integer(getFlag()));
		
		return v;
	}
	
	public String toString()
	{
		return "Partition " + index;
	}
}

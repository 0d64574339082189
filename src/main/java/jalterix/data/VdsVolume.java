/*
 * Wraps one volume record of a pack and turns its numeric type, status, health, transition-state
 * and flag fields into text for display. Static helpers convert between flag or type names and
 * their codes for input, using only the constants. toTableVector gathers these texts, the size in
 * mebibytes and the access paths into one row. The plexes list and paths vector are public, and
 * nothing here fills them. Callers must load paths before getAccessPath or toTableVector, or the
 * path column comes out empty.
 */
package jalterix.data;

import jalterix.vds.VdsHostSystem;
import jalterix.vds.VdsTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class VdsVolume extends EIObject
{
	/**
	 * Known layout codes run from 10 to 14, with 0 reserved for unknown.
	 */
	public static final int VDS_VT_UNKNOWN = 0;
	public static final int VDS_VT_SIMPLE = 10;
	public static final int VDS_VT_SPAN = 11;
	public static final int VDS_VT_STRIPE = 12;
	public static final int VDS_VT_MIRROR = 13;
	public static final int VDS_VT_PARITY = 14;
	
	/**
	 * Each flag is its own bit, so a flag word holds any mix of them and every helper below tests
	 * or sets them by mask.
	 */
	public static final int VDS_VF_SYSTEM_VOLUME = 0x1;
	public static final int VDS_VF_BOOT_VOLUME   = 0x2;
	public static final int VDS_VF_ACTIVE       =  0x4;
	public static final int VDS_VF_READONLY     = 0x8;
	public static final int VDS_VF_HIDDEN       = 0x10;
	public static final int VDS_VF_CAN_EXTEND   = 0x20;
	public static final int VDS_VF_CAN_SHRINK   = 0x40;
	public static final int VDS_VF_PAGEFILE      = 0x80;
	public static final int VDS_VF_HIBERNATION  = 0x100;
	public static final int VDS_VF_CRASHDUMP    = 0x200;
	public static final int VDS_VF_INSTALLABLE  = 0x400;
	public static final int VDS_VF_LBN_REMAP_ENABLED  =0x800;
	public static final int VDS_VF_FORMATTING        =  0x1000;
	public static final int VDS_VF_NOT_FORMATTABLE    = 0x2000;
	public static final int VDS_VF_NTFS_NOT_SUPPORTED = 0x4000;
	public static final int VDS_VF_FAT32_NOT_SUPPORTED  =0x8000;
	public static final int VDS_VF_FAT_NOT_SUPPORTED  =0x10000;
	public static final int VDS_VF_NO_DEFAULT_DRIVE_LETTER =0x20000;
	public static final int VDS_VF_PERMANENTLY_DISMOUNTED  =0x40000;
	public static final int VDS_VF_PERMANENT_DISMOUNT_SUPPORTED =0x80000;
	
	/**
	 * Only these status codes have names; any other code shows as unknown in getStatusString.
	 */
	public static final int VDS_VS_UNKNOWN = 0;
	public static final int VDS_VS_ONLINE = 1;
	public static final int VDS_VS_NO_MEDIA = 3;
	public static final int VDS_VS_FAILED = 5;
	
	/**
	 * Filled in the constructor from bytes 4 to 19 of the record.
	 */
	byte[] id = new byte[16];
	String name;
	
	public int index;
	
	public VdsPack pack;
	
	public ArrayList  plexs = new ArrayList();
	public Vector paths = new Vector();
	
	public VdsVolume(byte[] b,VdsHostSystem hvds, VdsPack p,int i)
	{
		super(b,102,"vdsVolume.def",hvds);
		index = i;
		pack = p;
		
		System.arraycopy(b,4,id,0,id.length);
		
		// Decoded with the platform default charset from the offset and length stored in the
		// record.
		name = new String(getByteValue(getIntValue("NameOffset"),getIntValue("NameLength")));
	}
	
	public byte[] getID()
	{
		return id;
	}
	public String getName()
	{
		return name;
	}
	
	public int getType()
	{
		return getIntValue("Type");
	}
	
	public int getStatus()
	{
		return getIntValue("Status");
	}
	
	/**
	 * Any status other than 1, 3 or 5, including 0, yields "UNKNOWN".
	 */
	public String getStatusString()
	{
		String s = "UNKNOWN";
		switch(getStatus())
		{
		case VDS_VS_ONLINE:
			s = "Online";
			break;
		case VDS_VS_NO_MEDIA:
			s = "Not Media";
			break;
		case VDS_VS_FAILED:
			s = "Failed";
			break;
		}
		return s;
	}
	
	public int getHealth()
	{
		return getIntValue("Health");
	}
	
	public String getHealthString()
	{
		return VdsTool.getHealthString(getHealth());
	}
	
	public int getTransitionState()
	{
		return getIntValue("TransitionState");
	}
	
	public String getTransitionStateString()
	{
		return VdsTool.getTransitionString(getTransitionState());
	}
	
	public long getSize()
	{
		return getLongValue("size");
	}
	
	public int getRecFileSystemType()
	{
		return getIntValue("FileSystemType");
	}
	
	public int getFlag()
	{
		return getIntValue("Flags");
	}
	
	/**
	 * Appends the short name of every set bit in ascending bit order, each followed by a comma; a
	 * flag word of 0x5 first builds "SYSTEM_VOLUME,ACTIVE,".
	 */
	public String getFlagString()
	{
		StringBuffer sb = new StringBuffer();
		
		int flag = getFlag();
		if((flag & VDS_VF_SYSTEM_VOLUME)>0)
			sb.append("SYSTEM_VOLUME,");
		if((flag & VDS_VF_BOOT_VOLUME)>0)
			sb.append("BOOT_VOLUME,");
		if((flag & VDS_VF_ACTIVE)>0)
			sb.append("ACTIVE,");
		if((flag & VDS_VF_READONLY)>0)
			sb.append("READONLY,");
		if((flag & VDS_VF_HIDDEN)>0)
			sb.append("HIDDEN,");
		if((flag & VDS_VF_CAN_EXTEND)>0)
			sb.append("CAN_EXTEND,");
		if((flag & VDS_VF_CAN_SHRINK)>0)
			sb.append("CAN_SHRINK,");
		if((flag & VDS_VF_PAGEFILE)>0)
			sb.append("PAGEFILE,");
		if((flag & VDS_VF_HIBERNATION)>0)
			sb.append("HIBERNATION,");
		if((flag & VDS_VF_CRASHDUMP)>0)
			sb.append("CRASHDUMP,");
		if((flag & VDS_VF_INSTALLABLE)>0)
			sb.append("INSTALLABLE,");
		if((flag & VDS_VF_LBN_REMAP_ENABLED)>0)
			sb.append("LBN_REMAP_ENABLED,");
		if((flag & VDS_VF_FORMATTING)>0)
			sb.append("FORMATTING,");
		if((flag & VDS_VF_NOT_FORMATTABLE)>0)
			sb.append("NOT_FORMATTABLE,");
		if((flag & VDS_VF_NTFS_NOT_SUPPORTED)>0)
			sb.append("NTFS_NOT_SUPPORTED,");
		if((flag & VDS_VF_FAT32_NOT_SUPPORTED)>0)
			sb.append("FAT32_NOT_SUPPORTED,");
		if((flag & VDS_VF_FAT_NOT_SUPPORTED)>0)
			sb.append("FAT_NOT_SUPPORTED,");
		if((flag & VDS_VF_NO_DEFAULT_DRIVE_LETTER)>0)
			sb.append("NO_DEFAULT_DRIVE_LETTER,");
		if((flag & VDS_VF_PERMANENTLY_DISMOUNTED)>0)
			sb.append("PERMANENTLY_DISMOUNTED,");
		if((flag & VDS_VF_PERMANENT_DISMOUNT_SUPPORTED)>0)
			sb.append("PERMANENT_DISMOUNT_SUPPORTED,");
		
		// The final comma is overwritten with a space rather than removed, so 0x5 ends as
		// "SYSTEM_VOLUME,ACTIVE " and a zero flag word gives an empty string.
		if(sb.length()>0)
			sb.setCharAt(sb.length()-1, ' ');
		
		return sb.toString();
	}
	
	/**
	 * Short display names used in the table row; codes outside the six constants stay "Unknown".
	 */
	public String getTypeString2()
	{
		String s = "Unknown";
		switch(getType())
		{
		case VDS_VT_UNKNOWN:
			s = "Unknown";
			break;
		case VDS_VT_SIMPLE:
			s = "Simple";
			break;
		case VDS_VT_SPAN:
			s = "Span";
			break;
		case VDS_VT_STRIPE:
			s = "Stripe";
			break;
		case VDS_VT_MIRROR:
			s = "Mirror";
			break;
		case VDS_VT_PARITY:
			s = "Parity";
			break;
		}
		return s;
	}
	
	/**
	 * Same mapping but returning the constant names, which are the strings getTypeValueByString
	 * accepts, so the two methods round-trip for the six known codes.
	 */
	public String getTypeString()
	{
		String s = "VDS_VT_UNKNOWN";
		switch(getType())
		{
		case VDS_VT_UNKNOWN:
			s = "VDS_VT_UNKNOWN";
			break;
		case VDS_VT_SIMPLE:
			s = "VDS_VT_SIMPLE";
			break;
		case VDS_VT_SPAN:
			s = "VDS_VT_SPAN";
			break;
		case VDS_VT_STRIPE:
			s = "VDS_VT_STRIPE";
			break;
		case VDS_VT_MIRROR:
			s = "VDS_VT_MIRROR";
			break;
		case VDS_VT_PARITY:
			s = "VDS_VT_PARITY";
			break;
		}
		return s;
	}
	
	/**
	 * Lists the types a user may choose; unknown is left out.
	 */
	public static Vector getAvailableTypeStrings()
	{
		Vector v = new Vector();
		v.add("VDS_VT_SIMPLE");
		v.add("VDS_VT_SPAN");
		v.add("VDS_VT_STRIPE");
		v.add("VDS_VT_MIRROR");
		v.add("VDS_VT_PARITY");
		
		return v;
	}
	
	/**
	 * "VDS_VT_STRIPE" gives 12, and any unmatched string gives 0, the same value as unknown; a
	 * null argument throws NullPointerException at the first equals.
	 */
	public static int getTypeValueByString(String t)
	{
		int i=0;
		if(t.equals("VDS_VT_SIMPLE"))
		{
			i = VDS_VT_SIMPLE;
		}
		else if(t.equals("VDS_VT_SPAN"))
		{
			i = VDS_VT_SPAN;
		}
		else if(t.equals("VDS_VT_MIRROR"))
		{
			i = VDS_VT_MIRROR;
		}
		else if(t.equals("VDS_VT_STRIPE"))
		{
			i = VDS_VT_STRIPE;
		}
		else if(t.equals("VDS_VT_PARITY"))
		{
			i = VDS_VT_PARITY;
		}
		else if(t.equals("VDS_VT_UNKNOWN"))
		{
			i = VDS_VT_UNKNOWN;
		}
		return i;
	}
	
	/**
	 * Only these five flags are offered for selection, while getFlagStringByValue can report all
	 * twenty.
	 */
	public static Vector getAvailableFlag()
	{
		Vector v = new Vector();
		v.add("VDS_VF_LBN_REMAP_ENABLED");
		v.add("VDS_VF_HIDDEN");
		v.add("VDS_VF_READONLY");
		v.add("VDS_VF_NO_DEFAULT_DRIVE_LETTER");
		v.add("VDS_VF_INSTALLABLE");
		
		return v;
	}
	
	/**
	 * Expands a flag word into the full constant names of its set bits in ascending bit order;
	 * 0x18 gives [VDS_VF_READONLY, VDS_VF_HIDDEN], and 0 gives an empty vector.
	 */
	public static Vector getFlagStringByValue(int flag)
	{
		Vector sb = new Vector();
		
	
		if((flag & VDS_VF_SYSTEM_VOLUME)>0)
			sb.add("VDS_VF_SYSTEM_VOLUME");
		if((flag & VDS_VF_BOOT_VOLUME)>0)
			sb.add("VDS_VF_BOOT_VOLUME");
		if((flag & VDS_VF_ACTIVE)>0)
			sb.add("VDS_VF_ACTIVE");
		if((flag & VDS_VF_READONLY)>0)
			sb.add("VDS_VF_READONLY");
		if((flag & VDS_VF_HIDDEN)>0)
			sb.add("VDS_VF_HIDDEN");
		if((flag & VDS_VF_CAN_EXTEND)>0)
			sb.add("VDS_VF_CAN_EXTEND");
		if((flag & VDS_VF_CAN_SHRINK)>0)
			sb.add("VDS_VF_CAN_SHRINK");
		if((flag & VDS_VF_PAGEFILE)>0)
			sb.add("VDS_VF_PAGEFILE");
		if((flag & VDS_VF_HIBERNATION)>0)
			sb.add("VDS_VF_HIBERNATION");
		if((flag & VDS_VF_CRASHDUMP)>0)
			sb.add("VDS_VF_CRASHDUMP");
		if((flag & VDS_VF_INSTALLABLE)>0)
			sb.add("VDS_VF_INSTALLABLE");
		if((flag & VDS_VF_LBN_REMAP_ENABLED)>0)
			sb.add("VDS_VF_LBN_REMAP_ENABLED");
		if((flag & VDS_VF_FORMATTING)>0)
			sb.add("VDS_VF_FORMATTING");
		if((flag & VDS_VF_NOT_FORMATTABLE)>0)
			sb.add("VDS_VF_NOT_FORMATTABLE");
		if((flag & VDS_VF_NTFS_NOT_SUPPORTED)>0)
			sb.add("VDS_VF_NTFS_NOT_SUPPORTED");
		if((flag & VDS_VF_FAT32_NOT_SUPPORTED)>0)
			sb.add("VDS_VF_FAT32_NOT_SUPPORTED");
		if((flag & VDS_VF_FAT_NOT_SUPPORTED)>0)
			sb.add("VDS_VF_FAT_NOT_SUPPORTED");
		if((flag & VDS_VF_NO_DEFAULT_DRIVE_LETTER)>0)
			sb.add("VDS_VF_NO_DEFAULT_DRIVE_LETTER");
		if((flag & VDS_VF_PERMANENTLY_DISMOUNTED)>0)
			sb.add("VDS_VF_PERMANENTLY_DISMOUNTED");
		if((flag & VDS_VF_PERMANENT_DISMOUNT_SUPPORTED)>0)
			sb.add("VDS_VF_PERMANENT_DISMOUNT_SUPPORTED");
		
		return sb;
	}
	
	/**
	 * Maps one full flag name to its single bit, so a word for several names is the OR of the
	 * results; unmatched names give 0 and null throws at the first equals.
	 */
	public static int getFlagValueByString(String flag)
	{
		int f = 0;
		if(flag.equals("VDS_VF_SYSTEM_VOLUME"))
		{
			f = VDS_VF_SYSTEM_VOLUME;
		}
		else if(flag.equals("VDS_VF_BOOT_VOLUME"))
		{
			f = VDS_VF_BOOT_VOLUME;
		}
		else if(flag.equals("VDS_VF_ACTIVE"))
		{
			f = VDS_VF_ACTIVE;
		}
		else if(flag.equals("VDS_VF_READONLY"))
		{
			f = VDS_VF_READONLY;
		}
		else if(flag.equals("VDS_VF_HIDDEN"))
		{
			f = VDS_VF_HIDDEN;
		}
		else if(flag.equals("VDS_VF_CAN_EXTEND"))
		{
			f = VDS_VF_CAN_EXTEND;
		}
		else if(flag.equals("VDS_VF_CAN_SHRINK"))
		{
			f = VDS_VF_CAN_SHRINK;
		}
		else if(flag.equals("VDS_VF_PAGEFILE"))
		{
			f = VDS_VF_PAGEFILE;
		}
		else if(flag.equals("VDS_VF_HIBERNATION"))
		{
			f = VDS_VF_HIBERNATION;
		}
		else if(flag.equals("VDS_VF_CRASHDUMP"))
		{
			f = VDS_VF_CRASHDUMP;
		}
		else if(flag.equals("VDS_VF_INSTALLABLE"))
		{
			f = VDS_VF_INSTALLABLE;
		}
		else if(flag.equals("VDS_VF_LBN_REMAP_ENABLED"))
		{
			f = VDS_VF_LBN_REMAP_ENABLED;
		}
		else if(flag.equals("VDS_VF_FORMATTING"))
		{
			f = VDS_VF_FORMATTING;
		}
		else if(flag.equals("VDS_VF_NOT_FORMATTABLE"))
		{
			f= VDS_VF_NOT_FORMATTABLE;
		}
		else if(flag.equals("VDS_VF_NTFS_NOT_SUPPORTED"))
		{
			f = VDS_VF_NTFS_NOT_SUPPORTED;
		}
		else if(flag.equals("VDS_VF_FAT32_NOT_SUPPORTED"))
		{
			f = VDS_VF_FAT32_NOT_SUPPORTED;
		}
		else if(flag.equals("VDS_VF_FAT_NOT_SUPPORTED"))
		{
			f = VDS_VF_FAT_NOT_SUPPORTED;
		}
		else if(flag.equals("VDS_VF_NO_DEFAULT_DRIVE_LETTER"))
		{
			f = VDS_VF_NO_DEFAULT_DRIVE_LETTER;
		}
		else if(flag.equals("VDS_VF_PERMANENTLY_DISMOUNTED"))
		{
			f = VDS_VF_PERMANENTLY_DISMOUNTED;
		}
		else if(flag.equals("VDS_VF_PERMANENT_DISMOUNT_SUPPORTED"))
		{
			f = VDS_VF_PERMANENT_DISMOUNT_SUPPORTED;
		}
		return f;
	}
	
	/**
	 * Joins the string form of each entry in paths with ";" and then drops the last separator, so
	 * entries "X" and "Y" give "X;Y" and an empty vector gives "".
	 */
	public String getAccessPath()
	{
		StringBuffer sb = new StringBuffer();
		Iterator it = paths.iterator();
		
		while(it.hasNext())
		{
			sb.append(it.next()+";");
		}
		if(sb.length()>0)
			sb.deleteCharAt(sb.length()-1);
		return sb.toString();
	}
	
	/**
	 * Column order is index, access paths, size in mebibytes, type, status, flags, health and
	 * transition state, and any table built from these rows relies on that order.
	 */
	public Vector toTableVector()
	{
		Vector v = new Vector();
		v.add(new Integer(index));
		v.add(getAccessPath());
		// Shifting right by 20 turns 2,147,483,648 into 2048 mebibytes.
		v.add(new Long(getSize()>>20));
		v.add(getTypeString2());
		v.add(getStatusString());
		v.add(getFlagString());
		v.add(getHealthString());
		v.add(getTransitionStateString());
		
		return v;
	}
	
	public String toString()
	{
		return "Volume " + index;
	}

}

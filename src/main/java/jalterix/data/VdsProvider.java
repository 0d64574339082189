/*
 * Wraps a provider record, copying its 16-byte identifier from offset 4. The name and version
 * strings are decoded once, each from an offset and length stored inside the record. The flag word
 * is read again on every call and tested against the single-bit masks below.
 */
package jalterix.data;

import jalterix.vds.VdsSystem;

public class VdsProvider extends EIObject
{

	/**
	 * Each mask is one distinct bit, so several can be set in the same flag word.
	 */
	public static final int VDS_PF_DYNAMIC = 0x1;
	
	public static final int VDS_PF_INTERNAL_HARDWARE_PROVIDER = 0x2;
	
	public static final int VDS_PF_ONE_DISK_ONLY_PER_PACK = 0x4;
	
	public static final int VDS_PF_ONE_PACK_ONLINE_ONLY= 0x8;
	
	public static final int VDS_PF_VOLUME_SPACE_MUST_BE_CONTIGUOUS = 0x10;
	
	public static final int VDS_PF_SUPPORT_DYNAMIC = 0x80000000;
	
	public static final int VDS_PF_SUPPORT_FAULT_TOLERANT = 0x40000000;
	
	public static final int VDS_PF_SUPPORT_DYNAMIC_1394 = 0x20000000;
	
	byte[] id = new byte[16];
	String name;
	String version;
	
	public VdsProvider(byte[] b,VdsSystem vds)
	{
		super(b,91,"vdsprovider.def",vds);
		
		System.arraycopy(b,4,id,0,id.length);
		name = new String(getByteValue(getIntValue("NameOffset"),getIntValue("NameLength")));
		
		version = new String(getByteValue(getIntValue("VersionOffset"),getIntValue("VersionLength")));
	}
	
	/**
	 * True when the 0x2 bit is set; a flag word of 0x3 makes both this and isDynamic return true.
	 */
	public boolean isHardware()
	{
		return (getFlag() & VDS_PF_INTERNAL_HARDWARE_PROVIDER) > 0;
	}
	
	public byte[] getID()
	{
		return id;
	}
	public String getName()
	{
		return name;
	}
	
	public int getFlag()
	{
		return getIntValue("flag");
	}
	
	public String getVersion()
	{
		return version;
	}
	
	/**
	 * Tests only the lowest bit of the flag word.
	 */
	public boolean isDynamic()
	{
		return (getFlag() & VDS_PF_DYNAMIC) > 0;
	}
}

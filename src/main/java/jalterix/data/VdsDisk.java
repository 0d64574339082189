/*
 * Wraps a disk record described by vdsDisk.def and ties it to its pack and to the partition and
 * extent lists that callers fill. Numeric fields are read on demand. Status and flag codes are
 * turned into display text through the constants here, and flag names convert to bit values and
 * back. getInputDiskData builds a fixed 0x30-byte input block from the disk ID. The free-space
 * figures and table rows are computed from the extents list.
 */
package jalterix.data;

import jalterix.vds.VdsHostSystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import tool.Tool;

public class VdsDisk extends EIObject
{
    public static int VDS_DISK_SIZE = 0x44;
    /**
     * Length of the block built by getInputDiskData; its last field, 8 bytes at 0x28, ends exactly
     * here.
     */
    public static int VDS_INPUT_DISK_SIZE = 0x30;

    public static final int VDS_DS_UNKNOWN = 0x00000000;
    public static final int VDS_DS_ONLINE = 0x00000001;
    public static final int VDS_DS_NOT_READY = 0x00000002;
    public static final int VDS_DS_NO_MEDIA = 0x00000003;
    public static final int VDS_DS_FAILED = 0x00000004;
    public static final int VDS_DS_MISSING = 0x00000005;
    
    public static final int FILE_DEVICE_CDROM = 0x00000002;
    public static final int FILE_DEVICE_DISK = 0x00000007;
    public static final int FILE_DEVICE_DVD  =0x00000033;
    
    public static final int VDSBusTypeUnknown = 0x00;
    public static final int VDSBusTypeScsi = 0x01;
    public static final int VDSBusTypeAtapi = 0x02;
    public static final int VDSBusTypeAta = 0x03;
    public static final int VDSBusType1394 = 0x04;
    public static final int VDSBusTypeSsa = 0x05;
    public static final int VDSBusTypeFibre = 0x06;
    public static final int VDSBusTypeUsb = 0x07;
    public static final int VDSBusTypeRAID = 0x08;
    public static final int VDSBusTypeMaxReserved = 0x7F;
    
    public static final int VDS_DF_AUDIO_CD        = 0x00000001;
    public static final int VDS_DF_HOTSPARE        = 0x00000002;
    public static final int VDS_DF_RESERVE_CAPABLE = 0x00000004;
    public static final int VDS_DF_MASKED          = 0x00000008;
    public static final int VDS_DF_STYLE_CONVERTIBLE = 0x00000010;
    public static final int VDS_DF_CLUSTERED         = 0x00000020;

    public ArrayList partitions = new ArrayList();
    public ArrayList extents = new ArrayList();
    byte[] id = new byte[16];
    public int index;
    public VdsPack pack;
    /**
     * pack may be null, and then dynType keeps its initial -1.
     */
    public VdsDisk(byte []src, VdsHostSystem agent, VdsPack pack, int index)
    {
    	super(src, 100, "vdsDisk.def", agent);
    	this.index = index;
    	this.pack = pack;
    	if(this.pack != null)
    	{
    		// Runs after the field initializer that sets -1, so 1 or 0 from the pack's provider
    		// wins over it.
    		this.dynType = (this.pack.provider.isDynamic()?1:0);
    	}
        // Unlike the other records, this one takes its ID from offset 0.
        System.arraycopy(src, 0x00, this.id, 0, this.id.length);
    }
    public int dynType = -1;
    public byte[] getID()
    {
    	return this.id;
    }
	public int getStatus()
	{
		return getIntValue("Status");
	}
	/**
	 * Any code not listed below, including VDS_DS_UNKNOWN, gives "Unknown".
	 */
	public String getStatusString()
	{
		String statusStr = "Unknown";
		switch(getStatus())
		{
		case VDS_DS_ONLINE: statusStr = "Online"; break;
		case VDS_DS_NOT_READY: statusStr = "Not Ready"; break;
		case VDS_DS_NO_MEDIA: statusStr = "No Media"; break;
		case VDS_DS_FAILED: statusStr = "Failed"; break;
		case VDS_DS_MISSING: statusStr = "Missing"; break;
		}
		return statusStr;
	}
    public int getFlag()
    {
    	return getIntValue("Flags");
    }
    /**
     * Each set bit appends its name and a comma, and the last comma becomes a space. For example,
     * flags 0x3 give "AUDIO_CD,HOTSPARE ", and 0 gives an empty string.
     */
    public String getFlagString()
    {
    	StringBuffer flagBuffer = new StringBuffer();
    	int type = getFlag();
		if((type&VDS_DF_AUDIO_CD) > 0)
			flagBuffer.append("AUDIO_CD,");
		if((type&VDS_DF_HOTSPARE) > 0)
			flagBuffer.append("HOTSPARE,");
		if((type&VDS_DF_RESERVE_CAPABLE) > 0)
			flagBuffer.append("RESERVE_CAPABLE,");
		if((type&VDS_DF_MASKED) > 0)
			flagBuffer.append("MASKED,");
		if((type&VDS_DF_STYLE_CONVERTIBLE) > 0)
			flagBuffer.append("STYLE_CONVERTIBLE,");
		if((type&VDS_DF_CLUSTERED) > 0)
			flagBuffer.append("CLUSTERED,");
    	if(flagBuffer.length() > 0)
    		flagBuffer.setCharAt(flagBuffer.length() - 1, ' ');
    	return flagBuffer.toString();
    }
    public int getHealth()
    {
    	return getIntValue("Health");
    }
    public int getDeviceType()
    {
    	return getIntValue("DeviceType");
    }
    public int getMediaType()
    {
    	return getIntValue("MediaType");
    }
	public long getSize()
	{
		return getLongValue("Size");
	}
    public int getBytePerSector()
    {
    	return getIntValue("BytesperSector");
    }
    public int getSectorPerTrack()
    {
    	return getIntValue("SectorsperTrack");
    }
    public int getBusType()
    {
    	return getIntValue("BusType");
    }
    public int getPartitionStyle()
    {
    	return getIntValue("PartitionStyle");
    }
    public String getPartitionStyleString()
    {
    	return VdsPartition.getStyleByInt(getIntValue("PartitionStyle"));
    }
    /**
     * Returns the first extent whose offset matches exactly, or null when none does or the list is
     * empty.
     */
    public VdsDiskExtent getExtentByOffset(long offset)
    {
    	VdsDiskExtent re = null;
    	for(Iterator it = this.extents.iterator(); it.hasNext();)
    	{
    		VdsDiskExtent extent = (VdsDiskExtent)it.next();
    		if(extent.getOffset() == offset)
    		{
    			re = extent;
    			break;
    		}
    	}
    	return re;
    }
    
    /**
     * Layout: 16-byte ID at 0x00, offset as 8 bytes at 0x10, 16 reserve bytes at 0x18, flags as 8
     * bytes at 0x28. A non-null reserve must hold at least 16 bytes; a null one leaves those bytes
     * zero.
     */
    public byte[] getInputDiskData(long offset, byte[]	reserve, int flags)
    {
    	byte[] inputDisk = new byte[VDS_INPUT_DISK_SIZE];
    	System.arraycopy(getID(), 0, inputDisk, 0x00, 16);
    	Tool.setValue(inputDisk, offset, 0x10, 8);
    	if(reserve != null)
        	System.arraycopy(reserve, 0, inputDisk, 0x18, 16);
    	Tool.setValue(inputDisk, flags, 0x28, 8);
    	return inputDisk;
    }
    /**
     * Offers only the hot-spare flag as a choice.
     */
    public static Vector getAvailableFlag()
    {
    	Vector re = new Vector();
    	re.add("VDS_DF_HOTSPARE");
    	return re;
    }
    /**
     * Returns one name per set bit, in bit order, so 0x22 gives VDS_DF_HOTSPARE then
     * VDS_DF_CLUSTERED.
     */
    public static Vector getFlagStringByValue(int type)
    {
    	Vector re = new Vector();
    	if((type&VDS_DF_AUDIO_CD) > 0)
    		re.add("VDS_DF_AUDIO_CD");
    	if((type&VDS_DF_HOTSPARE) > 0)
    		re.add("VDS_DF_HOTSPARE");
    	if((type&VDS_DF_RESERVE_CAPABLE) > 0)
    		re.add("VDS_DF_RESERVE_CAPABLE");
    	if((type&VDS_DF_MASKED) > 0)
    		re.add("VDS_DF_MASKED");
    	if((type&VDS_DF_STYLE_CONVERTIBLE) > 0)
    		re.add("VDS_DF_STYLE_CONVERTIBLE");
    	if((type&VDS_DF_CLUSTERED) > 0)
    		re.add("VDS_DF_CLUSTERED");
    	return re;
    }
    /**
     * Matches one name exactly and returns its bit. An unknown name returns 0, and a null name
     * throws NullPointerException.
     */
    public static int getFlagValueByString(String flag)
    {
    	int flagValue = 0x00000000; 
    	if(flag.equals("VDS_DF_AUDIO_CD"))
    		flagValue = VDS_DF_AUDIO_CD;
    	else if(flag.equals("VDS_DF_HOTSPARE"))
    		flagValue = VDS_DF_HOTSPARE;
    	else if(flag.equals("VDS_DF_RESERVE_CAPABLE"))
    		flagValue = VDS_DF_RESERVE_CAPABLE;
    	else if(flag.equals("VDS_DF_MASKED"))
    		flagValue = VDS_DF_MASKED;
    	else if(flag.equals("VDS_DF_STYLE_CONVERTIBLE"))
    		flagValue = VDS_DF_STYLE_CONVERTIBLE;
    	else if(flag.equals("VDS_DF_CLUSTERED"))
    		flagValue = VDS_DF_CLUSTERED;
    	return flagValue;
    }
    /**
     * Sums the sizes of extents of type VDS_DET_FREE only; with no extents the result is 0.
     */
    public long getFreeExtentSize()
    {
    	long result = 0;
        for(int i=0;i<this.extents.size();i++)
        {
            VdsDiskExtent extent = (VdsDiskExtent)this.extents.get(i);
            if(extent.getType() == VdsDiskExtent.VDS_DET_FREE)
			{
				result += extent.getSize();
			}
        }
        return result;    	
    }
	/**
	 * Size is shifted right by 20 to give whole MiB, so 1073741824 bytes shows as 1024.
	 */
	public Vector toTableVector()
	{
		Vector re = new Vector();
		re.add(new Integer(this.index));
		re.add(new Long(getSize() >> 20));
		re.add(getStatusString());
		re.add(getFlagString());
		return re;
	}
	/**
	 * The second and third columns both hold free space in MiB, each computed by a separate pass
	 * over the extents.
	 */
	public Vector toTableVector2()
	{
		Vector re = new Vector();
		re.add(new Integer(this.index));
		re.add(new Long(getFreeExtentSize() >> 20));
		re.add(new Long(getFreeExtentSize() >> 20));
		return re;
	}
	public String toString()
	{
		return "Disk " + this.index;
	}
}

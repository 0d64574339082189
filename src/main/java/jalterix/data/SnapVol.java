/*
 * Wraps a byte record described by snap_vol.def, exposing disk, channel, SCSI address, controller,
 * volume type and identifier fields through inherited keyed readers. Besides the parsed record it
 * carries two public fields for callers to fill in.
 */
package jalterix.data;

import jalterix.Agent;

import java.util.ArrayList;

public class SnapVol extends EIObject
{
	public SnapVol(byte []src, Agent agent)
	{
		super(src, 150, "snap_vol.def", agent);
	}
    public int getPhysicalDiskNum()
    {
    	return getIntValue("PhysicalDiskNO");
    }
    public int getPhysicalChlNo()
    {
    	return getIntValue("PhysicalChannelNO");
    }
    public int getScsiId()
    {
    	return getIntValue("SCSIID");
    }
    public int getLunNo()
    {
    	return getIntValue("SCSILUN");
    }
    public int getControllerSn()
    {
    	return getIntValue("ControllerSerialNumber");
    }
    public long getHostNode()
    {
    	return getLongValue("HostNodeName");
    }
    public int getVolType()
    {
    	return getIntValue("VolumeType");
    }
    public int getLdLvId()
    {
    	return getIntValue("LDLVID");
    }
    public int getPartTag()
    {
    	return getIntValue("PartitionTag");
    }
    public long getUId()
    {
    	return getLongValue("BASBATUID");
    }
    
    /**
     * Starts at -1, and this class never changes it, so -1 means no caller has assigned a value.
     */
    public int snap_value = -1;
    /**
     * Raw list that this class only creates empty; callers add the entries.
     */
    public ArrayList parts = new ArrayList();
    
    /**
     * Labels the volume by its physical disk number, e.g. "Disk 3".
     */
    public String toString()
    {
    	return "Disk " + getPhysicalDiskNum();
    }
}

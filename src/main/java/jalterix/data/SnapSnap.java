/*
 * Wraps a byte record described by snap_snap.def, using the inherited keyed readers to expose
 * three long identifiers as longs, and an activation sequence number plus two activation time
 * values as ints.
 */
package jalterix.data;

import jalterix.Agent;

public class SnapSnap extends EIObject
{
	public SnapSnap(byte []src, Agent agent)
	{
		super(src, 152, "snap_snap.def", agent);
	}
    public long getSASId()
    {
    	return getLongValue("SASID");
    }
    public long getBASId()
    {
    	return getLongValue("BASID");
    }
    public long getBATId()
    {
    	return getLongValue("BATID");
    }
    public int getActiveSn()
    {
    	return getIntValue("ActivationSequenceNumber");
    }
    public int getActiveTime()
    {
    	return getIntValue("BATActivationActualTime");
    }
    public int getActiveSchedule()
    {
    	return getIntValue("BATActivationScheduleTime");
    }
}

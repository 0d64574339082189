/*
 * Wraps one plex record of a volume, keeping its first 16 bytes as the identifier. Size, status,
 * health, flags, type, stripe size, transition state and member count are looked up from named
 * fields on each call. Two row builders give a full view and a short one. The extents list and
 * owning volume are public and are set by callers.
 */
package jalterix.data;

import jalterix.vds.VdsHostSystem;

import java.util.ArrayList;
import java.util.Vector;

public class VdsVolumePlex extends EIObject
{
	public static int VDS_VOLUME_PLEX_SIZE = 48;
	byte[] id = new byte[16];
	public int index;
	public ArrayList extents = new ArrayList();
	
	public VdsVolume vol;
	
	public VdsVolumePlex(byte[] b,VdsHostSystem vds,VdsVolume v,int i)
	{
		
		super(b,103,"vdsVolumePlex.def",vds);
		index = i;
		vol = v;
		
		// The identifier is taken from offset 0, as in VdsLunPlex, not from offset 4 like the
		// volume record.
		System.arraycopy(b,0,id,0,id.length);
	}
	
	public byte[] getID()
	{
		return id;
	}
	
	public long getSize()
	{
		return getLongValue("Size");
	}
	
	public int getStatus()
	{
		return getIntValue("status");
	}
	
	public int getFlag()
	{
		return getIntValue("flags");
	}
	
	public int getType()
	{
		return getIntValue("type");
	}
	
	public int getStripeSize()
	{
		return getIntValue("stripesize");
	}
	
	public int getTransitionState()
	{
		return getIntValue("TransitionState");
	}
	
	public int getNumOfMember()
	{
		return getIntValue("numberofmembers");
	}

	public int getHealth()
	{
		return getIntValue("Health");
	}
	
	public Vector toTableVector()
	{
		Vector v = new Vector();
		v.add(new Integer(index));
		// Shifting right by 20 turns 5,368,709,120 into 5120 mebibytes.
		v.add(new Long(getSize()>>20));
		
		v.add(new Integer(getStatus()));
		v.add(new Integer(getHealth()));
		
		v.add(new Integer(getFlag()));	
		
		v.add(new Integer(getType()));
	
		v.add(new Integer(getTransitionState()));
		// The full row ends with the member count where VdsLunPlex's row has rebuild priority
		// instead.
		v.add(new Integer(getNumOfMember()));
		
		return v;
	}
	
	public Vector toTableVector2()
	{
		Vector v = new Vector();
		v.add(new Integer(index));
		// Unlike toTableVector and VdsLunPlex.toTableVector2, this row carries the size value
		// without the shift by 20.
		v.add(new Long(getSize()));
		v.add(new Integer(getStatus()));
		
		return v;
	}
	
	public String toString()
	{
		return "Volume Plex " + index;
	}
}

/*
 * Wraps the raw byte record for one plex of a LUN. The record goes to the inherited field reader
 * along with its definition file, and the first 16 bytes are kept as an identifier. Getters look
 * up named fields each time they are called. The two table-vector methods gather those values into
 * rows, with sizes shifted down to mebibytes. The owning LUN and the extents list are public and
 * are set or filled by callers.
 */
package jalterix.data;

import jalterix.vds.VdsSystem;

import java.util.ArrayList;
import java.util.Vector;

public class VdsLunPlex extends EIObject
{
	public static int VDS_PLEX_SIZE = 44;
	byte[] id = new byte[16];
	public int index;
	public ArrayList extents = new ArrayList();
	
	public VdsLun lun;
	
	public VdsLunPlex(byte[] b,VdsSystem vds,VdsLun l,int i)
	{
		
		super(b,96,"vdsLunPlex.def",vds);
		index = i;
		lun = l;
		
		// The identifier starts at offset 0 here, while the pack, provider and volume records take
		// theirs from offset 4.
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
	
	public int getRebuildPriority()
	{
		return getIntValue("RebuildPriority");
	}

	public int getHealth()
	{
		return getIntValue("Health");
	}
	
	public Vector toTableVector()
	{
		Vector v = new Vector();
		v.add(new Integer(index));
		// Shifting right by 20 divides by 1,048,576, so a size of 3,221,225,472 is shown as 3072.
		v.add(new Long(getSize()>>20));
		
		v.add(new Integer(getStatus()));
		v.add(new Integer(getHealth()));
		
		v.add(new Integer(getFlag()));	
		
		v.add(new Integer(getType()));
	
		v.add(new Integer(getTransitionState()));
		v.add(new Integer(getRebuildPriority()));
		return v;
	}
	
	/**
	 * Short row with only index, size in mebibytes and status, for views that need less than
	 * toTableVector.
	 */
	public Vector toTableVector2()
	{
		Vector v = new Vector();
		v.add(new Integer(index));
		v.add(new Long(getSize()>>20));
		v.add(new Integer(getStatus()));
		
		return v;
	}
	
	public String toString()
	{
		return "Lun Plex " + index;
	}
}

/*
 * Wraps the raw record for one pack. It copies a 16-byte identifier from offset 4 and decodes the
 * name once at construction, while status and flags are looked up on each call. The disks and
 * volumes lists are public and nothing in this class adds to them.
 */
package jalterix.data;

import jalterix.vds.VdsHostSystem;

import java.util.ArrayList;
import java.util.Vector;

public class VdsPack extends EIObject
{
	
	byte[] id = new byte[16];
	String name;
	public int index;
	public ArrayList disks = new ArrayList();
	public ArrayList vols = new ArrayList();
	
	public VdsProvider provider;
	
	public VdsPack(byte[] b,VdsHostSystem hostvds,VdsProvider p,int i)
	{
		super(b,99,"vdsPack.def",hostvds);
		index = i;
		provider = p;
		
		System.arraycopy(b,4,id,0,id.length);
		
		// The name is cut out of the record using the offset and length held in two of its own
		// fields, and decoded with the platform default charset.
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
	
	public int getStatus()
	{
		return getIntValue("PackStatus");
	}
	
	public int getFlag()
	{
		return getIntValue("PackFlags");
	}
	
	public Vector toTableVector()
	{
		Vector v = new Vector();
		v.add(name);
		v.add(new Integer(getStatus()));
		v.add(new Integer(getFlag()));
		
		return v;
	}
	
	public String toString()
	{
		return "Pack " + index;
	}
}

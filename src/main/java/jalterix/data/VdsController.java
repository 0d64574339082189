/*
 * Wraps a controller record described by vdsController.def. It caches the 16-byte ID from offset
 * 4, plus the friendly name and identification located by offset and length fields in the record.
 * Status, port count and health are read on demand. Two row builders give a four-column detail row
 * and a three-column index, name and status row.
 */
package jalterix.data;

import jalterix.vds.VdsSystem;

import java.util.ArrayList;
import java.util.Vector;

public class VdsController extends EIObject {
	byte[] id = new byte[16];
	String friendlyName;
	String identification;
	public int index;
	/**
	 * This class only creates the list empty; callers fill it.
	 */
	public ArrayList luns = new ArrayList();
	/**
	 * index is stored as given and becomes the first column of toTableVector2.
	 */
	public VdsController(byte []src, VdsSystem agent, int index)
	{
		super(src, 97, "vdsController.def", agent);
		this.index = index;
        System.arraycopy(src, 0x04, this.id, 0, this.id.length);
		this.friendlyName = new String(getByteValue(getIntValue("FriendlyNameOffset"), getIntValue("FriendlyNameLength")));
		this.identification = new String(getByteValue(getIntValue("IdentificationOffset"), getIntValue("IdentificationLength")));
	}
	public byte[] getID() {
		return this.id;
	}
	public String getName()
	{
		return this.friendlyName;
	}
	public String getIdentification()
	{
		return this.identification;
	}
	public int getStatus()
	{
		return getIntValue("status");
	}
	public int getNumberOfPort()
	{
		return getIntValue("sNumberOfPorts");
	}
	public int getHealth()
	{
		return getIntValue("Health");
	}
	public Vector toTableVector()
	{
		Vector re = new Vector();
        re.add(this.friendlyName);
        re.add(this.identification);
        re.add(new Integer(getStatus()));
        re.add(new Integer(getHealth()));
		return re;
	}
	public Vector toTableVector2()
	{
		Vector re = new Vector();
		re.add(new Integer(this.index));
        re.add(this.friendlyName);
        re.add(new Integer(getStatus()));
		return re;
	}
	public String toString()
	{
		return this.friendlyName;
	}
}

/*
 * Pairs a logical drive ID with a logical-volume flag; equality and hashing compare only the ID
 * and ignore the flag.
 */
package veltevan.logicalDrive;

public class LDIssue
{
	public int logicalID;
	public boolean isLV;
	public LDIssue(int id ,boolean isLogicalVolume)
	{
		logicalID = id;
		isLV = isLogicalVolume;
	}

	public boolean equals(Object o)
	{
		return ((LDIssue)o).logicalID == logicalID;
	}
	public int hashCode()
	{
		return Integer.toString(logicalID).hashCode();
	}

}

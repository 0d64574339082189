/*
 * Wraps a byte record described by snap_part.def and exposes its size, drive letter, file-system
 * code and space-trimmed volume name through inherited keyed readers.
 */
package jalterix.data;

import jalterix.Agent;

public class SnapPart extends EIObject
{
	public SnapPart(byte []src, Agent agent)
	{
		super(src, 151, "snap_part.def", agent);
	}
	public long getSize()
	{
		return getLongValue("Size");
	}
	public char getDrvLetter()
	{
		return (char)getIntValue("DriveLetter");
	}
	public int getFileSystem()
	{
		return getIntValue("FileSystem");
	}
	public String getVolumeName()
	{
		return new String(getByteValue("VolumeName")).trim();
	}
}

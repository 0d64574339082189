/*
 * Wraps a byte record described by snap_vss.def, exposing snapshot identifiers, attributes, state
 * and creation time, plus an exposed name decoded once in the constructor.
 */
package jalterix.data;

import jalterix.Agent;

import tool.Tool;

public class SnapVss extends EIObject
{
	public SnapVss(byte []src, Agent agent)
	{
		super(src, 152, "snap_vss.def", agent);
        // A 2-byte length at offset 48 gives the name's byte count, and the name starts at 56, so
        // the record must hold at least 56 plus that many bytes.
        int pos = Tool.getInt(source, 48, 2);
        exposeName = new String(source, 56, pos);
	}
	public String exposeName = null;
	public byte[] getSnapshotID()
	{
		return getByteValue("SnapshotID");
	}
	public byte[] getSnapshotSetID() {
		return getByteValue("SnapshotSetID");
	}
    public int getSnapshotAttribute() {
		return getIntValue("SnapshotAttributes");
	}
    public int getSnapshotState() {
		return getIntValue("SnapshotState");
    }
    public long getCreateTimeStamp() {
        return getLongValue("CreationTimestamp");
    }
}

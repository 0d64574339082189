/*
 * Decodes a media extent parameter record. Getters read the SID, V80 and V83 byte ranges from
 * offset and length fields. Construction unpacks three two-bit permit values from one word.
 */
package jalterix.dataService;

import jalterix.Device;
import jalterix.data.EIObject;

public class MediaExtentParameter extends EIObject
{
    public byte BackupRecoveryPermit;
    public byte VirtualizationPermit;
    public byte RemoteReplicationPermit;

    public MediaExtentParameter(byte[] data, Device device)
    {
        super(data, 602, "meMediaExtentParameter.def", device);
        initValue();
    }

    public int getState()
    {
        return this.getIntValue("StateFlags");
    }

    public byte[] getSID()
    {
        return this.getByteValue(this.getIntValue("SIDO"), this.getIntValue("SIDL"));
    }

    public byte[] getV80()
    {
        return this.getByteValue(this.getIntValue("V80O"), this.getIntValue("V80L"));
    }

    public byte[] getV83()
    {
        return this.getByteValue(this.getIntValue("V83O"), this.getIntValue("V83L"));
    }

    public void initValue()
    {
        int updo = this.getIntValue("UPDO");

        // Reads the four-byte word that starts four bytes past the UPDO offset.
        int update = this.getIntValue(updo + 4, 4);

        // Each permit takes two bits. For example, update 0x26 gives backup 2, virtualization 1
        // and remote replication 2.
        BackupRecoveryPermit = (byte) (update & 3);
        VirtualizationPermit = (byte) ((update >> 2) & 3);
        RemoteReplicationPermit = (byte) ((update >> 4) & 3);
    }

    
    
}

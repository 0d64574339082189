/*
 * Decodes a mount status extra information record. Bits of the completion status and the
 * consistency check result are turned into Yes/No flags and message strings. If the consistency
 * check extra information offset is nonzero, the source bytes from that offset onward are wrapped
 * in a ConsistencyCheckExtraInfor at construction.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;

import tool.Tool;

public class MountStatusExtraInfor extends EIObject
{
    public ConsistencyCheckExtraInfor checkExtraInfor;

    public MountStatusExtraInfor(byte[] data, Device device) throws AgentException, EIException
    {
        super(data, 304, "dsMountStatusExtraInfor.def", device);
        // An offset of zero means there is no sub-block, so checkExtraInfor stays null and callers
        // must check for that.
        if (this.getSCEIO() != 0)
        {
            checkExtraInfor = new ConsistencyCheckExtraInfor(getSCEI(), device);
        }

    }

    public byte[] getSource()
    {
        // This returns the internal array itself, so changes made by a caller affect this object.
        return this.source;
    }

    public int getMSEIL()
    {
        return this.getIntValue("MountStatusExtraInformationLength");
    }

    public int getVerMaj()
    {
        return this.getIntValue("FormatVersionMajor");
    }

    public int getVerMin()
    {
        return this.getIntValue("FormatVersionMinor");
    }

    //存在错误的情况定义
    public int getMountCompStatusCode()
    {
        // The status code is the low four bits of the completion status.
        return this.getMountCompletionStatus() & 0xf;
    }

    public String getFailureEncounteredString()
    {
        String result = "";

        // Bit 7 (0x80) of the completion status marks a failure.
        if ((this.getMountCompletionStatus() & 0x80) == 0x80)
        {
            result = "Yes";
        } else
        {
            result = "No";
        }
        return result;
    }

    public int getMountCompletionStatus()
    {
        return this.getIntValue("MountCompletionStatus");
    }

    public String getDataSuspectedString()
    {
        String result = "";
        // Bit 4 (0x10) marks suspected data.
        if ((this.getMountCompletionStatus() & 0x10) == 0x10)
        {
            result = "Yes";
        } else
        {
            result = "No";
        }
        return result;
    }

    public String getConsCheckResultString()
    {
        String result = "";
        // Masking to two bits means one of the four cases always matches.
        switch (this.getConsistencyCheckResult() & 0x3)
        {
            case 0:
                result = "Consistency check Ok.";
                break;
            case 1:
                result = "Inconsistencies found and corrected.";
                break;
            case 2:
                result = "Correctable inconsistencies found but not corrected.";
                break;
            case 3:
                result = "Uncorrectable inconsistencies found.";
                break;
            default:
                break;
        }
        return result;
    }

    public int getConsistencyCheckResult()
    {
        return this.getIntValue("ConsistencyCheckResult");
    }

    public int getSCEIO()
    {
        return this.getIntValue("ConsistencyCheckExtraInforOffset");
    }

    public int getSCEIL()
    {
        // Reads a two-byte value at the start of the sub-block.
        return Tool.getInt(this.source, this.getSCEIO(), 2);
    }

    public byte[] getSCEI()
    {
        // Takes everything from the offset to the end of source; for example, a 100-byte source
        // with offset 40 gives 60 bytes.
        return Tool.getByte(this.source, this.getSCEIO(), this.source.length - this.getSCEIO());
    }

}

/*
 * Wraps a consistency-check extra-information record (type 305) and exposes its length, format
 * version and payload. getSCEI returns the bytes after the 4-byte header, so the length field
 * counts those 4 bytes: a length of 20 yields 16 payload bytes.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;

import tool.Tool;

public class ConsistencyCheckExtraInfor extends EIObject {
    public ConsistencyCheckExtraInfor(byte[] src , Device dev)
    throws AgentException, EIException{
        super(src, (short) 305, "dsConsistencyCheckExtraInfor.def",dev);
    }

    public byte[] getSource(){
        return this.source;
    }

    public int getSCEIL(){
        return this.getIntValue("ConsistencyCheckExtraInforLength");
    }

    public int getVerMaj(){
        return this.getIntValue("FormatVersionMajor");
    }

    public int getVerMin(){
        return this.getIntValue("FormatVersionMinor");
    }

    public byte[] getSCEI(){
        return Tool.getByte(this.source, 4, this.getSCEIL()-4);
    }

    public String getSCEIString(){
        return Tool.getBytesString(this.getSCEI());
    }

}

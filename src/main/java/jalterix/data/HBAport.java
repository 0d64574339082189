/*
 * Holds the WWN, addressing, state, speed and FC-4 type fields of one adapter port, read by
 * parseData from a byte record starting at offset 11. Fields are taken in a fixed order. Text
 * fields carry a 2-byte length prefix, while the WWNs, fabric name and type bitmaps have fixed
 * sizes and no prefix.
 */
package jalterix.data;

import tool.Tool;

public class HBAport {
    public byte[] NodeWWN=new byte[8];
    public byte[] PortWWN=new byte[8];
    public String PortFcId= "";
    public String PortType= "";
    public String PortState= "";
    public String PortSupportedClassofService= "";
    public byte[] PortSupportedFc4Types;
    public byte[] PortActiveFc4Types;
    public String PortSymbolicName= "";
    public String OSDeviceName= "";
    public String PortSupportedSpeed= "";
    public String PortSpeed= "";
    public String PortMaxFrameSize= "";
    public byte[] FabricName=new byte[8];
    public HBAport() {
    }
    public void parseData(byte[] src) {
        int index = 11;
        int len;
        // The node WWN and port WWN are two bare 8-byte fields, at offsets 11 to 18 and 19 to 26.
        len = 8;
        NodeWWN = Tool.getByte(src, index, len);
        index += len;
        len = 8;
        PortWWN = Tool.getByte(src, index, len);
        index += len;
        // From here on, each text field's length is read at the current index and its bytes start
        // 2 later; the index then moves past both.
        len = Tool.getInt(src, index, 2);
        PortFcId = new String(Tool.getByte(src, index + 2, len));
        index += len + 2;
        len = Tool.getInt(src, index, 2);
        PortType = new String(Tool.getByte(src, index + 2, len));
        index += len + 2;
        len = Tool.getInt(src, index, 2);
        PortState = new String(Tool.getByte(src, index + 2, len));
        index += len + 2;
        len = Tool.getInt(src, index, 2);
        PortSupportedClassofService = new String(Tool.getByte(src, index + 2, len));
        index += len + 2;
        // Both FC-4 type fields are fixed 32-byte blocks, so the index moves on by 32 each time
        // whatever they contain.
        len = 32;
        PortSupportedFc4Types = Tool.getByte(src, index, len);
        index += len;
        len = 32;
        PortActiveFc4Types = Tool.getByte(src, index, len);
        index += len;
        len = Tool.getInt(src, index, 2);
        PortSymbolicName = new String(Tool.getByte(src, index + 2, len));
        index += len + 2;
        len = Tool.getInt(src, index, 2);
        OSDeviceName = new String(Tool.getByte(src, index + 2, len));
        index += len + 2;
        len = Tool.getInt(src, index, 2);
        PortSupportedSpeed = new String(Tool.getByte(src, index + 2, len));
        index += len + 2;
        len = Tool.getInt(src, index, 2);
        PortSpeed = new String(Tool.getByte(src, index + 2, len));
        index += len + 2;
        len = Tool.getInt(src, index, 2);
        PortMaxFrameSize = new String(Tool.getByte(src, index + 2, len));
        index += len + 2;
        // The fabric name is the last field, 8 bytes right after the frame-size text.
        len = 8;
        FabricName = Tool.getByte(src, index, len);
    }
}

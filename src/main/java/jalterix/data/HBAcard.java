/*
 * Holds the text and WWN fields that describe one host bus adapter, plus one slot for each of its
 * ports. parseData reads the fields in a fixed order from a byte record starting at offset 10.
 * Each text field has a 2-byte length followed by that many bytes, and the node WWN is a bare
 * 8-byte field between them.
 */
package jalterix.data;

import tool.Tool;

public class HBAcard {
    public int numberofPorts;
    public String Manufacturer = "";
    public String SerialNumber= "";
    public String Model= "";
    public String ModelDesc= "";
    public byte[] NodeWWN=new byte[8];
    public String NodeSymName= "";
    public String HardwareVersion= "";
    public String DriverVersion= "";
    public String OptionROMVersion= "";
    public String FirmwareVersion= "";
    public String VendorSpecificID= "";
    public String DriverName= "";
    public HBAport[] hbaport;
    public HBAcard() {
    }
    /**
     * Sizes the port array to the given count and sets each slot to null.
     */
    public HBAcard(int numberofPorts) {
        this.numberofPorts = numberofPorts;
        hbaport = new HBAport[this.numberofPorts];
        for (int i = 0; i < numberofPorts; i++) {
            hbaport[i] = null;
        }
    }
    /**
     * Each read depends on the index left by the one before it, so changing the field order breaks
     * every field after it. For example, a 6-byte manufacturer at offset 10 takes bytes 12 to 17,
     * and the serial number's length is then read at 18. The bytes are turned into text with the
     * platform default charset.
     */
    public void parseData(byte[] src) {
        int index = 10;
        int len;
        len = Tool.getInt(src, index, 2);
        Manufacturer = new String(Tool.getByte(src, index + 2, len));
        index += len + 2;
        len = Tool.getInt(src, index, 2);
        SerialNumber = new String(Tool.getByte(src, index + 2, len));
        index += len + 2;
        len = Tool.getInt(src, index, 2);
        Model = new String(Tool.getByte(src, index + 2, len));
        index += len + 2;
        len = Tool.getInt(src, index, 2);
        ModelDesc = new String(Tool.getByte(src, index + 2, len));
        index += len + 2;
        // The node WWN has no length prefix, so the index moves on by exactly 8.
        len = 8;
        NodeWWN = Tool.getByte(src, index, len);
        index += len;
        len = Tool.getInt(src, index, 2);
        NodeSymName = new String(Tool.getByte(src, index + 2, len));
        index += len + 2;
        len = Tool.getInt(src, index, 2);
        HardwareVersion = new String(Tool.getByte(src, index + 2, len));
        index += len + 2;
        len = Tool.getInt(src, index, 2);
        DriverVersion = new String(Tool.getByte(src, index + 2, len));
        index += len + 2;
        len = Tool.getInt(src, index, 2);
        OptionROMVersion = new String(Tool.getByte(src, index + 2, len));
        index += len + 2;
        len = Tool.getInt(src, index, 2);
        FirmwareVersion = new String(Tool.getByte(src, index + 2, len));
        index += len + 2;
        len = Tool.getInt(src, index, 2);
        VendorSpecificID = new String(Tool.getByte(src, index + 2, len));
        index += len + 2;
        len = Tool.getInt(src, index, 2);
        DriverName = new String(Tool.getByte(src, index + 2, len));
        index += len + 2;
    }
}

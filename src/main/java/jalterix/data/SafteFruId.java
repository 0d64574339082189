/*
 * Decodes a SAF-TE FRU id record at data index 400. Header and cell fields come from the
 * definition file. An IFT block starting at IFTDataOffset holds an 8-byte serial number, a 20-byte
 * part number and an 8-character manufacturing date, laid out in that order.
 */
package jalterix.data;

import jalterix.Device;

import tool.Tool;

public class SafteFruId extends EIObject {
    public SafteFruId(byte[] data, Device dev) {
        super(data, 400, "SafteFruId.def",dev);

    }
    public SafteFruId() {
      defFile = "SafteFruId.def";
      dataIndex = 400;
      initKeys();
    }
    public int getVendorVersion(){
        return getIntValue("VendorVersion");
    }
    public int getIFTVersion(){
        return getIntValue("IFTVersion");
    }
    public int getChecksum(){
        return getIntValue("Checksum");
    }
    public int getIFTDataOffset(){
        return getIntValue("IFTDataOffset");
    }
    public int getCapacity(){
        return getIntValue("Capacity");
    }
    public String getCapacityString(){
        return "OX"+Integer.toHexString(getIntValue("Capacity")).toUpperCase();
    }
    public String getCellSource(){
        // values[k][0] and values[k][1] are the field's offset and declared length in the key
        // table. stringlen counts bytes up to the first zero. For example, "ABC" followed by a
        // zero in an 8-byte field gives 3.
        int relCellSourceOffset = getKeyIndex("CellSource");
        int cellSourceOffest = values[relCellSourceOffset][0];
        int datalen = values[relCellSourceOffset][1];
        int stringlen = 0;
        int j=0;
        // Each test reads a single byte at a moving offset.
        for(j=1;j<=datalen&&Tool.getInt(source, cellSourceOffest++, 1)!=0;j++)
        {
            stringlen=j;
        }

        return String.valueOf(getStringValue("CellSource")).substring(0,stringlen);
    }
    public String getCellQty(){
        return Integer.toHexString(getIntValue("CellQty")).toUpperCase();
    }
    public String getCellMfgDate(){
        String mfgDate="";
        int relMfgDataOffset = getKeyIndex("CellMfgDate");
        int mfgDataOffest = values[relMfgDataOffset][0];
        int datalen = values[relMfgDataOffset][1];
        // The text is read as month (characters 0-1), day (2-3) and year (4-7) and returned as
        // year-month-day. A field shorter than 8 characters throws
        // StringIndexOutOfBoundsException.
        mfgDate=String.valueOf(getStringValue("CellMfgDate")).substring(0,datalen);
        String year=mfgDate.substring(4,8);
        String month=mfgDate.substring(0,2);
        String day=mfgDate.substring(2,4);
        return year+"-"+month+"-"+day;
    }
    public String getSNString(){
        String temp =Long.toHexString(getSN()).toUpperCase();
        // Left-pads to 16 hex digits. For "1A2B" the padded string has 20 characters, and
        // substring(4,20) keeps twelve zeros followed by "1A2B".
        if(temp.length()<16)
            temp =("0000000000000000"+temp).substring(temp.length(),16+temp.length());
        return "0X"+temp;
    }
    public long getSN(){
        int length=8;
        long packeddata=0L;
        packeddata=Tool.getLong(source,getIFTDataOffset(), length);
            return packeddata;
    }
    public String getPartNumberString(){
        String pn=null;
        int len=20;
        int datalen=0;
        int startaddr=0;
        startaddr=getIFTDataOffset()+8;
        // The part number is up to 20 bytes and ends at the first zero, using the same
        // single-byte test as getCellSource.
        for(int i=1;i<=len&&Tool.getInt(source, startaddr++, 1)!=0;i++)
        {
            datalen=i;
        }

        pn=new String(Tool.getByte(source,getIFTDataOffset()+8,datalen));
        return pn;
    }
    public String getMfgDate(){
        int len=8;
        int startaddr=0;
        String mfgDate=null;
        // The date begins after the 8-byte serial number and the 20-byte part number.
        startaddr=getIFTDataOffset()+8+20;
        mfgDate=new String(Tool.getByte(source, startaddr, len));
        String year=mfgDate.substring(4,8);
        String month=mfgDate.substring(0,2);
        String day=mfgDate.substring(2,4);
        return year+"-"+month+"-"+day;
    }
}

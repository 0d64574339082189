package jalterix.data;

import jalterix.Device;

import java.util.ArrayList;

import tool.Tool;

/**
 * This class defines the StringsListOffset and StringArrays field of
 * plChipAttributes
 */

public class channelInterfaceChipAttributeList extends EIObject {

    public ArrayList list = new ArrayList();
    byte[] listByteArray;

    public channelInterfaceChipAttributeList(byte[] src, Device device) {
        super(src, (short) 29, "channelInterfaceChipAttributeList.def", device);
        jbInit();
    }

    private void jbInit() {
        // get all entries from the listByeArray field

        list.clear();

        // The list bytes start right after the 4-byte header, and TotalStringsListLength is their
        // count.
        listByteArray = Tool.getByte(source, 4, this.
                                     getTotalStringsListLength());

        // Each record is a 2-byte key length, a 2-byte value length, then the key bytes and the
        // value bytes; index moves to the next record header.
        for (int index = 0; index < getTotalStringsListLength(); ) {
            int i = 0;
            int dataSoFar = 0;
            String[] temp = new String[2];
            int intVar = 0;
            int sum = 0;

            if (index == 0) {
                sum = 0;
            }
            else {
                sum = 4;
            }
            // For a record after the first, sum and the ternary shift these reads 4 bytes in, but
            // i and dataSoFar stay 0, so every pass reads from near the start rather than from
            // index.
            intVar = Tool.getInt(listByteArray, 0 + sum + i + dataSoFar, 2);
            int getStringValLen = Tool.getInt(listByteArray, 2 + (index == 0 ? 0 : 2) + i +
                                              dataSoFar, 2);
            // The key starts 4 bytes past the record header, and the value follows it straight
            // away.
            String getStringVal = new String(Tool.getByte(listByteArray, index + 4,
                intVar));

            temp[0] = getStringVal;

            String getStringVale = new String(Tool.getByte(listByteArray,
                index + intVar + 4,
                getStringValLen));
            temp[1] = getStringVale;
            list.add(temp);

            // Example: keyLen 3 and valLen 5 move index forward by 3 + 5 + 4 = 12.
            index = index + intVar + getStringValLen + 4;
        }
    }

    public ArrayList getStringArrayList() {
        return list;
    }
/**
 * Field in plChipAttributes
 */
 public int getTotalStringsListLength() {
        return getIntValue("TotalStringsListLength");
    }

}

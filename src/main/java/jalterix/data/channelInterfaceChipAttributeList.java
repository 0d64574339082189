/*
 * Parses a chip attribute string list out of a record of type 29 into (name, value) string pairs.
 * The constructor calls jbInit, which copies TotalStringsListLength bytes starting at offset 4 of
 * the source. It then walks those bytes entry by entry and appends each pair to list as a
 * two-element String array, which getStringArrayList returns directly.
 */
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

        listByteArray = Tool.getByte(source, 4, this.
                                     getTotalStringsListLength());

        // Each entry is a 2-byte name length, a 2-byte value length, then the name bytes and the
        // value bytes. For example, lengths 3 and 5 make a 12-byte entry, so the next entry starts
        // 12 bytes later. Even two zero lengths advance index by 4, so the loop always moves
        // forward.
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
            intVar = Tool.getInt(listByteArray, index + i + dataSoFar, 2);
            int getStringValLen = Tool.getInt(listByteArray, index + 2 + i +
                                              dataSoFar, 2);
            String getStringVal = new String(Tool.getByte(listByteArray, index + 4,
                intVar));

            temp[0] = getStringVal;

            String getStringVale = new String(Tool.getByte(listByteArray,
                index + intVar + 4,
                getStringValLen));
            temp[1] = getStringVale;
            list.add(temp);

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

/*
 * Static helpers that turn numeric health and transition codes into display text, and that test,
 * format and compare 16-byte identifiers; VdsSystem uses equalsUID for its ID lookups.
 */
package jalterix.vds;

import tool.Tool;

public class VdsTool {
    public VdsTool() {
    }

    /**
     * Codes 1 to 8 have names; any other value, including 0 or a negative one, gives "Unknown".
     */
    public static String getHealthString(int type) {
        String health = "Unknown";
        switch (type) {
            case 1:
                health = "Healthy";
                break;
            case 2:
                health = "Rebuilding";
                break;
            case 3:
                health = "Stale";
                break;
            case 4:
                health = "Failing";
                break;
            case 5:
                health = "Failing Redundancy";
                break;
            case 6:
                health = "Failed Redundancy";
                break;
            case 7:
                health = "Failed Redundancy Failing";
                break;
            case 8:
                health = "Failed";
                break;
            default:
                break;
        }
        return health;
    }

    /**
     * Codes 1 to 4 have names; any other value gives "Unknown".
     */
    public static String getTransitionString(int type) {
        String transition = "Unknown";
        switch (type) {
            case 1:
                transition = "Stable";
                break;
            case 2:
                transition = "Extending";
                break;
            case 3:
                transition = "Shrinking";
                break;
            case 4:
                transition = "Reconfiging";
                break;
            default:
                break;
        }
        return transition;
    }


    /**
     * Checks only the first 16 bytes: a longer array's extra bytes are ignored, and a shorter one
     * throws ArrayIndexOutOfBoundsException.
     */
    public static boolean isNullGUID(byte[] bytes) {
        int len = 16;
        boolean isNull = true;
        for (int i = 0; i < len; i++) {
            if (bytes[i] != 0) {
                isNull = false;
                break;
            }
        }
        return isNull;
    }

    public static String getGUID(byte[] bytes) {
        // Any length other than 16 returns a fixed string instead of throwing.
        if (bytes.length != 16) {
            return "00000000-0000-0000-0000-000000000000";
        }
        else {
            StringBuffer sb = new StringBuffer();
            // Builds 8-4-4-4-12 hex digit groups: the first three come from Tool.getInt, and bytes
            // 8 to 15 are written in array order, two digits each.
            int temp = Tool.getInt(bytes, 0, 4);
            sb.append( fixLenZero(Integer.toHexString(temp), 8) + "-");
            temp = Tool.getInt(bytes, 4, 2);
            sb.append( fixLenZero(Integer.toHexString(temp), 4) + "-");
            temp = Tool.getInt(bytes, 6, 2);
            sb.append( fixLenZero(Integer.toHexString(temp), 4) + "-");
//byte 8 - byte 9
            sb.append(fixLenZero(Integer.toHexString( (int) bytes[8] & 0xff), 2));
            sb.append(fixLenZero(Integer.toHexString( (int) bytes[9] & 0xff), 2) +
                      "-");
//byte 10 - byte 15
            for (int i = 0; i < 6; i++) {
                sb.append(fixLenZero(Integer.toHexString( (int) bytes[i + 10] &
                    0xff), 2));
            }
            return sb.toString().toUpperCase();
        }
    }

    public static String fixLenZero(String s, int length) {
        final String zero = "0000000000000000";
        int inLen = s.length();
        if (length <= inLen) {
            return s;
        }
        else {
            // Left-pads with zeros. Example: s = "1a", length 4 gives substring(14) of
            // "00000000000000001a", which is "001a".
            return (zero + s).substring(16 - (length - inLen));
        }
}

    /**
     * Arrays of different length are unequal without comparing bytes; two empty arrays are equal.
     */
    public static boolean equalsUID(byte[] one, byte[] two) {
        boolean result = false;
        if (one.length == two.length) {
            result = true;
            for (int i = 0; i < one.length; i++) {
                if (one[i] != two[i]) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
}

/*
 * Builds VDS command failure messages and names the command by reflection over VdsCode's public
 * fields, so callers pass only the numeric command. One form reports a numeric status and a hex
 * additional status; the other reports a free-text status.
 */
package jalterix.vds;

import java.lang.reflect.Field;

public class VdsException extends Exception {
    public VdsException(int cmd, int code, int subcode) {
        super("VDS Command Exception on Cmd:" + getCommand(cmd) +
              " ,Status:" + code + " ,addStatus:0x" +
              Integer.toHexString(subcode));
    }

    public VdsException(int cmd, String msg) {
        super("VDS Command Exception on Cmd:" + getCommand(cmd) +
              ", Status:" + msg);
    }

    /**
     * Returns the name of the first VdsCode public field whose int value equals cmd. Any
     * reflection failure ends the whole search, because the catch sits outside the loop, and the
     * result stays CMD_UNKNOWN.
     */
    public static String getCommand(int cmd) {
        String retstr="CMD_UNKNOWN";
        Field[] fs = VdsCode.class.getFields();
        try{
            for(int i=0; i < fs.length; i++) {
                if(cmd==fs[i].getInt(null)){
                    retstr=fs[i].getName();
                    break;
                }
            }
        } catch(Exception e) { }
        return retstr;
    }
}

/*
 * Wraps a peripheral device record at data index 14 and turns its redundant-controller fields into
 * a slot number and a status word.
 */
package jalterix.data;

import jalterix.Device;

public class PeripheralDevice extends EIObject {
    public PeripheralDevice(byte[] data,Device dev) {
        super(data, 14, "peripheralDevice.def",dev);

    }
    public int getControllerSlot(){
        // Bit 7 of the current redundant configuration picks slot 1, and any other value gives
        // slot 0. For example, 0x81 gives slot 1 and 0x01 gives slot 0.
        if ((getRedundantConfig() & 0x80) == 0x80) {
            return 1;
        }
        return 0;
    }
    public int getRedundantStatus(){
        return getIntValue("RedundantControllerStatus");
    }
    public String getRedundantStatusString(){
        String str=null;
        // Only the low six bits are compared, so 0x52 masks to 0x12 and reads as "Enabled". A code
        // not listed below leaves str null.
        switch(getRedundantStatus()&0x3f){
                case 0x00:
                    str="Inactive";
                    break;
                case 0x11:
                    str="Detected";
                    break;
                case 0x01:
                    str="Scanning";
                    break;
                case 0x12:
                    str="Enabled";
                    break;
                case 0x3f:
                    str="Failed";
                    break;
                default:
        }

        return str;

    }
    public int getDeviceStatusMask(){
        return getIntValue("DeviceStatusMask");
    }
    public int getDeviceStatusFlags(){
        return getIntValue("DeviceStatusFlags");
    }
    public int getRedundantConfig(){
        return getIntValue("CurrentRedundantControllerConfiguration");
    }
    public long getSecondaryCtlrSN(){
        return getLongValue("SecondaryControllerSerialNumber");
    }
}

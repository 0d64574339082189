/*
 * Decodes a proxy's error report into a map from each DeviceEntry to that device's error codes.
 * The constructor stores the bytes through EIObject and then parses them at once in initDevices. A
 * directory starts at byte 8 with 8 bytes per device: the id at +0 and a 2-byte record offset at
 * +6. Each record holds a 4-byte value at 0, the IP address at 4, the port at 8, flags at 12, name
 * and description length and offset pairs at 14 through 21, a pair count at 22, and 4-byte
 * code/value pairs from 24.
 */
package jalterix.data;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.DeviceEntry;
import jalterix.EIException;

import java.io.IOException;
import java.net.ConnectException;
import java.util.HashMap;

import tool.Tool;

public class ProxyErrInfo extends EIObject {
    private HashMap devices = new HashMap();
    public ProxyErrInfo(byte[] data, Agent agent)
            throws AgentException, IOException, ConnectException, EIException {
        super(data, 200, "proxyErrInfo.def", agent);
        initDevices();
    }
    public int getMajorVer() {
        return getIntValue("ProtocolMajorVersion");
    }
    public int getMinorVer() {
        return getIntValue("ProtocolMinorVersion");
    }
    public int getDataType() {
        return getIntValue("DataType");
    }
    public int getDeviceCount() {
        return getIntValue("DeviceCount");
    }
    private void initDevices() throws AgentException, EIException,
            IOException, ConnectException {
        int count = getIntValue("DeviceCount");
        int offset = 8;
        int deviceId,deviceOffset,ipDirPort,ipPort,nameOffset,nameLen,
        descOffset,descLen,idPairCount,err,errValue;
        for (int i = 0; i < count; i++) {
            HashMap errCodeMap = new HashMap();
            // For device i=2, the directory entry starts at 8+16=24. Its id occupies bytes 24-27
            // and its record offset bytes 30-31.
            deviceId = getIntValue(offset + 8 * i, 4);
            deviceOffset = getIntValue(offset + 8 * i + 6, 2);
            //device ip address and port
            ipDirPort = getIntValue(deviceOffset, 4);
            String ipAdr = Tool.getIPString(source, deviceOffset + 4);
            ipPort = getIntValue(deviceOffset + 8, 2);
            // Flag bit 0 marks the device valid and bit 1 marks it in-band, both read from the
            // same byte.
            boolean valid = (getIntValue(deviceOffset + 12, 1) & 0x01) == 0x01;
            boolean isInband = (getIntValue(deviceOffset + 12, 1) & 0x02) == 0x02;
            // device name and description
            idPairCount = getIntValue(deviceOffset + 22, 1);
            nameLen = getIntValue(deviceOffset + 14, 2);
            nameOffset = getIntValue(deviceOffset + 16, 2);
            String Name;
            // A name or description that cannot be read becomes an empty string, so one bad field
            // does not drop the device.
            try {
                Name = getStringValue(nameOffset, nameLen);
            } catch (Exception ex) {
                Name = "";
                ex.printStackTrace();
            }

            descLen = getIntValue(deviceOffset + 18, 2);
            descOffset = getIntValue(deviceOffset + 20, 2);
            String desc;
            try {
                desc = getStringValue(descOffset, descLen);
            } catch (Exception ex) {
                desc = "";
                ex.printStackTrace();
            }
            for (int j = 0; j < idPairCount; j++) {
                // In each 4-byte pair, the code is the byte at +0 and its value is the 2 bytes at
                // +2. Byte +1 is skipped.
                err = getIntValue(deviceOffset + 24 + j * 4, 1);
                errValue = getIntValue(deviceOffset + 26 + j * 4, 2);
                // If a code appears twice, HashMap.put keeps the later value.
                errCodeMap.put(new Integer(err), new Integer(errValue));
            }
            try {
                DeviceEntry d = new DeviceEntry(ipAdr, ipPort, ipDirPort, deviceId,
                                                valid, Name, desc, "",
                                                false, true);
                d.setInband(isInband);
                this.devices.put(d, errCodeMap);
            }
            catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }
    }
    /**
     * Returns the internal map itself, so changes made by a caller show up in this object.
     */
    public HashMap getErrInfo(){
        return devices;
    }
}

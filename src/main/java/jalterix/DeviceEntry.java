/*
 * Describes one storage device by address, port, IDs and SSL choice. It is filled either from a
 * string array or by the main constructor, which may log in through Agent to learn the inband flag
 * and read model and controller names from configuration page 1/8. The shorter constructors
 * delegate to it with "Unknow" defaults. Entries compare and hash by ip, port and uid only.
 */
package jalterix;

import jalterix.data.PAGE18;

import java.io.IOException;
import java.net.ConnectException;

public class DeviceEntry {

    public String ip;

    public String password = null;

    public String modelName = null;

    public String ctlrName = null;

    public String fw = null;

    public boolean inband = false;

    public int deviceID;

    public int uid;

    public int port;

    public boolean useSSL;

    public Agent agent;

    /**
     * Expects at least six strings in the order ip, password, uid, deviceID, port, SSL flag. A
     * non-numeric number field throws NumberFormatException, and any SSL text other than "true"
     * (any case) gives false; model, controller and firmware stay null.
     */
    public DeviceEntry(String [] devinfo) {
        this.ip = devinfo[0];
        this.password = devinfo[1];
        this.uid = Integer.valueOf(devinfo[2]).intValue();
        this.deviceID =  Integer.valueOf(devinfo[3]).intValue();

        this.port = Integer.valueOf(devinfo[4]).intValue();
        this.useSSL =  Boolean.valueOf(devinfo[5]).booleanValue() ;

    }

    public DeviceEntry(String ip, int port, int deviceID, int uid, boolean useSSL, boolean forChgIp)
            throws IOException, ConnectException, AgentException, EIException {

        this(ip, port, deviceID, uid, useSSL, "Unknow", forChgIp);

    }

    public DeviceEntry(String ip, int port, int deviceID, int uid, boolean useSSL, String modelName,
            boolean forChgIp) throws IOException, ConnectException, AgentException, EIException {

        this(ip, port, deviceID, uid, useSSL, modelName, "Unknow", "Unknow", false, forChgIp);

    }

    public DeviceEntry(String ip, int port, int deviceID, int uid, boolean useSSL, String modelName,
            String ctlrName, String fw, boolean readPage, boolean forChgIp) throws AgentException,
            EIException, IOException, ConnectException {

    	this.ip = ip;
        this.port = port;
        this.deviceID = deviceID;
        this.uid = uid;
        this.useSSL = useSSL;
        this.fw = fw;
        if (modelName != null)
            this.modelName = modelName;
        if (ctlrName != null)
            this.ctlrName = ctlrName;

        // A deviceID or uid of -1, or an IP-change request, keeps the entry offline: no agent is
        // opened and inband stays false.
        if (deviceID == -1 || uid == -1 || forChgIp)
            return;

        // The agent connects on this fixed port rather than the port field.
        agent = new Agent(this.ip, 58632, (byte) 4, useSSL);
        agent.login();
        if (readPage) {

            // Looks up the byte size of page 1/8 in Device.CFG_PAGES; if no row matches, 0 is
            // passed on.
            int pageSize = 0;
            for (int i = 0; i < Device.CFG_PAGES.length; i++) {
                if (Device.CFG_PAGES[i][0] == 1 && Device.CFG_PAGES[i][1] == 8) {
                    pageSize = Device.CFG_PAGES[i][2];

                    break;
                }
            }

            PAGE18 page18Data = (PAGE18) agent.getPageData(deviceID,
                    1, 8, pageSize);
            this.modelName = page18Data.getModelName();
            this.ctlrName = page18Data.getControllerName();
        }
        // inband is copied from the agent after login, then the session is ended and the
        // connection closed.
        this.inband = agent.inband;
        agent.logout();
        agent.close();

    }

    public void setInband(boolean inband) {
        this.inband = inband;

    }

    public String toString() {
        return new String("Device IP=" + ip + ", UID=" + uid);

    }

    public String toString2() {
        return ip;

    }

    /**
     * Matches on ip, port and uid, the same fields hashCode joins, so equal entries hash alike.
     */
    public boolean equals(Object o) {
        DeviceEntry de = (DeviceEntry) o;
        if ((de.ip.equals(ip))
                && (de.port == port)
                && (de.uid == uid))

            return true;

        else
            return false;

    }

    public int hashCode() {
        return (ip + port + uid).hashCode();
    }

}

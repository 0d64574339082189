/*
 * Connects to a storage agent and builds an in-memory model from its pass-through command replies:
 * providers, subsystem-backed VdsSystem entries, one host system and the host machines. The
 * constructor connects, checks support, logs in, registers and starts an HBAListener before
 * calling init, which fills the lists in a fixed order. Each reply is parsed the same way: a
 * two-byte count at offset 12, then records from offset 14, each checked by recordLength. The
 * hosts list stays ordered by priority through sortHost, and both addHostMachine and initAllEvents
 * are synchronized.
 */
package jalterix.vds;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.HBAListener;
import jalterix.data.SubSystem;
import jalterix.data.VdsProvider;
import jalterix.message.CreateVdsCmd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import tool.Tool;

public class VdsMain {
    /**
     * Holds hardware providers from initVdsSystem followed by software providers from
     * initHostSystem; only init clears it.
     */
    public ArrayList providers = new ArrayList();
    public ArrayList vdss = new ArrayList();
    public ArrayList vdsHosts = new ArrayList();

    public ArrayList hosts = new ArrayList();
    public Agent agent;

    private HBAListener hbaListener;

    private VdsHostMachine localHost;


    final byte[] IFTProviderID = new byte[] { (byte) 0xEE, (byte) 0xEA, (byte) 0x9F, (byte) 0x6C, (byte) 0x93, (byte) 0x81, (byte) 0x0B, (byte) 0x40, (byte) 0x88, (byte) 0x2C, (byte) 0x49, (byte) 0xA8, (byte) 0x3B, (byte) 0x50, (byte) 0xFA, (byte) 0x6A };
    final byte[] MSProviderID = new byte[] { (byte) 0xEE, (byte) 0xEA, (byte)0x9F ,(byte)0x6C,
                                  (byte)0x93,(byte)0x81,(byte)0x0B,(byte)0x40,
                                  (byte)0x88,(byte)0x2C,(byte)0x49,(byte)0xA8,
                                  (byte)0x3B,(byte)0x50,(byte)0xF8,(byte)0x62};


    /**
     * The listener starts before init, so it runs while the lists are being built; any failure in
     * connect, login or init propagates out of the constructor.
     */
    public VdsMain(String ip, int port, boolean netWork) throws IOException, AgentException, VdsException {
        this.agent = new Agent(ip, port, (byte) 7, netWork);
        agent.checkVDSSupport();
        this.agent.login();

        this.agent.register(0);
        this.hbaListener = new HBAListener(this,"HBAListener");
        this.hbaListener.start();

        this.init();

    }

    /**
     * Order matters: providers is cleared once here because both initVdsSystem and initHostSystem
     * append to it rather than clearing it.
     */
    public void init() throws AgentException, VdsException {
        this.providers.clear();
        System.err.println("=============================initVdsSystem==================================");
        this.initVdsSystem();
        System.err.println("=============================initHostSystem==================================");
        this.initHostSystem();
        System.err.println("=============================initHostMachine==================================");
        this.initHostMachine();
        System.err.println("=============================VdsMain init finish==================================");
    }

    /**
     * All providers in this reply go into a single VdsHostSystem, so vdsHosts holds exactly one
     * entry after this call.
     */
    public void initHostSystem() throws AgentException, VdsException {
        this.vdsHosts.clear();
        ArrayList list = new ArrayList();
        byte[] hbaCmd = new byte[4];
        byte[] cmdResult = new byte[2048];
        Tool.setValue(hbaCmd, 1024, 2, 2);
        this.agent.ndPassThrough(hbaCmd, cmdResult, 0);
        CreateVdsCmd.checkVDSStatus(cmdResult);
        int pCount = Tool.getInt(cmdResult, 12, 2);
        int step = 14;
        for (int i = 0; i < pCount; i++) {
            // Records are variable-length; step moves by each record's own length, e.g. records of
            // 100 and 60 bytes start at 14 and 114, and the next would start at 174.
            int plen = recordLength(cmdResult, step);
            byte[] pdata = new byte[plen];
            System.arraycopy(cmdResult, step, pdata, 0, pdata.length);
            VdsProvider swProvider = new VdsProvider(pdata, null);
            step += plen;
            Tool.printHexBytes(swProvider.getID(), "swProvider ID:");
            list.add(swProvider);
        }
        VdsHostSystem host = new VdsHostSystem(list, this.agent);
        this.vdsHosts.add(host);
        this.providers.addAll(list);
    }

    /**
     * Calling this alone, without init, appends the same providers to providers a second time,
     * since that list is not cleared here.
     */
    public void initVdsSystem() throws AgentException, VdsException {
        this.vdss.clear();
        byte[] hbaCmd = new byte[4];
        byte[] cmdResult = new byte[2048];
        Tool.setValue(hbaCmd, 145, 2, 2);
        this.agent.ndPassThrough(hbaCmd, cmdResult, 0);
        CreateVdsCmd.checkVDSStatus(cmdResult);
        int pcount = Tool.getInt(cmdResult, 12, 2);
        int step = 14;
        for (int i = 0; i < pcount; i++) {
            int plen = recordLength(cmdResult, step);
            byte[] pdata = new byte[plen];
            System.arraycopy(cmdResult, step, pdata, 0, pdata.length);
            VdsProvider provider = new VdsProvider(pdata, null);
            step += plen;
            Tool.printHexBytes(provider.getID(), "hwProvider ID:");
            // Each hardware provider gets its own follow-up query for its subsystems, using its ID
            // as the argument.
            this.providers.add(provider);
            // command code followed by the 16-byte provider ID
            byte[] subCmd = new byte[4 + 16];
            byte[] cmdSubResult = new byte[2048];
            Tool.setValue(subCmd, 146, 2, 2);
            System.arraycopy(provider.getID(), 0, subCmd, 4, 16);

            this.agent.ndPassThrough(subCmd, cmdSubResult, 0);
            CreateVdsCmd.checkVDSStatus(cmdSubResult);
            int scount = Tool.getInt(cmdSubResult, 12, 2);
            int subStep = 14;
            // sindex is incremented once per record, so it always equals j.
            int sindex = 0;
            for (int j = 0; j < scount; j++) {
                int slen = recordLength(cmdSubResult, subStep);
                byte[] sdata = new byte[slen];
                System.arraycopy(cmdSubResult, subStep, sdata, 0, sdata.length);
                SubSystem sb = new SubSystem(sdata, null, sindex);
                Tool.printHexBytes(sb.getID(), "=============SubSystem ID:");
                subStep += slen;
                sindex++;
                // Each subsystem becomes one VdsSystem, so vdss gets one entry per subsystem
                // across all providers.
                VdsSystem vds = new VdsSystem(provider, sb, this.agent, j);
                this.vdss.add(vds);

            }
        }

    }

    /**
     * Reads the 4-byte length at the start of a record and checks it fits the buffer. A length
     * under 4 is rejected, so each record at least covers its length field and the offset always
     * advances; with a 2048-byte buffer at offset 2000, any length over 48 is rejected.
     */
    private static int recordLength(byte[] buf, int offset) {
        if (offset < 0 || offset > buf.length - 4) {
            throw new IllegalStateException("Record offset " + offset + " outside response");
        }
        int len = Tool.getInt(buf, offset, 4);
        if (len < 4 || len > buf.length - offset) {
            throw new IllegalStateException("Invalid record length " + len + " at offset " + offset);
        }
        return len;
    }

    /**
     * Pulls events in batches of up to 1024, starting from the agent's earliest index, until it
     * reaches the current index; an empty list is returned when both indexes are equal.
     */
    public synchronized List initAllEvents() throws AgentException {
        List allEvents = new LinkedList();
        long index = this.agent.earliestEvtIndex;
        int size = 0;
        if (index == this.agent.curEvtIndex) {
            return allEvents;
        }
        try {
            while (index < this.agent.curEvtIndex) {
                // The next index is the value returned plus the number of events just added; if
                // the call returns 100 and the list grows from 0 to 5, index becomes 105.
                index = this.agent.getVdsEvent(index, 1024, allEvents) + (allEvents.size() - size);
                size = allEvents.size();
            }
        } catch (AgentException e) {
            e.printStackTrace();
            // Only status 358 is absorbed, returning the events collected so far; any other status
            // is rethrown.
            if (e.status != 358) {
                throw e;
            }
        }

        return allEvents;
    }

    /**
     * Rebuilds hosts so it holds only the local machine at priority 0; a failed host-name lookup
     * falls back to "Unknown" instead of failing init.
     */
    public void initHostMachine() {
        this.hosts.clear();

        this.agent.sendGetAllHbaNotify();
        String hostName;
        try {
            hostName = this.agent.getHostName();
        } catch (Exception e) {
            hostName = "Unknown";
        }
        this.localHost=new VdsHostMachine(hostName, this);
        this.localHost.setPriority(0);
        this.hosts.add(localHost);
    }

    public String toString() {
        return "VDS System(" + this.agent.ip + ")";
    }

    /**
     * Stable partition: priority 0 hosts keep their order and come before priority 1 hosts; a host
     * with any other priority is not re-added.
     */
    public void sortHost() {
        ArrayList leftList = new ArrayList();
        ArrayList rightList = new ArrayList();
        for (Iterator iter = this.hosts.iterator(); iter.hasNext();) {
            VdsHostMachine element = (VdsHostMachine) iter.next();
            if (element.getPriority() == 0) {
                leftList.add(element);
            } else if (element.getPriority() == 1) {
                rightList.add(element);
            }
        }

        this.hosts.clear();
        this.hosts.addAll(leftList);
        this.hosts.addAll(rightList);
    }

    public void reenumerate() throws AgentException, VdsException {
        byte[] cmdRes = new byte[4 + 8];
        byte[] hbaCmd = new byte[4];
        // The 12-byte reply buffer only leaves room for the status checked next.
        Tool.setValue(hbaCmd, 4098, 2, 2);

        this.agent.ndPassThrough(hbaCmd, cmdRes, 0);
        CreateVdsCmd.checkVDSStatus(cmdRes);

    }

    /**
     * The command buffer is built once and only its 16-byte ID slot is overwritten for each
     * hardware provider; software providers are skipped.
     */
    public void refreshHwProvider() throws AgentException, VdsException {
        byte[] b = new byte[4 + 16];
        Tool.setValue(b, 4096, 2, 2);
        for (Iterator iter = this.providers.iterator(); iter.hasNext();) {
            VdsProvider element = (VdsProvider) iter.next();
            if (element.isHardware()) {
                byte[] cmdRes = new byte[4 + 8];
                System.arraycopy(element.getID(), 0, b, 4, 16);
                this.agent.ndPassThrough(b, cmdRes, 0);
                CreateVdsCmd.checkVDSStatus(cmdRes);
            }
        }
    }

    /**
     * Same loop as refreshHwProvider with a different command code; the first non-success status
     * stops the loop and later providers are not sent.
     */
    public void enumerateHwProvider() throws AgentException, VdsException {
        byte[] b = new byte[4 + 16];
        Tool.setValue(b, 4099, 2, 2);
        for (Iterator iter = this.providers.iterator(); iter.hasNext();) {
            VdsProvider element = (VdsProvider) iter.next();
            if (element.isHardware()) {
                byte[] cmdRes = new byte[12];
                System.arraycopy(element.getID(), 0, b, 4, 16);
                this.agent.ndPassThrough(b, cmdRes, 0);
                CreateVdsCmd.checkVDSStatus(cmdRes);
            }
        }
    }

    /**
     * The agent is closed before the listener is stopped.
     */
    public void close() {
        this.agent.close();
        this.hbaListener.close();
    }

    /**
     * A host whose name matches an existing one, ignoring case (e.g. "HostA" and "hosta"), is
     * ignored entirely.
     */
    public synchronized void addHostMachine(VdsHostMachine host) {
        boolean r = false;
        for (int i = 0; i < this.hosts.size(); i++) {
            VdsHostMachine h = (VdsHostMachine) this.hosts.get(i);
            if (h.getHostName().compareToIgnoreCase(host.getHostName()) == 0) {
                r = true;
                break;
            }
        }
        if (!r) {
            // The new host's ports are taken off the local host first, so a port is listed under
            // only one of the two machines.
            if(this.localHost!=null) {
                for (int i = 0; i < host.getPortNumber(); i++) {
                    VdsHostFibrePort port=(VdsHostFibrePort)host.ports.get(i);
                    this.localHost.removePort(port);
                }
            }
            this.hosts.add(host);
            // Re-sorting keeps priority 0 hosts ahead of priority 1 hosts after the append.
            this.sortHost();
        }

    }

    /**
     * Connects, runs the full init through the constructor, then closes at once; any failure is
     * only printed.
     */
    public static void main(String[] args) {
        try {
            VdsMain vds = new VdsMain("storage-host.example", 58632, false);
            vds.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

/*
 * Drives one management-agent connection held in an IOService. Each request is built by
 * CreateAgentCmd, sent with sendAndReceive, checked with chkStatus, and decoded from fixed byte
 * offsets in the reply; most payloads start at offset 40. login settles the protocol version by
 * stepping proMaj/proMin down, and that version later decides the event record size and the
 * getAllComm entry size. Requests that change the controller are classified by needLock. When a
 * lock is needed and proxy-key authentication has not succeeded, checkLockStatus takes the lock
 * through forceLock, prompting with JPasswordPanel when a UI component is available. File and
 * event transfers are paged and retry status 355 a few times.
 */
package jalterix;

import jalterix.EonPath.EonPathException;
import jalterix.data.EIObject;
import jalterix.data.EonPathDevStats;
import jalterix.data.EonPathLun;
import jalterix.data.EonPathMultipathDev;
import jalterix.data.PAGE18;
import jalterix.data.PAGE19;
import jalterix.data.ProxyErrInfo;
import jalterix.event.Event;
import jalterix.event.EventHandler;
import jalterix.message.CreateAgentCmd;
import jalterix.message.Message;
import jalterix.vds.event.VdsEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import tool.Ipv6Tool;
import tool.Tool;

public class Agent {
	/**
	 * Builds every request byte array sent on io; it is created with the same SSL flag passed to
	 * each constructor.
	 */
	CreateAgentCmd cmd;
	/**
	 * Protocol version offered at login. It starts at 4.0 and changeAgentVersion lowers it to 3.5,
	 * 3.4 and finally 3.2. getAllComm and getBASData also read it to pick the entry size.
	 */
	byte proMaj = 4;
	byte proMin = 0;
	/**
	 * Bytes per event record in event replies. It is 152 until the version drops to 3.2, when
	 * changeAgentVersion sets it to 60. Every event reader divides the reply size by it.
	 */
	int EVTSIZE = 152;
	byte clientType;
	IOService io;
	public boolean  IO_DOWN = false;
	Device device;
	/**
	 * Set by lock, forceLock, forceLockOnPrimaryAgent and lockAnyway after a good reply, and
	 * cleared by unLock. checkLockStatus loops until it is true. For devices without support348FW,
	 * ndPassThrough sends this flag in place of the needLock result.
	 */
	boolean HASLOCK = false;
	/**
	 * Index last passed to a lock call; checkLockStatus reuses it when it has to take the lock
	 * again.
	 */
	int pwdIndex;
	public byte verMajor, verMinor, verEngineer;
	public byte[] pwd;
	public AgentConfigInfor configInfor;
	public byte supProMaj, supProMin;
	/**
	 * Filled by setAllCommReply with one Device per reply entry; getAllComm, getBASData and close
	 * empty it first.
	 */
	public ArrayList devices = new ArrayList();
	public boolean useSSL;
	/**
	 * Current and earliest event indexes, set by register, registerOnPrimary, updateEventIndex and
	 * clearLog.
	 */
	public long curEvtIndex;
	public long earliestEvtIndex;

	/**
	 * Holds the observers registered and removed through addEvtListener, removeEvtListener and
	 * removeAllEvtListener.
	 */
	public EventObservable evtObservable = new EventObservable();
	
	/**
	 * Created by three of the five constructors; the constructor with the login flag and the
	 * three-argument one leave it null.
	 */
	public EventHandler evtParsing;
	public String ip;
	public int port;
	public String lockPWD;
	public NotifyHandler handler;
	/**
	 * Output buffer size passed to the EonPath listing and statistics commands.
	 */
	public int EonPath_max_output = 8192;
	/**
	 * Copied from byte 48 of the login reply. When it is false and the protocol major is at least
	 * 4, login also probes miscInfo(2,0,0) before accepting the version.
	 */
	public boolean inband=false;
	// support controller's password retry authentication
	private boolean retryLock;
	// set once proxy key authentication has succeeded
	private boolean useProxyKeyAuthenticate = false;
	// embed controller password input panel
	JPasswordPanel pwdPanel;
	
	/**
	 * Full constructor for a device-bound agent. The fields are assigned before the IOService is
	 * made because getConnectIP reads this.port.
	 */
	public Agent(String ip, int port,
			byte clientType, boolean useSSL, Device device) throws IOException {
		cmd = new CreateAgentCmd(useSSL);
		this.ip = ip;
		this.port = port;
		this.clientType = clientType;
		this.device = device;
		this.useSSL = useSSL;
		this.evtParsing = new EventHandler(device);
		evtParsing.init(null);
		IO_DOWN = false;
		io = new IOService(this, getConnectIP(ip),port);
	}
	
	/**
	 * Same as the first constructor, except the login flag is forwarded to IOService and no
	 * EventHandler is created.
	 */
	public Agent(String ip, int port,
			byte clientType, boolean useSSL, Device device, boolean login) throws IOException {
		cmd = new CreateAgentCmd(useSSL);
		this.ip = ip;
		this.port = port;
		this.clientType = clientType;
		this.device = device;
		this.useSSL = useSSL;
		IO_DOWN = false;
		io = new IOService(this, getConnectIP(ip), port, login);
	}
	
	/**
	 * Besides the connection flags, stores retryLock and the special password that checkLockStatus
	 * tries first in retry-lock mode.
	 */
	public Agent(String ip, int port,
			byte clientType, boolean useSSL, Device device, boolean admin, boolean login, boolean retryLock, String pwd) throws IOException {
		cmd = new CreateAgentCmd(useSSL);
		this.ip = ip;
		this.port = port;
		this.clientType = clientType;
		this.device = device;
		this.useSSL = useSSL;
		this.evtParsing = new EventHandler(device);
		this.evtParsing.init(null);
		IO_DOWN = false;
		io = new IOService(this,getConnectIP(ip), port, admin, login);
		this.retryLock = retryLock;
		this.password = pwd;
	}
	
	/**
	 * No device is given, so device is still null when the EventHandler is created and every
	 * device-guarded lock check is skipped.
	 */
	public Agent(String ip, int port, byte clientType, boolean useSSL) throws IOException, ConnectException{
		cmd = new CreateAgentCmd(useSSL);
		this.clientType = clientType;
		this.useSSL = useSSL;
		this.ip = ip;
		this.port = port;
		this.evtParsing = new EventHandler(device);
		evtParsing.init(null);
		IO_DOWN = false;
		this.io = new IOService(this,getConnectIP(ip), port);
	}
	
	
	/**
	 * Minimal constructor: clientType stays 0 and no EventHandler is created.
	 */
	public Agent(String ip, int port, boolean useSSL) throws IOException, ConnectException{
		cmd = new CreateAgentCmd(useSSL);
		this.useSSL=useSSL;
		this.ip=ip;
		this.port=port;
		IO_DOWN=false;
		this.io=new IOService(this,getConnectIP(ip),port);
	}
	
	/**
	 * Resolves the host. Only when it resolves to an IPv6 address is Ipv6Tool asked for the
	 * address to connect to, using the port field and the value 15000. If resolution fails, the
	 * trace is printed and the input string is returned unchanged.
	 */
	String getConnectIP(String ip) {
		String cip = ip;
		try {
			InetAddress addr = InetAddress.getByName(ip);
			if (addr instanceof Inet6Address) {
				cip = Ipv6Tool.getConnectIp(ip, port, 15000);
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return cip;
	}
	public String getIP() {
		return this.ip;
	}
	public IOService getIO() {
		return this.io;
	}
	public void setNotifyHandler(NotifyHandler handler) {
		this.handler = handler;
	}
	
	/**
	 * Builds the 8-byte pass-through header used to read a configuration page. Bytes 0-1 are set,
	 * then Tool.setValue writes function code 1 into bytes 2-3. Byte 5 is an extension flag for
	 * pages 0/0 and 5/2, and bytes 6-7 carry the page numbers. For example, page 1/8 gives 1 and 8
	 * in bytes 6 and 7 with byte 5 left at 0.
	 */
	public byte[] getControllerConfig(int pageMajor, int pageMinor) {
		byte[] controllerConfig = new byte[8];
		controllerConfig[0] = 0;
		controllerConfig[1] = 1;
		Tool.setValue(controllerConfig, 1, 2, 2);// function code
		
		if ((pageMajor == 0 && pageMinor == 0) || (pageMajor == 5 && pageMinor == 2)) { // extension size
			controllerConfig[5] = 0x01;
		}
	
		controllerConfig[6] = (byte) pageMajor; // page major
		controllerConfig[7] = (byte) pageMinor; // page minor
		return controllerConfig;
	}

	/**
	 * Reads a configuration page through a pass-through command. The header is classified by
	 * needLock and the lock is ensured first unless proxy-key authentication succeeded or no
	 * device is bound. The reply payload from offset 52 is attached as the source of a page object
	 * whose class is chosen by name. Any failure to load or fill that class is printed and null is
	 * returned.
	 */
	public synchronized EIObject getPageData(int deviceID, int pageMajor,
			int pageMinor, int size) throws AgentException, EIException {

		EIObject ei = null;
		byte[] rtndata = new byte[size + 12];
		byte[] deviceConfig = getControllerConfig(pageMajor, pageMinor);
		// needLock inspects the same bytes that are sent, so the lock flag in the command always
		// matches the classification.
		boolean lock = needLock(deviceConfig);
		if (!this.useProxyKeyAuthenticate && lock && device != null) {
			checkLockStatus(deviceID);
		}
		Message mes = null;
		byte[] cmd = this.cmd.ndPassThrough(deviceConfig, rtndata.length,
				deviceID, lock);
		io.funcCode = Tool.getInt(deviceConfig, 2, 2);

		mes = io.sendAndReceive(cmd);
		mes.chkStatus();
		System.arraycopy(mes.data, 40, rtndata, 0, Math.min(mes.getInputSize(),
				rtndata.length));
		mes.chkStatus();

		try {
			// page classes are looked up by name
			String pn = "jalterix.data.PAGE" + pageMajor + pageMinor;
			ei = (EIObject) (getClass().getClassLoader().loadClass(pn)
					.newInstance());
			// Payload length is the input size minus 8, clipped by boundedLength so a short reply
			// yields a shorter or empty array instead of a copy error.
			byte[] source = new byte[boundedLength(mes.data, 52, mes.getInputSize() - 8)];
			System.arraycopy(mes.data, 52, source, 0, source.length);
			ei.source = source;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ei;
	}
	
	/**
	 * Lists devices of one type. Each reply entry is 16 bytes starting at offset 40: type (4), id
	 * (4), IP read from +8, port (2) at +12, and a root flag at +14. For each entry, pages 1/8 and
	 * 1/9 are fetched to add the model name, controller name and firmware text. Any failure there
	 * leaves those strings empty rather than dropping the entry.
	 */
	public synchronized ArrayList getAllDevices(int deviceType)
		throws AgentException, EIException, IOException, ConnectException {
		ArrayList result = new ArrayList();
		Message mes = io.sendAndReceive(cmd.getAllDevices(deviceType));
		mes.chkStatus();
		int offset = 40;
		// The loop runs while more than 4 bytes remain. With 72 bytes of data, entries at 40 and
		// 56 are read and offset 72 stops the loop.
		while (offset < mes.data.length - 4) {
			int devType = Tool.getInt(mes.data, offset, 4);
			int deviceID = Tool.getInt(mes.data, offset + 4, 4); 
			String ip = Tool.getIPString(mes.data, offset + 8);
			int port = Tool.getInt(mes.data, offset + 12, 2);
			boolean isRoot = Tool.getInt(mes.data, offset + 14, 1) == 1;
			String modelName = "";
			String controllerName = "";
			String firmRelese = "";
			try {
				PAGE18 page18 = (PAGE18) getDevicePageData(deviceID,0x01,0x08);
				if(page18 != null) {
					modelName = page18.getModelName();
					controllerName = page18.getControllerName();
				}
				PAGE19 page19 = (PAGE19) getDevicePageData(deviceID,0x01,0x09);
				if(page19 != null)
					firmRelese = page19.getExFwWithNoInter();
			} catch(Exception e) {
				e.printStackTrace();
			}

			try {
				result.add(new DeviceEntry(ip, port, devType, deviceID, isRoot, modelName, controllerName, firmRelese,false,true));
			} catch (Exception e) {
				e.printStackTrace();
				Tool.printDebugMsg(e);
			}
			offset += 4 + 4 + 4 + 4;
		}
		return result;
	}
	
	/**
	 * Sends the given primary address and port; chkStatus turns an error status into an
	 * AgentException.
	 */
	public synchronized void addPrimaryIP(String ip, int port) throws AgentException {
		Message mes = io.sendAndReceive(cmd.addPrimary(ip, port));
		mes.chkStatus();
	}
	
	/**
	 * Joins a multicast group on port 58631 using the local host's interface and sends a 4-byte
	 * request to that group. No reply is read, and any error is only printed.
	 */
	public synchronized void sendGetAllHbaNotify() {
		byte[] bytes = new byte[1024];
		try {
			MulticastSocket multicastsocket = new MulticastSocket(58631);
			InetAddress addr = InetAddress.getByName("224.224.224.224");
			multicastsocket.setInterface(InetAddress.getLocalHost());
			multicastsocket.joinGroup(addr);
			// 4-byte request header
			Tool.setValue(bytes,0xfa,0,1);
			Tool.setValue(bytes,0xae,1,1);
			Tool.setValue(bytes,1,2,1);
			Tool.setValue(bytes,0,3,1);
			multicastsocket.send(new DatagramPacket(bytes,4,addr,58631));
		}
		catch(Exception exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * get authenticate key for password and proxy/passthrough identical
	 * @param password authenticate password
	 * @param userRole user role
	 * @return authenticate key; the key bytes arrive in reverse byte order
	 * @throws AgentException
	 */
	public synchronized BigInteger getProxyAuthenticateKey(String password, int userRole) throws AgentException {
		// The key length is one byte at offset 40 and the key starts at 44, clipped to the reply.
		// The bytes are reversed before being read as a signed two's-complement BigInteger. For
		// example, key bytes 01 02 become 02 01, which is 513. proxyKeyAuthenticate reverses them
		// back before sending.
		Message mes = io.sendAndReceive(cmd.getAuthenticateKey(password, userRole));
		mes.chkStatus();
		int keyLength = boundedLength(mes.data, 44, Tool.getInt(mes.data, 40, 1));
		byte[] proxyKey = new byte[keyLength];
		System.arraycopy(mes.data, 44, proxyKey, 0, proxyKey.length);
		proxyKey = Tool.reverse(proxyKey);
		return new BigInteger(proxyKey);
	}
	
	/**
	 * Same page lookup as getPageData, but through the get-device-page command. It runs without
	 * any lock check and takes the payload from offset 48 instead of 52. getAllDevices uses it for
	 * pages 1/8 and 1/9.
	 */
	public synchronized EIObject getDevicePageData(int deviceID,
			int pageMajor, int pageMinor) throws AgentException {

		EIObject ei = null;

		Message mes = null;
		byte[] cmd = this.cmd.getDevicePage(deviceID, pageMajor, pageMinor);
		mes = io.sendAndReceive(cmd);
		
		mes.chkStatus();
		

		try {
			String pn = "jalterix.data.PAGE" + pageMajor + pageMinor;
			ei = (EIObject) (getClass().getClassLoader().loadClass(pn)
					.newInstance());
			byte[] source = new byte[boundedLength(mes.data, 48, mes.getInputSize() - 8)];
			
			System.arraycopy(mes.data, 48, source, 0, source.length);
			ei.source = source;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ei;
	}

	/**
	 * The payload length is the 4-byte value at header offset 20, clipped to the reply; the
	 * payload itself starts at 40.
	 */
	public synchronized ProxyErrInfo getDeviceErrInfo(int deviceID,int errorMajor, int errorMinor) throws AgentException, IOException, ConnectException,
			EIException {
		Message mes = io.sendAndReceive(cmd.getDeviceErrInfo(deviceID, errorMajor,
				errorMinor));
		mes.chkStatus();
		byte[] data = new byte[boundedLength(mes.data, 40, Tool.getInt(mes.data, 20, 4))];
		System.arraycopy(mes.data, 40, data, 0, data.length);

		return new ProxyErrInfo(data, this);
	}

	/**
	 * Steps the offered version down one level: 4.0 to 3.5, 3.5 to 3.4, and 3.4 to 3.2, where
	 * EVTSIZE also shrinks to 60. At 3.2 it changes nothing, which is why login stops stepping
	 * there.
	 */
	private void changeAgentVersion() {
		if(proMaj == 4 && proMin == 0) {
			proMaj = 3;
			proMin = 5;
		}
		else if(proMaj == 3 && proMin == 5) {
			proMin = 4;
		}
		else if(proMaj == 3 && proMin == 4) {
			proMin = 2;
			EVTSIZE = 60;
		}
	}
	/**
	 * Logs in and settles on a protocol version. Status 347 steps the version down and retries
	 * unless it is already 3.2, in which case the exception is rethrown like any other status. For
	 * an out-of-band agent at major 4 or above, a failed miscInfo(2,0,0) probe also steps down and
	 * retries. The fields are then read from the last accepted reply.
	 */
	public void login() throws AgentException {
		boolean needChangeVersion =  true;
		Message mes = null;
		// step the protocol version down until the agent accepts it
		while(needChangeVersion) {
			// The local socket address is included in the login request, so io must already be
			// connected.
			mes = io.sendAndReceive(cmd.login(clientType, proMaj, proMin,io.getSockInfo().getLocalAddress().getAddress()));
			try {
				mes.chkStatus(); // throws up exception.
				
				inband = mes.data[48] == 1;
				if(!inband && proMaj >= 4){
					Message mes0 = io.sendAndReceive(cmd.miscInfo(2,0,0));
					try {
						mes0.chkStatus();
					} catch (AgentException e) {
						changeAgentVersion();
						continue;
					}
				}
				needChangeVersion =  false;
			} catch(AgentException e) {
				if(e.status == 347 && !(proMaj == 3 && proMin == 2)) {
					changeAgentVersion();
					continue;
				}
				else
					throw e;
			}
		}

		// Probes again after the loop. On failure it steps the version down and runs the whole
		// login again before the fields below are read.
		if(!inband && proMaj >= 4){
			Message mes1 = io.sendAndReceive(cmd.miscInfo(2,0,0));
			try {
				mes1.chkStatus();
			} catch (AgentException e) {
				changeAgentVersion();
				login();
			}
		}
		// Login reply layout: supported protocol at 40-41, agent version major/minor/engineering
		// at 44-46, and the in-band flag at 48.
		supProMaj = mes.data[40];
		supProMin = mes.data[41];
		verMajor = mes.data[44];
		verMinor = mes.data[45];
		verEngineer = mes.data[46];
		inband = mes.data[48] == 1; 
		Tool.printDebugMsg("Agent version:" + verMajor + "." + verMinor + (byte)(verEngineer+'A'-1));
		Tool.printDebugMsg("Agent Support Protocol:" + supProMaj + "." + supProMin);
	}

	/**
	 * Returns the negotiated protocol version, such as "3.5", not the agent's own version bytes.
	 */
	public String getVersion() {
		return new String(proMaj + "." + proMin);
	}

	public void logout() throws AgentException {
		Message mes = io.sendAndReceive(cmd.logout());
		mes.chkStatus();
	}

	/**
	 * Keep-alive only: the request is sent without waiting for or checking a reply.
	 */
	public void alive() throws AgentException {
		io.onlySend(cmd.alive());
	}

	/**
	 * Splits a getAllComm reply into fixed entries from offset 40 and appends one Device per entry
	 * without clearing the list. The luid is at +4. The uid is at +52 for 64-byte entries and +36
	 * for 48-byte ones. Path and type are the first two bytes. These sizes equal DeviceSizeIPv6
	 * and DeviceSizeIPv4.
	 */
	public void setAllCommReply(Message mes, int entrySize) {
		int offset = 40;
		while(offset < (mes.data.length-4)) {
			int luid = Tool.getInt(mes.data,offset+4,4);
			int uid = Tool.getInt(mes.data, offset+ (entrySize == 64 ? 52 : 36),4);
			
			Device dev = new Device(uid,luid,this);
			devices.add(dev);
			dev.path = mes.data[offset];
			dev.type = mes.data[offset+1];
			offset += entrySize;
		}
	}
	public void getAllComm() throws AgentException {
		devices.clear();
		Message mes = io.sendAndReceive(cmd.getAllComm());
		mes.chkStatus();
		// Only protocol 4.0 replies use 64-byte entries; every stepped-down version uses 48.
		if(proMaj == 4 && proMin == 0) {
			setAllCommReply(mes, 64);
		}
		else {
			setAllCommReply(mes, 48);
		}
	}
	
	/**
	 * locked is false here, so the request is sent with the lock flag clear and no lock check.
	 * Each call adds one to BatchEICmdCount and totalCmdCount. The reply from offset 40 is copied
	 * into respmsgArray, up to the smaller of the input size and the array length.
	 */
	public void BatchEICmd(byte[] reqmsgArray, byte[] respmsgArray, int deviceID) throws AgentException {
		boolean locked = false;
		if(!this.useProxyKeyAuthenticate && locked && device != null) {
			checkLockStatus(deviceID);
		}
		
		Message mes = null;
		byte[] cmd = this.cmd.BatchEICmd(reqmsgArray, respmsgArray.length, deviceID, locked);
		BatchEICmdCount++;
		totalCmdCount++;
		mes = io.sendAndReceive(cmd);
		mes.chkStatus();
		
		System.arraycopy(mes.data, 40, respmsgArray, 0, Math.min(mes.getInputSize(), respmsgArray.length));
	}
	
	/**
	 * locked is fixed true, so the lock is always ensured first unless proxy-key authentication
	 * succeeded or no device is bound.
	 */
	public void BatchEIObj(int EIObjectType, byte[] reqmsgArray, byte[] respmsgArray, int deviceID) throws AgentException { 
		boolean locked = true;
		if(!this.useProxyKeyAuthenticate && locked && device != null) { 
			checkLockStatus(deviceID);
		}
		
		Message mes = null;
		byte[] cmd = this.cmd.BatchEIObj(EIObjectType, reqmsgArray, respmsgArray.length, deviceID, locked);
		
		mes = io.sendAndReceive(cmd);
		mes.chkStatus();
		
		System.arraycopy(mes.data, 40, respmsgArray, 0, Math.min(mes.getInputSize(), respmsgArray.length));
	}
	
	public void syncSMP(int CPUNumber, long GigaFreq, long MegaFreq, long HTT, long SMPMode, long NumberMPUTableEntries, int EIVersion)
		throws AgentException {
		byte[] cmd = this.cmd.Sync_SMP(CPUNumber, GigaFreq, MegaFreq, HTT, SMPMode, NumberMPUTableEntries, EIVersion);
		Message mes = io.sendAndReceive(cmd);
		mes.chkStatus();
	}
	
	/**
	 * Generic pass-through. needLock decides whether the lock must be held before sending. Devices
	 * with support348FW get that computed flag in the command; others get the current HASLOCK
	 * value. The reply from offset 40 is copied into respmsgArray, truncated to whichever is
	 * shorter.
	 */
	public void ndPassThrough(byte[] reqmsgArray, byte[] respmsgArray, int deviceID) throws AgentException {
		boolean locked = needLock(reqmsgArray);
		if(!this.useProxyKeyAuthenticate && locked && device != null) {
			checkLockStatus(deviceID);
		}
		
		Message mes = null;
		byte[] cmd = null;
		if(device != null && device.support348FW)
			cmd = this.cmd.ndPassThrough(reqmsgArray, respmsgArray.length, deviceID, locked);
		else
			cmd = this.cmd.ndPassThrough(reqmsgArray, respmsgArray.length, deviceID, HASLOCK);
		io.funcCode = Tool.getInt(reqmsgArray, 2, 2);

		mes = io.sendAndReceive(cmd);
		mes.chkStatus();
		
		System.arraycopy(mes.data, 40, respmsgArray, 0, Math.min(mes.getInputSize(), respmsgArray.length));
	}
	
	/**
	 * Variant taking explicit lengths. The copy size is the smaller of the input size and
	 * respmsgLen, so respmsgLen must not exceed the array length.
	 */
	public void ndPassThrough(byte[] reqmsgArray, int reqmsgLen, byte[] respmsgArray, int respmsgLen, int deviceID) throws AgentException {
		boolean locked = needLock(reqmsgArray);
		if(!this.useProxyKeyAuthenticate && locked && device != null) {
			checkLockStatus(deviceID);
		}
		Message mes = null;
		byte[] cmd = null;
		if(device != null && device.support348FW)
			cmd = this.cmd.ndPassThrough(reqmsgArray, reqmsgLen, respmsgArray.length, deviceID, locked);
		else
			cmd = this.cmd.ndPassThrough(reqmsgArray, reqmsgLen, respmsgArray.length, deviceID, HASLOCK);
		io.funcCode = Tool.getInt(reqmsgArray, 2, 2);

		mes = io.sendAndReceive(cmd);
		mes.chkStatus();
		
		System.arraycopy(mes.data, 40, respmsgArray, 0, Math.min(mes.getInputSize(), respmsgLen));
	}
		
	/**
	 * Same as the two-array pass-through, with a priority byte handed to the command builder.
	 */
	public void ndPassThrough(byte[] reqmsgArray, byte[] respmsgArray, int deviceID, byte priority) throws AgentException {
		boolean locked = needLock(reqmsgArray);
		if(!this.useProxyKeyAuthenticate && locked && device != null) {
			checkLockStatus(deviceID);
		}
		Message mes = null;
		byte[] cmd = null;
		if(device != null && device.support348FW)
			cmd = this.cmd.ndPassThrough(reqmsgArray, respmsgArray.length, deviceID, locked, priority);
		else
			cmd = this.cmd.ndPassThrough(reqmsgArray, respmsgArray.length, deviceID, HASLOCK, priority);
		io.funcCode = Tool.getInt(reqmsgArray, 2, 2);

		mes = io.sendAndReceive(cmd);
		mes.chkStatus();
		
		System.arraycopy(mes.data, 40, respmsgArray, 0, Math.min(mes.getInputSize(), respmsgArray.length));
	}
		
	/**
	 * Public entry to the lock check; it does nothing while the lock is already held.
	 */
	public void checkLocked(int deviceID) throws AgentException {
		if(!HASLOCK)
			checkLockStatus(deviceID);
	}

	private int retryTimes = 0;
	// special lock password used in retry lock mode
	private String password = "";

	public String getPassword() {
		return password;
	}

	/**
	 * Loops until HASLOCK is set. In normal mode each pass prompts when a UI component exists, and
	 * a cancelled prompt throws status 901. Status 345 with a UI clears lockPWD so the next pass
	 * prompts again; without a UI it is rethrown, and other statuses are rethrown. In retry-lock
	 * mode every call allows 10 attempts with the stored password, prompting after a 345. Other
	 * failures are swallowed, and once the attempts run out the method returns even if no lock was
	 * taken.
	 */
	private void checkLockStatus(int deviceID) throws AgentException {
		if(retryLock) {
			retryTimes = 10;
		}
		while (!HASLOCK) {
			// for non-retry lock, ask the user for the lock password
			if (device.creater != null && (!retryLock)) {
				if (device.creater instanceof JInternalFrame) {
					pwdPanel = new JPasswordPanel(JOptionPane.getFrameForComponent(device.creater));
					pwdPanel.setVisible(true);
					this.lockPWD =pwdPanel.password;
				}
				else {
					pwdPanel = new JPasswordPanel(JOptionPane.getFrameForComponent(device.creater));
					pwdPanel.setVisible(true);
					this.lockPWD =pwdPanel.password;
				}
			}

			// A null lockPWD with a UI present means the dialog was cancelled; without a UI the
			// stored lockPWD is used as it is.
			if (device.creater != null && lockPWD == null)
				throw new AgentException(901, 0);

			try {
				if(!retryLock) { // for non-retry lock, always use lock password
					forceLock(lockPWD, this.pwdIndex, deviceID);
				}
				else { // retry lock: try the special password first, then ask for one
					// retryTimes is reset to 10 at the top of every call, so the attempt budget is
					// per call, not per agent.
					if(retryTimes > 0) {
						try {
							forceLock(password, this.pwdIndex, deviceID);
						} catch(AgentException e1) {
							if(e1.status == 345) {
								pwdPanel = new JPasswordPanel(JOptionPane.getFrameForComponent(device.creater));
								pwdPanel.setVisible(true);
								forceLock(pwdPanel.password, this.pwdIndex, deviceID);
							}
						}
						retryTimes --;
					}
					else {
						break;
					}
				}
			} catch (AgentException e) {
				if (e.status == 345) {
					if(device.creater == null) {
						throw e;
					} else {
						// used embed input lock password -- retry
						this.lockPWD = null;
					}
				}
				else if(!retryLock){
					throw new AgentException(e.status, e.opcode);
				}
			}
		}
	}

	/**
	 * Clamps a requested length to the bytes available after offset and never returns a negative
	 * number. With 100 bytes of data and offset 52, a request of 80 gives 48; with offset 120 it
	 * gives 0.
	 */
	private static int boundedLength(byte[] data, int offset, int length) {
		return Math.max(0, Math.min(length, data.length - offset));
	}

	/**
	 * Decides whether a pass-through request must hold the controller lock. clientType 8 never
	 * does. The request is copied after a 48-byte gap so offsets match the full message: function
	 * code at 50-51 (request bytes 2-3), then request bytes 4, 6, 7 and so on at 52, 54, 55. Codes
	 * not listed fall to default and need no lock.
	 */
	private boolean needLock(byte[] commands) {
		if(clientType == 8)
			return false;
		// place the request after a 48-byte header so offsets match the message layout
		byte[] allCommands = new byte[Math.max(65, 48 + commands.length)];
		for (int i = 0; i < commands.length + 48; i++) {
			if (i >= 48)
				allCommands[i] = commands[i - 48];
		}

		boolean locked = false;
		switch (Tool.getInt(allCommands, 50, 2)) {
		// Function code 1 is what getControllerConfig writes, with the page numbers at 54/55. A
		// page 1/8 read matches none of these tests and needs no lock. Longer requests are locked
		// only for the listed subcodes at 59 or 64.
		case 0x01:
			if (allCommands[54] == 0x01 && allCommands[55] == 0x01
					&& (allCommands[59] == 0x2B || allCommands[59] == 0x2D)) {
				locked = true;
			}
			else if (allCommands[54] == 0x01 && allCommands[55] == 0x02
					&& Tool.getInt(allCommands, 62, 2) == 0x01
					&& (allCommands[64] == 0x12 || allCommands[64] == 0x14
							|| allCommands[64] == 0x21 || allCommands[64] == 0x23
							|| allCommands[64] == 0x25 || allCommands[64] == 0x22
							|| Tool.getInt(allCommands, 64, 1) == 0xAA
							|| allCommands[64] == (byte)0xA1
							|| allCommands[64] == (byte)0xA2
							|| allCommands[64] == (byte)0xA3
							|| allCommands[64] == 0x33 || allCommands[64] == 0x34)) {
				locked = true;
			}
			else if (allCommands[54] == 0x01 && allCommands[55] == 0x02
					&& Tool.getInt(allCommands, 62, 2) == 0x03
					&& allCommands[64] == 0x02) {
				locked = true;
			}
			break;
			
		// Function code 8 is locked by default. Bytes 52 and 56 select the exceptions. For
		// example, 0x84 with 0x21 is unlocked while 0x84 with 0x11 is locked, and 0x87 is unlocked
		// unless byte 56 is 4, which falls through to the locked default.
		case 0x08:
			if (allCommands[52] == 0x02 || allCommands[52] == 0x03
					|| allCommands[52] == 0x13 || allCommands[52] == 0x21
					|| allCommands[52] == (byte)0x82 || (allCommands[52] == 0x01 && allCommands[56] == 0x04)
					|| (allCommands[52] == 0x14 && (allCommands[56] == 0x00 || allCommands[56] == 0x02))
					|| (allCommands[52] == (byte)0x84 && allCommands[56] == 0x21)) {
				locked = false;
			} else if (allCommands[52] == (byte)0x84 && (allCommands[56] == 0x11 || allCommands[56] == 0x12 
					|| allCommands[56] == 0x2 || allCommands[56] == 0x22)) {
				locked = true;
			} else if (allCommands[52] == (byte)0x87 && allCommands[56] != 0x04) {
				locked = false;
			} else if (allCommands[52] == 0x11) {
				locked = true;
			} else if(allCommands[52] == (byte)0x8E) {
				locked = false;
			} else
				locked = true;
			break;

		case 0x12:
			locked = true;
			break;
			
		// Code 2 locks when bytes 56-57 are nonzero or the page pair at 54/55 is 2/1.
		case 0x02:
			if (Tool.getInt(allCommands, 56, 2) != 0x00
					|| (allCommands[54] == 0x02
							&& allCommands[55] == 0x01)) {
				locked = true;
			}
			break;

		case 0x063:
		case 0x064:
		case 0x065:
		case 0x066:
			locked = true;
			break;
			
		case 0x33:
		case 0x34:
		case 0x37:
			locked = true;
			break;

		case 0x35:
			locked = true;
			break;

		case 0x42:
			locked = true;
			break;

		case 0x59:
			if (allCommands[54] == 0x02) {
				locked = true;
			}
			break;

		case 0x23:
			if (Tool.getInt(allCommands, 56, 2) != 0x0000) {
				locked = true;
			}
			break;

		case 0x24:
			// Code 0x24 locks for subcode 0 or 5, and for subcode 9 only with one of the listed
			// values in byte 58.
			if (allCommands[56] == 0x00 || allCommands[56] == 0x05
					|| (allCommands[56] == 0x09 && ( allCommands[58] == 0x01
							|| allCommands[58] == 0x10 || allCommands[58] == 0x11 
							|| allCommands[58] == 0x14 || allCommands[58] == 0x17))) {
				locked = true;
			}
			break;

		case 0x52:
		case 0x53:
			locked = true;
			break;

		default:
			break;
		}
		return locked;
	}
	
	/**
	 * The password and index are recorded only after chkStatus passes; a failed lock throws and
	 * leaves HASLOCK and lockPWD unchanged.
	 */
	public void lock(String pwd, int idx, int deviceID) throws AgentException {
		this.pwdIndex = idx;
		Message mes = io.sendAndReceive(cmd.lock(pwd, idx, deviceID));
		mes.chkStatus();
		HASLOCK = true;
		this.lockPWD = pwd;
	}

	/**
	 * Same bookkeeping as lock, but with the force-lock command; checkLockStatus uses this one.
	 */
	public void forceLock(String pwd, int idx, int deviceID)
			throws AgentException {
		this.pwdIndex = idx;
		Message mes = io.sendAndReceive(cmd.forceLock(pwd, idx, deviceID));
		mes.chkStatus();
		HASLOCK = true;
		this.lockPWD = pwd;
	}

	public void forceLockOnPrimaryAgent(String pwd, int idx, int deviceID)
			throws AgentException {
		this.pwdIndex = idx;
		Message mes = io.sendAndReceive(cmd.forceLockOnPrimaryAgent(pwd, idx,
				deviceID));
		mes.chkStatus();
		HASLOCK = true;
		this.lockPWD = pwd;
	}

	/**
	 * Takes the lock without a password, so lockPWD and pwdIndex keep their previous values.
	 */
	public void lockAnyway(int deviceID) throws AgentException {
		Message mes = io.sendAndReceive(cmd.lockAnyway(deviceID));
		mes.chkStatus();
		HASLOCK = true;
	}

	public void scanScsiBus() throws AgentException {
		Message mes = io.sendAndReceive(cmd.scanScsiBus());
		mes.chkStatus();
		
	}

	/**
	 * Clears HASLOCK only after a good reply, so the next locked request prompts or force-locks
	 * again.
	 */
	public void unLock(int deviceID) throws AgentException {
		Message mes = io.sendAndReceive(cmd.unLock(deviceID));
		mes.chkStatus();
		HASLOCK = false;
	}

	/**
	 * Returns four 4-byte values from offset 44. updateEventIndex treats [0] as the current index
	 * and [3] as the earliest, and getAllEvent starts reading at [3].
	 */
	public long[] getEventIndex(int deviceID) throws AgentException {
		long[] event = new long[4];
		Message mes = io.sendAndReceive(cmd.getEventIndex(deviceID));
		mes.chkStatus();
		event[0] = Tool.getLong(mes.data, 44, 4);
		event[1] = Tool.getLong(mes.data, 48, 4);
		event[2] = Tool.getLong(mes.data, 52, 4);
		event[3] = Tool.getLong(mes.data, 56, 4);
		return event;
	}
	
	public long[] getPrimaryEventIndex(int deviceID) throws AgentException {
		long[] event = new long[4];
		Message mes = io.sendAndReceive(cmd.getPrimaryEventIndex(deviceID));
		mes.chkStatus();
		event[0] = Tool.getLong(mes.data, 44, 4);
		event[1] = Tool.getLong(mes.data, 48, 4);
		event[2] = Tool.getLong(mes.data, 52, 4);
		event[3] = Tool.getLong(mes.data, 56, 4);
		return event;
	}
	
	/**
	 * Any failure, including an AgentException, is printed and swallowed, leaving both index
	 * fields unchanged.
	 */
	public void updateEventIndex(int primId) throws AgentException {
		try {
			long[] event = new long[4];
			event = getPrimaryEventIndex(primId);
			curEvtIndex = event[0];
			earliestEvtIndex = event[3];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reply carries the current index at 44 and the earliest at 56, the same slots as entries
	 * [0] and [3] of getEventIndex.
	 */
	public void register(int deviceID) throws AgentException {
		Message mes = io.sendAndReceive(cmd.register(deviceID));
		mes.chkStatus();
		curEvtIndex = Tool.getLong(mes.data, 44, 4);
		earliestEvtIndex = Tool.getLong(mes.data, 56, 4);
	}
	
	public void registerOnPrimary(int priID) throws AgentException {
		Message mes = io.sendAndReceive(cmd.register_primary(priID));
		mes.chkStatus();
		curEvtIndex = Tool.getLong(mes.data, 44, 4);
		earliestEvtIndex = Tool.getLong(mes.data, 56, 4);
	}

	public void unRegister(int deviceID) throws AgentException {
		Message mes = io.sendAndReceive(cmd.unRegister(deviceID));
		mes.chkStatus();
	}

	/**
	 * Returns the 48-byte reply header followed by whole event records. The count is (inputSize -
	 * 8) / EVTSIZE; for example, an input size of 312 with 152-byte records gives 2 records and a
	 * 352-byte array.
	 */
	public byte[] getEventByte(long index, int prioId, int deviceID)
			throws AgentException {
		byte[] cmd = this.cmd.getEvent(index, prioId, deviceID);
		Message mes = io.sendAndReceive(cmd);
		mes.chkStatus();
		int offset = 48;
		int count = (mes.getInputSize() - 8) / EVTSIZE;
		byte[] evts = new byte[offset + count * EVTSIZE];
		Tool.setValue(evts, Tool.getByte(mes.data, 0, offset), 0, offset);
		for(int i = 0; i < count; i ++) {
			Tool.setValue(evts, Tool.getByte(mes.data, offset + i * EVTSIZE, EVTSIZE), offset + i * EVTSIZE, EVTSIZE);
		}
		
		return evts;
	}
	
	/**
	 * Reads internal events. An 8-byte request first returns the starting index at offset 44.
	 * Pages of 1520 + 8 bytes are then requested from that index, raw payloads are appended to the
	 * returned bytes, and parsed events are added to result with consecutive indexes. The loop
	 * ends when a reply is shorter than the requested length. Status 355 is retried after a 100 ms
	 * sleep, with 5 retries shared by all pages.
	 */
	public byte[] getInternalEvent(int deviceID, List result) throws AgentException, IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Message mes = null;
		int offset = 48;
		int length = 1520 + 8;
		int count;
		int retry = 5;
		mes = io.sendAndReceive(this.cmd.getInternalEvent(8, deviceID, 0));
		int idx = Tool.getInt(mes.data, 44, 4);
		while (true) {
			try {
				mes = io.sendAndReceive(this.cmd.getInternalEvent(length, deviceID, idx));
				mes.chkStatus();
				out.write(mes.data, 48, mes.data.length - 48);
				count = (mes.getInputSize() - 8) / EVTSIZE;
				for (int i = 0; i < count; i++) {
					result.add(Event.getEvent(Tool.getByte(mes.data, offset + i
							* EVTSIZE, EVTSIZE), this, idx++));
				}
				if (mes.data.length < length)
					break;
			} catch(AgentException e) {
				// retry while the agent is short of command resources
				if(e.status == 355 && retry -- > 0) {
					try{
						Thread.currentThread().sleep(100);
					}catch(Exception ie){
					}
					continue;
				}
				throw e;
			}
		}
		out.close();
		return out.toByteArray();
	}
	
	/**
	 * Reads all events from the earliest index, then all internal events, and merges the two by
	 * timestamp into result. A page ends the reading when it holds fewer than 10 records; 1520
	 * bytes hold exactly 10 records of 152 bytes. The single retry budget of 5 for status 355 is
	 * shared by both loops.
	 */
	public void getAllEvent(int deviceID, List result) throws AgentException, IOException {
		Message mes = null;
		int offset = 48;
		int allowedEvt = 10;
		int length = 1520 + 8;
		int count;
		long index = 0;
		int retry = 5;
		index = getEventIndex(deviceID)[3];
		while (true) {
			try {
				mes = io.sendAndReceive(this.cmd.getEvent(index, length, deviceID));
				mes.chkStatus();
				count = (mes.getInputSize() - 8) / EVTSIZE;
				for (int i = 0; i < count; i++) {
					result.add(Event.getEvent(Tool.getByte(mes.data, offset + i * EVTSIZE, EVTSIZE), this, index++));
				}
				if (count < allowedEvt)
					break;
			} catch(AgentException e1) {
				if(e1.status == 355 && retry -- > 0) {
					try {
						Thread.currentThread().sleep(100);
					} catch (Exception e2) {
					}
					continue;
				}
				throw e1;
			}
		}
		
		// added internal events
		index = 0;
		mes = io.sendAndReceive(this.cmd.getInternalEvent(8, deviceID, index));
		// Internal events are parsed with index 0, while idx only advances the read position.
		long idx = Tool.getInt(mes.data, 44, 4);
		// retrieve Internal Events
		LinkedList extEvts = new LinkedList();

		while (true) {
			try {
				mes = io.sendAndReceive(this.cmd.getInternalEvent(length, deviceID, idx));
				mes.chkStatus();
				count = (mes.getInputSize() - 8) / EVTSIZE;
				for (int i = 0; i < count; i++) {
					extEvts.add(Event.getEvent(Tool.getByte(mes.data, offset + i
							* EVTSIZE, EVTSIZE), this, 0));
					idx++;
				}
				if (count < allowedEvt)
					break;
			} catch(AgentException e) {
				if(e.status == 355 && retry -- > 0) {
					try{
						Thread.currentThread().sleep(100);
					}catch(Exception ie){
					}
					continue;
				}
				throw e;
			}
		}
		// combine events by timestamp
		int start = 0;
		// Assumes both lists are in ascending time order. Each internal event is inserted before
		// the first existing event that is not earlier. With result [A(10), B(20)] and internal
		// [X(15)], X lands between A and B; with X(5) it goes first. Any internal events left over
		// are appended.
		for(int i = 0; i < result.size() && start < extEvts.size(); i ++) {
			Event evt1 = (Event) result.get(i);
			Event evt2 = (Event) extEvts.get(start);
			if(evt1.getTimeInMillSecs() >= evt2.getTimeInMillSecs()) {
				result.add(i, evt2);
				start ++;
			}
		}
		for(int i = start; i < extEvts.size(); i ++) {
			result.add((Event)extEvts.get(i));
		}

	}
	
	/**
	 * Records are numbered from the index at offset 44. The return value is that same starting
	 * index, not the index after the last record read.
	 */
	public long getEvent(long index, int prioId, List result, int deviceID)
	throws AgentException {
		byte[] cmd = this.cmd.getEvent(index, prioId, deviceID);
		Message mes = io.sendAndReceive(cmd);
		mes.chkStatus();
		long readIndex = Tool.getLong(mes.data, 44, 4);
		int offset = 48;
		int count = (mes.getInputSize() - 8) / EVTSIZE;
		for(int i = 0; i < count; i ++) {
			result.add(Event.getEvent(Tool.getByte(mes.data, offset + i * EVTSIZE, EVTSIZE), this, readIndex++));
		}
		return Tool.getLong(mes.data, 44, 4);
	}
	/**
	 * Same layout as getEvent, but the records become VdsEvent objects and the request is always
	 * for device 0.
	 */
	public long getVdsEvent(long index, int pages, List result) throws AgentException{
		Message mes = null;
		byte[] evt = cmd.getEvent(index, pages, 0);
		mes = io.sendAndReceive(evt);
		mes.chkStatus();
		
		long readIndex = Tool.getLong(mes.data, 44, 4);
		int offset = 48;
		int count = (mes.getInputSize() - 8) / EVTSIZE;
		for(int i = 0; i < count; i ++) {
			result.add(VdsEvent.getEvent(Tool.getByte(mes.data, offset + i * EVTSIZE, EVTSIZE), readIndex++));
		}
		return Tool.getLong(mes.data, 44, 4);
	}
	
	/**
	 * earliestEvtIndex always becomes startLength; curEvtIndex is reset only when startLength is
	 * 0. The return value is the 4-byte field at offset 44.
	 */
	public long clearLog(long startLength, int deviceID) throws AgentException {
		long maxSize = 0;
		Message mes = io.sendAndReceive(cmd.clearLog(startLength, deviceID));
		mes.chkStatus();
		if(startLength == 0) {
			earliestEvtIndex = 0;
			curEvtIndex = 0;
		}
		earliestEvtIndex = startLength;
		maxSize = Tool.getLong(mes.data, 44, 4);
		return maxSize;
	}
	
	// each row: [0] -> "F" for a file or "D" for a directory, [1] -> name
	public String[][] getFileList(int deviceID, String fileNmae)
			throws AgentException {
		// The entry count is at 46 and entries start at 48. Each entry begins with its own total
		// size (2 bytes), which advances the offset, followed by the name length at +2, the
		// attributes at +4 (bit 0 clear means a file) and the name at +6.
		int fileAttribute;
		String[][] names;
		byte[] name;
		int startIndex = 0;
		int reserved = 0;
		Message mes = io.sendAndReceive(cmd.getFileList(1024, deviceID, fileNmae));
		mes.chkStatus();
		int count = Tool.getInt(mes.data, 46, 2);
		int offset = 48;
		names = new String[count][2];
		for (int i = 0; i < count; i++) {
			int len = Tool.getInt(mes.data, offset + 2, 2);
			fileAttribute = Tool.getInt(mes.data, offset + 4, 2);
			if (Tool.getBitValue(fileAttribute, 0, 1) == 0) {
				names[i][0] = "F";
			} else {
				names[i][0] = "D";
			}
			name = Tool.getByte(mes.data, offset + 6, boundedLength(mes.data, offset + 6, len));
			names[i][1] =new String(name);
			offset += Tool.getInt(mes.data, offset, 2);
		}

		return names;
	}
	
	/**
	 * The lock is ensured whenever a device is bound, even after proxy-key authentication. The
	 * data length is at 44 and the data starts at 52, clipped to the reply. It is parsed as a
	 * Properties file, and a failed load is ignored, returning whatever was loaded.
	 */
	public Properties readFileExt(int size, String filePath, int xferOptions, int rsInfo, int enableFilter) 
		throws AgentException{
		
		if (device != null) {
			checkLockStatus(device.deviceID);
		}
		
		Message mes = io.sendAndReceive(cmd.readFileExt(size, filePath, xferOptions, rsInfo, enableFilter));
		mes.chkStatus();
		byte[] data = null;
		int readSize = boundedLength(mes.data, 52, Tool.getInt(mes.data, 44, 4));
		data = Tool.getByte(mes.data, 52, readSize);
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		Properties pt = new Properties();
		try{
			pt.load(in);
		} catch (Exception e) {
			
		}
		return pt;
	}
	
	public Properties readFileExt(int size, String filePath, int xferOptions, int rsInfo) 
		throws AgentException{
		return readFileExt(size, filePath, xferOptions, rsInfo, 0);
	}
	
	/**
	 * Returns the 4-byte field at reply offset 40 followed by the file bytes. readFileExt3 treats
	 * that field as the total file length.
	 */
	public byte[] readFileExt2(int size, String filePath, int xferOptions, int rsInfo, int enableFilter) 
	throws AgentException{
		
		if (device != null) {
			checkLockStatus(device.deviceID);
		}
		
		Message mes = io.sendAndReceive(cmd.readFileExt(size, filePath, xferOptions, rsInfo, enableFilter));
		mes.chkStatus();
		byte[] data = null;
		int readSize = boundedLength(mes.data, 52, Tool.getInt(mes.data, 44, 4));
		data = new byte[readSize+4];
		System.arraycopy(mes.data, 52, data, 4, readSize);
		System.arraycopy(mes.data, 40, data, 0, 4);
		return data;
	}
	
	public byte[] readFileExt2(int size, String filePath, int xferOptions, int rsInfo) 
		throws AgentException{
		return readFileExt2(size, filePath, xferOptions, rsInfo, 0);
	}


	/**
	 * Reads a whole file in 2048-byte blocks, advancing the offset by the bytes actually returned
	 * until it reaches the total length reported at offset 40. fileLength starts at 1 so the first
	 * request is always made. For example, a 5000-byte file takes three requests ending at 2048,
	 * 4096 and 5000. Status 355 is retried at most 5 times over the whole read.
	 */
	public byte[] readFileExt3(String filePath, int enableFilter) 
	throws AgentException, IOException {
		if (device != null) {
			checkLockStatus(device.deviceID);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offset = 0;
		int blockLength = 2048;
		int fileLength = 1;
		Message mes = null;
		int retry = 5;
		do {
			try {
				mes = io.sendAndReceive(cmd.readFileExt(blockLength + 16 + 4, filePath, offset, blockLength,
						enableFilter));
				mes.chkStatus();
				fileLength = Tool.getInt(mes.data, 40, 4);
				int readSize = boundedLength(mes.data, 52, Tool.getInt(mes.data, 44, 4));
				offset += readSize;
				out.write(mes.data, 52, readSize);
			} catch(AgentException e) {
				if(e.status == 355) {
					if(retry -- > 0) {
						try {
							Thread.currentThread().sleep(100);
						} catch(Exception e2) {
							
						}
						continue;
					}
				}
				throw e;
			}
		} while (offset < fileLength);
		out.close();
		return out.toByteArray();
	}
	
	public byte[] readFileExt3(String filePath) 
		throws AgentException, IOException {
		return readFileExt3(filePath, 0);
	}
	
	/**
	 * Lock is ensured whenever a device is bound; the reply carries nothing but a status.
	 */
	public void writeFileExt(String filePath, String cBuffer, int writeLen, int eStatus, int dwFilter) 
		throws AgentException{
		if (device != null) {
			checkLockStatus(device.deviceID);
		}
		Message mes = io.sendAndReceive(cmd.writeFileExt( filePath, cBuffer, writeLen, eStatus, dwFilter));
		mes.chkStatus();
	}
	
	public void writeFileExt(String filePath, String cBuffer, int writeLen, int eStatus) 
		throws AgentException{
		writeFileExt(filePath, cBuffer, writeLen, eStatus, 0);
	}
	
	public void writeFileExt2(String filePath, byte[] cBuffer, int writeLen, int eStatus, int dwFilter) 
		throws AgentException{
		if (device != null) {
			checkLockStatus(device.deviceID);
		}
		Message mes = io.sendAndReceive(cmd.writeFileExt2( filePath, cBuffer, writeLen, eStatus, dwFilter));
		mes.chkStatus();
	}
	
	public void writeFileExt2(String filePath, byte[] cBuffer, int writeLen, int eStatus) 
		throws AgentException{
		writeFileExt2(filePath, cBuffer, writeLen, eStatus, 0);
	}
	
	/**
	 * Splits the buffer into chunks of at most 2048 bytes and writes each through writeFileExt2.
	 * The chunk's offset goes in the writeLen slot, and eStatus is 1 for the first chunk and 0
	 * after. A 5000-byte buffer goes as offsets 0, 2048 and 4096 with sizes 2048, 2048 and 904. An
	 * empty buffer sends nothing, and status 355 is retried at most 5 times in total.
	 */
	public void writeFileExt3(String filePath, byte[] cBuffer, int dwFilter) 
		throws AgentException{
		int blockLength = 2048;
		byte[] readBuf = null;
		int offset = 0;
		int retry = 5;
		while(offset < cBuffer.length) {
			try {
				readBuf = new byte[(cBuffer.length - offset)>blockLength ? blockLength : (cBuffer.length - offset)];
				System.arraycopy(cBuffer, offset, readBuf, 0, readBuf.length);
				writeFileExt2(filePath, readBuf, offset, offset == 0 ? 1 : 0, dwFilter);
				offset += readBuf.length;
			} catch( AgentException e ) {
				if(e.status == 355) {
					if(retry -- > 0) {
						try {
							Thread.currentThread().sleep(100);
						}catch(Exception ie){
						}
						continue;
					}
				}
				throw e;
			}
		}
	}
	
	public void writeFileExt3(String filePath, byte[] cBuffer) 
		throws AgentException{
		writeFileExt3(filePath, cBuffer, 0);
	}

	/**
	 * Only the reply status matters; failure surfaces as the AgentException from chkStatus.
	 */
	public void authenticate(String password, int userRole) throws AgentException {
		Message mes = io.sendAndReceive(cmd.authenticate(password, userRole));
		mes.chkStatus();
	}
	
	public void authenticateOnPrimaryAgent(String password, int userRole) throws AgentException {
		Message mes = io.sendAndReceive(cmd.authenticateOnPrimaryAgent(password, userRole));
		mes.chkStatus();
	}

	/**
	 * The returned length is at 44 and the data at 52, clipped so a short reply gives a shorter
	 * array.
	 */
	public byte[] readFile(int xferlen, String fileName, int offset, int deviceID)
			throws AgentException {
		Message mes = io.sendAndReceive(cmd.readFile(xferlen, fileName, offset,
				deviceID));
		mes.chkStatus();
		int readlen = boundedLength(mes.data, 52, Tool.getInt(mes.data, 44, 4));
		byte[] data = new byte[readlen];
		System.arraycopy(mes.data, 52, data, 0, data.length);
		return data;
	}

	public void writeFile(String fileName, byte[] writeData, int deviceID)
			throws AgentException {
		Message mes = io.sendAndReceive(cmd.writeFile(fileName, deviceID,
				writeData));
		mes.chkStatus();
	}

	public void checkVDSSupport() throws AgentException {
		Message mes = io.sendAndReceive(cmd.vdsSupport());
		mes.chkStatus();
	}
	
	public void miscRequest(int xferReq) throws AgentException {
		Message mes = io.sendAndReceive(cmd.miscRequest((byte)xferReq));
		mes.chkStatus();
	}
	
	public void miscRequest(int pageNumber, int pageLen) throws AgentException {
		Message mes = io.sendAndReceive(cmd.miscRequest((byte)pageNumber, pageLen));
		mes.chkStatus();
	}

	/**
	 * For request type 0 the result is bit 0 of byte 52; for other types it is bit 15 of the
	 * 2-byte value at 52, so 0x8001 gives 1.
	 */
	public int misInfor(int xferReqType, int pageMajor, int pageMinor) throws AgentException {
		Message mes = io.sendAndReceive(cmd.miscInfo(xferReqType, pageMajor, pageMinor));
		mes.chkStatus();
		if(xferReqType==0x00)
			return Tool.getInt(mes.data, 52, 1)&0x01; // bit 0
		else 
			return (Tool.getInt(mes.data, 52, 2)&0x8000) >> 15; // bit 15
	}

	public void addEvtListener(Observer obe){
		this.evtObservable.addObserver(obe);
	}
	public void removeEvtListener(Observer obe){
		this.evtObservable.deleteObserver(obe);
	}
	public void removeAllEvtListener(){
		this.evtObservable.deleteObservers();
	}

	/**
	 * The count at offset 40 is capped by how many 4-byte entries fit after offset 44. Each
	 * entry's first three bytes are kept as signed Java bytes, so values above 127 come out
	 * negative.
	 */
	public int[][] getHostSCSIDeviceList() throws AgentException {
		Message mes = io.sendAndReceive(cmd.getHostSCSIDeviceList());
		mes.chkStatus();
		
		int count = Math.min(Tool.getInt(mes.data, 40, 2), boundedLength(mes.data, 44, Integer.MAX_VALUE) / 4);
		int[][] scsiID = new int[count][3];
		int off = 44;
		for(int i = 0;i < count; i++) {
			scsiID[i][0] = mes.data[off];
			scsiID[i][1] = mes.data[off + 1];
			scsiID[i][2] = mes.data[off + 2];
			off += 4;
		}
		
		return scsiID;
	}

	/**
	 * Copies exactly 256 bytes from offset 40, so the reply must be at least 296 bytes long or
	 * arraycopy throws.
	 */
	public byte[] getHostSCSIDeviceQueryData(int channel, int target, int lu) throws AgentException {
		Message mes = io.sendAndReceive(cmd.getHostSCSIDeviceInfor(channel, target, lu));
		mes.chkStatus();
		
		byte[] data = new byte[256];
		System.arraycopy(mes.data, 40, data, 0, 256);
		return data; 
	}
	
	/**
	 * Reads count length-prefixed strings from offset 44, each with a 2-byte length. It stops
	 * early when fewer than 2 bytes remain and clamps a length that runs past the reply.
	 */
	public Vector getHostDirView(String path, int size) throws AgentException {
		Message mes = io.sendAndReceive(cmd.getHostDirView(path, size));
		mes.chkStatus();
		Vector v = new Vector();
		int count = Tool.getInt(mes.data, 40, 4);
		int offset = 44;
		for (int i = 0; i < count && offset + 2 <= mes.data.length; i ++) {
			int length = Tool.getInt(mes.data, offset, 2);
			offset += 2;
			length = boundedLength(mes.data, offset, length);
			v.add(new String(Tool.getByte(mes.data, offset, length)));
			offset += length;
		}
		return v;
	}
	
	public String getHostName() throws AgentException {
		Message mes = io.sendAndReceive(cmd.getHostName());
		mes.chkStatus();
		// The name length is the 2-byte field at 40 and the text starts at 42.
		int length = boundedLength(mes.data, 42, Tool.getInt(mes.data, 40, 2));
		byte[] data = Tool.getByte(mes.data, 42, length);
		return new String(data);
	}
	
	/**
	 * Reverses the BigInteger bytes back to the order they arrived in from
	 * getProxyAuthenticateKey. Success makes getPageData, BatchEIObj and every ndPassThrough skip
	 * checkLockStatus; the file methods still call it.
	 */
	public void proxyKeyAuthenticate(BigInteger proxyKey) throws AgentException {
		byte[] key = proxyKey.toByteArray();
		key = Tool.reverse(key);
		Message mes = io.sendAndReceive(cmd.proxyKeyAuthenticate(key));
		mes.chkStatus();
		this.useProxyKeyAuthenticate = true;
	}
	
	public void pauseNRC(int pause) throws AgentException {
		Message mes = io.sendAndReceive(cmd.cmdOnNRC(true, pause));
		mes.chkStatus();
	}

	public void startNRC() throws AgentException {
		Message mes = io.sendAndReceive(cmd.cmdOnNRC(false, 0));
		mes.chkStatus();
	}
	
	/**
	 * verMajor is only set by login, so this is false before a login.
	 */
	public boolean isSupportedConfig() {
		return verMajor >= 3;
	}

	/**
	 * Config reply layout: refresh flag at 40, refresh time (2 bytes) at 42, a 4-byte password
	 * field at 44, show mode at 48 and a reserved field at 50.
	 */
	public void getAgentConfig() throws AgentException {
		Message mes = io.sendAndReceive(cmd.getConfigInfor());
		mes.chkStatus();
		boolean enableRefresh = mes.data[40] == 1;
		int refreshTime = Tool.getInt(mes.data, 42, 2);
		byte[] commPassword = new byte[4];
		System.arraycopy(mes.data, 44, commPassword, 0, 4);
		int showmode = Tool.getInt(mes.data, 48, 2);
		int reserved2 = Tool.getInt(mes.data, 50, 2);
		this.configInfor = new AgentConfigInfor(enableRefresh, refreshTime, commPassword, showmode, reserved2);
	}
	
	/**
	 * Scans 8-byte entries from offset 52 for the device id and stores the 2-byte period that
	 * follows the id in pullPeriod[0]. The caller must pass an array of at least one element. If
	 * no entry matches, AgentException(349, 102) is thrown.
	 */
	public void getDevicePullPeriod(int deviceID, int[] pullPeriod) 
		throws AgentException {
		Message mes = io.sendAndReceive(cmd.getConfigInfor());
		mes.chkStatus();
		int offset = 52;
		while(offset < (mes.data.length - 4)) {
			if(Tool.getInt(mes.data, offset, 4) == deviceID) {
				pullPeriod[0] = Tool.getInt(mes.data, offset + 4, 2);
				break;
			}
			offset += 8;
		}
		if(offset >= (mes.data.length -4) )
			throw new AgentException(349, 102);
	}
	
	public void saveAgentConfig(AgentConfigInfor config) throws AgentException {
		Message mes = io.sendAndReceive(cmd.saveConfigInfor(config));
		mes.chkStatus();
	}
	
	public void agentAuthenticate(String passWord) throws AgentException {
		Message mes = io.sendAndReceive(cmd.agentAuthenticate(passWord));
		mes.chkStatus();
	}
	
	public void setAgentPassWD(String passWord) throws AgentException {
		Message mes = io.sendAndReceive(cmd.setAgentPassWD(passWord));
		mes.chkStatus();
	}

	public void setPullPeriod(int deviceID, int pullPeriod) throws AgentException {
		Message mes = io.sendAndReceive(cmd.pullEventPeriod(deviceID, pullPeriod));
		mes.chkStatus();
	}
	
	public void reset(int type) throws AgentException {
	    Message mes = io.sendAndReceive(cmd.reset(type));
	    mes.chkStatus();
	}

	/**
	 * Unlike closeIo, also empties the device list filled by getAllComm.
	 */
	public void close() {
		io.close();
		devices.clear();
	}

	public void closeIo() {
		io.close();
	}
	
	/**
	 * Returns 0 when no device is bound.
	 */
	public int getDeviceUID()
	{
		if(device == null)
			return 0;
		return device.uid;
	}

	public Device getCurrentDevice()
	{
		return device;
	}

	/**
	 * Maps a timeout class to one of IOService's timeout values; an unknown class leaves the
	 * current timeout unchanged.
	 */
	public void setIOTimeout(int timeoutClass) {
		if (timeoutClass == Agent.NO_TIMEOUT) {
			this.io.Timeout = io.NoTimeout;
		} else if (timeoutClass == Agent.UTILITY_DEFAULT) {
			this.io.Timeout = io.DefaultManageTimeout;
		} else if (timeoutClass == Agent.UTILITY_RAIDWATCH) {
			this.io.Timeout = io.RAIDWatchMiscTimeout;
		} else if (timeoutClass == Agent.UTILITY_SANWATCH) {
			this.io.Timeout = io.SANWatchTimeout;
		} else if (timeoutClass == Agent.UTILITY_CENTRALIZE_MANAGEMENT) {
			this.io.Timeout = io.CentralManageTimeout;
		} else if (timeoutClass == Agent.UTILITY_EONPATH) {
			this.io.Timeout = io.EonPathTimeout;
		}
	}

	/**
	 * Timeout classes accepted by setIOTimeout.
	 */
	public static final int NO_TIMEOUT = 0x00;
	public static final int UTILITY_DEFAULT = 0x01;
	public static final int UTILITY_RAIDWATCH = 0x02;
	public static final int UTILITY_CENTRALIZE_MANAGEMENT = 0x03;
	public static final int UTILITY_SANWATCH = 0x04;
	
	public static final int UTILITY_EONPATH = 0x05;
	
	/**
	 * Entry sizes of 48 and 64 bytes, the same sizes setAllCommReply handles.
	 */
	public static final int DeviceSizeIPv4 = 0x30;
	public static final int DeviceSizeIPv6 = 0x40;
	
	public void EonPathPing() throws AgentException {
		Message mes = io.sendAndReceive(cmd.Ping());
		mes.chkStatus();
	}

	/**
	 * The LUN count is at 44 and 96-byte records start at 48. The count is forced to 0 when the
	 * length field at offset 20 is under 8, and it is capped by the records that actually fit.
	 * Each LUN's index is its position in the reply, set before the list is sorted ascending by
	 * getUniqueId.
	 */
	public ArrayList EonPathGetLuns() throws AgentException {
		Message mes = io.sendAndReceive(cmd.ListLun(EonPath_max_output));
		mes.chkStatus();
		
		ArrayList list = new ArrayList();
		
		int count = Tool.getInt(mes.data, 44, 4);
		int offset = 48;
		int realen = Tool.getInt(mes.data, 20, 4);
		if (realen < 8)
			count = 0;
		count = Math.min(count, boundedLength(mes.data, offset, Integer.MAX_VALUE) / 96);
		for (int i = 0; i < count; i ++) {
			EonPathLun lun = new EonPathLun(Tool.getByte(mes.data, offset + i * 96, 96), this);
			lun.index = i;
			list.add(lun);
		}
		
		// sort
		Collections.sort(list, new Comparator() {
			public int compare(Object one, Object two) {
				EonPathLun lun1 = (EonPathLun) one;
				EonPathLun lun2 = (EonPathLun) two;
				
				return (int) (lun1.getUniqueId() - lun2.getUniqueId());
			}
		});
		
		return list;
	}

	/**
	 * Same record layout and count rules as EonPathGetLuns, but the list stays in reply order.
	 */
	public ArrayList EonPathGetMDs() throws AgentException {
		int max_mds = EonPath_max_output;
	
		Message mes = io.sendAndReceive(cmd.ListMd(max_mds));
		mes.chkStatus();
		
		ArrayList list = new ArrayList();
		
		int count = Tool.getInt(mes.data, 44, 4);
		int offset = 48;
		int realen = Tool.getInt(mes.data, 20, 4);
		if(realen < 8)
			count = 0;
		count = Math.min(count, boundedLength(mes.data, offset, Integer.MAX_VALUE) / 96);
		for (int i = 0; i < count; i ++) {
			EonPathMultipathDev md = new EonPathMultipathDev(Tool.getByte(mes.data, offset + i * 96, 96), this);
			md.index = i;
			list.add(md);
		}
		
		return list;
	}
	
	/**
	 * Two checks are made: chkStatus for the agent status, then chkEonPathStatus, which can raise
	 * EonPathException. The same pair ends every EonPath change below.
	 */
	public void EonPathMakeMD(long lunId) throws AgentException, EonPathException {
		Message mes = io.sendAndReceive(cmd.MakeMd(lunId));
		mes.chkStatus();
		
		mes.chkEonPathStatus();
	}
	
	public void EonPathDelMD(long mdId) throws AgentException, EonPathException {
		Message mes = io.sendAndReceive(cmd.DeleteMd(mdId));
		mes.chkStatus();
		
		mes.chkEonPathStatus();
	}
	
	public void EonPathAddPath(long mdId, long lunId) throws AgentException, EonPathException {
		Message mes = io.sendAndReceive(cmd.AddPath(mdId, lunId));
		mes.chkStatus();
		
		mes.chkEonPathStatus();
	}
	
	public void EonPathRemovePath(long mdId, long lunId) throws AgentException, EonPathException {
		Message mes = io.sendAndReceive(cmd.RemovePath(mdId, lunId));
		mes.chkStatus();
		
		mes.chkEonPathStatus();
	}
	
	public void EonPathSetDisk(long mdId, long status, int AllOrPart) throws AgentException, EonPathException {
		Message mes = io.sendAndReceive(cmd.SetDisk(mdId, status, AllOrPart));
		mes.chkStatus();
		
		mes.chkEonPathStatus();
	}
	
	public void EonPathSetLB(long mdId, int policy) throws AgentException, EonPathException {
		Message mes = io.sendAndReceive(cmd.SetLB(mdId, policy));
		mes.chkStatus();
		
		mes.chkEonPathStatus();
	}
	
	/**
	 * Records vary in size: each takes 16 bytes plus 32 per member device, so a record with 3
	 * members advances the offset by 112. Tool.shiftByte gives each record the data starting at
	 * its offset.
	 */
	public ArrayList EonPathGetStats() throws AgentException {
		Message mes = io.sendAndReceive(cmd.getStatistics(EonPath_max_output));
		mes.chkStatus();
		
		ArrayList list = new ArrayList();
		
		int offset = 44;
		int count = Tool.getInt(mes.data, offset, 4);
		offset += 4;
		
		for (int i = 0; i < count; i ++) {
			EonPathDevStats dev = new EonPathDevStats(Tool.shiftByte(mes.data, offset), this);
			list.add(dev);
			
			offset += 16 + 32 * dev.getMemberDeviceCount();
		}
		
		return list;
	}
	
	public String EonPathGetVersion() throws AgentException {
		Message mes = io.sendAndReceive(cmd.getDriverVersion());
		mes.chkStatus();
		
		int length = 0;
		// Counts bytes from offset 44 up to the first zero byte, at most 48. A field holding "1.2"
		// followed by zeros gives length 3.
		for(int i = 1,offset = 44;i <= 48 && Tool.getInt(mes.data, offset ++, 1) != 0;i ++) {
			length = i;
		}
		
		return new String(Tool.getByte(mes.data, 44, 48)).substring(0,length).trim();
	}

	/**
	 * Performs the same exchange as getAllComm and rebuilds the device list the same way.
	 */
	public void getBASData(long minSec, int base_AID) throws AgentException {
		devices.clear();
		Message mes = io.sendAndReceive(cmd.getAllComm());
		mes.chkStatus();
		if(proMaj == 4 && proMin == 0) {
			setAllCommReply(mes, 64);
		}
		else {
			setAllCommReply(mes, 48);
		}
	}
	

	
	
    /**
     * Modal password dialog used by checkLockStatus. password stays null unless OK is pressed, so
     * closing or cancelling reads as null.
     */
    public class JPasswordPanel extends JDialog {
		JLabel labPassword = new JLabel();
		JLabel labMsg=new JLabel();
		JPasswordField txtPassword = new JPasswordField();
		JPanel panPassword = new JPanel();
		JPanel panUpper=new JPanel();
		JButton butOk = new JButton();
		JButton butCancel = new JButton();
		String password = null;
		Frame parent = null;

		public JPasswordPanel(Frame parent) {
			super(parent, "Warning ", true);
			this.parent = parent;
			try {
				jbInit();
				pack();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		private void jbInit() throws Exception {
			labMsg.setText("You had lost the controller's lock, please Input Controller's Password:");
			labPassword.setText("Controller Password:");
			txtPassword.setText("");
			txtPassword.enableInputMethods(true);
			txtPassword.setPreferredSize(new Dimension(140, 25));
			this.getContentPane().setLayout(new BorderLayout());
			butOk.setText("OK");
			butOk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					butOk_actionPerformed(e);
				}
			});
			butCancel.setText("Cancel");
			butCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					butCancel_actionPerformed(e);
				}
			});

			panUpper.add(labMsg, null);
			panPassword.add(labPassword, null);
			panPassword.add(txtPassword, null);
			panPassword.add(butOk, null);
			panPassword.add(butCancel, null);
			this.getContentPane().add("North", panUpper);
			this.getContentPane().add("South", panPassword);
			this.getRootPane().setDefaultButton(butOk);
		}

		/**
		 * Resets password before showing and centres the dialog over its parent, shrinking the
		 * stored size to fit the parent first. Because the dialog is modal, super.setVisible(true)
		 * blocks until OK or Cancel disposes it, so the caller can read password right afterwards.
		 */
		public void setVisible(boolean visible) {
			password = null;
			txtPassword.requestFocus(true);
			Dimension containerSize = parent.getSize();
			Dimension size = getSize();
			if (size.height > containerSize.height) {
				size.height = containerSize.height;
			}
			if (size.width > containerSize.width) {
				size.width = containerSize.width;
			}
			setLocation(parent.getX() + (containerSize.width - size.width) / 2,
					parent.getY()
							+ (containerSize.height - size.height) / 2);
			super.setVisible(visible);
		}

		/**
		 * An empty field yields an empty string, which the caller passes on as the password.
		 */
		void butOk_actionPerformed(ActionEvent e) {
			password = new String(txtPassword.getPassword());
			if(password == null)
				password = "";
			this.dispose();
		}

		void butCancel_actionPerformed(ActionEvent e) {
			password = null;
			this.dispose();
		}
	}
	
	// command statistics counter
	public int ndPassThroughCmdCount = 0;
	/**
	 * Incremented only by BatchEICmd in the code shown.
	 */
	public int BatchEICmdCount = 0;
	/**
	 * Incremented only by BatchEICmd here, so it counts those calls alone.
	 */
	public int totalCmdCount = 0;
	
}

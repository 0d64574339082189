package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.data.DataManager;
import jalterix.data.PAGE110;
import jalterix.data.SafteFruId;
import jalterix.message.CreateEICmd;
import jalterix.message.CreateGeneralTargetCmd;

import java.awt.Component;
import java.util.Arrays;
import java.util.HashMap;
import tool.Tool;

/**
 * Wraps one controller connection; the synchronized methods keep command sequences on one instance
 * from interleaving, and after forceClose the agent is null, so any further command fails with a
 * NullPointerException.
 */
public class Device implements Cloneable {

	public DataManager dataManager = new DataManager();

	CreateGeneralTargetCmd tcmd;
	CreateEICmd cmd;
	Agent agent;
	public boolean support348FW = false;
	public boolean support371FW = false;
	String eiSpecVer = "";

	/**
	 * 最近一次Issue Receive Data所接收的数据
	 */
	protected byte[] issuerecvData = null;

	public int deviceID;

	public Component creater;

	/**
	 * 获得RAID控制器的Fru ID Table。
	 * 
	 */
	public synchronized void getDeviceConfigurationFruId(SAFTEDevice dev, int eiTag) throws AgentException, EIException {
		byte[] data = new byte[268];
		int totalSize = 0;

		// A zero-length request at offset 0 returns only the header, from which the total FRU-ID
		// length is taken before any page is read.
		getControllerConfiguration(1, 1, tcmd.getDeviceConfigurationFruId(eiTag, dev.descriptor, 0, 0), data);
		byte[] header = Tool.shiftByte(data, 12);
		int status = Tool.getInt(data, 16, 2);
		if (status != 0) {
			throw new EIException(1, "General Targent Get FRU-ID Cmd Error:" + Integer.toHexString(status).toUpperCase());
		}
		totalSize = dev.getFruIdTotalLength(header);
		int pageSize = 512;
		int offset = 0;
		// Pages are always requested 512 bytes at a time, even for the tail, so a total of 1200
		// gives three reads at offsets 0, 512 and 1024.
		while (totalSize > 0) {
			data = new byte[552];
			getControllerConfiguration(1, 1, tcmd.getDeviceConfigurationFruId(eiTag, dev.descriptor, pageSize, offset), data);
			byte[] pageData = Tool.shiftByte(data, 12);
			status = Tool.getInt(data, 16, 2);
			if (status != 0) {
				throw new EIException(1, "General Targent Get FRU-ID Cmd Error:" + Integer.toHexString(status).toUpperCase());
			}
			dev.parseFruId(pageData, offset);
			offset += pageSize;
			totalSize -= pageSize;
			data = null;
		}
		// Only tag 0x22 rebuilds safteFruId from the collected bytes; other tags leave it
		// unchanged.
		if (eiTag == 0x22) {
			dev.safteFruId = new SafteFruId(dev.getFruIdByteArray(), this);
		}
	}

	/**
	 * 获得RAID控制器的Fru ID Table。
	 * 
	 */
	public synchronized void getDeviceConfigurationFruId_OEM(SAFTEDevice dev, int eiTag) throws AgentException,
			EIException {
		byte[] data = new byte[268];
		int offset = 0;
		int totalSize = 0;

		getControllerConfiguration(1, 1, tcmd.getDeviceConfigurationFruId_OEM(0x22, dev.descriptor, 0, eiTag, offset), data);
		byte[] header = Tool.shiftByte(data, 12);
		int status = Tool.getInt(data, 16, 2);
		if (status != 0) {
			throw new EIException(1, "General Targent Get FRU-ID Cmd Error:" + Integer.toHexString(status).toUpperCase());
		}
		totalSize = dev.getFruIdTotalLength_OEM(header);
		int pageSize = 512;
		// The loop ends only once getFruIdTotalLength_OEM, given the same header, returns zero or
		// less, so that result has to fall as pages are parsed.
		while (totalSize > 0) {
			data = new byte[552];
			getControllerConfiguration(1, 1, tcmd.getDeviceConfigurationFruId_OEM(0x22, dev.descriptor, pageSize, 1, offset), data);
			byte[] pageData = Tool.shiftByte(data, 12);
			status = Tool.getInt(data, 16, 2);
			if (status != 0) {
				throw new EIException(1, "General Targent Get FRU-ID Cmd Error:" + Integer.toHexString(status).toUpperCase());
			}
			dev.parseFruId_OEM(pageData, offset);
			offset += pageSize;
			totalSize = dev.getFruIdTotalLength_OEM(header);
			data = null;
		}
		dev.safteFruId = new SafteFruId(dev.getFruIdByteArray(), this);
	}

	/**
	 * 获得设备状态。
	 */
	
	public synchronized void getDeviceStatus(SAFTEDevice dev) throws AgentException, EIException {
		byte[] data = new byte[268];
		getControllerConfiguration(1, 1,
				tcmd.getDeviceStatus(dev.descriptor,dev.dataFormatRevMaj,dev.dataFormatRevMin), data);
		data = Tool.shiftByte(data, 12);
		dev.parseStatus(data);
	}

	/**
	 * 获得所有设备的状态。
	 * @throws EIException 
	 * 
	 */
	public synchronized void getAllDeviceStatus(SAFTEDevice[] devs) throws AgentException, EIException {
		if(isSupportBatchEICmd()) {
			byte[][] cmds =new byte[devs.length][];
			for (int i = 0; i < devs.length; i++) {
				cmds[i] = cmd.getControllerConfig(1, 1,
						tcmd.getDeviceStatus(devs[i].descriptor,	devs[i].dataFormatRevMaj,	devs[i].dataFormatRevMin));
			}
			byte[][] datas = executeBatchEICmd(cmds);
			for (int i = 0; i < devs.length; i++) {
				devs[i].parseStatus(Tool.shiftByte(datas[i], 12));
			}
		}else {
			for (int i = 0; i < devs.length; i++) {
				getDeviceStatus(devs[i]);
			}
		}
	}
	
	public synchronized void setDeviceConfiguration(int descriptor, int serial, int fruID, long status) throws AgentException, EIException {
		byte[] data = new byte[24];
		getControllerConfiguration(1, 1, tcmd
				.setDeviceConfiguration(descriptor, serial, fruID, status), data);
		int statu = Tool.getInt(data, 16, 2);

		// A returned status equal to fruID is accepted as success as well as 0.
		if (statu != 0 && statu != fruID) {
			throw new EIException(1, "General Targent Set Cmd Error");
		}
	}

	public synchronized void setDeviceConfigurationModeValue(int descriptor, int serial, int fruID, int mode, long status)
			throws AgentException, EIException {
		byte[] data = new byte[24];
		getControllerConfiguration(1, 1, tcmd.setDeviceConfigurationModeValue(descriptor, serial, fruID,
				mode, status), data);
		int statu = Tool.getInt(data, 16, 2);

		if (statu != 0 && statu != fruID) {
			throw new EIException(1, "General Targent Set Cmd Mod Val Error");
		}
	}
	
	public synchronized void setDevicePlaneId(int descriptor, byte[] planeIDData) throws AgentException, EIException {
		byte[] data = new byte[24];
		//1-st cmd
		if (planeIDData.length == 0) {
			return;// 0表示非Planed Only操作
		}
		// The first command announces the total length; the data then follows in chunks of at most
		// 0x200 bytes.
		getControllerConfiguration(1, 1, tcmd.setDeviceConfigurationOEM(0x22, descriptor, 0,
				planeIDData.length, new byte[0]), data);
		int stat1 = Tool.getInt(data, 16, 2);
		if (stat1 != 0) {
			throw new EIException(1, "General Targent Set FRU-ID First Cmd Error");
		}
		//2-nd cmd
		int size = 0x200;
		int offset = 0;
		int length = planeIDData.length;
		// For 1100 bytes this sends 512, 512 and 76 bytes at offsets 0, 512 and 1024; for exactly
		// 1024 it sends two full chunks. The method returns right after the last chunk, and only a
		// nonzero status on an earlier chunk leads to the exception.
		do {
			if(length<size){
				size = length;
				length = 0;
			} else {
				length -= size;
			}
			getControllerConfiguration(1, 1, tcmd.setDeviceConfigurationOEM(0x22, descriptor, size,
					offset, planeIDData), data);
			offset += size;
			if (length == 0) {
				return;
			}
		} while (Tool.getInt(data, 16, 2) == 0);
		throw new EIException(1, "General Targent Set FRU-ID Second Cmd Error");
	}

	public synchronized void setDeviceConfigurationFruId(int descriptor, byte[] fruID) throws AgentException, EIException {
		byte[] data = new byte[24];
		// 1-st cmd
		getControllerConfiguration(1, 1, tcmd.setDeviceConfigurationFruId(0x22, descriptor, fruID.length), data);
		int stat1 = Tool.getInt(data, 16, 2);
		if (stat1 != 0) {
			throw new EIException(1, "General Targent Set FRU-ID First Cmd Error");
		}

		// 2-nd cmd
		getControllerConfiguration(1, 1, tcmd.setDeviceConfigurationFruId(0x22, descriptor, fruID), data);
		stat1 = Tool.getInt(data, 16, 2);
		if (stat1 != 0) {
			throw new EIException(1, "General Targent Set FRU-ID Subsequent Cmd Error");
		}

		getControllerConfiguration(1, 1, tcmd.setDeviceConfigurationFruId(0x22, descriptor, 0), data);
		stat1 = Tool.getInt(data, 16, 2);
		if (stat1 != 0) {
			throw new EIException(1, "General Targent Set FRU-ID finish Cmd Error");
		}
	}
	
	/**
	 * notify polling threads to update SafteDevices status
	 */
	public void setPollSafteDevicesStatus(long defetoneCount,boolean bExecuteNow){
		agent.io.setSESPollThreadUpdateSafteDeviceStatus(defetoneCount,bExecuteNow);
	}

	/**
	 * 生成ATA Passthrough命令的CDB。
	 */
	public byte[] fillATA_PassthroughCmdCDB(int value) {
		byte[] cdb = new byte[27];
		Arrays.fill(cdb, (byte) 0);
		cdb[2] = 2;
		cdb[4] = 7;
		cdb[5] = 7;
		cdb[7] = 7;
		cdb[9] = (byte) (value & 0xff);
		// The value is split low byte first, so 0x1234 puts 0x34 in cdb[9] and 0x12 in cdb[11].
		cdb[11] = (byte) (value >> 8 & 0xff);
		cdb[19] = -110;
		// Fills the even positions 6 to 18 and positions 20 to 26 with 1 to 7; it touches neither
		// cdb[9], cdb[11] nor cdb[19].
		for (int i = 0; i < 7; i++) {
			cdb[6 + i * 2] = (byte) (i + 1);
			cdb[20 + i] = (byte) (i + 1);
		}
		return cdb;
	}

	public synchronized long issueSimpleCmd(int channel, int target, int lun, int direction, int attribute,
			int transferLength, int timeout, byte[] cdb) throws AgentException, IssueScsiCmdException {
		byte[] data = new byte[24 + cdb.length];
		byte[] resp = new byte[20];
		Arrays.fill(data, (byte) 0);
		data[8] = (byte) channel;
		data[9] = (byte) target;
		data[10] = (byte) lun;
		data[12] = (byte) direction;
		// The CDB length is held in one byte, so only lengths up to 255 fit.
		data[14] = (byte) cdb.length;
		data[15] = (byte) attribute;
		Tool.setValue(data, transferLength, 16, 4);
		Tool.setValue(data, timeout, 20, 4);
		System.arraycopy(cdb, 0, data, 24, cdb.length);
		agent.ndPassThrough(cmd.setIssueSCSICmd(1, data), resp, deviceID);
		chkIssueScsiCmdStatus(resp);
		// The 8-byte value at response offset 12 is the command tag used by the send, receive,
		// get-response and free calls.
		return Tool.getLong(resp, 12, 8);
	}

	public synchronized int[] issueScsiCmdSend(long tag, int offset, int length, byte[] buf, int bufOffset)
			throws AgentException, IssueScsiCmdException {
		byte[] data = new byte[24 + length];
		byte[] resp = new byte[28];
		Tool.setValue(data, tag, 8, 8);
		Tool.setValue(data, offset, 16, 4);
		Tool.setValue(data, length, 20, 4);
		// With a zero length or a null buffer the request carries no payload.
		if (length != 0 && buf != null) {
			System.arraycopy(buf, bufOffset, data, 24, length);
		}
		agent.ndPassThrough(cmd.setIssueSCSICmd(2, data), resp, deviceID);
		chkIssueScsiCmdStatus(resp);
		int[] result = new int[2];
		result[0] = Tool.getInt(resp, 20, 4);
		result[1] = Tool.getInt(resp, 24, 4);
		return result;
	}

	public synchronized int[] issueScsiCmdRecv(long tag, int offset, int length) throws AgentException,
			IssueScsiCmdException {
		byte[] data = new byte[24];
		byte[] resp = new byte[28 + length];
		Tool.setValue(data, tag, 8, 8);
		Tool.setValue(data, offset, 16, 4);
		Tool.setValue(data, length, 20, 4);
		agent.ndPassThrough(cmd.setIssueSCSICmd(3, data), resp, deviceID);
		chkIssueScsiCmdStatus(resp);
		int[] result = new int[2];
		result[0] = Tool.getInt(resp, 20, 4);
		result[1] = Tool.getInt(resp, 24, 4);
		// issuerecvData is replaced only for a nonzero length; a zero-length receive leaves the
		// previous data in place.
		if (length != 0) {
			issuerecvData = new byte[length];
			System.arraycopy(resp, 28, issuerecvData, 0, length);
		}
		return result;
	}

	public synchronized byte[] getIssueRecvData() {
		return issuerecvData;
	}

	public synchronized byte[] issueScsiCmdGetResp(long tag, int offset, int length) throws AgentException,
			IssueScsiCmdException {
		byte[] result = new byte[length];
		byte[] data = new byte[20];
		byte[] resp = new byte[24 + length];
		Tool.setValue(data, tag, 8, 8);
		Tool.setValue(data, offset, 16, 4);
		agent.ndPassThrough(cmd.setIssueSCSICmd(4, data), resp, deviceID);
		chkIssueScsiCmdStatus(resp);
		// A zero length returns an empty array.
		if (length != 0) {
			System.arraycopy(resp, 24, result, 0, length);
		}
		return result;
	}

	public synchronized long issueScsiCmdPost(long dataLength) throws AgentException, IssueScsiCmdException {
		byte[] data = new byte[12];
		byte[] resp = new byte[20];
		// Only four bytes are written, so dataLength must fit in 32 bits.
		Tool.setValue(data, dataLength, 8, 4);
		agent.ndPassThrough(cmd.setIssueSCSICmd(9, data), resp, deviceID);
		chkIssueScsiCmdStatus(resp);
		return Tool.getLong(resp, 12, 8);
	}

	public synchronized void issueScsiCmdIssueCmd(long tag, int postedLength, int channel, int target, int lun,
			int direction, int attribute, int transferLength, int timeout, byte[] cdb) throws AgentException,
			IssueScsiCmdException {
		byte[] data = new byte[36 + cdb.length];
		byte[] resp = new byte[20];
		Arrays.fill(data, (byte) 0);
		Tool.setValue(data, tag, 8, 8);
		Tool.setValue(data, postedLength, 16, 4);
		data[20] = (byte) channel;
		data[21] = (byte) target;
		data[22] = (byte) lun;
		data[24] = (byte) direction;
		data[26] = (byte) cdb.length;
		data[27] = (byte) attribute;
		Tool.setValue(data, transferLength, 28, 4);
		Tool.setValue(data, timeout, 32, 4);
		System.arraycopy(cdb, 0, data, 36, cdb.length);
		agent.ndPassThrough(cmd.setIssueSCSICmd(10, data), resp, deviceID);
		chkIssueScsiCmdStatus(resp);
	}

	public synchronized void issueScsiCmdFreeResource(long tag) throws AgentException, IssueScsiCmdException {
		byte[] data = new byte[16];
		byte[] resp = new byte[20];
		Tool.setValue(data, tag, 8, 8);
		agent.ndPassThrough(cmd.setIssueSCSICmd(11, data), resp, deviceID);
		chkIssueScsiCmdStatus(resp);
	}

	public synchronized void ioChannelDiagnostics(int mode, int testCode, int channel, int target, int option1,
			int option9, int optionBit4, int optionBit5, long param, int length, long extParam, byte[] resp)
			throws AgentException, EIException {
		int flags = 0;
		// The controller is sent miscResetShutdownController(3) before every diagnostic request.
		miscResetShutdownController(3);
		byte[] data;
		// Mode 1 uses the 36-byte extended block; every other mode sends only the 12-byte header.
		if (mode == 1) {
			data = new byte[36];
		} else {
			data = new byte[12];
		}
		Arrays.fill(data, (byte) 0);
		data[1] = 1;
		data[2] = 24;
		data[4] = 65;
		Tool.setValue(data, mode, 5, 1);
		Tool.setValue(data, testCode, 6, 1);
		Tool.setValue(data, channel, 8, 1);
		Tool.setValue(data, target, 9, 1);
		if (mode == 1) {
			// 选项标志位
			if (testCode == 1 && option1 > 0) {
				flags++;
			}
			if (testCode == 9 && option9 > 0) {
				flags++;
			}
			if (optionBit4 > 0) {
				flags += 16;
			}
			if (optionBit5 > 0) {
				flags += 32;
			}
			Tool.setValue(data, flags, 12, 1);
			// For test 9 with option9, param fills two 4-byte fields at 16 and 20; otherwise it is
			// one 8-byte field at 16.
			if (option9 > 0 && testCode == 9) {
				Tool.setValue(data, param, 16, 4);
				Tool.setValue(data, param, 20, 4);
			} else {
				Tool.setValue(data, param, 16, 8);
			}
			Tool.setValue(data, length, 24, 4);
			Tool.setValue(data, extParam, 28, 8);
		}
		agent.ndPassThrough(data, resp, deviceID);
		chkStatus(resp);
	}

	public void close() throws AgentException {
		// The agent is logged out before the connection is torn down.
		agent.logout();
		forceClose();
	}

	public void forceClose() {
		creater = null;
		agent.handler = null;
		agent.close();
		agent = null;
	}

	/**
	 * Response layout here: additional status at offset 2, status at 4, IO status at 6; only the
	 * status decides whether to throw.
	 */
	private void chkStatus(byte[] data) throws EIException {
		int addiStatus = Tool.getInt(data, 2, 2);
		int statu = Tool.getInt(data, 4, 2);
		int ioStatu = Tool.getInt(data, 6, 2);

		if (statu != 0) {
			throw new EIException(statu, ioStatu, addiStatus);
		}
	}

	private void chkISCSIAddiStatus(byte[] data) throws EIException {
		int addiStatus = Tool.getInt(data, 2, 2);
		int statu = Tool.getInt(data, 4, 2);
		int ioStatu = Tool.getInt(data, 6, 2);

		if (statu != 0) {
			throw new EIException(statu, ioStatu, addiStatus);
		}
	}

	/**
	 * This response layout differs: status at offset 4, additional status at 6, and the
	 * sub-command code at 8.
	 */
	private void chkIssueScsiCmdStatus(byte[] data) throws IssueScsiCmdException {
		int addiStatus = Tool.getInt(data, 6, 2);
		int statu = Tool.getInt(data, 4, 2);
		int ioStatu = 0;
		int taskStatu = 0;
		byte command = data[8];

		String msg = "";

		if (statu == 0) {
			msg = "Command/Operation completed successfully.";
		} else if (statu == 1) {
			if (command == 0x03) {
				msg = "Command-in-progress."; // during 'Issue Receive Data'
			} else {
				msg = "Busy";
			}
		} else if (statu == 0xFFFF) {
			switch (addiStatus) {
			case 0x0000:
				msg = "General invalid parameter.";
				break;
			case 0x0001:
				msg = "Command tag not found (may hava timed out).";
				break;
			case 0x0002:
				msg = "Invalid Operation. Command tag was found but current command inconsistent with operation corresponding to command tag.";
				break;
			case 0x0003:
				msg = "Command parameter error.";
				break;
			default:
				msg = "Not defined, status: " + statu + " additional status: "
						+ addiStatus;
				break;
			}
		} else if (statu == 0xFFFD) {
			// Additional status values other than 0, 1 and 2 leave the message empty.
			if (addiStatus == 0) {
				msg = "General insufficient resources.";
			} else if (addiStatus == 1) {
				msg = "Maximum number of concurrent operations exceeded.";
			} else if (addiStatus == 2) {
				msg = "For \"Issue Simple Command\" or \"Post Data\" Set data length exceeds maximum supported length.";
			}
		} else if (statu == 0xFFFC) {
			msg = "Not ready.";
		} else {
			msg = "Unknown issue";
		}

		// IO status and target status are read only for Get Response (4); for other sub-commands
		// ioStatu stays 0, so a status of 0 alone means success.
		if (command == 0x04) {
			// Get Response: IO status and target status are available
			ioStatu = Tool.getInt(data, 20, 2);
			// The mask keeps the target status in the range 0 to 255.
			taskStatu = (int) (data[22] & 0x00FF);

			switch (ioStatu) {
			case 0x0000:
				msg = "OK";
				if (taskStatu != 0xFF) {
					msg += ", and Target Status is " + taskStatu;
				}
				// 目标状态为CHECK_CONDITION
				if (taskStatu == 0x02) {
					IssueScsiCmdException issueScsiCmdException = new IssueScsiCmdException(
							msg);
					issueScsiCmdException.status = statu;
					issueScsiCmdException.addStatus = addiStatus;
					issueScsiCmdException.ioOpStatus = ioStatu;
					issueScsiCmdException.targetStatus = taskStatu;
				}
				break;
			case 0x0001:
				msg = "Select timeout";
				break;
			case 0x0002:
				msg = "Gross Target Error";
				break;
			case 0x0003:
				msg = "Unexpected Disconnet";
				break;  
			case 0x0009:
				msg = "Parity Error";
				break;
			case 0x0011:
				msg = "Command Timeout";
				break;
			case 0x0012:
				msg = "Command Abort";
				break;
			case 0x0018:
				msg = "Command Should be retried";
				break;
			case 0x001F:
				msg = "Command was cleared from queue (e.q., due to other command failure). Can be retried.";
				break;
			case 0x0021:
				msg = "Data Underrun encountered";
				break;
			case 0x0022:
				msg = "Data Overrun encountered";
				break;
			case 0x0023:
				msg = "Data Under/Overrun encountered";
				break;
			case 0x007F:
				msg = "Undefined error";
				break;
			case 0xFFFF:
				msg = "Command in progress.";
				break;
			default:
				break;
			}
		}

		 if(statu==0&&ioStatu==0x0000){
			 return;
		 }
		
		IssueScsiCmdException issueScsiCmdException = new IssueScsiCmdException(
				msg);
		issueScsiCmdException.status = statu;
		issueScsiCmdException.addStatus = addiStatus;
		if (command == 0x04) {
			issueScsiCmdException.ioOpStatus = ioStatu;
			issueScsiCmdException.targetStatus = taskStatu;
		}
		throw issueScsiCmdException;
	}

	public boolean supportCrossCtlrMap() {
		boolean flag = false;
		if (getPage110() != null && getPage110().isSupportCrossCtlrLdMapLun()) {
			flag = true;
		}
		return flag;
	}

	public boolean supportFilter() {
		if(!hasPortNameList()&&!hasAliasName()){
			return false;
		}else {
			return true;
		}
	}
	
	public boolean hasAliasName(){
		PAGE110 page110 = getPage110();
		//扩展LUN支持; 版本支持; ISCSI控制器支持;
		if(page110!=null&&
				page110.isSupportExtendLun()&&
				support348FW &&
				isISCSI()){
			return true;
		}
		return false;
	}
	
	public boolean hasPortNameList(){
		PAGE110 page110 = getPage110();
		//扩展LUN支持; Fibre或SAS控制器支持;
		if(page110!=null 
				&& page110.isSupportExtendLun()){
			if(this.isHCFibre()){
				return true;
			}else if(this.isHCSAS()){
				// SAS类型需要EI spec版本号>=03.04
				return this.getEISpecVersion().compareToIgnoreCase("03.04")>=0;
			}
		}
		return false;
	}

	/**
	 * 是否支持ISNS功能
	 */
	public boolean supportISNS() {

		// An empty or non-numeric eiSpecVer makes parseFloat throw NumberFormatException; this
		// holds for each version check below.
		if (Float.parseFloat(eiSpecVer) >= Float.parseFloat("03.15")) {
			return true;
		}
		return false;
	}

	/**
	 * 是否支持新的IP结构定义
	 */
	public boolean supportNewIPStruc() {

		if (Float.parseFloat(eiSpecVer) >= Float.parseFloat("03.17")) {
			return true;
		}
		return false;
	}

	public boolean supportIPV6() {

		if (Float.parseFloat(eiSpecVer) >= Float
				.parseFloat("03.18")) {
			return true;
		}
		return false;
	}
	
	public boolean supportRedundantStatistics(){
		if(Float.parseFloat(eiSpecVer)>=Float.parseFloat("03.16")){
			return true;
		}else{
			return false;
		}
	}
	public boolean supportIscsiGroup(){
		if(Float.parseFloat(eiSpecVer)>=Float.parseFloat("03.15")){
			return true;
		}else{
			return false;
		}
	}
	public boolean supportLGHostOnlining(){
		// Version 03.21 also gates isVolCopySupported_EI and support371FW().
		if(Float.parseFloat(eiSpecVer)>=Float.parseFloat("03.21")){
			return true;
		}else{
			return false;
		}
		
	}
	public boolean isVolCopySupported_EI(){
		return supportLGHostOnlining();
	}
	
	public  boolean support371FW(){
		return supportLGHostOnlining();
	}
	
	/**
	 * 是否支持新的License类型
	 */
	public boolean isSupportNewLicenseType(){
		boolean isSupport = false;
		// Both keys must be present in object map 24; any exception, including one from a null
		// map, counts as unsupported.
		HashMap map = dataManager.getEIObjectsInMap(24);
		try{
			if(map.get("RemoteReplicationSupport")!=null&&map.get("VirtualVolumeSupportLevel")!=null){
				isSupport = true;
			}
		}catch(Exception e){
			isSupport = false;
		}
		return isSupport;
	}
	
	/**
	 * 返回当前data service信息 包括可用等级和过期时间
	 */
	public int[] getDataServiceStatusByLicenseType(String policyName){
		int[] dsInfo = new int[2];
		dsInfo[0] = this.getDataServiceSupportLevelByLicenceType(policyName);
		dsInfo[1] = this.getDataServiceExpiredDayByLicenceType(policyName);
		return dsInfo;
	}
	
	/**
	 * 根据LicenseType返回data Service的可使用等级
	 * @param policyName   hashmap中要取的健
	 * @return 取不到或无法解析时返回0
	 */
	public int getDataServiceSupportLevelByLicenceType(String policyName){
		int level = 0;
		HashMap map = dataManager.getEIObjectsInMap(24);
		try {
			// A missing key turns into the string "null", which fails to parse, so the level falls
			// back to 0.
			level = Integer.parseInt(String.valueOf(map.get(policyName)));
		} catch (Exception e) {
			level = 0;
		}
		return level;
	}
}

package jalterix;
import jalterix.data.DataManager;
import jalterix.data.IscsiIQN;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.message.CreateEICmd;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import tool.Tool;

/**
 * Wraps one device, addressed by deviceID through agent. Every public method is synchronized on
 * the instance, so pass-through requests and the logical drive list cache never interleave.
 */
public class Device implements Cloneable {
	Agent agent;

	CreateEICmd cmd;

	public DataManager dataManager = new DataManager();

	public int deviceID;


	public boolean support348FW = false;

	public boolean support371FW = false;

	public boolean support381FW = false;

	public boolean supportIscsiIQN = true;

	/**
	 * Collects BATs from data type 23 whose BAS is bound to vv_uid and has an empty async
	 * attribute. Each BAT is added at most once, and an empty list comes back when nothing
	 * matches.
	 */
	public synchronized ArrayList getVirtualSnapshotsByVVUid(long vv_uid) {
		ArrayList rt = new ArrayList();

		Iterator it = dataManager.getEIObjects(23).iterator();
		Tool.printDebugMsg("BATs " + dataManager.getEIObjects(23));
		Tool.printDebugMsg("VSIs " + dataManager.getEIObjects(36));

		SMS tmp;
		while (it.hasNext()) {
			BAT tmpBAT = (BAT) it.next();
			tmp = null;
			BAS tmpBAS = getBASObject(tmpBAT.getBASUid());

			// A BAT whose BAS uid resolves to nothing is skipped rather than failing the scan.
			if (tmpBAS != null && tmpBAS.getAffLogicalMediaId() == vv_uid) {
				if (tmpBAS.getVolPairAsyncAttribute().length() == 0 && !rt.contains(tmpBAT)) {
					rt.add(tmpBAT);
				}
			}
		}

		return rt;
	}

	public synchronized BAT getVirtualSnapshotObject(long bat_uid) {

		BAT rt = null;

		Iterator it = dataManager.getEIObjects(36).iterator();

		while (it.hasNext()) {

			BAT tmp = (BAT) it.next();

			if (tmp.getBATUid() == bat_uid) {
				rt = tmp;
				break;
			}
		}

		return rt;

	}

	/**
	 * The second argument is read as a partition index or as a tag, depending on the candidate.
	 * The first match wins, and null comes back when there is none.
	 */
	public synchronized SMS getSMSObject(int LD_LV_ID, int partition_index_or_tag) {
		SMS rt = null;

		Iterator it = dataManager.getEIObjects(31).iterator();

		while (it.hasNext()) {

			SMS tmp = (SMS) it.next();

			// A partition index of -1 marks a volume partition, which is matched by tag instead of
			// by index.
			if (tmp.getPartitionIndex() != -1) {//legacy partition
				if (tmp.getLdLvId() == LD_LV_ID && tmp.getPartitionIndex() == partition_index_or_tag) {
					rt = tmp;
					break;
				}
			} else {//vol partition
				if (tmp.getLdLvId() == LD_LV_ID && tmp.getPartitionTag() == partition_index_or_tag) {
					rt = tmp;
					break;
				}
			}

		}

		return rt;

	}

	/**
	 * Matches on the SMS affinity id, not on its own uid. The first match wins.
	 */
	public synchronized SMS getSMSByBATUid(long bat_uid) {
		SMS rt = null;

		Iterator it = dataManager.getEIObjects(31).iterator();

		while (it.hasNext()) {

			SMS tmp = (SMS) it.next();

			if (tmp.getAffLogicalMediaId() == bat_uid) {
				rt = tmp;
				break;
			}
		}

		return rt;

	}

	public synchronized SMS getSMSObject(long sms_uid) {
		SMS rt = null;

		Iterator it = dataManager.getEIObjects(31).iterator();

		while (it.hasNext()) {

			SMS tmp = (SMS) it.next();

			if (tmp.getSMSUid() == sms_uid) {
				rt = tmp;
				break;
			}
		}

		return rt;

	}

	public synchronized boolean isSrcSMSObject(long sms_uid) {

		Iterator it = dataManager.getEIObjects(32).iterator();

		while (it.hasNext()) {

			SMP tmp = (SMP) it.next();

			if (tmp.getSrcSMSUid() == sms_uid) {
				return true;
			}
		}

		return false;
	}

	public synchronized SMP getSMPObject(long smp_uid) {

		SMP rt = null;

		Iterator it = dataManager.getEIObjects(32).iterator();

		while (it.hasNext()) {
			SMP tmp = (SMP) it.next();
			if (tmp.getSMPUid() == smp_uid) {
				rt = tmp;
				break;
			}
		}

		return rt;
	}

	public synchronized void setPassword(int pwdType, String newPwd) throws AgentException, EIException {
		byte rbuf[] = new byte[16 - 0];
		// The high nibble carries pwdType and bit 0 selects set (1) or check (0). For example,
		// pwdType 2 gives 0x21 here and 0x20 in chkPassword.
		agent.ndPassThrough(cmd.miscCheckOrSetPassword(pwdType << 4 | 0x1, newPwd), rbuf, deviceID);

		chkStatus(rbuf);

		// Pages 00 and 18 are refreshed only after the status check passes.
		refreshEIObjectData(getPage00());

		refreshEIObjectData(getPage18());

	}

	public synchronized void chkPassword(int pwdType, String newPwd) throws AgentException, EIException {
		byte rbuf[] = new byte[16 - 0];
		agent.ndPassThrough(cmd.miscCheckOrSetPassword(pwdType << 4 | 0x0, newPwd), rbuf, deviceID);

		chkStatus(rbuf);
	}

	public synchronized void getControllerConfiguration(int config_type, int config_id, byte[] req_data, byte[] rbuf)
			throws AgentException, EIException {

		agent.ndPassThrough(cmd.getControllerConfig(config_type, config_id, req_data), rbuf, deviceID);

		chkStatus(rbuf);

	}

	public synchronized void getControllerConfiguration(int config_type, int config_id, byte[] req_data, byte[] rbuf, byte target)
			throws AgentException, EIException {

		agent.ndPassThrough(cmd.getControllerConfig(config_type, config_id, req_data), rbuf, deviceID, target);

		chkStatus(rbuf);

	}

	public synchronized void getControllerConfiguration(int config_type, int config_id, byte[] rbuf) throws AgentException, EIException {

		agent.ndPassThrough(cmd.getControllerConfig(config_type, config_id), rbuf, deviceID);

		chkStatus(rbuf);

	}

	public synchronized void getRedundantControllerConfiguration(int config_type, int config_id, byte[] rbuf) throws AgentException,
			EIException {

		// Sends to target 2, the same target getHostIdentifier uses for the partner controller.
		agent.ndPassThrough(cmd.getControllerConfig(config_type, config_id), rbuf, deviceID, (byte) 2);

		chkStatus(rbuf);

	}

	public synchronized void getChannelData(int tier_id, int attribute_id, int channel_id, int mode, byte[] rbuf) throws AgentException,
			EIException {

		agent.ndPassThrough(cmd.getChannelData(tier_id, attribute_id, channel_id, mode), rbuf, deviceID);

		chkStatus(rbuf);

	}

	public synchronized void getChannelData(int tier_id, int attribute_id, int channel_id, int mode, byte[] rbuf, byte target)
			throws AgentException, EIException {

		agent.ndPassThrough(cmd.getChannelData(tier_id, attribute_id, channel_id, mode), rbuf, deviceID, target);

		chkStatus(rbuf);

	}

	public synchronized byte[] getChannelData_raw(int tier_id, int attribute_id) throws AgentException, EIException {
		int channel_id = 0;
		int mode = 2;
		byte ret[];

		// GCachePXData = 4
		// GCacheC0Data = 2
		if (support348FW) {
			// Mode 3 applies for 348 firmware, but the new IP structure check below overrides it
			// with mode 4. Otherwise mode stays 2.
			mode = 3;
		}
		if (supportNewIPStruc()) {
			mode = 4;
		}

		ret = new byte[128 + 4];

		getChannelData(tier_id, attribute_id, channel_id, mode, ret);

		return Tool.shiftByte(ret, 8);
	}

	public synchronized void setResetStatistics(int category, int target) throws AgentException, EIException {
		byte rbuf[] = new byte[8 - 0];
		agent.ndPassThrough(cmd.setResetStatistic(category, target), rbuf, deviceID);

		chkStatus(rbuf);
	}

	public synchronized void setResetStatistics(int category, int target, byte reset_options) throws AgentException, EIException {
		byte rbuf[] = new byte[8 - 0];
		agent.ndPassThrough(cmd.setResetStatistic(category, target), rbuf, deviceID, reset_options);

		chkStatus(rbuf);

	}

	public synchronized void getStatistics(int category, int target, int tier_id, byte[] rdata, byte[] rdata2, byte[] rbuf)
			throws AgentException, EIException {

		agent.ndPassThrough(cmd.getStatistic(category, target, tier_id, rdata, rdata2), rbuf, deviceID);

		chkStatus(rbuf);

	}

	public synchronized void getStatistics(int category, int target, int tier_id, byte[] rdata, byte[] rdata2, byte[] rbuf,
			byte target_controller) throws AgentException, EIException {

		agent.ndPassThrough(cmd.getStatistic(category, target, tier_id, rdata, rdata2), rbuf, deviceID, target_controller);

		chkStatus(rbuf);

	}

	public synchronized void getPeripheralStatusStructure(byte[] rbuf) throws AgentException, EIException {

		agent.ndPassThrough(cmd.getPeripheralDevice(), rbuf, deviceID);

		chkStatus(rbuf);

	}

	/**
	 * 
	 * @return [drive slot][channel, ID, LUN, Mode]
	 */
	public synchronized int[][] getSCSIDriveDeviceList(int channel_type, int controller_id, int fs_id) throws AgentException, EIException {
		byte rbuf[] = new byte[1024];

		agent.ndPassThrough(cmd.getSCSIDriveDeviceList(channel_type, controller_id, fs_id), rbuf, deviceID);

		chkStatus(rbuf);

		// The count is 2 bytes at offset 8 and entries are 4 bytes from offset 12. The count is
		// clamped to what the buffer holds: (1024 - 12) / 4 = 253.
		int ndevice = Math.min(Tool.getInt(rbuf, 8, 2), (rbuf.length - 12) / 4);

		int ret[][] = new int[ndevice][4];

		for (int i = 0; i < ndevice; i++) {

			// Channel, ID and LUN stay signed bytes, so values of 0x80 or more turn negative. Only
			// Mode is masked to 0..255.
			ret[i][0] = rbuf[i * 4 + 12];
			ret[i][1] = rbuf[i * 4 + 13];
			ret[i][2] = rbuf[i * 4 + 14];
			ret[i][3] = 0x000000FF & rbuf[i * 4 + 15];

		}

		return ret;

	}

	public synchronized void getSCSIDriveDevice(int ch, int id, int lun, byte[] rb) throws AgentException, EIException {

		if (support381FW) {
			agent.ndPassThrough(cmd.getSCSIDriveDevice381(ch, id, lun), rb, deviceID);
		} else {
			agent.ndPassThrough(cmd.getSCSIDriveDevice(ch, id, lun), rb, deviceID);
		}
		chkStatus(rb);
	}

	public synchronized void getSCSIDriveDevice(boolean is_channel_type_2, int ch, int id, int lun, byte[] rb) throws AgentException,
			EIException {

		// Without 371 support this returns without sending anything and leaves rb untouched.
		if (!support371FW()) {

			return;
		}

		if (support381FW) {
			// Bit 7 is clear for channel type 2 and set otherwise, and the low 5 bits hold the
			// channel. For example, ch 3 not of type 2 gives 0x83.
			agent.ndPassThrough(cmd.getSCSIDriveDevice381((is_channel_type_2) ? (0 << 7) | (ch & 0x1f) : (1 << 7) | (ch & 0x1f), id, lun),
					rb, deviceID);

		} else {
			agent.ndPassThrough(cmd.getSCSIDriveDevice((is_channel_type_2) ? (0 << 7) | (ch & 0x1f) : (1 << 7) | (ch & 0x1f), id, lun), rb,
					deviceID);
		}
		chkStatus(rb);
	}

	/**
	 * 
	 * @param drives
	 *            [slot index][channel, ID, LUN, Mode]
	 * @return [slot index][raw data]
	 * @throws AgentException
	 * @throws EIException
	 */
	public synchronized byte[][] getSCSIDriveDevice_batch(int drives[][]) throws AgentException, EIException {

		// Builds one request per drive from columns 0..2; the Mode column is not used.
		byte req_cmds[][] = new byte[drives.length][];

		for (int i = 0; req_cmds != null && i < req_cmds.length; i++) {
			if (support381FW) {
				req_cmds[i] = cmd.getSCSIDriveDevice381(drives[i % drives.length][0], drives[i % drives.length][1], drives[i % drives.length][2]);
			} else {
				req_cmds[i] = cmd.getSCSIDriveDevice(drives[i % drives.length][0], drives[i % drives.length][1], drives[i % drives.length][2]);
			}
		}
		return executeBatchEICmd(req_cmds);
	}

	/**
	 * Reads all batch EI object entries, requesting further chunks from the
	 * last returned index until the reported total is reached.
	 * 
	 * @param mode
	 * @return [entry index][raw data]
	 * @throws AgentException
	 * @throws EIException
	 */
	public synchronized byte[][] executeBatchEIObj(int mode) throws AgentException, EIException {
		byte rsp_buf[] = new byte[2048];
		byte start_uid[] = new byte[2];

		int i = 0, index = 0;
		int start_pos = 0;

		int batch_count = 0;

		int port_indx;

		byte temp[][] = null;

		do {
			// Each request asks for entries starting at the count already collected, written as a
			// 2-byte value.
			Tool.setValue(start_uid, index, 0, 2);

			agent.BatchEIObj(mode, start_uid, rsp_buf, deviceID);

			port_indx = 4;

			// Header layout: total at offset 4, entries in this response at 8, entry length at 10.
			// The single bytes at 12 and 13 are read and ignored, and entries start at 14.
			batch_count = Tool.getInt(rsp_buf, port_indx, 2);
			port_indx += 2;
			// The result is sized from the first response's total. Later totals never grow it.
			if (temp == null) {
				temp = new byte[batch_count][];
			}
			if (temp.length < batch_count) {
			}

			port_indx += 2;
			int cmdcnt_in_resp = Tool.getInt(rsp_buf, port_indx, 2);
			port_indx += 2;

			int uid_len = Tool.getInt(rsp_buf, port_indx, 2);
			port_indx += 2;

			Tool.getInt(rsp_buf, port_indx, 1);
			port_indx++;

			Tool.getInt(rsp_buf, port_indx, 1);
			port_indx++;

			// Clamped so a response can never write past the result array. A total of 0 yields an
			// empty array.
			int entries = Math.min(cmdcnt_in_resp, temp.length - index);

			for (i = 0; i < entries; i++) {
				if (port_indx + uid_len > rsp_buf.length) {
					break;
				}
				temp[index + i] = Tool.getByte(rsp_buf, port_indx, uid_len);
				port_indx += uid_len;
			}

			index += i;

			// Stops on an empty or short response, so a device that stops advancing cannot loop
			// forever.
			if (i == 0 || i < cmdcnt_in_resp) {
				break;
			}
		} while (index < batch_count);

		return temp;
	}

	public synchronized byte[][] executeBatchEICmd(byte req_cmds[][]) throws AgentException, EIException {
		// buffer size of chain command
		int buff_len = 1900;

		byte chain_buff[], rsp_buf[];

		int batch_count = 0;
		int port_index = 0;
		int pack_count = 0;
		int req_index = 2;
		int cmdcnt_in_resp;
		int cmd_len = 0;
		int start_req_cmd = 0; // ，由此指定向哪個CmdReq.開始抄寫		

		byte temp[][] = new byte[req_cmds.length][];
		long lu_uid = 0;

		// 分成多次由下向PD送出CmdReq.的底下
		// req_cmds是實際上命令的全部,設定从那里開始複製
		while (start_req_cmd < req_cmds.length) {

			/*-- check the number of PD chain command --*/
			req_index = 2;
			pack_count = 0;

			for (int i = start_req_cmd; i < req_cmds.length; i++) {
				// 只計算req_index是Buff length以内的數字
				if (req_cmds[i] != null) {
					// A chain holds a 2-byte count, then a 2-byte length plus the bytes for each
					// command, within 1900 bytes. With 10-byte commands, 2 + 12n <= 1900 allows
					// 158 per chain.
					if (req_index + req_cmds[i].length + 2 > buff_len) {
						break;
					}
					req_index += req_cmds[i].length + 2;
					pack_count++;
				}
			}

			// 要送出一次的CmdReq.的long
			chain_buff = new byte[req_index];
			req_index = 0;

			// AMOUNT OF PD CHAIN UIDS = pack_count
			Tool.setValue(chain_buff, pack_count, req_index, 2);
			req_index += 2;

			batch_count = 0;
			for (int i = start_req_cmd; i < req_cmds.length; i++) {

				if (req_cmds[i] != null) {

					cmd_len = req_cmds[i].length;
					Tool.setValue(chain_buff, cmd_len, req_index, 2);
					req_index += 2;

					Tool.setValue(chain_buff, req_cmds[i], req_index, cmd_len);
					req_index += cmd_len;
					batch_count++;

					if (batch_count == pack_count)
						break;
				}
			}

			rsp_buf = new byte[2048];
			agent.BatchEICmd(chain_buff, rsp_buf, deviceID);

			port_index = 0;
			cmdcnt_in_resp = Tool.getInt(rsp_buf, port_index, 2);
			port_index += 2;

			int received = 0;
			// Response layout: a 2-byte count, then for each entry a 2-byte uid, a 2-byte length
			// and the data. Entries fill temp in order from start_req_cmd.
			for (int i = 0; i < cmdcnt_in_resp && start_req_cmd + i < temp.length; i++) {
				if (port_index + 4 > rsp_buf.length) {
					break;
				}
				lu_uid = Tool.getInt(rsp_buf, port_index, 2);
				port_index += 2;

				cmd_len = Tool.getInt(rsp_buf, port_index, 2);
				port_index += 2;

				if (port_index + cmd_len > rsp_buf.length) {
					break;
				}
				temp[start_req_cmd + i] = Tool.getByte(rsp_buf, port_index, cmd_len);
				port_index += cmd_len;
				received++;
			}

			start_req_cmd += received;

			// Leaves when a chain returns nothing, for example when the next command alone exceeds
			// the buffer, so the loop always ends.
			if (received == 0 || start_req_cmd >= req_cmds.length)

				break;

		}

		return temp;
	}

	private boolean UseLogicalDriveListCache = false;
	private HashMap LogicalDriveListCacheBuffer;

	/**
	 * Each enable starts with an empty map, dropping anything cached earlier.
	 */
	public synchronized void EnableLogicalDriveListCache() {
		LogicalDriveListCacheBuffer = new HashMap();
		UseLogicalDriveListCache = true;
	}

	/**
	 * EnableLogicalDriveListCache must have run first, since only it creates the map.
	 */
	public synchronized void DisableLogicalDriveListCache() {
		UseLogicalDriveListCache = false;
		LogicalDriveListCacheBuffer.clear();

	}

	public synchronized long[] getLogicalDriveList(int type) throws AgentException, EIException {

		if (UseLogicalDriveListCache) {
			// Cached per type. A new array is built on each call, so callers cannot alter the
			// cached list.
			Vector v = (Vector) LogicalDriveListCacheBuffer.get(new Integer(type));
			if (v != null) {
				long rtv[] = new long[v.size()];

				Iterator it = v.iterator();
				int index = 0;
				while (it.hasNext()) {
					rtv[index] = ((Long) it.next()).longValue();
					index++;
				}

				return rtv;
			}
		}

		byte rbuf[] = new byte[1024];

		agent.ndPassThrough(cmd.getLogicalDriveList(type), rbuf, deviceID);

		chkStatus(rbuf);

		// The count is a single byte at offset 8 and uids are 4 bytes each from offset 12, clamped
		// to 253 entries.
		int ntotal = Math.min(Tool.getInt(rbuf, 8, 1), (rbuf.length - 12) / 4);

		long ret[] = new long[ntotal];

		for (int i = 0; i < ntotal; i++) {
			ret[i] = Tool.getInt(rbuf, i * 4 + 12, 4);
		}

		if (UseLogicalDriveListCache) {
			Vector v = new Vector();
			for (int i = 0; i < ntotal; i++) {
				v.add(new Long(ret[i]));
			}
			LogicalDriveListCacheBuffer.put(new Integer(type), v);
		}

		return ret;

	}

	/**
	 * EI_Cmd $342
	 */
	public synchronized void getLogicalDrive342(long uid, byte rbuf[]) throws AgentException, EIException {
		// Uid 0 is rejected with status 50 before any request is sent.
		if (uid == 0)

			throw new EIException(50);

		agent.ndPassThrough(cmd.getLogicalDrive342(uid), rbuf, deviceID);

		chkStatus(rbuf);

	}

	/**
	 * EI_Cmd $347
	 */
	public synchronized void getLogicalDrive347(long uid, byte rbuf[]) throws AgentException, EIException {
		if (uid == 0)

			throw new EIException(50);

		agent.ndPassThrough(cmd.getLogicalDrive347(uid), rbuf, deviceID);

		chkStatus(rbuf);

	}

	/**
	 * [host id, worldWide, hexDriveSet, controllerId(A/B)]
	 */
	public synchronized String[][] getHostIdentifier(int type, int sub_cmd) throws AgentException, EIException {

		byte rbuf[] = new byte[20];

		agent.ndPassThrough(cmd.getHostIdList(type, sub_cmd, 0, 0, 0), rbuf, deviceID);

		chkStatus(rbuf);

		// 0xFFFE at offset 6 means the sub-option is unsupported.
		if (Tool.getInt(rbuf, 6, 2) == 0xFFFE) {
			throw new EIException(89);
		}

		int startId = Tool.getInt(rbuf, 8, 4);

		// The first call only learns the start id (offset 8) and the count (offset 12). The count
		// is capped at 32, giving a buffer of 20 + 20 * 32 = 660 bytes.
		int maxcnt = (Tool.getInt(rbuf, 12, 4) > 32) ? (32) : Tool.getInt(rbuf, 12, 4);

		rbuf = new byte[20 + 20 * maxcnt];

		agent.ndPassThrough(cmd.getHostIdList(type, sub_cmd, startId, maxcnt, 0), rbuf, deviceID);

		chkStatus(rbuf);

		// identifier
		int idcnt = Math.min(Tool.getInt(rbuf, 12, 4), maxcnt);

		byte rbuf2[] = new byte[20];

		int idcnt2 = 0;

		// The partner controller is queried only for sub-command 0 with redundancy enabled and
		// redundant status 0x11 or 0x12.
		if (isRedundantEnabled() && sub_cmd == 0x0) {

			if (Device.this.getPeripheralDeviceStatus() == null) {
				Device.this.initPeripheralDevice();
			}

			int rstatus = 0;

			if (Device.this.getPeripheralDeviceStatus() != null) {
				rstatus = Device.this.getPeripheralDeviceStatus().getRedundantStatus();
			}

			if (rstatus == (byte) 0x11 || rstatus == (byte) 0x12) {

				try {

					agent.ndPassThrough(cmd.getHostIdList(type, sub_cmd, 0, 0, 0), rbuf2, deviceID, (byte) 2);

					chkStatus(rbuf2);

					if (Tool.getInt(rbuf2, 6, 2) == 0xFFFE) {
						throw new EIException(89);
					}

					startId = Tool.getInt(rbuf2, 8, 4);

					idcnt2 = (Tool.getInt(rbuf2, 12, 4) > 32) ? (32) : Tool.getInt(rbuf2, 12, 4);

					rbuf2 = new byte[20 + 20 * idcnt2];

					agent.ndPassThrough(cmd.getHostIdList(type, sub_cmd, startId, idcnt2, 0), rbuf2, deviceID, (byte) 2);

					chkStatus(rbuf2);

				} catch (Exception ex) {
					// A partner failure is logged and only its entries are dropped. The local list
					// is still returned.
					ex.printStackTrace();
					idcnt2 = 0;

				}

			}
		}

		// [host id, worldWide, hexDriveSet, controllerId(A/B)]
		String rt[][] = new String[idcnt + idcnt2][4];

		for (int i = 0; i < idcnt; i++) {
			// Records are 20 bytes from offset 20: a 3-byte big-endian host id at +1, then 8-byte
			// worldwide and drive set values at +4 and +12.
			rt[i][0] = String.valueOf(Tool.getIntInBig(rbuf, i * 20 + 20 + 1, 3)).toUpperCase();

			rt[i][1] = Long.toHexString(Tool.getLongInBig(rbuf, i * 20 + 20 + 4, 8)).toUpperCase();

			rt[i][2] = Long.toHexString(Tool.getLongInBig(rbuf, i * 20 + 20 + 12, 8)).toUpperCase();

			if (sub_cmd == 0x00) {

				// Local entries are labelled B only when redundant and in slot 1. Partner entries
				// below get the opposite slot's label.
				rt[i][3] = ((isRedundantEnabled() && getControllerSlot() == 1)) ? "B" : "A";

			} else {
				rt[i][3] = "A";
			}

		}

		for (int i = 0; i < idcnt2; i++) {

			rt[idcnt + i][0] = String.valueOf(Tool.getIntInBig(rbuf2, i * 20 + 20 + 1, 3)).toUpperCase();

			rt[idcnt + i][1] = Long.toHexString(Tool.getLongInBig(rbuf2, i * 20 + 20 + 4, 8)).toUpperCase();

			rt[idcnt + i][2] = Long.toHexString(Tool.getLongInBig(rbuf2, i * 20 + 20 + 12, 8)).toUpperCase();

			rt[idcnt + i][3] = ((isRedundantEnabled() && (1 - getControllerSlot()) == 1)) ? "B" : "A";

		}

		return rt;
	}

	/**
	 * get all iscsi Host attribute
	 * 
	 * @throws AgentException
	 * @throws EIException
	 */
	public synchronized void getAllISCSIHostAttribute() throws AgentException, EIException {

		byte payloadCnt[] = null;

		int maxbufferSize = 512;
		int destSize = maxbufferSize;

		ArrayList v = new ArrayList();

		int sourceId = 0;

		int startId = 0;

		byte rbuf[] = new byte[20 + 4];

		agent.ndPassThrough(cmd.getHostIdList_OverallAttributeCnt(), rbuf, deviceID);

		int socketCnt = Tool.getInt(rbuf, 4, 2);

		try {

			chkISCSIAddiStatus(rbuf);

		} catch (EIException e) {

			// Status 0xFFFF clears supportIscsiIQN before the exception is passed on.
			if (e.status == 0xFFFF) {
				supportIscsiIQN = false;
			}

			throw e;
		}

		// is support suboption ?
		if (Tool.getInt(rbuf, 6, 2) == 0xFFFE) {
			throw new EIException(89);
		}

		int iqnCount = Tool.getInt(rbuf, 12, 4);
		int iqnBufferCount = Tool.getInt(rbuf, 16, 4);
		int attributeCount = Tool.getInt(rbuf, 20, 4);

		do {

			destSize = maxbufferSize;

			rbuf = new byte[destSize];

			try {

				agent.ndPassThrough(cmd.getHostIdList_iscsiHostAttribute(0x01, startId, 0
						, 0x01, 0x00, destSize, new byte[0]), rbuf, deviceID);

				chkISCSIAddiStatus(rbuf);

			} catch (Exception e) {
				// Any failure on a page ends the listing quietly and keeps what was collected.
				break;
			}

			startId = Tool.getInt(rbuf, 12, 4);

			int more_data = Tool.getInt(rbuf, 6, 2);

			// Also guards the division below against a zero count.
			if (iqnCount == 0) {
				throw new EIException(89, "Not support iSCSI IQN");

			}

			// The buffer total is split evenly per IQN; for example, 1024 over 4 IQNs gives 256.
			int calculatedIQNBufferCount = iqnBufferCount / iqnCount;

			// IQN data begins at offset 28 of each page. The start id for the next page comes from
			// offset 12.
			v.add(new IscsiIQN(Tool.shiftByte(rbuf, (20 + 4 + 4)), this, calculatedIQNBufferCount));

			// a non-zero value ends the listing
			if (more_data != 0) {

				break;

			}

		} while (true);

		dataManager.addData(30, v);

	}

	public synchronized Vector getCurrentDiscoveryList() throws AgentException, EIException {

		Vector v = new Vector();

		int maxBufferSize = 512;
		int destSize = maxBufferSize;

		int startId = 0;
		int offset = 0;

		byte rbuf[] = new byte[20 + 4];

		agent.ndPassThrough(cmd.getHostIdList_OverallAttributeCnt(), rbuf, deviceID);

		int socket_count = Tool.getInt(rbuf, 4, 2);

		chkISCSIAddiStatus(rbuf);

		// Is suboptional supported?
		if (Tool.getInt(rbuf, 6, 2) == 0xFFFE) {
			throw new EIException(89);
		}

		int iqn_count = Tool.getInt(rbuf, 12, 4);
		int iqn_buffer_count = Tool.getInt(rbuf, 16, 4);
		int attributeCount = Tool.getInt(rbuf, 20, 4);

		while (true) {

			destSize = maxBufferSize;

			rbuf = new byte[destSize];

			try {

				agent.ndPassThrough(cmd.getHostIdList_iscsiHostAttribute(0x81, startId, 0
						, 0x01, 0x00, destSize, new byte[0]), rbuf, deviceID);

				chkISCSIAddiStatus(rbuf);

			} catch (Exception e) {

				break;

			}

			// Get IQN Info
			int iqn_count2 = Tool.getInt(rbuf, 12, 4);

			int more_data = Tool.getInt(rbuf, 6, 2);

			startId = Tool.getInt(rbuf, 12, 4);

			String portal = "";

			int portal_port = 0;

			int totalLength = 0;

			int pos = 0;

			// Only the first two attributes of each page are examined. Each has a type byte at
			// pos, a 2-byte size at pos + 2 and its value from pos + 4.
			for (int j = 0; j < 2; j++) {

				int type = Tool.getInt(Tool.shiftByte(rbuf, 28), pos, 1);

				int attrsize = Tool.getInt(Tool.shiftByte(rbuf, 28), 2 + pos, 2);

				if (type == 0x02) {
					// portal name attribute

					byte portalRB[] = Tool.getByte(Tool.shiftByte(rbuf, 28), 4 + pos, attrsize);

					portal = new String(Tool.getByte(portalRB, 0, portalRB.length - 0));

					// The next attribute follows the 4-byte header and its value; with a size of
					// 10 the next one is 14 bytes on.
					pos += 4 + attrsize;

					v.add(portal);

				} else {

					pos += 4 + attrsize;

				}

			}

			// a non-zero value ends the listing
			if (more_data != 0) {
				break;
			}

		}
		return v;
	}

	/**
	 * Get iscsi Host attribute
	 * 
	 * @throws AgentException
	 * @throws EIException
	 */
	public synchronized void getISCSIHostAttribute(int iqn_buffer_index, int offset, byte rbuf[]) throws AgentException, EIException {

		// Index 0 is rejected before sending. The request asks for 512 bytes, so rbuf should hold
		// that many.
		if (iqn_buffer_index == 0) {
			throw new EIException(89);
		}

		agent.ndPassThrough(cmd.getHostIdList_iscsiHostAttribute(0x01, iqn_buffer_index, offset
				, 0x01, 0x00, 512, new byte[0]), rbuf, deviceID);

		chkISCSIAddiStatus(rbuf);

	}

}

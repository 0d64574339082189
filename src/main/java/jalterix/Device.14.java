package jalterix;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LogicalVolume349;
import jalterix.message.CreateEICmd;
import jalterix.message.SetPageData;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import tool.Tool;

public class Device implements Cloneable
{
	Agent agent;
	CreateEICmd cmd;
	public int deviceID;
	public DataManager	dataManager = new DataManager();
	public boolean support349FW = false;
	public boolean supportIscsiIQN = true;
	
	public synchronized LogicalVolume createAndGetLogicalVolume349(int raidType, int memberDiskType, int stripeSize, int ldLevel, boolean noSync, boolean rebssd, boolean gigaByteBoundary, boolean greedyAllocation,
			int writePolicy, int iwcWritePolicy,	long ldSize, ArrayList memDrives, int wdrvcache, int lun, int controller)
		throws AgentException, EIException
	{
		byte[] res = new byte[12];
		// The buffer is a 60-byte header plus 4 bytes per member drive, so 3 members give 72
		// bytes, with IDs at offsets 60, 64 and 68.
		byte[] cmdbyte = new byte[60+4*memDrives.size()];
		Tool.setValue(cmdbyte, 0, 0, 1); // operation
		Tool.setValue(cmdbyte, 1, 1, 1); // sub cmd
		Tool.setValue(cmdbyte, 0, 2, 1);
		int options = 0x0;
		options |= 0x80;
		Tool.setValue(cmdbyte, options, 3, 1);
		Tool.setValue(cmdbyte, 0, 4, 4); // rserved
		Tool.setValue(cmdbyte, (byte) ldLevel, 8, 1); // raid level
		Tool.setValue(cmdbyte, 0, 9, 1); // options
		Tool.setValue(cmdbyte, memDrives.size(), 10, 2); // member drive count 
		Tool.setValue(cmdbyte, raidType, 12, 1); // LD RAID type
		Tool.setValue(cmdbyte, memberDiskType, 13, 1); // member disk type
		Tool.setValue(cmdbyte, stripeSize, 14, 2); // stripe size 
		
		// The size is shifted left by 11, which multiplies it by 2048; an ldSize of 10 is sent as
		// 20480 in the 8-byte field at offset 16.
		Tool.setValue(cmdbyte, ldSize<<11, 16, 8);		
		options = 0;
		if (greedyAllocation)
			options = options | 1;
		Tool.setValue(cmdbyte, options, 24, 2);

		options = 0;
		if (noSync)
			options = options | 1;
		if (rebssd)
			options = options | 2;
		if (gigaByteBoundary)
			options = options | 4;
		Tool.setValue(cmdbyte, options, 26, 2);

		options = 0;
		// An iwcWritePolicy of 0 adds 8, and any other value adds 12; for example, writePolicy 1
		// with iwcWritePolicy 5 sends 13.
		Tool.setValue(cmdbyte, options | writePolicy | (iwcWritePolicy == 0 ? 8 : 12), 28, 4);

		Tool.setValue(cmdbyte, controller, 32, 2);
		Tool.setValue(cmdbyte, 0, 34, 2); // not-auto-assign
		Tool.setValue(cmdbyte, wdrvcache, 36, 2);
		Tool.setValue(cmdbyte, 0, 38, 1); // rsvd & auto mapping lun disable
		Tool.setValue(cmdbyte, lun, 39, 1);
		Tool.setValue(cmdbyte, 0, 40, 16);
		// This count adds wdrvcache to the member count, so it differs from the drive count
		// written at offset 10.
		Tool.setValue(cmdbyte, memDrives.size()+wdrvcache, 56, 2);
		// This value must equal the offset where the member list starts, which is the ofs used
		// below.
		Tool.setValue(cmdbyte, 56+4, 58, 2);

		int ofs = 60;
		for (int i=0; i<memDrives.size(); i++) {
			Tool.setValue(cmdbyte,
				((LogicalDrive)memDrives.get(i)).getLogicalDriveID(),
				ofs+(i*4), 4);
		}

		agent.ndPassThrough(cmd.setNewLogicalDrive347(cmdbyte), res, deviceID);
		chkStatus(res);
		// The new drive ID is the 4 bytes at offset 8 of the 12-byte reply.
		long newLdId = Tool.getLong(res, 8, 4);
		byte[] ld = new byte[132];
		getLogicalDrive347(newLdId, ld);

		chkStatus(ld);
		LogicalVolume349 newLd = new LogicalVolume349(Tool.shiftByte(ld, 8), this);
		// The new entry is cached in list 13 only when byte 3 of its data has bit 0x80 set;
		// otherwise the call throws even though the firmware already created the drive.
		if ((Tool.getInt(newLd.source, 3, 1) & 0x80) == 0x80)
			dataManager.getEIObjects(13).add(newLd);
		else
			throw new EIException(98, "Get Logical Volume 349, the return entry is LD !");
		return newLd;
	}

	public synchronized void setLogicalVolumeWritePolicy(Object ld, int writePolicy)
			throws AgentException, EIException {

		if (support349FW == false) {
			byte[] cmdbyte = new byte[12];
			byte[] res = new byte[8];
			Tool.setValue(cmdbyte, 8, 0, 4); // size
			// Flag 96 (0x60) selects bits 5 and 6, and writePolicy<<5 puts a value from 0 to 3
			// there; for example, 2 gives 0x40.
			Tool.setValue(cmdbyte, 96, 4, 4); // flag (bit 5, and 6) 
			Tool.setValue(cmdbyte, writePolicy<<5, 8, 4); // dta (bit 5, and 6) 
			agent.ndPassThrough(
						cmd.setLogicalVolume(((LogicalVolume)ld).getId(), cmdbyte),
						res, deviceID);
			chkStatus(res);
		} else {
			setLogicalDriveWritePolicy(ld, writePolicy);
		}
	}

	public synchronized void setLogicalVolumeAssignController(Object ld, int controller)
			throws AgentException, EIException {
		if (support349FW == false) {
			byte[] cmdbyte = new byte[12];
			byte[] res = new byte[8];
			Tool.setValue(cmdbyte, 8, 0, 4); // size
			// Flag 128 selects bit 7, so controller 1 is sent as 0x80.
			Tool.setValue(cmdbyte, 128, 4, 4); // flag (bit 7) 
			Tool.setValue(cmdbyte, controller<<7, 8, 4); // dta (bit 7=0,CT) 
			agent.ndPassThrough(
						cmd.setLogicalVolume(((LogicalVolume)ld).getId(), cmdbyte),
						res, deviceID);
			chkStatus(res);
		} else {
			setLogicalDriveAssignController(ld, controller);
		}
	}

	public synchronized void setLogicalVolumeExpandSize(LogicalVolume ld, int u, long a, boolean force)
			throws AgentException, EIException {
		byte[] res = new byte[8];
		if (support349FW == false) {
			// The amount is scaled by 2 to the power of (20-u), so u must be at most 20; a=5 with
			// u=10 sends 5120, and with u=0 it sends 5242880.
			agent.ndPassThrough(
					cmd.setLogicalVolume(ld.getId(), (a<<(20-u))),
					res, deviceID);
		} else {
			int ldId = -1;
			ldId = ld.getId();
			agent.ndPassThrough(
					cmd.expandLogicalDrive(false, ldId, (a<<(20-u)), force),
					res, deviceID);
		}
		chkStatus(res);
	}

	public synchronized void deleteLogicalVolume(
			LogicalVolume ld
			) throws AgentException, EIException {
			byte[] res = new byte[8];

		if (support349FW == false) {
			agent.ndPassThrough(
					cmd.deleteLogicalVolume(ld.getId()),
					res, deviceID);
		} else {
			agent.ndPassThrough(
					cmd.deleteLogicalDrive(ld.getId()),
					res, deviceID);
		}
		chkStatus(res);

		// The cache is pruned only after chkStatus passes, and only the first entry with a
		// matching ID is removed.
		for (Iterator i=dataManager.getEIObjects(13).iterator(); i.hasNext();) {
			if (((LogicalVolume)i.next()).getId() == ld.getId()) {
				i.remove();
				break;
			}
		}
	}
	
	public synchronized void setRs232Baudrate(int channel, int bps)
			throws AgentException, EIException {
		byte[] res = new byte[12];
		agent.ndPassThrough(cmd.setRs232Baudrate(channel, bps), res, deviceID);
		chkStatus(res);
	}

	public synchronized void setRs232Termination(int channel, int terminal)
			throws AgentException, EIException {
		byte[] res = new byte[12];
		agent.ndPassThrough(cmd.setRs232Termination(channel, terminal), res, deviceID);
		chkStatus(res);
	}

	public synchronized void setPageData(
		SetPageData e
	) throws AgentException, EIException {
		// The reply buffer is 12 bytes plus the page's specific block length.
		byte[] ret = new byte[12+e.getSpecificBlockLength()];
		agent.ndPassThrough(e.getDataBlock(), ret, deviceID);
		chkStatus(ret);
		e.updatePageData(this);
	}

	public synchronized boolean setNetworkChannel(String eth0Addr, String netmask, String defaultGateway, String eth0Addr6, String netmask6, String defaultGateway6, String aliasAddr, 
			String aliasNetmask, String aliasGateway, String aliasAddr6, String aliasNetmask6, String aliasGateway6, int channel, int eth0Mode, int eth0Mode6)
		throws AgentException, EIException, UnknownHostException {
		int setStatus = 0;
		byte[] res = new byte[12];
		Channel[] nch = getNetworkChannel();
		int etsel=-1;
		int etsel6=-1;
		// If no channel matches, etsel and etsel6 stay -1 and are passed on as-is.
		for (int i=0; i<nch.length; i++) {
			if (nch[i].getPhysicalChannelNumber() == channel) {
				ArrayList v = new ArrayList();
				if (supportNewIPStruc()) {
					int[] ets = nch[i].getV6ChannelType();
					etsel = ets[0];
					etsel6 = ets[1];
				} else {
					if (v.size()>1) etsel = 0;
					else if (v.size() == 1) {
						int e = ((Integer)v.get(0)).intValue();
						if (e == 1) etsel = 1;
						else if (e == 2) etsel = 2;
						else if (e == 3) etsel = 3;
					}
				}
				break;
			}
		}
		int times  = 0;
		if (supportNewIPStruc()) {
			int clearType = 0;
			int source = 4;
			// Mode 2 for IPv6 is rewritten as mode 0 with no address, so that family is only
			// cleared.
			if (eth0Mode6 == 2) {
				eth0Mode6 = 0;
				eth0Addr6 = null;
				netmask6 = null;
				defaultGateway6 = null;
			}
			
			// If either family is not mode 0, the IP is cleared and the mode is set first; times
			// records the clear so it is not sent twice below.
			if ((eth0Mode > 0) || (eth0Mode6 > 0)) {
				agent.ndPassThrough(cmd.clearIP(clearType, source, channel), res, deviceID);
				chkStatus(res);
				// Bytes 6-7 of every reply are ORed together, and the method returns true if any
				// step reported a nonzero value; res is reused for each call.
				setStatus |= Tool.getInt(res, 6, 2);
				times++;
				agent.ndPassThrough(
					cmd.setNetChannelMode(clearType, source, channel, eth0Mode, etsel, eth0Mode6, etsel6),
					res, deviceID);
				chkStatus(res);
				setStatus |= Tool.getInt(res, 6, 2);
			}
			// Only families in mode 0 keep their static fields, so addresses given for a family
			// with mode > 0 are dropped before anything is written.
			if ((eth0Mode == 0) || (eth0Mode6 == 0)) {
				if (times == 0) {
					agent.ndPassThrough(cmd.clearIP(clearType, source, channel), res, deviceID);
					chkStatus(res);
					setStatus |= Tool.getInt(res, 6, 2);
				}
				if (eth0Mode > 0) {
					eth0Addr = null;
					netmask = null;
					defaultGateway = null;
				}
				if (eth0Mode6 > 0) {
					eth0Addr6 = null;
					netmask6 = null;
					defaultGateway6 = null;
				}
				if (eth0Addr != null && netmask != null && defaultGateway != null) {
					agent.ndPassThrough(
						cmd.setIPV4(
							clearType, source,
							InetAddress.getByName(eth0Addr).getAddress(),
							InetAddress.getByName(netmask).getAddress(),
							InetAddress.getByName(defaultGateway).getAddress(),
							aliasAddr==null?null:InetAddress.getByName(aliasAddr).getAddress(),
							aliasNetmask==null?null:InetAddress.getByName(aliasNetmask).getAddress(),
							aliasGateway==null?null:InetAddress.getByName(aliasGateway).getAddress(),
							channel),
						res, deviceID);
					chkStatus(res);
					setStatus |= Tool.getInt(res, 6, 2);
				}
				if (eth0Addr6 != null && netmask6 != null && defaultGateway6 != null) {
					// IPv6 netmasks are given as prefix lengths
					agent.ndPassThrough(
						cmd.setIPV6(
							clearType, source,
							InetAddress.getByName(eth0Addr6).getAddress(),
							InetAddress.getByName(getNetMask(Integer.parseInt(netmask6))).getAddress(),
							InetAddress.getByName(defaultGateway6).getAddress(),
							aliasAddr6==null?null:InetAddress.getByName(aliasAddr6).getAddress(),
							aliasNetmask6==null?null:InetAddress.getByName(getNetMask(Integer.parseInt(aliasNetmask6))).getAddress(),
							aliasGateway6==null?null:InetAddress.getByName(aliasGateway6).getAddress(),
							channel),
						res, deviceID);
					chkStatus(res);
					setStatus |= Tool.getInt(res, 6, 2);
				}
			}
		} else {
			agent.ndPassThrough(
				cmd.setNetChannel(
					Tool.getIpByte(eth0Addr),
					Tool.getIpByte(netmask),
					Tool.getIpByte(defaultGateway), channel, eth0Mode, etsel),
				res, deviceID);
			chkStatus(res);
			setStatus |= Tool.getInt(res, 6, 2); 
		}

		System.out.println("DEBUG!! set channel ret addstatus " + setStatus );			
		return (setStatus > 0);
	}

	/**
	 * This builds an IPv6 mask with one "FFFF" per full 16 bits and the partial group from ss,
	 * which is indexed by leftover bit count. For example, 64 gives FFFF:FFFF:FFFF:FFFF:0:0:0:0,
	 * 20 gives FFFF:F000:0:0:0:0:0:0, and 0 gives eight zero groups.
	 */
	public String getNetMask(int prefix) {
		String ss[] = { "", "8000", "c000", "e000", "f000", "f800", "fc00", "fe00", "ff00", "ff80", "ffc0", "ffe0", "fff0", "fff8", "fffc", "fffe"};
		int t = prefix/16;
		int tt = prefix%16;
		StringBuffer sb = new StringBuffer();
		int countColon = 0;
		for (int i=0; i<t; i++) {
			sb.append("ffff");
			countColon++;
			if (countColon < 7) sb.append(":");
		}
		if (countColon == 7) return sb.toString().toUpperCase();

		for (int i=0; i<8-t; i++) {
			if ((i==0)&&(tt!=0)) {
				sb.append(ss[tt]);
			} else {
				sb.append("0");
			}
			countColon++;
			if (countColon < 8) sb.append(":");
		}
		return sb.toString().toUpperCase();
	}

	public synchronized void setHostLun(
		int chipId, int chId, int lun, int controller, int entryCount,
		int lunId, int methodOfAlloc
	) throws AgentException, EIException {
		long options = methodOfAlloc;
		byte[] cmdbyte = new byte[8];
		byte[] res = new byte[8];
		Tool.setValue(cmdbyte, lunId, 0, 4); // lun id(ld id) or nickname id,to lun
		Tool.setValue(cmdbyte, options, 4, 1); // option(Lun Allocation Method),to lun
		Tool.setValue(cmdbyte, 0, 5, 3); // static volume's physical drives realt number, to lun
		agent.ndPassThrough(
			cmd.setScsiLunDef(
				chipId, chId, lun,
				controller, entryCount, cmdbyte),
			res, deviceID);
		chkStatus(res);
	}

	public synchronized void deleteHostLun(
		int chipId, int chId, int lun
	) throws AgentException, EIException {
		byte[] res = new byte[8];
		agent.ndPassThrough(cmd.deleteScsiLun(chipId, chId, lun),
							res, deviceID);
		chkStatus(res);
	}

	public synchronized void addHostLunFilterNew(
		int chipId, int chId, int lun, 
		int portId, int memberDriveId,
		int methodOfAlloc, int hostId, int lunId,// lun id mapping
		String wwnn, String wwpn, String nickName
	) throws AgentException, EIException {
		int filterTentry = 0x0;
		int filterBoolen = 0x0;
		int ldIdNull = 0x0;
		
		String p = "FFFFFFFFFFFFFFFF";
		byte[] pb = new byte[8];
			for (int i=pb.length-1; i>=0; i--) {
			pb[pb.length-1-i] = (byte)(Integer.parseInt(p.substring(i*2, (i+1)*2), 16));
		}

		long lunV = lunId;
	
		String id = p;
		// Because id is the all-F pattern, idnum is always 0 here, so the entry count is just the
		// nickname chunks and the block at offset 20 is never written.
		int idnum = (id.toLowerCase().equals("ffffffffffffffff"))?0:1;
		// filterTentry counts the ld id entry (if any) and the nickname sub-entries
		filterTentry = idnum;
		int ycnum = 0;
		if ((nickName != null) && (nickName.length() > 0)) {
			// The nickname is split into 8-char chunks, rounded up; for example, 20 chars give 3
			// entries and cmdbyte is 20*(3+1)=80 bytes.
			ycnum = (int) Math.floor(nickName.length() / 8);
			if ((nickName.length() % 8) != 0) {
				ycnum++;
			}
		}

		filterTentry += ycnum;

		byte[] cmdbyte = new byte[20*(filterTentry+1)];
		
		byte[] res = new byte[8];
		// Bit 3 (8) is set only when at least one entry follows the header.
		Tool.setValue(cmdbyte, (ldIdNull<<1 | filterBoolen<<2 | ((filterTentry==0)?0:8)), 0, 1); // filter entry
		Tool.setValue(cmdbyte, 0, 1, 3); // reserved
		// This is written after the reserved bytes at 1-3 are zeroed, so the port ID at 2-3 is
		// kept.
		Tool.setValue(cmdbyte, portId, 2, 2); // CA port id 0
		Tool.setValue(cmdbyte, hostId, 4, 4); // host id
		Tool.setValue(cmdbyte, lunId, 8, 1); // ld id
		Tool.setValue(cmdbyte, 0, 9, 3); // lun sn
		if (supportIscsiIQN() == false) {  
			// A non-IQN wwpn must have at least 16 hex chars; its byte pairs are stored in reverse
			// order, so the last pair lands at offset 12.
			byte[] er = new byte[8];
			for (int i=er.length-1; i>=0; i--) {
				er[er.length-1-i] = (byte)(Integer.parseInt(wwpn.substring(i*2, (i+1)*2), 16));
			}
			Tool.setValue(cmdbyte, er, 12, 8); // wwpn
		} else {
			// In IQN mode, wwpn must parse as a hex int, or NumberFormatException is thrown.
			Tool.setValue(cmdbyte, Integer.parseInt(wwpn,16), 12, 8); // iqn
		}
		
		if (!id.toLowerCase().equals("ffffffffffffffff")) {
			Tool.setValue(cmdbyte, ((nickName!=null)&&(nickName.length()>0))?8:0, 20, 1); // nickname tag
			Tool.setValue(cmdbyte, 0, 21, 11); // nickname	-11bytes reserved
			Tool.setValue(cmdbyte, pb, 32, pb.length); // nickname	-8bytes root	
		}

		// add sub-lun here
		for (int i=idnum+1 ; i<=filterTentry; i++) {
			if(i==filterTentry){
				Tool.setValue(cmdbyte,1, 20*i, 1);//nickname tag
			}else{
				Tool.setValue(cmdbyte,9, 20*i, 1);//nickname tag
			}
			Tool.setValue(cmdbyte,0, 20*i+1, 11); // nickname	-11bytes reserved
			
			String substring;
			int iend = (i-idnum-1)*8 + 8;
			//Test the sub-lun if over the length of nickName
			if(nickName.length()<=iend){
				iend = nickName.length();
			}
			substring = nickName.substring((i-idnum-1)*8,iend);
			Tool.setValue(cmdbyte,substring.getBytes(), 20*i + 12, iend -(i-idnum-1)*8); // nickname	-8bytes root
		}
		
		agent.ndPassThrough(cmd.setScsiLunDef(chipId, chId, lun, 0xffff, filterTentry+1, cmdbyte), res, deviceID);


		Tool.printHexBytes(res, "addHostLunFilter o ");
		
		chkStatus(res);
	}
	
	
	public synchronized void addHostLunFilter(
		int chipId, int chId, int lun, 
		int ldIdNull, int filterBoolen,
		int hostId, int lunId,// lun id mapping
		String wwnn, String wwpn, String nickName
	) throws AgentException, EIException {
		int filterEntry = 0x0;;
		
		byte[] pb = new byte[8];
			// wwnn must have at least 16 hex chars even when it is all-F, because it is parsed
			// before that check.
			for (int i=pb.length-1; i>=0; i--) {
			pb[pb.length-1-i] = (byte)(Integer.parseInt(wwnn.substring(i*2, (i+1)*2), 16));
		}

		long lunV = lunId;
	
		String id = wwnn;
		// A wwnn other than all-F adds an entry at offset 20 carrying its 8 bytes at 32, and
		// nickname chunks then start at entry 2.
		int idnum = (id.toLowerCase().equals("ffffffffffffffff"))?0:1;
		// filterEntry counts the ld id entry (if any) and the nickname sub-entries
		filterEntry = idnum;
		int ycnum = 0;
		if ((nickName != null) && (nickName.length() > 0)) {
			ycnum = (int) Math.floor(nickName.length() / 8);
			if ((nickName.length() % 8) != 0) {
				ycnum++;
			}
		}

		filterEntry += ycnum;

		byte[] cmdbyte = new byte[20*(filterEntry+1)];
		
		byte[] res = new byte[8];
		Tool.setValue(cmdbyte, (ldIdNull<<1 | filterBoolen<<2 | ((filterEntry==0)?0:8)), 0, 1); // filter entry
		Tool.setValue(cmdbyte, 0, 1, 3); // reserved
		Tool.setValue(cmdbyte, hostId, 4, 4); // host id
		Tool.setValue(cmdbyte, lunId, 8, 1); // ld id
		Tool.setValue(cmdbyte, 0, 9, 3); // lun sn
		if (supportIscsiIQN() == false) {  
			byte[] ex = new byte[8];
			for (int i=ex.length-1; i>=0; i--) {
				ex[ex.length-1-i] = (byte)(Integer.parseInt(wwpn.substring(i*2, (i+1)*2), 16));
			}
			Tool.setValue(cmdbyte, ex, 12, 8); // wwpn
		} else {
			Tool.setValue(cmdbyte, Integer.parseInt(wwpn,16), 12, 8); // iqn
		}
		
		if (!id.toLowerCase().equals("ffffffffffffffff")) {
			Tool.setValue(cmdbyte, ((nickName!=null)&&(nickName.length()>0))?8:0, 20, 1); // nickname tag
			Tool.setValue(cmdbyte, 0, 21, 11); // nickname	-11bytes reserved
			Tool.setValue(cmdbyte, pb, 32, pb.length); // nickname	-8bytes root	
		}

		// add sub-lun here
		for (int i=idnum+1 ; i<=filterEntry; i++) {
			if(i==filterEntry){
				Tool.setValue(cmdbyte,1, 20*i, 1);//nickname tag
			}else{
				Tool.setValue(cmdbyte,9, 20*i, 1);//nickname tag
			}
			Tool.setValue(cmdbyte,0, 20*i+1, 11); // nickname	-11bytes reserved
			
			String substring;
			int iend = (i-idnum-1)*8 + 8;
			//Test the sub-lun if over the length of nickName
			if(nickName.length()<=iend){
				iend = nickName.length();
			}
			substring = nickName.substring((i-idnum-1)*8,iend);
			Tool.setValue(cmdbyte,substring.getBytes(), 20*i + 12, iend -(i-idnum-1)*8); // nickname	-8bytes root
		}
		
		agent.ndPassThrough(cmd.setScsiLunDef(chipId, chId, lun, 0xffff, filterEntry+1, cmdbyte), res, deviceID);


		Tool.printHexBytes(res, "addHostLunFilter o ");
		
		chkStatus(res);
	}

	public synchronized void setChannelParameter(Channel ch, int termination, int speed, int id)
		throws AgentException, EIException {
		byte[] data = new byte[12];
		byte[] res = new byte[8];
		Tool.setValue(data, termination, 0, 4); // termination
		Tool.setValue(data, speed, 4, 4); // speed
		Tool.setValue(data, id, 8, 4); // id
		agent.ndPassThrough(
				cmd.setChannelData(
					ch.getPhysicalChannelNumber(), 0, 0, 1, data),
				res, deviceID);
		chkStatus(res);
	}

	public synchronized void setChannelIscsiGroup(Channel ch, int id0, int id1, int id2)
		throws AgentException, EIException {
		byte[] data = new byte[12];
		byte[] res = new byte[8];
		Tool.setValue(data, id0, 0, 4); // id 0
		Tool.setValue(data, id1, 4, 4); // id 1
		Tool.setValue(data, id2, 8, 4); // id 2
		agent.ndPassThrough(cmd.setChannelData(ch.getPhysicalChannelNumber(), 0, 0, 2, data), res, deviceID);
		int retChNo = Tool.getInt(res, 2, 2);
		int statusHi = Tool.getInt(res, 4, 2);
		int statusLo = Tool.getInt(res, 6, 2);
		// Status 0/1 is thrown with the returned channel number before the generic status check
		// runs.
		if ((statusHi == 0) && (statusLo == 1)) {
			throw new EIException(statusHi, statusLo, retChNo);
		}
		chkStatus(res);
	}

	public synchronized void setChannelScsiIds(Channel ch, int[] myID1, int[] myID2)
		throws AgentException, EIException {
		byte[] cmd_byte;
		int isFiberMyId1 = 0;
		int isFiberMyId2 = 0;
		int fiberIdOfPartner = 0;
		int type = 0;
		byte[] ret = new byte[8];

		if ((ch.getChannelMode()&1) == 0 ) {
			int ofs = 0;
			// A second ID is sent as its own 12-byte block with count 5 ahead of the count-4
			// block; only the first element of each array is used.
			if ((myID2 != null)&&(myID2.length > 0)) {
				cmd_byte = new byte[24];
				Tool.setValue(cmd_byte, 5, 0, 4); // Number of My ID to be set
				Tool.setValue(cmd_byte, 0, 4, 4); // Fiber?
				Tool.setValue(cmd_byte, myID2[0], 8, 4); // Host ID
				ofs = 12;
			} else {
				cmd_byte = new byte[12];
			}
			Tool.setValue(cmd_byte, 4, ofs, 4); // Number of My ID to be set
			Tool.setValue(cmd_byte, 0, ofs+4, 4); // Fiber?
			Tool.setValue(cmd_byte, myID1[0], ofs+8, 4); // Host ID
		} else {
			for (int i=0; (myID1 != null)&&(i<myID1.length); i++) {
				// Integer division already truncates, so ceil has no effect: an ID of 18 gives
				// group 1 and bit 2, which is 0x0004.
				fiberIdOfPartner = (int)Math.ceil(myID1[i]/16);
				isFiberMyId1 |= 0x01 << (myID1[i]-(fiberIdOfPartner*16));
			}

			for (int i=0; (myID2 != null)&&(i<myID2.length); i++) {
				fiberIdOfPartner = (int)Math.ceil(myID2[i]/16);
				isFiberMyId2 |= 0x01 << (myID2[i]-(fiberIdOfPartner*16));
			}
			if (ch.getChannelType() == Channel.FIBER) {
				cmd_byte = new byte[24];
			} else {
				cmd_byte = new byte[12];
			}
			Tool.setValue(cmd_byte, 4, 0, 4); // Number of My ID to Be set
			Tool.setValue(cmd_byte, 0, 4, 4); // Fiber
			Tool.setValue(cmd_byte, isFiberMyId1, 8, 2); // Fiber My ID 1
			Tool.setValue(cmd_byte, isFiberMyId2, 10, 2); // Fiber My ID 2
			// fiberIdOfPartner holds the group of the last ID processed, which comes from myID2
			// when that array is non-empty.
			if (ch.getChannelType() == Channel.FIBER) {
				Tool.setValue(cmd_byte, 0x03, 12, 4); // Fiber topology
				Tool.setValue(cmd_byte, 0, 16, 4); // Host ID
				Tool.setValue(cmd_byte, fiberIdOfPartner<<5, 20, 4); // Host ID
			}

		}

		// Channels are addressed by logical number, with type 1 or 2 taken from mode bit 0; a
		// channel that is neither drive nor host uses type 0 and its physical number.
		type = (ch.getChannelMode()&1) + 1;
		int tid = ch.getLogicalChannelNumber();
		if ((ch.isDrive() == false) && (ch.isHost() == false)) {
			type = 0;
			tid = ch.getPhysicalChannelNumber();
		}
		
		int myid = 1;
		agent.ndPassThrough(cmd.setChannelData(tid, type, myid, 1, cmd_byte), ret, deviceID);
		chkStatus(ret);

	}


}

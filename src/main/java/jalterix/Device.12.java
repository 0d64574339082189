package jalterix;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.IscsiIQN;
import jalterix.data.LunMap;
import jalterix.data.LunPackage;
import jalterix.data.WWNLabel;
import jalterix.data.filterObject;
import jalterix.data.lunObject;
import jalterix.data.wwnObject;
import jalterix.dataService.BAT;
import jalterix.message.CreateEICmd;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;
import tool.Tool;

public class Device implements Cloneable {

	Agent agent;
	public int deviceID;
	CreateEICmd cmd;
	public DataManager dataManager = new DataManager();
	public boolean support371FW = false;

	public boolean isTestSupportNewFilter = false;
	public boolean isSupportNewFilter = false;
	private int numOfiLun = 1;

	private boolean HostLunUseCache = false;
	private HashMap HostLunCache = new HashMap();

	// host LUN values per iLUN page
	ArrayList<Integer>[] hLunList;

	public synchronized byte[] createOrEditISCSIHostAttribute(int daID, LinkedHashMap linkedHashMap) throws AgentException, EIException {
		int totalLength = 0;
		int startIndex = 0;
		byte[] cmdBuffer = new byte[512];

		// get data length
		for( Integer keyValue : (Set<Integer>)linkedHashMap.keySet() ){
			Object value = linkedHashMap.get(keyValue);
			// keys 3 and 4 carry an IPv4 address
			if(keyValue.intValue() == 4
					|| keyValue.intValue() == 3)
				totalLength += 4;
			// key 1 is sent as a hex number
			else if(keyValue.intValue() == 1) {
				// Key 1 is counted by the length of its hex form: "255" becomes "ff", 2 bytes, and
				// the number itself is written into that many bytes.
				totalLength += Integer.toHexString( Integer.valueOf((String)value) ).getBytes().length;
			} else
				totalLength += ((String)value).getBytes().length;

		}

		// Each entry gets a 4-byte header (key byte, zero byte, 2-byte length) on top of its
		// payload; e.g. key 3 with an IP gives 4 + 4 = 8 bytes.
		byte[] data = new byte[totalLength + linkedHashMap.size()*4];
		// write data
		for( Integer keyValue : (Set<Integer>)linkedHashMap.keySet() ){
			Object value = linkedHashMap.get(keyValue);

			//check value string is empty
			boolean isEmptyString =(  ((String)value).length() == 0  || ((String)value).equals("") );
			switch(keyValue.intValue()){
			case 3:
			case 4:{
				Tool.setValue(data, keyValue.intValue(), 0+startIndex, 1);
				data[1+startIndex] = (byte)0;
				Tool.setValue(data, isEmptyString?0:4, 2+startIndex, 2);
				if(!isEmptyString)
					Tool.setValue(data, Tool.getIpByte((String)value), 4+startIndex, 4);
				startIndex += 4+(isEmptyString?0:4);
				break;
			}
			case 1: {
				String iscisHostMax = Integer.toHexString( Integer.valueOf((String)value) ).toUpperCase();
				Tool.setValue(data, keyValue.intValue(), 0+startIndex, 1);
				data[1+startIndex] = (byte)0;
				Tool.setValue(data, iscisHostMax.getBytes().length, 2+startIndex, 2);
				Tool.setValue(data,  Integer.valueOf((String)value) , 4+startIndex,  iscisHostMax.getBytes().length);
				startIndex += 4+ iscisHostMax.getBytes().length;
			}
			break;
			case 2:
			case 5:
			case 17:
			case 18:
			case 19:
			case 20:{
				Tool.setValue(data, keyValue.intValue(), 0+startIndex, 1);
				data[1+startIndex] = (byte)0;
				Tool.setValue(data, isEmptyString?0:((String)value).length(), 2+startIndex, 2);
				if(!isEmptyString)
					Tool.setValue(data, ((String)value).getBytes(), 4+startIndex, ((String)value).getBytes().length);
				startIndex += 4+(isEmptyString?0:((String)value).getBytes().length);
				break;
			}

			default:
				break;
			}
		}
		agent.ndPassThrough(cmd.getHostIdList_iscsiHostAttribute(2,
				daID, 0, 0, 0, data.length, data) , cmdBuffer, deviceID);

		chkISCSIAddiStatus(cmdBuffer);
		// Drops the 12-byte reply header and returns only the payload.
		return Tool.shiftByte(cmdBuffer, 12);
	}


	/**
	 * Sends the same attribute command with zero-length data for the IQN's ID; the local copy in
	 * object list 30 is removed only after the status check passes.
	 */
	public void deleteIscsiIQN(IscsiIQN iscsiIQN) throws AgentException, EIException{
		byte[] cmdBuffer = new byte[20];
		agent.ndPassThrough(cmd.getHostIdList_iscsiHostAttribute(2,
				iscsiIQN.getId(), 0, 0, 0, 0, new byte[0]) , cmdBuffer, deviceID);

		chkISCSIAddiStatus(cmdBuffer);

		dataManager.getEIObjects(30).remove(iscsiIQN);
	}

	public void EnableHostLunCache() {
		this.HostLunUseCache = true;
	}

	public void DisableHostLunCache() {
		this.HostLunUseCache = false;
		this.HostLunCache.clear();
	}

	/**
	 * Results are cached under "channel_scsi_lun" only while the cache is enabled, and the same
	 * Vector instance is returned on every hit, empty results included, so changes made by a
	 * caller show up in later calls.
	 */
	public synchronized Vector getHostLun(int channelId, int scsiId, int lun)  throws AgentException, EIException{

		if (this.HostLunUseCache) {
			String cacheKey = channelId + "_" + scsiId + "_" + lun;
			Vector cacheVector = (Vector)this.HostLunCache.get(cacheKey);
			if (cacheVector != null) {
				return cacheVector;
			}

		}

		Vector lunObjects = new Vector();
		int index = 0;
		int numberOfWWN = 90;
		byte[] cmdBuffer = new byte[24];

		// probe once whether the new filter command is supported
		if (!this.isTestSupportNewFilter) {
			// The probe sets isSupportNewFilter once, and it must run before the command variant
			// is chosen below.
			getHLunValueList();
		}

		// get lun size
		if( isSupportNewFilter )
			agent.ndPassThrough(cmd.getScsiLunDefNew(channelId, scsiId, lun, 0, 0), cmdBuffer, deviceID);
		else
			agent.ndPassThrough(cmd.getScsiLunDef(channelId, scsiId, lun, 0, 0), cmdBuffer, deviceID);

		chkStatus(cmdBuffer);

		// a defined count of 0xFFFE is reported as error 89
		int totalNoW = Tool.getInt(cmdBuffer, 6, 2);
		if(totalNoW == 0xFFFE)
			throw new EIException(89);

		int totalNoL =  Tool.getInt(cmdBuffer, 10, 2);
		// Descriptors are 12 bytes for LUN 255 (WWN labels) and 20 bytes otherwise, so a page
		// buffer holds a 12-byte header plus 90 descriptors, e.g. 12 + 90*20 = 1812 bytes.
		int objects = ( lun == 255 )?12:20;

		// A count of 0 means the single entry sits in this first reply: ID in bytes 12..15, flag
		// in byte 16.
		if( totalNoL == 0 ){
			// only one LUN in the ndPassThrough buffer
			int isId = (int)Tool.getInt(cmdBuffer, 12, 4);

			// An ID of 0, or LUN 255, yields an empty list.
			if( isId == 0  || lun == 255 ){

				if (this.HostLunUseCache) {
					String cacheKey = channelId + "_" + scsiId + "_" + lun;
					this.HostLunCache.put(cacheKey, lunObjects);
				}

				return lunObjects;
			}
			int flag = (int)Tool.getInt(cmdBuffer, 16, 1);
			lunObjects.add(new LunPackage(isId, flag, channelId, scsiId, lun, 0));
		}else{
			int totalLUN = totalNoL; // total number of descriptors to read
			int readingLun = 0;
			int readDescriptors = 0;

			// read pages until all descriptors are read
			while(readDescriptors < totalLUN) {
				byte[] lunCMDBuffer = new byte[12+numberOfWWN*objects];

				if( isSupportNewFilter )
				{
					agent.ndPassThrough(cmd.getScsiLunDefNew(
								channelId,
								scsiId,
								lun,
								readingLun,
								numberOfWWN), lunCMDBuffer, deviceID);
				}
				else{
					agent.ndPassThrough(cmd.getScsiLunDef(
								channelId,
								scsiId,
								lun,
								readingLun,
								numberOfWWN), lunCMDBuffer, deviceID);
				}
				chkStatus(lunCMDBuffer);

				// ---------------------------------------------------------------------
				index = 0;

				if( lun == 255 ){
					int pageCount =  Tool.getInt(lunCMDBuffer, 10, 2);
					WWNLabel wwnLabel = null;
					byte[] wwnBuf;
					// Descriptors start after the 12-byte reply header.
					byte[] tmp = Tool.shiftByte(lunCMDBuffer,12);
					StringBuffer wwnName;
					String hostId = null;
					long hostIdLong;
					int pos = 0;
					readingLun += pageCount;

					for( int i = 0 ; i < pageCount ; i++ ){
						hostId = null;
						wwnName = new StringBuffer();
						iloop:
						for( int x = 0 ; true ; x++ ){
							wwnBuf = Tool.getByte(tmp ,pos*12, 12);
							wwnLabel = new WWNLabel(wwnBuf, this);

							if (x == 0) {
								hostIdLong = Tool.getLong(wwnLabel.getHostIdBytes(), 0, 8);
								hostId = Long.toHexString( hostIdLong );
							}
							else {
								wwnName.append(new String(wwnLabel.getNameBytes()));
							}

							pos++;
							readDescriptors++;
							if( !wwnLabel.hasMoreDescriptor() )
								break iloop;
						}

						lunObjects.add(new LunPackage(hostId, wwnName, index++));
					}
				} else {
					int pageCount =  Tool.getInt(lunCMDBuffer, 10, 2);
					readingLun += pageCount;
					byte[] tmp = Tool.shiftByte(lunCMDBuffer,12);
					int pos = 0;

					for( int i = 0 ; i < pageCount ; i++ ){
						LunMap lunMapObject = null;
						byte[] lunByte;
						int logicalVolID = 0;
						int partitionIndex = 0;
						int mode = 0;
						int flag = -1;
						long snapShotLogicalVolID = 0;
						String IDByID = null; //HostID
						String idByName = null;
						StringBuffer wwnName = new StringBuffer();
						iloop:
						for( int x = 0 ; true ; x++ ){

							// Running past the end of the page data ends the entry instead of
							// failing the whole read.
							try {
								lunByte = Tool.getByte(tmp ,pos*20, 20);
							}
							catch (Exception ex){
								break iloop;
							}

							lunMapObject = new LunMap(lunByte, this);

							// The first descriptor of an entry carries volume, flag, mode and ID
							// template; later ones carry an ID mask when mode bit 0 is clear,
							// otherwise name bytes.
							if( x==0 ){

								if( !lunMapObject.isDataServiceAlloc() ) {
									logicalVolID = lunMapObject.getLogicalVolumeID();
									partitionIndex = lunMapObject.getPartitionIndex();
								} else {
									snapShotLogicalVolID = lunMapObject.getSnapShotLogicalVolID();
									// take the volume and partition from the owning BAS when it is known
									BAT batObject = getBATObject(snapShotLogicalVolID);
									if (batObject != null) {
										logicalVolID = batObject.getOwnBAS().getLdLvId();
										partitionIndex = batObject.getOwnBAS().getPartitionIndex();
									} else {
										logicalVolID = lunMapObject.getLogicalVolumeID();
										partitionIndex = lunMapObject.getPartitionIndex();
									}
								}
								// Masked so the flag lands in 0..255.
								flag = lunMapObject.getFlag() & 0xFF;
								if(  totalNoL == 1 &&  (lunMapObject.hasMoreDescriptor())  ){ // default mask for a single entry with more descriptors
									idByName = "0000000000000000";
								}
								mode = lunMapObject.getMode();

								IDByID =  Long.toHexString(  Tool.getLong(lunMapObject.getIdTemplateBytes() , 0 ,8) );

							}
							else{
								if( (lunMapObject.getMode() & 0x01 ) == 0){
									idByName = Long.toHexString(  Tool.getLong(lunMapObject.getIDMaskBytes() , 0 ,8) );
								} else {
									wwnName.append(new String(lunMapObject.getNameBytes()).trim());
								}
							}

							pos++;
							readDescriptors++;
							// Mode bit 3 (value 8) set means the next 20-byte descriptor continues
							// this entry.
							if( (lunMapObject.getMode() & 8) == 0 ) {
								break iloop;
							}
						}

						if( isSupportNewFilter )
						{
							lunObjects.add(new LunPackage(
										logicalVolID,
										partitionIndex,
										snapShotLogicalVolID,
										channelId, scsiId, lun, mode,
										IDByID, idByName, wwnName,
										index++,
										flag,
										lunMapObject.isDataServiceAlloc()));
						}
						else
						{
							lunObjects.add(new LunPackage(
										logicalVolID,
										partitionIndex,
										snapShotLogicalVolID,
										channelId, scsiId, lun, mode,
										IDByID, idByName, wwnName,
										index++,
										lunMapObject.isDataServiceAlloc()));
						}
					}// for
				}

			}// while
		}

		if (this.HostLunUseCache) {
			String cacheKey = channelId + "_" + scsiId + "_" + lun;
			this.HostLunCache.put(cacheKey, lunObjects);
		}
		return lunObjects;
	}

	/**
	 * Returns 0 when already probed or on success, -1 when the new filter command is unsupported,
	 * -2 when reading the per-page lists fails.
	 */
	public synchronized int getHLunValueList() {
		if (this.isTestSupportNewFilter) {
			return 0;
		}

		int index = 0;
		byte[] cmdBuffer = new byte[17];

		try {
			// Probe on channel 0xFF with a count of 0.
			agent.ndPassThrough(cmd.getScsiLunDefNew(0xFF, 0, 0, index, index), cmdBuffer, deviceID);
			chkStatus(cmdBuffer);
		} catch (EIException e) {
			// 0xFFFF: the new filter command is not supported
			if (e.status == 0xFFFF) {
				this.isSupportNewFilter = false;
				this.isTestSupportNewFilter = true;

				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.isSupportNewFilter = true;
		this.isTestSupportNewFilter = true;

		// numOfiLun starts at 1 and only grows, taking the largest max LUN of channels whose mode
		// bit 0 is set.
		int channelNum = getPage00().getHostChannelCount();

		int cIndex = 0;

		Iterator iterator = dataManager.getEIObjects(10).iterator();
		while (iterator.hasNext()) {
			if (cIndex >= channelNum)
				break;

			Channel channel = (Channel) iterator.next();
			if (channel.getLogicalChannelNumber() == cIndex) {
				if ((channel.getChannelMode() & 0x01) == 1) {
					int maxLun = channel.getMaxSupportLun();
					if (maxLun > this.numOfiLun) {
						this.numOfiLun = maxLun;
					}
				}
			}
		}

		// One list of host LUN values per iLUN page, indexed by page number.
		this.hLunList = new ArrayList[this.numOfiLun];

		try {
			// The probe reply gives the value count at offset 10; values are 2 bytes each from
			// offset 16, e.g. a count of 4 needs 16 + 8 = 24 bytes.
			int len = Tool.getInt(cmdBuffer, 10, 2);
			byte[] buf = new byte[16 + len*2];

			for (int i=0; i<this.numOfiLun; i++) {
				this.hLunList[i] = new ArrayList();
				agent.ndPassThrough(cmd.getScsiLunDefNew(0xFF, 0, i, index, len), buf, deviceID);
				int val = Tool.getInt(buf, 10, 2);
				for (int j=0; j<val; j++) {
					int i_lun = Tool.getInt(buf, 16 + j*2, 2);
					this.hLunList[i].add(Integer.valueOf(i_lun));
				}
			}

			chkStatus(buf);
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		}

		return 0;
	}


	/**
	 * Returns a host LUN value, or -3 already simple or wildcard mapped, -5 the host's value is
	 * already mapped, -6 type 1 needs a value below 32, -7 a filter already exists for no host, -4
	 * none free.
	 */
	public synchronized int getAvailableHLunNum(int channelId, int scsiId, int lun, int _iLunType, String iscsiID) {
		// check this simple map HLun or not
		if (isSimpleMapped(channelId, scsiId, lun) == 1)
			return -3;
		if (isWildCardMapped(channelId, scsiId, lun) == 1)
			return -3;

		boolean h = false;
		// A null, empty or hex-zero host ID means no host, and the LUN itself is returned when no
		// filter maps it.
		if ((iscsiID == null || iscsiID.equalsIgnoreCase(""))) {
			h = true;
		}
		try {
			long v = Long.parseLong(iscsiID, 16);
			if (v == 0)
				h = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (h == false) {
			int available = 0;
			// check this HostID mapped or not
			int ret = getHLunPageByHostID(channelId, scsiId, iscsiID);
			if (ret >= 0) {
				// Needs hLunList filled and lun below numOfiLun.
				available = this.hLunList[lun].get(ret).intValue();

				int check = isHLunMapped(channelId, scsiId, lun, available);

				if (check != 0)
					return -5;
				else {
					if (_iLunType == 1 && available >= 32) {
						return -6;
					} else {
						return available;
					}
				}
			}

			for (int i=0; i<this.hLunList[lun].size(); i++) {
				String owner = getHLunPageOwner(channelId, scsiId, i);
				available = this.hLunList[lun].get(i).intValue();

				// Type 1 takes only values below 32, type 0 only 32 and above, other types any;
				// the page must be unowned or owned by the same host.
				if ((_iLunType != 1 || available < 32) &&
					(_iLunType != 0 || available >= 32) &&
					(owner.equals("") || hostIDCompare(owner, iscsiID)) &&
					isHLunMapped(channelId, scsiId, lun, available) == 0) {
					return available;
				}
			}
		} else {
			if (isFilterMapped(channelId, scsiId, lun) == 1)
				return -7;
			else
				return lun;
		}

		// no available HLun Num
		return -4;
	}

	/**
	 * Returns the position of the first matching filter's actual LUN in its page list, -2 if that
	 * value is not in the list, -1 when no filter matches.
	 */
	public synchronized int getHLunPageByHostID(int channelId, int scsiId, String hostID) {
		ArrayList eiObjs = dataManager.getEIObjects(DataManager.LUN_FILTER);
		for (Iterator i = eiObjs.iterator(); i.hasNext();) {
			filterObject fObj = (filterObject)i.next();
			if (fObj.getChannelNum() == channelId &&
				fObj.getScsiID() == scsiId &&
				hostIDCompare(fObj.getHostId(), hostID)) {
				int page = fObj.getLunNum();
				int value = fObj.getActualLun();
				ArrayList al = this.hLunList[page];
				for (int j=0; j<al.size(); j++) {
					if (((Integer)al.get(j)).intValue() == value)
						return j;
				}
				return -2;
			}
		}

		return -1;
	}

	/**
	 * Case-insensitive text match first, then a hex numeric match, so "0a" equals "A"; values
	 * outside int range compare only as text.
	 */
	public boolean hostIDCompare(String v1, String v2) {
		if (v1.equalsIgnoreCase(v2)) {
			return true;
		} else {
			try {
				if (Integer.parseInt(v1, 16) == Integer.parseInt(v2, 16)) {
					return true;
				} else {
					return false;
				}
			}
			catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * Every page list must have more than lunPage entries; the first non-wildcard filter at the
	 * same page and value gives the owner, "" when none.
	 */
	public synchronized String getHLunPageOwner(int channelId, int scsiId, int lunPage) {
			ArrayList eiObjs = dataManager.getEIObjects(DataManager.LUN_FILTER);

			for (int i=0; i<this.numOfiLun; i++) {
				int ai_lun = ((Integer)this.hLunList[i].get(lunPage)).intValue();

				for (Iterator j = eiObjs.iterator(); j.hasNext();) {
					filterObject fObj = (filterObject)j.next();
					if (!fObj.isWildCard() && fObj.getChannelNum() == channelId &&
						fObj.getScsiID() == scsiId && fObj.getLunNum() == i &&
						fObj.getActualLun() == ai_lun) {
						return fObj.getHostId();
					}
				}
			}

			return "";
	}

	public synchronized int isHLunMapped(int channelId, int scsiId, int lun, int active_lun) {

		ArrayList eiObjs = dataManager.getEIObjects(DataManager.LUN_FILTER);

		for (Iterator i = eiObjs.iterator(); i.hasNext(); ) {
			filterObject fObj = (filterObject)i.next();

			if (fObj.getChannelNum() == channelId && fObj.getScsiID() == scsiId &&
				fObj.getLunNum() == lun && fObj.getActualLun() == active_lun) {
				return 1;
			}
		}

		return 0;
	}

	public synchronized int isSimpleMapped(int channelId, int scsiId, int lun) {

		ArrayList eiObjs = dataManager.getEIObjects(DataManager.HOST_LUN_MAP);

		for (Iterator i = eiObjs.iterator(); i.hasNext(); ) {
			lunObject fObj = (lunObject)i.next();

			if (fObj.getChannelNum() == channelId && fObj.getScsiID() == scsiId &&
				fObj.getLunNum() == lun) {
				return 1;
			}
		}

		return 0;
	}

	public synchronized int isWildCardMapped(int channelId, int scsiId, int lun) {

		ArrayList eiObjs = dataManager.getEIObjects(DataManager.LUN_FILTER);

		for (Iterator i = eiObjs.iterator(); i.hasNext(); ) {
			filterObject fObj = (filterObject)i.next();

			if (fObj.getChannelNum() == channelId && fObj.getScsiID() == scsiId &&
				fObj.getLunNum() == lun && fObj.isWildCard()) {
				return 1;
			}
		}

		return 0;
	}

	public synchronized int isFilterMapped(int channelId, int scsiId, int lun) {

		ArrayList eiObjs = dataManager.getEIObjects(DataManager.LUN_FILTER);

		for (Iterator i = eiObjs.iterator(); i.hasNext(); ) {
			filterObject fObj = (filterObject)i.next();

			if (fObj.getChannelNum() == channelId && fObj.getScsiID() == scsiId &&
				fObj.getLunNum() == lun) {
				return 1;
			}
		}

		return 0;
	}

	/**
	 * Same paging as getHostLun but builds objects from the raw descriptor bytes, uses -1 as the
	 * unset default and never touches the cache.
	 */
	public synchronized Vector getHostLun_1(int channelId, int scsiId, int lun)  throws AgentException, EIException{
		Vector lunObjects = new Vector();
		int index = 0;
		int numberOfWWN = 90;
		byte[] cmdBuffer = new byte[24];

		// probe once whether the new filter command is supported
		if (!this.isTestSupportNewFilter) {
			getHLunValueList();
		}

		// get lun size
		if( isSupportNewFilter )
			agent.ndPassThrough(cmd.getScsiLunDefNew(channelId, scsiId, lun, 0, 0), cmdBuffer, deviceID);
		else
			agent.ndPassThrough(cmd.getScsiLunDef(channelId, scsiId, lun, 0, 0), cmdBuffer, deviceID);

		chkStatus(cmdBuffer);

		// a defined count of 0xFFFE is reported as error 89
		int totalNoW = Tool.getInt(cmdBuffer, 6, 2);
		if(totalNoW == 0xFFFE)
			throw new EIException(89);

		int totalNoL =  Tool.getInt(cmdBuffer, 10, 2);
		int objects = ( lun == 255 )?12:20;

		if( totalNoL == 0 ){
			// only one LUN in the ndPassThrough buffer
			int isId = (int)Tool.getInt(cmdBuffer, 12, 4);

			if( isId == 0  || lun == 255 ){
				return lunObjects;
			}
			lunObjects.add(new lunObject(cmdBuffer, channelId, scsiId, lun,this));
		}else{
			int totalLUN = totalNoL; // total number of descriptors to read
			int readingLun = 0;
			int readDescriptors = 0;

			// read pages until all descriptors are read
			while(readDescriptors < totalLUN) {
				byte[] lunCMDBuffer = new byte[12+numberOfWWN*objects];

			if( isSupportNewFilter )
			{
					agent.ndPassThrough(cmd.getScsiLunDefNew(
							channelId,
							scsiId,
							lun,
							readingLun,
							numberOfWWN), lunCMDBuffer, deviceID);
			}
			else {
					agent.ndPassThrough(cmd.getScsiLunDef(
							channelId,
							scsiId,
							lun,
							readingLun,
							numberOfWWN), lunCMDBuffer, deviceID);
			}
			chkStatus(lunCMDBuffer);

				// ---------------------------------------------------------------------
				index = 0;

			if( lun == 255 ){
				int pageCount =  Tool.getInt(lunCMDBuffer, 10, 2);
				WWNLabel wwnLabel = null;
				byte[] wwnBuf;
				byte[] tmp = Tool.shiftByte(lunCMDBuffer,12);
				StringBuffer wwnName;
				int mode;
				String hostId = null;
				long hostIdLong;
				int pos = 0;
				readingLun += pageCount;

				for( int i = 0 ; i < pageCount ; i++ ){
					hostId = null;
					wwnName = new StringBuffer();
					iloop:
					for( int x = 0 ; true ; x++ ){
						wwnBuf = Tool.getByte(tmp ,pos*12, 12);
						wwnLabel = new WWNLabel(wwnBuf, this);

							if (x == 0) {
								hostIdLong = Tool.getLong(wwnLabel.getHostIdBytes(), 0, 8);
								hostId = Long.toHexString( hostIdLong );
							}
							else {
								wwnName.append(new String(wwnLabel.getNameBytes()));
							}

							pos++;
							readDescriptors++;

							// bit 3 of the first byte: more descriptors follow
							mode = Tool.getInt(wwnBuf, 0, 1);
							mode = (mode & (1 << 3) ) >> 3;
							if( mode != 1 )
								break iloop;
					}

					lunObjects.add(new wwnObject(Tool.getByte(tmp,index*12, 12), hostId, wwnName, index++, this));
				}

			} else {
				int pageCount =  Tool.getInt(lunCMDBuffer, 10, 2);
				readingLun += pageCount;
				byte[] tmp = Tool.shiftByte(lunCMDBuffer,12);
				int pos = 0;

				for( int i = 0 ; i < pageCount ; i++ ){
					LunMap lunMapObject = null;
					byte[] lunByte;
					int logicalVolID = -1;
					int partitionIndex = -1;
					int mode = 0;
					int priority = -1;
					int flag = -1;
					long snapShotLogicalVolID = -1;
					String IDByID = null; // HostID
					String idByName = null;
					StringBuffer wwnName = new StringBuffer();
					iloop:
					for( int x = 0 ; true ; x++ ){

						try {
						lunByte = Tool.getByte(tmp ,pos*20, 20);
						}
						catch (Exception ex){
							break iloop;
						}

						lunMapObject = new LunMap(lunByte, this);

						if( x==0 ){

							// The snapshot ID is used only when bits above the low byte of bytes
							// 4..7 are set and the entry is data-service allocated.
							if( (Tool.getInt(lunByte, 4, 4) & 0xFFFFFF00) != 0 && lunMapObject.isDataServiceAlloc()) {
								snapShotLogicalVolID = lunMapObject.getSnapShotLogicalVolID();
							} else {
								logicalVolID = lunMapObject.getLogicalVolumeID();
								partitionIndex = lunMapObject.getPartitionIndex();
							}
								flag = lunMapObject.getFlag() & 0xFF;
								if(  totalNoL == 1 &&  (lunMapObject.hasMoreDescriptor())  ){ // default mask for a single entry with more descriptors
									idByName = "0000000000000000";
								}

								mode = lunMapObject.getMode();

							Tool.printHexBytes(lunByte, "lunByte ");
							// priority stays -1 unless support371FW() holds, and -1 picks the
							// constructors without priority.
							if (support371FW()) {
								priority = lunMapObject.getPriority();
							}

							IDByID =  Long.toHexString(  Tool.getLong(lunMapObject.getIdTemplateBytes() , 0 ,8) );
						}
						else{
							if( (lunMapObject.getMode() & 0x01 ) == 0){
									idByName = Long.toHexString(  Tool.getLong(lunMapObject.getIDMaskBytes() , 0 ,8) );
							} else {
								wwnName.append(new String(lunMapObject.getNameBytes()).trim());
							}
						}

							pos++;
							readDescriptors++;
							if( (lunMapObject.getMode() & 8) == 0 ) {
							break iloop;
						}
					}

					if( isSupportNewFilter )
				{
							if (priority != -1) {
								lunObjects.add(new filterObject(
										Tool.getByte(tmp, index*20, 20),
										logicalVolID,
										partitionIndex,
										snapShotLogicalVolID,
										channelId, scsiId, lun, mode,
										IDByID, idByName, wwnName,
										index++,
										flag,
										this ,
										priority));
							} else {
							lunObjects.add(new filterObject(
										Tool.getByte(tmp, index*20, 20),
										logicalVolID,
										partitionIndex,
										snapShotLogicalVolID,
										channelId, scsiId, lun, mode,
										IDByID, idByName, wwnName,
											index++,
										flag,
										this));
							}
				}
				else
				{
								if (priority != -1) {
								lunObjects.add(new filterObject(
											Tool.getByte(tmp ,index*20, 20),
											logicalVolID,
											partitionIndex,
											snapShotLogicalVolID,
											channelId, scsiId, lun, mode,
											IDByID, idByName, wwnName, index++,
											this,
											priority));
								} else {
									lunObjects.add(new filterObject(
											Tool.getByte(tmp ,index*20, 20),
											logicalVolID,
											partitionIndex,
											snapShotLogicalVolID,
											channelId, scsiId, lun, mode,
											IDByID, idByName, wwnName, index++,
											this));
				}
			}
			}// for
			}

			}// while

		}
		return lunObjects;
	}

}

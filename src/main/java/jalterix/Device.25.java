package jalterix;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.wwnObject;
import jalterix.message.CreateEICmd;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import tool.Tool;

public class Device implements Cloneable {

	Agent agent;
	CreateEICmd cmd;
	
	public int deviceID;
	
	
	public DataManager dataManager = new DataManager();
	public boolean isControllerShutdown = false;
	
	
	
	public class SlotInfor{
		public int chl;
		public int id;
		
		public SlotInfor(int chl,int id){
			this.chl = chl;
			this.id = id;
		}
	}
	
	public class SlotOfEnclosure{
		public int enclosureId;
		public int deviceId;
		public int slotNum;

		
		public SlotOfEnclosure(int enclosureId, int deviceId, int slotNum){
			this.enclosureId = enclosureId;
			this.deviceId = deviceId;
			this.slotNum = slotNum;
		}
	}
	
	

	/**
	 * enlarge trunk group
	 * @param prevIds	The existing group of physical channel number, not null, size >= 2 
	 * @param newIds	The channel numbers to expand, not null, but MAY be size <= 0
	 * @return			1 if a channel was changed, 0 if not, -1 if failed
	 */
	public synchronized int expandTrunkGroup(int[] prevIds, int[] newIds){
		
		/*
		 * check parameters
		 */
		if( prevIds == null || prevIds.length < 2 ){
			return -1;
		}else if( newIds == null ){
			return -1;
		}else if( isSubset(prevIds, newIds) ){
			return -1;
		}
		
		
		
		/*
		 * get physical number of master trunk channel
		 */
		int mid = prevIds[0];
		// The master is the lowest physical channel number in the group, e.g. {3, 1, 2} gives 1.
		for(int i=0; i<prevIds.length; i++){
			if( prevIds[i] < mid ){
				mid = prevIds[i];
			}
		}
		if( mid < 0 ){
			return -1;
		}
		
		
		
		/*
		 * get the master trunk channel
		 */
		Channel mChannel = null;
		{
			Channel channel[] = getNetworkChannel();
			for(int i=0; i<channel.length; i++){
				if( channel[i].getPhysicalChannelNumber() == mid ){
					mChannel = channel[i];
					break;
				}
			}
		}
		if( mChannel == null ){
			return -1;
		}
		
		
		
		/*
		 * check if the master channel is mapped
		 */
		{
			// if master channel already mapped, no new channel number can be greater than it
			if( mChannel.isMapped() ){
				for(int i=0; i<newIds.length; i++){
					if( newIds[i] > mid ){
						return -1;
					}					
				}
			}
		}		
		
		
		/*
		 * get channel properties: IP entry data, channel type and trunk mode
		 */
		byte[] ipv6 = null;					// IP entry data
		int chType = 0;						// channel type
		int ctMode = 0;						// channel trunk mode
		
		{
			ArrayList<Object> tmp = new ArrayList<Object>();
			byte[][] tmpIPV6= mChannel.getV6IPEntry(tmp);
			// Element 1 of the entry pair is the IP entry data used by all later address lookups.
			ipv6  = tmpIPV6[1];
		}
		
		{
			int[] t = mChannel.getV6ChannelType();
			chType = t[0];
			ctMode = t[1];
		}
		
		
		
		/*
		 * change mode of channels to trunking
		 */
		try{
			/*
			 * get IP data from master channel trunk
			 */
			String sIPS[] = mChannel.getIPStringArray(ipv6);
			String sMKS[] = mChannel.getIPMaskStringArray(ipv6);
			String sGTS[] = mChannel.getIPGateStringArray(ipv6);
			
			// IPv4
			String ipv40 = null;
			String mk40 = null;
			String gt40 = null;
			// IPv6
			String ipv41;
			String mk41;
			String gt41;
			// redundant IPv4
			String ipv60 = null;
			String mk60 = null;
			String gt60 = null;
			// redundant IPv6
			String ipv61 = null;
			String mk61 = null;
			String gt61 = null;
			// trunk group id
			String trunkgroup = null;
			
			// host IDs of master channel
			int[] mhostA = null;
			int[] mhostB = null;
			
			
			final String ipv4 = "0.0.0.0";
			final String ipv6s = "0::0";
			final String m6s = "64";
			final String ipv6l = "0::0";
			final byte[] ipv6temp = new byte[12];
			
			// iSCSI Group index
			int groupid = -1;
			
			
			/*
			 * get host id of master channel, iSCSI group id
			 */
			for(Channel c : (ArrayList<Channel>) dataManager.getEIObjects(10) ){
				if( c.isNetHost() == false ){
					continue;
				}else if( c.getPhysicalChannelNumber() != mid ){
					continue;
				}else{
					groupid  = c.getIscsiGroupIdx();
					mhostA 	 = c.getHostIdList(true);
					mhostB	 = c.getHostIdList(false);
					break;
				}
			}
			if( groupid == -1 ){
				return -1;
			}
			
			
			/*
			 * get IP data
			 */
			ipv40 = (sIPS[0] == "") ? (null) : (sIPS[0]);
			mk40  = (sMKS[0] == "") ? (null) : (sMKS[0]);
			gt40  = (sGTS[0] == "") ? (null) : (sGTS[0]);
			
			ipv41 = (sIPS[1] == "") ? (null) : (sIPS[1]);
			mk41  = (sMKS[1] == "") ? (null) : (sMKS[1]);
			gt41  = (sGTS[1] == "") ? (null) : (sGTS[1]);
			
			// get redundant addresses if supported
			if( supportRedundantIP() ){
				if( ipv40 != null || mk40 != null || gt40 != null ){
					ipv60 = (sIPS[2] == "") ? (ipv4) : (sIPS[2]);
					mk60  = (sMKS[2] == "") ? (ipv4) : (sMKS[2]);
					gt60  = (sGTS[2] == "") ? (ipv4) : (sGTS[2]);
				}
				
				if( ipv41 != null || mk41 != null || gt41 != null ){
					ipv61 = (sIPS[3] == "") ? (ipv6s) : (sIPS[3]);
					mk61  = (sMKS[3] == "") ? (m6s)   : (sMKS[3]);
					gt61  = (sGTS[3] == "") ? (ipv6l) : (sGTS[3]);
				}
			}
			
			
			/*
			 * change network mode
			 */
			if( chType == 0 ){
				boolean isChanged = false;
				
				for(int i=0; i<newIds.length; i++){
					isChanged |= setNetworkChannel(ipv40, mk40, gt40, ipv41, mk41, gt41,
										ipv60, mk60, gt60, ipv61, mk61, gt61,
										newIds[i], chType, ctMode );
					
					// change iSCSI Group
					try{
						// The group index goes into bits 5 and up, e.g. group 3 gives 0x60.
						// Indices 0 to 7 stay within the 0xe0 bits.
						setChannelIscsiGroup(newIds[i], 0x03, 0xe0, groupid << 0x05);
					}catch(EIException err){
						Tool.printDebugMsg(err);
						
						// Only the status 0 / addStatus 0x01 error is tolerated, and then the
						// master's host IDs are copied to the channel instead. Any other error
						// returns -1 at once, and channels handled in earlier iterations stay
						// changed.
						if( err.status == 0 && err.addStatus == 0x01 ){
							setChannelScsiIds(newIds[i], mhostA, mhostB);
						}else{
							return -1;
						}
					}
				}
				
				
				// Only setNetworkChannel results count as a change; iSCSI group updates do not.
				if( isChanged ){
					return 1;
				}else{
					return 0;
				}
			}else{ // use the trunk group id as address
				boolean isChanged = false;
				
				trunkgroup = mChannel.getTrunkGroupId(ipv6);
				if( trunkgroup == null ){
					return -1;
				}
				for(int i=0; i<newIds.length; i++){
					if( supportRedundantIP() ){
						String gw = "0.0.0.0";
						isChanged |= setNetworkChannel(trunkgroup, gw, gw, ipv41, mk41, gt41,
											trunkgroup, gw, gw, ipv61, mk61, gt61,
											newIds[i], 0, ctMode);
					}else{
						String gw = "0.0.0.0";
						isChanged |= setNetworkChannel(trunkgroup, gw, gw, ipv41, mk41, gt41,
								null, null, null, ipv61, mk61, gt61, newIds[i], 0, ctMode);
					}
					
					// change iSCSI Group
					try{
						setChannelIscsiGroup(newIds[i], 0x03, 0xe0, groupid << 0x05);
					}catch(EIException err){
						Tool.printDebugMsg(err);
						
						if( err.status == 0 && err.addStatus == 0x01 ){
							setChannelScsiIds(newIds[i], mhostA, mhostB);
						}else{
							return -1;
						}
					}
				}
				
				
				if( isChanged ){
					return 1;
				}else{
					return 0;
				}
			}
			
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return -1;
	}
	
	
	/**
	 * if set contains all elements of superSet
	 * @param set the set to look in
	 * @param superSet the elements to look for
	 * @return true if every element of superSet is also in set, false otherwise
	 */
	public boolean isSubset(int[] set, int[] superSet){
		// Duplicates in either array make no difference; an empty superSet gives true.
		HashMap<Integer, Boolean> hash = new HashMap<Integer, Boolean>();
		
		for(int i=0; i<set.length; i++){
			hash.put(new Integer(set[i]), new Boolean(true));
		}
		
		for(int i=0; i<superSet.length; i++){
			if( hash.get(new Integer(superSet[i])) == null ){
				return false;
			}
		}
		
		return true;
	}
	
	
	public ArrayList<Integer> getAvailableMCSGroupid(){
		ArrayList<Integer> returnV = new ArrayList<Integer>();
		
		/*
		 * check available id of iSCSI Group
		 */
		boolean[] available = new boolean[getISCSI_Channel().size()];
		for(int i=0; i<available.length; i++) available[i] = false;
		
		for(Channel c : (ArrayList<Channel>) dataManager.getEIObjects(10) ){
			if( c.isNetHost() == false ){
				continue;
			}else{
				available[c.getIscsiGroupIdx()] = true;
			}
		}
		
		for(int i=0; i<available.length; i++){
			if( available[i] == false ){
				returnV.add(new Integer(i));
			}
		}
		
		return returnV;
	}
	

	/**
	 * delete trunk group
	 * @param prevIds	the trunk group, not null
	 * @return			-1 if failed, 1 if a channel was changed, 0 if not
	 */
	public synchronized int deleteTrunkGroup(int[] prevIds){
		/*
		 * check parameters
		 */
		if( prevIds == null || prevIds.length < 2 ){
			return -1;
		}
		
		
		/*
		 * get physical number of master trunk channel
		 */
		int mid = prevIds[0];
		for(int i=0; i<prevIds.length; i++){
			if( prevIds[i] < mid ){
				mid = prevIds[i];
			}
		}
		if( mid < 0 ){
			return -1;
		}
		
		
		
		/*
		 * get the master trunk channel
		 */
		Channel mChannel = null;
		{
			Channel channel[] = getNetworkChannel();
			for(int i=0; i<channel.length; i++){
				if( channel[i].getPhysicalChannelNumber() == mid ){
					mChannel = channel[i];
					break;
				}
			}
		}
		if( mChannel == null ){
			return -1;
		}
		
		
		
		/*
		 * check if the master channel is mapped 
		 */
		{
			// a mapped trunk group cannot be deleted
			if( mChannel.isMapped() ){
				return -1;
			}					
		}		
		
		
		/*
		 * get channel properties: IP entry data, channel type and trunk mode
		 */
		byte[] ipv6 = null;					// IP entry data
		int chType = 0;						// channel type
		int ctMode = 0;						// channel trunk mode
		
		{
			ArrayList<Object> tmp = new ArrayList<Object>();
			byte[][] tmpIPV6= mChannel.getV6IPEntry(tmp);
			ipv6  = tmpIPV6[1];
		}
		
		{
			int[] t = mChannel.getV6ChannelType();
			chType = t[0];
			ctMode = t[1];
		}
		
		
		/*
		 * get available iSCSI group ids
		 */
		ArrayList<Integer> mcsGroup = getAvailableMCSGroupid();
		// At least one free iSCSI group id is needed before any channel is touched.
		if( mcsGroup.size() == 0 ){
			return -1;
		}
		
		
		/*
		 * change mode of channels back to single channels
		 */
		try{
			/*
			 * get IP data from master channel trunk
			 */
			String sIPS[] = mChannel.getIPStringArray(ipv6);
			String sMKS[] = mChannel.getIPMaskStringArray(ipv6);
			String sGTS[] = mChannel.getIPGateStringArray(ipv6);
			String ipv41 = null;			// IPv4
			String mk41 = null;
			String gt41 = null;
			
			String ipv61 = null;			// IPv6	
			String mk61 = null;
			String gt61 = null;
			
			String ipv40 = null;			// redundant IPv4
			String mk40 = null;
			String gt40 = null;
			
			String ipv60 = null;			// redundant IPv6
			String mk60 = null;
			String gt60 = null;
			
			final String ipv4 = "0.0.0.0";
			final String ipv6s = "0::0";
			final String m6s = "64";
			final String ipv6l = "0::0";
			final byte[] ipv6temp = new byte[12];
			
			// iSCSI Group index
			int groupid = -1;
			
			
			// the master channel gets a new group id too if there are enough ids
			boolean groupidup = true;
			// The master takes a new group id only if there are enough free ids for every channel
			// in the group; otherwise it keeps its current group.
			if( mcsGroup.size() >= prevIds.length ){
				groupidup = true;
			}else{
				groupidup = false;
			}			
			
			/*
			 * get IPv4 IPv6 addresses
			 */
			{
				String tmp = null;
				// In this method the names are swapped relative to expandTrunkGroup: ipv41 holds
				// entry 0 and ipv61 holds entry 1.
				tmp = sIPS[0];  ipv41 = (tmp == "") ? (null) : (tmp);
				tmp = sMKS[0];  mk41  = (tmp == "") ? (null) : (tmp);
				tmp = sGTS[0];  gt41  = (tmp == "") ? (null) : (tmp);
				
				tmp = sIPS[1];  ipv61 = (tmp == "") ? (null) : (tmp);
				tmp = sMKS[1];  mk61  = (tmp == "") ? (null) : (tmp);
				tmp = sGTS[1];  gt61  = (tmp == "") ? (null) : (tmp);
				
				if( supportRedundantIP() ){
					if( ipv41 != null ){
						tmp = sIPS[2];  ipv40 = (tmp == "") ? (ipv4) : (tmp);
						tmp = sMKS[2];  mk40  = (tmp == "") ? (ipv4) : (tmp);
						tmp = sGTS[2];  gt40  = (tmp == "") ? (ipv4) : (tmp);
					}
					
					if( ipv61 != null ){
						tmp = sIPS[3];  ipv60 = (tmp == "") ? (ipv6s) : (tmp);
						tmp = sMKS[3];  mk60  = (tmp == "") ? (m6s)   : (tmp);
						tmp = sGTS[3];  gt60  = (tmp == "") ? (ipv6l) : (tmp);
					}
				}
				
			}
			
			
			/*
			 * change network mode
			 */
			if( chType == 0 ){
				boolean isChanged = false;
				
				for(int i=0; i<prevIds.length; i++){
					if( prevIds[i] != mid ){
						// Non-master channels get all addresses cleared and type 1, mode 1.
						isChanged |= setNetworkChannel(null, null, null, null, null, null, null, null, null,
														null, null, null, prevIds[i], 1, 1 );
					}
					
					
					
					// change iSCSI Group
					if( prevIds[i] != mid || groupidup ){
						try{
							// Each regrouped channel takes the lowest free id. For example, free
							// ids [2, 5] are handed out as 2, then 5.
							groupid = mcsGroup.remove(0).intValue();
							setChannelIscsiGroup(prevIds[i], 0x03, 0xe0, groupid << 0x05);
						}catch(EIException err){
							// The status 0 / addStatus 0x01 error is ignored here, with no host ID
							// copy as in expandTrunkGroup.
							if( err.status != 0 || err.addStatus != 0x01 ){
								return -1;
							}
						}
					}
					
					
				}
				
				
				if( isChanged ){
					return 1;
				}else{
					return 0;
				}
			}else{
				boolean isChanged = false;
				
				for(int i=0; i<prevIds.length; i++){
					if( prevIds[i] != mid ){
						isChanged |= setNetworkChannel(null, null, null,
								null, null, null, null, null, null,
								null, null, null, prevIds[i], 1, 1);
					}else{
						// The master keeps entry 1 and its redundant counterpart (entry 3), while
						// entry 0, the trunk group id, is cleared.
						isChanged |= setNetworkChannel(null, null, null,
								ipv61, mk61, gt61, null, null, null,
								ipv60, mk60, gt60, prevIds[i], 1, ctMode);
					}
					
					// change iSCSI Group
					if( prevIds[i] != mid || groupidup != false ){
						try{
							groupid = mcsGroup.remove(0).intValue();
							setChannelIscsiGroup(prevIds[i], 0x03, 0xe0, groupid << 0x05);
						}catch(EIException err){
							if( err.status != 0 || err.addStatus != 0x01 ){
								return -1;
							}
						}						
					}					
				}
				
				
				if( isChanged ){
					return 1;
				}else{
					return 0;
				}
			}
			
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return -1;
	}
	

	
	/**
	 * shrink trunk group
	 * @param prevIds	The existing group of physical channel number, not null, size >= 2 
	 * @param removeIds	The channel numbers to remove, not null, but MAY be size <= 0
	 * @return			1 if a channel was changed, 0 if not, -1 if failed
	 */
	public synchronized int shrinkTrunkGroup(int[] prevIds, int[] removeIds){
		/*
		 * check parameters
		 */
		if( prevIds == null || prevIds.length < 2 ){
			return -1;
		}else if( removeIds == null ){
			return -1;
		}else if( prevIds.length - removeIds.length < 2 ){
			return -1;
		}else if( isSubset(prevIds, removeIds) == false ){
			return -1;
		}
		
		
		
		/*
		 * get physical number of master trunk channel
		 */
		int mid = prevIds[0];
		for(int i=0; i<prevIds.length; i++){
			if( prevIds[i] < mid ){
				mid = prevIds[i];
			}
		}
		if( mid < 0 ){
			return -1;
		}
		
		
		
		/*
		 * get the master trunk channel
		 */
		Channel mChannel = null;
		{
			Channel channel[] = getNetworkChannel();
			for(int i=0; i<channel.length; i++){
				if( channel[i].getPhysicalChannelNumber() == mid ){
					mChannel = channel[i];
					break;
				}
			}
		}
		if( mChannel == null ){
			return -1;
		}
		
		
		/*
		 * get channel type and trunk mode
		 */
		int chType = 0;						// channel type
		int ctMode = 0;						// channel trunk mode
		
		{
			int[] t = mChannel.getV6ChannelType();
			chType = t[0];
			ctMode = t[1];
		}
		
		
		/*
		 * get available id of iSCSI Group
		 */
		ArrayList<Integer> mcsGroup = getAvailableMCSGroupid();
		if( mcsGroup.size() == 0 ){
			return -1;
		}			
		
		
		/*
		 * change mode of removed channels back to single channels
		 */
		boolean isChanged = false;
		
		try{
			// IPv4
			String ipv40 = null;
			String mk40 = null;
			String gt40 = null;
			// IPv6
			String ipv41 = null;
			String mk41 = null;
			String gt41 = null;			
			
			// redundant IPv4
			String ipv60 = null;
			String mk60 = null;
			String gt60 = null;
			
			// redundant IPv6
			String ipv61 = null;
			String mk61 = null;
			String gt61 = null;
			
			final byte[] ipv6temp = new byte[12];
			
			// iSCSI Group index
			int groupid = -1;
			
			
			/*
			 * change network mode
			 */
			for(int j=0; j<removeIds.length; j++){
				// The removed channel must exist as a network channel with bit 0 of its mode set.
				Channel daChl = getChannelObjectByPhy(removeIds[j], 1);
				
				if( daChl == null ){
					return -1;
				}
				// ip has to be cleaned
				if( daChl.isMapped() ){
					return -1;
				}else{
					// All addresses null, type 1, mode 1: the channel leaves the trunk with no IP
					// settings.
					isChanged |= setNetworkChannel(
							ipv40, mk40, gt40,
							ipv60, mk60, gt60,
							ipv41, mk41, gt41,
							ipv61, mk61, gt61,
							removeIds[j], 1, 1 );
					
				}
				
				// change iSCSI Group
				try{
					// Each removed channel takes the next lowest free group id. If there are fewer
					// free ids than removed channels, remove(0) throws, and the catch below
					// returns -1.
					groupid = mcsGroup.remove(0).intValue();
					setChannelIscsiGroup(removeIds[j], 0x03, 0xe0, groupid << 0x05);
				}catch(EIException err){
					if( err.status != 0 || err.addStatus != 0x01 ){
						return -1;
					}						
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}
		
		if( isChanged ){
			return 1;
		}else{
			return 0;
		}
	}

	
	public synchronized String getAvailableTrunkGroupId(){
		
		String trunkGroup = null;
		final int maxnumber = 0x0F;	// number of trunk group ids, address 255.255.255.(id << 4 | 0x0f)
		boolean isAvailable[] = new boolean[maxnumber];
		
		for(int i=0; i<isAvailable.length; i++) isAvailable[i] = false;
		Channel[] channels = getNetworkChannel();
		
		for(int i=0; i<channels.length; i++){
			// Channels with logical number 0xFF are not checked for a trunk group id.
			if( channels[i].getLogicalChannelNumber() != 0xFF ){
				ArrayList<Object> tmp = new ArrayList<Object>();
				
				byte[] ipv6 = channels[i].getV6IPEntry(tmp)[0];
				ipv6 = channels[i].getV6IPEntry(tmp)[1];
				int[] t = channels[i].getV6ChannelType();
				int chType = t[0];
				
				try{
					String id = null;
					
					id = channels[i].getTrunkGroupId(ipv6);
					
					if( id != null ){
						byte[] byteAddr = InetAddress.getByName(id).getAddress();
						// The id is read back from the high nibble of the last address byte, e.g.
						// 47 (0x2F) gives 2. The value 15 is outside the array, so the range check
						// skips it.
						byte lastByte = (byte)((byteAddr[3] & 0xFF) >> 4);
						if( 0 <= lastByte && lastByte <= maxnumber-1 ){
							isAvailable[lastByte] = true;
						}
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		
		for(int i=0; i<isAvailable.length; i++){
			if( isAvailable[i] == false ){
				trunkGroup = "255.255.255." + Integer.toString((i << 4) | 0x0f);
				break;
			}
		}
		
		
		// Null when all 15 ids are taken.
		return trunkGroup;
	}
	

	
	public synchronized void setChannelIscsiGroup(
			int channel, int timeout, int iscsi_setting, int iscsi_map) throws AgentException, EIException{
		int cmdId = 0;
		int chid = channel;
		int channelType = 2;
		int size = 12;
		byte[] cmdBuf = new byte[size];
		byte[] resBuf = new byte[8];
		
		
		Tool.setValue(cmdBuf, timeout, 0, 4);		// iSCSI timeout
		Tool.setValue(cmdBuf, iscsi_setting, 0x04, 4);	// iSCSI settings
		Tool.setValue(cmdBuf, iscsi_map, 0x08, 4);		// iSCSI group map
		// The reply carries a count at bytes 2-3 and two status words at bytes 4-5 and 6-7.
		agent.ndPassThrough(cmd.setChannelData(chid, 0, cmdId, channelType, cmdBuf) , resBuf, deviceID);
		
		int cnt = Tool.getInt(resBuf,    2, 2);
		int ecs = Tool.getInt(resBuf,      4, 2);
		int ccs = Tool.getInt(resBuf, 6,  2);
		
		// This status pair is thrown before chkStatus so that callers can catch it apart from
		// other failures.
		if( ecs == 0 && ccs == 0x01 ){
			throw new EIException(ecs, ccs, cnt);
		}
		
		chkStatus(resBuf);
		
	}
	
	

	
	public synchronized void setChannelScsiIds(int channel, int[] idA, int[] idB) throws AgentException, EIException{
		int parameter = 0;
		int mode = 0;
		int type = 0;
		byte[] data = new byte[12];
		byte[] ret = new byte[12];
		
		for(int i=0; idA != null && i<idA.length; i++){
			// Integer division, so the bit is the id modulo 16. For example, id 18 gives row 1 and
			// bit 2 (0x0004), and ids 2 and 18 set the same bit.
			int row = (int)(Math.ceil((idA[i])/16));
			parameter |= (0x01 << (idA[i] - row*16));
		}
		for(int i=0; idB != null && i<idB.length; i++){
			int row = (int)(Math.ceil((idB[i])/16));
			mode |= (0x01 << (idB[i] - row*16));
		}
		
		
		// Layout: bytes 0-3 hold 4, bytes 4-7 hold 0, bytes 8-9 hold the A bits, bytes 10-11 hold
		// the B bits. Only the low 16 bits of each mask are written.
		Tool.setValue(data, 0x04, 0, 4);
		Tool.setValue(data, 0x00, 0x04, 4);
		Tool.setValue(data, parameter, 0x08, 2);		// id bits of list A
		Tool.setValue(data, mode, 0x0a, 2);				// id bits of list B
		agent.ndPassThrough(cmd.setChannelData(channel, 0, 1, 1, data), ret, deviceID);
		
		chkStatus(ret);
	}
	
	/**
	 * Get Channel Object
	 * 
	 * @param phyId
	 * @param mode
	 *            expected value of bit 0 of the channel mode
	 * @return the matching network channel, or null
	 */
	public synchronized Channel getChannelObjectByPhy(int phyId, int mode) {
		Channel rt = null;

		for (Channel c : (ArrayList<Channel>) dataManager.getEIObjects(10)) {
			if (c.getPhysicalChannelNumber() == phyId
					&& c.getChannelType() == Channel.Network
					&& (c.getChannelMode() & 0x01) == mode) {
				rt = c;
				break;
			}
		}
		return rt;
	}
	
	/**
	 * If the device has been configured in Host-LUN mapping or LUN filter
	 * @return	true if the device is mapped, e.g. has mapping configuration
	 */
	public synchronized boolean isDeviceMapped(){
		ArrayList lunMap = dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
		ArrayList lunFil = dataManager.getEIObjects(DataManager.LUN_FILTER);
		// True if either a host-LUN mapping or a LUN filter exists.
		if( lunMap.size() == 0 && lunFil.size() == 0 ){
			return false;
		}else{
			return true;
		}
	}


	public synchronized void deleteAllWWN(){
		try{
			this.initWWNs();
		}catch(AgentException e){
			e.printStackTrace();
		}catch(EIException e){
			e.printStackTrace();
		}
		// Index 0 is deleted once per listed WWN. Failures are printed and the loop goes on.
		for(wwnObject wwn:(ArrayList<wwnObject>)dataManager.getEIObjects(DataManager.WWN)){
			try{
				deleteWwn(0);
			}catch(AgentException e){
				e.printStackTrace();
			}catch(EIException e){
				e.printStackTrace();
			}
		}
	}
	
	public synchronized void setStatusControllerShutdown(boolean status){
		isControllerShutdown = status;
	}
	
	public synchronized boolean isAnyReservedSpace() {
		for(Disk disk : (ArrayList<Disk>)dataManager.getEIObjects(11)){
			// True as soon as any disk has reserved space above zero.
			if(disk.getReservedSpaceSize() > 0){
				return true;
			}
		}
		return false;
	}
	
}

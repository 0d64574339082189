package jalterix;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.ExtendedHostInfo;
import jalterix.dataService.MediaExtentId;
import jalterix.message.CreateDataServiceCmd;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import tool.Tool;

public class Device implements Cloneable
{
	public int uid;
    public DataManager dataManager = new DataManager();
    String eiSpecVer = "";
    public int objInterfaceIdCode_mediaExtentAccess = -1;

    public byte[] getMediaExtentParameter(byte[] mediaExtentId) throws AgentException, EIException
    {
        byte[] state = new byte[1100];
        byte[] mediaExtentAccess = dcmd.getObjIdentifierKnow(objInterfaceIdCode_mediaExtentAccess);
        getControllerConfiguration(1, 2, dcmd.getMediaExtentParameters(mediaExtentAccess, 0, 0, mediaExtentId), state);
        state = Tool.shiftByte(state, 0x10);
        chkStatus(state);
        int offset = Tool.getInt(state, 12, 2);
        int flag = Tool.getInt(state, 14, 2);
        byte[] buf = new byte[flag];
        System.arraycopy(state, offset, buf, 0, buf.length);
        return buf;
    }
    
    public ArrayList getMediaExtendedHostInfo(MediaExtentId eid) throws AgentException, EIException
    {
        ArrayList list = new ArrayList();
        int mediaExtendedHostsInOneFrame = 30;
        byte[] state = new byte[44 + mediaExtendedHostsInOneFrame * 68];
        byte[] mediaExtentAccess = dcmd.getObjIdentifierKnow(objInterfaceIdCode_mediaExtentAccess);
        byte[] hasMoreFrame;
        int index = 0;
        int bound=-1;

        while (bound == -1 || list.size() < bound)
        {
            byte[] request = dcmd.mediaExtentAccessibilityManipulation(mediaExtentAccess, 1, 0, 0, index, 0, eid.source, mediaExtendedHostsInOneFrame,	null);
            getControllerConfiguration(1, 2, request, state);
            hasMoreFrame = Tool.shiftByte(state, 0x10);
            int status = Tool.getInt(hasMoreFrame, 4, 2);
            int addStatus = Tool.getInt(hasMoreFrame, 6, 2);
            if (status == -1 && addStatus == 0x11)
            {
                // the host list changed while reading: start over
                index = 0x00;
                bound = -1;
                list.clear();
                continue;
            }
            chkStatus(hasMoreFrame);
            if (bound == -1)
            {
                bound = Tool.getInt(hasMoreFrame, 20, 4);
            }
            int numberOfHostIdentifiersFollowing = Tool.getInt(hasMoreFrame, 24, 2);

            index = Tool.getInt(hasMoreFrame, 12, 4);
            int offset = Tool.getInt(hasMoreFrame, 26, 2);
            int ih = Tool.getInt(hasMoreFrame, 16, 4);
            for (int i = 0; i < numberOfHostIdentifiersFollowing && offset < hasMoreFrame.length; i++)
            {
                int h1l = Tool.getInt(hasMoreFrame, offset + 6, 2);
                int h2l = Tool.getInt(hasMoreFrame, offset + 10, 2);
                int h3l = Tool.getInt(hasMoreFrame, offset + 14, 2);
                
                int len = 16 + h1l + h2l + h3l;
                byte[] temp = Tool.getByte(hasMoreFrame, offset, len);
                ExtendedHostInfo ehi = new ExtendedHostInfo(temp, this, eid);
                offset += len;
                list.add( ehi);
                ih++;
            }
        }
        return list;
    }
        
    public boolean equals(Object obj)
    {
    	if(!(obj instanceof Device) ) return false;
    	Device dev = (Device)obj;
    	if(dev.getAgent().ip.equals(getAgent().ip) && dev.uid == uid) return true;
    	return false;
    }
        
    public static void main(String[] args)
    {
        try
        {
            Device dev1 = new Device("172.18.8.89", 58632, 0x129de, 0x129de, (byte)0x4, false);
            dev1.initAllMediaExtentId();
            ArrayList l = dev1.dataManager.getEIObjects(42);
            MediaExtentId mid = null;
            for(Iterator it=l.iterator(); it.hasNext();)
            {
                mid = (MediaExtentId)it.next();
                System.out.println("mediavol id:" + Long.toHexString(mid.getMediaExtentVolumeId()));
                if(mid.canDoOp(1) !=0)
                    dev1.unSetMediaExtendedHostInfo(mid.source);
            }

            Device dev2 = new Device("172.18.8.129", 58632, 0x66835, 0x66835, (byte)0x4, false);
            boolean run=true;
            while(run)
            {
                dev2.initRemoteMediaExtents();
                ArrayList rl = dev2.dataManager.getEIObjects(41);
                for(Iterator it=rl.iterator(); it.hasNext();)
                {
                    RemoteMediaExtent rme = (RemoteMediaExtent)it.next();
                    System.out.println(rme.getDeviceUid());
                    System.out.println(Long.toHexString(rme.getLogicalVolumeID()));
                    System.out.println(rme.getPartIdx());
                }
                if(run) Thread.sleep(2000);
            }
            dev2.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
        }
    }

    public int getSASCount()
    {
        return dataManager.getEIObjects(20).size();
    }
    public int getBASCount()
    {
        return dataManager.getEIObjects(22).size();
    }
    public int getBATCount()
    {
        return dataManager.getEIObjects(23).size();
    }
    public int getSMPCount()
    {
        return dataManager.getEIObjects(32).size();
    }
    public int getSMSCount()
    {
        return dataManager.getEIObjects(31).size();
    }
    
    
    public boolean isSupportTrunkGroup()
    {
    	return Float.parseFloat(eiSpecVer) >= Float.parseFloat("03.31") &&  isISCSI();
    }

    public synchronized  ArrayList<ArrayList<Channel>> getAllTrunkGroups()
    {
        class myAL extends ArrayList<Channel> implements Comparable<ArrayList<Channel>>{
            public int compareTo(ArrayList<Channel> al) 
            {
                int p = al.get(0).getPhysicalChannelNumber();
                for(Channel c:al){
                    if(c.getPhysicalChannelNumber()<p)
                        p = c.getPhysicalChannelNumber();
                }
                
                int thisVal = this.get(0).getPhysicalChannelNumber();
                for(Channel c:this){
                    if(c.getPhysicalChannelNumber()<thisVal)
                        thisVal = c.getPhysicalChannelNumber();
                }
                return thisVal < p? -1 : (thisVal==p ? 0 : 1);
            }
        };
        
	    if(!isSupportTrunkGroup() || !supportNewIPStruc()) return null;
	    
	    // channels stored under the same key are collected into one list
	    HashMap<String, ArrayList<Channel>> hash = new HashMap<String, ArrayList<Channel>>(){
	    	public ArrayList<Channel> put(String key, ArrayList<Channel> value) 
	    	{
	    		ArrayList<Channel> list = super.put(key, value);
	    		if(list != null && list.size()>0){
	    			list.add(value.get(0));
	    			list = super.put(key, list);
	    		}
	    		return list;
	    	}
	    };
	    
	    Channel[] nchs = getNetworkChannel();
	    for(int i=0; i<nchs.length; i++)
	    {
			if(nchs[i].getLogicalChannelNumber()==0xff) continue;

			ArrayList entries = new ArrayList();
			ArrayList<Channel> chls = new ArrayList<Channel>();
			byte[] ipentries = nchs[i].getV6IPEntry(entries)[0];
			byte[] ipdetails = nchs[i].getV6IPEntry(entries)[1];
			
			int[] channelTypes = nchs[i].getV6ChannelType();
			
			String key = "";
			chls.add(nchs[i]);
			try{
				if(channelTypes[0]==0 && ipdetails !=null){
					String tg;
					if((tg=nchs[i].getTrunkGroupId(ipdetails)) != null) key += tg;
					else
					{
						key += nchs[i].getIPStringArray(ipdetails)[0];
						key += nchs[i].getIPMaskStringArray(ipdetails)[0];
						key += nchs[i].getIPGateStringArray(ipdetails)[0];
						if(supportRedundantIP())
						{
							key += nchs[i].getIPStringArray(ipdetails)[2];
							key += nchs[i].getIPMaskStringArray(ipdetails)[2];
							key += nchs[i].getIPGateStringArray(ipdetails)[2];
						}
					}
					hash.put(key, chls);
				}
				else if(channelTypes[0]>0 && ipdetails != null){
					String tg = nchs[i].getTrunkGroupId(ipdetails);
					if(tg!=null) hash.put(key+tg, chls);
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	    
	    ArrayList<ArrayList<Channel>> groups = new ArrayList<ArrayList<Channel>>();
        Object[] ips = hash.keySet().toArray();
        for(int i=0; i<ips.length; i++)
        {
        	ArrayList<Channel> chls  = hash.get(ips[i]);
        	if(chls.size()>=2) groups.add(chls);
        }
        if(groups.size()>0) {
            return groups;
        }
        return null;
	    
    }

    public synchronized ArrayList<Channel> getTrunkGroupByChNum(int chNum)
    {
        boolean found = false;
        ArrayList<Channel> group = new ArrayList<Channel>();
        ArrayList<ArrayList<Channel>> groups = getAllTrunkGroups();
        if(groups != null)
        {
            outer:
            for(ArrayList<Channel> g : groups)
            {
                group = (ArrayList<Channel>)g.clone();
                for(Iterator it=g.iterator(); it.hasNext();)
                {
                    if(((Channel)it.next()).getPhysicalChannelNumber() == chNum)
                    {
                        found = true;
                        break outer;
                    }
                }
            }
        }
        return found ? group : null;
    }

    public synchronized ArrayList<Channel> getISCSI_Channel()
    {
        Channel[] nchs = getNetworkChannel();
        ArrayList<Channel> list = new ArrayList<Channel>();
        for(int i=0; i<nchs.length; i++)
        {
            if(nchs[i].getLogicalChannelNumber() != 0xff) list.add(nchs[i]);
        }
        return list;
    }

    public synchronized int createTrunkGroup(int[] chNums)
    {
        boolean changed = false;
        if(chNums == null || chNums.length < 2) return -1;

        // the lowest channel number is the master of the group
        int master = chNums[0];
        for(int i=0; i<chNums.length; i++)
        {
            if(chNums[i] < master) master = chNums[i];
        }
        if(master < 0) return -1;

        Channel[] nchs = getNetworkChannel();
        Channel masterCh = null;
        for(int i=0; i<nchs.length; i++)
        {
            if(nchs[i].getPhysicalChannelNumber() == master)
            {
                masterCh = nchs[i];
                break;
            }
        }
        if(masterCh == null) return -1;

        byte[][] ips = masterCh.getV6IPEntry(new ArrayList());
        byte[] ipdetails = ips[1];
        int[] channelTypes = masterCh.getV6ChannelType();
        int v4Type = channelTypes[0];
        int v6Type = channelTypes[1];
        try
        {
            String[] ipArr = masterCh.getIPStringArray(ipdetails);
            String[] maskArr = masterCh.getIPMaskStringArray(ipdetails);
            String[] gateArr = masterCh.getIPGateStringArray(ipdetails);
            String rIp = null;
            String rMask = null;
            String rGate = null;
            String rIp6 = null;
            String rPrefix6 = null;
            String rGate6 = null;
            String emptyIp = "0.0.0.0";
            String emptyIp6 = "0::0";
            String defaultPrefix6 = "64";
            int groupIdx = -1;
            int[] hostIds = null;
            int[] hostIds1 = null;
            ArrayList chs = dataManager.getEIObjects(10);
            for(Iterator it=chs.iterator(); it.hasNext();)
            {
                Channel c = (Channel)it.next();
                if(c.isNetHost() && c.getPhysicalChannelNumber() == master)
                {
                    groupIdx = c.getIscsiGroupIdx();
                    hostIds = c.getHostIdList(true);
                    hostIds1 = c.getHostIdList(false);
                    break;
                }
            }
            if(groupIdx == -1) return -1;

            String ip = ipArr[0] == "" ? null : ipArr[0];
            String mask = maskArr[0] == "" ? null : maskArr[0];
            String gate = gateArr[0] == "" ? null : gateArr[0];
            String ip6 = ipArr[1] == "" ? null : ipArr[1];
            String prefix6 = maskArr[1] == "" ? null : maskArr[1];
            String gate6 = gateArr[1] == "" ? null : gateArr[1];
            if(supportRedundantIP())
            {
                if(ip != null || mask != null || gate != null)
                {
                    rIp = ipArr[2] == "" ? emptyIp : ipArr[2];
                    rMask = maskArr[2] == "" ? emptyIp : maskArr[2];
                    rGate = gateArr[2] == "" ? emptyIp : gateArr[2];
                }
                if(ip6 != null || prefix6 != null || gate6 != null)
                {
                    rIp6 = ipArr[3] == "" ? emptyIp6 : ipArr[3];
                    rPrefix6 = maskArr[3] == "" ? defaultPrefix6 : maskArr[3];
                    rGate6 = gateArr[3] == "" ? emptyIp6 : gateArr[3];
                }
            }

            if(v4Type == 0)
            {
                for(int i=0; i<chNums.length; i++)
                {
                    if(chNums[i] == master) continue;
                    changed |= setNetworkChannel(ip, mask, gate, ip6, prefix6, gate6, rIp, rMask, rGate, rIp6, rPrefix6, rGate6, chNums[i], v4Type, v6Type);
                    try
                    {
                        setChannelIscsiGroup(chNums[i], 3, 0xe0, groupIdx << 5);
                    }
                    catch(EIException e)
                    {
                        Tool.printDebugMsg(e);
                        if(e.status != 0 || e.addStatus != 1) return -1;
                        setChannelScsiIds(chNums[i], hostIds, hostIds1);
                    }
                }
            }
            else
            {
                String tg = getAvailableTrunkGroupId();
                if(tg == null) return -1;
                for(int i=0; i<chNums.length; i++)
                {
                    String zeroIp = "0.0.0.0";
                    if(supportRedundantIP())
                        changed |= setNetworkChannel(tg, zeroIp, zeroIp, ip6, prefix6, gate6, tg, zeroIp, zeroIp, rIp6, rPrefix6, rGate6, chNums[i], 0, v6Type);
                    else
                        changed |= setNetworkChannel(tg, zeroIp, zeroIp, ip6, prefix6, gate6, null, null, null, rIp6, rPrefix6, rGate6, chNums[i], 0, v6Type);
                    if(chNums[i] != master)
                    {
                        try
                        {
                            setChannelIscsiGroup(chNums[i], 3, 0xe0, groupIdx << 5);
                        }
                        catch(EIException e)
                        {
                            Tool.printDebugMsg(e);
                            if(e.status != 0 || e.addStatus != 1) return -1;
                            setChannelScsiIds(chNums[i], hostIds, hostIds1);
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return -1;
        }
        return changed ? 1 : 0;
    }

    public int[] logChNumsToPhy(int[] logChNums)
    {
        if(logChNums == null) return null;
        int[] phyChNums = new int[logChNums.length];
        Channel[] hchs = getHostChannel();
        for(int i=0; i<logChNums.length; i++)
        {
            for(int j=0; j<hchs.length; j++)
            {
                if(hchs[j].getLogicalChannelNumber() == logChNums[i])
                    phyChNums[i] = hchs[j].getPhysicalChannelNumber();
            }
        }
        return phyChNums;
    }
    
    CreateDataServiceCmd dcmd;
}

/*
 * Takes binary notification messages off a shared queue on a worker thread, refreshes the agent's
 * cached device model to match, and reports each message to the agent's handler. The run loop
 * takes the oldest message. It batches every queued data-update message (id 114 in bytes 4–5) that
 * has the same type byte at offset 44. It collapses queued messages with id 52 into the latest
 * one. A message with id 52 leads through handleNotify and pulling, which fetch new events from
 * the agent into the observable's event buffer. handleEventNotify turns those events into new
 * notification messages built by CreateNotifyEmu and puts them back on the same queue, where run
 * picks them up again. Data-update batches go to handleDataUpdateNotify, which chooses its work by
 * the type byte, re-reads the affected objects through agent.device, and calls agent.handler for
 * each buffer.
 */
package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import java.util.concurrent.CopyOnWriteArrayList;
import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.data.EIObject;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.event.Event;
import jalterix.message.CreateNotifyEmu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tool.Tool;

public class NotifyHandleThread implements Runnable
{

	Agent agent;
	//存储通知信息数据
	CopyOnWriteArrayList notifyBuf;

	/**
	 * Its eventBuf is filled by pulling and read by handleEventNotify. notifyEvtReady is called on
	 * it after each pass over that buffer.
	 */
	EventObservable evtObservable;

	//构造通知信息对象
	CreateNotifyEmu notifyEmu;

	public List evtList;
	/**
	 * Reused for every data-update batch and cleared before each one. This is workable because
	 * handleDataUpdateNotify finishes with the batch before run takes the next message.
	 */
	ArrayList dataUpdates = new ArrayList();

	static int tr = 0;

	/**
	 * The queue is kept as passed in, so whoever built this object can keep adding messages that
	 * this thread consumes. This thread also adds to the queue itself through addToNotifyBuf.
	 */
	public NotifyHandleThread(Agent agent, CopyOnWriteArrayList notifybuf, EventObservable eventobservable)
	{
		evtList = new LinkedList();
		this.agent = agent;
		this.notifyBuf = notifybuf;
		evtObservable = eventobservable;
		notifyEmu = new CreateNotifyEmu();
	}

	//返回通知信息对象
	public CreateNotifyEmu getNotifyEmu()
	{
		return notifyEmu;
	}

	@Override
	public void run()
    {
      // Any exception ends the loop and so the thread. That includes the InterruptedException
      // thrown when the thread is interrupted during the sleep.
      try {
			while (!Thread.currentThread().isInterrupted()){
				//0个通知等待1000ms
				if (notifyBuf.size() == 0){
					// The queue is polled once a second while it is empty; nothing wakes the
					// thread earlier.
					Thread.currentThread().sleep(1000);
				}else{
					//取出最早的通知
					byte[] notify = (byte[]) notifyBuf.remove(0);
					//判断数据类型
					if (Tool.getInt(notify, 4, 2) == 114){
						// The batch starts with the message just removed, so that message stays
						// first in the batch and supplies the header fields read in
						// handleDataUpdateNotify.
						dataUpdates.clear();
						dataUpdates.add(notify);
						int type = Tool.getInt(notify, 44, 1);
						// A CopyOnWriteArrayList iterator walks a snapshot, so removing entries
						// inside this loop does not throw. Messages added after the iterator was
						// created are not seen until a later pass.
						for (Iterator it = notifyBuf.iterator(); it.hasNext();){
							byte[] buf = (byte[]) it.next();
							if (Tool.getInt(buf, 4, 2) == 114){
								if (Tool.getInt(buf, 44, 1) == type){
									// remove(Object) compares arrays by identity, so it removes
									// exactly this buffer. The matches are collected in their
									// queue order.
									notifyBuf.remove(buf);
									dataUpdates.add(buf);
								}
							}
						}
						Tool.printDebugMsg("NotifyHandleThread Agent_Data_Update_Notify type:" + type + " size" + dataUpdates.size());
						handleDataUpdateNotify(dataUpdates);
					}else if (Tool.getInt(notify, 4, 2) == 52){
						// Every later queued message with id 52 is removed, and notify ends up as
						// the last one found. Several pending event notices therefore cause one
						// pull instead of one each.
						for (Iterator it = notifyBuf.iterator(); it.hasNext();){
							byte[] buf = (byte[]) it.next();
							if (Tool.getInt(buf, 4, 2) == 52){
								notifyBuf.remove(buf);
								notify = buf;
							}
						}
						Tool.printDebugMsg("NotifyHandleThread EventNotification");
					}
					// Runs for every message taken from the queue. handleNotify has no case for
					// 114, so for data-update batches this call does nothing.
					handleNotify(notify);
				}
			}
		}catch (Exception e)
		{
			Tool.printDebugMsg("IO service NotifyHandleThread exception", e);
		}
      Tool.printDebugMsg("IO service NotifyHandleThread stop");
    }

	/**
	 * Synchronized, so overlapping calls run one after another; each call advances
	 * agent.curEvtIndex before the next one reads it.
	 */
	public synchronized void pulling(long latestIndex)
    {
	  Tool.printDebugMsg("notify pulling event notify index:" + latestIndex + " agent.curEvtIndex:"
		+ agent.curEvtIndex);

      try{
		  // The index passed in is replaced by the agent's primary event index for this device.
		  // The argument is only used if that query throws.
		  latestIndex = agent.getPrimaryEventIndex(agent.device.deviceID)[0];
      }catch(AgentException e){
		  e.printStackTrace();
      }

	  // Returns when the index is -1 or is not ahead of the last index already fetched.
	  if(latestIndex == -1 || latestIndex <= agent.curEvtIndex) return;
      int len = 0;
      try
      {
        while(latestIndex > agent.curEvtIndex)
        {
        	long serviceTag;
        	if(agent.clientType == 7)
              serviceTag = agent.getVdsEvent(agent.curEvtIndex, 1024,
                                                 evtObservable.eventBuf);
        	else
                serviceTag = agent.getEvent(agent.curEvtIndex, 2048,
					    evtObservable.eventBuf, agent.device.deviceID);

        	// On the first pass len is 0, so len becomes the whole buffer size; after that it is
        	// the number of events the last call appended. Example: the buffer starts empty, the
        	// fetch returns 100 and appends 5 events, so len is 5 and curEvtIndex becomes 105.
        	len = evtObservable.eventBuf.size() - len;
        	// Stops when a fetch appends nothing, which keeps the loop from spinning when the
        	// index cannot advance.
        	if(len == 0)
                break;
        	agent.curEvtIndex = serviceTag + len;
        	len = evtObservable.eventBuf.size();
       }
       // The uid is set before any messages are built so that every message from this pass carries
       // the current device uid.
       notifyEmu.setUid(agent.device.uid);
       handleEventNotify();
      }catch(AgentException e){
          e.printStackTrace();
          Tool.printDebugMsg(e);
      }
    }

	/**
	 * Walks the whole event buffer, including events left from earlier passes since the buffer is
	 * not cleared here. It only adds built messages to notifyBuf through addToNotifyBuf, so they
	 * are handled later by run on this thread.
	 */
	public void handleEventNotify() {
		//传递事件到信息对象
		Iterator it = evtObservable.eventBuf.iterator();
		while(it.hasNext())
		{
			Event event = (Event)it.next();
			Tool.printDebugMsg("handleEventNotify event type:" + event.evtType);
			switch(event.evtType)
			{
			case 1: 
				// For every type-1 event the controller pages and peripheral status are refreshed
				// before the controller code is examined.
				pageUpdate();
				switch(event.Controller_getCode())
				{
				case 17: 
					addToNotifyBuf(notifyEmu.ctlrDownNotifyEmu(-1));
					break;
				case 37:
				case 165:		
					addToNotifyBuf(notifyEmu.pageNotifyEmu(0, 0, -1));
					break;
				case 137:
					initAllData();
					break;
				case 129: 
					addToNotifyBuf(notifyEmu.redundantNotifyEmu(2, -1));
					break;
				case 146:
					// Only the low two bits of the modifier are used. For example, a modifier of 6
					// gives 6 & 3 = 2, which emits the logical-drive message.
					int ctlrNum = event.Controller_getModifier() & 0x3;
					if((ctlrNum==2)||(ctlrNum==3))
					addToNotifyBuf(notifyEmu.ldNotifyEmu(0, 0, 0));
					break;
				default:
					break;
				}
				break;
			case 18: 
				addToNotifyBuf(notifyEmu.channelNotifyEmu(event.Drive_getLogicalChlNum(),2, -1));
				break;
			case 17:
				//通道更新
				ArrayList chlObjects = agent.device.dataManager.getEIObjects(10);
				Iterator iter = chlObjects.iterator();
				while(iter.hasNext()){
					Channel channel = (Channel)iter.next();
					if(channel.isDrive() && channel.getLogicalChannelNumber() == event.Drive_getLogicalChlNum()){
						Disk disk = agent.device.getDiskObject(event.Drive_getLogicalChlNum(), event.Drive_getScsiID());
						// The else below belongs to the inner if. When no disk is found, neither a
						// drive message nor a logical-drive message is emitted from this block.
						if(disk != null)
						if(disk.getDriveStatus() > 0x13 || disk.getDriveStatus() == 9 || disk.getLogicalDriveID() == 0)
						  addToNotifyBuf(notifyEmu.driveNotifyEmu(
								  event.Drive_getLogicalChlNum(), event.Drive_getScsiID(), -1));
						else{
							addToNotifyBuf(notifyEmu.ldNotifyEmu(event.Drive_getLDId(), 1, -1));
							// Emits a volume message for every logical volume that has the event's
							// logical drive as a member.
							ArrayList VObjects = agent.device.dataManager.getEIObjects(13);
							Iterator iter1 = VObjects.iterator();
							while(iter1.hasNext()){
								LogicalVolume volume = (LogicalVolume)iter1.next();
								if(volume.getLDMember(event.Drive_getLDId()) != null)
									addToNotifyBuf(notifyEmu.ldNotifyEmu(volume.getId(), 2, -1));
							}
						}
						if(event.Drive_getLDId()!=0)
						addToNotifyBuf(notifyEmu.ldNotifyEmu(event.Drive_getLDId(), 1, -1));
					}
				}
				addToNotifyBuf(notifyEmu.channelNotifyEmu(event.Drive_getLogicalChlNum(), 1, -1));
				break;
			case 33: 
			{
				// The second argument is 2 for a logical volume and 1 for a logical drive,
				// matching the values used for volumes and drives elsewhere in this method.
				addToNotifyBuf(notifyEmu.ldNotifyEmu(event.LD_getLDId(), event.LD_isLV()?2:1, -1));
				if(!event.LD_isLV())
				{
					// For a logical drive that belongs to a volume (volume ID not 0), the owning
					// volume also gets a message, provided it can be found.
					LogicalDrive ld = agent.device.getLDObject(event.LD_getLDId());
					if(ld != null )
					if(ld.getLogicalVolumeID() != 0x0)
					{
						LogicalVolume lv = agent.device.getLogicalVolumeObject(ld.getLogicalVolumeID());
						if(lv != null)
						addToNotifyBuf(notifyEmu.ldNotifyEmu(lv.getId(), 2, -1));
					}
				}
				// Codes 3, 131, 132, 161 and 162 emit a drive message with every position set to
				// -1. Codes 67, 225, 1, 139 and 140 pass the event's channel, SCSI ID and code.
				switch(event.LD_getCode())
				{
				case 3: 
				case 131: 
				case 132: 
					addToNotifyBuf(notifyEmu.driveNotifyEmu(-1, -1, -1));
					break;
				case 161: 
				case 162: 
					addToNotifyBuf(notifyEmu.driveNotifyEmu(-1, -1, -1));
					break;
				case 129:
					addToNotifyBuf(notifyEmu.mappingNotifyEmu(-1, -1, -1, -1));
					break;
				case 67: case 225:case 1:
				case 139: case 140:
					addToNotifyBuf(notifyEmu.driveNotifyEmu(
							event.LD_getLogicalChlNum(), event.LD_getScsiID(), event.LD_getCode()));
					break;
				default:
					break;}
			}
			break;
			case 63: 
			{
				updateGeneralTargetStatus(event.Gene_getUnitDescriptor(), event.Gene_getDeviceDescriptor());
			}
			break;
			case 127:  	 	   	    
			{
				// Free-text events (type 127) are matched by substrings. The object ID is the hex
				// text between "<tag> ID:" and the next space, or the end of the string when no
				// space follows. Several blocks can fire for one string.
				if((event.evtString.indexOf("SI ID")>=0) && (event.evtString.indexOf("Del")>=0))
				{
					int objIDIndex = event.evtString.indexOf("SI ID:") + "SI ID:".length();
					int crLenIndex = event.evtString.indexOf(" ", objIDIndex);
					// parseUnsignedLong with radix 16 throws NumberFormatException if the text is
					// not hex. This method does not catch it, so it goes to the caller.
					long id = Long.parseUnsignedLong(event.evtString.substring(objIDIndex, crLenIndex < 0 ? event.evtString.length() : crLenIndex), 16);
					BAT bat = agent.device.getBATObject(id);

					if(bat!=null)
					addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(
						Device.deleteCode, 18, bat.getBASUid(), 1));
				}
				if((event.evtString.indexOf("SI ID")>=0) && (event.evtString.indexOf("Activated")>=0))
				{
					int objIDIndex = event.evtString.indexOf("SI ID:") + "SI ID:".length();
					int crLenIndex = event.evtString.indexOf(" ", objIDIndex);
					long id = Long.parseUnsignedLong(event.evtString.substring(objIDIndex, crLenIndex < 0 ? event.evtString.length() : crLenIndex), 16);
					BAT bat = agent.device.getBATObject(id);
					if(bat!=null)
					addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(
						37, 18, bat.getBASUid(), 1));
				}
		        if((event.evtString.indexOf("VP ID")>=0) && (event.evtString.indexOf("Del")>=0))
				{
					int objIDIndex = event.evtString.indexOf("VP ID:") + "VP ID:".length();
					int crLenIndex = event.evtString.indexOf(" ", objIDIndex);
					long id = Long.parseUnsignedLong(event.evtString.substring(objIDIndex, crLenIndex < 0 ? event.evtString.length() : crLenIndex), 16);
					SMP smp = agent.device.getSMPObject(id);
					if(smp != null)
				    addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.deleteCode, 34, smp.getSrcSMSUid(), 1));
				}
				if((event.evtString.indexOf("VS ID")>=0) && (event.evtString.indexOf("Del")>=0))
				{
					int objIDIndex = event.evtString.indexOf("VS ID:") + "VS ID:".length();
					int crLenIndex = event.evtString.indexOf(" ", objIDIndex);
					long id = Long.parseUnsignedLong(event.evtString.substring(objIDIndex, crLenIndex < 0 ? event.evtString.length() : crLenIndex), 16);
					SMS sms = agent.device.getSMSObject(id);
					if(sms != null)
					addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.deleteCode, 33, sms.getSASUid(), 1));
				}
				if((event.evtString.indexOf("VP ID")>=0) && (event.evtString.indexOf("Sync Complete")>=0))
				{
					int objIDIndex = event.evtString.indexOf("VP ID:") + "VP ID:".length();
					int crLenIndex = event.evtString.indexOf(" ", objIDIndex);
					long id = Long.parseUnsignedLong(event.evtString.substring(objIDIndex, crLenIndex < 0 ? event.evtString.length() : crLenIndex), 16);
					SMP smp = agent.device.getSMPObject(id);
					if(smp != null)
					addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(18, 
						34, smp.getSMPUid(), 1));
				}
				if((event.evtString.indexOf("DC ID")>=0) && (event.evtString.indexOf("Expand Complete")>=0))
				{
					int objIDIndex = event.evtString.indexOf("DC ID:") + "DC ID:".length();
					int crLenIndex = event.evtString.indexOf(" ", objIDIndex);
					long id = Long.parseUnsignedLong(event.evtString.substring(objIDIndex, crLenIndex < 0 ? event.evtString.length() : crLenIndex), 16);
					SAS sas = agent.device.getSASObject(id);
					if(sas != null)
					addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(
							Device.extendCode, 1, sas.getSASUid(), 1));
				}
				// A terminated VP emits two delete messages: one for the source SMS uid and one
				// for the SMP's own uid.
				if((event.evtString.indexOf("VP ID")>=0) && (event.evtString.indexOf("Terminated")>=0))
				{
					int objIDIndex = event.evtString.indexOf("VP ID:") + "VP ID:".length();
					int crLenIndex = event.evtString.indexOf(" ", objIDIndex);
					long id = Long.parseUnsignedLong(event.evtString.substring(objIDIndex, crLenIndex < 0 ? event.evtString.length() : crLenIndex), 16);
					SMP smp = agent.device.getSMPObject(id);
					if(smp != null){
					 addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.deleteCode, 34,
							 smp.getSrcSMSUid(), 1));
					 addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.deleteCode, 34,
							 smp.getSMPUid(), 1));
					}
				}
				if(event.evtString.indexOf("REMOTE DRIVE ID")>=0)
				{
					int objIDIndex = event.evtString.indexOf("REMOTE DRIVE ID:") + "REMOTE DRIVE ID:".length();
					int crLenIndex = event.evtString.indexOf(" ", objIDIndex);
					long configID = Long.parseUnsignedLong(event.evtString.substring(objIDIndex, crLenIndex < 0 ? event.evtString.length() : crLenIndex), 16);

					// indexOf is case-sensitive, so "Disconnected" does not match "Connected".
					// Both branches emit the same message.
					if(event.evtString.indexOf("Connected")>=0)
						addToNotifyBuf(notifyEmu.mediaExtentNotifyEmu(3, 2, configID, 1));
					else if(event.evtString.indexOf("Disconnected")>=0)
						addToNotifyBuf(notifyEmu.mediaExtentNotifyEmu(3, 2, configID, 1));
				}
			}break;
			default:
				break;
			}
		}
		// Observers are signalled once, after all events in the buffer have been turned into
		// messages.
		evtObservable.notifyEvtReady();
	}

	/**
	 * Every buffer in bufs has the same type byte at offset 44, as gathered by run. The code,
	 * object ID and flag are read from the first buffer only; the per-buffer parameters start at
	 * offset 46.
	 */
	public void handleDataUpdateNotify(ArrayList bufs)
    {
	  byte[] notify = (byte[])bufs.get(0);
      int i = 114;//Agent_Data_Update_Notify
      int objectID = Tool.getInt(notify, 40, 4);
      int code = Tool.getInt(notify, 44, 1);
      int flag = Tool.getInt(notify, 56, 2);
      int para0 = 0, para1 = 0;
      Tool.printHexBytes(notify, "Agent_Data_Update_Notify " + code + ":");

	  switch(code)
      {
		case 0: //页面数据更新
			try{
				// The peripheral device is re-initialised once per batch, before the buffers are
				// walked.
				agent.device.initPeripheralDevice();
            }catch(Exception e){
				e.printStackTrace();
            }
            boolean bool00 = false;
            for(Object buf: bufs)
            {
              para0 = Tool.getInt((byte[])buf, 46, 1);
              para1 = Tool.getInt((byte[])buf, 47, 1);
              // bool00 is declared outside the loop, so all SAFTE devices are refreshed at most
              // once per batch, on the first buffer with page 1, subpage 1.
              if((!bool00) && (para0 == 1) && (para1 == 1))
              {
                bool00 = true;
                try
                {
                  agent.device.refreshAllSAFTEDevices();
                }
                catch (Exception ex)
                {
                  Tool.printDebugMsg(ex);
                }
              }
              refreshPageData(para0, para1);
              if (agent.handler != null)
                agent.handler.notifyCall(i, code, objectID, para0, para1, 0, 0, flag);
            }
            break;
		case 1: // 检索通道
			// The for loop sits inside this if, so without a handler no channels are refreshed for
			// this code.
			if (agent.handler != null)
                for (Object buf: bufs) {
                  byte[] bytes = (byte[])buf;
                  para0 = Tool.getInt(bytes, 46, 1);
                  para1 = Tool.getInt(bytes, 47, 1);
                  ArrayList tmp = agent.device.dataManager.getEIObjects(10);
				Iterator iter = tmp.iterator();
				Channel chl;
                // para1 chooses the channel kind: 1 matches drive channels and 2 matches host
                // channels with number para0. Any other value matches channels numbered para0 or
                // 255, whatever their kind. Refresh failures are ignored.
                switch (para1) {
                case 1:
                  while (iter.hasNext()) {
                    chl = (Channel)iter.next();
                    if ((chl.isDrive()) &&
                      (chl.getLogicalChannelNumber() == para0))
                      try {
                        agent.device.refreshEIObjectData(chl);
                      } catch (Exception err) {  }

                  }
				  break;
                case 2:
                  while(iter.hasNext())
                  {
                    chl = (Channel)iter.next();
                    if((chl.isHost()) && (chl.getLogicalChannelNumber() == para0))
                      try
                      {
                        agent.device.refreshEIObjectData(chl);
                      }
                      catch(Exception err){}
                    
                  }
                  break;
                default:
                  while(iter.hasNext())
                  {
                    chl = (Channel)iter.next();
                    if((chl.getLogicalChannelNumber() == para0) || (chl.getLogicalChannelNumber() == 255))
                      try
                      {
                        agent.device.refreshEIObjectData(chl);
                      }
                      catch(Exception err){}
                    
                  }
                  break;
                }
                agent.handler.notifyCall(i, code, objectID, para0, para1, 0, 0, flag);
              }
            break;
		case 2: // LV
		{
			Iterator iter = bufs.iterator();
			while(iter.hasNext())
			{
				boolean bool1 = false;
				boolean bool2 = false;
				byte[] buf = (byte[])iter.next();
				// This code uses a 4-byte volume ID at offset 46 and an init-done byte at offset
				// 50, unlike the one-byte pairs read by most other codes.
				para0 = Tool.getInt(buf, 46, 4);//LVID
				para1 = Tool.getInt(buf, 50, 1);//LV initDone
				// When init-done is 1, channels, disks and logical drives are reloaded; otherwise
				// logical volumes are reloaded as well.
				if((para1==1)&&(!bool2))
				{
					bool2 = true;
					try
					{
						agent.device.initAllChannels();
						agent.device.initAllDisks();
						agent.device.initAllLogicalDrives();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					if(!bool1)
					{
						bool1 = true;
						try
						{
							agent.device.initAllChannels();
							agent.device.initAllDisks();
							agent.device.initAllLogicalDrives();
							agent.device.initAllLogicalVolumes();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				try
				{
					// Media extent IDs are reloaded for every buffer, after the other objects have
					// been reloaded.
					agent.device.initAllMediaExtentId();
				}
				catch (AgentException e1) {
					e1.printStackTrace();
				}	catch (EIException e) {
					e.printStackTrace();
				}

				if (agent.handler != null)
					agent.handler.notifyCall(i, code, objectID, para0, para1, 0, 0, flag);
			}
		}
		break;
		case 3: // 检索逻辑磁盘信息 
			{
				Iterator iter = bufs.iterator();
				while(iter.hasNext())
				{
					para0 = Tool.getInt((byte[])iter.next(),46, 4);
					// The ID is looked up as a logical drive first and as a logical volume only if
					// that fails. If neither exists, only the media extent reload and the callback
					// run.
					EIObject obj = agent.device.getLDObject(para0);
					if(obj == null){
						obj = agent.device.getLogicalVolumeObject(para0);
					}
					if(obj != null)
					{
						try
						{
							agent.device.updatePartitionData(obj,para0);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					try
					{
						agent.device.initAllMediaExtentId();
					}
					catch (AgentException e1) {
						e1.printStackTrace();
					}	catch (EIException e) {
						e.printStackTrace();
					}

					if(agent.handler != null)
						agent.handler.notifyCall(i, code, objectID, para0, 0, 0, 0, flag);
				}
			}
			break;	
		case 4: // 主机LUN映射
			{
				Iterator iter = bufs.iterator();
				while(iter.hasNext())
				{
					byte[] buf = (byte[])iter.next();
					para0 = Tool.getInt(buf, 46, 1);
					para1 = Tool.getInt(buf, 47, 1);
					int lunIDForCurrentHostMapping = Tool.getInt(buf, 48, 1);
					int isHostWWNExisted = Tool.getInt(buf, 49, 1);
					// Host LUNs and WWNs are reloaded only when a handler is present, just before
					// it is called.
					if(agent.handler != null){
						try{
							agent.device.initAllHostLuns();
							agent.device.initWWNs();
						}catch(Exception e){ e.printStackTrace();}
						agent.handler.notifyCall(i, code, objectID, para0, para1, lunIDForCurrentHostMapping, isHostWWNExisted, flag);
					}
				}
			}
			break;
		case 5: 
		{
			Iterator iter = bufs.iterator();
			while(iter.hasNext())
			{
				boolean initDriveDone = false;
				byte[] buf = (byte[])iter.next();
				para0 = Tool.getInt(buf, 46, 1);
				para1 = Tool.getInt(buf, 47, 1);
				int driveState1 =  Tool.getInt(buf, 48, 1);
				int driveState2 = Tool.getInt(buf, 49, 1);
				// flag comes from the first buffer, so a flag of 35 ends the whole method on the
				// first iteration with no refresh and no callback.
				if(flag == 35) return;
				// Byte 46 is the channel and byte 47 the SCSI ID. When either is 255, channels and
				// disks are reloaded in full instead of refreshing a single disk.
				if((para0!=255&&para1!=255)||initDriveDone)
				{
					Disk disk = agent.device.getDiskObject(para0, para1);
					ArrayList tmpLD = agent.device.dataManager.getEIObjects(12);
					ArrayList tmpLV = agent.device.dataManager.getEIObjects(13);
					try
					{
						// If no disk matches, disk is null and the exception is caught below,
						// which skips the logical-drive and volume refresh. Otherwise every
						// logical drive that contains this disk is refreshed, followed by each
						// volume containing that drive.
						disk.refreshData();
						Iterator iter1 = tmpLD.iterator();
						LogicalDrive logicalDrive;
						while(iter1.hasNext())
						{
							logicalDrive = (LogicalDrive)iter1.next();
							if(logicalDrive.getDiskMember(para0, para1) != null)
							{
								logicalDrive.refreshData();
								Iterator iter2 = tmpLV.iterator();
								LogicalVolume logicalVolume;
								while(iter2.hasNext())
								{
									logicalVolume = (LogicalVolume)iter2.next();
								if(logicalVolume.getLDMember(logicalDrive.getId()) != null)
									logicalVolume.refreshData();
								}
							}
						}
					}catch (Exception e){ e.printStackTrace(); }
				}else
				{
					initDriveDone = true;
					try{
						agent.device.initAllChannels();
						agent.device.initAllDisks();
					}catch (Exception e){ e.printStackTrace(); }
				}

				if(agent.handler != null)
				{
					agent.handler.notifyCall(i, code, objectID, para0, para1, driveState1, driveState2, flag);
				}
			}
		}
		break;
		case 6:
		{	
			if(agent.handler != null){
					agent.handler.notifyCall(i, code, objectID, flag);
			}
		}
		break;
		case 7:  
		{
			Iterator iter = bufs.iterator();
			while(iter.hasNext())
			{
				boolean mappedFlag = false;
				byte[] buf = (byte[])iter.next();
				para0 = Tool.getInt(buf, 46, 1);
				para1 = Tool.getInt(buf, 47, 1);

				int targetID = Tool.getInt(buf, 48, 4);
				int lun = Tool.getInt(buf, 52, 4);
				// A second-byte value of 3 reloads channels, disks and logical drives before the
				// target ID (offset 48) and LUN (offset 52) are passed to the handler.
				if((para1 == 3)&&(!mappedFlag))
				{
					mappedFlag = true;
					try
					{
						agent.device.initAllChannels();
						agent.device.initAllDisks();
						agent.device.initAllLogicalDrives();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				if(agent.handler != null){
					agent.handler.notifyCall(i, code, objectID, para0, para1, targetID, lun, flag);
				}

			}
		}
		break;
		case 8:
		{
			Iterator iterator = bufs.iterator();
			byte[] buffer;
			while(iterator.hasNext())
			{
				buffer = (byte[])iterator.next();
				para0 = Tool.getInt(buffer, 46, 4);
				if(agent.handler != null)
					agent.handler.notifyCall(i, code, objectID, para0, 0, 0, 0, flag);
			}
		}
		break;
		case 10: // 数据服务
		{
			for(Object buf: bufs)
			{
				byte[] b = (byte[])buf;
				para0 = Tool.getInt(b, 46, 1);
				para1 = Tool.getInt(b, 47, 1);
				// Byte 46 selects the object group, byte 47 the sub-kind, and an 8-byte object ID
				// follows at offset 48.
				long id = Tool.getLong(b, 48, 8) ;
				switch (para0) {
				case 34: case 162:
					switch (para1) {
					case 1:
						SAS sas;
						if((sas = agent.device.getSASObject(id)) != null)
						{
							// The SAS object is removed from lists 20 and 33 of the data manager.
							// Nothing is re-read for this sub-kind.
							agent.device.dataManager.getEIObjects(20).remove(sas);
							agent.device.dataManager.getEIObjects(33).remove(sas);
						}
						break;
					case 33:
						try
						{
							agent.device.initAllSMS();
						}
						catch (AgentException e)
						{
							e.printStackTrace();
						} catch (EIException e) {
							e.printStackTrace();
						}
						break;
					case 34:
						try
						{
							agent.device.initAllSMSAndSMP();
							for(Iterator it = agent.device.dataManager.getEIObjects(32).iterator(); it.hasNext();)
							{
								SMP smp = (SMP)it.next();
								try
								{
									smp.refreshData();
									// After a full SMS/SMP reload, the first SMP whose create time
									// is -1 and whose source SMS uid equals id is removed.
									// Breaking right after the removal stops the loop from
									// advancing the iterator over the changed list.
									if(smp.getCreateTime() == -1 && smp.getSrcSMSUid() == id)
									{
										agent.device.dataManager.getEIObjects(32).remove(smp);
										break;
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}

						}
						catch (AgentException e)
						{
							e.printStackTrace();
						}catch (EIException e)
						{
							e.printStackTrace();
						}
						break;

					case 18:
						BAS bas = agent.device.getBASObject(id);
						try
						{
							if(bas != null)
								agent.device.refreshBATs(bas.getSASUid(), bas.getBASUid());
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
					break;

				case 33: case 161: case 170:
					switch (para1) {
					case 1:
						try
						{
							agent.device.refreshAllSASs();
							agent.device.refreahAllMediaExtents();
						}
						catch (AgentException e1)
						{
							e1.printStackTrace();
						}catch (EIException e1)
						{
							e1.printStackTrace();
						}
						break;
					case 18:
						BAS bas = agent.device.getBASObject(id);
						try
						{
							if(bas != null)
								agent.device.refreshBATs(bas.getOwnSAS().getSASUid(), bas.getBASUid());
							agent.device.initAllMediaExtentId();
						}catch (AgentException e1){
							e1.printStackTrace();
						}catch (EIException e1)
						{
							e1.printStackTrace();
						}
						break;
					case 33:
						try
						{
							agent.device.initAllSMS();
						}
						catch (AgentException e1) {
							e1.printStackTrace();
						} catch (EIException e) {
							e.printStackTrace();
						}
						break;
					case 34:
						try
						{
							agent.device.initAllSMSAndSMP();
						}
						catch (AgentException e1) {
							e1.printStackTrace();
						} catch (EIException e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
					break;

				case 18: case 20:
					switch (para1) {
					case 1:
					try
					{
						agent.device.refreshAllSASs();
						agent.device.refreahAllMediaExtents();
						agent.device.updateSAS(agent.device.getSASObject(id));
					}catch (AgentException e1){
						e1.printStackTrace();
					}catch (EIException e1){
						e1.printStackTrace();
					}
					break;
			case 33:
					try
			{
						agent.device.initAllSMS();
						if(agent.device.getSMSObject(id) != null)
				{
					SMS sms = agent.device.getSMSObject(id);
					agent.device.updateSMS(sms);
				}
					}catch (AgentException e1){
						e1.printStackTrace();
					} catch (EIException e) {
						e.printStackTrace();
					}
					break;

					case 34:
						try
			{
							// The loop body ends with a break, so it acts as an if: SASs are
							// loaded once, only when list 20 is empty.
							for(ArrayList tmpSas = agent.device.dataManager.getEIObjects(20); tmpSas.size() == 0;)
				{
								agent.device.initAllSASs();
								break;
							}
							agent.device.initAllSMSAndSMP();
							if(agent.device.getSMPObject(id) != null)
					agent.device.updateSMP(agent.device.getSMPObject(id));
					} catch (AgentException e1){
							e1.printStackTrace();
					} catch (EIException e) {
							e.printStackTrace();
					}
						break;

					case 17:
						try
		{
							agent.device.refreshAllBASs();
							agent.device.updateBAS(agent.device.getBASObject(id));
						}catch (AgentException e1){
							e1.printStackTrace();
						}catch (EIException e1){
							e1.printStackTrace();
						}
						break;

					case 18:
						try
		{
							agent.device.refreshAllBATs();
							if(agent.device.getBATObject(id) != null)
						agent.device.updateBAT(agent.device.getBATObject(id));
						}catch (AgentException e1){
							e1.printStackTrace();
						}catch (EIException e1){
							e1.printStackTrace();
						}
						break;

					default:
						break;
					}
					break;

				case 37:
					switch (para1) {
					case 33:
					try
			{
						agent.device.initAllSMS();
						if(agent.device.getSMSObject(id) != null)
						{
							SMS sms = agent.device.getSMSObject(id);
							agent.device.updateSMS(sms);
						}
					}catch (AgentException e1){
						e1.printStackTrace();
					}catch (EIException e1){
						e1.printStackTrace();
					}
					break;

			case 34:
				  try{
					  agent.device.initAllSMSAndSMP();
					  if(agent.device.getSMPObject(id) != null)
					agent.device.updateSMP(agent.device.getSMPObject(id));
				    }catch (AgentException e1){
						e1.printStackTrace();
					}catch (EIException e1){
						e1.printStackTrace();
					  }
					  break;

					case 18:
						BAS bas = agent.device.getBASObject(id);
						try
		       {
							if(bas != null)
							agent.device.refreshBATs(bas.getSASUid(), bas.getBASUid());
						}catch (AgentException e1) {
							e1.printStackTrace();
						}catch (EIException e1){
							e1.printStackTrace();
						}
						break;
					default:
						break;
					}
			break;
					default:
				        break;
			         }
					// The callback for data-service updates is skipped unless the device supports
					// snapshots. The 8-byte id is passed in place of a fifth int parameter.
					if(agent.device.supportSnapshot && agent.handler != null)
		              agent.handler.notifyCall(i, code, objectID, para0, para1, id, 0, flag);
	      		}
		}
				break;

		case 9:
			{
				Iterator iterator = bufs.iterator();
				byte[] buffer;
				while(iterator.hasNext())
				{
					boolean bool1 = false;
					buffer = (byte[])iterator.next();
					para0 = Tool.getInt(buffer, 46, 1);
					if((para0==1)&&(!bool1))
					{
						bool1 = true;
						try
						{
							agent.device.initPeripheralDevice();
						}
						catch(Exception e) { e.printStackTrace(); }
					}
					if (agent.handler != null)
					{
						agent.handler.notifyCall(i, code, objectID, para0, 0, 0, 0, flag);
					}
				}
			}
			break;
		case 11:
			{
				Iterator iter = bufs.iterator();
				while(iter.hasNext())
				{
					boolean ctrlPeriStateExist = false;
					byte[] buf = (byte[])iter.next();
					para0 = Tool.getInt(buf, 46, 1);
					para1 = Tool.getInt(buf, 47, 1);
					// Only the pair (3, 0) resets statistics; the reset is also sent with the
					// extra byte 2 when redundancy is enabled. No handler callback is made for
					// this code.
					if((para0==3)&&(para1==0)&&(!ctrlPeriStateExist))
					{
						ctrlPeriStateExist = true;
						try{
							agent.device.setResetStatistics(0, 194);
							if(agent.device.isRedundantEnabled())
								agent.device.setResetStatistics(0, 194, (byte)2);
						}catch(Exception e) { e.printStackTrace(); }
					}
					if (agent.handler != null){}
				}
			}
			break;
		default:
			break;
	  // Placed after default, but a switch still jumps straight here for code 14. Only the first
	  // buffer of the batch is read.
	  case 14:
		  para0 = Tool.getInt(notify, 46, 1);
		  para1 = Tool.getInt(notify, 47, 1);
		  int valueUID = Tool.getIntInBig(notify, 48, 4);
		  int valueDID = Tool.getIntInBig(notify, 52, 4);
		  
		  if(para0==3)
		  {
			  try {
				  agent.device.initAllMediaExtentId();
				  agent.device.initRemoteMediaExtents();
				  agent.device.initAllSASs();
				  agent.device.initAllSMSAndSMP();
			 }catch(AgentException e){
				  e.printStackTrace();
			 }catch(EIException e)
            {
			  e.printStackTrace();
            }
		  }
		  
		  // The value at offset 52 is passed before the value at offset 48 in this callback.
		  if(agent.device.supportSnapshot && agent.handler != null)
	      agent.handler.notifyCall(i, code, objectID, para0, para1, valueDID, valueUID, flag);
		  
		  break;
      case 15:
       try {
		  // A full reload with no handler callback. addToNotifyBuf clears the queue when it
		  // receives a message with this type byte.
		  agent.device.initAllData();
       }catch(AgentException e){
		  e.printStackTrace();
		}catch(EIException e2){
		  e2.printStackTrace();
		}
		break;
		}
	}

	/**
	 * Finds the SAFTE unit with the given descriptor, then the device with the given descriptor in
	 * that unit's list. It stops after the first device whose status read succeeds; a failed read
	 * is ignored and the search continues.
	 */
	public void updateGeneralTargetStatus(int unitDescriptor, int deviceDescriptor)
    {
      for(Map.Entry kv : (Set<Map.Entry>) agent.device.SAFTEDevices.entrySet())
      {
        if(((SAFTEUnit)kv.getKey()).descriptor == unitDescriptor)
        {
          CopyOnWriteArrayList list = (CopyOnWriteArrayList)kv.getValue();
          if(list != null)
            for(Object d: list)
            {
				SAFTEDevice device = (SAFTEDevice)d;
              if(device.descriptor == deviceDescriptor)
                try
                {
					agent.device.getDeviceStatus(device);
					return;
                }
                catch(Exception e){ }
            }
        }
      }
    }

	/**
	 * Reload order is controller pages, channels, peripheral device, SAFTE devices, disks, logical
	 * drives, then volumes. The first exception skips every later step.
	 */
	public void initAllData(){
      try{
		  agent.device.initControllerPagesData();
		  agent.device.initAllChannels();
		  agent.device.initPeripheralDevice();
		  agent.device.initAllSAFTEDevices();
		  agent.device.initAllDisks();
		  agent.device.initAllLogicalDrives();
		  agent.device.initAllLogicalVolumes();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	/**
	 * 刷新控制器页面及外设状态
	 */
	private void pageUpdate()
	{
		  // An exception from one page skips the later refreshes, including the peripheral status.
		  try{
		 agent.device.getPage51().refreshData();
		 agent.device.getPage52().refreshData();
		 agent.device.getPeripheralDeviceStatus().refreshData();
		  }catch(Exception e){
				e.printStackTrace();
		  }
	}
	
	/**
	 * 增加通知信息对象
	 */
	public void addToNotifyBuf(byte[] buf)
	{
		//类型为15的通知会先清空缓冲中已有的通知
		if(buf[44] == 15 && notifyBuf.size() > 0)
			notifyBuf.clear();
		// Byte 44 is tested whatever the message id in bytes 4–5 is. New messages go to the tail,
		// so run handles them after those already queued.
		notifyBuf.add(buf);
	}
	
	/**
	 * 对通知信息分析
	 */
	public void handleNotify(byte[] notify) 
	{
		//对notify类别分析
		int id = Tool.getInt(notify, 4, 2);
		// Stays 0; the case 61 and case 113 callbacks always pass 0 as their last value.
		int para = 0;
		switch (id) {
		case 52:
			long curIndex = -1L;
			// Events are pulled only while someone observes the event buffer; otherwise the
			// message is dropped.
			if(evtObservable.countObservers() > 0)
			{
				int pointer = 40;
				if(agent.clientType != 7)
				{
					boolean isFind = false;
					// Starting at offset 40, the message holds 8-byte entries of a 4-byte device
					// ID and a 4-byte index. For example, if the entry at 48 holds this device's
					// ID, the index is read from offset 52. With no match the index stays -1, and
					// pulling still asks the agent for the primary index.
					for(; pointer < notify.length && !isFind; pointer += 8)
					{
						if(Tool.getInt(notify, pointer, 4) == agent.device.deviceID)
						{
							isFind = true;
							curIndex = Tool.getLong(notify, pointer + 4, 4);
						}
					}

					if(!isFind)
						curIndex = -1L;
				} else
				{
					// For client type 7 there is no device list; the index is always read from
					// offset 44.
					curIndex = Tool.getLong(notify, pointer + 4, 4);
				}
				pulling(curIndex);
			}
			break;
		case 59: 
			// The agent's lock flag is cleared before the handler is told about the change.
			agent.HASLOCK = false;
			if(agent.proMaj >= 4)
			{
				Tool.printDebugMsg("lockholderchange " + notify[44]);
				// From protocol major version 4 on, byte 44 gives the length of the value read
				// from offset 48. Before that, a fixed 4-byte value at offset 44 is passed.
				agent.handler.notifyCall(id, 0, Tool.getInt(notify, 40, 4), Tool.getInt(notify, 48, notify[44]));
			} else
			{
				agent.handler.notifyCall(id, 0, Tool.getInt(notify, 40, 4), Tool.getInt(notify, 44, 4));
			}
			break;
		case 61: 
			// Only sub-code 6 in byte 40 is passed on; other sub-codes are dropped.
			switch(Tool.getInt(notify, 40, 1))
			{
			case 6: 
				agent.handler.notifyCall(id, 0, 0, para);
				break;
			}
			break;
		case 113: 
			if(agent.handler != null)
				agent.handler.notifyCall(id, 0, 0, para);
			break;
		case 350: 
			// Codes 350 and 362 pass the 4-byte value at offset 40. Unlike code 113, there is no
			// null check on the handler.
			agent.handler.notifyCall(id, 0, Tool.getInt(notify, 40, 4), 0);
			break;
		case 362: 
			agent.handler.notifyCall(id, 0, Tool.getInt(notify, 40, 4), 0);
			break;
		}
	}

	/**
	 * Maps a (page, subpage) pair to one cached controller page, for example (5, 2) to page 52.
	 * Pairs not listed refresh nothing, and refresh errors are printed rather than thrown.
	 */
	void refreshPageData(int page, int subpage){
		try{
		 if(page == 0 && subpage == 0)
			  agent.device.getPage00().refreshData();
            else if(page == 1 && subpage == 8)
			  agent.device.getPage18().refreshData();
            else if(page == 1 && subpage == 9)
			  agent.device.getPage19().refreshData();
            else if(page == 2 && subpage == 1)
			  agent.device.getPage21().refreshData();
            else if(page == 2 && subpage == 4)
			  agent.device.getPage24().refreshData();
            else if(page == 3 && subpage == 1)
			  agent.device.getPage31().refreshData();
            else if(page == 4 && subpage == 1)
			  agent.device.getPage41().refreshData();
            else if(page == 5 && subpage == 1)
			  agent.device.getPage51().refreshData();
            else if(page == 5 && subpage == 2)
			  agent.device.getPage52().refreshData();
            else if(page == 6 && subpage == 1)
			  agent.device.getPage61().refreshData();
            else if(page == 6 && subpage == 2)
			  agent.device.getPage62().refreshData();
            else if(page == 6 && subpage == 9)
			  agent.device.getPage69().refreshData();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

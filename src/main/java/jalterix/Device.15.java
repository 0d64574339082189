package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.SafteFruId;
import jalterix.dataService.SAS;
import jalterix.message.CreateEICmd;
import jalterix.message.CreateGeneralTargetCmd;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import tool.Tool;

/**
 * Wraps one controller and sends commands through agent under deviceID. SAFTEDevices maps each
 * SAFTEUnit to a CopyOnWriteArrayList of its SAFTEDevice objects, filled by initAllSAFTEDevices.
 */
public class Device implements Cloneable
{
	/**
	 * Starts true and is only ever cleared here, when a typeCode 11 (0x0b) device fails its FRU-ID
	 * read.
	 */
	public boolean supportFruId = true;
	public ConcurrentHashMap SAFTEDevices = new ConcurrentHashMap(new HashMap());
	public int type;
	public DataManager dataManager = new DataManager(); 
	Agent agent;
    CreateEICmd cmd;
    CreateGeneralTargetCmd tcmd;
    public int deviceID;
    
    
 	public void setChannelScsiIdInMap(Channel channelIn,byte[] scsiIdIn)throws AgentException,EIException
	{
	 	int i = 0;
	 	byte[] SchannelModeSID = null;
	 	byte[] rspData = new byte[8];
	 	
	 	if( (channelIn.getChannelMode() & 0x01) == 0 )
	 	{
	 		if(scsiIdIn.length==2)
	 		{
	 			SchannelModeSID = new byte[24];
	 			
	 		 	Tool.setValue(SchannelModeSID,5,0,4);
	 			Tool.setValue(SchannelModeSID,0,4,4);
	 			Tool.setValue(SchannelModeSID,scsiIdIn[1],8,4);
	 			i = 12;
	 		}
	 		else
	 			SchannelModeSID = new byte[12];
	 		
	 		Tool.setValue(SchannelModeSID,4,i,4);
	 		Tool.setValue(SchannelModeSID,0,i+4,4);
	 		Tool.setValue(SchannelModeSID,scsiIdIn[0],i+8,4);
	 	}
	 	else
	 	{
	 		SchannelModeSID = new byte[12];
	 		Tool.setValue(SchannelModeSID,4,0,4);
	 		Tool.setValue(SchannelModeSID,0,4,4);
	 		Tool.setValue(SchannelModeSID,scsiIdIn,8,scsiIdIn.length);
	 		// This branch runs only when bit 0 of the mode is set, so i is always 2 here.
	 		i = (channelIn.getChannelMode()&0x01) + 1;
	 		agent.ndPassThrough(cmd.setChannelData(channelIn.getLogicalChannelNumber(),i,1,1,SchannelModeSID),rspData,deviceID);
			chkStatus(rspData);
	 	}
	}    
     
    public synchronized void addWwn(String wwn,String devName) throws AgentException,EIException
	{
		byte[] wwnByte = new byte[8];
		
		// 64Bit WWN string
		for (int i = 7; i >= 0; i -- )
		{
			wwnByte[7-i] = (byte)Integer.parseInt( wwn.substring ( 2 * i, 2 * (i+1) ), 16 );
		}
		
		// device name is sent in 8-character pieces
		int len = (int)Math.floor( devName.length() / 8 );
		
		if ((devName.length() % 8) != 0)
		{
			len ++;
		}
		
		byte[] data = new byte[(len+1) * 12];
		byte [] rspData=new byte[8];
		
		Tool.setValue(data,8,0,1);
		Tool.setValue(data,0,1,1);
		Tool.setValue(data,255,2,1);
		Tool.setValue(data,0,3,1);
		Tool.setValue(data,wwnByte,4,8);
		
		for( int i = 1; i<= len; i++)
		{ 
			// The last name record carries marker 1 and every earlier one carries 9, each followed
			// by up to 8 name bytes at offset 4.
			if( i==len )
					{
					Tool.setValue(data,1,12*i,1);
					}
			else
			{
			   Tool.setValue(data,9,12*i,1);
			}
			Tool.setValue(data,0,12*i+1,3);
			
			int start = (i-1)*8;
			int end =start+8;
			
			if(devName.length()<=end)
			   end = devName.length();
			
			Tool.setValue(data,devName.substring(start,end).getBytes(),12*i+4,end-start);
		}
		
		agent.ndPassThrough(cmd.addWwn(len+1,data),rspData,deviceID);
		chkStatus(rspData);
		
	}
     
    public synchronized void deleteWwn(int wwnIndex) throws AgentException,EIException
	{
		byte[] rspData=new byte[8];
		
		agent.ndPassThrough(cmd.deleteWwn(wwnIndex),rspData,deviceID);
		chkStatus(rspData);
	}
     
    
     
    public synchronized void scanScsiDevice(int channel,int scsiId,int lunId,int scanOption,int procIden)
		throws AgentException,EIException
	{
	 	byte [] rspData=new byte[8];
		
		agent.ndPassThrough(cmd.identifyScsiDevice(channel,scsiId,lunId,scanOption,procIden),rspData,deviceID);
		chkStatus(rspData);
	}
    
    public synchronized void scanScsiDevice(int channel,int scsiId,int lunId,int scanOption)
		throws AgentException,EIException
	{
	 	byte [] rspData=new byte[8];
		
		agent.ndPassThrough(cmd.scanScsiDevice(channel,scsiId,lunId,scanOption),rspData,deviceID);
		chkStatus(rspData);
	}
         
    public synchronized void addClearScsiDevice(int channel,int scsiId,int lunId,int clrOption,int scanOption)
		throws AgentException,EIException
	{
	 	byte [] rspData=new byte[8];
		
		agent.ndPassThrough(cmd.addClearScsiDevice(channel,scsiId,lunId,clrOption,scanOption),rspData,deviceID);
		chkStatus(rspData);
	}
    
    public synchronized void lowLevelFormatDrive(int channel,int scsiId,int lunId,int driveOption,int formatOption)
		throws AgentException,EIException
	{
	 	byte [] rspData=new byte[8];
		
		agent.ndPassThrough(cmd.lowLevelFormatDrive(channel,scsiId,lunId,driveOption,formatOption),rspData,deviceID);
		chkStatus(rspData);
	}
    
    public synchronized int[] getFormatReadWriteStatus(int channel,int scsiId,int lunId,int driveOption,int readOption)
    	throws AgentException,EIException
	{
    	byte [] rspData=new byte[16];
    	int[] status=new int [2];
    	
		agent.ndPassThrough(cmd.getFormatReadWriteTestStatus(channel,scsiId,lunId,driveOption,readOption),rspData,deviceID);
		chkStatus(rspData);
		
		// The first value is the 2-byte word at offset 6 and the second is the byte at offset 8.
		status[0]= Tool.getInt(rspData,6,2);
		status[1]=Tool.getInt(rspData,8,1);
		
		return status;
	}
    
    public synchronized void readWriteTestDrive(int channel,int scsiId,int lunId,int driveOption,int readOption,int noSectors)
		throws AgentException,EIException
	{
	 	byte [] rspData=new byte[8];
		
		agent.ndPassThrough(cmd.readWriteTestDrive(channel,scsiId,lunId,driveOption,readOption,noSectors),rspData,deviceID);
		chkStatus(rspData);
	}
       
    public synchronized void driveFormatReadWriteOp(int channel,int scsiId,int lunId,int driveOption,int formatOption)
    	throws AgentException,EIException
	{
    	byte [] rspData=new byte[16];
    	
		agent.ndPassThrough(cmd.getFormatReadWriteTestStatus(channel,scsiId,lunId,driveOption,formatOption),rspData,deviceID);
		chkStatus(rspData);
	}
    
    
     public synchronized int[] getFormatReadWriteProgress(int channel,int scsiId,int lunId,int driveOption,int procIden)
    	throws AgentException,EIException
	{
    	byte [] rspData=new byte[16];
    	int[] progress=new int [2];
    	
		agent.ndPassThrough(cmd.getFormatReadWriteTestStatus(channel,scsiId,lunId,driveOption,procIden),rspData,deviceID);
		
		// When the word at offset 6 is not 1, chkStatus is skipped and -1, -1 is returned instead
		// of an exception.
		if( Tool.getInt(rspData,6,2)!=1)
		{
			progress[0]=-1;
			progress[1]=-1;
		}
		else
		{
			chkStatus(rspData);
		    // Only the low 12 bits of the progress word are kept.
		    progress[0]= Tool.getInt(rspData,14,2)&0x0FFF;
		    progress[1]=Tool.getInt(rspData,9,1);
		}
		
		return progress;
	}
     
    public synchronized void readEvent(int eventType,int startIndex,int noEvent) throws AgentException,EIException
	{
		byte [] rspData=new byte [256];
		
		agent.ndPassThrough(cmd.readEvent(eventType,startIndex,noEvent),rspData,deviceID);
		chkStatus(rspData);
	}
    
   
    public synchronized int getServiceStatus() throws AgentException,EIException
	{
		byte []rspData=new byte [8];
		
		// Argument 0 reads the service status and argument 1 sets it; the status is the 2-byte
		// value at offset 6.
		agent.ndPassThrough(cmd.miscGetService(0),rspData,deviceID);
		chkStatus(rspData);
		int servicedevice=Tool.getInt(rspData,6,2);
		return servicedevice;
	}
     
    public synchronized void setServiceStatus() throws AgentException,EIException
	{
		byte []rspData=new byte [8];
		
		agent.ndPassThrough(cmd.miscGetService(1),rspData,deviceID);
		chkStatus(rspData);
	}
    
    
    /**
     * Rebuilds SAFTEDevices itself, without pausing between devices.
     */
    public void initAllSAFTEDevices() throws AgentException,EIException
    {
    	initAllSAFTEDevices(SAFTEDevices);
    }
    
    public synchronized void initAllSAFTEDevices(ConcurrentHashMap saftes) throws AgentException,EIException
    {
    	initAllSAFTEDevices(saftes,false);
    }
    
    public synchronized void initAllSAFTEDevices(ConcurrentHashMap saftes,boolean wait) throws AgentException,EIException
    {
    	int[] unitDescriptors;
    	int[] deviceDescriptors;
    	SAFTEUnit unit;
    	SAFTEDevice[] devs;
    	byte [][] cmdData;
    	byte [][] data;
    	int i2cIndex = 0;
    	int sesIndex = 0;
    	CopyOnWriteArrayList safteDevices;
    	boolean foundRaid = false;
    	
    	// The map is emptied before probing, so on an exception part way through it holds only the
    	// units read so far.
    	saftes.clear();//initial saftes map
    	// The batch path sends one batch each for unit configurations, device configurations,
    	// device statuses and FRU-IDs. The other path sends one command per unit and per device.
    	if (isSupportBatchEICmd())
    	{
	    	if( (getTargetCapabilities(0)&0x01)==1)//Logic Unit Supported.
	    	{
	    		unitDescriptors = getLogicalUnitDescriptor();
	    		if(unitDescriptors!=null)
	    		{
	    			cmdData = new byte[unitDescriptors.length][];
	    			
	    			for(int i=0;i<cmdData.length;i++)
	    				cmdData[i]=cmd.getControllerConfig(1,1,tcmd.getLogicalUnitConfiguration(type,unitDescriptors[i]));
	    			
	    			data = executeBatchEICmd(cmdData);
	    			for(int i=0;i<data.length;i++)
	    			{
	    				unit = new SAFTEUnit(this,Tool.shiftByte(data[i],12),unitDescriptors[i]);
	    				
	    				if(unit.typeCode==3)// I2C Controller
	    				{
	    					unit.I2CIndex = i2cIndex;
	    					i2cIndex++;
	    				}
	    				else if(unit.typeCode==4)// SES
	    				{
	    					foundRaid = false;
	    					// A unit counts as RAID-side when a channel with the same physical
	    					// number is SATA, SAS or PATA.
	    					ArrayList channelObjects = dataManager.getEIObjects(10);
	    					for(int j=0;channelObjects!=null && j<channelObjects.size();j++)
	    					{
	    						Channel oneC = (Channel)channelObjects.get(j);
	    						if(oneC.getPhysicalChannelNumber() == unit.channelNum)
	    						{
	    							int mode = oneC.getChannelType();
					        		if(mode==Channel.SATA || mode==Channel.SAS || mode==Channel.PATA)//SATA SAS PATA
	    							{
	    								foundRaid = true;
	    								break;
	    							}
	    						}
	    					}
	    					
	    					unit.SESIndex = sesIndex;
	    					
	    					if (foundRaid)
	    					{
		    					if (sesIndex>0)
		    					{
		    						unit.SESIndex = 0;
		    						Iterator itor = saftes.keySet().iterator();
		    						while (itor.hasNext()) {
		    							SAFTEUnit tmpUnit = (SAFTEUnit)itor.next();
		    							if (tmpUnit.typeCode==4)
		    							{
		    								tmpUnit.SESIndex++;
		    							}
									}
		    					}
	    					}
	    					else
	    					{
	    						unit.SESIndex = sesIndex;
	    					}
	    					sesIndex++;
	    				}	
	    				
	    				// get all device configurations
	    				if(unit.typeCode<=4)
	    				{
	    					deviceDescriptors = getDeviceDescriptor(unitDescriptors[i]);
							if(deviceDescriptors!=null)
			        		{
								cmdData = new byte[deviceDescriptors.length][];
				    			
				    			for(int j=0;j<cmdData.length;j++)
				    				cmdData[j]=cmd.getControllerConfig(1, 1,tcmd.getDeviceConfiguration(type, deviceDescriptors[j]));
				    			
				    			data = executeBatchEICmd(cmdData);
				    			devs=new SAFTEDevice[data.length];
				    			
				    			cmdData = new byte[data.length][];
			        			for(int j=0;j<data.length;j++)
			        			{
			        				devs[j] = new SAFTEDevice(this,Tool.shiftByte(data[j],12),deviceDescriptors[j],unit).getDevice();
			        				cmdData[j]=cmd.getControllerConfig(1, 1,tcmd.getDeviceStatus(devs[j].descriptor,devs[j].dataFormatRevMaj,devs[j].dataFormatRevMin));
			        			}
			        			
			        			// Get All Device Status And Parse
			        			data = executeBatchEICmd(cmdData);
			        			for(int k=0;k<data.length;k++)
			        				devs[k].parseStatus(Tool.shiftByte(data[k],12));
			        			
			        			data = null;
			        			
			        			// Get All Device FRUID
			        			getDeviceConfigurationFruId_batch(devs);
			        			
			        			// Add To Map
			        			for(int j=0;j<devs.length;j++)
			        			{
			        				try
			        				{
			        					// The device list for a unit is created the first time one
			        					// of its devices is added.
			        					if( (safteDevices=(CopyOnWriteArrayList)saftes.get(unit) )==null)
			        					{
			        						safteDevices=new CopyOnWriteArrayList();
			        						saftes.put(unit,safteDevices);
			        					}
			        				
			        					safteDevices.add(devs[j]);
			        				}
			        				catch(Exception e)
			        				{
			        					e.printStackTrace();
			        				}finally{safteDevices=null;}
			        				
			        				// The pause happens while the monitor is held, so with wait
			        				// set each device adds 25 ms during which no other
			        				// synchronized call on this Device can run.
			        				if (wait)
				        			{
				        				try {Thread.sleep(25);} catch (Exception e) {}
				        			}
			        			}
			        		}
	    				}
	    			}
	    		}
	    	}
    	}
    	else
    	{
	    	if( (getTargetCapabilities(0)&0x01)==1)//Logic Unit Supported.
	    	{
	    		unitDescriptors = getLogicalUnitDescriptor();
	    		if(unitDescriptors!=null)
	    		{
	    			for(int i=0;i<unitDescriptors.length;i++)
	    			{
	    				byte[] unitInfo = new byte[512];
	    				
	    				getLogicalUnitConfiguration(unitDescriptors[i],unitInfo);
	    				unit = new SAFTEUnit(this,unitInfo,unitDescriptors[i]);
	    				
	    				if(unit.typeCode==3)// I2C Controller
	    				{
	    					unit.I2CIndex = i2cIndex;
	    					i2cIndex++;
	    				}
	    				else if(unit.typeCode==4)// SES
	    				{
	    					foundRaid = false;
	    					ArrayList channelObjects = dataManager.getEIObjects(10);
	    					for(int j=0;channelObjects!=null && j<channelObjects.size();j++)
	    					{
	    						Channel oneC = (Channel)channelObjects.get(j);
	    						if(oneC.getPhysicalChannelNumber() == unit.channelNum)
	    						{
	    							int mode = oneC.getChannelType();
					        		if(mode==Channel.SATA || mode==Channel.SAS || mode==Channel.PATA)//SATA SAS PATA
	    							{
	    								foundRaid = true;
	    								break;
	    							}
	    						}
	    					}
	    					
	    					unit.SESIndex = sesIndex;
	    					
	    					if (foundRaid)
	    					{
		    					if (sesIndex>0)
		    					{
		    						unit.SESIndex = 0;
		    						Iterator itor = saftes.keySet().iterator();
		    						while (itor.hasNext()) {
		    							SAFTEUnit tmpUnit = (SAFTEUnit)itor.next();
		    							if (tmpUnit.typeCode==4)
		    							{
		    								tmpUnit.SESIndex++;
		    							}
									}
		    					}
	    					}
	    					else
	    					{
	    						unit.SESIndex = sesIndex;
	    					}
	    					sesIndex++;
	    				}	
	    				
	    				// get all device configurations
	    				if(unit.typeCode<=4)
	    				{
	    					deviceDescriptors = getDeviceDescriptor(unitDescriptors[i]);
							if(deviceDescriptors!=null)
			        		{
			        			for(int j=0;j<deviceDescriptors.length;j++)
			        			{
			        				byte[] devInfo = new byte[512];
			        				
			        				getDeviceConfiguration(deviceDescriptors[j],devInfo);
			        				SAFTEDevice sd = new SAFTEDevice(this,devInfo,deviceDescriptors[j],unit).getDevice();
			        				getDeviceStatus(sd);
			        				
			        					        				
			        				// In the per-command path, a typeCode 0x0b device whose FRU-ID
			        				// read fails clears supportFruId; failures for other types are
			        				// ignored and the device is still added.
			        				if(sd.typeCode == 0x0b) {
			        					try {
											getDeviceConfigurationFruId(sd, 0x22);
										} catch (EIException e) {
											supportFruId = false;
										}
									}
			        				else {
			        					try {
											getDeviceConfigurationFruId(sd, 0x32);
										} catch (EIException e) {
											
										}
									}
			        				
			        				
			        				try
			        				{
			        					if( (safteDevices=(CopyOnWriteArrayList)saftes.get(unit) )==null)
			        					{
			        						safteDevices=new CopyOnWriteArrayList();
			        						saftes.put(unit,safteDevices);
			        					}
			        				
			        					safteDevices.add(sd);
			        				}
			        				catch(Exception e)
			        				{
			        					e.printStackTrace();
			        				}finally{safteDevices=null;}
			        				
			        				if (wait)
				        			{
				        				try {Thread.sleep(25);} catch (Exception e) {}
				        			}
			        			}
			        		}
	    				}
	    			}
	    		}
	    	}
    	}
    }
    
    
    public synchronized int getTargetCapabilities(int page) throws AgentException,EIException
	{
		byte[] rspcode=new byte[12+32];
		
		getControllerConfiguration(1,1,tcmd.getTargetConfiguration(page),rspcode);
		// logical unit support field
		int i=12+12+8;
		return Tool.getInt(rspcode,i,2);
	}
    
    public synchronized int[] getLogicalUnitDescriptor() throws AgentException,EIException
	{
		int[] descriptor=null;
		int distinguish=1;
		int descType=0;
		byte[] rspcode=new byte[12+256];
		getControllerConfiguration(1,1,tcmd.getLogicalUnitDescriptor(distinguish,descType),rspcode);
		// number of logical unit descriptors
		int i=10+12+8;
		int len=Tool.getInt(rspcode,i,2);
		
		descriptor=new int[len];
		for(int j=0;j<len;j++)
		{
			i=12+12+8*j+8;
			descriptor[j]=Tool.getInt(rspcode,i,4);
		}
		
		return descriptor;
	}
    
    
    public synchronized int[] getDeviceDescriptor(int LUD) throws AgentException,EIException
	{
		int[] descriptor=null;
		int distinguish=1;
		byte[] rspcode=new byte[12+512];
		getControllerConfiguration(1,1,tcmd.getDeviceDescriptor(distinguish,LUD),rspcode);
		// number of device descriptors
		int i=14+12+8;
		int len=Tool.getInt(rspcode,i,2);
		
		descriptor=new int[len];
		for(int j=0;j<len;j++)
		{
			i=16+12+8*j+8;
			descriptor[j]=Tool.getInt(rspcode,i,4);
		}
		
		return descriptor;
	}
    
    public synchronized void getGeneralUpdateSeqNum(byte[] info) throws AgentException,EIException
    {
    	// The request buffer adds the 12-byte response header to the caller's size, and info
    	// receives the bytes after that header.
    	byte[] rspcode = new byte[info.length+12];
    	
    	getControllerConfiguration(1,1,tcmd.getGeneralUpdateSeqNum(),rspcode);
    	System.arraycopy(rspcode, 12, info, 0, info.length);
    	rspcode = null;
    }
    
    public synchronized void getLogicalUnitConfiguration(int LUD,byte[] info) throws AgentException,EIException
	{
		byte[] rspcode=new byte[info.length+12];
		
		getControllerConfiguration(1,1,tcmd.getLogicalUnitConfiguration(type,LUD),rspcode);
		System.arraycopy(rspcode, 12, info, 0, info.length);
	}
    
    
    public synchronized void getDeviceConfiguration(int dd,byte[] info) throws AgentException,EIException
	{
		byte[] rspcode=new byte[info.length+12];
		
		getControllerConfiguration(1,1,tcmd.getDeviceConfiguration(type,dd),rspcode);
		System.arraycopy(rspcode, 12, info, 0, info.length);
	}
    
    public synchronized byte[] getDevicePlaneID(int dd) throws AgentException,EIException
	{
    	byte [] rspData = new byte[12+20+128];
    	int offset = 0;
    	int seqNum = 0;
    	int totalLen = 0;
    	int length = 0;
    	int maxDataLen = 256;
		
    	getControllerConfiguration(1,1,tcmd.getDeviceConfigurationOEM(0x22, dd,offset,seqNum),rspData);
    	
    	// The first request uses offset 0 to fetch the FRU-ID length. A nonzero status at bytes
    	// 16-17 aborts with EIException.
    	if(Tool.getInt(rspData, 16, 2)!=0)
    		throw new EIException(1,"General Targent Get FRU-ID Length Cmd Error");
    	
    	seqNum = 0;
    	byte [] lenRspData = Tool.shiftByte(rspData, 12+8);
    	
    	totalLen = Tool.getInt(lenRspData, 4, 4);
    	length = Tool.getInt(lenRspData, 8, 4);
    	
    	offset = 0;
    	int leaveLen = length;
    	byte [] fruid = new byte[128];
    	byte [] tmpRspData;
    	int realDataLen=0;
    	int tmpint;
    	
    	// A reported length of 0 skips the data request and returns an empty array.
    	if (length != 0)
		{
			// A single read is made, capped at maxDataLen bytes.
			if (leaveLen < maxDataLen)
			{
				tmpint = leaveLen;
			}
			else
			{
				tmpint = maxDataLen;
			}
			getControllerConfiguration(1,1,tcmd.getDeviceConfigurationOEM(0x22, dd,tmpint,offset),rspData);
			if (Tool.getInt(rspData, 16, 2)!=0)
			{
				throw new EIException(1,"General Targent Get FRU-ID Data Cmd Error");
			}
			
			tmpRspData = Tool.shiftByte(rspData, 12+8);
			realDataLen = Tool.getInt(tmpRspData, 12, 4);
			Tool.setValue(fruid, Tool.shiftByte(tmpRspData, 20),0,realDataLen);
		}
    	
    	return Tool.getByte(fruid, 0,realDataLen);
	}
    
    
    /**
     * Both total lengths and offsets are kept per device, in the order of the device array.
     */
    public synchronized void getDeviceConfigurationFruId_batch (SAFTEDevice[] device) throws AgentException, EIException
    {
    	byte[][] batchData,rspData;
    	int[] totalLen = new int[device.length];
    	int maxDataLen = 512,splitLen;
    	int offset[] = new int[device.length];
    	int i,j;
    	boolean readFinish = false;
    	byte [] tmpRspData;
    	
    	batchData = new byte[device.length][];
    	splitLen = 0;
		for (i = 0;i < batchData.length;i++)
		{
			int type;
			if (device[i].typeCode == 11)
			{
				type = 0x22;
			}
			else
			{
				type = 0x32;
			}
			
			// Cmd Generate
			batchData[i] = cmd.getControllerConfig(1,1,
				tcmd.getDeviceConfigurationFruId(type, device[i].descriptor,splitLen, 0));
		}
		
		rspData = executeBatchEICmd(batchData);
		
		for (i = 0;i<device.length;i++)
		{
			tmpRspData = Tool.shiftByte(rspData[i], 12);
			
			// Bytes 16-17 of the raw response hold the command status; nonzero means the device
			// does not answer this FRU-ID request.
			if(Tool.getInt(rspData[i], 16, 2)!=0)
			{
				// Device Not Support This Command.
				totalLen[i] = 0;
				if (device[i].typeCode == 11)
				{
					supportFruId = false;
				}
			}
			else
			{
				totalLen[i] = device[i].getFruIdTotalLength(tmpRspData);
								
				if(totalLen[i] > 0)
			    	readFinish = true;
			}
		}
		
		tmpRspData = null;
		rspData = null;
		splitLen = maxDataLen;
		
		// Chunked read loop. The first pass sent length 0 to learn each total; now 512-byte chunks
		// are fetched at a growing offset until no total stays positive. For example, a total of
		// 1200 reads offsets 0, 512 and 1024, then 1200-1536 = -336 ends it for that device.
		while(readFinish)
		{
			int fruCmdNum = 0;
			
			// Compute FruId Cmd Num
			for(j=0;j<totalLen.length;j++)
			{
				if(totalLen[j]>0)
					fruCmdNum++;
			}
			
			// Create Cmd Data
			batchData = new byte[fruCmdNum][];
			int[] CmdFlag = new int[fruCmdNum];
			
			for (i = 0,j = 0;i<device.length;i++)
			{
				if(totalLen[i]>0)
				{
					int type;
					
					if (device[i].typeCode == 11)
					{
						type = 0x22;
					}
					else
					{
						type = 0x32;
					}
					
					// Cmd Generate
					batchData[j] = cmd.getControllerConfig(1,1,
						tcmd.getDeviceConfigurationFruId(type, device[i].descriptor,splitLen, offset[i]));
					// The batch holds only devices with bytes left, so CmdFlag maps each batch
					// slot back to its index in device.
					CmdFlag[j] = i;
					j++;
				}
			}
			
			rspData = executeBatchEICmd(batchData);
			for(i = 0;i<rspData.length;i++)
			{
				tmpRspData = Tool.shiftByte(rspData[i], 12);
				
				if(Tool.getInt(rspData[i], 16, 2)!=0)
				{
					// Device Not Support This Command.
					totalLen[CmdFlag[i]] = 0;
					if (device[CmdFlag[i]].typeCode == 11)
					{
						supportFruId = false;
					}
				}
				else
				{
					device[CmdFlag[i]].parseFruId(tmpRspData, offset[CmdFlag[i]]);
				
					offset[CmdFlag[i]] += splitLen;
					totalLen[CmdFlag[i]] -= splitLen;
					rspData[i] = null;
				}
			}
			
			// Check for Next Loop
			readFinish = false;
			for(i=0;i<totalLen.length;i++)
			{
				if(totalLen[i]>0)
					readFinish = true;
			}
	    }
	    
	    // initial SafteFruId Object
		for (i = 0;i<device.length;i++)
		{
			int type;
			
			if (device[i].typeCode == 11)
			{
				type = 0x22;
			}
			else
			{
				type = 0x32;
			}
			
			// Only typeCode 11 devices (type 0x22) get a SafteFruId object; the 0x32 data stays in
			// the device as parsed.
			if (type == 0x22) {
				device[i].safteFruId = new SafteFruId(device[i].getFruIdByteArray(), this);
			}
		}
	}
	
}

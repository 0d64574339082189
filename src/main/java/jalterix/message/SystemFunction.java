/*
 * Exposes device maintenance operations, each delegating to one misc method of the Device given at
 * construction. Each returns that method's result and lets AgentException and EIException
 * propagate. Only the subsequent firmware record call adds logic of its own, retrying while the
 * device reports a pending status.
 */
package jalterix.message;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

public class SystemFunction {

	/**
	 * A null device passed to the constructor surfaces as a NullPointerException on the first
	 * call, since no method checks it.
	 */
	Device dev=null;
	public SystemFunction(Device dev){
		this.dev=dev;
	}
	public void MuteBeeper()throws AgentException,EIException{
		dev.miscMuteBeeper();
	}
	
	public void FlushCache(int flushOption)throws AgentException,EIException{
		dev.miscFlushCache(flushOption);
	}
	
	public int ResetShutDownEngageController(int controller)throws AgentException,EIException{
		return dev.miscResetShutdownController(controller);
	}
	
	public void RestoreFactoryDefault(int restore)throws AgentException,EIException{
		dev.miscRestoreFactoryDefault(restore);
	}
	
	public int GetControllerRawDataLength(int controller)throws AgentException,EIException{
		return dev.miscGetControllerRawDataLength(controller);
	}
	
	public byte[] GetControllerRawData(int controller)throws AgentException,EIException{
		return dev.miscGetControllerRawData(controller);
	}
	
	public int[] DownloadFirmwareBootRecordFirstRecord(int command,int size,int type)throws AgentException,EIException{
		return dev.miscDownloadFirmwareFirstRecord(command,size,type);
	}
	
	public int[] DownloadFirmwareBootRecordSubsequentRecord(byte[] dataRecord,int size,int offset)throws AgentException,EIException{
		
		// Resends the same record with the same size and offset until the device returns a result.
		// Status 355 keeps the loop going, any other AgentException status leaves it, and an
		// EIException is not caught. Each failed attempt prints its stack trace, the 355 ones
		// included.
		while(true) {
			try {
				return dev.miscDownloadFirmwareSubsequentRecord(dataRecord,size,offset);
			}catch(AgentException e) {
		        e.printStackTrace();
		        if( e.status == 355) {
		        	// request still pending: send the record again
		        }else {
		        	throw e;
		        }
			}
		}
	}
	
	public void InitDownloadCfgData(int size)throws AgentException,EIException{
		dev.miscInitDownloadCfgData(size);
	}
	
	public int[] DownloadCfgDataRecord(byte[] data,int size,int offset)throws AgentException,EIException{
		return dev.miscDownloadCfgDataRecord(data,size, offset);
	}
	
	public int InitUploadCfgData()throws AgentException,EIException{
		return dev.miscInitUploadCfgData();
	}
	
	public byte[] GetUploadCfgDataRecord(int inHandle,int cfgDataType)throws AgentException,EIException{
		byte[] rtn=null;
		rtn = dev.miscGetUploadCfgDataRecord(inHandle,cfgDataType);
		return rtn;
	}
	
	
	public int[] SaveRestoreCfgData(int go,boolean isSave,int waitTime)throws AgentException,EIException{
		int[] rtn=null;
		rtn= dev.miscSaveRestoreCfgData(go,isSave,waitTime);
		return rtn;
	}
	

}

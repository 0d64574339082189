package jalterix.data;

import jalterix.Device;

public class DriveReqSecCountStatistics extends EIObject{
	
	/**
	 * Construct a DriveReqSecCountStatistics object
	 * 
	 * @param source DriveReqSecCountStatistics data
	 * @param device the Device object
	 */
	public DriveReqSecCountStatistics(byte[] source, Device device){
		// Field layout comes from DriveReqSecCountStatistics.def through EIObject.
		super(source, EIObject.STATISTICS_DRIVE_REQUEST_SECTOR_COUNT, "DriveReqSecCountStatistics.def", device);
	}
}

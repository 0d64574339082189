package jalterix.data;

import jalterix.Device;

public class CachingStatistics extends EIObject{
	
	/**
	 * Construct a CachingStatistics object
	 * 
	 * @param source CachingStatistics data
	 * @param device the Device object
	 */
	public CachingStatistics(byte[] source, Device device){
		// Field layout comes from cachingStatistics.def through EIObject.
		super(source, EIObject.STATISTICS_CACHE, "cachingStatistics.def", device);
	}
}

/*
 * Parses an option list from a raw descriptor. The base class reads the entry count through its
 * definition file, then initValues walks the variable-length entries into three parallel arrays
 * and a map from option index to value.
 */
package jalterix.data;

import jalterix.Device;

import java.util.HashMap;

import tool.Tool;

public class AvOptimizationDescriptor extends EIObject{
	
	int numOfEntries;
	int[] listLength;
	int[] listOpIdx;
	String[] listValue;
	HashMap avOpMap = new HashMap();
	
	
	/**
	 * Construct a AvOptimizationDescriptor object
	 * 
	 * @param source AvOptimizationDescriptor data
	 * @param device the Device object
	 */
	public AvOptimizationDescriptor(byte[] source, Device device){
		super(source, EIObject.AV_OPTIMIZATION_DESCRIPTOR, "AvOptimizationDescriptor.def", device);
		this.numOfEntries = getIntValue("NumberOfEntriesInList");
		// Must run after numOfEntries is set, since it sizes all three arrays from it.
		initValues();
	}
	
	public int getOpsetMediaScanScheduletionIndex(){
		return getIntValue("OptionIndex");
	}
	
	public void initValues(){
		int tmpOffset = 4;

		listLength = new int[numOfEntries];
		listOpIdx = new int[numOfEntries];
		listValue = new String[numOfEntries];
		
		// each entry: 1-byte option index, 2-byte length, then the value bytes
		for(int i=0;i<numOfEntries;i++){
			listOpIdx[i] = Tool.getInt(source, tmpOffset, 1);
			listLength[i] = Tool.getInt(source, tmpOffset+1, 2);
			listValue[i] = new String(Tool.getByte(source, tmpOffset+1+2, listLength[i]));
			// Example: an entry at offset 4 with length 3 ends at 4+1+2+3 = 10, where the next
			// entry starts.
			tmpOffset = tmpOffset + 1 + 2 + listLength[i];
			// A repeated option index replaces the earlier map value, while the arrays keep both.
			avOpMap.put(new Integer(listOpIdx[i]), String.valueOf(listValue[i]));
		}
	}
	
	
	public String[] getValueList(){
		return listValue;
	}
	
	public int[] getOpIdx(){
		return listOpIdx;
	}
	
	public HashMap getAvOpMap(){
		return avOpMap;
	}
}

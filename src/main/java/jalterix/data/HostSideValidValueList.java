/*
 * Parses a host-side list of valid value sets from an EIObject record of type 0x18. The set width
 * and the set count are read first, and initValues needs both before it can walk the sets that
 * follow the default set. Each set is kept three ways: as an int, as hex text and as a long. The
 * long is split into three fields and stored in a map keyed from 1.
 */
package jalterix.data;

import jalterix.Device;

import java.util.HashMap;

import tool.Tool;

public class HostSideValidValueList extends EIObject{
	int Bytespervalueset;
	int numOfValue;
	int[] listValue;
	long[] cylinderValueList;
	String[] typeListValue;
	HashMap valueCountMap = new HashMap();
	public HostSideValidValueList(byte[] source, Device dev) {
		super(source, 0x18, "hostSidevalidvaluelist.def", dev);
		Bytespervalueset = getIntValue("Bytespervalueset");
		numOfValue = getIntValue("NumberofValueSetsinList");
		initValues();
	}
	/**
	 * Every array has numOfValue entries, and set i is read at the default set's offset plus (i+1)
	 * times the set width; the map keys run from 1 to numOfValue.
	 */
	public void initValues(){
		listValue=new int[numOfValue];
		typeListValue = new String[numOfValue];
		cylinderValueList = new long[numOfValue];
		// The first listed set starts one set width after the default set; its type text is read
		// from the same bytes, as the default set's is.
		int offset = getKeyValue("DefaultValueSet",0)+Bytespervalueset;
		int typeOffset = getKeyValue("DefaultValueSet",0)+Bytespervalueset;
		for(int i=0;i<numOfValue;i++){
			listValue[i]=(Tool.getInt(source,offset+i*Bytespervalueset,Bytespervalueset));
		}
		for(int i=0;i<numOfValue;i++){
			typeListValue[i]=(Tool.getHexBytesString(source, typeOffset+i*Bytespervalueset, Bytespervalueset));
		}
		for(int i=0;i<numOfValue;i++){
			String[] cylinderValue = new String[3];
			cylinderValueList[i]=(Tool.getLong(source, offset+i*Bytespervalueset, Bytespervalueset));
			cylinderValue=getCylinderValue(cylinderValueList[i]);
			valueCountMap.put(new Integer(i+1), cylinderValue);
		}

	}
	// Splits a value set into head count (bits 28 and up), bits 14-27 and bits 0-13
	private String[] getCylinderValue(long valueSet){
		int headNum;
		// Example: 0x20012345 has 2 in bits 28 and up, so the head count is 1<<9 = 512; bits 14 to
		// 27 give 4 and bits 0 to 13 give 9029. A top value of 0 or 1 gives 128 or 256, which is
		// reported as 0.
		long HN1 = ((valueSet & 0xfffffffff0000000L) >> 28) ;
		String HN = String.valueOf(HN1);
		headNum=1<<(7 + Integer.parseInt(HN));
		if(headNum<=256)
			headNum=0;

		String[] values = new String[3];
		values[0]=String.valueOf(headNum);
		values[1]=String.valueOf((valueSet & 0x000000000ffFC000) >> 14);

		values[2]=String.valueOf(valueSet & 0x0000000000003FFF);
		return values;

	}

	public int getBaseIndex() {
		return getIntValue("BaseIndex");
	}
	public int getDefaultIndex() {
		return getIntValue("DefaultIndex");
	}
	public int getBytePerValue() {
		return Bytespervalueset;
	}
	public int getNumberfValue() {
		return numOfValue;
	}
	public int getDefaultValue() {
		// Reads the default set at its key offset with the same width as the listed sets.
		return Tool.getInt(source,getKeyValue("DefaultValueSet",0),Bytespervalueset);
	}
	public String getDefaultValueString() {
		return Tool.getHexBytesString(source,getKeyValue("DefaultValueSet",0),Bytespervalueset);

	}
	public int[] getValueList(){
		return listValue;
	}
	public String[] getTypeValueList(){
		return typeListValue;
	}

	public long[] getcylinderValueList(){
		return cylinderValueList;
	}
	public HashMap getvalueCountMap(){
		return valueCountMap;
	}
}

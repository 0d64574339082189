/*
 * Reads statistics records in a packed layout. A 64-bit qualifier at byte 8 marks which 4-byte
 * units of the full layout are present, and only the present units are stored, in order, from byte
 * 0x10. The keyed readers turn a field's full-layout offset into its packed position. A field
 * whose units are absent, or that is too wide, reads as 0.
 */
package jalterix.data;

import jalterix.Device;

import tool.Tool;

public class StatisticsObj extends EIObject
{
	long qualifier;
	int dataOffset;

	public StatisticsObj(byte []src, int try_len, String defName, Device agent) {
		super(src, try_len, defName, agent);
		qualifier = Tool.getLong(source, 8, 8);
		dataOffset = 0x10;
	}
	/**
	 * Counts the qualifier bits set below unit number. For example, qualifier 0b1011 and number 3
	 * gives 2, so unit 3 is read at 0x10 + 2*4 = 0x18.
	 */
	int getVarOffest(int number)
	{
		int offsetNumber = 0;
		for(int i = 0; i < number; i++) {
			// The long shift covers all 64 qualifier bits.
			if((this.qualifier & (1L << i)) != 0) {
				offsetNumber++;
			}
		}
		return offsetNumber;
	}
	public int getQualifierVarIntValue(String key)
	{
		int retValue = 0;
		int Index = getKeyIndex(key);
		int offset = values[Index][0];
		int byteLen = values[Index][1];

		if(byteLen > 4)
			return 0;
		int uintOffNum = (offset - dataOffset) / 4;
		int uintLen = byteLen / 4;
		// (uintLen<<1)-1 is 1 for a 4-byte field and 3 for an 8-byte field, so the field's first
		// unit or two units are tested. For example, offset 0x18 gives unit 2 and mask 1<<2.
		long mask = ((long) ((uintLen << 1) - 1)) << uintOffNum;
		if((this.qualifier & mask) != 0)
		{
			retValue = Tool.getInt(source, dataOffset +  getVarOffest(uintOffNum) * 4, 4);
		}
		return retValue;
	}

	public long getQualifierVarLongValue( String key )
	{
		long retValue = 0;
		int Index = getKeyIndex(key);
		int offset = values[Index][0];
		int byteLen = values[Index][1];

		if(byteLen > 8)
			return 0;
		int uintOffNum = (offset - dataOffset) / 4;
		int uintLen = byteLen / 4;
		long mask = ((long) ((uintLen << 1) - 1)) << uintOffNum;
		if((this.qualifier & mask) != 0)
		{

			retValue = Tool.getLong(source, dataOffset + getVarOffest(uintOffNum) * 4, 8);
		}
		return retValue;
	}
}

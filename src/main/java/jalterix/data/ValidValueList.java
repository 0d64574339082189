/*
 * Parses a list of valid values. The constructor reads the value width and count, then decodes the
 * list, which directly follows the default value in the record. getValueList returns the array
 * built at construction.
 */
package jalterix.data;

import jalterix.Device;

import tool.Tool;

public class ValidValueList extends EIObject
{
	public ValidValueList(byte []src, Device agent)
	{
		super(src, 22, "validvaluelist.def", agent);
		initValues();
	}
	int bytePerValue;
	int numOfValue;
	int []listValue;
	public void initValues()
	{
		this.bytePerValue = getIntValue("Bytespervalue");
		this.numOfValue = getIntValue("NumberofValuesinList");
		this.listValue = new int[this.numOfValue];
		// Values begin one width past the DefaultValue position. With position 0x10, width 2 and
		// count 3, they are read at 0x12, 0x14 and 0x16. A count of 0 gives an empty array.
		int start = getKeyValue("DefaultValue", 0) + this.bytePerValue;
		for(int i = 0; i < this.numOfValue; i++)
		{
			listValue[i] = Tool.getInt(source, start + i * this.bytePerValue, this.bytePerValue);
		}
	}
	public int getBaseIndex()
	{
		return getIntValue("BaseIndex");
	}
	public int getDefaultIndex()
	{
		return getIntValue("DefaultIndex");
	}
	public int getDisableIndex()
	{
		return getIntValue("DisableIndex");
	}
	public int getBytePerValue()
	{
		return this.bytePerValue;
	}
	public int getNumberOfValue()
	{
		return this.numOfValue;
	}
	public int getDefaultValue()
	{
		return Tool.getInt(source, getKeyValue("DefaultValue", 0), this.bytePerValue);
	}
	public int [] getValueList()
	{
		return this.listValue;
	}
}

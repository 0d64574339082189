/*
 * Holds a list of space thresholds as three parallel arrays (value, type, policy code) plus a
 * block size index. The list can be parsed from attribute bytes, copied from arrays or started
 * empty. It is edited by createNew, insert, modifyCurrent, del and clear, and written back with
 * toAttributeData. Every method here replaces the three arrays together, so they stay the same
 * length.
 */
package jalterix.dataService;

import tool.Tool;

public class SpaceThresholdDes
{
	public int[] levType;
	public int[] policyCode;
	public int[] levValue;

	public int blkSizeIndex;

	/**
	 * Values staged by createNew and appended by insert.
	 */
	private int currentLevType = 0;
	private int currentLevValue = 0;
	private int currentPolicyCode = 0;


/**
 * The block size index is read from byte 5, the entry count from the 2 bytes at offset 8, and the
 * offset of the entries from the 2 bytes at offset 10. Each 4-byte entry is split into value, type
 * and policy bits, matching the packing used in toAttributeData.
 */
public SpaceThresholdDes( byte[] source )
{
	int pos = 5;
	int t32 = 0;

	blkSizeIndex = Tool.getInt( source, pos, 1 );

	pos += 3;
	int spacePolicy = Tool.getInt(source, pos, 2);
	pos += 2;

	int t = Tool.getInt(source, pos, 2);
	pos += 2;

	levValue = new int[spacePolicy];
	levType = new int[spacePolicy];
	policyCode = new int[spacePolicy];

	for(int i = 0; i<spacePolicy; ++i)
	{
		t32 = Tool.getInt(source, t, 4);
		t += 4;

		levValue[i] = 	Tool.getBitValue(t32, 0, 23);
		levType[i] = 	Tool.getBitValue(t32, 24, 24);
		policyCode[i] = Tool.getBitValue(t32, 28, 31);
	}
}

/**
 * Builds new arrays sized by levValue, so later edits do not touch the caller's arrays.
 */
public SpaceThresholdDes(int blkSizeIndex, int[] levValue, int[] levType, int[] policyCode )
{

	this.blkSizeIndex = blkSizeIndex;

	this.levValue = new int[levValue.length];
	this.levType = new int[levValue.length];
	this.policyCode = new int[levValue.length];

	for(int i = 0; i<levValue.length; ++i)
	{
		this.levValue[i] = levValue[i];
		this.levType[i] = levType[i];
		this.policyCode[i] = policyCode[i];
	}
}


public SpaceThresholdDes( int blkSizeIndex )
{

	this.blkSizeIndex = blkSizeIndex;
	levValue = new int[0];
	levType = new int[0];
	policyCode = new int[0];

}

/**
 * Stages the values in the current fields, then appends them as a new last entry.
 */
public void createNew( int levValue, int levType, int policyCode )
{
	currentLevValue = levValue;
	currentLevType = levType;
	currentPolicyCode = policyCode;

	insert();
}

/**
 * The index is one-based; 0 is reported on stderr, and then the write at index -1 throws.
 */
public void modifyCurrent( int index, int levValue, int levType, int policyCode )
{

	if(index == 0)
		System.err.println("Internal error");

	this.levType[index-1] = levType;
	this.levValue[index-1] = levValue;
	this.policyCode[index-1] = policyCode;
}

public SpaceThresholdDes copy()
{
	return new SpaceThresholdDes(blkSizeIndex, levValue, levType, policyCode);
}

/**
 * Rebuilds all three arrays one element longer and places the staged values last.
 */
public void insert()
{
	int[] levType = new int[this.levType.length+1];
	int[] policyCode = new int[this.levType.length+1];
	int[] levValue = new int[this.levType.length+1];

	for(int i = 0; i<this.levType.length; ++i)
	{
		levValue[i] = this.levValue[i];
		levType[i] = this.levType[i];
		policyCode[i] = this.policyCode[i];
	}
	levValue[this.levType.length] = currentLevValue;
	levType[this.levType.length] = currentLevType;
	policyCode[this.levType.length] = currentPolicyCode;

	this.levType = levType;
	this.levValue = levValue;
	this.policyCode = policyCode;
}

public void clear()
{
	int[] levType = new int[0];
	int[] policyCode = new int[0];
	int[] levValue = new int[0];

	this.levType = levType;
	this.levValue = levValue;
	this.policyCode = policyCode;
}

/**
 * The index is zero-based, unlike modifyCurrent. With a single entry, any index empties the list.
 */
public void del(int index)
{
	int[] levType;
	int[] policyCode;
	int[] levValue;

	int t = 0;

	if(this.levType.length == 1)
	{
		levType = new int[0];
		policyCode = new int[0];
		levValue = new int[0];
	}else{
		levType = new int[this.levType.length - 1];
		policyCode = new int[this.levType.length - 1];
		levValue = new int[this.levType.length - 1];
		for(int i = 0 ; i< levType.length+1; ++i)
		{
			if(i != index){
				levValue[t] = this.levValue[i];
				levType[t] = this.levType[i];
				policyCode[t] = this.policyCode[i];
				t++;
			}
		}
	}

	this.levType = levType;
	this.levValue = levValue;
	this.policyCode = policyCode;

}
/**
 * Writes a 12-byte header followed by 4 bytes per entry, so two entries give 20 bytes. The header
 * holds 0x04 at byte 4, the block size index at byte 5, the count at offset 8, and the entry
 * offset 12 at offset 10. An empty list yields an empty array.
 */
public byte[] toAttributeData()
{
	int size = levValue.length;

	if(size == 0)
		return new byte[0];

	byte[] data = new byte[12+4*size];

	int pos = 4;
	data[4] = 0x04;

	pos++;

	data[pos] = (byte) blkSizeIndex;

	pos += 3;
	Tool.setValue(data, size, pos, 2);

	pos+=2;


	Tool.setValue(data, 12, pos, 2);
	pos+=2;

	int t = 12;

	for(int i = 0; i<size; ++i)
	{
		// For example value 1000, type 1 and policy 3 pack to 0x310003E8.
		t = levValue[i]|(levType[i]<<24)|(policyCode[i]<<28);
		Tool.setValue(data, t, pos, 4);
		pos+=4;
	}
	return data;
}


/**
 * Type 0 is labelled "Max. MB" and type 1 percent; any other type gives an empty string.
 */
public String getLevTypeString(int num)
{
	String s = "";
	if(levType[num]==0)
		s = "Max. MB";
	else if(levType[num]==1)
		s = "Percent of Total Space";

	return s;
}

public int getThresholdCount()
{
	return this.levType.length;
}

/**
 * Type 0 values are divided by 2048, for example 4096 gives 2; other types return the stored value
 * as is.
 */
public int getUsedSpacePercentage(int num)
{
  return (this.levType[num]==0?this.levValue[num]/2048:this.levValue[num]);
}

public int getPolicyCode(int num)
{
  return this.policyCode[num];
}

/**
 * Codes 1 to 6 have text; any other code gives an empty string.
 */
public String getPolicyString(int num)
{
	String s = "";

	switch(policyCode[num])
	{
		case 1:
			s="Notify Event Only.";
			break;
		case 2:
			s="Warning Event Only.";
			break;
		case 3:
			s="Critical Event Only.";
			break;
		case 4:
			s = "Critical Event Only and Execute Priority-based purge Operation.";
			break;
		case 5:
			s = "Critical Event Only and Fail block allocation attempt, making association SI as invalid.";
			break;
		case 6:
			s = "Critical Event Only and Fail IO.";
			break;
		default:
			break;
	}

	return s;
}

}

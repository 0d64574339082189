/*
 * Wraps a hint record. Numeric hints are read directly by field name, while each boolean hint is
 * read only when its bit is set in HintMask. A field whose bit is clear reads as false whatever it
 * holds.
 */
package jalterix.data;

import jalterix.vds.VdsSystem;

public class VdsHint extends EIObject{

	/**
	 * Mask bits for HintMask, one per boolean getter below.
	 */
	public static int VDS_HINT_FASTCRASHRECOVERYREQUIRED = 0x01;
	public static int VDS_HINT_MOSTLYREADS = 0x02;
	public static int VDS_HINT_OPTIMIZEFORSEQUENTIALREADS = 0x04;
	public static int VDS_HINT_OPTIMIZEFORSEQUENTIALWRITES = 0x08;
	public static int VDS_HINT_READBACKVERIFYENABLED = 0x10;
	public static int VDS_HINT_REMAPENABLED = 0x20;
	public static int VDS_HINT_WRITETHROUGHCACHINGENABLED = 0x40;
	public static int VDS_HINT_HARDWARECHECKSUMENABLED = 0x80;
	public static int VDS_HINT_ISYANKABLE = 0x100;
	public static int VDS_HINT_SIZE = 52;
	
	public VdsHint(byte[] result,VdsSystem vds){
		super(result,98, "vdsHint.def",vds);
	}
	
	public long getHintMask(){
		// Read as a long; the int bit constants widen when masked against it.
		return this.getLongValue("HintMask");
	}

	public long getMaxSize() {
		return getLongValue("ExpectedMaximumSize");
	}
	public long getOptReadSize() {
		return getLongValue("OptimalReadSize");
	}
	public long getOptReadAlignment() {
		return getLongValue("OptimalReadAlignment");
	}
	public long getOptWriteSize() {
		return getLongValue("OptimalWriteSize");
	}
	public long getOptWriteAlignment() {
		return getLongValue("OptimalWriteAlignment");
	}

	public int getMaxDriveCount() {
		return getIntValue("MaximumDriveCount");
	}
	public int getStripeSize() {
		return getIntValue("StripeSize");
	}
	public int getRebuildPriority() {
		return getIntValue("RebuildPriority");
	}
	
	public boolean isFastCrashRecoveryRequired(){
		// The mask bit decides whether the field is read at all: with HintMask 0x01 and a field
		// value of 2 the result is true, and with HintMask 0 it is false.
		if((this.getHintMask() & VDS_HINT_FASTCRASHRECOVERYREQUIRED) > 0){
			return this.getIntValue("FastCrashRecoveryRequired")>0;
		}
		return false;
	}
	public boolean isMostlyReads(){
		if((this.getHintMask() & VDS_HINT_MOSTLYREADS) > 0){
			return this.getIntValue("MostlyReads")>0;
		}
		return false;
	}
	public boolean isOptimizeForSequentialReads(){
		if((this.getHintMask() & VDS_HINT_OPTIMIZEFORSEQUENTIALREADS) > 0){
			return this.getIntValue("OptimizeForSequentialReads")>0;
		}
		return false;
	}
	public boolean isOptimizeForSequentialWrites(){
		if((this.getHintMask() & VDS_HINT_OPTIMIZEFORSEQUENTIALWRITES) > 0){
			return this.getIntValue("OptimizeForSequentialWrites")>0;
		}
		return false;
	}
	public boolean isRemapEnabled(){
		// REMAP is 0x20 and READBACKVERIFY is 0x10, though their getters appear in the opposite
		// order.
		if((this.getHintMask() & VDS_HINT_REMAPENABLED) > 0){
			return this.getIntValue("RemapEnabled")>0;
		}
		return false;
	}
	public boolean isReadBackVerifyEnabled(){
		if((this.getHintMask() & VDS_HINT_READBACKVERIFYENABLED) > 0){
			return this.getIntValue("ReadBackVerifyEnabled")>0;
		}
		return false;
	}
	public boolean isWriteThroughCachingEnabled(){
		if((this.getHintMask() & VDS_HINT_WRITETHROUGHCACHINGENABLED) > 0){
			return this.getIntValue("WriteThroughCachingEnabled")>0;
		}
		return false;
	}
	public boolean isHardwareChecksumEnabled(){
		if((this.getHintMask() & VDS_HINT_HARDWARECHECKSUMENABLED) > 0){
			return this.getIntValue("HardwareChecksumEnabled")>0;
		}
		return false;
	}
	public boolean isYankable(){
		// Any positive IsYankable value counts as true; zero or a negative value is false.
		if((this.getHintMask() & VDS_HINT_ISYANKABLE) > 0){
			return this.getIntValue("IsYankable")>0;
		}
		return false;
	}
	
    public String toString(){
    	return "Hint ";
    }
    
}

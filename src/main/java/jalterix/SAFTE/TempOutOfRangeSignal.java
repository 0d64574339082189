/*
 * Reads a bank of temperature out-of-range flags. signal is allocated only in parseStatus, so
 * isFail and getStatusString need that to have run first.
 */
package jalterix.SAFTE;

import tool.Tool;

public class TempOutOfRangeSignal  extends SAFTEDevice{

	public int numOfSignal;
	public boolean isOR;
	public byte[] signal;
	public TempOutOfRangeSignal( SAFTEDevice dev ){
		super( dev.device, dev.rawData, dev.descriptor, dev.safteUnit);
		parseFields();
	}
	public void parseStatus( byte[] raw ){
		super.parseStatus(raw);
		numOfSignal = status;
		isOR = (raw[29]&1)==1;
		signal = new byte[numOfSignal];
		// The status byte doubles as the flag count, and (n+7)/8 bytes hold the flags; e.g. 10
		// flags read 2 bytes. Flag i is bit i, lowest first.
		int tmp = Tool.getInt( raw, 30, (int)Math.ceil((numOfSignal+7)/8) );
		int x =1;
		for(int i=0;i<numOfSignal;i++) {
            signal[i] = (byte) (tmp & x);
            tmp >>= 1;
        }
	}
	public boolean isFail(){
		boolean rc = false;
		for( int i=0; i<signal.length; i++ ){
			if( signal[ i ] > 0 ){
				rc = true;
				break;
			}
		}
		return rc;
	}
	public String getStatusString(){
		StringBuffer status_string = new StringBuffer();
		for( int i=0; i<signal.length; i++ ){
			if( signal[ i ] > 0 ){
				status_string.append("Temperature:"+i+" Out of Range\n");
			}
		}
		if( status_string.length() == 0 ){
			status_string.append("All in Normal");
		}
		return status_string.toString();
	}
}

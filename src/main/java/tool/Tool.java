package tool;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Utility class with common methods
 */
public class Tool {

	/**
	 * A showing component is changed on the event thread only: on any other thread the change of
	 * a showing one is posted there, and false tells the caller to return. One still being built
	 * is changed where it is built.
	 */
	public static boolean onEventThread(java.awt.Component shown, Runnable change) {
		if (javax.swing.SwingUtilities.isEventDispatchThread() || !shown.isShowing())
			return true;
		javax.swing.SwingUtilities.invokeLater(change);
		return false;
	}
	
	/**
	 * Stays null until the static block below has run; it is assigned even when configuration
	 * fails.
	 */
	static Logger log = null;
	
	static {
		// The date parts are set as system properties before configure so the properties file can
		// substitute them, e.g. into a log file name.
		try {
			// expose the current date and time to log4j, then read log4j properties
			Date today = new Date();
			// Date counts years from 1900 and months from 0, so both are shifted to calendar
			// values.
			int year = 1900 + today.getYear();
			int month = today.getMonth() + 1;
			int day = today.getDate();
			int hours = today.getHours();
			int minutes = today.getMinutes();
			int seconds = today.getSeconds();
			System.setProperty("log4j.year", String.valueOf(year) );
			System.setProperty("log4j.month", String.valueOf(month) );
			System.setProperty("log4j.date", String.valueOf(day) );
			System.setProperty("log4j.hours", String.valueOf(hours) );
			System.setProperty("log4j.minutes", String.valueOf(minutes) );
			System.setProperty("log4j.seconds", String.valueOf(seconds) );
			PropertyConfigurator.configure("watch_log.properties");
		} catch (Exception e) {
			// A missing or unreadable properties file only prints the trace; the logger is still
			// obtained below.
			e.printStackTrace();
		}
		log = Logger.getLogger("watch_log");
	}
	/**
	 * Compare two segments of data stored in two byte arrays  
	 * @param source First array to compare 
	 * @param target Second array to compare
	 * @return Index of the first unequal byte, -1 if both arrays are equal,
	 * -2 if the lengths differ.
	 */
	public static int compareData(byte[] source, byte[] target) {
		// The length check comes first, so arrays of different length give -2 even if their common
		// prefix differs. A null array throws.
		if (source.length != target.length) {
			// if length is different then return -2
			System.err.println("len1:" + source.length +",len2:" + target.length );
			return -2;
		}
		
		// find and return 
		for (int i = 0; i < source.length; i++) {
			// A nonzero XOR means the two bytes differ.
			if ((source[i] ^ target[i]) != 0) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Get integer value from byte
	 * @param value Byte value
	 * @return Integer value
	 */
	public static int getInt(byte value) {
		// convert byte value to unsigned
		return (int)(value & 0xFF);
	}
	
	/**
	 * Get integer from byte array
	 * @param value Byte array
	 * @param offset Starting position in byte array
	 * @param len Length of byte to convert
	 * @return Integer vlaue for byte
	 */
	public static int getInt(byte[] value,int offset,int len) {
		int ret = 0;
		
		if (value == null)
			ret = 0;
		else {
			// A null array or a range past the end gives 0, which cannot be told apart from a
			// stored zero.
			if (value.length >= len && value.length >= offset + len ) {
				// Little-endian and at most 4 bytes, e.g. {0x34, 0x12} with len 2 gives 0x1234.
				// With 4 bytes and a top byte of 0x80 or more the result is negative.
				for(int i = 0; i < 4 && i < len; i++) {
					// convert byte to unsigned and return to byte
					ret |= (value[offset+i]&0xFF) << ((i)*8);
				}
			}
			else {
				ret = 0;
			}
		}
		
		return ret;		
	}
	
	public static byte[] offsetbytereverse(byte[] buf,int offset,int len) {

		// Reverses buf[offset, offset+len) in place and returns the same array, e.g. offset 1, len
		// 4 on {a,b,c,d,e} gives {a,e,d,c,b}. Returns null when the range runs past the end.
		if (offset + len > buf.length ) return null;
		
		
		for (int i = offset + 1; i <= offset + len/2; i++) {
			byte v = buf[offset + len - (i-offset)];
			buf[offset + len - (i-offset)] = buf[i-1];
			buf[i-1] = v;
		}
		
		return buf;		
	}

	/**
	 * Get short from byte array
	 * @param value Byte array
	 * @param offset Starting position in byte array
	 * @return Short vlaue for byte
	 */	
	public static int getShort(byte[] value, int offset) {
		// Unsigned little-endian 16-bit value, 0 to 65535. There is no bounds check, so offset+1
		// must be inside the array.
		return (int)((value[offset+1] &0xFF)<<8 | value[offset]&0xFF);
	}
	
	/**
	 * Get integer from byte array (Big-Endian)
	 * @param value Byte array
	 * @param offset Starting position in byte array
	 * @param len Length of byte to convert
	 * @return Integer vlaue for byte
	 */
	public static int getIntInBig(byte[] value,int offset,int len) {
		int ret = 0;
		
		if (value == null)
			ret = 0;
		else {
			if (value.length >= len && value.length >= offset + len ) {
				// Big-endian, e.g. {0x12, 0x34} with len 2 gives 0x1234. Only the first 4 bytes
				// count.
				for(int i = 0; i < 4 && i < len; i++) {
					// convert byte to unsigned and return to byte
					ret = (ret << 8) | (value[offset + i]&0xFF); 
				}
			}
			else {
				ret = 0;
			}
		}
		
		return ret;	
	}
	
	/**
	 * Get long value from byte array
	 * @param value Byte array
	 * @param offset Starting position in byte array
	 * @param len Length in byte array to convert
	 * @return Long value
	 */
	public static long getLong(byte[] value,int offset,int len) {
		long ret = 0;
		
		if (value == null)
			ret = 0;
		else {
			if (value.length >= len && value.length >= offset + len) {
				// Each byte is widened to long before shifting. An int shift by 32 or more would
				// wrap, because the shift distance is taken modulo 32.
				for(int i = 0; i < 8 && i < len; i++) {
					// pick as long value from byte array
					ret |= ((long)(value[offset+i]&0xFF)<<(i*8));
				}
			}
			else {
				ret = 0;
			}
		}
		
		// return long value
		return ret;
	}
	
	/**
	 * Get long value from byte array (Big-Endian)
	 * @param value Byte array
	 * @param offset Starting position in byte array
	 * @param len Length in byte array to convert
	 * @return Long value
	 */
	public static long getLongInBig(byte[] value,int offset,int len) {
		long ret = 0;
		
		if (value == null)
			ret = 0;
		else {
			if (value.length >= len && value.length >= offset + len) {
				for(int i = 0; i < 8 && i < len; i++) {
					// pick as long value from byte array
					ret = (ret << 8) | (value[offset + i]&0xFF); 
				}
			}
			else {
				ret = 0;
			}
		}
		
		// return long value
		return ret;
	}
	
	/**
	 * Get new byte array from source
	 * @param source Byte array source
	 * @param offset Starting position in source
	 * @param len Length to pick in byte array
	 * @return New array of byte 
	 */
	public static byte[] getByte(byte[] source,int offset,int len) {
		// allocate new byte array
		byte[] ret = new byte[len];
		
		// copy data from source
		System.arraycopy(source,offset,ret,0,len);
		
		// Throws if offset+len runs past the source, and throws on a negative len.
		return(ret);
	}

	
	/**
	 * Set the byte array with integer value
	 * @param maindata Byte array source
	 * @param i Integer value to set in byte array
	 * @param offset Starting position in byte array
	 * @param len Length of value in byte array
	 */
	public static void setValue(byte[] maindata,int i,int offset,int len) {
		// Writes the low len bytes little-endian, e.g. 0x1234 with len 2 gives {0x34, 0x12}. For
		// len over 4 the arithmetic shift fills the extra bytes with 0x00, or with 0xFF for a
		// negative value.
		for(int j = 0; j < len; j++ ) {
			maindata[offset + j] = (byte)(i & 0x000000FF);
			i >>= 8;
		}
	}
	
	/**
	 * Set integer value in byte array (Big-Endian)
	 * @param maindata Byte array source
	 * @param i Integer value to set in byte array
	 * @param offset Starting position in byte array
	 * @param len Length of value in byte array
	 */
	public static void setValueInBig(byte[] maindata,int i,int offset,int len) {
		// Fills from the last position backwards, so 0x1234 with len 2 gives {0x12, 0x34}.
		for(int j = 1; j <= len; j++ ) {
			maindata[offset +len - j] = (byte)(i & 0x000000FF);
			i >>= 8;
		}
	}
	
	/**
	 * Set the byte array with long value
	 * @param maindata Byte array source
	 * @param i Long value to set in byte array
	 * @param offset Starting position in byte array
	 * @param len Length of value in byte array
	 */
	public static void setValue(byte[] maindata,long i,int offset,int len) {
		for(int j = 0; j < len; j++ ) {
			maindata[offset + j] = (byte)(i & 0x00000000000000FF);
			i >>= 8;
		}
	}
	
	/**
	 * Set the byte array with byte array
	 * @param maindata Destination byte array
	 * @param value Source byte array
	 * @param offset Starting position in byte array
	 * @param len Length of value in byte array to be copy
	 */
	public static void setValue(byte[] maindata,byte[] value,int offset,int len) {
		try {
		System.arraycopy(value, 0, maindata, offset, len);
		} catch( ArrayIndexOutOfBoundsException e ) { 
			System.err.println("buf:" + maindata.length + " value:" + value.length + " offset:" + offset + " len:" + len );
			// Sizes are printed for diagnosis, and the exception still reaches the caller.
			throw e;
		}
	}

	/**
	 * Get string for byte arraym which is used to display on screen
	 * @param data Byte array source
	 * @return String from byte array
	 */
	public static String getBytesString(byte[] data) {
		if (data == null) return("null");
		StringBuffer buffer = new StringBuffer();
		// Nibbles are appended low-first from the last byte, then the whole buffer is reversed,
		// giving high-first in array order, e.g. {0x1A, 0x2B} gives "1A2B".
		for(int i = data.length - 1; i >= 0; i--) {
			buffer.append(Integer.toHexString((int)(data[i]&0xf)));
			buffer.append(Integer.toHexString((int)((data[i]&0xf0)>>4)));	
		}
		buffer.reverse();
		
		return buffer.toString().toUpperCase();
	}
	
	/**
	 * Get string for byte array
	 * @param data Byte array source
	 * @return String for byte array
	 */
	public static String getHexBytesString(byte[] data) {
		// Same output as getBytesString, but a null array throws instead of giving "null".
		StringBuffer buffer = new StringBuffer();
		for(int i = data.length - 1; i >= 0; i--) {
			buffer.append(Integer.toHexString((int)(data[i]&0xf)));
			buffer.append(Integer.toHexString((int)((data[i]&0xf0)>>4)));	
		}
		buffer.reverse();
		
		return buffer.toString().toUpperCase();
	}
	
	/**
	 * Get string for byte array (Store in Big-Endian format)
	 * @param data Byte array source
	 * @return String for byte array
	 */
	public static String getHexBytesString(byte[] data,int offset,int len) {
		StringBuffer buffer = new StringBuffer();
		
		
		// Array order, high nibble first, so no reversal is needed.
		for(int i = 0; i < len; i++) {
			buffer.append(Integer.toHexString((int)((data[offset + i]&0xf0)>>4)));
			buffer.append(Integer.toHexString((int)(data[offset + i]&0xf)));
		}
		
		return buffer.toString().toUpperCase();
	}
	
	public static void printHexBytesStringForDebug(byte[] data,int offset,int len) {
		for(int i = 0; i < len; i++ ) {
			// A line break comes before every 16th byte, including the first.
			if ((i%16) == 0 ) {
				System.out.println();
			}
			System.out.print(" " + getHexBytesString(data, offset + i, 1));
		}
		System.out.println();
	}
	
	/**
	 * Get string for byte array (Store in Little-Endian format)
	 * @param data Byte array source
	 * @return String for byte array
	 */
	public static String getHexBytesStringInLittle(byte[] data,int offset,int len) {
		if (len == 0 ) return "";
		
		StringBuffer buffer = new StringBuffer();
		
		// The last byte of the range is printed first, e.g. {0x34, 0x12} gives "1234".
		for(int i = len-1; i >= 0; i--) {
		    buffer.append(Integer.toHexString((int)((data[offset + i]&0xf0)>>4)));
			buffer.append(Integer.toHexString((int)(data[offset + i]&0xf)));
		}
		
		return buffer.toString().toUpperCase();
	}
	
	public static void printHexBytes(byte[] data) {
	    printHexBytes(data,"");
	}
	
	/**
	 * Display byte array on screen
	 * @param data Byte array source
	 * @param str Additional String to display at starting
	 */
	public static void printHexBytes(byte[] data,String str) {
		StringBuffer buffer = new StringBuffer();
		
		// go on for each character in byte array
		for(int i = data.length - 1; i >= 0; i--) {
			
			// append character to string buffer
			buffer.append(Integer.toHexString((int)(data[i]&0xf)));
			buffer.append(Integer.toHexString((int)((data[i]&0xf0)>>4)));
			
			// Separators appended after byte i end up ahead of it once the buffer is reversed. A
			// space precedes each byte at a multiple of 16, and "\r\n " precedes each byte at a
			// multiple of 32, including byte 0.
			if ( (i%16) ==0) buffer.append(' ');
			if ( (i%32) ==0) buffer.append("\n\r");
			
		}
		
		buffer.reverse();
		// display string from string buffer
		log.debug(str + " " + buffer.toString().toUpperCase()); 
	}
	
	/**
	 * Display byte array on screen
	 * @param data Byte array source
	 * @param str Additional String to display at starting
	 */
	public static void printHexBytes_trace(byte[] data,String str) {
		StringBuffer buffer = new StringBuffer();
		
		// go on for each character in byte array
		for(int i = data.length - 1; i >= 0; i--) {
			
			// append character to string buffer
			buffer.append(Integer.toHexString((int)(data[i]&0xf)));
			buffer.append(Integer.toHexString((int)((data[i]&0xf0)>>4)));
			
			if ( (i%16) ==0) buffer.append(' ');
			if ( (i%32) ==0) buffer.append("\n\r");
			
		}
		
		buffer.reverse();
		// display string from string buffer
		log.trace( str + " " + buffer.toString().toUpperCase());
		
	}
	
	public static void printDebugMsg( Object message ) {
		log.debug(message);
	}
	
	public static void printDebugMsg( Object message, Throwable e ) {
		log.debug(message, e);
	}
	
	public static void printInfoMsg( Object message ) {
		log.info(message);
	}
	
	public static void printInfoMsg( Object message, Throwable e ) {
		log.info(message, e);	
	}

	public static void printWarnMsg( Object message ) {
		log.warn(message);
	}
	
	public static void printWarnMsg( Object message, Throwable e ) {
		log.warn(message, e);	
	}	
	
	public static void printHexBytes(byte[] data,int len) {
		StringBuffer buffer = new StringBuffer();
		// Only the first len bytes are printed, each preceded by a space, with a line break before
		// each multiple of 16. The output goes to stderr, not the log.
		for(int i = len - 1; i >= 0; i--) {
			buffer.append(Integer.toHexString((int)(data[i]&0xf)));
			buffer.append(Integer.toHexString((int)((data[i]&0xf0)>>4)));
			buffer.append(' ');
			if ( (i%16) ==0) buffer.append('\n');
		}
		
		buffer.reverse();
		System.err.println(buffer.toString().toUpperCase()); 
	}
		
	/**
	 * Get new array of byte from source byte array
	 * @param value Source byte array
	 * @param len Number of bytes to shift left
	 * @return Byte array of shifted left by len bytes
	 */
	public static byte[] shiftByte(byte[] value,int len) {
		// shift byte array by len byte
		byte[] ret = new byte[value.length - len];
		// Drops the first len bytes. A len greater than the array length throws.
		System.arraycopy(value, len, ret, 0, ret.length);
		
		return(ret);
	}
	/**
	 * Get byte array from string of IP Address
	 * @param value String of IP Address
	 * @return Byte array of IP Address
	 */
	public static byte[] getIpByte(String value) {
		byte[] ret = new byte[4];
		String[] splitip = new String[]{"","","",""};
		
		int j=0;
		for(int i = 0; i < value.length(); i++ ) {
			if (value.charAt(i) != '.') {
				splitip[j] += value.charAt(i);
			}
			else {
				j++;
			}
		}
		
		// Fewer than three dots gives null. An empty or non-numeric part makes parseInt throw.
		if (j != 3) return null;
		
		for (int i = 0; i < 4; i++) {
			int tmp = Integer.parseInt(splitip[i]);
			// Both branches give the same byte, because subtracting 256 leaves the low 8 bits
			// unchanged, e.g. 10 - 256 = -246 casts to 10.
			ret[i] = (tmp > 127) ? (byte)(tmp)  : (byte)(tmp - 256);
		}
		
		return(ret);
	}
	
	public static String getIPStringV6Compatible(byte[] ip) throws UnknownHostException {
		// getByAddress accepts only 4 or 16 bytes and throws UnknownHostException otherwise.
		InetAddress ia = InetAddress.getByAddress(ip);
		
		String strIP = ia.toString();
		// Without a host name, InetAddress.toString starts with "/", which is stripped here.
		if(strIP.charAt(0) < '0' || strIP.charAt(0) > '9') {
			strIP = strIP.substring(1);
		}
		
		return(strIP);
	}
	
	/**
	 * Get IP Address string from byte array
	 * @param value Byte array from were to extract IP Address
	 * @param offset Starting position in byte array
	 * @return IP Address string
	 */
	public static String getIPString(byte[] value,int offset) {
		String ip = null;
		StringBuffer buf = new StringBuffer();
		
		// prepare string if byte array has enough space for it
		if (value.length-offset >= 4) {
			for(int i = 0; i < 4; i++) {
				// append byte with '.', for last one not required so seperate logic is required
				if (i != 3) buf.append( ((int) value[i+offset] & 0xFF) + ".");
				else buf.append( ((int) value[i+offset] & 0xFF));
			}
			
			// change ip to return
			ip = buf.toString();
		}
		
		return(ip);
	}
	
	/**
	 * Get IP Address in Hex from string 
	 * @param s IP Address in string
	 * @return IP Address in Hex string
	 */
	public static String getIPInHex(String s) {
		StringBuffer st = new StringBuffer();
		st.setLength(0);
		
		int i = 0;
		while((i < s.length())) {
			
			int count = s.indexOf('.',i);
			String s1;
			if(count == -1)
				s1 = Integer.toHexString(Integer.valueOf(s.substring(i,s.length())).intValue());
			else
				s1 = Integer.toHexString(Integer.valueOf(s.substring(i,count)).intValue());
			
			st.insert(0,s1);
			if (s1.length() == 1) 
				st.insert(0,"0");
			
			i = (count == -1) ? s.length() : count + 1; 
		}
		return st.toString();
	}
	
	/**
	 * Get reverse of byters bytes
	 * @param value Source byte array
	 * @return New byte array in reverse order
	 */
	public static byte[] reverse(byte[] value) {
		// Returns a new array and leaves the input unchanged.
		byte[] ret = new byte[value.length];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = value[ret.length - i - 1];
		}
		
		return ret;
	}
	
	/**
	 * Get bit value from the first bit to the last bit
	 * @param value Vlaue from were bits are to be taken
	 * @param first First bit of the number
	 * @param last Last bit of the number
	 * @return Value of the selected bits
	 */
	public static int getBitValue(int value, int first, int last) 
    {
        // Returns bits first to last inclusive, e.g. value 0xB4 with first 2 and last 4 gives
        // 0b101 = 5. If last is below first, one bit is still returned.
        value = value >> first;
        int mask = 1;
        
        for (int i = 1; i <= (last - first) && i < 32; i++)
            mask |= 1 << i;
        
        return value & mask;
    }
	
	
    // Offset is given in quarter hours, e.g. 22 gives "GMT+05:30"
    public static String getTimeZoneString(int dataInQuacter)
    {        
        String ret;
        String s1;
        // Negative offsets get a minus sign, e.g. -22 gives "GMT-05:30". Minutes are always 00,
        // 15, 30 or 45.
        if(dataInQuacter < 0)
        {
            s1 = "-";
            dataInQuacter *= -1;
        } else
        {
            s1 = "+";
        }
        s1 = s1 + (dataInQuacter / 4 < 10 ? "0" : "") + Integer.toString(dataInQuacter / 4) + ":"
                + (dataInQuacter % 4 == 0 ? "00" : Integer.toString(dataInQuacter % 4 * 15));
        ret = "GMT" + s1;
        return ret;
    }
    
	public static String stripInvalidCharacters(String s) {
       StringBuffer buf = new StringBuffer();
       // A null or empty input gives "".
       if (s == null || "".equals(s)) {
           return "";
       }
       for (int i=0; i<s.length(); i++) {
          char c = s.charAt(i);
          // Keeps tab, LF, CR and the other XML 1.0 character ranges, dropping the remaining
          // control characters.
          if ( (c == 0x9) || (c == 0xA) || (c == 0xD) ||
                    ((c >= 0x20) && (c <= 0xD7FF)) ||
                    ((c >= 0xE000) && (c <= 0xFFFD)) ||
                    ((c >= 0x10000) && (c <= 0x10FFFF)) )
              buf.append(c);
          }
       return buf.toString();
	}  

	// Returns -1 for unsupported logical drive types
	public static long caculateLdSize(int LdType, int RaidLvl0, int RaidLvl1, int ReqNumDev, int ReqSpareDev , long lPhyDrvActualSize)
	{
		long LdSize = -1;
		
		if (LdType == 1)
			LdSize  = lPhyDrvActualSize * ReqNumDev;
		else if (LdType == 2)
	        LdSize  = lPhyDrvActualSize * ReqNumDev;
		else if (LdType == 3&&ReqSpareDev>0)
			LdSize  = lPhyDrvActualSize * (ReqNumDev - ReqSpareDev) / 2;
		else if (LdType == 3)
			LdSize  = lPhyDrvActualSize * ReqNumDev / 2;	 
		else if (LdType == 4)
	        LdSize  = lPhyDrvActualSize * (ReqNumDev - ReqSpareDev - 1);
		else if (LdType == 6)
        	LdSize  = lPhyDrvActualSize * (ReqNumDev - ReqSpareDev - 1);
		else if (LdType == 7 && RaidLvl0 == 1 && RaidLvl1 == 2)
			LdSize  = lPhyDrvActualSize * (ReqNumDev - ReqSpareDev - 2);
		
		// Type 7 is sized only when RaidLvl0 is 1 and RaidLvl1 is 2; any other combination gives
		// -1.
		return LdSize;

	}
	
	// Converts a size given in MB to a string with a larger unit
	public static String getSizeUnitString(double size)
	{
		double tmpDoubleSize = size;
		long tmpLongSize = (long)size;
		int counter = 0;
		String[] sizeUnits = {" MB", " GB", " TB", " PB"};

		// The size is divided only while it is above 1024, so 1024 stays "1024 MB", and units stop
		// at PB.
		while ((tmpDoubleSize > 1024) && (counter < 3))
		{
			tmpDoubleSize /= 1024;
			tmpLongSize >>= 10;
			counter++;
		}

		// The long copy is shifted alongside the double, so whole results print without decimals.
		// For example, 2048 gives "2 GB" and 1536 gives "1.5 GB".
		if(tmpDoubleSize == tmpLongSize)
		{
			return tmpLongSize + sizeUnits[counter];
		}
		else
		{
			int places = 2;

			return Tool.roundDecimalAfter(places, tmpDoubleSize) + sizeUnits[counter];
		}
	}
	// Truncate value to the given number of decimal places
	public static String roundDecimalAfter(int places, double num)
	{
		long finalNum;
		long ten = 10;
		String pattern = "#.";

		// 10 ^ places
		finalNum = (long)Math.pow((double)ten, (double)places);

		// Cut off the remaining decimals
		double result = Math.floor(num * finalNum) / finalNum;

		for(int i = 0; i < places; i++)
		{
			pattern += "#";
		}

		// "#" drops trailing zeros, so 1.50 prints as "1.5". The decimal separator follows the
		// default locale.
		DecimalFormat newFormat = new DecimalFormat(pattern);

		return newFormat.format(result);
	}

}

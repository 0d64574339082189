/*
 * Static helpers for a byte-oriented protocol layer. They pack and unpack big-endian integers in
 * byte arrays, write little-endian, copy slices, render bytes as uppercase hex for debug logs or
 * standard output, format IPv4 addresses, compare longs as unsigned, align to 4 bytes, convert
 * radix and look up name/value pairs. The methods share no state except the logger, and none needs
 * another called first. The integer readers and getIPString return 0 or null on short input, while
 * the writers and getByte rely on in-range offsets.
 */
package ntool;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.util.Enumeration;

import org.apache.log4j.Logger;

import xdr.Data;

public class Tool {

    /**
     * The log-based hex printers write through this logger at debug level, so their output appears
     * only when ndmp_log has debug enabled.
     */
    static Logger log = Logger.getLogger("ndmp_log");

    /**
     * 转换成符合大端模式的的字节数组
     */
    public static void setLongInBig(byte[] retData, long temp, int offset) {
        // Writes exactly eight bytes, the least significant into offset+7 first, so the value ends
        // up most-significant-first; e.g. 0x0102 at offset 0 gives 00 00 00 00 00 00 01 02. The
        // signed shift does no harm because only eight bytes are taken.
        for (int i = 0; i < 8; i++) {
            retData[offset + 7 - i] = (byte) ((temp) & 0xff);
            temp >>= 8;
        }
    }

    public static void setIntInBig(byte[] retData, int temp, int offset) {
        // Four-byte version of setLongInBig: 0x0A0B0C0D becomes 0A 0B 0C 0D from offset.
        for (int i = 0; i < 4; i++) {
            retData[offset + 3 - i] = (byte) ((temp) & 0xff);
            temp >>= 8;
        }
    }

    public static int getIntInBig(byte[] data, int offset, int len) {
        int value = 0;
        // A null array or a range past its end yields 0, which cannot be told apart from a stored
        // zero.
        if (data == null) {
            value = 0;
        } else if (data.length < len || data.length < offset + len) {
            value = 0;
        } else {
            int i = 0;
            // Reads at most four bytes whatever len is; bytes 12 34 with len 2 give 0x1234.
            for (i = 0; i < 4 && i < len; i++) {
                value <<= 8;
                value |= (data[offset + i] & 0xff);
            }
        }

        return value;
    }

    public static long getLongInBig(byte[] data, int offset, int len) {
        long value = 0;
        if (data == null) {
            value = 0;
        } else if (data.length < len || data.length < offset + len) {
            value = 0;
        } else {
            int i = 0;
            for (i = 0; i < 8 && i < len; i++) {
                value <<= 8;
                value |= (data[offset + i] & 0xff);
            }
        }

        return value;
    }

    public static byte[] getByte(byte[] b, int offset, int len) {
        byte[] aa = new byte[len];

        // No bounds check of its own: arraycopy throws if offset+len runs past b.
        System.arraycopy(b, offset, aa, 0, len);
        return aa;
    }

    /*缓冲区内容转为十六进制字符串*/
    public static String getHexBytesString(byte[] buf) {
        StringBuffer sb = new StringBuffer();
        int il = buf.length;

        // Walks backwards emitting the low nibble, then the high nibble, and then reverses
        // everything, which restores byte order with the high nibble first: {0x1A, 0x02} builds
        // "20a1", which becomes "1a02" and then "1A02".
        for (il--; il >= 0; il--) {
            sb.append(Integer.toHexString(buf[il] & (0x0f)));
            sb.append(Integer.toHexString((buf[il] & (0xf0)) >> 4));
        }
        sb.reverse();
        return sb.toString().toUpperCase();
    }

    public static void printHexBytes(byte[] buf) {
        printHexBytes(buf, "");
    }

    public static void printHexBytes(byte[] buf, String strMessageHeader) {

        StringBuffer sb = new StringBuffer();
        int il = buf.length;

        for (il--; il >= 0; il--) {
            // Each space is added before its pair in the backward pass, so after reversal every
            // byte is followed by a space, e.g. "1A 02 ".
            sb.append(" ");
            sb.append(Integer.toHexString(buf[il] & (0x0f)));
            sb.append(Integer.toHexString((buf[il] & (0xf0)) >> 4));
        }
        sb.reverse();

        log.debug(strMessageHeader + sb.toString().toUpperCase());
    }

    public static void printHexBytes(byte[] buf, int nlen) {
        StringBuffer sb = new StringBuffer();
        int il = nlen;

        for (il--; il >= 0; il--) {
            sb.append(" ");
            sb.append(Integer.toHexString(buf[il] & (0x0f)));
            sb.append(Integer.toHexString((buf[il] & (0xf0)) >> 4));
        }
        sb.reverse();

        log.debug(sb.toString().toUpperCase());
    }

    public static void printHexBytes(byte[] buf, int start,
            int len, int count, boolean split) {

        StringBuffer sb = new StringBuffer();
        int koushu = count;

        // len is an end index, not a count, and is capped by buf.length; start 4 with len 8 prints
        // bytes 4 to 7.
        for (int il = start; il < len && il < buf.length; il++) {
            // koushu counts the bytes left on the current line; count 16 starts a new line every
            // 16 bytes, and count 0 or less keeps everything on one line.
            if ((count > 0) && (koushu == 0)) {
                sb.append("\n");
                koushu = count;
            }
            sb.append(Integer.toHexString((buf[il] & (0xf0)) >> 4));
            sb.append(Integer.toHexString(buf[il] & (0x0f)));
            if (split) {
                sb.append(" ");
            }

            koushu--;
        }

        log.debug(sb.toString().toUpperCase());
    }

    public static void printHexBytes_out(byte[] buf, int start,
            int len, int count, boolean split) {

        int koushu = count;

        for (int il = start; il < len && il < buf.length; il++) {
            if ((count > 0) && (koushu == 0)) {
                System.out.println();
                koushu = count;
            }
            System.out.print(Integer.toHexString((buf[il] & (0xf0)) >> 4) + Integer.toHexString(buf[il] & (0x0f)));
            if (split) {
                System.out.print(" ");
            }

            koushu--;
        }

    }

    public static void printHexBytes(ByteBuffer buf, int count, boolean split) {
        StringBuffer sb = new StringBuffer();

        int koushu = count;
        // The relative get reads limit() bytes from the current position, so position must be 0 on
        // entry or BufferUnderflowException is thrown. The flip then resets position to 0 with
        // limit unchanged, so the buffer can be read again.
        for (int il = 0; il < buf.limit(); il++) {
            if ((count > 0) && (koushu == 0)) {
                sb.append("\n");
                koushu = count;
            }

            byte b = buf.get();
            sb.append(Integer.toHexString((b & (0xf0)) >> 4));
            sb.append(Integer.toHexString(b & (0x0f)));
            if (split) {
                sb.append(" ");
            }
            koushu--;
        }
        buf.flip();
        log.debug(sb.toString().toUpperCase());
    }

    public static void printHexBytes2(ByteBuffer buf, int count, boolean split) {
        StringBuffer sb = new StringBuffer();

        int koushu = count;
        // Absolute get leaves position and limit untouched and also prints bytes past the limit.
        for (int il = 0; il < buf.capacity(); il++) {
            if ((count > 0) && (koushu == 0)) {
                sb.append("\n");
                koushu = count;
            }

            byte b = buf.get(il);
            sb.append(Integer.toHexString((b & (0xf0)) >> 4));
            sb.append(Integer.toHexString(b & (0x0f)));
            if (split) {
                sb.append(" ");
            }
            koushu--;
        }

        log.debug(sb.toString().toUpperCase());
    }

    /*获取IP#*/
    public static String getIPString(byte[] buf, int offset) {
        String ret = null;
        StringBuffer sb = new StringBuffer();

        if (buf.length - offset >= 4) {
            for (int i = 0; i < 4; i++) {
                if (i != 3) {
                    sb.append((buf[i + offset] & 0xff) + ".");
                } else {
                    sb.append(buf[i + offset] & 0xff);
                }
            }

            ret = sb.toString();
        }
        return ret;
    }

    /*按无符号数比较两个long*/
    public static int ucompare(long x, long y) {
        if (x == y) {
            return 0;
        }

        // With both sign bits set, the low 63 bits decide; otherwise the one with the sign bit is
        // larger unsigned, so ucompare(-1L, 1L) is 1.
        if ((x & 0x8000000000000000L) == 0x8000000000000000L && (y & 0x8000000000000000L) == 0x8000000000000000L) {
            if ((x & 0x7FFFFFFFFFFFFFFFL) > (y & 0x7FFFFFFFFFFFFFFFL)) {
                return 1;
            } else {
                return -1;
            }
        } else if ((x & 0x8000000000000000L) == 0x8000000000000000L) {
            return 1;
        } else if ((y & 0x8000000000000000L) == 0x8000000000000000L) {
            return -1;
        } else if (x > y) {
            return 1;
        } else {
            return -1;
        }
    }

    public static byte[] getRealHostIp() {
        try {
            // Takes the first address, in enumeration order, that is neither loopback nor
            // link-local and has no colon, which excludes IPv6. Any exception or no match falls
            // back to 127.0.0.1.
            Enumeration allNetInterfaces = NetworkInterface.getNetworkInterfaces();
            NetworkInterface netInterface = null;
            while (allNetInterfaces.hasMoreElements()) {
                netInterface = (NetworkInterface) allNetInterfaces.nextElement();
                Enumeration addresses = netInterface.getInetAddresses();

                while (addresses.hasMoreElements()) {
                    InetAddress ip = (InetAddress) addresses.nextElement();
                    if (!ip.isLoopbackAddress() && !ip.isLinkLocalAddress() && (ip.getHostAddress().indexOf(":") == -1)) {
                        return ip.getAddress();
                    }
                }
            }
        } catch (Exception e) {
        }

        return new byte[]{127, 0, 0, 1};

    }

    /*对齐到4个字节*/
    public static int align4(int off) {
        // For non-negative off this rounds up to a multiple of four: 5 gives 4 - 1 + 5 = 8.
        int rem = off % 4;
        if (rem == 0) {
            return off;
        } else {
            return 4 - rem + off;
        }
    }

    /*进制转换*/
    public static String num2str(int num, int bits, int base, char dis) {
        // Only bases 2 to 16 are accepted, others give null; zero or negative num yields only
        // padding, e.g. num2str(10,4,2,'0') is "1010" and num2str(0,3,10,'0') is "000".
        if (base > 16 || base <= 1) {
            return null;
        }

        // Digits are appended lowest first, then the padding, and the reverse puts the padding in
        // front: num2str(255,4,16,'0') builds "FF", then "FF00", and returns "00FF". Longer
        // results are not truncated.
        StringBuffer sbf = new StringBuffer();
        int tmp = 0;
        int bt = 0;
        while (num > 0) {
            bt = num % base;
            if (bt >= 10) {
                sbf.append((char) (bt - 10 + 65));
            } else {
                sbf.append(bt + "");
            }

            num = num / base;
            bt = 0;
        }

        int fill = bits - sbf.length();
        while (fill > 0) {
            sbf.append(dis);
            fill--;
        }

        return sbf.reverse().toString();
    }

    /*获取值对*/
    public static Data.ndmp_pval getPval(Data.ndmp_pval[] pvals, String srcName) {
        Data.ndmp_pval val = null;
        // Returns the first case-insensitive name match or null; pvals and every name checked must
        // be non-null.
        for (int i = 0; i < pvals.length; i++) {
            if (pvals[i].name.equalsIgnoreCase(srcName)) {
                val = pvals[i];
                break;
            }
        }

        return val;
    }

    /*写入到字节数组*/
    public static void writeInt2Byte(byte[] data, long count, int offset, int ncount) {
        long tmp = count;
        // Little-endian, unlike the setters above: count 0x0102 with ncount 2 stores 02 01.
        for (int i = offset, off = 0; i < offset + ncount; i++, off++) {
            data[i] = (byte) ((tmp >> (8 * off)) & 0xffL);
        }
    }

}

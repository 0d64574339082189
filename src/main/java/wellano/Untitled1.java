/*
 * Exercises NIO scatter/gather over an in-process Pipe: the constructor fills five buffers, starts
 * a thread that does one scattering read into five matching buffers and hex-dumps them, then does
 * one gathering write into the sink. main separately compares two files in chunks and dumps the
 * chunks where they differ, and rec is a small recursive counter.
 */
package wellano;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.Pipe;
import java.nio.channels.ScatteringByteChannel;

import ntool.Tool;

public class Untitled1
{
    GatheringByteChannel out = null;
    ScatteringByteChannel in = null;
    ByteBuffer[] readBuf;
    ByteBuffer[] writeBuf;
    public Untitled1() throws Exception
    {
        Pipe p = Pipe.open();
        out = p.sink();
        in = p.source();
        int num = 5;
        int bufLen = 512;
        readBuf = new ByteBuffer[num];
        writeBuf = new ByteBuffer[num];
        // Buffer i holds 512/(i+1) bytes, all equal to i+1: sizes 512, 256, 170, 128 and 102, with
        // the read buffers sized the same.
        for (int i = 0; i < num; ++i)
        {
            readBuf[i] = ByteBuffer.allocate(bufLen / (i + 1));

            byte[] b = new byte[bufLen / (i + 1)];
            for (int j = 0; j < bufLen / (i + 1); ++j)
            {
                b[j] = (byte) (i + 1);
            }
            writeBuf[i] = ByteBuffer.wrap(b);
        }
        Thread t = new Thread()
        {
            public void run()
            {
                try
                {
                    // One scattering read fills the buffers in order and may return before all of
                    // them are full.
                    in.read(readBuf);
                    for (int i = 0; i < 5; ++i)
                    {
                        System.out.println("index:" + i);
                        Tool.printHexBytes2(readBuf[i], 16, false);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        // The reader thread starts first and blocks on the source until the write below puts data
        // into the sink.
        t.start();
        // flip sets this wrapped buffer's limit to its position 0, so the gathering write sends
        // nothing from it: at most 512 + 170 + 128 + 102 = 912 bytes.
        writeBuf[1].flip();
        out.write(writeBuf);
    }
    
    public void testScatterIO()
    {
    }
    
    public static void main(String[] args)
    {
        try
        {
            BufferedInputStream bis = new BufferedInputStream(
                    new FileInputStream(
                            "F:\\My Documents\\project\\ndmp-java\\BackupTask_114ab435964\\data0"));
            BufferedInputStream bis2 = new BufferedInputStream(
                    new FileInputStream("I:\\tmp\\testimg"));
            byte[] buf = new byte[1024];
            byte[] buf2 = new byte[1024];
            long offset = 0;
            int len2;
            int len;
            // Reads both files 1024 bytes at a time in step; offset counts the bytes already
            // compared.
            do
            {
                len2 = bis2.read(buf2);
                len = bis.read(buf);
                for (int i = 0; i < len2; ++i)
                {
                    if (buf[i] != buf2[i])
                    {
                        System.err.println("diff off:" + (offset + i));
                        Tool.printHexBytes_out(buf, 0, len, 16, false);
                        System.out.println("\n\n");
                        Tool.printHexBytes_out(buf2, 0, len2, 16, false);
                        // Each mismatching byte prints both chunks; the method returns at a
                        // mismatch only once offset is at least 100, so every mismatch in the
                        // first chunk (offset 0) is reported.
                        if (offset >= 100)
                            return;
                    }
                }
                // Unequal read counts, including one file reaching end (-1) before the other, stop
                // the comparison.
                if (len2 != len)
                {
                    System.err.println("diff len:" + offset);
                    Tool.printHexBytes_out(buf, 0, len, 16, false);
                    System.out.println("\n\n");
                    Tool.printHexBytes_out(buf2, 0, len2, 16, false);
                    return;
                }
                offset += len2;
            } while (len2 == len && len2 != -1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Counts i up by recursion until it reaches 10: rec(3) returns 10, while rec(12) returns 12
     * unchanged.
     */
    public static int rec(int i)
    {
        if (i < 10)
            return rec(++i);
        return i;
    }
}

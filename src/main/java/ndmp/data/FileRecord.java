/*
 * Holds one file or directory entry, split into a directory part (path) and a name part (fn),
 * together with its stat fields and file-handle values. Records are built from a raw ByteBuffer of
 * stats, from an xdr Data.ndmp_file or from a Data.ndmp_dir. toByte and toBytes write them in one
 * fixed binary layout, and toObj and toObjs read that layout back. Each serialized record starts
 * with FILERECORD_HEAD, which the readers check to find where a run of records ends. Equality and
 * hashing use only path and fn.
 */
package ndmp.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import xdr.Data;

public class FileRecord {

    /**
     * Marker written as the first int of every serialized record; toObj and toObjs stop reading as
     * soon as an int differs from it.
     */
    public static int FILERECORD_HEAD = -55660804;
    public int head = FILERECORD_HEAD;
    /**
     * Directory part of the name; for file entries it keeps the trailing separator, e.g. "/a/b/"
     * for "/a/b/c.txt".
     */
    public String path;
    /**
     * Last name component; empty for directory entries.
     */
    public String fn;

    public int invalid = 0;
    public int fs_type = 0;
    public int ftype = 0;
    public int mtime = 0;
    public int atime = 0;
    public int ctime = 0;
    public int owner = 0;
    public int group = 0;
    public int fattr = 0;
    public long size = 0;
    public int links;

    public long fh_info = 0;
    public long fh_size = 0;

    /**
     * Not written by toByte or toBytes, so it comes back as 0 after a read.
     */
    public int mark = 0;

    /**
     * Used only by the readers, which fill every serialized field themselves.
     */
    private FileRecord() {

    }

    /**
     * The buffer is read in order from its current position: nine ints, a long for size and an int
     * for links, 48 bytes in all, advancing the buffer's position. fh_size is left at 0.
     */
    public FileRecord(String path, long fh_info, final ByteBuffer file_stats) {
        this.invalid = file_stats.getInt();
        this.fs_type = file_stats.getInt();
        this.ftype = file_stats.getInt();
        this.mtime = file_stats.getInt();
        this.atime = file_stats.getInt();
        this.ctime = file_stats.getInt();
        this.owner = file_stats.getInt();

        this.group = file_stats.getInt();
        this.fattr = file_stats.getInt();
        this.size = file_stats.getLong();
        this.links = file_stats.getInt();

        // With "/" as separator, "/a/b/c.txt" gives fptr 5, so fn is "c.txt" and path is "/a/b/";
        // with no separator fptr is -1, so fn is the whole string and path is "".
        int fptr = path.lastIndexOf(File.separator);

        // A trailing '/' marks a directory: "/a/b/" becomes path "/a/b" with an empty fn. An empty
        // input string throws StringIndexOutOfBoundsException here.
        if (path.charAt(path.length() - 1) == '/') {
            this.path = path.substring(0, path.length() - 1);
            this.fn = "";
        } else {
            this.fn = path.substring(fptr + 1, path.length());
            this.path = path.substring(0, fptr + 1);
        }

        this.fh_info = fh_info;
    }

    /**
     * Only the first entry of file.stats and file.names is used.
     */
    public FileRecord(Data.ndmp_file file) {
        Data.ndmp_file_stat file_stat = file.stats[0];
        String path = null;

        // The name is taken from the union arm that matches fs_type 0, 1 or 2; for any other value
        // path stays null and the lastIndexOf call below throws NullPointerException.
        switch (file.names[0].fs_type) {
            case 0:
                Data.ndmp_file_name_0 name_posix = (Data.ndmp_file_name_0) file.names[0].ndmp_file_name_d_fs_type;
                path = name_posix.name;
                break;
            case 1:
                Data.ndmp_file_name_1 name_win95 = (Data.ndmp_file_name_1) file.names[0].ndmp_file_name_d_fs_type;
                path = name_win95.name.nt_path;
                break;
            case 2:
                Data.ndmp_file_name_2 name_unix = (Data.ndmp_file_name_2) file.names[0].ndmp_file_name_d_fs_type;
                path = name_unix.name;
                break;
        }

        this.invalid = file_stat.invalid;
        this.fs_type = file_stat.fs_type;
        this.ftype = file_stat.ftype;
        this.mtime = file_stat.mtime;
        this.atime = file_stat.atime;
        this.ctime = file_stat.ctime;
        this.owner = file_stat.owner;
        this.group = file_stat.group;
        this.fattr = file_stat.fattr;
        this.size = file_stat.size;
        this.links = file_stat.links;

        this.fh_info = file.fh_info;
        this.fh_size = file.fh_size;

        // Unlike the ByteBuffer constructor, there is no trailing-slash check here, so a name
        // ending in the separator yields an empty fn and keeps the slash in path.
        int fptr = path.lastIndexOf(File.separator);

        this.fn = path.substring(fptr + 1, path.length());
        this.path = path.substring(0, fptr + 1);
    }

    /**
     * No stats are copied from the directory entry, so every numeric field keeps its default of 0,
     * and the whole name goes into path with an empty fn.
     */
    public FileRecord(Data.ndmp_dir dir) {
        String path = null;

        switch (dir.names[0].fs_type) {
            case 0:
                Data.ndmp_file_name_0 name_posix = (Data.ndmp_file_name_0) dir.names[0].ndmp_file_name_d_fs_type;
                path = name_posix.name;
                break;
            case 1:
                Data.ndmp_file_name_1 name_win95 = (Data.ndmp_file_name_1) dir.names[0].ndmp_file_name_d_fs_type;
                path = name_win95.name.nt_path;
                break;
            case 2:
                Data.ndmp_file_name_2 name_unix = (Data.ndmp_file_name_2) dir.names[0].ndmp_file_name_d_fs_type;
                path = name_unix.name;
                break;
        }

        this.fn = "";
        this.path = path;
    }

    /**
     * Writes the records back to back in the layout of toByte. The list must hold only FileRecord
     * objects, or the cast throws ClassCastException. Each record takes 72 fixed bytes plus the
     * encoded lengths of path and fn; path "/a/" with fn "b" gives 76 bytes.
     */
    public static ByteArrayOutputStream toBytes(List file_records) throws IOException {
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bas);

        for (Iterator i = file_records.iterator(); i.hasNext();) {
            FileRecord file_record = (FileRecord) i.next();
            dos.writeInt(file_record.head);

            // writeUTF writes a two-byte length before the modified UTF-8 bytes, so a string
            // encoding to more than 65535 bytes throws UTFDataFormatException; a null path or fn
            // throws NullPointerException.
            dos.writeUTF(file_record.path);
            dos.writeUTF(file_record.fn);
            dos.writeInt(file_record.invalid);
            dos.writeInt(file_record.fs_type);
            dos.writeInt(file_record.ftype);
            dos.writeInt(file_record.mtime);
            dos.writeInt(file_record.atime);
            dos.writeInt(file_record.ctime);
            dos.writeInt(file_record.owner);
            dos.writeInt(file_record.group);
            dos.writeInt(file_record.fattr);
            dos.writeLong(file_record.size);
            dos.writeInt(file_record.links);

            dos.writeLong(file_record.fh_info);
            dos.writeLong(file_record.fh_size);
        }

        // Closing flushes the DataOutputStream into bas; the caller gets the still-usable
        // ByteArrayOutputStream.
        dos.close();
        return bas;
    }

    public byte[] toByte() throws IOException {
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bas);

        dos.writeInt(this.head);
        dos.writeUTF(this.path);
        dos.writeUTF(this.fn);
        dos.writeInt(this.invalid);
        dos.writeInt(this.fs_type);
        dos.writeInt(this.ftype);
        dos.writeInt(this.mtime);
        dos.writeInt(this.atime);
        dos.writeInt(this.ctime);
        dos.writeInt(this.owner);
        dos.writeInt(this.group);
        dos.writeInt(this.fattr);
        dos.writeLong(this.size);
        dos.writeInt(this.links);

        dos.writeLong(this.fh_info);
        dos.writeLong(this.fh_size);

        dos.close();
        return bas.toByteArray();
    }

    /**
     * Reads one record in the toByte layout. On a marker mismatch it returns null after having
     * consumed those four bytes, and a truncated record ends in an IOException.
     */
    public static FileRecord toObj(DataInputStream dis) throws IOException {
        FileRecord file_record = new FileRecord();
        file_record.head = dis.readInt();
        if (file_record.head != FILERECORD_HEAD) {
            return null;
        }
        file_record.path = dis.readUTF();
        file_record.fn = dis.readUTF();
        file_record.invalid = dis.readInt();
        file_record.fs_type = dis.readInt();
        file_record.ftype = dis.readInt();
        file_record.mtime = dis.readInt();
        file_record.atime = dis.readInt();
        file_record.ctime = dis.readInt();
        file_record.owner = dis.readInt();
        file_record.group = dis.readInt();
        file_record.fattr = dis.readInt();
        file_record.size = dis.readLong();
        file_record.links = dis.readInt();

        file_record.fh_info = dis.readLong();
        file_record.fh_size = dis.readLong();
        return file_record;
    }

    /**
     * Reads records until the marker does not match or the stream runs out. Records read before
     * that are kept. A record cut off partway is dropped, because the EOFException jumps past the
     * add.
     */
    public static List toObjs(ByteArrayInputStream bais) {
        List file_records = new ArrayList();
        FileRecord file_record;
        DataInputStream dis = new DataInputStream(bais);

        try {
            while (true) {
                file_record = new FileRecord();
                file_record.head = dis.readInt();
                if (file_record.head != FILERECORD_HEAD) {
                    break;
                }

                file_record.path = dis.readUTF();
                file_record.fn = dis.readUTF();
                file_record.invalid = dis.readInt();
                file_record.fs_type = dis.readInt();
                file_record.ftype = dis.readInt();
                file_record.mtime = dis.readInt();
                file_record.atime = dis.readInt();
                file_record.ctime = dis.readInt();
                file_record.owner = dis.readInt();
                file_record.group = dis.readInt();
                file_record.fattr = dis.readInt();
                file_record.size = dis.readLong();
                file_record.links = dis.readInt();

                file_record.fh_info = dis.readLong();
                file_record.fh_size = dis.readLong();

                file_records.add(file_record);
            }
        } catch (IOException e) {
            // end of file
        }

        return file_records;
    }

    /**
     * Row in the column order path, name, size, mtime, ctime.
     */
    public Vector toTableVector() {
        Vector rst = new Vector();
        rst.add(path);
        rst.add(fn);
        rst.add(new Long(size));
        rst.add(new Integer(mtime));
        rst.add(new Integer(ctime));
        return rst;
    }

    @Override
    public int hashCode() {
        // Hashes the joined string, so records that are equal by path and fn always hash alike.
        return (path + fn).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FileRecord) {
            FileRecord file_record = (FileRecord) obj;
            if (file_record.fn.equals(this.fn) && file_record.path.equals(this.path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "FileRecord file:" + path + fn + ",fh_info:" + fh_info + ",fh_size:" + fh_size;
    }
}

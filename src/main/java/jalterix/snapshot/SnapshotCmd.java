/*
 * Sends snapshot, volume, lock and database-setting commands through Agent.ndPassThrough and
 * decodes the binary replies. Each command method starts with initCmd, which clears the shared
 * in_bs buffer and writes the 8-byte request header. The method then appends its little-endian
 * payload through IPB, sends the buffer and receives into a fixed-size reply array. checkStatus
 * turns a non-zero reply status into a SnapshotException before any reply data is parsed. All
 * methods reuse one buffer, so calls on one instance must not overlap.
 */
package jalterix.snapshot;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.data.SnapPart;
import jalterix.data.SnapVol;
import jalterix.data.SnapVss;
import jalterix.dataService.BAS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tool.LittleEndianDataOutputStream;
import tool.Tool;

public class SnapshotCmd {
	
	public static int HEAD_CODE = 0xfdfa0000;
	static final int HEAD_LEN   = 4;
	public static byte PRO_MAJ = 0x00;
	public static byte PRO_MIN = 0X00;
	public int server_ver_maj = -1;
	public int server_ver_min = -1;
	public String server_os;
	
	/**
	 * IPB writes into in_bs; every request is sent as in_bs.toByteArray(), so anything left from
	 * an earlier call is gone only after initCmd resets it.
	 */
	LittleEndianDataOutputStream IPB;
	ByteArrayOutputStream in_bs = new ByteArrayOutputStream();
	Agent agent;
	
	public SnapshotCmd(Agent agent)
	{
		this.agent = agent;
		IPB = new LittleEndianDataOutputStream(in_bs);
	}
	/**
	 * Request header: HEAD_CODE (4 bytes), PRO_MAJ and PRO_MIN (one byte each), then the command
	 * code as a short, 8 bytes in all; payloads follow it.
	 */
	public void initCmd(short cmd) throws IOException
	{
		in_bs.reset();
		IPB.writeInt(HEAD_CODE);
		IPB.writeByte(PRO_MAJ);
		IPB.writeByte(PRO_MIN);
		IPB.writeShort(cmd);
		return ;
	}
	/**
	 * Takes the echoed command code from the 2 bytes at offset 6 and the status from offset 8. Any
	 * non-zero status throws with both, so callers read reply data, which starts at offset 12,
	 * only after this returns.
	 */
	public void checkStatus(byte[] rs) throws SnapshotException
	{
		int cmd = Tool.getInt(rs, HEAD_LEN+2, 2);
		int status = Tool.getInt(rs, HEAD_LEN+4, 2);
		if(status != 0)
		{
			throw new SnapshotException(cmd,status);
		}
		else return;
	}
	/**
	 * Payload: username length with offset 12, password length with offset 12 plus the username's
	 * byte length, then both bodies. Example: "admin" (5 bytes) places the password at 17.
	 */
	public void login(String username,String passwd) throws AgentException, SnapshotException, IOException
	{
		initCmd((short)0x01);
		
		IPB.writeShort(username.getBytes().length);
		IPB.writeShort(12);
		IPB.writeShort(passwd.getBytes().length);
		IPB.writeShort(12+username.getBytes().length);
		IPB.write(username.getBytes());
		IPB.write(passwd.getBytes());
		in_bs.flush();
		byte[] rs = new byte[512];
		
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), rs, 512, 0);
		checkStatus(rs);
		// Major and minor versions are the 2-byte values at 12 and 14; the value at 16 is used as
		// the byte count of the OS string that starts at 20.
		server_ver_maj = Tool.getInt(rs, HEAD_LEN+8, 2);
		server_ver_min = Tool.getInt(rs, HEAD_LEN+10, 2);
		int server_os_off = Tool.getInt(rs, HEAD_LEN+12, 2);
		// Keeps the count at most 492, so the string stays within the 512-byte reply.
		if(server_os_off < 0 || server_os_off > rs.length-(HEAD_LEN+16))
			throw new IOException("Invalid server os length in response");
		server_os = new String(Tool.getByte(rs,HEAD_LEN+16, server_os_off));
		
		return ;
	}
	public ArrayList getVols() throws AgentException, SnapshotException, IOException
	{
		final int SNAP_VOL_LEN = 32;
		ArrayList vols = new ArrayList();
		initCmd((short)0x02);
		
		in_bs.flush();
		byte[] rs = new byte[1024*10];
		
		// The whole 10 KB of rs is requested, the same length the bounds check below uses.
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), rs, rs.length, 0);
		checkStatus(rs);
		// Volume records are 32 bytes each from offset 16. The check keeps each record inside the
		// 10 KB reply, so at most 319 are read whatever count the reply gives.
		int volNum = Tool.getInt(rs,HEAD_LEN+8, 2);
		
		for(int i=0;i<volNum;i++)
		{
			if(HEAD_LEN+12+i*SNAP_VOL_LEN <=rs.length-SNAP_VOL_LEN)
			vols.add(new SnapVol(Tool.getByte(rs, HEAD_LEN+12+i*SNAP_VOL_LEN, SNAP_VOL_LEN),
					agent));
			else break;
		}
		return vols;
	}
	/**
	 * The same volumes as getVols, as a typed list for callers that iterate SnapVol.
	 */
	public ArrayList<SnapVol> getVols2() throws AgentException, SnapshotException, IOException
	{
		return getVols();
	}
	public ArrayList getParts(SnapVol vol) throws AgentException, SnapshotException, IOException
	{
		
		final int PART_LEN = 60;
		ArrayList parts = new ArrayList();
		initCmd((short)0x03);
		
		// Names the volume by physical disk number, volume type and unique id, with zero filler
		// between them.
		IPB.writeInt(vol.getPhysicalDiskNum());
		IPB.write(vol.getVolType());
		IPB.writeShort(0);
		IPB.write(0);
		IPB.writeLong(vol.getUId());
		in_bs.flush();
		byte[] rs = new byte[1024];
		
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), rs, 1024, 0);
		checkStatus(rs);
		// Partition records are 60 bytes each from offset 16; at most 16 fit in the 1024-byte
		// reply, and the loop stops there.
		int partNum = Tool.getInt(rs,HEAD_LEN+8, 2);
		for(int i=0;i<partNum;i++)
		{
			if(HEAD_LEN+12+i*PART_LEN <=rs.length-PART_LEN)
			parts.add(new SnapPart(Tool.getByte(rs, HEAD_LEN+12+i*PART_LEN, PART_LEN),
					agent));
			else break;
		}
		return parts;
	}
	public void rescanbus(int flag) throws AgentException, SnapshotException, IOException
	{
		initCmd((short)0x06);
		// The flag is sent as one byte padded by three zero bytes; the 12-byte reply buffer holds
		// only the status.
		IPB.writeByte(flag);
		IPB.writeByte(0);
		IPB.writeByte(0);
		IPB.writeByte(0);
		in_bs.flush();
		byte[] rs = new byte[HEAD_LEN+8];
		 agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), rs, HEAD_LEN+8, 0);
		 checkStatus(rs);
		 return ;
	}
	/**
	 * Sends a short count, then each setting's toByte record back to back; every record carries
	 * its own HEAD marker and lengths, so no separators are needed. Every element must be a
	 * DBSetting, or the cast throws ClassCastException.
	 */
	public void addDBSet(List dbsL) throws AgentException, SnapshotException, IOException
	{
		initCmd((short)0x100);
		IPB.writeShort(dbsL.size());
		for(Iterator iter = dbsL.iterator();iter.hasNext();)
		{
			DBSetting ds = (DBSetting)iter.next();
			IPB.write(ds.toByte());
			
		}
		in_bs.flush();
		
		byte[] rs = new byte[HEAD_LEN+8];
		 agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), rs, HEAD_LEN+8, 0);
		 checkStatus(rs);
		 return ;
		
	}
	/**
	 * Same request as the list form, with a count of 1.
	 */
	public void addDBSet(DBSetting ds) throws AgentException, SnapshotException, IOException
	{
		initCmd((short)0x100);
		IPB.writeShort(1);
		IPB.write(ds.toByte());
		in_bs.flush();
		
		byte[] rs = new byte[HEAD_LEN+8];
		 agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), rs, HEAD_LEN+8, 0);
		 checkStatus(rs);
		 return ;
	}
	
	/**
	 * Same layout as addDBSet, under command 0x101.
	 */
	public void removeDBSet(List dbsL) throws AgentException, SnapshotException, IOException
	{
		initCmd((short)0x101);
		IPB.writeShort(dbsL.size());
		for(Iterator iter = dbsL.iterator();iter.hasNext();)
		{
			DBSetting ds = (DBSetting)iter.next();
			IPB.write(ds.toByte());
			
		}
		in_bs.flush();
		
		byte[] rs = new byte[HEAD_LEN+8];
		 agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), rs, HEAD_LEN+8, 0);
		 checkStatus(rs);
		 return ;
		
	}
	public void removeDBSet(DBSetting ds) throws AgentException, SnapshotException, IOException
	{
		initCmd((short)0x101);
		IPB.writeShort(1);
		IPB.write(ds.toByte());
		in_bs.flush();
		
		byte[] rs = new byte[HEAD_LEN+8];
		 agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), rs, HEAD_LEN+8, 0);
		 checkStatus(rs);
		 return ;
	}
	/**
	 * Pages through the stored settings. Each request carries the index to start from, and the
	 * reply gives the total at 12, the number returned at 14 and the records from 16. start
	 * advances by the number returned until it reaches total. Example: total 5 with 3 returned
	 * first sends a second request from 3, which returns 2, and the loop ends at 5.
	 */
	public ArrayList getAllDBSet() throws AgentException, SnapshotException, IOException
	{
		int start=0,total=0,out = 0;
		ArrayList l = new ArrayList();
		do{
			initCmd((short)0x102);
			IPB.writeShort(start);
			IPB.writeShort(0);
			in_bs.flush();
			byte[] rs = new byte[1024];
			 agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), rs, 1024, 0);
			 checkStatus(rs);

			
			 total = Tool.getInt(rs,HEAD_LEN+8, 2);
			 out   = Tool.getInt(rs,HEAD_LEN+10, 2);
			start += out;
			if(out>0)
				l.addAll(DBSetting.read2Objs(rs,HEAD_LEN+12));
		}while(total>start);
		
		return l;
	}
	/**
	 * The file name is copied into a zero-filled 50-byte field, and a name over 50 bytes makes
	 * arraycopy throw. The next byte is 1 when dri is the zero char and 0 otherwise, then dri
	 * itself as one byte. The result is the single byte at offset 12 of the 16-byte reply.
	 */
	public char assignDrv(char dri,String file) throws AgentException, SnapshotException, IOException
	{
		char rc;
		byte[] fp = new byte[50];
		byte[] bytes = file.getBytes();
		System.arraycopy(bytes, 0, fp, 0, bytes.length);
		initCmd((short)0x07);
		IPB.write(fp);
		if(dri == 0)
			IPB.writeByte(1);
		else
			IPB.writeByte(0);
		IPB.writeByte(dri);
		in_bs.flush();
		byte[] rs = new byte[12+4];
		
		 agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), rs, 12+4, 0);
		 checkStatus(rs);
		 rc = (char)Tool.getInt(rs,HEAD_LEN+8, 1);
		 return rc;
	}
	/**
	 * A null path is sent as length 0 with no body; otherwise its byte length and bytes follow the
	 * 50-byte drive field.
	 */
	public void removePath(String drive,String path)throws AgentException, SnapshotException, IOException
	{
		byte[] fp = new byte[50];
		byte[] bytes = drive.getBytes();
		System.arraycopy(bytes, 0, fp, 0, bytes.length);
		initCmd((short)0x08);
		IPB.write(fp);
		if(path==null)
			IPB.writeShort(0);
		else
		{
			bytes = path.getBytes();
			IPB.writeShort(bytes.length);
			IPB.write(bytes);
		}
		
		in_bs.flush();
		byte[] rs = new byte[HEAD_LEN+8];
		
		 agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), rs, HEAD_LEN+8, 0);
		 checkStatus(rs);
		 return;
	}
	/**
	 * The 50-byte drive field is followed by the timeout as a 4-byte int; only the status is read
	 * back.
	 */
	public void dismount(String drive,int timeout)throws AgentException, SnapshotException, IOException
	{
		byte[] fp = new byte[50];
		byte[] bytes = drive.getBytes();
		System.arraycopy(bytes, 0, fp, 0, bytes.length);
		initCmd((short)0x09);
		IPB.write(fp);
		IPB.writeInt(timeout);
		
		in_bs.flush();
		byte[] rs = new byte[HEAD_LEN+8];
		
		 agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), rs, HEAD_LEN+8, 0);
		 checkStatus(rs);
		 return;
	}
	
	/**
	 * Reply status for a lock or unlock whose database flush (or resume) failed; the reply then
	 * names the database: name length in the 2 bytes at byte 12, the name from byte 16. It is the
	 * next code below the lock statuses 0xfffb..0xffff that callers already know.
	 */
	static final int DB_FLUSH_ERR = 0xfffa;
	/**
	 * Must run before checkStatus, because this status is also non-zero and checkStatus would
	 * throw a plain SnapshotException without the database name. The name length is clamped to
	 * what is left of the reply, at most 80 bytes in a 96-byte reply, and trim removes NUL or
	 * space padding.
	 */
	void checkDBFlush(byte[] rs) throws DBFlushException
	{
		if(Tool.getInt(rs, HEAD_LEN+4, 2) != DB_FLUSH_ERR)
			return;
		int len = Math.min(Tool.getInt(rs, HEAD_LEN+8, 2), rs.length-(HEAD_LEN+12));
		throw new DBFlushException(new String(Tool.getByte(rs, HEAD_LEN+12, len)).trim());
	}
	/**
	 * As lockVolDB, with a database flush failure given as the SnapshotException of its status.
	 */
	public byte[] lockVol(String file,int partlunnum,int parttag,int timeout) throws AgentException, SnapshotException, IOException
	{
		try
		{
			return lockVolDB(file,partlunnum,parttag,timeout);
		}catch(DBFlushException e)
		{
			// The database name in e is not passed on; lockHostLunByDisk calls lockVolDB directly
			// and lets DBFlushException through with it.
			throw new SnapshotException(0x10,DB_FLUSH_ERR);
		}
	}
	/**
	 * Request: the device path in 50 bytes, then timeout, partlunnum and parttag as ints. A reply
	 * status of 0xffff, or -1 if read sign-extended, returns null instead of throwing, and any
	 * other non-zero status throws. On success, the 4-byte count at offset 12 gives how many
	 * 4-byte entries follow from offset 16, and those bytes are returned for unlockVol to send
	 * back.
	 */
	private byte[] lockVolDB(String file,int partlunnum,int parttag,int timeout) throws AgentException, SnapshotException, IOException, DBFlushException
	{
		byte[] fp = new byte[50];
		byte[] bytes = file.getBytes();
		System.arraycopy(bytes, 0, fp, 0, bytes.length);
		initCmd((short)0x10);
		IPB.write(fp);
		IPB.writeInt(timeout);
		IPB.writeInt(partlunnum);
		IPB.writeInt(parttag);
		in_bs.flush();
		byte[] rs = new byte[96];
		
		 agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), rs, 96, 0);
		 checkDBFlush(rs);
		try
		{
		 checkStatus(rs);
		}catch(SnapshotException e)
		{
		 if(e.status == -1||(e.status&0xffff) == 0xffff)
			 return null;
		 else throw e;
		}
		Tool.printHexBytes(rs,"lockvol out:");
		int retCount = Tool.getInt(rs,12, 4);
		// At most 20 entries fit in the 80 bytes after offset 16. Example: a count of 3 returns
		// the 12 bytes at offsets 16 through 27.
		if(retCount < 0 || retCount > (rs.length-(HEAD_LEN+8+4))/4)
			throw new IOException("Invalid lock data length in response");
		int retLen = 4*retCount;
		return Tool.getByte(rs, HEAD_LEN+8+4, retLen);
	}
	/**
	 * As unlockVolDB, with a database resume failure given as the SnapshotException of its status.
	 */
	public void unlockVol(String file,int partlunnum,int parttag,byte[] data) throws AgentException, SnapshotException, IOException
	{
		try
		{
			unlockVolDB(file,partlunnum,parttag,data);
		}catch(DBFlushException e)
		{
			throw new SnapshotException(0x11,DB_FLUSH_ERR);
		}
	}
	/**
	 * Sends the device path, a zero short, the entry count data.length/4, the bytes lockVol
	 * returned, then partlunnum and parttag. data should hold whole 4-byte entries, since a
	 * remainder is sent but not counted; a 12-byte array gives a count of 3.
	 */
	private void unlockVolDB(String file,int partlunnum,int parttag,byte[] data) throws AgentException, SnapshotException, IOException, DBFlushException
	{
		byte[] fp = new byte[50];
		byte[] bytes = file.getBytes();
		System.arraycopy(bytes, 0, fp, 0, bytes.length);
		initCmd((short)0x11);
		IPB.write(fp);
		IPB.writeShort(0);
		IPB.writeInt(data.length/4);
		IPB.write(data);
		IPB.writeInt(partlunnum);
		IPB.writeInt(parttag);
		in_bs.flush();
		Tool.printHexBytes(in_bs.toByteArray(),"unlockvol in:");
		// 96 bytes, as for lock, so a database name fits in a DB_FLUSH_ERR reply.
		byte[] rs = new byte[96];
		 agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), rs, 96, 0);
		 Tool.printHexBytes(rs,"unlockvol out:");
		 checkDBFlush(rs);
		 checkStatus(rs);
		 return;
	}
	/**
	 * Each call first fetches the host's volumes with getVols, then locks the physical drive of
	 * the first volume whose LdLvId and part tag match the BAS. If nothing matches, it throws
	 * IOException before any lock request is sent.
	 */
	public byte[] lockHostLunByBAS(BAS bas,int timeout) throws AgentException, SnapshotException, IOException
	{
		SnapVol vol = null;
		ArrayList vols = getVols();
		for(Iterator iter = vols.iterator();iter.hasNext();)
		{
			SnapVol v = (SnapVol)iter.next();
			if(v.getLdLvId() == bas.getLdLvId()&& v.getPartTag() == bas.getPartitionTag())
			{
				vol = v;
				break;
			}
		}
		
		if(vol == null)
			throw new IOException("Can't find BAS disk on host");
		return lockVol("\\\\.\\PhysicalDrive"+vol.getPhysicalDiskNum(),bas.getLdLvId(),
				bas.getPartitionTag(),timeout);
	}
	/**
	 * Same lookup keyed by lun and parttag; a lun of 0 is rejected before any request is sent.
	 */
	public byte[] lockHostLunByBAS(long volid,int lun,int parttag,int timeout) throws AgentException, SnapshotException, IOException
	{
		SnapVol vol = null;
		System.err.println("lock disk0:"+lun+","+parttag);
		if(lun == 0)
			throw new IOException("Can't find BAS disk on host");
		ArrayList vols = getVols();
		for(Iterator iter = vols.iterator();iter.hasNext();)
		{
			SnapVol v = (SnapVol)iter.next();
			System.err.println("lock disk:"+v.getLdLvId()+","+v.getPartTag());
			if(v.getLdLvId() == lun&& v.getPartTag() == parttag)
			{
				vol = v;
				break;
			}
		}
		
		if(vol == null)
			throw new IOException("Can't find BAS disk on host");
		return lockVol("\\\\.\\PhysicalDrive"+vol.getPhysicalDiskNum(),lun,
				parttag,timeout);
	}
	/**
	 * Skips the volume lookup and calls lockVolDB directly, so a flush failure reaches the caller
	 * as DBFlushException with the database name.
	 */
	public byte[] lockHostLunByDisk(int partlunnum,int parttag,int phdsknum,int timeout)throws AgentException, SnapshotException, IOException, DBFlushException
	{
		Object pi = null;
		return lockVolDB("\\\\.\\PhysicalDrive"+phdsknum,partlunnum,parttag,timeout);
	}
	/**
	 * Unlock counterpart of lockHostLunByBAS with the same volume lookup; lunreserved should be
	 * the array the lock returned.
	 */
	public void unLockHostLunByBAS(BAS bas,byte[] lunreserved)throws AgentException, SnapshotException, IOException
	{
		SnapVol vol = null;
		ArrayList vols = getVols();
		for(Iterator iter = vols.iterator();iter.hasNext();)
		{
			SnapVol v = (SnapVol)iter.next();
			if(v.getLdLvId() == bas.getLdLvId()&& v.getPartTag() == bas.getPartitionTag())
			{
				vol = v;
				break;
			}
		}
		
		if(vol == null)
			throw new IOException("Can't find BAS disk on host");
		unlockVol("\\\\.\\PhysicalDrive"+vol.getPhysicalDiskNum(),bas.getLdLvId(),
				bas.getPartitionTag(),lunreserved);
	}
	/**
	 * Keyed by lun and parttag like the matching lock overload; a lun of 0 is rejected first.
	 */
	public void unLockHostLunByBAS(long volid,int lun,int  parttag,byte[] lunreserved)throws AgentException, SnapshotException, IOException
	{
		SnapVol vol = null;
		
		if(lun == 0)
			throw new IOException("Can't find BAS disk on host");
		
		ArrayList vols = getVols();
		for(Iterator iter = vols.iterator();iter.hasNext();)
		{
			SnapVol v = (SnapVol)iter.next();
			if(v.getLdLvId() == lun&& v.getPartTag() == parttag)
			{
				vol = v;
				break;
			}
		}
		if(vol == null)
			throw new IOException("Can't find BAS disk on host");
		unlockVol("\\\\.\\PhysicalDrive"+vol.getPhysicalDiskNum(),lun,
				parttag,lunreserved);
		
	}
	/**
	 * Like lockHostLunByDisk, this bypasses the lookup and lets DBFlushException through.
	 */
	public void unLockHostLunByDisk(int partlunnum,int parttag,int phdsknum,byte[] lunreserved)throws AgentException, SnapshotException, IOException, DBFlushException
	{
		unlockVolDB("\\\\.\\PhysicalDrive"+phdsknum,partlunnum,parttag,lunreserved);
		
	}
	/**
	 * Returns normally when this host owns the disk in its cluster; otherwise the status throws.
	 * Command 0x12 is the first code free after lock/unlock (0x10/0x11); the disk is named by its
	 * path in a 50-byte field, as the lock commands name it.
	 */
	public void checkCluster(int diskID) throws AgentException, SnapshotException, IOException
	{
		byte[] fp = new byte[50];
		byte[] bytes = ("\\\\.\\PhysicalDrive"+diskID).getBytes();
		System.arraycopy(bytes, 0, fp, 0, bytes.length);
		initCmd((short)0x12);
		IPB.write(fp);
		in_bs.flush();
		byte[] rs = new byte[HEAD_LEN+8];
		
		 agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), rs, HEAD_LEN+8, 0);
		 checkStatus(rs);
	}
	/**
	 * Sends the record name in 50 bytes, then the description length and body, or length 0 when
	 * desc is null or empty. The reply's snapshot record starts at 12 with 56 fixed bytes, holding
	 * the description length at record offset 48, followed by that many description bytes.
	 */
	public SnapVss vssCreateSnap(String recname,String desc)throws AgentException, SnapshotException, IOException
	{
		final int SNAP_LEN = 56;
		byte[] fp = new byte[50];
		byte[] bytes = recname.getBytes();
		System.arraycopy(bytes, 0, fp, 0, bytes.length);
		initCmd((short)0x50);
		IPB.write(fp);
		if(desc == null||desc.length()<=0)
			IPB.writeShort(0);
		else
		{
			bytes = desc.getBytes();
			IPB.writeShort(bytes.length);
			IPB.write(bytes);
		}
		in_bs.flush();
		
		byte[] rs = new byte[124];
		 agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), rs, 124, 0);
		 checkStatus(rs);
		 int desesc_len = Tool.getInt(rs,HEAD_LEN+8+48, 2);
		 // In the 124-byte reply, the description may be at most 56 bytes. Example: a length of 20
		 // gives SnapVss the 76 bytes at offsets 12 through 87.
		 if(desesc_len < 0 || desesc_len > rs.length-(HEAD_LEN+8+SNAP_LEN))
			 throw new IOException("Invalid snapshot description length in response");
		 return new SnapVss(Tool.getByte(rs, HEAD_LEN+8, SNAP_LEN+desesc_len),agent);
		
	}
	public void vssDelSnap(SnapVss snap) throws AgentException, SnapshotException, IOException
	{
		initCmd((short)0x51);
		// The snapshot ID from SnapVss is the whole payload; only the status is read back.
		IPB.write(snap.getSnapshotID());
		in_bs.flush();
		
		byte[] rs = new byte[HEAD_LEN+8];
		 agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), rs, HEAD_LEN+8, 0);
		 checkStatus(rs);
		 return ;
		
	}
	/**
	 * Names the group in the 50-byte field; only the status is read back.
	 */
	public void vssDelAllSnap(String recgroup)throws AgentException, SnapshotException, IOException
	{
		byte[] fp = new byte[50];
		byte[] bytes = recgroup.getBytes();
		System.arraycopy(bytes, 0, fp, 0, bytes.length);
		initCmd((short)0x52);
		IPB.write(fp);
		
		in_bs.flush();
		
		byte[] rs = new byte[HEAD_LEN+8];
		 agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), rs, HEAD_LEN+8, 0);
		 checkStatus(rs);
		 return ;
	}
	/**
	 * Reply: a 4-byte count at offset 12, then variable-length records from offset 16, each 56
	 * fixed bytes plus the description length stored at its offset 48. The loop stops early when a
	 * record's fixed part or its description would run past the 2048-byte reply.
	 */
	public ArrayList vssGetAllSnap(String recgid)throws AgentException, SnapshotException, IOException
	{
		final int SNAP_LEN = 56;
		ArrayList snaps = new ArrayList();
		byte[] fp = new byte[50];
		byte[] bytes = recgid.getBytes();
		System.arraycopy(bytes, 0, fp, 0, bytes.length);
		initCmd((short)0x53);
		IPB.write(fp);
		
		in_bs.flush();
		
		byte[] rs = new byte[2048];
		 agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), rs, 2048, 0);
		 checkStatus(rs);
		 
		 int snap_num = Tool.getInt(rs,HEAD_LEN+8, 4);
		 int offset = HEAD_LEN+12;
		 for(int i=0;i<snap_num;i++)
		 {
			 if(offset > rs.length-SNAP_LEN)
				 break;
			 int desesc_len = Tool.getInt(rs,offset+48, 2);
			 if(desesc_len < 0 || desesc_len > rs.length-offset-SNAP_LEN)
				 break;
			 snaps.add(new SnapVss(Tool.getByte(rs, offset, SNAP_LEN+desesc_len),
				 agent));
			 // Example: a first record with a 10-byte description spans 66 bytes, so the next
			 // record starts at 82.
			 offset += SNAP_LEN+desesc_len;
		 }
		 return snaps;
	}
}

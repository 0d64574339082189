/*
 * Builds an in-memory model of a host's storage by sending binary requests through the agent's
 * pass-through call and parsing the records in each reply. The constructor and refresh run the
 * loaders in a fixed order: HBA ports, then packs for each software provider, then disks for each
 * pack plus unallocated disks, then volumes for each pack. Each step reads lists filled by the
 * steps before it; for example, plex extents are matched to disks that are already loaded, by disk
 * ID. Every reply is passed to checkVDSStatus before it is parsed, and item counts sit at byte 12.
 * The operation methods send one command each and leave the cached lists untouched, so the lists
 * stay stale until refresh reloads them.
 */
package jalterix.vds;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.data.VdsDisk;
import jalterix.data.VdsDiskExtent;
import jalterix.data.VdsHbaPort;
import jalterix.data.VdsPack;
import jalterix.data.VdsPartition;
import jalterix.data.VdsProvider;
import jalterix.data.VdsVolume;
import jalterix.data.VdsVolumePlex;
import jalterix.message.CreateVdsCmd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import tool.Tool;

public class VdsHostSystem {
	/**
	 * Each provider gets its hostSys back-reference before any loading starts. cmd is created
	 * before initPacks and the later loaders because they all build their requests with it.
	 */
	public VdsHostSystem(ArrayList sp,Agent  agent)  throws AgentException,VdsException{
		this.agent = agent;
		swProviders.addAll(sp);
        for(int i=0;i<swProviders.size();i++)
           ((VdsProvider)swProviders.get(i)).hostSys = this;
        cmd  = new CreateVdsCmd();
        initHostHba(this);
        initPacks();
        initDisks();
        initVols();
	}	
	/**
	 * Clears hbas, then sends a 4-byte request and reads a 2-byte count at offset 12, followed by
	 * 48-byte port records from offset 14. For example, a count of 3 puts the records at 14, 62
	 * and 110. The 1024-byte reply buffer holds at most 21 such records. Each port is printed to
	 * standard error. The local cmd array shadows the cmd field.
	 */
	public void initHostHba(VdsHostSystem vdsHostSys) throws AgentException,VdsException
	{
		hbas.clear();
		byte[] rep = new byte[1024];		
		byte[] cmd = new byte[4];
		// request code for the HBA port list
		Tool.setValue(cmd, 0x0103, 2,2);
		agent.ndPassThrough(cmd, rep, 0);
		CreateVdsCmd.checkVDSStatus(rep);
		int count = Tool.getInt(rep, 12, 2);
		int start = 14;
		int len = 48;
		for(int i=0;i<count;i++)
		{
			byte[] b = new byte[len];
			System.arraycopy(rep, start, b, 0, b.length);
			VdsHbaPort hp = new VdsHbaPort(b,vdsHostSys,i);
			start +=len;
			System.err.println(hp);
			hbas.add(hp);
		}
	}
	/**
	 * Pack records are length-prefixed: the 4 bytes at the start of each record give its full
	 * length, prefix included. That is why the copy begins at start and the cursor then advances
	 * by l. index keeps counting across providers, so pack indices stay unique over the whole
	 * host.
	 */
	public void initPacks()  throws AgentException,VdsException
	{
		packs.clear();
		int index = 0;
		for(int i=0;i<swProviders.size();i++)
		{
	
			VdsProvider sp = (VdsProvider)swProviders.get(i);
			byte[] rep = new byte[2*1024];
			agent.ndPassThrough( cmd.getPack(sp), rep, 0);
			cmd.checkVDSStatus(rep);
			int count = Tool.getInt(rep, 12, 2);
			int start = 14;
			for(int j=0;j<count;j++)
			{
				int l = Tool.getInt(rep, start, 4);
				byte[] b = new byte[l];
				System.arraycopy(rep, start, b, 0, b.length);
				
				VdsPack pack = new VdsPack(b,this,sp,index);
				
				Tool.printHexBytes(pack.getID(), "pack ID:");
				packs.add(pack);				
				start +=l;
				index++;
			}			
		}
	}
	/**
	 * Loads disks pack by pack, then sends one extra query for disks in no pack. index grows only
	 * when a disk is kept, so it always equals the disk's position in disks. For example, if three
	 * pack disks are kept, the first unallocated disk gets index 3. Pack disks get both partitions
	 * and extents loaded. Unallocated disks get only extents, and their pack is null.
	 */
	public void initDisks() throws AgentException,VdsException
	{
		disks.clear();
		int index = 0;
		for(int i=0;i<packs.size();i++)
		{
		
			VdsPack pack = (VdsPack)packs.get(i);			
			byte[] rep =  new byte[5*1024];
			agent.ndPassThrough( cmd.getDisk(pack), rep, 0);
			cmd.checkVDSStatus(rep);
			int count = Tool.getInt(rep, 12, 2);
			int start = 14;
			int len = VdsDisk.VDS_DISK_SIZE;
			for(int j=0;j<count;j++)
			{
				byte[] b = new byte[len];
				System.arraycopy(rep, start, b, 0, b.length);
				// The cursor advances for every record, whether kept or not, so filtering by
				// device type never misaligns the parsing of the next record.
				VdsDisk disk = new VdsDisk(b,this,pack,index);
				start +=len;
				Tool.printHexBytes(disk.getID(), "\t\tdisk ID:");
				// only disk devices are kept
				if(disk.getDeviceType() == 7)
				{
					disks.add(disk);
					this.setPartitionOfDisk(disk);
					this.setDiskExtentOfDisk(disk);
					index++;
				}
			}
		}
			// Unallocated disks are parsed with the same 14-byte header and fixed record size as
			// pack disks.
			byte[] rep =  new byte[5*1024];
			agent.ndPassThrough( cmd.getUnallocatedDisk(), rep, 0);
			cmd.checkVDSStatus(rep);
			int count = Tool.getInt(rep, 12, 2);
			int start = 14;
			int len = VdsDisk.VDS_DISK_SIZE;
			for(int j=0;j<count;j++)
			{
				byte[] b = new byte[len];
				System.arraycopy(rep, start, b, 0, b.length);
				VdsDisk disk = new VdsDisk(b,this,null,index);
				start +=len;
				Tool.printHexBytes(disk.getID(), "\t\tdisk ID:");
				if(disk.getDeviceType() == 7)
				{
					disks.add(disk);
					this.setDiskExtentOfDisk(disk);
					index++;
				}
			}	
	}
	/**
	 * Depends on initDisks having run, because setPlexAndDiskExtentOfVolume resolves plex extents
	 * against the loaded disks. Unlike the pack and disk replies, this reply has a 4-byte count at
	 * offset 12, with length-prefixed records starting at 16.
	 */
	public void initVols() throws AgentException,VdsException
	{
		vols.clear();
		int index = 0;
		for(int i=0;i<packs.size();i++)
		{
			VdsPack pack = (VdsPack)packs.get(i);
			byte[] rep =  new byte[2*1024];
			agent.ndPassThrough( cmd.getVolume(pack), rep, 0);
			cmd.checkVDSStatus(rep);
			int count = Tool.getInt(rep, 12, 4);
			int start = 16;
			for(int j=0;j<count;j++)
			{
				int len = Tool.getInt(rep, start, 4);
				byte[] b = new byte[len];
				System.arraycopy(rep, start, b, 0, b.length);
				
				VdsVolume vol = new VdsVolume(b,this,pack,index);
					
				// start must advance before the continue checks below; otherwise a skipped volume
				// would leave the cursor on its own record.
				start +=len;	
				// Volumes of zero size, and volumes whose name contains "Rom", are dropped and
				// take no index.
				if(vol.getSize() == 0) continue;
				if(vol.getName().indexOf("Rom") != -1) continue;
				vols.add(vol);
				index++;
					// Access paths are replaced, not appended, so a volume that is parsed again
					// gets a fresh list.
					vol.paths.clear();
					vol.paths.addAll(this.queryAccessPath(vol));
				this.setPlexAndDiskExtentOfVolume(vol);
			}
		}
	}	
	/**
	 * Treats any access path of at most three characters with a colon in second position as a
	 * drive root. For example, "E:\" yields 'E'. Longer mount-folder paths are ignored. A letter
	 * is added once for each such path it appears in.
	 */
	public ArrayList getUsedDrvLetters()
	{
		ArrayList al = new ArrayList();
		for(Iterator it=vols.iterator();it.hasNext();)
		{
			VdsVolume vol = (VdsVolume)it.next();
			for(Iterator it1=vol.paths.iterator();it1.hasNext();)
			{
				String path = it1.next().toString();
				if(path.length() <= 3)
				{
					if(path.charAt(1) == ':')
						al.add(new Character(path.charAt(0)));
				}	
			}
		}
		return al;
	
	}
	/**
	 * Linear scan that returns the first disk whose ID matches under VdsTool.equalsUID, or null if
	 * none matches.
	 */
	public VdsDisk getDiskByID(byte[] diskID)
	{
		VdsDisk disk = null;
		for(Iterator it=disks.iterator();it.hasNext();)
		{
			VdsDisk d = (VdsDisk)it.next();
			if(VdsTool.equalsUID(d.getID(), diskID))
			{
				disk = d;
				break;
			}
		}
		return disk;
	}
	/**
	 * Matches the index field, not the list position. After initDisks the two are equal because
	 * indices are assigned in insertion order starting at 0.
	 */
	public VdsDisk getDiskByIndex(int index)
	{
		VdsDisk disk = null;
		for(Iterator it=disks.iterator();it.hasNext();)
		{
			VdsDisk d = (VdsDisk)it.next();
			if(index == d.index)
			{
				disk = d;
				break;
			}
		}
		return disk;		
	}
	public VdsVolume getVolumeByIndex(int index)
	{
		VdsVolume vol = null;
		for(Iterator it=vols.iterator();it.hasNext();)
		{
			VdsVolume v = (VdsVolume)it.next();
			if(v.index == index)
			{
				vol = v;
				break;
			}
		}
		return vol;		
	}
	
	/**
	 * Reads 72-byte records from offset 16. In each record, the first 16 bytes are a disk ID and
	 * the 8 bytes at +20 are an offset. Instead of creating new extents, it finds the disk's
	 * already-loaded extent at that offset and links it to the plex. As a result, disk and plex
	 * share the same extent objects. This needs setDiskExtentOfDisk to have run for every
	 * referenced disk.
	 */
	public void setDiskExtentOfVolumePlex(VdsVolumePlex plex)  throws AgentException,VdsException
	{
		byte[] rep =  new byte[1*1024];
		agent.ndPassThrough( cmd.getVolumePlexDiskExtent(plex), rep, 0);
		cmd.checkVDSStatus(rep);
		plex.extents.clear();
		int count = Tool.getInt(rep, 12, 4);
	
		int start = 16;
		int len = 72;
		int i = 0;
		for(int j=0;j<count;j++)
		{
			byte[] b = new byte[16];
			System.arraycopy(rep, start, b, 0, b.length);
			long offset = Tool.getLong(rep, start+20, 8);
			VdsDisk disk = (VdsDisk)this.getDiskByID(b);
			VdsDiskExtent de = disk.getExtentByOffset(offset);
		
			start +=len;
			i++;
			de.plex = plex;
			plex.extents.add(de);			
		}	
	}
	
	/**
	 * Same order as the constructor; any other order would resolve packs, disks or extents against
	 * stale or empty lists.
	 */
	public void refresh()throws AgentException,VdsException
	{
		initHostHba(this);
		 initPacks();
       	 initDisks();
         initVols();
         
	}
	/**
	 * Returns the first pack, in load order, whose provider is dynamic, or null if there is none.
	 */
	public VdsPack getDynamicPack()
	{
			VdsPack pack = null;
			for(int i=0;i<packs.size();i++)
			{
				VdsPack p = (VdsPack)packs.get(i);
				if(p.provider.isDynamic())
				{
					pack  = p;
					break;
				}
			}
			return pack;
	}
	/**
	 * Returns the first provider whose isDynamic() equals the dynamic argument, or null if no
	 * provider matches.
	 */
	public VdsProvider getSWProvider(boolean dynamic)
	{
		VdsProvider p = null;
		for(int i=0;i<this.swProviders.size();i++)
		{
			VdsProvider  sp = (VdsProvider)swProviders.get(i);
		 	if(!sp.isDynamic() && !dynamic)
		 	{
		 		p = sp;
		 		break;
		 	}
		 	else if(sp.isDynamic() && dynamic)
		 	{
		 		p = sp;
		 		break;		 		
		 	}
		}
		return p;		
	}
	/**
	 * Partitions are fixed 28-byte records after a 4-byte count at offset 12. k is the partition's
	 * position within this disk, not a host-wide index.
	 */
	public void setPartitionOfDisk(VdsDisk disk) throws AgentException,VdsException
	{
		byte[] rep = new byte[1*1024];
		agent.ndPassThrough( cmd.getPartition(disk), rep, 0);
		cmd.checkVDSStatus(rep);
		disk.partitions.clear();
		int count = Tool.getInt(rep, 12, 4);
	
		int start = 16;
		int len = 28;
		int k = 0;
		for(int i=0;i<count;i++)
		{
			byte[] b = new byte[len];
			System.arraycopy(rep, start, b, 0, b.length);
			VdsPartition p = new VdsPartition(b,this,disk,k);
			start +=len;
			k++;
			disk.partitions.add(p);
			
		}
	}	
	/**
	 * Each plex has its disk extents linked as soon as it is parsed. The plex list is cleared
	 * first, so repeated loads do not duplicate plexes.
	 */
	public void setPlexAndDiskExtentOfVolume(VdsVolume vol) throws AgentException,VdsException
	{
		byte[] rep =  new byte[1*1024];
		agent.ndPassThrough( cmd.getVolumePlex(vol), rep, 0);
		cmd.checkVDSStatus(rep);
		vol.plexs.clear();
		int count = Tool.getInt(rep, 12, 4);
		int start = 16;
		int len = VdsVolumePlex.VDS_VOLUME_PLEX_SIZE;
		int i = 0;
		for(int j=0;j<count;j++)
		{
			byte[] b = new byte[len];
			System.arraycopy(rep, start, b, 0, b.length);
			VdsVolumePlex plex = new VdsVolumePlex(b,this,vol,i);
			Tool.printHexBytes(plex.getID(), "\t\t\tvol plex id:");
			start +=len;
			i++;
			vol.plexs.add(plex);
			this.setDiskExtentOfVolumePlex(plex);
		}
	}
	/**
	 * Reads 72-byte extent records from offset 16. size>>20 is nonzero only for sizes of at least
	 * 1048576 bytes. For example, an extent of 1048575 bytes gives 0 and is dropped. k numbers
	 * only the kept extents, in reply order, and that numbering happens before the sort.
	 */
	public void setDiskExtentOfDisk(VdsDisk disk) throws AgentException,VdsException
	{
		byte[] rep = new byte[1*1024];
		agent.ndPassThrough( cmd.getDiskExtent(disk), rep, 0);
		cmd.checkVDSStatus(rep);
		disk.extents.clear();
		int count = Tool.getInt(rep, 12, 4);
	
		int start = 16;
		int len = 72;
		int k = 0;
		for(int i=0;i<count;i++)
		{
			byte[] b = new byte[len];
			System.arraycopy(rep, start, b, 0, b.length);
			VdsDiskExtent de = new VdsDiskExtent(b,this,disk,k);
			start +=len;
			// extents smaller than 1 MB are skipped
			if((de.getSize()>>20)>0)
			{
			   k++;
			   disk.extents.add(de);
			}
			
		}
		// The sort puts extents in ascending offset order; the comparator compares the long
		// offsets directly rather than subtracting them.
		Collections.sort(disk.extents,new Comparator()
		{
			public int compare(Object obj1,Object obj2)
			{
				if(((VdsDiskExtent)obj1).getOffset() > ((VdsDiskExtent)obj2).getOffset())
					return 1;
				else if(((VdsDiskExtent)obj1).getOffset() < ((VdsDiskExtent)obj2).getOffset())
					return -1;
				else return 0;
			}
		}
		);
	}
	/**
	 * This and most of the operation methods below expect only the 12-byte status header in reply.
	 * They send the command built by cmd and return, or throw on a bad status.
	 */
	public void createPartition(VdsDisk disk,long offset , long size , int letter) throws AgentException,VdsException
	{
	 	byte[] rep = new byte[12];	
	 	agent.ndPassThrough( cmd.createPartition( disk,  offset  ,  size ,  letter), rep, 0);
		cmd.checkVDSStatus(rep);	
	}
	public void delPartition(VdsPartition vp,int enablePro,int forceDelRdnt)  throws AgentException,VdsException
	{
	 	byte[] rep = new byte[12];	
	 	agent.ndPassThrough( cmd.delPartition(   vp,enablePro,forceDelRdnt), rep, 0);
		cmd.checkVDSStatus(rep);
	}
	public void delPartition(VdsDiskExtent ve,int enablePro,int forceDelRdnt)  throws AgentException,VdsException
	{
	 	byte[] rep = new byte[12];	
	 	agent.ndPassThrough( cmd.delPartition(   ve,enablePro,forceDelRdnt), rep, 0);
		cmd.checkVDSStatus(rep);
	}
	public void foramtPartition(VdsDisk disk,long offset ,long length, 
							int fsType ,int allocSize,int quickFormat,
							int enableComp, String fileSys) throws AgentException,VdsException

	{
	 	byte[] rep = new byte[12];	
	 	agent.ndPassThrough( cmd.formatPartition(disk,offset,length, 
	 			fsType ,allocSize,quickFormat,enableComp,fileSys), rep, 0);
		cmd.checkVDSStatus(rep);
	}
	public void convertDiskStyle(VdsDisk disk, int diskStyle)  throws AgentException,VdsException
	{
	 	byte[] rep = new byte[12];	
	 	agent.ndPassThrough( cmd.convertDiskStyle(disk, diskStyle), rep, 0);
		cmd.checkVDSStatus(rep);		
	}
	
	public void cleanDisk(VdsDisk disk,int flushPatternToDisk,int pattern,int noWipe)  throws AgentException,VdsException
	{
	 	byte[] rep = new byte[12];	
	 	agent.ndPassThrough( cmd.cleanDisk(disk, flushPatternToDisk,pattern,noWipe), rep, 0);
		cmd.checkVDSStatus(rep);
	}
	/**
	 * The free byte count is the 8-byte value at offset 28 of a 36-byte reply.
	 */
	public long getFreeByteOfVolume(String volName) throws AgentException,VdsException
	{
		byte[] rep = new byte[36];	
	 	agent.ndPassThrough( cmd.getVolumeFreeSpace(volName), rep, 0);
		cmd.checkVDSStatus(rep);	
       	long l = Tool.getLong(rep, 28, 8);
        return  l;    	
	}
	public void setDiskFlag(VdsDisk disk,int flag)  throws AgentException,VdsException
	{
	 	byte[] rep = new byte[12];	
	 	agent.ndPassThrough( cmd.setDiskFlag(disk, flag), rep, 0);
		cmd.checkVDSStatus(rep);	
	}
	public void clearDiskFlag(VdsDisk disk,int flag)  throws AgentException,VdsException
	{
	 	byte[] rep = new byte[12];	
	 	agent.ndPassThrough( cmd.clearDiskFlag(disk, flag), rep, 0);
		cmd.checkVDSStatus(rep);
	}
	public void extendVolume(VdsVolume dv,byte[][] newExts) throws AgentException,VdsException
	{
		byte[] rep = new byte[12];	
	 	agent.ndPassThrough( cmd.extendVolume(dv,newExts), rep, 0);
		cmd.checkVDSStatus(rep);			
	}

	public void addVolume(VdsVolume vol,VdsVolume vol1) throws AgentException,VdsException
	{
		byte[] rep = new byte[12];	
	 	agent.ndPassThrough( cmd.addVolume(vol,vol1), rep, 0);
		cmd.checkVDSStatus(rep);			
	}
	public void breakVolume(VdsVolume vol,VdsVolumePlex plex) throws AgentException,VdsException
	{
		byte[] rep = new byte[12];	
	 	agent.ndPassThrough( cmd.breakVolume(vol,plex), rep, 0);
		cmd.checkVDSStatus(rep);			
	}
	public void removeVolume(VdsVolume vol,VdsVolumePlex plex) throws AgentException,VdsException
	{
		byte[] rep = new byte[12];	
	 	agent.ndPassThrough( cmd.removeVolume(vol,plex), rep, 0);
		cmd.checkVDSStatus(rep);			
	}
	/**
	 * The volume is created in the given disk's pack. Disks loaded as unallocated have a null
	 * pack.
	 */
	public void createVolume(VdsDisk disk, int layout,byte[][] newExts) throws AgentException,VdsException
	{		
		byte[] rep = new byte[12];	
		VdsPack pack = disk.pack;
	 	agent.ndPassThrough( cmd.createVolume(pack ,layout, newExts), rep, 0);
		cmd.checkVDSStatus(rep);			
	}		
	public void delVolume(VdsVolume vol,int fastDel)throws AgentException,VdsException
	{
		byte[] rep = new byte[12];	
	 	agent.ndPassThrough( cmd.delVolume(vol,fastDel), rep, 0);
		cmd.checkVDSStatus(rep);		
	}	
	public void repairVolumePlex(VdsVolumePlex plex,byte[][] newExts) throws AgentException,VdsException
	{
		byte[] rep = new byte[12];	
	 	agent.ndPassThrough( cmd.repairVolumePlex(plex,newExts), rep, 0);
		cmd.checkVDSStatus(rep);			
	}
	public void setVolumeFlag(VdsVolume vol,int foregroundFormat,int quickFormat)throws AgentException,VdsException
	{
		byte[] rep = new byte[12];	
	 	agent.ndPassThrough( cmd.setVolumeFlag(vol,foregroundFormat,quickFormat), rep, 0);
		cmd.checkVDSStatus(rep);					
	}
	public void clearVolumeFlag(VdsVolume vol,int del)throws AgentException,VdsException
	{
		byte[] rep = new byte[12];	
	 	agent.ndPassThrough( cmd.clearVolumeFlag(vol,del), rep, 0);
		cmd.checkVDSStatus(rep);				
	}	
	public void shrinkVolume(VdsVolume vol,long byteSize)throws AgentException,VdsException
	{
		byte[] rep = new byte[12];	
	 	agent.ndPassThrough( cmd.shrinkVolume(vol,byteSize), rep, 0);
		cmd.checkVDSStatus(rep);				
	}
	/**
	 * On success, results[0] and results[1] receive the 4-byte values at offsets 12 and 16, so
	 * results needs at least two elements.
	 */
	public void migrateDisk(ArrayList alDisks,byte[] id,int failureAnaly,int autoCommit,int[] results)throws AgentException,VdsException
	{
		byte[] rep = new byte[20];	
	 	agent.ndPassThrough( cmd.migrateDisk(alDisks,id,failureAnaly,autoCommit), rep, 0);
				cmd.checkVDSStatus(rep);				
		results[0] = Tool.getInt(rep, 12, 4);						
		results[1] = Tool.getInt(rep, 16, 4);			
	}
	
	/**
	 * Returns the new pack's 16-byte ID, copied from offset 12 of the reply.
	 */
	public byte[] createPack(VdsProvider provider) throws AgentException,VdsException
	{
		byte[] result =  new byte[28];
		byte[] uid = new byte[16];
		agent.ndPassThrough(cmd.createPack(provider),result,0);
		cmd.checkVDSStatus(result);
		System.arraycopy(result,12,uid,0,uid.length);
		return uid;
	}
	public void addDiskToPack(byte[] packID,VdsDisk disk,int dynamic,boolean bufferDirty)throws AgentException,VdsException
	{
		byte[] result =  new byte[12];
		agent.ndPassThrough( cmd.addDiskToPack(packID ,disk.getID(),dynamic,bufferDirty),result,0);
		cmd.checkVDSStatus(result);		
	}
	/**
	 * The letter is the single byte at offset 12, widened to char.
	 */
	public char getDriveLetter(VdsDisk disk,long byteOffset) throws AgentException,VdsException
	{
		byte[] result =  new byte[16];
		agent.ndPassThrough( cmd.getDriveLetter(disk ,byteOffset),result,0);
		cmd.checkVDSStatus(result);	
		return (char)Tool.getInt(result,12,1); 	
	}
	public void assignDriveLetter(VdsDisk disk,long byteOffset,char drvLetter) throws AgentException,VdsException
	{
		byte[] result =  new byte[12];		
	 	agent.ndPassThrough(cmd.assignDriveLetter(disk,byteOffset,drvLetter),result,0);
		cmd.checkVDSStatus(result);	
	}
	public void delDriveLetter(VdsDisk disk,long byteOffset,char drvLetter) throws AgentException,VdsException
	{
		byte[] result =  new byte[12];		
	 	agent.ndPassThrough(cmd.delDriveLetter(disk,byteOffset,drvLetter),result,0);
		cmd.checkVDSStatus(result);	
	}
	public void addAccessPath(VdsVolume vol,String path) throws AgentException,VdsException
	{
		byte[] result =  new byte[12];		
	 	agent.ndPassThrough(cmd.addAccessPath(vol,path),result,0);
		cmd.checkVDSStatus(result);			
	}

	/**
	 * After a 4-byte count at offset 12, each path is stored as a 4-byte length followed by that
	 * many bytes, which are decoded with the platform default charset. For example, with a count
	 * of 2 and a first length of 3, the first path occupies bytes 20 to 22 and the next length
	 * starts at 23.
	 */
	public Vector queryAccessPath(VdsVolume vol) throws AgentException,VdsException
	{
		byte[] result =  new byte[2*1024];		
	 	Vector paths = new Vector();
	 	agent.ndPassThrough(cmd.queryAccessPath(vol),result,0);
		cmd.checkVDSStatus(result);		
		int count = Tool.getInt(result,12,4);
		int len = 0;
		int start = 16;
		for(int i=0;i<count;i++)
		{
			len = Tool.getInt(result,start,4);
			start +=4;
			paths.add(new String(Tool.getByte(result,start,len)));
			start+=(len);
		}
		return paths;
	}
	public void delAccessPath(VdsVolume vol,String path,int flags) throws AgentException,VdsException
	{
			byte[] result =  new byte[12];		
	 	agent.ndPassThrough(cmd.delAccessPath(vol,path,flags),result,0);
		cmd.checkVDSStatus(result);					
	}

	public void mountVolume(VdsVolume vol) throws AgentException,VdsException
	{
			byte[] result =  new byte[12];		
	 	agent.ndPassThrough(cmd.mountVolume(vol),result,0);
		cmd.checkVDSStatus(result);					
	}	
	public void disMountVolume(VdsVolume vol,int toBeForced,int offline) throws AgentException,VdsException
	{

		byte[] result =  new byte[12];		
	 	agent.ndPassThrough(cmd.disMountVolume(vol,toBeForced,offline),result,0);
		cmd.checkVDSStatus(result);						
	}
	

	/**
	 * Agent through which every request and reply passes.
	 */
	public Agent agent ;	 
	
	/**
	 * Providers passed to the constructor; each one points back to this host.
	 */
	public ArrayList swProviders = new ArrayList();

	/**
	 * Packs from all providers, rebuilt by initPacks; each pack's index equals its position here.
	 */
	public ArrayList packs = new ArrayList();

	/**
	 * Kept disks, both in packs and unallocated, rebuilt by initDisks.
	 */
	public ArrayList disks = new ArrayList();

	/**
	 * Volumes that survived the size and name filters, rebuilt by initVols.
	 */
	public ArrayList vols = new ArrayList();
 
	/**
	 * HBA ports, rebuilt by initHostHba.
	 */
	public ArrayList hbas = new ArrayList();
	
	/**
	 * Request builder shared by all calls; set once in the constructor.
	 */
	CreateVdsCmd cmd;

} // end of class VdsHostSystem

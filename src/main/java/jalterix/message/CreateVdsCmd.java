/*
 * Builds the request byte arrays for a storage-management command set that covers hardware and
 * software providers, subsystems, LUNs and their plexes, drives, controllers and ports, packs,
 * disks, partitions, volumes, file systems and iSCSI portals, groups and targets. Each builder
 * allocates a fresh zero-filled array and puts a two-byte operation code at offset 2. It then
 * writes the 16-byte IDs of the target's owners and of the target itself, then fixed-size
 * parameters, then any variable-length tail whose count or length sits in an earlier field. The
 * class has no fields, so the builders share no state and can be called in any order. The static
 * checkVDSStatus inspects a reply and turns a nonzero status into a VdsException.
 */
package jalterix.message;

import jalterix.data.EIObject;
import jalterix.data.SubSystem;
import jalterix.data.VdsController;
import jalterix.data.VdsControllerPort;
import jalterix.data.VdsDisk;
import jalterix.data.VdsDiskExtent;
import jalterix.data.VdsDrive;
import jalterix.data.VdsHint;
import jalterix.data.VdsIscsiPortal;
import jalterix.data.VdsIscsiPortalGroup;
import jalterix.data.VdsIscsiTarget;
import jalterix.data.VdsLun;
import jalterix.data.VdsLunPlex;
import jalterix.data.VdsPack;
import jalterix.data.VdsPartition;
import jalterix.data.VdsProvider;
import jalterix.data.VdsVolume;
import jalterix.data.VdsVolumePlex;
import jalterix.vds.VdsException;
import jalterix.vds.VdsSystem;

import java.util.ArrayList;
import java.util.List;

import tool.Tool;

/**
 * Each builder returns a new array that the caller owns. Offsets are fixed per operation, so
 * widening a field means shifting every later offset in that method and its allocated size.
 */
public class CreateVdsCmd
{
	// IVdsHwProvider
	public byte[] getHwProvider()
	{
		// This command is only the four-byte header. No builder here writes bytes 0 and 1, so they
		// keep the zero Java gives a new array, and the operation code fills bytes 2 and 3.
		byte cmd[] = new byte[4];
		
		Tool.setValue(cmd, 0x0091, 2, 2);	// operation
		
		return cmd;
	}
	
	public byte[] getSubSystem(VdsProvider provider)
	{
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0092, 2, 2);	// operation
		// Every object ID in this class takes 16 bytes. arraycopy throws IndexOutOfBoundsException
		// if getID() returns a shorter array.
		System.arraycopy(provider.getID(), 0, cmd, 4, 16);
		
		return cmd;
	}
	
	// IVdsSubSystem
	public byte[] getDrive(VdsProvider provider, SubSystem ss) 
	{
		// Size is 4 + 16 + 16 = 36: the provider ID at 4 and the subsystem ID at 20. getLun and
		// getController use the same layout with other operation codes.
		byte cmd[] = new byte[36];
		
		Tool.setValue(cmd, 0x0093, 2, 2);
		System.arraycopy(provider.getID(), 0, cmd, 4, 16);
		System.arraycopy(ss.getID(), 0, cmd, 20, 16);
		
		return cmd;
	}

	public byte[] getLun(VdsProvider provider, SubSystem ss)
	{
		byte cmd[] = new byte[36];
		
		Tool.setValue(cmd, 0x0094, 2, 2);
		System.arraycopy(provider.getID(), 0, cmd, 4, 16);
		System.arraycopy(ss.getID(), 0, cmd, 20, 16);
		
		return cmd;
	}

	public byte[] getController(VdsProvider provider, SubSystem ss)
	{
		byte cmd[] = new byte[36];
		
		Tool.setValue(cmd, 0x0096, 2, 2);
		System.arraycopy(provider.getID(), 0, cmd, 4, 16);
		System.arraycopy(ss.getID(), 0, cmd, 20, 16);
		
		return cmd;
	}
	
	public byte[] createLun(VdsProvider provider, SubSystem ss, List extents, long lunBytes, int lunType, String friendlyName, byte[] pLunOptions)
	{
		// The command has 56 fixed bytes, then the name, the option bytes and one 16-byte drive ID
		// per extent. Example: a 6-character name, 2 drives and 8 option bytes give 56 + 6 + 32 +
		// 8 = 102 bytes.
		byte cmd[] = new byte[56+friendlyName.length()+16*extents.size()+pLunOptions.length];
		
		Tool.setValue(cmd, 0x0120, 2, 2);
		System.arraycopy(provider.getID(), 0, cmd, 4, 16);
		System.arraycopy(ss.getID(), 0, cmd, 20, 16);
		// lunType takes 2 bytes at 36. Bytes 38 and 39 stay zero, so the 8-byte lunBytes starts on
		// offset 40.
		Tool.setValue(cmd, lunType, 36, 2);
		Tool.setValue(cmd, lunBytes, 40, 8);
		// The name length at 48 and the extent count at 52 let the receiver split the tail. No
		// length field is written for the option bytes.
		Tool.setValue(cmd, friendlyName.length(), 48, 4);
		Tool.setValue(cmd, extents.size(), 52, 4);
		// The name length used throughout is String.length(), the character count, and getBytes()
		// uses the platform default charset.
		System.arraycopy(friendlyName.getBytes(), 0, cmd, 56, friendlyName.length());
		// Options sit right after the name. In the example above they take bytes 62..69, and the
		// drive IDs start at 70.
		System.arraycopy(pLunOptions, 0, cmd, 56+friendlyName.length(), pLunOptions.length);
		
		// Every element of extents must be a VdsDrive, or the cast throws ClassCastException. An
		// empty list writes count 0 and no IDs.
		for (int i=0; i<extents.size(); i++)
		{
			System.arraycopy(((VdsDrive)extents.get(i)).getID(), 0, cmd, 56+friendlyName.length()+pLunOptions.length+i*16, 16);
		}
		
		return cmd;
	}
	
	// IVdsLun
	public byte[] delLun(VdsLun lun)
	{
		// The size is 52: header, provider, subsystem and LUN. The provider and subsystem are
		// reached through lun.vds, so lun.vds, its hwProvider and its subs must all be non-null.
		byte cmd[] = new byte[52];
		
		Tool.setValue(cmd, 0x0200, 2, 2);
		System.arraycopy(lun.vds.hwProvider.getID(), 0, cmd, 4, 16);
		System.arraycopy(lun.vds.subs.getID(), 0, cmd, 20, 16);
		System.arraycopy(lun.getID(), 0, cmd, 36, 16);
		
		return cmd;
	}

	public byte[] getLunActivePorts(VdsLun lun, String fcTargetAddress)
	{
		// Only the LUN ID follows the header. Unlike delLun, no provider or subsystem ID is sent.
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0214, 2, 2);
		System.arraycopy(lun.getID(), 0, cmd, 4, 16);
		
		return cmd;
	}
	
	public byte[] setLunName(VdsLun lun, String newLunName)
	{
		// Example: a 10-character name gives max(52, 34) = 52 bytes and leaves bytes 34..51 zero.
		// A 40-character name gives 24 + 40 = 64 bytes.
		byte cmd[] = new byte[Math.max(52, 24+newLunName.length())];
		
		Tool.setValue(cmd, 0x0215, 2, 2);
		System.arraycopy(lun.getID(), 0, cmd, 4, 16);
		// The name field follows a 4-byte length at 20. The buffer is at least 52 bytes and grows
		// for names longer than 28 bytes.
		Tool.setValue(cmd, newLunName.length(), 20, 4);
		Tool.setValue(cmd, newLunName.getBytes(), 24, newLunName.length());
		
		return cmd;
	}

	public byte[] getLunMpioLoadBalancePolicy(VdsLun lun)
	{
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0216, 2, 2);
		System.arraycopy(lun.getID(), 0, cmd, 4, 16);
		
		return cmd;
	}
	
	public byte[] setLunMpioLoadBalancePolicy(VdsLun lun, int execTimeLimit, ArrayList completedTimeLimit)
	{
		// room for the path entries that follow the fixed header
		int pathsSize = 0;
		// Each element must be a byte[]. Their lengths are summed to size the tail.
		for (int i=0; i<completedTimeLimit.size(); i++)
		{
			pathsSize += ((byte[])completedTimeLimit.get(i)).length;
		}
		
		// The 28 fixed bytes are the header, the 16-byte LUN ID, the 4-byte execTimeLimit at 20
		// and the 4-byte entry count at 24. Example: three 8-byte entries give 28 + 24 = 52 bytes.
		byte cmd[] = new byte[28+pathsSize];
		
		Tool.setValue(cmd, 0x0217, 2, 2);
		System.arraycopy(lun.getID(), 0, cmd, 4, 16);
		Tool.setValue(cmd, execTimeLimit, 20, 4);
		Tool.setValue(cmd, completedTimeLimit.size(), 24, 4);
		
		for (int i=0; i<completedTimeLimit.size(); i++)
		{
			byte arr[] = (byte[])completedTimeLimit.get(i);
			// Entry i is written at 28 + i * arr.length, using that entry's own length. With
			// 8-byte entries, entry 2 starts at 44.
			Tool.setValue(cmd, arr, 28+i*arr.length, arr.length);
		}
		
		return cmd;
	}

	public byte[] getLunMpioPathInfo(VdsLun lun)
	{
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0218, 2, 2);
		System.arraycopy(lun.getID(), 0, cmd, 4, 16);
		
		return cmd;
	}
		
	public byte[] getLunMpioSupportLoadBalancePolicy(VdsLun lun)		
	{
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0219, 2, 2);
		System.arraycopy(lun.getID(), 0, cmd, 4, 16);
		
		return cmd;
	}
	
	// IVdsDrive
	public byte[] getDriveExtent(VdsDrive drive)
	{
		// Header, provider, subsystem and drive give 52 bytes. The drive reaches its provider and
		// subsystem through drive.vds.
		byte cmd[] = new byte[52];
		
		Tool.setValue(cmd, 0x0095, 2, 2);
		System.arraycopy(drive.vds.hwProvider.getID(), 0, cmd, 4, 16);
		System.arraycopy(drive.vds.subs.getID(), 0, cmd, 20, 16);
		System.arraycopy(drive.getID(), 0, cmd, 36, 16);
		
		return cmd;
	}
	
	// IVdsLunPlex
	public byte[] getLunPlexExtent(VdsLunPlex plex)
	{
		// 68 = 4 + 4 × 16. The plex is named by the provider, the subsystem, its owning LUN
		// (plex.lun) and its own ID at 52, so plex.lun must be set.
		byte cmd[] = new byte[68];
		
		Tool.setValue(cmd, 0x0098, 2, 2);
		System.arraycopy(plex.vds.hwProvider.getID(), 0, cmd, 4, 16);
		System.arraycopy(plex.vds.subs.getID(), 0, cmd, 20, 16);
		System.arraycopy(plex.lun.getID(), 0, cmd, 36, 16);
		System.arraycopy(plex.getID(), 0, cmd, 52, 16);
		
		return cmd;
	}

	public byte[] getAssocaiteLun(VdsController ctlr)
	{
		// Header, provider, subsystem and controller IDs, with the controller at 36.
		byte cmd[] = new byte[52];
		
		Tool.setValue(cmd, 0x0099, 2, 2);
		System.arraycopy(ctlr.vds.hwProvider.getID(), 0, cmd, 4, 16);
		System.arraycopy(ctlr.vds.subs.getID(), 0, cmd, 20, 16);
		System.arraycopy(ctlr.getID(), 0, cmd, 36, 16);
		
		return cmd;
	}
	
	public byte[] getControllerPort(VdsController ctlr)
	{
		// Only the controller ID follows the header. No provider or subsystem ID is sent.
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0099, 2, 2);
		System.arraycopy(ctlr.getID(), 0, cmd, 4, 16);
		
		return cmd;
	}

	// IVdsService
	public byte[] getHardwareProviderType(VdsProvider provider)
	{
		// Only the provider ID follows the header.
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0101, 2, 2);
		System.arraycopy(provider.getID(), 0, cmd, 4, 16);
		
		return cmd;
	}
	
	public byte[] setSubsystemName(SubSystem ss, String ssName)
	{
		// The subsystem ID is at 4, the name length at 20 and the name bytes from 24, with no
		// provider ID. Example: a 6-character name gives 30 bytes.
		byte cmd[] = new byte[24+ssName.length()];
		
		Tool.setValue(cmd, 0x0102, 2, 2);	// operation
		Tool.setValue(cmd, ss.getID(), 4, 16);	// obj's ID
		Tool.setValue(cmd, ssName.length(), 20, 4);
		Tool.setValue(cmd, ssName.getBytes(), 24, ssName.length());
		
		return cmd;
	}
	
	// IVdsLunPlex
	public byte[] getLunPlex(VdsLun lun)
	{
		// Same 52-byte LUN prefix as delLun, used by most LUN builders below: provider at 4,
		// subsystem at 20, LUN at 36.
		byte cmd[] = new byte[52];
		
		Tool.setValue(cmd, 0x0097, 2, 2);
		System.arraycopy(lun.vds.hwProvider.getID(), 0, cmd, 4, 16);
		System.arraycopy(lun.vds.subs.getID(), 0, cmd, 20, 16);
		System.arraycopy(lun.getID(), 0, cmd, 36, 16);
		
		return cmd;
	}
	
	public byte[] addLunPlex(VdsLun srcLun, VdsLun plexLun)
	{
		// 100 = 4 + 6 × 16. The source LUN's three IDs sit at 4, 20 and 36, and the plex LUN's
		// three at 52, 68 and 84. Each LUN carries its own provider and subsystem IDs taken from
		// its own vds.
		byte cmd[] = new byte[100];
		
		Tool.setValue(cmd, 0x0201, 2, 2);	// operation
		System.arraycopy(srcLun.vds.hwProvider.getID(), 0, cmd, 4, 16);	// ID of the hard ware provider
		System.arraycopy(srcLun.vds.subs.getID(), 0, cmd, 20, 16);	// ID of sub-system
		System.arraycopy(srcLun.getID(), 0, cmd, 36, 16);	// ID of the source LUN
		System.arraycopy(plexLun.vds.hwProvider.getID(), 0, cmd, 52, 16);	// ID of the plex LUN's hardware provider
		System.arraycopy(plexLun.vds.subs.getID(), 0, cmd, 68, 16);	// ID of the plex LUN's sub-system
		System.arraycopy(plexLun.getID(), 0, cmd, 84, 16);	// ID of the plex LUN
		
		return cmd;
	}
	
	public byte[] removeLunPlex(VdsLun srcLun, VdsLunPlex plex)
	{
		// The plex is named only by its own ID at 52. The provider and subsystem both come from
		// srcLun.
		byte cmd[] = new byte[68];
		
		Tool.setValue(cmd, 0x0202, 2, 2);	// operation
		System.arraycopy(srcLun.vds.hwProvider.getID(), 0, cmd, 4, 16);	// ID of the hard ware provider
		System.arraycopy(srcLun.vds.subs.getID(), 0, cmd, 20, 16);	// ID of sub-system
		System.arraycopy(srcLun.getID(), 0, cmd, 36, 16);	// ID of the source LUN
		System.arraycopy(plex.getID(), 0, cmd, 52, 16);	// ID of the plex
		
		return cmd;
	}
	
	public byte[] queryMaxLunExtendSize(VdsLun lun, List dataExtent)
	{
		// 54 is the 52-byte LUN prefix plus a 2-byte extent count at 52. Drive IDs follow from 54.
		// Example: 3 drives give 54 + 48 = 102 bytes, with IDs at 54, 70 and 86.
		byte cmd[] = new byte[54 + dataExtent.size() * 16];
		
		Tool.setValue(cmd, 0x0203, 2, 2);	// operation
		System.arraycopy(lun.vds.hwProvider.getID(), 0, cmd, 4, 16);	// ID of the hard ware provider
		System.arraycopy(lun.vds.subs.getID(), 0, cmd, 20, 16);	// ID of sub-system
		System.arraycopy(lun.getID(), 0, cmd, 36, 16);	// ID of the source LUN	
		
		Tool.setValue(cmd, dataExtent.size(), 52, 2);
		
		for(int i=0; i<dataExtent.size(); i++){
			// Each element must be a VdsDrive. An empty list yields a 54-byte command with count
			// 0.
			System.arraycopy(((VdsDrive)dataExtent.get(i)).getID(), 0, cmd, 54+16*i, 16);
		}
		
		return cmd;
	}
	
	public byte[] queryLunHints(VdsLun lun){
		// Same 52-byte LUN prefix with no parameters.
		byte cmd[] = new byte[52];
		
		Tool.setValue(cmd, 0x0205, 2, 2);	// operation
		System.arraycopy(lun.vds.hwProvider.getID(), 0, cmd, 4, 16);	// ID of the hard ware provider
		System.arraycopy(lun.vds.subs.getID(), 0, cmd, 20, 16);	// ID of sub-system
		System.arraycopy(lun.getID(), 0, cmd, 36, 16);	// ID
		
		return cmd;
	}
	
	public byte[] applyLunHints(VdsLun lun, VdsHint hint){
		// The hint travels as VDS_HINT_SIZE raw bytes after the LUN prefix. arraycopy throws if
		// hint.source is shorter than that, and it ignores any extra bytes.
		byte cmd[] = new byte[52+VdsHint.VDS_HINT_SIZE];
		
		Tool.setValue(cmd, 0x0206, 2, 2);	// operation
		System.arraycopy(lun.vds.hwProvider.getID(), 0, cmd, 4, 16);	// ID of the hard ware provider
		System.arraycopy(lun.vds.subs.getID(), 0, cmd, 20, 16);	// ID of sub-system
		System.arraycopy(lun.getID(), 0, cmd, 36, 16);	// ID
		System.arraycopy(hint.source, 0, cmd, 52, VdsHint.VDS_HINT_SIZE);// hints information
		
		return cmd;
	}
	
	public byte[] lunExtend(VdsLun lun, long newSize, List dataExtent)
	{
		// 62 is the 52-byte LUN prefix, plus the 8-byte new size at 52, plus the 2-byte drive
		// count at 60. This is the drive tail of queryMaxLunExtendSize, moved back 8 bytes by the
		// size.
		byte cmd[] = new byte[62 + dataExtent.size() * 16];
		
		Tool.setValue(cmd, 0x0204, 2, 2);	// operation
		System.arraycopy(lun.vds.hwProvider.getID(), 0, cmd, 4, 16);	// ID of the hard ware provider
		System.arraycopy(lun.vds.subs.getID(), 0, cmd, 20, 16);	// ID of sub-system
		System.arraycopy(lun.getID(), 0, cmd, 36, 16);	// ID of the source LUN
		Tool.setValue(cmd, newSize, 52, 8);
		
		Tool.setValue(cmd, dataExtent.size(), 60, 2);
		
		for(int i=0; i<dataExtent.size(); i++){
			// Drive i lands at 62 + 16 * i, so 2 drives give a 94-byte command.
			System.arraycopy(((VdsDrive)dataExtent.get(i)).getID(), 0, cmd, 62+16*i, 16);
		}
		
		return cmd;
	}
	
	public byte[] lunShrink(VdsLun lun, long newSize)
	{
		// The 52-byte LUN prefix plus the 8-byte new size at 52, with no drive list.
		byte cmd[] = new byte[60];
		
		Tool.setValue(cmd, 0x0212, 2, 2);
		System.arraycopy(lun.vds.hwProvider.getID(), 0, cmd, 4, 16);
		System.arraycopy(lun.vds.subs.getID(), 0, cmd, 20, 16);
		System.arraycopy(lun.getID(), 0, cmd, 36, 16);
		Tool.setValue(cmd, newSize, 52, 8);
		
		return cmd;
	}
	
	public byte[] lunRecover(VdsLun lun)
	{
		// Only the LUN prefix, with no parameters.
		byte cmd[] = new byte[52];
		
		Tool.setValue(cmd, 0x0213, 2, 2);
		System.arraycopy(lun.vds.hwProvider.getID(), 0, cmd, 4, 16);
		System.arraycopy(lun.vds.subs.getID(), 0, cmd, 20, 16);
		System.arraycopy(lun.getID(), 0, cmd, 36, 16);
		
		return cmd;
	}
	
	public byte[] setLunStatus(VdsLun lun, int lunStatus)
	{
		// The status takes 2 bytes at 52. Bytes 54 and 55 stay zero, which is why the buffer is 56
		// bytes and not 54.
		byte cmd[] = new byte[56];
		
		Tool.setValue(cmd, 0x0207, 2, 2);	// operation
		System.arraycopy(lun.vds.hwProvider.getID(), 0, cmd, 4, 16);	// ID of the hard ware provider
		System.arraycopy(lun.vds.subs.getID(), 0, cmd, 20, 16);	// ID of sub-system
		System.arraycopy(lun.getID(), 0, cmd, 36, 16);	// ID
		Tool.setValue(cmd, lunStatus, 52, 2);
		
		return cmd;
	}
	
	public byte[] setSystemStatus(VdsSystem sys, int ssStatus)
	{
		// There is no object ID. The subsystem ID at 20 names the target, and the 2-byte status at
		// 36 is followed by two zero bytes to reach 40.
		byte cmd[] = new byte[40];
		
		Tool.setValue(cmd, 0x0121, 2, 2);	// operation
		System.arraycopy(sys.hwProvider.getID(), 0, cmd, 4, 16);	// ID of the hard ware provider
		System.arraycopy(sys.subs.getID(), 0, cmd, 20, 16);	// ID of sub-system
		Tool.setValue(cmd, ssStatus, 36, 2);
		
		return cmd;
	}
	
	public byte[] setDriveStatus(VdsDrive drive, int driveStatus)
	{
		// Same layout as setLunStatus, with the drive in place of the LUN.
		byte cmd[] = new byte[56];
		
		Tool.setValue(cmd, 0x0122, 2, 2);	// operation
		System.arraycopy(drive.vds.hwProvider.getID(), 0, cmd, 4, 16);	// ID of the hard ware provider
		System.arraycopy(drive.vds.subs.getID(), 0, cmd, 20, 16);	// ID of sub-system
		System.arraycopy(drive.getID(), 0, cmd, 36, 16);	// ID of the drive
		Tool.setValue(cmd, driveStatus, 52, 2);	// drive status
		
		return cmd;
	}
	
	public byte[] setDriveFlag(VdsDrive drive, int modifyDriveFlag)
	{
		// The flag gets 4 bytes at 52. clearDriveFlag uses the identical layout with operation
		// 0x0301.
		byte cmd[] = new byte[56];
		
		Tool.setValue(cmd, 0x0300, 2, 2);	// operation
		System.arraycopy(drive.vds.hwProvider.getID(), 0, cmd, 4, 16);	// ID of the hard ware provider
		System.arraycopy(drive.vds.subs.getID(), 0, cmd, 20, 16);	// ID of sub-system
		System.arraycopy(drive.getID(), 0, cmd, 36, 16);	// ID of the drive
		Tool.setValue(cmd, modifyDriveFlag, 52, 4);	// drive flag
		
		return cmd;
	}
	
	public byte[] replaceDrive(VdsDrive oldDrive, VdsDrive newDrive)
	{
		// The new drive is named by its ID alone at 52. The provider and subsystem are taken from
		// oldDrive.
		byte cmd[] = new byte[68];
		
		Tool.setValue(cmd, 0x0124, 2, 2);	// operation
		System.arraycopy(oldDrive.vds.hwProvider.getID(), 0, cmd, 4, 16);	// ID of the hard ware provider
		System.arraycopy(oldDrive.vds.subs.getID(), 0, cmd, 20, 16);	// ID of sub-system
		System.arraycopy(oldDrive.getID(), 0, cmd, 36, 16);	// ID of the drive
		System.arraycopy(newDrive.getID(), 0, cmd, 52, 16);	// ID of the new drive
		
		return cmd;
	}
	
	public byte[] clearDriveFlag(VdsDrive drive, int clearDriveFlag)
	{
		byte cmd[] = new byte[56];
		
		Tool.setValue(cmd, 0x0301, 2, 2);	// operation
		System.arraycopy(drive.vds.hwProvider.getID(), 0, cmd, 4, 16);	// ID of the hard ware provider
		System.arraycopy(drive.vds.subs.getID(), 0, cmd, 20, 16);	// ID of sub-system
		System.arraycopy(drive.getID(), 0, cmd, 36, 16);	// ID of the drive
		Tool.setValue(cmd, clearDriveFlag, 52, 4);	// drive flag
		
		return cmd;
	}
	
	public byte[] setControllerStatus(VdsController controller, int ctlrStatus)
	{
		// Same layout as setDriveStatus, with the controller ID at 36.
		byte cmd[] = new byte[56];
		
		Tool.setValue(cmd, 0x0123, 2, 2);	// operation
		System.arraycopy(controller.vds.hwProvider.getID(), 0, cmd, 4, 16);	// ID of the hard ware provider
		System.arraycopy(controller.vds.subs.getID(), 0, cmd, 20, 16);	// ID of sub-system
		System.arraycopy(controller.getID(), 0, cmd, 36, 16);	// ID of the controller
		Tool.setValue(cmd, ctlrStatus, 52, 2);	// controller status
		
		return cmd;
	}
	
	public byte[] setLunMask(VdsLun lun, String maskInitiator)
	{
		// 54 plus the initiator length: a 2-byte length at 52, then the initiator string. An empty
		// string sends length 0 and a 54-byte command.
		byte cmd[] = new byte[54+maskInitiator.length()];
		
		Tool.setValue(cmd, 0x0208, 2, 2);	// operation
		System.arraycopy(lun.vds.hwProvider.getID(), 0, cmd, 4, 16);	// ID of the hard ware provider
		System.arraycopy(lun.vds.subs.getID(), 0, cmd, 20, 16);	// ID of sub-system
		System.arraycopy(lun.getID(), 0, cmd, 36, 16);	// ID
		
		Tool.setValue(cmd, maskInitiator.length(), 52, 2);
		Tool.setValue(cmd, maskInitiator.getBytes(), 54, maskInitiator.length());
		
		return cmd;
	}
	
	public byte[] queryActiveController(VdsLun lun)
	{
		// Only the LUN prefix, with no parameters.
		byte cmd[] = new byte[52];
		
		Tool.setValue(cmd, 0x0209, 2, 2);	// operation
		System.arraycopy(lun.vds.hwProvider.getID(), 0, cmd, 4, 16);	// ID of the hard ware provider
		System.arraycopy(lun.vds.subs.getID(), 0, cmd, 20, 16);	// ID of sub-system
		System.arraycopy(lun.getID(), 0, cmd, 36, 16);	// ID
		
		return cmd;
	}
	
	public byte[] associateController(VdsLun lun, List ctlrOwner, List ctlrNonOwner)
	{
		// 56 is the LUN prefix plus two 2-byte counts at 52 and 54. Example: 2 owners and 1
		// non-owner give 56 + 48 = 104 bytes, with owners at 56 and 72 and the non-owner at 88.
		byte cmd[] = new byte[56+16*ctlrOwner.size()+16*ctlrNonOwner.size()];
		
		Tool.setValue(cmd, 0x0210, 2, 2);
		System.arraycopy(lun.vds.hwProvider.getID(), 0, cmd, 4, 16); 
		System.arraycopy(lun.vds.subs.getID(), 0, cmd, 20, 16); 
		System.arraycopy(lun.getID(), 0, cmd, 36, 16); 
		
		Tool.setValue(cmd, ctlrOwner.size(), 52, 2);
		Tool.setValue(cmd, ctlrNonOwner.size(), 54, 2);
		
		for(int i=0; i<ctlrOwner.size(); i++)
		{
			// Elements of both lists must be VdsController, or the cast throws ClassCastException.
			System.arraycopy(((VdsController)ctlrOwner.get(i)).getID(), 0, cmd, 56+i*16, 16);
		}
		
		for(int i=0; i<ctlrNonOwner.size(); i++)
		{
			// Non-owner IDs start after all owner IDs, at 56 + 16 * ownerCount. With 2 owners the
			// first non-owner is at 88.
			System.arraycopy(((VdsController)ctlrNonOwner.get(i)).getID(), 0, cmd, 56+ctlrOwner.size()*16+i*16, 16);
		}
		
		return cmd;
	}
	
	// IVdsController
	public byte[] resetController(VdsController ctlr)
	{
		// Header, provider, subsystem and controller IDs, with no parameters.
		byte cmd[] = new byte[52];
		
		Tool.setValue(cmd, 0x0125, 2, 2);
		System.arraycopy(ctlr.vds.hwProvider.getID(), 0, cmd, 4, 16); 
		System.arraycopy(ctlr.vds.subs.getID(), 0, cmd, 20, 16); 
		System.arraycopy(ctlr.getID(), 0, cmd, 36, 16); 
		
		return cmd;
	}

	// IVDSMaintenance	
	public byte[] maintenance(EIObject maintainObj, int operation, int para1, int para2)
	{
		// Layout: provider ID at 4..19, object type at 20..21, object ID at 22..37, subsystem ID
		// at 38..53, 2-byte operation at 54, 4-byte para1 at 56 and 4-byte para2 at 60. Provider
		// and subsystem come from maintainObj.vds for every object kind.
		byte cmd[] = new byte[64];
		
		Tool.setValue(cmd, 0x0126, 2, 2);
		System.arraycopy(maintainObj.vds.hwProvider.getID(), 0, cmd, 4, 16); 
		
		System.arraycopy(maintainObj.vds.subs.getID(), 0, cmd, 38, 16); 
		Tool.setValue(cmd, operation, 54, 2);
		Tool.setValue(cmd, para1, 56, 4);
		Tool.setValue(cmd, para2, 60, 4);
		
		// Type codes 0, 1 and 2 mark subsystem, controller and drive, in that order. For any other
		// EIObject none of these branches runs, so the type and object-ID bytes keep their zero
		// from allocation.
		if (maintainObj instanceof SubSystem)
		{
			Tool.setValue(cmd, 0, 20, 2);	// object type of subsystem
			System.arraycopy(((SubSystem)maintainObj).getID(), 0, cmd, 22, 16); 
		}
		else if(maintainObj instanceof VdsController)
		{
			Tool.setValue(cmd, 0x01, 20, 2);	// object type of controller
			System.arraycopy(((VdsController)maintainObj).getID(), 0, cmd, 22, 16); 
		}
		else if(maintainObj instanceof VdsDrive)
		{
			Tool.setValue(cmd, 0x02, 20, 2);	// object type of drive
			System.arraycopy(((VdsDrive)maintainObj).getID(), 0, cmd, 22, 16); 
		}
		
		return cmd;
	}
	
	public byte[] getSubsystemDrive(SubSystem ss, int maxDriveNumber, int driveStartIndex) 
	{
		// Pages through the drives: at most maxDriveNumber starting at driveStartIndex. Both are
		// written as 2-byte fields, at 20 and 22.
		byte cmd[] = new byte[24];

		Tool.setValue(cmd, 0x0127, 2, 2);
		Tool.setValue(cmd, ss.getID(), 4, 16); 
		Tool.setValue(cmd, maxDriveNumber, 20, 2); 
		Tool.setValue(cmd, driveStartIndex, 22, 2); 

		return cmd;
	}

	public byte[] refreshProvider(VdsProvider provider)
	{
		// Only the provider ID follows the header. enumerateProvider uses the same layout with
		// operation 0x1003.
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x1000, 2, 2);
		System.arraycopy(provider.getID(), 0, cmd, 4, 16); // provider id
		
		return cmd;
	}
	
	public byte[] enumerateProvider(VdsProvider provider)
	{
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x1003, 2, 2);
		System.arraycopy(provider.getID(), 0, cmd, 4, 16); // provider id
		
		return cmd;
	}

	public byte[] getSwProvider()
	{
		// This command is only the header.
		byte cmd[] = new byte[4];
		
		Tool.setValue(cmd, 0x0400, 2, 2);

		return cmd;
	}

	public byte[] getPack(VdsProvider provider)
	{
		// Only the provider ID, which selects whose packs are listed.
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0401, 2, 2);
		System.arraycopy(provider.getID(), 0, cmd, 4, 16); // provider id
		
		return cmd;
	}

	public byte[] getDisk(VdsPack pack)
	{
		// The pack's provider is reached through pack.provider, so it must be non-null.
		byte cmd[] = new byte[36];
		
		Tool.setValue(cmd, 0x0402, 2, 2);
		System.arraycopy(pack.provider.getID(), 0, cmd, 4, 16); // provider id
		System.arraycopy(pack.getID(), 0, cmd, 20, 16); // pack id
		
		return cmd;
	}

	public byte[] addDiskToPack(byte packID[], byte diskID[], int disks, boolean add)
	{
		// Takes raw 16-byte IDs instead of objects. The 4-byte disks count is at 36, and the flag
		// at 40 is written as 1 only when add is true. When add is false the flag keeps its zero
		// from allocation, so no explicit write is needed.
		byte cmd[] = new byte[44];
		
		Tool.setValue(cmd, 0x0412, 2, 2);
		System.arraycopy(packID, 0, cmd, 4, 16); // pack id
		System.arraycopy(diskID, 0, cmd, 20, 16); // disk id
		
		Tool.setValue(cmd, disks, 36, 4);
		
		if(add){
			Tool.setValue(cmd, 1, 40, 4);
		}
		
		return cmd;
	}

	public byte[] getUnallocatedDisk()
	{
		// This command is only the header.
		byte cmd[] = new byte[4];
		
		Tool.setValue(cmd, 0x0104, 2, 2);
		
		return cmd;
	}
	
	public byte[] convertDiskStyle(VdsDisk disk, int style) {
		byte cmd[] = new byte[56];

		Tool.setValue(cmd, 0x0403, 2, 2);
		// A disk with no pack leaves the provider and pack IDs zero at 4..35. Its own ID still
		// goes to 36, so the layout never changes.
		if (disk.pack != null) {
			System.arraycopy(disk.pack.provider.getID(), 0, cmd, 4, 16); // provider id
			System.arraycopy(disk.pack.getID(), 0, cmd, 20, 16); // pack id
		}
		System.arraycopy(disk.getID(), 0, cmd, 36, 16); // disk id

		// The style is written as 4 bytes at 52, filling the buffer to 56.
		Tool.setValue(cmd, style, 52, 4); // style
		return cmd;
	}

	public byte[] getPartition(VdsDisk disk) {
		byte cmd[] = new byte[52];

		Tool.setValue(cmd, 0x0404, 2, 2);
		// Same null-pack handling as convertDiskStyle, without the style field.
		if (disk.pack != null) {
			System.arraycopy(disk.pack.provider.getID(), 0, cmd, 4, 16); // provider id
			System.arraycopy(disk.pack.getID(), 0, cmd, 20, 16); // pack id
		}
		System.arraycopy(disk.getID(), 0, cmd, 36, 16); // disk id

		return cmd;
	}

	public byte[] createPartition(VdsDisk disk, long startOffset, long size,
			int attr) {
		// The disk is named by its ID alone at 4, followed by an 8-byte start offset at 20, an
		// 8-byte size at 28 and a 4-byte attribute at 36, for 40 bytes.
		byte cmd[] = new byte[40];

		Tool.setValue(cmd, 0x0405, 2, 2);
		System.arraycopy(disk.getID(), 0, cmd, 4, 16); // disk id

		Tool.setValue(cmd, startOffset, 20, 8); // offset
		Tool.setValue(cmd, size, 28, 8); // size
		Tool.setValue(cmd, attr, 36, 4); // attibute

		return cmd;
	}

	public byte[] delPartition(VdsPartition part, int force, int done) {
		byte cmd[] = new byte[64];

		// There is no null check on the pack here. part.disk.pack and its provider must be
		// non-null, or NullPointerException is thrown.
		Tool.setValue(cmd, 0x0406, 2, 2);
		System.arraycopy(part.disk.pack.provider.getID(), 0,
				cmd, 4, 16); // provider id
		System.arraycopy(part.disk.pack.getID(), 0, cmd, 20, 16); // pack id
		System.arraycopy(part.disk.getID(), 0, cmd, 36, 16); // disk id
		// The partition is identified by its byte offset on the disk, not by an ID.
		Tool.setValue(cmd, part.getOffset(), 52, 8); // partition offset
		Tool.setValue(cmd, force, 60, 2); // force
		Tool.setValue(cmd, done, 62, 2); // done
		return cmd;
	}

	public byte[] delPartition(VdsDiskExtent ext, int force, int done) {
		byte cmd[] = new byte[64];

		// Uses the same operation code and layout as the VdsPartition overload, taking the disk
		// and offset from the extent.
		Tool.setValue(cmd, 0x0406, 2, 2);
		System.arraycopy(ext.disk.pack.provider.getID(), 0, cmd,
				4, 16); // provider id
		System.arraycopy(ext.disk.pack.getID(), 0, cmd, 20, 16); // pack id
		System.arraycopy(ext.disk.getID(), 0, cmd, 36, 16); // disk id
		Tool.setValue(cmd, ext.getOffset(), 52, 8); // partition offset
		Tool.setValue(cmd, force, 60, 2); // force
		Tool.setValue(cmd, done, 62, 2); // done
		return cmd;
	}

	public byte[] formatPartition(VdsDisk disk, long offset, long sectorLimit,
			int fs, int quickFomat, int compress, int majorVer, String label) {
		// 76 fixed bytes plus the label. A null label is accepted and sends length 0 with no tail.
		// Example: a 4-character label gives 80 bytes, with the label at 76..79.
		byte cmd[] = new byte[76+(label==null ? 0 : label.length())];

		Tool.setValue(cmd, 0x0407, 2, 2);
		System.arraycopy(disk.pack.provider.getID(), 0, cmd, 4, 16); // provider_id
		System.arraycopy(disk.pack.getID(), 0, cmd, 20, 16); // pack_id
		System.arraycopy(disk.getID(), 0, cmd, 36, 16); // disk_id

		Tool.setValue(cmd, offset, 52, 8); // partition_offset
		Tool.setValue(cmd, sectorLimit, 60, 4); // sector_limit is uint32
		// The file system, quick-format, compress and major-version values are 2-byte fields
		// packed at 64, 66, 68 and 70.
		Tool.setValue(cmd, fs, 64, 2); // file system
		Tool.setValue(cmd, quickFomat, 66, 2); // quick format
		Tool.setValue(cmd, compress, 68, 2); // compress
		Tool.setValue(cmd, majorVer, 70, 2); // major version
		Tool.setValue(cmd, label==null ? 0 : label.length(), 72, 4);	// label
		
		if(label != null){
			System.arraycopy(label.getBytes(), 0, cmd, 76, label.length());
		}
		
		return cmd;
	}

	public byte[] cleanDisk(VdsDisk disk, int off, int zro, int cng) {
		// The disk's pack must be non-null. Three 2-byte options go at 52, 54 and 56, and bytes 58
		// and 59 stay zero.
		byte cmd[] = new byte[60];

		Tool.setValue(cmd, 0x0408, 2, 2);
		System.arraycopy(disk.pack.provider.getID(), 0, cmd, 4, 16); // provider_id
		System.arraycopy(disk.pack.getID(), 0, cmd, 20, 16); // pack_id
		System.arraycopy(disk.getID(), 0, cmd, 36, 16); // disk_id

		Tool.setValue(cmd, off, 52, 2); // off_line
		Tool.setValue(cmd, zro, 54, 2);
		Tool.setValue(cmd, cng, 56, 2);
		return cmd;
	}

	public byte[] getVolume(VdsPack pack)
	{
		// Provider and pack IDs name the pack whose volumes are requested.
		byte cmd[] = new byte[36];
		
		Tool.setValue(cmd, 0x0500, 2, 2);
		System.arraycopy(pack.provider.getID(), 0, cmd, 4, 16); // provider id
		System.arraycopy(pack.getID(), 0, cmd, 20, 16); // pack id
		
		return cmd;
	}

	public byte[] getVolumePlex(VdsVolume volume)
	{
		// Provider, pack and volume IDs, with the volume at 36. volume.pack must be set.
		byte cmd[] = new byte[52];
		
		Tool.setValue(cmd, 0x0501, 2, 2);
		System.arraycopy(volume.pack.provider.getID(), 0, cmd, 4, 16); // provider id
		System.arraycopy(volume.pack.getID(), 0, cmd, 20, 16); // pack id
		System.arraycopy(volume.getID(), 0, cmd, 36, 16); // volume id
		
		return cmd;
	}

	public byte[] getVolumePlexDiskExtent(VdsVolumePlex plex)
	{
		// 68 = 4 + 4 × 16: provider, pack, volume (plex.vol) and plex.
		byte cmd[] = new byte[68];
		
		Tool.setValue(cmd, 0x0502, 2, 2);
		System.arraycopy(plex.vol.pack.provider.getID(), 0, cmd, 4, 16); // provider_id
		System.arraycopy(plex.vol.pack.getID(), 0, cmd, 20, 16); // pack_id
		System.arraycopy(plex.vol.getID(), 0, cmd, 36, 16); // volume_id
		System.arraycopy(plex.getID(), 0, cmd, 52, 16); // plex_id
		
		return cmd;
	}

	public byte[] repairVolumePlex(VdsVolumePlex plex, byte[][] disks)
	{
		// 72 is the 68-byte plex prefix plus a 4-byte disk count. Each disks[i] supplies exactly
		// VDS_INPUT_DISK_SIZE bytes: a shorter entry makes arraycopy throw, and extra bytes are
		// ignored.
		byte cmd[] = new byte[72 + VdsDisk.VDS_INPUT_DISK_SIZE * disks.length];
		
		Tool.setValue(cmd, 0x0503, 2, 2);
		System.arraycopy(plex.vol.pack.provider.getID(), 0, cmd, 4, 16); // provider_id
		System.arraycopy(plex.vol.pack.getID(), 0, cmd, 20, 16); // pack_id
		System.arraycopy(plex.vol.getID(), 0, cmd, 36, 16); // volume_id
		System.arraycopy(plex.getID(), 0, cmd, 52, 16); // plex_id
		Tool.setValue(cmd, disks.length, 68, 4);

		for (int i = 0; i < disks.length; i++) {
			// Entry i starts at 72 + i * VDS_INPUT_DISK_SIZE. An empty disks array gives count 0
			// and a 72-byte command.
			System.arraycopy(disks[i], 0, cmd, 72
					+ i * VdsDisk.VDS_INPUT_DISK_SIZE,
					VdsDisk.VDS_INPUT_DISK_SIZE);
		}

		return cmd;
	}

	public byte[] addVolume(VdsVolume volume, VdsVolume add)
	{
		// The volume being added is named by its ID alone at 52. Its provider and pack are not
		// sent.
		byte cmd[] = new byte[68];
		
		Tool.setValue(cmd, 0x0505, 2, 2);
		System.arraycopy(volume.pack.provider.getID(), 0, cmd, 4, 16); // provider_id
		System.arraycopy(volume.pack.getID(), 0, cmd, 20, 16); // pack_id
		System.arraycopy(volume.getID(), 0, cmd, 36, 16); // volume_id
		System.arraycopy(add.getID(), 0, cmd, 52, 16); // add_volume_id
		
		return cmd;
	}

	public byte[] breakVolume(VdsVolume volume, VdsVolumePlex plex)
	{
		// Same 68-byte layout as removeVolume, with the plex ID at 52 and another operation code.
		byte cmd[] = new byte[68];
		
		Tool.setValue(cmd, 0x0506, 2, 2);
		System.arraycopy(volume.pack.provider.getID(), 0, cmd, 4, 16); // provider_id
		System.arraycopy(volume.pack.getID(), 0, cmd, 20, 16); // pack_id
		System.arraycopy(volume.getID(), 0, cmd, 36, 16); // volume_id
		System.arraycopy(plex.getID(), 0, cmd, 52, 16); // plex_id
		
		return cmd;
	}

	public byte[] removeVolume(VdsVolume volume, VdsVolumePlex plex)
	{
		byte cmd[] = new byte[68];
		
		Tool.setValue(cmd, 0x0507, 2, 2);
		System.arraycopy(volume.pack.provider.getID(), 0, cmd, 4, 16); // provider_id
		System.arraycopy(volume.pack.getID(), 0, cmd, 20, 16); // pack_id
		System.arraycopy(volume.getID(), 0, cmd, 36, 16); // volume_id
		System.arraycopy(plex.getID(), 0, cmd, 52, 16); // plex_id
		
		return cmd;
	}

	public byte[] extendVolume(VdsVolume volume, byte[][] disks)
	{
		// 56 is the 52-byte volume prefix plus the 4-byte disk count at 52. The disk entries
		// follow exactly as in repairVolumePlex, but starting at 56.
		byte cmd[] = new byte[56 + VdsDisk.VDS_INPUT_DISK_SIZE * disks.length];
		
		Tool.setValue(cmd, 0x0504, 2, 2);
		System.arraycopy(volume.pack.provider.getID(), 0, cmd, 4, 16); // provider_id
		System.arraycopy(volume.pack.getID(), 0, cmd, 20, 16); // pack_id
		System.arraycopy(volume.getID(), 0, cmd, 36, 16); // volume_id
		Tool.setValue(cmd, disks.length, 52, 4);

		for (int i = 0; i < disks.length; i++) {
			System.arraycopy(disks[i], 0, cmd, 56
					+ i * VdsDisk.VDS_INPUT_DISK_SIZE,
					VdsDisk.VDS_INPUT_DISK_SIZE);
		}

		return cmd;
	}

	public byte[] createVolume(VdsPack pack, int type, byte[][] disks)
	{
		// 44 bytes of header: provider, pack, a 4-byte volume type at 36 and a 4-byte disk count
		// at 40. Example: 2 disks give 44 + 2 * VDS_INPUT_DISK_SIZE.
		byte cmd[] = new byte[44 + VdsDisk.VDS_INPUT_DISK_SIZE * disks.length];
		
		Tool.setValue(cmd, 0x0508, 2, 2);
		System.arraycopy(pack.provider.getID(), 0, cmd, 4, 16); // provider_id
		System.arraycopy(pack.getID(), 0, cmd, 20, 16); // pack_id
		Tool.setValue(cmd, type, 36, 4);
		Tool.setValue(cmd, disks.length, 40, 4);
		
		for(int i = 0; i < disks.length; i++){
			System.arraycopy(disks[i], 0, cmd, 44 +  i * VdsDisk.VDS_INPUT_DISK_SIZE, VdsDisk.VDS_INPUT_DISK_SIZE);
		}
		
		return cmd;
	}

	public byte[] delVolume(VdsVolume volume, int force)
	{
		// The volume is named by its ID alone. The 4-byte force value is at 20.
		byte cmd[] = new byte[24];
		
		Tool.setValue(cmd, 0x0509, 2, 2);
		System.arraycopy(volume.getID(), 0, cmd, 4, 16); // volume_id
		Tool.setValue(cmd, force, 20, 4);
		
		return cmd;
	}

	public byte[] shrinkVolume(VdsVolume volume, long shrinkSize)
	{
		// The 8-byte shrink size is at 20, right after the volume ID.
		byte cmd[] = new byte[28];
		
		Tool.setValue(cmd, 0x0510, 2, 2);
		System.arraycopy(volume.getID(), 0, cmd, 4, 16); // volume_id
		Tool.setValue(cmd, shrinkSize, 20, 8);
		
		return cmd;
	}

	public byte[] setVolumeFlag(VdsVolume volume, int flag, int execute)
	{
		// Two 4-byte values, the flag at 20 and execute at 24.
		byte cmd[] = new byte[28];
		
		Tool.setValue(cmd, 0x0511, 2, 2);
		System.arraycopy(volume.getID(), 0, cmd, 4, 16); // volume_id
		
		Tool.setValue(cmd, flag, 20, 4);
		Tool.setValue(cmd, execute, 24, 4);
		
		return cmd;
	}
	
	public byte[] clearVolumeFlag(VdsVolume volume, int flag)
	{
		// Same as setVolumeFlag without the execute field.
		byte cmd[] = new byte[24];
		
		Tool.setValue(cmd, 0x0512, 2, 2);
		System.arraycopy(volume.getID(), 0, cmd, 4, 16); // volume_id
		Tool.setValue(cmd, flag, 20, 4);
		
		return cmd;
	}
	
	public byte[] getDiskExtent(VdsDisk disk)
	{
		byte cmd[] = new byte[52];
		
		Tool.setValue(cmd, 0x0409, 2, 2);
		// Same null-pack handling as getPartition.
		if (disk.pack != null) {
			System.arraycopy(disk.pack.provider.getID(), 0, cmd, 4, 16); // provider id
			System.arraycopy(disk.pack.getID(), 0, cmd, 20, 16); // pack id
		}
		System.arraycopy(disk.getID(), 0, cmd, 36, 16); // disk id

		return cmd;
	}

	public byte[] getVolumeFreeSpace(String letter)
	{
		// There is no object ID: a 4-byte length at 4, then the letter string from 8. Example: a
		// 2-character string gives 10 bytes.
		byte cmd[] = new byte[8+letter.length()];
		
		Tool.setValue(cmd, 0x1001, 2, 2);
		Tool.setValue(cmd, letter.length(), 4, 4);
		System.arraycopy(letter.getBytes(), 0, cmd, 8, letter.length());
		
		return cmd;
	}
	
	public byte[] setDiskFlag(VdsDisk disk, int flag)
	{
		// The disk's pack and provider must be non-null. The 4-byte flag goes at 52. clearDiskFlag
		// uses the same layout with operation 0x0411.
		byte cmd[] = new byte[56];
		
		Tool.setValue(cmd, 0x0410, 2, 2);
		System.arraycopy(disk.pack.provider.getID(), 0, cmd, 4, 16); // provider_id
		System.arraycopy(disk.pack.getID(), 0, cmd, 20, 16); // pack_id
		System.arraycopy(disk.getID(), 0, cmd, 36, 16); // disk_id
		
		Tool.setValue(cmd, flag, 52, 4); // flag
			
		return cmd;
	}
	
	public byte[] clearDiskFlag(VdsDisk disk, int flag)
	{
		byte cmd[] = new byte[56];
		
		Tool.setValue(cmd, 0x0411, 2, 2);
		System.arraycopy(disk.pack.provider.getID(), 0, cmd, 4, 16); // provider_id
		System.arraycopy(disk.pack.getID(), 0, cmd, 20, 16); // pack_id
		System.arraycopy(disk.getID(), 0, cmd, 36, 16); // disk_id
		
		Tool.setValue(cmd, flag, 52, 4); // flag
		
		return cmd;
	}
	
	public byte[] migrateDisk(ArrayList disks, byte[] destPckID, int newStyle, int flag)
	{
		// 48 fixed bytes: header, source pack at 4, destination pack at 20, style at 36, flag at
		// 40 and disk count at 44. Example: 2 disks give 80 bytes.
		byte cmd[] = new byte[48 + 16 * disks.size()];
		
		// The source pack is read from the first disk only, so disks must be non-empty, or get(0)
		// throws. The packs of later disks are not read.
		VdsDisk srcDisk = (VdsDisk) disks.get(0);
		
		Tool.setValue(cmd, 0x0413, 2, 2);
		System.arraycopy(srcDisk.pack.getID(), 0, cmd, 4, 16);
		System.arraycopy(destPckID, 0, cmd, 20, 16);
		
		Tool.setValue(cmd, newStyle, 36, 4);
		Tool.setValue(cmd, flag, 40, 4);
		Tool.setValue(cmd, disks.size(), 44, 4);

		for (int i = 0; i < disks.size(); i++) {
			VdsDisk disk = (VdsDisk) disks.get(i);
			// Disk i's ID goes at 48 + 16 * i. Each element must be a VdsDisk.
			System.arraycopy(disk.getID(), 0, cmd, 48 + i * 16, 16);
		}

		return cmd;
	}
	
	public byte[] createPack(VdsProvider provider)
	{
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0416, 2, 2);
		// Only the provider that will own the new pack.
		System.arraycopy(provider.getID(), 0, cmd, 4, 16);
		
		return cmd;
	}
	
	public byte[] assignDriveLetter(VdsDisk disk, long offset, char letter)
	{
		byte cmd[] = new byte[32];
		
		// The disk ID, an 8-byte partition offset at 20, and the letter as a single byte at 28.
		// Bytes 29..31 stay zero. delDriveLetter uses the same layout.
		Tool.setValue(cmd, 0x0418, 2, 2);
		System.arraycopy(disk.getID(), 0, cmd, 4, 16);
		Tool.setValue(cmd, offset, 20, 8); // partition_offset
		Tool.setValue(cmd, letter, 28, 1);
		
		return cmd;
	}
	
	public byte[] getDriveLetter(VdsDisk disk, long offset)
	{
		// Same as assignDriveLetter without the letter, so the buffer ends at 28.
		byte cmd[] = new byte[28];
		
		Tool.setValue(cmd, 0x0417, 2, 2);
		System.arraycopy(disk.getID(), 0, cmd, 4, 16);
		Tool.setValue(cmd, offset, 20, 8); // partition_offset
		
		return cmd;
	}
	
	public byte[] delDriveLetter(VdsDisk disk, long offset, char letter)
	{
		byte cmd[] = new byte[32];
		
		Tool.setValue(cmd, 0x0419, 2, 2);
		System.arraycopy(disk.getID(), 0, cmd, 4, 16);
		Tool.setValue(cmd, offset, 20, 8); // partition_offset
		Tool.setValue(cmd, letter, 28, 1);
		
		return cmd;
	}
	

	public byte[] queryAccessPath(VdsVolume volume)
	{
		byte cmd[] = new byte[20];
		
		// Only the volume ID follows the header. getFileSystemProperties, mountVolume and
		// queryAccessPath share this 20-byte form.
		Tool.setValue(cmd, 0x0603, 2, 2);
		System.arraycopy(volume.getID(), 0, cmd, 4, 16); // volume_id
		
		return cmd;
	}
	
	public byte[] getFileSystemProperties(VdsVolume volume)
	{
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0600, 2, 2);
		System.arraycopy(volume.getID(), 0, cmd, 4, 16); // volume_id
		
		return cmd;
	}
	
	public byte[] setFormatFileSystem(VdsVolume volume, int sz, int quick, int fs, int flag, int opt, String string)
	{
		// 36 fixed bytes: the volume ID, 4-byte sz and quick at 20 and 24, then 2-byte fs, flag,
		// opt and string length at 28, 30, 32 and 34, then the string.
		byte cmd[] = new byte[36 + string.length()];
		
		Tool.setValue(cmd, 0x0601, 2, 2);
		System.arraycopy(volume.getID(), 0, cmd, 4, 16); // volume_id
		
		Tool.setValue(cmd, sz, 20, 4);
		
		Tool.setValue(cmd, quick, 24, 4);
		
		Tool.setValue(cmd, fs, 28, 2);
		
		Tool.setValue(cmd, flag, 30, 2);
		
		Tool.setValue(cmd, opt, 32, 2);
		
		Tool.setValue(cmd, string.length(), 34, 2);
		
		Tool.setValue(cmd, string.getBytes(), 36, string.length());
		
		return cmd;
	}
	
	public byte[] addAccessPath(VdsVolume volume, String path)
	{
		// A 4-byte path length at 20, then the path from 24.
		byte cmd[] = new byte[24 + path.length()];
		
		Tool.setValue(cmd, 0x0602, 2, 2);
		System.arraycopy(volume.getID(), 0, cmd, 4, 16); // volume_id
		
		Tool.setValue(cmd, path.length(), 20, 4);
		System.arraycopy(path.getBytes(), 0, cmd, 24, path.length());
		
		return cmd;
	}
	
	public byte[] delAccessPath(VdsVolume volume, String path, int punishment)
	{
		// The 2-byte punishment and 2-byte path length share bytes 20..23. The path therefore
		// still starts at 24, as in addAccessPath, though its length field is narrower.
		byte cmd[] = new byte[24 + path.length()];
		
		Tool.setValue(cmd, 0x0605, 2, 2);
		System.arraycopy(volume.getID(), 0, cmd, 4, 16); // volume_id
		
		Tool.setValue(cmd, punishment, 20, 2);
		Tool.setValue(cmd, path.length(), 22, 2);
		System.arraycopy(path.getBytes(), 0, cmd, 24, path.length());
		
		return cmd;
	}
	
	public byte[] mountVolume(VdsVolume volume)
	{
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0606, 2, 2);
		System.arraycopy(volume.getID(), 0, cmd, 4, 16); // volume_id
		
		return cmd;
	}
	
	public byte[] disMountVolume(VdsVolume volume, int punishment, int offline)
	{
		// Two 2-byte values, punishment at 20 and offline at 22.
		byte cmd[] = new byte[24];
		
		Tool.setValue(cmd, 0x0607, 2, 2);
		System.arraycopy(volume.getID(), 0, cmd, 4, 16); // volume_id
		
		Tool.setValue(cmd, punishment, 20, 2);
		Tool.setValue(cmd, offline, 22, 2);
		
		return cmd;
	}
	
	public byte[] setFileSystemFlags(VdsVolume volume, int punishment)
	{
		// A 4-byte value at 20. setClearFileSystemFlags uses the same layout with operation
		// 0x0609.
		byte cmd[] = new byte[24];
		
		Tool.setValue(cmd, 0x0608, 2, 2);
		System.arraycopy(volume.getID(), 0, cmd, 4, 16); // volume_id
		
		Tool.setValue(cmd, punishment, 20, 4);
		
		return cmd;
	}
	
	public byte[] setClearFileSystemFlags(VdsVolume volume, int punishment)
	{
		byte cmd[] = new byte[24];
		
		Tool.setValue(cmd, 0x0609, 2, 2);
		System.arraycopy(volume.getID(), 0, cmd, 4, 16); // volume_id
		
		Tool.setValue(cmd, punishment, 20, 4);
		
		return cmd;
	}
	
	public byte[] getCtlrPortAssociatedLuns(VdsControllerPort ctlrPort)
	{
		// The controller port ID is written with Tool.setValue instead of arraycopy, into the same
		// 16 bytes at 4 used by the other builders.
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0700, 2, 2);
		Tool.setValue(cmd, ctlrPort.getID(), 4, 16); // controller port id
		
		return cmd;
	}

	public byte[] setResetCtlrPort(VdsControllerPort ctlrPort)
	{
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0701, 2, 2);
		Tool.setValue(cmd, ctlrPort.getID(), 4, 16); // controller port id
		
		return cmd;
	}
	
	public byte[] setCtlrPortStatus(VdsControllerPort ctlrPort, int status)
	{
		// The 4-byte status follows the port ID at 20.
		byte cmd[] = new byte[24];
		
		Tool.setValue(cmd, 0x0702, 2, 2);
		Tool.setValue(cmd, ctlrPort.getID(), 4, 16); // controller port id
		
		Tool.setValue(cmd, status, 20, 4);
		
		return cmd;
	}
	
	public byte[] setCreateIscsiTarget(SubSystem ss, String initName, String mapName)
	{
		// Two 4-byte lengths at 20 and 24, then initName and mapName back to back. Example: names
		// of 5 and 3 characters give 36 bytes, with mapName at 33.
		byte cmd[] = new byte[28+initName.length()+mapName.length()];
		
		Tool.setValue(cmd, 0x0800, 2, 2);
		Tool.setValue(cmd, ss.getID(), 4, 16); // subsystem_id
		
		Tool.setValue(cmd, initName.length(), 20, 4);
		Tool.setValue(cmd, mapName.length(), 24, 4);
		
		Tool.setValue(cmd, initName.getBytes(), 28, initName.length());
		Tool.setValue(cmd, mapName.getBytes(), 28+initName.length(), mapName.length());
		
		return cmd;
	}

	public byte[] getIscsiPortals(SubSystem ss)
	{
		// Only the subsystem ID. getIscsiTargets and setClearIscsiIpsecGroupPresharedKey use the
		// same 20-byte form.
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0801, 2, 2);
		Tool.setValue(cmd, ss.getID(), 4, 16); // subsystem_id
		
		return cmd;
	}

	public byte[] getIscsiTargets(SubSystem ss)
	{
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0802, 2, 2);
		Tool.setValue(cmd, ss.getID(), 4, 16); // subsystem_id
		
		return cmd;
	}
	
	public byte[] setIscsiIpsecGroupPresharedKey(SubSystem ss, byte[] key)
	{
		// A 4-byte key length at 20, then the raw key bytes from 24. An empty key gives a 24-byte
		// command.
		byte cmd[] = new byte[24+key.length];
		
		Tool.setValue(cmd, 0x0803, 2, 2);
		Tool.setValue(cmd, ss.getID(), 4, 16); // subsystem_id
		
		Tool.setValue(cmd, key.length, 20, 4);
		Tool.setValue(cmd, key, 24, key.length);
		
		return cmd;
	}
	
	public byte[] setClearIscsiIpsecGroupPresharedKey(SubSystem ss)
	{
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0804, 2, 2);
		Tool.setValue(cmd, ss.getID(), 4, 16); // subsystem_id
		
		return cmd;
	}
	
	public byte[] getIscsiPortalBelongs(VdsIscsiPortal portal)
	{
		// Only the portal ID follows the header.
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0900, 2, 2);
		Tool.setValue(cmd, portal.getID(), 4, 16); // portal id
		
		return cmd;
	}
	
	public byte[] getIscsiPortalAssociatedGroups(VdsIscsiPortal portal)
	{
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0901, 2, 2);
		Tool.setValue(cmd, portal.getID(), 4, 16); // portal id
		
		return cmd;
	}
	
	public byte[] setIscsiPortalStatus(VdsIscsiPortal portal, int status)
	{
		// The 4-byte status follows the portal ID at 20.
		byte cmd[] = new byte[24];
		
		Tool.setValue(cmd, 0x0902, 2, 2);
		Tool.setValue(cmd, portal.getID(), 4, 16); // portal id
		
		Tool.setValue(cmd, status, 20, 4);
		
		return cmd;
	}
	
	public byte[] setIscsiPortalIpsecTunnelAddress(VdsIscsiPortal portal, byte[] localTunnelAddress, byte[] remoteTunnelAddress)
	{
		// No length field is written for either address. The remote address starts right after the
		// local one, at 20 + localTunnelAddress.length.
		byte cmd[] = new byte[20+localTunnelAddress.length+remoteTunnelAddress.length];
		
		Tool.setValue(cmd, 0x0903, 2, 2);
		Tool.setValue(cmd, portal.getID(), 4, 16); // portal id
		
		Tool.setValue(cmd, localTunnelAddress, 20, localTunnelAddress.length);
		Tool.setValue(cmd, remoteTunnelAddress, 20+localTunnelAddress.length, remoteTunnelAddress.length);
		
		return cmd;
	}
	
	public byte[] setIscsiPortalIpsecTunnelAddress(VdsIscsiPortal portal, byte[] remoteTunnelAddress2)
	{
		// This overload carries a single address under its own operation code, 0x0904.
		byte cmd[] = new byte[20+remoteTunnelAddress2.length];
		
		Tool.setValue(cmd, 0x0904, 2, 2);
		Tool.setValue(cmd, portal.getID(), 4, 16); // portal id
		
		Tool.setValue(cmd, remoteTunnelAddress2, 20, remoteTunnelAddress2.length);
		
		return cmd;
	}
	
	public byte[] setIscsiPortalIpsecSecurity(VdsIscsiPortal portal, long spi, byte[] authKey, byte[] encKey)
	{
		// 32 fixed bytes: header, portal ID, an 8-byte spi at 20 and a 4-byte encKey length.
		// authKey has no length field and sits at 28, which pushes the encKey length to 28 +
		// authKey.length. Example: a 16-byte authKey and a 24-byte encKey give 72 bytes, with the
		// length at 44 and encKey at 48.
		byte cmd[] = new byte[32+authKey.length+encKey.length];
		
		Tool.setValue(cmd, 0x0905, 2, 2);
		Tool.setValue(cmd, portal.getID(), 4, 16); // portal id
		
		Tool.setValue(cmd, spi, 20, 8);
		Tool.setValue(cmd, authKey, 28, authKey.length);
		Tool.setValue(cmd, encKey.length, 28+authKey.length, 4);
		Tool.setValue(cmd, encKey, 32+authKey.length, encKey.length);
		
		return cmd;
	}
	
	public byte[] getIscsiPortalGroupTarget(VdsIscsiPortalGroup group)
	{
		// Only the portal group ID follows the header.
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0950, 2, 2);
		Tool.setValue(cmd, group.getID(), 4, 16); // portal group id
		
		return cmd;
	}
	
	public byte[] getIscsiPortalGroupAssociatedPorals(VdsIscsiPortalGroup group)
	{
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0951, 2, 2);
		Tool.setValue(cmd, group.getID(), 4, 16); // portal group id
		
		return cmd;
	}
	
	public byte[] setAddIscsiPortalGroupAssociatedPortal(VdsIscsiPortalGroup group, VdsIscsiPortal portal)
	{
		// The group ID is at 4 and the portal ID at 20. The remove variant below has the same
		// layout with 0x0953.
		byte cmd[] = new byte[36];
		
		Tool.setValue(cmd, 0x0952, 2, 2);
		Tool.setValue(cmd, group.getID(), 4, 16); // portal group id
		
		Tool.setValue(cmd, portal.getID(), 20, 16);
		
		return cmd;
	}

	public byte[] setRemoveIscsiPortalGroupAssociatedPortal(VdsIscsiPortalGroup group, VdsIscsiPortal portal)
	{
		byte cmd[] = new byte[36];
		
		Tool.setValue(cmd, 0x0953, 2, 2);
		Tool.setValue(cmd, group.getID(), 4, 16); // portal group id
		
		Tool.setValue(cmd, portal.getID(), 20, 16);
		
		return cmd;
	}

	public byte[] setRemoveIscsiPortalGroupAssociatedPortal(VdsIscsiPortalGroup group)
	{
		// This overload names only the group, under operation 0x0954.
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0954, 2, 2);
		Tool.setValue(cmd, group.getID(), 4, 16); // portal group id
		
		return cmd;
	}
	
	public byte[] getIscsiTargetSubSystemBelongs(VdsIscsiTarget target)
	{
		// Only the target ID. Every target builder below starts the same way.
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0980, 2, 2);
		Tool.setValue(cmd, target.getID(), 4, 16); // target id
		
		return cmd;
	}
	
	public byte[] getIscsiTargetPortalGroups(VdsIscsiTarget target)
	{
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0981, 2, 2);
		Tool.setValue(cmd, target.getID(), 4, 16); // target id
		
		return cmd;
	}
	
	public byte[] setCreateIscsiTargetPortalGroups(VdsIscsiTarget target)
	{
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0982, 2, 2);
		Tool.setValue(cmd, target.getID(), 4, 16); // target id
		
		return cmd;
	}
	
	public byte[] getIscsiTargetAssociatedLuns(VdsIscsiTarget target)
	{
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0983, 2, 2);
		Tool.setValue(cmd, target.getID(), 4, 16); // target id
		
		return cmd;
	}
	
	public byte[] setDeleteIscsiTargetPortalGroups(VdsIscsiTarget target)
	{
		byte cmd[] = new byte[20];
		
		Tool.setValue(cmd, 0x0984, 2, 2);
		Tool.setValue(cmd, target.getID(), 4, 16); // target id
		
		return cmd;
	}
	
	public byte[] setIscsiTargetFriendlyName(VdsIscsiTarget target, String name)
	{
		// A 4-byte name length at 20, then the name from 24.
		byte cmd[] = new byte[24+name.length()];
		
		Tool.setValue(cmd, 0x0985, 2, 2);
		Tool.setValue(cmd, target.getID(), 4, 16); // target id
		
		Tool.setValue(cmd, name.length(), 20, 4);
		Tool.setValue(cmd, name.getBytes(), 24, name.length());
		
		return cmd;
	}
	
	public byte[] setIscsiTargetSharedSecret(VdsIscsiTarget target, byte[] secret, String initiatorName)
	{
		// Two 4-byte lengths at 20 and 24, the secret at 28 and the initiator name right after it.
		// Example: a 12-byte secret and a 10-character name give 50 bytes, with the name at 40.
		byte cmd[] = new byte[28+secret.length+initiatorName.length()];
		
		Tool.setValue(cmd, 0x0986, 2, 2);
		Tool.setValue(cmd, target.getID(), 4, 16); // target id
		
		Tool.setValue(cmd, secret.length, 20, 4);
		Tool.setValue(cmd, initiatorName.length(), 24, 4);
		Tool.setValue(cmd, secret, 28, secret.length);
		Tool.setValue(cmd, initiatorName.getBytes(), 28+secret.length, initiatorName.length());
		
		return cmd;
	}

	public byte[] setIscsiTargetRememberInitSharedSecret(VdsIscsiTarget target, byte[] secret, String initiatorName)
	{
		// Same layout as setIscsiTargetSharedSecret, under operation 0x0987.
		byte cmd[] = new byte[28+secret.length+initiatorName.length()];
		
		Tool.setValue(cmd, 0x0987, 2, 2);
		Tool.setValue(cmd, target.getID(), 4, 16); // target id
		
		Tool.setValue(cmd, secret.length, 20, 4);
		Tool.setValue(cmd, initiatorName.length(), 24, 4);
		Tool.setValue(cmd, secret, 28, secret.length);
		Tool.setValue(cmd, initiatorName.getBytes(), 28+secret.length, initiatorName.length());
		
		return cmd;
	}
	
	public byte[] reenumerate()
	{
		// This command is only the header.
		byte cmd[] = new byte[4];
		
		Tool.setValue(cmd, 0x1002, 2, 2);
		
		return cmd;
	}
	
	// check the result of the command
	public static void checkVDSStatus(byte rcv[]) throws VdsException
	{
		// The reply's 4-byte status is read at offset 4. Zero means success, and the method
		// returns without reading further.
		int errorStatus = Tool.getInt(rcv, 4, 4);
		
		if (errorStatus != 0)	
		{
			// The exception carries the reply's 2-byte operation code at 2, the status, and the
			// 4-byte value at 8. On this path rcv must therefore hold at least 12 bytes.
			throw new VdsException(Tool.getInt(rcv, 2, 2), Tool.getInt(rcv, 4, 4), Tool.getInt(rcv, 8, 4));
		}
	}
	
	
}

/*
 * Sends firmware to a storage controller, its disks and its SBOD enclosures through a Device
 * session opened by login. login initialises the device and caches text summaries plus parallel
 * enclosure, slot and channel arrays for the controller, the usable disks and the SBOD entries.
 * Each public Download* request finds its target, refuses one already queued for the same kind and
 * target, then records and starts a DownloadFirmwareThread given this object and the file path.
 * The protected downloadto* methods take that thread, stream the file in chunks and update its
 * status and statusstring. The get*DownloadStatus methods read these back by matching the target's
 * logical channel and SCSI ID.
 */
package jalterix;

import jalterix.data.Disk;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import tool.Tool;

public class FirmwareDown {
	/**
	 * Stays null until setpassword is called; SetLock then sends an empty string in its place.
	 */
	private String password = null;
	int stat;
	String statstring;
	private Device device = null;
	/**
	 * Set by downloadtoController when the final record's result is {0, 1}; RollingController only
	 * acts while this is true and clears it after a successful call.
	 */
	boolean rollingornot = false;
	/**
	 * Entry i holds the enclosure number of the i-th SBOD entry found by ListSBodInformation, in
	 * the same order as sbodinfolist and redundantsbodenclist.
	 */
	int[] sbodenclist = null;
	/**
	 * Entry i is the disk's active alternate logical channel array when it has more than one
	 * element, otherwise null.
	 */
	int[][] redundantsbodenclist = null;
	/**
	 * diskenclist, diskslotlist and diskinfolist are parallel arrays filled by
	 * ListDisksInformation, one entry per usable non-SBOD disk.
	 */
	int[] diskenclist = null;
	int[] diskslotlist = null;
	String[] diskinfolist = null;
	String controllerinfo = null;
	String[] sbodinfolist = null;
	int diskcount = 0;
	int sbodcount = 0;
	/**
	 * Holds the 32-byte response read in the last stage of inquirytarget.
	 */
	byte sensebuf[] = null;
	
	public void setpassword(String pass) {
		password = pass;
	}
	
	/**
	 * Any exception from closing, including a null device before login, is swallowed.
	 */
	public void logout() {
		try {
			device.close();
		} catch (Exception e) {}
	}
	
	/**
	 * Returns false on any exception, including a call made before login.
	 */
	public boolean SetLock() {
		try {
			if (password == null) {
				device.forceLock("", 0);
			} else {
				device.forceLock(password, 0);
			}
			return true;
		} catch (Exception e) {}
		return false;
	}
	
	/**
	 * Opens the session and rebuilds every cached list; returns false only if an exception
	 * escapes, because failures in controller page data and disk initialisation are printed and
	 * then ignored so the remaining steps still run.
	 */
	public boolean login(String jagentIP, int port) {
		try {
			this.device = new Device(null, jagentIP, port, (byte)4, false);
			try {
				device.initControllerPagesData();
			} catch (Exception e) {
				e.printStackTrace();
			} 
			device.initAllChannels();
			//peripheral device
			device.initPeripheralDevice();
			//saft devices
			device.initAllSAFTEDevices();
				try {
	                device.initAllDisks();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
			// The lists are cleared first so a failure inside one List* method leaves its fields
			// null rather than holding data from an earlier login.
			this.sbodenclist = null;
			this.diskenclist = null;
			this.diskslotlist = null;
			this.diskinfolist = null;
			this.controllerinfo = null;
			this.sbodinfolist = null;
			this.redundantsbodenclist=null;
			
			// These must run after initAllDisks because the disk and SBOD lists read the device's
			// disk objects.
			ListControllerInformation();
			ListDisksInformation();
			ListSBodInformation();
			
			return true;
		} catch (Exception e) {}
		return false;
	}

	public boolean login(String jagentIP) {
		return login(jagentIP, 58632);
	}

	/**
	 * resetController, shutdownController and RollingController differ only in the code passed to
	 * ResetShutDownEngageController.
	 */
	public boolean resetController() {
		try {
			device.systemFunction.ResetShutDownEngageController(2);
			return true;
		} catch (Exception e) {}
		return false;
	}

	public boolean shutdownController() {
		try {
			device.systemFunction.ResetShutDownEngageController(3);
			return true;
		} catch (Exception e) {}
		return false;
	}

	/**
	 * Refuses unless a controller download has set rollingornot; if the call throws, the flag
	 * stays set so it can be retried.
	 */
	public boolean RollingController() {
		if (!this.rollingornot) {
			return false;
		}
		try {
			device.systemFunction.ResetShutDownEngageController(1);
		} catch (Exception e) {
			return false;
		}
		this.rollingornot = false;
		return true;
	}
	
	/**
	 * Builds a newline-separated controller summary; if any getter throws, controllerinfo keeps
	 * the lines built so far.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void ListControllerInformation() {
		try {
			this.controllerinfo = "Model: " + this.device.getModelName() + "\n";
			this.controllerinfo = (this.controllerinfo + "Vendor: " + this.device.getLogoName() + "\n");
			this.controllerinfo = (this.controllerinfo + "Firmware version: " + this.device.getFWVersion() + "\n");
			this.controllerinfo = (this.controllerinfo + "Serial number: " + this.device.getSerialNum() + "\n");
			this.controllerinfo = (this.controllerinfo + "Uniqe ID: " + this.device.getUID() + "\n");
			this.controllerinfo = (this.controllerinfo + new String("Name: ") + this.device.getControllerName() + "\n");
			this.controllerinfo = (this.controllerinfo + new String("status: ") + this.device.getRedundantStatusString() + "\n");
			this.controllerinfo = (this.controllerinfo + "CPU: " + this.device.getCPUType() + "\n");
			this.controllerinfo = (this.controllerinfo + "Memory: " + this.device.getCachesize());
		} catch (Exception e) {}
	}

	/**
	 * Uses two passes over the disk objects with the same filter: the first counts to size the
	 * arrays and the second fills them, so the indices of the three disk arrays line up.
	 */
	@SuppressWarnings("unchecked")
	private int ListDisksInformation() {
		int i = 0;
		try {
			for (Disk tempdisk: (ArrayList<Disk>)device.dataManager.getEIObjects(11)) {
				// A disk is listed when its drive status high nibble is not 0x80 and isGood is
				// true; for example status 0x83 gives 0x83 & 0xF0 = 0x80 and is skipped, while
				// 0x21 gives 0x20 and is kept.
				if (((tempdisk.getDriveStatus() & 0xF0) != 128) 
		            		&& tempdisk.isGood()) {
					i++;
				} 
			}
			this.diskinfolist = new String[i];
			this.diskenclist = new int[i];
			this.diskslotlist = new int[i];
			i = 0;
			for (Disk tempdisk: (ArrayList<Disk>)device.dataManager.getEIObjects(11)) {
				if (((tempdisk.getDriveStatus() & 0xF0) != 128) 
		            		&& tempdisk.isGood()) {
						// Element 0 of the returned vector is the enclosure number and element 2
						// the slot number, both as strings parsed to int here.
						Vector enclossignum = device.getSlotOfEnclosureByDisk(tempdisk);
						
						String t = (String)enclossignum.get(0);
						this.diskenclist[i] = Integer.parseInt(t);

						t = (String)enclossignum.get(2);
						this.diskslotlist[i] = Integer.parseInt(t);

						this.diskinfolist[i] = ("enclose no: " + (String)enclossignum.get(0) + "\n");
						this.diskinfolist[i] = (this.diskinfolist[i] + "slot no: " + (String)enclossignum.get(2) + "\n");
						this.diskinfolist[i] = (this.diskinfolist[i] + "size : " + tempdisk.getDiskSize() + "\n");
						this.diskinfolist[i] = (this.diskinfolist[i] + "status: " + tempdisk.getDriveStatusString() + "\n");
						this.diskinfolist[i] = (this.diskinfolist[i] + "vendor: " + tempdisk.getVendor() + "\n");
						this.diskinfolist[i] = (this.diskinfolist[i] + "Firmware: " + tempdisk.getFWString() + "\n");
						this.diskinfolist[i] = (this.diskinfolist[i] + "Serial number: " + tempdisk.getSerialNumber());
						
						i++;
				}
			} 
		} catch (Exception e) {}
		// If an exception stops the second pass, diskcount reports only the entries filled so far
		// while the arrays keep their full size.
		this.diskcount = i;
		return i;
	}
	
	/**
	 * Lists the entries whose drive status high nibble is 0x80, using the same count-then-fill
	 * passes as ListDisksInformation; unlike disks, isGood is not checked here.
	 */
	@SuppressWarnings("unchecked")
	private int ListSBodInformation() {
		int i = 0;
		try {
			for (Disk tempdisk: (ArrayList<Disk>)device.dataManager.getEIObjects(11)) {
				if ((tempdisk.getDriveStatus() & 0xF0) == 128) {
                    i++;
                }
			}
			this.sbodinfolist = new String[i];
			this.sbodenclist = new int[i];
			this.redundantsbodenclist = new int[i][];
			i = 0;
			for (Disk tempdisk: (ArrayList<Disk>)device.dataManager.getEIObjects(11)) {
				if ((tempdisk.getDriveStatus() & 0xF0) == 128) {
                      Vector enclossignum = device.getSlotOfEnclosureByDisk(tempdisk);
                      String t = (String)enclossignum.get(0);
                      this.sbodenclist[i] = Integer.parseInt(t);
                      this.sbodinfolist[i] = ("enclose no: " + (String)enclossignum.get(0) + "\n");
                      this.sbodinfolist[i] += "status: " + tempdisk.getDriveStatusString();
                      this.sbodinfolist[i] += "vendor: " + tempdisk.getVendor();
                      this.sbodinfolist[i] += "Firmware: " + tempdisk.getFWString();
                      this.sbodinfolist[i] += "Serial number: " + tempdisk.getSerialNumber();
                      // An entry with more than one active alternate logical channel is recorded
                      // as redundant, and that array is kept for it.
                      if (tempdisk.getActiveAltLogicalChl().length > 1) {
                          this.redundantsbodenclist[i] = tempdisk.getActiveAltLogicalChl();
                          this.sbodinfolist[i] += "redudant jbod: enabled";
                      } else {
                          this.redundantsbodenclist[i] = null;
                          this.sbodinfolist[i] += "redudant jbod: disabled";
                      }
                      i++;
                }
			} 
		} catch (Exception e) {}
		this.sbodcount = i;
		return i;
	}
	
	/**
	 * Returns the status of the first controller thread in the list, or 0 when none has been
	 * started.
	 */
	public int getControllerDownloadStatus() {
		for(DownloadFirmwareThread dwt : (Vector<DownloadFirmwareThread>)downloadfirmwarethreadlist) {
			if(dwt.type == DownloadFirmwareThread.CONTROLLER) {
				return dwt.status;
			}
		}
		return 0;
	}
	
	public String getControllerDownloadStatusString() {
		for(DownloadFirmwareThread dwt : (Vector<DownloadFirmwareThread>)downloadfirmwarethreadlist) {
			if(dwt.type == DownloadFirmwareThread.CONTROLLER) {
				return dwt.statusstring;
			}
		}
		return "";
	}
	
	/**
	 * Finds the non-SBOD disk at the given enclosure and slot, then returns the status of the
	 * first thread whose logical channel and SCSI ID match that disk, or 0 if none matches.
	 */
	@SuppressWarnings("unchecked")
	public int getDiskDownloadStatus(int enclootureno, int slotno) {
		Disk tempdisk = null;
		for (Iterator iterator = this.device.dataManager.getEIObjects(11).iterator(); iterator.hasNext();) { tempdisk = (Disk)iterator.next();
        	if ((tempdisk.getDriveStatus() & 0xF0) == 128) {
        		continue;
        	} else {
        		Vector enclossignum = device.getSlotOfEnclosureByDisk(tempdisk);
        		String t = (String)enclossignum.get(0);
        		String slot = (String)enclossignum.get(2);
        		if ((Integer.parseInt(t) == enclootureno) && (Integer.parseInt(slot) == slotno)) {
        			break;
        		}
        	}
        }
		
		// tempdisk here is the disk that stopped the search loop, or the last disk checked if the
		// loop ran to the end.
		for(DownloadFirmwareThread dwt : (Vector<DownloadFirmwareThread>)downloadfirmwarethreadlist) {
			if((dwt.logChlNo == tempdisk.getLogicalChannelNumber()) && (dwt.deviceId == tempdisk.getScsiID())) {
				return dwt.status;
			}
		}
		return 0;
	}
	@SuppressWarnings("unchecked")
	public String getDiskDownloadStatusString(int enclootureno, int slotno) {
		Disk tempdisk = null;
		for (Iterator iterator = this.device.dataManager.getEIObjects(11).iterator(); iterator.hasNext();) { tempdisk = (Disk)iterator.next();
        	if ((tempdisk.getDriveStatus() & 0xF0) == 128) {
        		continue;
        	} else {
		        Vector enclossignum = device.getSlotOfEnclosureByDisk(tempdisk);
		        String t = (String)enclossignum.get(0);
		        String slot = (String)enclossignum.get(2);
                
                if ((Integer.parseInt(t) == enclootureno) && (Integer.parseInt(slot) == slotno)) {
                	break;
                }
        	}
		}	
		for(DownloadFirmwareThread dwt : (Vector<DownloadFirmwareThread>)downloadfirmwarethreadlist) {
			if((dwt.logChlNo == tempdisk.getLogicalChannelNumber()) && (dwt.deviceId == tempdisk.getScsiID())) {
				return dwt.statusstring;
			}
		}
		return "";
	}
	/**
	 * Same lookup as getDiskDownloadStatus, but only for entries with status high nibble 0x80 and
	 * matching on enclosure number alone.
	 */
	@SuppressWarnings("unchecked")
	public int getSbodDownloadStatus(int enclootureno) {
		Disk tempdisk = null;
		for (Iterator iterator = this.device.dataManager.getEIObjects(11).iterator(); iterator.hasNext();) { tempdisk = (Disk)iterator.next();
        	if (!((tempdisk.getDriveStatus() & 0xF0) == 128)) {
        		continue;
        	} else {
		        Vector enclossignum = device.getSlotOfEnclosureByDisk(tempdisk);
		        String t = (String)enclossignum.get(0);
                int enclossignuminthread = Integer.parseInt(t);
                
                t = (String)enclossignum.get(2);
                
                if ((enclossignuminthread == enclootureno)) {
                	break;
                }
        	}
		}	
		// tempdisk is null only when the device reports no disk objects at all.
		if(tempdisk == null) return 0;
		for(DownloadFirmwareThread dwt : (Vector<DownloadFirmwareThread>)downloadfirmwarethreadlist) {
			if((dwt.logChlNo == tempdisk.getLogicalChannelNumber()) && (dwt.deviceId == tempdisk.getScsiID())) {
				return dwt.status;
			}
		}
		return 0;
	}
	@SuppressWarnings("unchecked")
	public String getSbodDownloadStatusString(int enclootureno) {
		Disk tempdisk = null;
		for (Iterator iterator = this.device.dataManager.getEIObjects(11).iterator(); iterator.hasNext();) { tempdisk = (Disk)iterator.next();
        	if (!((tempdisk.getDriveStatus() & 0xF0) == 128)) {
        		continue;
        	} else {
		        Vector enclossignum = device.getSlotOfEnclosureByDisk(tempdisk);
		        String t = (String)enclossignum.get(0);
                int enclossignuminthread = Integer.parseInt(t);
                
                t = (String)enclossignum.get(2);
                
                if ((enclossignuminthread == enclootureno)) {
                	break;
                }
        	}
		}	
		if(tempdisk == null) return "";
		for(DownloadFirmwareThread dwt : (Vector<DownloadFirmwareThread>)downloadfirmwarethreadlist) {
			if((dwt.logChlNo == tempdisk.getLogicalChannelNumber()) && (dwt.deviceId == tempdisk.getScsiID())) {
				return dwt.statusstring;
			}
		}
		return "";
	}
	
	/**
	 * Every started DownloadFirmwareThread is appended here; the status getters and the duplicate
	 * checks in the Download* methods scan it.
	 */
	Vector downloadfirmwarethreadlist = new Vector();
	
	/**
	 * Returns false if any controller thread is already in the list, so at most one controller
	 * thread is ever added.
	 */
	public boolean DownloadFirmwareToController(String filepath) {
		for(DownloadFirmwareThread dwt : (Vector<DownloadFirmwareThread>)downloadfirmwarethreadlist) {
			if(dwt.type == DownloadFirmwareThread.CONTROLLER) {
				return false;
			}
		}
		// The controller thread gets zero for the channel, physical channel and device ID fields
		// because downloadtoController does not use them.
		DownloadFirmwareThread dwt = new DownloadFirmwareThread(this, DownloadFirmwareThread.CONTROLLER, 0, 0, 0, 0, filepath);
		downloadfirmwarethreadlist.add(dwt);
		dwt.start();
		return true;
	}
	
	/**
	 * Starts a disk download for the non-SBOD disk at the given enclosure and slot; returns false
	 * when no such disk exists, when a DISK thread already targets the same logical channel and
	 * SCSI ID, when the disk is not good, or on any exception.
	 */
	@SuppressWarnings("unchecked")
	public boolean DownloadFirmwareToDisks(String filepath, int enclootureno, int slotno) {
		Disk tempdisk;
		String t;
		try {
			for (Iterator iterator = this.device.dataManager.getEIObjects(11).iterator(); iterator.hasNext();) { tempdisk = (Disk)iterator.next();
	        	if ((tempdisk.getDriveStatus() & 0xF0) == 128) {
	        		continue;
	        	} else {
			        Vector enclossignum = device.getSlotOfEnclosureByDisk(tempdisk);
			        t = (String)enclossignum.get(0);
			        String slot = (String)enclossignum.get(2);
	                
	                if ((Integer.parseInt(t) != enclootureno) || (Integer.parseInt(slot) != slotno)) {
	                	continue;
	                }
	        	}
	        	// This duplicate check only runs for the disk that matched the enclosure and slot,
	        	// because the earlier continue skips every other disk.
	        	for(Iterator iter = downloadfirmwarethreadlist.iterator();iter.hasNext();) {
	        		DownloadFirmwareThread dwt = (DownloadFirmwareThread)iter.next();
	    			if(!(dwt.type == DownloadFirmwareThread.DISK)) {
	    				continue;
	    			} else {
	    				if((dwt.logChlNo == tempdisk.getLogicalChannelNumber()) && (dwt.deviceId == tempdisk.getScsiID())) {
		    				return false;
		    			} else {
		    				continue;
		    			}
	    			}
	    		}
	        	if(!tempdisk.isGood()) {
	        		return false;
	        	}
	        	DownloadFirmwareThread dwt = new DownloadFirmwareThread(this, DownloadFirmwareThread.DISK, tempdisk.getLogicalChannelNumber(), tempdisk.getPhysicalChannelNumber(), tempdisk.getScsiID(), 0, filepath);
				downloadfirmwarethreadlist.add(dwt);
				dwt.start();
				return true;
			}
			return false;
		} catch (Exception e) { return false;}
	}

	/**
	 * Picks the first SBOD entry whose enclosure number matches; unlike disks, the thread is
	 * started without an isGood check.
	 */
	@SuppressWarnings("unchecked")
	public boolean DownloadFirmwareToSBods(String filepath, int enclootureno) {
		Disk tempdisk = null;
		boolean isfoundsbodenclosureindevice = false;
		String t;
		try {
			for (Iterator iterator = this.device.dataManager.getEIObjects(11).iterator(); iterator.hasNext();) { tempdisk = (Disk)iterator.next();
				if ((tempdisk.getDriveStatus() & 0xF0) == 128) {
					Vector enclossignum = device.getSlotOfEnclosureByDisk(tempdisk);
					t = (String)enclossignum.get(0);
					int enclossignuminthread = Integer.parseInt(t);
					
					if (enclossignuminthread == enclootureno) {
						isfoundsbodenclosureindevice = true;
						break;
					}
				}
			}
			// Without this flag, tempdisk would still point at the last entry scanned after a loop
			// that found nothing.
			if (!(isfoundsbodenclosureindevice)) {
				return false;
			}
	        	for(Iterator iter = downloadfirmwarethreadlist.iterator();iter.hasNext();) {
	        		DownloadFirmwareThread dwt = (DownloadFirmwareThread)iter.next();
	    			if(!(dwt.type == DownloadFirmwareThread.SBOD)) {
	    				continue;
	    			} else {
	    				if((dwt.logChlNo == tempdisk.getLogicalChannelNumber()) && (dwt.deviceId == tempdisk.getScsiID())) {
		    				return false;
		    			} else {
		    				continue;
		    			}
	    			}
	    		}
	        	// The thread is keyed by the logical channel and SCSI ID of the entry found, which
	        	// is how getSbodDownloadStatus finds it later.
	        	DownloadFirmwareThread dwt = new DownloadFirmwareThread(this, DownloadFirmwareThread.SBOD, tempdisk.getLogicalChannelNumber(), tempdisk.getPhysicalChannelNumber(), tempdisk.getScsiID(), 0, filepath);
				downloadfirmwarethreadlist.add(dwt);
				dwt.start();
				return true;
		} catch (Exception localException1) {}
		return false;
	}
	
	// each step is retried on its own while the channel reports status 1
	private synchronized byte[] inquirytarget(int chlno, int deviceno, int phychlno) {
		// Sends a six-byte command, reads up to 252 bytes of data, then reads the 32-byte response
		// into sensebuf, and returns the data or null on any other failure.
		byte[] cmdbuffer = new byte[6];
		try {
			while(true) {
				long handle;
				try {
					cmdbuffer[0] = 18;
					// As an unsigned byte, -4 is 252, which matches the receive length used below.
					cmdbuffer[4] = -4;
					handle = this.device.issueSimpleCmd(chlno, deviceno, phychlno, 144, 32, 252, 20, cmdbuffer);
				} catch (IssueScsiCmdException e) {if(e.status == 1) {continue;} else {return null;} }
				while(true) {
					byte[] data;
					try {
						this.device.issueScsiCmdRecv(handle, 0, 252);
						data = this.device.issuerecvData;
					} catch (IssueScsiCmdException e) {if(e.status == 1) {continue;} else {return null;}}
					while(true) {
						try {
							this.sensebuf = this.device.issueScsiCmdGetResp(handle, 0, 32);
							return data;
						} catch (IssueScsiCmdException e) {if(e.status != 1 && e.ioOpStatus != 65535) {return null;} }
					}
				}
			}
		} catch (Exception localException) { return null; }
	}
	
	/**
	 * For a redundant enclosure the whole file is sent twice, once on the starting channel and
	 * then again on the other side's channel; it returns false if a header or segment send fails.
	 */
	@SuppressWarnings("unchecked")
	protected boolean downloadtoSBod(DownloadFirmwareThread dft, int chlno, int deviceno, int phychlno, String filename) {
		byte[] curseg = new byte[512];
		byte[] cmdbuffer = new byte[10];
		int checkresult = 0;
		int othersidechlno = -1;
		try {
			Disk tempdisk = null;
			// othersidechlno becomes the last active alternate channel that differs from the
			// disk's own logical channel, and stays -1 for an enclosure without redundancy.
			for (Iterator iterator = this.device.dataManager.getEIObjects(11).iterator(); iterator.hasNext();) { tempdisk = (Disk)iterator.next();
	        	if ((tempdisk.getLogicalChannelNumber() == chlno) && (tempdisk.getScsiID() == deviceno)) {
	        		if (tempdisk.getActiveAltLogicalChl().length > 1) {
	        			for (int i = 0; i < tempdisk.getActiveAltLogicalChl().length; i++) {
	        				if (tempdisk.getActiveAltLogicalChl()[i] != tempdisk.getLogicalChannelNumber()){
	        					othersidechlno = tempdisk.getActiveAltLogicalChl()[i];
	        				}
	        			}
	        		}
	        	}
			}
			int seq = 0;
			while(true) {
				// The file is reopened and seq reset on each pass, so the second side receives the
				// same stream from the start.
				seq = 0;
				File fileconotroller = new File(filename);
				FileInputStream filein = new FileInputStream(fileconotroller);
				long filelen = fileconotroller.length();
				
				// Header command: byte 1 is -127, a two-byte 0 at offset 2 and a two-byte 128 at
				// offset 4, matching the 128-byte header block sent with it.
				cmdbuffer[0] = (byte)0x3b;
				cmdbuffer[1] = -127;
				Tool.setValue(cmdbuffer, 0, 2, 2);
				Tool.setValue(cmdbuffer, 128, 4, 2);
				
				
				byte[] buf_mem_data = new byte[128];
				
				Arrays.fill(buf_mem_data, (byte)0);
				
	            Tool.setValue(buf_mem_data, Integer.valueOf(64206).intValue(), 0, 2);
	            Tool.setValue(buf_mem_data, Integer.valueOf(257).intValue(), 2, 2);
	            
	            Tool.setValue(buf_mem_data, 128, 4, 2);
	            Tool.setValue(buf_mem_data, Integer.valueOf(129).intValue(), 6, 2);
	            Tool.setValue(buf_mem_data, Integer.valueOf((int)(filelen & 0xFFFFFFFFFFFFFFFFL)).intValue(), 12, 4);
	            Tool.setValue(buf_mem_data, Integer.valueOf(195898285).intValue(), 16, 4);
	            
	            // The checksum is computed last, while its own two bytes at offset 8 are still
	            // zero, so it must stay after every other field is written.
	            Tool.setValue(buf_mem_data, 
	      	          this.device.sdp_checksum(buf_mem_data, buf_mem_data.length), 8, 2);
				
				boolean shouldrecheckupdate = true;
				
				// The header is retried only while the target returns -2; any other non-positive
				// result aborts the download.
				while(shouldrecheckupdate) {
					checkresult = this.device.SendCommandtoTarget(1, chlno, deviceno, phychlno, cmdbuffer, buf_mem_data, 0);
					if(checkresult > 0) {
						break;
					}else if(checkresult == -2){
						continue;
					} else {
						return false;
					}
			   	}
				
				// The file goes out in 512-byte segments; for a 1200-byte file the progress text
				// reads 512/1200, 1024/1200, then 1200/1200, when status becomes 2.
				for(int lentemp = 0; lentemp < filelen; lentemp = lentemp + checkresult) {
					cmdbuffer[0] = (byte)0x3b;
					cmdbuffer[1] = -126;
					
					// The byte count from read is written into the command before checkresult is
					// overwritten by the send result, which then advances lentemp.
					checkresult = filein.read(curseg);
					dft.status = 1;
					if(othersidechlno == -1) 
						dft.statusstring = "signle sbod firmware file is sending " + (lentemp + checkresult) + "/" + filelen;
					else {
						// Once chlno has been switched to the other side, it equals
						// othersidechlno, so the text names the second enclosure.
						if(othersidechlno == chlno) {
							dft.statusstring = "second redudant sbod firmware file is sending " + (lentemp + checkresult) + "/" + filelen;
						} else {
							dft.statusstring = "first redudant sbod firmware file is sending " + (lentemp + checkresult) + "/" + filelen;
						}
					}
					
					if (lentemp + checkresult >= filelen) {
						if(othersidechlno == -1) 
							dft.statusstring = "signle sbod firmware is downloading";
						else {
							if(othersidechlno == chlno) {
								dft.statusstring = "second redudant sbod firmware is downloading";
							} else {
								dft.statusstring = "first redudant sbod firmware is downloading";
							}
						}
						dft.status = 2;
	             	}
	                // Each segment carries an increasing two-byte sequence number at offset 2 and
	                // its byte count at offset 4.
	                Tool.setValue(cmdbuffer, seq++, 2, 2);
	                Tool.setValue(cmdbuffer, checkresult, 4, 2);
	                boolean shouldrecheck = true;
	                // A segment is resent for any non-positive result except -1, which aborts.
	                while(shouldrecheck) {
	                	checkresult = this.device.SendCommandtoTarget(1, chlno, deviceno, phychlno, cmdbuffer, curseg, 0);
	                	if(checkresult > 0) {
	                		break;
	                	} else if(checkresult != -1) {
	                		continue;
	                	} else {
	                		return false;
	                	}
	                }
				}
				try {Thread.sleep(15000); } catch (Exception e) {}
				// Stops after the only side of a single enclosure, or after the second side once
				// chlno has been switched.
				if ((othersidechlno == -1) 
	              || ((othersidechlno >= 0) && (othersidechlno == chlno))) {
						break;
	           	} 
	           	chlno = othersidechlno;
				 
			}
			
		} catch (Exception e) { return false; }
		// Waits 150 seconds after the last pass before reporting completion with status 0.
		try {Thread.sleep(150000); } catch (Exception e) {}
		dft.statusstring = "sbod firmware was downloaded";
		dft.status = 0;
		return true;
	}
	
	/**
	 * Sends the file in 2048-byte chunks, each with a ten-byte command carrying the offset and
	 * length, then runs inquirytarget on the disk before reporting completion.
	 */
	protected boolean downloadtoDisk(DownloadFirmwareThread dft, int chlno, int deviceno, int phychlno, String filename) {
		byte[] cmdbuffer = new byte[2048];
		byte[] cmdbufferwithdata = new byte[10];
		int checkresult = 0;
		try {
			File fileconotroller = new File(filename);
			FileInputStream filein = new FileInputStream(fileconotroller);
			long filelen = fileconotroller.length();
			
			// The offset advances by the positive value SendCommandtoTarget returns, which
			// replaces the read count held in checkresult.
			for(int lentemp = 0; lentemp < filelen; lentemp = lentemp + checkresult) {
					
				checkresult = filein.read(cmdbuffer);
				cmdbufferwithdata[0] = (byte)0x3b;
				cmdbufferwithdata[1] = 7;
	            // The running offset fills bytes 3 to 5 and the chunk length bytes 6 to 8; both
	            // three-byte fields are then passed through Tool.offsetbytereverse before sending.
	            Tool.setValue(cmdbufferwithdata, lentemp, 3, 3);
	            Tool.setValue(cmdbufferwithdata, checkresult, 6, 3);
	                
	            cmdbufferwithdata = Tool.offsetbytereverse(Tool.offsetbytereverse(cmdbufferwithdata, 3, 3), 6, 3);
	            dft.status = 1;
	            dft.statusstring = ("disk firmware file is sending " + (lentemp + checkresult) + "/" + filelen);
	                
	            if (lentemp + checkresult >= filelen) {
	            	dft.statusstring = "disk firmware is downloading";
                    dft.status = 2;
	            }
	            boolean shouldrecheck = true;
	            while(shouldrecheck) {
	            	// As with SBOD segments, any non-positive result other than -1 resends the
	            	// chunk, and -1 aborts the download.
	            	checkresult = this.device.SendCommandtoTarget(1, chlno, deviceno, phychlno, cmdbufferwithdata, cmdbuffer, 0);
	            	if(checkresult > 0) {
	            		break;
	            	} else if(checkresult != -1) {
	            		continue;
	            	} else {
	            		return false;
	            	}
	            }
			}
		} catch (Exception e) { return false; }
		// The inquiry result is not checked, so the download is reported as finished whatever it
		// returns.
		this.inquirytarget(chlno, deviceno, phychlno);
		dft.statusstring = "disk firmware was downloaded";
		dft.status = 0;
		return true;
	}
	
	/**
	 * Synchronized on this object, so it cannot run at the same time as inquirytarget or another
	 * controller download.
	 */
	protected synchronized boolean downloadtoController(DownloadFirmwareThread dft, String filename) {
		long filelen = 0L;
		int readlength = -1;
		byte[] cmdbuffer = new byte[2048];
		int[] result = null;
		try {
			File fileconotroller = new File(filename);
        	filelen = fileconotroller.length();
        	// The first record announces the total length; the data follows in 2048-byte
        	// subsequent records, each sent with its offset sentlen.
        	this.device.systemFunction.DownloadFirmwareBootRecordFirstRecord(0, (int)filelen, 0);
        	int sentlen = 0;
        	if(filelen > 0) {
        		FileInputStream filein = new FileInputStream(fileconotroller);
        		while (sentlen < filelen) {
        			readlength = filein.read(cmdbuffer);
        			dft.status = 1;
        			dft.statusstring = ("controller firmware file is sending " + (sentlen + readlength) + "/" + filelen);
        			
        			// The final record is sent with the I/O timeout set to 0 and restored to 1
        			// afterwards; for a 5000-byte file the chunks are 2048, 2048 and 904, and the
        			// last one starts at offset 4096.
        			if (sentlen + readlength >= filelen) {
	                    dft.statusstring = "controller firmware is downloading";
	                    dft.status = 2;
	                    this.device.agent.setIOTimeout(0);
	                    result = this.device.systemFunction.DownloadFirmwareBootRecordSubsequentRecord(cmdbuffer, sentlen, readlength);
	                    this.device.agent.setIOTimeout(1);
        			} else {
        				result = this.device.systemFunction.DownloadFirmwareBootRecordSubsequentRecord(cmdbuffer, sentlen, readlength);
        			}
        			sentlen += readlength;
        		}
        		
        		// result is null when the file is non-empty but no record returned a result; an
        		// empty file skips this check and reports success.
        		if (result == null) {
                    return false;
        		}
        		// Only the result of the last record decides whether RollingController becomes
        		// available.
        		if((result[0] == 0) && (result[1] == 1)) {
        			this.rollingornot = true;
        		}
        	}
        } catch (Exception e) { 
        	e.printStackTrace();
        	return false;
        }
        dft.statusstring = "controller firmware was downloaded";
        dft.status = 0;
		return true;
	}

	
}

/*
 * Wraps one storage controller connection as a set of boolean-returning operations. login builds
 * the Device and loads its data, and every other method then works through that device field. So
 * login must come first; without it the calls hit a null device, and their catch blocks turn that
 * into a false result. Most methods catch their own exceptions and print them only when debugMode
 * is set. Exported files are named from the device uid, upper-cased, with an extension for each
 * kind of data.
 */
package jalterix;

import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.event.Event;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import tool.Tool;

public class ApiPackage {

	public Device device = null;
	public String ip = null;
	/**
	 * Kept from the last login call; read back by nothing shown here.
	 */
	private int port = 0;
	/**
	 * Sent by setForceLock together with its length; it stays empty until setPassword is called.
	 */
	private String password = "";
	/**
	 * Only controls stack trace printing; results are the same either way.
	 */
	public boolean debugMode = true;

	private CfgDatTree cfg;

	public boolean login(String ip, int port) {
		boolean r = false;

		// An earlier session is closed first, so one ApiPackage holds at most one open device.
		if (device != null) {
			try {
				logout();
			} catch (Exception e) {
				if (debugMode)
					e.printStackTrace();
			}
			device = null;
		}


		try {
			this.ip = ip;
			this.port = port;

			device = new Device(null, this.ip, this.port,
					(byte) 4, false);
			try {
				device.initControllerPagesData();
				device.initAllChannels();
				device.initPeripheralDevice();
				device.initAllSAFTEDevices();
				device.initAllDisks();
			} catch (Exception e) {
			}

			r = true;
		} catch (Exception e) {
			if (debugMode)
				e.printStackTrace();
		}

		return r;

	}

	/**
	 * With no prior login, device is null, the call throws inside the try, and the result is
	 * false.
	 */
	public boolean logout() {
		boolean r = false;

		try {
			device.close();
			r = true;

		} catch (Exception e) {
			if (debugMode)
				e.printStackTrace();
		}

		return r;
	}

	public boolean getCfg2Txt(String localdir) {
		boolean r = false;

		try {
			// The separator is added only when localdir lacks one, e.g. "/tmp" with uid "ab12"
			// gives "/tmp/AB12.txt", and "/tmp/" gives the same.
			String fn = String.valueOf(device.uid).toUpperCase() + ".txt";
			if (!localdir.endsWith(File.separator))
				fn = File.separator + fn;
			File file = new File(localdir + fn);
			CfgDatTree dataTree = null;
			// The tree is built from this ApiPackage, so it reads the device of the current login.
			dataTree = new CfgDatTree(this);

			BufferedOutputStream out = new BufferedOutputStream(
					new FileOutputStream(file));
			byte[] cfgBuf = dataTree.outputAsByteArray_Text();
			out.write(cfgBuf);
			out.close();

			r = true;

		} catch (Exception ee) {
		}
		return r;
	}

	/**
	 * Works like getCfg2Txt but writes XML under a root element named "rootNode".
	 */
	public boolean getCfg2Xml(String localdir) {
		boolean r = false;

		try {
			String fn = String.valueOf(device.uid).toUpperCase() + ".xml";
			if (!localdir.endsWith(File.separator))
				fn = File.separator + fn;
			File file = new File(localdir + fn);
			CfgDatTree dataTree = null;
			dataTree = new CfgDatTree(this);

			BufferedOutputStream out = new BufferedOutputStream(
					new FileOutputStream(file));
			byte[] cfgBuf = dataTree.outputAsByteArray_XML("rootNode");
			out.write(cfgBuf);
			out.close();

			r = true;

		} catch (Exception ee) {
		}
		return r;
	}


	public boolean setForceLock() {
		boolean r = false;

		try {
			device.forceLock(password, password.length());
			r = true;

		} catch (Exception e) {
			if (debugMode)
				e.printStackTrace();
		}

		return r;
	}

	public void setPassword(String pw) {
		password = pw;
	}

	/** Parses a disk name of the form "t<channel>d<slot>". */
	public boolean setIdentifyDisk(String msg) {
		int channelID = -1;
		int slotID = -1;
		byte[] data = msg.getBytes();

		if (data.length < 4)
			return false;
		if (data[0] != 't')
			return false;
		if (msg.compareTo("d") <= 0)
			return false;

		int tc = 0;

		// Both IDs start at 0, so "td5" parses as channel 0, slot 5.
		for (int i = 1; i < data.length; i++) {
			if (channelID == -1)
				channelID = 0;
			if (slotID == -1)
				slotID = 0;

			if (data[i] == 'd') {
				tc = 1;
				continue;
			}

			int j = data[i] - 48;
			if (j >= 0 && j <= 9) {
				if (tc == 0)
					channelID = channelID * 10 + j;
				else
					slotID = slotID * 10 + j;
			} else {
				return false;
			}
		}

		return setIdentifyDisk(channelID, slotID);
	}

	/**
	 * Disks are reloaded first, so the list reflects the current enclosure layout.
	 */
	public boolean setIdentifyDisk(int channelID, int slotID) {
		boolean r = false;

		ArrayList diskList;
		try {
			device.initAllDisks();
			diskList = device.dataManager.getEIObjects(11);
		} catch (Exception e) {
			return false;
		}

		for (int i = 0; i < diskList.size(); i++) {
			Disk disk = (Disk) diskList.get(i);
			Vector tags = device.getSlotOfEnclosureByDisk(disk);
			// Tag 0 of the enclosure slot is compared as the channel and tag 2 as the slot; both
			// are parsed from strings.
			if (Integer.parseInt((String) tags.get(0)) == channelID
					&& Integer.parseInt((String) tags.get(2)) == slotID) {
				try {
					device.scanScsiDevice(disk.getLogicalChannelNumber(),
							disk.getScsiID(), disk.getScsiLun(),
							17,
							1);
					r = true;

				} catch (Exception e) {
					if (debugMode)
						e.printStackTrace();
				}
				// Only the first matching disk is tried, whether or not the scan call succeeded.
				break;
			}
		}

		return r;
	}

	/**
	 * The first record announces the whole file length. The file is then sent in chunks of up to
	 * 1024 bytes, each with its offset, so a 2500-byte file goes as 1024 at 0, 1024 at 1024 and
	 * 452 at 2048. The I/O timeout is set to 0 for the transfer and set to 1 afterwards. The
	 * result is true only if every chunk was accepted; an empty or missing file leaves it false.
	 */
	public boolean setDownloadFw(String firmwarePath) {
		boolean r = false;

		long i = 0;
		long total_len = 0;
		long len = 0;
		byte[] buf = new byte[1024];
		int[] order;
		boolean isRetry = false;

		try {
			/** open firmware file and get its length */
			File file = new File(firmwarePath);
			total_len = file.length();

			/** download firmware */
			if (total_len > 0) {
				order = device.systemFunction.DownloadFirmwareBootRecordFirstRecord(
								0,(int) total_len ,0);
				FileInputStream firmwareimage = new FileInputStream(file);

				device.getAgent().setIOTimeout(0);

				for (i = 0; i < total_len; i += len) {

					len = firmwareimage.read(buf);
					do {
						try {
							if (debugMode) {
								if (i + len >= total_len)
									Tool.printDebugMsg("downloaded... " + i
											+ ", wait for flash & program, ");
								else
									Tool.printDebugMsg("downloading... " + i);
							}
							order = device.miscDownloadFirmwareSubsequentRecord(buf, (int) i, (int) len);
							isRetry = false;
							r = true;

						} catch (AgentException ae) {
							if (debugMode)
								ae.printStackTrace();
							// 0x163 (agent busy) sends the chunk again; any other status ends the download.
							if (ae.status == 0x163) {
								isRetry = true;
							} else {
								isRetry = false;
								r = false;
							}

						} catch (Exception e) {
							if (debugMode)
								e.printStackTrace();
							isRetry = false;
							r = false;
						}
					} while (isRetry);
					// A failed chunk stops the loop so that no later chunk is sent after a gap.
					if (!r)
						break;
				}

				device.getAgent().setIOTimeout(1);
				if (debugMode)
					Tool.printDebugMsg(order[0] + ":" + order[1]);

			}

		} catch (Exception e) {
			if (debugMode)
				e.printStackTrace();
		}

		return r;
	}

	public boolean setServiceLed(int enclosureID, boolean option) {
		int slotID = -1;
		boolean r = false;
		boolean ok = false;

		// Index 4 of an enclosure vector holds its ID and index 5 its slot as a string. The
		// device's own enclosure is checked before the JBOD list.
		if (((Integer)device.enclosure.get(4)).intValue() == enclosureID) {
			slotID = Integer.parseInt( (String) device.enclosure.get(5));
			ok = true;
		} else {
			Iterator itu = device.dataManager.getEIObjects(DataManager.JBOD).iterator();
			
			while (itu.hasNext()) {
				Vector enclosure = (Vector) itu.next();

				if (enclosureID == ((Integer)enclosure.get(4)).intValue()) {
					slotID = Integer.parseInt( (String) enclosure.get(5));
					ok = true;
					break;
				}
			}
		}

		if (!ok)
			return false;

		try {
			// A true option writes 0x00 at byte 64 of page 1 and a false option writes 0x40.
			device.setDeviceConfigurationModeValue(
					1, //deviceType,
					slotID, //deviceIndex,
					1, //pageNumber,
					64, //byteOffset,
					(option == true) ? 0x00L : 0x40L //value
					);
			r = true;

		} catch (Exception e) {
			if (debugMode)
				e.printStackTrace();
		}

		return r;
	}

	public boolean clearEvtLog(int option) {
		boolean r = false;

		try {
			// Option 0 is passed as 0; any other option is shifted up by one, so 1 becomes 2.
			if (option == 0)
				device.clearAgentEventLog(0L);
			else
				device.clearAgentEventLog(option + 1);

			r = true;

		} catch (Exception e) {
			if (debugMode)
				e.printStackTrace();
		}

		return r;
	}

	public boolean resetController() {
		boolean r = false;

		try {
			device.miscResetShutdownController(2);
			r = true;

		} catch (Exception e) {
			if (debugMode)
				e.printStackTrace();
		}

		return r;
	}


	public boolean offlineLd(int ldNum) {
		boolean r = false;

		try {
			// Without support351FW the call is not attempted and false is returned.
			if (device.support351FW) {
				device.setLogicalDriveOffline(ldNum);
			} else {
				return r;
			}
			r = true;

		} catch (Exception e) {
			if (debugMode)
				e.printStackTrace();
			
		}

		return r;
	}

	public boolean offlineLv(int lvNum) {
		boolean r = false;

		try {
			if (device.support351FW) {
				device.setLogicalDriveOffline(lvNum);
			} else {
				return r;
			}
			r = true;

		} catch (Exception e) {
			if (debugMode)
				e.printStackTrace();
			
		}

		return r;
	}

	public boolean getEvts2Bin(String localdir) {
		boolean r = false;

		try {
			String fn = String.valueOf(device.uid).toUpperCase() + ".evt";
			if (!localdir.endsWith(File.separator))
				fn = File.separator + fn;

			// Slot 0 of the event index is used as the end position and slot 3 as the start. Each
			// pass fetches up to 1024 events from base and appends their raw bytes to the file.
			long[] agentevents = device.agent.getEventIndex(device.deviceID);
			long pos = agentevents[0];
			long base = agentevents[3];

			File file = new File(localdir + fn);
			BufferedOutputStream out = new BufferedOutputStream(
					new FileOutputStream(file));

			ArrayList result = new ArrayList();
			for (long i = base; i < pos; i++) {
				result.clear();
				base = device.agent.getEvent(
						base, 1024, result, device.deviceID)
						+ result.size();
				for (int idx = 0; idx < result.size(); idx++)
					out.write(
							((Event)
							result.get(idx)).getSourceByte());
			}

			out.close();

			r = true;


		} catch (Exception e) {
			if (debugMode)
				e.printStackTrace();
		}

		return r;
	}

	public boolean getActs2Bin(String localdir) {
		boolean r = false;

		try {
			String fn = String.valueOf(device.uid).toUpperCase() + ".act";
			if (!localdir.endsWith(File.separator))
				fn = File.separator + fn;
			File file = new File(localdir + fn);
			BufferedOutputStream out = new BufferedOutputStream(
					new FileOutputStream(file));

			// The remote path uses the uid as-is, while the local file name is upper-cased.
			out.write(device.agent.readFileExt3(
					"/log/" + String.valueOf(device.uid) + ".act"));
			out.close();

			r = true;

		} catch (Exception e) {
			if (debugMode)
				e.printStackTrace();
		}

		return r;

	}


}

package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.Slot;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.RemoteMediaExtent;
import jalterix.view.model.ParseDef;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import tool.Tool;

public class Device implements Cloneable {

	public int numOfTab = 3;
	public int numOfRow[] = { 4, 4, 4 };
	public int numOfCol[] = { 4, 4, 4 };
	public ParseDef[] modelDef;
	public int[] rotate_angel = new int[3];
	public ConcurrentHashMap SAFTEDevices = new ConcurrentHashMap(
			new HashMap());

	public DataManager dataManager = new DataManager();
	public boolean support371FW = false;

	/** Indicates this controller support by 381FW or not. */
	public boolean support381FW = false;

	Vector enclosure = new Vector();

	public SlotInfor[][][] idMap;

	SlotOfEnclosure slotOfEnclosureMap[][][];

	public int driveCount = 0;

	public String backplaneSN = "";

	/**
	 * One cell of slotOfEnclosureMap, indexed [tab][row][column].
	 */
	public class SlotOfEnclosure {
		public int enclosureId;

		public int deviceId;

		public int slotNum;

		public SlotOfEnclosure(int eoeId, int doeId, int slot) {
			this.enclosureId = eoeId;
			this.deviceId = doeId;
			this.slotNum = slot;
		}
	}

	/**
	 * One cell of idMap. chl -1 means the channel is unknown; id -1 means no slot was resolved.
	 */
	public class SlotInfor {

		public int chl;

		public int id;

		public SlotInfor(int chl, int id) {
			this.chl = chl;

			this.id = id;
		}
	}

	/**
	 * Get the IP address information for the supporting V6.
	 */
	public byte[][] getIpAddress() {
		if (isISCSI() && support371FW()) {

			Channel[] networkChannel = this.getNetworkChannel();
			java.util.List iPs = new ArrayList();
			// lineCount is never reset, so each channel's addresses are appended after those of
			// the channels before it.
			for (int i = 0, lineCount = 0; i < networkChannel.length; i++) { // network
																			 // channels
				java.util.List list = new ArrayList();
				byte[][] ipAddr = null;
				byte[][] ipAddrV6_ = null;

				int dhcpEnable = 0;
				int dhcpEnableV6 = 0;
				int[] channelType = networkChannel[i].getV6ChannelType();

				byte[][] ipAddrAndType = networkChannel[i].getV6IPEntry(list);
				int dhcpv6Enable = channelType[0];
				int v6AdressType = channelType[1];
				byte[] ipEntry1 = ipAddrAndType[0];
				byte[] ipEntry2 = ipAddrAndType[1];
				try {

					// With DHCPv6 on, the first entry is used when present; otherwise it falls
					// back to the second.
					if (dhcpv6Enable > 0 && ipEntry1 != null) {
						ipAddr = networkChannel[i].getIPAddressByte(ipEntry1, 0);
					} else {
						ipAddr = networkChannel[i].getIPAddressByte(ipEntry2, 0);
					}

					// get IP Address corresponding with v6AdressType
					if (v6AdressType > 0 && ipEntry1 != null) {
						ipAddrV6_ = networkChannel[i].getIPAddressByte(ipEntry1,
								0);
					} else {
						ipAddrV6_ = networkChannel[i].getIPAddressByte(ipEntry2,
								0);
					}

					// Both lookups must succeed, or the channel adds nothing. Only 4-byte entries
					// are taken from the first and only 16-byte entries from the second, so each
					// channel adds its IPv4 addresses before its IPv6 ones.
					if (ipAddr != null && ipAddrV6_ != null) {
						for (int j = 0; j < ipAddr.length; j++) {
							if (ipAddr[j].length == 4) {
								iPs.add(lineCount, ipAddr[j]);
								lineCount++;
							}
						}
						for (int j = 0; j < ipAddrV6_.length; j++) {
							if (ipAddrV6_[j].length == 16) {
								iPs.add(lineCount, ipAddrV6_[j]);
								lineCount++;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			byte[][] result = new byte[iPs.size()][];
			for (int i = 0; i < result.length; i++) {
				result[i] = (byte[]) iPs.get(i);
			}
			return result;
		}
		return null;
	}

	/**
	 * Rebuilds the enclosure list and stores the JBOD list under DataManager.JBOD. The enclosure
	 * list is laid out as: "0", "0", trimmed logical unit ID, slot list, Integer id, then Service
	 * LED descriptor strings.
	 */
	public void setJBODAndEnclosure() {
		ArrayList enc = new ArrayList();
		int numOfEnc = 0;
		int numOfJbodEnc = 0;
		enclosure.clear();
		HashMap cList = new HashMap();
		HashMap cList_rcc = new HashMap();
		ArrayList al = dataManager.getEIObjects(10);
		for (int i = 0; i < al.size(); i++) {
			Channel ci = (Channel) al.get(i);
			if (ci.isDrive()) {
				cList.put(new Integer(ci.getPhysicalChannelNumber()), ci);
			}
			if (ci.isDriveRCC()) {
				cList_rcc.put(new Integer(ci.getPhysicalChannelNumber()), ci);
			}
		}
		// The first pass only counts units. A typeCode 4 unit with SESIndex 0 is taken as the
		// backplane only when no typeCode 3 unit exists.
		Set keys = SAFTEDevices.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			SAFTEUnit su = (SAFTEUnit) it.next();
			if (su.typeCode == 3) {
				numOfEnc++;
			} else
				if (su.typeCode == 4) {
					if (su.logicalUnitIDString != null
							&& su.logicalUnitIDString.length() > 0) {
						numOfJbodEnc++;
					}
				}
		}

		it = keys.iterator();
		while (it.hasNext()) {
			int led_descriptor = -1;
			SAFTEUnit su = (SAFTEUnit) it.next();
			// find led descriptor
			if ((su.typeCode == 2) && (su.I2CIndex == 0)) {
				// The device list is copied first, and the copy is iterated. The map value must be
				// a CopyOnWriteArrayList or the cast throws.
				CopyOnWriteArrayList c = new CopyOnWriteArrayList();
				c.addAll((CopyOnWriteArrayList) SAFTEDevices.get(su));
				ArrayList led_descriptors = new ArrayList();
				for (Iterator it_dev = c.iterator(); it_dev.hasNext();) {
					SAFTEDevice sd = (SAFTEDevice) it_dev.next();
					if (sd.typeCode == 12) {
						if (sd.deviceString.indexOf("Service LED") >= 0) {
							led_descriptor = sd.descriptor;
						}
					}
				}
			}

			if (((su.typeCode == 3) && (su.I2CIndex == 0))
					|| ((numOfEnc == 0) && (su.typeCode == 4)
							&& (su.logicalUnitIDString != null) && (su.logicalUnitIDString
							.length() > 0) && (su.SESIndex == 0))) {
				enclosure.add("0");
				enclosure.add("0");
				enclosure.add(su.logicalUnitIDString.trim());
				CopyOnWriteArrayList c = new CopyOnWriteArrayList();
				c.addAll((CopyOnWriteArrayList) SAFTEDevices.get(su));
				ArrayList tmpList = new ArrayList();
				int id = -1;
				for (Iterator it_dev = c.iterator(); it_dev.hasNext();) {
					SAFTEDevice sd = (SAFTEDevice) it_dev.next();
					if (sd instanceof Slot) {
						Slot s = (Slot) sd;
						if (id == -1) {
							// The id is taken from the first slot only. For example, deviceID 37
							// gives 37 / 16 = 2. It stays -1 if the unit has no slots.
							id = s.deviceID / 16;
						}
						tmpList.add(s);
					}
				}
				enclosure.add(tmpList);
				enclosure.add(new Integer(id));

				for (Iterator it_dev = c.iterator(); it_dev.hasNext();) {
					SAFTEDevice sd = (SAFTEDevice) it_dev.next();
					if (sd.typeCode == 12) {
						if (sd.deviceString.indexOf("Service LED") >= 0) {
							if (led_descriptor == -1) {
								enclosure.add(new String(Integer
										.toString(sd.descriptor)));
							} else {
								enclosure.add(new String(Integer
										.toString(led_descriptor)));
							}
						}
					}
				}
				backplaneSN = su.SN;
			} else
				// JBOD
				if (((su.typeCode == 4) && (su.logicalUnitIDString != null) && (su.logicalUnitIDString
						.length() > 0))
						|| ((su.typeCode == 3) && (su.I2CIndex > 0))) {
					// Each JBOD entry holds: channel, device ID, logical unit ID, slot list,
					// enclosure ID, then LED descriptor strings. setUpViewByModelName reads index
					// 2 and index 3 of this layout.
					Vector s = new Vector();
					s.add(new Integer(su.channelNum));
					s.add(new Integer(su.deviceID));
					s.add(su.logicalUnitIDString.trim());
					// add slot
					CopyOnWriteArrayList c = new CopyOnWriteArrayList();
					c.addAll((CopyOnWriteArrayList) SAFTEDevices.get(su));
					ArrayList tmp_sl = new ArrayList();
					for (Iterator it_dev = c.iterator(); it_dev.hasNext();) {
						SAFTEDevice sd = (SAFTEDevice) it_dev.next();
						if (sd instanceof Slot) {
							tmp_sl.add((Slot) sd);
						}
					}
					s.add(tmp_sl);
					// add enclosure id
					s.add(new Integer(su.enclosureID));
					// add led descriptor
					for (Iterator it_dev = c.iterator(); it_dev.hasNext();) {
						SAFTEDevice sd = (SAFTEDevice) it_dev.next();
						if (sd.typeCode == 12) {
							if (sd.deviceString.indexOf("Service LED") >= 0) {

								s.add(new String(Integer
										.toString(sd.descriptor)));
							}
						}
					}
					enc.add(s);
				}
		}
		dataManager.addData(DataManager.JBOD, enc);
	}

	/**
	 * Returns enclosure ID, device ID and slot number as strings, or an empty vector if nothing
	 * matches. For a disk that is not an SES device, setUpSlotOfEnclosure must have run first.
	 */
	public Vector getSlotOfEnclosureByDisk(Disk dl) {
		Vector re = new Vector();
		if (dl.isSESDevice()) {
			Iterator keys = SAFTEDevices.keySet().iterator();
			while (keys.hasNext()) {
				SAFTEUnit su = (SAFTEUnit) keys.next();
				if (dl.getPhysicalChannelNumber() == su.channelNum
						&& dl.getScsiID() == su.deviceID) {
					re.add(new String(String.valueOf(su.enclosureID)));
					re.add(new String(String.valueOf(su.deviceID)));
					re.add(new String(String.valueOf(dl.getSlotNumber())));
					return re;
				}
			}
		} else {
			int slot = dl.getSlotNumber();
			// the last matching entry wins
			for (int i = 0; i < slotOfEnclosureMap.length; i++) {
				for (int j = 0; j < slotOfEnclosureMap[i].length; j++) {
					for (int q = 0; q < slotOfEnclosureMap[i][j].length; q++) {
						if (slotOfEnclosureMap[i][j][q] != null) {
							if (slotOfEnclosureMap[i][j][q].slotNum == slot) {
								re.clear();
								re
										.add(new String(
												String
														.valueOf(slotOfEnclosureMap[i][j][q].enclosureId)));
								re
										.add(new String(
												String
														.valueOf(slotOfEnclosureMap[i][j][q].deviceId)));
								re.add(new String(String.valueOf(slot)));
								// This break leaves only the innermost loop, so the scan goes on
								// over the other rows and tabs.
								break;
							}
						}
					}
				}
			}
		}
		return re;
	}

	public Vector getSlotOfEnclosure(int chl, int devId) {
		Disk dl = getDiskObject(chl, devId);
		Vector re = getSlotOfEnclosureByDisk(dl);
		return re;
	}

	/**
	 * Tab 0 is the controller's own enclosure and tabs 1..n are the JBODs, in list order. Cells
	 * whose map value matches no disk's slot stay null.
	 */
	public void setUpSlotOfEnclosure() {
		ArrayList jbod = dataManager.getEIObjects(DataManager.JBOD);
		// create maping data for enclosure
		ArrayList disks = dataManager.getEIObjects(11);
		numOfTab = jbod.size() + 1;
		numOfRow = new int[numOfTab];
		numOfCol = new int[numOfTab];
		slotOfEnclosureMap = new SlotOfEnclosure[numOfTab][][];
		modelDef = new ParseDef[numOfTab];
		for (int i = 0; i <= jbod.size(); i++) {
			modelDef[i] = new ParseDef(new HashMap(), "");
			if (i == 0) {
				// Definition lookup order: model name with spaces turned to underscores, then
				// board ID, then "defaultModel".
				String modelDefCode = getSets(getModelName().trim().replaceAll(
						" ", "_"));
				if (modelDefCode.equals("not-defined")) {
					modelDefCode = getModelDefByBoardID(getBoardID().trim());
				}
				if (modelDefCode.equals("not-defined")) {
					modelDefCode = getSets("defaultModel");
				}
				modelDef[i].parseCtlrDef(modelDefCode);
				numOfRow[i] = modelDef[i].getNumOfRow();
				numOfCol[i] = modelDef[i].getNumOfCol();
				slotOfEnclosureMap[i] = new SlotOfEnclosure[numOfRow[i]][numOfCol[i]];
				int[][] trial = modelDef[i].getMap();
				int enc = -1;
				int doe = -1;
				// Index 4 is the Integer id and index 1 is the string "0" set by
				// setJBODAndEnclosure.
				if (enclosure.size() != 0 && enclosure != null) {
					enc = Integer.parseInt(enclosure.get(4).toString());
					doe = Integer.parseInt((String) enclosure.get(1));
				}
				if (trial != null) {
					for (int r = 0; r < trial.length; r++) {
						for (int s = 0; s < trial[r].length; s++) {
							for (int q = 0; q < disks.size(); q++) {
								Disk dls = ((Disk) disks.get(q));
								int slot = dls.getSlotNumber();
								// For example, if a disk reports slot 5 and trial[1][2] is 5, cell
								// [0][1][2] becomes (enc, doe, 5).
								if (trial[r][s] == slot) {
									slotOfEnclosureMap[i][r][s] = new SlotOfEnclosure(
											enc, doe, slot);
								}
							}
						}
					}
				}

			} else {
				String type = ((Vector) jbod.get(i - 1)).get(2).toString()
						.trim();
				String modelDefCode = getSets("JBOD-"
						+ type.replaceAll(" ", "_"));
				if (modelDefCode.equals("not-defined")) {
					modelDefCode = getSets("defaultJbod");

				}
				modelDef[i].parseJBODDef(modelDefCode);
				numOfRow[i] = modelDef[i].getNumOfRow();
				numOfCol[i] = modelDef[i].getNumOfCol();
				int[][] trial = modelDef[i].getMap();
				slotOfEnclosureMap[i] = new SlotOfEnclosure[numOfRow[i]][numOfCol[i]];
				int enc = Integer.parseInt(enclosure.get(4).toString());
				int doe = Integer.parseInt((String) enclosure.get(1));
				for (int r = 0; r < trial.length; r++) {
					for (int s = 0; s < trial[r].length; s++) {
						for (int q = 0; q < disks.size(); q++) {
							Disk dls = ((Disk) disks.get(q));
							int slot = dls.getSlotNumber();
							if (trial[r][s] == slot) {
								slotOfEnclosureMap[i][r][s] = new SlotOfEnclosure(
										enc, doe, slot);
							}
						}
					}
				}
			}
			// driveCount is a field that is never reset here, so repeated calls keep adding to it.
			driveCount += numOfRow[i] * numOfCol[i];
		}
	}

	/**
	 * Only idMap is kept. The tab, row and column counts here are locals and leave the fields
	 * untouched.
	 */
	public void setUpViewByModelName() {
		int totalTab = 3;
		int drivePerTab[] = { 4, 4, 4 };
		int driveCount = 0;
		ArrayList jbod = dataManager.getEIObjects(DataManager.JBOD);
		int numOfTab = jbod.size() + 1;
		int[] numOfRow = new int[numOfTab];
		int[] numOfCol = new int[numOfTab];
		idMap = new SlotInfor[numOfTab][][];
		ParseDef[] defCode = new ParseDef[numOfTab];
		for (int i = 0; i <= jbod.size(); i++) {
			defCode[i] = new ParseDef(new HashMap(), "");
			if (i == 0) {
				String modelDefCode = getSets(getModelName().trim().replaceAll(
						" ", "_"));
				if (modelDefCode.equals("not-defined")) {
					modelDefCode = getModelDefByBoardID(getBoardID().trim());
				}
				if (modelDefCode.equals("not-defined")) {
					modelDefCode = getSets("defaultModel");
				}
				defCode[i].parseCtlrDef(modelDefCode);
				numOfRow[i] = defCode[i].getNumOfRow();
				numOfCol[i] = defCode[i].getNumOfCol();
				idMap[i] = new SlotInfor[numOfRow[i]][numOfCol[i]];
				int[][] trial = defCode[i].getMap();
				// With three entries or fewer there is no slot list at index 3. Each cell then
				// keeps only the map value as its id, with channel -1.
				if (enclosure.size() <= 3) {// no enclosure slot list
					if (trial != null) {
						for (int r = 0; r < trial.length; r++) {
							for (int s = 0; s < trial[r].length; s++) {
								idMap[i][r][s] = new SlotInfor(-1, trial[r][s]);
							}
						}
					}
				} else {
					ArrayList al = (ArrayList) enclosure.get(3);
					if (trial != null) {
						for (int r = 0; r < trial.length; r++) {
							for (int s = 0; s < trial[r].length; s++) {
								try {
									// The map value is used as an index into the slot list. An
									// index out of range or a non-Slot entry gives (-1, -1).
									Slot sl = (Slot) al.get(trial[r][s]);
									idMap[i][r][s] = new SlotInfor(
											sl.channelNum, sl.deviceID);
								} catch (Exception e) {
									idMap[i][r][s] = new SlotInfor(-1, -1);
								}
							}
						}
					}
				}
			} else {
				String type = ((Vector) jbod.get(i - 1)).get(2).toString()
						.trim();
				String modelDefCode = getSets("JBOD-"
						+ type.replaceAll(" ", "_"));
				if (modelDefCode.equals("not-defined")) {
					modelDefCode = getSets("defaultJbod");

				}
				defCode[i].parseJBODDef(modelDefCode);
				numOfRow[i] = defCode[i].getNumOfRow();
				numOfCol[i] = defCode[i].getNumOfCol();
				int[][] trial = defCode[i].getMap();
				idMap[i] = new SlotInfor[numOfRow[i]][numOfCol[i]];
				Vector enc = ((Vector) jbod.get(i - 1));
				ArrayList al = (ArrayList) enc.get(3);
				for (int r = 0; r < trial.length; r++) {
					for (int s = 0; s < trial[r].length; s++) {
						try {
							Slot sl = (Slot) al.get(trial[r][s]);
							idMap[i][r][s] = new SlotInfor(sl.channelNum,
									sl.deviceID);
						} catch (Exception e) {
							idMap[i][r][s] = new SlotInfor(-1, -1);
						}
					}
				}
			}
			driveCount += numOfRow[i] * numOfCol[i];
		}
	}

	/**
	 * Returns the 1-based position of the drive across all tabs, counting only cells with id >= 0.
	 * For example, if tab 0 holds 8 such cells and the match is the 3rd such cell of tab 1, it
	 * returns 8 + 3 = 11. It returns 0 when nothing matches. Every idMap cell must be non-null.
	 */
	public int getSlotByScsiID(int chl, int id) {
		int row = 0;
		int[] drivePerTab = new int[idMap.length];
		int drive = 0;
		for (int i = 0; i < drivePerTab.length; i++) {
			drive = 0;
			for (int j = 0; j < idMap[i].length; j++) {
				for (int q = 0; q < idMap[i][j].length; q++) {
					if (idMap[i][j][q].id >= 0) {
						drive++;
					}
				}
			}
			drivePerTab[i] = drive;
		}
		// Tabs are searched from last to first, and rows and columns in order within a tab.
		for (int i = (drivePerTab.length) - 1; i >= 0; i--) {
			drive = 0;

			boolean find = false;
			for (int j = 0; j < idMap[i].length; j++) {
				for (int s = 0; s < idMap[i][j].length; s++) {
					find = false;
					// When either channel is -1, only the id is compared, so the first match found
					// wins.
					if (chl != -1 && idMap[i][j][s].chl != -1) {
						if (idMap[i][j][s].chl == chl && idMap[i][j][s].id == id) {
							find = true;
						}
					} else {// we cannt get correct slot if more than 1 device
						// in tab()
						if (idMap[i][j][s].id == id) {
							find = true;
						}
					}

					if (idMap[i][j][s].id >= 0) {
						drive++;
					}
					if (find) {
						for (int k = 0; k < i; k++) {
							row += drivePerTab[k];
						}
						return row + drive;
					}

				}
			}
		}
		return row;
	}

	/**
	 * The order matters. setUpViewByModelName reads the enclosure and JBOD lists built by
	 * setJBODAndEnclosure. setUpSlotOfEnclosure reads the disks stored under type 11 just before
	 * it.
	 */
	public synchronized void initAllDisks() throws AgentException, EIException {
		setJBODAndEnclosure();
		// One angle per tab: the controller enclosure plus one per JBOD.
		rotate_angel = new int[dataManager.getEIObjects(DataManager.JBOD)
				.size() + 1];
		setUpViewByModelName();
		ArrayList disks = new ArrayList();
		HashMap altChannelList = new HashMap();
		ArrayList chs = dataManager.getEIObjects(10);
		if (chs != null) {
			for (int i = 0; i < chs.size(); i++) {
				Channel ci = (Channel) chs.get(i);
				// Maps a logical channel to its alternate logical channel.
				if (ci.getAltLogicalChannelNumber() >= 0) {
					altChannelList.put(new Integer(ci
							.getLogicalChannelNumber()), new Integer(ci
							.getAltLogicalChannelNumber()));
				}
			}
		}
		int[][] list = getSCSIDriveDeviceList(0xff, 0xff, 0x00);
		if (isSupportBatchEICmd()) {
			byte[][] diskData = getSCSIDriveDevice_batch(list);
			for (int i = 0; i < diskData.length; i++) {
				Disk disk_C = new Disk(Tool.shiftByte(diskData[i],
						8), this);
				Set keys = altChannelList.keySet();
				Iterator it = keys.iterator();
				while (it.hasNext()) {
					Integer keyVal = (Integer) it.next();
					if (disk_C.getLogicalChannelNumber() == keyVal.intValue()) {
						for (int j = 0; j < chs.size(); j++) {
							Channel ci = (Channel) chs.get(j);
							// The disk gets the physical number of the DRIVE-mode channel whose
							// logical number is the alternate of the disk's channel.
							if (ci.getLogicalChannelNumber() == ((Integer) altChannelList
									.get(keyVal)).intValue()
									&& ci.getChannelMode() == Channel.DRIVE) {
								disk_C.setAltPhyChannelNum(ci
										.getPhysicalChannelNumber());
							}
						}
					}
				}
				disks.add(disk_C);
			}
		} else {
			long s_ = 0;
			byte[] diskData;
			// Buffer size depends on firmware level: 160 bytes with 3.81 support, 152 without.
			if(support381FW) {
				diskData=new byte[160];
			}
			else{
			diskData = new byte[152];
			}
			for (int i = 0; i < list.length; i++) {
				try {
					s_ = System.currentTimeMillis();
					getSCSIDriveDevice(list[i][0], list[i][1], list[i][2],
							diskData);
					s_ = System.currentTimeMillis() - s_;
				} catch (EIException e) {
					continue;
				}
				Disk disk = new Disk(Tool.shiftByte(diskData,
						8), this);
				Set keys = altChannelList.keySet();
				Iterator it = keys.iterator();
				while (it.hasNext()) {
					Integer keyVal = (Integer) it.next();
					if (disk.getLogicalChannelNumber() == keyVal.intValue()) {
						for (int j = 0; j < chs.size(); j++) {
							Channel ci = (Channel) chs.get(j);
							if (ci.getLogicalChannelNumber() == ((Integer) altChannelList
									.get(keyVal)).intValue()
									&& ci.getChannelMode() == Channel.DRIVE) {
								disk.setAltPhyChannelNum(ci
										.getPhysicalChannelNumber());
							}
						}
					}
				}
				disks.add(disk);
			}
		}

		dataManager.addData(11, disks);

		// initialize slot of enclosure
		setUpSlotOfEnclosure();

	}
	/**
	 * This method initial remote media extents for 3.71 controller and up.
	 */
	public synchronized void initRemoteMediaExtents() throws AgentException,
			EIException {
		//If this controller is not supported by 371FW, the RemoteMediaExtent should not be init.
		if(!support371FW()){
			return;
		}
		ArrayList dataMediaExtents = new ArrayList();
		int[][] list = getSCSIDriveDeviceList(0xff, 0x3f, 0x00);
		byte[] diskData;
		if(support381FW) {
			diskData=new byte[160];
		}
		else{
			diskData = new byte[152];
		}
		for (int i = 0; i < list.length; i++) {
			try {
				getSCSIDriveDevice(false,list[i][0], list[i][1], list[i][2],
						diskData);
			} catch (EIException e) {
				continue;
			}
			RemoteMediaExtent dmExtent = new RemoteMediaExtent(Tool.shiftByte(diskData,
					8), this);
			dataMediaExtents.add(dmExtent);
		}
		dataManager.addData(41, dataMediaExtents);
	}
}

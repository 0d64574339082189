package jalterix;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.DataManager;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.message.CreateDataServiceCmd;
import jalterix.message.CreateEICmd;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;
import java.io.IOException;
import java.util.ArrayList;
import tool.Tool;

/**
 * Device issues the data-service commands for one controller and keeps the fetched objects in
 * dataManager. Every public operation here is synchronized, so one thread at a time runs a
 * create/delete sequence on a device.
 */
public class Device implements Cloneable {
	public boolean support371FW = false;
	public boolean supportIscsiIQN = true;
	public int objInterfaceIdCode=-1;
	/**
	 * The two values differ only in bit 0x80, and the choice is fixed once when the class is
	 * initialised.
	 */
	public static int extendCode = isForNewFirmware ? 0xA3 : 0x23;

	public int deviceID;
	public DataManager dataManager = new DataManager();
	Agent agent;
	CreateEICmd cmd;
	CreateDataServiceCmd dcmd;

	/**
	 * Deletes every BAS on the same logical media as targetSMS, each after all of its BATs. The
	 * BATs go first because each BAS is deleted only after its BATs.
	 */
	public synchronized void delAllBasBatForAsyncBySMS(SMS targetSMS)
			throws AgentException, EIException {
		ArrayList o1 = dataManager.getEIObjects(40);
		ArrayList o2 = dataManager.getEIObjects(37);
		CopyOnWriteArrayList<BAS> basList = new CopyOnWriteArrayList<BAS>(o1);
		CopyOnWriteArrayList<BAT> batList = new CopyOnWriteArrayList<BAT>(o2);

		for (BAS bas : basList) {
			if (bas.getAffLogicalMediaId() == targetSMS.getAffLogicalMediaId()) {
				Tool.printDebugMsg("Delet src bas For Async "
						+ bas.getBASIdString());
				for (BAT bat : batList) {
					if (bat.getBASUid() == bas.getBASUid()) {
						Tool.printDebugMsg("Delet src bat For Async "
								+ bat.getBATIdString());
						boolean isRetry = false;
						// delMe is retried every 250 ms for as long as it fails with status 1. Any
						// other status is logged and the loop moves on without rethrowing.
						do {
							isRetry = false;
							try {
								bat.delMe();
							} catch (EIException ee) {
								ee.printStackTrace();
								if (ee.status == 1) {
									isRetry = true;
									try {
										Thread.sleep(250);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								} else {
									Tool.printDebugMsg(ee);
									isRetry = false;
								}
							}
						} while (isRetry == true);
						// Polls until the BAT leaves status 3. Any failure while refreshing,
						// including an interrupt, ends the wait early.
						do {
							try {
								bat.device.refreshEIObjectData(bat);
								Thread.sleep(250);
							} catch (Exception e1) {
								break;
							}
						} while (bat.getStatus() == 3);
					}
				}
				bas.delMe();
			}
		}
	}

	public synchronized void delAllBasBatForAsync(SMP srcSmp)
			throws AgentException, EIException {
		ArrayList o1 = dataManager.getEIObjects(40);
		ArrayList o2 = dataManager.getEIObjects(37);
		CopyOnWriteArrayList<BAS> basList = new CopyOnWriteArrayList<BAS>(o1);
		CopyOnWriteArrayList<BAT> batList = new CopyOnWriteArrayList<BAT>(o2);

		// The Take-SI BAS and its BATs are added so they are checked too. They are deleted only if
		// that BAS is on the source or destination media.
		BAS takeSISrc = srcSmp.getTargetBASForTakeSI();
		if (takeSISrc != null) {
			Tool.printDebugMsg("BAS for Take SI: " + takeSISrc.getBASIdString());
			basList.add(takeSISrc);
			batList.addAll(this.getBATObjectsByBASUid(takeSISrc.getBASUid()));
			Tool.printDebugMsg("BATs for Take SI: " + this.getBATObjectsByBASUid(takeSISrc.getBASUid()));
		}

		for (BAS bas : basList) {
			if (bas.getAffLogicalMediaId() == srcSmp.getSrcSMS()
					.getAffLogicalMediaId()
					|| bas.getAffLogicalMediaId() == srcSmp.getDestSMS()
					.getAffLogicalMediaId()) {
				Tool.printDebugMsg("Delet src bas For Async "
						+ bas.getBASIdString());
				for (BAT bat : batList) {
					if (bat.getBASUid() == bas.getBASUid()) {
						Tool.printDebugMsg("Delet bat For Async "
								+ bat.getBATIdString());
						boolean isRetry = false;
						do {
							isRetry = false;
							try {
								bat.delMe();
							} catch (EIException ee) {
								ee.printStackTrace();
								if (ee.status == 1) {
									isRetry = true;
									try {
										Thread.sleep(250);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								} else {
									Tool.printDebugMsg(ee);
									isRetry = false;
								}
							}
						} while (isRetry == true);
						do {
							try {
								bat.device.refreshEIObjectData(bat);
								Thread.sleep(250);
							} catch (Exception e1) {
								break;
							}
						} while (bat.getStatus() == 3);
					}
				}
				Tool.printDebugMsg("Delet bas For Async "
						+ bas.getBASIdString());
				bas.delMe();
			}
		}
	}

	/**
	 * Keeps only the pair recorded on the SMP. On the source media, every BAS other than srcBAS is
	 * removed with its BATs. On the destination media, only BATs other than dstBAT are removed,
	 * and each BAS stays.
	 */
	public synchronized void deleteOldBasBatForAsync(SMP smp)
			throws AgentException, EIException {
		String srcBAS = smp.getSourceBASForAsyncAttribute();
		String srcBAT = smp.getSourceBATForAsyncAttribute();
		String dstBAS = smp.getTargetBASForAsyncAttribute();
		String dstBAT = smp.getTargetBATForAsyncAttribute();
		Tool.printDebugMsg("srcBAS_Async " + srcBAS + ", srcBAT_Async " + srcBAT
				+ ", dstBAS_Async " + dstBAS + ", dstBAT_Async " + dstBAT);
		ArrayList o1 = dataManager.getEIObjects(40);
		ArrayList o2 = dataManager.getEIObjects(37);
		CopyOnWriteArrayList<BAS> basList = new CopyOnWriteArrayList(o1);
		CopyOnWriteArrayList<BAT> batList = new CopyOnWriteArrayList(o2);
		ArrayList<BAS> basToRemove = new ArrayList();
		ArrayList<BAT> batToRemove = new ArrayList();
		for (BAT bat : batList) {
			BAS bas = bat.getOwnBAS();
			// Skips BATs whose owning BAS is not among the fetched BAS objects.
			if (basList.contains(bas))
				if (bas.getAffLogicalMediaId() == smp.sourceSMS
						.getAffLogicalMediaId()) {
					// If srcBAS is null, equals returns false, so every BAS on the source media is
					// selected.
					if (!(bas.getBASIdString().equals(srcBAS))) {
						basToRemove.add(bas);
						batToRemove.add(bat);
					}
				}
		}
		for (BAT bat : batList) {
			BAS bas = bat.getOwnBAS();
			if (basList.contains(bas))
				if (bas.getAffLogicalMediaId() == smp.destinationSMS
						.getAffLogicalMediaId()) {
					// If dstBAT is null, every BAT on the destination media is selected.
					if (!(bat.getBATIdString().equals(dstBAT))) {
						batToRemove.add(bat);
					}
				}
		}
		for (BAT bat : batToRemove) {
			Tool.printDebugMsg("Delet src bat For Async " + bat.getBATIdString());
			boolean isRetry = false;
			do {
				isRetry = false;
				try {
					bat.delMe();
				} catch (EIException ee) {
					ee.printStackTrace();
					if (ee.status == 1) {
						isRetry = true;
						try {
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						Tool.printDebugMsg(ee);
						isRetry = false;
					}
				}
			} while (isRetry == true);
			do {
				try {
					bat.device.refreshEIObjectData(bat);
					Thread.sleep(250);
				} catch (Exception e1) {
					break;
				}
			} while (bat.getStatus() == 3);
		}
		// BASes are deleted last, after all selected BATs have finished deleting.
		for (BAS bas : basToRemove) {
			Tool.printDebugMsg("Delet src bas For Async " + bas.getBASIdString());
			bas.delMe();
		}
	}

	/**
	 * Deletes every BAT owned by srcbas, then srcbas itself, even if some BAT deletions failed
	 * with a status other than 1.
	 */
	public synchronized void deleteOldSrcBasBatForAsync(BAS srcbas)
			throws AgentException, EIException {
		ArrayList o = dataManager.getEIObjects(37);
		CopyOnWriteArrayList<BAT> batList = new CopyOnWriteArrayList<BAT>(o);
		ArrayList<BAT> batsForDAsync = new ArrayList<BAT>();
		for (BAT bat : batList) {
			if (bat.getOwnBAS().getBASUid() == srcbas.getBASUid()) {
				batsForDAsync.add(bat);
			}
		}

		for (BAT bat : batsForDAsync) {
			Tool.printDebugMsg("Delet src bat For Async " + bat.getBATIdString());
			boolean isRetry = false;
			do {
				isRetry = false;
				try {
					bat.delMe();
				} catch (EIException ee) {
					ee.printStackTrace();
					if (ee.status == 1) {
						isRetry = true;
						try {
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						Tool.printDebugMsg(ee);
						isRetry = false;
					}
				}
			} while (isRetry == true);
			do {
				try {
					bat.device.refreshEIObjectData(bat);
					Thread.sleep(250);
				} catch (Exception e1) {
					break;
				}
			} while (bat.getStatus() == 3);
		}
		Tool.printDebugMsg("Delet src bas For Async " + srcbas.getBASIdString());
		srcbas.delMe();
	}

	public synchronized BAT createAndGetBATForAsync(SMS sms, BAS bas, boolean retry)
			throws AgentException, EIException {
		BAT bat = null;
		// With retry set, the two-argument form first removes the async BATs already on the BAS.
		if (retry == true)
			return createAndGetBATForAsync(sms, bas);
		else {
			bat = createAndGetBAT(bas.getBASUid(), 0);
			// Waits without any limit while the new BAT reports status 1.
			while (bat.getStatus() == 1) {
				try {
					Thread.sleep(250);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				this.refreshEIObjectData(bat);
			}
			// Tags the BAT with the SMS id, so the BAT can be matched to that SMS later.
			bat.setAttribute(dataServiceCode.virtualObjAttribute[17],
					sms.getSMSIdString());
			Tool.printDebugMsg("createSMS and bat For Async "
					+ bat.getBATIdString());
		}
		checkBATForVolPairAsync();
		return bat;
	}

	/**
	 * Returns null when the BAS still has an active BAT after the async BATs are deleted.
	 */
	public synchronized BAT createAndGetBATForAsync(SMS sms, BAS srcbas)
			throws AgentException, EIException {
		CopyOnWriteArrayList<BAT> bats = new CopyOnWriteArrayList(
				srcbas.getBelongBAT());
		for (BAT bat : bats) {
			if (bat.isBATForAsync()) {
				boolean isRetry = false;
				do {
					isRetry = false;
					try {
						bat.delMe();
					} catch (EIException ee) {
						ee.printStackTrace();
						if (ee.status == 1) {
							isRetry = true;
							try {
								Thread.sleep(250);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							Tool.printDebugMsg(ee);
							isRetry = false;
						}
					}
				} while (isRetry == true);
				do {
					try {
						bat.device.refreshEIObjectData(bat);
						Thread.sleep(250);
					} catch (Exception e1) {
						break;
					}
				} while (bat.getStatus() == 3);
			}
		}
		BAT bat = null;
		if (srcbas.getActivedBATCount() == 0) {
			bat = createAndGetBAT(srcbas.getBASUid(), 0);
			while (bat.getStatus() == 1) {
				try {
					Thread.sleep(250);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				this.refreshEIObjectData(bat);
			}
			bat.setAttribute(dataServiceCode.virtualObjAttribute[17],
					sms.getSMSIdString());
			Tool.printDebugMsg("create bat For Async "
					+ bat.getBATIdString());
		}
		checkBATForVolPairAsync();
		return bat;
	}

	public synchronized BAS createAndGetBASForAsyncTakeSI(long sasUid,
			long normalVirtualVolBASUid, long lunCfg, int aftime, int bytime,
			boolean quiesce) throws AgentException, EIException {

		// The (int) casts split lunCfg into low and high 32-bit halves. For example,
		// 0x0000000500000003 gives 3 and 5.
		BAS srcBas = createAndGetBAS(sasUid, (int) (lunCfg & 0xFFFFFFFF),
				(int) (lunCfg >> 32), aftime, bytime);
		// Waits without any limit while the BAS create/delete state is 0.
		while (srcBas.getCreateDeletState() == 0) {
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.refreshEIObjectData(srcBas);
		}
		Tool.printDebugMsg("create bas For Async Take SI " + srcBas.getBASIdString());
		// Stored as uppercase hex, so a uid of 0x1f is stored as "1F".
		srcBas.setAttribute(dataServiceCode.virtualObjAttribute[14], Long
				.toHexString(normalVirtualVolBASUid).toUpperCase());

		BAT bat = null;
		// A BAT is created only when quiesce is set and no BAT is active yet.
		if (quiesce == true) {
			if (srcBas.getActivedBATCount() == 0) {
				bat = createAndGetBAT(srcBas.getBASUid(), 0);
				while (bat.getStatus() == 1) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.refreshEIObjectData(bat);
				}
				Tool.printDebugMsg("create bat For Take SI "
						+ bat.getBATIdString());
			}
		}
		srcBas.setAttribute(dataServiceCode.virtualObjAttribute[5], Long
				.toHexString(lunCfg).toUpperCase());
		return srcBas;
	}

	public synchronized BAS createAndGetBASForAsyncTakeSI(SMS normalVirtualVol,
			int after, int bytime, boolean quiesce) throws AgentException,
			EIException, SnapshotException, IOException {
		BAS srcBas = createAndGetBAS(normalVirtualVol.getSASUid(),
				(int) (normalVirtualVol.getAffLogicalMediaId() & 0xFFFFFFFF),
				(int) (normalVirtualVol.getAffLogicalMediaId() >> 32), after,
				bytime);
		while (srcBas.getCreateDeletState() == 0) {
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.refreshEIObjectData(srcBas);
		}
		Tool.printDebugMsg("create bas For Async Take SI " + srcBas.getBASIdString());
		srcBas.setAttribute(dataServiceCode.virtualObjAttribute[14],
				normalVirtualVol.getSMSIdString());
		BAT bat = null;
		if (srcBas.getActivedBATCount() == 0) {
			SnapshotCmd cmd = null;
			byte[] oldConfig = null;
			long schId = 0L;
			int defaultSchId = 0;
			bat = createAndGetBAT(srcBas.getBASUid(), 0);
			while (bat.getStatus() == 1) {
				try {
					Thread.sleep(250);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				this.refreshEIObjectData(bat);
			}
			Tool.printDebugMsg("created bat For Take SI " + bat.getBATIdString());
			try {
				// At product level 2, the BAS must have at least one backup schedule. If it has
				// none, a prune-only schedule is installed. The first schedule's uid is then
				// passed on activation.
				if (this.getSnapshotProductLevel() == 2) {
					if (this.getBackupSchedule(srcBas).size() == 0) {
						BackupSchedule sch = BackupSchedule.createEmpty();
						sch.setPruneOnly(4233600, 0);
						srcBas.backups.clear();
						srcBas.backups.add(sch);
						this.setBackupSchedule(srcBas);
					}
					defaultSchId = ((BackupSchedule) this.getBackupSchedule(srcBas).get(0)).uid;
				}
				Agent currentAgent = getAgent();
				// A SnapshotCmd exists only for an inband agent. The lock below checks the same
				// condition, so cmd is never null when it is used.
				if (currentAgent.inband) {
					cmd = new SnapshotCmd(currentAgent);
				}
				// Locks the host LUN during activation and keeps the previous configuration so it
				// can be restored.
				if (currentAgent.inband && quiesce)
					oldConfig = cmd.lockHostLunByBAS(srcBas, 1);
			} catch (Exception e) {
				if (!(e instanceof IOException)) {
					schId = -1L;
				}
				Tool.printDebugMsg(e);
				e.printStackTrace();
			} finally {
				Tool.printDebugMsg("Activate bat For Take SI " + bat.getBATIdString());
				if (quiesce == true) {
					setBASActive(srcBas.getSASUid(), srcBas.getBASUid(), 0,
							defaultSchId);
				}
				// Unlocks only if the lock returned a saved configuration.
				if (getAgent().inband && oldConfig != null && quiesce)
					cmd.unLockHostLunByBAS(srcBas, oldConfig);
			}
		}
		srcBas.setAttribute(dataServiceCode.virtualObjAttribute[5],
				normalVirtualVol.getAffLogicalMediaIdString());
		return srcBas;
	}

	public synchronized BAT createAndGetBAT(long BASUid, long readOrWrite)
			throws AgentException, EIException {
		// The replies are read after a 16-byte shift. The new object id is read from offset 24 of
		// the shifted buffer, and a zero id is treated as a failed create.
		byte[] r0 = new byte[56];
		byte[] cmd;

		cmd = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		this.getControllerConfiguration(1, 2, dcmd.createBAT(cmd,
						BASUid, readOrWrite), r0);
		r0 = Tool.shiftByte(r0, 16);
		chkStatus(r0);
		if (Tool.getLong(r0, 24, 8) == 0) {
			// The exception carries the two-byte status at offset 2 of the reply.
			EIException eio = new EIException(Tool.getInt(r0, 2, 2),
					"Create BAT return id is zero");
			throw eio;
		}
		byte[] bat_fama = new byte[112];
		this.getControllerConfiguration(1, 2,
				dcmd.get_or_deleteObjById(cmd, 17, 18, Tool.getByte(r0, 8, 24)),
				bat_fama);
		chkStatus(Tool.shiftByte(bat_fama, 16));
		BAT b = new BAT(Tool.shiftByte(bat_fama, 24),
				this);
		ArrayList obt = dataManager
				.getEIObjects(23);
		if (obt == null) {
			obt = new ArrayList();
		}
		obt.add(b);
		// These checks run again so the views built from BAS/BAT objects include the new BAT.
		checkBASforVirtualVolume();
		checkVirtualVolume();
		checkBASforVirtualSnapshot();
		checkVirtualSnapshots();
		checkBASforVolPairAsync();
		checkBATForVolPairAsync();
		return b;
	}

	/**
	 * Unlike setSASExtend, this passes mediaid through as given and does not map it with
	 * getPartitionTag.
	 */
	public synchronized SASMediaExtent setSASExtendFromRemoteMe(long ExtentUid,
			long sasUid, int mediaid, long StartPosition, long NumOfBlocks)
			throws AgentException, EIException {
		byte[] r0 = new byte[76];
		byte[] cmd;
		SASMediaExtent me;
		cmd = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		this.getControllerConfiguration(1, 2,
				dcmd.create_extend_SASME(cmd, extendCode, ExtentUid, 0, sasUid, mediaid,
						StartPosition << 11, NumOfBlocks << 11, 0, 0), r0);
		r0 = Tool.shiftByte(r0, 16);
		chkStatus(r0);
		byte[] byte_EM = new byte[130];
		this.getControllerConfiguration(1, 2,
				dcmd.get_or_deleteObjById(cmd, 17, 2, Tool.getByte(r0, 8, 16)),
				byte_EM);
		r0 = Tool.shiftByte(byte_EM, 16);
		chkStatus(r0);
		me = null;
		ArrayList meo = dataManager
				.getEIObjects(21);
		byte[] tmp_r0 = Tool.shiftByte(byte_EM, 24);
		long uid = Tool.getLong(tmp_r0, 8, 8);
		long bUid = Tool.getLong(tmp_r0, 0, 8);
		// The extent is accepted only if the returned uid is nonzero and the base uid equals
		// ExtentUid. Otherwise it fails with status 1.
		if ((uid != 0) && (bUid == ExtentUid)) {
			me = new SASMediaExtent(tmp_r0, this);
			if (meo == null) {
				meo = new ArrayList();
			}
			meo.add(me);
		} else
			throw new EIException(1,
					"Media Extend's ID is 0");

		return me;
	}

	public synchronized SASMediaExtent setSASExtend(long ExtentUid,
			long sasUid, int mediaid, long StartPosition, long NumOfBlocks)
			throws AgentException, EIException {
		byte[] r0 = new byte[76];
		byte[] cmd;
		SASMediaExtent me;
		cmd = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		this.getControllerConfiguration(1, 2,
				dcmd.create_extend_SASME(cmd, extendCode, ExtentUid, 0, sasUid,
						getPartitionTag(sasUid, mediaid), StartPosition << 11,
						NumOfBlocks << 11, 0, 0), r0);
		r0 = Tool.shiftByte(r0, 16);
		chkStatus(r0);
		byte[] byte_EM = new byte[130];
		this.getControllerConfiguration(1, 2,
				dcmd.get_or_deleteObjById(cmd, 17, 2, Tool.getByte(r0, 8, 16)),
				byte_EM);
		r0 = Tool.shiftByte(byte_EM, 16);
		chkStatus(r0);
		me = null;
		ArrayList meo = dataManager
				.getEIObjects(21);
		byte[] tmp_r0 = Tool.shiftByte(byte_EM, 24);
		long uid = Tool.getLong(tmp_r0, 8, 8);
		long bUid = Tool.getLong(tmp_r0, 0, 8);
		if ((uid != 0) && (bUid == ExtentUid)) {
			me = new SASMediaExtent(tmp_r0, this);
			if (meo == null) {
				meo = new ArrayList();
			}
			meo.add(me);
		} else
			throw new EIException(1,
					"Media Extend's ID is 0");

		return me;
	}

	public synchronized void addSnapshotLunFilterNew(int targetID, int lun,
			int lunMask, int maskWorldWindPortName, int maskTargetID,
			int maskLUN, long nvmWorldWindPortName, String busName,
			String exportID, String driverName, int tag) throws AgentException,
			EIException {
		int ITNexusFlag = 0;
		int ILNexusFlag = 0;

		int isISCSI = "FFFFFFFFFFFFFFFF".toLowerCase().equals(
				"FFFFFFFFFFFFFFFF".toLowerCase()) ? 0 : 1;
		byte[] portList = new byte[(20 * (1 + isISCSI))];
		byte[] responseBuf = new byte[8];
		byte flag = 0x00;
		// Byte 0 flags: ITNexus is bit 1, ILNexus is bit 2, and iSCSI is bit 3 (0x08).
		flag |= ((ITNexusFlag | ILNexusFlag << 1) << 1);
		flag |= (isISCSI == 0 ? 0x00 : 0x08);
		Tool.setValue(portList, flag, 0, 1);

		// With 371 firmware and a tag other than -1, byte 1 holds the tag and bytes 2-3 hold the
		// mask with bit 0x8000 set. Otherwise byte 3 is set to 0x80.
		if (support371FW() && tag != -1) {
			Tool.setValue(portList, tag, 1, 1);
			Tool.setValue(portList, 0x8000 | maskWorldWindPortName, 2, 2);
		} else {
			Tool.setValue(portList, 0, 1, 2);
			Tool.setValue(portList, 0x80, 3, 1);
		}
		Tool.setValue(portList, nvmWorldWindPortName, 4, 8);

		if (!supportIscsiIQN()) {
			byte[] portByte8 = new byte[8];
			// exportID must have at least 16 hex digits. The digit pairs are stored in reverse
			// order, so "0102030405060708" becomes bytes 08 07 06 05 04 03 02 01.
			for (int i = 7; i >= 0; i--)
				portByte8[7 - i] = (byte) Integer.parseInt(exportID
						.substring(2 * i, 2 * (i + 1)), 16);
			Tool.setValue(portList, portByte8, 12, 8);
		} else
			Tool.setValue(portList, Integer.parseInt(exportID, 16), 12, 8);
		agent.ndPassThrough(cmd.setScsiLunDef(targetID, lun, lunMask,
				0xFFFF, 1 + isISCSI, portList), responseBuf, deviceID);
		chkStatus(responseBuf);
	}

	public synchronized void addSnapshotLunFilterNew(int targetID, int lun,
			int lunMask, int maskWorldWindPortName, int maskTargetID,
			int maskLUN, long nvmWorldWindPortName, String busName,
			String exportID, String driverName) throws AgentException,
			EIException {
		// Defaults tag to 0. Because 0 is not -1, the tag branch is taken whenever 371 firmware is
		// supported.
		this.addSnapshotLunFilterNew(targetID, lun, lunMask,
				maskWorldWindPortName, maskTargetID, maskLUN,
				nvmWorldWindPortName, busName, exportID, driverName, 0x00);
	}

}

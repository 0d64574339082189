package jalterix;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SAS;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.SpaceThresholdDes;
import jalterix.dataService.dataServiceCode;
import jalterix.message.CreateDataServiceCmd;
import jalterix.message.CreateEICmd;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import tool.Tool;


/**
 * Every public method is synchronized, so requests on one Device go out one at a time through its
 * shared agent and command builders.
 */
public class Device implements Cloneable {
	public boolean support371FW = false;
	public boolean supportIscsiIQN = true;
	Agent agent;
	CreateEICmd cmd;
	CreateDataServiceCmd dcmd;
	public int deviceID;
	public int objInterfaceIdCode = -1;

	public synchronized void addSnapshotLunFilter_maskNew(int BATLabel,
			int CT, int LUN, int WWPNHost_Port, int LunFilterType, int BitOrMask, long maskValue, String maskValueIQN,
			String IQN,String arrtString,int fwSupportVersion) throws AgentException,
			EIException {
		byte[] maskBits = new byte[8];
		String s = "FFFFFFFFFFFFFFFF";
		for (int i = 7; i >= 0; i--) {
			String bite = s.substring(2 * i, 2 * (i + 1));
			maskBits[7 - i] = (byte) Integer.parseInt(bite, 16);
		}

		int lastEntryIndex = ( s.toLowerCase().equals("ffffffffffffffff")?0:1);
		int last = lastEntryIndex;		
		String maskIQN = null;
		int len = 20 * (lastEntryIndex+1);
		byte[] configData = new byte[len];
		
		byte[] ret = new byte[8];
		int flag = 0;
		flag = (0<<1) | (0<<2);
		flag =flag | (lastEntryIndex==0?0:8);
		Tool.setValue(configData, flag, 0, 1);
		Tool.setValue(configData, 0, 1, 1);
		// The 10-argument overload passes 0 rather than -1 as the version. This path therefore
		// writes the version byte and the port into bytes 2-3 whenever support371FW() holds.
		if(support371FW() && fwSupportVersion!=-1)
		{
			Tool.setValue(configData, fwSupportVersion, 1, 1);
			Tool.setValue(configData, 1<<15 | WWPNHost_Port, 2, 2);
		}
		else
		{
			Tool.setValue(configData, 0, 1,2);
			Tool.setValue(configData, 1<<7, 3, 1);
		}
		// Byte 3 is written as 0x80 after either branch, so it holds that value whatever the
		// branch wrote there.
		Tool.setValue(configData, 1<<7, 3, 1);
		Tool.setValue(configData, maskValue, 4, 8);
		if(!supportIscsiIQN())
		{
			byte[] iqn = new byte[8];
			for (int i = 7; i >= 0; i--) {
				String bite = IQN.substring(2 * i, 2 * (i + 1));
				iqn[7 - i] = (byte) Integer.parseInt(bite, 16);
			}
			Tool.setValue(configData, iqn, 12, 8);			
		}
		else
		{
			Tool.setValue(configData, Integer.parseInt(IQN, 16), 12, 8);
		}
		if(!s.toLowerCase().equals("ffffffffffffffff"))
		{
			Tool.setValue(configData, (maskIQN!=null&&maskIQN.length()>0)?8:0, 20, 1);
			Tool.setValue(configData, 0, 21, 11);
			Tool.setValue(configData, maskBits, 32, 8);
	 	}		
		int num = 0;
		for (int i = last + 1; i <= lastEntryIndex; i++, num++) {
			if (i == lastEntryIndex)
				Tool.setValue(configData, 1, 20 * i, 1);
			else
				Tool.setValue(configData, 9, 20 * i, 1);
			Tool.setValue(configData, 0, 20 * i + 1, 11);
			int st = num * 8;
			int ed = st + 8;
			if (maskIQN.length() <= ed)
				ed = maskIQN.length();
			Tool.setValue(configData, maskIQN.substring(st, ed).getBytes(), 20 * i + 12, ed - st);
		}
		agent.ndPassThrough(cmd.setScsiLunDef(BATLabel, CT, LUN, 0xffff,
				last + 1, configData), ret, deviceID);
		chkStatus(ret);
	}
	
	public synchronized void addSnapshotLunFilter_maskNew(int BATLabel,
			int CT, int LUN, int WWPNHost_Port, int LunFilterType, int BitOrMask, long maskValue, String maskValueIQN,
			String IQN,String arrtString) throws AgentException,
			EIException {
		addSnapshotLunFilter_maskNew(BATLabel, CT, LUN, WWPNHost_Port, LunFilterType, BitOrMask, maskValue, maskValueIQN, IQN,arrtString, 0); 
	}
	
	public synchronized void addSnapshotLunFilter(int BATLabel, int CT, int LUN,
			int WWPNHost_Port, int LunFilterType, long maskValue,
			String maskValueIQN, String IQN, String arrtString,int fwSupportVersion)
			throws AgentException, EIException {

		int lastEntryIndex = (maskValueIQN.toLowerCase().equals("ffffffffffffffff")?0:1);
		int last = lastEntryIndex;
		int len = 20 * (lastEntryIndex + 1);
		byte[] configData = new byte[len];

		byte[] ret = new byte[8];
		Tool.setValue(configData, (WWPNHost_Port << 1) | (LunFilterType << 2) | (lastEntryIndex==0?0:8), 0, 1);
		// The 9-argument overload passes -1, so it always takes the else branch.
		if(support371FW() && fwSupportVersion!=-1)
		{
			Tool.setValue(configData, fwSupportVersion, 1, 1);
			Tool.setValue(configData, 1<<15, 2, 2);
		}
		else
		{
			Tool.setValue(configData, 0, 1,2);
			Tool.setValue(configData, 1<<7, 3, 1);
		}

		Tool.setValue(configData, maskValue, 4, 8);

		if(!supportIscsiIQN())
		{
			byte[] iqn = new byte[8];
			for (int i = 7; i >= 0; i--) {
				String bite = IQN.substring(2 * i, 2 * (i + 1));
				iqn[7 - i] = (byte) Integer.parseInt(bite, 16);
			}
			Tool.setValue(configData, iqn, 12, 8);
		}
		else
		{
			Tool.setValue(configData, Integer.parseInt(IQN, 16), 12, 8);
		}
		agent.ndPassThrough(cmd.setScsiLunDef(BATLabel, CT, LUN, 0xffff,
				last + 1, configData), ret, deviceID);
		chkStatus(ret);
	}

	public synchronized void addSnapshotLunFilter(int BATLabel, int CT, int LUN,
			int WWPNHost_Port, int LunFilterType, long maskValue,
			String maskValueIQN, String IQN, String arrtString)
			throws AgentException, EIException {
		addSnapshotLunFilter(BATLabel, CT, LUN,WWPNHost_Port, LunFilterType, maskValue,maskValueIQN,IQN,arrtString,-1);
	}

	public synchronized void addSnapshotLunFilter_mask(int BATLabel, int CT,
			int LUN, int WWPNHost_Port, int LunFilterType, long maskValue,
			String maskValueIQN, String IQN, String arrtString,int firmwaresupportversion)
			throws AgentException, EIException {
		byte[] maskBits = new byte[8];
		String s = maskValueIQN;

		// Each pass copies hex pair i into byte 7 - i, so the pairs land in reverse order:
		// "0102030405060708" gives maskBits {08,07,06,05,04,03,02,01}. The string needs at least
		// 16 hex characters; a shorter one throws StringIndexOutOfBoundsException and a non-hex
		// pair throws NumberFormatException.
		for (int i = 7; i >= 0; i--) {
			String bite = s.substring(2 * i, 2 * (i + 1));
			maskBits[7 - i] = (byte) Integer.parseInt(bite, 16);
		}

		// An all-F mask (compared case-insensitively) means one 20-byte entry. Any other mask
		// means two entries, so configData is 40 bytes and 0x08 is set in byte 0 to mark that a
		// second entry follows.
		int lastEntryIndex = (maskValueIQN.toLowerCase().equals("ffffffffffffffff")?0:1);
		int last = lastEntryIndex;		
		String maskIQN = null;
		int len = 20 * (lastEntryIndex+1);
		byte[] configData = new byte[len];
		
		byte[] ret = new byte[8];
		// Byte 0 packs WWPNHost_Port at bit 1 and LunFilterType from bit 2 up. For example, port 1
		// and type 1 with a second entry give 0x02 | 0x04 | 0x08 = 0x0E.
		Tool.setValue(configData, (WWPNHost_Port << 1) | (LunFilterType << 2) | (lastEntryIndex==0?0:8), 0, 1);
		configData[1] = (byte) 0;
		// The 3-argument overload passes -1, so it always takes the else branch. The firmware
		// version goes into byte 1 only when support371FW() holds.
		if(support371FW() && firmwaresupportversion!=-1)
		{
			Tool.setValue(configData, firmwaresupportversion, 1, 1);
			Tool.setValue(configData, 1<<15, 2, 2);
		}
		else
		{
			Tool.setValue(configData, 0, 1,2);
			Tool.setValue(configData, 1<<7, 3, 1);
		}

		// Byte 3 is written as 0x80 after either branch, so it holds that value whatever the
		// branch wrote there.
		Tool.setValue(configData, 0x80, 3, 1);	
		Tool.setValue(configData, maskValue, 4, 8);
		// Without IQN support, IQN must be 16 hex characters and is reversed pairwise into bytes
		// 12-19, like the mask. With IQN support it goes through Integer.parseInt(IQN, 16), which
		// throws NumberFormatException for values above 7FFFFFFF.
		if(!supportIscsiIQN())
		{
			byte[] iqn = new byte[8];
			for (int i = 7; i >= 0; i--) {
				String bite = IQN.substring(2 * i, 2 * (i + 1));
				iqn[7 - i] = (byte) Integer.parseInt(bite, 16);
			}
			Tool.setValue(configData, iqn, 12, 8);			
		}
		else
		{
			Tool.setValue(configData, Integer.parseInt(IQN, 16), 12, 8);
		}
		if(!s.toLowerCase().equals("ffffffffffffffff"))
		{
			Tool.setValue(configData, (maskIQN!=null&&maskIQN.length()>0)?8:0, 20, 1);
			Tool.setValue(configData, 0, 21, 11);
			Tool.setValue(configData, maskBits, 32, 8);
	 	}		
		
		int num = 0;
		for (int i = last + 1; i <= lastEntryIndex; i++, num++) {
			if (i == lastEntryIndex)
				Tool.setValue(configData, 1, 20 * i, 1);
			else
				Tool.setValue(configData, 9, 20 * i, 1);
			Tool.setValue(configData, 0, 20 * i + 1, 11);
			int st = num * 8;
			int ed = st + 8;
			if (maskIQN.length() <= ed)
				ed = maskIQN.length();
			Tool.setValue(configData, maskIQN.substring(st, ed).getBytes(), 20 * i + 12, ed - st);
		}

		// last + 1 is the entry count sent with the command, and it must match configData.length /
		// 20. ret receives the 8-byte reply that chkStatus inspects.
		agent.ndPassThrough(cmd.setScsiLunDef(BATLabel, CT, LUN, 0xffff,
				last + 1, configData), ret, deviceID);
		chkStatus(ret);
	}
	
	public synchronized void addSnapshotLunFilter_mask(int BATLabel, int CT,
			int LUN, int WWPNHost_Port, int LunFilterType, long maskValue,
			String maskValueIQN, String IQN, String arrtString)
			throws AgentException, EIException {
		addSnapshotLunFilter_mask(BATLabel, CT, LUN,WWPNHost_Port, LunFilterType, maskValue,maskValueIQN,IQN,arrtString,-1);
	}

	public synchronized SpaceThresholdDes getSpaceThreadHold(Object o)
			throws AgentException, EIException {
		SpaceThresholdDes ret = null;
		byte[] trg = this.dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		long sasID = -1, smsID = -1, smpID = -1, basID = -1, batID = -1;

		int attriLen = 0;
		int attriIndex = 0;
		String attr = "";

		// Any object that is not a SAS is cast to BAS, so other types fail with
		// ClassCastException.
		if (o instanceof SAS) {
			sasID = ((SAS) o).getSASUid();
			attriLen = 8;
			attriIndex = 1;
			attr = "SASSpaceUtilThresholds";
		} else {
			sasID = ((BAS) o).getSASUid();
			basID = ((BAS) o).getBASUid();
			attriLen = 16;
			attriIndex = 17;
			attr = "BASSpaceAllocThresholds";
		}

		// The buffer leaves room for a 40-byte header, the key, the attribute name and up to 1024
		// bytes of value. For a SAS this is 40 + 8 + 22 + 1024 = 1094.
		byte[] buf = new byte[40 + attriLen + attr.length() + 1024];

		getControllerConfiguration(1, 2, this.dcmd.getObjAttribute(trg,
				attriIndex, sasID, smsID, basID, batID, attr), buf);
		// In the reply, the 2-byte fields at 16 and 18 give the value's size and offset within
		// submsg. The value read at 20 is not used.
		byte[] submsg = Tool.shiftByte(buf, 16);
		chkStatus(submsg);
		Tool.getInt(submsg, 20, 2);
		int setting_size = Tool.getInt(submsg, 16, 2);
		int setting_offset = Tool.getInt(submsg, 18, 2);
		// A zero size returns null rather than an empty threshold object.
		if (setting_size > 0) {
			ret = new SpaceThresholdDes(Tool.getByte(submsg, setting_offset,
					setting_size));
		}
		return ret;
	}

	public synchronized void setSpaceThreadHold(Object o)
			throws AgentException, EIException {
		byte[] trg = this.dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		long sasID = -1, smsID = -1, smpID = -1, basID = -1, batID = -1;

		int attriIndex = 0;
		String attr = "";
		SpaceThresholdDes sc = null;
		if (o instanceof SAS) {
			SAS sas = (SAS) o;
			sasID = sas.getSASUid();
			attriIndex = 1;
			attr = "SASSpaceUtilThresholds";
			sc = sas.spaceThres;
		} else {
			BAS bas = (BAS) o;
			sasID = bas.getSASUid();
			basID = bas.getBASUid();
			attriIndex = 17;
			attr = "BASSpaceAllocThresholds";
			sc = ((BAS) o).spaceThres;
		}

		// A set request needs only the 24-byte status reply, not room for a value.
		byte[] buf = new byte[56 - 32];
		// spaceThres must already be set on the SAS or BAS. A null here throws
		// NullPointerException before anything is sent.
		byte[] attrData = sc.toAttributeData();

		getControllerConfiguration(1, 2, this.dcmd.setObjAttribute(trg,
				attriIndex, sasID, smsID, basID, batID, attr, attrData), buf);
		byte[] submsg = Tool.shiftByte(buf, 16);
		chkStatus(submsg);
	}

	public synchronized ArrayList getBackupSchedule(BAS sels)
			throws AgentException, EIException {
		ArrayList list = new ArrayList();
		byte[] trg = this.dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		long sasID = -1, smsID = -1, smpID = -1, basID = -1, batID = -1;

		int attriIndex = 17;
		String attr = "BASBackupSchedule";

		sasID = sels.getSASUid();
		basID = sels.getBASUid();
		byte[] buf = new byte[40 + 16 + attr.length() + 1024];
		getControllerConfiguration(1, 2, this.dcmd.getObjAttribute(trg,
				attriIndex, sasID, smsID, basID, batID, attr), buf);
		byte[] submsg = Tool.shiftByte(buf, 16);
		chkStatus(submsg);
		Tool.getInt(submsg, 20, 2);
		int setting_size = Tool.getInt(submsg, 16, 2);
		int setting_offset = Tool.getInt(submsg, 18, 2);
		// Records are packed back to back. Each record's own length sits 2 bytes into it and
		// covers the whole record, so each one must be positive for the loop to advance. A total
		// of 48 holding two 24-byte records yields two entries.
		while (setting_size > 0) {
			int len = Tool.getInt(submsg, setting_offset + 2, 2);
			list.add(new BackupSchedule(Tool.getByte(submsg, setting_offset,
					len)));
			setting_size -= len;
			setting_offset += len;
		}
		return list;
	}

	public synchronized void setBackupSchedule(BAS bas) throws AgentException,
			EIException {
		byte[] trg = this.dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		long sasID = -1, smsID = -1, smpID = -1, basID = -1, batID = -1;
		int attriIndex = 17;
		String attr = "BASBackupSchedule";
		sasID = bas.getSASUid();
		basID = bas.getBASUid();
		byte[] attrData = null;
		// The schedules are concatenated in list order. If any of them fails to serialize, an
		// empty attribute is sent in place of a partial one.
		try{
			ByteArrayOutputStream bao=new ByteArrayOutputStream();
			for(BackupSchedule bs:(ArrayList<BackupSchedule>) bas.backups)
			{
				bao.write( bs.toListData());
			}
			 attrData=bao.toByteArray();	
		}catch(Exception e)
		{
			e.printStackTrace();
			attrData = new byte[0];
		}

		byte[] buf = new byte[56 - 32];

		getControllerConfiguration(1, 2, this.dcmd.setObjAttribute(trg,
				attriIndex, sasID, smsID, basID, batID, attr, attrData), buf);
		byte[] submsg = Tool.shiftByte(buf, 16);
		chkStatus(submsg);

	}

	public synchronized ArrayList getPruneGroup(BAT sels)
			throws AgentException, EIException {
		ArrayList list = new ArrayList();
		byte[] trg = this.dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		long sasID = -1, smsID = -1, smpID = -1, basID = -1, batID = -1;
		int attriIndex = 18;
		String attr = "BATPruneGroup";

		sasID = sels.getSASUid();
		basID = sels.getBASUid();
		batID = sels.getBATUid();

		byte[] buf = new byte[40 + 16 + attr.length() + 1024];
		getControllerConfiguration(1, 2, this.dcmd.getObjAttribute(trg,
				attriIndex, sasID, smsID, basID, batID, attr), buf);
		byte[] submsg = Tool.shiftByte(buf, 16);
		chkStatus(submsg);
		Tool.getInt(submsg, 20, 2);
		int setting_size = Tool.getInt(submsg, 16, 2);
		int setting_offset = Tool.getInt(submsg, 18, 2);
		// Prune-group records use the same length-prefixed walk and are parsed as BackupSchedule.
		while (setting_size > 0) {
			int len = Tool.getInt(submsg, setting_offset + 2, 2);
			list.add(new BackupSchedule(Tool.getByte(submsg, setting_offset,
					len)));
			setting_size -= len;
			setting_offset += len;
		}
		return list;
	}

	public synchronized String getSMPLabel(Object o, String smsPredefinedAttr,
			boolean isSrc) throws AgentException, EIException {
		byte[] trg = this.dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		long sasID = -1, smsID = -1, smpID = -1;

		int attriLen = -1, attriIndex = -1;
		if (o instanceof SMS) {
			attriLen = 16;
			attriIndex = 33;
			sasID = ((SMS) o).getSASUid();
			smsID = ((SMS) o).getSMSUid();
		} else if (o instanceof SMP) {
			attriLen = 24;
			attriIndex = 34;
			sasID = ((SMP) o).getSASUid();
			if (isSrc)
				smsID = ((SMP) o).getSrcSMSUid();
			else
				smsID = ((SMP) o).getDstSMSUid();

			smpID = ((SMP) o).getSMPUid();
		}
		// A zero SMS uid (for an SMP, the source or destination side chosen by isSrc) has no
		// label, so null is returned with no request sent.
		if (smsID == 0)
			return null;

		byte[] buf = new byte[40 + attriLen + smsPredefinedAttr.length() + 1024];

		// The SMS uid goes in the BAS slot and the SMP uid in the BAT slot of getObjAttribute.
		// setDataServiceObjectLabel uses the same layout for an SMS.
		getControllerConfiguration(1, 2, this.dcmd.getObjAttribute(trg,
				attriIndex, sasID, -1, smsID, smpID, smsPredefinedAttr), buf);

		// The status is not checked before the size and offset are read.
		byte[] submsg = Tool.shiftByte(buf, 16);
		int setting_size = Tool.getInt(submsg, 16, 2);
		int setting_offset = Tool.getInt(submsg, 18, 2);
		return new String(Tool.getByte(submsg, setting_offset, setting_size));
	}

	public synchronized String getBATGroupLabel(BAT bat)
			throws AgentException, EIException {
		byte[] trg = this.dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		int attriLen = 24;
		int attriIndex = 18;
		String attr = dataServiceCode.preDefinedObjAttribute[0];

		byte[] buf = new byte[40 + attriLen + attr.length() + 1024];

		getControllerConfiguration(1, 2, this.dcmd.getObjAttribute(trg,
				attriIndex, bat.getSASUid(), -1, bat.getBASUid(), bat
						.getBATUid(), attr), buf);

		byte[] submsg = Tool.shiftByte(buf, 16);
		int setting_size = Tool.getInt(submsg, 16, 2);
		int setting_offset = Tool.getInt(submsg, 18, 2);
		return new String(Tool.getByte(submsg, setting_offset, setting_size));
	}

	public synchronized String getDataServiceAttribute(Object o, String name)
			throws AgentException, EIException {
		String ret = "";
		byte[] trg = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		long sasID = 0, basID = 0, batID = 0, smpID = 0, smsID = 0;

		int attriLen = 0, attriIndex = 0;
		if (o instanceof SAS) {
			sasID = ((SAS) o).getSASUid();
			attriLen = 8;
			attriIndex = 1;
		} else if (o instanceof BAS) {
			sasID = ((BAS) o).getSASUid();
			basID = ((BAS) o).getBASUid();
			attriLen = 16;
			attriIndex = 17;
		} else if (o instanceof BAT) {
			sasID = ((BAT) o).getSASUid();
			basID = ((BAT) o).getBASUid();
			batID = ((BAT) o).getBATUid();
			attriLen = 24;
			attriIndex = 18;
		} else if (o instanceof SMP) {
			throw new EIException(-1, "Not Support SMP!");
		}

		byte[] buf = new byte[40 + attriLen + name.length() + 1024];

		this.getControllerConfiguration(1, 2, this.dcmd.getObjAttribute(trg,
				attriIndex, sasID, -1, basID, batID, name), buf);
		byte[] subbuf = Tool.shiftByte(buf, 16);

		// A failing status is swallowed, so the caller still gets the string read from whatever
		// size and offset the reply holds.
		try {
			chkStatus(subbuf);
		} catch (Exception e) {
		}

		Tool.getInt(subbuf, 20, 2);
		int size = Tool.getInt(subbuf, 16, 2);
		int sub_offset = Tool.getInt(subbuf, 18, 2);

		return new String(Tool.getByte(subbuf, sub_offset, size));
	}

	public synchronized String getBASorBATLabel(Object o, boolean isSrc)
			throws AgentException, EIException {
		String ret = "";
		byte[] trg = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		long sasID = -1, basID = -1, batID = -1, smpID = -1, smsID = -1;

		int attriLen = -1, attriIndex = -1;
		String name = "";
		if (o instanceof BAS) {
			sasID = ((BAS) o).getSASUid();
			basID = ((BAS) o).getBASUid();

			// Predefined attributes 1 and 2 are the BAS source and destination labels, and 3 and 4
			// are the BAT ones. Any object that is not a BAS is cast to BAT.
			name = dataServiceCode.preDefinedObjAttribute[isSrc ? 1 : 2];
			attriLen = 16;
			attriIndex = 17;

		}
		else {
			sasID = ((BAT) o).getSASUid();
			basID = ((BAT) o).getBASUid();
			batID = ((BAT) o).getBATUid();
			name = dataServiceCode.preDefinedObjAttribute[isSrc ? 3 : 4];
			attriLen = 24;
			attriIndex = 18;
		}

		byte[] basBuf = new byte[40 + attriLen + name.length() + 1024];

		getControllerConfiguration(1, 2, dcmd.getObjAttribute(trg, attriIndex,
				sasID, -1, basID, batID, name), basBuf);
		byte[] subbuf = Tool.shiftByte(basBuf, 16);

		// A failing status is swallowed, so the caller still gets the string read from whatever
		// size and offset the reply holds.
		try {
			chkStatus(subbuf);
		} catch (Exception e) {
		}

		Tool.getInt(subbuf, 20, 2);
		int size = Tool.getInt(subbuf, 16, 2);
		int sub_offset = Tool.getInt(subbuf, 18, 2);

		return new String(Tool.getByte(subbuf, sub_offset, size));
	}

	public synchronized void setDataServiceObjectLabel(Object source,
			String attrName, String label) throws AgentException, EIException {
		byte[] trg = null;
		trg = this.dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		long sasID = 0, smsID = 0, basID = 0, batID = 0, smpID = 0;
		int attriIndex = -1;

		if (source instanceof SAS) {
			attriIndex = 1;
			sasID = ((SAS) source).getSASUid();
		} else if (source instanceof BAS) {
			attriIndex = 17;
			sasID = ((BAS) source).getSASUid();
			basID = ((BAS) source).getBASUid();
		} else if (source instanceof BAT) {
			attriIndex = 18;
			sasID = ((BAT) source).getSASUid();
			basID = ((BAT) source).getBASUid();
			batID = ((BAT) source).getBATUid();
		} else if (source instanceof SMS) {
			// For an SMS, the SMS uid is passed in the BAS slot, matching getSMPLabel.
			attriIndex = 33;
			sasID = ((SMS) source).getSASUid();
			basID = ((SMS) source).getSMSUid();
		} else if (source instanceof SMP) {
			throw new EIException(-1, "Not Support SMP!");
		}
		byte[] buf = new byte[56 - 32];

		// The label is encoded with the platform default charset, as the getters decode it.
		getControllerConfiguration(1, 2, this.dcmd.setObjAttribute(trg,
				attriIndex, sasID, -1, basID, batID, attrName, label.getBytes()),
				buf);
		byte[] submsg = Tool.shiftByte(buf, 16);
		chkStatus(submsg);
	}

}

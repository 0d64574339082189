/*
 * Builds the byte-array command messages for the SAS, ME, BAS, BAT, SMS and SMP object kinds and
 * for extended host information, each by writing values at fixed offsets with Tool.setValue. Most
 * builders follow one path: a struct builder lays out the object's fields, a command builder puts
 * an 8-byte header in front of it (a code byte at offset 4 and an object-kind byte at offset 5),
 * and the caller's 4-byte bookHead is put in front of that. The identification builders give the
 * 8-, 16- or 24-byte key that the get, delete, attribute and parameter commands choose by kind
 * code. The class keeps no state, so calls need no order and may be repeated.
 */
package jalterix.message;

import jalterix.Device;

import tool.Tool;

/*
 *创建object的服务 
 */
public class CreateDataServiceCmd {

	// Initialize_Object_Interface_Identifier command
	public byte[] getInitObjInterfaceIdentifier(String oiString) {
		// Layout is a 12-byte header, then the identifier struct. Offset 8 holds the struct length
		// and offset 10 holds 12, which is where the struct starts. For "abc" the struct is 4+3=7
		// bytes and the result is 19 bytes, with 7 at offset 8.
		int flag = 0;
		int direction1 = 0;
		int cmdDirection = 0;
		byte[] oiStruct = initObjInterfaceIdentifierStruc(oiString);
		byte[] oiServiceCmd = new byte[12 + oiStruct.length];
		Tool.setValue(oiServiceCmd, flag, 0, 4);
		Tool.setValue(oiServiceCmd, direction1, 4, 1);
		Tool.setValue(oiServiceCmd, cmdDirection, 5, 1);
		Tool.setValue(oiServiceCmd, flag, 6, 2);
		Tool.setValue(oiServiceCmd, oiStruct.length, 8, 2);
		Tool.setValue(oiServiceCmd, 12, 10, 2);
		Tool.setValue(oiServiceCmd, oiStruct, 12, oiStruct.length);
		return oiServiceCmd;
	}
	//BOOK to BOOK know command
	public byte[] getObjIdentifierKnow(int object_extent_id){
		// Gives only a 4-byte identification, with no header or bookHead: the extent id in two
		// bytes, then two zero bytes.
		byte[] identificationStruct=new byte[4];
		Tool.setValue(identificationStruct, object_extent_id, 0, 2);
		Tool.setValue(identificationStruct, 0, 2, 2);
		return identificationStruct;
	}

	// Object_Interface_Identifier Struct
	public byte[] initObjInterfaceIdentifierStruc(String oiString) {
		// Both the length field and the copy count use the character count of oiString, so the
		// copy covers exactly oiStrlen bytes of getBytes().
		int oiStrlen = oiString.length();
		int flag = 0;
		byte[] oiStruct = new byte[4 + oiStrlen];
		Tool.setValue(oiStruct, flag, 0, 2);
		Tool.setValue(oiStruct, oiStrlen, 2, 2);
		Tool.setValue(oiStruct, oiString.getBytes(), 4, oiStrlen);
		return oiStruct;
	}

	// SASME command
	public byte[] create_extend_SASME(byte[] bookHead, int identificationCode, long siteIdentifier, long sourceIdentifier, long deviceIdentifier,
									  int index,long timeStamp, long size, int DSI, int DSIR) {
		// The 52-byte SASME struct goes after an 8-byte header with identificationCode at offset 4
		// and kind 1 at offset 5. The header and struct take 60 bytes, and bookHead makes the
		// result 64.
		byte[] sasmeStruct = getSASMEstruct(siteIdentifier, sourceIdentifier, deviceIdentifier, index, timeStamp, size, DSI, DSIR);
		byte[] dsCmd1;
		byte[] dsServiceCmd;
		int flag = 0;
		int direction1 = 0;
		int direction2 = 1;
		// This inner command is built first and then copied whole behind bookHead, so its length
		// must stay 8 plus the struct length, matching the 12 + struct size of the outer buffer.
		dsCmd1 = new byte[8 + sasmeStruct.length];

		dsCmd1[0] = (byte) flag;
		dsCmd1[1] = (byte) direction1;
		Tool.setValue(dsCmd1, direction2, 2, 2);
		Tool.setValue(dsCmd1, identificationCode, 4, 1);
		Tool.setValue(dsCmd1, 1, 5, 1);
		Tool.setValue(dsCmd1, flag, 6, 2);

		Tool.setValue(dsCmd1, sasmeStruct, 8, sasmeStruct.length);
		dsServiceCmd = new byte[12 + sasmeStruct.length];
		Tool.setValue(dsServiceCmd, bookHead, 0, 4);
		Tool.setValue(dsServiceCmd, dsCmd1, 4, dsCmd1.length);
		// Prints a hex dump of each SASME command as a side effect.
		Tool.printHexBytes(dsServiceCmd, "createSASME ds i");

		return dsServiceCmd;
	}

	// SASME Struct
	public byte[] getSASMEstruct(long siteIdentifier, long sourceIdentifier, long mediaExtentIndentifer, int index,
			long timestamp, long beginMediaExtent2, int dsi, int dsir) {
		byte[] sasmeStruct;
		int flag = 0;
		// Fixed 52-byte layout: two 8-byte ids at 4 and 12, a 4-byte media extent id at 20, index
		// at 24, an 8-byte timestamp at 28, an 8-byte size at 36, one byte each for dsi and dsir
		// at 44 and 45, and zeros from 46 to the end.
		sasmeStruct = new byte[52];
		sasmeStruct[0] = (byte) flag;
		sasmeStruct[1] = (byte) flag;
		Tool.setValue(sasmeStruct, 0, 2, 2);
		Tool.setValue(sasmeStruct, siteIdentifier, 4, 8);
		Tool.setValue(sasmeStruct, sourceIdentifier, 12, 8);
		Tool.setValue(sasmeStruct, mediaExtentIndentifer, 20, 4);
		Tool.setValue(sasmeStruct, index, 24, 4);
		Tool.setValue(sasmeStruct, timestamp, 28, 8);
		Tool.setValue(sasmeStruct, beginMediaExtent2, 36, 8);
		Tool.setValue(sasmeStruct, dsi, 44, 1);
		Tool.setValue(sasmeStruct, dsir, 45, 1);
		Tool.setValue(sasmeStruct, flag, 46, 2);

		Tool.setValue(sasmeStruct, flag, 48, 4);
		return sasmeStruct;
	}

	// Create_BAS
	public byte[] createBAS(byte[] bookHead, long sourceIdentifier, long DeviceIdentifier,
			int siteIdentifier, int siteSecurity, int retentionPeriod, int retentionSecurity) {
		byte[] basCmd1;
		byte[] bookServiceCmd;
		// The six arguments select the getBASstruct overload whose third parameter is an int.
		// retentionPeriod therefore lands in the one-byte field at 36 and retentionSecurity in the
		// four-byte field at 40.
		byte[] basstruct = getBASstruct(sourceIdentifier, DeviceIdentifier, siteIdentifier, siteSecurity,
				retentionPeriod, retentionSecurity);
		int flag = 0;
		int direction1 = 0;
		int direction2 = 1;
		basCmd1 = new byte[8 + basstruct.length];

		basCmd1[0] = (byte) flag;
		basCmd1[1] = (byte) direction1;
		Tool.setValue(basCmd1, direction2, 2, 2);
		// Device.createCode is the command code and 17 is the BAS kind, matching the kind table
		// documented on get_or_delObj. The result is 4 + 8 + 52 = 64 bytes.
		Tool.setValue(basCmd1, Device.createCode, 4, 1);
		Tool.setValue(basCmd1, 17, 5, 1);
		Tool.setValue(basCmd1, flag, 6, 2);

		Tool.setValue(basCmd1, basstruct, 8, basstruct.length);
		bookServiceCmd = new byte[12 + basstruct.length];
		Tool.setValue(bookServiceCmd, bookHead, 0, 4);
		Tool.setValue(bookServiceCmd, basCmd1, 4, basCmd1.length);

		return bookServiceCmd;
	}

	// Create_SMS
	public byte[] createSMS(byte[] bookHead, long siteIdentifier, long DeviceIdentifier, int familiaryName,
			int formatName, int hardwareCapacityLevelIdentifier, int hardwareCapacityLevelSecurity, int sortCapacityFlag) {
		// Arguments go in by position, so the caller's siteIdentifier and DeviceIdentifier fill
		// the 8-byte fields at 4 and 12 of the 48-byte struct. sortCapacityFlag fills the two-byte
		// field at 44. Kind 33 goes at header offset 5, and the result is 60 bytes.
		byte[] smsstruct = getCreateSMSstruct(siteIdentifier, DeviceIdentifier, familiaryName, formatName,
				hardwareCapacityLevelIdentifier, hardwareCapacityLevelSecurity, sortCapacityFlag);
		byte[] smsCmd1;
		byte[] smsServiceCmd;
		int flag = 0;
		int direction1 = 0;
		int direction2 = 1;
		smsCmd1 = new byte[8 + smsstruct.length];

		smsCmd1[0] = (byte) flag;
		smsCmd1[1] = (byte) direction1;
		Tool.setValue(smsCmd1, direction2, 2, 2);
		Tool.setValue(smsCmd1, Device.createCode, 4, 1);
		Tool.setValue(smsCmd1, 33, 5, 1);
		Tool.setValue(smsCmd1, flag, 6, 2);

		Tool.setValue(smsCmd1, smsstruct, 8, smsstruct.length);

		smsServiceCmd = new byte[12 + smsstruct.length];
		Tool.setValue(smsServiceCmd, bookHead, 0, 4);
		Tool.setValue(smsServiceCmd, smsCmd1, 4, smsCmd1.length);

		return smsServiceCmd;
	}

	// Create_SMP
	public byte[] createSMP(byte[] bookHead, long sourceIdentifier, long DeviceIdentifier) {
		// The 36-byte SMP struct carries its two ids at 12 and 20, and kind 34 goes at header
		// offset 5. The result is 4 + 8 + 36 = 48 bytes.
		byte[] smpstruct = getCreateSMPstruct(sourceIdentifier, DeviceIdentifier);
		byte[] smpCmd1;
		byte[] smpServiceCmd;
		int flag = 0;
		int direction1 = 0;
		int direction2 = 1;
		smpCmd1 = new byte[8 + smpstruct.length];

		smpCmd1[0] = (byte) flag;
		smpCmd1[1] = (byte) direction1;
		Tool.setValue(smpCmd1, direction2, 2, 2);
		Tool.setValue(smpCmd1, Device.createCode, 4, 1);
		Tool.setValue(smpCmd1, 34, 5, 1);
		Tool.setValue(smpCmd1, flag, 6, 2);

		Tool.setValue(smpCmd1, smpstruct, 8, smpstruct.length);

		smpServiceCmd = new byte[12 + smpstruct.length];
		Tool.setValue(smpServiceCmd, bookHead, 0, 4);
		Tool.setValue(smpServiceCmd, smpCmd1, 4, smpCmd1.length);

		return smpServiceCmd;
	}

	// Activate
	public byte[] setBATActive(byte[] bookHead, long SourceCode,long DeviceIdentifier, int on_off_state) {
		// Command code 37 with kind 18 wraps the 32-byte struct from getActStruct. Header bytes 0,
		// 1 and 6–7 stay zero, so the result is 44 bytes.
		byte[] actstruct = getActStruct(SourceCode,DeviceIdentifier, on_off_state);
		byte[] actCmd1;
		byte[] actServcieCmd;
		int flag = 0;
		int direction1 = 0;
		int direction2 = 1;
		actCmd1 = new byte[8 + actstruct.length];
		actstruct[0] = (byte) flag;
		actstruct[1] = (byte) flag;

		Tool.setValue(actCmd1, direction2, 2, 2);
		Tool.setValue(actCmd1, 37, 4, 1);
		Tool.setValue(actCmd1, 18, 5, 1);
		Tool.setValue(actCmd1, direction1, 6, 2);

		Tool.setValue(actCmd1, actstruct, 8, actstruct.length);

		actServcieCmd = new byte[12 + actstruct.length];
		Tool.setValue(actServcieCmd, bookHead, 0, 4);
		Tool.setValue(actServcieCmd, actCmd1, 4, actCmd1.length);

		return actServcieCmd;

	}

	// Execute
	public byte[] setExecuteSMP(byte[] bookHead,long SourceIcode, int p_num, int p_id) {
		// Same framing as setBATActive, but with kind 34 and the 16-byte execute struct, for a
		// 28-byte result.
		byte[] executeStruct = getExecuteStruct(SourceIcode, p_num, p_id);
		byte[] executeCmd1;
		byte[] executeServiceCmd;
		int flag = 0;
		int direction1 = 0;
		int direction2 = 1;
		executeCmd1 = new byte[8 + executeStruct.length];

		executeStruct[0] = (byte) flag;
		executeStruct[1] = (byte) flag;

		Tool.setValue(executeCmd1, direction2, 2, 2);
		Tool.setValue(executeCmd1, 37, 4, 1);
		Tool.setValue(executeCmd1, 34, 5, 1);
		Tool.setValue(executeCmd1, direction1, 6, 2);

		Tool.setValue(executeCmd1, executeStruct, 8, executeStruct.length);
		executeServiceCmd = new byte[12 + executeStruct.length];
		Tool.setValue(executeServiceCmd, bookHead, 0, 4);
		Tool.setValue(executeServiceCmd, executeCmd1, 4, executeCmd1.length);

		return executeServiceCmd;
	}

	//Execute
	public byte[] getExecuteStruct(long SCode, int p_num, int p_id) {
		byte[] executeStruct;
		int flag = 0;
		// Layout: the 8-byte code at 4, p_num in two bytes at 12, p_id in two bytes at 14.
		executeStruct = new byte[16];

		executeStruct[0] = (byte) flag;
		executeStruct[1] = (byte) flag;
		Tool.setValue(executeStruct, 0, 2, 2);
		Tool.setValue(executeStruct, SCode, 4, 8);
		Tool.setValue(executeStruct, p_num, 12, 2);
		Tool.setValue(executeStruct, p_id, 14, 2);
		return executeStruct;

	}

	//Activate
	public byte[] getActStruct(long sourceIdentifier, long DeviceIdentifier, int on_off_state) {
		byte[] actStruct;
		int flag = 0;

		// Bytes 4 to 11 stay zero. The ids go at 12 and 20, and on_off_state fills the last four
		// bytes at 28.
		actStruct = new byte[32];
		actStruct[0] = (byte) flag;
		actStruct[1] = (byte) flag;

		Tool.setValue(actStruct, 0, 2, 2);
		Tool.setValue(actStruct, sourceIdentifier, 12, 8);
		Tool.setValue(actStruct, DeviceIdentifier, 20, 8);
		Tool.setValue(actStruct, on_off_state, 28, 4);
		return actStruct;
	}

	//createBAS struct
	public byte[] getBASstruct(long sourceIdentifier, long DeviceIdentifier, int siteIdentifier,
							   int siteSecurity,
							   int hardwareCapacityLeveIdentitfier, int hardwareCapacitySecurity
	) {
		byte[] bastruct;
		int flag = 0;
		// 52 bytes, with the two ids at 4 and 12 and zeros at 20–27. The four ints follow at 28,
		// 32, 36 (one byte, then three zero padding bytes) and 40. Bytes 44–51 are zero.
		bastruct = new byte[52];
		bastruct[0] = (byte) flag;
		bastruct[1] = (byte) flag;

		Tool.setValue(bastruct, 0, 2, 2);
		Tool.setValue(bastruct, sourceIdentifier, 4, 8);
		Tool.setValue(bastruct, DeviceIdentifier, 12, 8);
		Tool.setValue(bastruct, 0, 20, 8);

		Tool.setValue(bastruct, siteIdentifier, 28, 4);
		Tool.setValue(bastruct, siteSecurity, 32, 4);
		Tool.setValue(bastruct, hardwareCapacityLeveIdentitfier, 36, 1);
		Tool.setValue(bastruct, 0, 37, 3);
		Tool.setValue(bastruct, hardwareCapacitySecurity, 40, 4);
		Tool.setValue(bastruct, 0, 44, 8);

		return bastruct;
	}

	//createBAS_struct
	public byte[] getBASstruct(long SourceNumber, long DeviceIdentifier, long mediaExtentIdentifier,
			int hardwareCapacityLeveIdentitfier, int siteIdentifier) {
		byte[] bastruct;
		int flag = 0;
		// Same 52-byte shape as the other overload, except that mediaExtentIdentifier takes the
		// full eight bytes at 28–35 and siteIdentifier moves to 40.
		bastruct = new byte[52];
		bastruct[0] = (byte) flag;
		bastruct[1] = (byte) flag;

		Tool.setValue(bastruct, 0, 2, 2);
		Tool.setValue(bastruct, SourceNumber, 4, 8);
		Tool.setValue(bastruct, DeviceIdentifier, 12, 8);
		Tool.setValue(bastruct, 0, 20, 8);
		Tool.setValue(bastruct, mediaExtentIdentifier, 28, 8);
		Tool.setValue(bastruct, hardwareCapacityLeveIdentitfier, 36, 1);
		Tool.setValue(bastruct, 0, 37, 3);
		Tool.setValue(bastruct, siteIdentifier, 40, 4);
		Tool.setValue(bastruct, 0, 44, 8);

		return bastruct;
	}

	//Create_Service
	public byte[] getCreateSMSstruct(long sourceIdentifier, long DeviceIdentifier, int siteIdentifier,
			int siteSecurity, int hardwareCapacityLeveIdentitfier, int hardwareCapacitySecurity, int createKindFlag) {
		byte[] createServiceStruct;
		int flag = 0;
		// 48 bytes. It matches the BAS layout through offset 43, then ends with the two-byte
		// createKindFlag at 44 and two zero bytes.
		createServiceStruct = new byte[48];
		createServiceStruct[0] = (byte) flag;
		createServiceStruct[1] = (byte) flag;

		Tool.setValue(createServiceStruct, 0, 2, 2);
		Tool.setValue(createServiceStruct, sourceIdentifier, 4, 8);
		Tool.setValue(createServiceStruct, DeviceIdentifier, 12, 8);
		Tool.setValue(createServiceStruct, 0, 20, 8);

		Tool.setValue(createServiceStruct, siteIdentifier, 28, 4);
		Tool.setValue(createServiceStruct, siteSecurity, 32, 4);
		Tool.setValue(createServiceStruct, hardwareCapacityLeveIdentitfier, 36, 1);
		Tool.setValue(createServiceStruct, 0, 37, 3);
		Tool.setValue(createServiceStruct, hardwareCapacitySecurity, 40, 4);
		Tool.setValue(createServiceStruct, createKindFlag, 44, 2);// 创建种类
		Tool.setValue(createServiceStruct, 0, 46, 2);

		return createServiceStruct;
	}
	//Create_SMP
	public byte[] getCreateSMPstruct(long sourceIdentifier, long DeviceCode) {
		byte[] smpStruct;
		int flag = 0;

		// Bytes 4–11 stay zero. The ids sit at 12 and 20, and 28–35 are written as zero.
		smpStruct = new byte[36];
		smpStruct[0] = (byte) flag;
		smpStruct[1] = (byte) flag;
		Tool.setValue(smpStruct, 0, 2, 2);
		Tool.setValue(smpStruct, sourceIdentifier, 12, 8);
		Tool.setValue(smpStruct, DeviceCode, 20, 8);
		Tool.setValue(smpStruct, 0, 28, 8);

		return smpStruct;

	}

	// Create_BAT
	public byte[] createBAT(byte[] bookHead, long DeviceIdentifier, long sourceIdentifier) {
		// Kind 18 with Device.createCode wraps the 28-byte BAT struct, for 4 + 8 + 28 = 40 bytes.
		byte[] batstruct = getBATstruct(DeviceIdentifier, sourceIdentifier);
		byte[] batCmd1;
		byte[] batServiceCmd;
		int flag = 0;
		int direction1 = 0;
		int direction2 = 1;

		batCmd1 = new byte[8 + batstruct.length];

		batCmd1[0] = (byte) flag;
		batCmd1[1] = (byte) direction1;
		Tool.setValue(batCmd1, direction2, 2, 2);
		Tool.setValue(batCmd1, Device.createCode, 4, 1);
		Tool.setValue(batCmd1, 18, 5, 1);
		Tool.setValue(batCmd1, flag, 6, 2);

		Tool.setValue(batCmd1, batstruct, 8, batstruct.length);
		batServiceCmd = new byte[12 + batstruct.length];
		Tool.setValue(batServiceCmd, bookHead, 0, 4);
		Tool.setValue(batServiceCmd, batCmd1, 4, batCmd1.length);

		return batServiceCmd;
	}

	//Create_BAT_Struct
	public byte[] getBATstruct(
			long DeviceIdentifier, long sourceIdentifier) {
		byte[] batStruct;
		int flag = 0;
		// Only the two 8-byte ids at 12 and 20 are set. The rest of the 28 bytes keeps Java's zero
		// fill.
		batStruct = new byte[28];
		batStruct[0] = (byte) flag;
		batStruct[1] = (byte) flag;

		Tool.setValue(batStruct, 0, 2, 2);
		Tool.setValue(batStruct, DeviceIdentifier, 12, 8);
		Tool.setValue(batStruct, sourceIdentifier, 20, 8);

		return batStruct;
	}

	/**
	 * 
	 * @param bookHead
	 *            数据分离头
	 * @param attribute
	 *            读取的属性
	 * @param parameter
	 *            属性参数
	 * @return 命令数据
	 */
	public byte[] getObjAttribute(byte[] bookHead, int attribute,
			long ident1, long ident2, long ident3, long ident4,
			String parameter) {
		// ident2 is read only for kind 2. ident3 is read for 17, 18, 33 and 34, and ident4 for 18
		// and 34.
		int flag = 0;
		byte[] daObjAttribute = null;
		byte[] identificationStruct = null;

		// Kind 0 asks for a global attribute by name instead of an object key. Any kind not listed
		// leaves identificationStruct null, and the size computation below then throws
		// NullPointerException.
		switch (attribute) {
		case 0:
			identificationStruct = getGlobalAttributeIdStruct("ActivatableFeatures");
			break;
		case 1:
			identificationStruct = getSASIdStruct(ident1);
			break;
		case 2:
			identificationStruct = getMEIdStruct(ident1, ident2);
			break;
		case 17:
			identificationStruct = getBASIdStruct(ident1, ident3);
			break;
		case 18:
			identificationStruct = getBATIdStruct(ident1, ident3,ident4);
			break;
		case 33:
			identificationStruct = getSMSIdStruct(ident1,ident3);
			break;
		case 34:
			identificationStruct = getSMPIdStruct(ident1,ident3 ,ident4);
			break;
		}
		// Command size is 20 header bytes plus the key plus the parameter. For kind 1 (8-byte key)
		// and parameter "ab", this is 20+8+2=30 bytes: the key sits at 20, the parameter at 28,
		// offset 14 holds 28, and the result with bookHead is 34 bytes.
		daObjAttribute = new byte[8 + identificationStruct.length
				+ parameter.length() + 12];
		daObjAttribute[0] = (byte) flag;
		daObjAttribute[1] = (byte) flag;
		Tool.setValue(daObjAttribute, 1, 2, 2);
		Tool.setValue(daObjAttribute, 19, 4, 1);
		Tool.setValue(daObjAttribute, attribute, 5, 1);
		Tool.setValue(daObjAttribute, flag, 6, 2);
		Tool.setValue(daObjAttribute, identificationStruct.length, 8, 2);
		Tool.setValue(daObjAttribute, 20, 10, 2);
		Tool.setValue(daObjAttribute, parameter.length(), 12, 2);
		Tool.setValue(daObjAttribute, 20 + identificationStruct.length, 14, 2);
		// 设置 parameterList_Total_Length
		Tool.setValue(daObjAttribute, 1024, 16, 2);

		Tool.setValue(daObjAttribute, flag, 18, 2);// parameterList_Skip_Bytes
		Tool.setValue(daObjAttribute, identificationStruct, 20,
				identificationStruct.length);
		Tool.setValue(daObjAttribute, parameter.getBytes(), 20
				+ identificationStruct.length, parameter.length());// Parameter_List[]

		byte[] daServiceCmd = new byte[4 + daObjAttribute.length];
		Tool.setValue(daServiceCmd, bookHead, 0, 4);
		Tool.setValue(daServiceCmd, daObjAttribute, 4, daObjAttribute.length);

		return daServiceCmd;
	}

	/**
	 * 
	 * @param bookHead
	 *            数据分离头
	 * @param attParameter
	 *            属性名
	 * @param parameter
	 *            属性值
	 * @return 命令数据
	 */
	public byte[] setObjAttribute(byte[] bookHead, int attribute, long ident1, long ident2, long ident3,long ident4,
								  String attParameter, byte[] parameter) {
		int flag = 0;
		byte[] identificationStruct=null;
		byte[] daServiceCmd;
		byte [] Cmd;
		// Kind 0 is not accepted here, unlike getObjAttribute. Only the six object kinds produce a
		// key.
		switch (attribute) {
		
		case 1:
			identificationStruct = getSASIdStruct(ident1);
			break;
		case 2:
			identificationStruct = getMEIdStruct(ident1, ident2);
			break;
		case 17:
			identificationStruct = getBASIdStruct(ident1, ident3);
			break;
		case 18:
			identificationStruct = getBATIdStruct(ident1, ident3,ident4);
			break;
		case 33:
			identificationStruct = getSMSIdStruct(ident1,ident3);
			break;
		case 34:
			identificationStruct = getSMPIdStruct(ident1,ident3 ,ident4);
			break;
		}
		// The layout is header, key, name, then value. Offsets 10, 14 and 18 give where each part
		// starts. For kind 17 (16-byte key), name "x" and a 4-byte value, this is 20+16+1+4=41
		// bytes, with the name at 36 and the value at 37.
		Cmd = new byte[8 + identificationStruct.length + attParameter.length()
				+ parameter.length + 12];

		Cmd[0] = (byte) flag;
		Cmd[1] = (byte) flag;
		Tool.setValue(Cmd, 1, 2, 2);
		Tool.setValue(Cmd, 20, 4, 1);// 20 Direction2
		Tool.setValue(Cmd, attribute, 5, 1);
		Tool.setValue(Cmd, flag, 6, 2);

		Tool.setValue(Cmd, identificationStruct.length, 8, 2);
		Tool.setValue(Cmd, 20, 10, 2);
		Tool.setValue(Cmd, attParameter.length(), 12, 2);
		Tool.setValue(Cmd, 20 + identificationStruct.length, 14, 2);

		Tool.setValue(Cmd, parameter.length, 16, 2);
		Tool.setValue(Cmd, 20 + identificationStruct.length
				+ attParameter.length(), 18, 2);

		Tool.setValue(Cmd, identificationStruct, 20,
				identificationStruct.length);

		Tool.setValue(Cmd, attParameter.getBytes(), 20
				+ identificationStruct.length, attParameter.length());

		Tool.setValue(Cmd, parameter, 20 + identificationStruct.length
				+ attParameter.length(), parameter.length);
		daServiceCmd = new byte[4 + Cmd.length];
		Tool.setValue(daServiceCmd, bookHead, 0, 4);
		Tool.setValue(daServiceCmd, Cmd, 4, Cmd.length);

		return daServiceCmd;
	}

	public byte[] setObjParameter(byte[] bookHead, int attribute, long ident1, long ident2,long ident3,long ident4,
								  int pa_length,int p_id,int size) {

		byte[] identificationStruct=null;
		byte[] daServiceCmd;
		byte [] Cmd;
	    int flag=0;
		switch (attribute) {
		case 1:
			identificationStruct = getSASIdStruct(ident1);
			break;
		case 2:
			identificationStruct = getMEIdStruct(ident1, ident2);
			break;
		case 17:
			identificationStruct = getBASIdStruct(ident1, ident3);
			break;
		case 18:
			identificationStruct = getBATIdStruct(ident1, ident3,ident4);
			break;
		case 33:
			identificationStruct = getSMSIdStruct(ident1,ident3);
			break;
		case 34:
			identificationStruct = getSMPIdStruct(ident1,ident3 ,ident4);
			break;
		}
		// The block after the key is always 16 bytes: 12 in two bytes at 8+key, two zero bytes,
		// then pa_length, p_id and size at four bytes each. With an 8-byte SAS key the command is
		// 32 bytes, and 36 with bookHead.
		int length=4;
		Cmd = new byte[8 + identificationStruct.length+length+12];
		
		Cmd[0] = (byte) flag;
		Cmd[1] = (byte) flag;
		Tool.setValue(Cmd, 1, 2, 2);// 1 
		Tool.setValue(Cmd, 18, 4, 1);
		Tool.setValue(Cmd, attribute, 5, 1);
		Tool.setValue(Cmd, flag, 6, 2);

		Tool.setValue(Cmd, identificationStruct, 8, identificationStruct.length);//设置数据结构
		Tool.setValue(Cmd, 12, 8+identificationStruct.length, 2);//设置数据包信息
		Tool.setValue(Cmd, pa_length, 12+identificationStruct.length, 4);//设置参数长度
		Tool.setValue(Cmd, p_id, 16+identificationStruct.length, 4);//设置参数
		Tool.setValue(Cmd, size, 20+identificationStruct.length, 4);//size转换成4个字节
		daServiceCmd = new byte[4 + Cmd.length];
		Tool.setValue(daServiceCmd, bookHead, 0, 4);
		Tool.setValue(daServiceCmd, Cmd, 4, Cmd.length);

		return daServiceCmd;


	
	}
	
	public  byte[] setObjParams(byte[] bookHead, int attribute, long ident1, long ident2, long ident3,long ident4, byte[] value) {
		int flag=0;
		int direction12 = 18;
		byte[] identificationStruct=null;
		byte[] Cmd;
		byte[] daServiceCmd;
		switch (attribute) {
		case 1:
			identificationStruct = getSASIdStruct(ident1);
			break;
		case 2:
			identificationStruct = getMEIdStruct(ident1, ident2);
			break;
		case 17:
			identificationStruct = getBASIdStruct(ident1, ident3);
			break;
		case 18:
			identificationStruct = getBATIdStruct(ident1, ident3,ident4);
			break;
		case 33:
			identificationStruct = getSMSIdStruct(ident1,ident3);
			break;
		case 34:
			identificationStruct = getSMPIdStruct(ident1,ident3 ,ident4);
			break;
		}
		// After the key comes the value length in two bytes, two zero bytes, then the value.
		// Command code 18 is the same one used by the setObjParameter overloads.
		Cmd = new byte[8 + identificationStruct.length + 4 + value.length];

		Cmd[0] = (byte) flag;
		Cmd[1] = (byte) flag;
		Tool.setValue(Cmd, 1, 2, 2);// 1
		Tool.setValue(Cmd, direction12, 4, 1);
		Tool.setValue(Cmd, attribute, 5, 1);
		Tool.setValue(Cmd, flag, 6, 2);

		Tool.setValue(Cmd, identificationStruct, 8, identificationStruct.length);
		Tool.setValue(Cmd, value.length, 8 + identificationStruct.length, 2);
		Tool.setValue(Cmd, value, 12 + identificationStruct.length, value.length);

		daServiceCmd = new byte[4 + Cmd.length];
		Tool.setValue(daServiceCmd, bookHead, 0, 4);
		Tool.setValue(daServiceCmd, Cmd, 4, Cmd.length);

		return daServiceCmd;
	}

	public byte[] setObjParameter(byte[] bookHead, int attribute, long ident1, long ident2, long ident3,long ident4
			,  int pa_length, int p_id) {
		int flag=0;
		int direction1 = 18;
		byte[] identificationStruct=null;
		byte[] Cmd;
		byte[] daServiceCmd;
		switch (attribute) {
		case 1:
			identificationStruct = getSASIdStruct(ident1);
			break;
		case 2:
			identificationStruct = getMEIdStruct(ident1, ident2);
			break;
		case 17:
			identificationStruct = getBASIdStruct(ident1, ident3);
			break;
		case 18:
			identificationStruct = getBATIdStruct(ident1, ident3,ident4);
			break;
		case 33:
			identificationStruct = getSMSIdStruct(ident1,ident3);
			break;
		case 34:
			identificationStruct = getSMPIdStruct(ident1,ident3 ,ident4);
			break;
		}
		int length=4;
		// Same 16-byte tail as the overload with size, but the four bytes at 16+key are zero and
		// p_id moves to 20+key.
		Cmd = new byte[8 + identificationStruct.length+length+12];

		Cmd[0] = (byte) flag;
		Cmd[1] = (byte) flag;
		Tool.setValue(Cmd, 1, 2, 2);// 1
		Tool.setValue(Cmd, direction1, 4, 1);
		Tool.setValue(Cmd, attribute, 5, 1);
		Tool.setValue(Cmd, flag, 6, 2);

		Tool.setValue(Cmd, identificationStruct, 8, identificationStruct.length);
		Tool.setValue(Cmd, 12, 8+identificationStruct.length, 2);//设置数据包信息
		Tool.setValue(Cmd, pa_length, 12+identificationStruct.length, 4);//设置参数长度
		Tool.setValue(Cmd, flag, 16+identificationStruct.length, 4);
		Tool.setValue(Cmd, p_id, 20+identificationStruct.length, 4);//设置参数
		daServiceCmd = new byte[4 + Cmd.length];
		Tool.setValue(daServiceCmd, bookHead, 0, 4);
		Tool.setValue(daServiceCmd, Cmd, 4, Cmd.length);

		return daServiceCmd;
	}

	public  byte[] setObjParameter(byte[] bookHead, int attribute,long ident1, long ident2, long ident3, long ident4,
			int pa_length, int p_id, int size, byte[] value) {
	    int flag=0;
		int direction1 = 18;
		byte[] identificationStruct=null;
		byte[] Cmd;
		byte[] daServiceCmd;
		// Only kinds 1, 2, 17 and 18 are handled here and in the next overload. Kinds 33 and 34
		// leave the key null.
		switch (attribute) {
		
		case 1:
			identificationStruct = getSASIdStruct(ident1);
			break;
		case 2:
			identificationStruct = getMEIdStruct(ident1, ident2);
			break;
		case 17:
			identificationStruct = getBASIdStruct(ident1, ident3);
			break;
		case 18:
			identificationStruct = getBATIdStruct(ident1, ident3,ident4);
			break;
		}
		
		if(value.length==0&&value==null) {
			Cmd = new byte[8 + identificationStruct.length+ 4+12];}
		else {
			// The tail is 16 bytes plus the value. The two-byte field at 8+key counts 12 plus the
			// value length, size goes at 20+key, and the value bytes start at 24+key.
			Cmd = new byte[8 + identificationStruct.length+ 4+12		+ value.length];}
		Cmd[0] = (byte) flag;
		Cmd[1] = (byte) flag;
		Tool.setValue(Cmd, 1, 2, 2);// 1
		Tool.setValue(Cmd, direction1, 4, 1);
		Tool.setValue(Cmd, attribute, 5, 1);
		Tool.setValue(Cmd, flag, 6, 2);

		Tool.setValue(Cmd, identificationStruct, 8, identificationStruct.length);
		Tool.setValue(Cmd,12+ value.length, 8 + identificationStruct.length, 2);//设置数据包信息
		Tool.setValue(Cmd, pa_length, 12+identificationStruct.length, 4);//设置参数长度
		Tool.setValue(Cmd, p_id, 16+identificationStruct.length, 4);//设置参数
		if(value.length==0&&value==null) {
			Tool.setValue(Cmd, value.length, 20+identificationStruct.length, 4);//size转换成4个字节
		}else {
		Tool.setValue(Cmd, size, 20+identificationStruct.length, 4);//size转换成4个字节
		Tool.setValue(Cmd, value, 24 + identificationStruct.length, value.length);
		}
		daServiceCmd = new byte[4 + Cmd.length];
		Tool.setValue(daServiceCmd, bookHead, 0, 4);
		Tool.setValue(daServiceCmd, Cmd, 4, Cmd.length);

		return daServiceCmd;
	}

	public byte[] setObjParameter(byte[] bookHead, int attribute,long ident1, long ident2, long ident3, long ident4,
			 int pa_length, byte[] value){
		int flag=0;
		int direction1 = 18;
		byte[] identificationStruct=null;
		byte[] Cmd;
		byte[] daServiceCmd;
		switch (attribute) {
		
		case 1:
			identificationStruct = getSASIdStruct(ident1);
			break;
		case 2:
			identificationStruct = getMEIdStruct(ident1, ident2);
			break;
		case 17:
			identificationStruct = getBASIdStruct(ident1, ident3);
			break;
		case 18:
			identificationStruct = getBATIdStruct(ident1, ident3,ident4);
			break;
		}
		
		// Like the previous overload, but the four bytes at 16+key are zero and the size field is
		// taken from value.length, not from the caller.
		Cmd = new byte[8 + identificationStruct.length + 4+12		+ value.length];

		Cmd[0] = (byte) flag;
		Cmd[1] = (byte) flag;
		Tool.setValue(Cmd, 1, 2, 2);// 1
		Tool.setValue(Cmd, direction1, 4, 1);
		Tool.setValue(Cmd, attribute, 5, 1);
		Tool.setValue(Cmd, flag, 6, 2);

		Tool.setValue(Cmd, identificationStruct, 8, identificationStruct.length);
		Tool.setValue(Cmd,12+ value.length, 8 + identificationStruct.length, 2);//设置数据包信息
		Tool.setValue(Cmd, pa_length, 12+identificationStruct.length, 4);//设置参数长度
		Tool.setValue(Cmd, flag, 16+identificationStruct.length, 4);
		Tool.setValue(Cmd, value.length, 20+identificationStruct.length, 4);//size转换成4个字节
		Tool.setValue(Cmd, value, 24 + identificationStruct.length, value.length);


			daServiceCmd = new byte[4 + Cmd.length];
			Tool.setValue(daServiceCmd, bookHead, 0, 4);
			Tool.setValue(daServiceCmd, Cmd, 4, Cmd.length);

			return daServiceCmd;

	}
		
		
		
	/**
	 * 
	 * @param bookHead       数据分离头  
	 * @param getOrDel       命令码
	 * @param object         
	 *            SAS:1，ME:2，BAS:17，BAT:18，SMS:33，SMP:34
	 * @return 数据结构
	 */
	public byte[] get_or_delObj(byte[] bookHead, int getOrDel, int object,long ident1, long ident2, long ident3, long ident4) {

		byte[] identificationStruct=null;
		byte[] Cmd;
		byte[] daServiceCmd;
		int flag = 0;
		switch (object) {
		case 1:
			identificationStruct = getSASIdStruct(ident1);
			break;
		case 2:
			identificationStruct = getMEIdStruct(ident1, ident2);
			break;
		case 17:
			identificationStruct = getBASIdStruct(ident1, ident3);
			break;
		case 18:
			identificationStruct = getBATIdStruct(ident1, ident3,ident4);
			break;
		case 33:
			identificationStruct = getSMSIdStruct(ident1,ident3);
			break;
		case 34:
			identificationStruct = getSMPIdStruct(ident1,ident3 ,ident4);
			break;
		}
		// The command is just the 8-byte header and the key. getOrDel is written as the command
		// code at offset 4, so the same builder serves both get and delete.
		Cmd = new byte[8 + identificationStruct.length];
		Cmd[0] = (byte) flag;
		Cmd[1] = (byte) flag;
		Tool.setValue(Cmd, 1, 2, 2);
		Tool.setValue(Cmd, getOrDel, 4, 1);
		Tool.setValue(Cmd, object, 5, 1);
		Tool.setValue(Cmd, flag, 6, 2);

		Tool.setValue(Cmd, identificationStruct, 8, identificationStruct.length);
		daServiceCmd = new byte[12 + identificationStruct.length];
		Tool.setValue(daServiceCmd, bookHead, 0, 4);
		Tool.setValue(daServiceCmd, Cmd, 4, Cmd.length);

		return daServiceCmd;
	}
	
	public byte[] get_or_deleteObjById(byte[] bookHead, int getOrDel, int object,  byte[] value) {


		byte[] Cmd;
		byte[] daServiceCmd;
		int flag = 0;
		// The caller supplies a ready-made key as value, which is copied after the header
		// unchanged, with no kind lookup.
		Cmd = new byte[8 + value.length];
		Cmd[0] = (byte) flag;
		Cmd[1] = (byte) flag;
		Tool.setValue(Cmd, 1, 2, 2);
		Tool.setValue(Cmd, getOrDel, 4, 1);
		Tool.setValue(Cmd, object, 5, 1);
		Tool.setValue(Cmd, flag, 6, 2);

		Tool.setValue(Cmd, value ,8, value.length);
		daServiceCmd = new byte[4+ Cmd.length];
		Tool.setValue(daServiceCmd, bookHead, 0, 4);
		Tool.setValue(daServiceCmd, Cmd, 4, Cmd.length);

		return daServiceCmd;
	}
	

	
	
	
	
	public byte[] getGlobalAttributeIdStruct(String sourceNumber) {
		byte[] Struct;
		// Uses the platform default charset through getBytes(), so the key length equals the
		// encoded byte count, not the character count.
		Struct = new byte[sourceNumber.getBytes().length];
		Tool.setValue(Struct, sourceNumber.getBytes(), 0, sourceNumber.getBytes().length);
		return Struct;
	}
	public byte[] getSASIdStruct(long sourceNumber) {
		// Each key builder concatenates its ids as 8-byte fields in argument order: one id here,
		// two for ME, BAS and SMS, three for BAT and SMP.
		byte [] Struct=new byte[8];
		Tool.setValue(Struct, sourceNumber, 0, 8);
		
		
		return Struct;
	}
	public byte[] getMEIdStruct(long sourceNumber,long objId) {
		byte [] Struct=new byte[16];
		Tool.setValue(Struct, sourceNumber, 0, 8);
		Tool.setValue(Struct, objId, 8, 8);
		
		return Struct;
	}
	
	//createBAS_Identification
	public byte[] getBASIdStruct(long sourceNumber,long objId) {
		byte [] Struct=new byte[16];
		Tool.setValue(Struct, sourceNumber, 0, 8);
		Tool.setValue(Struct, objId, 8, 8);
		
		return Struct;
	}

	//createSMS_identification
	public byte[] getSMSIdStruct(long siteIdentifier,long sourceIdentifier)
	{
		byte [] SMSStruct=new byte[16];
		
		Tool.setValue(SMSStruct, siteIdentifier, 0, 8);
		Tool.setValue(SMSStruct, sourceIdentifier, 8, 8);
		
		return SMSStruct;
	}
	
	//create_SMP_Identification
	public byte[] getSMPIdStruct(long sourceCode,long sourceIdentifier,long siteIdentifier)
	{
		byte [] SMPStruct=new byte[24];

		Tool.setValue(SMPStruct, sourceCode, 0, 8);
		Tool.setValue(SMPStruct, sourceIdentifier, 8, 8);
		Tool.setValue(SMPStruct, siteIdentifier, 16, 8);
		
		return SMPStruct;
	}
	//createBAT_identification
	public byte[] getBATIdStruct(long sourceCode,long sourceIdentifier,long siteIdentifier)
	{
		byte [] BATStruct=new byte[24];

		Tool.setValue(BATStruct, sourceCode, 0, 8);
		Tool.setValue(BATStruct, sourceIdentifier, 8, 8);
		Tool.setValue(BATStruct, siteIdentifier, 16, 8);
		
		return BATStruct;
		
		
	}
	
	
	
	//get_Media_Extent_IdentifierList
	public byte[] getMediaExtentIdList(byte[] bookHead, int extentNum, int offset, int responsWindow) {
		byte []cMediaExtent;
		byte []getMediaExtent;
		int flag=0;
		int direction=1;
		
		// A 16-byte body with 1 at offset 2, then extentNum, offset and responsWindow as 4-byte
		// values at 4, 8 and 12. The result is 20 bytes with bookHead.
		cMediaExtent=new byte[16];
		cMediaExtent[0]=(byte) flag;
		cMediaExtent[1] = (byte) flag;
		Tool.setValue(cMediaExtent, direction, 2, 2);
		Tool.setValue(cMediaExtent, extentNum, 4, 4);
		Tool.setValue(cMediaExtent, offset, 8, 4);
		Tool.setValue(cMediaExtent, responsWindow, 12, 4);
		getMediaExtent=new byte[4+cMediaExtent.length];
		
		Tool.setValue(getMediaExtent, bookHead, 0, 4);//封装上数据分离头
		Tool.setValue(getMediaExtent, cMediaExtent, 4, cMediaExtent.length);
		
		return getMediaExtent;
		
	}

	//按照协议给出第二层封装语法
	//bookHead+Direction1+Direction2+Number_of_pairs+Identification
	public byte[] getMediaExtentParameters(byte[] bookHead, int pairnums, int runMode, byte[] identification) {
		byte[] mediaExtent;
		byte[] getMediaExtent;
		int flag = 0;

		// The 12-byte header puts 2 at offset 2 and 12 at offset 4 (where identification begins),
		// the pair count at 6, runMode at 7, and zeros at 8–11.
		mediaExtent = new byte[12 + identification.length];
		mediaExtent[0] = (byte) flag;
		mediaExtent[1] = (byte) flag;

		Tool.setValue(mediaExtent, 2, 2, 2);
		Tool.setValue(mediaExtent, 12, 4, 2);
		Tool.setValue(mediaExtent, pairnums, 6, 1);
		Tool.setValue(mediaExtent, runMode, 7, 1);

		Tool.setValue(mediaExtent, 0, 8, 2);

		Tool.setValue(mediaExtent, 0, 10, 2);

		Tool.setValue(mediaExtent, identification, 12, identification.length);

		getMediaExtent = new byte[4 + mediaExtent.length];

		Tool.setValue(getMediaExtent, bookHead, 0, 4);

		Tool.setValue(getMediaExtent, mediaExtent, 4, mediaExtent.length);
		return getMediaExtent;

	}

	/**
	 * 
	 * @param bookHead
	 *            数据分离头
	 * @param direction1
	 *            主要参数；为2且addData不为空时附加addData
	 * @param direction2
	 *            次要参数
	 * @return 命令数据
	 * 
	 */
	public byte[] mediaExtentAccessibilityManipulation(byte[] bookHead, int direction1, int direction2,
			int isSplRGroupSetOpened, int reqNum, int reqCnt, byte[] identification, int addDataOffset, byte[] addData) {


		byte[] meStruct;
		byte[] meAStruct;
		int flag = 0;
		int direction = 3;

		// The buffer holds addData whenever it is non-null, but those bytes are copied only when
		// direction1 is 2. Otherwise they stay zero.
		meStruct = new byte[24 + identification.length
				+ (null == addData ? 0 : addData.length)];

		meStruct[0] = (byte) flag;
		meStruct[1] = (byte) flag;
		Tool.setValue(meStruct, direction, 2, 2);

		Tool.setValue(meStruct, direction1, 4, 1);
		// Offset 8 records 24, the fixed start of the identification bytes.
		Tool.setValue(meStruct, 24, 8, 2);
		Tool.setValue(meStruct, direction2, 10, 1);
		Tool.setValue(meStruct, isSplRGroupSetOpened, 11, 1);
		Tool.setValue(meStruct, reqNum, 12, 4);
		Tool.setValue(meStruct, reqCnt, 16, 4);

		Tool.setValue(meStruct, identification, 24, identification.length);

		// With addData, bytes 20–23 become a two-byte offset and a two-byte length. With an 8-byte
		// identification and 4 bytes of addData, offset 20 holds 32, offset 22 holds 4, and the
		// result is 4 + 36 = 40 bytes. Otherwise addDataOffset takes all four bytes.
		if (direction1 == 2 && addData != null) {
			Tool.setValue(meStruct, 24 + identification.length, 20, 2);
			Tool.setValue(meStruct, addData.length, 22, 2);
			Tool.setValue(meStruct, addData, 24 + identification.length, addData.length);
		} else {
			Tool.setValue(meStruct, addDataOffset, 20, 4);

		}
		meAStruct = new byte[4 + meStruct.length];
		Tool.setValue(meAStruct, bookHead, 0, 4);
		Tool.setValue(meAStruct, meStruct, 4, meStruct.length);

		return meAStruct;
	}

	/**
	 * Set_Extended_Host_Information
	 */
	public byte[] setExtendedHostInfo(int hostInfoMajor, int hostInfoMirror, boolean isAcceptRMSGOverTCP, int maxRMSGSize,
									  byte[][] RNSList, String[] UNSList) {
		byte[] eetHostInfo;
		// The 16-byte header holds three offset/length pairs, at 4/6, 8/10 and 12/14, for the
		// max-size, RNS and UNS sections. The sections follow the header in that order, and no
		// bookHead is added.
		int eetOffset = 16;

		int rnsLen = 0;
		int unsLen = 0;
		if (RNSList != null) {
			for (int i = 0; i < RNSList.length; i++) {
				rnsLen += RNSList[i].length;
			}
		}
		if (UNSList != null) {
			for (int i = 0; i < UNSList.length; i++) {
				unsLen += UNSList[i].length();
			}
		}
		// A maxRMSGSize of -1 drops the 12-byte max-size section, and a null list drops its
		// section. For size 1000 with one 4-byte RNS entry and a UNS entry "ab", the buffer is
		// 16+12+8+6=42 bytes, and the three offsets are 16, 28 and 36.
		eetHostInfo = new byte[eetOffset + ((maxRMSGSize == -1) ? 0 : 12) + (RNSList == null ? 0 : RNSList.length * 4 + rnsLen)
				+ (UNSList == null ? 0 : UNSList.length * 4 + unsLen)];

		eetHostInfo[0] = (byte) hostInfoMajor;
		eetHostInfo[1] = (byte) hostInfoMirror;
		// An omitted section is recorded with zero for both offset and length.
		if (maxRMSGSize == -1) {
			Tool.setValue(eetHostInfo, 0, 4, 2);
			Tool.setValue(eetHostInfo, 0, 6, 2);
		} else {
			Tool.setValue(eetHostInfo, eetOffset, 4, 2);
			Tool.setValue(eetHostInfo, 12, 6, 2);
			byte[] maxRMSGSizeStruct = new byte[12];
			maxRMSGSizeStruct[0] = 0x00;
			maxRMSGSizeStruct[1] = 0x00;
			maxRMSGSizeStruct[2] = 0x00;
			maxRMSGSizeStruct[3] = 0x00;
			maxRMSGSizeStruct[4] = 0x50;
			maxRMSGSizeStruct[5] = 0x0d;
			maxRMSGSizeStruct[6] = 0x02;
			maxRMSGSizeStruct[7] = 0x31;
			// The flag goes into the top bit of a big-endian word that also holds the size, so
			// only the size's low 31 bits stay apart from the flag. With TCP accepted and size
			// 1000, the word is 0x800003E8.
			Tool.setValueInBig(maxRMSGSizeStruct, (isAcceptRMSGOverTCP ? 1 : 0) << 31 | maxRMSGSize, 8, 4);
			Tool.setValue(eetHostInfo, maxRMSGSizeStruct, eetOffset, maxRMSGSizeStruct.length);
		}
		if (RNSList == null) {
			Tool.setValue(eetHostInfo, 0, 8, 2);
			Tool.setValue(eetHostInfo, 0, 10, 2);
		} else {
			// The RNS section starts right after the header, plus the max-size section when one is
			// present.
			Tool.setValue(eetHostInfo, eetOffset + ((maxRMSGSize == -1) ? 0 : 12), 8, 2);
			Tool.setValue(eetHostInfo, RNSList.length * 4 + rnsLen, 10, 2);
			int offset = eetOffset + ((maxRMSGSize == -1) ? 0 : 12);
			for (int i = 0; i < RNSList.length; i++) {
				byte[] RNSItem = new byte[4 + RNSList[i].length];

				RNSItem[0] = 0x00;
				RNSItem[1] = 0x00;
				// Each RNS item is a 4-byte header and its raw bytes. Byte 2 is 0x01, with 0x10
				// added when the entry is not exactly 4 bytes long.
				RNSItem[2] = (byte) (0x01 | (RNSList[i].length == 4 ? 0 : 0x10));

				Tool.setValue(RNSItem, RNSList[i], 4, RNSList[i].length);
				Tool.setValue(eetHostInfo, RNSItem, offset, RNSItem.length);
				offset += RNSItem.length;
			}
		}
		if (UNSList == null) {
			Tool.setValue(eetHostInfo, 0, 12, 2);
			Tool.setValue(eetHostInfo, 0, 14, 2);
		} else {
			// The UNS offset adds the full RNS section size, four bytes per item plus the item
			// bytes, so it points just past the last RNS item.
			Tool.setValue(eetHostInfo, eetOffset + ((maxRMSGSize == -1) ? 0 : 12) + (RNSList == null ? 0 : RNSList.length * 4 + rnsLen),
					12, 2);
			Tool.setValue(eetHostInfo, UNSList.length * 4 + unsLen, 14, 2);
			int offset = eetOffset + ((maxRMSGSize == -1) ? 0 : 12) + (RNSList == null ? 0 : RNSList.length * 4 + rnsLen);
			for (int i = 0; i < UNSList.length; i++) {
				byte[] UNSItem = new byte[4 + UNSList[i].length()];

				UNSItem[0] = 0x00;
				UNSItem[1] = 0x00;

				// Bytes 2–3 of each item pack 0x01 with the string's character count shifted left
				// by 4. "ab" gives 0x21.
				Tool.setValue(UNSItem, (short) (0x01 | (UNSList[i].length() << 4)), 2, 2);

				Tool.setValue(UNSItem, UNSList[i].getBytes(), 4, UNSList[i].length());
				Tool.setValue(eetHostInfo, UNSItem, offset, UNSItem.length);
				offset += UNSItem.length;
			}
		}

		return eetHostInfo;
	}

	/**
	 * Unset_Extended_Host_Information
	 * 
	 */
	public byte[] unSetExtendedHostInfo(int hostInfoMajor, int hostInfoMinor) {
		byte[] eetHostInfo;
		int eetOffset = 16;

		// Every section is empty: each offset points to 16, the end of the header, and each length
		// is zero.
		eetHostInfo = new byte[eetOffset];

		eetHostInfo[0] = (byte) hostInfoMajor;
		eetHostInfo[1] = (byte) hostInfoMinor;
		Tool.setValue(eetHostInfo, eetOffset, 4, 2);
		Tool.setValue(eetHostInfo, 0, 6, 2);
		Tool.setValue(eetHostInfo, eetOffset, 8, 2);
		Tool.setValue(eetHostInfo, 0, 10, 2);
		Tool.setValue(eetHostInfo, eetOffset, 12, 2);
		Tool.setValue(eetHostInfo, 0, 14, 2);

		return eetHostInfo;
	}
}

package jalterix;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.data.AgentConfig;
import jalterix.data.DataManager;
import jalterix.data.LdOpSetting;
import jalterix.data.PAGE52;
import jalterix.message.CreateDataServiceCmd;
import jalterix.message.CreateEICmd;
import jalterix.message.CreateGeneralTargetCmd;
import jalterix.message.SystemFunction;
import jalterix.view.model.ParseDef;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import tool.CaseInsensitiveProperties;
import tool.Tool;
import tool.UnicodeProperties;

public class Device implements Cloneable {
	Agent agent;
	CreateEICmd cmd;
	CreateGeneralTargetCmd tcmd;
	CreateDataServiceCmd dcmd;

	public Component creater;

	public static String modelDefinePath = "modelDefines/";
	public final int BLOCK_SIZE = 9;
	public String agentVer = "";

	public static final int CFG_PAGES[][] = {
		{0x00,0x00,0x60},
		{0x01,0x08,0x100},
		{0x01,0x09,0x010},
		{0x01,0x0A,0x018},
		{0x02,0x01,0x018},
		{0x02,0x04,0x1C2},
		{0x03,0x01,0x018},
		{0x04,0x01,0x014},
		{0x05,0x01,0x018},
		{0x05,0x02,0x040},
		{0x06,0x01,0x018},
		{0x06,0x02,0x038},
		{0x06,0x09,0x400}};

	public static final int PageDataValidValueListIndex[][] = {
		{6,2,4},{6,2,5},{6,2,6},{6,2,7},{6,2,8}
	};
	
	public static final int HostSideValidValueListIndex[][] = {
		{6,1,4},{6,1,5},{6,1,7},{6,1,8}
	};

	public int uid, deviceID;
	public String modelName;
	public String name;
	public int path;
	public int type ;

	public int numOfTab = 3;
	public int numOfRow[] = {4,4,4};
	public int numOfCol[] = {4,4,4};

	public ParseDef[] modelDef;

	public int[] rotate_angel = new int[3];

	public ConcurrentHashMap SAFTEDevices = new ConcurrentHashMap(new HashMap());

	public DataManager dataManager = new DataManager();

	public SystemFunction systemFunction = new SystemFunction(this);

	public static String codeBase = "";

	private boolean supportDateTime = false;

	String eiSpecVer = "";
	public boolean support347FW = false;
	public boolean support348FW = false;
	public boolean support349FW = false;
	public boolean support351FW = false;
	public boolean support361FW = false;
	public boolean support371FW = false;
	public boolean support381FW = false;

	public boolean supportFruId = true;
	public boolean supportSnapshot = false;
	public boolean assignByControllerSlot = false;
	public boolean supportMediaExtentAccess = false;
	public boolean supportIscsiIQN = true;

	public int objInterfaceIdCode			= -1;
	public int objInterfaceIdCode_mediaExtentAccess = -1;

	 public static long BASETIME = 946598400;

	  public static Properties setsDef = new Properties();
	  public static CaseInsensitiveProperties boardIdDef  = new CaseInsensitiveProperties();
	  static UnicodeProperties fwDef = new UnicodeProperties();
	  static UnicodeProperties EIDef = new UnicodeProperties();

	public LdOpSetting chkLdOp = null;

	public int CFG_TYPE_AGENT = 1;
	public int CFG_TYPE_EMAIL = 2;
	public int CFG_TYPE_SNTP = 3;
	public int CFG_TYPE_MSNNOTIFY = 4;

	protected byte[] issuerecvData = null;

	Properties sntpCfg = new Properties();
	Vector enclosure = new Vector();
	public SlotInfor idMap[][][];
	public class SlotInfor {
		public SlotInfor(int c, int i) {
			chl = c;
			id = i;
		}
		public int chl;
		public int id;
	}

	SlotOfEnclosure slotOfEnclosureMap[][][];
	public class SlotOfEnclosure {
		public SlotOfEnclosure(int e, int s1, int s2) {
			enclosureId = e;
			deviceId = s1;
			slotNum = s2;
		}
		public int enclosureId;
		public int deviceId;
		public int slotNum;
	}

	public int driveCount = 0;
	public String backplaneSN = "";

	public SimpleDateFormat DATE_FMT = new SimpleDateFormat( "EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH );
	public int powerSavingGlobalIdleTimeIndex = 0;
	public int powerSavingGlobalSleepTimeIndex = 0;
	public int powerSavingGlobalIdleIdentifier = -1;
	public int powerSavingGlobalSleepIdentifier = -1;

	public boolean isTestSupportNewFilter = false;
	public boolean isSupportNewFilter = false;
	private int numOfiLun = 1;
	public AgentConfig agentConfig = new AgentConfig();

public int redundantSerialNumber = -1;

	public boolean isControllerShutdown = false;

	private boolean isRefresh = false;

	HashMap HostSideValidValueListCache = new HashMap();
	HashMap PageDataValidValueListCache = new HashMap();

	boolean bSupportBatchEICmd = false;

	private boolean UseLogicalDriveListCache = false;
	private HashMap LogicalDriveListCacheBuffer;
	private boolean HostLunUseCache = false;
	private HashMap HostLunCache = new HashMap();

	ArrayList<Integer>[] hLunList;

	public final int MAX_BOOTABLE_LUN = 32;

	public Device(int ID, int pathID, Agent agentin) {
		uid = ID;
		deviceID = pathID;
		agent = agentin;
	}

	public Device(Component tree, String inetadress, int port, int uid, int deviceID, byte pass,
		boolean isjust) throws AgentException, EIException, IOException {
		agent = new Agent(inetadress, port, pass, isjust, this);
		agent.login();
		cmd = new CreateEICmd();
		tcmd = new CreateGeneralTargetCmd();
		dcmd = new CreateDataServiceCmd();
		this.uid = uid;
		this.deviceID = deviceID;
		this.creater = tree;
		// Login must succeed before any command is sent. The batch check, property load and page 0
		// read all run before the EI version is read and checked.
		checkSupportBatchEICmd();

		initProperties();
		initPage00();
		eiSpecVer = getEISpecVersion();
		chkEIVersion(eiSpecVer);
		initDateFmt();
		// Slot reassignment runs only for out-of-band agents. Statuses 348 and 357 are tolerated
		// so the connection still completes; any other status fails the constructor.
		try {
			if (!( getAgent() ).inband) initReassignControllerSlot();
		} catch (AgentException ae) {
			if (ae.status != 348 && ae.status != 357) throw ae;
		}

	}

	public Device(Component tree, String inetadress, int port, int uid, int deviceID, byte pass,
		boolean isjust,boolean isssl) throws AgentException, EIException, IOException {
		agent = new Agent(inetadress, port, pass, isjust, this,isssl);
		agent.login();
		cmd = new CreateEICmd();
		tcmd = new CreateGeneralTargetCmd();
		dcmd = new CreateDataServiceCmd();
		this.uid = uid;
		this.deviceID = deviceID;
		this.creater = tree;
		checkSupportBatchEICmd();

		initProperties();
		initPage00();
		eiSpecVer = getEISpecVersion();
		chkEIVersion(eiSpecVer);
		initDateFmt();

		try {
			if (!( getAgent() ).inband) initReassignControllerSlot();
		} catch (AgentException ae) {
			if (ae.status != 348 && ae.status != 357) throw ae;
		}
	}
	public Device(Component tree, String inetadress, int port, int uid, int deviceID, byte pass,
		boolean isjust,boolean isssl,boolean isv3,boolean isauthpriv,String objclass) throws AgentException, EIException, IOException {
		agent = new Agent(inetadress, port, pass, isjust, this,isssl,isv3,isauthpriv,objclass);
		agent.login();
		cmd = new CreateEICmd();
		tcmd = new CreateGeneralTargetCmd();
		dcmd = new CreateDataServiceCmd();
		this.uid = uid;
		this.deviceID = deviceID;
		this.creater = tree;
		checkSupportBatchEICmd();

		initProperties();
		initPage00();
		eiSpecVer = getEISpecVersion();
		chkEIVersion(eiSpecVer);
		initDateFmt();

		try {
			if (!( getAgent() ).inband) initReassignControllerSlot();
		} catch (AgentException ae) {
			if (ae.status != 348 && ae.status != 357) throw ae;
		}
	}
	/**
	 * No tree is passed here, so creater stays null.
	 */
	public Device( String inetadress, int port, int uid, int deviceID, byte pass, boolean isjust) throws AgentException, EIException, IOException {
		agent = new Agent(inetadress, port, pass, isjust,this);
		cmd = new CreateEICmd();
		tcmd = new CreateGeneralTargetCmd();
		dcmd = new CreateDataServiceCmd();

		this.uid = uid;
		this.deviceID = deviceID;

		agent.login();
		checkSupportBatchEICmd();

		initProperties();
		initPage00();
		eiSpecVer = getEISpecVersion();
		chkEIVersion(eiSpecVer);
		initDateFmt();
		try {
			if (!( getAgent() ).inband) initReassignControllerSlot();
		} catch (AgentException ae) {
			if (ae.status != 348 && ae.status != 357) throw ae;
		}
	}

	public Device( String inetadress, int port, int uid, int deviceID, byte pass, boolean isjust,String objclass) throws AgentException, EIException, IOException {
		agent = new Agent(inetadress, port, pass, isjust,this,false,true,true,objclass);
		cmd = new CreateEICmd();
		tcmd = new CreateGeneralTargetCmd();
		dcmd = new CreateDataServiceCmd();
		this.uid = uid;
		this.deviceID = deviceID;
		agent.login();
		checkSupportBatchEICmd();

		initProperties();
		initPage00();
		eiSpecVer = getEISpecVersion();
		chkEIVersion(eiSpecVer);
		initDateFmt();
		try {
			if (!( getAgent() ).inband) initReassignControllerSlot();
		} catch (AgentException ae) {
			if (ae.status != 348 && ae.status != 357) throw ae;
		}
	}

	public Device( String inetadress, int port, int uid, int deviceID, byte pass, boolean isjust,boolean isssl) throws AgentException, EIException, IOException {
		agent = new Agent(inetadress, port, pass, isjust,this,isssl);
		cmd = new CreateEICmd();
		tcmd = new CreateGeneralTargetCmd();
		dcmd = new CreateDataServiceCmd();
		this.uid = uid;
		this.deviceID = deviceID;
		agent.login();
		checkSupportBatchEICmd();

		initProperties();
		initPage00();
		eiSpecVer = getEISpecVersion();
		chkEIVersion(eiSpecVer);
		initDateFmt();
		try {
			if (!( getAgent() ).inband) initReassignControllerSlot();
		} catch (AgentException ae) {
			if (ae.status != 348 && ae.status != 357) throw ae;
		}
	}

	public Device(Component tree, String inetadress, int port, byte pass, boolean isjust) throws AgentException, EIException, IOException {
		agent = new Agent(inetadress, port, pass, isjust, this);
		agent.login();
		agentVer = agent.getVersion();
		agent.getAllComm();
		cmd = new CreateEICmd();
		tcmd = new CreateGeneralTargetCmd();
		dcmd = new CreateDataServiceCmd();
		// uid and deviceID come from the first device the agent reports, so getAllComm must run
		// first. An empty device list makes get(0) throw.
		uid = ((Device) agent.devices.get(0)).uid;
		deviceID = ((Device) agent.devices.get(0)).deviceID;
		this.creater = tree;
		checkSupportBatchEICmd();

		initProperties();
		initPage00();
		eiSpecVer = getEISpecVersion();
		chkEIVersion(eiSpecVer);
		initDateFmt();
		try {
			if (!( getAgent() ).inband) initReassignControllerSlot();
		} catch (AgentException ae) {
			if (ae.status != 348 && ae.status != 357) throw ae;
		}
	}


	/**
	 * Object.clone gives a shallow copy, so the agent, dataManager and maps stay shared with the
	 * original. The class implements Cloneable, so the catch is not expected to run.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/**
	 * Dates are formatted in GMT whatever the host time zone is. Each Device has its own
	 * SimpleDateFormat, and that class is not thread-safe.
	 */
	public void initDateFmt()
	{
		TimeZone tz = TimeZone.getTimeZone("GMT+0");
		DATE_FMT.setTimeZone(tz);
	}

	/**
	 * The three codes are fixed once, when the class is initialised. Changing isForNewFirmware
	 * afterwards does not change them.
	 */
	static boolean isForNewFirmware = true;
	public static int createCode = isForNewFirmware? 0xa1 : 0x21;
	public static int deleteCode = isForNewFirmware? 0xa2 : 0x22;
	public static int extendCode = isForNewFirmware? 0xa3 : 0x23;

	static String DISCOVERY_ADDRESS_FILE = "pro_address.cfg";

	/**
	 * Each file is looked up under modelDefines/, then ../, then ../../, and last as a class
	 * resource. Each load fails on its own, without stopping the others. The tables are static, so
	 * every Device shares them.
	 */
	public static void initProperties() {
	    try {
	    	String filename = "default.sets";
	    	boolean exist = false;
	    	if (new File(modelDefinePath+filename).exists()) {
	    		filename = modelDefinePath+filename;
	    		exist = true;
	    	} else {
				if (new File("../"+modelDefinePath+filename).exists()) {
					filename = "../"+modelDefinePath+filename;
					exist = true;
				} else if (new File("../../"+modelDefinePath+filename).exists()) {
					filename = "../../"+modelDefinePath+filename;
					exist = true;
				}
	    	}
	    	if (exist) {
	    		setsDef.load(new FileInputStream(filename));
	    	} else {
	    		setsDef.load(Device.class.getResourceAsStream(modelDefinePath+"default.sets"));
	    	}
	    } catch (Exception e) {
	    	e.printStackTrace();
		}

		try {
			String filename = "boardId.sets";
	    	boolean exist = false;
	    	if (new File(modelDefinePath+filename).exists()) {
	    		filename = modelDefinePath+filename;
	    		exist = true;
	    	} else {
				if (new File("../"+modelDefinePath+filename).exists()) {
					filename = "../"+modelDefinePath+filename;
					exist = true;
				} else if (new File("../../"+modelDefinePath+filename).exists()) {
					filename = "../../"+modelDefinePath+filename;
					exist = true;
				}
	    	}
	    	if (exist) {
	    		boardIdDef.load(new FileInputStream(filename));
	    	} else {
	    		boardIdDef.load(Device.class.getResourceAsStream(modelDefinePath+"boardId.sets"));
	    	}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }

		try {
			// These two tables are cleared before reloading so a repeated call drops old keys.
			// setsDef and boardIdDef are not cleared, so repeated loads merge into them.
			fwDef.clear();
			fwDef.load(Device.class.getResourceAsStream("firmware.support.def"),"UTF-16");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			EIDef.clear();
			EIDef.load(Device.class.getResourceAsStream("EI.support.def"),"UTF-16");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unknown board IDs give "not-defined" rather than null.
	 */
	public static String getModelDefByBoardID(String id) {
		return boardIdDef.getProperty(id, "not-defined");
	}

	public static String getSets(String c) {
	  return setsDef.getProperty(c, "not-defined");
	}

	/**
	 * Each entry is a type and a name pair, and a type starting with "D" marks a directory. level
	 * limits the recursion depth, and the indent doubles at each level. An entry without exactly
	 * two fields ends the listing at that level.
	 */
	public void listAllFiles(String path, String indent, int level) {
		try {
			String[][] fileList = agent.getFileList(deviceID, path);
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].length != 2) {
					System.out.println("file length only "+fileList[i].length);
					return;
				}
				boolean isDir = fileList[i][0].startsWith("D");
				String name = fileList[i][1];
				System.out.println(indent+name);
				if (isDir&&level>0) {
					listAllFiles(name, indent+indent, level-1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a 640-byte image with the community at offset 512. The community is cut to 20
	 * characters and each char is kept to its low 8 bits. The zero fill after it ends shorter
	 * names.
	 */
	public boolean setSNMPCfg(String community) {
		if (isControllerShutdown)
			return false;

		try {
			byte[] snmpCfg = new byte[640];
			for (int i=0;i<snmpCfg.length;i++)
				snmpCfg[i] = 0;
			for (int j=0;j<Math.min(20, community.length());j++) {
				snmpCfg[512+j] = (byte) community.charAt(j);
			}
			agent.writeFileExt2("/snmpmib2.cfg", snmpCfg, 0, 1, deviceID);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes "Server=a,b,c" and a newline, then "PollTime=n" unless pollTime is -1. The file is
	 * written before the request is sent. An empty server array still writes an empty Server line.
	 */
	public synchronized boolean setSNTPCfg(String[] servers, int pollTime) {
		if (isControllerShutdown)
			return false;
		try {
			String sntp = "";
			sntp += "Server=";
			for (int i=0;i<servers.length;i++) {
				if (i!=0) {
					sntp+=",";
				}
				sntp += servers[i];
			}
			sntp +="\n";
			if (pollTime!=-1) {
				sntp += "PollTime=";
				sntp += pollTime;
			}
			agent.writeFileExt("/cfg/sntp.cfg", sntp, 0, 1, deviceID);
			agent.miscRequest(0x03, deviceID);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Writes s in four-byte pieces. The first piece at offset 0 is written with the mode value 1
	 * and later pieces with 0. It then reads the same pieces back, drops each four-byte prefix and
	 * compares the result with s.
	 */
	public void readWriteTest(String s) {
		byte[] wb = s.getBytes();
		byte[] b4 = new byte[4];
		for (int i=0;i<wb.length;i++) {
			b4[i%4] = wb[i];
			if (i%4==3||i==wb.length-1) {
				try {
					Tool.printHexBytes(b4, "WriteOut <"+i+">");
					if (i==3)
						agent.writeFileExt2("/test.txt", b4, 0, 1, deviceID);
					else
						agent.writeFileExt2("/test.txt", b4, i-3, 0, deviceID);
				} catch (Exception e) {e.printStackTrace();}
			}
		}

		ArrayList v = new ArrayList();
		byte[] allReadContent = new byte[wb.length];
		for (int i=0;i<wb.length;i++) {
			if (i%4==3||i==wb.length-1) {
				try {
					byte[] par = agent.readFileExt2(16, "/test.txt", i-3, 4, deviceID);
					Tool.printHexBytes(par, "ReadIn <"+i+">");
					v.add(par);
					for (int j=4;j<par.length;j++) {
						allReadContent[i-3+j-4] = par[j];
					}
				} catch (Exception e) {e.printStackTrace();}
			}
		}
		String rs = new String(allReadContent);
		System.out.println("Original String: " + s + ", Retrieve String: " + rs);
		System.out.println("Compare Result: " + s.equals(rs));
	}

	public synchronized void initSNMPConfig() {
		if (isControllerShutdown)
			return;

		// Status 0x163 is retried, at most five times in all. Status 0x166 ends quietly, and any
		// other failure is printed. In every failing case the community already held in
		// agentConfig is kept.
		int retry = 5;
		while (retry>0) {
			try {
				// The read result carries four bytes ahead of the file data, as readWriteTest also
				// assumes. The community written at offset 512 by setSNMPCfg is therefore read
				// back from 516.
				byte[] snmpCfg = agent.readFileExt2(652, "/snmpmib2.cfg", 0, 640, deviceID);
				StringBuilder sb = new StringBuilder("");
				for (int i=0;i<20;i++) {
					if (snmpCfg[512+4+i]!=0) {
						sb.append((char) snmpCfg[512+4+i]);
					} else {
						break;
					}
				}
				agentConfig.setSNMPCommunity(sb.toString());
				retry = 0;
			} catch (AgentException ae) {
				if (ae.status==0x163) {
					retry--;
					continue;
				} else if (ae.status==0x166) {

				} else {
					ae.printStackTrace();
				}
				return ;
			} catch (Exception e) {
				e.printStackTrace();
				return ;
			}
		}
	}


	public synchronized void initSNTPConfig() {
		if (isControllerShutdown)
			return;

		// Same retry rules as initSNMPConfig.
		int retry = 5;
		while (retry>0) {
			try {
				sntpCfg.clear();
				sntpCfg = agent.readFileExt(266, "/cfg/sntp.cfg", 0,254 , deviceID);
				// The server list and poll time are reset before parsing, so a key absent from the
				// file leaves them empty or at -1. A non-numeric PollTime throws, which ends the
				// method with the servers already added.
				agentConfig.clearSNTPIP();
				agentConfig.setSNTPPollTime(-1);
				for (Enumeration e = sntpCfg.keys();e.hasMoreElements();) {
					String key = (String) e.nextElement();
					String val = (String) sntpCfg.get(key);

					if (key.equalsIgnoreCase("server")) {
						StringTokenizer st = new StringTokenizer(val, ",");
						while (st.hasMoreTokens()) {
							String ip = st.nextToken();
							agentConfig.addSNTPIP(ip);
						}
					} else if (key.equalsIgnoreCase("polltime")) {
						agentConfig.setSNTPPollTime(Integer.parseInt(val));
					}
				}
				retry = 0;
			} catch (AgentException ae) {
				if (ae.status==0x163) {
					retry--;
					continue;
				} else if (ae.status==0x166) {

				} else {
					ae.printStackTrace();
				}
				return;

			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}

	public void initAgentCfg() {
		try {
			sntpCfg.clear();
			sntpCfg = agent.readFileExt(254, "/cfg/sntp.cfg", 0, 254);
			Tool.printDebugMsg("Size of \"sntp.cfg\" " + sntpCfg.keySet().size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entries missing from the firmware table count as supported. A six-character entry matches
	 * any version with the same first five characters, so version needs at least five characters
	 * here. Otherwise a trailing "+" makes the entry a lower bound and a trailing "-" an upper
	 * bound. Both compare as plain case-insensitive strings, with the suffix included, so an exact
	 * tie leaves the result true.
	 */
	public boolean isFwSupport(String key, String version) {
		boolean result = true;
		String fwVer = fwDef.getProperty(key,"not-defined");
		if (fwVer=="not-defined") return result;

		if (fwVer.length()==6&&
					fwVer.substring(0, 5).equalsIgnoreCase(
						version.substring(0, 5))) return true;

		if (fwVer.endsWith("+")) {
			if (version.compareToIgnoreCase(fwVer)<0) {
				result = false;
			} else if (version.compareToIgnoreCase(fwVer)>0) {
				result = true;
			}
		} else if (fwVer.endsWith("-")) {
			if (version.compareToIgnoreCase(fwVer)<0) {
				result = true;
			} else if (version.compareToIgnoreCase(fwVer)>0) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Same rules as isFwSupport, checked against the EI table. An empty version is replaced by the
	 * version read at connect time before any comparison.
	 */
	public boolean isEISupport(String key, String version) {
		boolean result = true;
		String fwVer = EIDef.getProperty(key,"not-defined");
		if(version.equals("") || version.length() == 0)
			version=eiSpecVer;

		if (fwVer=="not-defined") return result;

		if (fwVer.length()==6&&
					fwVer.substring(0, 5).equalsIgnoreCase(
						version.substring(0, 5))) return true;

		if (fwVer.endsWith("+")) {
			if (version.compareToIgnoreCase(fwVer)<0) {
				result = false;
			} else if (version.compareToIgnoreCase(fwVer)>0) {
				result = true;
			}
		} else if (fwVer.endsWith("-")) {
			if (version.compareToIgnoreCase(fwVer)<0) {
				result = true;
			} else if (version.compareToIgnoreCase(fwVer)>0) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * True only when page 110 is present, supports slot-based assignment, and page 52 is not set
	 * to assign by controller role.
	 */
	public boolean isAssignByLocation() {
		boolean assignByLocation = false;
		if ( getPage110() != null && getPage110().isSupportSlotBasesResourceAssignment() && !getPage52().isAssignByCtlrRole()) {
			assignByLocation = true;
		}
		return assignByLocation;
	}

	/**
	 * EI object 7 is read as PAGE52 and must already be loaded. A redundant configuration of 1 or
	 * 2 counts as enabled.
	 */
	public boolean isRedundantEnabled() {
		boolean isRedundantEnabled = false;
		PAGE52 page52 = (PAGE52)dataManager.getEIObject(7);
		if ( page52.getCurrentRedundantConCfg() == 1 || page52.getCurrentRedundantConCfg() == 2 ) {
			isRedundantEnabled = true;
		}
		return isRedundantEnabled;
	}



}

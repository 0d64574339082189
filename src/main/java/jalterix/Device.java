package jalterix;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.Slot;
import jalterix.data.AgentConfig;
import jalterix.data.AvOptimizationDescriptor;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.EIObject;
import jalterix.data.HostDriveStatisticsPage_RWCount;
import jalterix.data.HostSideValidValueList;
import jalterix.data.IscsiIQN;
import jalterix.data.LdOpSetting;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalDrive342;
import jalterix.data.LogicalDrive347;
import jalterix.data.LogicalVolume;
import jalterix.data.LogicalVolume347;
import jalterix.data.LogicalVolume349;
import jalterix.data.LunMap;
import jalterix.data.LunPackage;
import jalterix.data.PAGE00;
import jalterix.data.PAGE110;
import jalterix.data.PAGE18;
import jalterix.data.PAGE19;
import jalterix.data.PAGE21;
import jalterix.data.PAGE24;
import jalterix.data.PAGE31;
import jalterix.data.PAGE41;
import jalterix.data.PAGE51;
import jalterix.data.PAGE52;
import jalterix.data.PAGE61;
import jalterix.data.PAGE62;
import jalterix.data.PAGE69;
import jalterix.data.PeripheralDevice;
import jalterix.data.RemoteMediaExtent;
import jalterix.data.SafteFruId;
import jalterix.data.ScheduleDescriptor;
import jalterix.data.ValidValueList;
import jalterix.data.WWNLabel;
import jalterix.data.filterObject;
import jalterix.data.lunObject;
import jalterix.data.wwnObject;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.ExtendedHostInfo;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.SpaceThresholdDes;
import jalterix.dataService.dataServiceCode;
import jalterix.event.Event;
import jalterix.message.CreateDataServiceCmd;
import jalterix.message.CreateEICmd;
import jalterix.message.CreateGeneralTargetCmd;
import jalterix.message.SetPageData;
import jalterix.message.SystemFunction;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;
import jalterix.view.model.ParseDef;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Observer;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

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

  /**
   * Here a remote extent is one whose device UID differs from deviceID. The other remote checks
   * compare against uid instead.
   */
  public boolean isLDRemote(int ldID, int partNo) {
    ArrayList lst = dataManager.getEIObjects(41);
    for (int i = 0; i < lst.size(); i++) {
      RemoteMediaExtent rm = (RemoteMediaExtent) lst.get(i);
      if (ldID == rm.getLogicalVolumeID() && partNo == rm.getPartIdx() &&
          deviceID != rm.getDeviceUid()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the non-BAT remote extents whose logical volume ID occurs exactly once. For example,
   * extents with IDs 7, 7 and 9 yield only the extent for 9.
   */
  public synchronized ArrayList getRemoteMeOnlyOnePart() {
    HashMap map = new HashMap();
    ArrayList array = new ArrayList();
    Iterator ai = dataManager.getEIObjects(41).
        iterator();
    while (ai.hasNext()) {
      RemoteMediaExtent me = (RemoteMediaExtent) ai.next();
      if (me.isBAT()) {
        continue;
      }
      Long ldIDLong = new Long(me.getLogicalVolumeID());
      // A repeated ID is recorded here so that the second loop can drop every extent for that ID
      // from the map.
      if (map.containsKey(ldIDLong)) {
        array.add(me);
      }
      map.put(ldIDLong, me);
    }
    for (int i = 0; i < array.size(); i++) {
      RemoteMediaExtent me = (RemoteMediaExtent) array.get(i);
      Long ldIDLong = new Long(me.getLogicalVolumeID());
      if (map.containsKey(ldIDLong)) {
        map.remove(ldIDLong);
      }
    }
    Object[] MEList = map.values().toArray();
    ArrayList ml = new ArrayList(Arrays.asList(MEList));
    return ml;
  }

  public boolean isISCSI() {
    ArrayList channels = dataManager.getEIObjects(10);
    boolean ret = false;
    for (int i = 0; i < channels.size(); i++) {
      Channel ch = (Channel) channels.get(i);
      if (ch.isNetHost()) {
        ret = true;
        break;
      }
    }
    return ret;
  }

  public boolean isHCSAS() {
    ArrayList channels = dataManager.getEIObjects(10);
    boolean ret = false;
    for (int i = 0; i < channels.size(); i++) {
      Channel ch = (Channel) channels.get(i);
      if (ch.isSASHost()) {
        ret = true;
        break;
      }
    }
    return ret;
  }

  public boolean isHCFibre() {
    ArrayList list = dataManager.getEIObjects(10);
    boolean ret = false;
    HashMap map = new HashMap();
    for (int i = 0; i < list.size(); i++) {
      Channel ch = (Channel) list.get(i);
      if (ch.getChannelType() == Channel.Network) {
        if ( ( ch.getChannelMode() & 1) == 0) {
          continue;
        }
      }
      int type = ch.getChannelMode();
      // host channel that is not a cluster node
      if ( ( type & 1) == 1 &&
          ( (type & 0x200) == 0)) {
        Integer phyChlNumInt = new Integer(ch.getPhysicalChannelNumber());
        map.put(phyChlNumInt, ch);
      }
    }
    // Channels are deduplicated by physical channel number, keeping the last one seen. Only one
    // channel from the map's values is then checked for FIBER.
    Object[] chlListObj = map.values().toArray();
    ArrayList chlList = new ArrayList(Arrays.asList(chlListObj));
    if (chlList.size() > 0) {
      Channel ch = (Channel) chlList.get(0);
      if (ch.getChannelType() == Channel.FIBER) {
        ret = true;
      }
    }
    return ret;
  }

  public boolean isDrvChlSATA() {
    ArrayList list = dataManager.getEIObjects(10);
    boolean ret = false;
    HashMap map = new HashMap();
    for (int i = 0; i < list.size(); i++) {
      Channel ch = (Channel) list.get(i);
      // Network channels are never treated as drive channels.
      if (ch.getChannelType() == Channel.Network) {
        continue;
      }
      int type = ch.getChannelMode();
      // drive channel that is not a cluster node
      if ( ( type & 1) == 0 &&
          ( (type & 0x200) == 0)) {
        int pchlno = ch.getPhysicalChannelNumber();
        Integer pchlNo = new Integer(pchlno);
        map.put(pchlNo, ch);
      }
    }
    // As with the host check, the decision rests on a single channel from the deduplicated map.
    Object[] chlListObj = map.values().toArray();
    ArrayList chlList = new ArrayList(Arrays.asList(chlListObj));
    if (chlList.size() > 0) {
      Channel ch = (Channel) chlList.get(0);
      if (ch.getChannelType() == Channel.SATA) {
        ret = true;
      }
    }

    return ret;
  }

  /**
   * When page 110 is available, the named features are read from it and any other name goes to the
   * firmware check. Without page 110, only "supportNewSCSIDrvStructure" is judged by the EI spec
   * version. Names are matched ignoring case.
   */
  public boolean isCustomizedActive(String prpt) {
    boolean status = false;
    PAGE110 p = getPage110();
    if (p != null) {
      if (prpt.equalsIgnoreCase("supportLunFilter")) {
        status = p.isSupportExtendLun();
      }
      else if (prpt.equalsIgnoreCase("Adaptive_Write_Policy")) {
        status = p.isSupportAdaptiveWritePolicy();
      }
      else if (prpt.equalsIgnoreCase("Support_RAID6")) {
        status = p.isSupportRAID6();

      }
      else if (prpt.equalsIgnoreCase("Support_LDMigration")) {
        status = p.isSupportLDMigration();
      }
      else if (prpt.equalsIgnoreCase("Support_RAID1_LV")) {
        status = p.isSupportRaid1LV();

      }
      else if (prpt.equalsIgnoreCase("Rolling_FW_Upgrade")) {
        status = p.isSupportRollingFirmawreUpgrade();
      }
      else {
        status = isFwSupport(prpt, getFWVersion());
      }
    }
    else {
      if (prpt.equalsIgnoreCase("supportNewSCSIDrvStructure")) {
        status = isSupportNewDrvStructure(eiSpecVer);

      }
      else {
        status = isFwSupport(prpt, getFWVersion());
      }
    }
    return status;
  }

  public boolean isLvMember(int pldID) {
    boolean status = false;
    ArrayList lvs = dataManager.getEIObjects(13);
    for (int i = 0; i < lvs.size(); i++) {
      LogicalVolume lv = (LogicalVolume) lvs.get(i);
      int[] pids = lv.getLdsId();
      for (int j = 0; j < pids.length; j++) {
        if (pldID == pids[j]) {
          status = true;
          break;
        }
      }
      if (status) {
        break;
      }
    }
    return status;
  }

  public synchronized boolean isSASPartition(int id, int partitionNumber) {
    ArrayList list = dataManager.getEIObjects(20);
    if (list == null) {
      return false;
    }
    for (int i = 0; i < list.size(); i++) {
      SAS sp = (SAS) list.get(i);
      if (sp.containsPartition(id, partitionNumber)) {
        // SAS entries that are being deleted are not counted, and a null list means false.
        if (!sp.deleting) {
          return true;
        }
      }
    }
    return false;
  }

  public synchronized boolean isPoolPartition(int id, int partitionNumber) {
    ArrayList list = dataManager.getEIObjects(20);
    if (list == null) {
      return false;
    }
    for (int i = 0; i < list.size(); i++) {
      SAS sp = (SAS) list.get(i);
      // The partition must belong to a pool that is not being deleted.
      if (sp.containsPartition(id, partitionNumber) && sp.isPool() &&
          !sp.deleting) {
        return true;
      }
    }
    return false;
  }

  public synchronized boolean isBASSourcePartition(int id, int partNo) {
    ArrayList list = dataManager.getEIObjects(22);
    if (list == null) {
      return false;
    }
    for (int i = 0; i < list.size(); i++) {
      BAS bas = (BAS) list.get(i);
      // Source partitions of a BAS that is being deleted are ignored.
      if (bas.isSourcePartition(id, partNo)) {
        if (!bas.deleting) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * If no logical drive has this ID, it is assumed to be a logical volume. The ID must match one
   * of them, and partNo must index partitionData. Column 1 of each row is returned as the size.
   */
  public long getSizeByLdLvId(int ldLvId, int partNo) {
    LogicalVolume lv = null;
    if ( (LogicalDrive) getLDObject(ldLvId) == null) {
      lv = (LogicalVolume) getLogicalVolumeObject(ldLvId);
      return lv.partitionData[partNo][1];
    }
    else {
      LogicalDrive ld = (LogicalDrive) getLDObject(ldLvId);
      return ld.partitionData[partNo][1];
    }
  }

  /**
   * Both host LUN maps and LUN filters that match the ID and partition are removed. A failed
   * deletion is ignored so that the remaining entries are still processed.
   */
  public void unMapLD(int id, int partNo) {
    ArrayList mapS = dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
    ArrayList filterS = dataManager.getEIObjects(DataManager.LUN_FILTER);
    Iterator mapSI = mapS.iterator();
    while (mapSI.hasNext()) {
      lunObject map = (lunObject) mapSI.next();
      if (map.getLogicalVolumeId() == id && map.getPartitionNo() == partNo) {
        try {
          deleteHostLun(map.getChannelNum(), map.getScsiID(),
                        map.getLunNum());
        }
        catch (Exception e) {
        }
      }
    }
    Iterator filterSI = filterS.iterator();
    while (filterSI.hasNext()) {
      filterObject filter = (filterObject) filterSI.next();
      if (filter.getLogicalVolumeId() == id &&
          filter.getPartitionNo() == partNo) {
        try {
          deleteHostLun(filter.getChannelNum(), filter.getScsiID(),
                        filter.getLunNum());
        }
        catch (Exception e) {
        }
      }
    }
  }

  public void unMapAllLD() {
    ArrayList mapS = dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
    ArrayList filterS = dataManager.getEIObjects(DataManager.LUN_FILTER);
    Iterator mapSI = mapS.iterator();
    while (mapSI.hasNext()) {
      Object obj = mapSI.next();
      lunObject map = (lunObject) obj;
      // Each failure is printed and the loop continues, so one bad mapping does not stop the rest.
      try {
        deleteHostLun(map.getChannelNum(), map.getScsiID(),
                      map.getLunNum());
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    Iterator filterSI = filterS.iterator();
    while (filterSI.hasNext()) {
      filterObject filter = (filterObject) filterSI.next();
      try {
        deleteHostLun(filter.getChannelNum(), filter.getScsiID(),
                      filter.getLunNum());
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void unMapAll() {
    ArrayList mapS = dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
    ArrayList filterS = dataManager.getEIObjects(DataManager.LUN_FILTER);
    Iterator mapSI = mapS.iterator();
    while (mapSI.hasNext()) {
      lunObject map = (lunObject) mapSI.next();
      try {
        deleteHostLun(map.getChannelNum(), map.getScsiID(),
                      map.getLunNum());
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    Iterator filterSI = filterS.iterator();
    while (filterSI.hasNext()) {
      filterObject filter = (filterObject) filterSI.next();
      try {
        deleteHostLun(filter.getChannelNum(), filter.getScsiID(),
                      filter.getLunNum());
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * A partition counts as mapped if either a host LUN map or a LUN filter refers to it.
   */
  public boolean IsLdLvMapped(long LvId, int partitionNumber) {
    boolean status = false;
    ArrayList mapS = dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
    ArrayList filterS = dataManager.getEIObjects(DataManager.LUN_FILTER);
    Iterator mapSI = mapS.iterator();
    while (mapSI.hasNext()) {
      lunObject map = (lunObject) mapSI.next();
      if (map.getLogicalVolumeId() == LvId &&
          map.getPartitionNo() == partitionNumber) {
        return true;
      }
    }
    Iterator filterSI = filterS.iterator();
    while (filterSI.hasNext()) {
      filterObject filter = (filterObject) filterSI.next();
      if (filter.getLogicalVolumeId() == LvId &&
          filter.getPartitionNo() == partitionNumber) {
        return true;
      }
    }
    return status;
  }

  /**
   * Matches any partition of the ID, in either list.
   */
  public boolean IsLdLvMapped(long LvId) {
    boolean status = false;
    ArrayList mapS = dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
    ArrayList filterS = dataManager.getEIObjects(DataManager.LUN_FILTER);
    Iterator mapSI = mapS.iterator();
    while (mapSI.hasNext()) {
      lunObject map = (lunObject) mapSI.next();
      if (map.getLogicalVolumeId() == LvId) {
        return true;
      }
    }
    Iterator filterSI = filterS.iterator();
    while (filterSI.hasNext()) {
      filterObject filter = (filterObject) filterSI.next();
      if (filter.getLogicalVolumeId() == LvId) {
        return true;
      }
    }
    return status;
  }

  /**
   * An assignment counts as remote when its subsystem UID differs from this device's uid.
   */
  public boolean isLDAssignedRemote(int LdLvId) {
    ArrayList elist = dataManager.getEIObjects(43);
    for (int i = 0; i < elist.size(); i++) {
      ExtendedHostInfo eh = (ExtendedHostInfo) elist.get(i);
      if (eh.getLdLvId() == LdLvId) {
        if (eh.getHI_subsystemUid() != uid) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean isLDAssignedRemote(int LdLvId, int PartitionTag) {
    ArrayList elist = dataManager.getEIObjects(43);
    for (int i = 0; i < elist.size(); i++) {
      ExtendedHostInfo eh = (ExtendedHostInfo) elist.get(i);
      if (eh.getLdLvId() == LdLvId && eh.getPartitionTag() == PartitionTag) {
        if (eh.getHI_subsystemUid() != uid) {
          return true;
        }
      }
    }
    return false;
  }

  public synchronized boolean isVVAssignedRemote(long MediaExtentVolumeId) {
    ArrayList elist = dataManager.getEIObjects(43);
    for (int i = 0; i < elist.size(); i++) {
      ExtendedHostInfo eh = (ExtendedHostInfo) elist.get(i);
      if (eh.getMediaExtentVolumeId() == MediaExtentVolumeId) {
        if (eh.getHI_subsystemUid() != uid) {
          return true;
        }
      }
    }
    return false;
  }

  public synchronized RemoteMediaExtent getRemoteMeByAffId(long volID) {
    Iterator rmEList = dataManager.getEIObjects(41).
        iterator();
    while (rmEList.hasNext()) {
      RemoteMediaExtent rme = (RemoteMediaExtent) rmEList.next();
      if (rme.getDataServiceVolumeID() == volID) {
        if (rme.getDeviceUid() != uid) {
          return rme;
        }
      }
    }
    return null;
  }

  public synchronized RemoteMediaExtent getRemoteMeByLd(int ldlvId,
      int partIdx) {
    Iterator rmEList = dataManager.getEIObjects(41).
        iterator();
    while (rmEList.hasNext()) {
      RemoteMediaExtent rme = (RemoteMediaExtent) rmEList.next();
      if (rme.getLogicalVolumeID() == ldlvId && rme.getPartIdx() == partIdx) {
        if (rme.getDeviceUid() != uid) {
          return rme;
        }
      }
    }
    return null;
  }

  /**
   * Only LUN filters are checked, by matching their snapshot volume ID.
   */
  public boolean isBATMapped(long batId) {
    boolean status = false;
    ArrayList filterS = dataManager.getEIObjects(DataManager.LUN_FILTER);
    Iterator filterSI = filterS.iterator();
    while (filterSI.hasNext()) {
      filterObject filter = (filterObject) filterSI.next();
      if (filter.getSnapshotLVolId() == batId) {
        status = true;
        break;
      }
    }
    return status;
  }

  public boolean isBATMapped(BAT bat) {
    boolean status = false;
    long batId = bat.getBATUid();
    ArrayList filterS = dataManager.getEIObjects(DataManager.LUN_FILTER);
    Iterator filterSI = filterS.iterator();
    while (filterSI.hasNext()) {
      filterObject filter = (filterObject) filterSI.next();
      if (filter.getSnapshotLVolId() == batId) {
        status = true;
        break;
      }
    }
    return status;

  }

  public boolean isSupportMixDrive() {
    // Requires page 110 to be present, because getPage110() is dereferenced directly.
    return (getPage110().disallowMixedDriveTypeLD() == false);
  }

  public boolean isPartNoAsPartTagInLun() {
    return false;
  }

  /**
   * Every drive is compared with the type of the first drive, and an empty list counts as not
   * mixed.
   */
  public boolean isAnyMixedDrive() {
    ArrayList dl = dataManager.getEIObjects(11);
    if (dl.size() == 0) {
      return false;
    }
    Disk d = (Disk) dl.get(0);
    int type = d.getType();
    for (int i = 1; i < dl.size(); i++) {
      if ( ( (Disk) dl.get(i)).getType() != type) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns distinct type strings in the order they are first seen.
   */
  public ArrayList getExistDriveTypes() {
    ArrayList tl = new ArrayList();
    ArrayList dl = dataManager.getEIObjects(11);
    for (int i = 0; i < dl.size(); i++) {
      Disk d = (Disk) dl.get(i);
      if (!tl.contains(d.getTypeString())) {
        tl.add(d.getTypeString());
      }
    }
    return tl;
  }

  public int getDriveTypeCount(String driveType) {
    return getDriveByType(driveType).size();
  }

  public int getDriveTypeCount(int driveType) {
    return getDriveByType(driveType).size();
  }

  public ArrayList getDriveByType(int type) {
    ArrayList dl = dataManager.getEIObjects(11);
    ArrayList drives = new ArrayList();
    for (int i = 0; i < dl.size(); i++) {
      Disk d = (Disk) dl.get(i);
      if (d.getType() == type) {
        drives.add(d);
      }
    }
    return drives;
  }

  /**
   * Type strings are matched ignoring case.
   */
  public ArrayList getDriveByType(String type) {
    ArrayList dl = dataManager.getEIObjects(11);
    ArrayList drives = new ArrayList();
    for (int i = 0; i < dl.size(); i++) {
      Disk d = (Disk) dl.get(i);
      if (d.getTypeString().equalsIgnoreCase(type)) {
        drives.add(d);
      }
    }
    return drives;
  }

  public boolean supportIscsiIQN() {
    // The supportIscsiIQN field can disable this check regardless of the channels present.
    if (!supportIscsiIQN) {
      return false;
    }
    boolean status = false;
    ArrayList chls = dataManager.getEIObjects(10);
    for (int i = 0; i < chls.size(); i++) {
      Channel c = (Channel) chls.get(i);
      // Only the low six bits of the channel type are compared with Network.
      int chlType = c.getChannelType() & 63;
      if (c.isHost() && chlType == Channel.Network) {
        status = true;
        break;
      }
    }
    return status;
  }

  public boolean isSupportSMARTSafeFail() {
    // Unlike the drive-structure check, this compares numerically, so eiSpecVer must parse as a
    // number. For example, "3.2" passes because 3.2 >= 3.14.
    if (Double.valueOf(eiSpecVer).doubleValue() >= 3.14) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * This is a plain string comparison, not a numeric one. For example, "02.40" passes and "02.30"
   * fails, but "2.0" also passes because '2' sorts after '0'.
   */
  boolean isSupportNewDrvStructure(String eiSpecVer) {
    String crtVer = "02.31";
    boolean status = false;
    if (eiSpecVer.compareToIgnoreCase(crtVer) >= 0) {
      status = true;
    }
    return status;
  }

  /**
   * The command builders are recreated each time an agent is set.
   */
  public void setAgent(Agent agent) {
    this.agent = agent;
    cmd = new CreateEICmd();
    tcmd = new CreateGeneralTargetCmd();
    dcmd = new CreateDataServiceCmd();
  }

  public Agent getAgent() {
    return agent;
  }

  /**
   * setAgent must run first, or agent is null here.
   */
  public void setNotifyHandler(NotifyHandler handler) {
    agent.handler = handler;
  }

  public int getPageSize(int type, int version) {
    // If no CFG_PAGES row matches, the default is 0x078 (120). Each row is read as {type, version,
    // size}, and the first match wins.
    int size = 0x078;
    for (int i = 0; i < CFG_PAGES.length; i++) {
      if (CFG_PAGES[i][0] == type && CFG_PAGES[i][1] == version) {
        size = CFG_PAGES[i][2];
        break;
      }
    }

    return size;
  }

  /**
   * Get the properties of target agent.
   *
   * @param type configuration type; only 3 (SNTP) is handled
   * @param name String
   * @return String the properties value of name
   */
  public String getAgentCfgProperties(int type, String name) {
    Properties prop = null;
    String value = "not-defined";

    // Types other than 3 return "not-defined". For type 3, a key that is absent returns null
    // rather than "not-defined".
    switch (type) {
      case 3:
        prop = sntpCfg;
        value = prop.getProperty(name);
        break;
    }

    return value;
  }

  /**
   * Set one configuration.
   * Change in-memory configuration info,
   * then write configuration to target agent
   *
   * @param type configuration type; only 3 (SNTP) is handled
   * @param key String
   * @param value String
   */
  public void setAgentCfgProperties(int type, String key, String value) throws
      AgentException {
    Properties prop = null;
    String filename = "";

    switch (type) {
      case 3:
        prop = sntpCfg;
        break;
      default:
        return;
    }

    // The key must already be present in sntpCfg. A missing key returns null from getProperty and
    // throws a NullPointerException here. A key whose value is "not-defined" is left unchanged and
    // nothing is written.
    if (!prop.getProperty(key).equalsIgnoreCase("not-defined")) {
      // The in-memory value changes before the file is written, so a failed write leaves it
      // changed anyway.
      prop.setProperty(key, value);
      String cfgContext = "";
      // The whole file is rewritten with one "key=value" line per property, in the key set's
      // iteration order.
      for (Object kobj:prop.keySet()) {
        String k = (String) kobj;
        cfgContext += (k + "=" + prop.getProperty(k) + "\n");
      }
      switch (type) {
        case 3:
          filename = "/cfg/" + "sntp.cfg";
          agent.writeFileExt(filename, cfgContext, 0, 1);

          break;
      }
    }
  }

  /**
   * Lock a device.
   *
   * @param name String owner of the lock
   * @param timeout int
   */
  public synchronized void lock(String name, int timeout) throws
      AgentException {

    agent.lock(name, timeout, deviceID);
  }

  public synchronized void forceLock(String name, int timeout) throws
      AgentException {

    agent.forceLock(name, timeout, deviceID);
  }

  public synchronized void forceLockOnPrimaryAgent(String name, int timeout) throws
      AgentException {

    agent.forceLockOnPrimaryAgent(name, timeout, deviceID);
  }

  public synchronized void unLock() throws AgentException {
    agent.unLock(deviceID);
  }

  /**
   * Register to agent. Registering on the primary agent is tried first and
   * its failure is ignored.
   */

  public synchronized void register() throws AgentException {
    try {
      registerOnPrimary();
    } catch(Exception e) {

    }
    agent.register(deviceID);
  }

  public synchronized void registerOnPrimary() throws AgentException {
    agent.registerOnPrimary(deviceID);
  }

  /**
   * Unregister from agent.
   */
  public synchronized void unRegister() throws
      AgentException {
    agent.unRegister(deviceID);
  }

  /**
   * Adds an event listener for this agent.
   */
  public synchronized void addEvtListener(Observer ob) {
    agent.addEvtListener(ob);
  }

  /**
   * Removes an event listener for this agent.
   */
  public synchronized void removeEvtListener(Observer ob) {
    agent.removeEvtListener(ob);
  }

  public synchronized void removeAllEvtListener() {
    agent.removeAllEvtListener();
  }

  /**
   * Getting event log from target device, from the earliest event index up
   * to the current one. Retries after 5 seconds while the agent asks to.
   *
   * @return list of events
   */
  public synchronized List getAllEvents() throws AgentException {
    LinkedList elst = new LinkedList();
    long start = agent.earliestEvtIndex;
    int sz = 0;
    // If the earliest and current indexes are equal, an empty list is returned without contacting
    // the agent.
    if (start == agent.curEvtIndex) {
      return elst;
    }

    try {
      while(start < agent.curEvtIndex)  {
        long newIdx = 0;
        while(true) {
          try {
            newIdx = agent.getEvent(start, 920, elst, deviceID);
            break;
          } catch(AgentException e) {
            // Status 355 is retried every 5 seconds with no limit, so this call can block for as
            // long as the agent keeps answering 355.
            if(e.status == 355) {
              try {
                  Thread.sleep(5000);
              } catch(Exception ee) {}
              continue;
            }
            throw e;
          }
        }
        // move the index to the newly received event
        newIdx += elst.size() - sz;
        start = newIdx;
        sz = elst.size();
      }
    } catch(AgentException e) {
      // Status 358 ends collection early without an error, and the events gathered so far are
      // still returned.
      if (e.status != 358) {
        throw e;
      }
    }
    return elst;
  }

  /**
   * Send a special event reporting cmd
   *
   * @param begin a event index
   * @return an autoraid event object
   */
  public synchronized Event getAnEvent(long begin) throws AgentException {
    ArrayList evts = new ArrayList();

    agent.getEvent(begin, 200, evts, deviceID);

    if (evts.size() > 0) {
      return (Event) evts.get(0);
    }
    else {
      return null;
    }
  }

  public synchronized long clearAgentEventLog(long time) throws AgentException {
    return agent.clearLog(time, deviceID);
  }

  public synchronized void authenticateAgentByControllerPwd(String pwd) throws AgentException {
    agent.authenticate(pwd, deviceID);
  }

  public synchronized void authenticatePrimaryControllerByPwd(String pwd) throws AgentException {
    agent.authenticateOnPrimaryAgent(pwd, deviceID);
  }

  public synchronized void isAlive() throws AgentException {
    agent.alive();
  }

  public synchronized void miscRequest(int param) throws AgentException {
    agent.miscRequest(param);
  }

    public synchronized void initPage00() throws AgentException, EIException{
        int errcount = 5;
        for(int i=0;i<CFG_PAGES.length;i++){
            String classname = "PAGE"+ CFG_PAGES[i][0] + "" + CFG_PAGES[i][1];
            String classpackagesname = "jalterix.data."+ classname;
            // The buffer is 12 bytes longer than the page length, matching the 12-byte offset
            // passed to shiftByte below.
            byte[] data = new byte[CFG_PAGES[i][2] + 12];
            // Only the 0/0 entry is read, and the method returns as soon as that page is stored.
            if(CFG_PAGES[i][0]!=0||CFG_PAGES[i][1]!=0)continue;
            // retries on failure; only agent and EI errors count against the limit
            while(true)
            try{
                getControllerConfiguration(CFG_PAGES[i][0], CFG_PAGES[i][1], data);
                EIObject page
                    = (EIObject)getClass().getClassLoader().loadClass(classpackagesname).newInstance();
                page.source = Tool.shiftByte(data, 12);
                page.setDevice(this);
                // Example: page 0/0 loads class jalterix.data.PAGE00 and is stored under the
                // int held in the static field EIObject.PAGE00.
                dataManager.addData(EIObject.class.getField(classname).getInt(null),
                                        page);
                return;
            }catch (Exception ex){
                if(ex instanceof AgentException){
                    // errcount-- - 0 compares the value before the decrement, so starting at 5 the
                    // sixth counted failure rethrows and each earlier one resends the same
                    // request.
                    if(errcount---0<=0)
                        throw (AgentException)ex;
                }else
                if(ex instanceof EIException){
                    if(errcount---0<=0)
                        throw (EIException)ex;
                }
            }
        }
    }

    public synchronized void initRedundantContrllerSerialNumber() throws AgentException, EIException{
        int errcount = 3;
        String classname, classpackagesname;
        byte[] data;
        // Nothing is read when redundancy is off, and the previous serial is kept.
        if(!isRedundantEnabled())return;
        PeripheralDevice pdstatus = getPeripheralDeviceStatus();
        int redundantStatus = pdstatus.getRedundantStatus();
        // Any redundant status other than 17 or 18 resets the serial to -1 without reading
        // anything.
        if(redundantStatus!=17&&
           redundantStatus!=18){
               redundantSerialNumber = -1;
               return;
           }
        for(int i=0;i<CFG_PAGES.length;i++){
            classname = "PAGE"+ CFG_PAGES[i][0] + "" + CFG_PAGES[i][1];
            classpackagesname = "jalterix.data."+ classname;
            data = new byte[CFG_PAGES[i][2] + 12];
            if(CFG_PAGES[i][0]!=0||CFG_PAGES[i][1]!=0)continue;
            while(true)
            try{
              getRedundantControllerConfiguration(CFG_PAGES[i][0], CFG_PAGES[i][1], data);
              // The partner serial is the 4-byte value at raw offset 28, which is offset 16 of the
              // page after the 12-byte prefix.
              redundantSerialNumber = Tool.getInt(data, 28, 4);
              return;
            }catch (Exception ex){
                // The post-decrement test works as in initPage00: starting at 3, the fourth
                // failure gives up silently and leaves redundantSerialNumber unchanged.
                if(errcount---0<=0)
                    return;
            }
        }
    }

    public synchronized void initControllerPagesData() throws AgentException, EIException{
        String classname, classpackagesname;
        int i,j;
        byte[] data;
        // Batch mode sends every page request in one call, while the fallback reads the pages one
        // at a time.
        if(isSupportBatchEICmd()){
            int cmdcounts = 0;
            EIObject page;
            for(i=0;i<CFG_PAGES.length;i++){
                // This counting pass must match the fill pass below one for one. Page 2/1 takes
                // two slots (parameter byte 0, then 1), page 2/4 on 361 firmware takes one slot
                // with a parameter block, and every other page takes one plain slot. For example,
                // three entries including 2/1 give 4 commands.
                if(support361FW&& CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==4){
                    cmdcounts++;
                }else
                if(CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==1){
                    cmdcounts+=2;
                }else{
                    cmdcounts++;
                }
            }
            byte[][] cmds = new byte[cmdcounts][];
            int cmdsi = 0;
            for(i=0;i<CFG_PAGES.length;i++){
                if(support361FW&& CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==4){
                    data = new byte[4];
                    data[0] = 0;
                    cmds[cmdsi] = cmd.getControllerConfig(CFG_PAGES[i][0], CFG_PAGES[i][1], data);
                    cmdsi++;
                }else
                if(CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==1){
                    for(j=0;j<2;j++){
                        data = new byte[4];
                        data[0] = (byte)j;
                        cmds[cmdsi] = cmd.getControllerConfig(CFG_PAGES[i][0], CFG_PAGES[i][1], data);
                        cmdsi++;
                    }
                }else{
                    cmds[cmdsi] = cmd.getControllerConfig(CFG_PAGES[i][0], CFG_PAGES[i][1]);
                    cmdsi++;
                }
            }
            // Results are indexed in command order, so the parse loop below must advance cmdsi by
            // the same per-page slot counts.
            byte[][] res = executeBatchEICmd(cmds);
            cmdsi = 0;
            for(i=0;i<CFG_PAGES.length;i++){
                classname = "PAGE"+ CFG_PAGES[i][0] + "" + CFG_PAGES[i][1];
                classpackagesname = "jalterix.data."+ classname;
                if(support361FW && CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==4){
                    try{
                        page = new PAGE24(Tool.shiftByte(res[cmdsi], 12), this);
                        dataManager.addData(EIObject.class.getField(classname).getInt(null),
                                            page);
                    }catch(Exception ex){
                    }
                    cmdsi++;
                }else
                if(CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==1){
                    // Saves the cursor so a failure partway through still advances by exactly two.
                    // For example, with temp at 5, a failure on the first read leaves cmdsi at 5,
                    // and it is reset to 7.
                    int temp = cmdsi;
                    j = 0;
                    try{
                        for(;j<2;j++){
                            if(j==0){
                                page = new PAGE21(Tool.shiftByte(res[cmdsi], 12), this);
                                // The first half of page 2/1 is stored directly under key 3, and
                                // the second result is attached to that same object, so the j==0
                                // add must succeed first.
                                dataManager.addData(3, page);
                            }else{
                                ((PAGE21)dataManager.getEIObject(3)).setSource2(Tool.shiftByte(res[cmdsi], 12));
                            }
                            cmdsi++;
                        }
                    }catch(Exception ex){
                        // Only a failure on the first half is logged. A failing second half leaves
                        // the page stored with its first source only.
                        if(j==0){
                            System.err.println("cannot get page21:"+j);
                            ex.printStackTrace();
                        }
                    }
                    // page 2/1 always takes two result slots
                    if(temp!=cmdsi-2)cmdsi=temp+2;
                }else{
                    try{
                        page
                            = (EIObject)getClass().getClassLoader().loadClass(classpackagesname).newInstance();
                        page.source = Tool.shiftByte(res[cmdsi], 12);
                        page.setDevice(this);
                        dataManager.addData(EIObject.class.getField(classname).getInt(null),
                                            page);
                    }catch(Exception ex){
                        System.err.println("error page no(" +
                                           Integer.toHexString(uid).toUpperCase() +
                                           "): " +
                                           CFG_PAGES[i][0] +
                                           CFG_PAGES[i][1]);
                    }
                    cmdsi++;
                }

            }
        }else{
            EIObject page;
            for(i=0;i<CFG_PAGES.length;i++){
                classname = "PAGE"+ CFG_PAGES[i][0] + "" + CFG_PAGES[i][1];
                classpackagesname = "jalterix.data."+ classname;
                data = new byte[CFG_PAGES[i][2] + 12];
                if(support361FW && CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==4){
                    try{
                        // This page's buffer is 20 bytes over its length, 8 more than the other
                        // pages, yet the page is still taken from offset 12.
                        data = new byte[20+CFG_PAGES[i][2]];
                        byte[] param = new byte[4];
                        param[0] = 0;
                        getControllerConfiguration(CFG_PAGES[i][0], CFG_PAGES[i][1], param,
                                               data);
                        page = new PAGE24(Tool.shiftByte(data, 12),
                                              this);
                        dataManager.addData(EIObject.class.getField(classname).getInt(null),
                                            page);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }else
                if(CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==1){
                    j = 0;
                    try{
                        for(;j<2;j++){
                            byte[] param = new byte[4];
                            param[0] = (byte)j;
                            getControllerConfiguration(CFG_PAGES[i][0],
                                                       CFG_PAGES[i][1],
                                                       param,
                                                       data);
                            if(j==0){
                                page = new PAGE21(Tool.shiftByte(data, 12), this);
                                dataManager.addData(3, page);
                            }else{
                                ((PAGE21)dataManager.getEIObject(3)).setSource2(Tool.shiftByte(data, 12));
                            }
                        }
                    }catch(Exception ex){
                        if(j==0){
                            System.err.println("cannot get page21:"+j);
                            ex.printStackTrace();
                        }
                    }
                }else{
                   // Both the success and failure paths break, so each page gets one attempt. A
                   // failure is logged and leaves that page out of dataManager.
                   while(true)
                   try{
                       getControllerConfiguration(CFG_PAGES[i][0], CFG_PAGES[i][1], data);
                       page
                           = (EIObject)getClass().getClassLoader().loadClass(classpackagesname).newInstance();
                       page.source = Tool.shiftByte(data, 12);
                       page.setDevice(this);
                       dataManager.addData(EIObject.class.getField(classname).getInt(null),
                                           page);
                       break;
                   }catch (Exception ex){
                       System.err.println("error page no(" +
                                          Integer.toHexString(uid).toUpperCase() +
                                          "): " +
                                          CFG_PAGES[i][0] +
                                          CFG_PAGES[i][1]);
                       break;
                   }
               }
             }
        }
    }

    /**
     * The parameter shadows the class-wide table, so only the given rows are read. The third
     * column is the payload length. Each page fails independently: errors are logged and the
     * remaining rows still load.
     */
    public synchronized void initControllerPagesData(int[][] CFG_PAGES) throws AgentException, EIException{
        String classname, classpackagesname;
        int i,j;
        byte[] data;
        EIObject page;
        for(i=0;i<CFG_PAGES.length;i++){
            classname = "PAGE"+ CFG_PAGES[i][0] + "" + CFG_PAGES[i][1];
            classpackagesname = "jalterix.data."+ classname;
            data = new byte[CFG_PAGES[i][2] + 12];
            if(support361FW && CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==4){
                try{
                    byte[] param = new byte[4];
                    param[0] = 0;
                    Tool.setValue(param,
                                  0,
                                  1,
                                  3);
                    getControllerConfiguration(CFG_PAGES[i][0], CFG_PAGES[i][1], param,
                                           data);
                    page = new PAGE24(Tool.shiftByte(data, 12),
                                          this);
                    dataManager.addData(EIObject.class.getField(classname).getInt(null),
                                        page);
                }catch(Exception ex){
                        System.err.println("error page no(" +
                                           Integer.toHexString(uid).toUpperCase() +
                                           "): " +
                                           CFG_PAGES[i][0] +
                                           CFG_PAGES[i][1]);
                }
            }else
            if(CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==1){
                j = 0;
                try{
                    for(;j<2;j++){
                        byte[] param = new byte[4];
                        param[0] = (byte)j;
                        getControllerConfiguration(CFG_PAGES[i][0],
                                                   CFG_PAGES[i][1],
                                                   param,
                                                   data);
                        if(j==0){
                            page = new PAGE21(Tool.shiftByte(data, 12), this);
                            dataManager.addData(3, page);
                        }else{
                            ((PAGE21)dataManager.getEIObject(3)).setSource2(Tool.shiftByte(data, 12));
                        }
                    }
                }catch(Exception ex){
                        System.err.println("cannot get page21:"+j);
                }
            }else{
               try{
                   getControllerConfiguration(CFG_PAGES[i][0], CFG_PAGES[i][1], data);
                   page
                       = (EIObject)getClass().getClassLoader().loadClass(classpackagesname).newInstance();
                   page.source = Tool.shiftByte(data, 12);
                   page.setDevice(this);
                   dataManager.addData(EIObject.class.getField(classname).getInt(null),
                                       page);
               }catch (Exception ex){
                   System.err.println("error page no(" +
                                      Integer.toHexString(uid).toUpperCase() +
                                      "): " +
                                      CFG_PAGES[i][0] +
                                      CFG_PAGES[i][1]);
               }
           }
         }
    }

    /**
     * Returns freshly parsed pages keyed by major*10+minor, so page 2/4 gives 24. dataManager is
     * not touched, except by the page 2/1 block below. Agent and EI errors from the generic branch
     * propagate; only reflection errors are caught.
     */
    public synchronized HashMap getControllerPagesData(int[][] pages) throws AgentException, EIException{
        String classname, classpackagesname;
        int i,j;
        byte[] data;
        EIObject page;
        HashMap res = new HashMap();
        for(i=0;i<pages.length;i++){
            classname = "PAGE"+ pages[i][0] + "" + pages[i][1];
            classpackagesname = "jalterix.data."+ classname;
            data = new byte[pages[i][2] + 12];
            Integer key = new Integer(pages[i][0]*10+pages[i][1]);
            try{
                // Page 2/4 is always requested with the parameter block here, whatever
                // support361FW says. A failure is printed and the key is left absent.
                if(pages[i][0]==2 && pages[i][1]==4){
                    try{
                        byte[] param = new byte[4];
                        param[0] = 0;
                        Tool.setValue(param,
                                      0,
                                      1,
                                      3);
                        getControllerConfiguration(pages[i][0], pages[i][1], param,
                                               data);
                        page = new PAGE24(Tool.shiftByte(data, 12),
                                              this);
                        res.put(key, page);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }else{
                    getControllerConfiguration(pages[i][0], pages[i][1], data);
                    page = (EIObject)getClass().getClassLoader().
                                loadClass(classpackagesname).
                                newInstance();
                    page.source = Tool.shiftByte(data, 12);
                    page.setDevice(this);
                    res.put(key, page);

                    // checks the class-wide page table, not the requested one
                    if(CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==1){
                        j = 0;
                        try{
                            for(;j<2;j++){
                                byte[] param = new byte[4];
                                param[0] = (byte)j;
                                getControllerConfiguration(CFG_PAGES[i][0],
                                                           CFG_PAGES[i][1],
                                                           param,
                                                           data);
                                if(j==0){
                                    page = new PAGE21(Tool.shiftByte(data, 12), this);
                                    dataManager.addData(3, page);
                                }else{
                                    PAGE21 page_ = (PAGE21)dataManager.getEIObject(3);
                                    page_.setSource2(Tool.shiftByte(data, 12));
                                    // The object is re-added under key 3 after its second source
                                    // is attached.
                                    dataManager.addData(3, page_);
                                }
                            }
                        }catch(Exception ex){
                            if(j==0)
                                ex.printStackTrace();
                        }
                    }
                }
            }catch(ClassNotFoundException ex){
                ex.printStackTrace();
            }catch(InstantiationException ex){
                ex.printStackTrace();
            }catch(IllegalAccessException ex){
                ex.printStackTrace();
            }
        }
        return res;
    }

    public synchronized void initAllChannels() throws AgentException, EIException{
         // Structure type is 2 by default and 3 on 348 firmware. It becomes 4 whenever the new IP
         // structure is supported, which takes precedence over both.
         int sn = 0,i,structtype = 2;
         if(support348FW)
             structtype = 3;
         if(supportNewIPStruc()){
             structtype = 4;
         }
         PAGE00 page00 = getPage00();
         int totalchannelcount = page00.getIntValue("totalchannelcount");
         int hostchannelcount = page00.getIntValue("hostchannelcount");
         int drivechannelcount = page00.getIntValue("drivechannelcount");
         ArrayList channels = new ArrayList();
         // Shared response buffer for the non-batch reads; every call overwrites it.
         byte[] data = new byte[292];
         Channel channel;
         boolean hasnetwork = false;
         if(isSupportBatchEICmd()){
             byte[][] cmds = new byte[hostchannelcount][];
             for(i=0;i<cmds.length;i++)
                 cmds[i] = cmd.getChannelData(i,2,0,structtype);
             byte[][] res = executeBatchEICmd(cmds);
             for(i=0;i<hostchannelcount;i++){
                 try{
                     // Entries whose status check fails are skipped, so unreadable channels just
                     // shorten the list.
                     chkStatus(res[i]);
                 }catch(EIException ex){
                     continue;
                 }
                 // Channel responses are parsed from offset 8, unlike the 12 used for pages.
                 channel = new Channel(Tool.shiftByte(res[i], 8),
                                                  this);
                 // The mask test (mode & 0x201) == 1 keeps network channels with bit 0 set and bit
                 // 0x200 clear. For example, mode 0x201 is dropped.
                 if(channel.getChannelType()==Channel.Network &&
                     (channel.getChannelMode()&(0x200|0x1))==1){
                     channels.add(channel);
                     // Only this host pass sets hasnetwork, which later gates the partner-address
                     // merge for all channels.
                     hasnetwork = true;
                 }
             }
         }else{
             for(i=0;i<hostchannelcount;i++){
                 try{
                    getChannelData(i,2,0,structtype,data);
                 }catch(EIException ex){
                    continue;
                 }
                 channel = new Channel(Tool.shiftByte(data, 8),
                                                  this);
                 if(channel.getChannelType()==Channel.Network &&
                     (channel.getChannelMode()&(0x200|0x1))==1){
                     channels.add(channel);
                     hasnetwork = true;
                 }
             }
         }
         if(isSupportBatchEICmd()){
             byte[][] cmds = new byte[drivechannelcount][];
             for(i=0;i<cmds.length;i++)
                 cmds[i] = cmd.getChannelData(i,1,0,structtype);
             byte[][] res = executeBatchEICmd(cmds);
             for(i=0;i<drivechannelcount;i++){
                 try{
                     chkStatus(res[i]);
                 }catch(EIException ex){
                     continue;
                 }
                 channel = new Channel(Tool.shiftByte(res[i], 8),
                                                  this);
                 if(channel.isDrive())
                     channels.add(channel);
             }
         }else{
            for(i=0;i<drivechannelcount;i++){
                try{
                    getChannelData(i,1,0,structtype,data);
                }catch(EIException ex){
                    continue;
                }
                channel = new Channel(Tool.shiftByte(data, 8),
                                                  this);
                if(channel.isDrive())
                    channels.add(channel);
            }
         }
         if(isSupportBatchEICmd()){
             byte[][] cmds = new byte[totalchannelcount][];
             for(i=0;i<cmds.length;i++){
                 cmds[i] = cmd.getChannelData(i,0,sn,structtype);
             }
             byte[][] res = executeBatchEICmd(cmds);
             for(i=0;i<totalchannelcount;i++){
                 try{
                     chkStatus(res[i]);
                 }catch(EIException ex){
                     continue;
                 }
                 channel = new Channel(Tool.shiftByte(res[i], 8),
                                                             this);
                 int virLAN=-1 ,individualLAN=-1;
                 if(supportNewIPStruc()){
                    virLAN = channel.getV6ChannelType()[0];
                    individualLAN = channel.getV6ChannelType()[1];
                 }else{
                    virLAN = channel.getLANType();
                    individualLAN = -1;
                 }
                 // merge the partner controller's addresses into this channel
                 if(hasnetwork&&supportNewIPStruc()&&isRedundantEnabled()&&
                    ((virLAN>0&&
                      virLAN<=3)||
                     (individualLAN>0&&
                      individualLAN<=3))&&
                      channel.getLogicalChannelNumber()!=255){
                     // A failed partner read leaves the channel unmerged but still eligible for
                     // the list below.
                     try{
                         getChannelData(i,0,sn,structtype,data,(byte)2);
                         Channel channel2 = new Channel(Tool.shiftByte(data, 8),
                                                        this);
                         // When the local channel already has a non-zero length and offset, the
                         // partner's bytes are appended after them. For example, offset 100 and
                         // length 16 plus a partner length of 16 copies into bytes 116-131 and
                         // writes 32 at byte 48. Otherwise the partner block goes at its own
                         // offset, and both its length (byte 48) and offset (byte 50) are copied.
                         if(channel.getAL()!=0&&channel.getAO()!=0){
                             Tool.setValue(channel.source, Tool.getByte(channel2.source,channel2.getAO(),channel2.getAL()), channel.getAO()+channel.getAL(), channel2.getAL());
                             Tool.setValue(channel.source, channel.getAL()+channel2.getAL(), 48, 2);
                         }else{
                             Tool.setValue(channel.source, Tool.getByte(channel2.source,channel2.getAO(),channel2.getAL()), channel2.getAO(), channel2.getAL());
                             Tool.setValue(channel.source, channel2.getAL(), 48, 2);
                             Tool.setValue(channel.source, channel2.getAO(), 50, 2);
                         }
                         // Rebuilt from the edited bytes so the getters reflect the merged
                         // addresses.
                         channel = new Channel(channel.source, this);
                     }catch(EIException ex){
                     }
                 }
                 // A channel is kept when it is neither in drive mode nor DrvRCC, or when it is a
                 // network channel that is not in host mode.
                 if((channel.getDriveHostMode()!= Channel.DRIVE &&
                     channel.getChannelType()!= Channel.DrvRCC)||
                    (channel.getDriveHostMode()!= Channel.HOST &&
                     channel.getChannelType()== Channel.Network))
                     channels.add(channel);
             }
         }else{
             for(i=0;i<totalchannelcount;i++){
                 try{
                     getChannelData(i,0,sn,structtype,data);
                 }catch(EIException ex){
                     continue;
                 }
                 channel = new Channel(Tool.shiftByte(data, 8),
                                                                      this);
                 int virLAN=-1 ,individualLAN=-1;
                 if(supportNewIPStruc()){
                    virLAN = channel.getV6ChannelType()[0];
                    individualLAN = channel.getV6ChannelType()[1];
                 }else{
                    virLAN = channel.getLANType();
                    individualLAN = -1;
                 }
                 // merge the partner controller's addresses into this channel
                 if(hasnetwork&&supportNewIPStruc()&&isRedundantEnabled()&&
                    ((virLAN>0&&
                      virLAN<=3)||
                     (individualLAN>0&&
                      individualLAN<=3))&&
                      channel.getLogicalChannelNumber()!=255){
                     try{
                         getChannelData(i,0,sn,structtype,data,(byte)2);
                         Channel channel2 = new Channel(Tool.shiftByte(data, 8),
                                                        this);
                         // Same merge as in the batch branch.
                         if(channel.getAL()!=0&&channel.getAO()!=0){
                             Tool.setValue(channel.source, Tool.getByte(channel2.source,channel2.getAO(),channel2.getAL()), channel.getAO()+channel.getAL(), channel2.getAL());
                             Tool.setValue(channel.source, channel.getAL()+channel2.getAL(), 48, 2);
                         }else{
                             Tool.setValue(channel.source, Tool.getByte(channel2.source,channel2.getAO(),channel2.getAL()), channel2.getAO(), channel2.getAL());
                             Tool.setValue(channel.source, channel2.getAL(), 48, 2);
                             Tool.setValue(channel.source, channel2.getAO(), 50, 2);
                         }
                         channel = new Channel(channel.source, this);
                     }catch(EIException ex){
                     }
                 }
                 if((channel.getDriveHostMode()!= Channel.DRIVE &&
                     channel.getChannelType()!= Channel.DrvRCC)||
                    (channel.getDriveHostMode()!= Channel.HOST &&
                     channel.getChannelType()== Channel.Network))
                     channels.add(channel);
             }
         }
         // The list is stored under key 10 first, and initChannelIdentifier then runs on each
         // entry of the stored list.
         dataManager.addData(10, channels);
         ArrayList channels2 = (ArrayList)dataManager.getEIObjects(10);
         for(i=0;i<channels2.size();i++){
             ((Channel)channels2.get(i)).initChannelIdentifier();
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
				ArrayList list = new ArrayList();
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
		driveCount = 0;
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

    /**
     * Initial the member disks of the controller's deleted logical drive
     */
    public synchronized void initDeletedLdMember(int ldNumber) {
        if (!supportLGHostOnlining()) {
            return;
        }

        List eiList = dataManager.getEIObjects(16);

        // If no deleted logical drive has this number, the list is left untouched.
        LogicalDrive ld = getDeletedLDObject(ldNumber);

        if (ld != null) {
            // remove all the disk elements refer to this id
            for (Iterator i = eiList.iterator(); i.hasNext();) {
                Disk disk = (Disk) i.next();
                for (Iterator j = disk.deleteLDs.values().iterator(); j.hasNext();) {
                    LogicalDrive element = (LogicalDrive) j.next();
                    if (element.getId() == ldNumber) {
                        // The disk is dropped once and the inner scan stops, because the outer
                        // iterator may remove each element only once.
                        i.remove();
                        break;
                    }
                }
            }

            try {
                int[][] smallestSPT = getSCSIDriveDeviceList(0xff, 0, ld.getId());
                // add new element to the id
                for (int i = 0; i < smallestSPT.length; i++) {
                    Disk PDisk = getDiskObject(smallestSPT[i][0], smallestSPT[i][1]);

                    PDisk.deleteLDs.put(new Integer(ld.getId()), ld);

                    // The live Disk object is re-added here, not a copy. If the member query
                    // fails, the earlier removals still stand.
                    eiList.add(PDisk);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * get the ld's member disks
     * 
     * @return ld member map, keyed by slot number
     */
    public synchronized HashMap getLdMember(int ldNumber) {
        HashMap ldMemberSlot = new HashMap();
        try {
            // The map holds slot number to column 3 of each member entry. Members with no Disk
            // object are skipped, and a failed query returns whatever was collected so far.
            int[][] smallestSPT = getSCSIDriveDeviceList(0xff, 0, ldNumber);
            for (int i = 0; i < smallestSPT.length; i++) {
                Disk PDisk = getDiskObject(smallestSPT[i][0], smallestSPT[i][1]);
                if (PDisk != null) {
                    ldMemberSlot.put(new Integer(PDisk.getSlotNumber()), new Integer(
                            smallestSPT[i][3]));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return ldMemberSlot;
    }

    /**
     * the deleted ld's member disks
     */
    public synchronized void initDeletedLdMember() {
        if (!supportLGHostOnlining()) {
            return;
        }
        List eiList = dataManager.getEIObjects(16);
        // The deleted-disk list is emptied in place and then rebuilt with addData. If a logical
        // drive's member query fails, that drive is skipped and the others are still added.
        eiList.clear();

        ArrayList allLDs = dataManager.getEIObjects(15);
        List diskList = new ArrayList();

        // initialize the disk[x].deleteLDs
        if (allLDs != null) {
            for (Iterator i = allLDs.iterator(); i.hasNext();) {
                LogicalDrive ld = (LogicalDrive) i.next();
                try {
                    int[][] smallestSPT = getSCSIDriveDeviceList(0xff, 0, ld.getId());
                    // add new element to the id
                    for (int n = 0; n < smallestSPT.length; n++) {
                        Disk PDisk = getDiskObject(smallestSPT[n][0], smallestSPT[n][1]);
                        // The live disk records the logical drive, while the list gets the cloned
                        // copy.
                        PDisk.deleteLDs.put(new Integer(ld.getId()), ld);

                        byte[] diskSource = (byte[]) PDisk.source.clone();
                        // Column 3 of the member list is written into byte 16 of a cloned source.
                        // This gives one Disk copy per logical drive membership and leaves the
                        // live disk's source unchanged.
                        Tool.setValue(diskSource, smallestSPT[n][3], 16, 1);
                        diskList.add(new Disk(diskSource, this));
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // initialize the all deleted disks
        dataManager.addData(16, diskList);
    }

    /**
     * initial the specified network protocol
     * 
     * @param protocalID: protocol identifier
     * @return the protocol configuration data
     */
    public synchronized byte[] initNetworkProtocal(int protocalID) throws AgentException,
            EIException {
        byte[] buffer = new byte[256];
        byte[] identifier = new byte[4];
        // Byte 0 of the identifier is the protocol ID, and bytes 1 to 3 are set to 0. The 12-byte
        // reply header is dropped.
        identifier[0] = (byte) protocalID;
        Tool.setValue(identifier, 0, 1, 3);
        getControllerConfiguration(2, 4, identifier, buffer);
        return Tool.shiftByte(buffer, 12);
    }

    /**
     * get specify SCSI disk object by given channel,id,lun and create a new disk object combined with the existing devices
     * 
     * @param channel int
     * @param id int
     * @param lun int
     * @return Disk
     * @throws EIException
     * @throws AgentException
     */
    public synchronized Disk getAndSetNewDisk(int channel, int id, int lun) throws AgentException,EIException {
        byte[] buffer = null;
        // Firmware with 3.81 support returns 8 more bytes per disk. The first 8 bytes of the reply
        // are a header.
        if (support381FW == false) {
            buffer = new byte[132];
        } else {
            buffer = new byte[140];
        }
        this.getSCSIDriveDevice(channel, id, lun, buffer);
        Disk newDisk = new Disk(Tool.shiftByte(buffer, 8), this);

        dataManager.getEIObjects(11).add(newDisk);

        return newDisk;
    }

    /**
     * get specify logical drive object by given id and create a new object combined with the existing devices
     * 
     * @param id int
     * @return LogicalDrive
     * @throws EIException
     * @throws AgentException
     */
    public synchronized LogicalDrive getAndSetNewLogicalDrive(int id) throws AgentException,EIException {
        byte[] buffer = new byte[256];
        LogicalDrive newLogicalDrive = null;

        // 3.47 firmware selects both the read call and the LogicalDrive subclass.
        if (support347FW == true) {
            getLogicalDrive347(id, buffer);
            newLogicalDrive = new LogicalDrive347(Tool.shiftByte(buffer, 8), this);
        } else {
            getLogicalDrive342(id, buffer);
            newLogicalDrive = new LogicalDrive342(Tool.shiftByte(buffer, 8), this);
        }

        dataManager.getEIObjects(12).add(newLogicalDrive);

        return newLogicalDrive;
    }

    /**
     * get specify logical volume object by given id and create a new object combined with the existing
     * 
     * @param id int
     * @return LogicalVolume
     * @throws EIException
     * @throws AgentException
     */
    public synchronized LogicalVolume getAndSetNewLogicalVolume(int id) throws AgentException,EIException {
        LogicalVolume newLogicalVolume = null;
        byte[] buffer = null;

        // firmware without 3.49 support
        if (support349FW == false) {
            buffer = new byte[256];
            getLogicalVolume(id, buffer);
            newLogicalVolume = new LogicalVolume347(Tool.shiftByte(buffer, 8), this);
        }
        // firmware with 3.49 support
        else {
            // With 3.49 firmware a volume is read through the 3.47 logical drive call, so the type
            // bit must be checked.
            buffer = new byte[256];
            getLogicalDrive347(id, buffer);
            newLogicalVolume = new LogicalVolume349(Tool.shiftByte(buffer, 8), this);
            // the returned entry must be a logical volume, not a logical drive
            if ((Tool.getInt(newLogicalVolume.source, 3, 1) & 0x80) != 0x80) {
                throw new EIException(98,
                        "Get Logical Volume 349, the return entry is LD !");
            }
        }

        // add object to collection
        dataManager.getEIObjects(13).add(newLogicalVolume);

        return newLogicalVolume;
    }

    /**
     * Refresh all SAFTE devices.
     */
    public synchronized void refreshAllSAFTEDevices() {
        // Each map value is a list of SAFTE devices. Every device gets a fresh 512-byte buffer.
        for (Iterator i = SAFTEDevices.values().iterator(); i.hasNext();) {
            List<SAFTEDevice> devices = (List<SAFTEDevice>) i.next();
            for (SAFTEDevice device : devices) {
                byte[] buffer = new byte[512];
                try {
                    getDeviceConfiguration(device.descriptor, buffer);

                    // rawData must be set before parseFields reads it.
                    device.rawData = buffer;
                    device.parseFields();

                    getDeviceStatus(device);
                }
                catch (Exception e) {
                    Tool.printDebugMsg("refreshAllSAFTEDevices exception:" + e);
                }
            }
        }
    }

    /**
     * refresh the EIObject data, so the changeable information is synchronous
     * 
     * @param obj the object will be updated
     * @return the object was passed
     */
    public synchronized EIObject refreshEIObjectData(EIObject obj) throws AgentException,
            EIException {
        EIObject result = null;
        // Several indexes share one updater: 11 and 32 refresh a disk, 12 and 15 a logical drive,
        // 13 and 28 a logical volume. Any unlisted index returns null, not the passed object.
        switch (obj.dataIndex) {
            case 1:
                result = updatePageData(obj, 0, 0);
                break;
            case 2:
                result = updatePageData(obj, 1, 8);
                break;
            case 3:
                result = updatePageData(obj, 2, 1);
                break;
            case 4:
                result = updatePageData(obj, 3, 1);
                break;
            case 5:
                result = updatePageData(obj, 4, 1);
                break;
            case 6:
                result = updatePageData(obj, 5, 1);
                break;
            case 7:
                result = updatePageData(obj, 5, 2);
                break;
            case 8:
                result = updatePageData(obj, 6, 1);
                break;
            case 9:
                result = updatePageData(obj, 6, 2);
                break;
            case 10:
                result = updateChannelData((Channel) obj);
                break;
            case 11:
            case 32:
                result = updateDiskData((Disk) obj);
                break;
            case 12:
                result = updateLogicalDriveData((LogicalDrive) obj);
                break;
            case 13:
                result = updateLogicalVolumeData((LogicalVolume) obj);
                break;
            case 14:
                result = updatePeripheralDeviceData((PeripheralDevice) obj);
                break;
            case 15:
                result = updateLogicalDriveData((LogicalDrive) obj);
                break;
            case 17:
                result = updatePageData(obj, 2, 4);
                // the protocols are read by the list the page names, so they are read again too
                ((PAGE24) result).makeIdentifierList();
                break;
            case 19:
                result = updatePageData(obj, 6, 9);
                break;
            case 28:
                result = updateLogicalVolumeData((LogicalVolume) obj);
                break;
            case 300:
                result = updateSAS((SAS) obj);
                break;
            case 301:
                result = updateSASMediaExtent((SASMediaExtent) obj);
                break;
            case 302:
                result = updateBAS((BAS) obj);
                break;
            case 303:
                result = updateBAT((BAT) obj);
                break;
            case 306:
                result = updateSMS((SMS) obj);
                break;
            case 307:
                result = updateSMP((SMP) obj);
                break;
            case 410:
                result = updateIscsiIQN((IscsiIQN) obj);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * refresh the EIObject data, so the changeable information is synchronous
     * 
     * @param obj the object will be updated
     * @return the object was passed
     * @throws EIException
     * @throws AgentException
     */
    private synchronized EIObject updatePageData(EIObject obj, int pageCode, int subPage)
            throws AgentException, EIException {
        // Replies carry a 12-byte header ahead of the page data, and shiftByte drops it.
        byte[] buffer = new byte[getPageSize(pageCode, subPage) + 12];

        // Page21 include two controllers information, need get two times
        if (pageCode == 2 && subPage == 1) {
            // Page 2/1 carries one controller per call. identifier[0] selects controller 0, then
            // 1. The first reply becomes source and the second becomes source2.
            for (int idx = 0; idx < 2; idx++) {
                
            	byte[] identifier = new byte[4];
                identifier[0] = (byte) idx;
            	
                getControllerConfiguration(pageCode, subPage, identifier, buffer);

                if (idx == 0) {
                    ((PAGE21) obj).source = Tool.shiftByte(buffer, 12);

                } else {
                    ((PAGE21) obj).setSource2(Tool.shiftByte(buffer, 12));
                }
            }
        } else {
            getControllerConfiguration(pageCode, subPage, buffer);

            obj.source = Tool.shiftByte(buffer, 12);
        }

        return obj;
    }

    /**
     * refresh the EIObject Disk data, so the changeable information is synchronous
     * 
     * @param disk the object will be updated
     * @return the object was passed
     * @throws EIException
     * @throws AgentException
     */
    private synchronized Disk updateDiskData(Disk disk) throws AgentException, EIException {
        byte[] buffer = null;
        if (support381FW == false) {
            buffer = new byte[152];
        } else {
            buffer = new byte[160];
        }
        getSCSIDriveDevice(disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun(),
                buffer);
        disk.source = Tool.shiftByte(buffer, 8);

        if (supportLGHostOnlining()) {
            // first clear the deleteLDs
            disk.deleteLDs.clear();

            ArrayList allLDs = dataManager.getEIObjects(15);
            // remove the disk from all deleted disks
            List delDiskList = dataManager.getEIObjects(16);
            // The disk leaves the deleted-disk list before the rebuild, so it returns only if some
            // logical drive still lists its slot.
            if (delDiskList.contains(disk)) {
                delDiskList.remove(disk);
            }

            // rebuild the disk's deleteLDs
            for (Iterator i = allLDs.iterator(); i.hasNext();) {
                LogicalDrive ld = (LogicalDrive) i.next();
                try {
                    int[][] smallestSPT = getSCSIDriveDeviceList(0xff, 0, ld.getId());
                    for (int n = 0; n < smallestSPT.length; n++) {
                        Disk PDisk = getDiskObject(smallestSPT[n][0], smallestSPT[n][1]);
                        // Membership is matched by slot number, not object identity. The disk is
                        // added back to the deleted-disk list once for every matching member
                        // entry.
                        if (PDisk.getSlotNumber() == disk.getSlotNumber()) {
                            disk.deleteLDs.put(new Integer(ld.getId()), ld);
                            delDiskList.add(disk);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return disk;
    }

    /**
     * refresh the EIObject Channel data, so the changeable information is synchronous
     * 
     * @param channel the object will be updated
     * @return the object was passed
     * @throws EIException
     * @throws AgentException
     */
    private synchronized Channel updateChannelData(Channel channel) throws AgentException,
            EIException {

        int id = 0;
        byte[] buffer = new byte[252];
        // Structure version is 2 by default and 3 with 3.48 firmware. The new IP structure forces
        // 4 and overrides 3.
        int structVersion = 2;
        if (support348FW == true) {
            structVersion = 3;
        }
        if (supportNewIPStruc()) {
            structVersion = 4;
        }

        // Only the low 6 bits of the channel type select the network path. Host network channels
        // are read by logical number with selector 0x02. Drive channels use the logical number
        // with 0x01, and all others use the physical number with 0x00.
        if ((channel.getChannelType() & 0x3f) == Channel.Network) {
            if (channel.isHost()) {
                getChannelData(channel.getLogicalChannelNumber(), 0x02, id, structVersion, buffer);
            } else {
                getChannelData(channel.getPhysicalChannelNumber(), 0x00, id, structVersion, buffer);
                // get the AL and AO from the channel, base upon these values to retrieve the
                // IP data.

                Channel hostChannel = new Channel(Tool.shiftByte(buffer, 8), this);

                // Get LAN IP type from the channel
                /*
                 * Support IPv6
                 */
                int IPType = -1;
                int IPType_v6 = -1;
                if (supportNewIPStruc()) {
                    IPType = hostChannel.getV6ChannelType()[0];
                    IPType_v6 = hostChannel.getV6ChannelType()[1];
                } else {
                    IPType = hostChannel.getLANType();
                }

                // Merging is done only when the fetched entry is not itself a network host.
                if (!hostChannel.isNetHost()) {	
                	// Partner IP data is merged only for iSCSI with the new IP structure,
                	// redundancy enabled, and an IPv4 or IPv6 type of 1 to 3. In any other case
                	// the buffer keeps this controller's data alone.
                	if (isISCSI() && supportNewIPStruc() && isRedundantEnabled() && ((IPType > 0 && IPType <= 3) || (IPType_v6 > 0 && IPType_v6 <= 3))) {
	                    try {
	                        byte[] partnerBuffer = new byte[252];
	                        getChannelData(channel.getPhysicalChannelNumber(), 0x00, id, structVersion, partnerBuffer, (byte) 0x02);
	                        Channel partnerChannel = new Channel(Tool.shiftByte(partnerBuffer, 8), this);
	                        // Get IP Data from partner Controller
	                        // If the channel already has IP data, append the partner's after it
	                        if (hostChannel.getAL() != 0 && hostChannel.getAO() != 0) {
	                            // The buffer still holds its 8-byte reply header, so every offset
	                            // adds 8. The partner's address bytes go right after this
	                            // channel's own. For example, AO=60 and AL=16 put the partner
	                            // bytes at buffer offset 84. The 2-byte total length is written at
	                            // 48+8.
	                            Tool.setValue(buffer, Tool.getByte(partnerChannel.source,
	                                    partnerChannel.getAO(), partnerChannel.getAL()),
	                                    hostChannel.getAO() + hostChannel.getAL() + 8,
	                                    partnerChannel.getAL());
	                            // total IP Address Length
	                            int staticIPAL = hostChannel.getAL() + partnerChannel.getAL();
	                            Tool.setValue(buffer, staticIPAL, 48 + 8, 2);
	                        } else {
	                            // This channel has no IP data of its own, so the partner bytes go
	                            // at the partner's offset. The partner's AL and AO are written
	                            // into the length field (56) and offset field (58).
	                            Tool.setValue(buffer, Tool.getByte(partnerChannel.source,
	                                    partnerChannel.getAO(), partnerChannel.getAL()), partnerChannel.getAO() + 8,
	                                    partnerChannel.getAL());
	                            Tool.setValue(buffer, partnerChannel.getAL(), 48 + 8, 2);
	                            Tool.setValue(buffer, partnerChannel.getAO(), 50 + 8, 2);
	                        }
	                    }
	                    catch (EIException e) {
	                        e.printStackTrace();
	                    }
	                }
                }
            }
        } else if (channel.isDrive() || channel.isDriveRCC()) {
            getChannelData(channel.getLogicalChannelNumber(), 0x01, id, structVersion, buffer);
        } else {
            getChannelData(channel.getPhysicalChannelNumber(), 0x00, id, structVersion, buffer);
        }
        // The channel's source holds any partner bytes merged in above. Identifiers are rebuilt
        // from it next, so this assignment must come first.
        channel.source = Tool.shiftByte(buffer, 8);

        channel.initChannelIdentifier();

        return channel;
    }

    /**
     * refresh the EIObject LogicalDrive data, so the changeable information is synchronous
     * 
     * @param ld the object will be updated
     * @return the object was passed
     * @throws EIException
     * @throws AgentException
     */
    public synchronized LogicalDrive updateLogicalDriveData(LogicalDrive ld) throws AgentException,
            EIException {
        byte[] buffer = new byte[256];
        if (support347FW) {
            getLogicalDrive347(ld.getId(), buffer);
        } else {
            getLogicalDrive342(ld.getId(), buffer);
        }

        ld.source = Tool.shiftByte(buffer, 8);

        // Partition data is reloaded after source, because it is read by id from the fresh entry.
        updatePartitionData(ld, ld.getId());

        return ld;
    }

    /**
     * refresh the EIObject LogicalVolume data, so the changeable information is synchronous
     * 
     * @param lv the object will be updated
     * @return the object was passed
     * @throws EIException
     * @throws AgentException
     */
    private synchronized LogicalVolume updateLogicalVolumeData(LogicalVolume lv)
            throws AgentException, EIException {
        byte[] buffer = null;

        // firmware without 3.49 support
        if (support349FW == false) {
            buffer = new byte[256];
            getLogicalVolume(lv.getId(), buffer);
        }
        // firmware with 3.49 support
        else {
            buffer = new byte[256];
            getLogicalDrive347(lv.getId(), buffer);
        }

        lv.source = Tool.shiftByte(buffer, 8);

        updatePartitionData(lv, lv.getId());

        return lv;
    }

    /**
     * refresh the EIObject peripheral Device data, so the changeable information is synchronous
     * 
     * @param peripheral the object will be updated
     * @return the object was passed
     * @throws EIException
     * @throws AgentException
     */
    private synchronized PeripheralDevice updatePeripheralDeviceData(PeripheralDevice peripheral)
            throws AgentException, EIException {
        // The reply is an 8-byte header followed by 20 bytes of peripheral status.
        byte[] buffer = new byte[28];
        getPeripheralStatusStructure(buffer);

        peripheral.source = Tool.shiftByte(buffer, 8);

        return peripheral;
    }

    /**
     * refresh the ISCSI IQN data, so the changeable information is synchronous
     * 
     * @param iqn the object will be updated
     * @return the object was passed
     * @throws EIException
     * @throws AgentException
     */
    private synchronized IscsiIQN updateIscsiIQN(IscsiIQN iqn)
            throws AgentException, EIException {
        byte[] buffer = new byte[512];
        getISCSIHostAttribute(iqn.getId(), 1, buffer);

        // IQN replies carry a 28-byte header.
        iqn.source = Tool.shiftByte(buffer, 28);

        return iqn;
    }

    /**
     * initial the controller's peripheral device
     */
    public synchronized void initPeripheralDevice() throws AgentException, EIException {
        byte[] buffer = new byte[28];
        getPeripheralStatusStructure(buffer);

        PeripheralDevice pd = new PeripheralDevice(Tool.shiftByte(buffer, 8), this);

        dataManager.addData(14, pd);
    }

    /**
     * initial the WWNs.
     */
    public synchronized void initWWNs() throws AgentException, EIException {
        Vector WWNs = getHostLun_1(0xff, 0x00, 0xff);

        ArrayList storeToDM = new ArrayList();
        for (Iterator i = WWNs.iterator(); i.hasNext();) {
            // Every element must be a wwnObject, or the cast throws before anything is stored.
            wwnObject wwn = (wwnObject) i.next();
            storeToDM.add(wwn);
        }
        dataManager.addData(DataManager.WWN, storeToDM);
    }

    /**
     * set params(drive,size) on lun objs.
     */
    private synchronized void setParamOnLunObjs(int channel, int[] hostIdList, int maxLun,
            boolean host, ArrayList lunList, ArrayList filterList) throws AgentException,
            EIException {
        for (int i = 0; i < hostIdList.length; i++) {
            for (int j = 0; j < maxLun; j++) {
                Vector hostluns = getHostLun_1(channel, hostIdList[i], j);

                for (int k = 0; k < hostluns.size(); k++) {
                    if (hostluns.elementAt(k) instanceof lunObject) {
                        lunObject lObj = (lunObject) hostluns.elementAt(k);
                        LogicalDrive ld = getLogicalDriveObject(lObj.getLogicalVolumeId());

                        if (ld != null) {
                            // Column 1 of partitionData is the partition capacity. The logical
                            // drive is tried first, and the volume only when no drive has that id.
                            lObj.setParams(host, true, ld.partitionData[lObj.getPartitionNo()][1]);
                        } else {
                            LogicalVolume lv = getLogicalVolumeObject(lObj.getLogicalVolumeId());
                            lObj.setParams(host, false, lv.partitionData[lObj.getPartitionNo()][1]);
                        }

                        lunList.add(lObj);
                    } else if (hostluns.elementAt(k) instanceof filterObject) {
                        int lLvId = -1, partNo = -1, tag = -1;
                        filterObject fObj = (filterObject) hostluns.elementAt(k);
                        lLvId = fObj.getLogicalVolumeId();
                        partNo = fObj.getPartitionNo();

                        // resolve the logical drive/volume through the snapshot's BAT and BAS
                        if ((lLvId == 0 || lLvId == -1)
                                && !(fObj.getSnapshotLVolId() == 0 || fObj.getSnapshotLVolId() == -1)) {
                            long batID = fObj.getSnapshotLVolId();
                            // The label lets the first matching BAS end both loops.
                            batLoop:
                            for (Iterator p = dataManager.getEIObjects(23).iterator(); p
                                    .hasNext();) {
                                BAT bat = (BAT) p.next();
                                if (bat.getBATUid() != batID) {
                                    continue;
                                }
                                for (Iterator q = dataManager.getEIObjects(22).iterator(); q
                                        .hasNext();) {
                                    BAS bas = (BAS) q.next();
                                    if (bas.getBASUid() == bat.getBASUid()) {
                                        lLvId = bas.getLdLvId();
                                        tag = bas.getPartitionTag();
                                        break batLoop;
                                    }
                                }
                            }

                            // The filter is recorded even when no BAT or BAS match is found.
                            if (!filterList.contains(fObj)) {
                                filterList.add(fObj);
                            }
                        }

                        // get the capacity from the LD or LV
                        if (!(lLvId == -1 || lLvId == 0)) {
                            long cap = -1;
                            LogicalDrive ld = getLogicalDriveObject(lLvId);
                            if (ld != null) {
                                if (partNo == -1) {
                                    // A filter without a partition number finds it from the BAS
                                    // partition tag.
                                    partNo = ld.partTag2partIdx(tag);
                                }
                                // partition index out of range: no capacity
                                if (partNo < ld.partitionData.length)
                                    cap = ld.partitionData[partNo][1];
                                else
                                    cap = 0;
                                fObj.setParams(host, true, cap);
                            } else {
                                LogicalVolume lv = getLogicalVolumeObject(lLvId);
                                if (lv == null) {
                                    // An id that matches neither a drive nor a volume gets no
                                    // capacity and is not recorded here.
                                    continue;
                                }
                                if (partNo == -1) {
                                    partNo = lv.partTag2partIdx(tag);
                                }
                                // partition index out of range: no capacity
                                if (partNo < lv.partitionData.length)
                                    cap = lv.partitionData[partNo][1];
                                else
                                    cap = 0;
                                
                                fObj.setParams(host, false, cap);
                            }

                            // The contains check keeps a filter from being listed twice, since
                            // both ID lists and every LUN feed the same list.
                            if (!filterList.contains(fObj)) {
                                filterList.add(fObj);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * initial all channels' host lun map.
     */
    @SuppressWarnings("unchecked")
    public synchronized void initAllHostLuns() throws AgentException, EIException {
        int[] targetIDs = null;

        ArrayList lunObjList = new ArrayList();
        ArrayList filterObjList = new ArrayList();
        try {
        	// Any failure of this call is ignored, and the LUN map is still built.
        	getHLunValueList();
        }
        // a failure here is ignored
        catch (Exception e) {
        }

        try {
            // Initial data from each channel that
            // support host mode
            int hostChCounts = getPage00().getHostChannelCount();
            int channelIndex = 0;

            List channels = dataManager.getEIObjects(10);
            for (Iterator i = channels.iterator(); i.hasNext();) {
                // At most the reported number of host channels are read.
                if (channelIndex >= hostChCounts) {
                    break;
                }
                Channel ch = (Channel) i.next();

                // Get host channel from 0~n
                if (ch.getLogicalChannelNumber() != channelIndex) {
                    continue;
                }

                // Check this channel support host or not
                // If not support host, skip to continue
                if ((ch.getChannelMode() & 0x01) != 1) {
                    continue;
                }

                // Get each channel's information
                if (targetIDs != null) {
                    boolean find = false;
                    for (int n = 0; n < targetIDs.length; n++) {
                        if (ch.getPhysicalChannelNumber() == targetIDs[n]) {
                            find = true;
                            break;
                        }
                    }
                    if(!find)
                        continue;
                }

                int maxLun = ch.getMaxSupportLun();
                int[] luid = ch.getHostIdList(true);
                int[] idList = ch.getHostIdList(false);

                // getHostIdList(true) is passed with host=true and getHostIdList(false) with
                // host=false. Both lists share the same LUN and filter lists.
                setParamOnLunObjs(channelIndex, luid, maxLun, true, lunObjList, filterObjList);
                setParamOnLunObjs(channelIndex, idList, maxLun, false, lunObjList, filterObjList);
                
                channelIndex++;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Whatever was gathered before an exception is still stored.
        dataManager.addData(DataManager.HOST_LUN_MAP, lunObjList);
        dataManager.addData(DataManager.LUN_FILTER, filterObjList);
    }

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public boolean isRefresh() {
		return isRefresh;
	}

    // Initializes the objects of all components within the array/enclosure.
    public void initAllData() throws AgentException, EIException {
        // Controller pages are loaded first, and the firmware flags are read later by the drive
        // and volume loaders.
        initControllerPagesData();

        initLDOpProperty(false);

        initAllChannels();

        initPeripheralDevice();

        initAllSAFTEDevices();

        initAllDisks();

        initAllLogicalDrives();

        if (supportLGHostOnlining()) {
            initAllDeletedLDs();
        }
        initAllLogicalVolumes();

        // register() runs only after drives and volumes have been loaded.
        register();
        try {
            initObjInterfaceIdentifierCode();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            initAllSASAndBASAndBAT();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isVolCopySupported_EI())
            initAllSMSAndSMP();

        try {
            preLoadPageDataValueList();
            preLoadHostSideValueList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            initAllHostLuns();
            initWWNs();
            getAllISCSIHostAttribute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            initAllMediaExtentId(); // Init Media Extent ID

            initRemoteMediaExtents();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These keys only label the debug output.
        Tool.printDebugMsg("Device: " + uid + ",SASs: " + dataManager.getEIObjects(20));
        Tool.printDebugMsg("Device: " + uid + ",BASs: " + dataManager.getEIObjects(22));
        Tool.printDebugMsg("Device: " + uid + ",BATs: " + dataManager.getEIObjects(23));
        Tool.printDebugMsg("Device: " + uid + ",SMS: " + dataManager.getEIObjects(31));
        Tool.printDebugMsg("Device: " + uid + ",SMP: " + dataManager.getEIObjects(32));


    }

    /**
     * Returns at once when host onlining is unsupported, so callers may call it without checking.
     */
    public synchronized void initAllDeletedLDs() throws AgentException, EIException {
        if (!supportLGHostOnlining()) {
            return;
        }
        ArrayList deletedLdList = new ArrayList();
        // Deleted drives are listed with argument -1, while active drives use 0.
        long[] deletedLDIDList = getLogicalDriveList(-1);
        byte[] tempInAdpBuf = new byte[256];
        byte[][] cmds;
        int i;
        if (isSupportBatchEICmd()) {
            cmds = new byte[deletedLDIDList.length][];
            for (i = 0; i < cmds.length; i++) {
                cmds[i] = this.cmd.getLogicalDrive347(deletedLDIDList[i]);
            }
            byte[][] responses = executeBatchEICmd(cmds);
            for (i = 0; i < responses.length; i++) {
                try {
                    chkStatus(responses[i]);
                } catch (EIException e) {
                    continue;
                }

                // Deleted entries are always parsed as LogicalDrive347, whatever the firmware
                // flags say.
                LogicalDrive347 deleteLd = new LogicalDrive347(Tool.shiftByte(responses[i], 8), this);
                deletedLdList.add(deleteLd);
            }
        } else {
            for (i = 0; i < deletedLDIDList.length; ++i) {
                try {
                    getLogicalDrive347(deletedLDIDList[i], tempInAdpBuf);
                } catch (EIException e) {
                    continue;
                }

                LogicalDrive347 deleteLd = new LogicalDrive347(Tool.shiftByte(tempInAdpBuf, 8), this);
                deletedLdList.add(deleteLd);
            }
        }

        // initDeletedLdMember runs after the list is stored under key 15.
        this.dataManager.addData(15, deletedLdList);
        initDeletedLdMember();

    }

    public synchronized void initAllLogicalDrives() throws AgentException, EIException {
        ArrayList lberyList = new ArrayList();
        long[] lbreyIDList = getLogicalDriveList(0);
        byte[] tempInAdpBuf = new byte[256];
        LogicalDrive lbery;
        byte[][] cmds = new byte[lbreyIDList.length][];
        int i;
        if (isSupportBatchEICmd()) {
            if (support347FW) {
                int cmdIndex = 0;
                for (i = 0; i < cmds.length; i++) {
                    // ID 0 is never queried in batch mode, so commands are packed toward the front
                    // of the array.
                    if (lbreyIDList[i] != 0) {
                        cmds[cmdIndex] = this.cmd.getLogicalDrive347(lbreyIDList[i]);
                        cmdIndex++;
                    }
                }
            } else {
                int cmdIndex = 0;
                for (i = 0; i < cmds.length; i++) {
                    if (lbreyIDList[i] != 0) {
                        cmds[cmdIndex] = this.cmd.getLogicalDrive342(lbreyIDList[i]);
                        cmdIndex++;
                    }
                }
            }
            // An entry whose status check fails is dropped without notice. A failed partition
            // update is logged, but the drive is still added to the list.
            byte[][] responses = executeBatchEICmd(cmds);
            for (i = 0; i < responses.length; i++) {
                try {
                    chkStatus(responses[i]);
                } catch (EIException e) {
                    continue;
                }

                if (support347FW) {
                    lbery = new LogicalDrive347(Tool.shiftByte(responses[i], 8), this);
                } else {
                    lbery = new LogicalDrive342(Tool.shiftByte(responses[i], 8), this);
                }

                try {
                    updatePartitionData(lbery, ((LogicalDrive) lbery).getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    Tool.printDebugMsg(e);
                }

                lberyList.add(lbery);
            }

        } else {
            for (i = 0; i < lbreyIDList.length; ++i) {
                try {
                    if (support347FW)
                        getLogicalDrive347(lbreyIDList[i], tempInAdpBuf);
                    else {
                        getLogicalDrive342(lbreyIDList[i], tempInAdpBuf);
                    }
                } catch (EIException e) {
                    continue;
                }


                if (support347FW) {
                    lbery = new LogicalDrive347(Tool.shiftByte(tempInAdpBuf, 8), this);
                } else {
                    lbery = new LogicalDrive342(Tool.shiftByte(tempInAdpBuf, 8), this);
                }


                try {
                    updatePartitionData(lbery, ((LogicalDrive) lbery).getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    Tool.printDebugMsg(e);
                }

                lberyList.add(lbery);
            }


        }

        // The active list must be stored before deleted drives are loaded.
        this.dataManager.addData(12, lberyList);
        initAllDeletedLDs();

    }

    public synchronized void initAllLogicalVolumes() throws AgentException, EIException {
        ArrayList lbervyList = new ArrayList();
        long[] lbervyIDList = getLogicalVolumeList();

        byte[][] cmds = new byte[lbervyIDList.length][];
        int i;
        if (isSupportBatchEICmd()) {
            if (!support349FW) {
                for (i = 0; i < cmds.length; i++) {
                    cmds[i] = this.cmd.getLogicalVolume(lbervyIDList[i]);
                }
            } else {
                for (i = 0; i < cmds.length; i++) {
                    cmds[i] = this.cmd.getLogicalDrive347(lbervyIDList[i]);
                }
            }
            byte[][] responses = executeBatchEICmd(cmds);
            for (i = 0; i < responses.length; i++) {
                try {
                    chkStatus(responses[i]);
                } catch (EIException e) {
                    continue;
                }

                EIObject lbery;
                if (!support349FW) {
                    lbery = new LogicalVolume347(Tool.shiftByte(responses[i], 8), this);
                } else {
                    lbery = new LogicalVolume349(Tool.shiftByte(responses[i], 8), this);
                    // On 349 firmware the volume is fetched with the logical drive command, so bit
                    // 0x80 of byte 3 of the parsed entry must be set. If it is not, the whole load
                    // stops with code 98, unlike a bad status, which only skips that entry.
                    if ((Tool.getInt(lbery.source, 3, 1) & 0x80) != 128) {
                        throw new EIException(98, "Get Logical Volume 349, the return entry is LD !");
                    }
                }

                try {
                    updatePartitionData(lbery, ((LogicalVolume) lbery).getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    Tool.printDebugMsg(e);
                }

                lbervyList.add(lbery);
            }
        } else {
            for (i = 0; i < lbervyIDList.length; ++i) {
                byte[] tempInAdpBuf;
                try {
                    if (!support349FW) {
                        // The buffer is sized per firmware: 108 bytes for the volume command, 132
                        // for the 349 drive command. The entry starts after an 8-byte header.
                        tempInAdpBuf = new byte[108];
                        getLogicalVolume(lbervyIDList[i], tempInAdpBuf);
                    } else {
                        tempInAdpBuf = new byte[132];
                        getLogicalDrive347(lbervyIDList[i], tempInAdpBuf);
                    }

                } catch (EIException e) {
                    continue;
                }

                EIObject lbery;
                if (!support349FW) {
                    lbery = new LogicalVolume347(Tool.shiftByte(tempInAdpBuf, 8), this);
                } else {
                    lbery = new LogicalVolume349(Tool.shiftByte(tempInAdpBuf, 8), this);
                    if ((Tool.getInt(lbery.source, 3, 1) & 0x80) != 128) {
                        throw new EIException(98, "Get Logical Volume 349, the return entry is LD !");
                    }
                }

                try {
                    updatePartitionData(lbery, ((LogicalVolume) lbery).getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    Tool.printDebugMsg(e);
                }

                lbervyList.add(lbery);

            }


        }

        this.dataManager.addData(13, lbervyList);

    }

    public synchronized byte[] getDiskReserveSpaceValueList(int channelID, int targetID, int lunID) throws AgentException, EIException {
        byte[] adpBuf = new byte[512];
        byte[] innerCmd = {0x12, 0x00, 0x00, 0x00};

        byte[] cmdBuf = cmd.setDisk(channelID, targetID, lunID, innerCmd);
        this.agent.ndPassThrough(cmdBuf, adpBuf, this.deviceID);
        chkStatus(adpBuf);

        // The full 512-byte buffer is returned, header included, so callers index past it.
        return adpBuf;
    }

    public synchronized void setStatistics(boolean b) throws AgentException, EIException {
        // 66 is 0x42. Passing true also sets 0x80, giving 194 (0xC2).
        int flags = 66;
        if (b) {
            flags |= 0x80;
        }
        setResetStatistics(0, flags);
    }

    public synchronized void setStatistics(boolean b, byte timeOut) throws AgentException, EIException {
        int flags = 66;
        if (b) {
            flags |= 0x80;
        }

        setResetStatistics(0, flags, timeOut);
    }

    public synchronized HostDriveStatisticsPage_RWCount getHostDriveStatisticPages_RWCount(boolean readOrWrite) throws AgentException, EIException {
        byte[] adpBuf = new byte[276];
        int pageCode = 2;
        byte[] type1 = new byte[8];
        byte[] pageValues = {-1, -1, -1, -1, 0, 0, 0, 0};
        // True reads page 2 with the first four mask bytes set to 0xFF. False reads page 3 with
        // the last four set. The initial values above are always replaced.
        if (readOrWrite) {
            pageCode = 2;
            pageValues = new byte[]{-1, -1, -1, -1, 0, 0, 0, 0};
            type1 = new byte[]{-32, 1, 0, 0, 0, 0, 0, 0};
        } else {
            pageCode = 3;
            pageValues = new byte[]{0, 0, 0, 0, -1, -1, -1, -1};
            type1 = new byte[]{-16, 0, 0, 0, 0, 0, 0, 0};
        }
        getStatistics(pageCode, 8, 1, pageValues, type1, adpBuf);

        // Counter data starts after a 20-byte header.
        HostDriveStatisticsPage_RWCount ret = new HostDriveStatisticsPage_RWCount(Tool.shiftByte(adpBuf, 20), readOrWrite);
        return ret;
    }

    public synchronized HostDriveStatisticsPage_RWCount getHostDriveStatisticPages_RWCount(boolean readOrWrite, boolean isNotReset) throws AgentException, EIException {
        byte[] adpBuf = new byte[276];
        int pageCode = 2;
        byte[] type1 = new byte[8];
        byte[] pageValues = {-1, -1, -1, -1, 0, 0, 0, 0};
        if (readOrWrite) {
            pageCode = 2;
            pageValues = new byte[]{-1, -1, -1, -1, 0, 0, 0, 0};
            type1 = new byte[]{-32, 1, 0, 0, 0, 0, 0, 0};
        } else {
            pageCode = 3;
            pageValues = new byte[]{0, 0, 0, 0, -1, -1, -1, -1};
            type1 = new byte[]{-16, 0, 0, 0, 0, 0, 0, 0};
        }

        // The last byte sent is 0 when isNotReset is true and 2 otherwise.
        if (isNotReset) {
            getStatistics(pageCode, 8, 1, pageValues, type1, adpBuf, (byte) 0);
        } else {
            getStatistics(pageCode, 8, 1, pageValues, type1, adpBuf, (byte) 2);
        }

        HostDriveStatisticsPage_RWCount ret = new HostDriveStatisticsPage_RWCount(Tool.shiftByte(adpBuf, 20), readOrWrite);
        return ret;
    }

    public synchronized int getDirtyCacheBlock() throws AgentException, EIException {
        byte[] adpBuf = new byte[32];
        getControllerConfiguration(3, 1, adpBuf);
        // Configuration page 3 is parsed from offset 12.
        PAGE31 tempPage31 = new PAGE31(Tool.shiftByte(adpBuf, 12), this);
        return tempPage31.getDirtyCacheBlock();
    }

    public synchronized long[] getLogicalVolumeList() throws AgentException, EIException {
        byte[] adpBuf = new byte[1024];
        byte[] inCmdBuf = this.cmd.getLogicalVolumeList();
        this.agent.ndPassThrough(inCmdBuf, adpBuf, this.deviceID);
        chkStatus(adpBuf);

        // The count comes from a single byte, so at most 255 IDs are read.
        int lvieNum = Tool.getInt(adpBuf, 8, 1);

        long[] lvieyList = new long[lvieNum];
        for (int i = 0; i < lvieNum; ++i) {
            // Each ID is 4 bytes starting at offset 12, so entry i sits at 12 + 4i. For example,
            // the third ID is at 20.
            long lvie = Tool.getLong(adpBuf, 12 + i * 4, 4);
            lvieyList[i] = lvie;
        }

        return lvieyList;
    }

    public synchronized void getLogicalVolume(long logicalVolumeID, byte[] outAdpBuf) throws AgentException, EIException {
        // ID 0 is rejected with code 98 before any command is sent.
        if (logicalVolumeID == 0L)
            throw new EIException(98);
        byte[] inCmdBuf = this.cmd.getLogicalVolume(logicalVolumeID);
        this.agent.ndPassThrough(inCmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);
    }

    public synchronized void setLogicalDriveName(Object lbery, String name) throws AgentException, EIException {
        boolean isLD = false;
        int nameLen = -1;
        if ((lbery instanceof LogicalDrive)) {
            nameLen = ((LogicalDrive) lbery).getIntValue("LogicalDriveNameMaximumLength");
            isLD = true;
        } else {
            nameLen = ((LogicalVolume) lbery).getIntValue("LogicalDriveNameMaximumLength");
        }

        // The length check counts characters, and a name exactly at the maximum is accepted. A
        // null name fails here with a NullPointerException.
        if (name.length() > nameLen) {
            throw new AgentException(51, "Size of LogicalDrive Name has exceeds " + nameLen + " characters.");
        }

        // The layout is three 4-byte header fields followed by the name bytes from offset 12. A
        // 5-character name gives a 17-byte buffer.
        byte[] inAdpBuf = new byte[12 + name.length()];
        byte[] outAdpBuf = new byte[8];
        Tool.setValue(inAdpBuf, 8, 0, 4);
        Tool.setValue(inAdpBuf, 0, 4, 4);
        Tool.setValue(inAdpBuf, name.length(), 8, 4);
        Tool.setValue(inAdpBuf, name.getBytes(), 12, name.length());

        // The second argument is 2 on 348 firmware and 1 otherwise. Every setLogicalDrive call in
        // this class follows the same rule.
        byte[] inCmdBuf = this.cmd.setLogicalDrive(0, this.support348FW ? 2 : 1, isLD ? ((LogicalDrive) lbery).getLogicalDriveID() : ((LogicalVolume) lbery).getId(), inAdpBuf);

        this.agent.ndPassThrough(inCmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);
    }

    public synchronized void setLogicalDriveWritePolicy(Object lbery, int arg) throws AgentException, EIException {
        boolean isLD = false;
        if ((lbery instanceof LogicalDrive)) {
            isLD = true;
        }

        byte[] inAdpBuf = new byte[12];
        byte[] outAdpBuf = new byte[8];


        if (!this.support348FW) {
            Tool.setValue(inAdpBuf, 4, 0, 4);
            Tool.setValue(inAdpBuf, 32800, 4, 4);
            // Before 348 firmware the argument is shifted into bit 5 upward, so arg 1 becomes 32
            // and arg 2 becomes 64. On 348 firmware it is sent as given.
            Tool.setValue(inAdpBuf, arg << 5, 8, 4);
        } else {
            Tool.setValue(inAdpBuf, 11, 0, 4);
            Tool.setValue(inAdpBuf, 0x3, 4, 4);
            Tool.setValue(inAdpBuf, arg, 8, 4);
        }

        byte[] inCmdBuf = this.cmd.setLogicalDrive(0, this.support348FW ? 2 : 1, isLD ? ((LogicalDrive) lbery).getLogicalDriveID() : ((LogicalVolume) lbery).getId(), inAdpBuf);

        this.agent.ndPassThrough(inCmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);
    }

    public synchronized int undeleteLogicalDrive(LogicalDrive ld) throws AgentException, EIException {
        byte[] inAdpBuf = new byte[12];
        byte[] outAdpBuf = new byte[8];
        Tool.setValue(inAdpBuf, 17, 0, 4);
        Tool.setValue(inAdpBuf, 4, 4, 4);
        Tool.setValue(inAdpBuf, 0, 8, 4);

        byte[] inCmdBuf = this.cmd.setLogicalDrive(0, this.support348FW ? 2 : 1, ld.getId(), inAdpBuf);

        this.agent.ndPassThrough(inCmdBuf, outAdpBuf, this.deviceID);
        // The drive is removed from the cached deleted list (key 15) whatever status comes back.
        // Only the 2-byte status at offset 4 tells the caller the outcome.
        this.dataManager.getEIObjects(15).remove(ld);

        return Tool.getInt(outAdpBuf, 4, 2);
    }

    public synchronized int setLogicalDriveOffline(int ldID) throws AgentException, EIException {
        byte[] inAdpBuf = new byte[12];
        byte[] outAdpBuf = new byte[8];

        Tool.setValue(inAdpBuf, 17, 0, 4);
        Tool.setValue(inAdpBuf, 2, 4, 4);
        Tool.setValue(inAdpBuf, 2, 8, 4);

        byte[] inCmdBuf = this.cmd.setLogicalDrive(0, this.support348FW ? 2 : 1, ldID, inAdpBuf);

        // No status check is made here. The caller gets the 2-byte status word from offset 4 and
        // must judge it.
        this.agent.ndPassThrough(inCmdBuf, outAdpBuf, this.deviceID);

        return Tool.getInt(outAdpBuf, 4, 2);
    }

    public synchronized int setLogicalDriveOnline(int ldID) throws AgentException, EIException {
        byte[] inAdpBuf = new byte[12];
        byte[] outAdpBuf = new byte[8];
        Tool.setValue(inAdpBuf, 17, 0, 4);
        Tool.setValue(inAdpBuf, 3, 4, 4);
        Tool.setValue(inAdpBuf, 0, 8, 4);
        byte[] inCmdBuf = this.cmd.setLogicalDrive(0, this.support348FW ? 2 : 1, ldID, inAdpBuf);
        this.agent.ndPassThrough(inCmdBuf, outAdpBuf, this.deviceID);

        return Tool.getInt(outAdpBuf, 4, 2);
    }

    public synchronized int clearLogicalDriveState(int ldID) throws AgentException, EIException {
        byte[] inAdpBuf = new byte[12];
        byte[] outAdpBuf = new byte[8];

        Tool.setValue(inAdpBuf, 17, 0, 4);
        Tool.setValue(inAdpBuf, 3, 4, 4);
        Tool.setValue(inAdpBuf, 3, 8, 4);

        byte[] inCmdBuf = this.cmd.setLogicalDrive(0, this.support348FW ? 2 : 1, ldID, inAdpBuf);
        this.agent.ndPassThrough(inCmdBuf, outAdpBuf, this.deviceID);

        return Tool.getInt(outAdpBuf, 4, 2);
    }

    public synchronized void deleteLogicalDrive(LogicalDrive ld) throws AgentException, EIException {
        byte[] outAdpBuf = new byte[8];
        byte[] inCmdBuf = this.cmd.deleteLogicalDrive(ld.getLogicalDriveID());
        this.agent.ndPassThrough(inCmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);

        // Removal is by matching getId, not by object identity, and stops at the first match.
        Iterator it2 = this.dataManager.getEIObjects(12).iterator();
        while (it2.hasNext()) {
            LogicalDrive lei = (LogicalDrive) it2.next();
            if (lei.getId() == ld.getId()) {
                it2.remove();
                break;
            }
        }
    }

    public synchronized void abortLogicalDrive(LogicalDrive ld) throws AgentException, EIException {
        byte[] outAdpBuf = new byte[8];
        byte[] cmdBuf = this.cmd.abortLogicalDrive(ld.getLogicalDriveID());
        this.agent.ndPassThrough(cmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);

        // This removal relies on the list's equals. deleteLogicalDrive matches by ID instead.
        this.dataManager.getEIObjects(12).remove(ld);
    }

    public synchronized void shutdownLogicalDrive(int ldID) throws AgentException, EIException {
        byte[] inAdpBuf = new byte[12];
        byte[] outAdpBuf = new byte[8];
        Tool.setValue(inAdpBuf, 5, 0, 4);
        Tool.setValue(inAdpBuf, 128, 4, 4);
        Tool.setValue(inAdpBuf, 128, 8, 4);

        byte[] cmdBuf = this.cmd.shutdownLogicalDrive(ldID, inAdpBuf);
        this.agent.ndPassThrough(cmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);
    }

    public synchronized void setDiskMediaScanAbort(int LDID) throws AgentException, EIException {
        byte[] outAdpBuf = new byte[8];
        byte[] cmdBuf = this.cmd.deleteLogicalDrive(LDID);
        this.agent.ndPassThrough(cmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);
    }

    public synchronized void setLogicalDriveAssignController(Object lbery, int ctrlID) throws AgentException, EIException {
        boolean isLD = false;
        if ((lbery instanceof LogicalDrive)) {
            isLD = true;
        }

        byte[] inAdpBuf = new byte[12];
        byte[] outAdpBuf = new byte[8];

        if (!this.support348FW) {
            Tool.setValue(inAdpBuf, 4, 0, 4);
            Tool.setValue(inAdpBuf, 128, 4, 4);
            // ctrlID 1 becomes 128, the same value written at offset 4, and ctrlID 0 becomes 0.
            Tool.setValue(inAdpBuf, ctrlID << 7, 8, 4);
        } else {
            Tool.setValue(inAdpBuf, 11, 0, 4);
            Tool.setValue(inAdpBuf, 12, 4, 4);
            // On 348 firmware, controller 0 sends 8 and any other ID sends 12.
            Tool.setValue(inAdpBuf, ctrlID == 0 ? 8 : 12, 8, 4);
        }

        byte[] inCmdBuf = this.cmd.setLogicalDrive(0, this.support348FW ? 2 : 1, isLD ? ((LogicalDrive) lbery).getLogicalDriveID() : ((LogicalVolume) lbery).getId(), inAdpBuf);

        this.agent.ndPassThrough(inCmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);
    }

    public synchronized void setLogicalDriveExpand(LogicalDrive ld, long newExpandSize, boolean isLDSizeFormat) throws AgentException, EIException {
        byte[] outAdpBuf = new byte[8];
        int XROffsetInBuf = -1;
        long RAIDOffset = 0xFFFF_FFFF_FFFF_FFFFL;
        int ldID = ld.getId();
        // The size is shifted left 11 bits, which multiplies it by 2048. For example, 10 becomes
        // 20480.
        byte[] cmdBuf = this.cmd.expandLogicalDrive(true, ldID, newExpandSize << 11, isLDSizeFormat);

        this.agent.ndPassThrough(cmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);
    }

    public synchronized void setLogicalDriveExpandAbort(Object lbervy) throws AgentException, EIException {
        boolean isLD = false;
        if ((lbervy instanceof LogicalDrive)) {
            isLD = true;
        }

        byte[] outAdpBuf = new byte[8];
        byte[] cmdBuf = this.cmd.LogicalDriveExpandAbort(isLD ? ((LogicalDrive) lbervy).getLogicalDriveID() : ((LogicalVolume) lbervy).getId());

        this.agent.ndPassThrough(cmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);
    }

    public synchronized int getLogicalDriveExpandCompletedStatus(LogicalDrive lbery) throws AgentException, EIException {
        byte[] adpBuf = new byte[32];
        byte[] cmdBuf = this.cmd.completedLogicalDrive(lbery.getLogicalDriveID());

        this.agent.ndPassThrough(cmdBuf, adpBuf, this.deviceID);
        // A status word of 1 at offset 4 returns -1 before the status check runs, so callers must
        // test for -1 first.
        if (Tool.getInt(adpBuf, 4, 2) == 1) {
            return -1;
        } else {
            chkStatus(adpBuf);
            int NV = 8;
            // When bit 0 of byte 7 is set, eight extra bytes come before the two 4-byte counters,
            // so they start at 16 instead of 8.
            if ((Tool.getInt(adpBuf, 7, 1) & 0x1) > 0) {
                NV += 8;
            }

            int sum = Tool.getInt(adpBuf, NV, 4);

            NV += 4;
            int left = Tool.getInt(adpBuf, NV, 4);

            // The result is floor(100 * left / sum). For example, sum 200 and left 50 gives 25.
            int result = (int) Math.floor(100.0F * ((float) left / sum));

            return result;
        }
    }

    public synchronized void setLogicalDriveAddDisks(LogicalDrive lbery, ArrayList disksList) throws AgentException, EIException {
        byte[] outAdpBuf = new byte[8];
        byte[] cmdBuf = this.cmd.LogicalDriveAddDisks(lbery.getLogicalDriveID(), disksList);

        this.agent.ndPassThrough(cmdBuf, outAdpBuf, this.deviceID);
        // The raw response is dumped before the status check so it is visible even when the check
        // throws.
        Tool.printHexBytes(outAdpBuf, "setLogicalDriveAddDisks o");
        chkStatus(outAdpBuf);
    }

    public synchronized void setLogicalVolumeMigrate(LogicalVolume lbervy, int currentStripeSize, int currentRAIDLevel, ArrayList disksList) throws AgentException, EIException {
        byte[] outAdpBuf = new byte[8];
        byte[] cmdBuf = this.cmd.LogicalVolumeMigrate(lbervy.getId(), lbervy.getStripeIndex(), lbervy.getLvRaidLev(), currentStripeSize, currentRAIDLevel, lbervy.getSize(), disksList);

        this.agent.ndPassThrough(cmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);
    }

    public synchronized void setLogicalDriveMigrateConti(LogicalDrive lbervy) throws AgentException, EIException {
        byte[] outAdpBuf = new byte[8];
        byte[] cmdBuf = this.cmd.LogicalDriveRebuildMigrateConti(lbervy.getLogicalDriveID());

        this.agent.ndPassThrough(cmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);
    }

    public synchronized void setLogicalDriveMigrate(LogicalDrive ld, int oldLd, int newLd, int operation, int speed, long domainID, ArrayList disks)
            throws AgentException, EIException {
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveMigrate(ld.getLogicalDriveID(), oldLd, newLd, operation, speed, domainID, disks), win, deviceID);
        chkStatus(win);
    }

    /**
     * Returns the completion percentage, or -1 when the 2-byte field at offset 4 equals 1. That
     * check runs before chkStatus, so this reply is not treated as a failure.
     */
    public synchronized int getLogicalDriveAddDisksCompletedStatus(LogicalDrive ld)
            throws AgentException, EIException {
        byte[] win = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()), win, deviceID);
        if (Tool.getInt(win, 4, 2) == 1) {
            return -1;
        }
        chkStatus(win);
        // Counters start at byte 8. Bits 0x1 and 0x2 of byte 7 each put an extra 8-byte block
        // before them, so with both bits set the total is at 24 and the second counter at 28.
        int offset = 8;
        if ((Tool.getInt(win, 7, 1) & 0x1) > 0) {
            offset += 8;
        }
        if ((Tool.getInt(win, 7, 1) & 0x2) > 0) {
            offset += 8;
        }
        int total = Tool.getInt(win, offset, 4);
        // A total of 0 is read as 1 so the division cannot fail. For example, total 200 and second
        // counter 50 gives floor(100 * 50 / 200) = 25.
        if (total == 0) {
            total = 1;
        }
		float percent = (float)100 * ((float)Tool.getInt(win, offset + 4, 4) / (float)total);
        return (int) Math.floor(percent);
    }

    public synchronized int getLogicalVolumeAddLDCompletedStatus(LogicalVolume lv)
            throws AgentException, EIException {
        byte[] win = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(lv.getId()), win, deviceID);
        if (Tool.getInt(win, 4, 2) == 1) {
            return -1;
        }
        chkStatus(win);
        int offset = 8;
        if ((Tool.getInt(win, 7, 1) & 0x1) > 0) {
            offset += 8;
        }
        if ((Tool.getInt(win, 7, 1) & 0x2) > 0) {
            offset += 8;
        }
        int total = Tool.getInt(win, offset, 4);
        if (total == 0) {
            total = 1;
        }
        float percent = (float)100 * ((float)Tool.getInt(win, offset + 4, 4) / (float)total);
        return (int) Math.floor(percent);
    }

    /**
     * Same reply layout as the add-disks query, but only flag bit 0x1 moves the counters here.
     */
    public synchronized int getLogicalDriveInitializationCompletedStatus(LogicalDrive ld)
            throws AgentException, EIException {
        byte[] win = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()), win, deviceID);
        if (Tool.getInt(win, 4, 2) == 1) {
            return -1;
        }
        chkStatus(win);
        int offset = 8;
        if ((Tool.getInt(win, 7, 1) & 0x1) > 0) {
            offset += 8;
        }
        int total = Tool.getInt(win, offset, 4);
        if (total == 0) {
            total = 1;
        }
        return (int) Math.floor(100 * ((float)Tool.getInt(win, offset + 4, 4) / (float)total));
    }

    public synchronized int getLogicalVolumeInitializationCompletedStatus(LogicalVolume lv)
            throws AgentException, EIException {
        byte[] win = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(lv.getId()), win, deviceID);
        if (Tool.getInt(win, 4, 2) == 1) {
            return -1;
        }
        chkStatus(win);
        int offset = 8;
        if ((Tool.getInt(win, 7, 1) & 0x1) > 0) {
            offset += 8;
        }
        int total = Tool.getInt(win, offset, 4);
        if (total == 0) {
            total = 1;
        }
        return (int) Math.floor(100 * ((float)Tool.getInt(win, offset + 4, 4) / (float)total));
    }

    public synchronized void setLogicalDriveRegenerateParity(LogicalDrive ld, int checkMedia)
            throws AgentException, EIException {
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRegenerateParity(true, ld.getLogicalDriveID(), checkMedia), win, deviceID);
        chkStatus(win);
    }

    public synchronized void setLogicalVolumeRegenerateParity(LogicalVolume lv, int checkMedia)
            throws AgentException, EIException {
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRegenerateParity(false, lv.getId(), checkMedia), win, deviceID);
        chkStatus(win);
    }

    public synchronized void setLogicalDriveRegenerateParityAbort(LogicalDrive ld)
            throws AgentException, EIException {
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRegenerateParityAbort(ld.getLogicalDriveID()), win, deviceID);
        chkStatus(win);
    }

    public synchronized void setLogicalVolumeRegenerateParityAbort(LogicalVolume lv)
            throws AgentException, EIException {
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRegenerateParityAbort(lv.getId()), win, deviceID);
        chkStatus(win);
    }

    /**
     * obj must be a LogicalDrive or a LogicalVolume. Any other type throws ClassCastException, and
     * null fails when getId is called on it.
     */
    public synchronized void setLogicalDriveRebuild(Object obj) throws AgentException, EIException {
        boolean isLD = false;
        if (obj instanceof LogicalDrive) {
            isLD = true;
        }
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRebuild((isLD ? ((LogicalDrive) obj).getLogicalDriveID() : ((LogicalVolume) obj).getId())), win, deviceID);
        chkStatus(win);
    }

    public synchronized void setLogicalDriveRebuildAbort(Object obj)
            throws AgentException, EIException {
        boolean isLD = false;
        if (obj instanceof LogicalDrive) {
            isLD = true;
        }
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRegenerateParityAbort((isLD ? ((LogicalDrive) obj).getLogicalDriveID() : ((LogicalVolume) obj).getId())), win, deviceID);
        chkStatus(win);
    }

    public synchronized void setRebuildAddConti(Object obj) throws AgentException, EIException {
        boolean isLD = false;
        if (obj instanceof LogicalDrive) {
            isLD = true;
        }
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRebuildAddConti((isLD ? ((LogicalDrive) obj).getLogicalDriveID() : ((LogicalVolume) obj).getId())), win, deviceID);
        chkStatus(win);
    }

    public synchronized void setRebuildMigrationConti(LogicalDrive ld)
            throws AgentException, EIException {
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRebuildAddConti(ld.getLogicalDriveID()), win, deviceID);
        chkStatus(win);
    }

    /**
     * Counters are read at the fixed offsets 8 and 12, and the flag bits in byte 7 are not
     * consulted.
     */
    public synchronized int getLogicalDriveRegenerateParityCompletedStatus(LogicalDrive ld)
            throws AgentException, EIException {
        byte[] win = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()), win, deviceID);
        if (Tool.getInt(win, 4, 2) == 1) {
            return -1;
        }
        chkStatus(win);
        int total = Tool.getInt(win, 8, 4);
        if (total == 0) {
            total = 1;
        }
        return (int) Math.floor(100 * ((float)Tool.getInt(win, 12, 4) / (float)total));
    }

    public synchronized int getLogicalVolumeRegenerateParityCompletedStatus(LogicalVolume lv)
            throws AgentException, EIException {
        byte[] win = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(lv.getId()), win, deviceID);
        if (Tool.getInt(win, 4, 2) == 1) {
            return -1;
        }
        chkStatus(win);
        int total = Tool.getInt(win, 8, 4);
        if (total == 0) {
            total = 1;
        }
        return (int) Math.floor(100 * ((float)Tool.getInt(win, 12, 4) / (float)total));
    }

    public synchronized int getLogicalDriveRebuildingCompletedStatus(LogicalDrive ld)
            throws AgentException, EIException {
        byte[] win = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()), win, deviceID);
        if (Tool.getInt(win, 4, 2) == 1) {
            return -1;
        }
        chkStatus(win);
        int total = Tool.getInt(win, 8, 4);
        if (total == 0) {
            total = 1;
        }
        return (int) Math.floor(100 * ((float)Tool.getInt(win, 12, 4) / (float)total));
    }

    /**
     * Unlike the other progress queries, a status field of 1 is not turned into -1 here, so
     * chkStatus handles it.
     */
    public synchronized int getLogicalDriveAddSpareCompletedStatus(LogicalDrive ld)
            throws AgentException, EIException {
        byte[] win = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()), win, deviceID);
        chkStatus(win);
        int offset = 8;
        if ((Tool.getInt(win, 7, 1) & 0x1) > 0) {
            offset += 8;
        }
        if ((Tool.getInt(win, 7, 1) & 0x2) > 0) {
            offset += 8;
        }
        int total = Tool.getInt(win, offset, 4);
        if (total == 0) {
            total = 1;
        }
        return (int) Math.floor(100 * ((float)Tool.getInt(win, offset + 4, 4) / (float)total));
    }

    public synchronized void addSpareDisk(int type, int ch, Disk disk)
            throws AgentException, EIException {
        byte[] win = new byte[8];
        // The firmware flag is passed to the command builder together with the caller's ch and the
        // disk's own logical channel.
        agent.ndPassThrough(cmd.AddSpareDisk(support347FW, ch, disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getIntValue("SCSILUN"), type), win, deviceID);
        chkStatus(win);
    }

    public synchronized void setDiskMediaScan(Disk disk, int MaxTimes, int frequency)
            throws AgentException, EIException {
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.DiskMediaScan(MaxTimes, frequency, disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getIntValue("SCSILUN")), win, deviceID);
        chkStatus(win);
    }

    public synchronized void setDiskMediaScanAbort(Disk disk) throws AgentException, EIException {
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.DiskMediaScanAbort(disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getIntValue("SCSILUN")), win, deviceID);
        chkStatus(win);
    }

    /**
     * Returns {warning count, percent}. When the status field at offset 4 equals 1, both entries
     * are -1.
     */
    public synchronized int[] getLogicalMediaScanCompletedStatus(int domainID, int ch, int tid)
            throws AgentException, EIException {
        byte[] win = new byte[32];
        agent.ndPassThrough(cmd.completedDiskMediaScan(domainID, ch, tid), win, deviceID);
        if (Tool.getInt(win, 4, 2) == 1) {
            int[] rvl = new int[2];
            rvl[0] = -1;
            rvl[1] = -1;
            return rvl;
        }
        chkStatus(win);
        int offset = 8;
        // A value of 0x11 in byte 6 means an 8-byte block comes before the counters.
        if (Tool.getInt(win, 6, 1) == 0x11) {
            offset += 8;
        }
        int[] rvl = new int[2];
        int total = Tool.getInt(win, offset, 4);
        if (total == 0) {
            total = 1;
        }
        int undone = Tool.getInt(win, offset + 4, 4);
        int warn = Tool.getInt(win, offset + 8, 4);
        rvl[0] = warn;
        // This is integer arithmetic, so the result is truncated before floor runs. For example,
        // undone 3 and total 7 gives 300 / 7 = 42.
        rvl[1] = (int) Math.floor(100 * undone / total);
        return rvl;
    }

    /**
     * Uses the media-scan completion request, with the counters at fixed offsets 8 and 12 and
     * integer division as above.
     */
    public synchronized int getLogicalDriveCloneCompletedStatus(int domainID, int ch, int tid)
            throws AgentException, EIException {
        byte[] win = new byte[32];
        agent.ndPassThrough(cmd.completedDiskMediaScan(domainID, ch, tid), win, deviceID);
        if (Tool.getInt(win, 4, 2) == 1) {
			return -1;
        }
        chkStatus(win);
        int total = Tool.getInt(win, 8, 4);
        if (total == 0) {
            total = 1;
        }
        int undone = Tool.getInt(win, 12, 4);
        return (int) Math.floor(100 * undone / total);
    }

    public synchronized ArrayList getFreeDiskList() {
        ArrayList disks = new ArrayList();
        // object type 11 holds the disks
        ArrayList list = dataManager.getEIObjects(11);
        for (int i = 0; i < list.size(); i++) {
            Disk disk = (Disk) list.get(i);
            // A disk counts as free only when it belongs to no logical drive (ID 0) and its drive
            // status is 0 or 2.
            if (disk.getLogicalDriveID() == 0
                    && (disk.getDriveStatus() == 0
                    || disk.getDriveStatus() == 2)) {
                disks.add(disk);
            }
        }
        return disks;
    }

    /**
     * This sends one partition-list request per logical drive, so its cost grows with the number
     * of drives.
     */
    public synchronized ArrayList getFreeLogicalDriveList()
            throws AgentException, EIException {
        ArrayList lds = new ArrayList();
        // object type 12 holds the logical drives
        ArrayList list = dataManager.getEIObjects(12);
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            LogicalDrive ld = (LogicalDrive) list.get(i);
            ArrayList data = getPartitionAllList(ld.getLogicalDriveID());
            // A drive is listed as free when element 1 of the second row of its partition list is
            // an empty string.
            if (((String) ((Vector) data.get(1)).elementAt(1)).equals("")) {
                lds.add(index++, ld);
            }
        }
        return lds;
    }

    /**
     * Fetches six lists for sub-types 2 through 7. Both paths drop the 8-byte reply header, and
     * the results keep the sub-type order.
     */
    public ValidValueList[] getLogicalDriveStripeValueList()
            throws AgentException, EIException {
        ValidValueList[] vvls = new ValidValueList[6];
        if (isSupportBatchEICmd()) {
            byte[][] batchCmd = new byte[vvls.length][];
            for (int i = 0; i < batchCmd.length; i++) {
                batchCmd[i] = cmd.getLogicalDriveStripValueList(i + 2);
            }
            byte[][] rvl = executeBatchEICmd(batchCmd);
            for (int i = 0; i < 6; i++) {
                chkStatus(rvl[i]);
                vvls[i] = new ValidValueList(
                        Tool.shiftByte(rvl[i], 8), this);
            }
        } else {
            for (int i = 0; i < 6; i++) {
                byte[] win = new byte[52];
                agent.ndPassThrough(cmd.getLogicalDriveStripValueList(i + 2), win, deviceID);
                chkStatus(win);
                vvls[i] = new ValidValueList(Tool.shiftByte(win, 8), this);
            }
        }
        return vvls;
    }

    public void preLoadHostSideValueList() throws AgentException, EIException
    {
        if(isSupportBatchEICmd())
        {

        }
        // A failing entry is logged and skipped, so it stays out of the cache and a later get
        // sends its own request. Entries already cached are returned without a new request.
        for(int i=0;i<HostSideValidValueListIndex.length;i++)
        {
            int type = HostSideValidValueListIndex[i][0];
            int cmd = HostSideValidValueListIndex[i][1];
            int subCmd = HostSideValidValueListIndex[i][2];
            String key = type + "_" + cmd + "_" + subCmd;
            try {
                HostSideValidValueList vvl = getHostSideValidValueList(type, cmd, subCmd);
                HostSideValidValueListCache.put(key, vvl);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public HostSideValidValueList getHostSideValidValueList(int type, int cmdType, int subCmd)
            throws AgentException, EIException {
        String key = type + "_" + cmdType + "_" + subCmd;
        if(HostSideValidValueListCache.get(key)!=null)
        {
            return (HostSideValidValueList)HostSideValidValueListCache.get(key);
        }
        // The reply is read into 216 bytes, and its 16-byte header is dropped before parsing.
        byte[] win = new byte[216];
        agent.ndPassThrough(cmd.getPageValidValueList(type, cmdType, subCmd), win, deviceID);
        chkStatus(win);
        return new HostSideValidValueList(Tool.shiftByte(win, 16), this);
    }

    public void preLoadPageDataValueList() throws AgentException, EIException
    {
        if(isSupportBatchEICmd())
        {
            // The local int named cmd hides the field, so the command builder must be reached as
            // this.cmd.
            byte[][] batchCmd = new byte[PageDataValidValueListIndex.length][];
            for (int i = 0; i < batchCmd.length; i++) {
                int type = PageDataValidValueListIndex[i][0];
                int cmd = PageDataValidValueListIndex[i][1];
                int subCmd = PageDataValidValueListIndex[i][2];
                batchCmd[i] = this.cmd.getPageValidValueList(type, cmd, subCmd);
            }
            byte[][] rvl = executeBatchEICmd(batchCmd);
            // Reply i belongs to table row i, so the batch must keep the order of
            // PageDataValidValueListIndex. A failing reply is logged and skipped without stopping
            // the rest.
            for(int i=0;i<rvl.length;i++)
            {
                int type = PageDataValidValueListIndex[i][0];
                int cmd = PageDataValidValueListIndex[i][1];
                int subCmd = PageDataValidValueListIndex[i][2];
                String key = type + "_" + cmd + "_" + subCmd;
                try {
                    chkStatus(rvl[i]);
                    ValidValueList vvl = new ValidValueList(Tool.shiftByte(rvl[i], 16), this);
                    PageDataValidValueListCache.put(key, vvl);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        else {
            for (int i = 0; i < PageDataValidValueListIndex.length; i++) {
                int type = PageDataValidValueListIndex[i][0];
                int cmd = PageDataValidValueListIndex[i][1];
                int subCmd = PageDataValidValueListIndex[i][2];
                String key = type + "_" + cmd + "_" + subCmd;
                try {
                    ValidValueList vvl = getPageDataValueList(type, cmd, subCmd);
                    PageDataValidValueListCache.put(key, vvl);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    public ValidValueList getPageDataValueList(int type, int cmdType, int subCmd)
            throws AgentException, EIException {
        String key = type + "_" + cmdType + "_" + subCmd;
        if(PageDataValidValueListCache.get(key)!=null)
        {
            return (ValidValueList)PageDataValidValueListCache.get(key);
        }
        byte[] win = new byte[104];
        agent.ndPassThrough(cmd.getPageValidValueList(type, cmdType, subCmd), win, deviceID);
        chkStatus(win);
        return new ValidValueList(Tool.shiftByte(win, 16), this);
    }

    /**
     * Uses the same request as the page value lists, with a 136-byte reply buffer and a 16-byte
     * header.
     */
    public AvOptimizationDescriptor getAvOptDescriptor(int type, int cmdType,
                                                         int subCmd) throws AgentException, EIException {
        byte[] win = new byte[136];
        agent.ndPassThrough(cmd.getPageValidValueList(type, cmdType, subCmd), win, deviceID);
        chkStatus(win);
        return new AvOptimizationDescriptor(Tool.shiftByte(win, 16), this);
    }

    public ValidValueList getPageDataValueList(int type, int cmdType, byte[] data, int offSet, int length)
            throws AgentException, EIException {
        // Null data counts as length 0. The reply buffer and the header skip both grow by the data
        // length, so 8 bytes of data give a 112-byte buffer and skip 24 bytes.
        int l = 0;
        if (data != null) {
            l = data.length;
        }
        byte[] win = new byte[104 + l];
        agent.ndPassThrough(cmd.getPageValidValueList(type, cmdType, data, offSet, length), win, deviceID);
        chkStatus(win);
        return new ValidValueList(Tool.shiftByte(win, 16 + l), this);
    }

    /**
     * Sends a creation block of 16 header bytes plus 4 bytes per disk, reads back the new drive,
     * and appends it to the cached logical-drive list.
     */
    public synchronized LogicalDrive342 createAndGetLogicalDrive342(int LDtype, int StripeSize, boolean onlne, boolean Redundancy, boolean DCO33QPI, boolean AutoExpand, int StripeType, int ReadCache, long Size, ArrayList disks, int nspares, int priority)
            throws AgentException, EIException {
        byte[] win = new byte[12];
        byte[] data = new byte[16 + 4 * disks.size()];
        Tool.setValue(data, 0, 0, 4);
        Tool.setValue(data, LDtype, 4, 1);
        Tool.setValue(data, (byte) StripeSize, 5, 1);

        // Flag word written as 2 bytes at offset 6. Online is 0x01, Redundancy 0x02, DCO33QPI
        // 0x04, AutoExpand 0x10, StripeType starts at bit 5 and ReadCache at bit 7. StripeType
        // stays out of bit 7 only while it is below 4.
        int bit = 0;
        int ndisks = disks.size();
        if (onlne) {
            bit |= 0x01;
        }
        if (Redundancy) {
            bit |= 0x02;
        }
        if (DCO33QPI) {
            bit |= 0x04;
        }
        if (AutoExpand) {
            bit |= 0x10;
        }
        bit |= StripeType << 5;
        bit |= ReadCache << 7;
        Tool.setValue(data, bit, 6, 2);
        // Size is shifted left by 11 before it is written into 4 bytes, so a Size of 3 is sent as
        // 6144.
        Tool.setValue(data, (Size << 11), 8, 4);
        // The disk and spare counts are single bytes.
        Tool.setValue(data, ndisks, 12, 1);
        Tool.setValue(data, nspares, 13, 1);
        Tool.setValue(data, 0, 14, 1);
        Tool.setValue(data, priority, 15, 1);

        int pos = 16;
        // Each disk entry is channel, SCSI ID, LUN, then a zero byte.
        for (int i = 0; i < disks.size(); i++) {
            Disk disk = (Disk) disks.get(i);
            Tool.setValue(data, disk.getLogicalChannelNumber(), pos + i * 4, 1);
            Tool.setValue(data, disk.getScsiID(), pos + 1 + i * 4, 1);
            Tool.setValue(data, disk.getByteValue("SCSILUN"), pos + 2 + i * 4, 1);
            Tool.setValue(data, 0, pos + 3 + i * 4, 1);
        }

        agent.ndPassThrough(cmd.setNewLogicalDrive(data), win, deviceID);
        chkStatus(win);
        // The new drive's ID is the 4 bytes at offset 8 of the 12-byte reply.
        long id = Tool.getLong(win, 8, 4);
        byte[] ld = new byte[132];
        getLogicalDrive342(id, ld);
        chkStatus(ld);
        LogicalDrive342 ld342 = new LogicalDrive342(Tool.shiftByte(ld, 8), this);
        // The drive is added to the type-12 list, so later callers see it without waiting for a
        // refresh.
        ArrayList lds = dataManager.getEIObjects(12);
        lds.add(ld342);
        return ld342;
    }

 //Data 관리 (PAGE00)

    /**
     * Builds a 60-byte header plus one 4-byte entry per disk, creates the drive, then reads it
     * back by the returned ID. The size field at bytes 16-23 is driveSize times 2048 (shift by
     * 11), e.g. 100 becomes 204800; partition reads in this class undo the same scale with >> 11.
     * Every element of drvList must be a Disk.
     */
    public synchronized LogicalDrive347 createAndGetLogicalDrive347(int rdType, int wtCacheMode, int stripeSize,
                int raidLevel, boolean cacheBypass, boolean volumeSet, boolean metaDrive, boolean hotSpareDrive,
                int memberDeviceType, int initType, long driveSize, ArrayList drvList, int numOfSpans, int initPriority, int sectorSize) throws AgentException, EIException {

        byte[] payload = new byte[60 + (4 * drvList.size())];
        byte[] out = new byte[12];

        // 0      Operation Type
        Tool.setValue(payload, 0 , 0, 1);
        // 1      Operation Mode
        Tool.setValue(payload, 1 , 1, 1);
        // 2-3    Logical Drive ID
        Tool.setValue(payload, 0 , 2, 2);
        // 4-7    Reserved
        Tool.setValue(payload, 0 , 4, 4);
        // 8      Target RAID Level
        Tool.setValue(payload, (byte) raidLevel , 8, 1);
        // 9      Logical Drive Status
        Tool.setValue(payload, 0 , 9, 1);
        // 10-11  Number of Normal & Valid Physical Drive
        int totalNumofDrv = drvList.size();
        // Bytes 10-11 count the disks that are not span entries: 8 disks with 2 spans give 6. A
        // span count larger than the list yields a negative value.
        int numOfNDrv = totalNumofDrv - numOfSpans;
        Tool.setValue(payload, numOfNDrv , 10, 2);
        // 12     Logical Drive Type
        Tool.setValue(payload, rdType , 12, 1);
        // 13     Logical Drive SubType
        Tool.setValue(payload, wtCacheMode , 13, 1);
        // 14-15  Stripe Size ( Except RAID  1 )
        Tool.setValue(payload, stripeSize , 14, 2);
        // 16-23  Number of Single DFB
        Tool.setValue(payload, driveSize << 11, 16, 8);
        // 24-25  Logical Drive Common Flag
        int commonFlag = 0;
        int typeFlag = 0;
        // This stays 0, so the attribute word at bytes 28-31 is memberDeviceType OR'd with 8 when
        // initType is 0 and 12 otherwise; memberDeviceType 1 with initType 1 gives 13. Bits of
        // memberDeviceType that overlap 8 or 4 merge into them.
        int attributeFlag = 0;
        if(hotSpareDrive)
            commonFlag |= 1;
        Tool.setValue(payload, commonFlag , 24, 2);
        // 26-27  Logical Drive Flag
        if(cacheBypass)
            typeFlag |= 1;
        if(volumeSet)
            typeFlag |= 2;
        if(metaDrive)
            typeFlag |= 4;
        // Flag bits are cacheBypass 1, volumeSet 2 and metaDrive 4; all three set gives 7.
        Tool.setValue(payload, typeFlag , 26, 2);
        // 28-31  Logical Drive Attribute Flag (initType 0 -> 0x08, otherwise 0x0C)
        Tool.setValue(payload, attributeFlag | memberDeviceType | (initType == 0 ? 8 : 12) , 28, 4);
        // 32-33  Physical Sector Size Flag
        Tool.setValue(payload, sectorSize , 32, 2);
        // 34-35  Block Size(for only NAS Type)
        Tool.setValue(payload, 0 , 34, 2);
        // 36-37  Number of Span
        Tool.setValue(payload, numOfSpans , 36, 2);
        // 38      Logical Drive Node Number
        Tool.setValue(payload, 0 , 38, 1);
        // 39     Initializaion Priority
        Tool.setValue(payload, initPriority , 39, 1);
        // 40-55  reserved
        Tool.setValue(payload, 0 , 40, 16);
        // 56-57  total number of disks
        Tool.setValue(payload, totalNumofDrv , 56, 2);
        // 58-59  Offset to initial Disk Offset
        Tool.setValue(payload, 60 , 58, 2);
        // Disk entries begin at byte 60, the same value written into bytes 58-59, so the header
        // size and that offset must change together. Each disk takes 4 bytes, so the third disk (i
        // = 2) fills bytes 68-71.
        int diskOffset = 60;
        for (int i = 0; i < drvList.size(); i++ ) {
            Disk drv = (Disk)drvList.get(i);
            // 60+(4*i)     channel
            Tool.setValue(payload, drv.getLogicalChannelNumber() , diskOffset + (i*4), 1);
            // 61+(4*i)     Target ID
            Tool.setValue(payload, drv.getScsiID() , diskOffset + 1 + (i*4), 1);
            // 62+(4*i)     LUN
            Tool.setValue(payload, drv.getByteValue("SCSILUN") , diskOffset + 2 + (i*4), 1);
            // 63           reserved
            Tool.setValue(payload, 0 , diskOffset + 3 +(i*4), 1);
        }
        agent.ndPassThrough(cmd.setNewLogicalDrive347(payload), out, deviceID);
        chkStatus(out);
        // The new drive's ID comes from bytes 8-11 of the 12-byte reply and selects the record
        // fetched next.
        long driveID = Tool.getLong(out, 8, 4);
        byte[] response = new byte[256];
        getLogicalDrive347(driveID, response);

        chkStatus(response);
        // The record handed to LogicalDrive347 starts at offset 8 of the response.
        byte[] ldmr = Tool.shiftByte(response, 8);
        LogicalDrive347 ldm = new LogicalDrive347(ldmr, this);
        // The drive is added to the list under key 12 only after both status checks pass; if
        // either throws, nothing is added.
        dataManager.getEIObjects(12).add(ldm);
        return ldm;
    }

    /**
     * Associate Single Logical Drive
     *
     * @param lvID int
     * @param ioFlag int
     * @param cacheIOFlag int
     * @param des Disk
     * @throws AgentException
     * @throws EIException
     */
    public synchronized void setAssociateSingleDrive(int lvID, int ioFlag, int cacheIOFlag, Disk des) throws AgentException, EIException {
        byte[] payload = new byte[20];
        byte[] out = new byte[12];
        // 0-3  Logical Volume ID
        Tool.setValue(payload, lvID, 0, 4);
        // 4   Reserved
        Tool.setValue(payload, 0 , 4, 1);
        // 5   RAID Level
        Tool.setValue(payload, 0 , 5, 1);
        // 6-7 Supplementary Options Flag
        int options = (ioFlag << 5) | (cacheIOFlag << 7);
        // ioFlag sits at bit 5 and cacheIOFlag at bit 7, so both set to 1 give 0x20 | 0x80 = 0xA0.
        // An ioFlag above 1 reaches bit 6 or higher, e.g. 2 gives 0x40.
        Tool.setValue(payload, options, 6, 2);
        // 8-11 Reserved
        Tool.setValue(payload, 0 , 8, 4);
        // 12-19 Usable Single DFB List
        payload[12] = 0x01; // number of single dfb
        payload[13] = 0x00; // reserved
        payload[14] = 0x00; // usable capacity
        payload[15] = 0x00;
        payload[16] = (byte)des.getLogicalChannelNumber(); //target mlcn
        payload[17] = (byte)des.getScsiID(); //target scsi id
        payload[18] = (byte)des.getScsiLun(); //target lun
        payload[19] = 0x00; //target reserved
        agent.ndPassThrough(cmd.setNewLogicalDrive(payload), out, deviceID);
        chkStatus(out);
    }

    /**
     * Disassociate Single Logical Drive
     *
     * @param ld LogicalDrive
     * @throws AgentException
     * @throws EIException
     */
    public synchronized void setDisassociateSingleDrive(LogicalDrive ld) throws AgentException, EIException {
        // Uses the same command as association, but the DFB count is 0 and the payload ends after
        // the 4-byte list header, 16 bytes instead of 20.
        byte[] payload = new byte[16];
        byte[] out = new byte[12];
        // 0-3  Logical Volume ID
        Tool.setValue(payload, ld.getId(), 0, 4);
        // 4   Reserved
        Tool.setValue(payload, 0 , 4, 1);
        // 5   RAID Level
        Tool.setValue(payload, 0 , 5, 1);
        // 6-7 Supplementary Options Flag
        Tool.setValue(payload, 0, 6, 2);
        // 8-11 Reserved
        Tool.setValue(payload, 0 , 8, 4);
        // 12-15 Usable Single DFB List
        payload[12] = 0x00; // number of single dfb
        payload[13] = 0x00; // reserved
        payload[14] = 0x00; // usable capacity
        payload[15] = 0x00;
        agent.ndPassThrough(cmd.setNewLogicalDrive(payload), out, deviceID);
        chkStatus(out);
    }

    /**
     * Returns one Vector per partition: start and second value divided by 2048, plus a name when
     * the device supports names.
     */
    public synchronized ArrayList getPartitionAllList(long driveID) throws AgentException, EIException {
        ArrayList rs = new ArrayList();

        if(supportPartitionName() == false) {
            // Buffer size follows the device's maximum partition count: 24 header bytes plus 16
            // per partition, e.g. a maximum of 8 gives 152 bytes.
            byte[] response = new byte[24+(16*((PAGE00)dataManager.getEIObject(1)).getIntValue("MaxSupportedPartitionCountPerLogicalVolume"))];
            agent.ndPassThrough(cmd.getPartitionAllData(driveID), response, deviceID);
            chkStatus(response);

            int partCount = Tool.getInt(response, 8,1);
            int offSet2 = Tool.getInt(response, 10,1);

            // In this format entries start at byte 16, 16 bytes each, holding two 8-byte values;
            // partition 2 is read from bytes 48 and 56. Each value is shifted right by 11, so 4096
            // becomes 2.
            offSet2 = 16;
            Vector sb = null;
            for(int i=0; i<partCount; i++) {
                sb = new Vector();
                sb.add(new Long((Tool.getLong(response, offSet2+(i*16), 8)) >> 11)); // Start LBA
                sb.add(new Long((Tool.getLong(response, offSet2+8+(i*16), 8) >> 11)));
                rs.add(sb);
            }
        }
        else {
            byte[] response = new byte[24+(16*((PAGE00)dataManager.getEIObject(1)).getIntValue("MaxSupportedPartitionCountPerLogicalVolume"))];
            agent.ndPassThrough(cmd.getPartitionAllData(0, 2, driveID), response, deviceID);
            chkStatus(response);
            int partCount = Tool.getInt(response, 8,1);
            int offSet2 = Tool.getInt(response, 10,1);
            int offSet3 = Tool.getInt(response, 16,2);
            // Bytes 18-19 hold where the entry table starts; bytes 20-21 and 22-23 are passed on
            // to read the name.
            int offSet4 = Tool.getInt(response, 18,2);
            int offSet5 = Tool.getInt(response, 20,2);
            int offSet6 = Tool.getInt(response, 22,2);

            Vector sb = null;
            for(int i=0; i<partCount; i++) {
                sb = new Vector();
                sb.add(new Long((Tool.getLong(response, offSet4+(i*16), 8)) >> 11)); // Start LBA
                sb.add(new Long((Tool.getLong(response, offSet4+8+(i*16), 8) >> 11)));
                sb.add(new String(Tool.getByte(response, offSet6, offSet5)));
                rs.add(sb);
            }
        }
        return rs;
    }

    /**
     * Polls until the status at bytes 4-5 is not 1. A failed status or a zero count at byte 8
     * prints the IDs and stops polling, and the fields below are still read from that last
     * response.
     */
    public synchronized Vector getPartitionData(long driveID, int partCount) throws AgentException, EIException {
        byte[] response = new byte[16+(16*((PAGE00)dataManager.getEIObject(1)).getIntValue("MaxSupportedPartitionCountPerLogicalVolume"))];
        int status = 0;
        boolean again = true;
        while(again) {
            agent.ndPassThrough(cmd.getPartitionData(0, 2, driveID, partCount), response, deviceID);
           
            int chk = Tool.getInt(response, 8,1);

            try {
                chkStatus(response);
                if(chk == 0)
                   throw new EIException(65, "While getting Partition Data");
            }
            catch(Exception e) {
               Tool.printDebugMsg("lvid="+driveID);
               Tool.printDebugMsg("partid="+partCount);
                e.printStackTrace();
                break;
            }
            status = Tool.getInt(response, 4, 2);
            // status 1: still in progress, poll again after a second
            if(status == 1) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            else
                again = false;
        }

        int offSet2 = Tool.getInt(response, 10,1);
        int offSet3 = Tool.getInt(response, 16,2);
        // Bytes 18-19 give where the partition entry begins; bytes 20-21 and 22-23 are used to
        // read the name. Returns {start, second value, name}.
        int offSet4 = Tool.getInt(response, 18,2);
        int offSet5 = Tool.getInt(response, 20,2);
        int offSet6 = Tool.getInt(response, 22,2);

        Vector sb = null;

        sb = new Vector();
        sb.add(new Long((Tool.getLong(response, offSet4, 8)) >> 11)); // Start LBA
        sb.add(new Long((Tool.getLong(response, offSet4+8, 8) >> 11)));
        sb.add(new String(Tool.getByte(response, offSet6, offSet5)));

        return sb;
    }

    /**
     * Update Partition Information
     * @param obj LogicalDrive or LogicalVolume
     * @param ldmID long
     * @throws AgentException
     * @throws EIException
     */
    public synchronized void updatePartitionData(Object obj, long ldmID) throws AgentException, EIException {


        // Each row is {start, second value, tag, attribute flags}, with the first two already
        // divided by 2048.
        long[][] data = null;
        String[] dataName = null;
        if(obj instanceof LogicalDrive) {
            LogicalDrive ld = (LogicalDrive)obj;
            // Offline-initialising or shut-down drives are not queried: they get one partition
            // from 0 to getSizeToBeSize() with tag 0, flags 0 and an empty name.
            if(ld.isInitOffline()) {
                data = new long[1][4];
                dataName = new String[1];
                long partDataModeFlag = 0;
                
                data[0][0]=0L;
                data[0][1]=ld.getSizeToBeSize();
                data[0][2]=partDataModeFlag;
                data[0][3]=0L;
                dataName[0]="";
                ld.partitionData = data;
                ld.partitionName = dataName;
                return;
            }
            else if(ld.isShutdown()) {
                data = new long[1][4];
                dataName = new String[1];
                long partDataModeFlag = 0;
                data[0][0]=0L;
                data[0][1]=ld.getSizeToBeSize();
                data[0][2]=partDataModeFlag;
                data[0][3]=0L;
                dataName[0]="";
                ld.partitionData = data;
                ld.partitionName = dataName;
                return;
            }
        }
        else if(obj instanceof LogicalVolume) {
            LogicalVolume lv = (LogicalVolume)obj;
            // A shut-down volume gets one placeholder partition with a fixed second value of 1000.
            if(lv.isShutdown()) {
                data = new long[1][4];
                dataName = new String[1];
                data[0][0]=0L;
                data[0][1]=1000L;
                data[0][2]=0L;
                data[0][3]=0L;
                dataName[0]="";
                lv.partitionData = data;
                lv.partitionName = dataName;
                return;
            }
        }

        byte[] response = new byte[24+(16*((PAGE00)dataManager.getEIObject(1)).getIntValue("MaxSupportedPartitionCountPerLogicalVolume"))];



        if(supportPartitionName()) {
            agent.ndPassThrough(cmd.getPartitionAllData(0, 2, ldmID), response, deviceID);
        }
        else {
           agent.ndPassThrough(cmd.getPartitionAllData(ldmID), response, deviceID);
        }
         
        try {
            chkStatus(response);
        } catch(Exception e) {
            // A failed listing status leaves the object with one placeholder partition, the same
            // one used for shut-down objects, and returns.
            if(obj instanceof LogicalDrive) {
                LogicalDrive ld = (LogicalDrive)obj;
                data = new long[1][4];
                dataName = new String[1];
                data[0][0]=0L;
                data[0][1]=ld.getSizeToBeSize();
                data[0][2]=0L;
                data[0][3]=0L;
                dataName[0]="";
                ld.partitionData = data;
                ld.partitionName = dataName;
                return;
            }
            else if(obj instanceof LogicalVolume) {
                LogicalVolume lv = (LogicalVolume)obj;
                data = new long[1][4];
                dataName = new String[1];
                data[0][0]=0L;
                data[0][1]=1000L;
                data[0][2]=0L;
                data[0][3]=0L;
                dataName[0]="";
                lv.partitionData = data;
                lv.partitionName = dataName;
                return;
            }
            else {
                // For any other type the exception is printed and parsing continues on the same
                // response.
                e.printStackTrace();
            }
        }

        int partNum = Tool.getInt(response, 8,1);
        int partDataModeFlags[] = null;
        try {
            partDataModeFlags = getPartitionAttributeFlags(ldmID, partNum);
        } catch (Exception ex) {
             // When attribute flags cannot be read, every partition gets 0 instead of failing the
             // whole update.
             partDataModeFlags=new int[partNum];
             for(int i = 0 ; i < partDataModeFlags.length ; i++)
                  partDataModeFlags[i]=0;
        }


        if(supportPartitionName()) {
            data=new long[partNum][4];
            dataName = new String[partNum];

            int offSet4 = Tool.getInt(response, 18,2);
            // With batch support all per-partition requests go out in one call; outs[i] answers
            // reqs[i], so the tag from byte 14 and the flags at index i belong to the same
            // partition.
            if(isSupportBatchEICmd()) {
                for(int i=0; i<partNum; i++) {
                    //partition info를 읽음
                    data[i][0]=Tool.getLong(response, offSet4+(i*16),8)>>11;
                    data[i][1]=Tool.getLong(response, offSet4+8+(i*16),8)>>11;
                }

                byte[][] reqs = new byte[partNum][];
                for(int i=0; i<reqs.length; i++)
                    reqs[i] = cmd.getDataServicePartitionIdx(ldmID, i);
                byte[][] outs = executeBatchEICmd(reqs);

                for(int i=0; i<outs.length; i++) {
                    try {
                        chkStatus(outs[i]);
                        data[i][2] = Tool.getInt(outs[i], 14,1);
                    }
                    catch(EIException e) {
                        // A partition whose tag query fails gets its own index as tag, e.g.
                        // partition 3 gets 3.
                        data[i][2] = i;
                    }
                    data[i][3] = partDataModeFlags[i];

                    if(obj instanceof LogicalDrive) {
                        LogicalDrive ld = (LogicalDrive)obj;
                        // Names are fetched only for objects that are neither shut down nor
                        // fatally failed; other entries in dataName stay null.
                        if(!ld.isShutdown() && !ld.isFatalFail())
                            dataName[i] = (String)getPartitionData(ldmID, i).get(2);
                    }
                    else if(obj instanceof LogicalVolume) {
                        LogicalVolume lv = (LogicalVolume)obj;
                        if(!lv.isShutdown() && !lv.isFatalFail())
                            dataName[i] = (String)getPartitionData(ldmID, i).get(2);
                    }
                }
            }
            else {
                for(int i=0; i<partNum; i++) {
                    //partition info를 읽음
                    data[i][0]=Tool.getLong(response, offSet4+(i*16),8)>>11;
                    data[i][1]=Tool.getLong(response, offSet4+8+(i*16),8)>>11;
                    // partition tag를 읽음.
                    try {
                        data[i][2] = getPartitionTag(ldmID, i);
                    } catch (EIException ex1) {
                        data[i][2]=i;
                    }
                    data[i][3] = partDataModeFlags[i];

                    if(obj instanceof LogicalDrive) {
                        LogicalDrive ld = (LogicalDrive)obj;
                        if(!ld.isShutdown() && !ld.isFatalFail())
                            dataName[i] = (String)getPartitionData(ldmID, i).get(2);
                    }
                    else if(obj instanceof LogicalVolume) {
                        LogicalVolume lv = (LogicalVolume)obj;
                        if(!lv.isShutdown() && !lv.isFatalFail())
                            dataName[i] = (String)getPartitionData(ldmID, i).get(2);
                    }
                    
                }                
            }
        }
        else {
            int offSet2 = 16;
            data=new long[partNum][4];
            // Without name support no names are collected, and partitionName is not assigned
            // below, so any earlier names stay.
            dataName = null;
            
            for(int i=0; i<partNum; i++) {
                //partition info를 읽음
                data[i][0]=Tool.getLong(response, offSet2+(i*16),8)>>11;
                data[i][1]=Tool.getLong(response, offSet2+8+(i*16),8)>>11;
                // partition tag를 읽음.
                try {
                    data[i][2] = getPartitionTag(ldmID, i);
                } catch (EIException ex1) {
                    data[i][2]=i;
                }
                data[i][3] = partDataModeFlags[i];
            }           
        }
        
        if(obj instanceof LogicalDrive) {
            ((LogicalDrive)obj).partitionData = data;
            if(supportPartitionName()) {
                ((LogicalDrive)obj).partitionName = dataName;
            }
        }
        else if(obj instanceof LogicalVolume) {
            ((LogicalVolume)obj).partitionData = data;
            if(supportPartitionName()) {
                ((LogicalVolume)obj).partitionName = dataName;
            }
        }
    }

   /**
    * Partition Data Attribute Get (Mode Flag Get)
    *
    * @param ldmID long
    * @return int
    * @throws AgentException
    * @throws EIException
    */
   public synchronized int getPartitionAttributeFlags(long ldmID) throws AgentException, EIException {
      byte[] response = new byte[16];
      agent.ndPassThrough(cmd.getPartitionAllData(ldmID), response, deviceID);

      chkStatus(response);
      // Returns byte 12 of the all-partitions reply as a single flag value.
      return Tool.getInt(response, 12,1);
   }

   /**
    * Partition Data Attribute Get (1 when bit 0x20 is set, otherwise 0)
    *
    * @param ldmID long
    * @param partCount int
    * @return int[]
    * @throws AgentException
    * @throws EIException
    */
   public synchronized int[] getPartitionAttributeIdx(long ldmID, int partCount) throws AgentException, EIException {
      byte[] response = new byte[16];

      int[] rs = new int[partCount];
      // The response buffer is reused for each partition; a failed status throws and discards
      // results already gathered.
      for(int i=0; i<partCount; i++) {
         agent.ndPassThrough(cmd.getDataServicePartitionIdx(ldmID, i), response, deviceID);
         chkStatus(response);
         int partDataAttribute = Tool.getInt(response, 12,1);
         // Only bit 0x20 of byte 12 counts: 0x24 gives 1, 0x04 gives 0.
         if((partDataAttribute & 0x20) == 0x20) {
            rs[i] = 1;
         }
         else {
            rs[i] = 0;
         }
      }
      return rs;
   }

   /**
    * Partition Data Attribute Get (Mode Flag Get)
    *
    * @param ldmID long
    * @param partCount int
    * @return int[]
    * @throws AgentException
    * @throws EIException
    */
   public synchronized int[] getPartitionAttributeFlags(long ldmID, int partCount) throws AgentException, EIException {
      byte[] response = new byte[16];

      int[] rs = new int[partCount];
      for(int i=0; i<partCount; i++) {
         agent.ndPassThrough(cmd.getDataServicePartitionIdx(ldmID, i), response, deviceID);
         chkStatus(response);
         int partDataAttribute = Tool.getInt(response, 12,1);
         rs[i] = partDataAttribute;
      }
      return rs;
   }

   /**
    * Partition Tag Get
    *
    * @param ldmID long
    * @param partCount int
    * @return int
    * @throws AgentException
    * @throws EIException
    */
   public synchronized int getPartitionTag(long ldmID, int partCount) throws AgentException, EIException {
      byte[] response = new byte[16];
      agent.ndPassThrough(cmd.getDataServicePartitionIdx(ldmID, partCount), response, deviceID);
      chkStatus(response);
      // The tag is byte 14 of the per-partition reply, the same byte the batch path reads.
      return Tool.getInt(response, 14,1);
   }

   /**
    * Partition Tag Get
    *
    * @param ldmID long
    * @param partCount int
    * @return int[]
    * @throws AgentException
    * @throws EIException
    */
   public synchronized int[] getPartitionTags(long ldmID, int partCount) throws AgentException, EIException {
      byte[] response = new byte[16];

      int[] rs = new int[partCount];
      for(int i=0; i<partCount; i++) {
         agent.ndPassThrough(cmd.getDataServicePartitionIdx(ldmID, i), response, deviceID);
         chkStatus(response);
         int partDataTag = Tool.getInt(response, 14,1);
         rs[i] = partDataTag;
      }
      return rs;
   }

    /**
     * 파티션 생성
     *
     * @param volumeID long
     * @param pList ArrayList
     * @throws AgentException
     * @throws EIException
     */
    public synchronized void setPartition(long volumeID, ArrayList pList) throws AgentException, EIException {
        byte[] out = new byte[8];

        // The payload is 16 bytes per partition; an empty list sends an empty payload.
        byte[] data = new byte[16*(pList.size())];

        int pivot = 0;
        int index = 0;
        for(Vector pd : (ArrayList<Vector>) pList) {
            Long[] tmpDat = new Long[pd.size()];
            tmpDat[0]=(Long)pd.get(0);
            tmpDat[1]=(Long)pd.get(1);
            // Values are scaled by 2048 before sending, the inverse of the >> 11 on reads: {2, 5}
            // becomes 4096 and 10240. Each Vector must hold at least two Long values; entry i goes
            // at bytes 16*i.
            Tool.setValue(data, tmpDat[0].longValue()<<11, pivot + (16*index), 8);
            Tool.setValue(data, tmpDat[1].longValue()<<11, pivot + 8 + (16*index), 8);
            index++;
        }

        agent.ndPassThrough(cmd.setPartitionData(volumeID, data), out, deviceID);
        chkStatus(out);
    }

   /**
    * Partition Name Set
    * @param volumeID long
    * @param partCount int
    * @param partName String
    * @throws AgentException
    * @throws EIException
    */
   public synchronized void setPartition(long volumeID, int partCount, String partName) throws AgentException, EIException {
      byte[] out = new byte[8];
   
      agent.ndPassThrough(cmd.setPartitionData(volumeID, partCount, partName), out, deviceID);
      chkStatus(out);
   }

    /**
     * Disk에 Reserve Space 설정
     *
     * @param mlcn int
     * @param scsiID int
     * @param lun int
     * @param newReserveSize int
     * @throws AgentException
     * @throws EIException
     */
    public synchronized void setDiskReserveSpace(int mlcn, int scsiID, int lun, int newReserveSize) throws AgentException,EIException {
        byte[] out = new byte[8];
        //Set Reserved Space
        byte[] payload = new byte[12];
        Tool.setValue(payload,0x12,0x0,0x04); // SubCommand Code
        Tool.setValue(payload,0x00,0x04,0x04); // Reserved

        Tool.setValue(payload,newReserveSize,0x08,0x04); //Reserved Space-New Value

        agent.ndPassThrough(cmd.setDisk(mlcn, scsiID, lun, payload), out, deviceID);
        chkStatus(out);
    }

    /**
     * 일반 디스크 Copy & Replace
     *
     * @param sMlcn int
     * @param sScsiID int
     * @param sLun int
     * @param dMlcn int
     * @param dScsiID int
     * @param dLun int
     * @throws AgentException
     * @throws EIException
     */
    public synchronized void setDiskCopyAndReplace(int sMlcn, int sScsiID, int sLun, int dMlcn, int dScsiID, int dLun) throws AgentException,EIException {
        // Layout: byte 0 is the mode (3 here, 0x81 in the abort call), the source disk sits at
        // bytes 4-6 and the target disk at bytes 8-10; both calls go through the same rebuild
        // command with 0.
        byte[] out = new byte[8];

        // Set Disk Copy & Replace
        byte[] payload = new byte[12];
        // Original Disk
        Tool.setValue(payload,3,0,1);
        Tool.setValue(payload,0x00,1,3);
        Tool.setValue(payload,sMlcn,4,1);//MLCN
        Tool.setValue(payload,sScsiID,5,1);//SCSI ID
        Tool.setValue(payload,sLun,6,1);//LUN
        Tool.setValue(payload,0x00,7,1);// Reserved
        // Target Disk
        Tool.setValue(payload,dMlcn,8,1);//MLCN
        Tool.setValue(payload,dScsiID,9,1);//SCSI ID
        Tool.setValue(payload,dLun,10,1);//LUN
        Tool.setValue(payload,0x00,11,1);//Reserved

        agent.ndPassThrough(cmd.setLogicalDiskRebuild(0,payload), out, deviceID);
        chkStatus(out);
    }

    /**
     * Disk Copy & Replace 취소
     *
     * @param sMlcn int
     * @param sScsiID int
     * @param sLun int
     * @param dMlcn int
     * @param dScsiID int
     * @param dLun int
     * @throws AgentException
     * @throws EIException
     */
    public synchronized void setDiskCopyAndReplaceAbort(int sMlcn, int sScsiID, int sLun, int dMlcn, int dScsiID, int dLun) throws AgentException,EIException {
        byte[] out = new byte[8];
        // Abort Disk Copy & Replace
        byte[] payload = new byte[12];
        // Original Disk
        Tool.setValue(payload,0x81,0,1);//Mode
        Tool.setValue(payload,0x00,1,3);
        Tool.setValue(payload,sMlcn,4,1);//MLCN
        Tool.setValue(payload,sScsiID,5,1);//SCSI ID
        Tool.setValue(payload,sLun,6,1);//LUN
        Tool.setValue(payload,0x00,7,1);// Reserved
        // Target Disk
        Tool.setValue(payload,dMlcn,8,1);//MLCN
        Tool.setValue(payload,dScsiID,9,1);//SCSI ID
        Tool.setValue(payload,dLun,10,1);//LUN
        Tool.setValue(payload,0x00,11,1);//Reserved

        agent.ndPassThrough(cmd.setLogicalDiskRebuild(0,payload), out, deviceID);
        chkStatus(out);
    }

    /**
     * @param cloneFlagStop boolean
     * @param sMlcn int
     * @param sScsiID int
     * @param sLun int
     * @param reserved1 int
     * @param reserved2 int
     * @param reserved3 int
     * @throws AgentException
     * @throws EIException
     */
    public synchronized void setDiskClone(boolean cloneFlagStop, int sMlcn, int sScsiID, int sLun, int reserved1, int reserved2, int reserved3) throws AgentException,EIException {
       byte[] out = new byte[8];

       // Byte 0 chooses start (0) or stop (1); the source disk sits at bytes 4-6 and bytes 12-14
       // stay zero.
       byte[] payload = new byte[15];
       // 0 mode(0x00 or 0x01)
       if(cloneFlagStop)
           Tool.setValue(payload,1,0,1); //clone stop
       else
           Tool.setValue(payload,0,0,1); //clone start

       Tool.setValue(payload,0,1,3); //Reserved

       Tool.setValue(payload,sMlcn,4,1); //MLCN
       Tool.setValue(payload,sScsiID,5,1); //SCSI ID
       Tool.setValue(payload,sLun,6,1); //LUN
       Tool.setValue(payload,0,7,1); //Reserved

       Tool.setValue(payload,-1,8,1); //Reserved
       Tool.setValue(payload,0,9,3); //Reserved

       agent.ndPassThrough(cmd.setLogicalDiskRebuild(0,payload), out, deviceID);
       chkStatus(out);
   }

    // Replace and clone a disk.
    public synchronized void setReplaceClone(int SourceID, int TargetID, int SourceSlot, int TargetSlot, int Start, int End) throws AgentException, EIException {
        byte[] buffer = new byte[8];
        // The 12-byte block goes out as a logical disk rebuild. Byte 0 is 128, and bytes 1 to 3, 7
        // and 11 are zero. Each ID, slot, Start and End value takes one byte.
        byte[] data = new byte[12];
        Tool.setValue(data, 128, 0, 1);
        Tool.setValue(data, 0, 1, 3);
        Tool.setValue(data, SourceID, 4, 1);
        Tool.setValue(data, TargetID, 5, 1);
        Tool.setValue(data, SourceSlot, 6, 1);
        Tool.setValue(data, 0, 7, 1);
        Tool.setValue(data, TargetSlot, 8, 1);
        Tool.setValue(data, Start, 9, 1);
        Tool.setValue(data, End, 10, 1);
        Tool.setValue(data, 0, 11, 1);
        agent.ndPassThrough(cmd.setLogicalDiskRebuild(0, data), buffer, this.deviceID);
        chkStatus(buffer);

    }

    public Vector getTime() throws AgentException, EIException {

        Vector v = new Vector();

        byte[] buffer = new byte[28];

        agent.ndPassThrough(cmd.getDateTime(), buffer, this.deviceID);
        chkStatus(buffer);


        // The date is 4 bytes at offset 8, the time 4 bytes at 16 and the day a single byte at 20.
        // As a signed Java byte, a day value above 127 would come out negative.
        Long TimeLong = new Long(Tool.getLong(buffer, 16, 4)); 
        Long DateLong = new Long(Tool.getLong(buffer, 8, 4));
        Integer DayInt = new Integer(buffer[20]);
        
        
        // The Vector holds time, day, date, an order that differs from the read order. Position is
        // the only label, so keep it.
        v.add(TimeLong);
        v.add(DayInt);
        v.add(DateLong);
        
  
        // Reached only when the pass-through and chkStatus return without throwing, so the flag
        // marks a device that has answered this command once.
        supportDateTime = true;
        
        return v;
    }

// END getTime().

    public boolean isSupportDateTime() {
        return supportDateTime;
    }

// END isSupportDateTime().
    
    
    /**
     * Only clears the flag and sends nothing to the device.
     */
    public void checkSupportBatchEICmd() {
        bSupportBatchEICmd = false;
    }

    // Batch EI commands are always reported as unsupported.
    public boolean isSupportBatchEICmd() {
        if (bSupportBatchEICmd == true) {
        }
        return false;
    }

    public synchronized void setDateTime(byte[] data) throws AgentException, EIException {

        byte[] buffer = new byte[8];
                agent.ndPassThrough(cmd.setDateTime(data), buffer,
                                        this.deviceID);
                chkStatus(buffer);
        
    }

// END setDateTime().

    public synchronized void miscMuteBeeper() throws AgentException, EIException{
        
        byte[] buffer = new byte[8];
        agent.ndPassThrough(cmd.miscMuteBeeper(), buffer, this.deviceID);
        
        chkStatus(buffer);
        
    }

    public synchronized void miscFlushCache(int iType)
    throws AgentException, EIException {

        byte[] buffer = new byte[8];
        agent.ndPassThrough(cmd.miscFlushCache(iType), buffer, this.deviceID);
        
        chkStatus(buffer);
    }

// END miscFlushCache().

    public synchronized int miscResetShutdownController(int iType)
    throws AgentException, EIException {

        byte[] buffer = new byte[8];

        // Type 3 first probes readiness with command 4. Status 1 or 2 throws at once, status 3
        // returns 3 without sending the reset, and any other status lets the reset go ahead.
        if (iType == 3) {
            // Test this device is ready or NOT.
            agent.ndPassThrough(cmd.miscResetCtlrOrEngageFirmware(4), buffer,
                                this.deviceID);
            int Opcode  = Tool.getInt(buffer, 2, 2);
            int Status  = Tool.getInt(buffer, 4, 2);
            int Detail  = Tool.getInt(buffer, 6, 2);
            if (Status == 1 || Status == 2) {
                throw new EIException(Status, Detail, Opcode);
            } else if (Status == 3) {
                return Status;
            }
            
            
            agent.ndPassThrough(cmd.miscResetCtlrOrEngageFirmware(iType), buffer,
                                this.deviceID);
            Opcode  = Tool.getInt(buffer, 2, 2);
            Status  = Tool.getInt(buffer, 4, 2);
            Detail  = Tool.getInt(buffer, 6, 2);
            if (Status != 0) {
                throw new EIException(Status, Detail, Opcode);
            }
            // Test this device is ready again.
            while (true) {
                // After the reset, readiness is polled with no delay and no limit. Status 1 or 2
                // means keep waiting, 3 means ready and anything else throws, so the normal path
                // returns 3.
                agent.ndPassThrough(cmd.miscResetCtlrOrEngageFirmware(4),
                                    buffer, this.deviceID);
                Opcode  = Tool.getInt(buffer, 2, 2);
                Status  = Tool.getInt(buffer, 4, 2);
                Detail  = Tool.getInt(buffer, 6, 2);
                if (Status == 1 || Status == 2) {
                    continue;
                } else if (Status == 3) {
                    break;
                } else {
                    throw new EIException(Status, Detail, Opcode);
                }
            }// END while().
        } else if (iType == 2) {
            // Test this device is ready or NOT.
            agent.ndPassThrough(cmd.miscResetCtlrOrEngageFirmware(4),
                                buffer, this.deviceID);
            // Type 2 is stricter than type 3: only status 0 from the probe lets the reset go
            // ahead. Status 1 or 2 throws, and any other value, 3 included, is returned without
            // resetting.
            int Opcode  = Tool.getInt(buffer, 2, 2);
            int Status  = Tool.getInt(buffer, 4, 2);
            int Detail  = Tool.getInt(buffer, 6, 2);
            if (Status == 1 || Status == 2) {
                throw new EIException(Status, Detail, Opcode);
            } else if (Status != 0) {
                return Status;
            }
            
            
            // Now the device is ready.
            agent.ndPassThrough(cmd.miscResetCtlrOrEngageFirmware(iType), buffer,
                                this.deviceID);
            Opcode  = Tool.getInt(buffer, 2, 2);
            Status  = Tool.getInt(buffer, 4, 2);
            Detail  = Tool.getInt(buffer, 6, 2);
            if (Status != 0) {
                throw new EIException(Status, Detail, Opcode);
            }
            
            
            // Test this device is ready again.
            while (true) {
                // Same wait as for type 3: repeat on 1 or 2, stop on 3, throw on anything else.
                agent.ndPassThrough(cmd.miscResetCtlrOrEngageFirmware(4),
                                    buffer, this.deviceID);
                Opcode  = Tool.getInt(buffer, 2, 2);
                Status  = Tool.getInt(buffer, 4, 2);
                Detail  = Tool.getInt(buffer, 6, 2);
                if (Status == 1 || Status == 2) {
                    continue;
                } else if (Status == 3) {
                    break;
                } else {
                    throw new EIException(Status, Detail, Opcode);
                }
            }// END while loop.
        } else {
            // Other types are sent once with no probe, no wait and no chkStatus, and the raw
            // status word is the return value.
            agent.ndPassThrough(cmd.miscResetCtlrOrEngageFirmware(iType),
                                buffer, deviceID);
        }
        
        // Reads the status word of whichever reply came in last.
        return Tool.getInt(buffer, 4, 2);// Get this device status.
    }

// END miscResetShutdownController().

    
    public synchronized void miscRestoreFactoryDefault(int iType)
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        agent.ndPassThrough(cmd.miscRestoreFactoryDefault(iType), buffer, this.deviceID);
        chkStatus(buffer);
        // The pages hold the defaults now, so they are read again.
        initControllerPagesData();
        return;
    }

// END miscRestoreFactoryDefault().
    
    
    /**
     * Sends the same request as miscGetControllerRawData but returns only the length field.
     */
    public synchronized int miscGetControllerRawDataLength(int iSize)
    throws AgentException, EIException {
        // The reply has a 20-byte header and the payload length as a 4-byte value at offset 16.
        byte[] buffer = new byte[20 + iSize];
        int iLength = 0;
        
        agent.ndPassThrough(cmd.miscGetControllerRawData(iSize), buffer, this.deviceID);
        chkStatus(buffer);
        
        iLength = Tool.getInt(buffer, 16, 4);
        return iLength;
    }

// END miscGetControllerRawDataLength().
    
    
     public synchronized byte[] miscGetControllerRawData(int iSize)
    throws AgentException, EIException {
        byte[] buffer = new byte[20 + iSize];
        
        agent.ndPassThrough(cmd.miscGetControllerRawData(iSize), buffer, this.deviceID);
        chkStatus(buffer);
        
        // The copy length comes from the reply, not from iSize.
        int iLength = Tool.getInt(buffer, 16, 4);
        byte[] bReturn = new byte[iLength];
        bReturn = Tool.getByte(buffer, 20, iLength);
        return bReturn;
    }

// END miscGetControllerRawData().
  
    
    public synchronized int[] miscGetDataServiceLicenseRemainingDays()
    throws AgentException, EIException {
        
        byte[] buffer = new byte[8];
        int[] returnValue = new int[2];
        
        // No chkStatus here: the result is the status word at 4 and the detail word at 6, left for
        // the caller to judge. The same holds for the other license and firmware record methods
        // that return two ints.
        agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(17), buffer, this.deviceID);
        
        returnValue[0]  = Tool.getInt(buffer, 4, 2);
        returnValue[1]  = Tool.getInt(buffer, 6, 2);
        
        return returnValue;
    }

    public synchronized int[] miscGetMPIOLicenseRemainingDays()
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        int[] returnValue = new int[2];
        
        agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(18), buffer, this.deviceID);
        
        returnValue[0]  = Tool.getInt(buffer, 4, 2);
        returnValue[1]  = Tool.getInt(buffer, 6, 2);
        
        return returnValue;
    }

    public synchronized int[] miscGetVolCopyLicenseRemainingDays()
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        int[] returnValue = new int[2];
        
        agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(19), buffer, this.deviceID);
        
        returnValue[0]  = Tool.getInt(buffer, 4, 2);
        returnValue[1]  = Tool.getInt(buffer, 6, 2);
        
        return returnValue;
    }

    public synchronized int[] miscGetMPIOLicenseInfo_1()
    throws AgentException, EIException {
        byte[] buffer = new byte[20];
        int[] returnValue = new int[3];
        
        agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(18), buffer, this.deviceID);
        chkStatus(buffer);
        
        returnValue[0]  = Tool.getInt(buffer,  4, 2);
        returnValue[1]  = Tool.getInt(buffer,  6, 2);
        // The third value is the single byte at offset 16 of the 20-byte reply.
        returnValue[2]  = Tool.getInt(buffer, 16, 1);
        
        return returnValue;
    }

    public synchronized int[] miscGetMPIOLicenseInfo()
    throws AgentException, EIException {
        byte[] buffer = new byte[32];
        int[] returnValue = new int[2];
        agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(18), buffer, this.deviceID);
        chkStatus(buffer);
        // The remaining days of this key.
        returnValue[0]  = Tool.getInt(buffer,  12, 4);
        // To check if this key is valid or NOT (bit0).
        returnValue[1]  = Tool.getInt(buffer, 16, 4);
        // Only bit 0 is kept, so returnValue[1] is 0 or 1.
        returnValue[1] = returnValue[1] & 0x00000001;
        return returnValue;
    }

    public synchronized int[] miscGetOfficialLicenseInfo()
    throws AgentException, EIException {
        byte[] buffer = new byte[32];
        int[] returnValue = new int[5];
        agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(0), buffer, this.deviceID);
        chkStatus(buffer);
        // The remaining days of this key.
        returnValue[0]  = Tool.getInt(buffer, 16, 2);
        // To check if this key is valid or NOT.
        returnValue[1] = Tool.getInt(buffer, 20, 2);
        // In the word at offset 20, bit 0 is the valid flag and bit 1 the activated flag. A word
        // of 0x0003 gives 1 and 1, and 0x0002 gives 0 and 1.
        returnValue[1] = returnValue[1] & 0x0001;
        // To check if this key was activated or NOT.
        returnValue[2] = Tool.getInt(buffer, 20, 2);
        returnValue[2] = (returnValue[2] & 0x0002) >> 1;
        // The number of MPIO drivers.
        returnValue[3]  = Tool.getInt(buffer, 22, 2);
        // The number of RAID Advisors.
        returnValue[4]  = Tool.getInt(buffer, 24, 2);
        return returnValue;
    }

    public synchronized int[] miscGetTrialLicenseInfo()
    throws AgentException, EIException {
        byte[] buffer = new byte[32];
        int[] returnValue = new int[4];
        agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(1), buffer, this.deviceID);
        chkStatus(buffer);
        // The remaining days of this key.
        returnValue[0]  = Tool.getInt(buffer, 16, 2);
        // To check if this key is valid or NOT.
        returnValue[1] = Tool.getInt(buffer, 20, 2);
        // Same flag word as the official key: bit 0 valid, bit 1 activated.
        returnValue[1] = returnValue[1] & 0x0001;
        // To check if this key was activated or NOT.
        returnValue[2] = Tool.getInt(buffer, 20, 2);
        returnValue[2] = (returnValue[2] & 0x0002) >> 1;
        // Retrieve the maximum disk capacity.
        returnValue[3]  = Tool.getInt(buffer, 22, 2);
        return returnValue;
    }

    public synchronized int[] miscDownloadLicense(int iType)
    throws AgentException, EIException {
        byte[]  buffer = new byte[8];
        int[] returnValue = new int[2];
        
        agent.ndPassThrough(cmd.miscDownloadLicenseKey(iType),
                            buffer, this.deviceID);
        returnValue[0] = Tool.getInt(buffer, 4, 2);
        returnValue[1] = Tool.getInt(buffer, 6, 2);
        return returnValue;
    }

    //misc download license.
    public synchronized int[] miscDownloadLicense(byte[] data, int iSize)
    throws AgentException, EIException {
        byte[]  buffer = new byte[8];
        int[] returnValue = new int[2];
        agent.ndPassThrough(cmd.miscDownloadLicenseKeyRecord(data, iSize),
                            buffer, this.deviceID);
        returnValue[0] = Tool.getInt(buffer, 4, 2);
        returnValue[1] = Tool.getInt(buffer, 6, 2);
        return returnValue;
    }

// END miscDownloadLicense().
  
    
    public synchronized int[] miscActivateLicense()
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        int[] returnValue = new int[2];
        
        agent.ndPassThrough(cmd.miscActivateLicenseKey(), buffer,
                            this.deviceID);
        returnValue[0] = Tool.getInt(buffer, 4, 2);
        returnValue[1] = Tool.getInt(buffer, 6, 2);
        return returnValue;
    }

// END miscActivateLicense().
    
    
    // Trial key activation.
    public synchronized int[] miscActivateLTrail()
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        int[] returnValue = new int[2];
        
        agent.ndPassThrough(cmd.miscActivateTrialKey(), buffer,
                            this.deviceID);
        returnValue[0] = Tool.getInt(buffer, 4, 2);
        returnValue[1] = Tool.getInt(buffer, 6, 2);
        return returnValue;
    }

// END miscActivateLTrail().
    
    
    public synchronized int[] miscRemoveTrail()
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        int[] returnValue = new int[2];
        
        agent.ndPassThrough(cmd.miscRemoveTrialKey(), buffer,
                            this.deviceID);
        returnValue[0] = Tool.getInt(buffer, 4, 2);
        returnValue[1] = Tool.getInt(buffer, 6, 2);
        return returnValue;
    }

// END miscRemoveTrail().
    
    
    public synchronized int[] miscDownloadFirmwareFirstRecord(int iWhere, int iType, int iSize)
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        
        agent.ndPassThrough(
            cmd.miscDownloadFirmwareFirstRecord(iWhere, iType, iSize), buffer, this.deviceID);
        return new int[] {Tool.getInt(buffer, 4, 2), Tool.getInt(buffer, 6, 2)};
    }

// END miscDownloadFirmwareFirstRecord().
    
    
    public synchronized int[] miscDownloadFirmwareSubsequentRecord(byte[] bData, int iSize, int iType)
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        agent.ndPassThrough(cmd.miscDownloadFirmwareSubsequentRecord(bData, iSize, iType), buffer, this.deviceID);
        return new int[] {Tool.getInt(buffer, 4, 2), Tool.getInt(buffer, 6, 2)};
    }

// END miscDownloadFirmwareSubsequentRecord().
    
    
    public synchronized void miscInitDownloadCfgData(int iSize)
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        agent.ndPassThrough(cmd.miscInitDownloadCfgData(iSize),
                            buffer, this.deviceID);
        chkStatus(buffer);
        return;
    }

// END miscInitDownloadCfgData().
    
    
    public synchronized int[] miscDownloadCfgDataRecord(byte[] bData,
    int iSize, int iWriteType)
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        agent.ndPassThrough(cmd.miscDownloadCfgDataRecord(bData, iSize, iWriteType),
                            buffer, this.deviceID);
        
        int[] returnValue = new int[2];
        returnValue[0] = Tool.getInt(buffer, 4, 2);
        returnValue[1] = Tool.getInt(buffer, 6, 2);
        

        // Detail 1 requires a controller reset.
        if (returnValue[1] == 1) {
            miscResetShutdownController(1);
        } else if (returnValue[1] != 1) {
            chkStatus(buffer);
        }
        
        return returnValue;
    }

// END miscDownloadCfgDataRecord().
    
    
    public synchronized int miscInitUploadCfgData()
    throws AgentException, EIException {
        byte[] buffer = new byte[16];
        int returnValue = 0;
        agent.ndPassThrough(cmd.miscInitUploadCfgData(), buffer,
                            this.deviceID);
        chkStatus(buffer);
        // Total size of the configuration data, 4 bytes at offset 12.
        returnValue = Tool.getInt(buffer, 12, 4);
        return returnValue;
    }

// END miscInitUploadCfgData().
    
    
    public synchronized byte[] miscGetUploadCfgDataRecord(int iLength, int iRead)
    throws AgentException, EIException {
        byte[] buffer = new byte[iLength + 16];
        byte[] bReturn = null;
        agent.ndPassThrough(cmd.miscGetUploadCfgDataRecord(iLength, iRead), buffer,
                            this.deviceID);
        chkStatus(buffer);
        
        // The record length is a 2-byte value at offset 10 and replaces the iLength argument. Data
        // starts after the 16-byte header.
        iLength = Tool.getInt(buffer, 10, 2);
        bReturn = new byte[iLength];
        bReturn = Tool.getByte(buffer, 16, iLength);
        return bReturn;
    }

// END miscGetUploadCfgDataRecord().
    
    
    public synchronized int[] miscSaveRestoreCfgData(int Opcode,
    boolean bImported,int iSize)
    throws AgentException, EIException {
        byte[] buffer = new byte[16];
        int[] returnValue = new int[2];
        agent.ndPassThrough(cmd.miscSaveRestoreCfgData(Opcode, bImported, iSize),
                            buffer, this.deviceID);
        int Status = Tool.getInt(buffer, 4, 2);
        int Detail = Tool.getInt(buffer, 6, 2);
        
        returnValue[0] = Status;
        returnValue[1] = Detail;
        // Since Status must already be 0, this comes down to status 0 with a detail other than 1,
        // and only then is the poll command sent. Any other first reply is returned as it stands.
        if (Status == 0 && (Status != 0 || Detail != 1)) {
            // Run poll status command.
            while (true) {
                agent.ndPassThrough(cmd.miscSaveRestoreCfgDataPollStatus(),
                                    buffer, this.deviceID);
                Status = Tool.getInt(buffer, 4, 2);
                Detail = Tool.getInt(buffer, 6, 2);
                if (Status == 0 && Detail == 1) {
                    continue;
                }
                returnValue[0] = Status;
                returnValue[1] = Detail;
                break;
            }// END while loop.
        }
        return returnValue;
    }

// END miscSaveRestoreCfgData().
    
    
    public synchronized int miscGetSnOrMcOrFruId(int iType, int iWhatData)
    throws AgentException, EIException {
        byte[] buffer = new byte[16];
        int returnValue = 0;
        agent.ndPassThrough(cmd.miscGetSnOrMcOrFruId(iType, iWhatData),
                            buffer, this.deviceID);
        chkStatus(buffer);
        // The requested value is 4 bytes at offset 12.
        returnValue = Tool.getInt(buffer, 12, 4);
        return returnValue;
    }

// END miscGetSnOrMcOrFruId().
    

    public synchronized HashMap miscUploadSnOrMcOrFruId(int iType, int ArrayMem, int Port,
    int TargetSn, int Size)
    throws AgentException, EIException {
        // The payload starts at byte 16, so Size must cover everything the chosen type returns,
        // length fields included.
        byte[] buffer = new byte[16 + Size];
        agent.ndPassThrough(cmd.miscUploadSnOrMcOrFruId(iType, ArrayMem, Port, TargetSn),
                            buffer, this.deviceID);
        chkStatus(buffer);
        
        int iSn = 0;
        byte[] bMc = null;
        byte[] bFru = null;
        // The type decides which of Sn, Mc and Fru are in the reply. An Sn is 4 bytes, Mc carries
        // a 1-byte length prefix and Fru a 4-byte one.
        switch (iType) {
            case 1:
                iSn  = Tool.getInt(buffer, 16, 4);
                break;
            case 2: {
                    bMc = new byte[Tool.getInt(buffer, 16, 1)];
                    bMc = Tool.getByte(buffer, 17, Tool.getInt(buffer, 16, 1));
                }
                // touch Mc
                break;
            case 3: {
                    iSn = Tool.getInt(buffer, 16, 4);// touch Sn.
                    bMc = new byte[Tool.getInt(buffer, 20, 1)];
                    bMc = Tool.getByte(buffer, 21, Tool.getInt(buffer, 20, 1));
                }
                // touch Mc.
                break;
            case 4: {
                    bFru = new byte[Tool.getInt(buffer, 16, 4)];
                    bFru = Tool.getByte(buffer, 20, Tool.getInt(buffer, 16, 4));
                }
                // touch Fru.
                break;
            case 5: {
                    iSn = Tool.getInt(buffer, 16, 4);// touch Sn.
                    bFru = new byte[Tool.getInt(buffer, 20, 4)];
                    bFru = Tool.getByte(buffer, 24, Tool.getInt(buffer, 20, 4));
                }
                // touch Fru.
                break;
            case 6: {
                    bMc = new byte[Tool.getInt(buffer, 16, 1)];
                    bMc = Tool.getByte(buffer, 17, Tool.getInt(buffer, 16, 1));

                    // Fru follows Mc directly: its 4-byte length comes right after the Mc bytes
                    // and its data after that. With an Mc length of 5, Mc fills bytes 17 to 21,
                    // the Fru length is bytes 22 to 25, and Fru data starts at 26.
                    bFru = new byte[Tool.getInt(buffer, 17 + Tool
                            .getInt(buffer, 16, 1), 4)];
                    bFru = Tool.getByte(buffer, 17 + Tool.getInt(buffer, 16, 1) + 4,
                                        Tool.getInt(buffer,
                                                    17 + Tool.getInt(buffer, 16, 1), 4));
                }
                // touch Mc and Fru
                break;
            case 7: {
                    iSn = Tool.getInt(buffer, 16, 4);// touch Sn
                    bMc = new byte[Tool.getInt(buffer, 20, 1)];
                    bMc = Tool.getByte(buffer, 21, Tool.getInt(buffer, 20, 1));

                    // Same layout shifted by the 4-byte Sn at 16. With an Mc length of 3, Mc fills
                    // bytes 21 to 23, the Fru length is bytes 24 to 27, and Fru data starts at 28.
                    bFru = new byte[Tool.getInt(buffer, 21 + Tool
                            .getInt(buffer, 20, 1), 4)];
                    bFru = Tool.getByte(buffer, 21 + Tool.getInt(buffer, 20, 1) + 4,
                                        Tool.getInt(buffer,
                                                    21 + Tool.getInt(buffer, 20, 1), 4));
                }
                // touch Mc and Fru
                break;
            default:
                break;
        }
        
        // Keys 0, 1 and 2 hold Sn, Mc and Fru. Parts the type does not return stay 0 or null, so
        // an unknown type yields 0, null, null.
        HashMap hm = new HashMap();
        hm.put(new Integer(0), new Integer(iSn));
        hm.put(new Integer(1), bMc);
        hm.put(new Integer(2), bFru);
        return hm;
    }

// END miscUploadSnOrMcOrFruId().
    
    
    public synchronized byte[] miscUploadSimpleCoreDumpData(int iType, int iSize,
    int iOffset)
    throws AgentException, EIException {
        byte[] buffer = new byte[20 + iSize];
        byte[] bReturn = null;
        agent.ndPassThrough(
            cmd.miscUploadSimpleCoreDumpData(iType, iSize, iOffset), buffer,
            this.deviceID);
        chkStatus(buffer);
        
        // Exactly iSize bytes are copied from offset 20, whatever length the reply reports.
        bReturn = Tool.getByte(buffer, 20, iSize);
        return bReturn;
    }

// END miscUploadSimpleCoreDumpData().
    
    
    public synchronized void miscDownloadSnOrMcOrFruId(int iType, int iWhatData)
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        agent.ndPassThrough(cmd.miscDownloadSnOrMcOrFruId(iType, iWhatData),
                            buffer, this.deviceID);
        chkStatus(buffer);
        return;
    }

// END miscDownloadSnOrMcOrFruId().
    
    
    public synchronized void miscDownloadSnOrMcOrFruId(int iType, int ArrayMem,
    int Port, int TargetSn, byte[] Mc, byte[] Fru)
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        agent.ndPassThrough(
            cmd
            .miscDownloadSnOrMcOrFruId(iType, ArrayMem, Port, TargetSn, Mc, Fru),
                buffer, this.deviceID);
        chkStatus(buffer);
        return;
    }

// END miscDownloadSnOrMcOrFruId().
    
    
    public String getModelName() {
        PAGE18 page18 = (PAGE18)this.dataManager.
            getEIObject(2);
        if (page18 != null) {
            return page18.getModelName();
        }
        // When object 2 is absent, an empty name is returned here and in getControllerName.
        return "";
    }

    public String getBoardID() {
        
        // Returned as "-1" when object 1 is absent.
        String name = "-1";
        PAGE00 page0 = (PAGE00) dataManager.getEIObject(1);

        if (page0 != null) {
            name = page0.getBoardID();
        }

        return name;
    }

    public String getControllerName() {
        PAGE18 page18 = (PAGE18)this.dataManager.
            getEIObject(2);
        if (page18 != null) {
            return page18.getControllerName();
        }
        return "";
    }

    public String getLogoName() {
        return ((PAGE18) this.dataManager.
            getEIObject(2)).getLogoName();
    }

    public String getUIDName() {
        return ((PAGE18) this.dataManager.
            getEIObject(2)).getUIDName();
    }

    public long getUID() {
        return ((PAGE18) this.dataManager.
            getEIObject(2)).getUID();
    }

    public String getVendorName() {
        return ((PAGE18) this.dataManager.
            getEIObject(2)).getVendorName();
    }

    public String getFWVersion() {
        PAGE19 page19 = (PAGE19)this.dataManager.getEIObject(18);
        String sValue = page19.getExFwVersion();
        return sValue;
    }

    public boolean getPOSTSupport() {
        return ((PAGE00) this.dataManager.
            getEIObject(1)).getPOST();
    }

    public String getEISpecVersion() {
        PAGE00 p00 = (PAGE00)this.dataManager.getEIObject(1);
        String spver;
        if (p00 == null) {
        	try {
        		// Asks for the page to be loaded only when it is absent. If it is still absent
        		// afterwards, the NullPointerException is caught and null is returned. Any other
        		// failure while loading also gives null.
        		int[][] pages = {{0,0,0x60}};
				initControllerPagesData(pages);
	        	p00 = (PAGE00)this.dataManager.getEIObject(1);
	            spver = p00.getEISpecVersion();
			} catch (Exception e) {return null;}
        }
        else {
            spver = p00.getEISpecVersion();
        }
        return spver;
    }

    public String getBRVersion() {
        // No load is attempted here, so a page that was never loaded ends in a
        // NullPointerException. This applies to every PAGE00 getter below.
        final PAGE00 p00 = (PAGE00)this.dataManager.getEIObject(1);
        return p00.getBRVersion();
    }

    public int getCachesize() {
        final PAGE00 p00 = (PAGE00)this.dataManager.getEIObject(1);
        return p00.getCacheSize();
    }

    public int getSerialNum() {
        final PAGE00 p00 = (PAGE00)this.dataManager.getEIObject(1);
        return p00.getSerialNum();
    }

    public String getCPUType() {
        final PAGE00 p00 = (PAGE00)this.dataManager.getEIObject(1);
        return p00.getCPUType();
    }

    public int getMemoryType() {
        final PAGE00 p00 = (PAGE00)this.dataManager.getEIObject(1);
        return p00.getMemoryType();
    }

    public PAGE00 getPage00() {
        return (PAGE00)this.dataManager.getEIObject(1);
    }

    public PAGE18 getPage18() {
        return (PAGE18)this.dataManager.getEIObject(2);
    }

    public PAGE19 getPage19() {
        return (PAGE19)this.dataManager.getEIObject(18);
    }

    public PAGE110 getPage110() {
        return (PAGE110)this.dataManager.getEIObject(220);
    }

    public PAGE21 getPage21() {
        return (PAGE21)this.dataManager.getEIObject(3);
    }

    public PAGE24 getPage24() {
        return (PAGE24)this.dataManager.getEIObject(17);
    }

    public PAGE31 getPage31() {
        return (PAGE31)this.dataManager.getEIObject(4);
    }

    public PAGE41 getPage41() {
        return (PAGE41)this.dataManager.getEIObject(5);
    }

    public PAGE51 getPage51() {
        return (PAGE51)this.dataManager.getEIObject(6);
    }

    public PAGE52 getPage52() {
        return (PAGE52)this.dataManager.getEIObject(7);
    }

    public PAGE61 getPage61() {
        return (PAGE61)this.dataManager.getEIObject(8);
    }

    public PAGE62 getPage62() {
        return (PAGE62)this.dataManager.getEIObject(9);
    }

    public PAGE69 getPage69() {
        return (PAGE69)this.dataManager.getEIObject(19);
    }

    public Channel[] getNetworkChannel() {
        final Vector<Channel> chnVec = new Vector<Channel>();
        for (final Channel chn2 : (ArrayList<Channel>)this.dataManager.getEIObjects(10)) {
            if (chn2.getChannelType() == Channel.Network) {
                // A channel is dropped only when bit 0 is set and bit 9 is clear. Mode 0x001 is
                // skipped, while 0x201 and 0x000 are both kept.
                if ((chn2.getChannelMode() & 0x201) == 0x1) {
                    continue;
                }
                chnVec.addElement(chn2);
            }
        }
        // Always returns an array, which is empty when no channel qualifies, never null.
        final Channel[] channels = new Channel[chnVec.size()];
        chnVec.toArray(channels);
        return channels;
    }

    public Channel[] getDriveChannel() {
        final Vector<Channel> chnVec = new Vector<Channel>();
        for (final Channel chn2 : (ArrayList<Channel>)this.dataManager.getEIObjects(10)) {
            // Only the low mode bit is compared with Channel.DRIVE; the other bits do not affect
            // the result.
            if ((chn2.getChannelMode() & 0x1) == Channel.DRIVE) {
                chnVec.addElement(chn2);
            }
        }
        final Channel[] channels = new Channel[chnVec.size()];
        chnVec.toArray(channels);
        return channels;
    }

    public Channel[] getHostChannel() {
        final Vector<Channel> chnVec = new Vector<Channel>();
        for (final Channel chn2 : (ArrayList<Channel>)this.dataManager.getEIObjects(10)) {
            // Selection here uses getDriveHostMode, not the mode bits used by the drive and
            // network filters.
            if (chn2.getDriveHostMode() == Channel.HOST) {
                chnVec.addElement(chn2);
            }
        }
        final Channel[] channels = new Channel[chnVec.size()];
        chnVec.toArray(channels);
        return channels;
    }

    public SAFTEDevice getSAFTEDevice(final int typeCode, final int typeIndex, final int index) {
        return getSAFTEDevice(typeCode, typeIndex, index, true);
    }

    /**
     * Returns the first device whose unit typeCode equals typeCode and whose own typeCode equals
     * typeIndex. An index of -1 matches any device index. The order of units comes from the key
     * set, so with several matches the one returned is not fixed. Returns null when nothing
     * matches.
     */
    public SAFTEDevice getSAFTEDevice(final int typeCode, final int typeIndex, final int index, final boolean flag) {
        SAFTEDevice device = null;
        SAFTEUnit unit = null;
        final Iterator<SAFTEUnit> units = ((Set<SAFTEUnit>)this.SAFTEDevices.keySet()).iterator();
        while (units.hasNext()) {
            unit = units.next();
            if (unit.typeCode != typeCode) {
                continue;
            }
            // Each map value is read as a CopyOnWriteArrayList of SAFTEDevice keyed by its
            // SAFTEUnit. A value of any other type fails this cast.
            final Iterator<SAFTEDevice> iterator = ((Iterable<SAFTEDevice>)(CopyOnWriteArrayList)this.SAFTEDevices.get(unit)).iterator();
            while (iterator.hasNext()) {
                device = iterator.next();
                if (index == -1) {
                    if (device.typeCode != typeIndex) {
                        continue;
                    }
                    // Bit 1 of the unit's controllerState decides the match. flag true returns
                    // only devices whose bit is clear, and flag false returns only devices whose
                    // bit is set. For example, a state of 0x2 matches only when flag is false.
                    final boolean validity = (device.safteUnit.controllerState >> 1 & 0x1) == 0x1;
                    if (validity == !flag) {
                        return device;
                    }
                    continue;
                }
                else {
                    if (device.typeCode != typeIndex || device.index != index) {
                        continue;
                    }
                    final boolean validity = (device.safteUnit.controllerState >> 1 & 0x1) == 0x1;
                    if (validity == !flag) {
                        return device;
                    }
                    continue;
                }
            }
        }
        return null;
    }

    public String getRedundantStatusString() {
        // Page id 14 is read without a null check, so every status getter below throws if it was
        // never loaded.
        final PeripheralDevice pd = (PeripheralDevice)this.dataManager.getEIObject(14);
        final String controllerStatus = pd.getRedundantStatusString();
        return controllerStatus;
    }

    public int getRedundantStatus() {
        final PeripheralDevice pd = (PeripheralDevice)this.dataManager.getEIObject(14);
        final int controllerStatus = pd.getRedundantStatus();
        return controllerStatus;
    }

    public PeripheralDevice getPeripheralDeviceStatus() {
        final PeripheralDevice pd = (PeripheralDevice)this.dataManager.getEIObject(14);
        return pd;
    }

    public int getControllerSlot() {
        final PeripheralDevice pd = (PeripheralDevice)this.dataManager.getEIObject(14);
        final int slot = pd.getControllerSlot();
        return slot;
    }

    public void initReassignControllerSlot() throws AgentException {
        // Only a result of exactly 1 turns slot assignment on; every other value turns it off.
        final int slotSplit = this.getAgent().misInfor(1, 0, this.deviceID);
        this.assignByControllerSlot = (slotSplit == 1);
    }

    public int getRedundantCfg() {
        // Reads the same page id 6 that getPage51 returns. A missing page ends in a
        // NullPointerException.
        final PAGE51 page51 = (PAGE51)this.dataManager.getEIObject(6);
        return page51.getRControllerConfig();
    }

    public int transferLogicalChannelToPhysical(final int logicalNumber, final int channelType) {
        int channelNumber = -1;
        final Channel channel = this.getChannelObject(logicalNumber, channelType);
        if (channel != null) {
            channelNumber = channel.getPhysicalChannelNumber();
        }
        return channelNumber;
    }

    /**
     * Returns -1 when no channel has that physical number. Otherwise it returns the first match in
     * list order.
     */
    public int transferPhysicalChannelToLogical(final int physicalNumber) {
        int channelNumber = -1;
        for (final Channel channel : (ArrayList<Channel>)this.dataManager.getEIObjects(10)) {
            if (channel.getPhysicalChannelNumber() == physicalNumber) {
                channelNumber = channel.getLogicalChannelNumber();
                break;
            }
        }
        return channelNumber;
    }

    /**
     * Unlike the two-argument overload, this ignores channel type and mode. It returns the first
     * channel of any kind with that logical number, or -1.
     */
    public int transferLogicalChannelToPhysical(final int logicalNum) {
        int phyNum = -1;
        for (final Channel channel : (ArrayList<Channel>)this.dataManager.getEIObjects(10)) {
            if (channel.getLogicalChannelNumber() == logicalNum) {
                phyNum = channel.getPhysicalChannelNumber();
                break;
            }
        }
        return phyNum;
    }

    public synchronized Channel getChannelObject(final int logicalNumber, final int channelMode) {
        Channel result = null;
        for (final Channel channel : (ArrayList<Channel>)this.dataManager.getEIObjects(10)) {
            // Only bit 0 of the mode is compared, so channelMode must be 0 or 1 to ever match.
            // Network channels are excluded even when their number and mode match.
            if (channel.getLogicalChannelNumber() == logicalNumber && channel.getChannelType() != Channel.Network && (channel.getChannelMode() & 0x1) == channelMode) {
                result = channel;
                break;
            }
        }
        return result;
    }

    public synchronized Channel getChannelObject(final int phyNum) {
        for (final Channel channel : (ArrayList<Channel>)this.dataManager.getEIObjects(10)) {
            if (channel.getPhysicalChannelNumber() == phyNum) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Returns -1 when no disk has that channel and target id.
     */
    public int getDiskSlotNum(final int channel, final int TargetID) {
        int slotNumber = -1;
        final Disk disk = this.getDiskObject(channel, TargetID);
        if (disk != null) {
            slotNumber = disk.getSlotNumber();
        }
        return slotNumber;
    }

    public synchronized LogicalVolume getLVObject(final int lvID) {
        LogicalVolume result = null;
        final ArrayList<LogicalVolume> LVs = (ArrayList<LogicalVolume>)this.dataManager.getEIObjects(13);
        for (final LogicalVolume lv : LVs) {
            if (lv.getId() == lvID) {
                result = lv;
                break;
            }
        }
        return result;
    }

    public synchronized LogicalDrive getLDObject(final int ldID) {
        LogicalDrive result = null;
        for (final LogicalDrive ld : (ArrayList<LogicalDrive>)this.dataManager.getEIObjects(12)) {
            if (ld.getLogicalDriveID() == ldID) {
                result = ld;
                break;
            }
        }
        return result;
    }

    /**
     * Searches list 15 rather than list 12, so drives present only in the active list are not
     * found here.
     */
    public synchronized LogicalDrive getDeletedLDObject(final int ldID) {
        LogicalDrive result = null;
        for (final LogicalDrive ld : (ArrayList<LogicalDrive>)this.dataManager.getEIObjects(15)) {
            if (ld.getLogicalDriveID() == ldID) {
                result = ld;
                break;
            }
        }
        return result;
    }

    public int getSmallestChNumByGroupId(final int groupId) {
        // 29 is both the starting bound and the value returned when no host channel belongs to the
        // group. A channel whose physical number is 29 or higher is never chosen.
        int iSCSIChNumber = 29;
        for (final Channel channel : (ArrayList<Channel>)this.dataManager.getEIObjects(10)) {
            if (channel.isHost() && channel.getIscsiGroupIdx() == groupId && channel.getPhysicalChannelNumber() < iSCSIChNumber) {
                iSCSIChNumber = channel.getPhysicalChannelNumber();
            }
        }
        return iSCSIChNumber;
    }

    /**
     * A disk is identified by its logical channel number together with its SCSI id.
     */
    public synchronized Disk getDiskObject(final int channel, final int targetID) {
        Disk result = null;
        for (final Disk disk : (ArrayList<Disk>)this.dataManager.getEIObjects(11)) {
            if (disk.getLogicalChannelNumber() == channel && disk.getScsiID() == targetID) {
                result = disk;
                break;
            }
        }
        return result;
    }

    public ArrayList getChsByGroupId(final int groupId) {
        final ArrayList vct = new ArrayList();
        for (final Channel dh : (ArrayList<Channel>)this.dataManager.getEIObjects(10)) {
            // Returns an empty list whenever supportIscsiGroup() is false. The channel type is
            // masked to its low six bits before being compared with Channel.iSCSI.
            if (this.supportIscsiGroup() && (dh.getChannelType() & 0x3F) == Channel.iSCSI && dh.getIscsiGroupIdx() == groupId) {
                vct.add(dh);
            }
        }
        return vct;
    }

    /**
     * Searches list 16, while getDriveBySlot searches list 11. A slot can therefore match in one
     * and not the other.
     */
    public Disk getDelDriveBySlot(final int slot) {
        Disk result = null;
        for (final Disk disk : (ArrayList<Disk>)this.dataManager.getEIObjects(16)) {
            if (disk.getSlotNumber() == slot) {
                result = disk;
                break;
            }
        }
        return result;
    }

    public Disk getDriveBySlot(final int slot) {
        Disk result = null;
        for (final Disk disk : (ArrayList<Disk>)this.dataManager.getEIObjects(11)) {
            if (disk.getSlotNumber() == slot) {
                result = disk;
                break;
            }
        }
        return result;
    }

    /**
     * The physical channel is taken from the first disk found on the logical channel. -1 is
     * returned when no disk sits on that channel, even if the channel itself exists.
     */
    public int getDrivePhyChByLogiCh(final int logiCh) {
        int phyCh = -1;
        for (final Disk disk : (ArrayList<Disk>)this.dataManager.getEIObjects(11)) {
            if (disk.getLogicalChannelNumber() == logiCh) {
                phyCh = disk.getPhysicalChannelNumber();
                break;
            }
        }
        return phyCh;
    }

    public synchronized LogicalDrive getLDObjectByBATUid(final long batUid) {
        LogicalDrive result = null;
        long basUid = -1L;
        for (final BAT bat : (ArrayList<BAT>)this.dataManager.getEIObjects(23)) {
            if (bat.getBATUid() == batUid) {
                basUid = bat.getBASUid();
                break;
            }
        }
        // -1 marks "no BAT found", so a BAT whose BAS uid is itself -1 also yields null.
        if (basUid != -1L) {
            // This loop has no break, so the last BAS with a matching uid decides the result. If
            // that BAS has no logical drive, an earlier match is overwritten with null.
            for (final BAS bas : (ArrayList<BAS>)this.dataManager.getEIObjects(22)) {
                if (bas.getBASUid() == basUid) {
                    // This looks up by getId, not getLogicalDriveID as getLDObject does. The two
                    // keys are not interchangeable.
                    result = this.getLogicalDriveObject(bas.getLdLvId());
                }
            }
        }
        return result;
    }

    public LogicalDrive getLogicalDriveObject(final int id) {
        LogicalDrive result = null;
        for (final LogicalDrive ld : (ArrayList<LogicalDrive>)this.dataManager.getEIObjects(12)) {
            if (ld.getId() == id) {
                result = ld;
                break;
            }
        }
        return result;
    }

    public synchronized LogicalVolume getLogicalVolumeObject(final int id) {
        LogicalVolume result = null;
        for (final LogicalVolume lv : (ArrayList<LogicalVolume>)this.dataManager.getEIObjects(13)) {
            if (lv.getId() == id) {
                result = lv;
                break;
            }
        }
        return result;
    }

    public synchronized SAS getSASObject(final long sasUid) {
        SAS result = null;
        for (final SAS sas : (ArrayList<SAS>)this.dataManager.getEIObjects(20)) {
            if (sas.getSASUid() == sasUid) {
                result = sas;
                break;
            }
        }
        return result;
    }

    /**
     * The match is delegated to containsPartition, so what counts as a match is decided by SAS.
     */
    public synchronized SAS getSASObject(final int logicalID, final int partitionTag) {
        SAS result = null;
        for (final Object object : (ArrayList)this.dataManager.getEIObjects(20)) {
            final SAS sas = (SAS)object;
            if (sas.containsPartition(logicalID, partitionTag)) {
                result = sas;
                break;
            }
        }
        return result;
    }

    public synchronized SAS getPoolObject(final long poolUid) {
        SAS result = null;
        for (final SAS sas : (ArrayList<SAS>)this.dataManager.getEIObjects(33)) {
            if (sas.getSASUid() == poolUid) {
                result = sas;
                break;
            }
        }
        return result;
    }

    public synchronized SASMediaExtent getSASMeObject(final long meUid) {
        SASMediaExtent result = null;
        for (final SASMediaExtent sasme : (ArrayList<SASMediaExtent>)this.dataManager.getEIObjects(21)) {
            if (sasme.getMediaExtentUid() == meUid) {
                result = sasme;
                break;
            }
        }
        return result;
    }

    public synchronized BAS getBASObject(final long uid) {
        BAS result = null;
        for (final BAS bas : (ArrayList<BAS>)this.dataManager.getEIObjects(22)) {
            if (bas.getBASUid() == uid) {
                result = bas;
                break;
            }
        }
        return result;
    }

    public synchronized BAS getBASObjectForVirtualSnapshot(final long uid) {
        BAS result = null;
        for (final BAS bas : (ArrayList<BAS>)this.dataManager.getEIObjects(39)) {
            if (bas.getBASUid() == uid) {
                result = bas;
                break;
            }
        }
        return result;
    }

    public synchronized BAS getBASObjectForVirtualVolume(final long uid) {
        BAS result = null;
        for (final BAS bas : (ArrayList<BAS>)this.dataManager.getEIObjects(34)) {
            if (bas.getBASUid() == uid) {
                result = bas;
                break;
            }
        }
        return result;
    }

    /**
     * The match is on the affected logical media id in list 40, not on a BAT uid field.
     */
    public synchronized BAS getBASForAsyncByBATUid(final long lmUid) {
        BAS result = null;
        for (final BAS bas : (ArrayList<BAS>)this.dataManager.getEIObjects(40)) {
            if (bas.getAffLogicalMediaId() == lmUid) {
                result = bas;
                break;
            }
        }
        return result;
    }

    /**
     * Both conditions must hold, so a BAS with the right media id that is not flagged for this
     * purpose is passed over.
     */
    public synchronized BAS getBASForAsyncTakeSI(final long lmUid) {
        BAS result = null;
        for (final BAS bas : (ArrayList<BAS>)this.dataManager.getEIObjects(22)) {
            if (bas.isBASForAsyncTakeSI() && bas.getAffLogicalMediaId() == lmUid) {
                result = bas;
                break;
            }
        }
        return result;
    }

    public synchronized BAS getBASForSnapshotByVVUid(final long lmUid) {
        BAS result = null;
        for (final BAS bas : (ArrayList<BAS>)this.dataManager.getEIObjects(39)) {
            if (bas.getAffLogicalMediaId() == lmUid) {
                result = bas;
                break;
            }
        }
        return result;
    }

    /**
     * Same key as getBASForAsyncTakeSI, but without the isBASForAsyncTakeSI filter. It can
     * therefore return a BAS of any kind from list 22.
     */
    public synchronized BAS getBASByBATUid(final long uid) {
        BAS result = null;
        for (final BAS bas : (ArrayList<BAS>)this.dataManager.getEIObjects(22)) {
            if (bas.getAffLogicalMediaId() == uid) {
                result = bas;
                break;
            }
        }
        return result;
    }

    /**
     * The BAS must match both the logical id and the partition index. The first such entry is
     * returned.
     */
    public synchronized BAS getBASObject(final int logicalID, final int partitionTag) {
        BAS result = null;
        for (final Object object : (ArrayList)this.dataManager.getEIObjects(22)) {
            final BAS bas = (BAS)object;
            if (bas.getLdLvId() == logicalID && bas.getPartitionIndex() == partitionTag) {
                result = bas;
                break;
            }
        }
        return result;
    }

    public synchronized BAT getBATObject(final long uid) {
        BAT result = null;
        for (final BAT bas : (ArrayList<BAT>)this.dataManager.getEIObjects(23)) {
            if (bas.getBATUid() == uid) {
                result = bas;
                break;
            }
        }
        return result;
    }

    public synchronized RemoteMediaExtent getRemoteMe(final int logicalVolumeID, final int partIdx) {
        RemoteMediaExtent result = null;
        for (final RemoteMediaExtent remoteMe : (ArrayList<RemoteMediaExtent>)this.dataManager.getEIObjects(41)) {
            if (remoteMe.getLogicalVolumeID() == logicalVolumeID && remoteMe.getPartIdx() == partIdx) {
                result = remoteMe;
                break;
            }
        }
        return result;
    }

    public synchronized MediaExtentId getMeId(final int logicalID, final int partitionTag) {
        MediaExtentId result = null;
        for (final MediaExtentId meId : (ArrayList<MediaExtentId>)this.dataManager.getEIObjects(42)) {
            if (meId.getLdLvId() == logicalID && meId.getPartitionTag() == partitionTag) {
                result = meId;
                break;
            }
        }
        return result;
    }

    public synchronized ExtendedHostInfo getMeHostInfo(final long volumeID) {
        ExtendedHostInfo result = null;
        for (final ExtendedHostInfo mehi : (ArrayList<ExtendedHostInfo>)this.dataManager.getEIObjects(43)) {
            // Entries reported by this same subsystem, where the uid equals this.uid, are skipped.
            // Only another subsystem's host info is returned.
            if (mehi.getMediaExtentVolumeId() == volumeID && mehi.getHI_subsystemUid() != this.uid) {
                result = mehi;
                break;
            }
        }
        return result;
    }

    public synchronized ArrayList getBATObjectsByBASUid(final long uid) {
        final ArrayList vct = new ArrayList();
        for (final BAT bas : (ArrayList<BAT>)this.dataManager.getEIObjects(23)) {
            // The contains check drops repeated entries using equals, and it rescans the list for
            // every match.
            if (bas.getBASUid() == uid && !vct.contains(bas)) {
                vct.add(bas);
            }
        }
        return vct;
    }

    public synchronized BAT getVirtualVolObject(final long uid) {
        BAT result = null;
        for (final BAT bas : (ArrayList<BAT>)this.dataManager.getEIObjects(35)) {
            if (bas.getBATUid() == uid) {
                result = bas;
                break;
            }
        }
        return result;
    }

	/**
	 * Collects BATs from data type 23 whose BAS is bound to vv_uid and has an empty async
	 * attribute. Each BAT is added at most once, and an empty list comes back when nothing
	 * matches.
	 */
	public synchronized ArrayList getVirtualSnapshotsByVVUid(long vv_uid) {
		ArrayList rt = new ArrayList();

		Iterator it = dataManager.getEIObjects(23).iterator();
		Tool.printDebugMsg("BATs " + dataManager.getEIObjects(23));
		Tool.printDebugMsg("VSIs " + dataManager.getEIObjects(36));

		SMS tmp;
		while (it.hasNext()) {
			BAT tmpBAT = (BAT) it.next();
			tmp = null;
			BAS tmpBAS = getBASObject(tmpBAT.getBASUid());

			// A BAT whose BAS uid resolves to nothing is skipped rather than failing the scan.
			if (tmpBAS != null && tmpBAS.getAffLogicalMediaId() == vv_uid) {
				if (tmpBAS.getVolPairAsyncAttribute().length() == 0 && !rt.contains(tmpBAT)) {
					rt.add(tmpBAT);
				}
			}
		}

		return rt;
	}

	public synchronized BAT getVirtualSnapshotObject(long bat_uid) {

		BAT rt = null;

		Iterator it = dataManager.getEIObjects(36).iterator();

		while (it.hasNext()) {

			BAT tmp = (BAT) it.next();

			if (tmp.getBATUid() == bat_uid) {
				rt = tmp;
				break;
			}
		}

		return rt;

	}

	/**
	 * The second argument is read as a partition index or as a tag, depending on the candidate.
	 * The first match wins, and null comes back when there is none.
	 */
	public synchronized SMS getSMSObject(int LD_LV_ID, int partition_index_or_tag) {
		SMS rt = null;

		Iterator it = dataManager.getEIObjects(31).iterator();

		while (it.hasNext()) {

			SMS tmp = (SMS) it.next();

			// A partition index of -1 marks a volume partition, which is matched by tag instead of
			// by index.
			if (tmp.getPartitionIndex() != -1) {//legacy partition
				if (tmp.getLdLvId() == LD_LV_ID && tmp.getPartitionIndex() == partition_index_or_tag) {
					rt = tmp;
					break;
				}
			} else {//vol partition
				if (tmp.getLdLvId() == LD_LV_ID && tmp.getPartitionTag() == partition_index_or_tag) {
					rt = tmp;
					break;
				}
			}

		}

		return rt;

	}

	/**
	 * Matches on the SMS affinity id, not on its own uid. The first match wins.
	 */
	public synchronized SMS getSMSByBATUid(long bat_uid) {
		SMS rt = null;

		Iterator it = dataManager.getEIObjects(31).iterator();

		while (it.hasNext()) {

			SMS tmp = (SMS) it.next();

			if (tmp.getAffLogicalMediaId() == bat_uid) {
				rt = tmp;
				break;
			}
		}

		return rt;

	}

	public synchronized SMS getSMSObject(long sms_uid) {
		SMS rt = null;

		Iterator it = dataManager.getEIObjects(31).iterator();

		while (it.hasNext()) {

			SMS tmp = (SMS) it.next();

			if (tmp.getSMSUid() == sms_uid) {
				rt = tmp;
				break;
			}
		}

		return rt;

	}

	public synchronized boolean isSrcSMSObject(long sms_uid) {

		Iterator it = dataManager.getEIObjects(32).iterator();

		while (it.hasNext()) {

			SMP tmp = (SMP) it.next();

			if (tmp.getSrcSMSUid() == sms_uid) {
				return true;
			}
		}

		return false;
	}

	public synchronized SMP getSMPObject(long smp_uid) {

		SMP rt = null;

		Iterator it = dataManager.getEIObjects(32).iterator();

		while (it.hasNext()) {
			SMP tmp = (SMP) it.next();
			if (tmp.getSMPUid() == smp_uid) {
				rt = tmp;
				break;
			}
		}

		return rt;
	}

	public synchronized void setPassword(int pwdType, String newPwd) throws AgentException, EIException {
		byte rbuf[] = new byte[16 - 0];
		// The high nibble carries pwdType and bit 0 selects set (1) or check (0). For example,
		// pwdType 2 gives 0x21 here and 0x20 in chkPassword.
		agent.ndPassThrough(cmd.miscCheckOrSetPassword(pwdType << 4 | 0x1, newPwd), rbuf, deviceID);

		chkStatus(rbuf);

		// Pages 00 and 18 are refreshed only after the status check passes.
		refreshEIObjectData(getPage00());

		refreshEIObjectData(getPage18());

	}

	public synchronized void chkPassword(int pwdType, String newPwd) throws AgentException, EIException {
		byte rbuf[] = new byte[16 - 0];
		agent.ndPassThrough(cmd.miscCheckOrSetPassword(pwdType << 4 | 0x0, newPwd), rbuf, deviceID);

		chkStatus(rbuf);
	}

	public synchronized void getControllerConfiguration(int config_type, int config_id, byte[] req_data, byte[] rbuf)
			throws AgentException, EIException {

		agent.ndPassThrough(cmd.getControllerConfig(config_type, config_id, req_data), rbuf, deviceID);

		chkStatus(rbuf);

	}

	public synchronized void getControllerConfiguration(int config_type, int config_id, byte[] req_data, byte[] rbuf, byte target)
			throws AgentException, EIException {

		agent.ndPassThrough(cmd.getControllerConfig(config_type, config_id, req_data), rbuf, deviceID, target);

		chkStatus(rbuf);

	}

	public synchronized void getControllerConfiguration(int config_type, int config_id, byte[] rbuf) throws AgentException, EIException {

		agent.ndPassThrough(cmd.getControllerConfig(config_type, config_id), rbuf, deviceID);

		chkStatus(rbuf);

	}

	public synchronized void getRedundantControllerConfiguration(int config_type, int config_id, byte[] rbuf) throws AgentException,
			EIException {

		// Sends to target 2, the same target getHostIdentifier uses for the partner controller.
		agent.ndPassThrough(cmd.getControllerConfig(config_type, config_id), rbuf, deviceID, (byte) 2);

		chkStatus(rbuf);

	}

	public synchronized void getChannelData(int tier_id, int attribute_id, int channel_id, int mode, byte[] rbuf) throws AgentException,
			EIException {

		agent.ndPassThrough(cmd.getChannelData(tier_id, attribute_id, channel_id, mode), rbuf, deviceID);

		chkStatus(rbuf);

	}

	public synchronized void getChannelData(int tier_id, int attribute_id, int channel_id, int mode, byte[] rbuf, byte target)
			throws AgentException, EIException {

		agent.ndPassThrough(cmd.getChannelData(tier_id, attribute_id, channel_id, mode), rbuf, deviceID, target);

		chkStatus(rbuf);

	}

	public synchronized byte[] getChannelData_raw(int tier_id, int attribute_id) throws AgentException, EIException {
		int channel_id = 0;
		int mode = 2;
		byte ret[];

		// GCachePXData = 4
		// GCacheC0Data = 2
		if (support348FW) {
			// Mode 3 applies for 348 firmware, but the new IP structure check below overrides it
			// with mode 4. Otherwise mode stays 2.
			mode = 3;
		}
		if (supportNewIPStruc()) {
			mode = 4;
		}

		ret = new byte[128 + 4];

		getChannelData(tier_id, attribute_id, channel_id, mode, ret);

		return Tool.shiftByte(ret, 8);
	}

	public synchronized void setResetStatistics(int category, int target) throws AgentException, EIException {
		byte rbuf[] = new byte[8 - 0];
		agent.ndPassThrough(cmd.setResetStatistic(category, target), rbuf, deviceID);

		chkStatus(rbuf);
	}

	public synchronized void setResetStatistics(int category, int target, byte reset_options) throws AgentException, EIException {
		byte rbuf[] = new byte[8 - 0];
		agent.ndPassThrough(cmd.setResetStatistic(category, target), rbuf, deviceID, reset_options);

		chkStatus(rbuf);

	}

	public synchronized void getStatistics(int category, int target, int tier_id, byte[] rdata, byte[] rdata2, byte[] rbuf)
			throws AgentException, EIException {

		agent.ndPassThrough(cmd.getStatistic(category, target, tier_id, rdata, rdata2), rbuf, deviceID);

		chkStatus(rbuf);

	}

	public synchronized void getStatistics(int category, int target, int tier_id, byte[] rdata, byte[] rdata2, byte[] rbuf,
			byte target_controller) throws AgentException, EIException {

		agent.ndPassThrough(cmd.getStatistic(category, target, tier_id, rdata, rdata2), rbuf, deviceID, target_controller);

		chkStatus(rbuf);

	}

	public synchronized void getPeripheralStatusStructure(byte[] rbuf) throws AgentException, EIException {

		agent.ndPassThrough(cmd.getPeripheralDevice(), rbuf, deviceID);

		chkStatus(rbuf);

	}

	/**
	 * 
	 * @return [drive slot][channel, ID, LUN, Mode]
	 */
	public synchronized int[][] getSCSIDriveDeviceList(int channel_type, int controller_id, int fs_id) throws AgentException, EIException {
		byte rbuf[] = new byte[1024];

		agent.ndPassThrough(cmd.getSCSIDriveDeviceList(channel_type, controller_id, fs_id), rbuf, deviceID);

		chkStatus(rbuf);

		// The count is 2 bytes at offset 8 and entries are 4 bytes from offset 12. The count is
		// clamped to what the buffer holds: (1024 - 12) / 4 = 253.
		int ndevice = Math.min(Tool.getInt(rbuf, 8, 2), (rbuf.length - 12) / 4);

		int ret[][] = new int[ndevice][4];

		for (int i = 0; i < ndevice; i++) {

			// Channel, ID and LUN stay signed bytes, so values of 0x80 or more turn negative. Only
			// Mode is masked to 0..255.
			ret[i][0] = rbuf[i * 4 + 12];
			ret[i][1] = rbuf[i * 4 + 13];
			ret[i][2] = rbuf[i * 4 + 14];
			ret[i][3] = 0x000000FF & rbuf[i * 4 + 15];

		}

		return ret;

	}

	public synchronized void getSCSIDriveDevice(int ch, int id, int lun, byte[] rb) throws AgentException, EIException {

		if (support381FW) {
			agent.ndPassThrough(cmd.getSCSIDriveDevice381(ch, id, lun), rb, deviceID);
		} else {
			agent.ndPassThrough(cmd.getSCSIDriveDevice(ch, id, lun), rb, deviceID);
		}
		chkStatus(rb);
	}

	public synchronized void getSCSIDriveDevice(boolean is_channel_type_2, int ch, int id, int lun, byte[] rb) throws AgentException,
			EIException {

		// Without 371 support this returns without sending anything and leaves rb untouched.
		if (!support371FW()) {

			return;
		}

		if (support381FW) {
			// Bit 7 is clear for channel type 2 and set otherwise, and the low 5 bits hold the
			// channel. For example, ch 3 not of type 2 gives 0x83.
			agent.ndPassThrough(cmd.getSCSIDriveDevice381((is_channel_type_2) ? (0 << 7) | (ch & 0x1f) : (1 << 7) | (ch & 0x1f), id, lun),
					rb, deviceID);

		} else {
			agent.ndPassThrough(cmd.getSCSIDriveDevice((is_channel_type_2) ? (0 << 7) | (ch & 0x1f) : (1 << 7) | (ch & 0x1f), id, lun), rb,
					deviceID);
		}
		chkStatus(rb);
	}

	/**
	 * 
	 * @param drives
	 *            [slot index][channel, ID, LUN, Mode]
	 * @return [slot index][raw data]
	 * @throws AgentException
	 * @throws EIException
	 */
	public synchronized byte[][] getSCSIDriveDevice_batch(int drives[][]) throws AgentException, EIException {

		// Builds one request per drive from columns 0..2; the Mode column is not used.
		byte req_cmds[][] = new byte[drives.length][];

		for (int i = 0; req_cmds != null && i < req_cmds.length; i++) {
			if (support381FW) {
				req_cmds[i] = cmd.getSCSIDriveDevice381(drives[i % drives.length][0], drives[i % drives.length][1], drives[i % drives.length][2]);
			} else {
				req_cmds[i] = cmd.getSCSIDriveDevice(drives[i % drives.length][0], drives[i % drives.length][1], drives[i % drives.length][2]);
			}
		}
		return executeBatchEICmd(req_cmds);
	}

	/**
	 * Reads all batch EI object entries, requesting further chunks from the
	 * last returned index until the reported total is reached.
	 * 
	 * @param mode
	 * @return [entry index][raw data]
	 * @throws AgentException
	 * @throws EIException
	 */
	public synchronized byte[][] executeBatchEIObj(int mode) throws AgentException, EIException {
		byte rsp_buf[] = new byte[2048];
		byte start_uid[] = new byte[2];

		int i = 0, index = 0;
		int start_pos = 0;

		int batch_count = 0;

		int port_indx;

		byte temp[][] = null;

		do {
			// Each request asks for entries starting at the count already collected, written as a
			// 2-byte value.
			Tool.setValue(start_uid, index, 0, 2);

			agent.BatchEIObj(mode, start_uid, rsp_buf, deviceID);

			port_indx = 4;

			// Header layout: total at offset 4, entries in this response at 8, entry length at 10.
			// The single bytes at 12 and 13 are read and ignored, and entries start at 14.
			batch_count = Tool.getInt(rsp_buf, port_indx, 2);
			port_indx += 2;
			// The result is sized from the first response's total. Later totals never grow it.
			if (temp == null) {
				temp = new byte[batch_count][];
			}
			if (temp.length < batch_count) {
			}

			port_indx += 2;
			int cmdcnt_in_resp = Tool.getInt(rsp_buf, port_indx, 2);
			port_indx += 2;

			int uid_len = Tool.getInt(rsp_buf, port_indx, 2);
			port_indx += 2;

			Tool.getInt(rsp_buf, port_indx, 1);
			port_indx++;

			Tool.getInt(rsp_buf, port_indx, 1);
			port_indx++;

			// Clamped so a response can never write past the result array. A total of 0 yields an
			// empty array.
			int entries = Math.min(cmdcnt_in_resp, temp.length - index);

			for (i = 0; i < entries; i++) {
				if (port_indx + uid_len > rsp_buf.length) {
					break;
				}
				temp[index + i] = Tool.getByte(rsp_buf, port_indx, uid_len);
				port_indx += uid_len;
			}

			index += i;

			// Stops on an empty or short response, so a device that stops advancing cannot loop
			// forever.
			if (i == 0 || i < cmdcnt_in_resp) {
				break;
			}
		} while (index < batch_count);

		return temp;
	}

	public synchronized byte[][] executeBatchEICmd(byte req_cmds[][]) throws AgentException, EIException {
		// buffer size of chain command
		int buff_len = 1900;

		byte chain_buff[], rsp_buf[];

		int batch_count = 0;
		int port_index = 0;
		int pack_count = 0;
		int req_index = 2;
		int cmdcnt_in_resp;
		int cmd_len = 0;
		int start_req_cmd = 0; // ，由此指定向哪個CmdReq.開始抄寫		

		byte temp[][] = new byte[req_cmds.length][];
		long lu_uid = 0;

		// 分成多次由下向PD送出CmdReq.的底下
		// req_cmds是實際上命令的全部,設定从那里開始複製
		while (start_req_cmd < req_cmds.length) {

			/*-- check the number of PD chain command --*/
			req_index = 2;
			pack_count = 0;

			for (int i = start_req_cmd; i < req_cmds.length; i++) {
				// 只計算req_index是Buff length以内的數字
				if (req_cmds[i] != null) {
					// A chain holds a 2-byte count, then a 2-byte length plus the bytes for each
					// command, within 1900 bytes. With 10-byte commands, 2 + 12n <= 1900 allows
					// 158 per chain.
					if (req_index + req_cmds[i].length + 2 > buff_len) {
						break;
					}
					req_index += req_cmds[i].length + 2;
					pack_count++;
				}
			}

			// 要送出一次的CmdReq.的long
			chain_buff = new byte[req_index];
			req_index = 0;

			// AMOUNT OF PD CHAIN UIDS = pack_count
			Tool.setValue(chain_buff, pack_count, req_index, 2);
			req_index += 2;

			batch_count = 0;
			for (int i = start_req_cmd; i < req_cmds.length; i++) {

				if (req_cmds[i] != null) {

					cmd_len = req_cmds[i].length;
					Tool.setValue(chain_buff, cmd_len, req_index, 2);
					req_index += 2;

					Tool.setValue(chain_buff, req_cmds[i], req_index, cmd_len);
					req_index += cmd_len;
					batch_count++;

					if (batch_count == pack_count)
						break;
				}
			}

			rsp_buf = new byte[2048];
			agent.BatchEICmd(chain_buff, rsp_buf, deviceID);

			port_index = 0;
			cmdcnt_in_resp = Tool.getInt(rsp_buf, port_index, 2);
			port_index += 2;

			int received = 0;
			// Response layout: a 2-byte count, then for each entry a 2-byte uid, a 2-byte length
			// and the data. Entries fill temp in order from start_req_cmd.
			for (int i = 0; i < cmdcnt_in_resp && start_req_cmd + i < temp.length; i++) {
				if (port_index + 4 > rsp_buf.length) {
					break;
				}
				lu_uid = Tool.getInt(rsp_buf, port_index, 2);
				port_index += 2;

				cmd_len = Tool.getInt(rsp_buf, port_index, 2);
				port_index += 2;

				if (port_index + cmd_len > rsp_buf.length) {
					break;
				}
				temp[start_req_cmd + i] = Tool.getByte(rsp_buf, port_index, cmd_len);
				port_index += cmd_len;
				received++;
			}

			start_req_cmd += received;

			// Leaves when a chain returns nothing, for example when the next command alone exceeds
			// the buffer, so the loop always ends.
			if (received == 0 || start_req_cmd >= req_cmds.length)

				break;

		}

		return temp;
	}

	/**
	 * Each enable starts with an empty map, dropping anything cached earlier.
	 */
	public synchronized void EnableLogicalDriveListCache() {
		LogicalDriveListCacheBuffer = new HashMap();
		UseLogicalDriveListCache = true;
	}

	/**
	 * EnableLogicalDriveListCache must have run first, since only it creates the map.
	 */
	public synchronized void DisableLogicalDriveListCache() {
		UseLogicalDriveListCache = false;
		LogicalDriveListCacheBuffer.clear();

	}

	public synchronized long[] getLogicalDriveList(int type) throws AgentException, EIException {

		if (UseLogicalDriveListCache) {
			// Cached per type. A new array is built on each call, so callers cannot alter the
			// cached list.
			Vector v = (Vector) LogicalDriveListCacheBuffer.get(new Integer(type));
			if (v != null) {
				long rtv[] = new long[v.size()];

				Iterator it = v.iterator();
				int index = 0;
				while (it.hasNext()) {
					rtv[index] = ((Long) it.next()).longValue();
					index++;
				}

				return rtv;
			}
		}

		byte rbuf[] = new byte[1024];

		agent.ndPassThrough(cmd.getLogicalDriveList(type), rbuf, deviceID);

		chkStatus(rbuf);

		// The count is a single byte at offset 8 and uids are 4 bytes each from offset 12, clamped
		// to 253 entries.
		int ntotal = Math.min(Tool.getInt(rbuf, 8, 1), (rbuf.length - 12) / 4);

		long ret[] = new long[ntotal];

		for (int i = 0; i < ntotal; i++) {
			ret[i] = Tool.getInt(rbuf, i * 4 + 12, 4);
		}

		if (UseLogicalDriveListCache) {
			Vector v = new Vector();
			for (int i = 0; i < ntotal; i++) {
				v.add(new Long(ret[i]));
			}
			LogicalDriveListCacheBuffer.put(new Integer(type), v);
		}

		return ret;

	}

	/**
	 * EI_Cmd $342
	 */
	public synchronized void getLogicalDrive342(long uid, byte rbuf[]) throws AgentException, EIException {
		// Uid 0 is rejected with status 50 before any request is sent.
		if (uid == 0)

			throw new EIException(50);

		agent.ndPassThrough(cmd.getLogicalDrive342(uid), rbuf, deviceID);

		chkStatus(rbuf);

	}

	/**
	 * EI_Cmd $347
	 */
	public synchronized void getLogicalDrive347(long uid, byte rbuf[]) throws AgentException, EIException {
		if (uid == 0)

			throw new EIException(50);

		agent.ndPassThrough(cmd.getLogicalDrive347(uid), rbuf, deviceID);

		chkStatus(rbuf);

	}

	/**
	 * [host id, worldWide, hexDriveSet, controllerId(A/B)]
	 */
	public synchronized String[][] getHostIdentifier(int type, int sub_cmd) throws AgentException, EIException {

		byte rbuf[] = new byte[20];

		agent.ndPassThrough(cmd.getHostIdList(type, sub_cmd, 0, 0, 0), rbuf, deviceID);

		chkStatus(rbuf);

		// 0xFFFE at offset 6 means the sub-option is unsupported.
		if (Tool.getInt(rbuf, 6, 2) == 0xFFFE) {
			throw new EIException(89);
		}

		int startId = Tool.getInt(rbuf, 8, 4);

		// The first call only learns the start id (offset 8) and the count (offset 12). The count
		// is capped at 32, giving a buffer of 20 + 20 * 32 = 660 bytes.
		int maxcnt = (Tool.getInt(rbuf, 12, 4) > 32) ? (32) : Tool.getInt(rbuf, 12, 4);

		rbuf = new byte[20 + 20 * maxcnt];

		agent.ndPassThrough(cmd.getHostIdList(type, sub_cmd, startId, maxcnt, 0), rbuf, deviceID);

		chkStatus(rbuf);

		// identifier
		int idcnt = Math.min(Tool.getInt(rbuf, 12, 4), maxcnt);

		byte rbuf2[] = new byte[20];

		int idcnt2 = 0;

		// The partner controller is queried only for sub-command 0 with redundancy enabled and
		// redundant status 0x11 or 0x12.
		if (isRedundantEnabled() && sub_cmd == 0x0) {

			if (Device.this.getPeripheralDeviceStatus() == null) {
				Device.this.initPeripheralDevice();
			}

			int rstatus = 0;

			if (Device.this.getPeripheralDeviceStatus() != null) {
				rstatus = Device.this.getPeripheralDeviceStatus().getRedundantStatus();
			}

			if (rstatus == (byte) 0x11 || rstatus == (byte) 0x12) {

				try {

					agent.ndPassThrough(cmd.getHostIdList(type, sub_cmd, 0, 0, 0), rbuf2, deviceID, (byte) 2);

					chkStatus(rbuf2);

					if (Tool.getInt(rbuf2, 6, 2) == 0xFFFE) {
						throw new EIException(89);
					}

					startId = Tool.getInt(rbuf2, 8, 4);

					idcnt2 = (Tool.getInt(rbuf2, 12, 4) > 32) ? (32) : Tool.getInt(rbuf2, 12, 4);

					rbuf2 = new byte[20 + 20 * idcnt2];

					agent.ndPassThrough(cmd.getHostIdList(type, sub_cmd, startId, idcnt2, 0), rbuf2, deviceID, (byte) 2);

					chkStatus(rbuf2);

				} catch (Exception ex) {
					// A partner failure is logged and only its entries are dropped. The local list
					// is still returned.
					ex.printStackTrace();
					idcnt2 = 0;

				}

			}
		}

		// [host id, worldWide, hexDriveSet, controllerId(A/B)]
		String rt[][] = new String[idcnt + idcnt2][4];

		for (int i = 0; i < idcnt; i++) {
			// Records are 20 bytes from offset 20: a 3-byte big-endian host id at +1, then 8-byte
			// worldwide and drive set values at +4 and +12.
			rt[i][0] = String.valueOf(Tool.getIntInBig(rbuf, i * 20 + 20 + 1, 3)).toUpperCase();

			rt[i][1] = Long.toHexString(Tool.getLongInBig(rbuf, i * 20 + 20 + 4, 8)).toUpperCase();

			rt[i][2] = Long.toHexString(Tool.getLongInBig(rbuf, i * 20 + 20 + 12, 8)).toUpperCase();

			if (sub_cmd == 0x00) {

				// Local entries are labelled B only when redundant and in slot 1. Partner entries
				// below get the opposite slot's label.
				rt[i][3] = ((isRedundantEnabled() && getControllerSlot() == 1)) ? "B" : "A";

			} else {
				rt[i][3] = "A";
			}

		}

		for (int i = 0; i < idcnt2; i++) {

			rt[idcnt + i][0] = String.valueOf(Tool.getIntInBig(rbuf2, i * 20 + 20 + 1, 3)).toUpperCase();

			rt[idcnt + i][1] = Long.toHexString(Tool.getLongInBig(rbuf2, i * 20 + 20 + 4, 8)).toUpperCase();

			rt[idcnt + i][2] = Long.toHexString(Tool.getLongInBig(rbuf2, i * 20 + 20 + 12, 8)).toUpperCase();

			rt[idcnt + i][3] = ((isRedundantEnabled() && (1 - getControllerSlot()) == 1)) ? "B" : "A";

		}

		return rt;
	}

	/**
	 * get all iscsi Host attribute
	 * 
	 * @throws AgentException
	 * @throws EIException
	 */
	public synchronized void getAllISCSIHostAttribute() throws AgentException, EIException {

		byte payloadCnt[] = null;

		int maxbufferSize = 512;
		int destSize = maxbufferSize;

		ArrayList v = new ArrayList();

		int sourceId = 0;

		int startId = 0;

		byte rbuf[] = new byte[20 + 4];

		agent.ndPassThrough(cmd.getHostIdList_OverallAttributeCnt(), rbuf, deviceID);

		int socketCnt = Tool.getInt(rbuf, 4, 2);

		try {

			chkISCSIAddiStatus(rbuf);

		} catch (EIException e) {

			// Status 0xFFFF clears supportIscsiIQN before the exception is passed on.
			if (e.status == 0xFFFF) {
				supportIscsiIQN = false;
			}

			throw e;
		}

		// is support suboption ?
		if (Tool.getInt(rbuf, 6, 2) == 0xFFFE) {
			throw new EIException(89);
		}

		int iqnCount = Tool.getInt(rbuf, 12, 4);
		int iqnBufferCount = Tool.getInt(rbuf, 16, 4);
		int attributeCount = Tool.getInt(rbuf, 20, 4);

		do {

			destSize = maxbufferSize;

			rbuf = new byte[destSize];

			try {

				agent.ndPassThrough(cmd.getHostIdList_iscsiHostAttribute(0x01, startId, 0
						, 0x01, 0x00, destSize, new byte[0]), rbuf, deviceID);

				chkISCSIAddiStatus(rbuf);

			} catch (Exception e) {
				// Any failure on a page ends the listing quietly and keeps what was collected.
				break;
			}

			startId = Tool.getInt(rbuf, 12, 4);

			int more_data = Tool.getInt(rbuf, 6, 2);

			// Also guards the division below against a zero count.
			if (iqnCount == 0) {
				throw new EIException(89, "Not support iSCSI IQN");

			}

			// The buffer total is split evenly per IQN; for example, 1024 over 4 IQNs gives 256.
			int calculatedIQNBufferCount = iqnBufferCount / iqnCount;

			// IQN data begins at offset 28 of each page. The start id for the next page comes from
			// offset 12.
			v.add(new IscsiIQN(Tool.shiftByte(rbuf, (20 + 4 + 4)), this, calculatedIQNBufferCount));

			// a non-zero value ends the listing
			if (more_data != 0) {

				break;

			}

		} while (true);

		dataManager.addData(30, v);

	}

	public synchronized Vector getCurrentDiscoveryList() throws AgentException, EIException {

		Vector v = new Vector();

		int maxBufferSize = 512;
		int destSize = maxBufferSize;

		int startId = 0;
		int offset = 0;

		byte rbuf[] = new byte[20 + 4];

		agent.ndPassThrough(cmd.getHostIdList_OverallAttributeCnt(), rbuf, deviceID);

		int socket_count = Tool.getInt(rbuf, 4, 2);

		chkISCSIAddiStatus(rbuf);

		// Is suboptional supported?
		if (Tool.getInt(rbuf, 6, 2) == 0xFFFE) {
			throw new EIException(89);
		}

		int iqn_count = Tool.getInt(rbuf, 12, 4);
		int iqn_buffer_count = Tool.getInt(rbuf, 16, 4);
		int attributeCount = Tool.getInt(rbuf, 20, 4);

		while (true) {

			destSize = maxBufferSize;

			rbuf = new byte[destSize];

			try {

				agent.ndPassThrough(cmd.getHostIdList_iscsiHostAttribute(0x81, startId, 0
						, 0x01, 0x00, destSize, new byte[0]), rbuf, deviceID);

				chkISCSIAddiStatus(rbuf);

			} catch (Exception e) {

				break;

			}

			// Get IQN Info
			int iqn_count2 = Tool.getInt(rbuf, 12, 4);

			int more_data = Tool.getInt(rbuf, 6, 2);

			startId = Tool.getInt(rbuf, 12, 4);

			String portal = "";

			int portal_port = 0;

			int totalLength = 0;

			int pos = 0;

			// Only the first two attributes of each page are examined. Each has a type byte at
			// pos, a 2-byte size at pos + 2 and its value from pos + 4.
			for (int j = 0; j < 2; j++) {

				int type = Tool.getInt(Tool.shiftByte(rbuf, 28), pos, 1);

				int attrsize = Tool.getInt(Tool.shiftByte(rbuf, 28), 2 + pos, 2);

				if (type == 0x02) {
					// portal name attribute

					byte portalRB[] = Tool.getByte(Tool.shiftByte(rbuf, 28), 4 + pos, attrsize);

					portal = new String(Tool.getByte(portalRB, 0, portalRB.length - 0));

					// The next attribute follows the 4-byte header and its value; with a size of
					// 10 the next one is 14 bytes on.
					pos += 4 + attrsize;

					v.add(portal);

				} else {

					pos += 4 + attrsize;

				}

			}

			// a non-zero value ends the listing
			if (more_data != 0) {
				break;
			}

		}
		return v;
	}

	/**
	 * Get iscsi Host attribute
	 * 
	 * @throws AgentException
	 * @throws EIException
	 */
	public synchronized void getISCSIHostAttribute(int iqn_buffer_index, int offset, byte rbuf[]) throws AgentException, EIException {

		// Index 0 is rejected before sending. The request asks for 512 bytes, so rbuf should hold
		// that many.
		if (iqn_buffer_index == 0) {
			throw new EIException(89);
		}

		agent.ndPassThrough(cmd.getHostIdList_iscsiHostAttribute(0x01, iqn_buffer_index, offset
				, 0x01, 0x00, 512, new byte[0]), rbuf, deviceID);

		chkISCSIAddiStatus(rbuf);

	}

	public synchronized byte[] createOrEditISCSIHostAttribute(int daID, LinkedHashMap linkedHashMap) throws AgentException, EIException {
		int totalLength = 0;
		int startIndex = 0;
		byte[] cmdBuffer = new byte[512];

		// get data length
		for( Integer keyValue : (Set<Integer>)linkedHashMap.keySet() ){
			Object value = linkedHashMap.get(keyValue);
			// keys 3 and 4 carry an IPv4 address
			if(keyValue.intValue() == 4
					|| keyValue.intValue() == 3)
				totalLength += 4;
			// key 1 is sent as a hex number
			else if(keyValue.intValue() == 1) {
				// Key 1 is counted by the length of its hex form: "255" becomes "ff", 2 bytes, and
				// the number itself is written into that many bytes.
				totalLength += Integer.toHexString( Integer.valueOf((String)value) ).getBytes().length;
			} else
				totalLength += ((String)value).getBytes().length;

		}

		// Each entry gets a 4-byte header (key byte, zero byte, 2-byte length) on top of its
		// payload; e.g. key 3 with an IP gives 4 + 4 = 8 bytes.
		byte[] data = new byte[totalLength + linkedHashMap.size()*4];
		// write data
		for( Integer keyValue : (Set<Integer>)linkedHashMap.keySet() ){
			Object value = linkedHashMap.get(keyValue);

			//check value string is empty
			boolean isEmptyString =(  ((String)value).length() == 0  || ((String)value).equals("") );
			switch(keyValue.intValue()){
			case 3:
			case 4:{
				Tool.setValue(data, keyValue.intValue(), 0+startIndex, 1);
				data[1+startIndex] = (byte)0;
				Tool.setValue(data, isEmptyString?0:4, 2+startIndex, 2);
				if(!isEmptyString)
					Tool.setValue(data, Tool.getIpByte((String)value), 4+startIndex, 4);
				startIndex += 4+(isEmptyString?0:4);
				break;
			}
			case 1: {
				String iscisHostMax = Integer.toHexString( Integer.valueOf((String)value) ).toUpperCase();
				Tool.setValue(data, keyValue.intValue(), 0+startIndex, 1);
				data[1+startIndex] = (byte)0;
				Tool.setValue(data, iscisHostMax.getBytes().length, 2+startIndex, 2);
				Tool.setValue(data,  Integer.valueOf((String)value) , 4+startIndex,  iscisHostMax.getBytes().length);
				startIndex += 4+ iscisHostMax.getBytes().length;
			}
			break;
			case 2:
			case 5:
			case 17:
			case 18:
			case 19:
			case 20:{
				Tool.setValue(data, keyValue.intValue(), 0+startIndex, 1);
				data[1+startIndex] = (byte)0;
				Tool.setValue(data, isEmptyString?0:((String)value).length(), 2+startIndex, 2);
				if(!isEmptyString)
					Tool.setValue(data, ((String)value).getBytes(), 4+startIndex, ((String)value).getBytes().length);
				startIndex += 4+(isEmptyString?0:((String)value).getBytes().length);
				break;
			}

			default:
				break;
			}
		}
		agent.ndPassThrough(cmd.getHostIdList_iscsiHostAttribute(2,
				daID, 0, 0, 0, data.length, data) , cmdBuffer, deviceID);

		chkISCSIAddiStatus(cmdBuffer);
		// Drops the 12-byte reply header and returns only the payload.
		return Tool.shiftByte(cmdBuffer, 12);
	}

	/**
	 * Sends the same attribute command with zero-length data for the IQN's ID; the local copy in
	 * object list 30 is removed only after the status check passes.
	 */
	public void deleteIscsiIQN(IscsiIQN iscsiIQN) throws AgentException, EIException{
		byte[] cmdBuffer = new byte[20];
		agent.ndPassThrough(cmd.getHostIdList_iscsiHostAttribute(2,
				iscsiIQN.getId(), 0, 0, 0, 0, new byte[0]) , cmdBuffer, deviceID);

		chkISCSIAddiStatus(cmdBuffer);

		dataManager.getEIObjects(30).remove(iscsiIQN);
	}

	public void EnableHostLunCache() {
		this.HostLunUseCache = true;
	}

	public void DisableHostLunCache() {
		this.HostLunUseCache = false;
		this.HostLunCache.clear();
	}

	/**
	 * Results are cached under "channel_scsi_lun" only while the cache is enabled, and the same
	 * Vector instance is returned on every hit, empty results included, so changes made by a
	 * caller show up in later calls.
	 */
	public synchronized Vector getHostLun(int channelId, int scsiId, int lun)  throws AgentException, EIException{

		if (this.HostLunUseCache) {
			String cacheKey = channelId + "_" + scsiId + "_" + lun;
			Vector cacheVector = (Vector)this.HostLunCache.get(cacheKey);
			if (cacheVector != null) {
				return cacheVector;
			}

		}

		Vector lunObjects = new Vector();
		int index = 0;
		int numberOfWWN = 90;
		byte[] cmdBuffer = new byte[24];

		// probe once whether the new filter command is supported
		if (!this.isTestSupportNewFilter) {
			// The probe sets isSupportNewFilter once, and it must run before the command variant
			// is chosen below.
			getHLunValueList();
		}

		// get lun size
		if( isSupportNewFilter )
			agent.ndPassThrough(cmd.getScsiLunDefNew(channelId, scsiId, lun, 0, 0), cmdBuffer, deviceID);
		else
			agent.ndPassThrough(cmd.getScsiLunDef(channelId, scsiId, lun, 0, 0), cmdBuffer, deviceID);

		chkStatus(cmdBuffer);

		// a defined count of 0xFFFE is reported as error 89
		int totalNoW = Tool.getInt(cmdBuffer, 6, 2);
		if(totalNoW == 0xFFFE)
			throw new EIException(89);

		int totalNoL =  Tool.getInt(cmdBuffer, 10, 2);
		// Descriptors are 12 bytes for LUN 255 (WWN labels) and 20 bytes otherwise, so a page
		// buffer holds a 12-byte header plus 90 descriptors, e.g. 12 + 90*20 = 1812 bytes.
		int objects = ( lun == 255 )?12:20;

		// A count of 0 means the single entry sits in this first reply: ID in bytes 12..15, flag
		// in byte 16.
		if( totalNoL == 0 ){
			// only one LUN in the ndPassThrough buffer
			int isId = (int)Tool.getInt(cmdBuffer, 12, 4);

			// An ID of 0, or LUN 255, yields an empty list.
			if( isId == 0  || lun == 255 ){

				if (this.HostLunUseCache) {
					String cacheKey = channelId + "_" + scsiId + "_" + lun;
					this.HostLunCache.put(cacheKey, lunObjects);
				}

				return lunObjects;
			}
			int flag = (int)Tool.getInt(cmdBuffer, 16, 1);
			lunObjects.add(new LunPackage(isId, flag, channelId, scsiId, lun, 0));
		}else{
			int totalLUN = totalNoL; // total number of descriptors to read
			int readingLun = 0;
			int readDescriptors = 0;

			// read pages until all descriptors are read
			while(readDescriptors < totalLUN) {
				byte[] lunCMDBuffer = new byte[12+numberOfWWN*objects];

				if( isSupportNewFilter )
				{
					agent.ndPassThrough(cmd.getScsiLunDefNew(
								channelId,
								scsiId,
								lun,
								readingLun,
								numberOfWWN), lunCMDBuffer, deviceID);
				}
				else{
					agent.ndPassThrough(cmd.getScsiLunDef(
								channelId,
								scsiId,
								lun,
								readingLun,
								numberOfWWN), lunCMDBuffer, deviceID);
				}
				chkStatus(lunCMDBuffer);

				// ---------------------------------------------------------------------
				index = 0;

				if( lun == 255 ){
					int pageCount =  Tool.getInt(lunCMDBuffer, 10, 2);
					WWNLabel wwnLabel = null;
					byte[] wwnBuf;
					// Descriptors start after the 12-byte reply header.
					byte[] tmp = Tool.shiftByte(lunCMDBuffer,12);
					StringBuffer wwnName;
					String hostId = null;
					long hostIdLong;
					int pos = 0;
					readingLun += pageCount;

					for( int i = 0 ; i < pageCount ; i++ ){
						hostId = null;
						wwnName = new StringBuffer();
						iloop:
						for( int x = 0 ; true ; x++ ){
							wwnBuf = Tool.getByte(tmp ,pos*12, 12);
							wwnLabel = new WWNLabel(wwnBuf, this);

							if (x == 0) {
								hostIdLong = Tool.getLong(wwnLabel.getHostIdBytes(), 0, 8);
								hostId = Long.toHexString( hostIdLong );
							}
							else {
								wwnName.append(new String(wwnLabel.getNameBytes()));
							}

							pos++;
							readDescriptors++;
							if( !wwnLabel.hasMoreDescriptor() )
								break iloop;
						}

						lunObjects.add(new LunPackage(hostId, wwnName, index++));
					}
				} else {
					int pageCount =  Tool.getInt(lunCMDBuffer, 10, 2);
					readingLun += pageCount;
					byte[] tmp = Tool.shiftByte(lunCMDBuffer,12);
					int pos = 0;

					for( int i = 0 ; i < pageCount ; i++ ){
						LunMap lunMapObject = null;
						byte[] lunByte;
						int logicalVolID = 0;
						int partitionIndex = 0;
						int mode = 0;
						int flag = -1;
						long snapShotLogicalVolID = 0;
						String IDByID = null; //HostID
						String idByName = null;
						StringBuffer wwnName = new StringBuffer();
						iloop:
						for( int x = 0 ; true ; x++ ){

							// Running past the end of the page data ends the entry instead of
							// failing the whole read.
							try {
								lunByte = Tool.getByte(tmp ,pos*20, 20);
							}
							catch (Exception ex){
								break iloop;
							}

							lunMapObject = new LunMap(lunByte, this);

							// The first descriptor of an entry carries volume, flag, mode and ID
							// template; later ones carry an ID mask when mode bit 0 is clear,
							// otherwise name bytes.
							if( x==0 ){

								if( !lunMapObject.isDataServiceAlloc() ) {
									logicalVolID = lunMapObject.getLogicalVolumeID();
									partitionIndex = lunMapObject.getPartitionIndex();
								} else {
									snapShotLogicalVolID = lunMapObject.getSnapShotLogicalVolID();
									// take the volume and partition from the owning BAS when it is known
									BAT batObject = getBATObject(snapShotLogicalVolID);
									if (batObject != null) {
										logicalVolID = batObject.getOwnBAS().getLdLvId();
										partitionIndex = batObject.getOwnBAS().getPartitionIndex();
									} else {
										logicalVolID = lunMapObject.getLogicalVolumeID();
										partitionIndex = lunMapObject.getPartitionIndex();
									}
								}
								// Masked so the flag lands in 0..255.
								flag = lunMapObject.getFlag() & 0xFF;
								if(  totalNoL == 1 &&  (lunMapObject.hasMoreDescriptor())  ){ // default mask for a single entry with more descriptors
									idByName = "0000000000000000";
								}
								mode = lunMapObject.getMode();

								IDByID =  Long.toHexString(  Tool.getLong(lunMapObject.getIdTemplateBytes() , 0 ,8) );

							}
							else{
								if( (lunMapObject.getMode() & 0x01 ) == 0){
									idByName = Long.toHexString(  Tool.getLong(lunMapObject.getIDMaskBytes() , 0 ,8) );
								} else {
									wwnName.append(new String(lunMapObject.getNameBytes()).trim());
								}
							}

							pos++;
							readDescriptors++;
							// Mode bit 3 (value 8) set means the next 20-byte descriptor continues
							// this entry.
							if( (lunMapObject.getMode() & 8) == 0 ) {
								break iloop;
							}
						}

						if( isSupportNewFilter )
						{
							lunObjects.add(new LunPackage(
										logicalVolID,
										partitionIndex,
										snapShotLogicalVolID,
										channelId, scsiId, lun, mode,
										IDByID, idByName, wwnName,
										index++,
										flag,
										lunMapObject.isDataServiceAlloc()));
						}
						else
						{
							lunObjects.add(new LunPackage(
										logicalVolID,
										partitionIndex,
										snapShotLogicalVolID,
										channelId, scsiId, lun, mode,
										IDByID, idByName, wwnName,
										index++,
										lunMapObject.isDataServiceAlloc()));
						}
					}// for
				}

			}// while
		}

		if (this.HostLunUseCache) {
			String cacheKey = channelId + "_" + scsiId + "_" + lun;
			this.HostLunCache.put(cacheKey, lunObjects);
		}
		return lunObjects;
	}

	/**
	 * Returns 0 when already probed or on success, -1 when the new filter command is unsupported,
	 * -2 when reading the per-page lists fails.
	 */
	public synchronized int getHLunValueList() {
		if (this.isTestSupportNewFilter) {
			return 0;
		}

		int index = 0;
		byte[] cmdBuffer = new byte[17];

		try {
			// Probe on channel 0xFF with a count of 0.
			agent.ndPassThrough(cmd.getScsiLunDefNew(0xFF, 0, 0, index, index), cmdBuffer, deviceID);
			chkStatus(cmdBuffer);
		} catch (EIException e) {
			// 0xFFFF: the new filter command is not supported
			if (e.status == 0xFFFF) {
				this.isSupportNewFilter = false;
				this.isTestSupportNewFilter = true;

				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.isSupportNewFilter = true;
		this.isTestSupportNewFilter = true;

		// numOfiLun starts at 1 and only grows, taking the largest max LUN of channels whose mode
		// bit 0 is set.
		int channelNum = getPage00().getHostChannelCount();

		int cIndex = 0;

		Iterator iterator = dataManager.getEIObjects(10).iterator();
		while (iterator.hasNext()) {
			if (cIndex >= channelNum)
				break;

			Channel channel = (Channel) iterator.next();
			if (channel.getLogicalChannelNumber() == cIndex) {
				if ((channel.getChannelMode() & 0x01) == 1) {
					int maxLun = channel.getMaxSupportLun();
					if (maxLun > this.numOfiLun) {
						this.numOfiLun = maxLun;
					}
				}
			}
		}

		// One list of host LUN values per iLUN page, indexed by page number.
		this.hLunList = new ArrayList[this.numOfiLun];

		try {
			// The probe reply gives the value count at offset 10; values are 2 bytes each from
			// offset 16, e.g. a count of 4 needs 16 + 8 = 24 bytes.
			int len = Tool.getInt(cmdBuffer, 10, 2);
			byte[] buf = new byte[16 + len*2];

			for (int i=0; i<this.numOfiLun; i++) {
				this.hLunList[i] = new ArrayList();
				agent.ndPassThrough(cmd.getScsiLunDefNew(0xFF, 0, i, index, len), buf, deviceID);
				int val = Tool.getInt(buf, 10, 2);
				for (int j=0; j<val; j++) {
					int i_lun = Tool.getInt(buf, 16 + j*2, 2);
					this.hLunList[i].add(Integer.valueOf(i_lun));
				}
			}

			chkStatus(buf);
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		}

		return 0;
	}

	/**
	 * Returns a host LUN value, or -3 already simple or wildcard mapped, -5 the host's value is
	 * already mapped, -6 type 1 needs a value below 32, -7 a filter already exists for no host, -4
	 * none free.
	 */
	public synchronized int getAvailableHLunNum(int channelId, int scsiId, int lun, int _iLunType, String iscsiID) {
		// check this simple map HLun or not
		if (isSimpleMapped(channelId, scsiId, lun) == 1)
			return -3;
		if (isWildCardMapped(channelId, scsiId, lun) == 1)
			return -3;

		boolean h = false;
		// A null, empty or hex-zero host ID means no host, and the LUN itself is returned when no
		// filter maps it.
		if ((iscsiID == null || iscsiID.equalsIgnoreCase(""))) {
			h = true;
		}
		try {
			long v = Long.parseLong(iscsiID, 16);
			if (v == 0)
				h = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (h == false) {
			int available = 0;
			// check this HostID mapped or not
			int ret = getHLunPageByHostID(channelId, scsiId, iscsiID);
			if (ret >= 0) {
				// Needs hLunList filled and lun below numOfiLun.
				available = this.hLunList[lun].get(ret).intValue();

				int check = isHLunMapped(channelId, scsiId, lun, available);

				if (check != 0)
					return -5;
				else {
					if (_iLunType == 1 && available >= 32) {
						return -6;
					} else {
						return available;
					}
				}
			}

			for (int i=0; i<this.hLunList[lun].size(); i++) {
				String owner = getHLunPageOwner(channelId, scsiId, i);
				available = this.hLunList[lun].get(i).intValue();

				// Type 1 takes only values below 32, type 0 only 32 and above, other types any;
				// the page must be unowned or owned by the same host.
				if ((_iLunType != 1 || available < 32) &&
					(_iLunType != 0 || available >= 32) &&
					(owner.equals("") || hostIDCompare(owner, iscsiID)) &&
					isHLunMapped(channelId, scsiId, lun, available) == 0) {
					return available;
				}
			}
		} else {
			if (isFilterMapped(channelId, scsiId, lun) == 1)
				return -7;
			else
				return lun;
		}

		// no available HLun Num
		return -4;
	}

	/**
	 * Returns the position of the first matching filter's actual LUN in its page list, -2 if that
	 * value is not in the list, -1 when no filter matches.
	 */
	public synchronized int getHLunPageByHostID(int channelId, int scsiId, String hostID) {
		ArrayList eiObjs = dataManager.getEIObjects(DataManager.LUN_FILTER);
		for (Iterator i = eiObjs.iterator(); i.hasNext();) {
			filterObject fObj = (filterObject)i.next();
			if (fObj.getChannelNum() == channelId &&
				fObj.getScsiID() == scsiId &&
				hostIDCompare(fObj.getHostId(), hostID)) {
				int page = fObj.getLunNum();
				int value = fObj.getActualLun();
				ArrayList al = this.hLunList[page];
				for (int j=0; j<al.size(); j++) {
					if (((Integer)al.get(j)).intValue() == value)
						return j;
				}
				return -2;
			}
		}

		return -1;
	}

	/**
	 * Case-insensitive text match first, then a hex numeric match, so "0a" equals "A"; values
	 * outside int range compare only as text.
	 */
	public boolean hostIDCompare(String v1, String v2) {
		if (v1.equalsIgnoreCase(v2)) {
			return true;
		} else {
			try {
				if (Integer.parseInt(v1, 16) == Integer.parseInt(v2, 16)) {
					return true;
				} else {
					return false;
				}
			}
			catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * Every page list must have more than lunPage entries; the first non-wildcard filter at the
	 * same page and value gives the owner, "" when none.
	 */
	public synchronized String getHLunPageOwner(int channelId, int scsiId, int lunPage) {
			ArrayList eiObjs = dataManager.getEIObjects(DataManager.LUN_FILTER);

			for (int i=0; i<this.numOfiLun; i++) {
				int ai_lun = ((Integer)this.hLunList[i].get(lunPage)).intValue();

				for (Iterator j = eiObjs.iterator(); j.hasNext();) {
					filterObject fObj = (filterObject)j.next();
					if (!fObj.isWildCard() && fObj.getChannelNum() == channelId &&
						fObj.getScsiID() == scsiId && fObj.getLunNum() == i &&
						fObj.getActualLun() == ai_lun) {
						return fObj.getHostId();
					}
				}
			}

			return "";
	}

	public synchronized int isHLunMapped(int channelId, int scsiId, int lun, int active_lun) {

		ArrayList eiObjs = dataManager.getEIObjects(DataManager.LUN_FILTER);

		for (Iterator i = eiObjs.iterator(); i.hasNext(); ) {
			filterObject fObj = (filterObject)i.next();

			if (fObj.getChannelNum() == channelId && fObj.getScsiID() == scsiId &&
				fObj.getLunNum() == lun && fObj.getActualLun() == active_lun) {
				return 1;
			}
		}

		return 0;
	}

	public synchronized int isSimpleMapped(int channelId, int scsiId, int lun) {

		ArrayList eiObjs = dataManager.getEIObjects(DataManager.HOST_LUN_MAP);

		for (Iterator i = eiObjs.iterator(); i.hasNext(); ) {
			lunObject fObj = (lunObject)i.next();

			if (fObj.getChannelNum() == channelId && fObj.getScsiID() == scsiId &&
				fObj.getLunNum() == lun) {
				return 1;
			}
		}

		return 0;
	}

	public synchronized int isWildCardMapped(int channelId, int scsiId, int lun) {

		ArrayList eiObjs = dataManager.getEIObjects(DataManager.LUN_FILTER);

		for (Iterator i = eiObjs.iterator(); i.hasNext(); ) {
			filterObject fObj = (filterObject)i.next();

			if (fObj.getChannelNum() == channelId && fObj.getScsiID() == scsiId &&
				fObj.getLunNum() == lun && fObj.isWildCard()) {
				return 1;
			}
		}

		return 0;
	}

	public synchronized int isFilterMapped(int channelId, int scsiId, int lun) {

		ArrayList eiObjs = dataManager.getEIObjects(DataManager.LUN_FILTER);

		for (Iterator i = eiObjs.iterator(); i.hasNext(); ) {
			filterObject fObj = (filterObject)i.next();

			if (fObj.getChannelNum() == channelId && fObj.getScsiID() == scsiId &&
				fObj.getLunNum() == lun) {
				return 1;
			}
		}

		return 0;
	}

	/**
	 * Same paging as getHostLun but builds objects from the raw descriptor bytes, uses -1 as the
	 * unset default and never touches the cache.
	 */
	public synchronized Vector getHostLun_1(int channelId, int scsiId, int lun)  throws AgentException, EIException{
		Vector lunObjects = new Vector();
		int index = 0;
		int numberOfWWN = 90;
		byte[] cmdBuffer = new byte[24];

		// probe once whether the new filter command is supported
		if (!this.isTestSupportNewFilter) {
			getHLunValueList();
		}

		// get lun size
		if( isSupportNewFilter )
			agent.ndPassThrough(cmd.getScsiLunDefNew(channelId, scsiId, lun, 0, 0), cmdBuffer, deviceID);
		else
			agent.ndPassThrough(cmd.getScsiLunDef(channelId, scsiId, lun, 0, 0), cmdBuffer, deviceID);

		chkStatus(cmdBuffer);

		// a defined count of 0xFFFE is reported as error 89
		int totalNoW = Tool.getInt(cmdBuffer, 6, 2);
		if(totalNoW == 0xFFFE)
			throw new EIException(89);

		int totalNoL =  Tool.getInt(cmdBuffer, 10, 2);
		int objects = ( lun == 255 )?12:20;

		if( totalNoL == 0 ){
			// only one LUN in the ndPassThrough buffer
			int isId = (int)Tool.getInt(cmdBuffer, 12, 4);

			if( isId == 0  || lun == 255 ){
				return lunObjects;
			}
			lunObjects.add(new lunObject(cmdBuffer, channelId, scsiId, lun,this));
		}else{
			int totalLUN = totalNoL; // total number of descriptors to read
			int readingLun = 0;
			int readDescriptors = 0;

			// read pages until all descriptors are read
			while(readDescriptors < totalLUN) {
				byte[] lunCMDBuffer = new byte[12+numberOfWWN*objects];

			if( isSupportNewFilter )
			{
					agent.ndPassThrough(cmd.getScsiLunDefNew(
							channelId,
							scsiId,
							lun,
							readingLun,
							numberOfWWN), lunCMDBuffer, deviceID);
			}
			else {
					agent.ndPassThrough(cmd.getScsiLunDef(
							channelId,
							scsiId,
							lun,
							readingLun,
							numberOfWWN), lunCMDBuffer, deviceID);
			}
			chkStatus(lunCMDBuffer);

				// ---------------------------------------------------------------------
				index = 0;

			if( lun == 255 ){
				int pageCount =  Tool.getInt(lunCMDBuffer, 10, 2);
				WWNLabel wwnLabel = null;
				byte[] wwnBuf;
				byte[] tmp = Tool.shiftByte(lunCMDBuffer,12);
				StringBuffer wwnName;
				int mode;
				String hostId = null;
				long hostIdLong;
				int pos = 0;
				readingLun += pageCount;

				for( int i = 0 ; i < pageCount ; i++ ){
					hostId = null;
					wwnName = new StringBuffer();
					iloop:
					for( int x = 0 ; true ; x++ ){
						wwnBuf = Tool.getByte(tmp ,pos*12, 12);
						wwnLabel = new WWNLabel(wwnBuf, this);

							if (x == 0) {
								hostIdLong = Tool.getLong(wwnLabel.getHostIdBytes(), 0, 8);
								hostId = Long.toHexString( hostIdLong );
							}
							else {
								wwnName.append(new String(wwnLabel.getNameBytes()));
							}

							pos++;
							readDescriptors++;

							// bit 3 of the first byte: more descriptors follow
							mode = Tool.getInt(wwnBuf, 0, 1);
							mode = (mode & (1 << 3) ) >> 3;
							if( mode != 1 )
								break iloop;
					}

					lunObjects.add(new wwnObject(Tool.getByte(tmp,index*12, 12), hostId, wwnName, index++, this));
				}

			} else {
				int pageCount =  Tool.getInt(lunCMDBuffer, 10, 2);
				readingLun += pageCount;
				byte[] tmp = Tool.shiftByte(lunCMDBuffer,12);
				int pos = 0;

				for( int i = 0 ; i < pageCount ; i++ ){
					LunMap lunMapObject = null;
					byte[] lunByte;
					int logicalVolID = -1;
					int partitionIndex = -1;
					int mode = 0;
					int priority = -1;
					int flag = -1;
					long snapShotLogicalVolID = -1;
					String IDByID = null; // HostID
					String idByName = null;
					StringBuffer wwnName = new StringBuffer();
					iloop:
					for( int x = 0 ; true ; x++ ){

						try {
						lunByte = Tool.getByte(tmp ,pos*20, 20);
						}
						catch (Exception ex){
							break iloop;
						}

						lunMapObject = new LunMap(lunByte, this);

						if( x==0 ){

							// The snapshot ID is used only when bits above the low byte of bytes
							// 4..7 are set and the entry is data-service allocated.
							if( (Tool.getInt(lunByte, 4, 4) & 0xFFFFFF00) != 0 && lunMapObject.isDataServiceAlloc()) {
								snapShotLogicalVolID = lunMapObject.getSnapShotLogicalVolID();
							} else {
								logicalVolID = lunMapObject.getLogicalVolumeID();
								partitionIndex = lunMapObject.getPartitionIndex();
							}
								flag = lunMapObject.getFlag() & 0xFF;
								if(  totalNoL == 1 &&  (lunMapObject.hasMoreDescriptor())  ){ // default mask for a single entry with more descriptors
									idByName = "0000000000000000";
								}

								mode = lunMapObject.getMode();

							Tool.printHexBytes(lunByte, "lunByte ");
							// priority stays -1 unless support371FW() holds, and -1 picks the
							// constructors without priority.
							if (support371FW()) {
								priority = lunMapObject.getPriority();
							}

							IDByID =  Long.toHexString(  Tool.getLong(lunMapObject.getIdTemplateBytes() , 0 ,8) );
						}
						else{
							if( (lunMapObject.getMode() & 0x01 ) == 0){
									idByName = Long.toHexString(  Tool.getLong(lunMapObject.getIDMaskBytes() , 0 ,8) );
							} else {
								wwnName.append(new String(lunMapObject.getNameBytes()).trim());
							}
						}

							pos++;
							readDescriptors++;
							if( (lunMapObject.getMode() & 8) == 0 ) {
							break iloop;
						}
					}

					if( isSupportNewFilter )
				{
							if (priority != -1) {
								lunObjects.add(new filterObject(
										Tool.getByte(tmp, index*20, 20),
										logicalVolID,
										partitionIndex,
										snapShotLogicalVolID,
										channelId, scsiId, lun, mode,
										IDByID, idByName, wwnName,
										index++,
										flag,
										this ,
										priority));
							} else {
							lunObjects.add(new filterObject(
										Tool.getByte(tmp, index*20, 20),
										logicalVolID,
										partitionIndex,
										snapShotLogicalVolID,
										channelId, scsiId, lun, mode,
										IDByID, idByName, wwnName,
											index++,
										flag,
										this));
							}
				}
				else
				{
								if (priority != -1) {
								lunObjects.add(new filterObject(
											Tool.getByte(tmp ,index*20, 20),
											logicalVolID,
											partitionIndex,
											snapShotLogicalVolID,
											channelId, scsiId, lun, mode,
											IDByID, idByName, wwnName, index++,
											this,
											priority));
								} else {
									lunObjects.add(new filterObject(
											Tool.getByte(tmp ,index*20, 20),
											logicalVolID,
											partitionIndex,
											snapShotLogicalVolID,
											channelId, scsiId, lun, mode,
											IDByID, idByName, wwnName, index++,
											this));
				}
			}
			}// for
			}

			}// while

		}
		return lunObjects;
	}

    /**
     * Deleting a task needs the current schedule-set sequence number, so a header-only query
     * (all-zero CDB) runs first.
     */
    public synchronized void clearScheduledTask(int seq) throws AgentException, EIException {
        byte[] cdb = new byte[12], header = new byte[16], cmdHeader = new byte[8];

        Tool.setValue(cdb, 0x00, 0, 4);
        Tool.setValue(cdb, 0x00, 4, 4);
        Tool.setValue(cdb, 0x00, 8, 4);
        byte[] req = cmd.getScheduledTask(0, cdb);
        agent.ndPassThrough(req, header, deviceID);
        chkStatus(header);

        // The header reply holds the sequence number at byte 8 and the number of schedule sets at
        // byte 12.
        int schSetSeqNum = Tool.getInt(header, 8, 4);
        Tool.setValue(cmdHeader, schSetSeqNum, 0, 4);
        Tool.setValue(cmdHeader, seq, 4, 4);

        // Request type 3 carries the sequence number in bytes 0-3 and the task ID to remove in
        // bytes 4-7.
        byte[] input2 = cmd.getScheduledTask(3, cmdHeader);
        byte[] output2 = new byte[8];
        agent.ndPassThrough(input2, output2, deviceID);
        chkStatus(output2);
    }

    /**
     * Returns false once it has removed a power-save entry for a drive that is no longer known,
     * and returns true when none was found.
     */
    public synchronized boolean clearInvalidPowerSavingScheduledTask() throws AgentException, EIException {
        byte[] cdb = new byte[12], header = new byte[16];
        Tool.setValue(cdb, 0x00, 0, 4);
        Tool.setValue(cdb, 0x00, 4, 4);
        Tool.setValue(cdb, 0x00, 8, 4);
        byte[] req = cmd.getScheduledTask(0, cdb);
        agent.ndPassThrough(req, header, deviceID);
        chkStatus(header);

        int qty, req_qty, ofs;
        int schSetSeqNum = Tool.getInt(header, 8, 4);
        int numberOfSchSet = Tool.getInt(header, 12, 4);

        // Entries are fetched in pages of at most 32, so 70 sets take pages of 32, 32 and 6
        // starting at indices 0, 32 and 64.
        for (qty = numberOfSchSet; qty > 0; qty -= ((qty > 32) ? 32 : qty)) {
            byte[] recv = new byte[2048], cdb2 = new byte[12];
            Tool.setValue(cdb2, schSetSeqNum, 0, 4);
            req_qty = (qty > 32) ? 32 : qty;
            Tool.setValue(cdb2, (qty > 32) ? 32 : qty, 4, 4);
            // The page request carries the sequence number, the page count and the start index
            // (numberOfSchSet - qty).
            Tool.setValue(cdb2, numberOfSchSet - qty, 8, 4);
            byte[] input2 = cmd.getScheduledTask(0, cdb2);
            agent.ndPassThrough(input2, recv, deviceID);
            chkStatus(recv);

            // Entries in a page start 20 bytes into the reply, and each entry gives its own length
            // as one byte at +2, so one entry is under 256 bytes.
            ofs = 20;
            for (int i = 0; i < req_qty; i++) {
                int tmp = Tool.getInt(recv, ofs + 2, 1);

                // The name length and name offset are relative to the start of the entry, not to
                // the reply buffer.
                int namelen = Tool.getInt(recv, ofs + 22, 2);
                int nameofs = Tool.getInt(recv, ofs + 24, 2);
                String name = new String(Tool.getByte(recv, ofs + nameofs, namelen));

                if (name.equalsIgnoreCase("DrivePowerSave")) {
                    int pos = ofs;
                    int valueNumberOfSchedulableData = Tool.getInt(recv, ofs + 26, 2);
                    int schedulableDataOffset = Tool.getInt(recv, ofs + 28, 2);
                    // Parameter set type 0x11 is a single-drive entry and 0x12 is a group entry,
                    // as the inline comments mark.
                    int paraSetType = Tool.getInt(recv, ofs + schedulableDataOffset + 7, 1);
                    if (paraSetType == 0x11) {// single

                        int ldn = Tool.getInt(recv, ofs + schedulableDataOffset + 8, 4);
                        LogicalDrive ldo = this.getLogicalDriveObject(ldn);
                        // A single-drive entry whose drive number has no local LogicalDrive is
                        // deleted using the entry's task ID at +4.
                        if (ldo == null) {// invalid
                            int schedulerTaskID = Tool.getInt(recv, pos + 4, 4);
                            byte[] header3 = new byte[16], cdb3 = new byte[12];
                            Tool.setValue(cdb3, 0x00, 0, 4);
                            Tool.setValue(cdb3, 0x00, 4, 4);
                            Tool.setValue(cdb3, 0x00, 8, 4);
                            byte[] req3 = cmd.getScheduledTask(0, cdb3);
                            agent.ndPassThrough(req3, header3, deviceID);
                            chkStatus(header3);
                            Tool.getInt(header3, 8, 4);
                            byte[] cmdHeader = new byte[8];
                            byte[] output2 = new byte[8];
                            Tool.setValue(cmdHeader, schSetSeqNum, 0, 4);
                            Tool.setValue(cmdHeader, schedulerTaskID, 4, 4);

                            byte[] input2b = cmd.getScheduledTask(3, cmdHeader);
                            agent.ndPassThrough(input2b, output2, deviceID);
                            chkStatus(output2);
                            // Only the first orphaned entry is deleted per call, and false is
                            // returned, so callers repeat until true.
                            return false;
                        }
                    }
                }

                // Advancing by the entry's own length keeps the cursor aligned; an entry length of
                // 0 would reread the same entry.
                ofs += tmp;
            }
        }
        return true;
    }

    /**
     * Builds a type 2 request for menu_id; only 0 and 12 send the "MediaScan" name, and any other
     * ID sends an 8-byte header with zero name length and offset.
     */
    public synchronized int[] getScheduleValueList(int menu_id) throws AgentException, EIException {
        byte[] info = new byte[1024];
        int len = 0, req_ofs = 0;
        byte[] input;

        switch (menu_id) {
            case 0:
            case 12:
                len = "MediaScan".length();
                req_ofs = 20;
                // The name goes at req_ofs - 12 = 8, so "MediaScan" (9 bytes) makes a 17-byte
                // request.
                input = new byte[8 + len];
                Tool.setValue(input, "MediaScan".getBytes(), req_ofs - 12, len);
                break;

            default:
                input = new byte[8];
                break;
        }
        // Header layout is 2-byte name length, 2-byte name offset, 1-byte menu ID, then 3 zero
        // bytes.
        Tool.setValue(input, len, 0, 2);
        Tool.setValue(input, req_ofs, 2, 2);
        Tool.setValue(input, menu_id, 4, 1);
        Tool.setValue(input, 0, 5, 3);

        byte[] req = cmd.getScheduledTask(2, input);
        agent.ndPassThrough(req, info, deviceID);
        chkStatus(info);

        int ofs = 12, qty = 0, q_size = 0;
        int[] result = null;
        // Menu IDs other than 0, 12 and 20 return null.
        switch (menu_id) {
            case 0:
                qty = 1;
                result = new int[qty];
                result[0] = Tool.getInt(info, ofs, 1);
                break;

            // Result layout is [count, item size, byte at 16, items...], with items read from
            // offset 20, each item size bytes wide.
            case 12:
                qty = Tool.getInt(info, ofs, 2);
                q_size = Tool.getInt(info, ofs + 2, 1);
                result = new int[3 + qty];
                for (int i = 0; i < qty; i++) {
                    result[3 + i] = Tool.getInt(info, 20 + i * q_size, q_size);
                }

                result[0] = qty;
                result[1] = q_size;
                result[2] = Tool.getInt(info, ofs + 4, 1);
                break;

            // Result layout is [count, item size, 2 bytes at 16, 2 bytes at 18, 4 bytes at 20,
            // items...], with items starting at offset 24.
            case 20:
                qty = Tool.getInt(info, ofs, 2);
                q_size = Tool.getInt(info, ofs + 2, 1);
                result = new int[5 + qty];
                ofs += 4;
                for (int i = 0; i < qty; i++) {
                    result[5 + i] = Tool.getInt(info, 24 + i * q_size, q_size);
                }

                result[0] = qty;
                result[1] = q_size;
                result[2] = Tool.getInt(info, ofs, 2);
                result[3] = Tool.getInt(info, ofs + 2, 2);
                result[4] = Tool.getInt(info, ofs + 4, 4);
                break;
        }
        return result;
    }

    /**
     * Element 0 of the returned Vector is the sequence number as an Integer, and the rest are
     * ScheduleDescriptors for "MediaScan" entries only.
     */
    public synchronized Vector getScheduledTaskList() throws AgentException, EIException {
        Vector v = new Vector();
        byte[] cdb = new byte[12], header = new byte[16];
        Tool.setValue(cdb, 0x00, 0, 4);
        Tool.setValue(cdb, 0x00, 4, 4);
        Tool.setValue(cdb, 0x00, 8, 4);
        byte[] req = cmd.getScheduledTask(0, cdb);
        agent.ndPassThrough(req, header, deviceID);
        chkStatus(header);

        int qty, req_qty, ofs;
        int schSetSeqNum = Tool.getInt(header, 8, 4);
        v.add(new Integer(schSetSeqNum));
        int numberOfSchSet = Tool.getInt(header, 12, 4);

        for (qty = numberOfSchSet; qty > 0; qty -= ((qty > 32) ? 32 : qty)) {
            byte[] recv = new byte[2048], cdb2 = new byte[12];
            Tool.setValue(cdb2, schSetSeqNum, 0, 4);
            req_qty = (qty > 32) ? 32 : qty;
            Tool.setValue(cdb2, (qty > 32) ? 32 : qty, 4, 4);
            Tool.setValue(cdb2, numberOfSchSet - qty, 8, 4);
            byte[] input2 = cmd.getScheduledTask(0, cdb2);
            agent.ndPassThrough(input2, recv, deviceID);
            chkStatus(recv);

            ofs = 20;
            for (int i = 0; i < req_qty; i++) {
                int tmp = Tool.getInt(recv, ofs + 2, 1);

                int namelen = Tool.getInt(recv, ofs + 22, 2);
                int nameofs = Tool.getInt(recv, ofs + 24, 2);
                String name = new String(Tool.getByte(recv, ofs + nameofs, namelen));

                if (name.equalsIgnoreCase("MediaScan")) {
                    // The descriptor receives exactly this entry's bytes (tmp long).
                    ScheduleDescriptor sd = new ScheduleDescriptor(Tool.getByte(recv, ofs, tmp), this);
                    v.add(sd);
                }
                ofs += tmp;
            }
        }
        return v;
    }

    /**
     * Returns only the sequence number; the schedule-set count is read but ignored.
     */
    public synchronized int getScheduledTaskSeqNumber() throws AgentException, EIException {
        byte[] cdb = new byte[12], header = new byte[16];
        Tool.setValue(cdb, 0x00, 0, 4);
        Tool.setValue(cdb, 0x00, 4, 4);
        Tool.setValue(cdb, 0x00, 8, 4);
        byte[] req = cmd.getScheduledTask(0, cdb);
        agent.ndPassThrough(req, header, deviceID);
        chkStatus(header);

        int schSetSeqNum = Tool.getInt(header, 8, 4);
        int numberOfSchSet = Tool.getInt(header, 12, 4);
        return schSetSeqNum;
    }

    /**
     * Any exception from the probe, including a failed status, is reported as no power-saving
     * support.
     */
    public boolean isSupportPowerSaving() {
        try {
            int[] value = getPowerSavingValueList(15, 2);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same request shape as the media-scan list, but the name offset is 24 and byte 8 carries
     * parameterSet.
     */
    public synchronized int[] getPowerSavingValueList(int menu_id, int parameterSet) throws AgentException,
            EIException {
        byte[] info = new byte[1024];
        int len = 0, req_ofs = 0;
        byte[] input;

        switch (menu_id) {
            case 0:
            case 15:
                len = "DrivePowerSave".length();
                req_ofs = 24;
                // The name lands at 24 - 12 = 12, so "DrivePowerSave" (14 bytes) makes a 38-byte
                // request.
                input = new byte[req_ofs + len];
                Tool.setValue(input, "DrivePowerSave".getBytes(), req_ofs - 12, len);
                break;

            default:
                input = new byte[8];
                break;
        }
        Tool.setValue(input, len, 0, 2);
        Tool.setValue(input, req_ofs, 2, 2);
        Tool.setValue(input, menu_id, 4, 1);
        Tool.setValue(input, 0, 5, 3);
        Tool.setValue(input, parameterSet, 8, 1);
        Tool.setValue(input, 0x00, 9, 3);

        byte[] req = cmd.getScheduledTask(2, input);
        agent.ndPassThrough(req, info, deviceID);
        chkStatus(info);

        int ofs = 12, qty = 0, q_size = 0;
        int[] result = null;
        switch (menu_id) {
            case 0:
                qty = 1;
                result = new int[qty];
                result[0] = Tool.getInt(info, ofs, 1);
                break;

            case 15:
                qty = Tool.getInt(info, ofs, 2);
                q_size = Tool.getInt(info, ofs + 2, 1);
                result = new int[3 + qty];
                for (int i = 0; i < qty; i++) {
                    result[3 + i] = Tool.getInt(info, 20 + i * q_size, q_size);
                }

                result[0] = qty;
                result[1] = q_size;
                result[2] = Tool.getInt(info, ofs + 4, 1);
                break;

            case 20:
                qty = Tool.getInt(info, ofs, 2);
                q_size = Tool.getInt(info, ofs + 2, 1);
                result = new int[5 + qty];
                ofs += 4;
                for (int i = 0; i < qty; i++) {
                    result[5 + i] = Tool.getInt(info, 24 + i * q_size, q_size);
                }

                result[0] = qty;
                result[1] = q_size;
                result[2] = Tool.getInt(info, ofs, 2);
                result[3] = Tool.getInt(info, ofs + 2, 2);
                result[4] = Tool.getInt(info, ofs + 4, 4);
                break;
        }
        return result;
    }

    public int getPowerSavingGlobalIdleTimeIdx() {
        return powerSavingGlobalIdleTimeIndex;
    }

    public int getPowerSavingGlobalSleepIdx() {
        return powerSavingGlobalSleepTimeIndex;
    }

    /**
     * With bySource 0, group entries fill this device's global idle and sleep fields; a nonzero
     * bySource is matched against the drive number of single entries to fill ld.
     */
    public synchronized Vector getPowerSavingTaskParameter(int bySource, LogicalDrive ld) throws AgentException,
            EIException {
        Vector v = new Vector();
        byte[] cdb = new byte[12], header = new byte[16];
        Tool.setValue(cdb, 0x00, 0, 4);
        Tool.setValue(cdb, 0x00, 4, 4);
        Tool.setValue(cdb, 0x00, 8, 4);
        byte[] req = cmd.getScheduledTask(0, cdb);
        agent.ndPassThrough(req, header, deviceID);
        chkStatus(header);

        int ofs;
        int schSetSeqNum = Tool.getInt(header, 8, 4);
        v.add(new Integer(schSetSeqNum));
        int numberOfSchSet = Tool.getInt(header, 12, 4);
        int recv_qty = numberOfSchSet;
        // All entries are requested in one call starting at index 0, so they must fit the
        // 2048-byte buffer.
        if (recv_qty > 0) {
            byte[] cdb2 = new byte[12], recv = new byte[2048];

            Tool.setValue(cdb2, schSetSeqNum, 0, 4);
            Tool.setValue(cdb2, numberOfSchSet, 4, 4);
            Tool.setValue(cdb2, 0 * numberOfSchSet, 8, 4);
            byte[] input2 = cmd.getScheduledTask(0, cdb2);
            agent.ndPassThrough(input2, recv, deviceID);
            chkStatus(recv);

            ofs = 20;
            for (int i = 0; i < recv_qty; i++) {
                int size = Tool.getInt(recv, ofs + 2, 1);

                int namelen = Tool.getInt(recv, ofs + 22, 2);
                int nameofs = Tool.getInt(recv, ofs + 24, 2);
                String name = new String(Tool.getByte(recv, ofs + nameofs, namelen));

                if (name.equalsIgnoreCase("DrivePowerSave")) {
                    int pos = ofs;
                    int valueNumberOfSchedulableData = Tool.getInt(recv, ofs + 26, 2);
                    int schedulableDataOffset = Tool.getInt(recv, ofs + 28, 2);
                    int paraSetType = Tool.getInt(recv, ofs + schedulableDataOffset + 7, 1);
                    if (paraSetType == 0x12 && (bySource == 0)) {// group
                        // The byte at +5 selects the kind: 2 is sleep and 3 is idle; the time
                        // index is at +6 and the identifier is the task ID at entry +4.
                        switch (Tool.getInt(recv, ofs + schedulableDataOffset + 5, 1)) {
                            case 2:
                                this.powerSavingGlobalSleepIdentifier = Tool.getInt(recv, pos + 4, 4);
                                this.powerSavingGlobalSleepTimeIndex = Tool.getInt(recv, ofs + schedulableDataOffset
                                        + 6, 1);
                                break;
                            case 3:
                                this.powerSavingGlobalIdleIdentifier = Tool.getInt(recv, pos + 4, 4);
                                this.powerSavingGlobalIdleTimeIndex = Tool.getInt(recv, ofs + schedulableDataOffset
                                        + 6, 1);
                                break;
                        }
                    }
                    else if (paraSetType == 0x11) {// single
                        // With a null ld, single entries are skipped.
                        if (ld != null && bySource == Tool.getInt(recv, ofs + schedulableDataOffset + 8, 4)) {

                            switch (Tool.getInt(recv, ofs + schedulableDataOffset + 5, 1)) {
                                case 2:
                                    ld.setPowerSavingSleepIdentifier(Tool.getInt(recv, pos + 4, 4));
                                    ld.setPowerSavingSleepTimeIndex(Tool.getInt(recv, ofs + schedulableDataOffset + 6,
                                            1));
                                    break;

                                case 3:
                                    ld.setPowerSavingIdleIdentifier(Tool.getInt(recv, pos + 4, 4));
                                    ld.setPowerSavingIdleTimeIndex(Tool.getInt(recv, ofs + schedulableDataOffset + 6,
                                            1));
                                    break;
                            }
                        }
                    }
                }
                ofs += size;
            }
        }
        return v;
    }

    /**
     * Refreshes the global power-save fields and every known drive's power-save fields from all
     * schedule entries.
     */
    public synchronized void initPowerSavingTaskParameter() throws AgentException, EIException {
        byte[] cdb = new byte[12], header = new byte[16];
        Tool.setValue(cdb, 0x00, 0, 4);
        Tool.setValue(cdb, 0x00, 4, 4);
        Tool.setValue(cdb, 0x00, 8, 4);
        byte[] req = cmd.getScheduledTask(0, cdb);
        agent.ndPassThrough(req, header, deviceID);
        chkStatus(header);

        int qty, req_qty, ofs;
        int schSetSeqNum = Tool.getInt(header, 8, 4);
        int numberOfSchSet = Tool.getInt(header, 12, 4);
        for (qty = numberOfSchSet; qty > 0; qty -= ((qty > 32) ? 32 : qty)) {
            byte[] recv = new byte[2048], cdb2 = new byte[12];
            Tool.setValue(cdb2, schSetSeqNum, 0, 4);
            req_qty = (qty > 32) ? 32 : qty;
            Tool.setValue(cdb2, (qty > 32) ? 32 : qty, 4, 4);
            Tool.setValue(cdb2, numberOfSchSet - qty, 8, 4);
            byte[] input2 = cmd.getScheduledTask(0, cdb2);
            agent.ndPassThrough(input2, recv, deviceID);
            chkStatus(recv);

            ofs = 20;
            for (int i = 0; i < req_qty; i++) {
                int tmp = Tool.getInt(recv, ofs + 2, 1);

                int namelen = Tool.getInt(recv, ofs + 22, 2);
                int nameofs = Tool.getInt(recv, ofs + 24, 2);
                String name = new String(Tool.getByte(recv, ofs + nameofs, namelen));

                if (name.equalsIgnoreCase("DrivePowerSave")) {
                    int pos = ofs;
                    int valueNumberOfSchedulableData = Tool.getInt(recv, ofs + 26, 2);
                    int schedulableDataOffset = Tool.getInt(recv, ofs + 28, 2);
                    int paraSetType = Tool.getInt(recv, ofs + schedulableDataOffset + 7, 1);
                    if (paraSetType == 0x12) {// group
                        switch (Tool.getInt(recv, ofs + schedulableDataOffset + 5, 1)) {
                            case 2:
                                this.powerSavingGlobalSleepIdentifier = Tool.getInt(recv, pos + 4, 4);
                                this.powerSavingGlobalSleepTimeIndex = Tool.getInt(recv, ofs + schedulableDataOffset
                                        + 6, 1);
                                break;
                            case 3:
                                this.powerSavingGlobalIdleIdentifier = Tool.getInt(recv, pos + 4, 4);
                                this.powerSavingGlobalIdleTimeIndex = Tool.getInt(recv, ofs + schedulableDataOffset
                                        + 6, 1);
                                break;
                        }
                    }
                    else if (paraSetType == 0x11) {// single

                        // Entries for drive numbers with no local LogicalDrive are skipped; if no
                        // group entry exists, the global identifiers stay at -1.
                        LogicalDrive ldo = this.getLogicalDriveObject(Tool.getInt(recv, ofs
                                + schedulableDataOffset + 8, 4));
                        if (ldo != null) {
                            switch (Tool.getInt(recv, ofs + schedulableDataOffset + 5, 1)) {
                                case 2:
                                    ldo.setPowerSavingSleepIdentifier(Tool.getInt(recv, pos + 4, 4));
                                    ldo.setPowerSavingSleepTimeIndex(Tool.getInt(recv, ofs + schedulableDataOffset + 6,
                                            1));
                                    break;

                                case 3:
                                    ldo.setPowerSavingIdleIdentifier(Tool.getInt(recv, pos + 4, 4));
                                    ldo.setPowerSavingIdleTimeIndex(Tool.getInt(recv, ofs + schedulableDataOffset + 6,
                                            1));
                                    break;
                            }
                        }
                    }
                }

                ofs += tmp;
            }
        }
    }

    public synchronized void setMediaScanSchedule(int sch_period, int sch_frequency, boolean sch_enable,
            long sch_startTime, int sch_enddate, boolean pauseOnIo, int scanPriority, int corr, int[] tnp) throws AgentException, EIException {
        byte[] para = cmd.setMediaScanSchedule(scanPriority, corr, pauseOnIo, tnp);
        byte[] input, output = new byte[8];

        input = cmd.setScheduledTask(sch_period, sch_frequency, sch_enable, sch_startTime, sch_enddate, para);

        agent.ndPassThrough(input, output, deviceID);
        chkStatus(output);
    }

    /**
     * The current sequence number must be read right before the set request and passed into it.
     */
    public synchronized void setPowerSaving(int sch_enddate, int idleTime, int sleepTime, int hour_in, int[] ldn) throws AgentException, EIException {

        byte[] cdb = new byte[12], header = new byte[16];
        Tool.setValue(cdb, 0x00, 0, 4);
        Tool.setValue(cdb, 0x00, 4, 4);
        Tool.setValue(cdb, 0x00, 8, 4);
        byte[] req = cmd.getScheduledTask(0, cdb);
        agent.ndPassThrough(req, header, deviceID);
        chkStatus(header);
        int schSetSeqNum = Tool.getInt(header, 8, 4);

        byte[] para = cmd.setPowerSaving(idleTime, sleepTime, hour_in, ldn);
        byte[] input, output = new byte[8];

        input = cmd.setPowerSavingTask(schSetSeqNum, sch_enddate, para);

        agent.ndPassThrough(input, output, deviceID);
        chkStatus(output);
    }

    /**
     * Request layout is 4 zero bytes, a one-byte drive count, the strip value, a flag byte, a zero
     * byte, then one 4-byte drive ID per drive from offset 8.
     */
    public synchronized LogicalVolume createAndGetLogicalVolume347(ArrayList drives, int dge, int mirror, int strip, int span_no) throws
                                                                                                                                 AgentException, EIException {
        // For example, 3 drives give a 20-byte request.
        byte[] input = new byte[drives.size() * 4 + 8], output = new byte[12];

        Tool.setValue(input, 0x00, 0, 4);
        Tool.setValue(input, drives.size(), 4, 1);
        // The strip value is sent only when support351FW is set; otherwise byte 5 stays 0.
        if (!this.support351FW) {
            Tool.setValue(input, 0x00, 5, 1);
        }
        else {
            Tool.setValue(input, strip, 5, 1);
        }
        // dge starts at bit 5 and mirror sits at bit 7, so dge=1 and mirror=1 give 0xA0.
        Tool.setValue(input, dge << 5 | mirror << 7, 6, 1);
        Tool.setValue(input, 0x00, 7, 1);

        for (int i = 0; i < drives.size(); i++) {
            Tool.setValue(input, ((LogicalDrive) drives.get(i)).getLogicalDriveID(), 8 + 4 * i, 4);
        }

        byte[] req = cmd.setLogicalVolume(input);
        agent.ndPassThrough(req, output, deviceID);
        chkStatus(output);
        LogicalVolume347 result = null;
        {
            // The new volume's ID is at byte 8 of the reply and is used to query its full
            // description.
            long ld = Tool.getLong(output, 8, 4);
            byte[] cdbquery = new byte[108];
            getLogicalVolume(ld, cdbquery);
            result = new LogicalVolume347(Tool.shiftByte(cdbquery, 8), this);
            // Adding the new volume to object list 13 makes it visible in dataManager without a
            // full reload.
            dataManager.getEIObjects(13).add(result);
        }
        return result;
    }

	public synchronized LogicalVolume createAndGetLogicalVolume349(int raidType, int memberDiskType, int stripeSize, int ldLevel, boolean noSync, boolean rebssd, boolean gigaByteBoundary, boolean greedyAllocation,
			int writePolicy, int iwcWritePolicy,	long ldSize, ArrayList memDrives, int wdrvcache, int lun, int controller)
		throws AgentException, EIException
	{
		byte[] res = new byte[12];
		// The buffer is a 60-byte header plus 4 bytes per member drive, so 3 members give 72
		// bytes, with IDs at offsets 60, 64 and 68.
		byte[] cmdbyte = new byte[60+4*memDrives.size()];
		Tool.setValue(cmdbyte, 0, 0, 1); // operation
		Tool.setValue(cmdbyte, 1, 1, 1); // sub cmd
		Tool.setValue(cmdbyte, 0, 2, 1);
		int options = 0x0;
		options |= 0x80;
		Tool.setValue(cmdbyte, options, 3, 1);
		Tool.setValue(cmdbyte, 0, 4, 4); // rserved
		Tool.setValue(cmdbyte, (byte) ldLevel, 8, 1); // raid level
		Tool.setValue(cmdbyte, 0, 9, 1); // options
		Tool.setValue(cmdbyte, memDrives.size(), 10, 2); // member drive count 
		Tool.setValue(cmdbyte, raidType, 12, 1); // LD RAID type
		Tool.setValue(cmdbyte, memberDiskType, 13, 1); // member disk type
		Tool.setValue(cmdbyte, stripeSize, 14, 2); // stripe size 
		
		// The size is shifted left by 11, which multiplies it by 2048; an ldSize of 10 is sent as
		// 20480 in the 8-byte field at offset 16.
		Tool.setValue(cmdbyte, ldSize<<11, 16, 8);		
		options = 0;
		if (greedyAllocation)
			options = options | 1;
		Tool.setValue(cmdbyte, options, 24, 2);

		options = 0;
		if (noSync)
			options = options | 1;
		if (rebssd)
			options = options | 2;
		if (gigaByteBoundary)
			options = options | 4;
		Tool.setValue(cmdbyte, options, 26, 2);

		options = 0;
		// An iwcWritePolicy of 0 adds 8, and any other value adds 12; for example, writePolicy 1
		// with iwcWritePolicy 5 sends 13.
		Tool.setValue(cmdbyte, options | writePolicy | (iwcWritePolicy == 0 ? 8 : 12), 28, 4);

		Tool.setValue(cmdbyte, controller, 32, 2);
		Tool.setValue(cmdbyte, 0, 34, 2); // not-auto-assign
		Tool.setValue(cmdbyte, wdrvcache, 36, 2);
		Tool.setValue(cmdbyte, 0, 38, 1); // rsvd & auto mapping lun disable
		Tool.setValue(cmdbyte, lun, 39, 1);
		Tool.setValue(cmdbyte, 0, 40, 16);
		// This count adds wdrvcache to the member count, so it differs from the drive count
		// written at offset 10.
		Tool.setValue(cmdbyte, memDrives.size()+wdrvcache, 56, 2);
		// This value must equal the offset where the member list starts, which is the ofs used
		// below.
		Tool.setValue(cmdbyte, 56+4, 58, 2);

		int ofs = 60;
		for (int i=0; i<memDrives.size(); i++) {
			Tool.setValue(cmdbyte,
				((LogicalDrive)memDrives.get(i)).getLogicalDriveID(),
				ofs+(i*4), 4);
		}

		agent.ndPassThrough(cmd.setNewLogicalDrive347(cmdbyte), res, deviceID);
		chkStatus(res);
		// The new drive ID is the 4 bytes at offset 8 of the 12-byte reply.
		long newLdId = Tool.getLong(res, 8, 4);
		byte[] ld = new byte[132];
		getLogicalDrive347(newLdId, ld);

		chkStatus(ld);
		LogicalVolume349 newLd = new LogicalVolume349(Tool.shiftByte(ld, 8), this);
		// The new entry is cached in list 13 only when byte 3 of its data has bit 0x80 set;
		// otherwise the call throws even though the firmware already created the drive.
		if ((Tool.getInt(newLd.source, 3, 1) & 0x80) == 0x80)
			dataManager.getEIObjects(13).add(newLd);
		else
			throw new EIException(98, "Get Logical Volume 349, the return entry is LD !");
		return newLd;
	}

	public synchronized void setLogicalVolumeWritePolicy(Object ld, int writePolicy)
			throws AgentException, EIException {

		if (support349FW == false) {
			byte[] cmdbyte = new byte[12];
			byte[] res = new byte[8];
			Tool.setValue(cmdbyte, 8, 0, 4); // size
			// Flag 96 (0x60) selects bits 5 and 6, and writePolicy<<5 puts a value from 0 to 3
			// there; for example, 2 gives 0x40.
			Tool.setValue(cmdbyte, 96, 4, 4); // flag (bit 5, and 6) 
			Tool.setValue(cmdbyte, writePolicy<<5, 8, 4); // dta (bit 5, and 6) 
			agent.ndPassThrough(
						cmd.setLogicalVolume(((LogicalVolume)ld).getId(), cmdbyte),
						res, deviceID);
			chkStatus(res);
		} else {
			setLogicalDriveWritePolicy(ld, writePolicy);
		}
	}

	public synchronized void setLogicalVolumeAssignController(Object ld, int controller)
			throws AgentException, EIException {
		if (support349FW == false) {
			byte[] cmdbyte = new byte[12];
			byte[] res = new byte[8];
			Tool.setValue(cmdbyte, 8, 0, 4); // size
			// Flag 128 selects bit 7, so controller 1 is sent as 0x80.
			Tool.setValue(cmdbyte, 128, 4, 4); // flag (bit 7) 
			Tool.setValue(cmdbyte, controller<<7, 8, 4); // dta (bit 7=0,CT) 
			agent.ndPassThrough(
						cmd.setLogicalVolume(((LogicalVolume)ld).getId(), cmdbyte),
						res, deviceID);
			chkStatus(res);
		} else {
			setLogicalDriveAssignController(ld, controller);
		}
	}

	public synchronized void setLogicalVolumeExpandSize(LogicalVolume ld, int u, long a, boolean force)
			throws AgentException, EIException {
		byte[] res = new byte[8];
		if (support349FW == false) {
			// The amount is scaled by 2 to the power of (20-u), so u must be at most 20; a=5 with
			// u=10 sends 5120, and with u=0 it sends 5242880.
			agent.ndPassThrough(
					cmd.setLogicalVolume(ld.getId(), (a<<(20-u))),
					res, deviceID);
		} else {
			int ldId = -1;
			ldId = ld.getId();
			agent.ndPassThrough(
					cmd.expandLogicalDrive(false, ldId, (a<<(20-u)), force),
					res, deviceID);
		}
		chkStatus(res);
	}

	public synchronized void deleteLogicalVolume(
			LogicalVolume ld
			) throws AgentException, EIException {
			byte[] res = new byte[8];

		if (support349FW == false) {
			agent.ndPassThrough(
					cmd.deleteLogicalVolume(ld.getId()),
					res, deviceID);
		} else {
			agent.ndPassThrough(
					cmd.deleteLogicalDrive(ld.getId()),
					res, deviceID);
		}
		chkStatus(res);

		// The cache is pruned only after chkStatus passes, and only the first entry with a
		// matching ID is removed.
		for (Iterator i=dataManager.getEIObjects(13).iterator(); i.hasNext();) {
			if (((LogicalVolume)i.next()).getId() == ld.getId()) {
				i.remove();
				break;
			}
		}
	}

	public synchronized void setRs232Baudrate(int channel, int bps)
			throws AgentException, EIException {
		byte[] res = new byte[12];
		agent.ndPassThrough(cmd.setRs232Baudrate(channel, bps), res, deviceID);
		chkStatus(res);
		refreshEIObjectData(getPage21());
	}

	public synchronized void setRs232Termination(int channel, int terminal)
			throws AgentException, EIException {
		byte[] res = new byte[12];
		agent.ndPassThrough(cmd.setRs232Termination(channel, terminal), res, deviceID);
		chkStatus(res);
		refreshEIObjectData(getPage21());
	}

	public synchronized void setPageData(
		SetPageData e
	) throws AgentException, EIException {
		// The reply buffer is 12 bytes plus the page's specific block length.
		byte[] ret = new byte[12+e.getSpecificBlockLength()];
		agent.ndPassThrough(e.getDataBlock(), ret, deviceID);
		chkStatus(ret);
		e.updatePageData(this);
	}

	public synchronized boolean setNetworkChannel(String eth0Addr, String netmask, String defaultGateway, String eth0Addr6, String netmask6, String defaultGateway6, String aliasAddr, 
			String aliasNetmask, String aliasGateway, String aliasAddr6, String aliasNetmask6, String aliasGateway6, int channel, int eth0Mode, int eth0Mode6)
		throws AgentException, EIException, UnknownHostException {
		int setStatus = 0;
		byte[] res = new byte[12];
		Channel[] nch = getNetworkChannel();
		int etsel=-1;
		int etsel6=-1;
		// If no channel matches, etsel and etsel6 stay -1 and are passed on as-is.
		for (int i=0; i<nch.length; i++) {
			if (nch[i].getPhysicalChannelNumber() == channel) {
				ArrayList v = new ArrayList();
				if (supportNewIPStruc()) {
					int[] ets = nch[i].getV6ChannelType();
					etsel = ets[0];
					etsel6 = ets[1];
				} else {
					if (v.size()>1) etsel = 0;
					else if (v.size() == 1) {
						int e = ((Integer)v.get(0)).intValue();
						if (e == 1) etsel = 1;
						else if (e == 2) etsel = 2;
						else if (e == 3) etsel = 3;
					}
				}
				break;
			}
		}
		int times  = 0;
		if (supportNewIPStruc()) {
			int clearType = 0;
			int source = 4;
			// Mode 2 for IPv6 is rewritten as mode 0 with no address, so that family is only
			// cleared.
			if (eth0Mode6 == 2) {
				eth0Mode6 = 0;
				eth0Addr6 = null;
				netmask6 = null;
				defaultGateway6 = null;
			}
			
			// If either family is not mode 0, the IP is cleared and the mode is set first; times
			// records the clear so it is not sent twice below.
			if ((eth0Mode > 0) || (eth0Mode6 > 0)) {
				agent.ndPassThrough(cmd.clearIP(clearType, source, channel), res, deviceID);
				chkStatus(res);
				// Bytes 6-7 of every reply are ORed together, and the method returns true if any
				// step reported a nonzero value; res is reused for each call.
				setStatus |= Tool.getInt(res, 6, 2);
				times++;
				agent.ndPassThrough(
					cmd.setNetChannelMode(clearType, source, channel, eth0Mode, etsel, eth0Mode6, etsel6),
					res, deviceID);
				chkStatus(res);
				setStatus |= Tool.getInt(res, 6, 2);
			}
			// Only families in mode 0 keep their static fields, so addresses given for a family
			// with mode > 0 are dropped before anything is written.
			if ((eth0Mode == 0) || (eth0Mode6 == 0)) {
				if (times == 0) {
					agent.ndPassThrough(cmd.clearIP(clearType, source, channel), res, deviceID);
					chkStatus(res);
					setStatus |= Tool.getInt(res, 6, 2);
				}
				if (eth0Mode > 0) {
					eth0Addr = null;
					netmask = null;
					defaultGateway = null;
				}
				if (eth0Mode6 > 0) {
					eth0Addr6 = null;
					netmask6 = null;
					defaultGateway6 = null;
				}
				if (eth0Addr != null && netmask != null && defaultGateway != null) {
					agent.ndPassThrough(
						cmd.setIPV4(
							clearType, source,
							InetAddress.getByName(eth0Addr).getAddress(),
							InetAddress.getByName(netmask).getAddress(),
							InetAddress.getByName(defaultGateway).getAddress(),
							aliasAddr==null?null:InetAddress.getByName(aliasAddr).getAddress(),
							aliasNetmask==null?null:InetAddress.getByName(aliasNetmask).getAddress(),
							aliasGateway==null?null:InetAddress.getByName(aliasGateway).getAddress(),
							channel),
						res, deviceID);
					chkStatus(res);
					setStatus |= Tool.getInt(res, 6, 2);
				}
				if (eth0Addr6 != null && netmask6 != null && defaultGateway6 != null) {
					// IPv6 netmasks are given as prefix lengths
					agent.ndPassThrough(
						cmd.setIPV6(
							clearType, source,
							InetAddress.getByName(eth0Addr6).getAddress(),
							InetAddress.getByName(getNetMask(Integer.parseInt(netmask6))).getAddress(),
							InetAddress.getByName(defaultGateway6).getAddress(),
							aliasAddr6==null?null:InetAddress.getByName(aliasAddr6).getAddress(),
							aliasNetmask6==null?null:InetAddress.getByName(getNetMask(Integer.parseInt(aliasNetmask6))).getAddress(),
							aliasGateway6==null?null:InetAddress.getByName(aliasGateway6).getAddress(),
							channel),
						res, deviceID);
					chkStatus(res);
					setStatus |= Tool.getInt(res, 6, 2);
				}
			}
		} else {
			agent.ndPassThrough(
				cmd.setNetChannel(
					Tool.getIpByte(eth0Addr),
					Tool.getIpByte(netmask),
					Tool.getIpByte(defaultGateway), channel, eth0Mode, etsel),
				res, deviceID);
			chkStatus(res);
			setStatus |= Tool.getInt(res, 6, 2); 
		}

		System.out.println("DEBUG!! set channel ret addstatus " + setStatus );			
		for (int i=0; i<nch.length; i++)
			if (nch[i].getPhysicalChannelNumber() == channel) refreshEIObjectData(nch[i]);
		return (setStatus > 0);
	}

	/**
	 * This builds an IPv6 mask with one "FFFF" per full 16 bits and the partial group from ss,
	 * which is indexed by leftover bit count. For example, 64 gives FFFF:FFFF:FFFF:FFFF:0:0:0:0,
	 * 20 gives FFFF:F000:0:0:0:0:0:0, and 0 gives eight zero groups.
	 */
	public String getNetMask(int prefix) {
		String ss[] = { "", "8000", "c000", "e000", "f000", "f800", "fc00", "fe00", "ff00", "ff80", "ffc0", "ffe0", "fff0", "fff8", "fffc", "fffe"};
		int t = prefix/16;
		int tt = prefix%16;
		StringBuffer sb = new StringBuffer();
		int countColon = 0;
		for (int i=0; i<t; i++) {
			sb.append("ffff");
			countColon++;
			if (countColon < 7) sb.append(":");
		}
		if (countColon == 7) return sb.toString().toUpperCase();

		for (int i=0; i<8-t; i++) {
			if ((i==0)&&(tt!=0)) {
				sb.append(ss[tt]);
			} else {
				sb.append("0");
			}
			countColon++;
			if (countColon < 8) sb.append(":");
		}
		return sb.toString().toUpperCase();
	}

	public synchronized void setHostLun(
		int chipId, int chId, int lun, int controller, int entryCount,
		int lunId, int methodOfAlloc
	) throws AgentException, EIException {
		long options = methodOfAlloc;
		byte[] cmdbyte = new byte[8];
		byte[] res = new byte[8];
		Tool.setValue(cmdbyte, lunId, 0, 4); // lun id(ld id) or nickname id,to lun
		Tool.setValue(cmdbyte, options, 4, 1); // option(Lun Allocation Method),to lun
		Tool.setValue(cmdbyte, 0, 5, 3); // static volume's physical drives realt number, to lun
		agent.ndPassThrough(
			cmd.setScsiLunDef(
				chipId, chId, lun,
				controller, entryCount, cmdbyte),
			res, deviceID);
		chkStatus(res);
	}

	public synchronized void deleteHostLun(
		int chipId, int chId, int lun
	) throws AgentException, EIException {
		byte[] res = new byte[8];
		agent.ndPassThrough(cmd.deleteScsiLun(chipId, chId, lun),
							res, deviceID);
		chkStatus(res);
	}

	public synchronized void addHostLunFilterNew(
		int chipId, int chId, int lun, 
		int portId, int memberDriveId,
		int methodOfAlloc, int hostId, int lunId,// lun id mapping
		String wwnn, String wwpn, String nickName
	) throws AgentException, EIException {
		int filterTentry = 0x0;
		int filterBoolen = 0x0;
		int ldIdNull = 0x0;
		
		String p = "FFFFFFFFFFFFFFFF";
		byte[] pb = new byte[8];
			for (int i=pb.length-1; i>=0; i--) {
			pb[pb.length-1-i] = (byte)(Integer.parseInt(p.substring(i*2, (i+1)*2), 16));
		}

		long lunV = lunId;
	
		String id = p;
		// Because id is the all-F pattern, idnum is always 0 here, so the entry count is just the
		// nickname chunks and the block at offset 20 is never written.
		int idnum = (id.toLowerCase().equals("ffffffffffffffff"))?0:1;
		// filterTentry counts the ld id entry (if any) and the nickname sub-entries
		filterTentry = idnum;
		int ycnum = 0;
		if ((nickName != null) && (nickName.length() > 0)) {
			// The nickname is split into 8-char chunks, rounded up; for example, 20 chars give 3
			// entries and cmdbyte is 20*(3+1)=80 bytes.
			ycnum = (int) Math.floor(nickName.length() / 8);
			if ((nickName.length() % 8) != 0) {
				ycnum++;
			}
		}

		filterTentry += ycnum;

		byte[] cmdbyte = new byte[20*(filterTentry+1)];
		
		byte[] res = new byte[8];
		// Bit 3 (8) is set only when at least one entry follows the header.
		Tool.setValue(cmdbyte, (ldIdNull<<1 | filterBoolen<<2 | ((filterTentry==0)?0:8)), 0, 1); // filter entry
		Tool.setValue(cmdbyte, 0, 1, 3); // reserved
		// This is written after the reserved bytes at 1-3 are zeroed, so the port ID at 2-3 is
		// kept.
		Tool.setValue(cmdbyte, portId, 2, 2); // CA port id 0
		Tool.setValue(cmdbyte, hostId, 4, 4); // host id
		Tool.setValue(cmdbyte, lunId, 8, 1); // ld id
		Tool.setValue(cmdbyte, 0, 9, 3); // lun sn
		if (supportIscsiIQN() == false) {  
			// A non-IQN wwpn must have at least 16 hex chars; its byte pairs are stored in reverse
			// order, so the last pair lands at offset 12.
			byte[] er = new byte[8];
			for (int i=er.length-1; i>=0; i--) {
				er[er.length-1-i] = (byte)(Integer.parseInt(wwpn.substring(i*2, (i+1)*2), 16));
			}
			Tool.setValue(cmdbyte, er, 12, 8); // wwpn
		} else {
			// In IQN mode, wwpn must parse as a hex int, or NumberFormatException is thrown.
			Tool.setValue(cmdbyte, Integer.parseInt(wwpn,16), 12, 8); // iqn
		}
		
		if (!id.toLowerCase().equals("ffffffffffffffff")) {
			Tool.setValue(cmdbyte, ((nickName!=null)&&(nickName.length()>0))?8:0, 20, 1); // nickname tag
			Tool.setValue(cmdbyte, 0, 21, 11); // nickname	-11bytes reserved
			Tool.setValue(cmdbyte, pb, 32, pb.length); // nickname	-8bytes root	
		}

		// add sub-lun here
		for (int i=idnum+1 ; i<=filterTentry; i++) {
			if(i==filterTentry){
				Tool.setValue(cmdbyte,1, 20*i, 1);//nickname tag
			}else{
				Tool.setValue(cmdbyte,9, 20*i, 1);//nickname tag
			}
			Tool.setValue(cmdbyte,0, 20*i+1, 11); // nickname	-11bytes reserved
			
			String substring;
			int iend = (i-idnum-1)*8 + 8;
			//Test the sub-lun if over the length of nickName
			if(nickName.length()<=iend){
				iend = nickName.length();
			}
			substring = nickName.substring((i-idnum-1)*8,iend);
			Tool.setValue(cmdbyte,substring.getBytes(), 20*i + 12, iend -(i-idnum-1)*8); // nickname	-8bytes root
		}
		
		agent.ndPassThrough(cmd.setScsiLunDef(chipId, chId, lun, 0xffff, filterTentry+1, cmdbyte), res, deviceID);


		Tool.printHexBytes(res, "addHostLunFilter o ");
		
		chkStatus(res);
	}

	public synchronized void addHostLunFilter(
		int chipId, int chId, int lun, 
		int ldIdNull, int filterBoolen,
		int hostId, int lunId,// lun id mapping
		String wwnn, String wwpn, String nickName
	) throws AgentException, EIException {
		int filterEntry = 0x0;;
		
		byte[] pb = new byte[8];
			// wwnn must have at least 16 hex chars even when it is all-F, because it is parsed
			// before that check.
			for (int i=pb.length-1; i>=0; i--) {
			pb[pb.length-1-i] = (byte)(Integer.parseInt(wwnn.substring(i*2, (i+1)*2), 16));
		}

		long lunV = lunId;
	
		String id = wwnn;
		// A wwnn other than all-F adds an entry at offset 20 carrying its 8 bytes at 32, and
		// nickname chunks then start at entry 2.
		int idnum = (id.toLowerCase().equals("ffffffffffffffff"))?0:1;
		// filterEntry counts the ld id entry (if any) and the nickname sub-entries
		filterEntry = idnum;
		int ycnum = 0;
		if ((nickName != null) && (nickName.length() > 0)) {
			ycnum = (int) Math.floor(nickName.length() / 8);
			if ((nickName.length() % 8) != 0) {
				ycnum++;
			}
		}

		filterEntry += ycnum;

		byte[] cmdbyte = new byte[20*(filterEntry+1)];
		
		byte[] res = new byte[8];
		Tool.setValue(cmdbyte, (ldIdNull<<1 | filterBoolen<<2 | ((filterEntry==0)?0:8)), 0, 1); // filter entry
		Tool.setValue(cmdbyte, 0, 1, 3); // reserved
		Tool.setValue(cmdbyte, hostId, 4, 4); // host id
		Tool.setValue(cmdbyte, lunId, 8, 1); // ld id
		Tool.setValue(cmdbyte, 0, 9, 3); // lun sn
		if (supportIscsiIQN() == false) {  
			byte[] ex = new byte[8];
			for (int i=ex.length-1; i>=0; i--) {
				ex[ex.length-1-i] = (byte)(Integer.parseInt(wwpn.substring(i*2, (i+1)*2), 16));
			}
			Tool.setValue(cmdbyte, ex, 12, 8); // wwpn
		} else {
			Tool.setValue(cmdbyte, Integer.parseInt(wwpn,16), 12, 8); // iqn
		}
		
		if (!id.toLowerCase().equals("ffffffffffffffff")) {
			Tool.setValue(cmdbyte, ((nickName!=null)&&(nickName.length()>0))?8:0, 20, 1); // nickname tag
			Tool.setValue(cmdbyte, 0, 21, 11); // nickname	-11bytes reserved
			Tool.setValue(cmdbyte, pb, 32, pb.length); // nickname	-8bytes root	
		}

		// add sub-lun here
		for (int i=idnum+1 ; i<=filterEntry; i++) {
			if(i==filterEntry){
				Tool.setValue(cmdbyte,1, 20*i, 1);//nickname tag
			}else{
				Tool.setValue(cmdbyte,9, 20*i, 1);//nickname tag
			}
			Tool.setValue(cmdbyte,0, 20*i+1, 11); // nickname	-11bytes reserved
			
			String substring;
			int iend = (i-idnum-1)*8 + 8;
			//Test the sub-lun if over the length of nickName
			if(nickName.length()<=iend){
				iend = nickName.length();
			}
			substring = nickName.substring((i-idnum-1)*8,iend);
			Tool.setValue(cmdbyte,substring.getBytes(), 20*i + 12, iend -(i-idnum-1)*8); // nickname	-8bytes root
		}
		
		agent.ndPassThrough(cmd.setScsiLunDef(chipId, chId, lun, 0xffff, filterEntry+1, cmdbyte), res, deviceID);


		Tool.printHexBytes(res, "addHostLunFilter o ");
		
		chkStatus(res);
	}

	public synchronized void setChannelParameter(Channel ch, int termination, int speed, int id)
		throws AgentException, EIException {
		byte[] data = new byte[12];
		byte[] res = new byte[8];
		Tool.setValue(data, termination, 0, 4); // termination
		Tool.setValue(data, speed, 4, 4); // speed
		Tool.setValue(data, id, 8, 4); // id
		agent.ndPassThrough(
				cmd.setChannelData(
					ch.getPhysicalChannelNumber(), 0, 0, 1, data),
				res, deviceID);
		chkStatus(res);
	}

	public synchronized void setChannelIscsiGroup(Channel ch, int id0, int id1, int id2)
		throws AgentException, EIException {
		byte[] data = new byte[12];
		byte[] res = new byte[8];
		Tool.setValue(data, id0, 0, 4); // id 0
		Tool.setValue(data, id1, 4, 4); // id 1
		Tool.setValue(data, id2, 8, 4); // id 2
		agent.ndPassThrough(cmd.setChannelData(ch.getPhysicalChannelNumber(), 0, 0, 2, data), res, deviceID);
		int retChNo = Tool.getInt(res, 2, 2);
		int statusHi = Tool.getInt(res, 4, 2);
		int statusLo = Tool.getInt(res, 6, 2);
		// Status 0/1 is thrown with the returned channel number before the generic status check
		// runs.
		if ((statusHi == 0) && (statusLo == 1)) {
			throw new EIException(statusHi, statusLo, retChNo);
		}
		chkStatus(res);
	}

	public synchronized void setChannelScsiIds(Channel ch, int[] myID1, int[] myID2)
		throws AgentException, EIException {
		byte[] cmd_byte;
		int isFiberMyId1 = 0;
		int isFiberMyId2 = 0;
		int fiberIdOfPartner = 0;
		int type = 0;
		byte[] ret = new byte[8];

		if ((ch.getChannelMode()&1) == 0 ) {
			int ofs = 0;
			// A second ID is sent as its own 12-byte block with count 5 ahead of the count-4
			// block; only the first element of each array is used.
			if ((myID2 != null)&&(myID2.length > 0)) {
				cmd_byte = new byte[24];
				Tool.setValue(cmd_byte, 5, 0, 4); // Number of My ID to be set
				Tool.setValue(cmd_byte, 0, 4, 4); // Fiber?
				Tool.setValue(cmd_byte, myID2[0], 8, 4); // Host ID
				ofs = 12;
			} else {
				cmd_byte = new byte[12];
			}
			Tool.setValue(cmd_byte, 4, ofs, 4); // Number of My ID to be set
			Tool.setValue(cmd_byte, 0, ofs+4, 4); // Fiber?
			Tool.setValue(cmd_byte, myID1[0], ofs+8, 4); // Host ID
		} else {
			for (int i=0; (myID1 != null)&&(i<myID1.length); i++) {
				// Integer division already truncates, so ceil has no effect: an ID of 18 gives
				// group 1 and bit 2, which is 0x0004.
				fiberIdOfPartner = (int)Math.ceil(myID1[i]/16);
				isFiberMyId1 |= 0x01 << (myID1[i]-(fiberIdOfPartner*16));
			}

			for (int i=0; (myID2 != null)&&(i<myID2.length); i++) {
				fiberIdOfPartner = (int)Math.ceil(myID2[i]/16);
				isFiberMyId2 |= 0x01 << (myID2[i]-(fiberIdOfPartner*16));
			}
			if (ch.getChannelType() == Channel.FIBER) {
				cmd_byte = new byte[24];
			} else {
				cmd_byte = new byte[12];
			}
			Tool.setValue(cmd_byte, 4, 0, 4); // Number of My ID to Be set
			Tool.setValue(cmd_byte, 0, 4, 4); // Fiber
			Tool.setValue(cmd_byte, isFiberMyId1, 8, 2); // Fiber My ID 1
			Tool.setValue(cmd_byte, isFiberMyId2, 10, 2); // Fiber My ID 2
			// fiberIdOfPartner holds the group of the last ID processed, which comes from myID2
			// when that array is non-empty.
			if (ch.getChannelType() == Channel.FIBER) {
				Tool.setValue(cmd_byte, 0x03, 12, 4); // Fiber topology
				Tool.setValue(cmd_byte, 0, 16, 4); // Host ID
				Tool.setValue(cmd_byte, fiberIdOfPartner<<5, 20, 4); // Host ID
			}

		}

		// Channels are addressed by logical number, with type 1 or 2 taken from mode bit 0; a
		// channel that is neither drive nor host uses type 0 and its physical number.
		type = (ch.getChannelMode()&1) + 1;
		int tid = ch.getLogicalChannelNumber();
		if ((ch.isDrive() == false) && (ch.isHost() == false)) {
			type = 0;
			tid = ch.getPhysicalChannelNumber();
		}
		
		int myid = 1;
		agent.ndPassThrough(cmd.setChannelData(tid, type, myid, 1, cmd_byte), ret, deviceID);
		chkStatus(ret);

	}

 	public void setChannelScsiIdInMap(Channel channelIn,byte[] scsiIdIn)throws AgentException,EIException
	{
	 	int i = 0;
	 	byte[] SchannelModeSID = null;
	 	byte[] rspData = new byte[8];
	 	
	 	if( (channelIn.getChannelMode() & 0x01) == 0 )
	 	{
	 		if(scsiIdIn.length==2)
	 		{
	 			SchannelModeSID = new byte[24];
	 			
	 		 	Tool.setValue(SchannelModeSID,5,0,4);
	 			Tool.setValue(SchannelModeSID,0,4,4);
	 			Tool.setValue(SchannelModeSID,scsiIdIn[1],8,4);
	 			i = 12;
	 		}
	 		else
	 			SchannelModeSID = new byte[12];
	 		
	 		Tool.setValue(SchannelModeSID,4,i,4);
	 		Tool.setValue(SchannelModeSID,0,i+4,4);
	 		Tool.setValue(SchannelModeSID,scsiIdIn[0],i+8,4);
	 	}
	 	else
	 	{
	 		SchannelModeSID = new byte[12];
	 		Tool.setValue(SchannelModeSID,4,0,4);
	 		Tool.setValue(SchannelModeSID,0,4,4);
	 		Tool.setValue(SchannelModeSID,scsiIdIn,8,scsiIdIn.length);
	 		// This branch runs only when bit 0 of the mode is set, so i is always 2 here.
	 		i = (channelIn.getChannelMode()&0x01) + 1;
	 		agent.ndPassThrough(cmd.setChannelData(channelIn.getLogicalChannelNumber(),i,1,1,SchannelModeSID),rspData,deviceID);
			chkStatus(rspData);
	 	}
	}

    public synchronized void addWwn(String wwn,String devName) throws AgentException,EIException
	{
		byte[] wwnByte = new byte[8];
		
		// 64Bit WWN string
		for (int i = 7; i >= 0; i -- )
		{
			wwnByte[7-i] = (byte)Integer.parseInt( wwn.substring ( 2 * i, 2 * (i+1) ), 16 );
		}
		
		// device name is sent in 8-character pieces
		int len = (int)Math.floor( devName.length() / 8 );
		
		if ((devName.length() % 8) != 0)
		{
			len ++;
		}
		
		byte[] data = new byte[(len+1) * 12];
		byte [] rspData=new byte[8];
		
		Tool.setValue(data,8,0,1);
		Tool.setValue(data,0,1,1);
		Tool.setValue(data,255,2,1);
		Tool.setValue(data,0,3,1);
		Tool.setValue(data,wwnByte,4,8);
		
		for( int i = 1; i<= len; i++)
		{ 
			// The last name record carries marker 1 and every earlier one carries 9, each followed
			// by up to 8 name bytes at offset 4.
			if( i==len )
					{
					Tool.setValue(data,1,12*i,1);
					}
			else
			{
			   Tool.setValue(data,9,12*i,1);
			}
			Tool.setValue(data,0,12*i+1,3);
			
			int start = (i-1)*8;
			int end =start+8;
			
			if(devName.length()<=end)
			   end = devName.length();
			
			Tool.setValue(data,devName.substring(start,end).getBytes(),12*i+4,end-start);
		}
		
		agent.ndPassThrough(cmd.addWwn(len+1,data),rspData,deviceID);
		chkStatus(rspData);
		
	}

    public synchronized void deleteWwn(int wwnIndex) throws AgentException,EIException
	{
		byte[] rspData=new byte[8];
		
		agent.ndPassThrough(cmd.deleteWwn(wwnIndex),rspData,deviceID);
		chkStatus(rspData);
	}

    public synchronized void scanScsiDevice(int channel,int scsiId,int lunId,int scanOption,int procIden)
		throws AgentException,EIException
	{
	 	byte [] rspData=new byte[8];
		
		agent.ndPassThrough(cmd.identifyScsiDevice(channel,scsiId,lunId,scanOption,procIden),rspData,deviceID);
		chkStatus(rspData);
	}

    public synchronized void scanScsiDevice(int channel,int scsiId,int lunId,int scanOption)
		throws AgentException,EIException
	{
	 	byte [] rspData=new byte[8];
		
		agent.ndPassThrough(cmd.scanScsiDevice(channel,scsiId,lunId,scanOption),rspData,deviceID);
		chkStatus(rspData);
	}

    public synchronized void addClearScsiDevice(int channel,int scsiId,int lunId,int clrOption,int scanOption)
		throws AgentException,EIException
	{
	 	byte [] rspData=new byte[8];
		
		agent.ndPassThrough(cmd.addClearScsiDevice(channel,scsiId,lunId,clrOption,scanOption),rspData,deviceID);
		chkStatus(rspData);
	}

    public synchronized void lowLevelFormatDrive(int channel,int scsiId,int lunId,int driveOption,int formatOption)
		throws AgentException,EIException
	{
	 	byte [] rspData=new byte[8];
		
		agent.ndPassThrough(cmd.lowLevelFormatDrive(channel,scsiId,lunId,driveOption,formatOption),rspData,deviceID);
		chkStatus(rspData);
	}

    public synchronized int[] getFormatReadWriteStatus(int channel,int scsiId,int lunId,int driveOption,int readOption)
    	throws AgentException,EIException
	{
    	byte [] rspData=new byte[16];
    	int[] status=new int [2];
    	
		agent.ndPassThrough(cmd.getFormatReadWriteTestStatus(channel,scsiId,lunId,driveOption,readOption),rspData,deviceID);
		chkStatus(rspData);
		
		// The first value is the 2-byte word at offset 6 and the second is the byte at offset 8.
		status[0]= Tool.getInt(rspData,6,2);
		status[1]=Tool.getInt(rspData,8,1);
		
		return status;
	}

    public synchronized void readWriteTestDrive(int channel,int scsiId,int lunId,int driveOption,int readOption,int noSectors)
		throws AgentException,EIException
	{
	 	byte [] rspData=new byte[8];
		
		agent.ndPassThrough(cmd.readWriteTestDrive(channel,scsiId,lunId,driveOption,readOption,noSectors),rspData,deviceID);
		chkStatus(rspData);
	}

    public synchronized void driveFormatReadWriteOp(int channel,int scsiId,int lunId,int driveOption,int formatOption)
    	throws AgentException,EIException
	{
    	byte [] rspData=new byte[16];
    	
		agent.ndPassThrough(cmd.getFormatReadWriteTestStatus(channel,scsiId,lunId,driveOption,formatOption),rspData,deviceID);
		chkStatus(rspData);
	}

     public synchronized int[] getFormatReadWriteProgress(int channel,int scsiId,int lunId,int driveOption,int procIden)
    	throws AgentException,EIException
	{
    	byte [] rspData=new byte[16];
    	int[] progress=new int [2];
    	
		agent.ndPassThrough(cmd.getFormatReadWriteTestStatus(channel,scsiId,lunId,driveOption,procIden),rspData,deviceID);
		
		// When the word at offset 6 is not 1, chkStatus is skipped and -1, -1 is returned instead
		// of an exception.
		if( Tool.getInt(rspData,6,2)!=1)
		{
			progress[0]=-1;
			progress[1]=-1;
		}
		else
		{
			chkStatus(rspData);
		    // Only the low 12 bits of the progress word are kept.
		    progress[0]= Tool.getInt(rspData,14,2)&0x0FFF;
		    progress[1]=Tool.getInt(rspData,9,1);
		}
		
		return progress;
	}

    public synchronized void readEvent(int eventType,int startIndex,int noEvent) throws AgentException,EIException
	{
		byte [] rspData=new byte [256];
		
		agent.ndPassThrough(cmd.readEvent(eventType,startIndex,noEvent),rspData,deviceID);
		chkStatus(rspData);
	}

    public synchronized int getServiceStatus() throws AgentException,EIException
	{
		byte []rspData=new byte [8];
		
		// Argument 0 reads the service status and argument 1 sets it; the status is the 2-byte
		// value at offset 6.
		agent.ndPassThrough(cmd.miscGetService(0),rspData,deviceID);
		chkStatus(rspData);
		int servicedevice=Tool.getInt(rspData,6,2);
		return servicedevice;
	}

    public synchronized void setServiceStatus() throws AgentException,EIException
	{
		byte []rspData=new byte [8];
		
		agent.ndPassThrough(cmd.miscGetService(1),rspData,deviceID);
		chkStatus(rspData);
	}

    /**
     * Rebuilds SAFTEDevices itself, without pausing between devices.
     */
    public void initAllSAFTEDevices() throws AgentException,EIException
    {
    	initAllSAFTEDevices(SAFTEDevices);
    }

    public synchronized void initAllSAFTEDevices(ConcurrentHashMap saftes) throws AgentException,EIException
    {
    	initAllSAFTEDevices(saftes,false);
    }

    public synchronized void initAllSAFTEDevices(ConcurrentHashMap saftes,boolean wait) throws AgentException,EIException
    {
    	int[] unitDescriptors;
    	int[] deviceDescriptors;
    	SAFTEUnit unit;
    	SAFTEDevice[] devs;
    	byte [][] cmdData;
    	byte [][] data;
    	int i2cIndex = 0;
    	int sesIndex = 0;
    	CopyOnWriteArrayList safteDevices;
    	boolean foundRaid = false;
    	
    	// The map is emptied before probing, so on an exception part way through it holds only the
    	// units read so far.
    	saftes.clear();//initial saftes map
    	// The batch path sends one batch each for unit configurations, device configurations,
    	// device statuses and FRU-IDs. The other path sends one command per unit and per device.
    	if (isSupportBatchEICmd())
    	{
	    	if( (getTargetCapabilities(0)&0x01)==1)//Logic Unit Supported.
	    	{
	    		unitDescriptors = getLogicalUnitDescriptor();
	    		if(unitDescriptors!=null)
	    		{
	    			cmdData = new byte[unitDescriptors.length][];
	    			
	    			for(int i=0;i<cmdData.length;i++)
	    				cmdData[i]=cmd.getControllerConfig(1,1,tcmd.getLogicalUnitConfiguration(type,unitDescriptors[i]));
	    			
	    			data = executeBatchEICmd(cmdData);
	    			for(int i=0;i<data.length;i++)
	    			{
	    				unit = new SAFTEUnit(this,Tool.shiftByte(data[i],12),unitDescriptors[i]);
	    				
	    				if(unit.typeCode==3)// I2C Controller
	    				{
	    					unit.I2CIndex = i2cIndex;
	    					i2cIndex++;
	    				}
	    				else if(unit.typeCode==4)// SES
	    				{
	    					foundRaid = false;
	    					// A unit counts as RAID-side when a channel with the same physical
	    					// number is SATA, SAS or PATA.
	    					ArrayList channelObjects = dataManager.getEIObjects(10);
	    					for(int j=0;channelObjects!=null && j<channelObjects.size();j++)
	    					{
	    						Channel oneC = (Channel)channelObjects.get(j);
	    						if(oneC.getPhysicalChannelNumber() == unit.channelNum)
	    						{
	    							int mode = oneC.getChannelType();
					        		if(mode==Channel.SATA || mode==Channel.SAS || mode==Channel.PATA)//SATA SAS PATA
	    							{
	    								foundRaid = true;
	    								break;
	    							}
	    						}
	    					}
	    					
	    					unit.SESIndex = sesIndex;
	    					
	    					if (foundRaid)
	    					{
		    					if (sesIndex>0)
		    					{
		    						unit.SESIndex = 0;
		    						Iterator itor = saftes.keySet().iterator();
		    						while (itor.hasNext()) {
		    							SAFTEUnit tmpUnit = (SAFTEUnit)itor.next();
		    							if (tmpUnit.typeCode==4)
		    							{
		    								tmpUnit.SESIndex++;
		    							}
									}
		    					}
	    					}
	    					else
	    					{
	    						unit.SESIndex = sesIndex;
	    					}
	    					sesIndex++;
	    				}	
	    				
	    				// get all device configurations
	    				if(unit.typeCode<=4)
	    				{
	    					deviceDescriptors = getDeviceDescriptor(unitDescriptors[i]);
							if(deviceDescriptors!=null)
			        		{
								cmdData = new byte[deviceDescriptors.length][];
				    			
				    			for(int j=0;j<cmdData.length;j++)
				    				cmdData[j]=cmd.getControllerConfig(1, 1,tcmd.getDeviceConfiguration(type, deviceDescriptors[j]));
				    			
				    			data = executeBatchEICmd(cmdData);
				    			devs=new SAFTEDevice[data.length];
				    			
				    			cmdData = new byte[data.length][];
			        			for(int j=0;j<data.length;j++)
			        			{
			        				devs[j] = new SAFTEDevice(this,Tool.shiftByte(data[j],12),deviceDescriptors[j],unit).getDevice();
			        				cmdData[j]=cmd.getControllerConfig(1, 1,tcmd.getDeviceStatus(devs[j].descriptor,devs[j].dataFormatRevMaj,devs[j].dataFormatRevMin));
			        			}
			        			
			        			// Get All Device Status And Parse
			        			data = executeBatchEICmd(cmdData);
			        			for(int k=0;k<data.length;k++)
			        				devs[k].parseStatus(Tool.shiftByte(data[k],12));
			        			
			        			data = null;
			        			
			        			// Get All Device FRUID
			        			getDeviceConfigurationFruId_batch(devs);
			        			
			        			// Add To Map
			        			for(int j=0;j<devs.length;j++)
			        			{
			        				try
			        				{
			        					// The device list for a unit is created the first time one
			        					// of its devices is added.
			        					if( (safteDevices=(CopyOnWriteArrayList)saftes.get(unit) )==null)
			        					{
			        						safteDevices=new CopyOnWriteArrayList();
			        						saftes.put(unit,safteDevices);
			        					}
			        				
			        					safteDevices.add(devs[j]);
			        				}
			        				catch(Exception e)
			        				{
			        					e.printStackTrace();
			        				}finally{safteDevices=null;}
			        				
			        				// The pause happens while the monitor is held, so with wait
			        				// set each device adds 25 ms during which no other
			        				// synchronized call on this Device can run.
			        				if (wait)
				        			{
				        				try {Thread.sleep(25);} catch (Exception e) {}
				        			}
			        			}
			        		}
	    				}
	    			}
	    		}
	    	}
    	}
    	else
    	{
	    	if( (getTargetCapabilities(0)&0x01)==1)//Logic Unit Supported.
	    	{
	    		unitDescriptors = getLogicalUnitDescriptor();
	    		if(unitDescriptors!=null)
	    		{
	    			for(int i=0;i<unitDescriptors.length;i++)
	    			{
	    				byte[] unitInfo = new byte[512];
	    				
	    				getLogicalUnitConfiguration(unitDescriptors[i],unitInfo);
	    				unit = new SAFTEUnit(this,unitInfo,unitDescriptors[i]);
	    				
	    				if(unit.typeCode==3)// I2C Controller
	    				{
	    					unit.I2CIndex = i2cIndex;
	    					i2cIndex++;
	    				}
	    				else if(unit.typeCode==4)// SES
	    				{
	    					foundRaid = false;
	    					ArrayList channelObjects = dataManager.getEIObjects(10);
	    					for(int j=0;channelObjects!=null && j<channelObjects.size();j++)
	    					{
	    						Channel oneC = (Channel)channelObjects.get(j);
	    						if(oneC.getPhysicalChannelNumber() == unit.channelNum)
	    						{
	    							int mode = oneC.getChannelType();
					        		if(mode==Channel.SATA || mode==Channel.SAS || mode==Channel.PATA)//SATA SAS PATA
	    							{
	    								foundRaid = true;
	    								break;
	    							}
	    						}
	    					}
	    					
	    					unit.SESIndex = sesIndex;
	    					
	    					if (foundRaid)
	    					{
		    					if (sesIndex>0)
		    					{
		    						unit.SESIndex = 0;
		    						Iterator itor = saftes.keySet().iterator();
		    						while (itor.hasNext()) {
		    							SAFTEUnit tmpUnit = (SAFTEUnit)itor.next();
		    							if (tmpUnit.typeCode==4)
		    							{
		    								tmpUnit.SESIndex++;
		    							}
									}
		    					}
	    					}
	    					else
	    					{
	    						unit.SESIndex = sesIndex;
	    					}
	    					sesIndex++;
	    				}	
	    				
	    				// get all device configurations
	    				if(unit.typeCode<=4)
	    				{
	    					deviceDescriptors = getDeviceDescriptor(unitDescriptors[i]);
							if(deviceDescriptors!=null)
			        		{
			        			for(int j=0;j<deviceDescriptors.length;j++)
			        			{
			        				byte[] devInfo = new byte[512];
			        				
			        				getDeviceConfiguration(deviceDescriptors[j],devInfo);
			        				SAFTEDevice sd = new SAFTEDevice(this,devInfo,deviceDescriptors[j],unit).getDevice();
			        				getDeviceStatus(sd);
			        				
			        					        				
			        				// In the per-command path, a typeCode 0x0b device whose FRU-ID
			        				// read fails clears supportFruId; failures for other types are
			        				// ignored and the device is still added.
			        				if(sd.typeCode == 0x0b) {
			        					try {
											getDeviceConfigurationFruId(sd, 0x22);
										} catch (EIException e) {
											supportFruId = false;
										}
									}
			        				else {
			        					try {
											getDeviceConfigurationFruId(sd, 0x32);
										} catch (EIException e) {
											
										}
									}
			        				
			        				
			        				try
			        				{
			        					if( (safteDevices=(CopyOnWriteArrayList)saftes.get(unit) )==null)
			        					{
			        						safteDevices=new CopyOnWriteArrayList();
			        						saftes.put(unit,safteDevices);
			        					}
			        				
			        					safteDevices.add(sd);
			        				}
			        				catch(Exception e)
			        				{
			        					e.printStackTrace();
			        				}finally{safteDevices=null;}
			        				
			        				if (wait)
				        			{
				        				try {Thread.sleep(25);} catch (Exception e) {}
				        			}
			        			}
			        		}
	    				}
	    			}
	    		}
	    	}
    	}
    }

    public synchronized int getTargetCapabilities(int page) throws AgentException,EIException
	{
		byte[] rspcode=new byte[12+32];
		
		getControllerConfiguration(1,1,tcmd.getTargetConfiguration(page),rspcode);
		// logical unit support field
		int i=12+12+8;
		return Tool.getInt(rspcode,i,2);
	}

    public synchronized int[] getLogicalUnitDescriptor() throws AgentException,EIException
	{
		int[] descriptor=null;
		int distinguish=1;
		int descType=0;
		byte[] rspcode=new byte[12+256];
		getControllerConfiguration(1,1,tcmd.getLogicalUnitDescriptor(distinguish,descType),rspcode);
		// number of logical unit descriptors
		int i=10+12+8;
		int len=Tool.getInt(rspcode,i,2);
		
		descriptor=new int[len];
		for(int j=0;j<len;j++)
		{
			i=12+12+8*j+8;
			descriptor[j]=Tool.getInt(rspcode,i,4);
		}
		
		return descriptor;
	}

    public synchronized int[] getDeviceDescriptor(int LUD) throws AgentException,EIException
	{
		int[] descriptor=null;
		int distinguish=1;
		byte[] rspcode=new byte[12+512];
		getControllerConfiguration(1,1,tcmd.getDeviceDescriptor(distinguish,LUD),rspcode);
		// number of device descriptors
		int i=14+12+8;
		int len=Tool.getInt(rspcode,i,2);
		
		descriptor=new int[len];
		for(int j=0;j<len;j++)
		{
			i=16+12+8*j+8;
			descriptor[j]=Tool.getInt(rspcode,i,4);
		}
		
		return descriptor;
	}

    public synchronized void getGeneralUpdateSeqNum(byte[] info) throws AgentException,EIException
    {
    	// The request buffer adds the 12-byte response header to the caller's size, and info
    	// receives the bytes after that header.
    	byte[] rspcode = new byte[info.length+12];
    	
    	getControllerConfiguration(1,1,tcmd.getGeneralUpdateSeqNum(),rspcode);
    	System.arraycopy(rspcode, 12, info, 0, info.length);
    	rspcode = null;
    }

    public synchronized void getLogicalUnitConfiguration(int LUD,byte[] info) throws AgentException,EIException
	{
		byte[] rspcode=new byte[info.length+12];
		
		getControllerConfiguration(1,1,tcmd.getLogicalUnitConfiguration(type,LUD),rspcode);
		System.arraycopy(rspcode, 12, info, 0, info.length);
	}

    public synchronized void getDeviceConfiguration(int dd,byte[] info) throws AgentException,EIException
	{
		byte[] rspcode=new byte[info.length+12];
		
		getControllerConfiguration(1,1,tcmd.getDeviceConfiguration(type,dd),rspcode);
		System.arraycopy(rspcode, 12, info, 0, info.length);
	}

    public synchronized byte[] getDevicePlaneID(int dd) throws AgentException,EIException
	{
    	byte [] rspData = new byte[12+20+128];
    	int offset = 0;
    	int seqNum = 0;
    	int totalLen = 0;
    	int length = 0;
    	int maxDataLen = 256;
		
    	getControllerConfiguration(1,1,tcmd.getDeviceConfigurationOEM(0x22, dd,offset,seqNum),rspData);
    	
    	// The first request uses offset 0 to fetch the FRU-ID length. A nonzero status at bytes
    	// 16-17 aborts with EIException.
    	if(Tool.getInt(rspData, 16, 2)!=0)
    		throw new EIException(1,"General Targent Get FRU-ID Length Cmd Error");
    	
    	seqNum = 0;
    	byte [] lenRspData = Tool.shiftByte(rspData, 12+8);
    	
    	totalLen = Tool.getInt(lenRspData, 4, 4);
    	length = Tool.getInt(lenRspData, 8, 4);
    	
    	offset = 0;
    	int leaveLen = length;
    	byte [] fruid = new byte[128];
    	byte [] tmpRspData;
    	int realDataLen=0;
    	int tmpint;
    	
    	// A reported length of 0 skips the data request and returns an empty array.
    	if (length != 0)
		{
			// A single read is made, capped at maxDataLen bytes.
			if (leaveLen < maxDataLen)
			{
				tmpint = leaveLen;
			}
			else
			{
				tmpint = maxDataLen;
			}
			getControllerConfiguration(1,1,tcmd.getDeviceConfigurationOEM(0x22, dd,tmpint,offset),rspData);
			if (Tool.getInt(rspData, 16, 2)!=0)
			{
				throw new EIException(1,"General Targent Get FRU-ID Data Cmd Error");
			}
			
			tmpRspData = Tool.shiftByte(rspData, 12+8);
			realDataLen = Tool.getInt(tmpRspData, 12, 4);
			Tool.setValue(fruid, Tool.shiftByte(tmpRspData, 20),0,realDataLen);
		}
    	
    	return Tool.getByte(fruid, 0,realDataLen);
	}

    /**
     * Both total lengths and offsets are kept per device, in the order of the device array.
     */
    public synchronized void getDeviceConfigurationFruId_batch (SAFTEDevice[] device) throws AgentException, EIException
    {
    	byte[][] batchData,rspData;
    	int[] totalLen = new int[device.length];
    	int maxDataLen = 512,splitLen;
    	int offset[] = new int[device.length];
    	int i,j;
    	boolean readFinish = false;
    	byte [] tmpRspData;
    	
    	batchData = new byte[device.length][];
    	splitLen = 0;
		for (i = 0;i < batchData.length;i++)
		{
			int type;
			if (device[i].typeCode == 11)
			{
				type = 0x22;
			}
			else
			{
				type = 0x32;
			}
			
			// Cmd Generate
			batchData[i] = cmd.getControllerConfig(1,1,
				tcmd.getDeviceConfigurationFruId(type, device[i].descriptor,splitLen, 0));
		}
		
		rspData = executeBatchEICmd(batchData);
		
		for (i = 0;i<device.length;i++)
		{
			tmpRspData = Tool.shiftByte(rspData[i], 12);
			
			// Bytes 16-17 of the raw response hold the command status; nonzero means the device
			// does not answer this FRU-ID request.
			if(Tool.getInt(rspData[i], 16, 2)!=0)
			{
				// Device Not Support This Command.
				totalLen[i] = 0;
				if (device[i].typeCode == 11)
				{
					supportFruId = false;
				}
			}
			else
			{
				totalLen[i] = device[i].getFruIdTotalLength(tmpRspData);
								
				if(totalLen[i] > 0)
			    	readFinish = true;
			}
		}
		
		tmpRspData = null;
		rspData = null;
		splitLen = maxDataLen;
		
		// Chunked read loop. The first pass sent length 0 to learn each total; now 512-byte chunks
		// are fetched at a growing offset until no total stays positive. For example, a total of
		// 1200 reads offsets 0, 512 and 1024, then 1200-1536 = -336 ends it for that device.
		while(readFinish)
		{
			int fruCmdNum = 0;
			
			// Compute FruId Cmd Num
			for(j=0;j<totalLen.length;j++)
			{
				if(totalLen[j]>0)
					fruCmdNum++;
			}
			
			// Create Cmd Data
			batchData = new byte[fruCmdNum][];
			int[] CmdFlag = new int[fruCmdNum];
			
			for (i = 0,j = 0;i<device.length;i++)
			{
				if(totalLen[i]>0)
				{
					int type;
					
					if (device[i].typeCode == 11)
					{
						type = 0x22;
					}
					else
					{
						type = 0x32;
					}
					
					// Cmd Generate
					batchData[j] = cmd.getControllerConfig(1,1,
						tcmd.getDeviceConfigurationFruId(type, device[i].descriptor,splitLen, offset[i]));
					// The batch holds only devices with bytes left, so CmdFlag maps each batch
					// slot back to its index in device.
					CmdFlag[j] = i;
					j++;
				}
			}
			
			rspData = executeBatchEICmd(batchData);
			for(i = 0;i<rspData.length;i++)
			{
				tmpRspData = Tool.shiftByte(rspData[i], 12);
				
				if(Tool.getInt(rspData[i], 16, 2)!=0)
				{
					// Device Not Support This Command.
					totalLen[CmdFlag[i]] = 0;
					if (device[CmdFlag[i]].typeCode == 11)
					{
						supportFruId = false;
					}
				}
				else
				{
					device[CmdFlag[i]].parseFruId(tmpRspData, offset[CmdFlag[i]]);
				
					offset[CmdFlag[i]] += splitLen;
					totalLen[CmdFlag[i]] -= splitLen;
					rspData[i] = null;
				}
			}
			
			// Check for Next Loop
			readFinish = false;
			for(i=0;i<totalLen.length;i++)
			{
				if(totalLen[i]>0)
					readFinish = true;
			}
	    }
	    
	    // initial SafteFruId Object
		for (i = 0;i<device.length;i++)
		{
			int type;
			
			if (device[i].typeCode == 11)
			{
				type = 0x22;
			}
			else
			{
				type = 0x32;
			}
			
			// Only typeCode 11 devices (type 0x22) get a SafteFruId object; the 0x32 data stays in
			// the device as parsed.
			if (type == 0x22) {
				device[i].safteFruId = new SafteFruId(device[i].getFruIdByteArray(), this);
			}
		}
	}

	/**
	 * 获得RAID控制器的Fru ID Table。
	 * 
	 */
	public synchronized void getDeviceConfigurationFruId(SAFTEDevice dev, int eiTag) throws AgentException, EIException {
		byte[] data = new byte[268];
		int totalSize = 0;

		// A zero-length request at offset 0 returns only the header, from which the total FRU-ID
		// length is taken before any page is read.
		getControllerConfiguration(1, 1, tcmd.getDeviceConfigurationFruId(eiTag, dev.descriptor, 0, 0), data);
		byte[] header = Tool.shiftByte(data, 12);
		int status = Tool.getInt(data, 16, 2);
		if (status != 0) {
			throw new EIException(1, "General Targent Get FRU-ID Cmd Error:" + Integer.toHexString(status).toUpperCase());
		}
		totalSize = dev.getFruIdTotalLength(header);
		int pageSize = 512;
		int offset = 0;
		// Pages are always requested 512 bytes at a time, even for the tail, so a total of 1200
		// gives three reads at offsets 0, 512 and 1024.
		while (totalSize > 0) {
			data = new byte[552];
			getControllerConfiguration(1, 1, tcmd.getDeviceConfigurationFruId(eiTag, dev.descriptor, pageSize, offset), data);
			byte[] pageData = Tool.shiftByte(data, 12);
			status = Tool.getInt(data, 16, 2);
			if (status != 0) {
				throw new EIException(1, "General Targent Get FRU-ID Cmd Error:" + Integer.toHexString(status).toUpperCase());
			}
			dev.parseFruId(pageData, offset);
			offset += pageSize;
			totalSize -= pageSize;
			data = null;
		}
		// Only tag 0x22 rebuilds safteFruId from the collected bytes; other tags leave it
		// unchanged.
		if (eiTag == 0x22) {
			dev.safteFruId = new SafteFruId(dev.getFruIdByteArray(), this);
		}
	}

	/**
	 * 获得RAID控制器的Fru ID Table。
	 * 
	 */
	public synchronized void getDeviceConfigurationFruId_OEM(SAFTEDevice dev, int eiTag) throws AgentException,
			EIException {
		byte[] data = new byte[268];
		int offset = 0;
		int totalSize = 0;

		getControllerConfiguration(1, 1, tcmd.getDeviceConfigurationFruId_OEM(0x22, dev.descriptor, 0, eiTag, offset), data);
		byte[] header = Tool.shiftByte(data, 12);
		int status = Tool.getInt(data, 16, 2);
		if (status != 0) {
			throw new EIException(1, "General Targent Get FRU-ID Cmd Error:" + Integer.toHexString(status).toUpperCase());
		}
		totalSize = dev.getFruIdTotalLength_OEM(header);
		int pageSize = 512;
		// The loop ends only once getFruIdTotalLength_OEM, given the same header, returns zero or
		// less, so that result has to fall as pages are parsed.
		while (totalSize > 0) {
			data = new byte[552];
			getControllerConfiguration(1, 1, tcmd.getDeviceConfigurationFruId_OEM(0x22, dev.descriptor, pageSize, 1, offset), data);
			byte[] pageData = Tool.shiftByte(data, 12);
			status = Tool.getInt(data, 16, 2);
			if (status != 0) {
				throw new EIException(1, "General Targent Get FRU-ID Cmd Error:" + Integer.toHexString(status).toUpperCase());
			}
			dev.parseFruId_OEM(pageData, offset);
			offset += pageSize;
			totalSize = dev.getFruIdTotalLength_OEM(header);
			data = null;
		}
		dev.safteFruId = new SafteFruId(dev.getFruIdByteArray(), this);
	}

	/**
	 * 获得设备状态。
	 */
	
	public synchronized void getDeviceStatus(SAFTEDevice dev) throws AgentException, EIException {
		byte[] data = new byte[268];
		getControllerConfiguration(1, 1,
				tcmd.getDeviceStatus(dev.descriptor,dev.dataFormatRevMaj,dev.dataFormatRevMin), data);
		data = Tool.shiftByte(data, 12);
		dev.parseStatus(data);
	}

	/**
	 * 获得所有设备的状态。
	 * @throws EIException 
	 * 
	 */
	public synchronized void getAllDeviceStatus(SAFTEDevice[] devs) throws AgentException, EIException {
		if(isSupportBatchEICmd()) {
			byte[][] cmds =new byte[devs.length][];
			for (int i = 0; i < devs.length; i++) {
				cmds[i] = cmd.getControllerConfig(1, 1,
						tcmd.getDeviceStatus(devs[i].descriptor,	devs[i].dataFormatRevMaj,	devs[i].dataFormatRevMin));
			}
			byte[][] datas = executeBatchEICmd(cmds);
			for (int i = 0; i < devs.length; i++) {
				devs[i].parseStatus(Tool.shiftByte(datas[i], 12));
			}
		}else {
			for (int i = 0; i < devs.length; i++) {
				getDeviceStatus(devs[i]);
			}
		}
	}

	public synchronized void setDeviceConfiguration(int descriptor, int serial, int fruID, long status) throws AgentException, EIException {
		byte[] data = new byte[24];
		getControllerConfiguration(1, 1, tcmd
				.setDeviceConfiguration(descriptor, serial, fruID, status), data);
		int statu = Tool.getInt(data, 16, 2);

		// A returned status equal to fruID is accepted as success as well as 0.
		if (statu != 0 && statu != fruID) {
			throw new EIException(1, "General Targent Set Cmd Error");
		}
	}

	public synchronized void setDeviceConfigurationModeValue(int descriptor, int serial, int fruID, int mode, long status)
			throws AgentException, EIException {
		byte[] data = new byte[24];
		getControllerConfiguration(1, 1, tcmd.setDeviceConfigurationModeValue(descriptor, serial, fruID,
				mode, status), data);
		int statu = Tool.getInt(data, 16, 2);

		if (statu != 0 && statu != fruID) {
			throw new EIException(1, "General Targent Set Cmd Mod Val Error");
		}
	}

	public synchronized void setDevicePlaneId(int descriptor, byte[] planeIDData) throws AgentException, EIException {
		byte[] data = new byte[24];
		//1-st cmd
		if (planeIDData.length == 0) {
			return;// 0表示非Planed Only操作
		}
		// The first command announces the total length; the data then follows in chunks of at most
		// 0x200 bytes.
		getControllerConfiguration(1, 1, tcmd.setDeviceConfigurationOEM(0x22, descriptor, 0,
				planeIDData.length, new byte[0]), data);
		int stat1 = Tool.getInt(data, 16, 2);
		if (stat1 != 0) {
			throw new EIException(1, "General Targent Set FRU-ID First Cmd Error");
		}
		//2-nd cmd
		int size = 0x200;
		int offset = 0;
		int length = planeIDData.length;
		// For 1100 bytes this sends 512, 512 and 76 bytes at offsets 0, 512 and 1024; for exactly
		// 1024 it sends two full chunks. The method returns right after the last chunk, and only a
		// nonzero status on an earlier chunk leads to the exception.
		do {
			if(length<size){
				size = length;
				length = 0;
			} else {
				length -= size;
			}
			getControllerConfiguration(1, 1, tcmd.setDeviceConfigurationOEM(0x22, descriptor, size,
					offset, planeIDData), data);
			offset += size;
			if (length == 0) {
				return;
			}
		} while (Tool.getInt(data, 16, 2) == 0);
		throw new EIException(1, "General Targent Set FRU-ID Second Cmd Error");
	}

	public synchronized void setDeviceConfigurationFruId(int descriptor, byte[] fruID) throws AgentException, EIException {
		byte[] data = new byte[24];
		// 1-st cmd
		getControllerConfiguration(1, 1, tcmd.setDeviceConfigurationFruId(0x22, descriptor, fruID.length), data);
		int stat1 = Tool.getInt(data, 16, 2);
		if (stat1 != 0) {
			throw new EIException(1, "General Targent Set FRU-ID First Cmd Error");
		}

		// 2-nd cmd
		getControllerConfiguration(1, 1, tcmd.setDeviceConfigurationFruId(0x22, descriptor, fruID), data);
		stat1 = Tool.getInt(data, 16, 2);
		if (stat1 != 0) {
			throw new EIException(1, "General Targent Set FRU-ID Subsequent Cmd Error");
		}

		getControllerConfiguration(1, 1, tcmd.setDeviceConfigurationFruId(0x22, descriptor, 0), data);
		stat1 = Tool.getInt(data, 16, 2);
		if (stat1 != 0) {
			throw new EIException(1, "General Targent Set FRU-ID finish Cmd Error");
		}
	}

	/**
	 * notify polling threads to update SafteDevices status
	 */
	public void setPollSafteDevicesStatus(long defetoneCount,boolean bExecuteNow){
		agent.io.setSESPollThreadUpdateSafteDeviceStatus(defetoneCount,bExecuteNow);
	}

	/**
	 * 生成ATA Passthrough命令的CDB。
	 */
	public byte[] fillATA_PassthroughCmdCDB(int value) {
		byte[] cdb = new byte[27];
		Arrays.fill(cdb, (byte) 0);
		cdb[2] = 2;
		cdb[4] = 7;
		cdb[5] = 7;
		cdb[7] = 7;
		cdb[9] = (byte) (value & 0xff);
		// The value is split low byte first, so 0x1234 puts 0x34 in cdb[9] and 0x12 in cdb[11].
		cdb[11] = (byte) (value >> 8 & 0xff);
		cdb[19] = -110;
		// Fills the even positions 6 to 18 and positions 20 to 26 with 1 to 7; it touches neither
		// cdb[9], cdb[11] nor cdb[19].
		for (int i = 0; i < 7; i++) {
			cdb[6 + i * 2] = (byte) (i + 1);
			cdb[20 + i] = (byte) (i + 1);
		}
		return cdb;
	}

	public synchronized long issueSimpleCmd(int channel, int target, int lun, int direction, int attribute,
			int transferLength, int timeout, byte[] cdb) throws AgentException, IssueScsiCmdException {
		byte[] data = new byte[24 + cdb.length];
		byte[] resp = new byte[20];
		Arrays.fill(data, (byte) 0);
		data[8] = (byte) channel;
		data[9] = (byte) target;
		data[10] = (byte) lun;
		data[12] = (byte) direction;
		// The CDB length is held in one byte, so only lengths up to 255 fit.
		data[14] = (byte) cdb.length;
		data[15] = (byte) attribute;
		Tool.setValue(data, transferLength, 16, 4);
		Tool.setValue(data, timeout, 20, 4);
		System.arraycopy(cdb, 0, data, 24, cdb.length);
		agent.ndPassThrough(cmd.setIssueSCSICmd(1, data), resp, deviceID);
		chkIssueScsiCmdStatus(resp);
		// The 8-byte value at response offset 12 is the command tag used by the send, receive,
		// get-response and free calls.
		return Tool.getLong(resp, 12, 8);
	}

	public synchronized int[] issueScsiCmdSend(long tag, int offset, int length, byte[] buf, int bufOffset)
			throws AgentException, IssueScsiCmdException {
		byte[] data = new byte[24 + length];
		byte[] resp = new byte[28];
		Tool.setValue(data, tag, 8, 8);
		Tool.setValue(data, offset, 16, 4);
		Tool.setValue(data, length, 20, 4);
		// With a zero length or a null buffer the request carries no payload.
		if (length != 0 && buf != null) {
			System.arraycopy(buf, bufOffset, data, 24, length);
		}
		agent.ndPassThrough(cmd.setIssueSCSICmd(2, data), resp, deviceID);
		chkIssueScsiCmdStatus(resp);
		int[] result = new int[2];
		result[0] = Tool.getInt(resp, 20, 4);
		result[1] = Tool.getInt(resp, 24, 4);
		return result;
	}

	public synchronized int[] issueScsiCmdRecv(long tag, int offset, int length) throws AgentException,
			IssueScsiCmdException {
		byte[] data = new byte[24];
		byte[] resp = new byte[28 + length];
		Tool.setValue(data, tag, 8, 8);
		Tool.setValue(data, offset, 16, 4);
		Tool.setValue(data, length, 20, 4);
		agent.ndPassThrough(cmd.setIssueSCSICmd(3, data), resp, deviceID);
		chkIssueScsiCmdStatus(resp);
		int[] result = new int[2];
		result[0] = Tool.getInt(resp, 20, 4);
		result[1] = Tool.getInt(resp, 24, 4);
		// issuerecvData is replaced only for a nonzero length; a zero-length receive leaves the
		// previous data in place.
		if (length != 0) {
			issuerecvData = new byte[length];
			System.arraycopy(resp, 28, issuerecvData, 0, length);
		}
		return result;
	}

	public synchronized byte[] getIssueRecvData() {
		return issuerecvData;
	}

	public synchronized byte[] issueScsiCmdGetResp(long tag, int offset, int length) throws AgentException,
			IssueScsiCmdException {
		byte[] result = new byte[length];
		byte[] data = new byte[20];
		byte[] resp = new byte[24 + length];
		Tool.setValue(data, tag, 8, 8);
		Tool.setValue(data, offset, 16, 4);
		agent.ndPassThrough(cmd.setIssueSCSICmd(4, data), resp, deviceID);
		chkIssueScsiCmdStatus(resp);
		// A zero length returns an empty array.
		if (length != 0) {
			System.arraycopy(resp, 24, result, 0, length);
		}
		return result;
	}

	public synchronized long issueScsiCmdPost(long dataLength) throws AgentException, IssueScsiCmdException {
		byte[] data = new byte[12];
		byte[] resp = new byte[20];
		// Only four bytes are written, so dataLength must fit in 32 bits.
		Tool.setValue(data, dataLength, 8, 4);
		agent.ndPassThrough(cmd.setIssueSCSICmd(9, data), resp, deviceID);
		chkIssueScsiCmdStatus(resp);
		return Tool.getLong(resp, 12, 8);
	}

	public synchronized void issueScsiCmdIssueCmd(long tag, int postedLength, int channel, int target, int lun,
			int direction, int attribute, int transferLength, int timeout, byte[] cdb) throws AgentException,
			IssueScsiCmdException {
		byte[] data = new byte[36 + cdb.length];
		byte[] resp = new byte[20];
		Arrays.fill(data, (byte) 0);
		Tool.setValue(data, tag, 8, 8);
		Tool.setValue(data, postedLength, 16, 4);
		data[20] = (byte) channel;
		data[21] = (byte) target;
		data[22] = (byte) lun;
		data[24] = (byte) direction;
		data[26] = (byte) cdb.length;
		data[27] = (byte) attribute;
		Tool.setValue(data, transferLength, 28, 4);
		Tool.setValue(data, timeout, 32, 4);
		System.arraycopy(cdb, 0, data, 36, cdb.length);
		agent.ndPassThrough(cmd.setIssueSCSICmd(10, data), resp, deviceID);
		chkIssueScsiCmdStatus(resp);
	}

	public synchronized void issueScsiCmdFreeResource(long tag) throws AgentException, IssueScsiCmdException {
		byte[] data = new byte[16];
		byte[] resp = new byte[20];
		Tool.setValue(data, tag, 8, 8);
		agent.ndPassThrough(cmd.setIssueSCSICmd(11, data), resp, deviceID);
		chkIssueScsiCmdStatus(resp);
	}

	public synchronized void ioChannelDiagnostics(int mode, int testCode, int channel, int target, int option1,
			int option9, int optionBit4, int optionBit5, long param, int length, long extParam, byte[] resp)
			throws AgentException, EIException {
		int flags = 0;
		// The controller is sent miscResetShutdownController(3) before every diagnostic request.
		miscResetShutdownController(3);
		byte[] data;
		// Mode 1 uses the 36-byte extended block; every other mode sends only the 12-byte header.
		if (mode == 1) {
			data = new byte[36];
		} else {
			data = new byte[12];
		}
		Arrays.fill(data, (byte) 0);
		data[1] = 1;
		data[2] = 24;
		data[4] = 65;
		Tool.setValue(data, mode, 5, 1);
		Tool.setValue(data, testCode, 6, 1);
		Tool.setValue(data, channel, 8, 1);
		Tool.setValue(data, target, 9, 1);
		if (mode == 1) {
			// 选项标志位
			if (testCode == 1 && option1 > 0) {
				flags++;
			}
			if (testCode == 9 && option9 > 0) {
				flags++;
			}
			if (optionBit4 > 0) {
				flags += 16;
			}
			if (optionBit5 > 0) {
				flags += 32;
			}
			Tool.setValue(data, flags, 12, 1);
			// For test 9 with option9, param fills two 4-byte fields at 16 and 20; otherwise it is
			// one 8-byte field at 16.
			if (option9 > 0 && testCode == 9) {
				Tool.setValue(data, param, 16, 4);
				Tool.setValue(data, param, 20, 4);
			} else {
				Tool.setValue(data, param, 16, 8);
			}
			Tool.setValue(data, length, 24, 4);
			Tool.setValue(data, extParam, 28, 8);
		}
		agent.ndPassThrough(data, resp, deviceID);
		chkStatus(resp);
	}

	public void close() throws AgentException {
		// The agent is logged out before the connection is torn down.
		agent.logout();
		forceClose();
	}

	public void forceClose() {
		creater = null;
		agent.handler = null;
		agent.close();
		agent = null;
	}

	/**
	 * Response layout here: additional status at offset 2, status at 4, IO status at 6; only the
	 * status decides whether to throw.
	 */
	private void chkStatus(byte[] data) throws EIException {
		int addiStatus = Tool.getInt(data, 2, 2);
		int statu = Tool.getInt(data, 4, 2);
		int ioStatu = Tool.getInt(data, 6, 2);

		if (statu != 0) {
			throw new EIException(statu, ioStatu, addiStatus);
		}
	}

	private void chkISCSIAddiStatus(byte[] data) throws EIException {
		int addiStatus = Tool.getInt(data, 2, 2);
		int statu = Tool.getInt(data, 4, 2);
		int ioStatu = Tool.getInt(data, 6, 2);

		if (statu != 0) {
			throw new EIException(statu, ioStatu, addiStatus);
		}
	}

	/**
	 * This response layout differs: status at offset 4, additional status at 6, and the
	 * sub-command code at 8.
	 */
	private void chkIssueScsiCmdStatus(byte[] data) throws IssueScsiCmdException {
		int addiStatus = Tool.getInt(data, 6, 2);
		int statu = Tool.getInt(data, 4, 2);
		int ioStatu = 0;
		int taskStatu = 0;
		byte command = data[8];

		String msg = "";

		if (statu == 0) {
			msg = "Command/Operation completed successfully.";
		} else if (statu == 1) {
			if (command == 0x03) {
				msg = "Command-in-progress."; // during 'Issue Receive Data'
			} else {
				msg = "Busy";
			}
		} else if (statu == 0xFFFF) {
			switch (addiStatus) {
			case 0x0000:
				msg = "General invalid parameter.";
				break;
			case 0x0001:
				msg = "Command tag not found (may hava timed out).";
				break;
			case 0x0002:
				msg = "Invalid Operation. Command tag was found but current command inconsistent with operation corresponding to command tag.";
				break;
			case 0x0003:
				msg = "Command parameter error.";
				break;
			default:
				msg = "Not defined, status: " + statu + " additional status: "
						+ addiStatus;
				break;
			}
		} else if (statu == 0xFFFD) {
			// Additional status values other than 0, 1 and 2 leave the message empty.
			if (addiStatus == 0) {
				msg = "General insufficient resources.";
			} else if (addiStatus == 1) {
				msg = "Maximum number of concurrent operations exceeded.";
			} else if (addiStatus == 2) {
				msg = "For \"Issue Simple Command\" or \"Post Data\" Set data length exceeds maximum supported length.";
			}
		} else if (statu == 0xFFFC) {
			msg = "Not ready.";
		} else {
			msg = "Unknown issue";
		}

		// IO status and target status are read only for Get Response (4); for other sub-commands
		// ioStatu stays 0, so a status of 0 alone means success.
		if (command == 0x04) {
			// Get Response: IO status and target status are available
			ioStatu = Tool.getInt(data, 20, 2);
			// The mask keeps the target status in the range 0 to 255.
			taskStatu = (int) (data[22] & 0x00FF);

			switch (ioStatu) {
			case 0x0000:
				msg = "OK";
				if (taskStatu != 0xFF) {
					msg += ", and Target Status is " + taskStatu;
				}
				// 目标状态为CHECK_CONDITION
				if (taskStatu == 0x02) {
					IssueScsiCmdException issueScsiCmdException = new IssueScsiCmdException(
							msg);
					issueScsiCmdException.status = statu;
					issueScsiCmdException.addStatus = addiStatus;
					issueScsiCmdException.ioOpStatus = ioStatu;
					issueScsiCmdException.targetStatus = taskStatu;
				}
				break;
			case 0x0001:
				msg = "Select timeout";
				break;
			case 0x0002:
				msg = "Gross Target Error";
				break;
			case 0x0003:
				msg = "Unexpected Disconnet";
				break;  
			case 0x0009:
				msg = "Parity Error";
				break;
			case 0x0011:
				msg = "Command Timeout";
				break;
			case 0x0012:
				msg = "Command Abort";
				break;
			case 0x0018:
				msg = "Command Should be retried";
				break;
			case 0x001F:
				msg = "Command was cleared from queue (e.q., due to other command failure). Can be retried.";
				break;
			case 0x0021:
				msg = "Data Underrun encountered";
				break;
			case 0x0022:
				msg = "Data Overrun encountered";
				break;
			case 0x0023:
				msg = "Data Under/Overrun encountered";
				break;
			case 0x007F:
				msg = "Undefined error";
				break;
			case 0xFFFF:
				msg = "Command in progress.";
				break;
			default:
				break;
			}
		}

		 if(statu==0&&ioStatu==0x0000){
			 return;
		 }
		
		IssueScsiCmdException issueScsiCmdException = new IssueScsiCmdException(
				msg);
		issueScsiCmdException.status = statu;
		issueScsiCmdException.addStatus = addiStatus;
		if (command == 0x04) {
			issueScsiCmdException.ioOpStatus = ioStatu;
			issueScsiCmdException.targetStatus = taskStatu;
		}
		throw issueScsiCmdException;
	}

	public boolean supportCrossCtlrMap() {
		boolean flag = false;
		if (getPage110() != null && getPage110().isSupportCrossCtlrLdMapLun()) {
			flag = true;
		}
		return flag;
	}

	public boolean supportFilter() {
		if(!hasPortNameList()&&!hasAliasName()){
			return false;
		}else {
			return true;
		}
	}

	public boolean hasAliasName(){
		PAGE110 page110 = getPage110();
		//扩展LUN支持; 版本支持; ISCSI控制器支持;
		if(page110!=null&&
				page110.isSupportExtendLun()&&
				support348FW &&
				isISCSI()){
			return true;
		}
		return false;
	}

	public boolean hasPortNameList(){
		PAGE110 page110 = getPage110();
		//扩展LUN支持; Fibre或SAS控制器支持;
		if(page110!=null 
				&& page110.isSupportExtendLun()){
			if(this.isHCFibre()){
				return true;
			}else if(this.isHCSAS()){
				// SAS类型需要EI spec版本号>=03.04
				return this.getEISpecVersion().compareToIgnoreCase("03.04")>=0;
			}
		}
		return false;
	}

	/**
	 * 是否支持ISNS功能
	 */
	public boolean supportISNS() {

		// An empty or non-numeric eiSpecVer makes parseFloat throw NumberFormatException; this
		// holds for each version check below.
		if (Float.parseFloat(eiSpecVer) >= Float.parseFloat("03.15")) {
			return true;
		}
		return false;
	}

	/**
	 * 是否支持新的IP结构定义
	 */
	public boolean supportNewIPStruc() {

		if (Float.parseFloat(eiSpecVer) >= Float.parseFloat("03.17")) {
			return true;
		}
		return false;
	}

	public boolean supportIPV6() {

		if (Float.parseFloat(eiSpecVer) >= Float
				.parseFloat("03.18")) {
			return true;
		}
		return false;
	}

	public boolean supportRedundantStatistics(){
		if(Float.parseFloat(eiSpecVer)>=Float.parseFloat("03.16")){
			return true;
		}else{
			return false;
		}
	}

	public boolean supportIscsiGroup(){
		if(Float.parseFloat(eiSpecVer)>=Float.parseFloat("03.15")){
			return true;
		}else{
			return false;
		}
	}

	public boolean supportLGHostOnlining(){
		// Version 03.21 also gates isVolCopySupported_EI and support371FW().
		if(Float.parseFloat(eiSpecVer)>=Float.parseFloat("03.21")){
			return true;
		}else{
			return false;
		}
		
	}

	public boolean isVolCopySupported_EI(){
		return supportLGHostOnlining();
	}

	public  boolean support371FW(){
		return supportLGHostOnlining();
	}

	/**
	 * 是否支持新的License类型
	 */
	public boolean isSupportNewLicenseType(){
		boolean isSupport = false;
		// Both keys must be present in object map 24; any exception, including one from a null
		// map, counts as unsupported.
		HashMap map = dataManager.getEIObjectsInMap(24);
		try{
			if(map.get("RemoteReplicationSupport")!=null&&map.get("VirtualVolumeSupportLevel")!=null){
				isSupport = true;
			}
		}catch(Exception e){
			isSupport = false;
		}
		return isSupport;
	}

	/**
	 * 返回当前data service信息 包括可用等级和过期时间
	 */
	public int[] getDataServiceStatusByLicenseType(String policyName){
		int[] dsInfo = new int[2];
		dsInfo[0] = this.getDataServiceSupportLevelByLicenceType(policyName);
		dsInfo[1] = this.getDataServiceExpiredDayByLicenceType(policyName);
		return dsInfo;
	}

	/**
	 * 根据LicenseType返回data Service的可使用等级
	 * @param policyName   hashmap中要取的健
	 * @return 取不到或无法解析时返回0
	 */
	public int getDataServiceSupportLevelByLicenceType(String policyName){
		int level = 0;
		HashMap map = dataManager.getEIObjectsInMap(24);
		try {
			// A missing key turns into the string "null", which fails to parse, so the level falls
			// back to 0.
			level = Integer.parseInt(String.valueOf(map.get(policyName)));
		} catch (Exception e) {
			level = 0;
		}
		return level;
	}

	/**
	 * A type not listed here leaves licenceID at 0, and the query is still sent. Any exception is
	 * printed and 0 is returned, so 0 can mean either zero days or a failed query.
	 */
	public int getDataServiceExpiredDayByLicenceType(String licenceType){
		int licenceID = 0 ;
		int remain = 0 ;
		
		if (licenceType.equalsIgnoreCase("DataServicesSupportLevel"))
			licenceID = 0x1105 ;
		else if ( licenceType.equalsIgnoreCase("VolumeCopySplitMirrorSupportLevel"))
			licenceID =  0x1106 ;
		else if (licenceType.equalsIgnoreCase("RemoteReplicationSupport"))
			licenceID = 0x1107 ;		
		else if (licenceType.equalsIgnoreCase("VirtualVolumeSupportLevel"))
			licenceID =  0x1108 ;
		try {
			remain =  miscGetLicenseRemainingDays(licenceID)[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return remain ;
	}

	/**
	 * Queries the license key info for the given license type and returns
	 * the two 2-byte values at offsets 4 and 6 of the reply.
	 */
	public synchronized int[] miscGetLicenseRemainingDays(int licenseType) throws AgentException, EIException {
		// The reply is 8 bytes. rs[0] is read from offset 4 and rs[1] from offset 6, each as 2
		// bytes.
		int []rs = new int[2];
		byte[] srcB = new byte[8];
		byte[] cmdBlock =  cmd.miscGetLicenseKeyInfo(licenseType);
		agent.ndPassThrough(cmdBlock, srcB, deviceID);
		rs[0] = Tool.getInt(srcB, 4, 2);
		rs[1] = Tool.getInt(srcB, 6, 2);
		return rs;
	}

	public boolean isVolCopySupported_GlobalAttribute(){
		//VolumeCopySplitMirrorSupportLevel
		boolean isSupport = false;
		HashMap<String,Object> gattr = dataManager.getEIObjectsInMap(24);
		try{
			// Going through String.valueOf accepts either a number or a string value. A missing
			// key yields "null", which fails to parse and gives false.
			int support = Integer.parseInt(String.valueOf(gattr.get("VolumeCopySplitMirrorSupportLevel")));
			if(support == 1 )
				isSupport = true;
		}catch(Exception e){};
		return isSupport;
	}

	public boolean isSnapshotSchedulingSupported(){
		boolean isSupport = false;
		
		HashMap<String,Object> gattr = dataManager.getEIObjectsInMap(24);
		try{
			// A missing key unboxes null and throws. The exception is swallowed, so the result is
			// false. The same holds for the other getters that read map 24, which return 0.
			int support = (Integer) gattr.get(dataServiceCode.GlobalAttribute[5]);
			if(support == 1 )
				isSupport = true;
		}catch(Exception e){};
		
		return isSupport;
	}

	public int getMaxBATcanMap(){
		int maxBat = 0;
		HashMap<String,Object> gattr = dataManager.getEIObjectsInMap(24);
		try{
			maxBat = (Integer) gattr.get(dataServiceCode.GlobalAttribute[3]);
		}catch(Exception e){};
		return maxBat;
	}

	public int getMaxBATPerBAS(){
		int maxBatPerBAS = 0;
		HashMap<String,Object> gattr = dataManager.getEIObjectsInMap(24);
		try{
			maxBatPerBAS = (Integer) gattr.get(dataServiceCode.GlobalAttribute[1]);
		}catch(Exception e){};
		return maxBatPerBAS;
	}

	public int getSnapshotProductLevel(){
		int level = 0;
		HashMap<String,Object> gattr = dataManager.getEIObjectsInMap(24);
		try{
			level = (Integer) gattr.get(dataServiceCode.GlobalAttribute[0]);
		}catch(Exception e){};
		return level;
	}

	public boolean supportRedundantIP(){
		boolean supportRedundant = false;
		// All three conditions must hold.
		if(supportNewIPStruc() && isRedundantEnabled() && supportIscsiIQN()){
			supportRedundant = true;
		}
		return supportRedundant;
	}

	/**
	 * R model only supports IPV4 mode.
	 */
	public boolean supportRModelIPV4Only(){
		boolean ipv4only = true;
		return ipv4only;
	}

	public boolean supportPartitionName(){
		// Compared as floats: "03.02" becomes 3.02, so "03.10" (3.1) passes and "03.01" does not.
		if( Float.parseFloat(eiSpecVer) >= Float.parseFloat("03.02") )
			return true;
		return false;
	}

	// This function determines which W-attribute is that this specified device supported.
	public void chkEIVersion(String eiVersionStrs) {
		String eiVersionStr347 = "02.31";
		String eiVersionStr348 = "02.32";

		String eiVersionStr349 = "02.33";
		String eiVersionStr361 = "03.01";

		String eiVersionStr371 = "03.21";
		String eiVersionStr381 = "03.51";

		// Versions are compared as floats, so "03.21" becomes 3.21 and meets every threshold from
		// 2.31 to 3.21 but not 3.51. All flags except support381FW end up true. Flags are only
		// ever set here, never cleared, so calling this again with a lower version leaves the
		// earlier flags on.
		float eiVersion = Float.parseFloat(eiVersionStrs);

		// The 2.31 threshold turns on support351FW as well as support347FW.
		if (eiVersion >= Float.parseFloat(eiVersionStr347)) {
			support351FW = true;
			support347FW = true;
		}

		if (eiVersion >= Float.parseFloat(eiVersionStr348)) {
			support348FW = true;
		}

		if (eiVersion >= Float.parseFloat(eiVersionStr349)) {
			support349FW = true;
		}

		if (eiVersion >= Float.parseFloat(eiVersionStr361)) {
			support361FW = true;
		}

		if (eiVersion >= Float.parseFloat(eiVersionStr371)) {
			support371FW = true;
		}

		if (eiVersion >= Float.parseFloat(eiVersionStr381)) {
			support381FW = true;
		}

	}

	/**
	 * Reads support347FW, so chkEIVersion has to run first or the default settings are always
	 * used.
	 */
	public void initLDOpProperty(boolean modify){
		if(!support347FW)
			chkLdOp = new LdOpSetting(); //using default values
		else
			chkLdOp = new LdOpSetting("ldOPSettingFW347.def", modify); //using the FW347 definition file to set default values
	}

	public String toString() {
		// uid is widened to long before hex formatting, so a negative uid such as -1 prints as
		// ffffffffffffffff.
		if(getPage18()!=null)
			return "Device(UID:"+Long.toHexString(uid)+", Name:"+getControllerName()+", Model:"+getModelName()+")";
		else
			return "Device(UID:"+Long.toHexString(uid)+"" +
					")";

	}

	//--------------------------
	 /* Data service functions */
	//--------------------------
//	 OBJ: Initial object interface identifier code for data services
	 public synchronized void initObjInterfaceIdentifierCode() throws AgentException, EIException{
		 // Next, query the object interface Identifier code first.
		 byte[] sb = new byte[28+"Infortrend Data Services".length()];

		 // The reply buffer is 28 bytes plus the service name length. A status of 0 at offset 4
		 // means success. After the 16-byte header, offset 4 holds the total length and offset 6
		 // holds the start of the block. Inside that block, offset 2 points at the 2-byte code.
		 this.getControllerConfiguration(1, 2, dcmd.getInitObjInterfaceIdentifier("Infortrend Data Services") , sb);
		 if(Tool.getInt(sb, 4, 2)==0){
			byte[] source = Tool.shiftByte(sb, 16);
			int sourceLength = Tool.getInt(source, 4, 2); //is total length now
			int sourceStartAt = Tool.getInt(source, 6, 2);
			byte[] total = Tool.getByte(source, sourceStartAt  , sourceLength);
			Tool.getInt(total, 0, 2);
			int start_offset = Tool.getInt(total, 2, 2);
			
			objInterfaceIdCode = Tool.getInt(total, start_offset, 2);
			// A code of 0 or less leaves snapshot support off. If initGlobalAttribute fails,
			// snapshot support is turned back off.
			if(objInterfaceIdCode>0) {
				supportSnapshot = true;
				try{
					this.initGlobalAttribute();
				}catch( Exception e) {
					//disable Snapshot if we cannot correctly init snapshot
					e.printStackTrace();
					supportSnapshot = false;
				}
			}
		 }
		 

		// The Media Extent Access code is only queried when support371FW() is true. Otherwise it
		// stays -1.
		if (support371FW()) {
			// Query the object interface identifier code for Media Extent Access Services.
			sb = new byte[28 + "Media Extent Access Services".length()];
			this.getControllerConfiguration(1, 2, dcmd.getInitObjInterfaceIdentifier("Media Extent Access Services"), sb);

			if (Tool.getInt(sb, 4, 2) == 0) {
				byte[] source2 = Tool.shiftByte(sb, 16);
				int sourceLength2 = Tool.getInt(source2, 4, 2); // is total
																// length now
				int sourceStartAt2 = Tool.getInt(source2, 6, 2);
				byte[] total2 = Tool.getByte(source2, sourceStartAt2, sourceLength2);
				Tool.getInt(total2, 0, 2);

				int start_offset2 = Tool.getInt(total2, 2, 2);

				objInterfaceIdCode_mediaExtentAccess = Tool.getInt(total2, start_offset2, 2);

				if (objInterfaceIdCode_mediaExtentAccess > 0)
					supportMediaExtentAccess = true;
			}
		} // end support371FW()
		 
		 
		return;
	 }

	//BAT:: used to update attrs for specified BAT.
	public synchronized BAT updateBAT(BAT bat) throws AgentException, EIException {
		// The reply is a 24-byte header plus an 84-byte body, and only the body is kept. The BAT
		// is removed from all three type lists and then added back to at most one. Volume is
		// checked first, then snapshot, then async mirror.
		byte[] rsBuf = new byte[24 + 84 ];
		getBATData(bat.getSASUid(), bat.getBASUid(), bat.getBATUid(), rsBuf);
		byte[] source1 = Tool.shiftByte(rsBuf, 24);
		
		bat.source = source1 ;
		bat.mapping();
		
		ArrayList<BAT> batListForVolume = dataManager.getEIObjects(35);
		batListForVolume.remove(bat);		
		
		ArrayList<BAT> batListForSnapshot = dataManager.getEIObjects(36);
		batListForSnapshot.remove(bat);
		
		ArrayList<BAT> batListForAsyncMirror = dataManager.getEIObjects(37);
		batListForAsyncMirror.remove(bat);
		
		if(bat.isVirtualVolume() && !batListForVolume.contains(bat)){
			batListForVolume.add(bat);
		}else if(bat.isVirtualSnapshot() && !batListForSnapshot.contains(bat)){
			batListForSnapshot.add(bat);
		}else if(bat.isBATForAsync() && !batListForAsyncMirror.contains(bat)){
			batListForAsyncMirror.add(bat);
		}
		
		return bat;
	}

	//BAS:: used to update attrs for specified BAS.
	public synchronized BAS updateBAS(BAS bas) throws AgentException, EIException{
		// The BAS is removed from both the volume and the snapshot list, then added to at most one
		// of them, with volume checked first.
		byte[] rsBuf = new byte[24 + 24 + 76 ];
		getBASData(bas.getSASUid(),bas.getBASUid(),rsBuf);
		
		byte[] source = Tool.shiftByte(rsBuf, 24);
		bas.source = source;
		
		ArrayList<BAS> basListForVolume = dataManager.getEIObjects(34);
		basListForVolume.remove(bas);
		
		ArrayList<BAS> basListForSnapshot = dataManager.getEIObjects(39);
		basListForSnapshot.remove(bas);
		
		if( bas.isBASForVirtualVolume() ){
			basListForVolume.add(bas);
		}else if(bas.isBASForVirtualSnapshot()){
			basListForSnapshot.add(bas);
		}
		return bas;
	}

	//SAS::used to updated attrs for specified SAS in the list.
	public synchronized SAS updateSAS(SAS sas) throws AgentException, EIException {
		
		byte[] rsBuf = new byte[24 + 24 + 56 ];
		getSASData(sas.getSASUid(),rsBuf);
		
		byte[] source = Tool.shiftByte(rsBuf, 24);
		sas.source = source;
		sas.mapping();
		
		ArrayList<SAS> poolList = dataManager.getEIObjects(33);		
		// The SAS is re-added to the pool list only when it is still a pool.
		poolList.remove(sas);
		if(sas.isPool()){
			poolList.add(sas);
		}
		
		return sas;
	}

//	MediaExt::updated attr for specified SASMediaExtent
	public synchronized SASMediaExtent updateSASMediaExtent(SASMediaExtent extent) throws AgentException,EIException{
		byte[] rsBuf = new byte[24 + 24 + 96 ];	
		getSASMediaExtentData(extent.getSASUid(),extent.getMediaExtentUid(),rsBuf);
		byte[] source = Tool.shiftByte(rsBuf, 24);
		extent.source = source;		
		return extent.mapping();
	}

	 //BAT::Reads the data of the specified BAT into rsBuf.
    public synchronized void getBATData(long sasUid, long basUid, long batUid, byte[] rsBuf)
			throws AgentException, EIException {

		// objInterfaceIdCode must already be set by initObjInterfaceIdentifierCode, since it stays
		// -1 until then. The status block starts after the first 16 bytes of the reply.
		byte[] objcode = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte qualifier = 0;
		byte[] sqpBlock = null;

		this.getControllerConfiguration(1, 2, dcmd.get_or_delObj(objcode, 17,
				18, sasUid, -1L, basUid, batUid), rsBuf);
		chkStatus(Tool.shiftByte(rsBuf, 16));
	}

    public synchronized void getBASData(long sasUid,long basUid,byte[] rsBuf) throws AgentException, EIException{
    	
    	byte[] objcode = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
    	byte qualifier = 0;
    	byte[] sqpBlock = null;
    	
    	this.getControllerConfiguration(1, 2, dcmd.get_or_delObj(objcode,
    			17, 17
		, sasUid, -1L, basUid, -1L), rsBuf);
    	
    	byte[] sbh = Tool.shiftByte(rsBuf, 16);
    	int sub_length = Tool.getInt(sbh, 6, 2);
    	
    	chkStatus(sbh);
    	
    	return ;
    }

    public synchronized void getSASData(long sasUid,byte[] rsBuf) throws AgentException, EIException{
    	byte[] objcode = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
    	byte qualifier = 0;
    	byte[] sqpBlock = null;
    	
    	this.getControllerConfiguration(1, 2, dcmd.get_or_delObj(objcode,
    			17, 1
		, sasUid, -1L, -1L, -1L), rsBuf);
    	
    	byte[] sbh = Tool.shiftByte(rsBuf, 16);
    	int sub_length = Tool.getInt(sbh, 6, 2);

    	chkStatus(sbh);
    	return ;
    }

    /**
     * The SAS record without its 24-byte reply header, read as updateSAS reads it.
     */
    public synchronized byte[] getSASData_raw(long sasUid) throws AgentException, EIException{
    	byte[] rsBuf = new byte[24 + 24 + 56];
    	getSASData(sasUid, rsBuf);
    	return Tool.shiftByte(rsBuf, 24);
    }

    /**
     * Whether the pool is migrating, as its "SASMigrating" data-service attribute ("1") tells.
     */
    public synchronized boolean isSASInMigrating_raw(long sasUid) throws AgentException, EIException{
    	return "1".equals(getDataServiceAttribute(new SAS(getSASData_raw(sasUid)), "SASMigrating").trim());
    }

    /**
     * Sets the pool's migration priority, a name of dataServiceCode.priority, the way
     * SMP.setPriority labels a mirror pair's sync priority.
     */
    public synchronized void setSASMigratePriority_raw(long sasUid, int priority) throws AgentException, EIException{
    	setDataServiceObjectLabel(new SAS(getSASData_raw(sasUid)), "SASMigratePriority", dataServiceCode.priority[priority]);
    }

    public synchronized void getSASMediaExtentData(long sasUid,long mediaExtUid,byte[] rsBuf)throws AgentException, EIException{
    	byte[] objcode = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
    	byte qualifier = 0;
    	byte[] sqpBlock = null;
    	
    	this.getControllerConfiguration(1, 2, dcmd.get_or_delObj(objcode,
    			17, 2
		, sasUid, mediaExtUid, -1L, -1L), rsBuf);
    	
    	byte[] sbh = Tool.shiftByte(rsBuf, 16);
    	int sub_length = Tool.getInt(sbh, 6, 2);

    	chkStatus(sbh);
    	return ;
    }

	/**
	 * Initial all data necessary for SAS/BAS/BAT;
	 */
	public synchronized void initAllSASAndBASAndBAT() throws AgentException, EIException {
		// Every list below is cleared in place when it already exists, so anyone holding one of
		// these lists sees it emptied and refilled.
		byte[] rsBuf = new byte[24 + 24 + 56 ];
		
		byte[] objcode = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte qualifier = 0;
		byte[] sqpBlock = null;

		DataManager dm = null;
		
		// must do a deep clean for SAS/BAS/BAT
		//SAS & Media Extents
		
		long sasUid = 0;
		int reason =0;
		ArrayList<SAS> sasList = dataManager.getEIObjects(20);		
		if(sasList==null){
			sasList = new ArrayList<SAS>();
			dataManager.addData(20, sasList);
		}else
			sasList.clear();
		// Clear BAS
		ArrayList<BAS> basList = dataManager.getEIObjects(22);
		if (basList == null) {
			basList = new ArrayList<BAS>();
			dataManager.addData(22, basList);
		} else
			basList.clear();
		
		// Clear media extents
		ArrayList<SASMediaExtent> sasMediaExtentList =dataManager.getEIObjects(21);
		if (sasMediaExtentList == null) {
			sasMediaExtentList = new ArrayList<SASMediaExtent>();
			dataManager.addData(21, sasMediaExtentList);
		} else
			sasMediaExtentList.clear();
		
		// Clear BATGroup		
		ArrayList batGroupList = dataManager.getEIObjects(23);
		if (batGroupList == null) {
			batGroupList = new ArrayList();
			dataManager.addData(23, batGroupList);
		} else
			batGroupList.clear();
		
		// Clear SASPool List
		ArrayList<SAS> poolList = dataManager.getEIObjects(33);
		if(poolList==null){
			poolList = new ArrayList<SAS>();
			dataManager.addData(33, poolList);
		}else
			poolList.clear();
		
		// Clear BASVolumeType
		ArrayList<BAS> basListForVolume = dataManager.getEIObjects(34);
		if (basListForVolume == null) {
			basListForVolume = new ArrayList<BAS>();
			dataManager.addData(34, basListForVolume);
		} else
			basListForVolume.clear();
		
		// Clear BASSnapshotType
		ArrayList<BAS> basListForSanpshot = dataManager.getEIObjects(39);
		if (basListForSanpshot == null) {
			basListForSanpshot = new ArrayList<BAS>();
			dataManager.addData(39, basListForSanpshot);
		} else
			basListForSanpshot.clear();
		
		//BATVolume
		ArrayList<BAT> batListForVolume = dataManager.getEIObjects(35);
		if (batListForVolume == null) {
			batListForVolume = new ArrayList<BAT>();
			dataManager.addData(35, batListForVolume);
		} else
			batListForVolume.clear();
		
		//BATSnapshot
		ArrayList<BAT> batListForSnapshot = dataManager.getEIObjects(36);
		if(batListForSnapshot==null){
			batListForSnapshot = new ArrayList<BAT>();
			dataManager.addData(36, batListForSnapshot);
		}else
			batListForSnapshot.clear();
		
		//BATAsyncMirror
		ArrayList<BAT> batListForAsyncMirror = dataManager.getEIObjects(37);
		if(batListForAsyncMirror==null){
			batListForAsyncMirror = new ArrayList<BAT>();
			dataManager.addData(37, batListForAsyncMirror);
		}else
			batListForAsyncMirror.clear();
		
		
		// SAS objects are listed with a cursor. Each request passes the UID of the last SAS
		// returned, starting from 0. The loop keeps going only while reason is 0, so any other
		// reason that chkStatus lets through ends the listing after that object is added.
		while (reason == 0) {
			
			this.getControllerConfiguration(1, 2, dcmd.get_or_delObj(objcode, 1,
					1, sasUid, -1L, -1L, -1L), rsBuf);
			
			//--check header and status is ok.
			byte[] sbh = Tool.shiftByte(rsBuf, 16);			
			reason = Tool.getInt(sbh, 6, 2);
			chkStatus(sbh);

			// reason 1 means there is no more object to list
			if (reason != 1) {
				byte[] source = Tool.shiftByte(sbh, 8);
				
				// Get SAS list
				SAS sas = new SAS(source,this);				
				sasList.add(sas);
				
				if(sas.isPool()){
					poolList.add(sas);
				}
				
				sasUid = sas.getSASUid();
				// Initial all information for specified SAS.
				initAllMediaExtents(sasUid);
				initAllBAS(sasUid);
				
			}

		}

		// These checks run only after the loop, once every SAS has had its media extents and BAS
		// loaded.
		checkBASforVirtualVolume();
		checkVirtualVolume();
		
		
		checkBASforVirtualSnapshot();
		checkVirtualSnapshots();
		
		checkBASforVolPairAsync();
		checkBATForVolPairAsync();
		
	}

	public synchronized void initAllSASs() throws AgentException, EIException{

		// Media extents are loaded for every SAS just refreshed. BAS objects are not loaded here.
		this.refreshAllSASs();
		
		ArrayList<SAS> sasListCopy = dataManager.getEIObjects(20);
		for(int o =0;o<sasListCopy.size();o++)
			this.initAllMediaExtents(sasListCopy.get(o).getSASUid());
		
		return ;

	}

	/**
	 * Initial all SAS and return
	 */
	public synchronized void refreshAllSASs() throws AgentException,EIException{
		
		
		byte[] rsBuf = new byte[24 + 24 + 56 ];
		
		byte[] objcode = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte qualifier = 0;
		byte[] sqpBlock = null;

		DataManager dm = null;
		
		// must do a deep clean for SAS
		//SAS
		
		long sasUid = 0;
		int reason =0;
		ArrayList<SAS> sasList = dataManager.getEIObjects(20);		
		if(sasList==null){
			sasList = new ArrayList<SAS>();
			dataManager.addData(20, sasList);
		}else
			sasList.clear();
		
		// Clear SASPool List
		ArrayList<SAS> poolList = dataManager.getEIObjects(33);
		if(poolList==null){
			poolList = new ArrayList<SAS>();
			dataManager.addData(33, poolList);
		}else
			poolList.clear();
				
		
		while (reason == 0) {
			
			this.getControllerConfiguration(1, 2, dcmd.get_or_delObj(objcode, 1,
					1, sasUid, -1L, -1L, -1L), rsBuf);
			
			//--check header and status is ok.
			byte[] sbh = Tool.shiftByte(rsBuf, 16);			
			reason = Tool.getInt(sbh, 6, 2);
			chkStatus(sbh);

			// reason 1 means there is no more object to list
			if (reason != 1) {
				byte[] source = Tool.shiftByte(sbh, 8);
				
				// Get SAS list
				SAS sas = new SAS(source,this);
				sasList.add(sas);
				
				if(sas.isPool()){
					poolList.add(sas);
				}				
				sasUid = sas.getSASUid();				
			}

		}
	}

	public synchronized void refreahAllMediaExtents() throws AgentException, EIException{
		
		// Clearing first and then refreshing per SAS rebuilds the whole list. This needs the SAS
		// list under 20 to exist, so refreshAllSASs must run before it.
		ArrayList<SASMediaExtent> 	sasMediaExtentList = dataManager.getEIObjects(21);	
		if(sasMediaExtentList==null){
			sasMediaExtentList = new ArrayList<SASMediaExtent>();
			dataManager.addData(21, sasMediaExtentList);
		}else
			sasMediaExtentList.clear();
		
		ArrayList<SAS> tmpsas = dataManager.getEIObjects(20);
		for(SAS s:tmpsas){
			refreshMediaExtents(s.getSASUid());
		}
		return ;
	
	}

	public synchronized void refreshMediaExtents(long sasuid) throws AgentException, EIException{
		ArrayList<SASMediaExtent> 	sasMediaExtentList = dataManager.getEIObjects(21);		
		byte[] rsBuf = new byte[24 + 24 + 96 ];
		byte[] objcode = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte qualifier = 0;
		byte[] sqpBlock = null;

		long sasUid = sasuid;
		long meuid = 0;
		int reason =0;
		
		// Entries for other SAS objects are kept. The filtered copy replaces the registered list,
		// so a reference to the old list taken earlier still holds the stale entries.
		if (sasMediaExtentList == null) {
			sasMediaExtentList = new ArrayList<SASMediaExtent>();
			dataManager.addData(21, sasMediaExtentList);
		} else{
			//remove specified information from media extent list.
			ArrayList<SASMediaExtent> tmpList = (ArrayList<SASMediaExtent>)sasMediaExtentList.clone();
			sasMediaExtentList = new ArrayList<SASMediaExtent>();
			for(SASMediaExtent sase:tmpList){
				if(sase.getSASUid()!=sasuid){
					sasMediaExtentList.add(sase);
				}
			}
			dataManager.addData(21, sasMediaExtentList);
		}
		
		// meuid is the listing cursor and starts at 0. Reason 1 ends the loop before the reply
		// body is parsed.
		while(reason==0){
			//get mediaExtent for specified sas
			this.getControllerConfiguration(1, 2, dcmd.get_or_delObj(objcode, 1
					,2, sasUid, meuid, -1L, -1L), rsBuf);				
				//--check header and status is ok.
				byte[] sbh = Tool.shiftByte(rsBuf, 16);			
				reason = Tool.getInt(sbh, 6, 2);
				chkStatus(sbh);

				// reason 1 means there is no more object to list
				if(reason==1)
					break;
				byte[] source = Tool.shiftByte(sbh, 8);
				SASMediaExtent sase = new SASMediaExtent(source,this);
				sasMediaExtentList.add(sase);
				meuid = sase.getMediaExtentUid();
		}
		return ;		
	}

	public synchronized void refreshAllBASs() throws AgentException,EIException{
		ArrayList<BAS> basList = dataManager.getEIObjects(22);
		if (basList == null) {
			basList = new ArrayList<BAS>();
			dataManager.addData(22, basList);
		} else
			basList.clear();
		// Needs the SAS list under 20 to be loaded already. The check calls that follow depend on
		// every BAS having been refreshed first.
		ArrayList<SAS> sasList = dataManager.getEIObjects(20);
		for(SAS s: sasList){
			refreshBASs(s.getSASUid());			
		}
		checkBASforVirtualVolume();
		checkVirtualVolume();
		checkBASforVirtualSnapshot();
		checkVirtualSnapshots();
		checkBASforVolPairAsync();
		checkBATForVolPairAsync();
		
		return ;
	}

    /**
     * Discard all BAS data of a SAS and get new data from MTS.
     * @throws EIException if either SAS ID is invalid or MTS reject query.
     */
    public synchronized void refreshBASs(long sas_uid) throws EIException,AgentException{		
		ArrayList  basArray, instances;
		instances =  dataManager.getEIObjects(22);//BAS list
		if(instances == null){
			basArray = new ArrayList(); 
			dataManager.addData(22, basArray);
		}else{
			// A filtered copy without this SAS's BASs is stored under 22 before paging starts, and
			// basArray then points at it, so fetched BASs go straight into the stored list. If
			// paging fails, this SAS keeps only the BASs read so far.
			basArray = (ArrayList)instances.clone();
			instances = new ArrayList();
			for(Object bas:basArray){//drop old BAS data of this SAS
				if(((BAS)bas).getSASUid() != sas_uid)
					instances.add(bas);
			}
			dataManager.addData(22, instances);
			basArray = instances;
		}
        byte[] receive = new byte[144];
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode);  
		int returnStatus = 0;
		long lastBASUid = 0;
		// Each request passes the uid of the last record received, starting at 0, and gets the
		// next one back. After the 16-byte header is dropped, the status is the 2 bytes at offset
		// 6 and the record starts 8 bytes later, at byte 24 of receive. Status 1 ends the loop,
		// but only after chkStatus has run.
		while(returnStatus == 0){
			getControllerConfiguration(1, 2,
					dcmd.get_or_delObj(session_id, 1, 17, sas_uid, -1, lastBASUid, -1), receive);
			byte[] returnCallbackdata = Tool.shiftByte(receive, 16);
			returnStatus = Tool.getInt(returnCallbackdata, 6, 2);//error code
			chkStatus(returnCallbackdata);
			if(returnStatus == 1)//no more data
				break;
			returnCallbackdata = Tool.shiftByte(returnCallbackdata, 8);
			BAS newBas = new BAS(returnCallbackdata, this);
			basArray.add(newBas);
			lastBASUid = newBas.getBASUid();
		}
		checkBASforVirtualVolume();
		checkVirtualVolume();
		
		checkBASforVirtualSnapshot();
		checkVirtualSnapshots();
		
		checkBASforVolPairAsync();
		checkBATForVolPairAsync();
    }

	public synchronized void refreshAllBATs() throws EIException,AgentException{
		ArrayList  batArray, instances;
		instances =  dataManager.getEIObjects(23);//BAT list
		if(instances == null){
			batArray = new ArrayList(); 
			dataManager.addData(23, batArray);
		}else{
			// The BAT list is cleared in place, and refreshBATs then rebuilds it one BAS at a
			// time. Lists 35 to 37 are not cleared here, but refreshBATs replaces each BAS's
			// entries in them.
			batArray = instances;
			batArray.clear();
		}
		
		instances =  dataManager.getEIObjects(22);
		for(Object bas:instances){
			refreshBATs(((BAS)bas).getSASUid(), ((BAS)bas).getBASUid());
		}
		checkBASforVirtualVolume();
		checkVirtualVolume();
		
		checkBASforVirtualSnapshot();
		checkVirtualSnapshots();
		
		checkBASforVolPairAsync();
		checkBATForVolPairAsync();
	}

	public synchronized void refreshBATs(long sas_uid, long bas_uid) throws EIException,AgentException{//refresh bat under basService with bas_uid
		ArrayList  batArray;
		byte[] receive = new byte[112];
		int returnStatus = 0;
		long lastBATUid = 0;
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode);    
        ArrayList newBATs = new ArrayList(), newVirBats = new ArrayList(), 
        		newVirSnas = new ArrayList(), newasyncBATs= new ArrayList();
        ArrayList virArray, virSnaArray, asyncBATArray;
		while(returnStatus == 0){
			getControllerConfiguration(1, 2,
					dcmd.get_or_delObj(session_id, 1, 18, sas_uid, -1, bas_uid, lastBATUid),
					receive);
			byte[] returnCallbackdata = Tool.shiftByte(receive, 16);
			returnStatus = Tool.getInt( returnCallbackdata, 6, 2 );//error code
			chkStatus(returnCallbackdata);
			if(returnStatus == 1)//no more data
				break;
			returnCallbackdata = Tool.shiftByte(returnCallbackdata, 8);
			BAT updateDataBat = new BAT(returnCallbackdata, this);
			newBATs.add(updateDataBat);
			// contains relies on BAT equality, so a BAT that repeats across pages appears only
			// once in each subset.
			if(updateDataBat.isVirtualVolume() && !newVirBats.contains(updateDataBat)){
				newVirBats.add(updateDataBat);
			}
			if(updateDataBat.isVirtualSnapshot() && !newVirSnas.contains(updateDataBat)){
				newVirSnas.add(updateDataBat);
			}
			if(updateDataBat.isBATForAsync() && !newasyncBATs.contains(updateDataBat)){
				newasyncBATs.add(updateDataBat);
			}
			lastBATUid  = updateDataBat.getBATUid();
		}

		batArray =  dataManager.getEIObjects(23);
		if(batArray == null){
			batArray = new ArrayList(); 
			dataManager.addData(23, batArray);
		}
		
		virArray = dataManager.getEIObjects(35);
		if(virArray == null){
			virArray = new ArrayList(); 
			dataManager.addData(35, virArray);
		}
		
		virSnaArray = dataManager.getEIObjects(36);
		if(virSnaArray == null){
			virSnaArray = new ArrayList(); 
			dataManager.addData(36, virSnaArray);
		}
		asyncBATArray = dataManager.getEIObjects(37);
		if(asyncBATArray == null){
			asyncBATArray = new ArrayList(); 
			dataManager.addData(37, asyncBATArray);
		}

		// Filtering works on clones, and the stored lists are replaced only after every page has
		// been read. If chkStatus throws partway through, the cached BATs stay as they were.
		ArrayList filteredBAT = (ArrayList)batArray.clone();
		Iterator bat;
		for(bat = filteredBAT.iterator(); bat.hasNext();){//clear old data for a basService
			if(((BAT)bat.next()).getBASUid() == bas_uid)
				bat.remove();
		}
		filteredBAT.addAll(newBATs);
	
		ArrayList filteredVirBats = (ArrayList)virArray.clone();
		for(bat = filteredVirBats.iterator(); bat.hasNext();){//clear old data for a basService
			if(((BAT)bat.next()).getBASUid() == bas_uid)
				bat.remove();
		}
		filteredVirBats.addAll(newVirBats);
		
		ArrayList filteredVirSna = (ArrayList)virSnaArray.clone();
		for(bat = filteredVirSna.iterator(); bat.hasNext();){//clear old data for a basService
			if(((BAT)bat.next()).getBASUid() == bas_uid)
				bat.remove();
		}
		filteredVirSna.addAll(newVirSnas);
		
		ArrayList filterdAsyncBATs = (ArrayList)asyncBATArray.clone();
		for(bat = filterdAsyncBATs.iterator(); bat.hasNext();){//clear old data for a basService
			if(((BAT)bat.next()).getBASUid() == bas_uid)
				bat.remove();
		}
		filterdAsyncBATs.addAll(newasyncBATs);
		
		dataManager.addData(23, filteredBAT);		
		dataManager.addData(35, filteredVirBats);
		dataManager.addData(36,filteredVirSna);
		dataManager.addData(37,filterdAsyncBATs);
		
		// The checks run after the lists are replaced, so they see the new data. refreshAllBATs
		// runs them again once every BAS is done.
		checkBASforVirtualVolume();
		checkVirtualVolume();
		
		checkBASforVirtualSnapshot();
		checkVirtualSnapshots();

		checkBASforVolPairAsync();
		checkBATForVolPairAsync();
	}

	public synchronized void initAllMediaExtents(long sasuid) throws EIException, AgentException{
		ArrayList  extentArray;
		extentArray =  dataManager.getEIObjects(21);//media extent list
		byte[] receive = new byte[144];
		int returnStatus = 0;
		long lastExtentUid = 0;
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode);         
		while(returnStatus == 0){
			getControllerConfiguration(1, 2,
					dcmd.get_or_delObj(session_id, 1, 2, sasuid, lastExtentUid, -1, -1),
					receive);
			byte[] returnCallbackdata = Tool.shiftByte(receive, 16);
			returnStatus = Tool.getInt( returnCallbackdata, 6, 2 );//error code
			chkStatus(returnCallbackdata);
			if(returnStatus == 1)//no more data
				break;
			Tool.shiftByte(returnCallbackdata, 8);
			SASMediaExtent newBasMediaExtent = new SASMediaExtent(Tool.shiftByte(returnCallbackdata, 8), this);
			// Only extents with a positive uid are stored. An equal entry already in the list is
			// removed first, so the newest data replaces it.
			if(newBasMediaExtent.getMediaExtentUid()>0){
				if(extentArray.contains(newBasMediaExtent))
					extentArray.remove(newBasMediaExtent);
				extentArray.add(newBasMediaExtent);
				lastExtentUid = newBasMediaExtent.getMediaExtentUid();
			}
		}
	}

	/**
	 * Generate BAS tree under this SAS and notify all nodes are ready to use.
	 * @throws EIException
	 */
	private synchronized void initAllBAS(long sas_uid)  throws EIException,AgentException{
		ArrayList  basArray;
		basArray =  dataManager.getEIObjects(22);
		byte[] receive = new byte[144];
		int returnStatus = 0;
		long lastBASUid = 0;
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
		while(returnStatus == 0){
			getControllerConfiguration(1, 2,
					dcmd.get_or_delObj(session_id, 1, 17, sas_uid, -1, lastBASUid, -1), receive);
			byte[] returnCallbackdata = Tool.shiftByte(receive, 16);
			returnStatus = Tool.getInt(returnCallbackdata, 6, 2);//error code
			chkStatus(returnCallbackdata);
			if(returnStatus == 1)//no more data
				break;
			returnCallbackdata = Tool.shiftByte(returnCallbackdata, 8);
			BAS newBasService = new BAS(returnCallbackdata, this);
			basArray.add(newBasService);
			lastBASUid = newBasService.getBASUid();
			// Each BAS's BATs are loaded before the next BAS page is requested. initAllBAT appends
			// to the lists under 23, 35, 36 and 37, so those lists must already exist.
			initAllBAT(sas_uid, lastBASUid);
		}
		checkBASforVirtualVolume();
		checkVirtualVolume();
		
		checkBASforVirtualSnapshot();
		checkVirtualSnapshots();
		
		checkBASforVolPairAsync();
		checkBATForVolPairAsync();
	}

	/**
	 * Generate BAT node for a BAS and notify node is ready to use.
	 * @throws EIException
	 */
	private synchronized void initAllBAT(long sas_uid, long bas_uid) throws EIException,AgentException{
		ArrayList  batArray,virArray, virSnaArray, asyncArray;
		
		batArray =  dataManager.getEIObjects(23);
		virArray = dataManager.getEIObjects(35);
		virSnaArray = dataManager.getEIObjects(36);
		asyncArray = dataManager.getEIObjects(37);

		byte[] receive = new byte[112];
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
		int returnStatus = 0;
		long lastBATUid = 0;
		while(returnStatus == 0){
			getControllerConfiguration(1, 2,
					dcmd.get_or_delObj(session_id, 1, 18, sas_uid, -1, bas_uid, lastBATUid),
					receive);
			byte[] returnCallbackdata = Tool.shiftByte(receive, 16);
			returnStatus = Tool.getInt( returnCallbackdata, 6, 2 );//error code
			chkStatus(returnCallbackdata);
			if(returnStatus == 1)//no more data
				break;
			returnCallbackdata = Tool.shiftByte(returnCallbackdata, 8);
			BAT newBat = new BAT(returnCallbackdata, this);
			// Records are appended straight to the stored lists, and only the three subsets check
			// for duplicates.
			batArray.add(newBat);
			if(newBat.isVirtualVolume() && !virArray.contains(newBat)){
				virArray.add(newBat);
			}
			if(newBat.isVirtualSnapshot() && !virSnaArray.contains(newBat)){
				virSnaArray.add(newBat);//Add Virtual Snapshot to vir snapshot array
			}
			if(newBat.isBATForAsync() && !asyncArray.contains(newBat)){
				asyncArray.add(newBat);
			}
			lastBATUid = newBat.getBATUid();
		}
		checkBASforVirtualVolume();
		checkVirtualVolume();
		
		checkBASforVirtualSnapshot();
		checkVirtualSnapshots();
		
		checkBASforVolPairAsync();
		checkBATForVolPairAsync();
	}

	/**
	 * Trigger remote memberServer to delete a local SAS service.
	 * @throws EIException
	 */
	public synchronized void deleteSAS(SAS sas) throws EIException, AgentException{
		byte[] receive = new byte[32];
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
	
		// The controller delete runs first and the cache is updated after it, so a status that
		// chkStatus rejects leaves the cached lists untouched. The code 34 (0x22) is sent whatever
		// isForNewFirmware is, whereas deleteBAT uses deleteCode.
		getControllerConfiguration(1, 2,
				dcmd.get_or_delObj(session_id, 34, 1, sas.getSASUid(), -1, -1, -1),
				receive);
		chkStatus(Tool.shiftByte(receive, 16));
		dataManager.getEIObjects(20).remove(sas);
		dataManager.getEIObjects(33).remove(sas);
	}

	/**
	 * Trigger remote memberServer to delete a local BAS service and remove its reference from tree.
	 * @throws EIException
	 */
	public synchronized void deleteBAS(BAS bas) throws EIException, AgentException{
		byte[] receive = new byte[40];
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
	
		getControllerConfiguration(1, 2,
				dcmd.get_or_delObj(session_id, 34, 17, bas.getSASUid(), -1, bas.getBASUid(), -1),
				receive);
		chkStatus(Tool.shiftByte(receive, 16));
		dataManager.getEIObjects(22).remove(bas);
		dataManager.getEIObjects(34).remove(bas);
		dataManager.getEIObjects(39).remove(bas);
	}

	/**
	 * Trigger remote memberServer to delete a local BAT service and remove its reference from tree.
	 * @throws EIException
	 */
	public synchronized void deleteBAT(BAT bat) throws EIException, AgentException{
		byte[] receive = new byte[48];
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
	
		getControllerConfiguration(1, 2,
				dcmd.get_or_delObj(session_id, deleteCode, 18, bat.getSASUid(), -1, bat.getBASUid(), bat.getBATUid()), 
				receive);
		chkStatus(Tool.shiftByte(receive, 16));
		
		// The BAT is removed from the main list and from all three subsets, so no subset keeps a
		// deleted BAT.
		dataManager.getEIObjects(23).remove(bat);
		dataManager.getEIObjects(35).remove(bat);
		dataManager.getEIObjects(36).remove(bat);
		dataManager.getEIObjects(37).remove(bat);
	}

	public synchronized SAS createAndGetSAS(long sas_uid,long affLogicMediaId ,int partitionID,long blockStart ,long blockLength_high,long blockLength_low) throws EIException, AgentException{
		byte[] receive = new byte[76];
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
        
		// Both block lengths are shifted left by 11, which multiplies them by 2048, so 4 becomes
		// 8192. The partition is sent through getPartitionTag.
		getControllerConfiguration(1, 2,
				dcmd.create_extend_SASME(session_id ,  createCode, sas_uid,  blockStart, affLogicMediaId,getPartitionTag(affLogicMediaId,partitionID),  blockLength_high<<11,blockLength_low<<11,0,0),receive);	
		byte[] returnCallbackdata = Tool.shiftByte(receive, 16);
		chkStatus(returnCallbackdata);

		byte[] selectReceive = new byte[104];
		// The created uid is in bytes 8 to 15, and zero means nothing was created. The exception
		// then carries bytes 2 and 3. The same 8 bytes are the key for the lookup below, whose SAS
		// record starts at byte 24.
		long return_uid = Tool.getLong(returnCallbackdata, 8, 8);
		if(return_uid == 0){
			throw new EIException(Tool.getInt(returnCallbackdata, 2, 2),"Create SAS return id is zero");
		}
        getControllerConfiguration(1, 2, 
        		dcmd.get_or_deleteObjById(session_id, 17, 1,
        				Tool.getByte(returnCallbackdata, 8, 8)), selectReceive);
        chkStatus(Tool.shiftByte(selectReceive, 16));
        
        SAS newSASService =  new SAS(Tool.shiftByte(selectReceive,24), this);
	    ArrayList sasArray = dataManager.getEIObjects(20);//SAS list
	    if(sasArray == null)
	    	sasArray = new ArrayList();
	    sasArray.add(newSASService);
	    
	    ArrayList poolArray = dataManager.getEIObjects(33);//pool list
	    if(poolArray == null)
	    	poolArray = new ArrayList();
	    // The new SAS always joins list 20. It joins the pool list only when isPool is true.
	    if(newSASService.isPool()){
		    poolArray.add(newSASService);
	    }
	    return newSASService;
	}

	public synchronized SAS createAndGetSASFromRemoteMe(long sas_uid,long affLogicMediaId ,int partitionID,long blockStart ,long blockLength_high,long blockLength_low) throws EIException, AgentException{
		byte[] receive = new byte[76];
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
        
		// This call is the same as in createAndGetSAS, except that partitionID is sent as given,
		// without going through getPartitionTag.
		getControllerConfiguration(1, 2,
				dcmd.create_extend_SASME(session_id ,  createCode, sas_uid,  blockStart, affLogicMediaId,partitionID,  blockLength_high<<11,blockLength_low<<11,0,0),receive);	
		byte[] returnCallbackdata = Tool.shiftByte(receive, 16);
		chkStatus(returnCallbackdata);

		byte[] selectReceive = new byte[104];
		long return_uid = Tool.getLong(returnCallbackdata, 8, 8);
		if(return_uid == 0){
			throw new EIException(Tool.getInt(returnCallbackdata, 2, 2),"Create SAS return id is zero");
		}
        getControllerConfiguration(1, 2, 
        		dcmd.get_or_deleteObjById(session_id, 17, 1,
        				Tool.getByte(returnCallbackdata, 8, 8)), selectReceive);
        chkStatus(Tool.shiftByte(selectReceive, 16));
        
        SAS newSASService =  new SAS(Tool.shiftByte(selectReceive,24), this);
	    ArrayList sasArray = dataManager.getEIObjects(20);
	    if(sasArray == null)
	    	sasArray = new ArrayList();
	    sasArray.add(newSASService);
	    
	    ArrayList poolArray = dataManager.getEIObjects(33);
	    if(poolArray == null)
	    	poolArray = new ArrayList();
	    
	    if(newSASService.isPool()){
		    poolArray.add(newSASService);
	    }
	    return newSASService;
	}

	public synchronized BAS createAndGetBAS(long sas_uid, int affLogicMediaId ,int partitionID,
											int basType, int flags) throws EIException,AgentException{
		byte[] receive = new byte[76];
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
        int partitionTag = -1;
        int typeCode = 0;
        // If getPartitionTag fails, the error is ignored and the tag stays -1. In that case the
        // raw partitionID is sent instead.
        try{
        	partitionTag = getPartitionTag(affLogicMediaId, partitionID);
        }catch(Exception e){}
        if(partitionTag != -1){
			getControllerConfiguration(1, 2,
					dcmd.createBAS(session_id, sas_uid, 0, affLogicMediaId,partitionTag,  typeCode , flags), receive);
        }else{
			getControllerConfiguration(1, 2,
					dcmd.createBAS(session_id, sas_uid,  0, affLogicMediaId,partitionID,  typeCode , flags), receive);
        }
		receive = Tool.shiftByte(receive, 16);
		chkStatus(receive);
		// The BAS uid in bytes 16 to 23 must be nonzero. The lookup key is the 16 bytes from
		// offset 8, which include that uid.
		if(Tool.getLong(receive, 16, 8) == 0){
			throw new EIException(Tool.getInt(receive, 2, 2),"Create BAS return id is zero");
		}
        
        byte[] selectReceive = new byte[144];
        getControllerConfiguration(1, 2, 
        		dcmd.get_or_deleteObjById(session_id, 17, 17,
        				Tool.getByte(receive, 8, 16)), selectReceive);
        chkStatus(Tool.shiftByte(selectReceive, 16));

        BAS newBasService =  new BAS(Tool.shiftByte(selectReceive,24), this);
        ArrayList basArray = dataManager.getEIObjects(22);
        if(basArray == null)
        	basArray = new ArrayList();
        basArray.add(newBasService);
        
		checkBASforVirtualVolume();
		checkVirtualVolume();
		
		checkBASforVirtualSnapshot();
		checkVirtualSnapshots();
		
		checkBASforVolPairAsync();
		checkBATForVolPairAsync();
		
        return newBasService;
	}

	public synchronized BAS createAndGetBASForAsync( SMS sms, int basType, int flags, boolean local) throws EIException,AgentException{
		// The 64-bit affLogicalMediaId carries two ints. The int cast keeps the low 32 bits as the
		// media id, and the shift gives the high 32 bits as the partition. For example,
		// 0x0000000300000007 gives media 7 and partition 3. The mask keeps all 64 bits, so the
		// cast does the truncation.
		BAS returnBAS = createAndGetBAS(sms.getSASUid(),(int)(sms.getAffLogicalMediaId()&0xffffffffffffffffL), (int) (sms.getAffLogicalMediaId() >>32) , basType , 
				flags);		
		// wait until the controller has finished creating the BAS
		while(returnBAS.getCreateDeletState() == 0){
			try {
				// This polls every 250 ms with no time limit for as long as the state stays 0. An
				// interrupt is printed and the wait goes on.
				Thread.sleep(250);
			} catch (InterruptedException e) {
					e.printStackTrace();
			}
			refreshEIObjectData(returnBAS);
		}
		returnBAS.setAttribute(dataServiceCode.virtualObjAttribute[10], sms.getSMSIdString());
	    Tool.printDebugMsg("createSMS and bas For Async " + returnBAS.getBASIdString());
	    checkBASforVolPairAsync();
		// The async BAT is created here as well only when local is true.
		if(local)
			createAndGetBATForAsync(sms, returnBAS);
		return returnBAS;
	}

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

    public synchronized void setSMPLabel(Object obj,String attrname,String attrvalue,boolean isSrcObj)
        throws AgentException, EIException
    {
        byte[] tag = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);

        long sasuid = -1;
        long sysuid = -1;
        long smpuid=-1;
        int typecode=-1;

        // An SMS leaves smpuid at -1. An SMP picks the source or destination SMS by isSrcObj.
        if (obj instanceof SMS)
        {
            typecode = 33;
            sasuid = ( (SMS) obj).getSASUid();
            sysuid = ( (SMS) obj).getSMSUid();
        }
        else if (obj instanceof SMP)
        {
            typecode = 34;
            sasuid = ( (SMP) obj).getSASUid();
            if (isSrcObj)
            {
                sysuid = ( (SMP) obj).getSrcSMSUid();
            }
            else
            {
                sysuid = ( (SMP) obj).getDstSMSUid();
            }
            smpuid = ( (SMP) obj).getSMPUid();
        }

        byte[] data = attrvalue.trim().getBytes();
        byte[] getdata = dcmd.setObjAttribute(tag, typecode, sasuid, -1, sysuid, smpuid, attrname, data);
        byte[] resp = new byte[24];
        getControllerConfiguration(1, 2, getdata, resp);
        resp = Tool.shiftByte(resp, 16);
        chkStatus(resp);

    }

    /// <summary>
    /// Sets BAT Group's Label
    /// </summary>
    public synchronized void setBATGroupLabel(BAT bat,String label)
        throws AgentException, EIException
    {
        byte[] tag = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
        long smsuid = -1;
        long smpuid = -1;
        long attruid = -1;
        String name = dataServiceCode.preDefinedObjAttribute[0];
        int typecode = 18;

        long sasuid = bat.getSASUid();
        long batbasuid = bat.getBASUid();
        long batuid = bat.getBATUid();

        // trim removes outer whitespace, and getBytes uses the platform default charset.
        byte[] data = label.trim().getBytes();
        byte[] getdata = dcmd.setObjAttribute(tag, typecode, sasuid, attruid, batbasuid, batuid, name, data);
        byte[] resp = new byte[24];
        getControllerConfiguration(1, 2, getdata, resp);
        resp = Tool.shiftByte(resp, 16);
        chkStatus(resp);
    }

    /// <summary>
    /// Sets a BAS or BAT label
    /// </summary>
    public synchronized void setBASorBATLabel(Object obj,boolean isNewName,String label)
        throws AgentException, EIException
    {
        byte[] tag = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
        long smsuid = -1;
        long smpuid = -1;
        long attruid = -1;
        long sasid,batbasid,batid;
        String name;

        int typecode;

        // Anything that is not a BAS is cast to BAT. isNewName selects attribute 1 or 3 over 2 or
        // 4.
        if (obj instanceof BAS)
        {
            BAS bas = (BAS) obj;
            sasid = bas.getSASUid();
            batbasid = bas.getBASUid();
            name = dataServiceCode.preDefinedObjAttribute[(isNewName?1:2)];
            batid = -1;
            typecode = 17;
        }
        else
        {
            BAT bat = (BAT) obj;
            sasid = bat.getSASUid();
            batbasid = bat.getBASUid();
            batid = bat.getBATUid();
            name = dataServiceCode.preDefinedObjAttribute[(isNewName?3:4)];
            typecode = 18;
        }

        byte[] data = label.trim().getBytes();
        byte[] getdata = dcmd.setObjAttribute(tag, typecode, sasid, attruid, batbasid, batid, name, data);
        byte[] resp = new byte[24];
        getControllerConfiguration(1, 2, getdata, resp);
        resp = Tool.shiftByte(resp, 16);
        chkStatus(resp);
    }

    public synchronized void setPruneGroup(BAT bat)
        throws AgentException, EIException
    {
        byte[] tag = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
        long smsuid = -1;
        long smpuid = -1;
        long attruid = -1;
        long sasid,batbasid,batid;
        String name = "BATPruneGroup";

        int typecode = 18;


        sasid = bat.getSASUid();;
        batbasid = bat.getBASUid();;
        batid = bat.getBATUid();;


        // Each schedule's list data is concatenated in iteration order, and an empty backups list
        // sends a zero-length value. If writing fails, an empty value is sent instead.
        byte[] data = null;
        try{
           ByteArrayOutputStream daos = new ByteArrayOutputStream();
           Iterator it = bat.backups.iterator();
           while( it.hasNext()){
             BackupSchedule backup = (BackupSchedule) it.next();
             daos.write(backup.toListData());
           }
           data = daos.toByteArray();
         }
        catch( Exception e)
        {
          e.printStackTrace();
          data = new byte[0];
        }

        byte[] getdata = dcmd.setObjAttribute(tag, typecode, sasid, attruid, batbasid, batid, name, data);
        byte[] resp = new byte[24];
        getControllerConfiguration(1, 2, getdata, resp);
        resp = Tool.shiftByte(resp, 16);
        chkStatus(resp);
    }

    public synchronized void initGlobalAttribute()
        throws AgentException, EIException
    {
        HashMap eidata = new HashMap();
        // Init various global settings.
        int typecode = 0;
        byte[] tag = this.dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
        byte[] getdata,resp;
        int attrNameLen = "ActivatableFeatures".length();

        // The response buffer leaves room for the header, both names and up to 1024 value bytes. A
        // failed read stores 0, so every name in GlobalAttribute always gets an entry.
        for( int i=0; i< dataServiceCode.GlobalAttribute.length; i++){
                  resp = new byte[40+
                                                  attrNameLen+
                                                  dataServiceCode.GlobalAttribute[i].length()+
                                                  1024];
                  getdata = this.dcmd.getObjAttribute(tag, typecode, (long) - 1, (long) - 1,
                                  (long) - 1, (long) - 1, dataServiceCode.GlobalAttribute[i]);
                  this.getControllerConfiguration(1, 2, getdata, resp);

                  resp = Tool.shiftByte(resp, 16);
                  try{
                    this.chkStatus(resp);
                    int valueSize = Tool.getInt(resp, 16, 2);
                    int attrValueNameIndex = Tool.getInt(resp, 18, 2);

                    eidata.put(dataServiceCode.GlobalAttribute[i], new Integer(Tool.getInt(resp, attrValueNameIndex, valueSize)));
                  }
                  catch ( Exception se){
                    eidata.put(dataServiceCode.GlobalAttribute[i], new Integer(0));
                  }
        }
        // The map must be stored under 24 before initVolCopySupport runs, because that method adds
        // its entry to this same map.
        dataManager.addData(24, eidata);

        if( this.isVolCopySupported_EI())
          initVolCopySupport();
    }

    /**
     * Unlike initGlobalAttribute, a failure here is not caught and propagates to the caller. The
     * method relies on map 24 already existing.
     */
    public synchronized void initVolCopySupport()
        throws AgentException, EIException
    {
        // Init various global settings.
        int typecode = 0;
        byte[] tag = this.dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
        byte[] getdata,resp;
        int attrNameLen = "ActivatableFeatures".length();


        resp = new byte[40+
                        attrNameLen+
                        "VolumeCopySplitMirrorSupportLevel".length()+
                        1024];
       getdata = this.dcmd.getObjAttribute(tag, typecode, (long) - 1, (long) - 1,
                       (long) - 1, (long) - 1, "VolumeCopySplitMirrorSupportLevel");
       this.getControllerConfiguration(1, 2, getdata, resp);

       resp = Tool.shiftByte(resp, 16);
       this.chkStatus(resp);
       // The value length is at offset 16 and the value's offset is at 18, both in the shifted
       // response.
       int valueSize = Tool.getInt(resp, 16, 2);
       int attrValueNameIndex = Tool.getInt(resp, 18, 2);
       HashMap dataobj = dataManager.getEIObjectsInMap(24);
       dataobj.put("VolumeCopySplitMirrorSupportLevel", new Integer(Tool.getInt(resp, attrValueNameIndex, valueSize)));
    }

    public void setSAS_Online_Recover_ClearSuspectData(Object obj,int value0,int value1,int value2)
        throws AgentException, EIException
    {
        byte[] tag = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
        int typecode = 1;
        byte[] resp = new byte[24];
        // Only SAS, SASMediaExtent and BAS send a request. For any other type no request is made
        // before the status check.
        if( obj instanceof SAS )
        {
          byte[] setdata = dcmd.setObjParameter(tag, typecode,
                                             ( (SAS) obj).getSASUid(),
                                             ( (long) -1),
                                             ( (long) -1),
                                             ( (long) -1),
                                             value0, value1, value2, null);
          getControllerConfiguration(1, 2, setdata, resp);
        } else if( obj instanceof SASMediaExtent ) {
          byte[] setdata = dcmd.setObjParameter(tag, typecode,
                                             ( (SASMediaExtent) obj).getSASUid(),
                                             ( (SASMediaExtent) obj).getMediaExtentUid(),
                                             ( (long) -1),
                                             ( (long) -1),
                                             value0, value1, value2, null);
          getControllerConfiguration(1, 2, setdata, resp);
        } else if( obj instanceof BAS ) {
          byte[] setdata = dcmd.setObjParameter(tag, typecode,
                                             ( (BAS) obj).getSASUid(),
                                             ( (long) -1),
                                             ( (BAS) obj).getBASUid(),
                                             ( (long) -1),
                                             value0, value1, value2, null);
          getControllerConfiguration(1, 2, setdata, resp);
        }
        resp = Tool.shiftByte(resp, 16);
        chkStatus(resp);

    }

    public synchronized long setBASActive(long satuid,long basuid,long batuid,int active)
        throws AgentException, EIException
    {
      // On 371 firmware this hands off with remainedsize -1, and the overload then builds the
      // 12-byte form. The overload returns -1 on other firmware, so the two never call each other
      // in a loop.
      if( this.support371FW())
        return this.setBASActive(satuid, basuid, batuid, active, -1L);

      byte[] tag = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
      byte[] getdata = dcmd.setBATActive(tag, basuid, batuid,active);
      byte[] resp = new byte[56];
      getControllerConfiguration(1, 2, getdata, resp);
      // the returned BAT uid is read from the unshifted response
      byte[] fullResp = resp;
      resp = Tool.shiftByte(resp, 16);
      // The zero-id check runs before chkStatus, so a zero id is reported with this message even
      // when the status is also bad.
      if (Tool.getLong(resp, 24, 8) ==
          0)
      {
        throw new EIException(Tool.getInt(resp, 2,
            2), "Activate BAT return id is zero");
      }
      // use for debug;
      Tool.printHexBytes(resp,"BASActive: ");
      chkStatus(resp);
      // The returned uid comes from the unshifted buffer at offset 40, not from the shifted copy
      // checked above.
      return (Tool.getLong(fullResp, 40, 8));
    }

    public synchronized long setBASActive(long satuid,long basuid,long batuid,int active,long remainedsize)
        throws AgentException, EIException
    {
      if( !this.support371FW())
        return -1;
      byte[] tag = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);

      byte[] resp = new byte[48];
      // The payload is three 4-byte fields, 12 bytes in all. When a size is given, three more
      // 4-byte fields and an 8-byte size follow, which fills all 32 bytes.
      byte[] data = new byte[remainedsize==-1?12:32];
      Tool.setValue(data, 10, 0, 4);
      Tool.setValue(data,0, 4, 4);
      Tool.setValue(data,active,8, 4);
      if( remainedsize !=-1 )
      {
        Tool.setValue(data, 18, 12, 4);
        Tool.setValue(data, 0, 16, 4);
        Tool.setValue(data, 8, 20, 4);
        // The size is shifted left by 11, i.e. multiplied by 2048, so remainedsize 5 is sent as
        // 10240.
        Tool.setValue(data, (remainedsize << 11), 24, 8);
      }
      byte[] getdata  = dcmd.setObjParams(tag, 18, satuid, (long)-1, basuid, batuid, data);
      getControllerConfiguration(1, 2, getdata, resp);
      resp = Tool.shiftByte(resp, 16);
      chkStatus(resp);
      resp = new byte[108];
      // A second request reads the BAS back. Its uid field at unshifted offset 72 is returned.
      getdata = dcmd.get_or_delObj(tag, 17, 17, satuid, -1, basuid, -1);
      getControllerConfiguration(1, 2, getdata, resp);
      // the BAT uid is read from the unshifted response
      byte[] fullResp = resp;
      resp = Tool.shiftByte(resp, 16);
      chkStatus(resp);
      return (Tool.getLong(fullResp, 72, 8));
    }

  public synchronized void expandBAT(long satuid,long basuid,long batuid,long expandlen)
      throws AgentException, EIException
  {
      // Does nothing unless the firmware is 371.
      if( !this.support371FW())
        return ;

    byte[] tag = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
    byte[] resp = new byte[48];
    byte[] data = new byte[20];

      Tool.setValue(data, 18, 0, 4);
      Tool.setValue(data, 0, 4, 4);
      Tool.setValue(data, 8, 8, 4);
      // The length is multiplied by 2048 here, so expandlen 3 is sent as 6144. It fills the last 8
      // of the 20 bytes.
      Tool.setValue(data, (expandlen << 11), 12, 8);

    byte[] getdata  = dcmd.setObjParams(tag, 18, satuid, (long)-1, basuid, batuid, data);
    getControllerConfiguration(1, 2, getdata, resp);
    resp = Tool.shiftByte(resp, 16);
    chkStatus(resp);
  }

  public synchronized void checkBASforVirtualVolume()
  {
      ArrayList appbas = dataManager.getEIObjects(22);
      ArrayList virvol = dataManager.getEIObjects(34);
      Iterator it = appbas.iterator();
      while( it.hasNext())
      {
        BAS singlebas = (BAS)it.next();
        // The break means at most one BAS is added per call.
        if ((singlebas.getAffLogicalMediaId() == 0) && !virvol.contains(singlebas))
          {
            virvol.add(singlebas);
            break;
          }
      }
  }

  public synchronized void checkVirtualVolume()
  {
      ArrayList virvol = dataManager.getEIObjects(34);
      ArrayList vbat = dataManager.getEIObjects(23);
      ArrayList targetcontainer = dataManager.getEIObjects(35);
      Iterator it = vbat.iterator();
      while( it.hasNext())
      {
        BAT v = (BAT)it.next();
        String bid = v.getBASIdString();
        Iterator it2 = virvol.iterator();
        while( it2.hasNext())
        {
          BAS b = (BAS)it2.next();
          // Each BAT is added at most once, on its first BAS match.
          if (bid.equals(b.getBASIdString()) &&
              !targetcontainer.contains(v))
          {
            targetcontainer.add(v);
            break;
          }
        }
      }
  }

  public synchronized void checkBASforVirtualSnapshot()
  {
      ArrayList appbas = dataManager.getEIObjects(22);
      ArrayList virvol = dataManager.getEIObjects(35);
      ArrayList targetcontainer = dataManager.getEIObjects(39);
      Iterator it = appbas.iterator();
      while( it.hasNext())
      {
        BAS bas = (BAS)it.next();
        String alid = bas.getAffLogicalMediaIdString();
        Iterator it2 = virvol.iterator();
        while( it2.hasNext())
        {
          BAT v = (BAT)it2.next();
          if (alid.equals(v.getBATIdString()) &&
              !targetcontainer.contains(bas))
          {
            targetcontainer.add(bas);
            break;
          }
        }
      }
  }

  public synchronized void checkVirtualSnapshots()
  {
      ArrayList bats = dataManager.getEIObjects(23);
      ArrayList vbats = dataManager.getEIObjects(36);
      ArrayList bass = dataManager.getEIObjects(39);
      Iterator it = bats.iterator();
      while( it.hasNext())
      {
        BAT v = (BAT)it.next();
        String bid = v.getBASIdString();
        Iterator it2 = bass.iterator();
        while( it2.hasNext())
        {
          BAS b = (BAS)it2.next();
          if (bid.equals(b.getBASIdString()) &&
              !vbats.contains(v))
          {
            vbats.add(v);
            break;
          }
        }
      }
  }

  public synchronized void checkBATForVolPairAsync()
  {
      ArrayList bats = dataManager.getEIObjects(23);
      ArrayList pairsource = dataManager.getEIObjects(37);
      Iterator it = bats.iterator();
      while( it.hasNext())
      {
        BAT v = (BAT)it.next();
        // A null or empty attribute skips the BAT.
        if (v.getVolPairAsyncAttribute() != null && v.getVolPairAsyncAttribute().length() !=0 &&
            !pairsource.contains(v))
        {
          pairsource.add(v);

        }
      }
  }

  public synchronized void checkBASforVolPairAsync()
  {
      ArrayList appbas = dataManager.getEIObjects(22);
      ArrayList pairtarget = dataManager.getEIObjects(40);
      Iterator it = appbas.iterator();
      while( it.hasNext())
      {
        BAS bas = (BAS)it.next();
        if (bas.getVolPairAsyncAttribute() != null && bas.getVolPairAsyncAttribute().length() !=0 &&
            !pairtarget.contains(bas))
        {
          pairtarget.add(bas);
        }
      }
  }

  /**
   * Only iSocket == 1 sends anything; every other value returns -1. Returns -2 when the target
   * reports status 2, and -1 on any other failure or exception.
   */
  public synchronized int SendCommandtoTarget(
      int iSocket, int processorId,
      int autoRaidDevOpeninList,int TargetId,
      byte[] cmdBuffer,
      byte[] value,int maxDataIndex)
  {

    int[] Completed = new int[2];
    int sentBytes = 0;
    try
    {
      if (iSocket == 1)
      {
        long descriptor;
        // Send the command
        while (true)
        {
          try
          {
            descriptor = this.issueSimpleCmd(
                processorId,
                autoRaidDevOpeninList,
                TargetId,
                145,
                32,
                value.length,
                0,
                cmdBuffer);
          }
          catch (IssueScsiCmdException ex2)
          {
            if (ex2.status == 1)
            { // BUSY
              continue;
            }
            return -1;
          }
          break;
        }
        // The data offset starts at maxDataIndex. After each send, the returned array's first
        // element is advanced by its second, the byte count just sent. This repeats until all of
        // value has gone.
        Completed[0] = maxDataIndex;
        Completed[1] = 0;

        do
        {
          while (true)
          {
            try
            {
              Completed = this.issueScsiCmdSend(descriptor,
                                           Completed[0], value.length - sentBytes,
                                           value, sentBytes);
            }
            catch (IssueScsiCmdException ex8)
            {
              if (ex8.status == 1)
              { // BUSY
                continue;
              }

              return -1;
            }
            break;
          }
          Completed[0] += Completed[1];
          sentBytes += Completed[1];
        }
        while (sentBytes < value.length);
        // A zero-length send at the final offset follows the data and is retried while busy.
        while (true)
        {
          try
          {
            this.issueScsiCmdSend(descriptor, Completed[0], 0,
                                 null, 0);
          }
          catch (IssueScsiCmdException ex151)
          {
            if (ex151.status == 1)
            { // BUSY
              continue;
            }
            return -1;
          }
          break;
        }
        while (true)
        {
          try
          {
            this.issueScsiCmdGetResp(descriptor,
                                            0,
                                            32);
          }
          catch (IssueScsiCmdException ex202)
          {
            // Status 1 or an ioOpStatus of 0xFFFF is retried. Target status 2 returns -2 before
            // anything else is checked.
            if (ex202.targetStatus == 2)
            {
              return -2;
            }
            else if ( ex202.status != 1 && ex202.ioOpStatus != 0xFFFF)
            {
              return -1;
            }
            continue;
          }
          break;
        }

        // bytes Sent is same size.
        return Completed[0];
      }
    }
    catch (Exception IO)
    {
      return -1;
    }
    return -1;
  }

  /**
   * Folds the buffer as 16-bit words, rounding an odd length up, so 128 bytes gives 64 words. Each
   * word is XORed with a rolling key before being added, with the sum kept to 16 bits. The key
   * starts at 0xB956 and rotates right by one bit per word, so 0xB956 becomes 0x5CAB and then
   * 0xAE55.
   */
  public short sdp_checksum(byte[] frm_buf, int len)
  {
    int checksum = 0xB956;
    int inf = (len + 1) >> 1;
    int i, sum = 0, index = 0;

    for (i = 0; i < inf; i++)
    {
      sum = (sum + (checksum ^
                    (Tool.getShort(frm_buf, index) & 0xFFFF))) & 0xFFFF;

      index = index + 2;

      checksum = (((checksum & 0x01) == 0x01) ? 0x8000 : 0x0000) |
          ((checksum & 0xFFFF) >> 1);
    }
    return (short) sum;
  }

  public boolean resetJBOD(int vhost, int bus, int targetId, boolean isAltChl)
  {
    boolean bRet = true;
    boolean bSubRet = true;
    byte[] cmdBuf = new byte[10];

    cmdBuf[0] = (byte) 0x3b;
    cmdBuf[1] = (byte) 0x81;
    Tool.setValue(cmdBuf, 0, 2, 2);
    Tool.setValue(cmdBuf, 128, 4, 2);

    byte[] value = new byte[128];
    Tool.setValue(value, 0xFACE, 0, 2); // Data type and code page
    Tool.setValue(value, 0x0101, 2, 2); // Size in 8-byte words
    Tool.setValue(value, 0x0080, 4, 2); // Data length in bytes
    Tool.setValue(value, 0x008B, 6, 2);
    Tool.setValue(value, 0x00000000, 12, 4); // time stamp
    Tool.setValue(value, 0x0BAD2BAD, 16, 4); // Signature
    // The checksum is taken over all 128 bytes while bytes 8-9 are still zero, so it must stay the
    // last field written. Any field set after this line would not be covered.
    Tool.setValue(value, sdp_checksum(value, value.length), 8, 2); // Checksum

    // Without an alternate channel only vhost is tried. With isAltChl, each active alternate
    // channel of that disk is tried instead.
    int[] altDevId = new int[]
        {
        vhost};
    if (isAltChl)
    {
      Disk aDisk = this.getDiskObject(vhost, bus);
      altDevId = aDisk.getActiveAltLogicalChl();
    }
    for (int idx = 0; idx < altDevId.length; idx++)
    {
      // Each channel gets up to three attempts and stops at the first success. bRet is overwritten
      // per channel, so the result reflects the last channel tried.
      for (int i = 0; i < 3; i++)
      {
        bSubRet = SendCommandtoTarget(
            1,
            altDevId[idx],
            bus,
            targetId,
            cmdBuf,
            value, 0) > 0;
        if (bSubRet)
        {
          bRet = true;
          break;
        }
        else
        {
          bRet = false;
        }
      }
    }

    return bRet;
  }

  public void unRegisterDiscovery(String address)
  {
    byte[] fileByte = null;
    HashSet<String> newSet = new HashSet<String> ();
    boolean found = false;

    try
    {
      // The file is a run of 4-byte addresses. A read failure leaves found false, so the file is
      // then left untouched.
      fileByte = this.getAgent().readFileExt3(DISCOVERY_ADDRESS_FILE);
      if (fileByte != null && fileByte.length > 0)
      {
        for (int i = 0; i < fileByte.length; i += 4)
        {
          String addr = Tool.getIPString(fileByte, i);
          if (addr.equals(address))
          {
            found = true;
          }
          else
          {
            // Every copy of the address is dropped. The remaining entries are deduplicated and
            // lose their order on rewrite.
            newSet.add(addr);
          }
        }
      }
    }
    catch (Exception de)
    {
    }
    try
    {
      if ( found )
      {
        ByteArrayOutputStream dao = new ByteArrayOutputStream();
        Iterator<String> iterator = newSet.iterator();
        while (iterator.hasNext())
        {
          dao.write(Tool.getIpByte(iterator.next().toString()));
        }
        dao.close();
        // When no addresses remain, the empty content goes through writeFileExt2 rather than
        // writeFileExt3.
        if ( dao.size() > 0)
        {
          this.getAgent().writeFileExt3(DISCOVERY_ADDRESS_FILE, dao.toByteArray());
        }
        else
        {
          this.getAgent().writeFileExt2(DISCOVERY_ADDRESS_FILE,
                                       dao.toByteArray(), 0, 1);

        }
      }

    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void registerDiscovery(String address)
  {
    byte[] fileByte = null;
    boolean bAdd = true;
    try
    {
      fileByte = this.getAgent().readFileExt3(DISCOVERY_ADDRESS_FILE);
      if (fileByte != null && fileByte.length > 0)
      {
        for (int i = 0; i < fileByte.length; i += 4)
        {
          String s = Tool.getIPString(fileByte, i);
          if (s.equals(address))
          {
            bAdd = false;
            break;
          }

        }
      }
    }
    catch (Exception noioe)
    {
    }

    try
    {
      if (bAdd)
      {
        ByteArrayOutputStream dao = new ByteArrayOutputStream();
        // If the read failed, fileByte is null and the file is rewritten with only the new
        // address.
        if ( fileByte != null) dao.write(fileByte);
        dao.write(Tool.getIpByte(address));
        dao.close();
        this.getAgent().writeFileExt3(DISCOVERY_ADDRESS_FILE,
                                     dao.toByteArray());
      }
    }
    catch (Exception ex)
    {
        ex.printStackTrace();
    }

  }

  public synchronized int deleteAllBATs(long basSASid, long basTBAid, long basuid)
    throws AgentException, EIException
  {
    byte[] resp = new byte[48];
    byte[] getdata = dcmd.get_or_delObj(dcmd.getObjIdentifierKnow(this.objInterfaceIdCode), 170, 18, basSASid, -1, basTBAid, basuid);
    getControllerConfiguration(1, 2, getdata, resp);
    resp = Tool.shiftByte(resp, 16);
    // When the field at offset 4 equals 2, the byte at offset 6 is returned without chkStatus.
    // Otherwise 100 is returned after the status passes.
    if (Tool.getInt(resp, 4, 2) == 2)
      return Tool.getInt(resp,
                         6, 1);
    else
    {
      chkStatus(resp);
      return 100;
    }
  }

	final static int deleteRequestCodeV2 = 0x22;

	final static int deleteRequestCodeV3 = 0xa2;

//===============================================================
/**
 * Creates an SMS for the given source volume, reads it back and adds it to the local SMS list.
 */
	public synchronized SMS createAndGetSMSfromRemoteMe(long srcSmsVolUid, int smpRatio, 
			int srcBatHintType, int srcSmsRatio, int enableSAT, int enableMirror) throws AgentException, EIException{
		byte[] retByte = new byte[40];
		byte[] evmUid = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] cmdByte = dcmd.createSMS(evmUid, srcSmsVolUid, 0, smpRatio, srcBatHintType, srcSmsRatio, enableSAT, enableMirror);
		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		// The raw reply carries a 16-byte header. chkStatus and every offset below work on the
		// reply with that header removed.
		byte[] strippedByte = Tool.shiftByte(retByte, 16);
		this.chkStatus(strippedByte);
		// A zero uid is treated as failure even when chkStatus passed. The exception carries the
		// 2-byte status at offset 2.
		long newSmsUid = Tool.getLong(strippedByte, 16, 8);
		if(newSmsUid == 0){
			throw new EIException(Tool.getInt(strippedByte, 2, 2), "Create SMS return id is zero");
		}
	
		byte[] retSmsByte = new byte[144];
		// The 16 bytes from offset 8, covering offsets 8 to 23 and so including the uid at 16, are
		// sent back as-is to read the new SMS.
		byte[] cmdSmsByte = dcmd.get_or_deleteObjById(evmUid, 17, 33, Tool.getByte(strippedByte, 8, 16));
		this.getControllerConfiguration(1, 2, cmdSmsByte, retSmsByte);
		this.chkStatus(Tool.shiftByte(retSmsByte, 16));
		// Attributes begin 24 bytes into the raw reply: the 16-byte header plus 8 more bytes. That
		// is offset 8 after stripping, the same offset initAllSMS uses.
		byte[] newSmsByte = Tool.shiftByte(retSmsByte, 24);
		SMS sms = new SMS(newSmsByte, this);
		// The SMS list is created on first use so later lookups under key 31 find it.
		ArrayList smsList = dataManager.getEIObjects(31);
		if(smsList == null){
			smsList = new ArrayList();
			dataManager.addData(31, smsList);
		}
		smsList.add(sms);
		return sms;
	}

	public synchronized SMS createAndGetSMS(long srcSmsVolUid, int smpRatio, 
			int srcBatHintType, int srcSmsRatio, int enableSAT, int enableMirror) throws AgentException, EIException{
		byte[] retByte = new byte[40];
		byte[] evmUid = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		// This differs from createAndGetSMSfromRemoteMe only here: the hint sent is
		// getPartitionTag(smpRatio, srcBatHintType) instead of srcBatHintType itself.
		byte[] cmdByte = dcmd.createSMS(evmUid, srcSmsVolUid, 0, smpRatio, 
				this.getPartitionTag(smpRatio, srcBatHintType), srcSmsRatio, enableSAT, enableMirror);
		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		byte[] strippedByte = Tool.shiftByte(retByte, 16);
		this.chkStatus(strippedByte);
		long newSmsUid = Tool.getLong(strippedByte, 16, 8);
		if(newSmsUid == 0){
			throw new EIException(Tool.getInt(strippedByte, 2, 2), "Create SMS return id is zero");
		}
	
		byte[] retSmsByte = new byte[144];
		byte[] cmdSmsByte = dcmd.get_or_deleteObjById(evmUid, 17, 33, Tool.getByte(strippedByte, 8, 16));
		this.getControllerConfiguration(1, 2, cmdSmsByte, retSmsByte);
		this.chkStatus(Tool.shiftByte(retSmsByte, 16));
		byte[] newSmsByte = Tool.shiftByte(retSmsByte, 24);
		SMS sms = new SMS(newSmsByte, this);
		ArrayList smsList = dataManager.getEIObjects(31);
		if(smsList == null){
			smsList = new ArrayList();
			dataManager.addData(31, smsList);
		}
		smsList.add(sms);
		return sms;
	}

	public synchronized SMS createAndGetSMS(long srcSmsVolUid, long partitionSheet, int smpRatio, 
			int enableSAT, int enableMirror) throws AgentException, EIException{
		byte[] retByte = new byte[40];
		byte[] evmUid = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		// partitionSheet is split into its low and high 32 bits. For example, 0x0000000500000003
		// is sent as 3 and then 5.
		byte[] cmdByte = dcmd.createSMS(evmUid, srcSmsVolUid, 0, (int)partitionSheet, (int)(partitionSheet >> 32), smpRatio, 
				enableSAT, enableMirror);
		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		byte[] strippedByte = Tool.shiftByte(retByte, 16);
		this.chkStatus(strippedByte);
		long newSmsUid = Tool.getLong(strippedByte, 16, 8);
		if(newSmsUid == 0){
			throw new EIException(Tool.getInt(strippedByte, 2, 2), "Create SMS return id is zero");
		}
	
		byte[] retSmsByte = new byte[144];
		byte[] cmdSmsByte = dcmd.get_or_deleteObjById(evmUid, 17, 33, Tool.getByte(strippedByte, 8, 16));
		this.getControllerConfiguration(1, 2, cmdSmsByte, retSmsByte);
		this.chkStatus(Tool.shiftByte(retSmsByte, 16));
		byte[] newSmsByte = Tool.shiftByte(retSmsByte, 24);
		SMS sms = new SMS(newSmsByte, this);
		ArrayList smsList = dataManager.getEIObjects(31);
		if(smsList == null){
			smsList = new ArrayList();
			dataManager.addData(31, smsList);
		}
		smsList.add(sms);
		return sms;
	}

	public synchronized SMP createAndGetSMPForAsync(long srcSmsVolUid, long dstSmsVolUid, String[] attribute) 
			throws AgentException, EIException{
		SMP smp = this.createAndGetSMP(srcSmsVolUid, dstSmsVolUid); //return SMP
		
		// Polls every 500 ms with no time limit until the controller reports a create time other
		// than -1. An interrupt is printed and polling continues.
		while(smp.getCreateTime() == -1){
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			smp.device.refreshEIObjectData(smp);
		}
		// attribute must hold at least five entries. Entries 0 to 4 go to virtualObjAttribute
		// indices 11, 18, 15, 19 and 16, and a null or empty entry leaves that attribute unset.
		if(attribute[0] != null && attribute[0].length() != 0){
			smp.setAttribute(dataServiceCode.virtualObjAttribute[11], attribute[0]);
		}
		if(attribute[1] != null && attribute[1].length() != 0){
			smp.setAttribute(dataServiceCode.virtualObjAttribute[18], attribute[1]);
		}
		if(attribute[2] != null && attribute[2].length() != 0){
			smp.setAttribute(dataServiceCode.virtualObjAttribute[15], attribute[2]);
		}
		if(attribute[3] != null && attribute[3].length() != 0){
			smp.setAttribute(dataServiceCode.virtualObjAttribute[19], attribute[3]);
		}
		if(attribute[4] != null && attribute[4].length() != 0){
			smp.setAttribute(dataServiceCode.virtualObjAttribute[16], attribute[4]);
		}
		
		return smp;
	}

	public synchronized SMP createAndGetSMP(long srcSmsVolUid, long dstSmsVolUid) throws AgentException, EIException{
		byte[] retByte = new byte[48];
		byte[] evmUid = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] cmdByte = dcmd.createSMP(evmUid, srcSmsVolUid, dstSmsVolUid);
		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		byte[] strippedByte = Tool.shiftByte(retByte, 16);
		this.chkStatus(strippedByte);
		// The SMP reply is laid out like the SMS one but 8 bytes longer. The uid is at offset 24,
		// and the id block read back covers offsets 8 to 31.
		long newSmpUid = Tool.getLong(strippedByte, 24, 8);
		if(newSmpUid == 0){
			throw new EIException(Tool.getInt(strippedByte, 2, 2), "Create SMP return id is zero");
		}
	
		byte[] retSmpByte = new byte[96];
		byte[] cmdSmpByte = dcmd.get_or_deleteObjById(evmUid, 17, 34, Tool.getByte(strippedByte, 8, 24));
		this.getControllerConfiguration(1, 2, cmdSmpByte, retSmpByte);
		this.chkStatus(Tool.shiftByte(retSmpByte, 16));
		byte[] newSmpByte = Tool.shiftByte(retSmpByte, 24);
		SMP smp = new SMP(newSmpByte, this);
		ArrayList smpList = dataManager.getEIObjects(32);
		if(smpList == null){
			smpList = new ArrayList();
			dataManager.addData(32, smpList);
		}
		smpList.add(smp);
		return smp;
	}

	/**
	 * isNormal only selects the level-3 code, 2 or 18.
	 */
	public synchronized void startSyncSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid, boolean isNormal) throws AgentException, EIException{
		if(isNormal){
			this.executeSMPCmd(srcSmsVolUid, dstSmsVolUid, smpUid, 7, 26, 2);
		}else{
			this.executeSMPCmd(srcSmsVolUid, dstSmsVolUid, smpUid, 7, 26, 18);
		}
	}

	public synchronized void startSyncSplitExistingSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid) 
			throws AgentException, EIException{
		this.executeSMPCmd(srcSmsVolUid, dstSmsVolUid, smpUid, 7, 3, 3);		
	}

	public synchronized void syncExistingSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid) 
			throws AgentException, EIException{
		this.executeSMPCmd(srcSmsVolUid, dstSmsVolUid, smpUid, 7, 10, 2);
	}

	public synchronized void syncAndContinueExistingSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid) 
			throws AgentException, EIException{
		this.executeSMPCmd(srcSmsVolUid, dstSmsVolUid, smpUid, 7, 14, 2);
	}

	public synchronized void startAsyncSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid, long smpRatio) 
			throws AgentException, EIException{
		byte[] evmUid = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] retByte = new byte[48];
		byte[] cmdByte = null;
		byte[] parameter = new byte[32];
		
		// The block holds six 4-byte words at offsets 0 to 20 and the 8-byte ratio at 24, filling
		// all 32 bytes. The three async methods differ only in the word at offset 4: 27, 11 or 15.
		Tool.setValue(parameter, 7, 0, 4); //EI_DS_SYNC_CMD
		Tool.setValue(parameter, 27, 4, 4); //cmdTGL2KeyASYNC SYNC = 27;
		Tool.setValue(parameter, 3, 8, 4); //STATE forward
		Tool.setValue(parameter, 32, 12, 4); //threashold 32
		Tool.setValue(parameter, 0, 16, 4); //fastestTime represent default 0
		Tool.setValue(parameter, 8, 20, 4); //EI_DS_LG_SYNC_CMD_ASYNCSYNC
		Tool.setValue(parameter, smpRatio, 24, 8); //smp ratio
		
		cmdByte = dcmd.setObjParams(evmUid, 34, srcSmsVolUid, -1, dstSmsVolUid, smpUid, parameter);

		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		this.chkStatus(Tool.shiftByte(retByte, 16));
	}

	public synchronized void asyncExistingSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid, long smpRatio) 
			throws AgentException, EIException{
		byte[] evmUid = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] retByte = new byte[48];
		byte[] cmdByte = null;
		byte[] parameter = new byte[32];
		
		Tool.setValue(parameter, 7, 0, 4); //EI_DS_SYNC_CMD
		Tool.setValue(parameter, 11, 4, 4); //cmdTGL2KeyASYNCANDSPLIT SMP = 11;
		Tool.setValue(parameter, 3, 8, 4); //STATE forward
		Tool.setValue(parameter, 32, 12, 4); //threashold 32
		Tool.setValue(parameter, 0, 16, 4); //fastestTime represent default 0
		Tool.setValue(parameter, 8, 20, 4); //EI_DS_LG_SYNC_CMD_ASYNCSYNC
		Tool.setValue(parameter, smpRatio, 24, 8); //smp ratio
		
		cmdByte = dcmd.setObjParams(evmUid, 34, srcSmsVolUid, -1, dstSmsVolUid, smpUid, parameter);

		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		this.chkStatus(Tool.shiftByte(retByte, 16));
	}

	public synchronized void asyncAndContinueExistingSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid, long smpRatio) 
			throws AgentException, EIException{
		byte[] evmUid = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] retByte = new byte[48];
		byte[] cmdByte = null;
		byte[] parameter = new byte[32];
		
		Tool.setValue(parameter, 7, 0, 4); //EI_DS_SYNC_CMD
		Tool.setValue(parameter, 15, 4, 4); //cmdTGL2KeyASYNCANDSPLIT & CONTINUE SMP
		Tool.setValue(parameter, 3, 8, 4); //STATE forward
		Tool.setValue(parameter, 32, 12, 4); //threashold 32
		Tool.setValue(parameter, 0, 16, 4); //fastestTime represent default 0
		Tool.setValue(parameter, 8, 20, 4); //best
		Tool.setValue(parameter, smpRatio, 24, 8); //smp ratio
		
		cmdByte = dcmd.setObjParams(evmUid, 34, srcSmsVolUid, -1, dstSmsVolUid, smpUid, parameter);
		
		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		this.chkStatus(Tool.shiftByte(retByte, 16));
	}

	public synchronized void switchSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid, long targetSmsVolUid) 
			throws AgentException, EIException{
		
		byte[] evmUid = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] retByte = new byte[48];
		byte[] cmdByte = null;
		// This block holds three 4-byte words and then the 8-byte target at offset 12, 20 bytes in
		// all.
		byte[] parameter = new byte[20];
		
		Tool.setValue(parameter, 2, 0, 4); //EI_DS_SYNC_CMD
		Tool.setValue(parameter, 0, 4, 4); //state
		Tool.setValue(parameter, 8, 8, 4); //best
		Tool.setValue(parameter, targetSmsVolUid, 12, 8); // target SMS value or speed value
		
		cmdByte = dcmd.setObjParams(evmUid, 34, srcSmsVolUid, -1, dstSmsVolUid, smpUid, parameter);

		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		this.chkStatus(Tool.shiftByte(retByte, 16));
	}

	public synchronized void startCopySMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid) 
			throws AgentException, EIException{
		this.executeSMPCmd(srcSmsVolUid, dstSmsVolUid, smpUid, 7, 27, 11);
	}

	public synchronized void startMirrorThenSplitSMP(long srcSmsVolUid, long dstSmsVolUId, long smpUid) 
			throws AgentException, EIException{
		this.executeSMPCmd(srcSmsVolUid, dstSmsVolUId, smpUid, 7, 27, 3);
	}

	public synchronized void startMirrorThenSplitSMP(long srcSmsVolUid, long dstSmsVolUId, long smpUid, boolean isNormal) 
			throws AgentException, EIException{
		if(isNormal){
			this.executeSMPCmd(srcSmsVolUid, dstSmsVolUId, smpUid, 7, 27, 3);
		}else{
			this.executeSMPCmd(srcSmsVolUid, dstSmsVolUId, smpUid, 7, 27, 19);			
		}
	}

	public synchronized void splitOffSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid) 
			throws AgentException, EIException{
		this.executeSMPCmd(srcSmsVolUid, dstSmsVolUid, smpUid, 7, 1, 1);
	}

	public synchronized void pauseSyncSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid) 
			throws AgentException, EIException{
		this.executeSMPCmd(srcSmsVolUid, dstSmsVolUid, smpUid, 7, 4, 4);
	}

	public synchronized void continueSyncSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid) 
			throws AgentException, EIException{
		this.executeSMPCmd(srcSmsVolUid, dstSmsVolUid, smpUid, 7, 4, 0);
	}

	/**
	 * Shared path for the level-coded SMP commands. All callers shown pass 7 as cmdKey.
	 */
	private synchronized void executeSMPCmd(long srcSmsVolUid, long dstSmsVolUid, long smpUid, int cmdKey, int level2, int level3) 
			throws AgentException, EIException{
		byte[] evmUid = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] retByte = new byte[48];
		byte[] cmdByte = dcmd.setObjParameter(evmUid, 34, srcSmsVolUid, -1, 
				dstSmsVolUid, smpUid, cmdKey, level2, level3);

		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		this.chkStatus(Tool.shiftByte(retByte, 16));
	}

	private synchronized void executeSMPCmd(long smpUid, int level1, int level2) 
			throws AgentException, EIException{
		byte[] evmUid = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] retByte = new byte[48];
		byte[] cmdByte = dcmd.setExecuteSMP(evmUid, smpUid, level1, level2);

		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		this.chkStatus(Tool.shiftByte(retByte, 16));	
	}

	/**
	 * Deletes the SMS, its async BAT and BAS objects, and removes it from the local SMS list.
	 */
	public synchronized void deleteSMS(long srcSmsVolUid, long deleteSmsUid) throws AgentException, EIException{
		byte[] retByte = new byte[40];
		byte[] evmUid = this.dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] cmdByte = this.dcmd.get_or_delObj(evmUid, deleteRequestCodeV2, 33, srcSmsVolUid, -1, deleteSmsUid, -1);
		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		this.chkStatus(Tool.shiftByte(retByte, 16));
		
		// The local SMS is looked up only after the controller accepted the delete. Its affiliated
		// media id finds the async BAS objects tied to it.
		SMS localSMS = this.getSMSObject(deleteSmsUid);
		
		BAS basByBATUid = this.getBASForAsyncByBATUid(localSMS.getAffLogicalMediaId());
		BAS basSI = this.getBASForAsyncTakeSI(localSMS.getAffLogicalMediaId());
		
		// BATs are deleted before the BAS they belong to, and both before
		// delAllBasBatForAsyncBySMS and before the local list is updated.
		ArrayList<BAT> batList = new ArrayList<BAT>();
		ArrayList<BAS> basList = new ArrayList<BAS>();
		if(basByBATUid != null){
			batList.addAll(basByBATUid.getBelongBAT());
			basList.add(basByBATUid);
		}
		if(basSI != null){
			batList.addAll(basSI.getBelongBAT());
			basList.add(basSI);
		}
		
		// A BAT delete failing with status 1 is retried every 250 ms with no limit. Any other
		// status is logged, and the BAT is then polled as if deleted.
		for(BAT bat : batList){
			boolean needRetry;
			do{
				needRetry = false;
				try {
					bat.delMe();
				} catch (EIException e) {
					e.printStackTrace();
					// status 1: retry the delete after a short wait
					if(e.status == 1){
						needRetry = true;
						try {
							Thread.sleep(250);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}else{
						Tool.printDebugMsg(e);
					}
				}
			}while(needRetry);
			// poll until the BAT leaves status 3
			do{
				// Any exception during refresh or sleep ends polling for this BAT only.
				try {
					bat.device.refreshEIObjectData(bat);
					Thread.sleep(250);
				} catch (Exception e) {
					break;
				}
			}while(bat.getStatus() == 3);
		}
		
		// An exception from a BAS delete propagates, so the remaining BAS objects and the local
		// list are left untouched.
		for(BAS bas : basList){
			bas.delMe();
		}

		this.delAllBasBatForAsyncBySMS(localSMS);		

		ArrayList smsList = dataManager.getEIObjects(31);
		
		if(smsList != null){
			// Only the first entry with a matching uid is removed.
			for(Iterator it = smsList.iterator(); it.hasNext();){
				SMS sms = (SMS)it.next();
				if(sms.getSMSUid() == deleteSmsUid){
					it.remove();
					break;
				}
			}
		}
	}

	public synchronized void deleteSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid) throws AgentException, EIException{
		byte[] retByte = new byte[56];
		byte[] evmUid = this.dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] cmdByte = this.dcmd.get_or_delObj(evmUid, deleteCode, 34, srcSmsVolUid, -1, dstSmsVolUid, smpUid);
		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		this.chkStatus(Tool.shiftByte(retByte, 16));
		ArrayList smpList = dataManager.getEIObjects(32);
		// Without a local SMP list there is nothing to update once the controller delete
		// succeeded.
		if(smpList == null)
			return;
		for(Iterator it = smpList.iterator(); it.hasNext();){
			SMP smp = (SMP)it.next();
			if(smp.getSMPUid() == smpUid){
				it.remove();
				break;
			}
		}
	}

	private synchronized void initAllSMS(long srcSmsVolUid) throws AgentException, EIException{
		ArrayList smsList = dataManager.getEIObjects(31);	
		SMS sms = null;
		int retStatEnd = 0;
		long currentSmsUid = 0;
		byte[] retByte = new byte[144];
		byte[] cmdByte = null;
		byte[] evmUid = this.dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		// Results are read one object per request. Each request passes the last uid seen, starting
		// from 0. The end flag at offset 6 is read before chkStatus, and a value of 1 ends the
		// loop without adding an object.
		while(retStatEnd == 0){
			cmdByte = this.dcmd.get_or_delObj(evmUid, 1, 
					33, srcSmsVolUid, -1, currentSmsUid, -1);
			this.getControllerConfiguration(1, 2, cmdByte, retByte);
			
			byte[] strippedByte = Tool.shiftByte(retByte, 16);

			retStatEnd = Tool.getInt(strippedByte, 6, 2);
			this.chkStatus(strippedByte);
			if(retStatEnd != 1){
				byte[] smsAttrByte = Tool.shiftByte(strippedByte, 8);
				sms = new SMS(smsAttrByte, this);
				// The SMS list under key 31 must already exist. Objects are appended without
				// checking for duplicates.
				smsList.add(sms);
				currentSmsUid = sms.getSMSUid();
			}
		};
	}

	public synchronized void refreshSMPs(long srcSmsUid) throws AgentException, EIException{
		ArrayList smpList = dataManager.getEIObjects(32);
		ArrayList virSmpList = this.dataManager.getEIObjects(38);
		
		// Cached SMPs of this source are dropped and the rest kept, then this source is re-read.
		// Filtering in place keeps the same list object that other holders of it already see.
		if(smpList == null){
			smpList = new ArrayList();
			dataManager.addData(32, smpList);
		}else{
			ArrayList backList = (ArrayList)smpList.clone();
			smpList.clear();
			for(Object obj : backList){
				SMP smp = (SMP)obj;
				if(smp.getSrcSMSUid() != srcSmsUid)
					smpList.add(smp);
			}
		}
		
		if(virSmpList == null){
			virSmpList = new ArrayList();
			dataManager.addData(38, virSmpList);
		}else{
			// The virtual list keeps only virtual SMPs of other sources.
			ArrayList backList = (ArrayList)virSmpList.clone();
			virSmpList.clear();
			for(Object obj : backList){
				SMP smp = (SMP)obj;
				if(smp.getSrcSMSUid() != srcSmsUid && smp.isVirtualSMP())
					virSmpList.add(smp);
			}
		}
		
		int retStatEnd = 0;
		long currentSmpUid = 0;
		byte[] retByte = new byte[96];
		byte[] cmdByte = null;
		byte[] evmUid = this.dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		
		// Same paging as initAllSMS: the source SMS uid selects the SMPs, and the last SMP uid is
		// the cursor.
		while(retStatEnd == 0){
			cmdByte = this.dcmd.get_or_delObj(evmUid, 1, 
					34, 0, -1, srcSmsUid, currentSmpUid);
			this.getControllerConfiguration(1, 2, cmdByte, retByte);
			byte[] strippedByte = Tool.shiftByte(retByte, 16);
			retStatEnd = Tool.getInt(strippedByte, 6, 2);
			this.chkStatus(strippedByte);
			if(retStatEnd != 1){
				byte[] smpAttrByte = Tool.shiftByte(strippedByte, 8);
				SMP smp = new SMP(smpAttrByte, this);
				currentSmpUid = smp.getSMPUid();
				smpList.add(smp);
				if(smp.isVirtualSMP()){
					virSmpList.add(smp);
				}
			}
		};
	}

	private synchronized void initAllSMP() throws AgentException, EIException{
		ArrayList smpList = dataManager.getEIObjects(32);
		ArrayList virSmpList = this.dataManager.getEIObjects(38);
		// A copy is scanned so that removing SMS entries does not alter the stored list under key
		// 31, which must not be null.
		ArrayList backSmsList = (ArrayList)this.
				dataManager.getEIObjects(31).clone();		
		
		// Keyed by id string, so an SMP reached from more than one scan is stored once.
		HashMap<String, SMP> smpTable = new HashMap<String, SMP>();
		HashMap<String, SMP> virSmpTable = new HashMap<String, SMP>();
		
		int retStatEnd = 0;
		long currentSmpUid = 0;
		SMP smp = null;
		byte[] retByte = new byte[96];
		byte[] cmdByte = null;
		byte[] smpAttrByte = null;
		byte[] evmUid = this.dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		SMS sms = null;
		while(backSmsList.size() > 0){
			retStatEnd = 0;
			currentSmpUid = 0;
			sms = (SMS)backSmsList.remove(0);
			while(retStatEnd == 0){
				cmdByte = this.dcmd.get_or_delObj(evmUid, 1, 
						34, 0, -1, sms.getSMSUid(), currentSmpUid);
				this.getControllerConfiguration(1, 2, cmdByte, retByte);
				byte[] strippedByte = Tool.shiftByte(retByte, 16);
				retStatEnd = Tool.getInt(strippedByte, 6, 2);
				this.chkStatus(strippedByte);
				if(retStatEnd != 1){
					smpAttrByte = Tool.shiftByte(strippedByte, 8);
					smp = new SMP(smpAttrByte, this);
					smpTable.put(smp.getSMPIdString(), smp);
					if(smp.isVirtualSMP()){
						virSmpTable.put(smp.getSMPIdString(), smp);
					}
					currentSmpUid = smp.getSMPUid();
					// An SMP whose destination is the SMS being scanned ends that SMS's scan, and
					// later pages for it are not read.
					if(smp.getDstSMSUid() == sms.getSMSUid()){
						break;
					}
					// the destination SMS of this SMP needs no separate scan
					for(Iterator it = backSmsList.iterator(); it.hasNext();){
						if(((SMS)it.next()).getSMSUid() == smp.getDstSMSUid()){
							it.remove();;
							break;
						}
					}
				}
			};			
		}
		// The results are appended to whatever the lists already hold, in HashMap order, which is
		// unspecified.
		smpList.addAll(smpTable.values());
		virSmpList.addAll(virSmpTable.values());
	}

//************** SMS *****************//
	
	/*
	* Description: initialize all SMS
	* Argument: None
	* Return: None
	*/
	public synchronized void initAllSMS() throws AgentException, EIException{
		// 31: SMS list, 20: SAS list
		if(dataManager.getEIObjects(31)==null)
			dataManager.addData(31, new ArrayList());
		else
			dataManager.getEIObjects(31).clear();
		// The SAS list (20) must already be loaded. List 31 is emptied above so SMS from an
		// earlier load are not kept.
		ArrayList listSAS = dataManager.getEIObjects(20);
		for(Iterator it=listSAS.iterator();it.hasNext();){
			SAS _sas = (SAS)it.next();
			initAllSMS(_sas.getSASUid());
		}
	}

	/*
	* Description: initialize all SMS and all SMP
	* Argument: None
	* Return: None
	*/
	public synchronized void initAllSMSAndSMP() throws AgentException, EIException{
		// 31: SMS list, 32: SMP list, 38: virtual SMP list, 20: SAS list
		if(dataManager.getEIObjects(31)==null)
			dataManager.addData(31, new ArrayList());
		else
			dataManager.getEIObjects(31).clear();

		// All three lists are emptied before the reload. SMP are reloaded only after every SAS has
		// its SMS reloaded.
		ArrayList listSMP = dataManager.getEIObjects(32);
		if(listSMP==null){
			listSMP = new ArrayList();
			dataManager.addData(32,listSMP );
		}else
			listSMP.clear();
		
		ArrayList l = dataManager.getEIObjects(38);
		if(l==null){
			l = new ArrayList();
			dataManager.addData(38,l);
		}else
			l.clear();
			
		ArrayList listSAS = dataManager.getEIObjects(20);
		for(Iterator it=listSAS.iterator();it.hasNext();){
			SAS _sas = (SAS)it.next();
			initAllSMS(_sas.getSASUid());
		}
		initAllSMP();
	}

	/*
	* description: 
	*	update SMS physical information 
	*
	* argument: 
	*	SMS
	*
	* return: 
	*	the mapped SMS
	*/
	public synchronized SMS updateSMS(SMS sms) throws AgentException, EIException{
		byte[] buffer = new byte[144];
		getSMSData(sms.getSASUid(), sms.getSMSUid(), buffer);
		// The object data handed to mapping starts at byte 24 of the response. The status block
		// checked by getSMSData starts at byte 16.
		sms.source = Tool.shiftByte(buffer, 24);
		return sms.mapping();
	}

	/*
	* description: 
	*	update SMP physical information and the virtual SMP list
	*
	* argument: 
	*	SMP
	*
	* return: 
	*	SMP
	*/
	public synchronized SMP updateSMP(SMP smp) throws AgentException, EIException{
		byte[] buffer = new byte[124];
		getSMPData(smp.getSASUid(),smp.getSrcSMSUid(), smp.getSMPUid(), buffer);
		
		smp.source = Tool.shiftByte(buffer, 24);
		smp.mapping();
		
		ArrayList listSMP = dataManager.getEIObjects(38);
		// Removing first drops an SMP that is no longer virtual. List 38 then holds at most one
		// entry per SMP, as judged by equals.
		listSMP.remove(smp);
		
		if(smp.isVirtualSMP()){
			if(!listSMP.contains(smp)) listSMP.add(smp);
		}
		return smp;
	}

	/*
	* Description:
	*	get a specific SMS data
	*
	* Argument:
	*	SAS UID
	*	SMS UID
	*	Data buffer, filled with the response
	*
	* Return:
	*	None
	*/
	public synchronized void getSMSData(long sasUid, long smsUid, byte[] buffer)throws AgentException, EIException{							
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		
		getControllerConfiguration(1,2,
			dcmd.get_or_delObj(bs,17,33,sasUid,-1L,smsUid,-1L)
			,buffer);
		byte[] msg = Tool.shiftByte(buffer, 16);
		int rt = Tool.getInt(msg,6,2);
		chkStatus(msg);
	}

	/*
	* Description:
	*	get a specific SMP data
	*
	* Argument:
	*	SAS UID
	*	SMS UID
	*	SMP UID
	*	Data buffer, filled with the response
	*
	* Return:
	*	None
	*/
	
	public synchronized void getSMPData(long sasUid, long smsUid, long smpUid, byte[] buffer)throws AgentException,EIException{
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		
		getControllerConfiguration(1,2,
			dcmd.get_or_delObj(bs,17,34,sasUid,-1L,smsUid,smpUid)
			,buffer);
		byte[] msg = Tool.shiftByte(buffer, 16);
		int rt = Tool.getInt(msg,6,2);
		chkStatus(msg);
	}

//************** BAT *****************//
		
	public synchronized byte[] getBASData_raw(long sasUid, long basUid) throws AgentException,EIException{
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		
		byte[] data = new byte[108];
		getControllerConfiguration(1,2,
			dcmd.get_or_delObj(bs, 17, 17, sasUid, -1L, basUid, -1L)
			,data);
		
		chkStatus(Tool.shiftByte(data,16));
		return Tool.shiftByte(data,24);
	}

	public synchronized byte[] getBATData_raw(long sasUid, long basUid, long batUid)throws AgentException,EIException{
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
						
		byte[] data = new byte[118];
		
		getControllerConfiguration(1,2,
			dcmd.get_or_delObj(bs, 17, 18, sasUid, -1L, basUid, batUid)
			,data);
					
		chkStatus(Tool.shiftByte(data,16));
		return Tool.shiftByte(data,24);
	}

	public synchronized byte[] createAndGetBAT_raw(long sasUid, long batUid)throws AgentException, EIException{
		byte[] data = null;
		byte[] msg = null;
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		
		data = new byte[56];

		getControllerConfiguration(1,2,dcmd.createBAT(bs, sasUid, batUid),data);

		msg = Tool.shiftByte(data,16);
		chkStatus(msg);
		// A zero id means creation failed. The exception carries the status from bytes 2 to 3.
		long id = Tool.getLong(msg,24,8);
		if(id==0)
			throw new EIException(Tool.getInt(msg,2,2), "Create BAT return id is zero");
		
		byte[] batData = new byte[118];
		
		// poll until the backup status is no longer 0 or 0xffffffff
		while(true){
			getControllerConfiguration(1,2,
				dcmd.get_or_deleteObjById(bs, 17, 18, Tool.getByte(msg,8,24))
				,batData);
			
			chkStatus(Tool.shiftByte(batData,16));
			// 0xffffffff is the int -1, so both an all-zero and an all-ones 4-byte status mean the
			// backup is still pending.
			int backupStatus = Tool.getInt(batData,56,4);
			if(backupStatus!=0&&backupStatus!=0xffffffff)
				return Tool.shiftByte(batData,24);
			// Waits 3.5 seconds between polls. An interrupt only cuts one wait short; the loop has
			// no limit and ends only by return or exception.
			try{Thread.currentThread();Thread.sleep(3500);}catch(Exception e){}
		}
		
	}

		public ArrayList GatherBATs_raw(long sasUid, long basUid) throws AgentException,EIException{
		ArrayList list = new ArrayList();
		
		byte[] data = new byte[118];
		byte[] msg = null;
		
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		long idx = 0;
		int isNoObj=0;
		// Walks the BATs of one BAS one at a time, passing the uid from the previous reply and
		// starting at 0. Additional status 1 ends the walk, and it is read before chkStatus.
		while(isNoObj == 0){
            getControllerConfiguration(1,2,
            	dcmd.get_or_delObj(bs,1,18,sasUid,-1L,basUid,idx)
            	,data);

	    	msg = Tool.shiftByte(data, 16);
			isNoObj=Tool.getInt(msg,6,2);
			chkStatus(msg);
			if(isNoObj == 1) break;
			msg = Tool.shiftByte(msg,8);
			// After dropping 8 more bytes, the next uid sits at bytes 16 to 23 of the entry, which
			// are bytes 40 to 47 of the response. A uid of 0 is not added to the list.
			idx = Tool.getLong(msg,8*2,8);
			if(idx ==0)
	    		continue;
	    	list.add(msg);
		}
		return list;
		
	}

	public void setBATLabel_raw(long sasUid,long basUid,long batUid,boolean isSrc,String label)throws AgentException, EIException{
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		int type = 18;
		// Attribute 3 is used for the source label and 4 otherwise. getBATLabel_raw picks them the
		// same way.
		int index = isSrc?3:4;
				
		String attr = dataServiceCode.preDefinedObjAttribute[index];
		
		byte[] data = new byte[24];
		// The label must not be null. It is trimmed and encoded with the platform default charset.
		byte[] _label = label.trim().getBytes();
		
		getControllerConfiguration(1,2,dcmd.setObjAttribute(bs,type,sasUid,-1L,basUid,batUid,attr,_label),data);
		chkStatus(Tool.shiftByte(data,16));
	}

	public String getBATLabel_raw(long sasUid,long basUid,long batUid,boolean isSrc)throws AgentException,EIException{
		String label = "";

		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		int type = 18;
		int index = isSrc?3:4;
		
		byte[] msg = null;
		
		String attr = dataServiceCode.preDefinedObjAttribute[index];
		byte[] data = new byte[40+24+attr.length()+1024];
		
		getControllerConfiguration(1,2,dcmd.getObjAttribute(bs,type,sasUid,-1L,basUid,batUid,attr),data);
		msg = Tool.shiftByte(data,16);
		chkStatus(msg);
		
		Tool.getInt(msg,20,2);
		// The length and offset of the value are read from the reply. The offset is applied to the
		// reply after its first 16 bytes.
		int len = Tool.getInt(msg,16,2);
		int offset = Tool.getInt(msg,18,2);
		label = new String(Tool.getByte(msg,offset,len));
		return label;
	}

	public long setBASActive_raw(long sasUid,long basUid,int backupStatus)throws AgentException,EIException{
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] data = new byte[56];
		getControllerConfiguration(1,2,dcmd.setBATActive(bs,sasUid,basUid,backupStatus),data);
			
		chkStatus(Tool.shiftByte(data,16));
		// The new BAT id is bytes 40 to 47 of the whole response, and 0 means activation failed.
		long ret = Tool.getLong(data,40,8);
		if(ret==0)
			throw new EIException(1, "Active BAS failed, return 0 BAT ID");
		return ret;
	}

	public synchronized void deleteBAT_raw(byte[] batId)throws AgentException, EIException{
		byte[] data = new byte[40];
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		
		// batId holds three 8-byte uids: SAS at 0, BAS at 8 and BAT at 16. The same 24 bytes
		// identify the BAT when polling.
		getControllerConfiguration(1,2,
			dcmd.get_or_delObj(bs,Device.deleteCode,18,Tool.getLong(batId,0,8),-1L,Tool.getLong(batId,8,8),Tool.getLong(batId,16,8)),
			data);
		chkStatus(Tool.shiftByte(data,16));
		
		byte[] msg = new byte[96];
		// poll until the BAT is gone or its status is no longer 0 or 0xffffffff
		while(true){
			getControllerConfiguration(1,2,
				dcmd.get_or_deleteObjById(bs, 17, 18, Tool.getByte(batId,0,24))
				,msg);
			
			try{
				// A failed status on the read is taken to mean the BAT is gone, so any exception
				// here ends the wait normally.
				chkStatus(Tool.shiftByte(msg,16));
			}catch(Exception e){
				return;
			}
			int backupStatus = Tool.getInt(msg,56,4);
			if(backupStatus!=0&&backupStatus!=0xffffffff)return;
			try{Thread.currentThread();Thread.sleep(3500);}catch(Exception e){}
		}
	}

	public void setBackupSchedule_raw(long sasUid,long basUid,BackupSchedule backupSchedule)throws AgentException, EIException{
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		int type = 17;
		String attrName = "BASBackupSchedule";
		
		byte[] _backupSchedule=null;
		try{
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			bout.write(backupSchedule.toListData());
			_backupSchedule = bout.toByteArray();
		}catch(Exception e){e.printStackTrace();_backupSchedule=new byte[0];}
		
		byte[] data = new byte[24];
		getControllerConfiguration(1,2,dcmd.setObjAttribute(bs,type,sasUid,-1L,basUid,-1L,attrName,_backupSchedule),data);
		chkStatus(Tool.shiftByte(data,16));
	}

	public synchronized int getBASPurgeID_raw(long sasUid,long basUid)throws AgentException,EIException{
		
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		int type = 17;
		byte[] msg = null;
		String attr = "BASBackupSchedule";
		// For "BASBackupSchedule" (17 characters) this is 40+16+17+1024 = 1097 bytes.
		byte[] data = new byte[40+16+attr.length()+1024];
			
		getControllerConfiguration(1,2,dcmd.getObjAttribute(bs,type,sasUid,-1L,basUid,-1L,attr),data);
		msg = Tool.shiftByte(data,16);
		chkStatus(msg);
		
		int numAttrs = Tool.getInt(msg,16,2);
		int offset = Tool.getInt(msg,18,2);
		
		if(numAttrs>0){
			// The attribute entry is cut out using its own length at offset+2, and the purge id is
			// its bytes 4 to 7. Returns -1 when no attribute comes back.
			msg = Tool.getByte(msg,offset,Tool.getInt(msg,offset+2,2));
			return Tool.getInt(msg,4,4);
		}else return -1;
	}

	/**********SMP**********/
	public String getSMPLabel_raw(long sasUid,long smsUid,long smpUid,String attrName)throws AgentException,EIException{
		String label = "";
		
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		int type = 34;
		
		byte[] msg = null;
		
		byte[] data = new byte[40+24+attrName.length()+1024];
		
		getControllerConfiguration(1,2,dcmd.getObjAttribute(bs,type,sasUid,-1L,smpUid,smsUid,attrName),data);
		msg = Tool.shiftByte(data,16);
		
		int len = Tool.getInt(msg,16,2);
		int offset = Tool.getInt(msg,18,2);
		label = new String(Tool.getByte(msg,offset,len));
		return label;
	}

//****************************MediaExtentId*************************************	

	public void initAllMediaExtentId()throws AgentException,EIException{
		// Does nothing unless both support371FW() and supportMediaExtentAccess hold, which leaves
		// lists 42 and 43 as they were.
		if(!support371FW() || !supportMediaExtentAccess)return;
		
		ArrayList list = new ArrayList();
		list.addAll(getMediaExtentIds((byte)0));
		
		// 42: media extent id list
		dataManager.addData(42, (list));
		
		// Host info is rebuilt after list 42 is replaced, since that pass walks list 42.
		initAllExtendedHostInfo();
	}

	public void initAllExtendedHostInfo()throws AgentException,EIException{
		//get all ExtendedHostInfo
		ArrayList listMeId = dataManager.getEIObjects(42);

		ArrayList listMeExHost = new ArrayList();
		for(Iterator it = listMeId.iterator(); it.hasNext();){
			MediaExtentId anMeId = (MediaExtentId) it.next();

			ArrayList listMeHostInfo = null;
			try{
				listMeHostInfo = getMediaExtendedHostInfo(anMeId);
			}catch(Exception e) { 
				e.printStackTrace();
				Tool.printDebugMsg("initAllExtendedHostInfo fail !");
				// A failure on one extent never aborts the pass. Its host info ends up null either
				// way, and this case only skips the check below.
				if(e instanceof EIException && ((EIException)e).status == 0xffff && ((EIException)e).addStatus==24){
					anMeId.setMeHostInfo(null);
					continue;
				}
			}
			
			if(listMeHostInfo != null&&listMeHostInfo.size()>0){
				listMeExHost.addAll(listMeHostInfo);
				anMeId.setMeHostInfo(listMeHostInfo);
			}else{
				anMeId.setMeHostInfo(null);
			}
		}
		
		// 43: extended host info list
		dataManager.addData(43, listMeExHost);
	}

	public ArrayList getMediaExtentIds(byte syncFlag)throws AgentException,EIException{
		ArrayList listMediaExtentId = new ArrayList();
		
		// at most 120 ids of 16 bytes per request
		int maxIdsPerRequest = 120;
		// Room for the reply header plus 120 ids: 44 + 120*16 = 1964 bytes.
		byte[] tmp_data = new byte[44+(maxIdsPerRequest*16)];
		
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode_mediaExtentAccess);
		byte[] msg=null;
		
		int numOfAllExtentId = -1;
		int numOfReplyExtentId = 0;
		
		int next = 0;
		int last = 3;
		
		while(true){
			// Ends once the list holds the total count taken from the first reply. With a total of
			// 0 it ends after one request.
			if(numOfAllExtentId == -1 || listMediaExtentId.size() < numOfAllExtentId){
				getControllerConfiguration(1,2,dcmd.getMediaExtentIdList(bs, next, last, maxIdsPerRequest),tmp_data,syncFlag);
			}else{
				break;
			}
			
			msg = Tool.shiftByte(tmp_data,16);
			int status = Tool.getInt(msg,4,2);
			int addStatus = Tool.getInt(msg,6,2);
			// status -1 with additional status 17: start the listing over
			if(status==-1 && addStatus==17){
				numOfAllExtentId = -1;
				next = 0;
				last = 3;
				
				// Ids already gathered are dropped, so a restarted listing does not leave
				// duplicates.
				listMediaExtentId.clear();
				continue;
			}			
			
			chkStatus(msg);
			
			if(numOfAllExtentId == -1)
				numOfAllExtentId = Tool.getInt(msg, 16, 4);

			numOfReplyExtentId = Tool.getInt(msg, 20, 2);

			next = Tool.getInt(msg, 8, 4);
			int identOffset = Tool.getInt(msg, 22, 2);
			last = Tool.getInt(msg,12,4);
			
			for(int j = 0; j<numOfReplyExtentId; j++){
			
				// Each id is 16 bytes from identOffset, so the third one sits at identOffset+32.
				// last advances by one for each id taken.
				MediaExtentId anMediaExtentId = new MediaExtentId(Tool.getByte(msg, identOffset+(j*16), 16), this);
					
				listMediaExtentId.add(anMediaExtentId);
				last +=1;
			}
		}
		return listMediaExtentId;
	}

	/**
	 *Description:
	 *Assign LD to controller
	 *
	 *Argument:
	 *  ldLvId: ldUid or lvUid
	 *  ipAddr: iscsi ip address, null or blank string for non-iscsi
	 *  hostAccess: host access passed to setMediaExtendedHostInfo
	 *
	 *Return:
	 *  nothing
	 */
	public void setAssignLDToController(long ldLvId, String ipAddr, int hostAccess) throws Exception, EIException {
		// A null address becomes a single empty-string entry, so the list always has exactly one
		// element.
		if (ipAddr == null) {
			ipAddr = new String("");
		}

		ArrayList listIp = new ArrayList();
		listIp.add(ipAddr);
		setAssignLDToController(ldLvId, listIp, hostAccess);
	}

	/**
	 *Description:
	 *Assign LD to controller
	 *
	 *Argument:
	 *  ldLvId: ldUid or lvUid
	 *  ipAddr: iscsi ip addresses
	 *  hostAccess: host access passed to setMediaExtendedHostInfo
	 *
	 *Return:
	 *  nothing
	 */
	public void setAssignLDToController(long ldLvId, String[] ipAddr, int hostAccess) throws Exception, EIException {
		ArrayList listIp = new ArrayList();
		for (int i = 0; i < ipAddr.length; i++) {
			listIp.add(ipAddr[i]);
		}
		setAssignLDToController(ldLvId, listIp, hostAccess);
	}

	/**
	 *Description:
	 *Assign LD to controller
	 *
	 *Argument:
	 *  ldLvId: ldUid or lvUid
	 *  listIp: iscsi ip addresses, only used for iscsi
	 *  hostAccess: host access passed to setMediaExtendedHostInfo
	 *
	 *Return:
	 *  nothing
	 */
	public void setAssignLDToController(long ldLvId, ArrayList listIp, int hostAccess) throws Exception, EIException {
		// Reloads the extent ids first so the match uses the controller's current list. Every
		// extent with this ldLvId is assigned, and with no match nothing happens.
		initAllMediaExtentId();

		ArrayList listMediaExtentId = dataManager.getEIObjects(42);

		for (Iterator it = listMediaExtentId.iterator(); it.hasNext();) {
			MediaExtentId tmpMeId = (MediaExtentId) it.next();
			if (ldLvId == tmpMeId.getLdLvId()) {
				if (isISCSI()) {
					byte[][] ipArray = new byte[listIp.size()][];
					for (int i = 0; i < ipArray.length; i++) {
						ipArray[i] = (byte[]) Tool.getIpByte((String) listIp.get(i));
					}

					setMediaExtendedHostInfo(tmpMeId.source, hostAccess, ipArray, null);
				} else {
					setMediaExtendedHostInfo(tmpMeId.source, hostAccess,
							(byte[][]) null, null);
				}
			}
		}
	}

	/**
	 *Description:
	 *Unassign LD from controller
	 *
	 *Argument:
	 *  ldLvId: ldUid or lvUid
	 *
	 *Return:
	 *  nothing
	 */
	public void setUnassignLDFromController(long ldLvId) throws Exception {
		initAllMediaExtentId();

		ArrayList listMediaExtentId = dataManager.getEIObjects(42);

		for (Iterator it = listMediaExtentId.iterator(); it.hasNext();) {
			MediaExtentId tmpMeId = (MediaExtentId) it.next();
			if (ldLvId == tmpMeId.getLdLvId()) {
				unSetMediaExtendedHostInfo(tmpMeId.source);
			}
		}
	}

	/**
	 *Description:
	 *Assign LD to iScsi controller
	 *
	 *Argument:
	 *  ldLvId: ldUid or lvUid
	 *  bystrIpArray: ip byte arrays that transfered by method getIpByte and a ip is a byte array
	 *  hostAccess: host access passed to setMediaExtendedHostInfo
	 *
	 *Return:
	 *  nothing
	 */
	public void setAssignLDToISCSIController(long ldLvId, byte[][] bystrIpArray, int hostAccess) throws Exception, EIException {
		initAllMediaExtentId();
		ArrayList listMediaExtentId = dataManager.getEIObjects(42);
		for (Iterator it = listMediaExtentId.iterator(); it.hasNext();) {
			MediaExtentId tmpMeId = (MediaExtentId) it.next();
			if (ldLvId == tmpMeId.getLdLvId()) {
				setMediaExtendedHostInfo(tmpMeId.source, hostAccess, bystrIpArray, null);
			}
		}
	}

	/**
	 *Description:
	 *Assign a media extent with extended host info (ip addresses or wwids)
	 *
	 *Argument:
	 *  source: Media Extent Id
	 *  hostAccess: host access
	 *  ipAddr: ip addresses
	 *  wwid: wwids
	 *
	 *Return:
	 *  nothing
	 */
	public void setMediaExtendedHostInfo(byte[] source, int hostAccess, byte[][] ipAddr, String[] wwid) throws AgentException, EIException {
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode_mediaExtentAccess);
		byte[] msg = null;
		int countLimit2 = 0;
		int tmpCount = 1;

		byte[] info = dcmd.setExtendedHostInfo(0, 0, false, hostAccess, ipAddr, wwid);

		while (true) {
			// With tmpCount 1 this is 44 + 68 = 112 bytes.
			byte[] data = new byte[44 + tmpCount*68];
			getControllerConfiguration(1, 2, dcmd.mediaExtentAccessibilityManipulation(bs, 1, 0, 0, countLimit2, 0, source, tmpCount, null), data);

			msg = Tool.shiftByte(data, 16);
			int status = Tool.getInt(msg, 4, 2);
			int addStatus = Tool.getInt(msg, 6, 2);

			// status -1 with additional status 17: retry from the start
			if (status == -1 && addStatus == 17) {
				countLimit2 = 0;
				continue;
			} 

			chkStatus(msg);
			int assignedExtentIdCount = Tool.getInt(msg,20,4);
			// Only an extent with no current assignment may be assigned; otherwise this throws.
			if(assignedExtentIdCount>0){
				throw new EIException(-1, "Media has been assigned");
			}

			// The limit from bytes 12 to 15 of the query reply is passed into the set request.
			int countLimit_Set = Tool.getInt(msg,12,4);

			byte[] data_2 = new byte[44];

			getControllerConfiguration(1, 2, dcmd.mediaExtentAccessibilityManipulation(bs, 2, 0, 0, countLimit_Set, 0, source, -1, info), data_2);

			byte[] msg_2 = Tool.shiftByte(data_2, 16);
			status = Tool.getInt(msg_2, 4, 2);
			addStatus = Tool.getInt(msg_2, 6, 2);

			// Status -1 with additional status 17 on the set repeats both steps from the query.
			// Any other reply ends here, and the extent lists are reloaded after success.
			if (status != -1 || addStatus != 17) {
				chkStatus(msg_2);
				initAllMediaExtentId();
				return;
			}
			countLimit2 = 0;
		}
	}

	/**
	 *Description:
	 *Unset Media extended host info which was set before
	 *
	 *Argument:
	 *  source: Media Extent Id
	 *
	 *Return:
	 *  nothing
	 */

	public void unSetMediaExtendedHostInfo(byte[] source) throws AgentException, EIException {
		byte[] info = null;

		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode_mediaExtentAccess);
		byte[] msg = null;
		int countLimit = 0;
		int tmpCount = 1;
		int assignedExtentIdCount = -1;

		// Removes one assignment per round, querying again each round, until the count reads 0.
		while (assignedExtentIdCount != 0) {
			byte[] data = new byte[44 + tmpCount*68];
			getControllerConfiguration(1, 2, dcmd.mediaExtentAccessibilityManipulation(bs, 1, 0, 0, countLimit, 0, source, tmpCount, null), data);

			msg = Tool.shiftByte(data, 16);
			int status = Tool.getInt(msg, 4, 2);
			int addStatus = Tool.getInt(msg, 6, 2);

			// status -1 with additional status 17: retry from the start
			if (status == -1 && addStatus == 17) {
				countLimit = 0;

				continue;
			} 
			chkStatus(msg);
			assignedExtentIdCount = Tool.getInt(msg,20,4); 
			if (assignedExtentIdCount == 0)
				break;

			countLimit = Tool.getInt(msg,12,4);
			int countLimit2 = Tool.getInt(msg,16,4);

			byte[] data_2 = new byte[44];
			info = dcmd.unSetExtendedHostInfo(0, 0);

			getControllerConfiguration(1, 2, dcmd.mediaExtentAccessibilityManipulation(bs, 2, 0, 0, countLimit, countLimit2, source, -1, info), data_2);

			byte[] msg_2 = Tool.shiftByte(data_2, 16);
			status = Tool.getInt(msg_2, 4, 2);
			addStatus = Tool.getInt(msg_2, 6, 2);

			// Status -1 with additional status 17 restarts the round from the query.
			if (status == -1 && addStatus == 17) {
				countLimit = 0;
				assignedExtentIdCount = -1;

				continue;
			} 
			chkStatus(msg_2);
			// Reaching 0 ends the loop without another query.
			assignedExtentIdCount--;
		}
		
		// The extent lists are reloaded once all assignments are removed.
		initAllMediaExtentId();
	}

    public byte[] getMediaExtentParameter(byte[] mediaExtentId) throws AgentException, EIException
    {
        byte[] state = new byte[1100];
        byte[] mediaExtentAccess = dcmd.getObjIdentifierKnow(objInterfaceIdCode_mediaExtentAccess);
        getControllerConfiguration(1, 2, dcmd.getMediaExtentParameters(mediaExtentAccess, 0, 0, mediaExtentId), state);
        state = Tool.shiftByte(state, 0x10);
        chkStatus(state);
        int offset = Tool.getInt(state, 12, 2);
        int flag = Tool.getInt(state, 14, 2);
        byte[] buf = new byte[flag];
        System.arraycopy(state, offset, buf, 0, buf.length);
        return buf;
    }

    public ArrayList getMediaExtendedHostInfo(MediaExtentId eid) throws AgentException, EIException
    {
        ArrayList list = new ArrayList();
        int mediaExtendedHostsInOneFrame = 30;
        byte[] state = new byte[44 + mediaExtendedHostsInOneFrame * 68];
        byte[] mediaExtentAccess = dcmd.getObjIdentifierKnow(objInterfaceIdCode_mediaExtentAccess);
        byte[] hasMoreFrame;
        int index = 0;
        int bound=-1;

        while (bound == -1 || list.size() < bound)
        {
            byte[] request = dcmd.mediaExtentAccessibilityManipulation(mediaExtentAccess, 1, 0, 0, index, 0, eid.source, mediaExtendedHostsInOneFrame,	null);
            getControllerConfiguration(1, 2, request, state);
            hasMoreFrame = Tool.shiftByte(state, 0x10);
            int status = Tool.getInt(hasMoreFrame, 4, 2);
            int addStatus = Tool.getInt(hasMoreFrame, 6, 2);
            if (status == -1 && addStatus == 0x11)
            {
                // the host list changed while reading: start over
                index = 0x00;
                bound = -1;
                list.clear();
                continue;
            }
            chkStatus(hasMoreFrame);
            if (bound == -1)
            {
                bound = Tool.getInt(hasMoreFrame, 20, 4);
            }
            int numberOfHostIdentifiersFollowing = Tool.getInt(hasMoreFrame, 24, 2);

            index = Tool.getInt(hasMoreFrame, 12, 4);
            int offset = Tool.getInt(hasMoreFrame, 26, 2);
            int ih = Tool.getInt(hasMoreFrame, 16, 4);
            for (int i = 0; i < numberOfHostIdentifiersFollowing && offset < hasMoreFrame.length; i++)
            {
                int h1l = Tool.getInt(hasMoreFrame, offset + 6, 2);
                int h2l = Tool.getInt(hasMoreFrame, offset + 10, 2);
                int h3l = Tool.getInt(hasMoreFrame, offset + 14, 2);
                
                int len = 16 + h1l + h2l + h3l;
                byte[] temp = Tool.getByte(hasMoreFrame, offset, len);
                ExtendedHostInfo ehi = new ExtendedHostInfo(temp, this, eid);
                offset += len;
                list.add( ehi);
                ih++;
            }
        }
        return list;
    }

    public boolean equals(Object obj)
    {
    	if(!(obj instanceof Device) ) return false;
    	Device dev = (Device)obj;
    	if(dev.getAgent().ip.equals(getAgent().ip) && dev.uid == uid) return true;
    	return false;
    }

    public static void main(String[] args)
    {
        try
        {
            Device dev1 = new Device("172.18.8.89", 58632, 0x129de, 0x129de, (byte)0x4, false);
            dev1.initAllMediaExtentId();
            ArrayList l = dev1.dataManager.getEIObjects(42);
            MediaExtentId mid = null;
            for(Iterator it=l.iterator(); it.hasNext();)
            {
                mid = (MediaExtentId)it.next();
                System.out.println("mediavol id:" + Long.toHexString(mid.getMediaExtentVolumeId()));
                if(mid.canDoOp(1) !=0)
                    dev1.unSetMediaExtendedHostInfo(mid.source);
            }

            Device dev2 = new Device("172.18.8.129", 58632, 0x66835, 0x66835, (byte)0x4, false);
            boolean run=true;
            while(run)
            {
                dev2.initRemoteMediaExtents();
                ArrayList rl = dev2.dataManager.getEIObjects(41);
                for(Iterator it=rl.iterator(); it.hasNext();)
                {
                    RemoteMediaExtent rme = (RemoteMediaExtent)it.next();
                    System.out.println(rme.getDeviceUid());
                    System.out.println(Long.toHexString(rme.getLogicalVolumeID()));
                    System.out.println(rme.getPartIdx());
                }
                if(run) Thread.sleep(2000);
            }
            dev2.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
        }
    }

    public int getSASCount()
    {
        return dataManager.getEIObjects(20).size();
    }

    public int getBASCount()
    {
        return dataManager.getEIObjects(22).size();
    }

    public int getBATCount()
    {
        return dataManager.getEIObjects(23).size();
    }

    public int getSMPCount()
    {
        return dataManager.getEIObjects(32).size();
    }

    public int getSMSCount()
    {
        return dataManager.getEIObjects(31).size();
    }

    public boolean isSupportTrunkGroup()
    {
    	return Float.parseFloat(eiSpecVer) >= Float.parseFloat("03.31") &&  isISCSI();
    }

    public synchronized  ArrayList<ArrayList<Channel>> getAllTrunkGroups()
    {
        class myAL extends ArrayList<Channel> implements Comparable<ArrayList<Channel>>{
            public int compareTo(ArrayList<Channel> al) 
            {
                int p = al.get(0).getPhysicalChannelNumber();
                for(Channel c:al){
                    if(c.getPhysicalChannelNumber()<p)
                        p = c.getPhysicalChannelNumber();
                }
                
                int thisVal = this.get(0).getPhysicalChannelNumber();
                for(Channel c:this){
                    if(c.getPhysicalChannelNumber()<thisVal)
                        thisVal = c.getPhysicalChannelNumber();
                }
                return thisVal < p? -1 : (thisVal==p ? 0 : 1);
            }
        };
        
	    if(!isSupportTrunkGroup() || !supportNewIPStruc()) return null;
	    
	    // channels stored under the same key are collected into one list
	    HashMap<String, ArrayList<Channel>> hash = new HashMap<String, ArrayList<Channel>>(){
	    	public ArrayList<Channel> put(String key, ArrayList<Channel> value) 
	    	{
	    		ArrayList<Channel> list = super.put(key, value);
	    		if(list != null && list.size()>0){
	    			list.add(value.get(0));
	    			list = super.put(key, list);
	    		}
	    		return list;
	    	}
	    };
	    
	    Channel[] nchs = getNetworkChannel();
	    for(int i=0; i<nchs.length; i++)
	    {
			if(nchs[i].getLogicalChannelNumber()==0xff) continue;

			ArrayList entries = new ArrayList();
			ArrayList<Channel> chls = new ArrayList<Channel>();
			byte[] ipentries = nchs[i].getV6IPEntry(entries)[0];
			byte[] ipdetails = nchs[i].getV6IPEntry(entries)[1];
			
			int[] channelTypes = nchs[i].getV6ChannelType();
			
			String key = "";
			chls.add(nchs[i]);
			try{
				if(channelTypes[0]==0 && ipdetails !=null){
					String tg;
					if((tg=nchs[i].getTrunkGroupId(ipdetails)) != null) key += tg;
					else
					{
						key += nchs[i].getIPStringArray(ipdetails)[0];
						key += nchs[i].getIPMaskStringArray(ipdetails)[0];
						key += nchs[i].getIPGateStringArray(ipdetails)[0];
						if(supportRedundantIP())
						{
							key += nchs[i].getIPStringArray(ipdetails)[2];
							key += nchs[i].getIPMaskStringArray(ipdetails)[2];
							key += nchs[i].getIPGateStringArray(ipdetails)[2];
						}
					}
					hash.put(key, chls);
				}
				else if(channelTypes[0]>0 && ipdetails != null){
					String tg = nchs[i].getTrunkGroupId(ipdetails);
					if(tg!=null) hash.put(key+tg, chls);
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	    
	    ArrayList<ArrayList<Channel>> groups = new ArrayList<ArrayList<Channel>>();
        Object[] ips = hash.keySet().toArray();
        for(int i=0; i<ips.length; i++)
        {
        	ArrayList<Channel> chls  = hash.get(ips[i]);
        	if(chls.size()>=2) groups.add(chls);
        }
        if(groups.size()>0) {
            return groups;
        }
        return null;
	    
    }

    public synchronized ArrayList<Channel> getTrunkGroupByChNum(int chNum)
    {
        boolean found = false;
        ArrayList<Channel> group = new ArrayList<Channel>();
        ArrayList<ArrayList<Channel>> groups = getAllTrunkGroups();
        if(groups != null)
        {
            outer:
            for(ArrayList<Channel> g : groups)
            {
                group = (ArrayList<Channel>)g.clone();
                for(Iterator it=g.iterator(); it.hasNext();)
                {
                    if(((Channel)it.next()).getPhysicalChannelNumber() == chNum)
                    {
                        found = true;
                        break outer;
                    }
                }
            }
        }
        return found ? group : null;
    }

    public synchronized ArrayList<Channel> getISCSI_Channel()
    {
        Channel[] nchs = getNetworkChannel();
        ArrayList<Channel> list = new ArrayList<Channel>();
        for(int i=0; i<nchs.length; i++)
        {
            if(nchs[i].getLogicalChannelNumber() != 0xff) list.add(nchs[i]);
        }
        return list;
    }

    public synchronized int createTrunkGroup(int[] chNums)
    {
        boolean changed = false;
        if(chNums == null || chNums.length < 2) return -1;

        // the lowest channel number is the master of the group
        int master = chNums[0];
        for(int i=0; i<chNums.length; i++)
        {
            if(chNums[i] < master) master = chNums[i];
        }
        if(master < 0) return -1;

        Channel[] nchs = getNetworkChannel();
        Channel masterCh = null;
        for(int i=0; i<nchs.length; i++)
        {
            if(nchs[i].getPhysicalChannelNumber() == master)
            {
                masterCh = nchs[i];
                break;
            }
        }
        if(masterCh == null) return -1;

        byte[][] ips = masterCh.getV6IPEntry(new ArrayList());
        byte[] ipdetails = ips[1];
        int[] channelTypes = masterCh.getV6ChannelType();
        int v4Type = channelTypes[0];
        int v6Type = channelTypes[1];
        try
        {
            String[] ipArr = masterCh.getIPStringArray(ipdetails);
            String[] maskArr = masterCh.getIPMaskStringArray(ipdetails);
            String[] gateArr = masterCh.getIPGateStringArray(ipdetails);
            String rIp = null;
            String rMask = null;
            String rGate = null;
            String rIp6 = null;
            String rPrefix6 = null;
            String rGate6 = null;
            String emptyIp = "0.0.0.0";
            String emptyIp6 = "0::0";
            String defaultPrefix6 = "64";
            int groupIdx = -1;
            int[] hostIds = null;
            int[] hostIds1 = null;
            ArrayList chs = dataManager.getEIObjects(10);
            for(Iterator it=chs.iterator(); it.hasNext();)
            {
                Channel c = (Channel)it.next();
                if(c.isNetHost() && c.getPhysicalChannelNumber() == master)
                {
                    groupIdx = c.getIscsiGroupIdx();
                    hostIds = c.getHostIdList(true);
                    hostIds1 = c.getHostIdList(false);
                    break;
                }
            }
            if(groupIdx == -1) return -1;

            String ip = ipArr[0] == "" ? null : ipArr[0];
            String mask = maskArr[0] == "" ? null : maskArr[0];
            String gate = gateArr[0] == "" ? null : gateArr[0];
            String ip6 = ipArr[1] == "" ? null : ipArr[1];
            String prefix6 = maskArr[1] == "" ? null : maskArr[1];
            String gate6 = gateArr[1] == "" ? null : gateArr[1];
            if(supportRedundantIP())
            {
                if(ip != null || mask != null || gate != null)
                {
                    rIp = ipArr[2] == "" ? emptyIp : ipArr[2];
                    rMask = maskArr[2] == "" ? emptyIp : maskArr[2];
                    rGate = gateArr[2] == "" ? emptyIp : gateArr[2];
                }
                if(ip6 != null || prefix6 != null || gate6 != null)
                {
                    rIp6 = ipArr[3] == "" ? emptyIp6 : ipArr[3];
                    rPrefix6 = maskArr[3] == "" ? defaultPrefix6 : maskArr[3];
                    rGate6 = gateArr[3] == "" ? emptyIp6 : gateArr[3];
                }
            }

            if(v4Type == 0)
            {
                for(int i=0; i<chNums.length; i++)
                {
                    if(chNums[i] == master) continue;
                    changed |= setNetworkChannel(ip, mask, gate, ip6, prefix6, gate6, rIp, rMask, rGate, rIp6, rPrefix6, rGate6, chNums[i], v4Type, v6Type);
                    try
                    {
                        setChannelIscsiGroup(chNums[i], 3, 0xe0, groupIdx << 5);
                    }
                    catch(EIException e)
                    {
                        Tool.printDebugMsg(e);
                        if(e.status != 0 || e.addStatus != 1) return -1;
                        setChannelScsiIds(chNums[i], hostIds, hostIds1);
                    }
                }
            }
            else
            {
                String tg = getAvailableTrunkGroupId();
                if(tg == null) return -1;
                for(int i=0; i<chNums.length; i++)
                {
                    String zeroIp = "0.0.0.0";
                    if(supportRedundantIP())
                        changed |= setNetworkChannel(tg, zeroIp, zeroIp, ip6, prefix6, gate6, tg, zeroIp, zeroIp, rIp6, rPrefix6, rGate6, chNums[i], 0, v6Type);
                    else
                        changed |= setNetworkChannel(tg, zeroIp, zeroIp, ip6, prefix6, gate6, null, null, null, rIp6, rPrefix6, rGate6, chNums[i], 0, v6Type);
                    if(chNums[i] != master)
                    {
                        try
                        {
                            setChannelIscsiGroup(chNums[i], 3, 0xe0, groupIdx << 5);
                        }
                        catch(EIException e)
                        {
                            Tool.printDebugMsg(e);
                            if(e.status != 0 || e.addStatus != 1) return -1;
                            setChannelScsiIds(chNums[i], hostIds, hostIds1);
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return -1;
        }
        return changed ? 1 : 0;
    }

    public int[] logChNumsToPhy(int[] logChNums)
    {
        if(logChNums == null) return null;
        int[] phyChNums = new int[logChNums.length];
        Channel[] hchs = getHostChannel();
        for(int i=0; i<logChNums.length; i++)
        {
            for(int j=0; j<hchs.length; j++)
            {
                if(hchs[j].getLogicalChannelNumber() == logChNums[i])
                    phyChNums[i] = hchs[j].getPhysicalChannelNumber();
            }
        }
        return phyChNums;
    }

	/**
	 * enlarge trunk group
	 * @param prevIds	The existing group of physical channel number, not null, size >= 2 
	 * @param newIds	The channel numbers to expand, not null, but MAY be size <= 0
	 * @return			1 if a channel was changed, 0 if not, -1 if failed
	 */
	public synchronized int expandTrunkGroup(int[] prevIds, int[] newIds){
		
		/*
		 * check parameters
		 */
		if( prevIds == null || prevIds.length < 2 ){
			return -1;
		}else if( newIds == null ){
			return -1;
		}else if( isSubset(prevIds, newIds) ){
			return -1;
		}
		
		
		
		/*
		 * get physical number of master trunk channel
		 */
		int mid = prevIds[0];
		// The master is the lowest physical channel number in the group, e.g. {3, 1, 2} gives 1.
		for(int i=0; i<prevIds.length; i++){
			if( prevIds[i] < mid ){
				mid = prevIds[i];
			}
		}
		if( mid < 0 ){
			return -1;
		}
		
		
		
		/*
		 * get the master trunk channel
		 */
		Channel mChannel = null;
		{
			Channel channel[] = getNetworkChannel();
			for(int i=0; i<channel.length; i++){
				if( channel[i].getPhysicalChannelNumber() == mid ){
					mChannel = channel[i];
					break;
				}
			}
		}
		if( mChannel == null ){
			return -1;
		}
		
		
		
		/*
		 * check if the master channel is mapped
		 */
		{
			// if master channel already mapped, no new channel number can be greater than it
			if( mChannel.isMapped() ){
				for(int i=0; i<newIds.length; i++){
					if( newIds[i] > mid ){
						return -1;
					}					
				}
			}
		}		
		
		
		/*
		 * get channel properties: IP entry data, channel type and trunk mode
		 */
		byte[] ipv6 = null;					// IP entry data
		int chType = 0;						// channel type
		int ctMode = 0;						// channel trunk mode
		
		{
			ArrayList<Object> tmp = new ArrayList<Object>();
			byte[][] tmpIPV6= mChannel.getV6IPEntry(tmp);
			// Element 1 of the entry pair is the IP entry data used by all later address lookups.
			ipv6  = tmpIPV6[1];
		}
		
		{
			int[] t = mChannel.getV6ChannelType();
			chType = t[0];
			ctMode = t[1];
		}
		
		
		
		/*
		 * change mode of channels to trunking
		 */
		try{
			/*
			 * get IP data from master channel trunk
			 */
			String sIPS[] = mChannel.getIPStringArray(ipv6);
			String sMKS[] = mChannel.getIPMaskStringArray(ipv6);
			String sGTS[] = mChannel.getIPGateStringArray(ipv6);
			
			// IPv4
			String ipv40 = null;
			String mk40 = null;
			String gt40 = null;
			// IPv6
			String ipv41;
			String mk41;
			String gt41;
			// redundant IPv4
			String ipv60 = null;
			String mk60 = null;
			String gt60 = null;
			// redundant IPv6
			String ipv61 = null;
			String mk61 = null;
			String gt61 = null;
			// trunk group id
			String trunkgroup = null;
			
			// host IDs of master channel
			int[] mhostA = null;
			int[] mhostB = null;
			
			
			final String ipv4 = "0.0.0.0";
			final String ipv6s = "0::0";
			final String m6s = "64";
			final String ipv6l = "0::0";
			final byte[] ipv6temp = new byte[12];
			
			// iSCSI Group index
			int groupid = -1;
			
			
			/*
			 * get host id of master channel, iSCSI group id
			 */
			for(Channel c : (ArrayList<Channel>) dataManager.getEIObjects(10) ){
				if( c.isNetHost() == false ){
					continue;
				}else if( c.getPhysicalChannelNumber() != mid ){
					continue;
				}else{
					groupid  = c.getIscsiGroupIdx();
					mhostA 	 = c.getHostIdList(true);
					mhostB	 = c.getHostIdList(false);
					break;
				}
			}
			if( groupid == -1 ){
				return -1;
			}
			
			
			/*
			 * get IP data
			 */
			ipv40 = (sIPS[0] == "") ? (null) : (sIPS[0]);
			mk40  = (sMKS[0] == "") ? (null) : (sMKS[0]);
			gt40  = (sGTS[0] == "") ? (null) : (sGTS[0]);
			
			ipv41 = (sIPS[1] == "") ? (null) : (sIPS[1]);
			mk41  = (sMKS[1] == "") ? (null) : (sMKS[1]);
			gt41  = (sGTS[1] == "") ? (null) : (sGTS[1]);
			
			// get redundant addresses if supported
			if( supportRedundantIP() ){
				if( ipv40 != null || mk40 != null || gt40 != null ){
					ipv60 = (sIPS[2] == "") ? (ipv4) : (sIPS[2]);
					mk60  = (sMKS[2] == "") ? (ipv4) : (sMKS[2]);
					gt60  = (sGTS[2] == "") ? (ipv4) : (sGTS[2]);
				}
				
				if( ipv41 != null || mk41 != null || gt41 != null ){
					ipv61 = (sIPS[3] == "") ? (ipv6s) : (sIPS[3]);
					mk61  = (sMKS[3] == "") ? (m6s)   : (sMKS[3]);
					gt61  = (sGTS[3] == "") ? (ipv6l) : (sGTS[3]);
				}
			}
			
			
			/*
			 * change network mode
			 */
			if( chType == 0 ){
				boolean isChanged = false;
				
				for(int i=0; i<newIds.length; i++){
					isChanged |= setNetworkChannel(ipv40, mk40, gt40, ipv41, mk41, gt41,
										ipv60, mk60, gt60, ipv61, mk61, gt61,
										newIds[i], chType, ctMode );
					
					// change iSCSI Group
					try{
						// The group index goes into bits 5 and up, e.g. group 3 gives 0x60.
						// Indices 0 to 7 stay within the 0xe0 bits.
						setChannelIscsiGroup(newIds[i], 0x03, 0xe0, groupid << 0x05);
					}catch(EIException err){
						Tool.printDebugMsg(err);
						
						// Only the status 0 / addStatus 0x01 error is tolerated, and then the
						// master's host IDs are copied to the channel instead. Any other error
						// returns -1 at once, and channels handled in earlier iterations stay
						// changed.
						if( err.status == 0 && err.addStatus == 0x01 ){
							setChannelScsiIds(newIds[i], mhostA, mhostB);
						}else{
							return -1;
						}
					}
				}
				
				
				// Only setNetworkChannel results count as a change; iSCSI group updates do not.
				if( isChanged ){
					return 1;
				}else{
					return 0;
				}
			}else{ // use the trunk group id as address
				boolean isChanged = false;
				
				trunkgroup = mChannel.getTrunkGroupId(ipv6);
				if( trunkgroup == null ){
					return -1;
				}
				for(int i=0; i<newIds.length; i++){
					if( supportRedundantIP() ){
						String gw = "0.0.0.0";
						isChanged |= setNetworkChannel(trunkgroup, gw, gw, ipv41, mk41, gt41,
											trunkgroup, gw, gw, ipv61, mk61, gt61,
											newIds[i], 0, ctMode);
					}else{
						String gw = "0.0.0.0";
						isChanged |= setNetworkChannel(trunkgroup, gw, gw, ipv41, mk41, gt41,
								null, null, null, ipv61, mk61, gt61, newIds[i], 0, ctMode);
					}
					
					// change iSCSI Group
					try{
						setChannelIscsiGroup(newIds[i], 0x03, 0xe0, groupid << 0x05);
					}catch(EIException err){
						Tool.printDebugMsg(err);
						
						if( err.status == 0 && err.addStatus == 0x01 ){
							setChannelScsiIds(newIds[i], mhostA, mhostB);
						}else{
							return -1;
						}
					}
				}
				
				
				if( isChanged ){
					return 1;
				}else{
					return 0;
				}
			}
			
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return -1;
	}

	/**
	 * if set contains all elements of superSet
	 * @param set the set to look in
	 * @param superSet the elements to look for
	 * @return true if every element of superSet is also in set, false otherwise
	 */
	public boolean isSubset(int[] set, int[] superSet){
		// Duplicates in either array make no difference; an empty superSet gives true.
		HashMap<Integer, Boolean> hash = new HashMap<Integer, Boolean>();
		
		for(int i=0; i<set.length; i++){
			hash.put(new Integer(set[i]), new Boolean(true));
		}
		
		for(int i=0; i<superSet.length; i++){
			if( hash.get(new Integer(superSet[i])) == null ){
				return false;
			}
		}
		
		return true;
	}

	public ArrayList<Integer> getAvailableMCSGroupid(){
		ArrayList<Integer> returnV = new ArrayList<Integer>();
		
		/*
		 * check available id of iSCSI Group
		 */
		boolean[] available = new boolean[getISCSI_Channel().size()];
		for(int i=0; i<available.length; i++) available[i] = false;
		
		for(Channel c : (ArrayList<Channel>) dataManager.getEIObjects(10) ){
			if( c.isNetHost() == false ){
				continue;
			}else{
				available[c.getIscsiGroupIdx()] = true;
			}
		}
		
		for(int i=0; i<available.length; i++){
			if( available[i] == false ){
				returnV.add(new Integer(i));
			}
		}
		
		return returnV;
	}

	/**
	 * delete trunk group
	 * @param prevIds	the trunk group, not null
	 * @return			-1 if failed, 1 if a channel was changed, 0 if not
	 */
	public synchronized int deleteTrunkGroup(int[] prevIds){
		/*
		 * check parameters
		 */
		if( prevIds == null || prevIds.length < 2 ){
			return -1;
		}
		
		
		/*
		 * get physical number of master trunk channel
		 */
		int mid = prevIds[0];
		for(int i=0; i<prevIds.length; i++){
			if( prevIds[i] < mid ){
				mid = prevIds[i];
			}
		}
		if( mid < 0 ){
			return -1;
		}
		
		
		
		/*
		 * get the master trunk channel
		 */
		Channel mChannel = null;
		{
			Channel channel[] = getNetworkChannel();
			for(int i=0; i<channel.length; i++){
				if( channel[i].getPhysicalChannelNumber() == mid ){
					mChannel = channel[i];
					break;
				}
			}
		}
		if( mChannel == null ){
			return -1;
		}
		
		
		
		/*
		 * check if the master channel is mapped 
		 */
		{
			// a mapped trunk group cannot be deleted
			if( mChannel.isMapped() ){
				return -1;
			}					
		}		
		
		
		/*
		 * get channel properties: IP entry data, channel type and trunk mode
		 */
		byte[] ipv6 = null;					// IP entry data
		int chType = 0;						// channel type
		int ctMode = 0;						// channel trunk mode
		
		{
			ArrayList<Object> tmp = new ArrayList<Object>();
			byte[][] tmpIPV6= mChannel.getV6IPEntry(tmp);
			ipv6  = tmpIPV6[1];
		}
		
		{
			int[] t = mChannel.getV6ChannelType();
			chType = t[0];
			ctMode = t[1];
		}
		
		
		/*
		 * get available iSCSI group ids
		 */
		ArrayList<Integer> mcsGroup = getAvailableMCSGroupid();
		// At least one free iSCSI group id is needed before any channel is touched.
		if( mcsGroup.size() == 0 ){
			return -1;
		}
		
		
		/*
		 * change mode of channels back to single channels
		 */
		try{
			/*
			 * get IP data from master channel trunk
			 */
			String sIPS[] = mChannel.getIPStringArray(ipv6);
			String sMKS[] = mChannel.getIPMaskStringArray(ipv6);
			String sGTS[] = mChannel.getIPGateStringArray(ipv6);
			String ipv41 = null;			// IPv4
			String mk41 = null;
			String gt41 = null;
			
			String ipv61 = null;			// IPv6	
			String mk61 = null;
			String gt61 = null;
			
			String ipv40 = null;			// redundant IPv4
			String mk40 = null;
			String gt40 = null;
			
			String ipv60 = null;			// redundant IPv6
			String mk60 = null;
			String gt60 = null;
			
			final String ipv4 = "0.0.0.0";
			final String ipv6s = "0::0";
			final String m6s = "64";
			final String ipv6l = "0::0";
			final byte[] ipv6temp = new byte[12];
			
			// iSCSI Group index
			int groupid = -1;
			
			
			// the master channel gets a new group id too if there are enough ids
			boolean groupidup = true;
			// The master takes a new group id only if there are enough free ids for every channel
			// in the group; otherwise it keeps its current group.
			if( mcsGroup.size() >= prevIds.length ){
				groupidup = true;
			}else{
				groupidup = false;
			}			
			
			/*
			 * get IPv4 IPv6 addresses
			 */
			{
				String tmp = null;
				// In this method the names are swapped relative to expandTrunkGroup: ipv41 holds
				// entry 0 and ipv61 holds entry 1.
				tmp = sIPS[0];  ipv41 = (tmp == "") ? (null) : (tmp);
				tmp = sMKS[0];  mk41  = (tmp == "") ? (null) : (tmp);
				tmp = sGTS[0];  gt41  = (tmp == "") ? (null) : (tmp);
				
				tmp = sIPS[1];  ipv61 = (tmp == "") ? (null) : (tmp);
				tmp = sMKS[1];  mk61  = (tmp == "") ? (null) : (tmp);
				tmp = sGTS[1];  gt61  = (tmp == "") ? (null) : (tmp);
				
				if( supportRedundantIP() ){
					if( ipv41 != null ){
						tmp = sIPS[2];  ipv40 = (tmp == "") ? (ipv4) : (tmp);
						tmp = sMKS[2];  mk40  = (tmp == "") ? (ipv4) : (tmp);
						tmp = sGTS[2];  gt40  = (tmp == "") ? (ipv4) : (tmp);
					}
					
					if( ipv61 != null ){
						tmp = sIPS[3];  ipv60 = (tmp == "") ? (ipv6s) : (tmp);
						tmp = sMKS[3];  mk60  = (tmp == "") ? (m6s)   : (tmp);
						tmp = sGTS[3];  gt60  = (tmp == "") ? (ipv6l) : (tmp);
					}
				}
				
			}
			
			
			/*
			 * change network mode
			 */
			if( chType == 0 ){
				boolean isChanged = false;
				
				for(int i=0; i<prevIds.length; i++){
					if( prevIds[i] != mid ){
						// Non-master channels get all addresses cleared and type 1, mode 1.
						isChanged |= setNetworkChannel(null, null, null, null, null, null, null, null, null,
														null, null, null, prevIds[i], 1, 1 );
					}
					
					
					
					// change iSCSI Group
					if( prevIds[i] != mid || groupidup ){
						try{
							// Each regrouped channel takes the lowest free id. For example, free
							// ids [2, 5] are handed out as 2, then 5.
							groupid = mcsGroup.remove(0).intValue();
							setChannelIscsiGroup(prevIds[i], 0x03, 0xe0, groupid << 0x05);
						}catch(EIException err){
							// The status 0 / addStatus 0x01 error is ignored here, with no host ID
							// copy as in expandTrunkGroup.
							if( err.status != 0 || err.addStatus != 0x01 ){
								return -1;
							}
						}
					}
					
					
				}
				
				
				if( isChanged ){
					return 1;
				}else{
					return 0;
				}
			}else{
				boolean isChanged = false;
				
				for(int i=0; i<prevIds.length; i++){
					if( prevIds[i] != mid ){
						isChanged |= setNetworkChannel(null, null, null,
								null, null, null, null, null, null,
								null, null, null, prevIds[i], 1, 1);
					}else{
						// The master keeps entry 1 and its redundant counterpart (entry 3), while
						// entry 0, the trunk group id, is cleared.
						isChanged |= setNetworkChannel(null, null, null,
								ipv61, mk61, gt61, null, null, null,
								ipv60, mk60, gt60, prevIds[i], 1, ctMode);
					}
					
					// change iSCSI Group
					if( prevIds[i] != mid || groupidup != false ){
						try{
							groupid = mcsGroup.remove(0).intValue();
							setChannelIscsiGroup(prevIds[i], 0x03, 0xe0, groupid << 0x05);
						}catch(EIException err){
							if( err.status != 0 || err.addStatus != 0x01 ){
								return -1;
							}
						}						
					}					
				}
				
				
				if( isChanged ){
					return 1;
				}else{
					return 0;
				}
			}
			
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return -1;
	}

	/**
	 * shrink trunk group
	 * @param prevIds	The existing group of physical channel number, not null, size >= 2 
	 * @param removeIds	The channel numbers to remove, not null, but MAY be size <= 0
	 * @return			1 if a channel was changed, 0 if not, -1 if failed
	 */
	public synchronized int shrinkTrunkGroup(int[] prevIds, int[] removeIds){
		/*
		 * check parameters
		 */
		if( prevIds == null || prevIds.length < 2 ){
			return -1;
		}else if( removeIds == null ){
			return -1;
		}else if( prevIds.length - removeIds.length < 2 ){
			return -1;
		}else if( isSubset(prevIds, removeIds) == false ){
			return -1;
		}
		
		
		
		/*
		 * get physical number of master trunk channel
		 */
		int mid = prevIds[0];
		for(int i=0; i<prevIds.length; i++){
			if( prevIds[i] < mid ){
				mid = prevIds[i];
			}
		}
		if( mid < 0 ){
			return -1;
		}
		
		
		
		/*
		 * get the master trunk channel
		 */
		Channel mChannel = null;
		{
			Channel channel[] = getNetworkChannel();
			for(int i=0; i<channel.length; i++){
				if( channel[i].getPhysicalChannelNumber() == mid ){
					mChannel = channel[i];
					break;
				}
			}
		}
		if( mChannel == null ){
			return -1;
		}
		
		
		/*
		 * get channel type and trunk mode
		 */
		int chType = 0;						// channel type
		int ctMode = 0;						// channel trunk mode
		
		{
			int[] t = mChannel.getV6ChannelType();
			chType = t[0];
			ctMode = t[1];
		}
		
		
		/*
		 * get available id of iSCSI Group
		 */
		ArrayList<Integer> mcsGroup = getAvailableMCSGroupid();
		if( mcsGroup.size() == 0 ){
			return -1;
		}			
		
		
		/*
		 * change mode of removed channels back to single channels
		 */
		boolean isChanged = false;
		
		try{
			// IPv4
			String ipv40 = null;
			String mk40 = null;
			String gt40 = null;
			// IPv6
			String ipv41 = null;
			String mk41 = null;
			String gt41 = null;			
			
			// redundant IPv4
			String ipv60 = null;
			String mk60 = null;
			String gt60 = null;
			
			// redundant IPv6
			String ipv61 = null;
			String mk61 = null;
			String gt61 = null;
			
			final byte[] ipv6temp = new byte[12];
			
			// iSCSI Group index
			int groupid = -1;
			
			
			/*
			 * change network mode
			 */
			for(int j=0; j<removeIds.length; j++){
				// The removed channel must exist as a network channel with bit 0 of its mode set.
				Channel daChl = getChannelObjectByPhy(removeIds[j], 1);
				
				if( daChl == null ){
					return -1;
				}
				// ip has to be cleaned
				if( daChl.isMapped() ){
					return -1;
				}else{
					// All addresses null, type 1, mode 1: the channel leaves the trunk with no IP
					// settings.
					isChanged |= setNetworkChannel(
							ipv40, mk40, gt40,
							ipv60, mk60, gt60,
							ipv41, mk41, gt41,
							ipv61, mk61, gt61,
							removeIds[j], 1, 1 );
					
				}
				
				// change iSCSI Group
				try{
					// Each removed channel takes the next lowest free group id. If there are fewer
					// free ids than removed channels, remove(0) throws, and the catch below
					// returns -1.
					groupid = mcsGroup.remove(0).intValue();
					setChannelIscsiGroup(removeIds[j], 0x03, 0xe0, groupid << 0x05);
				}catch(EIException err){
					if( err.status != 0 || err.addStatus != 0x01 ){
						return -1;
					}						
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}
		
		if( isChanged ){
			return 1;
		}else{
			return 0;
		}
	}

	public synchronized String getAvailableTrunkGroupId(){
		
		String trunkGroup = null;
		final int maxnumber = 0x0F;	// number of trunk group ids, address 255.255.255.(id << 4 | 0x0f)
		boolean isAvailable[] = new boolean[maxnumber];
		
		for(int i=0; i<isAvailable.length; i++) isAvailable[i] = false;
		Channel[] channels = getNetworkChannel();
		
		for(int i=0; i<channels.length; i++){
			// Channels with logical number 0xFF are not checked for a trunk group id.
			if( channels[i].getLogicalChannelNumber() != 0xFF ){
				ArrayList<Object> tmp = new ArrayList<Object>();
				
				byte[] ipv6 = channels[i].getV6IPEntry(tmp)[0];
				ipv6 = channels[i].getV6IPEntry(tmp)[1];
				int[] t = channels[i].getV6ChannelType();
				int chType = t[0];
				
				try{
					String id = null;
					
					id = channels[i].getTrunkGroupId(ipv6);
					
					if( id != null ){
						byte[] byteAddr = InetAddress.getByName(id).getAddress();
						// The id is read back from the high nibble of the last address byte, e.g.
						// 47 (0x2F) gives 2. The value 15 is outside the array, so the range check
						// skips it.
						byte lastByte = (byte)((byteAddr[3] & 0xFF) >> 4);
						if( 0 <= lastByte && lastByte <= maxnumber-1 ){
							isAvailable[lastByte] = true;
						}
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		
		for(int i=0; i<isAvailable.length; i++){
			if( isAvailable[i] == false ){
				trunkGroup = "255.255.255." + Integer.toString((i << 4) | 0x0f);
				break;
			}
		}
		
		
		// Null when all 15 ids are taken.
		return trunkGroup;
	}

	public synchronized void setChannelIscsiGroup(
			int channel, int timeout, int iscsi_setting, int iscsi_map) throws AgentException, EIException{
		int cmdId = 0;
		int chid = channel;
		int channelType = 2;
		int size = 12;
		byte[] cmdBuf = new byte[size];
		byte[] resBuf = new byte[8];
		
		
		Tool.setValue(cmdBuf, timeout, 0, 4);		// iSCSI timeout
		Tool.setValue(cmdBuf, iscsi_setting, 0x04, 4);	// iSCSI settings
		Tool.setValue(cmdBuf, iscsi_map, 0x08, 4);		// iSCSI group map
		// The reply carries a count at bytes 2-3 and two status words at bytes 4-5 and 6-7.
		agent.ndPassThrough(cmd.setChannelData(chid, 0, cmdId, channelType, cmdBuf) , resBuf, deviceID);
		
		int cnt = Tool.getInt(resBuf,    2, 2);
		int ecs = Tool.getInt(resBuf,      4, 2);
		int ccs = Tool.getInt(resBuf, 6,  2);
		
		// This status pair is thrown before chkStatus so that callers can catch it apart from
		// other failures.
		if( ecs == 0 && ccs == 0x01 ){
			throw new EIException(ecs, ccs, cnt);
		}
		
		chkStatus(resBuf);
		
	}

	public synchronized void setChannelScsiIds(int channel, int[] idA, int[] idB) throws AgentException, EIException{
		int parameter = 0;
		int mode = 0;
		int type = 0;
		byte[] data = new byte[12];
		byte[] ret = new byte[12];
		
		for(int i=0; idA != null && i<idA.length; i++){
			// Integer division, so the bit is the id modulo 16. For example, id 18 gives row 1 and
			// bit 2 (0x0004), and ids 2 and 18 set the same bit.
			int row = (int)(Math.ceil((idA[i])/16));
			parameter |= (0x01 << (idA[i] - row*16));
		}
		for(int i=0; idB != null && i<idB.length; i++){
			int row = (int)(Math.ceil((idB[i])/16));
			mode |= (0x01 << (idB[i] - row*16));
		}
		
		
		// Layout: bytes 0-3 hold 4, bytes 4-7 hold 0, bytes 8-9 hold the A bits, bytes 10-11 hold
		// the B bits. Only the low 16 bits of each mask are written.
		Tool.setValue(data, 0x04, 0, 4);
		Tool.setValue(data, 0x00, 0x04, 4);
		Tool.setValue(data, parameter, 0x08, 2);		// id bits of list A
		Tool.setValue(data, mode, 0x0a, 2);				// id bits of list B
		agent.ndPassThrough(cmd.setChannelData(channel, 0, 1, 1, data), ret, deviceID);
		
		chkStatus(ret);
	}

	/**
	 * Get Channel Object
	 * 
	 * @param phyId
	 * @param mode
	 *            expected value of bit 0 of the channel mode
	 * @return the matching network channel, or null
	 */
	public synchronized Channel getChannelObjectByPhy(int phyId, int mode) {
		Channel rt = null;

		for (Channel c : (ArrayList<Channel>) dataManager.getEIObjects(10)) {
			if (c.getPhysicalChannelNumber() == phyId
					&& c.getChannelType() == Channel.Network
					&& (c.getChannelMode() & 0x01) == mode) {
				rt = c;
				break;
			}
		}
		return rt;
	}

	/**
	 * If the device has been configured in Host-LUN mapping or LUN filter
	 * @return	true if the device is mapped, e.g. has mapping configuration
	 */
	public synchronized boolean isDeviceMapped(){
		ArrayList lunMap = dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
		ArrayList lunFil = dataManager.getEIObjects(DataManager.LUN_FILTER);
		// True if either a host-LUN mapping or a LUN filter exists.
		if( lunMap.size() == 0 && lunFil.size() == 0 ){
			return false;
		}else{
			return true;
		}
	}

	public synchronized void deleteAllWWN(){
		try{
			this.initWWNs();
		}catch(AgentException e){
			e.printStackTrace();
		}catch(EIException e){
			e.printStackTrace();
		}
		// Index 0 is deleted once per listed WWN. Failures are printed and the loop goes on.
		for(wwnObject wwn:(ArrayList<wwnObject>)dataManager.getEIObjects(DataManager.WWN)){
			try{
				deleteWwn(0);
			}catch(AgentException e){
				e.printStackTrace();
			}catch(EIException e){
				e.printStackTrace();
			}
		}
	}

	public synchronized void setStatusControllerShutdown(boolean status){
		isControllerShutdown = status;
	}

	public synchronized boolean isAnyReservedSpace() {
		for(Disk disk : (ArrayList<Disk>)dataManager.getEIObjects(11)){
			// True as soon as any disk has reserved space above zero.
			if(disk.getReservedSpaceSize() > 0){
				return true;
			}
		}
		return false;
	}

}

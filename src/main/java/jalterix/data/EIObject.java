package jalterix.data;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.vds.VdsHostSystem;
import jalterix.vds.VdsSystem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Vector;

import tool.Tool;

/**
 * Base for records read from a byte array, with fields named in a definition file of start, byte
 * count and optional set index.
 */
public class EIObject{
	public static final int PAGE00	= 1;
	public static final int PAGE18	= 2;
	public static final int PAGE19	= 18;
	public static final int PAGE110 = 220;
	public static final int PAGE21	= 3;
	public static final int PAGE24	= 17;
	public static final int PAGE31	= 4;
	public static final int PAGE41	= 5;
	public static final int PAGE51	= 6;
	public static final int PAGE52	= 7;
	public static final int PAGE61	= 8;
	public static final int PAGE62	= 9;
	public static final int PAGE69	= 19;

	public static final int CHANNEL					= 10;
	public static final int DISK	 				= 11;
	public static final int MEDIA_EXTENT			= 30;
	public static final int SCSI_DEVICE				= 31;
	public static final int LOGICAL_DRIVE_342 		= 12;
	public static final int LOGICAL_VOLUME_347		= 13;
	public static final int PERIPHERAL_DEVICE_STATUS = 14; 
	public static final int LOGICAL_DRIVE_347  		= 15;
	public static final int RS232		 			= 16;
	public static final int LOGICAL_VOLUME_349		= 28;
	public static final int DISK381		 			= 32;

	public static final int EXTENDED_LUN_MAP_DESCRIPTOR		= 20;
	public static final int HOST_WWN_NAME_LABEL_DESCRIPTOR	= 21;
	public static final int VALID_VALUE_LIST				= 22;
	public static final int AV_OPTIMIZATION_DESCRIPTOR		= 23;
	public static final int HOST_SIDE_VALID_VALUE_LIST		= 24;
	public static final int HOST_LUN_MAP					= 25;
	public static final int LUN_FILTER						= 26;
	public static final int WWN								= 27;
	public static final int CHIP_ATTRIBUTE_LIST				= 29;

	public static final int SCHEDULE_DESCRIPTOR				= 51;
	public static final int SCHEDULE_DESCRIPTOR_MEDIA_SCAN	= 52;

	public static final int STATISTICS_CACHE						= 61;	
	public static final int STATISTICS_HOST_BLOCK_IO_REQUEST_SECTOR_COUNT	= 62;	
	public static final int STATISTICS_DRIVE_REQUEST_SECTOR_COUNT	= 63;

	// Network Protocal
	public static final int NETWORK_PROTOCAL		= 81;

	// VDS
	public static final int VDS_PROVIDER 			= 91;
	public static final int VDS_SUB_SYSTEM			= 92;
	public static final int VDS_DRIVE 				= 93;
	public static final int VDS_LUN					= 94;
	public static final int VDS_EXTENT				= 95;
	public static final int VDS_LUN_PLEX			= 96;
	public static final int VDS_CONTROLLER			= 97;
	public static final int VDS_HINT				= 98;
	public static final int VDS_PACK				= 99;
	public static final int VDS_DISK				= 100;
	public static final int VDS_PARTITION			= 101;
	public static final int VDS_VOLUME				= 102;
	public static final int VDS_VOLUME_PLEX			= 103;
	public static final int VDS_DISK_EXTENT			= 104;
	public static final int VDS_ISCSI_TARGET		= 105;
	public static final int VDS_ISCSI_PORTAL		= 106;
	public static final int VDS_ISCSI_PORTAL_GROUP	= 107;
	public static final int VDS_CONTROLLER_PORT		= 108;
	public static final int VDS_HBA_PORT			= 109;

	// Snapshot
	public static final int SNAP_VOL				= 150;
	public static final int SNAP_PART				= 151;
	public static final int SNAP_SNAP				= 152;
	
	// Proxy
	public static final int PROXY_ERR_INFO			= 200;
	public static final int PROXY_CHANNEL			= 201;
	public static final int PROXY_DISK				= 202;
	public static final int PROXY_LD				= 203;
	public static final int PROXY_FAN				= 204;
	public static final int PROXY_POWER				= 205;
	public static final int PROXY_TEMPERATURE_SENSOR= 206;
	public static final int PROXY_VOLTAGE_SENSOR	= 207;
	public static final int PROXY_REDUNDANT			= 208;
	public static final int PROXY_NEW_EVENT			= 209;
	public static final int PROXY_BBU				= 210;
	public static final int PROXY_LUN				= 211;
	public static final int PROXY_CURRENT_EVENT_INDEX			= 212;
	public static final int PROXY_FIRST_EVENT_INDEX				= 213;
	public static final int PROXY_FIRST_EVENT_CHANGED_INDEX		= 214;
	public static final int PROXY_DISK_TOTAL_CAPACITY	= 215;
	public static final int PROXY_DISK_TOTAL_USED_CAPACITY = 216;
	public static final int PROXY_ENCLOSURE_COUNT		= 217;
	public static final int PROXY_LICENSE_STATUS		= 218;
	public static final int PROXY_PARTITION				= 219;
	public static final int PROXY_JOB					= 220;
	public static final int PROXY_BINARY_APPEND_FILE_ID = 221;
	public static final int PROXY_LV					= 222;
	public static final int PROXY_NETWORK				= 223;
	public static final int PROXY_PAGE					= 224;
	public static final int PROXY_WWN					= 225;
	public static final int PROXY_IQN					= 226;
	public static final int PROXY_SC					= 227;
	public static final int PROXY_ME					= 228;
	public static final int PROXY_SS					= 229;
	public static final int PROXY_SI					= 230;
	public static final int PROXY_POOL					= 231;
	public static final int PROXY_VIRTUAL_VOLUME		= 232;
	public static final int PROXY_VIRTUAL_SNAPSHOT		= 233;
	public static final int PROXY_MEDIA_EXTENT_ID_AND_HOST_INFO  = 234;
	

	// Data Service
	public static final int DATA_SERVICE_SAS        = 300;
	public static final int DATA_SERVICE_SAS_MEDIA_EXTENT    = 301;
	public static final int DATA_SERVICE_BAS        = 302;
	public static final int DATA_SERVICE_BAT        = 303;
	public static final int DATA_SERVICE_MOUNT_STATUS_EXTRA_INFORMATION   = 304;
	public static final int DATA_SERVICE_CONSISTENCY_CHECK_EXTRA_INFORMATION = 305;
	public static final int DATA_SERVICE_SMS		= 306;
	public static final int DATA_SERVICE_SMP		= 307;

	// media extent
	public static final int MEDIA_EXTENT_ID			= 600;
	public static final int MEDIA_EXTENT_HOSTINFO	= 601;
	public static final int MEDIA_EXTENT_PARAMETER	= 602;
	
	// SAFTE
	public static final int SAFTE_FRU_ID			= 400;

	// iSCSI IQN name
	public static final int ISCSI_IQN	= 410;

	// Config Agent
	public static final int CONFIG_AGENT	= 500;
	public static final int CONFIG_EMAIL	= 501;
	public static final int CONFIG_SNMP		= 502;
	public static final int CONFIG_RWALL	= 503;
	public static final int CONFIG_MSN_NOTIFY	= 504;

	// EONPath
	public static final int EONPATH_LUN			= 550;
	public static final int EONPATH_MD			= 551;
	public static final int EONPATH_DEV_STATS	= 552;
	public static final int EONPATH_MEMBER_DEV_STATS	= 553;
	
	/**
	 * Definitions are cached per dataIndex and definition file and shared by all instances.
	 */
	static HashMap dataDef = new HashMap();
	public String defFile;

	public int dataIndex;

	public byte[] source;
	public Device	device;	
	public VdsSystem vds;
	public VdsHostSystem hostSys;
	public Agent proxyAgent;

	//Keys Table
	String[] keys;
	int[][] values;

	public EIObject(){}

	public EIObject(byte[] source, int dataIndex, String descriptorFileName, Device device){
		this.source = source;
		this.defFile = descriptorFileName;
		this.dataIndex = dataIndex;
		this.device = device;		
		initKeys();
	}
	
	public EIObject(byte[] source, int dataIndex, String descriptorFileName, VdsSystem vds){
		this.source = source;
		this.defFile = descriptorFileName;
		this.dataIndex = dataIndex;
		this.vds = vds;		
		initKeys();
	}

	public EIObject(byte[] source, int dataIndex, String descriptorFileName, VdsHostSystem hostSys){
		this.source = source;
		this.defFile = descriptorFileName;
		this.dataIndex = dataIndex;
		this.hostSys = hostSys;		
		initKeys();
	}
	
	public EIObject(byte[] source, int dataIndex, String descriptorFileName, Agent proxyAgent){
		this.source = source;
		this.dataIndex = dataIndex;
		this.defFile = descriptorFileName;
		this.proxyAgent = proxyAgent;
		initKeys();
	}

	/**
	 * Read data definition file
	 * 
	 */
	public void initKeys(){
		
		EIObjectDef def = null;
		// On a cache hit the defFile of this object is not read at all.
		if((def = (EIObjectDef)dataDef.get(dataIndex + "/" + defFile)) != null){
			// The data definition could be found in the HashMap.
			keys = def.keys;
			values = def.values;
			return;
		}

		// The data definition couldn't be found in the HashMap, read the definition file.
		int dataLength	= 100; // At most 100 key entries are read.
		String[] keys 	= new String[dataLength];
		int[][] values	= new int[dataLength][3];

		try{
		// The file is loaded from the def folder next to this class; a missing file makes
		// getResource return null and fails with a NullPointerException, not an IOException.
		BufferedReader br = new BufferedReader(new InputStreamReader( EIObject.class.getResource("def/" + defFile).openStream()));
			String line;
			StreamTokenizer	stk;
			int index		=	0;
			int bytes;
			int setIndex	=	0;
			
			while((line = br.readLine()) != null){
				// Lines starting with // are skipped as comments.
				if(line.startsWith("//"))
					continue;
				
				int ttype;
				stk = new StreamTokenizer(new StringReader(line));
				// Makes '*' its own token so a leading "*n" can mark a set index.
				stk.ordinaryChar('*');
				
				//check if there have a set index in set.def file.
				if((ttype = stk.nextToken())==-1)continue;
					
				if( ttype == '*'){
					if((ttype = stk.nextToken())==-1)continue;
					// The set index applies only to the line it is on; it is reset to 0 after each
					// entry.
					setIndex = (int)stk.nval; //get the set index.
				}else{
					stk.pushBack();
				}
				
				// A line needs start, byte count and name; short lines are dropped.
				if(stk.nextToken() == -1)	continue;
				int start = 0;
				start = (int)stk.nval;
				
				if(stk.nextToken() == -1)	continue;
				bytes = (int)stk.nval;
				
				if(stk.nextToken() == -1)	continue;		
				// A name written as a number leaves sval null and throws here.
				keys[index] = stk.sval.trim();
				values[index][0] = start;
				values[index][1] = bytes;
				values[index][2] = setIndex;
				index ++;
				setIndex = 0;
			}

			// Arrays are trimmed to the entries actually read, so getKeyIndex only scans real
			// keys.
			this.keys = new String[index];
			this.values = new int[index][3];
			System.arraycopy(keys, 0, this.keys, 0, index);
			System.arraycopy(values, 0, this.values, 0, index);

			dataDef.put(dataIndex + "/" + defFile, new EIObjectDef(this.keys, this.values));
			br.close();
		}catch(IOException e1){
			// On a read error the definition is neither stored nor cached, and keys stays null.
			e1.printStackTrace();
		}
	}
	
	/**
	 * Get the integer value for the given key name in the definition (of the data).
	 * 
	 * @param keyName Key name
	 * @return integer value of the key
	 */
	public int getIntValue(String keyName){
		return getIntValue(keyName, 0);
	}
	
	
	/**
	 * Returns the set index given by a "*n" prefix in the definition, or 0.
	 */
	public int getSetIndex(String key){
		return values[getKeyIndex(key)][2];
	}

	/**
	 * Get the integer value for the given key name and start address in the definition (of the data).
	 * 
	 * @param keyName 		Key name
	 * @param startAddr 	Start Address
	 * @return integer 		value of the key
	 */
	public int getIntValue(String keyName, int startAddr){
		// startAddr is added to the defined start, so the same key can be read from repeated
		// records. An unknown key gives index -1 and throws ArrayIndexOutOfBoundsException.
		int tmp = 0;
		int keyIndex = getKeyIndex(keyName);
		int start = values[keyIndex][0];
		int bytes = values[keyIndex][1];

		tmp = Tool.getInt(source, start+startAddr, bytes);
		return tmp;
	}
	
	/**
	 * Get the integer value at the given start address and byte count (of the data).
	 * 
	 * @param start 		Start Address
	 * @param bytes 		Byte count
	 * @return integer 		value at the address
	 */	
	public int getIntValue(int start, int bytes){
		int tmp = 0;
		return Tool.getInt(source, start, bytes);
	}

	
	/**
	 * Get the long value for the given key name in the definition (of the data).
	 * 
	 * @param keyName Key name
	 * @return long value of the key
	 */
	public long getLongValue(String keyName){
		return getLongValue(keyName, 0);
	}

	/**
	 * Get the integer value in big-endian for the given key name and start address in the definition (of the data).
	 * 
	 * @param keyName 		Key name
	 * @param startAddr 	Start Address
	 * @return integer 		value of the key
	 */
	public int getIntValueInBig(String keyName, int startAddr){
		int tmp = 0;
		int keyIndex = getKeyIndex(keyName);
		int start = values[keyIndex][0];
		int bytes = values[keyIndex][1];

		tmp = Tool.getIntInBig(source, start+startAddr, bytes);
		return tmp;
	}


	/**
	 * Get the long value in big-endian for the given key name and start address in the definition (of the data).
	 * 
	 * @param keyName 		Key name
	 * @param startAddr 	Start Address
	 * @return long 		value of the key
	 */
	public long getLongValueInBig(String keyName, int startAddr){
		long tmp = 0;
		int keyIndex = getKeyIndex(keyName);
		int start = values[keyIndex][0];
		int bytes = values[keyIndex][1];

		tmp = Tool.getLongInBig(source, start+startAddr, bytes);
		return tmp;
	}

	/**
	 * Get the long value for the given key name and start address in the definition (of the data).
	 * 
	 * @param keyName 		Key name
	 * @param startAddr 	Start Address
	 * @return long 		value of the key
	 */
	public long getLongValue(String keyName, int startAddr){
		long tmp = 0;
		int keyIndex = getKeyIndex(keyName);
		int start = values[keyIndex][0];
		int bytes = values[keyIndex][1];

		tmp = Tool.getLong(source, start+startAddr, bytes);
		return tmp;
	}
	
	/**
	 * Get byte array for the given key name in the definition (of the data).
	 * 
	 * @param keyName key name
	 * @return byte array value of the key
	 */	
	public byte[] getByteValue(String keyName){
		return getByteValue(keyName, 0);
	}

	/**
	 * Get byte array for the given key name in the definition (of the data) and the start address.
	 * 
	 * @param keyName 		key name
	 * @param startAddr 	the start address
	 * @return byte array value of the key
	 */
	public byte[] getByteValue(String keyName, int startAddr){
		byte[] tmp = null;
		
		int keyIndex = getKeyIndex(keyName);
		int start = values[keyIndex][0];
		int bytes = values[keyIndex][1];
		tmp = Tool.getByte(source, start+startAddr, bytes);
		return tmp;
	}
	
	/**
	 * Get byte array for the given start address and length.
	 * 
	 * @param startAddr 	the start address
	 * @param length   		the length of the byte array
	 * @return byte array value of the key
	 */
	public byte[] getByteValue(int startAddr, int length){
		byte[] tmp = new byte[length];
		return Tool.getByte(source, startAddr, length);
	}
	

	/**
	 * Get the string value for the given key name in the definition (of the data).
	 * 
	 * @param keyName key name
	 * @return string value of the key
	 */
	public String getStringValue(String keyName){
		return getStringValue(keyName, 0);
	}
	
	/**
	 * Get the string value for the given key name in the definition and start address (of the data).
	 * 
	 * @param keyName key name
	 * @return string value of the key
	 */
	public String getStringValue(String keyName, int startAddr){
		String tmp = null;

		int keyIndex = getKeyIndex(keyName);
		int start = values[keyIndex][0];
		int bytes = values[keyIndex][1];

		tmp = new String(Tool.getByte(source, start+startAddr, bytes));
		return tmp;
	}

	/**
	 * Get the string value for the given start address and the length.
	 * 
	 * @param startAddr String start address
	 * @param length	String length
	 * @return string 	value of the key
	 */
	public String getStringValue(int startAddr, int length){
		String tmp = null;
		// A zero length returns an empty string without touching source.
		if(length==0)return "";
		tmp = new String(Tool.getByte(source, startAddr, length));
		return tmp;
	}
	
	/**
	 * Get the value of th given key name and its index of the value.
	 * 
	 * @param keyName String the name of the key
	 * @param index   the index of the value
	 * @return the value of the key
	 */
	public int getKeyValue(String keyName, int index){
		int keyIndex = getKeyIndex(keyName);
		// index 0 is the start, 1 the byte count and 2 the set index.
		return values[keyIndex][index];
	}

	/**
	 * Get the index of the given key name.
	 * 
	 * @param keyName String
	 * @return index of the key
	 */
	public int getKeyIndex(String keyName){
		// Names match ignoring case; the first match wins and -1 means not found.
		int index = -1;

		for(int i=0; i<keys.length; i++){
			if(keys[i].equalsIgnoreCase(keyName)){
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Put a value into the given key in the byte array
	 * 
	 * @param keyName  the name of key
	 * @param value    an integer value to put
	 */
	public void setValueOnSource(String keyName, int value){
		int keyIndex = getKeyIndex(keyName);
		// Unknown keys are ignored rather than thrown.
		if(keyIndex == -1) return; // no such key
		Tool.setValue(source, value, values[keyIndex][0], values[keyIndex][1]);
	}

	/**
	 * Put a value into the given key in the byte array
	 * 
	 * @param keyName  a given key name
	 * @param value    a value to put, it must be a long integer
	 */
	public void setValueOnSource(String keyName, long value){
		int keyIndex = getKeyIndex(keyName);
		if(keyIndex == -1) return; // no such key
		Tool.setValue(source, value, values[keyIndex][0], values[keyIndex][1]);
	}

	/**
	 * Set the device this object belongs to.
	 * 
	 * @param device Device
	 */
	public void setDevice(Device device){
		this.device = device;
	}

	/**
	 * Reload this object's data from its device.
	 * 
	 * @return EIObject		the refreshed EIObject
	 */
	public EIObject refreshData() throws AgentException, EIException{
		// Needs the Device constructor; objects built with a VDS system or agent have a null
		// device here.
		EIObject eio = device.refreshEIObjectData(this);
		return eio;
	}

	/**
	 * To create a java.util.Vector for table display.
	 * 
	 * @return null by default
	 */
	public Vector toTableVector(){
		// Subclasses that support table display override this.
		return null;
	}
}

package jalterix.data;

import java.util.ArrayList;

/**
 * Holds agent settings; the poll time stays -1 and the community stays empty until set.
 */
public class AgentConfig{
	String snmpCommunity = "";
	ArrayList<String> sntpIP = new ArrayList<String>();
	int sntpPollTime = -1;
	
	/**
	 * Constructor
	 * 
	 */
	public AgentConfig(){
	}
	
	
	/**
	 * Add an IP into SNTP server list
	 * 
	 * @param ip
	 */
	public void addSNTPIP(String ip){
		// Duplicates and nulls are stored as given; order of adding is kept.
		sntpIP.add(ip);
	}
	
	/**
	 * Clear SNTP server list
	 * 
	 */
	public void clearSNTPIP(){
		sntpIP.clear();
	}
	
	/**
	 * Set SNTP poll time
	 * 
	 * @param sntpPollTime  SNTP Poll Time
	 */
	public void setSNTPPollTime(int sntpPollTime){
		this.sntpPollTime = sntpPollTime;
	}
	
	/**
	 * Set SNMP community
	 * 
	 * @param snmpCommunity SNMP community
	 */
	public void setSNMPCommunity(String snmpCommunity){
		this.snmpCommunity = snmpCommunity;
	}
	
	/**
	 * Get a list of SNTP server IP
	 * 
	 * @return SNTP server IP list
	 */
	public String[] getSNTPIP(){
		// Returns a fresh array, so changing it leaves the stored list untouched.
		String[] ips = new String[sntpIP.size()];
		for(int i=0;i<sntpIP.size();i++)
			ips[i] = sntpIP.get(i);
		return ips;
	}
	
	
	/**
	 * Get SNTP poll time
	 * 
	 * @return SNTP poll time
	 */
	public int getSNTPPollTime(){
		return sntpPollTime;
	}
	
	/**
	 * Get SNMP community string
	 * 
	 * @return the SNMP community
	 */
	public String getSNMPCommunity(){
		return snmpCommunity;
	}
	
}

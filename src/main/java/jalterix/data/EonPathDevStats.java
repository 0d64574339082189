/*
 * Parses device statistics received through an agent. The base class maps named fields from the
 * definition file, then the constructor splits the bytes after the header into member statistics
 * objects, one per member counted in the header.
 */
package jalterix.data;

import jalterix.Agent;

import java.util.ArrayList;

import tool.Tool;

public class EonPathDevStats extends EIObject{
	public ArrayList memberDevStats = new ArrayList();
	Agent agent;
	
	/**
	 * Construct a EonPathDevStats object
	 * 
	 * @param source StatsEntry data
	 */ 	
	public EonPathDevStats(byte[] source, Agent agent){
		super(source, EIObject.EONPATH_DEV_STATS, "eonpathDevStats.def", agent);
		
		// The agent is stored before initMemberDevStats runs, since each member object is built
		// with it.
		this.agent = agent;
		initMemberDevStats();
	}
	
	public int getMajorNumber(){
		return getIntValue("DeviceMajorNumber");
	}

	public int getMinorNumber(){
		return getIntValue("DeviceMinorNumber");
	}

	public int getMemberDeviceCount(){
		return getIntValue("MemberDeviceCount");
	}

	public void initMemberDevStats(){
		int memberDevStatsCount = getMemberDeviceCount();
		// member entries follow a 16-byte header, 32 bytes each
		byte[] memberDevStatsBytes = Tool.shiftByte(source, 16);
		for(int i=0; i<memberDevStatsCount; i++)
			memberDevStats.add(new EonPathMemberDevStats(Tool.getByte(memberDevStatsBytes, i*32, 32), agent));
	}
	
	public String toString(){
		return "memberDevStats " + memberDevStats;
	}
}

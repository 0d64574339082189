/*
 * Loads rules from a properties resource that say which logical drive or volume operations are
 * blocked, and checks them against an object's status, state bit-field and RAID level. Each rule
 * is a string of parenthesized groups. A pair names a status and a state, with -1 as a wildcard,
 * and a single number gives a minimum RAID level. Which comparison applies depends on the firmware
 * mode set by the constructor. notPermit loads the object's values through setParameter before it
 * reads any rule.
 */
package jalterix.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Properties;

public class LdOpSetting extends Properties{
	InputStream in = null;
	int ldStatus;
	int ldStatus347;
	int raidlev;
	long ldState;
	long ldState347;
	boolean support347FW= false;
	boolean isSupportLDMigration=false;
	/**
	 * This constructor turns on the newer firmware mode; the no-argument one loads the default
	 * rule file with it off.
	 */
	public LdOpSetting(String deffile, boolean isSupportLDMigration){
		support347FW= true;
		this.isSupportLDMigration=isSupportLDMigration;
		try {
			this.load(LdOpSetting.class.getResource(deffile).openStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public LdOpSetting(){
		support347FW = false;
		try {
			this.load(LdOpSetting.class.getResource("ldOPSetting.def").openStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example rule "(2,3)": with the newer mode off, it blocks when the status is 2 and bit 3 of
	 * the state is set. With it on, the state must equal 3 if it has either bit 0x4 or 0x8 set,
	 * and otherwise must contain all bits of 3. A single "(5)" blocks when the RAID level is below
	 * 5, or below 3 for "migrate" when migration is supported. An empty rule blocks nothing.
	 */
	public boolean notPermit(String opType,Object obj){
		setParameter(obj);
		String checkString = getProperty(opType.toLowerCase(), "");
        // Operation names missing from the definitions give an empty rule string.
        StreamTokenizer st = new StreamTokenizer(new StringReader(checkString));
        int parentheses = 0;// parenthesis nesting depth
        int[] value = new int[2];
        int i = 0;
        boolean isNotPremit = false;
        try {
        	// The loop stops at the first group that blocks, so later groups are not checked.
        	while((st.nextToken())!=StreamTokenizer.TT_EOF && !isNotPremit){
        		switch(st.ttype){
        		case StreamTokenizer.TT_NUMBER:{
        			// The default StreamTokenizer reads "-1" as one negative number, and that is
        			// how the -1 wildcard reaches the checks below.
        			value[i]= (int)st.nval;
        			break;
        		}
        		default:{
        			char c=(char)st.ttype;
        			if(c=='('){
        				++parentheses;
        			}else if (c== ')'){
        				--parentheses;
        				if(parentheses==0){
        					if(i==1){
        						int ldStatusNeed=-1,ldStateNeed=-1;
        						if(value[0]!=-1 && value[1]!=-1){
        							ldStatusNeed=value[0];
        							ldStateNeed=value[1];
        							
        							if(!support347FW && ldStatusNeed==ldStatus){
        								if((ldState&(1<<ldStateNeed))!=0){
        									isNotPremit=true;
        								}
        							}else if(support347FW){
        								if((ldState347 & 0xc)>0){
        									if(ldStatusNeed==ldStatus347&&ldStateNeed==ldState347){
        										isNotPremit=true;
        									}
        								}else{
        									if(ldStatusNeed==ldStatus347 && (ldStateNeed&ldState347)==ldStateNeed){
        										isNotPremit=true;
        									}
        								}
        							}
        							
        						}else if(value[0]==-1&&value[1]!=-1){
        							ldStateNeed=value[1];
        							if(!support347FW && (ldState&(1<<ldStateNeed))!=0){
        								isNotPremit=true;
        							}else if(support347FW){
        								if((ldState347 & 0xc)>0){
        									if(ldStateNeed==ldState347){
        										isNotPremit=true;
        									}
        								}else if(support347FW && (ldStateNeed&ldState347)==ldStateNeed){
        									isNotPremit=true;
        								}
        							}
        						}else if(value[0]!=-1&&value[1]==-1){
        							ldStatusNeed=value[0];
        							if(!support347FW && ldStatusNeed==ldStatus){
        								isNotPremit=true;
        							}else if(support347FW && ldStatusNeed==ldStatus347){
        								isNotPremit=true;
        							}
        						}
        						
        					} else {
        						if(this.isSupportLDMigration&& opType.equalsIgnoreCase("migrate")){
        							isNotPremit= raidlev<3;
        						}else{
        							isNotPremit =raidlev<value[0];
        						}
        						
        					}
        				}
        				// Values and the pair flag are reset after every closing parenthesis, so
        				// each group starts at 0,0.
        				value[0]=0;value[1]=0;
        				i=0;
        			} else if (c==','){
        				i=1;
        			}
        			break;
        		}
        		}
        	}
        } catch (IOException e) {
        	e.printStackTrace();
        }

		return isNotPremit;

	}
	/**
	 * Any object that is not a LogicalDrive is cast to LogicalVolume. Both the plain and the
	 * newer-mode fields get the same values; they differ only through getStatus.
	 */
	public void setParameter(Object o) {
		if(o instanceof LogicalDrive){
			LogicalDrive logicalDrive=(LogicalDrive)o;
			ldState = logicalDrive.getState();
			ldStatus = getStatus((Object)logicalDrive);
			raidlev = logicalDrive.getRaidLevel();
			ldState347= logicalDrive.getState();
			ldStatus347= getStatus((Object)logicalDrive);
		} else{
			LogicalVolume logicalVolume=(LogicalVolume)o;
			ldState = logicalVolume.getState();
			ldStatus = getStatus((Object)logicalVolume);
			raidlev = logicalVolume.getLvRaidLev();
			ldState347= logicalVolume.getState();
			ldStatus347 = getStatus((Object)logicalVolume);
		}
	}
	/**
	 * With the newer mode off, a drive's status is the low 3 bits of its full status, so 0x2D
	 * gives 5, and a volume gives -1, which never matches a rule's status.
	 */
	public int getStatus(Object obj){
		if(obj instanceof LogicalDrive){
			LogicalDrive logicalDrive=(LogicalDrive) obj;
			if(!support347FW)
				return logicalDrive.getFullStatus() & 0x7;
			return logicalDrive.getStatus();
		}else{
			LogicalVolume logicalVolume=(LogicalVolume) obj;
			if (!support347FW)
				return -1;
			return logicalVolume.getStatus();
		}
	}
	/**
	 * Only records the drive's values; it returns true whatever they are.
	 */
	public boolean canAbort(String opType, LogicalDrive ld){
		setParameter((LogicalDrive) ld);
		return true;
		
	}
}

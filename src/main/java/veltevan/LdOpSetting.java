/*
 * Properties table, loaded from a classpath resource, that maps an operation name to an expression
 * deciding whether that operation is blocked for a logical drive. notPermit first copies the
 * drive's status, state, RAID level and firmware flag through setParameter. It then evaluates the
 * expression for the lower-cased operation name, one group at a time.
 */
package veltevan;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Properties;

import tool.Tool;

public class LdOpSetting extends Properties{
	InputStream in = null;
	int ldStatus;
	int ldStatus347;
	int raidlev;
	long ldState;
	long ldState347;
	boolean support347Firmware=false;
	boolean isSupportLDMigration = false;

	public LdOpSetting(String settingFileName,boolean supportLDMigration){
		isSupportLDMigration = supportLDMigration;
		try{
			this.load(LdOpSetting.class.getResource(settingFileName).openStream());
		}catch(IOException err){
            Tool.printDebugMsg(err);
			err.printStackTrace();
		}		
	}
	
	public LdOpSetting(){
		try{
			this.load(LdOpSetting.class.getResource("ldOPSetting.def").openStream());
		}catch(IOException err){
            Tool.printDebugMsg(err);
			err.printStackTrace();
		}					

	}
	
	/**
	 * Returns true at the first top-level group that matches. A pair (s,b) matches when the status
	 * equals s and the state test on b holds; -1 in one place skips that test, and -1 in both
	 * places never matches. A single (n) matches when the RAID level is below n. For example,
	 * "(2,3)" on older firmware needs status 2 and bit 3 (value 8) of the state. An operation with
	 * no entry leaves expr null, and StringReader then throws NullPointerException.
	 */
	public boolean notPermit(String op,DummyLD ld){
		setParameter(ld);
		
		String expr=getProperty(op.toLowerCase());
		int token;
		int value[]=new int[2];
		int index=0;
		StreamTokenizer st=new StreamTokenizer(new StringReader(expr));
		int kh=0;
		boolean status=false;
		try{
			while(((token=st.nextToken())!=StreamTokenizer.TT_EOF) && !status){
				switch(token){
					case StreamTokenizer.TT_NUMBER:
						value[index]=(int)st.nval;
						break;
					default:
						char cmd=(char)st.ttype;
						// kh tracks the nesting depth; a group is evaluated only when it closes
						// back to depth 0, although the values are reset at every ')'.
						if(cmd=='('){
							kh++;
						}else if(cmd==')'){
							kh--;
							if(kh==0){
								if(index==1){
									if(value[0]==-1 || value[1]==-1){
										if(value[0]==-1 && value[1]!=-1){
											if(!support347Firmware){
												if (((ldState & (1 << value[1])) !=0)){
													status=true;																						
												}
											}
											else if(support347Firmware){
												// With 347 firmware the number is a mask ANDed with
												// state347, not a bit position.
												if (((value[1] & ldState347)>0)){
													status=true;																						
												}												
											}
										}
										else if(value[0]!=-1 && value[1]==-1){
											if(!support347Firmware){
												if (value[0]==ldStatus){
													status=true;			
												}
											}
											else if(support347Firmware){
												if (value[0]==ldStatus347){
													status=true;			
												}												
											}
										}
									}
									else{
										if(!support347Firmware){
											if (value[0]==ldStatus && ((ldState & (1 << value[1])) !=0)){
												status=true;																						
											}
										}
										else if(support347Firmware){
											if (value[0]==ldStatus347 && ((value[1]&ldState347)>0)){
												status=true;																						
											}											
										}
									}									
								}else{

									// Here the listed number is ignored and level 3 is the
									// threshold.
									if(isSupportLDMigration && op.equalsIgnoreCase("migrate")) {
										status = raidlev<3;
									}else {
										status = raidlev<value[0];
									}
								}
							}
							index=0;
							value[0]=0;
							value[1]=0;								
						}else if(cmd==','){
							index=1;
						}
						break;
					case StreamTokenizer.TT_WORD:
						break;
				}
			}
		}catch(IOException err){
            Tool.printDebugMsg(err);
			err.printStackTrace();
		}	
		return status;			
	}
	
	public void setParameter(DummyLD ld){
		ldState = ld.state;
		ldStatus = ld.getStatus();
		raidlev = ld.raidLv;
		support347Firmware=ld.support347Firmware;
		ldState347=ld.state347;
		ldStatus347=ld.getStatus();		
	}

	public boolean canAbort(String op,DummyLD ld){
		setParameter(ld);
		return true;
	}
	

}

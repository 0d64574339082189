/*
 * Collects configuration attribute blocks for one page and subpage and serialises them into a
 * single request. Each addDataBlock call appends to DataBlock a Vector of byte arrays:
 * configuration id, attribute id, then one or more value fields. getDataBlock concatenates the
 * blocks behind a 12-byte header plus an optional specific parameter and keeps the result in rc.
 * updatePageData refreshes the matching cached page on a Device.
 */
package jalterix.message;

import jalterix.Device;

import java.util.ArrayList;
import java.util.Vector;

import tool.Tool;

public class SetPageData {
	ArrayList DataBlock;
	/**
	 * -1 marks an unset page; because the constructors and setPageNumber cast to byte, passing 255
	 * also reads as unset.
	 */
	byte Page=-1;
	byte SubPage=-1;
	byte specificParameter [];
	public byte[] rc;
	public SetPageData(int Page,int SubPage) {
		DataBlock=new ArrayList();
		this.Page=(byte)Page;
		this.SubPage=(byte)SubPage;

	}
	public SetPageData() {
		DataBlock=new ArrayList();
	}
	/**
	 * Returns the object to its unset state, so getDataBlock yields null until a page is set
	 * again.
	 */
	public void clearPageData(){
		DataBlock.clear();
		Page=-1;
		SubPage=-1;
		specificParameter=null;
	}
	public void setPageNumber(int Page,int SubPage){
		this.Page=(byte)Page;
		this.SubPage=(byte)SubPage;
	}
	public void addDataBlock(long ConfigurationID,long attributeID, byte[] AttributeValue) {
		Vector modeData=new Vector();
		byte temp[] = new byte[4];
		Tool.setValue(temp,ConfigurationID,0,4);
		modeData.add(temp);
		temp = new byte[4];
		Tool.setValue(temp,attributeID,0,4);
		modeData.add(temp);
		temp = new byte[AttributeValue.length];
		Tool.setValue(temp,AttributeValue,0,AttributeValue.length);
		modeData.add(temp);
		DataBlock.add(modeData);
	}
	public void addDataBlock(long ConfigurationID,long attributeID, long attributeValue) {
		Vector modeData=new Vector();
		byte[] temp=new byte[4];
		Tool.setValue(temp,ConfigurationID,0,4);
		modeData.add(temp);
		temp=new byte[4];
		Tool.setValue(temp,attributeID,0,4);
		modeData.add(temp);
		temp=new byte[4];
		Tool.setValue(temp,attributeValue,0,4);
		modeData.add(temp);
		DataBlock.add(modeData);
	}
	public void addDataBlock(long ConfigurationID,long attributeID, String attributeValue) {
		Vector modeData=new Vector();
		byte[] temp=new byte[4];
		Tool.setValue(temp,ConfigurationID,0,4);
		modeData.add(temp);
		temp=new byte[4];
		Tool.setValue(temp,attributeID,0,4);
		modeData.add(temp);
		temp=new byte[4];
		Tool.setValue(temp,attributeValue.length(),0,4);
		modeData.add(temp);
		// The layout is id, attribute id, a 4-byte length taken from attributeValue.length(), then
		// the string's bytes, so "abc" adds 4+4+4+3 = 15 bytes.
		modeData.add(attributeValue.getBytes());
		DataBlock.add(modeData);
	}
	/**
	 * A range block is four 4-byte fields, 16 bytes in all.
	 */
	public void addDataBlock(long ConfigurationID,long attributeID, long attributeMin,long attributeMax) {
		Vector modeData=new Vector();
		byte[] temp=new byte[4];
		Tool.setValue(temp,ConfigurationID,0,4);
		modeData.add(temp);
		temp=new byte[4];
		Tool.setValue(temp,attributeID,0,4);
		modeData.add(temp);
		temp=new byte[4];
		Tool.setValue(temp,attributeMin,0,4);
		modeData.add(temp);
		temp=new byte[4];
		Tool.setValue(temp,attributeMax,0,4);
		modeData.add(temp);
		DataBlock.add(modeData);

	}
	public void setSpecificParameter(byte[] specificParameter){
		this.specificParameter=specificParameter;
	}
	public int getSpecificBlockLength(){
		if(specificParameter==null)
			return 0;
		return specificParameter.length;
		
	}
	public byte[] getDataBlock() {
		// Without both page numbers no request is built, and rc keeps whatever an earlier call
		// left in it.
		if(Page==-1 || SubPage==-1)
			return null;
		// The scratch buffer is sized to hold every block in full.
		int total=0;
		for(int i=0;i<DataBlock.size();i++){
			Vector tempVector=(Vector)DataBlock.get(i);
			for(int j=0;j<tempVector.size();j++)
				total+=((byte[])tempVector.elementAt(j)).length;
		}
		byte[] temp=new byte[total];
		int length=0;
		for(int i=0;i<DataBlock.size();i++){
			Vector tempVector=(Vector)DataBlock.get(i);
			for(int j=0;j<tempVector.size();j++){
				byte subTemp[]=(byte[])tempVector.elementAt(j);
				Tool.setValue(temp,subTemp,length,subTemp.length);
				length+=subTemp.length;
			}
		}
		// Worked example: one long-valued block (12 bytes) and a 4-byte specific parameter give a
		// 28-byte array. Bytes 0 to 7 are the header, with page and subpage at 6 and 7, and the
		// parameter fills 8 to 11. The payload length 12 sits at offset 12, then two zero bytes,
		// then the payload from 16. Without the parameter the length sits at 8 and the payload at
		// 12.
		rc=new byte[12+length+getSpecificBlockLength()];
		rc[0]=0;
		rc[1]=1;
		Tool.setValue(rc,2,2,2);
		rc[6]=Page;
		rc[7]=SubPage;
		if(getSpecificBlockLength()>0)
			Tool.setValue(rc,specificParameter,8,getSpecificBlockLength());
		Tool.setValue(rc,length,8+getSpecificBlockLength(),2);
		
		Tool.setValue(rc,temp,12+getSpecificBlockLength(),length);
		return rc;
	}
	public void updatePageData(Device dev) {
		try {
			// Only the eleven listed page pairs trigger a refresh; any other pair does nothing,
			// and an exception from a refresh is printed and not rethrown.
			if(Page==0 && SubPage==0)
				dev.getPage00().refreshData();
			else if(Page==1 && SubPage==8)
				dev.getPage18().refreshData();
			else if(Page==2 && SubPage==1)
				dev.getPage21().refreshData();
			else if(Page==2 && SubPage==4)
				dev.getPage24().refreshData();
			else if(Page==3 && SubPage==1)
				dev.getPage31().refreshData();
			else if(Page==4 && SubPage==1)
				dev.getPage41().refreshData();
			else if(Page==5 && SubPage==1)
				dev.getPage51().refreshData();
			else if(Page==5 && SubPage==2)
				dev.getPage52().refreshData();
			else if(Page==6 && SubPage==1)
				dev.getPage61().refreshData();
			else if(Page==6 && SubPage==2)
				dev.getPage62().refreshData();
			else if(Page==6 && SubPage==9)
				dev.getPage69().refreshData();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

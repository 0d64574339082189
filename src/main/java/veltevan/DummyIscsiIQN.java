/*
 * Mirrors one iSCSI initiator entry and keeps a matching row of dummyDevice.tabmodIscsiInit in
 * step with it. Rows are matched by the alias in column 1, and column 0 holds the object itself.
 * update() refreshes the data through the real device and then rewrites the row. delMe() deletes
 * the entry, then drops it from the device's IQNs list and from the table.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.IscsiIQN;

import java.util.LinkedHashMap;
import java.util.Vector;

public class DummyIscsiIQN extends IscsiIQN {
	DummyDevice dummyDevice;
	boolean dummyMode;
	public IscsiIQN realIQN;
	int tolNoOfAttri;
	
	/**
	 * Builds from an agent response. Unlike the other constructor it leaves realIQN null and
	 * dummyMode false, and adds no table row, so update() refreshes this object itself.
	 */
	public DummyIscsiIQN(int source, LinkedHashMap response, DummyDevice dummyDevice) throws AgentException,EIException{
		super(source,response, dummyDevice.realDevice);
		
		this.dummyDevice=dummyDevice;
	}
	
	public DummyIscsiIQN(DummyDevice dummyDevice, IscsiIQN realIQN) throws AgentException, EIException {
		super(realIQN.getSource() , dummyDevice.realDevice, realIQN.getTolNoOfAttri());
		this.dummyDevice = dummyDevice;
		dummyMode = dummyDevice.mainFrame.dummyMode;
		this.realIQN = realIQN;
		initModels();
	}
	
	public void update() throws AgentException, EIException {
		if(dummyMode){
			return;
		}
		if(realIQN != null){
			((IscsiIQN)realIQN).device.refreshEIObjectData(realIQN);
		}
		else{
			dummyDevice.realDevice.refreshEIObjectData(this);
		}
		initModels();
	}
	
	/**
	 * Finds the row whose column 1 equals this alias and rewrites columns 2 to 8. If no row
	 * matches, the loop ends with i equal to the row count, so a new row is appended at the end.
	 */
	public void initModels(){
		int i = 0;
		for(i = 0 ; i < dummyDevice.tabmodIscsiInit.getRowCount() ; i++){
			if(!((String)dummyDevice.tabmodIscsiInit.getValueAt(i, 1)).equals(getAliasName())){
				continue;
			}
			
			dummyDevice.tabmodIscsiInit.setValueAt(getHostIQN(), i, 2);
			dummyDevice.tabmodIscsiInit.setValueAt(getUserName(), i, 3);
			dummyDevice.tabmodIscsiInit.setValueAt(getUserPassword(), i, 4);
			dummyDevice.tabmodIscsiInit.setValueAt(getTargetName(), i, 5);
			dummyDevice.tabmodIscsiInit.setValueAt(getTargetPassword(), i, 6);
			dummyDevice.tabmodIscsiInit.setValueAt(getIp(), i, 7);
			dummyDevice.tabmodIscsiInit.setValueAt(getNetMask(), i, 8);
			
			break;
		}
		
		if(i ==  dummyDevice.tabmodIscsiInit.getRowCount()){
			Vector rowData = new Vector();
			rowData.addElement(this);
			rowData.addElement(getAliasName());
			rowData.addElement(getHostIQN());
			rowData.addElement(getUserName());
			rowData.addElement(getUserPassword());
			rowData.addElement(getTargetName());
			rowData.addElement(getTargetPassword());
			rowData.addElement(getIp());
			rowData.addElement(getNetMask());
			dummyDevice.tabmodIscsiInit.insertRow(i, rowData);
			dummyDevice.tabmodIscsiInit.fireTableDataChanged();
		}
	}
	
	public void delMe() throws AgentException, EIException{
		super.delMe();
		dummyDevice.IQNs.remove(this);
		for(int i = 0;i < dummyDevice.tabmodIscsiInit.getRowCount();i++){
			// Objects.equals tolerates a null alias; only the first matching row is removed.
			if(java.util.Objects.equals((String)(dummyDevice.tabmodIscsiInit.getValueAt(i, 1)), this.getAliasName())){
				dummyDevice.tabmodIscsiInit.removeRow(i);
				break;
			}
		}
	}
}

/*
 * Holds one iSCSI host attribute record: its id, host IQN, IP, netmask, alias, target name and the
 * two name/password pairs. The record comes from a list of type-length-value attributes. One
 * constructor creates or edits the record on the device, reads it back into a 512-byte buffer,
 * parses it and adds the object to the device data manager's list 30. setAttriData repeats the
 * edit and reread on an existing id. The other constructor parses bytes it is given, and delMe
 * asks the device to delete the record.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.LinkedHashMap;

import tool.Tool;

public class IscsiIQN extends EIObject {
	int id;
	String hostIQN = "";
	String userName = "";
	String userPwd = "";
	String targetName = "";
	String aliasName = "";
	String targetPwd = "";
	String Ip = "";
	String hexIdString = "";
	String netMask = "";
	int tolNoOfAttri;

	public IscsiIQN(int id, LinkedHashMap params, Device device) throws AgentException,EIException {
		super(device.createOrEditISCSIHostAttribute(id,params), 410,
				"iscsiIQN.def", device);
		// The create/edit reply starts with the 4-byte id, which is then used to read the full
		// attribute set back.
		this.id = Tool.getInt(source,0,4);
        hexIdString = Tool.getHexBytesString(source,0,4);
        byte[] resp = new byte[512];
		device.getISCSIHostAttribute(this.id, 1, resp);
		// The reply buffer is passed through Tool.shiftByte with 28 before parsing, and the result
		// replaces the create reply as source.
		this.source=Tool.shiftByte(resp,28);
		jbInit(0);
		device.dataManager.getEIObjects(30).add(this);
	}

	public void setAttriData(LinkedHashMap params, Device device) throws AgentException,EIException{
		device.createOrEditISCSIHostAttribute(this.id,params);
		byte[] resp = new byte[512];
		device.getISCSIHostAttribute(this.id, 1, resp);
		this.source=Tool.shiftByte(resp,28);
		jbInit(0);
	}
	
	public IscsiIQN(byte[] source, Device dev, int tolNoOfAttri) {
		super(source, 410, "iscsiIQN.def", dev);
		jbInit(tolNoOfAttri);
	}

	/**
	 * Walks tolNoOfAttri attributes, using 9 when 0 is passed. Each attribute has a type byte at
	 * +0, a 2-byte length at +2 and the value at +4, so the next one starts 4+length bytes later.
	 * For example, an IP attribute of length 4 at offset 0 puts the next at 8. Unknown types are
	 * skipped but still advance the position.
	 */
	private void jbInit(int tolNoOfAttri) {
		this.tolNoOfAttri = (tolNoOfAttri == 0) ? 9 : tolNoOfAttri;
		// each attribute: type (1 byte), length at +2 (2 bytes), value at +4
		int attrType = 0, attrLen = 0;
		byte[] attrValue = null;
		int currLocation = 0;

		for (int i = 0; i < this.tolNoOfAttri; i++) {
			attrType = Tool.getInt(source, currLocation, 1);
			attrLen = Tool.getInt(source, currLocation + 2, 2);
			attrValue = Tool.getByte(source, currLocation + 4, attrLen);
			switch (attrType) {
			case 1:
				// The id is read over the full value length, and its hex text is refreshed along
				// with it.
				id = Tool.getInt(attrValue, 0, attrValue.length);
				hexIdString = Tool.getHexBytesString(attrValue, 0, attrValue.length);
				break;
			case 2:
				this.hostIQN = new String(Tool.getByte(attrValue, 0, attrValue.length));
				break;
			case 3:
				this.Ip = Tool.getIPString(attrValue,0);
				break;
			case 4:
				netMask = Tool.getIPString(attrValue,0);
				break;
			case 5:
				aliasName = new String(Tool.getByte(attrValue, 0,
						attrValue.length));
				break;
			case 17:
				this.targetName = new String(Tool.getByte(attrValue, 0,
						attrValue.length));
				break;
			case 18:
				targetPwd = new String(Tool.getByte(attrValue, 0,
						attrValue.length));
				break;
			case 19:
				userName = new String(Tool.getByte(attrValue, 0,
						attrValue.length));
				break;
			case 20:
				this.userPwd = new String(Tool.getByte(attrValue, 0,
						attrValue.length));
				break;
			}
			currLocation += 4 + attrLen;
		}
	}

	public void delMe() throws AgentException,EIException {
		device.deleteIscsiIQN(this);
	}

	public int getTolNoOfAttri() {
		return tolNoOfAttri;
	}

	public String getHexIdString() {
		return hexIdString;
	}

	public int getId() {
		return id;
	}

	public String getHostIQN() {
		return hostIQN;
	}

	public String getIp() {
		return Ip;
	}
	public String getNetMask() {
		return netMask;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPassword() {
		return userPwd;
	}

	public String getTargetName() {
		return targetName;
	}

	public String getAliasName() {
		return aliasName;
	}

	public String getTargetPassword() {
		return targetPwd;
	}
	public byte[] getSource() {
		return this.source;
	}
}

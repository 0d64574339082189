/*
 * Represents a host label entry, a record of type 27 read through wwnlab.def. The constructor
 * upper-cases the host id, left-pads it to 16 characters and trims the label, so both mwwpn and
 * mname must be non-null. The other getters read record fields through the definition. delMe asks
 * the device to delete the entry by its index, then removes the object from the data manager's WWN
 * list.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

/**
 * This class is modeled after EIDAT_HostLabel Entry information,
 * (entry 27).
 */

public class wwnObject extends EIObject {
    String hostId = null;
    String name = null;
    int entryIndex = -1 ;

    public wwnObject(byte[] src, String mwwpn,StringBuffer mname, int mentryIndex,Device dev) {
        super(src, (short) 27, "wwnlab.def", dev);
        this.hostId = mwwpn.toUpperCase();
        this.entryIndex = mentryIndex;
        if (this.hostId.length() < 16) {
            this.hostId = ("0000000000000000" + this.hostId).substring(this.hostId.length(),
                    16 + this.hostId.length());
        }
        this.name = mname.toString().trim();
    }

    public boolean hasMoreDescriptor(){
        // Reads bit 3 of modes; getDescriptorType below reads bit 0.
        return (this.getIntValue("modes") & 0x08)>>3 == 1;
    }

    public int getLogicaChannelNum(){
        return this.getIntValue("LogicalHostChannelNumber");
    }

    public byte[] getHostIdBytes(){
        return this.getByteValue("byteID-Template");
    }

    public int getDescriptorType(){
        return this.getIntValue("modes") & 0x01;
    }

    public byte[] getNameBytes(){
        return this.getByteValue("NameLabel");
    }

    public String getName(){
        return this.name;
    }

    public String getHostId(){
        return this.hostId;
    }

    public void delMe() throws AgentException, EIException {
        this.device.deleteWwn(this.entryIndex);
        this.device.dataManager.getEIObjects(DataManager.WWN).remove(this);
    }
}

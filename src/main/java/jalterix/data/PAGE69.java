/*
 * Reads a list of iSNS server addresses from a page at data index 19 and builds SetPageData
 * requests to add or delete one address. Entries start at the ISNSO offset and fill ISNSL bytes.
 * Each entry has a 4-byte header whose byte 3 bit 0 flags IPv6. The address follows the header, so
 * an IPv6 entry takes 20 bytes and an IPv4 entry takes 8. getIPs fills and returns the shared IPs
 * list. getAddIPPageData sends a complete entry built by EntryData, while getDelIPPageData sends
 * only the raw address bytes.
 */
package jalterix.data;

import jalterix.Device;
import jalterix.message.SetPageData;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import tool.Tool;

public class PAGE69 extends EIObject {
    /**
     * Only clearData touches this list in the code shown.
     */
    ArrayList Data=new ArrayList();
    /**
     * Reused by every getIPs call, which clears it first. The returned list is this same instance,
     * so a later call changes what earlier callers hold.
     */
    ArrayList IPs=new ArrayList();
    public PAGE69(byte[] data, Device dev) {
        super(data, 19, "page69.def", dev);

    }
    public PAGE69() {
        defFile="page69.def";
        dataIndex=19;
        initKeys();

    }
    public int getMode(){
        return getIntValue("ModeFlags");
    }
    public int getISNSLength(){
        return getIntValue("ISNSL");
    }
    public int getISNSOffset(){
        return getIntValue("ISNSO");
    }
    public void clearData()
    {
        Data.clear();
    }

    /**
     * Locates entry i as if every earlier entry had the same size as this one. For example, IPv4
     * entry 2 starts reading at ISNSO+4+2*8, which is ISNSO+20.
     */
    private String getIP(boolean isV6,int i) throws UnknownHostException
    {
        String IP="";
        if(isV6)
        {
            IP=Tool.getIPStringV6Compatible(getByteValue(getISNSOffset()+4+i*20,16));
        }
        else
        {
            IP=Tool.getIPStringV6Compatible(getByteValue(getISNSOffset()+4+i*8,4));
        }
        return IP;
    }
    public ArrayList getIPs(boolean unique) throws  UnknownHostException
    {
        IPs.clear();
        // The loop advances by each entry's own size rather than by a fixed step. With ISNSO=40
        // and ISNSL=28, an IPv4 entry at 40 moves i to 48, an IPv6 entry at 48 moves i to 68, and
        // the loop stops because 68 equals 40+28.
        for(int i=getISNSOffset();i<getISNSOffset()+getISNSLength();)
        {
          // i+2+1 is header byte 3, whose bit 0 selects the 16-byte or the 4-byte address.
          boolean isV6=(getIntValue(i+2+1,1)&0x01)==1;
          String IP="";
          if(isV6)
          {
              IP=Tool.getIPStringV6Compatible(getByteValue(i+4,16));
              i=i+20;
          }
          else
          {
              IP=Tool.getIPStringV6Compatible(getByteValue(i+4,4));
              i=i+8;
          }
          // With unique set, an address already in the list is skipped, so only its first
          // occurrence is kept.
          if(!unique||(!IPs.contains(IP))) IPs.add(IP);
        }
        return IPs;
    }
    public SetPageData getDelIPPageData(boolean isV6,String IP) throws UnknownHostException
    {
        byte[] datablock=null;
        long flag=0;
        SetPageData pagedata=new SetPageData(6,9);
        if(isV6)
        {
            byte[] address=new byte[16];
            // InetAddress.getByName returns 4 bytes for an IPv4 literal and 16 for an IPv6 one.
            // Its result replaces the array allocated on the previous line. A host name instead of
            // a literal triggers a name lookup, and an unresolvable one throws
            // UnknownHostException.
            address=InetAddress.getByName(IP).getAddress();
            datablock=address;
            // Bit 0 of the flag carries the IPv6 marker, the same bit that entry headers use.
            flag=flag|0x01;
        }
        else
        {
             byte[] address=new byte[4];
             address=InetAddress.getByName(IP).getAddress();
             datablock=address;
        }
        // The OR sets bits 31 through 63 on top of the family bit. A delete for an IPv6 address
        // therefore sends 0xFFFFFFFF80000001, and one for IPv4 sends 0xFFFFFFFF80000000.
        flag|=0xFFFFFFFF80000000L;
        pagedata.addDataBlock(9,flag,datablock);
        return pagedata;
    }
    public SetPageData getAddIPPageData(boolean isV6,String IP) throws UnknownHostException
    {
        byte[] datablock=null;
        // The add flag is 1 for both address families, because the family travels in the header
        // that EntryData writes.
        long flag=1;
        SetPageData pagedata=new SetPageData(6,9);
        if(isV6)
        {
            byte[] address=new byte[20];
            // EntryData allocates and returns its own block, and datablock is set to that block.
            datablock=EntryData(isV6,0,IP);

        }
        else
        {
             byte[] address=new byte[8];
             datablock=EntryData(isV6,0,IP);
        }
        pagedata.addDataBlock(9,flag,datablock);
        return pagedata;
    }
    // byte 3 bit 0 marks an IPv6 entry
    private byte[] EntryData(boolean isV6,int addrOffset,String IP) throws UnknownHostException
    {
        byte[] datablock=null;
        if(isV6)
        {
            datablock=new byte[20];
            byte[] address=new byte[16];
            address=InetAddress.getByName(IP).getAddress();
            // Layout: bytes 0-1 are zero, byte 2 is 4 for IPv6 and 1 for IPv4, byte 3 is the
            // family bit, and the address bytes follow from byte 4. This matches the entry stride
            // that getIPs walks.
            Tool.setValue(datablock,0,0,2);
            Tool.setValue(datablock,4,2,1);
            Tool.setValue(datablock,1,3,1);
            Tool.setValue(datablock,address[0],4,1);
            Tool.setValue(datablock,address[1],5,1);
            Tool.setValue(datablock,address[2],6,1);
            Tool.setValue(datablock,address[3],7,1);
            Tool.setValue(datablock,address[4],8,1);
            Tool.setValue(datablock,address[5],9,1);
            Tool.setValue(datablock,address[6],10,1);
            Tool.setValue(datablock,address[7],11,1);
            Tool.setValue(datablock,address[8],12,1);
            Tool.setValue(datablock,address[9],13,1);
            Tool.setValue(datablock,address[10],14,1);
            Tool.setValue(datablock,address[11],15,1);
            Tool.setValue(datablock,address[12],16,1);
            Tool.setValue(datablock,address[13],17,1);
            Tool.setValue(datablock,address[14],18,1);
            Tool.setValue(datablock,address[15],19,1);
        }
        else
        {
             datablock=new byte[8];
             byte[] address=new byte[4];
             address=InetAddress.getByName(IP).getAddress();
             Tool.setValue(datablock,0,0,2);
             Tool.setValue(datablock,1,2,1);
             Tool.setValue(datablock,0,3,1);
             Tool.setValue(datablock,address[0],4,1);
             Tool.setValue(datablock,address[1],5,1);
             Tool.setValue(datablock,address[2],6,1);
             Tool.setValue(datablock,address[3],7,1);
        }
        return datablock;
    }
    public static void main(String[] args) {
    }
}

/*
 * Turns raw event records from a storage device into readable message text, using a table of
 * format strings that `init` loads into this object. Call `init` first: before that every lookup
 * returns an empty string, so messages come out almost blank. `EvtMsgCompose` reads the event id
 * in the record's first byte and takes other bytes as codes. It builds a series of dotted hex keys
 * from them and hands each key to `getFormatString`. Values that hold %-specs are expanded by
 * `handleMsgHeader`, which takes values from the record, the `EventTime` or the shared `Device`;
 * `checkSubCode` adds sub-code text for id 0x21 events. The static little-endian helpers read
 * multi-byte fields.
 */
package jalterix.event;

import jalterix.Device;
import jalterix.data.Channel;
import jalterix.data.EIObject;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

import tool.PrintfFormat;
import tool.Tool;

/**
 * Being a `Properties` itself, the object holds the key-to-format table directly, and
 * `getProperty` in `getFormatString` reads whatever `init` loaded.
 */
public class EventHandler extends Properties{
   
    /**
     * File name `init` uses when given null; this class never reassigns it, so
     * `getEventStringFilename` returns it whatever file was really loaded.
     */
    String m_evtStrFile = "evtmsg.def";
    
    /**
     * Supplies `codeBase` for `init` and the slot, channel and redundancy lookups; `init` refuses
     * to run while it is null.
     */
    Device device = null;
    
    public EventHandler(Device device){
        super();
        this.device = device;
    }
    
    /**
     * Returns true once the table is loaded. With an empty `codeBase` it reads a local file if one
     * exists, else the copy bundled under `def/` beside `EIObject`; otherwise it fetches over HTTP
     * and falls back to the bundled copy. Any failure in the last-chance load prints the stack
     * trace and returns false.
     */
    public boolean init(String filename) {
        
        if (filename == null) {
            filename = m_evtStrFile;
        }
        
        try {
            if(device == null)
                return false;
            
            if(device.codeBase.equals("")){
                if(new File(filename).exists())
                {
                    load(new FileInputStream(filename));
                }else{
                    load(EIObject.class.getResource("def/"+filename).openStream());
                }
            }else{
                try{
                    load(new URL("http", 
                            device.codeBase.toLowerCase().replaceAll("http:", "").replaceAll("/",""),
                            "/"+filename).openStream());
                }catch(Exception e){
                    // Any network failure, including an unreachable host, falls back to the
                    // bundled table.
                    load(EIObject.class.getResource("def/"+filename).openStream());
                }
            }
            
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * `Properties.load` adds to the existing entries without clearing them, so a reload overwrites
     * keys present in the new file and keeps the rest.
     */
    public boolean reloadEvtStringFile(String filename){
        return init(filename);
    }
    
    public String getEventStringFilename() {
        return m_evtStrFile;
    }
    
    /**
     * Little-endian: the byte at `offset` is least significant. Example {0x34,0x12}, offset 0,
     * length 2 gives 0x34 + (0x12<<8) = 0x1234 = 4660. With length 4 and a top byte of 0x80 or
     * more the int comes out negative.
     */
    public static int byte2Int(byte[] b, int offset, int length){
        int r = 0, cnt = 0;
        for(int i = offset;i < offset+length;i++,cnt++){
            r = r + ((b[i]&0xFF)<<(cnt*8));
        }
        return r;
    }
    /**
     * Casting to long before shifting keeps 4-byte values unsigned, e.g. all 0xFF bytes give
     * 4294967295; the `sector_num` check relies on this.
     */
    public static long byte2Long(byte[] b, int offset, int length){
        long r = 0;
        int cnt = 0;
        for(int i = offset;i < offset+length;i++,cnt++){
            r = r + (((long)(b[i]&0xFF))<<(cnt*8));
        }
        return r;
    }
    
    /**
     * Inverse of `byte2Int`: source 0x1234 with length 2 writes 0x34 at `offset` and 0x12 after
     * it.
     */
    public static void writeInt2Byte(byte[] des, int source, int offset, int length){
        int cnt = 0;
        for(int i = offset;i < offset+length;i++,cnt++){     
            des[i] = (byte)(((source>>(8*cnt))&0xFF)); 
        }

    }
    
    /**
     * Splits on `delim`, keeping empty tokens at the start and between adjacent delimiters but not
     * a trailing one. Example "a,,b" gives [a, "", b], ",a" gives ["", a], "a," gives [a], and ""
     * gives an empty array.
     */
    String[] strtok(String s, char delim){
        ArrayList l = new ArrayList();
        int i = 0;
        String t = "";
        String s1 = s;
        while((i = s1.indexOf(delim)) != -1){
            try {
                t = s1.substring(0, i);
                s1 = s1.substring(i+1);
            }catch(IndexOutOfBoundsException e){
                l.add(t);
                t = "";
                s1 = "";
            }
            l.add(t);
        }
        
        if(s1.length() != 0){
            l.add(s1);
        }

		// Copies the raw list into a typed array by casting each element.
		String[] str = new String[l.size()];
        for (int a=0; a < l.size(); a++) {
			str[a] = (String)l.get(a);
		}
        return str;
    }
    
    /**
     * Expands a value of the form "text %spec text %spec<field,field>". The text before '<' is
     * split on '%', and its first piece is emitted as is. Each field name i is formatted with
     * piece i+1 re-prefixed by '%', so literal text after a spec follows the value; text after '>'
     * is dropped. Example "Disk %d on ch %d<slot_id,scsi_chl_no>" yields "Disk ", then the slot
     * number with " on ch ", then the channel.
     */
    String handleMsgHeader(String msg, byte[] evtData, EventTime evtTime){
        String tmp = "";
        String fieldStr = msg;
        int evt_index = 0;
        // Event id decides which byte offsets several fields are read from.
        int evt_id = evtData[evt_index] & 0xFF;
        evt_index++;
        
        if (msg.length() == 0) {
            return "";
        }
        
        // Without a <...> field list there is nothing to substitute
        if (msg.indexOf("<") == -1 || msg.indexOf(">") == -1) {
            return msg;
        }
        
        int t = msg.indexOf("<");
        String x = msg.substring(0,t);
        int t1 = msg.indexOf(">");
        // A '>' before the first '<' leaves only the leading text, unformatted.
        if (t1 <= t) {
            return x;
        }
        
        String fld = msg.substring(t+1, t1);
        String[] fld_str = strtok(fld, ',');
        
        String[] subFmt_str = strtok(x, '%');
        tmp = tmp + subFmt_str[0];

        for (int fld_idx = 0; fld_idx < fld_str.length; fld_idx++) {
            PrintfFormat pf = new PrintfFormat("%"+subFmt_str[fld_idx+1]);
            // Byte position follows the event id: 1 gives byte 4, 0x11 byte 12, 0x12 and 0x21 byte
            // 8, 0x3f byte 18. These are the same bytes `EvtMsgCompose` reads as the major or
            // selector code for those ids.
            if (fld_str[fld_idx].compareTo("code") == 0) {
                if(evt_id == 1){
                    fieldStr = pf.sprintf(evtData[4] & 0xFF);
                }else if(evt_id == 0x11){
                    fieldStr = pf.sprintf(evtData[12] & 0xFF);
                }else if(evt_id == 0x12){
                    fieldStr = pf.sprintf(evtData[8] & 0xFF);
                }else if(evt_id == 0x21){
                    fieldStr = pf.sprintf(evtData[8] & 0xFF);
                }else if(evt_id == 0x3f){
                    fieldStr = pf.sprintf(evtData[18] & 0xFF);
                }
                
            } else if (fld_str[fld_idx].compareTo("_host_ip") == 0) {
                fieldStr = pf.sprintf(evtTime.ip);
            } else if (fld_str[fld_idx].compareTo("_serial") == 0) {
                fieldStr = pf.sprintf(evtTime.serial);
            } else if (fld_str[fld_idx].compareTo("_severity") == 0) {
                fieldStr = pf.sprintf(evtTime.severity);
            } else if (fld_str[fld_idx].compareTo("_tm_year") == 0) {
                fieldStr = pf.sprintf(evtTime.year);
            } else if (fld_str[fld_idx].compareTo("_tm_month") == 0) {
                fieldStr = pf.sprintf(evtTime.month);
            } else if (fld_str[fld_idx].compareTo("_tm_day") == 0) {
                fieldStr = pf.sprintf(evtTime.day);
            } else if (fld_str[fld_idx].compareTo("_tm_hour") == 0) {
                fieldStr = pf.sprintf(evtTime.hour);
            } else if (fld_str[fld_idx].compareTo("_tm_minute") == 0) {
                fieldStr = pf.sprintf(evtTime.minute);
            } else if (fld_str[fld_idx].compareTo("_tm_second") == 0) {
                fieldStr = pf.sprintf(evtTime.second);
            } else if (fld_str[fld_idx].compareTo("node_id") == 0) {
                fieldStr = pf.sprintf(evtData[9] & 0xFF);
            } else if (fld_str[fld_idx].compareTo("lun") == 0) {
                fieldStr = pf.sprintf(evtData[10] & 0xFF);
            } else if (fld_str[fld_idx].compareTo("slot_id") == 0) {
                // The device maps two record bytes to a slot number; which bytes it uses depends
                // on the event id.
                if (evt_id == 0x11) {
                    fieldStr = pf.sprintf(device.getDiskSlotNum(evtData[8] & 0xFF, evtData[9] & 0xFF));
                }else if(evt_id == 0x21){
                    fieldStr = pf.sprintf(device.getDiskSlotNum(evtData[12] & 0xFF, evtData[13] & 0xFF));
                }
            } else if (fld_str[fld_idx].compareTo("scsi_chl_no") == 0) {
                if (evt_id == 0x12) {
                  // The second argument passed to the channel translation differs by id: 1 for
                  // 0x12, 0 for 0x21 and `physical_chl_no`.
                  fieldStr = pf.sprintf(device.transferLogicalChannelToPhysical((int)(evtData[4] & 0xFF), 1));
                }else if(evt_id == 0x21){
                    fieldStr = pf.sprintf(device.transferLogicalChannelToPhysical(evtData[12] & 0xFF, 0));
                }
            } else if (fld_str[fld_idx].compareTo("host_scsi_id") == 0) {
                fieldStr = pf.sprintf(evtData[5] & 0xFF);
            } else if (fld_str[fld_idx].compareTo("target_lun") == 0) {
                fieldStr = pf.sprintf(evtData[7] & 0xFF);
            } else if (fld_str[fld_idx].compareTo("logical_drv_id") == 0) {
                 // Multi-byte fields are read little-endian from the record.
                 fieldStr = pf.sprintf(byte2Int(evtData, 4, 4));
            } else if (fld_str[fld_idx].compareTo("logical_chl_no") == 0) {
                 fieldStr = pf.sprintf(evtData[8] & 0xFF);
            } else if (fld_str[fld_idx].compareTo("physical_chl_no") == 0) {
                 fieldStr = pf.sprintf(device.transferLogicalChannelToPhysical(evtData[8] & 0xFF, 0));
            } else if (fld_str[fld_idx].compareTo("scsi_id") == 0) {
                 fieldStr = pf.sprintf(evtData[13] & 0xFF);
            } else if (fld_str[fld_idx].compareTo("scsi_lun") == 0) {
                 fieldStr = pf.sprintf(evtData[14] & 0xFF);
            } else if (fld_str[fld_idx].compareTo("lu_desc") == 0) {
                 fieldStr = pf.sprintf(byte2Int(evtData, 4, 4));
            } else if (fld_str[fld_idx].compareTo("device_desc") == 0) {
                 fieldStr = pf.sprintf(byte2Int(evtData, 8, 4));
            } else if (fld_str[fld_idx].compareTo("lu_class") == 0) {
                 fieldStr = pf.sprintf(byte2Int(evtData, 12, 2));
            } else if (fld_str[fld_idx].compareTo("lu_subclass") == 0) {
                 fieldStr = pf.sprintf(byte2Int(evtData, 14, 2));
            } else if (fld_str[fld_idx].compareTo("fan_id") == 0) {
                 fieldStr = pf.sprintf(evtData[9] & 0xFF);
            } else if (fld_str[fld_idx].compareTo("sector_num") == 0) {
                // Read unsigned over four bytes; the all-ones value prints "Invalid" instead of
                // 4294967295, and any other value is passed as a decimal string.
                long sector_number = byte2Long(evtData, 16, 4);
                if(sector_number != 0xFFFFFFFFL){      
                    fieldStr = pf.sprintf(Long.toString(sector_number));
                }else{
                    fieldStr = pf.sprintf("Invalid");
                }
            } else if (fld_str[fld_idx].compareTo("temperature") == 0) {
                 // Integer halving of the raw 4-byte value, e.g. raw 91 formats as 45.
                 fieldStr = pf.sprintf(byte2Int(evtData, 12, 4)/2);
            } else if (fld_str[fld_idx].compareTo("detect_source") == 0) {
                // Byte 9 is also read by `node_id`, `fan_id` and the other source fields, so the
                // field name in the format decides how it is read. Codes above 2 become "Unknown".
                int detect_source = evtData[9] & 0xFF;
                if(detect_source == 0)
                    fieldStr = pf.sprintf("3.3v");
                else if(detect_source == 1)
                    fieldStr = pf.sprintf("5v");
                else if(detect_source == 2)
                    fieldStr = pf.sprintf("12v");
                else
                    fieldStr = pf.sprintf("Unknown");
            } else if (fld_str[fld_idx].compareTo("temp_sensor_source") == 0) {
                int sensor_source = evtData[9] & 0xFF;
                if(sensor_source == 0)
                    fieldStr = pf.sprintf("CPU");
                else if(sensor_source == 1)
                    fieldStr = pf.sprintf("Board1");
                else if(sensor_source == 2)
                    fieldStr = pf.sprintf("Board2");
                else
                    fieldStr = pf.sprintf("Unknown");
            } else if (fld_str[fld_idx].compareTo("battery_detect_source") == 0) {
                int detect_source = evtData[9] & 0xFF;
                if(detect_source == 0)
                    fieldStr = pf.sprintf("Primary Controller");
                else if(detect_source == 1)
                    fieldStr = pf.sprintf("Secondary Controller");
                else
                    fieldStr = pf.sprintf("Unknown");
            } 

            // Formatted pieces are appended in field order.
            tmp = tmp + fieldStr;
        }
        
        return tmp;
    }
    
    /**
     * Adds sub-code text for id 0x21 events; the caller passes its selector byte as `major`, the
     * low bits of byte 9 as `minor`, and its `subminor` as `msg_id`. Keys use
     * `Integer.toHexString`, lowercase and unpadded, so major 0x42 with minor 3 looks up
     * "21.42.3".
     */
    String checkSubCode(int major, int minor, int msg_id, byte[] evtData, EventTime evtTime){
        String default_id_str = "";
        String msgStr = new String("");
        String sym = "";
        boolean flag = false;
        
        // Major 1 returns the lookup unwrapped, even when `minor` is 0.
        if(major == 1) {
            sym = getFormatString(default_id_str + "21." + Integer.toHexString(major) + "." + Integer.toHexString(minor), evtData, evtTime);
            return msgStr + sym;
        }
                
        // For every other major, a zero minor adds nothing.
        if(minor == 0)
            return msgStr;
        
        // Majors 0x42 to 0x44 wrap a non-empty lookup in parentheses.
        if(major == 0x42 || major == 0x43 || major == 0x44){
            sym = getFormatString(default_id_str + "21." + Integer.toHexString(major) + "." + Integer.toHexString(minor), evtData, evtTime);
            if(sym.length() != 0)
                msgStr = msgStr + "(" + sym + ")";
        }else{
            if(minor != 0 || msg_id != 0){
                sym = "";
                // `flag` records that a 103/104 part, already in parentheses, was added, so the
                // 100/101 part that follows gets none of its own. Example major 0x81, msg_id 2,
                // minor 5 gives "(<103.2>) <100.5>", while major 0x83 gives "( <100.5>)".
                if(major == 0x81 || major == 0x82){
                    sym = getFormatString("103." + Integer.toHexString(msg_id), evtData, evtTime);
                    if(sym.length() != 0)
                        msgStr = msgStr + "(" + sym + ")";
                    
                    flag = true;
                }
                
                if(major == 0x87 || major == 0x88){
                    sym = getFormatString("104." + Integer.toHexString(msg_id), evtData, evtTime);
                    if(sym.length() != 0)
                        msgStr = msgStr + "(" + sym + ")";
                    
                    flag = true;
                }
                
                // The majors in this first list take the "100." family keyed by minor, those in
                // the next list the "101." family.
                if(major == 0x81 || major == 0x83 || major == 0x85 || major == 0x87 || major == 0x89 || major == 0x8B || major == 0xA1){
                    if(flag == false)
                        msgStr = msgStr + "(";

                    sym = getFormatString("100." + Integer.toHexString(minor), evtData, evtTime);
                    msgStr = msgStr + " " + sym;
                    
                    if(flag == false)
                        msgStr = msgStr + ")";
                    
                    flag = false;
                }else if(major == 0x82 || major == 0x84 || major == 0x86 || major == 0x88 || major == 0x8A || major == 0x8C || major == 0xA2){
                    if(flag == false)
                        msgStr = msgStr + "(";

                    sym = getFormatString("101." + Integer.toHexString(minor), evtData, evtTime);
                    msgStr = msgStr + " " + sym;
                    
                    if(flag == false)
                        msgStr = msgStr + ")";
                    
                    flag = false;
                }
            }
        }
        
        return msgStr;
    }
    
    /**
     * A missing key gives ""; a value without '%' is returned verbatim, so plain text may contain
     * "<...>" untouched; other values are expanded.
     */
    String getFormatString(String msgIndex, byte[] evtData, EventTime evt_Time) {
        String msg = ""; 

        msg = getProperty(msgIndex, "");
        
        if (msg.length() == 0) {
            return "";
        }
        if (msg.indexOf("%") == -1) { 
            return msg;
        }
        msg = handleMsgHeader(msg, evtData, evt_Time);
        
        return msg;
    }
    
    /**
     * Copying the tail makes every later index relative to the start of the record. `offset` must
     * be below the array length; if it equals the length, the copy is empty and reading byte 0
     * throws.
     */
    public String EvtMsgCompose(byte[] evtData, int offset, EventTime evt_Time) {
        byte[] evtData_new = new byte[evtData.length-offset];
        System.arraycopy(evtData, offset, evtData_new, 0, evtData_new.length);
        evtData = evtData_new;
        
        int evt_index = 0;
        int evt_id = evtData[evt_index] & 0xFF;
        evt_index++;

        String default_id_str = "";
        String msgStr = new String("");
        String sym;
        
        int msg_id, major, minor;
        // Key "0.0" supplies a common prefix for every event, ahead of the text specific to its
        // id.
        sym = getFormatString("0.0", evtData, evt_Time);
        msgStr = msgStr + sym;
        
        // Id 1: major is byte 4 and `msg_id` is byte 8. Majors 0x11 and 0x81 first re-initialise
        // the device's peripherals; a failure there is printed and composing goes on.
        if(evt_id == 1){
            major = evtData[4] & 0xFF;
            
            if (device != null) {
                 if(major == 0x11 || major == 0x81){
                    try {
                        device.initPeripheralDevice();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                 }
            }
            
            msg_id = evtData[8] & 0xFF;

            sym = getFormatString("1.0", evtData, evt_Time);
            msgStr = msgStr + sym;
            
            sym = getFormatString("1.0." + Integer.toHexString(major), evtData, evt_Time);
            msgStr = msgStr + sym;

            // `toHexString(evt_id)` is "1" here, so the keys run "1.0", "1.0.<major>",
            // "1.<major>", then "1.<major>.<msg_id>". Example major 0x12, msg_id 3 gives "1.0",
            // "1.0.12", "1.12", "1.12.3".
            sym = getFormatString(Integer.toHexString(evt_id) + "." + Integer.toHexString(major), evtData, evt_Time);
            msgStr = msgStr + sym;

            sym = getFormatString("1." + Integer.toHexString(major) + "." + Integer.toHexString(msg_id), evtData, evt_Time);
            
            // Majors 4 and 0x12 add a labelled suffix looked up from byte 9 or byte 12; it is
            // added even when the main lookup was empty, so the parentheses still appear.
            if(major == 4){
                sym = sym + " type=" + getFormatString("1.4.-1." + Integer.toHexString(evtData[9] & 0xFF), evtData, evt_Time);
            }else if(major == 0x12){
            	sym = sym + " cause=" + getFormatString("1.12.-1." + Integer.toHexString(evtData[12] & 0xFF), evtData, evt_Time);            	
            }
            
            if (sym.length() != 0) {
                sym = "(" + sym + ")";
                msgStr = msgStr + sym;
            }
        } else if(evt_id == 0x11){
            // Id 0x11: major is byte 12, and byte 8 is the channel number given to
            // `getChannelObject`. The channel type masked with 0x3f picks the "11.x" variant for
            // PATA, SATA or SAS and "11.0" for anything else.
            major = evtData[12] & 0xFF;
            msg_id = evtData[8] & 0xFF;
            
            Channel ch = device.getChannelObject(msg_id, Channel.DRIVE);
			if((ch.getChannelType()&0x3f) == Channel.PATA ||
			   (ch.getChannelType()&0x3f) == Channel.SATA ||
			   (ch.getChannelType()&0x3f)== Channel.SAS
			  )
            {
			    sym = getFormatString("11.x", evtData, evt_Time);                
                msgStr = msgStr + sym;
			}else{
			    sym = getFormatString("11.0", evtData, evt_Time);                
                msgStr = msgStr + sym;
			}
			
			sym = getFormatString("11.0." + Integer.toHexString(major), evtData, evt_Time);
            msgStr = msgStr + sym;
            
            sym = getFormatString(Integer.toHexString(evt_id) + "." + Integer.toHexString(major), evtData, evt_Time);
            msgStr = msgStr + sym;
            
        } else if(evt_id == 0x12){
            // Id 0x12 builds its keys from the major in byte 8: "12.0", "12.0.<major>",
            // "12.<major>".
            major = evtData[8] & 0xFF;
            
            sym = getFormatString("12.0", evtData, evt_Time);
            msgStr = msgStr + sym;
            
            sym = getFormatString("12.0." + Integer.toHexString(major), evtData, evt_Time); 
            msgStr = msgStr + sym;
            
            sym = getFormatString(Integer.toHexString(evt_id) + "." + Integer.toHexString(major), evtData, evt_Time);
            msgStr = msgStr + sym;
            
        } else if(evt_id == 0x21){
            // Id 0x21: the top bit of byte 3 picks "21.x" or "21.0", `msg_id` is byte 8, and
            // `minor` is the low three bits of byte 9. The shift keeps the sign of byte 9, so 0x40
            // gives 1 but 0xC0 gives -1, which `checkSubCode` then renders as "ffffffff".
            major = evtData[3] & 0x80;
            msg_id = evtData[8] & 0xFF;
            minor = evtData[9] & 0x07;
            int subminor = evtData[9] >> 6;
            
            if(major != 0){
                sym = getFormatString("21.x", evtData, evt_Time);
                msgStr = msgStr + sym;
            }else{
                sym = getFormatString("21.0", evtData, evt_Time);
                msgStr = msgStr + sym;
            }
            
            if(msg_id == 1){ //Disk
                major = evtData[12] & 0xFF;
                // Channel number comes from byte 12, and the same type test as for id 0x11 picks
                // the "21.x." or "21.0." key.
                Channel ch = device.getChannelObject(major, Channel.DRIVE);
                if((ch.getChannelType()&0x3f) == Channel.PATA ||
                   (ch.getChannelType()&0x3f) == Channel.SATA ||
                   (ch.getChannelType()&0x3f)== Channel.SAS
                  ) 
                    sym = getFormatString("21.x." + Integer.toHexString(msg_id), evtData, evt_Time);
                else
                	sym = getFormatString("21.0." + Integer.toHexString(msg_id), evtData, evt_Time);
            }else{
                sym = getFormatString("21.0." + Integer.toHexString(msg_id), evtData, evt_Time);    
            }
            msgStr = msgStr + sym;
            
            sym = getFormatString(Integer.toHexString(evt_id) + "." + Integer.toHexString(msg_id), evtData, evt_Time);
            msgStr = msgStr + sym;
            
            sym = checkSubCode(msg_id, minor, subminor, evtData, evt_Time);
            msgStr = msgStr + sym;
            
        } else if(evt_id == 0x3f){
            byte2Int(evtData, 12, 2);
            
            // Id 0x3f: logical id is read from bytes 14-15, physical id from bytes 16-17, and the
            // last code from byte 18; a last code of 0x3f also appends "[Critical]".
            int log_drv_id = byte2Int(evtData, 14, 2);
            int phys_drv_id = byte2Int(evtData, 16, 2);
            int last_phy_drv_id = evtData[18] & 0xFF;
            
            sym = getFormatString("3f.0", evtData, evt_Time);
            msgStr = msgStr + sym;
            
            if(last_phy_drv_id == 0x3f)
                msgStr = msgStr +  "[Critical]";
            
            sym = getFormatString("3f.0." + Integer.toHexString(last_phy_drv_id), evtData, evt_Time);
            msgStr = msgStr + sym;
            
            sym = getFormatString("3f." + Integer.toHexString(log_drv_id), evtData, evt_Time);
            msgStr = msgStr + " " + sym;
            
            sym = getFormatString("3f.-1." + Integer.toHexString(phys_drv_id), evtData, evt_Time);
            msgStr = msgStr + " " + sym;

            // Keys nest deeper at each step, e.g. physical 2 with last code 5 gives "3f.-1.2.5".
            sym = getFormatString("3f.-1." + Integer.toHexString(phys_drv_id) + "." + Integer.toHexString(last_phy_drv_id), evtData, evt_Time);
            msgStr = msgStr + ": " + sym;
            
            // Bit 0 of byte 28 asks for extra text. If bit 1 is also set, fixed text is added;
            // otherwise a code from bytes 34-35 is looked up under "3f.-1.<phys>.-1.<code>".
            if((evtData[28] & 0x01) == 1){
                if((evtData[28] & 0x02) == 2){
                    msgStr = msgStr + " Original device-dependent State Bitmap";
                }else{
                    int new_msg = byte2Int(evtData, 34, 2);
                    sym = getFormatString("3f.-1." + Integer.toHexString(phys_drv_id) + ".-1." + Integer.toHexString(new_msg), evtData, evt_Time);
                	msgStr = msgStr + " " + sym;
                }
            }
        } else if(evt_id == 0x7f){
            // Id 0x7f: the code byte sits at 4 plus the value `Tool.getInt` reads from bytes 6-7.
            // A position outside the record gives code 0, so the peripherals are not
            // re-initialised.
            int code_index = 4+Tool.getInt(evtData, 6 ,2);
            int code = (code_index >= 0 && code_index < evtData.length) ? (evtData[code_index] & 0xFF) : 0;

            if (device != null) {
                 if(code == 0x11 || code == 0x81){
                    try {
                        device.initPeripheralDevice();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                 }
            }
            // Length comes from bytes 8-9 and offset from 10-11, then both are clamped to the
            // record. An offset out of range moves to the end, so the text is empty. A length
            // running past the end is cut, e.g. length 100 at offset 20 in a 64-byte record
            // becomes 44.
            int str_len = Tool.getInt(evtData, 8, 2);
            int str_offset = Tool.getInt(evtData, 10, 2);
            
            if(str_offset < 0 || str_offset > evtData.length)
                str_offset = evtData.length;
            if(str_len < 0)
                str_len = 0;
            if((str_offset+str_len) > evtData.length)
                str_len = (evtData.length - str_offset);

            // The bytes are decoded with the platform default charset and trimmed.
            msgStr = msgStr + new String(Tool.getByte(evtData,str_offset,str_len)).trim();
        }

		// Checking support_slot_based_resource_assignment and assign_by_controller_role
		if (device != null && ((device.getRedundantCfg()& 0x07) != 0x07)
				&& ((device.getRedundantCfg()& 0x07) != 0x00)) {
			// The low three bits of the redundancy config must be neither all set nor all clear
			// for a location to be added. When slot-based assignment is supported and page 52 is
			// not assigning by controller role, the label is a plain slot; otherwise it is Primary
			// or Secondary plus a slot.
			if (device.support348FW
					&& device.getPage110() != null
					&& device.getPage110()
							.isSupportSlotBasesResourceAssignment()
					&& !device.getPage52().isAssignByCtlrRole()) {
					
                
				// Under slot assignment, or when bit 0x40 of byte 3 is set, bit 0x80 names the
				// slot directly. Otherwise it is read against `getControllerSlot`: with slot 0, a
				// set bit means B; with any other slot, it means A.
				if (device.assignByControllerSlot || (evtData[3] & 0x40) > 0) {
					if((evtData[3] & 0x80) >0){
						msgStr = msgStr + " (slot B)";
					}else{
						msgStr = msgStr + " (slot A)";
					}
				} else {
					if ((evtData[3] & 0x80) >0) {
						msgStr = msgStr + " (slot " + (device.getControllerSlot()==0?"B)":"A)");
					} else {
						msgStr = msgStr + " (slot " + (device.getControllerSlot()==0?"A)":"B)");						
					}
				}
			} else {
				
				// Bit 0x80 of byte 3 marks the secondary. With `getControllerSlot()` 0 the
				// secondary is in B and the primary in A; with any other slot this is reversed.
				if ((evtData[3] & 0x80) > 0) {
					msgStr = msgStr + " (Secondary in slot " + (device.getControllerSlot()==0?"B)":"A)");					
				} else {		
					msgStr = msgStr + " (Primary in slot " + (device.getControllerSlot()==0?"A)":"B)");					
				}
			}
		}

        // Keys missing from the table added nothing, so the result holds only the pieces that were
        // found.
        return msgStr;
    }
}

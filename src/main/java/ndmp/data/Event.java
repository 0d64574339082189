/*
 * Turns one of five notify request objects from xdr.Data into a display record holding a type
 * code, a timestamp and a message. The constructor picks the code by the object's class and builds
 * the message from its reason or offset fields through the get*Str lookups. toTableVector and
 * toString render the record, naming the code with getTypeStr. An object of any other class leaves
 * type 0, time 0 and msg null.
 */
package ndmp.data;

import java.util.Date;
import java.util.Vector;

import xdr.Data;

public class Event {
	int type;
	long time;
	String msg;

	public Event(Object e){
		// Each branch sets a code from 0x501 to 0x505, which getTypeStr maps back to a name.
		if(e instanceof Data.NDMP_NOTIFY_DATA_HALTED_REQUEST){
			Data.NDMP_NOTIFY_DATA_HALTED_REQUEST n = (Data.NDMP_NOTIFY_DATA_HALTED_REQUEST)e;
			this.type = 0x501; 
			// time_stamp is kept as given; toTableVector treats it as seconds.
			this.time=n.head.time_stamp;
			this.msg="Data Server Notify Halted On:" + getDataHaltStr(n.reason);
		}
		else if(e instanceof Data.NDMP_NOTIFY_CONNECTED_REQUEST){
			Data.NDMP_NOTIFY_CONNECTED_REQUEST n = (Data.NDMP_NOTIFY_CONNECTED_REQUEST)e;
			this.type = 0x502;
			this.time=n.head.time_stamp;
			this.msg="Server Notify Connected On:" + getConnectStr(n.reason);
		}
		else if(e instanceof Data.NDMP_NOTIFY_MOVER_HALTED_REQUEST){
			Data.NDMP_NOTIFY_MOVER_HALTED_REQUEST n = (Data.NDMP_NOTIFY_MOVER_HALTED_REQUEST)e;
			this.type = 0x503;
			this.time=n.head.time_stamp;
			this.msg = "Mover Server Notify Halted On:" + getMoverHaltStr(n.reason);
		}
		else if(e instanceof Data.NDMP_NOTIFY_MOVER_PAUSED_REQUEST){
			Data.NDMP_NOTIFY_MOVER_PAUSED_REQUEST n = (Data.NDMP_NOTIFY_MOVER_PAUSED_REQUEST)e;
			this.type = 0x504;
			this.time=n.head.time_stamp;
			this.msg = "Mover Server Notify Paused On:" + getMoverPauseStr(n.reason);
		}
		else if(e instanceof Data.NDMP_NOTIFY_DATA_READ_REQUEST){
			Data.NDMP_NOTIFY_DATA_READ_REQUEST n = (Data.NDMP_NOTIFY_DATA_READ_REQUEST)e;
			this.type = 0x505;
			this.time=n.head.time_stamp;
			this.msg = "Server Ask Read Offset" + n.offset + " Length:" + n.length;
		}
	}
	
	/**
	 * Maps a data-halt reason to text; codes outside 0 to 4 give an empty string.
	 */
	public static String getDataHaltStr(int i){
		String ret="";
		switch(i){
		case 0:
			ret="N/A";
			break;
		case 1:
			ret="SUCCESSFUL";
			break;
		case 2:
			ret="ABORTED";
			break;
		case 3:
			ret="INTERNAL ERROR";
			break;
		case 4:
			ret="CONNECT ERROR";
			break;
		}
		return ret;
	}
	
	/**
	 * Same codes as getDataHaltStr, except that 1 reads as CONNECT CLOSED; other codes give an
	 * empty string.
	 */
	public static String getMoverHaltStr(int i){
		String ret="";
		switch(i){
		case 0:
			ret="N/A";
			break;
		case 1:
			ret="CONNECT CLOSED";
			break;
		case 2:
			ret="ABORTED";
			break;
		case 3:
			ret="INTERNAL ERROR";
			break;
		case 4:
			ret="CONNECT ERROR";
			break;
		}
		return ret;
	}
	
	/**
	 * Codes 0 to 5; any other code gives an empty string.
	 */
	public static String getMoverPauseStr(int i){
		String ret="";
		switch(i){
		case 0:
			ret="N/A";
			break;
		case 1:
			ret="END OF MEDIA";
			break;
		case 2:
			ret="END OF FILE";
			break;
		case 3:
			ret="SEEK";
			break;
		case 4:
			ret="MEDIA ERROR";
			break;
		case 5:
			ret="END OF MOVER WINDOW";
			break;
		}
		return ret;
	}
	
	/**
	 * Codes 0 to 2; any other code gives an empty string.
	 */
	public static String getConnectStr(int i){
		String ret="";
		switch(i){
		case 0:
			ret="CONNECTED";
			break;
		case 1:
			ret="SHUTDOWN";
			break;
		case 2:
			ret="REFUSED";
			break;
		}
		return ret;
	}
	
	/**
	 * Names the codes set by the constructor; 0 and any other code give an empty string.
	 */
	public static String getTypeStr(int i){
		String ret="";
		switch(i){
		case 0x501:
			ret="NOTIFY_DATA_HALTED";
			break;
		case 0x502:
			ret="NOTIFY_CONNECTED";
			break;
		case 0x503:
			ret="NOTIFY_MOVER_HALTED";
			break;
		case 0x504:
			ret="NOTIFY_MOVER_PAUSE";
			break;
		case 0x505:
			ret="NOTIFY_DATA_READ";
			break;
		}
		return ret;
	}
	
	public Vector toTableVector(){
		Vector v = new Vector();
		// Multiplied by 1000 because Date takes milliseconds, e.g. a time of 60 renders as one
		// minute past the epoch in the default time zone.
		v.add(Const.DATE_FMT.format(new Date(time * 1000)));
		v.add(Event.getTypeStr(type));
		v.add(msg);
		return v;
	}
	
	public String toString(){
		return Event.getTypeStr(type) + ":" + msg;
	}
}

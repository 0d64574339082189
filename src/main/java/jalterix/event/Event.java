/*
 * Wraps one raw event record, keeps its own copy of the bytes, and decodes the 24-byte header
 * (state, severity, controller index, time stamp) into an EventTime. An event handler then builds
 * the display message from the body that follows the header. The type field at HEADLEN selects the
 * body layout, and for extended records a stored offset moves both the type read and every body
 * accessor. Helper methods turn the decoded fields into table row vectors, a date and time string,
 * epoch milliseconds and a severity label.
 */
package jalterix.event;

import jalterix.Agent;
import jalterix.data.EIObject;

import java.text.SimpleDateFormat;
import java.util.Vector;

import tool.Tool;

public class Event extends EIObject
{
	public final static int CONTROLLER_EVENT = 0x01;
	public final static int DRIVE_EVENT = 0x11;
	public final static int CHANNEL_EVENT = 0x12;
	public final static int LOGICAL_DRIVE_EVENT = 0x21;
	public final static int SYSTEM_EVENT = 0x3f;
	public final static int HEADLEN = 24;  //common header length		
	Agent agent;
	byte[] source;
	public boolean newMark = false;
	public int evtType;
	public long index;
	
	public EventTime evtTime = new EventTime();
	public String evtString;
	
	/**
	 * Stays zero for ordinary records; for extended records it holds the value read at byte 30,
	 * and every LD_, Drive_, Host_, Controller_, Gene_ and Event_ accessor adds it to its fixed
	 * position.
	 */
	int offset = 0;
	public Object target = null;
	
	public Event(byte[] evtSource, Agent agent, long index)
	{
		this.index = index;
		this.agent = agent;
		// The copy keeps later changes to the caller's array from altering this event's header or
		// body reads.
		source = (byte[])evtSource.clone();
		evtType = Tool.getInt(evtSource, HEADLEN, 1);
		// extended event: the real type sits after the offset stored at byte 30
		if(evtType == 0x7F)
		{
			offset = Tool.getInt(evtSource, 30, 2);
			evtType = Tool.getInt(evtSource, HEADLEN + offset, 1);
		}
		// Must run after agent is assigned, because parseHead reads the device UID, the IP and the
		// message parser from it.
		parseHead();		
	}
	
	public byte[] getEventSource()
	{
		return (byte[])source.clone();	
	}
	
	/**
	 * Decodes the header inline rather than calling parseHead, because agent stays null on this
	 * path; evtTime.serial and evtTime.ip are therefore left unset.
	 */
	protected Event(byte[] evtSource, EventHandler evtParsing, long index)
	{
		this.index = index;		
		source = (byte[])evtSource.clone();
		evtType = Tool.getInt(evtSource, HEADLEN, 1);
		if(evtType == 0x7F)
		{
			offset = Tool.getInt(evtSource, 30, 2);
			evtType = Tool.getInt(evtSource, HEADLEN + offset, 1);
		}
		evtTime.state = Tool.getInt(evtSource, 0, 1);
		evtTime.severity = Tool.getInt(evtSource, 1, 1);
		evtTime.proMaj = Tool.getInt(evtSource, 2, 1);
		evtTime.proMin = Tool.getInt(evtSource, 3, 1);
		evtTime.controllerIndex = Tool.getLong(evtSource, 4, 4);
		evtTime.source = Tool.getInt(evtSource, 12, 2);
		evtTime.year = Tool.getInt(evtSource, 16, 2);
		evtTime.month = Tool.getInt(evtSource, 18, 1);
		evtTime.day = Tool.getInt(evtSource, 19, 1);
		evtTime.hour = Tool.getInt(evtSource, 20, 1);
		evtTime.minute = Tool.getInt(evtSource,21, 1);
		evtTime.second = Tool.getInt(evtSource,22, 1);		
		
		try
		{
				// Any exception from composing the message is printed and leaves evtString empty,
				// so construction still succeeds.
				evtString = evtParsing.EvtMsgCompose(evtSource, HEADLEN, 
					evtTime);		
		}			
		catch(Exception e){e.printStackTrace();evtString = "";}			
	}
	
	/**
	 * Leaves source null and evtType zero, so the accessors can only be used once a subclass fills
	 * these fields in.
	 */
	protected Event()
	{}
	
	/**
	 * Row order is severity, date, time, message; it has no index column.
	 */
	public Vector toMiniTableVector()
	{
		Vector data = new Vector();
		String evtDate = getDate();
		String evtTime = getTime();
		data.addElement(new Integer(this.evtTime.severity));  
        data.addElement(evtDate);
        data.addElement(evtTime);
        data.addElement(evtString);		

		return data;	
	}

    /**
     * Same row as toMiniTableVector with the event index placed first.
     */
    public Vector toTableVector() 
    {
		Vector data = new Vector(); 
        String evtDate = getDate();
        String evtTime = getTime();
        data.addElement(new Long(index));
     	data.addElement(new Integer(this.evtTime.severity));  
        data.addElement(evtDate);
        data.addElement(evtTime);
        data.addElement(evtString); 
        return data;
    } 
    
 	/**
 	 * Row order is index, severity, type, epoch milliseconds, message.
 	 */
 	public Vector toTableVector2()
 	{
 		Vector data = new Vector(); 
        data.addElement(new Long(index));
     	data.addElement(new Integer(evtTime.severity));  
        data.addElement(new Integer(evtType));
        data.addElement(new Long(getTimeInMillSecs()));
        data.addElement(evtString); 
        return data;
 	}
    
    public long getTimeInMillSecs()
    {
    	long timeInMillSecs = 0;
		// The pattern matches the text built by getDate and getTime and is parsed in the default
		// time zone; if parsing fails the method returns 0.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");		    	
    	try
		{
			timeInMillSecs = format.parse(getDate() + " " + getTime() ).getTime();
		}
		catch(Exception e){e.printStackTrace();}
		
		return timeInMillSecs;

    }

	public long getControllerEvtIndex()
	{
		return Tool.getLong(source, 4, 4);
	}
	
	public String getDate()
	{
		// The month and day are padded through twoDigit, but the year is written unpadded.
		return  evtTime.year + "/" 
        		+ twoDigit(evtTime.month)+"/" + twoDigit(evtTime.day);
	}
    
    public String getTime()
    {
    	return twoDigit(evtTime.hour) + ":" 
        	   + twoDigit(evtTime.minute) + ":"
        	   + twoDigit(evtTime.second);
    }
    
    public String getSeverity()
    {
    	String level = "";
    	// Only severities 1, 2 and 3 have labels; every other value returns an empty string.
    	switch(evtTime.severity) 
    	{
			case(0x1): 
			{
				level = "Notification";  
				break;
			}
			case(0x2): 
			{
				level = "Warning";  
				break;
			}
			case(0x3):
			{
				level = "Critical"; 
				break;
			}
		}
		return level;
    }
    
	/**
	 * Pads single digits to two characters, so 7 gives "07" while 12 stays "12".
	 */
	private String twoDigit(int digit)
    {
    	return digit > 9 ? String.valueOf(digit) : "0" + digit;
    }
    
    public void parseHead()
	{
		evtTime.serial = agent.getDeviceUID();
		evtTime.state = Tool.getInt(source, 0, 1);
		evtTime.severity = Tool.getInt(source, 1, 1);
		evtTime.proMaj = Tool.getInt(source, 2, 1);
		evtTime.proMin = Tool.getInt(source, 3, 1);
		evtTime.controllerIndex = Tool.getLong(source, 4, 4);
		evtTime.source = Tool.getInt(source, 12, 2);
		evtTime.year = Tool.getInt(source, 16, 2);
		evtTime.month = Tool.getInt(source, 18, 1);
		evtTime.day = Tool.getInt(source, 19, 1);
		evtTime.hour = Tool.getInt(source, 20, 1);
		evtTime.minute = Tool.getInt(source,21, 1);
		evtTime.second = Tool.getInt(source,22, 1);
		evtTime.ip = agent.ip;
		try
		{
			evtString = agent.evtParsing.EvtMsgCompose(
				source, HEADLEN, evtTime);		
		}
		catch(Exception e){e.printStackTrace();evtString = "";}			
	}
	
	/**
	 * Both factories return a new instance and do nothing else.
	 */
	public static Event getEvent(byte[] evtSource, Agent agent, long index)
	{
		Event evt = null;
		return new Event(evtSource, agent, index);
	}
	
	public static Event getEvent(byte[] evtSource, EventHandler evtParsing, long index)
	{
		Event evt = null;
		return new Event(evtSource, evtParsing, index);
	}
	
	public boolean LD_isLV()
	{
		// Tests the top bit of the one-byte field at 27 plus offset.
		return Tool.getInt(source, 27 + offset, 1) >> 7 == 1;
	}
	
	public int LD_getLDId()
	{
		return Tool.getInt(source, 28 + offset, 4);
	}

	public int LD_getLogicalChlNum()
	{
		return Tool.getInt(source, 36 + offset, 1);
	}
	
	public int LD_getScsiID()
	{
		return Tool.getInt(source, 37 + offset, 1);
	}	
	
	public int LD_getScsiLun()
	{
		return Tool.getInt(source, 38 + offset, 1);
	}					
	
	public int LD_getCode()
	{
		return Tool.getInt(source, 32 + offset, 1);
	}

	public int LD_getModifier()
	{
		return Tool.getInt(source, 33 + offset, 1);
	}	

	public int LD_getSubcode()
	{
		// Keeps the low three bits of the same byte that LD_getModifier returns.
		return Tool.getInt(source, 33 + offset, 1) & 0x07;
	}	
	
	public int LD_getExtcode()
	{
		// Shifts out the low six bits of the modifier byte, leaving its upper bits.
		return Tool.getInt(source, 33 + offset, 1) >> 6;
	}
									
	public int Drive_getLDId()
	{
		return Tool.getInt(source, 28 + offset, 4);
	}	
	
	public int Drive_getLogicalChlNum()
	{
		return Tool.getInt(source, 32 + offset, 1);		
	}

	public int Drive_getAlterLogicalChlNum()
	{
		return Tool.getInt(source, 45 + offset, 1);		
	}
	
	public int Drive_getScsiID()
	{
		return Tool.getInt(source, 33 + offset, 1);
	}
	
	public int Drive_getAlterScsiID()
	{
		return Tool.getInt(source, 46 + offset, 1);
	}
	
	public int Drive_getScsiLun()
	{
		return Tool.getInt(source, 34 + offset, 1);
	}
	
	public int Drive_getCode()
	{
		return Tool.getInt(source, 36 + offset, 1);
	}

	public int Host_getCode()
	{
		return Tool.getInt(source, 32 + offset, 1);
	}
	
	public int Controller_getCode()
	{
		return Tool.getInt(source, 28 + offset, 1);
	}
	
	public int Controller_getModifier()
	{
		return Tool.getInt(source, 32 + offset, 1);
	}
	
	public int Gene_getUnitDescriptor()
	{
		return Tool.getInt(source, 28 + offset, 4);
	}
	
	public int Gene_getDeviceDescriptor()
	{
		return Tool.getInt(source, 32 + offset, 4);
	}
	
	public int Gene_getDeviceType()
	{
		return Tool.getInt(source, 40 + offset, 2);
	}
	
	public int Gene_getDeviceDependCode()
	{
		return Tool.getInt(source, 42 + offset, 1);
	}
	
	public int Gene_getEvtCodeModify()
	{
		return Tool.getInt(source, 52 + offset, 2);
	}

	public int Gene_getNewDeviceDependStateMap()
	{
		return Tool.getInt(source, 56 + offset, 2);		
	}

	public int Gene_getOriDeviceDependStateMap()
	{
		return Tool.getInt(source, 58 + offset, 2);		
	}
	
	public int Gene_getExtraDeviceDependStateMap()
	{
		return Tool.getInt(source, 60 + offset, 2);		
	}
		
	/**
	 * Returns the top bit of byte 27 plus offset, the same bit that LD_isLV tests.
	 */
	public int Event_getSource()
	{	
		return Tool.getInt(source, 27 + offset, 1) >> 7;
	}
	
	/**
	 * Unlike getEventSource, this returns the internal array, so changes by the caller or by
	 * appendEvtString are shared through it.
	 */
	public byte[] getSourceByte()
	{
		return source;
	}
	
	/**
	 * Works only on extended records and does nothing to evtString otherwise. It reads the body
	 * length at 32 and the body offset at 34, which shadows the field offset, then appends str to
	 * the trimmed text and writes the new character count back at 32. For example, with a 100-byte
	 * source and a body offset of 20, at most 56 bytes are copied back.
	 */
	public void appendEvtString(String str)
	{	
		if(Tool.getInt(source, HEADLEN, 1) == 0x7F)
		{
			int bodyLen = Tool.getInt(source, 32, 2);		
			int offset = Tool.getInt(source, 34, 2);
			String oriString = new String(Tool.getByte(source, offset + HEADLEN, bodyLen)).trim();
			evtString = oriString + str;
			Tool.setValue(source, evtString.length(), 32, 2);
			int copyLen = evtString.length();
			if(copyLen > (source.length - offset - HEADLEN))
				copyLen = source.length - offset - HEADLEN;
			System.arraycopy(evtString.getBytes(), 0, source, offset + HEADLEN, copyLen);
		}
	}
	
	public boolean isValid()
	{
		// The first byte is the same field decoded into evtTime.state; a value of 1 counts as
		// valid.
		if(source[0] == 0x01)
			return true;
		return false;	
	}
	
	public String toString()
	{
		return "Event(" + evtType + ") " + evtString;
	}		
}

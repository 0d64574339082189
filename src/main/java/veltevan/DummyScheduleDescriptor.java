/*
 * Mirrors one scheduled task of a DummyDevice and registers itself in device.tasks under its id.
 * It is built either from a controller ScheduleDescriptor (through mapping) or from explicit
 * values. Each constructor then calls initModel, which updates or appends the matching row of
 * device.tmodTaskList so the table shows the task. delMe removes the task again: in dummy mode it
 * drops only the table row, and otherwise it clears the task on the real device and reloads the
 * task list. The description comes from a DummyScheduleMediaScan held as the parameter.
 */
package veltevan;

import jalterix.data.EIObject;
import jalterix.data.MediaScanScheduleDescriptor;
import jalterix.data.ScheduleDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import tool.Tool;

public class DummyScheduleDescriptor
{
    MainFrame                       parent;
    DummyDevice                     device;

    private int                     id          = 0;
    private int                     mode        = 0;
    private long                    startTime   = 0;
    private int                     period      = 0;
    private String                  identifierString = "MediaScan";
    private String                  description;

    private ScheduleDescriptor realScheduleDescriptor;
    private Object parameter;

    public DummyScheduleDescriptor()
    {
    }

    /**
     * mapping must run first because it sets id, which is the key used in device.tasks; a task
     * already stored under that id is replaced.
     */
    public DummyScheduleDescriptor(MainFrame parent, DummyDevice device, ScheduleDescriptor realScheduleDescriptor)
    {
        this.parent                 = parent;
        this.device                 = device;
        this.realScheduleDescriptor = realScheduleDescriptor;

        mapping();
        device.tasks.put(new Integer(id), this);
        initModel();
    }

    public DummyScheduleDescriptor(MainFrame parent, DummyDevice device, int id, int mode,
                                   long startTime, int period, String identifierString, Object parameter)
    {
        this.parent           = parent;
        this.device           = device;

        // No identifier given: use one above every existing task
        if (id == 0)
        {
            Iterator it  = new ArrayList(device.tasks.values()).iterator();
            DummyScheduleDescriptor tmp;
            while (it.hasNext())
            {
                tmp = (DummyScheduleDescriptor)it.next();
                if(tmp.getIdentifier()>=id)
                    id = tmp.getIdentifier()+1;
            }
        }

        this.id               = id;
        this.mode             = mode;
        this.startTime        = startTime;
        this.period           = period;
        this.identifierString = identifierString;
        // parameter must be a DummyScheduleMediaScan; anything else throws ClassCastException, and
        // null throws NullPointerException.
        this.description      = ((DummyScheduleMediaScan)parameter).getDescription();
        this.parameter        = parameter;
        device.tasks.put(new Integer(this.id), this);
        initModel();
    }

    private void mapping()
    {
        id               = realScheduleDescriptor.getIdentifier();
        mode             = realScheduleDescriptor.getMode();
        // Adds the controller time offset divided by 1000, e.g. an offset of 5000 adds 5 to the
        // starting time.
        startTime        = realScheduleDescriptor.getStartingTime() + device.ctlrParameter.controllerParam.getCtlrTimeOffset()/1000;
        period           = realScheduleDescriptor.getPeriod();
        identifierString = realScheduleDescriptor.getIdentifierString();

        EIObject tmp = realScheduleDescriptor.getParameterObj();
        // For any other parameter type, description and parameter stay null.
        if(tmp instanceof MediaScanScheduleDescriptor)
        {
            DummyScheduleMediaScan ds = new DummyScheduleMediaScan(parent,(MediaScanScheduleDescriptor)tmp);
            description  = ds.getDescription();
            parameter    = ds;
        }
    }

    /**
     * Table columns are id, identifier string, start time, period and description. Only the first
     * row whose id matches is updated.
     */
    private void initModel()
    {
        int i;
        for(i=0;i<device.tmodTaskList.getRowCount();i++)
        {
            if(((Integer)device.tmodTaskList.getValueAt(i,0)).intValue() == getIdentifier())
            {
                device.tmodTaskList.setValueAt(getIdentifierString(),i,1);
                device.tmodTaskList.setValueAt(new Long(getStartingTime()),i,2);
                device.tmodTaskList.setValueAt(new Integer(getPeriod()),i,3);
                device.tmodTaskList.setValueAt(getDescription(),i,4);
                break;
            }
        }

        // The loop ends with i equal to the row count only when no row matched, so the new row is
        // appended at the end.
        if(i == device.tmodTaskList.getRowCount())
        {
            Vector tmp = new Vector();
            tmp.addElement(new Integer(getIdentifier()));
            tmp.addElement(getIdentifierString());
            tmp.addElement(new Long(getStartingTime()));
            tmp.addElement(new Integer(getPeriod()));
            tmp.addElement(getDescription());
            device.tmodTaskList.insertRow(i,tmp);
        }

        device.tmodTaskList.fireTableDataChanged();
    }

    /**
     * Returns "" on success or when removeOnDevice is false, in which case nothing is removed; on
     * failure it returns the exception text.
     */
    public String delMe(boolean removeOnDevice)
    {
        if(removeOnDevice)
        {
            // In dummy mode only the first table row with this id is removed; device.tasks is left
            // unchanged.
            if(device.mainFrame.dummyMode)
            {
                int i;
                for(i=0;i<device.tmodTaskList.getRowCount();i++)
                     if(id == ((Integer)device.tmodTaskList.getValueAt(i,0)).intValue())
                     {
                         device.tmodTaskList.removeRow(i);
                         return "";
                     }
                return "";
            }
            else
            {
                try
                {
                    device.realDevice.clearScheduledTask(id);
                    device.initTasks();
                }
                catch(Exception e)
                {
                    Tool.printDebugMsg(e);
                    e.printStackTrace();
                    // The task list is reloaded even after a failure so it reflects the device; an
                    // error from that reload is ignored and the first error is reported.
                    try
                    {
                        device.initTasks();
                    }
                    catch(Exception ex)
                    {
                    }
                    return e.toString();
                }
            }
        }
        return "";
    }

    public int getIdentifier()
    {
        return id;
    }

    public int getMode()
    {
        return mode;
    }

    public long getStartingTime()
    {
        return startTime;
    }

    public int getPeriod()
    {
        return period;
    }

    public java.lang.String getIdentifierString()
    {
        return identifierString;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * True when bit 0 of mode is set, e.g. mode 3 gives true and mode 2 gives false; the byte cast
     * does not affect that bit.
     */
    public boolean getIsExeOnCtlrInit()
    {
        if((((byte)getMode()) & 0x01) == 0)
            return false;
        else
            return true;
    }

    public Object getParameter()
    {
        return parameter;
    }
}

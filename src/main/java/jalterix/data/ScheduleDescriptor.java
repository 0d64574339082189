/*
 * Parses a schedule descriptor at data index 51. The constructor reads the task identifier string.
 * When it is "MediaScan", the parameter bytes are wrapped in a MediaScanScheduleDescriptor that
 * getParameterObj returns. For any other identifier the parameter stays null.
 */
package jalterix.data;

import jalterix.Device;

public class ScheduleDescriptor extends EIObject {
    EIObject parameter;
    Device device;
    public ScheduleDescriptor(byte[] data, Device device) {
        super(data, 51, "scheduleDescriptor.def", device);
        // Runs after super has stored the bytes, because the identifier is read through the offset
        // and length fields in that data.
        if(this.getIdentifierString().equals("MediaScan"))
        {
            this.parameter=new MediaScanScheduleDescriptor(getParameterBytes(),device);
        }

    }
    public int getDescriptorLength(){
        return getIntValue("Descriptorlength");
    }
    public int getIdentifier(){
        return getIntValue("Identifier");
    }
    public int getMode(){
        return getIntValue("ModeFlags");
    }
    public long getStartingTime(){
        return getLongValue("StartingTime");
    }
    public int getPeriod(){
        return getIntValue("Period");
    }
    public String getIdentifierString(){
        return getStringValue(getIntValue("TaskIdentifierStringOffset"),
                              getIntValue("TaskIdentifierStringLength"));
    }
    /**
     * The parameter block is located by its own offset and length fields, so its size varies with
     * the task.
     */
    public byte[] getParameterBytes(){
        return getByteValue(getIntValue("TaskParameterDataOffset"),
                            getIntValue("TaskParameterDataLength"));
    }
    public EIObject getParameterObj()
    {
        return this.parameter;
    }
}

/*
 * Identifies a background job on a storage device and carries data for displaying it. Each
 * constructor sets the device type, action type and creater callback, and most set a stop code as
 * well. They then fill the target that fits the job: a logical drive or volume ID, a drive's
 * channel, ID and LUN read from a DummyDrive array, or a split mirror pair ID. Job type,
 * description, start and predicted times and abortable are set afterwards through setters. equals
 * decides whether two keys name the same job by comparing the target fields and the user objects.
 */
package veltevan.job;

import java.util.Date;

import veltevan.DummyDrive;

public class JobKeyObject
{
  /**
   * The controller is 0; the other device kinds run from 1 to 4.
   */
  public static final int DEVICE_TYPE_CONTROLLER = 0;
  public static final int DEVICE_TYPE_LOGICAL_DRIVE = 0x01;
  public static final int DEVICE_TYPE_PHYSICAL_DRIVE = 0x02;
  public static final int DEVICE_TYPE_LOGICAL_VOLUME = 0x03;
  public static final int DEVICE_TYPE_SPLIT_MIRROR_PAIR = 0x04;

  /**
   * The action codes are grouped by their high hex digit: 0x1x for logical drive and logical
   * volume work, 0x20 for split mirror pairs, 0x3x for the controller and 0x5x for drives.
   */
  public static final int ACTION_TYPE_LD_INITIALIZATION = 0x10;
  public static final int ACTION_TYPE_LD_REBUILD =        0x11;
  public static final int ACTION_TYPE_LD_REGEN_PARITY =   0x12;
  public static final int ACTION_TYPE_LD_EXPAND =         0x13;
  public static final int ACTION_TYPE_LD_ADD_DRIVE =      0x14;
  public static final int ACTION_TYPE_LD_MEDIA_SCAN =     0x15;
  public static final int ACTION_TYPE_LD_COPY_REPLACE =   0x16;

  public static final int ACTION_TYPE_LV_INITIALIZATION = 0x17;
  public static final int ACTION_TYPE_LV_REGEN_PARITY =   0x18;
  public static final int ACTION_TYPE_LV_ADD_DRIVE =      0x19;

  public static final int ACTION_TYPE_SMP_COPY =          0x20;

  public static final int ACTION_TYPE_CONTROLLER_DOWNLOAD_FW =  0x30;
  public static final int ACTION_TYPE_CONTROLLER_DOWNLOAD_FWBR =  0x31;
  public static final int ACTION_TYPE_CONTROLLER_DOWNLOAD_NVRAM =  0x32;
  public static final int ACTION_TYPE_CONTROLLER_UPLOAD_NVRAM =  0x33;
  public static final int ACTION_TYPE_CONTROLLER_SAVE_NVRAM  =  0x34;
  public static final int ACTION_TYPE_CONTROLLER_RESTORE_NVRAM =  0x35;
  public static final int ACTION_TYPE_CONTROLLER_DOWNLOAD_LICENSE =  0x36;

  public static final int ACTION_TYPE_DRIVE_LOW_LEVEL_FORMAT =  0x50;
  public static final int ACTION_TYPE_DRIVE_READ_ONLY_TEST =  0x51;
  public static final int ACTION_TYPE_DRIVE_READ_WRITE_TEST =  0x52;
  
  /**
   * Stop codes are passed in by callers, stored in stopCode and compared in equals.
   */
  public static final int STOP_CODE_LD_INITIALIZATION = (int)0x82;
  public static final int STOP_CODE_LD_REBUILD =        (int)0x84;
  public static final int STOP_CODE_LD_REGEN_PARITY =   (int)0x86;
  public static final int STOP_CODE_LD_EXPAND =         (int)0x88;
  public static final int STOP_CODE_LD_ADD_DRIVE =      (int)0x8a;
  public static final int STOP_CODE_LD_MEDIA_SCAN =     (int)0x8c;
  public static final int STOP_CODE_LD_COPY_REPLACE =   (int)0xa2;

  public static final int STOP_CODE_LV_INITIALIZATION = (int)0xa4;
  public static final int STOP_CODE_LV_REGEN_PARITY =   (int)0xa6;
  public static final int STOP_CODE_LV_ADD_DRIVE =      (int)0xa8;

  public static final int STOP_CODE_DRIVE_LOW_LEVEL_FORMAT = (int)0xc2;
  public static final int STOP_CODE_DRIVE_READ_ONLY_TEST = (int)0xc4;
  public static final int STOP_CODE_DRIVE_READ_WRITE_TEST = (int)0xc6;

  public static final int STOP_CODE_SMP_COPY =          (int)0xd0;

  /**
   * The owner to be told of finish or abort; equals does not compare it.
   */
  public JobCreater creater;
  
 /**
  * -1 means the field was not set. The drive and volume IDs default to 0 instead.
  */
 int deviceType=-1;     // Which device is this action
  int actionType=-1;     // Which action, like Rebuild, Initialization
  int stopCode=-1;
  int logicalDriveID=0;
  int logicalVolumeID=0;
  int scsiChannelNo=-1;
  int scsiID=-1;
  int scsiLun=-1;
  long splitMirrorPairID=0;
  /**
   * The source drive, filled only for copy-replace jobs; equals does not compare it.
   */
  int srcScsiChlNo=-1;
  int srcScsiId=-1;
  int srcScsiLun=-1;
  /**
   * Only the seven-argument constructor sets these; otherwise they stay -1. equals does not
   * compare them.
   */
  int operation = -1;
  int action = -1;
  Object[] userObject;
  
  /**
   * Display data set after construction through setters; none of it takes part in equals.
   */
  private int jobType = -1;
  private String jobDescription = null;
  private Date jobStartTime = null;
  private Date jobPredictTime = null;
  private boolean jobAbortable = false;

  public JobKeyObject(int deviceType, int actionType,JobCreater creater)
  {
    this.deviceType=deviceType;
    this.actionType=actionType;
    this.creater=creater;
   }
   /**
    * isLD picks which ID receives lVandLDID. The other ID stays 0, so isLD false with 3 gives
    * logicalVolumeID 3 and logicalDriveID 0.
    */
   public JobKeyObject(boolean isLD, int deviceType, int actionType, int stopCode, int lVandLDID, JobCreater creater)
  {
    this.deviceType=deviceType;
    this.actionType=actionType;
    this.stopCode=stopCode;
    if(isLD)
      this.logicalDriveID=lVandLDID;
    else
      this.logicalVolumeID=lVandLDID;
    this.creater=creater;
  }

  public JobKeyObject(boolean isLD, int deviceType, int actionType, int stopCode, int lVandLDID, Object[] userObject, JobCreater creater)
  {
    this.deviceType=deviceType;
    this.actionType=actionType;
    this.stopCode=stopCode;
    if(isLD)
      this.logicalDriveID=lVandLDID;
    else
      this.logicalVolumeID=lVandLDID;
    this.userObject=userObject;
    this.creater=creater;
  }

  /**
   * info must be a DummyDrive[], or the cast throws ClassCastException. Element 0 supplies the
   * target channel, ID and LUN. For copy-replace, element 1 supplies the source drive, so that
   * array needs at least two entries.
   */
  public JobKeyObject(int deviceType, int actionType, int stopCode, Object[] info, JobCreater creater)
  {
    this.deviceType=deviceType;
    this.actionType=actionType;
    this.stopCode=stopCode;
    this.userObject = info;
    this.scsiChannelNo = ((DummyDrive[])info)[0].logicalChlNum;
    this.scsiID = ((DummyDrive[])info)[0].scsiID;
    this.scsiLun = ((DummyDrive[])info)[0].lun;
    if(actionType == JobKeyObject.ACTION_TYPE_LD_COPY_REPLACE)
    {
      this.srcScsiChlNo = ((DummyDrive[])info)[1].logicalChlNum;
      this.srcScsiId = ((DummyDrive[])info)[1].scsiID;
      this.srcScsiLun = ((DummyDrive[])info)[1].lun;
    }
    this.creater=creater;
  }

  /**
   * The same as the drive constructor above, and it also stores operation and action.
   */
  public JobKeyObject(int deviceType, int actionType, int stopCode, Object[] info, JobCreater creater, int operation, int action)
  {
    this.deviceType=deviceType;
    this.actionType=actionType;
    this.stopCode=stopCode;
    this.userObject = info;
    this.scsiChannelNo = ((DummyDrive[])info)[0].logicalChlNum;
    this.scsiID = ((DummyDrive[])info)[0].scsiID;
    this.scsiLun = ((DummyDrive[])info)[0].lun;
    if(actionType == JobKeyObject.ACTION_TYPE_LD_COPY_REPLACE)
    {
      this.srcScsiChlNo = ((DummyDrive[])info)[1].logicalChlNum;
      this.srcScsiId = ((DummyDrive[])info)[1].scsiID;
      this.srcScsiLun = ((DummyDrive[])info)[1].lun;
    }
    this.creater=creater;
    this.operation = operation;
    this.action = action;
  }

  /**
   * A split mirror pair job is keyed by the pair's long ID; the drive fields keep their -1
   * defaults.
   */
  public JobKeyObject(int deviceType, int actionType, int stopCode, long splitMirrorPairID, JobCreater creater)
  {
    this.deviceType=deviceType;
    this.actionType=actionType;
    this.stopCode=stopCode;
    this.splitMirrorPairID = splitMirrorPairID;
    this.creater=creater;
  }

  public int getLogicalVolumeID()
  {
    return this.logicalVolumeID;
  }

  public int getLogicalDriveID()
  {
    return this.logicalDriveID;
  }

  public long getSplitMirrorPairID()
  {
    return splitMirrorPairID;
  }
  /**
   * Returned as Object; equals casts it back to Object[].
   */
  public Object getUserObject()
  {
    return userObject;
  }

  public int getScsiChannelNumber()
  {
    return this.scsiChannelNo;
  }

  public int getScsiID()
  {
    return this.scsiID;
  }

  public int getScsiLun()
  {
    return this.scsiLun;
  }

  public int getSrcScsiChannelNumber()
  {
    return this.srcScsiChlNo;
  }

  public int getSrcScsiID()
  {
    return this.srcScsiId;
  }

  public int getSrcScsiLun()
  {
    return this.srcScsiLun;
  }

  public int getStopCode()
  {
    return this.stopCode;
  }

  public int getDeviceType()
  {
    return this.deviceType;
  }

  public int getActionType()
  {
    return this.actionType;
  }

  public int getOperation()
  {
    return this.operation;
  }

  public int getAction()
  {
    return this.action;
  }

  public void setType( int jobType )
  {
    this.jobType = jobType;
  }
  public int getType()
  {
    return this.jobType;
  }

  public void setDescription( String jobDescription )
  {
    this.jobDescription = jobDescription;
  }
  public String getDescription()
  {
    return this.jobDescription;
  }

  public void setStartTime( Date jobStartTime )
  {
    this.jobStartTime = jobStartTime;
  }
  public Date getStartTime()
  {
    return this.jobStartTime;
  }

  public void setPredictTime( Date jobPredictTime )
  {
    this.jobPredictTime = jobPredictTime;
  }
  public Date getPredictTime()
  {
    return this.jobPredictTime;
  }

  public void setAbortable( boolean jobAbortable )
  {
    this.jobAbortable = jobAbortable;
  }
  public boolean isAbortable()
  {
    return this.jobAbortable;
  }

  @Override
  public boolean equals(Object obj)
  {
    // Compares the fields in turn and returns false at the first mismatch. logicalVolumeID, the
    // source drive fields, operation, action, creater and the display data do not take part.
    if(obj instanceof JobKeyObject)
    {
      JobKeyObject jko = (JobKeyObject)obj;
      if(jko.deviceType != this.deviceType)
        return false;
      if(jko.actionType != this.actionType)
        return false;
      if(jko.stopCode != this.stopCode)
        return false;
      if(jko.logicalDriveID != this.logicalDriveID)
        return false;
      if(jko.scsiChannelNo != this.getScsiChannelNumber())
	return false;
	  if(jko.splitMirrorPairID != this.splitMirrorPairID)
		return false;
      if(jko.scsiID != this.getScsiID())
        return false;
      if(jko.scsiLun != this.getScsiLun())
	return false;
      // Two null arrays are equal, and one null array is not. Otherwise the arrays must have the
      // same length, and each element of obj's array must equal the matching one here. Keys built
      // from two arrays of equal drives therefore compare equal.
      Object[] userObj1 = (Object[])jko.getUserObject();
      Object[] userObj2 = (Object[])this.getUserObject();
      if(userObj1 == null && userObj2 == null)
	return true;
      if(userObj1 == null || userObj2== null)
	return false;
      if(userObj1.length != userObj2.length)
        return false;
      for(int x=0; x<userObj1.length; x++)
      {
        if(!userObj1[x].equals(userObj2[x]))
	  return false;
      }
      return true;
    }
    return false;
  }

}

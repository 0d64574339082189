/*
 * Holds shared constants for data-service requests: numeric operation codes, object type codes,
 * media-extent request codes, the identifier strings for the service and its access path,
 * attribute key names, and name tables read by index. Interface fields are implicitly public,
 * static and final, so any class can read them by qualified name, or implement the interface and
 * use them unqualified; nothing here runs code.
 */
package jalterix.dataService;

public abstract interface dataServiceCode
{
  public static final int MAX_ATTRIBUTE_LEN = 1024;
  public static final int General_Object_Manipulation = 1;

  /**
   * Operation codes sit in separate numeric groups (1; 17 to 20; 33 to 37; 161 to 163; 170), and a
   * new code has to avoid every value already taken in this group.
   */
  public static final int GET_NEXT = 1;
  public static final int GET_OBJECT_PARM = 17;
  public static final int SET_OBJECT_PARM = 18;
  public static final int GET_OBJECT_ATTRI = 19;
  public static final int SET_OBJECT_ATTRI = 20;
  public static final int CREATE_OBJECT = 33;
  public static final int DELETE_OBJECT = 34;
  public static final int EXTEND_OBJECT = 35;
  public static final int ACTIVE_OBJECT = 37;
  public static final int IR_CREATE_OBJECT = 161;
  public static final int IR_DELETE_OBJECT = 162;
  public static final int IR_EXTEND_OBJECT = 163;
  public static final int DELETE_ALL_OBJECT = 170;

  /**
   * Object type codes reuse values from the operation codes (OBJ_SAS and GET_NEXT are both 1), so
   * a value only means something together with the table it was taken from.
   */
  public static final int OBJ_SAS = 1;
  public static final int OBJ_ME = 2;
  public static final int OBJ_BAS = 17;
  public static final int OBJ_BAT = 18;
  public static final int OBJ_SMS = 33;
  public static final int OBJ_SMP = 34;

  /**
   * These media-extent request codes again reuse 1 to 4 and 17 from the tables above.
   */
  public static final int GET_ME_ID_LIST = 1;
  public static final int GET_ME_PARAMS = 2;
  public static final int GET_ME_HOST_ACCESSIBILITY_MANIPULATION = 3;
  public static final int ME_HANDLE_MANIPULATION = 4;
  public static final int SET_DIRECT_ME_ACCESS_VAILDITY_CHECK_DATA = 17;

  public static final String DataService_Object_Interface_Identifier = "Infortrend Data Services";
  public static final String MediaExtentService_Access_Identifier = "Media Extent Access Services";
  public static final String DataService_Key_BAS_Backup_Schedule = "BASBackupSchedule";
  public static final String DataService_Key_BAT_Prune_Group = "BATPruneGroup";
  public static final String DataService_Key_SAS_Space_Util_Thresholds = "SASSpaceUtilThresholds";
  public static final String DataService_Key_BAS_Space_Alloc_Thresholds = "BASSpaceAllocThresholds";
  public static final String DataService_Key_SMP_Sync_Priority = "SplitMirrorPairVolumeSyncPriority";

  public static final String DataService_Global_Attribute_Class_Id = "ActivatableFeatures";
  /**
   * Holds the same string as Global_Attribute_VolumeCopySupportLevel, so either name reads the
   * same attribute, and that string is not one of the GlobalAttribute entries.
   */
  public static final String DataService_Global_Attribute_VC = "VolumeCopySplitMirrorSupportLevel";

  public static final String Global_Attribute_DataServicesSupportLevel = "DataServicesSupportLevel";
  public static final String Global_Attribute_VolumeCopySupportLevel = "VolumeCopySplitMirrorSupportLevel";
  public static final String Global_Attribute_RemoteReplicationSupport = "RemoteReplicationSupport";
  public static final String Global_Attribute_VitualVolumeSupportLevel = "VirtualVolumeSupportLevel";

  /**
   * Three of the Global_Attribute_ strings above appear here, at indexes 0, 10 and 11; anything
   * that looks these up by position depends on this order.
   */
  public static final String[] GlobalAttribute = { "DataServicesSupportLevel", "MaxBlkAssocTablesPerBlkAssocSet", "MaxBlkAssocTablesPerSystem", "MaxBlkAssocTableMapsPerSystem", "MaxSourceVolumes", "SnapshotSchedulingSupport", "BlkAssocTablePruningSupport", "BlkAssocTablePurgingSupport", "RCRoutingMode", "SectAllocSysExtendSupport", "RemoteReplicationSupport", "VirtualVolumeSupportLevel" };

  /**
   * Index 5 holds the same string as DataService_Key_SMP_Sync_Priority.
   */
  public static final String[] preDefinedObjAttribute = { "ExtAplSpc", "BASName", "BASComment", "BATName", "BATComment", "SplitMirrorPairVolumeSyncPriority", "BASMaxSectionCount", "SASDistributeAllocatedSections", "BASReservedSectionCount", "BASMaxSectionCountold", "VVBASSpaceAllocThresholds" };
  public static final String[] SMPObjCommonAttribute = { "LocalSMP" };
  public static final String[] virtualObjAttribute = { "SASName", "SASComment", "VirtualSAS", "VirtualSASMediaExtent", "BASForVirtualVolume", "BASForVirtualSnapshot", "VirtualVolumeBAT", "VirtualSnapshotBAT", "VirtualSMS", "VirtualSMP", "BASForAsync", "SourceBASForVolPairAsync", "SMPName", "SMPComment", "BASForAsyncTakeSI", "TargetBASForVolPairAsync", "TargetBASForTakeSI", "BATForAsync", "SourceBATForVolPairAsync", "TargetBATForVolPairAsync", "SMPScheduleType", "DstSMSSubsystemUid" };
  /**
   * Read by index: index 1 yields Enable, and any index outside 0 to 2 throws
   * ArrayIndexOutOfBoundsException.
   */
  public static final String[] valueOfPoolDistributeDataSection = { "Disable", "Enable", "Default" };
  /**
   * Seven labels ordered from lowest to highest, indexes 0 to 6; index 3, for example, gives
   * Medium. The final modifier fixes only the array reference, so writing an element changes the
   * label for every user.
   */
  public static final String[] priority = { "Very-Low", "Low", "Medium-Low", "Medium", "Medium-High", "High", "Very-High" };
}

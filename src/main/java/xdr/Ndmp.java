/*
 * Gathers the numeric codes, flags and strings used across the xdr package into one interface, so
 * implementors and callers share the same values. Error codes are stored shifted into the upper 16
 * bits, and a description table is indexed by the unshifted code. Option sets are single-bit masks
 * that are meant to be OR-ed together. States, modes, halt and pause reasons and tape operations
 * are small sequential integers. A nested helper turns a pair of numeric codes into text, and
 * nothing here holds state or requires a call order.
 */
package xdr;

/**
 * <p>Title: Ndmp Constants Definition</p>
 *
 */
public interface Ndmp {

  /**
   * Interface fields are implicitly public, static and final, so these strings are constants even
   * though final is not written.
   */
  public static String DEF_ID = "root";

  public static String DEF_PWD = "<default-password>";

  /**
   * NDMP_ID and NDMP_PWD form a second id and password pair, kept separate from DEF_ID and
   * DEF_PWD.
   */
  public static String NDMP_ID = "ndmp";
  public static String NDMP_PWD = "<ndmp-password>";

  /**
   * These are plain unshifted integers, so they never equal any NDMP_*_ERR value below, which all
   * have their low 16 bits clear.
   */
  public static final int ERROR_NO_DATA_DETECTED = 1104;
  public static final int ERROR_NO_MEDIA_IN_DRIVE = 1112;
  public static final int ERROR_END_OF_MEDIA = 1100;
  public static final int ERROR_SETMARK_DETECTED = 1103;
  public static final int ERROR_FILEMARK_DETECTED = 1101;

  /**
   * Protocol version and TCP port used when no other value is given.
   */
  public static final int NDMPVER     = 3;
  public static final int NDMPPORT    = 59683;

  /**
   * Message type values, distinguishing a request from the reply to it.
   */
  public static final int NDMP_REQUEST        = 0 ;
  public static final int NDMP_REPLY          = 1 ;

  /**
   * Each error code sits in the upper 16 bits. For example, NDMP_IO_ERR is 7 << 16 = 458752, and
   * 458752 >> 16 = 7 selects "Device I/O error" from NDMP_ERR_DESC.
   */
  public static final int NDMP_NO_ERR = (0x0000 << 16);
  public static final int NDMP_NOT_SUPPORTED_ERR = (0x0001 << 16);
  public static final int NDMP_DEVICE_BUSY_ERR = (0x0002 << 16);
  public static final int NDMP_DEVICE_OPENED_ERR = (0x0003 << 16);
  public static final int NDMP_NOT_AUTHORIZED_ERR = (0x0004 << 16);
  public static final int NDMP_PERMISSION_ERR = (0x0005 << 16);
  public static final int NDMP_DEV_NOT_OPEN_ERR = (0x0006 << 16);
  public static final int NDMP_IO_ERR = (0x0007 << 16);
  public static final int NDMP_TIMEOUT_ERR = (0x0008 << 16);
  public static final int NDMP_ILLEGAL_ARGS_ERR = (0x0009 << 16);
  public static final int NDMP_NO_TAPE_LOADED_ERR = (0x000A << 16);
  public static final int NDMP_WRITE_PROTECT_ERR = (0x000B << 16);
  public static final int NDMP_EOF_ERR = (0x000C << 16);
  public static final int NDMP_EOM_ERR = (0x000D << 16);
  public static final int NDMP_FILE_NOT_FOUND_ERR = (0x000E << 16);
  public static final int NDMP_BAD_FILE_ERR = (0x000F << 16);
  public static final int NDMP_NO_DEVICE_ERR = (0x0010 << 16);
  public static final int NDMP_NO_BUS_ERR = (0x0011 << 16);
  public static final int NDMP_XDR_DECODE_ERR = (0x0012 << 16);
  public static final int NDMP_ILLEGAL_STATE_ERR = (0x0013 << 16);
  public static final int NDMP_UNDEFINED_ERR = (0x0014 << 16);
  public static final int NDMP_XDR_ENCODE_ERR = (0x0015 << 16);
  public static final int NDMP_NO_MEM_ERR = (0x0016 << 16);
  public static final int NDMP_CONNECT_ERR = (0x0017 << 16);
  public static final int NDMP_SNAPSHOT_ERR = (0x0018 << 16);
  public static final int NDMP_TAPE_FMT_ERR = (0x0019 << 16);

  /**
   * Has one entry per NDMP_*_ERR constant, 26 in all (codes 0x00 to 0x19), in the same order.
   * Index it with errorCode >> 16; a code above 0x19 would run past the end of the array.
   */
  final static String[] NDMP_ERR_DESC = {
      "No error",
      "Not support",
      "Device busy",
      "Device opened",
      "Not authorized",
      "Permission error",
      "Device not open",
      "Device I/O error",
      "Timeout",
      "Illegal arguments",
      "No tape loaded",
      "Write protect",
      "End of File",
      "End of tape was encountered while writing",
      "File not found",
      "Bad file",
      "No device",
      "No bus",
      "XDR decode error",
      "Illegal state",
      "Undefined error",
      "XDR encode error",
      "No memory",
      "Connect error",
      "Snapshot error",
      "Tape format error"
  };


  /**
   * Authentication types, numbered from zero in sequence.
   */
  public static final int NDMP_AUTH_NONE = 0;
  public static final int NDMP_AUTH_TEXT = 1;
  public static final int NDMP_AUTH_MD5 = 2;

  public static final int NDMP_CONNECTED = 0;
  public static final int NDMP_SHUTDOWN = 1;
  public static final int NDMP_REFUSED = 2;


  /**
   * Address types for connections, numbered from zero in sequence.
   */
  public static final int NDMP_ADDR_LOCAL = 0;
  public static final int NDMP_ADDR_TCP = 1;
  public static final int NDMP_ADDR_FC = 2;
  public static final int NDMP_ADDR_IPC = 3;

  /**
   * Backup-type capability bits occupy bits 0 to 8, so several can be combined. For example,
   * FILE_HISTORY | DIRECT | UTF8 gives 1 + 8 + 128 = 137.
   */
  public static final int NDMP_BUTYPE_BACKUP_FILE_HISTORY = (0x0001 << 0);
  public static final int NDMP_BUTYPE_BACKUP_FILELIST = (0x0001 << 1);
  public static final int NDMP_BUTYPE_RECOVER_FILELIST = (0x0001 << 2);
  public static final int NDMP_BUTYPE_BACKUP_DIRECT = (0x0001 << 3);
  public static final int NDMP_BUTYPE_RECOVER_DIRECT = (0x0001 << 4);
  public static final int NDMP_BUTYPE_BACKUP_INCREMENTAL = (0x0001 << 5);
  public static final int NDMP_BUTYPE_RECOVER_INCREMENTAL = (0x0001 << 6);
  public static final int NDMP_BUTYPE_BACKUP_UTF8 = (0x0001 << 7);
  public static final int NDMP_BUTYPE_RECOVER_UTF8 = (0x0001 << 8);


  /**
   * Flags marking which file-system size and inode fields are not to be used; a set bit means the
   * matching value is invalid.
   */
  public static final int NDMP_FS_INFO_TOTAL_SIZE_INVALID = (0x0001 << 0);
  public static final int NDMP_FS_INFO_USED_SIZE_INVALID = (0x0001 << 1);
  public static final int NDMP_FS_INFO_AVAIL_SIZE_INVALID = (0x0001 << 2);
  public static final int NDMP_FS_INFO_TOTAL_INODES_INVALID = (0x0001 << 3);
  public static final int NDMP_FS_INFO_USED_INODES_INVALID = (0x0001 << 4);

  public static final int NDMP_DATA_OP_NOACTION = 0;
  public static final int NDMP_DATA_OP_BACKUP = 1;
  public static final int NDMP_DATA_OP_RESTORE = 2;

  /**
   * Data service states. These numbers differ from the mover states below; for example, LISTEN is
   * 3 here but 1 for the mover, so the two must not be compared across services.
   */
  public static final int NDMP_DATA_STATE_IDLE = 0;
  public static final int NDMP_DATA_STATE_ACTIVE = 1;
  public static final int NDMP_DATA_STATE_HALTED = 2;
  public static final int NDMP_DATA_STATE_LISTEN = 3;
  public static final int NDMP_DATA_STATE_CONNECTED = 4;

  public static final int NDMP_DATA_HALT_NA = 0;
  public static final int NDMP_DATA_HALT_SUCCESSFUL = 1;
  public static final int NDMP_DATA_HALT_ABORTED = 2;
  public static final int NDMP_DATA_HALT_INTERNAL_ERROR = 3;
  public static final int NDMP_DATA_HALT_CONNECT_ERROR = 4;

  /**
   * Marks the remaining-bytes and remaining-time estimates as invalid, in bits 0 and 1.
   */
  public static final int NDMP_DATA_STATE_EST_BYTES_REMAIN_INVALID = (0x0001 << 0) ;
  public static final int NDMP_DATA_STATE_EST_TIME_REMAIN_INVALID = (0x0001 << 1);

  public static final int NDMP_MOVER_STATE_IDLE = 0;
  public static final int NDMP_MOVER_STATE_LISTEN = 1;
  public static final int NDMP_MOVER_STATE_ACTIVE = 2;
  public static final int NDMP_MOVER_STATE_PAUSED = 3;
  public static final int NDMP_MOVER_STATE_HALTED = 4;

  /**
   * Pause reasons 1 to 5 use the same numbers as the inner codes that NdmpErrReport translates
   * into text.
   */
  public static final int NDMP_MOVER_PAUSE_NA = 0;
  public static final int NDMP_MOVER_PAUSE_EOM = 1;
  public static final int NDMP_MOVER_PAUSE_EOF = 2;
  public static final int NDMP_MOVER_PAUSE_SEEK = 3;
  public static final int NDMP_MOVER_PAUSE_MEDIA_ERROR = 4;
  public static final int NDMP_MOVER_PAUSE_EOW = 5;

  public static final int NDMP_MOVER_HALT_NA = 0;
  public static final int NDMP_MOVER_HALT_CONNECT_CLOSED = 1;
  public static final int NDMP_MOVER_HALT_ABORTED = 2;
  public static final int NDMP_MOVER_HALT_INTERNAL_ERROR = 3;
  public static final int NDMP_MOVER_HALT_CONNECT_ERROR = 4;

  public static final int NDMP_MOVER_MODE_READ = 0;
  public static final int NDMP_MOVER_MODE_WRITE = 1;


  public static final int NDMP_TAPE_READ_MODE = 0;
  public static final int NDMP_TAPE_RDWR_MODE = 1;

  /**
   * These four flag values reuse bits 3 to 6, which are also used by the *_INVALID flags below.
   * For example, NOREWIND and BLOCKNO_INVALID are both 8, so a given bit can only be read
   * correctly against the field it was meant for.
   */
  public static final int NDMP_TAPE_STATE_NOREWIND = (0x0001 << 3);
  public static final int NDMP_TAPE_STATE_WR_PROT = (0x0001 << 4);
  public static final int NDMP_TAPE_STATE_ERROR = (0x0001 << 5);
  public static final int NDMP_TAPE_STATE_UNLOAD = (0x0001 << 6);
  public static final int NDMP_TAPE_STATE_FILE_NUM_INVALID = (0x0001 << 0);
  public static final int NDMP_TAPE_STATE_SOFT_ERRORS_INVALID = (0x0001 << 1);
  public static final int NDMP_TAPE_STATE_BLOCK_SIZE_INVALID = (0x0001 << 2);
  public static final int NDMP_TAPE_STATE_BLOCKNO_INVALID = (0x0001 << 3);
  public static final int NDMP_TAPE_STATE_TOTAL_SPACE_INVALID = (0x0001 << 4);
  public static final int NDMP_TAPE_STATE_SPACE_REMAIN_INVALID = (0x0001 << 5);
  public static final int NDMP_TAPE_STATE_PARTITION_INVALID = (0x0001 << 6);

  /**
   * Tape motion operations, numbered 0 to 9 in sequence.
   */
  public static final int NDMP_MTIO_FSF = 0;
  public static final int NDMP_MTIO_BSF = 1;
  public static final int NDMP_MTIO_FSR = 2;
  public static final int NDMP_MTIO_BSR = 3;
  public static final int NDMP_MTIO_REW = 4;
  public static final int NDMP_MTIO_EOF = 5;
  public static final int NDMP_MTIO_OFF = 6;
  public static final int NDMP_MTIO_MRK = 7;
  public static final int NDMP_MTIO_FMRK = 8;
  public static final int NDMP_MTIO_BMRK = 9;

  /**
   * SCSI data direction. These are bit values (1 and 2), not an index.
   */
  public static final int NDMP_SCSI_DATA_IN = 0x1;
  public static final int NDMP_SCSI_DATA_OUT = 0x2;

  /**
   * Open attribute bits for rewinding and unloading the tape, which can be OR-ed together.
   */
  public static final int NDMP_TAPE_ATTR_REWIND = (0x0001 << 0);
  public static final int NDMP_TAPE_ATTR_UNLOAD = (0x0001 << 1);

  public static final int NDMP_LOG_NORMAL = 0;
  public static final int NDMP_LOG_DEBUG = 1;
  public static final int NDMP_LOG_ERROR = 2;
  public static final int NDMP_LOG_WARNING = 3;

  public static final int NDMP_FS_UNIX = 0;
  public static final int NDMP_FS_NT = 1;
  public static final int NDMP_FS_OTHER = 2;

  /**
   * File types, numbered from zero; NDMP_FILE_OTHER (8) comes last.
   */
  public static final int NDMP_FILE_DIR = 0;
  public static final int NDMP_FILE_FIFO = 1;
  public static final int NDMP_FILE_CSPEC = 2;
  public static final int NDMP_FILE_BSPEC = 3;
  public static final int NDMP_FILE_REG = 4;
  public static final int NDMP_FILE_SLINK = 5;
  public static final int NDMP_FILE_SOCK = 6;
  public static final int NDMP_FILE_REGISTRY = 7;
  public static final int NDMP_FILE_OTHER = 8;

  /**
   * Invalid-field flags for file stat data, one bit each: 1, 2 and 4.
   */
  public final static int NDMP_FILE_STAT_ATIME_INVALID = 0x01;
  public final static int NDMP_FILE_STAT_CTIME_INVALID = 0x02;
  public final static int NDMP_FILE_STAT_GROUP_INVALID = 0x04;

  /**
   * Fixed names for the head, data and list parts, plus the device name.
   */
  public final static String FILE_HEAD_NAME = "head";
  public final static String FILE_DATA_NAME = "data";
  public final static String FILE_LIST_NAME = "list";

  public final static String FILE_DEVICE_NAME = "SYSTEM";

  /**
   * A class nested in an interface is implicitly public and static, so NdmpErrString is called as
   * Ndmp.NdmpErrReport.NdmpErrString(a, b).
   */
  class NdmpErrReport {
	  /**
	   * Only the outer code 1284 produces text; for any other outer code, and for any inner code
	   * outside 1 to 5, the method returns the empty string rather than null.
	   */
	  public static String NdmpErrString(int nts_ndmp_err_code,int ndmp_err_code){
		  String errString="";
		  switch(nts_ndmp_err_code){
		  case 1284:
			  // The inner codes match the NDMP_MOVER_PAUSE_* values: 1 EOM, 2 EOF, 3 SEEK, 4
			  // MEDIA_ERROR, 5 EOW. For example, (1284, 2) returns "Encountered end of file",
			  // while (1284, 6) returns "".
			  switch(ndmp_err_code){
			  case 0x01:
				  errString="Encountered end of media";
				  break;
			  case 0x03:
				  errString="Data Operation requested a seek that is outside of the current data window";
				  break;
			  case 0x02:
				  errString="Encountered end of file";
				  break;
			  case 0x04:
				  errString="Error while reading/writeing tape";
				  break;
			  case 0x05:
				  errString="Encountered end of mover window";
				  break;
			  }
			  // Stops the outer switch from falling through after the inner switch has finished.
			  break;
		  }
		  return errString;
	  }
  }
}

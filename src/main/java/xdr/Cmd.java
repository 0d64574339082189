/*
 * Defines the integer message codes that go into the header's message field, grouped so that the
 * upper bits name the interface (for example, the 0x300 block is tape). BaseData's constructor
 * looks up a class's code by reflection, taking the first public constant whose name appears
 * inside the message class name. Renaming a constant therefore changes which classes get which
 * code, and a class name that contains no constant name keeps the field's default. Each group
 * numbers its operations up from the group's base.
 */
package xdr;

public interface Cmd {
	// ndmpconnect
	public static final int NDMP_CONNECT_OPEN = 0x900;
	public static final int NDMP_CONNECT_CLIENT_AUTH = 0x901;
	public static final int NDMP_CONNECT_CLOSE = 0x902;
	public static final int NDMP_CONNECT_SERVER_AUTH = 0x903;

	// ndmpconfig
	public static final int NDMP_CONFIG_GET_HOST_INFO = 0x100;
	/**
	 * Config skips 0x101, so codes in this group are not contiguous.
	 */
	public static final int NDMP_CONFIG_GET_CONNECTION_TYPE = 0x102;
	public static final int NDMP_CONFIG_GET_AUTH_ATTR = 0x103;
	public static final int NDMP_CONFIG_GET_BUTYPE_INFO = 0x104;
	public static final int NDMP_CONFIG_GET_FS_INFO = 0x105;
	public static final int NDMP_CONFIG_GET_TAPE_INFO = 0x106;
	public static final int NDMP_CONFIG_GET_SCSI_INFO = 0x107;
	public static final int NDMP_CONFIG_GET_SERVER_INFO = 0x108;

	// ndmpscsi
	public static final int NDMP_SCSI_OPEN = 0x200;
	public static final int NDMP_SCSI_CLOSE = 0x201;
	public static final int NDMP_SCSI_GET_STATE = 0x202;
	public static final int NDMP_SCSI_SET_TARGET = 0x203;
	public static final int NDMP_SCSI_RESET_DEVICE = 0x204;
	public static final int NDMP_SCSI_RESET_BUS = 0x205;
	public static final int NDMP_SCSI_EXECUTE_CDB = 0x206;

	// ndmptape
	public static final int NDMP_TAPE_OPEN = 0x300;
	public static final int NDMP_TAPE_CLOSE = 0x301;
	public static final int NDMP_TAPE_GET_STATE = 0x302;
	public static final int NDMP_TAPE_MTIO = 0x303;
	public static final int NDMP_TAPE_WRITE = 0x304;
	public static final int NDMP_TAPE_READ = 0x305;
	/**
	 * 0x306 is not defined here; execute CDB takes 0x307.
	 */
	public static final int NDMP_TAPE_EXECUTE_CDB = 0x307;

	// ndmpdata
	public static final int NDMP_DATA_GET_STATE = 0x400;
	public static final int NDMP_DATA_START_BACKUP = 0x401;
	public static final int NDMP_DATA_START_RECOVER = 0x402;
	public static final int NDMP_DATA_ABORT = 0x403;
	public static final int NDMP_DATA_GET_ENV = 0x404;
	/**
	 * Data codes jump from 0x404 to 0x407 and then to 0x409, leaving 0x405, 0x406 and 0x408
	 * unassigned.
	 */
	public static final int NDMP_DATA_STOP = 0x407;
	public static final int NDMP_DATA_LISTEN = 0x409;
	public static final int NDMP_DATA_CONNECT = 0x40a;

	// ndmpnotify
	public static final int NDMP_NOTIFY_DATA_HALTED = 0x501;
	public static final int NDMP_NOTIFY_CONNECTED = 0x502;
	public static final int NDMP_NOTIFY_MOVER_HALTED = 0x503;
	public static final int NDMP_NOTIFY_MOVER_PAUSED = 0x504;
	public static final int NDMP_NOTIFY_DATA_READ = 0x505;

	// ndmplog
	public static final int NDMP_LOG_FILE = 0x602;
	public static final int NDMP_LOG_MESSAGE = 0x603;

	// ndmpfhadd
	public static final int NDMP_FH_ADD_FILE = 0x703;
	public static final int NDMP_FH_ADD_DIR = 0x704;
	public static final int NDMP_FH_ADD_NODE = 0x705;

	// ndmpmover
	public static final int NDMP_MOVER_GET_STATE = 0xa00;
	/**
	 * Mover codes run contiguously from 0xa00 to 0xa09.
	 */
	public static final int NDMP_MOVER_LISTEN = 0xa01;
	public static final int NDMP_MOVER_CONTINUE = 0xa02;
	public static final int NDMP_MOVER_ABORT = 0xa03;
	public static final int NDMP_MOVER_STOP = 0xa04;
	public static final int NDMP_MOVER_SET_WINDOW = 0xa05;
	public static final int NDMP_MOVER_READ = 0xa06;
	public static final int NDMP_MOVER_CLOSE = 0xa07;
	public static final int NDMP_MOVER_SET_RECORD_SIZE = 0xa08;
	public static final int NDMP_MOVER_CONNECT = 0xa09;

	// ndmpvendor
	public static final int NDMP_VENDORS_BASE = 0xf000;
	public static final int NDMP_RESERVED_BASE = 0xff00;
	// ftypes
	public static final int IFT_TAPE_START_SCANTASK = 0xf001;
	public static final int IFT_TAPE_STOP_SCANTASK = 0xf002;
	public static final int IFT_NOTIFY_TASK_RECORD = 0xf003;
	public static final int IFT_SERVER_DIR_VIEW = 0xf004;
	public static final int IFT_FILE_OPEN = 0xf005;
	public static final int IFT_FILE_CLOSE = 0xf006;
	public static final int IFT_FILE_READ = 0xf007;
	public static final int IFT_FILE_WRITE = 0xf008;
	public static final int IFT_FILE_CREATE = 0xf009;
	public static final int IFT_FILE_START_SCANTASK = 0xf00a;
	public static final int IFT_FILE_STOP_SCANTASK = 0xf00b;
	public static final int IFT_SCHEDULE_ADD = 0xf00c;
	public static final int IFT_SCHEDULE_DEL = 0xf00d;
	public static final int IFT_SCHEDULE_GETALL = 0xf00e;
	public static final int IFT_SNAPSHOT_CREATE = 0xf00f;
	public static final int IFT_SNAPSHOT_DEL = 0xf010;
	public static final int IFT_WRITE_TAPE_HEADER = 0xf011;
	public static final int IFT_NOTIFY_SCHEDULE = 0xf012;
	public static final int IFT_NOTIFY_EVENT = 0xf013;
	public static final int IFT_GET_EVENT = 0xf014;
	public static final int IFT_REMOVE_EVENT = 0xf015;
	public static final int IFT_READ_TAPE_HEADER = 0xf016;
	public static final int IFT_CONNECT_BROKEN = 0xf017;
	/**
	 * This name does not contain IFT_SCHEDULE_ADD as a substring, so the name-matching lookup
	 * keeps the two schedule codes apart.
	 */
	public static final int IFT_SCHEDULE_2ADD = 0xf018;

}

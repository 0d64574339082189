/*
 * Declares plain mutable data holders for the bodies of requests and replies; the interface has no
 * methods and acts only as a namespace. Being members of an interface, every nested class is
 * implicitly public and static, so each is created as new Data.ndmp_header() with no enclosing
 * instance. Most message classes come in REQUEST/REPLY pairs that carry an ndmp_header in head
 * plus their own fields, built from the lowercase shared structures. There are no constructors,
 * accessors or checks, so fields start at Java defaults (0, null) unless code that builds or
 * parses messages fills them.
 */
package xdr;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holder of the data structures of requests and replies.
 */
public interface Data {

    /**
     * Common header held in the head field of every message class below; its seven int fields stay
     * 0 until set. Many reply classes also declare their own error field, and nothing here keeps
     * that field and this header's error in step.
     */
    public class ndmp_header {
        public int rpc_head;
        public int sequence;
        public int time_stamp;
        public int message_type;
        public int message;
        public int reply_sequence;
        public int error;
    }

    /**
     * Authentication payload that carries the identity and password as two plain Strings, in
     * contrast to ndmp_auth_data_2, which carries byte data.
     */
    public class ndmp_auth_data_1 {
        public String auth_id;
        public String auth_password;
    }

    public class ndmp_auth_data_2 {
        public String auth_id;
        /**
         * Nothing here checks the array length, so an array of any size, or null, can be assigned.
         */
        public byte[] auth_digest_fix16;
    }

    /**
     * Tagged-union pattern: auth_type is the discriminator and the Object field holds the matching
     * payload. The compiler cannot check that pairing, so readers must cast, and a cast to the
     * wrong class throws ClassCastException. Which auth_type values map to which classes is not
     * defined in this file.
     */
    public class ndmp_auth_data {
        public int auth_type;
        public Object ndmp_auth_data_d_auth_type;
    }

    public class ndmp_auth_attr {
        public int auth_type;
        /**
         * As with the digest field above, no length is enforced on this array.
         */
        public byte[] challenge_fix64;
    }

    /**
     * default_env is an array of name/value pairs and stays null until assigned, so readers should
     * handle null as well as an empty array.
     */
    public class ndmp_butype_info {
        public String butype_name;
        public ndmp_pval[] default_env;
        public int attrs;
    }

    /**
     * Sizes and inode counts are 64-bit longs, while invalid is a separate int kept beside them.
     */
    public class ndmp_fs_info {
        public int invalid;
        public String fs_type;
        public String fs_logical_device;
        public String fs_physical_device;
        public long total_size;
        public long used_size;
        public long avail_size;
        public long total_inodes;
        public long used_inodes;
        public ndmp_pval[] fs_env;
        public String fs_status;
    }

    /**
     * Address as a raw byte array plus an int port; this class fixes neither the array length nor
     * its byte order.
     */
    public class ndmp_addr_1 {
        public byte[] ip_addr;
        public int port;
    }

    public class ndmp_addr_2 {
        public int loop_id;
    }

    public class ndmp_addr_3 {
        public byte[] comm_data;
    }

    /**
     * Same discriminator-plus-Object shape as ndmp_auth_data. It is the address type used by the
     * data and mover listen, connect and get-state messages.
     */
    public class ndmp_addr {
        public int addr_type;
        public Object ndmp_addr_d_addr_type;
    }

    /**
     * Element type of the nlist array in NDMP_DATA_START_RECOVER_REQUEST; node and fh_info are
     * longs and default to 0 when not set.
     */
    public class ndmp_name {
        public String original_path;
        public String destination_dir;
        public String new_name;
        public String other_name;
        public long node;
        public long fh_info;
    }

    /**
     * The only class here that implements Serializable. Classes that hold ndmp_pval arrays do not
     * implement it, so passing one of those holders to Java object serialization throws
     * NotSerializableException, even though the pairs themselves would serialize.
     */
    public class ndmp_pval implements Serializable {
        public String name;
        public String value;
    }

    /**
     * One device entry: a name, an int attr and its own array of name/value capabilities; entries
     * are grouped in ndmp_device_info.caplist.
     */
    public class ndmp_device_capability {
        public String device;
        public int attr;
        public ndmp_pval[] capability;
    }

    /**
     * Array-based device description, used by tape_info and scsi_info in the config replies;
     * compare the list-based DeviceInfo below.
     */
    public class ndmp_device_info {
        public String model;
        public ndmp_device_capability[] caplist;
    }

    /**
     * Single-String name variant; ndmp_file_name_2 has the same shape but is a distinct type, so
     * one cannot be assigned where the other is expected.
     */
    public class ndmp_file_name_0 {
        public String name;
    }

    /**
     * Holds two path forms side by side; the variant below wraps this pair as its name.
     */
    public class ndmp_nt_path {
        public String nt_path;
        public String dos_path;
    }

    public class ndmp_file_name_1 {
        public ndmp_nt_path name;
    }

    public class ndmp_file_name_2 {
        public String name;
    }

    /**
     * Union like ndmp_addr: fs_type is the discriminator and the Object field holds one name
     * variant, so readers must cast.
     */
    public class ndmp_file_name {

        public int fs_type;
        public Object ndmp_file_name_d_fs_type;
    }


    /**
     * Times, owner, group and attributes are ints, while size is a 64-bit long; invalid sits
     * beside them as its own int.
     */
    public class ndmp_file_stat {
        public int invalid;
        public int fs_type;
        public int ftype;
        public int mtime;
        public int atime;
        public int ctime;
        public int owner;
        public int group;
        public int fattr;
        public long size;
        public int links;

    }

    /**
     * Holds arrays of names and of stats; nothing here ties their lengths together or keeps either
     * from being null.
     */
    public class ndmp_file {
        public ndmp_file_name[] names;
        public ndmp_file_stat[] stats;
        public long node;
        public long fh_info;
        public long fh_size;
    }

    /**
     * A directory entry identified by node and linked to another entry through parent, both stored
     * as longs.
     */
    public class ndmp_dir {
        public ndmp_file_name[] names;
        public long node;
        public long parent;
    }

    /**
     * Stats keyed by a node number, with fh_info as a separate long.
     */
    public class ndmp_node {
        public ndmp_file_stat[] stats;
        public long node;
        public long fh_info;
    }

    /**
     * Unlike the other message classes, head is allocated at construction, so callers can set
     * header fields straight away; elsewhere head is null until assigned.
     */
    public class NDMP_ERROR_REPLY {
        public ndmp_header head = new ndmp_header();
    }

    /**
     * List-based counterpart of ndmp_device_info: caplist starts empty and can grow. It is a raw
     * ArrayList, so element types are not checked at compile time and readers must cast.
     */
    public class DeviceInfo {
        public String model;
        public ArrayList caplist = new ArrayList();
    }


    public class NDMP_CONNECT_OPEN_REQUEST {
        public ndmp_header head;
        public int protocol_version;
    }

    /**
     * error here is a separate field from head.error; a reader has to choose which one it checks.
     */
    public class NDMP_CONNECT_OPEN_REPLY {
        public ndmp_header head;
        public int error;
    }

    /**
     * The auth_data union must be filled and its discriminator set to match the payload class.
     */
    public class NDMP_CONNECT_CLIENT_AUTH_REQUEST {
        public ndmp_header head;
        public ndmp_auth_data auth_data;

    }

    public class NDMP_CONNECT_CLIENT_AUTH_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class NDMP_CONNECT_SERVER_AUTH_REQUEST {
        public ndmp_header head;
        public ndmp_auth_attr client_attr;
    }

    /**
     * Carries both an int error and an ndmp_auth_data result; server_result stays null unless it
     * is assigned.
     */
    public class NDMP_CONNECT_SERVER_AUTH_REPLY {
        public ndmp_header head;
        public int error;
        public ndmp_auth_data server_result;
    }

    public class NDMP_CONNECT_CLOSE_REQUEST {
        public ndmp_header head;
    }

    public class NDMP_CONNECT_CLOSE_REPLY {
        public ndmp_header head;
    }

    /**
     * Requests the attributes for one auth_type; the reply returns them in an ndmp_auth_attr.
     */
    public class NDMP_CONFIG_GET_AUTH_ATTR_REQUEST {
        public ndmp_header head;
        public int auth_type;
    }

    public class NDMP_CONFIG_GET_AUTH_ATTR_REPLY {
        public ndmp_header head;
        public int error;
        public ndmp_auth_attr server_attr;
    }

    public class NDMP_CONFIG_GET_HOST_INFO_REQUEST {
        public ndmp_header head;
    }

    /**
     * All four identity values are Strings and stay null when not filled.
     */
    public class NDMP_CONFIG_GET_HOST_INFO_REPLY {
        public ndmp_header head;
        public int error;
        public String hostname;
        public String os_type;
        public String os_vers;
        public String hostid;
    }

    public class NDMP_CONFIG_GET_SERVER_INFO_REQUEST {
        public ndmp_header head;
    }

    /**
     * Here auth_type is an int array listing several values, unlike the single int in the auth
     * request classes.
     */
    public class NDMP_CONFIG_GET_SERVER_INFO_REPLY {
        public ndmp_header head;
        public int error;
        public String vendor_name;
        public String product_name;
        public String revision_number;
        public int[] auth_type;
    }

    public class NDMP_CONFIG_GET_CONNECTION_TYPE_REQUEST {
        public ndmp_header head;
    }

    /**
     * Returns the supported address types as an int array rather than a single value.
     */
    public class NDMP_CONFIG_GET_CONNECTION_TYPE_REPLY {
        public ndmp_header head;
        public int error;
        public int[] addr_types;

    }

    public class NDMP_CONFIG_GET_BUTYPE_INFO_REQUEST {
        public ndmp_header head;
    }

    /**
     * Each element pairs a name with its default environment.
     */
    public class NDMP_CONFIG_GET_BUTYPE_INFO_REPLY {
        public ndmp_header head;
        public int error;
        public ndmp_butype_info[] butype_info;
    }

    public class NDMP_CONFIG_GET_FS_INFO_REQUEST {
        public ndmp_header head;
    }

    /**
     * One ndmp_fs_info per file system entry; the array is null until set.
     */
    public class NDMP_CONFIG_GET_FS_INFO_REPLY {
        public ndmp_header head;
        public int error;
        public ndmp_fs_info[] fs_info;

    }

    public class NDMP_CONFIG_GET_TAPE_INFO_REQUEST {
        public ndmp_header head;

    }

    /**
     * Device lists are arrays of ndmp_device_info; the SCSI reply below has the same shape under a
     * different field name.
     */
    public class NDMP_CONFIG_GET_TAPE_INFO_REPLY {
        public ndmp_header head;
        public int error;
        public ndmp_device_info[] tape_info;
    }

    public class NDMP_CONFIG_GET_SCSI_INFO_REQUEST {
        public ndmp_header head;
    }

    public class NDMP_CONFIG_GET_SCSI_INFO_REPLY {
        public ndmp_header head;
        public int error;
        public ndmp_device_info[] scsi_info;
    }

    public class NDMP_DATA_GET_STATE_REQUEST {
        public ndmp_header head;

    }

    /**
     * Counters are 64-bit longs, but est_time_remain is an int. data_connection_addr is an
     * ndmp_addr union that needs its own discriminator.
     */
    public class NDMP_DATA_GET_STATE_REPLY {
        public ndmp_header head;
        public int invalid;
        public int error;
        public int operation;
        public int state;
        public int halt_reason;
        public long bytes_processed;
        public long est_bytes_remain;
        public int est_time_remain;
        public ndmp_addr data_connection_addr;
        public long read_offset;
        public long read_length;
    }

    /**
     * addr_type picks the kind of address to listen on; the reply hands the resulting address back
     * in data_connection_addr.
     */
    public class NDMP_DATA_LISTEN_REQUEST {
        public ndmp_header head;
        public int addr_type;

    }

    public class NDMP_DATA_LISTEN_REPLY {
        public ndmp_header head;
        public int error;
        public ndmp_addr data_connection_addr;
    }


    /**
     * Connects to the address carried in the ndmp_addr union.
     */
    public class NDMP_DATA_CONNECT_REQUEST {
        public ndmp_header head;
        public ndmp_addr addr;
    }

    public class NDMP_DATA_CONNECT_REPLY {
        public ndmp_header head;
        public int error;
    }

    /**
     * The backup type is a String, and its options are name/value pairs in env.
     */
    public class NDMP_DATA_START_BACKUP_REQUEST {
        public ndmp_header head;
        public String bu_type;
        public ndmp_pval[] env;
    }

    public class NDMP_DATA_START_BACKUP_REPLY {
        public ndmp_header head;
        public int error;
    }

    /**
     * Declares env before bu_type, the reverse of the backup request, and adds nlist, an array of
     * ndmp_name entries.
     */
    public class NDMP_DATA_START_RECOVER_REQUEST {
        public ndmp_header head;
        public ndmp_pval[] env;
        public ndmp_name[] nlist;
        public String bu_type;
    }

    public class NDMP_DATA_START_RECOVER_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class NDMP_DATA_ABORT_REQUEST {
        public ndmp_header head;
    }

    public class NDMP_DATA_ABORT_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class NDMP_DATA_STOP_REQUEST {
        public ndmp_header head;
    }

    public class NDMP_DATA_STOP_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class NDMP_DATA_GET_ENV_REQUEST {
        public ndmp_header head;
    }

    /**
     * Returns the environment as name/value pairs; env stays null until set.
     */
    public class NDMP_DATA_GET_ENV_REPLY {
        public ndmp_header head;
        public int error;
        public ndmp_pval[] env;
    }

    public class NDMP_MOVER_GET_STATE_REQUEST {
        public ndmp_header head;
    }

    /**
     * Record size and number are ints, while the byte counts, positions and window bounds are
     * 64-bit longs.
     */
    public class NDMP_MOVER_GET_STATE_REPLY {
        public ndmp_header head;
        public int error;
        public int state;
        public int pause_reason;
        public int halt_reason;
        public int record_size;
        public int record_num;
        public long data_written;
        public long seek_position;
        public long bytes_left_to_read;
        public long window_offset;
        public long window_length;
        public ndmp_addr data_connection_addr;
    }

    /**
     * mode and addr_type are plain ints with no range check here.
     */
    public class NDMP_MOVER_LISTEN_REQUEST {
        public ndmp_header head;
        public int mode;
        public int addr_type;

    }

    public class NDMP_MOVER_LISTEN_REPLY {
        public ndmp_header head;
        public int error;
        public ndmp_addr connect_addr;
    }

    /**
     * Pairs a mode with an ndmp_addr to connect to.
     */
    public class NDMP_MOVER_CONNECT_REQUEST {
        public ndmp_header head;
        public int mode;
        public ndmp_addr addr;
    }

    public class NDMP_MOVER_CONNECT_REPLY {
        public ndmp_header head;
        public int error;
    }

    /**
     * The record length is a plain int; nothing here rejects zero or negative values.
     */
    public class NDMP_MOVER_SET_RECORD_SIZE_REQUEST {
        public ndmp_header head;
        public int len;
    }

    public class NDMP_MOVER_SET_RECORD_SIZE_REPLY {
        public ndmp_header head;
        public int error;
    }

    /**
     * The window is given as offset plus length, both longs; this class does not check that their
     * sum stays within long range.
     */
    public class NDMP_MOVER_SET_WINDOW_REQUEST {
        public ndmp_header head;
        public long offset;
        public long length;
    }

    public class NDMP_MOVER_SET_WINDOW_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class NDMP_MOVER_CONTINUE_REQUEST {
        public ndmp_header head;
    }

    public class NDMP_MOVER_CONTINUE_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class NDMP_MOVER_ABORT_REQUEST {
        public ndmp_header head;
    }

    public class NDMP_MOVER_ABORT_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class NDMP_MOVER_STOP_REQUEST {
        public ndmp_header head;
    }

    public class NDMP_MOVER_STOP_REPLY {
        public ndmp_header head;
        public int error;
    }

    /**
     * Same offset/length pair as the window request, again with no bounds check.
     */
    public class NDMP_MOVER_READ_REQUEST {
        public ndmp_header head;
        public long offset;
        public long length;
    }

    public class NDMP_MOVER_READ_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class NDMP_MOVER_CLOSE_REQUEST {
        public ndmp_header head;
    }

    public class NDMP_MOVER_CLOSE_REPLY {
        public ndmp_header head;
        public int error;
    }

    /**
     * Notification classes carry only a REQUEST form; no REPLY class is declared for them in this
     * file.
     */
    public class NDMP_NOTIFY_CONNECTED_REQUEST {
        public ndmp_header head;
        public int reason;
        public int protocol_version;
        public String text_reason;
    }

    public class NDMP_NOTIFY_DATA_HALTED_REQUEST {
        public ndmp_header head;
        public int reason;
        public String text_reason;
    }

    public class NDMP_NOTIFY_MOVER_HALTED_REQUEST {
        public ndmp_header head;
        public int reason;
        public String text_reason;
    }

    /**
     * seek_position is a long, matching the mover state reply.
     */
    public class NDMP_NOTIFY_MOVER_PAUSED_REQUEST {
        public ndmp_header head;
        public int reason;
        public long seek_position;
    }

    /**
     * Offset and length are longs, the same pair used by NDMP_MOVER_READ_REQUEST.
     */
    public class NDMP_NOTIFY_DATA_READ_REQUEST {
        public ndmp_header head;
        public long offset;
        public long length;
    }

    /**
     * Device name plus an int mode; the SCSI and IFT_FILE open requests have the same shape but
     * are separate types.
     */
    public class NDMP_TAPE_OPEN_REQUEST {
        public ndmp_header head;
        public String device;
        public int mode;
    }

    public class NDMP_TAPE_OPEN_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class NDMP_TAPE_CLOSE_REQUEST {
        public ndmp_header head;
    }

    public class NDMP_TAPE_CLOSE_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class NDMP_TAPE_GET_STATE_REQUEST {
        public ndmp_header head;
    }

    /**
     * Block number and space counters are longs; the other state values are ints, including
     * invalid.
     */
    public class NDMP_TAPE_GET_STATE_REPLY {
        public ndmp_header head;
        public int invalid;
        public int error;
        public int flags;
        public int file_num;
        public int soft_errors;
        public int block_size;
        public long blockno;
        public long total_space;
        public long space_remain;
        public int partition;
    }

    /**
     * The operation and repeat count are ints; the reply reports resid_count.
     */
    public class NDMP_TAPE_MTIO_REQUEST {
        public ndmp_header head;
        public int tape_op;
        public int count;
    }

    public class NDMP_TAPE_MTIO_REPLY {
        public ndmp_header head;
        public int error;
        public int resid_count;
    }

    /**
     * The bytes to write go in data_out; the reply returns a separate int count.
     */
    public class NDMP_TAPE_WRITE_REQUEST {
        public ndmp_header head;
        public byte[] data_out;
    }

    public class NDMP_TAPE_WRITE_REPLY {
        public ndmp_header head;
        public int error;
        public int count;
    }

    /**
     * count is a requested size; the reply returns the bytes in data_in along with a status.
     */
    public class NDMP_TAPE_READ_REQUEST {
        public ndmp_header head;
        public int count;
    }

    public class NDMP_TAPE_READ_REPLY {
        public ndmp_header head;
        public int error;
        public int status;
        public byte[] data_in;
    }

    /**
     * Same fields as NDMP_SCSI_EXECUTE_CDB_REQUEST, but a distinct type, so it cannot be used in
     * place of the SCSI request. datain_len is an int set separately from the byte arrays, and
     * nothing here ties it to them.
     */
    public class NDMP_TAPE_EXECUTE_CDB_REQUEST {
        public ndmp_header head;
        public int flags;
        public int timeout;
        public int datain_len;
        public byte[] cdb;
        public byte[] dataout;
    }

    /**
     * dataout_len is reported as an int beside the datain and ext_sense byte arrays.
     */
    public class NDMP_TAPE_EXECUTE_CDB_REPLY {
        public ndmp_header head;
        public int error;
        public int status;
        public int dataout_len;
        public byte[] datain;
        public byte[] ext_sense;
    }

    public class NDMP_SCSI_OPEN_REQUEST {
        public ndmp_header head;
        public String device;
        public int mode;
    }

    public class NDMP_SCSI_OPEN_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class NDMP_SCSI_CLOSE_REQUEST {
        public ndmp_header head;
    }

    public class NDMP_SCSI_CLOSE_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class NDMP_SCSI_GET_STATE_REQUEST {
        public ndmp_header head;
    }

    /**
     * The target is held as three ints; the set-target request carries the same triple plus a
     * device String.
     */
    public class NDMP_SCSI_GET_STATE_REPLY {
        public ndmp_header head;
        public int error;
        public int target_controller;
        public int target_id;
        public int target_lun;

    }

    public class NDMP_SCSI_SET_TARGET_REQUEST {
        public ndmp_header head;
        public String device;
        public int target_controller;
        public int target_id;
        public int target_lun;
    }

    public class NDMP_SCSI_SET_TARGET_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class NDMP_SCSI_RESET_DEVICE_REQUEST {
        public ndmp_header head;
    }

    public class NDMP_SCSI_RESET_DEVICE_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class NDMP_SCSI_RESET_BUS_REQUEST {
        public ndmp_header head;
    }

    public class NDMP_SCSI_RESET_BUS_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class NDMP_SCSI_EXECUTE_CDB_REQUEST {
        public ndmp_header head;
        public int flags;
        public int timeout;
        public int datain_len;
        public byte[] cdb;
        public byte[] dataout;
    }

    public class NDMP_SCSI_EXECUTE_CDB_REPLY {
        public ndmp_header head;
        public int error;
        public int status;
        public int dataout_len;
        public byte[] datain;
        public byte[] ext_sense;
    }

    /**
     * log_type and message_id are ints, and the text goes in entry.
     */
    public class NDMP_LOG_MESSAGE_REQUEST {
        public ndmp_header head;
        public int log_type;
        public int message_id;
        public String entry;
    }

    /**
     * This request carries its own error field even though it is a request.
     */
    public class NDMP_LOG_FILE_REQUEST {
        public ndmp_header head;
        public String name;
        public int error;
    }

    /**
     * Each file-history request carries an array of one entry type, which stays null until set.
     */
    public class NDMP_FH_ADD_FILE_REQUEST {
        public ndmp_header head;
        public ndmp_file[] files;
    }

    public class NDMP_FH_ADD_DIR_REQUEST {
        public ndmp_header head;
        public ndmp_dir[] dirs;
    }

    public class NDMP_FH_ADD_NODE_REQUEST {
        public ndmp_header head;
        public ndmp_node[] nodes;
    }

    /**
     * Classes prefixed IFT_ keep the same head-plus-fields shape as the classes above.
     */
    public class IFT_TAPE_START_SCANTASK_REQUEST {
        public ndmp_header head;
    }

    public class IFT_TAPE_START_SCANTASK_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class IFT_TAPE_STOP_SCANTASK_REQUEST {
        public ndmp_header head;
    }

    public class IFT_TAPE_STOP_SCANTASK_REPLY {
        public ndmp_header head;
        public int error;
    }

    /**
     * file_offset is an int, not a long, and the record travels as raw bytes.
     */
    public class IFT_NOTIFY_TASK_RECORD_REQUEST {
        public ndmp_header head;
        public int stop_reason;
        public int file_offset;
        public byte[] record;
    }

    public class IFT_SERVER_DIR_VIEW_REQUEST {
        public ndmp_header head;
        public int file_type_mask;
        public String dir_name;
    }

    /**
     * Names come back packed in one byte array rather than as Strings, so the reader must split
     * them itself.
     */
    public class IFT_SERVER_DIR_VIEW_REPLY {
        public ndmp_header head;
        public int error;
        public byte[] file_name_data;
    }

    public class IFT_FILE_OPEN_REQUEST {
        public ndmp_header head;
        public String device;
        public int mode;
    }

    public class IFT_FILE_OPEN_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class IFT_FILE_CLOSE_REQUEST {
        public ndmp_header head;
    }

    public class IFT_FILE_CLOSE_REPLY {
        public ndmp_header head;
        public int error;
    }

    /**
     * As with the tape write, the reply returns its own count.
     */
    public class IFT_FILE_WRITE_REQUEST {
        public ndmp_header head;
        public byte[] data_out;
    }

    public class IFT_FILE_WRITE_REPLY {
        public ndmp_header head;
        public int error;
        public int count;
    }

    public class IFT_FILE_READ_REQUEST {
        public ndmp_header head;
        public int count;
    }

    public class IFT_FILE_READ_REPLY {
        public ndmp_header head;
        public int error;
        public byte[] data_in;
    }

    /**
     * Takes only a device String, unlike the open request, which also has a mode.
     */
    public class IFT_FILE_CREATE_REQUEST {
        public ndmp_header head;
        public String device;
    }

    public class IFT_FILE_CREATE_REPLY {
        public ndmp_header head;
        public int error;
    }

    /**
     * The scan is started on a path String; the stop request carries no fields beyond head.
     */
    public class IFT_FILE_START_SCANTASK_REQUEST {
        public ndmp_header head;
        public String path;
    }

    public class IFT_FILE_START_SCANTASK_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class IFT_FILE_STOP_SCANTASK_REQUEST {
        public ndmp_header head;
    }

    public class IFT_FILE_STOP_SCANTASK_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class IFT_AGENT_GET_DEVICE_REQUEST {
        public ndmp_header head;
    }

    /**
     * The reply holds only error beyond head.
     */
    public class IFT_AGENT_GET_DEVICE_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class IFT_SCHEDULE_ADD_REQUEST {
        public ndmp_header head;
        public int count;
        public byte[] obj_data;
    }


    /**
     * Same as IFT_SCHEDULE_ADD_REQUEST with an extra int flag; the single add reply type below,
     * which holds only error, is the one declared here.
     */
    public class IFT_SCHEDULE_2ADD_REQUEST {
        public ndmp_header head;
        public int flag;
        public int count;
        public byte[] obj_data;
    }

    public class IFT_SCHEDULE_ADD_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class IFT_SCHEDULE_DEL_REQUEST {
        public ndmp_header head;
        public int count;
        public byte[] obj_data;
    }

    public class IFT_SCHEDULE_DEL_REPLY {
        public ndmp_header head;
        public int error;
    }

    public class IFT_SCHEDULE_GETALL_REQUEST {
        public ndmp_header head;
        public int start_index;
    }

    /**
     * total_count and return_count are separate ints, and entries come back packed in obj_data.
     */
    public class IFT_SCHEDULE_GETALL_REPLY {
        public ndmp_header head;
        public int error;
        public int total_count;
        public int return_count;
        public byte[] obj_data;
    }

    public class IFT_SNAPSHOT_CREATE_REQUEST {
        public ndmp_header head;
        public String backup_path;
        public String snapshot_str;
    }

    /**
     * snapshot_time is a long, and the new path is returned as a String.
     */
    public class IFT_SNAPSHOT_CREATE_REPLY {
        public ndmp_header head;
        public int error;
        public String new_backup_path;
        public long snapshot_time;
    }

    /**
     * UID is a long; the reply returns a version String with a UID.
     */
    public class IFT_WRITE_TAPE_HEADER_REQUEST {
        public ndmp_header head;
        public long UID;
    }

    public class IFT_WRITE_TAPE_HEADER_REPLY {
        public ndmp_header head;
        public int error;
        public String version;
        public long UID;
    }

    /**
     * force is an int, not a boolean.
     */
    public class IFT_READ_TAPE_HEADER_REQUEST {
        public ndmp_header head;
        public int force;
    }

    public class IFT_READ_TAPE_HEADER_REPLY {
        public ndmp_header head;
        public int error;
        public String version;
        public long UID;
    }

    /**
     * Schedule times are longs, while the uid and status are ints.
     */
    public class IFT_NOTIFY_SCHEDULE_REQUEST {
        public ndmp_header head;
        public int error;
        public int schedule_uid;
        public int schedule_status;
        public long schedule_last_time;
        public long schedule_next_time;
    }


    public class IFT_NOTIFY_EVENT_REQUEST {
        public ndmp_header head;
        public int error;
        public long index;
    }

    /**
     * st_index is a long start position and count is an int; the reply fills return_count and
     * data.
     */
    public class IFT_GET_EVENT_REQUEST {
        public ndmp_header head;
        public int error;
        public long st_index;
        public int count;
    }

    public class IFT_GET_EVENT_REPLY {
        public ndmp_header head;
        public int error;
        public int return_count;
        public byte[] data;
    }

    /**
     * This request names an st_index and, like several other requests here, carries an error
     * field.
     */
    public class IFT_REMOVE_EVENT_REQUEST {
        public ndmp_header head;
        public int error;
        public long st_index;
    }

    public class IFT_REMOVE_EVENT_REPLY {
        public ndmp_header head;
        public int error;
    }


    /**
     * Besides head, this request carries only an int error.
     */
    public class IFT_CONNECT_BROKEN_REQUEST {
        public ndmp_header head;
        public int error;
    }
}

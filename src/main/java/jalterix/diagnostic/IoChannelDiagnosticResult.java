/*
 * Drives one I/O channel diagnostic test on a Device and keeps the controller's last reply in
 * decoded form. The constructor only stores the test parameters. An initiate method then sends
 * opcode 1 with a diagnostic type, abort_test sends opcode 2, and get_progress polls with opcode 3
 * until the test reports an end state. Every reply passes through get_status, which fills the
 * shared status, additional status and opcode fields. Progress replies also pass through
 * parseData, whose layout depends on m_multiple as set by the last initiate call, and the getters
 * and toString show whatever the most recent call left behind.
 */
package jalterix.diagnostic;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import tool.Tool;

public class IoChannelDiagnosticResult {
	
	/**
	 * Values sent as the diagnostic type argument and kept in m_diagType; the initiate methods
	 * write the same numbers as literals rather than through these constants.
	 */
	public static final int DIAG_TYPE_LOOPBACK_TEST = 0x01;
	public static final int DIAG_TYPE_ECHO_TEST = 0x02;
	public static final int DIAG_TYPE_WRITE_READ_BUFFER_TEST = 0x09;
	
	// General Error Codes
	public static final int STATUS_OP_SUCCESS = 0;
	/**
	 * Command status codes, read by get_status from the two-byte field at offset 4 of each reply.
	 */
	public static final int STATUS_BUSY_TEST_IN_PROGRESS = 1;
	public static final int STATUS_ERROR_COMMAND_PARAMETER_ERROR = 0xFFFF;
	public static final int STATUS_ERROR_INSUFFICIENT_RESOURCE = 0xFFFD;
	public static final int STATUS_ERROR_NOT_READY = 0xFFFC;
	
	// Additional State Code
	public static final int ADSTATUS_INIT_ABORT_SUCCESS = 0;
	/**
	 * Several additional status values share 0 or 1, so a value means something only together with
	 * m_status and the reply opcode, as decoded in get_command_additional_status_string.
	 */
	public static final int ADSTATUS_GET_PROGRESS_TEST_IN_PROGRESS = 0;
	public static final int ADSTATUS_GET_PROGRESS_TEST_COMPLETE_ERROR_FREE = 1;
	public static final int ADSTATUS_GET_PROGRESS_TEST_COMPLETE_WITH_ERROR = 2;
	public static final int ADSTATUS_GET_PROGRESS_TEST_ABORT_ERROR_FREE = 3;
	public static final int ADSTATUS_GET_PROGRESS_TEST_ABORT_WITH_ERROR = 4;
	
	/**
	 * Additional status meanings used when m_status is STATUS_ERROR_COMMAND_PARAMETER_ERROR.
	 */
	public static final int ADSTATUS_ERROR_GENERAL_INVALID_PARAMETER = 0;
	public static final int ADSTATUS_ERROR_TEST_NOT_INIT_OR_ALREADY_ABORT = 1;
	public static final int ADSTATUS_ERROR_INVALID_DEVICE_IDENTIFIER = 2;
	
	/**
	 * Additional status meanings used when m_status is STATUS_ERROR_INSUFFICIENT_RESOURCE.
	 */
	public static final int ADSTATUS_ERROR_GENERAL_INSUFFICIENT_RESOURCE = 0;
	public static final int ADSTATUS_ERROR_MAX_CONCURRENT_OP_EXCEED = 1;
	

	/**
	 * Target of every ioChannelDiagnostics call; this field and the seven after it are fixed by
	 * the constructor and resent unchanged on each initiate request.
	 */
	Device m_device = null;
	int m_channelNo = 0;
	int m_deviceId = 0;
	/**
	 * Holds the constructor's control argument and goes out as the seventh argument of each
	 * initiate request; abort and progress requests send 0 in that position.
	 */
	int m_compareData = 0;
	
	int m_stopOnError = 0;
	long m_iterationCount = 0;
	int m_payloadSize = 0;
	long m_payloadData = 0;
	
	// Data from Agent
	//	Requested Test Iteration Count
	//	Actual Executed Iteration
	//	Number of IO Errors Received
	//	The iteration count at which the most recent IO Error occurred
	//	Number of Miscompares Received
	//	Iteration Count of last miscompare
	
	int m_test_complete = 0;
	/**
	 * Single-mode counters, filled by parseData from 8-byte fields only when m_multiple is 0, so
	 * they keep their old values after a multiple-mode poll.
	 */
	long m_requested_iteration_count = 0;
	long m_actual_execute_iteration_count = 0;
	long m_number_of_errors = 0;
	long m_iteration_count_of_last_error = 0;
	long m_number_of_miscompare = 0;
	long m_iteration_count_of_last_miscompare = 0;
	
	/**
	 * Multiple-mode counters, filled from 4-byte fields only when m_multiple is 1.
	 */
	int m_req_write_buf_iteration_count = 0;
	int m_req_read_buf_iteration_count = 0;
	int m_actual_write_buf_iteration_count = 0;
	int m_actual_read_buf_iteration_count = 0;
	int m_number_of_write_buf_errors = 0;
	int m_number_of_read_buf_errors = 0;
	int m_iteration_count_of_last_write_buf_error = 0;
	int m_iteration_count_of_last_read_buf_error = 0;
	
	/**
	 * Set to 1 only by initiate_write_read_buffer_multiple_test; it selects both the reply layout
	 * in parseData and the counter block printed by toString.
	 */
	int m_multiple = 0;
	
	/**
	 * Opcode taken from the reply byte at offset 9, not the one sent; the additional status text
	 * is chosen by it.
	 */
	int m_diagOpCode = 0;
	int m_diagType = 0;
	int m_status = 0;
	int m_adstatus = 0;
	
	/**
	 * Only stores the arguments; nothing is sent until an initiate method runs, and m_diagType
	 * stays 0 until then, so get_diagnostic_type_string gives an empty string.
	 */
	public IoChannelDiagnosticResult(Device dev, 
			int chnNo,
			int deviceId,
			int control,
			int stopOnError,
			long iteration_count,
			int payload_size,
			long payload_data) {
		m_device = dev;
		m_channelNo = chnNo;
		m_deviceId = deviceId;
		m_compareData = control;
		
		m_stopOnError = stopOnError;
		m_iterationCount = iteration_count;
		m_payloadSize = payload_size;
		m_payloadData = payload_data;
	}
	
	void parseData(byte[] resp) {
		// m_multiple is set by initiate_write_read_buffer_multiple_test and cleared by the other
		// initiate methods, so it must match the mode of the running test or the wrong layout is read.
		if ( m_multiple == 1 ) {
			// Eight 4-byte fields starting at offset 20, so this layout ends at offset 51 (48 + 4
			// = 52 bytes used); the 68-byte buffer from get_progress covers it.
			this.m_req_write_buf_iteration_count = (int)Tool.getInt(resp, 20, 4);
			this.m_req_read_buf_iteration_count = (int)Tool.getInt(resp, 24, 4);
			this.m_actual_write_buf_iteration_count = (int)Tool.getInt(resp, 28, 4);
			this.m_actual_read_buf_iteration_count = (int)Tool.getInt(resp, 32, 4);
			this.m_number_of_write_buf_errors = (int)Tool.getInt(resp, 36, 4);
			this.m_number_of_read_buf_errors = (int)Tool.getInt(resp, 40, 4);
			this.m_iteration_count_of_last_write_buf_error = (int)Tool.getInt(resp, 44, 4);
			this.m_iteration_count_of_last_read_buf_error = (int)Tool.getInt(resp, 48, 4);

		} else {
			// Six 8-byte fields starting at offset 20 end at offset 67 (60 + 8 = 68), which is the
			// size get_progress allocates.
			m_requested_iteration_count = Tool.getLong(resp, 20, 8);
			m_actual_execute_iteration_count = Tool.getLong(resp, 28, 8);
			m_number_of_errors = Tool.getLong(resp, 36, 8);
			m_iteration_count_of_last_error = Tool.getLong(resp, 44, 8);
			m_number_of_miscompare = Tool.getLong(resp, 52, 8);
			m_iteration_count_of_last_miscompare = Tool.getLong(resp, 60, 8);
		}
		
	}
	
	/**
	 * Clears m_multiple and m_test_complete before sending, so later polls use the 8-byte layout
	 * and are not skipped because an earlier test had finished. It differs from the external
	 * loopback only in passing 1 as the fifth argument.
	 */
	void initiate_internal_loopback_test() throws AgentException, EIException {
		// Sixteen bytes cover the reply header that get_status reads, offsets 4 through 9.
		byte[] ret = new byte[16];
		m_multiple = 0;
		m_test_complete = 0;
		
		// Same value as DIAG_TYPE_LOOPBACK_TEST; the external variant sends it as well.
		m_diagType = 0x01;

		try {
			// opcode 1: initiate test
			m_device.ioChannelDiagnostics( 1,
						m_diagType,
						m_channelNo,
						0,
						1,
						0,
						m_compareData,
						m_stopOnError,
						m_iterationCount,
						m_payloadSize,
						m_payloadData,
						ret);
		} catch ( AgentException err ) {
			// Agent failures propagate to the caller. An EIException that came with the
			// controller's reply leaves its status in ret, read below; one raised before any reply
			// (ret still empty) propagates too.
			throw err;
		} catch ( EIException err) {
			if (Tool.getInt(ret, 4, 2) == 0) throw err;
		}
			
		// Reached on success and after an absorbed EIException, so callers learn the outcome
		// through get_command_status_code rather than by catching.
		get_status(ret);
	}
	
	/**
	 * Same request as the internal loopback except that the fifth argument is 0.
	 */
	void initiate_external_loopback_test() throws AgentException, EIException {
		byte[] ret = new byte[16];
		m_multiple = 0;
		m_test_complete = 0;
		
		m_diagType = 0x01;

		try {
			m_device.ioChannelDiagnostics( 1,
						m_diagType,
						m_channelNo,
						0,
						0,
						0,
						m_compareData,
						m_stopOnError,
						m_iterationCount,
						m_payloadSize,
						m_payloadData,
						ret);
		} catch ( AgentException err ) {
			throw err;
		} catch ( EIException err) {
			if (Tool.getInt(ret, 4, 2) == 0) throw err;
		}
			
		get_status(ret);
	}
	
	/**
	 * Echo test: diagnostic type 2, device identifier 0 and the same zero flags as the external
	 * loopback.
	 */
	void initiate_echo_test() throws AgentException, EIException {
		byte[] ret = new byte[16];
		m_multiple = 0;
		m_test_complete = 0;
		
		m_diagType = 0x02;

		try {
			m_device.ioChannelDiagnostics( 1,
						m_diagType,
						m_channelNo,
						0,
						0,
						0,
						m_compareData,
						m_stopOnError,
						m_iterationCount,
						m_payloadSize,
						m_payloadData,
						ret);
		} catch ( AgentException err ) {
			throw err;
		} catch ( EIException err) {
			if (Tool.getInt(ret, 4, 2) == 0) throw err;
		}
			
		get_status(ret);
	}
	
	/**
	 * Sends m_deviceId instead of 0 and leaves m_multiple at 0, so its progress replies are
	 * decoded with the 8-byte counter layout.
	 */
	void initiate_write_read_buffer_single_test() throws AgentException, EIException {
		byte[] ret = new byte[16];
		m_multiple = 0;
		m_test_complete = 0;
		
		m_diagType = 0x09;

		try {
			m_device.ioChannelDiagnostics( 1,
						m_diagType,
						m_channelNo,
						m_deviceId,
						0,
						0,
						m_compareData,
						m_stopOnError,
						m_iterationCount,
						m_payloadSize,
						m_payloadData,
						ret);
		} catch ( AgentException err ) {
			throw err;
		} catch ( EIException err) {
			if (Tool.getInt(ret, 4, 2) == 0) throw err;
		}
			
		get_status(ret);
	}
	
	/**
	 * The only initiate method that sets m_multiple to 1 and passes 1 as the sixth argument; its
	 * progress replies are then read as the 4-byte write/read buffer counters.
	 */
	void initiate_write_read_buffer_multiple_test() throws AgentException, EIException {
		byte[] ret = new byte[16];
		
		m_multiple = 1;
		m_test_complete = 0;
		m_diagType = 0x09;

		try {
			m_device.ioChannelDiagnostics( 1,
						m_diagType,
						m_channelNo,
						m_deviceId,
						0,
						1,
						m_compareData,
						m_stopOnError,
						m_iterationCount,
						m_payloadSize,
						m_payloadData,
						ret);
		} catch ( AgentException err ) {
			throw err;
		} catch ( EIException err) {
			if (Tool.getInt(ret, 4, 2) == 0) throw err;
		}
			
		get_status(ret);
	}
	
	/**
	 * Reuses m_diagType and m_deviceId from the last initiate and sends zeros for every test
	 * parameter. It changes neither m_test_complete nor m_multiple, so a following get_progress
	 * keeps polling until a reply reports an end state, unless an earlier poll already saw one.
	 */
	void abort_test() throws AgentException, EIException {
		byte[] ret = new byte[16];
		
		try {
			// opcode 2: abort test
			m_device.ioChannelDiagnostics( 2,
						m_diagType,
						m_channelNo,
						m_deviceId,
						0,
						0,
						0,
						0,
						0,
						0,
						0,
						ret);
		} catch ( AgentException err ) {
			throw err;
		} catch ( EIException err) {
			if (Tool.getInt(ret, 4, 2) == 0) throw err;
		}
			
		get_status(ret);		
	}
	
	/**
	 * Polls only while m_test_complete is 0. A successful reply copies the additional status into
	 * it, so 0 (in progress) keeps polling and any of 1 to 4 stops further device calls; after
	 * adstatus 2, for example, each later call returns at once and keeps the last counters.
	 */
	void get_progress() throws AgentException {
		if ( m_test_complete > 0) {
			return;
		}
		
		// Sized for the larger of the two parseData layouts, the single-mode one that ends at
		// offset 67.
		byte[] ret = new byte[68];
		
		try {
			// opcode 3: get progress
			m_device.ioChannelDiagnostics( 3,
						m_diagType,
						m_channelNo,
						m_deviceId,
						1,
						0,
						0,
						0,
						0,
						0,
						0,
						ret);
		} catch ( AgentException err ) {
			throw err;
		} catch ( EIException err) {
			// Unlike the other requests, every EIException is swallowed here whatever the reply
			// holds, leaving status, counters and m_test_complete unchanged.
			return;
		}
			
		get_status(ret);
		// Counters are parsed even when m_status reports an error, so they then hold whatever the
		// reply bytes contain at those offsets.
		parseData(ret);
		
		// Only a success status can end polling; an error status leaves m_test_complete at its
		// previous value.
		if (m_status == STATUS_OP_SUCCESS) {
			m_test_complete = m_adstatus;
		}
	}
	
	/**
	 * Decodes the fixed reply header: a 2-byte status at offset 4, a 2-byte additional status at
	 * offset 6 and a 1-byte opcode at offset 9. Each request calls this, so it overwrites the
	 * previous command's outcome.
	 */
	void get_status(byte[] ret) {
		m_status = (int)Tool.getInt(ret, 4, 2);	
		// Additional Status
		m_adstatus = (int)Tool.getInt(ret, 6, 2);
		
		// Opcode
		m_diagOpCode = (int)Tool.getInt(ret, 9, 1);
	}
	
	public int get_command_status_code() {
		return m_status;
	}
	
	public int get_command_additional_status_code() {
		return m_adstatus;
	}
	
	/**
	 * Unrecognised codes are reported with their number; status 5, for example, gives "Unknown
	 * status code - 5".
	 */
	public String get_command_status_string() {
		String ret = "";
		
		if(m_status==STATUS_OP_SUCCESS){
			ret = "Command/Operation completed successfully";
		}else if(m_status==STATUS_BUSY_TEST_IN_PROGRESS){
			ret = "Busy - Test already in progress";
		}else if(m_status==STATUS_ERROR_COMMAND_PARAMETER_ERROR){
			ret = "Command parameter error";
		}else if(m_status==STATUS_ERROR_INSUFFICIENT_RESOURCE){
			ret = "Insufficient resources to carry out specified operation";
		}else if(m_status==STATUS_ERROR_NOT_READY){
			ret = "Not Ready";
		}else{
			ret = "Unknown status code - " + m_status;
		}
		
		return ret;
	}
	
	/**
	 * One additional value reads differently by context: adstatus 1 with status 0 and reply opcode
	 * 3 gives "Test completed error-free", while with status 0xFFFF it gives "Test not initiated
	 * or already aborted". Success with an opcode outside 1 to 3, busy, not ready and unknown
	 * statuses all return an empty string.
	 */
	public String get_command_additional_status_string() {
		String ret = "";
		
		if(m_status==STATUS_OP_SUCCESS){
			if(m_diagOpCode==0x01 || m_diagOpCode==0x02){
				if(m_adstatus==ADSTATUS_INIT_ABORT_SUCCESS){
					ret = "Test initiated/aborted successfully";
				}else{
					ret = "Unknown additional status code - " + m_adstatus;
				}
			}else if(m_diagOpCode==0x03){
				if(m_adstatus == ADSTATUS_GET_PROGRESS_TEST_IN_PROGRESS){
					ret = "Test in progress";
				}else if(m_adstatus == ADSTATUS_GET_PROGRESS_TEST_COMPLETE_ERROR_FREE){
					ret = "Test completed error-free";
				}else if(m_adstatus == ADSTATUS_GET_PROGRESS_TEST_COMPLETE_WITH_ERROR){
					ret = "Test completed with errors";
				}else if(m_adstatus == ADSTATUS_GET_PROGRESS_TEST_ABORT_ERROR_FREE){
					ret = "Test aborted by user error-free";
				}else if(m_adstatus == ADSTATUS_GET_PROGRESS_TEST_ABORT_WITH_ERROR){
					ret = "Test aborted by user with errors";
				}else{
					ret = "Unknown additional status code - " + m_adstatus;
				}
			}
		}else if(m_status==STATUS_BUSY_TEST_IN_PROGRESS){
			ret = "";
		}else if(m_status==STATUS_ERROR_COMMAND_PARAMETER_ERROR){
			if(m_adstatus==ADSTATUS_ERROR_GENERAL_INVALID_PARAMETER){
				ret = "General invalid parameter";
			}else if(m_adstatus==ADSTATUS_ERROR_TEST_NOT_INIT_OR_ALREADY_ABORT){
				ret = "Test not initiated or already aborted";
			}else if(m_adstatus==ADSTATUS_ERROR_INVALID_DEVICE_IDENTIFIER){
				ret = "Invalid device identifier";
			}else{
				ret = "Unknown additional status code - " + m_adstatus;
			}
		}else if(m_status==STATUS_ERROR_INSUFFICIENT_RESOURCE){
			if(m_adstatus==ADSTATUS_ERROR_GENERAL_INSUFFICIENT_RESOURCE){
				ret = "General insufficient resources";
			}else if(m_adstatus==ADSTATUS_ERROR_MAX_CONCURRENT_OP_EXCEED){
				ret = "Maximum number of concurrent operations exceeded";
			}else{
				ret = "Unknown additional status code - " + m_adstatus;
			}		
		}else if(m_status==STATUS_ERROR_NOT_READY){
			ret = "";
		}
		
		return ret;	
	}
	
	/**
	 * The getters from here through the miscompare pair return the single-mode counters; each
	 * _string variant only adds a label in front of the value.
	 */
	public long get_requested_iteration_count() {
		return m_requested_iteration_count;
	}
	
	public String get_requested_iteration_count_string() {
		return "Requested iteration count: " + get_requested_iteration_count();
	}
	
	public long get_actual_executed_iteration_count() {
		return m_actual_execute_iteration_count;
	}
	
	public String get_actual_executed_iteration_count_string() {
		return "Actually executed iteration count: " + get_actual_executed_iteration_count();
	}
	
	public long get_number_of_io_errors() {
		return m_number_of_errors;
	}
	
	public String get_number_of_io_errors_string() {
		return "Number of IO errors encountered: " + get_number_of_io_errors();
	}
	
	public long get_iteration_count_of_last_error_encountered() {
		return m_iteration_count_of_last_error;
	}
	
	public String get_iteration_count_of_last_error_encountered_string() {
		return "Iteration count of last IO errors encountered: " + get_iteration_count_of_last_error_encountered();
	}
	
	public long get_number_of_miscompare() {
		return m_number_of_miscompare;
	}
	
	public String get_number_of_miscompare_string() {
		return "Number of miscompares encountered: " + get_number_of_miscompare();
	}
	
	public long get_iteration_count_of_last_miscompare_encountered() {
		return m_iteration_count_of_last_miscompare;
	}
	
	public String get_iteration_count_of_last_miscompare_encountered_string() {
		return "Iteration count of last miscompare encountered: " + get_iteration_count_of_last_miscompare_encountered();
	}
	
	/**
	 * Write/read buffer counters, updated only when parseData ran with m_multiple set to 1.
	 */
	public int get_requested_wrtie_buffer_iteration_count() {
		return m_req_write_buf_iteration_count;
	}
	
	public String get_requested_wrtie_buffer_iteration_count_string() {
		return "Requested WRITE-BUFFER iteration count: " + get_requested_wrtie_buffer_iteration_count();
	}
	
	public int get_requested_read_buffer_iteration_count() {
		return m_req_read_buf_iteration_count;
	}
	
	public String get_requested_read_buffer_iteration_count_string() {
		return "Requested READ-BUFFER iteration count: " + get_requested_read_buffer_iteration_count();
	}
	
	public int get_actual_executed_write_buffer_iteration_count() {
		return m_actual_write_buf_iteration_count;
	}
	
	public String get_actual_executed_write_buffer_iteration_count_string() {
		return "Actually executed WRITE-BUFFER iteration count: " + get_actual_executed_write_buffer_iteration_count();
	}
	
	public int get_actual_executed_read_buffer_iteration_count() {
		return m_actual_read_buf_iteration_count;
	}
	
	public String get_actual_executed_read_buffer_iteration_count_string() {
		return "Actually executed READ-BUFFER iteration count: " + get_actual_executed_read_buffer_iteration_count();
	}
	
	public int get_number_of_write_buffer_io_errors() {
		return m_number_of_write_buf_errors;
	}
	
	public String get_number_of_write_buffer_io_errors_string() {
		return "Number of WRITE-BUFFER IO errors encountered: " + get_number_of_write_buffer_io_errors();
	}
	
	public int get_number_of_read_buffer_io_errors() {
		return m_number_of_read_buf_errors;
	}
	
	public String get_number_of_read_buffer_io_errors_string() {
		return "Number of READ-BUFFER IO errors encountered: " + get_number_of_read_buffer_io_errors();
	}
	
	public int get_iteration_count_of_last_write_buffer_io_error_encountered() {
		return m_iteration_count_of_last_write_buf_error;
	}

	public String get_iteration_count_of_last_write_buffer_io_error_encountered_string() {
		return "Iteration count of last WRITE-BUFFER IO errors encountered: " + get_iteration_count_of_last_write_buffer_io_error_encountered();
	}
	
	public int get_iteration_count_of_last_read_buffer_io_error_encountered() {
		return m_iteration_count_of_last_read_buf_error;
	}
	
	public String get_iteration_count_of_last_read_buffer_io_error_encountered_string() {
		return "Iteration count of last READ-BUFFER IO errors encountered: " + get_iteration_count_of_last_read_buffer_io_error_encountered();
	}
	
	public long get_iteration_count_of_last_read_buffer_miscompare_encountered() {
		return m_iteration_count_of_last_miscompare;
	}
	
	public String get_iteration_count_of_last_read_buffer_miscompare_encountered_string() {
		return "Iteration count of last READ-BUFFER miscompare encountered: " + get_iteration_count_of_last_read_buffer_miscompare_encountered();
	}
	
	public int get_diagnostic_type() {
		return m_diagType;
	}
	
	/**
	 * Empty for any value other than the three type constants, including 0 before any initiate
	 * call.
	 */
	public String get_diagnostic_type_string() {
		String ret = "";
		
		if (m_diagType == DIAG_TYPE_LOOPBACK_TEST) {
			ret = "Loopback Test";
		} else if (m_diagType == DIAG_TYPE_ECHO_TEST) {
			ret = "ECHO Test";
		} else if ( m_diagType == DIAG_TYPE_WRITE_READ_BUFFER_TEST ) {
			ret = "WRITE/READ - BUFFER Device Test";
		}
		
		return ret;
	}
	
	public int get_channel_number() {
		return m_channelNo;
	}
	
	public String get_channel_number_string() {
		return "Channel: " + m_channelNo;
	}
	
	public int get_device_identifier() {
		return m_deviceId;
	}
	
	public String get_device_identifier_string() {
		return "Device Identifier: " + m_deviceId;
	}
	
	@Override
	public String toString() {
		String ret = "";
		
		ret += get_diagnostic_type_string();
		ret += "\n";
		ret += get_channel_number_string();
		ret += "\n";
		if(m_diagType==0x09){
			ret += get_device_identifier_string();
			ret += "\n";
		}
		ret += get_command_status_string();
		ret += "\n";
		ret += get_command_additional_status_string();
		ret += "\n";
		
		if ( m_multiple == 0) { 
			ret += get_requested_iteration_count_string();
			ret += "\n";
			ret += get_actual_executed_iteration_count_string();
			ret += "\n";
			ret += get_number_of_io_errors_string();
			ret += "\n";
			ret += get_iteration_count_of_last_error_encountered_string();
			ret += "\n";
			ret += get_number_of_miscompare_string();
			ret += "\n";
			ret += get_iteration_count_of_last_miscompare_encountered_string();
			ret += "\n";
		} else {
			ret += get_requested_wrtie_buffer_iteration_count_string();
			ret += "\n";
			ret += get_requested_read_buffer_iteration_count_string();
			ret += "\n";
			ret += get_actual_executed_write_buffer_iteration_count_string();
			ret += "\n";
			ret += get_actual_executed_read_buffer_iteration_count_string();
			ret += "\n";
			ret += get_number_of_write_buffer_io_errors_string();
			ret += "\n";
			ret += get_number_of_read_buffer_io_errors_string();
			ret += "\n";
			ret += get_iteration_count_of_last_write_buffer_io_error_encountered_string();
			ret += "\n";
			ret += get_iteration_count_of_last_read_buffer_io_error_encountered_string();
			ret += "\n";
			ret += get_number_of_io_errors_string();
			ret += "\n";
			ret += get_iteration_count_of_last_read_buffer_miscompare_encountered_string();
			ret += "\n";
		}
		
		return ret;
	}
}

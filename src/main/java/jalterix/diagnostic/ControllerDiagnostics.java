/*
 * Runs controller self-diagnostics through pass-through commands sent with an Agent for one
 * Device. Each constructor sets m_agent and m_device. The prepare_ methods queue 8-byte test
 * entries in m_prepare_data, and execute then sends that queue, resets the controller and issues
 * the execute command. After that, get_overall_result_status and get_all_result fetch the result
 * buffer and parse it into TestIdentifier objects held in m_componentList. Calls have to follow
 * this order: prepare, then execute, then read results.
 */
package jalterix.diagnostic;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.IOService;

import java.io.IOException;
import java.util.ArrayList;

import tool.Tool;

public class ControllerDiagnostics
{
	/**
	 * These values go into header byte 8 as the opcode: 0 fetches results and 1 runs the tests,
	 * while execute sends its diag_type argument as the opcode for the test list.
	 */
	static byte GET_DIAGNOSTICS_RESULT = 0;
	static byte EXECUTE_DIAGNOSTICS = 1;
	public static final byte DIAG_TYPE_extended_test = 2;
	public static final byte DIAG_TYPE_abbreviated_test = 3;
	/**
	 * These match the two values get_overall_result_status returns.
	 */
	public static final byte OVERALL_RESULT_test_success = 0;
	public static final byte OVERALL_RESULT_test_failed = 1;

	private static final byte IDENTIFIER_TYPE_L2_cache_test = 5;
	public static final byte IDENTIFIER_TYPE_ASIC_chipset_test = 17;
	public static final byte IDENTIFIER_TYPE_memory_test = 33;
	public static final byte IDENTIFIER_TYPE_nvram_test = 49;
	public static final byte IDENTIFIER_TYPE_w83782_test = 81;
	public static final byte IDENTIFIER_TYPE_I2C_test = 82;
	private static final byte IDENTIFIER_TYPE_PCI_device_test = 96;
	public static final byte IDENTIFIER_TYPE_XOR_engine_test =  0x14;

	/**
	 * Each queued test takes 8 bytes, so the buffer holds at most 8 entries; a ninth prepare call
	 * without a send in between throws ArrayIndexOutOfBoundsException.
	 */
	byte[] m_prepare_data = new byte[64];
	int m_prepare_count = 0;
	byte m_prepare_type = 0;

	Agent m_agent;
	Device m_device;
	String m_ip;

	ArrayList m_componentList = new ArrayList();

	/**
	 * Tries the non-SSL port first and falls back to the SSL port. If both connections fail the
	 * constructor throws the IOException from the SSL attempt.
	 */
	public ControllerDiagnostics(String ip, String user, int forceType, int serialOrIndex)
					throws AgentException, EIException, IOException
	{
		Agent tmpagent = null;
		this.m_ip = ip;

		try
		{
			tmpagent = new Agent(this.m_ip, 58632, (byte) 4, false);
		}
		catch (IOException e)
		{
			try
			{
				tmpagent = new Agent(this.m_ip, 58630, (byte) 4, true);
			}
			catch (IOException e1)
			{
				throw e1;
			}
		}
		try
		{
			tmpagent.login();
			tmpagent.getAllComm();
		}
		catch (Exception e)
		{
			// Ignore any error.
		}

		Device tmpdeivce = null;
		try
		{
			// This picks a device from the temporary agent's list by position, and that agent
			// exists only to discover the device's uid and ID.
			tmpdeivce = (Device) tmpagent.devices.get(serialOrIndex);
		}
		catch (IndexOutOfBoundsException e)
		{
			tmpagent.close();
			throw e;
		}

		try
		{
			// The new Device uses the port that matches whichever connection mode succeeded above.
			int port = tmpagent.useSSL ? 58630 : 58632;
			this.m_device = new Device(tmpagent.ip, port, tmpdeivce.uid, tmpdeivce.deviceID, (byte) 4,
					tmpagent.useSSL);
			this.m_agent = this.m_device.getAgent();
			this.m_agent.forceLock(user, forceType, this.m_device.deviceID);
		}
		catch (AgentException e)
		{
			throw e;
		}
		catch (EIException e)
		{
			throw e;
		}
		catch (IOException e)
		{
			throw e;
		}
		finally
		{
			// The temporary agent is closed on every path, so the only open connection left is the
			// Device's own agent, which stays locked through forceLock.
			tmpagent.close();
		}
	}

	public ControllerDiagnostics(Agent agent, int deviceIndex) throws AgentException, EIException,
					IOException
	{
		Device tmpdeivce = null;
		// The given agent becomes m_agent directly and this class does not close it, and the
		// Device is built from agent.getDeviceUID() rather than from the listed device's uid.
		tmpdeivce = (Device) agent.devices.get(deviceIndex);
		this.m_agent = agent;
		this.m_ip = this.m_agent.ip;
		try
		{
			this.m_device = new Device(this.m_agent.ip, this.m_agent.port, this.m_agent
					.getDeviceUID(), tmpdeivce.deviceID, (byte) 4, this.m_agent.useSSL);
		}
		catch (AgentException e)
		{
			throw e;
		}
		catch (EIException e)
		{
			throw e;
		}
		catch (IOException e)
		{
			throw e;
		}
	}

	public ControllerDiagnostics(Device device)
	{
		this.m_device = device;
		this.m_agent = this.m_device.getAgent();
		this.m_ip = this.m_agent.ip;
	}

	// builds the 10-byte pass-through command header
	byte[] make_header(byte opcode)
	{
		// Only byte 8 changes between commands, bytes 2 and 4 are fixed, and every other byte is
		// zero.
		byte[] header = new byte[10];
		header[0] = 0;
		header[1] = 0;
		header[2] = 8;
		header[3] = 0;
		header[4] = 3;
		header[5] = 0;
		header[6] = 0;
		header[7] = 0;
		header[8] = opcode;

		header[9] = 0;
		return header;
	}

	private void prepare_all(long execute_or_abbreviated)
	{
		// Six tests are queued from an empty queue, leaving room for two more entries.
		this.m_prepare_count = 0;
		prepare(IDENTIFIER_TYPE_ASIC_chipset_test, execute_or_abbreviated);
		prepare(IDENTIFIER_TYPE_XOR_engine_test, execute_or_abbreviated);
		prepare(IDENTIFIER_TYPE_memory_test, execute_or_abbreviated);
		prepare(IDENTIFIER_TYPE_nvram_test, execute_or_abbreviated);
		prepare(IDENTIFIER_TYPE_w83782_test, execute_or_abbreviated);
		prepare(IDENTIFIER_TYPE_I2C_test, execute_or_abbreviated);
	}

	// prepare
	private void prepare(byte testType, long execute_or_abbreviated)
	{
		// Entry layout: byte 0 holds the test identifier, byte 1 is zero and bytes 2 to 7 hold the
		// 6-byte value. The second call (count 1), for example, fills offsets 8 to 15.
		this.m_prepare_data[this.m_prepare_count * 8] = testType;
		this.m_prepare_data[this.m_prepare_count * 8 + 1] = 0;
		Tool.setValue(this.m_prepare_data, execute_or_abbreviated, (this.m_prepare_count * 8) + 2, 6);
		this.m_prepare_count += 1;
	}

	// real prepare
	private void real_prepare(byte execute_or_abbreviated) throws AgentException, EIException
	{
		// Command layout: a 10-byte header, a 2-byte payload length at offset 10, then the
		// entries. With prepare_all's six entries the length is 48 and the buffer is 60 bytes.
		byte[] outbuf = new byte[12 + this.m_prepare_count * 8];
		byte[] inbuf = new byte[16];
		Tool.setValue(outbuf, make_header(execute_or_abbreviated), 0, 10);
		Tool.setValue(outbuf, this.m_prepare_count * 8, 10, 2);
		Tool.setValue(outbuf, this.m_prepare_data, 12, this.m_prepare_count * 8);

		try
		{
			this.m_agent.ndPassThrough(outbuf, inbuf, this.m_device.deviceID);
		}
		catch (AgentException e)
		{
			throw e;
		}

		// The queue is cleared once the send succeeds and before the status check, so an error
		// status still empties it; if ndPassThrough throws, the queue is kept.
		this.m_prepare_count = 0;
		chkStatus(inbuf);
	}

	// execute test
	public void execute(byte diag_type) throws AgentException, EIException
	{
		byte outbuf[] = new byte[12];
		byte inbuf[] = new byte[16];

		real_prepare(diag_type);
		// The test list is sent first, then miscResetShutdownController(3) is called, and the
		// one-second sleep ignores interruption before the execute command is sent.
		this.m_device.miscResetShutdownController(3);

		try
		{
			Thread.currentThread();
			Thread.sleep(1000L);
		}
		catch (Exception e)
		{
		}

		Tool.setValue(outbuf, make_header(EXECUTE_DIAGNOSTICS), 0, 10);
		// The execute command carries no entries, so its payload length is zero.
		Tool.setValue(outbuf, 0, 10, 2);

		int timeout = IOService.Timeout;
		try
		{
			this.m_agent.getIO();
			// Sets a short global timeout, which affects every IOService user, for this command
			// only: the finally block puts the previous one back.
			IOService.Timeout = 1000;
			this.m_agent.ndPassThrough(outbuf, inbuf, this.m_device.deviceID);
		}
		catch (AgentException e)
		{
			// Only this exact opcode 0 and status 900 pair counts as an expected outcome: the
			// agent is closed and the method returns without a status check. Any other
			// AgentException propagates, with the timeout still restored.
			if ((e.opcode == 0) && (e.status == 900))
			{
				this.m_agent.close();
				return;
			}
			throw e;
		}
		finally
		{
			IOService.Timeout = timeout;
		}
		chkStatus(inbuf);
	}

	public void prepare_all_test(long execute_or_abbreviated) throws AgentException, EIException
	{
		prepare_all(execute_or_abbreviated);
	}

	private void prepare_L2_cache_test(long execute_or_abbreviated) throws AgentException,
			EIException
	{
		prepare(IDENTIFIER_TYPE_L2_cache_test, execute_or_abbreviated);
	}

	public void prepare_ASIC_chipset_test(long execute_or_abbreviated) throws AgentException,
			EIException
	{
		prepare(IDENTIFIER_TYPE_ASIC_chipset_test, execute_or_abbreviated);
	}

	public void prepare_XOR_engine_test(long execute_or_abbreviated) throws AgentException,
			EIException
	{
		prepare(IDENTIFIER_TYPE_XOR_engine_test, execute_or_abbreviated);
	}

	public void prepare_MEMORY_test(long execute_or_abbreviated) throws AgentException, EIException
	{
		prepare(IDENTIFIER_TYPE_memory_test, execute_or_abbreviated);
	}

	public void prepare_NVRAM_test(long execute_or_abbreviated) throws AgentException, EIException
	{
		prepare(IDENTIFIER_TYPE_nvram_test, execute_or_abbreviated);
	}

	public void prepare_W83782_test(long execute_or_abbreviated) throws AgentException, EIException
	{
		prepare(IDENTIFIER_TYPE_w83782_test, execute_or_abbreviated);
	}

	public void prepare_I2C_test(long execute_or_abbreviated) throws AgentException, EIException
	{
		prepare(IDENTIFIER_TYPE_I2C_test, execute_or_abbreviated);
	}

	private void prepare_PCI_DEVICE_test(long execute_or_abbreviated) throws AgentException,
			EIException
	{
		prepare(IDENTIFIER_TYPE_PCI_device_test, execute_or_abbreviated);
	}

	// get Result
	private byte[] get_result() throws AgentException, EIException
	{

		byte outbuf[] = new byte[12];
		byte[] inbuf = new byte[2048];

		Tool.setValue(outbuf, make_header(GET_DIAGNOSTICS_RESULT), 0, 10);
		// This asks for up to 2048 bytes, and the whole 2048-byte buffer is returned after the
		// status check.
		Tool.setValue(outbuf, 2048, 10, 2);

		try
		{
			this.m_agent.ndPassThrough(outbuf, inbuf, this.m_device.deviceID);
		}
		catch (AgentException e)
		{
			throw e;
		}
		chkStatus(inbuf);

		return inbuf;
	}// get_result()

	// get_overall_result_status
	public byte get_overall_result_status() throws AgentException, EIException
	{
		byte[] inbuf = get_result();

		// Bit 0 of reply byte 17, the qualifier byte, decides the result: set gives
		// OVERALL_RESULT_test_failed (1), clear gives OVERALL_RESULT_test_success (0).
		if ((inbuf[17] & 0x01) == 1)
			return 0x1;
		else
			return 0x0;
	}

	// get_overall_result_status_string()
	public String get_overall_result_status_string() throws AgentException, EIException
	{
		byte ret_byte = get_overall_result_status();

		String out_str = "";

		// get_overall_result_status returns only 0 or 1, so one of these two strings is always
		// chosen.
		if (ret_byte == 0x1)
			out_str = "Some or All tests failed !";
		else if (ret_byte == 0x0)
			out_str = "All tests success";

		return out_str;

	}
	
	// get all result
	public TestIdentifier[] get_all_result() throws AgentException, EIException
	{
		// Each call fetches a fresh result from the device, and the new array stays unchanged when
		// a later call clears m_componentList.
		get_all_result_arraylist();

		TestIdentifier[] ret_object = new TestIdentifier[m_componentList.size()];

		for (int i = 0; i < m_componentList.size(); i++)
		{
			ret_object[i] = (TestIdentifier) m_componentList.get(i);
		}

		return ret_object;
	}

	// get all result arraylist
	public ArrayList get_all_result_arraylist() throws AgentException, EIException
	{
		byte[] inbuf = get_result();

		// entries start after the 20-byte result header
		int pos_for_inbuf = 20;

		// The same list object is cleared and refilled on every call, so a list returned earlier
		// changes with the next call.
		m_componentList.clear();

		int total_length = Tool.getInt(inbuf, 8, 2);

		int opcode_status = Tool.getInt(inbuf, 12, 4);

		int status = Tool.getInt(inbuf, 16, 1);

		int qualifier = Tool.getInt(inbuf, 17, 1);

		int summary_data_length = Tool.getInt(inbuf, 18, 2);

		// summary entries: 24-byte entry header followed by its variable-length data
		int entry_data_length;
		// Each summary entry is 24 bytes plus the data length stored at entry bytes 4 to 5. With a
		// summary length of 56, for example, an entry with 8 data bytes moves pos from 20 to 52,
		// one with 0 moves it to 76, and 76 - 20 = 56 ends the loop.
		for (; pos_for_inbuf - 20 < summary_data_length && pos_for_inbuf + 24 <= inbuf.length; pos_for_inbuf += 24 + entry_data_length)
		{
			entry_data_length = Tool.getInt(inbuf, pos_for_inbuf + 4, 2);

			if (entry_data_length < 0 || pos_for_inbuf + 24 + entry_data_length > inbuf.length)
			{
				// An entry that would run past the buffer stops all parsing, so the detail section
				// is skipped and only the entries read so far are returned.
				return m_componentList;
			}

			byte[] set_byte = Tool.getByte(inbuf, pos_for_inbuf, 24 + entry_data_length);

			byte details_data_type = (byte) Tool.getInt(inbuf, pos_for_inbuf, 1);

			TestIdentifier curr_Matrix = new TestIdentifier(details_data_type);

			curr_Matrix.SetByteData(set_byte, 1, opcode_status, status, qualifier);

			m_componentList.add(curr_Matrix);
		}

		if (pos_for_inbuf < total_length && pos_for_inbuf + 24 <= inbuf.length)
		{
			// These three values are read at the current position without moving it, then passed
			// to every detail entry in place of the summary's status fields.
			int long_marked_reserved = Tool.getInt(inbuf, pos_for_inbuf, 4);

			int details_data_units_of_measure = Tool.getInt(inbuf, pos_for_inbuf + 4, 1);

			int total_units_of_measure = Tool.getInt(inbuf, pos_for_inbuf + 5, 1);

			if (long_marked_reserved != 0)
			{
				// This reads bytes 18 to 19 again, so the detail region is bounded by the same
				// length as the summary region.
				int total_summary_data_length = Tool.getInt(inbuf, 18, 2);

				// detail entries, same layout as the summary entries
				int details_entry_length;
				for (; pos_for_inbuf - 20 - summary_data_length < total_summary_data_length && pos_for_inbuf + 24 <= inbuf.length; pos_for_inbuf += 24 + details_entry_length)
				{
					details_entry_length = Tool.getInt(inbuf, pos_for_inbuf + 4, 2);

					if (details_entry_length < 0 || pos_for_inbuf + 24 + details_entry_length > inbuf.length)
					{
						break;
					}

					byte[] set_byte = Tool.getByte(inbuf, pos_for_inbuf, 24 + details_entry_length);

					byte details_data_type = (byte) Tool.getInt(inbuf, pos_for_inbuf, 1);

					TestIdentifier curr_Matrix = new TestIdentifier(details_data_type);

					// The flag passed here is 0 for detail entries, against 1 for summary entries.
					curr_Matrix.SetByteData(set_byte, 0, long_marked_reserved,
							details_data_units_of_measure, total_units_of_measure);

					m_componentList.add(curr_Matrix);
				}
			}
		}

		return m_componentList;
		
	}// get_all_result_arraylist()

	// check status
	private void chkStatus(byte[] inbuf) throws EIException
	{
		// Reply bytes 2 to 3 hold the length, 4 to 5 the status and 6 to 7 the qualifier; any
		// nonzero status throws an EIException built from all three.
		int len = Tool.getInt(inbuf, 2, 2);
		int status = Tool.getInt(inbuf, 4, 2);
		int qual = Tool.getInt(inbuf, 6, 2);
		if (status != 0)
		{
			throw new EIException(status, qual, len);
		}
	}
} // ControllerDiagnostics

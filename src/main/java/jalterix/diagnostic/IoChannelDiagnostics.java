/*
 * Drives I/O channel diagnostics on one device. Each constructor ends up with a Device and its
 * Agent, and then init loads the device's page and channel data and empties the result list. Each
 * init_* method walks the device's channel objects from dataManager, builds an
 * IoChannelDiagnosticResult for each matching fiber channel, starts the chosen test on it and
 * appends it to m_resultList. The parameterless overloads fill in the DEFAULT_* values. Later
 * calls refresh, abort or return those accumulated results, and reset_controller issues a
 * controller reset through the same device.
 */
package jalterix.diagnostic;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.IOService;
import jalterix.data.Channel;

import java.io.IOException;
import java.util.ArrayList;

import tool.Tool;

public class IoChannelDiagnostics
{
    /**
     * Defaults for the parameterless overloads; the two boolean defaults are turned into 1 or 0
     * before they are handed to IoChannelDiagnosticResult.
     */
    private static final long DEFAULT_iteration_count = 10000;
    private static final int DEFAULT_payload_size = 128;
    /**
     * The int literal has its top bit set, so widening it to long sign-extends it to
     * 0xFFFFFFFFF1234567.
     */
    private static final long DEFAULT_payload_data = 0xf1234567;
    private static final boolean DEFAULT_compare_data = true;
    private static final boolean DEFAULT_stop_on_error = true;
    private static final boolean DEFAULT_write_read_multiple = false;

    /**
     * Agent used for the device session after construction; in the address-based constructor it
     * comes from the new Device, not from the discovery agent, which gets closed.
     */
    Agent m_agent;
    Device m_device;
    String m_ip;

    /**
     * Results of every started test, in start order; the list grows across init_* calls and is
     * emptied only by clear_result, which init also calls.
     */
    ArrayList m_resultList = new ArrayList();

    /**
     * Connects to ip, trying port 58632 without SSL first and falling back to port 58630 with SSL.
     * If both connections fail, the constructor throws the IOException from the SSL attempt.
     */
    public IoChannelDiagnostics( String ip, String password, int timeout, int index )
            throws AgentException, EIException, IOException
    {
        Agent agent;
        Device d;
        m_ip = ip;

        try
        {
            agent = new Agent( m_ip, 58632, (byte) 4, false );
        }
        catch( IOException ex )
        {
            try
            {
                agent = new Agent( m_ip, 58630, (byte) 4, true );
            }
            catch( IOException ex2 )
            {
                throw ex2;
            }
        }

        // Any exception from login or getAllComm is ignored, so construction goes on with whatever
        // agent.devices holds at that point.
        try
        {
            agent.login();
            agent.getAllComm();
        }
        catch( Exception ex )
        {
        }

        try
        {
            // index picks a device from the agent's list; when it is out of range the connection
            // is closed here before the exception is rethrown, because the finally block below is
            // not yet in force.
            d = (Device) agent.devices.get( index );
        }
        catch( IndexOutOfBoundsException ex )
        {
            agent.close();
            throw ex;
        }

        try
        {
            int port;

            // The port follows whichever connection succeeded above: 58630 when SSL is in use,
            // 58632 otherwise.
            if( agent.useSSL == true )
                port = 58630;
            else
                port = 58632;
            // Opens a separate Device connection with the listed device's uid and deviceID;
            // m_agent is then taken from it and locked with the caller's password and timeout.
            m_device = new Device( agent.ip, port, d.uid, d.deviceID, (byte) 4, agent.useSSL );
            m_agent = m_device.getAgent();
            m_agent.forceLock( password, timeout, m_device.deviceID );

        }
        catch( AgentException ex )
        {
            throw ex;
        }
        catch( EIException ex )
        {
            throw ex;
        }
        catch( IOException ex )
        {
            throw ex;
        }
        finally
        {
            // The discovery agent is closed both on success and on each rethrown failure; later
            // calls go only through m_agent.
            agent.close();
        }

        // Reached only after the lock succeeded, because any exception above leaves the
        // constructor first.
        init();
    }

    /**
     * Unlike the address-based constructor, the caller's agent becomes m_agent and stays open, no
     * lock is taken, and the uid comes from agent.getDeviceUID(); only deviceID is read from the
     * listed device.
     */
    public IoChannelDiagnostics( Agent agent, int index )
            throws AgentException, EIException, IOException
    {
        Device d;

        d = (Device) agent.devices.get( index );
        m_agent = agent;
        m_ip = m_agent.ip;

        try
        {
            m_device = new Device( m_agent.ip, m_agent.port, m_agent.getDeviceUID(), d.deviceID, (byte) 4, m_agent.useSSL );
        }
        catch( AgentException ex )
        {
            throw ex;
        }
        catch( EIException ex )
        {
            throw ex;
        }
        catch( IOException ex )
        {
            throw ex;
        }

        init();
    }

    /**
     * Wraps an already built Device; m_agent and m_ip are both read from the device's agent.
     */
    public IoChannelDiagnostics( Device d )
    {
        m_device = d;
        m_agent = m_device.getAgent();
        m_ip = m_agent.ip;
        init();
    }

    /**
     * Loads page 00 and all channel data on the device, which the init_* methods later read
     * through dataManager. AgentException and EIException here are ignored, so construction still
     * completes and the result list is still cleared.
     */
    private void init()
    {
        try
        {
            m_device.initPage00();
            m_device.initAllChannels();
        }
        catch( AgentException ex )
        {
        }
        catch( EIException ex )
        {
        }
        clear_result();
    }

    public void clear_result()
    {
        m_resultList.clear();
    }

    /**
     * Starts an internal loopback test on each fiber channel with target id 0. Results are
     * appended one at a time, so if a test start throws, the earlier channels' results stay in the
     * list and later channels are not started. A list with no fiber channel adds nothing and
     * throws nothing.
     */
    public void init_internal_loopback_test_for_all_available_channel( boolean compare_data, boolean stop_on_error, long iteration_count, int payload_size, long payload_data )
            throws AgentException, EIException
    {
        // Every element of this list is cast to Channel, so it must hold only Channel objects.
        ArrayList channel_list = m_device.dataManager.getEIObjects( 10 );
        Channel channel;
        int count = 0;

        for( Object cList : channel_list )
        {
            channel = (Channel) cList;
            if( channel.getChannelType() == Channel.FIBER )
            {
                IoChannelDiagnosticResult result = new IoChannelDiagnosticResult( m_device, channel.getPhysicalChannelNumber(), 0, compare_data ? 1 : 0, stop_on_error ? 1 : 0, iteration_count, payload_size, payload_data );
                result.initiate_internal_loopback_test();
                m_resultList.add( result );
            }

            count++;

        }
    }

    public void init_internal_loopback_test_for_all_available_channel()
            throws AgentException, EIException
    {
        init_internal_loopback_test_for_all_available_channel( DEFAULT_compare_data, DEFAULT_stop_on_error, DEFAULT_iteration_count, DEFAULT_payload_size, DEFAULT_payload_data );
    }

    /**
     * Starts the test on the first fiber channel whose physical number matches; the break skips
     * any later duplicates. If none matches, including a matching number on a non-fiber channel,
     * EIException 24 is thrown and nothing is added.
     */
    public void init_internal_loopback_test_for_specified_channel( boolean compare_data, boolean stop_on_error, long iteration_count, int payload_size, long payload_data, int physical_channel_number )
            throws AgentException, EIException
    {
        ArrayList channel_list = m_device.dataManager.getEIObjects( 10 );
        Channel channel;
        int channelNotExist = 1;
        int count = 0;

        for( Object cList : channel_list )
        {
            channel = (Channel) cList;
            if( channel.getChannelType() == Channel.FIBER &&
                    channel.getPhysicalChannelNumber() == physical_channel_number )
            {
                IoChannelDiagnosticResult result = new IoChannelDiagnosticResult( m_device, channel.getPhysicalChannelNumber(), 0, compare_data ? 1 : 0, stop_on_error ? 1 : 0, iteration_count, payload_size, payload_data );
                result.initiate_internal_loopback_test();
                m_resultList.add( result );
                channelNotExist = 0;
                break;
            }
            count++;
        }
        if( channelNotExist == 1 )
        {
            throw new EIException( 24, "Specified channel not exist !" );
        }
    }

    public void init_internal_loopback_test_for_specified_channel( int physical_channel_number )
            throws AgentException, EIException
    {
        init_internal_loopback_test_for_specified_channel( DEFAULT_compare_data, DEFAULT_stop_on_error, DEFAULT_iteration_count, DEFAULT_payload_size, DEFAULT_payload_data, physical_channel_number );
    }

    /**
     * External Loopback Test on all available channels.
     */
    public void init_external_loopback_test_for_all_available_channel( boolean compare_data, boolean stop_on_error, long iteration_count, int payload_size, long payload_data )
            throws AgentException, EIException
    {
        ArrayList channel_list = m_device.dataManager.getEIObjects( 10 );
        Channel channel;
        int count = 0;

        for( Object cList : channel_list )
        {
            channel = (Channel) cList;
            if( channel.getChannelType() == Channel.FIBER )
            {
                IoChannelDiagnosticResult result = new IoChannelDiagnosticResult( m_device, channel.getPhysicalChannelNumber(), 0, compare_data ? 1 : 0, stop_on_error ? 1 : 0, iteration_count, payload_size, payload_data );
                result.initiate_external_loopback_test();
                m_resultList.add( result );
            }
            count++;
        }
    }

    public void init_external_loopback_test_for_all_available_channel()
            throws AgentException, EIException
    {
        init_external_loopback_test_for_all_available_channel( DEFAULT_compare_data, DEFAULT_stop_on_error, DEFAULT_iteration_count, DEFAULT_payload_size, DEFAULT_payload_data );
    }

    /**
     * External Loopback Test on a specified channel by the user.
     *
     * @param physical_channel_number the physical number of the channel to test
     */
    public void init_external_loopback_test_for_specified_channel( boolean compare_data, boolean stop_on_error, long iteration_count, int payload_size, long payload_data, int physical_channel_number )
            throws AgentException, EIException
    {
        ArrayList channel_list = m_device.dataManager.getEIObjects( 10 );
        Channel channel;
        int channelNotExist = 1;
        int count = 0;

        for( Object cList : channel_list )
        {
            channel = (Channel) cList;
            if( channel.getChannelType() == Channel.FIBER &&
                    channel.getPhysicalChannelNumber() == physical_channel_number )
            {
                IoChannelDiagnosticResult result = new IoChannelDiagnosticResult( m_device, channel.getPhysicalChannelNumber(), 0, compare_data ? 1 : 0, stop_on_error ? 1 : 0, iteration_count, payload_size, payload_data );
                result.initiate_external_loopback_test();
                m_resultList.add( result );
                channelNotExist = 0;
                break;
            }
            count++;
        }
        if( channelNotExist == 1 )
        {
            throw new EIException( 24, "Specified channel not exist !" );
        }
    }

    public void init_external_loopback_test_for_specified_channel( int physical_channel_number )
            throws AgentException, EIException
    {
        init_external_loopback_test_for_specified_channel( DEFAULT_compare_data, DEFAULT_stop_on_error, DEFAULT_iteration_count, DEFAULT_payload_size, DEFAULT_payload_data, physical_channel_number );
    }

    /**
     * Echo tests need fiber channels with bit 0 of the channel mode set: a mode of 3 qualifies (3
     * & 1 = 1), while a mode of 2 is skipped.
     */
    public void init_echo_test_for_all_available_channel( boolean compare_data, boolean stop_on_error, long iteration_count, int payload_size, long payload_data )
            throws AgentException, EIException
    {
        ArrayList channel_list = m_device.dataManager.getEIObjects( 10 );
        Channel channel;
        int count = 0;

        for( Object cList : channel_list )
        {
            channel = (Channel) cList;
            if( channel.getChannelType() == Channel.FIBER &&
                    ( channel.getChannelMode() & 1 ) == 1 )
            {
                IoChannelDiagnosticResult result = new IoChannelDiagnosticResult( m_device, channel.getPhysicalChannelNumber(), 0, compare_data ? 1 : 0, stop_on_error ? 1 : 0, iteration_count, payload_size, payload_data );
                result.initiate_echo_test();
                m_resultList.add( result );
            }
            count++;
        }
    }

    public void init_echo_test_for_all_available_channel()
            throws AgentException, EIException
    {
        init_echo_test_for_all_available_channel( DEFAULT_compare_data, DEFAULT_stop_on_error, DEFAULT_iteration_count, DEFAULT_payload_size, DEFAULT_payload_data );
    }

    /**
     * A channel that matches by number but is not fiber or lacks mode bit 0 counts as missing, so
     * EIException 24 is thrown with the host-channel message.
     */
    public void init_echo_test_for_specified_channel( boolean compare_data, boolean stop_on_error, long iteration_count, int payload_size, long payload_data, int physical_channel_number )
            throws AgentException, EIException
    {
        ArrayList channel_list = m_device.dataManager.getEIObjects( 10 );
        Channel channel;
        int channelNotExist = 1;
        int count = 0;

        for( Object cList : channel_list )
        {
            channel = (Channel) cList;
            if( channel.getChannelType() == Channel.FIBER &&
                    ( channel.getChannelMode() & 1 ) == 1 &&
                    channel.getPhysicalChannelNumber() == physical_channel_number )
            {
                IoChannelDiagnosticResult result = new IoChannelDiagnosticResult( m_device, channel.getPhysicalChannelNumber(), 0, compare_data ? 1 : 0, stop_on_error ? 1 : 0, iteration_count, payload_size, payload_data );
                result.initiate_echo_test();
                m_resultList.add( result );
                channelNotExist = 0;
                break;
            }
            count++;
        }
        if( channelNotExist == 1 )
        {
            throw new EIException( 24, "Specified host channel not exist !" );
        }
    }

    public void init_echo_test_for_specified_channel( int physical_channel_number )
            throws AgentException, EIException
    {
        init_echo_test_for_specified_channel( DEFAULT_compare_data, DEFAULT_stop_on_error, DEFAULT_iteration_count, DEFAULT_payload_size, DEFAULT_payload_data, physical_channel_number );
    }

    /**
     * Write the I/O Channel data buffer to a device and Read the I/O channel
     * data buffer from the same device for comparison.
     * This test will loop for the number of iterations specified.
     *
     * @param iteration_count The number of iterations desired
     */
    public void init_write_read_buffer_test_for_all_available_channel( boolean compare_data, boolean stop_on_error, long iteration_count, int payload_size, long payload_data, boolean write_read_multiple )
            throws AgentException, EIException
    {
        ArrayList channel_list = m_device.dataManager.getEIObjects( 10 );
        IoChannelDiagnosticResult result;
        Channel channel;
        int count = 0;
        for( Object cList : channel_list )
        {
            channel = (Channel) cList;

            if( channel.getChannelType() == Channel.FIBER )
            {
                result = new IoChannelDiagnosticResult( m_device, channel.getPhysicalChannelNumber(), 0, compare_data ? 1 : 0, stop_on_error ? 1 : 0, iteration_count, payload_size, payload_data );
                if( write_read_multiple == false )
                {
                    result.initiate_write_read_buffer_single_test();
                }
                else
                {
                    result.initiate_write_read_buffer_multiple_test();
                }

                m_resultList.add( result );
            }
            count++;
        }
    }

    public void init_write_read_buffer_test_for_all_available_channel()
            throws AgentException, EIException
    {
        init_write_read_buffer_test_for_all_available_channel( DEFAULT_compare_data, DEFAULT_stop_on_error, DEFAULT_iteration_count, DEFAULT_payload_size, DEFAULT_payload_data, false );
    }

    /**
     * Differs from the overload above only in passing true, which selects the multiple-buffer
     * test.
     */
    public void init_write_read_buffer_multiple_test_for_all_available_channel()
            throws AgentException, EIException
    {
        init_write_read_buffer_test_for_all_available_channel( DEFAULT_compare_data, DEFAULT_stop_on_error, DEFAULT_iteration_count, DEFAULT_payload_size, DEFAULT_payload_data, true );
    }

    public void init_write_read_buffer_multiple_test_for_specified_channel( int physical_channel_number )
            throws AgentException, EIException
    {
        init_write_read_buffer_test_for_specified_channel( DEFAULT_compare_data, DEFAULT_stop_on_error, DEFAULT_iteration_count, DEFAULT_payload_size, DEFAULT_payload_data, physical_channel_number, true );
    }

    /**
     * First matching fiber channel only; the flag chooses single or multiple buffer test, and no
     * match throws EIException 24.
     */
    public void init_write_read_buffer_test_for_specified_channel( boolean compare_data, boolean stop_on_error, long iteration_count, int payload_size, long payload_data, int physical_channel_number, boolean write_read_multiple )
            throws AgentException, EIException
    {
        ArrayList channel_list = m_device.dataManager.getEIObjects( 10 );
        IoChannelDiagnosticResult result;
        Channel channel;
        int count = 0, channelNotExist = 1;

        for( Object cList : channel_list )
        {
            channel = (Channel) cList;
            if( channel.getChannelType() == Channel.FIBER &&
                    channel.getPhysicalChannelNumber() == physical_channel_number )
            {
                result = new IoChannelDiagnosticResult( m_device, channel.getPhysicalChannelNumber(), 0, compare_data ? 1 : 0, stop_on_error ? 1 : 0, iteration_count, payload_size, payload_data );
                if( write_read_multiple == false )
                {
                    result.initiate_write_read_buffer_single_test();
                }
                else
                {
                    result.initiate_write_read_buffer_multiple_test();
                }
                m_resultList.add( result );
                channelNotExist = 0;
                break;
            }
            count++;
        }
        if( channelNotExist == 1 )
        {
            throw new EIException( 24, "Specified host channel not exist !" );
        }
    }

    public void init_write_read_buffer_test_for_specified_channel( int physical_channel_number )
            throws AgentException, EIException
    {
        init_write_read_buffer_test_for_specified_channel( DEFAULT_compare_data, DEFAULT_stop_on_error, DEFAULT_iteration_count, DEFAULT_payload_size, DEFAULT_payload_data, physical_channel_number, false );
    }

    /**
     * Same as the specified-channel write/read test but with a target: target_id is passed on plus
     * one, so 0 becomes 1 and 5 becomes 6, while every other init_* method passes 0.
     */
    public void init_write_read_buffer_for_specified_channel_and_device_id( boolean compare_data, boolean stop_on_error, long iteration_count, int payload_size, long payload_data, int physical_channel_number, int target_id, boolean write_read_multiple )
            throws AgentException, EIException
    {
        ArrayList channel_list = m_device.dataManager.getEIObjects( 10 );
        IoChannelDiagnosticResult result;
        Channel channel;
        int count = 0, channelNotExist = 1;

        for( Object cList : channel_list )
        {
            channel = (Channel) cList;
            if( channel.getChannelType() == Channel.FIBER &&
                    channel.getPhysicalChannelNumber() == physical_channel_number )
            {
                result = new IoChannelDiagnosticResult( m_device, channel.getPhysicalChannelNumber(), target_id + 1, compare_data ? 1 : 0, stop_on_error ? 1 : 0, iteration_count, payload_size, payload_data );
                if( write_read_multiple == false )
                {
                    result.initiate_write_read_buffer_single_test();
                }
                else
                {
                    result.initiate_write_read_buffer_multiple_test();
                }
                m_resultList.add( result );
                channelNotExist = 0;
                break;
            }
            count++;
        }
        if( channelNotExist == 1 )
        {
            throw new EIException( 24, "Specified host channel not exist !" );
        }
    }

    public void init_write_read_buffer_for_specified_channel_and_device_id( int physical_channel_number, int target_id )
            throws AgentException, EIException
    {
        init_write_read_buffer_for_specified_channel_and_device_id( DEFAULT_compare_data, DEFAULT_stop_on_error, DEFAULT_iteration_count, DEFAULT_payload_size, DEFAULT_payload_data, physical_channel_number, target_id, false );
    }

    /**
     * Aborts in list order; an exception from one result stops the loop, so later results are not
     * aborted. Results stay in the list either way.
     */
    public void abort_all_test()
            throws AgentException, EIException
    {
        for( int index = 0; index < m_resultList.size(); index++ )
        {
            abort_specified_test( (IoChannelDiagnosticResult) m_resultList.get( index ) );
        }
    }

    public void abort_specified_test( IoChannelDiagnosticResult result )
            throws AgentException, EIException
    {
        result.abort_test();
    }

    /**
     * Refreshes each stored result in place through get_progress; an exception from one result
     * stops the refresh of the rest.
     */
    public void update_all_test_progress()
            throws AgentException, EIException
    {
        // Update Loop
        for( int index = 0; index < m_resultList.size(); index++ )
        {
            get_specified_test_progress( (IoChannelDiagnosticResult) m_resultList.get( index ) );
        }
    }

    public void get_specified_test_progress( IoChannelDiagnosticResult result )
            throws AgentException, EIException
    {
        result.get_progress();
    }

    /**
     * Returns the internal list itself after refreshing, so changes made by the caller affect
     * later abort and progress calls.
     */
    public ArrayList get_all_result_arraylist()
            throws AgentException, EIException
    {
        update_all_test_progress();
        return m_resultList;
    }

    /**
     * Copies the references into a new array after refreshing; tests started later do not appear
     * in this array.
     */
    public IoChannelDiagnosticResult[] get_all_result()
            throws AgentException, EIException
    {
        IoChannelDiagnosticResult[] result = new IoChannelDiagnosticResult[m_resultList.size()];

        update_all_test_progress();

        // Update Loop
        for( int index = 0; index < m_resultList.size(); index++ )
        {
            result[index] = (IoChannelDiagnosticResult) m_resultList.get( index );
        }
        return result;
    }

    /**
     * Sets the static IOService.Timeout to 1000, which applies to every user of that field and
     * stays in effect after return. An AgentException with opcode 0 and status 0x384 closes
     * m_agent and returns normally; any other AgentException, and every EIException, reaches the
     * caller.
     */
    public void reset_controller()
            throws AgentException, EIException
    {
        try
        {
            m_agent.getIO();
            IOService.Timeout = 1000;
            m_device.miscResetShutdownController( 2 );
        }
        catch( AgentException ex )
        {
            // The connection drops while the controller resets
            if( ex.opcode == 0 && ex.status == 0x384 )
            {
                m_agent.close();
            }
            else
            {
                throw ex;
            }
        }
    }

    /**
     * Refreshes progress, then writes each result's toString through Tool.printDebugMsg in list
     * order.
     */
    private void print()
            throws AgentException, EIException
    {

        update_all_test_progress();

        for( int index = 0; index < m_resultList.size(); index++ )
        {
            Tool.printDebugMsg( ( (IoChannelDiagnosticResult) m_resultList.get( index ) ).toString() );
        }
    }
}

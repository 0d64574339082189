/*
 * Decodes and formats one controller diagnostic test record. A TestIdentifier is built from an
 * identifier byte; SetByteData then stores a private copy of the raw record together with the
 * primary flag, serial number, diagnostic suite and overall status. The Get* methods read fixed
 * offsets of that copy through Tool.getInt and Tool.getLong and map values to text, and toString
 * joins them into a multi-line report. The byte-decoding getters read bytedata, which stays null
 * until SetByteData runs.
 */
package jalterix.diagnostic;

import tool.Tool;

public class TestIdentifier
{
    static byte ID_L2_CACHE = (byte)0x05;
    static byte ID_ASIC_CHIPSET_REGISTER = (byte)0x11;
    static byte ID_XOR_ENGINE = (byte)0x14;
    static byte ID_MEMORY = (byte)0x21;
    static byte ID_NVRAM = (byte)0x31;
    static byte ID_W83782 = (byte)0x51;
    static byte ID_I2C = (byte)0x52;
    static byte ID_PCI_DEVICE = (byte)0x60;

    public static final byte STATUS_test_success = (byte)0x00;
    public static final byte STATUS_test_failed = (byte)0x01;
    /**
     * Evaluates to 0x03; within the two status bits, success is 0x00 and failed is 0x01.
     */
    public static final byte STATUS_test_continued_after_failure = (byte)(0x02|0x01);

    public static final int ERROR_CODE_no_error = 0x0000;
    public static final int ERROR_CODE_general_error = 0x0001;

    public static final int ADDITIONAL_DATA_TYPE_no_additional_data = 0x0000;
    public static final int ADDITIONAL_DATA_TYPE_register_memory_test = 0x0001;

    byte[] bytedata;

    byte m_id = 0x0;
    int m_primary = 0;
    int m_serial = 0;
    int m_diag_suite = 0;
    int m_overall_status = 0; 

    public TestIdentifier( byte id )
    {
        m_id = id;
    }

    /**
     * The record is copied, so later changes to the caller's array do not show here; a second call
     * replaces both the copy and the four values.
     */
    void SetByteData( byte[] bytedata, int primary, int serial, int diag_suite, int overall_status )
    {
        m_primary = primary;
        m_serial = serial;
        m_diag_suite = diag_suite;
        m_overall_status = overall_status;
        this.bytedata = new byte[bytedata.length];
        System.arraycopy(bytedata, 0, this.bytedata, 0, bytedata.length);
    }

    /**
     * Primary values other than 1 and 0, and suite values other than 2 and 3, add no text. Bit 0
     * of the overall status alone decides the failure line, so a status of 3 reads as failed. The
     * address and data values are appended only when the additional data type is 1.
     */
    @Override
    public String toString()
    {
        String text = "";
        text += GetIdentifierTypeString() + ", ";
        if( m_primary == 0x01 )
        {
            text += "Primary(Single)";
        }
        else if( m_primary == 0x00 )
        {
            text += "Secondary";
        }
        text += " S/N: " + m_serial;
        if( m_diag_suite == 2 )
        {
            text += ", Extended Diagnostic";
        }
        else if( m_diag_suite == 3 )
        {
            text += ", Abbreviated Diagnostic";
        }
        if( ( m_overall_status & 1 ) == 1 )
        {
            text += ", Some or All tests failed !";
        }
        else
        {
            text += ", All tests success";
        }
        text += "\n  ";
        text += "Status: " + GetIdentifierTestStatusString() + "\n  ";
        text += "Error Code: " + GetIdentifierTestErrorCodeString() + "\n  ";
        text += "Request Iteration Count: " + GetIdentifierTestRequestedIterationCount() + " \n  ";
        text += "Actual Iteration Count: " + GetIdentifierTestActualIterationCount() + "\n  ";
        text += "Failed Count: " + GetIdentifierTestFailedCount() + "\n  ";
        text += "Additional: " + GetIdentifierTestAdditionalDataTypeString();
        if( GetIdentifierTestAdditionalDataType() == ADDITIONAL_DATA_TYPE_register_memory_test )
        {
            text += ", " + GetIdentifierTestAdditionalDataValueString();
        }
        text += "\n\n";
        return text;
    }

    /**
     * An unknown id is printed as a signed byte, so 0x80 shows as -128.
     */
    public String GetIdentifierTypeString()
    {
        String m_loc = "";
        String text = "";

        if( m_id == ID_L2_CACHE )
        {
            text = "L2 Cache Test";
        }
        else if( m_id == ID_ASIC_CHIPSET_REGISTER )
        {
            text = "ASIC Chipset Register Test";
        }
        else if( m_id == ID_XOR_ENGINE )
        {
            text = "XOR Engine Test";
        }
        else if( m_id == ID_MEMORY )
        {
            text = "Memory Test";
        }
        else if( m_id == ID_NVRAM )
        {
            text = "NVRAM Test";
        }
        else if( m_id == ID_W83782 )
        {
            text = "W83782 Test";
        }
        else if( m_id == ID_I2C )
        {
            text = "I2C Test";
        }
        else if( m_id == ID_PCI_DEVICE )
        {
            text = "PCI Device Test";
        }
        else
        {
            text = "Unknown Identifier Type: " + m_id;
        }

        return text;
    }

    /**
     * Byte 1 of the record, masked to its low two bits, so a raw 0x07 reads as 3.
     */
    public byte GetIdentifierTestStatus()
    {
        // Get only the right most 2 bits
        return (byte)( (byte)Tool.getInt( bytedata, 1, 1 ) & 0x03 );
    }

    /**
     * Continued-after-failure is checked before failed because 3 also has bit 0 set; 0 gives
     * success, 1 failed, 3 continued, and 2 falls through to Unknown Status.
     */
    public String GetIdentifierTestStatusString()
    {
        String text = "";
        byte status = GetIdentifierTestStatus();
        if( status == STATUS_test_success )
        {
            text = "Test success";
        }
        else if( ( status & STATUS_test_continued_after_failure ) == STATUS_test_continued_after_failure )
        {
            text = "Test continued after failure";
        }
        else if( ( status & STATUS_test_failed ) == STATUS_test_failed )
        {
            text = "Test failed";
        }
        else
        {
            text = "Unknown Status: " + status;
        }
        return text;
    }

    /**
     * A field value of 0x0101 yields 1, General Error, while 0x00FF yields -1 because the byte
     * cast sign-extends.
     */
    public int GetIdentifierTestErrorCode()
    {
        // Only the low byte of the 2-byte field is kept
        return (byte)Tool.getInt( bytedata, 2, 2 );
    }

    public String GetIdentifierTestErrorCodeString()
    {
        String text = "";
        int errorcode = GetIdentifierTestErrorCode();
        if( errorcode == ERROR_CODE_no_error )
        {
            text = "No Error";
        }
        else if( errorcode == ERROR_CODE_general_error )
        {
            text = "General Error";
        }
        else
        {
            text = "Unknown Error Code: " + errorcode;
        }
        return text;
    }

    /**
     * Two bytes at offset 6; 0 and 1 are the only types given names.
     */
    public int GetIdentifierTestAdditionalDataType()
    {
        return Tool.getInt( bytedata, 6, 2 );
    }

    public String GetIdentifierTestAdditionalDataTypeString()
    {
        String text = "";
        int type = GetIdentifierTestAdditionalDataType();
        if( type == ADDITIONAL_DATA_TYPE_no_additional_data )
        {
            text = "No additional data";
        }
        else if( type == ADDITIONAL_DATA_TYPE_register_memory_test )
        {
            text = "Register/Momory Test";
        }
        else
        {
            text = "Unknown additional data type";
        }
        return text;
    }

    /**
     * Offsets 24, 28 and 32 hold address, expected and actual values, four bytes each; toString
     * reads them only for data type 1.
     */
    public int GetIdentifierTestAdditionalData_ItemAddress()
    {
        return Tool.getInt( bytedata, 24, 4 );
    }

    public int GetIdentifierTestAdditionalData_ExpectedData()
    {
        return Tool.getInt( bytedata, 28, 4 );
    }

    public int GetIdentifierTestAdditionalData_ActualData()
    {
        return Tool.getInt( bytedata, 32, 4 );
    }

    /**
     * Integer.toHexString prints a negative int in its eight-digit two's-complement form, so -1
     * shows as ffffffff.
     */
    public String GetIdentifierTestAdditionalDataValueString()
    {
        String text = "";
        int itemaddr = GetIdentifierTestAdditionalData_ItemAddress();
        int expdata = GetIdentifierTestAdditionalData_ExpectedData();
        int actdata = GetIdentifierTestAdditionalData_ActualData();
        text += "ItemAddress: " + Integer.toHexString( itemaddr );
        text += ", ExpectedData: " + Integer.toHexString( expdata );
        text += ", ActualData: " + Integer.toHexString( actdata );
        return text;
    }

    /**
     * Requested and actual counts are six-byte fields at offsets 8 and 14, returned as long.
     */
    public long GetIdentifierTestRequestedIterationCount()
    {
        return Tool.getLong( bytedata, 8, 6 );
    }

    public long GetIdentifierTestActualIterationCount()
    {
        return Tool.getLong( bytedata, 14, 6 );
    }

    /**
     * Four bytes at offset 20, just before the additional data address at 24.
     */
    public long GetIdentifierTestFailedCount()
    {
        return Tool.getLong( bytedata, 20, 4 );
    }

    public int GetIdentifierTestControllerSerialNumber()
    {
        return m_serial;
    }

    public int GetIdentifierTestDiagnosticType()
    {
        return m_diag_suite;
    }

    /**
     * Returns an empty string for suites other than 2 and 3.
     */
    public String GetIdentifierTestDiagnosticTypeString()
    {
        String text = "";
        if( m_diag_suite == 2 )
        {
            text = "Extended Diagnostic";
        }
        else if( m_diag_suite == 3 )
        {
            text = "Abbreviated Diagnostic";
        }
        return text;
    }

}

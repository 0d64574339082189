/*
 * Wraps a numeric agent return code and turns it into a short status name.
 */
package jalterix;

public class ReturnCode
{
	/**
	 * Public and mutable; the no-argument constructor leaves it at 0.
	 */
	public int rc;

    public ReturnCode(int rc)
    {
        this.rc = rc;
    }
    
    public ReturnCode()
    {
    }

    /**
     * The switch maps codes from 344 to 370 to names. Values with no case, such as 356, 366 or 0,
     * give an empty string.
     */
    public String toString()
    {
        String ret = "";

        switch(rc)
        {
        case 344:
        	ret = "locked";
        	break;
        case 345:
        	ret = "password_mismatch";
        	break;
        case 346:
        	ret = "not_authenticated";
        	break;
        case 347:
        	ret = "unsupported_protocol_version";
        	break;
        case 348:
        	ret = "invalid_command";
        	break;
        case 349:
        	ret = "invalid_device_id";
        	break;
        case 350:
        	ret = "ok";
        	break;
        case 351:
        	ret = "bad_header";
        	break;
        case 352:
        	ret = "invalid_client";
        	break;
        case 353:
        	ret = "not_logged_in";
        	break;
        case 354:
        	ret = "agent_init";
        	break;
        case 355:
        	ret = "agent_busy";
        	break;
            
        case 357:
        	ret = "invalid_data";
        	break;
        case 358:
        	ret = "file_not_exist";
        	break;            
        case 359:
        	ret = "cannot_create_file";
        	break;            

        case 360:
        	ret = "not_locked";
        	break;
        case 361:
        	ret = "not_lock_holder";
        	break;
        case 362:
        	ret = "agent_not_in_active_mode";
        	break;
            
        case 363:
        	ret = "redundant_npc";
        	break;

        case 364:
        	ret = "event_operation_disabled";
        	break;

        case 365:
        	ret = "guest_not_permit";
        	break;
        	
        case 370:
        	ret = "agent_not_authenticated";
        	break;
        }
        
        return ret;
    }
}

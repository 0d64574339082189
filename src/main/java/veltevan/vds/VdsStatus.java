package veltevan.vds;

import java.util.Vector;

import veltevan.DesktopFrame;

/**
 * Maps hardware-provider status codes 0 to 6 to localized text and back, using the desktop's
 * property table.
 */
public class VdsStatus {

    DesktopFrame desk;

    public VdsStatus(DesktopFrame d) {

	desk = d;
    }

    /**
     * Get the String of a VDS_HwProviderStatus enumerated value.
     * @return localized status text; the unknown status text for unlisted values.
     */
    public String getStatusString(int status) {
	
	String showStr = desk.getProperty("STATUS_UNKNOWN");
	
	switch (status) {
	    
	case 0 : showStr = desk.getProperty("STATUS_UNKNOWN"); break;
	case 1 : showStr = desk.getProperty("STATUS_ONLINE"); break;	       
	case 2 : showStr = desk.getProperty("STATUS_NOT_READY"); break;	   
	case 3 : showStr = desk.getProperty("STATUS_NO_MEDIA"); break;	   
	case 4 : showStr = desk.getProperty("STATUS_OFFLINE"); break;	   
	case 5 : showStr = desk.getProperty("STATUS_FAILED"); break;	   
	case 6 : showStr = desk.getProperty("STATUS_MISSING"); break;
	default: break;
	}
	
	return showStr;
    }

    /**
     * Get the VDS_HwProviderStatus enumerated value according to its String.
     * @return status value; 0 when the text is not recognized.
     */
    public int getStatusValue(String status) {

	int ret = 0;
	// Matches against the localized text, so input in any other language or spelling returns 0.
	if (status.equals(desk.getProperty("STATUS_UNKNOWN")))
	    ret = 0;
	else if (status.equals(desk.getProperty("STATUS_ONLINE")))
	    ret = 1;
	else if (status.equals(desk.getProperty("STATUS_NOT_READY")))
	    ret = 2;
	else if (status.equals(desk.getProperty("STATUS_NO_MEDIA")))
	    ret = 3;
	else if (status.equals(desk.getProperty("STATUS_OFFLINE")))
	    ret = 4;
	else if (status.equals(desk.getProperty("STATUS_FAILED")))
	    ret = 5;
	else if (status.equals(desk.getProperty("STATUS_MISSING")))
	    ret = 6;
		
	return ret;
    }


    /**
     * Get the status property keys offered for selection.
     * STATUS_NO_MEDIA and STATUS_MISSING are only included when curVal is 0.
     * @return Vector of status property keys.
     */
    public Vector getStatusStringItems( int curVal) {

	java.util.Vector drvStatus = new java.util.Vector();

	drvStatus.add("STATUS_UNKNOWN");
	drvStatus.add("STATUS_ONLINE");
	drvStatus.add("STATUS_NOT_READY");
	if ( curVal == 0)
	    drvStatus.add("STATUS_NO_MEDIA");
	
	drvStatus.add("STATUS_OFFLINE");
	drvStatus.add("STATUS_FAILED");
	
	if (curVal == 0)
	    drvStatus.add("STATUS_MISSING");

	return drvStatus;
    }

}

/*
 * Runs one firmware download on its own thread, picking by type the SBOD, disk or controller
 * routine of the shared FirmwareDown and passing itself to it. When that routine returns, the
 * thread removes itself from the FirmwareDown's thread list.
 */
package jalterix;

public class DownloadFirmwareThread extends Thread
{
    public static int DISK=0;
    public static int SBOD=1;
    public static int CONTROLLER=2;
    protected int status=-1;
    protected String statusstring="action init";
    FirmwareDown firmwaredown = null;
    int type = -1;
    int logChlNo;
    int phyChlNo;
    int deviceId;
    int deviceLun;
    String filename;
    public DownloadFirmwareThread(FirmwareDown fw,int _type,int _logChlNo,int _phyChlNo,int _deviceId,int _deviceLun,String _filename )
    {
        firmwaredown = fw;
        type = _type;
        logChlNo = _logChlNo;
        phyChlNo = _phyChlNo;
        deviceId = _deviceId;
        deviceLun = _deviceLun;
        filename = _filename;
    }

    public void getStatus(int status_id,String msg)
    {
    }
    @Override
	public void run()
    {
        // A type other than the three constants runs no download but still reaches the list
        // removal.
        if(type == SBOD)
            firmwaredown.downloadtoSBod(this, logChlNo, deviceId,deviceLun,filename);
        else
        if(type == DISK)
            firmwaredown.downloadtoDisk(this,logChlNo, deviceId,deviceLun,filename);
        else
        if(type == CONTROLLER)
            firmwaredown.downloadtoController(this,filename);

        // Locks the shared list so this removal does not race with other threads that lock it.
        synchronized (firmwaredown.downloadfirmwarethreadlist)
        {
            firmwaredown.downloadfirmwarethreadlist.remove(this);
        }

    }
}

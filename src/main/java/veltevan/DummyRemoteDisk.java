/*
 * Wraps one RemoteMediaExtent as a row of the owning DummyDevice's tabmodRemoteDisk table and
 * registers itself in that device's REMOTEDISKs map. initModels() looks for the row whose columns
 * 1 to 3 match the extent's device UID, logical volume ID and part index, and either refreshes
 * that row or appends a new one with this object in column 0. update() first has the device
 * refresh the extent, then repeats the table step.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.RemoteMediaExtent;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

public class DummyRemoteDisk {
  DummyDevice dummyDevice;
  boolean dummyMode;
  public RemoteMediaExtent realRemoteMediaExtent;
  public boolean deleting=false;
  public static final int TYPE_OP_SPLIT_OFF     = 1;
  public static final int TYPE_OP_SYNC_SPLIT_OFF      = 2;
  public static final int STATUS_OK                =  0;
  public static final int STATUS_SRC_SMS_TOO_LARGE =  1;
  public static final int STATUS_ROLLBACK_IN_PROGRESS =  2;
  SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);

  public DummyRemoteDisk(DummyDevice dummyDevice, RemoteMediaExtent realRemoteMediaExtent) throws AgentException, EIException {
    this.dummyDevice = dummyDevice;
    this.realRemoteMediaExtent = realRemoteMediaExtent;
    initModels();
    // The key joins the three ids in hex with no separator, so ids 0x1a, 2 and 3 give "1a23".
    dummyDevice.REMOTEDISKs.put(Long.toHexString(this.realRemoteMediaExtent.getDeviceUid())+Long.toHexString(this.realRemoteMediaExtent.getLogicalVolumeID())+Long.toHexString(this.realRemoteMediaExtent.getPartIdx()), this);
  }

  public void initModels() {
    int i = 0;
    int uuid=   realRemoteMediaExtent.getDeviceUid();
    long ldid=          realRemoteMediaExtent.getLogicalVolumeID();
    int tpl=    realRemoteMediaExtent.getPartIdx();

    // Columns 1 and 3 are parsed from their text and column 2 is cast to Long, so the rows must
    // hold values of those types.
    for (; i < dummyDevice.tabmodRemoteDisk.getRowCount(); i++) {
      int uuid1 =Integer.valueOf(dummyDevice.tabmodRemoteDisk.getValueAt(i, 1).toString()).intValue();
      long ldid1=(Long)((Long)dummyDevice.tabmodRemoteDisk.getValueAt(i, 2)).longValue();
      int tpl1=  Integer.valueOf(dummyDevice.tabmodRemoteDisk.getValueAt(i, 3).toString()).intValue();
      if ((uuid == uuid1) && (ldid == ldid1) && (tpl == tpl1)) {
        dummyDevice.tabmodRemoteDisk.setValueAt(realRemoteMediaExtent.getDeviceUid(), i, 1);
        dummyDevice.tabmodRemoteDisk.setValueAt(realRemoteMediaExtent.getLogicalVolumeID(), i, 2);
        dummyDevice.tabmodRemoteDisk.setValueAt(realRemoteMediaExtent.getPartIdx(), i, 3);
        dummyDevice.tabmodRemoteDisk.setValueAt(realRemoteMediaExtent.getCapacity(), i, 4);
        break;
      }
    }

    // Finishing the loop without a break means no row matched, and inserting at the row count
    // appends the new row at the end.
    if (i == dummyDevice.tabmodRemoteDisk.getRowCount())  {// 沒有找到相同的uuid,ldid,tpl
      Vector data = new Vector();
      data.addElement(this);
      data.addElement(realRemoteMediaExtent.getDeviceUid());
      data.addElement(realRemoteMediaExtent.getLogicalVolumeID());
      data.addElement(realRemoteMediaExtent.getPartIdx());
      data.addElement(realRemoteMediaExtent.getCapacity());
      dummyDevice.tabmodRemoteDisk.insertRow(i, data);
    }
  }

  /**
   * When dummyMode is set, the call skips the refresh and returns this unchanged.
   */
  public DummyRemoteDisk update() throws AgentException, EIException,Exception {
    if(dummyMode) return this;
    realRemoteMediaExtent.device.refreshEIObjectData(realRemoteMediaExtent);
    this.initModels();
    return this;
  }
}

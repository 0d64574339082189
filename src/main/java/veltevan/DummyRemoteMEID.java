/*
 * Wraps one MediaExtentId as a row of the owning DummyDevice's tabmodRemoteExtentID table, keyed
 * by its logical volume ID and partition tag. It registers itself in REMOTEEXTENTIDs under those
 * two values joined in hex. initModels() rewrites the matching row's columns 1 and 2 or appends a
 * row with this object in column 0, and update() refreshes the id through its device before
 * repeating that step.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.dataService.MediaExtentId;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

public class DummyRemoteMEID {
  DummyDevice dummyDevice;
  boolean dummyMode;
  public MediaExtentId realRemoteMediaExtentId;
  SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);

  public DummyRemoteMEID(DummyDevice dummyDevice, MediaExtentId realRemoteMediaExtentId) throws AgentException, EIException {
    this.dummyDevice = dummyDevice;
    this.realRemoteMediaExtentId = realRemoteMediaExtentId;
    initModels();

    dummyDevice.REMOTEEXTENTIDs.put(Long.toHexString(this.realRemoteMediaExtentId.getLdLvId())+Long.toHexString(this.realRemoteMediaExtentId.getPartitionTag()), this);  }

  public void initModels() {
    int i = 0;
    long ldid=             realRemoteMediaExtentId.getLdLvId();
    long rTag=             realRemoteMediaExtentId.getPartitionTag();
    // Columns 1 and 2 are cast to Long, so every row must store them as Long.
    for (; i < dummyDevice.tabmodRemoteExtentID.getRowCount(); i++) {
      long ldid1=(Long)dummyDevice.tabmodRemoteExtentID.getValueAt(i, 1);
      long rTag1=(Long)dummyDevice.tabmodRemoteExtentID.getValueAt(i, 2);

      if ((ldid == ldid1) && (rTag == rTag1)) {
        dummyDevice.tabmodRemoteExtentID.setValueAt(realRemoteMediaExtentId.getLdLvId(), i, 1);
        dummyDevice.tabmodRemoteExtentID.setValueAt(realRemoteMediaExtentId.getPartitionTag(), i, 2);
        break;
      }
    }

    if (i == dummyDevice.tabmodRemoteExtentID.getRowCount())  {// 沒有找到相同的ldid,rTag
      Vector data = new Vector();
      data.addElement(this);
      data.addElement(realRemoteMediaExtentId.getLdLvId());
      data.addElement(realRemoteMediaExtentId.getPartitionTag());
      dummyDevice.tabmodRemoteExtentID.insertRow(i, data);
    }
  }

  /**
   * When dummyMode is set, the call skips both the device refresh and the table update.
   */
  public DummyRemoteMEID update() throws AgentException, EIException,Exception {
    if(dummyMode) return this;
    realRemoteMediaExtentId.device.refreshEIObjectData(realRemoteMediaExtentId);
    this.initModels();
    return this;
  }
}

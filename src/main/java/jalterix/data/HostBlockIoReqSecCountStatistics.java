/*
 * Wraps a raw host block I/O sector-count statistics record as an EIObject with type code 62 and
 * adds no accessors beyond the base class.
 */
package jalterix.data;

import jalterix.Device;

public class HostBlockIoReqSecCountStatistics extends EIObject {
    public HostBlockIoReqSecCountStatistics(byte[] source, Device dev) {
        super(source, 62, "HostBlockIoReqSecCountStatistics.def", dev);
    }
}

/*
 * Holds a Safte logical unit's identity strings and type code together with the array of its
 * devices. addDevice replaces the whole array rather than appending to it, and removeAllDevices
 * sets it to null.
 */
package veltevan;

public class DummySafteLogicalUnit {

    private DummySafteDevice[] safteDevices;

    private String vendorId;

    private String logicalUnitId;

    private String hwVer;

    private String swVer;

    private int typeCode;

    public DummySafteLogicalUnit(int deviceCount) {
    }

    /**
     * Stores the given array reference as the full device set, discarding any previous one.
     */
    void addDevice(DummySafteDevice[] safteDevices) {
        this.safteDevices = safteDevices;
    }

    void removeAllDevices() {
        safteDevices = null;
    }

    public String getVendorId() {
        return vendorId;
    }

    public String getLogicalUnitId() {
        return logicalUnitId;
    }

    public String getHwVer() {
        return hwVer;
    }

    public String getSwVer() {
        return swVer;
    }

    public int getTypeCode() {
        return typeCode;
    }

    /**
     * Returns the stored array itself, so a caller's changes to its elements show here; null
     * before any addDevice or after removeAllDevices.
     */
    public DummySafteDevice[] getDevices() {
        return safteDevices;
    }
}

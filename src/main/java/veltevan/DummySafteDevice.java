/*
 * Holds one device of a Safte logical unit: its type codes, capability, attribute, status and a
 * raw reading count with its unit. getValue turns the raw count and unit into a scaled float using
 * two package-level adjustments. The constructor stores only the owning logical unit.
 */
package veltevan;

public class DummySafteDevice {

    private DummySafteLogicalUnit logicalUnit;

    private int logicalUnitType;

    private int deviceTypeCode;

    private int capability;

    private int attribute;

    private String deviceString;

    private int deviceIndex;

    private int status;

    private int voltageUnit;

    private int valueCnt;

    /**
     * getValue divides by valueFactor and subtracts valueDiff; the defaults 1 and 0 leave count
     * times unit unchanged.
     */
    float valueFactor = 1.0f;

    float valueDiff = 0.0f;

    public DummySafteDevice(int deviderType, DummySafteLogicalUnit logicalUnit) {
        this.logicalUnit = logicalUnit;
    }

    public int getLogicalUnitType() {
        return logicalUnitType;
    }

    public int getDeviceTypeCode() {
        return deviceTypeCode;
    }

    public int getCapability() {
        return capability;
    }

    public int getAttribute() {
        return attribute;
    }

    public String getDeviceString() {
        return deviceString;
    }

    public DummySafteLogicalUnit getLogicalUnit() {
        return logicalUnit;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public int getStatus() {
        return (status);
    }

    /**
     * @return the scaled value, or -1 if the raw count is 0xFFFF
     */
    public float getValue() {
        float result = -1F;
        float raw = (float) getValueCnt();
        float factor = (float) getValueUnit();
        // 0xFFFF (65535) marks no reading. Otherwise, for example, count 120, unit 10, factor 100
        // and diff 0 give 120 × 10 / 100 − 0 = 12.0.
        if (raw != 0xFFFF)
            result = raw * factor / valueFactor - valueDiff;
        return result;
    }

    public int getValueUnit() {
        return voltageUnit;
    }

    public int getValueCnt() {
        return valueCnt;
    }
}

// Stand-in for the storage system API's allowed range of an operation parameter (outside code, not
// available): inclusive bounds, in the parameter's unit (MiB for volume sizes).
package com.tpd.inform.data.opdef;

public class TPDParamRange {

    private final long min;
    private final long max;
    // Kept as given; the module never reads them.
    private final long defaultValue;
    private final boolean nullAllowed;

    public TPDParamRange(long min, long max, long defaultValue, boolean nullAllowed) {
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
        this.nullAllowed = nullAllowed;
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }

    @Override
    public String toString() {
        return "[" + min + ".." + max + "]";
    }
}

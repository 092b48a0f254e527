// Stand-in for the storage system API's allowed range of an operation parameter (outside code, not
// available): inclusive bounds, in the parameter's unit (MiB for volume sizes).
package com.tpd.inform.data.opdef;

public class TPDParamRange {

    private final long min;
    private final long max;

    /** defaultValue and nullAllowed are not kept: nothing reads them. */
    public TPDParamRange(long min, long max, long defaultValue, boolean nullAllowed) {
        this.min = min;
        this.max = max;
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }
}

// Stand-in for the storage system API's operation parameter definition (outside code, not available): a
// parameter's allowed range of values (the same on every system).
package com.tpd.inform.api.definition.operation.provisioning;

import com.tpd.inform.data.opdef.TPDParamRange;

public class TPDParamDef {
    private final TPDParamRange range;

    public TPDParamDef(long min, long max) {
        this.range = new TPDParamRange(min, max, -1L, false);
    }

    /** The allowed values on the system: a TPDParamRange. */
    public Object getAllowedValues(String arrayUID) {
        return range;
    }
}

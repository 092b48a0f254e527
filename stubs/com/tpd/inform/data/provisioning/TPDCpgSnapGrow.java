// Stand-in for the storage system API's snapshot growth settings of a CPG (outside code, not
// available).
package com.tpd.inform.data.provisioning;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDCpgSnapGrow {

    private long limit;

    public TPDCpgSnapGrow() {
    }

    /** Growth limit in bytes; <= 0 = no limit. */
    public long getLimit() {
        return limit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }
}

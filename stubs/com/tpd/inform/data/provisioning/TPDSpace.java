// Stand-in for the storage system API's space figures of a volume (outside code, not available; the
// module never names this type): total size in bytes.
package com.tpd.inform.data.provisioning;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDSpace {

    private long total;

    /** Bytes. */
    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}

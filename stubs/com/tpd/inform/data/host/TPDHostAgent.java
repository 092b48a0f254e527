// Stand-in for the storage system API's host agent data (outside code, not available): what the
// host agent reports about a host (uid, name, arrayUID come from TPDBaseObject).
package com.tpd.inform.data.host;

import com.tpd.inform.data.base.TPDBaseObject;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDHostAgent extends TPDBaseObject {

    private long hostID;
    private String os;

    public TPDHostAgent() {
    }

    /** The id of the host this agent runs on (TPDHost.getID()). */
    @JsonProperty("hostID")
    public long getHostID() {
        return hostID;
    }

    @JsonProperty("hostID")
    public void setHostID(long hostID) {
        this.hostID = hostID;
    }

    /** Operating system name; "Inform" marks a storage system's own host. May be null. */
    @JsonProperty("os")
    public String getOS() {
        return os;
    }

    @JsonProperty("os")
    public void setOS(String os) {
        this.os = os;
    }
}

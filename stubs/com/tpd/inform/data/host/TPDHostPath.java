// Stand-in for the storage system API's host path object (outside code, not available): one path of
// a host to a system port (uid, name, arrayUID come from TPDBaseObject).
package com.tpd.inform.data.host;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.port.TPDPort;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDHostPath extends TPDBaseObject {

    private String hostName;
    private TPDPort port;

    public TPDHostPath() {
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /** The system port the path is logged in on; null = inactive path. */
    public TPDPort getPort() {
        return port;
    }

    public void setPort(TPDPort port) {
        this.port = port;
    }
}

// Stand-in for the storage system API's VLUN (outside code, not available): an export of a volume
// (or volume set) to a host (or host set); uid, name, arrayUID come from TPDBaseObject.
package com.tpd.inform.data.provisioning;

import com.tpd.inform.data.base.TPDBaseObject;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDVlun extends TPDBaseObject {

    private String hostName;
    private String volumeName;
    private boolean portPresent;

    public TPDVlun() {
    }

    /** Host name, or "set:NAME" for a host set. */
    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /** Volume name, or "set:NAME" for a volume set. */
    public String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    /** True when the export names a system port (port-presented VLUN). */
    public boolean isPortPresent() {
        return portPresent;
    }

    public void setPortPresent(boolean portPresent) {
        this.portPresent = portPresent;
    }
}

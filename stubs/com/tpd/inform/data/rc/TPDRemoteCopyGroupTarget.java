// Stand-in for the storage system API's target of a remote-copy group (outside code, not available):
// the remote-copy target the group replicates to and its mode.
package com.tpd.inform.data.rc;

import com.tpd.inform.data.base.TPDXlatType;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDRemoteCopyGroupTarget {

    private TPDXlatType mode;
    private long targetID;
    private String targetSystemName;

    public TPDRemoteCopyGroupTarget() {
    }

    /** Replication mode, e.g. description "sync", "periodic" or "async". */
    public TPDXlatType getMode() {
        return mode;
    }

    public void setMode(TPDXlatType mode) {
        this.mode = mode;
    }

    /** Id of the remote-copy target (TPDRemoteCopyTarget.getID()). */
    public long getTargetID() {
        return targetID;
    }

    public void setTargetID(long targetID) {
        this.targetID = targetID;
    }

    public String getTargetSystemName() {
        return targetSystemName;
    }

    public void setTargetSystemName(String targetSystemName) {
        this.targetSystemName = targetSystemName;
    }
}

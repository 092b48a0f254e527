// Stand-in for the storage system API's remote-copy target (outside code, not available): a system
// that one system replicates to, with its link type; uid, name, arrayUID come from TPDBaseObject.
package com.tpd.inform.data.rc;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDXlatType;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDRemoteCopyTarget extends TPDBaseObject {

    private long id;
    private long systemID;
    private TPDXlatType type;

    public TPDRemoteCopyTarget() {
    }

    /** The target's id (TPDRemoteCopyGroupTarget.getTargetID()). */
    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    /** Id of the target system. */
    public long getSystemID() {
        return systemID;
    }

    public void setSystemID(long systemID) {
        this.systemID = systemID;
    }

    /** Transport type, e.g. description "FC" or "IP". */
    public TPDXlatType getType() {
        return type;
    }

    public void setType(TPDXlatType type) {
        this.type = type;
    }
}

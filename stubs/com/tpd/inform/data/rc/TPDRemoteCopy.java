// Stand-in for the storage system API's remote-copy configuration of one system (outside code, not
// available): its targets and groups; uid, name, arrayUID come from TPDBaseObject.
package com.tpd.inform.data.rc;

import java.util.List;

import com.tpd.inform.data.base.TPDBaseObject;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDRemoteCopy extends TPDBaseObject {

    private String arrayName;
    private List<TPDRemoteCopyGroup> groups;
    private List<TPDRemoteCopyTarget> targets;

    public TPDRemoteCopy() {
    }

    public String getArrayName() {
        return arrayName;
    }

    public void setArrayName(String arrayName) {
        this.arrayName = arrayName;
    }

    /** May be null. */
    public List<TPDRemoteCopyGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<TPDRemoteCopyGroup> groups) {
        this.groups = groups;
    }

    /** May be null. */
    public List<TPDRemoteCopyTarget> getTargets() {
        return targets;
    }

    public void setTargets(List<TPDRemoteCopyTarget> targets) {
        this.targets = targets;
    }
}

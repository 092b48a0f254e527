// Stand-in for the storage system API's remote-copy group on one system (outside code, not
// available): its targets, volume pairs and role; uid, name, arrayUID come from TPDBaseObject.
package com.tpd.inform.data.rc;

import java.util.List;

import com.tpd.inform.data.base.TPDBaseObject;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDRemoteCopyGroup extends TPDBaseObject {

    private String displayName;
    private String arrayName;
    private List<TPDRemoteCopyComponent> targets;
    private List<TPDRemoteCopyGroupVolume> allTargetsVolumes;
    private TPDRCopyGroupRole role;
    private long userCpgId;
    private long snapCpgId;
    private boolean startedOnAllTargets;

    public TPDRemoteCopyGroup() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getArrayName() {
        return arrayName;
    }

    public void setArrayName(String arrayName) {
        this.arrayName = arrayName;
    }

    /** The group's targets (the callers read them as components or as group targets). */
    @SuppressWarnings("unchecked")
    public <T extends TPDRemoteCopyGroupTarget> List<T> getTargets() {
        return (List<T>) targets;
    }

    public void setTargets(List<TPDRemoteCopyComponent> targets) {
        this.targets = targets;
    }

    /** Volume pairs of the group over all its targets. */
    public List<TPDRemoteCopyGroupVolume> getAllTargetsVolumes() {
        return allTargetsVolumes;
    }

    public void setAllTargetsVolumes(List<TPDRemoteCopyGroupVolume> allTargetsVolumes) {
        this.allTargetsVolumes = allTargetsVolumes;
    }

    public TPDRCopyGroupRole getRole() {
        return role;
    }

    public void setRole(TPDRCopyGroupRole role) {
        this.role = role;
    }

    @JsonIgnore
    public boolean isPrimaryRole() {
        return role == TPDRCopyGroupRole.PRIMARY;
    }

    /** Id of the group's user CPG on its system. */
    public long getUserCpgId() {
        return userCpgId;
    }

    public void setUserCpgId(long userCpgId) {
        this.userCpgId = userCpgId;
    }

    /** Id of the group's snapshot CPG on its system. */
    public long getSnapCpgId() {
        return snapCpgId;
    }

    public void setSnapCpgId(long snapCpgId) {
        this.snapCpgId = snapCpgId;
    }

    /** True when replication is started to every target. */
    public boolean isStartedOnAllTargets() {
        return startedOnAllTargets;
    }

    public void setStartedOnAllTargets(boolean startedOnAllTargets) {
        this.startedOnAllTargets = startedOnAllTargets;
    }
}

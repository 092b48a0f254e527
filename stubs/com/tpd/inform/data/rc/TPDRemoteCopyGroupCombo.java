// Stand-in for the storage system API's remote-copy group pair (outside code, not available): the
// primary group and its first secondary; uid, name, arrayUID come from TPDBaseObject.
package com.tpd.inform.data.rc;

import java.util.Collections;
import java.util.List;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDXlatType;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDRemoteCopyGroupCombo extends TPDBaseObject {

    private String displayName;
    private String domain;
    private TPDRemoteCopyGroup primary;
    private TPDRemoteCopyGroup secondary1;
    private TPDDisasterRecoveryState disasterRecoveryState = TPDDisasterRecoveryState.NORMAL;

    public TPDRemoteCopyGroupCombo() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public TPDRemoteCopyGroup getPrimary() {
        return primary;
    }

    public void setPrimary(TPDRemoteCopyGroup primary) {
        this.primary = primary;
    }

    public TPDRemoteCopyGroup getSecondary1() {
        return secondary1;
    }

    public void setSecondary1(TPDRemoteCopyGroup secondary1) {
        this.secondary1 = secondary1;
    }

    public TPDDisasterRecoveryState getDisasterRecoveryState() {
        return disasterRecoveryState;
    }

    public void setDisasterRecoveryState(TPDDisasterRecoveryState disasterRecoveryState) {
        this.disasterRecoveryState = disasterRecoveryState;
    }

    @JsonIgnore
    public String getPrimaryArrayUID() {
        return primary == null ? null : primary.getArrayUID();
    }

    @JsonIgnore
    public String getSecondary1ArrayUID() {
        return secondary1 == null ? null : secondary1.getArrayUID();
    }

    /** True when the primary group has volume pairs. */
    public boolean hasVolumes() {
        return primary != null && primary.getAllTargetsVolumes() != null
               && !primary.getAllTargetsVolumes().isEmpty();
    }

    /** A target of the primary group is in asynchronous streaming mode ("async"). */
    @JsonIgnore
    public boolean isAsynchronous() {
        return primaryHasMode("async");
    }

    /** A target of the primary group is in periodic mode ("periodic"). */
    @JsonIgnore
    public boolean isPeriodic() {
        return primaryHasMode("periodic");
    }

    /** The primary group replicates to more than one target. */
    @JsonIgnore
    public boolean isSynchronousLongDistance() {
        return primaryTargets().size() > 1;
    }

    private List<TPDRemoteCopyGroupTarget> primaryTargets() {
        List<TPDRemoteCopyGroupTarget> targets = primary == null ? null : primary.<TPDRemoteCopyGroupTarget>getTargets();
        return targets == null ? Collections.<TPDRemoteCopyGroupTarget>emptyList() : targets;
    }

    private boolean primaryHasMode(String mode) {
        for (TPDRemoteCopyGroupTarget target : primaryTargets()) {
            TPDXlatType m = target.getMode();
            if (m != null && mode.equalsIgnoreCase(m.getDescription())) {
                return true;
            }
        }
        return false;
    }
}

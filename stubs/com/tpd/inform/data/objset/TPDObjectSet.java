// Stand-in for the storage system API's object set (outside code, not available): a volume set or a
// host set on one system, with its member names (uid, name, arrayUID come from TPDBaseObject).
package com.tpd.inform.data.objset;

import java.util.List;

import com.tpd.inform.data.base.TPDBaseObject;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDObjectSet extends TPDBaseObject {

    private TPDObjectSetType type;
    private String domain;
    private String comment;
    private List<String> members;
    private boolean vvolSC;

    public TPDObjectSet() {
    }

    /** VOLUME for a volume set, HOST for a host set. */
    public TPDObjectSetType getType() {
        return type;
    }

    public void setType(TPDObjectSetType type) {
        this.type = type;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /** Member names (volume or host names). */
    public List<String> getMembers() {
        return members;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }

    @JsonIgnore
    public int getMemberCount() {
        return members == null ? 0 : members.size();
    }

    /** True for a VVOL storage container. */
    @JsonProperty("vvolSC")
    public boolean isVVolSC() {
        return vvolSC;
    }

    @JsonProperty("vvolSC")
    public void setVVolSC(boolean vvolSC) {
        this.vvolSC = vvolSC;
    }
}

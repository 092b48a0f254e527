// Stand-in for the console's security module wrapper of a federation consistency check request (outside
// code, not available): which object types to compare (a bitmask of TPDFederationConsistencyUtil's
// constants; null = every type), on which systems, and an optional source system.
package com.hp.tpd.security.web.v1.wrappers.federation.consistency;

import com.hp.tpd.security.web.v1.model.federation.consistency.CheckFederationConsistencyV1;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckFederationConsistencyWrapperV1 implements CheckFederationConsistencyV1 {

    private Integer checkObjectTypes;
    private List<String> systemWWNList;
    private String sourceSystemWWN;

    public CheckFederationConsistencyWrapperV1() {
        this(null, 0, null, null);
    }

    /** checkOptions: options of the real service; the stand-in has none and ignores it. A null list starts empty. */
    public CheckFederationConsistencyWrapperV1(Integer checkObjectTypes, int checkOptions, List<String> systemWWNList,
                                               String sourceSystemWWN) {
        this.checkObjectTypes = checkObjectTypes;
        this.systemWWNList = systemWWNList == null ? new ArrayList<String>() : new ArrayList<String>(systemWWNList);
        this.sourceSystemWWN = sourceSystemWWN;
    }

    /** Adds a system to check (once). */
    public void addSystemWWN(String systemWWN) {
        if (systemWWN != null && !systemWWNList.contains(systemWWN)) {
            systemWWNList.add(systemWWN);
        }
    }

    @JsonProperty("checkObjectTypes")
    public Integer getCheckObjectTypes() {
        return checkObjectTypes;
    }

    @JsonProperty("checkObjectTypes")
    public void setCheckObjectTypes(Integer checkObjectTypes) {
        this.checkObjectTypes = checkObjectTypes;
    }

    @JsonProperty("systemWWNList")
    public List<String> getSystemWWNList() {
        return systemWWNList;
    }

    @JsonProperty("systemWWNList")
    public void setSystemWWNList(List<String> systemWWNList) {
        this.systemWWNList = systemWWNList == null ? new ArrayList<String>() : new ArrayList<String>(systemWWNList);
    }

    @JsonProperty("sourceSystemWWN")
    public String getSourceSystemWWN() {
        return sourceSystemWWN;
    }

    @JsonProperty("sourceSystemWWN")
    public void setSourceSystemWWN(String sourceSystemWWN) {
        this.sourceSystemWWN = sourceSystemWWN;
    }
}

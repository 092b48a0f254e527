// Stand-in for the external-source import library's host value object (outside code, not available): a host
// of an external source system. In systems.json ("oiuSystems"[].hosts) it carries id, name, domain,
// operatingSystemStr, persona and wwpns; host-set names and presented volumes are filled in by the OIU manager.
package com.tpd.inform.oiu.objects;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SrcHostVO {
    private String id;
    private String name;
    private String domain;
    private String operatingSystemStr;
    private String persona;
    private List<String> wwpns = new ArrayList<String>();
    private List<String> hostSetNames = new ArrayList<String>();
    private List<String> presentedVolumes = new ArrayList<String>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getOperatingSystemStr() {
        return operatingSystemStr;
    }

    public void setOperatingSystemStr(String operatingSystemStr) {
        this.operatingSystemStr = operatingSystemStr;
    }

    public String getPersona() {
        return persona;
    }

    public void setPersona(String persona) {
        this.persona = persona;
    }

    /** Stand-in member: the host's port WWNs (hex). */
    public List<String> getWwpns() {
        return wwpns;
    }

    public void setWwpns(List<String> wwpns) {
        this.wwpns = wwpns == null ? new ArrayList<String>() : wwpns;
    }

    public List<String> getHostSetNames() {
        return hostSetNames;
    }

    public void setHostSetNames(List<String> hostSetNames) {
        this.hostSetNames = hostSetNames == null ? new ArrayList<String>() : hostSetNames;
    }

    /** True when the host belongs to a host set. */
    @JsonIgnore
    public boolean isInSet() {
        return !hostSetNames.isEmpty();
    }

    /** Names of the volumes presented (exported) to the host. */
    public List<String> getPresentedVolumes() {
        return presentedVolumes;
    }

    public void setPresentedVolumes(List<String> presentedVolumes) {
        this.presentedVolumes = presentedVolumes == null ? new ArrayList<String>() : presentedVolumes;
    }
}

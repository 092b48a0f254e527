// Stand-in for the external-source import library's object set (outside code, not available): a host set
// or volume set of an external source system. In systems.json ("oiuSystems"[].hostSets) it carries uid, name,
// domain and members; presented volumes are filled in by the OIU manager.
package com.tpd.inform.oiu.objects;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjectSet {
    private String uid;
    private String name;
    private String domain;
    private List<String> members = new ArrayList<String>();
    private List<String> presentedVolumes = new ArrayList<String>();
    private String noOfPresentations = "0";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public List<String> getMembers() {
        return members;
    }

    public void setMembers(List<String> members) {
        this.members = members == null ? new ArrayList<String>() : members;
    }

    public List<String> getPresentedVolumes() {
        return presentedVolumes;
    }

    public void setPresentedVolumes(List<String> presentedVolumes) {
        this.presentedVolumes = presentedVolumes == null ? new ArrayList<String>() : presentedVolumes;
    }

    /** Number of presentations (exports) of the set, as text. */
    public String getNoOfPresentations() {
        return noOfPresentations;
    }

    public void setNoOfPresentations(String noOfPresentations) {
        this.noOfPresentations = noOfPresentations;
    }
}

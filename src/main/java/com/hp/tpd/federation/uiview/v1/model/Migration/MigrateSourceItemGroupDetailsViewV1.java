/*
 * Mutable JSON bean for a group of source items. Each property has a getter and a setter annotated
 * with the same key, so Jackson reads and writes one name in both directions. It holds identity
 * and category, lists of capabilities, volume sets, domains, hosts, CPGs, remote-copy groups and
 * members, and total used and virtual sizes kept as strings.
 */
package com.hp.tpd.federation.uiview.v1.model.Migration;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface MigrateSourceItemGroupDetailsViewV1 {

    @JsonProperty("name")
    String getName();

    @JsonProperty("name")
    void setName(String name);

    @JsonProperty("uid")
    String getUid();

    @JsonProperty("uid")
    void setUid(String uid);

    @JsonProperty("category")
    String getCategory();

    @JsonProperty("category")
    void setCategory(String category);

    @JsonProperty("capabilities")
    List<String> getCapabilities();

    @JsonProperty("capabilities")
    void setCapabilities(List<String> capabilities);
    
    /**
     * The key here is lowercase "vvsets", unlike "vvSets" in the other views; the getter and
     * setter must keep the same key to round-trip.
     */
    @JsonProperty("vvsets")
    List<String> getVvSets();
    
    @JsonProperty("vvsets")
    void setVvSets(List<String> vvsets);    

    @JsonProperty("domainsAndSets")
    List<String> getDomainsAndSets();
    
    @JsonProperty("domainsAndSets")
    void setDomainsAndSets(List<String> domainsAndSets);
    
    @JsonProperty("hostsAndSets")
    List<String> getHostsAndSets();
    
    @JsonProperty("hostsAndSets")
    void setHostsAndSets(List<String> hostsAndSets);

    @JsonProperty("cpgs")
    List<String> getCpgs();

    @JsonProperty("cpgs")
    void setCpgs(List<String> cpgs);

    @JsonProperty("rcgroups")
    List<String> getRcgroups();

    @JsonProperty("rcgroups")
    void setRcgroups(List<String> rcgroups);

    @JsonProperty("totalUserUsedSize")
    String getTotalUserUsedSize();

    @JsonProperty("totalUserUsedSize")
    void setTotalUserUsedSize(String totalUserUsedSize);

    @JsonProperty("totalVirtualSize")
    String getTotalVirtualSize();

    @JsonProperty("totalVirtualSize")
    void setTotalVirtualSize(String totalVirtualSize);

    @JsonProperty("members")
    List<String> getMembers();

    @JsonProperty("members")
    void setMembers(List<String> members);
}

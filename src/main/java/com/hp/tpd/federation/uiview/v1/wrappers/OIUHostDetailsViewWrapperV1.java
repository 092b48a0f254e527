/*
 * Mutable bean behind the OIU host, host-set and volume-set views: each setter stores its argument
 * as given and each getter hands it back, with no checks, defaults or derived values. Nothing
 * links the fields, so the count strings and the lists they describe agree only if whoever fills
 * the entry sets both. Unset references read as null and unset flags as false.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.OIUHostDetailsViewV1;

import java.util.List;

/**
 * Plain holder for a host, host set or volume set of an OIU source system. While the source's
 * cache is being filled, a single entry with only the cache-filling flag set is returned.
 */
public class OIUHostDetailsViewWrapperV1 implements OIUHostDetailsViewV1 {

    private String id;
    private String name;
    /**
     * Kept as text, not a number, so a listing reads it back as "2" rather than 2. It is not
     * computed from presentedVolumeList, so the two can disagree if only one is set.
     */
    private String noOfPresentedVolumes;
    private List<String> presentedVolumeList;
    private List<String> members;
    /**
     * Also text, and set independently of members, so no count check happens here.
     */
    private String memberCount;
    private String domain;
    /**
     * Primitive flag, so an entry built without a call to setInSet reports false.
     */
    private boolean inSet;
    private List<String> hostSetNames;
    /**
     * False on every new instance; only an explicit setCacheFilling(true) marks the placeholder
     * entry returned while the cache fills.
     */
    private boolean cacheFilling;

    public OIUHostDetailsViewWrapperV1() {
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getNoOfPresentedVolumes() {
        return noOfPresentedVolumes;
    }

    @Override
    public void setNoOfPresentedVolumes(String noOfPresentedVolumes) {
        this.noOfPresentedVolumes = noOfPresentedVolumes;
    }

    @Override
    public List<String> getPresentedVolumeList() {
        return presentedVolumeList;
    }

    @Override
    public void setPresentedVolumeList(List<String> presentedVolumeList) {
        // The list is stored by reference, not copied, so later changes to the caller's list show
        // through getPresentedVolumeList. The same holds for members and hostSetNames.
        this.presentedVolumeList = presentedVolumeList;
    }

    @Override
    public List<String> getMembers() {
        return members;
    }

    @Override
    public void setMembers(List<String> members) {
        this.members = members;
    }

    @Override
    public String getMemberCount() {
        return memberCount;
    }

    @Override
    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public boolean isInSet() {
        return inSet;
    }

    @Override
    public void setInSet(boolean isInSet) {
        this.inSet = isInSet;
    }

    @Override
    public List<String> getHostSetNames() {
        return hostSetNames;
    }

    @Override
    public void setHostSetNames(List<String> hostSetNames) {
        this.hostSetNames = hostSetNames;
    }

    @Override
    public boolean isCacheFilling() {
        return cacheFilling;
    }

    @Override
    public void setCacheFilling(boolean isCacheFilling) {
        this.cacheFilling = isCacheFilling;
    }
}

package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.HostDetailV1;

import java.util.ArrayList;
import java.util.List;

/**
 * A host reported as missing on the destination, with the WWPNs and iSCSI names it lacks there.
 * Both lists start empty, never null, so callers can add to them directly.
 */
public class HostDetailWrapperV1 implements HostDetailV1 {

    private String name;
    private String id;
    private String domain;
    private String type;
    /**
     * Neither list has a setter: callers fill them through the getters.
     */
    private List<String> wwpnList = new ArrayList<String>();
    private List<String> iScsiNameList = new ArrayList<String>();

    public HostDetailWrapperV1() {
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public List<String> getWwpnList() {
        // Returns the live list, not a copy, so whatever callers add stays in this object.
        return wwpnList;
    }

    @Override
    public List<String> getIScsiNameList() {
        return iScsiNameList;
    }
}

// Stand-in for the console framework's device client bean (outside code, not available): a REST resource
// of a storage system filled through setters. UID, name and system fall back to the storage object given
// to setApiObject when not set.
package com.hp.tpd.share.web.client.base;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class DeviceGetClient implements DeviceGet {

    private TPDBaseObject apiObject;

    private String uid;

    private String name;

    private String systemWWN;

    private String systemName;

    private String domain;

    private CapacityUnit capacityUnit;

    private List<String> setNames;

    private List<String> setUIDs;

    private String federationUID;

    public DeviceGetClient() {
    }

    @JsonIgnore
    public void setApiObject(TPDBaseObject apiObject) {
        this.apiObject = apiObject;
    }

    @Override
    public String getUID() {
        if (uid != null) {
            return uid;
        }
        return apiObject == null ? null : apiObject.getUID();
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    @Override
    public String getName() {
        if (name != null) {
            return name;
        }
        return apiObject == null ? null : apiObject.getName();
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getSystemWWN() {
        if (systemWWN != null) {
            return systemWWN;
        }
        return apiObject == null ? null : apiObject.getArrayUID();
    }

    public void setSystemWWN(String systemWWN) {
        this.systemWWN = systemWWN;
    }

    @Override
    public String getSystemName() {
        if (systemName != null) {
            return systemName;
        }
        return apiObject instanceof TPDStorageArray ? apiObject.getName() : null;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public CapacityUnit getCapacityUnit() {
        return capacityUnit;
    }

    public void setCapacityUnit(CapacityUnit capacityUnit) {
        this.capacityUnit = capacityUnit;
    }

    public List<String> getSetNames() {
        return setNames;
    }

    public void setSetNames(List<String> setNames) {
        this.setNames = setNames;
    }

    public List<String> getSetUIDs() {
        return setUIDs;
    }

    public void setSetUIDs(List<String> setUIDs) {
        this.setUIDs = setUIDs;
    }

    public String getFederationUID() {
        return federationUID;
    }

    public void setFederationUID(String federationUID) {
        this.federationUID = federationUID;
    }
}

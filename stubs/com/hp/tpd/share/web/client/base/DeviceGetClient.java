// Stand-in for the console framework's device client bean (outside code, not available): a REST resource
// of a storage system filled through setters. UID, name and system fall back to the storage object given
// to setApiObject when not set (the fallbacks of the device wrapper base).
package com.hp.tpd.share.web.client.base;

import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.array.TPDStorageArray;

import java.util.List;

public class DeviceGetClient extends DeviceGetWrapper {

    private String systemWWN;

    private String systemName;

    private String domain;

    private CapacityUnit capacityUnit;

    private List<String> setNames;

    private List<String> setUIDs;

    private String federationUID;

    public DeviceGetClient() {
    }

    @Override
    public String getSystemWWN() {
        return systemWWN != null ? systemWWN : super.getSystemWWN();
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

// Stand-in for the console framework's device wrapper base (outside code, not available): a REST resource
// built from one storage object. UID, name and system come from the wrapped object unless set.
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;

import org.codehaus.jackson.annotate.JsonIgnore;

public class DeviceGetWrapper implements DeviceGet {

    /** The wrapped storage object; may be null. */
    protected TPDBaseObject apiObject;

    private String uid;

    private String name;

    private OverallState state;

    public DeviceGetWrapper() {
    }

    public DeviceGetWrapper(TPDBaseObject apiObject) {
        this.apiObject = apiObject;
    }

    @JsonIgnore
    public TPDBaseObject getApiObject() {
        return apiObject;
    }

    @JsonIgnore
    public void setApiObject(TPDBaseObject apiObject) {
        this.apiObject = apiObject;
    }

    /** The UID set, else the wrapped object's UID. */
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

    /** The name set, else the wrapped object's name. */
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

    /** The WWN of the wrapped object's storage system (its array UID). */
    @Override
    public String getSystemWWN() {
        return apiObject == null ? null : apiObject.getArrayUID();
    }

    /** The name of the wrapped object's storage system (a system names itself). */
    @Override
    public String getSystemName() {
        if (apiObject instanceof TPDStorageArray) {
            return apiObject.getName();
        }
        TPDStorageArray array = SystemUtil.getStorageArray(getSystemWWN());
        return array == null ? null : array.getName();
    }

    /** The state set, else the wrapped object's overall state (null without one). */
    public OverallState getState() {
        if (state != null) {
            return state;
        }
        if (apiObject == null || apiObject.getOverallState() == null) {
            return null;
        }
        return OverallState.getState(apiObject.getOverallState());
    }

    public void setState(OverallState state) {
        this.state = state;
    }
}

package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.BaseDeviceViewV1;
import com.tpd.inform.data.base.TPDBaseObject;

/**
 * Base of the device views (ports, destination systems): a UID and a name, taken from the wrapped
 * storage object unless set explicitly. Two views are equal when their UIDs are.
 */
public class BaseDeviceViewWrapperV1 implements BaseDeviceViewV1 {

    /**
     * Null when built with the no-argument constructor; then the UID and name come only from the
     * setters.
     */
    protected TPDBaseObject apiObject;
    private String uid;
    private String name;

    public BaseDeviceViewWrapperV1() {
    }

    public BaseDeviceViewWrapperV1(TPDBaseObject apiObject) {
        this.apiObject = apiObject;
    }

    /**
     * The UID set with setUID, else the wrapped object's UID, else null.
     */
    @Override
    public String getUID() {
        // An explicit UID wins over the wrapped object's. Setting it back to null falls back to
        // the wrapped object again.
        if (uid == null && apiObject != null) {
            return apiObject.getUID();
        }
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    /**
     * The name set with setName, else the wrapped object's name, else null.
     */
    @Override
    public String getName() {
        if (name == null && apiObject != null) {
            return apiObject.getName();
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Equal to another device view, or to a storage object, with the same non-null UID (callers
     * compare a port view with the port pair it was built from).
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        String myUID = getUID();
        // A view without a UID equals only itself, which fits the hash of 0 it gets below.
        if (myUID == null) {
            return false;
        }
        if (other instanceof BaseDeviceViewV1) {
            return myUID.equals(((BaseDeviceViewV1) other).getUID());
        }
        // Lets a view match the storage object it was built from; the reverse comparison is left
        // to that object's own equals.
        if (other instanceof TPDBaseObject) {
            return myUID.equals(((TPDBaseObject) other).getUID());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same UID that equals compares, so equal views hash alike.
        String myUID = getUID();
        return myUID == null ? 0 : myUID.hashCode();
    }
}

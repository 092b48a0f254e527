// Stand-in for the storage API's base data object (outside code, not available): a plain bean every stored object extends.
package com.tpd.inform.data.base;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class TPDBaseObject {

    private String uid;
    private String name;
    private String arrayUID;
    private String federationUID;
    private TPDOverallState overallState;
    private boolean shadowObject;

    protected TPDBaseObject() {
    }

    protected TPDBaseObject(String uid) {
        this.uid = uid;
    }

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArrayUID() {
        return arrayUID;
    }

    public void setArrayUID(String arrayUID) {
        this.arrayUID = arrayUID;
    }

    public String getFederationUID() {
        return federationUID;
    }

    public void setFederationUID(String federationUID) {
        this.federationUID = federationUID;
    }

    public TPDOverallState getOverallState() {
        return overallState;
    }

    public void setOverallState(TPDOverallState overallState) {
        this.overallState = overallState;
    }

    public boolean isShadowObject() {
        return shadowObject;
    }

    public void setShadowObject(boolean shadowObject) {
        this.shadowObject = shadowObject;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + uid + ", " + name + "]";
    }
}

// Stand-in for the storage API's member system of a federation cluster (outside code, not available): a plain bean
// held in TPDFederationCluster.federatedSystems. Its arrayUID is the system's WWN; its UID defaults to the same.
package com.tpd.inform.data.federation;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDOverallState;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDFederatedSystem extends TPDBaseObject {

    private String arrayName;
    private String type;
    private String model;
    private String version;
    private TPDFederationPort hostPort;
    private TPDFederationPort hostPairedPort;
    private TPDFederationPort peerPort;
    private TPDFederationPort peerPairedPort;
    private TPDFederationStatus stateDescription;
    private boolean useSmartSan;

    public TPDFederatedSystem() {
    }

    public static Builder newBuilder() {
        return new Builder(new TPDFederatedSystem());
    }

    /** A builder that starts from a copy of that system (of the same class). */
    public static Builder newBuilder(TPDFederatedSystem system) {
        return new Builder(system.copy());
    }

    /** A field-by-field copy of this system, of the same class. */
    protected TPDFederatedSystem copy() {
        TPDFederatedSystem c = new TPDFederatedSystem();
        copyTo(c);
        return c;
    }

    protected void copyTo(TPDFederatedSystem c) {
        c.setUID(getUID());
        c.setName(getName());
        c.setArrayUID(getArrayUID());
        c.setFederationUID(getFederationUID());
        c.setOverallState(getOverallState());
        c.setShadowObject(isShadowObject());
        c.arrayName = arrayName;
        c.type = type;
        c.model = model;
        c.version = version;
        c.hostPort = hostPort;
        c.hostPairedPort = hostPairedPort;
        c.peerPort = peerPort;
        c.peerPairedPort = peerPairedPort;
        c.stateDescription = stateDescription;
        c.useSmartSan = useSmartSan;
    }

    /** The UID, or the system's WWN when none was set. */
    @Override
    public String getUID() {
        return super.getUID() != null ? super.getUID() : getArrayUID();
    }

    public String getArrayName() {
        return arrayName;
    }

    public void setArrayName(String arrayName) {
        this.arrayName = arrayName;
    }

    @JsonIgnore
    public String getDisplayName() {
        return arrayName != null ? arrayName : getName();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public TPDFederationPort getHostPort() {
        return hostPort;
    }

    public void setHostPort(TPDFederationPort hostPort) {
        this.hostPort = hostPort;
    }

    public TPDFederationPort getHostPairedPort() {
        return hostPairedPort;
    }

    public void setHostPairedPort(TPDFederationPort hostPairedPort) {
        this.hostPairedPort = hostPairedPort;
    }

    public TPDFederationPort getPeerPort() {
        return peerPort;
    }

    public void setPeerPort(TPDFederationPort peerPort) {
        this.peerPort = peerPort;
    }

    public TPDFederationPort getPeerPairedPort() {
        return peerPairedPort;
    }

    public void setPeerPairedPort(TPDFederationPort peerPairedPort) {
        this.peerPairedPort = peerPairedPort;
    }

    public TPDFederationStatus getStateDescription() {
        return stateDescription;
    }

    public void setStateDescription(TPDFederationStatus stateDescription) {
        this.stateDescription = stateDescription;
    }

    public boolean getUseSmartSan() {
        return useSmartSan;
    }

    public void setUseSmartSan(boolean useSmartSan) {
        this.useSmartSan = useSmartSan;
    }

    /** False for a federation member; a TPDMigrationSystem is a migration source. */
    @JsonIgnore
    public boolean isMigrationSource() {
        return false;
    }

    /** Builds a system in place: build() returns the system the calls have filled. */
    public static class Builder {

        protected final TPDFederatedSystem system;

        protected Builder(TPDFederatedSystem system) {
            this.system = system;
        }

        /** Name and WWN of the system; its UID and array name default to them. */
        public Builder init(String name, String arrayUID) {
            system.setName(name);
            system.setArrayName(name);
            system.setArrayUID(arrayUID);
            return this;
        }

        public Builder init(String name, String arrayUID, TPDFederationPort hostPort,
                TPDFederationPort hostPairedPort, TPDFederationPort peerPort, TPDFederationPort peerPairedPort,
                String type, TPDFederationStatus stateDescription, boolean useSmartSan) {
            init(name, arrayUID);
            system.setHostPort(hostPort);
            system.setHostPairedPort(hostPairedPort);
            system.setPeerPort(peerPort);
            system.setPeerPairedPort(peerPairedPort);
            system.setType(type);
            system.setStateDescription(stateDescription);
            system.setUseSmartSan(useSmartSan);
            return this;
        }

        public Builder setModel(String model) {
            system.setModel(model);
            return this;
        }

        public Builder setVersion(String version) {
            system.setVersion(version);
            return this;
        }

        public void setFederationUID(String federationUID) {
            system.setFederationUID(federationUID);
        }

        public void setOverallState(TPDOverallState overallState) {
            system.setOverallState(overallState);
        }

        public void setShadowObject(boolean shadowObject) {
            system.setShadowObject(shadowObject);
        }

        public TPDFederatedSystem build() {
            return system;
        }
    }
}

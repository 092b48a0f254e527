// Stand-in for the storage API's storage system (outside code, not available): a plain bean loaded from systems.json;
// its ports are the TPDPort objects of the same arrayUID in TPDDataStore. Its UID and arrayUID are its WWN.
package com.tpd.inform.data.array;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDDevType;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.comm.TPDConnectionState;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.datastore.TPDDataStore;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDStorageArray extends TPDBaseObject {

    private String model;
    private TPDVersion version;
    private String timeZone;
    private TPDConnectionState connectionState = TPDConnectionState.CONNECTED;
    private final TPDLicense license = new TPDLicense();
    private boolean supportsCompression;
    private int nodesCount;
    private List<Integer> onlineNodes = new ArrayList<Integer>();
    private List<TPDDevType> availableDevTypes = new ArrayList<TPDDevType>();
    private List<TPDDisksCapacityByTypes> disksCapacityByTypes = new ArrayList<TPDDisksCapacityByTypes>();

    public TPDStorageArray() {
    }

    public TPDStorageArray(String uid) {
        super(uid);
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public TPDVersion getVersion() {
        return version;
    }

    public void setVersion(TPDVersion version) {
        this.version = version;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public TPDConnectionState getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(TPDConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    @JsonIgnore
    public boolean isConnectionAlive() {
        return connectionState == TPDConnectionState.CONNECTED;
    }

    public TPDLicense getLicense() {
        return license;
    }

    public boolean getSupportsCompression() {
        return supportsCompression;
    }

    public void setSupportsCompression(boolean supportsCompression) {
        this.supportsCompression = supportsCompression;
    }

    public int getNodesCount() {
        return nodesCount;
    }

    public void setNodesCount(int nodesCount) {
        this.nodesCount = nodesCount;
    }

    public List<Integer> getOnlineNodes() {
        return onlineNodes;
    }

    public void setOnlineNodes(List<Integer> onlineNodes) {
        this.onlineNodes = onlineNodes;
    }

    public List<TPDDevType> getAvailableDevTypes() {
        return availableDevTypes;
    }

    public void setAvailableDevTypes(List<TPDDevType> availableDevTypes) {
        this.availableDevTypes = availableDevTypes;
    }

    public List<TPDDisksCapacityByTypes> getDisksCapacityByTypes() {
        return disksCapacityByTypes;
    }

    public void setDisksCapacityByTypes(List<TPDDisksCapacityByTypes> disksCapacityByTypes) {
        this.disksCapacityByTypes = disksCapacityByTypes;
    }

    /** The port of this system at that location, or null. */
    public TPDPort findPort(TPDLpid lpid) {
        if (lpid == null) {
            return null;
        }
        for (TPDPort port : TPDDataStore.getInstance().get(TPDPort.class, getArrayUID())) {
            if (lpid.equals(port.getLpid())) {
                return port;
            }
        }
        return null;
    }

    /** The port of this system with that UID, or null. */
    public TPDPort findPortByUID(String portUID) {
        if (portUID == null) {
            return null;
        }
        for (TPDPort port : TPDDataStore.getInstance().get(TPDPort.class, getArrayUID())) {
            if (portUID.equals(port.getUID())) {
                return port;
            }
        }
        return null;
    }

    /** The FC ports of this system configured for peer (migration) traffic. */
    @JsonIgnore
    public List<TPDFCPort> getPeerMotionPorts() {
        List<TPDFCPort> ports = new ArrayList<TPDFCPort>();
        for (TPDFCPort port : TPDDataStore.getInstance().get(TPDFCPort.class, getArrayUID())) {
            if (port.isConfigModePeer()) {
                ports.add(port);
            }
        }
        return ports;
    }
}

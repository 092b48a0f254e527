// Stand-in for the storage system API's port of a storage system (outside code, not available):
// location, protocol, state; uid, name, arrayUID, overallState come from TPDBaseObject.
package com.tpd.inform.data.port;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDComponentState;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.base.TPDXlatType;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDPort extends TPDBaseObject {

    private String arrayName;
    private TPDLpid lpid;
    private TPDPortType type;
    private TPDXlatType smartSANType;
    private TPDComponentState state;
    private boolean free;

    public TPDPort() {
    }

    public String getArrayName() {
        return arrayName;
    }

    public void setArrayName(String arrayName) {
        this.arrayName = arrayName;
    }

    /** Node:slot:port location. */
    public TPDLpid getLpid() {
        return lpid;
    }

    public void setLpid(TPDLpid lpid) {
        this.lpid = lpid;
    }

    public TPDPortType getType() {
        return type;
    }

    public void setType(TPDPortType type) {
        this.type = type;
    }

    /** Smart SAN setting (short description "enabled" when on); may be null. */
    public TPDXlatType getSmartSANType() {
        return smartSANType;
    }

    public void setSmartSANType(TPDXlatType smartSANType) {
        this.smartSANType = smartSANType;
    }

    /** Link state; its description is e.g. "Ready", "Offline", "Loss_sync". */
    public TPDComponentState getState() {
        return state;
    }

    public void setState(TPDComponentState state) {
        this.state = state;
    }

    /** True when nothing (host, peer link, disk) uses the port. */
    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    @JsonIgnore
    public boolean isReady() {
        return stateIs("ready");
    }

    @JsonIgnore
    public boolean isOffline() {
        return stateIs("offline");
    }

    private boolean stateIs(String text) {
        return state != null && state.getState() != null && text.equalsIgnoreCase(state.getState().getDescription());
    }
}

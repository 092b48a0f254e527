// Stand-in for the storage API's peer link from a source system's host port to a destination's peer port (outside code, not available).
package com.tpd.inform.data.federation;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDLpid;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDFederationPeerLink extends TPDBaseObject {

    private String srcArrayUID;
    private String dstArrayUID;
    private TPDLpid hostPort;
    private TPDLpid peerPort;
    private String oiuHostPortName;
    private TPDFederationStatus stateDescription;
    private List<TPDFederationPort> virtualPorts = new ArrayList<TPDFederationPort>();

    public String getSrcArrayUID() {
        return srcArrayUID;
    }

    public void setSrcArrayUID(String srcArrayUID) {
        this.srcArrayUID = srcArrayUID;
    }

    public String getDstArrayUID() {
        return dstArrayUID;
    }

    public void setDstArrayUID(String dstArrayUID) {
        this.dstArrayUID = dstArrayUID;
    }

    public TPDLpid getHostPort() {
        return hostPort;
    }

    public void setHostPort(TPDLpid hostPort) {
        this.hostPort = hostPort;
    }

    public TPDLpid getPeerPort() {
        return peerPort;
    }

    public void setPeerPort(TPDLpid peerPort) {
        this.peerPort = peerPort;
    }

    public String getOiuHostPortName() {
        return oiuHostPortName;
    }

    public void setOiuHostPortName(String oiuHostPortName) {
        this.oiuHostPortName = oiuHostPortName;
    }

    public TPDFederationStatus getStateDescription() {
        return stateDescription;
    }

    public void setStateDescription(TPDFederationStatus stateDescription) {
        this.stateDescription = stateDescription;
    }

    public List<TPDFederationPort> getVirtualPorts() {
        return virtualPorts;
    }

    public void setVirtualPorts(List<TPDFederationPort> virtualPorts) {
        this.virtualPorts = virtualPorts;
    }
}

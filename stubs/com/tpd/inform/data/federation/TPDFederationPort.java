// Stand-in for the storage API's port of a federated system or a virtual port of a peer link (outside code, not available).
package com.tpd.inform.data.federation;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.base.TPDOverallState;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDFederationPort {

    private String portWWN;
    private TPDLpid portLpid;
    private TPDFederationStatus stateDescription;
    private TPDOverallState overallState;

    public String getPortWWN() {
        return portWWN;
    }

    public void setPortWWN(String portWWN) {
        this.portWWN = portWWN;
    }

    public TPDLpid getPortLpid() {
        return portLpid;
    }

    public void setPortLpid(TPDLpid portLpid) {
        this.portLpid = portLpid;
    }

    public TPDFederationStatus getStateDescription() {
        return stateDescription;
    }

    public void setStateDescription(TPDFederationStatus stateDescription) {
        this.stateDescription = stateDescription;
    }

    public TPDOverallState getOverallState() {
        return overallState;
    }

    public void setOverallState(TPDOverallState overallState) {
        this.overallState = overallState;
    }
}

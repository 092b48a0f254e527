// Stand-in for the storage API's description of one port of a federation port pair (outside code, not available).
package com.tpd.inform.data.federation;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import com.tpd.inform.data.base.TPDLpid;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDFedPortInfo {

    private int rank;
    private String portType;
    private String arrayUID;
    private String portUID;
    private String portName;
    private TPDLpid portLpid;
    private String portWWN;

    public TPDFedPortInfo() {
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setPortType(String portType) {
        this.portType = portType;
    }

    public void setArrayUID(String arrayUID) {
        this.arrayUID = arrayUID;
    }

    public void setPortUID(String portUID) {
        this.portUID = portUID;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public TPDLpid getPortLpid() {
        return portLpid;
    }

    public void setPortLpid(TPDLpid portLpid) {
        this.portLpid = portLpid;
    }

    public String getPortWWN() {
        return portWWN;
    }

    public void setPortWWN(String portWWN) {
        this.portWWN = portWWN;
    }
}

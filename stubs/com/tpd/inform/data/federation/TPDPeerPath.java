// Stand-in for the storage API's path to a peer system (outside code, not available).
package com.tpd.inform.data.federation;

import java.math.BigInteger;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDPeerPath {

    private BigInteger wwn;
    private String lpid;
    private boolean hostPort;

    public BigInteger getWwn() {
        return wwn;
    }

    public void setWwn(BigInteger wwn) {
        this.wwn = wwn;
    }

    public String getLpid() {
        return lpid;
    }

    public void setLpid(String lpid) {
        this.lpid = lpid;
    }

    public boolean getHostPort() {
        return hostPort;
    }

    public void setHostPort(boolean hostPort) {
        this.hostPort = hostPort;
    }
}

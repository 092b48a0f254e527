// Stand-in for the storage system API's pair of host ports of an external source (OIU) (outside code,
// not available): a port and its partner on the other node.
package com.tpd.inform.data.oiu;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OIUFederationPortPair {

    private final OIUPort port;
    private final OIUPort pairedPort;

    public OIUFederationPortPair(OIUPort port, OIUPort pairedPort) {
        this.port = port;
        this.pairedPort = pairedPort;
    }

    public OIUPort getPort() {
        return port;
    }

    public OIUPort getPairedPort() {
        return pairedPort;
    }
}

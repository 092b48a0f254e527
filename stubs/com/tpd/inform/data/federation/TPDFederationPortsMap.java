// Stand-in for the storage API's free ports per system (outside code, not available): keys are system WWNs, inner keys node numbers.
package com.tpd.inform.data.federation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import com.tpd.inform.data.port.TPDPort;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDFederationPortsMap {

    private final Map<String, List<TPDFederationPortPair>> availHostPortPairs = new HashMap<String, List<TPDFederationPortPair>>();
    private final Map<String, List<TPDFederationPortPair>> availPeerPortPairs = new HashMap<String, List<TPDFederationPortPair>>();
    private final Map<String, Map<Long, List<TPDPort>>> availHostPorts = new HashMap<String, Map<Long, List<TPDPort>>>();
    private final Map<String, Map<Long, List<TPDPort>>> availPeerPorts = new HashMap<String, Map<Long, List<TPDPort>>>();

    public Map<String, List<TPDFederationPortPair>> getAvailHostPortPairs() {
        return availHostPortPairs;
    }

    public Map<String, List<TPDFederationPortPair>> getAvailPeerPortPairs() {
        return availPeerPortPairs;
    }

    public Map<String, Map<Long, List<TPDPort>>> getAvailHostPorts() {
        return availHostPorts;
    }

    public Map<String, Map<Long, List<TPDPort>>> getAvailPeerPorts() {
        return availPeerPorts;
    }
}

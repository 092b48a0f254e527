// Stand-in for the storage system API's map of the free host ports of external sources (OIU)
// (outside code, not available), keyed by system WWN.
package com.tpd.inform.data.oiu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OIUFederationPortsMap {

    private final Map<String, List<OIUFederationPortPair>> availHostPortPairs =
        new HashMap<String, List<OIUFederationPortPair>>();
    private final Map<String, Map<Long, List<OIUPort>>> availHostPorts = new HashMap<String, Map<Long, List<OIUPort>>>();

    /** System WWN -> free host port pairs; never null (a system without any maps to nothing). */
    public Map<String, List<OIUFederationPortPair>> getAvailHostPortPairs() {
        return availHostPortPairs;
    }

    /** System WWN -> node -> free host ports; never null. */
    public Map<String, Map<Long, List<OIUPort>>> getAvailHostPorts() {
        return availHostPorts;
    }
}

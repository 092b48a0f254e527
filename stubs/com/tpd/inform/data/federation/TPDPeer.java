// Stand-in for the storage API's peer system seen from a system (outside code, not available).
package com.tpd.inform.data.federation;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDPeer {

    private String nodewwn;
    private final List<TPDPeerPath> paths = new ArrayList<TPDPeerPath>();

    public String getNodewwn() {
        return nodewwn;
    }

    public void setNodewwn(String nodewwn) {
        this.nodewwn = nodewwn;
    }

    public List<TPDPeerPath> getPaths() {
        return paths;
    }
}

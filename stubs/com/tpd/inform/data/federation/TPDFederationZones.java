// Stand-in for the storage API's recommended zones between two systems (outside code, not available).
package com.tpd.inform.data.federation;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDFederationZones {

    private String srcArrayUID;
    private String dstArrayUID;
    private final List<TPDFederationZoneElement> zone1 = new ArrayList<TPDFederationZoneElement>();
    private final List<TPDFederationZoneElement> zone2 = new ArrayList<TPDFederationZoneElement>();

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

    public List<TPDFederationZoneElement> getZone1() {
        return zone1;
    }

    public List<TPDFederationZoneElement> getZone2() {
        return zone2;
    }
}

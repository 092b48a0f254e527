// Stand-in for the storage system API's zone an FC port is in (outside code, not available; the
// module never names this type): the zone name and its members (Smart SAN peer zoning).
package com.tpd.inform.data.port;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDPortZone {

    private String zoneName;
    private List<TPDPortZoneMember> zoneMembers;

    public TPDPortZone() {
    }

    /** May be null. */
    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    /** May be null or empty (no zone). */
    public List<TPDPortZoneMember> getZoneMembers() {
        return zoneMembers;
    }

    public void setZoneMembers(List<TPDPortZoneMember> zoneMembers) {
        this.zoneMembers = zoneMembers;
    }
}

// Stand-in for the storage system API's zone member of an FC port's zone (outside code, not
// available; the module never names this type): a WWPN in hex.
package com.tpd.inform.data.port;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDPortZoneMember {

    private String name;

    /** The member's WWPN, hex text. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

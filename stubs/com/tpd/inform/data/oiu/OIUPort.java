// Stand-in for the storage system API's port of an external source system (OIU) (outside code, not
// available): a host port of the source, with its WWN as text.
package com.tpd.inform.data.oiu;

import com.tpd.inform.data.port.TPDPort;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OIUPort extends TPDPort {

    private String portWWN;

    public OIUPort() {
    }

    /** The port's WWN, hex text. */
    public String getPortWWN() {
        return portWWN;
    }

    public void setPortWWN(String portWWN) {
        this.portWWN = portWWN;
    }
}

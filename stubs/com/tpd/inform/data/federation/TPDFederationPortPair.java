// Stand-in for the storage API's pair of partner ports (outside code, not available): either two ports of a storage
// system or two ports of an external (OIU) source. The pair's UID, name and arrayUID are those of its first port
// (an OIU pair's UID is its first port's WWN).
package com.tpd.inform.data.federation;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.oiu.OIUPort;
import com.tpd.inform.data.port.TPDPort;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDFederationPortPair extends TPDBaseObject {

    private TPDPort port;
    private TPDPort pairedPort;
    private OIUPort oiuPort;
    private OIUPort oiuPairedPort;
    private boolean oiuType;

    public TPDFederationPortPair(TPDPort port, TPDPort pairedPort) {
        this.port = port;
        this.pairedPort = pairedPort;
        if (port != null) {
            setUID(port.getUID());
            setName(port.getName());
            setArrayUID(port.getArrayUID());
        }
    }

    public TPDFederationPortPair(OIUPort port, OIUPort pairedPort) {
        this.oiuPort = port;
        this.oiuPairedPort = pairedPort;
        this.oiuType = true;
        if (port != null) {
            setUID(port.getPortWWN());
            setName(port.getName());
        }
    }

    public TPDPort getPort() {
        return port;
    }

    public TPDPort getPairedPort() {
        return pairedPort;
    }

    public OIUPort getOIUPort() {
        return oiuPort;
    }

    public OIUPort getOIUPairedPort() {
        return oiuPairedPort;
    }

    public boolean isOIUType() {
        return oiuType;
    }
}

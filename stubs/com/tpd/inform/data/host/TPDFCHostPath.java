// Stand-in for the storage system API's FC host path object (outside code, not available): a host
// path identified by the host HBA's WWN.
package com.tpd.inform.data.host;

import java.math.BigInteger;

import com.tpd.inform.data.port.TPDWWNDeserializer;
import com.tpd.inform.data.port.TPDWWNSerializer;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDFCHostPath extends TPDHostPath {

    private BigInteger hostWWN;

    public TPDFCHostPath() {
    }

    /** The host HBA port WWN (hex string in JSON). */
    @JsonSerialize(using = TPDWWNSerializer.class)
    public BigInteger getHostWWN() {
        return hostWWN;
    }

    @JsonDeserialize(using = TPDWWNDeserializer.class)
    public void setHostWWN(BigInteger hostWWN) {
        this.hostWWN = hostWWN;
    }
}
